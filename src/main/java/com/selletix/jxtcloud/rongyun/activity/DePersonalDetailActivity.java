/*
 * Shows a user's details and lets the viewer send a friend request. onCreate reads "user_id" from
 * the intent, shows a loading dialog and requests the user's info. addFriend sends the request
 * with the session user as sender. Both replies arrive at mHandler, told apart by what 1 and 2; it
 * fills in the name or shows a toast, then hides the dialog.
 */
package com.selletix.jxtcloud.rongyun.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.ui.LoadingDialog;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人详细信息页面
 */
public class DePersonalDetailActivity extends BaseActivity implements View.OnClickListener {
    private AsyncImageView mFriendImg;
    private TextView personal_name;
    private TextView personal_id;
    private Button send_message;
    private UserInfo user ;  
    private LoadingDialog mDialog;
    /**
     * Filled from the "user_id" extra in onCreate and reused as friend_id in addFriend; it is null
     * if the extra is absent.
     */
    String userID ;  
    private static  Result r;
    
	/**
	 * what 1 carries the user-info reply and what 2 the friend-request reply; hideLoadDialog runs
	 * after any message, including other what values.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				r = (Result) msg.obj;
				// Only code "1" with a non-empty map updates the name; any other reply leaves the
				// text as the layout set it.
				if (r != null && r.getCode().equals("1")) {
					Map<String, String> m = (Map<String, String>) r.getObject();
					if (m != null && m.size() > 0) {
						personal_name.setText(m.get("name"));
					} 
				} 
			}else if (msg.what == 2) {
					// This local r hides the static field of the same name in this branch.
					Result r = (Result) msg.obj;
	        		if(r!=null&&r.getCode().equals("1")){
	        			ToastUtil.msg("等待好友通过，请耐心等待");
	        		}else{
	        			 String str = "添加失败";
	        			 // If r is null or getText throws, the exception is swallowed and the
	        			 // default "添加失败" is shown.
	        			 try {
							str = r.getText();
						} catch (Exception e) {
						}
	        			 ToastUtil.msg(str);
	        		}
				}
			hideLoadDialog();
		};
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_ac_personal_detail);
        initView();
        userID = getIntent().getStringExtra("user_id");
        showLoadDialog();
        // The 5 is only an initial capacity; the map holds two entries here.
        Map<String, Object> params = new HashMap<>(5);
		params.put("user_id",userID);
		params.put("school_id", Session.getSessionValue("school_id"));
		HttpUtils.getDataResult(URLConfig.getUserInfoUrl(), params, mHandler, 1);
    }
    
    protected void initView(){
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
		
		personal_name = (TextView) findViewById(R.id.personal_name);
		personal_id = (TextView) findViewById(R.id.personal_id);
		nav_center_tv.setText("详细资料");
    }
	
	@Override
	public void onClick(View view) {

	}

	/**
	 * Sends the session's user_id and school_id with this page's userID as friend_id; the reply
	 * comes back to mHandler as what 2.
	 */
	public void addFriend(View v){
    	showLoadDialog();
		Map<String, Object> params = new HashMap<>(5);
    	params.put("user_id",Session.getSessionValue("user_id"));
    	params.put("friend_id",userID);
    	params.put("school_id",Session.getSessionValue("school_id"));
    	HttpUtils.getDataResult(URLConfig.getFriendValidateUrl(),params,mHandler,2);
    }
	
	@Override
	public void onReturn(View v) {
		onBackPressed();
	}
}
