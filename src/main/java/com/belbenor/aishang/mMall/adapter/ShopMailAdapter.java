/*
 * Shows mall goods in a RecyclerView, with one MailViewHolder per row. The adapter keeps its own
 * copy of the list: the constructor and notifyCircleItemDateChange copy the given list, and
 * loadMore appends to that copy. Each bind fills the title, price text and picture, and routes
 * clicks to an optional OnItemClickListener with the row's position and the good's id.
 */
package com.belbenor.aishang.mMall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.mMall.bean.ShopMail;

import java.util.ArrayList;

/**
 * 商城首页的商品列表
 */
public class ShopMailAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ShopMail> shopMails;
    private OnItemClickListener onItemClickListener;

    public ShopMailAdapter(ArrayList<ShopMail> shopMails, Context context) {
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // it is passed in again.
        this.shopMails = new ArrayList<>(shopMails);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent but not attached, so the item gets the parent's layout params
        // while RecyclerView attaches it itself.
        return new MailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        MailViewHolder holder = (MailViewHolder) viewHolder;
        final ShopMail shopMail = shopMails.get(position);
        holder.title.setText(shopMail.getName());
        // The price text is shown with a yuan sign in front, so "38.00" displays as "￥38.00".
        holder.price.setText("￥" + shopMail.getZ_price());
        // RESULT caches the cropped, resized image on disk; a failed load shows the default
        // picture instead.
        Glide.with(context).load(shopMail.getPic())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .error(R.drawable.ic_default_img)
                .centerCrop()
                .into(holder.imageView);
        // A new listener is set on every bind, so a recycled holder always reports the good it
        // shows now. position and shopMail are captured at bind time.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so one set after binding still gets
                // clicks, and a missing one makes clicks do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, shopMail.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shopMails.size();
    }

    public void notifyCircleItemDateChange(ArrayList<ShopMail> shopMails) {
        // Replaces the content with a fresh copy and rebinds every row, as when the first page is
        // loaded again.
        this.shopMails = new ArrayList<>(shopMails);
        notifyDataSetChanged();
    }

    public void loadMore(ArrayList<ShopMail> shopMails) {
        // Appends to the adapter's own copy: with 10 items, adding 10 more places them at
        // positions 10 to 19, and every row is rebound.
        this.shopMails.addAll(shopMails);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String id);
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again.
     */
    class MailViewHolder extends RecyclerView.ViewHolder {
        TextView title, price;
        ImageView imageView;
        View container;

        MailViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            price = (TextView) view.findViewById(R.id.price);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            container = view.findViewById(R.id.container);
        }
    }
}
