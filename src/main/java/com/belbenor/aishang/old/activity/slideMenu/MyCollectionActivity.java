/*
 * Lists the user's collected videos in a pull-to-refresh XRecyclerView. initView builds a
 * CommonAdapter and wires the list. initData GETs the collection for the stored uid and parses
 * "data" into LeftCollMVVO items for the adapter; it runs again on pull-to-refresh and on taps on
 * the empty view. Each row loads its thumbnail through Glide and stores the bitmap in BigImgMap
 * under its URL, and onDestroy clears that map. Tapping a row opens VideoDetailActivity with a
 * shared-element transition; tapping delete posts a removal and drops the row.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mTeachVideo.VideoDetailActivity;
import com.belbenor.aishang.old.activity.base.BaseFragmentActivity;
import com.belbenor.aishang.old.bean.old.LeftCollMVVO;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.utils.RequestFlagUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseFragmentActivity {

    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;

    /**
     * Built in initView; initData's success callback calls refreshData on it, so initView must
     * have run before any response arrives.
     */
    private CommonAdapter<LeftCollMVVO> adapter;

    /**
     * Replaced by the newly parsed list on each successful load.
     */
    private ArrayList<LeftCollMVVO> mMV = new ArrayList<LeftCollMVVO>();
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection, "我的收藏", this);
        setImgRightVisible(View.GONE);
    }

    @Override
    protected void initData() {
        if (mMV != null) {
            mMV.clear();
        }
        // Kept in a field because each row's delete request reuses it.
        uid = (String) SharedPreferencesUtils.getParam(MyCollectionActivity.this, "uid", "0");
        VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/Home/Collection/collViode/?uid=" + uid + "&device=" + DeviceUtil.getDeviceKey(MyCollectionActivity.this), "1", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    String data = result.getString("data");
                    // The TypeToken carries the generic ArrayList type to Gson; a JSON null yields
                    // null, which the check below handles.
                    mMV = new Gson().fromJson(data, new TypeToken<ArrayList<LeftCollMVVO>>() {
                    }.getType());
                    // Non-empty data refreshes the rows and ends the refresh spinner; empty or
                    // null data, a parse error and a network error all go to resetAll.
                    if (mMV != null && mMV.size() > 0) {
                        adapter.refreshData(mMV);
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.resetAll();
                    }
                } catch (JSONException e) {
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

    @Override
    protected void initView() {
        adapter = new CommonAdapter<LeftCollMVVO>(this, R.layout.frag_left_coll_mv_itme, new ArrayList<LeftCollMVVO>()) {
            @Override
            public void convert(ViewHolder helper, final int position, final LeftCollMVVO item) {
                helper.setText(R.id.textView30, item.getVideo_info());
                helper.setText(R.id.coll_item_mv_type, item.getVtype());
                helper.setText(R.id.coll_item_mv_time, item.getCtime());

                final ImageView imageView = (ImageView) helper.getView(R.id.img_coll_mv);
                // Decodes the image as a bitmap at 120x80 dp converted to pixels, with no disk
                // cache, into a custom target so the bitmap can also be captured.
                Glide.with(MyCollectionActivity.this)
                        .load(item.getVideo_img())
                        .asBitmap()
                        .override(DeviceUtil.dp2px(MyCollectionActivity.this, 120), DeviceUtil.dp2px(MyCollectionActivity.this, 80))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(new BitmapImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // super puts the bitmap into the ImageView; the same bitmap is
                                // then stored in BigImgMap under the image URL until onDestroy
                                // clears it.
                                super.setResource(resource);
                                BigImgMap.addImg(item.getVideo_img(), resource);
                            }
                        });
                helper.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyCollectionActivity.this, VideoDetailActivity.class);
                        // Passes the video id, its type id, the "MyCollection" origin tag and the
                        // image URL to the detail screen.
                        intent.putExtra("id", item.getId());
                        intent.putExtra("typeId", item.getVt_id());
                        intent.putExtra("fromWho", "MyCollection");
                        intent.putExtra("imgUrl", item.getVideo_img());
                        // The shared-element name "imageView" must match the transition name in
                        // the opened screen for the thumbnail animation to connect.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MyCollectionActivity.this, imageView, "imageView");
                        ActivityCompat.startActivity(MyCollectionActivity.this, intent, options.toBundle());
                    }
                });
                helper.getView(R.id.coll_item_mv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.i("a", item.getId());
                        // The delete body holds the stored uid, the item id as "did", num "1" and
                        // the device key.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("uid", uid);
                        map.put("did", item.getId());
                        map.put("num", "1");
                        map.put("device", DeviceUtil.getDeviceKey(MyCollectionActivity.this));
                        VolleyRequestUtils.RequestPost(MyCollectionActivity.this, "http://203.0.113.10/zbhq/Home/Collection/delColl", "1", new VolleyInterface() {
                            @Override
                            public void onMySuccess(JSONObject response) {
                                Toast.makeText(MyCollectionActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                // Removes the row at the position captured when this row was
                                // bound.
                                adapter.notifyDateDeletePosition(position);
                            }

                            @Override
                            public void onMyError(VolleyError error) {

                            }
                        }, map);
                    }
                });
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Pull-to-refresh reloads the whole list through initData; onLoadMore does nothing.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Load-more is turned off, so onLoadMore above is never reached through scrolling.
        recyclerView.setLoadingMoreEnabled(false);//屏蔽上滑加载
        View emptyView = findViewById(R.id.emptyView);
        // The empty view is optional in the layout; when present, the list shows it whenever there
        // are no rows.
        if (emptyView != null) {
            recyclerView.setEmptyView(emptyView, 0);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If shouldToLogin is true the tap opens login with REQUEST_PRICE as the
                    // request code; otherwise it simply reloads.
                    if (SharedPreferencesUtils.shouldToLogin(MyCollectionActivity.this)) {
                        Intent intent = new Intent(MyCollectionActivity.this, LoginActivity.class);
                        startActivityForResult(intent, RequestFlagUtil.REQUEST_PRICE);
                    } else {
                        initData();
                    }
                }
            });
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void onDestroy() {
        // Clears the cached bitmaps before the activity is torn down, so they are not held after
        // this screen is gone.
        BigImgMap.clear();
        super.onDestroy();
    }
}
