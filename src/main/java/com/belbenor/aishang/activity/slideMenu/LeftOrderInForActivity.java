/*
 * Shows the details of one order. onCreate binds the views, sends a GET for the order whose id
 * came in the "oid" intent extra, and then sets up the title bar. The success callback turns the
 * response's "data" object into a UserOrderInfoList and a UserOrderInfoVenue with Gson and copies
 * their fields into the text views. It attaches the phone icon's listener only once parsing has
 * succeeded, so that listener can dial the venue's phone number held in the final venue bean.
 */
package com.belbenor.aishang.activity.slideMenu;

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
import com.belbenor.aishang.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.bean.old.UserOrderInfoList;
import com.belbenor.aishang.bean.old.UserOrderInfoVenue;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页面
 */
public class LeftOrderInForActivity extends BaseNoStateBarActivity {
    private TextView mTitle;//标题
    private ImageButton mTitleBack;//back键
    private ImageView OrderImg;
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
    private TextView OrderInFoUseTime;
    private ImageView PhoneOrder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leftorderinfor);
        // initView must run before initData and setWri, because both use the view fields and a
        // field that is still unassigned would throw a NullPointerException.
        initView();
        initData();
        setWri();
    }

    /**
     * Shows the title text and the back button; the back button just finishes this activity and
     * needs no further cleanup.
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
        PhoneOrder = (ImageView)findViewById(R.id.phone_order);
    }

    private void initData() {
        Intent intent = getIntent();
        String oid = intent.getStringExtra("oid");
        // When no user is stored, the default "0" is used, so the request still goes out with
        // uid=0 rather than being skipped.
        String uid = (String) SharedPreferencesUtils.getParam(getApplication(), "uid", "0");

        // The query is built by plain concatenation. If the "oid" extra is missing, oid is null
        // and Java writes it as the text "null" in the URL.
        String url = "http://203.0.113.10/zbhq/Home/Order/orderDet/?uid=" + uid + "&oid=" + oid +
                "&lat=39.9431244448&lng=116.3253192814&device=" + DeviceUtil.getDeviceKey(this);

        VolleyRequestUtils.RequestGet(url, "1", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                Log.i("aa", result.toString());
                try {
                    // "list" is an object inside "data". getString returns its JSON text, which
                    // Gson then parses a second time into the bean.
                    String a = result.getJSONObject("data").getString("list");

                    final UserOrderInfoList orderlist = new Gson().fromJson(a, UserOrderInfoList.class);
                    // ImageLoader fetches the image and fills OrderImg later, so the text views
                    // below are filled without waiting for it.
                    ImageLoader.getInstance().displayImage(orderlist.getImg(), OrderImg);
                    OrderInFoName.setText(orderlist.getVname());
                    OrderInFoCName.setText(orderlist.getCname());
                    // make_cost fills the single-price view and amount fills the total-price view.
                    OrderInFoPrice.setText(orderlist.getMake_cost());
                    OrderInFoPriceAll.setText(orderlist.getAmount());
                    OrderInFoRTime.setText(orderlist.getRtime());
                    OrderInFoNumber.setText(orderlist.getOnumber());
                    OrderInFoPhone.setText(orderlist.getPhone());
                    // The venue object is read the same way as "list": its JSON text is taken from
                    // "data" and parsed into a bean.
                    String v = result.getJSONObject("data").getString("venue");
                    final UserOrderInfoVenue ordervenue = new Gson().fromJson(v, UserOrderInfoVenue.class);
                    OrderInFoNames.setText(ordervenue.getName());
                    OrderInFoAddress.setText(ordervenue.getAddr());
                    // counts and used_time are read straight from "data" as strings. A missing key
                    // throws and jumps to the catch, leaving the views after it empty.
                    String counts =result.getJSONObject("data").getString("counts");
                    OrderInFoCounts.setText(counts);
                    String usetime = result.getJSONObject("data").getString("used_time");
                    OrderInFoUseTime.setText(usetime);

                    // The listener is set only here, so until a response has parsed far enough the
                    // phone icon does nothing when tapped.
                    PhoneOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which on Android needs the CALL_PHONE permission.
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + ordervenue.getVphone()));
                            startActivity(intent);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }
}
