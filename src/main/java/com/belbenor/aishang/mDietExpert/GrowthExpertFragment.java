/*
 * Drives a diet-expert home screen: it inflates and binds the layout, sets up a three-column grid
 * of dieticians and a fixed row of three shortcut categories, then issues one GET request whose
 * "data" object supplies the dietician list ("diet_user"), the user's membership info ("old") and
 * a featured article ("article"). On success the scroll view is shown, the empty view hidden and
 * updateView fills each section; on a network or JSON error the empty view switches to its error
 * state, and tapping it either opens login or resets to loading and refetches. initView must run
 * before initData and initEvent, because it sets emptyView, which both rely on. A broadcast
 * receiver registered per view creation and unregistered in onDestroyView lets another screen flip
 * the membership panel to "member" without a refetch, and onResume/onPause report page start and
 * end to analytics.
 */
package com.belbenor.aishang.mDietExpert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDietExpert.bean.Dietician;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.bean.ExpertArticle;
import com.belbenor.aishang.mMentalExpert.ExportArticleListActivity;
import com.belbenor.aishang.mMentalExpert.ExportBuyActivity;
import com.belbenor.aishang.mMentalExpert.bean.MineInfo;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;
import com.belbenor.aishang.old.adapter.CircleTypeAdapter;
import com.belbenor.aishang.old.bean.CircleType;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GrowthExpertFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GrowthExpertFragment extends Fragment {
    /**
     * View fields filled by the generated binding in onCreateView; each id must exist in the
     * inflated layout with a matching type, or binding throws.
     */
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.recyclerViewDietician)
    RecyclerView recyclerViewDietician;
    @BindView(R.id.recyclerView2)
    RecyclerView recyclerView2;
    @BindView(R.id.moreDiet)
    FrameLayout moreDiet;
    @BindView(R.id.vipStatusInfo)
    TextView vipStatusInfo;
    @BindView(R.id.containerNotMember)
    RelativeLayout containerNotMember;
    @BindView(R.id.containerMember)
    RelativeLayout containerMember;
    @BindView(R.id.buyVip)
    TextView buyVip;
    @BindView(R.id.titleMember)
    TextView titleMember;
    @BindView(R.id.contentMember)
    TextView contentMember;
    @BindView(R.id.imgMember)
    ImageView imgMember;
    @BindView(R.id.moreHTML)
    TextView moreHTML;
    @BindView(R.id.hotline)
    TextView hotline;
    @BindView(R.id.headerLeftImg)
    ImageView headerLeftImg;
    @BindView(R.id.articleDetail)
    FrameLayout articleDetail;
    @BindView(R.id.moreExportArticleList)
    FrameLayout moreExportArticleList;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.content)
    TextView content;

    /**
     * Replaced wholesale by the parsed list on each successful response; it can be null after
     * parsing, which updateView checks before refreshing the adapter.
     */
    private ArrayList<Dietician> dieticians=new ArrayList<>(4);
    private CommonAdapter<Dietician> dieticianCommonAdapter;
    /**
     * Kept so initView can look up emptyView, which is not one of the bound fields.
     */
    private View root;
    /**
     * Loading/error panel shown instead of scrollView until data arrives; looked up by id in
     * initView and its children are reached through resetEmptyViewStatus.
     */
    private View emptyView;
    /**
     * Null until the first successful response; updateView skips the membership panel while it is
     * null.
     */
    private MineInfo mineInfo;//用户信息
    /**
     * Null until loaded, so the article-detail tap does nothing before the first successful
     * response.
     */
    private ExpertArticle expertArticle;

    /**
     * initData appends the uid and device key as query parameters to this URL.
     */
    private String mainUrl= VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/dietitian";
    private String tag="DieticianMainActivity";
    private String htmlUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/info";
    /**
     * Base URL for articles that are not plain links; the detail click appends uid, device and the
     * article id to it.
     */
    private String shareUrl=VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/article";
    /**
     * Created anew on each onCreateView and paired with the unregister in onDestroyView, so each
     * view owns exactly one registration.
     */
    private UpdateBroadcast updateBroadcast;

    public GrowthExpertFragment() {
        // Required empty public constructor
    }

    public static GrowthExpertFragment newInstance() {
        GrowthExpertFragment fragment = new GrowthExpertFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_growth_expert, container, false);
        ButterKnife.bind(this,root);
        updateBroadcast =new UpdateBroadcast();
        // Any broadcast with this action marks the user as a member and reads its "deadline"
        // extra; see UpdateBroadcast.
        IntentFilter intentFilter=new IntentFilter("com.belbenor.aishang.mDietExpert.GrowthExpertFragment_UpdateBroadcast");
        getActivity().registerReceiver(updateBroadcast,intentFilter);
        initView();
        initData();
        initEvent();
        return root;
    }



    /**
     * Unregistering here matches the register in onCreateView; the receiver's handler touches
     * bound views, so it must not outlive them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(updateBroadcast);
    }

    /**
     * Wires every click handler; emptyView must already be set by initView, or the last listener
     * call fails.
     */
    private void initEvent() {
        //ExportArticle   查看详情
        articleDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(expertArticle!=null){
                    Intent intentArticleDetail=new Intent(getActivity(), NormalHtmlActivity.class);
                    String url;
                    // Type "1" means the article is an external link and its own URL is used as
                    // is; any other type builds a URL from shareUrl, e.g. with no stored uid and
                    // article id 12 it becomes shareUrl?uid=0&device=<device key>&id=12.
                    if(expertArticle.getTypes().equals("1")){ //链接
                        url=expertArticle.getUrl();
                    }else{ //非链接
                        url=shareUrl+"?uid="+SharedPreferencesUtils.getParam(getActivity(),"uid","0")+
                                "&device="+ DeviceUtil.getDeviceKey(getActivity())+"&id="+expertArticle.getId();
                    }
                    intentArticleDetail.putExtra("url",url);
                    intentArticleDetail.putExtra("pic",expertArticle.getShare());
                    intentArticleDetail.putExtra("content",expertArticle.getDescribe());
                    intentArticleDetail.putExtra("title",expertArticle.getTitle());
                    intentArticleDetail.putExtra("shareUrl","");
                    intentArticleDetail.putExtra("hasShare",true);
                    startActivity(intentArticleDetail);
                }
            }
        });

        //查看文章目录
        moreExportArticleList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentArticleList=new Intent(getActivity(), ExportArticleListActivity.class);
                intentArticleList.putExtra("type","0");
                startActivity(intentArticleList);
            }
        });

        //back
        headerLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity rather than just removing this fragment.
                getActivity().finish();
            }
        });

        //html
        moreHTML.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NormalHtmlActivity.class);
                intent.putExtra("url", htmlUrl);
                intent.putExtra("title", "会员特权");
                startActivity(intent);
            }
        });
        moreDiet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),DietListActivity.class);
                intent.putExtra("status","0");
                startActivity(intent);
            }
        });
        // Retry path: a user who must log in is sent to the login screen; otherwise the panel
        // returns to loading and the full request is sent again.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedPreferencesUtils.shouldToLogin(getActivity())){
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else{
                    resetEmptyViewStatus(0);
                    initData();
                }
            }
        });
    }

    /**
     * Sends the main request and sets up the hotline; it runs on first creation and again on each
     * retry from the empty view.
     */
    private void initData() {
        //main
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0") +
                "&device=" + DeviceUtil.getDeviceKey(getActivity());
        L.e(GrowthExpertFragment.class.getSimpleName(),url);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {

            @Override
            public void onMySuccess(JSONObject result) {
                // The response can arrive after the view or activity is gone; returning early
                // avoids touching views that no longer exist.
                if (getView() == null || getActivity() == null) {
                    return;
                }
                try {
                    scrollView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // getJSONObject and getString throw JSONException when a key is missing, which
                    // lands in the catch below and shows the error state.
                    JSONObject resultObject=result.getJSONObject("data");
                    //diet_user
                    String resultDiet=resultObject.getString("diet_user");
                    // The TypeToken keeps the generic element type so Gson builds Dietician
                    // objects rather than plain maps.
                    dieticians = new Gson().fromJson(resultDiet, new TypeToken<ArrayList<Dietician>>() {
                    }.getType());

                    //info
                    mineInfo = new Gson().fromJson(resultObject.getString("old"), MineInfo.class);

                    //article
                    String resultArticle=resultObject.getString("article");
                    expertArticle=new Gson().fromJson(resultArticle,ExpertArticle.class);
                    // Runs only after all three parts parse, so a failure in any one key leaves
                    // the views untouched.
                    updateView();

                } catch (JSONException e) {
                    e.printStackTrace();
                    resetEmptyViewStatus(2);
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                if (getView() == null || getActivity() == null) {
                    return;
                }
                // Network failures use the same error state (2) as malformed JSON.
                resetEmptyViewStatus(2);
            }
        });

        //call
        hotline.setText("010-55501234");
        // The listener is replaced on every initData call; the displayed text and the dialled
        // number are written as separate literals, so both must be changed together.
        hotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_CALL places the call directly instead of opening the dialler, which on
                // Android requires the CALL_PHONE permission.
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + "010-55501234"));
                startActivity(intent);
            }
        });
    }

    /**
     * Pushes the fields parsed in initData into the views; each section is skipped when its data
     * is null, leaving whatever it showed before.
     */
    private void updateView() {
        //dietician
        if (dieticians != null) {
            dieticianCommonAdapter.refreshData(dieticians);
        }
        //article
        if(expertArticle!=null){
            // Article thumbnail is loaded at 86dp square, converted to pixels for the current
            // screen density.
            Glide.with(this).load(expertArticle.getPic())
                    .override(DeviceUtil.dp2px(getActivity(), 86), DeviceUtil.dp2px(getActivity(), 86))
                    .into(img);

            name.setText(expertArticle.getTitle());
            content.setText(expertArticle.getDescribe());
            time.setText(expertArticle.getCtime());
        }

        //user info
        if(mineInfo!=null){
            // Only state "1" shows the member panel; any other value shows the not-member panel
            // with the buy button.
            if(mineInfo.getState().equals("1")){ //开通
                vipStatusInfo.setText("已开通");
                vipStatusInfo.setBackgroundResource(R.drawable.shape_bg_color_accent);
                containerNotMember.setVisibility(View.GONE);
                containerMember.setVisibility(View.VISIBLE);
                titleMember.setText("会员尊贵特权");
                contentMember.setText("会员截至时间："+mineInfo.getLastTime());
            }else{ //未开通
                vipStatusInfo.setText("未开通");
                vipStatusInfo.setBackgroundResource(R.drawable.shape_bg_color_gray);
                containerNotMember.setVisibility(View.VISIBLE);
                containerMember.setVisibility(View.GONE);
                // The buy listener is attached only in this branch, since the buy button sits in
                // the panel hidden for members.
                buyVip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(),ExportBuyActivity.class);
                        intent.putExtra("fromWho","GrowthExpert");
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Builds both grids and resets the empty view; the dietician adapter starts with an empty list
     * that updateView later replaces through refreshData.
     */
    private void initView() {
        dieticianCommonAdapter=new CommonAdapter<Dietician>(getActivity(),R.layout.item_dietician_main,new ArrayList<Dietician>()) {
            @Override
            public void convert(ViewHolder holder, final int position, final Dietician dietician) {
                ImageView imageView = (ImageView) holder.getView(R.id.img);
                Glide.with(getActivity()).load(dietician.getPic())
                        .override(DeviceUtil.dp2px(getActivity(),100),DeviceUtil.dp2px(getActivity(),100))
                        .error(R.drawable.ic_default_img)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                        .skipMemoryCache(true)//不做内存缓存
                        .into(imageView);
                holder.setText(R.id.title, dietician.getName());
                holder.setText(R.id.content, dietician.getLevel_name());
                holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DietDetailActivity.class);
                        intent.putExtra("id", dietician.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        // Three columns, so the list lays out as rows of three cells.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),3);
        recyclerViewDietician.setLayoutManager(gridLayoutManager);
        recyclerViewDietician.setAdapter(dieticianCommonAdapter);

        //type
        ArrayList<CircleType> circleTypes=new ArrayList<>(3);
        CircleType circleType=new CircleType();
        circleType.setName("电话咨询");
        circleType.setId("1");
        circleType.setResId(R.drawable.ic_type_tell);
        CircleType circleType1=new CircleType();
        circleType1.setName("食谱推荐");
        circleType1.setId("2");
        circleType1.setResId(R.drawable.ic_type_eat);
        CircleType circleType2=new CircleType();
        circleType2.setName("辅食搭配");
        circleType2.setId("3");
        circleType2.setResId(R.drawable.ic_type_foot);
        circleTypes.add(circleType);
        circleTypes.add(circleType1);
        circleTypes.add(circleType2);
        GridLayoutManager gridLayoutManager1=new GridLayoutManager(getActivity(),3);
        CircleTypeAdapter adapter=new CircleTypeAdapter(circleTypes,getActivity());
        recyclerView2.setAdapter(adapter);
        recyclerView2.setLayoutManager(gridLayoutManager1);

        // Clearing the cached children forces resetEmptyViewStatus to look them up again inside
        // this new emptyView, instead of reusing views from a previously destroyed layout.
        emptyView = root.findViewById(R.id.emptyView);
        progressBar = null;
        textView = null;
        imageView = null;
        resetEmptyViewStatus(0);

    }

    /**
     * Lazily cached children of emptyView, found by tag on first use after each initView.
     */
    private View progressBar;
    private TextView textView;
    private ImageView imageView;
    /**
     * emptyView 显示状态，
     * @param emptyStatus 0 loading  1 什么也没有  2 异常
     */
    private void resetEmptyViewStatus(int emptyStatus){
        if (progressBar == null)
            progressBar = emptyView.findViewWithTag("progressBar");
        if (textView == null)
            textView = (TextView) emptyView.findViewWithTag("textView");
        if (imageView == null)
            imageView = (ImageView) emptyView.findViewWithTag("imageView");

        if(emptyStatus==0){ //loading
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("正在加载中...");
            imageView.setVisibility(View.GONE);
        }else if(emptyStatus==1){//什么也没有
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("什么也没有...");
        }else if(emptyStatus==2){//异常
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("异常...");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics page
        // duration covers the time the fragment is resumed.
        StatService.onPageStart(getActivity(), "GrowthExpertFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "GrowthExpertFragment");
    }

    /**
     * Applies the member layout straight from the broadcast without refetching; mineInfo is not
     * updated, so a later updateView can overwrite this state with the last server response.
     */
    class UpdateBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            vipStatusInfo.setText("已开通");
            vipStatusInfo.setBackgroundResource(R.drawable.shape_bg_color_accent);
            containerNotMember.setVisibility(View.GONE);
            containerMember.setVisibility(View.VISIBLE);
            titleMember.setText("会员尊贵特权");
            // If the broadcast carries no "deadline" extra, getStringExtra returns null and string
            // concatenation shows the text "null".
            contentMember.setText("会员截至时间："+intent.getStringExtra("deadline"));
        }
    }

}
