/*
 * Holds only the result text of a response, which callers compare as a string.
 */
package com.caltadex.track.entity;

/**
 * 只读 result 的应答 (评论、回复、点赞)。
 */
public class SuccessInfo {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
