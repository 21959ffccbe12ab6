/*
 * Shows the detail of one exchange record. It reads "iid" and "style" from the launching Intent,
 * sends a GET request, and fills the image, text fields and used/unused badge from the "data.list"
 * object of the reply. onCreate calls initView, then setWri, then initData; initData must come
 * after initView because it reads iid and style and writes into views that initView binds. Until a
 * reply arrives, the empty view shows a loading message. A null parse switches it to the "nothing"
 * state, a network error switches it to the error state, and tapping the empty view calls initData
 * again.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.bean.old.IntegerRecodeInFoVO;
import com.belbenor.aishang.old.bean.old.IntegerRecodeInFoVO0;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换记录详情界面
 */
public class LeftExChangeInforActivity extends BaseNoStateBarActivity{
    private TextView mTitle;
    private ImageButton mTitleBack;
    private ImageView imageViews;
    /**
     * Both values come from Intent extras in initView. style picks the request branch in initData,
     * and a value other than "1" or "0" sends no request, so the loading state stays on screen.
     */
    private String iid,style;
    private TextView goodName,reTime,reNum,reGui,reVname,reOrderNum,rePhone,reJiFen,
            reMon,ReVnameText;
    private ImageView usese;
    /**
     * Used only by the style "1" branch: list receives the parsed vname entries and vnamelist
     * collects their names for joining.
     */
    private List<IntegerRecodeInFoVO.VnameBean> list=new ArrayList<>();
    private List<String> vnamelist=new ArrayList<>();

    /**
     * progressBar, textView and imageView below start null and are looked up by tag inside
     * emptyView the first time resetEmptyViewStatus runs, then cached.
     */
    private View emptyView;
    private ScrollView container;
    private View progressBar;
    private TextView textView;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_lefteexchangeinfor);
        initView();
        setWri();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if(style.equals("1")){
            // iid and the device key go through encodeParam before joining the query string; style
            // is appended as is, which is "1" in this branch.
            VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/index.php/Home/InteGoods/recordDet/?iid="+encodeParam(iid)+"&style="+style+
                    "&device="+ encodeParam(DeviceUtil.getDeviceKey(LeftExChangeInforActivity.this)), "1", new VolleyInterface() {
                @Override
                public void onMySuccess(JSONObject result) {
                    Log.i("aa",result.toString());
                    try {
                        // getJSONObject and getString throw JSONException if "data" or "list" is
                        // missing; the catch below only prints it, so the screen keeps the loading
                        // state.
                        String infosss = result.getJSONObject("data").getString("list");
                        IntegerRecodeInFoVO integerRecodeInFoVO=new Gson().fromJson(infosss,IntegerRecodeInFoVO.class);
                        // Gson returns null when the string holds no JSON value; that case shows
                        // the "nothing" state instead of filling the fields.
                        if (integerRecodeInFoVO==null){
                            resetEmptyViewStatus(1);
                        }else {
                            // On success the scroll container replaces the empty view; they are
                            // kept mutually exclusive throughout.
                            container.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);

                            // The picture skips Glide's disk cache and is resized to 40dp by 40dp,
                            // converted to pixels for this device.
                            Glide.with(LeftExChangeInforActivity.this).load(integerRecodeInFoVO.getPic()).diskCacheStrategy(
                                    DiskCacheStrategy.NONE).override(DeviceUtil.dp2px(LeftExChangeInforActivity.this,40),DeviceUtil.dp2px(LeftExChangeInforActivity.this,40)).into(imageViews);

                            goodName.setText(integerRecodeInFoVO.getName());
                            reTime.setText(integerRecodeInFoVO.getEntime());
                            reNum.setText(integerRecodeInFoVO.getUsed());
                            reGui.setText(integerRecodeInFoVO.getGze());
                            reOrderNum.setText(integerRecodeInFoVO.getNumber());
                            rePhone.setText(integerRecodeInFoVO.getHotline());
                            // These two fields read together as one price, for example inte 100
                            // and cmoney 5 show "100积分 + " and "5元".
                            reJiFen.setText(integerRecodeInFoVO.getInte()+"积分 + ");
                            reMon.setText(integerRecodeInFoVO.getCmoney()+"元");
                            // Only the string "0" selects the not-used badge; any other value
                            // shows the used badge.
                            if (integerRecodeInFoVO.getIs_used().equals("0")){
                                usese.setImageResource(R.drawable.interger_not_used);
                            }else {
                                usese.setImageResource(R.drawable.interger_used);
                            }
                            // The vname row and its label are made visible only in this branch;
                            // the style "0" branch leaves their visibility as the layout sets it.
                            reVname.setVisibility(View.VISIBLE);
                            ReVnameText.setVisibility(View.VISIBLE);

                            // vname is read again from the raw JSON as an array, and the TypeToken
                            // keeps the generic element type that Gson needs to build VnameBean
                            // items.
                            String str=result.getJSONObject("data").getJSONObject("list").getString("vname");
                            list =new Gson().fromJson(str, new TypeToken<List<IntegerRecodeInFoVO.VnameBean>>(){}.getType());
                            for (IntegerRecodeInFoVO.VnameBean user:list){
                                 Log.i("aa",user.getVname());
                                // vnamelist is a field and is never cleared here, so the names
                                // accumulate across calls of this callback.
                                vnamelist.add(user.getVname());
                            }
                            Log.i("aa",vnamelist.toString());
                            // The collected names are passed to StringUtils.Join with a comma
                            // separator, and the result becomes the single vname text.
                            String vanmeTo= StringUtils.Join(vnamelist,",");
                            reVname.setText(vanmeTo);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onMyError(VolleyError error) {
                    resetEmptyViewStatus(2);
                }
            });
        }else if (style.equals("0")){//style=0
            // Same endpoint and parameters as the style "1" branch, but the reply is parsed into a
            // different bean.
            VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/index.php/Home/InteGoods/recordDet/?iid="+encodeParam(iid)+"&style="+style+
                    "&device="+ encodeParam(DeviceUtil.getDeviceKey(LeftExChangeInforActivity.this)), "1", new VolleyInterface() {
                @Override
                public void onMySuccess(JSONObject result) {
                    Log.i("aa",result.toString());
                    try {
                        String infosss = result.getJSONObject("data").getString("list");
                        IntegerRecodeInFoVO0 integerRecodeInFoVO0=new Gson().fromJson(infosss,IntegerRecodeInFoVO0.class);
                        if (integerRecodeInFoVO0==null){
                            resetEmptyViewStatus(1);
                        }else {
                            container.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);

                            Glide.with(LeftExChangeInforActivity.this).load(integerRecodeInFoVO0.getPic()).diskCacheStrategy(
                                    DiskCacheStrategy.NONE).override(DeviceUtil.dp2px(LeftExChangeInforActivity.this,40),
                                    DeviceUtil.dp2px(LeftExChangeInforActivity.this,40)).into(imageViews);

                            goodName.setText(integerRecodeInFoVO0.getName());
                            reTime.setText(integerRecodeInFoVO0.getEntime());
                            reNum.setText(integerRecodeInFoVO0.getUsed());
                            reGui.setText(integerRecodeInFoVO0.getGze());
                            reOrderNum.setText(integerRecodeInFoVO0.getNumber());
                            rePhone.setText(integerRecodeInFoVO0.getHotline());
                            reJiFen.setText(integerRecodeInFoVO0.getInte()+"积分 + ");
                            reMon.setText(integerRecodeInFoVO0.getCmoney()+"元");
                            if (integerRecodeInFoVO0.getIs_used().equals("0")){
                                usese.setImageResource(R.drawable.interger_not_used);
                            }else {
                                usese.setImageResource(R.drawable.interger_used);
                            }
                            // Here vname is set directly as text, with no array parsing or
                            // joining.
                            reVname.setText(integerRecodeInFoVO0.getVname());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onMyError(VolleyError error) {
                    resetEmptyViewStatus(2);
                }
            });
        }
    }

    /**
     * String.valueOf turns a null argument into the text "null" before encoding. If UTF-8 were
     * reported unsupported, the unencoded text is returned instead.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * 设置标题栏
     */
    public void setWri() {
        // Sets the title text and shows the back button, which only closes this screen.
        mTitle.setText("兑换详情");
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mTitle=(TextView)findViewById(R.id.title_title);
        mTitleBack=(ImageButton)findViewById(R.id.title_back);

        // Either extra is null if the launcher did not supply it.
        iid=this.getIntent().getStringExtra("iid");
        style=this.getIntent().getStringExtra("style");
        Log.i("aa",iid+style);

        imageViews=(ImageView)findViewById(R.id.integer_recode_info_img);
        goodName=(TextView)findViewById(R.id.exchange_recode_name);

        reTime=(TextView)findViewById(R.id.iinteger_recode_time);
        reNum=(TextView)findViewById(R.id.integer_recode_out_num);
        reGui=(TextView)findViewById(R.id.integer_recoide_out_gz);
        reVname=(TextView)findViewById(R.id.integer_recoide_out_vuename);
        reOrderNum=(TextView)findViewById(R.id.integer_recode_order_num);
        rePhone=(TextView)findViewById(R.id.integer_recode_phone_num);
        reJiFen=(TextView)findViewById(R.id.integer_recodeinfo_num);
        reMon=(TextView)findViewById(R.id.text_exchange_num);
        usese=(ImageView)findViewById(R.id.imageView8);
        ReVnameText=(TextView) findViewById(R.id.textView45);


        emptyView = findViewById(R.id.emptyView);
        container = (ScrollView) findViewById(R.id.container);
        // Starts with the container hidden and the empty view in its loading state, until
        // initData's callback changes them.
        container.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        resetEmptyViewStatus(0);
        // Tapping the empty view re-sends the request, whether it shows loading, "nothing" or an
        // error.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * 切换空视图状态：0 加载中，1 无数据，2 异常
     */
    private void resetEmptyViewStatus(int emptyStatus) {
        // Each lookup runs only while its field is null, so the tag search happens once per view.
        if (progressBar == null) {
            progressBar = emptyView.findViewWithTag("progressBar");
        }
        if (textView == null) {
            textView = (TextView) emptyView.findViewWithTag("textView");
        }
        if (imageView == null) {
            imageView = (ImageView) emptyView.findViewWithTag("imageView");
        }
        // Only 0, 1 and 2 are handled; any other value leaves the three views as they were. Both 1
        // and 2 show the image and hide the progress bar, differing only in the message.
        if (emptyStatus == 0) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("正在加载中...");
            imageView.setVisibility(View.GONE);
        } else if (emptyStatus == 1) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("什么也没有...");
        } else if (emptyStatus == 2) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("异常...");
        }
    }
}
