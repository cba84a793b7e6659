/*
 * Shows one stop of a trip passed in through the intent: a map centred on the trip's first place
 * with a single marker, plus a panel with the user's name and avatar, the trip's start date and
 * time, its interval and the stop's address. onCreate reads the intent before the map and labels
 * are set up, because both read the stop and the trip. Sharing runs in stages. The title bar's
 * right button opens a share window. Its button shows the progress dialog and requests a map
 * screenshot. onMapScreenShot then joins that screenshot with a bitmap of the info panel and hands
 * the picture to the share window, whose callbacks dismiss the dialog.
 */
package com.caltadex.track;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.Trip;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.DateUtils;
import com.caltadex.track.utils.FontUtils;
import com.caltadex.track.utils.ScreenUtils;
import com.caltadex.track.utils.ShareWindow;
import com.caltadex.track.view.CircleImageView;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.view.MyGradView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own click listener for the title bar buttons and its own screenshot listener
 * for the map, so the share flow resumes in onMapScreenShot.
 */
public class TingLiuAct extends Activity implements View.OnClickListener,
        AMap.OnMapScreenShotListener {

    public static String info = "";

    private AMap aMap;

    // 地图相关
    private MapView map_view;
    private TextView titleName;

    // 分享相关
    private CustomDialog dialog;
    private ShareWindow shareWindow;

    /**
     * Always the first entry of the trip's place list; the map centre, the marker and the address
     * label all read from it.
     */
    private Place standingPlace; // 停留点
    private LinearLayout back;
    private MyGradView gridview;
    private TextView heng_date;
    private TextView heng_time;

    private TextView tingliudian;
    /**
     * Holds the marker most recently added; each call to addMarkerToMap replaces it.
     */
    Marker marker;

    /**
     * Starts as "-1" and is overwritten in onCreate with the value from Config.
     */
    private String uid = "-1";
    private String text = "秀一秀我的足迹地图";//分享的文字
    private String summary = "秀一秀我的足迹地图";//分享的摘要

    private Trip trip;
    private List<Place> places;

    private LinearLayout right;

    // 分享的链接与标题
    private String wapurl = "http://www.footprint.example";
    private String title = "足迹地图";
    public static String path = "";
    private CircleImageView tingliu_head;
    private TextView tingliu_name;
    private TextView standingInterval;
    private LinearLayout lay;
    private ImageView suofang;
    /**
     * A copy of the zoom button's layout params built in init; suofangOnclick edits gravity and
     * top margin on this copy and reapplies it.
     */
    private android.widget.FrameLayout.LayoutParams params;
    public static String icon_url = "file:///android_asset/share_icon.png";
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
        setContentView(R.layout.trail_standing);
        // Created once and shown only while a share is in progress; onResume dismisses it if it is
        // still showing.
        dialog = new CustomDialog(this, 220, 160, R.layout.dialog,
                R.style.MyDialogStyle);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("正在上传");
        uid = Config.getInstance().getUid(this);
        // Must come before initAmap and setInfo: the map-loaded listener reads standingPlace, and
        // setInfo reads both trip and standingPlace.
        initIntentData();
        initAmap(savedInstanceState);
        ShareSDK.initSDK(this);
        // init binds the views that setInfo fills, so this order matters; an exception in either
        // is only printed.
        init();
        setInfo();
    }

    // 读取传入的行程数据
    private void initIntentData() {
        // Expects a serializable Trip under the key "trip" with at least one place; nothing here
        // checks for a missing extra or an empty list, so either one throws.
        trip = (Trip) getIntent().getSerializableExtra("trip");

        places = trip.getPlaces();

        standingPlace = places.get(0);
    }

    /**
     * Toggles the info panel. Hiding it pins the zoom button to the bottom right with no top
     * margin; showing it moves the button to the right middle with an 80-pixel top margin.
     */
    public void suofangOnclick(View v) {
        if (lay.getVisibility() == View.VISIBLE) {
            lay.setVisibility(View.GONE);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.topMargin = 0;
            suofang.setLayoutParams(params);
        } else {
            lay.setVisibility(View.VISIBLE);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            params.topMargin = 80;
            suofang.setLayoutParams(params);
        }
    }

    // 设置标题跟返回
    private void init() {
        // All lookups share one try block, so a failure part way leaves the later fields unset and
        // is only printed.
        try {
            view = findViewById(R.id.setting_title);
            suofang = (ImageView) findViewById(R.id.suofang);
            params = new FrameLayout.LayoutParams(
                    suofang.getLayoutParams());
            back = (LinearLayout) view.findViewById(R.id.back);
            titleName = (TextView) view.findViewById(R.id.title);
            // The title is cleared and the right-hand button made visible, because that button
            // starts sharing.
            titleName.setText("");
            right = (LinearLayout) view.findViewById(R.id.right);
            right.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
            right.setOnClickListener(this);

            lay = (LinearLayout) findViewById(R.id.lay);
            tingliu_name = (TextView) findViewById(R.id.tingliu_name);
            tingliu_head = (CircleImageView) findViewById(R.id.tingliu_head);
            User user = User.getInstance();
            // A Config uid of "-1" means logged out: a placeholder name and drawable are shown.
            // Otherwise the avatar loads through ImageLoader and gets a white border of width 5.
            if (Config.getInstance().getUid(this)
                    .equals("-1")) {
                tingliu_name.setText("未登录");
                tingliu_head.setImageResource(R.drawable.name);
            } else {
                ImageLoader.getInstance().displayImage(
                        user.getAvatar(this),
                        tingliu_head);
                tingliu_name.setText(user.getName(this));
                tingliu_head.setBorderWidth(5);
                tingliu_head.setBorderColor(getResources().getColor(
                        R.color.white));
            }
            standingInterval = (TextView) findViewById(R.id.standing_interval);
            heng_date = (TextView) findViewById(R.id.heng_date);

            tingliudian = (TextView) findViewById(R.id.tingliudian);
            heng_time = (TextView) findViewById(R.id.heng_time);
            gridview = (MyGradView) findViewById(R.id.gridview);
            // The date, time and interval labels all use the same asset font, loaded through
            // FontUtils.
            heng_date.setTypeface(FontUtils.getTypeface(this,
                    "fonts/HELVETICAEXTOBLNORMAL.TTF"));
            heng_time.setTypeface(FontUtils.getTypeface(this,
                    "fonts/HELVETICAEXTOBLNORMAL.TTF"));
            standingInterval.setTypeface(FontUtils.getTypeface(this,
                    "fonts/HELVETICAEXTOBLNORMAL.TTF"));

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    // 添加地图小点
    private void addMark() {
        // Places one unrotated marker on the stop.
        addMarkerToMap(standingPlace.getLatitude(), standingPlace.getLongitude(),
                0);
    }

    private void addMarkerToMap(double latitude, double longitude, float rotated) {

        // The marker drawable is decoded again on each call. Anchor 0.5,0.5 centres the icon on
        // the coordinate, and setToTop draws it above other overlays.
        marker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.tingliu)))
                .position(new LatLng(latitude, longitude)).draggable(false));
        marker.setToTop();
        marker.setAnchor(0.5f, 0.5f);
        marker.setRotateAngle(rotated);
    }

    // 根据停留点设置地图的中心
    private void initMapCenter() {
        // Fixed zoom level 12, centred on the stop; this runs only from the map-loaded callback.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                standingPlace.getLatitude(), standingPlace.getLongitude()), 12));
    }

    private void initAmap(Bundle savedInstanceState) {
        // MapView.onCreate receives the saved state before getMap, so the map can restore itself;
        // the null check keeps the map from being bound a second time.
        if (aMap == null) {
            map_view = (MapView) findViewById(R.id.map);
            map_view.onCreate(savedInstanceState);
            aMap = map_view.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            // Centring and the marker wait for the load callback, so they run after onCreate has
            // returned.
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

                @Override
                public void onMapLoaded() {
                    initMapCenter();
                    addMark();
                }
            });
        }
    }

    // 设置信息
    private void setInfo() {
        try {
            // Start time and interval are cast to long and formatted by DateUtils into separate
            // time, date and duration labels; if one throws, the labels already set keep their
            // text.
            String hourTime = DateUtils.getFormatHourTime((long) trip.getStartTime());
            heng_time.setText(hourTime);
            heng_date.setText(DateUtils.getDate_yyyy_MM_dd((long) trip.getStartTime()));

            String time = DateUtils.getTime((long) trip.getInvertal());
            standingInterval.setText(time);
            tingliudian.setText(standingPlace.getAddress());

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a progress dialog still open from a share started before the activity was paused.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        view.setVisibility(View.VISIBLE);
        // Analytics and the MapView lifecycle follow the activity's own callbacks, here and in
        // onPause, onDestroy and onSaveInstanceState.
        MobclickAgent.onResume(this);
        map_view.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        map_view.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map_view.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map_view.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:

                // Clears the static path and info fields of TrailShareAct before leaving;
                // onBackPressed does the same for the back key.
                TrailShareAct.path = "";
                TrailShareAct.info = "";
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                break;
            case R.id.right:
                // A new ShareWindow is built on each tap, and the field keeps the latest one so
                // that onMapScreenShot can call share on it. Its button shows the dialog and
                // requests the screenshot.
                shareWindow = new ShareWindow(getApplicationContext(),
                        new ShareWindow.ShareButtonListener() {

                            @Override
                            public void shareButtonClick() {
                                dialog.show();
                                getMapScreenShot();
                            }
                        });
                // Anchored to the map view and shown at the bottom centre of the screen.
                shareWindow.showAtLocation((View) findViewById(R.id.map),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        TrailShareAct.path = "";
        TrailShareAct.info = "";
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    public void getMapScreenShot() {
        // Asynchronous: AMap passes the capture to onMapScreenShot on this activity.
        aMap.getMapScreenShot(this);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // With a null bitmap nothing is shared, and the dialog shown before the capture stays
        // open.
        if (null != bitmap) {
            // 地图截图与信息栏拼接成分享图片
            Bitmap viewBitmap = ScreenUtils.getViewBitmap(lay);
            Bitmap share_bitmap = ScreenUtils.getSharePic(bitmap, viewBitmap);
            // Only the title and the summary go with the picture. Each callback dismisses the
            // dialog first, and only action codes 1 and 9 produce a toast.
            shareWindow.share(share_bitmap, title,summary, new ShareWindow.ShareCallBackListener() {

                @Override
                public void onError(int action, Throwable throwable) {
                    dialog.dismiss();
                    if (action == 1) {
                        Toast.makeText(TingLiuAct.this, "授权出错",
                                Toast.LENGTH_SHORT).show();

                    }
                    if (action == 9) {
                        Toast.makeText(TingLiuAct.this, "分享出错",
                                Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onComplete(int action, HashMap<String, Object> res) {
                    dialog.dismiss();
                    if (action == 1) {
                        // For action 1 the dialog is shown again right after being dismissed, so
                        // it stays visible after this callback.
                        dialog.show();

                        Toast.makeText(TingLiuAct.this, "授权成功",
                                Toast.LENGTH_SHORT).show();

                    }
                    if (action == 9) {
                        // Unlike the other toasts, this one is posted through runOnUiThread, so it
                        // also shows when the callback arrives off the main thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(TingLiuAct.this, "分享成功",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }

                @Override
                public void onCancel(int action) {
                    dialog.dismiss();

                    if (action == 1) {
                        Toast.makeText(TingLiuAct.this, "授权取消",
                                Toast.LENGTH_SHORT).show();

                    }
                    if (action == 9) {
                        Toast.makeText(TingLiuAct.this, "分享取消",
                                Toast.LENGTH_SHORT).show();

                    }
                }
            });

        }
    }

}
