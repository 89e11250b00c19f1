/*
 * Shows the chosen LocalMedia pictures in a RecyclerView grid, with an add cell after them, and
 * edits the shared list in place when a delete mark is tapped. getItemCount and getItemViewType
 * both read list.size() and selectMax, so the add cell exists only while the list is below the cap
 * and always sits at index list.size(). onBindViewHolder sets new click handlers on each bind, and
 * those handlers read the holder's position when tapped rather than the bound position, because
 * deletes shift later cells. Each picture is loaded through Glide from the local path that pathOf
 * chooses.
 */
package com.midalor.userappzhuazhua.friendcircle.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.midalor.userappzhuazhua.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of the feedback and publish forms: the chosen pictures, each with a delete
 * mark, then an "add" cell while fewer than selectMax are chosen. The add cell calls
 * onAddPicClick; a picture calls the item listener with its index. The list given to setList is
 * used as it is (not copied), so a delete here also leaves the caller's list.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * TYPE_CAMERA is the add cell and TYPE_PICTURE is a chosen picture; both use the same layout
     * and differ only in how they are bound.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;

    private final LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Cap on chosen pictures; once the list reaches it, the add cell is left out of the count.
     */
    private int selectMax = 9;
    private final onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // A null list becomes a new empty one, so the size() calls below never see null; setList
        // itself does not notify the view.
        this.list = list == null ? new ArrayList<LocalMedia>() : list;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        // One extra row for the add cell while below the cap: with selectMax 9, 3 pictures give 4
        // rows, and 9 pictures give 9 rows with no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position list.size() can only be reached when the add cell was counted, so only that
        // position maps to TYPE_CAMERA.
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.mImg.setImageResource(R.drawable.ic_add_image);
            holder.mDel.setVisibility(View.INVISIBLE);
            // Listeners are set again on every bind because a holder can be recycled between the
            // add cell and a picture.
            holder.itemView.setOnClickListener(v -> {
                if (mOnAddPicClickListener != null) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        holder.mDel.setVisibility(View.VISIBLE);
        holder.mDel.setOnClickListener(v -> {
            // Reads the live position at tap time, because the position captured at bind time is
            // out of date after an earlier delete.
            int index = holder.getAdapterPosition();
            // Ignores taps on a cell that is being removed or no longer maps to a picture, such as
            // a second quick tap on the same mark.
            if (index != RecyclerView.NO_POSITION && index < list.size()) {
                list.remove(index);
                notifyItemRemoved(index);
                // Rebinds the cells from index onward so that the add cell can come back once the
                // list drops below selectMax.
                notifyItemRangeChanged(index, list.size() + 1);
            }
        });
        Glide.with(holder.itemView).load(new File(pathOf(media)))
                .placeholder(R.drawable.placeholder).centerCrop().into(holder.mImg);
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                // The index can be RecyclerView.NO_POSITION if the cell is tapped while it is
                // being removed.
                mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    /** The cropped or compressed copy when there is one, else the original. */
    private static String pathOf(LocalMedia media) {
        // TextUtils.isEmpty treats null and "" alike, so either falls through to the next choice;
        // the original path is returned even when it is empty.
        if (!TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (!TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        return media.getPath();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImg;
        final View mDel;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mDel = view.findViewById(R.id.iv_del);
        }
    }
}
