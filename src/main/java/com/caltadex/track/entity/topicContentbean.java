/*
 * Holds the group detail response. DataBean carries the group's text info and a list of NotesBean,
 * and each note nests its author, place and picture list. All counts and flags are strings, and
 * nested objects are null until set, so callers parse and null-check as they go.
 */
package com.caltadex.track.entity;

import java.util.List;

/**
 * 小组详情 (/topic/groups/view): 小组信息与小组里的笔记。
 */
public class topicContentbean {
    /**
     * Null until set; check it before reading the notes or any group field.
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
         * The group's notes in the order received; null until set.
         */
        private List<NotesBean> notes;
        /**
         * A text flag, so compare it with equals rather than treating it as a boolean.
         */
        private String followed;
        private String topic;
        /**
         * follownum and notenum are counts as text. Parse them with Integer.parseInt before adding
         * one on follow, since "9" + 1 in Java string concatenation gives "91".
         */
        private String follownum;
        private String notenum;
        private String summary;
        /**
         * The group's own image text, separate from each note's pics list.
         */
        private String pic;

        public List<NotesBean> getNotes() {
            return notes;
        }

        public void setNotes(List<NotesBean> notes) {
            this.notes = notes;
        }

        public String getFollowed() {
            return followed;
        }

        public void setFollowed(String followed) {
            this.followed = followed;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getFollownum() {
            return follownum;
        }

        public void setFollownum(String follownum) {
            this.follownum = follownum;
        }

        public String getNotenum() {
            return notenum;
        }

        public void setNotenum(String notenum) {
            this.notenum = notenum;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        /**
         * noteid is the only int field; every count and time is text.
         */
        public static class NotesBean {
            private int noteid;
            private String notetitle;
            /**
             * gmdate and dateline are both text times kept as received; nothing here converts
             * between them.
             */
            private String gmdate;
            private String dateline;
            /**
             * praisenum and commentnum are text counts; parse them before comparing, because "10"
             * sorts before "9" as a string.
             */
            private String praisenum;
            private String commentnum;
            /**
             * Null until set; username and avatar are reached through it.
             */
            private UserBean user;
            /**
             * Wraps only the site text, so getAddress().getSite() throws NullPointerException when
             * address is null.
             */
            private AddressBean address;
            /**
             * Each element holds a pic and a bigpic string; null until set.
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
             * The author's name and avatar, as text only.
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
             * Two image strings per picture; nothing here derives one from the other.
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
    }
}
