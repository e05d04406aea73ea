/*
 * Turns XML text into key/value choices and opens them in a SpinnerEditText dialog. The
 * constructor parses the text, fills two parallel arrays from the listed elements, hands the title
 * and arrays to the control and shows it. Any exception is printed and reported by toast instead
 * of thrown.
 */
package com.selletix.jxtcloud.bean;

import com.selletix.jxtcloud.abase.base.XmlReader;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.datetimepicker.SpinnerEditText;

import java.util.List;

import org.w3c.dom.Node;

/**
 * 
 * <br>
 * 类描述:自定义控件SpinnerEditText数据处理类 <br>
 * 
 */
public class SpinnerData {

    /**
     * 从XML内容中读取键值列表并弹出选择框
     * 
     * @param xSet
     * @param content
     * @param title
     * @param listTagName
     * @param keyTagName
     * @param valueTagName
     */
    public SpinnerData(SpinnerEditText xSet, String content, String title, String listTagName,
            String keyTagName, String valueTagName) {
        try {
            XmlReader reader = new XmlReader(1, content);
            List<Node> nodes = reader.getChildList(listTagName);
            final String[] keys = new String[nodes.size()];
            final String[] values = new String[nodes.size()];
            if (nodes != null && nodes.size() > 0) {
                for (int i = 0; i < nodes.size(); i++) {
                    // Index i in both arrays comes from the same element, so the control can pair
                    // keys and values by position.
                    keys[i] = XmlReader.getChildText(nodes.get(i), keyTagName);
                    values[i] = XmlReader.getChildText(nodes.get(i), valueTagName);
                }
            }
            xSet.setTitle(title);
            xSet.setKeys(keys);
            xSet.setValues(values);
            // An empty list still reaches this line with zero-length arrays, so the dialog opens
            // with no choices.
            xSet.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.msg("获取数据失败或者没有数据");
        }
    }
}
