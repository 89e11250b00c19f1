// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing). No payment can be made
// here: every payment ends unpaid, as when the user backs out of Alipay (resultStatus 6001), or
// 4000 (order payment failed) when the order text is empty.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the real call (run it off the main thread); answers resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.trim().isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
