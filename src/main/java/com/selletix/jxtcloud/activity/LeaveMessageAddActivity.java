/*
 * Lets a guardian write a message of up to 50 characters about the student held in Session, pick a
 * category, and post it to the add-message URL. initView fills the receiver and guardian labels
 * from Session. The spinner listener keeps select_type in step with the leave_message string
 * array. addLeaveMessage validates the text, shows the loading dialog and sends the request.
 * mHandler takes the reply as message 1, clears the input and records success on server code "1",
 * then hides the dialog. onReturn hands result code 1 back to the caller when the last post
 * succeeded.
 */
package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增留言
 */
public class LeaveMessageAddActivity extends BaseActivity {

    /**
     * 接收者
     */
    private TextView leavemessage_receiver;

    /**
     * 监护人
     */
    private TextView parent_name;

    /**
     * 留言内容
     */
    private TextView leavemessage_content;

    /**
     * 选择留言分类
     */
    private Spinner spinner1;

    /**
     * 选择分类
     */
    private String select_type;


    /**
     * 控件初始化
     */
    private void initView() {
        nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
        nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
        nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
        nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);

        leavemessage_receiver = (TextView) findViewById(R.id.leavemessage_receiver);
        // Session values are cast straight to String; a missing key gives null, which setText
        // shows as empty text.
        leavemessage_receiver.setText((String) Session.getSessionValue("student_name"));
        leavemessage_content = (EditText) findViewById(R.id.leavemessage_content);
        parent_name = (TextView) findViewById(R.id.parent_name);
        parent_name.setText((String) Session.getSessionValue("patriarch_name"));


        spinner1 = (Spinner) findViewById(R.id.spinner1);
        nav_center_tv.setText("新增留言");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message_add);
        initView();
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // arg2 is the selected position, used as an index into leave_message, so the
                // spinner entries must be in the same order as that array; select_type stays null
                // until this first runs.
                select_type = getResources().getStringArray(R.array.leave_message)[arg2];
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * 返回上级界面
     *
     * @param v
     */
    @Override
    public void onReturn(View v) {
        // isSuccess reflects only the most recent reply handled by mHandler.
        if (isSuccess) setResult(1);
        onBackPressed();
    }

    /**
     * 添加留言
     *
     * @param v
     */
    public void addLeaveMessage(View v) {
        // Trimming first makes whitespace-only input count as empty. The limit counts chars of the
        // trimmed text, so 50 characters pass and 51 are rejected.
        String content = leavemessage_content.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            ToastUtil.msg("请输入留言内容");
            return;
        } else if (content.length() > 50) {
            ToastUtil.msg("请限制在50个字以内");
            return;
        } else {

            showLoadDialog();

            Map<String, Object> params = new HashMap<String, Object>(5);
            params.put("patriarch_id", Session.getSessionValue("user_id"));
            params.put("school_id", Session.getSessionValue("school_id"));
            params.put("student_id", Session.getSessionValue("student_id"));
            // select_type is sent as null if the spinner never reported a selection.
            params.put("type", select_type);
            params.put("msg_content", content);

            // Tag 1 is what mHandler's case 1 matches; the reply arrives there as a Result in
            // msg.obj.
            HttpUtils.getDataResult(URLConfig.getAddLeaveMessageUrl(), params, mHandler, 1);

        }
    }

    /**
     * 是否成功
     */
    private boolean isSuccess = false;

    /**
     * 发送成功后的回馈
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Result result = (Result) msg.obj;
                    // A null Result or any code other than "1" is treated as failure.
                    if (result != null && result.getCode().equals("1")) {
                        leavemessage_content.setText("");
                        ToastUtil.msg("留言成功");
                        isSuccess = true;
                        setResult(1);
                    } else {
                        ToastUtil.msg("留言失败");
                        isSuccess = false;
                    }
                    break;

            }
            // Runs for every message, so the dialog is hidden whatever the tag.
            hideLoadDialog();
        }
    };

}
