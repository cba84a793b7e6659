/*
 * Holds one comment: its id, text, two date strings, author fields, a list of pictures and a list
 * of quoted comments. quote and pics are inner (non-static) classes. Each instance is therefore
 * created from an enclosing instance and keeps a reference to it, so serializing one also
 * serializes its enclosing object. quote declares its own pics, Quoteuser and User member classes,
 * so those names inside quote mean its own members rather than comment.pics or the entity User.
 */
package com.caltadex.track.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class comment implements Serializable {
    /**
     * Both lists start empty, so getPics and getQuote return a non-null list until a setter stores
     * null. The setters keep the given list itself without copying it.
     */
    private List<pics> pics = new ArrayList<pics>();
    private List<quote> quote = new ArrayList<quote>();
    private int commentid;
    /**
     * gmdate and dateline are both kept as unparsed strings, and nothing here relates one to the
     * other.
     */
    private String gmdate;
    private String dateline;
    private String content;
    private String avatar;
    private String username;
    private String userid;

    private static final long serialVersionUID = 1L;

    public void setPics(List<pics> pics) {
        this.pics = pics;
    }

    public List<pics> getPics() {
        return pics;
    }

    public void setQuote(List<quote> quote) {
        this.quote = quote;
    }

    public List<quote> getQuote() {
        return quote;
    }

    public void setCommentid(int commentid) {
        this.commentid = commentid;
    }

    public int getCommentid() {
        return commentid;
    }

    public void setGmdate(String gmdate) {
        this.gmdate = gmdate;
    }

    public String getGmdate() {
        return gmdate;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getDateline() {
        return dateline;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Each quote is tied to the comment it was created from. Outside comment, creating one takes
     * the form outerComment.new quote().
     */
    public class quote implements Serializable {
        /**
         * Quoteuser and user carry the same three fields; the class holds both, and nothing here
         * keeps them consistent.
         */
        private Quoteuser quoteuser;
        /**
         * This pics is quote.pics, a separate type from comment.pics even though their members
         * match, so a List of comment.pics cannot be stored here.
         */
        private List<pics> pics = new ArrayList<pics>();
        /**
         * Inside quote, this name resolves to the nested quote.User, not to
         * com.caltadex.track.entity.User, which it shadows here.
         */
        private User user;
        private int commentid;
        private String content;
        private String dateline;
        private String gmdate;

        private static final long serialVersionUID = 1L;

        public Quoteuser getQuoteuser() {
            return quoteuser;
        }

        public void setQuoteuser(Quoteuser quoteuser) {
            this.quoteuser = quoteuser;
        }

        public void setPics(List<pics> pics) {
            this.pics = pics;
        }

        public List<pics> getPics() {
            return pics;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }

        public void setCommentid(int commentid) {
            this.commentid = commentid;
        }

        public int getCommentid() {
            return commentid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public String getDateline() {
            return dateline;
        }

        public void setGmdate(String gmdate) {
            this.gmdate = gmdate;
        }

        public String getGmdate() {
            return gmdate;
        }

        /**
         * Its members match comment.pics one for one. Each instance belongs to a quote, which in
         * turn belongs to a comment, so serializing one writes both enclosing objects as well.
         */
        public class pics implements Serializable {
            private int width;
            private int height;
            private String bigpic;
            private String pic;

            private static final long serialVersionUID = 1L;

            public void setWidth(int width) {
                this.width = width;
            }

            public int getWidth() {
                return width;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getHeight() {
                return height;
            }

            public void setBigpic(String bigpic) {
                this.bigpic = bigpic;
            }

            public String getBigpic() {
                return bigpic;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

        }

        /**
         * Unlike the pics classes, Quoteuser and User declare no serialVersionUID, so one is
         * computed from the class shape and changes whenever their members change.
         */
        public class Quoteuser implements Serializable {
            private String avatar;
            private String userid;
            private String username;

            public void setUsername(String username) {
                this.username = username;
            }

            public String getUsername() {
                return username;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getUserid() {
                return userid;
            }

        }

        public class User implements Serializable {
            private String avatar;
            private String userid;
            private String username;

            public void setUsername(String username) {
                this.username = username;
            }

            public String getUsername() {
                return username;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getUserid() {
                return userid;
            }

        }
    }

    /**
     * Element type of the outer comment's pics list. Each instance belongs to a comment and is
     * serialized together with it. width and height are plain ints, and no unit or range is
     * checked here.
     */
    public class pics implements Serializable {
        private int width;
        private int height;
        private String bigpic;
        private String pic;

        private static final long serialVersionUID = 1L;

        public void setWidth(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public void setBigpic(String bigpic) {
            this.bigpic = bigpic;
        }

        public String getBigpic() {
            return bigpic;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

    }
}
