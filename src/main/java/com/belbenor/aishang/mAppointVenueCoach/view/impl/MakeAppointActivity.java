/*
 * Drives one booking screen for either a coach or a venue, chosen by the "type" intent extra:
 * "coach", "venueAllDay" or "venueSomeTime". onCreate shows or hides the input groups for the
 * mode, creates the presenter, then wires the date and time pickers and the submit buttons. Picker
 * callbacks fill the shared fields (picked date, start time, submitData, submitStartTime), and the
 * submit handlers send them as form maps through ResultPresenter.loadSentResult with a tag per
 * request. All replies return through the ResultView callbacks. onSuccess parses
 * "orderNum+orderId" and then starts payment or opens the order detail, while onError clears
 * fields so the user must pick again. onActivityResult finishes the paid flow or cancels the
 * order.
 */
package com.belbenor.aishang.mAppointVenueCoach.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.mAppointVenueCoach.presenter.impl.ResultPresenter;
import com.belbenor.aishang.mAppointVenueCoach.view.ResultView;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMentalExpert.PayActivity;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.fragment.AppointDataFragment;
import com.belbenor.aishang.old.fragment.AppointTimeFragment;
import com.belbenor.aishang.old.fragment.PromptDialog;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.utils.old.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MakeAppointActivity extends BaseActivity implements ResultView {
    /**
     * Created in onCreate before initData, which sends the first request through it; every later
     * request and every reply goes through this one instance.
     */
    private ResultPresenter presenter;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.appointData)
    TextView appointData;
    @BindView(R.id.appointTime)
    TextView appointTime;
    @BindView(R.id.appointInfo)
    TextView appointInfo;
    @BindView(R.id.appoint)
    TextView appoint;
    @BindView(R.id.needPayNum)
    TextView needPayNum;
    @BindView(R.id.appointPhoneInVenue)
    EditText appointPhoneInVenue;
    @BindView(R.id.appointTimeInVenue)
    EditText appointTimeInVenue;
    @BindView(R.id.appointPhoneInVenueInfo)
    TextView appointPhoneInVenueInfo;
    @BindView(R.id.appointTimeInVenueInfo)
    TextView appointTimeInVenueInfo;
    @BindView(R.id.appointTimeInfo)
    TextView appointTimeInfo;
    @BindView(R.id.appointContainer)
    LinearLayout appointContainer;
    @BindView(R.id.appointVenueInTimeContainer)
    LinearLayout appointVenueInTimeContainer;

    /**
     * Created in initView; initEvent registers its result listener, so initView must run first.
     */
    AppointTimeFragment appointTimeFragment;//预约时间的弹出框
    AppointDataFragment appointDataFragment;//预约日期的弹出框
    /**
     * Only created in "venueSomeTime" mode, so the venue time container's click handler does
     * nothing in the other modes.
     */
    private PromptDialog promptDialog;

    /**
     * Every endpoint below is BASE_URL plus a path, fixed when the activity is constructed.
     */
    private String url = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/index";//获取时间及时间段
    private String urlVenueAllDay = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/aVClick";//场馆全天模式 预约
    private String urlVenueSomeTime = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/bVClick";//场馆分时模式 预约
    private String urlCoach = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/CClick";//教练预约 选时间段
    private String urlMakeOrder = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/addVOrder";//场馆预约
    private String urlCoachMakeOrder = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/addCOrder";//预约教练
    private String urlZhifuBao = VolleyUtil.BASE_URL + "/index.php/Home/CoachNotifyURL";//支付宝回调
    private String urlMessage = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/yun";//预约教练发送云通讯数据
    private String cancelMessage = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/cancel";//取消预约

    /**
     * resultDateMonth is zero-based: every place that formats it adds 1.
     */
    private int resultDateYear, resultDateMonth, resultDateDay;//结果的年月日
    /**
     * Stays 0 until a time is picked; it is passed back into the time picker each time it opens.
     */
    private int resultTimeId = 0;//结果时间的id
    private String resultTime;//结果时间
    private String resultDateInfo;//结果给弹框的显示格式
    private String type = "coach";//判断是什么进的这个页面
    /**
     * These defaults are replaced in onCreate by intent extras, which can be null if the caller
     * leaves them out; duration applies only to coach mode and time only to "venueAllDay".
     */
    private String name = "", id = "", duration = "0", amount = "0", time = "0", tel = "";//活动信息
    /**
     * An empty submitData means no date has been picked. Every submit path checks it, and onError
     * empties it again to force a new pick.
     */
    private String submitData = "", submitStartTime = "";//提交的日期，时间
    private String vid = "";// 预约教练的时候需要传过去的参数
    /**
     * Filled by onSuccess from the "orderNum+orderId" reply, then used for payment, the detail
     * screen, cancelling and the coach message.
     */
    private String orderId = "", orderNum = "";//订单信息
    /**
     * Copied from amount when the submit button is pressed; payToZhiFuBao sends this copy as the
     * payment amount.
     */
    private String submitAmount = "";

    /**
     * Request code for PayActivity; onActivityResult only handles results that carry it.
     */
    private int PAY_REQUEST = 100;//支付界面识别码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_appoint, "预约详情");
        ButterKnife.bind(this);

        // The "type" extra must be present, because every branch below and every later handler
        // calls equals on it.
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        amount = getIntent().getStringExtra("amount");
        tel = getIntent().getStringExtra("tel");

        // Each mode sets visibility on all the toggled views, because only these calls decide
        // which inputs the layout shows.
        if (type.equals("coach")) {
            duration = getIntent().getStringExtra("duration");
            vid = getIntent().getStringExtra("vid");
            appointContainer.setVisibility(View.VISIBLE);
            appointVenueInTimeContainer.setVisibility(View.GONE);
            appointPhoneInVenueInfo.setVisibility(View.GONE);
            appointPhoneInVenue.setVisibility(View.GONE);
            appointTimeInVenueInfo.setVisibility(View.GONE);
            appointTimeInVenue.setVisibility(View.GONE);
            appointTime.setVisibility(View.VISIBLE);
            appointTimeInfo.setVisibility(View.VISIBLE);

        } else if (type.equals("venueAllDay")) {
            time = getIntent().getStringExtra("time");
            appointPhoneInVenueInfo.setVisibility(View.VISIBLE);
            appointPhoneInVenue.setVisibility(View.VISIBLE);
            appointTimeInVenueInfo.setVisibility(View.GONE);
            appointTimeInVenue.setVisibility(View.GONE);
            appointContainer.setVisibility(View.VISIBLE);
            appointVenueInTimeContainer.setVisibility(View.GONE);
            // The stored phone is only a default for the editable field; submit handlers read the
            // field again later.
            String uphone = (String) SharedPreferencesUtils.getParam(this, "uphone", "");
            if (!uphone.equals("")) {
                appointPhoneInVenue.setText(uphone);
            }
            appointTime.setVisibility(View.GONE);
            appointTimeInfo.setVisibility(View.GONE);


        } else if (type.equals("venueSomeTime")) {
            // Empty title and message; the real texts are passed in when the dialog is shown on
            // click.
            promptDialog = PromptDialog.newInstance("", "");
            String uphone = (String) SharedPreferencesUtils.getParam(this, "uphone", "");
            if (!uphone.equals("")) {
                appointPhoneInVenue.setText(uphone);
            }
            appointTime.setVisibility(View.GONE);
            appointTimeInfo.setVisibility(View.GONE);
            appointTimeInVenueInfo.setVisibility(View.VISIBLE);
            appointTimeInVenue.setVisibility(View.VISIBLE);
            appointContainer.setVisibility(View.GONE);
            appointVenueInTimeContainer.setVisibility(View.VISIBLE);
            appointPhoneInVenueInfo.setVisibility(View.VISIBLE);
            appointPhoneInVenue.setVisibility(View.VISIBLE);

        }
        // Must come before initData, which sends a request through the presenter. initView must
        // also run before initEvent, which attaches listeners to the two fragments that initView
        // creates.
        presenter = new ResultPresenter(this);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        // Credentials are read from preferences, falling back to "0" when absent; the same
        // uid/device/pass trio starts most request maps here.
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        // Its reply also reaches onSuccess, which only acts when the reply contains "+".
        presenter.loadSentResult(url, "index", map);
    }

    private void initView() {
        if (type.equals("coach")) {
            // Colors the coach's duration inside the coach info text resource.
            SpannableString spannableString1 = StringUtils.getRichColorText(getResources().getColor(R.color.colorAccent), duration, getResources().getString(R.string.appoint_coach_info), 2);
            appointInfo.setText(spannableString1);
            // Coach and "venueAllDay" show the full amount at once; "venueSomeTime" shows ¥0 only
            // after a date is picked.
            needPayNum.setText("待支付￥" + amount);
            title.setText("教练：" + name);
        } else {
            title.setText(name);
            if (type.equals("venueSomeTime")) {
                appointInfo.setText(getResources().getString(R.string.appoint_venue_info));
            } else {
                appointInfo.setText(getResources().getString(R.string.appoint_venue_day_info));
            }
            if (type.equals("venueAllDay")) {
                needPayNum.setText("待支付￥" + amount);
            }
        }
        appointTimeFragment = new AppointTimeFragment();
        appointDataFragment = new AppointDataFragment();
    }

    private void initEvent() {

        appointData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "venueSomeTime" passes STATE_3_DAY to the date picker; resultDateInfo is
                // the last picked date text, or null before the first pick.
                if (type.equals("venueSomeTime")) {
                    appointDataFragment.show(getSupportFragmentManager(), AppointTimeFragment.class.getSimpleName(), resultDateInfo, AppointDataFragment.STATE_3_DAY);
                } else {
                    appointDataFragment.show(getSupportFragmentManager(), AppointTimeFragment.class.getSimpleName(), resultDateInfo);
                }
            }
        });

        appointTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A start time can only be chosen after a date, because the first selectable hour
                // depends on that date.
                if (submitData == null || submitData.equals("")) {
                    Toast.makeText(MakeAppointActivity.this, "请先选择日期", Toast.LENGTH_LONG).show();
                } else {
                    // For today, selection starts at the next whole hour but never before 9. For
                    // example, at 14:xx it starts at 15, while at 7:xx the value 8 is raised to 9.
                    // Any other day starts at 9. The last hour is always 23.
                    int currrentHour = DateUtils.getCurrentHour() + 1;
                    boolean isCurrentDay = DateUtils.isCurrentDay(resultDateYear, resultDateMonth, resultDateDay);
                    if (currrentHour < 9 || !isCurrentDay) {
                        currrentHour = 9;
                    }
                    appointTimeFragment.show(getSupportFragmentManager(), AppointTimeFragment.class.getSimpleName(), currrentHour, 23, resultDateInfo, resultTimeId);
                }
            }
        });

        appointTimeFragment.setOnSendResult(new AppointTimeFragment.OnSendResult() {
            @Override
            public void sendResult(int resultId, String result) {
                // Saves both the slot id and its text; submitStartTime is what the coach submit
                // later sends as "stime".
                resultTimeId = resultId;
                resultTime = result;

                appointTime.setText(result);
                submitStartTime = result;
                // Only coach mode checks the slot with the server. A clash comes back through
                // onError, which clears the time again.
                if (type.equals("coach")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "uid", "0"));
                    map.put("device", DeviceUtil.getDeviceKey(MakeAppointActivity.this));
                    map.put("pass", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "upassword", "0"));
                    map.put("id", id);
                    map.put("stime", resultTime);
                    // The date is sent unpadded, with the month shifted from zero-based. For
                    // example, month index 2 and day 5 give "year-3-5".
                    map.put("cdate", resultDateYear + "-" + (resultDateMonth + 1) + "-" + resultDateDay);
                    presenter.loadSentResult(urlCoach, "coach", map);
                }
            }
        });

        appointDataFragment.setOnSendResult(new AppointDataFragment.OnSendResult() {
            @Override
            public void sendResult(int resultYear, int resultMonth, int resultDay, String result) {
                // Stores the picked date for the time picker's same-day check and for
                // resultDateInfo, which is fed back into the date picker.
                resultDateYear = resultYear;
                resultDateMonth = resultMonth;
                resultDateDay = resultDay;
                resultDateInfo = result;

                // Today formatted as yyyy-MM-dd, matching the padded string built below so the two
                // compare as text.
                long nowTime = System.currentTimeMillis();
                Date date = new Date(nowTime);
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                String nowDate = f.format(date);

                if (type.equals("venueSomeTime")) {
                    // Zero-pads month and day. For example, month index 2 and day 5 give
                    // "year-03-05".
                    String resultTime = resultYear + "-" + (resultMonth + 1 >= 10 ? (resultMonth + 1) : ("0" + (resultMonth + 1))) + "-" + (resultDay >= 10 ? resultDay : ("0" + resultDay));
                    String appointDataString = resultTime;

                    // When today is picked in this mode, today is not shown. If no date has been
                    // shown yet, the date three days ahead is used; otherwise the previous text
                    // stays.
                    if (resultTime.trim().equals(appointDataString) && resultTime.trim().equals(nowDate)) {
                        if (appointData.getText().toString().trim().equals("请选择日期")) {
                            // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which fits in an int
                            // before it is added to the long time.
                            long threeDaysAgoTime = System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000;// 三天后的时间
                            Date threeDate = new Date(threeDaysAgoTime);
                            appointDataString = f.format(threeDate);
                        } else {
                            appointDataString = appointData.getText().toString().trim();
                        }
                    }
                    appointData.setText(appointDataString);


                } else {
                    // Other modes show the date without padding. For example, month index 2 and
                    // day 5 give "year-3-5".
                    appointData.setText(resultYear + "-" + (resultMonth + 1) + "-" + resultDay);
                }
                // A new date invalidates any chosen time, so the time label and both stored time
                // values are reset.
                appointTime.setText("请选择时间");
                submitStartTime = "";
                resultTime = "";
                // The submitted date is read back from the label, so in "venueSomeTime" it is
                // whatever that label ended up showing.
                submitData = appointData.getText().toString().trim();
                if (type.equals("venueSomeTime")) {
                    needPayNum.setText("待支付￥0");
                }
            }
        });


        appointVenueInTimeContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (promptDialog != null) {
                    // The request is only sent when the user confirms this notice, through
                    // sendOkResult.
                    promptDialog.show(getSupportFragmentManager(), PromptDialog.class.getSimpleName(), "提示", "您填写的日期和时间需要工作人员的审核后再与您联系确定。", "取消", "确定");
                    promptDialog.setOnSendResult(new PromptDialog.OnSendResult() {
                        @Override
                        public void sendOkResult() {
                            if (type.equals("venueSomeTime")) {
                                String phoneNum = "", timePeriod = "";
                                // An empty phone field falls back to the stored "uphone", which
                                // may also be empty.
                                if (appointPhoneInVenue.getText().toString().equals("")) {
                                    phoneNum = (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "uphone", "");
                                } else {
                                    phoneNum = appointPhoneInVenue.getText().toString();
                                }

                                // Free-text time period; it is sent even when empty, because only
                                // the date is checked below.
                                timePeriod = appointTimeInVenue.getText().toString();

                                if (!submitData.equals("")) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("uid", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "uid", "0"));
                                    map.put("device", DeviceUtil.getDeviceKey(MakeAppointActivity.this));
                                    map.put("pass", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "upassword", "0"));
                                    map.put("id", id);
                                    map.put("cdate", submitData);
                                    map.put("ctime", timePeriod);
                                    map.put("phone", phoneNum);
                                    map.put("amount", amount);
                                    // Uses the same order endpoint and "MakeOrder" tag as
                                    // "venueAllDay", but also sends "ctime". On success, onSuccess
                                    // opens the detail screen instead of starting payment.
                                    presenter.loadSentResult(urlMakeOrder, "MakeOrder", map);
                                } else {
                                    Toast.makeText(MakeAppointActivity.this, "不能为空！", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void sendExitResult() {
                            Toast.makeText(MakeAppointActivity.this, "cancel！", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

        appoint.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Fixes the amount that payToZhiFuBao will charge once the order reply arrives.
                submitAmount = amount;
                // "venueSomeTime" has no branch here; it submits through the venue time
                // container's dialog.
                if (type.equals("venueAllDay")) {
                    String phoneNum = "";
                    if (appointPhoneInVenue.getText().toString().equals("")) {
                        phoneNum = (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "uphone", "");
                    } else {
                        phoneNum = appointPhoneInVenue.getText().toString();
                    }
                    // "venueAllDay" needs only a date; the phone may end up empty.
                    if (!submitData.equals("")) {
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "uid", "0"));
                        map.put("device", DeviceUtil.getDeviceKey(MakeAppointActivity.this));
                        map.put("pass", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "upassword", "0"));
                        map.put("id", id);
                        map.put("cdate", submitData);
                        map.put("amount", submitAmount);
                        map.put("phone", phoneNum);
                        presenter.loadSentResult(urlMakeOrder, "MakeOrder", map);
                    } else {
                        Toast.makeText(MakeAppointActivity.this, "不能为空！", Toast.LENGTH_LONG).show();
                    }
                } else if (type.equals("coach")) {
                    // Coach bookings need both a date and a start time.
                    if (!submitData.equals("") && !submitStartTime.equals("")) {
                        //教练预约
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "uid", "0"));
                        map.put("device", DeviceUtil.getDeviceKey(MakeAppointActivity.this));
                        map.put("pass", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "upassword", "0"));
                        map.put("id", id);
                        map.put("cdate", submitData);
                        map.put("stime", submitStartTime);
                        map.put("amount", amount);
                        // vid comes from the intent, so it is null when the caller left that extra
                        // out.
                        map.put("vid", vid);
                        presenter.loadSentResult(urlCoachMakeOrder, "CoachMakeOrder", map);
                    } else {
                        Toast.makeText(MakeAppointActivity.this, "不能为空！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(String result) {
        // Every request's reply arrives here. Only replies containing "+" are acted on; they are
        // split as "orderNum+orderId". For example, "123+45" gives orderNum "123" and orderId
        // "45".
        if (type.equals("coach") || type.equals("venueAllDay")) {//调起支付
            if (result.contains("+")) {
                orderId = result.split("\\+")[1];
                orderNum = result.split("\\+")[0];
                // Payment only starts when the order number is numeric; otherwise nothing happens.
                if (StringUtils.isNumber(orderNum)) {
                    payToZhiFuBao(orderNum);
                }
            }
        } else if (type.equals("venueSomeTime")) {
            if (result.contains("+")) {
                orderId = result.split("\\+")[1];
                orderNum = result.split("\\+")[0];
                // Bookings that need review skip payment and go straight to the detail screen with
                // type_id "0"; this screen then closes.
                Intent intent = new Intent(this, AppointDetailActivity.class);
                intent.putExtra("id", orderId);
                intent.putExtra("type_id", "0");    //场馆类型预约
                startActivity(intent);
                finish();
            }
        }

    }

    private void payToZhiFuBao(String orderNum) {
        //判断是否已经登录
        if (SharedPreferencesUtils.shouldToLogin(this)) {      //没登录跳转到登录界面
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            //启动支付界面
            String num = submitAmount;    //支付金额
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("fromWho", "DietDetailActivity");
            intent.putExtra("orderName", name);
            intent.putExtra("orderAmount", "" + num);
            intent.putExtra("orderNum", orderNum);
            intent.putExtra("type", "0");
            intent.putExtra("notifyZhiFuBaoUrl", urlZhifuBao);
            intent.putExtra("notifyWeiXinUrl", VolleyUtil.BASE_URL + "/index.php/Home/Wechartorder/appPay ");
            // The outcome comes back in onActivityResult under PAY_REQUEST.
            startActivityForResult(intent, PAY_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with RESULT_OK are expected to carry a "code" extra; "0" means paid, and any
        // other code cancels the order.
        if (requestCode == PAY_REQUEST && resultCode == RESULT_OK) {   //支付界面返回
            if (data.getStringExtra("code").equals("0")) {//支付成功
                // The coach message request is sent before finish; its reply, if it arrives, goes
                // to onSuccess.
                if (type.equals("coach")) {//预约教练发送云通讯消息告诉教练已预约成功
                    sendCoachMessage();
                }
                //支付成功，跳转到订单详情界面
                Intent intent = new Intent(this, AppointDetailActivity.class);
                intent.putExtra("id", orderId);
                // type_id "1" is passed for coach bookings and "0" for venue bookings.
                if (type.equals("coach")) {
                    intent.putExtra("type_id", "1");    //教练类型预约
                } else {
                    intent.putExtra("type_id", "0");    //场馆类型预约
                }
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                cancelPay();//支付失败后取消订单
            }
        }
    }

    private void cancelPay() {
        //支付失败后取消订单
        if (orderId != null && !orderId.equals("0")) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
            map.put("device", DeviceUtil.getDeviceKey(this));
            map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
            map.put("id", orderId);
            presenter.loadSentResult(cancelMessage, "cancelMessage", map);
        }
    }


    private void sendCoachMessage() {
        // Sends only when tel, orderId and coach id are all set and none is "0"; unlike the other
        // requests, no uid/device/pass are added.
        if (type.equals("coach") && tel != null && orderId != null && id != null && !tel.equals("0") && !orderId.equals("0") && !id.equals("0")) {
            //预约教练发送云通讯消息
            Map<String, String> map = new HashMap<>();
            map.put("phone", tel);
            map.put("oid", orderId);
            map.put("cid", id);
            presenter.loadSentResult(urlMessage, "Message", map);
        }
    }

    @Override
    public void onError(String message) {
        // The message text is shown first, then exact messages decide which picks are cleared.
        // Texts not listed below are only shown.
        if (message != null) {
            Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
            // A login from another device sends the user to LoginActivity and closes this screen.
            if (message.equals("账号在别处登录")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
            // A slot clash clears only the time, so the date can be kept and a new slot picked.
            if (type.equals("coach") && message.equals("时间冲突，请重新选时间")) {
                appointTime.setText("请选择时间");
                submitStartTime = "";
            }
            // A wrong date clears both date and time in "venueSomeTime" and coach mode;
            // "venueAllDay" clears only submitData and keeps the label.
            if (type.equals("venueSomeTime") && message.equals("日期不对")) {
                appointTime.setText("请选择时间");
                appointData.setText("请选择日期");
                submitStartTime = "";
                submitData = "";
            }
            if (type.equals("venueSomeTime") && message.equals("未开馆")) {
                appointTime.setText("请选择时间");
                submitStartTime = "";
            }
            if (type.equals("venueAllDay") && message.equals("时间不对")) {
                submitData = "";
            }
            if (type.equals("coach") && message.equals("日期不对")) {
                appointData.setText("请选择日期");
                submitData = "";
                appointTime.setText("请选择时间");
                submitStartTime = "";
            }
            if (type.equals("coach") && message.equals("时间不对")) {
                appointTime.setText("请选择时间");
                submitStartTime = "";
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }
}
