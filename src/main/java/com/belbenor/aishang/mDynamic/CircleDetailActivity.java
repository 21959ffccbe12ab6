/*
 * Shows the detail of one circle post: it fetches the post by id with a GET request, parses the
 * show, people and com parts with Gson, and fills in the header, the liker strip, the image strip
 * and a comment-list fragment. The like, follow and comment buttons send POST requests and then
 * update the local counters and icons in place. When the user is not logged in, these buttons open
 * login first, and a successful login triggers a refetch. Pull-to-refresh and taps on the empty
 * view re-run the same fetch. Tapping an image opens a gallery with a shared-element transition.
 * On back, a change to unfollowed is reported to the calling list together with the item position.
 */
package com.belbenor.aishang.mDynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.refreshView.RefreshNestScrollView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDynamic.adapter.LinearLayoutAdapter;
import com.belbenor.aishang.mDynamic.adapter.ShowPeopleListAdapter;
import com.belbenor.aishang.mDynamic.bean.CircleDetailPeople;
import com.belbenor.aishang.mDynamic.bean.CircleDetailShow;
import com.belbenor.aishang.mDynamic.bean.RemarkDetail;
import com.belbenor.aishang.mDynamic.fragment.MakeRemarkFragment;
import com.belbenor.aishang.mDynamic.fragment.RemarkListFragment;
import com.belbenor.aishang.mDynamic.ui.LinearLayoutListView;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.BigImgGalleryActivity;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.utils.RequestFlagUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnFragmentInteractionListener so that the comment fragments can call back through
 * onStartActivity, either to ask for login or to report a newly posted comment.
 */
public class CircleDetailActivity extends BaseActivity implements OnFragmentInteractionListener {
    @BindView(R.id.scrollView)
    RefreshNestScrollView scrollView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.userImg)
    CircleImageView userImg;
    @BindView(R.id.attention)
    ImageView attention;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.priceNum)
    TextView priceNum;
    @BindView(R.id.linearLayoutListView)
    LinearLayoutListView linearLayoutListView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.remarkInfo)
    TextView remarkInfo;
    @BindView(R.id.remark)
    ImageView remark;
    @BindView(R.id.more)
    ImageView more;
    @BindView(R.id.praise)
    ImageView praise;
    /**
     * initData appends uid, device and id as query parameters to this URL.
     */
    private String detailUrl = VolleyUtil.BASE_URL + "/index.php/Home/Global/detail";
    /**
     * The like, follow, unfollow and comment endpoints are all called through
     * VolleyUtil.requestPost with a form map carrying uid, device and pass plus an action-specific
     * key.
     */
    private String priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Global/pra";
    private String attentionAddUrl = VolleyUtil.BASE_URL + "/index.php/Home/Global/addFollow";
    private String attentionCancleUrl = VolleyUtil.BASE_URL + "/index.php/Home/Global/delFollow";
    private String remarkUrl = VolleyUtil.BASE_URL + "/index.php/Home/Global/addCom";

    /**
     * Post id taken from the "id" extra; it is sent as "id" in the detail, like and comment
     * requests and passed on to the liker list screen.
     */
    private String id;
    /**
     * Also used as the Volley request tag, which lets the detail fetch be cancelled before a
     * refetch and in onDestroy.
     */
    private String tag = "CircleDetailActivity";
    /**
     * priceCount starts as the size of the fetched liker list and is incremented locally after
     * each successful like.
     */
    private int follow = -1, priceCount;   //-1表示未取得是否关注的状态，0表示未关注，1表示已关注，2表示不显示（则为本人）
    /**
     * Both lists are replaced wholesale by the Gson results on every fetch, so updateView
     * null-checks them before use.
     */
    private ArrayList<CircleDetailPeople> circleDetailPeoples;
    private ArrayList<RemarkDetail> remarkDetails;
    private CircleDetailShow circleDetailShow;
    private ShowPeopleListAdapter showPeopleListAdapter;
    private LinearLayoutAdapter linearLayoutAdapter;
    private RemarkListFragment remarkListFragment;
    private MakeRemarkFragment makeRemarkFragment;
    /**
     * emptyView covers the loading, empty and error states; its child views are resolved lazily by
     * tag in resetEmptyViewStatus.
     */
    private View emptyView, progressBar;
    private ImageView imageView;
    private TextView textView;
    private boolean flag;   //标记是否由详情页返回
    private int position;  //在列表中的位置
    private String fromWho; //来自哪个列表
    private int originalFollow; //进入此页面时详情中 关注按钮的状态
    /**
     * Holds the extras the gallery returns in onActivityReenter; the shared-element callback reads
     * them once and then sets this back to null.
     */
    private Bundle mTmpReenterState;
    /**
     * Starts as the size of the fetched comment list and is incremented for each comment posted
     * from this screen or reported by a fragment.
     */
    private int remarkCount;
    /**
     * Image URLs of the post; each one also serves as the transition name and the view tag that
     * the shared-element callback looks up.
     */
    private ArrayList<String> pics;


    /////////共享元素动画/////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // The framework calls this before it maps shared elements for the return transition, so
        // storing the extras here lets onMapSharedElements see which image the gallery ended on.
        super.onActivityReenter(resultCode, data);
        mTmpReenterState = data.getExtras();
    }

    /**
     * Registered as the exit callback in onCreate, so it runs both when leaving and when coming
     * back; on the outgoing trip mTmpReenterState is null and the default mapping is kept.
     */
    private SharedElementCallback sharedElementCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (mTmpReenterState != null) {
                int startingPosition = mTmpReenterState.getInt("extra_starting_item_position");
                int currentPosition = mTmpReenterState.getInt("extra_current_item_position");
                // Example: the user opens image 0 and swipes to image 2 in the gallery, so start
                // is 0 and current is 2. Names and elements are replaced with pics.get(2) and the
                // view tagged with that URL, so the return animation lands on the third image
                // instead of the first.
                if (startingPosition != currentPosition) {

                    String newTransitionName = pics.get(currentPosition);
                    View newSharedElement = linearLayoutListView.findViewWithTag(pics.get(currentPosition));
                    // When no view carries that tag, the default mapping is kept.
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(newTransitionName);
                        sharedElements.clear();
                        sharedElements.put(newTransitionName, newSharedElement);
                    }
                }
                // Cleared so that a later ordinary exit does not reuse stale positions.
                mTmpReenterState = null;
            }
        }
    };

    /**
     * Passes the full URL list and the tapped index to the gallery. From API 21 it animates the
     * tapped view, using its transition name or, failing that, the URL at that position, the same
     * key the callback uses. Older devices get a plain start with custom enter and exit
     * animations.
     */
    private void imageBrower(View view, int position) {
        Intent intent = new Intent(this, BigImgGalleryActivity.class);
        intent.putExtra("extra_starting_item_position", position);
        intent.putStringArrayListExtra("extra_imgs", pics);
        if (Build.VERSION.SDK_INT >= 21) {
            String transitionName = ViewCompat.getTransitionName(view);
            if (transitionName == null) {
                transitionName = pics.get(position);
            }
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, transitionName);
            ActivityCompat.startActivity(this, intent, options.toBundle());
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        }
    }


//////////共享元素动画//////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView and setRightImg are BaseActivity helpers that take a title and a
        // right-hand icon.
        setContentView(R.layout.activity_circle_detail, "动态详情");
        setRightImg(R.drawable.ic_report);
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        // state is inherited from BaseActivity; a null or empty value is defaulted to "0".
        if (state == null || state.equals("")) {
            state = "0";
        }
        // Registered before any image can be tapped, so the first gallery transition already goes
        // through the callback.
        ActivityCompat.setExitSharedElementCallback(this, sharedElementCallback);
        //获得从列表进入的此activity时的位置
        if (getIntent().hasExtra("position") && getIntent().hasExtra("fromWho")) {
            flag = true;
            position = getIntent().getIntExtra("position", 0);
            fromWho = getIntent().getStringExtra("fromWho");
            originalFollow = getIntent().getIntExtra("originalFollow", 0);
        }

        // The lists must exist before initView, because the liker adapter is built from
        // circleDetailPeoples.
        circleDetailPeoples = new ArrayList<>(2);
        remarkDetails = new ArrayList<>(2);
        pics = new ArrayList<>(2);
        // initView must run first, since the response handlers use the adapters, emptyView and
        // listeners it sets up.
        initView();
        initData();

    }

    private void initData() {
        // When no user is stored, uid defaults to "0".
        String url = detailUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this)
                + "&id=" + id;
        L.e(tag, "url:" + url);
        // Cancels any in-flight fetch under the same tag, so refresh, empty-view taps and returns
        // from login do not stack responses.
        VolleySingleton.getInstance(getApplicationContext()).cancelRequest(tag);  //有则先取消网络请求对象
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Code "1" means success. Code "101010" resets the stored uid, name
                            // and avatar to their logged-out values and broadcasts so the main
                            // view can update, yet still renders the payload through
                            // handleResponse.
                            if (response.getString("code").equals("1")) {
                                handleResponse(response);
                            } else if (response.getString("code").equals("101010")) {
                                Toast.makeText(CircleDetailActivity.this, "异地登陆！", Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.setParam(CircleDetailActivity.this, "uid", "0");
                                SharedPreferencesUtils.setParam(CircleDetailActivity.this, "uname", "请登录");
                                SharedPreferencesUtils.setParam(CircleDetailActivity.this, "uimg", "");
                                sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                                handleResponse(response);
                            } else {
                                //加载失败
                                resetEmptyViewStatus(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            resetEmptyViewStatus(2);  //加载失败
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //加载失败
                resetEmptyViewStatus(2);
                scrollView.refreshComplete();
                flag = false;
            }
        });
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(getApplicationContext()).addToQueue(jsonObjectRequest);
    }

    /**
     * Reads the show, people and com parts as strings and hands each one to Gson. refreshComplete
     * runs only after a successful parse; a JSONException leaves the views as they were.
     */
    private void handleResponse(JSONObject response) {
        try {
            String resultShow = response.getJSONObject("data").getString("show");
            String resultPeopel = response.getJSONObject("data").getString("people");
            String resultCom = response.getJSONObject("data").getString("com");

            circleDetailShow = new Gson().fromJson(resultShow, CircleDetailShow.class);
            // TypeToken keeps the generic element type, so Gson builds a list of beans instead of
            // a list of maps.
            circleDetailPeoples = new Gson().fromJson(resultPeopel, new TypeToken<ArrayList<CircleDetailPeople>>() {
            }.getType());
            remarkDetails = new Gson().fromJson(resultCom, new TypeToken<ArrayList<RemarkDetail>>() {
            }.getType());
            updateView();
            scrollView.refreshComplete();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders whatever the last fetch produced; every branch checks for null, so a partial payload
     * updates only the parts it carries.
     */
    private void updateView() {
        if (circleDetailPeoples != null) {
            // priceNum first shows the liker count, but when the show part exists the same label
            // is overwritten by getPra. priceCount keeps the liker count, which is what doThumbUp
            // increments.
            priceCount = circleDetailPeoples.size();
            priceNum.setText("" + priceCount);
            showPeopleListAdapter.notifyDateChange(circleDetailPeoples);
        }
        if (circleDetailShow != null) {
            // A non-null show part marks a successful load, so the content becomes visible and the
            // empty view is hidden.
            scrollView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            //设置用户头像
            Glide.with(this).load(circleDetailShow.getImg() + "-thumbnail").override(DeviceUtil.dp2px(this, 32), DeviceUtil.dp2px(this, 32))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(true).error(R.drawable.ic_default_img).into(userImg);
            //设置其他信息
            title.setText(circleDetailShow.getName());
            time.setText(circleDetailShow.getRtime());
            priceNum.setText(circleDetailShow.getPra());
            if (circleDetailShow.getContent() != null && !circleDetailShow.getContent().equals("")) {
                content.setVisibility(View.VISIBLE);
                content.setText(circleDetailShow.getContent());
            }else {
                content.setVisibility(View.GONE);
            }
            // The server value replaces any local follow state; onBackPressed later compares it
            // with originalFollow.
            follow = circleDetailShow.getFollow();
            if (remarkDetails != null) {
                remarkCount = remarkDetails.size();
                remarkInfo.setText("全部评论（" + remarkDetails.size() + "）");
            }

            //是否点赞
            if (circleDetailShow.getClick() == 1) {
                praise.setImageResource(R.drawable.ic_price_focus);
                priceImg.setImageResource(R.drawable.ic_price_focus);
            } else {
                praise.setImageResource(R.drawable.ic_praise);
                priceImg.setImageResource(R.drawable.ic_praise);
            }

            //是否关注，关注，进入个人再设一次状态，有变化则通知CommunicationFragment，并返回结果给CommunicationFragment，CommunicationFragment刷新列表
            if (follow == 2) {
                attention.setVisibility(View.GONE);
            } else if (follow == 1) {
                attention.setVisibility(View.VISIBLE);
                attention.setImageResource(R.drawable.ic_attention_focus);
            } else if (follow == 0) {
                attention.setVisibility(View.VISIBLE);
                attention.setImageResource(R.drawable.ic_attention_normal);
            }
            //加载图片数据源
            if(circleDetailShow.getPics().size()>=1 && !circleDetailShow.getPics().get(0).equals("")){
                pics.clear();
                pics = circleDetailShow.getPics();
                linearLayoutAdapter.refresh(circleDetailShow.getPics(), circleDetailShow.getType(), circleDetailShow.getUrl());
            }
        }
        // The comment fragment is created or updated only when there is at least one comment; with
        // zero comments the container is left untouched.
        if (remarkDetails != null && remarkDetails.size() > 0) {
            getRemarkListFragment();
        }
    }


    /**
     * Looks the fragment up by its class simple name, so repeated fetches reuse one instance and
     * only push the new list. Otherwise it creates one with the list, the post id and the
     * "circleDetail" origin.
     */
    public void getRemarkListFragment() {
        remarkListFragment = (RemarkListFragment) getSupportFragmentManager().findFragmentByTag(RemarkListFragment.class.getSimpleName());
        if (remarkListFragment == null) {
            // A null comment list is replaced with an empty one before it is handed to the
            // fragment.
            if (remarkDetails == null) {
                remarkDetails = new ArrayList<RemarkDetail>(1);
            }

            remarkListFragment = RemarkListFragment.newInstance(remarkDetails, circleDetailShow.getId(), "circleDetail");
            getSupportFragmentManager().beginTransaction().
                    add(R.id.remarkLayoutContainer, remarkListFragment, RemarkListFragment.class.getSimpleName()).commit();
        } else {
            remarkListFragment.updateRemarkList(remarkDetails);
        }
    }

    /**
     * Builds the adapters and attaches every click and refresh listener. The screen starts in the
     * loading state until initData responds.
     */
    private void initView() {
        emptyView = findViewById(R.id.emptyView);
        // emptyView must be assigned first, because resetEmptyViewStatus finds its child views
        // through it.
        resetEmptyViewStatus(0);
        makeRemarkFragment = new MakeRemarkFragment();
        showPeopleListAdapter = new ShowPeopleListAdapter(circleDetailPeoples, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setAdapter(showPeopleListAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Tapping a liker opens that user's profile with the id the adapter supplies.
        showPeopleListAdapter.setOnItemClickListener(new ShowPeopleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String id) {
                Intent intent = new Intent(CircleDetailActivity.this, UserInfoActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        // Pull-to-refresh re-runs the whole detail fetch; handleResponse or the error path ends
        // the indicator.
        scrollView.setLoadingListener(new RefreshNestScrollView.LoadingListener() {

            @Override
            public void onRefresh() {
                initData();
            }

        });

        // Logged-out users are sent to login under REQUEST_ATTENTION, and onActivityResult
        // refetches when they return. Logged-in taps follow when the state is 0 and unfollow when
        // it is 1; -1 (not yet loaded) and 2 (own post) do nothing.
        attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.shouldToLogin(CircleDetailActivity.this)) {
                    Intent intent = new Intent(CircleDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_ATTENTION);
                } else {
                    if (circleDetailShow != null) {
                        if (follow == 0) {
                            follows(circleDetailShow.getUid());
                        } else if (follow == 1) {
                            cancleFollows(circleDetailShow.getUid());
                        }
                    }
                }
            }
        });

        // A like needs both a login and a loaded post; logged-out taps go to login under
        // REQUEST_PRICE.
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.shouldToLogin(CircleDetailActivity.this)) {
                    Intent intent = new Intent(CircleDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                } else {
                    if (circleDetailShow != null) {
                        doThumbUp();
                    }
                }
            }
        });

        // The image adapter starts empty and is filled in updateView. Once its items finish
        // loading, the scroll view returns to the top; video items open the player and image taps
        // open the gallery at that index.
        linearLayoutAdapter = new LinearLayoutAdapter(new ArrayList<String>(), this);
        linearLayoutListView.setAdapter(linearLayoutAdapter);
        linearLayoutAdapter.setListener(new LinearLayoutAdapter.OnLoadFinishListener() {
            @Override
            public void loadFinished() {
                scrollView.smoothScrollTo(0, 0);
            }

            @Override
            public void onItemVideoPlay(String videoPath) {
                Intent intent = new Intent(CircleDetailActivity.this, ItemVideoPlayerActivity.class);
                intent.putExtra("videoUrl", videoPath);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
            }

            @Override
            public void onClick(View v, String url, int position) {
                imageBrower(v, position);
            }
        });


        // A comment needs a login and a loaded post; logged-out taps go to login under
        // REQUEST_REMARK.
        remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.e("CircleDetailActivity", "" + SharedPreferencesUtils.shouldToLogin(CircleDetailActivity.this));
                if (SharedPreferencesUtils.shouldToLogin(CircleDetailActivity.this)) {
                    Intent intent = new Intent(CircleDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestFlagUtil.REQUEST_REMARK);
                } else if (circleDetailShow != null) {
                    makeRemark();
                }
            }
        });

        // Opens the liker list for this post, passing status "1" and the post id.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CircleDetailActivity.this, HotPeopleListActivity.class);
                intent.putExtra("status", "1");
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        // Opens the poster's profile using the uid from the loaded post; the tap does nothing
        // before the first successful load.
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleDetailShow != null) {
                    Intent intent = new Intent(CircleDetailActivity.this, UserInfoActivity.class);
                    intent.putExtra("id", circleDetailShow.getUid());
                    startActivity(intent);
                }
            }
        });

        // Lets the user retry from the loading, empty or error view by re-running the same fetch.
        emptyView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                initData();
            }
        });
    }

    /**
     * 重置emptyView状态
     *
     * @param emptyStatus 0是加载中...（进来默认是此状态，刷新），1是什么也没有（数据源为空时显示 刷新），2是加载异常（出错时显示 是刷新）
     */
    private void resetEmptyViewStatus(int emptyStatus) {
        // The three child views are found by tag once and cached. Any status other than 0, 1 or 2
        // leaves them unchanged.
        if (progressBar == null) progressBar = emptyView.findViewWithTag("progressBar");
        if (textView == null) textView = (TextView) emptyView.findViewWithTag("textView");
        if (imageView == null) imageView = (ImageView) emptyView.findViewWithTag("imageView");
        if (emptyStatus == 0) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("正在加载中...");
            imageView.setVisibility(View.GONE);
        } else if (emptyStatus == 1) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("什么也没有...");
        } else if (emptyStatus == 2) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("加载异常");
        }
    }


    /**
     * 显示makeRemarkFragment
     */
    private void makeRemark() {
        // The same fragment instance is shown each time and its send listener is reinstalled, so
        // only the latest listener receives the text.
        makeRemarkFragment.show(getSupportFragmentManager(), "makeRemarkFragment");
        makeRemarkFragment.setOnSendRemark(new MakeRemarkFragment.SendRemark() {
            @Override
            public void sendRemark(final String conteng) {
                Map<String, String> map = new HashMap<String, String>(3);
                map.put("uid", (String) SharedPreferencesUtils.getParam(CircleDetailActivity.this, "uid", "0"));
                map.put("device", DeviceUtil.getDeviceKey(CircleDetailActivity.this));
                map.put("id", id);
                // The typed text is sent as-is; the same value is kept to build the local comment
                // after the server answers.
                map.put("content", conteng);
                map.put("pass", (String) SharedPreferencesUtils.getParam(CircleDetailActivity.this, "upassword", "0"));
                // A successful response is taken as the new comment's id. The counter is bumped
                // before the comment is inserted, and a failure shows a toast only when the error
                // carries a message.
                VolleyUtil.requestPost(CircleDetailActivity.this, remarkUrl, "", new JavaBeanListener<String>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(error.getMessage() != null){
                            Toast.makeText(CircleDetailActivity.this, error.getMessage()+"，评论失败！", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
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

    /**
     * 将新发表的评论加入评论列表
     *
     * @param id      当前评论的id
     * @param conteng 当前评论的内容
     */
    private void updateRemark(String id, String conteng) {
        // Builds the comment locally from the stored uid, avatar and name instead of refetching.
        // Its time is the fixed text "刚刚" and it starts with zero likes.
        RemarkDetail remarkDetail = new RemarkDetail();
        remarkDetail.setId(id);
        remarkDetail.setUid((String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        remarkDetail.setContent(conteng);
        remarkDetail.setCtime("刚刚");
        remarkDetail.setImg((String) SharedPreferencesUtils.getParam(this, "uimg", "0"));
        remarkDetail.setName((String) SharedPreferencesUtils.getParam(this, "uname", "0"));
        remarkDetail.setClick(0);

        remarkListFragment = (RemarkListFragment) getSupportFragmentManager().findFragmentByTag(RemarkListFragment.class.getSimpleName());

        // No fragment exists when the post had no comments, because updateView never added one. A
        // new list holding only this comment then replaces remarkDetails; otherwise the comment is
        // appended through addRemark.
        if (remarkListFragment == null) {
            remarkDetails = new ArrayList<RemarkDetail>(2);
            remarkDetails.add(remarkDetail);
            remarkListFragment = RemarkListFragment.newInstance(remarkDetails, circleDetailShow.getId(), "circleDetail");
            getSupportFragmentManager().beginTransaction().
                    add(R.id.remarkLayoutContainer, remarkListFragment, RemarkListFragment.class.getSimpleName()).commit();
        } else {
            remarkListFragment.addRemark(remarkDetail);
        }
    }


    /**
     * Success is judged only by the exact response text "点赞成功". Any other text is just shown as a
     * toast, leaving icons and counts unchanged.
     */
    private void doThumbUp() {
        String key = DeviceUtil.getDeviceKey(this);
        L.e("DeviceKey", "onItemPriceClick---DeviceKey:" + key + ",----id:" + id);
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("id", id);
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        VolleyUtil.requestPost(this, priceUrl, "doThumbUp", new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CircleDetailActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Toast.makeText(CircleDetailActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                // On success both like icons switch to the liked state, the current user is added
                // to the liker strip, and the counter shown becomes priceCount plus one; for
                // example, 3 fetched likers show 4.
                if (response.equals("点赞成功")) {
                    priceImg.setImageResource(R.drawable.ic_price_focus);
                    praise.setImageResource(R.drawable.ic_price_focus);
                    CircleDetailPeople circleDetailPeople = new CircleDetailPeople();
                    circleDetailPeople.setImg((String) SharedPreferencesUtils.getParam(CircleDetailActivity.this, "uimg", "0"));
                    circleDetailPeople.setUid((String) SharedPreferencesUtils.getParam(CircleDetailActivity.this, "uid", "0"));
                    showPeopleListAdapter.addThumbUpPeople(circleDetailPeople);
                    priceCount++;
                    priceNum.setText("" + priceCount);
                }
            }
        }, map);
    }


    /**
     * The id argument is the poster's uid, sent as "fid". Every response is shown as a toast and
     * sets the not-followed icon, but follow becomes 0 only when the text equals "取消成功".
     */
    private void cancleFollows(String id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("fid", id);
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        VolleyUtil.requestPost(this, attentionCancleUrl, "cancleFollows", new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CircleDetailActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                //取消成功则改为未关注状态
                Toast.makeText(CircleDetailActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                attention.setVisibility(View.VISIBLE);
                attention.setImageResource(R.drawable.ic_attention_normal);
                if (response.equals("取消成功")) {
                    follow = 0;
                }
            }
        }, map);
    }

    /**
     * Mirrors cancleFollows: follow becomes 1 only when the response text equals "关注成功".
     */
    private void follows(String id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("fid", id);
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        VolleyUtil.requestPost(this, attentionAddUrl, "follows", new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CircleDetailActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                //关注成功则改为关注状态
                Toast.makeText(CircleDetailActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                attention.setVisibility(View.VISIBLE);
                attention.setImageResource(R.drawable.ic_attention_focus);
                if (response.equals("关注成功")) {
                    follow = 1;
                }
            }
        }, map);
    }

    /**
     * Called by the comment fragments. A LoginActivity request is sent under REQUEST_REMARK, so a
     * successful login refetches. Passing this activity's class signals that a fragment has posted
     * a comment, so only the counter label changes; args are ignored.
     */
    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... args) {
        if (mainClass == LoginActivity.class) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RequestFlagUtil.REQUEST_REMARK);
        } else if (mainClass == CircleDetailActivity.class) {
            remarkCount++;
            remarkInfo.setText("全部评论（" + remarkCount + "）");
        }
    }


    /**
     * A result is sent only when the screen was opened from a list, the follow state differs from
     * originalFollow and is now 0. For example, entering with originalFollow 1 and then
     * unfollowing reports the position so the list can update. Following someone here reports
     * nothing.
     */
    @Override
    public void onBackPressed() {
        //关注状态有更改过则返回结果给来源列表
        if (flag && originalFollow != follow && follow == 0) {
            // CommunicationFragment receives result code 101 and FocusDynamicActivity receives
            // RESULT_FOCUS_DYNAMIC; any other fromWho sets no result.
            if (fromWho.equals("CommunicationFragment")) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("position", position);
                setResult(101, intent);
                L.e("onActivityResult", "position:" + position + ",follow:" + follow);
            } else if (fromWho.equals("FocusDynamicActivity")) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(RequestFlagUtil.RESULT_FOCUS_DYNAMIC, intent);
                L.e("onActivityResult", "position:" + position + ",follow:" + follow);
            }
        }
        // setResult is called before super so that the result is attached before the activity
        // finishes.
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login from any of the three buttons triggers a refetch, so the like and
        // follow states reflect the logged-in user; the original tap itself is not repeated.
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == RequestFlagUtil.REQUEST_PRICE || requestCode == RequestFlagUtil.REQUEST_REMARK
                || requestCode == RequestFlagUtil.REQUEST_ATTENTION) && resultCode == RESULT_OK) {
            initData();
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels a pending detail fetch so its listener cannot touch views after destruction,
        // then clears pics, BigImgMap and Glide's memory cache before the base teardown.
        VolleySingleton.getInstance(this).cancelRequest(tag);  //有则先取消网络请求对象
        if(pics !=null) pics.clear();
        BigImgMap.clear();
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

}
