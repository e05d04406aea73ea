package com.selletix.jxtcloud.rongyun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.RYUtils;
import com.selletix.jxtcloud.rongyun.database.dbservice.HaoYouDBService;
import com.selletix.jxtcloud.utils.DialogUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.dialog.MaterialDialog;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人详细信息 (a friend, teacher or parent the user knows): send a message, call, delete a friend.
 * Extras: PERSONAL = user id; PHONE = phone number (call button); isCanDelete = true for friends.
 */
public class PersonalDetailActivity extends BaseActivity {
    private ImageView personal_portrait;
    private TextView personal_name;
    private LinearLayout rel_group_renjiaokemu;
    private TextView personal_renjiaokemu;
    private Button call_phone;
    private String userId;
    private String userName;
    private String phone;
    private boolean isCanDelete;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Result r = (Result) msg.obj;
                if (r != null && "1".equals(r.getCode())) {
                    Map<String, String> m = (Map<String, String>) r.getObject();
                    if (m != null) {
                        userName = m.get("name");
                        personal_name.setText(userName);
                        if (!TextUtils.isEmpty(m.get("subject"))) {
                            personal_renjiaokemu.setText(m.get("subject"));
                            rel_group_renjiaokemu.setVisibility(View.VISIBLE);
                        }
                        HttpImageLoader.getImageLoader().displayImage(m.get("img_url"), personal_portrait,
                                HttpImageLoader.defaultDisplayOptions());
                    }
                }
            } else if (msg.what == 2) {
                Result r = (Result) msg.obj;
                if (r != null && "1".equals(r.getCode())) {
                    ToastUtil.msg("删除成功");
                    HaoYouDBService.getInstance().delete((String) Session.getSessionValue("user_id"), userId);
                    finish();
                } else {
                    ToastUtil.msg(r != null && !TextUtils.isEmpty(r.getText()) ? r.getText() : "删除失败");
                }
            }
            hideLoadDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail);
        Intent intent = getIntent();
        userId = intent.getStringExtra("PERSONAL");
        phone = intent.getStringExtra("PHONE");
        isCanDelete = intent.getBooleanExtra("isCanDelete", false);
        initView();

        showLoadDialog();
        Map<String, Object> params = new HashMap<String, Object>(5);
        params.put("user_id", userId);
        params.put("school_id", Session.getSessionValue("school_id"));
        HttpUtils.getDataResult(URLConfig.getUserInfoUrl(), params, mHandler, 1);
    }

    private void initView() {
        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
        nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
        personal_portrait = (ImageView) findViewById(R.id.personal_portrait);
        personal_name = (TextView) findViewById(R.id.personal_name);
        rel_group_renjiaokemu = (LinearLayout) findViewById(R.id.rel_group_renjiaokemu);
        personal_renjiaokemu = (TextView) findViewById(R.id.personal_renjiaokemu);
        call_phone = (Button) findViewById(R.id.call_phone);
        nav_center_tv.setText("详细资料");
        if (isCanDelete) {
            nav_right_tv.setText("删除");
        }
        if (!TextUtils.isEmpty(phone)) {
            call_phone.setText("打电话 " + phone);
            call_phone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发消息
     */
    public void sendMessage(View v) {
        RYUtils.startConversation(this, Conversation.ConversationType.PRIVATE, userId,
                TextUtils.isEmpty(userName) ? userId : userName);
    }

    /**
     * 打电话
     */
    public void callPhone(View v) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * 删除好友
     */
    @Override
    public void onNavRight(View v) {
        if (!isCanDelete) {
            return;
        }
        DialogUtil.confirmDialogShow(new MaterialDialog(this), "删除好友", "确定删除该好友吗？", "删除",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoadDialog();
                        Map<String, Object> params = new HashMap<String, Object>(5);
                        params.put("user_id", Session.getSessionValue("user_id"));
                        params.put("friend_id", userId);
                        params.put("school_id", Session.getSessionValue("school_id"));
                        HttpUtils.getDataResult(URLConfig.getDeleteFriendUrl(), params, mHandler, 2);
                    }
                });
    }
}
