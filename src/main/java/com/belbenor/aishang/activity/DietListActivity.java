/*
 * Shows a paged, pull-to-refresh list of dieticians from the dietList endpoint, filtered by the
 * state passed in the "status" intent extra. onCreate binds the views, then initView sets up the
 * adapter and empty view, initEvent routes refresh to initData and load-more to updateDate, and
 * initData requests the first page. Both request methods build the same GET URL from the stored
 * uid, the device key, the shared page counter and status. initData restarts page at 0 and
 * advances it only when a full page arrives, while updateDate appends rows and advances it after
 * every parsed response. Tapping a row opens DietDetailActivity with that dietician's id.
 */
package com.belbenor.aishang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.belbenor.aishang.activity.base.BaseActivity;
import com.belbenor.aishang.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.bean.Dietician;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.ui.HorizontalDecoration;
import com.belbenor.aishang.ui.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.RequestFlagUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营养师列表
 */
public class DietListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    /**
     * Starts with an empty list; refreshData replaces its rows on a first-page load and
     * loadMoreData appends rows on later pages.
     */
    private CommonAdapter<Dietician> adapter;
    /**
     * Base address that initData and updateDate extend with query parameters.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/dietList";
    /**
     * Tag attached to every request from this screen, so onDestroy can cancel them together.
     */
    private String tag = "DietListActivity";
    /**
     * Zero-based page sent as the page parameter. For example, a first load sends page=0, and if
     * it returns five or more rows page becomes 1, so the next load-more asks for page=1.
     */
    private int page = 0;
    /**
     * Sent as the state parameter; onCreate overwrites it from the "status" extra before any
     * request is built, so this default only lasts until then.
     */
    private String status = "0";

    /**
     * Holds only the page most recently parsed by either request, not every row shown; the adapter
     * keeps the displayed list.
     */
    private ArrayList<Dietician> dieticians = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initData runs, because initData puts status into the first request's URL.
        status = getIntent().getStringExtra("status");
        setContentView(R.layout.activity_diet_list,"营养师列表");
        // Binding must follow setContentView and come before initView, which uses recyclerView.
        ButterKnife.bind(this);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        adapter = new CommonAdapter<Dietician>(this, R.layout.item_dietician, new ArrayList<Dietician>()) {
            @Override
            public void convert(ViewHolder holder, int position, final Dietician dietician) {
                ImageView imageView = holder.getView(R.id.img);
                // Loads the photo at 100dp square and skips both the disk and memory caches,
                // falling back to ic_default_img if loading fails.
                Glide.with(DietListActivity.this)
                        .load(dietician.getPic())
                        .override(DeviceUtil.dp2px(DietListActivity.this, 100), DeviceUtil.dp2px(DietListActivity.this, 100))
                        .error(R.drawable.ic_default_img)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .into(imageView);
                holder.setText(R.id.name, dietician.getName());
                holder.setText(R.id.price, "资费：" + dietician.getPrice() + "/月");
                holder.setText(R.id.type, dietician.getLevel_name());
                holder.setText(R.id.goodReputation, dietician.getRate() + "%好评率");
                String count;
                // The server may omit counts, so a null shows as "0人选择" instead of "null人选择".
                if(dietician.getCounts() == null){
                    count = "0";
                }else {
                    count = dietician.getCounts();
                }
                holder.setText(R.id.select, count + "人选择");

                holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DietListActivity.this, DietDetailActivity.class);
                        // The detail screen receives the dietician's id under the "id" key.
                        intent.putExtra("id", dietician.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDecoration(this));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setNoMore(false);
        // The layout may have no emptyView; in that case no empty view is attached and there is no
        // retry tap.
        View emptyView = findViewById(R.id.emptyView);
        if (emptyView != null) {
            recyclerView.setEmptyView(emptyView,0);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the empty view first sends a logged-out user to LoginActivity,
                    // waiting for a result with REQUEST_PRICE; otherwise it reloads page 0.
                    if (SharedPreferencesUtils.shouldToLogin(DietListActivity.this)) {
                        Intent intent = new Intent(DietListActivity.this, LoginActivity.class);
                        startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                    }else {
                        initData();
                    }
                }
            });
        }
    }

    private void initData() {
        // Refresh and retry always start again from the first page.
        page = 0;
        String url =
                mainUrl +
                        "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") +
                        "&device=" + DeviceUtil.getDeviceKey(this) +
                        "&page=" + page +
                        "&state=" + status;

        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    String resultDiet =
                            response.getString("data");
                    // Gson turns the "data" array into a list; a missing key throws JSONException,
                    // which is handled below.
                    dieticians =
                            (new Gson()).fromJson(resultDiet,
                                    new TypeToken<ArrayList<Dietician>>() {
                                    }.getType());
                    // With at least one row, the list is replaced; with a null or empty result,
                    // resetAll runs instead.
                    if (dieticians != null && dieticians.size() > 0) {
                        adapter.refreshData(dieticians);
                        if (dieticians != null && dieticians.size() > 0) {
                            // Five rows counts as a full page that may be followed by more: reset
                            // keeps load-more on and page goes to 1. With three rows, loading
                            // ends, load-more is turned off, and page stays 0.
                            if (dieticians.size() >= 5) {
                                recyclerView.reset();
                                page++;
                            } else {
                                recyclerView.refreshComplete();
                                recyclerView.loadMoreComplete();
                                recyclerView.setLoadingMoreEnabled(false);
                            }
                        }
                    } else {

                        recyclerView.resetAll();

                    }
                } catch (JSONException e) {
                    // A response without "data" is handled the same way as an empty result.
                    e.printStackTrace();
                    recyclerView.resetAll();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // A network failure also ends in resetAll, with page left at 0.
                recyclerView.resetAll();
            }
        });
    }

    private void initEvent() {
        // Pulling down reloads from page 0, and reaching the bottom fetches the next page.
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

    /**
     * Appends the page numbered by the current page value, using the same URL shape as initData.
     */
    private void updateDate() {
        String url =
                mainUrl +
                        "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") +
                        "&device=" + DeviceUtil.getDeviceKey(this) +
                        "&page=" + page +
                        "&state=" + status;
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    String resultDiet =
                            response.getString("data");
                    dieticians =
                            (new Gson()).fromJson(resultDiet, new TypeToken<ArrayList<Dietician>>() {
                            }.getType());
                    // Any non-null result is appended, including an empty one.
                    if (dieticians != null) {
                        adapter.loadMoreData(dieticians);
                    }

                    // The same five-row threshold decides whether loading stays available (reset)
                    // or only completes (refreshComplete).
                    if (dieticians != null && dieticians.size() > 0 && dieticians.size() >= 5) {
                        recyclerView.reset();
                    } else {
                        recyclerView.refreshComplete();
                    }

                    // Advances after every parsed response, even a short one. For example, if page
                    // 1 returns two rows, page becomes 2.
                    page++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure leaves page unchanged, so the next load-more asks for the
                    // same page again.
                    recyclerView.reset();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // A network failure also leaves page unchanged, so a retry requests the same page.
                recyclerView.reset();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this screen's pending requests so their callbacks do not update views after the
        // activity is destroyed.
        VolleyUtil.cancelRequest(this, tag);
    }
}
