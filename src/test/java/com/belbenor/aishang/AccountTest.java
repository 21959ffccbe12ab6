/*
 * Tests the account screens from end to end under Robolectric: login, registration with an SMS
 * code, password recovery and change, logout, and editing the profile and address. Each test types
 * into EditTexts and clicks views by id, follows the activities they start with next, and uses
 * waitFor until the server's answers reach the main looper. Every outcome is checked on both
 * sides: in the preferences the app keeps, read through pref, and in the server's users, sessions
 * and SMS codes. The server is reset before each test by the base class, so tests do not depend on
 * one another's changes.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.ForgetPasswordActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mLoginRegister.RegisterActivity;
import com.belbenor.aishang.mLoginRegister.RegisterInFoActivity;
import com.belbenor.aishang.mLoginRegister.SetNewPassWord;
import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.old.activity.slideMenu.ChangePasswordActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyInFoPhoneActyvity;
import com.belbenor.aishang.old.activity.slideMenu.MyInfoAddress;
import com.belbenor.aishang.old.activity.slideMenu.MyInforActivity;
import com.belbenor.aishang.old.activity.slideMenu.MySetActivity;
import com.belbenor.aishang.old.fragment.PromptDialog;
import com.belbenor.aishang.old.fragment.SelectCityFragment;
import com.belbenor.aishang.old.utils.MD5Util;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class AccountTest extends AppTestBase {

    /**
     * The phone number of user 1. The profile test shows it as that user's stored number, so
     * typing it logs in as uid "1".
     */
    private static final String PHONE = "13800000001";

    /**
     * Sets the text directly, so no key events or input method are involved. It fails with
     * ClassCastException if the id is not a TextView.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick runs the listener at once. Work that waits on the server still needs
        // waitFor afterwards.
        a.findViewById(id).performClick();
    }

    /**
     * Uses "0" as the default, so "0" means the key was never stored or has been cleared. The cast
     * expects string values, which is what login stores.
     */
    private static String pref(String key) {
        return (String) SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), key, "0");
    }

    /**
     * The hash the server stores for the user. Tests compare it with MD5Util.md5 of the plain
     * text, so the server keeps exactly the hash the app sends.
     */
    private static String password(String uid) {
        return server.find("users", "uid", uid).get("password").getAsString();
    }

    /** Whether the circle feed shows user 2's swimming post with its author followed. */
    private static boolean followsAuthor(RecyclerView feed) {
        // row lays the feed out and picks the first child whose texts contain the post text. It
        // throws if that post is not bound yet.
        ImageView attention = (ImageView) row(feed, "今天的游泳课，孩子终于学会换气了！").findViewById(R.id.attention);
        // The follow state is read from the resource the attention icon was created from, not from
        // any text.
        return shadowOf(attention.getDrawable()).getCreatedFromResId() == R.drawable.ic_attention_focus;
    }

    /**
     * The test starts logged out: the feed loads with the author unfollowed and the mine tab shows
     * its logged-out label. After login, the still-running MainActivity must refresh both tabs by
     * itself, with the name on the mine tab and the follow state for user 1 in the feed.
     */
    @Test
    public void loginFromMineTabStoresUserAndRefreshesTabs() throws Exception {
        final MainActivity main = main();
        final RecyclerView feed = circleFeed(main);
        waitFor(() -> texts(feed).contains("今天的游泳课"));
        assertFalse(followsAuthor(feed));
        click(main, R.id.tab_mine);
        // A tab click switches fragments through a pending transaction. Idling the looper commits
        // it before the label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请登录", text(main, R.id.left_baby_name));
        click(main, R.id.PersonInfo);
        final LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.login_username, PHONE);
        type(login, R.id.login_userpass, "123456");
        click(login, R.id.user_login);
        // The login screen finishes only after the server has answered, so the test polls for it
        // instead of asserting at once.
        waitFor(() -> login.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", pref("uid"));
        assertEquals(PHONE, pref("uphone"));
        assertEquals(MD5Util.md5("123456"), pref("upassword"));
        // The server keeps one session per uid, mapped to this device's key. Login must register
        // this device for user 1.
        assertEquals(DeviceUtil.getDeviceKey(login), server.sessions.get("1"));
        // waitFor returns quietly when it times out. The assertion on the next line is what fails
        // the test if the refresh never comes.
        waitFor(() -> text(main, R.id.left_baby_name).equals("小明"));
        assertEquals("小明", text(main, R.id.left_baby_name));
        click(main, R.id.tab_circle);
        waitFor(() -> followsAuthor(feed));
        assertTrue(followsAuthor(feed));
    }

    /**
     * Empty fields are refused before any request is made: the toast and the button animation
     * appear synchronously. A wrong password goes to the server, and the screen must then stay
     * open with nothing stored.
     */
    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.user_login);
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNotNull(login.findViewById(R.id.user_login).getAnimation());

        type(login, R.id.login_username, PHONE);
        type(login, R.id.login_userpass, "654321");
        click(login, R.id.user_login);
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
        // "0" is pref's default, so the failed login never stored a uid.
        assertEquals("0", pref("uid"));
    }

    @Test
    public void registerChecksCodeThenNewAccountLogsIn() throws Exception {
        // A number other than PHONE, so the steps below create a new user record rather than reuse
        // user 1.
        final String phone = "13900000009";
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, phone);
        click(login, R.id.user_register);
        final RegisterActivity reg = next(login, RegisterActivity.class);
        // The number typed on the login screen reaches the registration screen through the Intent.
        assertEquals(phone, text(reg, R.id.register_username));
        click(reg, R.id.get_phone);
        // The server records each code it sends in smsCodes, keyed by phone. The test reads the
        // real code from there.
        waitFor(() -> server.smsCodes.containsKey(phone));

        // On this screen the view with id login_userpass is the code field. A wrong code must be
        // refused with a toast.
        type(reg, R.id.login_userpass, "wrong");
        click(reg, R.id.btn_register);
        waitForToast("验证码错误");
        type(reg, R.id.login_userpass, server.smsCodes.get(phone));
        click(reg, R.id.btn_register);
        // A correct code finishes the registration screen and starts the info screen.
        waitFor(() -> reg.isFinishing());

        RegisterInFoActivity info = next(reg, RegisterInFoActivity.class);
        type(info, R.id.register_username, "小刚");
        type(info, R.id.register_userpass, "abc123");
        type(info, R.id.register_userpass_is, "abc123");
        click(info, R.id.comeback_pass);
        // Submitting the info screen also logs the new user in. The login screen, which began the
        // chain, must finish with RESULT_OK.
        waitFor(() -> login.isFinishing());

        JsonObject user = server.find("users", "phone", phone);
        assertEquals("小刚", user.get("name").getAsString());
        assertEquals(MD5Util.md5("abc123"), user.get("password").getAsString());
        // The uid the server assigned must be the one stored on the phone.
        assertEquals(user.get("uid").getAsString(), pref("uid"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, PHONE);
        // login_pass_dot opens password recovery, which takes the phone typed on the login screen.
        click(login, R.id.login_pass_dot);
        final ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        click(forget, R.id.get_phone_fo_pass);
        waitFor(() -> server.smsCodes.containsKey(PHONE));
        type(forget, R.id.forget_pass_code, server.smsCodes.get(PHONE));
        click(forget, R.id.comeback_pass);
        // The recovery screen finishes once the code is accepted and hands over to SetNewPassWord.
        waitFor(() -> forget.isFinishing());

        final SetNewPassWord set = next(forget, SetNewPassWord.class);
        type(set, R.id.set_new_pass, "654321");
        type(set, R.id.set_new_pass_is, "654321");
        click(set, R.id.comeback_pass);
        waitFor(() -> set.isFinishing());
        // User 1 owns PHONE, so the server now stores the hash of the new password for that user.
        assertEquals(MD5Util.md5("654321"), password("1"));

        // The same login screen first refuses the old password and then accepts the new one. This
        // shows the server check uses the replaced hash.
        type(login, R.id.login_userpass, "123456");
        click(login, R.id.user_login);
        waitForToast("密码错误");
        type(login, R.id.login_userpass, "654321");
        click(login, R.id.user_login);
        waitFor(() -> login.isFinishing());
        assertEquals("1", pref("uid"));
    }

    @Test
    public void changePasswordFromSettingsChecksOldOne() throws Exception {
        // login("1") puts user 1 in place directly, without going through the login screen.
        login("1");
        MainActivity main = mineTab();
        click(main, R.id.Setting);
        MySetActivity settings = next(main, MySetActivity.class);
        click(settings, R.id.private_set);
        final ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);

        type(change, R.id.prePass, "000000");
        type(change, R.id.newPass, "654321");
        type(change, R.id.newPassConfim, "654321");
        // Here headerRight is a view id on this screen, not the base-class helper of the same
        // name.
        click(change, R.id.headerRight);
        waitForToast("原密码错误");
        // A wrong old password clears its field and leaves the server hash at the value user 1
        // logs in with in the first test.
        assertEquals("", text(change, R.id.prePass));
        assertEquals(MD5Util.md5("123456"), password("1"));

        type(change, R.id.prePass, "123456");
        type(change, R.id.newPass, "654321");
        type(change, R.id.newPassConfim, "654321");
        click(change, R.id.headerRight);
        waitFor(() -> change.isFinishing());
        assertEquals(MD5Util.md5("654321"), password("1"));
        // The hash stored on the phone must follow the change, not only the server's copy.
        assertEquals(MD5Util.md5("654321"), pref("upassword"));
    }

    @Test
    public void logoutFromSettingsClearsUser() throws Exception {
        login("1");
        final MainActivity main = main();
        final RecyclerView feed = circleFeed(main);
        waitFor(() -> texts(feed).contains("今天的游泳课"));
        // login("1") ran before the feed loaded, so the test starts from the followed state that
        // the first test reaches.
        assertTrue(followsAuthor(feed));
        click(main, R.id.tab_mine);
        ShadowLooper.idleMainLooper();
        assertEquals("小明", text(main, R.id.left_baby_name));
        click(main, R.id.Setting);
        final MySetActivity settings = next(main, MySetActivity.class);
        click(settings, R.id.exit);
        // The exit button asks for confirmation in a dialog fragment tagged "PromptDialog"; submit
        // clicks its submit button.
        submit(settings, "PromptDialog");
        waitFor(() -> settings.isFinishing());

        assertEquals("0", pref("uid"));
        // Logout must end the server session as well as clear the stored uid.
        assertFalse(server.sessions.containsKey("1"));
        waitFor(() -> text(main, R.id.left_baby_name).equals("请登录"));
        assertEquals("请登录", text(main, R.id.left_baby_name));
        click(main, R.id.tab_circle);
        // Once logged out, the feed reloads without user 1's follow state.
        waitFor(() -> !followsAuthor(feed));
        assertFalse(followsAuthor(feed));
    }

    @Test
    public void profileShowsUserAndSavesEditsAndNewAvatar() throws Exception {
        login("1");
        MainActivity main = mineTab();
        click(main, R.id.PersonInfo);
        final MyInforActivity info = next(main, MyInforActivity.class);
        // The profile fields are filled from the server, so the test waits until the name field
        // has text.
        waitFor(() -> text(info, R.id.editText).length() > 0);
        assertEquals("小明", text(info, R.id.editText));
        assertEquals(PHONE, text(info, R.id.user_user_num));
        assertEquals("每天运动一小时", text(info, R.id.user_write_name));

        click(info, R.id.user_phone);
        MyInFoPhoneActyvity phone = next(info, MyInFoPhoneActyvity.class);
        // The code button switches to a countdown label after one pass of the looper. The test
        // only checks the label's prefix.
        click(phone, R.id.user_phone_fo);
        ShadowLooper.idleMainLooper();
        assertTrue(text(phone, R.id.user_phone_fo).startsWith("等待"));

        // These edits are typed into the profile screen, not the phone screen opened just before,
        // and are saved by title_right below.
        type(info, R.id.editText, "小明明");
        type(info, R.id.user_write_name, "周末去游泳");
        click(info, R.id.user_caty);
        ShadowLooper.idleMainLooper();
        SelectCityFragment city = fragment(info, SelectCityFragment.class);
        NumberPicker province = (NumberPicker) city.getView().findViewById(R.id.numberPickerProvince);
        // setValue does not call the change listener, so onValueChange is called by hand to refill
        // the city and area pickers for province index 2.
        province.setValue(2);
        city.onValueChange(province, 0, 2);
        city.getView().findViewById(R.id.submit).performClick();
        // The label joins province, city and area with spaces. Only the city and area are checked
        // on the server afterwards.
        assertEquals("上海 上海市 黄浦区", text(info, R.id.user_caty_name));

        // A new avatar: picked in the gallery, cropped into the media store entry the screen made.
        click(info, R.id.user_img);
        // Item 0 of the avatar dialog leads to the gallery pick that the test then answers.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // The file is never written. Only its Uri is returned as the gallery result.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Intent gallery = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        // EXTRA_OUTPUT of the crop Intent is a media store Uri. Its DATA column gives the file
        // path the crop is expected to write.
        Cursor cropped = info.getContentResolver().query((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        cropped.moveToFirst();
        File cut = new File(cropped.getString(0));
        // A real 20×20 PNG is written at that path so the screen has an image to decode and upload
        // when the crop returns.
        cut.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cut);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The crop result carries no data, so the screen must read the image from the output entry
        // it created.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

        click(info, R.id.title_right);
        waitFor(() -> info.isFinishing());
        JsonObject user = server.find("users", "uid", "1");
        // The actual value is passed as the message so a failure shows it.
        assertTrue(user.get("img").getAsString(), user.get("img").getAsString().startsWith("http://images.example/babyShow/"));
        assertEquals(user.get("img").getAsString(), pref("uimg"));
        assertEquals("小明明", user.get("name").getAsString());
        assertEquals("周末去游泳", user.get("signature").getAsString());
        // The city and area come from the picker choice; the province is not checked.
        assertEquals("上海市", user.get("city").getAsString());
        assertEquals("黄浦区", user.get("area").getAsString());
        assertEquals("小明明", pref("uname"));
    }

    @Test
    public void profileAddressSavesBuyer() throws Exception {
        login("1");
        MainActivity main = mineTab();
        click(main, R.id.PersonInfo);
        MyInforActivity info = next(main, MyInforActivity.class);
        click(info, R.id.user_address);
        final MyInfoAddress address = next(info, MyInfoAddress.class);
        // The saved address is loaded from the server, so the test waits for it to appear.
        waitFor(() -> text(address, R.id.address_detail).length() > 0);
        assertEquals("北京市海淀区中关村大街1号", text(address, R.id.address_detail));

        type(address, R.id.address_detail, "上海市浦东新区世纪大道2号");
        click(address, R.id.address_save);
        waitFor(() -> address.isFinishing());
        assertEquals("上海市浦东新区世纪大道2号",
                server.find("mall_buyers", "uid", "1").get("address").getAsString());

        // Switches to user 2 in the same test: the stored preferences are overwritten and a second
        // session is added. The address screen is then built directly.
        login("2");
        final MyInfoAddress empty = Robolectric.buildActivity(MyInfoAddress.class).setup().get();
        // Text in the name field shows the load has finished. Saving with an empty address must
        // then be refused on the phone, and no buyer record may be created.
        waitFor(() -> text(empty, R.id.address_name).length() > 0);
        click(empty, R.id.address_save);
        waitForToast("收货地址不能为空");
        assertNull(server.find("mall_buyers", "uid", "2"));
    }
}
