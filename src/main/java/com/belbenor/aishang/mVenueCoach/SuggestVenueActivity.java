/*
 * Shows a paged list of nearby venues for the id passed in the launching intent, each row with its
 * distance from the device. onCreate sets up the toolbar and starts a one-shot AMap location
 * request; only when onLocationChanged fires does lazyLoad build the adapter and send the first
 * request, so both the query and the distances use the fix obtained there, or 0,0 if none was
 * obtained. initData asks for page 0 into adapter.refreshData and updateDate asks for the current
 * page into adapter.loadMoreData; both send lat and lng and share the page counter and the 15-row
 * full-page threshold. onDestroy stops the location client and cancels requests made under tag.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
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

/**
 * description : 推荐场馆界面
 */
public class SuggestVenueActivity extends AppCompatActivity implements AMapLocationListener {


    /**
     * Taken from the intent's "id" extra and sent as vc_id on every request.
     */
    private String videoTypeID;

    /**
     * Created in initLocation and released in onDestroy.
     */
    private AMapLocationClient aMapLocationClient;
    private AMapLocationClientOption locationOption;

    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;

    private CommonAdapter<SuggestVenue> adapter;

    /**
     * Both requests append uid, device, page, vc_id, lat and lng to this base.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Venues/index";
    private String tag = "SuggestVenueActivity";
    /**
     * Overwritten by each successful parse, so it holds only the latest page received.
     */
    private ArrayList<SuggestVenue> topics = new ArrayList<>();

    /**
     * Device latitude and longitude from the location callback; they stay 0.0 until a successful
     * fix and feed both the request URL and each row's distance.
     */
    private double lat;
    private double lng;

    /**
     * Page number that the next load-more will request; 0 is the first page.
     */
    private int page = 0;
    /**
     * A response with at least this many rows counts as a full page and keeps load-more enabled.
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

        // Read before the location callback so the first request already carries it.
        videoTypeID = getIntent().getStringExtra("id");

        // The list is not built here; onLocationChanged calls lazyLoad once a location result
        // arrives.
        initLocation();

    }

    private void initTitle() {
        toolBar = (Toolbar) findViewById(R.id.toolBar);
        headerLeftImg = (ImageView) findViewById(R.id.headerLeftImg);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        headerLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headerTitle.setText("推荐场馆");
    }

    private void lazyLoad() {
        // The adapter and listeners must exist before initData's callback uses them.
        initViews();
        initData();
    }

    private void initViews() {
        adapter = new CommonAdapter<SuggestVenue>(SuggestVenueActivity.this, R.layout.item_suggest_venue, new ArrayList<SuggestVenue>()) {
            @Override
            public void convert(ViewHolder holder, int position, final SuggestVenue topic) {
                ImageView imageView = holder.getView(R.id.img);
                // Loads the image URL with "-thumbnail" appended, shows a 0.1-scale preview first,
                // sizes it to 80dp square, bypasses both disk and memory caches and falls back to
                // ic_default_img on failure.
                Glide.with(SuggestVenueActivity.this).load(topic.getImg() + "-thumbnail")
                        .thumbnail(0.1f)
                        .override(DeviceUtil.dp2px(SuggestVenueActivity.this, 80), DeviceUtil.dp2px(SuggestVenueActivity.this, 80))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .error(R.drawable.ic_default_img)
                        .into(imageView);
                holder.setText(R.id.name, topic.getName());
                // Venue coordinates arrive as strings, getLy passed as latitude and getLx as
                // longitude; the result is shown in whole meters.
                holder.setText(R.id.time, getDistance(topic.getLy(), topic.getLx()) + "m");
                holder.setText(R.id.content, "地址：" + topic.getAddress());
                holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SuggestVenueActivity.this, VenueActivity.class);
                        // Only the venue id is passed on.
                        intent.putExtra("id", topic.getId());
                        startActivity(intent);
                    }
                });
            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(SuggestVenueActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-down refresh restarts from page 0.
                initData();
            }

            @Override
            public void onLoadMore() {
                // Reaching the end of the list requests the page held in page.
                updateDate();
            }
        });
        View emptyView = findViewById(R.id.emptyView);
        recyclerView.setEmptyView(emptyView, 0);
        // Tapping the empty view retries the first page.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    // 计算距离，单位：m
    private String getDistance(String lat2, String lng2) {
        // Both strings must parse as doubles; Double.parseDouble throws on null or non-numeric
        // input.
        LatLng latLng1 = new LatLng(Double.parseDouble(lat2), Double.parseDouble(lng2));
        LatLng latLng2 = new LatLng(lat, lng);
        // Straight-line distance to the device position, truncated to whole meters: 1234.7 gives
        // "1234", shown as "1234m". Without a fix the distance is measured from 0,0.
        int floor = (int) Math.floor(Math.abs(AMapUtils.calculateLineDistance(latLng1, latLng2)));
        return String.valueOf(floor);
    }

    private void updateDate() {
        // uid is read from shared preferences with "0" passed as the default; lat and lng are the
        // fix from onLocationChanged.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(SuggestVenueActivity.this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(SuggestVenueActivity.this)
                + "&page=" + page
                + "&vc_id=" + videoTypeID
                + "&lat=" + lat
                + "&lng=" + lng;

        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    String data = result.getString("data");
                    Gson gson = new Gson();
                    topics = gson.fromJson(data, new TypeToken<ArrayList<SuggestVenue>>() {
                    }.getType());
                    // These null checks cover a null parse result as well as an empty array.
                    if (topics != null && topics.size() > 0) {
                        adapter.loadMoreData(topics);
                    }
                    // With pageSize 15: 15 rows are appended and load-more stays open; 8 rows are
                    // appended, then resetAll and no-more; 0 rows append nothing and also set
                    // no-more.
                    if (topics != null && topics.size() > 0 && topics.size() >= pageSize) {
                        recyclerView.reset();
                        recyclerView.setNoMore(false);
                    } else {
                        recyclerView.resetAll();
                        recyclerView.setNoMore(true);
                    }
                    // Advanced after every response that parses, whatever its size.
                    page++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing or non-string data field stops the indicator and leaves page
                    // unchanged.
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network failure goes through resetError; page is unchanged, so the same page is
                // requested again next time.
                recyclerView.resetError();
            }
        });
    }

    // 刷新数据
    private void initData() {
        // Always requests page 0, regardless of the counter.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(SuggestVenueActivity.this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(SuggestVenueActivity.this)
                + "&page=" + 0
                + "&vc_id=" + videoTypeID
                + "&lat=" + lat
                + "&lng=" + lng;

        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // Restarts the counter before parsing so it follows the new list.
                    page = 0;
                    String data = result.getString("data");
                    Gson gson = new Gson();
                    topics = gson.fromJson(data, new TypeToken<ArrayList<SuggestVenue>>() {
                    }.getType());
                    if (topics != null && topics.size() > 0) {
                        // An empty first page does not call refreshData, so the adapter is left as
                        // it was.
                        adapter.refreshData(topics);
                    }
                    if (topics != null && topics.size() > 0 && topics.size() >= pageSize) {
                        recyclerView.reset();
                        recyclerView.setNoMore(false);
                    } else {
                        recyclerView.resetAll();
                        recyclerView.setNoMore(true);
                    }
                    // Moves to 1 after any first response that parses, full or not; trace: 15 rows
                    // gives page 1, so the next load-more requests page=1.
                    page++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network failure on refresh also goes through resetError, while a bad data field
                // ends in refreshComplete, matching load-more.
                recyclerView.resetError();
            }
        });
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location skips both branches but still loads the list below.
        if (aMapLocation != null) {
            // Error code 0 is success; on any other code lat and lng keep their previous values,
            // 0.0 if never set.
            if (aMapLocation.getErrorCode() == 0) {
                lat = aMapLocation.getLatitude();
                lng = aMapLocation.getLongitude();
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                // The error code and text are also shown to the user in a short toast.
                Toast.makeText(SuggestVenueActivity.this, "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo(), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs on every callback, whether or not the fix succeeded, and builds the adapter and
        // sends the first load.
        lazyLoad();
    }

    /**
     * 激活定位
     */
    private void initLocation() {
        aMapLocationClient = new AMapLocationClient(SuggestVenueActivity.this);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Requests a single fix, so onLocationChanged, and with it lazyLoad, is expected once.
        locationOption.setOnceLocation(true);
        //设置定位参数
        aMapLocationClient.setLocationOption(locationOption);
        //设置定位监听
        aMapLocationClient.setLocationListener(this);
        //启动定位
        aMapLocationClient.startLocation();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and then releases the location client created in initLocation.
        aMapLocationClient.stopLocation();
        //销毁定位客户端。
        aMapLocationClient.onDestroy();
        // Cancels queued or running requests made under tag so no callback reaches this screen
        // after it is destroyed.
        VolleySingleton.getInstance(AppContext.getInstance()).cancelRequest(tag);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
