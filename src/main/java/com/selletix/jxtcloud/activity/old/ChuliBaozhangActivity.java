/*
 * Lists fault reports for the logged-in user's USER_CODE in a pull-to-refresh XListView, one page
 * at a time. getData builds the page request and passes the shared static items list and the
 * handler to HttpUtils.getScrollData. When the handler gets message 1, it binds items to the
 * adapter and stops the refresh and load-more indicators. Tapping a row copies its fields into the
 * intent and opens the detail screen; the add button opens ChuliBaozhangSearchActivity. When
 * either screen returns result code 123, the list reloads from page 1.
 */
package com.selletix.jxtcloud.activity.old;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理报障
 */
@SuppressLint("HandlerLeak")
public class ChuliBaozhangActivity extends BaseActivity implements XListView.IXListViewListener {
	private Button add_baozhang, baozhang_return_my;
	private LinearLayout baozhang_search_ll;
	private XListView bz_ListView;
	/**
	 * The launching intent is reused for every navigation, so extras copied from a tapped row stay
	 * on it for later launches.
	 */
	private Intent intent;
	/**
	 * Static, so all instances share it and it survives finish. getData(true) empties it before
	 * each first-page load.
	 */
	private static ArrayList<Result> items = new ArrayList<Result>();
	private Result r, r1, r2;
	private BaoZhangAdapter adapter;
	private static int start = 0;
	private static int refreshCnt = 0;
	private boolean isInit;
	/**
	 * Pages are 1-based: getData(true) sets page to 1 and each load-more adds 1.
	 */
	private static int page = 0, pageSize = 20;
	String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuli_baozhang);
		initParam();
		intent = getIntent();
		// 返回
		baozhang_return_my.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 添加报障
		add_baozhang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(ChuliBaozhangActivity.this, ChuliBaozhangSearchActivity.class);
				startActivityForResult(intent, 123);
			}
		});
		try {
			// 加载数据
			showLoadDialog();
			getData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		baozhang_search_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentActivity(BaozhangSearchActivity.class);
			}
		});

	}

	/**
	 * When isInit is true, loading restarts at page 1 and items is emptied first, with the adapter
	 * notified so it stops drawing the removed rows. When false, the next page is requested; after
	 * pages 1 and 2, it asks for pageNum 3 with pageSize 20.
	 */
	private void getData(boolean isInit) {
		if (isInit) {
			page = 1;
			items.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			page = page + 1;
		}
		Map<String, Object> params = new HashMap<String, Object>(10); // 设置请求参数
		params.put("pageNum", page);
		params.put("pageSize", pageSize);
		params.put("USER_CODE", Session.getSessionValue("user_code"));
		HttpUtils.getScrollData(SzhxyURLConfig.CHULI_BAOZHANG_URL, params, items, handler);
	}

	private void initParam() {
		add_baozhang = (Button) findViewById(R.id.add_baozhang);
		baozhang_search_ll = (LinearLayout) findViewById(R.id.baozhang_search_ll);
		baozhang_return_my = (Button) findViewById(R.id.baozhang_return_my);
		bz_ListView = (XListView) findViewById(R.id.baozhang_xListView);
		bz_ListView.setPullLoadEnable(true);
		bz_ListView.setXListViewListener(this);
	}

	/**
	 * The adapter is created once. Later calls point it at the list passed in, which from the
	 * handler is the static items list, and redraw.
	 */
	public void showViewList(List<Result> rs) {
		if (adapter == null) {
			adapter = new BaoZhangAdapter(baseActivity, rs);
			bz_ListView.setAdapter(adapter);
		}
		adapter.addItems(rs);
		adapter.notifyDataSetChanged();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 1) {

				showViewList(items);
				onLoad();

			}
			hideLoadDialog();
			super.handleMessage(msg);
		}
	};

	@Override
	public void onRefresh() {
		showLoadDialog();
		// Posts the first-page reload to the UI handler after 1000 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData(true);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		showLoadDialog();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData(false);
			}
		}, 1000);
	}

	/** 结束刷新和加载 **/
	private void onLoad() {
		bz_ListView.stopRefresh();
		bz_ListView.stopLoadMore();
		bz_ListView.setRefreshTime("加载中...");
	}

	class BaoZhangAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Result> items;

		public BaoZhangAdapter(Context context, List<Result> items) {
			this.items = items;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Replaces the list reference rather than appending. Because items already holds every
		 * loaded page, the adapter shows them all.
		 */
		public void addItems(List<Result> item) {
			this.items = item;
			if (item != null) {
				this.notifyDataSetChanged();
			}

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.baozhang_item, null);
				holder = new ViewHolder();
				holder.txt_renyuan = (TextView) convertView.findViewById(R.id.txt_renyuan);
				holder.txt_shijian = (TextView) convertView.findViewById(R.id.txt_shijian);
				holder.txt_xiaoxi = (TextView) convertView.findViewById(R.id.txt_xiaoxi);
				holder.txt_zhuangtai = (TextView) convertView.findViewById(R.id.txt_zhuangtai);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			@SuppressWarnings("unchecked")
			final Map<String, String> r = (Map<String, String>) items.get(position).getObject();
			holder.txt_renyuan.setText(r.get("BXBXRY"));
			holder.txt_shijian.setText(r.get("BXSJ"));
			String description = r.get("BXGZMS") == null ? "" : r.get("BXGZMS").toString().trim();
			if (!TextUtils.isEmpty(description)) {
				// A description longer than 10 characters is cut, so a 14-character text shows its
				// first 10 plus "...". A blank or missing description shows a placeholder.
				holder.txt_xiaoxi.setText(description.length() > 10 ? description.substring(0, 10) + "..." : description);
			} else {
				holder.txt_xiaoxi.setText("[没有对故障进行描述]");
			}

			String zt = r.get("BXWXZT") == null ? "" : r.get("BXWXZT").toString().trim();
			if (!TextUtils.isEmpty(zt)) {
				// Status "未处理" gets the noread badge shape and any other non-empty status gets the
				// read shape. An empty status hides the badge.
				if (zt.equals("未处理".trim())) {
					holder.txt_zhuangtai.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuangtai_noread_shape));
				} else {
					holder.txt_zhuangtai.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuangtai_read_shape));
				}
				holder.txt_zhuangtai.setText(zt);
				holder.txt_zhuangtai.setVisibility(View.VISIBLE);
			} else {
				holder.txt_zhuangtai.setVisibility(View.GONE);
			}

			// The listener is set on each bind, so a recycled row opens the map for its current
			// position.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (r != null) {
						for (Map.Entry<String, String> entry : r.entrySet()) {
							intent.putExtra(entry.getKey(), entry.getValue());
						}
					}
					intent.setClass(ChuliBaozhangActivity.this, ChuliBaozhangDetailActivity.class);
					startActivityForResult(intent, 123);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView txt_renyuan;
			TextView txt_shijian;
			TextView txt_xiaoxi;
			TextView txt_zhuangtai;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getShowBitmap();
		System.out.println("xx");
		// The list reloads only when a child screen answers request 123 with result code 123.
		if (requestCode == 123 && resultCode == 123) {
			showLoadDialog();
			page = 0;
			getData(true);
		}
	}

}
