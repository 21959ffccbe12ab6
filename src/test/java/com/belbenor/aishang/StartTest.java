/*
 * Tests the launch flow and checks that each main tab shows server data and opens the right screen
 * with the right extras. Most tests are table driven: rows of {view id or class, target screen,
 * "key=value"...} are tapped or routed in turn. The local assertOpened pops the last started
 * intent and compares its class and extras, and tail cuts off a row's first two cells. The setup
 * makes Robolectric refuse to start any screen the manifest does not declare, so every target must
 * be declared. Login state decides whether some buttons lead to the login screen.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mAppointLittleClass.view.impl.AppointLittleClass2Activity;
import com.belbenor.aishang.mAppointVenueCoach.view.MyAppointsActivity;
import com.belbenor.aishang.mClassOrder.ClassOrderActivity;
import com.belbenor.aishang.mDietExpert.GrowthExpertActivity;
import com.belbenor.aishang.mDietExpert.HistoryTestActivity;
import com.belbenor.aishang.mDynamic.CircleDetailActivity;
import com.belbenor.aishang.mDynamic.FocusDynamicActivity;
import com.belbenor.aishang.mDynamic.HotPeopleListActivity;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mGroup.GroupListActivity;
import com.belbenor.aishang.mHome.WeChatCaptureActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mMain.SplashActivity;
import com.belbenor.aishang.mMall.MailDetailActivity;
import com.belbenor.aishang.mMall.MailOrderListActivity;
import com.belbenor.aishang.mMall.ShoppingMallActivity;
import com.belbenor.aishang.mMentalExpert.ExpertVideoDetailActivity;
import com.belbenor.aishang.mMentalExpert.ExportArticleListActivity;
import com.belbenor.aishang.mMentalExpert.ExportHeartActivity;
import com.belbenor.aishang.mMentalExpert.ExportVideoListActivity;
import com.belbenor.aishang.mMutualHelp.MyHelpActivity;
import com.belbenor.aishang.mTeachVideo.VideoSelectActivity;
import com.belbenor.aishang.mTopic.TopicActivity;
import com.belbenor.aishang.mTopic.TopicListActivity;
import com.belbenor.aishang.mVenueCoach.MoreVenueActivity;
import com.belbenor.aishang.mVenueCoach.VenueActivity;
import com.belbenor.aishang.old.activity.HTMLActivity;
import com.belbenor.aishang.old.activity.MutualHelpDetailActivity;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;
import com.belbenor.aishang.old.activity.slideMenu.LeftExchangeRecodeActivity;
import com.belbenor.aishang.old.activity.slideMenu.LeftSignActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyCollectionActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyInforActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyIntegralexchangeActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyNotificationActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyOrderActivity;
import com.belbenor.aishang.old.activity.slideMenu.MySetActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.StubServer;

public class StartTest extends AppTestBase {

    @Before
    public void onlyDeclaredScreens() {
        // With the check on, starting a screen missing from the manifest throws, instead of being
        // recorded as if it had opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void firstLaunchShowsGuideThenMain() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View skip = activity.findViewById(R.id.skip);
        View go = activity.findViewById(R.id.go);
        // The guide pages sit in a ViewPager, the first child of the banner view. There are three
        // of them.
        ViewPager pages = (ViewPager) ((ViewGroup) activity.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.GONE, go.getVisibility());
        // On the last page, skip is hidden and go is shown.
        pages.setCurrentItem(2);
        assertEquals(View.GONE, skip.getVisibility());
        assertEquals(View.VISIBLE, go.getVisibility());

        go.performClick();
        // Tapping go saves firstTimeToUser as false, which makes later launches skip the guide.
        assertEquals(false, SharedPreferencesUtils.getParam(activity, "firstTimeToUser", true));
        // Nothing has started after 400 ms, but Main has started by 500 ms, so the delayed start
        // falls in between.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertOpened(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        // With the flag already false, the guide stays hidden and Main starts after the same
        // delay.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "firstTimeToUser", false);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.convenientBanner).getVisibility());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertOpened(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeTabShowsServerDataAndOpensItsScreens() throws Exception {
        login("1");
        MainActivity main = main();
        final View home = tab(main, R.id.tab_home, "HomeFragment");
        waitFor(() -> shows(home, "夏天怎样科学运动"));
        assertTrue(shows(home, "儿童跑步鞋") && shows(home, "￥89") && shows(home, "阳光篮球馆"));
        Banner banner = (Banner) home.findViewById(R.id.banner);
        // The three banners plus the two extra image views the Banner keeps for looping.
        assertEquals(3 + 2, banner.getImageViews().size());

        Object[][] buttons = {
                {R.id.topic, TopicActivity.class, "bid=1"},
                {R.id.shopSuggest, MailDetailActivity.class, "id=1"},
                {R.id.shopNew, MailDetailActivity.class, "id=2"},
                {R.id.shopTitle, ShoppingMallActivity.class},
                {R.id.topicTitle, TopicListActivity.class},
                {R.id.rightArrow, MoreVenueActivity.class},
                {R.id.headerLeftImg, WeChatCaptureActivity.class},
                {R.id.sign, LeftSignActivity.class},
                {R.id.integration, MyIntegralexchangeActivity.class},
                {R.id.game, NormalHtmlActivity.class, "title=游戏"},
        };
        for (Object[] b : buttons) {
            home.findViewById((Integer) b[0]).performClick();
            assertOpened(main, (Class<?>) b[1], tail(b));
        }
        ((RecyclerView) home.findViewById(R.id.recommendVenue)).getChildAt(1).performClick();
        assertOpened(main, VenueActivity.class, "id=2");
        // Image index 1 is the first real banner, because index 0 is a loop copy. Its address is
        // built from the server's base address.
        banner.getImageViews().get(1).performClick();
        assertOpened(main, NormalHtmlActivity.class, "title=暑期游泳班开课啦", "url=" + server.base() + "/Home/Updown");
        banner.getImageViews().get(2).performClick();
        assertOpened(main, AppointLittleClass2Activity.class, "group=1");
    }

    @Test
    public void homeTabShowsErrorWhenServerIsDown() throws Exception {
        // The port is kept so the server can be restarted on it. The finally block restarts it
        // even if an assert fails, so later tests still have a server.
        int port = server.port();
        server.stop();
        try {
            MainActivity main = main();
            final View home = tab(main, R.id.tab_home, "HomeFragment");
            waitFor(() -> shows(home, "加载异常"));
            assertTrue(shows(home, "加载异常"));
        } finally {
            server = StubServer.start(port);
        }
    }

    @Test
    public void expertTabShowsServerDataAndOpensItsScreens() throws Exception {
        MainActivity main = main();
        final View expert = tab(main, R.id.tab_test, "GrowthExpertFragment");
        waitFor(() -> shows(expert, "夏季饮食要点"));
        assertTrue(shows(expert, "缓解考试焦虑") && shows(expert, "张老师"));

        Object[][] buttons = {
                {R.id.dietExpert, GrowthExpertActivity.class},
                {R.id.heartExpert, ExportHeartActivity.class},
                {R.id.addTest, LoginActivity.class},
                {R.id.exportArticleList, ExportArticleListActivity.class, "type=0"},
                {R.id.exportVideoList, ExportVideoListActivity.class},
                {R.id.articleDetail, NormalHtmlActivity.class, "title=夏季饮食要点"},
                {R.id.videoDetail, ExpertVideoDetailActivity.class, "id=3"},
        };
        for (Object[] b : buttons) {
            expert.findViewById((Integer) b[0]).performClick();
            assertOpened(main, (Class<?>) b[1], tail(b));
        }
        login("1");
        expert.findViewById(R.id.addTest).performClick();
        assertOpened(main, HistoryTestActivity.class);
    }

    @Test
    public void mineTabShowsUserAndOpensItsScreens() throws Exception {
        MainActivity main = main();
        View mine = tab(main, R.id.tab_mine, "MineFragment");
        // Logged out, the tab asks the user to log in, and Setting and Collection both open login.
        assertTrue(shows(mine, "请登录"));
        mine.findViewById(R.id.Setting).performClick();
        assertOpened(main, LoginActivity.class);
        mine.findViewById(R.id.Collection).performClick();
        assertOpened(main, LoginActivity.class);

        login("1");
        // A new Main is built after login so the fragment reads the logged-in user.
        main = main();
        mine = tab(main, R.id.tab_mine, "MineFragment");
        assertTrue(shows(mine, "小明"));
        Object[][] buttons = {
                {R.id.PersonInfo, MyInforActivity.class},
                {R.id.Notification, MyNotificationActivity.class},
                {R.id.Collection, MyCollectionActivity.class},
                {R.id.Setting, MySetActivity.class},
                {R.id.appointInfo, MyAppointsActivity.class},
                {R.id.myDynamic, UserInfoActivity.class, "id=1"},
                {R.id.myFocus, HotPeopleListActivity.class, "status=3", "id=1"},
                {R.id.mailOrder, MailOrderListActivity.class},
                {R.id.classOrder, ClassOrderActivity.class},
                {R.id.integralOrder, LeftExchangeRecodeActivity.class},
                {R.id.game, NormalHtmlActivity.class},
        };
        for (Object[] b : buttons) {
            mine.findViewById((Integer) b[0]).performClick();
            assertOpened(main, (Class<?>) b[1], tail(b));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onStartActivityOpensEachScreenWithItsExtras() {
        MainActivity main = main();
        // Each row holds the target class, the args passed to onStartActivity, and the extras
        // expected. A row with no extras checks only the class.
        Object[][] routes = {
                {LoginActivity.class, new String[]{}},
                {CircleDetailActivity.class, new String[]{"201", "3", "1"},
                        "id=201", "position=3", "originalFollow=1", "fromWho=CommunicationFragment"},
                {TopicActivity.class, new String[]{"5", "http://t/p.png", "话题"}, "bid=5", "url=http://t/p.png", "title=话题"},
                {GroupListActivity.class, new String[]{""}},
                {HotPeopleListActivity.class, new String[]{"3", "2"}, "status=3", "id=2"},
                {VideoSelectActivity.class, new String[]{"1", "瑜伽"}, "id=1", "title=瑜伽"},
                {MyHelpActivity.class, new String[]{"myHelp"}, "fromWho=myHelp"},
                {MutualHelpDetailActivity.class, new String[]{"501"}, "id=501"},
                {HTMLActivity.class, new String[]{"7", "活动", "http://a/b", "http://a/p.png", "http://a/s", "内容"},
                        "id=7", "title=活动", "url=http://a/b", "pic=http://a/p.png", "shareUrl=http://a/s", "content=内容"},
                {ShoppingMallActivity.class, new String[]{""}},
                {MyOrderActivity.class, new String[]{}},
                {MyNotificationActivity.class, new String[]{}},
                {MySetActivity.class, new String[]{}},
                {MyCollectionActivity.class, new String[]{}},
                {MyInforActivity.class, new String[]{"0"}},
                {UserInfoActivity.class, new String[]{"2"}, "id=2"},
                {TopicListActivity.class, new String[]{}},
                {MailOrderListActivity.class, new String[]{}},
                {LeftExchangeRecodeActivity.class, new String[]{}},
                {MyAppointsActivity.class, new String[]{}},
                {ClassOrderActivity.class, new String[]{}},
        };
        for (Object[] r : routes) {
            main.onStartActivity((Class<? extends Activity>) r[0], (String[]) r[1]);
            assertOpened(main, (Class<?>) r[0], tail(r));
        }
        // With no args, NormalHtmlActivity opens the game page. No one is logged in yet, so its
        // address carries uid=0.
        main.onStartActivity(NormalHtmlActivity.class);
        assertTrue(assertOpened(main, NormalHtmlActivity.class, "title=游戏").getStringExtra("url").startsWith(
                "http://203.0.113.10/zbhq/index.php/Home/Game/index?uid=0&device="));

        // The circle's "follow" feed needs a login.
        main.onStartActivity(FocusDynamicActivity.class, "");
        assertOpened(main, LoginActivity.class);
        login("1");
        main.onStartActivity(FocusDynamicActivity.class, "");
        assertOpened(main, FocusDynamicActivity.class);
    }

    /** Taps the bottom-bar tab and returns the view of the fragment it shows. */
    private static View tab(MainActivity main, int tabId, String tag) {
        main.findViewById(tabId).performClick();
        ShadowLooper.idleMainLooper();
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tag);
        // The tapped tab's fragment must be visible, and every other tab fragment must be absent
        // or hidden, so only one shows at a time.
        assertTrue(tag, shown.isVisible());
        for (String other : new String[]{"HomeFragment", "GrowthExpertFragment", "VideoFragment", "CircleFragment", "MineFragment"}) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(other);
            assertTrue(other, f == shown || f == null || f.isHidden());
        }
        return shown.getView();
    }

    /** Lays the screen out at phone size and tells whether a TextView under root shows the text. */
    private static boolean shows(View root, String text) {
        // Laying out the whole window lets find see which TextViews are actually shown.
        layout(root.getRootView());
        return find(root, text) != null;
    }

    private static String[] tail(Object[] row) {
        // Copies the cells from index 2 on. A row with only two cells gives an empty array, which
        // checks no extras.
        String[] extras = new String[row.length - 2];
        System.arraycopy(row, 2, extras, 0, extras.length);
        return extras;
    }

    /** The screen the activity opened last, checked for its class and "key=value" extras. */
    private static Intent assertOpened(Activity from, Class<?> screen, String... extras) {
        // Pops the most recently started intent, so each check consumes exactly one start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        for (String e : extras) {
            // The split limit of 2 keeps URL values containing "=" whole. String.valueOf makes a
            // missing extra read as "null", which fails the match.
            String[] kv = e.split("=", 2);
            assertEquals(e, kv[1], String.valueOf(next.getExtras().get(kv[0])));
        }
        return next;
    }
}
