/*
 * Shows a topic page: a collapsing banner header above two tabbed fragment pages, a featured list
 * first and a full list second, both built for the topic's bid. onCreate registers a receiver for
 * newly published topics, reads the bid, title and url extras and calls initData. It then creates
 * the fragments and wires the tab indicator, the publish button and the app bar's fade and offset
 * listener. initData shows a bitmap already held in BigImgMap and requests the banner JSON;
 * handleResponse fills the description and participant count and, only when nothing was cached,
 * loads the banner image through Glide. The fragments navigate through onStartActivity, and login
 * results come back by request code to refresh the fragment that asked.
 */
package com.belbenor.aishang.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.adapter.ViewPagerAdapter;
import com.belbenor.aishang.bean.Banner;
import com.belbenor.aishang.fragment.AllTopicFragment;
import com.belbenor.aishang.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.fragment.SelectedTopicFragment;
import com.belbenor.aishang.network.BigImgMap;
import com.belbenor.aishang.network.MutImgDataModel;
import com.belbenor.aishang.network.MutImgUrlLoader;
import com.belbenor.aishang.network.VolleySingleton;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.ui.TabLayoutIndicator;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.L;
import com.belbenor.aishang.utils.RequestFlagUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicActivity extends AppCompatActivity implements OnFragmentInteractionListener {
    @BindView(R.id.bannerImg)
    ImageView bannerImg;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.tabLayout)
    TabLayoutIndicator tabLayout;
    @BindView(R.id.bg)
    View bg;
    @BindView(R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.fab)
    TextView fab;
    @BindView(R.id.bannerInNum)
    TextView bannerInNum;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbarLayout)
    CollapsingToolbarLayout toolbarLayout;

    private ViewPagerAdapter viewPagerAdapter;
    private AllTopicFragment allTopicFragment;
    private SelectedTopicFragment selectedTopicFragment;
    private ArrayList<Fragment> fragments;
    private String[] title;
    /**
     * Set by handleResponse; the Glide URL builder reads it later, when the image is requested.
     */
    private Banner banner;
    private String bid;
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/banner";
    private String tag = "TopicActivity";
    private OnFragmentInteractionListener mListener;
    private String num;
    private String fromWho;
    private String imgUrl;
    /**
     * Bitmap found in BigImgMap for imgUrl; null means nothing was cached, which makes
     * handleResponse set the title from the server and load the image from the network.
     */
    private Bitmap resource;
    private Bitmap bitmap;
    private String imgTitle;
    private boolean flag;
    private int statusBarHeight;

    /**
     * Y of bg captured on the first offset callback and used as its resting position.
     */
    private int bgHeight;

    private PublicTopicReceiver receiver;
    private View root;

    /**
     * Makes the offset listener record the starting positions only once.
     */
    private boolean isFirst = true;
    private int bannerInNumHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        ButterKnife.bind(this);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        // 绑定广播
        receiver = new PublicTopicReceiver();
        // The action is this class's full name, a dot and "PublicTopicReceiver", so senders must
        // build the same string; the registration is undone in onDestroy.
        IntentFilter filter = new IntentFilter("com.belbenor.aishang.activity.TopicActivity." + PublicTopicReceiver.class.getSimpleName());
        registerReceiver(receiver, filter);
        // 给toolBar绑定返回键
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bid = getIntent().getStringExtra("bid");
        imgTitle = getIntent().getStringExtra("title");
        imgUrl = getIntent().getStringExtra("url");
        statusBarHeight = DeviceUtil.getStatusHeight(this);
        // 初始化获取状态栏高度
        statusBarHeight = DeviceUtil.getStatusHeight(this);
        // initData runs before the fragments exist, which is fine because its response only
        // touches the header views. A registered receiver's onReceive runs on the main thread, so
        // it can't fire before allTopicFragment is assigned below.
        initData();
        allTopicFragment = AllTopicFragment.newInstance(bid, "");
        selectedTopicFragment = SelectedTopicFragment.newInstance(bid, "");
        // List order sets page order: index 0 is the featured fragment, index 1 the full list,
        // matching the titles array.
        fragments = new ArrayList<>(2);
        fragments.add(selectedTopicFragment);
        fragments.add(allTopicFragment);
        title = new String[]{"精选", "全部"};
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setTitles(title);
        tabLayout.setViewPager(viewPager, 0);
        tabLayout.setOnPageChangeListener(new TabLayoutIndicator.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who isn't logged in is sent to LoginActivity for a result instead of to
                // the publish screen.
                if (SharedPreferencesUtils.shouldToLogin(TopicActivity.this)) {
                    Intent intent = new Intent(TopicActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_PUBLISH);
                } else {
                    Intent intent = new Intent(TopicActivity.this, PublishActivity.class);
                    intent.putExtra("fromWho", "topic");
                    intent.putExtra("bid", bid);
                    intent.putExtra("notShare", true);
                    // Above API 21 the button is a shared element for a scene transition into
                    // PublishActivity; otherwise a plain start with a custom enter animation is
                    // used.
                    if (Build.VERSION.SDK_INT > 21) {
                        ViewCompat.setTransitionName(fab, "fabAddShare");
                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                TopicActivity.this, fab, ViewCompat.getTransitionName(fab));
                        ActivityCompat.startActivity(TopicActivity.this, intent, optionsCompat.toBundle());
                    } else {
                        startActivity(intent);
                        overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
                    }
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The first callback records bg's current Y as the reference; bannerInNum's
                // reference is taken from bg's Y as well, so both views are placed from the same
                // starting line.
                if (isFirst) {
                    // 获取当前Y，并将其赋值给bgHeight
                    bgHeight = (int) bg.getY();
                    bannerInNumHeight = (int) bg.getY();
                    isFirst = false;
                }
                // verticalOffset is 0 when fully expanded and negative as the bar collapses, so
                // alpha is 4·offset/height + 1. With a bar 800 px high, an offset of −100 gives
                // 0.5 and −200 gives 0, so both views fade out within the first quarter of the
                // collapse.
                bg.setAlpha((verticalOffset * 4f / appBarLayout.getHeight()) + 1);
                bannerInNum.setAlpha((verticalOffset * 4f / appBarLayout.getHeight()) + 1);

                // Fully expanded puts both views back at the recorded Y; any other offset shifts
                // them by bannerImg's current Y so they move along with the banner.
                if (verticalOffset == 0) {
                    bg.setY(bgHeight);
                    bannerInNum.setY(bannerInNumHeight);

                } else {
                    bg.setY(bgHeight + bannerImg.getY());
                    bannerInNum.setY(bannerInNumHeight + bannerImg.getY());
                }


            }
        });

    }


    private void initData() {

        resource = BigImgMap.getImg(imgUrl);

        // With a cached bitmap the header shows right away, using the title from the intent.
        if (resource != null) {
            // 设置toolBar里的title
            toolbarLayout.setTitle("" + imgTitle);
            bannerImg.setImageBitmap(resource);
        }


        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + bid;
        // Cancels any earlier banner request with this tag, so only one is in flight.
        VolleySingleton.getInstance(getApplicationContext()).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Code "1" is success. Code "101010" first shows a toast, resets the stored
                    // uid, name and avatar to their logged-out defaults and broadcasts a view
                    // update, then still renders the banner. Any other code is ignored.
                    if (response.getString("code").equals("1")) {
                        handleResponse(response);

                    } else if (response.getString("code").equals("101010")) {
                        Toast.makeText(TopicActivity.this, "异地登陆！", Toast.LENGTH_SHORT).show();
                        // 清除用户的uid
                        SharedPreferencesUtils.setParam(TopicActivity.this, "uid", "0");
                        // 清除用户的名字
                        SharedPreferencesUtils.setParam(TopicActivity.this, "uname", "请登录");
                        // 清除用户的头像
                        SharedPreferencesUtils.setParam(TopicActivity.this, "uimg", "");
                        // 发送更新视图的广播
                        TopicActivity.this.sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                        handleResponse(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // The tag is what cancelRequest here and in onDestroy matches on.
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(getApplicationContext()).addToQueue(jsonObjectRequest);


    }


    private void handleResponse(JSONObject response) {
        try {
            // Expects data.banner, read as a string and parsed by Gson, and data.num; a missing
            // key throws JSONException, which is only printed, so the header keeps whatever it
            // already shows.
            String result = response.getJSONObject("data").getString("banner");
            banner = new Gson().fromJson(result, Banner.class);
            num = response.getJSONObject("data").getString("num");
            if (banner != null) {
                content.setText("" + banner.getContent());
                bannerInNum.setText("参与人数：" + num);
                // The network image and server title are used only when no cached bitmap was
                // shown.
                if (resource == null) {
                    toolbarLayout.setTitle("" + banner.getName());

                    Glide.with(this)
                            .using(new MutImgUrlLoader(this))
                            .load(new MutImgDataModel() {
                                @Override
                                public String buildUrl(int requestPxWidth, int requestPxHeight) {
                                    // The suffix is picked from the requested width: 1440 px or
                                    // more gives "-img1440", 1080 or more "-img1080", 720 or more
                                    // "-img720", 480 or more "-img480", and anything narrower
                                    // falls back to "-img1080". A 1080 px screen therefore asks
                                    // for "-img1080", and so does a 360 px one.
                                    return requestPxWidth >= 1440
                                            ? (banner.getPic()
                                            + "-img1440")
                                            : requestPxWidth >= 1080
                                            ? (banner.getPic()
                                            + "-img1080")
                                            : requestPxWidth >= 720
                                            ? (banner.getPic()
                                            + "-img720")
                                            : requestPxWidth >= 480
                                            ? (banner.getPic()
                                            + "-img480")
                                            : (banner.getPic()
                                            + "-img1080");
                                }
                            })
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .override(DeviceUtil.getWidth(this), DeviceUtil.dp2px(this, 217))
                            .fitCenter()
                            .error(R.drawable.ic_default_img)
                            .priority(Priority.IMMEDIATE)
                            .thumbnail(0.1f)
                            .into(new ImageViewTarget<Bitmap>(bannerImg) {
                                // The 0.1 thumbnail can arrive before the full image, so this may
                                // run more than once, and each call recomputes the matrix for the
                                // bitmap it receives.
                                @Override
                                protected void setResource(Bitmap resource) {
                                    bannerImg.setImageBitmap(resource);
                                    Matrix matrix = new Matrix();
                                    int bitmapWidth = resource.getWidth();
                                    int bitmapHeight = resource.getHeight();

                                    // 获取控件的宽、高

                                    final int vheight = DeviceUtil.dp2px(TopicActivity.this, 217);
                                    final int vwidth = DeviceUtil.getWidth(TopicActivity.this);
                                    // 初始化缩放比例及初始坐标位置
                                    float scale = 0;
                                    float dx = 0, dy = 0;

                                    // 计算缩放比例
                                    if (bitmapWidth * vheight > vwidth * bitmapHeight) {
                                        scale = (float) vheight / bitmapHeight;
                                        dx = (vwidth - bitmapWidth * scale) * 1f;
                                    } else {
                                        scale = (float) vwidth / bitmapWidth;
                                        dy = (vheight - bitmapHeight * scale) * 0;
                                    }
                                    //设置缩放比例
                                    matrix.setScale(scale, scale);
                                    // 设置位置
                                    matrix.postTranslate(Math.round(dx), Math.round(dy));
                                    // MATRIX scale type is required for setImageMatrix to take
                                    // effect.
                                    bannerImg.setScaleType(ImageView.ScaleType.MATRIX);
                                    bannerImg.setImageMatrix(matrix);
                                }
                            });


                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... args) {
        // Fragments ask for navigation here, and every branch reads args[0], so callers must pass
        // at least one argument. It is an id for the detail and user screens and the caller's name
        // for login.
        if (mainClass == TopicDetailActivity.class) {
            Intent intent = new Intent(this, mainClass);
            intent.putExtra("id", args[0]);
            intent.putExtra("fromWho", "TopicActivity");
            startActivity(intent);
        } else if (mainClass == LoginActivity.class) {
            Intent intent = new Intent(this, LoginActivity.class);
            // The request code records which fragment started the login, so onActivityResult can
            // refresh that one; any other name starts nothing.
            if (args[0].equals("selectedTopicFragment")) {
                startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
            } else if (args[0].equals("allTopicFragment")) {
                startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE_SECOND);
            }
        } else if (mainClass == UserInfoActivity.class) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("id",args[0]);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK login refreshes the fragment that asked; cancelled logins leave both
        // lists as they are.
        if (requestCode == RequestFlagUtil.REQUEST_PRICE && resultCode == RESULT_OK) {
            selectedTopicFragment.updateData2();
        } else if (requestCode == RequestFlagUtil.REQUEST_PRICE_SECOND && resultCode == RESULT_OK) {
            allTopicFragment.updateData2();
        }

    }

    @Override
    protected void onDestroy() {
        VolleySingleton.getInstance(this).cancelRequest(tag);
        // Clears the whole shared bitmap map, not just this topic's entry.
        BigImgMap.clear();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Only intents carrying an "id" extra are acted on; the id, content and picPath are handed to
     * the full-list fragment through addTopic.
     */
    class PublicTopicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            L.e("PublicTopicReceiver", "PublicTopicReceiver");
            if (intent.hasExtra("id")) {
                String id = intent.getStringExtra("id");
                String content = intent.getStringExtra("content");
                String path = intent.getStringExtra("picPath");
                addTopic(id, content, path);
            }
        }
    }

    private void addTopic(String id, String content, String path) {
        allTopicFragment.addTopic(id, content, path);
    }


}
