/*
 * Shows a paged product list for the category id passed in the intent, loading JSON from the Gmall
 * index endpoint through Volley and parsing "data.goods_list" with Gson into ShopMail items.
 * initView builds the adapter and list, and wires pull-to-refresh to initData and load-more to
 * updataDate. initData resets the shared page counter to 0 and replaces the adapter contents,
 * while updataDate advances it and appends. A page of five or more items is read as a sign that
 * more may follow; a shorter page ends paging. The empty view either sends the user to log in or
 * reloads.
 */
package com.belbenor.aishang.mMall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMall.bean.ShopMail;
import com.belbenor.aishang.old.activity.base.BaseFragmentActivity;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.ui.HorizontalDecoration;
import com.belbenor.aishang.old.utils.RequestFlagUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表页面
 */
public class MailListActivity extends BaseFragmentActivity {
    /**
     * Injected through ButterKnife's BindView from the activity_mail_list layout.
     */
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    private CommonAdapter<ShopMail> adapter;
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gmall/index";
    private String title, id;
    private String tag = "MailListActivity";
    /**
     * Zero-based page index sent as the page parameter; only initData resets it and only
     * updataDate moves it.
     */
    private int page = 0;
    /**
     * Handed to the adapter in initView, then reassigned to each parsed response, so afterwards it
     * holds only the last fetched page, not everything the list shows.
     */
    private ArrayList<ShopMail> shopMails = new ArrayList<>(5);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // id is appended to every request as &id=; if the extra is absent, string concatenation
        // writes the text null into the URL.
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        setContentView(R.layout.activity_mail_list, title, this);
        // The right header icon leads to onTitleRight, which opens the order record list.
        setImgRight(R.drawable.ic_order_record);
    }

    @Override
    protected void onTitleRight() {
        Intent intent = new Intent(this, MailOrderListActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        page = 0;
        // The uid falls back to "0" when none is stored, giving for example
        // ...?uid=0&page=0&device=<key>&id=12.
        String url = mainUrl + "?uid=" + (String) SharedPreferencesUtils.getParam(this, "uid", "0") + "&page=" + page + "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + id;
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    shopMails = new Gson().fromJson(data.getString("goods_list"), new TypeToken<ArrayList<ShopMail>>() {
                    }.getType());
                    // A non-empty page replaces the list; with 5 or more items reset is called so
                    // loading can go on, while with 3 items refreshing stops and setNoMore(true)
                    // ends paging.
                    if(shopMails != null && shopMails.size()>0) {
                        adapter.refreshData(shopMails);
                        if(shopMails.size() >= 5){
                            recyclerView.reset();
                        }else {
                            recyclerView.refreshComplete();
                            recyclerView.setNoMore(true);
                        }
                    }else {
                        // Both an empty list and a null one (Gson returns null for a JSON null)
                        // end here, as do parse and network failures below.
                        recyclerView.resetAll();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.resetAll();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                recyclerView.resetAll();
            }
        });
    }

    @Override
    protected void initView() {
        // The adapter starts on the current shopMails list; convert skips null items and fills in
        // the name, a price prefixed with the yuan sign and a 72 dp thumbnail.
        adapter = new CommonAdapter<ShopMail>(this, R.layout.item_mail, shopMails) {

            @Override
            public void convert(ViewHolder holder, int position, final ShopMail shopMail) {
                if (shopMail != null) {
                    holder.setText(R.id.title, shopMail.getName());
                    holder.setText(R.id.price, "￥" + shopMail.getZ_price());
                    ImageView imageView = holder.getView(R.id.imageView);
                    VolleyUtil.requestImgWithImageLoader(MailListActivity.this, imageView, shopMail.getPic(), DeviceUtil.dp2px(MailListActivity.this, 72), DeviceUtil.dp2px(MailListActivity.this, 72));
                    // Tapping a row opens the detail page, passing that item's id as the "id"
                    // extra.
                    holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MailListActivity.this, MailDetailActivity.class);
                            intent.putExtra("id", shopMail.getId());
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new HorizontalDecoration(this));
        recyclerView.setRefreshProgressStyle(22);//下拉刷新动画
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Load-more starts switched off; after this, only a response of at least five items leads
        // to reset instead of setNoMore(true).
        recyclerView.setNoMore(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                updataDate();
            }
        });
        // The layout may lack an empty view, so it is wired only when found; tapping it opens
        // login for a result with REQUEST_PRICE when login is needed, otherwise it reloads page 0.
        View view = findViewById(R.id.emptyView);
        if(view != null){
            recyclerView.setEmptyView(view,0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedPreferencesUtils.shouldToLogin(MailListActivity.this)) {
                        Intent intent = new Intent(MailListActivity.this, LoginActivity.class);
                        startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                    }else {
                        initData();
                    }
                }
            });
        }
    }

    private void updataDate() {
        // The page is advanced before the request and rolled back on error or parse failure,
        // so after a failed load-more the next attempt asks for the same page again.
        page++;
        String url = mainUrl + "?uid=" + (String) SharedPreferencesUtils.getParam(this, "uid", "0") + "&page=" + page + "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + id;
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    shopMails = new Gson().fromJson(data.getString("goods_list"), new TypeToken<ArrayList<ShopMail>>() {
                    }.getType());
                    // Only non-empty pages are appended; the adapter keeps its earlier items
                    // either way.
                    if(shopMails != null && shopMails.size()>0) {
                        adapter.loadMoreData(shopMails);
                    }
                    if(shopMails != null && shopMails.size()>0){
                        if(shopMails.size() >= 5){
                            recyclerView.reset();
                        }else {
                            recyclerView.refreshComplete();
                            recyclerView.setNoMore(true);
                        }
                    }else {
                        // An empty page ends paging without rolling page back, so the counter
                        // stays on the index that came back empty.
                        recyclerView.refreshComplete();
                        recyclerView.setNoMore(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    page--;
                    // Only the loading state is ended here; unlike the success path, setNoMore is
                    // not called.
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                page--;
                recyclerView.loadMoreComplete();
            }
        });
    }
}
