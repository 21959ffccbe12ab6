/*
 * Shows a pull-to-refresh list of circle posts with banners, hot entries and three fixed type
 * entries, loading them from the server and sending taps to other screens through the host
 * activity. onCreateView binds the views, builds the adapter, wires its click callbacks and then
 * starts the first load; a later swipe repeats the same GET. Every request carries one shared tag,
 * so a new list load or onDetach can cancel what is pending. The host activity is both the
 * OnFragmentInteractionListener and the Context used for toasts, preferences and the request
 * queue, so it must be attached before any method here runs. Like and follow taps first check the
 * stored uid and send the user to login when it is "0"; otherwise they POST, and on the server's
 * exact success text they update the CircleItem and redraw its row.
 */
package com.belbenor.aishang.old.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDynamic.CircleDetailActivity;
import com.belbenor.aishang.mDynamic.FocusDynamicActivity;
import com.belbenor.aishang.mDynamic.HotPeopleListActivity;
import com.belbenor.aishang.mGroup.GroupListActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mTopic.TopicActivity;
import com.belbenor.aishang.old.adapter.CircleContainerAdapter;
import com.belbenor.aishang.old.bean.CircleBanner;
import com.belbenor.aishang.old.bean.CircleHot;
import com.belbenor.aishang.old.bean.CircleItem;
import com.belbenor.aishang.old.bean.CircleType;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.ui.NoHorizontalSwipeRefreshLayout;
import com.belbenor.aishang.old.utils.MiscUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement
 * {@link OnFragmentInteractionListener} to handle interaction events.
 * Use the {@link CommunicationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CommunicationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Host activity, set in onAttach and cleared in onDetach; the network callbacks check it for
     * null because a response can arrive after detach.
     */
    private OnFragmentInteractionListener mListener;
    private View root;

    public CommunicationFragment() {
        // Required empty public constructor
    }

    /**
     * The server response fills these lists. They start as small empty lists so the adapter can be
     * built before any data arrives, and each successful load replaces them with new lists rather
     * than filling them in place.
     */
    private ArrayList<CircleHot> circleHots;
    private ArrayList<CircleBanner> circleBanners;
    private ArrayList<CircleItem> circleItems;
    /**
     * Built locally in initView, never from the server.
     */
    private ArrayList<CircleType> circleTypes;
    private CircleContainerAdapter circleContainerAdapter;
    /**
     * List endpoint, read with GET; initData and updateData append the query parameters.
     */
    private String circleUrl=VolleyUtil.BASE_URL+ "/index.php/Home/Global/index";
    /**
     * POST endpoints for liking a post and for adding or removing a follow; success is detected by
     * comparing the plain response text.
     */
    private String priceUrl=VolleyUtil.BASE_URL+ "/index.php/Home/Global/pra";
    private String attentionAddUrl=VolleyUtil.BASE_URL+ "/index.php/Home/Global/addFollow";
    private String attentionCancleUrl=VolleyUtil.BASE_URL+ "/index.php/Home/Global/delFollow";
    /**
     * Passed with every request this fragment sends, so that cancelRequest(tag) can target them as
     * a group.
     */
    private String tag="Global";
    /**
     * Sent as the page query parameter; nothing in this class changes it, so each load asks for
     * page 0.
     */
    private int page=0;

    @BindView(R.id.recycleContainer)
    RecyclerView recycleContainer;
    @BindView(R.id.swipeRefreshLayout)
    NoHorizontalSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     @return A new instance of fragment CommunicationFragment.
     */
    public static CommunicationFragment newInstance() {
        // No arguments bundle is set; all state comes from the host and the server.
        CommunicationFragment fragment = new CommunicationFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root= inflater.inflate(R.layout.fragment_communication, container, false);
        // Binding must come before initView, which uses recycleContainer and swipeRefreshLayout.
        ButterKnife.bind(this, root);
        // These lists must exist before initView because the adapter constructor receives them;
        // the capacity of 3 is only an initial size.
        circleHots=new ArrayList<>(3);
        circleBanners=new ArrayList<>(3);
        circleItems=new ArrayList<>(3);
        // Order matters: initView creates circleContainerAdapter, initEvent registers its
        // listener, and only then does initData start a request whose callback calls into the
        // adapter.
        initView();
        initEvent();
        initData();
        return  root;
    }

    /**
     * Builds the GET URL from the uid (default "0" when none is saved), page and device key, for
     * example ?uid=0&page=0&device=<key>, and queues it; the response replaces the three data
     * lists and pushes them to the adapter.
     */
    private void initData() {
        String url=circleUrl+"?uid="+SharedPreferencesUtils.getParam((Context) mListener,"uid","0")+"&page="+page+"&device="+ DeviceUtil.getDeviceKey(getActivity());
        // Cancels whatever is pending under tag before queuing, so only the newest load should
        // answer.
        VolleySingleton.getInstance((Context) mListener).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only code "1" updates the lists; any other code leaves the current rows as
                    // they are and just stops the refresh indicator.
                    if (response.getString("code").equals("1"))
                    {
                        JSONObject object=response.getJSONObject("data");
                        // Each section's data is a JSON string under banner, hot and new, and Gson
                        // turns it into a typed ArrayList. The fields now point at new lists the
                        // adapter was not built with, so it sees them only through the notify
                        // calls below.
                        circleBanners=new Gson().fromJson(object.getJSONObject("banner").getString("data"),new TypeToken<ArrayList<CircleBanner>>(){}.getType());
                        circleHots=new Gson().fromJson(object.getJSONObject("hot").getString("data"),new TypeToken<ArrayList<CircleHot>>(){}.getType());
                        circleItems=new Gson().fromJson(object.getJSONObject("new").getString("data"),new TypeToken<ArrayList<CircleItem>>(){}.getType());
                        // Banners and hot entries are pushed together, and only when both are
                        // non-empty; if either section comes back empty, the adapter keeps its
                        // previous banners and hots.
                        if (circleBanners!=null&&circleBanners.size()>0&&circleHots!=null&&circleHots.size()>0)
                        {
                            L.e("CircleContainerAdapter", "circleHots----circleBanners:");
                            circleContainerAdapter.notifyDate0Change(circleHots,circleBanners);
                        }
                        // A null or empty new section leaves the existing post rows in place
                        // rather than clearing them.
                        if (circleItems!=null&&circleItems.size()>0)
                        {
                            L.e("CircleContainerAdapter","circleItems--:");
                            circleContainerAdapter.notifyCircleItemDateChange(circleItems);
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error nothing changes except the indicator.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        jsonObjectRequest.setTag(tag);
        // The host activity serves as the Context for the singleton queue.
        VolleySingleton.getInstance((Context) mListener).addToQueue(jsonObjectRequest);
    }

    private void initView() {
        // The spinner shows at once because initData runs right after and hides it on a response
        // or an error.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        circleTypes=new ArrayList<>(3);
        // The three type entries are identified only by these id strings, and the adapter receives
        // them in this order.
        CircleType circleType=new CircleType();
        circleType.setId("关注");
        CircleType circleType1=new CircleType();
        circleType1.setId("商城");
        CircleType circleType2=new CircleType();
        circleType2.setId("小组");
        circleTypes.add(circleType);
        circleTypes.add(circleType1);
        circleTypes.add(circleType2);
        // The adapter is built with the still-empty lists; data arrives later through its notify
        // methods.
        circleContainerAdapter=new CircleContainerAdapter(circleItems,(Context) mListener,circleTypes,circleBanners,circleHots);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager((Context) mListener, LinearLayoutManager.VERTICAL,false);
        recycleContainer.setAdapter(circleContainerAdapter);
        recycleContainer.setLayoutManager(linearLayoutManager);
    }

    /**
     * Registers one listener for every tap the adapter reports. Actions that need a user account
     * go through shouldToLogin, while plain navigation does not.
     */
    private void initEvent() {
        circleContainerAdapter.setOnItemClickListener(new CircleContainerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String circle_id,int follow) {
                Toast.makeText((Context) mListener, "id:"+circle_id+",position:"+position,Toast.LENGTH_SHORT).show();
                if (mListener!=null)
                {
                    // The row position and follow flag travel as strings with the circle id;
                    // refreshItemAtPosition takes the same pair as ints.
                    mListener.onStartActivity(CircleDetailActivity.class,circle_id,position+"",follow+"");
                }
            }

            @Override
            public void onItemRemarkClick(int position, String circle_id,int follow) {
                // Same navigation as onItemClick, but only for a logged-in user.
                if (!shouldToLogin()) {
                    if (mListener!=null)
                    {
                        mListener.onStartActivity(CircleDetailActivity.class,circle_id,position+"",follow+"");
                    }
                    Toast.makeText((Context) mListener, "onItemRemarkClick----id:"+circle_id+",position:"+position,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemPriceClick(int position, final CircleItem circleItem) {
                // Liking requires login; the POST carries the uid, the device key and the post id.
                if (!shouldToLogin()) {
                    L.e("DeviceKey", "onItemPriceClick---DeviceKey:"+ DeviceUtil.getDeviceKey(getActivity())+",----id:"+ circleItem.getId());
                    Map<String,String> map=new HashMap<>();
                    map.put("uid",(String)SharedPreferencesUtils.getParam((Context) mListener,"uid","0"));
                    map.put("device",DeviceUtil.getDeviceKey(getActivity()));
                    map.put("id",circleItem.getId());
                    VolleyUtil.requestPost((Context) mListener, priceUrl, tag, new JavaBeanListener<String>() {
                        @Override
                        public void onErrorResponse(VolleyError s) {
                            // Returning when detached keeps a null Context out of the Toast call
                            // after onDetach.
                            if (mListener == null) return;
                            Toast.makeText((Context) mListener,"response--"+s.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onResponse(String s) {
                            if (mListener == null) return;
                            Toast.makeText((Context) mListener,"response--"+s,Toast.LENGTH_SHORT).show();
                            // Success is recognised only by this exact response text; any other
                            // reply is just shown as a toast and leaves the item unchanged.
                            if (s.equals("点赞成功"))
                            {
                                // Updates the bound CircleItem in place, then redraws just that
                                // row.
                                circleItem.setState(1);
                                String nums=circleItem.getPra();
                                // The like count is a string and is incremented only when numeric,
                                // so "12" becomes "13"; a non-numeric value is kept as it is, but
                                // state still becomes 1.
                                if (MiscUtil.isNumeric(nums))
                                {
                                    int num=Integer.parseInt(circleItem.getPra());
                                    int newnum=num+1;
                                    circleItem.setPra(newnum+"");
                                }
                                circleContainerAdapter.notifyDateChangePosition(position,circleItem);
                            }
                        }
                    },map);
                }
            }

            @Override
            public void onItemAttentionClick(int position, CircleItem circleItem) {
                if (!shouldToLogin())
                {
                   L.e("DeviceKey", "onItemAttentionClick---DeviceKey:"+ DeviceUtil.getDeviceKey(getActivity()));
                    // A follow value of 0 sends a follow request and 1 sends a cancel request; any
                    // other value does nothing.
                    if (circleItem.getFollow() == 0)
                    {
                        follows(position, circleItem);
                    }
                    else if (circleItem.getFollow() == 1)
                    {
                        cancleFollows(position, circleItem);
                    }
                }
            }

            @Override
            public void onBannerItemClick(int position, CircleBanner circleBanner) {
                Toast.makeText((Context) mListener,"CircleBanner:"+circleBanner.getName()+",position:"+position,Toast.LENGTH_SHORT).show();
                if (mListener!=null)
                {
                    // Every banner opens TopicActivity with an empty extra; the banner itself
                    // appears only in the toast.
                    mListener.onStartActivity(TopicActivity.class,"");
                }
            }

            @Override
            public void onTypeClick(int position) {
                // Position 0 opens FocusDynamicActivity, 1 opens TopicActivity and 2 opens
                // GroupListActivity; any other position does nothing.
                if (position==0)
                {
                    if (mListener!=null)
                    {
                        mListener.onStartActivity(FocusDynamicActivity.class,"");
                    }
                }
                else if (position==1)
                {
                    Toast.makeText((Context) mListener, "onTypeClick---position:"+position,Toast.LENGTH_SHORT).show();
                    if (mListener!=null)
                    {
                        mListener.onStartActivity(TopicActivity.class,"");
                    }
                }
                else if (position==2)
                {
                    Toast.makeText((Context) mListener, "onTypeClick---position:"+position,Toast.LENGTH_SHORT).show();
                    if (mListener!=null)
                    {
                        mListener.onStartActivity(GroupListActivity.class,"");
                    }
                }
            }

            @Override
            public void onHotMoreClick(int position) {
                Toast.makeText((Context) mListener,"MORE:----position:"+position,Toast.LENGTH_SHORT).show();
                if (mListener!=null)
                {
                    mListener.onStartActivity(HotPeopleListActivity.class,"");
                }
            }
        });
    }

    /**
     * POSTs the uid, the device key and the item's author uid as fid to remove the follow. On the
     * exact success text it sets follow to 0 and redraws the row.
     */
    private void cancleFollows(int position, final CircleItem circleItem) {
        Map<String,String> map=new HashMap<>();
         map.put("uid",(String)SharedPreferencesUtils.getParam((Context) mListener,"uid","0"));
         map.put("device",DeviceUtil.getDeviceKey(getActivity()));
         // fid comes from the item's uid, not from its id.
         map.put("fid",circleItem.getUid());
        final int  p=position;
         VolleyUtil.requestPost((Context) mListener, attentionCancleUrl, tag, new JavaBeanListener<String>() {
             @Override
             public void onErrorResponse(VolleyError s) {
                 if (mListener == null) return;
                 Toast.makeText((Context) mListener,"response--"+s.getMessage(),Toast.LENGTH_SHORT).show();
             }
             @Override
             public void onResponse(String s) {
                 if (mListener == null) return;
                 Toast.makeText((Context) mListener,"response--"+s,Toast.LENGTH_SHORT).show();
                 if (s.equals("取消成功"))
                 {
                     circleItem.setFollow(0);
                     circleContainerAdapter.notifyDateChangePosition(p, circleItem);
                 }
             }
         }, map);
    }

    /**
     * Works like cancleFollows but against attentionAddUrl; its success text sets follow to 1.
     */
    private void follows(int position, final CircleItem circleItem) {
        Map<String,String> map=new HashMap<>();
        map.put("uid",(String)SharedPreferencesUtils.getParam((Context) mListener,"uid","0"));
        map.put("device", DeviceUtil.getDeviceKey(getActivity()));
        map.put("fid",circleItem.getUid());
        final int  p=position;
        VolleyUtil.requestPost((Context) mListener, attentionAddUrl, tag, new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError s) {
                if (mListener == null) return;
                Toast.makeText((Context) mListener,"response--"+s.getMessage(),Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String s) {
                if (mListener == null) return;
                Toast.makeText((Context) mListener,"response--"+s,Toast.LENGTH_SHORT).show();
                if (s.equals("关注成功"))
                {
                    circleItem.setFollow(1);
                    circleContainerAdapter.notifyDateChangePosition(p,circleItem);
                }

            }
        }, map);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every (Context) mListener cast in this class depends on this check, so a host that does
        // not implement the interface fails here at attach.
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
        // Cancelling has to happen before mListener is cleared, because the singleton is obtained
        // with it as the Context.
        VolleySingleton.getInstance((Context) mListener).cancelRequest(tag);
        mListener = null;
    }

    /**
     * Treats a stored uid of "0", which is also the default when none is saved, as logged out. In
     * that case it opens LoginActivity and returns true so the caller skips its action.
     */
    private boolean shouldToLogin() {
        if (SharedPreferencesUtils.getParam((Context) mListener, "uid", "0").equals("0")) {
            mListener.onStartActivity(LoginActivity.class);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRefresh() {
        // A swipe runs the same request as the first load.
        updateData();
    }

    /**
     * Identical to initData, which keeps its own copy of the request and response handling, so a
     * change to one must be repeated in the other.
     */
    private void updateData() {
        String url=circleUrl+"?uid="+(String) SharedPreferencesUtils.getParam((Context) mListener,"uid","0")+"&page="+page+"&device="+ DeviceUtil.getDeviceKey(getActivity());
        VolleySingleton.getInstance((Context) mListener).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("code").equals("1"))
                    {
                        JSONObject object=response.getJSONObject("data");
                        circleBanners=new Gson().fromJson(object.getJSONObject("banner").getString("data"),new TypeToken<ArrayList<CircleBanner>>(){}.getType());
                        circleHots=new Gson().fromJson(object.getJSONObject("hot").getString("data"),new TypeToken<ArrayList<CircleHot>>(){}.getType());
                        circleItems=new Gson().fromJson(object.getJSONObject("new").getString("data"),new TypeToken<ArrayList<CircleItem>>(){}.getType());
                        if (circleBanners!=null&&circleBanners.size()>0&&circleHots!=null&&circleHots.size()>0)
                        {
                            L.e("CircleContainerAdapter", "circleHots----circleBanners:");
                            circleContainerAdapter.notifyDate0Change(circleHots,circleBanners);
                        }
                        if (circleItems!=null&&circleItems.size()>0)
                        {
                            L.e("CircleContainerAdapter","circleItems--:");
                            circleContainerAdapter.notifyCircleItemDateChange(circleItems);
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance((Context) mListener).addToQueue(jsonObjectRequest);
    }

    public void refreshItemAtPosition(int position,int follow) {
        // Passes position and follow straight to the adapter's overload that takes an int instead
        // of a CircleItem.
        circleContainerAdapter.notifyDateChangePosition(position,follow);
    }
}
