/*
 * Turns an order's fields into Alipay's order string and hands it to the Alipay SDK's PayTask. Its
 * blocking pay() call returns Alipay's answer text unchanged to the caller.
 */
package com.belbenor.aishang.old.utils.pay.zhiFuBao;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through the Alipay SDK. pay() blocks until Alipay answers, so callers run it off
 * the main thread and parse the answer with PayResult.
 */
public class AlipayAPI {
    /** The merchant's Alipay partner id and seller account. */
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    public static final String SELLER = "YOUR_ALIPAY_SELLER";

    /**
     * @param notifyUrl  where Alipay reports the payment to the server
     * @param subject    order title
     * @param body       order description
     * @param price      amount in yuan, e.g. "0.01"
     * @param outTradeNo the server's order number
     * @return Alipay's raw answer, "resultStatus={...};memo={...};result={...}"
     */
    public static String pay(Activity activity, String notifyUrl, String subject, String body,
                             String price, String outTradeNo) {
        String orderInfo = getOrderInfo(notifyUrl, subject, body, price, outTradeNo);
        PayTask payTask = new PayTask(activity);
        // The second argument asks the SDK to show its loading indicator while it waits for
        // Alipay.
        return payTask.pay(orderInfo, true);
    }

    private static String getOrderInfo(String notifyUrl, String subject, String body, String price,
                                       String outTradeNo) {
        // Each field is written as name="value" and the pairs are joined by "&", for example
        // out_trade_no="A1"&subject="Tea". The values go in as given, so price must already be a
        // yuan amount string.
        return "partner=\"" + PARTNER + "\""
                + "&seller_id=\"" + SELLER + "\""
                + "&out_trade_no=\"" + outTradeNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
    }
}
