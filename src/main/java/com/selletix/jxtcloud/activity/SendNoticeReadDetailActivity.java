/*
 * Shows, one page at a time, the people who have or have not read a sent notice, chosen by the
 * "type" and "msg_id" extras of the launching intent. onCreate sets the title and makes the first
 * request. Pull-to-refresh and load-more post getData to mHandler one second later. getData has
 * HttpUtils.getScrollData fill the shared items list and signal mHandler. Message 1 then binds
 * items to the adapter and resets the list indicators, and both back paths finish with result code
 * 1.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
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

public class SendNoticeReadDetailActivity extends BaseActivity implements XListView.IXListViewListener{
	public static final String NO_READ_TYPE="NO_READ_TYPE";//#未读人员
	public static final String YES_READ_TYPE="YES_READ_TYPE";//#已读人员
	private String type;
	private String msg_id;
	private XListView xListView;//列表 
	private CommonAdapter<Result> adapter;
	/**
	 * Receives the signal sent by HttpUtils.getScrollData; only what == 1 updates the list, but
	 * the loading dialog is hidden for every message value.
	 */
	private Handler mHandler = new Handler(){
	    public void handleMessage(Message msg) { 
	        switch (msg.what) {  
	            case 1://刷新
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

		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_notice_read_detail);
		initView();
		Intent intent=getIntent();
		if(intent!=null){
			type=intent.getStringExtra("type");
			msg_id=intent.getStringExtra("msg_id");
			// When type matches neither constant, the title keeps whatever text the layout gives
			// it.
			if(!TextUtils.isEmpty(type)&&type.equals(NO_READ_TYPE)){
				nav_center_tv.setText("未读人员");
			}else if(!TextUtils.isEmpty(type)&&type.equals(YES_READ_TYPE)){
				nav_center_tv.setText("已读人员");
			}
		}
		try {
			showLoadDialog(); 
			getData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void getData(boolean isInit) {

		// isInit restarts at page 1 with an empty items list; otherwise the next page is asked
		// for, so a load-more right after the first page sends pageIndex 2 with the same pageSize.
		if (isInit) {
			page = 1;
			items.clear();
		} else {
			page++;
		}
		Map<String, Object> params = new HashMap<String, Object>(10);
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("school_id", Session.getSessionValue("school_id"));
		params.put("msg_id", msg_id);//msg_id
		// isRead is "0" for the unread list and "1" for the read list; for any other type the key
		// is left out of the request.
		if(!TextUtils.isEmpty(type)&&type.equals(NO_READ_TYPE)){
			params.put("isRead", "0");//未读
		}else if(!TextUtils.isEmpty(type)&&type.equals(YES_READ_TYPE)){
			params.put("isRead", "1");//已读
		}
		params.put("user_id", Session.getSessionValue("user_id"));
		HttpUtils.getScrollData(JxtCloudURLConfig.getSendNoticeReadDetailList(), params,
				items, mHandler);
	}
	/**
	 * 显示值
	 */
	public void showViewList(List<Result> rs) {
		// The adapter is built only on the first response, from the same items list that getData
		// clears and refills; later calls only hand the list to addItems.
		if (adapter == null) {

			adapter = new CommonAdapter<Result>(this, rs,
					R.layout.send_notice_menbers_item) {
				@Override
				public void convert(ViewHolder helper, Result item) {
					Map<String,String> map = null;
					if(item!=null)
						map= (Map<String, String>) item.getObject();
					if(map!=null&&map.size()>0){
						helper.setText(R.id.textView1, map.get("name"));//(姓名)
						String readDate=map.get("read_date");
						// Rows are reused by the list, so textView3 must be hidden or shown on
						// every bind: an empty read_date means not yet read and hides it,
						// otherwise the date is shown.
						if(TextUtils.isEmpty(readDate)){
							//未读
							helper.getView(R.id.textView3).setVisibility(View.GONE);//(已读阅读内容)
						}else{
							helper.getView(R.id.textView3).setVisibility(View.VISIBLE);//(已读阅读内容)
							helper.setText(R.id.textView3, map.get("read_date"));//(已读阅读内容)
						}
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
		// The request starts one second later on mHandler's thread; the dialog shown here is
		// hidden when the response message arrives.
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
			// Both indicators are stopped because one handler message ends refresh and load-more
			// alike; the label gets the current time as yyyy-MM-dd HH:mm:ss.
			xListView.stopRefresh();
			xListView.stopLoadMore();
			xListView.setRefreshTime(Function.getDateFormatString(new Date(),
					"yyyy-MM-dd HH:mm:ss"));
		
	}
	/**
	 * 左侧=返回
	 */
	@Override
	public void onReturn(View v) {
		
		setResult(1);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets result 1 and finishes here, and the key is still passed on to super
		// afterwards.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
		}
	
		return super.onKeyDown(keyCode, event);
	}

}
