package com.midalor.userappzhuazhua.viewholder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for BaseRecyclerAdapter. text() remembers the view it addressed so that a chained
 * visible(...) acts on it. A row tap goes to the adapter's item listener with the row's position.
 */
public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final AdapterView.OnItemClickListener mListener;
    private View mPrevView;

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener mListener) {
        super(itemView);
        this.mListener = mListener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (mListener != null && position != RecyclerView.NO_POSITION) {
            mListener.onItemClick(null, v, position, getItemId());
        }
    }

    private View findViewById(int id) {
        return id == 0 ? itemView : itemView.findViewById(id);
    }

    public SmartViewHolder text(int id, CharSequence sequence) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(sequence);
        }
        mPrevView = view;
        return this;
    }

    public SmartViewHolder image(int id, @DrawableRes int imageId) {
        View view = findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(imageId);
        }
        mPrevView = view;
        return this;
    }

    /** Sets the visibility (View.VISIBLE, INVISIBLE or GONE) of the view the last call addressed. */
    public SmartViewHolder visible(int visibility) {
        if (mPrevView != null) {
            mPrevView.setVisibility(visibility);
        }
        return this;
    }

    public SmartViewHolder gone(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        mPrevView = view;
        return this;
    }
}
