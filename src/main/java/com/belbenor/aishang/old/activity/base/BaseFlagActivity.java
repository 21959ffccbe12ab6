/*
 * Detects a fresh process with a static flag that starts at 0 and is set to FLAG_NOT_INIT by the
 * first activity created through this class. If that first activity is SplashActivity, it simply
 * continues. Any other class is replaced by MainActivity, except three exempt HTML and video
 * screens. Later creations in the same process find the flag already set and do nothing.
 */
package com.belbenor.aishang.old.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.belbenor.aishang.R;
import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mMain.SplashActivity;
import com.belbenor.aishang.mTeachVideo.VideoDetailActivity;
import com.belbenor.aishang.old.activity.HTMLActivity;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;

public class BaseFlagActivity extends AppCompatActivity {

    private static final int FLAG_NOT_INIT = 200;
    /**
     * Being static, the value lasts for the process, so an activity restored after the process was
     * killed sees 0 again and is relaunched.
     */
    private static int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These three classes only log and never touch flag, so they can open first without being
        // redirected.
        if (this.getClass() == HTMLActivity.class) {
            Log.i("--xiaolong", "reLauncher: HTMLActivity into intointointointointointointointointointo");
        } else if (this.getClass() == VideoDetailActivity.class) {
            Log.i("--xiaolong", "reLauncher: VideoDetailActivity into intointointointointointointointointointo");
        } else if (this.getClass() == NormalHtmlActivity.class) {
            Log.i("--xiaolong", "reLauncher: NormalHtmlActivity into intointointointointointointointointointo");
        } else {
            if (flag != FLAG_NOT_INIT) {

                if (this.getClass() == SplashActivity.class) {
                    flag = FLAG_NOT_INIT;
                } else {
                    flag = FLAG_NOT_INIT;
                    reLauncher();
                }
            }
        }

    }

    private void reLauncher() {
        Log.i("--xiaolong", "reLauncher: ------------------------------------------------------------------------------");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Uses no enter animation and alpha_hide as the exit animation; finish then removes this
        // screen so only MainActivity remains.
        overridePendingTransition(0, R.anim.alpha_hide);
        finish();
    }

}
