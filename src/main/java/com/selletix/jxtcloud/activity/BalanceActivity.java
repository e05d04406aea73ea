/*
 * Shows the student's card balance and lets the user report the card lost or lift that report, and
 * also opens the bill, recharge, consumption and statistics screens. onCreate asks for the balance
 * with message code 1. The shared handler then fills in the balance, the time and card_id, and
 * sets isGuaShi from card_status. guashi reads isGuaShi to choose its action: it either sends an
 * unlock request (code 3) or opens a reason dialog whose confirm button sends a loss request (code
 * 2). The handler then sets isGuaShi, the button label and the watermark to match each reply.
 * card_id stays null until a balance reply supplies it.
 */
package com.selletix.jxtcloud.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.XmlReader;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.androidbootstrap.BootstrapButton;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.http.NewXHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class BalanceActivity extends BaseActivity {

    private TextView time;
    private BootstrapButton guashi_btn;
    private TextView balance_num_tv;
    private ImageView guashi_shuiyin_iv;
    private String card_id;
    /**
     * True while the card is shown as reported lost. guashi branches on it, and every handler
     * branch sets it together with the button label and the watermark so the three stay in step.
     */
    private boolean isGuaShi = false;
    private String search_balance;
    /**
     * Holds the last loss-report dialog so guashi can tell whether one is still on screen.
     */
    private AlertDialog alertDialog;

    /**
     * Binds the nav bar fields inherited from BaseActivity and this screen's widgets. It must run
     * after setContentView, because findViewById looks only in the layout already set.
     */
    private void initView() {

        nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
        nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
        guashi_btn = (BootstrapButton) findViewById(R.id.guashi_btn);
        guashi_shuiyin_iv = (ImageView) findViewById(R.id.guashi_shuiyin_iv);
        balance_num_tv = (TextView) findViewById(R.id.balance_num_tv);
        time = (TextView) findViewById(R.id.time);

        search_balance = getString(R.string.search_balance);
        nav_center_tv.setText(search_balance);
        nav_left_tv.setText(getString(R.string.nav_setting_text));
    }

    /**
     * Created on the main thread, so replies delivered to it run there and may update views. The
     * what codes 1, 2 and 3 match those passed to the HTTP helpers in onCreate and guashi.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    Result r = (Result) msg.obj;//将Message对象转成Result
                    // A null result, a code other than "1", or a missing object all show a zero
                    // balance and hide the button. A null code throws here and lands in the catch
                    // below.
                    if (r != null && r.getCode().equals("1") && r.getObject() != null) {
                        Map<String, String> m = (Map<String, String>) r.getObject();
                        if (m != null && m.size() > 0) {
                            // The balance is wrapped in currency text, so "12.50" is shown as
                            // ￥12.50元.
                            balance_num_tv.setText("￥" + m.get("balance") + "元");
                            time.setText(m.get("time"));
                            card_id = m.get("card_id");
                            String card_status = m.get("card_status");
                            // Only card_status "2" counts as lost. Null, empty or any other value
                            // gives the not-lost state.
                            if (!TextUtils.isEmpty(card_status) && card_status.equals("2")) {//已挂失
                                isGuaShi = true;
                                guashi_btn.setText("解除挂失");
                                guashi_shuiyin_iv.setVisibility(View.VISIBLE);
                            } else {//未挂失
                                isGuaShi = false;
                                guashi_btn.setText("挂失");
                                guashi_shuiyin_iv.setVisibility(View.GONE);
                            }
                        } else {
                            balance_num_tv.setText("￥0.00元");
                            guashi_btn.setVisibility(View.GONE);
                        }
                    } else {
                        balance_num_tv.setText("￥0.00元");
                        guashi_btn.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // A parse failure leaves no card_id to act on, so the lost/found button is
                    // hidden.
                    isGuaShi = false;
                    guashi_btn.setVisibility(View.GONE);
                    e.printStackTrace();
                }

                hideLoadDialog();
            } else if (msg.what == 2) {
                String content = (String) msg.obj;
                // The reply is raw XML text. A parse failure is only logged and leaves the current
                // state as it was.
                try {
                    XmlReader reader = new XmlReader(1, content);
                    String code = reader.getChildText("code");
                    String text = reader.getChildText("text");
                    // Success needs code to be exactly "1". Any other reply resets to not lost and
                    // shows the server's text, or a default message when text is empty.
                    if (!TextUtils.isEmpty(code) && code.equals("1")) {
                        ToastUtil.msg("挂失成功");
                        isGuaShi = true;
                        guashi_btn.setText("解除挂失");
                        guashi_shuiyin_iv.setVisibility(View.VISIBLE);
                    } else {
                        isGuaShi = false;
                        guashi_btn.setText("挂失");
                        guashi_shuiyin_iv.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(text)) {
                            text = "挂失失败";
                        }
                        ToastUtil.msg(text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 3) {
                String content = (String) msg.obj;
                try {
                    XmlReader reader = new XmlReader(1, content);
                    String code = reader.getChildText("code");
                    String text = reader.getChildText("text");
                    // Mirrors the loss branch: success clears the lost state, while failure keeps
                    // the card shown as lost.
                    if (!TextUtils.isEmpty(code) && code.equals("1")) {
                        ToastUtil.msg("解除挂失成功");
                        isGuaShi = false;
                        guashi_btn.setText("挂失");
                        guashi_shuiyin_iv.setVisibility(View.GONE);
                    } else {
                        isGuaShi = true;
                        guashi_btn.setText("解除挂失");
                        guashi_shuiyin_iv.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(text)) {
                            text = "解除挂失失败";
                        }
                        ToastUtil.msg(text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs for every message, so the loading dialog opened by guashi closes even when the
            // reply fails to parse.
            hideLoadDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        initView();

        // The handler closes this dialog once the code-1 reply is processed.
        showLoadDialog();

        Map<String, Object> params = new HashMap<String, Object>(5);
        params.put("student_id", Session.getSessionValue("student_id"));
        params.put("school_id", Session.getSessionValue("school_id"));
        // The balance reply comes back to handler with what 1.
        HttpUtils.getDataResult(URLConfig.getYuEUrl(), params, handler, 1);

        findViewById(R.id.zhangdanBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bill list shows records for the student id held in the session, not for
                // card_id.
                intentActivity(BalanceActivity.this, BillActivity.class);
            }
        });
    }


    /**
     * 返回按钮
     *
     * @param v
     */
    @Override
    public void onReturn(View v) {
        onBackPressed();
    }


    /**
     * 充值
     *
     * @param v
     */
    public void chongzhi(View v) {
        // A null or blank user_id, such as "  " which trims to length 0, blocks recharge and shows
        // a re-login prompt.
        String user_id = (String) Session.getSessionValue("user_id");
        if (user_id == null || user_id.trim().length() <= 0) {
            ToastUtil.msg("请重新登录后充值");
        } else {
            Map<String, String> data = new HashMap<String, String>();
            // Copies these five session values into the map that PayActivity receives.
            for (String key : new String[]{"student_name", "student_no", "student_id", "user_id", "school_id"})
                data.put(key, (String) Session.getSessionValue(key));
            intentActivity(PayActivity.class, data);
        }
    }

    /**
     * 充值查询
     *
     * @param v
     */
    public void chongzhichaxun(View v) {
        intentActivity(PrepaidRecordsActivity.class);
    }


    /**
     * 消费查询
     *
     * @param v
     */
    public void xiaofeichaxun(View v) {
        intentActivity(CunsumRecordsActivity.class);
    }

    /**
     * 充值统计
     *
     * @param v
     */
    public void chongzhitongji(View v) {
        Map<String, Object> map = new HashMap<String, Object>();
        // card_id is whatever the last balance reply set, or null if none arrived. The type "2"
        // sent here, against "1" in xiaofeitongji, is the only difference between the two
        // statistics entries.
        map.put("card_id", card_id);
        map.put("type",
                "2");
        BaseActivity.intentActivity(this, StatisticsActivity.class, map);
    }

    /**
     * 消费统计
     *
     * @param v
     */
    public void xiaofeitongji(View v) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("card_id", card_id);
        map.put("type", "1");
        BaseActivity.intentActivity(this, StatisticsActivity.class, map);
    }

    /**
     * 对话框显示，选择按年，按月，按年月
     */
    private void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] options = new String[]{"按年", "按月", "按年月"};
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which is the index of the tapped entry in options, so 0 gives "按年".
                ToastUtil.msg(options[which]);
            }
        });
        builder.show();
    }

    /**
     * 挂失或解除挂失
     *
     * @param v
     */
    public void guashi(View v) {
        // When the card is shown as lost, a tap sends the unlock request straight away, with no
        // dialog, and the reply is handled as what 3.
        if (isGuaShi) {//解除挂失
            showLoadDialog();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("user_id", Session.getSessionValue("user_id"));
            params.put("school_id", Session.getSessionValue("school_id"));
            params.put("card_id", card_id);
            NewXHttpUtils.getDataString(URLConfig.getJieguaApi(), params, handler, 3);
        } else {//挂失
            // Opens a new dialog only when none exists or the previous one has been closed, so
            // repeated taps do not stack dialogs.
            if (alertDialog == null || !alertDialog.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflated with no parent, so its size is set by the dialog that hosts it.
                View view1 = inflater.inflate(R.layout.item_edittext_1, null);
                final EditText reason = (EditText) view1.findViewById(R.id.reason);
                builder.setTitle("挂失").setView(view1);
                builder.setPositiveButton("确定挂失", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 在确认时读取用户输入的挂失原因
                        String resString = reason.getText().toString().trim();
                        showLoadDialog();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("user_id", Session.getSessionValue("user_id"));
                        params.put("school_id", Session.getSessionValue("school_id"));
                        params.put("card_id", card_id);
                        // The trimmed reason is sent even when it is empty.
                        params.put("content", resString);
                        // The reply reaches handler as what 2, which turns on the lost state only
                        // when code is "1".
                        NewXHttpUtils.getDataString(URLConfig.getGuashiApi(), params, handler, 2);
                    }
                });
                // Cancel only closes the dialog. No request is sent and isGuaShi stays as it was.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog = builder.show();
            }
        }
    }
}
