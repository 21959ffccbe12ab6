/*
 * Shows one user's profile and posts as a paged, pull-to-refresh list loaded from the server. A
 * logged-in viewer can follow or unfollow that user, like or delete posts, open post details, play
 * videos and browse post images full screen. initData loads page 0 and replaces the list, and
 * updateData fetches the next page; both overwrite the shared fields items, person and followState
 * and reset the floating button from follow_state. Adapter callbacks route every action, sending
 * the viewer to the login screen first when SharedPreferencesUtils says login is needed.
 */
package com.belbenor.aishang.mDynamic;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDynamic.adapter.UserInfoAdapter;
import com.belbenor.aishang.mDynamic.bean.UserInfoItem;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mTopic.TopicDetailActivity;
import com.belbenor.aishang.mVenueCoach.bean.Person;
import com.belbenor.aishang.old.activity.BigImgGalleryActivity;
import com.belbenor.aishang.old.activity.base.BaseFlagActivity;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.ui.NestGridView;
import com.belbenor.aishang.old.utils.MiscUtil;
import com.belbenor.aishang.old.utils.RequestFlagUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state below belongs to the single profile named by the "id" extra and is rewritten by every
 * list response.
 */
public class UserInfoActivity extends BaseFlagActivity {

    /**
     * Profile id read from the "id" intent extra; it is sent as the id query parameter when
     * loading and as fid when following or unfollowing.
     */
    private String id;
    @BindView(R.id.include)
    XRecyclerView recyclerView;
    private Toolbar toolbar;
    @BindView(R.id.fab)
    ImageView fab;
    @BindView(R.id.toolbarLayout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.userImg)
    CircleImageView userImg;


    /**
     * Every endpoint is built on VolleyUtil.BASE_URL; the list endpoint takes its parameters in
     * the query string, and the others take form fields by POST.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Follow/userDetail";
    private String deleteUrl = VolleyUtil.BASE_URL + "/index.php/Home/Follow/delGlobal";
    private String attentionAddCircleUrl = VolleyUtil.BASE_URL + "/index.php/Home/Global/addFollow";
    private String attentionCancleCircleUrl = VolleyUtil.BASE_URL + "/index.php/Home/Global/delFollow";
    private String priceCircleUrl = VolleyUtil.BASE_URL + "/index.php/Home/Global/pra";
    private String priceTopicUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/pra";
    private String priceGroupUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/pra";
    /**
     * Request tag shared by the list, like and unfollow calls, so onDestroy can cancel them all at
     * once.
     */
    private String tag = "UserInfoActivity";
    /**
     * Index of the last page requested; initData sets it to 0, and updateData increments it before
     * requesting and rolls it back on failure.
     */
    private int page = 0;
    /**
     * Each parsed response replaces this list wholesale, so it holds only the latest page, not the
     * accumulated rows.
     */
    private ArrayList<UserInfoItem> items = new ArrayList<UserInfoItem>(3);
    /**
     * Server follow state that drives the fab: "0" shows the follow icon, "1" shows the gray icon,
     * and "2" hides the button and sets isMine. It starts at "2", so a fab click does nothing
     * before the first response arrives.
     */
    private String followState = "2";
    /**
     * Passed to the adapter with each page; it is set to true only in the "2" branch and never set
     * back to false in this class.
     */
    private boolean isMine = false;
    /**
     * A page with at least this many items keeps load-more enabled; a shorter page means the list
     * is complete.
     */
    private int pageSize = 10;
    private UserInfoAdapter adapter;
    private Person person;
    /**
     * Extras handed back by the gallery in onActivityReenter; the shared element callback reads
     * them once and then nulls them.
     */
    private Bundle mTmpReenterState;
    /**
     * URL list of the last image tap, kept so the return transition can find the view for the
     * image the gallery ended on.
     */
    private ArrayList<String> imageUrls;
    /**
     * Row whose grid held the tapped image; it forms the "gridView:" tag that is looked up on
     * return.
     */
    private int outPosition;

    //共享元素页面返回的回调
    private SharedElementCallback sharedElementCallback = new SharedElementCallback() {
        // Runs while the transition maps names to views; with no pending gallery bundle, it leaves
        // the default mapping untouched.
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (mTmpReenterState != null) {
                // For example, the user opens image 0 and swipes to image 2 in the gallery:
                // startingPosition is 0 and currentPosition is 2, so the shared element must move
                // to image 2's view.
                int startingPosition = mTmpReenterState.getInt("extra_starting_item_position");
                int currentPosition = mTmpReenterState.getInt("extra_current_item_position");
                if (startingPosition != currentPosition) {
                    // The URL serves as both the transition name and the tag of the image view
                    // inside the grid, so one key does both lookups.
                    String newTransitionName = imageUrls.get(currentPosition);
                    // If the row has scrolled away and its grid view no longer exists, the lookup
                    // returns null and the default mapping is kept.
                    NestGridView newSharedElementWapper = (NestGridView) recyclerView.findViewWithTag("gridView:" + outPosition);
                    if (newSharedElementWapper != null) {
                        View newSharedElement = newSharedElementWapper.findViewWithTag(imageUrls.get(currentPosition));
                        if (newSharedElement != null) {                          //找到我们当前点击imageview，然后换掉共享元素
                            // Both the names list and the view map are replaced, so the framework
                            // animates back into the new image view rather than the one first
                            // tapped.
                            names.clear();
                            names.add(newTransitionName);
                            sharedElements.clear();
                            sharedElements.put(newTransitionName, newSharedElement);
                        }
                    }
                }
                //Bundle只消费一次...
                mTmpReenterState = null;
            }
        }
    };

    //取bundle
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Stores the gallery's result extras before the reenter transition runs, since that
        // transition is when onMapSharedElements reads them.
        mTmpReenterState = data.getExtras();
    }

    /**
     * Opens the full-screen gallery at the tapped index, first saving the URL list and row that
     * the return mapping needs.
     */
    private void imageBrower2(View view, int outPosition, int position, ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;

        this.outPosition = outPosition;
        Intent intent = new Intent(this, BigImgGalleryActivity.class);
        intent.putExtra("extra_starting_item_position", position);
        intent.putStringArrayListExtra("extra_imgs", imageUrls);
        // Scene transitions need API 21. On 21 and above, the tapped view's own transition name
        // becomes the shared element; below 21, the gallery starts plainly with custom enter and
        // exit animations.
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, ViewCompat.getTransitionName(view));
            ActivityCompat.startActivity(this, intent, optionsCompat.toBundle());

        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Binding must follow setContentView so the annotated views exist; the toolbar is looked
        // up by hand and installed as the action bar first.
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");

        //注册共享元素页面返回回调
        ActivityCompat.setExitSharedElementCallback(this, sharedElementCallback);

        // initView must run before initEvent, because initEvent sets a listener on the adapter
        // that initView creates. initData only starts the request here, and its callbacks arrive
        // later.
        initView();
        initData();
        initEvent();
    }

    /**
     * Wires the toolbar's navigation to finish, the fab to follow or unfollow, and every adapter
     * callback.
     */
    private void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every server write first goes to LoginActivity when login is needed, always with
                // REQUEST_PRICE as the request code.
                if (SharedPreferencesUtils.shouldToLogin(UserInfoActivity.this)) {
                    Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                } else {
                    // In state "2" neither branch runs; the fab is hidden in that state anyway.
                    if (followState.equals("0")) {
                        follows();
                    } else if (followState.equals("1")) {
                        cancleFollows();
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new UserInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String id, String bid, String type) {
                // Type "1" opens CircleDetailActivity. Types "2" and "3" both open
                // TopicDetailActivity, told apart by the fromWho extra, and "3" also passes bid.
                // Any other type is ignored.
                if (type.equals("1")) {
                    Intent intent = new Intent(UserInfoActivity.this, CircleDetailActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else if (type.equals("2")) {
                    Intent intent = new Intent(UserInfoActivity.this, TopicDetailActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("fromWho", "TopicActivity");
                    startActivity(intent);
                } else if (type.equals("3")) {
                    Intent intent = new Intent(UserInfoActivity.this, TopicDetailActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("bid", bid);
                    intent.putExtra("fromWho", "GroupDetailActivity");
                    startActivity(intent);
                }
            }

            @Override
            public void onGridViewItemClick(View view, int currentPosition, int position, ArrayList<String> imageUrls) {
                // Forwards the outer row index and the image index so imageBrower2 can record them
                // for the return transition.
                imageBrower2(view, currentPosition, position, imageUrls);
            }

            @Override
            public void onPrice(int position, UserInfoItem circleItem, String type) {
                if (SharedPreferencesUtils.shouldToLogin(UserInfoActivity.this)) {
                    Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                } else {
                    // The like goes to the endpoint for the item's type; an unknown type sends
                    // nothing.
                    if (type.equals("1")) {
                        priceCircle(position, circleItem, type);
                    } else if (type.equals("2")) {
                        priceTopic(position, circleItem, type);
                    } else if (type.equals("3")) {
                        priceGroup(position, circleItem, type);
                    }
                }
            }

            @Override
            public void onRemark(int position, String id, String bid, String type) {
                if (SharedPreferencesUtils.shouldToLogin(UserInfoActivity.this)) {
                    Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                } else {
                    // Same routing as onItemClick, but placed behind the login check.
                    if (type.equals("1")) {//圈子
                        Intent intent = new Intent(UserInfoActivity.this, CircleDetailActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    } else if (type.equals("2")) {//话题
                        Intent intent = new Intent(UserInfoActivity.this, TopicDetailActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("fromWho", "TopicActivity");
                        startActivity(intent);
                    } else if (type.equals("3")) {//群组
                        Intent intent = new Intent(UserInfoActivity.this, TopicDetailActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("bid", bid);
                        intent.putExtra("fromWho", "GroupDetailActivity");
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onDelete(int position, String id, String type) {
                if (SharedPreferencesUtils.shouldToLogin(UserInfoActivity.this)) {
                    Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                } else {
                    // Sends the post id together with its type so the delete endpoint knows which
                    // kind of item to remove.
                    delete(position, id, type);
                }
            }

            @Override
            public void onItemVideoPlay(String videoPath) {
                // Plays the video in its own activity, sliding it up from the bottom while this
                // screen fades out.
                Intent intent = new Intent(UserInfoActivity.this, ItemVideoPlayerActivity.class);
                intent.putExtra("videoUrl", videoPath);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
            }
        });
    }

    /**
     * 群组点赞
     *
     * @param position
     * @param circleItem
     * @param type
     */
    private void priceGroup(final int position, final UserInfoItem circleItem, String type) {
        // Builds the form body that every write call uses: the stored uid and upassword (each
        // defaulting to "0"), the device key and the target id.
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("id", circleItem.getId());
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        VolleyUtil.requestPost(this, priceGroupUrl, tag, new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UserInfoActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Toast.makeText(UserInfoActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                // Only the exact success text updates the item; any other reply is just shown in
                // the toast above.
                if (response.equals("点赞成功")) {
                    circleItem.setState(1);
                    String origionalPra = circleItem.getPra();
                    // The count is incremented only when it is numeric, so "12" becomes "13"; a
                    // non-numeric count stays as it is while the liked state still changes.
                    if (MiscUtil.isNumeric(origionalPra)) {
                        circleItem.setPra((Integer.parseInt(circleItem.getPra()) + 1) + "");
                    }
                    // Redraws just this position with the updated item instead of rebinding the
                    // whole list.
                    adapter.notifyDateChangePosition(position, circleItem);
                }
            }
        }, map);

    }

    /**
     * 话题点赞
     *
     * @param position
     * @param item
     * @param type
     */
    private void priceTopic(final int position, final UserInfoItem item, String type) {
        // Same request body and response handling as priceGroup, but posted to the topic like
        // endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("id", item.getId());
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        VolleyUtil.requestPost(this, priceTopicUrl, tag, new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UserInfoActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Toast.makeText(UserInfoActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                if (response.equals("点赞成功")) {
                    item.setState(1);
                    String origionalPra = item.getPra();
                    if (MiscUtil.isNumeric(origionalPra)) {
                        item.setPra((Integer.parseInt(item.getPra()) + 1) + "");
                    }
                    adapter.notifyDateChangePosition(position, item);
                }
            }
        }, map);
    }

    /**
     * 圈子点赞
     *
     * @param position
     * @param circleItem
     * @param type
     */
    private void priceCircle(final int position, final UserInfoItem circleItem, String type) {
        // Same request body and response handling as priceGroup, but posted to the circle like
        // endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("id", circleItem.getId());
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        VolleyUtil.requestPost(this, priceCircleUrl, tag, new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UserInfoActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Toast.makeText(UserInfoActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                if (response.equals("点赞成功")) {
                    circleItem.setState(1);
                    String origionalPra = circleItem.getPra();
                    if (MiscUtil.isNumeric(origionalPra)) {
                        circleItem.setPra((Integer.parseInt(circleItem.getPra()) + 1) + "");
                    }
                    adapter.notifyDateChangePosition(position, circleItem);
                }
            }
        }, map);
    }

    //关注
    private void follows() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        // The profile's id goes in as fid, the user being followed.
        map.put("fid", id);
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        // Uses its own request tag, which onDestroy cancels separately from tag.
        VolleyUtil.requestPost(this, attentionAddCircleUrl, "attentionAddCircleUrl", new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UserInfoActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Toast.makeText(UserInfoActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                // On the exact success text, the state becomes "1" and the fab switches to the
                // gray icon, so the next tap unfollows.
                if (response.equals("关注成功")) {
                    followState = "1";
                    fab.setImageResource(R.drawable.ic_attention_user_info_gray);
                }
            }
        }, map);

    }

    //取消关注
    private void cancleFollows() {
        // Mirror of follows: posts to the unfollow endpoint under tag and, on its success text,
        // sets the state to "0" and restores the follow icon so the next tap follows again.
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("fid", id);
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        VolleyUtil.requestPost(this, attentionCancleCircleUrl, tag, new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UserInfoActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Toast.makeText(UserInfoActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                if (response.equals("取消成功")) {
                    followState = "0";
                    fab.setImageResource(R.drawable.ic_attention_user_info);
                }
            }
        }, map);
    }

    private void delete(final int position, String id, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("id", id);
        // The type field tells the shared delete endpoint which kind of post the id refers to.
        map.put("type", type);
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        VolleyUtil.requestPost(this, deleteUrl, "delete", new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UserInfoActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Toast.makeText(UserInfoActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                // The row at this position is removed for any successful HTTP response, whatever
                // text comes back; a network error only shows a toast.
                adapter.notifyDateDeletePosition(position);
            }
        }, map);
    }


    private void initView() {
        // The adapter starts empty; the first page arrives later through initData's refresh.
        adapter = new UserInfoAdapter(this, new ArrayList<UserInfoItem>());
        // The real adapter is wrapped in a slide-in animation adapter that animates only each
        // position's first appearance, over 500 ms with a slight overshoot. The list holds the
        // wrapper, not adapter.
        recyclerView.setItemAnimator(new FadeInAnimator());
        // Inject(注入) adapter
        AnimationAdapter adapterDemo = new SlideInBottomAnimationAdapter(adapter);
        // Set animation type
        adapterDemo.setFirstOnly(true);
        // To change duration
        adapterDemo.setDuration(500);
        // To change interpolator
        adapterDemo.setInterpolator(new OvershootInterpolator(0.2f));
        // Set adapter
        recyclerView.setAdapter(adapterDemo);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The refresh and load-more indicators are given style constants understood by
        // XRecyclerView.
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey); //设置下拉箭头
        // Pulling down restarts from page 0 via initData; reaching the bottom fetches the next
        // page via updateData.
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
        //设置emptyView
        View emptyView = findViewById(R.id.emptyView);
        // The empty view is optional in the layout. When present, it shows while the list is
        // empty, and tapping it reloads the data or asks for login first.
        if (emptyView != null) {
            recyclerView.setEmptyView(emptyView, 0);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedPreferencesUtils.shouldToLogin(UserInfoActivity.this)) {
                        Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                        startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                    } else {
                        initData();
                    }
                }
            });
        }
    }

    //上拉加载更多
    private void updateData() {
        // The page is incremented before the request: after initData leaves it at 0, the first
        // load-more asks for page 1. Failures decrement it so the next attempt retries the same
        // page.
        page++;
        // uid travels in the query string, and the stored password is not sent for reads.
        String url = mainUrl + "?id=" + id + "&page=" + page + "&device=" + DeviceUtil.getDeviceKey(UserInfoActivity.this) + "&uid=" + SharedPreferencesUtils.getParam(UserInfoActivity.this, "uid", "0");
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {


            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // Android's getString turns a JSON object into its text, so this comparison
                    // matches only when the server sends the plain no-data string. Otherwise data
                    // is read as an object below.
                    String data = result.getString("data");
                    if (data.equals("没有数据")) {
                        Toast.makeText(UserInfoActivity.this, data, Toast.LENGTH_SHORT).show();
                        recyclerView.refreshComplete();
                        recyclerView.setNoMore(true);
                    } else {
                        // show_list, user and follow_state all come from the same data object, and
                        // person and followState are overwritten with every page.
                        String itemResult = result.getJSONObject("data").getString("show_list");
                        items = new Gson().fromJson(itemResult, new TypeToken<ArrayList<UserInfoItem>>() {
                        }.getType());
                        String personResult = result.getJSONObject("data").getString("user");
                        person = new Gson().fromJson(personResult, Person.class);
                        followState = result.getJSONObject("data").getString("follow_state");
                        if (followState == null) {
                            followState = "2";
                        }
                        // Reapplies the fab exactly as initData does, so a follow state changed on
                        // the server shows up while paging.
                        if (followState.equals("0")) {
                            fab.setVisibility(View.VISIBLE);
                            fab.setImageResource(R.drawable.ic_attention_user_info);
                        } else if (followState.equals("1")) {
                            fab.setVisibility(View.VISIBLE);
                            fab.setImageResource(R.drawable.ic_attention_user_info_gray);
                        } else if (followState.equals("2")) {
                            fab.setVisibility(View.GONE);
                            isMine = true;
                        }
                        if (person != null) {
                            toolbarLayout.setTitle(person.getName());
                            // The avatar URL gets a "-thumbnail" suffix and loads at 72dp square
                            // with both caches skipped, so it is fetched anew on every load.
                            Glide.with(UserInfoActivity.this).load(person.getImg() + "-thumbnail").override(DeviceUtil.dp2px(UserInfoActivity.this, 72), DeviceUtil.dp2px(UserInfoActivity.this, 72)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(userImg);
                        }
                        if (person != null && items != null && items.size() > 0) {
                            // Rows are handed over together with the user's image, name and
                            // isMine, which the adapter uses when drawing them.
                            adapter.loadMore(person.getImg(), person.getName(), isMine, items);
                        }
                        if (items != null && items.size() > 0) {
                            // For example, 10 items meets pageSize, so reset keeps load-more open;
                            // 7 items marks the end with setNoMore.
                            if (items.size() >= pageSize) {
                                recyclerView.reset();
                            } else {
                                recyclerView.refreshComplete();
                                recyclerView.setNoMore(true);
                            }
                        } else {
                            recyclerView.refreshComplete();
                            recyclerView.setNoMore(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response is handled like a network failure: the page counter
                    // goes back and the loading footer stops.
                    page--;
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Rolling the page back here lets the next scroll to the bottom request the same
                // page again.
                page--;
                recyclerView.refreshComplete();
            }
        });

    }

    private void initData() {
        // Resetting the page first makes the next load-more request page 1.
        page = 0;
        String url = mainUrl + "?id=" + id + "&page=" + page + "&device=" + DeviceUtil.getDeviceKey(UserInfoActivity.this) + "&uid=" + SharedPreferencesUtils.getParam(UserInfoActivity.this, "uid", "0");
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {


            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    String data = result.getString("data");
                    // Unlike updateData, the no-data text here shows no toast and goes straight to
                    // resetAll.
                    if (!data.equals("没有数据")) {
                        String itemResult = result.getJSONObject("data").getString("show_list");
                        items = new Gson().fromJson(itemResult, new TypeToken<ArrayList<UserInfoItem>>() {
                        }.getType());
                        if (items != null && items.size() == 0) {
                        }
                        String personResult = result.getJSONObject("data").getString("user");
                        person = new Gson().fromJson(personResult, Person.class);
                        followState = result.getJSONObject("data").getString("follow_state");
                        if (followState == null) {
                            followState = "2";
                        }
                        if (followState.equals("0")) {
                            fab.setVisibility(View.VISIBLE);
                            fab.setImageResource(R.drawable.ic_attention_user_info);
                        } else if (followState.equals("1")) {
                            fab.setVisibility(View.VISIBLE);
                            fab.setImageResource(R.drawable.ic_attention_user_info_gray);
                        } else if (followState.equals("2")) {
                            fab.setVisibility(View.GONE);
                            isMine = true;
                        }
                        if (person != null) {
                            toolbarLayout.setTitle(person.getName());
                            String userImgUrl = person.getImg();
                            // Same avatar load as in updateData, plus a default image shown when
                            // the load fails.
                            Glide.with(UserInfoActivity.this).load(person.getImg() + "-thumbnail").override(DeviceUtil.dp2px(UserInfoActivity.this, 72), DeviceUtil.dp2px(UserInfoActivity.this, 72)).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.ic_default_img).skipMemoryCache(true).into(userImg);
                        }
                        // The adapter contents are replaced only when both the user and at least
                        // one item are present; an empty show_list or missing user falls through
                        // to resetAll.
                        if (person != null && items != null && items.size() > 0) {
                            adapter.refresh(person.getImg(), person.getName(), isMine, items);
                            // Same threshold as paging: a full page of 10 leaves load-more on, and
                            // anything shorter ends the list.
                            if (items.size() >= pageSize) {
                                recyclerView.reset();
                            } else {
                                recyclerView.refreshComplete();
                                recyclerView.setNoMore(true);
                            }
                        } else {
                            recyclerView.resetAll();
                        }
                    } else {
                        recyclerView.resetAll();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON errors and network errors both end in resetAll, the same as an empty
                    // result.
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
    protected void onDestroy() {
        // Cancels in-flight requests under tag and under the follow tag, so their callbacks do not
        // reach the destroyed screen.
        VolleySingleton.getInstance(this).cancelRequest(tag);
        VolleySingleton.getInstance(this).cancelRequest("attentionAddCircleUrl");
        // View references and list contents are released before super.onDestroy runs.
        recyclerView = null;
        fab = null;
        if (items != null) {
            items.clear();
        }
        if (imageUrls != null) {
            imageUrls.clear();
        }
        // Also clears the shared BigImgMap and Glide's in-memory cache when the screen closes.
        BigImgMap.clear();
        Glide.get(this).clearMemory();
        super.onDestroy();
    }


}
