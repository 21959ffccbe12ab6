/*
 * Requests an ExpertMain from the Gdietitian index endpoint through a DetailPresenter, fills one
 * video card and one article card from the response, and turns taps into navigation to expert,
 * test, list and detail activities. initView creates the presenter that initData uses, and
 * pull-to-refresh on the scroll view calls initData again. The presenter answers through
 * onSuccess, which stores the loaded video and article for the click handler, or onError, which
 * keeps earlier content on screen once a load has succeeded. Every tap first checks the network;
 * when offline it only shows a toast.
 */
package com.belbenor.aishang.mMain.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.common.baseMVP.view.BaseFragment;
import com.belbenor.aishang.common.baseMVP.view.DetailView;
import com.belbenor.aishang.common.refreshView.RefreshNestScrollView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDietExpert.GrowthExpertActivity;
import com.belbenor.aishang.mDietExpert.HistoryTestActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.bean.ExpertArticle;
import com.belbenor.aishang.mMain.bean.ExpertMain;
import com.belbenor.aishang.mMain.bean.ExpertVideo;
import com.belbenor.aishang.mMentalExpert.ExpertVideoDetailActivity;
import com.belbenor.aishang.mMentalExpert.ExportArticleListActivity;
import com.belbenor.aishang.mMentalExpert.ExportHeartActivity;
import com.belbenor.aishang.mMentalExpert.ExportVideoListActivity;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;
import com.belbenor.aishang.old.network.VolleyUtil;

public class GrowthExpertFragment extends BaseFragment implements View.OnClickListener, DetailView<ExpertMain> {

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


    /**
     * Endpoint for the home data; initData appends the uid and device query parameters.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/nindex";
    /**
     * Base of the article page URL, used when an article's getTypes() is not "1".
     */
    private String shareUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/article";
    /**
     * Latest video and article from onSuccess; null before the first load or when the response
     * lacks them, and then their detail taps do nothing.
     */
    private ExpertVideo expertVideo;
    private ExpertArticle expertArticle;
    private DetailPresenter<ExpertMain> presenter;
    /**
     * Last successful response, used only by onError to tell whether anything has loaded yet.
     */
    private ExpertMain result;

    public static GrowthExpertFragment newInstance() {
        return new GrowthExpertFragment();
    }


    @Override
    protected void initView() {
        // Must run before initData, which calls loadDetail on this presenter.
        presenter = new DetailPresenter<>(this);
    }


    @Override
    protected void initData() {
        // uid falls back to "0" when none is stored; with uid 42 the URL is mainUrl +
        // "?uid=42&device=" + the device key.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(getActivity());
        presenter.loadDetail(url, "Gdietitian", ExpertMain.class);
    }

    @Override
    protected void initEvent() {
        dietExpert.setOnClickListener(this);
        addTest.setOnClickListener(this);
        exportArticleList.setOnClickListener(this);
        exportVideoList.setOnClickListener(this);
        heartExpert.setOnClickListener(this);
        articleDetail.setOnClickListener(this);
        videoDetail.setOnClickListener(this);

        // Pull-to-refresh reloads the same URL, and onSuccess or onError ends the refresh
        // indicator.
        nestScrollView.setLoadingListener(new RefreshNestScrollView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    @Override
    protected int setContentLayoutRes() {
        return R.layout.fragment_new_growth_expert;
    }

    @Override
    protected int getToolBarRes() {
        return R.layout.layout_main_header_expert;
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so offline taps are blocked even for targets that need no loaded
        // data.
        if (!NetUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.dietExpert:
                Intent intentDiet = new Intent(getActivity(), GrowthExpertActivity.class);
                startActivity(intentDiet);
                break;
            case R.id.heartExpert:
                Intent intentHeart = new Intent(getActivity(), ExportHeartActivity.class);
                startActivity(intentHeart);
                break;
            case R.id.addTest:
                // When shouldToLogin reports true, the user goes to LoginActivity instead of the
                // test history.
                if (SharedPreferencesUtils.shouldToLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), HistoryTestActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.exportArticleList:
                Intent intentArticleList = new Intent(getActivity(), ExportArticleListActivity.class);
                // Passes the loaded article's type, or "0" when no article has loaded yet.
                if (expertArticle != null) {
                    intentArticleList.putExtra("type", expertArticle.getType());
                } else {
                    intentArticleList.putExtra("type", "0");
                }
                startActivity(intentArticleList);
                break;
            case R.id.exportVideoList:
                Intent intentVideoList = new Intent(getActivity(), ExportVideoListActivity.class);
                startActivity(intentVideoList);
                break;
            case R.id.articleDetail:
                // Ignored until an article has loaded.
                if (expertArticle != null) {
                    Intent intentArticleDetail = new Intent(getActivity(), NormalHtmlActivity.class);
                    String url;
                    // When getTypes() is "1" the article's own URL is opened; otherwise the URL is
                    // built from shareUrl, so with uid 42 and id 7 it becomes shareUrl +
                    // "?uid=42&device=" + the device key + "&id=7".
                    if (expertArticle.getTypes().equals("1")) {
                        url = expertArticle.getUrl();
                    } else {
                        url = shareUrl + "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(getActivity()) + "&id=" + expertArticle.getId();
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
            case R.id.videoDetail:
                // Ignored until a video has loaded.
                if (expertVideo != null) {
                    Intent intentVideoDetail = new Intent(getActivity(), ExpertVideoDetailActivity.class);
                    intentVideoDetail.putExtra("id", expertVideo.getId());
                    startActivity(intentVideoDetail);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(ExpertMain result) {
        setContentViewVisibility(0);
        // Stores the response and ends the refresh indicator before filling the cards.
        this.result = result;
        nestScrollView.refreshComplete();
        // Both items are replaced even when null; a null item leaves its card's old views as they
        // were but disables its detail tap.
        expertVideo = result.getVideo();
        expertArticle = result.getArticle();
        if (expertVideo != null) {
            // The thumbnail is sized to the screen width by 200 dp, and the type icon shows only
            // for type "1".
            Glide.with(this)
                    .load(expertVideo.getPic())
                    .override(DeviceUtil.getWidth(getActivity()), DeviceUtil.dp2px(getActivity(), 200))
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
            // The article image is loaded at 86 by 86 dp.
            Glide.with(this)
                    .load(expertArticle.getPic())
                    .override(DeviceUtil.dp2px(getActivity(), 86), DeviceUtil.dp2px(getActivity(), 86))
                    .into(img);

            name.setText(expertArticle.getTitle());
            content.setText(expertArticle.getDescribe());
            time.setText(expertArticle.getCtime());
        }
    }

    @Override
    public void onError(String message) {
        nestScrollView.refreshComplete();
        // The content area changes only when nothing has loaded before; after an earlier success,
        // a failed refresh keeps the old cards.
        if (result==null){
            setContentViewVisibility(8,2);
        }
    }
}
