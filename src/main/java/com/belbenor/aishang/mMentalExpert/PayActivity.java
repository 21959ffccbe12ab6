/*
 * Checkout screen that shows an order's name and amount, lets the user pick WeChat or Alipay, and
 * starts the chosen payment. Order details and notify URLs arrive as intent extras in onCreate.
 * Alipay runs on a worker thread and posts its raw result to mHandler. WeChat's result arrives as
 * a broadcast caught by WeiXinPayResultReceiver, which also posts to mHandler, so both outcomes
 * are handled on the main thread. On success the handler may broadcast a new deadline to other
 * screens, then returns RESULT_OK with a "code" extra and finishes.
 */
package com.belbenor.aishang.mMentalExpert;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.bean.PayResult;
import com.belbenor.aishang.old.utils.pay.weixin.WechatPay;
import com.belbenor.aishang.old.utils.pay.zhiFuBao.AlipayAPI;

public class PayActivity extends BaseActivity {

    @BindView(R.id.submitPay)
    TextView submitPay;
    private LinearLayout classLl;
    @BindView(R.id.orderName)
    TextView orderName;
    @BindView(R.id.orderNum)
    TextView orderNum;
    private LinearLayout pricell;
    private LinearLayout hotlinell;
    @BindView(R.id.payWay)
    LinearLayout payWay;
    @BindView(R.id.orderWeixinPayWay)
    ImageView orderWeixinPayWay;
    @BindView(R.id.orderZhifuBaoPayWay)
    ImageView orderZhifuBaoPayWay;
    @BindView(R.id.orderWeixinPayWayContainer)
    FrameLayout orderWeixinPayWayContainer;
    @BindView(R.id.orderzhifubaoPayWayContainer)
    FrameLayout orderzhifubaoPayWayContainer;

    private String orderNameInfo;
    private String classTimeInfo;
    private String classPlaceInfo;
    private String orderAmountInfo;
    private String orderNumInfo;
    private String classPeroidInfo;
    private String orderPriceInfo;
    /**
     * Starts false, so Alipay is the selected method until the user taps WeChat. The submit button
     * reads this flag to choose the payment path.
     */
    private boolean isWeiXinChecked;
    private LinearLayout tctll;

    private WeiXinPayResultReceiver resultReceiver;
    /**
     * Message "what" values that tell handleMessage which payment source a result came from.
     */
    private static final int SDK_PAY_ZFB_FLAG = 1;
    private static final int SDK_PAY_WX_FLAG = 2;
    private String notifyZhiFuBaoUrl;
    private String notifyWeiXinUrl;
    /**
     * Passed to StringUtils.getEndTime to compute the new deadline after payment. It defaults to 1
     * when the extra is absent.
     */
    private int type;
    /**
     * Set only when the "dietWeek" extra is present. It is read only by the GrowthExpert branch.
     */
    private String dietWeek;

    @BindView(R.id.classTimeContent)
    TextView classTimeContent;
    @BindView(R.id.classPlaceContent)
    TextView classPlaceContent;
    @BindView(R.id.totalClassTimeContent)
    TextView totalClassTimeContent;
    @BindView(R.id.orderPriceContent)
    TextView orderPriceContent;
    /**
     * Selects which other screens are notified after a successful payment. It starts empty, which
     * matches none of the branch names, so by default only the activity result is returned.
     */
    private String fromWho = "";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_ZFB_FLAG: {
                    // Wraps the raw string returned by AlipayAPI.pay. The status is read from it
                    // on the next lines, and the return value of getResult is not used.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        if (fromWho != null) {
                            // The deadline is derived from the purchase type and sent to the
                            // ExportHeartActivity listener.
                            if (fromWho.equals("ExportHeartActivity")) {
                                String time = StringUtils.getEndTime(type);
                                Intent intent = new Intent("com.belbenor.aishang.activity.ExportHeartActivity_UpdateBroadcast");
                                intent.putExtra("deadline", time);
                                sendBroadcast(intent);
                            } else if (fromWho.equals("ExpertTestMainActivity")) {
                                String time = StringUtils.getEndTime(type);
                                Intent intentTO = new Intent("com.belbenor.aishang.activity.ExportHeartActivity_UpdateBroadcast");
                                intentTO.putExtra("deadline", time);
                                sendBroadcast(intentTO);

                                Intent intent2 = new Intent("com.belbenor.aishang.activity.ExpertTestMainActivity_UpdateBroadcast");
                                sendBroadcast(intent2);

                            } else if (fromWho.equals("GrowthExpert")) {
                                // Unlike the other branches, the deadline comes from dietWeek
                                // rather than type.
                                String time = StringUtils.getEndTimeByWeek(dietWeek);
                                L.e("time", time);
                                Intent intent = new Intent("com.belbenor.aishang.mDietExpert.GrowthExpertFragment_UpdateBroadcast");
                                intent.putExtra("deadline", time);
                                sendBroadcast(intent);
                            }
                        }
                        // Reuses the launching intent as the result data, so the caller gets back
                        // its original extras plus code "0".
                        Intent intent = getIntent();
                        intent.putExtra("code", "0");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PayActivity.this, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                // The WeChat code comes from the broadcast extra. Only "0" is handled as success;
                // any other code leaves the screen open with no message. There is no GrowthExpert
                // branch on this path.
                case SDK_PAY_WX_FLAG: {
                    String code = (String) msg.obj;

                    if (code.equals("0")) {
                        if (fromWho.equals("ExportHeartActivity")) {
                            String time = StringUtils.getEndTime(type);
                            Intent intentTO = new Intent("com.belbenor.aishang.activity.ExportHeartActivity_UpdateBroadcast");
                            intentTO.putExtra("deadline", time);
                            sendBroadcast(intentTO);
                        } else if (fromWho.equals("ExpertTestMainActivity")) {
                            String time = StringUtils.getEndTime(type);
                            Intent intentTO = new Intent("com.belbenor.aishang.activity.ExportHeartActivity_UpdateBroadcast");
                            intentTO.putExtra("deadline", time);
                            sendBroadcast(intentTO);

                            Intent intent2 = new Intent("com.belbenor.aishang.activity.ExpertTestMainActivity_UpdateBroadcast");
                            sendBroadcast(intent2);
                        }

                        // Returns the received code, which is always "0" here, together with the
                        // original extras.
                        Intent intent = getIntent();
                        intent.putExtra("code", code);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses BaseActivity's overload that also takes the screen title.
        setContentView(R.layout.activity_pay, "在线支付");
        ButterKnife.bind(this);
        orderNameInfo = getIntent().getStringExtra("orderName");
        orderAmountInfo = getIntent().getStringExtra("orderAmount");
        orderNumInfo = getIntent().getStringExtra("orderNum");
        notifyZhiFuBaoUrl = getIntent().getStringExtra("notifyZhiFuBaoUrl");
        notifyWeiXinUrl = getIntent().getStringExtra("notifyWeiXinUrl");
        type = getIntent().getIntExtra("type", 1);
        if (getIntent().hasExtra("dietWeek")) {
            dietWeek = getIntent().getStringExtra("dietWeek");
        }

        orderName.setText(orderNameInfo);
        // The amount is shown with a currency sign prefix, e.g. "0.01" becomes "￥0.01". It is the
        // same string later passed to both payment APIs.
        orderNum.setText("￥" + orderAmountInfo);
        resultReceiver = new WeiXinPayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belbenor.aishang.activity.PayActivity.WeiXinPayResultReceiver");
        // Registered here and unregistered in onDestroy, so WeChat results are only received while
        // this activity exists. The sender must use exactly this action string.
        registerReceiver(resultReceiver, intentFilter);
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(resultReceiver);
    }

    private void initEvent() {
        // Both the container and the icon carry listeners, so tapping either selects the method.
        // Each listener acts only when the selection actually changes, swapping the two icons.
        orderWeixinPayWayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isWeiXinChecked) {
                    isWeiXinChecked = true;
                    orderWeixinPayWay.setImageResource(R.drawable.ic_pay_way_select);
                    orderZhifuBaoPayWay.setImageResource(R.drawable.ic_pay_way_normal);
                }
            }
        });

        orderzhifubaoPayWayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWeiXinChecked) {
                    isWeiXinChecked = false;
                    orderWeixinPayWay.setImageResource(R.drawable.ic_pay_way_normal);
                    orderZhifuBaoPayWay.setImageResource(R.drawable.ic_pay_way_select);
                }
            }
        });

        orderZhifuBaoPayWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.e("payWay", "orderZhifuBaoPayWay");
                if (isWeiXinChecked) {
                    isWeiXinChecked = false;
                    orderWeixinPayWay.setImageResource(R.drawable.ic_pay_way_normal);
                    orderZhifuBaoPayWay.setImageResource(R.drawable.ic_pay_way_select);
                }
            }
        });

        orderWeixinPayWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.e("payWay", "orderWeixinPayWay");
                if (!isWeiXinChecked) {
                    isWeiXinChecked = true;
                    orderWeixinPayWay.setImageResource(R.drawable.ic_pay_way_select);
                    orderZhifuBaoPayWay.setImageResource(R.drawable.ic_pay_way_normal);
                }
            }
        });
        submitPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login screen with no payment attempt,
                // and must tap submit again after logging in.
                if (SharedPreferencesUtils.shouldToLogin(PayActivity.this)) {
                    Intent intent = new Intent(PayActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // 判断是否微信支付
                    if (isWeiXinChecked) {
                        payToWeixin();
                    } else {
                        payToZhiFuBao();
                    }
                }
            }
        });
    }

    private void payToWeixin() {
        // Starts the WeChat payment. Its result does not come back here but later via the
        // broadcast handled by WeiXinPayResultReceiver.
        new WechatPay().doPay(PayActivity.this, orderNumInfo, orderAmountInfo, orderNameInfo, notifyWeiXinUrl);
    }

    private void payToZhiFuBao() {
        // AlipayAPI.pay is called off the main thread and its return value is the result string,
        // so the work runs on a new thread and the result is passed back through mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                String result = AlipayAPI.pay(PayActivity.this, notifyZhiFuBaoUrl, orderNameInfo, orderNameInfo, orderAmountInfo, orderNumInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_ZFB_FLAG;
                // The raw result string is passed as the message object, and handleMessage casts
                // it back to String.
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Kept as an inner, non-static class so it can reach mHandler. It only relays the code and
     * does no handling itself.
     */
    class WeiXinPayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            // obtainMessage reuses a pooled Message already targeted at mHandler.
            Message msg = mHandler.obtainMessage();
            msg.what = SDK_PAY_WX_FLAG;
            msg.obj = code;
            mHandler.sendMessage(msg);
        }
    }

}
