/*
 * Lets a logged-in user record a video through VideoMakeActivity, add a caption and hand both to
 * VideoUploadService. videoUri and videoPath hold the recording: onActivityResult sets them and
 * shows the thumbnail and delete button, while the delete button clears them and removes the file.
 * The header's right button checks network, login and that a path exists, then binds the service,
 * whose connection passes the path and caption over. The screen closes on a short timer after
 * binding, so the upload goes on without it.
 */
package com.belbenor.aishang.mDynamic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.base.BaseFlagActivity;
import com.belbenor.aishang.old.ui.HeaderView;
import com.belbenor.aishang.old.utils.KeyBoardUtils;
import com.belbenor.aishang.service.VideoUploadService;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;

public class PublicVideoActivity extends BaseFlagActivity {

    /**
     * Request code that ties VideoMakeActivity's result to the branch in onActivityResult.
     */
    private static final int VIDEO_CAPTURE = 100;
    @BindView(R.id.header)
    HeaderView header;
    @BindView(R.id.uploadImg)
    ImageView uploadImg;
    @BindView(R.id.uploadText)
    EditText uploadText;
    @BindView(R.id.deleteImg)
    ImageView deleteImg;
    private Uri videoUri;
    private String videoPath;
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_video);
        ButterKnife.bind(this);
        //未登录则跳转登录页
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true);
        // Stays hidden until a recording exists; onActivityResult shows it.
        deleteImg.setVisibility(View.GONE);
        initTitle();
        initEvent();
    }

    private void initEvent() {
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a recording the tap does nothing; otherwise the file is removed and the
                // add icon comes back.
                if (videoUri != null) {
                    deleteImgWithUri();
                    deleteImg.setVisibility(View.GONE);
                    uploadImg.setImageResource(R.drawable.ic_publish_add);
                }
            }
        });
        uploadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublicVideoActivity.this, VideoMakeActivity.class);
                startActivityForResult(intent, VIDEO_CAPTURE);
                overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);

            }
        });
    }

    /**
     * Deletes the recorded file behind videoUri and forgets the URI and its path. It always ends with
     * videoUri and videoPath null, even when no file existed.
     */
    private void deleteImgWithUri() {
        if (videoUri != null) {
            File file = new File(videoUri.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
        videoUri = null;
        videoPath = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording leaves the previous videoUri and videoPath untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == VIDEO_CAPTURE) {
                videoUri = data.getData();
                videoPath = videoUri.getPath();
                //加载缩略图
                Glide.with(this)
                        .load(videoUri)
                        .into(uploadImg);
                deleteImg.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initTitle() {
        header.setOnItemClickListener(new HeaderView.OnItemClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The keyboard is closed first and the finish is delayed 200 ms, giving it time to
                // hide before the exit animation.
                KeyBoardUtils.closeKeybord(PublicVideoActivity.this, uploadText);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
                    }
                }, 200);


            }

            @Override
            public void onRightClick(View v) {
                if (!NetUtils.isConnected(PublicVideoActivity.this)) {
                    Toast.makeText(PublicVideoActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    if (SharedPreferencesUtils.shouldToLogin(PublicVideoActivity.this)) {
                        Intent intent = new Intent(PublicVideoActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // A null or empty path means nothing was recorded or the recording was
                        // deleted, so nothing is bound or uploaded.
                        if (videoPath == null || videoPath.equals("")) {
                            Toast.makeText(PublicVideoActivity.this, "请拍摄视频！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        hud.show();
                        Intent intent = new Intent(PublicVideoActivity.this, VideoUploadService.class);
                        // BIND_AUTO_CREATE creates the service if needed; the upload itself starts
                        // later in onServiceConnected, on the main thread, not here.
                        bindService(intent, connection, Context.BIND_AUTO_CREATE);
                        KeyBoardUtils.closeKeybord(PublicVideoActivity.this, uploadText);
                        // The activity finishes 300 ms later whether or not the connection has
                        // reported yet, and the HUD is dismissed in the same step.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
                                hud.dismiss();
                            }
                        }, 300);
                    }
                }
            }
        });

    }

    /**
     * Casts the binder straight to UploadImgBinder, so this connection only works with
     * VideoUploadService. Once the upload is handed over (the service then keeps itself started),
     * the connection is let go. onServiceDisconnected does nothing.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VideoUploadService.UploadImgBinder uploadImgService = (VideoUploadService.UploadImgBinder) service;
            // The caption is read at connection time, so it is the text present when the service
            // connects.
            uploadImgService.uploadImg(videoPath,uploadText.getText().toString());
            unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    @Override
    public void onBackPressed() {
        // Back uses the same exit animation as the header's left button but skips closing the
        // keyboard and the delay.
        finish();
        overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
    }
}
