/*
 * Shows a paged student list for one class and hands the tapped student's fields back to the
 * screen that started it. onCreate reads the school, class and student ids from the launching
 * intent and starts the first fetch. HttpUtils fills the inherited items list and posts to
 * mHandler; on what 1 the handler builds or updates the adapter and stops the pull indicators.
 * Refresh restarts at page 1, load-more moves to the next page, and both wait one second before
 * fetching.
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
import com.selletix.jxtcloud.adapter.StudentsAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentsActivity extends BaseActivity implements XListView.IXListViewListener {

	private String student_id;
	private String classes_id;
	private String school_id;
	
	private TextView nav_left_tv;
	private TextView nav_center_tv;
	private TextView nav_right_tv;
	private LinearLayout nav_right_ll;
	private LinearLayout nav_left_ll;
	private XListView xListView;

	/**
	 * Row marker currently shown; it starts null and is seeded from the adapter on the first
	 * click.
	 */
	private ImageView old_selected_image;
	private StudentsAdapter adapter;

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
			// Runs for every message, so the load dialog closes even when what is not 1.
			hideLoadDialog();
		}

	};

	private void initView() {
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
		setContentView(R.layout.activity_students);
		initView();
		nav_center_tv.setText("学生列表");
		Intent intent = getIntent();
		student_id =intent.getStringExtra("student_id");
		classes_id =intent.getStringExtra("classes_id");
		school_id =intent.getStringExtra("school_id");
		try {
			showLoadDialog();
			getData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getData(boolean isInit) {
		if (isInit) {
			// A fresh load resets to page 1 and empties items, notifying the adapter at once so
			// stale rows leave the screen while the request runs.
			page = 1;
			items.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
		} else {
			page++;
		}
		Map<String, Object> params = new HashMap<String, Object>(10);
		
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("school_id", school_id);
		params.put("class_id", classes_id);
		HttpUtils.getScrollData(URLConfig.getStudentslistUrl(), params, items, mHandler);
	}

	public void showViewList(final List<Result> rs) {
		if (adapter == null) {
			// Built only once, with the current student_id; later responses reuse it, and only the
			// click listener below is replaced.
			adapter = new StudentsAdapter(this, rs, student_id);
			xListView.setAdapter(adapter);
		}
		adapter.addItems(rs);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// On the first click the view from adapter.getImageView() is hidden; after that
				// the last clicked row's marker is hidden, so one row at a time shows imageView1.
				if (old_selected_image == null) {
					old_selected_image = adapter.getImageView();
				}
				if (old_selected_image != null) {
					old_selected_image.setVisibility(View.GONE);
				}
				old_selected_image = (ImageView) view.findViewById(R.id.imageView1);
				old_selected_image.setVisibility(View.VISIBLE);
				Map<String, Object> map = null;
				try {
					// position minus one indexes items, leaving position 0 for the list header; an
					// out-of-range index or a failed cast is caught and leaves map null.
					map = (Map<String, Object>) items.get(position - 1).getObject();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = getIntent();
				if (map != null) {
					for (Map.Entry<String, Object> mm : map.entrySet()) {
						// Every value is cast to String, so a non-String value throws here; the
						// extras are added to the launching intent, which goes back with
						// RESULT_CANCELED.
						intent.putExtra(mm.getKey(), (String)mm.getValue());
					}
				}
				setResult(RESULT_CANCELED, intent);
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
		Intent intent = getIntent();
		// Returns result code 2, which differs from the RESULT_CANCELED a row click sends.
		setResult(2, intent);
		finish();
	}

	@Override
	public void onRefresh() {
		showLoadDialog();
		// The dialog shows at once and the fetch runs one second later; mHandler hides the dialog
		// when the response message arrives.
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

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}

}
