/*
 * Lists the user's saved videos, opens a video's detail screen with an image transition and
 * deletes entries. onCreateView inflates the layout once and calls onLazyLoad. onLazyLoad builds
 * the adapter and then fetches the list, but only when the view exists and the tab is visible. A
 * tap on a row starts VideoInfoActivity with the video id, launched through
 * ActivityTransitionLauncher from that row's thumbnail. A successful delete rebuilds the adapter
 * and fetches again, and the uid read during the fetch is reused for the delete.
 */
package com.belbenor.aishang.fragment.old;

import android.content.Intent;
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
import com.belbenor.aishang.activity.video.VideoInfoActivity;
import com.belbenor.aishang.common.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.common.adapter.base.QuickAdapter;
import com.belbenor.aishang.old.bean.old.LeftCollMVVO;
import com.belbenor.aishang.old.fragment.base.BaseTabFragment;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.kogitune.activity_transition.ActivityTransitionLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频的碎片
 */
public class FragCollLeftMV extends BaseTabFragment{
    private boolean mLoadNum;// 是否加载过数据
    private ListView mArticleListView;
    private List<LeftCollMVVO> mMVVO=new ArrayList<LeftCollMVVO>();
    private boolean isPrepared;// 是否初始化
    private View views;
    /**
     * Holds the last parsed server list, and its reference is replaced by each successful
     * response.
     */
    private List<LeftCollMVVO> mMV=new ArrayList<LeftCollMVVO>();//初始化列表
    private QuickAdapter mAdapter;
    private String uid;//UID用户id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call, and later calls return the cached view
        // without loading again.
        if (views == null) {
            views = inflater.inflate(R.layout.frag_left_coll_mv, container, false);
            isPrepared = true;
            onLazyLoad();
        }
        return views;
    }

    @Override
    protected void onLazyLoad() {
        // Returns early unless the view is inflated, the tab is visible and mLoadNum is false, so
        // nothing runs against a missing layout.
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
        //获取视频列表
        VolleyRequestUtils.RequestGet( "http://203.0.113.10/zbhq/Home/Collection/collViode/?uid=" + uid + "&device=" + DeviceUtil.getDeviceKey(getActivity()),"1",new VolleyInterface(){
            @Override
            public void onMySuccess(JSONObject result){
                String json="";
                try {
                    // Videos are read from the data key, and a missing key throws a JSONException
                    // that drops the response.
                    json=result.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                mMV = new Gson().fromJson(json, new TypeToken<List<LeftCollMVVO>>() {//直接转换
                }.getType());

                // Appends the parsed rows. Because a delete builds a new adapter first, this
                // append does not duplicate earlier rows.
                mAdapter.addAll(mMV);
                Log.i("a",json);
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });


    }

    private void initView() {
        mArticleListView= (ListView) views.findViewById(R.id.left_coll_mv_list);
        // ListView shows coll_mv_zimg while the adapter has no rows.
        mArticleListView.setEmptyView(views.findViewById(R.id.coll_mv_zimg));

        //设置视频列表适配器
        mAdapter=new QuickAdapter<LeftCollMVVO>(getActivity(),R.layout.frag_left_coll_mv_itme, mMVVO) {
            @Override
            protected void convert(BaseAdapterHelper helper, final LeftCollMVVO item, int position) {
                //set视频信息,视频图片，形式，创建时间
                helper.setText(R.id.textView30, item.getVideo_info());
                helper.setImageUrl(R.id.img_coll_mv,item.getVideo_img());
                helper.setText(R.id.coll_item_mv_type,item.getVtype());
                helper.setText(R.id.coll_item_mv_time,item.getCtime());

                helper.getView(R.id.remv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //视频播放跳转
                        Intent intent = new Intent(getActivity(),VideoInfoActivity.class);
                        // The video id is the only extra passed to VideoInfoActivity.
                        intent.putExtra("id", item.getId());// 传值
                        // Starting from this row's thumbnail view lets the launcher animate that
                        // image into the detail screen.
                        ActivityTransitionLauncher.with(getActivity()).from(helper.getView(R.id.img_coll_mv)).launch(intent);
                    }
                });

                //删除操作
                helper.getView(R.id.coll_item_mv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击删除
                        Log.i("a",item.getId());
                        Map<String, String> map= new HashMap<String, String>();
                        map.put("uid",uid);
                        map.put("did",item.getId());
                        // The video tab sends a fixed num of "1", while the coach tab sends "4"
                        // and the diet tab sends the item's own value.
                        map.put("num","1");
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
        mArticleListView .setAdapter(mAdapter);



    }


    @Override
    public void onPause() {
        super.onPause();
    }


}
