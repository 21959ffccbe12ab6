/*
 * Shows the expert landing page: buttons leading to the diet and mental experts, a featured video
 * card and a featured article card. initData asks a DetailPresenter for an ExpertMain loaded from
 * mainUrl with the uid and device key. The presenter answers through the DetailView callbacks
 * onSuccess or onError, and each of them ends the pull-to-refresh. onSuccess keeps the video and
 * article in fields that onClick later reads to open their detail pages. onDetach cancels requests
 * under the "Gdietitian" tag used for the load.
 */
package com.belbenor.aishang.fragment.nav;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belbenor.aishang.R;
import com.belbenor.aishang.mMentalExpert.ExpertVideoDetailActivity;
import com.belbenor.aishang.mMentalExpert.ExportArticleListActivity;
import com.belbenor.aishang.mMentalExpert.ExportHeartActivity;
import com.belbenor.aishang.mMentalExpert.ExportVideoListActivity;
import com.belbenor.aishang.mDietExpert.GrowthExpertActivity;
import com.belbenor.aishang.mDietExpert.HistoryTestActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;
import com.belbenor.aishang.mMain.bean.ExpertArticle;
import com.belbenor.aishang.mMain.bean.ExpertMain;
import com.belbenor.aishang.mMain.bean.ExpertVideo;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.common.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.common.baseMVP.view.DetailView;
import com.belbenor.aishang.common.refreshView.RefreshNestScrollView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;

public class NewGrowthExpertFragment extends Fragment implements View.OnClickListener, DetailView<ExpertMain> {

    /**
     * Views injected by ButterKnife.bind in onCreateView; they are null before that call, so
     * nothing may touch them earlier.
     */
    @BindView(R.id.dietExpert)
    Button dietExpert;
    @BindView(R.id.heartExpert)
    Button heartExpert;
    @BindView(R.id.addTest)
    TextView addTest;
    @BindView(R.id.exportVideoList)
    FrameLayout exportVideoList;
    @BindView(R.id.exportArticleList)
    FrameLayout exportArticleList;
    @BindView(R.id.articleDetail)
    RelativeLayout articleDetail;
    @BindView(R.id.videoDetail)
    FrameLayout videoDetail;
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
    @BindView(R.id.nestScrollView)
    RefreshNestScrollView nestScrollView;


    private View root;
    /**
     * Created in onCreateView with this fragment as its view, so results come back to onSuccess
     * and onError.
     */
    private DetailPresenter<ExpertMain> presenter;
    /**
     * Endpoint for the landing data; initData appends the uid and device query.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/nindex";
    /**
     * Base page for a single article; the articleDetail tap appends uid, device and the article
     * id.
     */
    private String shareUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/article";
    /**
     * Last video and article from onSuccess. They are null until the first load succeeds, and
     * onClick checks them to decide what to open.
     */
    private ExpertVideo expertVideo;
    private ExpertArticle expertArticle;

    public static NewGrowthExpertFragment newInstance() {
        NewGrowthExpertFragment fragment = new NewGrowthExpertFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_new_growth_expert, container, false);
        // Binding must come before the listener calls below, which would otherwise dereference
        // null fields.
        ButterKnife.bind(this, root);
        dietExpert.setOnClickListener(this);
        addTest.setOnClickListener(this);
        exportArticleList.setOnClickListener(this);
        exportVideoList.setOnClickListener(this);
        heartExpert.setOnClickListener(this);
        articleDetail.setOnClickListener(this);
        videoDetail.setOnClickListener(this);
        // The presenter must exist before initData runs, both for the first call below and for
        // each pull-to-refresh.
        presenter = new DetailPresenter<ExpertMain>(this);
        nestScrollView.setLoadingListener(new RefreshNestScrollView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        initData();
        return root;
    }

    private void initData() {
        // With no stored uid the query uses "0", giving mainUrl + "?uid=0&device=" + the device
        // key. The "Gdietitian" tag is what onDetach cancels.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(getActivity());
        presenter.loadDetail(url, "Gdietitian", ExpertMain.class);
    }

    @Override
    public void onClick(View v) {
        // Offline, every tap only shows a toast.
        if (!NetUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            switch (v.getId()) {
                case R.id.heartExpert:
                    Intent intentHeart = new Intent(getActivity(), ExportHeartActivity.class);
                    startActivity(intentHeart);
                    break;
                case R.id.dietExpert:
                    Intent intent = new Intent(getActivity(), GrowthExpertActivity.class);
                    startActivity(intent);
                    break;
                // Reuses the intent variable declared in the dietExpert case: switch cases share
                // one scope, and it is assigned here before use.
                case R.id.addTest:
                    if (SharedPreferencesUtils.shouldToLogin(getActivity())) {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), HistoryTestActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.exportVideoList:
                    Intent intentVideoList = new Intent(getActivity(), ExportVideoListActivity.class);
                    startActivity(intentVideoList);
                    break;
                // Does nothing until a video has loaded; the id extra comes from the cached
                // expertVideo.
                case R.id.videoDetail:
                    if (expertVideo != null) {
                        Intent intentVideoDetail = new Intent(getActivity(), ExpertVideoDetailActivity.class);
                        intentVideoDetail.putExtra("id", expertVideo.getId());
                        startActivity(intentVideoDetail);
                    }
                    break;
                // Opens the list even before any data arrives, using type "0"; after a load it
                // passes the featured article's type instead.
                case R.id.exportArticleList:
                    Intent intentArticleList = new Intent(getActivity(), ExportArticleListActivity.class);
                    if (expertArticle != null) {
                        intentArticleList.putExtra("type", expertArticle.getType());
                    } else {
                        intentArticleList.putExtra("type", "0");
                    }
                    startActivity(intentArticleList);
                    break;
                case R.id.articleDetail:
                    if (expertArticle != null) {
                        Intent intentArticleDetail = new Intent(getActivity(), NormalHtmlActivity.class);
                        // Builds shareUrl + "?uid=0&device=" + key + "&id=" + article id for a
                        // signed-out user. The share image comes from getShare rather than the
                        // card picture, shareUrl is passed empty, and hasShare turns sharing on.
                        String url = shareUrl + "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0")
                                + "&device=" + DeviceUtil.getDeviceKey(getActivity()) + "&id=" + expertArticle.getId();
                        intentArticleDetail.putExtra("url", url);
                        intentArticleDetail.putExtra("pic", expertArticle.getShare());
                        intentArticleDetail.putExtra("content", expertArticle.getDescribe());
                        intentArticleDetail.putExtra("title", expertArticle.getTitle());
                        intentArticleDetail.putExtra("shareUrl", "");
                        intentArticleDetail.putExtra("hasShare", true);
                        startActivity(intentArticleDetail);
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccess(ExpertMain expertMain) {
        // Stops the refresh spinner first, so it ends even if filling the views below throws.
        nestScrollView.refreshComplete();
        // Both fields are overwritten even with null, which turns the video detail tap into a
        // no-op; views for a null item keep what an earlier load showed.
        expertVideo = expertMain.getVideo();
        expertArticle = expertMain.getArticle();
        if (expertVideo != null) {
            // The video picture is sized to the screen width by 200 dp.
            Glide.with(this).load(expertVideo.getPic())
                    .override(DeviceUtil.getWidth(getActivity()), DeviceUtil.dp2px(getActivity(), 200))
                    .into(itemExportVideo);
            // Type "1" shows the overlay icon; any other value hides it.
            if (expertVideo.getType().equals("1")) {
                itemExportVideoType.setVisibility(View.VISIBLE);
            } else {
                itemExportVideoType.setVisibility(View.GONE);
            }
            itemExportVideoTitle.setText(expertVideo.getTitle());
            // The subtitle line shows the video's people field.
            itemExportVideoContent.setText(expertVideo.getPeople());
        }
        if (expertArticle != null) {
            // The article picture is 86 dp square; title, description and time fill the rest of
            // the card.
            Glide.with(this).load(expertArticle.getPic())
                    .override(DeviceUtil.dp2px(getActivity(), 86), DeviceUtil.dp2px(getActivity(), 86))
                    .into(img);
            name.setText(expertArticle.getTitle());
            content.setText(expertArticle.getDescribe());
            time.setText(expertArticle.getCtime());
        }
    }

    @Override
    public void onError(String error) {
        // Only stops the spinner; the cached video and article and the views stay as the last
        // success left them.
        nestScrollView.refreshComplete();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending request carrying the tag used in initData, so no result is delivered
        // after detach.
        VolleyUtil.cancelRequest(getActivity(), "Gdietitian");
    }
}
