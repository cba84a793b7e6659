/*
 * Shows a list of Event records with an asset thumbnail, date, title and place, and deletes them
 * one at a time through a confirm dialog or in bulk through check boxes. The checked state lives
 * in a map from each event to a boolean. The constructor fills it with false, the check box
 * listener and SelectAll set entries, and setCancle(false) clears them. Each delete first removes
 * the local LitePal rows and the list entry. It then copies the event's timestamp and coordinates
 * into fields, and deleteEvent reads those fields to post a delete request to the server.
 */
package com.caltadex.track.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.caltadex.track.R;
import com.caltadex.track.entity.Event;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class AddressMannageAdapter extends BaseAdapter {

    private List<Event> list;
    /**
     * When true the rows show check boxes for bulk selection and hide the per-row remove link;
     * setCancle switches it and refreshes.
     */
    private boolean isCancle = false;
    private User user;
    /**
     * Holds each event's check state; getView unboxes the stored Boolean, so every event it binds
     * needs an entry here.
     */
    private HashMap<Event,Boolean> map=new HashMap<>();
    private final LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Context context;
    /**
     * Shared scratch values that deleteEvent reads; getView also overwrites them on each bind, so
     * they are set again just before each deleteEvent call.
     */
    private long timestamp;
    private double latitude,longitude;

    public AddressMannageAdapter(Context context, List<Event> list) {

        this.list = list;
        this.context = context;
        user = User.getInstance();
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // The same drawable is used while loading, on failure and for an empty URI; RGB_565 stores
        // two bytes per pixel instead of four, and power-of-two sampling decodes large images
        // smaller.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.name)
                .showImageOnFail(R.drawable.name)
                .showImageForEmptyUri(R.drawable.name)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        // Every event starts unchecked.
        for(int i=0;i<list.size();i++){
            map.put(list.get(i),false);
        }
    }
    /**
     * Iterates the map's keys rather than the list, so removing events from the list inside the
     * loop does not disturb the iteration; each checked event sends its own server request.
     */
    public void deletCheck(){
        Set<Event> events=map.keySet();
        for (Event event:events){
            if(map.get(event)==true){
                // Deletes every local row whose timestamp column matches, using the timestamp as a
                // string argument.
                DataSupport.deleteAll(Event.class,"timestamp = ?",event.getTimestamp()+"");
                list.remove(event);
                // the server request is built from these fields
                timestamp = event.getTimestamp();
                latitude = event.getLatitude();
                longitude = event.getLongitude();
                // Request errors are only printed, so the local delete stands even when nothing is
                // sent.
                try {
                    deleteEvent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // One refresh after all checked events are removed.
        notifyDataSetChanged();
    }

    /**
     * Marks every current event checked; the check boxes are visible only while isCancle is true.
     */
    public void SelectAll(){
        for(int i=0;i<list.size();i++){
            map.put(list.get(i),true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Leaving selection mode (false) unchecks every event, so the next selection starts empty;
     * entering it keeps any existing marks.
     */
    public void setCancle(boolean cancle) {
        isCancle = cancle;

        if(!cancle){
            for(int i=0;i<list.size();i++){
                map.put(list.get(i),false);
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.addressmanage_item, null);
            holder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.iv_backgroud = (ImageView) convertView.findViewById(R.id.iv_backgroud);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_remove = (TextView) convertView.findViewById(R.id.tv_remove);
            holder.didian = (TextView) convertView.findViewById(R.id.didian);
            holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These writes happen on every bind; the delete paths overwrite them before they are used.
        timestamp = list.get(position).getTimestamp();
        latitude = list.get(position).getLatitude();
        longitude = list.get(position).getLongitude();

        if(isCancle){
            holder.check_box.setVisibility(View.VISIBLE);
            holder.tv_remove.setVisibility(View.GONE);
        }else {
            holder.check_box.setVisibility(View.GONE);
            holder.tv_remove.setVisibility(View.VISIBLE);
        }
        holder.tv_date.setText(list.get(position).getDate());
        holder.tv_data.setText(list.get(position).getData());
        holder.tv_title.setText(list.get(position).getTitle());
        // A non-null addchange value takes priority over the stored address.
        if(list.get(position).getAddchange()!=null){
            holder.didian.setText(list.get(position).getAddchange());
        }else{
            holder.didian.setText(list.get(position).getAddress());
        }

        // Loads the icon from the app's assets: a url of "park" becomes the asset path "park.png"
        // wrapped in the assets scheme.
        imageLoader.displayImage(ImageDownloader.Scheme.ASSETS.wrap(list.get(position).getUrl()+".png"), holder.iv_backgroud, options);

        // The listener captures the position at bind time and is replaced on each bind.
        holder.tv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletDialog(position);
            }
        });
        // detach the listener of a recycled row so setChecked does not update another item
        holder.check_box.setOnCheckedChangeListener(null);
        if (map!=null){
            if (map.get(list.get(position))==true){
                holder.check_box.setChecked(true);
            }else {
                holder.check_box.setChecked(false);
            }
        }
        // Records the user's toggle against the event at this row's position.
        holder.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    map.put(list.get(position),true);
                }else{
                    map.put(list.get(position),false);
                }
            }
        });


        return convertView;
    }

    /**
     * Asks for confirmation before deleting the event at the given position; cancelling only
     * closes the dialog.
     */
    public void deletDialog(final int position) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("确认删除吗");
        dialog.setTitle("提示");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The local delete and the reads of the event's fields must come before
                // list.remove, because afterwards the position points at a different event or is
                // out of range.
                DataSupport.deleteAll(Event.class,"timestamp = ?",list.get(position).getTimestamp()+"");
                // the server request is built from these fields
                Event event = list.get(position);
                timestamp = event.getTimestamp();
                latitude = event.getLatitude();
                longitude = event.getLongitude();
                list.remove(position);
                notifyDataSetChanged();
                dialog.dismiss();
                // The request is sent after the list has already refreshed, so a network failure
                // does not bring the row back.
                try {
                    deleteEvent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }


    class ViewHolder {
        TextView tv_date,tv_data,tv_title,tv_remove,tv_hour,didian;
        CheckBox check_box;
        ImageView iv_backgroud;

    }
    /**
     * Posts the token, device id, stored coordinates, the timestamp as "dateline" and the
     * platform, and reports the outcome with a toast.
     */
    private void deleteEvent() throws IOException, JSONException {

        RequestParams params = new RequestParams();
        params.put("token", user.getToken(context));
        params.put("imei", Config.getDeviceId(context));
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("dateline", timestamp);
        params.put("platform", "android");
        HttpRestClient.post("https://api.track-service.example/event/delete", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // At this point the event is already gone locally; only the server copy remains.
                Toast.makeText(context,"网上数据删除失败，请检查网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // An empty reply is ignored. A reply missing "result" or "error" throws a
                // JSONException that is caught and printed, so no toast appears. Only a result of
                // "1" shows the success toast.
                if (!StringUtils.isNullOrEmpty(s)) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        String result = obj.getString("result");
                        obj.getString("error");
                        Log.e("trk",result+"result");
                        if (result.equals("1")) {
                            Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
