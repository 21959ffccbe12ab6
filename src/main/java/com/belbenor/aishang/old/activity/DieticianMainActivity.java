/*
 * Builds a screen that lists dieticians and shows the user's membership status, using one GET
 * request. onCreate binds the views, then initView sets up two three-column grids and puts the
 * shared empty panel into its loading state. initData sends the request and wires the hotline, and
 * initEvent attaches the click handlers that open detail, list and HTML screens. On success, Gson
 * parses the response's data object into a dietician list and a MineInfo, and updateView applies
 * both; on a network error the empty panel switches to its error state. The request tag is shared
 * with onDestroy, which uses it to cancel pending calls.
 */
package com.belbenor.aishang.old.activity;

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
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDietExpert.DietDetailActivity;
import com.belbenor.aishang.mDietExpert.DietListActivity;
import com.belbenor.aishang.mDietExpert.bean.Dietician;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMentalExpert.bean.MineInfo;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.adapter.CircleTypeAdapter;
import com.belbenor.aishang.old.bean.CircleType;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DieticianMainActivity extends BaseActivity {
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.recyclerViewDietician)
    RecyclerView recyclerViewDietician;
    @BindView(R.id.recyclerView2)
    RecyclerView recyclerView2;
    @BindView(R.id.moreDiet)
    FrameLayout moreDiet;
    @BindView(R.id.vipStatusInfo)
    TextView vipStatusInfo;
    @BindView(R.id.containerNotMember)
    RelativeLayout containerNotMember;
    @BindView(R.id.containerMember)
    RelativeLayout containerMember;
    @BindView(R.id.buyVip)
    TextView buyVip;
    @BindView(R.id.titleMember)
    TextView titleMember;
    @BindView(R.id.contentMember)
    TextView contentMember;
    @BindView(R.id.imgMember)
    CircleImageView imgMember;
    @BindView(R.id.dietBg)
    ImageView dietBg;
    @BindView(R.id.moreHTML)
    TextView moreHTML;
    @BindView(R.id.hotline)
    TextView hotline;
    /**
     * Created with an empty list in initView and refilled by updateView after each successful
     * load.
     */
    private CommonAdapter<Dietician> dieticianCommonAdapter;
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/index";
    /**
     * Volley tag attached to the request in initData and passed to cancelRequest in onDestroy;
     * both places must use the same value for the cancel to match.
     */
    private String tag = "DieticianMainActivity";
    private String htmlUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/info";
    /**
     * Shared loading/empty/error panel found by id in initView; every state change goes through
     * resetEmptyViewStatus.
     */
    private View emptyView;
    /**
     * Children of emptyView, found by view tag the first time resetEmptyViewStatus runs and reused
     * after that.
     */
    private View progressBar;
    private TextView textView;
    private ImageView imageView;
    /**
     * Replaced wholesale by the Gson result in initData, so the capacity of 4 matters only before
     * the first load; Gson yields null for a JSON null, which is why updateView checks it.
     */
    private ArrayList<Dietician> dieticians = new ArrayList<>(4);
    /**
     * Membership record parsed from the data object's old field; null until the first successful
     * response.
     */
    private MineInfo mineInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dietician_main, "营养师服务");
        ButterKnife.bind(this);
        // initView must run before initEvent, because initEvent sets a listener on emptyView and
        // initView is what assigns it.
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
                intent.putExtra("status", "1");
                startActivity(intent);
            }
        });
        // Tapping the empty panel goes to login when SharedPreferencesUtils says a login is
        // needed, and otherwise sends the request again.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The uid falls back to "0" when none is stored; with a stored uid of 42 the URL ends in
        // ?uid=42&device= followed by the device key.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this);
        L.e("url", url);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    // The content is shown and the panel hidden before parsing starts, so a
                    // JSONException below leaves the screen visible but not updated.
                    scrollView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    JSONObject data = response.getJSONObject("data");
                    String resultDiet = data.getString("diet_user");
                    // A TypeToken is needed because ArrayList<Dietician>.class cannot express the
                    // element type after erasure.
                    dieticians = new Gson().fromJson(resultDiet, new TypeToken<ArrayList<Dietician>>() {
                    }.getType());
                    mineInfo = new Gson().fromJson(data.getString("old"), MineInfo.class);
                    updateView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Status 2 hides the spinner and shows the image with the error text.
                resetEmptyViewStatus(2);
            }
        });

        // The hotline is set up here rather than in initEvent, so each retry from the empty panel
        // sets the same text and listener again.
        hotline.setText("400-123-4567");
        hotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_CALL starts the call directly and needs the CALL_PHONE permission; the
                // number is passed without the dashes shown in the label.
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + "4001234567"));
                startActivity(intent);
            }
        });
    }

    /**
     * The grid is refreshed only when the parsed list is non-null, and the membership panels
     * change only when mineInfo is non-null.
     */
    private void updateView() {
        if (dieticians != null) {
            dieticianCommonAdapter.refreshData(dieticians);
        }
        if (mineInfo != null) {
            // A state of "1" counts as an active membership: the member panel shows the assigned
            // dietician's picture, name and expiry time. Any other state shows the buy panel
            // instead, and the two containers are always toggled together.
            if (mineInfo.getState().equals("1")) {
                vipStatusInfo.setText("已开通");
                vipStatusInfo.setBackgroundResource(R.drawable.shape_bg_color_accent);
                containerNotMember.setVisibility(View.GONE);
                containerMember.setVisibility(View.VISIBLE);
                // The member picture is requested at 72dp square, matching the size passed for
                // both width and height.
                VolleyUtil.requestImgWithImageLoader(this, imgMember, mineInfo.getPic(), DeviceUtil.dp2px(this, 72), DeviceUtil.dp2px(this, 72));
                titleMember.setText("营养师：" + mineInfo.getName());
                contentMember.setText("会员截至时间：" + mineInfo.getLastTime());
                imgMember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DieticianMainActivity.this, DietDetailActivity.class);
                        // mineInfo is read when the click happens, so after a reload the id sent
                        // is the one from the newest response.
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
                        Intent intent = new Intent(DieticianMainActivity.this, DietListActivity.class);
                        // moreDiet sends status "1" and this button sends "0", which lets
                        // DietListActivity tell the two entry points apart.
                        intent.putExtra("status", "0");
                        startActivity(intent);
                    }
                });
            }
        }
    }

    private void initView() {
        // convert fills one grid cell; the adapter calls it per position with the Dietician at
        // that position.
        dieticianCommonAdapter = new CommonAdapter<Dietician>(this, R.layout.item_dietician_main, new ArrayList<Dietician>()) {
            @Override
            public void convert(ViewHolder holder, int position, final Dietician dietician) {
                ImageView imageView = (ImageView) holder.getView(R.id.img);
                // Glide is sized to 100dp and skips both the disk and memory caches, so each bind
                // fetches the image again; on failure the default image is shown.
                Glide.with(DieticianMainActivity.this).load(dietician.getPic()).override(DeviceUtil.dp2px(DieticianMainActivity.this, 100),
                        DeviceUtil.dp2px(DieticianMainActivity.this, 100)).error(R.drawable.ic_default_img).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true).into(imageView);
                holder.setText(R.id.title, dietician.getName());
                holder.setText(R.id.content, dietician.getLevel_name());
                // The click handler captures this cell's dietician, so a recycled cell gets a new
                // listener with the new id on its next bind.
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
        // Three columns, so a list of four dieticians lays out as one full row plus one cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerViewDietician.setLayoutManager(gridLayoutManager);
        recyclerViewDietician.setAdapter(dieticianCommonAdapter);

        // Three fixed category tiles with ids "1" to "3" and local icons; they are built in code,
        // not taken from the response.
        ArrayList<CircleType> circleTypes = new ArrayList<>(3);
        CircleType circleType = new CircleType();
        circleType.setName("电话咨询");
        circleType.setId("1");
        circleType.setResId(R.drawable.ic_type_tell);
        CircleType circleType1 = new CircleType();
        circleType1.setName("食谱推荐");
        circleType1.setId("2");
        circleType1.setResId(R.drawable.ic_type_eat);
        CircleType circleType2 = new CircleType();
        circleType2.setName("辅食搭配");
        circleType2.setId("3");
        circleType2.setResId(R.drawable.ic_type_foot);
        circleTypes.add(circleType);
        circleTypes.add(circleType1);
        circleTypes.add(circleType2);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        CircleTypeAdapter circleTypeAdapter = new CircleTypeAdapter(circleTypes, this);
        recyclerView2.setAdapter(circleTypeAdapter);
        recyclerView2.setLayoutManager(manager);


        emptyView = findViewById(R.id.emptyView);
        // Status 0 shows the spinner and loading text until initData's callback replaces it.
        resetEmptyViewStatus(0);
    }

    /**
     * Status 0 shows the spinner and loading text without the image; 1 shows the image with the
     * nothing-found text; 2 shows the image with the error text. Any other value leaves the panel
     * unchanged. Children are looked up only while their fields are null, so the tag searches run
     * once.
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
        // Cancels the request still tagged with tag, so its callbacks do not touch views of a
        // finished activity.
        VolleyUtil.cancelRequest(this, tag);
        BigImgMap.clear();
        // Both Glide's memory cache and its bitmap pool are cleared, along with BigImgMap, to
        // release image memory held for this screen.
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
    }
}
