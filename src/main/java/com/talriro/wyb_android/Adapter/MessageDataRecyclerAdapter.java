/*
 * Turns a list of MessageBean records into RecyclerView rows built from item_recycler_message_act,
 * each showing a fixed icon, the title, start date and content, and a marker for unread entries.
 * onCreateViewHolder inflates a row and ViewHolder looks up its child views once, so
 * onBindViewHolder only fills them from the list entry at the bound position. getItemCount reads
 * the same list, so the caller owns it and must notify the adapter after changing it. Row taps go
 * to an optional OnItemClickListener supplied through setOnItemClickListener.
 */
package com.talriro.wyb_android.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.wyb_android.Bean.MessageBean;
import com.talriro.wyb_android.R;

import java.util.ArrayList;

public class MessageDataRecyclerAdapter extends RecyclerView.Adapter<MessageDataRecyclerAdapter.ViewHolder> {
    /**
     * Stored by reference from the constructor, so changes the caller makes to this list appear
     * once the adapter is notified.
     */
    private ArrayList<MessageBean> datas;
    private Context context;

    public MessageDataRecyclerAdapter(Context context, ArrayList<MessageBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout's root size attributes are not applied to the
        // row.
        View itemView = View.inflate(context, R.layout.item_recycler_message_act, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        MessageBean messageBean = datas.get(position);
        holder.tv_img.setImageResource(R.mipmap.messgae_y);
        holder.tv_title.setText(messageBean.title);
        holder.tv_time.setText(messageBean.startDate);
        holder.tv_content.setText(messageBean.content);
        // Only isRead equal to 1 hides the marker, and 0 or any other value shows it; both
        // branches set visibility because a recycled row keeps whatever its previous item left.
        if (1 == messageBean.isRead) {
            holder.iv_hasread.setVisibility(View.GONE);
        } else {
            holder.iv_hasread.setVisibility(View.VISIBLE);
        }

        // A new listener replaces the row's previous one on each bind, and it reports the position
        // captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MessageDataRecyclerAdapter.this.onItemClickListener != null){
                    MessageDataRecyclerAdapter.this.onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView tv_img,iv_hasread;
        private TextView tv_title, tv_time, tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_img = itemView.findViewById(R.id.tv_img_item_message_messageact);
            iv_hasread = itemView.findViewById(R.id.iv_hasread_item_message_messageact);
            tv_title = itemView.findViewById(R.id.tv_title_item_message_messageact);
            tv_time = itemView.findViewById(R.id.tv_time_item_message_messageact);
            tv_content = itemView.findViewById(R.id.tv_content_item_message_messageact);
        }
    }
    /**
     * Null until setOnItemClickListener is called; it is read on every tap, so it may be set
     * before or after rows are bound.
     */
    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
