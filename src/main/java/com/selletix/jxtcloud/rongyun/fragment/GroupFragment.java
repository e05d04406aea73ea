package com.selletix.jxtcloud.rongyun.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseFragment;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.adapter.base.ViewHolder;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.RongYunContext;
import com.selletix.jxtcloud.rongyun.database.GroupInfos;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的群组: the group chats the user is in; a tap opens the chat.
 */
public class GroupFragment extends BaseFragment implements XListView.IXListViewListener {
    private int page = 0;
    private int pageSize = 10;
    private ArrayList<Result> items = new ArrayList<Result>();
    private XListView xListView;
    private CommonAdapter<Result> adapter;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 缓存群组信息 (creator for the group detail screen)
                for (Result r : items) {
                    Map<String, String> m = (Map<String, String>) r.getObject();
                    GroupInfos info = new GroupInfos();
                    info.setCreate_id(m.get("creater_id"));
                    info.setPortrait(m.get("img_url"));
                    info.setGroupname(m.get("group_name"));
                    info.setGroupid(m.get("group_id"));
                    info.setSize(m.get("size"));
                    RongYunContext.getInstance().insertOrReplaceGroupInfos1(info);
                }
                showViewList(items);
                onLoad();
            }
            hideLoadDialog();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_fragment, container, false);
        xListView = (XListView) view.findViewById(R.id.xListView);
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        adapter = null;
        showLoadDialog();
        getData(true);
        return view;
    }

    /**
     * @param isInit true 从第一页重新加载, false 下一页
     */
    private void getData(boolean isInit) {
        if (isInit) {
            page = 1;
            items.clear();
        } else {
            page++;
        }
        Map<String, Object> params = new HashMap<String, Object>(10);
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        params.put("user_id", Session.getSessionValue("user_id"));
        params.put("school_id", Session.getSessionValue("school_id"));
        HttpUtils.getScrollData(URLConfig.getMyGroupListUrl(), params, items, mHandler);
    }

    private void showViewList(List<Result> rs) {
        if (adapter == null) {
            adapter = new CommonAdapter<Result>(getActivity(), rs, R.layout.group_item) {
                @Override
                public void convert(ViewHolder helper, Result item) {
                    final Map<String, String> map = (Map<String, String>) item.getObject();
                    helper.setText(R.id.textView1, map.get("group_name"));
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RongIM.getInstance().startGroupChat(getActivity(), map.get("group_id"),
                                    map.get("group_name"));
                        }
                    });
                }
            };
            xListView.setAdapter(adapter);
        }
        adapter.addItems(rs);
    }

    @Override
    public void onRefresh() {
        showLoadDialog();
        getData(true);
    }

    @Override
    public void onLoadMore() {
        showLoadDialog();
        getData(false);
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }
}
