/*
 * Builds the dietician service home screen from one GET request. It shows a three-column grid of
 * dieticians, a fixed three-item grid of service types, and a membership panel that switches
 * between member and non-member layouts. onCreate binds the views, then initView sets up the
 * adapters and the empty view, initData sends the request, and initEvent wires the clicks;
 * initEvent must come after initView because it uses emptyView. A successful response parses
 * "diet_user" into dieticians and "old" into mineInfo, and updateView applies both.
 * resetEmptyViewStatus switches the empty view between loading, empty and error states.
 */
package com.belbenor.aishang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.base.BaseActivity;
import com.belbenor.aishang.adapter.CircleTypeAdapter;
import com.belbenor.aishang.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.bean.CircleType;
import com.belbenor.aishang.bean.Dietician;
import com.belbenor.aishang.bean.MineInfo;
import com.belbenor.aishang.network.BigImgMap;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.L;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营养师主界面 入会信息
 */
public class DieticianMainActivity extends BaseActivity {

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.recyclerViewDietician)
    RecyclerView recyclerViewDietician;
    @BindView(R.id.recyclerView2)
    RecyclerView recyclerView2;
    @BindView(R.id.moreDiet)
    FrameLayout moreDiet;
    /**
     * Backs the three-column dietician grid; updateView replaces its rows.
     */
    private CommonAdapter<Dietician> dieticianCommonAdapter;
    @BindView(R.id.vipStatusInfo)
    TextView vipStatusInfo;
    @BindView(R.id.containerNotMember)
    RelativeLayout containerNotMember;
    @BindView(R.id.containerMember)
    RelativeLayout containerMember;
    @BindView(R.id.buyVip)
    TextView buyVip;
    /**
     * Membership record parsed from the response's "old" object; it stays null until the first
     * successful response.
     */
    private MineInfo mineInfo;
    @BindView(R.id.titleMember)
    TextView titleMember;
    @BindView(R.id.contentMember)
    TextView contentMember;
    @BindView(R.id.imgMember)
    CircleImageView imgMember;
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/index";
    private String tag = "DieticianMainActivity";
    /**
     * Opened by the "more" text link inside DietHtmlActivity.
     */
    private String htmlUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/info";
    /**
     * The capacity of 4 is only a sizing hint; each successful response replaces this list with
     * Gson's result.
     */
    private ArrayList<Dietician> dieticians = new ArrayList<>(4);
    @BindView(R.id.dietBg)
    ImageView dietBg;
    @BindView(R.id.moreHTML)
    TextView moreHTML;
    @BindView(R.id.hotline)
    TextView hotline;
    /**
     * Looked up in initView and used without a null check in initEvent and resetEmptyViewStatus,
     * so the layout must contain R.id.emptyView.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dietician_main, "营养师服务");
        ButterKnife.bind(this);
        // initView must come first, because it assigns emptyView, which both resetEmptyViewStatus
        // and initEvent use.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        moreHTML.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DieticianMainActivity.this, DietHtmlActivity.class);
                intent.putExtra("url", htmlUrl);
                intent.putExtra("title", "营养是详情");
                startActivity(intent);
            }
        });
        moreDiet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DieticianMainActivity.this, DietListActivity.class);
                // "More" opens the list with state "1", while the buy button in updateView opens
                // it with state "0".
                intent.putExtra("status", "1");
                startActivity(intent);
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login without waiting for a result; a logged-in
                // user's tap retries the request.
                if (SharedPreferencesUtils.shouldToLogin(DieticianMainActivity.this)) {
                    Intent intent = new Intent(DieticianMainActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    initData();
                }
            }
        });
    }

    private void initData() {
        // The uid defaults to "0" when none is stored.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this);
        L.e("url", url);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    // Visibility switches before parsing, so a JSONException still leaves the
                    // content shown and the empty view hidden.
                    scrollView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // "data" must be an object that holds both the "diet_user" list and the "old"
                    // membership object.
                    JSONObject data = response.getJSONObject("data");
                    String resultDiet =
                            data.getString("diet_user");
                    dieticians = (new Gson()).fromJson(resultDiet, new TypeToken<ArrayList<Dietician>>() {
                    }.getType());
                    mineInfo = (new Gson()).fromJson(data.getString("old"), MineInfo.class);

                    updateView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network failure the empty view shows its image and the "异常..." text.
                resetEmptyViewStatus(2);
            }
        });

        // The hotline text and its listener are set again on every initData call, including
        // retries from the empty view.
        hotline.setText("400-123-4567");
        hotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_CALL places the call directly instead of opening the dialer with the
                // number filled in.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + "4001234567"));
                startActivity(intent);
            }
        });
    }

    /**
     * Pushes the parsed data into the views; each part is skipped if its value is null.
     */
    private void updateView() {

        if(dieticians != null){
            dieticianCommonAdapter.refreshData(dieticians);
        }

        if(mineInfo != null){
            // A state of "1" shows the member panel with the dietician's photo, name and end time;
            // any other state shows the non-member panel with the buy button.
            if (mineInfo.getState().equals("1")) {
                vipStatusInfo.setText("已开通");
                vipStatusInfo.setBackgroundResource(R.drawable.shape_bg_color_accent);
                containerNotMember.setVisibility(View.GONE);
                containerMember.setVisibility(View.VISIBLE);

                // The avatar is requested at 72dp square through VolleyUtil's image loader, not
                // Glide.
                VolleyUtil.requestImgWithImageLoader(this,
                        imgMember, mineInfo.getPic(),
                        DeviceUtil.dp2px(this, 72),
                        DeviceUtil.dp2px(this, 72));

                titleMember.setText("营养师：" + mineInfo.getName());
                contentMember.setText("会员截至时间：" + mineInfo.getLastTime());

                // Registered on each successful response; the newest listener replaces the
                // previous one.
                imgMember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DieticianMainActivity.this, DietDetailActivity.class);
                        intent.putExtra("id", mineInfo.getId());
                        startActivity(intent);
                    }
                });

            } else {
                vipStatusInfo.setText("未开通");
                vipStatusInfo.setBackgroundResource(R.drawable.shape_bg_color_gray);
                containerNotMember.setVisibility(View.VISIBLE);
                containerMember.setVisibility(View.GONE);

                buyVip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Lets a non-member browse dieticians with state "0" to choose one.
                        Intent intent = new Intent(DieticianMainActivity.this, DietListActivity.class);
                        intent.putExtra("status", "0");
                        startActivity(intent);
                    }
                });
            }
        }


    }

    private void initView() {


        dieticianCommonAdapter = new CommonAdapter<Dietician>(this, R.layout.item_dietician_main, new ArrayList<Dietician>()) {
            @Override
            public void convert(ViewHolder holder, int position, final Dietician dietician) {
                ImageView imageView = holder.getView(R.id.img);
                Glide.with(DieticianMainActivity.this)
                        .load(dietician.getPic())
                        .override(DeviceUtil.dp2px(DieticianMainActivity.this, 100), DeviceUtil.dp2px(DieticianMainActivity.this, 100))
                        .error(R.drawable.ic_default_img)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .into(imageView);
                holder.setText(R.id.title, dietician.getName());
                holder.setText(R.id.content, dietician.getLevel_name());
                holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DieticianMainActivity.this, DietDetailActivity.class);
                        intent.putExtra("id", dietician.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        // Three columns, so for example four dieticians fill one full row and a second row with
        // one cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerViewDietician.setLayoutManager(gridLayoutManager);
        recyclerViewDietician.setAdapter(dieticianCommonAdapter);


        // The service types are built locally with fixed ids "1" to "3" and drawable icons; no
        // request supplies them.
        ArrayList<CircleType> circleTypes = new ArrayList<>(3);
        CircleType circleType = new CircleType();
        circleType.setName("电话咨询");
        circleType.setId("1");
        circleType.setResId(R.drawable.ic_type_tell);

        CircleType circleType2 = new CircleType();
        circleType2.setName("食谱推荐");
        circleType2.setId("2");
        circleType2.setResId(R.drawable.ic_type_eat);

        CircleType circleType3 = new CircleType();
        circleType3.setName("辅食搭配");
        circleType3.setId("3");
        circleType3.setResId(R.drawable.ic_type_foot);

        circleTypes.add(circleType);
        circleTypes.add(circleType2);
        circleTypes.add(circleType3);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3);
        CircleTypeAdapter circleTypeAdapter = new CircleTypeAdapter(circleTypes, this);
        recyclerView2.setAdapter(circleTypeAdapter);
        recyclerView2.setLayoutManager(gridLayoutManager2);

        // Starts in the loading state until the request succeeds or fails.
        emptyView = findViewById(R.id.emptyView);
        resetEmptyViewStatus(0);

    }

    /**
     * These three children of emptyView are found by tag on first use and cached for later calls.
     */
    private View progressBar;
    private TextView textView;
    private ImageView imageView;

    /**
     * Status 0 shows the spinner with the loading text. Status 1 shows the image with the "nothing
     * here" text, and status 2 shows the image with the error text. Any other value leaves the
     * views unchanged.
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
            textView.setText("异常...");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests carrying this screen's tag, then empties BigImgMap and Glide's memory
        // cache and bitmap pool.
        VolleyUtil.cancelRequest(this, tag);
        BigImgMap.clear();
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
    }

}
