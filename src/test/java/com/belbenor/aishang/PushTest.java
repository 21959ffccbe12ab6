/*
 * Tests the app's JPush handling by building the broadcasts the SDK would deliver and then reading
 * what the app started, scheduled or broadcast through Robolectric's shadows. push() sends the
 * intent and idles the main looper so the receivers run before any assert. freshProcess clears the
 * statics the app keeps for the life of a process and registers a launcher that answers the badge
 * intent, so each test starts cold and badge broadcasts are actually sent. assertOpened pops
 * started intents newest first. lastBadge reads the newest badge broadcast and returns -1 when
 * there is none, so tests can tell "no badge sent" apart from a count of 0.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.belbenor.aishang.common.utils.JobSchedulerManager;
import com.belbenor.aishang.jPushReceiver.AliveJobService;
import com.belbenor.aishang.jPushReceiver.MessageReceiver;
import com.belbenor.aishang.jPushReceiver.NotificationCollectorService;
import com.belbenor.aishang.jPushReceiver.NotificationService;
import com.belbenor.aishang.jPushReceiver.RepeatingAlarm;
import com.belbenor.aishang.mAppointLittleClass.view.impl.AppointLittleClass2Activity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mMain.SplashActivity;
import com.belbenor.aishang.mMentalExpert.ExpertVideoDetailActivity;
import com.belbenor.aishang.mTeachVideo.VideoDetailActivity;
import com.belbenor.aishang.mTopic.TopicActivity;
import com.belbenor.aishang.old.activity.HTMLActivity;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;
import com.belbenor.aishang.old.activity.slideMenu.Notifydetails;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** JPush broadcasts, the tapped notification's screens, the badge listeners and the keep-alive job. */
public class PushTest extends AppTestBase {
    /**
     * The app's package. Every broadcast here carries it as a category, and the notification
     * listeners count only notifications posted under it.
     */
    private static final String PKG = "com.belbenor.aishang";
    /**
     * The action the badge is sent to the launcher with. badgeIntents keeps only broadcasts with
     * this action.
     */
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    private Application app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // As in a new process: no job has run, JPush not started, no badge counted yet.
        ReflectionHelpers.setStaticField(AliveJobService.class, "mKeepAliveService", null);
        ReflectionHelpers.setStaticField(JobSchedulerManager.class, "instance", null);
        ReflectionHelpers.setStaticField(JPushInterface.class, "connected", false);
        // The count is static and would otherwise carry over from an earlier test into the next
        // test's badge.
        NotificationCollectorService.badgeCount = 0;
        // A launcher that takes badge counts, as ShortcutBadger looks for one.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.android.launcher3";
        launcher.activityInfo.name = "com.android.launcher3.BadgeReceiver";
        launcher.resolvePackageName = "com.android.launcher3";
        // Registering the resolve info makes the badge intent resolve, so the app's badge sends
        // happen and lastBadge can see them.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);
    }

    @Test
    public void tappedNotificationOpensTheScreenItsTypeNamesAboveMain() {
        // Each row holds the push extras as JSON with single quotes, then the screen it must open,
        // then "key=value" extras. The rows cover message types 1 to 6, and the state, a_id and
        // types fields pick between screens for one type.
        Object[][] pushes = {
                {"{message:'1',id:'2'}", Notifydetails.class, "notify=2", "Notification=true", "LoginFalseToMainActivity=true"},
                {"{message:'2',id:'301',name:'亲子运动打卡'}", TopicActivity.class, "bid=301", "title=亲子运动打卡"},
                {"{message:'3',state:'2',is_class:'1'}", AppointLittleClass2Activity.class, "group=1"},
                {"{message:'3',state:'1',a_id:'4',id:'7',url:'http://a/b',name:'活动',pic:'http://a/p.png',content:'内容'}",
                        HTMLActivity.class, "id=7", "url=http://a/b", "shareUrl=http://a/b", "title=活动", "pic=http://a/p.png",
                        "content=内容", "a_id=4", "fromWho=Notification"},
                {"{message:'3',state:'1',a_id:'0',url:'http://a/c',name:'公告'}", NormalHtmlActivity.class,
                        "url=http://a/c", "title=公告", "hasShare=true"},
                {"{message:'4',id:'11',vt_id:'1'}", VideoDetailActivity.class, "id=11", "typeId=1", "Notification=true",
                        "LoginFalseToMainActivity=true"},
                {"{message:'5',id:'2'}", ExpertVideoDetailActivity.class, "id=2"},
                {"{message:'6',title:'夏季饮食',share:'http://a/s.png',describe:'多喝水',types:'1',url:'http://a/d'}",
                        NormalHtmlActivity.class, "title=夏季饮食", "pic=http://a/s.png", "content=多喝水", "url=http://a/d", "hasShare=true"},
        };
        // Each assertOpened consumes both started intents (the screen and Main), so the next row
        // sees only its own.
        for (Object[] p : pushes) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, (String) p[0]);
            assertOpened(p);
        }
    }

    @Test
    public void tappedMessageWhenLoggedOutGoesThroughLoginBackToMain() throws Exception {
        // No login has happened, so the detail screen opened here must send the user to login.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{message:'1',id:'1'}");
        // The empty JSON cell is only used in the failure message.
        Intent detail = assertOpened(new Object[]{"", Notifydetails.class});
        // Creating the detail screen while logged out starts LoginActivity and passes on both
        // flags from the push.
        Robolectric.buildActivity(Notifydetails.class, detail).setup();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("LoginFalseToMainActivity", false) && login.getBooleanExtra("Notification", false));
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // Because of LoginFalseToMainActivity, backing out of login goes to Main and does not
        // return to the detail.
        loginScreen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(loginScreen).getNextStartedActivity().getComponent().getClassName());

        login("1");
        // The same intent, shown after login, loads message 1 from the server and fills in its
        // title and content.
        Notifydetails shown = Robolectric.buildActivity(Notifydetails.class, detail).setup().get();
        TextView title = shown.findViewById(R.id.notify_title);
        waitFor(() -> "欢迎加入爱尚".equals(title.getText().toString()));
        assertEquals("欢迎加入爱尚", title.getText().toString());
        assertEquals("完善个人资料可获得积分奖励。", ((TextView) shown.findViewById(R.id.notify_content)).getText().toString());
    }

    @Test
    public void pushesThatNameNoScreenOpenNothing() {
        login("1");
        // Type 3 with state "0", an unknown type 9, a notification only received (not opened), a
        // custom message and a registration ID all start no screen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{message:'3',state:'0',a_id:'4'}");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{message:'9',id:'1'}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{message:'2',id:'301',name:'亲子运动打卡'}");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{}");
        Intent registered = new Intent(JPushInterface.ACTION_REGISTRATION_ID).addCategory(PKG);
        app.sendBroadcast(registered.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "1a0018970a8b1c2d"));
        // Idling makes the registration receiver run before the check that nothing was started.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        // A diet article (type 6, types "0") gets its address made for the logged-in user.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{message:'6',id:'9',title:'夏季饮食',share:'',describe:'',types:'0'}");
        // With types "0" the push carries no address, so the app builds one from the logged-in uid
        // and the article id. The device part of the query is left unchecked.
        String url = assertOpened(new Object[]{"", NormalHtmlActivity.class}).getStringExtra("url");
        assertTrue(url, url.startsWith("http://203.0.113.10/zbhq/index.php/Home/Gdietitian/article?uid=1&device="));
        assertTrue(url, url.endsWith("&id=9"));
    }

    @Test
    public void tagAndAliasResultsReachMessageReceiver() {
        // The JPush tag and alias result action must resolve to exactly one receiver,
        // MessageReceiver. Delivering it passes if nothing throws.
        Intent result = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(PKG);
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(result);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof MessageReceiver);
        app.sendBroadcast(result);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mainScreenSchedulesTheKeepAliveJobWhichArmsTheAlarmAndKeepsTheBadge() throws Exception {
        // Creating Main schedules the keep-alive job, which must be the only pending job and must
        // be periodic and persisted.
        Robolectric.buildActivity(MainActivity.class).setup();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(AliveJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPeriodic() && jobs.get(0).isPersisted());

        // The badge count is set before the job runs, so the badge the job sends can be checked
        // against it.
        NotificationCollectorService.badgeCount = 2;
        AliveJobService job = Robolectric.buildService(AliveJobService.class).create().get();
        // Returning true means the job's work goes on after onStartJob. After idling, the job has
        // called jobFinished without asking to be rescheduled.
        assertTrue(job.onStartJob(null));
        ShadowLooper.idleMainLooper();
        ShadowJobService jobShadow = Shadow.extract(job);
        assertTrue(jobShadow.getIsJobFinished());
        assertFalse(jobShadow.getIsRescheduleNeeded());
        // The job reconnects JPush, which freshProcess had marked as not connected.
        assertTrue(JPushInterface.getConnectionState(app));
        assertEquals(2, lastBadge());
        // The repeating alarm replaced the one-shot one: RepeatingAlarm every 5 s.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // The interval is 5000 ms, and the alarm's intent targets RepeatingAlarm.
        assertEquals(5000, alarm.getIntervalMs());
        assertEquals(RepeatingAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The push connection drops; the alarm brings it back.
        ReflectionHelpers.setStaticField(JPushInterface.class, "connected", false);
        // Firing the alarm runs RepeatingAlarm, which must bring JPush back to connected.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertTrue(JPushInterface.getConnectionState(app));

        // Once the job has run in this process, a new main screen schedules no other.
        scheduler.cancelAll();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void keepAliveJobWithoutTheAppRunningOnlyReconnectsPush() {
        // An empty process list makes the job see the app as not running. It then reconnects push
        // only: no alarm is set and no badge is sent.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        NotificationCollectorService.badgeCount = 2;
        AliveJobService job = Robolectric.buildService(AliveJobService.class).create().get();
        job.onStartJob(null);
        ShadowLooper.idleMainLooper();
        assertTrue(JPushInterface.getConnectionState(app));
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertEquals(-1, lastBadge());
    }

    @Test
    public void listenerCountsTheAppsNotificationsIntoTheBadgeAndMainClearsThem() {
        NotificationCollectorService listener = Robolectric.buildService(NotificationCollectorService.class).create().get();
        ShadowNotificationListenerService bar = Shadow.extract(listener);
        // Three of the app's notifications and one from another package are active. Only two are
        // counted, so the one with id Integer.MAX_VALUE is left out, as is the other package's.
        bar.addActiveNotification(PKG, 1, new Notification());
        bar.addActiveNotification(PKG, 2, new Notification());
        bar.addActiveNotification(PKG, Integer.MAX_VALUE, new Notification());
        bar.addActiveNotification("com.other.app", 3, new Notification());
        // On connecting, the listener counts the notifications already in the bar and sends that
        // count as the badge.
        listener.onListenerConnected();
        assertEquals(2, lastBadge());
        // A newly posted notification of the app raises the count from 2 to 3.
        listener.onNotificationPosted(posted(listener, bar.addActiveNotification(PKG, 4, new Notification())));
        assertEquals(3, lastBadge());

        // With the listener allowed, leaving the main screen keeps the count; closing it clears the bar and the badge.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                PKG + "/" + NotificationCollectorService.class.getName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Clearing the broadcasts means the badge read after pause must have been sent by the
        // pause itself.
        shadowOf(app).clearBroadcastIntents();
        main.pause();
        ShadowLooper.idleMainLooper();
        // Pausing Main sends the count again unchanged.
        assertEquals(3, lastBadge());
        main.stop().destroy();
        ShadowLooper.idleMainLooper();
        // Destroying Main clears the app's notifications from the bar and sends a badge of 0, and
        // it starts no settings screen, because the listener is enabled.
        assertEquals(0, lastBadge());
        assertEquals(0, listener.getActiveNotifications().length);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationServiceBadgesOnlyTheAppsNotifications() {
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        ShadowNotificationListenerService bar = Shadow.extract(listener);
        // A notification from another package sends no badge at all, so lastBadge stays -1.
        listener.onNotificationPosted(posted(listener, bar.addActiveNotification("com.other.app", 3, new Notification())));
        assertEquals(-1, lastBadge());
        // The first notification is added to the bar without calling onNotificationPosted. Posting
        // the second still gives 2, so the count comes from the bar's active notifications and not
        // from the number of calls.
        StatusBarNotification first = posted(listener, bar.addActiveNotification(PKG, 1, new Notification()));
        listener.onNotificationPosted(posted(listener, bar.addActiveNotification(PKG, 2, new Notification())));
        assertEquals(2, lastBadge());
        // The badge names the app's package and SplashActivity as the launcher class the badge
        // belongs to.
        Intent badge = badgeIntents().get(0);
        assertEquals(PKG, badge.getStringExtra("badge_count_package_name"));
        assertEquals(SplashActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
        assertEquals("Posted", ShadowToast.getTextOfLatestToast());

        // The notification is cancelled from the bar before the removal callback, so the recount
        // finds one left.
        listener.cancelNotification(first.getKey());
        listener.onNotificationRemoved(first);
        assertEquals(1, lastBadge());
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainScreenAsksOnceToAllowNotificationsAndTheBadge() {
        // With notifications off and no listener enabled, Main shows two dialogs in order: the
        // push permission dialog, then the badge permission dialog.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(2, shown.size());
        AlertDialog push = (AlertDialog) shown.get(0);
        AlertDialog badge = (AlertDialog) shown.get(1);
        assertEquals("推送通知需要手动添加权限，是否添加？", message(push));
        assertEquals("推送通知角标提醒需要手动添加权限，是否添加？", message(badge));

        // Accepting the first dialog opens the app's details settings for this package.
        push.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + PKG, settings.getDataString());
        // Accepting the second dialog opens the notification listener settings with only
        // FLAG_ACTIVITY_NEW_TASK set.
        badge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags());

        // Leaving the screen opens no settings, coming back asks no more; with both allowed a new main screen asks nothing.
        controller.pause().stop().restart().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The count stays at 2 because no dialog was shown again. With both permissions granted, a
        // new Main shows none either.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                PKG + "/" + NotificationCollectorService.class.getName());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /** Sends the broadcast the JPush SDK sends the app, with the push's extras as JSON. */
    private void push(String action, String extra) {
        // The receivers filter on the package category, so an intent without it would reach none
        // of them.
        Intent intent = new Intent(action).addCategory(PKG);
        // Swapping single quotes for double quotes turns the table's compact text into valid JSON.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra.replace('\'', '"'));
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1001);
        app.sendBroadcast(intent);
        // Broadcasts are queued on the main looper, so idling makes the receivers run before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The receiver started Main (a new task) and above it the screen {json, class, "key=value"...}; returns the screen's intent. */
    private Intent assertOpened(Object[] p) {
        Intent screen = shadowOf(app).getNextStartedActivity(); // last started comes first
        // Main is started before the screen, so it comes out second.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened for " + p[0], screen);
        assertEquals(((Class<?>) p[1]).getName(), screen.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, not just include it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
        for (int i = 2; i < p.length; i++) {
            // The split limit of 2 keeps values that contain "=" whole. String.valueOf turns
            // booleans into text, and turns a missing extra into "null", which then fails the
            // match.
            String[] kv = ((String) p[i]).split("=", 2);
            assertEquals((String) p[i], kv[1], String.valueOf(screen.getExtras().get(kv[0])));
        }
        // A third started intent would mean the push opened more than Main and one screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        return screen;
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the TextView holding an AlertDialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The notification the bar shows under the key. */
    private static StatusBarNotification posted(android.service.notification.NotificationListenerService listener, String key) {
        // The key is matched against the bar's current notifications. This returns null when no
        // notification has that key.
        for (StatusBarNotification n : listener.getActiveNotifications()) {
            if (n.getKey().equals(key)) {
                return n;
            }
        }
        return null;
    }

    /** The badge counts sent to the launcher, newest first. */
    private List<Intent> badgeIntents() {
        List<Intent> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (BADGE.equals(i.getAction())) {
                // Inserting at index 0 reverses the recorded order, so the newest badge comes
                // first.
                sent.add(0, i);
            }
        }
        return sent;
    }

    /** The badge count last sent to the launcher, -1 if none. */
    private int lastBadge() {
        List<Intent> sent = badgeIntents();
        // A badge intent without a badge_count extra also gives -1.
        return sent.isEmpty() ? -1 : sent.get(0).getIntExtra("badge_count", -1);
    }
}
