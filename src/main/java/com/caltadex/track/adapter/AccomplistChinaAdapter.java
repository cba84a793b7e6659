/*
 * Turns a map from group name to Address list into list rows. The constructor copies the map's
 * keys into keyArrs and their lists into address in the same order, so position i pairs key i with
 * list i. Row order follows the map's keySet iteration. The type field chooses which of lay1, lay2
 * and lay3 each row shows. Only type 0 fills a row, showing the key as its title and a nested
 * AccomplishGridViewAdapter over that group's addresses.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.R;
import com.caltadex.track.entity.Address;
import com.caltadex.track.view.MyGradView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccomplistChinaAdapter extends BaseAdapter {
	private LayoutInflater inflate;
	private Context context;
	private Map<String, List<Address>> map;
	private int type;
	private String[] keyArrs;
	private List<List<Address>> address;
	private int showType;
	private DisplayImageOptions mOptions;
	

	public AccomplistChinaAdapter(Context context,
			Map<String, List<Address>> map, int type) {
		this.context = context;
		this.map = map;
		this.type = type;
		inflate = LayoutInflater.from(context);
		// Images are cached in memory and on disc, downsampled by powers of two, and decoded as
		// RGB_565 at 2 bytes per pixel instead of 4.
		mOptions =
				new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // default
						.bitmapConfig(Bitmap.Config.RGB_565).build();
		// With a null map, keyArrs and address stay null and getCount reports a single row.
		if(map!=null){
			Set<String> keys=map.keySet();
			keyArrs=new String[keys.size()];
			// Because the array already has the set's size, toArray fills and returns that same
			// array.
			keyArrs=keys.toArray(keyArrs);
			
			address=new ArrayList<List<Address>>();
			for(int i=0;i<keyArrs.length;i++){
				address.add(map.get(keyArrs[i]));
			}
		}
	}

	@Override
	public int getCount() {
		// Gives one row per map key, for example 3 rows for 3 groups, and 1 row when the map is
		// null.
		return map==null?1:map.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null){
			holder =new ViewHolder();
			convertView = inflate.inflate(R.layout.zhou_content_item, null);
			holder.lay1 = (LinearLayout) convertView.findViewById(R.id.lay1);
			holder.lay2 = (LinearLayout) convertView.findViewById(R.id.lay2);
			holder.lay3 = (LinearLayout) convertView.findViewById(R.id.lay3);
			holder.img_zhou= (ImageView) convertView.findViewById(R.id.img_zhou);
			holder.text_zhou= (TextView) convertView.findViewById(R.id.text_zhou);
			holder.zhou_gridview = (MyGradView) convertView.findViewById(R.id.zhou_gridview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Type 0 shows only lay2, with the key as its heading and the zhou icon hidden.
		if (type==0) {
			holder.lay1.setVisibility(View.GONE);
			holder.lay2.setVisibility(View.VISIBLE);
			holder.lay3.setVisibility(View.GONE);
			holder.text_zhou.setText(keyArrs[position]);
			holder.img_zhou.setVisibility(View.GONE);
			
			// ga is always null at this point, so a new grid adapter is built on every bind, and a
			// recycled row always gets the list for its current position.
			AccomplishGridViewAdapter ga=null;
				if(ga==null){
					ga=new AccomplishGridViewAdapter(context,address.get(position));
				}
			holder.zhou_gridview.setAdapter(ga);
		}else if(type==1){
			holder.lay1.setVisibility(View.VISIBLE);
			holder.lay2.setVisibility(View.GONE);
			holder.lay3.setVisibility(View.GONE);
		}else if(type==2){
			holder.lay1.setVisibility(View.VISIBLE);
			holder.lay2.setVisibility(View.GONE);
			holder.lay3.setVisibility(View.VISIBLE);
		}else{
			holder.lay1.setVisibility(View.GONE);
			holder.lay2.setVisibility(View.GONE);
			holder.lay3.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated and reused when the row is
	 * recycled.
	 */
	class ViewHolder {
		LinearLayout lay1, lay2, lay3;
		ImageView img_zhou;
		TextView text_zhou;
		MyGradView zhou_gridview;
	}
}
