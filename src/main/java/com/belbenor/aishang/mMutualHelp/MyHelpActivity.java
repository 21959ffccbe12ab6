/*
 * Shows the signed-in user's mutual-help posts as a paged list. The "fromWho" extra picks which
 * list: their own requests or their replies. That choice sets the endpoint, the row layout and the
 * title before the list is built. initData loads page 0 and replaces the rows, while updateData
 * loads the next page and appends it. Both first cancel any list request carrying the shared tag,
 * so only one runs at a time. Rows open the detail screen, and a thumbs-up updates its row in
 * place. A broadcast inserts a newly published post at the top without reloading.
 */
package com.belbenor.aishang.mMutualHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.DrawableRequestBuilder;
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
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.mDynamic.PublishActivity;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMutualHelp.bean.MutualHelp;
import com.belbenor.aishang.old.activity.base.BaseActivity;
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

public class MyHelpActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    @BindView(R.id.fabJoin)
    TextView fabJoin;
    private CommonAdapter<MutualHelp> adapter;
    /**
     * Holds only the most recently fetched page; the adapter keeps its own list, so this is
     * reassigned on every response rather than accumulated.
     */
    private ArrayList<MutualHelp> mutualHelps;

    /**
     * Default endpoint for the "myHelp" list; onCreate may replace it with the reply endpoint
     * before any request is made.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/toHelp";
    /**
     * Endpoint for the thumbs-up POST sent by doThumbUp.
     */
    private String priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/pra";

    /**
     * Set on every list request so cancelRequest(tag) in initData, updateData and onDestroy drops
     * this screen's outstanding requests.
     */
    private String tag = "MyHelpActivity";
    /**
     * Zero-based page index: initData sets it to 0, and updateData increments it before requesting
     * and decrements it again on failure.
     */
    private int page = 0;
    /**
     * Overwritten in onCreate by the intent extra, so it can become null; the null-safe
     * "myReplay".equals checks then treat the screen as "myHelp".
     */
    private String fromWho = "myHelp";
    /**
     * Must be settled before initView runs, because the adapter receives the row layout once, at
     * construction.
     */
    private int layoutId = R.layout.item_my_help;
    private PublicHelpReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_help, "我的求助");
        ButterKnife.bind(this);
        // The receiver calls addTopic, which needs the adapter; broadcasts are delivered on the
        // main thread after onCreate returns, by which point initView has created it. It is
        // unregistered in onDestroy.
        receiver = new PublicHelpReceiver();
        IntentFilter filter = new IntentFilter("com.belbenor.aishang.activity.MyHelpActivity.PublicHelpReceiver");
        registerReceiver(receiver, filter);
        // If the extra is missing or empty, neither branch runs and the "myHelp" defaults of
        // mainUrl and layoutId stay in force.
        fromWho = getIntent().getStringExtra("fromWho");
        if (fromWho != null && !fromWho.equals("")) {
            if (fromWho.equals("myHelp")) {
                mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/toHelp";
                layoutId = R.layout.item_my_help;
                setTitle("我的求助");
            } else if (fromWho.equals("myReplay")) {
                mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/toReply";
                layoutId = R.layout.item_my_replay;
                setTitle("我的答复");
            }
        }
        // Placeholder only; each server response replaces this list.
        mutualHelps = new ArrayList<>(2);
        // initView must come first, because the response callbacks started by initData use adapter
        // and recyclerView.
        initView();
        initData();
    }

    //初始化View
    private void initView() {
        // Only the "myHelp" list offers the button for publishing a new request.
        if ("myReplay".equals(fromWho)) {
            fabJoin.setVisibility(View.GONE);
        }
        // Starts empty and is filled by refreshData, loadMoreData, add and set. Rows are recycled,
        // so convert must reset in every branch any visibility or image that another branch may
        // have changed.
        adapter = new CommonAdapter<MutualHelp>(this, layoutId, new ArrayList<MutualHelp>()) {
            @Override
            public void recycleAdapter(ViewHolder holder) {
                ImageView imageView = (ImageView) holder.getView(R.id.img);
                Glide.clear(imageView);
            }

            @Override
            public void convert(ViewHolder holder, final int position, final MutualHelp mutualHelp) {
                holder.setText(R.id.time, mutualHelp.getRtime());
                // Hidden when null or empty; the visible branch is still needed because the holder
                // may come from a row that hid it.
                if (mutualHelp.getContent() != null && !mutualHelp.getContent().equals("")) {
                    holder.getView(R.id.content).setVisibility(View.VISIBLE);
                    holder.setText(R.id.content, mutualHelp.getContent());
                } else {
                    holder.getView(R.id.content).setVisibility(View.GONE);
                }
                ImageView imageView = (ImageView) holder.getView(R.id.img);
                if (mutualHelp.getTitle_img() != null && !mutualHelp.getTitle_img().equals("")) {
                    imageView.setVisibility(View.VISIBLE);
                    // Low-resolution "-thumbnail" variant shown while the full image loads, sized
                    // to a tenth of the screen width by 28dp; on a 1080px-wide screen that is
                    // 108px wide.
                    DrawableRequestBuilder<String> thumbnailRequest = Glide.with(MyHelpActivity.this)
                            .load(mutualHelp.getTitle_img() + "-thumbnail")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .override(DeviceUtil.getWidth(MyHelpActivity.this) / 10, DeviceUtil.dp2px(getApplicationContext(), 28))
                            .fitCenter();
                    // The full image goes through MutImgUrlLoader, whose model builds the URL from
                    // a width, and is capped at screen width by 280dp.
                    Glide.with(MyHelpActivity.this)
                            .using(new MutImgUrlLoader(MyHelpActivity.this))
                            .load(new MutImgDataModel() {
                                @Override
                                public String buildUrl(int width, int height) {
                                    // Thresholds are tested from largest down, so the first match
                                    // wins: 1080 gives "-img1080", 800 gives "-img720", and any
                                    // width under 480 falls back to "-img1080".
                                    if (width >= 1440) {
                                        return mutualHelp.getTitle_img() + "-img1440";
                                    } else if (width >= 1080) {
                                        return mutualHelp.getTitle_img() + "-img1080";
                                    } else if (width >= 720) {
                                        return mutualHelp.getTitle_img() + "-img720";
                                    } else if (width >= 480) {
                                        return mutualHelp.getTitle_img() + "-img480";
                                    } else {
                                        return mutualHelp.getTitle_img() + "-img1080";
                                    }
                                }
                            })
                            .thumbnail(thumbnailRequest)
                            .animate(R.anim.alpha_show)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.ic_default_img)
                            .override(DeviceUtil.getWidth(MyHelpActivity.this), DeviceUtil.dp2px(getApplicationContext(), 280))
                            .fitCenter()
                            .into(imageView);
                } else {
                    // Without an image, the view is hidden and cleared so a recycled row does not
                    // keep the previous item's picture.
                    imageView.setVisibility(View.GONE);
                    Glide.clear(imageView);
                    imageView.setBackground(null);
                }
                // Opens the detail screen, passing only the post id.
                holder.getView(R.id.itemContainer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyHelpActivity.this, MutualHelpDetailNewActivity.class);
                        intent.putExtra("id", mutualHelp.getId());
                        startActivity(intent);
                    }
                });
                ImageView price = (ImageView) holder.getView(R.id.praise);
                // A click value of 0 shows the un-praised icon and 1 the praised one.
                if (mutualHelp.getClick() == 0) {
                    price.setImageResource(R.drawable.ic_stick_normal);
                } else if (mutualHelp.getClick() == 1) {
                    price.setImageResource(R.drawable.ic_stick_focus);
                }
                holder.setText(R.id.remarkNumInfo, mutualHelp.getNum());
                holder.setText(R.id.praiseNumInfo, mutualHelp.getPra());
                // Praising requires login: without it, LoginActivity is started for a result with
                // REQUEST_PRICE instead.
                price.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SharedPreferencesUtils.shouldToLogin(MyHelpActivity.this)) {
                            Intent intent = new Intent(MyHelpActivity.this, LoginActivity.class);
                            startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                        } else {
                            // Passes the adapter position captured at bind time, so a successful
                            // response can replace that row.
                            doThumbUp(position, mutualHelp);
                        }
                    }
                });
                // Reply rows show the poster's name, plus an avatar that opens their profile;
                // status is an icon here and colored text in the "myHelp" rows. The casts of
                // R.id.status therefore depend on the layout chosen in onCreate.
                if ("myReplay".equals(fromWho)) {
                    holder.setText(R.id.title, mutualHelp.getName());
                    ImageView imageView1 = (ImageView) holder.getView(R.id.userImg);
                    imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyHelpActivity.this, UserInfoActivity.class);
                            intent.putExtra("id", mutualHelp.getUid());
                            startActivity(intent);
                        }
                    });
                    Glide.with(MyHelpActivity.this)
                            .load(mutualHelp.getImg() + "-thumbnail")
                            .override(DeviceUtil.dp2px(MyHelpActivity.this, 32), DeviceUtil.dp2px(MyHelpActivity.this, 32))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .error(R.drawable.ic_default_img)
                            .into(imageView1);
                    ImageView status = (ImageView) holder.getView(R.id.status);
                    // A state of "1" selects the resolved icon; any other value selects the other
                    // one.
                    if (mutualHelp.getState().equals("1")) {
                        status.setImageResource(R.drawable.ic_resolved_nurmal);
                    } else {
                        status.setImageResource(R.drawable.ic_resolved_focus);
                    }
                } else {
                    TextView textView = (TextView) holder.getView(R.id.status);
                    if (mutualHelp.getState().equals("1")) {
                        holder.setText(R.id.status, "已解决");
                        textView.setTextColor(getResources().getColor(R.color.colorAccent));
                    } else {
                        holder.setText(R.id.status, "未解决");
                        textView.setTextColor(Color.GRAY);
                    }
                }
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Pull-to-refresh reloads from page 0, and scrolling to the end requests the next page.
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
        // The empty view is optional in the layout. Tapping it retries the load, or sends the user
        // to log in first.
        View emptyView = findViewById(R.id.emptyView);
        if (emptyView != null) {
            recyclerView.setEmptyView(emptyView, 0);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedPreferencesUtils.shouldToLogin(MyHelpActivity.this)) {
                        Intent intent = new Intent(MyHelpActivity.this, LoginActivity.class);
                        startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                    } else {
                        initData();
                    }
                }
            });
        }
        // Publishing also requires login. When logged in, the button opens PublishActivity as a
        // "myHelp" post with sharing turned off.
        fabJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.shouldToLogin(MyHelpActivity.this)) {
                    Intent intent = new Intent(MyHelpActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_GROUP_JOIN);
                } else {
                    Intent intent = new Intent(MyHelpActivity.this, PublishActivity.class);
                    intent.putExtra("fromWho", "myHelp");
                    intent.putExtra("notShare", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
                }
            }
        });
    }

    //点赞事件
    private void doThumbUp(final int position, final MutualHelp mutualHelp) {
        // POSTs the stored uid and password (each "0" if not stored), the device key and the post
        // id. Every reply is toasted. Only the exact text "点赞成功" counts as success and changes the
        // row.
        L.e("DeviceKey", "onItemPriceClick---DeviceKey:" + DeviceUtil.getDeviceKey(this) + ",----id:" + mutualHelp.getId());
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(MyHelpActivity.this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("id", mutualHelp.getId());
        map.put("pass", (String) SharedPreferencesUtils.getParam(MyHelpActivity.this, "upassword", "0"));
        VolleyUtil.requestPost(this, priceUrl, tag, new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyHelpActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(final String response) {
                Toast.makeText(MyHelpActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                if (response.equals("点赞成功")) {
                    // The count is stored as a string: "12" becomes 13 and is saved back as "13".
                    // The click flag of 1 switches the icon to praised when the row rebinds.
                    int num = MiscUtil.getIntValue(mutualHelp.getPra());
                    num++;
                    mutualHelp.setPra(num + "");
                    mutualHelp.setClick(1);
                    adapter.set(position, mutualHelp);
                }
            }
        }, map);
    }

    //获取数据主方法
    private void initData() {
        // A refresh always restarts at page 0. The uid defaults to "0" when none is stored.
        page = 0;
        String url = mainUrl
                + "?uid="
                + SharedPreferencesUtils.getParam(getApplicationContext(), "uid", "0") + "&page=" + page
                + "&device=" + DeviceUtil.getDeviceKey(getApplicationContext());
        L.e("url", url);
        // Cancels any earlier list request, including a pending load-more, so a stale page cannot
        // arrive after this one.
        VolleySingleton.getInstance(getApplicationContext()).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Code "1" is success. "101010" means the account logged in elsewhere: stored
                    // uid, name and avatar are reset, the main view is told to update, and the
                    // screen closes. Any other code is ignored.
                    if (response.getString("code").equals("1")) {
                        handleResponse(response);
                    } else if (response.getString("code").equals("101010")) {
                        Toast.makeText(MyHelpActivity.this, "异地登陆！", Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.setParam(MyHelpActivity.this, "uid", "0");
                        SharedPreferencesUtils.setParam(MyHelpActivity.this, "uname", "请登录");
                        SharedPreferencesUtils.setParam(MyHelpActivity.this, "uimg", "");
                        sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Resets the refresh indicator when "code" is missing or unreadable.
                    recyclerView.resetAll();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                recyclerView.resetAll();
            }
        });
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(getApplicationContext()).addToQueue(jsonObjectRequest);
    }

    //处理返回数据
    private void handleResponse(JSONObject response) {
        try {
            // Parses the "data" string as a JSON array of MutualHelp. A non-empty result replaces
            // all rows; a null or empty one marks the list as having no more pages.
            mutualHelps = new Gson().fromJson(response.getString("data"), new TypeToken<ArrayList<MutualHelp>>() {
            }.getType());
            if (mutualHelps != null && mutualHelps.size() > 0) {
                adapter.refreshData(mutualHelps);
                recyclerView.reset();
            } else {
                recyclerView.resetAll();
                recyclerView.setNoMore(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取更多
    private void updateData() {
        // The page is advanced before the request and restored on failure, so a retry asks for the
        // same page. For example, after page 2 loaded this asks for 3; if that fails, page returns
        // to 2 and the next attempt asks for 3 again.
        page++;
        String url = mainUrl
                + "?uid="
                + SharedPreferencesUtils.getParam(getApplicationContext(), "uid", "0") + "&page=" + page
                + "&device=" + DeviceUtil.getDeviceKey(getApplicationContext());
        // Shares the tag with initData, so starting a load-more also cancels an unfinished
        // refresh.
        VolleySingleton.getInstance(getApplicationContext()).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("code").equals("1")) {
                        mutualHelps = new Gson().fromJson(response.getString("data"), new TypeToken<ArrayList<MutualHelp>>() {
                        }.getType());
                        if (mutualHelps != null && mutualHelps.size() > 0) {
                            // New rows are appended after the existing ones; an empty page stops
                            // further load-more requests.
                            adapter.loadMoreData(mutualHelps);
                            recyclerView.reset();
                        } else {
                            recyclerView.resetAll();
                            recyclerView.setNoMore(true);
                        }
                    } else if (response.getString("code").equals("101010")) {
                        Toast.makeText(MyHelpActivity.this, "异地登陆！", Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.setParam(MyHelpActivity.this, "uid", "0");
                        SharedPreferencesUtils.setParam(MyHelpActivity.this, "uname", "请登录");
                        SharedPreferencesUtils.setParam(MyHelpActivity.this, "uimg", "");
                        sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Keeps the page index in step after a parse failure, as the error listener
                    // does for network failures.
                    page--;
                    recyclerView.resetAll();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                page--;
                recyclerView.resetAll();
            }
        });
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(getApplicationContext()).addToQueue(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate. Cancelling by tag keeps pending callbacks from
        // touching this finished activity. Glide's memory cache and bitmap pool are then emptied.
        unregisterReceiver(receiver);
        VolleySingleton.getInstance(this).cancelRequest(tag);
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
        super.onDestroy();
    }

    /**
     * Builds a row for a just-published post from the broadcast data and the stored user profile,
     * then inserts it at the top. It starts unsolved (state "0"), with zero counts, not praised,
     * and the time "刚刚".
     */
    private void addTopic(String id, String content, String path) {
        MutualHelp circleItem = new MutualHelp();
        circleItem.setId(id);
        circleItem.setState("0");
        circleItem.setContent(content);
        circleItem.setTitle_img(path);
        circleItem.setPra("0");
        circleItem.setNum("0");
        circleItem.setClick(0);
        circleItem.setRtime("刚刚");
        circleItem.setUid((String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        circleItem.setName((String) SharedPreferencesUtils.getParam(this, "uname", "请登录"));
        circleItem.setImg((String) SharedPreferencesUtils.getParam(this, "uimg", "0"));
        adapter.add(0, circleItem);
    }


    /**
     * Listens for the action registered in onCreate. It acts only when the "id" extra is present
     * and numeric. Missing "content" or "picPath" arrive as null, which convert handles by hiding
     * those views.
     */
    class PublicHelpReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            L.e("PublicGroupReceiver", "PublicGroupReceiver");
            if (intent.hasExtra("id")) {
                String id = intent.getStringExtra("id");
                if (StringUtils.isNumber(id)) {
                    String content = intent.getStringExtra("content");
                    String path = intent.getStringExtra("picPath");
                    addTopic(id, content, path);
                }
            }
        }
    }
}
