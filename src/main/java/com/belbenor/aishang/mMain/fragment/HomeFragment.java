/*
 * Home tab screen that asks the server for one home-page payload through DetailPresenter and lays
 * it out as a banner carousel, a topic card, two product cards and a two-column grid of
 * recommended venues. The request carries the stored uid and the device key. The presenter calls
 * back onSuccess or onError. onSuccess copies each part of the result into fields and then
 * redraws, and the click handlers read those same fields, so topic, product and banner clicks do
 * nothing useful until a load has succeeded. Navigation goes either through the host activity,
 * held as mListener, or through direct intents.
 */
package com.belbenor.aishang.mMain.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.common.baseMVP.view.BaseFragment;
import com.belbenor.aishang.common.baseMVP.view.DetailView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.mAppointLittleClass.view.impl.AppointLittleClass2Activity;
import com.belbenor.aishang.mHome.WeChatCaptureActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.bean.MainBanner;
import com.belbenor.aishang.mMain.bean.MainGood;
import com.belbenor.aishang.mMain.bean.MainHome;
import com.belbenor.aishang.mMain.bean.MainTopic;
import com.belbenor.aishang.mMain.bean.MainVenue;
import com.belbenor.aishang.mMain.bean.MainVideo;
import com.belbenor.aishang.mMall.MailDetailActivity;
import com.belbenor.aishang.mMall.ShoppingMallActivity;
import com.belbenor.aishang.mTopic.TopicActivity;
import com.belbenor.aishang.mTopic.TopicListActivity;
import com.belbenor.aishang.mVenueCoach.MoreVenueActivity;
import com.belbenor.aishang.mVenueCoach.VenueActivity;
import com.belbenor.aishang.old.activity.HTMLActivity;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;
import com.belbenor.aishang.old.activity.slideMenu.LeftSignActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyIntegralexchangeActivity;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.utils.GlideImageLoader;
import com.belbenor.aishang.old.utils.RequestFlagUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener, DetailView<MainHome> {
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.imageViewShopNew)
    ImageView imageViewShopNew;
    @BindView(R.id.imageViewShopSuggest)
    ImageView imageViewShopSuggest;
    @BindView(R.id.topicname)
    TextView topicname;
    @BindView(R.id.topictime)
    TextView topictime;
    @BindView(R.id.topiccontent)
    TextView topiccontent;
    @BindView(R.id.topicimg)
    ImageView topicimg;
    @BindView(R.id.imageViewShopSuggestStatus)
    ImageView imageViewShopSuggestStatus;
    @BindView(R.id.shopSuggestTitle)
    TextView shopSuggestTitle;
    @BindView(R.id.shopSuggestPrice)
    TextView shopSuggestPrice;
    @BindView(R.id.shopNewStatus)
    ImageView shopNewStatus;
    @BindView(R.id.shopNewTitle)
    TextView shopNewTitle;
    @BindView(R.id.shopNewPrice)
    TextView shopNewPrice;
    @BindView(R.id.imageViewTitle)
    ImageView imageViewTitle;
    /**
     * Rebuilt on every successful load with the venues list from that load.
     */
    private BaseQuickAdapter<MainVenue, BaseViewHolder> baseQuickAdapter;
    /**
     * Stays null until the first successful load, and the topic click ignores taps until then.
     */
    private MainTopic mainTopic;
    @BindView(R.id.recommendVenue)
    RecyclerView recommendVenue;
    @BindView(R.id.videoTitleInfo)
    TextView videoTitleInfo;
    @BindView(R.id.rightArrow)
    ImageView rightArrow;
    /**
     * Created in initView and used by initData, so initView must run before initData or the load
     * call has no presenter.
     */
    private DetailPresenter<MainHome> presenter;
    private ArrayList<MainVenue> venues;
    @BindView(R.id.topicTitle)
    TextView topicTitle;
    @BindView(R.id.topic)
    View topic;
    @BindView(R.id.shopTitleNarrow)
    View shopTitleNarrow;
    @BindView(R.id.shopTitle)
    View shopTitle;
    @BindView(R.id.shopNew)
    View shopNew;
    @BindView(R.id.shopSuggest)
    View shopSuggest;
    @BindView(R.id.hotTopic)
    View hotTopic;
    @BindView(R.id.game)
    View game;
    @BindView(R.id.headerLeftImg)
    ImageView headerLeftImg;
    @BindView(R.id.sign)
    TextView sign;

    /**
     * Base endpoint of the home payload. initData appends the uid and device query parameters to
     * it.
     */
    private String url = VolleyUtil.BASE_URL + "/Home/Homepage/Rindex";
    /**
     * Banner picture URLs in the same order as mainBanners. The carousel position therefore maps
     * back to the matching banner bean in the click listener.
     */
    private ArrayList<String> networkImages = new ArrayList<>();
    /**
     * Replaced wholesale by the list from each result, and may become null if the payload has no
     * banner entry.
     */
    private ArrayList<MainBanner> mainBanners = new ArrayList<>(1);
    private ArrayList<MainVideo> videoSelects = new ArrayList<>();
    @BindView(R.id.integration)
    View integration;

    /**
     * The host activity, set in onAttach and cleared in onDetach. It is also cast to Context
     * wherever a Context is needed.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Product shown in the shopSuggest card, not the shopNew card.
     */
    private MainGood good1;
    /**
     * Product shown in the shopNew card.
     */
    private MainGood good2;

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    protected int getToolBarRes() {
        return R.layout.layout_m_main_header;
    }

    @Override
    protected int setContentLayoutRes() {
        return R.layout.fragment_new_home;
    }

    @Override
    protected void initData() {

        // The uid falls back to "0" when none is stored. The cast works because onAttach only
        // accepts a host that implements the listener. With uid 12 the query starts
        // "?uid=12&device=".
        String mainUrl = url+ "?uid=" + SharedPreferencesUtils.getParam((Context) mListener, "uid", "0") + "&device="
                + DeviceUtil.getDeviceKey(getActivity());
        Log.e("asdf",mainUrl.toString());
        // The tag and the MainHome class tell the presenter how to label the request and what type
        // to parse. The answer arrives in onSuccess or onError.
        presenter.loadDetail(mainUrl,"HomeFragment", MainHome.class);
    }

    @Override
    protected void initView() {
        // Must exist before initData issues the request.
        presenter = new DetailPresenter<>(this);
        videoTitleInfo.setText(StringUtils.getRichColorText(Color.parseColor("#43d7fb"), 0, 2, "推荐"
                + getResources().getString(R.string.bullet_text2) + "场馆"));
        // Two spans. The margin logic in updateView's convert relies on even positions being the
        // left column.
        recommendVenue.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The header title image is decoded at a fixed 34x22 dp and bypasses both Glide caches.
        Glide.with(this).load(R.drawable.ic_header_title).override(DeviceUtil.dp2px(getActivity(),34),DeviceUtil.dp2px(getActivity(),22)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewTitle);

        LinearLayout.LayoutParams bannerLayoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Height follows screen width at a fixed ratio. For example, a 1000 px wide screen gives
        // (int)(1000 * 0.537037) = 537 px.
        int bannerHeight = (int) (DeviceUtil.getWidth(getActivity()) * 0.537037f);
        bannerLayoutParams.height = bannerHeight;
        banner.setLayoutParams(bannerLayoutParams);

        //设置指示器样式和图片加载器
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(7);
        // The loader is given the same width and height as the banner view, so pictures are
        // requested at the size they are shown.
        banner.setImageLoader(new GlideImageLoader(DeviceUtil.getWidth(getActivity()), bannerHeight));
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);

        // At this point networkImages is still empty. The real pictures are set again in
        // onSuccess.
        banner.setImages(networkImages);
        banner.start();
    }

    @Override
    protected void initEvent() {
        // Every view registered here lands in onClick, which dispatches on the view id.
        topicTitle.setOnClickListener(this);
        hotTopic.setOnClickListener(this);
        topic.setOnClickListener(this);
        shopTitleNarrow.setOnClickListener(this);
        shopTitle.setOnClickListener(this);
        shopNew.setOnClickListener(this);
        shopSuggest.setOnClickListener(this);
        game.setOnClickListener(this);
        integration.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        headerLeftImg.setOnClickListener(this);
        sign.setOnClickListener(this);

        // Dispatch follows the banner's state field. State "0" does nothing. State "2" opens the
        // class screen with is_class as "group". Any other state opens a web page: HTMLActivity
        // through the host when a_id is not "0", otherwise NormalHtmlActivity with sharing
        // enabled.
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                if (mListener != null) {
                    // The clicked position is shifted down by one before indexing mainBanners, so
                    // position 1 selects mainBanners.get(0).
                    int i = position - 1;
                    if (mainBanners != null && mainBanners.size() > 0) {
                        if (!mainBanners.get(i).getState().equals("0")) {
                            if (mainBanners.get(i).getState().equals("2")) {
                                Intent intent = new Intent(getActivity(), AppointLittleClass2Activity.class);
                                intent.putExtra("group", mainBanners.get(i).getIs_class());
                                startActivity(intent);
                            } else {
                                if (!mainBanners.get(i).getA_id().equals("0")) {
                                    String url = mainBanners.get(i).getUrl();
                                    // With a banner URL U, a stored uid of 12 and an a_id of 5,
                                    // this produces U?uid=12&a_id=5. A missing uid is sent as "0".
                                    url = url + "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0")
                                            + "&a_id=" + mainBanners.get(i).getA_id();
                                    mListener.onStartActivity(HTMLActivity.class, mainBanners.get(i).getId(),
                                            mainBanners.get(i).getName(), url, mainBanners.get(i).getShare(),
                                            mainBanners.get(i).getShare_url(), mainBanners.get(i).getContent());
                                } else {
                                    Intent intent = new Intent(getActivity(), NormalHtmlActivity.class);
                                    intent.putExtra("url", mainBanners.get(i).getUrl());
                                    intent.putExtra("title", mainBanners.get(i).getName());
                                    intent.putExtra("content", mainBanners.get(i).getContent());
                                    intent.putExtra("pic", mainBanners.get(i).getShare());
                                    intent.putExtra("hasShare", true);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click is blocked with a toast while offline, including ones that need no network
        // data.
        if (!NetUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            switch (v.getId()) {
                case R.id.headerLeftImg:
                    Intent intentSys = new Intent((Context) mListener, WeChatCaptureActivity.class);
                    startActivity(intentSys);
                    getActivity().overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
                    break;
                case R.id.integration:
                    // Login goes through startActivityForResult with REQUEST_PRICE, so the login
                    // result comes back to this fragment rather than opening the exchange screen
                    // directly.
                    if (SharedPreferencesUtils.shouldToLogin(getActivity())) {
                        Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent2, RequestFlagUtil.REQUEST_PRICE);
                    } else {
                        Intent intentPrice = new Intent(getActivity(), MyIntegralexchangeActivity.class);
                        startActivity(intentPrice);
                    }
                    break;
                case R.id.topic:
                    // Before the first successful load, or when the payload has no topic, the tap
                    // is ignored.
                    if (mainTopic != null) {
                        Intent intentTopic = new Intent(getActivity(), TopicActivity.class);
                        intentTopic.putExtra("bid", mainTopic.getId());
                        startActivity(intentTopic);
                    }
                    break;
                case R.id.game:
                    // Unlike the other branches, the login path here calls mListener without a
                    // null check.
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                    } else {
                        if (mListener != null) {
                            mListener.onStartActivity(NormalHtmlActivity.class);
                        }
                    }
                    break;
                case R.id.sign:
                    // Login state is judged by the stored uid alone: the default "0" means not
                    // logged in.
                    if (SharedPreferencesUtils.getParam((Context) mListener, "uid", "0").equals("0")) {//用未登录的
                        Intent i = new Intent((Context) mListener, LoginActivity.class);
                        startActivity(i);
                    } else {
                        Intent intentSign = new Intent((Context) mListener, LeftSignActivity.class);
                        startActivity(intentSign);
                        getActivity().overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
                    }
                    break;
                // The topic title and the hot-topic view open the same list screen.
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
                // Both mall entry points pass an empty string as the extra argument.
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
                case R.id.shopSuggest:

                    // The suggest card opens good1 and the new card opens good2, matching how
                    // updateView fills them.
                    if (good1 != null) {
                        Intent intentGood1 = new Intent(getActivity(), MailDetailActivity.class);
                        intentGood1.putExtra("id", good1.getId());
                        startActivity(intentGood1);
                    }
                    break;
                case R.id.shopNew:
                    if (good2 != null) {
                        Intent intentGood2 = new Intent(getActivity(), MailDetailActivity.class);
                        intentGood2.putExtra("id", good2.getId());
                        startActivity(intentGood2);
                    }
                    break;
                case R.id.rightArrow:
                    Intent intent = new Intent(getActivity(), MoreVenueActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(MainHome result) {
        // Each field below is overwritten from the new result, including with null. A later
        // updateView then skips the sections whose bean is missing and leaves their earlier
        // content on screen.
        setContentViewVisibility(View.VISIBLE);
        mainBanners = result.getBanner();
        videoSelects = result.getVideo();
        mainTopic = result.getTopic();
        venues = result.getVenues();
        good1 = result.getGood1();
        good2 = result.getGood2();

        // Cleared before refilling so pictures from an earlier load do not stay in the carousel.
        networkImages.clear();

        if (mainBanners != null && mainBanners.size() > 0) {
            for (int i = 0; i < mainBanners.size(); i++) {
                networkImages.add(mainBanners.get(i).getPic());
            }
        }


        // The carousel is only restarted when at least one picture arrived.
        if (networkImages != null && networkImages.size() > 0) {
            banner.setImages(networkImages);
            banner.start();
        }

        updateView();
    }

    @Override
    public void onError(String error) {
        // Hides the content on failure. Nothing else is reset, so fields from an earlier success
        // remain readable by the click handlers.
        setContentViewVisibility(View.GONE, 2);
    }

    private void updateView() {
        if (mainTopic != null) {
            // Topic and product images skip both Glide caches and are decoded at fixed square
            // sizes: 86 dp for the topic, 162 dp for the products.
            Glide.with(getActivity()).load(mainTopic.getTitle_img())
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .override(DeviceUtil.dp2px(getActivity(), 86f),
                            DeviceUtil.dp2px(getActivity(), 86f)).into(topicimg);
            topicname.setText(mainTopic.getTitle());
            topictime.setText(mainTopic.getRtime());
            topiccontent.setText(mainTopic.getContent());
        }

        if (good1 != null) {
            Glide.with(getActivity()).load(good1.getPic())
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .override(DeviceUtil.dp2px(getActivity(), 162f),
                            DeviceUtil.dp2px(getActivity(), 162f)).into(imageViewShopSuggest);
            shopSuggestTitle.setText(good1.getName());
            // The price is shown as the yuan sign followed by z_price exactly as the server sent
            // it.
            shopSuggestPrice.setText("￥" + good1.getZ_price());
        }

        if (good2 != null) {
            Glide.with(getActivity()).load(good2.getPic())
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .override(DeviceUtil.dp2px(getActivity(), 162f),
                            DeviceUtil.dp2px(getActivity(), 162f)).into(imageViewShopNew);
            shopNewTitle.setText(good2.getName());
            shopNewPrice.setText("￥" + good2.getZ_price());
        }

        if (videoSelects != null && videoSelects.size() > 0) {

        }

        // A new adapter is built on every successful load; its items and clicks read from the
        // adapter's own data.
        if (venues != null && venues.size() > 0) {
            baseQuickAdapter = new BaseQuickAdapter<MainVenue, BaseViewHolder>(R.layout.item_recommend_venue, venues) {
                @Override
                protected void convert(BaseViewHolder helper, MainVenue item) {
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Even positions sit in the left column and get 10 dp outside and 5 dp inside.
                    // Odd positions mirror that. Two adjacent cards are therefore 5 + 5 = 10 dp
                    // apart, the same as the outer edges.
                    if (helper.getLayoutPosition() % 2 == 0) {
                        linearLayoutParams.setMargins(DeviceUtil.dp2px(getActivity(), 10), 0, DeviceUtil.dp2px(getActivity(), 5), DeviceUtil.dp2px(getActivity(), 10));
                    } else {
                        linearLayoutParams.setMargins(DeviceUtil.dp2px(getActivity(), 5), 0, DeviceUtil.dp2px(getActivity(), 10), DeviceUtil.dp2px(getActivity(), 10));
                    }
                    CardView cardView = helper.getView(R.id.cardView);
                    // The params are rebuilt for every bind, because a recycled holder may have
                    // last shown the other column.
                    cardView.setLayoutParams(linearLayoutParams);

                    helper.setText(R.id.recommendVenueTitle, item.getName());
                    // The image is read from the bound item.
                    Glide.with(mContext).load(item.getImg()).into((ImageView) helper.getView(R.id.recommendVenueImg));
                }
            };
            // The adapter is set before the click listener. Both happen on the main thread before
            // any tap can arrive.
            recommendVenue.setAdapter(baseQuickAdapter);
            baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Each tap opens the venue screen with that venue's id under "id".
                    Intent intent = new Intent(getActivity(), VenueActivity.class);
                    // The venue is taken from the clicked adapter's own data.
                    intent.putExtra("id", ((MainVenue) adapter.getItem(position)).getId());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener fails fast here. That guarantees the
        // Context casts of mListener elsewhere in this fragment.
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
        // Clearing the host lets the mListener null checks in the click handlers skip navigation
        // after detach.
        mListener = null;
    }

}
