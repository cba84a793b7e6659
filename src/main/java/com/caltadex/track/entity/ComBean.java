/*
 * Holds the comment list response: a top-level data wrapper carries one list of MeCommentBean
 * entries, and every accessor stores or returns the reference as given, without copying or checks.
 */
package com.caltadex.track.entity;

import java.util.List;

/**
 * 评论列表(/note/comment/all|in|out)
 */
public class ComBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<MeCommentBean> comments;

        public List<MeCommentBean> getComments() {
            return comments;
        }

        public void setComments(List<MeCommentBean> comments) {
            this.comments = comments;
        }
    }
}
