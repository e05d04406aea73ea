/*
 * Lists a student's attendance records page by page using the paging fields, items list, handler
 * and adapter slot inherited from BaseListViewActivity. fecthData sends the page counters and the
 * school and student ids from Session to the clock-list URL, handing items and mHandler to
 * NewXHttpUtils. getAdapter binds each XML item node to a two-text row, and tapping a row opens
 * its image or shows a toast.
 */
package com.selletix.jxtcloud.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseListViewActivity;
import com.selletix.jxtcloud.abase.base.XmlReader;
import com.selletix.jxtcloud.abase.imagebrowsing.ShowImages;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.adapter.base.ViewHolder;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.NewXHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

public class StuKaoqinActivity extends BaseListViewActivity {



	@Override
	public void initView() {
		nav_center_tv.setText("学生考勤");

	}
	@Override
	public void fecthData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("school_id",Session.getSessionValue("school_id"));	
		params.put("student_id", Session.getSessionValue("student_id"));	
		NewXHttpUtils.getScrollDataNode(URLConfig.getSTU_CLOCKList(), params, items, "item",
				mHandler);
	}

	@Override
	public void handleOtherRequest(Message msg) {

	}

	@Override
	public void getAdapter() {
		adapter = new CommonAdapter<Node>(this,items,R.layout.item_2text_and_1mark) {
			@Override
			public void convert(ViewHolder helper, Node item) {
				helper.setText(R.id.textView1, XmlReader.getChildText(item, "text1"));
				helper.setText(R.id.textView2, XmlReader.getChildText(item, "text2"));
				final String img=XmlReader.getChildText(item, "img1");


				// This screen reads no mark field, so the status view is hidden on every bind.
				helper.getView(R.id.status).setVisibility(View.GONE);
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// img is captured per row at bind time; a null or empty img1 value shows
						// the toast instead of opening the image browser.
						if(!TextUtils.isEmpty(img)){
							ShowImages.imageBrower(StuKaoqinActivity.this, new String[] {img});
						}else{
							ToastUtil.msg("没有出入图片");
						}
					}
				});
			}
		};
		
	}
}
