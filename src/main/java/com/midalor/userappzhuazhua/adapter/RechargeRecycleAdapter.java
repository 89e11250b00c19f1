/*
 * Binds RechargeItem records to rows inflated from recharge_item, setting each holder's optional
 * label, its yuan-prefixed price and its amount. The constructor stores the initial list without
 * redrawing; setList swaps the list and refreshes all rows. A tap on a row's item view hands the
 * RechargeItem at that position to the OnItemClickListener, if one has been set.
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

public class RechargeRecycleAdapter extends RecyclerView.Adapter<RechageAdapterHolder>
{
    /**
     * Held by reference, not copied; a null list gives a count of zero.
     */
    private List<RechargeItem> list;
    private int count;
    private View headView;
    private Context context;
    /**
     * Context used for LayoutInflater in onCreateViewHolder.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public void setList(List<RechargeItem> list)
    {
        this.list = list;
        // A full refresh, since the new list may differ from the old one in size and content.
        notifyDataSetChanged();
    }

    public RechargeRecycleAdapter(Context mContext, List<RechargeItem> list)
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
    public void onBindViewHolder(RechageAdapterHolder holder, final int position)
    {
        final RechargeItem item = list.get(position);
        // Both branches set the text and the visibility, so a reused holder never shows a stale
        // label; an empty label is treated like a missing one.
        if (item.getList_label() != null && !item.getList_label().isEmpty())
        {
            holder.game_money_desc.setText(item.getList_label());
            holder.game_money_desc.setVisibility(View.VISIBLE);
        } else
        {
            holder.game_money_desc.setText("");
            holder.game_money_desc.setVisibility(View.GONE);
        }
        // For example, a recharge money of 30 appears as "￥30".
        holder.money.setText("￥" + item.getRecharge_money());
        holder.gameMoney.setText(item.getRecharge_num());
        holder.item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (onItemClickListener != null)
                {
                    // position is captured at bind time and the list is read at tap time, so after
                    // setList the tap reports the new list's item at that index.
                    onItemClickListener.itemClick(list.get(position));
                }
            }
        });
    }

    @Override
    public RechageAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The row is inflated without attaching it, because RecyclerView attaches it; parent is
        // passed so the layout's own parameters are kept.
        return new RechageAdapterHolder(LayoutInflater.from(mContext).inflate(R.layout.recharge_item, parent, false), viewType);

    }

    public interface OnItemClickListener
    {
        void itemClick(RechargeItem rechargeItem);
    }

    /**
     * Can be called before or after rows are bound, because the field is read only when a tap
     * occurs.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }


}
