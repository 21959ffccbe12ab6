/*
 * Handles a repeating alarm broadcast by keeping the JPush connection alive. It re-initialises
 * JPush when the connection state reports disconnected, calls resumePush on every alarm whether or
 * not it reconnected, and then logs the current time so each firing can be seen in the log.
 */
package com.belbenor.aishang.jPushReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RepeatingAlarm extends BroadcastReceiver {
    private long lastTime = 0;
    private MediaPlayer alarmMusic;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;


    @Override
    public void onReceive(Context context, Intent intent) {
        //判断jpush服务是否已连接，若已断开则重新初始化
        if (JPushInterface.getConnectionState(context) == false) {
            // init runs only when disconnected, while resumePush below runs on every alarm.
            JPushInterface.init(context);
            Log.i("tester naozhong", "已断开连接");
        } else {
            Log.i("tester naozhong", "已连接");
        }

        //然后继续唤醒极光 resumePush()
        JPushInterface.resumePush(context);

        //然后打印出 闹钟唤醒了（广播接收者）+当前时间
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
        // The timestamp is used only for the log line.
        String date = sDateFormat.format(new Date());
        Log.i("tester", "RepeatingAlarm-----闹铃响了~   " + date);

    }
}
