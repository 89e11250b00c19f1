package com.midalor.userappzhuazhua.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midalor.userappzhuazhua.R;

/**
 * A recharge offer row (layout recharge_item): an optional label, the price in yuan and the coins
 * it buys. The whole row (item) is the click target.
 */
public class RechageAdapterHolder extends RecyclerView.ViewHolder {
    public final TextView game_money_desc;
    public final TextView money;
    public final TextView gameMoney;
    public final View item;
    public final int viewType;

    public RechageAdapterHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        game_money_desc = itemView.findViewById(R.id.game_money_desc);
        money = itemView.findViewById(R.id.money);
        gameMoney = itemView.findViewById(R.id.gameMoney);
        View row = itemView.findViewById(R.id.item);
        item = row != null ? row : itemView;
    }
}
