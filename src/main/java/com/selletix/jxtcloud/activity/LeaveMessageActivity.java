/*
 * Paged list of parent messages for the student in the session, shown in an XListView with
 * pull-to-refresh and load-more. getData sets the page and calls getScrollData, which fills the
 * shared items list. mHandler case 1 then renders that list and stops the refresh indicators. Each
 * row has a delete action that asks for confirmation and posts a delete request, answered as case
 * 2; a successful delete reloads page 1. The add button opens LeaveMessageAddActivity, and a
 * return with result code 1 also reloads from page 1.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.adapter.base.ViewHolder;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.DialogUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.dialog.MaterialDialog;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家长留言
 */
public class LeaveMessageActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView xListView;
	private CommonAdapter<Result> adapter;
	
	private void initView() {
		nav_left_ll=(LinearLayout)findViewById(R.id.nav_left_ll);
		nav_left_tv=(TextView)findViewById(R.id.nav_left_tv);
		nav_center_tv=(TextView)findViewById(R.id.nav_center_tv);
		nav_right_ll=(LinearLayout)findViewById(R.id.nav_right_ll);
		nav_right_tv=(TextView)findViewById(R.id.nav_right_tv);
		
		nav_center_tv.setText("家长留言");
		nav_right_ll.setVisibility(View.VISIBLE);
		nav_right_ll.setBackgroundResource(R.drawable.add_selector);
		xListView=(XListView)findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_message);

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
				Intent intent = new Intent();
				intent.setClass(LeaveMessageActivity.this,
						LeaveMessageAddActivity.class);
				// Request code 1 is the value onActivityResult checks for.
				startActivityForResult(intent, 1);

			}
		});
	}

	@Override 
	public void onReturn(View v){
		onBackPressed();
	}

	/**
	 * 加载留言列表，isInit为true时从第一页重新加载，否则加载下一页
	 */
	private void getData(boolean isInit) {
		// A fresh load resets to page 1 and empties items before the request. Load-more only
		// advances the page, so new rows are appended to the existing list.
		if (isInit) {
			page = 1;
			items.clear();
		} else {
			page++;
		}
		
		Map<String, Object> params = new HashMap<String, Object>(10);
		params.put("pageIndex", page);//页码
		params.put("pageSize", pageSize);//每页显示数量
		params.put("patriarch_id", Session.getSessionValue("user_id"));//家长ID
		params.put("student_id", Session.getSessionValue("student_id"));//学生ID
		params.put("school_id", Session.getSessionValue("school_id"));//学校ID
		
		HttpUtils.getScrollData(URLConfig.getLeaveMessageUrl(), params, items, mHandler);
	}

	/**
	 * The first call builds the adapter around rs and attaches it to xListView. Every call then
	 * passes rs to addItems.
	 */
	public void showViewList(List<Result> rs) {

		if (null == adapter) {
			adapter = new CommonAdapter<Result>(LeaveMessageActivity.this, rs,
					R.layout.leave_message_item) {

				@SuppressWarnings("unchecked")
				@Override
				public void convert(ViewHolder helper, final Result item) {
					Map<String, String> map = null;
					if(null!=item){
						map=(Map<String, String>) item.getObject();
					}

					// A row whose item is null or whose map is empty gets no text, background or
					// delete handler set.
					if (null!=map&&map.size()>0) {
						final String gz=map.get("state");
						// The state "未读" gets the red badge background; every other state gets the
						// default one.
						if(gz.equals("未读")){
							helper.setBackgroundResource(R.id.statue_tv, R.drawable.show_statue_red_shape);
						}else{
							helper.setBackgroundResource(R.id.statue_tv, R.drawable.show_statue_shape);
						}
						helper.setText(R.id.child_name_tv,
								map.get("student_name"));
						helper.setText(R.id.statue_tv, gz);

						helper.setText(R.id.content_tv, map.get("msg_content"));
						// The parent name and date share one label, separated by two tabs.
						helper.setText(R.id.parent_time_name_tv, map.get("patriarch_name")+"\t\t"+map.get("in_date"));
						
						final Map<String, String> map1=map;
						helper.getView(R.id.delete_tv).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										final MaterialDialog dialog2 = new MaterialDialog(LeaveMessageActivity.this);
										 DialogUtil.confirmDialogShow(dialog2, "删除留言", "您是否删除给孩子的留言？",
												 "是", new View.OnClickListener() {
					                                 @Override
					                                 public void onClick(View v) {
					                                     if(dialog2!=null){
					                                    	 dialog2.dismiss();
					                                     }
					                                     showLoadDialog();
					                         			Map<String, Object> params = new HashMap<String, Object>(10);
					                         			// The row's "id" value identifies the message to
					                         			// delete. The reply comes back as message 2.
					                         			params.put("patriarchMSG_id", map1.get("id"));
					                         			HttpUtils.getDataResult(URLConfig.getDeleteLeaveMessageUrl(), params, mHandler,2);
					                                 }
					                             });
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
	 * 消息队列
	 */

	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The full items list is rendered, then both pull indicators are stopped.
				showViewList(items);
				onLoad();
				break;
			case 2:
				Result result = (Result) msg.obj;
				if (result != null && result.getCode().equals("1")) {
					ToastUtil.msg("删除成功");
					// After a successful delete the list reloads from page 1, so the removed row
					// disappears.
					getData(true);
				} else {
					ToastUtil.msg("删除失败");
				}
				break;
			default:
				break;
			}
			hideLoadDialog();
		}

	};

	@Override
	public void onRefresh() {
		showLoadDialog();
		// The reload runs 1000 ms later on mHandler, while the dialog is shown immediately and
		// hidden when the reply message is handled.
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
	 * Both indicators are stopped because either a refresh or a load-more may be active. The
	 * refresh time is stamped in yyyy-MM-dd HH:mm:ss format.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(Function.getDateFormatString(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list reloads only when the add screen returns result code 1 for request code 1.
		if (requestCode == 1 && resultCode == 1) {
			showLoadDialog();
			getData(true);
		}
	}

}
