/*
 * Lists the service exchange items for the current user. initView reads the stored uid, binds the
 * title bar and ListView, and builds a QuickAdapter over the empty listvo. initData then requests
 * the list with that uid in the query, parses data.list into IntegerFuExVO objects with Gson and
 * passes them to the adapter. Each row's exchange button opens LeftExGoodInforActivity with the
 * item's id, name and style, and setWri wires up the title bar. The fields are declared below the
 * methods that use them, which Java permits.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.common.adapter.base.QuickAdapter;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.bean.old.IntegerFuExVO;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftExchangGoodActivity extends BaseNoStateBarActivity {
    /**
     * Filled from SharedPreferences in initView and read when initData builds the request URL; it
     * has package-private access.
     */
    String uid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leftexchanggood);
        // initView must run before initData. It sets uid and adapter; without it the URL would
        // contain the text null and the callback would have no adapter to fill.
        initView();
        initData();
        setWri();


    }

    private void initData() {
        list.clear();
        // The uid is appended as is, so when none is stored the default "0" is used and the query
        // ends in uid=0.
        VolleyRequestUtils.RequestGet("http://203.0.113.1/zbhq/index.php/Home/InteGoods/gcontGoods/?uid=" + uid, "1", new VolleyInterface() {

            @Override
            public void onMySuccess(JSONObject response) {
                String data;
                try {
                    data = response.getJSONObject("data").getString("list");
                    // Logs the raw list JSON under the tag aa before it is parsed.
                    Log.i("aa",data);
                    list=new Gson().fromJson(data,new TypeToken<List<IntegerFuExVO>>(){}.getType());
                    // If data or list is missing, the JSONException path skips this line and
                    // nothing is added to the adapter.
                    adapter.addAll(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored, and the screen keeps its current rows.
            @Override
            public void onMyError(VolleyError error) {

            }
        });

    }

    private TextView mTitle;

    private ImageButton mTitleBack;
    private TextView RightBtn;
    private ListView mLstView;
    private  QuickAdapter adapter;
    /**
     * list is replaced wholesale by each parse; listvo is the adapter's initial backing list and
     * starts empty.
     */
    private List<IntegerFuExVO> list=new ArrayList<>();
    private List<IntegerFuExVO> listvo=new ArrayList<>();

    private void initView() {
        RightBtn= (TextView) findViewById(R.id.title_right);
        mLstView= (ListView) findViewById(R.id.integer_change_good_stview);
        mTitle= (TextView) findViewById(R.id.title_title);
        mTitleBack= (ImageButton) findViewById(R.id.title_back);
        // getParam is cast to String; "0" is returned when no uid has been saved.
        uid=(String) SharedPreferencesUtils.getParam(this,"uid","0");
        adapter=new QuickAdapter<IntegerFuExVO>(getApplication(),R.layout.left_integer_good_item,listvo) {

            @Override

            protected void convert(final BaseAdapterHelper helper, final IntegerFuExVO item, int position)

            {
                super.convert(helper,item,position);
                helper.setText(R.id.exchange_recode_name,item.getName());
                helper.setText(R.id.item_integer_num_good,item.getInte());
                helper.setImageUrl(R.id.exre_img,item.getPic());
                helper.setText(R.id.item_integer_rmb,item.getCmoney());

                // The listener is set again on every bind, so a recycled row opens the detail
                // screen for the item it currently shows.
                helper.getView(R.id.btn_exchang_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent=new Intent(getApplication(),LeftExGoodInforActivity.class);
                        intent.putExtra("id",item.getId());
                        intent.putExtra("name",item.getName());
                        intent.putExtra("style",item.getStyle());
                        startActivity(intent);


                    }
                });

            }

        };
        mLstView.setAdapter(adapter);
    }



    public void setWri() {

        mTitle.setText("服务兑换");
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RightBtn.setVisibility(View.VISIBLE);
        RightBtn.setText("积分规则");
        RightBtn.setTextSize(12);

        // Opens IntegralRule from this screen, the same way the other exchange screens do.
        RightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LeftExchangGoodActivity.this, IntegralRule.class);
                startActivity(intent);
            }
        });
    }
}
