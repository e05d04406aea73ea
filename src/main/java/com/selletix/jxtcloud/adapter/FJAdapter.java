/*
 * Binds each map's "FJID" and "FJMCV" values into two text views and makes the whole row open
 * SusheQrcodeResultActivity. The activity receives a query-style string built from the
 * constructor's result value and that row's FJID.
 */
package com.selletix.jxtcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.activity.old.SusheQrcodeResultActivity;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：房间列表适配器
 */
public class FJAdapter extends SimpleAdapter {
    private Context context;
    private List<Map<String, Object>> list;
    private LayoutInflater inflater;
    private int layoutRes;
    private String result;

    @SuppressWarnings({"unchecked"})
    public FJAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, String result) {
        super(context, data, resource, from, to);
        this.result = result;
        this.context = context;
        layoutRes = resource;
        // Unchecked cast of the data list; the values under "FJID" and "FJMCV" must be Strings or
        // the casts in getView throw ClassCastException.
        list = (List<Map<String, Object>>) data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given; otherwise it inflates layoutRes with no parent.
        View v = null;
        if (convertView != null) {
            v = convertView;
        } else {
            inflater = LayoutInflater.from(context);
            v = inflater.inflate(layoutRes, null);
        }
        TextView FJID = (TextView) v.findViewById(R.id.tv_fjid_id);
        TextView FJMCV = (TextView) v.findViewById(R.id.sushe_id);

        FJID.setText((String) list.get(position).get("FJID"));
        FJMCV.setText((String) list.get(position).get("FJMCV"));

        // The listener is replaced on every bind and captures this position, so a recycled row
        // opens the entry it currently shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With result "12" and FJID "305" this builds "LDID=12&FJID=305", sent under the
                // extra key "result".
                String results = "LDID=" + result + "&FJID=" + (String) list.get(position).get("FJID");
                Intent intent = new Intent();
                intent.putExtra("result", results);
                intent.setClass(context, SusheQrcodeResultActivity.class);
                context.startActivity(intent);
            }
        });
        return v;
    }

}
