package com.caltadex.track.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * One page per picture of a card: img holds comma-separated local paths or http URLs; when it is
 * empty the comma-separated asset names in defaults are shown. A tap on a picture shows or hides
 * the card's text (textLayout).
 */
public class ImagePagerAdapter extends PagerAdapter {

	private final Context context;
	private final String[] uris;
	private final LinearLayout textLayout;

	public ImagePagerAdapter(Context context, String img, String defaults, LinearLayout textLayout) {
		this.context = context;
		this.textLayout = textLayout;
		boolean own = img != null && !img.equals("");
		uris = (own ? img : defaults).split(",");
		for (int i = 0; i < uris.length; i++) {
			if (!own) {
				uris[i] = ImageDownloader.Scheme.ASSETS.wrap(uris[i]);
			} else if (!uris[i].contains("://")) {
				uris[i] = ImageDownloader.Scheme.FILE.wrap(uris[i]);
			}
		}
	}

	@Override
	public int getCount() {
		return uris.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textLayout.setVisibility(textLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		ImageLoader.getInstance().displayImage(uris[position], image);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
