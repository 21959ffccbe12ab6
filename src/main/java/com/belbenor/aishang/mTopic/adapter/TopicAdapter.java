/*
 * Feeds a RecyclerView with topic posts, reusing the mutual-help adapter's post layout and view
 * holder for every row. The adapter keeps its own copy of the list, which the notify methods
 * replace, extend or edit before redrawing every row. Row clicks are routed by view id to one
 * OnItemClickListener, and nothing happens until that listener is set.
 */
package com.belbenor.aishang.mTopic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbenor.aishang.R;
import com.belbenor.aishang.mTopic.bean.Topic;
import com.belbenor.aishang.old.adapter.MultualHelpAdapter;

import java.util.ArrayList;

/**
 * 话题列表（话题页的精选/全部、小组详情）
 */
public class TopicAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Topic> topics;
    private OnItemClickListener onItemClickListener;

    public TopicAdapter(ArrayList<Topic> topics, Context context) {
        // Copies the list, so changes to the caller's list don't reach the rows until a notify
        // method is called.
        this.topics = new ArrayList<>(topics);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MultualHelpAdapter.PostViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_replay, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        MultualHelpAdapter.PostViewHolder holder = (MultualHelpAdapter.PostViewHolder) viewHolder;
        final Topic topic = topics.get(position);
        holder.bind(context, topic.getImg(), topic.getName(), topic.getRtime(), topic.getContent(), topic.getTitle_img(),
                topic.getPra(), topic.getNum());
        // A click value of 1 shows the filled praise icon; any other value, including the default
        // 0, shows the plain one.
        holder.praise.setImageResource(topic.getClick() == 1 ? R.drawable.ic_price_focus : R.drawable.ic_praise);

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener == null) {
                    return;
                }
                if (v.getId() == R.id.userImg) {
                    onItemClickListener.onUserImgClick(topic.getUid());
                } else if (v.getId() == R.id.itemContainer) {
                    // Topics carry no follow state, so 0 is always passed as the follow argument.
                    onItemClickListener.onItemClick(position, topic.getId(), 0);
                } else if (v.getId() == R.id.remarkNumInfo) {
                    onItemClickListener.onItemRemarkClick(position, topic.getId());
                } else if (topic.getClick() != 1) {
                    onItemClickListener.onItemPriceClick(position, topic);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public void notifyCircleItemDateChange(ArrayList<Topic> topics) {
        this.topics = new ArrayList<>(topics);
        notifyDataSetChanged();
    }

    public void notifyCircleItemDateAdd(ArrayList<Topic> topics) {
        // Appends after the current rows and keeps them, unlike notifyCircleItemDateChange, which
        // replaces the whole copy.
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    public void notifyDateChangePosition(int position, Topic topic) {
        // Out-of-range positions are ignored without notice; for example, position 5 with 5 topics
        // does nothing.
        if (position >= 0 && position < topics.size()) {
            topics.set(position, topic);
            notifyDataSetChanged();
        }
    }

    /**
     * 新发布的话题放在最前面
     */
    public void add(Topic topic) {
        // Inserting at index 0 shifts every other row down by one, so positions that callers held
        // before this call now point one row off.
        topics.add(0, topic);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onUserImgClick(String id);

        void onItemClick(int position, String id, int follow);

        void onItemRemarkClick(int position, String id);

        void onItemPriceClick(int position, Topic circleItem);
    }
}
