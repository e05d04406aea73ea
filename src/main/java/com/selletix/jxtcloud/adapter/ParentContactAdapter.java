/*
 * Shows one parent contact per row from a Result whose object is a String-to-String map: a label
 * made from the student's name marking the row as that student's parent, the class name, an
 * avatar, and a not-registered label when status is "0". Tapping an unregistered row only shows a
 * toast. Any other row opens PersonalDetailActivity with the row's user_id.
 */
package com.selletix.jxtcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.adapter.base.ViewHolder;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.rongyun.activity.PersonalDetailActivity;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentContactAdapter extends CommonAdapter<Result>{

	private Context context;

	public ParentContactAdapter(Context context, List<Result> mDatas) {
		// The base adapter inflates parent_contact_item for each row and calls convert to fill it.
		super(context, mDatas, R.layout.parent_contact_item);
		this.context = context;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void convert(ViewHolder helper, Result item) {
		// For a null item, or a null or empty map, no view in the row is set and no click listener
		// is attached.
		Map<String,String> map = null;
		if(item != null){
			// Unchecked cast: getObject must return a Map<String,String>.
			map =  (Map<String, String>) item.getObject();
		}
		if(map != null && map.size() > 0){
			helper.setText(R.id.textView1, map.get("student_name")+"的家长");
			helper.setText(R.id.textView2, map.get("class_name"));
			
			if(!TextUtils.isEmpty(map.get("status")) && map.get("status").equals("0")){
				helper.getView(R.id.status_tv).setVisibility(View.VISIBLE);
			}else{
				// Hidden explicitly so a recycled row does not keep the label from an earlier
				// unregistered entry.
				helper.getView(R.id.status_tv).setVisibility(View.GONE);
			}
			
			HttpImageLoader.getImageLoader().displayImage(
					map.get("img_url"),
					(ImageView) helper.getView(R.id.imageView1),
					HttpImageLoader.defaultDisplayOptions());
			// A final copy is needed because map is reassigned above and so cannot be captured by
			// the anonymous listener.
			final Map<String,String> map1 = map;
			helper.getConvertView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The status check is repeated at tap time. An unregistered row with no
					// student name falls back to a generic message.
					if(!TextUtils.isEmpty(map1.get("status")) && map1.get("status").equals("0")){
						if(!TextUtils.isEmpty(map1.get("student_name"))){
							ToastUtil.msg(map1.get("student_name")+"的家长还没有注册！！！");
						}else{
							ToastUtil.msg("该家长还没有注册！！！");
						}
					}else{
						// user_id travels under the key "PERSONAL" in the map handed to
						// BaseActivity.intentActivity with the target activity class.
						Map<String, Object> map2 = new HashMap<String, Object>();
						map2.put("PERSONAL", map1.get("user_id"));
						BaseActivity.intentActivity(context, PersonalDetailActivity.class, map2);
					}
				}
			});
		}
	}

}
