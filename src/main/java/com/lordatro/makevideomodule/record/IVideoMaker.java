/*
 * Contract between a recording view and its controller: lifecycle calls, state queries and camera
 * or flash toggles.
 */
package com.lordatro.makevideomodule.record;

public interface IVideoMaker {
    /**
     * The codes sit in separate ranges (recording 0–2, facing 100–101, flash 200–201), so one int
     * callback can carry any of them.
     */
    int STATE_IDLE = 0;
    int STATE_MAKING = 1;
    int STATE_COMPLETE = 2;
    int STATE_CAMERA_BACK = 100;
    int STATE_CAMERA_FRONT = 101;
    int STATE_FLASH_ON = 200;
    int STATE_FLASH_OFF = 201;
    /**
     * 开始录制，如果当前处于初始状态
     */
    void start();

    /**
     * 停止录制
     */
    void stop();

    /**
     * 确定录制
     */
    void commit();

    /**
     * 取消录制
     */
    void cancel();

    /**
     * 是否初始录制状态
     *
     * @return 是 返回true
     */
    boolean isIdle();

    /**
     * 是否录制状态
     *
     * @return 是 返回true
     */
    boolean isMaking();

    /**
     * 是否录制完成
     *
     * @return 是 返回true
     */
    boolean isComplete();



    boolean isBack();

    boolean isFront();

    void actionBackOrFront();

    boolean isFlashOn();

    boolean isFlashOff();

    void actionFlashOnOrOff();
    
}
