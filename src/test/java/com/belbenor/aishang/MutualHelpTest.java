/*
 * Robolectric tests of the mutual-help screens: the help list on the circle tab, the question
 * detail screens (new and old), and the "my questions" and "my replies" lists. Each test signs in
 * (or stays a guest), drives the views by clicks, waits on the main looper until the expected text
 * appears, then checks both the views and the records on the shared `server`. `openHelp` must run
 * before any test that uses `main` or `list`, since it fills both fields. Assertions read server
 * records after the app acts, so each check sees the state the app left behind.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.belbenor.aishang.mDynamic.PublishActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mMain.fragment.CircleFragment;
import com.belbenor.aishang.mMutualHelp.MutualHelpDetailNewActivity;
import com.belbenor.aishang.mMutualHelp.MyHelpActivity;
import com.belbenor.aishang.old.activity.MutualHelpDetailActivity;
import com.belbenor.aishang.old.fragment.MutualHelpFragment;
import com.belbenor.aishang.service.UploadImgService;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MutualHelpTest extends AppTestBase {

    /**
     * Set by `openHelp` or directly by a test; `next` and `shadowOf(main)` use it to find the
     * screen started from it.
     */
    private MainActivity main;
    /**
     * The help fragment's question list, replaced on each `openHelp` call, so the last test
     * re-reads the list after publishing.
     */
    private RecyclerView list;

    /** Starts the main screen, opens the circle tab's help page and waits for its questions. */
    private void openHelp() throws Exception {
        main = main();
        main.findViewById(R.id.tab_circle).performClick();
        // Runs the queued main-thread work of the tab switch, so `CircleFragment` is attached
        // before it is looked up.
        ShadowLooper.idleMainLooper();
        CircleFragment circle = fragment(main, CircleFragment.class);
        ((ViewPager) circle.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the pager holds `MutualHelpFragment`, so it can only be found after the page
        // switch above.
        list = list(fragment(circle.getChildFragmentManager(), MutualHelpFragment.class));
        // One known question text serves as proof that the list's load has finished.
        waitFor(() -> texts(list).contains("宝宝不爱吃蔬菜怎么办？"));
    }

    private static JsonObject question(String id) {
        // Looks up the `help_posts` record whose `id` matches; tests call it after an action, so
        // it reflects what the app wrote.
        return server.find("help_posts", "id", id);
    }

    @Test
    public void helpListShowsQuestionsAndPraises() throws Exception {
        login("1");
        openHelp();
        String shown = texts(list);
        // The list's order is the tip entry first, then question 501, then 503.
        assertTrue(shown, shown.indexOf("提问时请写清") < shown.indexOf("孩子五岁") && shown.indexOf("孩子五岁") < shown.indexOf("宝宝不爱吃"));
        // The row text joins the author, time, title and two counts with `|`; before praising, the
        // last count is 0.
        assertTrue(shown, shown.contains("小红|2024-05-10 15:20|宝宝不爱吃蔬菜怎么办？|1|0|"));

        row(list, "宝宝不爱吃").findViewById(R.id.praise).performClick();
        // The praise click raises that last count from 0 to 1.
        waitFor(() -> texts(row(list, "宝宝不爱吃")).endsWith("|1|1|"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The praiser stored is the signed-in uid `1`.
        assertTrue(question("503").getAsJsonArray("praisers").contains(new JsonPrimitive("1")));
    }

    @Test
    public void answerShowsAfterItIsSent() throws Exception {
        login("2");
        // Port 0 takes a free port; the try block closes the socket, so the image address refuses
        // connections. The test then checks that the screen stays open and the picture still gets
        // a height.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) { // a picture whose address does not answer
            question("501").addProperty("title_img", "http://127.0.0.1:" + closed.getLocalPort() + "/none.png");
        }
        openHelp();
        row(list, "孩子五岁").performClick();
        final MutualHelpDetailNewActivity detail = next(main, MutualHelpDetailNewActivity.class);
        final View answers = detail.findViewById(R.id.remarkLayoutContainer);
        final View picture = detail.findViewById(R.id.imageView);
        waitFor(() -> texts(answers).contains("可以先试试游泳") && picture.getLayoutParams().height > 0);
        // Lays the window out so the view sizes are measured before the checks below.
        layout(detail.getWindow().getDecorView());
        assertFalse(detail.isFinishing());
        assertEquals("孩子五岁，适合学什么运动？", text(detail, R.id.content));
        assertEquals("小明", text(detail, R.id.title));
        // Only the asker may take an answer as the solution.
        assertEquals(View.GONE, row((ViewGroup) detail.findViewById(R.id.listView), "可以先试试游泳").findViewById(R.id.praise).getVisibility());

        comment(detail, "篮球也不错，能长个子。");
        waitFor(() -> texts(answers).contains("篮球也不错，能长个子。"));
        // The total counts 2: the existing answer plus the one just sent.
        assertEquals("全部答复（2）", text(detail, R.id.remarkInfo));
        // The newest answer is expected at index 0 of `coms`, with the sender's uid `2`.
        JsonObject sent = question("501").getAsJsonArray("coms").get(0).getAsJsonObject();
        assertEquals("篮球也不错，能长个子。", sent.get("content").getAsString());
        assertEquals("2", sent.get("uid").getAsString());
    }

    @Test
    public void questionIsPraisedFromItsScreen() throws Exception {
        login("1");
        openHelp();
        row(list, "孩子五岁").performClick();
        final MutualHelpDetailNewActivity detail = next(main, MutualHelpDetailNewActivity.class);
        // `priceNum` shows question 501's praise count, 1 before this user praises and 2 after.
        waitFor(() -> text(detail, R.id.priceNum).equals("1"));
        // The footer's button; the answers below have their own R.id.praise.
        View praise = ((View) detail.findViewById(R.id.remark).getParent()).findViewById(R.id.praise);
        praise.performClick();
        waitFor(() -> text(detail, R.id.priceNum).equals("2"));
        assertTrue(question("501").getAsJsonArray("praisers").contains(new JsonPrimitive("1")));
        // The praised state is shown by the footer button's image switching to `ic_stick_focus`.
        assertEquals(R.drawable.ic_stick_focus, shadowOf(((ImageView) praise).getDrawable()).getCreatedFromResId());

        // Signed in on another phone: the answer's 101010 logs this one out.
        server.sessions.remove("1");
        // Moves the looper clock a second on, so the second click comes a second after the first.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        praise.performClick();
        waitFor(() -> ShadowToast.showedToast("账号在别处登录"));
        assertTrue(ShadowToast.showedToast("账号在别处登录"));
        // The forced logout resets the stored `uid` preference to `0`.
        assertEquals("0", com.belbenor.aishang.common.utils.SharedPreferencesUtils.getParam(detail, "uid", ""));
    }

    @Test
    public void askerTakesAnAnswerAsTheSolution() throws Exception {
        login("1");
        openHelp();
        row(list, "孩子五岁").performClick();
        final MutualHelpDetailNewActivity detail = next(main, MutualHelpDetailNewActivity.class);
        waitFor(() -> texts(detail.findViewById(R.id.remarkLayoutContainer)).contains("可以先试试游泳"));
        ImageView attention = (ImageView) detail.findViewById(R.id.attention);
        // Before solving, the asker (uid 1) sees `ic_resolved_focus`; after the answer is taken,
        // it becomes `ic_resolved_nurmal`.
        assertEquals(R.drawable.ic_resolved_focus, shadowOf(attention.getDrawable()).getCreatedFromResId());

        final ImageView take = (ImageView) row((ViewGroup) detail.findViewById(R.id.listView), "可以先试试游泳").findViewById(R.id.praise);
        assertEquals(View.VISIBLE, take.getVisibility());
        take.performClick();
        waitForToast("解决成功");
        // Taking an answer sets the question's `state` and that answer's `solved` to `1`.
        assertEquals("1", question("501").get("state").getAsString());
        assertEquals("1", question("501").getAsJsonArray("coms").get(0).getAsJsonObject().get("solved").getAsString());
        assertEquals(R.drawable.ic_resolved_nurmal, shadowOf(attention.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void oldQuestionScreenShowsAnswersAndSendsOne() throws Exception {
        login("2");
        main = main();
        // Opens the old detail screen straight from the main activity with question id `501`,
        // without going through the list.
        main.onStartActivity(MutualHelpDetailActivity.class, "501");
        final MutualHelpDetailActivity detail = next(main, MutualHelpDetailActivity.class);
        final View answers = detail.findViewById(R.id.remarkLayoutContainer);
        waitFor(() -> texts(answers).contains("可以先试试游泳"));
        assertEquals("孩子五岁，适合学什么运动？", text(detail, R.id.content));

        comment(detail, "跳绳简单又有趣。");
        waitFor(() -> texts(answers).contains("跳绳简单又有趣。"));
        assertEquals("跳绳简单又有趣。", question("501").getAsJsonArray("coms").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void askedQuestionShowsInMyQuestionsAndInTheList() throws Exception {
        login("1");
        openHelp();
        bindable(UploadImgService.class);
        list.findViewById(R.id.myHelp).performClick();
        final MyHelpActivity mine = next(main, MyHelpActivity.class);
        final RecyclerView questions = (RecyclerView) mine.findViewById(R.id.recyclerView);
        waitFor(() -> texts(questions).contains("孩子五岁"));
        assertEquals("我的求助", text(mine, R.id.headerTitle));
        // User 1's question 501 is listed as unsolved (`未解决`); 503 belongs to another user and
        // must not appear.
        assertTrue(texts(row(questions, "孩子五岁")).contains("未解决|"));
        assertFalse(texts(questions).contains("宝宝不爱吃"));

        mine.findViewById(R.id.fabJoin).performClick();
        PublishActivity publish = next(mine, PublishActivity.class);
        ((EditText) publish.findViewById(R.id.editText)).setText("游泳课多大开始上合适？");
        // The header's right button submits the question.
        headerRight(publish);
        waitFor(() -> texts(questions).contains("游泳课多大开始上合适？"));
        // The new post is stored first in `help_posts`.
        assertEquals("游泳课多大开始上合适？", server.list("help_posts").get(0).getAsJsonObject().get("content").getAsString());

        openHelp();
        // The new question carries user 1's name, 小明, as the asker.
        assertTrue(texts(row(list, "游泳课多大开始上合适？")).startsWith("小明|"));
    }

    @Test
    public void myRepliesListTheQuestionsAnswered() throws Exception {
        login("1");
        openHelp();
        list.findViewById(R.id.myReplay).performClick();
        MyHelpActivity replies = next(main, MyHelpActivity.class);
        final RecyclerView questions = (RecyclerView) replies.findViewById(R.id.recyclerView);
        waitFor(() -> texts(questions).contains("宝宝不爱吃"));
        assertEquals("我的答复", text(replies, R.id.headerTitle));
        // "My replies" lists 503, which user 1 answered, and leaves out 501, which user 1 asked.
        assertTrue(texts(questions).contains("|小红|2024-05-10 15:20|宝宝不爱吃蔬菜怎么办？|"));
        assertFalse(texts(questions).contains("孩子五岁"));
        // The ask button is hidden in the replies mode of `MyHelpActivity`.
        assertEquals(View.GONE, replies.findViewById(R.id.fabJoin).getVisibility());
    }

    @Test
    public void myQuestionsAskForLogin() throws Exception {
        // With no login, the "my questions" button starts `LoginActivity` instead of
        // `MyHelpActivity`.
        openHelp();
        list.findViewById(R.id.myHelp).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
