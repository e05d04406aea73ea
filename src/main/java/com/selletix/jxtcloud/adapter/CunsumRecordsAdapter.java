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
            helper.setText(R.id.cunsum_money, ConvertHelp.objectToString(map.get("money"), "") + "元");
            helper.setText(R.id.cunsum_place, ConvertHelp.objectToString(map.get("place"), ""));
            helper.setText(R.id.cunsum_datetime, ConvertHelp.objectToString(map.get("time"), ""));
        }
    }
}
