/*
 * Shows a school's contact groups in an expandable list, either the parent groups for the current
 * user or the working groups. The groups are loaded on a background thread and passed to the UI
 * through a Handler. The loaded Result is cached in Session under the user id or under
 * "TXL_GROUP_FOR_WORKING". Checked child positions are kept under "TXL_LIST" as "group,child"
 * strings, so checks come back after a reload. A popup menu offers a refresh, which drops the
 * cache and reruns the same Runnable, and a switch into an invite mode limited to groups whose
 * head-teacher id matches the session user.
 */
package com.selletix.jxtcloud.rongyun.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.activity.EditActivity;
import com.selletix.jxtcloud.adapter.ParentContactFileAdapter;
import com.selletix.jxtcloud.bean.Child;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.bean.WorkingGroup;
import com.selletix.jxtcloud.config.JxtCloudURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.RongYunContext;
import com.selletix.jxtcloud.rongyun.database.GroupInfos;
import com.selletix.jxtcloud.utils.JsonFactory;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家长通讯录
 */
public class ParentContactFileActivity extends BaseActivity {

	/** 用来传递Type的操作标记常量 */
	public static final String TEACHER_NOTICE_TYPE = "TEACHER_NOTICE_TYPE";
	/**
	 * When type equals this value, data comes from the parent-group endpoint and is cached under
	 * the user id; any other value, including null, uses the working groups.
	 */
	public static final String PARENT_NOTICE_TYPE = "PARENT_NOTICE_TYPE";
	ExpandableListView listView;
	/**
	 * The same Runnable serves both the first load in onCreate and the refresh menu item, each
	 * time on a new Thread.
	 */
	Runnable runnable;
	/**
	 * Assigned on the background thread and sent as the 0x65 message object, so after the handler
	 * runs it is the same list object as workingGroups.
	 */
	ArrayList<WorkingGroup> groups;
	/** 标记是否家长通讯录功能 */
	private String type = "";
	/** 用来接收返回的数据 */
	private static Result result;
	/** 用作弹出式菜单使用 */
	private PopupWindow popupWindow;
	private View popupoView;
	private LinearLayout refreshLayout, switchLayout,extraLayout;
	private LinearLayout inviteBar;
	private TextView textView1_title;
	ParentContactFileAdapter adapter;
	ArrayList<WorkingGroup> workingGroups;
	/**
	 * Created with the no-argument constructor while the activity is built, so messages run on the
	 * main thread, where touching views is allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0x01) {
				Result r = (Result) msg.obj;

				if (r != null && r.getCode().equals("1")) {
					ToastUtil.msg("创建成功");
					// After a successful creation, both the saved positions and the in-memory
					// checks are cleared.
					Session.remove("TXL_LIST");
					cancel();
					// The response object is read as a map whose "id" and "group_name" give the
					// group to open and store.
					Map<String, Object> m = (Map<String, Object>) r.getObject();
					RongIM.getInstance().startGroupChat(
							ParentContactFileActivity.this,
							(String) m.get("id"), (String) m.get("group_name"));

					GroupInfos info = new GroupInfos();

					info.setCreate_id((String) Session.getSessionValue("user_id"));
					info.setPortrait(null);
					info.setGroupname((String) m.get("group_name"));
					info.setGroupid((String) m.get("id"));
					info.setSize("");
					// The local group record keeps the session user as creator, with a null
					// portrait and an empty size.
					RongYunContext.getInstance().insertOrReplaceGroupInfos1(info);
				} else {
					ToastUtil.msg("创建失败");
				}

			} else if (msg.what == 0x65) {
				workingGroups = (ArrayList<WorkingGroup>) msg.obj;
				// 得到群组数据后,更新适配器数据
				adapter = new ParentContactFileAdapter(ParentContactFileActivity.this, workingGroups, type, false);
				listView.setAdapter(adapter);
				listView.setOnChildClickListener(adapter);
			}
			// Runs for every message kind, closing the load dialog opened in onCreate or by the
			// refresh item.
			hideLoadDialog();
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_contact_file);
		textView1_title = (TextView) findViewById(R.id.textView1_title);
		inviteBar= (LinearLayout) findViewById(R.id.xxxxlllll);
		initMenu();

		// 获得传递的参数
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, and every type check below then
		// takes the non-parent branch.
		if (intent != null) {
			type = intent.getStringExtra("type");
		}
		// Shown before the thread starts; the handler hides it once the 0x65 message arrives.
		showLoadDialog();
		// 初始化扩展列表
		groups = new ArrayList<WorkingGroup>();
		listView = (ExpandableListView) findViewById(R.id.listView);
		// 开启线程到服务器抓取数据
		runnable = new Runnable() {

			@Override
			public void run() {

				try {
					groups = getTxlData(type);
					handler.sendMessage(handler.obtainMessage(0x65, groups));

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
		xx_edit_txl_return_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Leaving the screen discards the saved selection, so the next visit starts
				// unchecked.
				Session.remove("TXL_LIST");
				ParentContactFileActivity.this.finish();
			}
		});
		final Button refresh_btn = (Button) findViewById(R.id.refresh_btn);
		refresh_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// Opens the refresh/switch popup directly below the button.
				popupWindow.showAsDropDown(refresh_btn, 0, 0);
			}
		});

		TextView confirm_btn = (TextView) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new Unreg_USERID());
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Clears the saved positions and every in-memory check; the adapter shares those
				// objects, so notifying it redraws the cleared boxes.
				Session.remove("TXL_LIST");
				cancel();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
		});
		TextView quanxuan_btn = (TextView) findViewById(R.id.quanxuan_btn);
		quanxuan_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Checks everything in groups, which the adapter also displays, then redraws.
				quanxuan();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
		});
		TextView qiehuan_btn = (TextView) findViewById(R.id.qiehuan_btn);
		qiehuan_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Returns to the full list in normal mode.
				qiehuan(false);
			}
		});

	}

	/**
	 * Builds the group list for the given type: it reads the cached Result from Session, fetches
	 * and caches it over HTTP when it is absent or empty, then turns each group map into a
	 * WorkingGroup with Child items, restoring checks from "TXL_LIST". It returns an empty list
	 * when loading or parsing fails.
	 */
	private ArrayList<WorkingGroup> getTxlData(String type) {

		result = null;
		ArrayList<WorkingGroup> al_group = new ArrayList<WorkingGroup>();
		// 如果result为Null,就提取一次会话数据
		if (result == null) {
			try {
				// The cache key depends on type: the session user id for parent groups, a fixed
				// key otherwise.
				if (!TextUtils.isEmpty(type)
						&& type.equals(PARENT_NOTICE_TYPE)) {

					result = (Result) Session.get((String) Session
							.getSessionValue("user_id"));

				} else {

					result = (Result) Session.get("TXL_GROUP_FOR_WORKING");
				}

			} catch (Exception e) {
				result = null;

				e.printStackTrace();
			}

		}
		// Goes to the network when the cache is missing or holds no data object.
		if ((result == null) || result.getObject() == null) {
			
			try {
				if (!TextUtils.isEmpty(type)
						&& type.equals(PARENT_NOTICE_TYPE)) {

					String content = HttpUtils.sendGetRequest(JxtCloudURLConfig.getParentGroupListForNotice()
							+ "?school_id="
							+ Session.getSessionValue("school_id") + "&user_id="
							+ Session.getSessionValue("user_id"));

					result = new Result();
					Map<String, Object> map = JsonFactory.getMap(content);

					// A missing "msg" or "code" key throws, which the catch below turns into the
					// network-error toast.
					result.setText(map.get("msg").toString());
					result.setObject(map.get("data"));
					result.setCode(map.get("code").toString());
					// The cache is written only after all three fields were parsed.
					Session.put((String) Session.getSessionValue("user_id"),
							result);

				} else {
						
					String content = HttpUtils.sendGetRequest(JxtCloudURLConfig.getWorkingGroupUrl() + "?school_id="
							+ Session.getSessionValue("school_id") + "&group_type=2");

					result = new Result();
					Map<String, Object> map = JsonFactory.getMap(content);

					result.setText(map.get("msg").toString());
					result.setObject(map.get("data"));
					result.setCode(map.get("code").toString());
					Session.put("TXL_GROUP_FOR_WORKING", result);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// 网络异常
				ToastUtil.msg("网络异常，连接不上服务器");
			}
		}
		/*
		 * 以上代码,如果有值那么将进行数据刷新 最后才将刷新后的数据提交给UI
		 */
		try {
			if (result != null) {

				// Code "1" marks success; any other code shows the no-data toast and leaves the
				// list empty.
				if (result != null && result.getCode().equals("1")) {
					List<Map<String, Object>> list0 = (List<Map<String, Object>>) result
							.getObject();
					// Saved "group,child" positions from an earlier selection, or null if none
					// were saved.
					ArrayList<String> al = (ArrayList<String>) Session
							.get("TXL_LIST");
					for (int i = 0; i < list0.size(); i++) {

						// BZRID is kept on the group; qiehuan and Unreg_USERID compare it with the
						// session user id.
						WorkingGroup group = new WorkingGroup(
								(String) list0.get(i).get("FZID"), (String) list0.get(i)
										.get("FZNAME"), (String) list0.get(i)
										.get("BZRID"));
						List<Map<String, Object>> list1 = (List<Map<String, Object>>) list0
								.get(i).get("map");
						int count = list1.size();
						int k = 0;
						for (int j = 0; j < list1.size(); j++) {
							Child child = new Child((String) list1.get(j).get("USERID"),
									(String) list1.get(j).get("XMVVV"),(String) list1.get(j).get("XMVVV"), (String) list1.get(j)
											.get("PHONE"),
									(String) list1.get(j).get("img_url"),
									(String) list1.get(j).get("status"),
									(String) list1.get(j).get("student_id"));

							if (al != null && al.size() > 0) {
								for (String str : al) {
									// Positions are matched by index, so a restore only marks the
									// same people if the server returns groups and children in the
									// same order.
									if (str.equals(i + "," + j)) {
										child.setChecked(true);
										k++;
									}
								}
							}
							// The group is checked once every child matched: with 3 children and
							// saved "0,0", "0,1" and "0,2", k reaches 3 on the third child, so
							// group 0 is checked; an empty group never is.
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
		// Never null; failures yield an empty list, which the handler still installs.
		return al_group;
	}

	/**
	 * Unchecks every group and child in groups, the same objects the adapter shows.
	 */
	private void cancel() {

		for (int i = 0; i < groups.size(); i++) {

			int k = 0;
			int count = groups.get(i).getChildrenCount();
			groups.get(i).setChecked(false);
			// k is increased before use, so getChildItem(k - 1) visits indices 0 to count - 1.
			while (k < count) {
				k++;
				Child child = groups.get(i).getChildItem(k - 1);
				if (child.getChecked()) {
					child.setChecked(false);
				}
			}

		}

	}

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

	private void initMenu() {
		// Builds the popup once; it is then reused for every drop-down.
		popupoView = LinearLayout.inflate(this,
				R.layout.popupwindow_reg_menu, null);
		refreshLayout = (LinearLayout) popupoView.findViewById(R.id.ll1);
		switchLayout = (LinearLayout) popupoView.findViewById(R.id.ll2);

		popupWindow = new PopupWindow(popupoView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// Focusable with a background drawable, so a touch outside the popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		refreshLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				// Clears the shared result before the reload.
				if (result != null) {
					result = null;
				}
				// Removes the cache key that getTxlData reads for this type, so the reload goes to
				// the server.
				if (!TextUtils.isEmpty(type)
						&& type.equals(PARENT_NOTICE_TYPE)) {
				
					Session.remove((String) Session
							.getSessionValue("user_id"));
					
				}else{
					
				Session.remove("TXL_GROUP_FOR_WORKING");
				}
				showLoadDialog();
				// Reruns the shared Runnable on a fresh thread; its 0x65 message hides the dialog.
				new Thread(runnable).start();
			}
		});

		switchLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				qiehuan(true);
			}
		});
	}

	/**
	 * Switches between normal mode (false) and invite mode (true) by rebuilding the adapter. It
	 * does nothing until the first load has set workingGroups.
	 */
	private void qiehuan(boolean isYaoqingReg) {

		if (workingGroups != null) {
			if(isYaoqingReg==true){
				ArrayList<WorkingGroup> isbZrGroup=new ArrayList<WorkingGroup>();
				for(WorkingGroup group :workingGroups){
					String headTeacherId=group.getBZRID();
					// Keeps only groups whose head-teacher id equals the session user id.
					if(!TextUtils.isEmpty(headTeacherId)&&headTeacherId.equals(Session.getSessionValue("user_id"))){
						isbZrGroup.add(group);
					}
				}
				if(isbZrGroup!=null&&isbZrGroup.size()>0){
				adapter = new ParentContactFileAdapter(ParentContactFileActivity.this,
						isbZrGroup, type, isYaoqingReg);
				listView.setAdapter(adapter);
				listView.setOnChildClickListener(adapter);
				textView1_title.setText("邀请注册");
				inviteBar.setVisibility(View.VISIBLE);
				}else{
					// With no matching group, the title, bar and adapter stay as they were.
					ToastUtil.msg("不是班主任,没有邀请权限");
				}
			}else{
				// Normal mode restores the title, hides the invite bar and shows every group
				// again.
				textView1_title.setText("家长通讯录");
				inviteBar.setVisibility(View.GONE);
				adapter = new ParentContactFileAdapter(ParentContactFileActivity.this,
						workingGroups, type, isYaoqingReg);
				listView.setAdapter(adapter);
				listView.setOnChildClickListener(adapter);
			}
			
		}
	}

	/**
	 * 将选中的联系人userid传给通知编辑页面
	 */
	private class ReturnXX_USERID implements View.OnClickListener {

		/**
		 * Collects every checked child across groups. It saves their positions to "TXL_LIST" and,
		 * if at least one is checked, opens EditActivity with their user ids; otherwise it posts a
		 * toast.
		 */
		public void onClick(View v) {
			// 声明已选中子项的ArrayList
			ArrayList<String> al = new ArrayList<String>();
			// 声明被选中的ArrayList
			ArrayList<String> al1 = new ArrayList<String>();
			// 声明选中的子项数量
			int ct = 0;
			// 声明存储字符串的Stringbuffer对象
			StringBuffer sb = new StringBuffer();
			// 声明会话ArrayList
			ArrayList<String> TxlSession = new ArrayList<String>();

			for (int i = 0; i < groups.size(); i++) {

				int k = 0;
				int count = groups.get(i).getChildrenCount();
				/**
				 * 实现子项全部被遍历,选择被勾选的子项
				 */
				while (k < count) {
					k++;
					Child child = groups.get(i).getChildItem(k - 1);

					if (child.getChecked()) {
						// Each id is followed by a comma, so ids 12 and 34 give "12,34,".
						sb.append(String.format("%s,", child.getUserid()));
						al.add(String.format("%s,", child.getUserid()));
						al1.add(child.getUsername());
						// Saves positions in the same "group,child" form that getTxlData parses
						// when the list is rebuilt.
						TxlSession.add(i + "," + (k - 1));// 保存一次会话数据
						ct++;
					}
				}
			}

			// 这个SESSION是专门用来保存被选中的子项的位置的,为了在通讯录恢复后能够显示选中的项
			Session.remove("TXL_LIST");
			Session.put("TXL_LIST", TxlSession);// 保存到这个会话里面

			/*
			 * 如果有选中,将跳转到通知编辑页面
			 */
			if (ct > 0) {
				Intent intent = new Intent();
				intent.setClass(ParentContactFileActivity.this,
						EditActivity.class);
				// to_id carries the comma-terminated id list built above.
				intent.putExtra("to_id", sb.toString());
				intent.putExtra("type", "PUST_NOTICE");
				startActivity(intent);
			} else {
				v.post(new Runnable() {

					@Override
					public void run() {
						ToastUtil.msg("请勾选或者取消");// 如果没有勾选数据
					}
				});
			}

		}
	}

	/**
	 * 用来注册功能 userid(姓名电话，是否注册)
	 *  按钮的单击事件类
	 */
	private class Unreg_USERID implements View.OnClickListener {

		/**
		 * Gathers checked children with status "0" from the groups the user leads as head teacher,
		 * then opens a dialog for an invitation message, or posts a toast if none qualify.
		 */
		public void onClick(View v) {
			// 声明已选中子项的ArrayList
			ArrayList<String> al = new ArrayList<String>();
			// 声明被选中的ArrayList
			ArrayList<String> al1 = new ArrayList<String>();
			// 声明选中的子项数量
			int ct = 0;
			// 声明存储字符串的Stringbuffer对象
			StringBuffer sb = new StringBuffer();
			// 声明会话ArrayList
			ArrayList<String> TxlSession = new ArrayList<String>();
			ArrayList<WorkingGroup> isbZrGroup=new ArrayList<WorkingGroup>();
			// Uses the same head-teacher filter as qiehuan(true), applied here to groups.
			for(WorkingGroup group :groups){
				String headTeacherId=group.getBZRID();
				if(!TextUtils.isEmpty(headTeacherId)&&headTeacherId.equals(Session.getSessionValue("user_id"))){
					isbZrGroup.add(group);
				}
			}
			
			for (int i = 0; i < isbZrGroup.size(); i++) {

				int k = 0;
				int count = isbZrGroup.get(i).getChildrenCount();
				/**
				 * 实现子项全部被遍历,选择未注册的子项
				 */
				while (k < count) {
					k++;
					Child child = isbZrGroup.get(i).getChildItem(k - 1);

					// Both conditions are needed: a child must be checked and have status "0", the
					// state the empty-selection toast asks the user to pick.
					if (child.getChecked()
							&& "0".equals(child.getStatus())) {
						sb.append(String.format("%s,", child.getUserid()));
						al.add(String.format("%s,", child.getUserid()));
						al1.add(child.getUsername());
						TxlSession.add(i + "," + (k - 1));// 保存一次会话数据
						ct++;
					}
				}
			}

		  /*如果有选中,将会跳出一个确认对话框*/
			if (ct > 0) {
				
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ParentContactFileActivity.this);
				builder.setTitle("注册邀请");
				LayoutInflater inflater = LayoutInflater
						.from(ParentContactFileActivity.this);
				View view = inflater.inflate(R.layout.item_reg_info, null);

				LinearLayout ll1 = (LinearLayout) view
						.findViewById(R.id.ll1);
				LinearLayout ll2 = (LinearLayout) view
						.findViewById(R.id.ll2);
				final EditText jiazhang_content = (EditText) view
						.findViewById(R.id.jiazhang_content);

				View line1 = view.findViewById(R.id.line1);
				View line2 = view.findViewById(R.id.line2);
				// Hides the two info rows and their divider lines, leaving only the message field
				// in the dialog.
				ll1.setVisibility(View.GONE);
				ll2.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				
				
				builder.setView(view);
				builder.setPositiveButton("邀请",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0,
									int arg1) {

								// Reads the message text when the positive button is pressed, then
								// collects it with the selected ids and session values into a
								// parameter map.
								final String content_1 = jiazhang_content.getText().toString().trim();
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("student_id", sb.toString());
								params.put("school_id",
										Session.getSessionValue("school_id"));
								params.put("user_id",
										Session.getSessionValue("user_id"));
								params.put("content", content_1);
								ToastUtil.msg("正在维护中");
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0,
									int arg1) {

							}
						});
				builder.show();

			} else {
				// Posted to the view's queue, so the toast runs after the click handling returns.
				v.post(new Runnable() {

					@Override
					public void run() {
						ToastUtil.msg("请勾选未注册的学生家长");// 如果没有勾选数据
					}
				});
			}

		}
	}

}
