/*
 * Layers three children in one FrameLayout: the video, the cover above it, and the title strip on
 * top. It tracks playback with started, completed and position. setUp stores the url and resets
 * that state; start loads and plays, pause records the spot, and restart seeks back to it. The end
 * of the video marks it completed until start runs again, and a tap on the view calls pause or
 * restart.
 */
package com.belbenor.videoplayer.videoPlayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

/**
 * Video player view: plays one video URL in a VideoView, shows the cover picture until the video
 * is ready and the title on a strip at the top. A tap pauses or resumes. The screen drives it
 * through start / pause / restart / release and is told when the video has played to its end.
 */
public class HGVideoPlayer extends FrameLayout {

    public interface OnActionListener {
        void onComplete();
    }

    private VideoView videoView;
    private ImageView cover;
    private TextView titleView;
    /**
     * Set by setUp; start does nothing while it is empty.
     */
    private String url;
    private boolean started;
    /**
     * True after the video's end until setUp or start clears it; restart does nothing meanwhile.
     */
    private boolean completed;
    /**
     * Milliseconds saved by pause, or 0 when there is nothing to resume.
     */
    private int position;
    private OnActionListener onActionListener;

    public HGVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public HGVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x66000000);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The cover stays over the video until the player is prepared, then the video
                // beneath shows.
                cover.setVisibility(GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                // position goes back to 0, and completed blocks restart, so only start plays the
                // video again.
                position = 0;
                if (onActionListener != null) {
                    onActionListener.onComplete();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getContext(), "视频无法播放", Toast.LENGTH_SHORT).show();
                // Returning true marks the error handled, so onCompletion is not called and
                // onComplete does not fire for a failed video.
                return true;
            }
        });
        // The listener is on the whole player, so taps on the cover or title toggle playback too.
        // After the end, a tap reaches restart and does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pause();
                } else {
                    restart();
                }
            }
        });
    }

    public HGVideoPlayer setUp(String url, String title, String imgUrl) {
        return setUp(url, title, imgUrl, false);
    }

    /**
     * @param hideTitle true leaves out the title strip
     */
    public HGVideoPlayer setUp(String url, String title, String imgUrl, boolean hideTitle) {
        this.url = url;
        titleView.setText(title);
        // The strip is also hidden when the title is empty or null.
        titleView.setVisibility(hideTitle || TextUtils.isEmpty(title) ? GONE : VISIBLE);
        cover.setVisibility(VISIBLE);
        // With no imgUrl, the cover stays visible without a new picture until the video is
        // prepared.
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(getContext()).load(imgUrl).into(cover);
        }
        // Because the flags are reset, a new setUp needs start before restart or a tap can play.
        started = false;
        completed = false;
        position = 0;
        return this;
    }

    /** Starts the video set up last from its beginning. */
    public void start() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        videoView.setVideoURI(Uri.parse(url));
        // Always plays from the beginning: the saved position is not used, and setting the uri
        // reloads the video.
        videoView.start();
        started = true;
        completed = false;
    }

    /** Resumes where pause() left off; does nothing before start(), while playing or after the end. */
    public void restart() {
        if (!started || completed || videoView.isPlaying()) {
            return;
        }
        // For example, if paused at 12500 ms, the video seeks back to 12500 before playing; a
        // position of 0 skips the seek.
        if (position > 0) {
            videoView.seekTo(position);
        }
        videoView.start();
    }

    public void pause() {
        if (videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void release() {
        videoView.stopPlayback();
        // Only started is cleared; with it false, restart and taps do nothing until start is
        // called.
        started = false;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }
}
