/*
 * Shows the current student's family phone numbers in a paged XListView with pull-to-refresh and
 * load-more. getData sends a page request and mHandler's what 1 branch renders the list and stops
 * the list indicators, while its what 2 branch reports a delete and reloads from page 1. Adding
 * (the nav button) and editing (per row) both open FamilyPhoneAddandeditActivity with request code
 * 1, and a result code of 1 triggers a full reload. The fields page, pageSize and items are shared
 * by the loading and rendering steps.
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

public class FamilyPhoneActivity extends BaseActivity implements XListView.IXListViewListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_phone);
		initView();
		// The first load starts with the loading dialog, which mHandler hides once the reply
		// arrives.
		try
		{
			showLoadDialog();
			getData(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		nav_right_ll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// No extras are set here, unlike the row edit button, so the editor opens for a
				// new entry.
				Intent intent = new Intent();
				intent.setClass(FamilyPhoneActivity.this, FamilyPhoneAddandeditActivity.class);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onReturn(View v)
	{
		onBackPressed();
	}

	private XListView xListView;

	private void initView()
	{
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);

		nav_center_tv.setText("亲情号码");

		nav_right_ll.setVisibility(View.VISIBLE);
		nav_right_ll.setBackgroundResource(R.drawable.add_selector);

		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
	}

	/**
	 * Passing true restarts at page 1 and empties items, and false asks for the next page, e.g.
	 * load-more twice after the first load requests pages 2 then 3.
	 */
	private void getData(boolean isInit)
	{
		if ( isInit == true )
		{
			page = 1;
			items.clear();
		}
		else
		{
			page += 1;
		}
		Map<String, Object> params = new HashMap<String, Object> (10);
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("student_id", Session.getSessionValue("student_id"));
		params.put("school_id",Session.getSessionValue("school_id"));
		// items and mHandler go to the request together; the what 1 branch then renders items.
		HttpUtils.getScrollData(URLConfig.getKindTelUrl(), params, items, mHandler);
	}

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if ( msg.what == 1 )
			{
				showViewList(items);
				onLoad();
			}
			else if ( msg.what == 2 )
			{
				Result r = (Result) msg.obj;
				if ( r != null && r.getCode().equals("1") )
				{
					ToastUtil.msg("删除成功");
					getData(true);
				}
				else
				{
					ToastUtil.msg("删除失败");
				}
			}

			// Runs for every message, so the dialog is hidden after list loads, delete replies and
			// any other message code.
			hideLoadDialog();
		}
	};

	private CommonAdapter<Result> adapter;

	public void showViewList(final List<Result> rs)
	{
		// The adapter is built and attached only on the first call; later calls just add the rows
		// through addItems.
		if ( adapter == null )
		{
			adapter = new CommonAdapter<Result> (this, rs, R.layout.kind_tel_item)
			{
				@SuppressWarnings ("unchecked")
				@Override
				public void convert(ViewHolder helper, Result item)
				{
					Map<String, String> map = null;

					if ( item != null )
					{
						// Each row's Result carries a string map whose keys "id", "name",
						// "relation", "telephone" and "student_name" are read below.
						map = (Map<String, String>) item.getObject();
					}

					// Rows without a map, or with an empty one, keep whatever the recycled view
					// already showed and get no click handlers.
					if ( map != null && map.size() > 0 )
					{
						//设置颜色-----
						helper.setBackgroundResource(R.id.statue_tv, R.drawable.show_statue_shape);
						//设置文本内容
						helper.setText(R.id.child_name_tv, map.get("name"));
						//设置文本内容
						helper.setText(R.id.statue_tv, map.get("relation"));
						//设置文本内容
						helper.setText(R.id.content_tv, map.get("telephone"));
						//设置文本内容
						helper.setText(R.id.parent_time_name_tv, "孩子:" + map.get("student_name"));

						// A final reference is needed so the click listeners below can capture
						// this row's map.
						final Map<String, String> phoneMap = map;
						//这里处理监听器的事件
						helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								final MaterialDialog confirmDialog = new MaterialDialog(FamilyPhoneActivity.this);
								DialogUtil.confirmDialogShow(confirmDialog, "删除此电话", "您是否删除该亲情号码？", "是",new View.OnClickListener()
								{
									@Override
									public void onClick(View arg0)
									{
										if ( confirmDialog != null )
										{
											// The dialog is closed before the request so it does
											// not stay on top of the loading dialog.
											confirmDialog.dismiss();
										}
										showLoadDialog();
										Map<String, Object> params = new HashMap<String, Object> (10);
										// The row's "id" is sent as kinshipTel_id, and request id
										// 2 routes the reply to the delete branch of mHandler.
										params.put("kinshipTel_id", phoneMap.get("id"));
										HttpUtils.getDataResult(URLConfig.getDeleteKindTelUrl(), params, mHandler, 2);
									}
								});

								//这里定位删除数据的位置  根据 ID 来传递进行删除

							}
						});
						helper.getView(R.id.edit_tv).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								Intent intent = new Intent();
								intent.setClass(FamilyPhoneActivity.this,FamilyPhoneAddandeditActivity.class);

								// "EDIT_TYPE" marks edit mode, and the current values are passed
								// so the editor can prefill them.
								intent.putExtra("type","EDIT_TYPE");

								intent.putExtra("relation",phoneMap.get("relation"));
								intent.putExtra("student_name",phoneMap.get("student_name"));
								intent.putExtra("parent_name",phoneMap.get("name"));
								intent.putExtra("phone", phoneMap.get("telephone"));

								intent.putExtra("id", phoneMap.get("id"));
								startActivityForResult(intent, 1);
							}
						});
					}
				}
			};
			xListView.setAdapter(adapter);
		}

		adapter.addItems(rs);
	}

	@Override
	public void onRefresh()
	{
		showLoadDialog();
		// The loading dialog appears at once, but the reload starts one second later on the
		// handler's thread.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				getData(true);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore()
	{
		showLoadDialog();
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				getData(false);
			}
		}, 1000);
	}

	/**
	 * Both indicators are stopped because the same what 1 message finishes a refresh and a
	 * load-more, and the refresh label gets the current time as yyyy-MM-dd HH:mm:ss.
	 */
	private void onLoad()
	{
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request 1 with result code 1 reloads; any other result, such as the user backing
		// out, leaves the list as it is.
		if ( requestCode == 1 && resultCode == 1 )
		{
			showLoadDialog();
			getData(true);
		}
	}
}
