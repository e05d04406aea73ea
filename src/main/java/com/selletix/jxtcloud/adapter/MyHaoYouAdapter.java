/*
 * Adapter for the friend contact list. Each haoyou_contact_item row shows the user_name and avatar
 * from a Result's string map, and tapping the row opens PersonalDetailActivity for that user with
 * isCanDelete set to true.
 */
package com.selletix.jxtcloud.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.adapter.base.ViewHolder;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.rongyun.activity.PersonalDetailActivity;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHaoYouAdapter extends CommonAdapter<Result>{
    private Context context;
    public MyHaoYouAdapter(Context context, List<Result> mDatas) {
        super(context, mDatas, R.layout.haoyou_contact_item);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder helper, Result item) {
        Map<String, String> map = null;
        if(item!=null){
            map = (Map<String,String>) item.getObject();
        }
        // If the item is null or its map is empty, binding is skipped, so the recycled row keeps
        // its text, image and click listener.
        if(map!=null && map.size()>0){
            helper.setText(R.id.textView1, map.get("user_name"));
            HttpImageLoader.getImageLoader().displayImage(map.get("img_url"), (ImageView)helper.getView(R.id.imageView1),
                    HttpImageLoader.defaultDisplayOptions());
           // map is reassigned above, so this final copy lets the listener capture this row's map.
           final Map<String, String> map1 = map;
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击(进入别人个人资料页面)
                    Map<String,Object> extrasMap = new HashMap<String, Object>();
                    // BaseActivity.intentActivity takes the extras as a map; "PERSONAL" carries
                    // the friend's user_id.
                    extrasMap.put("PERSONAL",map1.get("user_id"));
                    extrasMap.put("isCanDelete",true);
                    BaseActivity.intentActivity(context, PersonalDetailActivity.class,extrasMap);
                }
            });

        }

    }
}
