/*
 * Builds the mall home screen: a header with a banner carousel and a four-column category grid,
 * above a two-column staggered grid of products with pull-to-refresh and load-more. initData
 * requests page 0 and fills the banner, categories and products from one response. updateData
 * requests further pages of products only and appends them. The page field is shared by both:
 * initData resets it, and updateData moves it forward before each request and back on failure.
 * Taps on banners, categories, products and the title-bar order icon check connectivity before
 * opening the matching screen.
 */
package com.belbenor.aishang.mMall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMall.adapter.ShopMailAdapter;
import com.belbenor.aishang.mMall.bean.ShopMail;
import com.belbenor.aishang.old.activity.HTMLActivity;
import com.belbenor.aishang.old.activity.base.BaseFragmentActivity;
import com.belbenor.aishang.old.adapter.CircleTypeAdapter;
import com.belbenor.aishang.old.bean.CircleBanner;
import com.belbenor.aishang.old.bean.CircleType;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingMallActivity extends BaseFragmentActivity {

    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    private ShopMailAdapter adapter;
    private String mainUrl = VolleyUtil.BASE_URL+"/index.php/Home/Gmall/index";
    private String tag = ShoppingMallActivity.class.getSimpleName();

    /**
     * Banner and category views live in the header inflated by addHeadView, so they stay null
     * until that method runs.
     */
    private Banner banner;
    private RecyclerView recyclerViewType;
    private CircleTypeAdapter circleTypeAdapter;
    private ArrayList<CircleType> circleTypes;

    /**
     * Products from the most recent response; each success handler reassigns this field with the
     * Gson result and hands it to the adapter.
     */
    private ArrayList<ShopMail> shopMailTests;


    private int page = 0;

    /**
     * Banners from the last successful first-page response; the banner click handler indexes into
     * this list.
     */
    private ArrayList<CircleBanner> circleBanners;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists are created before any request is made, so the adapter built in initView and
        // the banner click handler start with non-null lists.
        shopMailTests = new ArrayList<>(2);
        circleBanners = new ArrayList<>();
        setContentView(R.layout.activity_shopping_mall,"商城",this);
        // The right title icon leads to the order list through onTitleRight.
        setImgRight(R.drawable.ic_order_record);
    }

    @Override
    protected void onTitleRight() {
        // Without a network only a toast is shown; otherwise a user who must log in goes to
        // LoginActivity and anyone else to MailOrderListActivity.
        if (!NetUtils.isConnected(this)){
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
        }else {
            if (SharedPreferencesUtils.shouldToLogin(this)){
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, MailOrderListActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void initData() {
        // Reset before the URL is built, so a pull-to-refresh always asks for page 0 and the first
        // load-more after it asks for page 1.
        page = 0;
        String url = mainUrl+"?uid="+SharedPreferencesUtils.getParam(this,"uid","0")+"&page="+page+"&device="+DeviceUtil.getDeviceKey(this);
        L.e("url",url);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // banner and goods_list are required: getString throws JSONException when
                    // either key is missing, which lands in the catch and only resets the list.
                    // cate is optional; when it is absent, circleTypes keeps its earlier contents.
                    JSONObject data1 = result.getJSONObject("data");
                    circleBanners = new Gson().fromJson(data1.getString("banner"), new TypeToken<ArrayList<CircleBanner>>() {}.getType());
                    shopMailTests = new Gson().fromJson(data1.getString("goods_list"), new TypeToken<ArrayList<ShopMail>>() {}.getType());
                    if (data1.has("cate")){
                        circleTypes = new Gson().fromJson(data1.getString("cate"), new TypeToken<ArrayList<CircleType>>() {
                        }.getType());
                    }
                    ArrayList<String> img = new ArrayList<>();
                    ArrayList<String> title = new ArrayList<>();
                    // The banner is reconfigured and started only when at least one banner
                    // arrived; images and titles are added in the same loop, so index i of each
                    // list describes the same banner.
                    if (circleBanners != null && circleBanners.size() > 0){
                        for (int i = 0; i < circleBanners.size(); i++) {
                            img.add(circleBanners.get(i).getPic());
                            title.add(circleBanners.get(i).getName());
                        }
                        banner.setImages(img);
                        banner.setBannerTitles(title);
                        banner.start();
                    }
                    if (circleTypes!=null&&circleTypes.size() > 0){
                        circleTypeAdapter.notifyCircleItemDateChange(circleTypes);
                    }
                    // Categories and products are passed to their adapters only when non-empty, so
                    // an empty response leaves the previous rows on screen.
                    if (shopMailTests!=null&&shopMailTests.size() > 0){
                        adapter.notifyCircleItemDateChange(shopMailTests);
                    }
                    if (shopMailTests!=null&&shopMailTests.size() > 0){
                        // Five rows is the full-page threshold: 5 or more call reset(), fewer
                        // (e.g. 2) end the refresh and mark the list as having no more, and no
                        // rows at all do the same.
                        if (shopMailTests.size() >= 5){//加载更多
                            recyclerView.reset();
                        }else{//completed
                            recyclerView.refreshComplete();
                            recyclerView.setNoMore(true);
                        }
                    }else{
                        recyclerView.refreshComplete();
                        recyclerView.setNoMore(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.reset();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                recyclerView.reset();
            }
        });
    }

    @Override
    protected void initView() {
        adapter = new ShopMailAdapter(shopMailTests,this);
        // Two vertical columns; the header added in addHeadView sits above them.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2,OrientationHelper.VERTICAL);
        gridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setNoMore(true);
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
        // The header views, and circleTypeAdapter with them, exist only after this call.
        addHeadView();
    }

    private void updateData() {
        // page is incremented before the request and rolled back on error or parse failure, so
        // the next attempt asks for the same page; a pull-to-refresh resets it to 0.
        page++;
        String url = mainUrl+"?uid="+SharedPreferencesUtils.getParam(this,"uid","0")+"&page="+page+"&device="+DeviceUtil.getDeviceKey(this);
        L.e("url",url);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // Later pages read only goods_list; banners and categories come from the first
                    // page alone.
                    JSONObject data1 = result.getJSONObject("data");
                    shopMailTests = new Gson().fromJson(data1.getString("goods_list"), new TypeToken<ArrayList<ShopMail>>() {}.getType());

                    // An empty page is not appended and marks no more, but page keeps its
                    // incremented value. Example: after page 0, load-more sends page=1 and gets 6
                    // rows, which are appended, and reset() is called because 6 is at least 5.
                    if (shopMailTests!=null&&shopMailTests.size() > 0){
                        adapter.loadMore(shopMailTests);
                    }
                    if (shopMailTests!=null&&shopMailTests.size() > 0){
                        if (shopMailTests.size() >= 5){//加载更多
                            recyclerView.reset();
                        }else{//completed
                            recyclerView.refreshComplete();
                            recyclerView.setNoMore(true);
                        }
                    }else{
                        recyclerView.refreshComplete();
                        recyclerView.setNoMore(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    page--;
                } finally {
                    // loadMoreComplete runs after both a parsed response and a JSON failure.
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

    private void addHeadView(){
        // The header is inflated without a parent, so its width and height are set here: full
        // width, with its height wrapping its content.
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_shop_mail_top, null);
        GridLayoutManager.LayoutParams params = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        inflate.setLayoutParams(params);
        recyclerView.addHeaderView(inflate);
        banner = (Banner) inflate.findViewById(R.id.banner);
        recyclerViewType = (RecyclerView) inflate.findViewById(R.id.recyclerViewType);

        // The category list and its adapter are created here, four cells per row, and initData
        // fills them later.
        circleTypes = new ArrayList<>(4);
        GridLayoutManager typeLayoutManager = new GridLayoutManager(this,4);
        circleTypeAdapter = new CircleTypeAdapter(circleTypes,this);
        recyclerViewType.setAdapter(circleTypeAdapter);
        recyclerViewType.setLayoutManager(typeLayoutManager);

        banner.setBannerStyle(5);
        banner.setIndicatorGravity(7);

        // Banner images are loaded at screen width by 260dp high.
        banner.setImageLoader(new GlideImageLoader(DeviceUtil.getWidth(this),DeviceUtil.dp2px(this,260)));
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The listener's position is treated as 1-based: position 1 opens
                // circleBanners.get(0).
                onBannerItemClick(position-1,circleBanners.get(position-1));
            }
        });

        circleTypeAdapter.setOnItemClickListener(new CircleTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String id, String title) {
                onTypeClick(position, id, title);
            }
        });
    }

    /**
     * A null banner is ignored. An is_return of "0" opens the product detail for the banner's
     * goods_id; any other value opens the banner URL in HTMLActivity, reusing that URL as the
     * share link and the banner name as the share content.
     */
    public void onBannerItemClick(int position,CircleBanner banner) {
        if (banner!=null){
            if (!NetUtils.isConnected(this)){
                Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
            }else {
                if (banner.getIs_return().equals("0")){
                    Intent intent = new Intent(this , MailDetailActivity.class);
                    intent.putExtra("id",banner.getGoods_id());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this, HTMLActivity.class);
                    intent.putExtra("id",banner.getId());
                    intent.putExtra("url",banner.getUrl());
                    intent.putExtra("title",banner.getName());
                    intent.putExtra("pic",banner.getPic());
                    intent.putExtra("shareUrl", banner.getUrl());
                    intent.putExtra("content", banner.getName());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Opens the product list for the tapped category, passing its id and title; the position
     * argument is not used.
     */
    public void onTypeClick(int position, String id, String title){
        if (!NetUtils.isConnected(this)){
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent(this , MailListActivity.class);
            intent.putExtra("id",id);
            intent.putExtra("title",title);
            startActivity(intent);
        }
    }

    @Override
    protected void initEvent() {
        // A product tap opens MailDetailActivity with the product id, after the same connectivity
        // check the other taps use.
        adapter.setOnItemClickListener(new ShopMailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String id) {
                if (!NetUtils.isConnected(ShoppingMallActivity.this)){
                    Toast.makeText(ShoppingMallActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(ShoppingMallActivity.this , MailDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BigImgMap.clear();
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
    }
}
