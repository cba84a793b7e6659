/*
 * Builds one pager page per Card by inflating card_info and filling it with the date, week and
 * time, a label, a start-end location, text, a mood icon, a weather icon and a cover image loaded
 * through ImageLoader. Raw card values become display text or drawables through fixed string
 * comparisons, with a default for anything unmatched. Tapping a cover opens PicAct with the card's
 * details. Any exception or OutOfMemoryError while building a page is caught, and that page is
 * then neither added nor returned.
 */
package com.caltadex.track.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.caltadex.track.PicAct;
import com.caltadex.track.R;
import com.caltadex.track.entity.Card;

import java.io.File;
import java.util.List;

public class Card_adapter extends PagerAdapter {
	private Context context;
	/**
	 * May be null; getCount then reports zero pages, and instantiateItem still adds a page with
	 * the layout's defaults.
	 */
	private List<Card> contents;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Label keys from the pic_name string array; indexes 0 to 6 are compared in instantiateItem,
	 * so a non-matching label needs at least seven entries to reach the fallback.
	 */
	private String[] pic_name;
	/**
	 * Static, so it is shared by every adapter instance and reassigned on each instantiateItem,
	 * ending up with the lay view of the most recently built page.
	 */
	public static LinearLayout lay;

	public Card_adapter(Context context,
						List<Card> contents) {
		this.context = context;
		this.contents = contents;
		pic_name = context.getResources().getStringArray(R.array.pic_name);
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_POWER_OF_2 downsamples
		// by powers of two; loaded covers are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}


	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Null contents count as zero pages; otherwise the list size is returned, which is also
		// zero when the list is empty.
		if (contents == null || contents.isEmpty()) {
			if (contents == null) {
				return 0;
			} else {
				return contents.size();
			}
		} else {
			return contents.size();
		}

	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		try {
			View imageLayout = inflater.inflate(R.layout.card_info, view, false);
			 lay  = (LinearLayout) imageLayout.findViewById(R.id.lay);

			ImageView card_iv = (ImageView) imageLayout.findViewById(R.id.card_iv);
			ImageView card_tianqi = (ImageView) imageLayout.findViewById(R.id.card_tianqi);
			ImageView card_xinqing = (ImageView) imageLayout.findViewById(R.id.card_xinqing);
			TextView card_time = (TextView) imageLayout.findViewById(R.id.card_time);
			TextView card_data = (TextView)imageLayout.findViewById(R.id.card_data);
			TextView card_txt = (TextView)imageLayout.findViewById(R.id.card_txt);
			TextView card_lable = (TextView)imageLayout.findViewById(R.id.card_lable);
			TextView card_address = (TextView)imageLayout.findViewById(R.id.card_address);
			// The time keeps only its first two colon-separated parts, so "08:30:15" shows as the
			// week plus "08:30"; a time without a colon throws and is caught below, dropping the
			// page.
			if (contents != null && !contents.isEmpty()) {
				// 设置日期
				card_data.setText(contents.get(position).getDate());
				// 设置时间
				card_time.setText(contents.get(position).getWeek()+" "+ contents.get(position).getTime().split(":")[0] + ":" + contents.get(position).getTime().split(":")[1]);
				//设置自定义标签
				String  lable = contents.get(position).getLabel();
				// A label equal to one of the first seven pic_name entries shows a fixed category
				// text; any other non-empty label is shown as stored, and a null or empty one
				// shows the last category.
				if(lable != null && !lable.equals("")){
					if(lable.equals(pic_name[0])){
						card_lable.setText("上下班");
					}else if(lable.equals(pic_name[1])){
						card_lable.setText("出游");
					}else if(lable.equals(pic_name[2])){
						card_lable.setText("旅行");
					}else  if(lable.equals(pic_name[3])){
						card_lable.setText("出差");
					}else if(lable.equals(pic_name[4])){
						card_lable.setText("逛街");
					}else if(lable.equals(pic_name[5])){
						card_lable.setText("运动");
					}else if(lable.equals(pic_name[6])){
						card_lable.setText("其它");
					}else{
						card_lable.setText(contents.get(position).getLabel());
					}
				}else{
						card_lable.setText("其它");
				}
				// 设置位置
				String startpos = contents.get(position).getStartPos();
				String endpos =contents.get(position).getEndPos();
				// A null end or the marker "tingliu" shows only the start position; otherwise each
				// empty side is replaced by the unknown-location text, e.g. start "A" with an
				// empty end gives "A-未知地理位置", and both empty give that text alone.
				if(endpos !=null && !endpos.equals("tingliu")){
					if((startpos != null && !startpos.equals(""))&&(endpos !=null && !endpos.equals(""))){
						card_address.setText(startpos+"-"+endpos);
					}else if((startpos != null && !startpos.equals(""))||(endpos !=null && !endpos.equals(""))){
						if((startpos == null || startpos.equals(""))&&(endpos !=null && !endpos.equals(""))){//startpos为空
							card_address.setText("未知地理位置-"+endpos);
						}else if((startpos != null && !startpos.equals(""))&&(endpos ==null || endpos.equals(""))){//endpos为空
							card_address.setText(startpos+"-"+"未知地理位置");
						}
					}else{
						card_address.setText("未知地理位置");
					}
				}else {
					if(startpos != null && !startpos.equals("")){
						card_address.setText(startpos);
					}else {
						card_address.setText("未知地理位置");
					}
				}
				// 设置内容
				card_txt.setText(contents.get(position).getContent());
				// 设置心情
				String mood = contents.get(position).getMood();
				// A null or empty mood leaves the layout's default icon; an unrecognised mood
				// falls back to weixiao.
				if(mood!=null&&!mood.equals("")){
				if (mood.equals("daxiao")) {
					card_xinqing.setImageResource(R.drawable.daxiao);
				} else if (mood.equals("fadai")) {
					card_xinqing.setImageResource(R.drawable.fadai);
				} else if (mood.equals("fennu")) {
					card_xinqing.setImageResource(R.drawable.fennu);
				} else if (mood.equals("weixiao")) {
					card_xinqing.setImageResource(R.drawable.weixiao);
				} else if (mood.equals("xin")) {
					card_xinqing.setImageResource(R.drawable.xin);
				} else if (mood.equals("beishang")) {
					card_xinqing.setImageResource(R.drawable.beishang);
				} else if (mood.equals("zhayan")) {
					card_xinqing.setImageResource(R.drawable.zhayan);
				} else {
					card_xinqing.setImageResource(R.drawable.weixiao);
				}
				}
				//设置天气
				if(contents.get(position).getWeather() != null && !contents.get(position).getWeather().equals("")){
					String  weather = contents.get(position).getWeather();
					// Weather names are grouped by icon; an unmatched, null or empty weather shows
					// the qing icon.
					if(weather.equals("阴")||weather.equals("雾")||weather.equals("沙尘暴")||weather.equals("浮尘")||
							weather.equals("扬沙")||weather.equals("强沙尘暴")||weather.equals("飑")||weather.equals("龙卷风")){
						card_tianqi.setImageResource(R.drawable.yin);
					}else if(weather.equals("雷阵雨")||weather.equals("雷阵雨并伴有冰雹")){
						card_tianqi.setImageResource(R.drawable.leiyu);
					}else if(weather.equals("晴")){
						card_tianqi.setImageResource(R.drawable.qing);
					}else if(weather.equals("阵雪")||weather.equals("小雪")||weather.equals("中雪")||weather.equals("大雪")||
							weather.equals("暴雪")||weather.equals("小雪-中雪")||weather.equals("中雪-大雪")||weather.equals("大雪-暴雪")||
							weather.equals("弱高吹雪")){
						card_tianqi.setImageResource(R.drawable.xue);
					}else if(weather.equals("轻霾")||weather.equals("霾")){
						card_tianqi.setImageResource(R.drawable.yinmai);
					}else if(weather.equals("阵雨")||weather.equals("小雨")||weather.equals("中雨")||weather.equals("大雨")
							||weather.equals("暴雨")||weather.equals("大暴雨")||weather.equals("特大暴雨")||weather.equals("冻雨")||
							weather.equals("小雨-中雨")||weather.equals("中雨-大雨")||weather.equals("大雨-暴雨")||weather.equals("暴雨-大暴雨")
							||weather.equals("大暴雨-特大暴雨")){
						card_tianqi.setImageResource(R.drawable.yu);
					}else if(weather.equals("雨夹雪")){
						card_tianqi.setImageResource(R.drawable.yujiaxue);
					}else if(weather.equals("多云")){
						card_tianqi.setImageResource(R.drawable.yun);
					}else{
						card_tianqi.setImageResource(R.drawable.qing);
					}

				}else{
					card_tianqi.setImageResource(R.drawable.qing);
				}
				// 设置滑动的图片
				String url = contents.get(position).getCover();
				// A missing cover, or a local cover that does not exist on disk, shows the bundled
				// asset bg01.jpg. Local paths are wrapped with the file scheme for ImageLoader.
				File file = url != null ? new File(url) : null;
				if (url != null && (url.contains("http://") || file.exists() == true)) {
					if (url != null && !url.equals("")) {
						if (contents.get(position).getCover().contains("http://")) {
							url = contents.get(position).getCover();
							imageLoader.displayImage(url, card_iv, options);
						} else {
							url = ImageDownloader.Scheme.FILE.wrap(contents
									.get(position).getCover());
							imageLoader.displayImage(url, card_iv, options);
						}
					} else {
						url = ImageDownloader.Scheme.ASSETS.wrap("bg01.jpg");
						imageLoader.displayImage(url, card_iv, options);
					}
				} else {
					url = ImageDownloader.Scheme.ASSETS.wrap("bg01.jpg");
					imageLoader.displayImage(url, card_iv, options);
				}

				// The listener reads contents at click time, using whatever card is at this
				// position then; a null or empty cover makes the tap do nothing.
				card_iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (contents.get(position).getCover() == null
								|| contents.get(position).getCover()
										.equals("")) {

						} else {
							Intent intent = new Intent(context, PicAct.class);
							intent.putExtra("img", contents.get(position).getImg());
							intent.putExtra("content", contents.get(position)
									.getContent());
							// Uses getcDate and getcTime, not the date and time fields shown on
							// the card.
							intent.putExtra("time", contents.get(position).getcDate()
									+ " "
									+ contents.get(position).getcTime());
							intent.putExtra("StartPos", contents.get(position).getStartPos());
							intent.putExtra("EndPos", contents.get(position).getEndPos());
							// The following cast of context to Activity for the slide-left
							// transition requires the adapter to be built with an Activity
							// context.
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						}
					}
				});
			}

			view.addView(imageLayout, 0);

			return imageLayout;
		}  catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e){
			e.printStackTrace();
		}
		// Reached only after a caught exception or OutOfMemoryError, leaving the pager with no
		// page object for this position.
		return null;

	}

	/**
	 * Restoring and saving are no-ops, so the adapter keeps no state across recreation;
	 * setPrimaryItem likewise ignores the current page.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
	}
}
