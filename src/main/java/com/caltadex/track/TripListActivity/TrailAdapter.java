/*
 * Binds a list of Trip records to the rows of the trip list and styles each row by the trip's
 * mode. getView inflates a trail_item row, or reuses a recycled one through a ViewHolder kept in
 * the view's tag, and then calls setTripData. setTripData fills in the time, the duration, the
 * distance and the icon for the mode, loads a route image for completed moves, looks up matching
 * cards in the local database for a nested list, and wires the mood button to open CardAct. For
 * the two stay modes, handleAddress shows the stored address or starts a reverse geocode whose
 * result is written back to the Place and the database.
 */
package com.caltadex.track.TripListActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.CardAct;
import com.caltadex.track.R;
import com.caltadex.track.adapter.trail_addcardAdapter;
import com.caltadex.track.entity.Card;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.Trip;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.DateUtils;
import com.caltadex.track.utils.DistanceCalculator;
import com.caltadex.track.utils.GeoDecoder;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.utils.URLUtils;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * this class to show tripInfor
 */
public class TrailAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, for the uid lookup in the card query and for launching CardAct; the
     * mood button casts it to Activity, so with any other context that tap only prints the
     * ClassCastException.
     */
    private Context context;
    private LayoutInflater inflate;
    /**
     * Public and replaceable through setTripList, which only swaps the reference; the list redraws
     * once the caller calls notifyDataSetChanged.
     */
    public List<Trip> tripList;
    private ImageLoader imageLoader;
    /**
     * Shared by every route image: kongpic shows while loading, on failure and for an empty URI,
     * and images are cached in memory and on disk, downsampled by powers of two and decoded as
     * RGB_565, two bytes per pixel instead of four.
     */
    private DisplayImageOptions options;
    /**
     * Reassigned on every getView call, so between calls it only refers to the holder of the row
     * bound last.
     */
    private ViewHolder holder = null;

    public TrailAdapter(Context context, List<Trip> tripList) {
        this.context = context;
        this.tripList = tripList;
        inflate = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.kongpic)
                .showImageOnFail(R.drawable.kongpic)
                .showImageForEmptyUri(R.drawable.kongpic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        notifyDataSetChanged();
    }

    public void setTripList(List<Trip> tripList) {
        this.tripList = tripList;
    }

    /**
     * @return 当前数据源
     */
    public List<Trip> getTripList() {
        return this.tripList;
    }

    @Override
    public int getCount() {
        // A null or empty list reports no rows.
        return (tripList != null ? tripList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Returns the Trip at position when the list has items, otherwise the position itself
        // boxed as an Integer, so callers must check the type.
        return (tripList != null && tripList.size() != 0 ? tripList.get(position)
                : position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding, such as a position past the end or a trip with no places,
        // is printed, and the view is returned in whatever state binding left it.
        try {
            Trip trip = tripList.get(position);
            // A fresh row is inflated only when the list offers no recycled view; its child views
            // are looked up once and cached in a new ViewHolder.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.trail_item, null);
                holder = new ViewHolder();
                holder.iv_trip = (ImageView) convertView
                        .findViewById(R.id.iv_trip);
                holder.tv_split = (TextView) convertView
                        .findViewById(R.id.tv_split);
                holder.tv_mid_split = (TextView) convertView
                        .findViewById(R.id.tv_mid_split);
                holder.ll_distingush = (LinearLayout) convertView
                        .findViewById(R.id.ll_distingush);
                holder.iv_distingush = (ImageView) convertView
                        .findViewById(R.id.iv_distingush);
                holder.lv_trip_listview = (ListView) convertView
                        .findViewById(R.id.lv_trip_listview);
                holder.tv_mood = (TextView) convertView
                        .findViewById(R.id.tv_mood);
                holder.iv_mood = (ImageView) convertView
                        .findViewById(R.id.iv_mood);
                holder.ll_mood = (LinearLayout) convertView
                        .findViewById(R.id.ll_mood);
                holder.tv_trip_time = (TextView) convertView
                        .findViewById(R.id.tv_trip_time);
                holder.side_line = (TextView) convertView
                        .findViewById(R.id.side_line);
                holder.ll_modify = (LinearLayout) convertView
                        .findViewById(R.id.ll_modify);
                holder.tv_location_distance = (TextView) convertView
                        .findViewById(R.id.tv_location_distance);
                holder.tv_timestamp = (TextView) convertView
                        .findViewById(R.id.tv_timestamp);
                holder.ll_trip_item = (LinearLayout) convertView
                        .findViewById(R.id.ll_trip_item);
                // Storing the holder in the tag lets a recycled row skip the findViewById lookups
                // on later binds.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Runs for both new and recycled rows, so setTripData has to set every view it relies
            // on, or values from the row shown before stay visible.
            setTripData(context, holder, position, trip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 设置每一行数据Trip的信息
     */
    private void setTripData(final Context context, ViewHolder holder, final int position, Trip trip) {
        // Absence rows are handled on their own; every other mode first goes through the shared
        // setup below, and then the block whose status equals mod applies.
        int mod = trip.getMod();
        if (mod == Trip.Status_Absence) {
            // A no-record row hides the route image, the mood button and the card list, and shows
            // only the 今日无记录 text with empty time fields.
            holder.iv_trip.setVisibility(View.GONE);
            holder.tv_mid_split.setVisibility(View.GONE);
            holder.tv_trip_time.setVisibility(View.VISIBLE);
            holder.iv_distingush.setImageResource(R.drawable.list_icon03);
            holder.tv_timestamp.setText("");
            holder.tv_trip_time.setText("");
            holder.tv_location_distance.setText("今日无记录");
            holder.tv_location_distance.setTag(position);
            holder.ll_mood.setVisibility(View.GONE);
            holder.lv_trip_listview.setVisibility(View.GONE);
        } else {
            // Non-absence trips need at least one place; an empty list throws here, and the catch
            // in getView prints it.
            Place startPlace = trip.getPlaces().get(0);
            // The distance is formatted by DistanceCalculator and the interval by
            // DateUtils.getTime, and the mode blocks below reuse both strings.
            long distance = trip.getDistance();
            String formatDistance = DistanceCalculator.formatDistance(distance);
            double interval = trip.getInvertal();
            // startTime 出发时间
            double startTime = trip.getStartTime();
            // 将时间转换为时间格式
            String hourTime = DateUtils.getFormatHourTime((int) startTime);
            // 运动时间转换
            String formatInterval = DateUtils.getTime((long) interval);
            // 心情卡片: the mood button opens CardAct for the trip's date and time, the way
            // trail_addcardAdapter does, and the row lists the cards carrying them.
            final String[] at = DateUtils.getDate_yyyy_MM_dd_mm_ss((long) startTime).split(" ");
            // at[0] is the formatted start time before the space and at[1] the part after it; the
            // same pair keys both the CardAct extras and the card query below.
            holder.ll_mood.setVisibility(View.VISIBLE);
            // A new listener is set on each bind, so the captured position and at always belong to
            // the row currently shown, even in a recycled view.
            holder.ll_mood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // CardAct reports back to the hosting Activity with request code 0; the
                        // slide animation goes through that Activity's parent, and an exception
                        // from the cast or from either call is caught below.
                        Intent intent = new Intent(context, CardAct.class);
                        intent.putExtra("date", at[0]);
                        intent.putExtra("time", at[1]);
                        // The row position is sent as a string flag with style tingliu, the same
                        // position string the nested trail_addcardAdapter receives.
                        intent.putExtra("flag", position + "");
                        intent.putExtra("style", "tingliu");
                        ((Activity) context).startActivityForResult(intent, 0);
                        ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Runs a database query on every bind, filtered by the same date and time plus the
            // current user's uid.
            List<Card> cards = DataSupport.where("date=? and time=? and uid=?", at[0], at[1],
                    Config.getInstance().getUid(context)).find(Card.class);
            // A new nested adapter is created per bind, and the list is hidden when no card
            // matches.
            holder.lv_trip_listview.setAdapter(new trail_addcardAdapter(context, cards, position + ""));
            holder.lv_trip_listview.setVisibility(cards.isEmpty() ? View.GONE : View.VISIBLE);

            // 状态类型
            // 运动状态
            if (mod == Trip.Status_Move) {
                // Only completed moves show the route image and the middle separator; the text
                // reads 用时 plus the duration and 行程 plus the distance, with the start hour as the
                // timestamp.
                holder.iv_trip.setVisibility(View.VISIBLE);
                holder.tv_mid_split.setVisibility(View.VISIBLE);
                holder.tv_trip_time.setVisibility(View.VISIBLE);
                holder.iv_distingush.setImageResource(R.drawable.list_icon01);
                holder.tv_timestamp.setText(hourTime);
                holder.tv_trip_time.setText("用时" + formatInterval);
                holder.tv_location_distance.setText("行程" + formatDistance);
                holder.tv_location_distance.setTag(position);
                // The image URL is built from all of the trip's places, and kongpic stands in
                // until it loads, or when the URL is empty or the load fails.
                imageLoader.displayImage(URLUtils.getLine(trip.getPlaces()),
                        holder.iv_trip, options);
            }

            // 停留状态
            if (mod == Trip.Status_Still) {
                // The tag must hold this position before handleAddress runs, because the lookup
                // captures it to decide later whether the view still shows this row.
                holder.tv_location_distance.setTag(position);
                handleAddress(holder.tv_location_distance, startPlace);
                holder.iv_trip.setVisibility(View.GONE);
                holder.tv_mid_split.setVisibility(View.GONE);
                holder.tv_trip_time.setVisibility(View.VISIBLE);
                holder.iv_distingush.setImageResource(R.drawable.list_icon02);
                holder.tv_timestamp.setText(hourTime);
                holder.tv_trip_time.setText("停留" + formatInterval);
                holder.tv_location_distance.setTag(position);
                holder.tv_location_distance.setTextSize(14);
                holder.tv_location_distance.setTag(position);
            }

            // 运动中计算状态进行判断
            if (mod == Trip.Status_Moving) {
                // Moving trips show the distance and duration the same way as completed moves, but
                // without the route image.
                holder.iv_trip.setVisibility(View.GONE);
                holder.tv_mid_split.setVisibility(View.GONE);
                holder.tv_trip_time.setVisibility(View.VISIBLE);
                holder.iv_distingush.setImageResource(R.drawable.list_icon01);
                holder.tv_location_distance.setText("行程" + formatDistance);
                holder.tv_location_distance.setTag(position);
                holder.tv_trip_time.setText("用时" + formatInterval);
                holder.tv_timestamp.setText(hourTime);
            }

            // 停留中的动作
            if (mod == Trip.Status_Standing) {
                holder.iv_trip.setVisibility(View.GONE);
                holder.tv_mid_split.setVisibility(View.GONE);
                holder.tv_trip_time.setVisibility(View.VISIBLE);
                holder.iv_distingush.setImageResource(R.drawable.list_icon02);
                // As in the still case, the tag is set before handleAddress so that the lookup
                // captures this row.
                holder.tv_location_distance.setTag(position);
                handleAddress(holder.tv_location_distance, startPlace);
                holder.tv_trip_time.setText("停留中" + formatInterval);
                holder.tv_timestamp.setText(hourTime);
                holder.tv_location_distance.setTag(position);
            }
        }
    }

    /**
     * 对数据库中原来不存在地址地点进行处理
     */
    private void handleAddress(final TextView tv_address, final Place startPlace) {
        // setAddress shows a non-empty stored address and returns true, which ends here; otherwise
        // it has already put 未知位置 in the view, and the reverse geocode below runs.
        boolean hadSet = this.setAddress(tv_address, startPlace.getAddress());
        if (hadSet) {
            return;
        }
        // Example: a lookup starts while the view shows row 3, and the view is recycled for row 10
        // before the answer arrives; the tag is then 10, so the text is left alone, but the Place
        // and the database still get the address.
        final Object rowTag = tv_address.getTag();
        try {
            // On success the Place object and the database row are updated, and the text view too
            // while it still shows this row, so later binds of this place find the address and
            // skip the lookup. A failure leaves the placeholder text.
            GeoDecoder.quaryFormatedAddress(startPlace.getLatitude(),
                    startPlace.getLongitude(), new GeoDecoder.GeDecoderListener() {
                        @Override
                        public void onSuccess(String formattedAddress) {
                            if (rowTag != null && rowTag.equals(tv_address.getTag())) {
                                tv_address.setText(formattedAddress);
                            }
                            startPlace.setAddress(formattedAddress);
                            DBUtils.updateAddress(startPlace, formattedAddress);
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether a usable address existed; for null or empty input the view shows 未知位置 and
     * the method returns false.
     */
    private boolean setAddress(TextView tv_address, String address) {
        boolean result = false;
        if (!StringUtils.isNullOrEmpty(address)) {
            tv_address.setText(address);
            result = true;
        } else {
            tv_address.setText("未知位置");
            result = false;
        }
        return result;
    }

    /**
     * Caches the child views of one inflated row; each row keeps its own instance in its tag.
     */
    class ViewHolder {
        TextView tv_split;
        TextView tv_mid_split;
        ImageView iv_trip;
        LinearLayout ll_distingush;
        ImageView iv_distingush;
        ListView lv_trip_listview;
        ImageView iv_mood;
        TextView tv_mood;
        LinearLayout ll_mood;
        TextView tv_trip_time;
        TextView side_line;
        LinearLayout ll_modify;
        TextView tv_location_distance;
        TextView tv_timestamp;
        LinearLayout ll_trip_item;
    }
}
