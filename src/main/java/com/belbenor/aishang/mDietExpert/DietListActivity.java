/*
 * Shows a paged list of dieticians fetched from the server, filtered by the status passed in the
 * starting intent, and opens a detail screen when a row is tapped. onCreate binds the views,
 * initView builds the adapter and list, initEvent hooks up pull-to-refresh and load-more, and
 * initData fetches the first page. initData and updateDate share the page counter and the
 * dieticians field: initData always asks for page 0 and resets the counter, while updateDate asks
 * for the current page and then advances it. A reply of five or more items counts as a full page
 * that may have more behind it.
 */
package com.belbenor.aishang.mDietExpert;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDietExpert.bean.Dietician;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.ui.HorizontalDecoration;
import com.belbenor.aishang.old.utils.RequestFlagUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DietListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    private CommonAdapter<Dietician> adapter;
    /**
     * Base address of the list endpoint; uid, device, page and state are appended as query
     * parameters on each request.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/dietList";
    private String tag = "DietListActivity";
    /**
     * Index of the next page that load-more will request.
     */
    private int page = 0;
    /**
     * Sent as the state query parameter and replaced in onCreate by the intent extra; if the extra
     * is absent this becomes null and string concatenation writes "null" into the URL.
     */
    private String status="0";

    /**
     * Holds only the most recently parsed page, because each reply replaces it.
     */
    private ArrayList<Dietician> dieticians = new ArrayList<Dietician>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status=getIntent().getStringExtra("status");
        setContentView(R.layout.activity_diet_list, "营养师列表");
        // Binding must come before initView, because recyclerView stays null until ButterKnife
        // fills it.
        ButterKnife.bind(this);

        initView();
        initEvent();
        initData();

    }

    private void initView() {
        // Starts with an empty list; rows arrive later through refreshData and loadMoreData.
        adapter = new CommonAdapter<Dietician>(this, R.layout.item_dietician, new ArrayList<Dietician>()) {

            @Override
            public void convert(ViewHolder holder, int position, final Dietician dietician) {

                ImageView imageView = holder.getView(R.id.img);
                // The image is sized to 100dp square and skips both disk and memory cache, so each
                // bind loads it again; on failure the default drawable is shown.
                Glide.with(DietListActivity.this).load(dietician.getPic())
                        .override(DeviceUtil.dp2px(DietListActivity.this, 100), DeviceUtil.dp2px(DietListActivity.this, 100))
                        .error(R.drawable.ic_default_img)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);

                // The select, price and goodReputation views are hidden, and tapping the row opens
                // DietDetailActivity with the dietician's id.
                holder.setText(R.id.name, dietician.getName()).setText(R.id.type, dietician.getLevel_name())
                        .setVisible(R.id.select, false).setVisible(R.id.price, false)
                        .setVisible(R.id.goodReputation, false).setOnClickListener(R.id.container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DietListActivity.this, DietDetailActivity.class);
                        intent.putExtra("id", dietician.getId());
                        startActivity(intent);
                    }
                });
                if (dietician.getCounts() != null) {
                    dietician.getCounts();
                }
            }
        };
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new HorizontalDecoration(this));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setNoMore(false);
        // The empty view is optional in the layout, and it is wired up only when it is present.
        View emptyView = findViewById(R.id.emptyView);
        if (emptyView != null) {
            recyclerView.setEmptyView(emptyView, 0);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the empty view opens login with the REQUEST_PRICE code when
                    // SharedPreferencesUtils says a login is needed; otherwise it retries the
                    // first page.
                    if (SharedPreferencesUtils.shouldToLogin(DietListActivity.this)) {
                        Intent intent = new Intent(DietListActivity.this, LoginActivity.class);
                        startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                    } else {
                        initData();
                    }
                }
            });
        }
    }

    private void initData() {
        // Always requests page 0, whatever the counter holds.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this) + "&page=" + 0+"&state="+status;
        Log.e("gggg0",url);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    // The counter is reset before parsing, so a refresh restarts paging even when
                    // the reply is short.
                    page = 0;
                    String resultDiet = response.getString("data");
                    dieticians = new Gson().fromJson(resultDiet, new TypeToken<ArrayList<Dietician>>() {
                    }.getType());
                    // On a null or empty reply the list indicators are reset and the adapter keeps
                    // whatever rows it already had.
                    if (dieticians == null || dieticians.size() <= 0) {
                        recyclerView.resetAll();
                        return;
                    }
                    adapter.refreshData(dieticians);

                    // fewer than 5 items means there is no further page
                    if (dieticians != null && dieticians.size() > 0 && dieticians.size() >= 5) {
                        // A full first page moves the counter from 0 to 1, so the next load-more
                        // asks for page 1.
                        recyclerView.reset();
                        page++;
                    } else {
                        // A short first page stops both indicators and turns load-more off.
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                } catch (JSONException e) {
                    // org.json's getString throws here when the reply has no data key, and the
                    // list indicators are then reset.
                    e.printStackTrace();
                    recyclerView.resetAll();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                recyclerView.resetAll();
            }
        });
    }

    private void initEvent() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                updateDate();
            }
        });
    }

    private void updateDate() {
        // Same query as initData, but with the current page counter.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this) + "&page=" + page+"&state="+status;
        Log.e("what a fuck",url);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {

                try {
                    String resultDiet = response.getString("data");
                    dieticians = new Gson().fromJson(resultDiet, new TypeToken<ArrayList<Dietician>>() {
                    }.getType());
                    // Only null is skipped here; an empty page passes through and appends nothing.
                    if (dieticians != null) {
                        adapter.loadMoreData(dieticians);
                    }

                    if (dieticians != null && dieticians.size() > 0 && dieticians.size() >= 5) {
                        recyclerView.reset();

                    } else {
                        recyclerView.refreshComplete();
                        // A short page marks the end of the list.
                        recyclerView.setNoMore(true);
                    }
                    // The counter advances after every parsed reply, full or short: first load 5
                    // items gives page 1, a load-more of 5 gives page 2, and a load-more of 3
                    // appends, shows no-more and gives page 3.
                    ++page;
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.reset();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error the counter is not advanced, so the next load-more asks for
                // the same page again.
                recyclerView.reset();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still in flight under this tag are cancelled when the screen is destroyed.
        VolleyUtil.cancelRequest(this, tag);
    }
}
