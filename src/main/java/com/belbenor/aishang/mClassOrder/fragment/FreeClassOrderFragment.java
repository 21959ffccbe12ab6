/*
 * Fragment that shows the user's free-class bookings as a paged list with pull-to-refresh and
 * load-more. initData fetches page 0 and replaces the adapter's contents, and loadMore fetches the
 * next page and appends it; both share the page counter and classOrderArray. Each request URL is
 * built from the stored uid and password, the device key, type 1 and the page. onAttach must run
 * first, because the uid lookup casts the attached listener to a Context. Tapping a row opens the
 * booking detail screen, and tapping the empty view either asks the user to log in or reloads.
 */
package com.belbenor.aishang.mClassOrder.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mClassOrder.ClassAppointDetailActivity;
import com.belbenor.aishang.mClassOrder.bean.littleclass.ClassOrderListBean;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeClassOrderFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private CommonAdapter<ClassOrderListBean> adapter;
    private ArrayList<ClassOrderListBean> classOrderArray;
    private View root,emptyView;
    private XRecyclerView recyclerView;
    private String mainUrl = VolleyUtil.BASE_URL+"/Home/Video/orderList";
    /**
     * Index of the last page requested. initData resets it to 0, loadMore moves it forward, and a
     * failed loadMore moves it back.
     */
    private int page = 0;

    public FreeClassOrderFragment() {
    }

    public static FreeClassOrderFragment newInstance(String param1, String param2) {
        FreeClassOrderFragment fragment = new FreeClassOrderFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_appoint_done, container, false);
        initView();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initView() {
        recyclerView = (XRecyclerView) root.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Both callbacks only start an asynchronous request, and the request's own callback later
        // updates the list.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
                recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                loadMore();
                recyclerView.loadMoreComplete();
            }
        });
        adapter = new CommonAdapter<ClassOrderListBean>(getActivity(),R.layout.item_appoint,new ArrayList<ClassOrderListBean>()) {
            @Override
            public void convert(ViewHolder holder, int position, final ClassOrderListBean classOrderListBean) {
                // Every row gets the same fixed labels, and only the name, order number and time
                // change from item to item.
                holder.setText(R.id.nameInfo,"预约项目："); holder.setText(R.id.timeInfo,"下单时间："); holder.setText(R.id.orderInfo,"订单号：");
                holder.setText(R.id.name,classOrderListBean.getName()); holder.setText(R.id.order,classOrderListBean.getOnumber()); holder.setText(R.id.time,classOrderListBean.getRtime());
                // Every row shows the same success status and colour, whatever state the item
                // holds.
                holder.setText(R.id.status,"预约成功"); holder.setTextColor(R.id.status, Color.parseColor("#83D8F0"));
                holder.setOnClickListener(R.id.container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),ClassAppointDetailActivity.class);
                        // The detail screen receives the item's id and state, with the type always
                        // "1".
                        intent.putExtra("id",classOrderListBean.getId());intent.putExtra("type","1");intent.putExtra("state",classOrderListBean.getState());
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);

        emptyView = root.findViewById(R.id.emptyView);
        // The empty view shows when the adapter has no rows, and tapping it doubles as a manual
        // retry.
        recyclerView.setEmptyView(emptyView,0);
        emptyView.setOnClickListener(new View.OnClickListener() {         //点击刷新
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.shouldToLogin(getActivity())){
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                } else {
                    initData();
                }
            }
        });
    }

    /**
     * The page is advanced before the request is sent, so for example after initData the first
     * loadMore asks for page 1 and the second for page 2.
     */
    private void loadMore(){
        page++;
        // Missing stored uid or password values fall back to "0". The uid is read through
        // mListener, which onAttach has made the host Context.
        String url = mainUrl+"?uid="+ SharedPreferencesUtils.getParam((Context) mListener,"uid","0")+"&device="+DeviceUtil.getDeviceKey(getActivity())+"&pass="+ SharedPreferencesUtils.getParam(getActivity(),"upassword","0")+"&type=1&page="+page;
        VolleyRequestUtils.RequestGet(url,"orderList", new VolleyInterface(){

            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    String data = response.getString("data");
                            // The old list object is cleared before it is replaced by the newly
                            // parsed page. If parsing fails, the emptied old list stays in the
                            // field.
                            if (classOrderArray!=null)
                    classOrderArray.clear();
                    classOrderArray = new Gson().fromJson(data,new TypeToken<ArrayList<ClassOrderListBean>>(){}.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A null or empty page is treated as the end of the data, and further load-more is
                // turned off.
                if (classOrderArray!=null&&classOrderArray.size()!=0){
                    adapter.loadMoreData(classOrderArray);
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Undoing the increment means the next load-more asks for the same page again; for
                // example, a failed request for page 2 leaves page at 1.
                page--;
                recyclerView.loadMoreComplete();
                Toast.makeText(getActivity(),String.valueOf(error.getMessage()),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Always restarts from page 0 and replaces, rather than appends to, the adapter's data.
     */
    private void initData(){
        page = 0;
        String url = mainUrl+"?uid="+ SharedPreferencesUtils.getParam((Context) mListener,"uid","0")+"&device="+DeviceUtil.getDeviceKey(getActivity())+"&pass="+ SharedPreferencesUtils.getParam(getActivity(),"upassword","0")+"&type=1&page="+page;
        VolleyRequestUtils.RequestGet(url,"orderList", new VolleyInterface(){
            @Override
            public void onMySuccess(JSONObject response) {
                // Any successful reply hides the empty view, even before the data is parsed.
                emptyView.setVisibility(View.GONE);root.setVisibility(View.VISIBLE);
                if (classOrderArray!=null)
                classOrderArray.clear();
                try {
                    String data = response.getString("data");
                    classOrderArray = new Gson().fromJson(data,new TypeToken<ArrayList<ClassOrderListBean>>(){}.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If "data" is missing, classOrderArray is either the emptied old list or null,
                // and that is what the adapter receives.
                adapter.refreshData(classOrderArray);
                recyclerView.refreshComplete();
            }

            @Override
            public void onMyError(VolleyError error) {
                recyclerView.refreshComplete();
                Toast.makeText(getActivity(),String.valueOf(error.getMessage()),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is required: any other host fails fast here, which keeps the later
        // (Context) mListener casts in the URL builders valid.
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
        // Clearing the reference lets go of the detached activity. A request built after this
        // point would pass null as the Context for the uid lookup.
        mListener = null;
    }
}
