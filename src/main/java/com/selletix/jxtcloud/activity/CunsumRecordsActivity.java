/*
 * Lists the signed-in student's consumption records page by page and opens a search screen from
 * the right navigation button. getData builds the paging request from the page counter plus
 * school_id and student_id read from Session. It then passes the shared items list and mHandler to
 * HttpUtils.getScrollData. mHandler renders items and stops the refresh indicators when it
 * receives what == 1. Pull-to-refresh reloads page 1 and load-more asks for the next page, each
 * after a one-second delay.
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
import com.selletix.jxtcloud.adapter.CunsumRecordsAdapter;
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
 * 消费记录
 * @package com.selletix.jxtcloud.activity
 */
public class CunsumRecordsActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private XListView xListView;	
	
	private CunsumRecordsAdapter adapter;
	
	private String titleText;
	
	/**
	 * Any message closes the loading dialog, but only what == 1 renders the list.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showViewList(items);
				onLoad();
			}
			hideLoadDialog();
		};
	};
	
	private void initView(){
		this.nav_left_ll = (LinearLayout) this.findViewById(R.id.nav_left_ll);
		this.nav_left_tv = (TextView) this.findViewById(R.id.nav_left_tv);
		this.nav_center_tv = (TextView) this.findViewById(R.id.nav_center_tv);
		this.nav_right_ll = (LinearLayout) this.findViewById(R.id.nav_right_ll);
		this.nav_right_tv = (TextView) this.findViewById(R.id.nav_right_tv);
		
		this.titleText = getString(R.string.title_activity_cunsum_records);
		this.nav_center_tv.setText(titleText);
		
		// The right button is made visible and given the search icon so it can open the search
		// screen.
		this.nav_right_ll.setVisibility(View.VISIBLE);
		this.nav_right_ll.setBackgroundResource(R.drawable.search_selector);
		
		this.xListView = (XListView) this.findViewById(R.id.xListView);
		this.xListView.setXListViewListener(this);
		this.xListView.setPullRefreshEnable(true);
		this.xListView.setPullLoadEnable(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cunsum_records);
		
		initView();
		
		try {
			this.showLoadDialog();
			this.getData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//图片点击事件，搜索
		this.nav_right_ll.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<String, Object>();
				// searchType and the TIME_SEARCH_TYPE flag travel to SearchActivity through
				// intentActivity as extras.
				map.put("searchType", "CUNSUMRECORDS_TYPE");
				map.put(SearchActivity.TIME_SEARCH_TYPE, true);
				intentActivity(CunsumRecordsActivity.this, SearchActivity.class, map);
			}
		});
	}
	
	private void getData(boolean isInit) {
		
		// A reset restarts at page 1 and clears items; otherwise the next page is requested, e.g.
		// page 2 after the first load-more.
		if (isInit) {
			page = 1;
			items.clear();
		}
		else {
			page++;
		}

		Map<String, Object> params = new HashMap<String, Object>(10);
		params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        // Both ids come from the session, so the request is scoped to the current student and
        // school.
        params.put("school_id", Session.getSessionValue("school_id"));
        params.put("student_id", Session.getSessionValue("student_id"));
		
        HttpUtils.getScrollData(URLConfig.getXiaofeiUrl(), params, items, mHandler);
	}
	
	public void showViewList(List<Result> rs){
		// The adapter is created once and reused; later renders append through addItems.
		if (adapter == null) { 
			adapter = new CunsumRecordsAdapter(this, rs);
			xListView.setAdapter(adapter);
		}
		adapter.addItems(rs);
	}
	
	@Override
	public void onReturn(View v) {
		// The return button behaves like the system back key.
		onBackPressed();
	}
	
	@Override
	public void onRefresh() {
		showLoadDialog();
		// Reload waits one second on mHandler before the request starts.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData(true);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		showLoadDialog();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData(false);
			}
		}, 1000);
	}
	
	private void onLoad(){
		// Both indicators are stopped because refresh and load-more share this one completion
		// path.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}
}
