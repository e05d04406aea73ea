/*
 * Shows the members of a chat group as icon-and-name cells, where count picks which trailing
 * placeholder entries turn into action cells. With count 1 the last entry, if its type is "add",
 * becomes an add button; with count 2 the last "delete" entry becomes a delete button and the
 * second-to-last "add" entry an add button. The add button opens FriendMultiChoiceActivity with
 * the user ids of the real members and the group_id of the first entry. getAdmin reports
 * creater_id from the most recently bound row that had one, so it is empty until such a row is
 * bound.
 */
package com.selletix.jxtcloud.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.rongyun.activity.FriendMultiChoiceActivity;
import com.selletix.jxtcloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 群组详情界面 成员适配器 **/
public class UsersFromGroupAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private   String adminId = "";
	/**
	 * Read only as 1 or 2 in getView; any other value leaves every cell as a plain member.
	 */
	private int count;
	public UsersFromGroupAdapter(Context context,
			List<Map<String, Object>> list,int count) {
		super();
		this.context = context;
		this.list = list;
		this.count = count;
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
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.users_from_group_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			// The layout's own image and clickability are saved once per view so later binds can
			// undo the add or delete look.
			holder.defaultImage = holder.imageView.getDrawable();
			holder.defaultClickable = holder.imageView.isClickable();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind first restores the member look, since a recycled view may have been an action
		// cell with a listener attached.
		holder.textView.setVisibility(View.VISIBLE);
		holder.imageView.setImageDrawable(holder.defaultImage);
		holder.imageView.setOnClickListener(null);
		holder.imageView.setClickable(holder.defaultClickable);
		Map<String, Object> map = list.get(position);
		String memberName = (String) map.get("member_name");
		// With an empty name the text is left unchanged, so a recycled view keeps the text it
		// showed before.
		if(!TextUtils.isEmpty(memberName)){
			holder.textView.setText(memberName);
		}
		String creater_id = (String) map.get("creater_id");
		// Overwrites on each bind, so adminId follows whichever row with a creater_id was bound
		// last, not list order.
		if(!TextUtils.isEmpty(creater_id)){
			adminId = creater_id;
		}
		
		String type = (String)map.get("type");
		if(count==1){
		//最后一个为 添加
			if(position==list.size()-1 && !TextUtils.isEmpty(type)&&type.equals("add")){
				ArrayList<String> mMemberIds = new ArrayList<String>();
				// All entries before the trailing add are members: with 5 entries, ids of entries
				// 0 to 3 are collected; with only the add entry, the list stays empty.
				if(list!=null&&list.size()-1>0){
					for(int i=0;i<(list.size()-1);i++){
						mMemberIds.add((String)list.get(i).get("user_id"));
					}
				}
				holder.imageView.setImageResource(R.drawable.add2);
				holder.textView.setVisibility(View.INVISIBLE);
				// The group id comes from entry 0, which is the placeholder itself when no member
				// precedes it.
				holder.imageView.setOnClickListener(new AddListener(mMemberIds,(String) list.get(0).get("group_id")));
			}
		}
		else if(count==2){
			if(position==list.size()-1 && !TextUtils.isEmpty(type)&&type.equals("delete")){
				holder.imageView.setImageResource(R.drawable.delete2);
				holder.textView.setVisibility(View.INVISIBLE);
				holder.imageView.setOnClickListener(new DeleteListener());
			}
			//最后第二个为 添加
			if(position==list.size()-2 && !TextUtils.isEmpty(type)&&type.equals("add")){
				ArrayList<String> mMemberIds = new ArrayList<String>();
				// Two trailing placeholders are skipped: with 6 entries, ids of entries 0 to 3 are
				// collected.
				if(list!=null&&list.size()-2>0){
					for(int i=0;i<(list.size()-2);i++){
						mMemberIds.add((String)list.get(i).get("user_id"));
					}
				}
				holder.imageView.setImageResource(R.drawable.add2);
				holder.textView.setVisibility(View.INVISIBLE);
				holder.imageView.setOnClickListener(new AddListener(mMemberIds,(String) list.get(0).get("group_id")));
			}
		}
		return convertView;
	}
	public String getAdmin(){
		  return adminId;
	}

	class ViewHolder {
		TextView textView;
		ImageView imageView;
		Drawable defaultImage;
		boolean defaultClickable;
	}
	/** 删除好友 **/
	class DeleteListener implements View.OnClickListener {
		@Override
		public void onClick(View clickedView) {
			// Only shows a toast; no member is removed.
			ToastUtil.msg("删除好友");
		}
	}
	
	/** 邀请好友 **/
	class AddListener implements View.OnClickListener {
		/**
		 * Member ids taken when the cell was bound, so they reflect the list at that bind.
		 */
		private ArrayList<String> mMemberIds;
		private String group_id;
		public AddListener(ArrayList<String> mMemberIds,String group_id){
			this.mMemberIds = mMemberIds;
			this.group_id = group_id;
		}
		@Override
		public void onClick(View clickedView) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The target activity receives the choose type "groupDetail", the member ids and the
			// group id through intentActivity.
			map.put("chooseType", "groupDetail");
			map.put("mMemberIds", mMemberIds);
			map.put("group_id", group_id);
			BaseActivity.intentActivity(context, FriendMultiChoiceActivity.class, map);
		}
	}
}
