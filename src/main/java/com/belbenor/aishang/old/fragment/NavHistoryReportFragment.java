/*
 * Shows the user's past test reports in a pull-to-refresh list that pages through a server
 * endpoint. initView builds the list, the adapter and the listeners once per view. initData
 * fetches page 0 and replaces the adapter contents, while updateData fetches the next page and
 * passes it to loadMoreData. Both share the page counter and the historyTestItems field, and both
 * end by switching the recycler between reset, load-more-complete and no-more states, based on how
 * many items came back. Loading starts when the tab becomes visible after the view exists, on a
 * pull, on an empty-view tap, or from updateByNotification.
 */
package com.belbenor.aishang.old.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDietExpert.bean.HistoryTestItem;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.TestReportActivity;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NavHistoryReportFragment extends Fragment {

    private View root;
    private String mainUrl=VolleyUtil.BASE_URL + "/index.php/Home/Gtest/testList";
    private String tag="NavHistoryReportFragment";
    /**
     * Backing list handed to the adapter at creation. Each response replaces this field with the
     * newly parsed page, so after a load more it holds only the last page, not the whole list.
     */
    private ArrayList<HistoryTestItem> historyTestItems=new ArrayList<>();
    /**
     * Zero-based page index sent in the query string; initData sets it back to 0 and updateData
     * raises it.
     */
    private int page=0;
    private CommonAdapter<HistoryTestItem> adapter;
    /**
     * Stays true until the first initData call, so updateByNotification does nothing before the
     * tab has loaded once.
     */
    private boolean isFirstIn=true;
    private XRecyclerView recyclerView;
    /**
     * Set true when any item's enter animation ends, which stops all later animations.
     */
    private boolean animationsLocked=false;
    /**
     * Highest adapter position already animated. It is never lowered, so items rebound at or below
     * it after a refresh do not animate again.
     */
    private int lastAnimatedPosition=-1;
    /**
     * Set at the end of onCreateView; it keeps setUserVisibleHint from calling initData before
     * recyclerView and adapter exist.
     */
    private boolean isPrepared;


    public NavHistoryReportFragment() {
    }

    public static NavHistoryReportFragment newInstance(String param1, String param2) {
        NavHistoryReportFragment fragment = new NavHistoryReportFragment();
        return fragment;
    }

    /**
     * 实现viewpager缓存，切换tab刷新
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed. A visibility hint that arrives before onCreateView is
        // ignored, and the list then loads only the next time the tab becomes visible.
        if(getUserVisibleHint()&&isPrepared) {
                initData();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_nav_history_report, container, false);
        initView();
        isPrepared=true;
        return root;

    }


    private void initData() {
        isFirstIn=false;
        page=0;
        // uid falls back to "0" when no value is stored; the device key and page 0 complete the
        // query.
        String url=mainUrl+"?uid="+ SharedPreferencesUtils.getParam(getActivity(), "uid", "0")+"&device="+ DeviceUtil.getDeviceKey(getActivity())+
                "&page="+page;
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {

                try {
                    // getString throws JSONException when "data" is absent, which lands in the
                    // catch below and only calls resetAll.
                    String result = response.getString("data");
                    if(result !=null) {
                        historyTestItems = new Gson().fromJson(result, new TypeToken<List<HistoryTestItem>>() {
                        }.getType());
                        if (historyTestItems != null) {
                            adapter.refreshData(historyTestItems);
                        }
                    }
                  // 15 or more items count as a full page, so loading more stays enabled; fewer,
                  // or none, means there is nothing beyond this page. Example: 15 items gives
                  // reset(), while 7 items gives resetAll() plus setNoMore(true).
                  if(historyTestItems!=null&&historyTestItems.size()>0){
                      if(historyTestItems.size()>=15){
                          recyclerView.reset();
                      }else {
                          recyclerView.resetAll();
                          recyclerView.setNoMore(true);
                      }
                  }else {
                      recyclerView.resetAll();
                      recyclerView.setNoMore(true);
                  }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the adapter keeps whatever rows it already showed.
                    recyclerView.resetAll();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    recyclerView.resetAll();
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                recyclerView.resetAll();
            }
        });

    }



    /**
     * 初始化列表、进入动画和点击事件
     */
    private void initView() {


       recyclerView= (XRecyclerView) root.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Loading more stays off until initData receives a full page.
        recyclerView.setNoMore(true);


        adapter = new CommonAdapter<HistoryTestItem>(getActivity(),R.layout.item_test,historyTestItems) {
            @Override
            public void convert(ViewHolder holder, final int position, final HistoryTestItem item) {
                // Called on every bind; runEnterAnimation itself decides whether this position
                // still gets the slide-in.
                runEnterAnimation(holder.itemView, position);
                holder.setText(R.id.test_age,""+item.getContent());
                holder.setText(R.id.test_lastTestDate," "+item.getRtime());
                holder.getView(R.id.itemTest).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), TestReportActivity.class);
                        // The clicked item's id is the only value TestReportActivity receives, and
                        // the final item capture makes each row open its own report.
                        intent.putExtra("id",item.getId());
                        startActivity(intent);
                    }
                });

            }
        };
        recyclerView.setAdapter(adapter);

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

        View emptyView=root.findViewById(R.id.emptyView);
        recyclerView.setEmptyView(emptyView,0);
        // Tapping the empty view sends a user who must log in to LoginActivity, and otherwise
        // retries initData.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedPreferencesUtils.shouldToLogin(getActivity())){
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    initData();
                }
            }
        });

    }
    private void runEnterAnimation(View view, int position) {
        // Only positions beyond the last animated one animate, and only until the first animation
        // completes. Each item starts 100 dp lower with alpha 0 and rises over 500 ms after a
        // delay of 100 ms times its position, so position 3 starts after 300 ms.
        if (!animationsLocked && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(DeviceUtil.dp2px(getActivity(),100));
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(100 * position)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationsLocked = true; //只播放一次
                        }
                    })
                    .start();
        }
    }

    /**
     * 加载更多
     */
    private void updateData() {
       // The page number is raised before the request. Failed calls roll it back.
       page++;
        // Same query as initData but with the already raised page number, so the first load more
        // after a refresh requests page 1.
        String url=mainUrl+"?uid="+SharedPreferencesUtils.getParam(getActivity(), "uid", "0")+"&device="+DeviceUtil.getDeviceKey(getActivity())+
                "&page="+page;
        L.e("updateData",""+url);
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {


                try {
                    String result = response.getString("data");
                    if(result !=null) {
                        historyTestItems = new Gson().fromJson(result, new TypeToken<List<HistoryTestItem>>() {
                        }.getType());
                        if (historyTestItems != null) {
                            adapter.loadMoreData(historyTestItems);
                            // Same 15-item rule as initData: a full page keeps loading enabled,
                            // and a short or empty page ends it.
                            if (historyTestItems != null && historyTestItems.size() > 0) {
                                if (historyTestItems.size() >= 15) {
                                    recyclerView.reset();
                                } else {
                                    recyclerView.loadMoreComplete();
                                    recyclerView.setNoMore(true);
                                }
                            } else {
                                recyclerView.loadMoreComplete();
                                recyclerView.setNoMore(true);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rolling back keeps the counter on the last page that loaded, so the next
                    // load more asks for the same page again. For example, if page 2 fails, page
                    // drops to 1 and the next attempt requests 2.
                    page--;
                    recyclerView.loadMoreComplete();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    page--;
                    recyclerView.loadMoreComplete();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // Network errors also undo the increment, but call reset() here instead of
                // loadMoreComplete.
                page--;
                recyclerView.reset();
            }
        });


    }

    public void updateByNotification() {

        // Skipped before the first load, so a notification cannot start a fetch before the tab has
        // been shown. Clearing first removes the old rows while page 0 is fetched again.
        if(!isFirstIn){
            if(adapter!=null){
                adapter.clear();
            }
            initData();
        }
    }
}
