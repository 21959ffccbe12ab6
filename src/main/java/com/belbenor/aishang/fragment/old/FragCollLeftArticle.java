/*
 * Lists the user's saved diet entries and lets each one be deleted. onCreateView inflates the
 * layout once and marks the fragment prepared. lazyLoad, an override from BaseTabFragment, builds
 * the ListView adapter and fetches the list only when the view exists and the tab is visible. A
 * delete tap posts the entry to the collection-removal endpoint and, on success, rebuilds the
 * adapter and fetches again. The uid field is shared between the fetch and the delete handler, so
 * a delete sends the value read by the latest fetch.
 */
package com.belbenor.aishang.fragment.old;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.adapter.base.QuickAdapter;
import com.belbenor.aishang.bean.old.LeftCollArticleVO;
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
 * 饮食的碎片
 */
public class FragCollLeftArticle extends BaseTabFragment{
    private boolean mLoadNum;// 是否加载过数据
    private ListView mArticleListView;
    /**
     * Initial backing list handed to QuickAdapter each time initView builds a new adapter.
     */
    private List<LeftCollArticleVO> mMVVO=new ArrayList<LeftCollArticleVO>();
    private boolean isPrepared;// 是否初始化
    private View views;
    private ImageView imgZ;
    /**
     * Holds the last parsed server list and is replaced wholesale on each successful fetch.
     */
    private List<LeftCollArticleVO> mMV=new ArrayList<LeftCollArticleVO>();//初始化列表
    private QuickAdapter mAdapter;
    private String uid;//UID用户id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call, and later calls return the same view, so the
        // prepare-and-load step runs once per inflated view.
        if (views == null) {
            views = inflater.inflate(R.layout.frag_left_coll_article, container, false);
            isPrepared = true;
            lazyLoad();
        }
        return views;
    }

    @Override
    protected void lazyLoad() {
        // Needs three things to load: the view must be inflated (isPrepared), the tab must be
        // visible (isVisible from BaseTabFragment) and mLoadNum must be false. If any check fails,
        // it returns without touching the views.
        if (!isPrepared || !isVisible || mLoadNum) {
            return;
        }
        // initView must come before initDatas, because the response callback adds rows to the
        // mAdapter that initView creates.
        initView();
        initDatas();

    }

    private void initDatas() {

        mMV.clear();
        // Reads the stored user id, defaulting to "0", and keeps it in the field so the delete
        // handler can send the same id.
        uid= (String) SharedPreferencesUtils.getParam(getActivity(),"uid","0");
        //获取饮食列表
        VolleyRequestUtils.RequestGet( "http://203.0.113.10/zbhq/Home/Collection/collDiet/?uid=" + uid + "&device=" + DeviceUtil.getDeviceKey(getActivity()),"1",new VolleyInterface(){
            @Override
            public void onMySuccess(JSONObject result){
                String json="";
                List<LeftCollArticleVO> list;
                try {
                    // Diet entries are read from the list key. If the key is missing, a
                    // JSONException is thrown and the response is dropped.
                    json=result.getString("list");
                    list = new Gson().fromJson(json, new TypeToken<List<LeftCollArticleVO>>() {//直接转换
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Gson returns null for a JSON null, and this check keeps that null away from
                // addAll.
                if (list == null) {
                    return;
                }
                mMV = list;

                // Appends to the adapter. Because a delete rebuilds the adapter in initView before
                // this fetch, the refreshed rows replace the old ones instead of piling on top of
                // them.
                mAdapter.addAll(mMV);
                Log.i("a",json);
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });


    }

    private void initView() {
        mArticleListView= (ListView) views.findViewById(R.id.left_coll_article_list);
        // ListView shows the coll_article_zimg view while the adapter has no rows.
        mArticleListView.setEmptyView(views.findViewById(R.id.coll_article_zimg));

        //设置饮食列表适配器
        mAdapter=new QuickAdapter<LeftCollArticleVO>(getActivity(),R.layout.frag_left_coll_article_itme,mMVVO) {
            @Override
            protected void convert(BaseAdapterHelper helper, final LeftCollArticleVO item,int position) {

                helper.setText(R.id.coll_item_art_title,item.getDiet_name());//名称
                helper.setText(R.id.coll_item_art_con,item.getContent());//描述
                helper.setText(R.id.coll_item_art_name,item.getDtype());//标签
                helper.setText(R.id.coll_item_art_miao,item.getCtime());//时间

                //设置item的单击事件
                helper.getView(R.id.article).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                //删除操作
               helper.getView(R.id.coll_item_art_delete).setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       //点击删除
                       Log.i("a",item.getId());
                       Map<String, String> map= new HashMap<String, String>();
                       map.put("uid",uid);
                       map.put("did",item.getId());
                       // Unlike the coach and video tabs, which send a fixed num, this tab sends
                       // the item's own num value.
                       map.put("num",String.valueOf(item.getNum()));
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
