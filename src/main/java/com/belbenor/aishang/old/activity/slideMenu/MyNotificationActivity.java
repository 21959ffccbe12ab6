/*
 * Lists the user's notifications from one GET request, marks an item read when it is tapped and
 * opens its detail screen with the item id. initView builds the adapter and an empty view that
 * repeats the request when tapped. setData then creates fresh lists, registers the item click
 * handler, starts the request and attaches the adapter. On success the parsed items are appended
 * to the adapter; a parse failure returns without changing it, and a network error is ignored.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.common.adapter.base.QuickAdapter;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.bean.old.LeftNotifiactionVO;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能简介：滑动菜单  消息通知 界面，主要采用 listView控件
 */
public class MyNotificationActivity extends BaseNoStateBarActivity implements AdapterView.OnItemClickListener {

    private TextView mTitle;//标题
    private ImageButton mTitleBack;//标题返回按钮
    private ListView mNoTifListView;//消息通知界面下的listView控件
    private QuickAdapter mAdapter;//消息通知界面listView的适配器，用于listView中数据的添加
    private List<LeftNotifiactionVO> list;
    private List<LeftNotifiactionVO> listVO;
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mynotifactionfor);
        initView();
        setWri();

        setData();
    }

    /**
     * 功能简介：setData 消息通知 界面Data的加载
     */
    private void setData() {
        //获取uid
        uid = (String) SharedPreferencesUtils.getParam(this, "uid", "0");
        // list holds the parsed response and is the list that onItemClick indexes by position.
        list = new ArrayList<>();
        listVO = new ArrayList<>();
        //设置点击事件
        mNoTifListView.setOnItemClickListener(this);
        list.clear();
        VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/Home/Infor/infor/?uid=" + uid + "&device=" + DeviceUtil.getDeviceKey(this), "a", new VolleyInterface() {
            @Override
            public void onMyError(VolleyError error) {

            }

            //返回收件箱信息成功
            @Override
            public void onMySuccess(JSONObject result) {
                String data = "";

                try {
                    data = result.getString("data");
                    // Gson yields null for a null data value, so the check below swaps in an empty
                    // list before addAll.
                    list = new Gson().fromJson(data, new TypeToken<List<LeftNotifiactionVO>>() {
                    }.getType());
                } catch (JSONException | JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                if (list == null) {
                    list = new ArrayList<>();
                }
                // addAll appends, so each run of setData adds the fetched items after those
                // already shown.
                mAdapter.addAll(list);
                Log.i("a", list.toString());
            }
        });
        // The adapter is attached as soon as the request starts. The response arrives later, and
        // its items appear once addAll runs.
        mNoTifListView.setAdapter(mAdapter);

    }

    /**
     * 功能简介：title初始化
     */
    public void setWri() {
        mTitle.setText("消息通知");
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 功能简介：获取其中的组件
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title_title);
        mTitleBack = (ImageButton) findViewById(R.id.title_back);
        mNoTifListView = (ListView) findViewById(R.id.left_notifaction_list);

        mAdapter = new QuickAdapter<LeftNotifiactionVO>(this, R.layout.nitification_item, listVO) {


            @Override
            protected void convert(BaseAdapterHelper helper, LeftNotifiactionVO item, int position) {
                helper.setText(R.id.notif_item_title, item.getTitle());
                helper.setText(R.id.notif_item_content, item.getContent());
                // A state of "1" means read and hides the marker image; any other value shows it.
                // onItemClick sets this value, so a tapped row loses its marker when it is
                // redrawn.
                if (item.getState().equals("1")) {
                    helper.getView(R.id.notif_item_img).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.notif_item_img).setVisibility(View.VISIBLE);
                }


                super.convert(helper, item, position);
            }

        };
        // The empty view shows while the list has no rows, and tapping it runs setData again.
        View emptyView = findViewById(R.id.empty);
        mNoTifListView.setEmptyView(emptyView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });
    }

    /**
     * 功能简介：listView被点击之后触发，
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped entry is marked read and written back into the adapter at the same position.
        // The detail screen then receives its id under the key notify.
        LeftNotifiactionVO v = (LeftNotifiactionVO) list.get(position);
        v.setState("1");
        mAdapter.set(position, v);
        Intent intent = new Intent(this, Notifydetails.class);
        LeftNotifiactionVO notify = list.get(position);
        Log.i("a", notify.getId());
        intent.putExtra("notify", notify.getId());
        startActivity(intent);

    }
}
