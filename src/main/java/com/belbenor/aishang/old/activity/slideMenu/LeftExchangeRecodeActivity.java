/*
 * Shows the user's exchange records in a pull-to-refresh XRecyclerView. onCreate binds views with
 * ButterKnife, sets up the title bar, configures the list and adapter, and then loads data.
 * initData runs again on pull-to-refresh, and when the empty view is tapped while no login is
 * required. A non-empty reply goes to adapter.refreshData; an empty or null reply, or a network
 * error, calls resetError. Tapping a record opens LeftExChangeInforActivity with its iid and
 * style.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.bean.old.IntegerAllNumVO;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.ui.HorizontalDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftExchangeRecodeActivity extends AppCompatActivity {
    private TextView mTitle;

    private CommonAdapter<IntegerAllNumVO> adapter;
    private TextView RightBtn;
    private ImageButton mTitleBack;
    /**
     * Injected by ButterKnife.bind in onCreate and null until that call.
     */
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    private ArrayList<IntegerAllNumVO> list=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leftexchangrecode);
        // bind must run before initView, which configures recyclerView straight away.
        ButterKnife.bind(this);
        // setWri finds its own title views, so it does not depend on initView and can run first.
        setWri();
        initView();
        initData();

    }

    private void initData() {
        // uid is read again on every load, so a login made after this screen opened is used on the
        // next refresh; it defaults to "0".
        String uid=(String) SharedPreferencesUtils.getParam(this, "uid", "0");
        // The query carries both the uid and the device key from DeviceUtil.
        VolleyRequestUtils.RequestGet("http://203.0.113.1/zbhq/index.php/Home/InteGoods/record/?uid=" + uid+"&device="+ DeviceUtil.getDeviceKey(LeftExchangeRecodeActivity.this),"1",new VolleyInterface(){

            @Override
            public void onMySuccess(JSONObject response) {
                String data;
                try {
                    data = response.getJSONObject("data").getString("list");
                    list=new Gson().fromJson(data,new TypeToken<List<IntegerAllNumVO>>(){}.getType());
                    // A JSON null, which Gson turns into a null list, and an empty array both take
                    // the resetError path and leave the shown rows untouched.
                    if (list==null||list.size()==0)
                    {
                        recyclerView.resetError();
                    }else
                    {
                        // The whole parsed list is handed to refreshData on every load.
                        adapter.refreshData(list);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finally {
                    // The finally block ends the refresh indicator on every success-callback
                    // outcome, including a JSONException from a missing data or list key.
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed request is reported through resetError.
                recyclerView.resetError();
            }
        });

    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.addItemDecoration(new HorizontalDecoration(this));
        // The adapter starts with an empty list; records reach it only through refreshData.
        adapter = new CommonAdapter<IntegerAllNumVO>(this, R.layout.left_integer_ex_item, new ArrayList<IntegerAllNumVO>()) {

            @Override
            public void convert(ViewHolder helper, int position, final IntegerAllNumVO item) {
                // The picture is requested at 40dp by 40dp, converted to pixels for this device's
                // density.
                helper.setImageUrl(R.id.integer_allnum_img, item.getPic(), DeviceUtil.dp2px(LeftExchangeRecodeActivity.this,40), DeviceUtil.dp2px(LeftExchangeRecodeActivity.this,40));
                helper.setText(R.id.integer_allnum_name, item.getName());
                helper.setText(R.id.integer_recode_item_time, item.getEntime());
                // Points and cash are joined into one label; for inte 200 and cmoney 5 the label
                // reads 200积分+5元.
                helper.setText(R.id.item_integer_num_good, item.getInte()+"积分+"+item.getCmoney()+"元");
                // is_used "0" shows the not-used stamp; any other value shows the used stamp.
                if (item.getIs_used().equals("0"))
                {
                    helper.setImageResource(R.id.integer_recode_item_use, R.drawable.interger_not_used);
                }
                else {
                    helper.setImageResource(R.id.integer_recode_item_use, R.drawable.interger_used);
                }
                // Style "0" selects one label for the time field and any other style selects the
                // second; the same style is also passed to the detail screen.
                if (item.getStyle().equals("0"))
                {
                    ((TextView)helper.getView(R.id.textView29)).setText("使用时间：");
                }
                else
                {
                    ((TextView)helper.getView(R.id.textView29)).setText("有效期至：");
                }

                // The listener is set on each bind, so a recycled row opens the record it
                // currently shows.
                helper.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(LeftExchangeRecodeActivity.this, LeftExChangeInforActivity.class);
                        intent.putExtra("iid",item.getIid());
                        intent.putExtra("style",item.getStyle());
                        startActivity(intent);

                    }
                });
            }

        };
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh simply repeats initData; onLoadMore is empty, and loading more is
        // switched off below.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();

            }

            @Override
            public void onLoadMore() {


            }
        });
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        View emptyView = findViewById(R.id.emptyView);
        recyclerView.setEmptyView(emptyView, 0);
        // Tapping the empty view opens LoginActivity when shouldToLogin returns true; otherwise it
        // retries the load.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.shouldToLogin(LeftExchangeRecodeActivity.this)) {
                    Intent intent=new Intent(LeftExchangeRecodeActivity.this, LoginActivity.class);
                    startActivity(intent);

                } else {
                    initData();
                }

            }
        });
    }

    /**
     * The title views are looked up here rather than in initView, which is what lets setWri run
     * before initView.
     */
    public void setWri() {
        mTitle= (TextView) findViewById(R.id.title_title);
        RightBtn= (TextView) findViewById(R.id.title_right);
        mTitleBack= (ImageButton) findViewById(R.id.title_back);

        mTitle.setText("兑换记录");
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
        RightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LeftExchangeRecodeActivity.this, IntegralRule.class);
                startActivity(intent);
            }
        });

    }

}
