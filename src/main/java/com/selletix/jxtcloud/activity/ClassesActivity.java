/*
 * Shows a paged list of classes for one school and sends the tapped row back to the calling screen
 * as intent extras. onCreate reads classes_id and school_id from the launching intent and calls
 * getData. getData sets the page counter and passes the shared items list and mHandler to
 * HttpUtils.getScrollData. When mHandler receives what == 1 it renders items through showViewList
 * and stops the list's refresh indicators. Choosing a row finishes with result code 0, while back
 * or return finishes with result code 2.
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
import com.selletix.jxtcloud.adapter.ClassesAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级列表
 * @package com.selletix.jxtcloud.activity
 */
public class ClassesActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private LinearLayout nav_left_ll;
	private TextView nav_left_tv;
	private TextView nav_center_tv;
	private LinearLayout nav_right_ll;
	private TextView nav_right_tv;
	private XListView xListView;	

	private String classes_id;
	private String school_id;
	
	private ClassesAdapter adapter;
	/**
	 * Check-mark image of the selected row; each tap hides the previous one, so only one shows at
	 * a time.
	 */
	private ImageView old_selected_image;
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				// Only what == 1 renders the list; any other message just closes the loading
				// dialog.
				if (msg.what == 1) {
					showViewList(items);
					onLoad();
				}
				hideLoadDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	private void initView(){
		this.nav_left_ll = (LinearLayout) this.findViewById(R.id.nav_left_ll);
		this.nav_left_tv = (TextView) this.findViewById(R.id.nav_left_tv);
		this.nav_center_tv = (TextView) this.findViewById(R.id.nav_center_tv);
		this.nav_right_ll = (LinearLayout) this.findViewById(R.id.nav_right_ll);
		this.nav_right_tv = (TextView) this.findViewById(R.id.nav_right_tv);
		this.xListView = (XListView) this.findViewById(R.id.xListView);
		this.xListView.setXListViewListener(this);
		this.xListView.setPullRefreshEnable(true);
		this.xListView.setPullLoadEnable(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_classes);
		
		initView();
		this.nav_center_tv.setText("班级列表");
		
		Intent intent = getIntent();
		this.classes_id = intent.getStringExtra("classes_id");
		this.school_id = intent.getStringExtra("school_id");
		try {
			this.showLoadDialog();
			this.getData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void getData(boolean isInit) {
		
		// A fresh load restarts at page 1, empties items and notifies the adapter so old rows
		// disappear; otherwise the counter steps on, e.g. page 1 then two load-more calls request
		// page 3.
		if (isInit) {
			page = 1;
			items.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
		}
		else {
			page++;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("school_id", school_id);
		
		HttpUtils.getScrollData(URLConfig.getClasseslistUrl(), params, items, mHandler);
	}
	
	public void showViewList(List<Result> rs){

		if (adapter == null) { 
			// classes_id is handed to the adapter along with the rows.
			adapter = new ClassesAdapter(this, rs, classes_id);
			xListView.setAdapter(adapter);
		}
		adapter.addItems(rs);
		
		// The listener is set again on every render and reads items at tap time, so it sees the
		// latest rows.
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				
				// Before the first tap, the image from adapter.getImageView() is taken as the old
				// selection so that it is hidden too.
				if(old_selected_image == null){
					old_selected_image = adapter.getImageView();
				}
				
				if(old_selected_image != null){
					old_selected_image.setVisibility(View.GONE);
				}
				ImageView imageView = (ImageView)view.findViewById(R.id.imageView1);
				old_selected_image = imageView;
				old_selected_image.setVisibility(View.VISIBLE);
				
				// position is offset by one for the list header
				Map<String, Object> map = null;
				try {
					// If the index is out of range or the object is not a map, the exception is
					// printed and map stays null, so the result carries only the original extras.
					map = (Map<String, Object>) items.get(position-1).getObject();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Intent  intent = getIntent();
				if(map != null){
					for (Map.Entry<String, Object> m : map.entrySet()){
						// Every value must be a String for this cast to succeed.
						intent.putExtra(m.getKey(), (String) m.getValue());
					}
				}
				
				// Code 0 marks a chosen class; the caller gets the launching intent plus the row's
				// fields.
				setResult(0, intent);
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed(){
		Intent  intent = getIntent();
		// Code 2 tells the caller that no class was chosen.
		this.setResult(2, intent);
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onReturn(View v) {
		Intent  intent = getIntent();
		this.setResult(2, intent);
		finish(); 
	}
	
	@Override
	public void onRefresh() {
		showLoadDialog();
		// Reload of page 1 waits one second on mHandler before the request starts.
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
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Sets the last-refresh label to the current time as year-month-day and 24-hour time.
		xListView.setRefreshTime(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}
}
