/*
 * Searches repair reports by keyword, pages through the results and opens a report's details. The
 * search button, a keyword chip, pull-to-refresh and a return from the details screen all call
 * search with isInit true, which restarts at page 1; load-more passes false to ask for the next
 * page. search stores the flag and posts the request, and mHandler reads that flag when the
 * response arrives. On a new search it clears items and builds a new adapter; on a further page it
 * rolls the page back if nothing was added and notifies the existing adapter. The adapter shares
 * the items list, so appended rows show without being copied.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaozhangSearchActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private LinearLayout keywork_ll;// 关键词布局
	private TextView daishenbao_tv, weichuli_tv, yichuli_tv, yipingjia_tv;// 关键词
	private EditText notice_title;// 搜索的输入框
	private Button tz_item_return_btn, search_btn;// 返回/搜索按钮
	private XListView xListView;// 搜索好了的ListView
	private TextView renmen_tv;// 布局后面的“人们都搜索的什么”
	private BaseAdapter adapter;
	/**
	 * Read by mHandler when a response arrives, so it always reflects the most recent search call.
	 */
	private boolean isInit;// 是否为新的搜索（需清空旧数据）
	/**
	 * The page number and results belong to this instance, so a reopened screen starts empty.
	 */
	private static int start = 0;
	private static int refreshCnt = 0;

	private int page = 0;
	/**
	 * Sent as pageSize with every request.
	 */
	private static int pageSize = 15;// 每页显示15条数据
	/**
	 * Shared by reference with BaoZhangSearchAdapter, so clearing or appending here changes what
	 * the adapter shows.
	 */
	private ArrayList<Result> items = new ArrayList<Result>();
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only what 1 is handled, the value passed to HttpUtils.getDataResult in search; the
			// loading dialog is hidden for any message.
			if (msg.what == 1) {
				int sizeBefore = items.size();
				try {
					if (isInit) {
						items.clear();
					}
					Result result = (Result) msg.obj;
					if (result != null) {
						if (result.getCode().equals("1")) {
							if (result.getObject() != null) {
								if (((List<?>) result.getObject()).size() > 0) {
									List<Map<String, String>> l = (List<Map<String, String>>) result
											.getObject();
									for (int i = 0; i < l.size(); i++) {
										Map<String, String> temp = l.get(i);
										// Each row map is wrapped in its own Result with code "1"
										// so the adapter can read it through getObject; an
										// exception while parsing is only printed and keeps the
										// rows already added.
										Result res = new Result();
										res.setCode("1");
										res.setObject(temp);
										items.add(res);
									}
								}
							}

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// A load-more that added no rows gives its page number back for the next attempt.
				if (!isInit && items.size() == sizeBefore) {
					page -= 1;
				}
				// After a load-more that added nothing, the earlier rows still count, so the list
				// stays visible with the completion toast; only an empty list brings back the
				// keyword panel.
				if (items != null && items.size() > 0) {
					isShowxListView(true);
					ToastUtil.msg(0,"搜索完成");
				} else {
					isShowxListView(false);
					ToastUtil.msg(R.drawable.no_data,"找不到您要的数据,请重新输入");
				}
				// A new search builds a new adapter; a further page is shown by the one it has.
				if (isInit || adapter == null) {
					adapter = new BaoZhangSearchAdapter(
							BaozhangSearchActivity.this, items);
					xListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			hideLoadDialog();
		};
	};

	private void initView() {
		tz_item_return_btn = (Button) findViewById(R.id.tz_item_return_btn);
		search_btn = (Button) findViewById(R.id.search_btn);
		keywork_ll = (LinearLayout) findViewById(R.id.keywork_ll);
		daishenbao_tv = (TextView) findViewById(R.id.daishenbao_tv);
		weichuli_tv = (TextView) findViewById(R.id.weichuli_tv);
		yichuli_tv = (TextView) findViewById(R.id.yichuli_tv);
		yipingjia_tv = (TextView) findViewById(R.id.yipingjia_tv);
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(BaozhangSearchActivity.this);
		notice_title = (EditText) findViewById(R.id.notice_title);

		renmen_tv = (TextView) findViewById(R.id.renmen_tv);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baozhang_search);
		initView();
		tz_item_return_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BaozhangSearchActivity.this.onBackPressed();
			}
		});
		// The four keyword chips share one listener class, which branches on the view id.
		daishenbao_tv.setOnClickListener(new TextViewListenner());
		weichuli_tv.setOnClickListener(new TextViewListenner());
		yichuli_tv.setOnClickListener(new TextViewListenner());
		yipingjia_tv.setOnClickListener(new TextViewListenner());
		// 搜索按钮
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String key = notice_title.getText().toString().trim();
				// Blank input sends no request and only shows a prompt.
				if (TextUtils.isEmpty(key)) {
					ToastUtil.msg("请输入关键字");
					return;
				}
				search(key, true);
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	//点击关键词，填入输入框并直接搜索
	class TextViewListenner implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.daishenbao_tv:
				String daishenbao = daishenbao_tv.getText().toString().trim();
				notice_title.setText(daishenbao);
				search(daishenbao, true);
				break;
			case R.id.weichuli_tv:
				String weichuli = weichuli_tv.getText().toString().trim();
				notice_title.setText(weichuli);
				search(weichuli, true);
				break;
			case R.id.yichuli_tv:
				String yichuli = yichuli_tv.getText().toString().trim();
				notice_title.setText(yichuli);
				search(yichuli, true);
				break;
			case R.id.yipingjia_tv:
				String yipingjia = yipingjia_tv.getText().toString().trim();
				notice_title.setText(yipingjia);
				search(yipingjia, true);
				break;
			}
		}

	}

	class BaoZhangSearchAdapter extends BaseAdapter {
		private List<Result> items;
		private LayoutInflater inflater;

		public BaoZhangSearchAdapter(Context mContext, List<Result> items) {
			this.items = items;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void addItems(List<Result> items) {
			this.items = items;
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

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			final Map<String, String> row = (Map<String, String>) items
					.get(position).getObject();
			if (view == null) {
				view = inflater.inflate(R.layout.baozhang_item, null);
				holder = new ViewHolder();

				holder.txt_renyuan = (TextView) view
						.findViewById(R.id.txt_renyuan);
				holder.txt_shijian = (TextView) view
						.findViewById(R.id.txt_shijian);
				holder.txt_xiaoxi = (TextView) view
						.findViewById(R.id.txt_xiaoxi);
				holder.txt_zhuangtai = (TextView) view
						.findViewById(R.id.txt_zhuangtai);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.txt_renyuan.setText(row.get("BXYHMC"));
			holder.txt_shijian.setText(row
					.get("BXSJ"));
			// Descriptions longer than 10 characters are cut to the first 10 plus "...", so a
			// 12-character text shows its first 10 followed by "...". A null or blank description
			// shows the placeholder instead.
			if (row.get("BXGZMS") != null && !TextUtils.isEmpty(row.get(
					"BXGZMS").toString().trim())) {
				holder.txt_xiaoxi
						.setText((row.get("BXGZMS")
								.toString().trim()).length() > 10 ? (row.get(
								"BXGZMS").toString().trim())
								.substring(0, 10) + "..."
								: row.get("BXGZMS").toString().trim());
			} else {
				holder.txt_xiaoxi.setText("[没有对故障进行描述]");
			}
			String zhuangtai = row.get("BXWXZT") == null ? "" : row.get("BXWXZT").toString().trim();
			// The status "待申报" gets the unread shape and any other non-empty status gets the read
			// shape; a missing or empty status hides the label.
			if (!TextUtils.isEmpty(zhuangtai)) {
				if (zhuangtai.equals("待申报".trim())) {
					holder.txt_zhuangtai.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.zhuangtai_noread_shape));
				} else {
					holder.txt_zhuangtai.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.zhuangtai_read_shape));
				}
				holder.txt_zhuangtai.setText(zhuangtai);
				holder.txt_zhuangtai.setVisibility(View.VISIBLE);
			} else {
				holder.txt_zhuangtai.setVisibility(View.GONE);
			}

			// The whole row map goes to the details screen as extras. Request code 123 lets
			// onActivityResult run the search again when that screen answers with 123.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					if (row != null) {
						for (Map.Entry<String, String> entry : row
								.entrySet()) {
							i.putExtra(entry.getKey(), entry.getValue());
						}
					}
					i.setClass(BaozhangSearchActivity.this,
							BaoZhangDetail1Activity.class);
					startActivityForResult(i, 123);
				}
			});
			return view;
		}

		class ViewHolder {
			TextView txt_renyuan;
			TextView txt_shijian;
			TextView txt_xiaoxi;
			TextView txt_zhuangtai;

		}

	}

	/**
	 * true shows the results and hides the keyword panel and its caption; false does the reverse.
	 */
	private void isShowxListView(boolean b) {
		if (b) {
			xListView.setVisibility(View.VISIBLE);
			keywork_ll.setVisibility(View.GONE);
			renmen_tv.setVisibility(View.GONE);
		} else {
			xListView.setVisibility(View.GONE);
			keywork_ll.setVisibility(View.VISIBLE);
			renmen_tv.setVisibility(View.VISIBLE);
		}

	}

	private void search(String value, boolean isInit) {
		showLoadDialog();
		this.isInit = isInit;
		// Example: a new search sets page to 0, then to 1; two load-mores ask for pages 2 and 3.
		// If page 3 adds no rows, mHandler drops page back to 2, so the next load-more asks for
		// page 3 again.
		if (isInit)
			page = 0;
		page++;
		String requestURL = SzhxyURLConfig.BAOZHANG_SEARCH_URL;
		Map<String, Object> params = new HashMap<String, Object>(10);
		// Every request carries the session's user_code as USER_CODE.
		params.put("USER_CODE", Session.getSessionValue("user_code"));
		params.put("keyword", value);
		params.put("pageSize", pageSize);
		params.put("pageNum", page);
		HttpUtils.getDataResult(requestURL, params, mHandler, 1);
	}
	
	@Override
	public void onActivityResult(int RequestCode, int ResultCode, Intent data) {
		// Only a details screen answering with 123 starts a fresh search from page 1 with the
		// box's current text; a blank box leaves the list as it is.
		if (RequestCode == 123 && ResultCode == 123) {
			String notice_value = notice_title.getText().toString().trim();
			if (!TextUtils.isEmpty(notice_value)) {
				search(notice_value, true);
			}
		}
	}

	@Override
	public void onRefresh() {
		String keyword = notice_title.getText().toString().trim();
		// A blank keyword sends nothing and only stops the pull indicators.
		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.msg("请输入关键字");
			onLoad();
			return;
		}
		search(keyword, true);
		// The indicators stop right after the request is sent, not when its response arrives; the
		// loading dialog covers the wait.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		String keyword = notice_title.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.msg("请输入关键字");
			onLoad();
			return;
		}
		// false keeps the rows already shown and moves on to the next page.
		search(keyword, false);
		onLoad();
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// The refresh-time label is set to a fixed loading text rather than to a time.
		xListView.setRefreshTime("加载中...");
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
