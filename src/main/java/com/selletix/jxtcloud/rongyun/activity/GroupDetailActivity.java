/*
 * Shows a chat group's member list and lets the current user rename, leave or dissolve the group,
 * or remove members. onCreate reads the intent extras, looks up the locally stored group info to
 * find the creator, shows the loading dialog and requests the member list. Every server call
 * passes its reply to mHandler with a request code: 1 fills the list adapter, 2 and 3 leave the
 * group and return to GroupActivity, and 4 reloads the members. The inner adapter shares mHandler
 * with the activity, so a member removed from a row goes through the same reply path as the other
 * calls.
 */
package com.selletix.jxtcloud.rongyun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.activity.EditActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.RYUtils;
import com.selletix.jxtcloud.rongyun.RongYunContext;
import com.selletix.jxtcloud.rongyun.database.GroupInfos;
import com.selletix.jxtcloud.utils.DialogUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.dialog.MaterialDialog;
import com.selletix.jxtcloud.view.linearLayout.LinearLayoutTEI;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDetailActivity extends BaseActivity {
	private ListView group_users;
	private LinearLayoutTEI group_name;
	private UsersFromGroupAdapter1 adapter;
	private String title ;
	private String user_id ;
	private String quanming;
	/**
	 * Static, so the value is shared by every instance of this activity; it is replaced on each
	 * successful member load.
	 */
	private static List<Map<String,Object>> list;
	/**
	 * Creator id read once in onCreate; it stays null when no local group info exists, and
	 * quitGroup then offers leaving instead of dissolving.
	 */
	private String adminId;
	private String group_id;
	
	private void initView() {
		nav_left_ll = (LinearLayout) this.findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) this.findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) this.findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) this.findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) this.findViewById(R.id.nav_right_tv);
		
		group_users = (ListView) findViewById(R.id.group_users);
		group_name = (LinearLayoutTEI) findViewById(R.id.group_name);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detail1);
		initView();
		Intent intent = getIntent();
		// title is the base of the nav title; a member count is appended to it after each load.
		title = intent.getStringExtra("title");
		group_id = intent.getStringExtra("group_id");
		quanming = intent.getStringExtra("quanming");
		nav_center_tv.setText(title);
		group_name.setCenterText(quanming);
		
		// 获到群组的信息
		GroupInfos group = RongYunContext.getInstance().getGroupInfos(group_id);
		if (group != null) {
			adminId = group.getCreate_id();
		}
		
		user_id = (String) Session.getSessionValue("user_id");
		// The loading dialog is shown before the first request; mHandler hides it after any reply.
		showLoadDialog();
		getData();
		// The creator is checked again from local group info at click time instead of reusing
		// adminId. Only the creator gets the edit screen; anyone else sees a toast.
		group_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 获到群组的信息
				GroupInfos group = RongYunContext.getInstance().getGroupInfos(group_id);
				if (group != null) {
					String creater_id = group.getCreate_id();
					String user_id = (String) Session.getSessionValue("user_id");
					if (!TextUtils.isEmpty(creater_id) && !TextUtils.isEmpty(user_id) && creater_id.equals(user_id)) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();  
						bundle.putSerializable("title", "群名");
						bundle.putSerializable("type", "GOURP_NAME_EDIT");
						bundle.putSerializable("group_id", group_id);
						bundle.putSerializable("text", quanming);
						intent.putExtras(bundle);
						intent.setClass(GroupDetailActivity.this,EditActivity.class);
						// Request code 2 matches the branch in onActivityResult that applies the
						// new group name.
						GroupDetailActivity.this.startActivityForResult(intent,2);
					} else {
						ToastUtil.msg("您不是管理员,没有这个权限");
					}
				} else {
					ToastUtil.msg("您没有这个权限");
				}
			}
		});
	}
	
	/**
	 * Sends group_id and school_id to the member-list URL; the reply arrives in mHandler as code
	 * 1. It is also called again after a member is removed.
	 */
	private void getData() {
		Map<String, Object> para = new HashMap<String, Object>(10);
		para.put("group_id", group_id);
		para.put("school_id", Session.getSessionValue("school_id"));
		HttpUtils.getDataResult(URLConfig.getGroupUsersUrl(), para, mHandler, 1);
	}
	@Override
	public void onReturn(View backView) {
		this.onBackPressed();
	}
	@Override
	public void onActivityResult(int requestCode,int resultCode ,Intent data) {
		// Code 1 comes from the member picker started by AddListener. A result of 1 reloads the
		// member list with the same parameters as getData, but without showing the loading dialog.
		if (requestCode == 1 && resultCode == 1) {
			Map<String, Object> para = new HashMap<String, Object>(10);
			para.put("group_id", group_id);
			para.put("school_id", Session.getSessionValue("school_id"));
			HttpUtils.getDataResult(URLConfig.getGroupUsersUrl(), para, mHandler, 1);
		} else if (requestCode == 2 && resultCode == 1) {
			if (data != null) {
				quanming = data.getStringExtra("groupName");
				group_name.setCenterText(quanming);
				nav_center_tv.setText(quanming);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void quitGroup(View v) {
		//退群消息
		MaterialDialog dialog = new MaterialDialog(this);
		// Dissolving is offered only when adminId is non-empty and equals the session user id;
		// every other case falls through to leaving.
		if (!TextUtils.isEmpty(adminId) &&  user_id.equals(adminId)) {
			DialogUtil.confirmDialogShow(dialog, "解散该群", "您确定解散该群吗？","", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Map<String, Object> para = new HashMap<String, Object>(10);
						para.put("group_id", group_id);
						para.put("school_id", Session.getSessionValue("school_id"));
						para.put("user_id", Session.getSessionValue("user_id"));
						// The dissolve reply comes back as code 3.
						HttpUtils.getDataResult(URLConfig.getDismissGroupUrl(), para, mHandler, 3);
				}
			});
		} else {
			DialogUtil.confirmDialogShow(dialog, "退出该群","退出后您将不能接收到该群组发送的任何消息或通知,您确定继续退出么？","", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Map<String, Object> para = new HashMap<String, Object>(10);
					para.put("group_id", group_id);
					para.put("school_id", Session.getSessionValue("school_id"));
					para.put("user_id", Session.getSessionValue("user_id"));
					// The current user's own id is sent, and the reply comes back as code 2. The
					// same URL with another member's id is used to remove that member (code 4).
					HttpUtils.getDataResult(URLConfig.getQuitGroupUrl(), para, mHandler, 2);
				}
			});
		}
		
		
	}
	
	/**
	 * The Handler is created during field initialisation with the default constructor, so it is
	 * bound to the looper of the thread that creates the activity.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Result result = (Result) msg.obj;
				// A result code of "1" marks success in every branch.
				if (result!=null && result.getCode().equals("1")) {
				list = (List<Map<String, Object>>)result.getObject();
				// A null or empty list leaves the previous adapter and title unchanged. A list of
				// 30 members with title "Class A" gives the nav title "Class A(30)".
				if (list != null && list.size()>0) {
					adapter = new UsersFromGroupAdapter1(GroupDetailActivity.this, list,group_id);
					group_users.setAdapter(adapter);
					nav_center_tv.setText(title + "("+list.size()+")");
				ArrayList<String> memberIds = new ArrayList<String>();
					if (adapter != null) {
						memberIds = adapter.getSelectedUserIds();
					}
				// The right nav area is hidden after each non-empty load.
				nav_right_ll.setVisibility(View.GONE);
				}
				}
			} else if(msg.what == 2) {
				Result result = (Result) msg.obj;
				if (result!=null && result.getCode().equals("1")) {
					ToastUtil.msg("退群成功");
					// After a successful leave or dissolve, RYUtils.quitGroup is called for this
					// group and the user is sent to GroupActivity through the BaseActivity helper.
					RYUtils.quitGroup(group_id);
					intentJumpTwoMoreActivity(GroupDetailActivity.this, GroupActivity.class);
				} else {
					ToastUtil.msg("退群失败");
				}
			} else if (msg.what == 3) {
				Result result = (Result) msg.obj;
				if (result!=null && result.getCode().equals("1")) {
					ToastUtil.msg("解散成功");
					RYUtils.quitGroup(group_id);
					intentJumpTwoMoreActivity(GroupDetailActivity.this, GroupActivity.class);
				} else {
					ToastUtil.msg("解散失败");
				}
			} else if (msg.what == 4) {
				Result result = (Result) msg.obj;
				// A successful removal reloads the member list, so the removed row disappears once
				// reply code 1 arrives.
				if (result!=null && result.getCode().equals("1")) {
					ToastUtil.msg("踢人成功");
					getData();
				}else {
					ToastUtil.msg("踢人失败");
				}
			}
			// The loading dialog is hidden for every reply code, including failures and codes not
			// handled above.
			hideLoadDialog();
		}
	};

	/**
	 * Opens the member picker with the current member ids and the "groupDetail" choose type. It
	 * uses request code 1, so a result of 1 reloads the member list.
	 */
	class AddListener implements View.OnClickListener {
		private ArrayList<String> mMemberIds;
		private String group_id; 
		public  AddListener(ArrayList<String> memberIds,String room_id) {
			mMemberIds = memberIds;
			group_id= room_id;
		}
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();  
			bundle.putSerializable("mMemberIds", mMemberIds);
			bundle.putSerializable("chooseType", "groupDetail");
			bundle.putSerializable("group_id", group_id);
			intent.putExtras(bundle);
			intent.setClass(GroupDetailActivity.this, FriendMultiChoiceActivity.class);
			GroupDetailActivity.this.startActivityForResult(intent, 1);		
		}
	}
	
	/**
 * 群成员的详情
 *
 */
public class UsersFromGroupAdapter1 extends BaseAdapter  {
	private Context context;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * This is true only when the local group info's creator id equals the session user id. adminId
	 * then holds that id; otherwise it stays "".
	 */
	private boolean isAdmin = false;
	// 管理员创建者
	private String adminId = "";
	/**
	 * The value is reset for every row in getView and copied into a final local, because each
	 * row's click listener needs that row's value.
	 */
	private boolean isTeacher;
	private String groupId;
	
	
	public UsersFromGroupAdapter1(Context context,
			List<Map<String, Object>> list, String group_id) {
		this.context = context;
		this.list = list;
		groupId = group_id;
		
		// 获到群组的信息
		GroupInfos group = RongYunContext.getInstance().getGroupInfos(group_id);
		if (group != null) {
			String creater_id = group.getCreate_id();
			String user_id = (String) Session.getSessionValue("user_id");
			if (!TextUtils.isEmpty(creater_id) && !TextUtils.isEmpty(user_id)) {
				if (creater_id.equals(user_id)) {
					isAdmin = true;
					adminId = user_id;
				} else {
					isAdmin = false;
				}
			}
		} else {
			isAdmin = false;
		}
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New row views are inflated once and keep their holder in the view tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.users_from_group_item1, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.subject_teacher_tv = (TextView)convertView.findViewById(R.id.subject_teacher_tv);
			holder.delete_btn = (Button)convertView.findViewById(R.id.delete_btn);
			holder.delete_btn_ll = (LinearLayout) convertView.findViewById(R.id.delete_btn_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Map<String, Object> map = list.get(position);
		String memberName = (String) map.get("member_name");
		String group_type = (String) map.get("group_type");
		if (!TextUtils.isEmpty(memberName)) {
			holder.user_name.setText(memberName);
		} else {
			holder.user_name.setText("");
		}
		final String status = (String) map.get("status");
		isTeacher = false;
		// A group_type of "1" gets member labels. A member_type of "4" is a teacher, labelled with
		// the subject followed by "老师". Anyone else is a parent, labelled with the student's name,
		// so "Li" becomes "Li的家长", or plain "家长" when there is no student name.
		if (!TextUtils.isEmpty(group_type) && group_type.equals("1")) {
			String member_type = (String) map.get("member_type");
			if (!TextUtils.isEmpty(member_type) && member_type.equals("4")) {
				// 老师
				isTeacher = true;
				String s = (String) map.get("subject");
				holder.subject_teacher_tv.setVisibility(View.VISIBLE);
				holder.subject_teacher_tv.setText(map.get("subject") + "老师");
				holder.subject_teacher_tv.setBackgroundResource(R.drawable.show_statue_shape);
			} else {
				// 家长
				holder.subject_teacher_tv.setVisibility(View.GONE);
				String parentLabel = (String) map.get("student_name");
				if (!TextUtils.isEmpty(parentLabel)) {
					parentLabel = parentLabel + "的家长";
				} else {
					parentLabel = "家长";
				}
				holder.subject_teacher_tv.setVisibility(View.VISIBLE);
				holder.subject_teacher_tv.setText(parentLabel);
				isTeacher = false;
				// A parent whose status is "0" gets the unregistered background.
				if (!TextUtils.isEmpty(status) && status.equals("0")) {
					holder.subject_teacher_tv.setBackgroundResource(R.drawable.parent_noregiter_circle_shape);
				} else {
					holder.subject_teacher_tv.setBackgroundResource(R.drawable.parent_circle_shape);
				}
			}
		} else {
			holder.subject_teacher_tv.setVisibility(View.GONE);
		}
		String member_role = (String) map.get("member_role");
		// A member_role of "2" replaces any label set above: "班主任" in a class group, "管理员"
		// otherwise.
		if (!TextUtils.isEmpty(member_role) && member_role.equals("2")) {
			String roleLabel;
			if (!TextUtils.isEmpty(group_type) && group_type.equals("1")) {
				roleLabel = "班主任";
			} else {
				roleLabel = "管理员";
			}
			holder.subject_teacher_tv.setVisibility(View.VISIBLE);
			holder.subject_teacher_tv.setText(roleLabel);
			holder.subject_teacher_tv.setBackgroundResource(R.drawable.show_statue_shape);
		}
		final String user_id = (String) map.get("user_id");
		// Rows get their delete area made visible only when the viewer is the admin. The admin's
		// own row then hides it, so the creator cannot remove themself.
		if (isAdmin) {
			holder.delete_btn_ll.setVisibility(View.VISIBLE);
		}
		
		if (isAdmin && !TextUtils.isEmpty(adminId) && !TextUtils.isEmpty(user_id) && user_id.equals(adminId)) {
			holder.delete_btn_ll.setVisibility(View.GONE);
		}
		
		final boolean isTeacher1 = isTeacher;
		
		// The avatar is loaded from the row's img_url using the loader's default display options.
		HttpImageLoader.getImageLoader().displayImage(
				(String) map.get("img_url"), holder.imageView,
				HttpImageLoader.defaultDisplayOptions());
		// 点击老师，进入其个人信息
		convertView.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
				// Clicks act only on teacher rows. A teacher row opens PersonalDetailActivity with
				// the member id under "PERSONAL", unless its status is "0", which shows a toast
				// instead.
				if (isTeacher1) {
					if (!TextUtils.isEmpty(status) && status.equals("0")) {
						ToastUtil.msg("该家长还没有注册");
					} else {
						Intent intent = new Intent();
						intent.setClass(GroupDetailActivity.this,
								PersonalDetailActivity.class);
						intent.putExtra("PERSONAL", user_id);
						intent.putExtra("isTeacher", isTeacher1);
						GroupDetailActivity.this.startActivity(intent);
					}
				}
			}
		});
		
		holder.delete_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final MaterialDialog dialog = new MaterialDialog(GroupDetailActivity.this);
				DialogUtil.confirmDialogShow(dialog, "踢人", "是否把该人踢出群？","", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The dialog is dismissed before the request is sent. The row's member id
						// goes to the quit URL with reply code 4, so success triggers a reload.
						if (dialog != null) {
							dialog.dismiss();
						}
						Map<String, Object> para = new HashMap<String, Object>(10);
						para.put("group_id", groupId);
						para.put("school_id", Session.getSessionValue("school_id"));
						para.put("user_id", user_id);
						HttpUtils.getDataResult(URLConfig.getQuitGroupUrl(), para, mHandler, 4);
					}
				});
			}
		});
		
		
		return convertView;
	}
	/**
	 * Returns the creator id only when the current user is the creator; otherwise it returns "".
	 */
	public String getAdmin() {
		return adminId;
	}
	class ViewHolder {
		ImageView imageView;
		TextView user_name; 
		TextView subject_teacher_tv;
		Button delete_btn;
		LinearLayout delete_btn_ll;
	}
	
	/**
	 * Collects each row's user_id in list order, including null ids. An empty list gives an empty
	 * result, and any exception during the loop makes the method return null.
	 */
	public ArrayList<String> getSelectedUserIds() {
		ArrayList<String> users = new ArrayList<String>();
		try {
			if (list != null && list.size()>0) {
				for (int i = 0; i < list.size(); i++) {
					String userId = (String)list.get(i).get("user_id");
					users.add(userId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			users = null;
		}
		return users;
	}
}
}
