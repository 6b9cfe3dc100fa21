// Stand-in for the Alipay SDK's PayTask, written from this project's callers. No payment service can
// be reached: pay answers unpaid, in the form its callers parse (resultStatus 6001, the payment not
// made), unless a test has set another answer with setResultForTests.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={Alipay is not available on this device};result={}";
    private static volatile String testResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer pay gives from now on; null restores the unpaid answer. */
    public static void setResultForTests(String result) {
        testResult = result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        String result = testResult;
        return result != null ? result : UNPAID;
    }
}
