/*
 * Shows groups and their members in an expandable list, lets the user tick members, then either
 * opens the notice editor with the ticked user ids or sends a registration invitation for ticked
 * members whose status is "0". A background thread runs getTxlData, which reads a Result cached in
 * Session or else fetches it over HTTP and caches it, builds the group list, and hands it to the
 * main thread through handler with what 101. The static result, the groups field and type are
 * shared by the loader and the click handlers. Ticked positions persist in Session under
 * "TXL_LIST" as "groupIndex,childIndex" strings: the confirm button writes them and the next build
 * reads them back.
 */
package com.selletix.jxtcloud.activity.old;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.activity.EditActivity;
import com.selletix.jxtcloud.adapter.WorkingGroupAdapter;
import com.selletix.jxtcloud.bean.Child;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.bean.WorkingGroup;
import com.selletix.jxtcloud.config.JxtCloudURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.RongYunContext;
import com.selletix.jxtcloud.rongyun.database.GroupInfos;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.http.NewXHttpUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkingGroupActivity extends BaseActivity {

	/**
	 * Compared with the "type" intent extra; any other value, including a missing extra, selects
	 * the teacher notice title, URL and cache key.
	 */
	public static final String PARENT_NOTICE_TYPE = "PARENT_NOTICE_TYPE";// 教师发送家长通知类型
	public static final String TEACHER_NOTICE_TYPE = "TEACHER_NOTICE_TYPE";

	/**
	 * Static, so it is shared by every instance; getTxlData resets and refills it, and the refresh
	 * button clears it.
	 */
	private static Result result = null;

	ExpandableListView listView;
	ArrayList<WorkingGroup> groups;
	WorkingGroupAdapter adapter;
	/**
	 * Cleared in onDestroy only while it still points at the instance being destroyed, so a newer
	 * instance keeps its reference.
	 */
	public static Activity workingGroupActivityContext;
	private String type = "";
	private TextView textView1_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_working_group);

		workingGroupActivityContext = this;

		textView1_title = (TextView) findViewById(R.id.textView1_title);

		Intent intent = getIntent();

		if (intent != null) {
			// getStringExtra returns null when the extra is absent, which is why every comparison
			// on type goes through TextUtils.isEmpty first.
			type = intent.getStringExtra("type");
		}

		if (!TextUtils.isEmpty(type) && type.equals(PARENT_NOTICE_TYPE)) {
			textView1_title.setText("家长通知");
		} else {
			textView1_title.setText("教师通知");
		}
		// Hidden again by handleMessage, which calls hideLoadDialog for every message it receives.
		showLoadDialog();
		groups = new ArrayList<WorkingGroup>();

		listView = (ExpandableListView) findViewById(R.id.listView);
		// The same runnable is started again by the refresh button, so every reload takes this
		// path.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					groups = getTxlData(type);
					// The message carries the same list that groups now holds, so the adapter and
					// groups share Child objects; cancel and quanxuan change those objects and
					// then only need notifyDataSetChanged.
					handler.sendMessage(handler.obtainMessage(101, groups));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		try {
			new Thread(runnable).start();
		} catch (Exception e) {
		}

		Button xx_edit_txl_return_btn = (Button) findViewById(R.id.xx_edit_txl_return_btn);
		xx_edit_txl_return_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Leaving drops the saved ticks, so the next visit starts with nothing ticked.
				Session.remove("TXL_LIST");
				WorkingGroupActivity.this.onBackPressed();

			}
		});

		Button refresh_btn = (Button) findViewById(R.id.refresh_btn);
		refresh_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (result != null) {
					result = null;
				}
				// Removing the cache entry that matches type forces getTxlData to fetch from the
				// network. For parent notices the key is the user id value itself.
				if (!TextUtils.isEmpty(type) && type.equals(PARENT_NOTICE_TYPE)) {
					Session.remove((String) Session.getSessionValue("user_id"));
				} else {
					Session.remove("TXL_GROUP_FOR_WORKING");
				}
				showLoadDialog();
				new Thread(runnable).start();

			}
		});
		TextView confirm_btn = (TextView) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new ReturnXX_USERID());

		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Session.remove("TXL_LIST");

				cancel();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			}
		});
		TextView quanxuan_btn = (TextView) findViewById(R.id.quanxuan_btn);
		quanxuan_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				quanxuan();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			}
		});
		TextView reg_btn = (TextView) findViewById(R.id.reg_btn);
		reg_btn.setOnClickListener(new Unreg_USERID());

	}

	@Override
	protected void onDestroy() {
		if (workingGroupActivityContext == this) {
			workingGroupActivityContext = null;
		}
		super.onDestroy();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A Result with code "1" counts as success, and its object is a map whose "id" and
			// "group_name" open the RongIM group chat and fill the GroupInfos row stored through
			// RongYunContext.
			if (msg.what == 1) {
				Result r = (Result) msg.obj;
				if (r != null && r.getCode().equals("1")) {
					ToastUtil.msg("创建成功");
					Session.remove("TXL_LIST");
					cancel();
					Map<String, Object> m = (Map<String, Object>) r.getObject();
					RongIM.getInstance().startGroupChat(WorkingGroupActivity.this, (String) m.get("id"),
							(String) m.get("group_name"));
					GroupInfos info = new GroupInfos();
					info.setCreate_id((String) Session.getSessionValue("user_id"));
					info.setPortrait(null);
					info.setGroupname((String) m.get("group_name"));
					info.setGroupid((String) m.get("id"));
					info.setSize("");
					RongYunContext.getInstance().insertOrReplaceGroupInfos1(info);
				} else {
					ToastUtil.msg("创建失败");
				}
			} else if (msg.what == 101) {
				// Any what value other than 1 and 101 only reaches hideLoadDialog.
				ArrayList<WorkingGroup> gg = (ArrayList<WorkingGroup>) msg.obj;
				adapter = new WorkingGroupAdapter(WorkingGroupActivity.this, gg, type);
				listView.setAdapter(adapter);
				listView.setOnChildClickListener(adapter);
			}
			hideLoadDialog();
		}
	};

	@SuppressWarnings("unchecked")
	private ArrayList<WorkingGroup> getTxlData(String type) {
		// Resetting first makes the Session lookup below run on every call, so a refresh that
		// removed the entry reaches the network.
		result = null;
		ArrayList<WorkingGroup> al_group = new ArrayList<WorkingGroup>();
		if (result == null) {
			try {
				if (!TextUtils.isEmpty(type) && type.equals(PARENT_NOTICE_TYPE)) {
					result = (Result) Session.get((String) Session.getSessionValue("user_id"));
				} else {
					result = (Result) Session.get("TXL_GROUP_FOR_WORKING");
				}
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}

		}
		// Falls back to HTTP when nothing is cached or the cached Result has no object; the fresh
		// Result is cached under the same key the lookup used.
		if (result == null || result.getObject() == null) {
			try {
				if (!TextUtils.isEmpty(type) && type.equals(PARENT_NOTICE_TYPE)) {
					String content = HttpUtils.sendGetRequest(JxtCloudURLConfig.getParentGroupListForNotice() + "?school_id="
							+ Session.getSessionValue("school_id") + "&user_id=" + Session.getSessionValue("user_id"));
					result = Result.fromJson(content);
					Session.put((String) Session.getSessionValue("user_id"), result);
				} else {
					String content = HttpUtils.sendGetRequest(JxtCloudURLConfig.getWorkingGroupUrl() + "?school_id="
							+ Session.getSessionValue("school_id") + "&group_type=2");
					result = Result.fromJson(content);
					Session.put("TXL_GROUP_FOR_WORKING", result);
				}

			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.msg("网络异常，连接不上服务器");
			}
		}

		try {
			if (result != null) {
				// On code "1" the object is a list of group maps holding FZID, FZNAME and a "map"
				// list of member maps.
				if (result != null && result.getCode().equals("1")) {
					List<Map<String, Object>> list0 = (List<Map<String, Object>>) result.getObject();
					// previously selected entries, stored as "groupIndex,childIndex"
					ArrayList<String> al = (ArrayList) Session.get("TXL_LIST");
					for (int i = 0; i < list0.size(); i++) {
						WorkingGroup group = new WorkingGroup((String) list0.get(i).get("FZID"), (String) list0.get(i).get("FZNAME"));
						List<Map<String, Object>> list1 = (List<Map<String, Object>>) list0.get(i).get("map");
						int count = list1.size();
						int k = 0;
						for (int j = 0; j < list1.size(); j++) {
							String user_idxx = (String) list1.get(j).get("USERID");
							String statue = (String) list1.get(j).get("status");
							// XMVVV is passed for both name arguments of Child.
							Child child = new Child(user_idxx, (String) list1.get(j).get("XMVVV"), (String) list1.get(j).get("XMVVV"),
									(String) list1.get(j).get("PHONE"), (String) list1.get(j).get("img_url"), statue,
									(String) list1.get(j).get("student_id"));
							// Example: a TXL_LIST of ["0,2"] ticks only the third member of the
							// first group, and k becomes 1 for that group.
							if (al != null && al.size() > 0) {
								for (String str : al) {
									if (str.equals(i + "," + j)) {
										child.setChecked(true);
										k++;
									}
								}
							}
							// k counts the ticked members seen so far, so the group is ticked only
							// once every member is; for three ticked members that happens at j =
							// 2. An empty group is never ticked because k stays 0.
							if (k == count && k != 0) {
								group.setChecked(true);
							}
							group.addChildrenItem(child);
						}
						al_group.add(group);
					}
				} else {
					ToastUtil.msg("获取不到数据");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return al_group;
	}

	/**
	 * Sends a registration invitation for the members who are ticked and have status "0"; members
	 * with other statuses are skipped even when ticked.
	 */
	private class Unreg_USERID implements OnClickListener {

		@Override
		public void onClick(View v) {
			ArrayList<String> al = new ArrayList<String>();
			ArrayList<String> al1 = new ArrayList<String>();
			int ct = 0;
			StringBuffer sb = new StringBuffer();
			ArrayList<String> TxlSession = new ArrayList<String>();
			for (int i = 0; i < groups.size(); i++) {
				int k = 0;
				int count = groups.get(i).getChildrenCount();

				// k is incremented before use, so getChildItem receives 0 through count - 1.
				while (k < count) {
					k++;
					Child child = groups.get(i).getChildItem(k - 1);
					if (child.getChecked() && "0".equals(child.getStatus())) {
						// Each id gets a trailing comma, so two ticked members give "u1,u2,".
						sb.append(String.format("%s,", child.getUserid()));
						al.add(String.format("%s,", child.getUserid()));
						al1.add(child.getUsername());
						TxlSession.add(i + "," + (k - 1));
						ct++;

					}
				}
			}

			if (ct > 0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(WorkingGroupActivity.this);
				builder.setTitle("注册邀请");

				LayoutInflater inflater = LayoutInflater.from(WorkingGroupActivity.this);
				View view = inflater.inflate(R.layout.item_reg_info, null);
				LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.ll1);
				LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2);
				final EditText jiazhang_content = (EditText) view.findViewById(R.id.jiazhang_content);
				View line1 = view.findViewById(R.id.line1);
				View line2 = view.findViewById(R.id.line2);
				// Hides both rows and both divider lines of item_reg_info, which leaves the
				// jiazhang_content field for the invitation text.
				ll1.setVisibility(View.GONE);
				ll2.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);

				builder.setView(view);

				builder.setPositiveButton("邀请", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						final String content_1 = jiazhang_content.getText().toString().trim();
						Map<String, Object> params = new HashMap<String, Object>();
						// The student_id parameter carries the comma-joined user ids collected
						// above.
						params.put("student_id", sb.toString());
						params.put("school_id", Session.getSessionValue("school_id"));
						params.put("user_id", Session.getSessionValue("user_id"));
						params.put("content", content_1);
						// The result comes back through handler as what 1812.
						NewXHttpUtils.getDataString(JxtCloudURLConfig.getInvitation_Reg(), params, handler, 1812);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				builder.show();

			} else {
				// With nothing eligible ticked, only a toast is posted and no request is sent.
				v.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.msg("请勾选未注册的学生家长");
					}
				});

			}

		}

	}

	/**
	 * Collects every ticked member regardless of status, saves their positions and opens
	 * EditActivity to write a notice to them.
	 */
	private class ReturnXX_USERID implements OnClickListener {

		@Override
		public void onClick(View v) {
			ArrayList<String> al = new ArrayList<String>();
			ArrayList<String> al1 = new ArrayList<String>();
			int ct = 0;
			StringBuffer sb = new StringBuffer();
			ArrayList<String> TxlSession = new ArrayList<String>();
			for (int i = 0; i < groups.size(); i++) {
				int k = 0;
				int count = groups.get(i).getChildrenCount();

				while (k < count) {
					k++;
					Child child = groups.get(i).getChildItem(k - 1);

					if (child.getChecked()) {
						sb.append(String.format("%s,", child.getUserid()));
						al.add(String.format("%s,", child.getUserid()));
						al1.add(child.getUsername());
						TxlSession.add(i + "," + (k - 1));
						ct++;

					}
				}
			}
			Session.remove("TXL_LIST");
			// Written even when nothing is ticked, so an empty selection replaces the earlier one;
			// getTxlData reads this list on the next build.
			Session.put("TXL_LIST", TxlSession);

			if (ct > 0

			) {

				Intent intent = new Intent();
				intent.setClass(WorkingGroupActivity.this, EditActivity.class);

				// to_id has the same comma-terminated form as in the invitation, for example
				// "u1,u2,".
				intent.putExtra("to_id", sb.toString());
				intent.putExtra("type", "PUST_NOTICE");

				WorkingGroupActivity.this.startActivity(intent);
			} else {
				v.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.msg("请勾选或者取消");
					}
				});
			}
		}
	}

	/**
	 * Unticks every group and member in place; the caller must call notifyDataSetChanged for the
	 * list to redraw.
	 */
	private void cancel() {

		for (int i = 0; i < groups.size(); i++) {
			int k = 0;
			int count = groups.get(i).getChildrenCount();
			groups.get(i).setChecked(false);
			while (k < count) {
				k++;
				Child child = groups.get(i).getChildItem(k - 1);
				if (child.getChecked()) {
					child.setChecked(false);
				}

			}

		}
	}

	/**
	 * Ticks every group and member regardless of status; the caller then calls
	 * notifyDataSetChanged.
	 */
	private void quanxuan() {
		for (int i = 0; i < groups.size(); i++) {
			int k = 0;
			int count = groups.get(i).getChildrenCount();
			groups.get(i).setChecked(true);
			while (k < count) {
				k++;
				Child child = groups.get(i).getChildItem(k - 1);
				child.setChecked(true);

			}

		}
	}
}
