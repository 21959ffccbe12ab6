/*
 * Shows a member's growth records. An expandable list of years and months drives a
 * GrowthRecordFragment, which loads the matching entries. onCreate attaches or recovers the
 * fragment, builds the title bar and wires the list with a "latest" header row. It then calls
 * initData to fetch the year and month tree for the stored uid. Clicking the header, a year group
 * or a month child highlights that choice through the adapter and calls the fragment's updateData
 * with no filter, a year, or a year and month. The isFirst flag tells the adapter whether the
 * header or a list row is the current selection.
 */
package com.belbenor.aishang.activity.slideMenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.old.activity.oldBase.BaseFragmentActivity;
import com.belbenor.aishang.adapter.old.GrowthRecordDataAdapter;
import com.belbenor.aishang.old.bean.old.GrowthRecordData;
import com.belbenor.aishang.fragment.old.GrowthRecordFragment;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowthRecordActivity extends BaseFragmentActivity {
    private ExpandableListView expandableListView;
    private GrowthRecordDataAdapter adapter;
    private ArrayList<GrowthRecordData> growthRecordDatas = new ArrayList<>();
    private TextView newTime;
    private boolean isFirst;
    private GrowthRecordFragment growthRecordFragment;
    private ImageView more;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygrowthrecode);
        // The fragment is looked up by its tag first because the FragmentManager restores it after
        // a configuration change; adding a new one every time would stack a second copy in
        // frameLayout.
        if (getSupportFragmentManager().findFragmentByTag(GrowthRecordFragment.class.getSimpleName()) == null) {
            growthRecordFragment = GrowthRecordFragment.newInstance("", "");
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, growthRecordFragment, GrowthRecordFragment.class.getSimpleName()).commit();
        } else {
            growthRecordFragment = (GrowthRecordFragment) getSupportFragmentManager().findFragmentByTag(GrowthRecordFragment.class.getSimpleName());
        }
        initTitle();
        initView();
        // initView must run before initData, since the network callback uses adapter and newTime,
        // which initView creates.
        initData();
    }

    /**
     * 顶部导航标题
     */
    private void initTitle() {

        RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.title_header);
        more = (ImageView) findViewById(R.id.title_more);
        TextView  navTitle = (TextView) findViewById(R.id.title_title);
        ImageButton backBtn = (ImageButton) findViewById(R.id.title_back);
        navTitle.setText("成长记录");
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setMoreBtnAction();
    }

    /**
     * 显示右上角的添加按钮
     */
    protected void setMoreBtnAction() {
        more.setVisibility(View.VISIBLE);
        more.setImageResource(R.drawable.ic_add_recoder);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initData() {
        // The uid comes from SharedPreferences, with "0" as the fallback when none is stored, so
        // the request then carries uid=0.
        String url = "http://203.0.113.10/zbhq/Home/Grow/growLeft?uid=" + SharedPreferencesUtils.getParam(GrowthRecordActivity.this, "uid", "0");
        VolleyRequestUtils.RequestGet(url, "", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                String result = "";
                try {
                    // If "data" is missing, the exception is printed and result stays "", which
                    // leads into the empty branch below.
                    result = response.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty string and an empty JSON array both skip parsing and leave the adapter
                // as it is.
                if (result.equals("") || result.equals("[]")) {
                } else {
                    // The field is replaced by the parsed list, and the click handlers below index
                    // this list by group and child position. Its order therefore has to match the
                    // groups the adapter shows.
                    growthRecordDatas = new Gson().fromJson(result, new TypeToken<List<GrowthRecordData>>() {
                    }.getType());
                    if (growthRecordDatas != null) {
                        adapter.addAll(growthRecordDatas);
                    }
                }
                // After each load the header is highlighted as the selected row.
                newTime.setBackgroundResource(R.color.lightGreen);
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    private void initView() {
        // Starts true: the header counts as selected until the user picks a year or a month.
        isFirst = true;
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,long id) {
                isFirst = false;
                newTime.setBackgroundResource(R.color.white);
                adapter.setSelectPosition(groupPosition, 0, isFirst);
                growthRecordFragment.updateData("http://203.0.113.10/zbhq/Home/Grow/latBabyGrow?uid=" + SharedPreferencesUtils.getParam(GrowthRecordActivity.this, "uid", "0") + "&y=" + growthRecordDatas.get(groupPosition).getNian());
                // Returning false lets ExpandableListView still expand or collapse the group after
                // this selection.
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                isFirst = false;
                // For uid 7, clicking month child 2 of group 0 sends uid=7, y set to group 0's
                // getNian() value and m set to entry 2 of that group's getYue() list.
                growthRecordFragment.updateData("http://203.0.113.10/zbhq/Home/Grow/latBabyGrow?uid=" + SharedPreferencesUtils.getParam(GrowthRecordActivity.this, "uid", "0") + "&y=" + growthRecordDatas.get(groupPosition).getNian() + "&m=" + growthRecordDatas.get(groupPosition).getYue().get(childPosition));
                newTime.setBackgroundResource(R.color.white);
                adapter.setSelectPosition(groupPosition, childPosition, isFirst);

                // Returning false keeps the default child-click handling.
                return false;
            }
        });
        // The adapter starts with the empty list; rows arrive later through addAll in initData.
        adapter = new GrowthRecordDataAdapter(growthRecordDatas, this);
        /**
         * 最近标志
         */
        View v = LayoutInflater.from(this).inflate(R.layout.growth_record_data_item_header, null);
        newTime = (TextView) v.findViewById(R.id.newTime);
        // The header is added before setAdapter because ListView on older Android versions rejects
        // headers added after the adapter is set.
        expandableListView.addHeaderView(v);
        expandableListView.setAdapter(adapter);
        newTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setFirst(true);
                // Collapsing every group hides the month rows, so no highlighted child stays open.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    expandableListView.collapseGroup(i);
                }
                // getChildCount covers only the rows on screen, including the header, so only
                // visible views are recoloured; rows without a year or month view return null and
                // are skipped.
                for (int i = 0; i < expandableListView.getChildCount(); i++) {
                    View view = expandableListView.getChildAt(i);
                    TextView textView1 = (TextView) view.findViewById(R.id.year);
                    if (textView1 != null) {
                        textView1.setBackgroundResource(R.color.white);
                    }
                    TextView textView2 = (TextView) view.findViewById(R.id.month);
                    if (textView2 != null) {
                        textView2.setBackgroundResource(R.color.colorPrimary);
                    }
                }
                newTime.setBackgroundResource(R.color.lightGreen);
                // With no y or m parameter, the fragment loads the latest records for the uid.
                growthRecordFragment.updateData("http://203.0.113.10/zbhq/Home/Grow/latBabyGrow?uid=" + SharedPreferencesUtils.getParam(GrowthRecordActivity.this, "uid", "0"));
            }
        });
    }
}
