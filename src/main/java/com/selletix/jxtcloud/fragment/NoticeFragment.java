/*
 * Shows a paged list of Result items inside a pull-to-refresh scroll view, fetched over HTTP with
 * the user and student ids from Session. onCreate inflates the view and requests page one; pulling
 * from the top reloads from page one, and pulling from the bottom asks for the next page. getData
 * hands items and mHandler to HttpUtils.getScrollData. When the handler gets message what 1, it
 * renders items through NoticeAdapter and ends the refresh animation. A comment input row is
 * passed to the adapter and is hidden again whenever the list is touched.
 */
package com.selletix.jxtcloud.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.selletix.jxtcloud.adapter.NoticeAdapter;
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

/**
 * 发现同学界面
 */
public class NoticeFragment extends BaseFragment{
    /**
     * Each instance keeps its own page and items; only pageSize is shared.
     */
    public int page = 0;//当前页
    /**
     * Being static, a change here alters the page size for every NoticeFragment.
     */
    public static int pageSize = 5;//每页显示条数
    public ArrayList<Result> items = new ArrayList<Result>();
    private NoticeAdapter adapter;
    private LinearLayout ll_input;
    private EditText edit_comment;
    public PullToRefreshScrollView scrollView;
    public NoScrollListView noScrollListView;//展示的集合

    /**
     * 初始化
     * @return
     */
    public static NoticeFragment newInstance(){
        // Returns a plain instance with no arguments set.
        NoticeFragment f = new NoticeFragment();
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Any exception thrown while starting the first load is printed and swallowed, so the
        // fragment still returns its view.
        try {
            showLoadDialog();getData(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void initView() {
        setContentView(R.layout.discover_fragment);
        ll_input = (LinearLayout)contentView.findViewById(R.id.ll_input);
        edit_comment = (EditText)contentView.findViewById(R.id.et_edit_comment);

        scrollView = (PullToRefreshScrollView) contentView.findViewById(R.id.pullScroll);
        scrollView.setScrollingWhileRefreshingEnabled(true);
        // Mode BOTH enables both pull directions, which the refresh listener tells apart by
        // getCurrentMode.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // 显示水平进度条与文本
                        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                            showLoadDialog();
                            getData(true);
                        } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                            // These labels are set only for the bottom pull, before the next page
                            // is requested.
                            refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                            refreshView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");

                            showLoadDialog();
                            getData(false);
                        }
                    }
                });
        scrollView
                .setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
                    public void onPullEvent(PullToRefreshBase<ScrollView> refreshView,
                                            PullToRefreshBase.State event, PullToRefreshBase.Mode mode) {
                        if (event == PullToRefreshBase.State.PULL_TO_REFRESH) {
                        }
                    }
                });

        noScrollListView = (NoScrollListView) contentView
                .findViewById(R.id.mylistView);
        noScrollListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides an open comment row and clears its text; returning false
                // lets the list still handle the touch.
                if(ll_input.getVisibility() == View.VISIBLE){
                    ll_input.setVisibility(View.GONE);
                    edit_comment.setText("");
                }
                return false;
            }
        });
    }
    /**
     * 获取网络数据
     * @param isInit 是否是初始化，true 是，false 否
     */
    private void getData(boolean isInit) {

        // A reload resets page to 1 and empties items, notifying the adapter so the old rows
        // disappear before the response arrives; otherwise page just advances.
        if (isInit) {
            page = 1;
            items.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        } else
            page++;

        Map<String, Object> params = new HashMap<String, Object>(
                10);
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        params.put("user_id", Session.getSessionValue("user_id"));
        params.put("student_id", Session.getSessionValue("student_id"));
        // current_row is the count already held: 0 on a reload, and for example 5 after one full
        // first page, sent together with pageIndex 2.
        params.put("current_row", items.size());
        String link_url = URLConfig.getHeroWorldUrl();
        HttpUtils.getScrollData(link_url, params, items,mHandler);

    }
    /**
     * Runs on the thread that created the fragment. Only what 1 renders the list and calls onLoad,
     * but the load dialog is hidden for any message.
     */
    private Handler mHandler = new Handler() {// 创建一个Handler的子类对象，目的是重写Handler的处理消息的方法(handleMessage())
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showViewList(items);
                onLoad();
            }
            hideLoadDialog();
        }
    };

    /**
     * 展示集合
     * @param rs
     */
    public void showViewList(List<Result> rs){
        // The adapter is created on first use with the list and ll_input and attached once; after
        // that only addItems is called.
        if(adapter == null){
            adapter = new NoticeAdapter(getActivity(), rs,ll_input);
            noScrollListView.setAdapter(adapter);
        }
        adapter.addItems(rs);
    }

        /**
         * Returns the view built in onCreate, which the fragment lifecycle runs before this
         * method, so no inflation happens here.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            return contentView;
        }

        private View contentView;

        /**
         * Inflates only on the first call; later calls keep the existing view.
         */
        public void setContentView(int res) {
            if (contentView == null) {
                contentView = LinearLayout.inflate(getActivity(), res, null);
            }
        }


        /**
         * Called after a successful response; stops the pull indicator and stamps the current time
         * as the last-update label.
         */
        private void onLoad() {
            // 停止下拉刷新事件
            scrollView.onRefreshComplete();
            // 更新“上一次刷新”时间
            scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    Function.getDateFormatString(new Date(),"yyyy-MM-dd HH:mm:ss"));
        }
}
