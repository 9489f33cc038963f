// Stand-in for Alipay's SDK: payment is billing, so nothing is paid here. payV2 answers
// resultStatus 6001 (cancelled by the user) unless a test's own call to setNextResultStatus has
// chosen the next answer; that choice holds for one payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String UNPAID = "6001";
    private static String sNextResultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        sNextResultStatus = resultStatus;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            result.put("resultStatus", sNextResultStatus);
            sNextResultStatus = UNPAID;
        }
        result.put("result", orderInfo);
        return result;
    }
}
