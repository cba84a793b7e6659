/*
 * Feeds a group note's pictures into HotTopImageAdapter, adding each thumbnail URL with its large
 * version in list order.
 */
package com.caltadex.track.adapter;

import android.content.Context;

import com.caltadex.track.entity.topicContentbean;
import com.caltadex.track.utils.grid.HotTopImageAdapter;

import java.util.List;

/**
 * 小组里笔记的缩略图，同 HotTopImageAdapter。
 */
public class TopicContentImageAdapter extends HotTopImageAdapter {

    /**
     * The list must be non-null; an empty one adds nothing.
     */
    public TopicContentImageAdapter(Context context, List<topicContentbean.DataBean.NotesBean.PicsBean> list) {
        super(context);
        for (topicContentbean.DataBean.NotesBean.PicsBean pic : list) {
            add(pic.getPic(), pic.getBigpic());
        }
    }
}
