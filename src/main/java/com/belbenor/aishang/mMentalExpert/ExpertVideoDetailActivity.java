/*
 * Shows one expert video. initData requests its detail by id, and onSuccess(ExpertVideoMain) fills
 * the header views, the praise state and the list of other videos. Each of those videos reopens
 * this same activity with its own id. The video field set by that callback gates playback and the
 * remark sheet, so these buttons do nothing before the detail arrives. Praises and posted remarks
 * both go through resultPresenter and come back to onSuccess(String), which tells them apart by
 * whether the reply is numeric. Videos that are not type "0" first ask the server about membership
 * and can fall back to a purchase prompt.
 */
package com.belbenor.aishang.mMentalExpert;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.common.adapter.base.QuickAdapter;
import com.belbenor.aishang.common.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.common.baseMVP.presenter.ResultPresenter;
import com.belbenor.aishang.common.baseMVP.view.BaseActivity;
import com.belbenor.aishang.common.baseMVP.view.DetailView;
import com.belbenor.aishang.common.baseMVP.view.ResultView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.bean.ExpertVideo;
import com.belbenor.aishang.mMentalExpert.bean.ExpertVideoMain;
import com.belbenor.aishang.mTeachVideo.FullActivity;
import com.belbenor.aishang.mTeachVideo.fragment.VideoMakeRemarkFragment;
import com.belbenor.aishang.old.fragment.ExpertRemarkListFragment;
import com.belbenor.aishang.old.fragment.PromptDialog;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.ui.NestListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the DetailView for the detail request and as the ResultView for praise and remark
 * posts, so the two onSuccess overloads are those callbacks and both share onError.
 */
public class ExpertVideoDetailActivity extends BaseActivity implements View.OnClickListener, DetailView<ExpertVideoMain>, ResultView {
    @BindView(R.id.historyVideoList)
    NestListView historyVideoList;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.praise)
    ImageView praise;
    @BindView(R.id.remark)
    ImageView remark;
    @BindView(R.id.play)
    ImageView play;
    @BindView(R.id.videoImg)
    ImageView videoImg;
    @BindView(R.id.videoStatus)
    ImageView videoStatus;
    @BindView(R.id.videoTitle)
    TextView videoTitle;
    @BindView(R.id.videoTime)
    TextView videoTime;
    @BindView(R.id.videoWho)
    TextView videoWho;
    @BindView(R.id.videoContent)
    TextView videoContent;
    @BindView(R.id.praiseNumInfo)
    TextView praiseNumInfo;
    @BindView(R.id.remarkNumInfo)
    TextView remarkNumInfo;
    /**
     * Starts empty and is refilled only by replaceAll in onSuccess, and only when the response
     * carries a last list.
     */
    private QuickAdapter<ExpertVideo> historyVideoAdapter;
    /**
     * All endpoints hang off VolleyUtil.BASE_URL. mainUrl and vipMainUrl get their parameters as
     * query strings, while priceUrl and remarkUrl get them as a map through resultPresenter.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/video";
    private String vipMainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/vLook";
    private String priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/pra";
    private String remarkUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/comVideo";
    /**
     * Read from the launching Intent and used in every request here. initView also hands it to the
     * remark list fragment, so it has to be set before initView runs.
     */
    private String id;
    private ArrayList<ExpertVideo> last;
    private DetailPresenter<ExpertVideoMain> presenter;
    /**
     * Stays null until the detail request succeeds. playVideo, the remark button and the praise
     * counter all read it.
     */
    private ExpertVideo video;
    private PromptDialog promptDialog;
    private ExpertRemarkListFragment videoRemarkListFragment;
    private ResultPresenter resultPresenter;
    private VideoMakeRemarkFragment videoMakeRemarkFragment;
    /**
     * Holds the text of the last remark sent, which is passed to addDate when the post returns a
     * numeric id.
     */
    private String remarkContent;
    /**
     * Holds the id of the remark being replied to and is overwritten each time the list opens the
     * editor. Null or empty means a top-level comment, and then no fid is sent.
     */
    private String mfid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_video_detail);
    }

    @Override
    protected void initPreData() {
        setTitle("视频详情");
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initData() {
        // uid falls back to "0" when none is stored, so a logged-out user still gets the detail.
        // presenter is created in initView, so that must run first or this call throws a
        // NullPointerException.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + id;
        presenter.loadDetail(url, "counselor", ExpertVideoMain.class);
    }

    @Override
    protected void initView() {
        // Created with an empty title and message; buyVipOrNot supplies the real texts each time
        // it shows the dialog.
        promptDialog = PromptDialog.newInstance("", "");
        // The remark list and the remark editor are built once here and reused on every open;
        // initEvent wires them to each other.
        videoRemarkListFragment = ExpertRemarkListFragment.newInstance(id, "name", null);
        videoMakeRemarkFragment = VideoMakeRemarkFragment.newInstance("1", null);
        presenter = new DetailPresenter<>(this);
        resultPresenter = new ResultPresenter(this);
        // Each row starts a new ExpertVideoDetailActivity for the tapped id, so moving through
        // related videos stacks activities instead of reloading this one.
        historyVideoAdapter = new QuickAdapter<ExpertVideo>(this, R.layout.item_history_video, new ArrayList<ExpertVideo>()) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final ExpertVideo item, int position) {
                helper.setText(R.id.name, item.getTitle());
                helper.setText(R.id.content, "主讲人：" + item.getPeople() + "/" + item.getCtime());
                ImageView view = helper.getView(R.id.img);
                // The thumbnail is decoded at a fixed 86dp square whatever the source size.
                Glide.with(ExpertVideoDetailActivity.this)
                        .load(item.getPic())
                        .override(DeviceUtil.dp2px(ExpertVideoDetailActivity.this, 86), DeviceUtil.dp2px(ExpertVideoDetailActivity.this, 86))
                        .into(view);
                helper.getView(R.id.container).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intentVideoDetail = new Intent(ExpertVideoDetailActivity.this, ExpertVideoDetailActivity.class);
                                intentVideoDetail.putExtra("id", item.getId());
                                startActivity(intentVideoDetail);
                            }
                        }
                );
            }
        };
        historyVideoList.setAdapter(historyVideoAdapter);
        nestedScrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        // The login check guards all three buttons, play included, so a logged-out user is sent to
        // LoginActivity and nothing else happens.
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            switch (v.getId()) {
                case R.id.remark:
                    // The back header and play button are hidden while the sheet is open;
                    // onDismiss in initEvent shows them again.
                    if (videoRemarkListFragment != null && video != null) {
                        headerLeftImg.setVisibility(View.GONE);
                        play.setVisibility(View.GONE);
                        videoRemarkListFragment.show(getSupportFragmentManager(), ExpertRemarkListFragment.class.getSimpleName(), video.getTitle());
                    }
                    break;
                case R.id.praise:
                    // The reply carries no remark id, so it lands in the non-numeric branch of
                    // onSuccess(String). The password comes from the "upassword" preference and
                    // defaults to "0".
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
                    map.put("device", DeviceUtil.getDeviceKey(this));
                    map.put("id", id);
                    map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
                    resultPresenter.loadResult(priceUrl, "priceUrl", map);
                    break;
                case R.id.play:
                    playVideo();
                    break;
            }
        }
    }

    private void playVideo() {
        // Type "0" plays at once, and any other type goes through the membership request first.
        // With a null video nothing happens.
        if (video != null)
            if (video.getType().equals("0")) {
                Intent i = new Intent(this, FullActivity.class);
                i.putExtra("videoUrl", video.getUrl());
                i.putExtra("imgUrl", video.getPic());
                i.putExtra("title", video.getTitle());
                i.putExtra("id", video.getId());
                // shouCangState is always sent as "1" here, on both play paths.
                i.putExtra("shouCangState", "1");
                startActivity(i);
            } else {
                // VIP video: ask the server whether the user is a member before playing
                String url = vipMainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + id + "&pass=" + SharedPreferencesUtils.getParam(this, "upassword", "0");
                VolleyUtil.request(this, url, "vipMainUrl", String.class, new JavaBeanListener<String>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every non-null error message is toasted, but only a message about an
                        // expired or missing membership opens the purchase prompt. A null message
                        // is ignored silently.
                        if (error.getMessage() != null) {
                            Toast.makeText(ExpertVideoDetailActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            if (error.getMessage().contains("会员已过期") || error.getMessage().contains("不是会员")) {
                                buyVipOrNot();
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // The reply is matched by substring. A body without the member phrase
                        // starts nothing and shows nothing.
                        if (response.contains("是会员")) {
                            Intent i = new Intent(ExpertVideoDetailActivity.this, FullActivity.class);
                            i.putExtra("videoUrl", video.getUrl());
                            i.putExtra("imgUrl", video.getPic());
                            i.putExtra("title", video.getTitle());
                            i.putExtra("id", video.getId());
                            i.putExtra("shouCangState", "1");
                            startActivity(i);
                        }
                    }
                });
            }
    }

    private void buyVipOrNot() {
        // The arguments after the tag are the title, the message, the cancel label and the confirm
        // label, and they feed the OnSendResult callbacks set in initEvent.
        promptDialog.show(getSupportFragmentManager(), PromptDialog.class.getSimpleName(), "你还不是VIP会员哦", "观看本期心里专家视频需要购买VIP会员", "取消", "确定");
    }

    @Override
    protected void initEvent() {
        play.setOnClickListener(this);
        remark.setOnClickListener(this);
        praise.setOnClickListener(this);
        // Only confirm has an effect: it opens ExportBuyActivity with fromWho naming this screen.
        // Cancel just closes the prompt.
        promptDialog.setOnSendResult(new PromptDialog.OnSendResult() {
            @Override
            public void sendOkResult() {
                Intent intent = new Intent(ExpertVideoDetailActivity.this, ExportBuyActivity.class);
                intent.putExtra("fromWho", "ExpertVideoDetailActivity");
                startActivity(intent);
            }

            @Override
            public void sendExitResult() {

            }
        });
        if (videoRemarkListFragment != null)
            videoRemarkListFragment.setOpenSendRemark(new ExpertRemarkListFragment.OpenSendRemark() {
                @Override
                public void onOpenSendRemark(String fid) {
                    // Kept in a field because the editor's sendRemark callback needs it later to
                    // decide whether to send a fid.
                    mfid = fid;
                    if (videoMakeRemarkFragment != null) {
                        String title;
                        // For example, fid "8" titles the editor "写回复", while null or "" gives
                        // "写评论".
                        if (mfid != null && !mfid.equals("")) title = "写回复";
                        else title = "写评论";
                        videoMakeRemarkFragment.show(getSupportFragmentManager(), VideoMakeRemarkFragment.class.getSimpleName(), title);
                    }
                }

                @Override
                public void onDismiss() {
                    headerLeftImg.setVisibility(View.VISIBLE);
                    play.setVisibility(View.VISIBLE);
                }
            });
        if (videoMakeRemarkFragment != null)
            videoMakeRemarkFragment.setOnSendRemark(new VideoMakeRemarkFragment.SendRemark() {
                @Override
                public void sendRemark(String result) {
                    // Login is checked again because the editor can be submitted after the session
                    // has changed.
                    if (SharedPreferencesUtils.shouldToLogin(ExpertVideoDetailActivity.this))
                        startActivity(new Intent(ExpertVideoDetailActivity.this, LoginActivity.class));
                    else {
                        // The count is raised before the request is sent, and it is parsed from
                        // the text already on screen, so that text must be a plain integer. For
                        // example, "4" becomes "5".
                        remarkNumInfo.setText(String.valueOf(Integer.parseInt(remarkNumInfo.getText().toString()) + 1));
                        remarkContent = result;
                        Map<String, String> param = new HashMap<>();
                        param.put("id", id);
                        // A fid is added only when replying, so the same endpoint takes both
                        // top-level comments and replies.
                        if (mfid != null && !mfid.equals("")) param.put("fid", mfid);
                        param.put("uid", (String) SharedPreferencesUtils.getParam(ExpertVideoDetailActivity.this, "uid", "0"));
                        param.put("content", result);
                        param.put("device", DeviceUtil.getDeviceKey(ExpertVideoDetailActivity.this));
                        param.put("pass", (String) SharedPreferencesUtils.getParam(ExpertVideoDetailActivity.this, "upassword", "0"));
                        resultPresenter.loadResult(remarkUrl, "remarkUrl", param);
                    }
                }

                @Override
                public void endRemark() {
                }
            });
    }

    @Override
    public void onSuccess(ExpertVideoMain result) {
        // The content is revealed on the first successful load, even if the response has no video.
        setContentViewVisibility(View.VISIBLE);
        video = result.getVideo();
        last = result.getLast();
        // A null last list leaves the previous rows in place instead of clearing them.
        if (last != null) historyVideoAdapter.replaceAll(last);
        if (video != null) {
            videoTitle.setText(video.getTitle());
            videoTime.setText(video.getCtime());
            videoWho.setText("主讲人：" + video.getPeople());
            videoContent.setText("      " + video.getContent());
            praiseNumInfo.setText(video.getCom_pra());
            remarkNumInfo.setText(video.getCom_count());
            // click == 1 marks a video this user has already praised, which gets the highlighted
            // icon.
            if (video.getClick() == 1)
                praise.setImageResource(R.drawable.ic_expert_price_focus);
            else praise.setImageResource(R.drawable.ic_expert_price);
            Glide.with(this)
                    .load(video.getPic())
                    .override(DeviceUtil.getWidth(this), DeviceUtil.dp2px(this, 200))
                    .into(videoImg);
            // The status badge is shown only for type "1"; every other type hides it.
            if (video.getType().equals("1"))
                videoStatus.setVisibility(View.VISIBLE);
            else videoStatus.setVisibility(View.GONE);
        }
    }

    private void addDate(String remark, String remarkId) {
        // Asks the remark list fragment to refresh so that the newly posted remark shows up.
        videoRemarkListFragment.refresh();
    }

    @Override
    public void onSuccess(String result) {
        // a numeric result is the id of a newly posted remark, anything else answers a praise
        if (StringUtils.isNumber(result)) {
            addDate(remarkContent, result);
        } else {
            praise.setImageResource(R.drawable.ic_price_focus);
            int praiseNum;
            try {
                // The increment is based on the count from the detail response, not on the text on
                // screen. com_pra "12" shows 13, and a non-numeric com_pra such as "" counts as 0
                // and shows 1.
                praiseNum = Integer.parseInt(video.getCom_pra());
            } catch (NumberFormatException e) {
                praiseNum = 0;
            }
            praiseNumInfo.setText(String.valueOf(praiseNum + 1));
        }
    }

    @Override
    public void onError(String message) {
        // The "" + prefix turns a null message into the text "null" instead of passing null to the
        // toast.
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }
}
