/*
 * Models the hot-list response as a tree of plain holders: HotBean wraps one DataBean, which holds
 * three independent lists of notes (with author, place and pictures), topic cards and carousel
 * focus items. Nothing here links the lists or checks their sizes, so the number of topics is
 * whatever the response carries. Each setter keeps the reference it is given and each getter
 * returns it as is, so a list or nested part that was never set stays null.
 */
package com.caltadex.track.entity;

import java.util.List;

/**
 * 热门列表 (/note/lists/hot): 笔记、四个热门话题与轮播图。
 */
public class HotBean {
    /**
     * Null until set; every read of the lists goes through it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The three lists are independent, and any of them may be null or empty. Callers that only
         * test for null will still meet empty lists.
         */
        private List<NotesBean> notes;
        private List<TopicsBean> topics;
        private List<FocusBean> focus;

        public List<NotesBean> getNotes() {
            return notes;
        }

        public void setNotes(List<NotesBean> notes) {
            this.notes = notes;
        }

        public List<TopicsBean> getTopics() {
            return topics;
        }

        public void setTopics(List<TopicsBean> topics) {
            this.topics = topics;
        }

        public List<FocusBean> getFocus() {
            return focus;
        }

        public void setFocus(List<FocusBean> focus) {
            this.focus = focus;
        }

        /**
         * One note in the hot list. NearPage and MyHotPage use the same shape, but these are
         * separate classes, so a value of one cannot be passed where another is expected.
         */
        public static class NotesBean {
            /**
             * Numeric note id; as an int it defaults to 0 when absent, which callers cannot tell
             * apart from a real id of 0.
             */
            private int noteid;
            private String notetitle;
            private String topic;
            /**
             * gmdate and dateline both describe the note's time as text; this class does not
             * convert or compare them.
             */
            private String gmdate;
            private String dateline;
            /**
             * Counts arrive as strings and must be parsed before arithmetic; Integer.parseInt
             * throws on an empty or non-numeric value.
             */
            private String praisenum;
            private String commentnum;
            private UserBean user;
            /**
             * Only the place name is kept here; NearPage's address variant also carries a
             * distance.
             */
            private AddressBean address;
            /**
             * Picture entries in the given order, each with a pic and a bigpic string; null when
             * unset.
             */
            private List<PicsBean> pics;

            public int getNoteid() {
                return noteid;
            }

            public void setNoteid(int noteid) {
                this.noteid = noteid;
            }

            public String getNotetitle() {
                return notetitle;
            }

            public void setNotetitle(String notetitle) {
                this.notetitle = notetitle;
            }

            public String getTopic() {
                return topic;
            }

            public void setTopic(String topic) {
                this.topic = topic;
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

            public String getPraisenum() {
                return praisenum;
            }

            public void setPraisenum(String praisenum) {
                this.praisenum = praisenum;
            }

            public String getCommentnum() {
                return commentnum;
            }

            public void setCommentnum(String commentnum) {
                this.commentnum = commentnum;
            }

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            public AddressBean getAddress() {
                return address;
            }

            public void setAddress(AddressBean address) {
                this.address = address;
            }

            public List<PicsBean> getPics() {
                return pics;
            }

            public void setPics(List<PicsBean> pics) {
                this.pics = pics;
            }

            /**
             * Author of the note: username and avatar only.
             */
            public static class UserBean {
                private String username;
                private String avatar;

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }
            }

            public static class AddressBean {
                private String site;

                public String getSite() {
                    return site;
                }

                public void setSite(String site) {
                    this.site = site;
                }
            }

            /**
             * Two image strings per picture; neither is checked for being non-empty.
             */
            public static class PicsBean {
                private String pic;
                private String bigpic;

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }

                public String getBigpic() {
                    return bigpic;
                }

                public void setBigpic(String bigpic) {
                    this.bigpic = bigpic;
                }
            }
        }

        /**
         * One topic card. topicid is an int defaulting to 0, while h5url and shareUrl are separate
         * strings stored without checks.
         */
        public static class TopicsBean {
            private String topic;
            private int topicid;
            private String h5url;
            private String content;
            private String pic;
            private String shareUrl;

            public String getTopic() {
                return topic;
            }

            public void setTopic(String topic) {
                this.topic = topic;
            }

            public int getTopicid() {
                return topicid;
            }

            public void setTopicid(int topicid) {
                this.topicid = topicid;
            }

            public String getH5url() {
                return h5url;
            }

            public void setH5url(String h5url) {
                this.h5url = h5url;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }
        }

        /**
         * A carousel item: a picture string and an int titleid, which reads 0 when absent.
         */
        public static class FocusBean {
            private String pic;
            private int titleid;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getTitleid() {
                return titleid;
            }

            public void setTitleid(int titleid) {
                this.titleid = titleid;
            }
        }
    }
}
