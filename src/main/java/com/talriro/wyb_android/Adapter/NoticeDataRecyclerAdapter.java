/*
 * Shows the same MessageBean fields in the same item_recycler_message_act row layout as the
 * message list, with the message_n icon in place of messgae_y. ViewHolder finds the row's child
 * views once; onBindViewHolder fills them from the list entry at the position and attaches a tap
 * handler. getItemCount reads the caller's list directly, so list changes need an adapter
 * notification. The tap callback is typed as MessageDataRecyclerAdapter.OnItemClickListener, so
 * one listener implementation can serve both adapters.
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

public class NoticeDataRecyclerAdapter extends RecyclerView.Adapter<NoticeDataRecyclerAdapter.ViewHolder> {
    /**
     * Kept by reference as passed to the constructor; this adapter never modifies it.
     */
    private ArrayList<MessageBean> datas;
    private Context context;

    public NoticeDataRecyclerAdapter(Context context, ArrayList<MessageBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No parent is passed, so the row's root layout parameters from the XML are not applied.
        View itemView = View.inflate(context, R.layout.item_recycler_message_act, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        MessageBean noticeBean = datas.get(position);
        holder.tv_img.setImageResource(R.mipmap.message_n);
        holder.tv_title.setText(noticeBean.title);
        holder.tv_time.setText(noticeBean.startDate);
        holder.tv_content.setText(noticeBean.content);
        // A value of 1 means read and hides the marker; any other value shows it. Setting
        // visibility in both branches clears state left by a recycled row.
        if (1 == noticeBean.isRead) {
            holder.iv_hasread.setVisibility(View.GONE);
        } else {
            holder.iv_hasread.setVisibility(View.VISIBLE);
        }

        // The captured position is the one at bind time; a row that moves without rebinding
        // reports its old index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored.
                if (NoticeDataRecyclerAdapter.this.onItemClickListener != null){
                    NoticeDataRecyclerAdapter.this.onItemClickListener.onItemClick(position);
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
        private ImageView tv_img, iv_hasread;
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
     * Declared with the message adapter's interface type, and null until the setter runs.
     */
    MessageDataRecyclerAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(MessageDataRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The setter and field take MessageDataRecyclerAdapter.OnItemClickListener, not this nested
     * type.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
