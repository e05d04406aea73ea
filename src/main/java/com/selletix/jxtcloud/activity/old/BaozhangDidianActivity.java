/*
 * Shows the repair-place list from the shared place cache and marks the entry whose SRP_ID equals
 * the "BXDD" extra passed in by the caller. Tapping an entry copies every key of that entry into
 * the launch intent as string extras, sets result code 1 and finishes. The return button finishes
 * with result code 2. The refresh button reloads with a forced refresh, and the handler passes
 * what 1 or 3 to updateUi so that only the refresh shows a completion toast.
 */
package com.selletix.jxtcloud.activity.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.CacheService;
import com.selletix.jxtcloud.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报障地点列表界面
 */
public class BaozhangDidianActivity extends BaseActivity {
	private Button baozhangdidian_return,baozhangdidian_refresh_btn;
	private ListView didian_lv;
	/**
	 * The place id to preselect. It stays null when no extras arrive, and then no row is marked.
	 */
	private String SRP_ID;
	/**
	 * The check-mark view currently shown. It is hidden when another row is tapped.
	 */
	private ImageView old_selected_image;
	/**
	 * what 1 comes from the first load and what 3 from a refresh. Any message closes the loading
	 * dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				updateUi(false);
			}else if(msg.what == 3){
			    updateUi(true);
			}
			hideLoadDialog();
		}
	};
	/**
	 * Instance field, passed back into getOrUpdateCache on each load.
	 */
	private Result r;
	private SimpleAdapter adapter;

    /** 更新UI */
    private void updateUi(Boolean isShowing) {
        // Rebuilds the list only when the result code is "1". Otherwise it shows a network error
        // toast and keeps the old adapter.
        if (null != r && r.getCode().equals("1")) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) r
                    .getObject();
            if (list != null) {
                // A new adapter is made on each load, so row selection flags start over from
                // SRP_ID.
                adapter = new DidianAdapter(this, list,
                        R.layout.leibie_item, new String[] { "SRP_NAME" },
                        new int[] { R.id.leibie_mc },SRP_ID);
                didian_lv.setAdapter(adapter);
                if(isShowing){
                   ToastUtil.msg(R.drawable.refresh_icon, "数据同步完成"); 
                }
                final List<Map<String, Object>> list1 = list;
                didian_lv
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                                // On the first tap, the preselected row's check view is fetched
                                // from the adapter so it can be hidden. It is null if no row
                                // matched SRP_ID.
                                if(old_selected_image==null){
                                    old_selected_image = ((DidianAdapter) adapter)
                                            .getImageView();
                                }
                                if(old_selected_image!=null){
                                    old_selected_image
                                            .setVisibility(View.GONE);
                                }
                                old_selected_image = (ImageView) view
                                        .findViewById(R.id.leibie_selected);
                                old_selected_image
                                        .setVisibility(View.VISIBLE);
                                Map<String, Object> map = list1
                                        .get(position);
                                Intent intent = getIntent();
                                if (map != null) {
                                    // Every value in the tapped map must be a String, or this cast
                                    // throws. All keys, including "SRP_NAME" and "SRP_ID", reach
                                    // the caller.
                                    for (Map.Entry<String, Object> mm : map
                                            .entrySet()) {
                                        intent.putExtra(mm.getKey(),
                                                (String) mm.getValue());
                                    }
                                }
                                // Code 1 is the only result the add screen treats as a place
                                // selection.
                                setResult(1, intent);
                                finish();
                            }
                        });
            }
        }else{
            ToastUtil.msg("网络异常");
        }
    }

	private void initView() {
		baozhangdidian_return = (Button) findViewById(R.id.baozhangdidian_return);
		baozhangdidian_refresh_btn=(Button) findViewById(R.id.baozhangdidian_refresh_btn);
		didian_lv = (ListView) findViewById(R.id.didian_lv);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baozhang_didian);

		initView();
		//获得前一个界面传过来的参数
		Intent intent = getIntent();
		// No extras means SRP_ID stays null and nothing is preselected.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// 用来给选择框赋初始值
			SRP_ID = bundle.getString("BXDD");
		}
		getData(false);
		baozhangdidian_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent(); 
				// Code 2 tells the caller that no place was picked.
				setResult(2, intent);
				finish();
			}
		});
		//刷新数据
		baozhangdidian_refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(true);
            }
        });
	}

    /**
     * Loads places on a worker thread. isRefresh is passed to the cache as its force flag and
     * picks the message code that tells updateUi whether to toast.
     */
    private void getData(boolean isRefresh) {
        showLoadDialog();
        new Thread(new Runnable() {
            public void run() {
                try {
                    String url = SzhxyURLConfig.BAOZHANG_DIDIAN_URL;
                    CacheService cacheService = new CacheService(BaozhangDidianActivity.this.getApplicationContext());
                    r = cacheService.getOrUpdateCache(r, "REPAIR_PLACE_CACHE",
                            url, isRefresh);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(isRefresh){
                    // The message is sent even when the load threw, so the dialog still closes and
                    // updateUi reports the failure.
                    handler.sendMessage(handler.obtainMessage(3, r));
                }else{
                    handler.sendMessage(handler.obtainMessage(1, r));
                }
            }
        }).start();
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Binds place names and shows a check mark on rows whose SRP_ID matches the preselected id.
	 */
	class DidianAdapter extends SimpleAdapter {
		private Map<Integer, Boolean> map_selected;
		private Context context;
		private List<Map<String, Object>> list;
		private String SRP_ID;
		private ImageView imageview;
		public DidianAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to,String SRP_ID) {
			super(context, data, resource, from, to);
			this.context = context;
			this.list = (List<Map<String, Object>>) data;
			this.SRP_ID = SRP_ID;
			// Every position starts as false so the lookup in getView never unboxes a null for a
			// valid position.
			map_selected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				map_selected.put(i, false);
			}
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;

			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.leibie_item,
						null);
				holder = new ViewHolder();
				holder.tv = (TextView) view.findViewById(R.id.leibie_mc);
				holder.iv = (ImageView) view.findViewById(R.id.leibie_selected);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			Map<String, Object> map = list.get(position);
			holder.tv.setText((String) map.get("SRP_NAME"));
			// A match sets the flag to true and remembers that row's check view. Flags are never
			// set back to false.
			if(!TextUtils.isEmpty(SRP_ID)){
				if(SRP_ID.equals((String)map.get("SRP_ID"))){
					map_selected.put(position, true);
					imageview = holder.iv;
				}
			}
			if (map_selected != null) {
				boolean b = map_selected.get(position);
				if (b) {
					holder.iv.setVisibility(View.VISIBLE);
				} else {
					holder.iv.setVisibility(View.GONE);
				}
			}
			return view;
		}
		
		/**
		 * Returns the check view of the row most recently bound with a matching id, or null if
		 * none matched.
		 */
		public ImageView getImageView(){
			return imageview;
		}
		
		class ViewHolder {
			TextView tv;
			ImageView iv;
		}
	}

};
