/*
 * Shows the logged-in user's parent contacts, which are synced from the server into a local
 * database and then listed from that database. onCreate sends the last sync time saved for this
 * user, or an empty one, with the request. The reply arrives as handler message 13, which saves
 * the new sync time, stores each returned contact and then calls getData. getData reloads the
 * stored rows on a worker thread and posts message 1, which binds them to the list and stops its
 * header. A pull-to-refresh clears the database and repeats the request with an empty time.
 */
package com.selletix.jxtcloud.rongyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.activity.SearchActivity;
import com.selletix.jxtcloud.adapter.ParentContactAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.JxtCloudURLConfig;
import com.selletix.jxtcloud.datastorage.PreferencesService;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.database.ParentContact;
import com.selletix.jxtcloud.rongyun.database.dbservice.ParentContactDBService;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentContactActivity extends BaseActivity implements XListView.IXListViewListener
{
	private TextView nav_left_tv,nav_center_tv,nav_right_tv;
	private LinearLayout nav_left_ll,nav_right_ll;
	private XListView xListView;
	private ParentContactAdapter adapter;
	private ImageView old_selected_image;
	private String time;
	/**
	 * hideLoadDialog runs after any message is handled, so the dialog shown by onCreate, onRefresh
	 * or onLoadMore closes once message 1 or 13 arrives.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what == 1)
			{
				showViewList(items);
				onLoad();
			}
			else if(msg.what == 13)
			{
				Result r=(Result) msg.obj;
				if (r!= null && r.getCode().equals("1") && r.getObject() != null)
				{
					try {
						// The server's text field is saved as lastTime together with the current
						// user_id, so a later launch sends it only when the same user is logged
						// in.
						PreferencesService service=new PreferencesService(ParentContactActivity.this, "SYNCHRONIZATION_PARENTCONTACT_TIME");
						Map<String, Object> map1=new HashMap<String, Object>();
						map1.put("user_id", Session.getSessionValue("user_id"));
						map1.put("lastTime", r.getText());
						service.save(map1);
					}
					catch (Exception e){
						e.printStackTrace();
					}

					List<Map<String,String>> list= (List<Map<String,String>>) r.getObject();
					if(list != null && list.size() > 0)
					{
						for (Map<String,String> m : list)
						{
							ParentContact parentContact=new ParentContact();
							// who ties the stored row to the current user, the same id getData
							// passes to getDataByLimit.
							parentContact.setWho((String)Session.getSessionValue("user_id"));
							parentContact.setUser_id(m.get("user_id"));
							parentContact.setStudent_name(m.get("student_name"));
							parentContact.setLogin_name(m.get("login_name"));
							parentContact.setImg_url(m.get("img_url"));
							parentContact.setTelephone(m.get("telephone"));
							parentContact.setStatus(m.get("status"));
							parentContact.setClass_name(m.get("class_name"));
							parentContact.setStudent_id(m.get("student_id"));
							// logic_id from the server is passed as the key for saveOrUpdate.
							ParentContactDBService.getInstance().saveOrUpdate(m.get("logic_id"), parentContact);
						}
					}
				}
				// Runs even when the reply failed or was empty, so the list still shows whatever
				// is already stored.
				try {
					getData(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			hideLoadDialog();
		}
	};

	private void initView()
	{
		nav_left_ll=(LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv=(TextView) findViewById(R.id.nav_left_tv);

		nav_center_tv=(TextView) findViewById(R.id.nav_center_tv);

		nav_right_ll=(LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_tv=(TextView) findViewById(R.id.nav_right_tv);

		// The right nav area becomes the search button, whose click is set in onCreate.
		nav_right_ll.setVisibility(View.VISIBLE);
		nav_right_ll.setBackgroundResource(R.drawable.search_selector);
		
		xListView = (XListView)findViewById(R.id.xListView);
	    xListView.setXListViewListener(this);
	    xListView.setPullRefreshEnable(true);
	    xListView.setPullLoadEnable(false);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_contact);
		// 初始化控件
		initView();
		nav_center_tv.setText("家长通讯录");
		getIntent();
		PreferencesService service=new PreferencesService(this, "SYNCHRONIZATION_PARENTCONTACT_TIME");
		Map<String, Object> map=service.getPreferences();
		// A missing sync time, or one saved for an empty or different user_id, gives an empty
		// time. For example, a saved user 7 with session user 9 sends lasttime="", as on a first
		// launch.
		if(map==null || map.size()<=0){	time="";}
		else{
			String savedUserId = (String)map.get("user_id");
			String currentUserId = (String)Session.getSessionValue("user_id");
			if(!TextUtils.isEmpty(savedUserId) && !TextUtils.isEmpty(currentUserId) && savedUserId.equals(currentUserId)){time=(String)map.get("lastTime");}
			else{time="";}
		}
		showLoadDialog();
		initData(time);
		// Opens SearchActivity with searchType PARENT_CONTACT_TYPE.
		nav_right_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("searchType","PARENT_CONTACT_TYPE");
				BaseActivity.intentActivity(ParentContactActivity.this, SearchActivity.class, map);
			}
		});
	}

	private void initData(String time) {
		Map<String,Object> params=new HashMap<String,Object>(10);
		params.put("school_id",Session.getSessionValue("school_id"));
		params.put("user_id",Session.getSessionValue("user_id"));
		params.put("lasttime", time);
		// The reply is delivered to mHandler as message 13.
		HttpUtils.getDataResult(JxtCloudURLConfig.getParentContact(),params,mHandler,13);
	}

	private void getData(final boolean isInit)
	{
		// page restarts at 1 for a fresh load and grows by one on each load-more.
		if(isInit){page = 1;}
		else { page++; }
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// items is rebuilt from scratch from the database on every call.
					items.clear();
					List<Map<String, Object>> list = ParentContactDBService.getInstance().getDataByLimit((String) Session.getSessionValue("user_id"), 0);
					if (list != null && list.size() > 0) {
						for (Map<String, Object> g : list) {
							Result re = new Result();
							re.setCode("1");
							// Seven stored columns are copied into the row map; student_id, which
							// the handler saves, is not among them.
							Map<String, Object> m = new HashMap<String, Object>();
							m.put("user_id", g.get("user_id"));
							m.put("student_name", g.get("student_name"));
							m.put("login_name", g.get("login_name"));
							m.put("img_url", g.get("img_url"));
							m.put("telephone", g.get("telephone"));
							m.put("status", g.get("status"));
							m.put("class_name", g.get("class_name"));
							re.setObject(m);
							items.add(re);
						}
					}
				}
				catch (Exception e) {e.printStackTrace();}
				// Sent even after an exception, so the list and the dialog are still updated.
				mHandler.sendMessage(mHandler.obtainMessage(1));
			}
		}).start();
	}
	/**
	 * Creates and binds the adapter on first use; after that, every call passes rs to addItems.
	 */
	public void showViewList(List<Result> rs)
	{
		if(adapter == null){
	    	adapter = new ParentContactAdapter(ParentContactActivity.this, rs);
		    xListView.setAdapter(adapter);
	    }
	    adapter.addItems(rs);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onReturn(View v) {
		Intent intent=getIntent();
		// Returns result code 2 with the launching intent before closing.
		setResult(2, intent);
		finish();
	}

	@Override
	public void onRefresh()
	{
		showLoadDialog();
	    // After one second, calls deleteAll on the contact store, then requests with an empty
	    // lasttime. The reply goes through message 13, as on launch.
	    mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				ParentContactDBService.getInstance().deleteAll();
				initData("");
			}
	    }, 1000);
	}
	@Override
	public void onLoadMore()
	{
		showLoadDialog();
        // After one second, reloads from the database, not the server.
        mHandler.postDelayed(new Runnable(){
			@Override
			public void run() { getData(false); }
	    }, 1000);
	}
	
	private void onLoad()
	{
		xListView.stopRefresh();
	    xListView.stopLoadMore();
	    // The header shows the current time as yyyy-MM-dd HH:mm:ss.
	    xListView.setRefreshTime(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}
}
