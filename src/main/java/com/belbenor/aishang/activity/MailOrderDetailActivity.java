/*
 * Shows one mall order's details and lets the user pay for, cancel or delete it, depending on the
 * order's state. The summary passed in the launching intent (image key, title, price) is shown
 * first with a loading placeholder while initData fetches the full order. Its callback parses the
 * order into maillOrder, and updateView fills the fields and wires the action buttons. Paying runs
 * the Alipay call on a worker thread and hands the result back through mHandler, which reloads the
 * order on success. Cancel and delete post the order id with stored credentials and close the
 * screen on success, while the empty view serves as the loading, no-data and network-error display
 * and as a retry button.
 */
package com.belbenor.aishang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.base.BaseFragmentActivity;
import com.belbenor.aishang.bean.MaillOrder;
import com.belbenor.aishang.bean.PayResult;
import com.belbenor.aishang.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.network.BigImgMap;
import com.belbenor.aishang.network.JavaBeanListener;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.L;
import com.belbenor.aishang.utils.NetUtils;
import com.belbenor.aishang.utils.SharedPreferencesUtils;
import com.belbenor.aishang.utils.old.StringUtils;
import com.belbenor.aishang.utils.pay.zhiFuBao.AlipayAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MailOrderDetailActivity extends BaseFragmentActivity implements
        OnFragmentInteractionListener {
    /**
     * The what value that marks a message in mHandler as an Alipay result; payToZhiFuBao sets it
     * and handleMessage switches on it.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String fromWho;
    private String id;
    private String specId;
    private String quantity;
    /**
     * The detail, cancel and delete endpoints; initData appends query parameters to mainUrl, while
     * cancel and delete send theirs as POST parameters.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gmall/orderDetail";
    private String cancelUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gmall/orderCancel";
    private String deletelUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gmall/orderDel";
    private String tag = "MailOrderDetailActivity";
    private String cancelTag = "orderCancel";
    private String deleteTag = "orderDel";
    /**
     * Set by initView when a cached bitmap for orderImg was shown, so updateView does not replace
     * it with a network load.
     */
    private boolean hasImg = false;
    @BindView(R.id.size)
    TextView size;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.color)
    TextView color;
    @BindView(R.id.num)
    TextView num;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.order)
    TextView order;
    @BindView(R.id.hotLine)
    TextView hotLine;
    @BindView(R.id.imageViewUser)
    ImageView imageViewUser;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.orderAction1)
    TextView orderAction1;
    @BindView(R.id.orderAction2)
    TextView orderAction2;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.actionContainer)
    RelativeLayout actionContainer;
    private View emptyView;
    private View progressBar;
    private TextView textView;
    private ImageView imageView;
    private String orderImg;
    private String orderTitle;
    private String orderPrice;
    /**
     * Null until the first successful load; the pay, cancel and delete handlers read it, and they
     * are only attached in updateView after it is non-null.
     */
    private MaillOrder maillOrder;
    private String orderStatus;
    /**
     * Kept so onDestroy can interrupt a payment still in progress.
     */
    private Thread payThread;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by AlipayAPI.pay, which PayResult parses
                    // to expose the status code.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MailOrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        //重新加载数据刷新页面
                        initData();
                    } else {
                        // Status 8000 only shows a "result being confirmed" toast and does not
                        // reload, so the page keeps its current state until the user retries.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(MailOrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(MailOrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("id");
        // The extras are stored before setContentView; initView reads orderImg, orderTitle and
        // orderPrice, and initData needs id to build its URL, so these fields must be set before
        // those methods run.
        this.id = getIntent().getStringExtra("id");
        this.orderImg = getIntent().getStringExtra("orderImg");
        this.orderTitle = getIntent().getStringExtra("orderTitle");
        this.orderPrice = getIntent().getStringExtra("orderPrice");
        this.orderStatus = getIntent().getStringExtra("orderStatus");
        setContentView(R.layout.activity_mail_order_detail, "订单详情", this);
        // Hides the right-hand title image, which this screen does not use.
        setImgRightVisible(View.GONE);

    }

    @Override
    protected void initData() {
        // The uid falls back to "0" when none is stored, and the device key identifies this
        // install to the server.
        String url = mainUrl +
                "?uid=" + (String) SharedPreferencesUtils.getParam(this, "uid", "0") +
                "&id=" + id +
                "&device=" + DeviceUtil.getDeviceKey(this);
        L.e("url", url);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject jsonObject) {
                try {
                    // A missing "data" key throws JSONException and lands in the network-error
                    // state, the same as a failed request.
                    String data = jsonObject.getString("data");
                    // Gson returns null when data is empty or JSON null, which leads to the
                    // "nothing here" state (1) instead of an exception.
                    maillOrder = new Gson().fromJson(data, MaillOrder.class);
                    if (maillOrder != null) {//根据数据显示加载页面
                        nestedScrollView.setVisibility(View.VISIBLE);
                        // The scroll view and action bar are made visible here because a previous
                        // failure may have hidden the scroll view.
                        actionContainer.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        updateView();
                    } else {
                        nestedScrollView.setVisibility(View.GONE);
                        resetEmptyViewStatus(1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    nestedScrollView.setVisibility(View.GONE);
                    resetEmptyViewStatus(2);
                }
            }

            @Override
            public void onMyError(VolleyError volleyError) {
                if (volleyError.getMessage() != null) {
                    Toast.makeText(MailOrderDetailActivity.this, volleyError.getMessage() + "", Toast.LENGTH_LONG).show();
                    // When the server reports that the account is logged in elsewhere, the app
                    // returns to ShoppingMallActivity, clearing activities above it, and the
                    // return skips the empty-view update for this finishing screen.
                    if (volleyError.getMessage().equals("账号在别处登录")) {
                        Intent intent = new Intent(MailOrderDetailActivity.this, ShoppingMallActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        return;

                    }
                }
                // Any other error, including one with no message, hides the content and shows the
                // network-error state (2).
                nestedScrollView.setVisibility(View.GONE);
                resetEmptyViewStatus(2);
            }
        });
    }

    private void updateView() {
        size.setText("尺码：" + maillOrder.getSpec_name());
        color.setText("颜色：" + maillOrder.getSpec());
        num.setText("数量：X" + maillOrder.getQuantity());
        time.setText("下单时间：" + maillOrder.getRtime());
        // The ranges 0–4 and 0–5 equal the lengths of the labels "收货人：" and "收货电话：", and the
        // hotline range starts at 5, the length of "客服热线：".
        name.setText(StringUtils.getRichColorText(Color.BLACK, 0, 4, "收货人：" + maillOrder.getUname()));
        phone.setText(StringUtils.getRichColorText(Color.BLACK, 0, 5, "收货电话：" + maillOrder.getTel()));
        address.setText(maillOrder.getAddress());
        order.setText("订单编号：" + maillOrder.getOnumber());
        String hotline = "客服热线：400-123-4567";
        hotLine.setText(StringUtils.getRichColorText(Color.parseColor("#43d7fb"), 5, hotline.length(), hotline));
        //加载图片
        if (!hasImg) {
            // Disk and memory caches are skipped and the image is sized to 100dp square, with a
            // default drawable shown if loading fails.
            Glide.with(this)
                    .load(maillOrder.getPic())
                    .override(DeviceUtil.dp2px(this, 100), DeviceUtil.dp2px(this, 100))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.ic_default_img)
                    .skipMemoryCache(true)
                    .into(imageViewUser);
        }

        // A null state leaves status and buttons exactly as the layout defines them; any value
        // other than "0", "1" or "2" is treated as completed.
        if (maillOrder.getState() != null) {
            if (maillOrder.getState().equals("0") || maillOrder.getState().equals("1") || maillOrder.getState().equals("2")) {
                //根据各种状态显示不同的订单状态和按钮状态
                if (maillOrder.getState().equals("0")) {
                    //待付款
                    status.setText("待付款");
                    // State "0" is unpaid: action 1 pays through Alipay and action 2 cancels the
                    // order.
                    orderAction1.setText("立即付款");
                    orderAction2.setText("取消订单");
                    orderAction2.setTextColor(getResources().getColor(R.color.btnOuterYellowColor));
                    orderAction2.setBackgroundResource(R.drawable.shape_mail_btn_yellow);
                    orderAction1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payToZhiFuBao();
                        }
                    });
                    orderAction2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancleOrder();
                        }
                    });
                } else if (maillOrder.getState().equals("1")) {
                    //已付款待发货
                    status.setText("已付款待发货");
                    // States "1" and "2" hide both buttons and the whole action bar, so no action
                    // is offered while the order is paid or shipped.
                    orderAction2.setVisibility(View.GONE);
                    orderAction1.setVisibility(View.GONE);
                    actionContainer.setVisibility(View.GONE);
                } else if (maillOrder.getState().equals("2")) {
                    status.setText("已发货待完成");
                    orderAction2.setVisibility(View.GONE);
                    orderAction1.setVisibility(View.GONE);
                    actionContainer.setVisibility(View.GONE);
                }
                // Runs after whichever of the three branches matched, so it sets the final status
                // color and background and orderAction2's styling for all of them.
                status.setTextColor(getResources().getColor(R.color.colorAccent));
                status.setBackgroundResource(R.drawable.shape_mail_brn);
                orderAction2.setTextColor(getResources().getColor(R.color.colorAccent));
                orderAction2.setBackgroundResource(R.drawable.shape_mail_brn);
            } else {
                //已完成
                status.setText("已完成");
                status.setTextColor(getResources().getColor(R.color.btnOuterGrayColor));
                status.setBackgroundResource(R.drawable.shape_main_btn_gray);
                // A completed order keeps the action bar visible with one gray button that deletes
                // the order.
                orderAction2.setVisibility(View.GONE);
                orderAction1.setText("删除订单");
                orderAction1.setTextColor(getResources().getColor(R.color.btnOuterGrayColor));
                orderAction1.setBackgroundResource(R.drawable.shape_main_btn_gray);
                orderAction1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteOrder();
                    }
                });
            }
        }
    }

    private void deleteOrder() {
        // Without a valid login the user is only sent to LoginActivity; the delete is not retried
        // after login returns.
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Map<String, String> param = new HashMap<>(4);
            param.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
            param.put("device", DeviceUtil.getDeviceKey(this));
            // The server identifies the order by maillOrder's own id, not by the id extra used to
            // load it, and authenticates with the stored uid, device key and password.
            param.put("id", maillOrder.getId());
            param.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
            // On success the server's response text is shown and the screen closes without setting
            // a result.
            VolleyUtil.requestPost(this, deletelUrl, deleteTag, new JavaBeanListener<String>() {
                @Override
                public void onResponse(String response) {
                    Toast.makeText(MailOrderDetailActivity.this, response + "", Toast.LENGTH_SHORT).show();
                    //退出这个页面
                    finish();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MailOrderDetailActivity.this, error.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }, param);
        }
    }

    private void cancleOrder() {
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Map<String, String> param = new HashMap<>(4);
            param.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
            param.put("device", DeviceUtil.getDeviceKey(this));
            param.put("id", maillOrder.getId());
            param.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
            // Unlike delete, a successful cancel returns result code 300 with the order id extra,
            // so the caller can react to the cancellation.
            VolleyUtil.requestPost(this, cancelUrl, cancelTag, new JavaBeanListener<String>() {
                @Override
                public void onResponse(String response) {
                    Toast.makeText(MailOrderDetailActivity.this, response + "", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MailOrderDetailActivity.this, MailOrderListActivity.class);
                    intent.putExtra("id", id);
                    setResult(300, intent);
                    finish();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MailOrderDetailActivity.this, error.getMessage() + "", Toast.LENGTH_SHORT).show();

                }
            }, param);
        }
    }

    private void payToZhiFuBao() {
        // The analytics event is recorded before the network and login checks, so every tap is
        // counted even when no payment starts.
        StatService.onEvent(this,"shop_pay","[付款]",1);
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            if (SharedPreferencesUtils.shouldToLogin(this)) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The amount is quantity times unit price rounded to two decimals; for
                        // example 3 × 9.999 = 29.997, Math.round(2999.7) = 3000, giving 30.0. A
                        // quantity or price that is not numeric makes Float.valueOf throw inside
                        // this worker thread.
                        float v = Float.valueOf(maillOrder.getQuantity()) * Float.valueOf(maillOrder.getZ_price());
                        float num = (float) (Math.round(v * 100)) / 100;
                        // The order name is used as both the subject and the body, and the order
                        // number is the payment's reference.
                        String sk = AlipayAPI.pay(MailOrderDetailActivity.this, "" + maillOrder.getName(),
                                "" + maillOrder.getName(), "" + String.valueOf(num), maillOrder.getOnumber());
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = sk;
                        // The result goes through mHandler because this code runs on the worker
                        // thread and must not touch views.
                        mHandler.sendMessage(msg);
                    }
                };
                payThread = new Thread(payRunnable);
                payThread.start();
            }
        }

    }

    @Override
    protected void initView() {
        //显示之前加载的缓存图片
        if (orderImg != null) {
            // BigImgMap holds bitmaps by URL from an earlier screen; a hit shows the image at once
            // and sets hasImg so updateView skips its own load.
            if (BigImgMap.containKey(orderImg)) {//判断是否缓存过地址对应的bitmap
                Bitmap bitmap = BigImgMap.getImg(orderImg);
                if (bitmap != null) {
                    hasImg = true;
                    imageViewUser.setImageBitmap(bitmap);
                }
            }
        }
        //显示传递过来的简略信息
        title.setText(orderTitle);
        price.setText("￥" + orderPrice);

        // emptyView is looked up here and is required by resetEmptyViewStatus and by initEvent's
        // listener, so initView must run before either.
        emptyView = findViewById(R.id.emptyView);
        // Starts in the loading state until initData's callback reports success or failure.
        resetEmptyViewStatus(0);
    }

    /**
     * Shows emptyView in one of three modes: 0 loading with progress and text, 1 "nothing here"
     * with image and text, 2 "network error" with image and text. Any other value only makes
     * emptyView visible.
     */
    private void resetEmptyViewStatus(int emptyStatus) {
        emptyView.setVisibility(View.VISIBLE);
        // The child views are found by tag on the first call and cached in fields, so later calls
        // skip the lookup.
        if (progressBar == null) {
            progressBar = emptyView.findViewWithTag("progressBar");
        }
        if (textView == null) {
            textView = (TextView) emptyView.findViewWithTag("textView");
        }
        if (imageView == null) {
            imageView = (ImageView) emptyView.findViewWithTag("imageView");
        }

        if (emptyStatus == 0) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("正在加载中");
            imageView.setVisibility(View.GONE);
        } else if (emptyStatus == 1) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("什么也没有");
        } else if (emptyStatus == 2) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("网络异常");
        }
    }

    @Override
    protected void initEvent() {
        // Tapping the empty view retries the load, or opens LoginActivity first when the stored
        // login is no longer valid.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPreferencesUtils.shouldToLogin(MailOrderDetailActivity.this)) {
                    Intent intent = new Intent(MailOrderDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    initData();
                }
            }
        });
        hotLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly instead of opening the dialer, and the
                // platform requires the CALL_PHONE permission for it.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + "400-123-4567");
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... values) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting does not undo a payment already sent; together with removing queued
        // messages, it keeps a late result from reaching handleMessage after the screen is gone.
        if (payThread != null) {
            payThread.interrupt();//中断线程
            payThread = null;
        }
        //移除所有消息回调
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume and onPause are paired so the analytics service can measure time
        // spent on this screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
