/*
 * Runs the launch screen. A persisted flag, which defaults to true, decides the path. On a first
 * launch it shows a three-page, non-looping guide built from local drawables. Its skip and go
 * buttons clear the flag and open the main screen. Otherwise it moves to the main screen after a
 * 500 ms delay. It also holds a home-page request that parses banner and video JSON, preloads the
 * banner images at screen width, and then calls initMain whether the request succeeds or fails.
 * onDestroy clears the lists and drops the view references.
 */
package com.belbenor.aishang.mMain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.old.activity.base.BaseFlagActivity;
import com.belbenor.aishang.mMain.bean.MainBanner;
import com.belbenor.aishang.mMain.bean.MainVideo;
import com.belbenor.aishang.old.network.MutImgDataModel;
import com.belbenor.aishang.old.network.MutImgUrlLoader;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.utils.test.LocalImageHolderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseFlagActivity {

    private ConvenientBanner convenientBanner;
    private ArrayList<Integer> localImages = new ArrayList<>();
    /**
     * The initial capacity of 1 matters little, since a successful parse replaces the list with
     * the one Gson returns.
     */
    private ArrayList<MainBanner> mainBanners = new ArrayList<>(1);
    private ArrayList<MainVideo> mainVideos = new ArrayList<>(1);
    /**
     * Filled from each parsed banner's pic value and read by index inside the Glide URL builders.
     */
    private ArrayList<String> networkImages = new ArrayList<>();
    private ImageView skip, go;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StatService.start(this);

        // When no value is stored, the default true is returned, so a fresh install counts as a
        // first launch.
        boolean firstTimeToUser = (boolean) SharedPreferencesUtils.getParam(this, "firstTimeToUser", true);//假设是第一次登陆
        L.e("SplashActivity", "firstTimeToUser" + firstTimeToUser);

        skip = (ImageView) findViewById(R.id.skip);
        go = (ImageView) findViewById(R.id.go);

        // On a returning launch the guide is never built, so convenientBanner stays null here.
        if (!firstTimeToUser) {
            // 不是第一次登陆。
            initMain();
        } else {//第一次登陆
            skip.setVisibility(View.VISIBLE);
            init();
        }

        // Both buttons save false before navigating, so the next launch takes the short path.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.setParam(SplashActivity.this, "firstTimeToUser", false);
                initMain();
            }
        });
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.setParam(SplashActivity.this, "firstTimeToUser", false);
                initMain();
            }
        });
    }

    private void init() {
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        convenientBanner.setVisibility(View.VISIBLE);

        // Three pages, so the last index is 2.
        localImages.add(R.drawable.ic_nyd_1);
        localImages.add(R.drawable.ic_nyd_2);
        localImages.add(R.drawable.ic_nyd_3);

        //自定义你的Holder，实现更多复杂的界面，不一定是图片翻页，其他任何控件翻页亦可。
        convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, localImages)
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Example: with 3 images, selecting page 2 shows go and hides skip, and
                        // swiping back to page 1 reverses this.
                        if (position == localImages.size() - 1) {
                            go.setVisibility(View.VISIBLE);
                            skip.setVisibility(View.GONE);
                        } else {
                            go.setVisibility(View.GONE);
                            skip.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        //关闭循环翻页
        convenientBanner.setCanLoop(false);
    }

    /**
     * 延时跳转到主页
     */
    private void initMain() {
        L.e("SplashActivity", "initMain");
        // The Handler is created on the thread that calls initMain, which here is the main thread
        // from onCreate, a click or a network callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);//主页页
                startActivity(intent);
                // Called right after startActivity: no enter animation for the main screen, and
                // the splash fades out.
                overridePendingTransition(0, R.anim.alpha_hide);//淡出动画
                SplashActivity.this.finish();
            }
        }, 500);
    }

    private void initData() {
        L.e("SplashActivity", "initData");
        String url = "http://203.0.113.10/zbhq/Home/Homepage/newIndex";
        VolleyRequestUtils.RequestGet(url, "Homepage", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // getJSONObject and getString throw JSONException if "data" or either key is
                    // missing; the catch below handles that, and the finally block still
                    // navigates.
                    String banner = result.getJSONObject("data").getString("banner");
                    String video = result.getJSONObject("data").getString("video");

                    // An empty string or an empty JSON array skips parsing, which leaves the
                    // previous lists unchanged.
                    if (!banner.equals("") && !banner.equals("[]")) {
                        mainBanners = (ArrayList<MainBanner>) new Gson().fromJson(banner,
                                new TypeToken<List<MainBanner>>() {
                                }.getType());

                        //获取轮播网络图片
                        networkImages.clear();
                        if (mainBanners != null && mainBanners.size() > 0) {
                            for (int i = 0; i < mainBanners.size(); i++) {
                                networkImages.add(mainBanners.get(i).getPic());
                            }
                        }

                        // This sits inside the banner branch, so videos are parsed only when
                        // banners are not empty.
                        if (!video.equals("") && !video.equals("[]")) {
                            mainVideos = (ArrayList<MainVideo>) new Gson().fromJson(video,
                                    new TypeToken<List<MainVideo>>() {
                                    }.getType());
                        }

                        //预加载轮播图片
                        if (networkImages != null && networkImages.size() > 0) {
                            for (int i = 0; i < networkImages.size(); i++) {
                                // An effectively final copy, so the anonymous model can read the
                                // loop index later.
                                final int finalI = i;
                                Glide.with(SplashActivity.this)
                                        .using(new MutImgUrlLoader(SplashActivity.this))
                                        .load(new MutImgDataModel() {
                                            @Override
                                            public String buildUrl(int width, int height) {
                                                // The suffix follows the requested width: 1440 gives
                                                // -img1440, 1080 gives -img1080, 800 gives -img720,
                                                // and anything below 480 falls back to -img1080.
                                                return width >= 1440 ? networkImages.get(finalI) + "-img1440" : width >= 1080 ? networkImages.get(finalI) + "-img1080" : width >= 720 ? networkImages.get(finalI) + "-img720" : width >= 480 ? networkImages.get(finalI) + "-img480" : networkImages.get(finalI) + "-img1080";
                                            }
                                        })
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .centerCrop()
                                        .preload(DeviceUtil.getWidth(SplashActivity.this), DeviceUtil.dp2px(SplashActivity.this, 260));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after parsing, a JSONException or any other exception, so the splash
                    // always moves on.
                    initMain();
                }
            }

            @Override
            public void onMyError(VolleyError result) {
                // A network failure also moves on to the main screen, just without preloaded
                // banners.
                initMain();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The delayed runnable in initMain uses only the activity itself, not these fields, so
        // nulling them does not affect a pending navigation.
        go = null;
        skip = null;
        convenientBanner = null;
        //回收数据
        if (localImages != null) {
            // Each list is cleared before its reference is dropped, and the null checks keep a
            // second call from failing.
            localImages.clear();
            localImages = null;
        }
        if (mainBanners != null) {
            mainBanners.clear();
            mainBanners = null;
        }
        if (mainVideos != null) {
            mainVideos.clear();
            mainVideos = null;
        }
        if (networkImages != null) {
            networkImages.clear();
            networkImages = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the statistics service can record this screen's visible time.
        StatService.onResume(this);//百度统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);//百度统计
    }
}
