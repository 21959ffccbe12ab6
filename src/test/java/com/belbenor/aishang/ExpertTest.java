/*
 * Tests the growth-expert area: diet experts, body tests and reports, mental tests, expert videos
 * and articles, and paid orders. Each screen change goes through `click` and then `open`. `click`
 * empties the list of screens already started, clicks, and waits for a new Intent. `open` builds
 * the activity that the Intent names. Lists are checked without layout: `field` reads a screen's
 * private adapter by reflection, and `row` makes and binds one row from it. Stored results, words,
 * comments and orders are then read back from the fake `server`, often as the `last` record of a
 * collection.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.belbenor.aishang.mDietExpert.DietDetailActivity;
import com.belbenor.aishang.mDietExpert.DietListActivity;
import com.belbenor.aishang.mDietExpert.GrowthExpertActivity;
import com.belbenor.aishang.mDietExpert.HistoryTestActivity;
import com.belbenor.aishang.mHome.ShowActivity;
import com.belbenor.aishang.mHome.XinXiActivity;
import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mMentalExpert.ExpertMakeRemarkActivity;
import com.belbenor.aishang.mMentalExpert.ExpertTestActivity;
import com.belbenor.aishang.mMentalExpert.ExpertTestMainActivity;
import com.belbenor.aishang.mMentalExpert.ExpertTestResultActivity;
import com.belbenor.aishang.mMentalExpert.ExpertTestStartActivity;
import com.belbenor.aishang.mMentalExpert.ExpertVideoDetailActivity;
import com.belbenor.aishang.mMentalExpert.ExportArticleListActivity;
import com.belbenor.aishang.mMentalExpert.ExportBuyActivity;
import com.belbenor.aishang.mMentalExpert.ExportHeartActivity;
import com.belbenor.aishang.mMentalExpert.ExportVideoListActivity;
import com.belbenor.aishang.mMentalExpert.PayActivity;
import com.belbenor.aishang.mTeachVideo.FullActivity;
import com.belbenor.aishang.old.activity.DietHtmlActivity;
import com.belbenor.aishang.old.activity.DieticianMainActivity;
import com.belbenor.aishang.old.activity.MakeTestActivity;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;
import com.belbenor.aishang.old.activity.TestReportActivity;
import com.belbenor.aishang.old.fragment.NavHistoryReportFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * The growth-expert tab: diet experts, body tests and their reports, mental tests, expert videos and
 * articles, and the paid plans that stay unpaid.
 */
public class ExpertTest extends AppTestBase {

    @Test
    public void dietExpertsListAndDetailFromTheExpertTab() throws Exception {
        Fragment tab = expertTab();
        // The diet-expert button opens GrowthExpertActivity, whose content sits in a fragment
        // tagged GrowthExpertFragment.
        GrowthExpertActivity diet = open(click(tab.getActivity(), tab.getView().findViewById(R.id.dietExpert)));
        Fragment f = diet.getSupportFragmentManager().findFragmentByTag("GrowthExpertFragment");
        final RecyclerView grid = (RecyclerView) f.getView().findViewById(R.id.recyclerViewDietician);
        // The fixture holds three dietitians; the wait covers the list's asynchronous load.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("王营养师", text(row(grid.getAdapter(), grid, 0), R.id.title));
        // No login in this test, so membership shows as not opened.
        assertEquals("未开通", text(f.getView(), R.id.vipStatusInfo));

        DietListActivity list = open(click(diet, f.getView().findViewById(R.id.moreDiet)));
        // The adapter is read from the private field so rows can be bound without a laid-out
        // RecyclerView.
        final RecyclerView.Adapter<?> adapter = field(list, "adapter");
        waitFor(() -> adapter.getItemCount() == 3);
        View second = row(adapter, list.findViewById(R.id.recyclerView), 1);
        assertEquals("刘营养师", text(second, R.id.name));

        DietDetailActivity detail = open(click(list, second.findViewById(R.id.container)));
        // The name fills in only once the detail answer arrives.
        waitFor(() -> text(detail, R.id.userName).length() > 0);
        assertEquals("刘营养师", text(detail, R.id.userName));
        assertEquals("6年", text(detail, R.id.userWork));
        assertTrue(text(detail, R.id.verticalTextScrollView).contains("儿童体重管理"));
    }

    @Test
    public void dieticianMainShowsMembershipAndOpensInfoPage() throws Exception {
        // User 2 is a member, so the status turns to opened once the answer arrives.
        login("2");
        DieticianMainActivity main = Robolectric.buildActivity(DieticianMainActivity.class).setup().get();
        waitFor(() -> "已开通".equals(text(main, R.id.vipStatusInfo)));
        assertEquals("营养师：王营养师", text(main, R.id.titleMember));
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerViewDietician);
        assertEquals(3, grid.getAdapter().getItemCount());

        DietHtmlActivity html = open(click(main, main.findViewById(R.id.moreHTML)));
        FrameLayout box = (FrameLayout) html.findViewById(R.id.webViewContainer);
        // The web view is added as the first child of its container, not declared in the layout.
        ShadowWebView web = shadowOf((android.webkit.WebView) box.getChildAt(0));
        assertTrue(web.getLastLoadedUrl().endsWith("/Home/Gdietitian/info"));
    }

    @Test
    public void takenBodyTestIsStoredAndItsReportShown() throws Exception {
        login("1");
        Fragment tab = expertTab();
        // Keeps the controller, not just the activity, so a new Intent can be delivered to this
        // same screen later.
        ActivityController<HistoryTestActivity> history = Robolectric.buildActivity(HistoryTestActivity.class,
                click(tab.getActivity(), tab.getView().findViewById(R.id.addTest))).setup();
        final RecyclerView.Adapter<?> rows = field(history.get(), "adapter");
        // The user already has one stored test in the fixture (bodyTests starts with one record).
        waitFor(() -> rows.getItemCount() == 1);

        MakeTestActivity make = open(click(history.get(), history.get().findViewById(R.id.startTest)));
        // Each value opens the same tagged dialog, and submitting it unchanged keeps that dialog's
        // default.
        for (int id : new int[]{R.id.height, R.id.weight, R.id.age}) {
            make.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
            Fragment dialog = make.getSupportFragmentManager().findFragmentByTag("TestWeightDialogFragment");
            dialog.getView().findViewById(R.id.submit).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("170cm", text(make, R.id.height));
        assertEquals("60kg", text(make, R.id.weight));
        // Born in January 1995 (the dialog's default), the child has had this year's birthday.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1995) + "岁", text(make, R.id.age));

        Intent toReport = click(make, make.findViewById(R.id.getReport));
        // Pressing for the report stores the test first; its id is passed on to the report screen.
        JsonObject stored = last("bodyTests");
        assertEquals("1", stored.get("uid").getAsString());
        assertEquals("170", stored.get("height").getAsString());
        assertEquals(stored.get("id").getAsString(), toReport.getStringExtra("id"));

        TestReportActivity report = open(toReport);
        waitFor(() -> text(report, R.id.content).length() > 0);
        String content = text(report, R.id.content);
        assertTrue(content.startsWith("BMI指数正常"));

        report.onBackPressed();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, history.get().getPackageManager()
                .getActivityInfo(history.get().getComponentName(), 0).launchMode); // the Intent reaches this screen
        // Hands the Intent that the report started to the existing history screen, which then
        // shows two tests.
        history.newIntent(shadowOf(report).getNextStartedActivity());
        assertEquals(2, rows.getItemCount());
        View first = row(rows, history.get().findViewById(R.id.recyclerView), 0);
        // The new test is row 0, and it shows the report text seen above.
        assertEquals(content, text(first, R.id.test_age));
    }

    @Test
    public void bodyTestNeedsAllValues() throws Exception {
        login("1");
        MakeTestActivity make = Robolectric.buildActivity(MakeTestActivity.class).setup().get();
        make.findViewById(R.id.getReport).performClick();
        assertEquals("内容不全！", ShadowToast.getTextOfLatestToast());
        // Still only the fixture's single test, so incomplete values store nothing.
        assertEquals(1, server.list("bodyTests").size());
    }

    @Test
    public void historyReportsListTheUsersTests() throws Exception {
        login("1");
        // Hosts the fragment in a plain activity; commitNow attaches it before the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavHistoryReportFragment f = NavHistoryReportFragment.newInstance("", "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Marks the fragment visible the way a pager would, before waiting for its rows.
        f.setUserVisibleHint(true);
        final RecyclerView.Adapter<?> rows = field(f, "adapter");
        waitFor(() -> rows.getItemCount() == 1);
        View first = row(rows, f.getView().findViewById(R.id.recyclerView), 0);
        // The date text carries a leading space.
        assertEquals(" 2024-05-01 10:00", text(first, R.id.test_lastTestDate));
        Intent i = click(host, first.findViewById(R.id.itemTest));
        // Clicking the row passes the stored test's id to the screen it opens.
        assertEquals("901", i.getStringExtra("id"));
    }

    @Test
    public void mentalTestAnswersDecideTheResult() throws Exception {
        login("1");
        Fragment tab = expertTab();
        ExportHeartActivity heart = open(click(tab.getActivity(), tab.getView().findViewById(R.id.heartExpert)));
        // User 1 is not a member here.
        waitFor(() -> "未开通".equals(text(heart, R.id.vipStatusInfo)));

        ExpertTestMainActivity tests = open(click(heart, heart.findViewById(R.id.addTest)));
        final RecyclerView.Adapter<?> list = field(tests, "adapter");
        // Two tests are listed; row 0 is open to everyone and row 1 needs membership, as the next
        // test shows.
        waitFor(() -> list.getItemCount() == 2);
        View first = row(list, tests.findViewById(R.id.recyclerView), 0);
        ExpertTestStartActivity start = open(click(tests, first.findViewById(R.id.expertContainer)));
        waitFor(() -> text(start, R.id.contentStart).length() > 0);

        ExpertTestActivity test = open(click(start, start.findViewById(R.id.startTest)));
        View page = test.getSupportFragmentManager().findFragmentByTag("ExpertTestFragment").getView();
        String[] answers = {"a", "a", "b", "a"};
        for (int i = 0; i < answers.length; i++) {
            final String number = (i + 1) + ".";
            // Each question's title starts with its number, e.g. "3." for i = 2, so the wait
            // confirms that the page advanced.
            waitFor(() -> text(page, R.id.expertTestTitle).startsWith(number));
            page.findViewById(answers[i].equals("a") ? R.id.expertTestA : R.id.expertTestB).performClick();
            // Every question but the last goes to the next one; the last submits.
            page.findViewById(i == answers.length - 1 ? R.id.submitTest : R.id.nextItem).performClick();
        }
        waitFor(() -> shadowOf(test).peekNextStartedActivity() != null);
        // The answers are stored in order, joined with commas.
        assertEquals("a,a,b,a", last("mentalResults").get("all").getAsString());

        ExpertTestResultActivity result = open(shadowOf(test).getNextStartedActivity());
        waitFor(() -> text(result, R.id.content).length() > 0);
        String content = text(result, R.id.content);
        // Three of the four answers were A, and the result text counts them.
        assertTrue(content.contains("选A的有3题"));
        assertTrue(content.contains("孩子有一些情绪困扰"));
        // A non-member sees the membership prompt instead of the expert's advice.
        assertEquals(View.VISIBLE, result.findViewById(R.id.vipInfo).getVisibility());
        assertEquals("开通VIP会员可查看专家建议", text(result, R.id.vipInfo));
    }

    @Test
    public void vipTestAsksANonMemberToBuy() throws Exception {
        login("1");
        ExpertTestMainActivity tests = Robolectric.buildActivity(ExpertTestMainActivity.class).setup().get();
        final RecyclerView.Adapter<?> list = field(tests, "adapter");
        waitFor(() -> list.getItemCount() == 2);
        View vipTest = row(list, tests.findViewById(R.id.recyclerView), 1);
        vipTest.findViewById(R.id.expertContainer).performClick();
        ShadowLooper.idleMainLooper();
        // Nothing is started for a non-member; a tagged prompt dialog is shown instead.
        assertNull(shadowOf(tests).getNextStartedActivity());
        Fragment prompt = tests.getSupportFragmentManager().findFragmentByTag("PromptDialog");
        assertNotNull(prompt);
    }

    @Test
    public void memberSeesAdviceAndLeavesAWord() throws Exception {
        login("2");
        // Stores a finished result for user 2 on test 1, all answers b, so the result screen has
        // something to show without taking the test.
        JsonObject r = new JsonObject();
        r.addProperty("id", "7001");
        r.addProperty("uid", "2");
        r.addProperty("tid", "1");
        r.addProperty("all", "b,b,b,b");
        r.addProperty("score", 0);
        r.addProperty("rtime", "2024-06-01 10:00");
        server.list("mentalResults").add(r);
        ExpertTestResultActivity result = Robolectric.buildActivity(ExpertTestResultActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        waitFor(() -> text(result, R.id.result).length() > 0);
        assertTrue(text(result, R.id.result).contains("二维码"));
        // A member gets the advice, so the membership prompt stays hidden.
        assertEquals(View.GONE, result.findViewById(R.id.vipInfo).getVisibility());

        ExpertMakeRemarkActivity word = open(click(result, result.findViewById(R.id.headerRightTitle)));
        ((EditText) word.findViewById(R.id.remarkInfo)).setText("孩子最近不爱说话");
        word.findViewById(R.id.headerRight).performClick();
        waitFor(word::isFinishing);
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = last("mentalWords");
        assertEquals("孩子最近不爱说话", stored.get("content").getAsString());
        // The contact is not typed into the form; it comes from the logged-in user's record.
        assertEquals("13800000002", stored.get("contact").getAsString());
    }

    @Test
    public void expertVideoPraiseAndCommentShowAfterSending() throws Exception {
        login("1");
        Fragment tab = expertTab();
        ExportVideoListActivity videos = open(click(tab.getActivity(), tab.getView().findViewById(R.id.exportVideoList)));
        final RecyclerView.Adapter<?> list = field(videos, "adapter");
        waitFor(() -> list.getItemCount() == 3);
        // Row 0 is the newest video, the one named in the wait below.
        View newest = row(list, videos.findViewById(R.id.recyclerView), 0);
        ExpertVideoDetailActivity detail = open(click(videos, newest.findViewById(R.id.containerVideo)));
        // Reads through the window's decor view, since these fields are not all found from the
        // activity itself.
        View root = detail.getWindow().getDecorView();
        waitFor(() -> "缓解考试焦虑".equals(text(root, R.id.videoTitle)));
        assertEquals("0", text(root, R.id.praiseNumInfo));

        detail.findViewById(R.id.praise).performClick();
        waitFor(() -> "1".equals(text(root, R.id.praiseNumInfo)));
        // The praisers array holds only the new user's id.
        assertEquals("[\"1\"]", server.find("expertVideos", "id", "3").get("praisers").toString());

        // The comment list fragment opens first, and its button opens the writing fragment; each
        // idle lets a fragment appear before it is fetched.
        detail.findViewById(R.id.remark).performClick();
        ShadowLooper.idleMainLooper();
        Fragment comments = detail.getSupportFragmentManager().findFragmentByTag("ExpertRemarkListFragment");
        comments.getView().findViewById(R.id.remarkNav).performClick();
        ShadowLooper.idleMainLooper();
        Fragment write = detail.getSupportFragmentManager().findFragmentByTag("VideoMakeRemarkFragment");
        ((EditText) write.getView().findViewById(R.id.remark)).setText("讲得很清楚");
        write.getView().findViewById(R.id.send).performClick();
        // The list's adapter field has its own name in this fragment.
        final RecyclerView.Adapter<?> shown = field(comments, "exportXRemarkAdapter");
        waitFor(() -> shown.getItemCount() == 1);
        assertEquals("讲得很清楚", last("expertComments").get("content").getAsString());
        // The video's comment count follows the sent comment.
        assertEquals("1", text(root, R.id.remarkNumInfo));
    }

    @Test
    public void paidVideoStaysLockedFreeVideoPlays() throws Exception {
        login("1");
        // Video 2 is paid; a non-member gets a toast and a prompt and no player is started.
        ExpertVideoDetailActivity paid = Robolectric.buildActivity(ExpertVideoDetailActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        waitFor(() -> "青春期的亲子沟通".equals(text(paid, R.id.videoTitle)));
        paid.findViewById(R.id.play).performClick();
        waitFor(() -> paid.getSupportFragmentManager().findFragmentByTag("PromptDialog") != null);
        assertEquals("不是会员", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(paid).getNextStartedActivity());

        ExpertVideoDetailActivity free = Robolectric.buildActivity(ExpertVideoDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        waitFor(() -> "如何培养孩子的专注力".equals(text(free, R.id.videoTitle)));
        // The free video opens FullActivity, which must be set to the server's video address and
        // started.
        Intent play = click(free, free.findViewById(R.id.play));
        assertEquals(FullActivity.class.getName(), play.getComponent().getClassName());
        FullActivity full = open(play);
        ShadowVideoView video = shadowOf(first(full.getWindow().getDecorView(), VideoView.class));
        assertEquals(server.base() + "/video/e1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertNotNull(find(full, "如何培养孩子的专注力"));
    }

    @Test
    public void articleListOpensTheArticlePage() throws Exception {
        Fragment tab = expertTab();
        // Waits for the tab's first answer to fill a name before opening the article list.
        waitFor(() -> text(tab.getView(), R.id.name).length() > 0);
        ExportArticleListActivity articles = open(click(tab.getActivity(), tab.getView().findViewById(R.id.exportArticleList)));
        final RecyclerView.Adapter<?> list = field(articles, "adapter");
        waitFor(() -> list.getItemCount() == 2);
        View first = row(list, articles.findViewById(R.id.recyclerView), 0);
        assertEquals("夏季饮食要点", text(first, R.id.name));
        NormalHtmlActivity page = open(click(articles, first.findViewById(R.id.container)));
        ShadowLooper.idleMainLooper();
        String url = shadowOf(first(page.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl();
        // The article page loads a URL with a query whose last parameter is the article id.
        assertTrue(url, url.contains("/Home/Gdietitian/article?") && url.endsWith("&id=3"));
    }

    @Test
    public void mentalVipOrderIsStoredAndStaysUnpaid() throws Exception {
        login("1");
        ExportHeartActivity heart = Robolectric.buildActivity(ExportHeartActivity.class).setup().get();
        waitFor(() -> "未开通".equals(text(heart, R.id.vipStatusInfo)));
        ExportBuyActivity buy = open(click(heart, heart.findViewById(R.id.buyVip)));
        final RecyclerView.Adapter<?> plans = field(buy, "adapter");
        waitFor(() -> plans.getItemCount() == 3);
        View month = row(plans, buy.findViewById(R.id.recyclerView), 0);
        assertEquals("一个月会员", text(month, R.id.name));
        month.findViewById(R.id.action).performClick();
        // The order is stored on the server before the pay screen is started.
        waitFor(() -> server.list("expertOrders").size() == 1);
        Intent toPay = null;
        // Polls up to 100 times, 20 ms apart, for the pay screen's Intent, since it comes only
        // after the order's answer.
        for (int i = 0; i < 100 && toPay == null; i++) {
            ShadowLooper.idleMainLooper();
            toPay = shadowOf(buy).getNextStartedActivity();
            Thread.sleep(20);
        }
        JsonObject order = last("expertOrders");
        // State "0" is the stored state of an order that stays unpaid.
        assertEquals("0", order.get("state").getAsString());
        assertEquals(order.get("onumber").getAsString(), toPay.getStringExtra("orderNum"));

        PayActivity pay = open(toPay);
        assertEquals("心理专家一个月会员", text(pay, R.id.orderName));
        pay.findViewById(R.id.submitPay).performClick();
        // Paying with the default choice fails; choosing WeChat fails too because it cannot be
        // opened.
        waitForToast("支付失败");
        pay.findViewById(R.id.orderWeixinPayWayContainer).performClick();
        pay.findViewById(R.id.submitPay).performClick();
        waitForToast("无法打开微信，支付失败");
        ShadowLooper.idleMainLooper();
        // After both failures the pay screen stays open and the order stays unpaid.
        assertTrue(!pay.isFinishing());
        assertEquals("0", last("expertOrders").get("state").getAsString());

        // A new membership screen still reads not opened, so no membership was granted.
        ExportHeartActivity again = Robolectric.buildActivity(ExportHeartActivity.class).setup().get();
        waitFor(() -> text(again, R.id.vipStatusInfo).length() > 0);
        assertEquals("未开通", text(again, R.id.vipStatusInfo));
    }

    @Test
    public void dietPlanOrderFromDietExperts() throws Exception {
        login("1");
        GrowthExpertActivity diet = Robolectric.buildActivity(GrowthExpertActivity.class).setup().get();
        Fragment f = diet.getSupportFragmentManager().findFragmentByTag("GrowthExpertFragment");
        waitFor(() -> "未开通".equals(text(f.getView(), R.id.vipStatusInfo)));
        ExportBuyActivity buy = open(click(diet, f.getView().findViewById(R.id.buyVip)));
        final RecyclerView.Adapter<?> plans = field(buy, "adapter");
        // The diet experts offer two plans, fewer than the three mental plans above.
        waitFor(() -> plans.getItemCount() == 2);
        View first = row(plans, buy.findViewById(R.id.recyclerView), 0);
        assertEquals("儿童增高饮食方案（4周）", text(first, R.id.name));
        assertEquals("王营养师", text(first, R.id.info));
        first.findViewById(R.id.action).performClick();
        waitFor(() -> server.list("expertOrders").size() == 1);
        JsonObject order = last("expertOrders");
        // Orders from diet experts are stored with kind "diet".
        assertEquals("diet", order.get("kind").getAsString());
        assertEquals("0", order.get("state").getAsString());
    }

    @Test
    public void visitCountAndScanResultShowTheServersAnswer() throws Exception {
        login("1");
        XinXiActivity info = Robolectric.buildActivity(XinXiActivity.class).setup().get();
        waitFor(() -> text(info, R.id.text2).length() > 0);
        assertEquals("私教课剩余", text(info, R.id.text));
        assertEquals("3", text(info, R.id.text2));

        // The scan result is answered by the server; its reply text is shown for a path it does
        // not know.
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, new Intent()
                .putExtra("result", "http://203.0.113.10/zbhq/index.php/Home/Store/unknown")).setup().get();
        waitFor(() -> text(show, R.id.imgTxt).length() > 0);
        assertEquals("没有这个接口", text(show, R.id.imgTxt));

        // a code that names another address gets no request with the stored login
        ShowActivity other = Robolectric.buildActivity(ShowActivity.class, new Intent()
                .putExtra("result", server.base() + "/index.php/Home/Store/unknown")).setup().get();
        // Set at once, with no wait, because no request is made for this address.
        assertEquals("扫描失败！", text(other, R.id.imgTxt));
    }

    // ---------------------------------------------------------------- helpers

    /** The main screen with the growth-expert tab chosen; its fragment. */
    private static Fragment expertTab() throws Exception {
        // Clicks the expert tab and idles so the tab's fragment is added before it is looked up by
        // tag.
        MainActivity main = main();
        main.findViewById(R.id.tab_test).performClick();
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag("GrowthExpertFragment");
    }

    /** Clicks the view and answers the screen it started. */
    private static Intent click(Activity from, View view) throws Exception {
        // Empties the list of started screens, so that the Intent returned is the one this click
        // starts and not an earlier one.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // forget what was started before
        }
        view.performClick();
        // Waits because a screen may be started only after a server answer.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // Loads the class the Intent names; the cast is unchecked, so the caller's target type has
        // to match that screen.
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The row at that position as the adapter makes and binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView.Adapter adapter, View parent, int position) {
        // The parent must be a ViewGroup (the RecyclerView); the holder is made with the
        // position's view type, then bound, outside any layout.
        RecyclerView.ViewHolder h = adapter.createViewHolder((android.view.ViewGroup) parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(h, position);
        // The view is a fresh one bound for that position, not the row currently on screen.
        return h.itemView;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // Walks up the superclasses so that a field declared in a base class is found too.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only if no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }
}
