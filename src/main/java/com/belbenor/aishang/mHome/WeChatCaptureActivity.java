/*
 * Opens the camera only once the preview surface exists and the camera permission is granted.
 * surfaceCreated, onResume and the permission result each call openCamera, and openCamera checks
 * both conditions. Frames arrive one at a time through a one-shot preview callback; each is
 * decoded on a HandlerThread, and the result comes back to the main thread in onDecoded. onDecoded
 * either leaves for ShowActivity or re-arms the callback for the next frame. onPause closes the
 * camera and quits the decode thread, and onResume builds a fresh thread.
 */
package com.belbenor.aishang.mHome;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.belbenor.aishang.R;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫：相机取景并识别二维码（zxing），扫到的地址交给 ShowActivity（"result"）去签到并显示结果
 */
public class WeChatCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * The request code that onRequestPermissionsResult matches to find its own camera request.
     */
    private static final int REQUEST_CAMERA = 1;

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Tracks the surface's lifetime, because the preview display must exist before the camera can
     * be started.
     */
    private boolean hasSurface;
    /**
     * Created in every onResume and quit in every onPause; a thread cannot be started twice, so a
     * new one is needed each time.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * A single reader shared by all decodes; it is used only on the decode thread and reset after
     * each frame.
     */
    private QRCodeReader reader = new QRCodeReader();
    /**
     * Holds the text of the last decoded frame (null when no code was found), so the same
     * unreadable code keeps showing only one toast while it stays in view.
     */
    private String lastResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_capture, "扫一扫");
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // If permission is still missing, surfaceCreated will reach openCamera first and return
        // early; the grant in onRequestPermissionsResult then opens the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // If the surface outlived the pause, nothing else would call openCamera, so it is reopened
        // here; otherwise surfaceCreated does it.
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is closed before the thread quits, so no new frame gets posted to a dead
        // handler. A decode already in flight finds camera null in onDecoded and stops there.
        closeCamera();
        decodeThread.quit();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (hasSurface) {
                    openCamera();
                }
            } else {
                // On denial the user is told and the screen is left through onLeftClick, with the
                // same exit transition as the back button.
                Toast.makeText(this, "请允许使用相机后再扫码", Toast.LENGTH_SHORT).show();
                onLeftClick();
            }
        }
    }

    private void openCamera() {
        // Returns early when a camera is already open, so the several callers can never open it
        // twice, or when permission is missing.
        if (camera != null || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open with no argument opens the first back-facing camera and returns null
            // when the device has none.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // Continuous-picture focus is used only when the device lists it; otherwise the camera
            // keeps its default focus mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Rotates only what is shown on screen for portrait use; the frame bytes given to
            // onPreviewFrame stay in the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // A one-shot callback delivers a single frame and then disarms, so at most one decode
            // is pending; onDecoded arms it again.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            // Any failure part-way through releases whatever was opened, leaving camera null so a
            // later call can try again.
            closeCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping so no frame arrives for a camera that is
            // being released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Each preview frame is decoded off the main thread; a frame without a code asks for the next.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // The preview size is read here on the camera callback, before the hand-off, because the
        // camera may already be released when the decode thread runs.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    // The default preview format is NV21, whose first width times height bytes are
                    // the luminance plane, so the source reads the full frame with no crop and no
                    // mirroring.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                            0, 0, size.width, size.height, false);
                    // When a frame holds no readable code, zxing throws a ReaderException; it is
                    // caught below, so text stays null for that frame.
                    text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
                } catch (ReaderException e) {
                    // no code in this frame
                } finally {
                    // The reader is reset in finally, so state from one frame never carries into
                    // the next, whether or not decoding succeeded.
                    reader.reset();
                }
                final String result = text;
                // The result goes back to the main thread, because onDecoded touches the camera
                // and shows toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(result);
                    }
                });
            }
        });
    }

    private void onDecoded(String result) {
        // A null camera means it was closed while the frame was decoding (pause or surface loss);
        // the result is dropped and the callback is not re-armed.
        if (camera == null) {
            return;
        }
        // Only text that starts with "http" is taken; text starting "https" also passes, while
        // plain text such as "abc" falls to the else branch.
        if (result != null && result.startsWith("http")) {
            Intent intent = new Intent(this, ShowActivity.class);
            intent.putExtra("result", result);
            startActivity(intent);
            overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
            // The scanner finishes, so going back from ShowActivity does not return here.
            finish();
        } else {
            // A frame with no code never toasts. Unreadable text toasts only when it differs from
            // the previous frame's result: "abc", then null, then "abc" toasts twice, because null
            // sits in lastResult between the two.
            if (result != null && !result.equals(lastResult)) {
                Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
            }
            lastResult = result;
            // Asks for the next frame, which keeps the scan loop running until a usable address is
            // found.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Marks the surface ready; openCamera still does nothing until permission is granted.
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is stopped and released here, because its preview display is going away.
        hasSurface = false;
        closeCamera();
    }

    @Override
    protected void onLeftClick() {
        // onLeftClick and onBackPressed leave the screen the same way, with the same transition
        // pair.
        finish();
        overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
    }
}
