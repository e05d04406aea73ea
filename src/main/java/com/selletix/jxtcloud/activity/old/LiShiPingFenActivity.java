/*
 * Shows a paged history of scoring records for the XSID passed in the intent, titled with the
 * XMVVV extra plus "(历史评分)", with pull-to-refresh, load-more and a delete action on each row.
 * getData sends the page number and XSID to LiShi_PingFen_URL through HttpUtils.getScrollData,
 * along with the activity's items list and handler. Handler code 1 feeds that list to
 * MyListAdapter and stops the pull indicators. Deleting asks for confirmation, sends a GET on a
 * background thread and posts toasts back through the handler; on success it sends code 5, so the
 * list reloads from page 1.
 */
package com.selletix.jxtcloud.activity.old;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiShiPingFenActivity extends BaseActivity implements
        XListView.IXListViewListener {

    /**
     * The list and the page counter belong to this instance, so each opened screen keeps its own
     * records; the remaining counters are static.
     */
    private ArrayList<Result> items = new ArrayList<Result>();
    private Button sushe_lishi_return_btn;
    private TextView sushe_lishi_nav_title;
    /**
     * Written by the delete thread and read by that same thread after the request; true only when
     * the server answered with code "1".
     */
    private boolean isRefresh = false;
    private XListView mListView;
    private static int start = 0;// 开始
    private static int refreshCnt = 0;
    private int page = 0;// 页码
    /**
     * Static and shared by every instance; 20 records are asked for per page.
     */
    private static int pageSize = 20; // 每页多少条

    private MyListAdapter adapter;
    private Result r;

    private boolean isInit;

    /**
     * Read from the intent once in onCreate and sent with every page request.
     */
    String XSID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_li_shi_ping_fen);

        // Must run first, because the title and return button below use the views it binds.
        initParam();

        Intent intent = getIntent();
        String XMVVV = intent.getStringExtra("XMVVV");
        XSID = intent.getStringExtra("XSID");
        // A missing XMVVV extra shows as "null" before the suffix.
        sushe_lishi_nav_title.setText(XMVVV + "(历史评分)");

        sushe_lishi_return_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        try {
            showLoadDialog();
            getData(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initParam() {
        sushe_lishi_return_btn = (Button) findViewById(R.id.sushe_lishi_return_btn);
        mListView = (XListView) findViewById(R.id.lishi_pingfen_xListView);
        sushe_lishi_nav_title = (TextView) findViewById(R.id.sushe_lishi_nav_title);

        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
    }

    /**
     * Built while the activity is constructed, so it runs on that thread. Code 1 redraws the list,
     * stops the pull indicators and is the only place the load dialog is hidden. Runnables given
     * to post or postDelayed (the toasts and the delayed requests) are run by Handler itself and
     * never reach handleMessage.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showViewList(items);
                onLoad();
                hideLoadDialog();
            }
            // What 5 is sent after a successful delete and reloads from the first page.
            // getData(true) itself sets page back to 1 and clears items, on the handler's thread
            // so the adapter can be told.
            if (msg.what == 5) {
                try {
                    items.clear();
                    page = 0;
                    isInit = true;

                    showLoadDialog();

                    // 从服务器获取数据
                    getData(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    @SuppressWarnings("unchecked")
    public void showViewList(List<Result> rs) {

        // Built on the first code-1 message only. Since getData always passes the same items list,
        // addItems leaves the adapter on that list, and clearing it in getData empties the view.
        if (adapter == null) {
            adapter = new MyListAdapter(baseActivity, rs);
            mListView.setAdapter(adapter);
        }
        // 更新数组
        adapter.addItems(rs);
        adapter.notifyDataSetChanged();
    }

    /**
     * true (first load, refresh, reload after a delete) resets to page 1 and empties the list and
     * view before asking. false (load-more) advances the page, so pulls after the first load ask
     * for pageNum 2, then 3, with 20 records each.
     */
    private void getData(boolean isInit) {
        if (isInit) {
            page = 1;
            items.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        } else {
            page++;
        }
        Map<String, Object> params = new HashMap<String, Object>(10);
        params.put("pageNum", page);
        params.put("pageSize", pageSize);// 其它数据类参数
        params.put("XSID", XSID);// 其它数据类参数
        // 请求数据
        HttpUtils.getScrollData(SzhxyURLConfig.LiShi_PingFen_URL, params, items,
                handler);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    class MyListAdapter extends BaseAdapter {
        private List<Result> items;
        private LayoutInflater inflater;
        private Context context;

        public MyListAdapter(Context context, List<Result> items) {
            this.items = items;
            // The inflater is taken once from the context given, which is baseActivity when
            // showViewList creates the adapter.
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        public void addItems(List<Result> item) {
            this.items = item;
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder holder;

            // A new row is inflated, and its views are found once and stored as the tag. A reused
            // row takes them back from the tag, so the texts and colors below must be set on every
            // call.
            if (view == null) {

                view = inflater.inflate(R.layout.sushe_lishi_pingfen_item, null);

                holder = new ViewHolder();

                holder.lishipingfen_dengfenren = (TextView) view
                        .findViewById(R.id.lishipingfen_dengfenren);
                holder.lishipingfen_fenzhi = (TextView) view
                        .findViewById(R.id.lishipingfen_fenzhi);
                holder.lishipingfen_guize = (TextView) view
                        .findViewById(R.id.lishipingfen_guize);
                holder.lishipingfen_leixing = (TextView) view
                        .findViewById(R.id.lishipingfen_leixing);
                holder.lishipingfen_shijian = (TextView) view
                        .findViewById(R.id.lishipingfen_shijian);
                holder.lishipingfen_delete_ll = (LinearLayout) view
                        .findViewById(R.id.lishipingfen_delete_ll);
                holder.lishipingfen_delete_btn = (Button) view
                        .findViewById(R.id.lishipingfen_delete_btn);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Each row's data is the map inside its Result; DFR, GZMCV, RQXX, GZLX and FZXX go
            // straight into the five text fields.
            Map<String, String> r = (Map<String, String>) items.get(position)
                    .getObject();

            holder.lishipingfen_dengfenren.setText(r.get("DFR"));
            holder.lishipingfen_guize.setText(r.get("GZMCV"));
            holder.lishipingfen_shijian.setText(r.get("RQXX"));
            holder.lishipingfen_leixing.setText(r.get("GZLX"));
            holder.lishipingfen_fenzhi.setText(r.get("FZXX"));

            // Colors come from the GZFL value: "扣分项" turns the type, score and rule text to the
            // negative color, and any other value or a missing one uses the positive color. Both
            // paths set all three colors, so a reused row never keeps the previous row's color.
            String GZLX = r.get("GZFL");

            if (GZLX != null) {
                if (GZLX.equals("扣分项")) {
                    holder.lishipingfen_leixing.setTextColor(context
                            .getResources().getColor(R.color.negative_number));
                    holder.lishipingfen_fenzhi.setTextColor(context
                            .getResources().getColor(R.color.negative_number));
                    holder.lishipingfen_guize.setTextColor(context
                            .getResources().getColor(R.color.negative_number));
                } else {
                    holder.lishipingfen_leixing.setTextColor(context
                            .getResources().getColor(R.color.positive_number));
                    holder.lishipingfen_fenzhi.setTextColor(context
                            .getResources().getColor(R.color.positive_number));
                    holder.lishipingfen_guize.setTextColor(context
                            .getResources().getColor(R.color.positive_number));
                }
            } else {
                holder.lishipingfen_leixing.setTextColor(context.getResources()
                        .getColor(R.color.positive_number));
                holder.lishipingfen_fenzhi.setTextColor(context.getResources()
                        .getColor(R.color.positive_number));
                holder.lishipingfen_guize.setTextColor(context.getResources()
                        .getColor(R.color.positive_number));
            }

            // The layout and the button each get their own listener for the same PFJLID, so a tap
            // on either opens the same delete dialog.
            holder.lishipingfen_delete_ll
                    .setOnClickListener(new DeleteLSPFSOnClickListener(
                            r.get("PFJLID")));
            holder.lishipingfen_delete_btn
                    .setOnClickListener(new DeleteLSPFSOnClickListener(r
                            .get("PFJLID")));

            return view;
        }

        /**
         * One per inflated row, kept in the view's tag so that findViewById runs only at
         * inflation.
         */
        class ViewHolder {
            // 登分人
            TextView lishipingfen_dengfenren;
            // 分值
            TextView lishipingfen_fenzhi;
            // 规则
            TextView lishipingfen_guize;
            // 规则类型
            TextView lishipingfen_leixing;
            // 时间
            TextView lishipingfen_shijian;
            // 删除
            Button lishipingfen_delete_btn;
            LinearLayout lishipingfen_delete_ll;

        }

    }

    /**
     * Holds one record's PFJLID; a click asks for confirmation, and only the positive button sends
     * anything.
     */
    class DeleteLSPFSOnClickListener implements View.OnClickListener {

        private String PFJLID;

        public DeleteLSPFSOnClickListener(String PFJLID) {
            this.PFJLID = PFJLID;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(LiShiPingFenActivity.this)
                    .setTitle("删除")
                    .setMessage("删除当前历史记录？")
                    .setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface arg0,
                                        int arg1) {
                                    // 从服务器获取数据
                                    new Thread(new Runnable() {
                                        public void run() {

                                            // The id is appended to the query unchanged, so PFJLID
                                            // 123 gives DELETE_PingFen_URL?PFJLID=123.
                                            String url = SzhxyURLConfig.DELETE_PingFen_URL
                                                    + "?PFJLID=" + PFJLID;

                                            try {
                                                // A blocking GET, which is why it runs on its own
                                                // thread; toasts go back through handler because
                                                // they touch the UI.
                                                String content = HttpUtils
                                                        .sendGetRequest(url);
                                                final Result r = Result
                                                        .fromObject(content);

                                                // Success needs a parsed result whose code is "1";
                                                // any other code shows the server's text, and an
                                                // exception shows a failure toast.
                                                if (r != null
                                                        && r.getCode()
                                                        .equals("1")
                                                        && r.getCode().length() > 0) {
                                                    isRefresh = true;
                                                    // The toast is posted before the code-5 message
                                                    // below, and both go to the same handler queue, so
                                                    // the success toast shows before the reload starts.
                                                    handler.post(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            ToastUtil.msg(0,
                                                                    "删除成功");
                                                        }

                                                    });
                                                } else {
                                                    isRefresh = false;
                                                    // 解析失败时没有可显示的提示
                                                    if (r != null) {
                                                        handler.post(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                ToastUtil.msg(
                                                                        R.drawable.no_data,
                                                                        r.getText());
                                                            }

                                                        });
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                isRefresh = false;
                                                handler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        ToastUtil.msg(
                                                                R.drawable.no_data,
                                                                "删除失败");
                                                    }

                                                });
                                            }

                                            // Only a successful delete triggers the reload; any
                                            // failure leaves the list as it is.
                                            if (isRefresh) {
                                                handler.sendMessage(handler
                                                        .obtainMessage(5));
                                            }
                                        }
                                    }).start();

                                }
                            })
                    .setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface arg0,
                                        int arg1) {
                                    // 点击“取消”后不做任何操作
                                }
                            }).show();
        }

    }

    @Override
    public void onRefresh() {
        showLoadDialog();
        // The request starts one second after the pull, with the load dialog already shown, and
        // runs on the handler's thread.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getData(true);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        showLoadDialog();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getData(false);
            }
        }, 1000);
    }

    /**
     * Runs on each code-1 message, so it ends whichever of refresh or load-more is running and
     * stamps the current time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(Function.getDateFormatString(new Date(),
                "yyyy-MM-dd HH:mm:ss"));
    }

}
