/*
 * Shows a paged list of people for the session's user_code in an XListView, and each row opens
 * SsLishiActivity for its XSID. onCreate inflates the view and starts the first load on a worker
 * thread; onRefresh and onLoadMore also fetch on worker threads. Each fetch parses the reply into
 * Result rows and posts a runnable that puts them into the static items list and redraws. It then
 * sends message 1 to hide the load dialog and, for pulls, 1222 to stop the pull indicators. Paging
 * counters and items are static and shared by all instances, while the adapter and result belong
 * to each instance.
 */
package com.selletix.jxtcloud.fragment;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseFragment;
import com.selletix.jxtcloud.activity.old.SsLishiActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PingbiFragmentPerson extends BaseFragment implements XListView.IXListViewListener {
	
	public static final int SET_NEWSLIST = 0;
	private View contentView;
	private Activity activity;
	private static int start = 0;
	private Result result;
	private boolean isInit;

	private XListView mListView;
	private BaseAdapter adapter;
	/**
	 * Written only on the main thread, in onCreate, the delayed refresh and posted runnables. The
	 * adapter keeps a reference to this same list.
	 */
	private static ArrayList<Result> items = new ArrayList<Result>();
	private static int refreshCnt = 0;
	private static int page = 0;
	private static int pageSize = 20;

	/**
	 * The adapter is built on the first call. Every call then hands it the list again and redraws.
	 */
	public void showViewList(List<Result> news) {
		if (adapter == null) {
			adapter = new MyListAdapter(activity, news);
			mListView.setAdapter(adapter);
		}
		((MyListAdapter) adapter).addItems(news);
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return contentView;
	}

	public void setContentView(int layoutResID) {
		if (contentView == null) {
			contentView = LinearLayout.inflate(getActivity(), layoutResID, null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// initView must come first, because the load started by init ends in showViewList, which
		// uses mListView.
		init();
	}

	private void initView() {
		setContentView(R.layout.pingbi_fragment_sushe);
		mListView = (XListView) contentView.findViewById(R.id.library_recommend_xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}

	private void init() {
		try {
			items.clear();
			page = 0;
			// items was cleared just above, so this check always sets isInit to true.
			if (items != null && items.size() > 0) {
				isInit = false;
			} else {
				isInit = true;
			}
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		showLoadDialog();
		// The request runs off the main thread, and getData posts back to handler for all view
		// work.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getData();
			}
		}).start();
	}

	private void getData() {
		// With isInit false nothing is fetched and no message is sent.
		if (isInit) {
			start = ++refreshCnt;
			page += 1;
			final ArrayList<Result> rows = new ArrayList<Result>();
			try {
				// The user code is URL-encoded as UTF-8 and the page size sent is 10, so page 2
				// requests pageSize=10&pageNum=2.
				String urlStr = SzhxyURLConfig.PINGBI_PSERSON_URL
						+ "?USER_CODE="
						+ URLEncoder.encode(
								(String) Session.getSessionValue("user_code"),
								"utf-8") + "&pageSize=" + 10 + "&pageNum="
						+ page;
				String jsonStr = HttpUtils.sendGetRequest(urlStr);
				result = Result.fromObject(jsonStr);
				// Only code "1" with a non-empty list yields rows. Each map is wrapped in a new
				// Result with code "1" so the adapter can read it back through getObject.
				if (result != null && result.getCode().equals("1")) {
					if (result.getObject() != null
							&& ((List) result.getObject()).size() > 0) {
						List list = ((List) result.getObject());
						for (int i = 0; i < list.size(); i++) {
							Map<String, String> item = (Map<String, String>) list
									.get(i);
							// This local Result shadows the field, so the field keeps the parsed
							// reply that message 1 carries.
							Result result = new Result();
							result.setCode("1");
							result.setObject(item);
							rows.add(result);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The shared list is replaced on the main thread and the adapter is told at once.
			handler.post(new Runnable() {
				@Override
				public void run() {
					items.clear();
					items.addAll(rows);
					showViewList(items);
				}
			});
			// Sent even when the code is not "1" or the request fails, so the dialog is hidden and
			// the current list (possibly empty) is shown.
			handler.sendMessage(handler.obtainMessage(1, result));
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 is accepted but does nothing.
			case SET_NEWSLIST:
				break;
			case 1:
				showViewList(items);
				hideLoadDialog();
				break;
			case 1222:
				// Ends the pull animations. onLoad needs the adapter, which the runnable posted
				// before this message has already created.
				onLoad();
				break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// The activity is kept for the adapter's inflater and for starting SsLishiActivity from
		// row clicks.
		this.activity = activity;
		super.onAttach(activity);
	}

	class MyListAdapter extends BaseAdapter {

		private List<Result> items;
		private LayoutInflater inflater;

		public MyListAdapter(Context context, List<Result> items) {
			super();
			this.items = items;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void addItems(List<Result> item) {
			// Replaces the backing list rather than appending to it. The fragment always passes
			// the static items, so it stays the same list.
			this.items = item;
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ss_personpaihang_item, null);
				holder = new ViewHolder();

				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.textView3 = (TextView) convertView
						.findViewById(R.id.textView3);
				holder.textView4 = (TextView) convertView
						.findViewById(R.id.textView4);

				holder.lishi_ll = (LinearLayout) convertView
						.findViewById(R.id.lishi_ll);

				holder.sushe_lishi = (Button) convertView
						.findViewById(R.id.sushe_lishi);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each row's object is the Map wrapped in getData or onLoadMore.
			Map<String, String> item = (Map<String, String>) items.get(position).getObject();

			holder.textView1.setText(item.get("RN"));
			
			// For example, XMVVV "Ann" and XHVVV "07" show as Ann(07).
			holder.textView2.setText(item.get("XMVVV") + "(" + item.get("XHVVV")
					+ ")");
			
			String szbj = item.get("SZBJ");
			
			// textView3 is shown only when SZBJ, trimmed, equals "是"; a null or empty value hides
			// it.
			if(!TextUtils.isEmpty(szbj) && szbj.trim().equals("是".trim()))
			{
				holder.textView3.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.textView3.setVisibility(View.GONE);
			}
			holder.textView4.setText(item.get("FZXX"));

			// New listeners are set on every bind, so a recycled row opens the entry for its
			// current position.
			holder.lishi_ll.setOnClickListener(new ItemClickListener(item.get("XSID"), item.get("XMVVV")));
			holder.sushe_lishi.setOnClickListener(new ItemClickListener(item.get("XSID"), item.get("XMVVV")));

			return convertView;
		}

		class ViewHolder {

			TextView textView1;
			TextView textView2;
			TextView textView3;
			TextView textView4;

			LinearLayout lishi_ll;

			Button sushe_lishi;
		}
	}

	class ItemClickListener implements View.OnClickListener {
		private String XSID;
		private String studentName;

		public ItemClickListener(String xsid, String MC) {
			XSID = xsid;
			studentName = MC;
		}

		public ItemClickListener() {
		}

		@Override
		public void onClick(View v) {

			// Opens SsLishiActivity through the attached activity, passing the row's XSID and
			// XMVVV.
			Intent i = new Intent(activity, SsLishiActivity.class);
			i.putExtra("XSID", XSID);
			i.putExtra("XMVVV", studentName);
			activity.startActivity(i);
		}
	}
	
	@Override
	public void onRefresh() {
		// After 2000 ms on the main thread, the counters and the list are reset and isInit is set,
		// so getData on the new thread fetches page 1.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 0;
				start = 0;
				refreshCnt = 0;
				items.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				isInit = true;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							getData();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Sent after getData's own message 1, so the pull stops after the list is
						// redrawn.
						handler.sendMessage(handler.obtainMessage(1222));
					}
				}).start();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// The request runs on a worker thread; messages 1 and 1222 redraw and end the pull.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Page numbers continue from the last fetch; after the first load of page 1, this
				// asks for page 2.
				start = ++refreshCnt;
				page += 1;
				
				try {
					String urlStr = SzhxyURLConfig.PINGBI_PSERSON_URL
							+ "?USER_CODE="
							+ URLEncoder.encode(
									(String) Session.getSessionValue("user_code"),
									"utf-8") + "&pageSize=" + 10 + "&pageNum="
							+ page;
					String jsonStr = HttpUtils.sendGetRequest(urlStr);
					result = Result.fromObject(jsonStr);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed request leaves result null, so no rows are added, but messages 1
					// and 1222 still go out.
					result = null;
				}
				
				final ArrayList<Result> rows = new ArrayList<Result>();
				if (result != null && result.getCode().equals("1")) {
					if (result.getObject() != null
							&& ((List) result.getObject()).size() > 0) {
						List list = ((List) result.getObject());
						for (int i = 0; i < list.size(); i++) {
							Map<String, String> item = (Map<String, String>) list
									.get(i);
							Result result = new Result();
							result.setCode("1");
							result.setObject(item);
							rows.add(result);
						}
					}
				}
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Rows are appended here, unlike getData, which replaces the list.
						items.addAll(rows);
						showViewList(items);
					}
				});
				handler.sendMessage(handler.obtainMessage(1));
				handler.sendMessage(handler.obtainMessage(1222));
			}
		}).start();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The header's time text is set to the fixed string "加载中..." rather than a time.
		mListView.setRefreshTime("加载中...");
		adapter.notifyDataSetChanged();
	}
	
}
