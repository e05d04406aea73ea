/*
 * Lets the user change the server address the app talks to. It shows the address held in
 * URLConfig.DEFUALT_SERVICE_IP, and the six preset text views each copy their own text into the
 * input field when tapped. setIp saves the field to the "IP_PORT" preferences, writes it into the
 * static address fields of both URLConfig and JxtCloudURLConfig, then reads the preferences back
 * to show what was stored.
 */
package com.selletix.jxtcloud.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.config.JxtCloudURLConfig;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.PreferencesService;

import java.util.HashMap;
import java.util.Map;

public class EditUrlActivity extends Activity implements View.OnClickListener {
	private EditText et_url;
	private TextView tv_msg;
	private TextView tv_59;
	private TextView tv_120;
	private TextView tv_25;
	private TextView tv_23;
	private TextView tv_27;
	private TextView tv_21;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_url);
	}

	/**
	 * setContentView triggers this callback, so the views are looked up and wired before onCreate
	 * returns.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		et_url = (EditText) findViewById(R.id.et_url);
		tv_59 = (TextView) findViewById(R.id.tv_59);
		tv_120 = (TextView) findViewById(R.id.tv_120);
		tv_21 = (TextView) findViewById(R.id.tv_21);
		tv_23 = (TextView) findViewById(R.id.tv_23);
		tv_25 = (TextView) findViewById(R.id.tv_25);
		tv_27 = (TextView) findViewById(R.id.tv_27);
		String msg = "当前的ip地址为 : \r\n" + URLConfig.DEFUALT_SERVICE_IP;
		tv_msg.setText(msg);
		et_url.setText(URLConfig.DEFUALT_SERVICE_IP);
		tv_59.setOnClickListener(this);
		tv_120.setOnClickListener(this);
		tv_21.setOnClickListener(this);
		tv_23.setOnClickListener(this);
		tv_25.setOnClickListener(this);
		tv_27.setOnClickListener(this);
	}

	/**
	 * Takes a View so it can serve as a click handler; the saved text is used exactly as typed,
	 * with no trimming or format check.
	 */
	public void setIp(View v) {
		PreferencesService preferencesService = new PreferencesService(this,
				"IP_PORT");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ip", et_url.getText().toString());
		preferencesService.save(map);
		// Later URLs built in this process pick up the new address from these static fields, and
		// the second config class is kept equal to the first.
		URLConfig.DEFUALT_SERVICE_IP = et_url.getText().toString();
		JxtCloudURLConfig.DEFUALT_SERVICE_IP = URLConfig.DEFUALT_SERVICE_IP;
		PreferencesService preferencesService1 = new PreferencesService(this,
				"IP_PORT");
		// A fresh read of the preferences makes the message show the stored value rather than just
		// the field contents.
		Map<String, Object> maps = preferencesService1.getPreferences();
		String msg = "当前的ip地址为 : \r\n" + maps.get("ip");
		tv_msg.setText(msg);
	}

	@Override
	public void onClick(View v) {
		// Each preset only fills the field; nothing is saved until setIp runs.
		switch (v.getId()) {
		case R.id.tv_59:
			et_url.setText(tv_59.getText());
			break;
		case R.id.tv_120:
			et_url.setText(tv_120.getText());
			break;
		case R.id.tv_21:
			et_url.setText(tv_21.getText());
			break;
		case R.id.tv_23:
			et_url.setText(tv_23.getText());
			break;
		case R.id.tv_25:
			et_url.setText(tv_25.getText());
			break;
		case R.id.tv_27:
			et_url.setText(tv_27.getText());
			break;

		default:
			break;
		}

	}
}
