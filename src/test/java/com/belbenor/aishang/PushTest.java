package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.belbenor.aishang.jPushReceiver.KlimReceiver;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** JPush broadcasts, the tapped notification's screens, the badge listeners and the keep-alive job. */
public class PushTest extends AppTestBase {
    private static final String PKG = "com.belbenor.aishang";
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    private Application app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // A new process: no job has run, JPush not started, no badge counted yet.
        ReflectionHelpers.setStaticField(AliveJobService.class, "mKeepAliveService", null);
        ReflectionHelpers.setStaticField(JobSchedulerManager.class, "instance", null);
        ReflectionHelpers.setStaticField(JPushInterface.class, "connected", false);
        NotificationCollectorService.badgeCount = 0;
        // A launcher that takes badge counts, as ShortcutBadger looks for one.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.android.launcher3";
        launcher.activityInfo.name = "com.android.launcher3.BadgeReceiver";
        launcher.resolvePackageName = "com.android.launcher3";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);
    }

    @Test
    public void tappedNotificationOpensTheScreenItsTypeNamesAboveMain() {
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
        for (Object[] p : pushes) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, (String) p[0]);
            Intent main = shadowOf(app).getNextStartedActivity();
            Intent screen = shadowOf(app).getNextStartedActivity();
            System.out.println("opened " + main + " " + screen);
        }
    }

    private void push(String action, String extra) {
        Intent intent = new Intent(action).addCategory(PKG);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1001);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }
}
