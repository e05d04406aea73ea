package com.selletix.jxtcloud.rongyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.RongYunContext;
import com.selletix.jxtcloud.rongyun.database.GroupInfos;
import com.selletix.jxtcloud.rongyun.database.dbservice.HaoYouDBService;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择好友: pick friends to create a group with, or (chooseType "groupDetail") to add to the group
 * group_id; mMemberIds are the members already in it, who are not offered.
 */
public class FriendMultiChoiceActivity extends BaseActivity {
    private ListView listView;
    private String chooseType;
    private String group_id;
    private List<String> mMemberIds;
    /** 可选的好友 (user_id, user_name) */
    private List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                List<String> names = new ArrayList<String>();
                for (Map<String, Object> m : friends) {
                    names.add((String) m.get("user_name"));
                }
                listView.setAdapter(new ArrayAdapter<String>(FriendMultiChoiceActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, names));
                if (friends.isEmpty()) {
                    ToastUtil.msg("没有可以选择的好友");
                }
            } else if (msg.what == 1) {// 创建群组
                Result r = (Result) msg.obj;
                if (r != null && "1".equals(r.getCode()) && r.getObject() != null) {
                    ToastUtil.msg("创建成功");
                    Map<String, Object> m = (Map<String, Object>) r.getObject();
                    GroupInfos info = new GroupInfos();
                    info.setCreate_id((String) Session.getSessionValue("user_id"));
                    info.setPortrait(null);
                    info.setGroupname((String) m.get("group_name"));
                    info.setGroupid((String) m.get("id"));
                    info.setSize("");
                    RongYunContext.getInstance().insertOrReplaceGroupInfos1(info);
                    RongIM.getInstance().startGroupChat(FriendMultiChoiceActivity.this, (String) m.get("id"),
                            (String) m.get("group_name"));
                    finish();
                } else {
                    ToastUtil.msg("创建失败");
                }
            } else if (msg.what == 2) {// 添加群成员
                Result r = (Result) msg.obj;
                if (r != null && "1".equals(r.getCode())) {
                    ToastUtil.msg("添加成功");
                    setResult(1, new Intent());
                    finish();
                } else {
                    ToastUtil.msg(r != null && !TextUtils.isEmpty(r.getText()) ? r.getText() : "添加失败");
                }
            }
            hideLoadDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_multi_choice);
        Intent intent = getIntent();
        chooseType = intent.getStringExtra("chooseType");
        group_id = intent.getStringExtra("group_id");
        mMemberIds = (List<String>) intent.getSerializableExtra("mMemberIds");

        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
        nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
        nav_center_tv.setText("选择好友");
        nav_right_tv.setText("确定");
        listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        showLoadDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Map<String, Object>> list = HaoYouDBService.getInstance()
                            .getDataByLimit((String) Session.getSessionValue("user_id"), 0);
                    for (Map<String, Object> m : list) {
                        if (mMemberIds == null || !mMemberIds.contains(m.get("user_id"))) {
                            friends.add(m);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 确定
     */
    @Override
    public void onNavRight(View v) {
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < friends.size(); i++) {
            if (checked != null && checked.get(i)) {
                if (ids.length() > 0) {
                    ids.append(',');
                    names.append('、');
                }
                ids.append(friends.get(i).get("user_id"));
                names.append(friends.get(i).get("user_name"));
            }
        }
        if (ids.length() == 0) {
            ToastUtil.msg("请选择好友");
            return;
        }
        showLoadDialog();
        Map<String, Object> params = new HashMap<String, Object>(5);
        params.put("school_id", Session.getSessionValue("school_id"));
        if ("groupDetail".equals(chooseType)) {
            params.put("group_id", group_id);
            params.put("user_id", ids.toString());
            HttpUtils.getDataResult(URLConfig.getDragMembersIntoGroupUrl(), params, mHandler, 2);
        } else {
            params.put("user_id", Session.getSessionValue("user_id"));
            params.put("member_ids", ids.toString());
            params.put("group_name", names.toString());
            HttpUtils.getDataResult(URLConfig.getCreateGroupUrl(), params, mHandler, 1);
        }
    }
}
