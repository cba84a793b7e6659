/*
 * Persistent daily step record stored through its DataSupport base. The class itself does not
 * enforce one row per day.
 */
package com.caltadex.track.entity;

import org.litepal.crud.DataSupport;

/**
 * 每日步数(表 stepbean), 每天一条。today 为 yyyy-MM-dd, step 为步数文本。
 */
public class StepBean extends DataSupport {

    private long id;
    private String today;
    /**
     * Text, so parse it with Integer.parseInt before adding or comparing counts.
     */
    private String step;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }
}
