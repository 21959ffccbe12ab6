/*
 * Camera preview plus MediaRecorder in one view that owns the recording state machine and an
 * overlaid SimpleMakeVideoController. Surface callbacks open the camera when the surface appears
 * and release everything when it goes. start() hands an unlocked camera to a newly configured
 * recorder, while stop(), the max-duration event and cancel() tear down recorder then camera.
 * mCurrentState runs idle → making → complete → idle (through commit), and every change, plus
 * facing and flash changes, reaches the controller through onMakeStateChanged. An optional
 * ActionListener gets the committed file URI or the cancel.
 */
package com.lordatro.makevideomodule.record;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lordatro.makevideomodule.record.config.VideoMakerConfig;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 使用Camera和MediaRecorder实现视频录制
 */
public class SimpleVideoMaker extends FrameLayout implements IVideoMaker, SurfaceHolder.Callback, MediaRecorder.OnInfoListener {
    private SurfaceView mSurfaceView;
    private ActionListener listener;
    private Context mContext;
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private MediaRecorder mMediaRecorder;
    private IMakeVideoController mController;
    private int widthCamera;
    private int heightCamera;
    /**
     * 保存录制好的文件
     **/
    private File videoFile;
    /**
     * Three separate state channels, each holding codes from its own range; it begins idle, back
     * camera, flash off.
     */
    private int mCurrentState = STATE_IDLE;
    private int mCurrentCameraState = STATE_CAMERA_BACK;
    private int mCurrentFlashState = STATE_FLASH_OFF;
    /**
     * Reused by getPropPreviewSize to sort preview sizes by width.
     */
    private CameraSizeComparator sizeComparator = new CameraSizeComparator();
    public SimpleVideoMaker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SimpleVideoMaker(Context context) {
        this(context, null);
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        widthCamera = getResources().getDisplayMetrics().widthPixels;
        // Preview height is screen width times DPI_WIDTH/DPI_HEIGHT; the controller derives its
        // bottom area from the same value.
        heightCamera = (int) (widthCamera * VideoMakerConfig.DPI_WIDTH * 1.0f / VideoMakerConfig.DPI_HEIGHT);
        mSurfaceView = new SurfaceView(mContext);
        FrameLayout.LayoutParams lpSurfaceView = new LayoutParams(LayoutParams.MATCH_PARENT, heightCamera);
        lpSurfaceView.gravity = Gravity.CENTER_HORIZONTAL;
        // The margin is configured in dp and converted to pixels with the display density.
        lpSurfaceView.topMargin = (int) (getResources().getDisplayMetrics().density * VideoMakerConfig.SURFACE_MARGIN_TOP);
        addView(mSurfaceView, lpSurfaceView);
        // Added after the surface, so it is drawn on top over the whole view.
        mController = new SimpleMakeVideoController(mContext);
        FrameLayout.LayoutParams lpContainerMake = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mController, lpContainerMake);
        // Linked before any input can arrive, because the controller's buttons call straight into
        // this maker.
        mController.setVideoMaker(this);
        initSurfaceViewHolder();
        mSurfaceView.setEnabled(true);
    }

    private void initSurfaceViewHolder() {
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setFixedSize(widthCamera, heightCamera);
        mSurfaceHolder.setKeepScreenOn(true);
        // The camera is first opened in surfaceCreated, once this callback fires.
        mSurfaceHolder.addCallback(this);
    }

    @Override
    public void start() {
        // Output goes to shared external storage, so recording is refused with a toast when it is
        // not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, "SD卡未找到", Toast.LENGTH_SHORT).show();
        } else {
            if (mCurrentState == IVideoMaker.STATE_IDLE) {
                // After stop, cancel or a surface loss mCamera is null, so a new start reopens the
                // camera for the current facing.
                if (mCamera == null) {
                    createCamera(getCurrentCameraId());
                }
                if (mCamera == null) {
                    return;
                }

                // State becomes making before the recorder is set up; the IOException path below
                // turns it back to idle.
                mCurrentState = IVideoMaker.STATE_MAKING;
                mController.onMakeStateChanged(mCurrentState);
                //创建保存录制视频的视频文件
                File fileDemo = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                if (fileDemo.exists() || fileDemo.mkdirs()) {
                    //实例化MediaRecorder对象
                    videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), System.currentTimeMillis() + "_myVideo.mp4");
                    if (mMediaRecorder == null) {
                        mMediaRecorder = new MediaRecorder();
                    }
                    // reset() returns a reused recorder to its initial state, so the setters below
                    // can run in MediaRecorder's required order: camera, sources, profile,
                    // duration, output, preview.
                    mMediaRecorder.reset();
                    //将camera解锁，并设置给mediaRecorder使用
                    mCamera.unlock();
                    mMediaRecorder.setCamera(mCamera);
                    mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                    mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                    CamcorderProfile profile;
                    // Falls back to LOW_DPI when the device lacks the configured profile; format,
                    // codecs and bitrates are then overwritten, so both paths encode MPEG-4 with
                    // AAC and H.264.
                    if (CamcorderProfile.hasProfile(VideoMakerConfig.DPI)) {
                        profile = CamcorderProfile.get(VideoMakerConfig.DPI);
                    } else {
                        profile = CamcorderProfile.get(VideoMakerConfig.LOW_DPI);
                    }
                    profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
                    profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
                    profile.videoCodec = MediaRecorder.VideoEncoder.H264;
                    profile.videoBitRate = VideoMakerConfig.VIDEO_BIT;
                    profile.audioBitRate = VideoMakerConfig.AUDIO_BIT;
                    mMediaRecorder.setProfile(profile);
                    // 10000 ms; reaching it fires onInfo with MAX_DURATION_REACHED, which
                    // completes the recording.
                    mMediaRecorder.setMaxDuration(10000);
                    // 设置输出文件
                    mMediaRecorder.setOutputFile(videoFile.getAbsolutePath());
                    mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
//        获取当前Activity的屏幕方向
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        //前置
                        if (mCurrentCameraState == IVideoMaker.STATE_CAMERA_FRONT) {
                            // Portrait recordings carry a rotation hint, 270 degrees for the front
                            // camera and 90 for the back; landscape stores 0.
                            mMediaRecorder.setOrientationHint(270);
                        } else {
                            //后置
                            mMediaRecorder.setOrientationHint(90);
                        }
                    } else {
                        mMediaRecorder.setOrientationHint(0);
                    }
//                设置监听
                    mMediaRecorder.setOnInfoListener(this);
                    try {
                        // Only an IOException is caught; on failure the recorder is reset, the
                        // camera is locked again and the state returns to idle.
                        mMediaRecorder.prepare();
                        mMediaRecorder.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mMediaRecorder.reset();
                        mCamera.lock();
                        mCurrentState = IVideoMaker.STATE_IDLE;
                        mController.onMakeStateChanged(mCurrentState);
                    }
                }
            }
        }
    }

    @Override
    public void stop() {
        // Same teardown as the max-duration path in onInfo, but without a toast; the file stays in
        // videoFile for commit.
        mCurrentState = IVideoMaker.STATE_COMPLETE;
        mController.onMakeStateChanged(mCurrentState);
        releaseVideoMaker();
    }

    @Override
    public void commit() {
        // Back to idle, the URI of the last videoFile goes to the listener, and preview restarts
        // only if a camera is still held. After stop it is not, so the next start() reopens it.
        mCurrentState = IVideoMaker.STATE_IDLE;
        mController.onMakeStateChanged(mCurrentState);
        Uri uri = Uri.fromFile(videoFile);
        if (listener != null) {
            listener.onCommit(uri);
        }
        startCamera();
    }

    @Override
    public void cancel() {
        // Leaves mCurrentState as it was; what follows is up to the listener.
        releaseVideoMaker();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
        // Each new surface resets to idle and opens the camera matching the chosen facing.
        mCurrentState = IVideoMaker.STATE_IDLE;
        mController.onMakeStateChanged(mCurrentState);
        createCamera(getCurrentCameraId());
    }

    private void createCamera(int cameraId) {
        // getCameraInstance returns null when opening fails; nothing more is done then.
        mCamera = getCameraInstance(cameraId);
        if (mCamera == null) {
            return;
        }
        try {
            // Preview is bound to the stored holder first; an IOException here is only printed and
            // skips the rest, leaving the camera open with no preview.
            mCamera.setPreviewDisplay(mSurfaceHolder);
            Camera.Parameters parameters = mCamera.getParameters();
            // 如果是竖屏录像，记得旋转摄像头orientation
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                parameters.set("orientation", "portrait");
                mCamera.setDisplayOrientation(90);
            } else {
                parameters.set("orientation", "landscape");
                mCamera.setDisplayOrientation(0);
            }
            // 设置最优的预览尺寸
            Camera.Size size = getPropPreviewSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(size.width, size.height);
            // 设置连续对焦
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                mCamera.cancelAutoFocus();
            }
            mCamera.setParameters(parameters);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int getCurrentCameraId() {
        // Index of the first camera facing the chosen way, or 0 when none does, e.g. front
        // requested on a device with only a back camera.
        int facing = isFront() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    public static Camera getCameraInstance(int cameraId) {
        Camera c = null;
        try {
            // Camera.open throws a RuntimeException when the camera is busy or missing; catching
            // it yields null, which every caller checks.
            c = Camera.open(cameraId); // attempt to get a Camera instance
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Resets to idle and releases recorder and camera, so an interrupted recording is dropped
        // rather than marked complete.
        if (surfaceHolder.getSurface() != null) {
            mCurrentState = IVideoMaker.STATE_IDLE;
            mController.onMakeStateChanged(mCurrentState);
            releaseVideoMaker();
        }
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            Toast.makeText(mContext, "录制完成", Toast.LENGTH_SHORT).show();
            mCurrentState = IVideoMaker.STATE_COMPLETE;
            mController.onMakeStateChanged(mCurrentState);
            releaseVideoMaker();
        }
    }

    private Camera.Size getPropPreviewSize(List<Camera.Size> list) {
        // A size qualifies only if its width/height ratio lies within 0.1 of the target ratio.
        float tmp = 0.1f;
        float th = VideoMakerConfig.DPI_WIDTH * 1.0f / VideoMakerConfig.DPI_HEIGHT;
        Camera.Size best = null;
        // Sorts the caller's list in place by ascending width, so list.get(0), the narrowest, is
        // returned when nothing qualifies. Example: with 640x480 and 1280x720 both within
        // tolerance, 1280x720 wins because it is wider.
        Collections.sort(list, sizeComparator);
        best = list.get(0);
        int wd = 0;
        for (Camera.Size i : list) {
            float value = i.width * 1.0f / i.height;
            if (Math.abs(th - value) < tmp && i.width > wd) {
                best = i;
                wd = i.width;
            }
        }
        return best;
    }

    private void releaseVideoMaker() {
        // Recorder first, so it lets go of the camera before the camera is locked and released.
        releaseRecorder();
        releaseCamera();
    }

    private void stopCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    private void startCamera() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // lock() takes the camera back from MediaRecorder after start() unlocked it, before
            // preview stops and the camera is freed.
            mCamera.lock();
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    @Override
    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    @Override
    public boolean isMaking() {
        return mCurrentState == STATE_MAKING;
    }

    @Override
    public boolean isComplete() {
        return mCurrentState == STATE_COMPLETE;
    }

    @Override
    public boolean isBack() {
        return mCurrentCameraState == STATE_CAMERA_BACK;
    }

    @Override
    public boolean isFront() {
        return mCurrentCameraState == STATE_CAMERA_FRONT;
    }

    @Override
    public boolean isFlashOn() {
        return mCurrentFlashState == STATE_FLASH_ON;
    }

    @Override
    public boolean isFlashOff() {
        return mCurrentFlashState == STATE_FLASH_OFF;
    }

    @Override
    public void actionBackOrFront() {
        // Refused with a toast unless idle, which includes the complete state.
        if (!isIdle()) {
            Toast.makeText(mContext, "正在录制视频，不能切换摄像头！", Toast.LENGTH_SHORT).show();
        } else {
            int cameraCount = 0;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            cameraCount = Camera.getNumberOfCameras();//得到摄像头的个数
            // Takes the first camera facing the other way; only when one is found is the old
            // camera released and the new index opened, so a device without the other facing keeps
            // its camera and state.
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);//得到每一个摄像头的信息
                if (isBack()) {
                    //现在是后置，变更为前置
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                        releaseCamera();
                        createCamera(i);
                        mCurrentCameraState = IVideoMaker.STATE_CAMERA_FRONT;
                        // The facing code travels on the same callback as recording states.
                        mController.onMakeStateChanged(mCurrentCameraState);
                        break;
                    }
                } else if (isFront()) {
                    //现在是前置， 变更为后置
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {//代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                        releaseCamera();
                        createCamera(i);
                        mCurrentCameraState = IVideoMaker.STATE_CAMERA_BACK;
                        mController.onMakeStateChanged(mCurrentCameraState);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void actionFlashOnOrOff() {
        // Does nothing without an open camera.
        if (mCamera != null) {
            Log.e("actionFlashOnOrOff", "actionFlashOnOrOff--" + mCurrentFlashState);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            // 没有闪光灯的摄像头返回null
            if (flashModes == null) {
                return;
            }
            // The flash state changes only once the needed mode is found in the supported list and
            // applied: from off it looks for FLASH_MODE_TORCH, from on for FLASH_MODE_OFF.
            for (String flashMode : flashModes) {
                if (isFlashOff() && flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(parameters);
                    mCurrentFlashState = IVideoMaker.STATE_FLASH_ON;
                    mController.onMakeStateChanged(mCurrentFlashState);
                    break;
                } else if (isFlashOn() && flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                    mCamera.setParameters(parameters);
                    mCurrentFlashState = IVideoMaker.STATE_FLASH_OFF;
                    mController.onMakeStateChanged(mCurrentFlashState);
                    break;
                }
            }
        }
    }

    public void setOnActionListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees recorder and camera when the view leaves the window, so neither is held past the
        // view's life.
        releaseVideoMaker();
    }

    /**
     * Orders by width alone; sizes of equal width compare as equal whatever their height.
     */
    public class CameraSizeComparator implements Comparator<Camera.Size> {
        //按升序排列
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width > rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Host callback: onCommit receives the recorded file's URI, onCancel fires when the user backs
     * out.
     */
    public interface ActionListener {
        void onCancel();

        void onCommit(Uri uri);
    }
}
