/*
 * Inflates the recording overlay and drives the maker from it: the round button asks for start,
 * stop and idle checks, the image buttons cancel, switch camera or toggle flash, and a
 * CountDownTimer moves both progress displays. The timer runs only while the maker is actually
 * recording. The maker reports back through onMakeStateChanged to set the button state, clear
 * progress on idle and swap the flash icon.
 */
package com.lordatro.makevideomodule.record;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lordatro.makevideomodule.R;
import com.lordatro.makevideomodule.record.config.VideoMakerConfig;
import com.lordatro.makevideomodule.record.ui.CircleControllerBtn;

public class SimpleMakeVideoController extends IMakeVideoController implements View.OnClickListener, CircleControllerBtn.OnActionClickListener {
    protected static final int MAX_PROGRESS = 100;
    /**
     * Ten seconds, the same limit SimpleVideoMaker gives setMaxDuration, so the bar fills as the
     * recorder stops itself.
     */
    protected static final int TOTAL_TIME = 10 * 1000;
    protected static final int TIME_INTERVAL = 100;
    private ImageView backPre;
    private ImageView backOrFront;
    private ImageView flashOnOrOff;
    private ProgressBar progressBar;
    private CircleControllerBtn controllerBtn;
    private int bottomHeight;
    private FrameLayout bottomContainer;
    private View root;
    /**
     * Built once and reused; each start() begins a fresh countdown from TOTAL_TIME.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(TOTAL_TIME, TIME_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed share as a percentage: with 7500 ms left, (10000 - 7500) * 100 / 10000 = 25.
            float progress = (TOTAL_TIME - millisUntilFinished) * MAX_PROGRESS * 1.0f / TOTAL_TIME;
            updateProgress(progress);
        }

        @Override
        public void onFinish() {
            updateProgress(MAX_PROGRESS);
        }
    };

    /**
     * The bar takes an int, so 25.9 shows as 25, while the button receives the exact float.
     */
    protected void updateProgress(float progress) {
        progressBar.setProgress((int) progress);
        controllerBtn.setProgress(progress);
    }


    public SimpleMakeVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleMakeVideoController(Context context) {
        this(context, null);
    }

    private void initView() {
        // Room left under the preview: screen height, minus the dp top margin in pixels, minus the
        // preview height (screen width times DPI_WIDTH/DPI_HEIGHT). SimpleVideoMaker sizes its
        // surface with the same formula, so the bottom container fills exactly the space below it.
        bottomHeight = (int) (getResources().getDisplayMetrics().heightPixels - getResources().getDisplayMetrics().density * VideoMakerConfig.SURFACE_MARGIN_TOP - getResources().getDisplayMetrics().widthPixels * VideoMakerConfig.DPI_WIDTH * 1.0f / VideoMakerConfig.DPI_HEIGHT);
        root = LayoutInflater.from(mContext).inflate(R.layout.layout_container_make, null);
        FrameLayout.LayoutParams lpContainerMake = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(root, lpContainerMake);
        controllerBtn = root.findViewById(R.id.controllerBtn);
        backPre = root.findViewById(R.id.backPre);
        backOrFront = root.findViewById(R.id.backOrFront);
        flashOnOrOff = root.findViewById(R.id.flashOnOrOff);
        bottomContainer = root.findViewById(R.id.bottomContainer);
        FrameLayout.LayoutParams bottomLP = (FrameLayout.LayoutParams) bottomContainer.getLayoutParams();
        bottomLP.height = bottomHeight;
        bottomContainer.setLayoutParams(bottomLP);
        progressBar = root.findViewById(R.id.progressBar);
        backPre.setOnClickListener(this);
        backOrFront.setOnClickListener(this);
        flashOnOrOff.setOnClickListener(this);
        controllerBtn.setOnActionClickListener(this);
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backPre) {
            cancel();
        } else if (v.getId() == R.id.backOrFront) {
            actionBackOrFront();
        } else if (v.getId() == R.id.flashOnOrOff) {
            actionFlashOnOrOff();
        }
    }
    @Override
    protected void onMakeStateChanged(int makerState) {
        // Recording states go to the button, and idle also resets progress to 0; flash codes swap
        // the icon. Facing codes (100, 101) have no branch and change nothing here.
        if (makerState == IVideoMaker.STATE_IDLE) {
            controllerBtn.changeState(IVideoMaker.STATE_IDLE);
            updateProgress(0);
        } else if (makerState == IVideoMaker.STATE_MAKING) {
            controllerBtn.changeState(IVideoMaker.STATE_MAKING);
        } else if (makerState == IVideoMaker.STATE_COMPLETE) {
            controllerBtn.changeState(IVideoMaker.STATE_COMPLETE);
        }else if (makerState == IVideoMaker.STATE_FLASH_OFF) {
            flashOnOrOff.setImageResource(R.drawable.ic_flash_off);
        } else if (makerState == IVideoMaker.STATE_FLASH_ON) {
            flashOnOrOff.setImageResource(R.drawable.ic_flash_on);
        }
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }
    /**
     * 开始录制视频
     */
    @Override
    public void onClickStart() {
        // Only acts from idle. The second check matters because start() can return without
        // recording, for example when no camera opens, and then the timer must stay off.
        if (videoMaker.isIdle()) {
            videoMaker.start();
            if (videoMaker.isMaking()) {
                startTimer();
            }
        }
    }
    /**
     * 停止录制视频
     */
    @Override
    public void onClickStop() {
        // Ignored unless recording; the timer stops with the recorder, so progress stays where it
        // reached.
        if (videoMaker.isMaking()) {
            videoMaker.stop();
            cancelTimer();
        }
    }
    /**
     * 是否处于初始状态；录制完成时提交视频
     */
    @Override
    public boolean isIdle() {
        // True only when idle. When a recording is complete, this query commits it as a side
        // effect (listener gets the file, maker returns to idle) and still returns false.
        boolean isReady = false;
        if (videoMaker.isIdle()) {
            isReady = true;
        }else if (videoMaker.isComplete()){
            videoMaker.commit();
        }
        return isReady;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending ticks once the view leaves the window.
        cancelTimer();
    }


}
