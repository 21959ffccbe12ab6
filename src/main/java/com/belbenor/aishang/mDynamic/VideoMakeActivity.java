/*
 * Hosts a SimpleVideoMaker view and returns its result to the caller. Cancelling or pressing back
 * finishes with no result set; committing returns RESULT_OK with the recorded video's URI as the
 * result intent's data.
 */
package com.belbenor.aishang.mDynamic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belbenor.aishang.R;
import com.lordatro.makevideomodule.record.SimpleVideoMaker;

public class VideoMakeActivity extends Activity {

    private SimpleVideoMaker simpleVideoMaker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_make);
        simpleVideoMaker = (SimpleVideoMaker) findViewById(R.id.simpleVideoMaker);
        simpleVideoMaker.setOnActionListener(new SimpleVideoMaker.ActionListener() {
            @Override
            public void onCancel() {
                finish();
                overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
            }

            @Override
            public void onCommit(Uri videoUri) {
                // The launching intent is reused as the result, so any extras the caller sent come
                // back along with the video URI.
                Intent intent = getIntent();
                intent.setData(videoUri);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
            }
        });
    }

    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
    }
}
