/*
 * Shows a paged, pull-to-refresh list of the user's appointments, requested with type=2, and gives
 * every row the same fixed status label in grey. The fragment is the view for AppointsPresenter:
 * initData and loadMore build the orderList URL from stored preferences and the device key and
 * pass it to the presenter. The presenter answers through onSuccess, onError, loadComplete and
 * loadCompleteNoMore. The shared page field links each request to its response, because it decides
 * whether returned rows replace the list or extend it. Loading starts only after the view exists
 * and the fragment becomes visible, or on a refresh or a tap on the empty view.
 */
package com.belbenor.aishang.mAppointVenueCoach.view.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mAppointVenueCoach.model.entity.Appoint;
import com.belbenor.aishang.mAppointVenueCoach.presenter.impl.AppointsPresenter;
import com.belbenor.aishang.mAppointVenueCoach.view.AppointsView;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.VolleyUtil;

import java.util.ArrayList;

public class AppointDoneFragment extends Fragment implements AppointsView {
    /**
     * Holds the attached host context, which onAttach checks. The URL builders cast it to Context
     * and onError casts it to Activity, so those paths need the fragment to be attached.
     */
    private OnFragmentInteractionListener mListener;
    private View root;
    private AppointsPresenter presenter;
    private XRecyclerView recyclerView;
    private CommonAdapter<Appoint> adapter;
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/orderList";
    private ArrayList<Appoint> items = new ArrayList<>();
    /**
     * Index of the last page requested. initData resets it to 0 and loadMore raises it by one;
     * onSuccess and onError read it to tell a first load from an appended page.
     */
    private int page = 0;
    /**
     * Set once onCreateView has built the view and presenter, so that a visibility hint arriving
     * earlier does not start a request; in that case nothing loads until the next hint or a
     * refresh.
     */
    private boolean isPrepared;

    public AppointDoneFragment() {

    }

    /**
     * Builds the fragment with an empty arguments bundle.
     */
    public static AppointDoneFragment newInstance(String param1, String param2) {
        AppointDoneFragment fragment = new AppointDoneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads from page 0 each time the fragment becomes visible, once the view is prepared.
        if (isVisibleToUser && isPrepared) {
            initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_appoint_done, container, false);
        initView();
        // isPrepared is set before the presenter exists, but both happen in this one call, so any
        // later visibility hint finds the presenter ready.
        isPrepared = true;
        presenter = new AppointsPresenter(this);
        return root;
    }

    private void initView() {
        recyclerView = (XRecyclerView) root.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // The list starts in the no-more state; loadComplete later sets this to false.
        recyclerView.setNoMore(true);
        adapter = new CommonAdapter<Appoint>(getActivity(), R.layout.item_appoint, items) {
            // Binds one appointment row. The status text from getFinish is overwritten a few lines
            // below by a fixed label and grey colour.
            @Override
            public void convert(ViewHolder holder, int position, Appoint item) {
                holder.setText(R.id.name, "" + item.getVenue().getVname());
                holder.setText(R.id.order, "" + item.getOnumber());
                holder.setText(R.id.status, "" + item.getFinish());
                holder.setText(R.id.time, item.getVenue().getVdate() + " " + item.getVenue().getStart());
                // A type_id of "0" gets the venue label; any other value, including other strings,
                // gets the coach label.
                if (item.getType_id().equals("0")) {
                    holder.setText(R.id.nameInfo, "预约场馆：");
                } else {
                    holder.setText(R.id.nameInfo, "预约教练：");
                }
                ((TextView) holder.getView(R.id.status)).setTextColor(getResources().getColor(R.color.textGrayColor));
                ((TextView) holder.getView(R.id.status)).setText("已完成");
                // Opens the detail screen with this row's id and type_id.
                holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AppointDetailActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("type_id",item.getType_id());
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        // Pull-down refresh restarts at page 0, and scrolling to the end asks for the next page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        View emptyView = root.findViewById(R.id.emptyView);
        recyclerView.setEmptyView(emptyView, 0);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view opens login when the stored state requires it; otherwise
                // it retries the first page.
                if (SharedPreferencesUtils.shouldToLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    initData();
                }
            }
        });
    }

    private void loadMore() {
        page += 1;
        // Example: the URL is mainUrl + "?uid=<uid>&device=<key>&pass=<pass>&type=2&page=1" on the
        // first load-more. Missing preferences fall back to "0".
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam((Context) mListener, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(getActivity()) + "&pass=" +
                (String) SharedPreferencesUtils.getParam(getActivity(), "upassword", "0") + "&type=2"+"&page="+page;
        presenter.loadData(url, "orderList");
    }

    /**
     * Resets paging and requests the first page with the same query as loadMore.
     */
    private void initData() {
        page = 0;
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam((Context) mListener, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(getActivity()) + "&pass=" +
                (String) SharedPreferencesUtils.getParam(getActivity(), "upassword", "0") + "&type=2"+"&page="+page;
        presenter.loadData(url, "orderList");
    }

    @Override
    public void onSuccess(ArrayList<Appoint> appoints) {
        if (appoints != null && appoints.size() > 0) {
            // page 0 means a fresh load, so the rows replace the adapter contents; for a later
            // page they are appended. A null or empty list changes nothing here.
            if (page == 0) {
                adapter.refreshData(appoints);
            } else {
                adapter.loadMoreData(appoints);
            }
        }
    }

    /**
     * Resets the list's loading state first so that the indicators do not stay active after a
     * failed request.
     */
    @Override
    public void onError(String message) {
        recyclerView.resetError();
        // The empty-content message on the first page clears the rows, so the empty view can show;
        // on later pages the rows already shown are kept.
        if (page == 0 && message.equals("内容为空")) {
            adapter.refreshData(new ArrayList<Appoint>());
        }

        // The other-login message closes the host activity.
        if (message.equals("账号在别处登录")) {
            ((Activity) mListener).finish();
        }
    }

    /**
     * More pages may follow, so load-more is re-enabled.
     */
    @Override
    public void loadComplete() {
        recyclerView.reset();
        recyclerView.setNoMore(false);//状态为加载完毕时
    }

    @Override
    public void loadCompleteNoMore() {
        recyclerView.resetAll();
        recyclerView.setNoMore(true);
    }

    /**
     * Releases the presenter before the view is torn down; a new one is created if the view is
     * rebuilt.
     */
    @Override
    public void onDestroyView() {
        presenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails immediately with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
