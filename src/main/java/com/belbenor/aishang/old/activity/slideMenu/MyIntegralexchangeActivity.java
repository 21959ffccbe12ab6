/*
 * Shows the user's points balance, a grid of goods that can be exchanged for points and three
 * featured goods, all filled from one GET response, and sends taps to the detail, record, list and
 * rule screens. onCreate binds the views and builds the grid adapter, sets up the title bar, then
 * requests the data; a pull on the scroll view sends the same request again. The success callback
 * writes the balance, replaces the adapter contents and gridList together, and rebuilds listJing
 * plus the name and picture lists behind the three featured images. Every tap handled by onClick
 * or onItemClick first checks whether login is required and opens the login screen if so; the back
 * and rule buttons skip that check.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.common.adapter.base.QuickAdapter;
import com.belbenor.aishang.common.refreshView.RefreshNestScrollView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.bean.old.IntegerExVO;
import com.belbenor.aishang.old.bean.old.IntegerGoodsJingVO;
import com.belbenor.aishang.old.bean.old.IntegerGoodsVO;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能简介：左滑界面中的积分兑换界面，
 */

public class MyIntegralexchangeActivity extends BaseNoStateBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView mTextRechange;
    private RelativeLayout mAllExchange, mGood, mRecode;
    private TextView Title, RightBtn;
    private ImageButton LeftBack;
    private ImageView jingI1,jingI2,jingI3;
    private List<IntegerExVO> list;
    /**
     * Featured goods from the inte_goods array, in server order. Entries 0 to 2 back jingI1 to
     * jingI3 and are read again when a featured image is tapped. The field is null until the first
     * successful response.
     */
    private List<IntegerGoodsJingVO> listJing;
    /**
     * Mirror of the adapter's current items, so onItemClick can map a grid position to its goods
     * entry. It is replaced as a whole on each response rather than edited.
     */
    private ArrayList<IntegerGoodsVO> gridList = new ArrayList<IntegerGoodsVO>();
    private GridView mGridView;
    private TextView jingT1,jingT2,jingT3;
    private TextView IntegerNum;
    private String uid;
    private RelativeLayout NumAll;
    private QuickAdapter<IntegerGoodsVO> adapter;

    /**
     * Names and picture paths of the featured goods, index-aligned with listJing. Both lists are
     * cleared and refilled on each successful response.
     */
    private List<String> NameList = new ArrayList<String>();
    private List<String> PicList = new ArrayList<String>();

    private RefreshNestScrollView scrollView;

    /**
     * initView must run first, because setWrit and the response callback use the views and the
     * adapter it binds.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myintegeralexchange);
        initView();
        setWrit();
        initData();
    }

    /**
     * 功能简介：从服务器获取数据
     */
    private void initData() {
        // The uid is read from preferences on every call, with "0" as the fallback, so a refresh
        // after logging in sends the current id rather than the one cached in the uid field.
        String url = "http://203.0.113.10/zbhq/index.php/Home/InteGoods/index/?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this);
        VolleyRequestUtils.RequestGet(url, "1", new VolleyInterface() {

            @Override
            public void onMySuccess(JSONObject result) {
                Log.i("aa", result.toString());
                try {
                    // The data object is used twice: parsed whole into IntegerExVO for the
                    // balance, then read again below for its goods and inte_goods arrays.
                    String data = result.getString("data");//总积分
                    final IntegerExVO user = new Gson().fromJson(data, IntegerExVO.class);
                    IntegerNum.setText(user.getIntegral());
                    String goods = result.getJSONObject("data").getString("goods");//链表数据    九宫格数据
                    ArrayList<IntegerGoodsVO> goodsLIst = new Gson().fromJson(goods, new TypeToken<List<IntegerGoodsVO>>() {
                    }.getType());
                    // gridList is assigned the same list that replaceAll receives, so grid
                    // positions and gridList indexes stay aligned for onItemClick.
                    gridList = goodsLIst;
                    adapter.replaceAll(goodsLIst);

                    String good_init = result.getJSONObject("data").getString("inte_goods");//链表数据    精品兑换豆子
                    listJing = new Gson().fromJson(good_init, new TypeToken<List<IntegerGoodsJingVO>>() {
                    }.getType());//将网络返回的字符串转为javabean

                    // Clearing first keeps a refresh from appending to the previous featured names
                    // and pictures.
                    NameList.clear();
                    PicList.clear();
                    for (IntegerGoodsJingVO user1 : listJing) {//遍历该集合
                        Log.e("aa", user1.getId());

                        NameList.add(user1.getName());//商品名称
                        PicList.add(user1.getPic());//商品图片路径

                    }
                    // Each featured slot loads only if the response has that many entries. With
                    // only two featured goods, for example, the third image keeps whatever it
                    // showed before. Disk caching is off, so the pictures are fetched again on
                    // every refresh.
                    if (PicList.size() > 0)
                    Glide.with(MyIntegralexchangeActivity.this)
                            .load(PicList.get(0))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.ic_default_img)
                            .override(DeviceUtil.getWidth(MyIntegralexchangeActivity.this)/4,DeviceUtil.dp2px(MyIntegralexchangeActivity.this,80))
                            .into(jingI1);

                    // The first image is sized to a quarter of the screen width by 80dp, and the
                    // second and third to half the width by 100dp.
                    if (PicList.size() > 1)
                    Glide.with(MyIntegralexchangeActivity.this)
                            .load(PicList.get(1))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.ic_default_img)
                            .override(DeviceUtil.getWidth(MyIntegralexchangeActivity.this)/2,DeviceUtil.dp2px(MyIntegralexchangeActivity.this,100))
                            .into(jingI2);

                    if (PicList.size() > 2)
                    Glide.with(MyIntegralexchangeActivity.this)
                            .load(PicList.get(2))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.ic_default_img)
                            .override(DeviceUtil.getWidth(MyIntegralexchangeActivity.this)/2,DeviceUtil.dp2px(MyIntegralexchangeActivity.this,100))
                            .into(jingI3);



                } catch (JSONException e) {
                    // A missing field stops filling at that point, and whatever was already set
                    // stays on screen.
                    e.printStackTrace();
                } finally {
                    // finally runs on every exit from the try block, so the pull-to-refresh
                    // indicator always ends after a response arrives.
                    scrollView.refreshComplete();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Any failure ends the refresh indicator. Only the specific logged-in-elsewhere
                // message also closes the screen.
                scrollView.refreshComplete();
                if(error!=null&&"账号在别处登录".equals(error.getMessage())){
                    finish();
                }
            }


        });

    }


    /**
     * 功能简介：title初始化
     */
    private void setWrit() {
        Title.setText("积分兑换");
        LeftBack.setVisibility(View.VISIBLE);
        LeftBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The rule button opens IntegralRule directly, without the login check that onClick
        // applies to the other buttons.
        RightBtn.setVisibility(View.VISIBLE);
        RightBtn.setText("积分规则");
        RightBtn.setTextSize(12);
        RightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyIntegralexchangeActivity.this, IntegralRule.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 功能简介：获取组件
     */
    private void initView() {
        // Stored but not used by the request, which reads the preference itself each time.
        uid = (String) SharedPreferencesUtils.getParam(getApplication(), "uid", "0");
        LeftBack = (ImageButton) findViewById(R.id.title_back);
        Title = (TextView) findViewById(R.id.title_title);
        RightBtn = (TextView) findViewById(R.id.title_right);
        jingI1 = (ImageView) findViewById(R.id.integer_jing_img1);
        jingI2 = (ImageView) findViewById(R.id.integer_jing_img2);
        jingI3 = (ImageView) findViewById(R.id.integer_jing_img3);
        NumAll = (RelativeLayout) findViewById(R.id.num_all);
        mGridView = (GridView) findViewById(R.id.inter_grid_view);
        mTextRechange = (TextView) findViewById(R.id.btn_left_recode);
        mAllExchange = (RelativeLayout) findViewById(R.id.relative_left_all_order);
        mGood = (RelativeLayout) findViewById(R.id.relative_left_good);
        mRecode = (RelativeLayout) findViewById(R.id.relative_left_recode);
        IntegerNum = (TextView) findViewById(R.id.left_integer_num);


        // The adapter starts with an empty list and is filled only by replaceAll in the response
        // callback.
        adapter = new QuickAdapter<IntegerGoodsVO>(this, R.layout.item_integer_ex, new ArrayList<IntegerGoodsVO>()) {
            @Override
            protected void convert(BaseAdapterHelper helper, IntegerGoodsVO item,int position) {
                // The new badge is set when getNewX is "0", and a recommend value of "1" then
                // overwrites it with the suggest badge, so a recommended item shows only the
                // suggest badge. equals is called on both values, so both must be non-null.
                if (item.getNewX().equals("0")) {
                    helper.setImageResource(R.id.item_integer_recommend, R.drawable.left_new);
                }
                if (item.getRecommend().equals("1")) {
                    helper.setImageResource(R.id.item_integer_recommend, R.drawable.left_suggest);
                }
                helper.setText(R.id.item_integer_name, item.getName());//商品名称
                // Grid pictures are requested at half the screen width by 100dp, the same size as
                // the second and third featured images.
                helper.setImageUrl(R.id.item_integer_img, item.getPic(),DeviceUtil.getWidth(MyIntegralexchangeActivity.this)/2,DeviceUtil.dp2px(MyIntegralexchangeActivity.this, 100));
                helper.setText(R.id.item_integer_num, item.getInte());//积分
            }
        };
        mGridView.setAdapter(adapter);
        getbtn();

        // Starts the scroll view at the top, and each pull runs initData again.
        scrollView = (RefreshNestScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0,0);
        scrollView.setLoadingListener(new RefreshNestScrollView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

    }

    //按钮设置监听事件
    public void getbtn() {
        mTextRechange.setOnClickListener(this);
        NumAll.setOnClickListener(this);
        mAllExchange.setOnClickListener(this);
        mGood.setOnClickListener(this);
        mRecode.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        jingI1.setOnClickListener(this);
        jingI2.setOnClickListener(this);
        jingI3.setOnClickListener(this);
    }

    //跳转到指定界面，并传入来源标识
    public void intents(Class cls, String from) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("fromWho", from);
        startActivity(intent);
    }

    //各按钮监听事件
    @Override
    public void onClick(View v) {

        // Login is checked before the id switch, so a user who must log in never reaches any of
        // the target screens below.
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {

            switch (v.getId()) {

                case R.id.integer_jing_img1:

                    Intent intent1 = new Intent(this,LeftExGoodInforActivity.class);
                    // The slot opens details only when the matching listJing entry exists and has
                    // a non-empty id. A tap before the data arrives, or on a slot with no entry,
                    // does nothing. The detail screen receives id, name and style.
                    if(listJing!=null&&listJing.size()>0&&listJing.get(0)!=null&&!listJing.get(0).getId().equals("")) {
                        IntegerGoodsJingVO integerGoodsJingVO = listJing.get(0);
                        intent1.putExtra("id", integerGoodsJingVO.getId());
                        intent1.putExtra("name", integerGoodsJingVO.getName());
                        intent1.putExtra("style", integerGoodsJingVO.getStyle());
                        startActivity(intent1);
                    }
                    break;
                case R.id.integer_jing_img2:
                      Intent intent2 = new Intent(this,LeftExGoodInforActivity.class);
                      if(listJing!=null&&listJing.size()>1&&listJing.get(1)!=null&&!listJing.get(1).getId().equals("")) {
                          IntegerGoodsJingVO integerGoodsJingVO1 = listJing.get(1);
                          intent2.putExtra("id", integerGoodsJingVO1.getId());
                          intent2.putExtra("name", integerGoodsJingVO1.getName());
                          intent2.putExtra("style", integerGoodsJingVO1.getStyle());
                          startActivity(intent2);
                      }
                    break;
                case R.id.integer_jing_img3:
                    Intent intent3 = new Intent(this,LeftExGoodInforActivity.class);
                    if(listJing!=null&&listJing.size()>2&&listJing.get(2)!=null&&!listJing.get(2).getId().equals("")) {
                        IntegerGoodsJingVO integerGoodsJingVO2 = listJing.get(2);
                        intent3.putExtra("id", integerGoodsJingVO2.getId());
                        intent3.putExtra("name", integerGoodsJingVO2.getName());
                        intent3.putExtra("style", integerGoodsJingVO2.getStyle());
                        startActivity(intent3);
                    }
                    break;
                // The balance area opens the points record screen.
                case R.id.num_all:
                    Log.i("aa", "点击了");

                    Intent intent = new Intent(MyIntegralexchangeActivity.this, IntegralRecordActivity.class);
                    startActivity(intent);
                    break;

                case R.id.btn_left_recode:
                    Log.i("asdf", "asdf");
                    intents(LeftExchangeRecodeActivity.class, "recode");

                    break;
                // These three entries open the same list screen and differ only by the fromWho
                // key: all, service or goods.
                case R.id.relative_left_all_order:

                    intents(IntegraleMailListActivity.class, "all");

                    break;
                case R.id.relative_left_good:
                    intents(IntegraleMailListActivity.class, "service");
                    break;
                case R.id.relative_left_recode:
                    intents(IntegraleMailListActivity.class, "goods");
                    break;
                default:
                    break;
            }
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // The position indexes gridList, which holds the same items as the adapter; tapping
            // the third cell, for example, reads gridList.get(2).
            IntegerGoodsVO v = gridList.get(position);

            Intent intent1 = new Intent(this, LeftExGoodInforActivity.class);
            intent1.putExtra("id", v.getId());
            intent1.putExtra("name", v.getName());
            intent1.putExtra("style", v.getStyle());
            startActivity(intent1);
        }
    }
}
