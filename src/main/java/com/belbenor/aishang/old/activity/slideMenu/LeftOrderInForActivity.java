/*
 * Shows the details of one order. onCreate binds the views, then initData sends a GET for the
 * order id passed in the "oid" extra and the stored uid. setWri sets up the title bar. The success
 * callback reads the response's "data" object: "list" and "venue" are parsed into beans with Gson,
 * and "counts" and "used_time" are read as plain strings. All of these fill the text views. The
 * dial button only gets a listener once a response has been parsed, so until then tapping it does
 * nothing.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.bean.old.UserOrderInfoList;
import com.belbenor.aishang.old.bean.old.UserOrderInfoVenue;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 左侧订单详情
 */
public class LeftOrderInForActivity extends BaseNoStateBarActivity {
    private ImageView OrderImg;
    /**
     * Gets its click listener only inside the success callback, after the venue bean exists.
     */
    private ImageView PhoneOrder;
    private TextView OrderInFoName;
    private TextView OrderInFoCName;
    private TextView OrderInFoPrice;
    private TextView OrderInFoPriceAll;
    private TextView OrderInFoRTime;
    private TextView OrderInFoNumber;
    private TextView OrderInFoPhone;
    private TextView OrderInFoNames;
    private TextView OrderInFoAddress;
    private TextView OrderInFoCounts;
    private TextView mTitle;
    private ImageButton mTitleBack;
    private TextView OrderInFoUseTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leftorderinfor);
        // initView must run before initData and setWri, because both dereference the view fields
        // it assigns.
        initView();
        initData();
        setWri();
    }

    /**
     * Sets the title text and makes the back button visible; the back button closes this screen.
     */
    public void setWri() {
        mTitle.setText("订单详情");
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title_title);
        mTitleBack = (ImageButton) findViewById(R.id.title_back);
        OrderImg = (ImageView) findViewById(R.id.order_img_in);
        OrderInFoName = (TextView) findViewById(R.id.order_aishang_name);
        OrderInFoCName = (TextView) findViewById(R.id.order_teacher_name_in);
        OrderInFoPrice = (TextView) findViewById(R.id.order_price_in);
        OrderInFoRTime = (TextView) findViewById(R.id.order_rtime);
        OrderInFoNumber = (TextView) findViewById(R.id.order_no_text);
        OrderInFoPhone = (TextView) findViewById(R.id.order_phone);
        OrderInFoNames = (TextView) findViewById(R.id.order_aishang_names);
        OrderInFoAddress = (TextView) findViewById(R.id.order_address);
        OrderInFoCounts = (TextView) findViewById(R.id.order_number);
        OrderInFoPriceAll = (TextView) findViewById(R.id.order_allprice);
        OrderInFoUseTime = (TextView) findViewById(R.id.order_use_time);
        PhoneOrder = (ImageView) findViewById(R.id.phone_order);
    }

    private void initData() {
        // If the extra is absent, oid is null and is concatenated into the query as the text
        // "null".
        String oid = getIntent().getStringExtra("oid");
        // Falls back to "0" when no uid is stored; the cast assumes the stored value is a String.
        String uid = (String) SharedPreferencesUtils.getParam(getApplication(), "uid", "0");
        String url = "http://203.0.113.10/zbhq/Home/Order/orderDet/?uid=" + uid + "&oid=" + oid + "&lat=39.9431244448&lng=116.3253192814&device=" + DeviceUtil.getDeviceKey(this);
        VolleyRequestUtils.RequestGet(url, "1", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                Log.i("aa", response.toString());
                try {
                    // "list" is read as a string and parsed again by Gson; if "data" or "list" is
                    // missing, a JSONException jumps to the catch and every view after this point
                    // stays at its layout default.
                    String listJson = response.getJSONObject("data").getString("list");
                    Gson gson1 = new Gson();
                    final UserOrderInfoList orderlist = gson1.fromJson(listJson, UserOrderInfoList.class);
                    // The image loads asynchronously into OrderImg, so text fields may appear
                    // before the picture.
                    ImageLoader.getInstance().displayImage(orderlist.getImg(), OrderImg);

                    OrderInFoName.setText(orderlist.getVname());
                    OrderInFoCName.setText(orderlist.getCname());
                    OrderInFoPrice.setText(orderlist.getMake_cost());
                    OrderInFoPriceAll.setText(orderlist.getAmount());
                    OrderInFoRTime.setText(orderlist.getRtime());
                    OrderInFoNumber.setText(orderlist.getOnumber());
                    OrderInFoPhone.setText(orderlist.getPhone());

                    // Parsed after the list fields are set, so a failure here leaves the order
                    // fields filled but the venue, count and time fields empty.
                    String venueJson = response.getJSONObject("data").getString("venue");
                    Gson gson2 = new Gson();
                    final UserOrderInfoVenue ordervenue = gson2.fromJson(venueJson, UserOrderInfoVenue.class);

                    OrderInFoNames.setText(ordervenue.getName());
                    OrderInFoAddress.setText(ordervenue.getAddr());

                    // getString also returns numeric JSON values as text, so a numeric count still
                    // displays.
                    String counts = response.getJSONObject("data").getString("counts");
                    OrderInFoCounts.setText(counts);

                    String usetime = response.getJSONObject("data").getString("used_time");
                    OrderInFoUseTime.setText(usetime);

                    // The listener captures this response's ordervenue, so the number dialled is
                    // the venue phone from the latest successful load.
                    PhoneOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL places the call directly rather than opening the dialer,
                            // which on Android requires the CALL_PHONE permission.
                            Intent intent = new Intent();
                            //指定intent的action
                            intent.setAction(Intent.ACTION_CALL);
                            //设置intent的data
                            intent.setData(Uri.parse("tel:" + ordervenue.getVphone()));
                            startActivity(intent);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors are ignored, so the screen keeps its layout placeholders.
            @Override
            public void onMyError(VolleyError error) {

            }
        });

    }

}
