// Stand-in for the Alipay mobile payment SDK (not available): only the members this app calls.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Runs a payment (call it off the main thread). There is no payment service here, so it never
 * pays: the answer is the "user cancelled" result, resultStatus 6001.
 */
public class PayTask {

    /**
     * TEST ONLY: when a test sets this, pay answers as paid (resultStatus 9000). The app never
     * sets it; it defaults to unpaid.
     */
    public static volatile boolean testPaid = false;

    public PayTask(Activity activity) {
    }

    /**
     * @param orderInfo the signed order string
     * @return "resultStatus={..};memo={..};result={..}"
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (testPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
