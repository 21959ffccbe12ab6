/*
 * Shows a nutrition-expert page. It has a three-column grid of dieticians, a fixed three-item
 * category grid, a featured article and a card whose content depends on membership. onCreateView
 * runs initView, then initData, then initEvent. The order matters: initView creates the adapter
 * and the empty view that the other two use. initData makes one GET request and parses its
 * "diet_user", "old" and "article" entries with Gson into fields, and updateView then copies those
 * fields into the views. An overlaid empty view shows loading and error states; tapping it either
 * opens login or retries the request.
 */
package com.belbenor.aishang.fragment.nav;

import android.content.Intent;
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
import com.belbenor.aishang.activity.DietDetailActivity;
import com.belbenor.aishang.activity.DietListActivity;
import com.belbenor.aishang.activity.ExportArticleListActivity;
import com.belbenor.aishang.activity.LoginActivity;
import com.belbenor.aishang.activity.NormalHtmlActivity;
import com.belbenor.aishang.adapter.CircleTypeAdapter;
import com.belbenor.aishang.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.bean.CircleType;
import com.belbenor.aishang.bean.Dietician;
import com.belbenor.aishang.bean.ExpertArticle;
import com.belbenor.aishang.bean.MineInfo;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.L;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowthExpertFragment extends Fragment {

    @BindView(R.id.containerMember)
    RelativeLayout containerMember;
    @BindView(R.id.buyVip)
    TextView buyVip;
    @BindView(R.id.containerNotMember)
    RelativeLayout containerNotMember;
    @BindView(R.id.recyclerViewDietician)
    RecyclerView recyclerViewDietician;
    @BindView(R.id.recyclerView2)
    RecyclerView recyclerView2;
    @BindView(R.id.headerLeftImg)
    ImageView headerLeftImg;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.moreHTML)
    TextView moreHTML;
    @BindView(R.id.articleDetail)
    FrameLayout articleDetail;
    @BindView(R.id.moreExportArticleList)
    FrameLayout moreExportArticleList;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.moreDiet)
    FrameLayout moreDiet;
    @BindView(R.id.hotline)
    TextView hotline;
    @BindView(R.id.titleMember)
    TextView titleMember;
    @BindView(R.id.contentMember)
    TextView contentMember;
    @BindView(R.id.imgMember)
    CircleImageView imgMember;
    @BindView(R.id.vipStatusInfo)
    TextView vipStatusInfo;

    /**
     * Created in initView with an empty list; updateView replaces its data after each successful
     * response.
     */
    private CommonAdapter<Dietician> dieticianCommonAdapter;
    private View root;
    /**
     * The empty view is found in initView. Its progress bar, text and image are looked up by tag
     * on the first resetEmptyViewStatus call and then cached in the three fields below.
     */
    private View emptyView;
    private View progressBar;
    private TextView textView;
    private ImageView imageView;

    /**
     * Endpoint for the whole page; initData appends uid and device query parameters.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/dietitian";
    /**
     * Request tag; initData sends the request under it and onDetach passes it to
     * VolleyUtil.cancelRequest.
     */
    private String tag = "DieticianMainActivity";
    /**
     * Each successful response replaces this list as a whole. updateView skips the adapter refresh
     * when it is null.
     */
    private ArrayList<Dietician> dieticians = new ArrayList<>(4);
    private MineInfo mineInfo;
    /**
     * Featured article from the response; the click handlers read it when tapped, so they do
     * nothing or use defaults until data arrives.
     */
    private ExpertArticle expertArticle;
    private String htmlUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/info";
    /**
     * Base for the article-detail link; the click handler appends uid, device and the article id.
     */
    private String shareUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/article";

    public GrowthExpertFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment GrowthExpertFragment.
     */
    public static GrowthExpertFragment newInstance() {
        GrowthExpertFragment fragment = new GrowthExpertFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_growth_expert, container, false);
        // ButterKnife must bind before initView, which uses the bound RecyclerViews.
        ButterKnife.bind(this, root);
        initView();
        initData();
        initEvent();
        return root;
    }

    private void initEvent() {

        // Ignored until an article has loaded. The detail URL carries the stored uid (default
        // "0"), the device key and the article id. The separate shareUrl extra is left empty while
        // hasShare is true.
        articleDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expertArticle != null) {
                    Intent intentArticleDetail = new Intent(getActivity(), NormalHtmlActivity.class);
                    String url = shareUrl + "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(getActivity())  +"&id=" + expertArticle.getId()  ;
                    intentArticleDetail.putExtra("url", url);
                    intentArticleDetail.putExtra("pic", expertArticle.getShare());
                    intentArticleDetail.putExtra("content", expertArticle.getDescribe());
                    intentArticleDetail.putExtra("title", expertArticle.getTitle());
                    intentArticleDetail.putExtra("shareUrl", "");
                    intentArticleDetail.putExtra("hasShare", true);
                    startActivity(intentArticleDetail);
                }
            }
        });

        moreExportArticleList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentArticleList = new Intent(getActivity(), ExportArticleListActivity.class);
                // Before any data loads, the list opens with type "0".
                if (expertArticle != null) {
                    intentArticleList.putExtra("type", expertArticle.getType());
                } else {
                    intentArticleList.putExtra("type", "0");
                }
                startActivity(intentArticleList);
            }

        });
        headerLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's left image closes the host activity instead of popping the
                // fragment.
                getActivity().finish();
            }
        });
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
                Intent intent = new Intent(getActivity(), DietListActivity.class);
                // The "more" link passes status "1"; the non-member buy button in updateView opens
                // the same list with status "0".
                intent.putExtra("status", "1");
                startActivity(intent);
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who still need to log in are sent to LoginActivity. Anyone else sees the
                // loading state again while initData reruns the request.
                if (SharedPreferencesUtils.shouldToLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    resetEmptyViewStatus(LOADING_STATUS);
                    initData();
                }
            }
        });
    }

    private void initData() {
        // The uid falls back to "0" when none is stored, so the request is still sent for users
        // who aren't logged in.
        final String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(getActivity());
        L.e("GrowthExpertFragment",url);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    // The scroll view is shown and the empty view hidden before any parsing. A
                    // JSONException from a missing key is caught below and passed to
                    // resetEmptyViewStatus as an error.
                    scrollView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    JSONObject data = response.getJSONObject("data");
                    String resultDiet = data.getString("diet_user");
                    dieticians = new Gson().fromJson(resultDiet, new TypeToken<ArrayList<Dietician>>() {
                    }.getType());
                    //当前登录用户的营养师
                    mineInfo = new Gson().fromJson(data.getString("old"), MineInfo.class);


                    String resultArticle = data.getString("article");
                    expertArticle = new Gson().fromJson(resultArticle, ExpertArticle.class);
                    updateView();
                } catch (JSONException e) {
                    e.printStackTrace();
                    resetEmptyViewStatus(ERROR_STATUS);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network or server failures switch the empty view to its error text and image.
                resetEmptyViewStatus(ERROR_STATUS);
            }
        });

        // The hotline label and its dial action are set on every initData call, including each
        // retry from the empty view. ACTION_CALL dials directly rather than opening the dialer.
        hotline.setText("400-084-6200");
        hotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:4000846200"));
                startActivity(intent);
            }
        });
    }

    private void updateView() {
        // Each block runs only if its part of the response parsed to a non-null object, so a
        // missing section leaves the earlier views as they were.
        if (dieticians != null) {
            dieticianCommonAdapter.refreshData(dieticians);
        }
        if (expertArticle != null) {
            // The article thumbnail is decoded at 86 dp square.
            Glide.with(this).load(expertArticle.getPic()).override(DeviceUtil.dp2px(getActivity(), 86), DeviceUtil.dp2px(getActivity(), 86)).into(img);
            name.setText(expertArticle.getTitle());
            content.setText(expertArticle.getDescribe());
            time.setText(expertArticle.getCtime());
        }

        if (mineInfo != null) {
            //"1":已开通，其他:未开通。
            if (mineInfo.getState().equals("1")) {
                vipStatusInfo.setText("已开通");
                vipStatusInfo.setBackgroundResource(R.drawable.shape_bg_color_accent);
                containerNotMember.setVisibility(View.GONE);
                containerMember.setVisibility(View.VISIBLE);
                // The member avatar is loaded at 72 dp square through VolleyUtil's image loader
                // rather than Glide.
                VolleyUtil.requestImgWithImageLoader(getActivity(), imgMember, mineInfo.getPic(), DeviceUtil.dp2px(getActivity(), 72), DeviceUtil.dp2px(getActivity(), 72));
                titleMember.setText("营养师：" + mineInfo.getName());
                contentMember.setText("会员截至时间：" + mineInfo.getLastTime());
                imgMember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DietDetailActivity.class);
                        intent.putExtra("id", mineInfo.getId());
                        startActivity(intent);
                    }
                });
            } else {
                vipStatusInfo.setText("未开通");
                vipStatusInfo.setBackgroundResource(R.drawable.shape_bg_color_gray);
                containerNotMember.setVisibility(View.VISIBLE);
                containerMember.setVisibility(View.GONE);
                buyVip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DietListActivity.class);
                        intent.putExtra("status", "0");
                        startActivity(intent);
                    }
                });

            }
        }
    }

    private void initView() {
        // Binds each dietician into one grid cell. The 100 dp image skips both the disk and memory
        // caches and falls back to a default image on error. Tapping the cell opens
        // DietDetailActivity with that dietician's id.
        dieticianCommonAdapter = new CommonAdapter<Dietician>(getActivity(), R.layout.item_dietician_main, new ArrayList<Dietician>()) {
            @Override
            public void convert(ViewHolder holder, int position, final Dietician dietician) {
                ImageView imageView = holder.getView(R.id.img);
                Glide.with(getActivity()).load(dietician.getPic()).override(DeviceUtil.dp2px(getActivity(), 100), DeviceUtil.dp2px(getActivity(), 100))
                        .error(R.drawable.ic_default_img).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);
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
        // Three columns, so, for example, four dieticians fill one row and one cell of the next.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerViewDietician.setLayoutManager(gridLayoutManager);
        recyclerViewDietician.setAdapter(dieticianCommonAdapter);

        // The category grid is built locally and never changes: three entries with ids "1" to "3",
        // each with its own label and icon.
        ArrayList<CircleType> circleTypes = new ArrayList<>(3);
        CircleType circleType = new CircleType();
        circleType.setName("电话咨询");
        circleType.setId("1");
        circleType.setResId(R.drawable.ic_type_tell);
        CircleType circleType2 = new CircleType();
        circleType2.setName("食谱推荐");
        circleType2.setId("2");
        circleType2.setResId(R.drawable.ic_type_eat);
        CircleType circleType3 = new CircleType();
        circleType3.setName("辅食搭配");
        circleType3.setId("3");
        circleType3.setResId(R.drawable.ic_type_foot);
        circleTypes.add(circleType);
        circleTypes.add(circleType2);
        circleTypes.add(circleType3);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getActivity(), 3);
        CircleTypeAdapter circleTypeAdapter = new CircleTypeAdapter(circleTypes, getActivity());
        recyclerView2.setAdapter(circleTypeAdapter);
        recyclerView2.setLayoutManager(gridLayoutManager2);

        emptyView = root.findViewById(R.id.emptyView);
        // The page starts in the loading state until initData's callback replaces it.
        resetEmptyViewStatus(LOADING_STATUS);

    }

    /**
     * 空白界面 0表示加载中 1表示没有数据 2表示异常
     */
    private static final int LOADING_STATUS = 0;
    /**
     * Status codes for resetEmptyViewStatus, matching the values listed in the comment above.
     */
    private static final int NULL_DATA_STATUS = 1;
    private static final int ERROR_STATUS = 2;

    /**
     * Shows or hides the empty view's children for the given status. Any value other than the
     * three constants changes nothing. It needs emptyView to be set already, which initView does
     * before its first call.
     */
    private void resetEmptyViewStatus(int emptyStatus) {
        if (progressBar == null) {
            progressBar = emptyView.findViewWithTag("progressBar");
        }
        if (textView == null) {
            textView = (TextView) emptyView.findViewWithTag("textView");
        }
        if (imageView == null) {
            imageView = (ImageView) emptyView.findViewWithTag("imageView");
        }
        if (emptyStatus == LOADING_STATUS) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("正在加载中...");
            imageView.setVisibility(View.GONE);
        } else if (emptyStatus == NULL_DATA_STATUS) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("什么也没有...");
        } else if (emptyStatus == ERROR_STATUS) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("异常...");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a statistics page session named "GrowthExpertFragment"; onPause ends it under the
        // same name.
        StatService.onPageStart(getActivity(), "GrowthExpertFragment");
    }


    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "GrowthExpertFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses the same tag as initData so the pending page request can be cancelled once the
        // fragment leaves its activity.
        VolleyUtil.cancelRequest(getActivity(), tag);
    }
}
