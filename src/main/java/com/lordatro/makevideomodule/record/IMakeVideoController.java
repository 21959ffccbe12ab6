/*
 * Abstract overlay base that holds the IVideoMaker given to setVideoMaker and forwards flash,
 * camera-switch and cancel actions to it, while subclasses show each reported state in
 * onMakeStateChanged. setVideoMaker must come before any forwarding call, since these dereference
 * videoMaker directly.
 */
package com.lordatro.makevideomodule.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class IMakeVideoController extends FrameLayout {
    
    protected IVideoMaker videoMaker;
    protected Context mContext;


    public IMakeVideoController(Context context) {
        this(context, null);
    }

    public IMakeVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    /**
     * 设置录制器
     *
     * @param videoPlayer 录制器
     */
    public void setVideoMaker(IVideoMaker videoPlayer) {
        videoMaker = videoPlayer;
    }
    /**
     * 点击闪光灯
     *
     */
    protected void actionFlashOnOrOff() {
        videoMaker.actionFlashOnOrOff();
    }

    /**
     * 点击摄像头
     *
     */
    protected void actionBackOrFront() {
        videoMaker.actionBackOrFront();
    }


    /**
     * Receives codes from every IVideoMaker state range: recording, camera facing and flash.
     */
    protected abstract void onMakeStateChanged(int state);

    /**
     * 取消
     */
    protected void cancel() {
        videoMaker.cancel();
    }
}
