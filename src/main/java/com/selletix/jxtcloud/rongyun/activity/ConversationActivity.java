/*
 * Shows one chat screen whose type, title and target id all come from the launching intent's data
 * URI. It sets the nav bar title, shortening private chat titles. For group and private chats it
 * shows a right-side button; each tap builds a new popup menu and drops it below the button. The
 * menu's first row opens a group or personal detail page, and its second row opens chat history.
 * The target id goes to every page, and group details also get the displayed and full names.
 */
package com.selletix.jxtcloud.rongyun.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.activity.ChatHistoryActivity;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 会话Activity 对应聊天室
 */
public class ConversationActivity extends BaseActivity {
    /**
     * Parsed from the URI's last path segment; it decides the title rule, the right button's icon
     * and which menu is built.
     */
    private Conversation.ConversationType mConversationType;  //会话类型
    /**
     * The title as shown in the nav bar, possibly truncated; passed to group details under
     * "title".
     */
    private  String GroupName;  //名称
    /**
     * The untruncated title query parameter, passed to group details under "quanming".
     */
    private  String QuanGroupName;  //全名
    /**
     * The targetId query parameter, used as a group id or a user id depending on the conversation
     * type.
     */
    private  String group_id;  //群Id
    private  PopupWindow popupWindow;//pop菜单
    private View popupoView;
    private LinearLayout ll1,ll2;
    private TextView textView1,textView2;
    private ImageView imageView1;
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
            }
        }

        ;
    };

	/**
	 * Binds the nav bar fields inherited from BaseActivity; it must run after setContentView and
	 * before onCreate writes to them.
	 */
	private void initView() {
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);

	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        initView();
        Intent intent = getIntent();
        // The URI must carry "title" and "targetId" query parameters, because calling toString on
        // a missing one throws a NullPointerException.
        String title = intent.getData().getQueryParameter("title").toString();
        QuanGroupName = intent.getData().getQueryParameter("title").toString();
        group_id = intent.getData().getQueryParameter("targetId").toString();
        String newTitle = "";
        // For example, a last segment "private" upper-cases to PRIVATE; a segment that matches no
        // constant makes valueOf throw IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment().toUpperCase(Locale.getDefault()));
        if (mConversationType != null && mConversationType.equals(Conversation.ConversationType.GROUP)) {
            newTitle = title;
        } else if (mConversationType != null && mConversationType.equals(Conversation.ConversationType.PRIVATE)) {

            // A 9-character title "abcdefghi" becomes "abcdef...", while titles of 6 characters or
            // fewer are kept whole.
            if (title != null && title.length() > 6) {
                newTitle = title.substring(0, 6) + "...";
            } else {
                newTitle = title;
            }
        } else if (mConversationType != null && mConversationType.equals(Conversation.ConversationType.SYSTEM)) {

            newTitle = title;
        }
        // Types other than GROUP, PRIVATE and SYSTEM leave newTitle empty, so the nav title is
        // blank.
        nav_center_tv.setText(newTitle);
        nav_left_tv.setText(getString(R.string.nav_chat_text));
        
        // GroupName keeps the shown, possibly shortened title, not the full one.
        GroupName = newTitle;
	        // Only group and private chats get a menu button; other types leave the right nav area
	        // untouched.
	        if(mConversationType != null && mConversationType.equals(Conversation.ConversationType.GROUP)){
		        nav_right_ll.setVisibility(View.VISIBLE);
		        nav_right_ll.setBackgroundResource(R.drawable.group_selector);
	        	nav_right_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// initMenu assigns a new PopupWindow first, so popupWindow is set before
						// showAsDropDown uses it.
						initMenu("group");
						popupWindow.showAsDropDown(arg0);
					}
				});
	
	      }else if(mConversationType != null && mConversationType.equals(Conversation.ConversationType.PRIVATE)){
		        nav_right_ll.setVisibility(View.VISIBLE);
		        nav_right_ll.setBackgroundResource(R.drawable.person_selector);
	        	nav_right_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						initMenu("private");
						popupWindow.showAsDropDown(arg0);
					}
				});
	      }
    }

    @Override
    public void onReturn(View v) {
        onBackPressed();
    }

    /**
     * The listeners below capture type: "group" selects group labels and actions, and any other
     * value selects the personal ones.
     */
    private void initMenu(final String type){
		popupoView = LinearLayout.inflate(this, R.layout.popupwindow_conversation_menu, null);
		
		ll1 = (LinearLayout) popupoView.findViewById(R.id.ll1);
		ll2 = (LinearLayout) popupoView.findViewById(R.id.ll2);
		textView1 = (TextView) popupoView.findViewById(R.id.textView1);
		textView2 = (TextView) popupoView.findViewById(R.id.textView2);
		imageView1 = (ImageView) popupoView.findViewById(R.id.imageView1);
		if(type.equals("group")){
			textView1.setText("群组详情");
			textView2.setText("聊天记录");
			imageView1.setBackgroundResource(R.drawable.icon_group);
		}else{
			textView1.setText("个人详情");
			textView2.setText("聊天记录");
			imageView1.setBackgroundResource(R.drawable.icon_person);
		}
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(popupoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// The first row dismisses the menu, then opens group details with name, full name and id,
		// or personal details with the id under "PERSONAL".
		ll1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (popupWindow != null && popupWindow.isShowing()) {  //关闭弹出框
			    	popupWindow.dismiss();
			    }
			    
			    if(type.equals("group")){
			    	Map<String, String> map = new HashMap<>();
			    	map.put("title",GroupName);
			    	map.put("quanming",QuanGroupName);
			    	map.put("group_id",group_id);
			    	intentActivity(GroupDetailActivity.class, map);
			    }else{
			    	Map<String, String> map = new HashMap<>();
			    	map.put("PERSONAL", group_id);
			    	intentActivity(PersonalDetailActivity.class, map);
			    }
			}
		});
		
		// The second row opens chat history for group_id, with type "4" for group menus and "1"
		// otherwise.
		ll2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   if (popupWindow != null && popupWindow.isShowing()) {  //关闭弹出框
				    	popupWindow.dismiss();
				   }
				   
				   Map<String, String> map = new HashMap<>();
				   if(type.equals("group")){
					   map.put("title", "聊天记录");
					   map.put("type",4+"");
					   map.put("to_id", group_id);
				   }else{
					   map.put("title", "聊天记录");
					   map.put("type",1+"");
					   map.put("to_id", group_id);
				   }
				   intentActivity(ChatHistoryActivity.class,map);
			}
		});
		
		
	}

}
