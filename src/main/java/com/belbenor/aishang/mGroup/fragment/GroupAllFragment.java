/*
 * Shows the full list of groups in an XRecyclerView, loaded by a GET request to mainUrl carrying
 * the uid and device key. Each row lets the user join or leave a group through a POST request. The
 * hosting activity, stored in mListener at attach time, is used as the Context for every call. It
 * also receives navigation requests (detail or login) and join-state changes, so the sibling
 * fragment can update. The list request is tagged, so a reload or detach can cancel one still in
 * flight. The visible-to-user flag drives page start and end statistics events.
 */
package com.belbenor.aishang.mGroup.fragment;

import android.app.Activity;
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
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mGroup.GroupDetailActivity;
import com.belbenor.aishang.mGroup.GroupListActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.adapter.GroupAdapter;
import com.belbenor.aishang.mClassOrder.bean.littleclass.Group;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.ui.HorizontalDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部
 */
public class GroupAllFragment extends Fragment {

    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    private View root;

    private String tag = "GroupAllFragment";
    /**
     * All three endpoints are built on VolleyUtil.BASE_URL: list, join and leave.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/index";
    private String addUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/addTeam";
    private String exitUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/delTeam";

    /**
     * Replaced wholesale by handleResponse after each load. changeGroupStatue searches whatever
     * list is current.
     */
    private ArrayList<Group> groups;
    private GroupAdapter groupAdapter;

    /**
     * Set in onAttach and nulled in onDetach. Network callbacks check it so they do nothing after
     * detach.
     */
    private HandleGroupStatusListener mListener;
    /**
     * Remembers the last setUserVisibleHint value, so onResume and onPause report page events only
     * while this tab is the visible one.
     */
    private boolean isVisibleToUser;


    /**
     * Both parameters are ignored; the fragment carries no arguments.
     */
    public static GroupAllFragment newInstance(String param1, String param2) {
        GroupAllFragment fragment = new GroupAllFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_group_all, container, false);
        ButterKnife.bind(this, root);
        // An empty list exists before initView, so the adapter never holds null before the first
        // response.
        groups = new ArrayList<>(2);
        initView();
        initData();
        return root;
    }

    private void initView() {

        // The cast to Context works because onAttach stores the attached context itself, which is
        // the hosting activity.
        groupAdapter = new GroupAdapter((Context) mListener, groups);
        LinearLayoutManager manager = new LinearLayoutManager((Context) mListener, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(groupAdapter);

        recyclerView.addItemDecoration(new HorizontalDecoration((Context) mListener));

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Pull-to-refresh reruns the full load. Loading more is turned off below, so onLoadMore
        // stays empty.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.setLoadingMoreEnabled(false);

        groupAdapter.setOnItemClickListener(new GroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String id, String url) {
                if (mListener != null) {
                    mListener.onStartActivity(GroupDetailActivity.class, id, url);
                }
            }

            @Override
            public void onAddGroupClick(int position, Group group) {

                // When login is needed, the host opens the login screen for a result; on success
                // it reloads this list.
                if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                    mListener.onStartActivity(LoginActivity.class);

                } else {
                    // State "0" means not joined and sends a join request. Any other state sends a
                    // leave request.
                    if (group.getState().equals("0")) {
                        addGroup(position,group);
                    } else {
                        exitGroup(position,group);
                    }

                }
            }

        });
        recyclerView.setHasFixedSize(true);

        // Tapping the empty view retries the load.
        View emptyView = root.findViewById(R.id.emptyView);
        recyclerView.setEmptyView(emptyView,0);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();

            }
        });

    }


    /*
    * 加入小组的网络请求
    * */
    private void addGroup(final int position,final Group group) {
        Map<String, String> map = new HashMap<>();
        // uid and the stored password fall back to "0" when nothing is saved.
        map.put("uid", (String) SharedPreferencesUtils.getParam((Context) mListener, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(getActivity()));
        map.put("id", group.getId());
        map.put("pass",(String) SharedPreferencesUtils.getParam((Context) mListener, "upassword", "0") );
        VolleyUtil.requestPost((Context) mListener, addUrl, tag, new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The response may arrive after detach; returning here avoids a Toast with a null
                // context.
                if (mListener == null) {
                    return;
                }

                Toast.makeText((Context) mListener, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (mListener == null) {
                    return;
                }
                Toast.makeText((Context) mListener, ""+response, Toast.LENGTH_SHORT).show();
                // Success is recognised only by this exact reply text; any other reply is just
                // shown as a toast. On success the state flips to "1" locally, the row is redrawn,
                // and the host is told so the mine list can match.
                if (response.equals("加入成功")) {
                    group.setState("1");
                    groupAdapter.notifyDateChangePosition(position,group);
                    if (mListener != null) {
                        ((GroupListActivity) mListener).onChangeJoinStatu("all",group);
                    }
                }
            }

        }, map);
    }

    /*
    * 退出小组的网络请求
    * */
    private void exitGroup(final int position,final Group group) {
        Map<String, String> map = new HashMap<>();
        // Same parameters as the join request; only the endpoint and the expected reply differ.
        map.put("uid", (String) SharedPreferencesUtils.getParam((Context) mListener, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(getActivity()));
        map.put("id", group.getId());
        map.put("pass",(String) SharedPreferencesUtils.getParam((Context) mListener, "upassword", "0") );
        VolleyUtil.requestPost((Context) mListener, exitUrl, tag, new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mListener == null) {
                    return;
                }

                Toast.makeText((Context) mListener, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (mListener == null) {
                    return;
                }
                Toast.makeText((Context) mListener, ""+response, Toast.LENGTH_SHORT).show();
                // Mirrors the join case: the reply "退出成功" sets the state back to "0", and the host
                // still gets "all" as the sender.
                if (response.equals("退出成功")) {
                    group.setState("0");
                    groupAdapter.notifyDateChangePosition(position,group);
                    if (mListener != null) {
                        ((GroupListActivity) mListener).onChangeJoinStatu("all",group);
                    }
                }
            }

        }, map);
    }

    private void initData() {
        // With no stored uid the query carries uid=0.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam((Context) mListener, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(getActivity());
        L.e("listurl", url);

        // Cancels any earlier list request still queued under this tag, so a refresh replaces it
        // rather than racing it.
        VolleySingleton.getInstance((Context) mListener).cancelRequest(tag);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Code "1" shows the data. "101010" resets the stored uid, name and image,
                    // broadcasts a main-view update, and still shows the data. Any other code just
                    // resets the list view.
                    if (response.getString("code").equals("1")) {

                        handleResponse(response);
                    } else if(response.getString("code").equals("101010")){
                        Toast.makeText((Context) mListener, "异地登陆！", Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.setParam((Context) mListener, "uid", "0");
                        SharedPreferencesUtils.setParam((Context) mListener, "uname", "请登录");
                        SharedPreferencesUtils.setParam((Context) mListener, "uimg", "");
                        ((Context) mListener).sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                        handleResponse(response);

                    }else {
                        recyclerView.resetAll();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON resets the list and marks it as having nothing more.
                    recyclerView.resetAll();
                    recyclerView.setNoMore(true);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //没有更多
                recyclerView.resetAll();
                recyclerView.setNoMore(true);
            }
        });
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance((Context) mListener).addToQueue(jsonObjectRequest);
    }

    private void handleResponse(JSONObject response) {
        try {
            String result = response.getString("data");

            Gson gson = new Gson();
            // The "data" field is a JSON array parsed by Gson into a new list, which replaces
            // groups.
            groups = gson.fromJson(result, new TypeToken<ArrayList<Group>>() {
            }.getType());

            // A non-empty result refreshes the adapter and ends the refresh indicator. No-more is
            // always set because paging is off. A null or empty result resets the view instead.
            if (groups != null && groups.size() > 0) {
                groupAdapter.refreshData(groups);
                recyclerView.refreshComplete();
                recyclerView.setNoMore(true);

            } else {
                recyclerView.resetAll();
            }

        } catch (JSONException e) {
            // A missing "data" field is only logged; the refresh state is not reset on this path.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching throws.
        if (context instanceof HandleGroupStatusListener) {
            mListener = (HandleGroupStatusListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The cancel runs before mListener is nulled, because it is needed as the Context to reach
        // the singleton.
        VolleySingleton.getInstance((Context) mListener).cancelRequest(tag);
        mListener = null;
    }

    public void reloadData() {
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // The visible tab starts a statistics page and a hidden one ends it, under the same page
        // name.
        if (isVisibleToUser) {
            StatService.onPageStart(getActivity(), "GroupAllFragment");
        } else {
            StatService.onPageEnd(getActivity(), "GroupAllFragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts page timing on resume only if this tab was the visible one.
        if (isVisibleToUser) {
            StatService.onPageStart(getActivity(), "GroupAllFragment");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisibleToUser) {
            StatService.onPageEnd(getActivity(), "GroupAllFragment");
        }
    }

    /*
    * 根据返回的数据改变对应小组的状态
    * */
    public void changeGroupStatue(Group group) {

        // Linear search by id. Only the first match is redrawn with the new group, and no match
        // does nothing.
        for (int i = 0; i <groups.size() ; i++) {
            if (groups.get(i).getId().equals(group.getId())) {
                groupAdapter.notifyDateChangePosition(i,group);
                break;
            }
        }
    }

    /**
     * Contract between the list fragments and their host: navigation requests and join-state
     * changes.
     */
    public interface HandleGroupStatusListener {

        void onStartActivity(Class<? extends Activity> mainClass, String... params);

        void onChangeJoinStatu(String fromWho, Group group);
    }



}
