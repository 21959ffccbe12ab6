/*
 * Robolectric tests that drive the topic and group screens through the UI and check the results
 * against the server fixture inherited from AppTestBase. Each test logs a user in where it needs
 * one, opens a screen and waits for the asynchronous load. It then clicks through to the next
 * activity and checks both the rendered text and the stored JSON records. Screen text is compared
 * as joined strings, so the assertions depend on the order in which rows are drawn. Praise,
 * comment, join and publish actions are each verified by what the UI shows afterwards and by the
 * server record they changed.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbenor.aishang.mDynamic.PublishActivity;
import com.belbenor.aishang.mGroup.GroupDetailActivity;
import com.belbenor.aishang.mGroup.GroupListActivity;
import com.belbenor.aishang.mGroup.fragment.GroupAllFragment;
import com.belbenor.aishang.mGroup.fragment.GroupMineFragment;
import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mTopic.TopicActivity;
import com.belbenor.aishang.mTopic.TopicDetailActivity;
import com.belbenor.aishang.mTopic.TopicListActivity;
import com.belbenor.aishang.service.UploadImgService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class TopicGroupTest extends AppTestBase {

    /**
     * Gathers text from the activity's whole window, starting at the decor view. This covers
     * fields that sit outside any one list, such as the topic header's participant count and
     * description.
     */
    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * True only when the praisers array holds the user id as a JSON string. A numeric primitive
     * with the same digits would not match, because JsonPrimitive equality does not treat a string
     * and a number as equal.
     */
    private static boolean praisedBy(JsonObject item, String uid) {
        return item.getAsJsonArray("praisers").contains(new JsonPrimitive(uid));
    }

    @Test
    public void topicListOpensTopicWithSelectedAndAllPostsAndPraise() throws Exception {
        // Logs in as user 2, so the praise below is recorded under that id and can be checked
        // through praisedBy.
        login("2");
        MainActivity main = main();
        main.findViewById(R.id.tab_home).performClick();
        // Lets the fragment transaction started by the tab click run, so HomeFragment can be found
        // by its tag on the next line.
        ShadowLooper.idleMainLooper();
        main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getView().findViewById(R.id.topicTitle).performClick();
        final TopicListActivity topicList = next(main, TopicListActivity.class);
        final RecyclerView themes = (RecyclerView) topicList.findViewById(R.id.recyclerView);
        // The list is filled asynchronously, so it is read only after the first expected theme
        // appears; reading it straight after the activity starts could see it empty.
        waitFor(() -> texts(themes).contains("宝宝辅食分享"));
        // The whole list text is passed as the failure message. The expected string joins one
        // row's texts with | in screen order, so any change in field order or separator fails this
        // check.
        assertTrue(texts(themes), texts(themes).contains("亲子运动打卡|2024-05-10 09:00|晒出你和孩子一起运动的瞬间"));

        row(themes, "亲子运动打卡").performClick();
        final TopicActivity topic = next(topicList, TopicActivity.class);
        // The clicked row must hand the topic's id to the next screen under the extra bid.
        assertEquals("301", topic.getIntent().getStringExtra("bid"));
        waitFor(() -> screen(topic).contains("参与人数：2"));
        assertTrue(screen(topic).contains("晒出你和孩子一起运动的瞬间，坚持打卡，一起变得更健康。"));
        final ViewPager pager = (ViewPager) topic.findViewById(R.id.viewPager);
        waitFor(() -> texts(pager).contains("打卡第七天"));
        // The first pager page lists only the selected posts, so a post that appears only in the
        // all-posts tab must be absent here.
        assertFalse("only the selected posts", texts(pager).contains("公园晨跑"));

        // Moving to page 1 brings up the all-posts fragment, and its list is then taken from that
        // fragment rather than from the pager.
        pager.setCurrentItem(1);
        final RecyclerView all = list(fragment(topic, com.belbenor.aishang.mTopic.fragment.AllTopicFragment.class));
        waitFor(() -> texts(all).contains("公园晨跑"));
        assertTrue(texts(all).contains("打卡第七天"));
        assertTrue(texts(row(all, "公园晨跑")).contains("小明|2024-05-11 07:45|"));

        // The praise is checked three ways: the success toast, user 2 in the praisers of post 313
        // on the server, and that row's counter reading 1.
        row(all, "公园晨跑").findViewById(R.id.praise).performClick();
        waitForToast("点赞成功");
        assertTrue(praisedBy(server.find("topic_posts", "id", "313"), "2"));
        assertEquals("1", ((TextView) row(all, "公园晨跑").findViewById(R.id.praiseNumInfo)).getText().toString());
    }

    @Test
    public void homeTopicEntryOpensItsTopic() throws Exception {
        // Runs without any login. The home screen's topic entry must open a topic whose
        // participant count is 0.
        MainActivity main = main();
        final View home = main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getView();
        waitFor(() -> texts(home).contains("夏天怎样科学运动"));
        home.findViewById(R.id.topic).performClick();
        final TopicActivity topic = next(main, TopicActivity.class);
        waitFor(() -> screen(topic).contains("参与人数：0"));
        assertTrue(screen(topic).contains("高温天气运动要注意补水和防晒"));
    }

    @Test
    public void topicPostShowsCommentAndPraiseAfterSending() throws Exception {
        login("2");
        MainActivity main = main();
        // Opens the topic screen straight through MainActivity.onStartActivity with the topic id
        // and name, skipping the topic list.
        main.onStartActivity(TopicActivity.class, "301", "", "亲子运动打卡");
        TopicActivity topic = next(main, TopicActivity.class);
        final ViewPager pager = (ViewPager) topic.findViewById(R.id.viewPager);
        waitFor(() -> texts(pager).contains("打卡第七天"));
        row((RecyclerView) pager.findViewById(R.id.recyclerView), "打卡第七天").performClick();
        final TopicDetailActivity detail = next(topic, TopicDetailActivity.class);
        waitFor(() -> screen(detail).contains("今天带孩子跳绳两百下，打卡第七天！"));
        assertTrue(screen(detail).contains("坚持得真好，向你学习"));
        // One existing comment before sending, so the count must move from 1 to 2 once the new one
        // arrives.
        assertEquals("全部评论（1）", text(detail, R.id.remarkInfo));

        comment(detail, "我们也在坚持跳绳");
        waitFor(() -> screen(detail).contains("我们也在坚持跳绳"));
        assertEquals("全部评论（2）", text(detail, R.id.remarkInfo));
        // The comment just sent is expected at index 0 of coms, so the stored array must put the
        // newest comment first.
        JsonArray coms = server.find("topic_posts", "id", "311").getAsJsonArray("coms");
        assertEquals("我们也在坚持跳绳", coms.get(0).getAsJsonObject().get("content").getAsString());

        // priceNum is the praise counter of the detail screen. It starts at 1, and user 2's click
        // must raise it to 2 and add that id to the post's praisers.
        assertEquals("1", text(detail, R.id.priceNum));
        detail.findViewById(R.id.praise).performClick();
        waitFor(() -> text(detail, R.id.priceNum).equals("2"));
        assertTrue(praisedBy(server.find("topic_posts", "id", "311"), "2"));
    }

    @Test
    public void groupsJoinedShowUnderMineAndLeftOnesGoAway() throws Exception {
        // User 1 already belongs to the football group and not to the swimming group; the expected
        // button labels below depend on that.
        login("1");
        MainActivity main = main();
        final RecyclerView feed = circleFeed(main);
        waitFor(() -> texts(feed).contains("小组"));
        click(find(feed, "小组"));
        GroupListActivity groups = next(main, GroupListActivity.class);
        // Both tabs are fragments of the same activity and are read together. The single wait
        // therefore covers both lists having loaded.
        final RecyclerView all = list(fragment(groups, GroupAllFragment.class));
        final RecyclerView mine = list(fragment(groups, GroupMineFragment.class));
        waitFor(() -> texts(all).contains("亲子阅读会") && texts(mine).contains("周末足球小组"));
        // In the all tab each group shows its member count and a button labelled by membership: 退出
        // for the group user 1 is in, and 加入 for the one it is not in.
        assertTrue(texts(all), texts(all).contains("周末足球小组|2成员|退出|游泳爱好者|1成员|加入|"));
        assertFalse(texts(mine).contains("游泳爱好者"));

        // The same groupJoin button joins or leaves, depending on the current membership.
        row(all, "游泳爱好者").findViewById(R.id.groupJoin).performClick();
        // Joining from the all tab must also refresh the mine tab, so the two fragments are
        // expected to stay in step.
        waitFor(() -> texts(mine).contains("游泳爱好者"));
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(all, "游泳爱好者")).contains("退出"));
        assertTrue(server.find("teams", "id", "402").getAsJsonArray("members").contains(new JsonPrimitive("1")));

        // Leaving through the mine tab must drop the row there, flip the all tab's button back to
        // 加入 and remove user 1 from team 401's members.
        row(mine, "周末足球小组").findViewById(R.id.groupJoin).performClick();
        waitFor(() -> !texts(mine).contains("周末足球小组"));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(all, "周末足球小组")).contains("加入"));
        assertFalse(server.find("teams", "id", "401").getAsJsonArray("members").contains(new JsonPrimitive("1")));
    }

    @Test
    public void groupShowsPostsAndTakesNewOnes() throws Exception {
        login("1");
        // Makes UploadImgService bindable before any screen starts, since the publish screen is
        // reached later in this test.
        bindable(UploadImgService.class);
        MainActivity main = main();
        main.onStartActivity(GroupListActivity.class, "");
        GroupListActivity groups = next(main, GroupListActivity.class);
        final RecyclerView all = list(fragment(groups, GroupAllFragment.class));
        waitFor(() -> texts(all).contains("周末足球小组"));
        row(all, "周末足球小组").performClick();
        final GroupDetailActivity group = next(groups, GroupDetailActivity.class);
        final RecyclerView posts = (RecyclerView) group.findViewById(R.id.recyclerView);
        waitFor(() -> texts(posts).contains("记得带水"));
        // The banner takes both counts from the loaded group: two members and one post.
        assertEquals("成员数2   动态数1", text(group, R.id.bannerInNum));
        // fabAdd shows because user 1 belongs to this group; the last test covers a group the user
        // has not joined.
        assertEquals(View.VISIBLE, group.findViewById(R.id.fabAdd).getVisibility());

        group.findViewById(R.id.fabAdd).performClick();
        PublishActivity publish = next(group, PublishActivity.class);
        ((EditText) publish.findViewById(R.id.editText)).setText("下周改到八点半集合");
        // Sending through the publish screen's header action must bring the new post back into the
        // group's list.
        headerRight(publish);
        waitFor(() -> texts(posts).contains("下周改到八点半集合"));
        // Element 0 is taken as the new post, so team_posts is expected to hold the newest first.
        // Its bid must carry the group id 401.
        JsonObject p = server.list("team_posts").get(0).getAsJsonObject();
        assertEquals("下周改到八点半集合", p.get("content").getAsString());
        assertEquals("401", p.get("bid").getAsString());
    }

    @Test
    public void groupPostShowsCommentAndPraiseAfterSending() throws Exception {
        login("1");
        // Builds GroupDetailActivity straight from an Intent that carries the group id under id,
        // skipping the list screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        intent.putExtra("id", "401");
        final GroupDetailActivity group = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        final RecyclerView posts = (RecyclerView) group.findViewById(R.id.recyclerView);
        waitFor(() -> texts(posts).contains("记得带水"));
        row(posts, "记得带水").performClick();
        // Group posts open in the same TopicDetailActivity as topic posts; only the server list
        // checked changes, to team_posts.
        final TopicDetailActivity detail = next(group, TopicDetailActivity.class);
        waitFor(() -> screen(detail).contains("收到，准时到"));

        // Praise runs before the comment here, the reverse of the topic test. Both must still land
        // on post 411.
        detail.findViewById(R.id.praise).performClick();
        waitFor(() -> text(detail, R.id.priceNum).equals("2"));
        assertTrue(praisedBy(server.find("team_posts", "id", "411"), "1"));

        comment(detail, "我带足球");
        waitFor(() -> screen(detail).contains("我带足球"));
        assertEquals("全部评论（2）", text(detail, R.id.remarkInfo));
        JsonObject c = server.find("team_posts", "id", "411").getAsJsonArray("coms").get(0).getAsJsonObject();
        assertEquals("我带足球", c.get("content").getAsString());
    }

    @Test
    public void groupNotJoinedIsJoinedFromItsPage() throws Exception {
        // User 1 is not a member of group 402, which is why the join button is expected once the
        // group has loaded.
        login("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        intent.putExtra("id", "402");
        final GroupDetailActivity group = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        waitFor(() -> group.findViewById(R.id.fabAdd).getVisibility() == View.GONE); // both show until the group has loaded
        assertEquals(View.GONE, group.findViewById(R.id.fabAdd).getVisibility());
        assertEquals(View.VISIBLE, group.findViewById(R.id.fabJoin).getVisibility());
        group.findViewById(R.id.fabJoin).performClick();
        // fabAdd turning visible marks the join as finished; fabJoin is not checked afterwards.
        waitFor(() -> group.findViewById(R.id.fabAdd).getVisibility() == View.VISIBLE);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.find("teams", "id", "402").getAsJsonArray("members").contains(new JsonPrimitive("1")));
    }
}
