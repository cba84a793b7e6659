/*
 * Binds a list of comment entries into list rows. Each row shows the author's avatar, name, text
 * and date, plus a nested list of quoted replies fed by a fresh ReplyAdapter. Tapping a row's
 * reply icon copies that comment's id and author name into this adapter's fields and sends both,
 * in that order, to the Handler passed to the constructor. Avatars load through the shared
 * ImageLoader with the display options built once in the constructor.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.R;
import com.caltadex.track.entity.comment;
import com.caltadex.track.entity.hotepage_bean;
import com.caltadex.track.utils.MyListView;
import com.caltadex.track.utils.grid.HotTopImageAdapter;
import com.caltadex.track.view.CircleImageView;

import java.util.List;

public class HotContentAdapter extends BaseAdapter {
	private Context context;
	private List<comment> list_comment;

	private LinearLayout review_layout;
	private LayoutInflater inflate;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private List<hotepage_bean.NewsData.hot.pics> lists_pic;
	private Integer[] hot = {R.drawable.menggu, R.drawable.chaoxian, R.drawable.hanguo};

	private HotTopImageAdapter hottop_new;
    private Handler handler;
	private int commentid;
	private String username;

	public HotContentAdapter(Context context, List<comment> list_comment,Handler handler) {
		this.context = context;
		this.list_comment = list_comment;
        this.handler=handler;
		inflate = LayoutInflater.from(context);
		// The placeholder icon is shown while loading, after a failed load, and for a null or
		// empty URI. Images are cached in memory and on disk and downsampled by powers of two.
		// They are decoded as RGB_565, which uses two bytes per pixel instead of four for
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.name_icon)
				.showImageOnFail(R.drawable.name_icon)
				.showImageForEmptyUri(R.drawable.name_icon).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks for no positions.
		return list_comment == null ? 0 : list_comment.size();
	}

	@Override
	public Object getItem(int position) {
		return list_comment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 
		try {
			ViewHolder holder = null;
			// Views are looked up once per inflated row and kept in the tag. A recycled
			// convertView reuses them, so every value below has to be set again on each bind or
			// the previous row's data stays visible.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflate.inflate(R.layout.hotepage_content, null);
				holder.head = (CircleImageView) convertView
						.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.pinglun = (TextView) convertView
						.findViewById(R.id.pinglun);
				holder.shuoshuo = (TextView) convertView
						.findViewById(R.id.shuoshuo);
				holder.lv_comment_item = (MyListView) convertView.findViewById(R.id.lv_comment_item);
				holder.tv_onclick = (ImageView) convertView.findViewById(R.id.tv_onclick);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String url = list_comment.get(position).getAvatar();
			// Both branches pass the URL on unchanged. A null or empty URL still reaches
			// displayImage, where the options show the placeholder icon.
			if (url != null && !url.equals("")) {
				imageLoader.getInstance().displayImage(url, holder.head,
						options);
			} else {
				imageLoader.getInstance().displayImage(url, holder.head,
						options);
			}
			holder.name.setText(list_comment.get(position).getUsername());
			holder.shuoshuo.setText(list_comment.get(position).getContent());
			holder.pinglun.setText(list_comment.get(position).getGmdate());
			
			
			// A new ReplyAdapter is built on every bind from this comment's quote list, so the
			// nested list matches the current position even when the row view is recycled.
			ReplyAdapter adapter = new ReplyAdapter(context, list_comment.get(position).getQuote(),handler);
			
			holder.lv_comment_item.setAdapter(adapter);
			// The listener captures the position at bind time. It is replaced on every bind, so a
			// recycled row answers for its new entry.
			TextviewClickListener tcl=new TextviewClickListener(position);
			holder.tv_onclick.setOnClickListener(tcl );

            
        
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {

		private CircleImageView head;
		private TextView name, time, pinglun, shuoshuo;
		private ImageView tv_onclick;
		private MyListView lv_comment_item;
	}
	
	
	private final class TextviewClickListener implements View.OnClickListener{
		private int position;
		public  TextviewClickListener(int position){
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			// The listener is attached only to the reply icon in getView, so only the tv_onclick
			// case acts.
			switch (v.getId()) {
			case R.id.tv_onclick:
				// The two fields are overwritten on each tap. The name goes out with what 50
				// before the id goes out with what 10, so a handler processing its queue in order
				// receives the name first.
				commentid = list_comment.get(position).getCommentid();
				username = list_comment.get(position).getUsername();
				handler.sendMessage(handler.obtainMessage(50, username));
				handler.sendMessage(handler.obtainMessage(10, commentid));
				break;

			default:
				break;
			}
		}
	}
	

}
