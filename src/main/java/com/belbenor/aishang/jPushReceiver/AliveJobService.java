/*
 * Keeps the push connection up from a scheduled job. onStartJob stores the running instance in a
 * static field and posts the JobParameters to a main-thread Handler. The Handler reconnects and
 * resumes JPush. When SystemUtils reports the app process alive, it also schedules RepeatingAlarm
 * broadcasts and reapplies the launcher badge from NotificationCollectorService's count. The
 * Handler closes each job with jobFinished, and onStopJob drops any message not yet handled.
 */
package com.belbenor.aishang.jPushReceiver;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.belbenor.aishang.ShortcutBadger;
import com.belbenor.aishang.common.utils.SystemUtils;

import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AliveJobService extends JobService {
    private static final String TAG = "KeepAliveService";
    /**
     * Assigned only by onStartJob and read by isJobServiceAlive; volatile so a read on another
     * thread sees the latest instance.
     */
    private static volatile Service mKeepAliveService = null;

    @Override
    public void onCreate() {
        Log.i("xiaolong", "AliveJobService-----onCreate(): ");
        super.onCreate();
    }
    /**
     * Returns true once onStartJob has run in this process, since that is the only place the field
     * is assigned.
     */
    public static boolean isJobServiceAlive(){
        return(mKeepAliveService != null) ;
    }

    /**
     * Built without a Looper, so it binds to the thread that constructs the service, which is the
     * main thread; each message carries the JobParameters in msg.obj.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(SystemUtils.isAPPALive(getApplicationContext(),"com.belbenor.aishang")){
                if(!JPushInterface.getConnectionState(getApplication())){
                    JPushInterface.init(getApplication());
                    Log.i("naozhong","已断开连接");
                }else{
                    Log.i("naozhong","已连接");
                }
                JPushInterface.resumePush(getApplication());

                Intent mainIntent=new Intent(getApplication(), RepeatingAlarm.class);

                // Request code 0 and no flags; both alarm calls below use this one PendingIntent
                // to reach RepeatingAlarm.
                PendingIntent sender = PendingIntent.getBroadcast(getApplication(), 0, mainIntent, 0);
                // 10 秒后触发一次，之后每 5 秒重复
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.SECOND, 10);

                // 获取闹钟管理器
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
                // Elapsed-realtime alarm first due 3000 ms from now, then every 5000 ms, so it
                // does not depend on the wall clock.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+3000, 5000, sender);
                boolean success = ShortcutBadger.applyCount(getApplication(), NotificationCollectorService.badgeCount);
                Log.i("xiaolong", "AliveJobService-----APP活着的aliveNotification(): success "+success+"badgeCount:"+ NotificationCollectorService.badgeCount);
            }else{
                if(!JPushInterface.getConnectionState(getApplication())){
                    JPushInterface.init(getApplication());
                    Log.i("naozhong","已断开连接");
                }else{
                    Log.i("naozhong","已连接");
                }
                JPushInterface.resumePush(getApplication());

                Log.i("xiaolong", "AliveJobService-----APP被杀死，重启...():  badgeCount:"+NotificationCollectorService.badgeCount);

            }
            // The job must be finished here because onStartJob returned true; false asks the
            // scheduler not to reschedule this run.
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    private static final int MESSAGE_ID_TASK = 1;
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i("xiaolong", "KeepAliveService----->JobService服务被启动...");
        mKeepAliveService = this ;
        // 把 JobParameters 交给 mHandler 处理
        Message m = Message.obtain(mHandler, MESSAGE_ID_TASK, params );
        // The work is handed to the Handler rather than done inline, so onStartJob returns quickly
        // while the job stays open.
        mHandler.sendMessage(m);
        // 请注意： 这里返回true
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // 请注意： 这里返回false
        mHandler.removeMessages(MESSAGE_ID_TASK);
        Log.i("xiaolong", "KeepAliveService----->JobService服务被关闭...");
        // Returning false means a job stopped early is not rescheduled; removing MESSAGE_ID_TASK
        // above stops the Handler from calling jobFinished for a job already stopped.
        return false;
    }

}
