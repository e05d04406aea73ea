/*
 * Lists schools by "school_name" and shows a tick on the row whose "id" equals the id given to the
 * constructor. map_selected keeps one Boolean flag per position and is reset whenever the list is
 * replaced. getImageView returns the tick of the last bound row that matched.
 */
package com.selletix.jxtcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.bean.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolsAdapter extends BaseAdapter {
	
	private List<Result> items;
	/**
	 * Keys are list positions; getView pads missing positions with false so every lookup finds a
	 * flag.
	 */
	private Map <Integer,Boolean> map_selected;//记录每项的选中状态
	private LayoutInflater inflater;
	private String id;
	private ImageView  imageview;
	
	/**
	 * items must be non-null; every position starts unselected.
	 */
	public SchoolsAdapter(Context context, List<Result> items,String id) {
		super();
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.id = id;
		map_selected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < items.size(); i++) {
			map_selected.put(i, false);//默认值
		}
	}

	public void addItems(List<Result> item) {
		this.items = item;
		if (item != null) {
			map_selected.clear();
			for (int i = 0; i < item.size(); i++) {
				map_selected.put(i, false);//默认值
			}
			notifyDataSetChanged();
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

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.schools_item, null);
			holder = new ViewHolder();
			holder.textView1 = (TextView) view.findViewById(R.id.textView1);
			holder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Each item's getObject() is cast to a map of String to String.
		Map<String, String> map = (Map<String, String>) items.get(position).getObject(); 
		holder.textView1.setText(map.get("school_name"));
		System.out.println("id:" + map.get("id"));
		String IDs = map.get("id");
		// A match sets the flag to true and remembers the tick image. Flags set this way stay true
		// until addItems resets them.
		if(IDs != null && IDs.length()>0 && IDs.equals(id)){
			map_selected.put(position, true);
			imageview =  holder.imageView1;
		}
		
		
		
		if (map_selected != null) {
			// Pads flags when the list grew without addItems: e.g. 5 items but 3 flags gives
			// missing = 2, so keys 3 and 4 are added as false.
			int missing = items.size() - map_selected.size();
			int mapSize = map_selected.size();
			if (missing > 0) {
				for (int i = 0; i < missing; i++) {
					map_selected.put(mapSize + i, false);// 默认未选中
				}
			}
			boolean selected = map_selected.get(position);
			if (selected) {
				holder.imageView1.setVisibility(View.VISIBLE);
			} else {
				holder.imageView1.setVisibility(View.GONE);
			}
		}
		return view;
	}
	
	/**
	 * 返回选中的项
	 * @return
	 */
	public ImageView getImageView(){
		return imageview;
	}
	
	class ViewHolder{
		TextView textView1;
		ImageView imageView1;
	}
	
	
}
