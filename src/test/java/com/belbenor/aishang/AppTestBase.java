/*
 * Shared base for the Robolectric tests. It starts one static server on first use, publishes its
 * base address in the system property "aishang.server", and resets it before every test. The
 * helpers fall into three groups: app state (login writes the preferences and the server session a
 * real login leaves), screens (building activities, following started Intents with started and
 * next, finding fragments and lists), and views (reading the texts of a laid-out tree, finding
 * rows and TextViews, clicking). All asynchronous waiting goes through waitFor. It polls while
 * running the main looper and never fails by itself, so every wait is followed by an assertion.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mMain.fragment.CircleFragment;
import com.belbenor.aishang.old.fragment.CommunicationFragment2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import server.StubServer;

/**
 * Starts the stand-in server once per sandbox and points the app's one setting at it; the helpers the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so only the first test in a class loader starts the server and all later tests share
     * it.
     */
    protected static StubServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("aishang.server", server.base());
        }
        // reset runs before every test, including the first, so state left by an earlier test does
        // not carry over.
        server.reset();
    }

    /** Logs the seeded user in as the login screen leaves it: stored on the phone, known to the server. */
    protected static void login(String uid) {
        // Writes the same preference keys that the tests read back through pref. The password
        // stored is the server's hash, not plain text.
        android.content.Context app = RuntimeEnvironment.getApplication();
        JsonObject user = server.find("users", "uid", uid);
        com.belbenor.aishang.common.utils.SharedPreferencesUtils.setParam(app, "uid", uid);
        com.belbenor.aishang.common.utils.SharedPreferencesUtils.setParam(app, "uname", user.get("name").getAsString());
        com.belbenor.aishang.common.utils.SharedPreferencesUtils.setParam(app, "uimg", user.get("img").getAsString());
        com.belbenor.aishang.common.utils.SharedPreferencesUtils.setParam(app, "uphone", user.get("phone").getAsString());
        com.belbenor.aishang.common.utils.SharedPreferencesUtils.setParam(app, "upassword", user.get("password").getAsString());
        // Mirrors what the login test expects after a real login: the session maps the uid to this
        // device's key.
        server.sessions.put(uid, com.belbenor.aishang.common.utils.DeviceUtil.getDeviceKey(app));
    }

    /** Idles the main looper until the condition holds or ten seconds pass, letting answers arrive. */
    protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Deadline of ten seconds. Each round runs pending main-looper work, checks the condition,
        // then sleeps 20 ms so background threads can post their answers.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // On timeout, one last idle lets late work run before the caller's assertion decides the
        // outcome.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the toast and checks it is the latest one. */
    protected static void waitForToast(final String text) throws Exception {
        // Waiting first and asserting afterwards means a timeout fails with the expected and
        // actual toast texts.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The last object the server added to that collection. */
    protected static JsonObject last(String collection) {
        // Throws on an empty collection, because the index becomes size - 1 = -1.
        JsonArray all = server.list(collection);
        return all.get(all.size() - 1).getAsJsonObject();
    }

    // ---------------------------------------------------------------- screens

    protected static MainActivity main() {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The main screen on its mine tab. */
    protected static MainActivity mineTab() {
        MainActivity main = main();
        // Idling commits the tab's fragment transaction so its views exist for the caller.
        main.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Chooses the circle tab of the main screen; answers the list of its first page (the posts). */
    protected static RecyclerView circleFeed(MainActivity main) {
        main.findViewById(R.id.tab_circle).performClick();
        ShadowLooper.idleMainLooper();
        // CircleFragment holds CommunicationFragment2 in its child fragment manager. fragment
        // throws AssertionError if either one is not attached.
        return list(fragment(fragment(main.getSupportFragmentManager(), CircleFragment.class).getChildFragmentManager(),
                CommunicationFragment2.class));
    }

    /** Idles until the activity has started a screen, checks it is that one and answers its Intent. */
    protected static Intent started(final Activity from, Class<?> screen) throws Exception {
        // peek leaves the Intent queued and get removes it, so the next call to started sees the
        // next screen. After a timeout, get returns null and the assertNotNull below names the
        // screen that never started.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", intent);
        // Compares class names because the Intent holds a ComponentName, not a Class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen the activity has started, with its Intent, after checking which one it is. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // The screen is built from the very Intent the app started, so its extras arrive as the
        // app set them. The calling activity stays alive underneath.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    protected static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        return fragment(a.getSupportFragmentManager(), type);
    }

    protected static <F extends Fragment> F fragment(FragmentManager fm, Class<F> type) {
        // Returns the first match in the manager's order. Null entries are skipped, since
        // isInstance is false for null.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static RecyclerView list(Fragment f) {
        // The fragment's view must already exist and contain a RecyclerView with id recyclerView.
        return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
    }

    /** Clicks the submit button of the dialog fragment the screen shows under that tag. */
    protected static void submit(FragmentActivity activity, String tag) {
        // Idling first commits the dialog's show transaction; before that, findFragmentByTag finds
        // nothing.
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag))
                .getView().findViewById(R.id.submit).performClick();
    }

    /** The header's right-hand button (publish). */
    protected static void headerRight(Activity a) {
        ViewGroup header = (ViewGroup) a.findViewById(R.id.header);
        // The last child of the header is taken as the right-hand button, so reordering the
        // header's children changes what gets clicked.
        header.getChildAt(header.getChildCount() - 1).performClick();
    }

    /** Opens the comment box of a post's screen, types the text and sends it. */
    protected static void comment(Activity detail, String text) {
        // The remark view opens a dialog with its own remark EditText and send button, which are
        // looked up in the dialog, not in the activity.
        detail.findViewById(R.id.remark).performClick();
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.remark)).setText(text);
        d.findViewById(R.id.send).performClick();
    }

    /** Lets bindService reach the real service, as Android would. */
    protected static void bindable(Class<? extends Service> type) {
        // setupService creates the real service, and its binder is registered so the app's
        // bindService calls connect to it. Call this before the action that binds.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), type), Robolectric.setupService(type).onBind(null));
    }

    // ---------------------------------------------------------------- views

    /** Lays the view out at phone size. */
    protected static <V extends View> V layout(V view) {
        // Exact 1080×1920 specs, so the size does not depend on the content.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a view shows, '|' between them; lays a list (or a whole screen) out first. */
    protected static String texts(View v) {
        // Only RecyclerViews and roots, whose parent is not a View, are laid out. A RecyclerView
        // creates and binds rows only during layout, and the 6000 px height binds more rows than
        // one screen would.
        if (v instanceof RecyclerView || !(v.getParent() instanceof View)) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 6000);
        }
        StringBuilder b = new StringBuilder();
        // Views that are not VISIBLE add nothing, and a hidden group hides all its children.
        // Example: visible TextViews "a" and "b" in a visible group give "a|b|". EditTexts and
        // Buttons are TextViews, so their text is included too.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The row of a list that shows the text. */
    protected static View row(ViewGroup rows, String text) {
        // The call lays the list out so its rows exist. Only direct children are searched, and the
        // first row whose text contains the substring is returned.
        texts(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + texts(rows));
    }

    /** The text of the view with that id in the same list row as the view. */
    protected static String textInRow(View view, int id) {
        // Climbs until the parent's subtree contains the id, which is the smallest ancestor
        // holding both the view and the target.
        while (((View) view.getParent()).findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return text((View) view.getParent(), id);
    }

    /** Lays the screen out and finds the TextView showing exactly that text, or null. */
    protected static TextView find(Activity activity, String text) {
        // Lays out the decor view first so that positions and isShown reflect a real layout.
        return find(layout(activity.getWindow().getDecorView()), text);
    }

    /** The TextView under view that is shown (on the shown page of a pager) with exactly that text, or null. */
    protected static TextView find(View view, String text) {
        // Requires an exact text match, not a substring. isShown also needs every ancestor to be
        // visible.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // A ViewPager lays neighbouring pages side by side; only the child whose left edge
                // equals scrollX is on screen. Example: with pages 1080 wide and page 1 shown,
                // scrollX is 1080, so the child at left 0 is skipped.
                if (view instanceof ViewPager && child.getLeft() != view.getScrollX()) {
                    continue; // a page beside the one shown
                }
                TextView found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of that type under view, depth first. */
    protected static <T extends View> T first(View view, Class<T> type) {
        // Pre-order search: the view itself is checked before its children, and the first match
        // wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest clickable parent of the view (a list row). */
    protected static void click(View view) {
        // Text inside a list row usually has no listener itself, so the click is passed up to the
        // nearest ancestor that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
