/*
 * Lets the user pick a repair category from a list and hands the chosen row back to the calling
 * screen. onCreate reads any preselected category id, then getData fetches the list on a worker
 * thread through CacheService. The worker leaves the list in the shared result field and posts to
 * handler, which calls updateUi on the main thread to build a LeibieAdapter and wire item clicks.
 * Tapping a row returns its fields with result code 0, and the return button finishes with code 2.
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

/*
 * 故障提交页面的，故障类别选择
 */
public class BaozhangLeibieActivity extends BaseActivity {

	private ListView leibie_lv;// 类别ListView
	private Button baozhangleibie_return,baozhangleibie_refresh_btn;// 返回/刷新按钮
	private Result result;
	private SimpleAdapter adapter;
	private String leibie_id;
	private ImageView old_selected_image;// 已经被选中的那个图片
	/**
	 * Message 1 comes from the first load and 3 from the refresh button; only a refresh shows the
	 * success toast, and the loading dialog is hidden in both cases.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				updateUi(false);
			} else if (msg.what == 3) {
				updateUi(true);
			}
			hideLoadDialog();
		}
	};

	/**
	 * A missing result or any code other than "1" leaves the current list untouched, and a null
	 * list payload also changes nothing.
	 */
	private void updateUi(boolean showTip) {
		if (result == null || !(result.getCode().equals("1"))) {
			ToastUtil.msg("网络异常");
			return;
		} else {
			
			@SuppressWarnings("unchecked")
			final List<Map<String, Object>> data = (List<Map<String, Object>>) result.getObject();
			if (data != null) {

				adapter = new LeibieAdapter(this, data,
						R.layout.leibie_item, new String[] { "BX_LBMC" },
						new int[] { R.id.leibie_mc }, leibie_id);
				leibie_lv.setAdapter(adapter);
				if(showTip){//提示成功
					ToastUtil.msg(R.drawable.refresh_icon,"数据同步完成");
				}
			
				leibie_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Until the first tap, the visible tick belongs to the row LeibieAdapter
						// matched to the preselected id, so that tick is fetched here to be hidden
						// before the tapped row's tick is shown.
						if (old_selected_image == null) {
							old_selected_image = ((LeibieAdapter) adapter)
									.getImageView();
						}
						if (old_selected_image != null) {
							old_selected_image.setVisibility(View.GONE);
						}
						old_selected_image = (ImageView) view
								.findViewById(R.id.leibie_selected);
						old_selected_image.setVisibility(View.VISIBLE);
						@SuppressWarnings("unchecked")
						Map<String, Object> map = data
								.get(position);
						Intent i = getIntent();
						if (map != null) {
							// Each column of the chosen row, such as BX_LBID and BX_LBMC, becomes
							// an extra on the launching intent; every value is cast to String.
							for (Map.Entry<String, Object> entry : map
									.entrySet()) {
								i.putExtra(entry.getKey(),
										(String) entry.getValue());
							}
						}
						BaozhangLeibieActivity.this.setResult(0, i);
						finish();

					}
				});
			}
		}
	}

	private void initView() {
		baozhangleibie_return = (Button) findViewById(R.id.baozhangleibie_return);
		baozhangleibie_refresh_btn = (Button) findViewById(R.id.baozhangleibie_refresh_btn);
		leibie_lv = (ListView) findViewById(R.id.leibie_lv);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baozhang_leibie);
		initView();
		Intent i = getIntent();
		Bundle b = i.getExtras();
		if (b != null) {
			// Without extras or without this key, leibie_id stays null and no row is preselected.
			leibie_id = b.getString("leibie_id");
		}
		getData(false);
		baozhangleibie_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = getIntent();
				BaozhangLeibieActivity.this.setResult(2, i);
				finish();
			}
		});
		//刷新按钮点击事件
		baozhangleibie_refresh_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData(true);
			}
		});
		
	}

	/*
	 * 请求数据，refresh 表示是否为刷新操作
	 */
	private void getData(final boolean refresh) {
		showLoadDialog();
		// An exception is only printed, and the message is still sent with whatever result then
		// holds, which may be null or the previous list; updateUi decides what to show.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String requestURL = SzhxyURLConfig.BAOZHANG_LEIBIE_URL;
					CacheService service = new CacheService(
							getApplicationContext());
					result = service.getOrUpdateCache(result,
							"REPAIR_CATEGORY_CACHE", requestURL,
							refresh);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// what 3 marks a refresh so that the handler shows the sync toast.
				if (refresh){
					handler.sendMessage(handler.obtainMessage(3, result));
				}else{
					handler.sendMessage(handler.obtainMessage(1, result));
				}
			}
		}).start();
	}
	
	/**
	 * Back sets no result, so the caller gets the platform default RESULT_CANCELED (0) with no
	 * data, unlike the return button's code 2.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * map_selected is seeded with false for every position, so the lookup in getView always finds
	 * an entry for positions inside the list.
	 */
	class LeibieAdapter extends SimpleAdapter {
		private Context context;
		private List<Map<String, Object>> list;
		private Map<Integer, Boolean> map_selected;
		private String leibie_id;
		private ImageView imageview;

		public LeibieAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to, String leibie_id) {
			super(context, data, resource, from, to);
			this.context = context;
			this.list = (List<Map<String, Object>>) data;
			this.leibie_id = leibie_id;
			map_selected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				map_selected.put(i, false);
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (convertView == null) {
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
			holder.tv.setText((String) map.get("BX_LBMC"));
			// For example, with leibie_id "5" and row 2 carrying BX_LBID "5", row 2 is marked and
			// its ImageView kept for getImageView, so row 2 shows the tick and the other rows hide
			// it.
			if (!TextUtils.isEmpty(leibie_id)) {
				if (leibie_id.equals((String) map.get("BX_LBID"))) {
					map_selected.put(position, true);
					imageview = holder.iv;
				}
			}
			if (map_selected != null) {
				boolean res = map_selected.get(position);
				if (res) {
					holder.iv.setVisibility(View.VISIBLE);
				} else {
					holder.iv.setVisibility(View.GONE);
				}
			}
			return view;
		}

		class ViewHolder {
			TextView tv;
			ImageView iv;
		}

		public ImageView getImageView() {
			return imageview;
		}
	}

}
