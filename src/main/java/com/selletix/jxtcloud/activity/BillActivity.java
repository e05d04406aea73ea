/*
 * Shows the student's bill records as a paged list that supports pull-to-refresh and load-more.
 * getData sends the page index, the page size, the student id as to_id, the user id and the school
 * id. HttpUtils.getScrollData fills the inherited items list and notifies mHandler, which on what
 * 1 hands items to the adapter and stops the list indicators. Refresh and load-more each wait one
 * second through mHandler, then either restart at page 1 or move on one page.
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
import com.selletix.jxtcloud.adapter.BillAdapter;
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
 * 账单
 */
public class BillActivity extends BaseActivity implements XListView.IXListViewListener{
    private XListView xListView;
    private BillAdapter adapter;

    private void initView() {
        nav_left_ll   = (LinearLayout) findViewById(R.id.nav_left_ll);
        nav_left_tv   = (TextView) findViewById(R.id.nav_left_tv);
        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
        nav_right_ll= (LinearLayout) findViewById(R.id.nav_right_ll);
        nav_right_tv= (TextView) findViewById(R.id.nav_right_tv);

        xListView=(XListView) findViewById(R.id.xListView);
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        nav_center_tv.setText("账单记录");
        // The nav right button is hidden, so the search listener set in onCreate has no visible
        // button to tap.
        nav_right_ll.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        initView();

        try {
            // mHandler closes the loading dialog when the first page's reply arrives.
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
                map.put(SearchActivity.TIME_SEARCH_TYPE, true);
                intentActivity(BillActivity.this, SearchActivity.class, map);

            }
        });
    }

    /**
     * isInit true resets page to 1 and clears items so a refresh replaces the list. Otherwise the
     * page is advanced, so after the first load the next call asks for page 2.
     */
    private void getData(boolean isInit) {
        if(isInit){
            page=1;
            items.clear();
        }else{
            page += 1;
        }
        Map<String,Object> params= new HashMap<String,Object>(10);
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        // The student id is sent under the key to_id, alongside the user and school ids from the
        // session.
        params.put("to_id", Session.getSessionValue("student_id"));
        params.put("user_id", Session.getSessionValue("user_id"));
        params.put("school_id", Session.getSessionValue("school_id"));
        HttpUtils.getScrollData(URLConfig.getBillUrl(), params, items, mHandler);
    }

    @Override
    public void onReturn(View v) {
        this.onBackPressed();
    }

    /**
     * The first call builds the adapter around rs and attaches it. Every call then passes rs to
     * addItems.
     */
    public void showViewList(List<Result> rs) {
        if(adapter==null){
            adapter=new BillAdapter(this,rs);
            xListView.setAdapter(adapter);
        }
        adapter.addItems(rs);
    }

    @Override
    public void onRefresh() {
        showLoadDialog();
        // The delayed post runs getData one second later on mHandler's thread.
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
     * Clears both the refresh and load-more indicators, since either gesture may have started the
     * request, and shows the current time as the last refresh.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(Function.getDateFormatString(new Date(),"yyyy-MM-dd HH:mm:ss"));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showViewList((List<Result>) items);
                onLoad();
            }
            // Hides the loading dialog for every message, not only what 1.
            hideLoadDialog();
        }
    };

}
