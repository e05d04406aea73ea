/*
 * Screen for adding a new family phone number or editing an existing one for the student in the
 * session. onCreate binds the views and fills the student and parent names from the session. When
 * the "type" extra equals EDIT_TYPE, it instead prefills the fields from the intent extras and
 * selects the saved relation in the spinner. addLeaveMessage checks the input and posts an add or
 * edit request whose reply reaches mHandler as message 1. A successful reply sets isSuccess, which
 * onReturn reads to decide how the screen closes.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增或编辑亲情号码
 */
public class FamilyPhoneAddandeditActivity extends BaseActivity {

	private Spinner spinner1;
	private EditText leavemessage_content;
	private EditText phone_num;
	private TextView leavemessage_receiver;
	/**
	 * Relation text sent as "relation". It is set from editRelation in edit mode and from the
	 * spinner listener afterwards, and stays null until one of them runs.
	 */
	private String select_type;
	/**
	 * getStringExtra returns null when the extra is absent, so later checks call TextUtils.isEmpty
	 * before equals.
	 */
	private String type = "";
	private String editStudentName;
	private String editParentName;
	private String editPhone;
	private String editRelation;
	private String editId;
	private boolean isSuccess = false;

	private void initView() {
		nav_left_ll=(LinearLayout)findViewById(R.id.nav_left_ll);
		nav_left_tv=(TextView)findViewById(R.id.nav_left_tv);
		nav_center_tv=(TextView)findViewById(R.id.nav_center_tv);
		nav_right_ll=(LinearLayout)findViewById(R.id.nav_right_ll);
		nav_right_tv=(TextView)findViewById(R.id.nav_right_tv);
		
		leavemessage_receiver = (TextView) findViewById(R.id.leavemessage_receiver);
		// In add mode the receiver label and the parent name field default to these session
		// values.
		String studentName = (String) Session.getSessionValue("student_name");
		leavemessage_receiver.setText(studentName);
		leavemessage_content = (EditText) findViewById(R.id.leavemessage_content);
		String patriarchName = (String) Session.getSessionValue("patriarch_name");
		leavemessage_content.setText(patriarchName);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		phone_num = (EditText) findViewById(R.id.phone_num);
		
		nav_center_tv.setText("新增亲情号码");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_phone_addandedit);

		initView();
		Intent intent= getIntent();
		if(null!=intent){
			type = intent.getStringExtra("type");
			editStudentName = intent.getStringExtra("student_name");
			editParentName = intent.getStringExtra("parent_name");
			editPhone = intent.getStringExtra("phone");
			editRelation = intent.getStringExtra("relation");
			editId = intent.getStringExtra("id");
		}
		// The isEmpty guard keeps a missing "type" extra from reaching equals; any value other
		// than EDIT_TYPE means add mode.
		if(!TextUtils.isEmpty(type)){
			if(type.equals(EDIT_TYPE)){
				// initView must run first so spinner1 is bound. editRelation must be non-null,
				// since it becomes the receiver of equals in the lookup.
				setSpinnerItemSelectedByValue(spinner1, editRelation);
				// Seeding select_type here means the stored relation is sent unless the user picks
				// a different item.
				select_type = editRelation;
				leavemessage_content.setText(editParentName);
				phone_num.setText(editPhone);
				nav_center_tv.setText("编辑亲情号码");
			}
		}

		
		// Each position is mapped to the same index in R.array.kind_tel, so the spinner's items
		// must be in that array's order.
		spinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
			 {                
				 select_type = getResources().getStringArray(R.array.kind_tel)[position];                                       
			 }
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}});
		
		
	}

	@Override 
	public void onReturn(View v){
		// Only after a successful save does the screen close with result code 1; otherwise it goes
		// through the normal back handling.
		if(isSuccess){
			setResult(1);
			finish();
		}else{
			onBackPressed();
		}
	}
	
	/**
	 * Checks run in order: empty name, then empty phone, then length after dashes are removed. The
	 * first one that fails shows a toast and stops the save.
	 */
	public void addLeaveMessage(View v){
		try{
		String content = leavemessage_content.getText().toString().trim();
		String phone = phone_num.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtil.msg("请输入家长姓名");
			return ;
		}else if(TextUtils.isEmpty(phone)){
			ToastUtil.msg("请输入电话号码");
			return ;
		}
		phone=phone.replaceAll("-", "");
			
			// For example, "010-1234-5678" becomes "01012345678", which has 11 characters and
			// passes. Any phone of 12 or more characters is rejected; there is no lower bound and
			// no check that it is all digits.
			if(phone.length()>=12){
				ToastUtil.msg("请输入有效的电话号码");
				return ;
			}
		
		// The loading dialog stays up until mHandler handles the reply.
		showLoadDialog();
		// The edit request sends the same fields as an add plus kinshipTel_id. Both requests use
		// message code 1, so one handler case covers both.
		if(!TextUtils.isEmpty(type)&&type.equals(EDIT_TYPE)){
			Map<String, Object> params = new HashMap<String, Object>(10);
			params.put("kinshipTel_id",editId);
			params.put("name", content);
			params.put("school_id", Session.getSessionValue("school_id"));
			params.put("student_id", Session.getSessionValue("student_id"));
			params.put("relation", select_type);
			params.put("telephone", phone);
			HttpUtils.getDataResult(URLConfig.getEditKindTelUrl(), params, mHandler,1);
		}else{
			Map<String, Object> params = new HashMap<String, Object>(10);
			params.put("name", content);
			params.put("school_id", Session.getSessionValue("school_id"));
			params.put("student_id", Session.getSessionValue("student_id"));
			params.put("relation", select_type);
			params.put("telephone", phone);
			HttpUtils.getDataResult(URLConfig.getAddKindTelUrl(), params, mHandler,1);
		}
		}catch(Exception e)
		{
			// Any exception thrown in the block, including one from building the request, produces
			// this phone-number toast.
			ToastUtil.msg("请输入有效的电话号码");
		}
	}

	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				Result result = (Result) msg.obj;
				// Only code "1" counts as success. A null result or any other code takes the
				// failure branch and leaves the fields as typed.
				if (result != null && result.getCode().equals("1")) {
					// isSuccess reflects only the latest reply, and onReturn reads it. The result is
					// set at once, so a later failed save or the Back key still reloads the list.
					leavemessage_content.setText("");
					phone_num.setText("");
					ToastUtil.msg("保存成功");
					isSuccess=true;
					setResult(1);
				} else {
					ToastUtil.msg("保存失败");
					isSuccess=false;
				}
				break;
			default:
				break;
			}
			// Runs for every message, so the dialog is dismissed on both success and failure.
			hideLoadDialog();
		}

	};
	
	    /**
	     * Value a caller puts in the "type" extra to open the screen in edit mode.
	     */
	    public static final String EDIT_TYPE = "EDIT_TYPE";

	    /**
	     * Scans the adapter in order, compares each item's toString with value, and selects the
	     * first match. If nothing matches, the current selection is left unchanged.
	     */
	    public static void setSpinnerItemSelectedByValue(Spinner spinner,String value){
	        SpinnerAdapter apsAdapter = spinner.getAdapter(); //得到SpinnerAdapter对象
	        int k= apsAdapter.getCount();
	        for(int i=0;i<k;i++){
	            if(value.equals(apsAdapter.getItem(i).toString())){
	                spinner.setSelection(i,true);// 选中与值相同的项
	                break;
	            }
	        }
	    }

}
