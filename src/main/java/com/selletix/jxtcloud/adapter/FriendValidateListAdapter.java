/*
 * Adapter for incoming friend requests in new_friend_validate_item rows. Each row shows a name,
 * content and avatar. Type "2" shows textView3 and hides the button; type "1" shows the button.
 * Clicking the button stores the row's name, friend_id and img_url in fields and posts an
 * add-friend request. When the reply arrives, the handler reads those fields; on success with a
 * non-empty id it shows a toast and opens a private conversation with that friend.
 */
package com.selletix.jxtcloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.selletix.jxtcloud.rongyun.RYUtils;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendValidateListAdapter extends BaseAdapter {
    private List<Result> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * name, id and url hold the row from the most recent button click. A second click before the
     * first reply overwrites them, and both replies then use the later values.
     */
    private String name = "";
    private String id = "";
    private String url = "";
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 1 are handled. Code "1" means success; anything else shows
            // the server text, or the default message if r is null and getText throws.
            if(msg.what==1){
                Result r = (Result) msg.obj;
                if(r!=null && r.getCode().equals("1")){
                   // id is empty here if no button has been clicked or the clicked row had no
                   // friend_id.
                   if(TextUtils.isEmpty(id)){
                       ToastUtil.msg("添加好友失败");
                   }else{
                       ToastUtil.msg("你们已成为好友");
                       RYUtils.startConversation(context, Conversation.ConversationType.PRIVATE,id,name);

                   }
                }else{
                    String msg1 = "添加好友失败";
                    try {
                        msg1 = r.getText();
                    }catch (Exception e){

                    }
                    ToastUtil.msg(msg1);
                }
            }

        }
    };
    public FriendValidateListAdapter(Context context,List<Result> items,String id){
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
    }

    /**
     * Replaces the list; a null list is stored but the view is not refreshed.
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
            view = inflater.inflate(R.layout.new_friend_validate_item, null);
            holder = new ViewHolder();
            holder.textView1 = (TextView) view.findViewById(R.id.textView1);
            holder.textView2 = (TextView) view.findViewById(R.id.textView2);
            holder.textView3 = (TextView) view.findViewById(R.id.textView3);
            holder.btn1 = (Button) view.findViewById(R.id.btn1);
            holder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            view.setTag(holder);
        }else{
            holder=(ViewHolder) view.getTag();
        }

        final Map<String,String> map = (Map<String,String>) items.get(position).getObject();

        holder.textView1.setText(map.get("name"));
        holder.textView2.setText(map.get("content"));

        String type =map.get("type");
        // Types other than "1" and "2" change neither view, so the row keeps the visibility its
        // recycled view had.
        if(!TextUtils.isEmpty(type) && type.equals("2")){
            holder.textView3.setVisibility(View.VISIBLE);
            holder.btn1.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(type) && type.equals("1")){
            holder.textView3.setVisibility(View.GONE);
            holder.btn1.setVisibility(View.VISIBLE);
            // Set only for type "1" rows, replacing any listener left on the recycled button.
            holder.btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    name = map.get("name");
                    id = map.get("friend_id");
                    url = map.get("img_url");
                    // The request carries the current user and school from the session plus the
                    // row's friend_id; the reply reaches handler with what 1.
                    Map<String,Object> paramMaps = new HashMap<>(5);
                    paramMaps.put("user_id", Session.getSessionValue("user_id"));
                    paramMaps.put("school_id", Session.getSessionValue("school_id"));
                    paramMaps.put("friend_id", map.get("friend_id"));

                    HttpUtils.getDataResult(URLConfig.getAddFriendUrl(),paramMaps,handler,1);
                }
            });

        }
        // The avatar is loaded on every bind regardless of type, so recycled rows request this
        // row's img_url.
        HttpImageLoader.getImageLoader().displayImage(map.get("img_url"), holder.imageView1,
                HttpImageLoader.defaultDisplayOptions());
        return view;
    }

    class ViewHolder{
        TextView textView1;
        TextView textView2;
        TextView textView3;
        Button btn1;
        ImageView imageView1;
    }
}
