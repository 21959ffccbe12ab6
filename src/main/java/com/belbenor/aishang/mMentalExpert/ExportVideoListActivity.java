/*
 * Shows a vertically scrolling list of expert videos loaded from the server. The base list
 * activity fetches from the URL that getUrl builds and parses each item as ExpertVideo, the type
 * getClazz returns. Each row is bound through the adapter from getAdapter, and tapping a row opens
 * the detail screen with that video's id.
 */
package com.belbenor.aishang.mMentalExpert;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.baseMVP.view.impl.BaseListActivity;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mMain.bean.ExpertVideo;
import com.belbenor.aishang.old.network.VolleyUtil;

import java.util.ArrayList;

public class ExportVideoListActivity extends BaseListActivity<ExpertVideo> {

    /**
     * Fixed endpoint with no query; getUrl appends the user and device parameters on every
     * request.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/videoList";

    @Override
    protected void initPreData() {
        setTitle("视频列表");
    }

    @Override
    protected Class<ExpertVideo> getClazz() {
        return ExpertVideo.class;
    }

    @Override
    protected String getTag() {
        return ExportVideoListActivity.class.getSimpleName();
    }

    @Override
    protected String getUrl() {
        // Built fresh on each call, so the uid is read from preferences at request time. With no
        // stored uid it falls back to "0", giving ".../videoList?uid=0&device=<device key>".
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(this);
        return url;
    }


    @Override
    protected void setRecycleView(XRecyclerView recyclerView) {
        // Vertical and not reversed, so items run top to bottom, one per row.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected CommonAdapter<ExpertVideo> getAdapter(CommonAdapter<ExpertVideo> adapter) {
        return new CommonAdapter<ExpertVideo>(this, R.layout.item_export_video, new ArrayList<ExpertVideo>()) {
            @Override
            public void convert(ViewHolder holder, int position, final ExpertVideo item) {

               holder.setText(R.id.itemExportVideoTitle,item.getTitle()); ;
                holder.setText(R.id.itemExportVideoContent,item.getPeople()); ;
                ImageView img = holder.getView(R.id.itemExportVideo);
                ImageView itemExportVideoType = holder.getView(R.id.itemExportVideoType);
                // The image is requested at the full screen width by 200dp tall. For example, a
                // 1080px-wide screen at density 3 requests 1080x600.
                Glide.with(ExportVideoListActivity.this)
                        .load(item.getPic())
                        .override(DeviceUtil.getWidth(ExportVideoListActivity.this), DeviceUtil.dp2px(ExportVideoListActivity.this, 200.0F))
                        .into(img);
                // Only type "1" shows the badge. Both branches set visibility explicitly because
                // row views are recycled and would otherwise keep the previous item's state.
                if (item.getType().equals("1")){
                    itemExportVideoType.setVisibility(View.VISIBLE);
                }else {
                    itemExportVideoType.setVisibility(View.GONE);
                }
                // The listener is re-attached on every bind, so a recycled row always opens the
                // item currently bound to it, captured through the final parameter.
                holder.getView(R.id.containerVideo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intentVideoDetail = new Intent(ExportVideoListActivity.this, ExpertVideoDetailActivity.class);
                        intentVideoDetail.putExtra("id", item.getId());
                        startActivity(intentVideoDetail);
                    }
                });
            }
        };
    }
}
