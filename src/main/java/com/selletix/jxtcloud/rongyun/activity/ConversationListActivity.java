/*
 * Shows the recent conversation list by inflating its layout; the activity adds no behaviour
 * beyond setting that content view.
 */
package com.selletix.jxtcloud.rongyun.activity;

import android.os.Bundle;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;

/**
 * 会话列表Activity 最近聊天列表
 */
public class ConversationListActivity extends BaseActivity {

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_conversation_list);
    }

}
