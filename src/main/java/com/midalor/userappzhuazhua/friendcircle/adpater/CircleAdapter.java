/*
 * Binds each CircleItem of its own list into a card whose comment area is a nested
 * MultiTypeAdapter. commentRows flattens a post's comments, replies and fold footers into one list
 * of objects, and three registered binders draw them by class. A tap builds a CommentConfig
 * through config(), which records the card's current position and the kind of reply, and hands it
 * to the presenter. The unfolded set of comment ids is shared by all cards and kept across
 * rebinds, so an unfolded comment stays open while this adapter lives.
 */
package com.midalor.userappzhuazhua.friendcircle.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.adapter.ChildCommentAdapter;
import com.midalor.userappzhuazhua.adapter.LoadMoreAdapter;
import com.midalor.userappzhuazhua.adapter.ParentCommentAdapter;
import com.midalor.userappzhuazhua.friendcircle.bean.CircleItem;
import com.midalor.userappzhuazhua.friendcircle.bean.CommentItem;
import com.midalor.userappzhuazhua.friendcircle.bean.LoadMoreComment;
import com.midalor.userappzhuazhua.friendcircle.bean.ReplyComment;
import com.midalor.userappzhuazhua.friendcircle.bean.User;
import com.midalor.userappzhuazhua.friendcircle.helper.CommentConfig;
import com.midalor.userappzhuazhua.friendcircle.presenter.CirclePresenter;
import com.midalor.userappzhuazhua.util.Preferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The community feed: one row per post (author, avatar, time, text, pictures, likers, comments
 * with their replies). Like, comment, reply and delete go to the presenter; a comment row opens a
 * reply to it, a reply row a reply to that reply. Replies beyond the first two of a comment are
 * folded behind a footer that unfolds them.
 */
public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.CircleHolder> {
    /** The like call; the presenter toggles the user's like on the post with it. */
    private static final String LIKE_URL = "https://www.community-service.example/MidaLor_Web/community_updateCommunityFollow.do";
    /**
     * Replies shown per comment while folded. A comment with 5 replies shows 2 of them plus a
     * footer counting the other 3.
     */
    private static final int FOLDED_REPLIES = 2;

    /**
     * Used both to inflate the post rows and as the Glide context for avatars.
     */
    private final Context context;
    /**
     * setDatas replaces this list and does not notify, so the caller must call a notify method
     * afterwards. Edits made through getDatas change the rows that are drawn.
     */
    private List<CircleItem> datas = new ArrayList<>();
    /**
     * May stay null. Every tap handler then does nothing, either through its own null check or
     * because config() returns null.
     */
    private CirclePresenter presenter;
    /**
     * Keyed by comment id rather than row index, so an unfolded comment stays unfolded when rows
     * move or the card is rebound.
     */
    private final Set<String> unfolded = new HashSet<>();

    public CircleAdapter(Context context) {
        this.context = context;
    }

    public void setCirclePresenter(CirclePresenter presenter) {
        this.presenter = presenter;
    }

    /** The shown posts; the screens add to and remove from this list. */
    public List<CircleItem> getDatas() {
        return datas;
    }

    /** Shows these posts; null (a failed load) shows none. */
    public void setDatas(List<CircleItem> datas) {
        // The list is copied, so later changes to the caller's list are not seen here.
        this.datas = datas == null ? new ArrayList<CircleItem>() : new ArrayList<>(datas);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public CircleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CircleHolder(LayoutInflater.from(context).inflate(R.layout.item_circle, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CircleHolder holder, int position) {
        final CircleItem item = datas.get(position);
        User author = item.getUser();
        holder.name.setText(author.getName());
        holder.time.setText(item.getCreateTime());
        holder.content.setText(item.getContent());
        holder.content.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
        Glide.with(context).load(author.getHeadUrl()).placeholder(R.drawable.circle_head_placeholder).into(holder.head);

        // The holder keeps one photo adapter. Its list is swapped for this post's pictures and
        // redrawn, and the grid is hidden when there are none.
        holder.photos.setVisibility(item.getPhotos().isEmpty() ? View.GONE : View.VISIBLE);
        holder.photoAdapter.photos = item.getPhotos();
        holder.photoAdapter.notifyDataSetChanged();

        holder.like.setText(item.isFavor() ? R.string.circle_liked : R.string.circle_like);
        holder.like.setSelected(item.isFavor());
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because rows shift when posts are added or
                // removed after binding. NO_POSITION means the card is being removed or the layout
                // is pending.
                int pos = holder.getAdapterPosition();
                if (presenter != null && pos != RecyclerView.NO_POSITION) {
                    presenter.addFavort(pos, datas.get(pos).getId(), LIKE_URL);
                }
            }
        });
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentConfig config = config(holder, CommentConfig.Type.PUBLIC);
                if (config != null) {
                    presenter.showEditTextBody(config);
                }
            }
        });
        // Delete is offered only when the author id equals the stored account. A null author id
        // hides it.
        boolean mine = author.getId() != null && author.getId().equals(Preferences.getUserAccount());
        holder.delete.setVisibility(mine ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (presenter != null && pos != RecyclerView.NO_POSITION) {
                    presenter.deleteCircle(datas.get(pos).getId());
                }
            }
        });

        // For likers named A and B the text becomes "♥ A, B". With no likers the text stays empty
        // and the line is hidden.
        StringBuilder likers = new StringBuilder();
        for (User u : item.getFavorters()) {
            likers.append(likers.length() == 0 ? "♥ " : ", ").append(u.getName());
        }
        holder.likers.setText(likers);
        holder.likers.setVisibility(likers.length() == 0 ? View.GONE : View.VISIBLE);

        // The listeners below capture this list, so the row indexes they receive refer to this
        // bind. A rebind replaces the list and the listeners together.
        final List<Object> rows = commentRows(item);
        holder.comments.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        holder.parentBinder.setOnParentClick(new ParentCommentAdapter.OnParentClick() {
            @Override
            public void onclick(int row) {
                CommentConfig config = config(holder, CommentConfig.Type.REPLY);
                if (config == null || row < 0 || row >= rows.size()) return;
                CommentItem comment = (CommentItem) rows.get(row);
                // commentPosition is the comment's index among the post's comments, not its row.
                // For rows [C0, r, r, footer, C1], row 4 maps to comment 1.
                config.commentPosition = item.getComments().indexOf(comment);
                config.commentId = comment.getId();
                config.replyUser = comment.getUser();
                presenter.showEditTextBody(config);
            }
        });
        holder.childBinder.setOnChildClick(new ChildCommentAdapter.OnChildClick() {
            @Override
            public void onclick(int row) {
                CommentConfig config = config(holder, CommentConfig.Type.REPLYTOREPLY);
                if (config == null || row < 0 || row >= rows.size()) return;
                ReplyComment.ReplyItemBean reply = (ReplyComment.ReplyItemBean) rows.get(row);
                // A reply belongs to the nearest CommentItem at or above its row, because
                // commentRows always puts a comment before its replies. For rows [C0, r0, C1, r1],
                // row 3 gives C1.
                config.commentId = commentAbove(rows, row).getId();
                config.commentPosition = item.getComments().indexOf(commentAbove(rows, row));
                config.replyt_user_id = reply.getUser_id();
                config.up_reply_id = reply.getReply_id();
                // A reply row carries only the user's id and nickname, so the reply target is
                // built without an avatar URL.
                config.replyUser = new User(reply.getUser_id(), reply.getUser_nickname(), null);
                presenter.showEditTextBody(config);
            }
        });
        holder.moreBinder.setOnLoadMoreInterface(new LoadMoreAdapter.onLoadMore() {
            @Override
            public void onLoadMore(int row) {
                if (row < 0 || row >= rows.size()) return;
                // Only this card is rebound. Its commentRows then sees the id in the set and lists
                // every reply of that comment.
                unfolded.add(((LoadMoreComment) rows.get(row)).getCommentId());
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) notifyItemChanged(pos);
            }
        });
        holder.commentAdapter.setItems(rows);
        holder.commentAdapter.notifyDataSetChanged();
    }

    /** Each comment, then its replies (folded past the first two unless unfolded), then a footer if it had more. */
    private List<Object> commentRows(CircleItem item) {
        // Folded, 5 replies give shown = min(2, 5) = 2 and a footer of 3. One reply gives shown =
        // 1 and no footer. Unfolded, all 5 show and the footer is still added, with a count of 0.
        List<Object> rows = new ArrayList<>();
        for (CommentItem comment : item.getComments()) {
            rows.add(comment);
            List<ReplyComment.ReplyItemBean> replies = comment.getReplies();
            boolean open = unfolded.contains(comment.getId());
            int shown = open ? replies.size() : Math.min(FOLDED_REPLIES, replies.size());
            rows.addAll(replies.subList(0, shown));
            if (replies.size() > FOLDED_REPLIES) {
                rows.add(new LoadMoreComment(comment.getId(), replies.size() - shown));
            }
        }
        return rows;
    }

    private static CommentItem commentAbove(List<Object> rows, int row) {
        for (int i = row; i >= 0; i--) {
            if (rows.get(i) instanceof CommentItem) return (CommentItem) rows.get(i);
        }
        // Reached only if no comment sits at or above the row, which rows built by commentRows
        // never produce.
        throw new IllegalStateException("a reply row without its comment");
    }

    /**
     * Returns null when there is no presenter or the card has no adapter position, and callers
     * then stop. Otherwise it returns a config with only the card position and type set; the
     * callers fill in the comment fields.
     */
    private CommentConfig config(CircleHolder holder, CommentConfig.Type type) {
        int pos = holder.getAdapterPosition();
        if (presenter == null || pos == RecyclerView.NO_POSITION) return null;
        CommentConfig config = new CommentConfig();
        config.circlePosition = pos;
        config.commentType = type;
        return config;
    }

    /**
     * Each holder creates its nested adapters and binders once, so a bind only swaps in the data
     * and listeners.
     */
    static class CircleHolder extends RecyclerView.ViewHolder {
        final ImageView head;
        final TextView name, time, content, like, comment, delete, likers;
        final RecyclerView photos, comments;
        final PhotoAdapter photoAdapter = new PhotoAdapter();
        final MultiTypeAdapter commentAdapter = new MultiTypeAdapter();
        final ParentCommentAdapter parentBinder = new ParentCommentAdapter();
        final ChildCommentAdapter childBinder = new ChildCommentAdapter();
        final LoadMoreAdapter moreBinder = new LoadMoreAdapter();

        CircleHolder(View v) {
            super(v);
            head = v.findViewById(R.id.circle_head);
            name = v.findViewById(R.id.circle_name);
            time = v.findViewById(R.id.circle_time);
            content = v.findViewById(R.id.circle_content);
            like = v.findViewById(R.id.circle_like);
            comment = v.findViewById(R.id.circle_comment);
            delete = v.findViewById(R.id.circle_delete);
            likers = v.findViewById(R.id.circle_likers);
            photos = v.findViewById(R.id.circle_photos);
            photos.setLayoutManager(new GridLayoutManager(v.getContext(), 3));
            photos.setAdapter(photoAdapter);
            comments = v.findViewById(R.id.circle_comments);
            comments.setLayoutManager(new LinearLayoutManager(v.getContext()));
            // Each row class is mapped to its binder. commentRows puts only these three classes
            // into the comment rows.
            commentAdapter.register(CommentItem.class, parentBinder);
            commentAdapter.register(ReplyComment.ReplyItemBean.class, childBinder);
            commentAdapter.register(LoadMoreComment.class, moreBinder);
            comments.setAdapter(commentAdapter);
        }
    }

    /** The post's pictures, three to a row. */
    static class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Replaced by CircleAdapter on every bind with the post's own list.
         */
        List<String> photos = new ArrayList<>();

        @Override
        public int getItemCount() {
            return photos.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_photo, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast requires the root of item_circle_photo to be an ImageView.
            Glide.with(holder.itemView.getContext()).load(photos.get(position)).into((ImageView) holder.itemView);
        }
    }
}
