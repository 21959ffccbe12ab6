/*
 * Sends the user back to MainActivity when a screen other than SplashActivity is created while the
 * static FLAG still differs from FLAG_NOT_INIT. Whichever activity runs onCreate first sets FLAG,
 * and it keeps that value for the rest of the process, so later screens open normally.
 */
package com.belbenor.aishang.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belbenor.aishang.MainActivity;
import com.belbenor.aishang.R;
import com.belbenor.aishang.SplashActivity;

public class BaseFlagActivity extends AppCompatActivity {

    /**
     * As an uninitialised static int, FLAG starts at 0, so the first check in a new process always
     * differs from FLAG_NOT_INIT.
     */
    private static int FLAG;

    private static final int FLAG_NOT_INIT = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static flag is unset after the process was recreated; restart from MainActivity unless this is the splash
        if (FLAG != FLAG_NOT_INIT) {
            if (BaseFlagActivity.this.getClass() == SplashActivity.class) {
                FLAG = FLAG_NOT_INIT;
            } else {
                FLAG = FLAG_NOT_INIT;
                reLauncher();
            }
        }
    }

    /**
     * Starts MainActivity with a fade-out exit animation and then finishes this screen, so it does
     * not stay in the back stack.
     */
    private void reLauncher() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(0, R.anim.alpha_hide);
        finish();
    }
}
