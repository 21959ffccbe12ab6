/*
 * Hosts the app's five-tab home screen and turns navigation requests from its fragments into
 * screen launches. onCreate starts the job scheduler, binds the views, wires the bottom bar to
 * NavAdapter, and registers a broadcast receiver whose callback refreshes MineFragment and
 * CircleFragment when they are attached. Each onStart may show a one-time prompt that leads to
 * system settings, either for app notifications or for notification-listener access; noView and
 * noNotify limit each prompt to once per activity instance. Fragments call onStartActivity with a
 * target class and positional string arguments, which are copied into intent extras. While this
 * app holds notification-listener access, onPause and onDestroy send control broadcasts.
 */
package com.belbenor.aishang.mMain;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.belbenor.aishang.R;
import com.belbenor.aishang.ShortcutBadger;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.JobSchedulerManager;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mAppointVenueCoach.view.MyAppointsActivity;
import com.belbenor.aishang.mClassOrder.ClassOrderActivity;
import com.belbenor.aishang.mDynamic.CircleDetailActivity;
import com.belbenor.aishang.mDynamic.FocusDynamicActivity;
import com.belbenor.aishang.mDynamic.HotPeopleListActivity;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mGroup.GroupListActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.adapter.NavAdapter;
import com.belbenor.aishang.mMain.fragment.CircleFragment;
import com.belbenor.aishang.mMain.fragment.MineFragment;
import com.belbenor.aishang.mMall.MailOrderListActivity;
import com.belbenor.aishang.mMall.ShoppingMallActivity;
import com.belbenor.aishang.mMutualHelp.MyHelpActivity;
import com.belbenor.aishang.mTeachVideo.VideoSelectActivity;
import com.belbenor.aishang.mTopic.TopicActivity;
import com.belbenor.aishang.mTopic.TopicListActivity;
import com.belbenor.aishang.old.activity.HTMLActivity;
import com.belbenor.aishang.old.activity.MutualHelpDetailActivity;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;
import com.belbenor.aishang.old.activity.slideMenu.LeftExchangeRecodeActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyCollectionActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyInforActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyNotificationActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyOrderActivity;
import com.belbenor.aishang.old.activity.slideMenu.MySetActivity;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.utils.RequestFlagUtil;
import com.belbenor.aishang.receiver.UpdateMainViewReceiver;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

public class MainActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    /**
     * Settings.Secure key whose value is a colon-separated list of flattened ComponentNames;
     * isEnabled reads it to see whether this package owns an enabled notification listener.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    @BindView(R.id.bottomBar)
    BottomBar bottomBar;
    @BindView(R.id.fragmentContainer)
    FrameLayout fragmentContainer;

    private JobSchedulerManager mJobManager;
    private NavAdapter navAdapter;

    /**
     * Set in onBackPressed whenever isSamsung holds, which is every time because isSamsung returns
     * true.
     */
    boolean onlyBack = false;
    /**
     * noNotify and noView are per-instance latches: once a prompt has been shown, later onStart
     * calls skip it until the activity is recreated.
     */
    boolean noNotify = false;
    boolean noView = false;


    private UpdateMainViewReceiver receiver;

    /**
     * Base address of the game page; the NormalHtmlActivity branch appends uid, device and pass
     * query parameters to it.
     */
    private String gameHtml = VolleyUtil.BASE_URL + "/index.php/Home/Game/index";

    private String pic = "";// 图片地址
    private String shareUrl = "";// 分享链接
    private String content = "";
    private String id = "";
    private String url = "";// 网页地址
    private String title = "";// 标题
    private String a_id = "";
    private String mainActivity = "";
    private String fromWho = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i("devtag", "MainActivity-----onCreate(): ");

        // The scheduler is started before any view work, so it runs whether or not the UI setup
        // below succeeds.
        mJobManager = JobSchedulerManager.getJobSchedulerInstance(this);

        //开启JobScheduler
        mJobManager.startJobScheduler();

        // Binding must come before init(), because init() calls methods on bottomBar, which is
        // null until ButterKnife fills it.
        ButterKnife.bind(this);

        init();

        // The receiver registered here is unregistered in onDestroy, so registration and removal
        // follow this activity instance's lifetime.
        IntentFilter intentFilter = new IntentFilter("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1");
        receiver = new UpdateMainViewReceiver();
        registerReceiver(receiver, intentFilter);

        receiver.setUpdateMainView(new UpdateMainViewReceiver.UpdateMainView() {
            @Override
            public void updateView() {
                // Fragments are found by their simple class name used as a tag; a tab that has not
                // been created yet returns null and is skipped.
                MineFragment mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(MineFragment.class.getSimpleName());
                if (mineFragment != null) {
                    mineFragment.updateView();
                }

                CircleFragment circleFragment = (CircleFragment) getSupportFragmentManager().findFragmentByTag(CircleFragment.class.getSimpleName());
                if (circleFragment != null) {
                    circleFragment.updateByNotification();
                }
            }
        });

    }

    @Override
    protected void onRestart() {
        Log.i("devtag", "MainActivity-----onRestart(): ");
        super.onRestart();

    }

    @Override
    protected void onStart() {
        Log.i("devtag", "MainActivity-----onStart(): ");
        super.onStart();

        // When notifications are blocked for the app, the user is offered the app's settings page;
        // otherwise the state is only logged.
        if (!isView()) {
            initTuiSongView();
        } else {
            Log.i("devtag", "MainActivity-----通知栏显示权限isView():" + isView());

        }

        // isSamsung always returns true, so the listener-access check runs on every start.
        if (isSamsung()) {
            initSamsungBadge();
        }

    }

    private void initTuiSongView() {
        // noView is set only after the dialog is shown, so coming back from settings with
        // notifications still off does not prompt again.
        if(!noView){

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final AlertDialog alertDialog = builder.create();
            builder.setMessage("推送通知需要手动添加权限，是否添加？");
            builder.setNegativeButton("不开启", null);
            builder.setPositiveButton("开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //跳转到应用详情界面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The "package" scheme URI tells the details screen which app's page to open.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    alertDialog.dismiss();
                }
            });
            builder.show();
            noView = true;
        }
    }

    private void init() {

        // showFragment takes the tab's position: home 0, test 1, video 2, circle 3, mine 4.
        navAdapter = new NavAdapter(getSupportFragmentManager());
        bottomBar.setDefaultTab(R.id.tab_home);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // A tab id not listed below does nothing.
                if (tabId == R.id.tab_home) {
                    navAdapter.showFragment(0);
                } else if (tabId == R.id.tab_test) {
                    navAdapter.showFragment(1);

                } else if (tabId == R.id.tab_video) {
                    navAdapter.showFragment(2);
                } else if (tabId == R.id.tab_circle) {
                    navAdapter.showFragment(3);
                } else if (tabId == R.id.tab_mine) {
                    navAdapter.showFragment(4);
                }
            }
        });
    }

    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... args) {
        if (mainClass == FocusDynamicActivity.class) {
            // The focus feed requires login: when shouldToLogin is true, LoginActivity is opened
            // for a result with REQUEST_PRICE instead of the feed.
            if (SharedPreferencesUtils.shouldToLogin(this)) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
            } else {
                Intent intent = new Intent(this, FocusDynamicActivity.class);
                startActivity(intent);
            }
        } else if (mainClass == LoginActivity.class) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
        } else if (mainClass == CircleDetailActivity.class) {
            // Expects args in the order [id, position, originalFollow]. For example, ("42", "3",
            // "1") gives id "42", position 3 and originalFollow 1. A non-numeric position or
            // follow value throws NumberFormatException. The result comes back with request code
            // 1.
            Intent intent = new Intent(this, mainClass);
            intent.putExtra("id", args[0]);
            intent.putExtra("originalFollow", Integer.parseInt(args[2]));
            intent.putExtra("fromWho", "CommunicationFragment");
            intent.putExtra("position", Integer.parseInt(args[1]));
            startActivityForResult(intent, 1);
        } else if (mainClass == TopicActivity.class) {
            // The argument order here is [bid, url, title], so url is args[1] and title is
            // args[2].
            Intent intent = new Intent(this, TopicActivity.class);
            intent.putExtra("bid", args[0]);
            intent.putExtra("title", args[2]);
            intent.putExtra("url", args[1]);
            startActivity(intent);
        } else if (mainClass == GroupListActivity.class) {
            Intent intent = new Intent(this, GroupListActivity.class);
            startActivity(intent);
        } else if (mainClass == HotPeopleListActivity.class) {
            Intent intent = new Intent(this, HotPeopleListActivity.class);
            // status is required; id is added only when a second argument is present.
            intent.putExtra("status", args[0]);
            if (args.length > 1) {
                intent.putExtra("id", args[1]);
            }
            startActivity(intent);
        } else if (mainClass == VideoSelectActivity.class) {
            Intent intent = new Intent(this, VideoSelectActivity.class);
            intent.putExtra("id", args[0]);
            intent.putExtra("title", args[1]);
            startActivity(intent);
        } else if (mainClass == MyHelpActivity.class) {
            Intent intent = new Intent(this, MyHelpActivity.class);
            intent.putExtra("fromWho", args[0]);
            startActivity(intent);
        } else if (mainClass == MutualHelpDetailActivity.class) {
            Intent intent = new Intent(this, MutualHelpDetailActivity.class);
            intent.putExtra("id", args[0]);
            startActivity(intent);
        } else if (mainClass == HTMLActivity.class) {
            // Needs six args in the order id, title, url, pic, shareUrl, content.
            Intent intent = new Intent(this, HTMLActivity.class);
            intent.putExtra("id", args[0]);
            intent.putExtra("url", args[2]);
            intent.putExtra("title", args[1]);
            intent.putExtra("pic", args[3]);
            intent.putExtra("shareUrl", args[4]);
            intent.putExtra("content", args[5]);
            startActivity(intent);
        } else if (mainClass == ShoppingMallActivity.class) {
            Intent intent = new Intent(this, ShoppingMallActivity.class);
            startActivity(intent);
        } else if (mainClass == MyOrderActivity.class | mainClass == MyNotificationActivity.class |
                mainClass == MySetActivity.class | mainClass == MyCollectionActivity.class |
                mainClass == MyInforActivity.class) {
            Intent intent = new Intent(this, mainClass);
            startActivity(intent);
        } else if (mainClass == UserInfoActivity.class) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("id", args[0]);
            startActivity(intent);
        } else if (mainClass == TopicListActivity.class) {
            Intent intent = new Intent(this, TopicListActivity.class);
            startActivity(intent);
        } else if (mainClass == MailOrderListActivity.class) {
            Intent intent = new Intent(this, MailOrderListActivity.class);
            startActivity(intent);
        } else if (mainClass == LeftExchangeRecodeActivity.class) {
            Intent intent = new Intent(this, LeftExchangeRecodeActivity.class);
            startActivity(intent);
        } else if (mainClass == NormalHtmlActivity.class) {
            Intent intent = new Intent(this, NormalHtmlActivity.class);
            // The stored uid and upassword each default to "0" when absent. For example, uid 7
            // gives gameHtml?uid=7&device=<device key>&pass=<stored password>.
            String html = gameHtml + "?" + "uid=" + (String) SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this)
                    + "&pass=" + (String) SharedPreferencesUtils.getParam(this, "upassword", "0");
            intent.putExtra("url", html);
            intent.putExtra("title", "游戏");
            startActivity(intent);
        } else if (mainClass == MyAppointsActivity.class) {
            Intent intent = new Intent(this, MyAppointsActivity.class);
            startActivity(intent);
        } else if (mainClass == ClassOrderActivity.class) {
            Intent intent = new Intent(this, ClassOrderActivity.class);
            startActivity(intent);
        }
    }


    @Override
    protected void onResume() {
        Log.i("devtag", "MainActivity-----onResume(): ");
        super.onResume();
        // StatService.onResume here pairs with StatService.onPause in onPause, so the statistics
        // SDK can measure time spent on the page.
        StatService.onResume(this);
    }

    /**
     * Broadcasts the "cancel_all" command under this action string to any receiver registered for
     * it; called only from onDestroy.
     */
    private void cancelNotification(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.seven.notificationlistenerdemo.NLSCONTROL");
        intent.putExtra("command", "cancel_all");
        context.sendBroadcast(intent);
    }

    /**
     * Same action string as cancelNotification, but with the "pause_update" command; called from
     * onPause.
     */
    private void pauseNotification(Context context) {
        Log.i("devtag", "MainActivity-----pauseNotification(): ");
        Intent intent = new Intent();
        intent.setAction("com.seven.notificationlistenerdemo.NLSCONTROL");
        intent.putExtra("command", "pause_update");
        context.sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        Log.i("devtag", "MainActivity-----onPause(): ");
        // The command is sent only while this package owns an enabled notification listener,
        // checked again on every pause.
        if (isEnabled()) {
            pauseNotification(this);
        }
        super.onPause();
        StatService.onPause(this);

    }

    @Override
    public void onBackPressed() {
        Log.i("devtag", "MainActivity-----onBackPressed(): ");

        if (isSamsung()) {
            onlyBack = true;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Log.i("devtag", "MainActivity-----onDestroy(): ");

        // The cancel command is sent before super.onDestroy, while the context is still fully
        // alive.
        if (isEnabled()) {
            cancelNotification(this);
        }

        super.onDestroy();
        // Pairs with registerReceiver in onCreate. A second unregister of the same receiver would
        // throw IllegalArgumentException, so this must run exactly once per instance.
        unregisterReceiver(receiver);

    }

    private void initSamsungBadge() {
        // Three guards: device check, not yet prompted in this instance, and listener access not
        // yet granted.
        if (isSamsung()) {
            if(!noNotify){
                if (!isEnabled()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    final AlertDialog alertDialog = builder.create();
                    builder.setMessage("推送通知角标提醒需要手动添加权限，是否添加？");
                    builder.setNegativeButton("不开启", null);
                    builder.setPositiveButton("开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the raw action string for the notification-listener access
                            // screen, with FLAG_ACTIVITY_NEW_TASK set on the intent.
                            Intent intent2 = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent2);
                            alertDialog.dismiss();
                        }
                    });
                    builder.show();
                    // The latch is set only when the dialog is actually shown. If access is
                    // already granted, noNotify stays false and the check repeats on the next
                    // start.
                    noNotify = true;
                }
            }
        }
    }

    /**
     * Clears the launcher icon badge by applying a count of zero through ShortcutBadger.
     */
    public void setSamsungBadgeZero() {
        int count = 0;
        ShortcutBadger.applyCount(this, count);
    }

    // 判断推送通知是否被打开
    public boolean isView() {
        // Reports the app-level notification switch in system settings, not any single
        // notification channel.
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        return manager.areNotificationsEnabled();
    }

    public boolean isSamsung() {
        return true;
    }

    /**
     * Returns true if any enabled listener component belongs to this package. A null or empty
     * setting gives false, and entries that fail to parse are skipped. For example, "a.b/.X:<this
     * package>/.Y" returns true on the second entry.
     */
    private boolean isEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            // Entries are separated by ':', and each one is a flattened package/class
            // ComponentName.
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    // Only the package is compared, so any listener class in this app counts.
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
