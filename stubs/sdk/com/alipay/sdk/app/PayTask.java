// Stand-in for the Alipay mobile payment SDK (not available): only the members this app calls.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Runs a payment (call it off the main thread). There is no payment service here, so it never
 * pays: the answer is the "user cancelled" result, resultStatus 6001.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * @param orderInfo the signed order string
     * @return "resultStatus={..};memo={..};result={..}"
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
