/*
 * Shows a grid of icons where at most one is selected. Each Pic carries a flag: "1" shows its
 * img_change image, and anything else shows img_name. Tapping an icon resets the flags of the
 * first seven entries, sets the tapped one to "1", and redraws the grid. The selection lives in
 * the Pic objects themselves, so the caller sees it in its own list.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltadex.track.R;
import com.caltadex.track.entity.Pic;

import java.util.List;

public class GridviewAdapter extends BaseAdapter {
	private List<Pic> pic;
	private LayoutInflater inflate;
	private Context context;
	private LinearLayout ed;
	private EditText edt;
	private InputMethodManager imm;
	public GridviewAdapter(Context context,List<Pic> pic,LinearLayout ed,EditText edt){
		this.context=context;
		this.pic=pic;
		this.ed=ed;
		this.edt=edt;
		imm = (InputMethodManager) context
		        .getSystemService(Context.INPUT_METHOD_SERVICE);
		inflate=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return pic.size();
	}
	
	@Override
	public Object getItem(int position) {
		return pic.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflate.inflate(R.layout.gridview_item, null);
			holder=new ViewHolder();
			holder.avatar=(ImageView) convertView.findViewById(R.id.selectfriends_item_avatar);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The flag must be non-null, because equals is called on it.
		if(pic.get(position).getFlag().equals("1")){
			holder.avatar.setImageResource(pic.get(position).getImg_change());
		}else{
			holder.avatar.setImageResource(pic.get(position).getImg_name());
		}
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loop resets exactly indices 0 to 6. The list therefore needs at least seven
				// entries, or this throws IndexOutOfBoundsException. Entries after index 6 keep
				// their flags.
				for (int i = 0; i < 7; i++) {
					pic.get(i).setFlag("0");
				}
				pic.get(position).setFlag("1");
				// The redraw rebinds every cell, so the previously selected icon switches back to
				// img_name.
				notifyDataSetChanged();
			
			}
		});
		return convertView;
	}
	class ViewHolder{
		ImageView avatar;
	}
}
