/*
 * Runs a community feed screen: a header with a banner, three fixed shortcut tiles and a
 * horizontal hot-user strip, above a list built from two server sections, "comm" and "new".
 * onAttach keeps the host activity as mListener, which serves as Context, as Activity for
 * receivers and as the navigator for every click. onCreateView builds the list and adapter, wires
 * the item callbacks and then starts the first page load. The first successful load also adds the
 * header, refreshes re-parse every section, load-more appends only "new" items by page, and
 * like/follow POSTs update one item in place. A connectivity receiver, live between onResume and
 * onPause, reloads when the last request failed.
 */
package com.belbenor.aishang.old.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDynamic.CircleDetailActivity;
import com.belbenor.aishang.mDynamic.FocusDynamicActivity;
import com.belbenor.aishang.mDynamic.HotPeopleListActivity;
import com.belbenor.aishang.mDynamic.ItemVideoPlayerActivity;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mGroup.GroupListActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMall.ShoppingMallActivity;
import com.belbenor.aishang.mTopic.TopicActivity;
import com.belbenor.aishang.old.adapter.CircleContainerAdapter2;
import com.belbenor.aishang.old.adapter.CircleTypeAdapter;
import com.belbenor.aishang.old.bean.CircleBanner;
import com.belbenor.aishang.old.bean.CircleHot;
import com.belbenor.aishang.old.bean.CircleItem;
import com.belbenor.aishang.old.bean.CircleType;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.ui.CircleTypeDecoration;
import com.belbenor.aishang.old.ui.CommonHorizontalLVAdapter;
import com.belbenor.aishang.old.ui.CommonHorizontalListView;
import com.belbenor.aishang.old.ui.TopItemDecoration;
import com.belbenor.aishang.old.utils.GlideImageLoader;
import com.belbenor.aishang.old.utils.MiscUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationFragment2 extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; it is cast to Context or Activity
     * throughout, so those calls depend on the fragment being attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * banner的顶部视图显示
     */
    private RecyclerView recyclerViewType;//recyclerView分类展示
    /**
     * Starts with an empty list in addHeadVIew and is filled by updateHotPeople once the "hot"
     * section is parsed.
     */
    private CommonHorizontalLVAdapter commonHorizontalLVAdapter;//热门达人展示的适配器
    /**
     * Lives inside the header, so it stays null until the first successful non-refresh load.
     */
    private CommonHorizontalListView commonHorizontalList;

    /**
     * Bound by ButterKnife in onCreateView; all loading, paging and empty-state handling goes
     * through this view.
     */
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    /**
     * Created in initView with the initial empty lists, then fed the parsed lists through its
     * notify methods.
     */
    private CircleContainerAdapter2 adapter;//circle适配器
    private LinearLayoutManager linearLayoutManager;
    private View root;
    /**
     * Feed endpoint; uid, page and device are appended as a query string in initData and
     * updateData.
     */
    private String circleUrl = VolleyUtil.BASE_URL + "/index.php/Home/Global/index";
    private String priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Global/pra";  //点赞的路由
    private String attentionAddUrl = VolleyUtil.BASE_URL + "/index.php/Home/Global/addFollow"; //添加关注的路由
    private String attentionCancleUrl = VolleyUtil.BASE_URL + "/index.php/Home/Global/delFollow"; //取消关注的路由

    /**
     * The list fields below start empty in onCreateView and are replaced, not merged, by each
     * parsed response.
     */
    private ArrayList<CircleHot> circleHots;//热门达人数据
    private ArrayList<CircleBanner> circleBanners;//banner数据
    private ArrayList<CircleItem> circleItems;//item数据
    private ArrayList<CircleItem> circleItemsNewly;//最新的item数据
    private ArrayList<CircleType> circleTypes;
    /**
     * Used as the Volley tag, so cancelRequest(tag) drops every pending request queued under it.
     */
    private String tag = "CommunicationFragment2";
    /**
     * Receives the count of "comm" items in handleResponse so it can style the top rows.
     */
    private TopItemDecoration topItemDecoration;//是否显示第一条颜色交替

    /**
     * Stays null until addHeadVIew runs; loadDateFromReceiver uses that to pick a first load or a
     * refresh.
     */
    private View header;//header的view，其中包含banner
    private Banner banner;
    /**
     * Page index for load-more; initData resets it to 0 and updateData raises it by one per
     * request.
     */
    private int page = 0;
    private int slop;//把touchSlop作为onScroll的阈值处理。即当用户的滑动距离大于这个值的时候，才当做是滑动。
    /**
     * Cleared by the first initData, so updateByNotification only refreshes once a load has been
     * started.
     */
    private boolean isFirstIn = true;//是否是初次载入
    /**
     * True after any response and false after a network error; the connectivity receiver reloads
     * only while it is false.
     */
    private boolean isPreConnected = false;

    public CommunicationFragment2() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; the fragment needs nothing beyond its host activity.
     */
    public static CommunicationFragment2 newInstance() {
        CommunicationFragment2 fragment = new CommunicationFragment2();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mListener is already set here, since onAttach runs before onCreateView.
        root = inflater.inflate(R.layout.fragment_communication2, container, false);
        ButterKnife.bind(this, root);

        // The lists must exist before initView, because the adapter is constructed with them.
        circleHots = new ArrayList<>(3);
        circleBanners = new ArrayList<>(3);
        circleItems = new ArrayList<>(3);
        circleItemsNewly = new ArrayList<>(5);

        // Order matters: initView creates the adapter that initEvent attaches listeners to, and
        // initData needs the list view ready to show results.
        initView();
        initEvent();
        initData(false);

        return root;
    }

    private void initEvent() {
        // Item callbacks translate list taps into navigation through mListener, or into like and
        // follow requests.
        adapter.setOnItemClickListener(new CircleContainerAdapter2.OnItemClickListener() {
            @Override
            public void onUserImgClick(String id) {
                if (null != mListener) {
                    mListener.onStartActivity(UserInfoActivity.class, id);
                }
            }

            @Override
            public void onItemClick(int position, String id, int follow) {
                if (null != mListener) {
                    // Position and follow state are passed as strings, e.g. position 3 with follow
                    // 1 becomes "3" and "1".
                    mListener.onStartActivity(CircleDetailActivity.class, id, position + "", follow + "");
                }
            }

            @Override
            public void onItemRemarkClick(int position, String id, int follow) {
                if (null != mListener) {
                    mListener.onStartActivity(CircleDetailActivity.class, id, position + "", follow + "");
                }
            }

            @Override
            public void onItemPriceClick(final int position, final CircleItem circleItem) {
                // Users who are not logged in are sent to LoginActivity and no request is made.
                if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                    mListener.onStartActivity(LoginActivity.class);
                } else {
                    L.e("DeviceKey", "onItemPriceClick---DeviceKey:" + DeviceUtil.getDeviceKey(getActivity()) + ",----id:" + circleItem.getId());
                    Map<String, String> map = new HashMap<>();
                    // Stored uid and password default to "0" when missing; they go with the device
                    // key and the item id in the POST body.
                    map.put("uid", (String) SharedPreferencesUtils.getParam((Context) mListener, "uid", "0"));
                    map.put("device", DeviceUtil.getDeviceKey(getActivity()));
                    map.put("id", circleItem.getId());
                    map.put("pass", (String) SharedPreferencesUtils.getParam((Context) mListener, "upassword", "0"));
                    VolleyUtil.requestPost((Context) mListener, priceUrl, tag, new JavaBeanListener<String>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText((Context) mListener, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            Toast.makeText((Context) mListener, "" + response, Toast.LENGTH_SHORT).show();
                            // The reply text is always toasted, but item state changes only on an
                            // exact match with the success text.
                            if (response.equals("点赞成功")) {
                                circleItem.setState(1);
                                String origionalPra = circleItem.getPra();
                                // The count is raised only when it parses as a number, e.g. "12"
                                // becomes "13"; other text is left as is.
                                if (MiscUtil.isNumeric(origionalPra)) {
                                    circleItem.setPra("" + (Integer.parseInt(circleItem.getPra()) + 1));
                                }
                                // Pushes the changed item back into the adapter at the clicked
                                // position.
                                adapter.notifyDateChangePosition(position, circleItem);
                            }
                        }
                    }, map);

                }
            }

            @Override
            public void onItemAttentionClick(int position, CircleItem circleItem) {
                if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                    mListener.onStartActivity(LoginActivity.class);
                } else {
                    L.e("DeviceKey", "onItemAttentionClick---DeviceKey:" + DeviceUtil.getDeviceKey(getActivity()));
                    // Follow value 0 sends a follow and 1 sends an unfollow; any other value does
                    // nothing.
                    if (circleItem.getFollow() == 0) {
                        follows(position, circleItem);
                    } else if (circleItem.getFollow() == 1) {
                        cancleFollows(position, circleItem);
                    }
                }
            }

            // Video playback is started straight from the fragment, not through mListener.
            @Override
            public void onItemVideoPlay(String videoPath) {
                Intent intent = new Intent(getActivity(), ItemVideoPlayerActivity.class);
                intent.putExtra("videoUrl", videoPath);
                startActivity(intent);
            }
        });
        // Screen-scaled touch slop, read once the activity exists.
        slop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();

    }

    /**
     * Mirror of follows: same body with the author's uid as "fid", sent to the unfollow route, and
     * on the exact success text sets follow to 0.
     */
    private void cancleFollows(final int position, final CircleItem circleItem) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam((Context) mListener, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(getActivity()));
        map.put("fid", circleItem.getUid());
        map.put("pass", (String) SharedPreferencesUtils.getParam((Context) mListener, "upassword", "0"));
        VolleyUtil.requestPost((Context) mListener, attentionCancleUrl, tag, new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText((Context) mListener, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Toast.makeText((Context) mListener, "" + response, Toast.LENGTH_SHORT).show();
                if (response.equals("取消成功")) {
                    circleItem.setFollow(0);
                    adapter.notifyDateChangePosition(position, circleItem);
                }
            }
        }, map);
    }


    /**
     * Sends the follow POST for the item's author, keyed by "fid"; on the exact success text marks
     * the item followed and refreshes that row.
     */
    private void follows(final int position, final CircleItem circleItem) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam((Context) mListener, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(getActivity()));
        map.put("fid", circleItem.getUid());
        map.put("pass", (String) SharedPreferencesUtils.getParam((Context) mListener, "upassword", "0"));
        VolleyUtil.requestPost((Context) mListener, attentionAddUrl, tag, new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText((Context) mListener, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Toast.makeText((Context) mListener, "" + response, Toast.LENGTH_SHORT).show();
                if (response.equals("关注成功")) {
                    circleItem.setFollow(1);
                    adapter.notifyDateChangePosition(position, circleItem);
                }
            }
        }, map);
    }

    /**
     * Loads page 0 of the feed; isRefresh false means the header still has to be added, true means
     * it already exists and only data is replaced.
     */
    private void initData(final boolean isRefresh) {

        // Any previous load-more progress is discarded, so the next load-more asks for page 1.
        page = 0;
        isFirstIn = false;
        String url = circleUrl + "?uid=" + SharedPreferencesUtils.getParam((Context) mListener, "uid", "0")
                + "&page=" + page + "&device=" + DeviceUtil.getDeviceKey(getActivity());
        // Drops any pending request under this tag so an older page reply cannot land after this
        // one.
        VolleySingleton.getInstance((Context) mListener).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply can arrive after onDetach, when mListener is null and the header
                        // would have nothing to inflate into.
                        if (mListener == null) {
                            return;
                        }
                        isPreConnected = true;
                        // Set on both success and error, before the data is parsed.
                        recyclerView.setEmptyStatus(1);//成功配接

                        // Only the first successful load adds the header; a refresh reuses it.
                        if (!isRefresh) {//由于是首次加载，需要加入header
                            addHeadVIew();
                        }

                        try {
                            // Code "1" is the normal case; any code other than "1" and "101010"
                            // leaves the list unchanged.
                            if (response.getString("code").equals("1")) {//登录正常
                                handleResponse(response);
                            } else if (response.getString("code").equals("101010")) {
                                Toast.makeText((Context) mListener, "异地登陆！", Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.setParam((Context) mListener, "uid", "0");
                                SharedPreferencesUtils.setParam((Context) mListener, "uname", "请登录");
                                SharedPreferencesUtils.setParam((Context) mListener, "uimg", "");
                                ((Context) mListener).sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));

                                handleResponse(response);
                            }

                        } catch (JSONException e) {
                            // A reply without a "code" field resets the list's loading state.
                            e.printStackTrace();
                            recyclerView.resetAll();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Marks the failure so the next connectivity broadcast with a live network
                // triggers a reload.
                isPreConnected = false;
                recyclerView.setEmptyStatus(1);
                recyclerView.resetAll();
            }
        });
        // Tagging lets initData, updateData and onDetach cancel this request.
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance((Context) mListener).addToQueue(jsonObjectRequest);

    }

    /**
     * Parses all four sections of "data" into the fields and refreshes header and list; a missing
     * section throws JSONException and stops the parse there.
     */
    private void handleResponse(JSONObject response) {
        // Clears Glide's memory cache before the new images are bound.
        Glide.get((Context) mListener).clearMemory();

        try {
            // Each section is an object whose "data" string holds a JSON array, which Gson turns
            // into a list.
            JSONObject data = response.getJSONObject("data");
            //解析出数据
            circleBanners = new Gson().fromJson(data.getJSONObject("banner").getString("data"), new TypeToken<ArrayList<CircleBanner>>() {
            }.getType());
            circleHots = new Gson().fromJson(data.getJSONObject("hot").getString("data"), new TypeToken<ArrayList<CircleHot>>() {
            }.getType());
            circleItems = new Gson().fromJson(data.getJSONObject("comm").getString("data"), new TypeToken<ArrayList<CircleItem>>() {
            }.getType());
            circleItemsNewly = new Gson().fromJson(data.getJSONObject("new").getString("data"), new TypeToken<ArrayList<CircleItem>>() {
            }.getType());
            // An empty or missing "comm" section reports size 0 to the decoration.
            if (circleItems != null && circleItems.size() > 0) {
                topItemDecoration.setItemSize(circleItems.size());
            } else {
                topItemDecoration.setItemSize(0);
            }
            //更新数据
            if (circleBanners != null && circleBanners.size() > 0) {
                // Skipped when the banner section is empty, so the banner keeps its previous
                // images.
                updateBanner();//更新banner
            }
            if (circleHots != null && circleHots.size() > 0) {
                updateHotPeople();//更新热门达人
            }
            // Picks the adapter call by which sections have items; when both are empty none of the
            // branches runs and the list keeps its old content.
            if (circleItems != null && circleItems.size() > 0 && (circleItemsNewly == null || circleItemsNewly.size() == 0)) {//只有通用
                adapter.notifyCircleItemDateChange(circleItems);
            } else if (circleItems != null && circleItems.size() > 0 && (circleItemsNewly != null && circleItemsNewly.size() > 0)) {//两者都有的情况
                adapter.notifyCircleItemDateChange(circleItems, circleItemsNewly);
            } else if ((circleItemsNewly != null && circleItemsNewly.size() > 0) && (circleItems == null || circleItems.size() == 0)) { //只有最新
                adapter.notifyCircleNewlyItemDateChange(circleItemsNewly);
            }

            //判断是否是不足5个，不足则不用再增加
            if (circleItemsNewly != null && circleItemsNewly.size() > 0 && circleItemsNewly.size() >= 5) {
                // Five or more "new" items keep load-more open; e.g. 4 items end the list with
                // setNoMore(true), while 5 call reset instead.
                recyclerView.reset();
            } else {
                recyclerView.refreshComplete();
                recyclerView.setNoMore(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the main list once per view; pull-to-refresh maps to initData(true) and load-more to
     * updateData.
     */
    private void initView() {
        adapter = new CircleContainerAdapter2(circleItems, circleItemsNewly, (Context) mListener);
        linearLayoutManager = new LinearLayoutManager((Context) mListener, LinearLayoutManager.VERTICAL, false);
        topItemDecoration = new TopItemDecoration(getActivity(), 0);
        // The decoration is added before data arrives and gets its item count later in
        // handleResponse.
        recyclerView.addItemDecoration(topItemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                //refresh data here
                initData(true);
            }

            @Override
            public void onLoadMore() {
                updateData();
            }
        });

        // Tapping the empty view retries with a first load, the same as onCreateView.
        View emptyView = root.findViewById(R.id.emptyView);
        recyclerView.setEmptyView(emptyView, 0);
        emptyView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                initData(false);
            }
        });
    }

    //这里注意顺序，会按照顺序加上
    private void addHeadVIew() {
        //banner
        header = LayoutInflater.from((Context) mListener).inflate(R.layout.item_circle_top, null);
        // The header is inflated without a parent, so it gets full-width, wrap-content
        // RecyclerView params explicitly.
        RecyclerView.LayoutParams params = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(params);
        // Added to the list before its children are looked up and configured.
        recyclerView.addHeaderView(header);
        banner = (Banner) header.findViewById(R.id.banner);
        recyclerViewType = (RecyclerView) header.findViewById(R.id.recyclerViewType);
        commonHorizontalList = (CommonHorizontalListView) header.findViewById(R.id.commonHorizontalList);
        // A tap on the strip as a whole opens the full hot-user list.
        commonHorizontalList.setOnItemClickListener(new CommonHorizontalListView.OnItemClickListener() {
            @Override
            public void onClick() {
                onHotMoreClick(0);
            }
        });
        // Starts empty; handleResponse fills it through updateHotPeople.
        commonHorizontalLVAdapter = new CommonHorizontalLVAdapter(getActivity(), new ArrayList<CircleHot>());
        commonHorizontalLVAdapter.setOnItemClickListener(new CommonHorizontalLVAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, CircleHot item) {
                if (null != mListener) {
                    mListener.onStartActivity(UserInfoActivity.class, item.getId());
                }
            }
        });

        commonHorizontalList.setAdapter(commonHorizontalLVAdapter);

        // Three fixed tiles with ids "1" to "3"; their list order is the position that onTypeClick
        // maps to screens.
        circleTypes = new ArrayList<>(3);
        CircleType circleType1 = new CircleType();
        circleType1.setName("关注");
        circleType1.setId("1");
        circleType1.setResId(R.drawable.ic_type_follow);

        CircleType circleType2 = new CircleType();
        circleType2.setName("商城");
        circleType2.setId("2");
        circleType2.setResId(R.drawable.ic_type_shopping_mall);

        CircleType circleType3 = new CircleType();
        circleType3.setName("小组");
        circleType3.setId("3");
        circleType3.setResId(R.drawable.ic_type_group);

        circleTypes.add(circleType1);
        circleTypes.add(circleType2);
        circleTypes.add(circleType3);

        // Three columns, so the three tiles fill one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager((Context) mListener, 3);
        CircleTypeAdapter circleTypeAdapter = new CircleTypeAdapter(circleTypes, (Context) mListener);
        recyclerViewType.setAdapter(circleTypeAdapter);
        /** circle自定义的分割线类*/
        recyclerViewType.addItemDecoration(new CircleTypeDecoration((Context) mListener));
        recyclerViewType.setLayoutManager(gridLayoutManager);

//banner

        banner.setBannerStyle(5);
        banner.setIndicatorGravity(7);
        // Images are loaded at screen width by 217dp, the banner's display size.
        banner.setImageLoader(new GlideImageLoader(DeviceUtil.getWidth(getActivity()), DeviceUtil.dp2px(getActivity(), 217f)));
        banner.setBannerAnimation(Transformer.Default);

        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The image is taken from the banner's own view list at the raw click position.
                ImageView imageView = (ImageView) banner.getImageViews().get(position);
                // The click position runs one ahead of circleBanners, e.g. position 1 is banner 0;
                // position 0 has no data entry and is ignored.
                int correctPosition = position - 1;

                if (correctPosition >= 0) {
                    imageView.setDrawingCacheEnabled(true);

                    Bitmap bitmap = imageView.getDrawingCache();
                    // A copy of the drawing cache is stored, so the saved bitmap does not depend
                    // on the view's cache after it is disabled.
                    Bitmap newBItmap = Bitmap.createBitmap(bitmap);
                    // Stored under the banner's picture URL before the topic screen opens.
                    BigImgMap.addImg(circleBanners.get(correctPosition).getPic(), newBItmap);
                    imageView.setDrawingCacheEnabled(false);
                    onBannerItemClick(correctPosition, circleBanners.get(correctPosition));
                }
            }
        });

        // Tile taps go through onTypeClick, which uses only the position.
        circleTypeAdapter.setOnItemClickListener(new CircleTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String id, String titlr) {
                onTypeClick(position);
            }
        });

    }

    /**
     * banner每一个的点击事件
     *
     * @param banner
     */
    public void onBannerItemClick(int position, CircleBanner banner) {
        // Opens the topic screen with the banner's id, picture and name.
        if (null != mListener) {
            mListener.onStartActivity(TopicActivity.class, banner.getId(), banner.getPic(), banner.getName());
        }
    }

    /**
     * 热门达人更多的点击事件
     *
     * @param position
     */
    public void onHotMoreClick(int position) {
        // Ignores the position and always opens the hot list with "0".
        if (null != mListener) {
            mListener.onStartActivity(HotPeopleListActivity.class, "0");
        }
    }

    /**
     * type的点击事件封装
     *
     * @param position
     */
    public void onTypeClick(int position) {
        // Positions 0, 1 and 2 match the tile order built in addHeadVIew; any other position does
        // nothing.
        if (position == 0) {
            if (null != mListener) {
                mListener.onStartActivity(FocusDynamicActivity.class, "");
            }
        } else if (position == 1) {
            if (null != mListener) {
                mListener.onStartActivity(ShoppingMallActivity.class, "");
            }
        } else if (position == 2) {
            if (null != mListener) {
                mListener.onStartActivity(GroupListActivity.class, "");
            }
        }

    }

    /**
     * 更新banner
     */
    private void updateBanner() {
        // Collects pictures and names in the same order, so title i belongs to image i.
        if (circleBanners != null && circleBanners.size() > 0) {
            ArrayList<String> img = new ArrayList<>();
            ArrayList<String> title = new ArrayList<>();
            for (int i = 0; i < circleBanners.size(); i++) { //banner 显示
                img.add(circleBanners.get(i).getPic());
                title.add(circleBanners.get(i).getName());
            }
            // start() must come after images and titles are set so the banner shows the new set.
            banner.setImages(img);
            banner.setBannerTitles(title);
            banner.start();
        }
    }

    /**
     * Replaces the strip's items with the latest parsed hot users.
     */
    private void updateHotPeople() {
        commonHorizontalLVAdapter.refresh(circleHots);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, because the fragment also uses it as Context and
        // Activity; otherwise attaching fails at once.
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
        // Cancelling comes before clearing mListener, because the cancel call uses it as its
        // Context.
        VolleySingleton.getInstance((Context) mListener).cancelRequest(tag);
        mListener = null;
    }

    /**
     * Loads the next page of "new" items and appends them; any other pending request under the tag
     * is cancelled first.
     */
    private void updateData() {
        // Raised before the request is sent, e.g. from 0 to 1 after the first load.
        page++;
        String url = circleUrl + "?uid=" + (String) SharedPreferencesUtils.getParam((Context) mListener, "uid", "0")
                + "&page=" + page + "&device=" + DeviceUtil.getDeviceKey(getActivity());
        VolleySingleton.getInstance((Context) mListener).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Unlike initData, this reply does not check mListener before going on.
                        isPreConnected = true;

                        try {
                            if (response.getString("code").equals("1")) {//登录正常
                                handleUpdateResponse(response);
                            } else if (response.getString("code").equals("101010")) {
                                Toast.makeText((Context) mListener, "异地登陆！", Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.setParam((Context) mListener, "uid", "0");
                                SharedPreferencesUtils.setParam((Context) mListener, "uname", "请登录");
                                SharedPreferencesUtils.setParam((Context) mListener, "uimg", "");
                                ((Context) mListener).sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                                // The same stored-login reset as initData, followed by appending
                                // the page.
                                handleUpdateResponse(response);
                            }
                        } catch (JSONException e) {
                            // A parse failure still ends the list's loading state.
                            recyclerView.refreshComplete();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls the page back so the next load-more asks for the same page, e.g. a failed
                // page 2 returns page to 1 and the retry asks for 2 again.
                page--;
                isPreConnected = false;
                recyclerView.loadMoreComplete();
            }
        });
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance((Context) mListener).addToQueue(jsonObjectRequest);
    }


    /**
     * Parses only the "new" section and appends it; banner, hot users and "comm" are left as they
     * are.
     */
    private void handleUpdateResponse(JSONObject response) {
        Glide.get((Context) mListener).clearMemory();
        // Clears Glide's bitmap pool as well as its memory cache before the new page is bound.
        Glide.get((Context) mListener).getBitmapPool().clearMemory();
        try {
            // circleItemsNewly then holds only this page's items, not the whole list.
            JSONObject data = response.getJSONObject("data");
            //先解析出来
            circleItemsNewly = new Gson().fromJson(data.getJSONObject("new").getString("data"), new TypeToken<ArrayList<CircleItem>>() {
            }.getType());
            // An empty page appends nothing and ends paging below.
            if (circleItemsNewly != null && circleItemsNewly.size() > 0) {
                L.e("CircleContainerAdapter", "circleItems--:");
                adapter.notifyCircleNewlyItemDateAdd(circleItemsNewly);
            }

            // The same five-item rule as handleResponse: fewer than 5 new items means no more
            // pages.
            if (circleItemsNewly != null && circleItemsNewly.size() > 0 && circleItemsNewly.size() >= 5) {
                recyclerView.reset();
            } else {
                recyclerView.refreshComplete();
                recyclerView.setNoMore(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets outside code ask for a refresh; before any load has been started it does nothing.
     */
    public void updateByNotification() {
        if (!isFirstIn) {
            initData(true);
        }
    }

    /**
     * A new instance is made in every onResume and is removed in onPause.
     */
    private CommunicateConnectReceiver receiver;

    @Override
    public void onResume() {
        super.onResume();
        // Listens for connectivity changes only while the fragment is resumed.
        IntentFilter intentFilter= new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        receiver = new CommunicateConnectReceiver();
        ((Activity)mListener).registerReceiver(receiver,intentFilter);

        // The page start is recorded only when the fragment is visible, matching
        // setUserVisibleHint.
        if(isVisibleToUser) {
            StatService.onPageStart(getActivity(), "CommunicationFragment 全球通 页面");
        }
        L.e("CommunicationFragment", "onResume "+ isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((Activity)mListener).unregisterReceiver(receiver);

        // Records the page end only when visible, so start and end calls stay balanced.
        if(isVisibleToUser) {
            StatService.onPageEnd(getActivity(), "CommunicationFragment 全球通 页面");
        }
        L.e("CommunicationFragment", "onPause "+ isVisibleToUser);
    }

    /**
     * Reloads after connectivity returns; with no header yet the first load never succeeded, so
     * the header still has to be added.
     */
    private void loadDateFromReceiver(){
        if (header == null) {//header还没加上时，按首次加载处理
            initData(false);
        } else {
            initData(true);
        }

    }


    /**
     * Written by setUserVisibleHint and read in onResume and onPause to decide on page start and
     * end tracking.
     */
    private boolean isVisibleToUser;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Stored before tracking, so later onResume and onPause calls see the current visibility.
        this.isVisibleToUser = isVisibleToUser;
        if(isVisibleToUser){  //显示了
            StatService.onPageStart(getActivity(), "CommunicationFragment 全球通 页面");
        }else{  //隐藏了
            StatService.onPageEnd(getActivity(), "CommunicationFragment 全球通 页面");
        }
        L.e("CommunicationFragment", "isVisibleToUser:"+ isVisibleToUser);
    }

    /**
     * Inner receiver, so it can call loadDateFromReceiver and read isPreConnected directly.
     */
    class CommunicateConnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            L.e("isConnected", "" + NetUtils.isConnected(context));
            // Acts only when a network is connected and the last request failed; a connected state
            // after a successful load is ignored.
            if (NetUtils.isConnected(context)) {
                if (!isPreConnected) {
                    loadDateFromReceiver();
                }
            }
        }
    }
}
