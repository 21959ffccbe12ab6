/*
 * Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat): no statistics server is
 * reached; each event is written to the log so the calls stay visible while the app runs.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StatService {
    private static final String TAG = "StatService";

    public static void start(Context context) {
        Log.d(TAG, "start " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "onPageEnd " + pageName);
    }

    /** The real SDK adds its page-statistics script bridge; here the page keeps the caller's client. */
    public static void bindJSInterface(Context context, WebView webView, WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
        Log.d(TAG, "bindJSInterface " + context.getClass().getSimpleName());
    }
}
