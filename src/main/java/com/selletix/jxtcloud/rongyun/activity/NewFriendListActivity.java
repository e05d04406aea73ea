/*
 * Shows a paged list of friend-validation entries fetched from the server. onCreate reads the
 * intent extra "id" for the adapter and calls getData(true). getData builds paging parameters and
 * calls HttpUtils.getScrollData with the inherited items list and mHandler. mHandler's message 1
 * hands items to FriendValidateListAdapter and ends the refresh. A top pull restarts at page 1
 * with an emptied list, a bottom pull requests the next page, and the header button opens
 * FindFriendOrGroupActivity.
 */
package com.selletix.jxtcloud.rongyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.adapter.FriendValidateListAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.view.listview.NoScrollListView;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @item 新的朋友
 */

public class NewFriendListActivity extends BaseActivity {

    private LinearLayout nav_left_ll;
    private TextView nav_left_tv;
    private TextView nav_center_tv;
    private LinearLayout nav_right_ll;
    private TextView nav_right_tv;
    private ImageView old_selected_image;//被选中的图片
    /**
     * Taken from the intent extra "id" and given only to the adapter. The request itself sends the
     * session's school_id.
     */
    private String school_id;
    public NoScrollListView noScrollListView;
    public PullToRefreshScrollView scrollView;

    private FriendValidateListAdapter adapter;

    /**
     * Only what 1 renders the list and ends the refresh. The load dialog is hidden for every
     * message.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                showViewList(items);
                onLoad();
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

        //添加右侧菜单
        nav_right_ll.setVisibility(View.VISIBLE);
        nav_right_ll.setBackgroundResource(R.drawable.add_friend_selector);
        nav_right_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header's add button opens the screen for finding friends or groups.
                intentActivity(NewFriendListActivity.this,FindFriendOrGroupActivity.class);
            }
        });

        scrollView = (PullToRefreshScrollView) findViewById(R.id.pullScroll);
        scrollView.setScrollingWhileRefreshingEnabled(true);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A top pull reloads from page 1, and a bottom pull asks for the next page after
                // changing the loading labels.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    showLoadDialog();
                    getData(true);
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // 更改标签
                    refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                    refreshView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                    showLoadDialog();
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
        setContentView(R.layout.activity_schools);
        initView();

        nav_center_tv.setText("新的朋友");

        Intent intent = getIntent();
        school_id = intent.getStringExtra("id");

        // An exception while starting the first load is printed and not rethrown.
        try {
            showLoadDialog();
            getData(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 异步获取数据
     */
    private void getData(boolean isInit) {
        // A fresh load resets page to 1, empties items and notifies any existing adapter so the
        // old rows disappear before the reply. Otherwise page grows by one. Example: three bottom
        // pulls after the first load request pages 2, 3 and 4.
        if (isInit) {
            page = 1;
            items.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        } else {
            page++;
        }
        Map<String, Object> params = new HashMap<>(10);
        // page and pageSize come from BaseActivity and are sent as pageIndex and pageSize.
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        params.put("user_id", Session.getSessionValue("user_id"));
        params.put("school_id", Session.getSessionValue("school_id"));
        // getScrollData receives items and mHandler, and mHandler renders items when message 1
        // arrives.
        HttpUtils.getScrollData(URLConfig.getFriendValidateListUrl(), params, items, mHandler);
    }

    /**
     * The adapter is built once, with the intent's school id, and each later call passes rs to
     * addItems.
     */
    public void showViewList(List<Result> rs) {
        if (adapter == null) {
            adapter = new FriendValidateListAdapter(this, rs,school_id);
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
        // Returns the launching intent with result code 2 and closes with the finish animation.
        setResult(2, intent);
        finish();
        overridePendingTransition(R.anim.finish_in, R.anim.finish_out);
    }

    private void onLoad() {
        scrollView.onRefreshComplete();
        // Completes the refresh and stamps the header with the current time, formatted
        // year-month-day hour:minute:second.
        scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

}
