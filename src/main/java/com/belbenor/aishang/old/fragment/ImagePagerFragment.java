/*
 * Shows a list of image URLs in a full-width dialog with a ViewPager, starting at a given index,
 * with an "n/total" indicator. An optional image byte array is decoded and blurred into a
 * placeholder on the starting page until Glide delivers the full image. The full image goes into a
 * view made zoomable by PhotoViewAttacher. Tapping the image or outside it dismisses the dialog.
 * The show overload adds a shared-element transition named "imageView".
 */
package com.belbenor.aishang.old.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.commit451.nativestackblur.NativeStackBlur;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.old.ui.HackyViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览
 */
public class ImagePagerFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Kept as a string and parsed with parseInt when used, so it must hold a decimal index within
     * the URL list.
     */
    private String pagerPosition = "0";
    private static final String EXTRA_IMAGE_INDEX = "image_index";
    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private ArrayList<String> urls = new ArrayList<>();
    @BindView(R.id.pager)
    HackyViewPager pager;
    @BindView(R.id.indicator)
    TextView indicator;
    private View root;
    /**
     * Blurred placeholder; it stays null when no bytes are passed, and then no page gets a
     * placeholder.
     */
    private Bitmap bitmap;

    public static ImagePagerFragment newInstance(String position, ArrayList<String> urls,byte[] bitmap) {
        ImagePagerFragment f = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_IMAGE_INDEX, position);
        args.putStringArrayList(EXTRA_IMAGE_URLS, urls);
        args.putByteArray("bitmap",bitmap);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pagerPosition = getArguments().getString(EXTRA_IMAGE_INDEX);
            urls = getArguments().getStringArrayList(EXTRA_IMAGE_URLS);
            byte[] bytes = getArguments().getByteArray("bitmap");
            if(bytes != null){
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Blur radius 10; the blurred copy replaces the decoded bitmap.
                bitmap = NativeStackBlur.process(bitmap, 10);
            }
        }
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_FRAME,R.style.CustomDialog_fill);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // A dim amount of 0 leaves the content behind the dialog undarkened.
        lp.dimAmount=0.0f;
        lp.width = metrics.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Window window = getDialog().getWindow();

        // Passing the window's content view gives the layout its parameters without attaching it,
        // because attachToRoot is false.
        root = inflater.inflate(R.layout.fragment_image_pager, (ViewGroup) window.findViewById(android.R.id.content), false);
        ButterKnife.bind(this, root);
        // Color 0 is fully transparent, so only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AppTheme_DialogAnim);
        ButterKnife.bind(this,root);
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        pager.setAdapter(adapter);
        // Starts at 1 whatever the starting index is; the listener below corrects it.
        CharSequence text = getString(R.string.viewpager_indicator, 1, pager.getAdapter()
                .getCount());
        indicator.setText(text);
        // 更新下标
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // arg0 is zero-based, so page 0 of 5 reads as 1 of 5.
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, pager
                        .getAdapter().getCount());
                indicator.setText(text);
            }

        });
        pager.setCurrentItem(Integer.parseInt(pagerPosition));
        return root;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Both the indicator total and the page count come from the URL list.
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_image,container,false);
            final ImageView smallImg = (ImageView) view.findViewById(R.id.smallImg);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // Only the starting page gets the placeholder, sized to the blurred bitmap's pixel
            // width and height.
            if(bitmap != null && position == Integer.parseInt(pagerPosition)){
                smallImg.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams p= smallImg.getLayoutParams();
                p.width = bitmap.getWidth();
                p.height = bitmap.getHeight();
                smallImg.setLayoutParams(p);
                smallImg.setImageBitmap(bitmap);
            }
            final ImageView imageView = (ImageView) view.findViewById(R.id.bigImg);
            // Attaches to bigImg so pinch zoom and photo taps work; update must be called again
            // whenever the image changes.
            final PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);

            mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    ImagePagerFragment.this.dismiss();
                }

                @Override
                public void onOutsidePhotoTap() {
                    ImagePagerFragment.this.dismiss();
                }
            });

                // Loads as a Bitmap scaled to the screen size with fitCenter, so large images are
                // not decoded at full size.
                Glide.with(ImagePagerFragment.this)
                .load(urls.get(position))
                .asBitmap()
                .override(DeviceUtil.getWidth(getActivity()),DeviceUtil.getHeight(getActivity()))
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // When the image arrives it replaces the placeholder and the progress bar
                        // on this page.
                        imageView.setVisibility(View.VISIBLE);
                        smallImg.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        imageView.setImageBitmap(resource);
                        // Recomputes the zoom matrix for the new image so the scaling matches it.
                        mAttacher.update();
                    }
                });

            // A plain click also goes to onClick, which dismisses the dialog.
            imageView.setOnClickListener(ImagePagerFragment.this);

            // The view is added to the container here, and destroyItem removes it again.
            container.addView(view);
            return view;
        }

    }

    public void show(FragmentManager manager, String tag, View sharedView) {
        // Ties sharedView to the transition name "imageView" before the dialog is shown in this
        // transaction.
        FragmentTransaction ft = manager.beginTransaction()
                .addSharedElement(sharedView, "imageView");
        super.show(ft, tag);
    }

}
