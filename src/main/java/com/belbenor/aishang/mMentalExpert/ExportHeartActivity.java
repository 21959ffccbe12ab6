/*
 * Shows the counselor home screen: a featured video, a featured article and the membership state,
 * all loaded through a DetailPresenter. onSuccess fills the views and also stores the video, the
 * article and the membership info. The click handlers later read those stored items, so the detail
 * entries do nothing until a load has succeeded. Taps lead to the list, detail, test, purchase or
 * dial screens. A receiver registered for the activity's lifetime lets another screen switch the
 * membership panel to the member state without reloading.
 */
package com.belbenor.aishang.mMentalExpert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.common.baseMVP.view.BaseActivity;
import com.belbenor.aishang.common.baseMVP.view.DetailView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.bean.ExpertArticle;
import com.belbenor.aishang.mMain.bean.ExpertMain;
import com.belbenor.aishang.mMain.bean.ExpertVideo;
import com.belbenor.aishang.mMentalExpert.bean.MineInfo;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;
import com.belbenor.aishang.old.network.VolleyUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class ExportHeartActivity extends BaseActivity implements View.OnClickListener, DetailView<ExpertMain> {

    @BindView(R.id.itemExportVideo)
    ImageView itemExportVideo;
    @BindView(R.id.itemExportVideoType)
    ImageView itemExportVideoType;
    @BindView(R.id.itemExportVideoTitle)
    TextView itemExportVideoTitle;
    @BindView(R.id.itemExportVideoContent)
    TextView itemExportVideoContent;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.exportVideoList)
    FrameLayout exportVideoList;
    @BindView(R.id.exportArticleList)
    FrameLayout exportArticleList;
    @BindView(R.id.articleDetail)
    FrameLayout articleDetail;
    @BindView(R.id.videoDetail)
    FrameLayout videoDetail;
    @BindView(R.id.addTest)
    TextView addTest;

    @BindView(R.id.buyVip)
    TextView buyVip;
    /**
     * Membership info from the last successful load; a state of "1" means the user is a member.
     */
    private MineInfo old;
    @BindView(R.id.containerNotMember)
    RelativeLayout containerNotMember;
    @BindView(R.id.containerMember)
    RelativeLayout containerMember;
    @BindView(R.id.contentMember)
    TextView contentMember;
    @BindView(R.id.imgMember)
    CircleImageView imgMember;
    @BindView(R.id.vipStatusInfo)
    TextView vipStatusInfo;
    @BindView(R.id.hotline)
    TextView hotline;

    /**
     * Set by onSuccess and read by the videoDetail click; it stays null until a load returns a
     * video.
     */
    private ExpertVideo expertVideo;
    /**
     * Set by onSuccess and read by the article clicks; while it is null, the list opens with type
     * "0" and the detail tap does nothing.
     */
    private ExpertArticle expertArticle;
    private DetailPresenter<ExpertMain> presenter;
    private UpdateBroadcast updateBroadcast;
    /**
     * Summary endpoint; initData appends uid and device before loading it.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/counselor";
    /**
     * Base of the in-app article page, used for articles whose types is not "1".
     */
    private String shareUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/article";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_heart);
        // Registered in onCreate and unregistered in onDestroy, so updates arrive only while this
        // activity exists.
        updateBroadcast = new UpdateBroadcast();
        IntentFilter intentFilter = new IntentFilter("com.belbenor.aishang.activity.ExportHeartActivity_UpdateBroadcast");
        registerReceiver(updateBroadcast, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateBroadcast);
    }

    @Override
    protected void initPreData() {
    }

    @Override
    protected void initData() {
        setTitle("心理专家");
        setContentViewVisibility(View.VISIBLE);
        String url = mainUrl +
                "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") +
                "&device=" + DeviceUtil.getDeviceKey(ExportHeartActivity.this);
        Log.e("ExportHeartActivity", url);
        // The presenter is created in initView, so initView must run before this call. The result
        // arrives in onSuccess or onError as an ExpertMain.
        presenter.loadDetail(url, "counselor", ExpertMain.class);
    }

    @Override
    protected void initEvent() {
        addTest.setOnClickListener(this);
        exportArticleList.setOnClickListener(this);
        exportVideoList.setOnClickListener(this);
        articleDetail.setOnClickListener(this);
        videoDetail.setOnClickListener(this);
        buyVip.setOnClickListener(this);
        hotline.setText("010-12345678");
        hotline.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The activity passes itself as the DetailView, so load results come back to onSuccess and
        // onError below.
        presenter = new DetailPresenter<>(this);
    }

    @Override
    public void onClick(View view) {
        // Every tap, including the hotline, is blocked with a toast while offline.
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            switch (view.getId()) {
                case R.id.hotline:
                    Intent intentHotline = new Intent();
                    // ACTION_CALL places the call directly instead of opening the dialer with the
                    // number filled in.
                    intentHotline.setAction(Intent.ACTION_CALL);
                    intentHotline.setData(Uri.parse("tel:" + "010-12345678"));
                    startActivity(intentHotline);
                    break;
                case R.id.buyVip:
                    if (SharedPreferencesUtils.shouldToLogin(this)) {
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        Intent intentBuy = new Intent(this, ExportBuyActivity.class);
                        // Any value other than "GrowthExpert" makes ExportBuyActivity use its
                        // counselor price list and order endpoint.
                        intentBuy.putExtra("fromWho", "ExportHeartActivity");
                        startActivity(intentBuy);
                    }
                    break;
                case R.id.addTest:
                    if (SharedPreferencesUtils.shouldToLogin(this)) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, ExpertTestMainActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.exportArticleList:
                    Intent intentArticleList = new Intent(this, ExportArticleListActivity.class);
                    //跳入文章列表页面对应相同的类型
                    if (expertArticle != null)
                        intentArticleList.putExtra("type", expertArticle.getType());
                    else intentArticleList.putExtra("type", "0");
                    startActivity(intentArticleList);
                    break;
                case R.id.articleDetail:
                    if (expertArticle != null) {
                        Intent intentArticleDetail = new Intent(this, NormalHtmlActivity.class);
                        String url;
                        // Articles with types "1" open their own url. Others open the in-app page,
                        // e.g. id "15" gives shareUrl?uid=…&device=…&id=15.
                        if (expertArticle.getTypes().equals("1")) {
                            url = expertArticle.getUrl();
                        } else {
                            url = shareUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") +
                                    "&device=" + DeviceUtil.getDeviceKey(ExportHeartActivity.this) +
                                    "&id=" + expertArticle.getId();
                        }
                        intentArticleDetail.putExtra("url", url);
                        intentArticleDetail.putExtra("pic", expertArticle.getShare());
                        intentArticleDetail.putExtra("content", expertArticle.getDescribe());
                        intentArticleDetail.putExtra("title", expertArticle.getTitle());
                        intentArticleDetail.putExtra("shareUrl", "");
                        intentArticleDetail.putExtra("hasShare", true);
                        startActivity(intentArticleDetail);
                    }
                    break;
                case R.id.exportVideoList:
                    Intent intentVideoList = new Intent(this, ExportVideoListActivity.class);
                    startActivity(intentVideoList);
                    break;
                case R.id.videoDetail:
                    // Ignored until a load has returned a video; the detail screen receives only
                    // the video id.
                    if (expertVideo != null) {
                        Intent intentVideoDetail = new Intent(this, ExpertVideoDetailActivity.class);
                        intentVideoDetail.putExtra("id", expertVideo.getId());
                        startActivity(intentVideoDetail);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(ExpertMain expertMain) {
        // The stored items are replaced even when null, so a later response without a video or
        // article disables the related detail taps.
        expertVideo = expertMain.getVideo();
        expertArticle = expertMain.getArticle();
        old = expertMain.getOld();
        // The video image spans the full screen width at 200dp high, and the type icon shows only
        // when the video type is "1".
        if (expertVideo != null) {
            Glide.with(this).load(expertVideo.getPic())
                    .override(DeviceUtil.getWidth(this), DeviceUtil.dp2px(this, 200))
                    .into(itemExportVideo);
            if (expertVideo.getType().equals("1")) {
                itemExportVideoType.setVisibility(View.VISIBLE);
            } else {
                itemExportVideoType.setVisibility(View.GONE);
            }
            itemExportVideoTitle.setText(expertVideo.getTitle());
            itemExportVideoContent.setText(expertVideo.getPeople());
        }
        if (expertArticle != null) {
            Glide.with(this).load(expertArticle.getPic())
                    .override(DeviceUtil.dp2px(this, 86), DeviceUtil.dp2px(this, 86))
                    .into(img);
            name.setText(expertArticle.getTitle());
            content.setText(expertArticle.getDescribe());
            time.setText(expertArticle.getCtime());
        }
        // When old is null, both membership containers keep their previous visibility.
        if (old != null) {
            // Only state "1" counts as a member; any other value shows the not-member panel and
            // the gray "未开通" badge.
            if (old.getState().equals("1")) {
                containerMember.setVisibility(View.VISIBLE);
                containerNotMember.setVisibility(View.GONE);
                contentMember.setText("会员截至时间：" + old.getLastTime());
                Glide.with(this)
                        .load(SharedPreferencesUtils.getParam(this, "uimg", "") + "-thumbnail")
                        .override(DeviceUtil.dp2px(this, 56), DeviceUtil.dp2px(this, 56))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)   //不进行磁盘缓存
                        .skipMemoryCache(true)
                        .into(imgMember);
                vipStatusInfo.setText("已开通");
                vipStatusInfo.setBackgroundResource(R.drawable.shape_bg_color_accent);
            } else {
                vipStatusInfo.setText("未开通");
                vipStatusInfo.setBackgroundResource(R.drawable.shape_bg_color_gray);
                containerMember.setVisibility(View.GONE);
                containerNotMember.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A failed load changes nothing: views and stored items keep their previous values, which are
     * null before the first success.
     */
    @Override
    public void onError(String error) {

    }

    /**
     * Repeats the member branch of onSuccess, taking the end date from the "deadline" extra. It
     * does not update old.
     */
    class UpdateBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            containerMember.setVisibility(View.VISIBLE);
            containerNotMember.setVisibility(View.GONE);
            contentMember.setText("会员截至时间：" + intent.getStringExtra("deadline"));
            Glide.with(ExportHeartActivity.this)
                    .load(SharedPreferencesUtils.getParam(ExportHeartActivity.this, "uimg", "") + "-thumbnail")
                    .override(DeviceUtil.dp2px(ExportHeartActivity.this, 56), DeviceUtil.dp2px(ExportHeartActivity.this, 56))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)   //不进行磁盘缓存
                    .skipMemoryCache(true)
                    .into(imgMember);
            vipStatusInfo.setText("已开通");
            vipStatusInfo.setBackgroundResource(R.drawable.shape_bg_color_accent);
        }
    }

}
