/*
 * Lists expert articles of one type on a BaseListActivity, which is given the entity class, tag,
 * request URL, layout manager and row adapter through these overrides. The type comes from the
 * launching Intent and goes into the list URL along with the uid and device key. Tapping a row
 * opens NormalHtmlActivity with the article page URL, its share picture, its description and its
 * title, with sharing turned on.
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
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mMain.bean.ExpertArticle;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;
import com.belbenor.aishang.old.network.VolleyUtil;

import java.util.ArrayList;

public class ExportArticleListActivity extends BaseListActivity<ExpertArticle> {
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/articleList";
    private String shareUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gdietitian/article";
    /**
     * The "" default is replaced in initPreData by the Intent extra, which is null when the extra
     * is missing and then reaches the URL as "null".
     */
    private String type = "";

    @Override
    protected void initPreData() {
        type = getIntent().getStringExtra("type");
        setTitle("文章列表");
    }

    @Override
    protected Class<ExpertArticle> getClazz() {
        return ExpertArticle.class;
    }

    @Override
    protected String getTag() {
        // This is the tag handed to the base list for its requests and is the same value
        // ExportVideoListActivity reports.
        return ExportVideoListActivity.class.getSimpleName();
    }

    @Override
    protected String getUrl() {
        // uid falls back to "0" for a logged-out user, so the list still loads. Paging parameters,
        // if any, are left to the base class.
        return mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this) + "&type=" + type;
    }

    @Override
    protected void setRecycleView(XRecyclerView recyclerView) {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // A plain vertical list; the base class supplies the XRecyclerView and only the layout
        // manager is set here.
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected CommonAdapter<ExpertArticle> getAdapter(CommonAdapter<ExpertArticle> adapter) {
        // The passed adapter is not reused. A new one is returned with an empty list for the base
        // class to fill.
        return new CommonAdapter<ExpertArticle>(this, R.layout.item_export_article, new ArrayList<ExpertArticle>()) {
            @Override
            public void convert(ViewHolder holder, int position, final ExpertArticle item) {
                holder.setText(R.id.name, item.getTitle());
                holder.setText(R.id.time, item.getCtime());
                holder.setText(R.id.content, item.getDescribe());
                // Thumbnails are decoded at a fixed 86dp square, matching the video lists.
                ImageView view = (ImageView) holder.getView(R.id.img);
                Glide.with(ExportArticleListActivity.this)
                        .load(item.getPic())
                        .override(DeviceUtil.dp2px(ExportArticleListActivity.this, 86), DeviceUtil.dp2px(ExportArticleListActivity.this, 86))
                        .into(view);
                holder.getView(R.id.container).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The URL is chosen at tap time, so it uses the uid stored at that
                                // moment rather than at list load.
                                Intent intentArticleDetail = new Intent(ExportArticleListActivity.this, NormalHtmlActivity.class);
                                String url;
                                // types "1" carries its own page url, otherwise the article page is built locally
                                if (item.getTypes().equals("1"))
                                    url = item.getUrl();
                                else
                                    url = shareUrl + "?uid=" + SharedPreferencesUtils.getParam(ExportArticleListActivity.this, "uid", "0")
                                            + "&device=" + DeviceUtil.getDeviceKey(ExportArticleListActivity.this) + "&id=" + item.getId();
                                // For example, an article with types "2" and id "5" opens the
                                // shareUrl page with uid 0, this device key and id 5. An article
                                // with types "1" opens its own url unchanged.
                                L.e("url", url);
                                intentArticleDetail.putExtra("url", url);
                                // The share extras reuse the article's share picture, description
                                // and title. shareUrl is passed empty while hasShare is true.
                                intentArticleDetail.putExtra("pic", item.getShare());
                                intentArticleDetail.putExtra("content", item.getDescribe());
                                intentArticleDetail.putExtra("title", item.getTitle());
                                intentArticleDetail.putExtra("shareUrl", "");
                                intentArticleDetail.putExtra("hasShare", true);
                                startActivity(intentArticleDetail);
                            }
                        }
                );
            }
        };
    }
}
