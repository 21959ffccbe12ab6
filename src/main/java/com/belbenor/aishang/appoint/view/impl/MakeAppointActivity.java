/*
 * Runs the booking screen for three booking kinds, chosen by the "type" extra: coach, venueAllDay
 * and venueSomeTime. The user picks a date, then a start time, and for venueSomeTime an end time,
 * in picker fragments. Their callbacks store the choice, clear later choices and, depending on the
 * type, send a check request through ResultPresenter. The book button sends an order request.
 * onSuccess splits the reply into an order number and an order id, then starts payment on a worker
 * thread. mHandler receives the payment result and opens the detail screen, messages the coach or
 * cancels the order. onError clears whichever choices the server's message rejects.
 */
package com.belbenor.aishang.appoint.view.impl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.LoginActivity;
import com.belbenor.aishang.activity.base.BaseActivity;
import com.belbenor.aishang.activity.listener.NoDoubleClickListener;
import com.belbenor.aishang.appoint.presenter.impl.ResultPresenter;
import com.belbenor.aishang.appoint.view.ResultView;
import com.belbenor.aishang.bean.PayResult;
import com.belbenor.aishang.fragment.AppointDataFragment;
import com.belbenor.aishang.fragment.AppointTimeFragment;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.L;
import com.belbenor.aishang.utils.SharedPreferencesUtils;
import com.belbenor.aishang.utils.old.DateUtils;
import com.belbenor.aishang.utils.old.StringUtils;
import com.belbenor.aishang.utils.pay.zhiFuBao.AlipayAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements ResultView so that ResultPresenter can report every request made with loadSentResult
 * back through onSuccess and onError.
 */
public class MakeAppointActivity extends BaseActivity implements ResultView {

    /**
     * The what value that the payment thread puts on its Message; handleMessage only acts on this
     * value and ignores any other.
     */
    private static final int SDK_PAY_FLAG = 1;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.appointTimeInfo)
    TextView appointTimeInfo;
    @BindView(R.id.appointTime)
    TextView appointTime;
    @BindView(R.id.appointOpenTimeInfo)
    TextView appointOpenTimeInfo;
    @BindView(R.id.appointOpenTime)
    TextView appointOpenTime;
    @BindView(R.id.appointEndTimeInfo)
    TextView appointEndTimeInfo;
    @BindView(R.id.appointEndTime)
    TextView appointEndTime;
    @BindView(R.id.needPayNum)
    TextView needPayNum;
    @BindView(R.id.appoint)
    TextView appoint;
    @BindView(R.id.appointData)
    TextView appointData;
    @BindView(R.id.appointInfo)
    TextView appointInfo;
    private ResultPresenter presenter;
    /**
     * Each endpoint is passed to presenter.loadSentResult together with its own tag string, for
     * example "coach", "MakeOrder" or "cancelMessage".
     */
    private String url = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/index";
    private String urlVenueAllDay = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/aVClick";
    private String urlVenueSomeTime = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/bVClick";
    private String urlCoach = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/CClick";
    private String urlMakeOrder = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/addVOrder";
    private String urlCoachMakeOrder = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/addCOrder";
    private String urlZhifuBao = VolleyUtil.BASE_URL + "/index.php/Home/CoachNotifyURL";
    private String urlMessage = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/yun";
    private String cancelMessage = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/cancel";
    AppointDataFragment appointDataFragment;
    AppointTimeFragment appointTimeFragment;
    AppointTimeFragment appointEndTimeFragment;
    /**
     * The picked date; resultDateMonth is zero-based, because every place that formats it adds 1,
     * so a month of 0 is sent as "-1-".
     */
    private int resultDateYear;
    private int resultDateDay;
    private int resultDateMonth;
    private String resultDateInfo;
    /**
     * The ids the picker callbacks return, passed back into the picker's show call when it is
     * opened again; 0 after a reset.
     */
    private int resultTimeId = 0;
    private String resultTime;

    private int resultEndTimeId = 0;
    private String resultEndTime;
    /**
     * This default is always replaced in onCreate by the "type" intent extra.
     */
    private String type = "coach";
    private String name = "";
    private String id = "";
    private String duration = "0";
    private String amount = "0";
    private String time = "0";
    private String tel = "";

    /**
     * The values the book button checks; an empty string means that step has not been chosen yet,
     * and the date callback empties the two time values again.
     */
    private String submitData = "";
    private String submitStartTime = "";
    private String submitEndTime = "";
    private String vid = "";
    /**
     * Both are filled by onSuccess from an order reply; orderId is used by cancelPay,
     * sendCoachMessage and the detail screen.
     */
    private String orderId = "";
    private String orderNum = "";
    private Thread payThread;
    /**
     * Holds the amount the payment thread reads; it is set on each press of the book button before
     * the order request goes out.
     */
    private String submitAmount = "";

    /**
     * Created on the main thread during construction, so it is bound to the main looper, and
     * handleMessage can touch views and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // The status is only read after getResult has been called on the PayResult
                    // built from the raw string the worker thread posted.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(MakeAppointActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only coach bookings send the coach message, and they do so before the
                        // detail screen opens.
                        if (type.equals("coach")) {
                            sendCoachMessage();
                        }
                        // AppointDetailActivity gets the order id split from the order reply, with
                        // type_id "1" for coach bookings and "0" for both venue types.
                        Intent intent = new Intent(MakeAppointActivity.this, AppointDetailActivity.class);
                        intent.putExtra("id", orderId);
                        if (type.equals("coach")) {
                            intent.putExtra("type_id", "1");
                        } else {
                            intent.putExtra("type_id", "0");
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // On this status the order is neither opened nor cancelled, and the
                            // screen stays as it is.
                            Toast.makeText(MakeAppointActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(MakeAppointActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            // Every other status cancels the order on the server through
                            // cancelPay, using the orderId kept from the order reply.
                            cancelPay();
                        }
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
        setContentView(R.layout.activity_make_appoint, "预约详情");
        ButterKnife.bind(this);
        // Only the three known type strings are handled; for any other value the time rows keep
        // their visibility from the layout, and no branch below sends a request.
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        amount = getIntent().getStringExtra("amount");
        tel = getIntent().getStringExtra("tel");
        // coach shows only the start-time row, venueAllDay shows only the fixed opening-time text,
        // and venueSomeTime shows both the start-time and end-time rows.
        if (type.equals("coach")) {
            duration = getIntent().getStringExtra("duration");
            vid = getIntent().getStringExtra("vid");
            appointEndTimeInfo.setVisibility(View.GONE);
            appointEndTime.setVisibility(View.GONE);
            appointOpenTimeInfo.setVisibility(View.GONE);
            appointOpenTime.setVisibility(View.GONE);
            appointTime.setVisibility(View.VISIBLE);
            appointTimeInfo.setVisibility(View.VISIBLE);
        } else if (type.equals("venueAllDay")) {
            time = getIntent().getStringExtra("time");
            appointEndTimeInfo.setVisibility(View.GONE);
            appointEndTime.setVisibility(View.GONE);
            appointOpenTimeInfo.setVisibility(View.VISIBLE);
            appointOpenTime.setVisibility(View.VISIBLE);
            appointTime.setVisibility(View.GONE);
            appointTimeInfo.setVisibility(View.GONE);
        } else if (type.equals("venueSomeTime")) {
            appointEndTimeInfo.setVisibility(View.VISIBLE);
            appointEndTime.setVisibility(View.VISIBLE);
            appointOpenTimeInfo.setVisibility(View.GONE);
            appointOpenTime.setVisibility(View.GONE);
            appointTime.setVisibility(View.VISIBLE);
            appointTimeInfo.setVisibility(View.VISIBLE);
        }
        // The order matters: initView creates the picker fragments that initEvent registers
        // callbacks on, and initData needs the presenter that is created here.
        presenter = new ResultPresenter(this);
        initView();
        initEvent();
        initData();
    }

    /**
     * Sends the stored uid, the device key and the stored password to the index endpoint with the
     * tag "index"; onSuccess does nothing with the reply unless it contains '+'.
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(MakeAppointActivity.this));
        map.put("pass", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "upassword", "0"));
        presenter.loadSentResult(url, "index", map);
    }

    private void initView() {
        if (type.equals("coach")) {
            // Colours the duration inside the coach info string resource; the price shown is the
            // unit amount passed in the intent.
            SpannableString spannableString1 = StringUtils.getRichColorText(getResources().getColor(R.color.colorAccent), duration, getResources().getString(R.string.appoint_coach_info), 2);
            appointInfo.setText(spannableString1);
            needPayNum.setText("待支付￥" + amount);
            title.setText("教练：" + name);
        } else {
            title.setText(name);
            appointInfo.setText(getResources().getString(R.string.appoint_venue_info));
            // venueSomeTime gets no price here, because its price depends on the start and end
            // times chosen later.
            if (type.equals("venueAllDay")) {
                appointOpenTime.setText(time);
                needPayNum.setText("待支付￥" + amount);
            }
        }
        appointTimeFragment = new AppointTimeFragment();
        appointDataFragment = new AppointDataFragment();
        appointEndTimeFragment = new AppointTimeFragment();
    }

    private void initEvent() {
        appointData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previous resultDateInfo is passed in, so the date picker can reopen with the
                // last choice.
                appointDataFragment.show(getSupportFragmentManager(), AppointTimeFragment.class.getSimpleName(), resultDateInfo);
            }
        });
        appointTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A start time can only be picked after a date is chosen, because submitData is
                // only filled by the date callback.
                if (submitData != null && !submitData.equals("")) {
                    // Sets the earliest hour the picker offers: at 14 on the chosen day it is 15,
                    // at 7 it becomes 8 and is raised to 9, and on any other day it is 9; the
                    // upper bound is always 23.
                    int currrentHour = DateUtils.getCurrentHour() + 1;
                    boolean isCurrentDay = DateUtils.isCurrentDay(resultDateYear, resultDateMonth, resultDateDay);
                    if (currrentHour < 9 || !isCurrentDay) {
                        currrentHour = 9;
                    }
                    appointTimeFragment.show(getSupportFragmentManager(), AppointTimeFragment.class.getSimpleName(), currrentHour, 23, resultDateInfo, resultTimeId);
                } else {
                    Toast.makeText(MakeAppointActivity.this, "请先选择日期", Toast.LENGTH_LONG).show();
                }
            }
        });

        appointEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end time needs a start time first; resultTime is emptied whenever a new date
                // is picked.
                if (resultTime != null && !resultTime.equals("")) {
                    int currrentHour = DateUtils.getCurrentHour() + 1;
                    boolean isCurrentDay = DateUtils.isCurrentDay(resultDateYear, resultDateMonth, resultDateDay);
                    if (currrentHour < 9 || !isCurrentDay) {
                        currrentHour = 9;
                    }
                    // The end picker uses the same hour range as the start picker, not the chosen
                    // start hour, and it preselects with resultEndTimeId.
                    appointEndTimeFragment.show(getSupportFragmentManager(), AppointTimeFragment.class.getSimpleName(), currrentHour, 23, resultDateInfo, resultEndTimeId);
                } else {
                    Toast.makeText(MakeAppointActivity.this, "请先选择开始时间", Toast.LENGTH_LONG).show();
                }
            }
        });

        appointEndTimeFragment.setOnSendResult(new AppointTimeFragment.OnSendResult() {
            @Override
            public void sendResult(int resultId, String result) {
                appointEndTime.setText(result);
                resultEndTime = result;
                resultEndTimeId = resultId;
                // For venueSomeTime, a complete start and end range is sent to the server for
                // checking as soon as the end time is chosen.
                if (type.equals("venueSomeTime")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "uid", "0"));
                    map.put("device", DeviceUtil.getDeviceKey(MakeAppointActivity.this));
                    map.put("pass", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "upassword", "0"));
                    map.put("id", id);
                    map.put("stime", resultTime);
                    map.put("etime", resultEndTime);
                    // The date is rebuilt from the stored numbers with the month shifted to
                    // one-based, matching the submitData format.
                    map.put("cdate", resultDateYear + "-" + (resultDateMonth + 1) + "-" + resultDateDay);
                    presenter.loadSentResult(urlVenueSomeTime, "venueSomeTime", map);
                }
                submitEndTime = result;
                if (type.equals("venueSomeTime")) {
                    // The shown price comes from StringUtils.getSumAmount using the unit amount
                    // and the two times, and the same call is made again at submit.
                    needPayNum.setText("待支付￥" + StringUtils.getSumAmount(amount, resultTime, resultEndTime));
                }
            }
        });

        appointTimeFragment.setOnSendResult(new AppointTimeFragment.OnSendResult() {
            @Override
            public void sendResult(int resultId, String result) {
                // Picking a start time stores it in three places: resultTime for the end-time
                // guard, submitStartTime for submitting, and the visible text.
                resultTimeId = resultId;
                resultTime = result;
                appointTime.setText(result);
                submitStartTime = result;
                // For a coach booking the start time is checked with the server at once; errors
                // come back through onError.
                if (type.equals("coach")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "uid", "0"));
                    map.put("device", DeviceUtil.getDeviceKey(MakeAppointActivity.this));
                    map.put("pass", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "upassword", "0"));
                    map.put("id", id);
                    map.put("stime", resultTime);
                    map.put("cdate", resultDateYear + "-" + (resultDateMonth + 1) + "-" + resultDateDay);
                    presenter.loadSentResult(urlCoach, "coach", map);
                }
                // A new start time makes any earlier end time and price invalid, so both are
                // cleared and the end time must be picked again.
                if (type.equals("venueSomeTime")) {
                    needPayNum.setText("待支付￥0");
                    appointEndTime.setText("请选择时间");
                    resultEndTime = "";
                    resultEndTimeId = 0;
                    submitEndTime = "";
                }
            }
        });

        appointDataFragment.setOnSendResult(new AppointDataFragment.OnSendResult() {
            @Override
            public void sendResult(int resultYear, int resultMonth, int resultDay, String result) {
                // A new date replaces every earlier time choice, because the time pickers' lower
                // bound and the server checks depend on the date.
                resultDateYear = resultYear;
                resultDateMonth = resultMonth;
                resultDateDay = resultDay;
                resultDateInfo = result;
                appointData.setText(resultYear + "-" + (resultMonth + 1) + "-" + resultDay);
                appointEndTime.setText("请选择时间");
                appointTime.setText("请选择时间");
                submitEndTime = "";
                submitStartTime = "";
                resultEndTime = "";
                resultEndTimeId = 0;
                resultTimeId = 0;
                resultTime = "";
                // venueAllDay has no time step, so the date alone is checked with the server here.
                if (type.equals("venueAllDay")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "uid", "0"));
                    map.put("device", DeviceUtil.getDeviceKey(MakeAppointActivity.this));
                    map.put("pass", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "upassword", "0"));
                    map.put("id", id);
                    map.put("cdate", resultYear + "-" + (resultMonth + 1) + "-" + resultDay);
                    presenter.loadSentResult(urlVenueAllDay, "venueAllDay", map);
                }

                // Set after the resets, and formatted with a one-based month in the same way as
                // the cdate values.
                submitData = resultYear + "-" + (resultMonth + 1) + "-" + resultDay;
                if (type.equals("venueSomeTime")) {
                    needPayNum.setText("待支付￥0");
                }
            }
        });
        // NoDoubleClickListener is used here so that a fast second tap does not send a second
        // order request.
        appoint.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Reset to the unit amount on every press; only venueSomeTime replaces it below
                // with a sum.
                submitAmount = amount;
                if (type.equals("venueAllDay")) {
                    if (!submitData.equals("")) {
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "uid", "0"));
                        map.put("device", DeviceUtil.getDeviceKey(MakeAppointActivity.this));
                        map.put("pass", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "upassword", "0"));
                        map.put("id", id);
                        map.put("cdate", submitData);
                        map.put("amount", submitAmount);
                        presenter.loadSentResult(urlMakeOrder, "MakeOrder", map);
                    } else {
                        Toast.makeText(MakeAppointActivity.this, "不能为空！", Toast.LENGTH_LONG).show();
                    }
                } else if (type.equals("venueSomeTime")) {
                    if (!submitData.equals("") && !submitEndTime.equals("") && !submitStartTime.equals("")) {
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "uid", "0"));
                        map.put("device", DeviceUtil.getDeviceKey(MakeAppointActivity.this));
                        map.put("pass", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "upassword", "0"));
                        map.put("id", id);
                        map.put("cdate", submitData);
                        map.put("stime", submitStartTime);
                        map.put("etime", submitEndTime);
                        // The sum is worked out again from the submit values, so the amount sent
                        // matches the range being ordered.
                        submitAmount = StringUtils.getSumAmount(amount, submitStartTime, submitEndTime);
                        L.e("amount", submitAmount);
                        map.put("amount", submitAmount);
                        presenter.loadSentResult(urlMakeOrder, "MakeOrder", map);
                    } else {
                        Toast.makeText(MakeAppointActivity.this, "不能为空！", Toast.LENGTH_LONG).show();
                    }
                } else if (type.equals("coach")) {
                    if (!submitData.equals("") && !submitStartTime.equals("")) {
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "uid", "0"));
                        map.put("device", DeviceUtil.getDeviceKey(MakeAppointActivity.this));
                        map.put("pass", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "upassword", "0"));
                        map.put("id", id);
                        map.put("cdate", submitData);
                        map.put("stime", submitStartTime);
                        // The coach order sends the unit amount straight from the intent, together
                        // with the vid extra.
                        map.put("amount", amount);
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
        // The reply is only read for the three known types, whatever request it answers.
        if (type.equals("coach") || type.equals("venueAllDay") || type.equals("venueSomeTime")) {
            if (result.contains("+")) {
                // For a reply of "123+45", orderNum becomes "123" and orderId becomes "45"; a
                // reply without '+' is ignored here.
                orderId = result.split("\\+")[1];
                orderNum = result.split("\\+")[0];
                // Payment only starts when the part before '+' passes StringUtils.isNumber;
                // otherwise nothing happens.
                if (StringUtils.isNumber(orderNum)) {
                    payToZhiFuBao(orderNum);
                }
            }
        }
    }

    private void payToZhiFuBao(final String orderNum) {
        // If SharedPreferencesUtils.shouldToLogin is true, the login screen opens instead, and
        // this screen stays open without paying.
        if (SharedPreferencesUtils.shouldToLogin(MakeAppointActivity.this)) {
            Intent intent = new Intent(MakeAppointActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // The amount is read on the worker thread from the value set by the last press
                    // of the book button.
                    String num = submitAmount;
                    // An interrupted thread only prints a stack trace and never posts a message,
                    // so handleMessage is not called.
                    if (Thread.currentThread().isInterrupted()) {
                        try {
                            throw new InterruptedException();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //支付
                        String result = AlipayAPI.pay(MakeAppointActivity.this, urlZhifuBao, "" + name, "" + name, "" + num, orderNum);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                }
            };

            payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    private void cancelPay() {
        // Nothing is sent when orderId is null or "0".
        if (orderId != null && !orderId.equals("0")) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "uid", "0"));
            map.put("device", DeviceUtil.getDeviceKey(MakeAppointActivity.this));
            map.put("pass", (String) SharedPreferencesUtils.getParam(MakeAppointActivity.this, "upassword", "0"));
            map.put("id", orderId);
            presenter.loadSentResult(cancelMessage, "cancelMessage", map);
        }
    }

    private void sendCoachMessage() {
        // The message is only sent for coach bookings and only when the phone, order id and coach
        // id are all non-null and none is "0".
        if (type.equals("coach") && tel != null && orderId != null && id != null && !tel.equals("0") && !orderId.equals("0") && !id.equals("0")) {
            Map<String, String> map = new HashMap<>();
            map.put("phone", tel);
            map.put("oid", orderId);
            map.put("cid", id);
            presenter.loadSentResult(urlMessage, "Message", map);
        }
    }

    @Override
    public void onError(String message) {
        // Each known server message clears only the choices it concerns, and only for the types
        // listed; any other message just shows a toast.
        if (message == null) {
            Toast.makeText(this, "失敗，NULL", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
            // For the logged-in-elsewhere message, the login screen opens and this screen
            // finishes.
            if (message.equals("账号在别处登录")) {
                Intent intent = new Intent(MakeAppointActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
            // On a time conflict, venueSomeTime loses only its end time, while coach loses its
            // start time.
            if (type.equals("venueSomeTime") && message.equals("时间冲突，请重新选时间")) {
                appointEndTime.setText("请选择时间");
                submitEndTime = "";
            }
            if (type.equals("coach") && message.equals("时间冲突，请重新选时间")) {
                appointTime.setText("请选择时间");
                submitStartTime = "";
            }

            // A wrong date for venueSomeTime clears the date and both times; a closed venue clears
            // both times but keeps the date.
            if (type.equals("venueSomeTime") && message.equals("日期不对")) {
                appointEndTime.setText("请选择时间");
                appointTime.setText("请选择时间");
                appointData.setText("请选择日期");
                submitEndTime = "";
                submitStartTime = "";
                submitData = "";
            }
            if (type.equals("venueSomeTime") && message.equals("未开馆")) {
                appointEndTime.setText("请选择时间");
                appointTime.setText("请选择时间");
                submitEndTime = "";
                submitStartTime = "";
            }
            if (type.equals("venueSomeTime") && message.equals("时间不对")) {
                appointEndTime.setText("请选择时间");
                submitEndTime = "";
            }

            // For venueAllDay, a wrong time only empties submitData; the date text stays on
            // screen, but the book button will refuse to submit.
            if (type.equals("venueAllDay") && message.equals("时间不对")) {
                submitData = "";
            }

            // A wrong date for coach clears both the date and the start time; a wrong time clears
            // only the start time.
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
        // The presenter is released before the activity is torn down.
        presenter.onDestroy();
        super.onDestroy();
        // Drops any payment result still queued, so handleMessage cannot start activities after
        // this screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
