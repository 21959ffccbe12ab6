/*
 * Shows one post's detail screen. A single GET request brings the post, the people who liked it
 * and its comments; from these the screen fills the header, a title image resized to the screen, a
 * horizontal row of liker avatars and a comment list fragment. The intent extra fromWho picks
 * which set of three server endpoints (detail, like, add comment) all later requests use, and the
 * screen finishes itself when that extra is not recognized. initData is the only loading path, and
 * its response flows through handleResponse into updateView. Liking and commenting post form data
 * and then patch the on-screen counts and lists locally instead of reloading.
 */
package com.belbenor.aishang.mTopic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.refreshView.RefreshNestScrollView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDynamic.CircleDetailActivity;
import com.belbenor.aishang.mDynamic.HotPeopleListActivity;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mDynamic.adapter.ShowPeopleListAdapter;
import com.belbenor.aishang.mDynamic.bean.CircleDetailPeople;
import com.belbenor.aishang.mDynamic.bean.RemarkDetail;
import com.belbenor.aishang.mDynamic.fragment.MakeRemarkFragment;
import com.belbenor.aishang.mDynamic.fragment.RemarkListFragment;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mTopic.bean.Topic;
import com.belbenor.aishang.old.activity.BigImgGalleryActivity;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.MutImgDataModel;
import com.belbenor.aishang.old.network.MutImgUrlLoader;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.utils.RequestFlagUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnFragmentInteractionListener so child fragments can ask it, through onStartActivity,
 * to open login or to bump the comment count.
 */
public class TopicDetailActivity extends BaseActivity implements OnFragmentInteractionListener {
    // 内容区换为空页
    private View emptyView;
    // 下拉刷新区
    @BindView(R.id.scrollView)
    RefreshNestScrollView scrollView;

    // 热点详情区
    @BindView(R.id.userImg)
    CircleImageView userImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.imageViewContent)
    ImageView imageView;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.content)
    TextView content;


    //显示点赞头像区
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    // 显示评论区域
    @BindView(R.id.remarkInfo)
    TextView remarkInfo;
    /**
     * Re-read from the fragment manager by tag before each use, so an existing fragment is reused
     * instead of added a second time.
     */
    private RemarkListFragment remarkListFragment;

    // 弹出菜单
    @BindView(R.id.praise)
    ImageView praise;
    @BindView(R.id.remark)
    ImageView remark;
    @BindView(R.id.more)
    ImageView more;

    // 点过赞后弹出提示
    @BindView(R.id.priceImg)
    ImageView priceImg;
    // 点过赞后弹出提示数量
    @BindView(R.id.priceNum)
    TextView priceNum;

    //正在关注标志
    @BindView(R.id.attention)
    ImageView attention;

    /**
     * Created once in initView and shown again on every tap of the comment button; its send
     * callback is replaced on each show.
     */
    private MakeRemarkFragment makeRemarkFragment;//发布评论fragment


    /**
     * Screen width in pixels, read once in onCreate; the title image is scaled to exactly this
     * width.
     */
    private int deviceWidth; //获取手机屏幕宽度
    /**
     * Post id from the intent extra id. It is sent as id in the detail, like and comment requests
     * and passed to HotPeopleListActivity.
     */
    private String id;
    /**
     * Replaced by data.num on every load and raised by one after a successful like; priceNum
     * displays it.
     */
    private int priceCount;//点赞次数
    /**
     * Reset to the loaded comment list size on each load, then raised by one for each comment
     * posted here or reported through onStartActivity.
     */
    private int remarkCount;//评论次数
    /**
     * Read only when fromWho is GroupDetailActivity. In that case it is sent as bid with new
     * comments and handed to RemarkListFragment; otherwise it stays null.
     */
    private String bid;//群组id

    //文本信息
    private Topic topic;
    /**
     * Starts as the empty list allocated in onCreate, so the adapter has data before the first
     * load; each load then replaces it with the parsed people array.
     */
    private ArrayList<CircleDetailPeople> circleDetailPeoples;
    /**
     * Replaced by the parsed com array on each load and handed to the comment fragment.
     */
    private ArrayList<RemarkDetail> remarkDetails;
    /**
     * Drives the horizontal avatar row; it receives each newly loaded liker list and single added
     * likers.
     */
    private ShowPeopleListAdapter showPeopleListAdapter;



    // 初始化状态设置
    private String fromWho;
    // 网络访问url
    private String detailUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/detail";
    /**
     * These defaults are the Gtheme endpoints. onCreate overwrites all three together for group
     * posts, so detail, like and comment always hit the same backend path.
     */
    private String priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/pra";
    private String remarkUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/addCom";
    /**
     * Serves both as the Volley tag on the detail request, which initData and onDestroy cancel by,
     * and as the log tag.
     */
    private String tag = TopicDetailActivity.class.getSimpleName();


    /**
     * Opens BigImgGalleryActivity on a one-item list holding url, starting at position 0. On API
     * 21 and above it runs a shared-element transition from v, naming it after the view's
     * transition name or, when none is set, after the url itself. Older versions get the enter and
     * exit animations instead.
     */
    private void imageBrower(View v, String url) {
        final ArrayList<String> imgs = new ArrayList<>();
        imgs.add(url);
        Intent intent = new Intent(this, BigImgGalleryActivity.class);
        intent.putExtra("extra_starting_item_position", 0);
        intent.putStringArrayListExtra("extra_imgs", imgs);
        if (Build.VERSION.SDK_INT >= 21) {
            String transitionName = ViewCompat.getTransitionName(v);
            if (transitionName == null) {
                transitionName = url;
            }
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this, v, transitionName);
            ActivityCompat.startActivity(this, intent, options.toBundle());
        } else {
            startActivity(intent);
            // Must directly follow startActivity so the custom animation applies to this launch.
            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        }
    }

    /**
     * The order matters: set the layout, bind views, choose endpoints and defaults from fromWho,
     * allocate the lists, and only then run initView and initData. Both of those use bound views,
     * and the adapter needs a non-null list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail, "动态详情");

        // 初始化设置
        deviceWidth = getResources().getDisplayMetrics().widthPixels;

        // Must run after setContentView so the annotated views exist; everything below touches
        // them.
        ButterKnife.bind(this);
        setRightImg(R.drawable.ic_report);
        //获取页面id 以显示对应页面
        id = getIntent().getStringExtra("id");
        fromWho = getIntent().getStringExtra("fromWho");
        // Group posts use the Gteam endpoints and also need bid. For each origin, state receives a
        // default only while it is null or empty: 3 for groups, 1 for TopicActivity, 2 for
        // MutualHelp.
        if (fromWho != null && fromWho.equals("GroupDetailActivity")) {
            detailUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/detail";
            priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/pra";
            remarkUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/addCom";
            bid = getIntent().getStringExtra("bid");
            if (state == null || state.equals("")) {
                state = "3";
            }
        } else if (fromWho != null && fromWho.equals("TopicActivity")) {
            detailUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/detail";
            priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/pra";
            remarkUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/addCom";
            if (state == null || state.equals("")) {
                state = "1";
            }
        } else if (fromWho != null && fromWho.equals("MutualHelp")) {
            detailUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/detail";
            priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/pra";
            remarkUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/addCom";
            if (state == null || state.equals("")) {
                state = "2";
            }
        } else
            finish();
        // Empty lists rather than null, so the adapter built in initView has something to bind
        // before any response arrives; the capacity is only a sizing hint.
        circleDetailPeoples = new ArrayList<>(2);
        remarkDetails = new ArrayList<>(2);
        // initView puts the placeholder into its loading state first, then initData starts the
        // request.
        initView();
        initData();
    }

    // 初始化参数
    private void initData() {
        String url = detailUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(this)
                + "&id=" + id;
        L.e(tag, "url:" + url);
        // Drops any detail request still pending under the same tag, so repeated refreshes or
        // retries leave only the newest one to deliver a response.
        VolleySingleton.getInstance(this).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // 刷新完成
                        scrollView.refreshComplete();
                        try {
                            // Code 1 is success. Code 101010 clears the stored login (uid back to
                            // 0, name and avatar reset), broadcasts so the main screen can update,
                            // and still renders the data in the response. Any other code, or a
                            // body with no code string, shows the failure state.
                            if (response.getString("code").equals("1")) {
                                handleResponse(response);
                            } else if (response.getString("code").equals("101010")) {
                                Toast.makeText(TopicDetailActivity.this, "异地登陆！", Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.setParam(TopicDetailActivity.this, "uid", "0");
                                SharedPreferencesUtils.setParam(TopicDetailActivity.this, "uname", "请登录");
                                SharedPreferencesUtils.setParam(TopicDetailActivity.this, "uimg", "");
                                sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                                handleResponse(response);
                            } else {
                                resetEmptyViewStatus(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            resetEmptyViewStatus(2);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 刷新出现错误
                scrollView.refreshComplete();
                // Network errors land here. The pull-to-refresh spinner is stopped first in both
                // callbacks, so it never stays open.
                resetEmptyViewStatus(2);
            }
        });
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(this).addToQueue(jsonObjectRequest);
    }

    /**
     * Expects data to hold the strings topic, people and com and the integer num. A missing key
     * throws JSONException, which is only logged, so the views are not updated and the placeholder
     * keeps what it showed. The arrays are parsed through TypeToken so the lists keep their
     * element types, and updateView checks each parsed value for null.
     */
    private void handleResponse(JSONObject response) {
        try {
            String resultTopic = response.getJSONObject("data").getString("topic");
            String resultPeopel = response.getJSONObject("data").getString("people");
            String resultCom = response.getJSONObject("data").getString("com");
            // num is the like total; a non-integer value throws here and skips the rest of the
            // parse.
            priceCount = response.getJSONObject("data").getInt("num");
            topic = new Gson().fromJson(resultTopic, Topic.class);
            circleDetailPeoples = new Gson().fromJson(resultPeopel, new TypeToken<ArrayList<CircleDetailPeople>>() {
            }.getType());
            remarkDetails = new Gson().fromJson(resultCom, new TypeToken<ArrayList<RemarkDetail>>() {
            }.getType());
            // 更新界面
            updateView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 处理从网络获取的文本信息
    private void updateView() {
        //自定制点赞图标区
        if (circleDetailPeoples != null) {
            // The count is shown only when the liker list parsed, and the adapter is handed the
            // new list object on each load.
            priceNum.setText("" + priceCount);
            showPeopleListAdapter.notifyDateChange(circleDetailPeoples);
        }


        //加载头像 标题 点赞状态图标以及显示评论
        if (topic != null) {
            //状态改为正常显示模式
            scrollView.setVisibility(View.VISIBLE);
            // A parsed topic reveals the content and hides the placeholder. The avatar below
            // requests the img URL with a -thumbnail suffix, resized to 32dp square, bypassing the
            // memory cache and keeping only that resized result on disk.
            emptyView.setVisibility(View.GONE);

            //设置标题图标
            Glide.with(this)
                    .load(topic.getImg() + "-thumbnail")
                    .override(DeviceUtil.dp2px(this, 32), DeviceUtil.dp2px(this, 32)) // 降低分辨率
                    .error(R.drawable.ic_default_img)
                    .skipMemoryCache(true) //不缓存到内存
                    .diskCacheStrategy(DiskCacheStrategy.RESULT) //只缓存处理后的图片到SD卡
                    .into(userImg);
            title.setText(topic.getName());
            time.setText(topic.getRtime());
            //设置文字区域
            if (topic.getContent() != null && !topic.getContent().equals("")) {
                content.setVisibility(View.VISIBLE);
                content.setText(topic.getContent());
            } else {
                // Null or empty text hides the block so it leaves no gap.
                content.setVisibility(View.GONE);
            }
            //设置评论区域
            if (remarkDetails != null) {
                // The count restarts from the loaded list size, so local increments made since the
                // previous load are replaced by the server's figure.
                remarkCount = remarkDetails.size();
                remarkInfo.setText("全部评论（" + remarkDetails.size() + "）");
            }

            //设置点赞后图标
            if (topic.getClick() == 1) {
                // click equal to 1 marks the post as already liked by the current user; both the
                // menu icon and the count icon follow it.
                praise.setImageResource(R.drawable.ic_price_focus);
                priceImg.setImageResource(R.drawable.ic_price_focus);
            } else {
                praise.setImageResource(R.drawable.ic_praise);
                priceImg.setImageResource(R.drawable.ic_praise);
            }
            //设置默认关注标志
            if (topic.getState() != null && topic.getState().equals("0")) {
                // state 0 hides the following mark and 1 shows it; any other value leaves its
                // visibility unchanged.
                attention.setVisibility(View.GONE);
            } else if (topic.getState() != null && topic.getState().equals("1")) {
                attention.setVisibility(View.VISIBLE);
            }
            // 添加图片,根据需要请求网络图片
            if (topic.getTitle_img() != null && !topic.getTitle_img().equals("")) {
                // The title image URL gets a width-dependent suffix from buildUrl. It is decoded
                // as a bitmap with a 10% thumbnail shown first, kept off the disk cache, and sized
                // to the screen.
                imageView.setVisibility(View.VISIBLE);
                //Glide 图片三级缓存框架
                Glide.with(this)
                        .using(new MutImgUrlLoader(TopicDetailActivity.this)) // 根据屏幕宽度改变图片请求url
                        .load(new MutImgDataModel() {
                            @Override
                            public String buildUrl(int devWidth, int devHigh) {
                                // Picks the largest rendition not wider than the screen: a
                                // 1080-pixel screen gets -img1080 and an 800-pixel one -img720.
                                // Screens narrower than 480 fall back to -img1080.
                                if (devWidth >= 1440) {
                                    return topic.getTitle_img() + "-img1440";
                                } else if (devWidth >= 1080) {
                                    return topic.getTitle_img() + "-img1080";
                                } else if (devWidth >= 720) {
                                    return topic.getTitle_img() + "-img720";
                                } else if (devWidth >= 480) {
                                    return topic.getTitle_img() + "-img480";
                                } else {
                                    return topic.getTitle_img() + "-img1080";
                                }
                            }
                        })
                        .asBitmap()
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.NONE) // 禁止缓存到SD卡
                        .override(deviceWidth, DeviceUtil.getHeight(this))
                        .into(new BitmapImageViewTarget(imageView) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // On failure the view gets a fixed full-width, 200dp-tall box with
                                // a 10dp bottom margin so the error drawable still has room. The
                                // cast requires the image's parent to be a RelativeLayout.
                                RelativeLayout.LayoutParams imgParam;
                                imgParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                imgParam.width = DeviceUtil.getWidth(TopicDetailActivity.this);
                                imgParam.height = DeviceUtil.dp2px(TopicDetailActivity.this, 200);
                                imgParam.setMargins(0, 0, 0, DeviceUtil.dp2px(TopicDetailActivity.this, 10));
                                view.setLayoutParams(imgParam);
                                super.onLoadFailed(e, errorDrawable);
                            }

                            @Override
                            protected void setResource(Bitmap resource) {
                                // Scales the bitmap to fill the screen width while keeping its
                                // aspect ratio. On a 1080-pixel screen a 540x300 bitmap gives
                                // scale 2.0 and height 600. The params are set before the bitmap,
                                // so the image is laid out at the scaled size.
                                int widthTest = resource.getWidth();
                                int heightTest = resource.getHeight();
                                // 根据屏幕宽度设置图片的缩放
                                float scalew = (float) deviceWidth / (float) widthTest;
                                // 设置图片的长度
                                int high = (int) (heightTest * scalew);

                                // 图片参数设置
                                RelativeLayout.LayoutParams imgParam;
                                imgParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                imgParam.width = deviceWidth;
                                imgParam.height = high;
                                imgParam.setMargins(0, 0, 0, 0);
                                imageView.setLayoutParams(imgParam);
                                // 加载图片
                                super.setResource(resource);
                                // 直接置于顶端
                                scrollView.scrollTo(0, 0);
                                // The decoded bitmap is stored under its URL in BigImgMap, after
                                // the page is scrolled back to the top; onDestroy clears that map.
                                BigImgMap.addImg(topic.getTitle_img(), resource);
                            }
                        });
            } else {
                // With no title image the view is hidden and any Glide load still bound to it is
                // cleared, so an image from an earlier load cannot appear.
                imageView.setVisibility(View.GONE);
                Glide.clear(imageView);
            }
        }// if topic!=null

        //创建评论区
        if (remarkDetails != null && remarkDetails.size() > 0) {
            // Runs only when at least one comment exists; an empty list leaves any existing
            // fragment showing its previous items.
            getRemarkListFragment();
        }
    }

    // 评论区
    public void getRemarkListFragment() {
        remarkListFragment = (RemarkListFragment) getSupportFragmentManager()
                .findFragmentByTag(RemarkListFragment.class.getSimpleName());
        if (remarkListFragment == null) {
            // Keeps newInstance from receiving null when no comment list was parsed.
            if (remarkDetails == null) {
                remarkDetails = new ArrayList<>(1);
            }
            remarkListFragment = RemarkListFragment.newInstance(remarkDetails, topic.getId(), fromWho, bid);
            getSupportFragmentManager().beginTransaction().add(R.id.remarkLayoutContainer, remarkListFragment,
                    RemarkListFragment.class.getSimpleName()).commit();
        } else {
            remarkListFragment.updateRemarkList(remarkDetails);
        }
    }

    // 初始化视图相关
    private void initView() {
        //获取空闲占位view
        emptyView = findViewById(R.id.emptyView);
        // Stays in the loading state until updateView hides the placeholder or a failure switches
        // it to state 2.
        resetEmptyViewStatus(0);

        // 发布评论功能
        makeRemarkFragment = new MakeRemarkFragment();
        // The adapter starts on the list allocated in onCreate; later loads pass new lists through
        // notifyDateChange.
        showPeopleListAdapter = new ShowPeopleListAdapter(circleDetailPeoples, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setAdapter(showPeopleListAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A tap on an avatar in the liker row opens that user's profile with the id the adapter
        // reports.
        showPeopleListAdapter.setOnItemClickListener(new ShowPeopleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String id) {
                Intent intent = new Intent(TopicDetailActivity.this, UserInfoActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        //绑定事件和处理
        //点赞
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录状态判断
                if (SharedPreferencesUtils.shouldToLogin(TopicDetailActivity.this)) {
                    Intent intent = new Intent(TopicDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_REMARK);
                } else if (topic != null) {
                    doThumbUp();
                }
            }
        });
        //查看大图
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageBrower(v, topic.getTitle_img());
            }
        });
        //点击发表评论
        remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果状态为未登录转到登陆页面
                if (SharedPreferencesUtils.shouldToLogin(TopicDetailActivity.this)) {
                    Intent intent = new Intent(TopicDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_REMARK);
                } else {
                    // The fragment is shown and its send callback set again on every tap. The
                    // callback posts uid, device key, post id, the text and the stored upassword,
                    // plus bid for group posts.
                    makeRemarkFragment.show(getSupportFragmentManager(),
                            "makeRemarkFragment");
                    makeRemarkFragment.setOnSendRemark(new MakeRemarkFragment.SendRemark() {

                        @Override
                        public void sendRemark(final String conteng) {
                            //访问网络 发表评论
                            Map<String, String> map = new HashMap<>(3);
                            map.put("uid", (String) SharedPreferencesUtils.getParam(TopicDetailActivity.this, "uid", "0"));
                            map.put("device", DeviceUtil.getDeviceKey(TopicDetailActivity.this));
                            map.put("id", id);//theme id
                            map.put("content", conteng);
                            map.put("pass", (String) SharedPreferencesUtils.getParam(TopicDetailActivity.this, "upassword", "0"));
                            if (fromWho != null && fromWho.equals("GroupDetailActivity")) {
                                map.put("bid", bid);
                            }
                            VolleyUtil.requestPost(TopicDetailActivity.this, remarkUrl, "", new JavaBeanListener<String>() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Failures without a message show no toast.
                                    if (error.getMessage() != null) {
                                        Toast.makeText(TopicDetailActivity.this, error.getMessage() + "，评论失败！", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onResponse(String response) {
                                    // On success the count rises at once, and the response string
                                    // becomes the id of the comment inserted locally; no reload
                                    // follows.
                                    remarkCount++;
                                    remarkInfo.setText("全部评论（" + remarkCount + "）");
                                    updateRemark(response, conteng);
                                }
                            }, map);
                        }

                        @Override
                        public void endRemark() {
                        }
                    });
                }

            }
        });
        //更多点赞人
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The liker list screen gets status 5 for group posts and 4 for TopicActivity
                // posts; MutualHelp posts send no status extra.
                Intent intent = new Intent(TopicDetailActivity.this, HotPeopleListActivity.class);
                if (fromWho != null && fromWho.equals("GroupDetailActivity")) {
                    intent.putExtra("status", "5");
                } else if (fromWho != null && fromWho.equals("TopicActivity")) {
                    intent.putExtra("status", "4");
                }
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        // 刷新数据
        scrollView.setLoadingListener(new RefreshNestScrollView.LoadingListener() {
            // Pull-to-refresh reloads everything through initData, which stops the spinner in both
            // of its callbacks.
            @Override
            public void onRefresh() {
                // 访问网络
                initData();
            }
        });
        //点击头像进入个人页面
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loaded topic is needed to know whose profile to open; taps before that do
                // nothing.
                if (topic != null) {
                    Intent intent = new Intent(TopicDetailActivity.this, UserInfoActivity.class);
                    intent.putExtra("id", topic.getUid());
                    startActivity(intent);
                }
            }
        });

        // 重新加载
        emptyView.setOnClickListener(new NoDoubleClickListener() {
            // Retry after a failure reruns initData; the placeholder text is not set back to
            // loading here.
            @Override
            protected void onNoDoubleClick(View v) {
                initData();
            }
        });
    }

    // 重新设置加载动画
    private View progressBar;
    /**
     * Child views of emptyView, found by tag on first use and cached in these fields.
     */
    private TextView textView;
    private ImageView imageViewEmpty;

    /**
     * Status 0 shows the spinner with loading text, 1 the empty image with nothing-found text, and
     * 2 the image with failure text; any other value changes nothing. The children are looked up
     * lazily, so the first call from initView also works.
     */
    private void resetEmptyViewStatus(int emptyStatus) {
        // 初始化所需控件控制情况
        if (progressBar == null) {
            progressBar = emptyView.findViewWithTag("progressBar");
        }
        if (textView == null) {
            textView = (TextView) emptyView.findViewWithTag("textView");
        }
        if (imageViewEmpty == null) {
            imageViewEmpty = (ImageView) emptyView.findViewWithTag("imageView");
        }

        if (emptyStatus == 0) {//正在加载中
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("正在加载中...");
            imageViewEmpty.setVisibility(View.GONE);
        } else if (emptyStatus == 1) {//没有动态
            progressBar.setVisibility(View.GONE);
            imageViewEmpty.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("什么也没有...");
        } else if (emptyStatus == 2) {//加载异常
            progressBar.setVisibility(View.GONE);
            imageViewEmpty.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("加载异常");
        }
    }

    /**
     * Builds the new comment from the stored uid, avatar and name, with 刚刚 as its time. The id
     * parameter shadows the post id field: here it is the server's response string, used as the
     * comment id. When no fragment exists yet, because the post had no comments, a fresh one-item
     * list and fragment are created; otherwise the comment is appended.
     */
    private void updateRemark(String id, String conteng) {
        RemarkDetail remarkDetail = new RemarkDetail();
        remarkDetail.setId(id);
        remarkDetail.setContent(conteng);
        remarkDetail.setUid((String) SharedPreferencesUtils.getParam(TopicDetailActivity.this, "uid", "0"));
        remarkDetail.setCtime("刚刚");
        remarkDetail.setImg((String) SharedPreferencesUtils.getParam(TopicDetailActivity.this, "uimg", "0"));
        remarkDetail.setName((String) SharedPreferencesUtils.getParam(TopicDetailActivity.this, "uname", "0"));
        remarkListFragment = (RemarkListFragment) getSupportFragmentManager()
                .findFragmentByTag(RemarkListFragment.class.getSimpleName());
        if (remarkListFragment == null) {
            remarkDetails = new ArrayList<>(2);
            remarkDetails.add(remarkDetail);
            remarkListFragment = RemarkListFragment.newInstance(remarkDetails, topic.getId(), fromWho, bid);
            getSupportFragmentManager().beginTransaction().add(R.id.remarkLayoutContainer, remarkListFragment,
                    RemarkListFragment.class.getSimpleName()).commit();
        } else {
            remarkListFragment.addRemark(remarkDetail);
        }
    }

    /**
     * Posts uid, device key, post id and the stored upassword to the like endpoint. Every reply is
     * toasted, but only the exact text 点赞成功 switches both icons to liked, appends the current user
     * to the avatar row and raises the count, so 5 becomes 6 with no reload.
     */
    private void doThumbUp() {
        // This key feeds only the log line; the request reads the device key again below.
        String key = DeviceUtil.getDeviceKey(TopicDetailActivity.this);
        L.e("DeviceKey", "onItemPriceClick---DeviceKey:" + key + ",----id:" + id);
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("id", id);//theme id
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        VolleyUtil.requestPost(TopicDetailActivity.this, priceUrl, "doThumbUp", new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TopicDetailActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Toast.makeText(TopicDetailActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                if (response.equals("点赞成功")) {
                    praise.setImageResource(R.drawable.ic_price_focus);
                    priceImg.setImageResource(R.drawable.ic_price_focus);
                    CircleDetailPeople circleDetailPeople = new CircleDetailPeople();
                    circleDetailPeople.setImg((String) SharedPreferencesUtils.getParam(TopicDetailActivity.this, "uimg", "0"));
                    circleDetailPeople.setUid((String) SharedPreferencesUtils.getParam(TopicDetailActivity.this, "uid", "0"));
                    showPeopleListAdapter.addThumbUpPeople(circleDetailPeople);
                    priceCount++;
                    priceNum.setText("" + priceCount);
                }
            }
        }, map);
    }

    /**
     * Called by child fragments. A LoginActivity request opens login with REQUEST_REMARK so the
     * page reloads after login. A CircleDetailActivity request starts nothing and only raises the
     * header comment count by one. Other classes are ignored.
     */
    @Override
    public void onStartActivity(Class<? extends Activity> activityClass, String... params) {
        if (activityClass == LoginActivity.class) {
            // 跳转登录页面
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RequestFlagUtil.REQUEST_REMARK);
        } else if (activityClass == CircleDetailActivity.class) {
            remarkCount++;
            remarkInfo.setText("全部评论（" + remarkCount + "）");
        }
    }

    /**
     * Reloads only for REQUEST_PRICE or REQUEST_REMARK with RESULT_OK; a cancelled login leaves
     * the page as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录返回后重新加载数据
        if ((requestCode == RequestFlagUtil.REQUEST_PRICE || requestCode == RequestFlagUtil.REQUEST_REMARK) && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * Cancels the pending detail request so its callbacks no longer touch this screen's views. It
     * then empties BigImgMap, which setResource filled, and frees Glide's memory cache before the
     * base teardown.
     */
    @Override
    protected void onDestroy() {
        VolleySingleton.getInstance(this).cancelRequest(tag);
        BigImgMap.clear();
        Glide.get(this).clearMemory();
        super.onDestroy();
    }
}
