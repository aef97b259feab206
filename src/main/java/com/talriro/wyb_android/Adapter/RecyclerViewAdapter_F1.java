/*
 * Binds a list of IndexItemItemBean to grid cells inflated from item_grid_fragment1. Each cell
 * shows the entry's image through MyBitmapUtil, with a default icon, and its title, and a click
 * passes the bound position to the listener set by setOnItemClickListener. The adapter keeps a
 * reference to the caller's list, not a copy, so changes to that list show once the adapter is
 * notified.
 */
package com.talriro.wyb_android.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.qisl.utils.MyBitmapUtil;
import com.talriro.wyb_android.Bean.IndexItemItemBean;
import com.talriro.wyb_android.R;

import java.util.ArrayList;

/**
 * The home grid: each IndexItemItemBean as an icon with its title.
 */
public class RecyclerViewAdapter_F1 extends RecyclerView.Adapter<RecyclerViewAdapter_F1.ViewHolder> {
    private ArrayList<IndexItemItemBean> datas;
    private Context context;

    public RecyclerViewAdapter_F1(Context context, ArrayList<IndexItemItemBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's own params; the explicit params make
        // each cell fill the column width and wrap its height.
        View itemView = View.inflate(context, R.layout.item_grid_fragment1, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        IndexItemItemBean data = datas.get(position);
        // Reset to the default icon first, so a recycled cell does not show the previous entry's
        // image while the new one loads.
        holder.ivIcon.setImageResource(R.mipmap.defult_shouye_4);
        MyBitmapUtil.displayImage(context, data.getImg(), holder.ivIcon, R.mipmap.defult_shouye_4);
        holder.tv_title.setText(data.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView ivIcon;
        TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivIcon = itemView.findViewById(R.id.iv_item_grid_f1);
            tv_title = itemView.findViewById(R.id.tv_title_item_grid_f1);
        }
    }

    private ItemClickListener mItemClickListener;

    public void setOnItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
