package com.midalor.userappzhuazhua.friendcircle.helper;

import com.midalor.userappzhuazhua.friendcircle.bean.CircleItem;
import com.midalor.userappzhuazhua.friendcircle.bean.CommentItem;

import java.util.List;

/**
 * The community feed's screen and its presenter.
 */
public interface CircleContract {

    interface View {
        void showLoading(String msg);

        void hideLoading();

        void showError(String msg);

        void update2DeleteCircle(String circleId);

        void update2AddFavorite(int circlePosition);

        void update2DeleteFavort(int circlePosition, String favortId);

        void update2AddComment(int circlePosition, CommentItem addItem);

        void update2DeleteComment(int circlePosition, String commentId);

        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);

        /**
         * A page arrived (datas null when it failed). The two texts are the banner picture and
         * the balance for the feed tab.
         */
        void update2loadData(int indexPage, List<CircleItem> datas, String bannerUrl, String recharge);
    }

    interface Presenter {
        void loadData(int indexPage, String url, String isMy);

        void deleteCircle(String circleId);

        void addFavort(int circlePosition, String communityId, String url);

        void deleteFavort(int circlePosition, String favortId);

        void deleteComment(int circlePosition, String commentId);
    }
}
