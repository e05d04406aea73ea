/*
 * Shows the class student list for the logged-in user as groups in an expandable list, and lets
 * the user tick students, tick all or clear all, then hands the ticked IDs and names back to the
 * caller. onCreate starts a background thread that runs getTxlData. That method reads the cached
 * list from Session or fetches it over HTTP, builds WorkingGroup/Child objects and re-applies
 * earlier ticks saved under "TXL_LIST". The list is posted to the handler as message 101, which
 * installs the adapter on the UI thread. The confirm listener writes the current ticks back to
 * "TXL_LIST" and finishes with result code 12.
 */
package com.selletix.jxtcloud.activity.old;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.activity.EditActivity;
import com.selletix.jxtcloud.adapter.BzrClassStudentListGroupAdapter;
import com.selletix.jxtcloud.bean.Child;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.bean.WorkingGroup;
import com.selletix.jxtcloud.config.JxtCloudURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.RongYunContext;
import com.selletix.jxtcloud.rongyun.database.GroupInfos;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BzrStudentListActivity extends BaseActivity {
	/**
	 * Last loaded response. It is static, so it outlives this activity; both refresh and each
	 * getTxlData call clear it before reloading.
	 */
	private static Result result;
	BzrClassStudentListGroupAdapter adapter;

	ExpandableListView listView;

	/**
	 * The loader thread replaces this list. The same object goes to the adapter in message 101, so
	 * ticks toggled through the adapter are seen here by cancel, quanxuan and the confirm
	 * listener. Before loading finishes, those see the empty list made in onCreate.
	 */
	ArrayList<WorkingGroup> groups; // 用户信息

	/**
	 * Set from the "type" extra. Only TEACHER_CLASS_STUDENT_LIST_TYPE loads data; a null or other
	 * value yields an empty list.
	 */
	private String type = "";
	private TextView textView1_title;
	public static final String TEACHER_CLASS_STUDENT_LIST_TYPE = "TEACHER_CLASS_STUDENT_LIST_TYPE";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Runs on the thread that created the activity, and every message ends by hiding the
		// loading dialog. For what 1 with code "1", it clears saved ticks, opens the RongIM group
		// chat named by the response's id and group_name, and stores a GroupInfos record.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				Result r = (Result) msg.obj;
				if (r != null && r.getCode().equals("1")) {
					ToastUtil.msg("创建成功");
					// 清空对话列表
					Session.remove("TXL_LIST");
					// Clears the in-memory ticks as well, so they match the Session ticks just
					// removed.
					cancel();
					// 跳转到会话
					@SuppressWarnings("unchecked")
					Map<String, Object> m = (Map<String, Object>) r.getObject();
					RongIM.getInstance().startGroupChat(BzrStudentListActivity.this, (String) m.get("id"),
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
				@SuppressWarnings("unchecked")
				ArrayList<WorkingGroup> gg = (ArrayList<WorkingGroup>) msg.obj;
				// The adapter is also the child-click listener, so taps on a student go to it.
				adapter = new BzrClassStudentListGroupAdapter(BzrStudentListActivity.this, gg, type);
				listView.setAdapter(adapter);
				listView.setOnChildClickListener(adapter);
			}
			hideLoadDialog();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bzr_student_list);
		textView1_title = (TextView) findViewById(R.id.textView1_title);

		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
		}

		// isEmpty guards against a missing extra before equals is called.
		if (!TextUtils.isEmpty(type)) {
			if (type.equals(TEACHER_CLASS_STUDENT_LIST_TYPE)) {
				textView1_title.setText("选择学生");
			}
		}
		showLoadDialog();
		groups = new ArrayList<WorkingGroup>();
		listView = (ExpandableListView) findViewById(R.id.listView);

		// The refresh button reuses this runnable, so each refresh starts a new thread that
		// replaces groups.
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					groups = getTxlData(type);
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

		// 返回
		Button xx_edit_txl_return_btn = (Button) findViewById(R.id.xx_edit_txl_return_btn);

		xx_edit_txl_return_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 清空对话列表
				Session.remove("TXL_LIST");
				onBackPressed();
			}
		});

		// 刷新
		Button refresh_btn = (Button) findViewById(R.id.refresh_btn);

		refresh_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dropping the cached Result and the Session copy forces getTxlData to fetch from
				// the network. Saved ticks in "TXL_LIST" are kept and reapplied by position to the
				// fresh data.
				if (result != null) {
					result = null;
				}
				if (!TextUtils.isEmpty(type)) {
					if (type.equals(TEACHER_CLASS_STUDENT_LIST_TYPE)) {
						Session.remove(Session.CLASS_STUDENT_LIST_DATA);
					}
				}

				showLoadDialog();
				new Thread(runnable).start();
			}
		});

		// 完成
		TextView confirm_btn = (TextView) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new ReturnXX_USERID());

		// 取消
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);

		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 清空对话列表
				Session.remove("TXL_LIST");
				cancel();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

		// 全选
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
	}

	@SuppressWarnings("unchecked")
	private ArrayList<WorkingGroup> getTxlData(String type) {
		result = null;
		ArrayList<WorkingGroup> al_group = new ArrayList<>();
		if (result == null) {
			try {
				if (!TextUtils.isEmpty(type)) {
					if (type.equals(TEACHER_CLASS_STUDENT_LIST_TYPE)) {
						result = (Result) Session.get(Session.CLASS_STUDENT_LIST_DATA);
					}
				}
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}
		// A cached Result whose object is null is treated as a miss.
		if (result == null || result.getObject() == null) {
			try {
				if (!TextUtils.isEmpty(type)) {
					if (type.equals(TEACHER_CLASS_STUDENT_LIST_TYPE)) {

						String content = HttpUtils.sendGetRequest(JxtCloudURLConfig.getMyClassStudentList() + "?school_id="
								+ Session.getSessionValue("school_id") + "&user_id="
								+ Session.getSessionValue("user_id"));
						result = Result.fromObject(content);
						Session.put(Session.CLASS_STUDENT_LIST_DATA, result);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.msg("网络异常，连接不上服务器");
			}
		}

		try {
			// 组装分组数据，并恢复之前的勾选状态
			if (result != null) {
				if (result != null && result.getCode().equals("1")) {
					List<Map<String, Object>> list0 = (List<Map<String, Object>>) result.getObject();
					// Saved ticks are "groupIndex,childIndex" strings; for example, "0,2" is the
					// third student of the first group. They match by position only, so a response
					// in a different order ticks different students.
					ArrayList<String> al = (ArrayList<String>) Session.get("TXL_LIST");
					for (int i = 0; i < list0.size(); i++) {
						WorkingGroup group = new WorkingGroup((String) list0.get(i).get("GPID"),
								(String) list0.get(i).get("FZNAME"));

						List<Map<String, Object>> list1 = (List<Map<String, Object>>) list0.get(i).get("list");
						int count = list1.size();
						// Counts the ticked children seen so far in this group. For example, with
						// 3 students all saved as ticked, k reaches 3 on the last one and the
						// group is ticked; with 2 of 3 it stays unticked.
						int k = 0;
						for (int j = 0; j < list1.size(); j++) {
							Child child = new Child((String) list1.get(j).get("student_id"),(String) list1.get(j).get("student_name"),(String) list1.get(j).get("student_name"),
									 (String) list1.get(j).get("PHONE"), (String) list1.get(j).get("img_url"),
									(String) list1.get(j).get("status"), "");

							if (al != null && al.size() > 0) {
								Iterator<String> it = al.iterator();
								while (it.hasNext()) {
									String str = it.next();
									if (str.equals(i + "," + j)) {
										child.setChecked(true);
										k++;
									}
								}
							}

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
	 * 取消选择
	 */
	private void cancel() {
		// Clears every group and child tick in place. Callers must call notifyDataSetChanged to
		// redraw.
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
	 * 全选
	 */
	private void quanxuan() {
		// Sets every group and child tick in place; the click listener redraws afterwards.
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

	/**
	 * Collects the ticked children in group order. to_id and to_name are comma-terminated, so IDs
	 * 12 and 15 give "12,15,". Their positions are saved under "TXL_LIST" even when none are
	 * ticked, which clears earlier ticks.
	 */
	private class ReturnXX_USERID implements OnClickListener {

		@Override
		public void onClick(View v) {
			ArrayList<String> al = new ArrayList<String>();
			ArrayList<String> al1 = new ArrayList<String>();
			int ct = 0;
			StringBuffer sb = new StringBuffer();
			StringBuffer sb1 = new StringBuffer();
			ArrayList<String> TxlSession = new ArrayList<String>();
			for (int i = 0; i < groups.size(); i++) {
				int k = 0;
				int count = groups.get(i).getChildrenCount();
				while (k < count) {
					k++;
					Child child = groups.get(i).getChildItem(k - 1);
					if (child.getChecked()) {
						sb.append(String.format("%s,", child.getUserid()));
						sb1.append(String.format("%s,", child.getFullname()));
						al.add(String.format("%s,", child.getUserid()));
						al1.add(child.getUsername());
						TxlSession.add(i + "," + (k - 1));
						ct++;
					}
				}
			}
			// 清空对话列表
			Session.remove("TXL_LIST");
			Session.put("TXL_LIST", TxlSession);
			if (ct > 0) {
				Intent intent = new Intent();
				intent.setClass(BzrStudentListActivity.this, EditActivity.class);
				intent.putExtra("to_id", sb.toString());
				intent.putExtra("to_name", sb1.toString());
				// Returns the two lists to the caller with result code 12 and closes.
				setResult(12, intent);
				finish();
			} else {
				// When nothing is ticked, the screen stays open and a prompt is shown.
				v.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.msg("请勾选或者取消");
					}
				});
			}
		}
	}
}
