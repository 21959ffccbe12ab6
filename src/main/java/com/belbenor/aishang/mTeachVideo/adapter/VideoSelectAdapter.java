/*
 * Binds video list rows. Each row gets an entry animation, a title, a type summary, and a cover
 * image whose size is chosen from the requested width. Every loaded bitmap is put in BigImg2Map
 * under the video's image URL. If none was stored yet, a snapshot of the image view is put there
 * before the click listener is told. Clicks go to the single listener set with
 * setOnItemClickListener.
 */
package com.belbenor.aishang.mTeachVideo.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.mTeachVideo.bean.VideoSelect;
import com.belbenor.aishang.old.network.BigImg2Map;
import com.belbenor.aishang.old.network.MutImgDataModel;
import com.belbenor.aishang.old.network.MutImgUrlLoader;

import java.util.ArrayList;

public class VideoSelectAdapter extends CommonAdapter<VideoSelect> {
    private OnItemClickListener listener;

    public VideoSelectAdapter(Context context) {
        // Starts from an empty list using the item_video row layout.
        super(context, R.layout.item_video, new ArrayList<VideoSelect>());
    }

    @Override
    public void convert(ViewHolder helper, int position, VideoSelect item) {
        runEnterAnimation(helper.itemView, position);
        final ImageView imageView = helper.getView(R.id.mv_img);
        helper.setText(R.id.mv_title, item.getVideo_name());

        Glide.with(mContext)
                .using(new MutImgUrlLoader(mContext))
                .load(new MutImgDataModel() {
                    @Override
                    public String buildUrl(int width, int height) {
                        // Picks a size suffix from the requested width: 1000 gives -img720, 1440
                        // or more gives -img1440, and anything under 480 falls back to -img1080.
                        if (width >= 1440) {
                            return item.getVideo_img() + "-img1440";
                        } else if (width >= 1080) {
                            return item.getVideo_img() + "-img1080";
                        } else if (width >= 720) {
                            return item.getVideo_img() + "-img720";
                        } else if (width >= 480) {
                            return item.getVideo_img() + "-img480";
                        } else {
                            return item.getVideo_img() + "-img1080";
                        }
                    }
                })
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(DeviceUtil.getWidth(mContext), DeviceUtil.dp2px(mContext, 203))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        // Each bitmap Glide delivers is stored under the raw image URL, without
                        // the size suffix.
                        BigImg2Map.addImg(item.getVideo_img(), resource);
                    }
                });

        helper.setText(R.id.mv_summary, item.getVideo_type() + "");

        helper.getView(R.id.mv_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If Glide has not delivered yet, a copy of the view's drawing cache is stored
                // instead, so the key exists before the listener runs.
                if (!BigImg2Map.containKey(item.getVideo_img())) {
                    imageView.setDrawingCacheEnabled(true);
                    // createBitmap copies the cache, so the stored bitmap stays usable after the
                    // drawing cache is disabled again.
                    Bitmap newBItmap = Bitmap.createBitmap(imageView.getDrawingCache());
                    BigImg2Map.addImg(item.getVideo_img(), newBItmap);
                    imageView.setDrawingCacheEnabled(false);
                }
                if (listener != null) {
                    listener.onClick(item, imageView);
                }
            }
        });
    }

    private boolean animationsLocked = false;
    private int lastAnimatedPosition = -1;

    private void runEnterAnimation(View view, int position) {
        // Only rows beyond the highest one animated so far slide in, starting 200 dp lower and
        // fully transparent. Each waits position × 100 ms, so row 3 starts after 300 ms.
        if (!animationsLocked && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(DeviceUtil.dp2px(mContext, 200));
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(position * 100)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once the first animation finishes, no further row animates, so rows
                            // bound later while scrolling appear without it.
                            animationsLocked = true;
                        }
                    })
                    .start();
        }

    }

    public interface OnItemClickListener {
        void onClick(VideoSelect item, View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
