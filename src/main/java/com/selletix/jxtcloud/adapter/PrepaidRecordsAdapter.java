package com.selletix.jxtcloud.adapter;

import android.content.Context;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.base.ConvertHelp;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.adapter.base.ViewHolder;
import com.selletix.jxtcloud.bean.Result;

import java.util.List;
import java.util.Map;

/**
 * 一卡通充值记录（chargelist）：金额 money、充值方式 type、时间 time。
 */
public class PrepaidRecordsAdapter extends CommonAdapter<Result> {

    public PrepaidRecordsAdapter(Context context, List<Result> mDatas) {
        super(context, mDatas, R.layout.prepaid_records_item);
    }

    @Override
    public void convert(ViewHolder helper, Result item) {
        Map<String, Object> map = null;
        if (item != null) {
            map = (Map<String, Object>) item.getObject();
        }
        if (map != null && map.size() > 0) {
            helper.setText(R.id.prepaid_money, ConvertHelp.objectToString(map.get("money"), "") + "元");
            helper.setText(R.id.type_tv, ConvertHelp.objectToString(map.get("type"), ""));
            helper.setText(R.id.prepaid_datetime, ConvertHelp.objectToString(map.get("time"), ""));
        }
    }
}
