/*
 * Shows the user's past tests as a paged, pull-to-refresh list fetched over HTTP, and lets the
 * user open a test's report or start a new test. onCreate binds the views, builds the list and its
 * adapter in initView, then loads page zero through initData. Pull-to-refresh calls initData
 * again, and scrolling to the end calls updateData, which appends the next page. Both loaders
 * share the page counter, the historyTestItems field and a fifteen-item rule that decides whether
 * more pages may follow. A result passed back through onNewIntent is inserted at the top of the
 * list without a reload.
 */
package com.belbenor.aishang.mDietExpert;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDietExpert.bean.HistoryTestItem;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.MakeTestActivity;
import com.belbenor.aishang.old.activity.TestReportActivity;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTestActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, then assigned again from the same id at the start of
     * initView.
     */
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;

    /**
     * Created in initView; onNewIntent and both network callbacks use it, so they depend on
     * initView having run first.
     */
    private CommonAdapter<HistoryTestItem> adapter;
    /**
     * Base endpoint only; each loader appends the uid, device and page query parameters.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtest/testList";
    private String tag = "NavHistoryReportFragment";
    /**
     * Holds the most recently decoded page, not the whole list shown; each successful response
     * overwrites it.
     */
    private ArrayList<HistoryTestItem> historyTestItems = new ArrayList<>();
    /**
     * Zero-based page index: initData resets it to 0 and updateData advances it before requesting.
     */
    private int page = 0;
    /**
     * Request code passed with the MakeTestActivity launch.
     */
    private int REQUEST_MAKE_TEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_test, "往期测试");
        L.e("HistoryTestActivity", "onCreate");
        ButterKnife.bind(this);
        // initView must come before initData, because the response callbacks use adapter and
        // recyclerView, which initView sets up.
        initView();
        initData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.e("HistoryTestActivity", "onNewIntent");

        // Only result decides whether a row is added; id is stored as it arrives, even if absent.
        String result = intent.getStringExtra("result");
        String id = intent.getStringExtra("id");

        L.e("HistoryTestActivity", "onActivityResult" + result);
        if (result != null) {
            HistoryTestItem item = new HistoryTestItem();
            item.setContent(result);
            // Shows a fixed label in place of a server timestamp until the list is next reloaded.
            item.setRtime("刚刚");
            item.setId(id);
            // Inserts at position 0 in the adapter only; historyTestItems is left unchanged.
            adapter.add(0, item);
        }
    }


    private void initData() {
        page = 0;
        // Builds the query from the saved uid (default "0"), the device key and page, e.g. page 0
        // gives "...testList?uid=<uid>&device=<key>&page=0"; values are concatenated without URL
        // encoding.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this) + "&page=" + page;
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {

            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // getString throws JSONException when the response has no "data" key; the
                    // first catch below handles that.
                    String data = result.getString("data");
                    // The whole list is replaced by the decoded page; if the server payload is not
                    // a JSON array of items, Gson throws an unchecked exception that is caught
                    // below.
                    if (data != null) {

                        Gson gson = new Gson();
                        historyTestItems = gson.fromJson(data, new TypeToken<List<HistoryTestItem>>() {
                        }.getType());

                        if (historyTestItems != null) {
                            adapter.refreshData(historyTestItems);
                        }

                    }

                    // A page of 15 or more items is taken as full, so only reset is called and the
                    // end is not marked; a page of 1 to 14 items, e.g. 7, or an empty page calls
                    // resetAll and setNoMore(true).
                    if (historyTestItems != null && historyTestItems.size() > 0) {
                        if (historyTestItems.size() >= 15) {
                            recyclerView.reset();
                        } else {
                            recyclerView.resetAll();
                            recyclerView.setNoMore(true);
                        }
                    } else {
                        recyclerView.resetAll();
                        recyclerView.setNoMore(true);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    recyclerView.resetAll();
                } catch (JsonSyntaxException e2) {
                    e2.printStackTrace();
                    recyclerView.resetAll();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error empties the list before ending the refresh, which lets the empty
                // view registered in initView take over.
                adapter.clear();
                recyclerView.resetAll();
            }
        });
    }


    private void initView() {
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Load-more starts disabled; a first page of 15 or more items is the only case where
        // initData does not set it again.
        recyclerView.setNoMore(true);

        // Starts from an empty list; rows arrive through refreshData, loadMoreData or add, and
        // convert runs each time a row is bound.
        adapter = new CommonAdapter<HistoryTestItem>(this,
                R.layout.item_test, new ArrayList<HistoryTestItem>()) {

            @Override
            public void convert(ViewHolder holder,
                                   final int position, final HistoryTestItem item) {
                // Runs before the text is set; runEnterAnimation decides whether this position
                // animates at all.
                runEnterAnimation(holder.itemView, position);
                holder.setText(R.id.test_age, "" + item.getContent());// 年龄
                holder.setText(R.id.test_lastTestDate, " " + item.getRtime());// 上次测试日期
                // The listener is attached again on every bind, so it always holds the item bound
                // to this row.
                holder.getView(R.id.itemTest).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opening a report requires a network connection and a login, checked in
                        // that order, and each failure shows a toast and returns.
                        if (!NetUtils.isConnected(HistoryTestActivity.this)) {
                            Toast.makeText(HistoryTestActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (SharedPreferencesUtils.shouldToLogin(HistoryTestActivity.this)) {
                            Toast.makeText(HistoryTestActivity.this, "请先登陆！", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        Intent intent;
                        intent = new Intent(HistoryTestActivity.this, TestReportActivity.class);
                        // The report screen receives only the item's id.
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    }
                });
            }
        };


        recyclerView.setAdapter(adapter);
        // Pull-down restarts from page 0 and replaces the rows, while load-more appends the next
        // page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {

                updateData();
            }
        });


        View emptyView = findViewById(R.id.emptyView);
        recyclerView.setEmptyView(emptyView, 0);
        // Tapping the empty view sends a user who must log in to LoginActivity; otherwise it
        // retries the first page.
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.shouldToLogin(HistoryTestActivity.this)) {
                    Intent intent = new Intent(HistoryTestActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    initData();
                }

            }
        });


        // Starting a test checks the network first, then opens login or MakeTestActivity, the
        // latter for a result under REQUEST_MAKE_TEST.
        findViewById(R.id.startTest).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!NetUtils.isConnected(HistoryTestActivity.this)) {
                    Toast.makeText(HistoryTestActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (SharedPreferencesUtils.shouldToLogin(HistoryTestActivity.this)) {
                    Intent intent = new Intent(HistoryTestActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent;
                    intent = new Intent(HistoryTestActivity.this, MakeTestActivity.class);
                    startActivityForResult(intent, REQUEST_MAKE_TEST);
                }


            }
        });
    }


    /**
     * Set to true when the first enter animation ends; after that runEnterAnimation returns at
     * once, so only rows bound before then animate.
     */
    private boolean animationsLocked = false;
    /**
     * Highest position animated so far; a position animates only when it is greater, so scrolling
     * back up never replays an animation.
     */
    private int lastAnimatedPosition = -1;

    /**
     * For position 3, the view starts 100dp lower and fully transparent, then after a 300 ms delay
     * slides up and fades in over 500 ms with a decelerating curve.
     */
    private void runEnterAnimation(final View view, final int position) {
        if (animationsLocked) return;
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(DeviceUtil.dp2px(this, 100.0f));
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(100 * position)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    private void updateData() {

        // The page counter is advanced before the request and rolled back if the request fails,
        // so a failed load-more retries that page on the next attempt.
        page++;


        // Same query as initData, but using the page value that was just advanced.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this) + "&page=" + page;
        L.e("updateData", "" + url);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {

            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    String data = result.getString("data");
                    if (data != null) {

                        Gson gson = new Gson();
                        historyTestItems = gson.fromJson(data, new TypeToken<List<HistoryTestItem>>() {
                        }.getType());

                        if (historyTestItems != null) {
                            // Appends the decoded page after the rows already shown.
                            adapter.loadMoreData(historyTestItems);
                            // Applies the same rule as initData: a page of 15 or more items leaves
                            // load-more open, and a shorter or empty page marks the end.
                            if (historyTestItems != null && historyTestItems.size() > 0) {
                                if (historyTestItems.size() >= 15) {
                                    recyclerView.reset();
                                } else {
                                    recyclerView.loadMoreComplete();
                                    recyclerView.setNoMore(true);
                                }
                            } else {
                                recyclerView.loadMoreComplete();
                                recyclerView.setNoMore(true);
                            }

                        } else {
                            recyclerView.loadMoreComplete();
                            recyclerView.setNoMore(true);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    recyclerView.loadMoreComplete();
                } catch (JsonSyntaxException e2) {
                    e2.printStackTrace();
                    recyclerView.loadMoreComplete();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // After a failed load-more the view is reset so the user can scroll to trigger
                // another attempt, which will request the same page again.
                page--;
                recyclerView.reset();
            }
        });

    }


}
