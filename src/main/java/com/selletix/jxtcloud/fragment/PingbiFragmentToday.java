package com.selletix.jxtcloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.selletix.jxtcloud.activity.old.SsRenyuanActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 今日评比: the dorm rooms of the head teacher's class (PINGBI_SUSHELIST_URL). A row opens the
 * room's occupants with today's scores in SsRenyuanActivity. The list is not paged, so only pull
 * refresh is on.
 */
public class PingbiFragmentToday extends BaseFragment implements XListView.IXListViewListener {

    private View contentView;

    private Activity activity;

    private XListView mListView;

    private MyListAdapter adapter;

    /**
     * Message 1 carries the rows of one fetch (null when it failed); the list is swapped here on
     * the main thread.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showViewList((List<Map<String, String>>) msg.obj);
            }
            hideLoadDialog();
            mListView.stopRefresh();
            mListView.setRefreshTime("加载中...");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the weekly tabs.
        contentView = LinearLayout.inflate(getActivity(), R.layout.pingbi_fragment_sushe, null);
        mListView = (XListView) contentView.findViewById(R.id.library_recommend_xListView);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        showLoadDialog();
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentView;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object rows = null;
                try {
                    String url = SzhxyURLConfig.PINGBI_SUSHELIST_URL + "?USER_CODE="
                            + URLEncoder.encode((String) Session.getSessionValue("user_code"), "utf-8");
                    Result r = Result.fromObject(HttpUtils.sendGetRequest(url));
                    if (r != null && "1".equals(r.getCode())) {
                        rows = r.getObject();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(handler.obtainMessage(1, rows));
            }
        }).start();
    }

    private void showViewList(List<Map<String, String>> rows) {
        if (rows == null) {
            rows = new ArrayList<Map<String, String>>();
        }
        if (adapter == null) {
            adapter = new MyListAdapter(activity, rows);
            mListView.setAdapter(adapter);
        } else {
            adapter.rows = rows;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {
        // Load more is switched off: the class's rooms come in one reply.
    }

    class MyListAdapter extends BaseAdapter {
        private List<Map<String, String>> rows;

        private LayoutInflater inflater;

        public MyListAdapter(Context context, List<Map<String, String>> rows) {
            this.rows = rows;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.ss_paihang_item, null);
                holder = new ViewHolder();
                holder.textView1 = (TextView) view.findViewById(R.id.textView1);
                holder.textView2 = (TextView) view.findViewById(R.id.textView2);
                holder.textView3 = (TextView) view.findViewById(R.id.textView3);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final Map<String, String> r = rows.get(position);
            holder.textView1.setText(position + 1 + "");
            holder.textView2.setText(r.get("FJMCV") + r.get("SSLX"));
            holder.textView3.setText(r.get("FZXX"));
            // SsRenyuanActivity lists the room's occupants with today's scores; it reads FJID.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SsRenyuanActivity.class);
                    intent.putExtra("FJID", r.get("FJID"));
                    activity.startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            TextView textView1;// 序号
            TextView textView2;// 寝室号
            TextView textView3;// 今日分数
        }
    }
}
