/*
 * Lets the user enter a top-up amount, asks the server to create an order and hands the returned
 * order data to AlipayUtils to start payment. The button handler checks the amount, then posts the
 * order through HttpUtils.getDataResult. The reply arrives on handler: code "1" launches Alipay,
 * and any other code shows the server's text.
 */
package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.pay.alipay.AlipayUtils;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends BaseActivity{
	private TextView balance_txt;
	private EditText recharge_total;
	private Button make_sure_btn;
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Every message is treated as an order reply; a null result is ignored without
			// feedback.
			Result r = (Result) msg.obj;
			if (r != null && "1".equals(r.getCode())) {
				// The order reply's object is cast unchecked to a string map and passed as the
				// payment parameters.
				new AlipayUtils(RechargeActivity.this).alipay((Map<String, String>) r.getObject());
			} else if (r != null) {
				ToastUtil.msg(r.getText());
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		balance_txt=(TextView) findViewById(R.id.balance_txt);
		recharge_total=(EditText) findViewById(R.id.recharge_total);
		make_sure_btn=(Button) findViewById(R.id.make_sure_btn);
		make_sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty or unparseable input leaves 0, which falls into the first prompt below.
				double recharge_amount = 0;
				try{
					recharge_amount=Double.parseDouble(recharge_total.getText().toString());
				}catch(Exception e){
				}
				
				// For example, "abc" gives 0 and shows the enter-amount prompt, while "0.5" passes
				// that check and shows the minimum-1 message.
				if(recharge_amount<=0){
					ToastUtil.msg("请输入充值金额");
				}else if(recharge_amount<1){
					ToastUtil.msg("充值不少于1元");
				}else{
					Map<String , Object> params = new HashMap<String,Object>(5);
					params.put("user_id", (String)Session.getSessionValue("user_id"));
					// The student_id field is filled from the session's student_no value.
					params.put("student_id",(String)Session.getSessionValue("student_no"));
					params.put("school_id", (String)Session.getSessionValue("school_id"));
					params.put("price",recharge_amount);
					
					// The handler does not check what, so the 1 here only labels the message.
					HttpUtils.getDataResult(URLConfig.getOrderCreated(), params, handler, 1);
				}
			}
		});
	}
}
