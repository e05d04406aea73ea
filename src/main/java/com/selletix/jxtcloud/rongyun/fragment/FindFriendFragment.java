package com.selletix.jxtcloud.rongyun.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseFragment;
import com.selletix.jxtcloud.adapter.FindFriendAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查找好友: search users by name; each result can be asked to be a friend (FindFriendAdapter).
 */
public class FindFriendFragment extends BaseFragment {
    private EditText seach_content;
    private ListView listView;
    private FindFriendAdapter adapter;
    private ArrayList<Result> items = new ArrayList<Result>();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ArrayList<Result> rs = (ArrayList<Result>) msg.obj;
                if (rs == null || rs.isEmpty()) {
                    ToastUtil.msg("没有找到相关用户");
                }
                adapter.addItems(rs == null ? new ArrayList<Result>() : rs);
            }
            hideLoadDialog();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_friend_fragment, container, false);
        seach_content = (EditText) view.findViewById(R.id.seach_content);
        listView = (ListView) view.findViewById(R.id.list);
        adapter = new FindFriendAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        Button search_btn = (Button) view.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(seach_content.getText().toString().trim());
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
        // 每次查找用新的列表, 结果在 handler 里交给 adapter
        HttpUtils.getScrollData(URLConfig.getFindFriendUrl(), params, new ArrayList<Result>(), mHandler);
    }
}
