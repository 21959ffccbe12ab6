/*
 * Shows a small-class detail screen made of a web page and a block of data fetched through
 * DetailPresenter, with two action buttons and a hotline number. The group id from the intent
 * drives both requests: initView loads the page and creates the presenter, and initData then
 * builds myurl and asks the presenter for the detail, so initView has to run before initData.
 * onSuccess stores price, sale, type, match, name and phone and relabels the buttons. The click
 * handlers read those stored fields, and type "0" or "1" decides which dialog or screen opens.
 */
package com.belbenor.aishang.mAppointLittleClass.view.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.common.baseMVP.view.BaseActivity;
import com.belbenor.aishang.common.baseMVP.view.DetailView;
import com.belbenor.aishang.common.refreshView.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mAppointLittleClass.model.entity.LittleClass;
import com.belbenor.aishang.mAppointLittleClass.model.entity.Match;
import com.belbenor.aishang.mClassOrder.TeamListActivity;
import com.belbenor.aishang.mClassOrder.fragment.EventFragment;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.fragment.LittleClassFragment;

import java.util.ArrayList;

public class AppointLittleClass2Activity extends BaseActivity implements DetailView<LittleClass> {
    @BindView(R.id.webViewContainer)
    FrameLayout webViewContainer;
    @BindView(R.id.aVLoadingIndicatorView)
    AVLoadingIndicatorView progressView;
    @BindView(R.id.appoint)
    Button appoint;
    @BindView(R.id.join)
    Button join;
    @BindView(R.id.hotLine)
    TextView hotline;
    @BindView(R.id.imgTitle)
    ImageView imgTitle;

    private DetailPresenter<LittleClass> presenter;
    private WebView webView;
    /**
     * Id taken from the "group" extra and appended as ?id= to both the page URL and the detail
     * URL.
     */
    private String group;
    private String weburl = "http://203.0.113.10/zbhq/Home/Video/groupHtml";
    private String url = "http://203.0.113.10/zbhq/Home/Video/groupClass";
    /**
     * Detail URL kept after initData so the appoint handler can request the same detail again.
     */
    private String myurl;
    private String phone;
    private String price;
    /**
     * price and sale arrive as strings in onSuccess and combine as price × sale × 0.1 into amount.
     */
    private String sale;
    private ArrayList<Match> match;
    private String name;

    private String amount;

    private String stype;
    /**
     * Holds "0" or "1" from the server. Any other value leaves the button labels from the layout,
     * and both click handlers then do nothing past the login check.
     */
    private String type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_little_class2);
    }

    @Override
    protected void initPreData() {
        group = getIntent().getStringExtra("group");
        setTitle("小班课");
    }

    @Override
    protected void initData() {
        myurl = url + "?id=" + group;
        presenter.loadDetail(myurl, "groupClass", LittleClass.class);

    }



    @Override
    protected void initEvent() {
        appoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who must log in is sent to LoginActivity, and nothing else happens on
                // this click.
                if (SharedPreferencesUtils.shouldToLogin(AppointLittleClass2Activity.this)) {
                    Intent i=new Intent(AppointLittleClass2Activity.this, LoginActivity.class);
                    startActivity(i);
                }else {
                    // For example, price "200" and sale "8" give 200 × 8 × 0.1 = 160.0, formatted
                    // as "160.00".
                    double v1 = Double.valueOf(price) * Integer.valueOf(sale) * 0.1;
                    amount = String.format("%.2f", v1);
                    if (TextUtils.equals(type, "0")){
                        //1表示免费预约
                        LittleClassFragment littleClassFragment = LittleClassFragment.newInstance(group,"0");

                        Bundle bundle = new Bundle();
                        bundle.putString("id",getIntent().getStringExtra("group"));
                        bundle.putString("type","1");
                        bundle.putString("activity",type);
                        bundle.putString("amount",amount);
                        // setArguments installs this bundle as the fragment's arguments; the
                        // fragment reads the id, type, activity and amount from it.
                        littleClassFragment.setArguments(bundle);
                        littleClassFragment.show(getSupportFragmentManager(), LittleClassFragment.class.getSimpleName());
                    }else if (TextUtils.equals(type, "1")){
                        // Requests the detail again. The fragment below is built from the fields
                        // as they are at this moment.
                        presenter.loadDetail(myurl,"groupClass", LittleClass.class);
                        EventFragment eventFragment = EventFragment.newInstance(group,"1");
                        Bundle bundle = new Bundle();
                        bundle.putString("id",getIntent().getStringExtra("group"));
                        bundle.putString("activity",type);
                        // In this branch the fragment gets the raw price rather than the computed
                        // amount.
                        bundle.putString("amount",price);
                        bundle.putString("name",name);
                        bundle.putSerializable("match",match);
                        eventFragment.setArguments(bundle);
                        eventFragment.show(getSupportFragmentManager(), EventFragment.class.getSimpleName());
                    }
                }

            }
        });
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.shouldToLogin(AppointLittleClass2Activity.this)) {
                    Intent i=new Intent(AppointLittleClass2Activity.this, LoginActivity.class);
                    startActivity(i);
                }else {
                    double v1 = Double.valueOf(price) * Integer.valueOf(sale) * 0.1;
                    amount = String.format("%.2f", v1);
                    if (TextUtils.equals(type, "0")){
                        //0表示预约参加
                        LittleClassFragment littleClassFragment = LittleClassFragment.newInstance(group,"1");
                        Bundle bundle = new Bundle();
                        bundle.putString("id",getIntent().getStringExtra("group"));
                        // Mirrors the appoint handler's "0" branch, but with bundle type "0" and
                        // newInstance flag "1".
                        bundle.putString("type","0");
                        bundle.putString("activity",type);
                        bundle.putString("amount",amount);
                        littleClassFragment.setArguments(bundle);
                        littleClassFragment.show(getSupportFragmentManager(), LittleClassFragment.class.getSimpleName());
                    }else if (TextUtils.equals(type, "1")){
                        // In mode "1" the second button opens the team list screen instead of a
                        // dialog.
                        Intent intent = new Intent(AppointLittleClass2Activity.this, TeamListActivity.class);
                        intent.putExtra("activity", type);
                        intent.putExtra("id", getIntent().getStringExtra("group"));
                        startActivity(intent);
                    }
                }

            }
        });
        hotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_CALL dials at once, using the phone number stored by onSuccess.
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        progressView.setIndicatorColor(0xffb5b5b5);
        progressView.setIndicatorId(22);
    }

    @Override
    protected void initView() {
        presenter = new DetailPresenter<>(this);
        // The WebView is built in code on the application context and added to the container, so
        // onDestroy can detach it and destroy it.
        webView = new WebView(getApplicationContext());
        webViewContainer.addView(webView);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(weburl + "?id=" + group);
        webView.getSettings().setJavaScriptEnabled(true);
        L.e("AppointLittleClassActivity", weburl + "?id=" + group);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy is called, and the field is then
        // cleared.
        webViewContainer.removeAllViews();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    protected int getFloatLayout() {
        return R.layout.layout_little_class_bottom;
    }


    /**
     * The loading indicator starts when a page begins loading and is stopped and hidden when it
     * finishes.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //return true :表示应用程序内部处理 网页链接的点击事件
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressView.start();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //网页加载完成 然后 关闭请求框,并且隐藏,含ProgressBar的自定义请求框
            progressView.end();
            progressView.setVisibility(View.GONE);
        }

    };

    @Override
    public void onSuccess(LittleClass result) {
        // Reveals the content area only once detail data has arrived.
        setContentViewVisibility(View.VISIBLE);
        setTitle(""+result.getName());
        phone = result.getTel();
        hotline.setText(phone);
        price = result.getPrice();
        sale = result.getSale();
        stype = result.getStype();
        type =result.getType();
        match = result.getMatch();
        name = result.getName();
        // The header image is scaled to the full screen width and a height of 200 dp.
        Glide.with(this).load(result.getPic()).override(DeviceUtil
                .getWidth(this),DeviceUtil
                .dp2px(this,200)).into(imgTitle);
        // Picks the button labels from the mode, matching the branches the click handlers take.
        if (TextUtils.equals(type,"0")){
            appoint.setText("免费预约");
            join.setText("报名参加");
        }else if (TextUtils.equals(type,"1")){
            appoint.setText("报名参赛");
            join.setText("参赛列表");
        }

    }

    @Override
    public void onError(String message) {
        // On failure the stored fields keep their earlier values, and the click handlers use
        // those.
        resetEmptyViewStatus(2);


    }
}
