/*
 * Runs the app once as a program: it starts the launcher screen, taps skip, follows the intent
 * that screen started into Main, and prints every visible text of both screens to standard output.
 * The server from AppTestBase answers the app's requests, so the printout shows what a user would
 * see with that data.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mMain.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The program's start (README: mvn -q test -Dtest=StartApp): the stand-in server runs, the launcher starts, the
 * guide is skipped, and the texts the main screen shows are printed.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + server.base());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        splash.findViewById(R.id.skip).performClick();
        // Idling 500 ms lets the splash screen's delayed start of the next screen run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The condition is never true, so this only gives the main screen's requests waitFor's
        // full wait before printing.
        waitFor(() -> false);
        print(main);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not shown is skipped together with all of its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
