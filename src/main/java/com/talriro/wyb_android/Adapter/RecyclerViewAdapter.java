/*
 * Fills horizontal card rows from item_recycler_fragment1 with an IndexItemItemBean's image, title
 * and sale price. onCreateViewHolder inflates a card and gives it explicit RecyclerView layout
 * parameters, and ViewHolder caches its three views. onBindViewHolder sets a default picture, asks
 * MyBitmapUtil to load the item's image URL, builds the price text and forwards taps to an
 * optional ItemClickListener. The caller's list is read directly by both onBindViewHolder and
 * getItemCount.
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

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private ArrayList<IndexItemItemBean> datas;
    private Context context;

    public RecyclerViewAdapter(Context context, ArrayList<IndexItemItemBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_recycler_fragment1, null);
        // Because the row is inflated without a parent, its XML size is lost; this sets width to
        // wrap its content and height to fill the RecyclerView.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        IndexItemItemBean data = datas.get(position);
        // The default image is set first and also passed to displayImage as its fallback resource.
        holder.ivIcon.setImageResource(R.mipmap.defult_shouye_4);
        MyBitmapUtil.displayImage(context, data.getImg(), holder.ivIcon, R.mipmap.defult_shouye_4);
        holder.tv_title.setText(data.getTitle());
        // Constant-first equals means a null flag simply takes the else branch. For example,
        // salePrice 199 with flag "1" gives the currency sign, 199 and a trailing suffix; any
        // other flag gives the currency sign and 199 only.
        if ("1".equals(data.getIsLowestPrice())){
            holder.tv_price.setText("￥"+data.getSalePrice()+"起");
        }else{
            holder.tv_price.setText("￥"+data.getSalePrice());
        }

        // Replaced on every bind, and reports the position held when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null){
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
        TextView tv_title,tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivIcon =itemView.findViewById(R.id.iv_item_recy_f1);
            tv_title =itemView.findViewById(R.id.tv_title_item_recy_f1);
            tv_price =itemView.findViewById(R.id.tv_price_item_recy_f1);

        }
    }

    /**
     * Null until setOnItemClickListener is called; taps before then do nothing.
     */
    private ItemClickListener mItemClickListener;

    public void setOnItemClickListener(ItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
