/*
 * Shows a ranked list, fetched by a paged HTTP query for the session's user_code, in a
 * pull-to-refresh XListView. onCreate inflates the layout and starts a background fetch. getData
 * wraps each map in the response in a Result and posts the batch to the handler, which copies it
 * into the shared items list and redraws through showViewList. A pull-to-refresh resets paging and
 * runs getData again, and a second message then stops the list's refresh header. The list, the
 * page number and the counters are static, so every instance of this fragment shares them.
 */
package com.selletix.jxtcloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseFragment;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PingbiFragmentSushe extends BaseFragment
        implements XListView.IXListViewListener {

    public static final int SET_NEWSLIST = 0;

    private View contentView;

    private Activity activity;

    private MyListAdapter adapter;

    private XListView mListView;

    /**
     * Static, so every instance of the fragment reads and clears the same list. The adapter is
     * built over this very list, so clearing it here also empties what is on screen.
     */
    private static ArrayList<Result> items = new ArrayList<Result>();

    /**
     * Gates getData: a fetch runs only while this is true, and both init and onRefresh set it to
     * true before starting one.
     */
    private boolean isInit;

    private static int start = 0;

    private static int refreshCnt = 0;

    /**
     * The last page number requested. getData and onLoadMore raise it before each request, so 0
     * means nothing has been fetched yet and the first request asks for pageNum=1.
     */
    private static int page = 0;

    private static int pageSize = 20;

    private Result r;

    /**
     * Runs on the thread that built the fragment, so worker threads hand their results here
     * instead of touching views. Message 1 carries a fresh batch that replaces items, 1222 only
     * ends the pull gesture, and SET_NEWSLIST does nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SET_NEWSLIST:
                    break;
                case 1:
                    // Cleared and refilled in place rather than replaced, so the adapter, which
                    // holds this same list, sees the new rows.
                    items.clear();
                    items.addAll((List<Result>) msg.obj);
                    showViewList(items);
                    hideLoadDialog();
                    break;
                case 1222:
                    onLoad();
                    break;
            }
        }
    };

    /**
     * Builds the adapter on the first call and binds it to the list view; later calls point the
     * adapter at rs and redraw. Rows are replaced, not appended, so callers pass the whole list.
     */
    public void showViewList(List<Result> rs) {
        if (adapter == null) {
            adapter = new MyListAdapter(activity, rs);
            mListView.setAdapter(adapter);
        }
        adapter.addItems(rs);

        adapter.notifyDataSetChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated in onCreate, which runs before this method, so the same inflated
        // view is returned each time.
        return contentView;
    }

    public void setContentView(int res) {
        // Inflates only once; a later call keeps the first layout even if res differs.
        if (contentView == null) {
            contentView = LinearLayout.inflate(getActivity(), res, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
    }

    private void initView() {
        setContentView(R.layout.pingbi_fragment_sushe);
        mListView = (XListView) contentView
                .findViewById(R.id.library_recommend_xListView);
        // Only pull-to-refresh is switched on; loading more by scrolling is switched off here.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
    }

    private void init() {
        try {
            items.clear();
            page = 0;
            // The list was cleared just above, so this check always sets isInit to true and the
            // first fetch runs.
            if (items != null && items.size() > 0) {
                isInit = false;
            } else {
                isInit = true;
            }
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // The network call runs on a new thread; the load dialog shown first is hidden by the
        // handler when message 1 arrives.
        showLoadDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }).start();
    }

    private void getData() {
        if (isInit) {
            // refreshCnt counts fetches since the last refresh and start copies it. page is raised
            // first, so after init or a refresh the URL asks for pageNum=1, and the next call asks
            // for 2.
            start = ++refreshCnt;
            page++;
            ArrayList<Result> fresh = new ArrayList<Result>();
            try {
                String content;
                // The session's user code is URL-encoded as UTF-8, and the page size is fixed at
                // 10 in the query string.
                String urlAll = SzhxyURLConfig.PINGBI_SUSHE_URL + "?USER_CODE="
                        + URLEncoder.encode((String)Session.getSessionValue("user_code"), "utf-8") + "&pageSize=10&pageNum=" + page;
                content = HttpUtils.sendGetRequest(urlAll);
                r = Result.fromObject(content);
                // Only a response with code "1" and a non-empty list of maps yields rows. Each map
                // is wrapped in its own Result with code "1" so the adapter can read it back
                // through getObject.
                if (r != null && r.getCode().equals("1") && r.getObject() != null
                        && ((List<Map<String, String>>) r.getObject()).size() > 0) {
                    List<Map<String, String>> l = (List<Map<String, String>>) r.getObject();
                    for (int i = 0; i < l.size(); i++) {
                        Map<String, String> m = l.get(i);
                        Result rs = new Result();
                        rs.setCode("1");
                        rs.setObject(m);
                        fresh.add(rs);
                    }
                }
                // Sent even when nothing was added, so the dialog still closes. An exception also
                // sends it, with the rows gathered so far.
                handler.sendMessage(handler.obtainMessage(1, fresh));
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(1, fresh));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onRefresh() {
        // Waits two seconds on the handler's thread, then resets paging and the counters and
        // empties the list before fetching page 1 on a worker thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 0;
                start = 0;
                refreshCnt = 0;
                items.clear();
                // Redraws the now-empty list at once, so old rows are not shown while the fetch
                // runs.
                if (adapter != null) adapter.notifyDataSetChanged();
                isInit = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sent after getData has queued message 1, so the handler swaps in the new
                        // rows before onLoad stops the refresh header.
                        handler.sendMessage(handler.obtainMessage(1222));
                    }
                }).start();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Runs on the handler's thread after two seconds. Unlike getData, it appends the new rows
        // to items instead of replacing them, then redraws and ends the gesture.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start = ++refreshCnt;
                page++;
                try {
                    String content = HttpUtils.sendGetRequest(SzhxyURLConfig.PINGBI_SUSHE_URL + "?USER_CODE="
                            + URLEncoder.encode((String)Session.getSessionValue("user_code"), "utf-8") + "&pageSize=10&pageNum=" + page);
                    r = Result.fromObject(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (r != null && r.getCode().equals("1") && r.getObject() != null
                        && ((List<Map<String, String>>) r.getObject()).size() > 0) {
                    List<Map<String, String>> l = (List<Map<String, String>>) r.getObject();
                    for (int i = 0; i < l.size(); i++) {
                        Map<String, String> m = l.get(i);
                        Result rs = new Result();
                        rs.setCode("1");
                        rs.setObject(m);
                        items.add(rs);
                    }
                }
                showViewList(items);
                onLoad();
            }
        }, 2000);
    }

    private void onLoad() {
        // The adapter is only redrawn once showViewList has created it.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // The header gets a fixed text rather than a time.
        mListView.setRefreshTime("加载中...");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over a list of Results whose objects are maps of strings, one ranked row each.
     */
    class MyListAdapter extends BaseAdapter {
        private List<Result> items;

        private LayoutInflater inflater;

        public MyListAdapter(Context context, List<Result> items) {
            this.items = items;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Swaps the list reference instead of copying it, so the adapter shows whatever list it
         * was given last.
         */
        public void addItems(List<Result> item) {
            items = item;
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

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View v = view;
            ViewHolder holder;
            // Rows are recycled: a new view is inflated, and its three text views are cached in a
            // ViewHolder tag, only when no old row is passed in.
            if (v == null) {
                v = inflater.inflate(R.layout.ss_paihang_item, null);
                holder = new ViewHolder();
                holder.textView1 = (TextView) v
                        .findViewById(R.id.textView1);
                holder.textView2 = (TextView) v.findViewById(R.id.textView2);
                holder.textView3 = (TextView) v.findViewById(R.id.textView3);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            Map<String, String> r = (Map<String, String>) items
                    .get(position).getObject();
            // The rank is the 1-based position, so the first row shows 1 and the twentieth shows
            // 20.
            holder.textView1.setText(position + 1 + "");
            // Two map values are joined with no separator, and a missing key comes out as the text
            // null.
            holder.textView2.setText(r.get("FJMCV") + r.get("SSLX"));
            holder.textView3.setText(r.get("FZXX"));
            return v;
        }

        class ViewHolder {
            TextView textView1;// 第几名
            TextView textView2;// 寝室号
            TextView textView3;// 分数
        }
    }

    class ItemClickListener implements View.OnClickListener {

        private String flcode;
        private String ztword;

        public ItemClickListener(String flcode, String ztword) {
            this.flcode = flcode;
            this.ztword = ztword;
        }

        public ItemClickListener() {

        }

        @Override
        public void onClick(View view) {

        }
    }
}
