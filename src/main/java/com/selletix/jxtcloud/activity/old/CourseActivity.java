/*
 * Shows the signed-in user's course table one week at a time, plus a panel of schedule-change
 * notices for that week. Each network call runs on its own thread. The table request posts message
 * 1 and also starts getCourseHistory, which posts message 2. The handler built in onCreate turns
 * message 1 into the week label and table, and message 2 into the notice list. currentWeek holds
 * the week number the server reported; the previous and next buttons step from it, and the notice
 * request asks for it.
 */
package com.selletix.jxtcloud.activity.old;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseActivity extends BaseActivity {

	private Button btn_lastweek;
	private Button btn_nextweek;
	private Button btn_refresh;
	private Button course_return_bt;  
	private TextView dijizhou_tv;
	private ListView mListView,historyListView;
	private Handler handler;
	/**
	 * result is a field written by whichever request thread ran last. If a request throws before
	 * assigning it, message 1 carries the value stored earlier.
	 */
	private Result result,historyResult;
	private SimpleAdapter adapter;
	/**
	 * Kept as the text the server returned and parsed with Integer.valueOf whenever a week number
	 * is needed.
	 */
	private String currentWeek = "0" ;
	LayoutInflater layoutInflater;
	LinearLayout linearLayout1;
	LinearLayout tiaoke_ll;
	String url;
	/**
	 * The week reported by the first load, which sends no week parameter. It is static, so every
	 * instance shares it. The label adds "(本周)" only when the shown week equals it.
	 */
	private static String dangqianweek;
	public static BaseActivity contextActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		initParams();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Result r = null;
				if (msg.what == 1) {
					r = (Result) msg.obj;
					if (r != null) {
						// A table reply takes effect only when its code is "1" and its list is
						// non-empty, and then currentWeek follows the week the server sent back.
						// An empty list shows the toast and keeps the old label and table.
						if (r.getCode().equals("1")) {
							List<Map<String, String> > list = (List<Map<String, String>>)r.getObject();
							if (list != null && list.size() > 0) {
								currentWeek = r.getText();
								// Example: the first load returns week 7, so dangqianweek is "7".
								// After next week the label reads 第8周, and back at week 7 it reads
								// 第7周(本周).
								if(currentWeek.equals(dangqianweek)){
									dijizhou_tv.setText("第" + r.getText() + "周" + "(本周)");
								}else{
									dijizhou_tv.setText("第" + r.getText() + "周");
								}
								adapter = new SimpleAdapter(
										CourseActivity.this,
										list,
										R.layout.course,
										new String[] { "BJMCV", "KCMCV", "ZQVVV", "JCVVV" },
										new int[] { R.id.txt_Class,R.id.txt_Course, R.id.txt_Day, R.id.txt_Order});
								mListView.setAdapter(adapter);	
							} else {
								ToastUtil.msg("已经是最后");
							}
						}
					}
				}
				if (msg.what == 2) {
					r =(Result) msg.obj;
					if (r != null) {
						if (r.getCode().equals("1")) {
							List<Map<String, String> > list = (List<Map<String, String>>)r.getObject();
							if (list != null && list.size() > 0) {
								tiaoke_ll.setVisibility(View.VISIBLE);
								List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
								for (int i = 0; i < list.size(); i++) {
									// Only changes whose XM2 equals the session user code become
									// notices. If none match, the panel is hidden.
									if(list.get(i).get("XM2").equals(Session.getSessionValue("user_code"))){
									Map<String, Object> map = new HashMap<String, Object>();
									String tiaoke = "    因"
											+ list.get(i).get("BZVVV")
											+ ",您班【"
											+ list.get(i)
													.get("BJMCV")
											+ "】课程调整情况如下:第"
											+ list.get(i)
													.get("ZCVVV1")
											+ "周，星期"
											+ list.get(i)
													.get("ZQVVV1")
											+ ",第"
											+ list.get(i)
													.get("JCVVV1")
											+ "节【"
											+ list.get(i).get("DAY")
											+ "】"
											+ list.get(i).get("XM1")
											+ "老师的"
											+ list.get(i).get("KC1")
											+ "课调整为"
											+ list.get(i).get("XM2")
											+ "老师您的"
											+ list.get(i).get("KC2")
											+ "课,请注意查看。";
									map.put("TIAOKE", tiaoke);
									listMap.add(map);
									}
								}
								if(listMap.size()>0){
								// This reassigns the adapter field, but mListView keeps the table
								// adapter it was given earlier.
								adapter = new SimpleAdapter(
										CourseActivity.this,
										listMap,
										R.layout.coursemessage,
										new String[] { "TIAOKE"},
										new int[] { R.id.tiaoke_message_tv });
								historyListView.setAdapter(adapter);
								} else {
									tiaoke_ll.setVisibility(View.GONE);
								}
							} else {
								tiaoke_ll.setVisibility(View.GONE);
							}
						}
					} else {
						// A null notice reply, sent when the notice request failed, hides the
						// panel. A reply with any code other than "1" leaves the panel as it was.
						tiaoke_ll.setVisibility(View.GONE);
					}
				}
				hideLoadDialog();
				// Both week buttons go back to black for any message, which undoes the highlight
				// set on click.
				btn_nextweek.setTextColor(getResources().getColor(R.color.black));
				btn_lastweek.setTextColor(getResources().getColor(R.color.black));
				super.handleMessage(msg);
			}
		};
		initdate();
		btn_nextweek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showLoadDialog();
				btn_nextweek.setTextColor(getResources().getColor(R.color.main_color));
				new Thread(new Runnable() {
					public void run() {
						try {
							// Example: with currentWeek "5", Integer.valueOf gives 5 and adding 1
							// gives 6 before the string concatenation, so the query ends with
							// ZCVVV=6.
							String url = SzhxyURLConfig.COURSE_URL
									+ "?USER_ID=" + Session.getSessionValue("user_id") + "&ZCVVV="
									+ (Integer.valueOf(currentWeek)+1+"");
							String responseText = HttpUtils.sendGetRequest(url);
							result= Result.fromObject(responseText);
							try {
								// If the returned week text is not numeric, the catch below still
								// refreshes the notices, but for the unchanged currentWeek.
								// Otherwise currentWeek moves only when the reply has code "1" and
								// a non-empty list.
								Integer.valueOf(result.getText());
								List<?> weekList = (List<?>) result.getObject();
								if ("1".equals(result.getCode()) && weekList != null && weekList.size() > 0) {
									currentWeek = result.getText();
									getCourseHistory();
								}
							} catch (Exception e) {
								getCourseHistory();
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Sent whether or not the request succeeded, so the loading dialog is
						// closed either way.
						handler.sendMessage(handler.obtainMessage(1, result));
					}
				}).start();
			}
		});
		btn_lastweek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showLoadDialog();
				btn_lastweek.setTextColor(getResources().getColor(R.color.main_color));
				new Thread(new Runnable() {
					public void run() {
						try {
							String url = SzhxyURLConfig.COURSE_URL
									+ "?USER_ID=" + Session.getSessionValue("user_id") + "&ZCVVV="
									+ (Integer.valueOf(currentWeek) - 1);
							String responseText = HttpUtils.sendGetRequest(url);
							result= Result.fromObject(responseText);
							try {
								Integer.valueOf(result.getText());
								List<?> weekList = (List<?>) result.getObject();
								if ("1".equals(result.getCode()) && weekList != null && weekList.size() > 0) {
									currentWeek = result.getText();
									getCourseHistory();
								}
							} catch (Exception e) {
								e.printStackTrace();
								getCourseHistory();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendMessage(handler.obtainMessage(1, result));
					}
				}).start();
			}
		});
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initdate();
			}
		});
	}

	private void initParams() {
		btn_lastweek = (Button) findViewById(R.id.btn_lastweek);
		btn_nextweek = (Button) findViewById(R.id.btn_nextweek);
		btn_refresh = (Button) findViewById(R.id.button1);
		course_return_bt = (Button) findViewById(R.id.course_return_btn);
		dijizhou_tv = (TextView) findViewById(R.id.dijizhou_tv);
		mListView = (ListView) findViewById(R.id.listView1);
		historyListView = (ListView) findViewById(R.id.listView2);

		tiaoke_ll = (LinearLayout) findViewById(R.id.tiaoke_ll);

		 // The base table URL carries no week number, so initdate gets whichever week the server
		 // treats as current.
		 url = SzhxyURLConfig.COURSE_URL
				+ "?USER_ID=" + Session.getSessionValue("user_id");
		
		course_return_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}
    /**
     * Stores the reported week in both currentWeek and dangqianweek, then fetches the notices for
     * that week. A non-numeric week text skips both assignments, but the notices are still
     * fetched.
     */
    public void initdate(){
    	try {
    		showLoadDialog();
			new Thread(new Runnable() {
				public void run() {
					try {
						String responseText = HttpUtils.sendGetRequest(url);
						result= Result.fromObject(responseText);
						try {
							Integer.valueOf(result.getText());
							currentWeek = result.getText();
							dangqianweek = result.getText();
							getCourseHistory();
						} catch (Exception e) {
							getCourseHistory();
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendMessage(handler.obtainMessage(1, result));
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Reads currentWeek when the URL is built on its own thread. The user code is URL-encoded as
	 * UTF-8 because it goes into the query string.
	 */
	public void getCourseHistory() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String url = SzhxyURLConfig.COURSE_History_URL
								+ "?USER_CODE=" + URLEncoder.encode((String) Session.getSessionValue("user_code"),"utf-8")+ "&ZCVVV="
								+  (Integer.valueOf(currentWeek));
						String responseText = HttpUtils.sendGetRequest(url);
						historyResult= Result.fromObject(responseText);
					} catch (Exception e) {
						// The return is reached only if printing fails. Otherwise message 2 is
						// sent with no result, which hides the notice panel.
						historyResult = null;
						try {
							e.printStackTrace();
						} catch (Exception e1) {
							e1.printStackTrace();
							return;
						}
					}
					try {
						handler.sendMessage(handler.obtainMessage(2, historyResult));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
