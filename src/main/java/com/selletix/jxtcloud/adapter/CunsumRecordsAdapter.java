package com.selletix.jxtcloud.adapter;

import android.content.Context;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.adapter.base.ViewHolder;
import com.selletix.jxtcloud.bean.Result;

import java.util.List;
import java.util.Map;

/**
 * 一卡通消费记录（cashlist）：金额 money、地点 place、时间 time。
 */
public class CunsumRecordsAdapter extends CommonAdapter<Result> {

    public CunsumRecordsAdapter(Context context, List<Result> mDatas) {
        super(context, mDatas, R.layout.cunsum_records_item1);
    }

    @Override
    public void convert(ViewHolder helper, Result item) {
        Map<String, Object> map = null;
        if (item != null) {
            map = (Map<String, Object>) item.getObject();
        }
        if (map != null && map.size() > 0) {
            helper.setText(R.id.cunsum_money, text(map, "money") + "元");
            helper.setText(R.id.cunsum_place, text(map, "place"));
            helper.setText(R.id.cunsum_datetime, text(map, "time"));
        }
    }

    // 数值字段可能不是字符串，缺少的字段显示为空
    private static String text(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v == null ? "" : String.valueOf(v);
    }
}
