/*
 * Stand-in for the JPush SDK (cn.jpush.android.service.JPushMessageReceiver): the receiver the SDK
 * calls with tag/alias operation results. The stand-in push service makes no tag operations, so
 * no broadcast carries one and onReceive has nothing to hand on.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("JPushMessageReceiver", "onReceive " + intent.getAction());
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
