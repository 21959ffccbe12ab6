/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no Alipay app or server is reached and
 * nothing is paid. pay() answers in the SDK's result format, "resultStatus={...};memo={...};
 * result={...}", with status 6001 (the user left the payment) unless a test has set another
 * status through setResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status every later pay() answers with ("9000" is paid). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * isShowPayLoading is ignored, while the SDK shows its loading view when it is true.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatus;
        String memo;
        if ("9000".equals(status)) {
            memo = "处理成功";
        } else if ("8000".equals(status)) {
            memo = "正在处理中";
        } else if ("6001".equals(status)) {
            memo = "用户中途取消";
        } else {
            memo = "订单支付失败";
        }
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
