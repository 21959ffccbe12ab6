/*
 * Receives JPush tag-operation results and passes each one to the parent receiver with no further
 * handling.
 */
package com.belbenor.aishang.jPushReceiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MessageReceiver extends JPushMessageReceiver {
	    @Override    
	    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) { 
		super.onTagOperatorResult(context, jPushMessage);    
	    }

}
