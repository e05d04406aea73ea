/*
 * Binds a news list where each Result holds a string map, showing a title, an image and a subtitle
 * built from source, time and, in one mode, category. When type equals SHOW_TYPE the subtitle also
 * carries the row's category. Tapping a row opens DocumentActivity with the row's id as
 * knowledgeBase_id and its title. addItems swaps the list and refreshes the view whenever the new
 * list is not null.
 */
package com.selletix.jxtcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.rongyun.activity.DocumentActivity;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 资讯列表 适配器 **/
public class ZixunAdapter extends BaseAdapter {
	/**
	 * Passing this constant as the third constructor argument turns on the category in subtitles.
	 */
	public final static String SHOW_TYPE = "SHOW_TYPE";
	private List<Result> items;
	/**
	 * Defaults to empty, so the two-argument constructor never shows the category.
	 */
	private String type = "";
	private Context context;

	public ZixunAdapter(Context context, List<Result> items) {
		this.items = items;
		this.context = context;
	}

	public ZixunAdapter(Context context, List<Result> items, String type) {
		this.items = items;
		this.context = context;
		this.type = type;
	}

	/**
	 * Description: 加载数据（对数据进行更新）
	 * */
	public void addItems(List<Result> item) {
		this.items = item;
		// 调用notifyDataSetChanged()，自动调用getView()
		if (this.items != null) {
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.zixin_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.textView1 = (TextView) view
					.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) view
					.findViewById(R.id.textView2);
			viewHolder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		final Map<String, String> map = (Map<String, String>) items.get(position)
				.getObject();
		
		viewHolder.textView1.setText(map.get("title"));
		
		String source = map.get("source");
		String basetime = map.get("basetime");
		String types = map.get("type");
		
		// Worked example: source "A", basetime "B" gives "A", two tabs, "B"; with an empty source
		// the subtitle is basetime alone, which may be null.
		String subtitle = "";
		if (!TextUtils.isEmpty(source)) {
			subtitle = source;
		}
		if (!TextUtils.isEmpty(basetime) && !TextUtils.isEmpty(subtitle)) {
			 subtitle += "\t\t"+basetime;
		} else if (TextUtils.isEmpty(subtitle)) {
			 subtitle = basetime;
		}
		//SHOW_TYPE 时显示分类
		if(!TextUtils.isEmpty(type)&&type.equals(SHOW_TYPE)){
			if (!TextUtils.isEmpty(types) && !TextUtils.isEmpty(subtitle)) {
				 subtitle += "\t\t"+" 分类:"+types;
			} else if (TextUtils.isEmpty(subtitle)) {
				 subtitle = types;
			}
		}
		
		HttpImageLoader.getImageLoader().displayImage(map.get("imgurl"),
											viewHolder.imageView1,
											HttpImageLoader.defaultDisplayOptions1());
		viewHolder.textView2.setText(subtitle);
		
		// A new listener on each bind captures this row's map, so a recycled view opens the row it
		// now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("knowledgeBase_id", map.get("id"));
				map1.put("title", map.get("title"));
				BaseActivity.intentActivity(context, DocumentActivity.class, map1);
			}
		});
		return view;
	}

	class ViewHolder {
		TextView textView1, textView2;
		ImageView imageView1;
	}

}
