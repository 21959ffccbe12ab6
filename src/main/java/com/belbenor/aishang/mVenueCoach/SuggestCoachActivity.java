/*
 * Shows a paged, pull-to-refresh list of coaches fetched from the coachList endpoint for the id
 * passed in the launching intent. onCreate binds views, sets up the toolbar and reads the id, then
 * lazyLoad builds the adapter and sends the first request. initData always asks for page 0 and
 * passes the rows to adapter.refreshData, while updateDate asks for the current page counter and
 * passes the rows to adapter.loadMoreData. Both share the page field, the topics field and the
 * 15-row threshold that decides whether load-more stays open. Tapping a row opens
 * CoachDetailActivity.
 */
package com.belbenor.aishang.mVenueCoach;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.belbenor.aishang.mVenueCoach.bean.SuggestCoach;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestCoachActivity extends AppCompatActivity {


    /**
     * Taken from the launching intent's "id" extra; sent as the id query parameter and forwarded
     * to the detail screen as "vid".
     */
    private String coachID;

    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;

    private CommonAdapter<SuggestCoach> adapter;

    /**
     * Both requests append uid, device, page and id query parameters to this base.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Venues/coachList";
    /**
     * Tag attached to every request made from this screen.
     */
    private String tag = "SuggestVenueActivity";
    /**
     * Overwritten by each successful parse, so it holds only the most recently received page, not
     * the whole list.
     */
    private ArrayList<SuggestCoach> topics = new ArrayList<>();


    /**
     * Page number that the next load-more will request; 0 is the first page.
     */
    private int page = 0;
    /**
     * A response with at least this many rows counts as a full page, so load-more stays enabled.
     */
    private int pageSize = 15;

    protected Toolbar toolBar;
    protected ImageView headerLeftImg;
    protected TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_coach);
        // Binds recyclerView, which initViews and both request callbacks use.
        ButterKnife.bind(this);
        initTitle();

        // Read before lazyLoad so the first request and every row click carry it; getStringExtra
        // gives null if the extra is absent.
        coachID = getIntent().getStringExtra("id");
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
            public void onClick(View view) {
                finish();
            }
        });
        headerTitle.setText("教练列表");
    }

    private void lazyLoad() {
        // The adapter and listeners must exist before initData, whose callback calls into both.
        initViews();
        initData();
    }

    private void initViews() {
        adapter = new CommonAdapter<SuggestCoach>(SuggestCoachActivity.this, R.layout.item_suggest_coach, new ArrayList<SuggestCoach>()) {
            @Override
            public void convert(ViewHolder holder, int position, final SuggestCoach topic) {
                ImageView imageView = holder.getView(R.id.img);
                // Images are requested at 100dp square, converted to pixels for this screen, with
                // the source image cached on disk.
                Glide.with(SuggestCoachActivity.this).load(topic.getImg())
                        .override(DeviceUtil.dp2px(SuggestCoachActivity.this, 100), DeviceUtil.dp2px(SuggestCoachActivity.this, 100))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
                holder.setText(R.id.name, topic.getName());
                holder.setText(R.id.content, topic.getGood());
                holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SuggestCoachActivity.this, CoachDetailActivity.class);
                        // The row's coach id goes in "id" and this screen's incoming id goes in
                        // "vid".
                        intent.putExtra("id", topic.getId());
                        intent.putExtra("vid", coachID);
                        startActivity(intent);
                    }
                });
            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(SuggestCoachActivity.this, LinearLayoutManager.VERTICAL, false);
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
                // Reaching the end of the list fetches the page held in page.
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

    private void updateDate() {
        // uid is read from shared preferences with "0" passed as the default.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(SuggestCoachActivity.this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(SuggestCoachActivity.this)
                + "&page=" + page
                + "&id=" + coachID;

        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    String data = result.getString("data");
                    Gson gson = new Gson();
                    topics = gson.fromJson(data, new TypeToken<ArrayList<SuggestCoach>>() {
                    }.getType());
                    // These null checks cover a null parse result as well as an empty array.
                    if (topics != null && topics.size() > 0) {
                        adapter.loadMoreData(topics);
                    }
                    // An empty or null page only shows a toast; nothing is appended.
                    if (topics == null || topics.size() == 0) {
                        Toast.makeText(SuggestCoachActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    // With pageSize 15: 15 rows keeps load-more open through reset; 8 rows, or
                    // none, ends loading and sets no-more.
                    if (topics != null && topics.size() > 0 && topics.size() >= pageSize) {
                        recyclerView.reset();
                    } else {
                        recyclerView.refreshComplete();
                        recyclerView.setNoMore(true);
                    }
                    // Advanced after every response that parses, whatever its size.
                    page++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing or non-string data field only stops the indicator; the list and
                    // page are unchanged.
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network failure only stops the indicator; page is unchanged, so the next
                // load-more asks for the same page again.
                recyclerView.refreshComplete();
            }
        });
    }

    private void initData() {
        // Always asks for page 0, independent of the page counter.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(SuggestCoachActivity.this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(SuggestCoachActivity.this)
                + "&page=" + 0
                + "&id=" + coachID;
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // Reset before parsing so the counter restarts along with the new list.
                    page = 0;
                    String data = result.getString("data");
                    Gson gson = new Gson();
                    topics = gson.fromJson(data, new TypeToken<ArrayList<SuggestCoach>>() {
                    }.getType());
                    if (topics != null && topics.size() > 0) {
                        adapter.refreshData(topics);
                        // Trace: 15 rows sets page to 1, so the next load-more requests page=1;
                        // another 15 there moves it to 2.
                        if (topics.size() >= pageSize) {
                            recyclerView.reset();
                            page++;
                        } else {
                            // A short first page means there is nothing more to load.
                            recyclerView.refreshComplete();
                            recyclerView.setNoMore(true);
                        }
                    } else {
                        // An empty first page leaves page at 0 and calls resetAll, the same call
                        // the two failure paths below make.
                        recyclerView.resetAll();
                    }
                } catch (JSONException e) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
