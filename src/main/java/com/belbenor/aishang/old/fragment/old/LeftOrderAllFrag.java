/*
 * Shows one order list in a ListView. onCreateView inflates the view and builds the adapter once,
 * then calls onLazyLoad, which loads only when the inherited isPrepared and isVisible flags are
 * both true. initDatas requests the list for getOrderType, parses its data array with Gson and
 * refills the adapter; each row opens the order's detail by its id.
 */
package com.belbenor.aishang.old.fragment.old;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.common.adapter.base.QuickAdapter;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.activity.slideMenu.LeftOrderInForActivity;
import com.belbenor.aishang.old.bean.old.MyOrderAllVO;
import com.belbenor.aishang.old.fragment.base.BaseTabFragment;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理：全部订单。其余三页（待付款、待使用、待评价）只换 getOrderType()。
 * 列表取自 Order/orderList?type=0 全部，1 待付款，2 待使用，3 待评价；点击进入订单详情。
 */
public class LeftOrderAllFrag extends BaseTabFragment {

    /**
     * Kept across view re-creation, so inflating and adapter setup run once per fragment instance.
     */
    private View views;
    private ListView mOrderListView;
    private QuickAdapter<MyOrderAllVO> mAdapter;
    /**
     * The backing list handed to the adapter; rows are changed through the adapter.
     */
    private List<MyOrderAllVO> mOrderVO = new ArrayList<>();

    /**
     * 订单的类别，作为 Order/orderList 的 type 参数
     */
    protected String getOrderType() {
        return "0";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (views == null) {
            views = inflater.inflate(R.layout.fragment_left_order, container, false);
            initView();
            // Set before onLazyLoad, whose guard would otherwise skip the first load.
            isPrepared = true;
            onLazyLoad();
        }
        return views;
    }

    @Override
    protected void onLazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        initDatas();
    }

    private void initView() {
        mOrderListView = (ListView) views.findViewById(R.id.left_order_list);
        // The ListView shows this view while the adapter has no rows, including when an answer
        // held no orders.
        mOrderListView.setEmptyView(views.findViewById(R.id.left_order_zimg));
        mAdapter = new QuickAdapter<MyOrderAllVO>(getActivity(), R.layout.fragment_left_order_item, mOrderVO) {
            @Override
            protected void convert(BaseAdapterHelper helper, final MyOrderAllVO item, int position) {
                helper.setImageUrl(R.id.order_item_img, item.getImg());
                helper.setText(R.id.order_item_vname, item.getVname());
                helper.setText(R.id.order_item_cname, item.getCname());
                helper.setText(R.id.order_item_price, "￥" + item.getAmount());
                helper.setText(R.id.order_item_time, item.getRtime());
                helper.setText(R.id.order_item_number, "订单号：" + item.getOnumber());
                helper.setText(R.id.order_item_state, getStateText(item));
                // The listener is set on every bind, because a recycled row view must open the
                // order it now shows, not the one bound before.
                helper.getView(R.id.order_item_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LeftOrderInForActivity.class);
                        intent.putExtra("oid", item.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        mOrderListView.setAdapter(mAdapter);
    }

    /**
     * state 0 待付款，1 待使用，其余为已使用：is_eva 为 1 时已评价
     */
    private String getStateText(MyOrderAllVO item) {
        // state is tested first, so an unpaid order shows as unpaid whatever is_eva holds; a null
        // state skips both tests and falls to is_eva. Example: state "2" with is_eva "0" reaches
        // the last case.
        if ("0".equals(item.getState())) {
            return "待付款";
        } else if ("1".equals(item.getState())) {
            return "待使用";
        } else if ("1".equals(item.getIs_eva())) {
            return "已完成";
        }
        return "待评价";
    }

    private void initDatas() {
        // Defaults to "0" when no uid is stored.
        String uid = (String) SharedPreferencesUtils.getParam(getActivity(), "uid", "0");
        String url = "http://203.0.113.10/zbhq/Home/Order/orderList/?uid=" + uid + "&type=" + getOrderType()
                + "&device=" + DeviceUtil.getDeviceKey(getActivity());
        // The tag differs per tab, e.g. "orderList2" for type 2.
        VolleyRequestUtils.RequestGet(url, "orderList" + getOrderType(), new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                String data = "";
                try {
                    // A missing data key leaves data empty; Gson parses an empty string to null,
                    // and the list is then emptied.
                    data = result.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<MyOrderAllVO> orders = new Gson().fromJson(data, new TypeToken<List<MyOrderAllVO>>() {
                }.getType());
                // Cleared even when orders is null, so the list never keeps rows from an earlier
                // answer.
                mAdapter.clear();
                if (orders != null) {
                    mAdapter.addAll(orders);
                }
            }

            // Errors change nothing, so the rows from the last successful load stay.
            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

}
