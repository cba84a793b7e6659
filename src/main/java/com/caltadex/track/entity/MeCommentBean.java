/*
 * Models one comment with its author, the note it belongs to and an optional quoted reply, each as
 * a nested holder of strings. The quote holder is created with the object, so getQuoteBean returns
 * a non-null object unless setQuoteBean(null) was called. An absent quote shows up as a QuoteBean
 * whose fields are all null. Other nested holders and strings start null, and the accessors store
 * or return references as given.
 */
package com.caltadex.track.entity;

/**
 * 一条评论: 评论者、时间、所评帖子; quoteBean 为被回复的那条(没有时各项为空)
 */
public class MeCommentBean {

    /**
     * An int, so a comment built without an id reads 0.
     */
    private int commentid;
    private String content;
    private String gmdate;
    private String dateline;
    private UserBean user;
    private NoteBean note;
    /**
     * Eager creation spares callers a null check on the quote itself. They still need to check its
     * content or user, which stay null for a comment that replies to nothing, and passing null to
     * the setter removes that guarantee.
     */
    private QuoteBean quoteBean = new QuoteBean();

    public int getCommentid() {
        return commentid;
    }

    public void setCommentid(int commentid) {
        this.commentid = commentid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGmdate() {
        return gmdate;
    }

    public void setGmdate(String gmdate) {
        this.gmdate = gmdate;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public NoteBean getNote() {
        return note;
    }

    public void setNote(NoteBean note) {
        this.note = note;
    }

    public QuoteBean getQuoteBean() {
        return quoteBean;
    }

    public void setQuoteBean(QuoteBean quoteBean) {
        this.quoteBean = quoteBean;
    }

    /**
     * This UserBean and QuoteBean.UserBean have the same fields but are distinct classes, so one
     * cannot be assigned to the other.
     */
    public static class UserBean {

        private String avatar;
        private String username;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    public static class NoteBean {

        /**
         * The note's int id, 0 when never set.
         */
        private int noteid;
        private String title;

        public int getNoteid() {
            return noteid;
        }

        public void setNoteid(int noteid) {
            this.noteid = noteid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class QuoteBean {

        private String gmdate;
        private String content;
        /**
         * The quoted author; null even when quoteBean itself exists.
         */
        private UserBean user;

        public String getGmdate() {
            return gmdate;
        }

        public void setGmdate(String gmdate) {
            this.gmdate = gmdate;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public static class UserBean {

            private String avatar;
            private String username;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }
    }
}
