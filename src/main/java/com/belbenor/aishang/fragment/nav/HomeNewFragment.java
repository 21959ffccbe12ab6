/*
 * Builds the home tab: one layout holding an image banner, a featured topic card, two product
 * cards, a vertical list of selected videos and shortcut buttons for topics, the mall, a game
 * page, points exchange and signing in. onCreateView wires up the views and then starts a single
 * GET request (initData). Its success callback parses five JSON sections into fields, and
 * updateView copies them into the cards and the list adapter. An empty view shows a loading or
 * network-error state and retries on tap. While the fragment is resumed, a connectivity receiver
 * reloads the page when the network is up and the last request did not succeed. Navigation goes
 * either through the host's OnFragmentInteractionListener or through direct intents, with a login
 * check in front of the member-only targets.
 */
package com.belbenor.aishang.fragment.nav;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.GameHTMLActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMall.MailDetailActivity;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;
import com.belbenor.aishang.mMall.ShoppingMallActivity;
import com.belbenor.aishang.mTopic.TopicActivity;
import com.belbenor.aishang.mTopic.TopicListActivity;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;
import com.belbenor.aishang.old.activity.slideMenu.LeftSignActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyIntegralexchangeActivity;
import com.belbenor.aishang.mTeachVideo.VideoDetailActivity;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.mAppointLittleClass.view.impl.AppointLittleClass2Activity;
import com.belbenor.aishang.mMain.bean.MainBanner;
import com.belbenor.aishang.mMain.bean.MainGood;
import com.belbenor.aishang.mMain.bean.MainTopic;
import com.belbenor.aishang.mMain.bean.MainVideo;
import com.belbenor.aishang.mTeachVideo.bean.VideoSelect;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.BigImg2Map;
import com.belbenor.aishang.old.network.MutImgDataModel;
import com.belbenor.aishang.old.network.MutImgUrlLoader;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.old.utils.GlideImageLoader;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.old.utils.RequestFlagUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewFragment extends Fragment implements View.OnClickListener{
    private OnFragmentInteractionListener mListener;
    /**
     * container wraps the real content and is made visible only after a successful load; emptyView
     * covers it with loading or error feedback; progressBar belongs to emptyView and is looked up
     * lazily.
     */
    private View root, emptyView, progressBar, container;
    private RecyclerView recyclerView;
    /**
     * imageView and textView (with progressBar) are the children of emptyView, found by tag in
     * resetEmptyViewStatus; the other views show the topic and the two product cards.
     */
    private ImageView imageView, topicimg, imageViewShopSuggestStatus, shopNewStatus;
    private TextView textView,topicname,topictime,topiccontent, shopSuggestTitle, shopSuggestPrice, shopNewTitle, shopNewPrice;
    private Toolbar toolbar;
    private TextView videoTitleInfo;
    private HomeConnectReceiver receiver;
    /**
     * Banner picture URLs, shared by reference with the banner through setImages; it is empty
     * until the first successful load fills it from mainBanners.
     */
    private ArrayList<String> networkImages = new ArrayList<>();
    /**
     * Base endpoint of the home data request; initData appends the uid and device query parameters
     * to it.
     */
    private String url = "http://203.0.113.10/zbhq/Home/Homepage/Rindex";

    /**
     * Filled from the "topic", "good1" and "good2" response sections; they stay null until a load
     * succeeds, and the click handlers do nothing for a card whose field is still null.
     */
    private MainTopic mainTopic;
    private MainGood good1;
    private MainGood good2;

    /**
     * Parsed banner entries, replaced as a whole on each successful load; banner clicks index into
     * this list.
     */
    private ArrayList<MainBanner> mainBanners = new ArrayList<>(1);
    private Banner banner;

    /**
     * True after a request succeeds and false after one fails; the connectivity receiver reloads
     * only while it is false, so a working page is not fetched again on every network change.
     */
    private boolean isPreConnected = false;
    private CommonAdapter<VideoSelect> adapter;
    /**
     * Backing list handed to the adapter at construction; a load replaces this field with a new
     * list and pushes it to the adapter through refreshData.
     */
    private ArrayList<VideoSelect> videoSelects = new ArrayList<>();
    private String typeId;

    public HomeNewFragment() {
    }

    public static HomeNewFragment newInstance(ArrayList<MainBanner> mainBanners, ArrayList<MainVideo> mainVideos, ArrayList<String> networkImages) {
        HomeNewFragment fragment = new HomeNewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the parent, because the fragment manager
        // adds the returned view itself.
        root = inflater.inflate(R.layout.fragment_new_home, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);

        // The host must be an AppCompatActivity for this cast, because the toolbar becomes its
        // action bar; the title is cleared afterwards so only the layout's own header content
        // shows.
        toolbar = (Toolbar) root.findViewById(R.id.toolBar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        toolbar.setTitle("");
        videoTitleInfo = (TextView) root.findViewById(R.id.videoTitleInfo);
        // The caption is built from two literal parts around a string resource and styled by
        // getRichColorText with the given color and the range 0 to 2.
        videoTitleInfo.setText(StringUtils.getRichColorText(
                Color.parseColor("#43d7fb"),
                0,
                2,
                "本期"+getResources().getString(R.string.bullet_text2)+"视频"));
        // initView must run before initData, because the request callbacks use container, banner
        // and adapter, which initView assigns.
        initView();

        emptyView = root.findViewById(R.id.emptyView);
        // emptyView has to be assigned before this call, since resetEmptyViewStatus searches its
        // children; the page starts in the loading state.
        resetEmptyViewStatus(0);
        // Tapping the error view puts it back into the loading state and sends the request again;
        // NoDoubleClickListener keeps a rapid second tap from starting a duplicate request.
        emptyView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                resetEmptyViewStatus(0);
                initData();
            }
        });

        // First load; later loads come only from the retry tap and from the connectivity receiver.
        initData();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        topicimg = (ImageView) root.findViewById(R.id.topicimg);
        imageViewShopSuggestStatus = (ImageView) root.findViewById(R.id.imageViewShopSuggest);
        shopNewStatus = (ImageView) root.findViewById(R.id.imageViewShopNew);

        topicname = (TextView) root.findViewById(R.id.topicname);
        topictime = (TextView) root.findViewById(R.id.topictime);
        topiccontent = (TextView) root.findViewById(R.id.topiccontent);

        shopSuggestTitle = (TextView) root.findViewById(R.id.shopSuggestTitle);
        shopSuggestPrice = (TextView) root.findViewById(R.id.shopSuggestPrice);

        shopNewTitle = (TextView) root.findViewById(R.id.shopNewTitle);
        shopNewPrice = (TextView) root.findViewById(R.id.shopNewPrice);

        // Each row binds one VideoSelect: it sets the title, loads the cover sized to the screen
        // width and 203 dp, records the bitmap in BigImg2Map, and opens the detail screen on tap.
        adapter = new CommonAdapter<VideoSelect>(getActivity(), R.layout.item_main_video, videoSelects) {
            @Override
            public void convert(ViewHolder helper, int position, VideoSelect item) {

                final ImageView imageView = helper.getView(R.id.mv_img);
                helper.setText(R.id.mv_title, item.getVideo_name());
                Glide.with(getActivity())
                        .using(new MutImgUrlLoader(getActivity()))
                        .load(new MutImgDataModel() {
                            @Override
                            public String buildUrl(int width, int height) {
                                // Chooses a size suffix for the image URL from the width passed in
                                // by the loader, checking the largest step first. For example,
                                // 1200 gives "-img1080" and 800 gives "-img720"; any width under
                                // 480 also falls back to "-img1080".
                                if (width >= 1440)
                                    return item.getVideo_img() + "-img1440";
                                else if (width >= 1080)
                                    return item.getVideo_img() + "-img1080";
                                else if (width >= 720)
                                    return item.getVideo_img() + "-img720";
                                else if (width >= 480)
                                    return item.getVideo_img() + "-img480";
                                else return item.getVideo_img() + "-img1080";
                            }
                        })
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)/* 不要使用缓存 */
                        .override(DeviceUtil.getWidth(getActivity()), DeviceUtil.dp2px(getActivity(), 203))/*控制图片大小*/
                        .into(new BitmapImageViewTarget(imageView) {
                            // Once the bitmap is decoded it is shown and also stored in BigImg2Map
                            // under the image URL, so other code can read it by that key.
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                BigImg2Map.addImg(item.getVideo_img(), resource);
                            }
                        });
                helper.getView(R.id.mv_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a login the tap only opens the login screen; the video detail
                        // screen opens only for a user who is logged in.
                        if (SharedPreferencesUtils.shouldToLogin(getActivity())) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            // If the cover has not finished loading into the map, a copy of the
                            // view's current drawing cache is stored instead. The cache is
                            // switched on only for this snapshot, so the map holds an entry for
                            // the URL before the detail screen starts.
                            if (!BigImg2Map.containKey(item.getVideo_img())) {
                                imageView.setDrawingCacheEnabled(true);
                                BigImg2Map.addImg(item.getVideo_img(), Bitmap.createBitmap(imageView.getDrawingCache()));
                                imageView.setDrawingCacheEnabled(false);
                            }
                            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                            intent.putExtra("id", item.getId());
                            intent.putExtra("typeId", item.getVt_id());
                            intent.putExtra("fromWho", "videoSelect");
                            intent.putExtra("imgUrl", item.getVideo_img());
                            // The cover view is shared with the detail screen under the transition
                            // name "imageView", so the image animates into the new screen.
                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(getActivity(), imageView, "imageView");
                            ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        ImageView imageViewTitle = (ImageView) root.findViewById(R.id.imageViewTitle);
        // The title image is decoded at 34 by 22 dp and skips both the memory and disk caches.
        Glide.with(this).load(R.drawable.ic_header_title)
                .override(DeviceUtil.dp2px(getActivity(), 34), DeviceUtil.dp2px(getActivity(), 22))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageViewTitle);

        //初始化banner
        banner = (Banner) root.findViewById(R.id.banner);
        // The banner height follows the screen width at a fixed ratio; for example, a width of
        // 1000 px gives (int) 537.037 = 537 px. The same width and height are passed to
        // GlideImageLoader so images are loaded at the banner's size.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        int height = (int) (0.537037f*DeviceUtil.getWidth(getActivity()));
        layoutParams.height = height;
        banner.setLayoutParams(layoutParams);
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        banner.setImageLoader(new GlideImageLoader(DeviceUtil.getWidth(getActivity()), height));
        //设置Banner动画效果
        banner.setBannerAnimation(Transformer.FlipHorizontal);
        // initEvent has to run after banner is assigned, because it installs the banner click
        // listener.
        initEvent();
        //设置图片集合
        banner.setImages(networkImages);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        // container is used only by the success callback, so looking it up last is enough.
        container = root.findViewById(R.id.container);
    }

    /**
     * Shows one of three states: 0 for loading (spinner and text), 1 for nothing found and 2 for
     * network error (image and text, no spinner). Any other value leaves the views as they are,
     * and the child views are searched by tag only on the first call.
     */
    private void resetEmptyViewStatus(int emptyStatus) {
        if (progressBar == null) {
            progressBar = emptyView.findViewWithTag("progressBar");
        }
        if (textView == null) {
            textView = (TextView) emptyView.findViewWithTag("textView");
        }
        if (imageView == null) {
            imageView = (ImageView) emptyView.findViewWithTag("imageView");
        }
        if (emptyStatus == 0) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("正在加载中");
            imageView.setVisibility(View.GONE);
        } else if (emptyStatus == 1) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("什么也没有");
        } else if (emptyStatus == 2) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("网络异常");
        }
    }

    /**
     * The plain shortcut views share this fragment's onClick, which branches on the view id; the
     * banner and the sign button get their own listeners.
     */
    private void initEvent() {
        root.findViewById(R.id.topicTitle).setOnClickListener(this);
        root.findViewById(R.id.hotTopic).setOnClickListener(this);
        root.findViewById(R.id.topic).setOnClickListener(this);
        root.findViewById(R.id.shopTitleNarrow).setOnClickListener(this);
        root.findViewById(R.id.shopTitle).setOnClickListener(this);
        root.findViewById(R.id.shopNew).setOnClickListener(this);
        root.findViewById(R.id.shopSuggest).setOnClickListener(this);
        root.findViewById(R.id.game).setOnClickListener(this);
        root.findViewById(R.id.integration).setOnClickListener(this);
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Banner clicks are ignored until a host is attached and at least one banner has
                // loaded. The position is shifted down by one to index mainBanners.
                if (mListener != null && mainBanners != null && mainBanners.size() > 0) {
                    // A state of "0" makes the banner do nothing on tap; "2" opens the small-class
                    // booking screen with the banner's is_class value as "group"; any other state
                    // opens a web page.
                    if (!mainBanners.get(position - 1).getState().equals("0")) {
                        if (mainBanners.get(position - 1).getState().equals("2")) {
                            // 跳转小班课
                            Intent i = new Intent(getActivity(), AppointLittleClass2Activity.class);
                            i.putExtra("group", mainBanners.get(position - 1).getIs_class());
                            startActivity(i);
                        } else {
                            // A non-"0" a_id goes through the host to the game page, with uid and
                            // a_id appended to the banner URL. For example, URL "U", stored uid 5
                            // and a_id 7 give "U?uid=5&a_id=7", and uid is "0" when none is
                            // stored. Otherwise the plain HTML page opens with sharing enabled.
                            if (!mainBanners.get(position - 1).getA_id().equals("0")) {
                                String url = mainBanners.get(position - 1).getUrl();
                                url = url +
                                        "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0") +
                                        "&a_id=" + mainBanners.get(position - 1).getA_id();
                                mListener.onStartActivity(
                                        GameHTMLActivity.class,
                                        mainBanners.get(position - 1).getId(),
                                        mainBanners.get(position - 1).getName(),
                                        url,
                                        mainBanners.get(position - 1).getShare(),
                                        mainBanners.get(position - 1).getShare_url(),
                                        mainBanners.get(position - 1).getContent());
                            } else {
                                Intent intent = new Intent(getActivity(), NormalHtmlActivity.class);
                                intent.putExtra("url", mainBanners.get(position - 1).getUrl());
                                intent.putExtra("title", mainBanners.get(position - 1).getName());
                                intent.putExtra("content", mainBanners.get(position - 1).getContent());
                                intent.putExtra("pic", mainBanners.get(position - 1).getShare());
                                intent.putExtra("hasShare", true);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        final TextView sign = (TextView) root.findViewById(R.id.sign);
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored uid of "0", which is also the default when none is saved, counts as
                // logged out and leads to the login screen.
                if (SharedPreferencesUtils.getParam((Context) mListener, "uid", "0").equals("0")) {
                    // 未登录，去登录
                    startActivity(new Intent((Context) mListener, LoginActivity.class));
                } else {
                    // 已登录，计算签到按钮中心位置
                    int[] location = new int[2];
                    sign.getLocationOnScreen(location);
                    int cx = location[0] + sign.getWidth() / 2;
                    int cy = location[1] - DeviceUtil.getStatusBarHeight(getActivity()) + sign.getHeight() / 2;
                    Intent intent = new Intent((Context) mListener, LeftSignActivity.class);
                    intent.putExtra("cx", cx);
                    intent.putExtra("cy", cy);
                    startActivity(intent);
                    // overridePendingTransition must follow startActivity to affect that
                    // transition. Above API 21 the default animation is turned off (0, 0),
                    // presumably so the sign screen can animate from cx and cy; API 21 and below
                    // use the bottom-to-top and fade resources.
                    if (Build.VERSION.SDK_INT > 21) {
                        getActivity().overridePendingTransition(0, 0);
                    } else {
                        getActivity().overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The title and arrow views of the topic and mall sections lead to the same screens. The
        // topic and product cards need their data loaded and a live network, and show a toast when
        // offline.
        switch (view.getId()) {
            case R.id.topicTitle:
                if (mListener != null) {
                    mListener.onStartActivity(TopicListActivity.class);
                }
                break;
            case R.id.hotTopic:
                if (mListener != null) {
                    mListener.onStartActivity(TopicListActivity.class);
                }
                break;
            case R.id.shopTitle:
                if (mListener != null) {
                    mListener.onStartActivity(ShoppingMallActivity.class, "");
                }
                break;
            case R.id.shopTitleNarrow:
                if (mListener != null) {
                    mListener.onStartActivity(ShoppingMallActivity.class, "");
                }
                break;
            case R.id.topic:
                if (mainTopic != null) {
                    if (NetUtils.isConnected(getActivity())) {
                        Intent intentTopic = new Intent(getActivity(), TopicActivity.class);
                        intentTopic.putExtra("bid", mainTopic.getId());
                        startActivity(intentTopic);
                    } else {
                        Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.shopSuggest:
                if (good1 != null) {
                    if (NetUtils.isConnected(getActivity())) {
                        Intent intentGood1 = new Intent(getActivity(), MailDetailActivity.class);
                        intentGood1.putExtra("id", good1.getId());
                        startActivity(intentGood1);
                    } else {
                        Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.shopNew:
                if (good2 != null) {
                    if (NetUtils.isConnected(getActivity())) {
                        Intent intentGood2 = new Intent(getActivity(), MailDetailActivity.class);
                        intentGood2.putExtra("id", good2.getId());
                        startActivity(intentGood2);
                    } else {
                        Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.game:
                // The game page requires a login; when one is needed the login screen is opened
                // through the host listener.
                if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                    mListener.onStartActivity(LoginActivity.class);
                } else {
                    if (mListener != null) {
                        mListener.onStartActivity(NormalHtmlActivity.class);
                    }
                }
                break;
            case R.id.integration:
                // Points exchange first checks the network, then the login. The login screen is
                // started for a result with REQUEST_PRICE, so the outcome comes back to this
                // fragment's onActivityResult.
                if (NetUtils.isConnected(getActivity())) {
                    if (SharedPreferencesUtils.shouldToLogin(getActivity())) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                    } else {
                        Intent intent = new Intent(getActivity(), MyIntegralexchangeActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The request goes out with the stored uid ("0" when none is saved) and the device key, tagged
     * "Homepage" so that onDetach can cancel it.
     */
    private void initData() {
        String mainUrl = url +
                "?uid=" + SharedPreferencesUtils.getParam((Context) mListener, "uid", "0") +
                "&device=" + DeviceUtil.getDeviceKey(getActivity());
        VolleyRequestUtils.RequestGet(mainUrl, "Homepage", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                // On any success the content replaces the empty view, and isPreConnected is set
                // before parsing, so a parsing failure still stops the receiver from reloading.
                container.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                isPreConnected = true;
                try {
                    // getString throws JSONException when "data" or any of the five keys is
                    // missing; the catch then skips the rest, including updateView, and the views
                    // keep their previous content.
                    String bannerData = result.getJSONObject("data").getString("banner");
                    String videoData = result.getJSONObject("data").getString("video");
                    String topicData = result.getJSONObject("data").getString("topic");
                    String good1Data = result.getJSONObject("data").getString("good1");
                    String good2Data = result.getJSONObject("data").getString("good2");
                    // Each section is parsed only when it is neither an empty string nor "[]", so
                    // an absent section keeps the value from an earlier load.
                    if (!bannerData.equals("") && !bannerData.equals("[]")) {
                        mainBanners = new Gson().fromJson(bannerData, new TypeToken<List<MainBanner>>(){}.getType());
                        // Picture URLs are taken from the banners only while networkImages is
                        // empty. After the first fill, a later load replaces mainBanners but keeps
                        // the images the banner already shows.
                        if (networkImages == null || networkImages.size() <= 0 ) {
                            networkImages.clear();
                            if (mainBanners != null && mainBanners.size() > 0) {
                                for (int i = 0; i < mainBanners.size(); i++) {
                                    networkImages.add(mainBanners.get(i).getPic());
                                }
                            }
                            if (networkImages != null && networkImages.size() > 0) {
                                //设置图片集合
                                banner.setImages(networkImages);
                                //banner设置方法全部调用完毕时最后调用
                                banner.start();
                            }
                        }
                    }

                    if (!videoData.equals("") && !videoData.equals("[]")) {
                        // This assigns a new list rather than filling the adapter's list, so
                        // updateView has to pass it on through refreshData.
                        videoSelects = new Gson().fromJson(videoData, new TypeToken<List<VideoSelect>>(){}.getType());
                    }

                    if (!topicData.equals("") && !topicData.equals("[]")) {
                        mainTopic = new Gson().fromJson(topicData, MainTopic.class);
                    }

                    if (!good1Data.equals("") && !good1Data.equals("[]")) {
                        HomeNewFragment.this.good1 = new Gson().fromJson(good1Data, MainGood.class);
                    }
                    if (!good2Data.equals("") && !good2Data.equals("[]")) {
                        HomeNewFragment.this.good2 = new Gson().fromJson(good2Data, MainGood.class);
                    }

                    // Draws all parsed sections in one pass; this runs only when reading all five
                    // keys succeeded.
                    updateView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On failure the receiver may reload once the network returns, and the empty view
                // shows the network-error state so the user can tap to retry.
                isPreConnected = false;
                resetEmptyViewStatus(2);
            }
        });
    }

    /**
     * Each card is filled only when its object has been parsed. Images are loaded at fixed dp
     * sizes and bypass both caches, so every load fetches them again.
     */
    private void updateView() {
        if (mainTopic != null) {
            Glide.with(getActivity()).load(mainTopic.getTitle_img()).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .override(DeviceUtil.dp2px(getActivity(), 86), DeviceUtil.dp2px(getActivity(), 86))
                    .into(topicimg);
            topicname.setText(mainTopic.getTitle());
            topictime.setText(mainTopic.getRtime());
            topiccontent.setText(mainTopic.getContent());
        }
        if (good1 != null) {
            Glide.with(getActivity()).load(good1.getPic()).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .override(DeviceUtil.dp2px(getActivity(), 162), DeviceUtil.dp2px(getActivity(), 162))
                    .into(imageViewShopSuggestStatus);
            shopSuggestTitle.setText(good1.getName());
            // Prices are shown as the ￥ sign followed by the raw z_price string, with no
            // formatting.
            shopSuggestPrice.setText("￥"+good1.getZ_price());
        }
        if (good2 != null) {
            Glide.with(getActivity()).load(good2.getPic()).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .override(DeviceUtil.dp2px(getActivity(), 162), DeviceUtil.dp2px(getActivity(), 162))
                    .into(shopNewStatus);
            shopNewTitle.setText(good2.getName());
            shopNewPrice.setText("￥"+good2.getZ_price());
        }
        // An empty or absent video section leaves the list as it was rather than clearing it.
        if (videoSelects != null && videoSelects.size() > 0) {
            adapter.refreshData(videoSelects);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is registered on the host activity at each resume and unregistered at
        // each pause. The pairing matters because unregistering a receiver that is not registered
        // throws IllegalArgumentException. Page statistics start and end on the same name.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new HomeConnectReceiver();
        ((Activity)mListener).registerReceiver(receiver, intentFilter);
        StatService.onPageStart(getActivity(), "HomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        ((Activity)mListener).unregisterReceiver(receiver);
        StatService.onPageEnd(getActivity(), "HomeFragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; the casts of mListener to Context
        // and Activity elsewhere rely on the host activity being that listener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling the "Homepage" request before mListener is cleared means a pending response
        // is not delivered after detach, when callbacks could no longer reach the host.
        VolleySingleton.getInstance((Context) mListener).cancelRequest("Homepage");
        mListener = null;
    }

    private void loadDateFromReceiver() {
        initData();
    }

    /**
     * Listens for connectivity changes while the fragment is resumed and starts a fresh load only
     * when the network is connected and the last request did not succeed.
     */
    class HomeConnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            L.e("isConnected", "" + NetUtils.isConnected(context));
            if (NetUtils.isConnected(context)) {
                // isPreConnected is false from creation until the first success, so a connectivity
                // change before the first request finishes can start a second request.
                if (!isPreConnected) {
                    loadDateFromReceiver();
                }
            }
        }
    }
}
