/*
 * Lists the residents of one room, given by the FJID extra, and opens SsLishiActivity for a chosen
 * resident. onCreate sends FJID and the session's user_code to PINGBI_TODAY_URL through
 * HttpUtils.getDataResult, passing mHandler and message code 1. mHandler reads a Result from
 * message 1: if it has code "1" and rows, it builds a fresh SsRenyuanAdapter; otherwise it shows a
 * toast. Each row's click listeners carry that resident's XSID and XMVVV into the extras that
 * SsLishiActivity reads.
 */
package com.selletix.jxtcloud.activity.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SsRenyuanActivity extends BaseActivity {
	private ListView ss_pingbi_today_lv1;
	private Result r;
	private BaseAdapter adapter;
	private String FJID;
	private Button ss_renyuanreturn;
	/**
	 * mHandler is created with the activity, so it handles messages on the thread that built the
	 * activity. For any message other than 1, it only hides the dialog.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					// msg.obj must be a Result. Any other type throws a ClassCastException, which
					// is caught and shown as the "网络异常" toast.
					r = (Result)msg.obj;
					if (r != null && r.getCode().equals("1")) {
						List<Map<String,Object>> list1 = (List<Map<String,Object>>)r.getObject();
						if (list1 != null && list1.size() > 0) {
							// 展示数据
							adapter = new SsRenyuanAdapter(SsRenyuanActivity.this, list1);
							ss_pingbi_today_lv1.setAdapter(adapter);

						} else {
							ToastUtil.msg("没有数据");
						}
					} else {

						ToastUtil.msg("没有数据");

					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.msg("网络异常");
				}
			}
			hideLoadDialog();
		};
	};

	
	/**
	 * 初始化组件
	 */
	private void initView() {
		ss_renyuanreturn = (Button) findViewById(R.id.ss_renyuanreturn);
		ss_pingbi_today_lv1 = (ListView) findViewById(R.id.ss_pingbi_today_lv1);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ss_renyuan);
		initView();
		Intent intent = getIntent();
		FJID = intent.getStringExtra("FJID");
		//点击返回按钮事件
		ss_renyuanreturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// Without an FJID, no request is sent and no dialog is shown, so the list stays empty.
		if(!TextUtils.isEmpty(FJID)){
			showLoadDialog();
			String url = SzhxyURLConfig.PINGBI_TODAY_URL;
			Map<String,Object> params = new HashMap<String,Object>(10);
			params.put("FJID", FJID);
			// The session value stored under "user_code" goes with the room ID.
			params.put("USER_CODE", Session.getSessionValue("user_code"));
			HttpUtils.getDataResult(url, params, mHandler, 1);
		}
	}
		
		
	//点击系统返回按钮事件
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
		
		
	/**
	 * 宿舍人员列表适配器
	 */
	class SsRenyuanAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> list;
		public SsRenyuanAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int postion) {
			return list.get(postion);
		}
		@Override
		public long getItemId(int postion) {
			return postion;
		}
		@Override
		public View getView(int postion, View view, ViewGroup arg2) {
			ViewHolder holder  = null;
			if(view == null){
				view = LayoutInflater.from(context).inflate(R.layout.ss_renyuan_item, null);
				holder = new ViewHolder();
				holder.textView1 = (TextView) view.findViewById(R.id.renyuantextView1);
				holder.textView2 = (TextView) view.findViewById(R.id.renyuantextView2);
				holder.textView3 = (TextView) view.findViewById(R.id.renyuantextView3);
				holder.textView4 = (TextView) view.findViewById(R.id.renyuantextView4);
				holder.textView5 = (TextView) view.findViewById(R.id.renyuantextView5);
				holder.textView6 = (TextView) view.findViewById(R.id.renyuantextView6);
				holder.lishi_ll =  (LinearLayout) view.findViewById(R.id.lishi_ll);
				holder.sushe_lishi = (Button) view.findViewById(R.id.sushe_lishi);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			Map<String, Object> map = (Map<String, Object>) getItem(postion);
			// These casts need each value to be a CharSequence or null. Concatenation shows a
			// missing value as "null", for example "扣:null".
			holder.textView1.setText((CharSequence) map.get("CWBHV"));
			holder.textView2.setText((CharSequence) map.get("XMVVV")+"("+(CharSequence) map.get("XHVVV")+")");
			holder.textView3.setText("扣:"+(CharSequence) map.get("REDUCEFZ"));
			holder.textView4.setText("加:"+(CharSequence) map.get("ADDFZ"));
			holder.textView5.setText("总:"+(CharSequence) map.get("FZXX"));
			// SZBJ must be a String. It is compared after trimming, so " 是 " also shows textView6;
			// the GONE branch keeps a recycled row from showing the last row's badge.
			String sameClassFlag = (String) map.get("SZBJ");
			if(!TextUtils.isEmpty(sameClassFlag) && sameClassFlag.trim().equals("是".trim())){
				holder.textView6.setVisibility(View.VISIBLE);
			}else{
				holder.textView6.setVisibility(View.GONE);
			}
			// New listeners are made on each bind so that a recycled row opens its current
			// resident. The row area and the button lead to the same screen.
			holder.lishi_ll.setOnClickListener(new ItemClickListener((String) map.get("XSID"),(String) map.get("XMVVV")));
			holder.sushe_lishi.setOnClickListener(new ItemClickListener((String) map.get("XSID"),(String) map.get("XMVVV")));
			return view;
		}
		class ViewHolder{
			TextView textView1;
			TextView textView2;
			TextView textView3;
			TextView textView4;
			TextView textView5;
			TextView textView6;
			LinearLayout lishi_ll;
			Button  sushe_lishi;
		}
	}
	//点击历史记录按钮
	class  ItemClickListener implements View.OnClickListener{
		private String XSID;
		private String xmvvv;
		
		public ItemClickListener(String XSID, String xmvvv) {
			super();
			this.XSID = XSID;
			this.xmvvv = xmvvv;
		}
		/**
		 * This constructor leaves both fields null, so the extras it puts are null.
		 */
		public ItemClickListener() {
			super();
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SsRenyuanActivity.this,SsLishiActivity.class);
			// These extra names match the ones SsLishiActivity reads in onCreate for the student
			// ID and the title.
			intent.putExtra("XSID", XSID);
			intent.putExtra("XMVVV", xmvvv);
			startActivity(intent);
		}
		
	}
	
}
