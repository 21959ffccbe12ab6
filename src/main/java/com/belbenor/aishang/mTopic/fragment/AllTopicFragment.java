/*
 * Shows a paged list of topics for the circle whose id is passed in as bid, loading it lazily the
 * first time the fragment is both visible and has its view built. initData fetches page 0 and
 * replaces the adapter's content; updateData, driven by load-more, appends later pages using the
 * shared page counter. Both requests carry the same tag, so each new request first cancels any
 * pending one. Item taps are forwarded to the host activity through OnFragmentInteractionListener,
 * and the like action posts to priceUrl and updates the count locally on success. Page-view start
 * and end events go to StatService on visibility changes and on resume and pause.
 */
package com.belbenor.aishang.mTopic.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mTopic.TopicDetailActivity;
import com.belbenor.aishang.mTopic.adapter.TopicAdapter;
import com.belbenor.aishang.mTopic.bean.Topic;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.utils.RequestFlagUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mTopic模块 精选 圈子的主题
 */
public class AllTopicFragment extends Fragment {

    /**
     * Set after the first initData call so that later visibility changes do not reload the list;
     * addTopic also only inserts once this is true.
     */
    private boolean mHasLoadedOnce;

    /**
     * Circle id read from the arguments in onCreate and sent as the id query parameter; it stays
     * null if no arguments were set.
     */
    private String bid;

    /**
     * The host activity, which is also cast to Context for every Volley, preference and Toast call
     * below; it is null after onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Holds the most recently parsed page rather than the whole list, since each response replaces
     * it before it is handed to the adapter.
     */
    private ArrayList<Topic> topics;

    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;

    /**
     * Both endpoints hang off VolleyUtil.BASE_URL; mainUrl serves the paged topic list and
     * priceUrl takes the like POST.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/index";
    private String priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/pra";


    /**
     * Request tag shared by list loads, like posts and cancellation, so cancelling by this tag
     * drops every request the fragment has in flight.
     */
    private String tag = "AllTopicFragment";

    private TopicAdapter topicAdapter;


    /**
     * Index of the next page updateData will ask for; initData resets it to 0 and raises it to 1
     * only when a full first page (5 or more items) arrives.
     */
    private int page = 0;
    private View root;


    public AllTopicFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param bid Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AllTopicFragment.
     */
    public static AllTopicFragment newInstance(String bid, String param2) {
        // Only bid goes into the arguments bundle, which is where onCreate reads it back from.
        AllTopicFragment fragment = new AllTopicFragment();
        Bundle args = new Bundle();
        args.putString("bid", bid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the bare constructor, leaving bid
        // null and sending "id=null" in the URL.
        if (getArguments() != null) {
            bid = getArguments().getString("bid");
        }
    }

    protected boolean isVisible;

    /**
     * Called by the pager when this page is shown or hidden, and possibly before onCreateView
     * runs; isVisible records the state for onVisible, onResume and onPause.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StatService.onPageStart(getActivity(), "AllTopicFragment");
        } else {
            StatService.onPageEnd(getActivity(), "AllTopicFragment");
        }
        Log.i("AllTopicFragment", "setUserVisibleHint---isVisibleToUser:" + isVisibleToUser);
        // Reads the hint just stored by super, so it matches isVisibleToUser.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
        }
    }

    /**
     * Reports the page start again when the activity resumes while this page is the visible one,
     * pairing with the onPageEnd in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        //仅当fragment 对用户可见，且 fragment可见时发送
        if (isVisible) {
            StatService.onPageStart(getActivity(), "AllTopicFragment");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //仅当fragment 对用户可见，且 fragment可见时发送
        if (isVisible) {
            StatService.onPageEnd(getActivity(), "AllTopicFragment");
        }
    }


    /**
     * Loads data once, only when both the hint and the view are ready. Either order works: if the
     * hint comes first, isPrepared is false and onCreateView's own call performs the load; if the
     * view comes first, the later hint call performs it.
     */
    private void onVisible() {
        if (!mHasLoadedOnce && isVisible && isPrepared) {
            initData();
            mHasLoadedOnce = true;
        }
    }

    /**
     * True once onCreateView has bound the views and built the adapter, so that initData never
     * touches a null recyclerView or topicAdapter.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is kept because initView looks up the empty view from it.
        root = inflater.inflate(R.layout.fragment_selected_topic, container, false);
        ButterKnife.bind(this, root);
        Log.i("AllTopicFragment", "onCreateView---");
        // The list must exist before initView, because the adapter is built around it; the initial
        // capacity of 5 matches the page size the load logic treats as full.
        topics = new ArrayList<>(5);
        // Volley请求 初始化List
        initView();
        initEvent();
        // Marked prepared only after initView and initEvent, and then onVisible is called in case
        // the visibility hint already arrived.
        isPrepared = true;
        onVisible();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails at once, which is what
        // makes the later (Context) mListener casts valid.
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

    private void initData() {
        // Always requests page 0 with state=1; uid falls back to "0" when none is stored.
        String tempUrl = mainUrl
                + "?uid=" + SharedPreferencesUtils.getParam((Context) mListener, "uid", "0")
                + "&page=" + 0
                + "&device=" + DeviceUtil.getDeviceKey(getActivity())
                + "&id=" + bid
                + "&state=1";
        // Drops any pending list or like request under the same tag so a late response cannot
        // overwrite this one.
        VolleySingleton.getInstance((Context) mListener).cancelRequest(this.tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, tempUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only code "1" counts as success; any other code, a missing field
                            // (JSONException) or a network error turns pull-to-refresh back on and
                            // resets the list view.
                            if (response.getString("code").equals("1")) {
                                // Resetting here means, for example, that 7 returned topics leave
                                // page at 1, while 4 topics keep it at 0 and mark the list as
                                // having no more.
                                page = 0;
                                JSONObject objects = response.getJSONObject("data");
                                topics = new Gson().fromJson(objects.getString("topic"), new TypeToken<ArrayList<Topic>>() {
                                }.getType());
                                Log.e("naocan", String.valueOf(topics));
                                if (topics != null && topics.size() > 0) {
                                    topicAdapter.notifyCircleItemDateChange(topics);
                                    // Five or more items count as a full page, so load-more stays
                                    // available; fewer items end paging.
                                    if (topics.size() >= 5) {
                                        recyclerView.reset();
                                        page = page + 1;
                                    } else {
                                        recyclerView.refreshComplete();
                                        recyclerView.setNoMore(true);
                                    }
                                } else {
                                    // Pull-to-refresh is off by default and is enabled only on an
                                    // empty or failed first load, presumably so the user has a way
                                    // to retry.
                                    recyclerView.setPullRefreshEnabled(true);
                                    recyclerView.resetAll();
                                }
                            } else {
                                recyclerView.setPullRefreshEnabled(true);
                                recyclerView.resetAll();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            recyclerView.setPullRefreshEnabled(true);
                            recyclerView.resetAll();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        recyclerView.setPullRefreshEnabled(true);
                        recyclerView.resetAll();
                    }
                });
        // The tag is what cancelRequest in initData, updateData and onDestroyView matches on.
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance((Context) mListener).addToQueue(jsonObjectRequest);

    }

    private void initView() {
        // Volley请求 初始化List
        topicAdapter = new TopicAdapter(topics, (Context) mListener);
        final LinearLayoutManager manager = new LinearLayoutManager((Context) mListener, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(topicAdapter);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Only load-more does anything; the refresh callback is empty, so a pull gesture does not
        // reload the data.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                updateData();
            }
        });

        // 禁用下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        // The empty view doubles as a retry button: it sends the user to log in first if needed,
        // otherwise it runs initData again.
        View emptyView = root.findViewById(R.id.emptyView);
        recyclerView.setEmptyView(emptyView, 0);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.shouldToLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // The login result comes back through startActivityForResult with
                    // REQUEST_PRICE; no onActivityResult here reloads the list afterwards.
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                } else {
                    initData();
                }
            }
        });
    }

    private void updateData() {
        // Same query as initData, but with the current page counter in place of 0.
        String tempUrl = mainUrl
                + "?uid=" + SharedPreferencesUtils.getParam((Context) mListener, "uid", "0")
                + "&page=" + page
                + "&device=" + DeviceUtil.getDeviceKey(getActivity())
                + "&state=1"
                + "&id=" + bid;
        // Cancelling by tag also drops an in-flight initData or like request.
        VolleySingleton.getInstance((Context) mListener).cancelRequest(this.tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, tempUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("code").equals("1")) {
                                JSONObject objects = response.getJSONObject("data");
                                topics = new Gson().fromJson(objects.getString("topic"), new TypeToken<ArrayList<Topic>>() {
                                }.getType());
                                if (topics != null && topics.size() > 0) {
                                    topicAdapter.notifyCircleItemDateAdd(topics);
                                }
                                // If a page brings 3 items, they are appended and load-more is
                                // switched off; with 5 or more, the footer resets so another load
                                // can follow.
                                if (topics != null && topics.size() > 0 && topics.size() >= 5) {
                                    recyclerView.reset();
                                } else {
                                    recyclerView.refreshComplete();
                                    //没有数据了
                                    recyclerView.setNoMore(true);
                                }
                                // Raised after every successful response, even an empty one, so
                                // the next call asks for the following page.
                                page = page + 1;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // On a network failure only the loading footer is cleared; page is unchanged,
                    // so the next load-more retries the same page.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        recyclerView.refreshComplete();
                    }
                });
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance((Context) mListener).addToQueue(jsonObjectRequest);
    }

    private void initEvent() {
        // Profile and topic taps are delegated to the host with the target id; the null checks
        // skip navigation after detach.
        topicAdapter.setOnItemClickListener(new TopicAdapter.OnItemClickListener() {
            @Override
            public void onUserImgClick(String toUid) {
                if (mListener != null)
                    mListener.onStartActivity(UserInfoActivity.class, toUid);
            }

            @Override
            public void onItemClick(int position, String id, int type) {
                if (mListener != null)
                    mListener.onStartActivity(TopicDetailActivity.class, id);
            }


            @Override
            public void onItemRemarkClick(int position, String id) {
                if (mListener != null)
                    mListener.onStartActivity(TopicDetailActivity.class, id);
            }

            @Override
            public void onItemPriceClick(final int position, final Topic circleItem) {
                // Liking requires a login; the string "allTopicFragment" is passed to the host
                // along with LoginActivity.
                if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                    //点赞需先登录
                    mListener.onStartActivity(LoginActivity.class, "allTopicFragment");
                } else {
                    if (!NetUtils.isConnected((Context) mListener)) {
                        Toast.makeText((Context) mListener, "请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        L.e("DeviceKey", "onItemPriceClick---DeviceKey:" + DeviceUtil.getDeviceKey(getActivity()) + ",----id:" + circleItem.getId());
                        Map<String, String> map = new HashMap<>();
                        // The POST carries the stored uid and password, each defaulting to "0"
                        // when absent, plus the device key and the topic id.
                        map.put("uid", (String) SharedPreferencesUtils.getParam((Context) mListener, "uid", "0"));
                        map.put("device", DeviceUtil.getDeviceKey(getActivity()));
                        map.put("id", circleItem.getId());
                        map.put("pass", (String) SharedPreferencesUtils.getParam((Context) mListener, "upassword", "0"));
                        VolleyUtil.requestPost((Context) mListener, priceUrl, tag,
                                new JavaBeanListener<String>() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText((Context) mListener, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        Toast.makeText((Context) mListener, "" + response, Toast.LENGTH_SHORT).show();
                                        // Only this exact server reply counts as success; the
                                        // message is shown as a toast in every case.
                                        if (response.equals("点赞成功")) {
                                            circleItem.setClick(1);
                                            // The like count is kept as a string, so it is parsed,
                                            // incremented and stored back, for example "4" becomes
                                            // "5"; a non-numeric value would throw
                                            // NumberFormatException here.
                                            circleItem.setPra(String.valueOf(Integer.parseInt(circleItem.getPra()) + 1));
                                            topicAdapter.notifyDateChangePosition(position, circleItem);
                                        }
                                    }
                                }, map);
                    }
                }
            }
        });
    }

    /**
     * Public entry point for the host to reload the first page.
     */
    public void updateData2() {
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels this fragment's tagged requests when the view goes away, so their callbacks do
        // not reach the unbound recyclerView.
        VolleyUtil.cancelRequest((Context) mListener, tag);
    }

    public void addTopic(String id, String content, String url) {
        // Ignored until the first load has run, so a topic posted earlier is not shown until
        // initData fetches it from the server.
        if (mHasLoadedOnce) {
            Topic item = new Topic();
            item.setId(id);
            item.setContent(content);
            item.setTitle_img(url);
            item.setPra("0");
            item.setNum("0");
            item.setClick(0);
            item.setRtime("刚刚");
            item.setUid((String) SharedPreferencesUtils.getParam(getActivity(), "uid", "0"));
            item.setName((String) SharedPreferencesUtils.getParam(getActivity(), "uname", "请登录"));
            item.setImg((String) SharedPreferencesUtils.getParam(getActivity(), "uimg", "0"));
            // Builds a local placeholder from stored user fields, with a count of 0 and unliked
            // state, and inserts it without a server round trip.
            topicAdapter.add(item);
        }
    }
}
