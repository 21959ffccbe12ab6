/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): there is no push server; the
 * broadcast actions and extra keys are the SDK's real strings, so a test (or adb) can send the
 * broadcasts the app's receivers listen for. init() marks the service connected.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPushInterface";
    private static boolean connected;

    public static void init(Context context) {
        connected = true;
        Log.d(TAG, "init");
    }

    /**
     * Only logs; the SDK's resumePush restarts a push service that stopPush halted.
     */
    public static void resumePush(Context context) {
        Log.d(TAG, "resumePush");
    }

    /** True once init() has run in this process. */
    public static boolean getConnectionState(Context context) {
        return connected;
    }
}
