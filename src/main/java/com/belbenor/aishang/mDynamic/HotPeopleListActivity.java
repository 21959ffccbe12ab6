/*
 * Shows a vertical, pull-to-refresh list of people fetched with one GET request, where each row
 * shows a name and a 32dp thumbnail and opens UserInfoActivity for that person when tapped.
 * onCreate reads the "status" and "id" extras and builds the query string onto mainUrl. It then
 * builds the adapter in initView before initData sends the first request, so the adapter exists
 * when the response arrives. Pull-to-refresh and taps on the empty view both re-run initData, and
 * each successful run replaces the adapter's rows with the parsed "data" array. Load-more is
 * switched off, so every outcome ends with setNoMore(true).
 */
package com.belbenor.aishang.mDynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mVenueCoach.bean.Person;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.ui.HorizontalDecoration;
import com.belbenor.aishang.old.utils.RequestFlagUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotPeopleListActivity extends BaseActivity {


    /**
     * Base endpoint; onCreate appends the whole query string to it once, and every later request
     * reuses the result.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Follow/more";
    /**
     * Serves both as the log tag and as the Volley request tag that initData cancels before
     * queuing a new request.
     */
    private String tag = "HotPeopleListActivity";
    private ArrayList<Person> circleHots;
    private CommonAdapter<Person> adapter;
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_people_list, "热门达人");
        ButterKnife.bind(this);
        status = getIntent().getStringExtra("status");
        // Status "0" sends only uid, device and state; "1", "4", "5" and "6" add the "id" extra;
        // "3" builds the same query with its own title. Any other status leaves mainUrl with no
        // query string. For status "3" and id "12" the URL ends in "/Follow/more?uid=<saved uid or
        // 0>&device=<device key>&state=3&id=12".
        if (status.equals("0")) {
            mainUrl = mainUrl +
                    "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") +
                    "&device=" + DeviceUtil.getDeviceKey(this) +
                    "&state=" + status;
        } else if (status.equals("1") || status.equals("4") || status.equals("5") || status.equals("6")) {
            String id = getIntent().getStringExtra("id");
            mainUrl = mainUrl +
                    "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") +
                    "&device=" + DeviceUtil.getDeviceKey(this) +
                    "&state=" + status + "&id=" + id;
            setTitle("更多");
        } else if (status.equals("3")) {
            String id = getIntent().getStringExtra("id");
            mainUrl = mainUrl +
                    "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") +
                    "&device=" + DeviceUtil.getDeviceKey(this) +
                    "&state=" + status + "&id=" + id;
            setTitle("我的关注");
        }
        L.e(tag, mainUrl);
        // The adapter receives this empty list, and initData later replaces the field with the
        // parsed list.
        circleHots = new ArrayList<>(2);
        initView();
        initData();
    }

    private void initData() {
        // Cancels earlier requests carrying the tag set below, so repeated refreshes do not stack
        // up requests.
        VolleySingleton.getInstance(this).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, mainUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only code "1" touches the rows; any other code leaves the current
                            // rows in place but still ends the refresh below.
                            if (response.getString("code").equals("1")) {
                                String result = response.getString("data");
                                // Gson turns the "data" string into a new list; an empty array
                                // fails the size check and goes to resetAll instead of
                                // refreshData2.
                                circleHots = new Gson().fromJson(result, new TypeToken<ArrayList<Person>>() {
                                }.getType());
                                if (circleHots != null && circleHots.size() > 0) {
                                    adapter.refreshData2(circleHots);
                                    recyclerView.refreshComplete();
                                } else {
                                    recyclerView.resetAll();
                                }
                            }
                            // Runs after every parsed response, including the success path that
                            // already called refreshComplete, so the refresh indicator stops
                            // whatever the code was.
                            recyclerView.refreshComplete();
                            recyclerView.setNoMore(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            recyclerView.resetAll();
                            recyclerView.setNoMore(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                recyclerView.resetAll();
                recyclerView.setNoMore(true);
            }
        });
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(this).addToQueue(jsonObjectRequest);
    }

    private void initView() {
        adapter = new CommonAdapter<Person>(this, R.layout.item_circle_hot_list, circleHots) {
            @Override
            public void convert(ViewHolder holder, final int position, final Person circleHot) {
                holder.setText(R.id.hotName, circleHot.getName());
                ImageView imageView = (ImageView) holder.getView(R.id.circleHotImg);
                // Loads the image URL with "-thumbnail" appended, resized to 32dp square. RESULT
                // caches the resized image on disk rather than the source, and ic_default_img is
                // shown if loading fails.
                Glide.with(HotPeopleListActivity.this)
                        .load(circleHot.getImg() + "-thumbnail")
                        .override(DeviceUtil.dp2px(HotPeopleListActivity.this, 32), DeviceUtil.dp2px(HotPeopleListActivity.this, 32))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .error(R.drawable.ic_default_img)
                        .into(imageView);
                // Set again on each bind and capturing this row's Person, so a recycled row opens
                // the person it currently shows; the uid travels under the "id" extra.
                holder.getView(R.id.hotContainer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HotPeopleListActivity.this, UserInfoActivity.class);
                        intent.putExtra("id", circleHot.getUid());
                        startActivity(intent);
                    }
                });
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new HorizontalDecoration(this));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Only pull-to-refresh is used, which is why onLoadMore above is empty.
        recyclerView.setLoadingMoreEnabled(false);
        View emptyView = findViewById(R.id.emptyView);
        // When the layout has an empty view, tapping it sends a logged-out user to LoginActivity
        // and otherwise retries initData.
        if (emptyView != null) {
            recyclerView.setEmptyView(emptyView, 0);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedPreferencesUtils.shouldToLogin(HotPeopleListActivity.this)) {
                        Intent intent = new Intent(HotPeopleListActivity.this, LoginActivity.class);
                        startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                    } else {
                        initData();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's whole memory cache, not only this list's thumbnails.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }
}
