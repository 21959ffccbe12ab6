/*
 * Shows a paged, pull-to-refresh list of goods for one category, identified by the "id" extra, and
 * opens a goods detail screen when a row is tapped. initView builds the adapter and wires the
 * XRecyclerView callbacks. A pull calls initData, which asks for page 0 and replaces the rows. A
 * load-more calls updataDate, which asks for the next page and appends it. Both parse
 * data.goods_list into ShopMail objects and share the page counter and the shopMails field. Any
 * page with fewer than five items ends paging.
 */
package com.belbenor.aishang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.activity.LoginActivity;
import com.belbenor.aishang.activity.MailDetailActivity;
import com.belbenor.aishang.activity.MailOrderListActivity;
import com.belbenor.aishang.activity.base.BaseFragmentActivity;
import com.belbenor.aishang.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.bean.ShopMail;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.ui.HorizontalDecoration;
import com.belbenor.aishang.ui.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.RequestFlagUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MailListActivity extends BaseFragmentActivity {

    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;

    private CommonAdapter<ShopMail> adapter;
    /**
     * Base endpoint with no query string; initData and updataDate each append uid, page, device
     * and id to it.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gmall/index";
    /**
     * Passed as the request tag to every VolleyRequestUtils.RequestGet call made by this screen.
     */
    private String tag = MailListActivity.class.getSimpleName();

    private String title;
    /**
     * 参数名字为id
     */
    private String id;

    /**
     * Zero-based page index sent to the server: initData sets it back to 0 and updataDate
     * increments it before each request.
     */
    private int page=0;
    /**
     * Handed to the adapter when it is built; each response then reassigns this field to the newly
     * parsed page, so afterwards it holds only the last page received, not every row on screen.
     */
    private ArrayList<ShopMail> shopMails =new ArrayList<>(5);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.title = getIntent().getStringExtra("title");
        // Sent as the id query parameter; if the extra is absent the string concatenation in the
        // URL writes the literal text null.
        this.id = getIntent().getStringExtra("id");

        setContentView(R.layout.activity_mail_list,title,this);

       // The right-hand title image leads to the order list through onTitleRight.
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
        // A refresh always starts over from the first page, however far load-more had advanced.
        page = 0;

        // With uid 12 stored and id 7 this gives mainUrl?uid=12&page=0&device=<device key>&id=7;
        // with no stored uid the default "0" is sent.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(
                this,"uid","0")+"&page="+page
                +"&device="+ DeviceUtil.getDeviceKey(this)+"&id="+id;

        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface(
        ) {

            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    JSONObject jsonObject = response.getJSONObject("data");

                    Gson gson = new Gson();
                    // goods_list is read as a string and parsed by Gson; a missing data object or
                    // goods_list key throws JSONException and goes to the catch below.
                    shopMails =gson.fromJson(jsonObject.getString("goods_list"), new TypeToken<ArrayList<ShopMail>>() {}.getType());

                    // A null or empty result leaves the list to resetAll instead of refreshData.
                    if (shopMails !=null&& shopMails.size()>0){

                        adapter.refreshData(shopMails);


                        // Five items is the full-page threshold: 5 or more keeps load-more
                        // available through reset(), while for example 3 items completes the
                        // refresh and marks no more pages.
                        if (shopMails.size()>=5){
                            recyclerView.reset();
                        }else {
                            recyclerView.refreshComplete();
                            recyclerView.setNoMore(true);
                        }
                    }else {
                        recyclerView.resetAll();
                    }

                } catch (JSONException e) {
                    // Malformed responses end the refresh through resetAll, the same as an empty
                    // list or a network error.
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


        // Built on the current shopMails list; later pages reach it only through refreshData and
        // loadMoreData.
        adapter = new CommonAdapter<ShopMail>(this, R.layout.item_mail,shopMails) {
            @Override
            public void convert(ViewHolder holder, int position, final ShopMail shopMail) {

                if (shopMail !=null){
                    holder.setText(R.id.title,shopMail.getName());
                    // The price text is the yuan sign followed by getZ_price as returned.
                    holder.setText(R.id.price,"￥"+shopMail.getZ_price());

                    ImageView imageView = (ImageView) holder.getView(R.id.imageView);

                    // The image is requested at 72dp by 72dp, converted to pixels for this device.
                    VolleyUtil.requestImgWithImageLoader(MailListActivity.this,imageView,shopMail.getPic(), DeviceUtil.dp2px(MailListActivity.this,72),
                            DeviceUtil.dp2px(MailListActivity.this,72));

                    // The listener is bound on every convert call, so a recycled row always opens
                    // the detail for its current item's id.
                    holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MailListActivity.this, MailDetailActivity.class);
                            intent.putExtra("id",shopMail.getId());
                            startActivity(intent);
                        }
                    });
                }
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,false);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addItemDecoration(new HorizontalDecoration(this));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);

        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        // Load-more starts disabled; it is re-enabled only when a response carries a full page and
        // reset() is called.
        recyclerView.setNoMore(true);

        // A pull restarts at page 0 through initData; scrolling to the end fetches the next page
        // through updataDate.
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

        View emptyView = findViewById(R.id.emptyView);
        // The layout may lack an empty view, so the empty-state hookup is skipped when it is not
        // found.
        if (null != emptyView) {
            recyclerView.setEmptyView(emptyView, 0);

            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the empty state either opens login for a result or, when login is
                    // not required, simply reloads page 0.
                    if (SharedPreferencesUtils.shouldToLogin(MailListActivity.this)) {
                        Intent intent = new Intent(MailListActivity.this, LoginActivity.class);
                        startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                    } else {
                        initData();
                    }
                }
            });
        }

    }

    private void updataDate(){
        // Incremented before the URL is built, so the first load-more after a refresh requests
        // page=1.
        page++;

        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(
                this,"uid","0")+"&page="+page
                +"&device="+DeviceUtil.getDeviceKey(this)+"&id="+id;

        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface(
        ) {

            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    JSONObject jsonObject = response.getJSONObject("data");

                    Gson gson = new Gson();
                    shopMails =gson.fromJson(jsonObject.getString("goods_list"),new TypeToken<ArrayList<ShopMail>>() {}.getType());

                    if (shopMails !=null&& shopMails.size()>0){
                        // Only a non-empty page is appended; an empty one adds no rows.
                        adapter.loadMoreData(shopMails);
                    }

                    // Same five-item threshold as initData: a short or empty page sets no-more.
                    if (shopMails !=null&& shopMails.size()>0&& shopMails.size()>=5){
                        recyclerView.reset();
                    }else {
                        recyclerView.refreshComplete();
                        recyclerView.setNoMore(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure only the loading indicator is stopped; the no-more state
                    // and the page counter stay as they were.
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                recyclerView.loadMoreComplete();

            }
        });
    }
}
