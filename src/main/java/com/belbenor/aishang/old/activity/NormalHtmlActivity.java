/*
 * Shows a web page inside a scroll container, with a share button in the title bar when the
 * launching intent asks for one. onCreate reads the intent extras and falls back to fixed URLs and
 * texts when they are missing. initView creates the WebView and starts the load, and the chrome
 * and view clients switch between the loading view, the error view and the page. The back key and
 * the title's left button step back through the page history before the screen closes, and a
 * chosen QQ share target is forwarded to QQShareActivity.
 */
package com.belbenor.aishang.old.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.old.activity.base.BaseFragmentActivity;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.fragment.ShareFragment;

public class NormalHtmlActivity extends BaseFragmentActivity implements OnFragmentInteractionListener {
    private WebView webView;
    private String url;
    private String title;
    private String pic;
    private String shareUrl;
    private String content;
    private boolean hasShare;
    /*加载错误的提示view*/
    private View emptyView;
    private TextView errorInfo;
    private ImageView imageView;
    /*加载进度条*/
    private ProgressBar progressBar;
    /*web的容器*/
    private NestedScrollView webViewContainer;
    /**
     * The loading or error views are hidden and the WebView shown only when the page reports full
     * progress; every value below 100 leaves the current views unchanged.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                webView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of images, scripts or subframes are ignored, so a single missing resource
            // does not replace the whole page with the error view.
            if (!request.isForMainFrame()) {
                return;
            }
            webView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // The message tells apart a page that failed while the device is online from having no
            // network at all.
            if (NetUtils.isConnected(NormalHtmlActivity.this)) {
                errorInfo.setText("载入异常...");
            } else {
                errorInfo.setText("网络异常...");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Share fields are filled only when the intent carries "hasShare"; otherwise hasShare
        // stays false and initView hides the share button.
        if (getIntent().hasExtra("hasShare")) {
            hasShare = getIntent().getBooleanExtra("hasShare", false);
            pic = getIntent().getStringExtra("pic") == null ? "http://cdn.example/test_5.png" : getIntent().getStringExtra("pic");
            // The share link reads the same "url" extra as the page itself, with its own default
            // when that extra is absent.
            shareUrl = getIntent().getStringExtra("url") == null ? "http://203.0.113.10/zbhq/Home/Updown" : getIntent().getStringExtra("url");
            content = getIntent().getStringExtra("content")==null?"":getIntent().getStringExtra("content");
        }
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title") == null ? "titleError" : getIntent().getStringExtra("title");

        // A missing url, or the value "0", falls back to the default page.
        if (url == null || url.equals("0")) {
            url = "http://203.0.113.10/zbhq/Home/Updown";
        }
        setContentView(R.layout.activity_normal_html, title, this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        webViewContainer = (NestedScrollView) findViewById(R.id.webViewContainer);
        emptyView = findViewById(R.id.emptyView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorInfo = (TextView) findViewById(R.id.errorInfo);
        imageView = (ImageView) findViewById(R.id.imageView);
        // The WebView is built from the application context and added to the container in code, so
        // onDestroy detaches and destroys it by hand.
        webView = new WebView(getApplicationContext());
        webViewContainer.addView(webView);
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        errorInfo.setVisibility(View.VISIBLE);
        errorInfo.setText("正在加载中...");
        /*WebSettings.setJavaScriptEnabled(true);启用支持javascript*/
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(VolleySingleton.serverUrl(url));
        if (hasShare) {
            setImgRight(R.drawable.ic_h5_share);
            setImgRightVisible(View.VISIBLE);
        } else {
            setImgRightVisible(View.GONE);
        }

    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void onTitleRight() {
        if (hasShare) {
            ShareFragment shareFragment = ShareFragment.newInstance(shareUrl, title, content, pic);
            shareFragment.show(getSupportFragmentManager(), "shareFragment");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key moves through the page history first, and only when there is nothing to go
        // back to does the superclass handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onTitleLeft() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its container before destroy, and the field is then nulled.
        webViewContainer.removeAllViews();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... args) {
        // args follows the positional layout that QQShareActivity.intent expects, with the share
        // type first; only the two QQ types start an activity, with request code 1010, and any
        // other type is ignored.
        String type = args[0];
        if (type.equals("qqShare") || type.equals("qqCircle")) {
            startActivityForResult(QQShareActivity.intent(this, args), 1010);
        }
    }


}
