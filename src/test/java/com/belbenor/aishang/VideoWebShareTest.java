/*
 * Drives the app's screens under Robolectric against the server object inherited from AppTestBase.
 * Its base() prefixes every URL the tests expect, and the tests read and change its records. Each
 * test starts an activity, clicks views, and blocks in waitFor until results that arrive later are
 * on screen. It then checks the screen, the extras of the intent the app started, or the records.
 * Started intents are only recorded, so some tests build the next screen by hand from that intent.
 * Tests that need a user call login("1") first, and the helpers at the end open a video's detail
 * screen directly, open a home banner, find the share dialog and fetch a page over HTTP.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.belbenor.aishang.activity.video.VideoFullscreenActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mTeachVideo.VideoDetailActivity;
import com.belbenor.aishang.mTeachVideo.VideoSelectActivity;
import com.belbenor.aishang.old.activity.HTMLActivity;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;
import com.belbenor.aishang.old.activity.QQShareActivity;
import com.belbenor.aishang.wxapi.WXEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Teaching videos (video tab), playing full screen, web pages from the home tab, and sharing them. */
public class VideoWebShareTest extends AppTestBase {

    /**
     * Follows one path from the class list, to that class's videos, to one video's detail and its
     * comments, and checks the extras handed on at each step.
     */
    @Test
    public void videoTabListsClassThenVideosThenOneVideoWithComments() throws Exception {
        login("1");
        MainActivity main = main();
        main.findViewById(R.id.tab_video).performClick();
        // The class list fills in later, so the other two names are checked only after the first
        // one has appeared.
        waitFor(() -> find(main, "瑜伽") != null);
        assertTrue(find(main, "篮球") != null && find(main, "游泳") != null);
        // The click goes to the enclosing row with id item_select, not to the text view that find
        // returns.
        ancestorWithId(find(main, "瑜伽"), R.id.item_select).performClick();

        Intent next = started(main, VideoSelectActivity.class);
        assertEquals("1", next.getStringExtra("id"));
        assertEquals("瑜伽", next.getStringExtra("title"));
        assertEquals("1", next.getStringExtra("state"));
        // setup() takes the activity built from the recorded intent through create, start and
        // resume, which starts its list request.
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, next).setup().get();
        waitFor(() -> find(select, "儿童瑜伽进阶") != null);
        assertNotNull(find(select, "亲子瑜伽入门"));
        // A title that must not be in this class's list, so the screen is shown to hold only the
        // chosen class's videos.
        assertNull(find(select, "跳绳技巧教学"));
        ((ViewGroup) find(select, "亲子瑜伽入门").getParent()).findViewById(R.id.mv_img).performClick();

        VideoDetailActivity detail = next(select, VideoDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.infoContainer).getVisibility() == View.VISIBLE);
        assertEquals("亲子瑜伽入门", text(detail, R.id.title));
        assertEquals("时长：08:30", text(detail, R.id.duration));
        detail.findViewById(R.id.remark).performClick();
        ListView comments = detail.findViewById(R.id.fragment_container);
        // The wait accepts any count, and the check after it then demands exactly one, so an extra
        // comment fails the test.
        waitFor(() -> comments.getAdapter().getCount() > 0);
        assertEquals(1, comments.getAdapter().getCount());
        assertNotNull(find(layout(comments), "跟着练了一周，孩子很喜欢。"));
    }

    /**
     * Posts a comment on video 11, praises it as user 1, then collects and uncollects the video,
     * checking both the records and the screen.
     */
    @Test
    public void commentPraiseAndCollectChangeTheServerAndShow() throws Exception {
        login("1");
        VideoDetailActivity detail = openVideo("11");
        ListView comments = detail.findViewById(R.id.fragment_container);
        detail.findViewById(R.id.remark).performClick();
        detail.findViewById(R.id.remarkNav).performClick();
        ((EditText) detail.findViewById(R.id.editText)).setText("动作很标准");
        detail.findViewById(R.id.sure).performClick();
        waitFor(() -> comments.getAdapter().getCount() == 1);
        // The praise wait below polls this same object, so the test relies on it being the record
        // the server later changes.
        JsonObject posted = last("videoComments");
        assertEquals("11", posted.get("vid").getAsString());
        assertEquals("动作很标准", posted.get("content").getAsString());

        // Opens the comments tab again so the list is read once more and must now show the posted
        // text.
        detail.findViewById(R.id.remark).performClick();
        waitFor(() -> comments.getAdapter().getCount() == 1);
        assertNotNull(find(layout(comments), "动作很标准"));
        layout(comments).findViewById(R.id.imgPrice).performClick();
        waitFor(() -> posted.getAsJsonArray("praisers").size() == 1);
        assertEquals("1", posted.getAsJsonArray("praisers").get(0).getAsString());

        // Video 11 starts with no collections, so after one collect the count on a fresh screen
        // must read "1".
        assertEquals("0", text(detail, R.id.collectionCount));
        detail.findViewById(R.id.collection).performClick();
        waitForToast("收藏成功");
        assertTrue(collected("1", "11"));
        // A second detail screen is opened only to read the count the server now gives; the first
        // screen keeps showing its old value.
        assertEquals("1", text(openVideo("11"), R.id.collectionCount));
        detail.findViewById(R.id.collection).performClick();
        waitForToast("取消收藏成功");
        // The uncollect may leave a record behind: collected() only looks for one whose num is
        // "1".
        assertTrue(!collected("1", "11"));
    }

    /**
     * With no login, the collect button must start LoginActivity instead of showing a toast.
     */
    @Test
    public void collectingWithoutLoginOpensLogin() throws Exception {
        VideoDetailActivity detail = openVideo("2");
        detail.findViewById(R.id.collection).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The full-screen activity must be given the video's address and must have called start on its
     * VideoView, which ShadowVideoView reports as START.
     */
    @Test
    public void playOpensFullScreenWithTheVideoUrlPlaying() throws Exception {
        login("1");
        VideoDetailActivity detail = openVideo("1");
        detail.findViewById(R.id.play).performClick();
        VideoFullscreenActivity full = next(detail, VideoFullscreenActivity.class);
        ShadowVideoView video = shadowOf(first(root(full), VideoView.class));
        assertEquals(server.base() + "/video/1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /**
     * This runs without login; each share item must start its own activity with the video's
     * address, title, description and image URL in the extras.
     */
    @Test
    public void videoShareSheetHandsTheVideoToWeChatAndQQ() throws Exception {
        VideoDetailActivity detail = openVideo("1");
        detail.findViewById(R.id.share).performClick();
        shareSheet(detail).findViewById(R.id.wxShare).performClick();
        Intent wx = started(detail, WXEntryActivity.class);
        assertEquals(server.base() + "/video/1.mp4", wx.getStringExtra("webpageUrl"));
        assertEquals("亲子瑜伽入门", wx.getStringExtra("title"));
        assertEquals(server.base() + "/img/video1.png", wx.getStringExtra("thumbData"));

        // The same dialog is looked up again after the WeChat click, so it must still be attached
        // for the QQ item to be found.
        shareSheet(detail).findViewById(R.id.qqCircle).performClick();
        Intent qq = started(detail, QQShareActivity.class);
        assertEquals("qqCircle", qq.getStringExtra("qqCircle"));
        assertEquals("和孩子一起做的十个简单瑜伽动作。", qq.getStringExtra("description"));
        assertEquals(server.base() + "/img/video1.png", qq.getStringExtra("img"));
    }

    /**
     * Banner 0 with no a_id opens the plain page. Sharing it goes through WXEntryActivity, which,
     * with no WeChat installed, finishes and shows 分享失败.
     */
    @Test
    public void bannerOpensItsPageAndWeChatShareSaysFailedWithoutWeChat() throws Exception {
        NormalHtmlActivity page = (NormalHtmlActivity) openBanner(0, NormalHtmlActivity.class);
        assertEquals(server.base() + "/Home/Updown", shadowOf(first(root(page), WebView.class)).getLastLoadedUrl());
        assertEquals("暑期游泳班开课啦", text(page, R.id.headerTitle));

        page.findViewById(R.id.headerRightImg).performClick();
        View sheet = shareSheet(page);
        sheet.findViewById(R.id.wxShare).performClick();
        Intent next = started(page, WXEntryActivity.class);
        assertEquals("wxShare", next.getStringExtra("wxShare"));
        assertEquals(server.base() + "/Home/Updown", next.getStringExtra("webpageUrl"));
        assertEquals("暑期游泳班开课啦", next.getStringExtra("title"));
        assertEquals("专业教练一对一教学", next.getStringExtra("description"));
        assertEquals(server.base() + "/img/banner1.png", next.getStringExtra("thumbData"));
        // Building the activity from the recorded intent runs its share attempt, and waitFor
        // returns once it has given up and is finishing.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, next).setup().get();
        waitFor(wx::isFinishing);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The a_id is set on the stored banner before openBanner starts the home screen, so the screen
     * loads it. The page then opens HTMLActivity at base + "/Home/Updown?uid=1&a_id=7", while the
     * link shared to QQ stays the URL without the query.
     */
    @Test
    public void articleBannerOpensHtmlPageAndQQShareShowsTheError() throws Exception {
        JsonObject banner = server.db.getAsJsonObject("homepage").getAsJsonArray("banner").get(0).getAsJsonObject();
        banner.addProperty("a_id", "7");
        HTMLActivity page = (HTMLActivity) openBanner(0, HTMLActivity.class);
        assertEquals(server.base() + "/Home/Updown?uid=1&a_id=7", shadowOf(first(root(page), WebView.class)).getLastLoadedUrl());
        assertEquals("暑期游泳班开课啦", text(page, R.id.headerTitle));

        page.findViewById(R.id.headerRightImg).performClick();
        shareSheet(page).findViewById(R.id.qqShare).performClick();
        Intent next = started(page, QQShareActivity.class);
        assertEquals(server.base() + "/Home/Updown", next.getStringExtra("webpageUrl"));
        assertEquals("暑期游泳班开课啦", next.getStringExtra("title"));
        assertEquals(server.base() + "/img/banner1.png", next.getStringExtra("img"));
        QQShareActivity qq = Robolectric.buildActivity(QQShareActivity.class, next).setup().get();
        waitFor(qq::isFinishing);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The game address is built as base + "/index.php/Home/Game/index?uid=1&device=<device
     * key>&pass=<user 1's stored password>". The server greets user 1 by name, but with uid 2 and
     * the same device and pass it asks for login.
     */
    @Test
    public void gameEntryOpensGamePageWithTheUser() throws Exception {
        login("1");
        MainActivity main = main();
        main.findViewById(R.id.game).performClick();
        NormalHtmlActivity page = next(main, NormalHtmlActivity.class);
        String url = shadowOf(first(root(page), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.base() + "/index.php/Home/Game/index?uid=1&device="));
        assertTrue(url, url.contains("&device=" + com.belbenor.aishang.common.utils.DeviceUtil.getDeviceKey(page)));
        assertTrue(url, url.endsWith("&pass=" + server.find("users", "uid", "1").get("password").getAsString()));
        assertEquals("游戏", text(page, R.id.headerTitle));
        assertTrue(fetch(url).contains("小明，欢迎你"));
        assertTrue(fetch(url.replace("uid=1", "uid=2")).contains("登录后即可游戏"));
    }

    // ------------------------------------------------------------------ helpers

    private static VideoDetailActivity openVideo(String id) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("id", id);
        // typeId is taken from the vt_id of the video's record in the server's videos, so the id
        // must be one of those records.
        intent.putExtra("typeId", server.find("videos", "id", id).get("vt_id").getAsString());
        intent.putExtra("fromWho", "videoSelect");
        intent.putExtra("state", "1");
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.infoContainer).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Starts the main screen as user 1, clicks the home tab's banner and starts the page it opens. */
    private static Activity openBanner(int index, Class<? extends Activity> expected) throws Exception {
        login("1");
        MainActivity main = main();
        com.youth.banner.Banner banner = main.findViewById(R.id.banner);
        // Banner 0 is the second image view, so the wait needs more than two views before index +
        // 1 is used.
        waitFor(() -> banner.getImageViews() != null && banner.getImageViews().size() > 2);
        banner.getImageViews().get(index + 1).performClick();
        return next(main, expected);
    }

    /**
     * Waits for the dialog fragment tagged shareFragment. It returns that fragment's own view, or
     * the decor view of its dialog window when the fragment has no view of its own.
     */
    private static View shareSheet(FragmentActivity activity) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("shareFragment") != null);
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("shareFragment");
        return share.getView() != null ? share.getView() : share.getDialog().getWindow().getDecorView();
    }

    /**
     * Reads the whole response as UTF-8. Try-with-resources closes the stream even when reading
     * throws.
     */
    private static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * A record counts only when uid, did and num "1" all match, each compared as a string. A
     * record without one of these fields makes get return null and the call on it throw.
     */
    private static boolean collected(String uid, String did) {
        for (JsonElement e : server.list("collects")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("uid").getAsString().equals(uid) && c.get("num").getAsString().equals("1")
                    && c.get("did").getAsString().equals(did)) {
                return true;
            }
        }
        return false;
    }

    private static View root(Activity activity) {
        return layout(activity.getWindow().getDecorView());
    }

    /**
     * Returns the view itself when it already has the id. It returns null when the parent chain
     * ends in null without reaching that id.
     */
    private static View ancestorWithId(View view, int id) {
        while (view != null && view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }
}
