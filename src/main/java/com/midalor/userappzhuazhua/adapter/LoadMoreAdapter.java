/*
 * MultiType binder for the footer row below replies. When LoadMoreComment reports more than zero
 * hidden replies, the row shows the count and is clickable. A tap passes the row's adapter
 * position to the optional onLoadMore listener. Otherwise the row shows a no-more-replies text and
 * is not clickable.
 */
package com.midalor.userappzhuazhua.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.friendcircle.bean.LoadMoreComment;

import me.drakeet.multitype.ItemViewBinder;

public class LoadMoreAdapter extends ItemViewBinder<LoadMoreComment, LoadMoreAdapter.ViewHolder> {
    /**
     * Optional; when it is null, tapping an expandable footer does nothing.
     */
    private onLoadMore onLoadMoreInterface;

    public onLoadMore getOnLoadMoreInterface() {
        return onLoadMoreInterface;
    }

    public void setOnLoadMoreInterface(onLoadMore onLoadMoreInterface) {
        this.onLoadMoreInterface = onLoadMoreInterface;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_comment_footer, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull LoadMoreComment item) {
        // For example, a moreNum of 3 shows "--展开3条回复--"; zero or a negative count falls through
        // to the no-more text.
        if (item.getMoreNum() > 0) {
            holder.text.setText("--展开" + item.getMoreNum() + "条回复--");
            holder.itemView.setClickable(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLoadMoreInterface != null) {
                        onLoadMoreInterface.onLoadMore(holder.getAdapterPosition());
                    }
                }
            });
        } else {
            holder.text.setText("--没有更多回复--");
            // A listener left from an earlier bind of this recycled holder stays attached, but
            // with clickable false, touches do not trigger it.
            holder.itemView.setClickable(false);
        }

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }

    public interface onLoadMore {
        void onLoadMore(int position);
    }
}
