/*
 * Reads a query string from the intent extra "result" and requests the matching member list on a
 * background thread. The worker thread posts message 1 to the main-thread handler, carrying the
 * response text, or an empty string when the request throws. The handler parses the response as
 * XML and turns each stu node into a map of fourteen child texts. It binds those maps to a
 * SusheStudentAdapter and builds the title from the first entry. The load dialog shown before the
 * thread starts is hidden by the handler after any message.
 */
package com.selletix.jxtcloud.activity.old;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.XmlReader;
import com.selletix.jxtcloud.adapter.SusheStudentAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * 宿舍二维码详情activity
 */
public class SusheQrcodeResultActivity extends BaseActivity {

	/**
	 * 列表控件
	 */
	private ListView sushe_lv;

	/**
	 * 列表的聚合器
	 */
	private SimpleAdapter adapter;

	/**
	 * 返回按钮
	 */
	private Button sushe_return;

	/**
	 * 二维码扫描结果，作为查询参数
	 */
	private String result = "";

	/**
	 * 主线程handler
	 */
	private Handler handler;

	/**
	 * 返回的数据结果
	 */
	private Result resultBean;

	/**
	 * 导航条标题
	 */
	private TextView sushe_nav_title;

	/**
	 * 初始化参数
	 */
	private void initParam() {
		sushe_return = (Button) findViewById(R.id.sushe_return);
		sushe_lv = (ListView) findViewById(R.id.sushe_lv);
		sushe_nav_title = (TextView) findViewById(R.id.sushe_nav_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sushe_qrcode_result);
		// 初始化所有控件
		initParam();
		// 获取activity传递的参数
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// Without extras, result keeps its initial empty string, so the request goes out with
		// nothing after "?".
		if (bd != null) {
			result = bd.getString("result");
		}

		// 返回按钮
		sushe_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SusheQrcodeResultActivity.this.onBackPressed();
			}

		});

		// 主线程handler
		handler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// The worker thread below only ever sends what value 1; any other value falls
				// through to hideLoadDialog.
				case 1:
					String json = (String) msg.obj;
					// An empty body covers both a failed request and an empty reply, and both show
					// the no-data toast.
					if (TextUtils.isEmpty(json) == false) {
						XmlReader xmlReader = null;
						try {
							// If the constructor throws, xmlReader stays null and the list is left
							// unchanged, but the dialog is still hidden below.
							xmlReader = new XmlReader(1, json);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (xmlReader != null) {
							// 获取子节点
							List<Node> childList = xmlReader
									.getChildList("stu");
							if (childList != null && childList.size() > 0) {
								// Each stu node becomes one map, keyed by its child element names,
								// so the adapter and the title can read fields by those names.
								List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
								for (int i = 0; i < childList.size(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									Node n = childList.get(i);
									// 获取子节点的子节点
									map.put("CWBHV",
											XmlReader.getChildText(n, "CWBHV"));
									map.put("LXVV",
											XmlReader.getChildText(n, "LXVV"));
									map.put("XMVVV",
											XmlReader.getChildText(n, "XMVVV"));
									map.put("BJID",
											XmlReader.getChildText(n, "BJID"));
									map.put("XHVVV",
											XmlReader.getChildText(n, "XHVVV"));
									map.put("XSID",
											XmlReader.getChildText(n, "XSID"));
									map.put("BJMCV",
											XmlReader.getChildText(n, "BJMCV"));
									map.put("ZSID",
											XmlReader.getChildText(n, "ZSID"));
									map.put("CWID",
											XmlReader.getChildText(n, "CWID"));
									map.put("FJID",
											XmlReader.getChildText(n, "FJID"));
									map.put("TPLJV",
											XmlReader.getChildText(n, "TPLJV"));
									map.put("LDMCV",
											XmlReader.getChildText(n, "LDMCV"));
									map.put("SSLC",
											XmlReader.getChildText(n, "SSLC"));
									map.put("FJMCV",
											XmlReader.getChildText(n, "FJMCV"));
									listData.add(map);
								}
								if (listData != null && listData.size() > 0) {
									// The from/to arrays bind only XMVVV and CWBHV to the row
									// views; the raw json is also handed to the adapter.
									adapter = new SusheStudentAdapter(
											SusheQrcodeResultActivity.this,
											listData,
											R.layout.sushe_chengyuan_item1,
											new String[] { "XMVVV", "CWBHV" },
											new int[] { R.id.sushe_xs_xm,
													R.id.sushe_xs_cwbh }, json);
									// The title comes from the first entry only. For example,
									// LDMCV "A", SSLC "3" and FJMCV "301" give "A,3层,301房".
									sushe_nav_title.setText(listData.get(0)
											.get("LDMCV")
											+ ","
											+ listData.get(0).get("SSLC")
											+ "层,"
											+ listData.get(0).get("FJMCV")
											+ "房");
									sushe_lv.setAdapter(adapter);
								}
							}
						}
					} else {
						ToastUtil.msg(R.drawable.no_data, "此宿舍没有数据");
					}
					break;
				default:
					break;
				}
				// This runs for every message, including parse failures, so the dialog is
				// dismissed once the response arrives.
				hideLoadDialog();
				super.handleMessage(msg);
			}

		};

		// 查询数据
		try {
			showLoadDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					String json = "";
					try {
						// The scanned result is appended as the raw query string, without
						// encoding.
						String url = SzhxyURLConfig.FETCH_SUSHE_MEMBERS + "?"
								+ result;
						json = HttpUtils.sendGetRequest(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The message is sent even after an exception; json is then still "", so the
					// handler takes its no-data branch.
					handler.sendMessage(handler.obtainMessage(1, json));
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

}
