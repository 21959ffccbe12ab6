/*
 * Keeps a launcher badge count in step with this app's own status-bar notifications. A post or
 * removal from this package whose id is not Integer.MAX_VALUE, and the moment the listener
 * connects, each call setSamsungBadge. That method counts the matching active notifications
 * through getMyActiveNotifications and broadcasts BADGE_COUNT_UPDATE with the count, the package
 * name and the launcher activity's class name. The same package-and-id filter appears in both
 * callbacks and in the counting loop, so changing the rule means changing all three places.
 */
package com.belbenor.aishang.jPushReceiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;

public class NotificationService extends NotificationListenerService {

    private StatusBarNotification activeNotification;
    ArrayList<StatusBarNotification> myStatusBarNotifications = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        // Only this package's notifications matter, and an id of Integer.MAX_VALUE is skipped here
        // just as in the count, so such a notification never changes the badge.
        if ("com.belbenor.aishang".equals(sbn.getPackageName()) && sbn.getId() != Integer.MAX_VALUE) {
            Toast.makeText(this, "Posted", Toast.LENGTH_SHORT).show();
            setSamsungBadge();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        if ("com.belbenor.aishang".equals(sbn.getPackageName()) && sbn.getId() != Integer.MAX_VALUE) {
            Toast.makeText(this, "Removed", Toast.LENGTH_SHORT).show();
            setSamsungBadge();
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Syncs the badge with whatever is already showing as soon as the listener is bound,
        // before any new post or removal arrives.
        setSamsungBadge();
    }

    /**
     * For example, two app notifications plus one with id Integer.MAX_VALUE on screen give
     * badge_count 2.
     */
    public void setSamsungBadge() {
        String launcherClassName = getLauncherClassName(getApplicationContext());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", getMyActiveNotifications().size());
        intent.putExtra("badge_count_package_name", getApplicationContext().getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Resolves the launcher activity by asking for ACTION_MAIN with CATEGORY_LAUNCHER, limited to
     * this package.
     */
    private static String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            // Flag 0 also admits activities that lack the DEFAULT category, so it is tried only
            // after the stricter lookup finds nothing.
            resolveInfo = pm.resolveActivity(intent, 0);
        }
        return resolveInfo.activityInfo.name;
    }

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        return super.getActiveNotifications();
    }

    /**
     * Rebuilds the shared list in place and returns that same instance, so a caller's list is
     * overwritten by the next call.
     */
    public ArrayList<StatusBarNotification> getMyActiveNotifications() {
        StatusBarNotification[] activeNotifications = this.getActiveNotifications();
        myStatusBarNotifications.clear();
        for (int i = 0; i < activeNotifications.length; i++) {
            // The field is overwritten on every pass and ends up holding the last notification
            // scanned.
            activeNotification = activeNotifications[i];
            if (TextUtils.equals(activeNotification.getPackageName(), "com.belbenor.aishang") && activeNotification.getId()!=Integer.MAX_VALUE) {
                myStatusBarNotifications.add(activeNotification);
            }
        }
        return myStatusBarNotifications;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
