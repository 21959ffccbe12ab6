/*
 * Shows one coach's details: it reads the coach id and venue id from the launching intent, fetches
 * the coach record with a GET request, and fills the bound views once the "data" field parses into
 * a SuggestCoach. Until that succeeds, a placeholder view shows loading or error text, and tapping
 * it repeats the request. Tapping a picture opens a full-screen gallery with a shared-element
 * transition. When the user comes back, the exit callback remaps the shared element to the picture
 * the gallery ended on. The booking button goes to login or to the booking screen, depending on
 * login state.
 */
package com.belbenor.aishang.mVenueCoach;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.mAppointVenueCoach.view.impl.MakeAppointActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mVenueCoach.bean.SuggestCoach;
import com.belbenor.aishang.old.activity.BigImgGalleryActivity;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.ui.HorizontalCoachlImgViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取教练详情
 * 模块：Venues
 * 方法：coachInfo
 * 请求参数：uid、device、id
 */

public class CoachDetailActivity extends BaseActivity {

    /**
     * Coach id from the launching intent; it is sent as the id query parameter and passed on to
     * the booking screen.
     */
    private String id;
    /**
     * Venue id from the launching intent; it is only passed on to the booking screen.
     */
    private String vid;

    /**
     * initData appends uid, device and id to this endpoint as query parameters.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Venues/coachInfo";
    /**
     * Every request made here carries this tag, so onDestroy can cancel whatever is still pending.
     */
    private String tag = "CoachDetailActivity";
    /**
     * Picture URLs of the current coach. showBigImg sends this list to the gallery, and the exit
     * callback reads positions from it.
     */
    private ArrayList<String> pics = new ArrayList<>();

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.viewPager)
    HorizontalCoachlImgViewPager viewPager;
    @BindView(R.id.coach_img)
    ImageView coach_img;
    @BindView(R.id.coach_name)
    TextView coach_name;
    @BindView(R.id.coach_sex)
    TextView coach_sex;
    @BindView(R.id.coach_age)
    TextView coach_age;
    @BindView(R.id.coach_weight)
    TextView coach_weight;
    @BindView(R.id.coach_school)
    TextView coach_school;
    @BindView(R.id.coach_experience)
    TextView coach_experience;
    @BindView(R.id.good)
    TextView good;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.appoint)
    TextView appoint;
    @BindView(R.id.appointInfo)
    TextView appointInfo;
    @BindView(R.id.openTime)
    TextView openTime;

    /**
     * Loading/empty/error placeholder; it is looked up by id in initView, and its children are
     * found by tag in resetEmptyViewStatus.
     */
    private View emptyView;

    /**
     * Null until the first successful response; after that, updateView and the booking click read
     * from it.
     */
    private SuggestCoach suggestCoach;

    /**
     * These three children of emptyView are found on the first resetEmptyViewStatus call and
     * cached.
     */
    private ImageView imageView;
    private View progressBar;
    private TextView textView;

    /**
     * Extras handed back in onActivityReenter; non-null only from reentry until the next
     * shared-element mapping.
     */
    private Bundle mTmpReenterState;

    /**
     * Runs while shared elements are mapped, including on the return from the gallery, and points
     * the shared element at the picture the gallery was last showing.
     */
    private SharedElementCallback sharedElementCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (mTmpReenterState != null) {
                // Example: the gallery opened at 0 and closed at 2, so the names and the map are
                // replaced by pics.get(2) and its page view. If the pager has no view for that
                // name, the default mapping is kept.
                int startingPosition = mTmpReenterState.getInt("extra_starting_item_position");
                int currentPosition = mTmpReenterState.getInt("extra_current_item_position");
                if (startingPosition != currentPosition) {
                    // Current position has changed, remap the shared elements.
                    String newTransitionName = pics.get(currentPosition);
                    ImageView imageView = viewPager.getView(newTransitionName);
                    if (imageView != null) {
                        names.clear();
                        names.add(newTransitionName);
                        sharedElements.clear();
                        sharedElements.put(newTransitionName, imageView);
                    }
                }
                // Clear the mTmpReenterState so we don't do this every time.
                mTmpReenterState = null;
            }
        }
    };

    /**
     * Starts the gallery at the tapped position with the full URL list, using the same position
     * key the exit callback later reads.
     */
    private void showBigImg(ImageView view, String url, int position) {
        Intent intent = new Intent(CoachDetailActivity.this, BigImgGalleryActivity.class);
        intent.putExtra("extra_starting_item_position", position);
        intent.putStringArrayListExtra("extra_imgs", pics);
        //5.0以上使用共享元素转场动画
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21+ the tapped view's own transition name identifies the shared element, so
            // it must match the name the callback maps on return.
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(CoachDetailActivity.this, view, ViewCompat.getTransitionName(view));
            ActivityCompat.startActivity(CoachDetailActivity.this, intent, optionsCompat.toBundle());
        } else {
            // Below API 21 there is no shared-element transition, so a plain start with custom
            // enter and exit animations is used.
            startActivity(intent);
            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        L.e("CoachDetailActivity", "onActivityReenter---");
        // Kept for sharedElementCallback to use once, on the next shared-element mapping.
        mTmpReenterState = data.getExtras();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_detail, "教练详情");
        id = getIntent().getStringExtra("id");
        vid = getIntent().getStringExtra("vid");
        // Binding must come before initView, which writes to appointInfo and openTime.
        ButterKnife.bind(this);
        ActivityCompat.setExitSharedElementCallback(CoachDetailActivity.this, sharedElementCallback);
        // initView has to run before initData: the request callbacks call resetEmptyViewStatus,
        // which needs emptyView to be set.
        initView();
        initData();
        // The listeners attach to emptyView and bound views, so they are set after both exist.
        initEvent();
    }

    private void initView() {
        // Before data arrives, the price slot shows the literal "199"; updateView later rebuilds
        // the same rich text with the real price.
        SpannableString spannableString = StringUtils.getRichColorText(getResources().getColor(R.color.colorAccent), "199", getResources().getString(R.string.coach_info), 3);
        appointInfo.setText(spannableString);
        openTime.setText(getResources().getString(R.string.open_coach_time));
        //加载中图像
        emptyView = findViewById(R.id.emptyView);
        //设置加载状态
        resetEmptyViewStatus(0);
    }

    //设置空视图状态：0加载中，1无数据，2加载异常
    private void resetEmptyViewStatus(int emptyStatus) {
        //加载中
        if (progressBar == null)
            progressBar = emptyView.findViewWithTag("progressBar");
        //加载中文字
        if (textView == null)
            textView = (TextView) emptyView.findViewWithTag("textView");
        // Children are looked up by tag inside emptyView only while their field is still null.
        if (imageView == null)
            imageView = (ImageView) emptyView.findViewWithTag("imageView");
        // Status 0 shows the spinner and loading text. Statuses 1 and 2 hide the spinner and show
        // the image with empty or tap-to-refresh text. Any other value changes no visibility.
        if (emptyStatus == 0) {
            //显示加载中
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("正在加载中...");
            imageView.setVisibility(View.GONE);
        } else if (emptyStatus == 1) {
            //隐藏加载中
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("什么也没有...");
        } else if (emptyStatus == 2) {
            //隐藏加载中
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("加载异常，点击刷新");
        }
    }

    /**
     * Builds the GET URL from the stored uid (default "0"), the device key and the coach id; this
     * runs on the first load and on every retry from the placeholder.
     */
    private void initData() {
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(CoachDetailActivity.this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(CoachDetailActivity.this)
                + "&id=" + id;
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    String result = response.getString("data");
                    // Gson maps the "data" JSON string onto SuggestCoach; a null result leaves the
                    // views hidden and the placeholder unchanged.
                    suggestCoach = new Gson().fromJson(result, SuggestCoach.class);
                    if (suggestCoach != null) {
                        // The content is revealed and the placeholder hidden only when a record
                        // was parsed.
                        scrollView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        updateView();
                    }
                } catch (JSONException e) {
                    // A response without a "data" string ends up here and shows the tap-to-refresh
                    // state.
                    e.printStackTrace();
                    resetEmptyViewStatus(2);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network or server failure shows the same retry state.
                resetEmptyViewStatus(2);
            }
        });
    }

    private void updateView() {
        // The list is cleared and refilled rather than replaced, so the gallery intent and the
        // exit callback keep reading the same list object.
        pics.clear();
        pics.addAll(suggestCoach.getPic_url());
        viewPager.setImageList(pics);
        coach_age.setText("年龄：" + suggestCoach.getAge());
        coach_experience.setText("执教经验：" + suggestCoach.getExp());
        // The error drawable covers failed loads, a 10% thumbnail shows first, and decoding is
        // capped at 140×200 dp in pixels, with both disk and memory caching skipped.
        Glide.with(CoachDetailActivity.this).load(suggestCoach.getImg()).error(R.drawable.ic_default_img)
                .thumbnail(0.1f).override(DeviceUtil.dp2px(CoachDetailActivity.this, 140), DeviceUtil.dp2px(CoachDetailActivity.this, 200))
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(coach_img);
        coach_name.setText(suggestCoach.getName());
        coach_school.setText("毕业院校：" + suggestCoach.getSchool());
        // A sex value of "0" shows male; any other value shows female.
        coach_sex.setText("性别：" + (suggestCoach.getSex().equals("0") ? "男" : "女"));
        coach_weight.setText("身高体重：" + suggestCoach.getHei_wei());
        good.setText(suggestCoach.getGood());
        info.setText(suggestCoach.getInfo());
        // Shown as start-end after the label, e.g. stime "09:00" and etime "21:00" give
        // 09:00-21:00.
        openTime.setText("工作时间：" + suggestCoach.getStime() + "-" + suggestCoach.getEtime());
        String price = suggestCoach.getPrice();
        // A null or empty price becomes "0" for display only; the booking intent still sends the
        // raw getPrice() value.
        if (price ==null || price.equals("")) {
            price = "0";
        }
        SpannableString spannableString = StringUtils.getRichColorText(getResources().getColor(R.color.colorAccent), price, getResources().getString(R.string.coach_info), 3);
        appointInfo.setText(spannableString);
    }

    private void initEvent() {
        //加载异常后，点击刷新
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry repeats the whole load.
                initData();
            }
        });
        viewPager.setOnItemClickListener(new HorizontalCoachlImgViewPager.OnItemClickListener() {
            @Override
            public void onItemPositionClick(ImageView view, String url, int position) {
                showBigImg(view, url, position);
            }
        });
        //点击预约
        appoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to LoginActivity instead of the booking screen.
                if (SharedPreferencesUtils.shouldToLogin(CoachDetailActivity.this)) {
                    // 未登录
                    Intent intent = new Intent(CoachDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // 已登录
                    Intent intent = new Intent(CoachDetailActivity.this, MakeAppointActivity.class);
                    // The booking screen gets type "coach", the coach's phone, name, session
                    // length (ptime) and raw price, along with both ids.
                    intent.putExtra("type", "coach");
                    intent.putExtra("tel", suggestCoach.getTel());
                    intent.putExtra("name", suggestCoach.getName());
                    intent.putExtra("id", id);
                    intent.putExtra("vid", vid);
                    intent.putExtra("duration", suggestCoach.getPtime());
                    intent.putExtra("amount", suggestCoach.getPrice());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels requests still carrying this screen's tag, so their callbacks do not reach views
        // of a destroyed activity.
        VolleySingleton.getInstance(CoachDetailActivity.this).cancelRequest(tag);
        if (pics != null) {
            pics.clear();
        }
        // Shared gallery state and Glide's memory cache are cleared before super.onDestroy.
        BigImgMap.clear();
        Glide.get(CoachDetailActivity.this).clearMemory();
        super.onDestroy();
    }
}
