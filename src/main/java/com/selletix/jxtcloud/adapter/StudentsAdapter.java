/*
 * Feeds a list view with student rows built from Result objects whose getObject holds a string
 * map, showing each name plus a check image only on rows marked selected. Selection lives in
 * map_selected, keyed by row position: getView sets a position to true when the row's "id" equals
 * the id given to the constructor, and addItems clears the marks when the list is swapped.
 * getImageView returns the check view of the most recently bound matching row, so it gives null
 * until getView has bound such a row.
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

public class StudentsAdapter extends BaseAdapter{

    private List<Result> items;
    private LayoutInflater inflater;

    private Map<Integer, Boolean> map_selected;//每个item的选中状态，默认为false
	private ImageView imageview;

    /**
     * Compared in getView with each row's "id" value; an equal, non-empty value checks that row.
     */
    private String id;
    public StudentsAdapter(Context context, List<Result> items,String id) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.id = id;
        map_selected = new HashMap<Integer, Boolean>();
        // One false entry per starting row, so getView can unbox map_selected.get(position) for
        // any first-list position.
        for (int i = 0; i < items.size(); i++) {//初始化map的每个value值为false
        	map_selected.put(i, false);
		}
    }
    
    /**
     * Description: 加载数据（对数据进行更新）
     * */
    public void addItems(List<Result> item){
        // Replaces the list and clears every selected state in map_selected. getView pads the map
        // for any rows added here.
        for (Map.Entry<Integer, Boolean> entry : map_selected.entrySet()) {
            entry.setValue(false);
        }
        this.items = item;
        // 调用notifyDataSetChanged()，自动调用getView()
        if(this.items!=null){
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
        // Position doubles as the id, so ids follow list order rather than the data.
        return position;
    }
    
    @SuppressWarnings("unchecked")
	@Override
    public View getView(final int position, View view, ViewGroup parent) {
    	final ViewHolder viewHolder;
        // Only a fresh view looks up its children; a recycled one reuses the holder stored in its
        // tag.
        if(view == null){
            view = this.inflater.inflate(R.layout.schools_item, null);
            viewHolder = new ViewHolder();
            
            viewHolder.textView1 = (TextView) view.findViewById(R.id.textView1);
            viewHolder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        
        // Unchecked cast: every Result here must carry a Map of String to String, or this line
        // throws ClassCastException.
        Map<String,String> map =(Map<String, String>) items.get(position).getObject();
        viewHolder.textView1.setText(map.get("student_name"));
       
        System.out.println("id:"+map.get("id"));
        String IDs = map.get("id");
		// A match is kept until addItems: this position stays true in map_selected, and its check view
		// becomes the one getImageView returns.
		if (IDs!=null&&IDs.length()>0&&IDs.equals(id)) {
			map_selected.put(position, true);
			imageview = viewHolder.imageView1;
		}
        // Pads keys from the current map size up to the list size: with 3 entries and 5 rows, and
        // no key added by the match above, keys 3 and 4 become false.
        if(map_selected!=null){
        	// 为新增的item补充未选中状态
        	int missing = items.size()-map_selected.size();
        	int mapSize = map_selected.size();
        	if(missing>0){
        		for(int i=0;i<missing;i++){
        			map_selected.put(mapSize+i, false);
        		}
        	}
        	// Unboxing needs a key for this position, which the constructor, or the padding above,
        	// provides.
        	boolean selected = map_selected.get(position);
        	// Both branches set visibility because a recycled row may still show the previous
        	// row's check.
        	if (selected) {
        		viewHolder.imageView1.setVisibility(View.VISIBLE);
        	}else{
        		viewHolder.imageView1.setVisibility(View.GONE);
        	}
        }
        return view;
    }
    
    public ImageView getImageView(){
    	return imageview;
    }

    class ViewHolder{
    	TextView textView1;
        ImageView imageView1;
    }
    
    
}
