/*
 * Relays any broadcast it is registered for to a single UpdateMainView callback, which the owner
 * sets after creating the receiver.
 */
package com.belbenor.aishang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MainActivity; on a login, logout or profile change broadcast it asks the main
 * screen to refresh its tabs.
 */
public class UpdateMainViewReceiver extends BroadcastReceiver {

    private UpdateMainView updateMainView;

    public void setUpdateMainView(UpdateMainView updateMainView) {
        this.updateMainView = updateMainView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setUpdateMainView is called, or after it is set to null,
        // are dropped.
        if (updateMainView != null) {
            updateMainView.updateView();
        }
    }

    public interface UpdateMainView {
        void updateView();
    }
}
