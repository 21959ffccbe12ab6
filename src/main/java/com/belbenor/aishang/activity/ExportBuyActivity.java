/*
 * Shows the list of paid membership plans and takes the user through buying one. The list comes
 * from the base list activity using getUrl, getClazz and getAdapter. Tapping a plan's action
 * button records its position in type and posts an order request. The returned order is kept in
 * dietOrder and paid for through AlipayAPI on a worker thread. mHandler reads the payment result
 * on the main thread. On success it may broadcast a new deadline to ExportHeartActivity, then
 * closes the screen.
 */
package com.belbenor.aishang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.bean.DietOrder;
import com.belbenor.aishang.bean.PayResult;
import com.belbenor.aishang.bean.VIPBuy;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.newBase.baseMVP.view.impl.BaseListActivity;
import com.belbenor.aishang.ui.ExportHorizontalDecoration;
import com.belbenor.aishang.ui.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;
import com.belbenor.aishang.utils.old.StringUtils;
import com.belbenor.aishang.utils.pay.zhiFuBao.AlipayAPI;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row of the list is a VIPBuy parsed from the server response, and the header shows the
 * user's avatar.
 */
public class ExportBuyActivity extends BaseListActivity<VIPBuy> {
    /**
     * The what code that marks a payment result message, which is the only case handleMessage acts
     * on.
     */
    private static final int SDK_PAY_FLAG = 1;
    //获取列表接口链接
    private String mainURL = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/cprice";
    /**
     * Set by the order request's success callback and read later on the payment thread, so it must
     * be assigned before payToZhiFuBao runs.
     */
    private DietOrder dietOrder;
    /**
     * Starts as an empty string, so the handler's comparison is false unless the caller passed a
     * fromWho extra.
     */
    private String fromWho = "";
    private String buyUrl = "http://203.0.113.10/zbhq/index.php/Home/Gdietitian/addCOrder";
    private String notifyUrl = VolleyUtil.BASE_URL + "/index.php/Home/DietNotifyURL";
    //选择是哪一个
    private int type;


    /**
     * The Handler is created during construction on the main thread, so handleMessage runs there
     * even though the result comes from the payment thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw result string from AlipayAPI.pay, and PayResult pulls the
                    // status out of it.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Toast.makeText(ExportBuyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only a caller that sent fromWho equal to "ExportHeartActivity" gets the
                        // deadline broadcast, and its UpdateBroadcast receiver switches the page
                        // to the member view.
                        if (fromWho != null && fromWho.equals("ExportHeartActivity")) {
                            // type is the adapter position of the plan that was tapped, so the end
                            // time depends on which row the user bought.
                            String time = StringUtils.getEndTime(type);
                            Intent intent = new Intent("com.belbenor.aishang.activity.ExportHeartActivity_UpdateBroadcast");
                            intent.putExtra("deadline", time);
                            sendBroadcast(intent);
                        }
                        // The screen closes only on success; a pending or failed payment leaves it
                        // open so the user can try again.
                        finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(ExportBuyActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(ExportBuyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("fromWho")) {
            fromWho = getIntent().getStringExtra("fromWho");
        }
    }

    /**
     * fixTop and canScroll are assigned before the base call, so any use of them inside it sees
     * the new values. The toolbar changes come after it, because toolBar is used only once the
     * base layout is set.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        fixTop = true;
        canScroll = false;
        super.setContentView(layoutResID);
        // Alpha 0 makes the toolbar fully transparent over the header.
        toolBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        setTitle("");
    }


    //返回自定义的Bean
    @Override
    protected Class<VIPBuy> getClazz() {
        return VIPBuy.class;
    }

    //获取标识
    @Override
    protected String getTag() {
        return "cprice";
    }

    //需要通过Url请求网络
    @Override
    protected String getUrl() {
        // A user who is not logged in is sent with uid "0".
        return mainURL + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(this);
    }


    //配置recycleview 布局管理器 和分割线
    @Override
    protected void setRecycleView(XRecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new ExportHorizontalDecoration(this));


        //设置Vip头布局
        View view = LayoutInflater.from(this).inflate(R.layout.layout_vip_buy_header, null);
        recyclerView.addHeaderView(view);
        // Pull-to-refresh and load-more are both off, so the plan list is loaded as one page.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        CircleImageView imgUser = (CircleImageView) view.findViewById(R.id.vipImg);
        // The cached avatar URL gets a "-thumbnail" suffix. Both caches are skipped, so a changed
        // avatar always shows, scaled to 86dp.
        Glide.with(this)
                .load(SharedPreferencesUtils.getParam(this, "uimg", "") + "-thumbnail")
                .override(DeviceUtil.dp2px(this, 86), DeviceUtil.dp2px(this, 86))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imgUser);
    }


    //返回设置适配器
    @Override
    protected CommonAdapter<VIPBuy> getAdapter(CommonAdapter<VIPBuy> adapter) {
        // The adapter passed in is not used; a new one starting with an empty list is returned.
        CommonAdapter<VIPBuy> vipBuyCommonAdapter = new CommonAdapter<VIPBuy>(this, R.layout.item_vip_buy, new ArrayList<VIPBuy>()) {
            @Override
            public void convert(ViewHolder holder, final int position, final VIPBuy vipBuy) {

                holder.setText(R.id.name, vipBuy.getName());
                holder.setText(R.id.content, vipBuy.getPrice());
                holder.getView(R.id.action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saved before the request so the success handler can later compute the
                        // deadline for this row.
                        type = position;
                        buyVipExpertHeart(vipBuy.getId(), vipBuy.getPrice());
                    }
                });
            }
        };
        return vipBuyCommonAdapter;

    }

    /**
     * Sends the user to login if needed. Otherwise it posts an order for plan id at the given
     * amount, and its success callback starts payment.
     */
    private void buyVipExpertHeart(String id, String amount) {
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
            map.put("device", DeviceUtil.getDeviceKey(this));
            map.put("id", id);
            map.put("amount", amount);
            map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
            VolleyRequestUtils.RequestPost(this, buyUrl, "addOrder", new VolleyInterface() {

                @Override
                public void onMySuccess(JSONObject result) {
                    try {
                        // The order sits under the "data" key; if it is missing, the exception is
                        // only printed and no payment starts.
                        String info = result.getString("data");
                        Gson gson = new Gson();
                        dietOrder = gson.fromJson(info, DietOrder.class);
                        if (dietOrder != null) {
                            payToZhiFuBao();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    // No toast is shown when the error has no message.
                    if (error.getMessage() != null)
                        Toast.makeText(ExportBuyActivity.this, error.getMessage() + "，付款失败！", Toast.LENGTH_LONG).show();
                }
            }, map);
        }

    }

    /**
     * Checks login again, then calls the blocking pay call off the main thread and forwards its
     * result string to mHandler.
     */
    private void payToZhiFuBao() {
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(ExportBuyActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // The order name is passed as both of the first two text arguments. Amount and
                    // order number come from the server's order, not from the tapped row.
                    String result = AlipayAPI.pay(ExportBuyActivity.this, notifyUrl, dietOrder.getName(), dietOrder.getName(), dietOrder.getAmount(), dietOrder.getOnumber());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 在子线程中支付，结果交给mHandler处理
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }


}
