/*
 * Shows the signed-in user's mall orders as a paged list with pull-to-refresh and load-more.
 * initData fetches page 0 and replaces the adapter's rows, while updateData fetches the page held
 * in the page field and appends it. Both treat a page of five or more rows as a sign that more may
 * follow. Each row shows name, total price, order time and a status badge derived from the state
 * code, loads a thumbnail through Glide and opens MailOrderDetailActivity with the order's fields.
 * Loaded thumbnails are also put into BigImgMap, which onDestroy clears along with Glide's memory
 * caches.
 */
package com.belbenor.aishang.mMall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMall.bean.MaillOrder;
import com.belbenor.aishang.old.activity.base.BaseFragmentActivity;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.utils.RequestFlagUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MailOrderListActivity extends BaseFragmentActivity{

    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    /**
     * Row adapter built in initView around the initial maillOrders list; later pages reach it only
     * through refreshData and loadMoreData.
     */
    private CommonAdapter<MaillOrder> adapter;
    private String mainUrl = VolleyUtil.BASE_URL+"/index.php/Home/Gmall/orderList";
    private String tag = MailOrderListActivity.class.getSimpleName();

    /**
     * Next page index for load-more. initData sets it to 0, then to 1 when the first page has at
     * least five rows; updateData sends it and then increments it.
     */
    private int page = 0;
    /**
     * Holds the most recently parsed page; both success handlers reassign it to the new Gson
     * result.
     */
    private ArrayList<MaillOrder> maillOrders = new ArrayList(5);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_order_list,"订单记录",this);
        setImgRightVisible(View.GONE);
    }


    @Override
    protected void initData() {
        // The page parameter is fixed at 0 here, so a refresh always reloads from the start; the
        // uid read from preferences falls back to the string "0" when none is stored.
        String url = mainUrl+"?uid="+SharedPreferencesUtils.getParam(this,"uid","0")+"&page="+0+"&device="+DeviceUtil.getDeviceKey(this);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // page is reset inside the success callback rather than before the request, so
                    // a failed refresh leaves the paging position as it was.
                    page = 0;
                    String data = result.getString("data");
                    maillOrders = new Gson().fromJson(data, new TypeToken<ArrayList<MaillOrder>>() {}.getType());
                    if (maillOrders!=null&&maillOrders.size() > 0){
                        adapter.refreshData(maillOrders);
                        // Five is the full-page threshold: 5 or more rows call reset() and move
                        // page to 1, while a shorter page, e.g. 3 rows, ends the refresh and marks
                        // the list as having no more.
                        if (maillOrders.size() >= 5){//加载更多
                            recyclerView.reset();
                            page++;
                        }else{//completed
                            recyclerView.refreshComplete();
                            recyclerView.setNoMore(true);
                        }
                    }else {
                        // A null or empty list does not touch the adapter; only the view is reset,
                        // as it is when the data key is missing.
                        recyclerView.resetAll();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.resetAll();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // The message is shown only when the error carries one; a message equal to the
                // logged-in-elsewhere text also closes this screen, and resetAll runs in every
                // case.
                if (error.getMessage()!=null){
                    Toast.makeText(MailOrderListActivity.this, ""+error.getMessage(), Toast.LENGTH_LONG).show();
                    if (error.getMessage().equals("账号在别处登录")){
                        finish();
                    }
                }
                recyclerView.resetAll();
            }
        });
    }

    @Override
    protected void initView() {
        adapter = new CommonAdapter<MaillOrder>(this, R.layout.item_mail_order, maillOrders) {
            @Override
            public void convert(ViewHolder holder, int position, MaillOrder maillOrder) {
                holder.setText(R.id.title,maillOrder.getName());
                holder.setText(R.id.price, "￥"+maillOrder.getZ_price());
                holder.setText(R.id.time,"下单时间："+maillOrder.getRtime());
                TextView status = (TextView) holder.getView(R.id.status);
                // States "0", "1" and "2" each get their own pending label with the accent-colored
                // badge; any other non-null value is shown as completed with the gray badge; a
                // null state leaves the status view as it was.
                if (maillOrder.getState() != null){
                    if (maillOrder.getState().equals("0")|| maillOrder.getState().equals("1")|| maillOrder.getState().equals("2")){
                        if (maillOrder.getState().equals("0")){
                            status.setText("待付款");
                        }else if (maillOrder.getState().equals("1")){
                            status.setText("已付款待发货");
                        }else if (maillOrder.getState().equals("2")){
                            status.setText("已发货待完成");
                        }
                        status.setTextColor(getResources().getColor(R.color.colorAccent));
                        status.setBackgroundResource(R.drawable.shape_mail_brn);
                    }else{
                        status.setText("已完成");
                        status.setTextColor(getResources().getColor(R.color.btnOuterGrayColor));
                        status.setBackgroundResource(R.drawable.shape_main_btn_gray);
                    }
                }

                final ImageView imageView = (ImageView) holder.getView(R.id.imageView);

                final TextView title = (TextView) holder.getView(R.id.title);
                final TextView price = (TextView) holder.getView(R.id.price);
                final TextView status2 = (TextView) holder.getView(R.id.status);

                // The thumbnail is decoded at 80dp square with disk caching turned off, and the
                // default image is shown if loading fails.
                Glide.with(MailOrderListActivity.this).load(maillOrder.getPic()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)  //禁用磁盘缓存
                        .override(DeviceUtil.dp2px(MailOrderListActivity.this,80),DeviceUtil.dp2px(MailOrderListActivity.this,80))
                        .error(R.drawable.ic_default_img)
                        .into(new BitmapImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Once the bitmap is set on the view, it is also stored in
                                // BigImgMap under the order's picture URL.
                                super.setResource(resource);
                                BigImgMap.addImg(maillOrder.getPic(),resource);
                            }
                        });

                //监听事件
                holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives the id plus the name, image, price and state
                        // already loaded for this row.
                        Intent intent = new Intent(MailOrderListActivity.this,MailOrderDetailActivity.class);
                        intent.putExtra("id",maillOrder.getId());
                        intent.putExtra("orderImg",maillOrder.getPic());
                        intent.putExtra("orderTitle",maillOrder.getName());
                        intent.putExtra("orderPrice",maillOrder.getZ_price());
                        intent.putExtra("orderStatus",maillOrder.getState());
                        startActivity(intent);
                    }
                });
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Starts marked as no-more; the success branches of initData and updateData set the
        // load-more state again for each page.
        recyclerView.setNoMore(true);

        View emptyView = findViewById(R.id.emptyView);
        if (emptyView != null){
            // When the layout has no emptyView, this whole block is skipped.
            recyclerView.setEmptyView(emptyView,0);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who needs to log in goes to LoginActivity for a result under
                    // REQUEST_PRICE; otherwise tapping the empty view just retries the first page.
                    if (SharedPreferencesUtils.shouldToLogin(MailOrderListActivity.this)){
                        Intent intent = new Intent(MailOrderListActivity.this, LoginActivity.class);
                        startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                    }else{
                        initData();
                    }
                }
            });
        }
    }


    @Override
    protected void initEvent() {
        // Pull-to-refresh restarts from page 0, while load-more continues from the page field.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                updateData();
            }
        });
    }

    private void updateData() {
        // Unlike initData, this sends the current page value, e.g. page=1 after a first page of
        // five rows.
        String url = mainUrl+"?uid="+SharedPreferencesUtils.getParam(this,"uid","0")+"&page="+page+"&device="+DeviceUtil.getDeviceKey(this);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    String data = result.getString("data");
                    maillOrders = new Gson().fromJson(data, new TypeToken<ArrayList<MaillOrder>>() {}.getType());
                    // A non-null list is appended even when empty; the threshold below then
                    // decides between reset() and marking no more.
                    if (maillOrders != null){
                        adapter.loadMoreData(maillOrders);
                    }
                    if (maillOrders!=null&&maillOrders.size() > 0){
                        if (maillOrders.size() >= 5){//加载更多
                            recyclerView.reset();
                        }else{//completed
                            recyclerView.refreshComplete();
                            recyclerView.setNoMore(true);
                        }
                    }else{
                        recyclerView.refreshComplete();
                        recyclerView.setNoMore(true);
                    }
                    // page advances after every parsed response, short or empty ones included.
                    // Trace: a first page of 5 rows sets page to 1, this request sends page=1,
                    // gets 3 rows, appends them, marks no more and sets page to 2.
                    page++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                recyclerView.refreshComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        BigImgMap.clear();
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
        super.onDestroy();
    }
}
