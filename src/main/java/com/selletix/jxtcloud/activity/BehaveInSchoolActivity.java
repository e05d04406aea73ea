/*
 * Shows the student's in-school behaviour scores as a paged list that supports pull-to-refresh and
 * load-more, with a nav button that opens a time-based search. getData builds the page request and
 * passes the shared items list and mHandler to HttpUtils.getScrollData. When mHandler receives
 * what 1, it pushes items into the adapter and stops the list's indicators. Refresh and load-more
 * both wait one second through mHandler before calling getData. page, pageSize and items come from
 * BaseActivity and are shared by every request.
 */
package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.adapter.BehaveInSchoolAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校园行为分值
 */
public class BehaveInSchoolActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView xListView;
    private BehaveInSchoolAdapter adapter;

    private void initView() {
        nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
        nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
        nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
        nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);

        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        nav_center_tv.setText("宿舍评分");
        nav_right_ll.setVisibility(View.VISIBLE);
        nav_right_ll.setBackgroundResource(R.drawable.search_selector);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behave_in_school);
        initView();

        // mHandler closes the loading dialog when the first page's reply arrives.
        try {
            showLoadDialog();
            getData(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        nav_right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("searchType", "BEHAVEINSCHOOL_TYPE");
                // Passes the search type name and a true flag under SearchActivity's time-search
                // key so the search screen opens in time mode.
                map.put(SearchActivity.TIME_SEARCH_TYPE, true);
                intentActivity(BehaveInSchoolActivity.this, SearchActivity.class, map);

            }
        });
    }

    /**
     * isInit true restarts at page 1 and empties items, so a refresh replaces the list. false asks
     * for the next page (page 1 becomes 2), and the results are appended.
     */
    private void getData(boolean isInit) {
        if (isInit) {
            page = 1;
            items.clear();
        } else {
            page += 1;
        }
        Map<String, Object> params = new HashMap<String, Object>(10);
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        params.put("student_id", Session.getSessionValue("student_id"));
        params.put("school_id", Session.getSessionValue("school_id"));
        // getScrollData fills items and signals mHandler, which renders the list on what 1.
        HttpUtils.getScrollData(URLConfig.getBehaveInSchoolUrl(), params, items, mHandler);
    }

    @Override
    public void onReturn(View v) {
        this.onBackPressed();
    }

    /**
     * The first call creates the adapter around rs and attaches it to the list. Every call,
     * including the first, then passes rs to addItems.
     */
    public void showViewList(List<Result> rs) {
        if (adapter == null) {
            adapter = new BehaveInSchoolAdapter(this, rs);
            xListView.setAdapter(adapter);
        }
        adapter.addItems(rs);
    }

    @Override
    public void onRefresh() {
        showLoadDialog();
        // The one-second delay makes getData run on mHandler's thread after the pull gesture has
        // finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(true);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        showLoadDialog();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(false);
            }
        }, 1000);
    }

    /**
     * One method serves both gestures, so it stops both indicators and then stamps the list with
     * the current time.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showViewList((List<Result>) items);
                onLoad();
            }
            // Runs for any what value, so messages other than 1 still end the loading state.
            hideLoadDialog();
        }
    };
}
