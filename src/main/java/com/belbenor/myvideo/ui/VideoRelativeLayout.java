/*
 * Builds its whole view tree in code: a centered VideoView filling the layout, and a translucent
 * bar on top holding the back button, title and star. Taps on back and star go to one
 * OnClickVideoListener. Playback state lives only in the VideoView, which setVideoPath loads and
 * starts and onDetachedFromWindow stops.
 */
package com.belbenor.myvideo.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * Full-screen video view: plays the video given to setVideoPath under a top bar with a back
 * button, the title and a collection star (filled when collected). A tap on the video pauses or
 * resumes it; playback stops when the view leaves the window.
 */
public class VideoRelativeLayout extends RelativeLayout {

    public interface OnClickVideoListener {
        void onClickBack();

        void onClickCollection();
    }

    private VideoView videoView;
    private TextView titleView;
    private ImageView collection;
    private OnClickVideoListener onClickVideoListener;

    public VideoRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public VideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Children are added in drawing order, the video first and the bar last, so the bar stays
     * above the picture.
     */
    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap toggles on the VideoView's own playing state, so no extra state is kept
                // here.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getContext(), "视频无法播放", Toast.LENGTH_SHORT).show();
                // Returning true marks the error handled, so the completion callback is skipped
                // and VideoView shows no dialog of its own; only the toast appears.
                return true;
            }
        });

        // 10dp in pixels, e.g. 25px on a density-2.5 screen; the cast drops any fraction.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // ARGB black at alpha 0x66, about 40% opaque, so the video shows through the bar.
        bar.setBackgroundColor(0x66000000);
        bar.setPadding(pad, pad, pad, pad);
        ImageView back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickVideoListener != null) {
                    onClickVideoListener.onClickBack();
                }
            }
        });
        bar.addView(back);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setPadding(pad, 0, pad, 0);
        // Width 0 with weight 1 gives the title all the space left between the back button and the
        // star.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        collection = new ImageView(context);
        collection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickVideoListener != null) {
                    onClickVideoListener.onClickCollection();
                }
            }
        });
        bar.addView(collection);
        // Sets the empty star here so the icon exists before any caller reports the state.
        setIsCollection(false);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_TOP);
        addView(bar, barParams);
    }

    /** Shows the title and starts playing the video at url. */
    public void setVideoPath(String url, String title) {
        titleView.setText(title);
        // Uri.parse takes the url as given, and start() lets the VideoView begin as soon as the
        // player is prepared.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void setIsCollection(boolean isCollection) {
        collection.setImageResource(isCollection ? android.R.drawable.btn_star_big_on
                : android.R.drawable.btn_star_big_off);
        // The selected flag mirrors the icon, so the state can be read back from the view.
        collection.setSelected(isCollection);
    }

    public void setOnClickVideoListener(OnClickVideoListener onClickVideoListener) {
        this.onClickVideoListener = onClickVideoListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before the superclass detaches releases the player when the screen closes, even
        // if nobody paused it.
        videoView.stopPlayback();
        super.onDetachedFromWindow();
    }
}
