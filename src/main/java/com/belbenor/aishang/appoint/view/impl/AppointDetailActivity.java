/*
 * Shows one appointment order's detail. onCreate reads the order id and type_id from the launching
 * Intent, then runs initView, initEvent and initData in that order, because the empty view and
 * presenter must exist before listeners are attached and the request is sent. initData sends the
 * stored login values and the ids through DetailPresenter. The reply arrives in onSuccess, which
 * fills the fields and reveals the content, or in onError, which shows a toast and switches the
 * empty view to its error state. The state taken from the reply is later passed to the complaint
 * screen.
 */
package com.belbenor.aishang.appoint.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.LoginActivity;
import com.belbenor.aishang.activity.base.BaseActivity;
import com.belbenor.aishang.appoint.model.entity.AppointDetail;
import com.belbenor.aishang.appoint.presenter.impl.DetailPresenter;
import com.belbenor.aishang.appoint.view.DetailView;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class AppointDetailActivity extends BaseActivity implements DetailView {
    @BindView(R.id.container)
    RelativeLayout container;

    private View emptyView;
    private ImageView imageView;
    private TextView textView;
    private View progressBar;

    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/orderDetail";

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

    private DetailPresenter presenter;
    private String id;
    /**
     * Set only by onSuccess, so it stays null until a detail has loaded.
     */
    private String state;
    private String type_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apoint_detail, "预约详情");
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        type_id = getIntent().getStringExtra("type_id");
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AppointDetailActivity.this,MakeComplaintActivity.class);
                i.putExtra("id",id);
                // If no detail has loaded yet, the complaint screen receives "0"; this also writes
                // "0" back into the field.
                if(state == null || state.equals(""))
                    state = "0";
                i.putExtra("state",state);
                startActivity(i);
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view either opens the login screen, when the stored session
                // requires it, or sends the detail request again.
                if (SharedPreferencesUtils.shouldToLogin(AppointDetailActivity.this)) {
                    Intent intent = new Intent(AppointDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else
                    initData();
            }
        });
    }

    private void initView() {
        emptyView = findViewById(R.id.emptyView);
        // Status 0 shows the loading spinner while the first request runs.
        resetEmptyViewStatus(0);
        // Falls back to the default text when no user name is stored.
        name.setText((String) SharedPreferencesUtils.getParam(this, "uname", "请登录"));
        // The avatar loads from the stored image address with disk caching off, so no copy is kept
        // on disk between loads.
        Glide.with(this)
                .load((String) SharedPreferencesUtils.getParam(this, "uimg", ""))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(userImg);
        presenter = new DetailPresenter(this);
        // A type_id of "0" picks the first label and any other value picks the second; type_id
        // must be present in the Intent, because equals is called on it.
        if(type_id.equals("0"))
            appointType.setText("场馆");
         else
            appointType.setText("教练");
    }
    /**
     * Switches the empty view between loading (0), empty (1) and error (2). Its child views are
     * found by tag on first use and cached in fields, and any other status leaves them unchanged.
     */
    private void resetEmptyViewStatus(int emptyStatus) {
        if (progressBar == null)
            progressBar = emptyView.findViewWithTag("progressBar");
        if (textView == null)
            textView = (TextView) emptyView.findViewWithTag("textView");
        if (imageView == null)
            imageView = (ImageView) emptyView.findViewWithTag("imageView");
        if (emptyStatus == 0) {        //正在加载时
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("正在加载中...");
            imageView.setVisibility(View.GONE);
        } else if (emptyStatus == 1) {   //空数据
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("什么也没有...");
        } else if (emptyStatus == 2) {   //加载错误
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("异常...");
        }
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        // Missing login values default to "0", so the request is still sent for a user who is not
        // signed in.
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        map.put("id",id);
        map.put("type_id",type_id);
        // Both the full URL and the method name go to the presenter, which hands them on to the
        // model.
        presenter.loadDetail(mainUrl,"orderDetail",map);
    }

    @Override
    public void onSuccess(AppointDetail appoint) {
        // Reveals the content and hides the loading or error overlay.
        container.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        time.setText("下单时间："+appoint.getRtime());
        appointName.setText(appoint.getVname());
        appointData.setText(appoint.getVdate());
        appointTime.setText(appoint.getStart());
        orderNum.setText(appoint.getOnumber());
        pay.setText("￥" + appoint.getAmount());
        // Kept for the complaint button, which forwards it.
        state = appoint.getState();
    }

    @Override
    public void onError(String message) {
        // Concatenating with "" turns a null message into the text "null".
        Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
        resetEmptyViewStatus(2);
    }

    @Override
    protected void onDestroy() {
        // Clearing the presenter's view reference first stops a late reply from reaching this
        // destroyed activity.
        presenter.onDestroy();
        super.onDestroy();
    }
}
