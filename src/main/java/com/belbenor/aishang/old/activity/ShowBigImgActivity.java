/*
 * Shows one image, given by the "imgUrl" extra, full screen with PhotoView zoom and a spinner
 * while it loads. On API 21 and later the enter transition is postponed until the loaded bitmap is
 * set and about to be drawn, so the transition starts from the real image. A tap on or outside the
 * photo closes the screen, with the reverse transition where the platform supports it, and a
 * failed load closes it as well.
 */
package com.belbenor.aishang.old.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowBigImgActivity extends AppCompatActivity {
    private int deviceWidth;
    private int deviceHeight;
    @BindView(R.id.imageView)
    ImageView imageView;
    private KProgressHUD hud;
    private PhotoViewAttacher mAttacher;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_img);
        ButterKnife.bind(this);
        deviceWidth = getResources().getDisplayMetrics().widthPixels;
        deviceHeight = DeviceUtil.getHeight(this) - DeviceUtil.getStatusHeight(this);
        this.hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.show();
        if (Build.VERSION.SDK_INT >= 21) {
            // The postponed transition is resumed only in the success callback below; on a load
            // error the screen finishes instead.
            postponeEnterTransition();
        }
        imageUrl=getIntent().getStringExtra("imgUrl");
        mAttacher=new PhotoViewAttacher(imageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
            @Override
            public void onOutsidePhotoTap() {
                if (Build.VERSION.SDK_INT >=21) {
                    finishAfterTransition();
                } else {
                    finish();
                }

            }
        });
        L.e("ShowBigImgActivity",""+imageUrl);
        VolleyUtil.requestImgWithImageLoader3(this, imageView, imageUrl, 0, 0,new JavaBeanListener<Bitmap>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("ShowBigImgActivity","onErrorResponse");
                hud.dismiss();
               ShowBigImgActivity.this.finish();
            }

            @Override
            public void onResponse(Bitmap response) {
                hud.dismiss();
                imageView.setImageBitmap(response);
                // update makes the attacher recompute its zoom bounds for the new bitmap; without
                // it, zooming would use the bounds of the image shown before.
                mAttacher.update();
                if (Build.VERSION.SDK_INT >= 21) {
                    imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself, so the postponed transition starts
                            // once, just before the first frame that shows the bitmap.
                            imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (Build.VERSION.SDK_INT >= 21) {
                                startPostponedEnterTransition();
                            }
                            return true;
                        }
                    });
                }

            }
        });

    }
}
