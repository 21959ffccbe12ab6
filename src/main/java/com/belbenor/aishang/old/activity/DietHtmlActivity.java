/*
 * Shows a web page from the url and title extras in a WebView, with an overlay that shows loading
 * and then either the page or an error. The WebViewClient clears loadError when a page starts,
 * sets it on main-frame errors, and reads it when the page finishes to decide what to show. The
 * back key and onLeftClick step back through page history before closing. Page-view statistics are
 * recorded between onResume and onPause under a label built from the title.
 */
package com.belbenor.aishang.old.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.old.activity.base.BaseActivity;

/**
 * 饮食方案详情使用
 */
public class DietHtmlActivity extends BaseActivity {
    private WebView webView;
    private String url;
    private String title;
    private FrameLayout webViewContainer;
    private View emptyView;
    private TextView errorInfo;
    private ProgressBar progressBar;
    /**
     * True when the current main-frame load failed; reset at each page start and read at page
     * finish.
     */
    private boolean loadError;
    private ImageView imageView;

    private WebViewClient webViewClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        setContentView(R.layout.activity_diet_html, title);

        initViews();
    }

    private void initViews() {

        webViewContainer = (FrameLayout) findViewById(R.id.webViewContainer);
        emptyView = findViewById(R.id.emptyView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorInfo = (TextView) findViewById(R.id.errorInfo);
        imageView = (ImageView) findViewById(R.id.imageView);

        // Created with the application context and added to the container in code; onDestroy
        // removes and destroys it.
        webView = new WebView(getApplicationContext());
        webViewContainer.addView(webView);

        // Initial loading state, which lasts until onPageFinished.
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        errorInfo.setVisibility(View.VISIBLE);

        errorInfo.setText("正在加载中...");


        webViewClient = new WebViewClient() {

            // 链接在当前 WebView 内打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links load in this WebView; returning true stops the default handling.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // On failure the page is hidden and the message depends on connectivity: one text
                // when connected, another when the network is down.
                if (loadError) {
                    webView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                    progressBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);

                    if (NetUtils.isConnected(DietHtmlActivity.this)) {
                        errorInfo.setText("载入异常...");
                    } else {
                        errorInfo.setText("网络异常...");
                    }
                } else {
                    webView.setVisibility(View.VISIBLE);
                    super.onPageFinished(view, url);
                    emptyView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors from sub-resources such as images don't switch the page into the error
                // state.
                if (request.isForMainFrame()) {
                    loadError = true;
                }
            }
        };

        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        // Hands the WebView and the same client to StatService.
        StatService.bindJSInterface(this, webView, webViewClient);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first and falls back to the default handling only
        // when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLeftClick() {
        // Same rule as the back key: go back in history if possible, otherwise finish.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from the container before destroying it, then drops the reference.
        webViewContainer.removeAllViews();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The label must match the one passed in onPause so that StatService can pair the page
        // start with its end.
        StatService.onPageStart(this, "HTML," + title + "页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "HTML," + title + "页面");
    }
}
