/*
 * Shows a paged list of money report rows for one card: consumption when type is "1", recharge for
 * any other type, grouped by year (date_type "1") or by month ("2"). initView reads card_id and
 * type from the launching intent. It also wires a top menu whose year and month entries change
 * date_type and reload, and a filter entry that opens StatisticsSearchActivity with request code
 * 1. getData builds the query from the page number, the page size and the current filter, and
 * passes mHandler and what 1 to NewXHttpUtils. The handler expects message 1 carrying the response
 * text, parses the "map" nodes under "list" into items and redraws the adapter. Pull-to-refresh
 * and load-more call getData after one second, either starting over or advancing the page.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.abase.base.XmlReader;
import com.selletix.jxtcloud.adapter.StatisticsAdapter;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.NewXHttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

public class StatisticsActivity extends BaseActivity implements XListView.IXListViewListener {

    private RelativeLayout topMenu;
    private TextView anNian, anYue;
    private List<Node> items;
    private StatisticsAdapter adapter;
    private XListView xListView;

    private String card_id;
    private String type;
    /**
     * date_type starts as "1"; starttime and endtime stay null until the filter screen returns
     * values, and they are sent as they are.
     */
    private String date_type, starttime, endtime;

    private void initView() {
        topMenu = (RelativeLayout) findViewById(R.id.menu_id);
        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
        nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
        nav_right_ll.setVisibility(View.VISIBLE);
        nav_right_ll.setBackgroundResource(R.drawable.add_more);
        anNian = (TextView) findViewById(R.id.anNian);
        anYue = (TextView) findViewById(R.id.anYue);
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        items = new ArrayList<>();

        date_type = "1";

        Intent intent = getIntent();
        if (intent != null) {
            card_id = intent.getStringExtra("card_id");
            type = intent.getStringExtra("type");
            // Only type "1" is labeled as consumption; null, empty or any other value is labeled
            // as recharge.
            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                nav_center_tv.setText("消费统计");
            } else {
                nav_center_tv.setText("充值统计");
            }
        }

        nav_right_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The right-hand nav button toggles the menu; INVISIBLE falls through to default
                // and changes nothing.
                switch (topMenu.getVisibility()) {
                    case View.GONE:
                        topMenu.setVisibility(View.VISIBLE);
                        break;

                    case View.VISIBLE:
                        topMenu.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
            }
        });
        // Tapping the menu's own background dismisses it.
        topMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                topMenu.setVisibility(View.GONE);
            }
        });

        anNian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                topMenu.setVisibility(View.GONE);
                // Switching grouping keeps starttime and endtime as they are and reloads from page
                // 1.
                date_type = "1";
                getData(true);
            }
        });
        anYue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                topMenu.setVisibility(View.GONE);
                date_type = "2";
                getData(true);
            }
        });
        findViewById(R.id.shaiXuan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                topMenu.setVisibility(View.GONE);
                // Passes the current filter together with card_id and type, so the search screen
                // can prefill its fields and run its own total query; its result comes back to
                // onActivityResult under request code 1.
                Map<String, String> map = new HashMap<>();
                map.put("date_type", date_type);
                map.put("starttime", starttime);
                map.put("endtime", endtime);
                map.put("card_id", card_id);
                map.put("type", type);
                intentActivityForResult(StatisticsSearchActivity.class, map, 1);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        initView();
        try {
            showLoadDialog();
            getData(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Rows are appended only when code is "1" and a list node exists. On a parse error or
            // any other code, the list is still redrawn and the refresh header stopped, so the
            // pull indicator does not keep spinning.
            if (msg.what == 1) {
                String content = (String) msg.obj;
                try {
                    XmlReader xmlReader = new XmlReader(1, content);
                    String code = xmlReader.getChildText("code");
                    Node node = xmlReader.getChild("list");

                    if (!TextUtils.isEmpty(code) && code.equals("1") && (node != null)) {
                        List<Node> rs = XmlReader.getChildList(node, "map");
                        items.addAll(rs);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                showViewList(items);
                onLoad();
            }
            // Hides the loading dialog for every message, including ones other than what 1.
            hideLoadDialog();
        }
    };


    /**
     * With init true, paging restarts at 1 and items is cleared before the request. With init
     * false, page is incremented, e.g. to 2 after the first load, and mHandler appends the new
     * rows. The counter moves before the response arrives.
     */
    public void getData(boolean init) {
        if (init) {
            page = 1;
            items.clear();
        } else {
            page++;
        }

        Map<String, Object> map = new HashMap<>(10);
        map.put("pageIndex", page);
        map.put("pageSize", pageSize);
        map.put("card_id", card_id);
        map.put("type", type);

        map.put("date_type", date_type);//分类方式  1-按年度、2-按月度
        map.put("starttime", starttime);
        map.put("endtime", endtime);

        int what = 1;
        // The response is delivered to mHandler as message 1, where it is parsed and shown.
        NewXHttpUtils.getDataString(URLConfig.getMoneyReport(), map, mHandler, what);
    }

    /**
     * The adapter is created once with the list reference and then reused; every call, including
     * the first, passes the rows to addItems.
     */
    public void showViewList(List<Node> rs) {
        if (adapter == null) {
            adapter = new StatisticsAdapter(this, rs);
            xListView.setAdapter(adapter);
        }
        adapter.addItems(rs);
    }

    @Override
    public void onRefresh() {
        showLoadDialog();
        // The reload is posted with a 1000 ms delay on mHandler, so getData runs on the handler's
        // thread.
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

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        // The refresh label shows the current time formatted as yyyy-MM-dd HH:mm:ss.
        xListView.setRefreshTime(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // StatisticsSearchActivity sets result code 1 from both comfirm and cancel, so either one
        // replaces the filter and reloads from page 1; cancel returns date_type "1" with empty
        // times.
        if ((requestCode == 1) && (resultCode == 1)) {
            date_type = data.getStringExtra("date_type");
            starttime = data.getStringExtra("starttime");
            endtime = data.getStringExtra("endtime");
            getData(true);
        }
    }
}
