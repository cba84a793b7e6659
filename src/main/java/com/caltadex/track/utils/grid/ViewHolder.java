/*
 * Row holder; each adapter here declares its own nested ViewHolder that shadows it.
 */
package com.caltadex.track.utils.grid;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public TextView title;
    ImageView image;
}
