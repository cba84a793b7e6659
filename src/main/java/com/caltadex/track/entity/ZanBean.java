/*
 * Response for the praise lists. It nests a DataBean, a list of PraisesBean records and, per
 * record, the praising user plus a note and a topic reference. Values are only stored and
 * returned; callers decide from the data whether the note or the topic applies.
 */
package com.caltadex.track.entity;

import java.util.List;

/**
 * 赞的列表(/note/praise/all|in|out): 谁赞了谁的帖子或话题
 */
public class ZanBean {

    /**
     * Null until set, so getData().getPraises() then throws NullPointerException; check it first.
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
         * One PraisesBean per praise; null until set.
         */
        private List<PraisesBean> praises;

        public List<PraisesBean> getPraises() {
            return praises;
        }

        public void setPraises(List<PraisesBean> praises) {
            this.praises = praises;
        }

        /**
         * One praise record. It has both a note and a topic field, and either may be null, so
         * check each before reading it.
         */
        public static class PraisesBean {

            /**
             * dateline and gmdate are both kept as text as received; neither is parsed or
             * converted here.
             */
            private String dateline;
            private String gmdate;
            private String content;
            /**
             * Text tag kept as received; any branching on it happens in the caller.
             */
            private String types;
            /**
             * Null until set; reading getUser().getUsername() without a check throws
             * NullPointerException.
             */
            private UserBean user;
            private NoteBean note;
            private TopicBean topic;

            public String getDateline() {
                return dateline;
            }

            public void setDateline(String dateline) {
                this.dateline = dateline;
            }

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

            public String getTypes() {
                return types;
            }

            public void setTypes(String types) {
                this.types = types;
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

            public TopicBean getTopic() {
                return topic;
            }

            public void setTopic(TopicBean topic) {
                this.topic = topic;
            }

            /**
             * Only the avatar and username of the praising user. No id is carried, so the user
             * cannot be looked up from this record.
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

            /**
             * noteid is an int while title and noteuser are text, so an unset id reads as 0 rather
             * than null.
             */
            public static class NoteBean {

                private int noteid;
                private String title;
                private String noteuser;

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

                public String getNoteuser() {
                    return noteuser;
                }

                public void setNoteuser(String noteuser) {
                    this.noteuser = noteuser;
                }
            }

            /**
             * topicid is an int, so an unset id reads as 0; h5url and topic are text.
             */
            public static class TopicBean {

                private int topicid;
                private String h5url;
                private String topic;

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

                public String getTopic() {
                    return topic;
                }

                public void setTopic(String topic) {
                    this.topic = topic;
                }
            }
        }
    }
}
