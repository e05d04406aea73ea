package com.selletix.jxtcloud.rongyun.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseFragment;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.adapter.base.ViewHolder;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.RongYunContext;
import com.selletix.jxtcloud.rongyun.database.GroupInfos;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查找群组: search groups by name and join one, which opens its chat.
 */
public class FindGroupFragment extends BaseFragment {
    private EditText find_group_et;
    private ListView listView;
    private CommonAdapter<Result> adapter;
    /** 正在加入的群组 */
    private Map<String, String> joinGroup;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ArrayList<Result> rs = (ArrayList<Result>) msg.obj;
                if (rs == null || rs.isEmpty()) {
                    ToastUtil.msg("没有找到相关群组");
                }
                adapter.addItems(rs == null ? new ArrayList<Result>() : rs);
            } else if (msg.what == 2) {
                Result r = (Result) msg.obj;
                if (r != null && "1".equals(r.getCode())) {
                    ToastUtil.msg("加入成功");
                    GroupInfos info = new GroupInfos();
                    info.setCreate_id(joinGroup.get("creater_id"));
                    info.setPortrait(joinGroup.get("img_url"));
                    info.setGroupname(joinGroup.get("group_name"));
                    info.setGroupid(joinGroup.get("group_id"));
                    info.setSize(joinGroup.get("size"));
                    RongYunContext.getInstance().insertOrReplaceGroupInfos1(info);
                    RongIM.getInstance().startGroupChat(getActivity(), joinGroup.get("group_id"),
                            joinGroup.get("group_name"));
                } else {
                    ToastUtil.msg(r != null && !TextUtils.isEmpty(r.getText()) ? r.getText() : "加入失败");
                }
            }
            hideLoadDialog();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_group_fragment, container, false);
        find_group_et = (EditText) view.findViewById(R.id.find_group_et);
        listView = (ListView) view.findViewById(R.id.list);
        adapter = new CommonAdapter<Result>(getActivity(), new ArrayList<Result>(), R.layout.find_group_item) {
            @Override
            public void convert(ViewHolder helper, Result item) {
                final Map<String, String> map = (Map<String, String>) item.getObject();
                helper.setText(R.id.textView1, map.get("group_name"));
                helper.setText(R.id.textView2, TextUtils.isEmpty(map.get("size")) ? "" : map.get("size") + "人");
                HttpImageLoader.getImageLoader().displayImage(map.get("img_url"),
                        (ImageView) helper.getView(R.id.imageView1), HttpImageLoader.defaultDisplayOptions());
                helper.getView(R.id.joingroup_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        join(map);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        Button find_group_btn = (Button) view.findViewById(R.id.find_group_btn);
        find_group_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(find_group_et.getText().toString().trim());
            }
        });
        return view;
    }

    private void search(String keyword) {
        showLoadDialog();
        Map<String, Object> params = new HashMap<String, Object>(5);
        params.put("user_id", Session.getSessionValue("user_id"));
        params.put("school_id", Session.getSessionValue("school_id"));
        params.put("keyword", keyword);
        HttpUtils.getScrollData(URLConfig.getFindGroupUrl(), params, new ArrayList<Result>(), mHandler);
    }

    /**
     * 加入群组
     */
    private void join(Map<String, String> group) {
        joinGroup = group;
        showLoadDialog();
        Map<String, Object> params = new HashMap<String, Object>(5);
        params.put("group_id", group.get("group_id"));
        params.put("user_id", Session.getSessionValue("user_id"));
        params.put("school_id", Session.getSessionValue("school_id"));
        HttpUtils.getDataResult(URLConfig.getAddGroupUrl(), params, mHandler, 2);
    }
}
