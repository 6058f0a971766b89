package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the Alipay SDK's payment call (billing). Alipay is not available here, so every order stays
 * unpaid: payV2 always answers resultStatus 6001 (not paid, cancelled), never success.
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付宝支付不可用，订单未支付 (Alipay payment is not available: unpaid)");
        return result;
    }
}
