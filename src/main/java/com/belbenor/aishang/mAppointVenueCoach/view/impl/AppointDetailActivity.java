/*
 * Shows one appointment order and lets the user edit it, pay for it or complain about it. onCreate
 * reads the order id and type_id from the intent, sets up the views for a venue order (type_id
 * "0") or a coach order, wires the click handlers, then requests the detail through
 * DetailPresenter, which answers in onSuccess(AppointDetail). For venue orders, the
 * server-supplied type in payType drives the action button. Edits and pre-payment checks go
 * through ResultPresenter and come back as strings in onSuccess(String), and the pay screen
 * reports back through onActivityResult. Both presenters are released in onDestroy.
 */
package com.belbenor.aishang.mAppointVenueCoach.view.impl;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mAppointVenueCoach.model.entity.AppointDetail;
import com.belbenor.aishang.mAppointVenueCoach.presenter.impl.DetailPresenter;
import com.belbenor.aishang.mAppointVenueCoach.presenter.impl.ResultPresenter;
import com.belbenor.aishang.mAppointVenueCoach.view.DetailView;
import com.belbenor.aishang.mAppointVenueCoach.view.ResultView;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMentalExpert.PayActivity;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.fragment.AppointDataFragment;
import com.belbenor.aishang.old.fragment.AppointTimeFragment;
import com.belbenor.aishang.old.network.VolleyUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class AppointDetailActivity extends BaseActivity implements DetailView, ResultView {
    @BindView(R.id.headerReport)
    ImageView headerReport;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.complaint)
    TextView complaint;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.appointName)
    TextView appointName;
    @BindView(R.id.appointType)
    TextView appointType;
    @BindView(R.id.appointData)
    TextView appointData;
    @BindView(R.id.appointTime)
    TextView appointTime;
    @BindView(R.id.orderNum)
    TextView orderNum;
    @BindView(R.id.pay)
    TextView pay;
    @BindView(R.id.userImg)
    CircleImageView userImg;
    @BindView(R.id.appointPhone)
    TextView appointPhone;
    @BindView(R.id.appointPhoneInfo)
    TextView appointPhoneInfo;
    @BindView(R.id.actionAppoint)
    TextView actionAppoint;
    @BindView(R.id.appointTimeEdit)
    EditText appointTimeEdit;
    /**
     * emptyView is found by id in initView; progressBar, textView and imageView are its children,
     * looked up by tag and cached on first use in resetEmptyViewStatus.
     */
    private View emptyView, progressBar;
    private TextView textView;
    private ImageView imageView;
    private DetailPresenter presenter;
    private AppointDataFragment appointDataFragment;
    /**
     * Order id and kind from the launching intent; type_id "0" gives the venue label and controls,
     * and any other value is treated as a coach order.
     */
    private String id;
    private String type_id;
    /**
     * Order state copied from the last loaded detail and forwarded to the complaint screen.
     */
    private String state;
    /**
     * Endpoints for loading the detail, submitting an edited time, and checking an order before
     * payment.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/orderDetail";
    private String editOrderUrl = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/editVtime";
    private String verifyOrderUrl = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/isapp";
    private ObjectAnimator rotation;
    private ResultPresenter resultPresenter;
    /**
     * resultDate holds the date as year-month-day with the month made 1-based, resultTime holds
     * the time typed in edit mode, and resultDateInfo holds the picker's own string, which is
     * handed back when the picker is reopened.
     */
    private String resultDate;
    private String resultTime;
    private String resultDateInfo;
    /**
     * Last loaded detail, null until the first load succeeds; onError uses it to decide whether to
     * show the failure placeholder, and doPay skips payment while it is null.
     */
    private AppointDetail result;
    private int PAY_REQUEST = 100;//请求码
    /**
     * The click handler only tests for STATE_INIT; in an editable order, any other value makes the
     * next tap submit.
     */
    private int actionState=1;//用于下面按钮的编辑或者提交
    private static final int STATE_INIT=1;//action按钮的正常显示
    private static final int STATE_EDIT=2;//action按钮的编辑时
    private static final int STATE_PAY=3;//action按钮的付款时
    /**
     * Starts at "2", which matches neither the edit branch nor the pay branch, so the action
     * button does nothing until a loaded detail supplies a type.
     */
    private String payType="2";//订单类型，0可编辑，1可付款
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apoint_detail,"预约详情");
        ButterKnife.bind(this);
        // type_id must be present in the intent, because initView, initEvent's handlers and
        // onSuccess all call equals on it.
        id = getIntent().getStringExtra("id");
        type_id = getIntent().getStringExtra("type_id");
        // initView creates the presenters and the date picker fragment that initEvent and initData
        // use, so it must run first.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        emptyView = findViewById(R.id.emptyView);
        // Shows the loading state until the detail request answers.
        resetEmptyViewStatus(0);
        // The user name and avatar come from saved preferences, not from the order; the avatar
        // skips the disk cache.
        name.setText((String) SharedPreferencesUtils.getParam(AppointDetailActivity.this,"uname","请登录"));
        Glide.with(AppointDetailActivity.this).load((String) SharedPreferencesUtils.getParam(AppointDetailActivity.this,"uimg",""))
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(userImg);
        appointDataFragment = new AppointDataFragment();
        presenter = new DetailPresenter(this);
        resultPresenter = new ResultPresenter(this);
        // Only venue orders get the refresh icon and the phone rows; coach orders hide the phone
        // rows and leave the header icon as the layout sets it.
        if (type_id.equals("0")) {
            appointType.setText("场馆");
            headerReport.setImageDrawable(getResources().getDrawable(R.drawable.ic_refresh));
            headerReport.setVisibility(View.VISIBLE);
            appointPhone.setVisibility(View.VISIBLE);
            appointPhoneInfo.setVisibility(View.VISIBLE);
        } else {
            appointType.setText("教练");
            appointPhone.setVisibility(View.GONE);
            appointPhoneInfo.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AppointDetailActivity.this, MakeComplaintActivity.class);
                i.putExtra("id", id);
                // A state that has not been loaded yet is sent as "0", so the complaint screen
                // always receives a value.
                if (state == null || state.equals("")) {
                    state = "0";
                }
                i.putExtra("state", state);
                startActivity(i);
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the placeholder retries the load, or opens login first when the saved
                // session requires it.
                if (SharedPreferencesUtils.shouldToLogin(AppointDetailActivity.this)) {
                    Intent intent = new Intent(AppointDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    initData();
                }
            }
        });
        actionAppoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.shouldToLogin(AppointDetailActivity.this)) {
                    Intent intent = new Intent(AppointDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Only venue orders react here; for coach orders, onSuccess never makes the
                    // button visible.
                    if (type_id.equals("0")) {
                        if (payType.equals("0")){//待付款时，可以选择编辑
                            // The first tap swaps the time label for an editable field and makes
                            // the date tappable; the next tap submits.
                            if (actionState==STATE_INIT){
                                //进入编辑模式
                                actionState=STATE_EDIT;
                                actionAppoint.setText("提交");
                                appointData.setBackgroundResource(R.color.transpantColor);
                                actionAppoint.setBackgroundResource(R.color.colorAccent);
                                appointTimeEdit.setVisibility(View.VISIBLE);
                                appointTime.setVisibility(View.GONE);
                                resultTime = "";
                            }else{
                                //提交
                                resultTime = appointTimeEdit.getText().toString();
                                // The submission sends the stored credentials with the typed time
                                // and the current resultDate, which is the loaded date unless the
                                // picker changed it; the reply is handled in onSuccess(String).
                                Map<String, String> map = new HashMap<>();
                                map.put("uid", (String) SharedPreferencesUtils.getParam(AppointDetailActivity.this, "uid", "0"));
                                map.put("device", DeviceUtil.getDeviceKey(AppointDetailActivity.this));
                                map.put("pass", (String) SharedPreferencesUtils.getParam(AppointDetailActivity.this, "upassword", "0"));
                                map.put("id", id);
                                map.put("ctime", resultTime);
                                map.put("cdate", resultDate);
                                resultPresenter.loadSentResult(editOrderUrl, "editOrderUrl", map);
                            }
                        }else if (payType.equals("1")){//点击时进行完成后的支付操作
                            // A payable order is checked with the server first; payment itself
                            // starts only from onSuccess(String).
                            verifyPay();
                        }
                    }
                }
            }
        });
        appointDataFragment.setOnSendResult(new AppointDataFragment.OnSendResult() {
            @Override
            public void sendResult(int resultYear, int resultMonth, int resultDay,String result) {
                // Picker results are used only while a venue order is editable. Month index 4 is
                // written as 5, and no field is zero-padded.
                if (type_id.equals("0") &&payType.equals("0")){
                    resultDateInfo=result;
                    appointData.setText(resultYear + "-" + (resultMonth + 1) + "-" + resultDay);
                    resultDate = resultYear + "-" + (resultMonth + 1) + "-" + resultDay;
                    appointData.setText(resultDate);
                }
            }
        });
        appointData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker opens only in edit mode of an editable venue order; it is seeded
                // with the previous picker string and passed STATE_3_DAY.
                if (type_id.equals("0") && payType.equals("0") && actionState == STATE_EDIT) {//场馆预约
                    appointDataFragment.show(getSupportFragmentManager(), AppointTimeFragment.class.getSimpleName(),resultDateInfo,AppointDataFragment.STATE_3_DAY);
                }
            }
        });
        headerReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotation = ObjectAnimator.ofFloat(headerReport, "rotation", 0, 360);
                rotation.setDuration(1000);
                rotation.start();
                rotation.setRepeatCount(ObjectAnimator.INFINITE);
                initData();
                rotation.cancel();
            }
        });

    }

    private void initData() {
        // Every request carries the uid, the device key and the saved password, and uid and
        // password default to "0" when nothing is stored; the detail reply arrives in
        // onSuccess(AppointDetail).
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("pass", (String) SharedPreferencesUtils.getParam(AppointDetailActivity.this, "upassword", "0"));
        map.put("id", id);
        map.put("type_id", type_id);
        presenter.loadDetail(mainUrl, "orderDetail", map);
    }

    @Override
    public void onSuccess(AppointDetail result) {
        // Caching the detail lets doPay build the payment intent, and it keeps later errors from
        // replacing the page with the failure placeholder.
        this.result = result;
        container.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        time.setText("下单时间：" + result.getRtime());
        appointName.setText(result.getVname());
        appointData.setText(result.getVdate());
        appointTime.setText(result.getStart());
        orderNum.setText(result.getOnumber());
        pay.setText("￥" + result.getAmount());
        state = result.getState();
        // Everything is first reset to the read-only layout, so a reload after editing or paying
        // starts from a known state; the type checks below then show only the matching controls.
        appointData.setBackgroundColor(0);
        actionAppoint.setVisibility(View.GONE);
        appointTimeEdit.setText(result.getStart());
        appointTimeEdit.setVisibility(View.GONE);
        appointTime.setVisibility(View.VISIBLE);
        complaint.setVisibility(View.GONE);
        if (type_id.equals("0")) {
            appointPhone.setText(result.getPhone());
            // A null type leaves payType and actionState unchanged, so the action button stays
            // hidden.
            if (result.getType() != null) {
                payType=result.getType();
                if (payType.equals("0")) {//待付款
                    actionState=STATE_INIT;
                    actionAppoint.setVisibility(View.VISIBLE);
                    actionAppoint.setBackgroundResource(R.color.colorAppointAction);
                    actionAppoint.setText("编辑");
                    pay.setText("---");
                    // Seeds resultDate so that a submit without picking a new date sends the
                    // loaded date.
                    resultDate=result.getVdate();//将时间赋值
                } else if (payType.equals("1")) {//待完成
                    actionState=STATE_PAY;
                    actionAppoint.setVisibility(View.VISIBLE);
                    actionAppoint.setBackgroundResource(R.color.colorAccent);
                    actionAppoint.setText("付款");
                }else{//已完成
                    actionAppoint.setVisibility(View.GONE);
                    complaint.setVisibility(View.VISIBLE);
                }
            }
        }else{//教练预约
            complaint.setVisibility(View.VISIBLE);
        }

    }

    //订单校验后再进行支付
    private void verifyPay(){
        if (type_id.equals("0") && payType.equals("1")){//待支付订单才需要去校验
            // The check reply reaches onSuccess(String), which starts payment only when the server
            // text is the order-placed message.
            Map<String, String> map = new HashMap<>();
            map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
            map.put("device", DeviceUtil.getDeviceKey(this));
            map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
            map.put("id", id);
            Log.e("appointDetail","verifyPay id=" + id);
            resultPresenter.loadSentResult(verifyOrderUrl, "verifyOrderUrl", map);
        }
    }

    //开始支付
    private void doPay(){
        // Does nothing before a detail has loaded; otherwise the amount, name and order number
        // come from the cached detail, and the pay screen reports back through onActivityResult
        // with PAY_REQUEST.
        if (result!=null){
            String num = result.getAmount();
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("fromWho", "DietDetailActivity");
            intent.putExtra("orderName", result.getVname());
            intent.putExtra("orderAmount", ""+num);
            intent.putExtra("orderNum", result.getOnumber());
            intent.putExtra("type", "0");
            intent.putExtra("notifyZhiFuBaoUrl", VolleyUtil.BASE_URL + "/index.php/Home/CoachNotifyURL");
            intent.putExtra("notifyWeiXinUrl", VolleyUtil.BASE_URL + "/index.php/Home/Wechartorder/appPay ");
            startActivityForResult(intent, PAY_REQUEST);
        }
    }

    /**
     * 点击支付按钮跳转至支付界面，然后支付界面支付/未支付状态返回
     * code为"0"表示支付成功
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the pay request is handled, so a cancelled pay screen leaves
        // the button as it was; on success the page switches to the finished layout locally,
        // without reloading.
        if (requestCode == PAY_REQUEST && resultCode == RESULT_OK) {
            if (data.getStringExtra("code").equals("0")) {
                actionAppoint.setVisibility(View.GONE);
                complaint.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSuccess(String result) {
        // Dispatches on the exact server text: the edit-success message returns the button to
        // STATE_INIT, the order-placed message from the check starts doPay, and any other text is
        // ignored.
        if (!TextUtils.isEmpty(result)){
            if (result.equals("编辑成功")){
                Toast.makeText(this,""+result,Toast.LENGTH_SHORT).show();
                actionState=STATE_INIT;//重置状态
                actionAppoint.setVisibility(View.VISIBLE);
                actionAppoint.setBackgroundResource(R.color.colorAppointAction);
                actionAppoint.setText("编辑");
                // The submitted time goes into both the label and the hidden edit field, so a
                // later edit starts from it.
                appointTimeEdit.setText(resultTime);
                appointTimeEdit.setVisibility(View.GONE);
                appointTime.setVisibility(View.VISIBLE);
                appointData.setBackgroundColor(0);
                appointTime.setText(resultTime);

            }else if (result.equals("下单成功")){//跳转至支付
                doPay();
            }
        }
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
        // Once a detail has loaded, errors from either presenter only show a toast; before that,
        // the placeholder switches to its error state so that a tap can retry.
        if (result == null) {
            resetEmptyViewStatus(2);
        }

    }

    //0加载中，1无数据，2异常
    private void resetEmptyViewStatus(int emptyStatus) {
        // Child views are found by tag once and then cached, so emptyView must contain children
        // tagged progressBar, textView and imageView.
        if (progressBar == null) {
            progressBar = emptyView.findViewWithTag("progressBar");
        }
        if (textView == null) {
            textView = (TextView) emptyView.findViewWithTag("textView");
        }
        if (imageView == null) {
            imageView = (ImageView) emptyView.findViewWithTag("imageView");
        }
        // Any status other than 0, 1 or 2 leaves the views unchanged.
        if (emptyStatus == 0) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("正在加载中...");
            imageView.setVisibility(View.GONE);
        } else if (emptyStatus == 1) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("什么也没有...");
        } else if (emptyStatus == 2) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("异常...");
        }
    }

    @Override
    protected void onDestroy() {
        // Both presenters were given this activity as their view, so each is told to finish before
        // the activity is torn down.
        presenter.onDestroy();
        resultPresenter.onDestroy();
        super.onDestroy();
    }
}
