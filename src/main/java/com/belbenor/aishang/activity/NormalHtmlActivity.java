/*
 * Shows a web page named by intent extras in a WebView built in code, and swaps a status panel
 * (progress bar, image and message) for the page depending on whether the main document loaded.
 * onCreate resolves the page URL, the title and the optional share fields from the intent;
 * initView builds the WebView, shows the status panel and starts the load. The client's loadError
 * flag, cleared at each page start and set by main-frame errors, decides what onPageFinished
 * shows. The back key and the left title button step back through WebView history before leaving,
 * and the right title button opens a share dialog when sharing is on.
 */
package com.belbenor.aishang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.base.BaseFragmentActivity;
import com.belbenor.aishang.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.fragment.ShareFragment;
import com.belbenor.aishang.utils.NetUtils;

public class NormalHtmlActivity extends BaseFragmentActivity implements OnFragmentInteractionListener {

	private NestedScrollView webViewContainer;
	private View emptyView;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView errorInfo;
    /**
     * Set only for main-frame errors and cleared on every page start, so a failed image or script
     * never hides an otherwise loaded page.
     */
    private boolean loadError;
    // 网页标题
    private String title;
    // 网页链接
    private String url;
    // 是否有分享功能
    private boolean hasShare;
    private String pic;
    private String shareUrl;
    private String content;
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps every link navigation inside this same WebView; returning true means the
            // system does not also handle the URL.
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
            // If the main document failed, the page is hidden and the status panel stays up with
            // the image in place of the spinner; the message depends on whether NetUtils reports a
            // connection.
            if(loadError){
                webView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                if(NetUtils.isConnected(NormalHtmlActivity.this)){
                    errorInfo.setText("载入异常...");
                }else {
                    errorInfo.setText("网络异常...");
                }
            }else{
                webView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Subresource errors are ignored here, so only a failed main document counts as a load
            // error.
            if (request.isForMainFrame()) {
                loadError = true;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Share fields are filled only when the intent carries a hasShare extra. The share link
	    // reads the same "url" extra as the page, but it has its own fallback and no scheme
	    // prefix.
	    if(getIntent().hasExtra("hasShare")){
	        hasShare = getIntent().getBooleanExtra("hasShare", false);
	        // 获取分享所需参数
	        pic = getIntent().getStringExtra("pic") == null ?
	                "http://cdn.example/test_5.png" :
	                getIntent().getStringExtra("pic");
	        shareUrl = getIntent().getStringExtra("url") == null ?
	                "http://203.0.113.10/app/Home/Updown" :
	                getIntent().getStringExtra("url");
	        content = getIntent().getStringExtra("content") == null ? "" :
	                getIntent().getStringExtra("content");
	    }
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title") == null ? "titleError" :
                getIntent().getStringExtra("title");
        if(url == null || url.equals("0")){
            url = "http://203.0.113.10/app/Home/Updown";
        }else if(!url.contains("http://") && !url.contains("https://")){
            url = "http://"+url;
        }
        // initView reads url and hasShare, so both are resolved before the layout call.
        setContentView(R.layout.activity_normal_html, title ,this);
	}

	@Override
	protected void initView() {
		webViewContainer = (NestedScrollView)findViewById(R.id.webViewContainer);
		emptyView = findViewById(R.id.emptyView);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        errorInfo = (TextView)findViewById(R.id.errorInfo);
        imageView = (ImageView)findViewById(R.id.imageView);
        // The WebView is created from the application context and added to the container by hand,
        // so onDestroy must detach and destroy it itself.
        webView = new WebView(getApplicationContext());
		webViewContainer.addView(webView);
		// The status panel shows the loading text and spinner until the first onPageFinished
		// decides between the page and the error view.
		emptyView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		errorInfo.setVisibility(View.VISIBLE);
		errorInfo.setText("正在加载中...");
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
        // Binds the statistics JavaScript interface using the same client that drives the error
        // handling.
        StatService.bindJSInterface(this, webView, webViewClient);
        if(hasShare){
	        setImgRight(R.drawable.ic_h5_share);
            setImgRightVisible(View.VISIBLE);
        }else{
            setImgRightVisible(View.GONE);
        }
	}

	@Override
	protected void initData() {
	
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void onTitleRight() {
        if(hasShare){
            ShareFragment fragment = ShareFragment.newInstance(shareUrl, title, content, pic);
            fragment.show(getSupportFragmentManager(), "shareFragment");
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back walks the WebView history first; only when there is none does the base class handle
		// the key, which usually closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onTitleLeft() {
		if (webView.canGoBack()) {
			webView.goBack();
		}else{
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the WebView from the container before destroying it.
		webViewContainer.removeAllViews();
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported under the same title-based name, so the two calls pair
        // up.
        StatService.onPageStart(this, "HTML,"+title+"页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "HTML,"+title+"页面");
    }

    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... args) {
        // args[0] selects the action. For the two QQ types, args must hold at least seven entries:
        // page link, title, description, image, id and a second URL. Any other type does nothing.
        // The extra keyed by the type itself marks which QQ target was chosen.
        String type = args[0];
        if(type.equals("qqShare") || type.equals("qqCircle")){
            String url = args[1];// 分享的网页地址
            String title = args[2];// 分享的标题
            String description = args[3];// 分享的描述
            String img = args[4];// 分享的图片
            String id = args[5];
            String url1 = args[6];
            Intent intent = new Intent(NormalHtmlActivity.this, QQShareActivity.class);
            intent.putExtra(type, type);
            intent.putExtra("webpageUrl", url);
            intent.putExtra("title", title);
            intent.putExtra("description", description);
            intent.putExtra("img", img);
            intent.putExtra("id", id);
            intent.putExtra("url", url1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 1010);
        }
    }
}
