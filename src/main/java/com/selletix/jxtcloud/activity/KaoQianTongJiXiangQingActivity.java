/*
 * Lists the students in one attendance category for a class, date and clock type, read from the
 * intent extras bjid, type, date and clock_type. Each of these filters is sent with every page
 * request. As in the summary list, replies arrive at mHandler as message 111 and are appended by
 * showViewList. Unlike that list, a refresh empties items before the request, so the list stays
 * blank until the new rows arrive.
 */
package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class KaoQianTongJiXiangQingActivity extends BaseActivity implements XListView.IXListViewListener {

	public List<Map<String, Object> > items = new ArrayList<Map<String, Object>>();
	/**
	 * Read once in initView and sent unchanged with every page request.
	 */
	private String bjid,type,date,clock_type;
	//ListView
	public LayoutInflater inflater;
	public XListView xListView;//界面
	public BaseAdapter adapter;
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.public_listview_activity);
		inflater = LayoutInflater.from(KaoQianTongJiXiangQingActivity.this);
		initView();
		getData(true);
	}
	//初始化界面
	private void initView(){
		bjid = getIntent().getStringExtra("bjid");
		type = getIntent().getStringExtra("type");
		date = getIntent().getStringExtra("date");
		clock_type = getIntent().getStringExtra("clock_type");
		nav_left_ll=(LinearLayout)findViewById(R.id.nav_left_ll);
		nav_center_tv=(TextView)findViewById(R.id.nav_center_tv);
		nav_right_ll=(LinearLayout)findViewById(R.id.nav_right_ll);
		xListView = (XListView)findViewById(R.id.xListView);		
		xListView.setXListViewListener(KaoQianTongJiXiangQingActivity.this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		// The title bar shows the category passed in as "type".
		nav_center_tv.setText(type);
	}
	//获取数据
	public void getData(boolean isInit) {
		if(isInit) {
			page = 1;
			// Clearing before the request means a refresh that fails or returns no rows leaves the
			// list empty. Notifying keeps the adapter from drawing rows that were removed.
			items.clear();
			// The adapter is still null on the first call from onCreate.
			if (adapter != null) adapter.notifyDataSetChanged();
		}else {
			page += 1;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("school_id", Session.getSessionValue("school_id"));
		params.put("user_id", Session.getSessionValue("user_id"));
		params.put("bjid", bjid);
		params.put("type", type);
		params.put("date", date);
		params.put("clock_type", clock_type);
		// Uses the same result id, 111, that mHandler checks.
		HttpUtils.getDataResult(JxtCloudURLConfig.getBanjiKaoqinTongjiQingkuangList(), params, mHandler, 111);
	}
	//显示数据
	public void showViewList(List<Map<String, Object> > data) {
		if(data != null && data.size() > 0) {
			// Each page is appended to the end of the list, and an empty page adds nothing.
			items.addAll(data);
		}
		if(adapter==null){
			adapter = new BaseAdapter(){
				@Override
				public View getView(int arg0, View arg1, ViewGroup arg2) {
					KaoQianHolder k = null;
					View v;
					if(arg1==null){
						k = new KaoQianHolder();
						v = inflater.inflate(R.layout.item_text, null);
						k.title = (TextView) v.findViewById(R.id.textView1);
						v.setTag(k);
					}else{
						v = arg1;
						k = (KaoQianHolder) v.getTag();
					}
					// The student_name value is cast directly, so it must be a String or absent.
					String title = (String) items.get(arg0).get("student_name");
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
		// Waits one second before restarting at page 1.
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
		// Called after every response, successful or not, so both pull indicators always stop.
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
				// Any failure while reading or casting the result is swallowed, and the current
				// items stay on screen.
				try {
					Object obj = r.getObject();
					showViewList((List<Map<String, Object> >) obj);
				} catch (Exception e) {}
				onLoad();
			}
			hideLoadDialog();
		}
	};
	//列表项视图
	class KaoQianHolder{
		public TextView title;
	}
}
