/*
 * Shows a paged list of topics and opens TopicActivity for the one that is tapped. initView builds
 * the adapter and connects pull-to-refresh to initData and load-more to updateDate. initData
 * requests page 0 and replaces the list, while updateDate requests the current page and appends to
 * it. Both parse "data" with Gson and treat a full page of pageSize items as a sign that more may
 * follow. onDestroy clears BigImgMap and Glide's memory caches.
 */
package com.belbenor.aishang.mTopic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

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
import com.belbenor.aishang.mTopic.bean.Topic;
import com.belbenor.aishang.old.activity.base.BaseFragmentActivity;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicListActivity extends BaseFragmentActivity {

    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;



    private CommonAdapter<Topic> adapter;



    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/bannerList";
    private String tag = "TopicListActivity";

    private ArrayList<Topic> topics = new ArrayList<>();
    /**
     * Next page for load-more: it is set to 1 after each refresh and increased after every
     * successful load-more, even an empty one.
     */
    private int page = 0;
    /**
     * Only a threshold for deciding whether more pages may exist; it is not sent to the server.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_list,"话题列表",this);
        setImgRightVisible(View.GONE);

    }

    @Override
    protected void initData() {
        // A refresh always asks for page 0, whatever page load-more has reached.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this,"uid","0")+"&device="+ DeviceUtil.getDeviceKey(this)+"&page="+0;
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {


                try {
                    String listJson = response.getString("data");

                    // Gson returns null when "data" is JSON null, so both checks below guard
                    // against null as well as empty.
                    topics = new Gson().fromJson(listJson, new TypeToken<ArrayList<Topic>>() {
                    }.getType());


                    // A non-empty result replaces the adapter contents; a null or empty one calls
                    // resetAll instead.
                    if (topics!=null && topics.size()>0){
                        adapter.refreshData(topics);
                    }else {
                        recyclerView.resetAll();
                    }
                    // With pageSize 10, a response of 10 items calls reset so load-more stays
                    // available, while 7 items marks the list as having no more.
                    if (topics!=null && topics.size()>0&&topics.size()>=pageSize){
                        recyclerView.reset();
                    }else {
                        recyclerView.refreshComplete();
                        recyclerView.setNoMore(true);
                    }
                    // The next load-more fetches page 1, since page 0 has just been loaded.
                    page = 1;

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
    protected void initView() {

        // Starts with no rows; refreshData and loadMoreData fill it.
        adapter = new CommonAdapter<Topic>(this, R.layout.item_topic_list, new ArrayList<Topic>()) {
            @Override
            public void convert(ViewHolder holder, int position, final Topic topic) {
                ImageView imageView = holder.getView(R.id.img);
                // Loads the topic image at 86dp square and caches the resized result on disk.
                Glide.with(TopicListActivity.this)
                        .load(topic.getPic())
                        .override(DeviceUtil.dp2px(TopicListActivity.this,86.0f),DeviceUtil.dp2px(TopicListActivity.this,86.0f))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(imageView);

                holder.setText(R.id.name,topic.getName());
                holder.setText(R.id.time,topic.getRtime());
                holder.setText(R.id.content,topic.getContent());
                holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TopicListActivity.this,TopicActivity.class);
                        // Only the topic id is passed; TopicActivity's title and url extras stay
                        // unset.
                        intent.putExtra("bid",topic.getId());
                        startActivity(intent);

                    }
                });

            }
        };



        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);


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
                updateDate();
            }
        });

        View emptyView = findViewById(R.id.emptyView);
        // Tapping the empty view reloads from page 0.
        recyclerView.setEmptyView(emptyView, 0);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }



    /**
     * Appends the current page; unlike initData it never resets the list.
     */
    private void updateDate() {
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this,"uid","0")+"&device="+ DeviceUtil.getDeviceKey(this)+"&page="+page;
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {


                try {
                    String listJson = response.getString("data");
                    topics = new Gson().fromJson(listJson, new TypeToken<ArrayList<Topic>>() {
                    }.getType());
                    // Empty pages add nothing, but page still advances below.
                    if (topics!=null && topics.size()>0){
                        adapter.loadMoreData(topics);
                    }
                    if (topics!=null && topics.size()>0&&topics.size()>=pageSize){
                        recyclerView.reset();
                    }else {
                        recyclerView.refreshComplete();
                        recyclerView.setNoMore(true);
                    }
                    page++;

                } catch (JSONException e) {
                    // A parse failure only ends the loading state and leaves page unchanged.
                    e.printStackTrace();
                    recyclerView.refreshComplete();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                recyclerView.refreshComplete();
            }
        });
    }


    @Override
    protected void initEvent() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // BigImgMap is the same cache that TopicActivity reads its banner bitmap from.
        BigImgMap.clear();

        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
    }


}
