/*
 * Lists rules as tappable rows, each labelled from its "GZMCV" value, and tracks which rows are
 * selected in a position-to-boolean map. Tapping a row flips its entry and restyles the row in
 * place. getSelectValue joins the "PFGZID" values of the selected rows with commas, and cancel
 * resets every entry to unselected. Unselected rows use the positive_number text colour.
 */
package com.selletix.jxtcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selletix.jxtcloud.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuSheJiaFenAdapter extends SimpleAdapter {

    /**
     * Holds one entry per list position, 0 to size-1, all false at start; get results are unboxed,
     * so every position that is shown needs an entry.
     */
    private Map<Integer, Boolean> map1;
    private Context context;
    private List<Map<String, Object>> list;
    private StringBuffer sb;
    private int index;

    public SuSheJiaFenAdapter(Context context,
                              List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {

        super(context, data, resource, from, to);
        // The same list the superclass uses; rows and IDs are read from it by position.
        this.list = (List<Map<String, Object>>) data;
        this.context = context;
        this.map1 = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            map1.put(i, false);
        }
        this.sb = new StringBuffer();
    }

    public void setIndex(int i) {
        index = i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final View itemView;
        if (convertView == null) {
            itemView = LayoutInflater.from(context).inflate(
                    R.layout.jiafen_koufen_item, null);
            holder = new ViewHolder();
            holder.tv = (TextView) itemView.findViewById(R.id.jiafen_koufen_tv);
            holder.cb = (CheckBox) itemView.findViewById(R.id.jiafen_koufen_cb);

            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }

        Map<String, Object> map = list.get(position);
        holder.tv.setText((String) map.get("GZMCV"));

        // Styles the row from the map on each bind, because a recycled view may still show another
        // position's selection.
        if (map1 != null) {
            boolean b = map1.get(position);
            if (b) {
                holder.tv.setTextColor(this.context.getResources().getColor(R.color.white));
                holder.cb.setChecked(true);
                itemView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.pingfen_item_pressed_shape));
            } else {
                holder.tv.setTextColor(this.context.getResources().getColor(R.color.positive_number));
                holder.cb.setChecked(false);
                itemView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.pingfen_item_shape));
            }
        }

        // Updates both the map and this row's views directly, so no notifyDataSetChanged is needed
        // for a single toggle.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (map1.get(position)) {
                    map1.remove(position);
                    map1.put(position, false);
                    holder.tv.setTextColor(context.getResources().getColor(R.color.positive_number));
                    holder.cb.setChecked(false);
                    itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pingfen_item_shape));
                } else {
                    map1.remove(position);
                    map1.put(position, true);
                    holder.tv.setTextColor(context.getResources().getColor(R.color.white));
                    holder.cb.setChecked(true);
                    itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pingfen_item_pressed_shape));
                }
            }
        });

        return itemView;
    }

    /**
     * Walks positions 0 to map1.size()-1 in order. For example, if positions 0 and 2 are selected
     * with PFGZID 7 and 9, the buffer holds "7,9," and then returns "7,9". With nothing selected
     * it returns an empty string; null comes back only when map1 is null.
     */
    public String getSelectValue() {

        String value = null;
        if (map1 != null) {
            // Clears the shared buffer so repeated calls do not pile up earlier results.
            sb.setLength(0);
            for (int i = 0; i < map1.size(); i++) {
                boolean b = map1.get(i);

                if (b) {
                    sb.append(String.format("%s,", list.get(i).get("PFGZID")));
                }
            }

            // Drops the trailing comma left by the last appended ID.
            if (sb != null && sb.length() > 0)
                sb.delete(sb.length() - 1, sb.length());
            value = sb.toString();

        }
        return value;

    }

    /**
     * Replaces the map with all entries false but does not notify, so rows already on screen keep
     * their look until they are bound again.
     */
    public void cancel() {
        this.map1 = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            map1.put(i, false);
        }
    }

    static class ViewHolder {
        TextView tv;
        CheckBox cb;
    }

}
