/*
 * Beans for the community feed answer, whose fields are mostly text copied from the server.
 * DynamictListBean is one post; its liker and comment lists arrive as JSON text, and two transient
 * list fields hold the parsed forms once a caller sets them. DatasUtil.getCircleItem uses those
 * set lists first and parses the texts only when the lists are null.
 */
package com.midalor.userappzhuazhua.friendcircle.bean;

import java.util.List;

/**
 * One feed page (community_getCommunityInfo.do). data.list is the JSON text of an array of
 * posts; each post carries its likers (likesUserNames) and comments (commentList) as JSON text
 * too, which the caller parses and hands back through setLikeList / setCommentList.
 */
public class CircleData {
    /**
     * The page body; getData returns null when the answer had no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Page-level values: the post array as text, plus the banner picture and the balance for the
     * feed tab.
     */
    public static class DataBean {
        private String list;
        /** The banner picture above the feed. */
        private String logo;
        /** The user's coin balance. */
        private String balance;

        /**
         * Raw JSON text, not a list: it has to be parsed into DynamictListBean objects before
         * DatasUtil.createCircleDatas can use it.
         */
        public String getList() {
            return list;
        }

        public String getLogo() {
            return logo;
        }

        public String getBalance() {
            return balance;
        }

        /**
         * One post as the server sends it; DatasUtil.getCircleItem turns it into the CircleItem
         * that the feed shows.
         */
        public static class DynamictListBean {
            /** Set when a detail answer is read into this bean. */
            private String code;
            /**
             * Becomes the CircleItem id.
             */
            private String community_id;
            private String user_id;
            private String user_nickname;
            /**
             * The author's head picture URL, kept as the author User's headUrl; likers and
             * commenters get none.
             */
            private String user_img;
            private String community_description;
            /** JSON text: [{"img":"url"},...] */
            private String community_addr;
            /**
             * Passed on to CircleItem as text, without formatting.
             */
            private String create_time;
            /** "1" when the user likes this post. */
            private String isFollow;
            /**
             * JSON text of an array of LikeListBean objects; it is read only while likeList is
             * null.
             */
            private String likesUserNames;
            private String commentList;
            /**
             * Gson with its default settings skips transient fields, so these two lists stay null
             * after parsing until setLikeList or setCommentList is called.
             */
            private transient List<LikeListBean> likeList;
            private transient List<CommentListBean> commentListBeans;

            public String getCode() {
                return code;
            }

            public String getCommunity_id() {
                return community_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getUser_nickname() {
                return user_nickname;
            }

            public String getUser_img() {
                return user_img;
            }

            public String getCommunity_description() {
                return community_description;
            }

            public String getCommunity_addr() {
                return community_addr;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getIsFollow() {
                return isFollow;
            }

            public String getLikesUserNames() {
                return likesUserNames;
            }

            /**
             * Null until setLikeList is called; after that DatasUtil uses it instead of parsing
             * likesUserNames, so an empty list set here means no likers even when the text lists
             * some.
             */
            public List<LikeListBean> getLikeList() {
                return likeList;
            }

            public void setLikeList(List<LikeListBean> likeList) {
                this.likeList = likeList;
            }

            /** The comments as the server sent them: JSON text. */
            public String getCommentList() {
                return commentList;
            }

            /** The comments parsed from getCommentList(); null until set. */
            public List<CommentListBean> getCommentListBeans() {
                return commentListBeans;
            }

            /**
             * Stores the parsed list that getCommentListBeans returns; the text returned by
             * getCommentList is left unchanged.
             */
            public void setCommentList(List<CommentListBean> commentListBeans) {
                this.commentListBeans = commentListBeans;
            }

            /**
             * One liker; DatasUtil parses likesUserNames into these by field name, so the JSON
             * keys have to be user_id and user_nickname.
             */
            public static class LikeListBean {
                private String user_id;
                private String user_nickname;

                public String getUser_id() {
                    return user_id;
                }

                public String getUser_nickname() {
                    return user_nickname;
                }
            }

            /**
             * One comment; DatasUtil copies its id, author and content into a CommentItem.
             */
            public static class CommentListBean {
                private String comment_id;
                private String user_id;
                private String user_nickname;
                private String comment_content;
                /**
                 * Parsed together with the comment from the same JSON text; a missing replyList
                 * stays null here, and CommentItem.setReplies turns it into an empty list.
                 */
                private List<ReplyComment.ReplyItemBean> replyList;

                public String getComment_id() {
                    return comment_id;
                }

                public String getUser_id() {
                    return user_id;
                }

                public String getUser_nickname() {
                    return user_nickname;
                }

                public String getComment_content() {
                    return comment_content;
                }

                public List<ReplyComment.ReplyItemBean> getReplyList() {
                    return replyList;
                }
            }
        }
    }
}
