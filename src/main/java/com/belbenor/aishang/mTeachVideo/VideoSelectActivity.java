/*
 * Lists the teaching videos of one video type. The inherited list activity fetches them through
 * the URL, class and adapter supplied here. The intent gives the type id and a state; when state
 * is "0", a right-hand title opens suggested venues for that type. Tapping a video either sends
 * the user to login or opens VideoDetailActivity with a shared-element transition on the tapped
 * image. Leaving the screen empties the big-image cache and Glide's memory.
 */
package com.belbenor.aishang.mTeachVideo;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.bumptech.glide.Glide;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.baseMVP.view.impl.BaseListActivity;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mTeachVideo.adapter.VideoSelectAdapter;
import com.belbenor.aishang.mTeachVideo.bean.VideoSelect;
import com.belbenor.aishang.mVenueCoach.SuggestVenueActivity;
import com.belbenor.aishang.old.network.BigImg2Map;
import com.belbenor.aishang.old.network.VolleyUtil;

public class VideoSelectActivity extends BaseListActivity<VideoSelect> {
    private static final String mainUrl = VolleyUtil.BASE_URL + "/Home/Video/newVideoList";
    private String state;

    @Override
    protected void initPreData() {
        // state must be present in the intent, because it is dereferenced with equals straight
        // away.
        state = getIntent().getStringExtra("state");
        id = getIntent().getStringExtra("id");
        if (state.equals("0")) {
            setRightTitle("推荐场馆");
        }
        setTitle("视频列表");
    }

    @Override
    protected void onRightTitleClick() {
        // The right title is shown only when state is "0", so the same test guards the click.
        if (state.equals("0")) {
            Intent intent = new Intent(this, SuggestVenueActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

    private String id;

    @Override
    protected Class<VideoSelect> getClazz() {
        return VideoSelect.class;
    }

    @Override
    protected String getTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrl() {
        // Example: id 5 gives .../newVideoList?vt_id=5&device= followed by the device key; neither
        // value is URL-encoded.
        return mainUrl + "?vt_id=" + id + "&device=" + DeviceUtil.getDeviceKey(this);
    }

    @Override
    protected void setRecycleView(XRecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Loading more is turned off, so the list shows a single page.
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    protected CommonAdapter<VideoSelect> getAdapter(CommonAdapter<VideoSelect> mAdapter) {
        VideoSelectAdapter videoSelectAdapter = new VideoSelectAdapter(this);
        videoSelectAdapter.setOnItemClickListener(new VideoSelectAdapter.OnItemClickListener() {
            @Override
            public void onClick(VideoSelect item, View view) {
                if (SharedPreferencesUtils.shouldToLogin(VideoSelectActivity.this)) {
                    Intent intent = new Intent(VideoSelectActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(VideoSelectActivity.this, VideoDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("typeId", id);
                    intent.putExtra("fromWho", "videoSelect");
                    // The image URL is the same value the adapter uses as its BigImg2Map key for
                    // the tapped cover.
                    intent.putExtra("imgUrl", item.getVideo_img());
                    intent.putExtra("state", state);

                    // The shared-element transition only runs if the target screen gives its view
                    // the same transition name, "imageView".
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(VideoSelectActivity.this, view, "imageView");
                    ActivityCompat.startActivity(VideoSelectActivity.this, intent, options.toBundle());
                }
            }
        });
        return videoSelectAdapter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bitmaps the adapter stored, then Glide's memory cache and bitmap pool, once
        // this list is destroyed.
        BigImg2Map.clear();
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
    }
}
