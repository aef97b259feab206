/*
 * Lists OrderBean orders in item_recycler_loanlistact rows with the channel icon, channel name,
 * total amount, a labelled date and a state-dependent button image. ViewHolder looks up the five
 * child views once; onBindViewHolder fills them from the order at the position, loading the icon
 * through MyBitmapUtil and choosing button visibility, button image and date label from
 * orderState. getItemCount reads the same caller-owned list. Taps anywhere on a row go to an
 * optional ItemClickListener with the bound position.
 */
package com.talriro.wyb_android.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.qisl.utils.MyBitmapUtil;
import com.talriro.wyb_android.Bean.OrderBean;
import com.talriro.wyb_android.R;

import java.util.ArrayList;

public class RecyclerViewAdapter_LoanAct extends RecyclerView.Adapter<RecyclerViewAdapter_LoanAct.ViewHolder> {
    /**
     * Shared with the caller by reference; both onBindViewHolder and getItemCount read it
     * directly.
     */
    private ArrayList<OrderBean> datas;
    private Context context;

    public RecyclerViewAdapter_LoanAct(Context context, ArrayList<OrderBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the XML root layout parameters are not kept.
        View itemView = View.inflate(context, R.layout.item_recycler_loanlistact, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        OrderBean orderBean = datas.get(position);
        // Only the icon URL is passed, with no default resource, unlike the title text fields
        // which are always overwritten below.
        MyBitmapUtil.displayImage(context,orderBean.icon,holder.iv_icon);
        holder.tv_channelName.setText(orderBean.channelName);
        holder.tv_totalAmount.setText(orderBean.totalAmount);
        // The repay button is shown only for states 0 and 2; other states hide it
        switch (orderBean.orderState){
            // States 0 and 2 use the same date label and differ only in the button image, btn_hk
            // versus btn_hk_yq.
            case 0:
                holder.iv_hk.setVisibility(View.VISIBLE);
                holder.iv_hk.setBackgroundResource(R.mipmap.btn_hk);
                holder.tv_orderDate.setText("借款日期" + orderBean.orderDate);
                break;
            // State 1 hides the button and prefixes orderDate with the other label; GONE also
            // removes the button's space from the row.
            case 1:
                holder.iv_hk.setVisibility(View.GONE);
                holder.tv_orderDate.setText("还款日期" + orderBean.orderDate);
                break;
            // Visibility is set explicitly here too, since a recycled row may arrive with the
            // button hidden by state 1.
            case 2:
                holder.iv_hk.setVisibility(View.VISIBLE);
                holder.iv_hk.setBackgroundResource(R.mipmap.btn_hk_yq);
                holder.tv_orderDate.setText("借款日期" + orderBean.orderDate);
                break;
            // Other states hide the button and clear tv_orderDate, so a reused row shows no old date.
            default:
                holder.iv_hk.setVisibility(View.GONE);
                holder.tv_orderDate.setText("");
                break;
        }
        // A fresh listener is attached on every bind, carrying the position value from that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No registered listener means taps are dropped silently.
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
        ImageView iv_icon,iv_hk;
        TextView tv_channelName, tv_totalAmount,tv_orderDate;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_icon = itemView.findViewById(R.id.iv_icon_item_recycle_loanlistact);
            tv_channelName = itemView.findViewById(R.id.tv_channelName_item_recycle_loanlistact);
            tv_totalAmount = itemView.findViewById(R.id.tv_totalAmount_item_recycle_loanlistact);
            tv_orderDate = itemView.findViewById(R.id.tv_orderDate_item_recycle_loanlistact);
            iv_hk = itemView.findViewById(R.id.iv_hk_item_recycle_loanlistact);
        }
    }

    /**
     * Null until setOnItemClickListener is called; it is read at tap time, so it may be registered
     * after binding.
     */
    private ItemClickListener mItemClickListener;

    public void setOnItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Receives the adapter position of the tapped row, which indexes the same list passed to the
     * constructor.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
