/*
 * ListView adapter for a feed of CircleItem2 posts, each showing an avatar, name, time, text and
 * up to nine pictures. getView reuses row views through a ViewHolder tag. It calls
 * setGridViewLayout to choose the picture grid's column count and width from the picture count,
 * and that method also installs an inner adapter for the grid. Taps on the row, the comment
 * button, the praise button and a grid picture all go to one OnItemClickListener with the item's
 * id or picture list.
 */
package com.belbenor.aishang.old.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.mDynamic.bean.CircleItem2;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.ui.NestGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 关注：动态
 */
public class FocusDynamicAdapter2 extends BaseAdapter {


    private Context context;
    private ArrayList<CircleItem2> circleItems;
    private OnItemClickListener onItemClickListener;

    public FocusDynamicAdapter2(Context context, ArrayList<CircleItem2> circleItems) {
        this.context = context;
        this.circleItems = circleItems;
    }

    @Override
    public int getCount() {
        return circleItems.size();
    }

    @Override
    public Object getItem(int i) {
        return circleItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are inflated and looked up once per new row; recycled rows keep their holder in
        // the view tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_circle_2, viewGroup, false);
            holder.userImg = (CircleImageView) view.findViewById(R.id.userImg);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.nestGridView = (NestGridView) view.findViewById(R.id.nestGridView);
            holder.container = (RelativeLayout) view.findViewById(R.id.container);
            holder.remark = (ImageView) view.findViewById(R.id.remark);
            holder.praise = (ImageView) view.findViewById(R.id.praise);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final CircleItem2 circleItem = circleItems.get(position);
        holder.title.setText(circleItem.getName());
        holder.time.setText(circleItem.getRtime());
        holder.content.setText(circleItem.getContent());
        //设置头像
        VolleyUtil.requestImgWithImageLoader(context, holder.userImg, circleItem.getImg(), 0, 0);

        final ArrayList<String> imageUrls = circleItem.getPics();
        final NestGridView gridview = (NestGridView) holder.nestGridView;
        // A missing or empty list hides the grid, and setGridViewLayout makes it visible again.
        // This matters when a row is recycled from a post without pictures.
        if (imageUrls == null || imageUrls.size() == 0) {
            gridview.setVisibility(View.GONE);
        } else if (imageUrls.size() == 1) {
            // One picture gives 1 column at 243dp wide.
            setGridViewLayout(gridview, imageUrls, 1, 243, R.layout.item_gridview_single_img, position);
        } else if (imageUrls.size() == 2 || imageUrls.size() == 3 || imageUrls.size() == 4) {
            // Two to four pictures give 2 columns at 302dp, so four pictures fill a 2 by 2 grid.
            setGridViewLayout(gridview, imageUrls, 2, 302, R.layout.item_gridview_two_img, position);
        } else if (imageUrls.size() == 5 || imageUrls.size() == 6 || imageUrls.size() == 7 || imageUrls.size() == 8 || imageUrls
                .size() == 9) {
            // Five to nine pictures give 3 columns at 359dp; picture counts above nine match none
            // of these branches.
            setGridViewLayout(gridview, imageUrls, 3, 359, R.layout.item_gridview, position);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position,circleItem.getId());
                }
            }
        });

        holder.remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onRemark(position, circleItem.getId());
                }
            }
        });
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The praise button reports through onPrice.
                    onItemClickListener.onPrice(position,circleItem.getId());
                }
            }
        });

        return view;
    }

    private void setGridViewLayout(NestGridView gridview, final ArrayList<String> imageUrls, int gridNum, int gridWidth,
                                   final int res, final int currentPosition) {
        gridview.setVisibility(View.VISIBLE);
        gridview.setNumColumns(gridNum);

        // The cast requires the grid's parent in item_circle_2 to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridview.getLayoutParams();
        // The width is given in dp and converted to pixels for the current screen.
        params.width = DeviceUtil.dp2px(context, gridWidth);
        gridview.setLayoutParams(params);

        gridview.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public Object getItem(int position) {
                return imageUrls.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                // Inflates a fresh cell on every call without reusing the passed view, and starts
                // a new image load each time.
                view = LayoutInflater.from(context).inflate(res, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
                VolleyUtil.requestImgWithImageLoader(context, imageView, imageUrls.get(position), 0, 0);
                return view;
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (onItemClickListener != null) {
                    // Looks up the picture list in circleItems at tap time using the row position,
                    // rather than using the captured imageUrls.
                    onItemClickListener.onGridViewItemClick(view, position, circleItems.get(currentPosition).getPics());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void notifyDate(ArrayList<CircleItem2> circleItems) {
        // Keeps the passed list object itself rather than copying its items.
        this.circleItems = circleItems;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position,String cid);//整个item点击事件

        void onRemark(int position,String cid);//评论

        void onPrice(int position,String cid);//点赞
        /**
         * Receives the tapped cell view, its index and the post's full picture list.
         */
        void onGridViewItemClick(View view, int position,ArrayList<String> imgList);

    }

    class ViewHolder {
        CircleImageView userImg;
        TextView title, time, content;
        NestGridView nestGridView;
        RelativeLayout container;

        ImageView praise, remark;
    }
}
