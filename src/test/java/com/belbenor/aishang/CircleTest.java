/*
 * Drives the community feed, post detail, people pages and publishing screens through Robolectric,
 * and checks both what the screens show and what the fake `server` stored. A test logs in where
 * needed and opens the feed through `openCircle`, which fills the shared `main` and `list` fields.
 * Alternatively, it builds an activity straight from an Intent. After each click it waits for the
 * shown text to change, because answers arrive asynchronously, and only then reads the JSON
 * records by collection name. `texts` joins the shown strings, each followed by "|", which is why
 * expected values carry those separators.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.belbenor.aishang.mDynamic.CircleDetailActivity;
import com.belbenor.aishang.mDynamic.FocusDynamicActivity;
import com.belbenor.aishang.mDynamic.HotPeopleListActivity;
import com.belbenor.aishang.mDynamic.ItemVideoPlayerActivity;
import com.belbenor.aishang.mDynamic.PublicVideoActivity;
import com.belbenor.aishang.mDynamic.PublishActivity;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mDynamic.VideoMakeActivity;
import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mMain.fragment.CircleFragment;
import com.belbenor.aishang.mTopic.TopicActivity;
import com.belbenor.aishang.mTopic.fragment.AllTopicFragment;
import com.belbenor.aishang.old.activity.BigImgGalleryActivity;
import com.belbenor.aishang.service.UploadImgService;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class CircleTest extends AppTestBase {

    /**
     * Set only by openCircle, so any test that calls row(list, ...) or texts(list) has to call
     * openCircle first.
     */
    private MainActivity main;
    private RecyclerView list;

    /** Starts the main screen and opens the circle tab; waits for its first page of posts. */
    private void openCircle() throws Exception {
        main = main();
        list = circleFeed(main);
        // Waiting for one known post ensures later row lookups find rows that are already bound,
        // not an empty first page.
        waitFor(() -> texts(list).contains("晨跑"));
    }

    private static JsonObject post(String id) {
        // Looks up the stored post by id; after a delete the test expects this lookup to give
        // null.
        return server.find("circle_posts", "id", id);
    }

    /** Chooses an item of the latest list dialog. */
    private static void choose(int which) {
        // The publish and pick menus are list dialogs, so the newest dialog is cast to AlertDialog
        // to reach its list.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The same index serves as both position and id; no item view is passed, so only the click
        // listener's index matters.
        dialog.getListView().performItemClick(null, which, which);
        // Runs what the click posted, such as dismissing the dialog or starting a screen, before
        // the caller checks for it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void circleTabShowsTopicsPeopleAndPostsAndPraises() throws Exception {
        login("2");
        openCircle();
        String shown = texts(list);
        // The strip of entries above the posts is rendered as one run of texts in this fixed
        // order.
        assertTrue(shown, shown.contains("亲子运动打卡|关注|商城|小组|更多|"));
        assertTrue(shown, shown.indexOf("爱尚社区公约") < shown.indexOf("今天的游泳课"));
        // The first count after the post text is its praise count, which the praise step below
        // turns from 0 into 1.
        assertTrue(shown, shown.contains("小明|2024-05-11 08:30|晨跑五公里，天气正好。|0|0|"));

        row(list, "晨跑").findViewById(R.id.praise).performClick();
        // The row is looked up again inside the lambda, so each poll reads the view bound at that
        // moment.
        waitFor(() -> texts(row(list, "晨跑")).contains("晨跑五公里，天气正好。|1|"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // Post 202 is the one shown as the 晨跑 row; the praise must add the logged-in user "2" to
        // its praisers.
        assertTrue(post("202").getAsJsonArray("praisers").contains(new JsonPrimitive("2")));
    }

    @Test
    public void postDetailPraiseCommentAndFollowReachServer() throws Exception {
        login("2");
        openCircle();
        row(list, "晨跑").performClick();
        final CircleDetailActivity detail = next(main, CircleDetailActivity.class);
        waitFor(() -> text(detail, R.id.content).startsWith("晨跑"));
        assertEquals("小明", text(detail, R.id.title));

        detail.findViewById(R.id.praise).performClick();
        // On the detail screen the praise count is shown in the view named priceNum.
        waitFor(() -> text(detail, R.id.priceNum).equals("1"));
        assertTrue(post("202").getAsJsonArray("praisers").contains(new JsonPrimitive("2")));

        comment(detail, "跑得真快！");
        waitFor(() -> texts(detail.findViewById(R.id.remarkLayoutContainer)).contains("跑得真快！"));
        assertEquals("全部评论（1）", text(detail, R.id.remarkInfo));
        // The sent comment is the first entry of the post's stored coms array.
        assertEquals("跑得真快！", post("202").getAsJsonArray("coms").get(0).getAsJsonObject().get("content").getAsString());

        detail.findViewById(R.id.attention).performClick();
        waitForToast("关注成功");
        // The fixture starts with one follow (the unfollow test below brings it to zero), so this
        // new follow makes two.
        assertEquals(2, server.list("circle_follows").size());
    }

    @Test
    public void replyToCommentShowsWhomItAnswers() throws Exception {
        login("2");
        // Opens post 201's detail directly from an Intent instead of going through the feed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class);
        intent.putExtra("id", "201");
        intent.putExtra("originalFollow", 2);
        intent.putExtra("fromWho", "CommunicationFragment");
        intent.putExtra("position", 1);
        final CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup().get();
        final View remarks = detail.findViewById(R.id.remarkLayoutContainer);
        waitFor(() -> texts(remarks).contains("太棒了，恭喜！"));
        // Clicking an existing comment opens the reply dialog; the idle lets that dialog appear
        // before it is fetched.
        click(find(remarks, "太棒了，恭喜！"));
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.remark)).setText("下次带上你");
        d.findViewById(R.id.send).performClick();
        waitFor(() -> texts(remarks).contains("下次带上你"));
        // A reply shows its own text followed by the author and text of the comment it answers.
        assertTrue(texts(remarks), texts(remarks).contains("下次带上你|回复 小明：太棒了，恭喜！|"));
        JsonObject reply = post("201").getAsJsonArray("coms").get(0).getAsJsonObject();
        // The stored reply points through fid at comment 203, the one that was clicked.
        assertEquals("203", reply.get("fid").getAsString());
    }

    @Test
    public void postPicturesOpenFullScreen() throws Exception {
        openCircle();
        row(list, "游泳课").performClick();
        final CircleDetailActivity detail = next(main, CircleDetailActivity.class);
        final ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.linearLayoutListView);
        // The swimming post has two pictures; the second (index 1) is clicked so the gallery must
        // open on it.
        waitFor(() -> pictures.getChildCount() == 2);
        pictures.getChildAt(1).findViewById(R.id.imageViewItem).performClick();
        BigImgGalleryActivity gallery = next(detail, BigImgGalleryActivity.class);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The indicator counts from 1, so index 1 of 2 pictures reads "2/2".
        assertEquals("2/2", text(gallery, R.id.indicator));
    }

    @Test
    public void videoPostPlaysFullScreen() throws Exception {
        openCircle();
        row(list, "亲子小游戏").findViewById(R.id.itemVideoPlayer).performClick();
        ItemVideoPlayerActivity player = next(main, ItemVideoPlayerActivity.class);
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.hgVideoPlayer)).getChildAt(0);
        // The player's address is the server base plus the post's video path.
        assertEquals(server.base() + "/video/v205.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void complaintAboutPostReachesServer() throws Exception {
        login("2");
        openCircle();
        row(list, "晨跑").performClick();
        CircleDetailActivity detail = next(main, CircleDetailActivity.class);
        detail.findViewById(R.id.headerReport).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.complain_text).performClick();
        // Waits for any toast, then checks its exact text, so a wrong message fails the assertion
        // instead of timing out.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        JsonObject c = server.list("circle_complaints").get(0).getAsJsonObject();
        assertEquals("202", c.get("tid").getAsString());
        assertEquals("2", c.get("uid").getAsString());

        // Closed before the answer comes, the dialog takes the answer with it.
        detail.findViewById(R.id.headerReport).performClick();
        ShadowLooper.idleMainLooper();
        // Clears the toast from the first complaint so it cannot pass as an answer to the second.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.complain_text).performClick();
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ComplainFragment")).dismiss();
        // Runs the dismissal now instead of leaving it pending in the fragment manager.
        detail.getSupportFragmentManager().executePendingTransactions();
        // Gives the complaint request time to be answered, then the idle runs whatever that answer
        // posted to the main thread.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followTypeShowsPostsOfPeopleFollowed() throws Exception {
        login("1");
        openCircle();
        // The follow entry in the strip opens the feed of followed people.
        click(find(list, "关注"));
        FocusDynamicActivity focus = next(main, FocusDynamicActivity.class);
        final RecyclerView posts = (RecyclerView) focus.findViewById(R.id.recyclerView);
        waitFor(() -> texts(posts).contains("游泳课"));
        // User 1 wrote the 晨跑 post (the delete test below removes it from user 1's page), so it
        // must not be in this feed.
        assertFalse(texts(posts).contains("晨跑"));
    }

    @Test
    public void hotPeopleOpenPersonToUnfollowAndFollow() throws Exception {
        login("1");
        openCircle();
        click(find(list, "更多"));
        HotPeopleListActivity people = next(main, HotPeopleListActivity.class);
        final RecyclerView names = (RecyclerView) people.findViewById(R.id.recyclerView);
        waitFor(() -> texts(names).contains("小红"));
        assertTrue(texts(names).contains("小明"));

        click(find(names, "小红"));
        final UserInfoActivity user = next(people, UserInfoActivity.class);
        final RecyclerView posts = (RecyclerView) user.findViewById(R.id.include);
        waitFor(() -> texts(posts).contains("游泳课"));
        // The follow button shows on another person's page and is hidden on the user's own page,
        // as the delete test checks.
        assertEquals(View.VISIBLE, user.findViewById(R.id.fab).getVisibility());
        // User 1 already follows this person in the fixture, so the first click unfollows (1 to 0)
        // and the second follows again (0 to 1).
        user.findViewById(R.id.fab).performClick();
        waitForToast("取消成功");
        assertEquals(0, server.list("circle_follows").size());
        user.findViewById(R.id.fab).performClick();
        waitForToast("关注成功");
        assertEquals(1, server.list("circle_follows").size());
    }

    @Test
    public void ownPostIsDeletedFromOwnPage() throws Exception {
        login("1");
        openCircle();
        // Clicking the author's picture opens that author's page.
        row(list, "晨跑").findViewById(R.id.userImg).performClick();
        UserInfoActivity user = next(main, UserInfoActivity.class);
        final RecyclerView posts = (RecyclerView) user.findViewById(R.id.include);
        waitFor(() -> texts(posts).contains("晨跑五公里"));
        assertEquals(View.GONE, user.findViewById(R.id.fab).getVisibility());
        row(posts, "晨跑五公里").findViewById(R.id.delete).performClick();
        waitFor(() -> !texts(posts).contains("晨跑五公里"));
        assertFalse(texts(posts).contains("晨跑五公里"));
        // The delete removes the record itself, not just the row.
        assertNull(post("202"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishedTextShowsInCircle() throws Exception {
        login("1");
        openCircle();
        // Registered before publishing; the video test ends by checking that no service connection
        // is left bound.
        bindable(UploadImgService.class);
        fragment(main, CircleFragment.class).getView().findViewById(R.id.fab).performClick();
        // Menu item 1 leads to PublishActivity with fromWho "article"; item 0 leads to the video
        // screen, as the video test shows.
        choose(1);
        PublishActivity publish = next(main, PublishActivity.class);
        assertEquals("article", publish.getIntent().getStringExtra("fromWho"));
        ((EditText) publish.findViewById(R.id.editText)).setText("周末一起去爬山吧");
        // Presses the header's right action, which sends the post.
        headerRight(publish);
        waitFor(() -> texts(list).contains("周末一起去爬山吧"));
        // A new post is stored at index 0 of circle_posts.
        assertEquals("周末一起去爬山吧", server.list("circle_posts").get(0).getAsJsonObject().get("content").getAsString());
        assertTrue(texts(row(list, "爬山")).startsWith("小明|"));
    }

    @Test
    public void picturesPickedFromGalleryShowBeforeTheAddCellAndArePublished() throws Exception {
        login("1");
        openCircle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class);
        intent.putExtra("fromWho", "article");
        final PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        final GridView grid = (GridView) publish.findViewById(R.id.gridView);
        // With no pictures yet, cell 0 is the add cell; item 0 of the menu it opens starts the
        // gallery picker.
        grid.performItemClick(null, 0, 0);
        choose(0);
        Intent asked = shadowOf(publish).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), asked.getComponent().getClassName());

        // Writes a real 40×30 PNG so that loading and uploading it have a decodable file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "run.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(picture.getPath());
        // Hands the picked path back under "PHOTOS", the same way the gallery's result would.
        shadowOf(publish).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("PHOTOS", photos));
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertTrue(((String) grid.getAdapter().getItem(0)).startsWith("file://"));
        assertEquals("drawable://2130837761", grid.getAdapter().getItem(1));
        // The grid is laid out so its second child, the add cell, exists as a view; its image
        // loads asynchronously.
        final ImageView add = (ImageView) layout(grid).getChildAt(1).findViewById(R.id.imageView1);
        waitFor(() -> add.getDrawable() != null);
        assertNotNull(add.getDrawable());

        bindable(UploadImgService.class);
        ((EditText) publish.findViewById(R.id.editText)).setText("今天跑了十公里");
        headerRight(publish);
        // Moves the main looper clock a second ahead so work delayed during publishing gets to
        // run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> texts(list).contains("今天跑了十公里"));
        String pic = server.list("circle_posts").get(0).getAsJsonObject().getAsJsonArray("pics").get(0).getAsString();
        // The stored picture is the uploaded address, not the local file path.
        assertTrue(pic, pic.startsWith("http://images.example/circle/"));
        GridView shown = (GridView) row(list, "今天跑了十公里").findViewById(R.id.nestGridView);
        // The feed row shows the stored address as its first picture.
        assertEquals(pic, shown.getAdapter().getItem(0));
    }

    @Test
    public void publishingNothingAsksForContent() throws Exception {
        login("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class);
        intent.putExtra("fromWho", "article");
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        headerRight(publish);
        assertEquals("需要填写内容！", ShadowToast.getTextOfLatestToast());
        // An empty post is refused with a toast and the screen stays open.
        assertFalse(publish.isFinishing());
        // Still the fixture's four posts, so nothing was stored.
        assertEquals(4, server.list("circle_posts").size());
    }

    @Test
    public void publishedTopicPostShowsInTopic() throws Exception {
        login("1");
        bindable(UploadImgService.class);
        // Opens the first stored theme with its id, name and picture as the screen's extras.
        JsonObject theme = server.list("topic_themes").get(0).getAsJsonObject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class);
        intent.putExtra("bid", theme.get("id").getAsString());
        intent.putExtra("title", theme.get("name").getAsString());
        intent.putExtra("url", theme.get("pic").getAsString());
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        ((ViewPager) topic.findViewById(R.id.viewPager)).setCurrentItem(1);
        final RecyclerView all = list(fragment(topic, AllTopicFragment.class));
        waitFor(() -> texts(all).contains("公园晨跑"));
        topic.findViewById(R.id.fab).performClick();
        PublishActivity publish = next(topic, PublishActivity.class);
        ((EditText) publish.findViewById(R.id.editText)).setText("我们家每天跳绳");
        headerRight(publish);
        waitFor(() -> texts(all).contains("我们家每天跳绳"));
        assertTrue(texts(all).contains("我们家每天跳绳"));
        // Topic posts are stored apart from feed posts, in topic_posts, with bid set to the
        // theme's id.
        JsonObject p = server.list("topic_posts").get(0).getAsJsonObject();
        assertEquals("我们家每天跳绳", p.get("content").getAsString());
        assertEquals(theme.get("id").getAsString(), p.get("bid").getAsString());
    }

    @Test
    public void recordedVideoIsPublishedAndNoVideoIsRefused() throws Exception {
        login("1");
        openCircle();
        fragment(main, CircleFragment.class).getView().findViewById(R.id.fab).performClick();
        choose(0);
        PublicVideoActivity publish = next(main, PublicVideoActivity.class);
        assertEquals("articleVideo", publish.getIntent().getStringExtra("fromWho"));
        // Publishing before any video has been recorded is refused.
        headerRight(publish);
        assertEquals("请拍摄视频！", ShadowToast.getTextOfLatestToast());

        // The upload button starts the recorder; its Intent is kept to build the recorder and to
        // answer it.
        publish.findViewById(R.id.uploadImg).performClick();
        Intent asked = shadowOf(publish).getNextStartedActivity();
        // The phone: an SD card, and a back camera that records QVGA.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_QVGA,
                ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_QVGA, 2, 2, 384000, 30, 320, 240, 3, 64000, 44100, 1));
        // The recorder is built from a copy of the Intent the publish screen asked for.
        VideoMakeActivity maker = Robolectric.buildActivity(VideoMakeActivity.class, new Intent(asked)).setup().get();
        View button = maker.findViewById(R.id.controllerBtn);
        // Press, hold through 500 ms of looper time, and release; a later second press ends the
        // recorder.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t + 700, t + 700, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(maker.isFinishing());
        Intent result = shadowOf(maker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        // The recorder returns RESULT_OK and a file Uri whose name ends in _myVideo.mp4.
        assertTrue(result.getData().getPath().endsWith("_myVideo.mp4"));

        shadowOf(publish).receiveResult(asked, Activity.RESULT_OK, result);
        // A received video shows the delete button; deleting it clears the video, so the next
        // publish is refused again.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.deleteImg).getVisibility());
        publish.findViewById(R.id.deleteImg).performClick();
        // Clears the old refusal toast so that the assertion below checks a fresh one.
        ShadowToast.reset();
        // Lets the header's one-second guard pass, as noted further down, so the next press is not
        // dropped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        headerRight(publish);
        assertEquals("请拍摄视频！", ShadowToast.getTextOfLatestToast());
        // Delivers the same recording again to publish it this time.
        shadowOf(publish).receiveResult(asked, Activity.RESULT_OK, result);

        // Puts a few bytes into the recorded file so there is content to upload.
        FileOutputStream video = new FileOutputStream(result.getData().getPath());
        video.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        video.close();
        bindable(com.belbenor.aishang.service.VideoUploadService.class);
        ((EditText) publish.findViewById(R.id.uploadText)).setText("孩子第一次骑车");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the header drops a second click within a second
        headerRight(publish);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> texts(list).contains("孩子第一次骑车"));
        JsonObject p = server.list("circle_posts").get(0).getAsJsonObject();
        // Video posts are stored with type "1" and an uploaded video address.
        assertEquals("1", p.get("type").getAsString());
        assertTrue(p.get("url").getAsString(), p.get("url").getAsString().startsWith("http://images.example/video/"));
        assertEquals(View.VISIBLE, row(list, "孩子第一次骑车").findViewById(R.id.itemVideoPlayer).getVisibility());
        // Publishing must leave no service connection bound on the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
