/*
 * Plays one video full screen, taking its URL, cover image URL and title from the launching
 * intent's extras, and ties playback to the activity lifecycle.
 */
package com.belbenor.aishang.mTeachVideo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.belbenor.aishang.R;
import com.belbenor.videoplayer.videoPlayer.HGVideoPlayer;

public class FullActivity extends Activity {
    private HGVideoPlayer hgVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full);
        String videoUrl = getIntent().getStringExtra("videoUrl");
        String imgUrl = getIntent().getStringExtra("imgUrl");
        String title = getIntent().getStringExtra("title");
        hgVideoPlayer = (HGVideoPlayer) findViewById(R.id.hgVideoPlayer);
        hgVideoPlayer.setUp(videoUrl, title, imgUrl).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the playback paused in onPause; release in onDestroy then frees the player when
        // the activity ends.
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
}
