/*
 * Renders each reply under a comment as one line of styled text, "<replier>回复<quoted
 * user>：<content>   <date>". Both names are blue and clickable, and the date is gray. Clicking
 * either name posts two messages to the Handler supplied by the caller: what 30 carrying the
 * replier's username, then what 20 carrying the reply's commentid. The span offsets in getView
 * depend on the lengths of the fixed separators, so changing that literal text means changing the
 * offsets too.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.R;
import com.caltadex.track.entity.comment;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private DisplayImageOptions options;
	/**
	 * Each entry needs a non-null user and quoteuser. Otherwise getView throws inside its try
	 * block and the row is left unbound.
	 */
	private List<comment.quote> list_quote;
	/**
	 * ss, quoteUsername and commentid are shared fields that are overwritten on every bind or
	 * click, so they keep no per-row state.
	 */
	private SpannableString ss;
	private ImageLoader imageLoader;
	/**
	 * The owner of this handler decides what message codes 20 and 30 do.
	 */
	private  Handler handler;
	private String quoteUsername;
	private int commentid;

	public ReplyAdapter(Context context,List<comment.quote> list_quote,Handler handler) {
		this.context = context;
		this.list_quote = list_quote;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.name_bg)
				.showImageOnFail(R.drawable.name_bg)
				.showImageForEmptyUri(R.drawable.name_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		// list_quote must not be null.
		return list_quote.size();
	}

	@Override
	public Object getItem(int position) {
		return list_quote.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 try {
			 ViewHolder holder = null;
			 if (convertView == null){
				 holder = new ViewHolder();
				 convertView = inflater.inflate(R.layout.adapter_reply, null);
				 holder.replyContent = (TextView) convertView.findViewById(R.id.replyContent);
				 convertView.setTag(holder);
			 }else{
				 holder = (ViewHolder) convertView.getTag();
			 }
			 String replyNickName = list_quote.get(position).getUser().getUsername();
				String commentNickName = list_quote.get(position).getQuoteuser().getUsername();
				String replyContentStr = list_quote.get(position).getContent();
				String GmTime = list_quote.get(position).getGmdate();
				// The fixed parts add 6 characters: 回复 (2), ： (1) and three spaces (3).
				ss = new SpannableString(replyNickName + "回复"+commentNickName+"：" + replyContentStr+"   "+GmTime);
				// Gray covers the date only. With the names Li (2) and Wang (4), the content hi
				// (2) and the date 10:00 (5), the text is 19 characters long and the gray span
				// runs from 2+4+2+6 = 14 to 19.
				ss.setSpan(
						new ForegroundColorSpan(Color.GRAY),
						replyNickName.length() + commentNickName.length() + replyContentStr.length() + 6,
						replyNickName.length() + commentNickName.length() + replyContentStr.length() + GmTime.length() + 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				ss.setSpan(
						new ForegroundColorSpan(Color.BLUE),
						0,
	                   replyNickName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The quoted name starts after the replier's name plus the two characters of 回复.
				// In the example above it spans 4 to 8.
				ss.setSpan(
						new ForegroundColorSpan(Color.BLUE),
						replyNickName.length()+2,
						replyNickName.length()+commentNickName.length()+2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The clickable spans cover the same ranges as the blue ones and both get the row
				// position, so either name reports the same reply.
				ss.setSpan(new TextSpanClick(position), 0, replyNickName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new TextSpanClick(position), replyNickName.length()+2, replyNickName.length()+commentNickName.length()+2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.replyContent.setText(ss);
				// LinkMovementMethod routes taps to the ClickableSpans. Without it the names would
				// only be colored.
				holder.replyContent.setMovementMethod(LinkMovementMethod
						.getInstance());
		 }catch (Exception e){
			 e.printStackTrace();
		 }

		return convertView;
	}

	private final class TextSpanClick extends ClickableSpan {
		private int position;
		public TextSpanClick(int position) {
			this.position = position;
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// super applies the link styling, and only the underline is then switched off.
			ds.setUnderlineText(false);// 去掉下划线
		}

		@Override
		public void onClick(View widget) {
			// Both messages carry the replier's username from getUser, whichever name was tapped.
			// What 30 is sent before what 20, and commentid travels as a boxed Integer in obj.
			commentid = list_quote.get(position).getCommentid();
			quoteUsername = list_quote.get(position).getUser().getUsername();
			handler.sendMessage(handler.obtainMessage(30,quoteUsername));
			handler.sendMessage(handler.obtainMessage(20,commentid));
		}
	}
	static class ViewHolder{
		private TextView replyContent;
	}

}
