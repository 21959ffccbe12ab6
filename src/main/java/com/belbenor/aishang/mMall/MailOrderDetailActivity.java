/*
 * Shows one mall order's details, lets the user pay for, cancel or delete it according to its
 * state, and keeps an empty view for loading and errors. Title, price and a cached image come from
 * intent extras and show at once. initData then fetches the full order with a GET, stores it in
 * maillOrder and calls updateView, which fills the fields and wires the action buttons for that
 * state. Payment opens PayActivity for a result, and a successful result reloads the order. A
 * cancel returns result 300 with the order id, and a delete just closes the screen.
 */
package com.belbenor.aishang.mMall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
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
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMall.bean.MaillOrder;
import com.belbenor.aishang.mMentalExpert.PayActivity;
import com.belbenor.aishang.old.activity.base.BaseFragmentActivity;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class MailOrderDetailActivity extends BaseFragmentActivity implements OnFragmentInteractionListener {

    @BindView(R.id.imageViewUser)
    ImageView imageViewUser;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.size)
    TextView size;
    @BindView(R.id.color)
    TextView color;
    @BindView(R.id.num)
    TextView num;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.status)
    TextView status;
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
    /**
     * The text, style and click handler of the two action buttons are set in updateView according
     * to the order state.
     */
    @BindView(R.id.orderAction1)
    TextView orderAction1;
    @BindView(R.id.orderAction2)
    TextView orderAction2;

    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    /**
     * Holds the action buttons; it is hidden entirely for paid or shipped orders, which offer no
     * action.
     */
    @BindView(R.id.actionContainer)
    RelativeLayout actionContainer;

    /**
     * Server endpoints for loading, cancelling and deleting an order. Each request is sent with
     * one of the tags below.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gmall/orderDetail";
    private String cancelUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gmall/orderCancel";
    private String deletelUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gmall/orderDel";
    private String tag = MailOrderDetailActivity.class.getSimpleName();
    private String cancelTag = "orderCancel";
    private String deleteTag = "orderDel";

    private String orderPrice;
    private String orderTitle;
    private String orderStatus;
    private String orderImg;
    private String fromWho;
    private String id;
    private String specId;
    private String quantity;
    /**
     * Set in initView when a cached bitmap was found, so that updateView does not load the image
     * again over the network.
     */
    private boolean hasImg = false;

    /**
     * Null until the first successful load. The pay, cancel and delete handlers read it, and they
     * are only attached by updateView after it is set.
     */
    private MaillOrder maillOrder;
    private View emptyView;
    private View progressBar;
    private TextView textView;
    private ImageView imageView;

    /**
     * Request code matched in onActivityResult to tell the payment screen's result apart.
     */
    private int PAY_REQUEST = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("id");
        // Order id sent to the detail endpoint and handed back to the caller when the order is
        // cancelled.
        id = getIntent().getStringExtra("id");
        orderImg = getIntent().getStringExtra("orderImg");
        // initView reads orderImg, orderTitle and orderPrice, so these extras are what fill the
        // header before the server replies.
        orderTitle = getIntent().getStringExtra("orderTitle");
        orderPrice = getIntent().getStringExtra("orderPrice");
        orderStatus = getIntent().getStringExtra("orderStatus");

        setContentView(R.layout.activity_mail_order_detail, "订单详情", this);
        setImgRightVisible(View.GONE);
    }

    @Override
    protected void initData() {
        // If no uid is stored, "0" is sent in its place; the device key goes along with every
        // request.
        String url = mainUrl +
                "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") +
                "&id=" + id +
                "&device=" + DeviceUtil.getDeviceKey(this);
        L.e("url", url);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    // A reply with no "data" field throws JSONException and ends up in the
                    // network-error state below.
                    String data = response.getString("data");
                    maillOrder = new Gson().fromJson(data, MaillOrder.class);
                    // Gson returns null for a JSON null, and that case is shown as "nothing here"
                    // (status 1) rather than as an error.
                    if (maillOrder != null) {
                        nestedScrollView.setVisibility(View.VISIBLE);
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
            public void onMyError(VolleyError error) {
                if (error.getMessage() != null) {
                    Toast.makeText(MailOrderDetailActivity.this, "" + error.getMessage(), Toast.LENGTH_LONG).show();
                    // When the message says the account is logged in elsewhere, the user goes back
                    // to ShoppingMallActivity with the activities above it cleared. The return
                    // skips the error view, since this screen is closing.
                    if (error.getMessage().equals("账号在别处登录")) {
                        Intent intent = new Intent(MailOrderDetailActivity.this, ShoppingMallActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                // Any other error, including one without a message, hides the content and shows
                // the network-error state, which can be tapped to retry.
                nestedScrollView.setVisibility(View.GONE);
                resetEmptyViewStatus(2);
            }
        });
    }

    /**
     * Needs maillOrder to be non-null. The order id in the header is the intent extra, while the
     * fields set here come from the server.
     */
    private void updateView() {
        size.setText("尺码：" + maillOrder.getSpec_name());
        color.setText("颜色：" + maillOrder.getSpec());
        num.setText("数量：X" + maillOrder.getQuantity());
        time.setText("下单时间：" + maillOrder.getRtime());
        // The 0–4 span covers the four characters of the label "收货人：", so only the label is styled
        // black. The next line uses 5 for the five-character "收货电话：".
        name.setText(StringUtils.getRichColorText(Color.BLACK, 0, 4, "收货人：" + maillOrder.getUname()));
        phone.setText(StringUtils.getRichColorText(Color.BLACK, 0, 5, "收货电话：" + maillOrder.getTel()));
        address.setText(maillOrder.getAddress());
        order.setText("订单编号：" + maillOrder.getOnumber());

        String hotline = "客服热线：400-000-0000";
        // The span starts at 5, just past the five-character label "客服热线：", so only the number
        // gets the accent color.
        hotLine.setText(StringUtils.getRichColorText(Color.parseColor("#43d7fb"), 5, hotline.length(), hotline));

        // Loads the image at 100dp square with both caches off, so each load fetches a fresh copy;
        // the default image is shown on failure.
        if (!hasImg) {
            Glide.with(this)
                    .load(maillOrder.getPic())
                    .override(DeviceUtil.dp2px(this, 100), DeviceUtil.dp2px(this, 100))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.ic_default_img)
                    .skipMemoryCache(true)
                    .into(imageViewUser);
        }

        // A null state leaves the status text and buttons as they were inflated.
        if (maillOrder.getState() != null) {
            // States "0", "1" and "2" are orders still in progress. Any other non-null value is
            // treated as completed.
            if (maillOrder.getState().equals("0") || maillOrder.getState().equals("1") || maillOrder.getState().equals("2")) {
                // Unpaid (state "0"): button 1 pays and button 2 cancels.
                if (maillOrder.getState().equals("0")) {
                    status.setText("待付款");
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
                    status.setText("已付款待发货");
                    // Paid or shipped orders have no action, so both buttons and their container
                    // are hidden.
                    orderAction2.setVisibility(View.GONE);
                    orderAction1.setVisibility(View.GONE);
                    actionContainer.setVisibility(View.GONE);
                } else if (maillOrder.getState().equals("2")) {
                    status.setText("已发货待完成");
                    orderAction2.setVisibility(View.GONE);
                    orderAction1.setVisibility(View.GONE);
                    actionContainer.setVisibility(View.GONE);
                }

                // Status styling shared by all three in-progress states, applied after the branch
                // above has run.
                status.setTextColor(getResources().getColor(R.color.colorAccent));
                status.setBackgroundResource(R.drawable.shape_mail_brn);

                orderAction2.setTextColor(getResources().getColor(R.color.colorAccent));
                orderAction2.setBackgroundResource(R.drawable.shape_mail_brn);

            } else {
                // A completed order shows a gray status and keeps only button 1, which now deletes
                // the order.
                status.setText("已完成");
                status.setTextColor(getResources().getColor(R.color.btnOuterGrayColor));
                status.setBackgroundResource(R.drawable.shape_main_btn_gray);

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

    /**
     * 删除订单
     */
    private void deleteOrder() {
        // If a login is needed, the user is sent to LoginActivity and nothing is posted. The user
        // has to tap again after logging in.
        if (SharedPreferencesUtils.shouldToLogin(MailOrderDetailActivity.this)) {
            Intent intent = new Intent(MailOrderDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            // The POST carries uid, device key, order id and the stored password, with "0" for any
            // value that is missing.
            Map<String, String> param = new HashMap<>(4);
            param.put("uid", (String) SharedPreferencesUtils.getParam(this,"uid", "0"));
            param.put("device", DeviceUtil.getDeviceKey(this));
            param.put("id", maillOrder.getId());
            param.put("pass", (String)SharedPreferencesUtils.getParam(this,"upassword", "0"));
            VolleyUtil.requestPost(this, deletelUrl, deleteTag, new JavaBeanListener<String>() {
                @Override
                public void onResponse(String response) {
                    // The server's reply text is toasted, then the screen closes without setting a
                    // result. On error only a toast is shown and the screen stays open.
                    Toast.makeText(MailOrderDetailActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MailOrderDetailActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }, param);
        }
    }

    /**
     * 取消订单
     */
    private void cancleOrder() {
        // Same login check and the same four parameters as deleteOrder, but posted to the cancel
        // endpoint.
        if (SharedPreferencesUtils.shouldToLogin(MailOrderDetailActivity.this)) {
            Intent intent = new Intent(MailOrderDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            Map<String, String> param = new HashMap<>(4);
            param.put("uid", (String) SharedPreferencesUtils.getParam(this,"uid", "0"));
            param.put("device", DeviceUtil.getDeviceKey(this));
            param.put("id", maillOrder.getId());
            param.put("pass", (String)SharedPreferencesUtils.getParam(this,"upassword", "0"));
            VolleyUtil.requestPost(this, cancelUrl, cancelTag, new JavaBeanListener<String>() {
                @Override
                public void onResponse(String response) {
                    Toast.makeText(MailOrderDetailActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                    // On success, result code 300 with the order id tells the calling list which
                    // order was cancelled, before the screen closes.
                    Intent intent = new Intent(MailOrderDetailActivity.this, MailOrderListActivity.class);
                    intent.putExtra("id", id);
                    setResult(300, intent);
                    finish();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MailOrderDetailActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }, param);
        }
    }

    private void payToZhiFuBao() {
        // The network is checked first, then login, and only then is the payment screen opened.
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            if (SharedPreferencesUtils.shouldToLogin(MailOrderDetailActivity.this)) {
                Intent intent = new Intent(MailOrderDetailActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                // The total is quantity times unit price, rounded to cents. For example, quantity
                // "3" and price "19.99" give 59.97 × 100 = 5997, rounded to 5997, then divided by
                // 100.0 to give 59.97. The division is in float because the rounded int is cast
                // first.
                float num = (float) Math.round(Float.valueOf(maillOrder.getQuantity()) * Float.valueOf(maillOrder.getZ_price()) * 100) / 100;

                // PayActivity receives the order name, the rounded amount, the order number and
                // the two payment notify endpoints.
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("fromWho", "DietDetailActivity");
                intent.putExtra("orderName", maillOrder.getName());
                intent.putExtra("orderAmount", "" + String.valueOf(num));//此处为支付的金额
                intent.putExtra("orderNum", maillOrder.getOnumber());
                intent.putExtra("type", "0");
                intent.putExtra("notifyZhiFuBaoUrl", VolleyUtil.BASE_URL + "/index.php/Home/GmallNotifyURL");
                intent.putExtra("notifyWeiXinUrl", VolleyUtil.BASE_URL + "/index.php/Home/Wechartmall/appPay");
                // Started for a result so that onActivityResult can reload the order once payment
                // is done.
                startActivityForResult(intent, PAY_REQUEST);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAY_REQUEST && resultCode == RESULT_OK) {
            // Only a result with RESULT_OK and code "0" reloads the order, which then shows its
            // new state. Any other result leaves the screen unchanged.
            if (data.getStringExtra("code").equals("0")) {
                initData();
            }
        }
    }

    @Override
    protected void initView() {
        // Uses the bitmap kept in BigImgMap under the orderImg key, when one exists, so the image
        // appears without a download.
        if (orderImg != null && BigImgMap.containKey(orderImg)) {
            Bitmap bitmap = BigImgMap.getImg(orderImg);
            if (bitmap != null) {
                hasImg = true;
                imageViewUser.setImageBitmap(bitmap);
            }
        }

        title.setText(orderTitle);
        price.setText("￥" + orderPrice);

        // emptyView must be assigned here before resetEmptyViewStatus or the load callbacks use
        // it. It starts in the loading state until the server replies.
        emptyView = findViewById(R.id.emptyView);
        resetEmptyViewStatus(0);
    }

    /**
     * Status 0 means loading, 1 means nothing found and 2 means network error. Any other value
     * only makes the empty view visible.
     */
    private void resetEmptyViewStatus(int emptyStatus) {
        emptyView.setVisibility(View.VISIBLE);
        // The child views are found by tag once and then cached in fields, so repeated calls skip
        // the lookup.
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
        // Tapping the empty view retries the load, or sends the user to log in first if a login is
        // needed.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
                // ACTION_CALL places the call directly instead of opening the dialer, and on
                // Android this needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + "400-000-0000");
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    /**
     * Left empty, so any request made through this listener does nothing here.
     */
    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... params) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are reported in pairs, on resume and on pause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
