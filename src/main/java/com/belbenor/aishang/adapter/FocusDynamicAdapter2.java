/*
 * Fills a ListView with dynamic posts. Each row shows the poster's avatar, name, time and text,
 * plus a nested grid of attached pictures whose column count and width depend on how many pictures
 * there are. Rows reuse views through a ViewHolder kept as the row's tag, and each call to
 * setGridViewLayout gives the grid a new inner adapter. Taps on the row, on its remark and praise
 * icons, and on any grid picture go to one OnItemClickListener, together with the row position and
 * either the post id or the picture list.
 */
package com.belbenor.aishang.adapter;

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
import com.belbenor.aishang.bean.CircleItem2;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.ui.NestGridView;
import com.belbenor.aishang.utils.DeviceUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FocusDynamicAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<CircleItem2> circleItems;
    private OnItemClickListener onItemClickListener;

    /**
     * Holds a row's child views so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        CircleImageView userImg;
        TextView title;
        TextView content;
        TextView time;
        RelativeLayout container;
        NestGridView nestGridView;
        ImageView remark;
        ImageView praise;
    }

    public FocusDynamicAdapter2(Context context, ArrayList<CircleItem2> circleItems) {
        this.context = context;
        this.circleItems = circleItems;
    }


    @Override
    public int getCount() {
        return circleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return circleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row: inflate it, look up the children once and store them
        // in the tag. A recycled row gets them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_2, parent, false);
            holder.userImg = (CircleImageView) convertView.findViewById(R.id.userImg);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.nestGridView = (NestGridView) convertView.findViewById(R.id.nestGridView);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.remark = (ImageView) convertView.findViewById(R.id.remark);
            holder.praise = (ImageView) convertView.findViewById(R.id.praise);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CircleItem2 circleItem = circleItems.get(position);
        holder.title.setText(circleItem.getName());
        holder.time.setText(circleItem.getRtime());

        holder.content.setText(circleItem.getContent());

        VolleyUtil.requestImgWithImageLoader(context, holder.userImg, circleItem.getImg(), 0, 0);

        final ArrayList<String> pics1 = circleItem.getPics();

        final NestGridView gridview = holder.nestGridView;
        // The grid is hidden explicitly for posts with no pictures, because a recycled row may
        // have shown one.
        if (pics1 == null || pics1.size() == 0) {
            gridview.setVisibility(View.GONE);
        } else {
            // The picture count picks the layout. 1 picture gives 1 column at 243dp, 2 to 4 give 2
            // columns at 302dp, and 5 to 9 give 3 columns at 359dp; for example, 4 pictures form a
            // 2x2 grid. More than 9 matches no branch, so the grid keeps whatever the recycled row
            // last set.
            if (pics1.size() == 1) {
                setGridViewLayout(gridview, pics1, 1, 243, R.layout.item_gridview_single_img, position);
            } else if (pics1.size() == 2 || pics1.size() == 3 || pics1.size() == 4) {
                setGridViewLayout(gridview, pics1, 2, 302, R.layout.item_gridview_two_img, position);
            } else if (pics1.size() == 5 || pics1.size() == 6 || pics1.size() == 7 || pics1.size() == 8 || pics1.size() == 9) {
                setGridViewLayout(gridview, pics1, 3, 359, R.layout.item_gridview, position);
            }
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, circleItem.getId());
                }
            }
        });

        holder.remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onRemark(position, circleItem.getId());
                }
            }
        });

        // The praise icon reports its tap through onPrice.
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onPrice(position, circleItem.getId());
                }
            }
        });
        return convertView;
    }

    /**
     * Shows the grid, sets its columns and converts the dp width to pixels. The cast requires the
     * grid's layout params to be RelativeLayout.LayoutParams. It then installs an adapter over
     * imageUrls and a click handler tied to this row's position.
     */
    private void setGridViewLayout(NestGridView gridview, final ArrayList<String> imageUrls, int numColumns, int width, final int res, final int currentPosition) {
        gridview.setVisibility(View.VISIBLE);
        gridview.setNumColumns(numColumns);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridview.getLayoutParams();
        params.width = DeviceUtil.dp2px(context, width);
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Each cell inflates a new view from res without using convertView, so every cell
                // loads its image again.
                View view = LayoutInflater.from(context).inflate(res, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
                VolleyUtil.requestImgWithImageLoader(context, imageView, imageUrls.get(position), 0, 0);
                return view;
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (onItemClickListener != null) {
                    // Reports the tapped cell's view, the row position and that row's full picture
                    // list, read again from circleItems. The index of the tapped cell is not
                    // passed on.
                    onItemClickListener.onGridViewItemClick(view, currentPosition, circleItems.get(currentPosition).getPics());
                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onGridViewItemClick(View view, int position, ArrayList<String> pics);

        public void onItemClick(int position, String subCircleId);

        public void onRemark(int position, String subCircleId);

        public void onPrice(int position, String subCircleId);
    }

    /**
     * Keeps the new list by reference in place of the old one and redraws every row.
     */
    public void notifyDate(ArrayList<CircleItem2> circleItems) {
        this.circleItems = circleItems;
        notifyDataSetChanged();
    }

}
