/*
 * Shows a pull-to-refresh vertical list of videos for the category id, fetched as JSON through
 * Volley and bound by a CommonAdapter whose rows load a cover image sized to the screen width with
 * Glide. onCreate binds the views and then runs initViews to build the adapter and list before
 * initData sends the request, so the callback has an adapter and list to update. Cover bitmaps are
 * stored in BigImg2Map, keyed by image URL, when Glide delivers them and when a cover is tapped. A
 * tap opens the detail screen with a shared-element transition, or the login screen instead.
 * onDestroy cancels this screen's tagged requests and empties those image caches.
 */
package com.belbenor.aishang.activity.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.LoginActivity;
import com.belbenor.aishang.activity.SuggestVenueActivity;
import com.belbenor.aishang.activity.oldBase.BaseFragmentActivity;
import com.belbenor.aishang.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.bean.VideoSelect;
import com.belbenor.aishang.network.BigImg2Map;
import com.belbenor.aishang.network.MutImgDataModel;
import com.belbenor.aishang.network.MutImgUrlLoader;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.ui.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSelectActivity extends BaseFragmentActivity {


    @BindView(R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.headerLeftImg)
    ImageView headerLeftImg;
    @BindView(R.id.headerRight)
    TextView headerRight;
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    /**
     * Volley tag put on each request from this screen, so that onDestroy can cancel them together.
     */
    private String tag = "VideoSelectActivity";
    /**
     * List handed to the adapter when it is built; the response callback passes its own parsed
     * list to refreshData and does not write here.
     */
    private ArrayList<VideoSelect> videoSelects = new ArrayList<>();
    private CommonAdapter<VideoSelect> adapter;
    /**
     * Set to true when the first enter animation ends. After that runEnterAnimation does nothing,
     * so rows animate only while the list first fills.
     */
    private boolean animationsLocked = false;
    /**
     * Highest row position that has already animated; it starts at -1 so that position 0
     * qualifies.
     */
    private int lastAnimatedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select);
        ButterKnife.bind(this);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        // initViews has to run before initData, because the response callback calls the adapter
        // and recyclerView.
        initViews();
        initData();
        headerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoSelectActivity.this, SuggestVenueActivity.class);
                // The right header button opens the venue suggestion screen with the same id that
                // drives the video list.
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });


    }

    /**
     * Requests the video list for id and this device's key. If a non-empty list comes back, it
     * refills the adapter and ends the refresh; a null or empty parse result resets the list; a
     * network error puts the list into its error state. The first load, each pull-to-refresh and
     * each empty-view tap all come through here.
     */
    private void initData() {
        String url = "http://203.0.113.1/zbhq/" + "Home/Video/newVideoList?vt_id=" +
                id + "&device=" + DeviceUtil.getDeviceKey(VideoSelectActivity.this);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                String data = "";
                try {
                    // If "data" is missing, getString throws, the trace is printed and data stays
                    // empty. Gson then returns null for that empty input, which takes the resetAll
                    // branch.
                    data = result.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayList<VideoSelect> videoSelects = new Gson().fromJson(data, new TypeToken<List<VideoSelect>>() {
                }.getType());
                if (videoSelects != null && videoSelects.size() > 0) {
                    adapter.refreshData(videoSelects);
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.resetAll();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                recyclerView.resetError();
            }
        });
    }

    private void initViews() {
        headerLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CommonAdapter<VideoSelect>(this, R.layout.item_video, videoSelects) {
            @Override
            public void convert(ViewHolder helper, final int position, final VideoSelect item) {
                // Called on every bind; runEnterAnimation itself decides whether this position
                // still gets an entrance.
                runEnterAnimation(helper.itemView, position);
                final ImageView imageView = (ImageView) helper.getView(R.id.mv_img);
                helper.setText(R.id.mv_title, item.getVideo_name());

                // Loads the cover through MutImgUrlLoader at the screen width by 203dp, with no
                // disk cache; the data model below supplies a URL matched to the requested width.
                Glide.with(VideoSelectActivity.this).using(new MutImgUrlLoader(VideoSelectActivity.this)).
                        load(new MutImgDataModel() {
                    @Override
                    public String buildUrl(int width, int height) {
                        String url;
                        // The suffix is chosen by width threshold. A width of 1000 is at least 720
                        // but below 1080, so it gets "-img720"; widths under 480 fall back to
                        // "-img1080".
                        if (width >= 1440) {
                            url = item.getVideo_img() + "-img1440";
                        } else if (width >= 1080) {
                            url = item.getVideo_img() + "-img1080";
                        } else if (width >= 720) {
                            url = item.getVideo_img() + "-img720";
                        } else if (width >= 480) {
                            url = item.getVideo_img() + "-img480";
                        } else {
                            url = item.getVideo_img() + "-img1080";
                        }
                        return url;
                    }
                }).asBitmap().
                        diskCacheStrategy(DiskCacheStrategy.NONE).override(DeviceUtil.getWidth(VideoSelectActivity.this), DeviceUtil.dp2px(VideoSelectActivity.this, 203)).
                        into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        // Each decoded cover is also stored under its image URL, so a later tap
                        // usually finds it in BigImg2Map already.
                        BigImg2Map.addImg(item.getVideo_img(),resource);
                    }
                });
                // Concatenating with an empty string makes setText receive the String form of the
                // type value.
                helper.setText(R.id.mv_summary, item.getVideo_type() + "");

                helper.getView(R.id.mv_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If no bitmap is stored for this URL yet, for example because the tap
                        // came before Glide delivered, the view's current drawing is captured.
                        // createBitmap copies it because turning the drawing cache off afterwards
                        // releases the cache bitmap.
                        if (!BigImg2Map.containKey(item.getVideo_img())) {
                            imageView.setDrawingCacheEnabled(true);
                            Bitmap cBitmap = imageView.getDrawingCache();
                            Bitmap newBItmap = Bitmap.createBitmap(cBitmap);
                            BigImg2Map.addImg(item.getVideo_img(), newBItmap);
                            imageView.setDrawingCacheEnabled(false);
                        }
                        // A user who has to log in goes to LoginActivity and never reaches the
                        // detail screen.
                        if (SharedPreferencesUtils.shouldToLogin(VideoSelectActivity.this)) {
                            Intent intent = new Intent(VideoSelectActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(VideoSelectActivity.this, VideoDetailActivity.class);
                            intent.putExtra("id", item.getId());
                            intent.putExtra("typeId", id);
                            intent.putExtra("fromWho", "videoSelect");
                            intent.putExtra("imgUrl", item.getVideo_img());
                            // The tapped ImageView is passed as the shared element under the
                            // transition name "imageView".
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(VideoSelectActivity.this, imageView, "imageView");
                            ActivityCompat.startActivity(VideoSelectActivity.this, intent, options.toBundle());
                        }

                    }
                });
            }
        };

        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Pull-to-refresh reloads the whole list. Load-more is turned off below, so onLoadMore is
        // left empty.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.setLoadingMoreEnabled(false);
        // The empty view also works as a retry button: tapping it sends the request again.
        View emptyView = findViewById(R.id.emptyView);
        recyclerView.setEmptyView(emptyView, 0);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }


    /**
     * 首次进入时RecyclerView的Item入场动画
     */
    private void runEnterAnimation(View view, int position) {
        // Once any entrance has finished, binds skip animation entirely.
        if (animationsLocked) return;

        // Each position animates at most once, and only while the list is being scrolled forward
        // for the first time.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // The row starts 200dp below its place and fully transparent.
            view.setTranslationY(DeviceUtil.dp2px(this, 200));
            view.setAlpha(0.f);
            // Slides up and fades in over 500ms on a decelerating curve, staggered by 100ms per
            // position: the row at position 3 starts after 300ms.
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(100 * position)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged for this screen so their callbacks don't touch destroyed
        // views, then drops the stored covers and Glide's in-memory images and bitmap pool.
        VolleyUtil.cancelRequest(this, tag);
        BigImg2Map.clear();
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
    }
}
