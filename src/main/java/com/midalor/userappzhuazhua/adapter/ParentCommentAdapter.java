/*
 * MultiType binder for a top-level comment, drawn as "name: content" with only the author's name
 * in the praise color. A row click reports the row's adapter position through the optional
 * OnParentClick listener. The position is read at click time.
 */
package com.midalor.userappzhuazhua.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.friendcircle.bean.CommentItem;

import me.drakeet.multitype.ItemViewBinder;

public class ParentCommentAdapter extends ItemViewBinder<CommentItem, ParentCommentAdapter.ViewHolder> {
    /**
     * Optional; while it is null, row clicks are ignored.
     */
    private OnParentClick onParentClick;

    public OnParentClick getOnParentClick() {
        return onParentClick;
    }

    public void setOnParentClick(OnParentClick onParentClick) {
        this.onParentClick = onParentClick;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_comment_parent, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull CommentItem item) {
        // Requires getUser() to be non-null, because both the text and the span length read the
        // user's name.
        String content = item.getUser().getName() + ": " + item.getContent();
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        // Unlike replies, the span stops at the name and leaves ": " uncolored; e.g. "Bob: ok"
        // colors characters 0 to 3, "Bob".
        style.setSpan(new ForegroundColorSpan(holder.itemView.getContext().getResources().getColor(R.color.praise_item)),
                0, item.getUser().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.text.setText(style);
        // The listener is set on every bind, and the position is looked up when the row is tapped,
        // not when it is bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onParentClick != null) {
                    onParentClick.onclick(holder.getAdapterPosition());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }

    }

    public interface OnParentClick {
        void onclick(int position);
    }
}
