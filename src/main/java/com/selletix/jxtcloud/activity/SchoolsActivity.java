/*
 * Shows a paged, pull-to-refresh list of schools fetched from a URL, lets the user pick one, and
 * returns that school's fields to the caller as intent extras. getData builds the page parameters
 * and hands the shared items list and mHandler to HttpUtils.getScrollData. A message with what 1
 * on mHandler then draws the list and stops the refresh and load-more indicators. Refresh and
 * load-more reach getData after a one-second delay posted on the same handler.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.adapter.SchoolsAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolsActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView xListView;
	private LinearLayout nav_left_ll;
	private TextView nav_left_tv;
	private TextView nav_center_tv;
	private LinearLayout nav_right_ll;
	private TextView nav_right_tv;
	private SchoolsAdapter adapter;
	private ImageView old_selected_image;
	private String school_id;
	
	/**
	 * The loading dialog is hidden for every message, so a message whose what is not 1 still
	 * closes it without touching the list.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				showViewList(items);
				onLoad();
			}
			hideLoadDialog();
		};
	};
	
	private void initView() {
		nav_left_ll=(LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv=(TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv=(TextView) findViewById(R.id.nav_center_tv);
		nav_right_ll=(LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
		
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schools);
		
		initView();
		nav_center_tv.setText("学校列表");
		
		// 选中的学校id
		school_id=getIntent().getStringExtra("id");
		
		try {
			showLoadDialog();
			getData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An initial load resets page to 1 and empties items, notifying the adapter so stale rows
	 * disappear; otherwise page advances, so after two load-mores page is 3.
	 */
	private void getData(boolean isInit) {
		if (isInit) {
			page = 1;
			items.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
		} else {
			page++;
		}
		Map<String,Object> params=new HashMap<String,Object>(10);
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		HttpUtils.getScrollData(URLConfig.getSchoollistUrl(), params, items, mHandler);
	}
	
	@SuppressWarnings("unchecked")
	public void showViewList(List<Result> rs) {
		// The adapter is created and attached only on the first call; later calls pass new rows
		// through addItems.
		if (adapter == null) {
			adapter=new SchoolsAdapter(SchoolsActivity.this, rs,school_id);
			xListView.setAdapter(adapter);
		}
		adapter.addItems(rs);
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With no tap yet, the previous marker is the image view the adapter reports, so
				// that row's marker is hidden before the tapped row's marker is shown.
				if(old_selected_image==null){
					old_selected_image=adapter.getImageView();
				}
				if(old_selected_image!=null){
					old_selected_image.setVisibility(View.GONE);
				}
				
				old_selected_image=(ImageView)view.findViewById(R.id.imageView1);
				old_selected_image.setVisibility(View.VISIBLE);
				Map<String, Object> map=null;
				try {
					// The list position is one higher than the items index; if the lookup fails,
					// map stays null and no extras are added.
					map = (Map<String, Object>) items.get(position-1).getObject();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Intent intent=getIntent();
				if(map!=null){
					for (Map.Entry<String, Object> mm : map.entrySet()) {
						intent.putExtra(mm.getKey(), (String)mm.getValue());
					}
				}
				// Result code 0 marks a selection, while onReturn answers with code 2.
				setResult(0, intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onReturn(View v) {
		Intent intent=getIntent();
		setResult(2, intent);
		finish();
	}

	@Override
	public void onRefresh() {
		showLoadDialog();
		// Reloading waits 1000 ms, and the dialog stays up until the handler receives the reply.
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

	/**
	 * Stops both indicators and stamps the header with the current time, for example "2024-01-05
	 * 09:30:00" in the yyyy-MM-dd HH:mm:ss format.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(Function.getDateFormatString(new Date(),"yyyy-MM-dd HH:mm:ss"));
	}
}
