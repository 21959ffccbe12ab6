/*
 * Shows one class appointment order, fetched by its intent id, and lets the user pay for it or
 * file a complaint. A DetailPresenter loads the order on every onStart and passes the parsed
 * ClassAppointDetailBean to onSuccess, which fills the views and keeps the bean in result for the
 * pay button. Paying starts PayActivity for a result, and a success code triggers another load so
 * the paid state appears. Until a load succeeds, emptyView covers the content with a loading
 * message and acts as a retry or login button.
 */
package com.belbenor.aishang.mClassOrder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.common.baseMVP.view.DetailView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mAppointVenueCoach.view.impl.MakeComplaintActivity;
import com.belbenor.aishang.mClassOrder.bean.littleclass.ClassAppointDetailBean;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMentalExpert.PayActivity;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.network.VolleyUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class ClassAppointDetailActivity extends BaseActivity implements DetailView<ClassAppointDetailBean> {

    @BindView(R.id.classTitle)
    TextView classTitle;
    @BindView(R.id.classTimeContent)
    TextView classTimeContent;
    @BindView(R.id.classPlaceContent)
    TextView classPlaceContent;
    @BindView(R.id.classPeriodContent)
    TextView classPeriodContent;
    @BindView(R.id.classNumberContent)
    TextView classNumberContent;

    @BindView(R.id.orderNumberContent)
    TextView orderNumberContent;
    @BindView(R.id.orderPrice)
    TextView orderPrice;
    @BindView(R.id.orderPriceContent)
    TextView orderPriceContent;
    @BindView(R.id.orderPay)
    TextView orderPay;
    @BindView(R.id.orderPayContent)
    TextView orderPayContent;
    @BindView(R.id.actionAppoint)
    TextView actionAppoint;
    @BindView(R.id.classNumber)
    TextView classNumber;
    @BindView(R.id.classPeriod)
    TextView classPeriod;
    @BindView(R.id.line2)
    View line2;
    /**
     * Created in initView during onCreate, before onStart makes the first load.
     */
    private DetailPresenter<ClassAppointDetailBean> detailPresenter;
    /**
     * Overlay shown above the detail content until onSuccess hides it; resetEmptyViewStatus finds
     * its children by tag.
     */
    private View emptyView;


    private View progressBar;
    private TextView textView;
    private ImageView imageView;
    private String id;
    private String type;
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Video/orderDetail";
    private int PAY_REQUEST = 100;
    /**
     * Last order loaded successfully, null until onSuccess runs; the pay button and doPay both do
     * nothing while it is null.
     */
    private ClassAppointDetailBean result;
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_appoint_detail, "预约详情");
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        state = getIntent().getStringExtra("state");
        // Intent values set the button before any data arrives: type "1" hides the button and the
        // period row, and state "0" shows an active pay button. onSuccess later resets both from
        // the fetched order.
        if (TextUtils.equals(type, "1")) {
            actionAppoint.setVisibility(View.GONE);
            classPeriodContent.setVisibility(View.GONE);
            classPeriod.setVisibility(View.GONE);
        }else{
            if (TextUtils.equals(state,"0")) {
                actionAppoint.setText("付款");
                actionAppoint.setBackgroundColor(Color.parseColor("#5ACAEF"));
                actionAppoint.setClickable(true);
            }
        }
        initView();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refreshes the order each time the screen becomes
        // visible again, for example after the complaint screen closes.
        initData();
    }

    private void initView() {
        detailPresenter = new DetailPresenter<>(this);
        emptyView = findViewById(R.id.emptyView);
        // Status 0 shows the spinner and loading text until the first response.
        resetEmptyViewStatus(0);
        // Header name and avatar are prefilled from stored preferences; onSuccess replaces the
        // name with the order's user name.
        name.setText((String) SharedPreferencesUtils.getParam(this, "uname", "请登录"));
        Glide.with(this).load((String) SharedPreferencesUtils.getParam(this, "uimg", "")).diskCacheStrategy(DiskCacheStrategy.NONE).into(userImg);
    }

    private void initEvent() {
        complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ClassAppointDetailActivity.this, MakeComplaintActivity.class);
                i.putExtra("id", id);
                // State "1" makes the complaint screen preload any earlier complaint text for this
                // order.
                i.putExtra("state", "1");
                startActivity(i);
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录情况下
                if (SharedPreferencesUtils.shouldToLogin(ClassAppointDetailActivity.this)) {
                    // Tapping the overlay sends a logged-out user to login; otherwise it retries
                    // the load.
                    Intent intent = new Intent(ClassAppointDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    initData();
                }
            }
        });
        actionAppoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.shouldToLogin(ClassAppointDetailActivity.this)) {
                    Intent intent = new Intent(ClassAppointDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Payment needs a loaded order whose detail state is still "0"; the button
                    // label alone is not enough, because it is set from the intent before data
                    // arrives.
                    if(result != null && TextUtils.equals(result.getDetail().getState(),"0")){
                        doPay();
                    }
                }
            }
        });

        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.shouldToLogin(ClassAppointDetailActivity.this)) {
                    Intent intent = new Intent(ClassAppointDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ClassAppointDetailActivity.this, UserInfoActivity.class);
                    // Opens the profile of the logged-in user, taken from the stored uid, not the
                    // order's user.
                    intent.putExtra("id", (String) SharedPreferencesUtils.getParam(ClassAppointDetailActivity.this, "uid", "0"));
                    startActivity(intent);
                }
            }
        });
        hotlinell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01055501234"));
                startActivity(callIntent);

            }
        });
    }

    private void initData() {
        // Credentials and the order id go as GET query parameters; "groupClass" is the tag handed
        // to the presenter together with the class the reply is parsed into.
        String myurl = mainUrl + "?uid=" + (String) SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this) + "&pass=" + (String) SharedPreferencesUtils.getParam(this, "upassword", "0") + "&id=" + id;
        detailPresenter.loadDetail(myurl, "groupClass", ClassAppointDetailBean.class);
    }

    private void doPay() {
        if (result != null) {
            double orderAmount = Double.valueOf(result.getGroup().getPrice()) * Integer.valueOf(result.getGroup().getSale());
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("fromWho", "ClassAppointDetailActivity");
            intent.putExtra("orderName", result.getGroup().getName());
            // The charged amount is the stored amount on the order detail.
            intent.putExtra("orderAmount", result.getDetail().getAmount());
            intent.putExtra("orderNum", result.getDetail().getOnumber());
            intent.putExtra("type", "0");
            intent.putExtra("notifyZhiFuBaoUrl", VolleyUtil.BASE_URL + "/index.php/Home/GroupNotifyURL");
            intent.putExtra("notifyWeiXinUrl", VolleyUtil.BASE_URL + "/index.php/Home/Wechartgroup/appPay");
            // Tagged with PAY_REQUEST so that onActivityResult can recognise this result.
            startActivityForResult(intent, PAY_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply is inspected, so a cancelled payment screen changes nothing. Code
        // "0" reloads the order so the button turns into the paid label; any other code shows a
        // failure toast.
        if (requestCode == PAY_REQUEST) {
            if (resultCode == RESULT_OK) {
                String respCode = data.getStringExtra("code");
                if (respCode.equals("0")) {
                    initData();
                } else {
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @BindView(R.id.hotline)
    TextView hotline;
    @BindView(R.id.hotlinell)
    LinearLayout hotlinell;
    @BindView(R.id.complaint)
    TextView complaint;
    @BindView(R.id.userImg)
    CircleImageView userImg;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.time)
    TextView time;

    @Override
    public void onSuccess(ClassAppointDetailBean result) {
        // Stored so that later pay clicks act on this order.
        this.result = result;
        emptyView.setVisibility(View.GONE);
        Log.e("ClassAppointDetail", result.toString());
        Glide.with(this).load((String) SharedPreferencesUtils.getParam(this, "uimg", "")).diskCacheStrategy(DiskCacheStrategy.NONE).into(userImg);
        time.setText("下单时间：" + result.getDetail().getRtime());
        name.setText(result.getUser().getName());
        // Complaints are offered for every order except an unpaid type "0" order. Type "0" with
        // state "0" hides the link, while type "0" with state "1", or any type "1" order, shows
        // it.
        if(TextUtils.equals(result.getOrder().getType(),"0")&&TextUtils.equals(result.getDetail().getState(),"0")){
            complaint.setVisibility(View.GONE);
        }else{
            complaint.setVisibility(View.VISIBLE);
        }
        classTitle.setText(result.getGroup().getName());
        classTimeContent.setText(result.getGroup().getCtime());
        classPlaceContent.setText(result.getGroup().getAddress());
        // Only type "0" orders show the period row; for example, a group num of 12 is shown as
        // "12课时". The other branch also clears the text so the view keeps nothing from an earlier
        // load.
        if (TextUtils.equals(result.getOrder().getType(), "0")) {
            classPeriod.setVisibility(View.VISIBLE);
            classPeriodContent.setVisibility(View.VISIBLE);
            classPeriodContent.setText(result.getGroup().getNum() + "课时");
        } else {
            classPeriod.setVisibility(View.GONE);
            classPeriodContent.setText("");
            classPeriodContent.setVisibility(View.GONE);
        }

        classNumberContent.setText(result.getGroup().getTel());

        orderNumberContent.setText(result.getDetail().getOnumber());
        // Group stype "1" shows the list price row, its divider and a discount icon beside the
        // paid label; any other value hides all three.
        if (TextUtils.equals(result.getGroup().getStype(), "1")) {
            orderPrice.setVisibility(View.VISIBLE);
            orderPriceContent.setVisibility(View.VISIBLE);
            orderPriceContent.setText("￥"+result.getGroup().getPrice());
            line2.setVisibility(View.VISIBLE);
            Drawable img = getResources().getDrawable(R.drawable.ic_discount);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first or the icon would not appear.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            orderPay.setCompoundDrawables(null, null, img, null);
        } else {
            orderPrice.setVisibility(View.GONE);
            orderPriceContent.setText("￥");
            orderPriceContent.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            orderPay.setCompoundDrawables(null, null, null, null);
        }
        // Type "0" shows the amount, so amount "99" becomes "￥99"; other types show two em dashes
        // in place of a price.
        if(TextUtils.equals(result.getOrder().getType(),"0")){
            orderPayContent.setText("￥"+result.getDetail().getAmount());
        }else{
            orderPayContent.setText("\u2014\u2014");
        }



        // Type "1" orders have no pay button. For other types, detail state "1" gives a grey,
        // unclickable paid label, and any other state gives a clickable pay button.
        if(TextUtils.equals(result.getOrder().getType(),"1")){
            actionAppoint.setVisibility(View.GONE);
        }else{
            if(TextUtils.equals(result.getDetail().getState(),"1")){
                actionAppoint.setVisibility(View.VISIBLE);
                actionAppoint.setBackgroundColor(Color.parseColor("#A6A6A6"));
                actionAppoint.setText("已付款");
                actionAppoint.setClickable(false);
            }else{
                actionAppoint.setVisibility(View.VISIBLE);
                actionAppoint.setBackgroundColor(Color.parseColor("#5ACAFF"));
                actionAppoint.setText("付款");
                actionAppoint.setClickable(true);
            }
        }


    }

    @Override
    public void onError(String message) {
        // Failures only show a toast; the overlay stays as it was, so the user can tap it to
        // retry.
        Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
    }


    /**
     * Status 0 shows the spinner and loading text, 1 the empty image and text, and 2 the image
     * with an error text; any other value leaves the children unchanged.
     */
    private void resetEmptyViewStatus(int emptyStatus) {
        // Children are found by tag once and cached in the fields for later calls.
        if (progressBar == null) {
            progressBar = emptyView.findViewWithTag("progressBar");
        }
        if (textView == null) {
            textView = (TextView) emptyView.findViewWithTag("textView");
        }
        if (imageView == null) {
            imageView = (ImageView) emptyView.findViewWithTag("imageView");
        }

        switch (emptyStatus) {
            case 0:
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("正在加载中...");
                imageView.setVisibility(View.GONE);
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("什么也没有...");
                break;
            case 2:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("异常...");
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
