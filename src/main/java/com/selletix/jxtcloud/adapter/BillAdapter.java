/*
 * Adapter for the payment bill list. It fills each bill_item row from the string map inside a
 * Result: collection status, amount, payment channel icon and creation time.
 */
package com.selletix.jxtcloud.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.adapter.base.ViewHolder;
import com.selletix.jxtcloud.bean.Result;

import java.util.List;
import java.util.Map;

public class BillAdapter extends CommonAdapter<Result> {
    private Context context;
    public BillAdapter(Context context, List<Result> mDatas) {
        super(context, mDatas, R.layout.bill_item);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder helper, Result item) {
        Map<String, String> map = null;
        if(item!=null){
            map = (Map<String, String>) item.getObject();
        }
        if(map!=null && map.size()>0){
            // A status of "0" or "1" selects one of the two collection labels. Any other value,
            // including empty or missing, leaves type_tv with the text from the recycled view.
            String isDao = map.get("status");
            if(!TextUtils.isEmpty(isDao) && isDao.equals("0")){
                helper.setText(R.id.type_tv,"未领取");
            }else  if(!TextUtils.isEmpty(isDao) && isDao.equals("1")){
                helper.setText(R.id.type_tv,"已领取");
            }
            helper.setText(R.id.prepaid_money,map.get("total_fee"));

            // The icon is chosen by matching type against the two literal channel names. Any other
            // value keeps the background the reused view already had.
            String payType = map.get("type");
            if(!TextUtils.isEmpty(payType)&& payType.equals("微信")){
                helper.getView(R.id.imageView1).setBackgroundResource(R.drawable.weixin_icon_48_48);
            }else  if(!TextUtils.isEmpty(payType)&& payType.equals("支付宝")){
                helper.getView(R.id.imageView1).setBackgroundResource(R.drawable.alipay_icon_48_48);
            }
            helper.setText(R.id.prepaid_datetime, map.get("gmt_create"));
        }
    }
}
