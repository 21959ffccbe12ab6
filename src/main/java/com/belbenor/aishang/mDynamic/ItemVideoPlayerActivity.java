/*
 * Plays one video full screen from the "videoUrl" and "imgUrl" extras, starting as soon as the
 * view is set up. It closes itself with a fade-and-slide exit when playback completes or Back is
 * pressed. The player follows the activity lifecycle: restart on resume, pause on pause, release
 * on destroy.
 */
package com.belbenor.aishang.mDynamic;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.belbenor.aishang.R;
import com.belbenor.videoplayer.videoPlayer.HGVideoPlayer;

public class ItemVideoPlayerActivity extends Activity {

    private String videoUrl;
    private String imgUrl;
    private HGVideoPlayer hgVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings come before setContentView, since a window feature cannot be
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_item_video_player);
        videoUrl = getIntent().getStringExtra("videoUrl");
        imgUrl = getIntent().getStringExtra("imgUrl");
        Log.e("videoUrl", "" + videoUrl);
        hgVideoPlayer = (HGVideoPlayer) findViewById(R.id.hgVideoPlayer);
        hgVideoPlayer.setUp(videoUrl, "", imgUrl, true)
                .start();

        hgVideoPlayer.setOnActionListener(new HGVideoPlayer.OnActionListener() {
            @Override
            public void onComplete() {
                finish();
                overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on first launch, so restart is called on a player that
        // start has just begun.
        hgVideoPlayer.restart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hgVideoPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hgVideoPlayer.release();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
    }
}
