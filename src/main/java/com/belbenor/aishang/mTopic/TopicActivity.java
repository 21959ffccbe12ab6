/*
 * Shows one topic's banner above two tabbed lists of posts, and lets the user publish a post into
 * that topic. onCreate reads the topic id, title and image url from the launching intent and
 * registers a broadcast receiver. It then calls initData, which first shows a bitmap cached in
 * BigImgMap for that url and then fetches the banner details through the shared Volley queue.
 * handleResponse fills in the texts and, only when no cached bitmap was found, loads the banner
 * with Glide and positions it with a matrix. The fragments ask for navigation through
 * onStartActivity, and the result of a login they asked for is sent back to that same fragment by
 * onActivityResult.
 */
package com.belbenor.aishang.mTopic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDynamic.PublishActivity;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.adapter.ViewPagerAdapter;
import com.belbenor.aishang.mTopic.fragment.AllTopicFragment;
import com.belbenor.aishang.mTopic.fragment.SelectedTopicFragment;
import com.belbenor.aishang.old.bean.Banner;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.MutImgDataModel;
import com.belbenor.aishang.old.network.MutImgUrlLoader;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.ui.TabLayoutIndicator;
import com.belbenor.aishang.old.utils.RequestFlagUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicActivity extends AppCompatActivity implements OnFragmentInteractionListener {


    /**
     * initData adds the uid, device and id query parameters to this endpoint.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/banner";
    /**
     * Volley request tag, used both to cancel a pending request before a new one is sent and to
     * cancel it in onDestroy.
     */
    private String tag = "TopicActivity";

    /**
     * Topic id from the "bid" extra; it goes to both fragments, to the request URL and to
     * PublishActivity.
     */
    private String bid;
    @BindView(R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayoutIndicator tabLayout;


    private Banner banner;

    private ArrayList<Fragment> fragments;

    private ViewPagerAdapter viewPagerAdapter;

    private AllTopicFragment allTopicFragment;

    private PublicTopicReceiver receiver;
    private SelectedTopicFragment selectedTopicFragment;
    @BindView(R.id.bannerImg)
    ImageView bannerImg;
    @BindView(R.id.toolbarLayout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.bg)
    View bg;

    @BindView(R.id.bannerInNum)
    TextView bannerInNum;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;

    /**
     * Both base positions are read from bg.getY() on the first offset callback and stay fixed
     * after that.
     */
    private int bgHeight;
    private int bannerInNumHeight;
    private String[] title;
    private String imgUrl;
    /**
     * Bitmap found in BigImgMap for imgUrl; when it is non-null, handleResponse neither loads the
     * banner image nor sets the toolbar title from the server.
     */
    private Bitmap resource;
    private String imgTitle;
    @BindView(R.id.fab)
    TextView fab;
    private String num;

    /**
     * Makes sure the base Y positions are captured only once, on the first AppBarLayout offset
     * callback.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        ButterKnife.bind(this);

        toolBar.setTitle("");
        setSupportActionBar(toolBar);

        // Registered here and unregistered in onDestroy, so the two calls must stay paired; a
        // matching broadcast hands a newly published topic to the "all" list.
        receiver = new PublicTopicReceiver();
        IntentFilter filter = new IntentFilter("com.belbenor.aishang.activity.TopicActivity.PublicTopicReceiver");
        registerReceiver(receiver,filter);

        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicActivity.this.finish();
            }
        });
        bid = getIntent().getStringExtra("bid");
        imgTitle = getIntent().getStringExtra("title");
        imgUrl = getIntent().getStringExtra("url");
        Log.e("bobobo", bid + "&" + imgTitle+"&"+imgUrl);

        // The request runs asynchronously, so its response arrives after the fragments below have
        // been created.
        initData();
        allTopicFragment = AllTopicFragment.newInstance(bid, "");
        selectedTopicFragment = SelectedTopicFragment.newInstance(bid, "");


        // List order has to match the title array: index 0 is the selected list and index 1 is the
        // full list; setViewPager(viewPager, 0) opens on the first.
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
                // Calls the newly selected fragment's onActivityCreated directly with a null
                // Bundle, so whatever that fragment does there runs again on every tab switch.
                fragments.get(position).onActivityCreated(null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login with REQUEST_PUBLISH, which onActivityResult
                // does not handle. A logged-in user goes straight to PublishActivity with this
                // topic's id.
                if (SharedPreferencesUtils.shouldToLogin(TopicActivity.this)) {
                    Intent intent = new Intent(TopicActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_PUBLISH);
                } else {
                    Intent intent = new Intent(TopicActivity.this, PublishActivity.class);
                    intent.putExtra("fromWho", "topic");
                    intent.putExtra("bid", bid);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
                }
            }
        });


        /*AppBarLayout*/
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (isFirst) {
                    bgHeight = (int) bg.getY();
                    bannerInNumHeight = (int) bg.getY();
                    isFirst = false;
                }
                // verticalOffset is 0 when the bar is fully expanded and becomes more negative as
                // it collapses. With a bar height of 800, an offset of 0 gives alpha 1, -100 gives
                // 0.5 and -200 gives 0. The overlays therefore fade out within the first quarter
                // of the collapse.
                bg.setAlpha(verticalOffset * 4f / appBarLayout.getHeight() + 1);
                bannerInNum.setAlpha(verticalOffset * 4f / appBarLayout.getHeight() + 1);
                // When the bar is expanded, the captured base Y is restored; otherwise it is
                // offset by bannerImg's current Y, so the overlay moves together with the banner
                // image.
                if (verticalOffset == 0) bg.setY(bgHeight);
                else bg.setY(bgHeight + bannerImg.getY());

                if (verticalOffset == 0) bannerInNum.setY(bannerInNumHeight);
                else bannerInNum.setY(bannerInNumHeight + bannerImg.getY());


            }
        });



    }

    private void initData() {


        // Lets the banner appear at once from a bitmap cached under the same url, before the
        // network responds.
        resource = BigImgMap.getImg(imgUrl);
        if (resource != null) {
            toolbarLayout.setTitle("" + imgTitle);
            bannerImg.setImageBitmap(resource);
        }


        // uid falls back to "0" when nothing is stored.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this)+"&id="+bid;
        // Cancels any earlier request with the same tag, so only the latest response reaches
        // handleResponse.
        VolleySingleton.getInstance(getApplicationContext()).cancelRequest(tag);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Code "1" renders the data. Code "101010" resets the stored login to uid "0",
                    // a placeholder name and an empty image, broadcasts so the main view
                    // refreshes, and still renders the data. Any other code is ignored.
                    if (response.getString("code").equals("1")) {
                        handleResponse(response);
                    } else if (response.getString("code").equals("101010")) {
                        Toast.makeText(TopicActivity.this, "异地登陆！", Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.setParam(TopicActivity.this, "uid", "0");
                        SharedPreferencesUtils.setParam(TopicActivity.this, "uname", "请登录");
                        SharedPreferencesUtils.setParam(TopicActivity.this, "uimg", "");


                        Intent intent_1 = new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1");
                        TopicActivity.this.sendBroadcast(intent_1);
                        handleResponse(response);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A network failure changes nothing, so the screen keeps whatever initData set from
            // the cache.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(getApplicationContext()).addToQueue(jsonObjectRequest);


    }

    private void handleResponse(JSONObject response) {
        try {
            // Expects data.banner as a JSON string for Gson and data.num as the participant count;
            // a missing key throws a JSONException, which is only printed.
            String result = response.getJSONObject("data").getString("banner");
            banner = new Gson().fromJson(result, Banner.class);
            if (banner != null) Log.e("fffffff",banner.getPic());
            num = response.getJSONObject("data").getString("num");

            if (banner != null) {
                content.setText("" + banner.getContent());
                bannerInNum.setText("参与人数：" + num);
                // The toolbar title and image come from the server only when initData found no
                // cached bitmap.
                if (resource == null) {
                    toolbarLayout.setTitle("" + banner.getName());
                    // Glide skips both disk and memory caches, shows a thumbnail at 10% size
                    // first, falls back to ic_default_img on error, and decodes to screen width by
                    // 217dp.
                    Glide.with(this).using(new MutImgUrlLoader(TopicActivity.this)).load(new MutImgDataModel() {
                        @Override
                        public String buildUrl(int width, int height) {
                            // Picks the image size suffix by the requested width. For example,
                            // 1200 gives "-img1080", 800 gives "-img720", and anything below 480
                            // also gives "-img1080".
                            if (width >= 1440)
                                return banner.getPic() + "-img1440";
                            else if (width >= 1080)
                                return banner.getPic() + "-img1080";
                            else if (width >= 720)
                                return banner.getPic() + "-img720";
                            else if (width >= 480)
                                return banner.getPic() + "-img480";
                            else
                                return banner.getPic() + "-img1080";
                        }
                    }).asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .override(DeviceUtil.getWidth(TopicActivity.this), DeviceUtil.dp2px(TopicActivity.this, 217))
                            .fitCenter()
                            .error(R.drawable.ic_default_img)
                            .priority(Priority.IMMEDIATE)
                            .thumbnail(0.1f)
                            .into(new ImageViewTarget<Bitmap>(bannerImg) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    bannerImg.setImageBitmap(resource);

                                    Matrix matrix = new Matrix();
                                    float dx = 0;
                                    float dy = 0;
                                    int bitmapWidth = resource.getWidth();
                                    int bitmapHeight = resource.getHeight();
                                    float scale;
                                    int vheight = DeviceUtil.dp2px(TopicActivity.this,217);
                                    int vwidth = DeviceUtil.getWidth(TopicActivity.this);
                                    // Compares the aspect ratios by cross-multiplying. A bitmap
                                    // wider than the view is scaled to the view height and shifted
                                    // left by the overflow, so its right edge lines up. For
                                    // example, view 1080x600 and bitmap 2000x600 give scale 1 and
                                    // dx -920. Otherwise it is scaled to the view width and dy
                                    // works out to 0, so it stays top-aligned.
                                    if (bitmapWidth * vheight > vwidth * bitmapHeight) {
                                        scale = (float) vheight / (float) bitmapHeight;
                                        dx = (vwidth - bitmapWidth * scale) * 1.0f;
                                    } else {
                                        scale = (float) vwidth / (float) bitmapWidth;
                                        dy = (vheight - bitmapHeight * scale) * 0f;
                                    }
                                    matrix.setScale(scale, scale);
                                    matrix.postTranslate(Math.round(dx), Math.round(dy));


                                    // setImageMatrix only takes effect with the MATRIX scale type.
                                    bannerImg.setScaleType(ImageView.ScaleType.MATRIX);
                                    bannerImg.setImageMatrix(matrix);
                                }
                            });

                }

            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... content) {
        if (mainClass == TopicDetailActivity.class) {
            Intent intent = new Intent(this, mainClass);
            intent.putExtra("id", content[0]);
            intent.putExtra("fromWho", "TopicActivity");

            startActivity(intent);
        } else if (mainClass == LoginActivity.class) {
            Intent intent = new Intent(this, LoginActivity.class);
            if (content[0].equals("selectedTopicFragment"))
                startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
            else if (content[0].equals("allTopicFragment"))
                startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE_SECOND);
        }else if (mainClass == UserInfoActivity.class) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("id",content[0]);
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK login reloads the fragment that asked for it, through updateData2.
        if (requestCode == RequestFlagUtil.REQUEST_PRICE && resultCode == Activity.RESULT_OK) {
            selectedTopicFragment.updateData2();
        } else if (requestCode == RequestFlagUtil.REQUEST_PRICE_SECOND && resultCode == Activity.RESULT_OK) {
            allTopicFragment.updateData2();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending banner request, clears the shared bitmap cache and unregisters the
        // receiver before the base teardown runs.
        VolleySingleton.getInstance(this).cancelRequest(tag);
        BigImgMap.clear();
        unregisterReceiver(receiver);
        super.onDestroy();

    }

    /**
     * Published topics go only to the "all" list, not the selected one.
     */
    private void addTopic(String id,String content,String path) {
        allTopicFragment.addTopic(id,content,path);
    }

    class PublicTopicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            L.e("PublicTopicReceiver", "PublicTopicReceiver");
            // Only intents that carry an "id" extra are used; content and picPath may still be
            // null.
            if (intent.hasExtra("id")) {
                String id = intent.getStringExtra("id");
                String content = intent.getStringExtra("content");
                String path = intent.getStringExtra("picPath");
                addTopic(id,content,path);
            }

        }
    }
}
