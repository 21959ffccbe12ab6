/*
 * Handles JPush broadcasts by action. Registration IDs, custom messages, connection changes and
 * rich-push callbacks are only logged. A received notification has its extra JSON parsed so its id
 * can be logged. An opened notification is routed to a screen: the "message" field of the extra
 * JSON picks the target activity, which starts above MainActivity as a two-intent back stack.
 * printBundle renders all extras for the log line written on every broadcast, and any exception
 * inside onReceive ends handling silently.
 */
package com.belbenor.aishang.jPushReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mAppointLittleClass.view.impl.AppointLittleClass2Activity;
import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mMentalExpert.ExpertVideoDetailActivity;
import com.belbenor.aishang.mTeachVideo.VideoDetailActivity;
import com.belbenor.aishang.mTopic.TopicActivity;
import com.belbenor.aishang.old.activity.HTMLActivity;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;
import com.belbenor.aishang.old.activity.slideMenu.Notifydetails;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class KlimReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";
    /**
     * Extra JSON string of the notification being handled, written on the received and opened
     * branches.
     */
    private String orderInfo;
    /**
     * Target screen intent built by the opened branch, later paired with mainIntent in intents.
     */
    private Intent contentIntent;
    private Intent[] intents;
    boolean isSupportedBade=false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(Build.MANUFACTURER+"--xiaolong","KilmReceiver-----");
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs for every broadcast, so a null extras Bundle throws here and the
            // catch at the end stops all further handling.
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Read with getInt, the same type printBundle uses when it formats this key.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                orderInfo = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Log.e("bcbcbc = ",orderInfo);
                // A malformed extra string throws JSONException here and a missing "id" key throws
                // on the next line; either way the outer catch ends handling after the logs.
                JSONObject jsonObject = new JSONObject(orderInfo);
                Log.e("bcbcbc","hahaha"+"&"+jsonObject.getString("id"));
            }
            else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                orderInfo = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Log.e("fatestay",orderInfo);
                // MainActivity goes first in every intents array, so backing out of the target
                // screen lands on the main screen; NEW_TASK is set because a receiver Context is
                // not an Activity.
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                JSONObject jsonObject = new JSONObject(orderInfo);

                // Values "1" to "6" each launch one screen; any other value launches nothing, and
                // a missing "message" key throws into the outer catch.
                switch ( jsonObject.getString("message")) {
                    case "1":
                        //个人中心的消息界面跳消息详情
                        Log.i(Build.MANUFACTURER+"--xiaolong","KilmReceiver-----message:1");
                        // The message detail screen gets "id" as notify, plus two flags marking
                        // the launch as coming from a notification.
                        contentIntent = new Intent(context, Notifydetails.class);
                        contentIntent.putExtra("notify", jsonObject.getString("id"));
                        contentIntent.putExtra("Notification",true);
                        contentIntent.putExtra("LoginFalseToMainActivity",true);
                        intents = new Intent[]{mainIntent,contentIntent};
                        context.startActivities(intents);
                        break;
                    case "2":
                        //跳话题界面
                        Log.i(Build.MANUFACTURER+"--xiaolong","KilmReceiver-----message:2");
                        contentIntent = new Intent(context, TopicActivity.class);
                        // The topic screen takes the pushed id as bid and the pushed name as its
                        // title.
                        contentIntent.putExtra("bid", jsonObject.getString("id"));
                        contentIntent.putExtra("title", jsonObject.getString("name"));
                        intents = new Intent[]{mainIntent, contentIntent};
                        context.startActivities(intents);
                        break;
                    case "3":
                        // State "2" opens the class booking screen with is_class passed as group,
                        // and state "0" launches nothing. Any other state opens an article: for
                        // example state "1" with a_id "7" goes to HTMLActivity, while state "1"
                        // with a_id "0" goes to NormalHtmlActivity.
                        if(TextUtils.equals(jsonObject.getString("state"), "2")){//group 1团课，2小班课，未报名
                            Log.i(Build.MANUFACTURER+"--xiaolong","KilmReceiver-----message:3state:2");
                            contentIntent = new Intent(context, AppointLittleClass2Activity.class);
                            contentIntent.putExtra("group", jsonObject.getString("is_class"));
                            intents = new Intent[]{mainIntent,contentIntent};
                            context.startActivities(intents);
                        }else if(!TextUtils.equals(jsonObject.getString("state"), "0")){
                            // state 为 0 时不跳转
                            if(!TextUtils.equals(jsonObject.getString("a_id"), "0")){
                                //a_id 不为 0 的文章用 HTMLActivity 打开
                                contentIntent = new Intent(context, HTMLActivity.class);
                                // HTMLActivity receives the url twice, as url and as shareUrl, and
                                // fromWho marks a notification as the source.
                                Log.i(Build.MANUFACTURER+"--xiaolong","KilmReceiver-----message:3state:"+jsonObject.getString("state")+"id:"+jsonObject.getString("a_id"));
                                contentIntent.putExtra("id", jsonObject.getString("id"));
                                contentIntent.putExtra("url", jsonObject.getString("url"));
                                contentIntent.putExtra("title", jsonObject.getString("name"));
                                contentIntent.putExtra("pic", jsonObject.getString("pic"));
                                contentIntent.putExtra("content", jsonObject.getString("content"));
                                contentIntent.putExtra("shareUrl",jsonObject.getString("url"));
                                contentIntent.putExtra("a_id", jsonObject.getString("a_id"));//文章类型的id
                                contentIntent.putExtra("fromWho","Notification");
                            }else{
                                Log.i(Build.MANUFACTURER+"--xiaolong","KilmReceiver-----message:3state:"+jsonObject.getString("state")+"id:"+jsonObject.getString("a_id"));
                                // With a_id "0", only url and title are passed, and sharing is
                                // switched on.
                                contentIntent = new Intent(context, NormalHtmlActivity.class);
                                contentIntent.putExtra("hasShare", true);
                                contentIntent.putExtra("url", jsonObject.getString("url"));
                                contentIntent.putExtra("title", jsonObject.getString("name"));
                            }

                            intents = new Intent[]{mainIntent,contentIntent};
                            context.startActivities(intents);
                        }
                        break;
                    case "4":
                        Log.i(Build.MANUFACTURER+"--xiaolong","KilmReceiver-----message:4");
                        // The video detail screen takes the id plus vt_id, passed as typeId.
                        contentIntent = new Intent(context, VideoDetailActivity.class);
                        contentIntent.putExtra("id", jsonObject.getString("id"));
                        contentIntent.putExtra("typeId", jsonObject.getString("vt_id"));
                        contentIntent.putExtra("Notification",true);
                        contentIntent.putExtra("LoginFalseToMainActivity",true);
                        intents = new Intent[]{mainIntent,contentIntent};
                        context.startActivities(intents);

                        break;
                    case "5":
                        Log.i(Build.MANUFACTURER+"--xiaolong","KilmReceiver-----message:5");
                        // Only the id is passed to the expert video screen.
                        contentIntent = new Intent(context, ExpertVideoDetailActivity.class);
                        contentIntent.putExtra("id", jsonObject.getString("id"));
                        intents = new Intent[]{mainIntent, contentIntent};
                        context.startActivities(intents);
                        break;
                    case "6":
                        Log.i(Build.MANUFACTURER+"--xiaolong","KilmReceiver-----message:6");
                        // Case "6" reads different keys from case "3": title, share as pic, and
                        // describe as content.
                        contentIntent = new Intent(context, NormalHtmlActivity.class);
                        contentIntent.putExtra("title", jsonObject.getString("title"));
                        contentIntent.putExtra("pic", jsonObject.getString("share"));
                        contentIntent.putExtra("content", jsonObject.getString("describe"));

                        // Types "0" builds the article url from the stored uid (default "0"), the
                        // device key and the pushed id; any other types value uses the pushed url
                        // as it is.
                        if (TextUtils.equals(jsonObject.getString("types"), "0")) {
                            contentIntent.putExtra("url", "http://203.0.113.10/zbhq/index.php/Home/Gdietitian/article?uid="
                                    + SharedPreferencesUtils.getParam(context, "uid", "0")
                                    + "&device=" + DeviceUtil.getDeviceKey(context) + "&id=" + jsonObject.getString("id"));
                        } else {
                            contentIntent.putExtra("url", jsonObject.getString("url"));
                        }
                        contentIntent.putExtra("hasShare", true);
                        intents = new Intent[]{mainIntent, contentIntent};
                        context.startActivities(intents);
                        break;
                }

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Reported as false when the extra is absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){

        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "key, value" line per extra and reads each value with its stored type: getInt
        // for the notification id, getBoolean for the connection flag, and getString otherwise; a
        // null bundle throws from keySet.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty or absent extra JSON string adds nothing for this key; it only logs and
                // moves on.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    } catch (JSONException e) {
                        // A parse failure leaves json null, so keys() below throws and the outer
                        // catch logs one error in place of the extra's fields.
                        e.printStackTrace();
                    }
                    Iterator<String> it =  json.keys();

                    // Each field of the extra JSON becomes its own line under the EXTRA_EXTRA key,
                    // read with optString.
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Any other key is read with getString.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
