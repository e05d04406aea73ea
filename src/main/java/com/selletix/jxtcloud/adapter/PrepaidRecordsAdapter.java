package com.selletix.jxtcloud.adapter;

import android.content.Context;

import com.selletix.jxtcloud.R;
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
            helper.setText(R.id.prepaid_money, text(map, "money") + "元");
            helper.setText(R.id.type_tv, text(map, "type"));
            helper.setText(R.id.prepaid_datetime, text(map, "time"));
        }
    }

    // 数值字段可能不是字符串，缺少的字段显示为空
    private static String text(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v == null ? "" : String.valueOf(v);
    }
}
