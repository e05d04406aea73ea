/*
 * Hosts two tabs, friend search and group search, in the ll_content container. onCreate shows the
 * friend fragment first. Each tab click restyles both tab labels and replaces the container with a
 * new fragment instance. A new FragmentTransaction is started for each change, because a committed
 * transaction cannot be committed again.
 */
package com.selletix.jxtcloud.rongyun.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.rongyun.fragment.FindFriendFragment;
import com.selletix.jxtcloud.rongyun.fragment.FindGroupFragment;

/**
 * 查找群组或好友
 */
public class FindFriendOrGroupActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set in onCreate; onClick depends on it being assigned first.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;

	private TextView find_friend_tv;
	private TextView find_group_tv;
	private LinearLayout ll_content;
	private void initView() {
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		find_friend_tv = (TextView) findViewById(R.id.find_friend_tv);
		find_group_tv = (TextView) findViewById(R.id.find_group_tv);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_center_tv.setText("添加");
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friend_or_group);
        initView();
        find_friend_tv.setOnClickListener(this);
        find_group_tv.setOnClickListener(this);
        fm = this.getSupportFragmentManager();
    	// The first transaction puts the friend search fragment into ll_content at startup.
    	ft = fm.beginTransaction();
	    ft.replace(R.id.ll_content, new FindFriendFragment());
	    ft.commit(); 
    }

	@Override
	public void onClick(View v) {
		// A fresh transaction is begun on each click and committed once at the end of the method.
		ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.find_friend_tv:
			tab1style(true);
			tab2style(false);
			// replace removes the current fragment, so a tab switch starts the new tab from a new
			// instance rather than reusing an earlier one.
			ft.replace(R.id.ll_content, new FindFriendFragment());
			break;
		case R.id.find_group_tv:
			tab1style(false);
			tab2style(true);
			ft.replace(R.id.ll_content,new FindGroupFragment());
			break;
		}
		// A click from any other id would commit an empty transaction; only the two tab views
		// register this listener.
		ft.commit();
	}
	
	/**
	 * 加好友标签的样式
	 * @param b 是否选中
	 */
	private void tab1style(boolean b) {
		// Selected uses the click layer and main_color; unselected uses the default layer and
		// color_888888.
		if(b){
            find_friend_tv.setBackgroundResource(R.drawable.bottom_click_layer);
            find_friend_tv.setTextColor(getResources().getColor(R.color.main_color));
		}else{
            find_friend_tv.setBackgroundResource(R.drawable.bottom_default_layer);
            find_friend_tv.setTextColor(getResources().getColor(R.color.color_888888));
		}
	}
	
	/**
	 * 加群组标签的样式
	 * @param b 是否选中
	 */
	private void tab2style(boolean b) {
		// Uses the same selected and unselected styling as tab1style, applied to the group tab.
		if(b){
            find_group_tv.setBackgroundResource(R.drawable.bottom_click_layer);
            find_group_tv.setTextColor(getResources().getColor(R.color.main_color));
		}else{
            find_group_tv.setBackgroundResource(R.drawable.bottom_default_layer);
            find_group_tv.setTextColor(getResources().getColor(R.color.color_888888));
		}
	}

	@Override
	public void onReturn(View v) {
		onBackPressed();
		
	}
}
