/*
 * Background service that syncs local tracking data with a remote API and downloads app updates,
 * chosen by the action of each start intent. onStartCommand dispatches on the action only while
 * the network is connected. Upload sends unsynced places, cards, visits and weather, then marks
 * rows as uploaded when the server answers with result "1". Download saves server positions on a
 * worker thread and exposes completion through the bound SaveBinder. The app update path downloads
 * an APK, reports progress through a delayed Handler, checks its signer and turns the notification
 * into an install prompt.
 */
package com.caltadex.track.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import ch.hsr.geohash.GeoHash;
import com.galrifen.test.Test;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltadex.track.R;
import com.caltadex.track.backend.PositionHelper;
import com.caltadex.track.backend.VisitedHelper;
import com.caltadex.track.entity.Card;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.Position;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.Weather;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.NetworkUtil;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.utils.UploadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class NetworkService extends Service {
    //上传数据
    public static final String ACTION_UPLOAD = "com.caltadex.ACTION_UPLOAD";
    //下载数据
    public static final String ACTION_DOWNLOAD = "com.caltadex.ACTION_DOWNLOAD";
    //首次注册,把uid关联数据库
    public static final String ACTION_FIRST_REGISTE = "com.caltadex.service.ACTION_FIRST_REGISTE";

    /**
     * Start intents for this action are read for the extras "appUrl" (source URL) and "appname"
     * (notification title).
     */
    public static final String ACTION_APP_UPDATE = "com.caltadex.ACTION_APP_UPDATE";

    /**
     * Set in onCreate and refreshed at every onStartCommand, so a uid that changed after
     * registration is used for later uploads and downloads.
     */
    private String uid;

    /**
     * Read once in onCreate and sent with card uploads and position downloads.
     */
    private String imei;

    private static final String TAG = NetworkService.class.getName();

    //下载完成
    private volatile boolean saveIsFinish = false;

    /**
     * Assigned only in the ACTION_APP_UPDATE branch; the Handler and the download callbacks use
     * it, so they rely on that branch having run first.
     */
    private NotificationManager mNotifyManager;

    /**
     * Lets a bound client poll whether the download worker thread has finished saving positions;
     * the flag is volatile because the worker writes it and the binder caller reads it on another
     * thread.
     */
    public class SaveBinder extends Binder {
        public boolean saved() {
            return saveIsFinish;
        }
    }

    /**
     * One binder instance shared by every onBind call.
     */
    private SaveBinder mBinder = new SaveBinder();

    @Override
    public void onCreate() {
        super.onCreate();

        // uid and imei come from Config and are cached here for the request code that follows.
        uid = Config.getInstance().getUid(this);

        imei = Config.getDeviceId(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read again on every start because registration can change the uid after onCreate.
        uid = Config.getInstance().getUid(this);
        // A null intent or a missing action leaves nothing to dispatch on, so the service stops
        // itself instead of running on.
        if (intent == null || intent.getAction() == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // With no connection every action is dropped silently; unsent rows keep their flag and
        // wait for the next ACTION_UPLOAD.
        if (NetworkUtil.isNetworkConnected(this)) {
            if (intent.getAction().equals(ACTION_DOWNLOAD)) {
                download(uid);
            } else if (intent.getAction().equals(ACTION_FIRST_REGISTE)) {
                //关联用户
                ContentValues values = new ContentValues();
                // Writes the current uid into this phone's anonymous rows (uid "-1") only.
                values.put("uid", uid);
                DataSupport.updateAll(Place.class, values, "uid = ?", "-1");
                DataSupport.updateAll(Card.class, values, "uid = ?", "-1");
                DataSupport.updateAll(Position.class, values, "uid = ?", "-1");
                DataSupport.updateAll(Weather.class, values, "uid = ?", "-1");
                // Visited records are rewritten through VisitedHelper rather than DataSupport; the
                // returned count is only logged.
                VisitedHelper helper = new VisitedHelper(NetworkService.this);
                int index = helper.updateUid(uid);
                Config.debug(TAG, "index = " + index);
            } else if (intent.getAction().equals(ACTION_UPLOAD)) {
                // Starts the four uploads; they run asynchronously, so this line returns before
                // any response arrives.
                upload();
                Test.writeToFile("上传");
            } else if (intent.getAction().equals(ACTION_APP_UPDATE)) {
                // Created before downloadApp because the onStart callback of the download posts
                // the first notification through this manager.
                mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                String appUrl = intent.getStringExtra("appUrl");
                String appName = intent.getStringExtra("appname");
                downloadApp(appName, appUrl);

            } else if (intent.getAction().equals("com.caltadex.service.LOCATION")) {
                Test.writeToFile("唤醒");
            }

        }

        return super.onStartCommand(intent, 3, startId);
    }

    /**
     * Runs four independent requests: places, cards, visits and weather. Each is sent only when
     * pending rows exist, and each success handler marks rows as uploaded only if the JSON
     * "result" equals "1". Failure handlers do nothing, so rows keep their pending flag and are
     * sent again on the next upload.
     */
    private void upload() {
        String pPlaceStr = getPlacesNotUpload();
        if (!StringUtils.isNullOrEmpty(pPlaceStr)) {

            UploadUtils.placesUpload(NetworkService.this, uid, pPlaceStr, new UploadUtils.placesUploadListener() {
                @Override
                public void onSuccess(String response) {
                    placesUploadSuccess(response);
                }

                @Override
                public void onFailure(Throwable error) {

                }
            });
        }

        // Cards with flag "0" for this uid are the ones not yet uploaded; flag 1 marks them as
        // synced.
        List<Card> cards = DataSupport.where("uid=? and flag=?", uid, "0")
                .find(Card.class);
        if (cards != null && !cards.isEmpty()) {

            RequestParams params = new RequestParams();
            params.put("userid", uid);
            params.put("imei", imei);
            params.put("platform", "android");
            params.put("data", StringUtils.getCardJSONString(cards));
            params.put("pics", StringUtils.getPicString(cards));

            // Card JSON and picture strings both come from the same list, so they describe the
            // same cards in the same order.
            HttpRestClient.post("http://api.footprint.example/mood/save", params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (!StringUtils.isNullOrEmpty(responseString)) {
                        try {
                            Test.writeToFile("心情" + responseString);
                            JSONObject object = new JSONObject(responseString);
                            String result = object.getString("result");
                            // getString throws a JSONException when "error" is absent, which skips
                            // the marking loop for this response.
                            String error = object.getString("error");
                            Test.writeToFile("心情error = " + error);
                            if (result.equals("1")) {
                                JSONArray arr = object.getJSONArray("data");
                                for (int k = 0; k < arr.length(); k++) {
                                    int id = arr.getJSONObject(k).getInt("moodid");
                                    ContentValues values = new ContentValues();
                                    values.put("flag", 1);
                                    // Each "moodid" the server returns is used as the LitePal row
                                    // id of a local Card, and that single row's flag is set to 1.
                                    int index = DataSupport.update(Card.class, values, id);
                                    Test.writeToFile("心情 index = " + index);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Left empty, so failed card rows stay at flag 0 and are retried on the next
                // upload.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }
            });

        }

        // Final so the listener can hand the exact string that was sent to visitsUploadSuccess,
        // which marks those same visits.
        final String visitsStr = getVisitsNotUpload();
        if (!StringUtils.isNullOrEmpty(visitsStr)) {
            UploadUtils.visitsUpload(NetworkService.this, uid, visitsStr, new UploadUtils.visitsUploadListener() {
                @Override
                public void onSuccess(String response) {
                    visitsUploadSuccess(response, visitsStr);
                }

                @Override
                public void onFailure(Throwable error) {

                }
            });
        }

        //上传天气
        final List<Weather> weather_list = DBUtils.queryNotUploadWeather(uid);
        final String weather_uploadData = getJSONStringWithWeather(weather_list);
        // Like the other uploads, weather goes only when rows are pending; it carries the user's
        // token instead of the uid.
        if (!StringUtils.isNullOrEmpty(weather_uploadData)) {
        UploadUtils.weatherUpload(NetworkService.this, User.getInstance().getToken(NetworkService.this)
                , weather_uploadData, new UploadUtils.weatherUploadListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (!StringUtils.isNullOrEmpty(response)) {
                            try {
                                Test.writeToFile("天气" + response);
                                JSONObject object = new JSONObject(response);
                                String result = object.getString("result");
                                String error = object.getString("error");
                                Test.writeToFile("天气error = " + error);
                                if (result.equals("1")) {
                                    // Marks the same list that was serialised and sent, not a
                                    // fresh query, so rows added during the request stay pending.
                                    DBUtils.updateWeatherByFlag(weather_list);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
        }

    }

    @Override
    public void onDestroy() {
        Test.writeToFile("网络服务结束");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Receives download progress as arg1 (bytes written) and arg2 (total bytes) and updates the
     * update notification; it relies on mBuilder and mNotifyManager being set already.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Config.debug(TAG, "onHandlerProgress");
            int progress = msg.arg1;
            int total = msg.arg2;
            Config.debug(TAG, "progress =" + progress);
            Config.debug(TAG, "total =" + total);
            Config.debug(TAG, "gress =" + progress / total * 100);
            // The ratio is computed in double, e.g. 512 of 2048 bytes gives 0.25, shown as 25 on a
            // 0..100 bar.
            double p = (double) progress / (double) total;
            mBuilder.setProgress(100, (int) (p * 100), false);
            // Id 101 is shared by every notification of the app update path, so each call replaces
            // the same notification.
            mNotifyManager.notify(101, mBuilder.build());

        }
    };

    /**
     * The response must be JSON with "result" "1" and a "data" array; each entry's "coordinateid"
     * is passed to DBUtils.updatePlaceForUpdate with 1 to mark that place as uploaded.
     */
    private void placesUploadSuccess(String response) {
        if (!StringUtils.isNullOrEmpty(response)) {

            try {
                Test.writeToFile("足迹：" + response);
                Log.e("test", "足迹:" + response);
                JSONObject object = new JSONObject(response);
                String result = object.getString("result");

                if (result.equals("1")) {
                    JSONArray arr = object.getJSONArray("data");

                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject inner = arr.getJSONObject(i);
                        int id = inner.getInt("coordinateid");
                        DBUtils.updatePlaceForUpdate(id, 1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null rather than an empty string when nothing is pending, which upload treats the
     * same way through isNullOrEmpty.
     */
    private String getPlacesNotUpload() {
        List<Place> places = DBUtils.queryUnuploadPlace(uid, 0);

        if (places != null && !places.isEmpty()) {
            return StringUtils.getJSONString(places);
        }

        return null;
    }

    /**
     * On result "1" the visits named in visitsStr, the string that was sent, are flagged as
     * uploaded for this uid; "error" must also be present or the JSONException skips the update.
     */
    private void visitsUploadSuccess(String response, String visitsStr) {
        if (!StringUtils.isNullOrEmpty(response)) {

            try {
                Test.writeToFile("成就" + response);
                JSONObject object = new JSONObject(response);
                String result = object.getString("result");
                String error = object.getString("error");
                Test.writeToFile("成就error = " + error);
                if (result.equals("1")) {
                    VisitedHelper helper = new VisitedHelper(
                            getApplicationContext());
                    helper.updateFlag(uid, visitsStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Joins the pending visit strings with commas and strips the trailing one; e.g. ["a", "b"]
     * builds "a,b," and returns "a,b". Returns null when there are none.
     */
    private String getVisitsNotUpload() {
        VisitedHelper helper = new VisitedHelper(getApplicationContext());
        List<String> v = helper.getNotUpload(uid);
        if (v != null && !v.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String str : v) {
                sb.append(str).append(",");
            }
            return sb.toString().substring(0,
                    sb.toString().lastIndexOf(","));
        }

        return null;
    }

    /**
     * Null-safe wrapper that turns an empty or null weather list into null so upload skips the
     * request.
     */
    private String getJSONStringWithWeather(List<Weather> weather_list) {
        if (weather_list != null && !weather_list.isEmpty()) {
            return StringUtils.getJSONStringWithWeather(weather_list);
        }

        return null;
    }

    /**
     * Requests this user's stored positions and saves them locally as already synced (flag 1) on a
     * separate thread, then sets saveIsFinish for SaveBinder callers.
     */
    private void download(final String uid) {
        RequestParams params = new RequestParams();
        params.put("userid", uid);
        params.put("platform", "android");
        params.put("imei",imei);

        HttpRestClient.post("http://api.footprint.example/track/fog", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!StringUtils.isNullOrEmpty(responseString)) {
                    try {
                        Test.writeToFile("迷雾" + responseString);
                        final JSONObject object = new JSONObject(responseString);

                        String result = object.getString("result");

                        if (result.equals("1")) {

                            // Saving runs off the response callback thread, since there can be
                            // many rows and each one needs a database lookup and insert.
                            new Thread(new Runnable() {
                                // read while the thread is created, so a JSONException lands in the outer catch
                                JSONArray array = object.getJSONArray("data");

                                @Override
                                public void run() {
                                    for (int i = 0; i < array.length(); i++) {
                                        try {
                                            JSONObject obj = array.getJSONObject(i);
                                            // An 8-character geohash groups nearby coordinates
                                            // into one cell, so the duplicate check below works
                                            // per cell rather than per exact point.
                                            final String hash = GeoHash.geoHashStringWithCharacterPrecision(obj.getDouble("latitude"),
                                                    obj.getDouble("longitude"), 8);

                                            // A position is saved only when DBUtils.isSameHash
                                            // finds no match for this uid and hash; a bad entry
                                            // only skips itself through the inner catch.
                                            if (!DBUtils.isSameHash(uid, hash)) {
                                                Position p = new Position();
                                                p.setUid(uid);
                                                p.setFlag(1);
                                                p.setLatitude(obj.getDouble("latitude"));
                                                p.setLongitude(obj.getDouble("longitude"));
                                                p.save();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Set only after the loop, and never reset in this class, so
                                    // once a download has completed saved() keeps returning true
                                    // for the rest of this service instance's life.
                                    saveIsFinish = true;

                                }
                            }).start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Parses "tracks" into Place rows and "cards" into Card rows, all flagged 1 as synced. Each
     * timestamp string is split on a space into date and time, so a value such as "D T" becomes
     * "D" and "T"; a value with no space makes index 1 throw ArrayIndexOutOfBoundsException, which
     * the JSONException catch does not handle.
     */
    private void download(String uid, String date) {
        RequestParams params = new RequestParams();
        params.put("userid", uid);
        params.put("date", date);
        params.put("platform", "android");

        HttpRestClient.post("", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!StringUtils.isNullOrEmpty(responseString)) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        String result = object.getString("result");
                        if (result.equals("1")) {
                            JSONObject obj = object.getJSONObject("data");
                            JSONArray tracks = obj.getJSONArray("tracks");
                            JSONArray cards = obj.getJSONArray("cards");
                            for (int i = 0; i < tracks.length(); i++) {
                                JSONObject json = tracks.getJSONObject(i);
                                Place place = new Place();
                                place.setUid(uid);
                                place.setSection(json.getInt("trackid"));
                                place.setAddress(json.getString("site"));
                                place.setFlag(1);
                                place.setLatitude(json.getDouble("latitude"));
                                place.setLongitude(json.getDouble("longitude"));
                                place.setMod(json.getInt("type"));
                                String str = json.getString("gmdate");
                                place.setDate(str.split(" ")[0]);
                                place.setTime(str.split(" ")[1]);
                                place.setDistance(json.getDouble("distance"));
                                place.save();

                            }
                            for (int j = 0; j < cards.length(); j++) {
                                JSONObject json = cards.getJSONObject(j);
                                Card card = new Card();
                                card.setUid(uid);
                                card.setSection(json.getInt("trackid"));
                                card.setImg(json.getString("pic"));
                                card.setCover(json.getString("cover"));
                                card.setWeather(json.getString("weather"));
                                card.setMood(json.getString("icon"));
                                card.setLabel(json.getString("tagname"));
                                card.setContent(json.getString("description"));
                                card.setFlag(1);
                                card.setStartPos(json.getString("startsite"));
                                card.setEndPos(json.getString("endsite"));
                                String str1 = json.getString("tracktime");
                                card.setDate(str1.split(" ")[0]);
                                card.setTime(str1.split(" ")[1]);
                                String str2 = json.getString("moodtime");
                                card.setcDate(str2.split(" ")[0]);
                                card.setcTime(str2.split(" ")[1]);
                                card.save();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Copies every Position row from DataSupport into PositionHelper, and only when at least one
     * row exists.
     */
    private void insertData() {

        PositionHelper positionHelper = new PositionHelper(this);

        List<Position> positionList = new ArrayList<>();

        positionList = DataSupport.findAll(Position.class);

        if (positionList.size() != 0) {
            positionHelper.add(positionList);
        }
    }

    /**
     * Created in showNotification when the download starts; the progress handler and the result
     * callbacks all update this same builder.
     */
    NotificationCompat.Builder mBuilder;

    /**
     * Returns true only when the downloaded APK and the installed app have equal sets of signing
     * certificates. An unreadable archive, an empty signature list on either side or a failed
     * lookup of this package all give false.
     */
    private boolean hasSameSigner(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicates, so two lists holding the same
            // certificates in a different order still match.
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(own.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Must run before any progress or result update, since those reuse mBuilder and notification
     * id 101.
     */
    private void showNotification(String appName) {
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(appName)
                .setContentText("正在下载...")
                .setSmallIcon(R.drawable.icon)
                .setTicker("开始下载");
        mNotifyManager.notify(101, mBuilder.build());
    }

    /**
     * Saves the file at url under external storage. onStart shows the notification, onProgress
     * feeds the Handler, and success or failure replaces the notification with a final state.
     */
    private void downloadApp(final String appName, String url) {
        // The substring keeps the leading slash, e.g. ".../app.apk" gives "/app.apk", which File
        // resolves as a child of the storage root; a url without "/" makes lastIndexOf return -1
        // and substring throw.
        final File f = new File(Environment.getExternalStorageDirectory(), url.substring(url.lastIndexOf("/")));

        HttpRestClient.get(url, null, new FileAsyncHttpResponseHandler(f) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // Drops queued progress messages so a delayed update cannot overwrite the final
                // notification posted below.
                handler.removeCallbacksAndMessages(null);
                // A file whose signers differ from this app's is deleted and reported as a failed
                // download, with no install prompt.
                if (!hasSameSigner(file)) {
                    file.delete();
                    mBuilder.setContentText("下载失败")
                            .setProgress(0, 0, false);
                    mNotifyManager.notify(101, mBuilder.build());
                    return;
                }
                // From API 24 the file must be shared through a FileProvider content URI with a
                // read grant; older releases accept a plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    mBuilder.setContentText("下载完成，请点击安装")
                            .setProgress(0, 0, false);
//                    安装的intent
                    Intent intentN = new Intent();
                    intentN.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentN.setAction(Intent.ACTION_VIEW);
                    // The authority is the package name plus ".provider", so it must match a
                    // provider declared with that authority.
                    Uri uriForFile = FileProvider.getUriForFile(getBaseContext(), getBaseContext().getApplicationContext().getPackageName() + ".provider", file);
                    intentN.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentN.setDataAndType(uriForFile, getBaseContext().getContentResolver().getType(uriForFile));
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentN, 0);
                    mBuilder.setContentIntent(pendingIntent);
                    mNotifyManager.notify(101, mBuilder.build());
                } else {
                    mBuilder.setContentText("下载完成，请点击安装")
                            .setProgress(0, 0, false);
//                    安装的intent
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // On older releases the MIME type is set explicitly because a file URI gives
                    // the resolver no type to report.
                    intent.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                    mBuilder.setContentIntent(pendingIntent);
                    mNotifyManager.notify(101, mBuilder.build());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Clears pending progress messages for the same reason as in onSuccess before
                // showing the failure.
                handler.removeCallbacksAndMessages(null);
                Toast.makeText(NetworkService.this, "失败" + statusCode, Toast.LENGTH_SHORT).show();
                throwable.printStackTrace();
                mBuilder.setContentText("下载失败")
                        .setProgress(0, 0, false);
                mNotifyManager.notify(101, mBuilder.build());
                Log.e("hmz", file.toString() + "sssss");
                Log.e("hmz", statusCode + "sssss");
            }

            @Override
            public void onProgress(final long bytesWritten, final long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Each progress callback schedules its own message 5000 ms later, so the bar
                // trails the real download by about five seconds and pending messages must be
                // cleared when it ends.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message message = handler.obtainMessage();
                        message.arg1 = (int) bytesWritten;
                        message.arg2 = (int) totalSize;
                        handler.sendMessage(message);
                        Config.debug(TAG, "onProgress");
                    }
                }, 5000);

            }

            @Override
            public void onStart() {
                super.onStart();
                // Builds mBuilder here, before any progress or result callback can use it.
                showNotification(appName);
            }

        });

    }


}
