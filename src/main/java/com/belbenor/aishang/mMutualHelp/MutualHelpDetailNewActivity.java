/*
 * Shows one mutual-help post: the base detail activity fetches it from getUrl, and updateView
 * fills the poster header, content, image, the horizontal row of users who gave a thumbs-up and
 * the comment list fragment. Clicks first require a loaded post and a logged-in user, then open
 * profiles, the image gallery or the comment dialog, or send a thumbs-up. Comment and thumbs-up
 * requests go through resultPresenter, and onSuccess tells their replies apart by content,
 * updating counters and lists locally instead of reloading. Returning from login with RESULT_OK
 * reloads the whole detail through initData.
 */
package com.belbenor.aishang.mMutualHelp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.baseMVP.view.impl.BaseDetailActivity;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.mDynamic.CircleDetailActivity;
import com.belbenor.aishang.mDynamic.HotPeopleListActivity;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mDynamic.adapter.ShowPeopleListAdapter;
import com.belbenor.aishang.mDynamic.bean.CircleDetailPeople;
import com.belbenor.aishang.mDynamic.bean.RemarkDetail;
import com.belbenor.aishang.mDynamic.fragment.MakeRemarkFragment;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMutualHelp.bean.MutualHelpDetail;
import com.belbenor.aishang.mMutualHelp.fragment.RemarkList2Fragment;
import com.belbenor.aishang.old.activity.BigImgGalleryActivity;
import com.belbenor.aishang.old.activity.MutualHelpDetailActivity;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.MutImgDataModel;
import com.belbenor.aishang.old.network.MutImgUrlLoader;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.utils.RequestFlagUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MutualHelpDetailNewActivity extends BaseDetailActivity<MutualHelpDetail>
        implements OnFragmentInteractionListener,
        View.OnClickListener {

    @BindView(R.id.userImg)
    CircleImageView userImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.more)
    ImageView more;
    @BindView(R.id.attention)
    ImageView attention;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.priceNum)
    TextView priceNum;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.praise)
    ImageView praise;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.remark)
    ImageView remark;
    @BindView(R.id.remarkInfo)
    TextView remarkInfo;

    /**
     * Returned by getTag and used in onDestroy to cancel pending Volley requests.
     */
    private String tag = MutualHelpDetailNewActivity.class.getSimpleName();
    /**
     * Detail endpoint; getUrl appends uid, device and id as query parameters.
     */
    private String detailUrl = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/detail";
    /**
     * Thumbs-up endpoint, used by doThumbUp.
     */
    private String priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/pra";
    /**
     * Comment endpoint, used by makeRemark; unlike the other two it ends with a slash.
     */
    private String remarkUrl = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/addCom/";

    private MakeRemarkFragment makeRemarkFragment;//评论
    private ShowPeopleListAdapter showPeopleListAdapter;
    /**
     * Last loaded post; null until updateView runs, which is what onClick checks before acting.
     */
    private MutualHelpDetail mutualHelpDetail;
    /**
     * Refreshed from the fragment manager by tag before each use, so this field alone is not
     * relied on.
     */
    private RemarkList2Fragment remarkListFragment;
    /**
     * Starts empty for the adapter, then is replaced by the list from each loaded detail, and the
     * adapter is handed the new list through notifyDateChange.
     */
    private ArrayList<CircleDetailPeople> circleDetailPeoples = new ArrayList<>();
    /**
     * Comments of the loaded post, replaced on each load; updateRemark swaps in a fresh one-item
     * list when no comment fragment exists yet.
     */
    private ArrayList<RemarkDetail> remarkDetails = new ArrayList<>();

    /**
     * Thumbs-up count shown in priceNum: set from the people list size on load and raised by one
     * after each successful thumbs-up.
     */
    private int priceCount;
    /**
     * Comment count shown in remarkInfo: set from the comment list size on load, and raised by one
     * after each sent comment and each CircleDetailActivity notice from a fragment.
     */
    private int remarkCount;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Text of the most recently sent comment, kept so onSuccess can build the local entry once the
     * server returns its numeric id; a second send before the first reply arrives overwrites it.
     */
    private String remarkContent;

    /**
     * Runs super first, then creates the comment dialog and the thumbs-up adapter, which initEvent
     * and updateView both use.
     */
    @Override
    protected void initView() {
        super.initView();
        setRightImg(R.drawable.ic_report);//设置右上角图标
        // One dialog instance is reused for every comment and shown from the remark button.
        makeRemarkFragment = makeRemarkFragment.newInstance("写回复");
        showPeopleListAdapter = new ShowPeopleListAdapter(circleDetailPeoples, this);
        recyclerView.setAdapter(showPeopleListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void initEvent() {
        // Avatar taps in the thumbs-up row open that user's profile with the id passed by the
        // adapter; this path skips the login check that onClick applies.
        showPeopleListAdapter.setOnItemClickListener(new ShowPeopleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String id) {//跳转到用户详情
                Intent intent = new Intent(MutualHelpDetailNewActivity.this, UserInfoActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        // All five views share onClick, so they all get the same loaded-post and login checks.
        praise.setOnClickListener(this);
        imageView.setOnClickListener(this);
        remark.setOnClickListener(this);
        more.setOnClickListener(this);
        userImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ignore taps until a post with a topic has loaded, since every branch below reads the
        // topic or the post id.
        if (mutualHelpDetail == null || mutualHelpDetail.getTopic() == null) return;
        // Any action, even opening the poster's profile, sends a logged-out user to login first;
        // REQUEST_REMARK makes onActivityResult reload the post after a successful login.
        if (SharedPreferencesUtils.shouldToLogin(this)) {//未登录
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RequestFlagUtil.REQUEST_REMARK);
            return;
        }
        switch (view.getId()) {
            case R.id.userImg://发布人点击跳转
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("id", mutualHelpDetail.getTopic().getUid());
                startActivity(intent);
                break;
            case R.id.more://更多点赞人
                Intent intentmore = new Intent(this, HotPeopleListActivity.class);
                // id is the inherited post id; the status value 6 is passed unchanged to the list
                // screen.
                intentmore.putExtra("id", id);
                intentmore.putExtra("status", "6");
                startActivity(intentmore);
                break;
            case R.id.remark:
                // The send listener is attached each time the dialog opens; sent text goes to
                // makeRemark, and endRemark does nothing.
                makeRemarkFragment.show(getSupportFragmentManager(), "makeRemarkFragment");
                makeRemarkFragment.setOnSendRemark(new MakeRemarkFragment.SendRemark() {
                    @Override
                    public void sendRemark(String conteng) {
                        makeRemark(conteng);
                    }

                    @Override
                    public void endRemark() {

                    }
                });
                break;
            case R.id.praise:
                doThumbUp();
                break;
            case R.id.imageView:
                // Only the single title image is passed to the gallery.
                imageBrower(view, mutualHelpDetail.getTopic().getTitle_img());
                break;
        }
    }

    /**
     * 发送评论
     */
    private void makeRemark(String conteng) {
        // Stored before the request so onSuccess can show the same text when the reply arrives.
        remarkContent = conteng;
        Map<String, String> map = new HashMap<>(3);
        // Missing login values fall back to the string 0 for uid and password alike.
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("id", id);
        map.put("content", conteng);
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        // The reply comes back to onSuccess, where a numeric result is taken as the new comment's
        // id.
        resultPresenter.loadResult(remarkUrl, "makeRemark", map);
    }

    /**
     * 点赞
     */
    private void doThumbUp() {
        // Same credentials as makeRemark without content; onSuccess recognises the reply 点赞成功.
        Map<String, String> map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("id", id);
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        resultPresenter.loadResult(priceUrl, "doThumbUp", map);
    }


    private void imageBrower(View view, String url) {
        // The gallery gets a one-item list and starts at position 0.
        ArrayList<String> pics = new ArrayList<>();
        pics.add(url);
        Intent intent = new Intent(MutualHelpDetailNewActivity.this, BigImgGalleryActivity.class);
        intent.putExtra("extra_starting_item_position", 0);
        intent.putStringArrayListExtra("extra_imgs", pics);
        // Shared-element transitions need Lollipop; older devices get a plain start with the
        // custom enter and exit animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String transitionName = ViewCompat.getTransitionName(view);
            // With no transition name on the view, the url serves as the name, so the shared
            // element always has a name to pass.
            if (transitionName == null) {
                transitionName = url;
            }
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, transitionName);
            ActivityCompat.startActivity(this, intent, options.toBundle());
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        }
    }

    @Override
    protected void updateView(MutualHelpDetail result) {
        // Stored first because onClick, the image callbacks and the fragment helpers all read the
        // topic from this field.
        this.mutualHelpDetail = result;
        circleDetailPeoples = result.getPeople();
        remarkDetails = result.getCom();
        // A null people list leaves the old count, text and adapter data in place.
        if (circleDetailPeoples != null) {
            priceCount = circleDetailPeoples.size();
            priceNum.setText(priceCount + "");
            showPeopleListAdapter.notifyDateChange(circleDetailPeoples);
        }


        // Without a topic, only the people row and comments are refreshed. The avatar loads the
        // poster's image url with -thumbnail appended, sized 32dp square, skipping the memory
        // cache and falling back to ic_default_img.
        if (mutualHelpDetail.getTopic() != null) {

            //发布人头像
            Glide.with(this).load(mutualHelpDetail.getTopic().getImg() + "-thumbnail")
                    .override(DeviceUtil.dp2px(this, 32), DeviceUtil.dp2px(this, 32))
                    .error(R.drawable.ic_default_img)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(userImg);
            title.setText(mutualHelpDetail.getTopic().getName());//发布人
            time.setText(mutualHelpDetail.getTopic().getRtime());//发布时间
            // Null or empty content hides the text view instead of leaving a blank gap.
            if (mutualHelpDetail.getTopic().getContent() == null || mutualHelpDetail.getTopic().getContent().equals("")) {
                content.setVisibility(View.GONE);
            } else {
                //互助内容
                content.setVisibility(View.VISIBLE);
                content.setText(mutualHelpDetail.getTopic().getContent());
            }
            // Null comments keep the previous count and header text.
            if (remarkDetails != null) {
                remarkCount = remarkDetails.size();
                remarkInfo.setText("全部评论（" + remarkDetails.size() + "）");
            }
            //点赞状态
            if (mutualHelpDetail.getTopic().getClick() == 1) {//1：已赞，其他：未赞
                praise.setImageResource(R.drawable.ic_stick_focus);
                priceImg.setImageResource(R.drawable.ic_stick_focus);
            } else {
                praise.setImageResource(R.drawable.ic_stick_normal);
            }
            //是否已解决
            if (mutualHelpDetail.getTopic().getState().equals("1")) {
                attention.setImageResource(R.drawable.ic_resolved_nurmal);
            } else {
                attention.setImageResource(R.drawable.ic_resolved_focus);
            }

            // Posts without a title image hide the view; otherwise the image goes through
            // MutImgUrlLoader with a URL suffix chosen by width, a 10 percent thumbnail first and
            // no disk cache.
            if (mutualHelpDetail.getTopic().getTitle_img() == null || mutualHelpDetail.getTopic().getTitle_img().equals("")) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                //帖子图片
                Glide.with(this).using(new MutImgUrlLoader(this)).load(new MutImgDataModel() {
                    @Override
                    public String buildUrl(int width, int height) {
                        // Suffix by width: 1440 or more gives -img1440, 1080 to 1439 gives
                        // -img1080, 720 to 1079 gives -img720, 480 to 719 gives -img480, and
                        // anything below 480 falls back to -img1080. For example, width 800 gives
                        // -img720 and width 320 gives -img1080.
                        return width >= 1440 ? mutualHelpDetail.getTopic().getTitle_img() + "-img1440" :
                                (width >= 1080 ? mutualHelpDetail.getTopic().getTitle_img() + "-img1080" :
                                        (width >= 720 ? mutualHelpDetail.getTopic().getTitle_img() + "-img720" :
                                                (width >= 480 ? mutualHelpDetail.getTopic().getTitle_img() + "-img480" :
                                                        mutualHelpDetail.getTopic().getTitle_img() + "-img1080")));
                    }
                }).asBitmap().thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(DeviceUtil.getWidth(this), DeviceUtil.getHeight(this))
                        .into(new BitmapImageViewTarget(imageView) {
                            // On failure the view gets a fixed box of screen width by 200dp with a
                            // 10dp bottom margin, so the error drawable still has room.
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                imageParams.width = DeviceUtil.getWidth(MutualHelpDetailNewActivity.this);
                                imageParams.height = DeviceUtil.dp2px(MutualHelpDetailNewActivity.this, 200);
                                imageParams.setMargins(0, 0, 0, DeviceUtil.dp2px(MutualHelpDetailNewActivity.this, 10));
                                imageView.setLayoutParams(imageParams);
                                super.onLoadFailed(e, errorDrawable);
                            }

                            // Sizes the view to full screen width while keeping the bitmap's
                            // aspect ratio: with a 1080px screen and a 540 by 720 bitmap, scalew
                            // is 2.0 and the height becomes 1440.
                            @Override
                            protected void setResource(Bitmap resource) {
                                /*** 根据图片的大小设置图片展示的大小，保证图片的清晰度*/
                                int widthTest = resource.getWidth();
                                int heightTest = resource.getHeight();
                                float scalew = (float) (DeviceUtil.getWidth(MutualHelpDetailNewActivity.this)) / widthTest;
                                int height = (int) (heightTest * scalew);
                                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                imageParams.width = DeviceUtil.getWidth(MutualHelpDetailNewActivity.this);
                                imageParams.height = height;
                                // Clears the bottom margin the failure path may have set on an
                                // earlier load.
                                imageParams.setMargins(0, 0, 0, 0);
                                imageView.setLayoutParams(imageParams);
                                super.setResource(resource);
                                // Caches the bitmap under the same url that imageBrower hands to
                                // the gallery; onDestroy clears this map.
                                BigImgMap.addImg(mutualHelpDetail.getTopic().getTitle_img(), resource);
                            }
                        });
            }
        }

        // The comment fragment is created only when there is at least one comment; otherwise the
        // first sent comment creates it in updateRemark.
        if (remarkDetails != null && remarkDetails.size() > 0) {
            getRemarkListFragment();
        }
    }

    /**
     * 获取评论列表
     */
    public void getRemarkListFragment() {
        // Looks the fragment up by its class-name tag, so a reload updates the existing fragment
        // instead of adding a second one.
        remarkListFragment = (RemarkList2Fragment) getSupportFragmentManager().findFragmentByTag(RemarkList2Fragment.class.getSimpleName());
        if (remarkListFragment == null) {
            if (remarkDetails == null) {
                remarkDetails = new ArrayList<>(1);
            }
            // Needs a loaded topic, since its id and is_my flag are passed to the fragment.
            remarkListFragment = RemarkList2Fragment.newInstance(remarkDetails, mutualHelpDetail.getTopic().getId(), String.valueOf(mutualHelpDetail.getTopic().getIs_my()));
            getSupportFragmentManager().beginTransaction().add(R.id.remarkLayoutContainer, remarkListFragment, RemarkList2Fragment.class.getSimpleName()).commit();
        } else {
            remarkListFragment.updateRemarkList(remarkDetails, String.valueOf(mutualHelpDetail.getTopic().getIs_my()));
        }
    }

    /***
     * 成功评论后将评论内容添加到列表中
     *
     */
    private void updateRemark(String id, String conteng) {
        // Builds the entry locally from the saved profile values instead of refetching, with the
        // time shown as 刚刚 and 0 used for any missing profile value.
        RemarkDetail remarkDetail = new RemarkDetail();
        remarkDetail.setId(id);
        remarkDetail.setContent(conteng);
        remarkDetail.setCtime("刚刚");
        remarkDetail.setUid((String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        remarkDetail.setImg((String) SharedPreferencesUtils.getParam(this, "uimg", "0"));
        remarkDetail.setName((String) SharedPreferencesUtils.getParam(this, "uname", "0"));
        // No fragment yet means this is the post's first comment, so a new list holding it starts
        // the fragment; otherwise the entry is appended to the existing fragment.
        remarkListFragment = (RemarkList2Fragment) getSupportFragmentManager().findFragmentByTag(RemarkList2Fragment.class.getSimpleName());
        if (remarkListFragment == null) {
            remarkDetails = new ArrayList<>(2);
            remarkDetails.add(remarkDetail);
            remarkListFragment = RemarkList2Fragment.newInstance(remarkDetails, mutualHelpDetail.getTopic().getId(), String.valueOf(mutualHelpDetail.getTopic().getIs_my()));
            getSupportFragmentManager().beginTransaction().add(R.id.remarkLayoutContainer, remarkListFragment, RemarkList2Fragment.class.getSimpleName()).commit();
        } else {
            remarkListFragment.addRemark(remarkDetail);
        }
    }

    /**
     * Fragments report events here, with the class acting as a signal: LoginActivity opens login
     * with REQUEST_REMARK, CircleDetailActivity only raises the comment count, and
     * MutualHelpDetailActivity with a first param of attention marks the post resolved. That last
     * branch reads params[0], so callers must pass at least one param.
     */
    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... params) {
        if (mainClass == LoginActivity.class) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RequestFlagUtil.REQUEST_REMARK);
        } else if (mainClass == CircleDetailActivity.class) {
            remarkCount++;
            remarkInfo.setText("全部评论（" + remarkCount + "）");

        } else if (mainClass == MutualHelpDetailActivity.class && params[0].equals("attention")) {
            attention.setImageResource(R.drawable.ic_resolved_nurmal);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both login request codes lead to a full reload, which reruns updateView with the
        // server's counts and thumbs-up state.
        if ((requestCode == RequestFlagUtil.REQUEST_PRICE || requestCode == RequestFlagUtil.REQUEST_REMARK) && resultCode == RESULT_OK) {
            initData();//登陆成功刷新界面
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests carrying tag, then drops the cached bitmaps, Glide's memory
        // cache and its bitmap pool before the base teardown.
        VolleySingleton.getInstance(this).cancelRequest(tag);
        BigImgMap.clear();
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
        super.onDestroy();
    }

    @Override
    protected int getFloatLayout() {
        return R.layout.layout_mutual_help_detail_footer;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_mutual_help_detail_new;
    }

    @Override
    protected String getUrl() {
        // Query built by plain concatenation: uid 12, device key k and id 5 give detailUrl
        // followed by ?uid=12&device=k&id=5.
        return detailUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0")
                + "&device=" +
                DeviceUtil.getDeviceKey(this)
                +
                "&id=" + id;
    }

    @Override
    protected String getTag() {
        return tag;
    }

    @Override
    protected Class<MutualHelpDetail> getClazz() {
        return MutualHelpDetail.class;
    }

    @Override
    public void onSuccess(String result) {
        // Replies are told apart by content: a numeric reply is a new comment id, the exact text
        // 点赞成功 is a thumbs-up, and anything else is ignored.
        if (StringUtils.isNumber(result)) {
            remarkCount++;
            remarkInfo.setText("全部答复（" + remarkCount + "）");
            // Relies on remarkContent saved in makeRemark before the request went out.
            updateRemark(result, remarkContent);
        } else if (result.equals("点赞成功")) {//点赞
            praise.setImageResource(R.drawable.ic_stick_focus);
            priceImg.setImageResource(R.drawable.ic_stick_focus);
            //添加人头像
            CircleDetailPeople circleDetailPeople = new CircleDetailPeople();
            // Adds the current user's avatar to the thumbs-up row and raises the shown count by
            // one, without reloading the people list.
            circleDetailPeople.setImg((String) SharedPreferencesUtils.getParam(this, "uimg", "0"));
            circleDetailPeople.setUid((String) SharedPreferencesUtils.getParam(this, "uid", "0"));
            showPeopleListAdapter.addThumbUpPeople(circleDetailPeople);
            priceCount++;
            priceNum.setText(priceCount + "");
        }
    }
}
