/*
 * Stand-in for the Tencent QQ Open SDK (com.tencent.tauth.Tencent): the QQ app is not on this
 * device and no QQ server is reached, so a share answers onError ("QQ not installed") the way the
 * SDK does when it cannot hand the request to QQ. Activity results routed back through
 * onActivityResultData are reported as complete (RESULT_OK) or cancelled.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            // Completion always gets an empty JSONObject, not the SDK's parsed reply.
            listener.onComplete(new JSONObject());
        } else {
            listener.onCancel();
        }
        return true;
    }

    /**
     * This is empty, while the SDK clears its saved session here.
     */
    public void logout(Context context) {
    }

    private void notInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ not installed", "appId " + appId));
        }
    }
}
