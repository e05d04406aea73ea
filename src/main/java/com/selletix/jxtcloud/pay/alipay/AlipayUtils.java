package com.selletix.jxtcloud.pay.alipay;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.selletix.jxtcloud.activity.PayActivity;
import com.selletix.jxtcloud.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付宝支付: builds the order string from the order the server created, pays it with the Alipay
 * SDK on a worker thread and shows the result on the UI thread.
 */
public class AlipayUtils {
    private static final int SDK_PAY_FLAG = 1;

    /** Order fields in the order the SDK reads them; the last four have fixed defaults. */
    private static final String[] ORDER_KEYS = {"partner", "seller_id", "out_trade_no", "subject", "body",
            "total_fee", "notify_url", "service", "payment_type", "_input_charset", "it_b_pay"};
    private static final String[][] ORDER_DEFAULTS = {{"service", "mobile.securitypay.pay"},
            {"payment_type", "1"}, {"_input_charset", "utf-8"}, {"it_b_pay", "30m"}};

    private Activity activity;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                String resultStatus = getResultStatus((String) msg.obj);
                if ("9000".equals(resultStatus)) {
                    ToastUtil.msg("支付成功");
                } else if ("8000".equals(resultStatus)) {
                    // 支付结果以服务器的通知为准
                    ToastUtil.msg("支付结果确认中");
                } else if ("6001".equals(resultStatus)) {
                    ToastUtil.msg("支付取消");
                } else {
                    ToastUtil.msg("支付失败");
                }
                // 恢复充值界面的确认按钮
                if (activity instanceof PayActivity) {
                    PayActivity payActivity = (PayActivity) activity;
                    payActivity.make_sure_btn.setEnabled(true);
                    payActivity.make_sure_btn.setBackgroundColor(Color.rgb(0xff, 0x00, 0x00));
                }
            }
        }
    };

    public AlipayUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 支付
     * @param orderData the server's order: partner, seller_id, out_trade_no, subject, body,
     *                  total_fee, notify_url, sign (and optionally sign_type, service, ...)
     */
    public void alipay(Map<String, String> orderData) {
        final String orderInfo = getOrderInfo(orderData);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(orderInfo, true);
                mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }

    /**
     * key="value" pairs joined by '&', then the URL-encoded sign and its type.
     */
    private String getOrderInfo(Map<String, String> orderData) {
        StringBuilder sb = new StringBuilder();
        for (String key : ORDER_KEYS) {
            String value = orderData.get(key);
            if (TextUtils.isEmpty(value)) {
                for (String[] d : ORDER_DEFAULTS) {
                    if (d[0].equals(key)) {
                        value = d[1];
                    }
                }
            }
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append("=\"").append(value).append('"');
        }
        String sign = orderData.get("sign");
        if (!TextUtils.isEmpty(sign)) {
            try {
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String signType = orderData.get("sign_type");
            sb.append("&sign=\"").append(sign).append("\"&sign_type=\"")
                    .append(TextUtils.isEmpty(signType) ? "RSA" : signType).append('"');
        }
        return sb.toString();
    }

    /**
     * Reads the value of resultStatus={...} from the SDK's answer.
     */
    private static String getResultStatus(String result) {
        if (result == null) {
            return null;
        }
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                return part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
        return null;
    }
}
