/*
 * Shows the user's collected venues and lets each entry be deleted from the collection. On first
 * inflation the layout is cached and onLazyLoad runs, calling initView before initDatas, even
 * though initDatas is declared later, so that mAdapter exists when the fetch callback appends to
 * it. The GET's "data" array is parsed by Gson into LeftCollVenueVO rows. The delete handler posts
 * uid, id, a fixed num and the device key to delColl, then rebuilds the adapter and fetches again.
 */
package com.belbenor.aishang.old.fragment.old;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.common.adapter.base.QuickAdapter;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.bean.old.LeftCollVenueVO;
import com.belbenor.aishang.old.fragment.base.BaseTabFragment;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragCollLeftVenue extends BaseTabFragment {
    private boolean isPrepared;//视图是否已创建
    private boolean mLoadNum;//防止重复加载


    /**
     * Cached root view; its presence means the one-time inflation and load have already run.
     */
    private View views;
    private ListView mVenueListView;
    private QuickAdapter mAdapter;
    /**
     * Assigned in initDatas and read later by each row's delete request.
     */
    private String uid;

    /**
     * Starts empty and backs the adapter; loaded rows arrive via mAdapter.addAll.
     */
    private List<LeftCollVenueVO> mMVVO=new ArrayList<>();
    private List<LeftCollVenueVO> mMV=new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and the load happen only on the first call.
        if (views == null) {

            views = inflater.inflate(R.layout.frag_left_coll_venue, container, false);

            isPrepared= true;

            onLazyLoad();

        }

        return views;

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onLazyLoad() {

        // Waits for a created view and visibility, where isVisible is a BaseTabFragment field.
        if (!isPrepared || !isVisible || mLoadNum) {
            return;
        }

        initView();

        initDatas();

    }

    private void initView() {
        mVenueListView= (ListView) views.findViewById(R.id.left_coll_venue_list);
        mVenueListView.setEmptyView(views.findViewById(R.id.coll_venue_zimg));
        // A new adapter is created on every call, and the end of this method swaps it onto the
        // list view.
        mAdapter =new QuickAdapter<LeftCollVenueVO>(getActivity(),R.layout.frag_left_coll_venue_itme,mMVVO) {
            // Fills name, address, vphone, ctime and sum text, and loads the image from pic_url.
            protected void convert(BaseAdapterHelper helper, final LeftCollVenueVO item, int position) {
                helper.setText(R.id.venue_aishang_name,item.getName());
                helper.setImageUrl(R.id.img_coll_venue,item.getPic_url());
                helper.setText(R.id.coll_item_venue_address,item.getAddr());
                helper.setText(R.id.coll_item_venue_phone,item.getVphone());
                helper.setText(R.id.coll_item_venue_time,item.getCtime());
                helper.setText(R.id.coll_item_venue_per,item.getSum());

                helper.getView(R.id.remv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // The final item captured here ties this listener to its own row's id.
                helper.getView(R.id.coll_item_venue_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("a",item.getId());
                        Map<String,String> map=new HashMap<>();
                        map.put("uid",uid);
                        map.put("did",item.getId());
                        // This list always sends "3" as num rather than a value taken from the
                        // item.
                        map.put("num","3");
                        map.put("device",DeviceUtil.getDeviceKey(getActivity()));
                        VolleyRequestUtils.RequestPost(getActivity(), "http://203.0.113.10/zbhq/Home/Collection/delColl", "1", new VolleyInterface() {
                            @Override
                            public void onMySuccess(JSONObject response) {
                                // A detached fragment has no activity for the toast, so the
                                // handler stops.
                                if (getActivity() == null) {
                                    return;
                                }
                                Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                                //删除后重新加载列表
                                initView();
                                // Called after initView so the refetched rows land in the new
                                // adapter.
                                initDatas();
                            }

                            @Override
                            public void onMyError(VolleyError error) {

                            }
                        },map);
                    }
                });
            }
        };
        mVenueListView.setAdapter(mAdapter);
    }

    private void initDatas() {
        mMV.clear();
        // Uses the saved uid, defaulting to "0".
        uid= (String) SharedPreferencesUtils.getParam(getActivity(),"uid","0");
        VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/Home/Collection/collVenue/?uid="+uid+"&device="+DeviceUtil.getDeviceKey(getActivity()), "1", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                String a="";
                try {
                    // Without a "data" key the handler returns, leaving the adapter as it was.
                    a= result.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                mMV=new Gson().fromJson(a,new TypeToken<List<LeftCollVenueVO>>() {}.getType());
                // Appends after any rows the adapter already holds.
                mAdapter.addAll(mMV);
                Log.i("a",a);
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

}
