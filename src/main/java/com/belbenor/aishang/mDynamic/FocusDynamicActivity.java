/*
 * Shows the user's followed feed as a pull-to-refresh list, fetched page by page from the follow
 * endpoint with Volley, parsed with Gson and handed to FocusDynamicAdapter. A refresh (initData)
 * restarts at page 0 and replaces the list. A load-more (updateData) moves the page forward first
 * and then appends. Both send requests under one tag, so a new request cancels the pending one,
 * and a server code of 101010 in either leads to loggedInElsewhere. Adapter callbacks open the
 * profile, detail, video, publish or big-image gallery screens, and a thumb-up request updates one
 * item in place. Before a gallery launch the screen records the outer row and its image list, so
 * the exit SharedElementCallback can point the return transition at whichever thumbnail the
 * gallery ended on.
 */
package com.belbenor.aishang.mDynamic;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDynamic.adapter.FocusDynamicAdapter;
import com.belbenor.aishang.mDynamic.bean.CircleItem2;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.BigImgGalleryActivity;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.ui.NestGridView;
import com.belbenor.aishang.old.utils.RequestFlagUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusDynamicActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in onCreate; onDestroy sets it to null, and late load-more
     * responses check for that.
     */
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    //关注动态
    private String followUrl = VolleyUtil.BASE_URL+"/index.php/Home/Follow/index";

    //点赞
    private String priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Global/pra";

    /**
     * Tag put on every feed request; cancelRequest with it drops any pending refresh or load-more
     * before a new one is queued and when the screen is destroyed.
     */
    private String tag = "FocusDynamicActivity";

    /**
     * List handed to the adapter in initView; updateData later points this field at each newly
     * parsed page list, and onDestroy clears whichever list it then refers to.
     */
    private ArrayList<CircleItem2> circleItems;
    //获取图片url集合
    private ArrayList<String> data;
    private FocusDynamicAdapter focusDynamicAdapter;

    /**
     * Zero-based page sent in the url; initData resets it to 0 and updateData increments it before
     * each request, so the first load-more after a refresh asks for page 1.
     */
    private int page = 0;

    /**
     * 退出和重新进入
     * */
    private int outPosition;
    /**
     * Extras returned by the gallery, stored by onActivityReenter and used once by the callback
     * below; they must be set before the return transition maps its elements.
     */
    private Bundle mTmpReenterState;
    private SharedElementCallback sharedElementCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (mTmpReenterState != null) {
                //得到返回后的position位置
                int startingPosition = mTmpReenterState.getInt("extra_starting_item_position");
                int currentPosition = mTmpReenterState.getInt("extra_current_item_position");
                // The mapping changes only when the gallery ended on a different image than it
                // opened with, otherwise the tapped thumbnail stays the target; e.g. opened at 0
                // and swiped to 2, the thumbnail tagged with data.get(2) becomes the shared
                // element.
                if (startingPosition != currentPosition) {
                    String newTransitionName = data.get(currentPosition);
                    L.e("outPosition","gridView:"+outPosition);
                    // The lookups expect the row's grid to be tagged "gridView:" plus the outer
                    // adapter position and each thumbnail to be tagged with its url; if either is
                    // not found, null is returned and the default mapping is kept.
                    NestGridView gridView = (NestGridView) recyclerView.findViewWithTag("gridView:" + outPosition);
                    if (gridView != null) {
                        View newSharedElement = gridView.findViewWithTag(data.get(currentPosition));
                        if (newSharedElement != null) {
                            names.clear();
                            names.add(newTransitionName);
                            sharedElements.clear();
                            sharedElements.put(newTransitionName, newSharedElement);
                        }
                    }
                }
                // Cleared so a later exit transition is not remapped with stale positions.
                mTmpReenterState = null;
            }
        }
    };

    /**
     * Opens the gallery at the tapped image with that grid's whole url list; from API 21 the
     * tapped view's transition name links it to the gallery as a shared element, below that the
     * custom enter and exit animations are used.
     */
    private void startImgDetailActivity(View view, int position) {
        Intent intent = new Intent(this, BigImgGalleryActivity.class);
        intent.putExtra("extra_starting_item_position", position);
        intent.putStringArrayListExtra("extra_imgs", data);

        if (Build.VERSION.SDK_INT >= 21) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, ViewCompat.getTransitionName(view));
            ActivityCompat.startActivity(this, intent, options.toBundle());
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Here data is the returned Intent, not the url list field; its extras hold the starting
        // and current positions the callback reads.
        mTmpReenterState = data.getExtras();
    }

    /**
     * 查看大图
     * @param view
     * @param outPosition       外层Adapter的position
     * @param position          gridView的position
     * @param imageUrls         gridView的下的图片集合
     */
    private void imageBrower(View view,int outPosition, int position, ArrayList<String> imageUrls) {
        // Stored so the exit callback can find this row's grid and match its urls when the gallery
        // returns.
        this.outPosition = outPosition;
        data = imageUrls;

        startImgDetailActivity(view, position);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_dynamic,"关注");
        ButterKnife.bind(this);

        // Registers the remapping callback for transitions out of and back into this screen.
        ActivityCompat.setExitSharedElementCallback(this,sharedElementCallback);

        // Must exist before initView, which hands this list to the adapter.
        circleItems = new ArrayList<CircleItem2>(5);
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData(){
        page = 0;
        // The uid falls back to "0" when none is stored, and the device key goes with every feed
        // request.
        String url = followUrl+"?uid="+ (String) SharedPreferencesUtils.getParam(this,"uid","0")+"&page="+page+"&device="+ DeviceUtil.getDeviceKey(this);
        L.e("url",url);
        // Drops a pending load-more so its late page cannot be appended after this refresh.
        VolleySingleton.getInstance(getApplicationContext()).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Code "1" means success and "101010" means a login from another
                            // device; any other code, or a body without these fields, ends with
                            // resetAll.
                            if(response.getString("code").equals("1")) {
                                // This local data hides the url-list field of the same name.
                                String data = response.getString("data");

                                // The server sends this literal text in place of an array when
                                // there are no items.
                                if(data.equals("没有数据")){
                                    recyclerView.resetAll();
                                }else {
                                    Gson gson = new Gson();
                                    ArrayList<CircleItem2> circleItems = gson.fromJson(data, new TypeToken<ArrayList<CircleItem2>>() {
                                    }.getType());

                                    if (circleItems == null || circleItems.size() <= 0) {
                                        recyclerView.resetAll();
                                    } else {
                                        focusDynamicAdapter.notifyDate2(circleItems);

                                        // Five items count as a full page: 5 or more keeps
                                        // load-more possible, while e.g. 3 items finishes the
                                        // refresh and marks no more.
                                        if (circleItems.size() >= 5) {
                                            recyclerView.reset();
                                        } else {
                                            recyclerView.refreshComplete();
                                            recyclerView.setNoMore(true);
                                        }
                                    }
                                }

                            }else if(response.getString("code").equals("101010")){
                                loggedInElsewhere();
                            } else{
                                recyclerView.resetAll();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            recyclerView.resetAll();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        recyclerView.resetAll();
                    }
                });

        /**
         * 加入Tag以及SingleTon机制
         * */
        jsonObjectRequest.setTag(tag);
        // Queued on the shared Volley singleton under the tag, so cancelRequest can find it.
        VolleySingleton.getInstance(getApplicationContext()).addToQueue(jsonObjectRequest);
    }

    /**
     * 刷新数据
     * */
    /** The server answered 101010: the login is cleared, the main screen told, and this screen closed. */
    private void loggedInElsewhere(){
        Toast.makeText(FocusDynamicActivity.this,"异地登陆！",Toast.LENGTH_SHORT).show();
        // Overwrites the stored uid, name and avatar; uid "0" matches the fallback the feed and
        // thumb-up requests use.
        SharedPreferencesUtils.setParam(FocusDynamicActivity.this,"uid","0");
        SharedPreferencesUtils.setParam(FocusDynamicActivity.this,"uname","请登录");
        SharedPreferencesUtils.setParam(FocusDynamicActivity.this,"uimg","");
        // Sent by action string only, so any receiver registered for it can react before this
        // screen closes.
        sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
        finish();
    }

    /**
     * Hands a fetched list to the adapter and sets the footer: null, empty or fewer than 5 items
     * marks the end, a full page resets the view and advances page, e.g. 7 items move page from 0
     * to 1.
     */
    private void refreshData(ArrayList<CircleItem2> circleItems){
        if(circleItems != null) {
            focusDynamicAdapter.notifyDate2(circleItems);
        }

        if (circleItems == null||circleItems.size() <= 0 || circleItems.size()<5) {
            recyclerView.refreshComplete();
            recyclerView.setNoMore(true);
        } else {
            recyclerView.reset();
            ++page;
        }
    }

    /**
     * Wires the list: pulling down calls initData, reaching the end calls updateData, and the
     * empty view retries initData.
     */
    private void initView(){
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        focusDynamicAdapter = new FocusDynamicAdapter(this,circleItems);
        recyclerView.setAdapter(focusDynamicAdapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);


        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                updateData();
            }
        });

        // Adapter callbacks; all open another screen except onPrice, which likes the item in place
        // once logged in.
        focusDynamicAdapter.setOnItemClickListener(new FocusDynamicAdapter.OnItemClickListener() {
            @Override
            public void onUserImgClick(String id) {
                Intent intent = new Intent(FocusDynamicActivity.this,UserInfoActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
            }

            // Request code 1 is matched in onActivityResult against RESULT_FOCUS_DYNAMIC; onRemark
            // launches the detail screen the same way.
            @Override
            public void onItemClick(int position,String id) {
                Intent intent = new Intent(FocusDynamicActivity.this,CircleDetailActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("originalFollow",1);
                intent.putExtra("fromWho","FocusDynamicActivity");
                intent.putExtra("position",position);
                startActivityForResult(intent,1);
            }

            @Override
            public void onGridViewItemClick(View view, int outPosition, int position, ArrayList<String> imageUrls) {
                imageBrower(view,outPosition,position,imageUrls);
            }

            @Override
            public void onPrice(int position,CircleItem2 circleItem2) {
                // Without a login, LoginActivity starts with REQUEST_PRICE; a successful return
                // reloads the feed from page 0 instead of repeating the like.
                if (SharedPreferencesUtils.shouldToLogin(FocusDynamicActivity.this)) {
                    Intent loginIntent = new Intent(FocusDynamicActivity.this, LoginActivity.class);
                    startActivityForResult(loginIntent,RequestFlagUtil.REQUEST_PRICE);
                } else {
                   doThumbUp(position,circleItem2);
                }
            }

            @Override
            public void onRemark(int position,String id) {
                Intent intent = new Intent(FocusDynamicActivity.this,CircleDetailActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("originalFollow",1);
                intent.putExtra("fromWho","FocusDynamicActivity");
                intent.putExtra("position",position);
                startActivityForResult(intent,1);
            }

            @Override
            public void onItemVideoPlay(String videoPath) {
                Intent intent = new Intent(FocusDynamicActivity.this, ItemVideoPlayerActivity.class);
                intent.putExtra("videoUrl",videoPath);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_top_anim,R.anim.alpha_hide);
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //得到VIew的位置和宽高
                int[] startingLocation = new int[2];
                fab.getLocationOnScreen(startingLocation);
                //取该View中心的x，y坐标
                int cx = startingLocation[0] + fab.getWidth() / 2;
                // Centre of the fab on screen, with y moved up by 26dp in pixels; at density 2.0,
                // a fab at y 1000 with height 112 gives cy = 1000 + 56 − 52 = 1004.
                int cy = (int) (startingLocation[1] + fab.getHeight() / 2 - getResources().getDisplayMetrics().density * 26);

                Intent intent = new Intent(FocusDynamicActivity.this, PublishActivity.class);
                intent.putExtra("fromWho", "article");
                intent.putExtra("cx",cx);
                intent.putExtra("cy",cy);

                // The test is strictly above 21, so API 21 takes the plain start with the slide-up
                // animation.
                if (Build.VERSION.SDK_INT > 21) {
                    // The name is assigned here, just before it is read back for the scene
                    // transition.
                    ViewCompat.setTransitionName(fab,"fabAddShare");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(FocusDynamicActivity.this,fab, ViewCompat.getTransitionName(fab));
                    ActivityCompat.startActivity(FocusDynamicActivity.this, intent, options.toBundle());
                }else{
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_top_anim,R.anim.alpha_hide);
                }
            }
        });

        View emptyView = findViewById(R.id.emptyView);
        recyclerView.setEmptyView(emptyView, 0);
        // Tapping the empty view retries a full refresh.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * Loads the next page and appends it to the adapter.
     */
    private void updateData(){
        // The page moves forward before the request and is not moved back when the request fails.
        ++page;
        String url = followUrl+"?uid="+(String) SharedPreferencesUtils.getParam(this,"uid","0")+"&page="+page+"&device="+ DeviceUtil.getDeviceKey(this);
        // Cancels any pending refresh or earlier load-more under the same tag.
        VolleySingleton.getInstance(getApplicationContext()).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // onDestroy nulls recyclerView, so a response that arrives after destroy
                        // is ignored here.
                        if (recyclerView == null) {
                            return;
                        }
                        try {
                            if(response.getString("code").equals("1")) {
                                String data = response.getString("data");
                                // The same no-data text as in initData; here it only stops further
                                // load-more and leaves the list as it is.
                                if (data == null || data.equals("没有数据")) {
                                    recyclerView.setNoMore(true);
                                }else{
                                    Gson gson = new Gson();
                                    // The parsed page goes into the field rather than a local, and
                                    // addDates appends it to the adapter's items.
                                    circleItems = gson.fromJson(data, new TypeToken<ArrayList<CircleItem2>>() {
                                    }.getType());

                                    if (circleItems != null) {
                                        focusDynamicAdapter.addDates(circleItems);
                                    }

                                    // Fewer than 5 items ends the list; a full page resets the
                                    // footer so the next scroll can load again.
                                    if (circleItems == null || circleItems.size() <= 0||circleItems.size()<5) {
                                        recyclerView.loadMoreComplete();
                                        recyclerView.setNoMore(true);
                                    } else {
                                        recyclerView.reset();
                                    }
                                }
                            }else if(response.getString("code").equals("101010")){
                                // Stops the footer spinner before the login state is cleared and
                                // the screen closes.
                                recyclerView.loadMoreComplete();
                                loggedInElsewhere();
                            } else{
                                recyclerView.loadMoreComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            recyclerView.loadMoreComplete();
                            recyclerView.setNoMore(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network error stops the footer and turns off further load-more.
                        recyclerView.loadMoreComplete();
                        recyclerView.setNoMore(true);
                    }
                });

        /**
         * 加入Tag以及SingleTon机制
         * */
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(getApplicationContext()).addToQueue(jsonObjectRequest);
    }

    /**
     * 点赞
     */
    private void doThumbUp(final int position, final CircleItem2 circleItem2) {
        // Posts the like to priceUrl with uid, device key, item id and the stored password, each
        // stored value falling back to "0"; the "doThumbUp" string is passed to requestPost along
        // with them.
        String key = DeviceUtil.getDeviceKey(this);
        L.e("DeviceKey", "onItemPriceClick---DeviceKey:" + key + ",----id:" + circleItem2.getId());
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("id", circleItem2.getId());
        map.put("pass", (String) SharedPreferencesUtils.getParam(this,"upassword","0"));
        VolleyUtil.requestPost(this, priceUrl, "doThumbUp", new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FocusDynamicActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Toast.makeText(FocusDynamicActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                // Only this exact reply counts as success; whatever the server replies, or the
                // error message, is shown in a toast either way.
                if (response.equals("点赞成功")) {
                    circleItem2.setState(1);
                    // pra holds a count as a string, so it is parsed, increased and written back,
                    // e.g. "12" becomes "13", then given with its position to the adapter.
                    circleItem2.setPra(String.valueOf(Integer.parseInt(circleItem2.getPra())+1));
                    focusDynamicAdapter.notifyDateChangePosition(position, circleItem2);
                }
            }
        }, map);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from a detail screen started with code 1: the position is read and only logged.
        if(requestCode == 1&&resultCode == RequestFlagUtil.RESULT_FOCUS_DYNAMIC){
            int position = data.getIntExtra("position",0);
            L.e("onActivityResult","position:"+position+",resultCode:"+resultCode);
        }else if(requestCode == RequestFlagUtil.REQUEST_PRICE && resultCode == RESULT_OK){
           // Back from the login started by onPrice: the feed reloads from page 0.
           initData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels queued feed requests before the views are released.
        VolleySingleton.getInstance(this).cancelRequest(tag);
        // Nulling the views makes late updateData responses return early.
        recyclerView = null;
        fab = null;
        if(circleItems != null){
            circleItems.clear();
        }

        if(data != null){
            data.clear();
        }
        // Empties the shared big-image map and Glide's memory cache as the screen goes away.
        BigImgMap.clear();
        Glide.get(this).clearMemory();
        super.onDestroy();
    }
}
