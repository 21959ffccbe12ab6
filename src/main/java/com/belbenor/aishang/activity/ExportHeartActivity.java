/*
 * Shows the psychology test landing page. It loads one detail record through DetailPresenter and
 * fills three panels from it: a featured video, a featured article and the user's membership
 * status. Clicks on these panels open the matching list, detail, test or purchase screens, with
 * login and network checks first. A receiver registered for the whole lifetime of the activity
 * listens for the broadcast that ExportBuyActivity sends after a payment succeeds. It then
 * switches the membership panel to the member view without reloading.
 */
package com.belbenor.aishang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.belbenor.aishang.bean.ExpertArticle;
import com.belbenor.aishang.bean.ExpertMain;
import com.belbenor.aishang.bean.ExpertVideo;
import com.belbenor.aishang.bean.MineInfo;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.newBase.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.newBase.baseMVP.view.DetailView;
import com.belbenor.aishang.newBase.baseMVP.view.impl.BaseActivity;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.NetUtils;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ExportHeartActivity extends BaseActivity implements View.OnClickListener, DetailView<ExpertMain> {


    //顶部视频
    @BindView(R.id.itemExportVideo)
    ImageView itemExportVideo;
    @BindView(R.id.itemExportVideoType)
    ImageView itemExportVideoType;
    @BindView(R.id.itemExportVideoTitle)
    TextView itemExportVideoTitle;
    @BindView(R.id.itemExportVideoContent)
    TextView itemExportVideoContent;
    //文章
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
    //添加测试
    @BindView(R.id.addTest)
    TextView addTest;
    @BindView(R.id.buyVip)
    TextView buyVip;

    @BindView(R.id.articleDetail)
    FrameLayout articleDetail;

    @BindView(R.id.videoDetail)
    FrameLayout videoDetail;
    //会员，非会员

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


    /**
     * Detail endpoint; uid and device are added as query parameters in initData.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/counselor";
    private DetailPresenter<ExpertMain> presenter;
    /**
     * expertVideo, expertArticle and old hold the last loaded result. Click handlers read them, so
     * before the load finishes, detail clicks do nothing and the article list opens with type "0".
     */
    private ExpertVideo expertVideo;
    private ExpertArticle expertArticle;
    /**
     * Base URL for an article page; the article id is added per click.
     */
    private String shareUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/article";
    private MineInfo old;
    private UpdateBroadcast updateBroadcast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_heart);
        // Registered here and removed in onDestroy; the two calls must stay paired, or the
        // receiver outlives the activity or unregistering fails.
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

        setTitle("心理测试");
        setContentViewVisibility(View.VISIBLE);
        //加载详情
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(this);
        // The result arrives through onSuccess or onError.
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

    }

    /**
     * Creates the presenter with this activity as its DetailView.
     */
    @Override
    protected void initView() {
        presenter = new DetailPresenter<>(this);
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored with a toast while offline, including ones that would only open
        // another screen.
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            switch (v.getId()) {
                case R.id.buyVip:
                    if (SharedPreferencesUtils.shouldToLogin(ExportHeartActivity.this)) {
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        Intent intentBuy = new Intent(this, ExportBuyActivity.class);
                        // This extra is what makes ExportBuyActivity send the deadline broadcast
                        // back to this screen.
                        intentBuy.putExtra("fromWho", "ExportHeartActivity");
                        startActivity(intentBuy);
                    }
                    break;
                case R.id.addTest:
                    if (SharedPreferencesUtils.shouldToLogin(ExportHeartActivity.this)) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, ExpertTestMainActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.exportArticleList:
                    Intent intentArticleList = new Intent(this, ExportArticleListActivity.class);
                    if (expertArticle != null) {
                        intentArticleList.putExtra("type", expertArticle.getType());
                    } else {
                        // Falls back to type "0" when no article has been loaded.
                        intentArticleList.putExtra("type", "0");
                    }
                    startActivity(intentArticleList);

                    break;
                case R.id.articleDetail:
                    if (expertArticle != null) {
                        Intent intentArticleDetail = new Intent(this, NormalHtmlActivity.class);
                        // For example, uid 12 and article id 5 give
                        // shareUrl?uid=12&device=<key>&id=5.
                        String url = shareUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0")
                                + "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + expertArticle.getId();
                        intentArticleDetail.putExtra("url", url);
                        intentArticleDetail.putExtra("pic", expertArticle.getShare());
                        intentArticleDetail.putExtra("content", expertArticle.getDescribe());
                        intentArticleDetail.putExtra("title", expertArticle.getTitle());
                        // An empty shareUrl is passed along with hasShare true; NormalHtmlActivity
                        // decides what to do with them.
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
                    if (expertVideo != null) {
                        Intent intentVideoDetail = new Intent(this, ExpertVideoDetailActivity.class);
                        intentVideoDetail.putExtra("id", expertVideo.getId());
                        startActivity(intentVideoDetail);
                    }

                    break;
            }
        }

    }

    @Override
    public void onSuccess(ExpertMain result) {
        expertVideo = result.getVideo();
        expertArticle = result.getArticle();
        old = result.getOld();
        //顶部视频
        if (expertVideo != null) {
            Glide.with(this)
                    .load(expertVideo.getPic())
                    .override(DeviceUtil.getWidth(this), DeviceUtil.dp2px(this, 200))
                    .into(itemExportVideo);
            // A video type of "1" shows the extra type icon; any other value hides it.
            if (expertVideo.getType().equals("1")) {
                itemExportVideoType.setVisibility(View.VISIBLE);
            } else {
                itemExportVideoType.setVisibility(View.GONE);
            }
            itemExportVideoTitle.setText(expertVideo.getTitle());
            itemExportVideoContent.setText(expertVideo.getPeople());
        }
        //文章
        if (expertArticle != null) {
            Glide.with(this)
                    .load(expertArticle.getPic())
                    .override(DeviceUtil.dp2px(this, 86), DeviceUtil.dp2px(this, 86))
                    .into(img);
            name.setText(expertArticle.getTitle());
            content.setText(expertArticle.getDescribe());
            time.setText(expertArticle.getCtime());
        }
        //本人信息
        if (old != null) {
            // A state of "1" means member: the member panel is shown with the end time and avatar.
            // Any other state shows the non-member panel.
            if (old.getState().equals("1")) {
                containerMember.setVisibility(View.VISIBLE);
                containerNotMember.setVisibility(View.GONE);
                contentMember.setText("会员截至时间：" + old.getLastTime());
                // Same avatar load as in UpdateBroadcast: "-thumbnail" suffix, both caches
                // skipped, 56dp.
                Glide.with(this)
                        .load(SharedPreferencesUtils.getParam(this, "uimg", "") + "-thumbnail")
                        .override(DeviceUtil.dp2px(this, 56), DeviceUtil.dp2px(this, 56))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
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

    @Override
    public void onError(String message) {
        //暂时不用处理
    }

    /**
     * An inner class, so it can reach this activity's views directly.
     */
    class UpdateBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Repeats the member branch of onSuccess, taking the end time from the "deadline"
            // extra. The old field is not updated.
            containerMember.setVisibility(View.VISIBLE);
            containerNotMember.setVisibility(View.GONE);
            contentMember.setText("会员截至时间：" + intent.getStringExtra("deadline"));
            Glide.with(ExportHeartActivity.this)
                    .load(SharedPreferencesUtils.getParam(ExportHeartActivity.this, "uimg", "") + "-thumbnail")
                    .override(DeviceUtil.dp2px(ExportHeartActivity.this, 56), DeviceUtil.dp2px(ExportHeartActivity.this, 56))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imgMember);
            vipStatusInfo.setText("已开通");
            vipStatusInfo.setBackgroundResource(R.drawable.shape_bg_color_accent);

        }
    }
}
