/*
 * Runs a search screen that takes either a keyword or a start and end date, chosen by the Intent,
 * and fills one list with results of the kind named by the searchType extra. The search button and
 * both pull directions of the PullToRefreshScrollView check the input and then call getData.
 * getData either posts a paged HTTP request or filters friends on a worker thread, adding Result
 * objects to the shared items list. The friend filters send message 1 to mHandler, which is also
 * handed to every HttpUtils request. On message 1, showViewList builds the matching adapter once,
 * the refresh is ended and the loading dialog is hidden. The page counter, items and adapter are
 * shared by all paths, so a fresh search must reset page and items first.
 */
package com.selletix.jxtcloud.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.adapter.BehaveInSchoolAdapter;
import com.selletix.jxtcloud.adapter.CunsumRecordsAdapter;
import com.selletix.jxtcloud.adapter.HeadAnaTextAdapter;
import com.selletix.jxtcloud.adapter.MyHaoYouAdapter;
import com.selletix.jxtcloud.adapter.PrepaidRecordsAdapter;
import com.selletix.jxtcloud.adapter.ZixunAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.database.dbservice.HaoYouDBService;
import com.selletix.jxtcloud.rongyun.model.Friend;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.listview.NoScrollListView;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses items, page, pageSize, showLoadDialog and hideLoadDialog from BaseActivity; none of them is
 * declared in this class.
 */
public class SearchActivity extends BaseActivity {


	private Button return_btn;
	private Button search_btn;
	private EditText seach_content;
	private TextView start_time,end_time,title;

	private LinearLayout public_header,end_time_ll,start_time_ll;
	public NoScrollListView noScrollListView;
	public PullToRefreshScrollView scrollView;

	//默认不是按时间查找
	private boolean isTimeSearch = false;
	/**
	 * Intent extra key whose boolean value switches the screen to date search; onCreate reads it
	 * once.
	 */
	public static String TIME_SEARCH_TYPE = "TIME_SEARCH_TYPE";


	/**
	 * Values of the searchType extra; each one selects one branch in getData and one adapter in
	 * showViewList.
	 */
	public static final String ZIXUN_TYPE = "ZIXUN_TYPE";//咨询
	public static final String FRINEND_TYPE = "FRINEND_TYPE";//好友
	/**
	 * Prepaid and consumption record searches send the same parameters and differ only in the URL
	 * they call.
	 */
	public static final String PREPAIDRECORDS_TYPE = "PREPAIDRECORDS_TYPE";
	public static final String CUNSUMRECORDS_TYPE="CUNSUMRECORDS_TYPE";
	public static final String BEHAVEINSCHOOL_TYPE= "BEHAVEINSCHOOL_TYPE";//校内行为
	public static final String SEARCH_HAOYOU_TYPE= "SEARCH_HAOYOU_TYPE";//我的好友搜素


	/**
	 * Created once in onCreate, so both date pickers open on the day the screen was opened;
	 * nothing here moves it forward.
	 */
	private Calendar calendar;

	/**
	 * Created lazily by the first showViewList call and reused afterwards, so its class is fixed
	 * by the searchType in force at that moment.
	 */
	private BaseAdapter adapter;

	private String searchType;

	/**
	 * Friends passed in through the FriendList extra; only the FRINEND_TYPE search filters it, and
	 * it can be null.
	 */
	protected List<Friend> mFriendsList;


	/**
	 * Binds the views and wires pull-to-refresh; it must run after setContentView and before
	 * onCreate reads the Intent, because that code changes the visibility of these views.
	 */
	private void initView() {

		return_btn = (Button) findViewById(R.id.return_btn);
		search_btn = (Button) findViewById(R.id.search_btn);

		seach_content = (EditText) findViewById(R.id.seach_content);

		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		title = (TextView) findViewById(R.id.title);

		public_header = (LinearLayout) findViewById(R.id.public_header);
		end_time_ll = (LinearLayout) findViewById(R.id.end_time_ll);
		start_time_ll = (LinearLayout) findViewById(R.id.start_time_ll);


		scrollView = (PullToRefreshScrollView) findViewById(R.id.pullScroll);
		scrollView.setScrollingWhileRefreshingEnabled(true);
		// Mode BOTH lets a pull from the top start a new search and a pull from the bottom fetch
		// the next page.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);

		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull from the top checks the input the same way as the search button, then
				// reloads from page 1.
				if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
					//如果是下拉就清空数据
					showLoadDialog();
					String keywork ="";
					if (isTimeSearch) {
						keywork = start_time.getText().toString().trim();
						// In date mode, a start label that still holds its placeholder text means
						// no date was picked, so the search is refused.
						if (TextUtils.isEmpty(keywork) || keywork.equals("开始时间")) {
							// A refused reload clears the old results; onLoad is still called so
							// the refresh spinner stops.
							items.clear();
							onLoad();
							hideLoadDialog();
							ToastUtil.msg("开始时间不能为空");
							return;
						}
					}else{
						keywork = seach_content.getText().toString().trim();
						if(TextUtils.isEmpty(keywork)) {
							items.clear();
							onLoad();
							hideLoadDialog();
							ToastUtil.msg("请输入关键字");
							return;
						}
					}
					getData(true,keywork,searchType);

				}else if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
					// These labels are set on every bottom pull, before the input is checked.
					refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					refreshView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					showLoadDialog();
					String keywork ="";
					if (isTimeSearch) {
						keywork = start_time.getText().toString().trim();
						if (TextUtils.isEmpty(keywork) || keywork.equals("开始时间")) {
							// Unlike the top pull, a refused bottom pull keeps the current
							// results.
							onLoad();
							hideLoadDialog();
							ToastUtil.msg("开始时间不能为空");
							return;
						}
					}else{
						keywork = seach_content.getText().toString().trim();
						if(TextUtils.isEmpty(keywork)) {
							onLoad();
							hideLoadDialog();
							ToastUtil.msg("请输入关键字");
							return;
						}
					}

					// Friend searches are not paged: the whole list is searched each time, so a
					// bottom pull reruns the search from page 1 instead of appending a page.
					if (!TextUtils.isEmpty(searchType) && (searchType.equals(FRINEND_TYPE)||searchType.equals(SEARCH_HAOYOU_TYPE)) ) {
						getData(true,keywork,searchType);
					}else{
						// Moves page forward by one so that the next server page is appended to
						// items.
						getData(false,keywork,searchType);
					}
				}
			}

		});

		scrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>(){

			@Override
			public void onPullEvent(PullToRefreshBase<ScrollView> refreshView,
									PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				if(state==PullToRefreshBase.State.PULL_TO_REFRESH){
				}
			}

		});

		noScrollListView = (NoScrollListView) findViewById(R.id.mylistView);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_search);

		// Must come before the Intent handling below, which changes visibility on views that
		// initView binds.
		initView();

		Intent intent = getIntent();
		if (intent!=null) {
			searchType = intent.getStringExtra("searchType");
			// Unchecked cast of the serialized friend list; it is null when the extra is absent.
			mFriendsList = (List<Friend>) intent.getSerializableExtra("FriendList");
			isTimeSearch = intent.getBooleanExtra(TIME_SEARCH_TYPE, false);
			// Date mode hides the keyword box and shows the header and title; keyword mode does
			// the reverse.
			if (isTimeSearch) {
				seach_content.setVisibility(View.GONE);
				public_header.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
			}else{
				seach_content.setVisibility(View.VISIBLE);
				public_header.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
			}
		}

		// Only attaches the search button listener; no search runs until the user acts.
		findZixun();

		return_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});


		calendar = Calendar.getInstance();

		start_time_ll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {

				new DatePickerDialog(SearchActivity.this, new DatePickerDialog.OnDateSetListener(){

					@Override
					public void onDateSet(DatePicker view, int mYear, int mMonth,int mDay) {
						// Builds yyyy-MM-dd with zero padding; DatePicker months start at 0, so
						// month index 8 prints as "09", index 9 as "10", and day 5 as "05".
						start_time.setText(new StringBuilder().append(mYear).append("-")
								.append((mMonth + 1 < 10) ? "0" + (mMonth + 1) :(mMonth + 1))
								.append("-").append((mDay < 10) ? "0" + mDay : mDay));
					}

				}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();

			}

		});


		end_time_ll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {

				new DatePickerDialog(SearchActivity.this, new DatePickerDialog.OnDateSetListener(){

					@Override
					public void onDateSet(DatePicker view, int mYear, int mMonth,int mDay) {
						// Same format as the start date; getData reads this label only for the
						// prepaid, consumption and behaviour searches.
						end_time.setText(new StringBuilder().append(mYear).append("-")
								.append((mMonth + 1 < 10) ? "0" + (mMonth + 1) :(mMonth + 1))
								.append("-").append((mDay < 10) ? "0" + mDay : mDay));
					}

				}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();

			}

		});

	}

	/**
	 * Attaches the search button handler, which runs the same checks as a top pull and always
	 * starts from page 1.
	 */
	private void findZixun() {
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String keywork ="";
				if (isTimeSearch) {
					keywork = start_time.getText().toString().trim();
					if (TextUtils.isEmpty(keywork) || keywork.equals("开始时间")) {
						ToastUtil.msg("开始时间不能为空");
						return;
					}
				}else{
					keywork = seach_content.getText().toString().trim();
					if(TextUtils.isEmpty(keywork)) {
						ToastUtil.msg("请输入关键字");
						return;
					}
				}
				try {
					showLoadDialog();
					getData(true,keywork,searchType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * With isInit true, page is reset to 1 and items is emptied before the request; with false,
	 * page moves to the next chunk. keywork carries the typed text or the start date. A null or
	 * unmatched searchType changes page and items but sends no request.
	 */
	private void getData(boolean isInit,final String keywork,String searchType) {
		if (isInit) {
			page = 1;items.clear();
			// Notifying right after the clear keeps the list view in step with the emptied items
			// before new data arrives.
			if (adapter != null) adapter.notifyDataSetChanged();
		}else{
			// For example, after two bottom pulls on a fresh search, page goes from 1 to 2 to 3,
			// so the server is asked for its third block of pageSize rows.
			page++;
		}
		if(!TextUtils.isEmpty(searchType) && searchType.equals(ZIXUN_TYPE)){
			Map<String, Object> params = new HashMap<String, Object>(10);
			params.put("pageIndex",page);
			params.put("pageSize", pageSize);
			params.put("title",keywork);
			// The request receives the shared items list and mHandler; how it fills the list and
			// signals back is decided inside HttpUtils.
			HttpUtils.getScrollData(URLConfig.getKnowledgeUrl(),params,items,mHandler);
		}else if (!TextUtils.isEmpty(searchType) && searchType.equals(FRINEND_TYPE)) {//查找好友
			// Filtering runs on a new thread and adds to items from there; the handler message
			// brings control back to the thread that created the activity.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						if (mFriendsList!=null && mFriendsList.size()>0) {

							List<Friend> friendss = new ArrayList<Friend>();

							// A friend matches when the keyword is a substring of the nickname or,
							// failing that, of the nickname pinyin. Empty fields never match, and
							// each friend is added at most once. Matching is case-sensitive, so
							// "Li" does not match "li".
							for (Friend f : mFriendsList) {

								boolean b = false;
								if (TextUtils.isEmpty(f.getNickname())) {
									b= false;
								}else{
									b = f.getNickname().contains(keywork);
								}

								if (b) {
									friendss.add(f);
								}else{

									boolean c = false;
									if (TextUtils.isEmpty(f.getNicknamePinyin())) {
										c = false;
									}else{
										c = f.getNicknamePinyin().contains(keywork);
									}

									if (c) {
										friendss.add(f);
									}
								}
							}

							// Each match becomes a Result with code "1" and a map holding userid,
							// username and img_url.
							if (friendss!=null && friendss.size()>0) {
								for (Friend f : friendss) {
									Result r = new Result();
									Map<String, String> map = new HashMap<String, String>();
									map.put("userid", f.getUserId());
									map.put("username", f.getNickname());
									map.put("img_url", f.getPortrait());
									r.setCode("1");
									r.setObject(map);
									items.add(r);
								}
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					// Sent even after an exception or an empty list, so the handler ends the
					// refresh and hides the dialog on every outcome of this branch.
					mHandler.sendMessage(mHandler.obtainMessage(1));
				}
			}).start();

		}else if (!TextUtils.isEmpty(searchType) && searchType.equals(PREPAIDRECORDS_TYPE)) {//预付款缴费记录
			// An end label that still shows its placeholder text means no end date was picked, and
			// it is sent as an empty end_date; the start date arrives as keywork.
			final String enddate = end_time.getText().toString().trim();
			String endDateValue;
			if (!TextUtils.isEmpty(enddate) && enddate.equals("结束时间")) {
				endDateValue  = "";
			}else{
				endDateValue = enddate;
			}
			Map<String, Object> params = new HashMap<String, Object>(10);
			params.put("school_id",Session.getSessionValue("school_id"));
			params.put("student_id", Session.getSessionValue("student_id"));
			params.put("pageIndex", page);
			params.put("pageSize", pageSize);
			params.put("start_date",keywork);
			params.put("end_date",endDateValue);
			HttpUtils.getScrollData(URLConfig.getChongzhiUrl(),params,items,mHandler);
		}else if (!TextUtils.isEmpty(searchType) && searchType.equals(CUNSUMRECORDS_TYPE)) {
			final String enddate = end_time.getText().toString().trim();
			String endDateValue;
			if (!TextUtils.isEmpty(enddate) && enddate.equals("结束时间")) {
				endDateValue  = "";
			}else{
				endDateValue = enddate;
			}
			Map<String, Object> params = new HashMap<String, Object>(10);
			params.put("school_id",Session.getSessionValue("school_id"));
			params.put("student_id", Session.getSessionValue("student_id"));
			params.put("pageIndex", page);
			params.put("pageSize", pageSize);
			params.put("start_date",keywork);
			params.put("end_date",endDateValue);
			HttpUtils.getScrollData(URLConfig.getXiaofeiUrl(),params,items,mHandler);
		}else if (!TextUtils.isEmpty(searchType) && searchType.equals(BEHAVEINSCHOOL_TYPE)) {
			final String enddate = end_time.getText().toString().trim();
			String endDateValue;
			if (!TextUtils.isEmpty(enddate) && enddate.equals("结束时间")) {
				endDateValue  = "";
			}else{
				endDateValue = enddate;
			}
			Map<String, Object> params = new HashMap<String, Object>(10);
			params.put("school_id",Session.getSessionValue("school_id"));
			params.put("student_id", Session.getSessionValue("student_id"));
			params.put("pageIndex", page);
			params.put("pageSize", pageSize);
			// Behaviour records use startTime and endTime as parameter names instead of start_date
			// and end_date.
			params.put("startTime",keywork);
			params.put("endTime",endDateValue);

			HttpUtils.getScrollData(URLConfig.getBehaveInSchoolUrl(),params,items,mHandler);
		}else if (!TextUtils.isEmpty(searchType) && searchType.equals(SEARCH_HAOYOU_TYPE)) {//好友搜索


			// Searches the local friend database for the user_id held in Session; each returned
			// row map is wrapped unchanged in a Result.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						List<Map<String, Object>> list = HaoYouDBService.getInstance().search(((String) Session.getSessionValue("user_id")), keywork);
						if (list!=null && list.size()>0) {
							for (Map<String, Object> map : list) {
								Result r = new Result();
								r.setCode("1");
								r.setObject(map);
								items.add(r);
							}
						}
					}catch (Exception e){

					}
					// Sent whether or not the lookup failed, so the refresh always ends.
					mHandler.sendMessage(mHandler.obtainMessage(1));
				}
			}).start();
		}
	}

	/**
	 * Built on the activity's creating thread, so messages from worker threads are handled there.
	 * Only message 1 fills the list and ends the refresh, but every message hides the load dialog.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {//填充数据

				// An empty result shows a not-found toast but still goes through showViewList, so
				// an adapter gets created.
				if (items==null || items.size()<=0) {
					ToastUtil.msg("我已经很努力了，没有找到您想要的数据");
				}
				showViewList(items);
				onLoad();
			}
			hideLoadDialog();
		}
	};



	/**
	 * Chooses the adapter class from searchType only on the first call, then always passes rs to
	 * that adapter's addItems; callers pass the shared items list.
	 */
	public void showViewList(List<Result> rs){
		if (adapter==null) {
			if (!TextUtils.isEmpty(searchType) && searchType.equals(ZIXUN_TYPE)) {
				adapter = new ZixunAdapter(this,rs,"SHOW_TYPE");
			}else if (!TextUtils.isEmpty(searchType) && searchType.equals(FRINEND_TYPE)) {
				adapter = new HeadAnaTextAdapter(this,rs);
			}else if (!TextUtils.isEmpty(searchType) && searchType.equals(PREPAIDRECORDS_TYPE)) {
				adapter = new PrepaidRecordsAdapter(this,rs);
			}else if (!TextUtils.isEmpty(searchType) && searchType.equals(CUNSUMRECORDS_TYPE)) {
				adapter = new CunsumRecordsAdapter(this,rs);
			}else if (!TextUtils.isEmpty(searchType) && searchType.equals(BEHAVEINSCHOOL_TYPE)) {
				adapter = new BehaveInSchoolAdapter(this,rs);
			}else if (!TextUtils.isEmpty(searchType) && searchType.equals(SEARCH_HAOYOU_TYPE)) {
				adapter = new MyHaoYouAdapter(this,rs);
			}
			noScrollListView.setAdapter(adapter);
		}

		// Each adapter class declares its own addItems, so the call is dispatched by instanceof
		// rather than through BaseAdapter.
		if (adapter instanceof ZixunAdapter) {
			((ZixunAdapter) adapter).addItems(rs);
		}else if (adapter instanceof HeadAnaTextAdapter) {
			((HeadAnaTextAdapter)adapter).addItems(rs);
		}else if (adapter instanceof PrepaidRecordsAdapter) {
			((PrepaidRecordsAdapter)adapter).addItems(rs);
		}else if (adapter instanceof CunsumRecordsAdapter) {
			((CunsumRecordsAdapter)adapter).addItems(rs);
		}else if (adapter instanceof BehaveInSchoolAdapter) {
			((BehaveInSchoolAdapter)adapter).addItems(rs);
		}else if (adapter instanceof MyHaoYouAdapter) {
			((MyHaoYouAdapter)adapter).addItems(rs);
		}
	}

	/**
	 * Closes the screen with the finish_in and finish_out animations; overridePendingTransition
	 * must follow finish to apply to this exit.
	 */
	@Override
	public void onBackPressed(){

		finish();

		overridePendingTransition(R.anim.finish_in, R.anim.finish_out);

	}

	/**
	 * Stops the pull-to-refresh spinner and stamps its label with the current time as yyyy-MM-dd
	 * HH:mm:ss. It is called on every path that ends a pull, refused ones included.
	 */
	private void onLoad() {
		scrollView.onRefreshComplete();
		scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
				Function.getDateFormatString(new Date(),
						"yyyy-MM-dd HH:mm:ss"));
	}

}
