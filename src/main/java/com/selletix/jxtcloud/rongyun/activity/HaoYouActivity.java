/*
 * Shows the current user's friends of type "patriarch" from a local database that is synced from
 * the server. onCreate starts an HTTP fetch of the friend list. The reply arrives on mHandler as
 * message 13, which saves the server's sync time to preferences, writes each friend through
 * HaoYouDBService and then calls getData(true). getData reads the user's rows back on a worker
 * thread into the inherited items list and posts message 1. Message 1 hands items to the adapter
 * and ends the pull-to-refresh. A pull from the top wipes the local store and syncs again, while a
 * pull from the bottom only rereads the database.
 */
package com.selletix.jxtcloud.rongyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.activity.SearchActivity;
import com.selletix.jxtcloud.adapter.MyHaoYouAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.PreferencesService;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.database.HaoYou;
import com.selletix.jxtcloud.rongyun.database.dbservice.HaoYouDBService;
import com.selletix.jxtcloud.view.listview.NoScrollListView;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @item 家长好友
 */


public class HaoYouActivity extends BaseActivity {

    private LinearLayout nav_left_ll;
    private TextView nav_left_tv;
    private TextView nav_center_tv;
    private LinearLayout nav_right_ll;
    private TextView nav_right_tv;
    private ImageView old_selected_image;//被选中的图片
    /**
     * Last sync time, set in onCreate. It is empty unless the stored preferences entry was saved
     * for the same user id as the current session.
     */
    private String time;
    public NoScrollListView noScrollListView;
    public PullToRefreshScrollView scrollView;

    private MyHaoYouAdapter adapter;

    /**
     * Runs on the main thread and handles two message codes: 13 for the server reply started by
     * initData, and 1 for the database read done by getData. The load dialog is hidden after
     * either code, and after any other code as well.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                showViewList(items);
                onLoad();
            } else if (msg.what == 13) {//得到网络数据开始存入本地数据库中
                Result r = (Result) msg.obj;
                // Only a reply with code "1" and a non-null object is stored. For any other reply
                // the local rows are left as they are, but getData(true) below still reloads them.
                if(r!=null&&r.getCode().equals("1")&&r.getObject()!=null){
                    try {
                        // Saves the reply's text as lastTime together with the current user id, so
                        // that onCreate can later check whether the stored time belongs to the
                        // same login. A failure here is printed and does not stop the rows from
                        // being saved.
                        PreferencesService service = new PreferencesService(HaoYouActivity.this, "SYNCHRONIZATION_HAOYOU_TIME");
                        Map<String,Object> map1 = new HashMap<String, Object>();
                        map1.put("user_id",Session.getSessionValue("user_id"));
                        map1.put("lastTime",r.getText());
                        service.save(map1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The reply object is cast to a list of string maps, and each map becomes one
                    // HaoYou row whose owner is the current session user.
                    List<Map<String,String>> list  = (List<Map<String,String>>)r.getObject();
                    if(list!=null&&list.size()>0){
                        for(Map<String,String> m:list){
                            HaoYou haoyou = new HaoYou();
                            haoyou.setWho((String) Session.getSessionValue("user_id"));
                            haoyou.setUserid(m.get("friend_id"));
                            haoyou.setUsername(m.get("remark_name"));
                            haoyou.setPortrait(m.get("img_url"));
                            // Maps friend_id to userid, remark_name to username and img_url to
                            // portrait, and passes logic_id as the key for saveOrUpdate.
                            HaoYouDBService.getInstance().saveOrUpdate(m.get("logic_id"),haoyou);
                        }
                    }
                }
                try {
                    // Reloads the list from the database whether or not the reply was usable, so
                    // the screen shows whatever is stored locally.
                    getData(true);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            hideLoadDialog();
        }
    };

    private void initView() {
        nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
        nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
        nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
        nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
        //添加右侧搜索
        nav_right_ll.setVisibility(View.VISIBLE);
        nav_right_ll.setBackgroundResource(R.drawable.search_selector);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.pullScroll);
        scrollView.setScrollingWhileRefreshingEnabled(true);
        // BOTH enables pulls from either end: the start triggers a full server resync, and the end
        // triggers a database reread.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A top pull calls deleteAll on the local friend store and then syncs with an
                // empty lasttime, so the server's reply rebuilds the stored rows.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    showLoadDialog();
                    HaoYouDBService.getInstance().deleteAll();
                    initData("");
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // 更改标签
                    refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                    refreshView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                    showLoadDialog();
                    // A bottom pull bumps page through getData(false) and reloads the stored rows.
                    // The label changes above only affect the loading text.
                    getData(false);
                }
            }
        });
        scrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                }
            }
        });
        noScrollListView = (NoScrollListView) findViewById(R.id.mylistView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hao_you);
        initView();

        nav_center_tv.setText("我的好友");

        getIntent();

        // Keeps the stored lastTime only when the preferences hold a non-empty user_id equal to
        // the session's user id. Example: stored "7" with session "7" keeps lastTime, while
        // session "8", or a missing value, gives "".
        PreferencesService service = new PreferencesService(HaoYouActivity.this, "SYNCHRONIZATION_HAOYOU_TIME");
        Map<String,Object> map = service.getPreferences();
        if(map != null && map.size()>0){
            String savedUserId = (String) map.get("user_id");
            String currentUserId = (String) Session.getSessionValue("user_id");
            if(!TextUtils.isEmpty(savedUserId) && !TextUtils.isEmpty(currentUserId) && savedUserId.equals(currentUserId)){
                time = (String)map.get("lastTime");
            }else{
                time = "";
            }
        }else{
            time = "";
        }

        // The dialog opened here is closed inside mHandler when the sync or reload message
        // arrives.
        showLoadDialog();
        // Starts the server sync with an empty lasttime. The reply comes back to mHandler as
        // message 13.
        initData("");

        nav_right_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the search screen with searchType SEARCH_HAOYOU_TYPE and plays the push-in
                // animation.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("searchType", "SEARCH_HAOYOU_TYPE");
                BaseActivity.intentActivity(HaoYouActivity.this, SearchActivity.class, map);
                overridePendingTransition(R.anim.push_in, R.anim.push_out);
            }
        });
    }

    /**
     * @item 从服务器同步好友列表
     */
    private void initData(String time) {
        // Sends the session's school_id and user_id, type "patriarch" and the given lasttime.
        // HttpUtils delivers the result to mHandler with what 13.
        Map<String, Object> params = new HashMap<>(5);
        params.put("school_id", Session.getSessionValue("school_id"));
        params.put("user_id",  Session.getSessionValue("user_id"));
        params.put("type", "patriarch");
        params.put("lasttime", time);
        HttpUtils.getDataResult(URLConfig.getFriendListUrl(), params, mHandler, 13);
    }

    /**
     * 异步获取数据
     */
    private void getData(final boolean isInit) {
        // page is an inherited counter: isInit true resets it to 1, and false adds one.
        if (isInit) {
            page = 1;
        } else {
            page++;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    // items is cleared and refilled on this worker thread. Each stored row becomes
                    // a Result with code "1" whose object holds user_id, user_name and img_url.
                    items.clear();
                    List<Map<String,Object>> list = HaoYouDBService.getInstance().getDataByLimit((String) Session.getSessionValue("user_id"),0);
                    if(list!=null&&list.size()>0){
                        for(Map<String,Object> g:list){
                            Result re = new Result();
                            re.setCode("1");
                            Map<String,Object> m = new HashMap<>();
                            m.put("user_id",g.get("user_id"));
                            m.put("user_name",g.get("user_name"));
                            m.put("img_url", g.get("img_url"));
                            re.setObject(m);
                            items.add(re);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Message 1 is sent even after an exception, so the handler still ends the refresh
                // and hides the dialog.
                mHandler.sendMessage(mHandler.obtainMessage(1));
            }
        }).start();
    }

    /**
     * The first call creates the adapter around rs and attaches it to the list view. Every call,
     * including the first one, then passes rs to addItems.
     */
    public void showViewList(List<Result> rs) {
        if (adapter == null) {
            adapter = new MyHaoYouAdapter(this, rs);
            noScrollListView.setAdapter(adapter);
        }
        adapter.addItems(rs);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.finish_in, R.anim.finish_out);
    }

    @Override
    public void onReturn(View v) {
        Intent intent = getIntent();
        // Returns the launching intent with result code 2, then finishes with the closing
        // animation.
        setResult(2, intent);
        finish();
        overridePendingTransition(R.anim.finish_in, R.anim.finish_out);
    }

    private void onLoad() {
        scrollView.onRefreshComplete();
        // Ends the refresh state and labels the header with the current time, formatted as
        // year-month-day hour:minute:second.
        scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

}
