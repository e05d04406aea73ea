/*
 * Adapter for friend search results in find_friend_item rows. Each row shows a name and avatar and
 * has two actions. The join button posts a friend-validation request with the user and school ids
 * from the session; tapping the row opens a personal detail screen. Requests go through HttpUtils
 * with mHandler and message code 1, and the handler shows the outcome and dismisses the loading
 * dialog created at click time. All rows share one dialog field, so only the latest request's
 * dialog is kept.
 */
package com.selletix.jxtcloud.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.RongYunContext;
import com.selletix.jxtcloud.rongyun.activity.DePersonalDetailActivity;
import com.selletix.jxtcloud.rongyun.activity.PersonalDetailActivity;
import com.selletix.jxtcloud.utils.DialogUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindFriendAdapter extends BaseAdapter {
    private List<Result> items;
    private LayoutInflater inflater;
    private Context context;
    private Dialog dialog;
    /**
     * Created on the thread that builds the adapter, so replies are handled on that thread's
     * looper; msg.obj is expected to be a Result.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                Result r = (Result) msg.obj;
                // Code "1" means the request was accepted and is waiting for the friend. Otherwise
                // the server text is shown, falling back to the default message when r is null and
                // getText throws.
                if(r!=null && r.getCode().equals("1")){
                    ToastUtil.msg("等待好友通过，请耐心等待");
                }else{
                    String str = "添加失败";
                    try {
                        str = r.getText();
                    }catch (Exception e){

                    }
                    ToastUtil.msg(str);
                }
            }
            // The dialog is dismissed on every message, including those with other what values.
            if(dialog!=null){
                dialog.dismiss();
            }
        }
    };
    public FindFriendAdapter(Context context,List<Result> items){
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
    }

    /**
     * Replaces the list; a null list is stored without a refresh.
     */
    public void addItems(List<Result> item) {
        items = item;
        if(item != null){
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
            view = inflater.inflate(R.layout.find_friend_item, null);
            holder = new ViewHolder();
            holder.textView1 = (TextView) view.findViewById(R.id.textView1);
            holder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            holder.joingroup_btn = (Button) view.findViewById(R.id.joingroup_btn);
            view.setTag(holder);
        }else{
            holder=(ViewHolder) view.getTag();
        }


        // Declared final so the click listeners below can read this row's map; each bind sets a
        // new pair of listeners, replacing those on the recycled view.
        final Map<String,String> map = (Map<String,String>) items.get(position).getObject();
        holder.textView1.setText(map.get("name"));

        holder.joingroup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                dialog = DialogUtil.createLoadingDialog(context,"",true, 1);
                dialog.show();
                Map<String,Object> paramMaps = new HashMap<>(5);
                paramMaps.put("user_id", Session.getSessionValue("user_id"));
                paramMaps.put("friend_id", map.get("user_id"));
                paramMaps.put("school_id", Session.getSessionValue("school_id"));
                HttpUtils.getDataResult(URLConfig.getFriendValidateUrl(),paramMaps,mHandler,1);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                //点击事件，进入人物中心
                Intent intent = new Intent();
                // Users known to RongYunContext open PersonalDetailActivity with the "PERSONAL"
                // extra; others open DePersonalDetailActivity with "user_id".
                boolean b=RongYunContext.getInstance().hasUserId(map.get("user_id"));
                if (b){
                    intent.putExtra("PERSONAL", map.get("user_id"));
                    intent.setClass(context, PersonalDetailActivity.class);
                }else {
                    intent.putExtra("user_id",map.get("user_id"));
                    intent.setClass(context, DePersonalDetailActivity.class);
                }

                context.startActivity(intent);
            }
        });
        // Called on every bind, so a recycled row requests this row's img_url using the loader's
        // default options.
        HttpImageLoader.getImageLoader().displayImage(map.get("img_url"), holder.imageView1,
                HttpImageLoader.defaultDisplayOptions());
        return view;
    }

    class ViewHolder{
        TextView textView1;
        ImageView imageView1;
        Button joingroup_btn;
    }
}
