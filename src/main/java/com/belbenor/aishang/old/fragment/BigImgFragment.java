/*
 * Displays one full-screen image page within a pager of image URLs and works with a shared-element
 * enter transition on API 21 and above. Loading is lazy: lazyLoad acts only once both the view
 * exists (onCreateView) and the page is visible (setUserVisibleHint). It first shows any bitmap
 * BigImgMap already holds, then fetches the full image with Glide. For the page the transition
 * started from, the enter transition resumes on the image's next pre-draw, and the full bitmap
 * waits in a SoftReference until the host calls showImage(); whichever of the two comes second
 * puts it on screen. Tapping the loaded image closes the activity, with the reverse transition
 * where supported.
 */
package com.belbenor.aishang.old.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;
import com.belbenor.aishang.old.network.BigImgMap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class BigImgFragment extends Fragment {
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * isPrepared marks that the view is bound, isVisible that the page has been shown, and hasInit
     * that lazyLoad has already run for the current view.
     */
    private boolean isPrepared;
    private boolean isVisible = false;
    private boolean hasInit = false;
    private String url;
    private ArrayList<String> data;
    private int startPosition, currentPosition;
    /**
     * Set by showImage(); until then the starting page keeps its full bitmap in softReference
     * instead of showing it.
     */
    private boolean shareEFinished;
    private SoftReference<Bitmap> softReference;


    /**
     * Packs the URL list and both positions into arguments, which onCreate reads back when the
     * fragment is recreated.
     */
    public static BigImgFragment getInstance(ArrayList<String> imgs, int startPosition, int currentPosition) {
        Bundle args = new Bundle();
        args.putInt("extra_starting_item_position", startPosition);
        args.putInt("extra_current_item_position", currentPosition);
        args.putStringArrayList("extra_imgs", imgs);
        BigImgFragment bigImgFragment = new BigImgFragment();
        bigImgFragment.setArguments(args);
        return bigImgFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPosition = getArguments().getInt("extra_starting_item_position");
        currentPosition = getArguments().getInt("extra_current_item_position");
        data = getArguments().getStringArrayList("extra_imgs");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a visible call before loading has run triggers lazyLoad; later visibility changes
        // leave the page as it is.
        if (isVisibleToUser && !hasInit) {
            isVisible = true;
            lazyLoad();
        }
    }

    private void lazyLoad() {
        if (isPrepared && isVisible) {
            hasInit = true;
            // A bitmap already in BigImgMap for this URL is shown at once so the page is not empty
            // while the full image loads.
            Bitmap bitmap = BigImgMap.getImg(data.get(currentPosition));
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            // Only the page the transition started from resumes the postponed enter transition.
            if (startPosition == currentPosition) {
                if (Build.VERSION.SDK_INT >= 21) {
                    startPostponedEnterTransition();
                }
            }
            LoadBigImg();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("BigImgFragment", "onCreateView---");
        View root = inflater.inflate(R.layout.fragment_big_img, container, false);
        ButterKnife.bind(this, root);
        isPrepared = true;
        shareEFinished = false;
        // hasInit is reset so a recreated view loads its image again.
        hasInit = false;
        url = data.get(currentPosition);
        // Using the URL as the transition name lets the shared element be matched to its image by
        // URL.
        ViewCompat.setTransitionName(imageView, url);
        lazyLoad();
        return root;
    }

    public void showImage() {
        shareEFinished = true;
        // If the full bitmap has not arrived yet nothing is shown here, and onResourceReady
        // displays it directly because shareEFinished is now true.
        if (startPosition == currentPosition) {
            if (Build.VERSION.SDK_INT >= 21) {
                if (softReference != null && softReference.get() != null) {
                    imageView.setImageBitmap(softReference.get());
                    initPhotoViewAttacher();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    public void LoadBigImg() {
        // Both disk and memory caches are skipped, so each call fetches the image again, sized to
        // the device width and height.
        Glide.with(getActivity())
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.ic_default_img)
                .override(DeviceUtil.getWidth(getActivity()), DeviceUtil.getHeight(getActivity()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Other pages, and the starting page below API 21, show the image as soon
                        // as it arrives; only the starting page on API 21 and above waits for
                        // showImage().
                        if (startPosition == currentPosition) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                if (shareEFinished) {
                                    imageView.setImageBitmap(resource);
                                    initPhotoViewAttacher();
                                    progressBar.setVisibility(View.GONE);
                                } else {
                                    softReference = new SoftReference<>(resource);
                                }
                            } else {
                                imageView.setImageBitmap(resource);
                                initPhotoViewAttacher();
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            imageView.setImageBitmap(resource);
                            initPhotoViewAttacher();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void startPostponedEnterTransition() {
        // The listener removes itself so the activity's transition is started once, on the first
        // frame after the image view is laid out; returning true lets that frame draw.
        imageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (startPosition == currentPosition) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                getActivity().startPostponedEnterTransition();
                            }
                        }
                        return true;
                    }
                });
    }


    private void initPhotoViewAttacher() {
        imageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (Build.VERSION.SDK_INT >= 21) {
                    getActivity().finishAfterTransition();
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the held bitmap and the URL list when the view goes away.
        if (softReference != null) {
            softReference.clear();
        }
        data.clear();
        data = null;
    }

    @Nullable
    public ImageView getAlbumImage() {
        // Returns the image view only while some part of it is visible inside the window's decor
        // view, otherwise null.
        return isViewInBounds(getActivity().getWindow().getDecorView(), imageView) ? imageView : null;
    }

    private static boolean isViewInBounds(@NonNull View container, @NonNull View view) {
        Rect containerBounds = new Rect();
        container.getHitRect(containerBounds);
        return view.getLocalVisibleRect(containerBounds);
    }
}
