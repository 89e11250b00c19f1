package com.midalor.userappzhuazhua.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midalor.userappzhuazhua.viewholder.SmartViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A one-layout list adapter: subclasses bind a row with onBindViewHolder(holder, model, position).
 * refresh() copies the given items into the adapter's own list, so callers may keep, clear and
 * refill their own list and pass it again. (No member named context: subclasses are anonymous
 * classes inside activities and mean the activity's context.)
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {
    private final int mLayoutId;
    private final List<T> mList = new ArrayList<>();
    private AdapterView.OnItemClickListener mListener;

    public BaseRecyclerAdapter(int layoutId) {
        this.mLayoutId = layoutId;
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        // The listener is read at tap time, so one set after the rows exist still works.
        return new SmartViewHolder(view, (parentView, row, position, id) -> {
            if (mListener != null) {
                mListener.onItemClick(parentView, row, position, id);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        onBindViewHolder(holder, position < mList.size() ? mList.get(position) : null, position);
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /** Replaces the rows with (a copy of) the given items. */
    public BaseRecyclerAdapter<T> refresh(Collection<T> collection) {
        List<T> copy = collection == null ? new ArrayList<T>() : new ArrayList<T>(collection);
        mList.clear();
        mList.addAll(copy);
        notifyDataSetChanged();
        return this;
    }

    /** A row tap calls listener.onItemClick(null, row, position, id). */
    public BaseRecyclerAdapter<T> setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
        return this;
    }
}
