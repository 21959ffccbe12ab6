/*
 * Shows the home screen: a banner carousel, a background block of shortcut buttons sized to the
 * screen, and a placeholder that reads loading, empty or network error. Banner and video data come
 * from the fragment arguments when the launcher already has them; otherwise onCreateView calls
 * initData, which fetches them with Volley and fills the banner when the response arrives.
 * isPreConnected records whether home data has been obtained, and a connectivity receiver that is
 * registered in onResume and removed in onPause reloads only while it is false. Clicks either go
 * through the host activity, which onAttach requires to implement OnFragmentInteractionListener,
 * or start activities directly, with a login check on some of them.
 */
package com.belbenor.aishang.old.fragment.nav;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.bean.MainBanner;
import com.belbenor.aishang.mMain.bean.MainVideo;
import com.belbenor.aishang.mMall.ShoppingMallActivity;
import com.belbenor.aishang.mTeachVideo.VideoDetailActivity;
import com.belbenor.aishang.mTopic.TopicListActivity;
import com.belbenor.aishang.old.activity.DietHtmlActivity;
import com.belbenor.aishang.old.activity.HTMLActivity;
import com.belbenor.aishang.old.activity.slideMenu.LeftSignActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyIntegralexchangeActivity;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.utils.GlideImageLoader2;
import com.belbenor.aishang.old.utils.RequestFlagUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Image URLs for the banner. onCreate replaces this list with the argument list, and initData
     * rebuilds it from mainBanners only when it is null or empty.
     */
    private ArrayList<String> networkImages = new ArrayList<>();
    /**
     * Set in onAttach and cleared in onDetach. It is also cast to Context or Activity in several
     * places, so those uses require the fragment to be attached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * A new instance is created on each onResume and unregistered in the matching onPause.
     */
    private HomeConnectReceiver receiver;
    private RelativeLayout bgContainer;
    private Banner banner;

    private View emptyView;
    private View container;
    private View root;
    private Toolbar toolbar;
    /**
     * Endpoint for the GET in initData. The response must contain a "data" object with "banner"
     * and "video" fields.
     */
    private String url = "http://203.0.113.10/zbhq/Home/Homepage/newIndex";
    /**
     * onCreate replaces both initial lists with the argument lists, which are null if the key was
     * never put.
     */
    private ArrayList<MainBanner> mainBanners = new ArrayList<>(1);
    private ArrayList<MainVideo> mainVideos = new ArrayList<>(1);
    /**
     * Becomes true once banner data is present, from the arguments or a successful response. A
     * request error sets it back to false, which lets the connectivity receiver retry.
     */
    private boolean isPreConnected = false;
    /**
     * The custom target keeps bgContainer invisible until the background, or its error drawable,
     * is ready.
     */
    private ViewTarget<RelativeLayout, GlideDrawable> viewTarget;

    /**
     * Packs the three lists into the arguments so they survive the system recreating the fragment.
     * onCreate reads them back under the same keys.
     */
    public static HomeFragment newInstance(ArrayList<MainBanner> mainBanners,
                                           ArrayList<MainVideo> mainVideos,
                                           ArrayList<String> networkImages) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("networkImages", networkImages);
        args.putParcelableArrayList("mainBanners", mainBanners);
        args.putParcelableArrayList("mainVideos", mainVideos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance: getArguments() is otherwise null.
        networkImages = getArguments().getStringArrayList("networkImages");
        mainBanners = getArguments().getParcelableArrayList("mainBanners");
        mainVideos = getArguments().getParcelableArrayList("mainVideos");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        root = inflater.inflate(R.layout.fragment_home, container, false); //加载布局
        toolbar = (Toolbar) root.findViewById(R.id.toolBar);
        bgContainer = (RelativeLayout) root.findViewById(R.id.bgContainer);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle("");
        ImageView imageViewTitle = (ImageView) root.findViewById(R.id.imageViewTitle);
        // Decodes the title image at 34×22 dp with no memory or disk cache, so it is loaded fresh
        // on each view creation.
        Glide.with(this)
                .load(R.drawable.ic_header_title)
                .override(DeviceUtil.dp2px(getActivity(), 34), DeviceUtil.dp2px(getActivity(), 22))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageViewTitle);

        banner = (Banner) root.findViewById(R.id.banner);
        /* 设置banner样式*/
        banner.setBannerStyle(1);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader2(DeviceUtil.getWidth(getActivity()), DeviceUtil.dp2px(getActivity(), 260)));
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.FlipHorizontal);
        // Needs root already inflated. It sizes the background block and starts its image load.
        initViewHeight();
        // Must come after banner is found, because it sets the banner click listener.
        initEvent();
        // The branch below calls setImages and start again when both argument lists are non-empty.
        banner.setImages(networkImages);
        banner.start();
        this.container = (ViewGroup) root.findViewById(R.id.container);
        emptyView = root.findViewById(R.id.emptyView);
        // The placeholder starts in the loading state. A successful response hides it, and an
        // error switches it to state 2.
        resetEmptyViewStatus(0);


        // The request is skipped only when both banner records and image URLs came in the
        // arguments. mainVideos is not checked, so a skipped request leaves it as passed.
        if (mainBanners != null && mainBanners.size() > 0 && networkImages != null && networkImages.size() > 0) {
            isPreConnected = true;
            banner.setImages(networkImages);
            banner.start();
            this.container.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {//刚进去时，没有联网的情况
            initData();
        }
        return root;
    }

    /**
     * Children of emptyView, looked up by tag on the first resetEmptyViewStatus call and cached
     * after that.
     */
    private TextView textView;
    private ImageView imageView;
    private View progressBar;

    /**
     * @param emptyStatus 0：正在加载中 1：什么也没有 2：网络异常
     */
    private void resetEmptyViewStatus(int emptyStatus) {
        // The emptyView layout must tag its children "progressBar", "textView" and "imageView", or
        // these lookups return null.
        if (progressBar == null) {
            progressBar = emptyView.findViewWithTag("progressBar");
        }
        if (textView == null) {
            textView = (TextView) emptyView.findViewWithTag("textView");
        }
        if (imageView == null) {
            imageView = (ImageView) emptyView.findViewWithTag("imageView");
        }
        // Any status other than 0, 1 or 2 leaves the views unchanged.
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
     * Fits the shortcut block into the screen height left below the banner area and the toolbar.
     * For example, with a height of 1920 px, density 3 and dp2px giving 810 for 270 dp: 1920 − 810
     * − 357 = 753 px for the block, and each row gets (753 − 30) / 2 = 361 px.
     */
    private void initViewHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        // Uses mListener as the Context, which onAttach has set before onCreateView runs.
        int imgHeight = DeviceUtil.dp2px((Context) mListener, 270);
        // Converts 119 dp by hand, truncating the product to an int.
        int toobar = (int) (119 * outMetrics.density);
        int result = height - imgHeight - toobar;

        bgContainer = (RelativeLayout) root.findViewById(R.id.bgContainer);
        LinearLayout.LayoutParams bgContainerParam = (LinearLayout.LayoutParams) bgContainer.getLayoutParams();
        bgContainerParam.height = result;
        bgContainer.setLayoutParams(bgContainerParam);


        LinearLayout line1 = (LinearLayout) root.findViewById(R.id.line1);
        RelativeLayout.LayoutParams line1Param = (RelativeLayout.LayoutParams) line1.getLayoutParams();
        // line1 takes half of the block after a 10 dp gap, so two rows of this height plus the gap
        // fill bgContainer.
        line1Param.height = (result - DeviceUtil.dp2px(getActivity(), 10)) / 2;
        line1.setLayoutParams(line1Param);

        // Stays invisible until Glide calls back with either the image or the error drawable, so
        // the block never shows without a background.
        bgContainer.setVisibility(View.INVISIBLE);
        viewTarget = new ViewTarget<RelativeLayout, GlideDrawable>(bgContainer) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                bgContainer.setVisibility(View.VISIBLE);
                this.view.setBackground(resource.getCurrent());
                L.e("size", "getIntrinsicWidth" + resource.getIntrinsicWidth() + ",getIntrinsicHeight" + resource.getIntrinsicHeight());
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                bgContainer.setVisibility(View.VISIBLE);
                // errorDrawable is the ic_default_img set through .error() below.
                this.view.setBackground(errorDrawable.getCurrent());
            }


        };
        // Loads the background at screen width by 240 dp, center-cropped, showing a 10% thumbnail
        // first, with both caches disabled.
        Glide.with(getActivity())
                .load(R.drawable.ic_main_bg2)
                .override(DeviceUtil.getWidth(getActivity()), DeviceUtil.dp2px(getActivity(), 240))
                .error(R.drawable.ic_default_img)
                .thumbnail(0.1f)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .into(viewTarget);
    }

    /**
     * Five shortcut views go to onClick below. The banner and the sign view get their own
     * listeners.
     */
    private void initEvent() {
        root.findViewById(R.id.shop).setOnClickListener(this);
        root.findViewById(R.id.game).setOnClickListener(this);
        root.findViewById(R.id.video).setOnClickListener(this);
        root.findViewById(R.id.integration).setOnClickListener(this);
        root.findViewById(R.id.topic).setOnClickListener(this);
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                if (mListener != null) {
                    // Banner positions are treated as 1-based, so position 1 maps to
                    // mainBanners.get(0). Only banners whose state is not "0" open a page.
                    int i = position - 1;
                    if (mainBanners != null && mainBanners.size() > 0 && !mainBanners.get(i).getState().equals("0")) {//如果打开的是h5
                        String url = mainBanners.get(i).getUrl();//h5连接地址
                        // Appends uid (the default "0" when not stored) and a_id with '?', so the
                        // stored URL is expected to carry no query string of its own.
                        url += "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0") + "&a_id=" + mainBanners.get(i).getA_id();
                        // Hands id, name, the built URL, share flag, share URL and content to the
                        // host, which starts HTMLActivity.
                        mListener.onStartActivity(HTMLActivity.class,
                                mainBanners.get(i).getId(),
                                mainBanners.get(i).getName(),
                                url,
                                mainBanners.get(i).getShare(),
                                mainBanners.get(i).getShare_url(),
                                mainBanners.get(i).getContent());
                    }
                }
            }
        });

        final TextView sign = (TextView) root.findViewById(R.id.sign);
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A uid of "0", the default when none is stored, means not logged in.
                if (SharedPreferencesUtils.getParam((Context) mListener, "uid", "0").equals("0")) {
                    startActivity(new Intent((Context) mListener, LoginActivity.class));
                } else {
                    int[] statLocation = new int[2];
                    sign.getLocationOnScreen(statLocation);
                    // Computes the centre of the sign view, with the status bar height removed
                    // from y. Example: left 900, width 100, top 120, status bar 60, height 80
                    // gives cx = 950 and cy = 60 + 40 = 100.
                    int cx = statLocation[0] + (sign.getWidth() / 2);
                    int cy = (statLocation[1] - DeviceUtil.getStatusBarHeight(getActivity())) + (sign.getHeight() / 2);
                    Intent intent = new Intent((Context) mListener, LeftSignActivity.class);
                    intent.putExtra("cx", cx);
                    intent.putExtra("cy", cy);
                    startActivity(intent);
                    // The check is strictly greater than 21, so API 21 itself takes the animated
                    // branch.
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
        switch (view.getId()) {
            case R.id.video://视频
                // The video and game cases decide login through shouldToLogin and then call
                // mListener without a null check.
                if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                    mListener.onStartActivity(LoginActivity.class);
                } else {
                    // Opens only the first video, and does nothing when the list is empty.
                    if (mainVideos != null && mainVideos.size() > 0) {
                        mListener.onStartActivity(VideoDetailActivity.class,
                                mainVideos.get(0).getId(),
                                mainVideos.get(0).getVt_id(),
                                "HOME");
                    }
                }
                break;
            case R.id.integration://积分
                if (SharedPreferencesUtils.shouldToLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Unlike the other login paths, this one starts for a result with the
                    // REQUEST_PRICE code.
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                } else {
                    Intent intent = new Intent(getActivity(), MyIntegralexchangeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.topic://话题
                if (mListener != null) {
                    mListener.onStartActivity(TopicListActivity.class);
                }

                break;
            case R.id.shop://商城
                if (mListener != null) {
                    // Passes an empty string as the extra argument.
                    mListener.onStartActivity(ShoppingMallActivity.class, "");
                }
                break;
            case R.id.game://游戏
                if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                    mListener.onStartActivity(LoginActivity.class);
                } else {
                    if (mListener != null) {
                        mListener.onStartActivity(DietHtmlActivity.class);
                    }
                }
                break;
        }
    }

    /**
     * Success hides the placeholder, marks data as present and parses data.banner and data.video
     * with Gson. Banner images are rebuilt from the parsed banners only when networkImages is
     * empty, so an existing image list is kept as it is.
     */
    private void initData() {

        VolleyRequestUtils.RequestGet(url, "Homepage", new VolleyInterface() {//请求时TAG
            @Override
            public void onMySuccess(JSONObject result) {
                // Runs before parsing, so a JSONException still leaves the content visible with
                // whatever data was already held.
                container.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                isPreConnected = true;
                try {
                    // getString turns a JSON array into its text form, and "" or "[]" mean no
                    // entries. A missing key throws, which skips the rest of parsing.
                    String bannerDate = result.getJSONObject("data").getString("banner");
                    String videoDate = result.getJSONObject("data").getString("video");
                    if (!bannerDate.equals("") && !bannerDate.equals("[]")) {
                        mainBanners = new Gson().fromJson(bannerDate, new TypeToken<List<MainBanner>>() {
                        }.getType());
                        // Example: arguments gave 3 URLs, so this block is skipped and the banner
                        // keeps them even though mainBanners was replaced.
                        if (networkImages == null || networkImages.size() <= 0) {
                            if (networkImages == null) {
                                networkImages = new ArrayList<>();
                            } else {
                                networkImages.clear();
                            }
                            if (mainBanners != null && mainBanners.size() > 0) {
                                for (int i = 0; i < mainBanners.size(); i++) {
                                    networkImages.add(mainBanners.get(i).getPic());
                                }
                            }
                            if (networkImages != null && networkImages.size() > 0) {
                                banner.setImages(networkImages);
                                banner.start();
                            }
                        }
                    }
                    // Parsed independently of the banners, so an empty banner list does not stop
                    // the videos from loading.
                    if (!videoDate.equals("") && !videoDate.equals("[]")) {
                        mainVideos = new Gson().fromJson(videoDate, new TypeToken<List<MainVideo>>() {
                        }.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Clearing the flag lets the next connectivity broadcast retry. The placeholder
                // changes to "network error" but stays visible.
                isPreConnected = false;
                resetEmptyViewStatus(2);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //定义意图过滤器
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the host activity. Each resume creates a fresh receiver, paired with the
        // unregister in onPause.
        receiver = new HomeConnectReceiver();
        //动态注册网络监听广播
        ((Activity) mListener).registerReceiver(receiver, intentFilter);
        // Page statistics start here and end in onPause, bracketing the visible period.
        StatService.onPageStart(getActivity(), "HomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        ((Activity) mListener).unregisterReceiver(receiver);
        StatService.onPageEnd(getActivity(), "HomeFragment");
    }

    //Activity依附Fragment会调用
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching throw, which stops the
        // fragment from running without it.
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
        mListener = null;
    }

    private void loadDateFromReceiver() {
        initData();
    }

    class HomeConnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            L.e("isConnected", NetUtils.isConnected(context) + "");
            if (NetUtils.isConnected(context)) {
                // Reloads only while no data is held, so reconnecting after a successful load does
                // not fetch again.
                if (!isPreConnected) {//之前是没有连接上的，才用重新刷新
                    loadDateFromReceiver();
                }

            }
        }

    }

}
