/*
 * Fragment that lists video categories in a pull-to-refresh list and opens a category's videos
 * when an item is tapped. A list presenter fetches the categories from a URL that includes the
 * stored user id and reports back through the ListView callbacks, which refresh the adapter and
 * stop the refresh spinner. Pulling to refresh repeats the same request, and loading more is
 * turned off.
 */
package com.belbenor.aishang.mMain.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.baidu.mobstat.StatService;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.baseMVP.presenter.ListPresenter;
import com.belbenor.aishang.common.baseMVP.view.BaseFragment;
import com.belbenor.aishang.common.baseMVP.view.ListView;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mMain.adapter.VideoTypeAdapter;
import com.belbenor.aishang.mMain.bean.VideoType;
import com.belbenor.aishang.mTeachVideo.VideoSelectActivity;

import java.util.ArrayList;

/**
 * 教学fragment
 */
public class VideoFragment extends BaseFragment implements ListView<VideoType> {
    /**
     * Annotated for ButterKnife binding, so it is only usable after the base class binds the
     * layout from setContentLayoutRes.
     */
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;

    private ListPresenter<VideoType> presenter;
    private VideoTypeAdapter videoTypeAdapter;

    @Override
    protected int getToolBarRes() {
        return R.layout.layout_main_header_video;
    }

    @Override
    protected int setContentLayoutRes() {
        return R.layout.fragment_video;
    }

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    protected void initView() {
        // The presenter reports to this fragment; initData relies on it being created here first.
        presenter = new ListPresenter<>(this);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Loading more is disabled because the whole category list arrives in one request, which
        // is why onLoadMore is empty.
        recyclerView.setLoadingMoreEnabled(false);


        // The adapter starts with an empty list, so onError can use its item count to tell whether
        // anything has loaded yet.
        videoTypeAdapter = new VideoTypeAdapter(getActivity(), new ArrayList<VideoType>());
        recyclerView.setAdapter(videoTypeAdapter);


    }

    @Override
    protected void initData() {
        // The uid comes from shared preferences and is "0" when none is stored.
        String url = "http://203.0.113.10/zbhq/Home/Video/videoClass?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0");
        // The simple class name is passed to the presenter together with the element type to
        // parse.
        presenter.loadList(url, this.getClass().getSimpleName(), VideoType.class);
    }

    @Override
    protected void initEvent() {
        videoTypeAdapter.setOnItemClickListener(new VideoTypeAdapter.OnItemClickListener() {//点击详情
            @Override
            public void onItemClick(int position, String id, String type, String state) {
                // The category's type string is passed as the next screen's title, together with
                // its id and state.
                Intent it = new Intent(getActivity(), VideoSelectActivity.class);
                it.putExtra("id", id);
                it.putExtra("title", type);
                it.putExtra("state", state);
                startActivity(it);
            }
        });

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //进行刷新操作
                initData();
            }

            @Override
            public void onLoadMore() {//这里不需要加载所以函数里为空
            }
        });

    }










    @Override
    public void onSuccess(ArrayList<VideoType> videoTypeList) {//获取视频种类成功
        // 0 matches View.VISIBLE, so a success shows the content area again after an earlier error
        // state.
        setContentViewVisibility(0);
        // A null list keeps whatever the adapter already shows, but the spinner still stops.
        if (videoTypeList != null) {
            videoTypeAdapter.refresh(videoTypeList);
        }
        recyclerView.refreshComplete();
    }

    @Override
    public void onError(String errorMsg) {


        // An error only switches the view (8 matches View.GONE) when nothing has loaded yet;
        // otherwise the items already shown stay visible.
        if (recyclerView.getAdapter().getItemCount() == 0) {
            setContentViewVisibility(8, 2);
        }

    }

    @Override
    public void loadComplete() {
        // Both completion callbacks only end the refresh animation, since load-more is never used
        // here.
        recyclerView.refreshComplete();
    }

    @Override
    public void loadCompleteNoMore() {
        recyclerView.refreshComplete();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name so the statistics service records
        // the page visit.
        StatService.onPageStart(getActivity(), "VideoFragment");
        //这一块可以通过百度进行数据统计
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "VideoFragment");
    }




}
