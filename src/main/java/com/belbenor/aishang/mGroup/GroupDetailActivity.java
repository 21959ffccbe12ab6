/*
 * Shows one group: a collapsing banner header with member and post counts, a paged list of its
 * topics, and buttons to join the group or post to it. onCreate registers a broadcast receiver,
 * then initView builds the adapter and list callbacks, initEvent attaches item listeners to that
 * adapter, and initData fetches page 0. Refresh reloads page 0 through initData and load-more
 * fetches the current page through updateData; both share the page counter and one request tag.
 * Joining and liking require login, and a successful login comes back through onActivityResult as
 * a full reload.
 */
package com.belbenor.aishang.mGroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDynamic.PublishActivity;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mTopic.TopicDetailActivity;
import com.belbenor.aishang.mTopic.adapter.TopicAdapter;
import com.belbenor.aishang.mTopic.bean.Topic;
import com.belbenor.aishang.old.bean.Banner;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.MutImgDataModel;
import com.belbenor.aishang.old.network.MutImgUrlLoader;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.utils.MiscUtil;
import com.belbenor.aishang.old.utils.RequestFlagUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailActivity extends AppCompatActivity {
    @BindView(R.id.bannerImg)
    ImageView bannerImg;
    @BindView(R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    @BindView(R.id.bg)
    View bg;
    @BindView(R.id.bannerInNum)
    TextView bannerInNum;
    @BindView(R.id.fabJoin)
    TextView fabJoin;
    @BindView(R.id.fabAdd)
    FloatingActionButton fabAdd;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.container)
    CoordinatorLayout container;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    /**
     * Endpoints for the paged group content (GET), liking a topic and joining the group (both sent
     * as POST through VolleyUtil).
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/teamCon";
    private String priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/pra";
    private String addUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/addTeam";
    /**
     * One tag for every request this screen makes; initData, updateData and onDestroy cancel by
     * it, so a new list request drops any pending one.
     */
    private String tag = "GroupDetailActivity";
    /**
     * Next page to ask for. initData resets it to 0; a full first page or any successful load-more
     * response advances it by one.
     */
    private int page = 0;
    /**
     * id is the group id taken from the launching Intent and is sent both as id and as bid; num
     * and com_num hold the member and post counts from the last full load.
     */
    private String id, num, com_num;
    private Banner banner;
    /**
     * Starts as an empty list handed to the adapter in initView. Each response then replaces this
     * field with a newly parsed list, which reaches the adapter only through its notify methods.
     */
    private ArrayList<Topic> topics;
    private TopicAdapter topicAdapter;

    // BroadcastReceiver
    private PublicGroupReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        ButterKnife.bind(this);

        toolBar.setTitle("");
        setSupportActionBar(toolBar);

        // Registered before any data loads so topics published from another screen can be added;
        // onDestroy holds the matching unregister.
        receiver = new PublicGroupReceiver();
        IntentFilter filter = new IntentFilter("com.belbenor.aishang.activity.GroupDetailActivity.PublicGroupReceiver");
        registerReceiver(receiver, filter);

        // If the Intent has no id extra this is null, and string concatenation then puts the text
        // null into the request URLs.
        id = getIntent().getStringExtra("id");
        // Must exist before initView, which passes it to the TopicAdapter constructor.
        topics = new ArrayList<>(3);
        // Order matters: initView creates topicAdapter, initEvent dereferences it, and initData's
        // response path uses both the adapter and the list widget.
        initView();
        initEvent();
        initData();
    }


    /**
     * 初始化页面数据
     */
    private void initData() {
        page = 0;
        // Pull-to-refresh, the empty view's retry and a successful login return all come here, so
        // the list always restarts at page 0; uid falls back to "0" when no user is stored.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&page=" + page + "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + id;
        L.e("groupurl", url);
        // Cancelling by tag first means a slower load-more or an earlier reload cannot deliver its
        // response after this one.
        VolleySingleton.getInstance(this).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String code = response.getString("code");
                            // A code of "1" renders the data; any code other than the two handled
                            // here only resets the list widget.
                            if (code.equals("1")) {
                                updateView(response);
                            } else if (code.equals("101010")) {
                                //用户信息过期
                                SharedPreferencesUtils.setParam(AppContext.getInstance(), "uid", "0");
                                SharedPreferencesUtils.setParam(AppContext.getInstance(), "uname", "请登录");
                                SharedPreferencesUtils.setParam(AppContext.getInstance(), "uimg", "");
                                //发送广播，更新主界面用户信息
                                AppContext.getInstance().sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                                // The stored uid, name and avatar have just been reset to
                                // logged-out defaults, and a broadcast asks the main screen to
                                // redraw. The response still goes through updateView, which falls
                                // back to resetAll if the data is missing.
                                Toast.makeText(GroupDetailActivity.this, "异地登录", Toast.LENGTH_SHORT).show();
                                updateView(response);
                            } else {
                                recyclerView.resetAll();
                            }
                        } catch (JSONException e) {
                            // A response without a string code lands here and is handled like a
                            // failed request.
                            e.printStackTrace();
                            recyclerView.resetAll();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        recyclerView.resetAll();
                    }
                }
        );
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(this).addToQueue(jsonObjectRequest);
    }

    /**
     * Renders a full page-0 response: header title, counts, banner image, the post or join button
     * chosen by state, and the first page of topics. Keys are read with getString and
     * getJSONObject, so a missing key jumps to the catch block, and any steps already done stay
     * applied.
     */
    private void updateView(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject("data");
            banner = new Gson().fromJson(data.getString("banner"), Banner.class);
            // The TypeToken keeps the generic element type, so Gson builds Topic objects rather
            // than generic maps.
            topics = new Gson().fromJson(data.getString("topic"), new TypeToken<ArrayList<Topic>>() {
            }.getType());
            num = data.getString("num");
            com_num = data.getString("com_num");
            // If Gson yields no banner, the whole header block is skipped and only the topic list
            // is updated.
            if (banner != null) {
                // Appending "" means a null name is shown as the text null instead of being passed
                // to setTitle as null.
                collapsingToolbarLayout.setTitle(banner.getName() + "");
                bannerInNum.setText("成员数" + num + "   动态数" + com_num);
                // buildUrl maps a width to a size suffix on the picture path. override requests
                // screen width by 180dp, and both the memory and disk caches are turned off, so
                // the banner is loaded again on every full reload.
                Glide.with(this)
                        .using(new MutImgUrlLoader(this))
                        .load(new MutImgDataModel() {
                            @Override
                            public String buildUrl(int width, int height) {
                                // Thresholds pick the largest size not above the width, e.g. 1200
                                // gives -img1080 and 800 gives -img720; any width under 480 falls
                                // through to -img1080.
                                if (width >= 1440) {
                                    return banner.getPic() + "-img1440";
                                } else if (width >= 1080) {
                                    return banner.getPic() + "-img1080";
                                } else if (width >= 720) {
                                    return banner.getPic() + "-img720";
                                } else if (width >= 480) {
                                    return banner.getPic() + "-img480";
                                }
                                return banner.getPic() + "-img1080";
                            }
                        })
                        .thumbnail(0.1f)
                        .override(DeviceUtil.getWidth(this), DeviceUtil.dp2px(this, 180))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(bannerImg);
                // State "1" shows the add button, which opens PublishActivity for this group; any
                // other state shows the join button instead.
                if (banner.getState().equals("1")) {
                    fabAdd.setVisibility(View.VISIBLE);
                    fabJoin.setVisibility(View.GONE);
                    fabAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GroupDetailActivity.this, PublishActivity.class);
                            intent.putExtra("fromWho", "group");//从Group进入动态发布界面
                            intent.putExtra("bid", id);
                            startActivity(intent);
                            overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
                        }
                    });
                } else {
                    fabAdd.setVisibility(View.GONE);
                    fabJoin.setVisibility(View.VISIBLE);
                    fabJoin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /**
                             * 判断是否跳转至登录页
                             */
                            if (SharedPreferencesUtils.shouldToLogin(GroupDetailActivity.this)) {
                                Intent intent = new Intent(GroupDetailActivity.this, LoginActivity.class);
                                startActivityForResult(intent, RequestFlagUtil.REQUEST_GROUP_JOIN);
                            } else {
                                addGroup();
                            }
                        }
                    });
                }
            }
            // Five or more topics count as a full page, so more may follow: the footer is reset
            // and page advances. Fewer means the end. E.g. 3 topics leave page at 0 with load-more
            // off; 5 topics set page to 1.
            if (topics != null && topics.size() > 0) {
                topicAdapter.notifyCircleItemDateChange(topics);
                if (topics.size() >= 5) {
                    recyclerView.reset();
                    page++;
                } else {
                    recyclerView.refreshComplete();
                    recyclerView.setNoMore(true);
                }
            } else {
                // No topics, or none parsed, resets the list widget, the same outcome as every
                // failure path.
                recyclerView.resetAll();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            recyclerView.resetAll();
        }
    }

    /**
     * Builds the topic list with its adapter and refresh/load-more callbacks, fades the header as
     * the app bar collapses, and turns the empty view into a retry button.
     */
    private void initView() {
        topicAdapter = new TopicAdapter(topics, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setAdapter(topicAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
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
                updateData();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and grows negative as the bar collapses.
                // Alpha = offset / (height / 3) + 1, so with a 600px bar (h = 200) an offset of
                // -100 gives 0.5, and at -200 the background and counts are fully transparent.
                int h = appBarLayout.getHeight() / 3;
                bg.setAlpha(verticalOffset * 1.0f / h + 1);
                bannerInNum.setAlpha(verticalOffset * 1.0f / h + 1);
            }
        });

        //绑定出错重连事件
        View emptyView = findViewById(R.id.emptyView);
        if (emptyView != null) {
            // Only wired when the layout contains an emptyView. Tapping it reloads, or first sends
            // the user to log in under REQUEST_PRICE, which onActivityResult also answers with
            // initData.
            recyclerView.setEmptyView(emptyView, 0);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SharedPreferencesUtils.shouldToLogin(GroupDetailActivity.this)) {
                        Intent intent = new Intent(GroupDetailActivity.this, LoginActivity.class);
                        startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                    } else {
                        initData();
                    }
                }
            });
        }
    }

    /**
     * Load-more: fetches the current page and appends it. Unlike initData it does not reset page
     * first, so it relies on the earlier full page having already advanced it.
     */
    private void updateData() {
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&page=" + page + "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + id;
        VolleySingleton.getInstance(this).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("code").equals("1")) {
                                JSONObject data = response.getJSONObject("data");
                                topics = new Gson().fromJson(data.getString("topic"), new TypeToken<ArrayList<Topic>>() {
                                }.getType());
                                // Rows are appended only when something came back; five or more
                                // keep load-more on, and anything else marks the end of the list.
                                if (topics != null && topics.size() > 0) {
                                    topicAdapter.notifyCircleItemDateAdd(topics);
                                }
                                if (topics != null && topics.size() > 0 && topics.size() >= 5) {
                                    recyclerView.reset();
                                } else {
                                    recyclerView.refreshComplete();
                                    recyclerView.setNoMore(true);
                                }
                                // page advances on every successful response, even one that
                                // returned no topics.
                                page++;
                            } else {
                                // On an unsuccessful code or a network error only the loading
                                // footer stops, and page is unchanged, so the next load-more asks
                                // for the same page again.
                                recyclerView.refreshComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        recyclerView.refreshComplete();
                    }
                }
        );
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(this).addToQueue(jsonObjectRequest);
    }


    /**
     * Attaches the adapter's item callbacks and the toolbar's back action; topicAdapter must
     * already exist from initView.
     */
    private void initEvent() {
        topicAdapter.setOnItemClickListener(new TopicAdapter.OnItemClickListener() {
            @Override
            public void onUserImgClick(String id) {
                Intent intent = new Intent(GroupDetailActivity.this, UserInfoActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }

            @Override
            public void onItemClick(int position, String innerid, int follow) {
                // A tap on the item and a tap on its comment area both open the topic detail with
                // the same extras; fromWho tells that screen it was opened from a group.
                Intent intent = new Intent(GroupDetailActivity.this, TopicDetailActivity.class);
                intent.putExtra("id", innerid);
                intent.putExtra("bid", id);
                intent.putExtra("fromWho", "GroupDetailActivity");//区别是哪个activity跳转进TopicDetail的
                startActivity(intent);
            }


            /**
             * 点击评论
             *
             * @param position
             * @param innerid
             */
            @Override
            public void onItemRemarkClick(int position, String innerid) {
                Intent intent = new Intent(GroupDetailActivity.this, TopicDetailActivity.class);
                intent.putExtra("id", innerid);
                intent.putExtra("bid", id);
                intent.putExtra("fromWho", "GroupDetailActivity");//区别是哪个activity跳转进TopicDetail的
                startActivity(intent);
            }

            @Override
            public void onItemPriceClick(final int position, final Topic circleItem) {
                /**
                 * 判断是否跳转至登录页
                 */
                if (SharedPreferencesUtils.shouldToLogin(GroupDetailActivity.this)) {
                    Intent intent = new Intent(GroupDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                } else {
                    L.e("DeviceKey", "onItemPriceClick---" + "DeviceKey:" + DeviceUtil.getDeviceKey(GroupDetailActivity.this) + ",----id:" + circleItem.getId());
                    // POST form fields are the stored uid and password (each defaulting to "0"),
                    // the device key and the topic id.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("uid", (String) SharedPreferencesUtils.getParam(GroupDetailActivity.this, "uid", "0"));
                    map.put("device", DeviceUtil.getDeviceKey(GroupDetailActivity.this));
                    map.put("id", circleItem.getId());
                    map.put("pass", (String) SharedPreferencesUtils.getParam(GroupDetailActivity.this, "upassword", "0"));

                    VolleyUtil.requestPost(GroupDetailActivity.this, priceUrl, tag, new JavaBeanListener<String>() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(GroupDetailActivity.this, error.getMessage() + "", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response) {
                                    // The server's reply text is always shown as a toast; success
                                    // is recognized only by this exact text.
                                    Toast.makeText(GroupDetailActivity.this, response + "", Toast.LENGTH_SHORT).show();
                                    if (response.equals("点赞成功")) {
                                        // The like count string is parsed, raised by one and
                                        // written back, e.g. "12" becomes "13"; the item is marked
                                        // as liked and only that row is refreshed.
                                        int num = MiscUtil.getIntValue(circleItem.getPra());
                                        num++;
                                        circleItem.setPra(num + "");
                                        circleItem.setClick(1);
                                        topicAdapter.notifyDateChangePosition(position, circleItem);
                                    }
                                }
                            }

                            , map
                    );
                }
            }
        });
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow just closes this screen.
                GroupDetailActivity.this.finish();
            }
        });
    }

    /**
     * Posts a join request for this group with the stored uid, password and device key. The reply
     * is always shown as a toast, and only the exact success text swaps the join button for the
     * add button.
     */
    private void addGroup() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("id", id);
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));

        VolleyUtil.requestPost(this, addUrl, tag, new JavaBeanListener<String>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(GroupDetailActivity.this, error.getMessage() + "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(GroupDetailActivity.this, response + "", Toast.LENGTH_SHORT).show();
                        if (response.equals("加入成功")) {
                            // On API 21 and above the join button shrinks with a circular reveal.
                            // The center uses the add button's center: cy subtracts the join
                            // button's top, while cx is used as is. The start radius is the
                            // distance from that center to the origin, e.g. cx = 300 and cy = 40
                            // give 302.
                            if (Build.VERSION.SDK_INT >= 21) {
                                int cx = fabAdd.getLeft() + fabAdd.getWidth() / 2;
                                int cy = fabAdd.getTop() + fabAdd.getHeight() / 2 - fabJoin.getTop();
                                int radius = (int) Math.sqrt((Math.pow(cx, 2) + Math.pow(cy, 2)));

                                // The reveal shrinks from that radius down to 18dp, and the
                                // buttons swap only when it ends; below API 21 they swap at once.
                                Animator anim = ViewAnimationUtils.createCircularReveal(fabJoin, cx, cy, radius, DeviceUtil.dp2px(GroupDetailActivity.this, 18));
                                anim.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        fabAdd.setVisibility(View.VISIBLE);
                                        fabJoin.setVisibility(View.GONE);
                                    }
                                });
                                anim.setDuration(500);
                                anim.start();
                            } else {
                                fabAdd.setVisibility(View.VISIBLE);
                                fabJoin.setVisibility(View.GONE);
                            }
                            // After joining, the add button opens PublishActivity for this group,
                            // the same action updateView sets for existing members.
                            fabAdd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(GroupDetailActivity.this, PublishActivity.class);
                                    intent.putExtra("fromWho", "group");//从Group进入动态发布界面
                                    intent.putExtra("bid", id);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
                                }
                            });
                        }
                    }
                }

                , map
        );
    }

    /**
     * 接收外界activity返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both login flows, from join and from like, reload the whole screen after a successful
        // login, which also refreshes the join state; the join or like itself is not repeated.
        super.onActivityResult(requestCode, resultCode, data);
        //请求返回的是加群或点赞
        if (requestCode == RequestFlagUtil.REQUEST_GROUP_JOIN || requestCode == RequestFlagUtil.REQUEST_PRICE) {
            //登陆成功
            if (resultCode == Activity.RESULT_OK) {
                initData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests that share the tag and clears Glide's memory cache. It also
        // unregisters the receiver registered in onCreate, which must be paired with that
        // registerReceiver call.
        VolleySingleton.getInstance(this).cancelRequest(tag);
        Glide.get(this).clearMemory();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    //添加新发布的Topic
    private void addTopic(String id, String content, String path) {
        // Builds a topic locally for a post just made on another screen: zero likes and comments,
        // not liked, time shown as 刚刚, and author uid, name and avatar taken from stored
        // preferences.
        Topic circleItem = new Topic();
        circleItem.setId(id);
        circleItem.setContent(content);
        circleItem.setTitle_img(path);
        circleItem.setPra("0");
        circleItem.setNum("0");
        circleItem.setClick(0);
        circleItem.setRtime("刚刚");
        circleItem.setUid((String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        circleItem.setName((String) SharedPreferencesUtils.getParam(this, "uname", "请登录"));
        circleItem.setImg((String) SharedPreferencesUtils.getParam(this, "uimg", "0"));

        topicAdapter.add(circleItem);
    }

    /**
     * 接收新发布的Topic并添加到列表
     */
    class PublicGroupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.e("PublicGroupReceiver", "PublicGroupReceiver");
            // Only broadcasts that carry an id extra add a row; content and picPath may be null
            // and are stored as they are.
            if (intent.hasExtra("id")) {
                String id = intent.getStringExtra("id");
                String content = intent.getStringExtra("content");
                String path = intent.getStringExtra("picPath");
                addTopic(id, content, path);
            }
        }
    }
}
