/*
 * Shows a paged list of topics for the category id passed in as "bid", fetched as JSON over Volley
 * and parsed with Gson into Topic beans. onCreateView binds the views, builds the adapter in
 * initView, wires item clicks in initEvent, then loads page 0 through initData; the list's
 * load-more callback then drives updateData for each later page. Both loads share the page
 * counter, the topics field and one request tag, so starting a load cancels any request still
 * pending under that tag. The host activity must implement OnFragmentInteractionListener, and it
 * also serves as the Context for every request, preference read and toast.
 */
package com.belbenor.aishang.mTopic.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
 * 话题界面
 */
public class SelectedTopicFragment extends Fragment {
    /**
     * Filled by ButterKnife.bind in onCreateView, so it is null before the view is created.
     */
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;

    /**
     * Receives a GET with uid, page, device and id query parameters; priceUrl instead receives the
     * POST form built in onItemPriceClick.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/index";
    private String priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/pra";

    /**
     * Read from the arguments in onCreate and sent as the id parameter; stays null when no
     * arguments were set.
     */
    private String bid;
    private TopicAdapter topicAdapter;
    /**
     * Replaced by each response rather than appended to, so it holds only the last page received;
     * the adapter gets rows through its notify methods.
     */
    private ArrayList<Topic> topics;
    private OnFragmentInteractionListener mListener;
    private View root;
    /**
     * Used as the Volley request tag, so the cancel calls in initData, updateData and
     * onDestroyView drop only this fragment's requests.
     */
    private String tag = "SelectedTopicFragment";
    /**
     * Zero-based: initData resets it to 0, and updateData raises it before building the URL and
     * lowers it again on a network error so the next load-more retries the same page.
     */
    private int page = 0;
    /**
     * Mirrors setUserVisibleHint, so that onResume and onPause report page start and end only
     * while the page is shown.
     */
    private boolean isVisibleToUser;

    /**
     * param2 is ignored; only bid is put into the arguments.
     */
    public static SelectedTopicFragment newInstance(String bid, String param2) {
        SelectedTopicFragment fragment = new SelectedTopicFragment();
        Bundle args = new Bundle();
        args.putString("bid", bid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bid = getArguments().getString("bid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_selected_topic, container, false);

        // Must run before initView, which uses recyclerView.
        ButterKnife.bind(this, root);


        // Starts with an empty list so the adapter has a list before the first response arrives.
        topics = new ArrayList<>(3);

        // Order matters: initView creates topicAdapter, which initEvent dereferences, and initData
        // runs last so its callbacks find the adapter ready.
        initView();

        initEvent();

        initData();

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every (Context) mListener cast in this class relies on this check, because the host is
        // used as the Context throughout.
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
        // The click handlers in initEvent check for null before using the listener.
        mListener = null;
    }

    /**
     * Loads page 0. Code "1" renders the topics; code "101010" shows a toast, resets the stored
     * uid to "0", the name and the image, broadcasts so the main view updates, and then still
     * renders the data. Any other code, a JSON error or a network error re-enables pull refresh
     * and resets the list.
     */
    private void initData() {
        page = 0;
        // uid falls back to "0" when none is stored, the same value written on forced logout
        // below.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam((Context) mListener, "uid", "0") + "&page=" + page + "&device=" + DeviceUtil.getDeviceKey(getActivity()) + "&id=" + bid;
        // Cancelling first means a slow load-more response cannot land after this fresh first
        // page.
        VolleySingleton.getInstance((Context) mListener).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("code").equals("1")) {
                                        handleResponse(response);
                                    } else if (response.getString("code").equals("101010")) {
                                        Toast.makeText((Context) mListener, "异地登陆！", Toast.LENGTH_SHORT).show();
                                        SharedPreferencesUtils.setParam((Context) mListener, "uid", "0");
                                        SharedPreferencesUtils.setParam((Context) mListener, "uname", "请登录");
                                        SharedPreferencesUtils.setParam((Context) mListener, "uimg", "");
                                        ((Context) mListener).sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));

                                        handleResponse(response);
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
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        recyclerView.setPullRefreshEnabled(true);
                        recyclerView.resetAll();
                    }
                });

        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance((Context) mListener).addToQueue(jsonObjectRequest);

    }

    /**
     * Replaces the adapter's contents with data.topic and decides whether paging continues. For
     * example, a page of 5 or more items calls reset() so load-more stays available, while 3 items
     * call refreshComplete and setNoMore(true), because a short page is treated as the last one.
     * Null or empty lists turn pull refresh back on and call resetAll.
     */
    private void handleResponse(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject("data");

            topics = (ArrayList<Topic>) (new Gson()).fromJson(data.getString("topic"), new TypeToken<ArrayList<Topic>>() {
            }.getType());

            if (topics != null && topics.size() > 0) {
                // Pull refresh is turned off once rows are shown; it is turned back on only on the
                // empty or failure paths.
                recyclerView.setPullRefreshEnabled(false);
                topicAdapter.notifyCircleItemDateChange(topics);
                if (topics.size() >= 5) {
                    recyclerView.reset();
                } else {
                    recyclerView.refreshComplete();
                    recyclerView.setNoMore(true);
                }
            } else {
                recyclerView.setPullRefreshEnabled(true);
                recyclerView.resetAll();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // The adapter starts with the initial empty list; later data reaches it only through the
        // notify methods.
        topicAdapter = new TopicAdapter(topics, (Context) mListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager((Context) mListener, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(topicAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                updateData();
            }
        });

        View emptyView = root.findViewById(R.id.emptyView);
        // Tapping the empty view either opens LoginActivity for a result with REQUEST_PRICE, when
        // login is needed, or retries the first page.
        recyclerView.setEmptyView(emptyView, 0);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.shouldToLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                } else {
                    initData();
                }
            }
        });


    }

    /**
     * Appends the next page. For example, after page 0 returned 5 items, page becomes 1; if 5 or
     * more more arrive they are added and reset() keeps load-more open, while 2 items are added
     * and setNoMore(true) ends paging. A non-"1" code only stops the spinner and leaves page
     * advanced.
     */
    private void updateData() {
        page++;
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam((Context) mListener, "uid", "0") + "&page=" + page + "&device=" + DeviceUtil.getDeviceKey(getActivity()) + "&id=" + bid;
        VolleySingleton.getInstance((Context) mListener).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("code").equals("1")) {
                                        JSONObject data = response.getJSONObject("data");
                                        topics = (ArrayList<Topic>) (new Gson()).fromJson(data.getString("topic"), new TypeToken<ArrayList<Topic>>() {
                                        }.getType());

                                        if (topics != null && topics.size() > 0) {
                                            topicAdapter.notifyCircleItemDateAdd(topics);
                                        }
                                        // The size checks reduce to "at least 5": a null or short
                                        // page ends paging the same way as an empty one.
                                        if (topics != null && topics.size() > 0 && topics.size() >= 5) {
                                            recyclerView.reset();
                                        } else {
                                            recyclerView.refreshComplete();
                                            recyclerView.setNoMore(true);
                                        }
                                    } else {
                                        recyclerView.refreshComplete();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Undoes the increment so a retried load-more asks for the same page.
                        page--;
                        recyclerView.refreshComplete();
                    }
                });

        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance((Context) mListener).addToQueue(jsonObjectRequest);
    }

    private void initEvent() {
        // Avatar taps open UserInfoActivity with the user id, while row and remark taps both open
        // TopicDetailActivity with the topic id, all through the host listener.
        topicAdapter.setOnItemClickListener(new TopicAdapter.OnItemClickListener() {
            @Override
            public void onUserImgClick(String id) {
                if (mListener != null) {
                    mListener.onStartActivity(UserInfoActivity.class, id);
                }
            }

            @Override
            public void onItemClick(int position, String id, int follow) {
                if (mListener != null) {
                    mListener.onStartActivity(TopicDetailActivity.class, id);
                }
            }

            @Override
            public void onItemRemarkClick(int position, String id) {
                if (mListener != null) {
                    mListener.onStartActivity(TopicDetailActivity.class, id);
                }
            }

            @Override
            public void onItemPriceClick(int position, final Topic circleItem) {
                if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                    // The string passed to the login screen is what the host receives as the extra
                    // for this start.
                    mListener.onStartActivity(LoginActivity.class, "selectedTopicFragment");
                } else if (!NetUtils.isConnected((Context) mListener)) {
                    Toast.makeText((Context) mListener, "请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    L.e("DeviceKey", "onItemPriceClick---DeviceKey:" + DeviceUtil.getDeviceKey(getActivity()) + ",----id:" + circleItem.getId());
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", (String) SharedPreferencesUtils.getParam((Context) mListener, "uid", "0"));
                    map.put("device", DeviceUtil.getDeviceKey(getActivity()));
                    map.put("id", circleItem.getId());
                    map.put("pass", (String) SharedPreferencesUtils.getParam((Context) mListener, "upassword", "0"));

                    VolleyUtil.requestPost((Context) mListener, priceUrl, tag, new JavaBeanListener<String>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText((Context) mListener, error.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            Toast.makeText((Context) mListener, response + "", Toast.LENGTH_SHORT).show();
                            if (response.equals("点赞成功")) {
                                circleItem.setClick(1);
                                topicAdapter.notifyDateChangePosition(position, circleItem);
                            }
                        }
                    }, map);
                }
            }
        });
    }

    /**
     * Public entry that lets other code reload the list from page 0.
     */
    public void updateData2() {
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests under the tag so their callbacks do not run after the view is
        // gone.
        VolleyUtil.cancelRequest((Context) mListener, tag);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Each change of visibility is reported as a page start or page end under this fragment's
        // name.
        if (isVisibleToUser) {
            StatService.onPageStart(getActivity(), "SelectedTopicFragment");
        } else {
            StatService.onPageEnd(getActivity(), "SelectedTopicFragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming while visible reopens the page count that onPause closed.
        if (isVisibleToUser) {
            StatService.onPageStart(getActivity(), "SelectedTopicFragment");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only closes the page count when it was opened, which matches the condition in onResume.
        if (isVisibleToUser) {
            StatService.onPageEnd(getActivity(), "SelectedTopicFragment");
        }
    }
}
