/*
 * List adapter for school behaviour records. Each Result carries a string map, and convert copies
 * its GZLX, GZMCV, FZXX, DFR and RQXX values into a behaveinshcool_item row.
 */
package com.selletix.jxtcloud.adapter;

import android.content.Context;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.adapter.base.ViewHolder;
import com.selletix.jxtcloud.bean.Result;

import java.util.List;
import java.util.Map;

public class BehaveInSchoolAdapter extends CommonAdapter<Result> {
    private Context context;

    public BehaveInSchoolAdapter(Context context, List<Result> mDatas) {
        super(context, mDatas, R.layout.behaveinshcool_item);
        this.context=context;
    }

    @Override
    public void convert(ViewHolder helper, Result item) {

        Map<String, String> map = null;
        if(item!=null){
            map = (Map<String, String>) item.getObject();
        }

        // If the item or its map is null or empty, nothing is bound, so the row keeps whatever its
        // recycled view last showed.
        if(map!=null && map.size()>0){
            // GZLX must be present because equals is called on it; the literal 扣分项 selects the red
            // status background, and any other value selects the normal one.
            if(map.get("GZLX").equals("扣分项")){
                helper.setBackgroundResource(R.id.statue_tv,R.drawable.show_statue_red_shape);
            }else {
                helper.setBackgroundResource(R.id.statue_tv,R.drawable.show_statue_shape);
            }
            helper.setText(R.id.statue_tv, map.get("GZLX"));
            helper.setText(R.id.behave_tv1,map.get("GZMCV")+"  "+map.get("FZXX"));
            helper.setText(R.id.behave_tv2, map.get("DFR") + "  " + map.get("RQXX"));
        }

    }
}
