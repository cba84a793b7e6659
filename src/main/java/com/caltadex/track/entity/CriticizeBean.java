/*
 * Models the response that lists criticisms ("踩"). A top-level data wrapper holds a list of
 * CriticizesBean, and each entry carries its own text and two time fields plus three nested
 * holders for the user, the note and the topic. Every member is a bare field with a getter and
 * setter that store or return the reference as given. A missing part therefore stays null, and
 * callers must check it before reading nested fields.
 */
package com.caltadex.track.entity;

import java.util.List;

/**
 * 踩的列表(/note/criticize/all|in|out)
 */
public class CriticizeBean {

    /**
     * Null until set; readers must check it before calling getCriticizes.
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
         * The entries keep the order they were set in; the list reference is stored as given, not
         * copied, so later changes to it show through the getter.
         */
        private List<CriticizesBean> criticizes;

        public List<CriticizesBean> getCriticizes() {
            return criticizes;
        }

        public void setCriticizes(List<CriticizesBean> criticizes) {
            this.criticizes = criticizes;
        }

        public static class CriticizesBean {

            /**
             * Both time fields are kept as text, dateline and gmdate side by side, and nothing
             * here converts between them.
             */
            private String dateline;
            private String gmdate;
            private String content;
            /**
             * Each nested holder stays null for an entry when it was never set.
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
             * The user who left the entry: only an avatar string and a username.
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
             * The criticized note, identified here only by its noteuser and title, with no numeric
             * id.
             */
            public static class NoteBean {

                private String noteuser;
                private String title;

                public String getNoteuser() {
                    return noteuser;
                }

                public void setNoteuser(String noteuser) {
                    this.noteuser = noteuser;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            public static class TopicBean {

                private String topic;
                /**
                 * Unlike the other fields, topicid is a primitive int, so an absent value reads as
                 * 0 rather than null.
                 */
                private int topicid;
                private String h5url;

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
            }
        }
    }
}
