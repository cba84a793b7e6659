/*
 * Shows one annotated place: a map centred on the coordinates from the launching intent, marker
 * icons built from each matching event's stored photos, and a list of those events. Each onResume
 * queries the local LitePal table for events with the intent's address, the annotated tag, the
 * current uid and mod "0". It then binds the views, fills the list and places the markers. Events
 * whose stored photo string holds remote addresses are handed to a background TaskThread, which
 * downloads them and posts the resulting paths to the handler built in onCreate. That handler runs
 * on the main thread: it adds the photo markers, passes the joined paths to DBUtils and reloads
 * the list.
 */
package com.caltadex.track.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.caltadex.track.R;
import com.caltadex.track.adapter.AnonotatedAdapter;
import com.caltadex.track.entity.Event;
import com.caltadex.track.entity.User;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AnnotatedActivity extends FragmentActivity {
    /**
     * Address used both as the query key for events and as the label text; it is replaced by the
     * edited name on a successful activity result.
     */
    private String addressTag;
    private TextView locationAnno;
    private AMap aMap;
    private double latitude;
    private double longitude;
    private ListView tag_listview;
    /**
     * Events for this place, reloaded in onResume and again in the handler after a download; it
     * must be non-null before initView, which reads its size.
     */
    private List<Event> events;
    private AnonotatedAdapter anonotatedAdapter;
    private LatLng latLng;
    private Intent intent;
    /**
     * Last marker drawn by addlocation or the handler; onResume removes only this one before
     * redrawing.
     */
    private Marker marker;
    private String time;
    private LinearLayout add_event_title;
    private TextView tv_text_dec;
    private LinearLayout right;
    private LinearLayout back;
    private long timestamp;
    private long id;
    private TextView tv_minutes;
    private TextView tv_num;
    private Handler handler;
    private List<String> localList;
    /**
     * Photo marker options shared by addMarkerToMap, addlocation and the handler. A new list is
     * made at the start of each addMarkerToMap call and then only grows, so each event's options
     * are appended after earlier ones, and every draw takes from the front of the whole list.
     */
    private List<MarkerOptions> markerOptionsList;
    private String uid;
    private ImageView iv_elephant;
    private RelativeLayout rl_elephant;
    private ArrayList<String> copyLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.annotated_activity);
        Log.e("hmz", "AnnotatedActivity");
        uid = User.getInstance().getUid(this);
        intent = this.getIntent();
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        addressTag = intent.getStringExtra("address");
        timestamp = intent.getLongExtra("timestamp", -1);
        time = intent.getStringExtra("time");
        // A Handler built here binds to the main thread's looper, so handleMessage may touch the
        // map and views even though its messages come from a TaskThread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                long timestamp2 = msg.getData().getLong("timestamp");
                ArrayList<String> arrlist = msg.getData().getStringArrayList(
                        "list");
                // Each downloaded file becomes a 60x60 icon placed at the intent's coordinates,
                // not at the event's own position.
                for (int i = 0; i < arrlist.size(); i++) {
                    Bitmap bitmap = BitmapFactory.decodeFile(arrlist.get(i));
                    MarkerOptions markerOptions1 = new MarkerOptions();
                    markerOptions1.position(new LatLng(latitude, longitude));
                    markerOptions1.icon(BitmapDescriptorFactory
                            .fromBitmap(ImageUtil.resizeImage(bitmap, 60, 60)));
                    markerOptions1.draggable(false);
                    markerOptionsList.add(markerOptions1);
                }
                int length = markerOptionsList.size();
                // Caps drawing at ten markers; with 14 queued options, i runs only from 0 to 9.
                length = length > 10 ? 10 : length;
                for (int i = 0; i < length; i++) {
                    marker = aMap.addMarker(markerOptionsList.get(i));
                    marker.setToTop();
                    // Anchors shift by 0.2 per index so stacked photos at one point fan out: i=0
                    // gives (0.5, 0.5) and i=3 gives (1.1, 1.1).
                    marker.setAnchor(0.5f + i * 0.2f, 0.5f + i * 0.2f);
                }
                // Joins the paths with '~', the separator that addMarkerToMap and TaskThread split
                // on: [a, b] builds "a~b~", and dropping the trailing '~' gives "a~b".
                StringBuilder localurl = null;
                if (arrlist.size() > 0) {
                    localurl = new StringBuilder();
                    for (String bs : arrlist) {
                        localurl.append(bs).append("~");
                    }
                    if (localurl.length() > 0) {
                        localurl.deleteCharAt(localurl.length() - 1);
                    }
                }
                // 更改本地数据库 localurl

                DBUtils.updateEventLocalUpdate(timestamp2, localurl.toString());
                // Re-reads the events with the same filter as onResume, so the list shown next
                // reflects the database call just made.
                events = DataSupport.where(
                        "address=? and tag=? and uid=? and mod=?",
                        addressTag + "", "已标注", uid, "0").find(Event.class);
                addlocation(latitude, longitude);
                initData();
                // Hides the loading animation that addMarkerToMap started for the remote event.
                rl_elephant.setVisibility(View.GONE);
                iv_elephant.setVisibility(View.GONE);
            }
        };
    }

    private void initLocition() {
        latLng = new LatLng(latitude, longitude);
        dingwei();
    }

    /**
     * Needs locationAnno and tag_listview from initView and the current events; a fresh adapter is
     * built on each call rather than refreshing the old one.
     */
    private void initData() {
        locationAnno.setText(addressTag);
        anonotatedAdapter = new AnonotatedAdapter(this, events);
        tag_listview.setAdapter(anonotatedAdapter);
    }

    /**
     * Finds the views; only on the first call does it take the map from the layout's
     * SupportMapFragment, hide the zoom buttons and zoom to level 12, so later onResume calls
     * reuse the same AMap.
     */
    private void initView() {
        rl_elephant = (RelativeLayout) findViewById(R.id.rl_elephant);
        iv_elephant = (ImageView) findViewById(R.id.iv_elephant);
        if (aMap == null) {
            aMap = ((SupportMapFragment) this.getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        }
        add_event_title = (LinearLayout) findViewById(R.id.add_event_title);
        tv_text_dec = (TextView) add_event_title.findViewById(R.id.tv_text_dec);
        tv_text_dec.setText("地点详情");
        right = (LinearLayout) add_event_title.findViewById(R.id.right);
        right.setVisibility(View.INVISIBLE);
        back = (LinearLayout) add_event_title.findViewById(R.id.back);
        locationAnno = (TextView) findViewById(R.id.location);
        tv_minutes = (TextView) findViewById(R.id.tv_minutes);
        tv_minutes.setText("停留" + time);
        tv_num = (TextView) findViewById(R.id.tv_num);
        // The stay count is the number of events from the query in onResume, which is why that
        // query runs before this method.
        tv_num.setText("共停留" + events.size() + "次");
        tag_listview = (ListView) findViewById(R.id.tag_listview);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Centres the camera on latLng without animation, then draws the markers; latLng must already
     * be set, as initLocition does.
     */
    private void dingwei() {
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
        aMap.moveCamera(cameraUpdate);
        addMarkerToMap(latitude, longitude);
    }

    // 从数据库取出地点照片
    private void addMarkerToMap(double latitude, double longitude) {
        markerOptionsList = new ArrayList<>();
        Log.e("hmz", events.size() + "events.size()");
        for (Event event : events) {
            Log.e("hmz", event.getLocalurl() + "event.getLocalurl(),shiduoshao");
            if (event.getLocalurl() == null || event.getLocalurl().equals("")) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(this.getResources(), R.drawable.dangqian)));
                markerOptions.position(new LatLng(latitude, longitude));
                markerOptions.draggable(false);
                Marker marker = aMap.addMarker(markerOptions);
                marker.setToTop();
                marker.setAnchor(0.0f, 0.0f);
                marker.setRotateAngle(0.0f);
                continue;
            } else {
                // Remote photos are downloaded in the background first
                if (event.getLocalurl().contains("http://")) {
                    // Shows the animated overlay while the download runs, and the event is skipped
                    // here, so its photo markers appear only when the handler receives the paths.
                    rl_elephant.setVisibility(View.VISIBLE);
                    iv_elephant.setVisibility(View.VISIBLE);
                    iv_elephant.setImageResource(R.drawable.dialog_elephant);
                    final AnimationDrawable drawable = (AnimationDrawable) iv_elephant.getDrawable();
                    drawable.start();
                    eventfor(event);
                    continue;
                }
                String localurl = event.getLocalurl();
                String[] split = localurl.split("~");
                localList = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    String list2 = split[i];
                    localList.add(list2);
                }
                // Each path becomes a 60x60 icon at the event's own coordinates.
                for (int i = 0; i < localList.size(); i++) {
                    Bitmap bitmap = BitmapFactory.decodeFile(localList.get(i));
                    MarkerOptions markerOptions1 = new MarkerOptions();
                    markerOptions1.position(new LatLng(event.getLatitude(),
                            event.getLongitude()));
                    markerOptions1.icon(BitmapDescriptorFactory
                            .fromBitmap(ImageUtil.resizeImage(bitmap, 60, 60)));
                    markerOptions1.draggable(false);
                    markerOptionsList.add(markerOptions1);
                }
                // Draws the options gathered so far, plus a default marker at this event's
                // position.
                addlocation(event.getLatitude(), event.getLongitude());
            }
        }
    }

    /**
     * Starts one thread per remote event; several can run at once, and each posts its own message.
     */
    private void eventfor(Event event) {
        TaskThread task = new TaskThread(event);
        task.start();
    }

    /**
     * Draws up to ten queued photo markers and one default marker at the given point, then sets a
     * map-wide click listener; each call replaces the previous listener.
     */
    private void addlocation(double latitude, double longitude) {
        int length = markerOptionsList.size();
        length = length > 10 ? 10 : length;
        for (int i = 0; i < length; i++) {
            marker = aMap.addMarker(markerOptionsList.get(i));
            marker.setToTop();
            marker.setAnchor(0.5f + i * 0.2f, 0.5f + i * 0.2f);
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(this.getResources(), R.drawable.dangqian)));
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.draggable(false);
        Marker marker = aMap.addMarker(markerOptions);
        marker.setToTop();
        marker.setAnchor(0.0f, 0.0f);
        marker.setRotateAngle(0.0f);
        // Any marker tap opens AddressPhoto with the current address; returning false lets AMap
        // also run its default click handling.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Intent intent3 = new Intent(AnnotatedActivity.this,
                        AddressPhoto.class);
                intent3.putExtra("addressTag", addressTag);
                AnnotatedActivity.this.startActivity(intent3);
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before initView because initView reads events.size().
        events = DataSupport.where(
                "address=? and tag=? and uid=? and mod=?", addressTag + "", "已标注", uid, "0")
                .find(Event.class);
        // Only the most recently stored marker is removed; other markers stay on the map.
        if (marker != null) {
            marker.remove();
        }
        // Order matters: initView binds the map and views that initData and initLocition use.
        initView();
        initData();
        initLocition();
    }

    /**
     * 为地点添加名称
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and data must then be non-null. The "addchange" extra becomes
        // addressTag, and the coordinates are re-read from the launching intent. onResume runs
        // after this callback and re-queries with the new name.
        switch (resultCode) {
            case RESULT_OK:
                String addchange = data.getStringExtra("addchange");
                latitude = intent.getDoubleExtra("latitude", 0);
                longitude = intent.getDoubleExtra("longitude", 0);
                addressTag = addchange;
                break;
            default:
                break;
        }
    }
    /**
     * Downloads one remote event's photos off the main thread and posts the resulting strings to
     * handler.
     */
    class TaskThread extends Thread {
        public  Event event;

        public TaskThread(Event event) {
            this.event = event;

        }

        @Override
        public void run() {
            // Locks on the event object, so two threads given the same Event instance run one
            // after the other.
            synchronized (event) {
                try {

                    Log.e("hmz", event.getLocalurl() + "event.getLocalurl()");
                    String[] split = event.getLocalurl().split("~");
                    List<String> mylist = new ArrayList<>();
                    for (int i = 0; i < split.length; i++) {
                        String mylist2 = split[i];
                        mylist.add(mylist2);
                    }
                    Log.e("hmz", mylist.size() + "mylist.size");
                    List<String> strList = new ArrayList<String>();
                    // Each remote address is fetched through ImageUtil.getInternetPicture, and the
                    // returned string is later decoded as a file path in the handler.
                    for (int i = 0; i < mylist.size(); i++) {
                        String loadImage = ImageUtil.getInternetPicture(
                                mylist.get(i), AnnotatedActivity.this);
                        strList.add(loadImage);
                    }
                    // The bundle also carries the timestamp that the handler passes to DBUtils;
                    // the handler reads only "timestamp" and "list".
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putLong("timestamp", event.getTimestamp());
                    bundle.putDouble("lai", event.getLatitude());
                    bundle.putDouble("lon", event.getLongitude());
                    bundle.putStringArrayList("list", (ArrayList<String>) strList);
                    message.setData(bundle);
                    handler.sendMessage(message);
                    Thread.sleep(1000);
                } catch (Exception e) {
                    // Any exception, such as a failed download, is only logged, and no message is
                    // sent for this event.
                    e.printStackTrace();
                }
            }
        }
    }


}
