/*
 * Shows contact groups as an expandable list with checkboxes, and either opens a contact's detail
 * screen or invites an unregistered parent when a child row is tapped. Group and child check
 * states live on the WorkingGroup and Child beans and are kept in step: handleClick recomputes a
 * group from its children, and Group_CheckBox_Click pushes a group's state down to all its
 * children. In the invite path, a child tap sends a request that the handler answers on what 1811
 * by showing a dialog; the dialog's button sends a second request whose reply comes back on 1812.
 * The isClicked, xx_stu_id and alertDialog fields link the tap, the two replies and the dialog.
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

/**
 * Acts as both the data adapter and the child-click listener, so both the row checkbox and the
 * list's own child click end in handleClick.
 */
public class ParentContactFileAdapter extends BaseExpandableListAdapter implements
        ExpandableListView.OnChildClickListener {

    private Context context;
    private ArrayList<WorkingGroup> groups;
    /**
     * Fixed at construction; decides whether selection checkboxes are shown at all.
     */
    private boolean isShow;
    /**
     * When equal to "PARENT_NOTICE_TYPE", child labels gain a parent suffix and taps on
     * unregistered parents start the invite flow.
     */
    private String type;
    /**
     * Student id from the most recent parent-info request; the invite button in the later dialog
     * reads it rather than the child that was tapped.
     */
    private String xx_stu_id;
    /**
     * Set before the parent-info request is sent and cleared by the handler, so a second tap
     * before the reply only shows a toast.
     */
    private boolean isClicked = false;
    /**
     * Last invite dialog shown; while it is open, later 1811 replies are dropped.
     */
    private AlertDialog alertDialog;



    public ParentContactFileAdapter(Context context, ArrayList<WorkingGroup> groups,
                                    String type, boolean isShow) {
        this.context = context;
        this.groups = groups;
        this.type = type;
        this.isShow = isShow;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildItem(childPosition);
    }

    /**
     * Ids are the positions themselves.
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

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Inflates and caches the row views only when no recycled view is given; checkbox visibility
     * is set only at inflation, which works because isShow never changes after construction.
     */
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolder holder;
        final WorkingGroup group = (WorkingGroup) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_layout1, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tvGroup);
            holder.group_chat = (Button) convertView.findViewById(R.id.group_chat);
            holder.txl_item_new_iv12 = (ImageView) convertView.findViewById(R.id.txl_item_new_iv12);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chbGroup);
            if (isShow) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // Both arrow drawables are loaded once per inflated row and kept in the holder, so
            // rebinding only swaps bitmaps.
            holder.triangle_icon = context.getResources().getDrawable(
                    R.drawable.triangle_icon);
            holder.triangle_pre_icon = context.getResources().getDrawable(
                    R.drawable.triangle_pre_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv.setText(group.getTitle());
        // Check state is pushed from the bean on every bind because a recycled row may have shown
        // another group.
        holder.checkBox.setChecked(group.getChecked());
        //设置复选框点击事件
        holder.checkBox.setOnClickListener(new Group_CheckBox_Click(
                groupPosition));

        //设置群聊按钮点击事件
        holder.group_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.msg("群聊");
            }
        });

        // Picks the arrow drawable by expansion state; each bind converts it to a bitmap again.
        if (isExpanded) {
            holder.txl_item_new_iv12.setImageBitmap(ImageUtils.drawable2Bitmap(holder.triangle_icon));
        } else {
            holder.txl_item_new_iv12.setImageBitmap(ImageUtils.drawable2Bitmap(holder.triangle_pre_icon));
        }
        return convertView;
    }

    public View getChildView(final int groupPosition,
                             final int childPosition,
                             final boolean isLastChild,
                             View convertView,
                             ViewGroup parent) {
        ViewHolder1 holder1;
        final Child child = groups.get(groupPosition).getChildItem(
                childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.child_layout1, null);
            holder1 = new ViewHolder1();
            holder1.tv = (TextView) convertView.findViewById(R.id.tvChild);
            holder1.checkBox = (CheckBox) convertView.findViewById(R.id.chbChild);
            holder1.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            holder1.parent_no_regist_ll = (LinearLayout) convertView.findViewById(R.id.parent_no_regist_ll);
            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) convertView.getTag();
        }

        // A child's checkbox shows only when isShow is on and the child's status is "0"; every
        // other child stays unselectable from the row.
        if (isShow && "0".equals(child.getStatus())) {
            holder1.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder1.checkBox.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(type) && type.equals("PARENT_NOTICE_TYPE")) {
            holder1.tv.setText(child.getFullname() + "的家长");

            // The registration hint is only ever changed inside this branch, so a recycled row
            // keeps whatever visibility it had when the type does not match.
            if (!TextUtils.isEmpty(child.getStatus()) && child.getStatus().equals("0")) { //判断家长是否已经注册，0代表未注册
                holder1.parent_no_regist_ll.setVisibility(View.VISIBLE);
            } else {
                holder1.parent_no_regist_ll.setVisibility(View.GONE);
            }

        } else {
            holder1.tv.setText(child.getFullname());
        }


        // setChecked does not fire the OnClickListener, so restoring state here does not toggle
        // the bean.
        holder1.checkBox.setChecked(child.getChecked());
        holder1.checkBox.setOnClickListener(new Child_CheckBox_Click(groupPosition, childPosition));
        HttpImageLoader.getImageLoader().displayImage(child.getImg_url(), holder1.imageView1, HttpImageLoader.defaultDisplayOptions());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite path needs all three conditions: notice type, a non-empty status, and
                // status "0". Any other child opens the detail screen.
                if (!TextUtils.isEmpty(type) && type.equals("PARENT_NOTICE_TYPE") && !TextUtils.isEmpty(child.getStatus()) && child.getStatus().equals("0")) {
                    WorkingGroup group = groups.get(groupPosition);
                    String bzrid = group.getBZRID();
                    // Only the user whose session user_id equals the group's BZRID may start the
                    // request; everyone else gets a toast.
                    if (!TextUtils.isEmpty(bzrid) && bzrid.equals(Session.getSessionValue("user_id"))) {
                        if (!isClicked) {
                            isClicked = true;
                            // Stored on the adapter because the dialog built later, in the
                            // handler, needs the same student id for the invitation.
                            xx_stu_id = child.getStudent_id();
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("student_id", xx_stu_id);
                            map.put("school_id", Session.getSessionValue("school_id"));
                            // The reply is delivered to handler with what 1811.
                            NewXHttpUtils.getDataString(JxtCloudURLConfig.getGetParentInfo(), map, handler, 1811);
                        } else {
                            ToastUtil.msg("已经点击，在等待响应");
                        }

                    } else {
                        ToastUtil.msg("不是班主任,没有邀请权限");
                    }

                } else {
                    // Default tap: opens the contact's detail screen, passing user id, phone, and
                    // a flag marking the call as coming from a working group.
                    Intent intent = new Intent();
                    intent.setClass(context, PersonalDetailActivity.class);
                    intent.putExtra("PERSONAL", child.getUserid());
                    intent.putExtra("PHONE", child.getPhone());
                    intent.putExtra("WORKING_GROUP", true);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    // Child被选中或取消时调用该方法
    public void handleClick(int childPosition, int groupPosition) {
        groups.get(groupPosition).getChildItem(childPosition).toggle();
        int flag = 0;
        int count = groups.get(groupPosition).getChildrenCount();
        for (int i = 0; i < count; i++) {
            if (!groups.get(groupPosition).getChildItem(i).getChecked()) {
                flag = 1;
            }
        }
        if (flag == 0) {
            groups.get(groupPosition).setChecked(true);
        } else {
            groups.get(groupPosition).setChecked(false);
        }
        // Refreshes every visible row so the group checkbox and child boxes show the new bean
        // state.
        notifyDataSetChanged();
    }

    // Child中CheckBox点击响应事件
    class Child_CheckBox_Click implements View.OnClickListener {
        private int groupPosition;
        private int childPosition;

        Child_CheckBox_Click(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        public void onClick(View v) {
            handleClick(childPosition, groupPosition);
        }
    }

    // Child被选中或取消时的回调方法
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        handleClick(childPosition, groupPosition);
        return true;
    }

    // Group中CheckBox点击响应事件，同步所有Child的选中状态
    class Group_CheckBox_Click implements View.OnClickListener {
        private int groupPosition;

        Group_CheckBox_Click(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public void onClick(View v) {
            groups.get(groupPosition).toggle();
            int count = groups.get(groupPosition).getChildrenCount();
            boolean isChecked = groups.get(groupPosition).getChecked();
            for (int i = 0; i < count; i++) {
                groups.get(groupPosition).getChildItem(i).setChecked(isChecked);
            }

            ParentContactFileAdapter.this.notifyDataSetChanged();
        }
    }


    /**
     * Cached views of one group row, plus the two arrow drawables loaded at inflation.
     */
    static class ViewHolder {
        TextView tv;
        Button group_chat;
        CheckBox checkBox;
        ImageView txl_item_new_iv12;
        Drawable triangle_icon;
        Drawable triangle_pre_icon;
    }

    /**
     * Cached views of one child row, including the layout that hints a parent has not registered.
     */
    static class ViewHolder1 {
        TextView tv;
        CheckBox checkBox;
        ImageView imageView1;
        LinearLayout parent_no_regist_ll;
    }

    /**
     * Receives both network replies: 1811 carries parent details for the dialog, and 1812 carries
     * the invitation result. msg.obj is expected to be the XML reply string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1811) {
                // An invite dialog is already open, so this reply is ignored and the tap guard is
                // cleared.
                if (alertDialog != null && alertDialog.isShowing()) {
                    isClicked = false;
                    return;
                }
                String ret_value = (String) msg.obj;

                try {
                    XmlReader xmlReader = new XmlReader(1, ret_value);
                    String code = xmlReader.getChildText("code");
                    String text = xmlReader.getChildText("text");
                    Node mapNode = xmlReader.getChild("map");
                    // A code of "1" opens a dialog filled with the parent's name and phone from
                    // the map node; any other code shows the reply text, or a fallback message
                    // when the text is empty.
                    if (!TextUtils.isEmpty(code) && code.equals("1")) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        dialog.setTitle("注册邀请");
                        LayoutInflater layoutInflater = LayoutInflater.from(context);
                        View layout = layoutInflater.inflate(R.layout.item_reg_info, null);
                        TextView jiazhang_name = (TextView) layout.findViewById(R.id.jiazhang_name);
                        TextView jiazhang_phone = (TextView) layout.findViewById(R.id.jiazhang_phone);
                        final EditText jiazhang_content = (EditText) layout.findViewById(R.id.jiazhang_content);

                        jiazhang_name.setText(XmlReader.getChildText(mapNode, "patriarch_name"));
                        jiazhang_phone.setText(XmlReader.getChildText(mapNode, "telephone"));


                        dialog.setView(layout);
                        dialog.setPositiveButton("邀请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The typed message is trimmed and sent together with the stored
                                // xx_stu_id and the session's school and user ids.
                                final String content = jiazhang_content.getText().toString().trim();

                                Map<String, Object> map = new HashMap<String, Object>();

                                map.put("student_id", xx_stu_id);
                                map.put("school_id", Session.getSessionValue("school_id"));
                                map.put("user_id", Session.getSessionValue("user_id"));
                                map.put("content", content);
                                NewXHttpUtils.getDataString(JxtCloudURLConfig.getInvitation_Reg(), map, handler, 1812);

                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        // Kept so that later 1811 replies are dropped while this dialog is
                        // showing.
                        alertDialog = dialog.show();
                        return;
                    } else {
                        if (!TextUtils.isEmpty(text)) {
                            ToastUtil.msg(text);
                        } else {
                            ToastUtil.msg("该家长还没有注册！！！");
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isClicked = false;
                }


            } else if (msg.what == 1812) {
                String ret_value = (String) msg.obj;

                try {
                    XmlReader xmlReader = new XmlReader(1, ret_value);
                    String code = xmlReader.getChildText("code");
                    xmlReader.getChildText("text");

                    if (!TextUtils.isEmpty(code) && code.equals("1")) {
                        ToastUtil.msg("成功邀请");

                    } else {
                        ToastUtil.msg("邀请失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }
    };

}
