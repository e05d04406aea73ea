/*
 * Shows a paged list of class posts in a pull-to-refresh scroll view, with the feed chosen by the
 * "type" fragment argument. onCreate inflates the layout once, wires the pull and touch listeners,
 * reads the type and loads page 1. getData builds the request from the page counter, the item
 * count and the current user's ids in Session, then hands items and mHandler to HttpUtils. The
 * handler redraws the list and ends the refresh on a message with what 1. A broadcast receiver
 * registered in onCreateView starts a full reload two seconds after each refresh broadcast.
 */
package com.selletix.jxtcloud.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseFragment;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.adapter.DiscoverAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.view.listview.NoScrollListView;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverFragment extends BaseFragment {

    /**
     * Inflated only once, by setContentView, and returned from every onCreateView, so the same
     * view tree is reused when the fragment's view is recreated.
     */
    private View contentView;

    public NoScrollListView noScrollListView;

    /**
     * Each instance keeps its own items and page.
     */
    public ArrayList<Result> items = new ArrayList<Result>();


    public static final String NOTICE_BOARD = "NOTICE_BOARD";
    public static final String CLASS_WORLD = "CLASS_WORLD";
    public static final String CLASS_CIRCLE = "CLASS_CIRCLE";
    /**
     * 当前页
     */
    public int page = 0;
    /**
     * 每页显示的数目
     */
    public static int pageSize = 5;


    public PullToRefreshScrollView scrollView;
    private BroadcastReceiver mBroadcastReceiver;
    private DiscoverAdapter adapter;

    //实现评论必须属性
    private LinearLayout ll_input;
    private EditText edit_comment;

    /**
     * Read from the arguments in onCreate; only CLASS_WORLD and CLASS_CIRCLE select a URL, and any
     * other value leaves the request URL empty.
     */
    private String type;
    /**
     * 创建一个Fragment并返回
     */
    public static DiscoverFragment newInstance() {
        DiscoverFragment f = new DiscoverFragment();
        return f;
    }

    private void initView(){
        // Must run before the findViewById calls below, which all read contentView.
        setContentView(R.layout.discover_fragment);
        ll_input = (LinearLayout) contentView.findViewById(R.id.ll_input);
        edit_comment = (EditText) contentView.findViewById(R.id.et_edit_comment);

        scrollView = (PullToRefreshScrollView) contentView.findViewById(R.id.pullScroll);
        //上下拉
        scrollView.setScrollingWhileRefreshingEnabled(true);
        // BOTH enables pulling from the top, which reloads page 1, and pulling from the bottom,
        // which asks for the next page.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    showLoadDialog();
                    getData(true,type);

                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                    refreshView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                    showLoadDialog();
                    getData(false,type);
                }
            }

        });
        scrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                }
            }
        });

        noScrollListView = (NoScrollListView) contentView.findViewById(R.id.mylistView);
        noScrollListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes an open comment box and discards its text; returning
                // false lets the list still handle the touch.
                if(ll_input.getVisibility() == View.VISIBLE){
                    ll_input.setVisibility(View.GONE);
                    edit_comment.setText("");
                }
                return false;
            }
        });

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        Bundle bundle = getArguments();
        // newInstance sets no arguments, so the caller must call setArguments with "type" before
        // the fragment is created, or bundle is null here.
        type =bundle.getString("type");
        initData();
    }

    public void initData(){
        try {
            showLoadDialog();
            getData(true,type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取数据
     *
     * @param isInit 是否第一次获取
     */
    private void getData(boolean isInit,String type) {
        // 刷新重新获取
        if (isInit) {
            // A fresh load restarts at page 1 and empties the list, so current_row below is 0.
            page = 1;
            items.clear();
        } else {
            // Loading more advances the page; for example, after a first load of 5 items, the next
            // bottom pull sends pageIndex 2 and current_row 5.
            page++;
        }
        Map<String, Object> params = new HashMap<String, Object>(10);
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        // Both ids come from the current user's map in Session and are null when no user is
        // stored.
        params.put("user_id", Session.getSessionValue("user_id"));
        params.put("student_id", Session.getSessionValue("student_id"));
        params.put("current_row",items.size());
        String link_url = "";
        if(!TextUtils.isEmpty(type)){
            if (type.equals(CLASS_WORLD)) {
               link_url = URLConfig.getClassWorldUrl();
            } else if(type.equals(CLASS_CIRCLE)) {
                link_url = URLConfig.getClassCircleUrl();
            }
        }
        Log.d("asd",link_url+"+++++++++aaaaaaaaaaaaaaaaaaaaaaaaaaa");
        // The handler displays this same items list when it gets what 1, so items is handed over
        // together with mHandler.
        HttpUtils.getScrollData(link_url,
                params, items, mHandler);
    }

    /**
     * 展示数据
     *
     * @param rs 需要展示的数据
     */
    public void showViewList(List<Result> rs) {
        // The adapter is built on the first display, bound to the comment box and the type, and
        // reused by every later load.
        if (adapter == null) {
            adapter = new DiscoverAdapter(getActivity(), rs,ll_input,type);
            noScrollListView.setAdapter(adapter);
        }
        adapter.addItems(rs);
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 redraws the list and ends the pull animation; every message hides the
            // loading dialog.
            if (msg.what == 1) {
                showViewList(items);
                onLoad();
            }
            hideLoadDialog();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        /**
         * 接收刷新广播
         */
        if (mBroadcastReceiver == null) {
            // Registers once per view; onDestroyView unregisters and nulls the field, so the next
            // onCreateView registers again.
            IntentFilter filter = new IntentFilter("com.igreentree.patriarch.discover.refresh");
            mBroadcastReceiver = new MyBroadcastReceiver();
            getActivity().registerReceiver(mBroadcastReceiver, filter);
        }

        return contentView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * The null check makes a call after onDestroyView, or a second call, do nothing.
     */
    public void unregister() {
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLoadDialog();
            // The loading dialog shows at once, but the reload from page 1 waits 2000 ms on this
            // handler's thread.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    getData(true,type);
                }
            }, 2000);
        }
    }
    public void setContentView(int res) {
        // Later calls keep the first inflated view even when given a different layout id.
        if (contentView == null)
            contentView = LinearLayout.inflate(getActivity(), res, null);
    }

    //集体刷新完毕
    private void onLoad() {
        scrollView.onRefreshComplete();
        // Ends the pull animation and sets the last-updated label to the current time in
        // yyyy-MM-dd HH:mm:ss form.
        scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }
}
