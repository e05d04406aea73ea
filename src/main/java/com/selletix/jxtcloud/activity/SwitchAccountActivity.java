/*
 * Lists the children bound to the logged-in parent and makes the tapped child the active one.
 * onCreate fetches the list by patriarch_id from Session, and mHandler builds the adapter with the
 * current student_id so that child can be marked. Tapping a row stores the child as session user
 * info, saves its login name and id to preferences, and jumps to MainActivity. The add button
 * opens BindAccountActivity, and onActivityResult reloads the list.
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
import com.selletix.jxtcloud.adapter.SwitchAccountAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.PreferencesService;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchAccountActivity extends BaseActivity implements XListView.IXListViewListener{
	private SwitchAccountAdapter adapter;
	/**
	 * student_id of the child that was active when the screen opened; it is passed to the adapter.
	 */
	private String id;
	
	private XListView xListView;
	
	private ImageView old_selected_image;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showViewList(items);
				onLoad();
				break;
			default:
				break;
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
		nav_right_ll.setVisibility(View.VISIBLE);
		nav_right_ll.setBackgroundResource(R.drawable.add_selector);
		
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		// Only pull-to-refresh is enabled, and onRefresh below stops the indicator without
		// fetching again.
		xListView.setPullLoadEnable(false);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the activity_schools layout, which must provide the nav views and xListView that
		// initView looks up.
		setContentView(R.layout.activity_schools);
		initView();
		nav_center_tv.setText("切换小孩");
		id=(String) Session.getSessionValue("student_id");
		try {
			showLoadDialog();
			getData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		nav_right_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Request code 1; onActivityResult reloads the list whenever the bind screen returns.
				intentActivityForResult(BindAccountActivity.class, null, 1);
			}
		});
	}
	
	private void getData(boolean isInit) {
		if (isInit) {
			page = 1;
			items.clear();
			// A fresh load resets to page 1 and clears items, notifying the adapter before the
			// request is sent.
			if (adapter != null) adapter.notifyDataSetChanged();
		} else {
			page++;
		}
		Map<String, Object> params = new HashMap<String, Object>(10);
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("patriarch_id", Session.getSessionValue("patriarch_id"));
		HttpUtils.getScrollData(URLConfig.getSwitchAccoutListUrl(), params, items, mHandler);
	}

	public void showViewList(final List<Result> rs) {
		if (adapter == null) {
			adapter = new SwitchAccountAdapter(this, rs, id);
			xListView.setAdapter(adapter);
		}
		adapter.addItems(rs);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The adapter's marker is hidden on the first click and the last clicked row's
				// marker after that, so only the tapped row shows imageView1.
				if(old_selected_image==null){
					old_selected_image = adapter.getImageView();
				}
				if(old_selected_image!=null){
					old_selected_image.setVisibility(View.GONE);
				}
				old_selected_image = (ImageView) view.findViewById(R.id.imageView1);
				old_selected_image.setVisibility(View.VISIBLE);
				Map<String, Object> map = null;
				try {
					 // position minus one skips the header row; a bad index or failed cast is
					 // caught and leaves map null.
					 map = (Map<String, Object>) items.get(position - 1).getObject();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (map != null&&map.size()>0) {
					// The row map is wrapped in a Result with code "1" and replaces
					// USER_INFO_SESSION in Session.
					Result r=new Result();
					r.setCode("1");
					r.setObject(map);
					Session.put(Session.USER_INFO_SESSION, r);
					PreferencesService preferencesService = new PreferencesService(SwitchAccountActivity.this, "DEFAULT_CHILD_INFO");
					//将每次选的存起来
					Map<String,Object> map2=new HashMap<String,Object>();
					map2.put("login_name",map.get("login_name"));
					map2.put("student_id",map.get("student_id"));
					preferencesService.save(map2);
				}
				// Runs even when map is null or empty, so MainActivity opens with the session left
				// unchanged.
				BaseActivity.intentJumpTwoMoreActivity(SwitchAccountActivity.this, MainActivity.class, "wo");
			}

		});
	}
	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public void onReturn(View v) {
		Intent intent = getIntent();
		setResult(2, intent);
		finish();
	}



	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * Neither gesture fetches data; both only stop the indicators and stamp the refresh time.
	 */
	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Reloads whenever the bind screen (request 1) returns: its pickers refill the shared items.
		if(requestCode==1){
			// mHandler hides this dialog once the reload's response message arrives.
			showLoadDialog();
			getData(true);
		} 
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	
}
