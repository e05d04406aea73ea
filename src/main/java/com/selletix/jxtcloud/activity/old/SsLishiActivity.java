/*
 * Shows one student's history of score entries, page by page, in a pull-to-refresh XListView.
 * onCreate reads the student's XSID and name from the Intent and starts the first load. getData,
 * onLoadMore and onRefresh each fetch on a worker thread and hand rows back through handler: first
 * a Runnable that changes items, then message 1, which redraws the list. items is also the list
 * the adapter shows, and it is changed through the handlers on the main thread. page holds the
 * last page number requested; onRefresh sets it back to 0 and onLoadMore moves it forward.
 */
package com.selletix.jxtcloud.activity.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SsLishiActivity extends BaseActivity implements XListView.IXListViewListener {
	
	private TextView nav_title;
	private Button myStudents_return_my;
	private MyListAdapter adapter;
	
	/**
	 * items and page belong to each copy of this screen; the counters are static, so they are
	 * shared by every open copy. onCreate resets items and page before the first load.
	 */
	private ArrayList<Result> items = new ArrayList<Result>();
	
	// 用于实现刷新或者加载的等待效果
	private Handler mHandler = new Handler();
	// 监听标识
	private static int start = 0;
	private static int refreshCnt = 0;
	// 页数
	private int page =0;
	private static int pageSize = 20;
	
	private XListView mListView;
	//标识刷新复用和重新加载
	private boolean isInit;
	String XMVVV;
	String XSID;
	private Handler handler;
	private Result r;
	
	private void initParam() {
		nav_title = (TextView) findViewById(R.id.my_students_nav_title);
		myStudents_return_my = (Button) findViewById(R.id.myStudents_return_my);
		mListView = (XListView) findViewById(R.id.my_students_xListView);
		mListView.setPullLoadEnable(true);
		// This registers the activity so the list's pull gestures call back into onRefresh and
		// onLoadMore.
		mListView.setXListViewListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ss_lishi);
		initParam();
		Intent intent = getIntent();
		
		String title = intent.getStringExtra("XMVVV");
		XSID = intent.getStringExtra("XSID");
		// If the XMVVV extra is missing, Java string concatenation makes the title "null(历史评分)".
		nav_title.setText(title+"(历史评分)");
		myStudents_return_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 刷新数据
		try {
			items.clear();
			page = 0;
			// items was just cleared, so this test is false and isInit ends true, which getData
			// needs before it will fetch anything.
			if (items != null && items.size() > 0) {
				isInit = false;
			} else {
				isInit = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The worker thread in getData sends message 1 here so that showViewList runs on the main
		// thread, and the pull indicators stop. hideLoadDialog runs for every message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					showViewList(items);
					onLoad();
				}
				hideLoadDialog();
				super.handleMessage(msg);
			}
		};
		initData();
	}
	/**
	 * The first call builds the adapter around the passed list and attaches it; later calls only
	 * reset the adapter's list reference. Every caller passes items, so the adapter keeps pointing
	 * at items, and onLoad's notifyDataSetChanged shows its current content.
	 */
	public void showViewList(List<Result> rs) {
		if (adapter == null) {
			adapter = new MyListAdapter(baseActivity, rs);
			mListView.setAdapter(adapter);
		}
		adapter.addItems(rs);
	}
	private void initData() {
		// The dialog shown here is hidden by handler, which hides it for every message it gets.
		showLoadDialog();
		new Thread(new Runnable(){
			@Override
			public void run() {
				getData();
			}
		}).start();
	}
	private void getData() {
		// When isInit is false, no request is made and no message is sent.
		if (isInit) {
			// refreshCnt counts loads since the last pull-down; onRefresh sets both counters back
			// to 0.
			start = ++refreshCnt;
			page++;
			final ArrayList<Result> rows = new ArrayList<Result>();
			try {
				// The URL asks for 10 rows per page; on the first load page has just gone from 0
				// to 1, so pageNum=1.
				String url = SzhxyURLConfig.PINGBI_LISHI_URL + "?XSID="+XSID+"&pageSize=10&pageNum="+page;
				String content = HttpUtils.sendGetRequest(url);
				r = Result.fromObject(content);
				// Only a reply with code "1" and a non-empty list yields rows. Otherwise rows
				// stays empty, and the Runnable below still clears items, so the list shows
				// nothing.
				if (r != null && r.getCode().equals("1") && r.getObject() != null && ((List)r.getObject()).size() > 0) {
					List l = (List)r.getObject();
					for (int i = 0; i < l.size(); i++) {
						Map m = (Map) l.get(i);
						// Each raw map is wrapped in a new Result with code "1" so the adapter can
						// read it back through getObject.
						Result rs = new Result();
						rs.setCode("1");
						rs.setObject(m);
						rows.add(rs);
					}
				}
				// post and sendMessage queue on the same handler in this order, so items is
				// replaced before message 1 calls showViewList.
				handler.post(new Runnable() {
					@Override
					public void run() {
						items.clear();
						items.addAll(rows);
					}
				});
				handler.sendMessage(handler.obtainMessage(1, r));
			} catch (Exception e) {
				e.printStackTrace();
				// On failure items is left as it was; message 1 still stops the pull indicators
				// and hides the dialog.
				handler.sendEmptyMessage(1);
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	// 自定义适配器
	class MyListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private Context context;
		private List<Result> items;

		public MyListAdapter(Context context, List<Result> items) {
			this.items = items;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		public void addItems(List<Result> item) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ss_lishi_pingfen_item, null);
				holder = new ViewHolder();
				holder.lishipingfen_renyuan_shijian = (TextView) convertView
						.findViewById(R.id.lishipingfen_renyuan_shijian);
				holder.lishipingfen_leixing = (TextView) convertView.findViewById(R.id.lishipingfen_leixing);
				holder.lishipingfen_guize_leixing = (TextView) convertView.findViewById(R.id.lishipingfen_guize_leixing);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row's object must be a Map of strings; getData and onLoadMore store the raw
			// server maps here.
			Map<String, String> r = (Map<String, String>) items.get(position).getObject();
		
			// Two tabs separate the values; a missing key shows as the text "null".
			holder.lishipingfen_guize_leixing.setText(r.get("GZMCV")+"\t\t"+r.get("FZXX"));
			holder.lishipingfen_renyuan_shijian.setText(r.get("DFR")+"\t\t"+r.get("RQXX"));
			holder.lishipingfen_leixing.setText(r.get("GZLX"));
			String GZLX = r.get("GZLX");
			// Only the exact text "扣分项" gets the red background; any other value, null included,
			// gets the normal shape. Both branches set a background because recycled rows would
			// otherwise keep the previous one.
			if(GZLX!=null && GZLX.equals("扣分项")){
				holder.lishipingfen_leixing.setBackgroundResource(R.drawable.show_statue_red_shape);
			} else {
				holder.lishipingfen_leixing.setBackgroundResource(R.drawable.show_statue_shape);
			}
			return convertView;
		}
		class ViewHolder {
			TextView lishipingfen_renyuan_shijian;
			TextView lishipingfen_leixing;
			TextView lishipingfen_guize_leixing;
		}
	}
	@Override
	public void onRefresh() {
		showLoadDialog();
		// Runs on mHandler after a 2 second delay. It resets the paging state and reloads page 1 on
		// a worker thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Paging starts again so the reload asks for pageNum=1.
				page = 0;
				start = 0;
				refreshCnt = 0;
				items.clear();
				// The adapter is null if no load has finished yet; otherwise the emptied list is
				// shown at once.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Without this flag getData would skip the fetch.
				isInit = true;
				initData();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		showLoadDialog();
		// Unlike getData, this appends the next page to items without clearing, so rows build up
		// across pulls. The request runs on a worker thread; message 1 redraws.
		new Thread(new Runnable() {
			@Override
			public void run() {
				start = ++refreshCnt;
				// page continues from the last request: after the first load page is 1, so the
				// first pull-up asks for pageNum=2.
				page++;
				final ArrayList<Result> rows = new ArrayList<Result>();
				try {
					String url = SzhxyURLConfig.PINGBI_LISHI_URL + "?XSID="+XSID+"&pageSize=10&pageNum="+page;
					String content = HttpUtils.sendGetRequest(url);
					r = Result.fromObject(content);
				} catch (Exception e) {
					// With r null, rows stays empty and items is not changed, but the redraw
					// message is still sent.
					r = null;
					e.printStackTrace();
				}
				if (r != null && r.getCode().equals("1") && r.getObject() != null && ((List)r.getObject()).size() > 0) {
					List l = (List)r.getObject();
					for (int i = 0; i < l.size(); i++) {
						Map m = (Map) l.get(i);
						Result rs = new Result();
						rs.setCode("1");
						rs.setObject(m);
						rows.add(rs);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						items.addAll(rows);
					}
				});
				handler.sendMessage(handler.obtainMessage(1, r));
			}
		}).start();
	}
	/**
	 * This ends both the refresh and the load-more states, whichever pull started the request.
	 * adapter is non-null here because handler calls showViewList just before onLoad.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("加载中...");
		adapter.notifyDataSetChanged();
	}
}
