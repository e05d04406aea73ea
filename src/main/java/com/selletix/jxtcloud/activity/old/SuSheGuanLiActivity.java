/*
 * Lets the user pick a building and a floor from two linked spinners and shows that floor's rooms
 * in a grid. initData fetches the building list on a worker thread and sends message 1. handler
 * then builds the building spinner, loudongID (position to LDID) and lcList (position to floor
 * array), and sends the first building's floors as message 2. Message 2 fills the floor spinner;
 * choosing a floor starts a room request tagged with fjRequestSeq, and message 3 fills the grid
 * only when its tag matches the newest request. Choosing a building stores its LDID in
 * LDID_default, which later room requests and FJAdapter use.
 */
package com.selletix.jxtcloud.activity.old;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.adapter.FJAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuSheGuanLiActivity extends BaseActivity {
	//返回按钮
	private Button sushe_return_my;
	//扫描按钮
	private Button sushe_scanning;
	//系统自带的gridView布局
	private GridView sushe_list;
	private Handler handler;
	String url;
	Result r;
	//楼层对应的SPINNER
	private Spinner lc_spinner;
	//设置楼层数组
	private String[] floorNames;
	//楼栋对应的SPINNER
	private Spinner ld_spinner;
	//接收楼层楼栋数据 
	Result r2;
	//获取楼层数据
	private List<String[]> lcList;
	//适配器
	private ArrayAdapter<String> adapter1;
	private ArrayAdapter<String> adapter2;
	private FJAdapter simpleAdapter;
	int i=0;
	private int jj;
	/**
	 * This counter goes up on each floor choice on the main thread; each reply carries the value
	 * it was started with in arg1.
	 */
	private int fjRequestSeq;
	public ArrayList<String> louceng;
	public ArrayList<String> loudong;
	public ArrayList<String> sushe;
	/**
	 * Static, so it is shared across copies of this screen and keeps the last chosen building. It
	 * is "1" until a building is chosen.
	 */
	private static String LDID_default = "1";
	private TextView LDID_tv;
	
	/**
	 * Keys are spinner positions as strings, such as "0" for the first building.
	 */
	Map<String,Object> loudongID;
	
	
	@SuppressLint("HandlerLeak") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_su_she_guan_li);
		initParam();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
					// This reads the field r, not msg.obj. If the fetch threw before r was
					// assigned on the first load, r is null and nothing is built.
					if (msg.what == 1 && r != null) {
						loudong = new ArrayList();
						List<Map<String,Object>> list = (List<Map<String,Object>>)r.getObject();
						if(list!= null && list.size() > 0){
							lcList = new ArrayList<>();
							for (int i = 0; i < list.size(); i++) {
								//存放楼栋的ID
								loudongID.put(i+"",(String)list.get(i).get("LDID"));
								loudong.add((String) list.get(i).get("LDMCV"));
								String lcNum=(String) list.get(i).get("LCNUM");
								// LCNUM is a comma list and must be present: "1,2,3" gives three
								// floors.
								floorNames = lcNum.split(",");
								//将一个楼栋中的所有层数存放到一个同级别次元数组中
								lcList.add(floorNames);
								//获取第一个楼栋的层数组
									if(i==0){
										final String[] firstFloors = floorNames;
										try {
											// Message 2 goes into the queue and is handled after
											// this message returns, once the building spinner and
											// its listener are set.
											new Thread(new Runnable() {
												@Override
												public void run() {
													handler.sendMessage(handler.obtainMessage(2, firstFloors));
												}
											}).start();
										} catch (Exception e1) {
											e1.printStackTrace();
										}
									}
							}// for
							adapter1 = new ArrayAdapter<String>(SuSheGuanLiActivity.this,R.layout.spinner,loudong);
							ld_spinner.setAdapter(adapter1);
							//监听SPINNER点击事件
							listener1 = new SpinnerListener();
							//给spinner设置监听者
							ld_spinner.setOnItemSelectedListener(listener1);
						}
					}
					
					if(msg.what == 2){
						// Each message 2 replaces the floor list, its adapter and its listener.
						louceng = new ArrayList();
						String[] floors = (String[]) msg.obj;
						if(floors.length > 0){
							for(String loucengName:floors){
								louceng.add(loucengName);
							}
						}
						adapter2 = new ArrayAdapter<String>(SuSheGuanLiActivity.this,R.layout.spinner,louceng);
						lc_spinner.setAdapter(adapter2);
						
						SpinnerLCListener listener2=new SpinnerLCListener();
						lc_spinner.setOnItemSelectedListener(listener2);
						
					}
					
					// Replies that are out of date are dropped. For example, if floors are chosen
					// with seq 1 and then seq 2, a reply for 1 that arrives later is ignored.
					if(msg.what == 3 && msg.arg1 == fjRequestSeq){
						Result fjResult=(Result) msg.obj;
						// A failed room fetch gives a null Result, so the grid keeps the rooms it
						// had.
						if(fjResult!=null && fjResult.getCode().equals("1")){
						 ArrayList<Map<String,String>> sushe_num=(ArrayList<Map<String, String>>) fjResult.getObject();
							if((sushe_num!=null) && sushe_num.size()>0) {
								try{
								 // The adapter binds FJMCV and FJID to the two text views and also
								 // gets the current LDID_default.
								 simpleAdapter=new FJAdapter(SuSheGuanLiActivity.this,
										 sushe_num,
										 R.layout.sushe,
										 new String[]{"FJMCV","FJID"},
										 new int[]{R.id.sushe_id,
												   R.id.tv_fjid_id},
												    LDID_default);
								//将适配器与item绑定
								 sushe_list.setAdapter(simpleAdapter);
								}catch(Exception e){
									e.printStackTrace();
								}
							}					 
						} 
					}
				super.handleMessage(msg);
			}

		};
		initData();
	}
	
	private void initData() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						url = SzhxyURLConfig.getLoudongUrl();
						String content = HttpUtils.sendGetRequest(url);
						r = Result.fromObject(content);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The message is sent even if the fetch failed; handler skips building the
					// spinner when r is null.
					handler.sendMessage(handler.obtainMessage(1, r));
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initParam() {
		LDID_tv = (TextView) findViewById(R.id.LDID_tv);
		sushe_return_my = (Button) findViewById(R.id.sushe_return);
		sushe_scanning = (Button) findViewById(R.id.sushe_scanning);
		// The map is created here, before initData starts, so handler has somewhere to store the
		// IDs when message 1 arrives.
		loudongID = new HashMap<>();
		//点击返回按钮关闭当前页面
		sushe_return_my.setOnClickListener(new  View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});		
		//点击二维码扫描按钮，跳转到扫描页面
		sushe_scanning.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intentActivity(MipcaActivityCapture.class);
			}
		});

		sushe_list = (GridView) findViewById(R.id.gridView1);

		ld_spinner  = (Spinner) findViewById(R.id.spinner1);
		lc_spinner= (Spinner) findViewById(R.id.spinner2);
	}
	
	//选中楼层，给相应的楼栋宿舍列表赋值
	public class SpinnerLCListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {	
			
			// Both values are read now, so a later building change cannot alter this request.
			final String ldid=LDID_default;
			final String lcid = (String) lc_spinner.getSelectedItem();
			final int seq = ++fjRequestSeq;

			try {
				//查询宿舍
				new Thread(new Runnable() {
					@Override
					public  void run() {
						Result r2 = null;
						try {
							// With building "1" and floor "3", the query is ?LDID=1&SSLC=3.
							url = SzhxyURLConfig.getFjxxUrl()+"?LDID="+ldid+"&SSLC="+lcid;
							String content = HttpUtils.sendGetRequest(url);
							r2 = Result.fromObject(content);
						} catch (Exception e) {
							
						}
						// r2 stays null on any failure, but the tagged message is still sent.
						handler.sendMessage(handler.obtainMessage(3, seq, 0, r2));
					}
				}).start();
				
			} catch (Exception e) {
				try {
					e.printStackTrace();
					}catch(Exception e2){
					e2.printStackTrace();
	}
}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}		
	}
	//使楼栋下拉框与楼层下拉框建立联动
	private SpinnerListener listener1;
	public class SpinnerListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Positions match those in the building spinner, because loudongID and loudong are
			// filled in the same loop.
			String ldid=(String) loudongID.get(position+"");
			LDID_default=ldid;
			// The chosen building's floors go through message 2 to rebuild the floor spinner.
			handler.sendMessage(handler.obtainMessage(2, lcList.get(position)));
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	}
	
	}
