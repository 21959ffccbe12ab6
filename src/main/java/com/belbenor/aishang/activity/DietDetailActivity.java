/*
 * Shows one dietitian's profile, fetched by the id passed in the launching intent, and lets a user
 * without an active membership pay for one through Alipay. onCreate binds the views, puts the
 * empty view into its loading state and calls initData, which sends a GET request.
 * MyVolleyInterface parses the "diet_user" and "old" objects into dietInfo and mineInfo, then
 * calls updateView to fill the screen. The buy button posts an order, and the returned DietOrder
 * goes to payToZhiFuBao. That method runs the blocking pay call on a worker thread and passes the
 * raw result to mHandler on the main thread, where a success reloads the page through initData.
 */
package com.belbenor.aishang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.base.BaseActivity;
import com.belbenor.aishang.bean.DietInfo;
import com.belbenor.aishang.bean.DietOrder;
import com.belbenor.aishang.bean.MineInfo;
import com.belbenor.aishang.bean.PayResult;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;
import com.belbenor.aishang.utils.pay.zhiFuBao.AlipayAPI;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
    @BindView(R.id.lastTime)
    TextView lastTime;
    @BindView(R.id.dietName)
    TextView dietName;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.nowBuy)
    TextView nowBuy;
    @BindView(R.id.containerBuyMember)
    LinearLayout containerBuyMember;
    @BindView(R.id.containerMember)
    LinearLayout containerMember;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    /**
     * Read from the intent's "id" extra and appended unchanged as the id query parameter;
     * getStringExtra gives null when the extra is absent.
     */
    private String id;
    /**
     * Replaced on every successful load; updateView reads it, and the buy listener reads it again
     * at click time for the order's id and amount.
     */
    private DietInfo dietInfo;
    /**
     * Parsed from the response's "old" object; its state decides whether the member panel or the
     * buy panel is shown.
     */
    private MineInfo mineInfo;
    /**
     * Set from the order response before payToZhiFuBao starts; the worker thread reads its name,
     * amount and onumber.
     */
    private DietOrder dietOrder;
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/dietDetail";
    private String buyUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/addOrder";
    private String tag = "DietDetailActivity";
    /**
     * The initial list is replaced by dietInfo.getContent() in updateView, so its capacity of 3
     * only matters until the first load.
     */
    private ArrayList<String> texts = new ArrayList<>(3);

    /**
     * The empty view's children are looked up by tag and cached on the first resetEmptyViewStatus
     * call.
     */
    private View emptyView;
    private View progressBar;
    private TextView textView;
    private ImageView imageView;
    /**
     * Passed to AlipayAPI.pay with every payment.
     */
    private String notifyUrl = VolleyUtil.BASE_URL + "/index.php/Home/DietNotifyURL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initData, which builds the request URL from it.
        id = getIntent().getStringExtra("id");
        setContentView(R.layout.activity_diet_detail, "营养师详情");
        // Runs after setContentView so the annotated ids already exist in the inflated layout.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        // The uid falls back to "0" when none is stored; for example, uid 12 and id 5 give
        // mainUrl?uid=12&device=<device key>&id=5.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") +
                "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + id;
        // The response is delivered to MyVolleyInterface; the tag labels this request inside
        // VolleyRequestUtils.
        VolleyRequestUtils.RequestGet(url, tag, new MyVolleyInterface());
    }

    /**
     * Fills the profile from dietInfo and the membership area from mineInfo, each only when
     * non-null, so a partial response updates only the part it carries.
     */
    private void updateView() {
        if (this.dietInfo != null) {
            texts = this.dietInfo.getContent();
            StringBuilder stringBuffer = new StringBuilder();
            if (texts != null) {
                for (int i = 0; i < texts.size(); i++) {
                    // Every item gets a bullet prefix, and only non-last items get a newline;
                    // ["a","b"] becomes bullet+"a\n"+bullet+"b", with no trailing blank line.
                    if (i == texts.size() - 1) {
                        stringBuffer.append(getResources().getString(R.string.bullet_text) + texts.get(i));
                    } else {
                        stringBuffer.append(getResources().getString(R.string.bullet_text) + texts.get(i) + "\n");
                    }
                }
                // When the content list is null, the text view keeps whatever it showed before.
                verticalTextScrollView.setText(stringBuffer.toString());
            }

            userName.setText(this.dietInfo.getName());
            userSex.setText(this.dietInfo.getSex().endsWith("0") ? "男" : "女");
            userAge.setText(this.dietInfo.getAge());
            userType.setText(this.dietInfo.getLevel_name());
            userWork.setText(this.dietInfo.getWorking() + "年");
            price.setText("订购该营养师费用" + "  ----  " + this.dietInfo.getPrice() + "/月");
            // Loads the photo at 100dp square, skipping both memory and disk cache so each load
            // fetches it again; the default image is shown if loading fails.
            Glide.with(this)
                    .load(this.dietInfo.getPic())
                    .override(DeviceUtil.dp2px(this, 100), DeviceUtil.dp2px(this, 100))
                    .error(R.drawable.ic_default_img)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(userImg);

        }
        // With no membership data, both containers keep the visibility the layout gives them.
        if (mineInfo != null) {
            lastTime.setText("会员截至时间：" + this.mineInfo.getLastTime());
            dietName.setText("你的营养师：" + this.mineInfo.getName());
            // Only the exact state "1" counts as active; any other value shows the buy panel.
            if (this.mineInfo.getState().equals("1")) {
                //会员存在，显示内容
                containerBuyMember.setVisibility(View.GONE);
                containerMember.setVisibility(View.VISIBLE);
            } else {
                //会员过期，支付成为会员
                containerBuyMember.setVisibility(View.VISIBLE);
                containerMember.setVisibility(View.GONE);
                // A new listener replaces the previous one each time updateView runs with an
                // inactive state, so a reload never stacks handlers.
                nowBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user who must log in is sent to LoginActivity, and no order is posted.
                        if (SharedPreferencesUtils.shouldToLogin(DietDetailActivity.this)) {
                            Intent intent = new Intent(DietDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Map<String, String> map = new HashMap<>();
                            map.put("uid", (String) SharedPreferencesUtils.getParam(DietDetailActivity.this, "uid", "0"));
                            map.put("device", DeviceUtil.getDeviceKey(DietDetailActivity.this));
                            map.put("id", dietInfo.getId());
                            map.put("amount", dietInfo.getPrice());
                            map.put("pass", (String) SharedPreferencesUtils.getParam(DietDetailActivity.this, "upassword", "0"));
                            VolleyRequestUtils.RequestPost(DietDetailActivity.this, buyUrl, "addOrder", new VolleyInterface() {
                                @Override
                                public void onMySuccess(JSONObject response) {
                                    try {
                                        // The "data" field is read as a string and parsed into a
                                        // DietOrder; payment starts only when parsing yields an
                                        // object, and a missing field only logs the JSONException.
                                        String result = response.getString("data");
                                        dietOrder = new Gson().fromJson(result, DietOrder.class);
                                        if (dietOrder != null) {
                                            payToZhiFuBao();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onMyError(VolleyError error) {
                                    // Errors without a message show no toast, so such failures
                                    // pass silently.
                                    if (error.getMessage() != null) {
                                        Toast.makeText(DietDetailActivity.this, error.getMessage() + "，付款失败！", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, map);
                        }
                    }
                });
            }
        }
    }

    /**
     * Checks login again because it is entered from the order callback, after the earlier
     * click-time check.
     */
    private void payToZhiFuBao() {
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // AlipayAPI.pay blocks until the payment flow returns, so it runs on a
                    // separate thread; the order's name is passed for two parameters.
                    String result = AlipayAPI.pay(DietDetailActivity.this, notifyUrl,
                            dietOrder.getName(), dietOrder.getName(),
                            dietOrder.getAmount(), dietOrder.getOnumber());
                    // The result string cannot touch views from this thread, so it is posted to
                    // mHandler, tagged with SDK_PAY_FLAG.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Handles the profile request: on success it shows the content and fills it; on failure it
     * leaves the error panel showing.
     */
    class MyVolleyInterface extends VolleyInterface {

        @Override
        public void onMySuccess(JSONObject response) {
            // The content is shown and the empty view hidden before parsing, so a JSONException
            // leaves an unfilled page instead of the loading panel.
            scrollView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            try {
                JSONObject data = response.getJSONObject("data");
                String resultDiet = data.getString("diet_user");
                dietInfo = new Gson().fromJson(resultDiet, DietInfo.class);
                mineInfo = new Gson().fromJson(data.getString("old"), MineInfo.class);
                updateView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMyError(VolleyError error) {
            // Status 2 shows the error message; tapping the empty view retries through initView's
            // listener.
            resetEmptyViewStatus(2);
        }
    }

    /**
     * The only message code mHandler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw pay string so the status code can be compared.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(DietDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Reloads after a success so the membership state and panels reflect the
                        // new purchase.
                        initData();
                    } else {
                        // 8000 表示支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(DietDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(DietDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                // Other message codes are ignored.
                default:
                    break;
            }
        }
    };

    /**
     * Looks the empty view up directly, not through the bindings, shows the loading state, and
     * makes a tap either open login or retry the request.
     */
    private void initView() {
        emptyView = (View) findViewById(R.id.emptyView);
        resetEmptyViewStatus(0);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.shouldToLogin(DietDetailActivity.this)) {
                    Intent intent = new Intent(DietDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    initData();
                }
            }
        });
    }

    /**
     * Status 0 shows the spinner and loading text, 1 the empty message with image, and 2 the error
     * message with image; any other value changes nothing visible. emptyView must already be
     * assigned, because the children are found by tag inside it.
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

    }
}
