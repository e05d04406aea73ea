/*
 * Shows the group chat list by placing a GroupFragment into replace_content once in onCreate.
 * initView titles the nav bar and prepares a right-side add button that opens
 * FriendMultiChoiceActivity. The button is set to GONE, so while it stays hidden it cannot be
 * tapped.
 */
package com.selletix.jxtcloud.rongyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.rongyun.fragment.GroupFragment;

/**
 * 群聊 Activity
 */
public class GroupActivity extends BaseActivity  {
    private FragmentManager fm;
    private FragmentTransaction ft;

	private void initView() {
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
		// It is hidden here, but its background and click listener are already set if it is made
		// visible.
		nav_right_ll.setVisibility(View.GONE);
		nav_right_ll.setBackgroundResource(R.drawable.add_selector);
		nav_center_tv.setText("群聊");
		
		nav_right_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GroupActivity.this,FriendMultiChoiceActivity.class);
				startActivity(intent);
			}
		});
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        
        initView();
        
        fm = this.getSupportFragmentManager();
    	// A single transaction is begun and committed once to install the fragment.
    	ft = fm.beginTransaction();
	    ft.replace(R.id.replace_content, new GroupFragment());
	  
	    ft.commit(); 
    }



	@Override
	public void onReturn(View v) {
		onBackPressed();
	}
}
