/*
 * Shows a small-class detail page. A WebView renders the HTML page for the group id, while a
 * DetailPresenter fetches the class record so the title and hotline number can be filled in. The
 * group id comes from the Intent in initPreData and feeds the page URL, the data request and both
 * bottom buttons. The appoint and join buttons open the same LittleClassFragment and differ only
 * in the mode argument, "0" or "1". The WebView is created in code and torn down in onDestroy.
 */
package com.belbenor.aishang.appointLittleClass.view.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.appointLittleClass.model.entity.LittleClass;
import com.belbenor.aishang.fragment.LittleClassFragment;
import com.belbenor.aishang.newBase.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.newBase.baseMVP.view.DetailView;
import com.belbenor.aishang.newBase.baseMVP.view.impl.BaseActivity;
import com.belbenor.aishang.ui.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.L;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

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
    private DetailPresenter<LittleClass> presenter;
    /**
     * Both endpoints take the group id as the id query parameter; the data URL also carries the
     * uid and the device key.
     */
    private String weburl = "http://203.0.113.10/zbhq/Home/Video/groupHtml";
    private String url = "http://203.0.113.10/zbhq/Home/Video/groupClass";

    private WebView webView;
    /**
     * Keeps link navigation inside this WebView and drives the loading indicator, which is hidden
     * once any page finishes.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressView.start();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressView.end();
            progressView.setVisibility(View.GONE);
        }
    };
    private String group;
    private String phone;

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
        // Needs group from initPreData and the presenter from initView; with no stored uid, the
        // request sends "0".
        String myurl = url + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + group;
        presenter.loadDetail(myurl, "groupClass", LittleClass.class);
    }

    @Override
    protected void initEvent() {
        appoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LittleClassFragment littleClassFragment = LittleClassFragment.newInstance(group, "0");
                littleClassFragment.show(getSupportFragmentManager(), LittleClassFragment.class.getSimpleName());
            }
        });
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LittleClassFragment littleClassFragment = LittleClassFragment.newInstance(group, "1");
                littleClassFragment.show(getSupportFragmentManager(), LittleClassFragment.class.getSimpleName());
            }
        });
        hotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_CALL places the call directly instead of opening the dialer; phone is set
                // only in onSuccess.
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        // 0xffb5b5b5 is an ARGB value with full alpha, an opaque light grey.
        progressView.setIndicatorColor(0xffb5b5b5);
        progressView.setIndicatorId(22);
    }

    @Override
    protected void initView() {
        presenter = new DetailPresenter<>(this);
        // Built with the application context instead of the activity and added to the container by
        // hand, so its lifetime is handled in onDestroy.
        webView = new WebView(getApplicationContext());
        webViewContainer.addView(webView);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(weburl + "?id=" + group);
        webView.getSettings().setJavaScriptEnabled(true);
        L.e("AppointLittleClassActivity", weburl + "?id=" + group);

    }

    @Override
    protected void onDestroy() {
        //释放WebView，避免内存泄漏
        webViewContainer.removeAllViews();
        // The WebView is detached from its container before destroy, and the field is cleared
        // before the superclass teardown runs.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    protected int getFloatLayout() {
        return R.layout.layout_little_class_bottom;
    }

    @Override
    public void onSuccess(LittleClass result) {
        setContentViewVisibility(View.VISIBLE);
        // A successful load shows the content and replaces the fixed title with the class name; a
        // null name would show as "null".
        setTitle("" + result.getName());
        phone = result.getTel();
        hotline.setText(phone);
    }

    @Override
    public void onError(String message) {
        resetEmptyViewStatus(2);
    }
}
