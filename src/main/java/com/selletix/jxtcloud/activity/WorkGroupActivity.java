/*
 * Lists the session's school work groups page by page and opens a RongIM group chat when a row is
 * tapped. onCreate makes the first request, and pull-to-refresh and load-more post getData to
 * mHandler one second later. getData has HttpUtils.getScrollData fill items and signal mHandler.
 * Message 1 binds items to the adapter and stops the list indicators, while the loading dialog is
 * hidden on any message.
 */
package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import io.rong.imkit.RongIM;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多人聊天
 */
public class WorkGroupActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView xListView;//列表 
	private CommonAdapter<Result> adapter;
	private Handler mHandler = new Handler(){
	    public void handleMessage(Message msg) { 
	        switch (msg.what) {  
	            case 1: 
	            	showViewList(items);
	            	onLoad();
	                break;
	            		
	        }  
	        hideLoadDialog();
	    }  
	};  
	
	private void initView(){
		
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
	
		nav_center_tv.setText("学校工作组");
		nav_right_ll.setBackgroundResource(R.drawable.add_selector);
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_group);
		initView();
		
		try {
			showLoadDialog();
			getData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The add button only shows a toast.
		nav_right_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtil.msg("添加");
				
			
			}
		});
	}
	

	
	@Override
	public void onReturn(View v) {
		onBackPressed();
	}
	
	private void getData(boolean isInit) {
		// isInit restarts at page 1 with an empty items list; otherwise page is advanced, so two
		// load-mores after a refresh ask for pageIndex 2 and then 3.
		if (isInit) {
			page = 1;
			items.clear();
		} else {
			page++;
		}
		Map<String, Object> params = new HashMap<String, Object>(10); 
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("user_id", Session.getSessionValue("student_id"));
		params.put("school_id", Session.getSessionValue("school_id"));
		HttpUtils.getScrollData(JxtCloudURLConfig.getWordGroupUrl(), params, items, mHandler);
	}
	/**
	 * 显示值
	 */
	public void showViewList(List<Result> rs) {
		// Built once from items; later responses reach the same adapter through addItems.
		if (adapter == null) {
			adapter = new CommonAdapter<Result>(this, rs,
					R.layout.group_item) {
				@Override
				public void convert(ViewHolder helper, Result item) {
					
					Map<String,String> map = null;
					if(item!=null)
						map= (Map<String, String>) item.getObject();
					if(map!=null&&map.size()>0){
						helper.setText(R.id.textView1, map.get("group_name"));
						
						// map is reassigned above, so a final copy is needed for the click
						// listener to capture it.
						final Map<String,String> groupMap=map;
						// The listener is set again on every bind because rows are reused and must
						// open the group they now show.
						helper.getConvertView().setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String groupName=groupMap.get("group_name");
								if(!TextUtils.isEmpty(groupName)){
									// Names over 6 characters are cut to 6 plus "...", and an
									// empty name becomes "没昵称"; e.g. a 9-character name with size
									// 12 gives its first 6 characters, "..." and "(12)" as the
									// chat title.
									if(groupName!=null&&groupName.length()>6){
										groupName=groupName.substring(0, 6)+"...";
									}
								}else{
									groupName="没昵称";
								}
								RongIM.getInstance().startGroupChat(WorkGroupActivity.this, groupMap.get("group_id"), groupName+"("+groupMap.get("size")+")");
							}
						});
						
					}
				}
			};
			xListView.setAdapter(adapter);
		}
		adapter.addItems(rs);
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		showLoadDialog();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				getData(true);
			}
		}, 1000);
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		showLoadDialog();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				getData(false);
			}
		}, 1000);
	}
	/**
	 * 刷新列表
	 */
	private void onLoad() {
		// Both indicators are stopped because the same message ends refresh and load-more; the
		// time label shows the current time.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(Function.getDateFormatString(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
	}
	
}
