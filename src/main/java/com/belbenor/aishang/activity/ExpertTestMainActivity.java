/*
 * Lists the available expert psychological tests by filling the template hooks of
 * BaseListActivity. The subclass supplies the title, the bean class to parse, a request tag, the
 * request URL, a vertical layout and a row adapter, and the base class drives the loading. Each
 * row shows a test's name and picture. Tapping a row opens ExpertTestStartActivity with that
 * test's id and picture URL, which that screen reads back as its "id" and "img" extras.
 */
package com.belbenor.aishang.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belbenor.aishang.R;
import com.belbenor.aishang.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.bean.ExpertTestMain;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.newBase.baseMVP.view.impl.BaseListActivity;
import com.belbenor.aishang.ui.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.util.ArrayList;

//专家心理测试列表
public class ExpertTestMainActivity extends BaseListActivity<ExpertTestMain> {
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gctest/index";

    @Override
    protected void initPreData() {
        setTitle("心理测试");
    }

    @Override
    protected Class<ExpertTestMain> getClazz() {
        return ExpertTestMain.class;
    }

    @Override
    protected String getTag() {
        return ExportVideoListActivity.class.getSimpleName();
    }


    @Override
    protected String getUrl() {
        // The query carries the stored uid, with "0" handed to SharedPreferencesUtils as the
        // fallback, plus the device key. It is rebuilt on every call rather than cached in a
        // field.
        final String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(ExpertTestMainActivity.this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(ExpertTestMainActivity.this);
        return url;
    }

    @Override
    protected void setRecycleView(XRecyclerView recyclerView) {
        // Vertical and not reversed, so rows stack top to bottom.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected CommonAdapter<ExpertTestMain> getAdapter(CommonAdapter<ExpertTestMain> commonAdapter) {
        // The adapter passed in is not used; a new one over an empty list is returned instead.
        return new CommonAdapter<ExpertTestMain>(this, R.layout.item_expert_main, new ArrayList<ExpertTestMain>()) {
            @Override
            public void convert(ViewHolder holder, int position, final ExpertTestMain item) {
                // Both text views are filled from getName, so the title line and the info line
                // show the same text.
                holder.setText(R.id.addExpertTest, item.getName());
                holder.setText(R.id.expertInfo, item.getName());
                ImageView img = (ImageView) holder.getView(R.id.expertBg);
                // Pictures are requested at the device width and a height of 160 passed through
                // dp2px, a shorter banner than the 200 used on the test screen.
                Glide.with(ExpertTestMainActivity.this).load(item.getPic()).override(DeviceUtil.getWidth(ExpertTestMainActivity.this), DeviceUtil.dp2px(ExpertTestMainActivity.this, 160)).into(img);
                holder.getView(R.id.expertContainer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ExpertTestMainActivity.this, ExpertTestStartActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("img", item.getPic());
                        startActivity(intent);
                    }
                });
            }
        };
    }


}
