/*
 * Lists the user's saved coaches with a photo and profile fields, each row with a delete button.
 * onCreateView inflates the layout once and calls lazyLoad. When the view is prepared and the tab
 * is visible, lazyLoad creates the adapter in initView and then requests the list in initDatas. A
 * successful delete rebuilds the adapter and fetches again. The uid field set during the fetch is
 * reused by the delete request.
 */
package com.belbenor.aishang.fragment.old;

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
import com.belbenor.aishang.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.adapter.base.QuickAdapter;
import com.belbenor.aishang.bean.old.LeftCollCoachVO;
import com.belbenor.aishang.fragment.oldBase.BaseTabFragment;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练的碎片
 */
public class FragCollLeftCoach extends BaseTabFragment{
    private boolean mLoadNum;// 是否加载过数据
    private ListView mCoachListView;
    private List<LeftCollCoachVO> mMVVO=new ArrayList<LeftCollCoachVO>();
    private boolean isPrepared;// 是否初始化
    private View views;
    /**
     * Holds the last list parsed from the server, and its reference is replaced by each successful
     * response.
     */
    private List<LeftCollCoachVO> mMV=new ArrayList<LeftCollCoachVO>();//初始化列表
    private QuickAdapter mAdapter;
    private String uid;//UID用户id
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once, and later calls return the same view without loading
        // again.
        if (views == null) {
            views = inflater.inflate(R.layout.frag_left_coll_coach, container, false);
            isPrepared = true;
            lazyLoad();
        }
        return views;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void lazyLoad() {
        // Returns early unless the view is inflated, BaseTabFragment reports the tab visible and
        // mLoadNum is false.
        if (!isPrepared || !isVisible || mLoadNum) {
            return;
        }
        // The adapter must exist before the fetch, because the success callback calls
        // mAdapter.addAll.
        initView();
        initDatas();

    }

    private void initDatas() {

        mMV.clear();
        // Stored user id, defaulting to "0", kept in the field so the delete handler sends the
        // same id.
        uid= (String) SharedPreferencesUtils.getParam(getActivity(),"uid","0");
        //获取教练列表
        VolleyRequestUtils.RequestGet( "http://203.0.113.10/zbhq/Home/Collection/collCoach/?uid=" + uid + "&device=" + DeviceUtil.getDeviceKey(getActivity()),"1",new VolleyInterface(){
            @Override
            public void onMySuccess(JSONObject result){
                String json="";
                try {
                    // Coaches are read from the data key, unlike the list key used by the diet
                    // tab. A missing key drops the response.
                    json=result.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Gson parses the data text into coach objects, and the resulting list replaces
                // mMV.
                mMV = new Gson().fromJson(json, new TypeToken<List<LeftCollCoachVO>>() {//直接转换
                }.getType());

                // After a delete, initView has just built a new adapter, so this append does not
                // duplicate earlier rows.
                mAdapter.addAll(mMV);
                Log.i("a",json);
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });







    }

    private void initView() {
        mCoachListView= (ListView) views.findViewById(R.id.left_coll_coach_list);
        // ListView shows coll_coach_zimg while the adapter has no rows.
        mCoachListView.setEmptyView(views.findViewById(R.id.coll_coach_zimg));

        //设置教练列表适配器
        mAdapter=new QuickAdapter<LeftCollCoachVO>(getActivity(),R.layout.frag_left_coll_coach_itme, mMVVO) {
            @Override
            protected void convert(BaseAdapterHelper helper, final LeftCollCoachVO item, int position) {
                helper.getView(R.id.remv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                //set名字，性别，年龄，身高体重,毕业院校、教龄，创建时间
                helper.setText(R.id.coll_item_coach_name,item.getName());
                helper.setText(R.id.coach_sex,item.getSex());
                helper.setText(R.id.coll_item_coach_age,item.getAge());
                helper.setText(R.id.coll_hei_wei,item.getHei_wei());
                helper.setText(R.id.coll_coach_school,item.getSchool());
                helper.setText(R.id.coll_coach_year,item.getExp());
                helper.setText(R.id.coll_item_coach_miao,item.getCtime());
                // The photo is loaded by the helper from the item's image URL.
                helper.setImageUrl(R.id.img_coll_coach,item.getImg());

               helper.getView(R.id.coll_item_coach_delete).setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Log.i("a",item.getId());
                       //点击删除
                       Map<String, String> map= new HashMap<String, String>();
                       map.put("uid",uid);
                       map.put("did",item.getId());
                       // The coach tab sends a fixed num of "4", while the video tab sends "1" and
                       // the diet tab sends the item's own value.
                       map.put("num","4");
                       map.put("device", DeviceUtil.getDeviceKey(getActivity()));
                       // The response body is not inspected: whenever onMySuccess fires, a toast
                       // is shown and the list is rebuilt.
                       VolleyRequestUtils.RequestPost(getActivity(), "http://203.0.113.10/zbhq/Home/Collection/delColl",
                               "1", new VolleyInterface() {
                                   @Override
                                   public void onMySuccess(JSONObject response) {
                                       Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                                       //清空列表，并推刷
                                       initView();
                                       initDatas();
                                   }

                                   @Override
                                   public void onMyError(VolleyError error) {

                                   }
                               }, map);
                   }
               });
            }

        };
        mCoachListView .setAdapter(mAdapter);



    }




}
