/*
 * Shows one mall product and runs its purchase flow. The ShopMail passed to updateView fills the
 * name, prices, bullet text, banner image and an embedded WebView. Picking a spec goes through
 * SelectFeatureFragment and buying goes through SelectToBuyFragment. The buyer data that comes
 * back is posted to addAddress, and that response, used as the address id, is posted with the
 * order by postOrder. onSuccess takes its result as the new order's id and opens the order detail.
 * Login is checked before each of these steps, and the flow goes to LoginActivity instead when
 * shouldToLogin says so.
 */
package com.belbenor.aishang.mMall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.baseMVP.view.impl.BaseDetailActivity;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMall.bean.ShopMail;
import com.belbenor.aishang.mMall.fragment.SelectFeatureFragment;
import com.belbenor.aishang.mMall.fragment.SelectToBuyFragment;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商城详情界面
 *
 */
public class MailDetailActivity extends BaseDetailActivity<ShopMail> {
    @BindView(R.id.selectContainer)
    FrameLayout selectContainer;
    @BindView(R.id.fabBuy)
    TextView fabBuy;
    @BindView(R.id.prePrice)
    TextView prePrice;
    @BindView(R.id.webViewContainer)
    FrameLayout webViewContainer;
    @BindView(R.id.bannerImg)
    ImageView bannerImg;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.textSizeInfo)
    TextView textSizeInfo;
    @BindView(R.id.verticalTextScrollView)
    TextView verticalTextScrollView;
    @BindView(R.id.title)
    TextView titleName;

    /**
     * Both fragments are created once in initView and reused for every show, and their callbacks
     * are replaced on each show.
     */
    private SelectFeatureFragment selectFeatureFragment;
    private SelectToBuyFragment selectToBuyFragment;

    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gmall/detail";
    private String addAddress = VolleyUtil.BASE_URL + "/index.php/Home/Gmall/addBuyer";
    private String addOrder = VolleyUtil.BASE_URL + "/index.php/Home/Gmall/addOrder";
    /**
     * Null until updateView runs; the click handlers check it before opening a fragment, and
     * openBuyFragment needs it to be set.
     */
    private ShopMail shopMail;
    private WebView webView;
    /**
     * Null or empty means no spec has been chosen yet, which makes the buy button open spec
     * selection first; onSuccess resets it to empty after an order.
     */
    private String specId;
    /**
     * The quantity from spec selection, handed to the buy fragment; selectquantity is the quantity
     * the buy fragment returns, and it is the one posted with the order.
     */
    private String quantity;
    private String selectquantity;
    private String specColor;
    private String specSize;
    private String addressId;
    private String name;
    private String tel;
    private String address;
    /**
     * Returned by the buy fragment and posted as the order amount.
     */
    private String sumPrice;
    private String tag = "MailDetailActivity";
    /**
     * Replaced in updateView by shopMail.getExplain(), which may be null.
     */
    private ArrayList<String> mailInfoList = new ArrayList<>(3);

    @Override
    protected void initView() {
        super.initView();
        setRightImg(R.drawable.ic_order_record);
        selectToBuyFragment = SelectToBuyFragment.newInstance("", "");
        selectFeatureFragment = SelectFeatureFragment.newInstance("", "");
        // setFlags replaces all the paint flags with strike-through, so the original price shows
        // crossed out.
        prePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The WebView is built in code and put into webViewContainer, so onDestroy can detach it
        // and destroy it.
        webView = new WebView(getApplicationContext());
        webViewContainer.addView(webView);
        webView.setWebViewClient(new WebViewClient() {
            // Loading the url into the same view and returning true keeps link navigation inside
            // this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_mail_detail2;
    }

    @Override
    protected int getFloatLayout() {
        return R.layout.layout_main_detail_float_buy;
    }

    @Override
    protected void updateView(ShopMail result) {
        shopMail = result;
        // Title and toolbar start fully transparent, and the scroll listener in initEvent fades
        // them in.
        headerTitle.setAlpha(0);
        toolBar.setBackgroundColor(Color.argb(0,255,255,255));
        mailInfoList = shopMail.getExplain();
        StringBuilder stringBuffer = new StringBuilder();
        // Each explain line gets the bullet string before it and a newline after it, so ["A","B"]
        // becomes bullet+"A\n"+bullet+"B\n"; a null list leaves the text as it was.
        if (mailInfoList != null) {
            for (int i = 0; i < mailInfoList.size(); i++) {
                stringBuffer.append(getResources().getString(R.string.bullet_text) + mailInfoList.get(i) + "\n");
            }
            verticalTextScrollView.setText(stringBuffer.toString());
        }
        webView.loadUrl(shopMail.getUrl());
        // The banner loads as a bitmap scaled to screen width by 260dp with no disk cache, and
        // once it is set the same bitmap is handed to BigImgMap.addImg keyed by the picture url.
        Glide.with(this).load(shopMail.getPic()).asBitmap()
                .override(DeviceUtil.getWidth(this), DeviceUtil.dp2px(this, 260))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new BitmapImageViewTarget(bannerImg){
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        BigImgMap.addImg(shopMail.getPic(),resource);
                    }
                });
        // The name goes to the activity title, the in-page title and the toolbar header.
        setTitle(shopMail.getName());
        titleName.setText(shopMail.getName());
        headerTitle.setText(shopMail.getName());
        prePrice.setText("原价：" + shopMail.getPrice() + "元");
        price.setText("￥" + shopMail.getZ_price());


    }

    @Override
    protected void setRightClick() {
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MailOrderListActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected String getUrl() {
        // Uses the stored uid, or "0" when none is stored, along with the id field and the device
        // key.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&id=" + id + "&device=" + DeviceUtil.getDeviceKey(this);
        L.e("url", url);
        return url;
    }

    @Override
    protected String getTag() {
        return tag;
    }

    @Override
    protected Class<ShopMail> getClazz() {
        return ShopMail.class;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Set before calling super, so any use of fixTop during the base setContentView already
        // sees true.
        fixTop = true;
        super.setContentView(layoutResID);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its container and emptied, then destroyed, all before
        // super.onDestroy, and the field is cleared.
        webViewContainer.removeAllViews();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }
    @Override
    public void onSuccess(String result) {
        // Clearing specId makes the next buy tap open spec selection again, not reuse the old
        // spec.
        specId = "";
        Intent intent = new Intent(this, MailOrderDetailActivity.class);
        intent.putExtra("id", result);
        intent.putExtra("orderTitle", shopMail.getName());
        intent.putExtra("orderPrice", shopMail.getZ_price());
        intent.putExtra("orderImg", shopMail.getPic());
        startActivity(intent);
    }

    @Override
    protected void initEvent() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // In the first 316dp of scroll, offset = scrollY / px(316dp) runs from 0 to 1 and
                // sets both alphas. If 316dp were 948px and scrollY were 474, offset is 0.5, the
                // toolbar alpha is (int)127.5 = 127 and the header alpha is 0.5; past that point
                // both are fully opaque.
                if(scrollY <= DeviceUtil.dp2px(MailDetailActivity.this, 316)){
                    float offset = scrollY * 1.0f / DeviceUtil.dp2px(MailDetailActivity.this, 316);
                    toolBar.setBackgroundColor(Color.argb((int)(offset * 255), 255,255,255));
                    headerTitle.setAlpha(offset);
                    L.e("nestedScrollView offset", offset + "");
                } else {
                    toolBar.setBackgroundColor(Color.argb(255,255,255,255));
                    headerTitle.setAlpha(1);
                }
                L.e("nestedScrollView scrollY", scrollY + "");
            }
        });
        selectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopMail != null) {
                    // The current specColor and specSize are passed in with the product so the
                    // fragment gets the last choice; the callback here shows color and size joined
                    // with no separator.
                    selectFeatureFragment.show(getSupportFragmentManager(), SelectFeatureFragment.class.getSimpleName(), shopMail.getId(), shopMail.getPic(), specColor, specSize);
                    selectFeatureFragment.setOnSendFeature(new SelectFeatureFragment.OnSendFeature() {
                        @Override
                        public void sendFeature(String specId, String quantity, String specColor, String specSize) {
                            MailDetailActivity.this.specId = specId;
                            MailDetailActivity.this.quantity = quantity;
                            MailDetailActivity.this.specColor = specColor;
                            MailDetailActivity.this.specSize = specSize;
                            textSizeInfo.setText(specColor + specSize);
                        }
                    });
                }
            }
        });
        fabBuy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // There are three cases: not logged in goes to login, a chosen spec goes straight
                // to the buy fragment, and otherwise spec selection opens first and its callback
                // then opens the buy fragment.
                if (SharedPreferencesUtils.shouldToLogin(MailDetailActivity.this)) {
                    Intent intent = new Intent(MailDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (specId != null && !specId.equals("")) {
                    openBuyFragment();
                } else {
                    if (shopMail != null) {
                        selectFeatureFragment.show(getSupportFragmentManager(), SelectFeatureFragment.class.getSimpleName(), shopMail.getId(), shopMail.getPic(), specColor, specSize);
                        selectFeatureFragment.setOnSendFeature(new SelectFeatureFragment.OnSendFeature() {
                            @Override
                            public void sendFeature(String specId, String quantity, String specColor, String specSize) {
                                MailDetailActivity.this.specId = specId;
                                MailDetailActivity.this.quantity = quantity;
                                MailDetailActivity.this.specColor = specColor;
                                MailDetailActivity.this.specSize = specSize;
                                textSizeInfo.setText(specColor + "  " + specSize);
                                openBuyFragment();
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Dereferences shopMail, which holds on both paths that reach it, because specId is only set
     * by a spec fragment that opens when shopMail is non-null.
     */
    private void openBuyFragment() {
        L.e("quantity", quantity);
        selectToBuyFragment.show(getSupportFragmentManager(), SelectToBuyFragment.class.getSimpleName(), quantity, shopMail.getZ_price(), shopMail.getPic(), specColor, specSize, shopMail.getName());
        selectToBuyFragment.setOnSendOrder(new SelectToBuyFragment.SendOrder() {
            @Override
            public void sendOrder(String addressId, String quantity, String name, String tel, String address, String sumPrice) {
                // Keeps every value the buy fragment sends back, for postOrder to use, then starts
                // the address post.
                if (SharedPreferencesUtils.shouldToLogin(MailDetailActivity.this)) {
                    Intent intent = new Intent(MailDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    MailDetailActivity.this.addressId = addressId;
                    MailDetailActivity.this.selectquantity = quantity;
                    MailDetailActivity.this.name = name;
                    MailDetailActivity.this.tel = tel;
                    MailDetailActivity.this.address = address;
                    MailDetailActivity.this.sumPrice = sumPrice;
                    addAddress(name, tel, address, addressId);
                }
            }
        });
    }

    private void addAddress(String name, String tel, String address, String addressId) {
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // The stored uid and upassword fall back to "0" when missing, and the addressId from
            // the buy fragment goes in as id.
            Map<String, String> map = new HashMap<>();
            map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
            map.put("device", DeviceUtil.getDeviceKey(this));
            map.put("name", name);
            map.put("tel", tel);
            map.put("id", addressId);
            map.put("address", address);
            map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
            VolleyUtil.requestPost(this, addAddress, "addAddress", new JavaBeanListener<String>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The message may be null, and appending "" then shows the text "null".
                    Toast.makeText(MailDetailActivity.this,error.getMessage()+"",Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onResponse(String response) {
                    // The raw response string is treated as the address id for the order.
                    postOrder(response);
                }
            }, map);
        }

    }

    private void postOrder(String response) {
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
            map.put("device", DeviceUtil.getDeviceKey(this));
            // The id field goes in as goods_id, and specId, selectquantity and sumPrice come from
            // the earlier fragment callbacks.
            map.put("goods_id", id);
            map.put("spec_id", specId);
            map.put("address_id", response);
            map.put("quantity", selectquantity);
            map.put("amount", sumPrice);
            map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
            // Sent through resultPresenter under the tag "addOrder"; its result arrives as the
            // string handed to onSuccess.
            resultPresenter.loadResult(addOrder, "addOrder", map);
        }
    }
}
