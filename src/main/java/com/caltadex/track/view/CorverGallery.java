/*
 * Wraps the deprecated Gallery so a click listener gets only the tapped item's position.
 */
package com.caltadex.track.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * Cover-flow strip of a card's photos; a tap reports the photo's position.
 */
@SuppressWarnings("deprecation")
public class CorverGallery extends Gallery {

	public interface IOnItemClickListener {
		void onItemClick(int position);
	}

	public CorverGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any listener set through the AdapterView form; the parent, view and id are dropped,
	 * and the listener is called on every item click.
	 */
	public void setOnItemClickListener(final IOnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(position);
			}
		});
	}
}
