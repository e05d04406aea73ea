/*
 * Shows the current user's fault reports page by page, with a drop-down popup to add a report or
 * search, and opens a detail screen when a row is tapped. onCreate wires the popup and makes the
 * first request, while refresh and load-more post getData to handler one second later. getData has
 * HttpUtils.getScrollData fill the static items list and signal handler, whose message 1 passes
 * items to BaoZhangAdapter and stops the list indicators. The add and detail screens start with
 * request code 123, and a reply with result code 123 reloads from page 1.
 */
package com.selletix.jxtcloud.activity.old;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
 * 报障单管理
 */
@SuppressLint("HandlerLeak")
public class BaoZhangActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView bz_ListView;
	private Intent intent;
	private Result r;
	private Result r1;
	private Result r2;
	/**
	 * items, page and pageSize are static, so every instance of this activity shares them and they
	 * keep their values after an instance is closed.
	 */
	private static ArrayList<Result> items = new ArrayList<Result>();
	private static int start = 0;// 上拉or下拉
	private static int refreshCnt = 0;

	private static int page = 0;
	private static int pageSize = 20;

	private LinearLayout baozhang_search_ll1;
	private LinearLayout baozhang_add_ll;
	private PopupWindow popupWindow;
	private View popupoView;
	private BaoZhangAdapter adapter;
	String url;

	private boolean isInit;
	/**
	 * Only what == 1 updates the list; the loading dialog is hidden for any message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:  
				showViewList(items);
				onLoad();
				break;
			}
			hideLoadDialog(); 
			super.handleMessage(msg);
		};
	};

	private void initView() {
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_center_tv.setText("我的报障");
		nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_ll.setVisibility(View.VISIBLE);
		nav_right_ll.setBackgroundResource(R.drawable.add_selector);
		bz_ListView = (XListView) findViewById(R.id.baozhang_xListView);
		bz_ListView.setPullLoadEnable(true);
		bz_ListView.setXListViewListener(this);

		// The popup content is inflated once here so that onCreate can wire its two buttons.
		popupoView = getLayoutInflater().inflate(
				R.layout.popupwindow_baozhang, null);
		baozhang_add_ll = (LinearLayout) popupoView
				.findViewById(R.id.baozhang_add_ll);
		baozhang_search_ll1 = (LinearLayout) popupoView
				.findViewById(R.id.baozhang_search_ll1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bao_zhang);
		initView();
		intent = getIntent();

		popupWindow = new PopupWindow(popupoView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background drawable lets the focusable popup be dismissed by touching outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		nav_right_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.showAsDropDown(nav_right_ll, 0, 0);
			}
		});

		baozhang_add_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// The launching intent is reused and retargeted to the add screen; its reply comes
				// back to onActivityResult with request code 123.
				intent.setClass(BaoZhangActivity.this,
						BaozhangAddActivity.class);
				startActivityForResult(intent, 123);
			}
		});
		baozhang_search_ll1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				intentActivity(BaozhangSearchActivity.class);
			}
		});
		
		try {
			showLoadDialog();
			getData(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	private void initParam() {

	}

	public void showViewList(List<Result> rs) {
		// The adapter is built on the first response; addItems then swaps in the list and redraws.
		if (adapter == null) {
			adapter = new BaoZhangAdapter(baseActivity, rs);
			bz_ListView.setAdapter(adapter);
		}
		adapter.addItems(rs);
	}

	private void getData(boolean isInit) {
		if (isInit) {
			page = 1;
			items.clear();
			// items is cleared in place while the adapter still holds it, so notifying here drops
			// the old rows at once instead of waiting for the response.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			page++;
		}
		Map<String, Object> params = new HashMap<String, Object>(10);
		params.put("pageNum", page);
		params.put("pageSize", pageSize);
		params.put("USER_CODE",Session.getSessionValue("user_code"));
		HttpUtils.getScrollData(SzhxyURLConfig.BAOZHANG_URL, params, items, handler);
		
	}
	@Override
	public void onRefresh() {
		showLoadDialog();
		handler.postDelayed(new Runnable() {
			public void run() {
				getData(true);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		showLoadDialog();
		handler.postDelayed(new Runnable() {
			public void run() {
				getData(false);
			}
		}, 1000);
	}

	private void onLoad() {
		bz_ListView.stopRefresh();
		bz_ListView.stopLoadMore();
		// The time label is set to the fixed text "加载中..." rather than a timestamp.
		bz_ListView.setRefreshTime("加载中...");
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
		// Only a reply to request 123 carrying result code 123 reloads; getData(true) then sets
		// page to 1 and clears items.
		if (requestCode == 123 && resultCode==123) {
			showLoadDialog();
			page = 0;
			getData(true);
		}
	}

	class BaoZhangAdapter extends BaseAdapter {
		private List<Result> items;
		private LayoutInflater inflater;

		public BaoZhangAdapter(Context context, List<Result> items) {
			this.items = items;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Replaces the held list reference and redraws only when the new list is non-null.
		 */
		public void addItems(List<Result> item) {
			this.items = item;
			if (item != null) {
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and their TextViews are cached in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (view == null) {
				view = inflater.inflate(R.layout.baozhang_item, null);
				holder = new ViewHolder();
				holder.txt_renyuan = (TextView) view.findViewById(R.id.txt_renyuan);
				holder.txt_shijian = (TextView) view.findViewById(R.id.txt_shijian);
				holder.txt_xiaoxi = (TextView) view.findViewById(R.id.txt_xiaoxi);
				holder.txt_zhuangtai = (TextView) view.findViewById(R.id.txt_zhuangtai);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			@SuppressWarnings("unchecked")
			final Map<String, String> info = (Map<String, String>) items.get(position).getObject();
			holder.txt_renyuan.setText(info.get("BXYHMC"));
			holder.txt_shijian.setText(info.get("BXSJ"));
			
			
			// A missing or blank BXGZMS shows a placeholder; text longer than 10 characters is
			// cut, e.g. a 15-character description shows its first 10 followed by "...".
			String description=info.get("BXGZMS") == null ? "" : info.get("BXGZMS").toString().trim();
			if(!TextUtils.isEmpty(description)){
				holder.txt_xiaoxi.setText((description.length()>10)?description.substring(0, 10)+"...":description);
			}else{
				holder.txt_xiaoxi.setText("[没有对故障进行描述]");
			}
			
			
			// The badge uses the unread shape only for exactly "待申报" and the read shape for any
			// other text. It is hidden when BXWXZT is missing or blank, and visibility is set both
			// ways because rows are reused.
			String status=info.get("BXWXZT") == null ? "" : info.get("BXWXZT").toString().trim();
			if (!TextUtils.isEmpty(status)) {
				if(status.equals("待申报".trim())){
					holder.txt_zhuangtai.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuangtai_noread_shape));
				}else{
					holder.txt_zhuangtai.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuangtai_read_shape));
				}
				holder.txt_zhuangtai.setText(status);
				holder.txt_zhuangtai.setVisibility(View.VISIBLE);
			} else {
				holder.txt_zhuangtai.setVisibility(View.GONE);
			}

			// Every key and value of the row map is copied into the shared intent as extras before
			// the detail screen opens with request 123; extras from earlier taps whose keys this
			// row lacks stay in the intent.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (info != null) {
						for (Map.Entry<String, String> temp : info.entrySet()) {
							intent.putExtra(temp.getKey(), temp.getValue());
						}
					}
					intent.setClass(BaoZhangActivity.this,
							BaoZhangDetail1Activity.class);
					startActivityForResult(intent, 123);

				}
			});

			return view;
		}

		class ViewHolder {
			TextView txt_renyuan;// 姓名
			TextView txt_shijian;// 时间
			TextView txt_xiaoxi;// 消息
			TextView txt_zhuangtai;// 状态
		}
	}
	@Override
	public void onReturn(View v) {
		onBackPressed();
	}
}
