/*
 * Lets the user pick bonus and deduction rules for a student and submit them. onCreate reads the
 * intent extras and calls getData, whose worker thread loads the rule list through CacheService
 * and posts it to handler on the main thread. updateUi then sorts the rows by GZFL into two grid
 * adapters. The OK button joins the selections from both adapters with commas and sends a GET
 * request on a new thread, and the outcome is posted back to the UI with view.post. XSID, FJID and
 * selectValue are shared between UI code and those threads.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.adapter.SuSheJiaFenAdapter;
import com.selletix.jxtcloud.adapter.SuSheKouFenAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.CacheService;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PingFenActivity extends BaseActivity {
	private Result response;
	/**
	 * XSID and FJID come from the intent, but in "chuangweipingfen" mode updateUi replaces them
	 * with fields of the response text. selectValue is built on the UI thread and read by the
	 * submit thread when it builds the URL.
	 */
	private String XSID,FJID,chooseurl,selectValue,result,itemName;
	/**
	 * Preferences "PingFenForPerson" are cleared by cancel-all and after every submit attempt,
	 * whatever its outcome.
	 */
	private SharedPreferences sp;
	private SimpleAdapter adapter ;
	private Handler handler;
	private Button cancel_all_btn,sushe_pingfen_return_btn,sushe_pingfen_refresh_btn,sushe_pingfen_ok_btn;
	private ListView sushe_pingfen_lv;
    private TextView sushe_pingfen_nav_title;
    private GridView koufen_gv;
    private GridView jiafen_gv;
    private SimpleAdapter koufen_adapter,jiafen_adapter;
    private String jiafenValue,koufenValue;
    private List<Map<String, Object>> rows;

    private void initParam() {
    	cancel_all_btn = (Button)findViewById(R.id.cancel_all_btn);
    	sushe_pingfen_return_btn = (Button)findViewById(R.id.sushe_pingfen_return_btn);
    	sushe_pingfen_refresh_btn = (Button)findViewById(R.id.sushe_pingfen_refresh_btn);
    	sushe_pingfen_ok_btn = (Button)findViewById(R.id.sushe_pingfen_ok_btn);
    	sushe_pingfen_lv = (ListView)findViewById(R.id.sushe_pingfen_lv);
    	sushe_pingfen_nav_title = (TextView)findViewById(R.id.sushe_pingfen_nav_title);
    	//创建SharedPreferences对象
    	sp = getSharedPreferences("PingFenForPerson",0);
    	koufen_gv = (GridView)this.findViewById(R.id.koufen_gv);  
		jiafen_gv = (GridView)this.findViewById(R.id.jiafen_gv);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_fen);
        initParam();//初始化组件
        Intent intent = getIntent();
        XSID = intent.getStringExtra("XSID");
        FJID = intent.getStringExtra("FJID");
        chooseurl = intent.getStringExtra("chooseurl");
        result = intent.getStringExtra("result");
        itemName = intent.getStringExtra("XMVVV");
        if(itemName!=null&&itemName.length()>0){
        	sushe_pingfen_nav_title.setText("对【"+itemName+"】"+"评分");
        }
        // Both adapters stay null until a load with rows has finished, hence the null checks
        // before cancel.
        cancel_all_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(jiafen_adapter!=null){
					((SuSheJiaFenAdapter)jiafen_adapter).cancel();
					jiafen_adapter.notifyDataSetChanged();
				}
				if(koufen_adapter!=null){
					((SuSheKouFenAdapter)koufen_adapter).cancel();
					koufen_adapter.notifyDataSetChanged();
				}
				Editor edit = sp.edit();
				edit.clear();
				edit.commit();
				selectValue = null;
				if(adapter !=null){
					adapter.notifyDataSetChanged();
				}
			}
		});
        //返回按钮事件处理
        sushe_pingfen_return_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {onBackPressed();}
        });
        //刷新按钮事件处理
        sushe_pingfen_refresh_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {getData(true);}
        });

        // Built in onCreate, so handleMessage runs on the main thread. what 1 is the first load
        // and 3 a refresh; only a refresh shows the sync toast. Every message, including an
        // unknown what, hides the loading dialog.
        handler = new Handler() {
        	@Override
			public void handleMessage(Message msg) {
        		//返回数据
				if (msg.what == 1) {
					updateUi(msg,false);
				}
				//刷新
				else if(msg.what == 3){
					updateUi(msg, true);
				}
				hideLoadDialog();
				super.handleMessage(msg);
			}
		};
        // Called after handler is assigned, because the worker thread sends through handler.
        getData(false);
        sushe_pingfen_ok_btn.setOnClickListener(new OnClickListener() {
    		public void onClick(final View view) {
    			if(jiafen_adapter != null){
    				jiafenValue = ((SuSheJiaFenAdapter)jiafen_adapter).getSelectValue();
    			}
    			if(koufen_adapter != null){
    				koufenValue = ((SuSheKouFenAdapter)koufen_adapter).getSelectValue();
    			}
    			// Example: jiafen "a,b" and koufen "c" give "a,b,c"; koufen alone "c" gives "c";
    			// both empty leave "" and show the "select first" toast.
    			selectValue = "";
    			if(jiafenValue!=null&&jiafenValue.length()>0){
    				selectValue = jiafenValue;
    			}
    			if(koufenValue!=null&&koufenValue.length()>0){
    				if(selectValue!=null&&selectValue.length()>0){
    					selectValue+=","+koufenValue;
    				}else{
    					selectValue = koufenValue;
    				}
    				
    			}
    			if(selectValue!=null&&selectValue.length()>0){
					// The button stays disabled, with the pressed background, until one of the two
					// result branches re-enables it.
					view.post(new Runnable() {
						@Override
						public void run() {
							sushe_pingfen_ok_btn.setEnabled(false);
							sushe_pingfen_ok_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pingfen_item_pressed));
						}
					});
					try {
						new Thread(new Runnable() {
				             @Override
				             public void run() {
				            	Result submitResult = null;
				            	try {
									// Only USER_CODE is URL-encoded as UTF-8; XSID, FJID and
									// selectValue are appended unencoded, so the commas are sent
									// as-is. Any exception here leaves submitResult null, which
									// takes the failure branch.
									String url = SzhxyURLConfig.PingFen_URL+ "?USER_CODE=" + URLEncoder.encode((String) Session.getSessionValue("user_code"), "utf-8") +"&XSID="+ XSID+"&FJID="+ FJID+"&selectValue="+ selectValue;
					            	String content = HttpUtils.sendGetRequest(url);
									submitResult = Result.fromObject(content);
								} catch (Exception e) {
									e.printStackTrace();
								}
								final Result submitResponse = submitResult;
								Editor edit = sp.edit();
				                edit.clear(); 
				                edit.commit();
			                	// Success only when the code equals "1". It then shows the server
			                	// text, clears selectValue and leaves the screen.
			                	if(submitResponse!=null && submitResponse.getCode()!=null &&submitResponse.getCode().equals("1")){
			                		//成功
			    					view.post(new Runnable() {
			    						@Override
			    						public void run() {
			    							ToastUtil.msg(submitResponse.getText());
			    			                if(adapter!=null){
			    			                	adapter.notifyDataSetChanged();
			    			                }
			    			                sushe_pingfen_ok_btn.setEnabled(true);
			    			                sushe_pingfen_ok_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pingfen_item_default));
			    			                selectValue = null;
			    	                		onBackPressed();
			    						}
			    					});
			                	}else{
			                		//信息发送失败
			    					view.post(new Runnable() {
			    						@Override
			    						public void run() {
			    							if(submitResponse!=null){
			    								ToastUtil.msg(submitResponse.getText());
			    							}else{
			    								ToastUtil.msg("提交失败，请稍后再试");
			    							}
			    			                if(adapter!=null){
			    			                	adapter.notifyDataSetChanged();
			    			                }
			    			                sushe_pingfen_ok_btn.setEnabled(true);
			    			                sushe_pingfen_ok_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pingfen_item_default));
			    			                selectValue = null;
			    						}
			    					});
		                		}		
				             }
				         }).start();
		             } catch (Exception e) { 
		            	e.printStackTrace();
		             }
    			}else{
    				view.post(new Runnable() {
    					@Override
    					public void run() {
    						ToastUtil.msg("请选择，再提交");
    					}
    				});
    				
    			}
             
    		}
    	});
    }
    //获取评分细则中的加分和扣分项
    private void getData(final boolean isRefresh){
        try {
        	showLoadDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
    				try {
    					String url;
   	                    // "chuangweipingfen" selects the bed URL with the raw result extra as the
   	                    // query string; any other value, or null, selects the person rules.
   	                    if (chooseurl!=null && chooseurl.equals("chuangweipingfen")) {
   	                    	 url = SzhxyURLConfig.PingFen_CHUANGWEI_URL + "?" +result;
						}else{
							url = SzhxyURLConfig.PingFen_GUIZE_URL + "?TYPE=person";
   	                    }
    					CacheService cacheService = new CacheService(getApplicationContext());
                		// Both URLs use the same cache key "PINGFEN_CACHE". If this throws,
                		// response keeps its old value and a message is still sent, so the dialog
                		// closes.
                		response = cacheService.getOrUpdateCache(response, "PINGFEN_CACHE", url, isRefresh);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    				if(isRefresh){
    					handler.sendMessage(handler.obtainMessage(3, response));
    				}else{
    					handler.sendMessage(handler.obtainMessage(1, response));
    				}
                }
            }).start();
        } catch (Exception e) { 
        	e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
    
    private void updateUi(Message msg,boolean isShowing){
		response = (Result)msg.obj;
		if (response != null) {
			if(chooseurl!=null&&chooseurl.length()>0&&chooseurl.equals("chuangweipingfen")){
        		// The text is split on commas: index 0 becomes XSID, index 1 becomes itemName and
        		// the title, and index 2 becomes FJID; further fields are ignored. Example:
        		// "s1,Room A,f9" sets the title to "对【Room A】评分".
        		String[] messages = response.getText().split(",");
        		for(int i=0;i<messages.length;i++){
        			if(i==0){
        				XSID = messages[i];
        			}else if(i==1){
        				itemName = messages[i];
        				sushe_pingfen_nav_title.setText("对【"+itemName+"】"+"评分");
        			}else if(i==2){
        				FJID = messages[i];
        			}
        		}
        	}
			List<Map<String, Object>> koufen_list = new ArrayList<Map<String,Object>>();
			List<Map<String, Object>> jiafen_list = new ArrayList<Map<String,Object>>();
			rows = (List<Map<String, Object>>)response.getObject();
			if (rows != null && rows.size() > 0) {
				for (int i = 0; i < rows.size(); i++) {
					// GZFL is trimmed first. Rows with a value other than the two labels go into
					// neither grid.
					String gzfl = ((String) rows.get(i).get("GZFL")).trim();
					if(gzfl.equals("加分项")){
						jiafen_list.add(rows.get(i));
					}else if(gzfl.equals("扣分项")){
						koufen_list.add(rows.get(i));
					}
				}
				// New adapters replace the old ones on every load, so selections held in the old
				// adapters are dropped on refresh. Both grids show GZMCV in the same item layout.
				jiafen_adapter= new SuSheJiaFenAdapter(this,jiafen_list,R.layout.jiafen_koufen_item,new String[] { "GZMCV" },new int[] { R.id.jiafen_koufen_tv });
				jiafen_gv.setAdapter(jiafen_adapter);
				koufen_adapter = new SuSheKouFenAdapter(this,koufen_list,R.layout.jiafen_koufen_item,new String[] { "GZMCV"},new int[] { R.id.jiafen_koufen_tv });
				koufen_gv.setAdapter(koufen_adapter);
		        // The toast needs both a refresh and a non-empty row list.
		        if(isShowing){
		        	ToastUtil.msg(R.drawable.refresh_icon, "数据同步成功");
		        }
			}
		}
    }
}
