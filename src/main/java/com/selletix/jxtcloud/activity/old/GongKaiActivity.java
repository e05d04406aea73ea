/*
 * Shows a paged list of notices fetched from GONGKAI_URL for the session's user_id and the
 * menuType passed in the intent, with pull-to-refresh and load-more. onCreate binds the views,
 * reads the intent and asks for page 1. getData builds the request and hands the activity's items
 * list and mHandler to HttpUtils.getScrollData. On code 1, mHandler pushes that same list into
 * GongKaiListAdapter and stops the pull indicators. Tapping a row title marks its read icon and
 * opens TzItemActivity with the row's map.
 */
package com.selletix.jxtcloud.activity.old;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GongKaiActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView xListView;

    /**
     * Per instance, so each open screen keeps its own list and paging counters.
     */
    private ArrayList<Result> items = new ArrayList<Result>();
    private int start = 0;// 开始
    private int refreshCnt = 0;
    private int page = 0;// 页码
    /**
     * Static, so every instance shares it; each request asks for 20 rows per page.
     */
    private static int pageSize = 20; // 每页多少条

    private TextView gongkai_nav_title;
    private Button gongkai_return_my;

    private String title, menuType, user_id;

    private GongKaiListAdapter adapter;

    private Result r;

    private boolean isInit;

    /**
     * Built while the activity is constructed, so it runs on that thread; the delayed refresh and
     * load-more requests also run through it. The load dialog is hidden for any message code,
     * while the list is redrawn and the pull indicators stopped only for code 1.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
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

        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);

        // Read once here, so every later request sends this same value.
        user_id = (String) Session.getSessionValue("user_id");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gong_kai);

        // Must run before the title is set below, since it binds nav_center_tv.
        initView();

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        menuType = intent.getStringExtra("menuType");

        nav_center_tv.setText(title);

        try {
            showLoadDialog();
            getData(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first load and a refresh pass true: page goes back to 1, and the list is emptied and
     * redrawn before the request. Load-more passes false and only advances the page, so after the
     * first load two pulls send pageNum 2 and then 3, each with pageSize 20.
     */
    private void getData(boolean isInit) {
        if (isInit) {
            page = 1;
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            page++;
        }
        Map<String, Object> params = new HashMap<String, Object>(10);
        params.put("pageNum", page);
        params.put("pageSize", pageSize);// 其它数据类参数
        params.put("USER_ID", user_id);// 其它数据类参数
        params.put("menuType", menuType);// 其它数据类参数
        // 请求数据
        HttpUtils.getScrollData(SzhxyURLConfig.GONGKAI_URL, params, items,
                mHandler);
    }

    /**
     * The adapter is created once and keeps a reference to the list it was given; later calls swap
     * that reference and redraw.
     */
    public void showViewList(List<Result> rs) {
        // Created on the first data only. Because getData always passes the same items list, the
        // adapter holds that list, and clearing items empties the view as well.
        if (adapter == null) {
            adapter = new GongKaiListAdapter(GongKaiActivity.this, rs);
            xListView.setAdapter(adapter);
        }
        // 更新数组
        adapter.addItems(rs);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        showLoadDialog();
        // The request starts one second after the pull, while the load dialog is already showing.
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
     * Runs for both a refresh result and a load-more result, so it stops whichever indicator is
     * running and stamps the current time.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(Function.getDateFormatString(new Date(),
                "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onReturn(View v) {
        onBackPressed();
    }

    /**
     * Reads each row's map from Result.getObject() and binds every field on each getView, with no
     * view holder.
     */
    class GongKaiListAdapter extends BaseAdapter {
        private List<Result> items;
        private Context context;

        public GongKaiListAdapter(Context context, List<Result> items) {
            this.items = items;
            this.context = context;
        }

        public void addItems(List<Result> item) {
            this.items = item;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {
            // The list view reuses rows, so every field below is set on each call, not only after
            // inflation.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.gongkai_item, null);

            }

            @SuppressWarnings("unchecked")
            final Map<String, String> r = (Map<String, String>) items.get(
                    position).getObject();

            Button isSee = (Button) view.findViewById(R.id.isSee);
            // Read rows (ISSEE equal to "1") get the point1 icon and the rest get point2. Both
            // keep the main color and are not clickable, so only the title button reacts to taps.
            if (r.get("ISSEE").equals("1")) {
                Drawable d = context.getResources().getDrawable(R.drawable.point1);
                // setCompoundDrawables draws nothing without bounds, so the icon is first sized to
                // its minimum width and height.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                isSee.setCompoundDrawables(null, d, null, null);
                isSee.setTextColor(context.getResources().getColor(
                        R.color.main_color));
                isSee.setClickable(false);
            } else {
                Drawable d = context.getResources().getDrawable(R.drawable.point2);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                isSee.setCompoundDrawables(null, d, null, null);
                isSee.setTextColor(context.getResources().getColor(
                        R.color.main_color));
                isSee.setClickable(false);
            }

            Button tz_item_title = (Button) view
                    .findViewById(R.id.tz_item_title);
            String title = r.get("NOTICE_TITLE");
            if (title != null) {
                // Titles over 20 characters are cut to the first 20 plus "...", so a 25-character
                // title shows as 23 characters; a missing title shows a placeholder.
                if (title.length() > 20) {
                    title = title.substring(0, 20) + "...";
                }
            } else {
                title = "<空标题>";
            }
            tz_item_title.setText(title);
            // A new listener with this row's map and view is set on each call, so a reused row
            // never keeps the previous item's handler.
            tz_item_title.setOnClickListener(new ItemClickListener(r, view));

            TextView tz_item_date = (TextView) view
                    .findViewById(R.id.tz_item_date);
            tz_item_date.setText(r.get("AUTHOR") + "  " + r.get("CAEATE_DATE"));

            return view;
        }

    }

    class ItemClickListener implements View.OnClickListener {
        private Map<String, String> r;
        private View b;

        public ItemClickListener(Map<String, String> r, View b) {
            this.r = r;
            this.b = b;
        }

        @Override
        public void onClick(View arg0) {

            // Only the on-screen button changes. The map's ISSEE value stays as it was, so a later
            // getView for this row draws the icon from that value.
            Button isSee = (Button) b.findViewById(R.id.isSee);
            Drawable d = getResources().getDrawable(R.drawable.point1);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            isSee.setCompoundDrawables(null, d, null, null);
            isSee.setTextColor(getResources().getColor(R.color.main_color));
            isSee.setClickable(false);

            // title here is the activity's screen title from the intent, not the shortened row
            // title. It is written into the row map itself before the map goes to TzItemActivity.
            r.put("kind_of_nav_title", title);
            intentActivity(TzItemActivity.class, r);
        }

    }
}
