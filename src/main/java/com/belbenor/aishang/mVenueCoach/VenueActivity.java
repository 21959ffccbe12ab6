/*
 * Shows one venue's details, fetched by the id passed in the intent. onCreate binds the views,
 * builds the coach grid, the banner and placeholder texts, and then sends a GET request. The
 * response fills the shared persons and suggestVenue fields, and updateView copies them into the
 * views. An empty view covers loading and failure, and tapping it repeats the request. The
 * appoint, phone and coach-cell listeners read suggestVenue, hotline and id, which hold what the
 * last successful load set.
 */
package com.belbenor.aishang.mVenueCoach;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.mAppointVenueCoach.view.impl.MakeAppointActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mVenueCoach.bean.Person;
import com.belbenor.aishang.mVenueCoach.bean.SuggestVenue;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.utils.GlideImageLoader2;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场馆详情
 */
public class VenueActivity extends BaseActivity {
    /**
     * Endpoint for the venue detail; initData appends uid, device and id to it as query
     * parameters.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Venues/veInfo";
    /**
     * Venue id from the intent extra "id". It is sent with the request and passed on to the coach
     * list, coach detail and appointment screens.
     */
    private String id;
    /**
     * Request tag: initData files its request under it and onDestroy cancels by it, so both must
     * use the same value.
     */
    private String tag = "VenueActivity";

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.appoint)
    TextView appoint;
    @BindView(R.id.moreDiet)
    FrameLayout moreDiet;
    @BindView(R.id.venueName)
    TextView venueName;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.info)
    TextView info;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.appointInfo)
    TextView appointInfo;
    @BindView(R.id.openTime)
    TextView openTime;

    /**
     * Coaches of this venue; each parsed response replaces the whole list, which is then pushed
     * into the adapter.
     */
    private ArrayList<Person> persons = new ArrayList<Person>(4);
    private CommonAdapter<Person> adapter;
    private ArrayList<String> circleBanners = new ArrayList<>();

    /**
     * Parsed "info" object; null until a response parses. It is read by updateView and by the
     * appoint button.
     */
    private SuggestVenue suggestVenue;


    /**
     * Children of emptyView, looked up by tag on the first resetEmptyViewStatus call and then
     * cached.
     */
    private View progressBar;
    private TextView textView;
    private ImageView imageView;
    /**
     * Number dialled by the phone row; it stays empty until updateView copies the venue tel into
     * it.
     */
    private String hotline = "";
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue, "场馆详情");
        // Read before initView and initData, because both the request URL and the adapter's click
        // handler use id.
        id = getIntent().getStringExtra("id");
        // Must run before initView, which touches the bound banner, recycler and text views.
        ButterKnife.bind(this);
        // initView must come before initEvent because it assigns emptyView, which initEvent
        // attaches a listener to.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        moreDiet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VenueActivity.this,
                        SuggestCoachActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        // Logged-out users go to the login screen. Otherwise the appointment screen gets the name,
        // id and price of the loaded venue.
        appoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils
                        .shouldToLogin(VenueActivity.this)) {
                    Intent intent = new Intent(VenueActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(VenueActivity.this,
                            MakeAppointActivity.class);
                    //单独场地要提交开始和结束时间 其他不用
                    if (suggestVenue.getType_id().equals("0")) {
                        // A type_id of "0" books the whole-day venue and also sends the opening
                        // range. For example, stime "09:00" and etime "21:00" give "09:00-21:00".
                        // Every other type sends only "venueSomeTime".
                        intent.putExtra("type", "venueAllDay");
                        intent.putExtra("time", suggestVenue
                                .getStime()
                                + "-" + suggestVenue.getEtime());
                    } else {
                        intent.putExtra("type", "venueSomeTime");
                    }

                    intent.putExtra("name", suggestVenue.getName());
                    intent.putExtra("id", id);
                    intent.putExtra("amount", suggestVenue.getPrice());
                    startActivity(intent);
                }
            }
        });

        // Tapping the failure view sends the same request again, without first switching the view
        // back to the loading state.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // Before any load succeeds, hotline is empty, so the URI is only "tel:".
                // ACTION_CALL places the call directly rather than opening the dialer.
                intent.setData(Uri.parse("tel:" + hotline));
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the GET URL. With no stored uid and id "12" it becomes ...veInfo?uid=0&device=<device
     * key>&id=12. The data object must hold both "coach" and "info"; getString throws
     * JSONException if either is missing, which ends in the failure state.
     */
    private void initData() {
        String url = mainUrl + "?uid="
                + SharedPreferencesUtils.getParam(this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + id;
        VolleyRequestUtils.RequestGet(url, tag,
                new VolleyInterface() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            String resultDiet = data.getString("coach");


                            // Gson turns the coach JSON array into a Person list; the TypeToken
                            // subclass keeps the generic element type, which a plain class literal
                            // would lose.
                            persons = new Gson().fromJson(
                                    resultDiet,
                                    new TypeToken<ArrayList<Person>>() {
                                    }.getType());


                            // A null result here (for example, JSON null) is handled like a failed
                            // load below.
                            suggestVenue = new Gson().fromJson(
                                    data.getString("info"),
                                    SuggestVenue.class);
                            if (suggestVenue != null) {
                                // On success the content is shown and the placeholder hidden
                                // before the views are filled.
                                scrollView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                updateView();
                            } else {
                                resetEmptyViewStatus(2);
                            }
                        } catch (JSONException e) {
                            // Malformed or incomplete JSON shows the retry state instead of
                            // partial data.
                            e.printStackTrace();
                            resetEmptyViewStatus(2);
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Network or server errors reported by Volley also end in the retry state.
                        resetEmptyViewStatus(2);
                    }
                });
    }

    /**
     * Copies the parsed fields into the views. It is called only after a non-null suggestVenue has
     * been parsed.
     */
    private void updateView() {
        if (persons != null) {
            adapter.refreshData(persons);
        }
        if (suggestVenue != null) {
            address.setText("地址：" + suggestVenue.getAddress());
            hotline = suggestVenue.getTel();
            String phoneNum = "电话：" + suggestVenue.getTel();
            // Index 3 is the length of the three-character label before the number, so the colour
            // span from 3 to the string's end covers only the number.
            phone.setText(StringUtils.getRichColorText(getResources()
                    .getColor(R.color.colorAccent), 3, phoneNum.length(), phoneNum));
            info.setText(suggestVenue.getInfo());
            // The banner is restarted only when the venue has pictures. With none, it keeps
            // whatever it showed before.
            circleBanners = suggestVenue
                    .getPics();
            venueName.setText(suggestVenue.getName());
            if (circleBanners != null && circleBanners.size() > 0) {
                banner.setImages(circleBanners);
                banner.start();
            }

            // A missing or blank price is shown as "0".
            String price = suggestVenue.getPrice();
            if (price == null || price.equals("")) {
                price = "0";
            }

            //  单独场地单独展示
            if (suggestVenue.getType_id().equals("0")) {
                // Both types use the same colouring call; only the template differs: venue_info
                // for type "0" and venue_info_2 otherwise.
                SpannableString spannableString1 = StringUtils.getRichColorText(getResources()
                        .getColor(R.color.colorAccent), price, getResources().getString(R.string.venue_info), 0);
                appointInfo.setText(spannableString1);
            } else {
                SpannableString spannableString1 = StringUtils.getRichColorText(getResources()
                        .getColor(R.color.colorAccent), price, getResources().getString(R.string.venue_info_2), 0);
                appointInfo.setText(spannableString1);
            }
            // Opening hours as stime-etime, replacing the default text that initView set.
            openTime.setText("开馆时间：" + suggestVenue.getStime() + "-" + suggestVenue.getEtime());


        }
    }

    /**
     * Builds everything that exists before data arrives: the coach adapter with an empty list, a
     * three-column grid, the banner setup, the placeholder price and hours, and the loading state.
     */
    private void initView() {

        adapter = new CommonAdapter<Person>(VenueActivity.this,
                R.layout.item_dietician_main,
                new ArrayList<Person>()) {
            @Override
            public void convert(ViewHolder holder, int position,
                                   final Person dietician) {
                ImageView imageView = (ImageView) holder
                        .getView(R.id.img);

                // Loads the thumbnail variant of the coach image, scaled to 100dp square. Disk and
                // memory caching are both off, so every bind fetches the image again.
                Glide.with(VenueActivity.this).
                        load(dietician.getImg() + "-thumbnail")
                        .override(DeviceUtil.dp2px(VenueActivity.this, 100), DeviceUtil.dp2px(VenueActivity.this, 100))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imageView);
                holder.setText(R.id.title,
                        dietician.getName());

                holder.setText(R.id.content,
                        "执教经验：" + dietician.getExp()
                                + "年");

                // Each cell opens the coach detail with the coach id, plus this venue's id under
                // "vid".
                holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VenueActivity.this, CoachDetailActivity.class);
                        intent.putExtra("id", dietician.getId());
                        intent.putExtra("vid", id);
                        startActivity(intent);
                    }
                });
            }
        };

        GridLayoutManager gridLayoutManager = new GridLayoutManager(VenueActivity.this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        banner.setBannerStyle(1);
        banner.setIndicatorGravity(7);
        // The banner's image loader is sized to the full screen width and 184dp high.
        GlideImageLoader2 glideImageLoader2 = new GlideImageLoader2(DeviceUtil.getWidth(this), DeviceUtil.dp2px(this, 184));
        banner.setImageLoader(glideImageLoader2);

        // 设置动画效果
        banner.setBannerAnimation(Transformer.Default);


        // The placeholder price "199" and the default hours stay visible until updateView replaces
        // them.
        SpannableString spannableString1 = StringUtils.getRichColorText(getResources()
                .getColor(R.color.colorAccent), "199", getResources().getString(R.string.venue_info), 0);
        appointInfo.setText(spannableString1);
        openTime.setText(getResources().getString(R.string.open_venue_time));


        // Found with findViewById, not ButterKnife. It must be assigned before
        // resetEmptyViewStatus, which searches inside it.
        emptyView = findViewById(R.id.emptyView);
        // 根据加载状态改变空白布局的视图
        resetEmptyViewStatus(0);

    }


    /**
     * Switches the placeholder between 0 (loading: spinner and text), 1 (empty) and 2 (failed:
     * icon and text); any other value changes nothing. Child views are found by tag once and
     * cached, so emptyView must already be set on the first call.
     */
    private void resetEmptyViewStatus(int emptyStatus) {
        if (progressBar == null) {
            progressBar = emptyView.findViewWithTag("progressBar");
        }
        if (textView == null) {
            textView = (TextView) emptyView.findViewWithTag("textView");
        }
        if (imageView == null) {
            imageView = (ImageView) emptyView.findViewWithTag("imageView");
        }
        if (emptyStatus == 0) {
            // 正在加载时
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("正在加载中...");
            imageView.setVisibility(View.GONE);
        } else if (emptyStatus == 1) {
            // 数据为空时
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("什么也没有...");
        } else if (emptyStatus == 2) {
            // 数据加载失败时
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("加载异常，点击刷新");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under tag, which is the tag initData sends with.
        VolleyUtil.cancelRequest(this, tag);
    }
}
