/*
 * Lists a member's points records in two sections, this month and last month, each an
 * ExtendListView backed by its own QuickAdapter. onCreate sets up the title bar, a right-hand link
 * to IntegralRule and both adapters. initData then fetches the records for the stored uid and
 * device key. The response's data.list is an array of arrays: the first inner array fills the
 * current-month list and the second, if present, fills the previous-month list.
 */
package com.belbenor.aishang.activity.slideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.oldBase.BaseFragmentActivity;
import com.belbenor.aishang.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.adapter.base.QuickAdapter;
import com.belbenor.aishang.bean.old.IntegralRecoder;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.ui.old.ExtendListView;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralRecordActivity extends BaseFragmentActivity {
    private ExtendListView recordMonth;
    private ExtendListView recordLastMonth;
    private QuickAdapter<IntegralRecoder> monthAdapter;
    private QuickAdapter<IntegralRecoder> lastMonthAdapter;
    /**
     * These backing lists are given to the adapters when they are built; initData clears them,
     * together with the adapters, before each fetch.
     */
    private ArrayList<IntegralRecoder> months = new ArrayList<>();
    private ArrayList<IntegralRecoder> laetMonths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_record);
        ((TextView) findViewById(R.id.title_title)).setText("积分记录");
        TextView title_right = (TextView) findViewById(R.id.title_right);
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("积分规则");
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntegralRecordActivity.this, IntegralRule.class);
                startActivity(intent);
            }
        });
        ImageButton backBtn = (ImageButton) findViewById(R.id.title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recordMonth = (ExtendListView) findViewById(R.id.recordMonth);
        recordLastMonth = (ExtendListView) findViewById(R.id.recordLastMonth);
        // Both adapters bind the same four fields into item_integral_record rows; only their data
        // source differs.
        monthAdapter = new QuickAdapter<IntegralRecoder>(this, R.layout.item_integral_record, months) {
            @Override
            protected void convert(BaseAdapterHelper helper, IntegralRecoder item, int position) {
                helper.setText(R.id.week, item.getWeek());
                helper.setText(R.id.data, item.getCtime());
                helper.setText(R.id.name, item.getContent());
                helper.setText(R.id.num, item.getNum());
            }
        };
        lastMonthAdapter = new QuickAdapter<IntegralRecoder>(this, R.layout.item_integral_record, laetMonths) {
            @Override
            protected void convert(BaseAdapterHelper helper, IntegralRecoder item, int position) {
                helper.setText(R.id.week, item.getWeek());
                helper.setText(R.id.data, item.getCtime());
                helper.setText(R.id.name, item.getContent());
                helper.setText(R.id.num, item.getNum());
            }
        };
        recordMonth.setAdapter(monthAdapter);
        recordLastMonth.setAdapter(lastMonthAdapter);
        initData();
    }

    protected void initData() {
        // Clearing before the request means a refresh never shows old rows next to new ones, even
        // if the request then fails.
        months.clear();
        laetMonths.clear();
        monthAdapter.clear();
        lastMonthAdapter.clear();
        // uid falls back to "0" when none is stored; the device key comes from DeviceUtil.
        String url = "http://203.0.113.10/zbhq/index.php/Home/InteGoods/inteRecord?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this);
        VolleyRequestUtils.RequestGet(url, "inteRecord", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {

                ArrayList<ArrayList<IntegralRecoder>> list = new ArrayList<>();
                try {
                    // getJSONObject throws JSONException rather than returning null when "data" is
                    // absent or not an object. That case ends in the catch, and both lists stay
                    // empty.
                    JSONObject jsonObject = response.getJSONObject("data");
                    if (jsonObject != null) {
                        String result = jsonObject.getString("list");
                        // An empty "list" string skips parsing.
                        if (!result.equals("")) {
                            list = new Gson().fromJson(result, new TypeToken<List<List<IntegralRecoder>>>() {
                            }.getType());
                            // Two inner arrays fill both sections: [[a,b],[c]] gives two rows this
                            // month and one last month. A single array fills only this month, and
                            // any other count leaves both sections empty.
                            if (list.size() == 2) {
                                monthAdapter.addAll(list.get(0));
                                lastMonthAdapter.addAll(list.get(1));
                            } else if (list.size() == 1) {
                                monthAdapter.addAll(list.get(0));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }
}
