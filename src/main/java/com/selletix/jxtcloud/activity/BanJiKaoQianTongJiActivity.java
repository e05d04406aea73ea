/*
 * Shows one class attendance summary passed in through intent extras, copying each string extra
 * into its own TextView and keeping the class id, date and clock type in datamap. The three click
 * handlers write a "type" value into that same map and open KaoQianTongJiXiangQingActivity with
 * it. Because the map is shared and HashMap keeps one value per key, each tap replaces the
 * previous type rather than adding to it.
 */
package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class BanJiKaoQianTongJiActivity extends BaseActivity{
	public TextView sk_date_tv,kqtimes_tv,late_people_tv,qq_date_tv,peopleNo_tv,qqpeople_tv,kqpeople_tv,bjmcv_tv,tgname_tv,ztpeople_tv,kq_date_tv,qqtimes_tv;
	/**
	 * Filled once in initView with bjid, date and clock_type. Each click handler then adds or
	 * overwrites "type" before handing the whole map to intentActivity.
	 */
	public Map<String, Object> datamap = new HashMap<String, Object>();
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_banjikaoqintongji);
		initView();
	}
	//初始化view
	private void initView(){
		nav_center_tv = (TextView)findViewById(R.id.nav_center_tv);
		
		String qqtimes = getIntent().getStringExtra("qqtimes");
		String bjmcv = getIntent().getStringExtra("bjmcv");
		String ztpeople = getIntent().getStringExtra("ztpeople");
		String kq_date = getIntent().getStringExtra("kq_date");
		String tgname = getIntent().getStringExtra("tgname");
		String kqpeople = getIntent().getStringExtra("kqpeople");
		String qqpeople = getIntent().getStringExtra("qqpeople");
		String peopleNo = getIntent().getStringExtra("peopleNo");
		String qq_date = getIntent().getStringExtra("qq_date");
		String late_people = getIntent().getStringExtra("late_people");
		String kqtimes = getIntent().getStringExtra("kqtimes");
		String sk_date = getIntent().getStringExtra("sk_date");
		
		datamap.put("bjid", getIntent().getStringExtra("bjid"));
		// The "sk_date" extra is stored under the key "date", and "tgname" under "clock_type".
		// These are the names the detail activity reads back in its own initView.
		datamap.put("date", getIntent().getStringExtra("sk_date"));
		datamap.put("clock_type", getIntent().getStringExtra("tgname"));
		// The title bar shows the class name extra. The remaining lines pair each extra with the
		// TextView of the same base name.
		nav_center_tv.setText(bjmcv);
		sk_date_tv = (TextView)findViewById(R.id.sk_date_tv);
		sk_date_tv.setText(sk_date);
		kqtimes_tv = (TextView)findViewById(R.id.kqtimes_tv);
		kqtimes_tv.setText(kqtimes);
		late_people_tv = (TextView)findViewById(R.id.late_people_tv);
		late_people_tv.setText(late_people);
		qq_date_tv = (TextView)findViewById(R.id.qq_date_tv);
		qq_date_tv.setText(qq_date);
		peopleNo_tv = (TextView)findViewById(R.id.peopleNo_tv);
		peopleNo_tv.setText(peopleNo);
		qqpeople_tv = (TextView)findViewById(R.id.qqpeople_tv);
		qqpeople_tv.setText(qqpeople);
		kqpeople_tv = (TextView)findViewById(R.id.kqpeople_tv);
		kqpeople_tv.setText(kqpeople);
		tgname_tv = (TextView)findViewById(R.id.tgname_tv);
		tgname_tv.setText(tgname);
		ztpeople_tv = (TextView)findViewById(R.id.ztpeople_tv);
		ztpeople_tv.setText(ztpeople);
		kq_date_tv = (TextView)findViewById(R.id.kq_date_tv);
		kq_date_tv.setText(kq_date);
		qqtimes_tv = (TextView)findViewById(R.id.qqtimes_tv);
		qqtimes_tv.setText(qqtimes);
	}
	//迟到人数
	public void lateOnClick(View v){
		// put overwrites any earlier "type", so the map always carries exactly one type. The other
		// two handlers follow the same pattern.
		datamap.put("type", "迟到");
		intentActivity(this, KaoQianTongJiXiangQingActivity.class, datamap);
	}
	//早退人数
	public void ztOnClick(View v){
		datamap.put("type", "早退");
		intentActivity(this, KaoQianTongJiXiangQingActivity.class, datamap);
	}
	//缺勤人数
	public void qqOnClick(View v){
		datamap.put("type", "缺勤");
		intentActivity(this, KaoQianTongJiXiangQingActivity.class, datamap);
	}
}
