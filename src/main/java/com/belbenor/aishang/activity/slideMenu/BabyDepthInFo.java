/*
 * Shows one growth record, identified by the "id" extra, and lets the user delete it. onCreate
 * looks up the views and sets the title bar. It also starts a GET whose callback fills the header
 * image, the text fields and the picture grid. The delete image posts uid, id and device key, and
 * closes the screen on success. Both requests pass errors to empty handlers, so a failed load
 * leaves the fields blank and a failed delete leaves the screen open.
 */
package com.belbenor.aishang.activity.slideMenu;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.adapter.old.NoScrollGridAdapter;
import com.belbenor.aishang.bean.old.BabydepthInFoVO;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyDepthInFo extends BaseNoStateBarActivity implements View.OnClickListener {
    private TextView mTitle;
    private ImageButton mTitleBack;
    private GridView BabyDepthGridView;
    private NoScrollGridAdapter adapter;
    private ArrayList<String> babylist = new ArrayList<String>();
    private ImageView headImg;
    private TextView BabyDepthName;
    private TextView BabyDepthContent;
    private TextView BabyDepthAddress;
    private TextView BabyDepthTime;
    private String id;
    private ImageView BabyDepthDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.babydepthinfo);
        // id must be set before initData, which puts it into the request URL.
        id = getIntent().getStringExtra("id");
        // initView must run before initData so the adapter exists when the response arrives and
        // calls addAll.
        initView();
        initData();
        setWri();
    }

    public void setWri() {
        mTitle.setText("成长记录");
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The record id and device key go into the query string; a null id is concatenated as the
        // text "null".
        VolleyRequestUtils.RequestGet("http://203.0.113.1/zbhq/Home/Grow/babyDepth/?id="
                + id + "&device=" + DeviceUtil.getDeviceKey(this), "1", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                Log.i("aaa", result.toString());
                try {
                    // The payload is read from the "data" key as a string and parsed by Gson into
                    // BabydepthInFoVO; a missing key throws JSONException, which is only printed.
                    String data = result.getString("data");
                    Gson g = new Gson();
                    BabydepthInFoVO vo = g.fromJson(data, BabydepthInFoVO.class);
                    ImageLoader.getInstance().displayImage(vo.getImg(), headImg);
                    BabyDepthName.setText(vo.getName());
                    BabyDepthContent.setText(vo.getTest());
                    BabyDepthAddress.setText(vo.getAddr());
                    BabyDepthTime.setText(vo.getCtime());
                    ArrayList<String> pics = vo.getPics();
                    // Adds the picture URLs from the response to the grid's adapter; the grid
                    // stays empty until this point.
                    adapter.addAll(pics);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title_title);
        mTitleBack = (ImageButton) findViewById(R.id.title_back);
        headImg = (ImageView) findViewById(R.id.babydepth_info_imgs);
        BabyDepthDelete = (ImageView) findViewById(R.id.babydepthinfo_delete);
        BabyDepthName = (TextView) findViewById(R.id.babydepth_name);
        BabyDepthContent = (TextView) findViewById(R.id.babydepth_conten);
        BabyDepthAddress = (TextView) findViewById(R.id.babydepthinfo_address);
        BabyDepthTime = (TextView) findViewById(R.id.babydepthinfo_time);

        BabyDepthGridView = (GridView) findViewById(R.id.gridview_babydept);
        // The grid starts from the empty babylist and is filled only by the detail response.
        adapter = new NoScrollGridAdapter(this, babylist, null, R.layout.item_gridview);
        BabyDepthGridView.setAdapter(adapter);

        BabyDepthDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.babydepthinfo_delete:
                Map<String, String> paramsMap = new HashMap<>();
                // uid comes from shared preferences and falls back to "0" when none is stored.
                paramsMap.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
                paramsMap.put("id", id);
                paramsMap.put("device", DeviceUtil.getDeviceKey(this));
                VolleyRequestUtils.RequestPost(this, "http://203.0.113.1/zbhq/Home/Grow/delBabyGrow", "1", new VolleyInterface() {
                    @Override
                    public void onMySuccess(JSONObject result) {
                           // The response body is not examined, so any successful reply shows the
                           // toast and returns to the previous screen.
                           Toast.makeText(BabyDepthInFo.this,"删除成功",Toast.LENGTH_SHORT).show();
                           finish();

                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }

                }, paramsMap);
                break;

        }
    }
}
