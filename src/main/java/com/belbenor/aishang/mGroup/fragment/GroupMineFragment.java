/*
 * Shows the groups the current user belongs to in a pull-to-refresh list and lets the user leave a
 * group from it. onCreateView binds the views, builds an empty adapter and then calls initData,
 * which GETs the list with state=1 and hands the parsed Group list to the adapter.
 * Pull-to-refresh, a tap on the empty view and reloadData all rerun that same request. The host
 * activity, captured in onAttach as mListener, is also the Context for every request, toast and
 * preference read. Leaving a group POSTs to the exit endpoint, removes the row on success and
 * reports the change to the host, while changeGroupStatue applies changes made elsewhere.
 */
package com.belbenor.aishang.mGroup.fragment;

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

public class GroupMineFragment extends Fragment
{
    /**
     * Serves both as the statistics page name and as the Volley tag that initData cancels by
     * before it queues a new list request.
     */
    private String tag = "GroupMineFragment";
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/index";
    private String addUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/addTeam";
    private String exitUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/delTeam";
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    private GroupAdapter groupAdapter;
    /**
     * The host activity, set in onAttach and cleared in onDetach. It is cast to Context
     * throughout, so views and requests must only be created while the fragment is attached.
     */
    private GroupAllFragment.HandleGroupStatusListener mListener;
    /**
     * Replaced as a whole on each successful load. It can be null when Gson yields null for the
     * data field.
     */
    private ArrayList<Group> groups;
    private View root;

    public GroupMineFragment()
    {
        // Required empty public constructor
    }

    public static GroupMineFragment newInstance(String param1, String param2)
    {
        GroupMineFragment fragment = new GroupMineFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Reuses the fragment_group_all layout, which must contain both recyclerView and
        // emptyView.
        root = inflater.inflate(R.layout.fragment_group_all, container, false);
        ButterKnife.bind(this, root);
        // Placeholder only; initData replaces this list with the parsed server data.
        groups = new ArrayList<>(2);
        initView();
        // Must follow initView, because the response callbacks write into groupAdapter and
        // recyclerView.
        initData();
        return root;
    }

    /**
     * Last value given to setUserVisibleHint. onResume and onPause check it so that page timing
     * only runs while this tab is the one shown.
     */
    private boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser)
        {
            StatService.onPageStart(getActivity(), tag);
        } else
        {
            StatService.onPageEnd(getActivity(), tag);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming the activity does not resend the visibility hint, so a tab that is already
        // visible restarts its page timer here and stops it again in onPause.
        if (isVisibleToUser) {
            StatService.onPageStart(getActivity(), tag);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisibleToUser) {
            StatService.onPageEnd(getActivity(), tag);
        }
    }

    private void initView()
    {
        // The adapter starts empty and is filled later by refreshData. Casting mListener to
        // Context works because onAttach has already run by the time onCreateView calls this.
        groupAdapter = new GroupAdapter((Context) mListener, new ArrayList<Group>());
        LinearLayoutManager manager = new LinearLayoutManager((Context) mListener, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(groupAdapter);
        recyclerView.addItemDecoration(new HorizontalDecoration((Context) mListener));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // A refresh refetches the whole list. Load-more does nothing and is switched off below,
        // because initData always returns everything in one request.
        recyclerView.setLoadingListener(
                new XRecyclerView.LoadingListener()
                {
                    @Override
                    public void onRefresh()
                    {
                        initData();
                    }

                    @Override
                    public void onLoadMore()
                    {
                    }
                });
        recyclerView.setLoadingMoreEnabled(false);
        groupAdapter.setOnItemClickListener(
                new GroupAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(int position, String id, String url)
                    {
                        if (mListener != null)
                        {
                            mListener.onStartActivity(GroupDetailActivity.class, id, url);
                        }
                    }

                    @Override
                    public void onAddGroupClick(int position, Group group)
                    {
                        // If the user has to log in first, this opens the login screen. Otherwise
                        // the row's button leaves the group, since this list always calls
                        // exitGroup.
                        if (SharedPreferencesUtils.shouldToLogin((Context) GroupMineFragment.this.mListener))
                        {
                            mListener.onStartActivity(LoginActivity.class);
                        } else
                        {
                            exitGroup(position, group);
                        }
                    }
                });
        recyclerView.setHasFixedSize(true);
        View emptyView = root.findViewById(R.id.emptyView);
        // The empty view appears when the adapter has no rows, and tapping it retries the load.
        recyclerView.setEmptyView(emptyView, 0);
        emptyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                initData();
            }
        });
    }

    /**
     * 加入群
     */
    private void addGroup(final int position, final Group group)
    {
        // Posts the stored uid and password, the device key and the group id. If a preference is
        // missing, its value falls back to "0".
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam((Context) mListener, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(getActivity()));
        map.put("id", group.getId());
        map.put("pass", (String) SharedPreferencesUtils.getParam((Context) mListener, "upassword", "0"));
        VolleyUtil.requestPost((Context) mListener, addUrl, tag, new JavaBeanListener<String>()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText((Context) mListener, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response)
            {
                Toast.makeText((Context) mListener, "" + response, Toast.LENGTH_SHORT).show();
                // Success is recognised only when the reply text exactly matches the join message.
                // Any other reply is just shown as a toast. On success the row's state becomes "1"
                // and only that row is redrawn.
                if (response.equals("加入成功"))
                {
                    group.setState("1");
                    groupAdapter.notifyDateChangePosition(position, group);
                }
            }
        }, map);
    }

    /**
     * 退出群
     */
    private void exitGroup(final int position, final Group group)
    {
        // Sends the same fields as addGroup, but to the exit endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam((Context) mListener, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(getActivity()));
        map.put("id", group.getId());
        map.put("pass", (String) SharedPreferencesUtils.getParam((Context) mListener, "upassword", "0"));
        VolleyUtil.requestPost((Context) mListener, exitUrl, tag, new JavaBeanListener<String>()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A reply can arrive after onDetach has set mListener to null. Returning early
                // keeps the toast from using a null Context.
                if (mListener == null)
                    return;
                Toast.makeText((Context) mListener, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response)
            {
                if (mListener == null)
                    return;
                Toast.makeText((Context) mListener, "" + response, Toast.LENGTH_SHORT).show();
                // Only an exact match with the exit message counts as success. The group's state
                // then becomes "0", the row at the position captured when it was clicked is
                // removed, and the host is told that the change came from the "mine" list.
                if (response.equals("退出成功"))
                {
                    group.setState("0");
                    groupAdapter.notifyDateRemovePosition(position);
                    // This cast requires the host to be GroupListActivity itself, not just any
                    // HandleGroupStatusListener.
                    if (mListener != null)
                        ((GroupListActivity) mListener).onChangeJoinStatu("mine", group);
                }
            }
        }, map);
    }

    private void initData()
    {
        // The query string is built by concatenation with state fixed at 1. For example, a stored
        // uid of 12 gives ...?uid=12&device=<device key>&state=1.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam((Context) mListener, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(getActivity())
                + "&state=1";
        // Cancelling by tag first means repeated refreshes or empty-view taps leave only the
        // newest request to update the list.
        VolleySingleton.getInstance((Context) mListener).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            // On code "1", the data field is read back as JSON text and Gson turns
                            // it into a list of Group.
                            if (response.getString("code").equals("1"))
                            {
                                String result = response.getString("data");
                                groups = new Gson().fromJson(result, new TypeToken<ArrayList<Group>>()
                                {
                                }.getType());
                                if (groups != null)
                                {
                                    groupAdapter.refreshData(groups);
                                }
                                // A non-empty result ends the refresh animation and marks that
                                // there is nothing more to load. An empty or null result calls
                                // resetAll instead.
                                if (groups != null && groups.size() > 0)
                                {
                                    recyclerView.refreshComplete();
                                    recyclerView.setNoMore(true);
                                } else
                                {
                                    recyclerView.resetAll();
                                }
                            } else if (response.getString("code").equals("101010"))
                            {
                                // On code 101010, the stored login is cleared: uid goes back to
                                // "0", the name becomes the placeholder text and the avatar
                                // becomes empty. A broadcast then asks the main view to redraw,
                                // and the list is reset.
                                if (mListener == null)
                                    return;
                                Toast.makeText((Context) mListener, "异地登陆！", Toast.LENGTH_SHORT).show();

                                SharedPreferencesUtils.setParam((Context) mListener, "uid", "0");
                                SharedPreferencesUtils.setParam((Context) mListener, "uname", "请登录");
                                SharedPreferencesUtils.setParam((Context) mListener, "uimg", "");

                                ((Context) mListener).sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));

                                recyclerView.resetAll();
                            } else
                            {
                                recyclerView.resetAll();
                            }
                        } catch (JSONException e)
                        {
                            // A reply that is missing code or data leaves the list reset with
                            // no-more set, the same state as a network error.
                            e.printStackTrace();
                            recyclerView.resetAll();
                            recyclerView.setNoMore(true);
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                recyclerView.resetAll();
                recyclerView.setNoMore(true);
            }
        });
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance((Context) mListener).addToQueue(jsonObjectRequest);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Fails at attach time, because every later cast of mListener relies on the host
        // implementing HandleGroupStatusListener.
        if (context instanceof GroupAllFragment.HandleGroupStatusListener)
        {
            mListener = (GroupAllFragment.HandleGroupStatusListener) context;
        } else
        {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that the null checks in the request callbacks can tell the fragment has been
        // detached.
        mListener = null;
    }

    /**
     * Lets the host force a fresh load. It runs the same request as pull-to-refresh.
     */
    public void reloadData()
    {
        initData();
    }

    /**
     * Mirrors a join or leave made in another tab. If the group id is already in the list, a state
     * of "1" goes to notifyAddChange and any other state removes that row. An id that is not in
     * the list is added through notifyAddChange. When the adapter is empty, the group becomes the
     * only row whatever its state.
     */
    public void changeGroupStatue(Group group)
    {
        // Does nothing until onCreateView has built the adapter.
        if (groupAdapter != null)
        {
            L.e("changeGroupStatue", groupAdapter.getItemCount() + "");
            if (groupAdapter.getItemCount() > 0)
            {
                ArrayList<Group> groups = groupAdapter.getGroups();
                for (int i = 0; i < groups.size(); i++)
                {
                    if (groups.get(i).getId().equals(group.getId()))
                    {
                        if (group.getState().equals("1"))
                            groupAdapter.notifyAddChange(group);
                        else
                            groupAdapter.notifyDateRemovePosition(i);
                        // Stops at the first match, so at most one row is changed.
                        return;
                    }
                }
                groupAdapter.notifyAddChange(group);
            } else
            {
                // This groups is the field, not the list local to the branch above, so the
                // fragment's cached list becomes this single group.
                groups = new ArrayList<Group>();
                groups.add(group);
                groupAdapter.refreshData(groups);
            }
        }
    }
}
