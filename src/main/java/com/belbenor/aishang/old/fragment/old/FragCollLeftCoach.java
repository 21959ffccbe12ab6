/*
 * Shows the user's collected coaches and lets each entry be removed from the collection. The first
 * onCreateView inflates and caches the layout, then calls onLazyLoad, which creates the adapter
 * (initView) before requesting data (initDatas) so that the fetch callback has an adapter to fill.
 * The response's "data" array becomes LeftCollCoachVO objects that are appended to the adapter.
 * Tapping a row's delete view posts uid, item id, a fixed num and the device key to delColl. On
 * success the adapter is recreated and the list is fetched again.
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
import com.belbenor.aishang.old.bean.old.LeftCollCoachVO;
import com.belbenor.aishang.old.fragment.base.BaseTabFragment;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragCollLeftCoach extends BaseTabFragment {
    private boolean isPrepared;//视图是否已创建
    private boolean mLoadNum;//防止重复加载


    /**
     * Inflated root, kept so the layout is inflated and loaded only on the first onCreateView.
     */
    private View views;
    private ListView mCoachListView;
    private QuickAdapter mAdapter;
    /**
     * Filled by initDatas and later read by the delete handlers when they build the POST map.
     */
    private String uid;

    /**
     * Empty initial list for the adapter; rows are added through mAdapter.addAll.
     */
    private List<LeftCollCoachVO> mMVVO=new ArrayList<>();
    private List<LeftCollCoachVO> mMV=new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When a view is already cached, this skips inflating and loading and returns that view.
        if (views == null) {

            views = inflater.inflate(R.layout.frag_left_coll_coach, container, false);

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

        // Requires a created view and visibility (isVisible comes from BaseTabFragment) before
        // building and fetching.
        if (!isPrepared || !isVisible || mLoadNum) {
            return;
        }

        initView();

        initDatas();

    }

    private void initDatas() {
        mMV.clear();
        // Stored uid, or "0" when none is saved.
        uid= (String) SharedPreferencesUtils.getParam(getActivity(),"uid","0");
        VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/Home/Collection/collCoach/?uid="+uid+"&device="+ DeviceUtil.getDeviceKey(getActivity()), "1", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                String a="";
                try {
                    // If "data" is missing, the exception is only printed and a stays ""; Gson
                    // then returns null, and the check below turns that into an empty list, so
                    // addAll adds nothing.
                    a= result.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mMV=new Gson().fromJson(a,new TypeToken<List<LeftCollCoachVO>>() {}.getType());
                if (mMV == null) {
                    mMV = new ArrayList<>();
                }
                // Appends to the adapter's current contents.
                mAdapter.addAll(mMV);
                Log.i("a",a);
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    private void initView() {
        mCoachListView= (ListView) views.findViewById(R.id.left_coll_coach_list);
        mCoachListView.setEmptyView(views.findViewById(R.id.coll_coach_zimg));

        // Each call creates a new adapter over mMVVO, and it replaces the previous one on the list
        // view at the end of this method.
        mAdapter =new QuickAdapter<LeftCollCoachVO>(getActivity(),R.layout.frag_left_coll_coach_itme,mMVVO) {
            protected void convert(BaseAdapterHelper helper, final LeftCollCoachVO item, int position) {

                helper.getView(R.id.remv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // Binds name, sex, age, hei_wei, school, exp and ctime text, then loads the coach
                // image from its URL.
                helper.setText(R.id.coll_item_coach_name,item.getName());
                helper.setText(R.id.coach_sex,item.getSex());
                helper.setText(R.id.coll_item_coach_age,item.getAge());
                helper.setText(R.id.coll_hei_wei,item.getHei_wei());
                helper.setText(R.id.coll_coach_school,item.getSchool());
                helper.setText(R.id.coll_coach_year,item.getExp());
                helper.setText(R.id.coll_item_coach_miao,item.getCtime());
                helper.setImageUrl(R.id.img_coll_coach,item.getImg());

                // Captures this row's item, so the request removes exactly this entry.
                helper.getView(R.id.coll_item_coach_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("a",item.getId());
                        Map<String,String> map=new HashMap<>();
                        map.put("uid",uid);
                        map.put("did",item.getId());
                        // Unlike the article list, which sends each item's own num, this list
                        // always sends the constant "4".
                        map.put("num","4");
                        map.put("device",DeviceUtil.getDeviceKey(getActivity()));
                        VolleyRequestUtils.RequestPost(getActivity(), "http://203.0.113.10/zbhq/Home/Collection/delColl", "1", new VolleyInterface() {
                            @Override
                            public void onMySuccess(JSONObject response) {
                                // Stops when the fragment has detached before the reply arrives,
                                // since a toast needs a non-null context.
                                if (getActivity() == null) {
                                    return;
                                }
                                Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                                //删除后重新加载列表
                                initView();
                                // Refetches after the adapter is rebuilt, so the reloaded rows go
                                // into the new adapter.
                                initDatas();
                            }

                            @Override
                            public void onMyError(VolleyError error) {

                            }
                        },map);                    }
                });
            }
        };
        mCoachListView.setAdapter(mAdapter);
    }
}
