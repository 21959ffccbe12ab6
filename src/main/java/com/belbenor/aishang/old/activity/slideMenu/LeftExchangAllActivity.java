/*
 * Shows every points-exchange item in a ListView. onCreate first binds the title bar and list,
 * then starts the server request, then wires the title buttons. The success callback parses the
 * data.list JSON string with Gson into IntegerAllExVO objects and passes them to the QuickAdapter,
 * which was built over the empty listvo list. Each row's exchange button opens
 * LeftExGoodInforActivity with that item's id, name and style. initView must run before initData
 * and setWri, because the response callback and setWri both use fields that only initView fills.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.content.Intent;
import android.os.Bundle;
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
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.bean.old.IntegerAllExVO;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftExchangAllActivity extends BaseNoStateBarActivity {
    private TextView mTitle;
    private ImageButton mTitleBack;
    private TextView RightBtn;
    private ListView listView;
    private  QuickAdapter adapter;
    /**
     * list is replaced with a new Gson result on every successful response; listvo is the
     * adapter's initial backing list, starts empty and is not written in this class, so rows
     * arrive only through adapter.addAll.
     */
    private List<IntegerAllExVO> list=new ArrayList<>();
    private List<IntegerAllExVO> listvo=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leftexchangall);
        // Order matters: initView creates adapter, which the response callback calls, and it finds
        // the title views that setWri configures.
        initView();
        initData();
        setWri();
    }

    private void initData() {
        // This clears the list at once, but the reply comes later, and the success callback then
        // assigns a fresh parsed list instead of filling this one.
        list.clear();
        VolleyRequestUtils.RequestGet("http://203.0.113.1/zbhq/index.php/Home/InteGoods/goods","1",new VolleyInterface(){


            @Override
            public void onMySuccess(JSONObject response) {
                String data;
                try {
                    // Both keys must be present: a response without a data object or a list field
                    // throws JSONException, which is only printed, so no rows are added.
                    data = response.getJSONObject("data").getString("list");
                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so Gson builds IntegerAllExVO objects rather than untyped maps.
                    list=new Gson().fromJson(data,new TypeToken<List<IntegerAllExVO>>(){}.getType());
                    adapter.addAll(list);
                    } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network error does nothing, so the list keeps whatever rows it already shows.
            @Override
            public void onMyError(VolleyError error) {

            }
        });

    }

    private void initView() {
        mTitle= (TextView) findViewById(R.id.title_title);
        mTitleBack= (ImageButton) findViewById(R.id.title_back);
        RightBtn= (TextView) findViewById(R.id.title_right);
        listView= (ListView) findViewById(R.id.integer_all_list);


        // Every row uses the left_integer_good_item layout; convert fills in the name, points,
        // picture and cash price from the bound item.
        adapter=new QuickAdapter<IntegerAllExVO>(getApplication(),R.layout.left_integer_good_item,listvo) {

            @Override

            protected void convert(final BaseAdapterHelper helper, final IntegerAllExVO item, int position)

            {
                super.convert(helper,item,position);
                helper.setText(R.id.exchange_recode_name,item.getName());
                helper.setText(R.id.item_integer_num_good,item.getInte());
                 helper.setImageUrl(R.id.exre_img,item.getPic());
                item.getCmoney();
                helper.setText(R.id.item_integer_rmb,item.getCmoney());
                // A new listener is set on every bind, so a recycled row's button always refers to
                // the item it currently shows, not the one it showed before.
                helper.getView(R.id.btn_exchang_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives exactly three extras, id, name and style,
                        // taken from the clicked row's item.
                        Intent intent=new Intent(getApplication(),LeftExGoodInforActivity.class);
                        intent.putExtra("id",item.getId());
                        intent.putExtra("name",item.getName());
                        intent.putExtra("style",item.getStyle());
                        startActivity(intent);

                    }
                });
            }
        };
        listView.setAdapter(adapter);

    }

    /**
     * setWri only configures views that initView has already found, so calling it earlier would
     * dereference null fields.
     */
    public void setWri() {

        mTitle.setText("所有兑换项");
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
        // The right-hand title button opens IntegralRule and leaves this screen on the back stack.
        RightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LeftExchangAllActivity.this, IntegralRule.class);
                startActivity(intent);
            }
        });
    }
}
