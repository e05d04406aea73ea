/*
 * Shows the current user's sent notices in a paged pull-to-refresh list, with read and unread
 * counts per notice. getData sets the page and passes the URL, the query parameters, items and
 * mHandler to HttpUtils.getScrollData. A message with what 1 makes mHandler render items and stop
 * the list indicators. Tapping a count opens SendNoticeReadDetailActivity, and a result of 1 from
 * it reloads the list from page 1.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.adapter.base.ViewHolder;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.JxtCloudURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发出通知 通知阅读情况Activity
 */
public class SendNoticeActivity extends BaseActivity implements
		XListView.IXListViewListener {
	// 列表组件
	private XListView xListView;
	// 适配器
	private CommonAdapter<Result> adapter;

	// 初始化
	private void initView() {
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
		xListView = (XListView) findViewById(R.id.xListView);
		// 默认设置下拉刷新和上拉加载可用
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_notice);
		initView();
		nav_center_tv.setText("发出通知");
		try {
			// mHandler hides this dialog whatever message arrives.
			showLoadDialog();
			getData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getData(boolean isInit) {
		// true restarts at page 1 with an empty items list; false advances one page. Example: the
		// first load and then two load-more pulls request pageIndex 1, 2 and 3.
		if (isInit) {
			page = 1;
			items.clear();
		} else {
			page++;
		}
		// 查询参数集合
		Map<String, Object> params = new HashMap<String, Object>(10);
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("school_id", Session.getSessionValue("school_id"));
		params.put("user_id", Session.getSessionValue("user_id"));
		// 列表数据处理
		HttpUtils.getScrollData(JxtCloudURLConfig.getSendNoticeList(), params, items, mHandler);
	}

	// 获取数据Handler处理
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only what 1 renders the list and resets the refresh and load indicators; any message
			// closes the dialog.
			if (msg.what == 1) {
				showViewList(items);
				onLoad();
			}
			hideLoadDialog();
		}
	};

	// 界面显示处理
	@SuppressWarnings("unchecked")
	public void showViewList(List<Result> results) {
		// 1. 准备数据
		if (adapter == null) {
			// The adapter is created once, on the first call, with that call's list. Every call,
			// the first included, then passes results to addItems.
			adapter = new CommonAdapter<Result>(this, results,
					R.layout.send_notice_item) {
				@Override
				public void convert(ViewHolder helper, Result item) {
					Map<String,String> map = null;
					if(item!=null){
						// Each row's Result holds a String map. A null item or an empty map leaves
						// the row's texts unset by this method.
						map = (Map<String, String>)item.getObject();
					}
					if (map!=null && map.size() > 0) {
						helper.setText(R.id.textView1, map.get("msg_content"));
						helper.setText(R.id.textView2, map.get("create_date"));
						helper.setText(R.id.textView3, "已读("+ map.get("yesRead") + ")人");
						helper.setText(R.id.textView4, "未读("+ map.get("noRead") + ")人");
						final Map<String,String> itemMap = map;
						// Both counts open the detail screen with this row's msg_id and request
						// code 1. The read count passes YES_READ_TYPE and the unread count passes
						// NO_READ_TYPE.
						helper.getView(R.id.textView3).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Map<String,String> extras = new HashMap<String,String>();
								extras.put("type", "YES_READ_TYPE");
								extras.put("msg_id", itemMap.get("msg_id"));
								intentActivityForResult(SendNoticeReadDetailActivity.class, extras, 1);
							}
						});
						helper.getView(R.id.textView4).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Map<String,String> extras = new HashMap<String,String>();
								extras.put("type", "NO_READ_TYPE");
								extras.put("msg_id", itemMap.get("msg_id"));
								intentActivityForResult(SendNoticeReadDetailActivity.class, extras, 1);
							}
						});
					}
				}
			};
			xListView.setAdapter(adapter);
		}
		adapter.addItems(results);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// 返回按钮事件处理
	@Override
	public void onReturn(View v) {
		onBackPressed();
	}

	@Override
	public void onRefresh() {
		showLoadDialog();
		// The reload runs 1000 ms later on the main thread through mHandler; onLoadMore uses the
		// same delay.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData(true);
			}
		}, 1 * 1000);
	}

	@Override
	public void onLoadMore() {
		showLoadDialog();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData(false);
			}
		}, (long) (1 * 1000));
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// The refresh label shows the current time as yyyy-MM-dd HH:mm:ss.
		xListView.setRefreshTime(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//刷新界面
		if(requestCode==1&&resultCode==1){
			showLoadDialog();
			getData(true);
		}
	}

}
