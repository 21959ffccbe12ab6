/*
 * Shows one video's detail screen. initData fetches the video record and fills the text views,
 * then loads the cover image. The cover becomes a slowly zooming background and the source of one
 * blurred, flipped, darkened backdrop kept in tempBitmap. That backdrop is reused behind the
 * comment list and the comment input panel, so it is built once and rebuilt only when it is
 * missing or recycled. The screen has three layers (detail, comment list, input panel), switched
 * by paired slide animations whose end listeners hide the view that slid away, while one shared
 * fade swaps the play button and the back bar. Praising, commenting, collecting and loading
 * comments all need a stored uid other than "0"; otherwise LoginActivity is opened, and screen
 * state changes only in the success callbacks.
 */
package com.belbenor.aishang.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.commit451.nativestackblur.NativeStackBlur;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.QQShareActivity;
import com.belbenor.aishang.old.activity.oldBase.BaseFragmentActivity;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.fragment.ShareFragment;
import com.belbenor.aishang.common.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.common.adapter.base.QuickAdapter;
import com.belbenor.aishang.mTeachVideo.bean.VideoInfo;
import com.belbenor.aishang.mTeachVideo.bean.VideoRemark;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.kogitune.activity_transition.ExitActivityTransition;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnFragmentInteractionListener so that the share sheet shown by the share button can
 * call onStartActivity on this activity.
 */
public class VideoInfoActivity extends BaseFragmentActivity implements OnFragmentInteractionListener {
    private ExitActivityTransition exitTransition;
    private TextView collectionCount;
    private TextView shareCount;
    private TextView remarkCount;
    private ImageView collection;
    private ListView frameLayout;
    private RelativeLayout remarkRelativeLayout;
    private LinearLayout back;
    private PercentRelativeLayout percentRelativeLayout;
    private ImageView play;
    /**
     * Set only by onBackPressed when it closes the screen. The shared fade's end listener reads it
     * to keep the detail views hidden instead of swapping play and back.
     */
    boolean isExit;
    private QuickAdapter<VideoRemark> adapter;
    private TextView titleNav;
    private TextView title;
    private TextView duration;
    private TextView keyword;
    private TextView info;
    private ImageView remark;
    private EditText editText;
    /**
     * Size of the loaded cover. It is stored before getBlurBitmap runs because that method sizes
     * its output from these fields, not from the bitmap.
     */
    int bitmapWidth;
    int bitmapHeight;
    float viewHeight;
    float roateY;
    /**
     * Blurred backdrop shared by imgBottom, the comment list and the input panel. Each user checks
     * it for null or recycled and calls getBlurBitmap first, and onDestroy recycles it.
     */
    private Bitmap tempBitmap;
    private Bitmap bitmap;
    /**
     * Backing list handed to the comment adapter; it is cleared together with the adapter before
     * each reload.
     */
    private ArrayList<VideoRemark> videoInfoRemarks;
    private ImageView imgBottom;
    private ImageView bg;
    /**
     * Each animation below is one instance built in onCreate and reused for every transition, so
     * its listener fires for whichever view ran it.
     */
    private Animation bgAnimation;
    private Animation bottomToTopAnimationFrameLayout;
    private Animation bottomToTopAnimationRemarkRelativeLayout;
    private Animation topToBottomAnimationRemarkRelativeLayout;
    private Animation topToBottomAnimationVrameLayout;
    private Animation showAnimation;
    private Animation hiddenAnimation;
    private RelativeLayout infoContainer;
    private VideoInfo videoInfo;
    private ImageView backNav;

    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String sharePic;
    /**
     * Request code shared by every redirect to LoginActivity: praise, comment, collect and opening
     * the comment list.
     */
    private int LOGIN_CURR = 5;


    /**
     * Postpones the enter transition, builds every animation and then calls initView before
     * initData. initView's initEvent attaches listeners to these animations, and initData's
     * callback writes into the views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_info);
        bg = (ImageView) findViewById(R.id.bg);
        // The matching startPostponedEnterTransition calls are in initData's image callbacks, on
        // both success and failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
        }
        videoInfoRemarks = new ArrayList<VideoRemark>();

        // Zooms the background from 100% to 110% around its centre over 10 s, then back, forever;
        // it is started only once the cover has loaded.
        bgAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        bgAnimation.setDuration(10000);
        bgAnimation.setRepeatMode(Animation.REVERSE);
        bgAnimation.setRepeatCount(Animation.INFINITE);
        bg.setAnimation(bgAnimation);

        // Slide animations for the comment list
        bottomToTopAnimationFrameLayout = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.33f, Animation.RELATIVE_TO_SELF, 0.0f);
        // The list starts a third of its own height below its place, so it does not travel fully
        // off screen; a 900 px list, for example, starts 297 px low.
        bottomToTopAnimationFrameLayout.setDuration(500);

        // Reverse slide for the list. Its end listener in initEvent sets the list INVISIBLE, since
        // a translate animation alone leaves the view showing at its place once it ends.
        topToBottomAnimationVrameLayout = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.33f);
        topToBottomAnimationVrameLayout.setDuration(500);


        // Slide animations for the comment input panel
        bottomToTopAnimationRemarkRelativeLayout = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // The input panel starts a full height below, entirely off its own area, and slides in
        // over 300 ms.
        bottomToTopAnimationRemarkRelativeLayout.setDuration(300);

        // Its end listener sets the panel INVISIBLE for the same reason as the list's.
        topToBottomAnimationRemarkRelativeLayout = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        topToBottomAnimationRemarkRelativeLayout.setDuration(300);
        // Fade in / fade out
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        // showAnimation is set on play, imgBottom, infoContainer and back; as one instance,
        // starting it fades in every view it is set on.
        showAnimation.setDuration(300);


        // Shared by the exit path, the play button and the back bar. Its end listener decides from
        // isExit and the current visibility which views to hide or show.
        hiddenAnimation = new AlphaAnimation(1.0f, 0.0f);
        hiddenAnimation.setDuration(300);
        initView();
        initData();

    }

    /**
     * Builds the detail URL from id and the stored uid, which is sent as "0" when nobody is logged
     * in. A JSON error or any network error finishes the activity.
     */
    private void initData() {
        String url = "http://203.0.113.10/zbhq/Home/Video/newVideoDet?id=" + id + "&uid=" + SharedPreferencesUtils.getParam(this, "uid", "0");
        VolleyRequestUtils.RequestGet(url, "newVideoDet", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                JSONObject listData = null;
                try {
                    // Reads data.list with getString, which also returns a nested object as its
                    // JSON text; Gson then parses that text into VideoInfo.
                    listData = result.getJSONObject("data");
                    String lastJsonObject = listData.getString("list");
                    Gson gson = new Gson();
                    videoInfo = gson.fromJson(lastJsonObject, VideoInfo.class);
                    // Gson gives null for an empty list value; then no view is filled and the
                    // cover is not loaded.
                    if (videoInfo != null) {
                        shareUrl = videoInfo.getVideo_url();
                        shareTitle = videoInfo.getVideo_name();
                        shareContent = videoInfo.getVideo_info();
                        sharePic=videoInfo.getShare_video_pic();
                        title.setText(videoInfo.getVideo_name());
                        info.setText((videoInfo.getVideo_info()));
                        // The duration text is a fixed label followed by the length value.
                        duration.setText("\u65f6\u957f\uff1a" + videoInfo.getLength());
                        keyword.setText(videoInfo.getKeyWord().toString());
                        collectionCount.setText(videoInfo.getCollCount());
                        shareCount.setText(videoInfo.getShare());
                        remarkCount.setText(videoInfo.getComCount());
                        // State 1 means the current user has collected the video. shouCangState
                        // mirrors it as "1" or "0" for the collect toggle and for the fullscreen
                        // player.
                        if (videoInfo.getState() == 1) {
                            shouCangState = "1";
                            collection.setImageResource(R.drawable.ic_collection_press);
                        } else {
                            shouCangState = "0";
                            collection.setImageResource(R.drawable.ic_collection);
                        }

                        // The cover loads asynchronously, so everything that needs the bitmap
                        // happens in onLoadingComplete.
                        ImageLoader.getInstance().loadImage(videoInfo.getVideo_img(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {


                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // The postponed transition is started on failure too, so the
                                // screen does not wait for an image that will not arrive.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    startPostponedEnterTransition();
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // Waits for the next pre-draw of bg, after setImageBitmap
                                    // below has taken effect, so the transition starts with the
                                    // cover in place. The listener removes itself to run only
                                    // once, and returning true lets that frame draw.
                                    bg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                        @Override
                                        public boolean onPreDraw() {
                                            bg.getViewTreeObserver().removeOnPreDrawListener(this);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                startPostponedEnterTransition();
                                            }
                                            return true;
                                        }
                                    });
                                }
                                // Width and height must be set before getBlurBitmap, which sizes
                                // its output from them.
                                bitmap = loadedImage;
                                bitmapWidth = bitmap.getWidth();
                                bitmapHeight = bitmap.getHeight();
                                bg.setImageBitmap(loadedImage);
                                // The backdrop is built once per activity; if it already exists
                                // and is not recycled, it is kept.
                                if (tempBitmap == null || tempBitmap.isRecycled()) {
                                    getBlurBitmap(imgBottom);
                                }
                                imgBottom.setImageBitmap(tempBitmap);
                                imgBottom.setVisibility(View.VISIBLE);
                                infoContainer.setVisibility(View.VISIBLE);
                                play.setVisibility(View.VISIBLE);
                                // All three views share showAnimation, so the single start() below
                                // fades them in together.
                                play.setAnimation(showAnimation);
                                imgBottom.setAnimation(showAnimation);
                                infoContainer.setAnimation(showAnimation);
                                bgAnimation.start();
                                showAnimation.start();

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });

                    }


                } catch (JSONException e) {
                    // A malformed response closes the screen instead of leaving the views empty.
                    e.printStackTrace();
                    finish();
                }

            }

            @Override
            public void onMyError(VolleyError result) {
                // Any network error also closes the screen.
                finish();
            }
        });
    }


    // Draws a half-size, vertically flipped and darkened copy of the bitmap, then blurs it
    private void getBlurBitmap(View view) {
        // The output is half the source size, and the cast truncates, so an 801×601 cover gives
        // 400×300. A source under 2 px on a side gives a zero size, which Bitmap.createBitmap
        // rejects.
        float scale = 2.0f;
        int width;
        int height;
        width = (int) (bitmapWidth / scale);
        height = (int) (bitmapHeight / scale);

        tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        // The negative y scale plus the translate flips the image vertically. Source point (x, y)
        // lands at (x/2, (bitmapHeight − y)/2), so on a 600 px tall cover the top edge maps to the
        // bottom edge at 300 and the bottom edge to row 0.
        canvas.scale(1 / scale, -1 / scale);
        canvas.translate(0, -bitmapHeight);
        Paint paint = new Paint();
        // Bitmap filtering smooths the half-size downscale.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Multiplies red, green and blue by 0.8 and leaves alpha at 1, darkening by 20%; a channel
        // value of 200, for example, becomes 160.
        colorMatrix.setScale(0.8f, 0.8f, 0.8f, 1);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // Radius 60 is applied to the half-size image, so it spreads over twice as many pixels of
        // the original cover; tempBitmap is replaced by the result.
        tempBitmap = NativeStackBlur.process(tempBitmap, (int) 60);
    }

    // Crops the centre of the bitmap so that, scaled up, it fills the view
    public static Bitmap initBitmap(View view, Bitmap OriginBitmap) {
        // A missing or recycled source returns null instead of throwing.
        if (OriginBitmap == null || OriginBitmap.isRecycled()) {
            return null;
        }
        int w = OriginBitmap.getWidth();
        int h = OriginBitmap.getHeight();
        // The view must already be measured; an unmeasured view reports 0, and the crop size below
        // becomes zero.
        int wsize = view.getMeasuredWidth();
        int hsize = view.getMeasuredHeight();
        float wScale = ((float) wsize) / w;
        float hScale = ((float) hsize) / h;
        // The larger ratio is taken so the scaled crop covers the view on both axes. For a
        // 1000×500 source in a 400×400 view, the ratios are 0.4 and 0.8, so scale is 0.8; the crop
        // is 500×500 from (250, 0), scaled to 400×400.
        float scale = wScale >= hScale ? wScale : hScale;

        float scaleW = wsize / scale;
        float scaleH = hsize / scale;
        float xTopLeft = (w - scaleW) / 2;
        float yTopLeft = (h - scaleH) / 2;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(OriginBitmap, (int) xTopLeft, (int) yTopLeft, (int) scaleW, (int) scaleH, matrix, true);
    }


    /**
     * Looks up every view, binds the comment adapter to videoInfoRemarks and then wires all
     * listeners through initEvent, which needs these views to be assigned first.
     */
    private void initView() {
        editText = (EditText) findViewById(R.id.editText);
        remarkRelativeLayout = (RelativeLayout) findViewById(R.id.remarkRelativeLayout);
        collection = (ImageView) findViewById(R.id.collection);
        collectionCount = (TextView) findViewById(R.id.collectionCount);
        shareCount = (TextView) findViewById(R.id.shareCount);
        remarkCount = (TextView) findViewById(R.id.remarkCount);
        titleNav = (TextView) findViewById(R.id.titleNav);
        title = (TextView) findViewById(R.id.title);
        duration = (TextView) findViewById(R.id.duration);
        keyword = (TextView) findViewById(R.id.keyword);
        info = (TextView) findViewById(R.id.info);
        infoContainer = (RelativeLayout) findViewById(R.id.infoContainer);
        imgBottom = (ImageView) findViewById(R.id.imgBottom);
        percentRelativeLayout = (PercentRelativeLayout) findViewById(R.id.percentRelativeLayout);
        // frameLayout holds the comment ListView.
        frameLayout = (ListView) findViewById(R.id.fragment_container);
        remark = (ImageView) findViewById(R.id.remark);
        play = (ImageView) findViewById(R.id.play);
        backNav = (ImageView) findViewById(R.id.backNav);
        back = (LinearLayout) findViewById(R.id.back);
        adapter = new QuickAdapter<VideoRemark>(this, R.layout.item_video_remark, videoInfoRemarks) {
            @Override
            protected void convert(BaseAdapterHelper helper, final VideoRemark item, int position) {
                helper.setText(R.id.mv_remark_title, item.getName());
                helper.setText(R.id.mv_remark_time, item.getCtime());
                helper.setText(R.id.mv_remark_content, item.getContent());
                helper.setImageUrl(R.id.mv_remark_img, item.getImg());
                final ImageButton priceBtn = helper.getView(R.id.imgPrice);
                // Comment state 1 means the current user has already praised it.
                if (item.getState() == 1) {
                    priceBtn.setImageResource(R.drawable.ic_price_focus);
                } else {
                    priceBtn.setImageResource(R.drawable.ic_praise);
                }
                priceBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (SharedPreferencesUtils.getParam(VideoInfoActivity.this, "uid", "0").equals("0")) {
                            Intent intent = new Intent(VideoInfoActivity.this, LoginActivity.class);
                            startActivityForResult(intent, LOGIN_CURR);
                        } else {
                            // Only an unpraised comment sends a praise request; once a request
                            // succeeds, later taps do nothing.
                            if (item.getState() != 1) {
                                String url = "http://203.0.113.10/zbhq/Home/Video/pra";
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("id", item.getId());
                                map.put("uid", (String) SharedPreferencesUtils.getParam(VideoInfoActivity.this, "uid", "0"));
                                map.put("device", DeviceUtil.getDeviceKey(VideoInfoActivity.this));
                                VolleyRequestUtils.RequestPost(VideoInfoActivity.this, url, "pra", new VolleyInterface() {
                                    @Override
                                    public void onMySuccess(JSONObject result) {
                                        // Updating the item as well as the button keeps the
                                        // focused icon when the row is rebound.
                                        item.setState(1);
                                        priceBtn.setImageResource(R.drawable.ic_price_focus);

                                    }

                                    @Override
                                    public void onMyError(VolleyError result) {

                                    }
                                }, map);

                            }
                        }
                    }
                });
            }
        };
        frameLayout.setAdapter(adapter);
        initEvent();
    }

    private void initEvent() {
        hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When onBackPressed is closing the screen, the detail views stay hidden after the
                // fade.
                if (isExit) {
                    imgBottom.setVisibility(View.INVISIBLE);
                    infoContainer.setVisibility(View.INVISIBLE);
                    play.setVisibility(View.GONE);
                } else {
                    // Otherwise the fade swaps the play button and the back bar. If back was
                    // showing (the list is closing), play returns; if play was showing (the list
                    // is opening), back appears.
                    if (back.getVisibility() == View.VISIBLE) {
                        back.setVisibility(View.GONE);
                        play.startAnimation(showAnimation);
                        play.setVisibility(View.VISIBLE);

                    } else {
                        if (play.getVisibility() == View.VISIBLE) {
                            play.setVisibility(View.GONE);
                            back.setVisibility(View.VISIBLE);
                            back.setAnimation(showAnimation);
                            showAnimation.start();
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        topToBottomAnimationRemarkRelativeLayout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation moves only the drawing; without this the panel would
                // reappear in place when the slide ends.
                remarkRelativeLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        topToBottomAnimationVrameLayout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The list is set INVISIBLE after sliding down, for the same reason.
                frameLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        backNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the top layer only: the comment list if it is open, otherwise the input
                // panel. Fading back also brings play back through hiddenAnimation's end listener.
                if (frameLayout != null && frameLayout.getVisibility() == View.VISIBLE) {
                    frameLayout.startAnimation(topToBottomAnimationVrameLayout);
                    back.startAnimation(hiddenAnimation);
                } else {
                    if (remarkRelativeLayout != null && remarkRelativeLayout.getVisibility() == View.VISIBLE) {
                        remarkRelativeLayout.startAnimation(topToBottomAnimationRemarkRelativeLayout);
                        back.startAnimation(hiddenAnimation);
                    }
                }
            }
        });


        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the fullscreen player the URL, title, id and current collect state.
                // videoInfo is assigned in initData, so this relies on the detail response having
                // arrived.
                Intent intent = new Intent(VideoInfoActivity.this, VideoFullscreenActivity.class);
                intent.putExtra("url", videoInfo.getVideo_url());
                intent.putExtra("title", videoInfo.getVideo_name());
                intent.putExtra("id", videoInfo.getId());
                intent.putExtra("shouCangState", shouCangState);
                startActivity(intent);
            }
        });

        remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list and its backdrop are shown before the login check; comments are fetched
                // only for a logged-in user.
                frameLayout.startAnimation(bottomToTopAnimationFrameLayout);
                frameLayout.setVisibility(View.VISIBLE);
                // Fading play out also brings in the back bar through hiddenAnimation's end
                // listener.
                play.startAnimation(hiddenAnimation);
                if (tempBitmap == null || tempBitmap.isRecycled()) {
                    getBlurBitmap(frameLayout);
                }
                frameLayout.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                if (SharedPreferencesUtils.getParam(VideoInfoActivity.this, "uid", "0").equals("0")) {
                    Intent intent = new Intent(VideoInfoActivity.this, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_CURR);
                } else {
                    titleNav.setText(videoInfo.getVideo_name());
                    // The adapter and its backing list are both cleared so the new response does
                    // not add to old rows.
                    adapter.clear();
                    videoInfoRemarks.clear();
                    VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/Home/Video/newVideoCom?vid=" +
                            videoInfo.getId() + "&uid=" + SharedPreferencesUtils.getParam(VideoInfoActivity.this, "uid", "0"), "newVideoCom", new VolleyInterface() {
                        @Override
                        public void onMySuccess(JSONObject result) {
                            JSONObject listData = null;
                            try {
                                listData = result.getJSONObject("data");
                                // data.comList is parsed as a list of VideoRemark; a missing key
                                // is caught and leaves the list empty.
                                String jsonObject = listData.getString("comList");
                                Gson gson = new Gson();
                                videoInfoRemarks = gson.fromJson(jsonObject, new TypeToken<List<VideoRemark>>() {
                                }.getType());
                                adapter.addAll(videoInfoRemarks);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError result) {
                        }
                    });
                }
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share fields are filled by initData and stay null until it succeeds.
                ShareFragment.newInstance(shareUrl, shareTitle, shareContent, sharePic).show(getSupportFragmentManager(), "shareFragment");
            }
        });
        findViewById(R.id.remarkNav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the input panel only when it is not already showing. The list slides down
                // and its end listener hides it, while the panel slides up over the same backdrop.
                if (remarkRelativeLayout == null || remarkRelativeLayout.getVisibility() != View.VISIBLE) {
                    frameLayout.startAnimation(topToBottomAnimationVrameLayout);
                    remarkRelativeLayout.startAnimation(bottomToTopAnimationRemarkRelativeLayout);
                    remarkRelativeLayout.setVisibility(View.VISIBLE);
                    if (tempBitmap == null || tempBitmap.isRecycled()) {
                        getBlurBitmap(remarkRelativeLayout);
                    }
                    remarkRelativeLayout.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                }
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses remarkNav: the panel slides away and the list slides back.
                if (remarkRelativeLayout != null && remarkRelativeLayout.getVisibility() == View.VISIBLE) {
                    remarkRelativeLayout.startAnimation(topToBottomAnimationRemarkRelativeLayout);
                    frameLayout.startAnimation(bottomToTopAnimationFrameLayout);
                    frameLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.getParam(VideoInfoActivity.this, "uid", "0").equals("0")) {
                    Intent intent = new Intent(VideoInfoActivity.this, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_CURR);
                } else {
                    // Posts only while the input panel is open; the text is sent exactly as typed,
                    // even when empty.
                    if (remarkRelativeLayout != null && remarkRelativeLayout.getVisibility() == View.VISIBLE) {
                        String url = "http://203.0.113.10/zbhq/Home/Video/comVideo";
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("vid", videoInfo.getId());
                        map.put("uid", (String) SharedPreferencesUtils.getParam(VideoInfoActivity.this, "uid", "0"));
                        map.put("content", editText.getText().toString());
                        VolleyRequestUtils.RequestPost(VideoInfoActivity.this, url, "comVideo", new VolleyInterface() {
                            @Override
                            public void onMySuccess(JSONObject result) {
                                String remarkId = null;
                                try {
                                    // data carries the new comment's id, which is used for the
                                    // local row.
                                    remarkId = result.getString("data");
                                    Toast.makeText(VideoInfoActivity.this, "\u53d1\u5e03\u6210\u529f\uff01", Toast.LENGTH_LONG).show();
                                    remarkRelativeLayout.startAnimation(topToBottomAnimationRemarkRelativeLayout);
                                    frameLayout.startAnimation(bottomToTopAnimationFrameLayout);
                                    frameLayout.setVisibility(View.VISIBLE);
                                    // addDate must read the text before the next line clears it.
                                    addDate(editText.getText().toString(), remarkId);
                                    editText.setText("");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onMyError(VolleyError result) {

                            }
                        }, map);


                    }
                }
            }
        });

        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.getParam(VideoInfoActivity.this, "uid", "0").equals("0")) {
                    Intent intent = new Intent(VideoInfoActivity.this, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_CURR);
                } else {
                    // shouCangState picks the request: "0" adds a collection, any other value
                    // removes it. The icon and the state change only when the call succeeds.
                    if (shouCangState.equals("0")) {
                        String url = "http://203.0.113.10/zbhq/Home/Collection/addColl";
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("uid", (String) SharedPreferencesUtils.getParam(VideoInfoActivity.this, "uid", "0"));
                        map.put("num", "1");
                        // did is the same id that initData used for the detail request.
                        map.put("did", id);
                        map.put("device", DeviceUtil.getDeviceKey(VideoInfoActivity.this));
                        VolleyRequestUtils.RequestPost(VideoInfoActivity.this, url, "addColl", new VolleyInterface() {
                            @Override
                            public void onMySuccess(JSONObject result) {
                                String data = "";
                                collection.setImageResource(R.drawable.ic_collection_press);
                                shouCangState = "1";
                                try {
                                    data = result.getString("data");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Shows the server's data text; when the key is missing, the toast
                                // is empty.
                                Toast.makeText(VideoInfoActivity.this, "" + data, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onMyError(VolleyError result) {

                            }
                        }, map);
                    } else {
                        String url = "http://203.0.113.10/zbhq/Home/Collection/delColl";
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("uid", (String) SharedPreferencesUtils.getParam(VideoInfoActivity.this, "uid", "0"));
                        map.put("num", "1");
                        map.put("did", id);
                        map.put("device", DeviceUtil.getDeviceKey(VideoInfoActivity.this));
                        VolleyRequestUtils.RequestPost(VideoInfoActivity.this, url, "delColl", new VolleyInterface() {
                            @Override
                            public void onMySuccess(JSONObject result) {
                                String data = "";
                                collection.setImageResource(R.drawable.ic_collection);
                                shouCangState = "0";
                                try {
                                    data = result.getString("data");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(VideoInfoActivity.this, "" + data, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onMyError(VolleyError result) {

                            }
                        }, map);
                    }


                }
            }
        });
    }

    /**
     * Inserts the just-posted comment at the top of the list without refetching, using the id the
     * server returned. The image and name come from stored preferences with fallbacks, state 0
     * marks it unpraised, and the time is a fixed label.
     */
    private void addDate(String content, String id) {
        VideoRemark videoRemark = new VideoRemark();
        videoRemark.setState(0);
        videoRemark.setId(id);
        videoRemark.setContent(content);
        videoRemark.setImg((String) SharedPreferencesUtils.getParam(VideoInfoActivity.this, "uimg", "http://images.example/YS-BG-1.png"));
        videoRemark.setName((String) SharedPreferencesUtils.getParam(getApplicationContext(), "uname", "Guest"));
        videoRemark.setCtime("\u521a\u521a");
        adapter.add(0, videoRemark);

    }


    /**
     * Recycles both bitmaps; the isRecycled checks allow either one to be absent or already freed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
    }

    /**
     * Back closes one layer at a time: the input panel returns to the list, the list returns to
     * the detail view, and only then does the screen close.
     */
    @Override
    public void onBackPressed() {
        if (remarkRelativeLayout != null && remarkRelativeLayout.getVisibility() == View.VISIBLE) {
            remarkRelativeLayout.startAnimation(topToBottomAnimationRemarkRelativeLayout);
            frameLayout.startAnimation(bottomToTopAnimationFrameLayout);
            frameLayout.setVisibility(View.VISIBLE);
        } else {
            if (frameLayout != null && frameLayout.getVisibility() == View.VISIBLE) {
                frameLayout.startAnimation(topToBottomAnimationVrameLayout);
                back.startAnimation(hiddenAnimation);
            } else {
                imgBottom.setAnimation(hiddenAnimation);
                infoContainer.setAnimation(hiddenAnimation);
                play.setAnimation(hiddenAnimation);
                // isExit is set after start(), but the listener reads it only when the fade ends
                // 300 ms later, so it still sees true.
                hiddenAnimation.start();
                isExit = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // finishAfterTransition runs the return transition before closing; older
                    // versions simply finish.
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        }
    }

    /** The share sheet's QQ buttons, handed on as NormalHtmlActivity hands them. */
    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... args) {
        // Expects at least one argument; only the two QQ actions are handled, and any other value
        // is ignored. The share screen is started with request code 1010.
        if (args[0].equals("qqShare") || args[0].equals("qqCircle")) {
            startActivityForResult(QQShareActivity.intent(this, args), 1010);
        }
    }
}
