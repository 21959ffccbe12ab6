/*
 * Runs the app's main screen, where a bottom tab bar switches among five fragments held by a
 * NavAdapter built from banner, video and image lists passed in the launching Intent. Fragments
 * open other screens by calling onStartActivity with a target class and positional string
 * parameters, and each target reads its own parameter slots. A broadcast receiver registered in
 * onCreate and removed in onDestroy tells the mine, test and circle fragments to refresh when they
 * are attached. A result from the circle detail screen comes back through onActivityResult and
 * refreshes one circle item, while Baidu StatService is told about each resume and pause.
 */
package com.belbenor.aishang;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.belbenor.aishang.activity.CircleDetailActivity;
import com.belbenor.aishang.activity.DieticianMainActivity;
import com.belbenor.aishang.activity.FocusDynamicActivity;
import com.belbenor.aishang.activity.GameHTMLActivity;
import com.belbenor.aishang.activity.GroupListActivity;
import com.belbenor.aishang.activity.HotPeopleListActivity;
import com.belbenor.aishang.activity.LoginActivity;
import com.belbenor.aishang.activity.MailOrderListActivity;
import com.belbenor.aishang.activity.MakeTestActivity;
import com.belbenor.aishang.activity.MutualHelpDetailActivity;
import com.belbenor.aishang.activity.MutualHelpStarActivity;
import com.belbenor.aishang.activity.MyHelpActivity;
import com.belbenor.aishang.activity.NormalHtmlActivity;
import com.belbenor.aishang.activity.ShoppingMallActivity;
import com.belbenor.aishang.activity.TopicActivity;
import com.belbenor.aishang.activity.TopicListActivity;
import com.belbenor.aishang.activity.UserInfoActivity;
import com.belbenor.aishang.activity.slideMenu.GrowthRecordActivity;
import com.belbenor.aishang.activity.slideMenu.LeftExchangeRecodeActivity;
import com.belbenor.aishang.activity.slideMenu.MyCollectionActivity;
import com.belbenor.aishang.activity.slideMenu.MyInforActivity;
import com.belbenor.aishang.activity.slideMenu.MyNotificationActivity;
import com.belbenor.aishang.activity.slideMenu.MyOrderActivity;
import com.belbenor.aishang.activity.slideMenu.MySetActivity;
import com.belbenor.aishang.activity.video.VideoDetailActivity;
import com.belbenor.aishang.activity.video.VideoSelectActivity;
import com.belbenor.aishang.adapter.nav.NavAdapter;
import com.belbenor.aishang.appoint.view.MyAppointsActivity;
import com.belbenor.aishang.bean.HighLightBean;
import com.belbenor.aishang.bean.MainBanner;
import com.belbenor.aishang.bean.MainVideo;
import com.belbenor.aishang.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.fragment.nav.CircleFragment;
import com.belbenor.aishang.fragment.nav.MineFragment;
import com.belbenor.aishang.fragment.nav.TestFragment;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.receiver.UpdateMainViewReceiver;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.HighLightUtil;
import com.belbenor.aishang.utils.L;
import com.belbenor.aishang.utils.RequestFlagUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Fragments hosted here call back through OnFragmentInteractionListener, so screen navigation for
 * all tabs is decided in this one activity.
 */
public class MainActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    @BindView(R.id.fragmentContainer)
    FrameLayout fragmentContainer;
    @BindView(R.id.bottomBar)
    BottomBar bottomBar;

    /**
     * Created in initFragment, which onCreate runs before initNavigationBar, so it exists by the
     * time the tab listener calls showFragment on it.
     */
    private NavAdapter navAdapter;
    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private UpdateMainViewReceiver receiver;

    //游戏地址
    private String gameHtml = VolleyUtil.BASE_URL + "/index.php/Home/Game/index";


    /**
     * onCreate replaces these initial lists with the Intent extras, and an absent extra leaves the
     * field null, which is then what NavAdapter receives.
     */
    private ArrayList<MainBanner> mainBanners = new ArrayList<>(1);
    private ArrayList<MainVideo> mainVideos = new ArrayList<>(1);
    private ArrayList<String> networkImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView so the bound views exist, and must precede initNavigationBar,
        // which uses bottomBar.
        ButterKnife.bind(this);

        // The keys must match the ones the launching screen puts into the Intent.
        networkImages = (ArrayList<String>) getIntent().getStringArrayListExtra("networkImages");
        mainBanners = getIntent().getParcelableArrayListExtra("mainBanners");
        mainVideos = getIntent().getParcelableArrayListExtra("mainVideos");

        //初始化Fragment
        initFragment();
        //初始化导航
        initNavigationBar();

        // Only broadcasts sent with exactly this action string reach the receiver.
        IntentFilter intentFilter = new IntentFilter("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1");
        receiver = new UpdateMainViewReceiver();
        registerReceiver(receiver, intentFilter);

        // Each fragment is looked up by its simple class name as its tag, so this relies on
        // NavAdapter adding fragments under those tags; a tab that has not been created yet gives
        // null and is skipped.
        receiver.setUpdateMainView(new UpdateMainViewReceiver.UpdateMainView() {
            @Override
            public void updateView() {
                MineFragment mineFragment = (MineFragment) getSupportFragmentManager().
                        findFragmentByTag(MineFragment.class.getSimpleName());
                if (mineFragment != null) {
                    mineFragment.updateView();
                }

                TestFragment testFragment = (TestFragment) getSupportFragmentManager().
                        findFragmentByTag(TestFragment.class.getSimpleName());
                if (testFragment != null) {
                    testFragment.updateByNotification();
                }

                CircleFragment circleFragment = (CircleFragment) getSupportFragmentManager().
                        findFragmentByTag(CircleFragment.class.getSimpleName());
                if (circleFragment != null) {
                    circleFragment.updateByNotification();
                }
            }
        });

        L.e("MainActivity", "MainActivity 完毕");
    }

    /**
     * Waits for the first global layout, when the tab views have real positions, then removes the
     * listener so the guide is built only once; the removal method was renamed in API 16, so older
     * devices use the earlier name.
     */
    private void initHighLight() {
        //初始化ViewTreeObserver
        getWindow().getDecorView().getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //ViewTreeObserver注册的监听，避免重复调用
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getWindow().getDecorView().getViewTreeObserver().
                                    removeOnGlobalLayoutListener(this);
                        } else {
                            getWindow().getDecorView().getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                        initHeightLight();
                    }
                });
    }

    /**
     * 高亮引导
     */
    private void initHeightLight() {
        // Each bean pairs a target view id with empty text and two numbers whose meaning
        // HighLightBean defines; the list order sign, video, test, circle, mine is the order
        // handed to HighLightUtil.
        ArrayList<HighLightBean> highLights = new ArrayList<>();
        //签到
        HighLightBean highLightBean1 = new HighLightBean(R.id.sign, "", 0, 45);
        highLights.add(highLightBean1);
        //视频
        HighLightBean highLightBean2 = new HighLightBean(R.id.tab_video, "", 2, 60);
        highLights.add(highLightBean2);
        //测试
        HighLightBean highLightBean3 = new HighLightBean(R.id.tab_test, "", 2, 60);
        highLights.add(highLightBean3);
        //社区
        HighLightBean highLightBean4 = new HighLightBean(R.id.tab_circle, "", 4, 60);
        highLights.add(highLightBean4);
        //我的
        HighLightBean highLightBean5 = new HighLightBean(R.id.tab_mine, "", 4,60);
        highLights.add(highLightBean5);

        // Constructing HighLightUtil is the whole action here; no reference to it is kept.
        new HighLightUtil(this, highLights);
    }

    /**
     * Fragment配置
     */
    private void initFragment() {
        navAdapter = new NavAdapter(getSupportFragmentManager(), mainBanners, mainVideos, networkImages);

    }

    /**
     * 初始化底部导航栏
     */
    private void initNavigationBar() {
        // Home is selected on start.
        bottomBar.setDefaultTab(R.id.tab_home);

        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Maps tab ids to NavAdapter indices: home 0, test 1, video 2, circle 3, mine 4,
                // so NavAdapter must hold its fragments in that order; an id outside these five
                // does nothing.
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

    /**
     * Chooses the target by comparing the class against each known screen in turn; a class not
     * listed starts nothing, and each branch reads param by position, so passing fewer values than
     * a branch reads throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... param) {
        //关注动态
        if (mainClass == FocusDynamicActivity.class) {
            // When login is needed, only the login screen opens; onActivityResult does not handle
            // REQUEST_PRICE, so the followed-dynamics screen is not opened afterwards and the user
            // has to ask again.
            if (SharedPreferencesUtils.shouldToLogin(this)) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
            } else {
                Intent intent = new Intent(this, FocusDynamicActivity.class);
                startActivity(intent);
            }
        }

        //登录界面
        else if (mainClass == LoginActivity.class) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
        }

        //视频详情
        else if (mainClass == VideoDetailActivity.class) {
            Intent intent = new Intent(this, VideoDetailActivity.class);
            // Expects param[0] as the video id and param[1] as its type id.
            intent.putExtra("id", param[0]);
            intent.putExtra("typeId", param[1]);
            intent.putExtra("fromWho", "HOME");
            startActivity(intent);

            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        }

        //圈子内容
        else if (mainClass == CircleDetailActivity.class) {
            Intent intent = new Intent(this, mainClass);
            intent.putExtra("id", param[0]);
            // Parameter order is 0 id, 1 position, 2 originalFollow; the last two go through
            // Integer.parseInt, so non-numeric text throws NumberFormatException. Request code 1
            // is the one onActivityResult watches.
            intent.putExtra("originalFollow", Integer.parseInt(param[2]));
            intent.putExtra("fromWho", "CommunicationFragment");
            intent.putExtra("position", Integer.parseInt(param[1]));
            startActivityForResult(intent, 1);
        }

        //话题详情
        else if (mainClass == TopicActivity.class) {
            Intent intent = new Intent(this, TopicActivity.class);
            intent.putExtra("bid", param[0]);
            // The title comes from param[2] and the url from param[1], so callers pass (bid, url,
            // title).
            intent.putExtra("title", param[2]);
            intent.putExtra("url", param[1]);
            startActivity(intent);
        }

        //公会/圈子
        else if (mainClass == GroupListActivity.class) {
            Intent intent = new Intent(this, GroupListActivity.class);
            startActivity(intent);
        }

        //达人聊天/话题列表
        else if (mainClass == HotPeopleListActivity.class) {
            Intent intent = new Intent(this, HotPeopleListActivity.class);
            intent.putExtra("status", param[0]);
            // The id is optional: ("1") sends only status, while ("1", "42") also sends id 42.
            if (param.length>1) {
                intent.putExtra("id", param[1]);
            }
            startActivity(intent);
        }

        //视频列表
        else if (mainClass == VideoSelectActivity.class) {
            Intent intent = new Intent(this, VideoSelectActivity.class);
            intent.putExtra("id", param[0]);
            intent.putExtra("title", param[1]);
            startActivity(intent);
        }

        //我的帮
        else if (mainClass == MyHelpActivity.class) {
            Intent intent = new Intent(this, MyHelpActivity.class);
            intent.putExtra("fromWho", param[0]);
            startActivity(intent);
        }

        //互帮话题详情
        else if (mainClass == MutualHelpDetailActivity.class) {
            Intent intent = new Intent(this, MutualHelpDetailActivity.class);
            intent.putExtra("id", param[0]);
            startActivity(intent);
        }

        //点赞排行
        else if (mainClass == MutualHelpStarActivity.class) {
            Intent intent = new Intent(this, MutualHelpStarActivity.class);
            startActivity(intent);
        }

        //游戏
        else if (mainClass == GameHTMLActivity.class) {
            // Needs six values: 0 id, 1 title, 2 url, 3 pic, 4 shareUrl, 5 content.
            Intent intent = new Intent(this, GameHTMLActivity.class);
            intent.putExtra("id", param[0]);
            intent.putExtra("url", param[2]);
            intent.putExtra("title", param[1]);
            intent.putExtra("pic", param[3]);
            intent.putExtra("shareUrl", param[4]);
            intent.putExtra("content", param[5]);
            startActivity(intent);
        }

        //邮购
        else if (mainClass == ShoppingMallActivity.class) {
            Intent intent = new Intent(this, ShoppingMallActivity.class);
            startActivity(intent);
        }

        //我要测
        else if (mainClass == MakeTestActivity.class) {
            Intent intent = new Intent(this, MakeTestActivity.class);
            startActivity(intent);
        }

        //营养师
        else if (mainClass == DieticianMainActivity.class) {
            Intent intent = new Intent(this, DieticianMainActivity.class);
            startActivity(intent);
        }

        //预约
        else if (mainClass==MyAppointsActivity.class){
            Intent intent=new Intent(this,MyAppointsActivity.class);
            startActivity(intent);
        }else if (mainClass == MyOrderActivity.class ||
                mainClass == MyNotificationActivity.class ||
                mainClass == GrowthRecordActivity.class ||
                mainClass == MySetActivity.class |
                        mainClass == MyCollectionActivity.class |
                        mainClass == MyInforActivity.class) {
            // These account screens take no extras, so the requested class itself is launched.
            Intent intent = new Intent(this, mainClass);
            startActivity(intent);
        }

        //用户信息
        else if (mainClass == UserInfoActivity.class) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("id", param[0]);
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

            // Appends uid, device key and stored password as query parameters, each stored value
            // defaulting to "0" when missing; for uid 15 the url begins with the game path
            // followed by "?uid=15&device=".
            String html = gameHtml + "?uid="
                    + SharedPreferencesUtils.getParam(this, "uid", "0")
                    + "&device=" + DeviceUtil.getDeviceKey(this)
                    + "&pass=" + SharedPreferencesUtils.getParam(this, "upassword", "0");

            intent.putExtra("url", html);
            intent.putExtra("title", "游戏");
            startActivity(intent);
        }

    }

    /**
     * 刷新圈子条目
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the circle detail request (code 1) ending with result 101 is handled; position and
        // follow fall back to 0 when the extras are missing.
        if (requestCode == 1 && resultCode == 101) {
            int position = data.getIntExtra("position", 0);
            int follow = data.getIntExtra("follow", 0);
            //CircleDetailActivity界面数据改变了
            L.e("onActivityResult", "position:" + position + ",resultCode:" + resultCode);

            // The circle fragment is found by tag as in the broadcast callback, and it updates the
            // single item at the returned position with the new follow value.
            if (navAdapter != null) {
                CircleFragment circleFragment = (CircleFragment) getSupportFragmentManager()
                        .findFragmentByTag(CircleFragment.class.getSimpleName());

                if (circleFragment != null) {
                    Toast.makeText(this, "CircleFragment Not Null", Toast.LENGTH_SHORT).show();
                    circleFragment.refreshCommItem(position, follow);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // StatService page timing relies on this onResume call being paired with the onPause call
        // below.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatService.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver registered in onCreate; without this the activity would leak
        // the receiver after it is destroyed.
        unregisterReceiver(receiver);
    }



}
