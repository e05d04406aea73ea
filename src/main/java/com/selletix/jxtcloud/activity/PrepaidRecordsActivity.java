/*
 * Shows the paged payment records for the session's school and student in a pull-to-refresh list.
 * getData builds the request, and HttpUtils.getScrollData fills the items list inherited from
 * BaseActivity. mHandler then binds items to the adapter and stops the refresh indicators. The
 * search button opens SearchActivity in time-search mode.
 */
package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.adapter.PrepaidRecordsAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴费记录
 * 
 */
public class PrepaidRecordsActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView xListView;
	private String titleText;
	private PrepaidRecordsAdapter adapter;

	/**
	 * Message 1 means items holds the fetched rows. Every message hides the load dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showViewList(items);
				onLoad();
			}
			hideLoadDialog();
		}
	};

	private void initView() {
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
		titleText = getString(R.string.title_activity_prepaid_records);
		nav_center_tv.setText(titleText);

		nav_right_ll.setVisibility(View.VISIBLE);
		nav_right_ll.setBackgroundResource(R.drawable.search_selector);

		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepaid_records);

		initView();

		try {
			showLoadDialog();
			getData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		nav_right_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("searchType", "PREPAIDRECORDS_TYPE");
				params.put(SearchActivity.TIME_SEARCH_TYPE, true);
				BaseActivity.intentActivity(PrepaidRecordsActivity.this,
						SearchActivity.class, params);
			}
		});

	}

	/**
	 * true restarts at page 1 and empties items, while false moves to the next page, so three
	 * load-more calls after a refresh request pages 2, 3 and 4. page, pageSize and items come from
	 * BaseActivity.
	 */
	private void getData(boolean b) {
		if (b) {
			page = 1;
			items.clear();
		} else {
			++page;
		}
		Map<String, Object> map = new HashMap<String, Object>(10);
		map.put("pageIndex", page);
		map.put("pageSize", pageSize);
		map.put("school_id", Session.getSessionValue("school_id"));
		map.put("student_id", Session.getSessionValue("student_id"));
		HttpUtils.getScrollData(URLConfig.getChongzhiUrl(), map, items,
				mHandler);
	}

	/**
	 * The adapter is created on the first call and attached to the list. Every call, the first
	 * included, then passes rs to addItems.
	 */
	public void showViewList(List<Result> rs) {
		if (adapter == null) {
			adapter = new PrepaidRecordsAdapter(PrepaidRecordsActivity.this, rs);
			xListView.setAdapter(adapter);
		}
		adapter.addItems(rs);
	}

	@Override
	public void onReturn(View v) {
		onBackPressed();
	}

	@Override
	public void onRefresh() {
		// The dialog shows at once, and the fetch is posted through mHandler to start one second
		// later.
		showLoadDialog();
		// 延迟1秒
		mHandler.postDelayed(new Runnable() {
			public void run() {
				getData(true);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		showLoadDialog();
		// 延迟1秒
		mHandler.postDelayed(new Runnable() {
			public void run() {
				getData(false);
			}
		}, 1000);
	}

	/**
	 * Ends both the refresh and the load-more animations, whichever one started, and stamps the
	 * current time as the last refresh.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(Function.getDateFormatString(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
	}

}
