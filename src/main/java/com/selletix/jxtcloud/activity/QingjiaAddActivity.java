/*
 * Form for creating a new leave request or editing an existing one. onCreate reads the intent
 * extras "type", "id" and "shenpi_type". In update mode it requests the record's details, and the
 * reply (what 2) fills the spinner, reason and dates. addLeaveMessage posts the form as an add
 * (what 1) or an edit (what 3); mHandler shows the outcome and on success sets isSuccess and
 * result 1. Back navigation then finishes with result 1, which makes the list screen reload.
 */
package com.selletix.jxtcloud.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.XmlReader;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.http.NewXHttpUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

public class QingjiaAddActivity extends BaseActivity{
	private EditText qingjia_reason;
	private EditText start_time;
	private EditText end_time;
	
	private Button comfirm_btn;
	
	private DatePickerDialog datePickerDialog1;
	private DatePickerDialog datePickerDialog2;
	private Spinner spinner1;
	private String select_type;
	/**
	 * A 1-based type code sent as "type": spinner index plus one, and 1 by default.
	 */
	private int position=1;
	/**
	 * time1 and time2 hold the dates from the detail reply or the form; id and shenpi_type come
	 * from the intent.
	 */
	private String time1,time2,shenpi_type,id;
	/**
	 * Set after a successful save so that back navigation returns result 1.
	 */
	private boolean isSuccess=false;
	private String type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qingjia_add);
		
		// initView must run first because it binds nav_center_tv and comfirm_btn, which the intent
		// handling below uses.
		initView();
		
		Intent intent=getIntent();
		if(intent!=null){
			type=intent.getStringExtra("type");
			id=intent.getStringExtra("id");
			shenpi_type=intent.getStringExtra("shenpi_type");
			if(!TextUtils.isEmpty(type)&&type.equals("update")){
				// Replaces the title set in initView with the edit title.
				nav_center_tv.setText("编辑请假");
				NewXHttpUtils.getDataContent(URLConfig.getQingjiaDetail(), "id="+id, mHandler, 2);
			}
			// A new request has an empty status and keeps the button; an existing one can be
			// resubmitted only while pending.
			if(!TextUtils.isEmpty(shenpi_type)&&(!shenpi_type.equals("申请中"))){
				comfirm_btn.setVisibility(View.GONE);
			}
		}
	}
	
	private void initView() {
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
		qingjia_reason=(EditText) findViewById(R.id.qingjia_reason);
		start_time=(EditText) findViewById(R.id.start_time);
		end_time=(EditText) findViewById(R.id.end_time);
		comfirm_btn=(Button) findViewById(R.id.comfirm_btn);
		Calendar.getInstance();
		
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// For example, picking index 2 stores that entry's label and sets position to 3.
				select_type = getResources().getStringArray(R.array.qingjia_type)[position];
				// The qualified name is needed because the listener parameter shadows the field.
				QingjiaAddActivity.this.position=position+1;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		nav_center_tv.setText("新增请假");
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 is the add reply, what 2 the detail load, and what 3 the edit reply.
			if (msg.what == 1) {
				Result r = (Result) msg.obj;
				if (r != null && r.getCode().equals("1")) {
					qingjia_reason.setText("");
                    ToastUtil.msg("请假成功");
                    isSuccess=true;
                    // The result is set now as well, so leaving by any route still triggers the
                    // list refresh.
                    setResult(1);
					
				} else {
					ToastUtil.msg("请假失败");
					isSuccess=false;
				}
			}else if(msg.what == 2){
				String content = (String) msg.obj;
				try {
					XmlReader reader = new XmlReader(1, content);
					String code = reader.getChildText("code");
					reader.getChildText("text");
					Node node = reader.getChild("item");
					if(!TextUtils.isEmpty(code)&&code.equals("1")){
						String st=XmlReader.getChildText(node, "type");
						if(!TextUtils.isEmpty(st)){
							// A type of "3" selects spinner index 2. A non-numeric value throws,
							// is caught below, and leaves the rest of the form unfilled.
							position=Integer.valueOf(st);
						}else{
							position=1;
						}
						spinner1.setSelection(position-1);
						
						String reason=XmlReader.getChildText(node, "reason");
						qingjia_reason.setText(reason);
						time1=XmlReader.getChildText(node, "start_time");
						time2=XmlReader.getChildText(node, "end_time");
						
						start_time.setText(time1);
						end_time.setText(time2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(msg.what == 3){
				Result r = (Result) msg.obj;
				if (r != null && r.getCode().equals("1")) {
					qingjia_reason.setText("");
					ToastUtil.msg("修改成功");
					isSuccess=true;
					setResult(1);
				} else {
					ToastUtil.msg("修改失败");
					isSuccess=false;
				}
			}
			// Runs after every message kind, so the loading dialog from a submit is always
			// dismissed.
			hideLoadDialog();
		};
	};
	
	
	@Override
	public void onReturn(View v) {
		// onReturn and the back key share this logic: after a save, finish with result 1;
		// otherwise use normal back handling.
		if(isSuccess){
			setResult(1);
			finish();
		}else{
			onBackPressed();
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(isSuccess){
                setResult(1);
                finish();
            }else{
                onBackPressed();
            }
            // Returning true stops the default back handling from also running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	public void addLeaveMessage(View v){
		String content = this.qingjia_reason.getText().toString().trim();
		// Only the reason is required; start and end times are sent as entered, even if empty.
		time1 =  this.start_time.getText().toString().trim();
		time2 =  this.end_time.getText().toString().trim();
		
        if (TextUtils.isEmpty(content)) {
			ToastUtil.msg("请输入请假原因");
		} else {
			showLoadDialog();
			Map<String , Object> params = new HashMap<String,Object>(5);
            params.put("user_id", Session.getSessionValue("user_id"));
            params.put("student_id", Session.getSessionValue("student_id"));
            params.put("school_id", Session.getSessionValue("school_id"));
            params.put("from_type", "patriarch");
            // position is the 1-based type code taken from the spinner or from the loaded record.
            params.put("type", position);
            params.put("reason", content);
            params.put("start_time", time1);
            params.put("end_time",time2);
			// An edit also sends the record id and replies on what 3; an add replies on what 1.
			if(!TextUtils.isEmpty(type)&&type.equals("update")){
				params.put("id",id);
				HttpUtils.getDataResult(URLConfig.getEditQingjia(), params, mHandler, 3);
			}else{
				HttpUtils.getDataResult(URLConfig.getAddQingjia(), params, mHandler, 1);
			}
		}
	}
}
