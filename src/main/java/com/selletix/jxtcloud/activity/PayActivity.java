/*
 * Lets a user pick a top-up amount for a student's card on a stepped seek bar, shows the fee for
 * that amount and payment method, and starts an Alipay or WeChat Pay order. Student and user ids
 * come from the launching intent. onCreate asks the server for fee tiers; the reply reaches
 * handler as what 1, which stores the tiers and calls count. The confirm button sends an order
 * request whose reply reaches the same handler as what 2 (Alipay) or 3 (WeChat). The button stays
 * disabled until a failed Alipay reply, a WeChat response, or a delayed message re-enables it.
 */
package com.selletix.jxtcloud.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.activity.event.RadioButtonEvent;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.pay.alipay.AlipayUtils;
import com.selletix.jxtcloud.utils.StringUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.discreteseekbar.DiscreteSeekBar;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PayActivity extends BaseActivity implements IWXAPIEventHandler {

    private DiscreteSeekBar recharge_total;
    private TextView car_id;
    private TextView tv_student_name;
    private TextView recharge_total_;
    private TextView total_fee;
    private Button result_done;
    private String student_no;
    private String student_name;
    private String student_id;
    private String user_id;
    private String school_id;
    /**
     * The amount snaps to multiples of this step: 50, 100, 150, ...
     */
    private Integer seekBarStep = 50;// 充值金额的步长
    /**
     * Fee for the current amount, rounded through df to at most one decimal.
     */
    private Double counterFee = 0.0d;// 手续费
    private Integer rechargeFee = 0; // 充值金额
    private RadioButton alipay_btn;
    private RadioButton weixin_pay_btn;
    private TextView bl_tv;
    public Button make_sure_btn;

    /**
     * Fee tiers from the server; each map holds "min", "max" and "discount" as numeric strings.
     */
    private List<Map<String, String>> discountList;
    private List<RadioButton> payRadioButtonList;

    /**
     * Rate of the tier that matches rechargeFee, or 0 when no tier matches.
     */
    private double bl_discount;
    /**
     * At most one decimal place, using DecimalFormat's default HALF_EVEN rounding.
     */
    DecimalFormat df = new DecimalFormat("#.#");

    /**
     * Points at the live instance from onCreate until onDestroy.
     */
    public static PayActivity activity;

    /**
     * Set only when a successful WeChat order reply arrives; map holds that reply's payment
     * fields.
     */
    public IWXAPI api;
    public Map<String, String> map;

    // 按充值金额计算手续费并刷新界面
    public void count() {
        // The first tier whose min..max range contains the amount wins, and both ends count. If
        // any tier value fails to parse, the catch ends the scan with the rate still 0. Example:
        // with tiers 0-100 at 0.006 and 101-500 at 0.01, an amount of 200 gets 0.01, so the fee is
        // 2.0.
        rechargeFee = recharge_total.getProgress();
        bl_discount = 0;
        if (discountList != null && discountList.size() > 0) {
            try {
                for (Map<String, String> map : discountList) {
                    Double min = Double.parseDouble(map.get("min"));
                    Double max = Double.parseDouble(map.get("max"));
                    Double discount = Double.parseDouble(map.get("discount"));
                    if (min <= rechargeFee && max >= rechargeFee) {
                        bl_discount = discount;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Rounds the product to one decimal to drop floating-point noise; for example, 100 at a
        // rate of 0.006 gives 0.6.
        counterFee = Double.parseDouble(df.format(rechargeFee * bl_discount));
        recharge_total_.setText(rechargeFee + "元");
        // The list is built by initSelectedPay at the end of this method, so on the very first
        // call it is null and no note is written.
        if (payRadioButtonList != null) {
            for (RadioButton r : payRadioButtonList) {
                if (r.isChecked() && r.getId() == R.id.alipay_btn) {
                    bl_tv.setText("说明：支付宝将收取" + StringUtil.doubleToBaifenshu(bl_discount) + "的手续费");
                } else if (r.isChecked() && r.getId() == R.id.weixin_pay_btn) {
                    bl_tv.setText("说明：微信支付将收取" + StringUtil.doubleToBaifenshu(bl_discount) + "的手续费");
                }
            }
        }
        // The total appears only when there is a fee; 200 with a fee of 2.0 shows 202.0.
        if (counterFee > 0) {
            total_fee.setText("合计支付:" + ((counterFee.doubleValue() + rechargeFee.intValue())) + "元(含手续费" + counterFee + "元)");
        } else {
            total_fee.setText("");
        }
        // Rebuilds the payment buttons so their listeners receive the rate just computed.
        initSelectedPay();
    }

    @SuppressLint("HandlerLeak")
    private Handler ctrHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            make_sure_btn.setEnabled(true);
            make_sure_btn.setBackgroundColor(Color.rgb(0xff, 0x00, 0x00));
        }

    };

    /**
     * Receives HttpUtils results by the what code given in each call: 1 for fee tiers, 2 for an
     * Alipay order, 3 for a WeChat order. Because it is created with no looper argument, it runs
     * on the thread that built the activity.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                discountList = (List<Map<String, String>>) msg.obj;
                count();
            } else if (msg.what == 2) {
                Result r = (Result) msg.obj;
                try {
                    // A code of "1" means the order was created, and its map is handed to
                    // AlipayUtils. Any other reply shows the server text and re-enables the
                    // button.
                    if (r != null && r.getCode() != null && r.getCode().equals("1")) {
                        Map<String, String> m = (Map<String, String>) r.getObject();
                        AlipayUtils alipayUtils = new AlipayUtils(PayActivity.this);
                        alipayUtils.alipay(m);
                    } else {
                        ToastUtil.msg(r.getText());
                        make_sure_btn.setEnabled(true);
                        make_sure_btn.setBackgroundColor(Color.rgb(0xff, 0x00, 0x00));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 3) {

                Result r = (Result) msg.obj;
                try {
                    if (r != null && r.getCode() != null && r.getCode().equals("1")) {
                        map = (Map<String, String>) r.getObject();
                        // The WeChat API is created and registered with the appid from this reply
                        // on every order.
                        api = WXAPIFactory.createWXAPI(PayActivity.this, map.get("appid"));
                        api.registerApp(map.get("appid"));

                        // 微信支付
                        try {
                            boolean b = api.isWXAppInstalled();
                            if (!b) {
                                ToastUtil.msg("未安装微信客户端");
                            } else if (map != null) {
                                // Each PayReq field is copied from the server reply; extData is
                                // the current time in milliseconds.
                                PayReq req = new PayReq();
                                req.appId = map.get("appid");
                                req.partnerId = map.get("partnerid");
                                req.prepayId = map.get("prepayid");
                                req.nonceStr = map.get("noncestr");
                                req.timeStamp = String.valueOf(map.get("timestamp"));
                                req.packageValue = map.get("package");
                                req.sign = map.get("sign");
                                req.extData = "" + System.currentTimeMillis();
                                api.sendReq(req);
                            } else {
                                ToastUtil.msg("充值失败");
                            }
                        } catch (Exception e) {
                            Log.e("PAY_GET", "异常：" + e.getMessage());
                            Toast.makeText(PayActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        ToastUtil.msg(r.getText());
                    }

                    // 5秒后恢复确认按钮
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            ctrHandler.sendMessage(new Message());
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The loading dialog is hidden after every message, including the fee tier reply.
            hideLoadDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls that follow.
        setContentView(R.layout.activity_pay);
        activity = PayActivity.this;

        bl_tv = (TextView) findViewById(R.id.bl_tv);

        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
        nav_center_tv.setText("支付信息");

        recharge_total = (DiscreteSeekBar) findViewById(R.id.recharge_total);
        car_id = (TextView) findViewById(R.id.card_id);
        total_fee = (TextView) findViewById(R.id.total_fee);
        tv_student_name = (TextView) findViewById(R.id.student_name);
        recharge_total_ = (TextView) findViewById(R.id.recharge_total_);

        make_sure_btn = (Button) findViewById(R.id.make_sure_btn2);

        alipay_btn = (RadioButton) findViewById(R.id.alipay_btn);
        weixin_pay_btn = (RadioButton) findViewById(R.id.weixin_pay_btn);

        
        result_done = (Button)findViewById(R.id.result_done);
    	// The done button leaves through onBackPressed, so it uses the same exit animation.
    	result_done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

        Intent intent = getIntent();
        student_name = intent.getStringExtra("student_name");
        student_no = intent.getStringExtra("student_no");
        student_id = intent.getStringExtra("student_id");
        user_id = intent.getStringExtra("user_id");
        school_id = intent.getStringExtra("school_id");

        car_id.setText("学号:" + student_no);
        tv_student_name.setText("姓名:" + student_name);

        // Rounds the raw value to the nearest multiple of seekBarStep, and a remainder of exactly
        // half rounds down: 74 → 50, 75 → 50, 76 → 100. It also writes the value back as progress
        // and calls count, so the fee updates while the bar is dragged.
        recharge_total.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {

            @Override
            public int transform(int value) {
                // 四舍五入到步长的整数倍
                int v = 0;
                if ((value % seekBarStep) > (seekBarStep / 2)) {
                    v = value - (value % seekBarStep) + seekBarStep;
                } else {
                    v = value - (value % seekBarStep);
                }
                recharge_total.setProgress(v);
                count();
                return v;
            }

        });

        make_sure_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The button is disabled before validation. The ids are checked in order: user,
                // then school, then student.
                make_sure_btn.setEnabled(false);
                make_sure_btn.setBackgroundColor(Color.rgb(0xd4, 0xd4, 0xd4));
                if (user_id == null || user_id.trim().length() == 0) {
                    ToastUtil.msg("请重新登录后充值");
                } else if (school_id == null || school_id.trim().length() == 0) {
                    ToastUtil.msg("该用户未登记一卡通信息，暂时不能充值");
                } else if (student_id == null || student_id.trim().length() == 0) {
                    ToastUtil.msg("该用户未登记一卡通信息，暂时不能充值");
                } else {
                    // The first checked button decides the provider. Both requests send the same
                    // parameters, with price as the amount alone without the fee, and differ only
                    // in URL and what code.
                    for (RadioButton rb : payRadioButtonList) {
                        if (rb.isChecked() && rb.getId() == R.id.alipay_btn) {
                            showLoadDialog();
                            Map<String, Object> params = new HashMap<String, Object>(10);
                            params.put("user_id", user_id);
                            params.put("to_id", student_id);
                            params.put("school_id", school_id);
                            params.put("price", rechargeFee);
                            params.put("biz_type", "card");
                            params.put("appType", "patriarch");
                            HttpUtils.getDataResult(URLConfig.getOrderCreated(), params, handler, 2);
                            break;
                        } else if (rb.isChecked() && rb.getId() == R.id.weixin_pay_btn) {

                            showLoadDialog();
                            Map<String, Object> params = new HashMap<String, Object>(10);
                            params.put("user_id", user_id);
                            params.put("to_id", student_id);
                            params.put("school_id", school_id);
                            params.put("price", rechargeFee);
                            params.put("biz_type", "card");
                            params.put("appType", "patriarch");
                            HttpUtils.getDataResult(URLConfig.getOrderCreatedForWeixin(), params, handler, 3);
                            break;
                        }
                    }
                }
            }
        });

        // Requests the fee tiers for this school; the reply arrives as what 1 and triggers count.
        Map<String, Object> discountParams = new HashMap<String, Object>(1);
        discountParams.put("school_id", school_id);
        HttpUtils.getDataList(URLConfig.getPayDiscount(), discountParams, handler, 1);
    }

    /**
     * Rebuilds the list of the two payment buttons and checks the first one (Alipay) when neither
     * is checked. Each call attaches new RadioButtonEvent listeners that carry the current
     * bl_discount.
     */
    public void initSelectedPay() {
        payRadioButtonList = new ArrayList<RadioButton>();
        payRadioButtonList.add((RadioButton) findViewById(R.id.alipay_btn));
        payRadioButtonList.add((RadioButton) findViewById(R.id.weixin_pay_btn));
        if (payRadioButtonList != null && payRadioButtonList.size() > 0) {
            RadioButton def = null;
            for (RadioButton r : payRadioButtonList) {
                if (r.isChecked()) {
                    def = r;
                } else {
                    r.setChecked(false);
                }
                r.setOnClickListener(new RadioButtonEvent(payRadioButtonList, bl_tv, bl_discount));
            }
            if (def == null) {
                payRadioButtonList.get(0).setChecked(true);
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ToastUtil.msg("onNewIntent");
    }

    @Override
    public void onReq(BaseReq req) {
        ToastUtil.msg("onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(PayActivity.class.getName(), "onPayFinish, errCode = " + resp.errCode);
        if (resp.getType() == 5) {
        }
        ToastUtil.msg("onResp");
        make_sure_btn.setEnabled(true);
        make_sure_btn.setBackgroundColor(Color.rgb(0xff, 0x00, 0x00));
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points at this instance, so a newer
        // instance keeps it.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.finish_in, R.anim.finish_out);
    }
}
