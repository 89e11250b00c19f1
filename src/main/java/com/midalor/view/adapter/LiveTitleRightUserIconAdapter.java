/*
 * Keeps its own copy of a room member list and shows one circle-cropped avatar per member, loaded
 * by Glide from that member's user_img. setRoomUserList replaces the whole list and redraws every
 * row.
 */
package com.midalor.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.game.bean.GameStartReturn;
import com.midalor.live.qisheng.R;

import java.util.ArrayList;
import java.util.List;

/** The avatars of the people in a room, in a row. */
public class LiveTitleRightUserIconAdapter extends RecyclerView.Adapter<LiveTitleRightUserIconAdapter.Holder> {
    private final Context context;
    /**
     * The adapter fills its own list from the caller's list. Later changes to the caller's list
     * reach the rows only through setRoomUserList.
     */
    private final List<GameStartReturn.RoomDataBean> users = new ArrayList<>();

    public LiveTitleRightUserIconAdapter(Context context, List<GameStartReturn.RoomDataBean> users) {
        this.context = context;
        // A null list leaves the adapter empty, with an item count of 0.
        if (users != null) this.users.addAll(users);
    }

    /** Shows the new list; the other two values (coins, VIP) are not shown in the row. */
    public void setRoomUserList(List<GameStartReturn.RoomDataBean> users, String playerCoin, String isVip) {
        this.users.clear();
        if (users != null) this.users.addAll(users);
        // Refreshes the whole list with no per-item diff, so every visible row is bound again.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_room_user_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The head drawable shows while the image loads and also when the load fails.
        Glide.with(context).load(users.get(position).getUser_img())
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.head).error(R.drawable.head))
                .into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.room_user_iv_icon);
        }
    }
}
