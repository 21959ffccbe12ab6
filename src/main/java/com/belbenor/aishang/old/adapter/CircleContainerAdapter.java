/*
 * Feeds one RecyclerView with a header row at position 0 and the circle posts after it, so adapter
 * position p shows post p - 1. The header holds a banner, a 3-column type grid and a horizontal
 * list of hot users. HeaderViewHolder builds these once and bindHeader refills them. The notify
 * methods replace or edit the adapter's copies and redraw every row. All clicks from the header
 * and the rows go to one OnItemClickListener, and nothing happens until it is set.
 */
package com.belbenor.aishang.old.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.old.adapter.CircleContainerAdapter2.ItemViewHolder;
import com.belbenor.aishang.old.bean.CircleBanner;
import com.belbenor.aishang.old.bean.CircleHot;
import com.belbenor.aishang.old.bean.CircleItem;
import com.belbenor.aishang.old.bean.CircleType;
import com.belbenor.aishang.old.ui.CommonHorizontalLVAdapter;
import com.belbenor.aishang.old.ui.CommonHorizontalListView;
import com.belbenor.aishang.old.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;

/**
 * 全球通（旧版）：第0条是banner、分类和热门达人，之后是动态
 */
public class CircleContainerAdapter extends RecyclerView.Adapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    private ArrayList<CircleItem> circleItems;
    private ArrayList<CircleType> circleTypes;
    private ArrayList<CircleBanner> circleBanners;
    private ArrayList<CircleHot> circleHots;
    private OnItemClickListener onItemClickListener;

    public CircleContainerAdapter(ArrayList<CircleItem> circleItems, Context context, ArrayList<CircleType> circleTypes,
                                  ArrayList<CircleBanner> circleBanners, ArrayList<CircleHot> circleHots) {
        this.circleItems = new ArrayList<>(circleItems);
        this.context = context;
        this.circleTypes = circleTypes;
        // Items, banners and hots are copied, but circleTypes is kept as passed, and no method
        // replaces it later.
        this.circleBanners = new ArrayList<>(circleBanners);
        this.circleHots = new ArrayList<>(circleHots);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a post row.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_top, parent, false));
        }
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_container, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) viewHolder);
            return;
        }
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // Subtracts one for the header; for example, adapter position 3 shows circleItems index 2.
        final CircleItem circleItem = circleItems.get(position - 1);
        holder.bind(context, circleItem);
        // The position passed on is the adapter position, header included, which is the form the
        // notifyDateChangePosition methods expect back.
        holder.setOnClickListener(new ItemViewHolder.OnPostClickListener() {
            @Override
            public void onClick(int id, View view, int i) {
                if (onItemClickListener == null) {
                    return;
                }
                // The checks run in order: remark, then attention, then any view other than praise
                // opens the post. A praise click goes on only while state is not 1, so an already
                // praised post isn't praised twice.
                if (id == R.id.remark) {
                    onItemClickListener.onItemRemarkClick(position, circleItem.getId(), circleItem.getFollow());
                } else if (id == R.id.attention) {
                    onItemClickListener.onItemAttentionClick(position, circleItem);
                } else if (id != R.id.praise) {
                    onItemClickListener.onItemClick(position, circleItem.getId(), circleItem.getFollow());
                } else if (circleItem.getState() != 1) {
                    onItemClickListener.onItemPriceClick(position, circleItem);
                }
            }
        }, holder.container, holder.itemVideoPlayer, holder.remark, holder.praise, holder.attention);
    }

    private void bindHeader(HeaderViewHolder holder) {
        // With no banners the banner is left untouched, neither cleared nor restarted.
        if (circleBanners.size() > 0) {
            ArrayList<String> img = new ArrayList<>();
            ArrayList<String> title = new ArrayList<>();
            for (CircleBanner circleBanner : circleBanners) {
                // Images and titles are added in the same order, so index i of each list belongs
                // to the same banner.
                img.add(circleBanner.getPic());
                title.add(circleBanner.getName());
            }
            holder.banner.setImages(img);
            holder.banner.setBannerTitles(title);
            holder.banner.start();
        }
        // The hot list is refreshed on every header bind, whether or not there are banners.
        holder.hotAdapter.refresh(circleHots);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so the header shows even when there are no posts.
        return circleItems.size() + 1;
    }

    /**
     * 更新banner和热门达人
     */
    public void notifyDate0Change(ArrayList<CircleHot> circleHots, ArrayList<CircleBanner> circleBanners) {
        // Both lists are copied so the caller may reuse its own; the header picks them up on its
        // next bind.
        this.circleHots = new ArrayList<>(circleHots);
        this.circleBanners = new ArrayList<>(circleBanners);
        notifyDataSetChanged();
    }

    public void notifyCircleItemDateChange(ArrayList<CircleItem> circleItems) {
        this.circleItems = new ArrayList<>(circleItems);
        notifyDataSetChanged();
    }

    public void notifyDateChangePosition(int position, CircleItem circleItem) {
        // Valid positions run from 1 to the number of posts, excluding the header. For example,
        // with 4 posts, positions 1 to 4 map to indexes 0 to 3, and 0 or 5 are ignored.
        if (position >= 1 && position <= circleItems.size()) {
            circleItems.set(position - 1, circleItem);
            notifyDataSetChanged();
        }
    }

    /**
     * 详情页里关注状态变了，回来刷新那一条
     */
    public void notifyDateChangePosition(int position, int follow) {
        if (position >= 1 && position <= circleItems.size()) {
            // Same range rule as the other overload; only the follow value of the stored post
            // changes.
            circleItems.get(position - 1).setFollow(follow);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String circle_id, int follow);

        void onItemRemarkClick(int position, String circle_id, int follow);

        void onItemPriceClick(int position, CircleItem circleItem);

        void onItemAttentionClick(int position, CircleItem circleItem);

        void onBannerItemClick(int position, CircleBanner circleBanner);

        void onTypeClick(int position);

        void onHotMoreClick(int position);
    }

    /**
     * An inner class, not static, so its listeners read onItemClickListener and circleBanners from
     * the adapter at click time and see any later replacement.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        Banner banner;
        CommonHorizontalLVAdapter hotAdapter;

        HeaderViewHolder(View view) {
            super(view);
            banner = (Banner) view.findViewById(R.id.banner);
            // Banner images are loaded at the screen width and 217 dp tall.
            banner.setImageLoader(new GlideImageLoader(DeviceUtil.getWidth(context), DeviceUtil.dp2px(context, 217f)));
            banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    // banner 的位置从1开始
                    int correctPosition = position - 1;
                    // The range check drops shifted positions that have no banner; for example,
                    // position 0 becomes -1 and is ignored.
                    if (onItemClickListener != null && correctPosition >= 0 && correctPosition < circleBanners.size()) {
                        onItemClickListener.onBannerItemClick(correctPosition, circleBanners.get(correctPosition));
                    }
                }
            });

            RecyclerView recyclerViewType = (RecyclerView) view.findViewById(R.id.recyclerViewType);
            CircleTypeAdapter circleTypeAdapter = new CircleTypeAdapter(circleTypes, context);
            recyclerViewType.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerViewType.setAdapter(circleTypeAdapter);
            circleTypeAdapter.setOnItemClickListener(new CircleTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String cid, String cname) {
                    if (onItemClickListener != null) {
                        // Only the type's position is passed on; the cid and cname from
                        // CircleTypeAdapter are dropped.
                        onItemClickListener.onTypeClick(position);
                    }
                }
            });

            CommonHorizontalListView commonHorizontalList = (CommonHorizontalListView) view.findViewById(R.id.commonHorizontalList);
            // Starts empty; bindHeader fills it through refresh.
            hotAdapter = new CommonHorizontalLVAdapter(context, new ArrayList<CircleHot>());
            commonHorizontalList.setAdapter(hotAdapter);
            commonHorizontalList.setOnItemClickListener(new CommonHorizontalListView.OnItemClickListener() {
                @Override
                public void onClick() {
                    if (onItemClickListener != null) {
                        // Always reports 0, since this click callback carries no position.
                        onItemClickListener.onHotMoreClick(0);
                    }
                }
            });
        }
    }
}
