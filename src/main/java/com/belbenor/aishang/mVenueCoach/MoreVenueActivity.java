/*
 * Lists venues in a pull-to-refresh list and opens a venue's screen when a row is tapped. Both
 * loaders send the uid, the device key, a page number and vc_id, taken from the intent's "id"
 * extra. initData always asks for page 0 and replaces the rows, while updateDate asks for the
 * current page and appends. The page counter is shared between them: each response whose "data" is
 * read advances it, and a page shorter than pageSize marks the list as having no more data.
 */
package com.belbenor.aishang.mVenueCoach;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mVenueCoach.bean.SuggestVenue;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreVenueActivity extends AppCompatActivity {

    /**
     * Category id from the launching intent, sent as vc_id in both requests.
     */
    private String videoTypeID;

    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Venues/index";
    /**
     * Tag used to cancel this screen's pending requests in onDestroy.
     */
    private String tag = "SuggestVenueActivity";
    private CommonAdapter<SuggestVenue> adapter;
    /**
     * Holds only the most recently parsed page; every successful response reassigns it.
     */
    private ArrayList<SuggestVenue> topics = new ArrayList<>();
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;

    /**
     * Next page for load-more; initData resets it to 0 and then advances it to 1.
     */
    private int page = 0;
    /**
     * A response with fewer items than this is treated as the last page.
     */
    private int pageSize = 15;

    protected Toolbar toolBar;
    protected ImageView headerLeftImg;
    protected TextView headerTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_venue);
        ButterKnife.bind(this);
        initTitle();
        videoTypeID = getIntent().getStringExtra("id");
        // videoTypeID is read before this call, so the very first request already carries vc_id.
        lazyLoad();
    }

    private void initTitle() {
        toolBar = (Toolbar) findViewById(R.id.toolBar);
        headerLeftImg = (ImageView) findViewById(R.id.headerLeftImg);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        headerLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreVenueActivity.this.finish();
            }
        });
        headerTitle.setText("更多场馆");
    }

    /**
     * The views are created before initData, because its callbacks use adapter and recyclerView.
     */
    private void lazyLoad() {
        initViews();
        initData();
    }

    private void initViews() {
        // Starts with an empty list; rows arrive through refreshData and loadMoreData.
        adapter = new CommonAdapter<SuggestVenue>(MoreVenueActivity.this, R.layout.item_suggest_venue, new ArrayList<SuggestVenue>()) {
            @Override
            public void convert(ViewHolder holder, int position, final SuggestVenue topic) {
                ImageView imageView = holder.getView(R.id.img);
                // Requests the image URL with "-thumbnail" appended, decoded at up to 80×80 dp,
                // without Glide's caches, with the default drawable on failure.
                Glide.with(MoreVenueActivity.this).load(topic.getImg() + "-thumbnail").thumbnail(0.1f)
                        .override(DeviceUtil.dp2px(MoreVenueActivity.this, 80), DeviceUtil.dp2px(MoreVenueActivity.this, 80))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .error(R.drawable.ic_default_img).into(imageView);
                holder.setText(R.id.name, topic.getName());
                holder.setText(R.id.content, "地址：" + topic.getAddress());
                // A fresh listener is set on each bind and captures that row's venue, so a
                // recycled row opens the venue it now shows.
                holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MoreVenueActivity.this, VenueActivity.class);
                        intent.putExtra("id", topic.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(MoreVenueActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        //设置刷新样式
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Pulling down reloads from page 0; reaching the end appends the next page.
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
        View emptyView = findViewById(R.id.emptyView);
        // The list shows emptyView while it has no rows, and tapping it reloads the first page.
        recyclerView.setEmptyView(emptyView, 0);
        //加载异常后，点击刷新
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * Load-more request using the current page. On success the rows are appended and page
     * advances; on error page stays, so the next attempt asks for the same page.
     */
    private void updateDate() {
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(MoreVenueActivity.this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(MoreVenueActivity.this)
                + "&page=" + page + "&vc_id=" + videoTypeID;
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    String result = response.getString("data");
                    topics = new Gson().fromJson(result, new TypeToken<ArrayList<SuggestVenue>>() {
                    }.getType());
                    if (topics != null && topics.size() > 0) {
                        adapter.loadMoreData(topics);
                    }
                    // Example: 15 items means more may follow; 7 items or an empty page calls
                    // setNoMore(true), which stops further load-more.
                    if (topics != null && topics.size() > 0 && topics.size() >= pageSize) {
                        recyclerView.reset();
                        recyclerView.setNoMore(false);
                    } else {
                        recyclerView.resetAll();
                        recyclerView.setNoMore(true);
                    }
                    // Advances even when the page was empty. After the first load page is 1, so
                    // the first load-more fetches page 1 and leaves page at 2.
                    page++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body without "data" only ends the refresh indicator; page is unchanged.
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed request resets the list's loading state and leaves page as it was.
                recyclerView.resetError();
            }
        });
    }

    /**
     * First-page request, used at start, on pull-to-refresh and on placeholder taps.
     */
    private void initData() {
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(MoreVenueActivity.this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(MoreVenueActivity.this)
                + "&page=" + 0 + "&vc_id=" + videoTypeID;
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    // Reset before parsing so a refresh restarts paging; the increment below then
                    // sets it to 1 for load-more.
                    page = 0;
                    String result = response.getString("data");
                    Log.e("nani", result);
                    topics = new Gson().fromJson(result, new TypeToken<ArrayList<SuggestVenue>>() {
                    }.getType());
                    if (topics != null && topics.size() > 0) {
                        // Rows are replaced only by a non-empty result; an empty first page leaves
                        // the existing rows in place.
                        adapter.refreshData(topics);
                    }
                    if (topics != null && topics.size() > 0 && topics.size() >= pageSize) {
                        recyclerView.reset();
                        recyclerView.setNoMore(false);
                    } else {
                        recyclerView.resetAll();
                        recyclerView.setNoMore(true);
                    }
                    page++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                recyclerView.resetError();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests by tag, so their callbacks do not reach this activity's views
        // after it is destroyed.
        VolleySingleton.getInstance(AppContext.getInstance()).cancelRequest(tag);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
