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

/**
 * 头像 + 名称的行（好友搜索结果：userid、username、img_url）；点击进入该用户的资料页。
 */
public class HeadAnaTextAdapter extends CommonAdapter<Result> {
    public HeadAnaTextAdapter(Context context, List<Result> mDatas) {
        super(context, mDatas, R.layout.headandtext_item);
    }

    @Override
    public void convert(ViewHolder helper, Result item) {
        Map<String, Object> map = null;
        if (item != null) {
            map = (Map<String, Object>) item.getObject();
        }
        if (map != null && map.size() > 0) {
            helper.setText(R.id.textView1, (String) map.get("username"));
            HttpImageLoader.getImageLoader().displayImage((String) map.get("img_url"),
                    (ImageView) helper.getView(R.id.imageView1), HttpImageLoader.defaultDisplayOptions());
            final String userid = (String) map.get("userid");
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> extrasMap = new HashMap<String, Object>();
                    extrasMap.put("PERSONAL", userid);
                    BaseActivity.intentActivity(mContext, PersonalDetailActivity.class, extrasMap);
                }
            });
        }
    }
}
