/*
 * Shows a fixed list of purchasable plans and turns a tapped plan into an order that is then paid
 * on PayActivity. The "fromWho" extra picks between two families of endpoints: "GrowthExpert"
 * selects the diet plan list and diet order endpoint, and any other value selects the counselor
 * price list and order endpoint. The same choice also changes how each row is labelled. A tap
 * records the row position in type and posts the order. The parsed order response fills the extras
 * for PayActivity, and a successful payment result closes this screen.
 */
package com.belbenor.aishang.mMentalExpert;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.baseMVP.view.impl.BaseListActivity;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDietExpert.bean.DietOrder;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMentalExpert.bean.VIPBuy;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.ui.ExportHorizontalDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExportBuyActivity extends BaseListActivity<VIPBuy> {

    /**
     * Request code for the payment screen; onActivityResult reacts only to results carrying this
     * code.
     */
    private static final int PAY_REQUEST = 100;
    /**
     * Order endpoint used by buyVipExpertHeart whenever fromWho is not "GrowthExpert".
     */
    private static final String buyUrl = "http://203.0.113.10/zbhq/index.php/Home/Gdietitian/addCOrder";   //添加健康专家心理咨询师
    /**
     * Order endpoint used by buyVipExpertHeart only when fromWho equals "GrowthExpert".
     */
    private static final String buyDietUrl = "http://203.0.113.10/zbhq/index.php/Home/Gdietitian/addOrder";   //添加健康专家饮食方案
    /**
     * Price list endpoint that getUrl returns for every fromWho other than "GrowthExpert".
     */
    private static final String mainURL = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/cprice";
    /**
     * Price list endpoint that getUrl returns when fromWho equals "GrowthExpert".
     */
    private static final String mainDietURL = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/plan";

    /**
     * Starts empty, so without the extra every equals("GrowthExpert") check takes the counselor
     * branch.
     */
    private String fromWho = "";
    /**
     * Holds the order parsed from the most recent successful order response.
     */
    private DietOrder dietOrder;
    /**
     * Adapter position of the last tapped row; it is sent to PayActivity as the "type" extra.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so any overridden method the base class calls during
        // creation already sees the right fromWho.
        if (getIntent().hasExtra("fromWho")) {
            fromWho = getIntent().getStringExtra("fromWho");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        fixTop = true;
        canScroll = false;
        super.setContentView(layoutResID);
        // Alpha 0 makes the toolbar background fully transparent, and the empty title leaves the
        // bar blank over the header.
        toolBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        setTitle("");
    }

    @Override
    protected Class<VIPBuy> getClazz() {
        return VIPBuy.class;
    }

    @Override
    protected String getTag() {
        return "cprice";
    }

    @Override
    protected String getUrl() {
        // Both branches append the stored uid (default "0") and the device key; only the base
        // endpoint differs.
        return fromWho.equals("GrowthExpert") ?
                mainDietURL +
                        "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") +
                        "&device=" + DeviceUtil.getDeviceKey(ExportBuyActivity.this) :
                mainURL +
                        "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") +
                        "&device=" + DeviceUtil.getDeviceKey(ExportBuyActivity.this);
    }

    @Override
    protected void setRecycleView(XRecyclerView xrecyclerView) {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        xrecyclerView.setLayoutManager(manager);
        xrecyclerView.addItemDecoration(new ExportHorizontalDecoration(this));
        View header = LayoutInflater.from(this).inflate(R.layout.layout_vip_buy_header, null);
        xrecyclerView.addHeaderView(header);
        // Pull-to-refresh and load-more are both off, so the list shows only the single price list
        // that getUrl returns.
        xrecyclerView.setPullRefreshEnabled(false);
        xrecyclerView.setLoadingMoreEnabled(false);
        CircleImageView imgUser = (CircleImageView) header.findViewById(R.id.vipImg);
        // The "-thumbnail" suffix asks for the small variant of the stored avatar. Disk and memory
        // caching are both off, so a changed avatar is fetched again rather than served from
        // cache.
        Glide.with(this)
                .load(SharedPreferencesUtils.getParam(this, "uimg", "") + "-thumbnail")
                .override(DeviceUtil.dp2px(this, 86), DeviceUtil.dp2px(this, 86))
                .diskCacheStrategy(DiskCacheStrategy.NONE)   //不进行磁盘缓存
                .skipMemoryCache(true)
                .into(imgUser);
    }

    @Override
    protected CommonAdapter<VIPBuy> getAdapter(CommonAdapter<VIPBuy> adapter) {
        // The list starts empty, and the adapter passed in is not used.
        return new CommonAdapter<VIPBuy>(this, R.layout.item_vip_buy, new ArrayList<VIPBuy>()) {
            @Override
            public void convert(ViewHolder holder, final int position, final VIPBuy vipBuy) {
                holder.setText(R.id.content, "￥" + vipBuy.getPrice());
                holder.getView(R.id.action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is stored before the request because the order callback
                        // reads type later, when it builds the PayActivity extras.
                        type = position;
                        buyVipExpertHeart(vipBuy.getId(), vipBuy.getPrice(), vipBuy.getWeek());
                    }
                });
                // For diet plans the name row combines plan and week count, e.g. plan "A" with
                // week "4" gives "A（4周）", and the info row shows the name. Otherwise the info row
                // is hidden and the name row holds the name.
                if (fromWho.equals("GrowthExpert")) {
                    holder.getView(R.id.info).setVisibility(View.VISIBLE);
                    holder.setText(R.id.name, vipBuy.getPlan() + "（" + vipBuy.getWeek() + "周）");
                    holder.setText(R.id.info, vipBuy.getName());
                } else {
                    holder.getView(R.id.info).setVisibility(View.GONE);
                    holder.setText(R.id.name, vipBuy.getName());
                }
            }
        };
    }

    /**
     * Posts the order only for a logged-in user; otherwise it opens LoginActivity and sends
     * nothing. week is not part of the request and is only passed on to PayActivity.
     */
    private void buyVipExpertHeart(String id, String amount, final String week) {
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            String url = buyUrl;
            if (fromWho.equals("GrowthExpert"))
                url = buyDietUrl;
            Map<String, String> map = new HashMap<>();
            map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
            map.put("device", DeviceUtil.getDeviceKey(this));
            map.put("id", id);
            map.put("amount", amount);
            map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
            VolleyRequestUtils.RequestPost(this, url, "addOrder", new VolleyInterface() {

                @Override
                public void onMySuccess(JSONObject result) {
                    try {
                        // A response without a "data" field throws JSONException, which is only
                        // logged, so no payment screen opens.
                        String data = result.getString("data");
                        dietOrder = new Gson().fromJson(data, DietOrder.class);
                        // Gson returns null for an empty or JSON null payload; in that case the
                        // tap has no visible effect.
                        if (dietOrder != null) {
                            Intent intent = new Intent(ExportBuyActivity.this, PayActivity.class);
                            intent.putExtra("fromWho", fromWho);
                            intent.putExtra("orderName", dietOrder.getName());
                            intent.putExtra("orderAmount", dietOrder.getAmount());
                            intent.putExtra("orderNum", dietOrder.getOnumber());
                            intent.putExtra("dietWeek", week);
                            intent.putExtra("type", type);//健康专家购买的有效期类型
                            intent.putExtra("notifyZhiFuBaoUrl", VolleyUtil.BASE_URL + "/index.php/Home/DietNotifyURL");
                            intent.putExtra("notifyWeiXinUrl", VolleyUtil.BASE_URL + "/index.php/Home/Wechart/appPay");
                            // Started for a result so onActivityResult can close this screen once
                            // payment succeeds.
                            startActivityForResult(intent, PAY_REQUEST);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Errors without a message show no toast, so the failure is silent.
                    if (error.getMessage() != null) {
                        Toast.makeText(ExportBuyActivity.this, error.getMessage() + "，付款失败！", Toast.LENGTH_LONG).show();
                    }
                }
            }, map);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This screen closes only when all three hold: the request code matches, the result is
        // RESULT_OK, and the returned "code" is "0". Any other outcome leaves the list open so the
        // user can choose again.
        if (requestCode == PAY_REQUEST && resultCode == RESULT_OK && data.getStringExtra("code").equals("0")) {
            finish();
        }
    }
}
