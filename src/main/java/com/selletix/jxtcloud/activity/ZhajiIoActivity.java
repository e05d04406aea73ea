/*
 * Lists a student's entry and exit records with photos, paged through BaseListViewActivity.
 * fecthData sends the page counters and the Session school and student ids to the IO image list
 * URL. getAdapter binds each XML item node to a row whose status badge is coloured by its mark1
 * value, and tapping a row opens its photo.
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

public class ZhajiIoActivity extends BaseListViewActivity {




	@Override
	public void initView() {
		nav_center_tv.setText("闸机出入");
	}
	@Override
	public void fecthData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("school_id",Session.getSessionValue("school_id"));	
		params.put("student_id", Session.getSessionValue("student_id"));	
		NewXHttpUtils.getScrollDataNode(URLConfig.getSTU_IO_IMGList(), params, items, "item",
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
				helper.setText(R.id.textView2, "点击查看图片 " + XmlReader.getChildText(item, "text2"));
				String text = XmlReader.getChildText(item, "mark1");
				// Only the exact text "进门" gets the green badge; any other value, including a
				// missing mark, gets red.
				if (!TextUtils.isEmpty(text) && text.equals("进门")) {
					helper.getView(R.id.status).setBackgroundResource(
							R.drawable.show_statue_green_shape);
				} else {
					helper.getView(R.id.status).setBackgroundResource(
							R.drawable.show_statue_red_shape);
				}
				// The badge text is set on every bind, even when empty, so a recycled row does not
				// keep an older record's mark.
				helper.setText(R.id.status, text);
				final String img = XmlReader.getChildText(item, "img1");

				// A new listener is set on each bind, so a reused row view opens the image of the
				// record it now shows; an empty img1 shows a toast instead.
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(!TextUtils.isEmpty(img)){
							ShowImages.imageBrower(ZhajiIoActivity.this, new String[] {img});
						}else{
							ToastUtil.msg("没有出入图片");
						}
					}
				});
			}
		};
		
	}


}
