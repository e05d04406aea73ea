/*
 * Shows WorkingGroup items as expandable groups of Child entries, each with a checkbox whose state
 * lives in the model objects and not in the views. Ticking a group's checkbox copies the group's
 * new state to all its children. Toggling a child sets the group to checked only when every child
 * is checked, and each change ends in notifyDataSetChanged so the visible rows rebind from the
 * models. When type is "PARENT_NOTICE_TYPE", a child whose status is "0" is labelled and treated
 * as an unregistered parent, so tapping it shows a toast instead of opening
 * PersonalDetailActivity. A Handler takes two replies: 1811 opens an invitation dialog built from
 * the XML reply, and sending that dialog posts a request whose reply comes back to the same
 * handler as 1812.
 */
package com.selletix.jxtcloud.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.base.XmlReader;
import com.selletix.jxtcloud.bean.Child;
import com.selletix.jxtcloud.bean.WorkingGroup;
import com.selletix.jxtcloud.config.JxtCloudURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.activity.PersonalDetailActivity;
import com.selletix.jxtcloud.utils.ImageUtils;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.NewXHttpUtils;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

public class WorkingGroupAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

    private Context context;
    /**
     * Shared with the caller: the checkbox listeners and handleClick change checked state directly
     * on these objects.
     */
    private ArrayList<WorkingGroup> groups;
    /**
     * Only "PARENT_NOTICE_TYPE" changes behaviour: the child label, the unregistered marker and
     * the click rule.
     */
    private String type;

    public WorkingGroupAdapter(Context context, ArrayList<WorkingGroup> groups, String type) {
        this.context = context;
        this.groups = groups;
        this.type = type;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildItem(childPosition);
    }

    /**
     * Ids are the positions themselves, so they are unique only within one group.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildrenCount();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * Binds a group row: title and checkbox from the model, a toast-only chat button, and an arrow
     * image picked from the expanded state.
     */
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final WorkingGroup group = (WorkingGroup) getGroup(groupPosition);
        ViewHolder holder;
        // 得到view对象
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.group_layout, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tvGroup);
            holder.group_chat = (Button) convertView.findViewById(R.id.group_chat);
            holder.txl_item_new_iv12 = (ImageView) convertView.findViewById(R.id.txl_item_new_iv12);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chbGroup);
            // Both arrow drawables are loaded once per inflated view and kept in the holder. Each
            // bind then converts the chosen one to a bitmap.
            holder.triangle_icon = context.getResources().getDrawable(R.drawable.triangle_icon);
            holder.triangle_pre_icon = context.getResources().getDrawable(R.drawable.triangle_pre_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 绑定数据
        holder.tv.setText(group.getTitle());
        holder.checkBox.setChecked(group.getChecked());
        // A fresh listener per bind keeps a recycled row tied to the group it now shows.
        holder.checkBox.setOnClickListener(new Group_CheckBox_Click(groupPosition));
        holder.group_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.msg("群聊");
            }
        });

        // triangle_icon is shown when expanded and triangle_pre_icon when collapsed.
        if (isExpanded) {
            holder.txl_item_new_iv12.setImageBitmap(ImageUtils.drawable2Bitmap(holder.triangle_icon));
        } else {
            holder.txl_item_new_iv12.setImageBitmap(ImageUtils.drawable2Bitmap(holder.triangle_pre_icon));
        }

        return convertView;
    }

    /**
     * Binds a child row: label, checkbox, avatar from the child's image URL, and a click listener
     * on the whole row.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Child child = groups.get(groupPosition).getChildItem(childPosition);
        ViewHolder1 holder1;
        if (convertView == null) {
            // 从xml文件中得到View
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.child_layout, null);
            holder1 = new ViewHolder1();
            holder1.tv = (TextView) convertView.findViewById(R.id.tvChild);
            holder1.checkBox = (CheckBox) convertView.findViewById(R.id.chbChild);
            holder1.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            holder1.parent_no_regist_ll = (LinearLayout) convertView.findViewById(R.id.parent_no_regist_ll);
            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) convertView.getTag();
        }

        // 绑定数据
        if (!TextUtils.isEmpty(type) && type.equals("PARENT_NOTICE_TYPE")) {
            holder1.tv.setText(child.getFullname() + "的家长");
            if (!TextUtils.isEmpty(child.getStatus()) && child.getStatus().equals("0")) {
                holder1.parent_no_regist_ll.setVisibility(View.VISIBLE);
            } else {
                holder1.parent_no_regist_ll.setVisibility(View.GONE);
            }
        } else {
            holder1.tv.setText(child.getFullname());
        }
        holder1.checkBox.setChecked(child.getChecked());
        // The checkbox runs the same toggle-and-recompute logic as a child click.
        holder1.checkBox.setOnClickListener(new Child_CheckBox_Click(groupPosition, childPosition));
        HttpImageLoader.getImageLoader().displayImage(child.getImg_url(),
                holder1.imageView1, HttpImageLoader.defaultDisplayOptions());

        // Detail opens unless both conditions hold: type is "PARENT_NOTICE_TYPE" and status is
        // "0". With that type, status "1" opens the detail, while status "0" shows a toast naming
        // the child, or a generic one if the full name is empty.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(type) || !type.equals("PARENT_NOTICE_TYPE") ||
                        TextUtils.isEmpty(child.getStatus()) || !child.getStatus()
                        .equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(context, PersonalDetailActivity.class);
                    intent.putExtra("PERSONAL", child.getUserid());
                    intent.putExtra("PHONE", child.getPhone());
                    intent.putExtra("WORKING_GROUP", true);
                    context.startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(child.getFullname())) {
                        ToastUtil.msg(child.getFullname() + "的家长还没有注册！！！");
                    } else {
                        ToastUtil.msg("该家长还没有注册！！！");
                    }
                }
            }
        });
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Arguments come child first, then group. The group's flag is true only if no child is
     * unchecked, and the loop stops at the first unchecked child. For example, with three children
     * of which two are checked, toggling the third on checks the group, and toggling any off
     * unchecks it. A group with no children stays checked because the loop never runs.
     */
    public void handleClick(int childPosition, int groupPosition) {
        groups.get(groupPosition).getChildItem(childPosition).toggle();
        boolean flag = true;
        int count1 = groups.get(groupPosition).getChildrenCount();
        for (int i = 0; i < count1; i++) {
            boolean tempflag = groups.get(groupPosition).getChildItem(i).getChecked();
            if (tempflag == false) {
                flag = false;
                break;
            }
        }
        groups.get(groupPosition).setChecked(flag);
        notifyDataSetChanged();
    }

    /**
     * Returning true marks the click as handled by the toggle.
     */
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        handleClick(childPosition, groupPosition);
        return true;
    }

    /**
     * Group row views plus the two arrow drawables, stored as the row's tag.
     */
    static class ViewHolder {
        TextView tv;
        CheckBox checkBox;
        Button group_chat;
        ImageView txl_item_new_iv12;
        Drawable triangle_icon;
        Drawable triangle_pre_icon;
    }

    /**
     * Child row views, stored as the row's tag.
     */
    static class ViewHolder1 {
        TextView tv;
        CheckBox checkBox;
        LinearLayout parent_no_regist_ll;
        ImageView imageView1;
    }

    /**
     * Toggles the group first and then pushes its new state to each child. Groups and children
     * therefore agree after a group tap, whatever their mix was before.
     */
    class Group_CheckBox_Click implements View.OnClickListener {
        private int groupPosition;

        Group_CheckBox_Click(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public void onClick(View v) {
            groups.get(groupPosition).toggle();
            int count1 = groups.get(groupPosition).getChildrenCount();
            boolean tempflag = groups.get(groupPosition).getChecked();
            for (int i = 0; i < count1; i++) {
                groups.get(groupPosition).getChildItem(i).setChecked(tempflag);
            }
            WorkingGroupAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Keeps positions from bind time and delegates to handleClick.
     */
    class Child_CheckBox_Click implements View.OnClickListener {
        private int childPosition;
        private int groupPosition;

        Child_CheckBox_Click(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        public void onClick(View v) {
            handleClick(childPosition, groupPosition);
        }

    }


    //handler
    private Handler handler = new Handler() {
        // Replies are told apart by msg.what, and msg.obj is read as the XML response string.
        // Parse or cast errors are printed and then dropped without user feedback.
        public void handleMessage(Message msg) {
            // Reply code "1" opens the invite dialog filled from the "map" node's patriarch_name
            // and telephone. Any other code shows the server text, or a default message when that
            // text is empty.
            if (msg.what == 1811) {//注册邀请

                String content = (String) msg.obj;
                try {
                    XmlReader xml = new XmlReader(1, content);
                    String code = xml.getChildText("code");
                    String text = xml.getChildText("text");
                    Node node = xml.getChild("map");
                    if (!TextUtils.isEmpty(code) && code.equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("注册邀请");
                        View view = LayoutInflater.from(context).inflate(R.layout.item_reg_info, null);
                        TextView jiazhang_name = (TextView) view.findViewById(R.id.jiazhang_name);
                        TextView jiazhang_phone = (TextView) view.findViewById(R.id.jiazhang_phone);
                        final EditText jiazhang_content = (EditText) view.findViewById(R.id.jiazhang_content);
                        jiazhang_name.setText(XmlReader.getChildText(node, "patriarch_name"));
                        jiazhang_phone.setText(XmlReader.getChildText(node, "telephone"));
                        builder.setView(view);
                        builder.setPositiveButton("邀请", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // read the text the user entered in the dialog
                                final String inviteContent = jiazhang_content.getText().toString().trim();
                                // Sends the trimmed dialog text with xx_stu_id and the session's
                                // school_id and user_id. The reply is routed back to this handler
                                // as 1812.
                                Map<String, Object> parameters = new HashMap<String, Object>();
                                parameters.put("student_id", xx_stu_id);
                                parameters.put("school_id", Session.getSessionValue("school_id"));
                                parameters.put("user_id", Session.getSessionValue("user_id"));
                                parameters.put("content", inviteContent);
                                NewXHttpUtils.getDataString(JxtCloudURLConfig.getInvitation_Reg(), parameters, handler, 1812);
                            }
                        });
                        // Cancel does nothing beyond the dialog's default dismissal.
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    } else {
                        if (!TextUtils.isEmpty(text)) {
                            ToastUtil.msg(text);
                        } else {
                            ToastUtil.msg("该家长还没有注册！！！");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (msg.what == 1812) {
                String content = (String) msg.obj;
                try {
                    XmlReader xml = new XmlReader(1, content);
                    String code = xml.getChildText("code");
                    xml.getChildText("text");
                    if (!TextUtils.isEmpty(code) && code.equals("1")) {
                        ToastUtil.msg("成功邀请");
                    } else {
                        ToastUtil.msg("邀请失败");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    };
    /**
     * Sent as student_id when the invite button is pressed, so it must hold the student's id by
     * then.
     */
    private String xx_stu_id;

}
