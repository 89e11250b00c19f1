package com.midalor.userappzhuazhua.friendcircle.bean;

/**
 * Replies to a comment, as the server sends them inside each comment's replyList.
 */
public class ReplyComment {

    /**
     * One reply. replyt_type 1 answers the comment itself, 2 answers another reply
     * (replied_user_* then names that reply's author).
     */
    public static class ReplyItemBean {
        private String reply_id;
        private String comment_id;
        private String user_id;
        private String user_nickname;
        private String reply_text;
        private int replyt_type;
        private String replied_user_id;
        private String replied_user_nickname;

        public String getReply_id() {
            return reply_id;
        }

        public String getComment_id() {
            return comment_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname == null ? "" : user_nickname;
        }

        public String getReply_text() {
            return reply_text == null ? "" : reply_text;
        }

        public int getReplyt_type() {
            return replyt_type;
        }

        public String getReplied_user_nickname() {
            return replied_user_nickname == null ? "" : replied_user_nickname;
        }
    }
}
