/*
 * Plain holder with public fields for one ImageView and one title TextView.
 */
package com.caltadex.track;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public ImageView image;
	public TextView title;
}
