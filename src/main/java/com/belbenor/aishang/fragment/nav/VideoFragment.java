/*
 * Shows a pull-to-refresh list of video categories fetched from the server, and opens
 * VideoSelectActivity for a tapped category. onCreateView inflates the layout, then initViews sets
 * up the XRecyclerView, the adapter, the refresh listener and the empty view, and only then does
 * initDatas send the request. The order matters because initDatas and its callbacks use
 * recyclerView and videoTypeAdapter. A pull-to-refresh and a tap on the empty view both run
 * initDatas again. onResume and onPause bracket page statistics under the name VideoFragment.
 */
package com.belbenor.aishang.fragment.nav;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.video.VideoSelectActivity;
import com.belbenor.aishang.adapter.VideoTypeAdapter;
import com.belbenor.aishang.bean.VideoType;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.network.VolleySingleton;
import com.belbenor.aishang.ui.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.utils.NetUtils;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class VideoFragment extends Fragment {

    private View root;

    // 顶部的视频分类recyclerView
    private XRecyclerView recyclerView;
    private VideoTypeAdapter videoTypeAdapter;

    public VideoFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored, and the fragment carries no arguments.
     */
    public static VideoFragment newInstance(String param1, String param2) {
        VideoFragment fragment = new VideoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_video, container, false);
        initViews();
        initDatas();
        return root;
    }

    /**
     * Without a connection, it shows a toast and resets the list state instead of sending a
     * request. Otherwise it builds a GET for the stored user's categories, using uid "0" when none
     * is saved.
     */
    private void initDatas() {
        if(!NetUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
            recyclerView.resetAll();
        } else {
            String url = "http://203.0.113.10/zbhq/Home/Video/videoClass?" + "uid=" +
                    SharedPreferencesUtils.getParam(getActivity(), "uid", "0");
            // Drops any earlier request still queued under the same tag, so two quick refreshes do
            // not both deliver a response.
            VolleySingleton.getInstance(AppContext.getInstance()).cancelRequest("videoClass");
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only code "1" counts as success. Any other code leaves the list
                        // unchanged, and refreshComplete still runs in the finally block.
                        if(response.getString("code").equals("1")) {
                            String result = response.getString("data");
                            // The data field holds JSON array text, which Gson maps to a list of
                            // VideoType. A null result, as from a JSON null, is skipped rather
                            // than passed to the adapter.
                            ArrayList<VideoType> videoTypes = new Gson().fromJson(result,
                                    new TypeToken<List<VideoType>>(){}.getType());
                            if(videoTypes != null) {
                                refreshRecycleView(videoTypes);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after a success, after a code other than "1" and after a
                        // JSONException, so the refresh indicator stops in each of these cases.
                        recyclerView.refreshComplete();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request resets the list state, the same as the offline branch.
                    recyclerView.resetAll();
                }
            });
            // This tag must match the one passed to cancelRequest above, or earlier requests would
            // not be cancelled.
            jsonObjectRequest.setTag("videoClass");
            VolleySingleton.getInstance(AppContext.getInstance()).addToQueue(jsonObjectRequest);
        }
    }

    private void refreshRecycleView(ArrayList<VideoType> videoTypes) {
        videoTypeAdapter.refresh(videoTypes);
    }

    private void initViews() {
        recyclerView = (XRecyclerView) root.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Only pull-to-refresh is used, which is why onLoadMore below does nothing.
        recyclerView.setLoadingMoreEnabled(false);
        // Starts with no rows, and data arrives only through refreshRecycleView after a successful
        // response.
        videoTypeAdapter = new VideoTypeAdapter(getActivity(), new ArrayList<VideoType>());
        videoTypeAdapter.setOnItemClickListener(new VideoTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String id, String type) {
                // The category id and its type text become the next screen's id and title extras.
                Intent intent = new Intent(getActivity(), VideoSelectActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title", type);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(videoTypeAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initDatas();
            }

            @Override
            public void onLoadMore() {

            }
        });

        View emptyView = root.findViewById(R.id.emptyView);
        // The empty view also acts as a retry button through the click listener set just below.
        recyclerView.setEmptyView(emptyView, 0);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so page time is counted only
        // while the fragment is resumed.
        StatService.onPageStart(getActivity(), "VideoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "VideoFragment");
    }
}
