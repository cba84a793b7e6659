/*
 * Feeds a nearby note's pictures into HotTopImageAdapter, adding each thumbnail URL with its large
 * version in list order.
 */
package com.caltadex.track.adapter;

import android.content.Context;

import com.caltadex.track.entity.NearPage;
import com.caltadex.track.utils.grid.HotTopImageAdapter;

import java.util.List;

/**
 * 附近笔记的缩略图，同 HotTopImageAdapter。
 */
public class NearImageAdapter extends HotTopImageAdapter {

    /**
     * The list must be non-null; an empty one adds nothing.
     */
    public NearImageAdapter(Context context, List<NearPage.DataBean.NotesBean.PicsBean> list) {
        super(context);
        for (NearPage.DataBean.NotesBean.PicsBean pic : list) {
            add(pic.getPic(), pic.getBigpic());
        }
    }
}
