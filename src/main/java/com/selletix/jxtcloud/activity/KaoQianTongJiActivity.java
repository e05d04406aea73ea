/*
 * Shows a paged, pull-to-refresh list of class attendance summaries. getData posts the page
 * request, and the reply arrives at mHandler as message 111, which passes the rows to showViewList
 * and then calls onLoad to stop the list indicators. A refresh goes back to page 1 and sets
 * refreshing, so the next non-empty result replaces items; load-more appends. Tapping a row opens
 * BanJiKaoQianTongJiActivity with that row's map.
 */
package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.JxtCloudURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KaoQianTongJiActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Row maps exactly as the server returned them. The adapter reads them by position, and a
	 * tapped row's map is passed on to the summary screen.
	 */
	public List<Map<String, Object> > items = new ArrayList<Map<String, Object>>();
	//ListView
	public LayoutInflater inflater;
	public XListView xListView;//界面
	public BaseAdapter adapter;
	/**
	 * Set by getData and cleared only when a non-empty page arrives in showViewList.
	 */
	private boolean refreshing;
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.public_listview_activity);
		inflater = LayoutInflater.from(KaoQianTongJiActivity.this);
		initView();
		getData(true);
	}
	//初始化界面
	private void initView(){
		nav_left_ll=(LinearLayout)findViewById(R.id.nav_left_ll);
		nav_center_tv=(TextView)findViewById(R.id.nav_center_tv);
		nav_right_ll=(LinearLayout)findViewById(R.id.nav_right_ll);
		xListView = (XListView)findViewById(R.id.xListView);		
		xListView.setXListViewListener(KaoQianTongJiActivity.this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					// The list position is shifted down by one, so position 1 maps to
					// items.get(0). An out-of-range position throws, the exception is swallowed,
					// and nothing opens.
					intentActivity(KaoQianTongJiActivity.this, BanJiKaoQianTongJiActivity.class, items.get(arg2 - 1));
				} catch (Exception e) {}
			}
		});
		nav_center_tv.setText("班级考勤统计");
	}
	//获取数据
	public void getData(boolean isInit) {
		// A refresh restarts at page 1 and replaces items when its rows arrive; load-more asks for
		// the next page and appends to it. page and pageSize are inherited fields.
		refreshing = isInit;
		if(isInit) {
			page = 1;
		}else {
			page += 1;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// Page numbers start at 1. A refresh sends 1, and each load-more sends the next number: 2,
		// 3 and so on.
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("school_id", Session.getSessionValue("school_id"));
		params.put("user_id", Session.getSessionValue("user_id"));
		HttpUtils.getDataResult(JxtCloudURLConfig.getBanjiKaoqinTongjiList(), params, mHandler, 111);
	}
	//显示数据
	public void showViewList(List<Map<String, Object> > data) {
		// A null or empty result leaves items untouched, so an empty refresh keeps the rows
		// already shown.
		if(data != null && data.size() > 0) {
			if(refreshing) {
				items.clear();
				refreshing = false;
			}
			items.addAll(data);
		}
		// The adapter is created on the first response and attached once. Later calls only notify
		// it of changes.
		if(adapter==null){
			adapter = new BaseAdapter(){
				@Override
				public View getView(int arg0, View arg1, ViewGroup arg2) {
					KaoQianHolder k = null;
					View v;
					// A recycled row reuses the holder stored in its tag, so the layout is
					// inflated only for new rows.
					if(arg1==null){
						k = new KaoQianHolder();
						v = inflater.inflate(R.layout.item_2text, null);
						k.title = (TextView) v.findViewById(R.id.textView1);
						k.createTime = (TextView) v.findViewById(R.id.textView2);
						v.setTag(k);
					}else{
						v = arg1;
						k = (KaoQianHolder) v.getTag();
					}
					k.createTime.setText(items.get(arg0).get("sk_date") == null ? "" : items.get(arg0).get("sk_date").toString());
					// If bjmcv is "A" and tgname is "B", the title is "A B". If bjmcv is missing
					// it is just "B". The space is added only after a present bjmcv.
					String title = (items.get(arg0).get("bjmcv") == null ? "" : items.get(arg0).get("bjmcv").toString() + " ") 
							+ (items.get(arg0).get("tgname") == null ? "" : items.get(arg0).get("tgname").toString());
					k.title.setText(title);
					return v;
				}
				@Override
				public long getItemId(int arg0) {
					return arg0;
				}
				@Override
				public Object getItem(int arg0) {
					return items.get(arg0);
				}
				@Override
				public int getCount() {
					return items.size();
				}	
			};
			xListView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
	//返回
	@Override
	public void onReturn(View v) {
		onBackPressed();
	}
	//下拉刷新数据
	@Override
	public void onRefresh() {
		showLoadDialog();
		// The request is delayed one second and runs on mHandler's thread. The load dialog is
		// hidden when the response message arrives.
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				getData(true);}}, 1000);
	}
	//加载更多数据
	@Override
	public void onLoadMore() {
		showLoadDialog();
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				getData(false);}}, 1000);
	}
	//加载完成
	public void onLoad() {
		// Both indicators are stopped, whichever gesture started the load.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(Function.getDateFormatString(new Date(), 
				"yyyy-MM-dd HH:mm:ss"));
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	//获取数据的回调接口
	public Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if(msg.what == 111){
				Result r = (Result) msg.obj;
				// A null Result, or an object that is not a list, throws here and is ignored.
				// onLoad still runs, so the pull indicators stop anyway.
				try {
					Object obj = r.getObject();
					showViewList((List<Map<String, Object> >) obj);
				} catch (Exception e) {}
				onLoad();
			}
			// Runs for every message, not just 111.
			hideLoadDialog();
		}
	};
	//列表项视图
	class KaoQianHolder{
		public TextView title,createTime;
	}
}
