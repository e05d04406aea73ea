/*
 * Adapter listing classes in schools_item rows, with a check icon on the selected row.
 * map_selected maps each row position to whether its icon is visible; it starts all false and
 * addItems rebuilds it. getView marks a row selected when its map "id" equals the id passed to the
 * constructor, and remembers that row's ImageView for getImageView.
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

public class ClassesAdapter extends BaseAdapter {
    private List<Result> items;
    private LayoutInflater inflater;
    private String id;
    private ImageView imageview;

    /**
     * Keys are row positions 0..n-1, and getView needs an entry for every position because it
     * unboxes the stored Boolean.
     */
    private Map<Integer, Boolean> map_selected;
    public ClassesAdapter(Context context,List<Result> items,String id){
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.id = id;
        map_selected = new HashMap<Integer, Boolean>();
        for(int i=0;i<items.size();i++){
            map_selected.put(i, false);
        }
    }

    /**
     * Replaces the list and resets map_selected to one unchecked entry a row. A
     * null list is stored but not announced.
     */
    public void addItems(List<Result> item) {
        items = item;
        map_selected.clear();
        if(item != null){
            for(int i=0;i<item.size();i++){
                map_selected.put(i, false);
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null){
            view = inflater.inflate(R.layout.schools_item, null);
            holder = new ViewHolder();
            holder.textView1 = (TextView) view.findViewById(R.id.textView1);
            holder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            view.setTag(holder);
        }else{
            holder=(ViewHolder) view.getTag();
        }

        // Each Result's object is cast to a string map, and its "class_name" value becomes the row
        // label.
        Map<String,String> map = (Map<String,String>) items.get(position).getObject();
        holder.textView1.setText(map.get("class_name"));
        System.out.println("id:"+map.get("id"));
        String IDs = map.get("id");
        // Once a row matches, its entry stays true; only addItems resets entries to false.
        if(IDs != null && IDs.length()> 0 && IDs.equals(id)){
            map_selected.put(position, true);
            imageview = holder.imageView1;
        }

        if(map_selected!=null){
            // Adds entries for positions beyond the map's size. For example, if the list grows
            // from 3 to 5 items without addItems, missing is 2 and keys 3 and 4 are added as
            // false.
            int missing = items.size()-map_selected.size();
            int mapSize = map_selected.size();
            if(missing>0){
                for(int i=0;i<missing;i++){
                    map_selected.put(mapSize+i,false);
                }
            }
            boolean selected = map_selected.get(position);
            if(selected){
                holder.imageView1.setVisibility(View.VISIBLE);
            }else{
                holder.imageView1.setVisibility(View.GONE);
            }
        }

          return view;
    }

    /**
     * Returns the icon view of the most recent row that getView found matching id, or null if no
     * match has been drawn yet.
     */
    public ImageView getImageView(){
        return imageview;
    }

    class ViewHolder{
        TextView textView1;
        ImageView imageView1;
    }
}
