/*
 * Lets the user choose a cover picture from a comma-separated list of picture paths passed in the
 * "picPaths" extra, or mark pictures and delete them from storage and the media store. onCreate
 * splits the paths into Pic entries and works out the starting cover index. The gallery adapter
 * and click handlers share photosLists, myposition, delPics and the visibility of the two top
 * indicators, which acts as the mode: bt_left_top visible means cover mode, bt_right_top visible
 * means delete mode. Leaving through back, the right title button or the system back key returns
 * the current img and cover as the result.
 */
package com.caltadex.track;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.entity.Card;
import com.caltadex.track.entity.Pic;
import com.caltadex.track.global.Config;
import com.caltadex.track.view.CorverGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SetcoverActivity extends Activity implements View.OnClickListener{
	private TextView back,title,right;
	private LinearLayout layout_title;
	private	ImageView iv_big,iv_delete_photo;
	private CorverGallery iv_gallery;
	private Button bt_right,bt_left;
	private View bt_left_top,bt_right_top;
	/**
	 * img is the comma-joined path list handed back to the caller; cover is the chosen cover path.
	 */
	private String img,cover;
	/**
	 * Index of the cover within photosLists; the delete-mode switch sets -1, which matches no
	 * position.
	 */
	private int myposition=0;//选中position  
	private MyGalleryAdapter adapter;
	private DisplayImageOptions options;
	private	String photosArrs[];
	
	private List<Pic> photosLists;
	/**
	 * Paths of the pictures whose Pic flag is "true", kept in step with the flags by the gallery
	 * click handler.
	 */
	private List<String> delPics;//要删除的图片
	/**
	 * Cards matching this date, time and user; dataSave copies its fields from the first one.
	 */
	private List<Card> contents;
	private String cDate, uid, cTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_cover);
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型//
				.build();
		// Starts empty so a missing "picPaths" extra still returns an empty string rather than
		// null.
		img = "";
		 delPics = new ArrayList<String>();
		String  photosPath= getIntent().getStringExtra("picPaths");
		cDate = getIntent().getStringExtra("date");
		cTime = getIntent().getStringExtra("time");
		uid = Config.getInstance().getUid(this);
		contents = DataSupport.where("cDate=? and uid=? and cTime=?", cDate,uid,cTime)
				.find(Card.class);
		if(photosPath!=null){
		// For example, "a.jpg,b.jpg" gives two Pic entries, each flagged "false", while img keeps
		// the original string unchanged.
		photosArrs =	photosPath.split(",");
		img = photosPath;
			photosLists = new ArrayList<Pic>();
		for (int i = 0; i < photosArrs.length; i++) {
			Pic pic = new Pic();
			pic.setPath(photosArrs[i]);
			// Flags are the strings "true" and "false", compared with equals throughout.
			pic.setFlag("false");
			photosLists.add(pic);
			}
		}
		
		layout_title= (LinearLayout) findViewById(R.id.layout_title);
		back = (TextView) findViewById(R.id.back);
		title = (TextView) layout_title.findViewById(R.id.title);
		title.setText("设置封面");
		right = (TextView) findViewById(R.id.right);
		
		back.setOnClickListener(this);
		right.setOnClickListener(this);
		
		iv_big = (ImageView) findViewById(R.id.iv_big);
	// The large view starts on the first picture whatever the cover index is.
	String firstPic=	photosLists.get(0).getPath();
cover=getIntent().getStringExtra("cover");
System.out.println(cover+"======================cover");
// The cover index is looked up only when the cover file still exists or is a network picture;
// with duplicate paths the last match wins, and any miss falls back to 0.
if(cover!=null&&!cover.equals("")){
	File file = new File(cover);
	if(file.exists()||cover.contains("http://")){
		for (int i = 0; i < photosLists.size(); i++) {
			if(cover.equals(photosLists.get(i).getPath())){
				myposition=i;
			}
		}
	}else{
		 myposition=0;
	}
}else{
	 myposition=0;
}
      	ImageLoader.getInstance().displayImage(
				firstPic.contains("http://")?firstPic:ImageDownloader.Scheme.FILE.wrap(firstPic), iv_big,
				options);
		
		iv_gallery =(CorverGallery) findViewById(R.id.iv_gallery);
		iv_gallery.setUnselectedAlpha(1f); // 设置未选择的项的透明度//
		bt_left_top = findViewById(R.id.bt_left_top);
		bt_right_top= findViewById(R.id.bt_right_top);
		
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
iv_delete_photo=(ImageView) findViewById(R.id.iv_delete_photo);
iv_delete_photo.setOnClickListener(this);
		adapter=new MyGalleryAdapter();
		iv_gallery.setAdapter(adapter);
		// Taps are handled by mode. In cover mode a tap moves the cover to that item, redraws the
		// tags and shows it large. In delete mode it toggles the item's flag and adds its path to
		// delPics or removes it, so tapping the same item twice leaves nothing marked.
		iv_gallery.setOnItemClickListener(new CorverGallery.IOnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if(bt_left_top.getVisibility()==View.VISIBLE){
					myposition=position;
					adapter.notifyDataSetChanged();
					String updatePic=photosLists.get(position).getPath();
					ImageLoader.getInstance()
					.displayImage(updatePic.contains("http://")?updatePic:ImageDownloader.Scheme.FILE.wrap(updatePic),iv_big,options);
					cover=updatePic;
					System.out.println(cover+"======封面=======");
				}else{
					if(photosLists.get(position).getFlag().equals("false")){
						photosLists.get(position).setFlag("true");
						delPics.add(photosLists.get(position).getPath());
					}else{
						photosLists.get(position).setFlag("false");
						delPics.remove(photosLists.get(position).getPath());
					}
					adapter.notifyDataSetChanged();
				}
				
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		// Gives the same result as the back button, so every way out hands the caller the same two
		// extras.
		setResult(RESULT_OK,
				new Intent().putExtra("img", img).putExtra("cover", cover));
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back and right buttons both return the remaining paths and the chosen cover.
		case R.id.back:
		setResult(RESULT_OK, new Intent().putExtra("img", img).putExtra("cover",cover));
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.right:
			setResult(RESULT_OK, new Intent().putExtra("img", img).putExtra("cover",cover));
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
			
		
			// Returning to cover mode finds the cover index again, using the same lookup as
			// onCreate.
			case R.id.bt_left://设为封面
				if(cover!=null&&!cover.equals("")){
					File file = new File(cover);
					if(file.exists()||cover.contains("http://")){
						for (int i = 0; i < photosLists.size(); i++) {
							if(cover.equals(photosLists.get(i).getPath())){
								myposition=i;
							}
						}
					}else{
						 myposition=0;
					}
				}else{
					 myposition=0;
				}
				// Hides the delete button and clears every mark, so a later switch to delete mode
				// starts with nothing selected.
				iv_delete_photo.setVisibility(View.GONE);
				for (int i = 0; i < photosLists.size(); i++) {//设置标识删除图片标识为false
					photosLists.get(i).setFlag("false");
				}
				delPics.clear();
		    	adapter.notifyDataSetChanged();
		    	// If every picture has been deleted, the large view is cleared instead.
		    	if(photosLists!=null&&photosLists.size()>0){
		    		ImageLoader.getInstance()
					.displayImage(photosLists.get(0).getPath().contains("http://")?photosLists.get(0).getPath():ImageDownloader.Scheme.FILE.wrap(photosLists.get(0).getPath()),iv_big,options);
		    	}else{
		    		iv_big.setImageBitmap(null);
		    	}
		    	
				// These visibilities are the mode that the tap handler and getView read.
				bt_left_top.setVisibility(View.VISIBLE);
				bt_right_top.setVisibility(View.INVISIBLE);
				bt_left.setTextColor(Color.parseColor("#41A5F0"));
				bt_right.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case R.id.bt_right://删除图片
			// No position equals -1, so no item keeps the cover tag while delete mode is on.
			myposition=-1;
			iv_delete_photo.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			bt_left_top.setVisibility(View.INVISIBLE);
			bt_right_top.setVisibility(View.VISIBLE);
			bt_left.setTextColor(Color.parseColor("#FFFFFF"));
			bt_right.setTextColor(Color.parseColor("#41A5F0"));
			break;
		case R.id.iv_delete_photo://确认删除
			// If nothing is marked, only a toast is shown and no data changes.
			if(delPics.size()==0){
				Toast.makeText(this, "请选择要删除的图片", Toast.LENGTH_SHORT).show();
			}else{
				//1、将文件夹中的图片删除，并从媒体库中移除；
				for (int i = 0; i < delPics.size(); i++) {
					// The file is deleted only if it exists, but the media store row whose DATA
					// column equals the path is deleted either way.
					File file = new File(delPics.get(i));
					if(file.exists()){
					file.delete();
					}
				getContentResolver().delete(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							MediaStore.Images.Media.DATA + "=?",
							new String[] { delPics.get(i) });
				}
				//2、在显示数据列表中删除；
			for (Iterator<Pic> it = photosLists.iterator(); it.hasNext();) {
				if (it.next().getFlag().equals("true")) {
					it.remove();
				}
			}
				//3、标记返回数据（剩余的图片路径）；
			String img="";
			for (int i = 0; i < photosLists.size(); i++) {
				String pic=photosLists.get(i).getPath();
				if(i<photosLists.size()-1){
					img += pic + ",";
				}else{
					img += pic;
				}
			}
			// The local img shadows the field, so it is copied here for the result intent.
			this.img=img;
			// A deleted cover gives way to the first remaining picture, as the large view shows.
			if (delPics.contains(cover)) {
				cover = photosLists.isEmpty() ? "" : photosLists.get(0).getPath();
			}
			// Cleared only after the cover check above, which still needs the deleted paths.
			delPics.clear();
			System.out.println(img+"=========剩余图片===============");
			if(photosLists!=null&&photosLists.size()>0){
	    		ImageLoader.getInstance()
				.displayImage(photosLists.get(0).getPath().contains("http://")?photosLists.get(0).getPath():ImageDownloader.Scheme.FILE.wrap(photosLists.get(0).getPath()),iv_big,options);
	    	}else{
	    		iv_big.setImageBitmap(null);
	    	}
	    	adapter.notifyDataSetChanged();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the gallery thumbnails from photosLists; the tag icon marks the cover in cover mode
	 * and the marked pictures in delete mode.
	 */
	private class MyGalleryAdapter extends BaseAdapter {
		
		
		/**
		 * Thumbnails are cached in memory and on disk, downsampled by powers of two and decoded as
		 * RGB_565.
		 */
		private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		public MyGalleryAdapter() {
		}

		@Override
		public int getCount() {
			return photosLists.size();
		}

		@Override
		public Object getItem(int position) {
			return photosLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a new item only when there is no recycled view, then reuses its holder.
			if (convertView == null) {
				convertView = View.inflate(SetcoverActivity.this, R.layout.set_cover_gallery_item, null);
				holder=new ViewHolder();
				holder.iv_gallery_photo=(ImageView) convertView.findViewById(R.id.iv_gallery_photo);
				holder.iv_tag=(ImageView) convertView.findViewById(R.id.iv_tag);
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder) convertView.getTag();
			}
			// If neither indicator is visible, the tag keeps whatever visibility the recycled view
			// already had.
			if(bt_left_top.getVisibility()==View.VISIBLE){//封面模式：只在选中的封面上显示标记
				if(myposition==position){
					holder.iv_tag.setVisibility(View.VISIBLE);
				}else{
					holder.iv_tag.setVisibility(View.GONE);
				}
			}
			if(bt_right_top.getVisibility()==View.VISIBLE){//删除模式：在标记为删除的图片上显示标记
			       if (photosLists.get(position).getFlag().equals("true")) {
			    		holder.iv_tag.setVisibility(View.VISIBLE);
					}else{
						holder.iv_tag.setVisibility(View.GONE);
					}
			}
		
				if(photosLists.get(position).getPath().contains("http://")){//网络图片直接加载，本地图片按文件路径加载
					String imageUrl=photosLists.get(position).getPath();
					ImageLoader.getInstance().displayImage(imageUrl, holder.iv_gallery_photo,mOptions);
				}else{
					String imageUrl = ImageDownloader.Scheme.FILE.wrap(photosLists.get(position).getPath());
					ImageLoader.getInstance().displayImage(imageUrl, holder.iv_gallery_photo,mOptions);
				}
				
			
			return convertView;
		}

		class ViewHolder {
			ImageView iv_gallery_photo;
			ImageView iv_tag;
		}

	}

	/**
	 * Reports the page's start to the analytics agent, paired with onPause below.
	 */
	@Override
	protected void onResume() {
		super.onResume();
MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Replaces the card stored for this date, time and user with a new one. It copies the fields
	 * of contents.get(0), so contents must not be empty, and sets the given img, the current cover
	 * and flag 0. The old rows are deleted before the new card is saved.
	 */
	private void dataSave(String img) {
		DataSupport.deleteAll(Card.class, "cDate=? and cTime=? and uid=?",
				getIntent().getStringExtra("date"), getIntent().getStringExtra("time"),
				Config.getInstance().getUid(this));
				Card card = new Card();
				card.setDate(contents.get(0).getDate());
				card.setTime(contents.get(0).getTime());
				card.setWeek(contents.get(0).getWeek());
				card.setContent(contents.get(0).getContent());	
				card.setWeather(contents.get(0).getWeather());
				card.setMood(contents.get(0).getMood());
				card.setStartPos(contents.get(0).getStartPos());
				card.setEndPos(contents.get(0).getEndPos());
				
				card.setcDate( getIntent().getStringExtra("date"));
				card.setcTime(getIntent().getStringExtra("time"));
				card.setcWeek(contents.get(0).getWeek());
				
				card.setLabel(contents.get(0).getLabel());
				card.setFlag(0);
				card.setUid(Config.getInstance().getUid(this));
				card.setCover(cover);
				card.setImg(img);
				System.out.println(img.split(",").length+"=======长度"+img);
				card.setSection(contents.get(0).getSection());
				card.save();


}

}
