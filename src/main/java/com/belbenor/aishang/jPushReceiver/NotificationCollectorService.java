/*
 * Counts this app's notifications currently in the status bar and pushes that count to the
 * launcher badge through ShortcutBadger. The count is recomputed when the listener connects and on
 * every posted or removed notification from any app. It is stored in the static badgeCount, which
 * AliveJobService also reads. A private receiver, registered in onCreate and unregistered in
 * onDestroy, takes commands on the NLSCONTROL action to cancel all notifications or reapply the
 * stored count.
 */
package com.belbenor.aishang.jPushReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.belbenor.aishang.ShortcutBadger;

import java.util.ArrayList;

// 1.NotificationListenerService 已经运行在主线程，不需要再开Hander
// 继承这个类，系统会自动把它加入到系统设置的【通知管理】栏目中，让用户开启
public class NotificationCollectorService extends NotificationListenerService {

    /**
     * Shared result list: every getMyActiveNotifications call clears and refills it, so all
     * callers hold the same instance.
     */
    ArrayList<StatusBarNotification> myStatusBarNotifications =  new ArrayList<StatusBarNotification>();
    private StatusBarNotification activeNotification;
    private CancelNotificationReceiver mReceiver = new  CancelNotificationReceiver();
    /**
     * Static so other components can read the last computed count; it stays 0 until the listener
     * first computes it.
     */
    public static int badgeCount = 0;

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        Log.i(Build.MANUFACTURER+"--xiaolong","service-----post-----"+statusBarNotification.getPackageName());
        Log.i(Build.MANUFACTURER+"--xiaolong","service-----onNotificationPosted------"+statusBarNotification.getNotification().tickerText);
        // Fires for notifications from any package; the count itself keeps only this app's
        // notifications.
        setSamsungBadge();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        Log.i(Build.MANUFACTURER+"--xiaolong","service-----onNotificationRemoved-----"+statusBarNotification.getPackageName());
        setSamsungBadge();
    }

    // 连接到通知监听服务时初始化
    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        setSamsungBadge();
        Log.i(Build.MANUFACTURER+"--xiaolong","service-----onListenerConnected");
    }

    /**
     * Runs with no manufacturer check. For example, three of this app's notifications, one with id
     * Integer.MAX_VALUE, give a count of 2.
     */
    public void setSamsungBadge(){
        badgeCount = getMyActiveNotifications().size();//计算有多少个未读通知
        Log.i(Build.MANUFACTURER+"--xiaolong","service-----setSamsungBadgeSize():"+ badgeCount);
        boolean success = ShortcutBadger.applyCount(this, badgeCount);
        Log.i(Build.MANUFACTURER+"--xiaolong","service-----Set count=" + badgeCount + ", success=" + success);
    }

        @Override
        public StatusBarNotification[] getActiveNotifications() {
			return super.getActiveNotifications();
    }

    //Gat self Notifications
    public ArrayList<StatusBarNotification> getMyActiveNotifications() {
		// Asks the system for the active notifications on each call instead of tracking posts and
		// removals.
		StatusBarNotification[] activeNotifications = getActiveNotifications();
		myStatusBarNotifications.clear();
        //循环添加极光推送的通知
        for (int i=0;i<activeNotifications.length;i++) {
            activeNotification = activeNotifications[i];
            if(TextUtils.equals(activeNotification.getPackageName(),"com.belbenor.aishang")){
                //排除 ID 为 Integer.MAX_VALUE 的通知
                if(activeNotification.getId() != (Integer.MAX_VALUE)){
                    myStatusBarNotifications.add(activeNotification);
                }
            }
        }

		return myStatusBarNotifications;
    }

    @Override
    public void onDestroy() {
        Log.i("xiaolong ", "Service-----onDestory() ");
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("xiaolong ", "Service-----onCreate()");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.seven.notificationlistenerdemo.NLSCONTROL");
        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("xiaolong ", "Service-----onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("xiaolong ", "Service-----onBind()");
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("xiaolong ", "Service-----onUnbind()");
        return super.onUnbind(intent);
    }

    //处理 NLSCONTROL 广播里 ["command"] 携带的命令
    class CancelNotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("xiaolong", "service-----onReceive(): ");
            // Any intent without the NLSCONTROL action is ignored.
            if(intent == null
                    || intent.getAction() == null
                    || !intent.getAction().equals("com.seven.notificationlistenerdemo.NLSCONTROL")) {
                return;
            }

            String command = intent.getStringExtra("command");
            if(TextUtils.equals(command,"cancel_all")){//"cancel_all"设置取消所有通知
                Log.i(Build.MANUFACTURER+"--xiaolong","service-----cancel_all-----");
                // Cancels the notifications this listener can clear and sets the badge to 0.
                // badgeCount itself is not changed here, and clearing the fresh list only empties
                // the shared result list.
                cancelAllNotifications();
                getMyActiveNotifications().clear();
                ShortcutBadger.applyCount(getApplication(), 0);
            }else if(TextUtils.equals(command,"pause_update")){
                // Both branches reapply the stored count; only the log line differs.
                if(android.os.Build.MANUFACTURER.equals("Xiaomi")){
                    Log.i(Build.MANUFACTURER+"--xiaolong","service-----xiaomi pause_update-----");
                    ShortcutBadger.applyCount(getApplication(), badgeCount);
                }else {
                    ShortcutBadger.applyCount(getApplication(), badgeCount);
                    Log.i(Build.MANUFACTURER+"--xiaolong","service-----pause_update-----");
                }
            }else if(TextUtils.equals(command,"alive_show")){
                // A count of 0 leaves the badge as it is instead of applying 0.
                if(badgeCount >0){

                    ShortcutBadger.applyCount(getApplication(), badgeCount);
                }else{
                    Log.i(Build.MANUFACTURER+"--xiaolong","service-----alive badgeCount<0");
                }

            }

        }
    }
}
