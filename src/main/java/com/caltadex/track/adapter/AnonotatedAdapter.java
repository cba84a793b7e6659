/*
 * Lists Event records for the annotated screen. Each row shows an asset icon, title, place,
 * description, date and time, plus a horizontal strip of local images when the event has any. The
 * edit link packs the event's fields into an Intent for AddEventActivity and starts it for a
 * result through the context, which is cast to AnnotatedActivity, so the adapter must be created
 * with that activity. The image strip comes from splitting the event's local path string on "~"
 * and handing the parts to ThreeImageAdapter.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.caltadex.track.R;
import com.caltadex.track.activity.AddEventActivity;
import com.caltadex.track.activity.AnnotatedActivity;
import com.caltadex.track.entity.Event;

import java.util.ArrayList;
import java.util.List;

public class AnonotatedAdapter extends BaseAdapter {

    private List<Event> events;
    private Context context;
    private LayoutInflater inflate;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public AnonotatedAdapter(Context context, List<Event> events) {
        this.context = context;
        this.events = events;
        inflate=LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();
        // The same placeholder covers loading, failure and an empty URI; images are cached in
        // memory and on disk and decoded with power-of-two downsampling in RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.kongpic)
                .showImageOnFail(R.drawable.kongpic)
                .showImageForEmptyUri(R.drawable.kongpic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Reuses the holder kept in the recycled row's tag, so views are found only when a row is
        // first inflated.
        ViweHolder viewHolder=null;
        if (convertView==null){
            viewHolder=new ViweHolder();
            convertView=inflate.inflate(R.layout.nonotated_itme,null);
            viewHolder.tv_date= (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.iv_anger= (ImageView) convertView.findViewById(R.id.iv_anger);
            viewHolder.tv_title= (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_ed= (TextView) convertView.findViewById(R.id.tv_ed);
            viewHolder.tv_desc= (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.recycleview=(RecyclerView) convertView.findViewById(R.id.recycleview);
            viewHolder.location= (TextView) convertView.findViewById(R.id.location);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViweHolder) convertView.getTag();
        }

        // The icon comes from assets: url plus ".png", wrapped in the assets scheme.
        imageLoader.displayImage(ImageDownloader.Scheme.ASSETS.wrap(events.get(position).getUrl()+".png"), viewHolder.iv_anger, options);
        // Null title and content are replaced with empty text so a recycled row does not keep the
        // previous event's text.
        if (events.get(position).getTitle()!=null){
            viewHolder.tv_title.setText(events.get(position).getTitle());
        }else{
            viewHolder.tv_title.setText("");
        }
        viewHolder.location.setText(events.get(position).getAddress());
        if (events.get(position).getContent()!=null){
            viewHolder.tv_desc.setText(events.get(position).getContent());
        }else{
            viewHolder.tv_desc.setText("");
        }
        viewHolder.tv_date.setText(events.get(position).getDate());
        viewHolder.tv_time.setText(events.get(position).getData());

        viewHolder.tv_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(context,AddEventActivity.class);
                // Sends id "1" and the event's timestamp under "times", unlike
                // AddressRecyclerAdapter, which sends "-1" and 0.
                intent.putExtra("id","1");
                intent.putExtra("times",events.get(position).getTimestamp());
                intent.putExtra("title",events.get(position).getTitle());
                intent.putExtra("content",events.get(position).getContent());
                // The address extra is taken from addchange, not from the stored address.
                intent.putExtra("address",events.get(position).getAddchange());
                intent.putExtra("url",events.get(position).getUrl());
                intent.putExtra("data",events.get(position).getData());
                intent.putExtra("date",events.get(position).getDate());
                intent.putExtra("time",events.get(position).getHour());
                intent.putExtra("localurl",events.get(position).getLocalurl());
                intent.putExtra("latitude",events.get(position).getLatitude());
                intent.putExtra("longitude",events.get(position).getLongitude());
                // The stay time is cast to double, so the receiver reads it as a double extra.
                intent.putExtra("staytime",(double) events.get(position).getStaytime());
                ((AnnotatedActivity)context).startActivityForResult(intent,0);

            }
        });

        // local image paths are joined with "~"
        if (events.get(position).getLocalurl()!=null && !events.get(position).getLocalurl().equals("")){
            // A value such as "a.jpg~b.jpg" yields the two paths "a.jpg" and "b.jpg"; a new
            // adapter and layout manager are attached on every bind.
            List<String> localList=new ArrayList<>();
            String[] split=events.get(position).getLocalurl().split("~");

            for (int i=0;i<split.length;i++){
                String s = split[i];
                localList.add(s);
            }
            ThreeImageAdapter threeImageAdapter = new ThreeImageAdapter(context, localList);
            viewHolder.recycleview.setVisibility(View.VISIBLE);
            viewHolder.recycleview.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.recycleview.setLayoutManager(linearLayoutManager);
            viewHolder.recycleview.setAdapter(threeImageAdapter);
        }else{
            // The layout manager is still set so the RecyclerView always has one; GONE hides any
            // strip left over from a recycled row.
            viewHolder.recycleview.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.recycleview.setLayoutManager(linearLayoutManager);
           viewHolder.recycleview.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's views between binds; it is stored in and read back from the row's tag.
     */
    class ViweHolder{
        TextView tv_date,tv_time,tv_title,tv_ed,tv_desc;
        ImageView iv_anger;
        TextView location;
        RecyclerView recycleview;
    }

}
