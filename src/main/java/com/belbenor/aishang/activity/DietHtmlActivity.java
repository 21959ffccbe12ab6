/*
 * Shows a web page from the intent's "url" extra inside a WebView, hiding it behind a loading or
 * error panel until the page result is known. initViews creates the WebView with the application
 * context, adds it to a container and starts the load. webViewClient clears an error flag when a
 * page starts, sets it on main-frame errors, and reads it when the page finishes to show either
 * the page or the error panel. The back key and the title bar's left button step back through web
 * history before leaving. The resume and pause handlers report page start and end to Baidu
 * statistics, and onDestroy detaches and destroys the WebView.
 */
package com.belbenor.aishang.activity;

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
import com.belbenor.aishang.activity.base.BaseActivity;
import com.belbenor.aishang.utils.NetUtils;

public class DietHtmlActivity extends BaseActivity {
    private FrameLayout webViewContainer;
    private WebView webView;
    private View emptyView;
    private ProgressBar progressBar;
    private TextView errorInfo;
    private ImageView imageView;
    private String url;
    /**
     * Used both as the screen title and inside the statistics page name.
     */
    private String title;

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
        emptyView = (View) findViewById(R.id.emptyView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorInfo = (TextView) findViewById(R.id.errorInfo);
        imageView = (ImageView) findViewById(R.id.imageView);
        // Built in code rather than inflated, then added to the container so onDestroy can detach
        // it before destroying it.
        webView = new WebView(getApplicationContext());
        webViewContainer.addView(webView);
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        errorInfo.setVisibility(View.VISIBLE);
        errorInfo.setText("正在加载中...");
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);//允许使用js
        //绑定百度统计的 JS 接口
        StatService.bindJSInterface(this, webView, webViewClient);
    }

    /**
     * Cleared in onPageStarted and set by main-frame errors, so onPageFinished sees only errors
     * from the current page.
     */
    private boolean loadError;

    //自己建立一个WebViewClient
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //加载用户连接 重定向
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //当webView开始加载的时候 执行
            super.onPageStarted(view, url, favicon);
            loadError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //当webView加载完毕的时候 执行
            if (loadError) {
                //如果有错误 webview不显示,emptyview显示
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
                //如果没有错误,webview显示,emptyview隐藏
                webView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            //当webView报错的时候 执行
            if (request.isForMainFrame()) {
                loadError = true;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean doBest = false;
        // Back is consumed only while there is web history; otherwise the default handling closes
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            doBest = true;
        } else {
            doBest = super.onKeyDown(keyCode, event);
        }
        return doBest;
    }

    @Override
    protected void onLeftClick() {
        // Matches the back key: go back in web history first, and finish only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from the container before destroying it; webView is then null, so
        // nothing may touch it afterwards.
        webViewContainer.removeAllViews();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //纯代码的方式，打开HTML页面，在resume方法中
        StatService.onPageStart(this, "HTML," + title + "页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //纯代码的方式，关闭HTML页面，在pause方法中
        StatService.onPageEnd(this, "HTML," + title + "页面");
    }
}
