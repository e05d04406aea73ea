/*
 * Shows groups of people in an expandable list with a checkbox on every group row and every child
 * row, and keeps the group and child check states in step. The shared groups list is the only
 * state: rows read their check marks from it, and the click listeners change it by position and
 * then call notifyDataSetChanged so every visible row is redrawn. A group checkbox click copies
 * the group's new state to all its children. A child checkbox click, or onChildClick once this
 * adapter is set as the list's child-click listener, goes through handleClick, which checks the
 * group only when all its children are checked.
 */
package com.selletix.jxtcloud.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.bean.Child;
import com.selletix.jxtcloud.bean.WorkingGroup;
import com.selletix.jxtcloud.utils.ImageUtils;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import java.util.ArrayList;

public class BzrClassStudentListGroupAdapter extends BaseExpandableListAdapter
		implements ExpandableListView.OnChildClickListener {
	/**
	 * Held by reference: check-state changes made here are visible to whoever passed the list in.
	 */
	private ArrayList<WorkingGroup> groups;
	private Context context;
	/**
	 * Only the exact value "PARENT_NOTICE_TYPE" changes how child rows are drawn; null or any
	 * other value shows plain names.
	 */
	private String type;

	public BzrClassStudentListGroupAdapter(Context context,
			ArrayList<WorkingGroup> groups, String type) {
		this.context = context;
		this.groups = groups;
		this.type = type;
	}

	// 获取组的个数
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	// 获取每一组下面子条目的个数
	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChildrenCount();
	}

	// 根据定位返回每一分组
	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	// 根据其中一组的定位和组下面集合里面子条目的定位获取数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildItem(childPosition);
	}

	// 返回分组的id
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, so child ids repeat across groups (every group's first child has
		// id 0).
		return groupPosition;
	}

	// 返回子条目的id
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 判断id是否是稳定的id，就是数据变化id就不随之发生变化
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Group-row cache, stored in the view's tag, so a recycled row skips findViewById and
	 * reloading both arrow drawables.
	 */
	static class ViewHolder {
		TextView tv;
		Button group_chat;
		CheckBox checkBox;
		ImageView txl_item_new_iv12;
		Drawable triangle_icon;
		Drawable triangle_pre_icon;
	}

	// 缓存描画好的View
	@SuppressWarnings("deprecation")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		WorkingGroup group = (WorkingGroup) getGroup(groupPosition);
		ViewHolder holder;
		// Inflate only when there is no view to recycle; a recycled view already carries its
		// holder in the tag.
		if (null == convertView) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.group_layout, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tvGroup);
			holder.group_chat = (Button) convertView
					.findViewById(R.id.group_chat);
			holder.txl_item_new_iv12 = (ImageView) convertView
					.findViewById(R.id.txl_item_new_iv12);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.chbGroup);
			holder.triangle_icon = context.getResources().getDrawable(
					R.drawable.triangle_icon);
			holder.triangle_pre_icon = context.getResources().getDrawable(
					R.drawable.triangle_pre_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Title and check state are set on every bind, because a recycled row still shows the
		// previous group's data.
		holder.tv.setText(group.getTitle());
		holder.checkBox.setChecked(group.getChecked());
		@SuppressWarnings("deprecation")
		// 创建监听对象(可以用单例模式来处理)
		Group_CheckBox_Click g_cbc = new Group_CheckBox_Click(groupPosition);
		holder.checkBox.setOnClickListener(g_cbc);

		// The group chat button only shows a toast.
		holder.group_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.msg("群聊");

			}
		});

		// Expanded rows show triangle_icon and collapsed rows show triangle_pre_icon; the drawable
		// is converted to a bitmap on each bind.
		if (isExpanded) {
			holder.txl_item_new_iv12.setImageBitmap(ImageUtils
					.drawable2Bitmap(holder.triangle_icon));
		} else {
			holder.txl_item_new_iv12.setImageBitmap(ImageUtils
					.drawable2Bitmap(holder.triangle_pre_icon));
		}
		return convertView;
	}

	/**
	 * 监听对象
	 */
	class Group_CheckBox_Click implements View.OnClickListener {
		private int groupPosition;

		Group_CheckBox_Click(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		/**
		 * Toggles the group first, then reads its new state and writes it to every child. For
		 * example, with three children of which one is checked and the group unchecked, a click
		 * checks the group and all three children.
		 */
		@Override
		public void onClick(View v) {
			groups.get(groupPosition).toggle();
			int childrenCount = groups.get(groupPosition).getChildrenCount();
			boolean groupIsChecked = groups.get(groupPosition).getChecked();
			for (int i = 0; i < childrenCount; i++) {
				groups.get(groupPosition).getChildItem(i)
						.setChecked(groupIsChecked);
			}
			notifyDataSetChanged();	
		}

	}

	/**
	 * 监听对象
	 */
	class Child_CheckBox_Click implements View.OnClickListener {
		private int groupPosition;
		private int childPosition;

		Child_CheckBox_Click(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			// Argument order is child first, then group, matching handleClick's signature.
			handleClick(childPosition, groupPosition);
		}

	}

	/**
	 * Child-row cache, used the same way as ViewHolder.
	 */
	static class ViewHolder1 {
		TextView tv;
		CheckBox checkBox;
		ImageView imageView1;
		LinearLayout parent_no_regist_ll;
	}

	// 获取展示的字条目的view
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Child child = groups.get(groupPosition).getChildItem(
				childPosition);
		ViewHolder1 holder;
		if (null == convertView) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.child_layout, null);
			holder = new ViewHolder1();
			holder.tv = (TextView) convertView.findViewById(R.id.tvChild);
			holder.checkBox = (CheckBox) convertView.findViewById(
					R.id.chbChild);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.parent_no_regist_ll = (LinearLayout) convertView.findViewById(R.id.parent_no_regist_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}
		// In parent-notice mode the row is labelled as the child's parent instead of with the
		// child's name.
		if(!TextUtils.isEmpty(type) && type.equals("PARENT_NOTICE_TYPE")){
			holder.tv.setText(child.getFullname()+"的家长");
			// The not-registered marker shows only when status is exactly "0". The GONE branch is
			// needed because a recycled row may still have the marker visible.
			if(!TextUtils.isEmpty(child.getStatus()) && child.getStatus().equals("0")){
				holder.parent_no_regist_ll.setVisibility(View.VISIBLE);
			}else{
				holder.parent_no_regist_ll.setVisibility(View.GONE);
			}
		}else{
			holder.tv.setText(child.getFullname());
		}
		// Checkbox state and listener are rebound every time for the same recycling reason as
		// group rows.
		holder.checkBox.setChecked(child.getChecked());
		// 创建监听对象(可以用单例模式来处理)
		Child_CheckBox_Click g_cbc = new Child_CheckBox_Click(groupPosition,
				childPosition);
		holder.checkBox.setOnClickListener(g_cbc);
		HttpImageLoader.getImageLoader().displayImage(child.getImg_url(),
				holder.imageView1, HttpImageLoader.defaultDisplayOptions());
		return convertView;
	}

	// 判断此定位的子条目是否可以被选中
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows take clicks, which onChildClick depends on.
		return true;
	}

	// 子条目被点击的时候调用
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		handleClick(childPosition, groupPosition);
		// True marks the click as handled, so the list does no further handling.
		return true;
	}

	/**
	 * Toggles one child, then rebuilds the group's check from all its children. With three
	 * children where two are checked, checking the third checks the group; unchecking any child
	 * afterwards unchecks the group.
	 */
	public void handleClick(int childPosition, int groupPosition) {
		groups.get(groupPosition).getChildItem(childPosition).toggle();
		int childrenCount = groups.get(groupPosition).getChildrenCount();
		// Starts true and is cleared by any unchecked child; the loop scans every child without
		// stopping early.
		boolean childrenAllIsChecked = true;
		for (int i = 0; i < childrenCount; i++) {
			if (groups.get(groupPosition).getChildItem(i).getChecked() == false) {
				childrenAllIsChecked = false;
			}
		}
		groups.get(groupPosition).setChecked(childrenAllIsChecked);
		notifyDataSetChanged();
	}
}
