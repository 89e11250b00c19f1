/*
 * Turns a list of RechargeItem records into rows built from the recharge_item layout. Each
 * RechageAdapterHolder gets an optional label, a price with a yuan sign and an amount. setList
 * replaces the backing list and redraws every row, while the constructor only stores the list. Row
 * taps go back to the caller through OnItemClickListener, which can be set at any time because it
 * is read only when a tap happens.
 */
package com.midalor.userappzhuazhua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.bean.RechargeItem;
import com.midalor.userappzhuazhua.viewholder.RechageAdapterHolder;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechageAdapterHolder>
{
    /**
     * The caller's list, held by reference; null is allowed and shows as zero rows.
     */
    private List<RechargeItem> list;
    private int count;
    private View headView;
    private Context context;
    /**
     * Context used to inflate rows in onCreateViewHolder.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public void setList(List<RechargeItem> list)
    {
        // No per-row change data is available, so every row is redrawn.
        this.list = list;
        notifyDataSetChanged();
    }

    public RechargeAdapter(Context mContext, List<RechargeItem> list)
    {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getItemCount()
    {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(RechageAdapterHolder holder, final int position) {
        final RechargeItem item = list.get(position);
        // A missing or empty label clears the text and sets GONE, so a recycled holder neither
        // keeps the previous row's label nor takes up space.
        if (item.getList_label() != null && !item.getList_label().isEmpty()) {
            holder.game_money_desc.setText(item.getList_label());
            holder.game_money_desc.setVisibility(View.VISIBLE);
        } else {
            holder.game_money_desc.setText("");
            holder.game_money_desc.setVisibility(View.GONE);
        }
        // For example, a recharge money of 6 shows as "￥6".
        holder.money.setText("￥" + item.getRecharge_money());
        holder.gameMoney.setText(item.getRecharge_num());
        // A new listener is set on every bind; it calls list.get(position) at tap time, so it
        // reports whatever item sits at that index in the current list.
        holder.item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Taps do nothing until a listener is set.
                if (onItemClickListener != null)
                {
                    onItemClickListener.itemClick(list.get(position));
                }
            }
        });
    }

    @Override
    public RechageAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's size parameters apply.
        return new RechageAdapterHolder(LayoutInflater.from(mContext).inflate(R.layout.recharge_item, parent ,false), viewType);

    }

    public interface OnItemClickListener
    {
        void itemClick(RechargeItem rechargeItem);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }


}
