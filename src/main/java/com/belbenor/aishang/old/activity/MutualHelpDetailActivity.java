/*
 * Shows one mutual-help post with its likers and comments, and lets the user like it, comment on
 * it and open related screens. A single GET returns three JSON texts, which Gson parses into
 * mutualHelp, the liker list and the comment list; updateView then fills the header, the
 * horizontal liker strip and a comment-list fragment. First start, pull-to-refresh and a
 * successful return from login all go through initData. Likes and new comments are posted through
 * VolleyUtil and applied locally, by bumping priceCount or remarkCount and appending the new
 * entry, with no re-fetch. The fetch, the click handlers and the fragment callback all read and
 * write the same fields.
 */
package com.belbenor.aishang.old.activity;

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
import android.support.v7.widget.OrientationHelper;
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
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDynamic.CircleDetailActivity;
import com.belbenor.aishang.mDynamic.HotPeopleListActivity;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mDynamic.adapter.ShowPeopleListAdapter;
import com.belbenor.aishang.mDynamic.bean.CircleDetailPeople;
import com.belbenor.aishang.mDynamic.bean.RemarkDetail;
import com.belbenor.aishang.mDynamic.fragment.MakeRemarkFragment;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMutualHelp.bean.MutualHelp;
import com.belbenor.aishang.mMutualHelp.fragment.RemarkList2Fragment;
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
 * Implements OnFragmentInteractionListener so that child fragments can ask this activity, through
 * onStartActivity, to open login or to update the comment count and the resolved icon.
 */
public class MutualHelpDetailActivity extends BaseActivity implements OnFragmentInteractionListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.scrollView)
    RefreshNestScrollView scrollView;
    @BindView(R.id.userImg)
    CircleImageView userImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.more)
    ImageView more;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.priceNum)
    TextView priceNum;
    @BindView(R.id.remarkInfo)
    TextView remarkInfo;
    @BindView(R.id.attention)
    ImageView attention;
    @BindView(R.id.remark)
    ImageView remark;
    @BindView(R.id.praise)
    ImageView praise;
    @BindView(R.id.imageView)
    ImageView imageView;
    /**
     * Replaced as a whole on each parse; the adapter is built on the first empty list and is given
     * each new one through notifyDateChange.
     */
    private ArrayList<CircleDetailPeople> circleDetailPeoples;
    private ArrayList<RemarkDetail> remarkDetails;
    /**
     * Stays null until a response is parsed, so the like and avatar handlers check it before use.
     */
    private MutualHelp mutualHelp;
    /**
     * Post id from the "id" intent extra, sent with the detail, like and comment requests.
     */
    private String id;
    private String detailUrl = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/detail";
    private String priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/pra";
    private String remarkUrl = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/addCom/";
    private ShowPeopleListAdapter showPeopleListAdapter;
    private MakeRemarkFragment makeRemarkFragment;
    /**
     * Both counters are set from the list sizes on each load and then raised locally after a like
     * or comment succeeds, so the shown totals can run ahead of the server until the next refresh.
     */
    private int priceCount;
    private int remarkCount;
    private RemarkList2Fragment remarkListFragment;
    /**
     * Used both as the log tag and as the Volley request tag that initData and onDestroy cancel
     * by.
     */
    private String tag = "MutualHelpDetailActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses BaseActivity's two-argument overload, which also takes the page title.
        setContentView(R.layout.activity_mutual_help_detail, "详情");
        // Binding must come after setContentView so the @BindView fields resolve; initView uses
        // them right away.
        ButterKnife.bind(this);

        id = getIntent().getStringExtra("id");
        // Starting with empty lists gives the adapter built in initView a non-null list before any
        // response arrives.
        circleDetailPeoples = new ArrayList<>(2);
        remarkDetails = new ArrayList<>(2);
        // initView must run first because the response handler calls into showPeopleListAdapter,
        // which initView creates.
        initView();
        initData();
    }

    /**
     * 网络请求数据
     */
    private void initData() {
        // uid falls back to "0" when nothing is stored, which is the same value logout writes.
        String url = detailUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + id;
        L.e(tag, "url:" + url);
        // Cancelling everything under this tag first means a quick double refresh leaves only the
        // newest request queued.
        VolleySingleton.getInstance(getApplicationContext()).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Code "1" renders the data; the "101010" branch clears the stored session and
                    // still renders; any other code leaves the page as it is, though finally still
                    // ends the refresh.
                    if (response.getString("code").equals("1")) {
                        handleResponse(response);
                    } else if (response.getString("code").equals("101010")) {
                        Toast.makeText(MutualHelpDetailActivity.this, "异地登陆！", Toast.LENGTH_SHORT).show();
                        // Resets uid, name and image to the logged-out values and broadcasts so
                        // the main screen can redraw its user area.
                        SharedPreferencesUtils.setParam(MutualHelpDetailActivity.this, "uid", "0");//uid登出
                        SharedPreferencesUtils.setParam(MutualHelpDetailActivity.this, "uname", "请登录");
                        SharedPreferencesUtils.setParam(MutualHelpDetailActivity.this, "uimg", "");
                        sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                        handleResponse(response);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // finally stops the refresh indicator even when parsing throws.
                    scrollView.refreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // scrollView is nulled in onDestroy, hence the check.
                if (scrollView != null) {
                    scrollView.refreshComplete();
                }
            }
        });
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(getApplicationContext()).addToQueue(jsonObjectRequest);
    }

    /**
     * 处理返回数据
     */
    private void handleResponse(JSONObject response) {
        try {
            // getString turns a nested array or object into its JSON text, which Gson parses
            // below; a missing key throws and skips the whole update.
            String resultTopic = response.getJSONObject("data").getString("topic");
            String resultPeopel = response.getJSONObject("data").getString("people");
            String resultCom = response.getJSONObject("data").getString("com");

            // Gson may give null here; updateView checks each of the three values before use.
            mutualHelp = new Gson().fromJson(resultTopic, MutualHelp.class);
            circleDetailPeoples = new Gson().fromJson(resultPeopel, new TypeToken<ArrayList<CircleDetailPeople>>() {
            }.getType());
            remarkDetails = new Gson().fromJson(resultCom, new TypeToken<ArrayList<RemarkDetail>>() {
            }.getType());

            updateView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateView() {
        // Like count is the size of the returned liker list.
        if (circleDetailPeoples != null) {
            priceCount = circleDetailPeoples.size();
            priceNum.setText("" + priceCount);
            showPeopleListAdapter.notifyDateChange(circleDetailPeoples);
        }
        if (mutualHelp != null) {
            // Loads the poster's avatar with a "-thumbnail" suffix at a 32dp square, skipping the
            // memory cache and disk-caching only the transformed result.
            Glide.with(this).load(mutualHelp.getImg() + "-thumbnail")
                    .override(DeviceUtil.dp2px(this, 32), DeviceUtil.dp2px(this, 32))
                    .error(R.drawable.ic_default_img)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(userImg);

            title.setText(mutualHelp.getName());

            time.setText(mutualHelp.getRtime());

            // Empty or missing text hides the content view so it leaves no blank gap.
            if (mutualHelp.getContent() == null || mutualHelp.getContent().equals("")) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(mutualHelp.getContent());
            }

            // remarkCount is reset from the server list, dropping any local increments made since
            // the last load.
            if (remarkDetails != null) {
                remarkCount = remarkDetails.size();
                remarkInfo.setText("全部评论（" + remarkDetails.size() + "）");
            }

            //isclick   是否赞过，0 未赞过 1 已赞
            if (mutualHelp.getClick() == 1) {
                praise.setImageResource(R.drawable.ic_stick_focus);
            } else {
                praise.setImageResource(R.drawable.ic_stick_normal);
            }

            //状态（0未解决 1 已解决）
            if (mutualHelp.getState().equals("1")) {
                attention.setImageResource(R.drawable.ic_resolved_nurmal);
            } else {
                attention.setImageResource(R.drawable.ic_resolved_focus);
            }

            // The title image view is shown only when the post has an image URL; otherwise it is
            // hidden.
            if (mutualHelp.getTitle_img() != null && !mutualHelp.getTitle_img().equals("")) {
                imageView.setVisibility(View.VISIBLE);
                // MutImgUrlLoader lets the model below build the URL from the size Glide requests
                // rather than from a fixed string.
                Glide.with(this)
                        .using(new MutImgUrlLoader(this))
                        .load(new MutImgDataModel() {
                            @Override
                            public String buildUrl(int width, int height) {

                                // Picks a size suffix from the requested width: 1080 gives
                                // "-img1080", 900 gives "-img720", 1440 or more gives "-img1440",
                                // and anything under 480 falls back to "-img1080".
                                return width >= 1440 ? mutualHelp.getTitle_img() + "-img1440" :
                                        width >= 1080 ? mutualHelp.getTitle_img() + "-img1080" :
                                                width >= 720 ? mutualHelp.getTitle_img() + "-img720" :
                                                        width >= 480 ? mutualHelp.getTitle_img() + "-img480" :
                                                                mutualHelp.getTitle_img() + "-img1080";
                            }
                        })
                        .asBitmap()
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(DeviceUtil.getWidth(this), DeviceUtil.getHeight(this))
                        .into(new BitmapImageViewTarget(imageView) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // On failure, sets up a full-width, 200dp-high area with a 10dp
                                // bottom margin so the error drawable still has room.
                                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                imageParams.width = DeviceUtil.getWidth(MutualHelpDetailActivity.this);
                                imageParams.height = DeviceUtil.dp2px(MutualHelpDetailActivity.this, 200);
                                imageParams.setMargins(0, 0, 0, DeviceUtil.dp2px(MutualHelpDetailActivity.this, 10));
                                view.setLayoutParams(imageParams);

                                super.onLoadFailed(e, errorDrawable);
                            }

                            @Override
                            protected void setResource(Bitmap resource) {
                                // Scales the height by the ratio of screen width to bitmap width
                                // to keep the aspect ratio; for example, a 720x480 bitmap on a
                                // 1080-wide screen gets scale 1.5 and height 720.
                                int width = resource.getWidth();
                                int height = resource.getHeight();

                                float scalew = (float) DeviceUtil.getWidth(MutualHelpDetailActivity.this) / width;
                                height = (int) (height * scalew);

                                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                imageParams.width = DeviceUtil.getWidth(MutualHelpDetailActivity.this);
                                imageParams.height = height;
                                // Margins go back to zero, undoing the bottom margin a failed load
                                // may have set.
                                imageParams.setMargins(0, 0, 0, 0);
                                imageView.setLayoutParams(imageParams);
                                super.setResource(resource);
                                // The view has just grown, so the scroll is reset to the top.
                                scrollView.scrollTo(0, 0);

                                // Keeps the decoded bitmap in BigImgMap under its URL; onDestroy
                                // clears that map.
                                BigImgMap.addImg(mutualHelp.getTitle_img(), resource);
                            }
                        });
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        // The comment fragment is only created when there is at least one comment; with none,
        // updateRemark creates it on the first new one.
        if (remarkDetails != null && remarkDetails.size() > 0) {
            getRemarkListFragment();
        }
    }

    /**
     * Looks the fragment up by its class name tag, so an existing one, including one the
     * FragmentManager restored, gets the new list and is_my flag instead of being added a second
     * time. Needs mutualHelp to be set.
     */
    public void getRemarkListFragment() {
        remarkListFragment = (RemarkList2Fragment) getSupportFragmentManager().findFragmentByTag(RemarkList2Fragment.class.getSimpleName());

        if (remarkListFragment == null) {
            if (remarkDetails == null) {
                remarkDetails = new ArrayList<>(1);
            }

            remarkListFragment = RemarkList2Fragment.newInstance(remarkDetails, mutualHelp.getId(), mutualHelp.getIs_my());

            getSupportFragmentManager().beginTransaction().
                    add(R.id.remarkLayoutContainer, remarkListFragment, RemarkList2Fragment.class.getSimpleName())
                    .commit();
        } else {
            remarkListFragment.updateRemarkList(remarkDetails, mutualHelp.getIs_my());
        }
    }


    private void initView() {
        // One dialog instance is reused for every comment.
        makeRemarkFragment = new MakeRemarkFragment();

        showPeopleListAdapter = new ShowPeopleListAdapter(circleDetailPeoples, this);
        // Likers scroll sideways in one row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        recyclerView.setAdapter(showPeopleListAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Liker taps do nothing.
        showPeopleListAdapter.setOnItemClickListener(new ShowPeopleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String id) {
            }
        });

        // Posting runs the scroll after layout, when the content has been measured.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is started for a result; onActivityResult reloads the page when it returns
                // RESULT_OK.
                if (SharedPreferencesUtils.shouldToLogin(MutualHelpDetailActivity.this)) {
                    Intent intent = new Intent(MutualHelpDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_REMARK);
                } else {
                    // Taps before the detail has loaded are ignored.
                    if (mutualHelp != null) {
                        doThumbUp();
                    }
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the title image alone in the gallery screen.
                imageBrower(v, mutualHelp.getTitle_img());
            }
        });

        remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.shouldToLogin(MutualHelpDetailActivity.this)) {
                    Intent intent = new Intent(MutualHelpDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_REMARK);
                } else {
                    // The send callback is set again on each tap and replaces the one before.
                    makeRemarkFragment.show(getSupportFragmentManager(), "makeRemarkFragment");
                    makeRemarkFragment.setOnSendRemark(new MakeRemarkFragment.SendRemark() {
                        @Override
                        public void sendRemark(final String conteng) {
                            // Sends uid, device key, post id, the comment text and the stored
                            // "upassword" value as "pass".
                            Map<String, String> map = new HashMap<>(3);
                            map.put("uid", (String) SharedPreferencesUtils.getParam(MutualHelpDetailActivity.this, "uid", "0"));
                            map.put("device", DeviceUtil.getDeviceKey(MutualHelpDetailActivity.this));
                            map.put("id", id);
                            map.put("content", conteng);
                            map.put("pass", (String) SharedPreferencesUtils.getParam(MutualHelpDetailActivity.this, "upassword", "0"));

                            VolleyUtil.requestPost(MutualHelpDetailActivity.this, remarkUrl, "", new JavaBeanListener<String>() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(MutualHelpDetailActivity.this, "异地登录，回复失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response) {
                                    // On success the count and header update locally, and the
                                    // response text is used as the new comment's id.
                                    remarkCount++;
                                    remarkInfo.setText("全部评论（" + remarkCount + "）");
                                    Toast.makeText(MutualHelpDetailActivity.this, "发表成功", Toast.LENGTH_SHORT).show();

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

        // Opens the full people list for this post with a "status" extra of "6".
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MutualHelpDetailActivity.this, HotPeopleListActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("status", "6");
                startActivity(intent);
            }
        });

        // Pull-to-refresh reloads the whole page.
        scrollView.setLoadingListener(new RefreshNestScrollView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        // The avatar opens the poster's profile, using the uid from the post.
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mutualHelp != null) {
                    Intent intent = new Intent(MutualHelpDetailActivity.this, UserInfoActivity.class);
                    intent.putExtra("id", mutualHelp.getUid());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the new comment locally from the stored user name and image, with "刚刚" as its time
     * label, so the list updates without a re-fetch. If no fragment exists yet, the post had no
     * comments, so a new list holding only this comment replaces remarkDetails.
     */
    private void updateRemark(String id, String conteng) {
        RemarkDetail remarkDetail = new RemarkDetail();
        remarkDetail.setId(id);
        remarkDetail.setContent(conteng);
        remarkDetail.setCtime("刚刚");
        remarkDetail.setImg((String) SharedPreferencesUtils.getParam(MutualHelpDetailActivity.this, "uimg", "0"));
        remarkDetail.setName((String) SharedPreferencesUtils.getParam(MutualHelpDetailActivity.this, "uname", "0"));

        remarkListFragment = (RemarkList2Fragment) getSupportFragmentManager().findFragmentByTag(RemarkList2Fragment.class.getSimpleName());

        if (remarkListFragment == null) {
            remarkDetails = new ArrayList<>(2);
            remarkDetails.add(remarkDetail);
            remarkListFragment = RemarkList2Fragment.newInstance(remarkDetails, mutualHelp.getId(), mutualHelp.getIs_my());

            getSupportFragmentManager().beginTransaction().
                    add(R.id.remarkLayoutContainer, remarkListFragment, RemarkList2Fragment.class.getSimpleName())
                    .commit();
        } else {
            remarkListFragment.addRemark(remarkDetail);
        }

    }

    /**
     * Dispatches on the class a fragment names: LoginActivity starts login for a result,
     * CircleDetailActivity marks a comment posted from a fragment, and this class with a first
     * param of "attention" marks the post resolved. That last branch requires at least one param.
     */
    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... params) {
        if (mainClass == LoginActivity.class) {
            Intent intent = new Intent(MutualHelpDetailActivity.this, LoginActivity.class);
            startActivityForResult(intent, RequestFlagUtil.REQUEST_REMARK);
        } else if (mainClass == CircleDetailActivity.class) {//评论成功
            remarkCount++;
            remarkInfo.setText("全部评论（" + remarkCount + "）");
        } else if (mainClass == MutualHelpDetailActivity.class) {
            if (params[0].equals("attention")) {//解决问题
                attention.setImageResource(R.drawable.ic_resolved_nurmal);
            }
        }
    }

    /**
     * 活动销毁，内存回收
     */
    @Override
    protected void onDestroy() {
        //取消网络请求
        VolleySingleton.getInstance(this).cancelRequest(tag);

        //取消Glide图片加载，停止Glide对imageview的监听
        Glide.clear(imageView);
        // Glide targets are cleared while the view references still exist, before they are nulled
        // below.
        Glide.clear(userImg);

        // Drops the bitmaps kept for the gallery and clears Glide's in-memory cache for the whole
        // app, not only this screen.
        BigImgMap.clear();
        Glide.get(this).clearMemory();
        //回收视图
        recyclerView = null;
        // Nulling the views makes the error listener's null check skip the view when a late
        // callback runs.
        scrollView = null;
        userImg = null;
        title = null;
        time = null;
        more = null;
        content = null;
        priceNum = null;
        remarkInfo = null;
        attention = null;
        remark = null;
        praise = null;
        imageView = null;
        //回收集合
        if (circleDetailPeoples != null) {
            circleDetailPeoples.clear();
            circleDetailPeoples = null;

        }
        if (remarkDetails != null) {
            remarkDetails.clear();
            remarkDetails = null;
        }
        // super.onDestroy runs last, after this screen's own cleanup.
        super.onDestroy();
    }

    /**
     * 打开大图浏览页面
     *
     * @param imageView 开启跳转的图片的控件引用
     * @param url       此图片的路径，做唯一标识
     */
    private void imageBrower(View imageView, String url) {
        // The gallery receives a one-item list and opens at position 0.
        ArrayList<String> pics = new ArrayList<>();
        pics.add(url);
        Intent intent = new Intent(this, BigImgGalleryActivity.class);
        // 传一个元素位置过去
        intent.putExtra("extra_starting_item_position", 0);
        // 传一个图集Url过去
        intent.putStringArrayListExtra("extra_imgs", pics);

        // From Lollipop on, the image view is a shared element; its transition name falls back to
        // the URL when none is set. Older versions use custom enter and exit animations instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String transitionName = ViewCompat.getTransitionName(imageView);
            if (transitionName == null) transitionName = url;
            ActivityOptionsCompat activityOptions =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                            this, imageView, transitionName);   // 设置共享元素

            ActivityCompat.startActivity(this, intent, activityOptions.toBundle());
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        }
    }

    /**
     * 点赞
     */
    private void doThumbUp() {
        // Logs the device key and post id before the like request is sent.
        String key = DeviceUtil.getDeviceKey(MutualHelpDetailActivity.this);
        L.e("DeviceKey", "onItemPriceClick---DeviceKey:" + key + "," + "----id:" + id);
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(MutualHelpDetailActivity.this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(MutualHelpDetailActivity.this));
        map.put("id", id);
        map.put("pass", (String) SharedPreferencesUtils.getParam(MutualHelpDetailActivity.this, "upassword", "0"));

        // Sends the same fields as a comment except the text, under the request tag "doThumbUp".
        VolleyUtil.requestPost(MutualHelpDetailActivity.this, priceUrl, "doThumbUp", new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MutualHelpDetailActivity.this, error.getMessage() + "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // The server text is always shown, and only the exact text "点赞成功" counts as
                // success. Any other reply changes nothing else.
                Toast.makeText(MutualHelpDetailActivity.this, response + "", Toast.LENGTH_SHORT).show();
                if (response.equals("点赞成功")) {
                    praise.setImageResource(R.drawable.ic_stick_focus);
                    // Adds the current user, with stored image and uid, to the liker strip and
                    // raises the like count by one.
                    CircleDetailPeople circleDetailPeople = new CircleDetailPeople();
                    circleDetailPeople.setImg((String) SharedPreferencesUtils.getParam(MutualHelpDetailActivity.this, "uimg", "0"));
                    circleDetailPeople.setUid((String) SharedPreferencesUtils.getParam(MutualHelpDetailActivity.this, "uid", "0"));
                    showPeopleListAdapter.addThumbUpPeople(circleDetailPeople);
                    priceCount++;
                    priceNum.setText("" + priceCount);
                }

            }
        }, map);
    }


    /**
     * 登录或操作返回后刷新数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return under either request code reloads everything; canceled results leave
        // the page as it is.
        if ((requestCode == RequestFlagUtil.REQUEST_PRICE || requestCode == RequestFlagUtil.REQUEST_REMARK) && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

}
