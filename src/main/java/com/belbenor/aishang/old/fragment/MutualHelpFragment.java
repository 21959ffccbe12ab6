/*
 * Shows a tab with a pull-to-refresh list of help posts, fetched from the server page by page.
 * onCreateView builds the adapter and marks the view prepared, and onLazyLoad starts the first
 * initData once the tab is visible. initData resets to page 0 and replaces both of the adapter's
 * lists, the "comm" list and the "new" list, while updateData appends the next page of the "new"
 * list only. Both methods share the page counter and one Volley tag, so starting a fetch cancels
 * any pending one. The attached host is both the interaction listener and the Context for every
 * call, so onAttach must have run before any request.
 */
package com.belbenor.aishang.old.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMutualHelp.MutualHelpDetailNewActivity;
import com.belbenor.aishang.mMutualHelp.MyHelpActivity;
import com.belbenor.aishang.mMutualHelp.bean.MutualHelp;
import com.belbenor.aishang.old.adapter.MultualHelpAdapter;
import com.belbenor.aishang.old.fragment.base.BaseTabFragment;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.ui.TopItemDecoration;
import com.belbenor.aishang.old.utils.MiscUtil;
import com.belbenor.aishang.old.utils.RequestFlagUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MutualHelpFragment extends BaseTabFragment {
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    private KProgressHUD hud;
    private View root;
    private MultualHelpAdapter adapter;
    /**
     * Replaced by each response's "comm" array; the adapter is given the new data through its
     * notify methods, not through this field.
     */
    private ArrayList<MutualHelp> mutualHelps;
    /**
     * Replaced by each response's "new" array, on both refresh and load-more.
     */
    private ArrayList<MutualHelp> circleItemsNewly;
    /**
     * uid, page and device are added as query parameters by initData and updateData.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/index";
    private TopItemDecoration topItemDecoration;
    private String priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/pra";
    /**
     * Tag for every request sent here, including the like POST, so one cancelRequest(tag) drops
     * them all.
     */
    private String tag = MutualHelpFragment.class.getSimpleName();
    /**
     * The attached context seen as the listener; each (Context) mListener cast depends on onAttach
     * having accepted that same object.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Zero after a refresh, raised by each load-more and lowered again when that load-more fails.
     */
    private int page = 0;
    /**
     * Cleared by the first initData, which lets updateByNotification refresh only after the
     * initial load has started.
     */
    private boolean isFirstIn = true;

    public MutualHelpFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MutualHelpFragment.
     */
    public static MutualHelpFragment newInstance() {
        MutualHelpFragment fragment = new MutualHelpFragment();
        return fragment;
    }

    /**
     * Reports the page start or end to StatService according to isVisible, then loads data the
     * first time the tab is both visible and has a prepared view; hasLoadedOnce stops later
     * visibility changes from loading again.
     */
    @Override
    protected void onLazyLoad() {
        if (isVisible) {
            StatService.onPageStart(getActivity(), "MutualHelpFragment 帮帮团");
        } else {
            StatService.onPageEnd(getActivity(), "MutualHelpFragment 帮帮团");
        }
        if (!hasLoadedOnce && isVisible && isPrepared) {
            // false makes the response add the header view, which only this first load should do.
            initData(false);
            hasLoadedOnce = true;
        }
    }

    @Override
    public void onResume() {
        // Page time is only reported while this tab is the visible one, so a hidden tab does not
        // count as viewed.
        super.onResume();
        if (isVisible) {
            StatService.onPageStart(getActivity(), "MutualHelpFragment 帮帮团");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible) {
            StatService.onPageEnd(getActivity(), "MutualHelpFragment 帮帮团");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_mutual_help, container, false);
        ButterKnife.bind(this, root);
        // Empty lists must exist before initView, which hands them to the adapter's constructor.
        mutualHelps = new ArrayList<>(3);
        circleItemsNewly = new ArrayList<>(5);
        // Uses the listener as its Context, which works because onAttach has already stored the
        // attached context.
        hud = KProgressHUD.create((Context) mListener)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true);
        // Set before the views are built; onLazyLoad reads it to decide whether a load can start.
        isPrepared = true;
        initView();
        // Must follow initView, since it registers click listeners on the adapter created there.
        initEvent();
        return root;
    }

    /**
     * hasLoaded is false for the first load and for a retry from the empty view, and true for
     * pull-to-refresh and notifications.
     */
    private void initData(final boolean hasLoaded) {
        isFirstIn = false;
        // Restarting at page 0 means the next load-more asks for page 1.
        page = 0;
        String url = this.mainUrl + "?uid="
                + SharedPreferencesUtils.getParam((Context) mListener, "uid", "0") + "&page=" + page +
                "&device=" + DeviceUtil.getDeviceKey(getActivity());
        // Drops any in-flight list request so an older response cannot overwrite the result of
        // this one.
        VolleySingleton.getInstance((Context) mListener).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!hasLoaded) {
                            // Runs for every response here, whatever its code, whenever hasLoaded
                            // is false.
                            addHeadVIew();
                        }
                        try {
                            if (response.getString("code").equals("1")) {
                                JSONObject data = response.getJSONObject("data");
                                mutualHelps = new Gson().fromJson(data.getString("comm"),
                                        new TypeToken<ArrayList<MutualHelp>>() {
                                        }.getType());
                                circleItemsNewly = new Gson().fromJson(data.getString("new"),
                                        new TypeToken<ArrayList<MutualHelp>>() {
                                        }.getType());
                                if (mutualHelps != null && mutualHelps.size() > 0) {
                                    // The item decoration is told how many "comm" rows there are;
                                    // a null or empty list gives 0.
                                    topItemDecoration.setItemSize(mutualHelps.size());
                                } else {
                                    topItemDecoration.setItemSize(0);
                                }
                                // Three cases: only "comm" has items, both lists have items, or
                                // only "new" has items; when both are empty no adapter method is
                                // called and the rows already shown stay.
                                if (mutualHelps != null && mutualHelps.size() > 0 && (circleItemsNewly == null || circleItemsNewly.size() == 0)) {
                                    adapter.notifyCircleItemDateChange(mutualHelps);
                                } else if (mutualHelps != null && mutualHelps.size() > 0 && circleItemsNewly != null && circleItemsNewly.size() > 0) {
                                    adapter.notifyCircleItemDateChange(mutualHelps, circleItemsNewly);
                                } else if ((circleItemsNewly != null && circleItemsNewly.size() > 0) && (mutualHelps == null || mutualHelps.size() == 0)) {
                                    adapter.notifyCircleNewlyItemDateChange(circleItemsNewly);
                                }
                                // Five or more new items counts as a full page and calls reset()
                                // instead of setNoMore(true); for example 5 items allow another
                                // load-more, while 3 end the list.
                                if (circleItemsNewly != null && circleItemsNewly.size() > 0 && circleItemsNewly.size() >= 5) {
                                    recyclerView.reset();
                                } else {
                                    recyclerView.refreshComplete();
                                    recyclerView.setNoMore(true);
                                }
                            } else if (response.getString("code").equals("101010")) {
                                // This code ends refresh and load-more, resets the stored uid to
                                // "0" along with the name and avatar values, and broadcasts so the
                                // main view can update.
                                recyclerView.refreshComplete();
                                recyclerView.setNoMore(true);
                                Toast.makeText((Context) mListener, "异地登陆！", Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.setParam((Context) mListener, "uid", "0");
                                SharedPreferencesUtils.setParam((Context) mListener, "uname", "请登录");
                                SharedPreferencesUtils.setParam((Context) mListener, "uimg", "");
                                ((Context) mListener).sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only stops the refresh animation; the lists, the page counter
                // and the header stay as they were.
                recyclerView.refreshComplete();
            }
        });
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance((Context) mListener).addToQueue(jsonObjectRequest);
    }

    private void initView() {
        // The adapter starts with the empty lists; later data reaches it only through its notify
        // methods.
        adapter = new MultualHelpAdapter(mutualHelps, circleItemsNewly, (Context) mListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager((Context) mListener,
                LinearLayoutManager.VERTICAL, false);
        topItemDecoration = new TopItemDecoration(getActivity(), 1);
        recyclerView.addItemDecoration(topItemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Load-more stays off until a response returns a full page of five or more new items.
        recyclerView.setNoMore(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true, so the header, which already exists, is not added
                // again.
                initData(true);
            }

            @Override
            public void onLoadMore() {
                updateData();
            }
        });
        // The empty view appears while the list has nothing to show, and tapping it retries the
        // first load.
        View emptyView = root.findViewById(R.id.emptyView);
        recyclerView.setEmptyView(emptyView, 0);
        emptyView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                initData(false);
            }
        });
    }

    /**
     * Increments page before building the URL; after a refresh has left page at 0, the request
     * asks for page 1.
     */
    private void updateData() {
        page++;
        String url = this.mainUrl + "?uid="
                + SharedPreferencesUtils.getParam((Context) mListener, "uid", "0") + "&page=" + page + "&device=" + DeviceUtil.getDeviceKey(getActivity());
        // Shares the tag with initData, so starting a load-more also cancels a refresh that has
        // not finished.
        VolleySingleton.getInstance((Context) mListener).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("code").equals("1")) {
                                // Glide's memory cache is cleared before more rows arrive.
                                Glide.get((Context) mListener).clearMemory();
                                JSONObject data = response.getJSONObject("data");
                                // Load-more reads only the "new" array; the "comm" rows and the
                                // item decoration stay as they were.
                                circleItemsNewly = new Gson().fromJson(data.getString("new"),
                                        new TypeToken<ArrayList<MutualHelp>>() {
                                        }.getType());
                                if (circleItemsNewly != null && circleItemsNewly.size() > 0) {
                                    L.e("CircleContainerAdapter", "circleItems--:");
                                    // Appends to the rows already shown instead of replacing them.
                                    adapter.notifyCircleNewlyItemDateAdd(circleItemsNewly);
                                }
                                // Uses the same full-page rule as initData: five or more items
                                // keep load-more enabled.
                                if (circleItemsNewly != null && circleItemsNewly.size() > 0 && circleItemsNewly.size() >= 5) {
                                    recyclerView.reset();
                                } else {
                                    recyclerView.refreshComplete();
                                    recyclerView.setNoMore(true);
                                }
                            } else if (response.getString("code").equals("101010")) {
                                recyclerView.refreshComplete();
                                recyclerView.setNoMore(true);
                                Toast.makeText((Context) mListener, "异地登陆！", Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.setParam((Context) mListener, "uid", "0");
                                SharedPreferencesUtils.setParam((Context) mListener, "uname", "请登录");
                                SharedPreferencesUtils.setParam((Context) mListener, "uimg", "");
                                ((Context) mListener).sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoes the increment so the next load-more asks for the same page again; for
                // example page 1 fails, drops back to 0, and the retry asks for page 1.
                page--;
                recyclerView.refreshComplete();
            }
        });
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance((Context) mListener).addToQueue(jsonObjectRequest);
    }

    /**
     * Connects the adapter's click callbacks: the avatar opens the user's profile through the
     * listener, while a tap on the row or its remark opens the detail screen with the item id.
     */
    private void initEvent() {
        adapter.setOnItemClickListener(new MultualHelpAdapter.OnItemClickListener() {
            @Override
            public void onUserImgClick(String id) {
                if (mListener != null) {
                    mListener.onStartActivity(UserInfoActivity.class, id);
                }
            }

            @Override
            public void onItemClick(int position, String innerid) {
                Intent intent = new Intent((Context) mListener, MutualHelpDetailNewActivity.class);
                intent.putExtra("id", innerid);
                startActivity(intent);
            }

            @Override
            public void onItemRemarkClick(int position, String innerid) {
                Intent intent = new Intent((Context) mListener, MutualHelpDetailNewActivity.class);
                intent.putExtra("id", innerid);
                startActivity(intent);
            }

            // Likes an item; a user who must log in first is sent to the login screen with the
            // REQUEST_PRICE request code and no request is sent.
            @Override
            public void onItemPriceClick(final int position, final MutualHelp circleItem) {
                if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                    Intent intent1 = new Intent((Context) mListener, LoginActivity.class);
                    startActivityForResult(intent1, RequestFlagUtil.REQUEST_PRICE);
                } else {
                    L.e("DeviceKey", "onItemPriceClick---DeviceKey:" + DeviceUtil.getDeviceKey(getActivity()) + ",----id:" + circleItem.getId());
                    // The POST body holds the stored uid, the device key, the item id and the
                    // stored "upassword" value.
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", (String) SharedPreferencesUtils.getParam((Context) mListener, "uid", "0"));
                    map.put("device", DeviceUtil.getDeviceKey(getActivity()));
                    map.put("id", circleItem.getId());
                    map.put("pass", (String) SharedPreferencesUtils.getParam((Context) mListener, "upassword", "0"));
                    // Sent with the fragment's tag, so a later list fetch or onDetach cancels a
                    // like that has not finished.
                    VolleyUtil.requestPost((Context) mListener, priceUrl, tag, new JavaBeanListener<String>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText((Context) mListener, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            // Every reply text is shown as a toast, and only the exact success
                            // text below changes local state.
                            Toast.makeText((Context) mListener, "" + response, Toast.LENGTH_SHORT).show();
                            if (response.equals("点赞成功")) {
                                // The like count is kept as a string: a stored "12" becomes "13",
                                // the item is marked clicked, and only that row is refreshed.
                                int num = MiscUtil.getIntValue(circleItem.getPra());
                                num++;
                                circleItem.setPra("" + num);
                                circleItem.setClick(1);
                                adapter.notifyDateChangePosition(position, circleItem);
                            }
                        }
                    }, map);
                }
            }
        });
    }

    /**
     * Builds the header row with three buttons: "my help" and "my reply" need a login and open
     * MyHelpActivity with "myHelp" or "myReplay" through the listener, while the third only shows
     * a toast.
     */
    private void addHeadVIew() {
        View header = LayoutInflater.from((Context) mListener).inflate(R.layout.item_mutual_help, recyclerView, false);
        recyclerView.addHeaderView(header);
        header.findViewById(R.id.myHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        Intent intent1 = new Intent((Context) mListener, LoginActivity.class);
                        // Reuses the REQUEST_PRICE code for the login screen, the same code the
                        // like button uses.
                        startActivityForResult(intent1, RequestFlagUtil.REQUEST_PRICE);
                    } else {
                        mListener.onStartActivity(MyHelpActivity.class, "myHelp");
                    }
                }
            }
        });
        header.findViewById(R.id.myReplay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        Intent intent1 = new Intent((Context) mListener, LoginActivity.class);
                        startActivityForResult(intent1, RequestFlagUtil.REQUEST_PRICE);
                    } else {
                        mListener.onStartActivity(MyHelpActivity.class, "myReplay");
                    }
                }
            }
        });
        header.findViewById(R.id.star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Toast.makeText((Context) mListener, "敬请期待", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Keeps the host as the listener and throws when the host does not implement
     * OnFragmentInteractionListener, so every later cast to the listener works.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        // Cancels pending requests before the listener is cleared, because getInstance needs it as
        // the Context.
        VolleySingleton.getInstance((Context) mListener).cancelRequest(tag);
        mListener = null;
    }

    /**
     * Called from outside to reload the list as a pull-to-refresh; before the first load nothing
     * happens, since the lazy first load will fetch the data anyway.
     */
    public void updateByNotification() {
        if (!isFirstIn) {
            initData(true);
        }
    }
}
