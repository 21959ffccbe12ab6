/*
 * Shows one dietitian's profile, identified by the "id" extra in the launching intent. onCreate
 * reads the id, sets the layout, binds views, prepares the overlay and then requests the detail.
 * On success the "data" JSON is parsed into a DietInfo and copied into the bound views; on failure
 * the overlay switches to its error state. resetEmptyViewStatus drives the overlay through three
 * numbered states, and tapping the overlay either asks for login or repeats the request.
 */
package com.belbenor.aishang.mDietExpert;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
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
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDietExpert.bean.DietInfo;
import com.belbenor.aishang.mDietExpert.bean.DietOrder;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMentalExpert.bean.MineInfo;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DietDetailActivity extends BaseActivity {
    @BindView(R.id.verticalTextScrollView)
    TextView verticalTextScrollView;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.userSex)
    TextView userSex;
    @BindView(R.id.userAge)
    TextView userAge;
    @BindView(R.id.userType)
    TextView userType;
    @BindView(R.id.userWork)
    TextView userWork;
    @BindView(R.id.userImg)
    CircleImageView userImg;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    private DietInfo dietInfo;
    private MineInfo mineInfo;
    private String id;
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/dietDetail";
    private String buyUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/addOrder";
    private String tag = "DietDetailActivity";

    private View progressBar;
    private TextView textView;
    private ImageView imageView;
    private View emptyView;
    private DietOrder dietOrder;
    /**
     * Placeholder list; updateView replaces it with the server's content list.
     */
    private ArrayList<String> texts = new ArrayList<>(3);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initData builds the URL; a missing extra is concatenated as the text "null".
        id = getIntent().getStringExtra("id");
        setContentView(R.layout.activity_diet_detail, "营养师详情");
        // Binding must follow setContentView, because the bound fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        initView();
        initData();

    }

    private void initData() {
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") +
                "&device=" + DeviceUtil.getDeviceKey(this)
                + "&id=" + id;
        VolleyRequestUtils.RequestGet(url, tag, new MyVolleyInterface());
    }

    class MyVolleyInterface extends VolleyInterface {
        MyVolleyInterface() {

        }

        @Override
        public void onMySuccess(JSONObject response) {
            // The content is revealed before parsing, so a missing "data" key leaves the scroll
            // view visible but unfilled.
            scrollView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            try {
                String resultDiet = response.getString("data");
                dietInfo = new Gson().fromJson(resultDiet, DietInfo.class);
                updateView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMyError(VolleyError error) {
            // Status 2 switches the overlay to its error text and image.
            resetEmptyViewStatus(2);
        }
    }

    private void updateView() {
        if (dietInfo != null) {
            texts = dietInfo.getContent();
            StringBuilder stringBuffer = new StringBuilder();
            if (texts != null) {
                // Each item is prefixed with the bullet_text string, and only items before the
                // last get a newline. For example, ["a","b"] becomes bullet+"a\n"+bullet+"b", with
                // no trailing newline.
                for (int i = 0; i < texts.size(); i++) {
                    if (i == texts.size() - 1) {
                        stringBuffer.append(getResources().getString(R.string.bullet_text) + texts.get(i));
                    } else {
                        stringBuffer.append(getResources().getString(R.string.bullet_text) + texts.get(i) + "\n");

                    }
                }
                verticalTextScrollView.setText(stringBuffer.toString());
            }
            userName.setText(dietInfo.getName());
            // A sex value ending in "0" selects the first label, and any other value selects the
            // second.
            userSex.setText(dietInfo.getSex().endsWith("0") ? "男" : "女");
            userAge.setText(dietInfo.getAge());
            userType.setText(dietInfo.getLevel_name());
            // Appends the year unit to the number of working years.
            userWork.setText(dietInfo.getWorking() + "年");
            // Loads the photo resized to 100dp square with a fallback image, skipping both disk
            // and memory cache, so it is fetched again on every visit.
            Glide.with(this).load(dietInfo.getPic())
                    .override(DeviceUtil.dp2px(this, 100), DeviceUtil.dp2px(this, 100))
                    .error(R.drawable.ic_default_img)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(userImg);

        }
        if (mineInfo != null && mineInfo.getState().equals("1")) {
        }

    }

    private void initView() {
        emptyView = findViewById(R.id.emptyView);
        // Shows the loading state until the first response arrives.
        resetEmptyViewStatus(0);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 验证是否已经登录
                if (SharedPreferencesUtils.shouldToLogin(DietDetailActivity.this)) {
                    Intent intent = new Intent(DietDetailActivity.this, LoginActivity.class);
                    DietDetailActivity.this.startActivity(intent);
                } else {
                    initData();
                }
            }
        });
    }

    private void resetEmptyViewStatus(int emptyStatus) {
        // The overlay's children are found by tag on first use and cached in fields, so later
        // calls skip the lookup.
        if (progressBar == null) {
            progressBar = emptyView.findViewWithTag("progressBar");
        }
        if (textView == null) {
            textView = (TextView) emptyView.findViewWithTag("textView");

        }
        if (imageView == null) {
            imageView = (ImageView) emptyView.findViewWithTag("imageView");
        }

        // 0 means loading (spinner and text), 1 means empty, and 2 means error; any other value
        // leaves the overlay unchanged.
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
    }
}
