/*
 * Stores and reads location tracking data in the SQLite database that LitePal's Connector hands
 * out, across four tables: place (tracked points with a mod state, an upload flag and a tag),
 * event (a parallel record of stop rows), position (fog points keyed by an 8-character geohash)
 * and weather. The two update*StatusAndSaveToTripTable methods write the state changes: one copies
 * the newest mod 0 row into a mod 0 plus mod -1 pair, and the other marks rows after the newest
 * stop as mod 1 and closes them with a new mod 0 row. The day queries read place rows back in id
 * order and cut each run of equal mod (or section) into a Trip, then total the mod 1 trips into a
 * OneDayModel. Tags, addresses and event fields are later edited by timestamp, not by row id. The
 * two address-list queries turn stop rows into AddressBeans and share scratch values through
 * static fields.
 */
package com.caltadex.track.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import ch.hsr.geohash.GeoHash;
import com.caltadex.track.entity.AddressBean;
import com.caltadex.track.entity.Event;
import com.caltadex.track.entity.OneDayModel;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.Trip;
import com.caltadex.track.entity.Weather;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.tablemanager.Connector;

/**
 * Every method is static and fetches the database from Connector on each call; no method here
 * opens or closes the database itself.
 */
public class DBUtils {

    private static long tsLong;
    /**
     * Scratch values for quaryAddressPosition and quaryAddressEvent. nowLong holds the newest
     * stop's stay time (now minus its timestamp) and nowTime holds a later stop's gap to the stop
     * before it. Both methods set these values within a loop pass before they read them.
     */
    private static double nowLong;
    private static double nowTime;
    /**
     * Formatted stay-time text that each pass of the two address-list loops sets before it copies
     * the text into AddressBean.setHour.
     */
    private static String data;
    private static long tlong;
    private static String formatInterval;

    /**
     * Returns the place row of uid with the highest id, which is the most recently inserted row,
     * or null when uid has no rows. The id of the row is not copied into the returned Place.
     */
    public static Place findLastPlaceInDB(String uid) {
        Place place = null;
        String sql = "select * from place where uid = ? order by id desc limit 1;";
        SQLiteDatabase db = Connector.getDatabase();
        Cursor c = db.rawQuery(sql, new String[]{uid});
        int modindex = c.getColumnIndex("mod");
        int addrIndex = c.getColumnIndex("address");
        int longIndex = c.getColumnIndex("longitude");
        int latIndex = c.getColumnIndex("latitude");
        int tsIndex = c.getColumnIndex("timestamp");
        int accIndex = c.getColumnIndex("accuracy");
        int flagIndex = c.getColumnIndex("flag");
        int uidIndex = c.getColumnIndex("uid");
        int spdIndex = c.getColumnIndex("speed");
        int dateIndex = c.getColumnIndex("date");

        Log.e("db utils", "mod index: " + modindex);
        // LIMIT 1 lets this loop run at most once, so place stays null on an empty result.
        while (c.moveToNext()) {
            place = new Place();
            place.setMod(c.getInt(modindex));
            place.setAddress(c.getString(addrIndex));
            place.setLongitude(c.getDouble(longIndex));
            place.setTimestamp(c.getLong(tsIndex));
            place.setAccuracy(c.getFloat(accIndex));
            place.setFlag(c.getInt(flagIndex));
            place.setSpeed(c.getFloat(spdIndex));
            place.setLatitude(c.getDouble(latIndex));
            place.setUid(c.getString(uidIndex));
            place.setDate(c.getString(dateIndex));
        }
        c.close();
        return place;
    }

    /**
     * Unlike findLastPlaceInDB, this orders by timestamp and not by id, so it returns the earliest
     * recorded point even when rows were inserted out of time order. It returns null when uid has
     * no rows.
     */
    public static Place findFirstPlaceInDB(String uid) {
        Place place = null;
        String sql = "select * from place where uid = ? order by timestamp asc limit 1;";
        SQLiteDatabase db = Connector.getDatabase();
        Cursor c = db.rawQuery(sql, new String[]{uid});
        int modIndex = c.getColumnIndex("mod");
        int addrIndex = c.getColumnIndex("address");
        int longIndex = c.getColumnIndex("longitude");
        int latIndex = c.getColumnIndex("latitude");
        int tsIndex = c.getColumnIndex("timestamp");
        int accIndex = c.getColumnIndex("accuracy");
        int flagIndex = c.getColumnIndex("flag");
        int uidIndex = c.getColumnIndex("uid");
        int spdIndex = c.getColumnIndex("speed");
        int dateIndex = c.getColumnIndex("date");

        Log.e("db utils", "mod index: " + modIndex);
        while (c.moveToNext()) {
            place = new Place();
            place.setMod(c.getInt(modIndex));
            place.setAddress(c.getString(addrIndex));
            place.setLongitude(c.getDouble(longIndex));
            place.setTimestamp(c.getLong(tsIndex));
            place.setAccuracy(c.getFloat(accIndex));
            place.setFlag(c.getInt(flagIndex));
            place.setSpeed(c.getFloat(spdIndex));
            place.setLatitude(c.getDouble(latIndex));
            place.setUid(c.getString(uidIndex));
            place.setDate(c.getString(dateIndex));
        }
        c.close();
        return place;
    }


    /**
     * Closes a stop at the given time. It copies the newest mod 0 row of uid (newest by
     * timestamp), stamps the copy with timestamp, and inserts it twice into place: once keeping
     * mod 0 and once with mod -1. It then inserts the same two rows into event. If uid has no mod
     * 0 row, nothing at all is written.
     */
    public static void updateStillLocationsStatusAndSaveToTripTable(String uid, long timestamp) {
        //1.取最后一条mod为0的place条目,时间戳改为传入的时间
        //2.新增两条place条目,mod分别为停留和未知
        //3.新增对应的event条目

        final String query_last_stop_sql = "select * from place where mod = 0 AND uid = ? order by timestamp desc limit 1;";
        Place lastPlace = null;
        SQLiteDatabase db = Connector.getDatabase();
        Cursor c = db.rawQuery(query_last_stop_sql, new String[]{uid});
        int modindex = c.getColumnIndex("mod");
        int addrIndex = c.getColumnIndex("address");
        int longIndex = c.getColumnIndex("longitude");
        int latIndex = c.getColumnIndex("latitude");
        int tsIndex = c.getColumnIndex("timestamp");
        int accIndex = c.getColumnIndex("accuracy");
        int flagIndex = c.getColumnIndex("flag");
        int uidIndex = c.getColumnIndex("uid");
        int spdIndex = c.getColumnIndex("speed");

        // Only the first row is read, so lastPlace is the latest stop. The date column is not
        // read, and because the inserts below do not list it, the new rows are left without a
        // date.
        if (c.moveToNext()) {
            lastPlace = new Place();
            lastPlace.setMod(c.getInt(modindex));
            lastPlace.setAddress(c.getString(addrIndex));
            lastPlace.setLongitude(c.getDouble(longIndex));
            lastPlace.setTimestamp(c.getLong(tsIndex));
            lastPlace.setAccuracy(c.getFloat(accIndex));
            lastPlace.setFlag(c.getInt(flagIndex));
            lastPlace.setSpeed(c.getFloat(spdIndex));
            lastPlace.setLatitude(c.getDouble(latIndex));
            lastPlace.setUid(c.getString(uidIndex));
        }

        c.close();

        if (lastPlace != null) {
            // Both inserted rows share this timestamp. Later updates keyed on timestamp alone
            // (place address, tag) therefore reach both rows; updateAddEvent takes the mod 0 row.
            lastPlace.setTimestamp(timestamp);
        }

        final String insert_stop_end_sql = "insert into place (latitude, longitude, speed, timestamp, accuracy, flag, address, uid, mod,tag) VALUES(?,?,?,?,?,?,?,?,?,?);";
        final String insert_unknown_start_sql = "insert into place (latitude, longitude, speed, timestamp, accuracy, flag, address, uid, mod,tag) VALUES(?,?,?,?,?,?,?,?,?,?);";
        final String sql_event = "insert into event (uid,latitude,longitude,timestamp,address,mod,tag) values(?,?,?,?,?,?,?);";
        final String sql_event_unknown = "insert into event (uid,latitude,longitude,timestamp,address,mod,tag) values(?,?,?,?,?,?,?);";

        if (lastPlace != null) {
            // The query filtered on mod = 0, so getMod() is 0 here. This row is the stop's end
            // point, stamped with the new time, and it carries the default tag text.
            db.execSQL(insert_stop_end_sql, new String[]{
                    lastPlace.getLatitude() + "",
                    lastPlace.getLongitude() + "",
                    lastPlace.getSpeed() + "",
                    lastPlace.getTimestamp() + "",
                    lastPlace.getAccuracy() + "",
                    lastPlace.getFlag() + "",
                    lastPlace.getAddress(),
                    lastPlace.getUid(),
                    lastPlace.getMod() + "",
                    "未标注"});

            // The second copy differs only in mod -1. Through the grouping in quarywholeDayTrip it
            // opens the segment that follows the stop, starting at the same coordinates and time.
            db.execSQL(insert_unknown_start_sql,
                    new String[]{
                            lastPlace.getLatitude() + "",
                            lastPlace.getLongitude() + "",
                            lastPlace.getSpeed() + "",
                            lastPlace.getTimestamp() + "",
                            lastPlace.getAccuracy() + "",
                            lastPlace.getFlag() + "",
                            lastPlace.getAddress(),
                            lastPlace.getUid(),
                            "-1",
                            "未标注"});

            // The event rows mirror the two place rows. They are the only link between the tables,
            // which is why later edits match events by timestamp.
            db.execSQL(sql_event,     //触发insert event表的操作
                    new String[]{
                            lastPlace.getUid(),lastPlace.getLatitude() + "", lastPlace.getLongitude() + "", lastPlace.getTimestamp() + "", lastPlace.getAddress(), lastPlace.getMod() + "","未标注"});
            db.execSQL(sql_event_unknown,
                    new String[]{
                            lastPlace.getUid(),lastPlace.getLatitude() + "", lastPlace.getLongitude() + "", lastPlace.getTimestamp() + "", lastPlace.getAddress(),"-1", "未标注"});

        }
    }


    /**
     * Precondition: uid must already have at least one place row, because lastPlace from
     * findLastPlaceInDB is used below without a null check.
     */
    public static void updateMoveLocationsStatusAndSaveToTripTable(String uid) {
        //1.把最后一个停留点之后的place条目的mod更新为1
        //2.以最后一条place条目插入一个停留点(mod=0)及对应的event

        final String sql = "select * from  place where uid = ? order by id desc;";
        SQLiteDatabase db = Connector.getDatabase();
        Cursor c = db.rawQuery(sql, new String[]{uid});
        long countNum = 0;
        if (c.moveToNext()) {
            int countIndex = c.getColumnIndex("id");
            countNum = c.getLong(countIndex);
        }
        c.close();
        Log.e("test ---- ", countNum + "");


        // Takes the id of the newest stop by timestamp. With no stop row, unknownId stays -1, and
        // the update below then matches every row of uid, because all ids exceed -1.
        String query_unkown_place_sql = "select id from place where uid = ? and mod = 0 order by timestamp desc limit 1;";
        db = Connector.getDatabase();
        c = db.rawQuery(query_unkown_place_sql, new String[]{uid});
        int idIndex = c.getColumnIndex("id");
        int unknownId = -1;
        while (c.moveToNext()) {
            if (unknownId == -1) {
                unknownId = c.getInt(idIndex);
                Log.e("db utils ---", unknownId + "");
            }
        }

        c.close();

        // Turns each row inserted after that stop into mod 1. For example, with the stop at id 40
        // and rows 41 to 55 recorded since, all fifteen become mod 1, so the day query reads them
        // as one counted trip.
        String update_sql = "update place set mod = 1 where id > ? AND uid = ?;";
        db.execSQL(update_sql, new String[]{unknownId + "", uid});

        // This runs after the update, so the newest row already carries mod 1. The insert below
        // therefore writes mod 0 explicitly instead of copying it.
        Place lastPlace = findLastPlaceInDB(uid);

        // just insert a destination entry in db
        final String insert_stop_sql = "insert into place (latitude, longitude, mod, address, speed, timestamp, uid, flag, accuracy,tag) VALUES(?,?,?,?,?,?,?,?,?,?);";
        // The new stop row repeats the coordinates, timestamp, speed and accuracy of the newest
        // point. The next mod 1 run therefore ends where this stop begins. The date column is left
        // unset.
        db.execSQL(insert_stop_sql, new String[]{
                lastPlace.getLatitude() + "",
                lastPlace.getLongitude() + "",
                "0",
                lastPlace.getAddress(),
                lastPlace.getSpeed() + "",
                lastPlace.getTimestamp() + "",
                lastPlace.getUid(),
                lastPlace.getFlag() + "",
                lastPlace.getAccuracy() + "",
                "未标注"});

        final String sql_event = "insert into event (uid,latitude,longitude,timestamp,address,mod,tag) values(?,?,?,?,?,?,?);";
        db.execSQL(sql_event,
                new String[]{
                        lastPlace.getUid(),lastPlace.getLatitude() + "", lastPlace.getLongitude() + "", lastPlace.getTimestamp() + "", lastPlace.getAddress(), "0","未标注"});
    }

    /**
     * ps 只添加place表跟插入event
     *
     * @param place
     * @param uid
     */
    public static void appendPlaceLocationDataToDB(Place place, String uid) {
        // The flag and distance columns are always written as "0". The uid parameter is stored,
        // and any uid on the Place is ignored. A flag of 0 is what queryUnuploadPlace selects when
        // it is called with flag 0.
        String sql = "insert into place (uid,latitude,longitude,flag,timestamp, date, address," +
                "distance,speed,mod,accuracy,tag) values(?,?,?,?,?,?,?,?,?,?,?,?);";
        SQLiteDatabase db = Connector.getDatabase();
        db.execSQL(sql, new String[]{uid, place.getLatitude() + "", place.getLongitude() + "", "0"
                , place.getTimestamp() + "", place.getDate(), place.getAddress(), "0", place.getSpeed() + "", place.getMod() + "", place.getAccuracy() + "","未标注"});

        final String sql_event = "insert into event (uid,latitude,longitude,timestamp,address,mod,tag) values(?,?,?,?,?,?,?);";
        // The matching event row copies uid, coordinates, timestamp, address and mod from the same
        // place, with the default tag text.
        db.execSQL(sql_event,
                new String[]{
                        uid,place.getLatitude() + "", place.getLongitude() + "", place.getTimestamp() + "", place.getAddress(), place.getMod() + "","未标注"});
    }

    public static void appendPlacesLocationToDB(List<Place> places) {

    }

    /**
     * The index name is fixed as hashindex. SQLite index names are unique per schema, so with IF
     * NOT EXISTS only the first call creates an index; a later call for another table or column
     * does nothing. The names are concatenated into the SQL, so they must be plain identifiers.
     */
    public static void addIndex(String tableName, String colomnName) {
        String sql = "CREATE INDEX if not exists hashindex on " + tableName + "(" + colomnName + ")";
        SQLiteDatabase db = Connector.getDatabase();
        db.execSQL(sql);
    }

    /**
     * COUNT(*) always yields exactly one row, so the branch below runs even for an unknown uid and
     * returns 0.
     */
    public static long fogDotsCount(String uid) {
        String sql = "select count(*) as count from position where uid = ?";
        SQLiteDatabase db = Connector.getDatabase();
        Cursor c = db.rawQuery(sql, new String[]{uid});
        long countNum = 0;
        if (c.moveToNext()) {
            int countIndex = c.getColumnIndex("count");
            countNum = c.getLong(countIndex);
        }
        c.close();
        return countNum;
    }

    /**
     * 查询出所有迷雾点
     */
    public static Set<LatLng> selectAllFogdots(String uid) {
        // Columns are read by position, 0 and 1, which matches the order in this SELECT.
        // Reordering the select list would swap latitude and longitude.
        String sql = "select latitude,longitude from position where uid = ?;";
        SQLiteDatabase db = Connector.getDatabase();
        Cursor c = db.rawQuery(sql, new String[]{uid});
        Set<LatLng> fogdots = new HashSet<>();
        int latitudeIndex = 0;
        int longitudeIndex = 1;
        while (c.moveToNext()) {
            double latitude = c.getDouble(latitudeIndex);
            double longitude = c.getDouble(longitudeIndex);
            LatLng latLng = new LatLng(latitude, longitude);
            fogdots.add(latLng);
        }
        c.close();
        return fogdots;
    }

    /**
     * True when uid already has any fog point in the given geohash cell. LIMIT 1 makes this an
     * existence check that stops at the first hit.
     */
    public static boolean isSameHash(String uid,String hash) {
        String search_sql = "select hash from position where uid = ? and hash = ? limit 1;";
        SQLiteDatabase db = Connector.getDatabase();
        Cursor c = db.rawQuery(search_sql, new String[]{uid, hash});
        boolean result = c.moveToNext();
        c.close();
        return result;
    }

    /**
     * 保存下载下来的迷雾点
     */
    public static int saveDownloadFog(String uid, JSONArray array) {
        String sql = "insert into position(uid,latitude,longitude,flag,hash,timestamp) values(?,?,?,?,?,?);";
        String search_sql = "select hash from position where uid = ? and hash = ? limit 1;";
        SQLiteDatabase db = Connector.getDatabase();
        Log.e("test", "开始解析:" + array.length());
        db.beginTransaction();
        int count = 0;
        try {
            for (int j = 0; j < array.length(); j++) {
                try {
                    JSONObject arrObj = array.getJSONObject(j);
                    double   latitude = arrObj.getDouble("latitude");
                    double longitude = arrObj.getDouble("longitude");
                    // The hash is computed locally at 8 characters, a cell roughly 38 m by 19 m,
                    // and any hash in the JSON is ignored. The point is then kept or dropped by
                    // this cell and not by its exact coordinates.
                    String hash = GeoHash.geoHashStringWithCharacterPrecision(latitude, longitude, 8);
                    Cursor c = db.rawQuery(search_sql, new String[]{uid, hash});
                    // The lookup runs on the same database inside the open transaction, so rows
                    // inserted earlier in this loop are already visible. Two array entries in the
                    // same cell therefore add one row, and count grows by 1.
                    if (c.moveToNext()) {
                        c.close();
                    } else {
                        c.close();
                        // The timestamp is read only for points that will be inserted, so a
                        // duplicate without a timestamp key is skipped without error. The flag is
                        // stored as 1.
                        String timestamp = arrObj.getString("timestamp");
                        db.execSQL(sql, new String[]{uid, latitude + "", longitude + "", 1 + "", hash, timestamp});
                        count++;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            // If anything other than JSONException is thrown, setTransactionSuccessful is not
            // reached and endTransaction in finally rolls back every insert of this call.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Copies, and does not move, the fog points of fromUid to toUid, in one transaction, skipping
     * the cells (hash) toUid already holds. Flag and timestamp are not copied.
     */
    public static void transferFogDots(String fromUid, String toUid){
        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();
        try{
            String sql = "select latitude,longitude,hash from position where uid = ?;";
            Cursor c = db.rawQuery(sql, new String[]{fromUid});
            int latitudeIndex = 0;
            int longitudeIndex = 1;
            // Columns are read by position in the SELECT order: latitude, longitude, hash.
            while (c.moveToNext()) {
                double latitude = c.getDouble(latitudeIndex);
                double longitude = c.getDouble(longitudeIndex);
                String geohash = c.getString(2);
                // rawQuery in isSameHash does not accept a null selection argument, so a missing
                // hash becomes an empty string. The same string is then stored for toUid.
                if (geohash == null) {
                    geohash = "";
                }
                if (isSameHash(toUid, geohash)) {
                    continue;
                }
                String instSql = "insert into position (latitude,longitude,hash,uid) values (?,?,?,?);";
                db.execSQL(instSql, new String[] {Double.toString(latitude), Double.toString(longitude), geohash, toUid});
            }
            c.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * 查询某一天解析好的数据
     *
     * @return
     */
    public static OneDayModel quarywholeDayTripWithDaysBeoforeToday(String uid, int daysBeforeToday) {
        Date today = new Date();
        long ts = today.getTime();
        double targetTs = today.getTime() * 0.001 - daysBeforeToday * 24 * 60 * 60;
        Calendar c = Calendar.getInstance();
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        int s = c.get(Calendar.SECOND);
        double startTargetTS = targetTs - h * 60 * 60 - m * 60 - s;
        Log.e("hmz", "index:" + daysBeforeToday + "  todayts" + ts + "  targetTS " + startTargetTS);
        return quarywholeDayTrip(uid, startTargetTS, daysBeforeToday == 0 ? true : false);
    }

    /**
     * 按时间戳范围查询一整天的trip
     *
     * @param startTimeStamp 当天起始时间戳(秒)
     * @return
     */
    private static OneDayModel quarywholeDayTrip(String uid, double startTimeStamp, boolean istoday) {
        OneDayModel oneDayModel = new OneDayModel();
        List<Trip> tripList = new ArrayList<>();
        List<Place> innerPlaces = new ArrayList<>();
        String query_trip_sql = "select * from place where uid = ? and timestamp > ? and timestamp < ? order by id asc;";
        SQLiteDatabase db = Connector.getReadableDatabase();
        Cursor c = db.rawQuery(query_trip_sql, new String[]{uid, startTimeStamp + "", 24 * 60 * 60 + startTimeStamp + ""});
        int modIndex = c.getColumnIndex("mod");
        int tsIndex = c.getColumnIndex("timestamp");
        int uidIndex = c.getColumnIndex("uid");
        int addressIndex = c.getColumnIndex("address");
        int latIndex = c.getColumnIndex("latitude");
        int lngIndex = c.getColumnIndex("longitude");
        int idIndex = c.getColumnIndex("id");
        // A value of -1 marks that no row has been seen yet. It is tested only on the first pass,
        // because after that lastMod always holds a real row's mod.
        int lastMod = -1;
        while (c.moveToNext()) {
            Place innerPlace = new Place();
            innerPlace.setMod(c.getInt(modIndex));
            innerPlace.setAddress(c.getString(addressIndex));
            innerPlace.setTimestamp(c.getLong(tsIndex));
            innerPlace.setUid(c.getString(uidIndex));
            innerPlace.setLatitude(c.getDouble(latIndex));
            innerPlace.setLongitude(c.getDouble(lngIndex));
            innerPlace.setId(c.getLong(idIndex));

            if (-1 == lastMod) {
                lastMod = innerPlace.getMod();
                // When the day opens inside a stop, a copy of that row stamped at the day start is
                // placed first, so the stop is drawn from midnight. Trace, mods 0,0,-1,-1,1,0:
                // trips [start copy,r1,r2] mod 0, [r3,r4] mod -1, [r5] mod 1, and then r6 is left
                // for the code after the loop.
                if (lastMod == 0) {
                    Place copyPlace = new Place();
                    copyPlace.setMod(c.getInt(modIndex));
                    copyPlace.setAddress(c.getString(addressIndex));
                    copyPlace.setTimestamp((long) startTimeStamp);
                    copyPlace.setUid(c.getString(uidIndex));
                    copyPlace.setLatitude(c.getDouble(latIndex));
                    copyPlace.setLongitude(c.getDouble(lngIndex));
                    copyPlace.setId(c.getLong(idIndex));

                    innerPlaces.add(copyPlace);
                }
                innerPlaces.add(innerPlace);
                continue;
            } else if (innerPlace.getMod() != lastMod) {
                saveTripWithParas(tripList, innerPlaces);
            }
            lastMod = innerPlace.getMod();
            innerPlaces.add(innerPlace);
        }
        c.close();
        // This if has no braces: the whole if/else below runs only when rows remain, and the last
        // run is always still pending at this point.
        if (innerPlaces.size() != 0)
            if (istoday) {
                saveCurrentTripWithParas(tripList, innerPlaces);
            } else {
                Log.e("db utils", "last one");
                // For a past day that ends inside a stop, a copy of the run's first row stamped at
                // the next midnight is appended. The stop then spans to the end of the day. In the
                // trace above, r6 becomes [r6, copy at start+86400].
                if (lastMod == 0) {
                    //停留延续到当天结束
                    Place copyPlace = Place.copy(innerPlaces.get(0));
                    copyPlace.setTimestamp((int) startTimeStamp + (24 * 60 * 60));//+24h
                    innerPlaces.add(copyPlace);
                }
                saveTripWithParas(tripList, innerPlaces);
            }

        // The list can be empty only when no row fell inside the window, since a remaining run is
        // always saved above. For today, the newest row of uid from any day is shown as the
        // current state from midnight; innerPlaces is empty here, so that copy is the trip's only
        // place. A past day gets a single absence trip.
        if (tripList.size() == 0) {
            // 只有存在1个指定数据且是当天的话,因为显示
            Place copyPlace = findLastPlaceInDB(uid);
            if (istoday && copyPlace != null) {
                copyPlace.setTimestamp((long) startTimeStamp);
                innerPlaces.add(copyPlace);
                saveCurrentTripWithParas(tripList, innerPlaces);
            } else {
                Trip trip = new Trip();
                trip.setMod(Trip.Status_Absence);
                tripList.add(trip);
            }
        }

        long total_distance = 0;
        long total_time = 0;
        // Only trips with mod 1 add to the totals. Each duration is truncated to whole seconds as
        // it is added, and the speed below is distance units per second.
        for (Trip trip : tripList) {
            if (trip.getMod() == 1) {
                total_distance = total_distance + trip.getDistance();
                total_time = (long) (total_time + (trip.getEndTime() - trip.getStartTime()));
            }

        }
        oneDayModel.setTripList(tripList);
        oneDayModel.setTimestamp(startTimeStamp);
        oneDayModel.setTotal_distance(total_distance);
        oneDayModel.setTotal_time(total_time);
        if (total_time == 0) {
            oneDayModel.setSpeed(0);
        } else {
            // The zero check above avoids division by zero when no counted trip exists.
            oneDayModel.setSpeed((double) total_distance / total_time);
        }
        oneDayModel.setFormattedTime(DateUtils.getDate_yyyy_MM_dd((long) startTimeStamp));
        Log.e("db utils", "formatted time");
        Log.e("db_Utils", " " + oneDayModel.getFormattedTime());
        return oneDayModel;
    }

    /***
     * 保存当前trip数据
     * @param tripList
     * @param innerPlaces
     */
    private static void saveCurrentTripWithParas(List<Trip> tripList, List<Place> innerPlaces) {
        Trip trip = new Trip();
        Place firstPlace = innerPlaces.get(0);
        if (firstPlace.getMod() == 0) {
            trip.setMod(Trip.Status_Standing);
        }
        Place lastPlace = innerPlaces.get(innerPlaces.size() - 1);
        double interval = System.currentTimeMillis() * 0.001 - firstPlace.getTimestamp();
        long distance = 0;
        if (firstPlace.getMod() == -1) {
            trip.setMod(Trip.Status_Moving);
            Place tempPlace = firstPlace;
            // The first leg pairs the first place with itself, and each later leg runs from the
            // previous place to the current one.
            for (Place place : innerPlaces) {
                distance += DistanceCalculator.get_distance(tempPlace.getLongitude(), tempPlace.getLatitude(), place.getLongitude(), place.getLatitude());
                tempPlace = place;
            }

        }
        // The trip gets its own list because innerPlaces is cleared at the end and reused for the
        // next run.
        List<Place> copyList = new ArrayList<>(innerPlaces);
        trip.setDistance(distance);
        trip.setStartAddress(firstPlace.getAddress());
        trip.setEndAddress(lastPlace.getAddress());
        trip.setStartTime(firstPlace.getTimestamp());
        //当前trip
        trip.setEndTime(System.currentTimeMillis() * 0.001);
        trip.setInvertal(interval);
        trip.setPlaces(copyList);
        trip.setUid(firstPlace.getUid());
        tripList.add(trip);
        innerPlaces.clear();
    }

    /***
     * 把缓存的trip列表里的数据,进行封装换成新的trip
     * @param tripList
     * @param innerPlaces
     */
    private static void saveTripWithParas(List<Trip> tripList, List<Place> innerPlaces) {
        Trip trip = new Trip();
        Place firstPlace = innerPlaces.get(0);
        Place lastPlace = innerPlaces.get(innerPlaces.size() - 1);
        double interval = lastPlace.getTimestamp() - firstPlace.getTimestamp();
        long distance = 0;
        Place tempPlace = firstPlace;
        for (Place place : innerPlaces) {
            distance += DistanceCalculator.get_distance(tempPlace.getLongitude(), tempPlace.getLatitude(), place.getLongitude(), place.getLatitude());
            tempPlace = place;
        }
        List<Place> copyList = new ArrayList<>(innerPlaces);
        trip.setDistance(distance);
        trip.setStartAddress(firstPlace.getAddress());
        trip.setEndAddress(lastPlace.getAddress());
        trip.setStartTime(firstPlace.getTimestamp());
        trip.setEndTime(lastPlace.getTimestamp());
        trip.setInvertal(interval);
        trip.setMod(firstPlace.getMod());
        trip.setPlaces(copyList);
        trip.setUid(firstPlace.getUid());
        tripList.add(trip);
        innerPlaces.clear();
    }

    /**
     * The place row is matched by id, but event rows are matched by timestamp because events hold
     * no place id. Every event with that timestamp gets the address, including both rows of a stop
     * pair written by updateStillLocationsStatusAndSaveToTripTable.
     */
    public static void updateAddress(Place place, String formattedAddress) {
        Log.e("hmz", +place.getTimestamp() + "place.gettimestep");
        String update_sql = "update place set address = ? where id = ?;";
        SQLiteDatabase db = Connector.getDatabase();
        long id = place.getId();
        db.execSQL(update_sql, new String[]{formattedAddress, id + ""});

        /***
         * 更新event数据
         */
        String updateevent_sql = "update event set address = ? where timestamp = ?;";
        long timestamp = place.getTimestamp();
        db.execSQL(updateevent_sql, new String[]{formattedAddress,timestamp+""});


    }

    /**
     * Looks up the weather row of uid for the calendar date that DateUtils derives from time. Only
     * the first matching row is used, and the result is null when none exists. The date on the
     * result is the computed string and is not read from the row.
     */
    public static Weather queryWeather(String uid, long time) {
        String date = DateUtils.getDate_yyyy_MM_dd(time);
        Log.e("db utils", "queryWeather,date:" + date);
        String query_sql = "select * from weather where date = ? AND uid = ?;";
        Weather weather = null;
        SQLiteDatabase db = Connector.getDatabase();
        Cursor c = db.rawQuery(query_sql, new String[]{date, uid});
        int tempIndex = c.getColumnIndex("temperature");
        int cityIndex = c.getColumnIndex("city");
        int weatherIndex = c.getColumnIndex("weather");
        int statusIndex = c.getColumnIndex("status");
        if (c.moveToNext()) {
            weather = new Weather();
            weather.setStatus(c.getInt(statusIndex));
            weather.setTemperature(c.getString(tempIndex));
            weather.setCity(c.getString(cityIndex));
            weather.setWeather(c.getString(weatherIndex));
            weather.setDate(date);
        }
        c.close();
        return weather;
    }

    /**
     * Appends a row with no check for an existing row of the same date, so duplicates reach
     * queryWeather, which returns only the first.
     */
    public static void appendWeatherToDb(String uid, Weather weather) {
        String insert_sql = "insert into weather (city, date, weather, temperature, flag, uid, status, timestamp) VALUES(?,?,?,?,?,?,?,?);";
        SQLiteDatabase db = Connector.getDatabase();
        db.execSQL(insert_sql, new String[]{weather.getCity(), weather.getDate(), weather.getWeather(), weather.getTemperature(), weather.getFlag() + "", uid, weather.getStatus() + "", weather.getTimestamp() + ""});
    }


    /**
     * 查询某一天解析好的数据
     *
     * @return
     */
    @Deprecated
    public static OneDayModel queryWholeDayTripWithOldParse(String uid, String date) {
        return quarywholeDayTripWithSection(uid, date);
    }

    /**
     * 已过期的方法
     *
     * @param date
     * @return
     */
    @Deprecated
    public static OneDayModel quarywholeDayTripWithSection(String uid, String date) {
        OneDayModel oneDayModel = new OneDayModel();
        List<Trip> tripList = new ArrayList<>();
        List<Place> innerPlaces = new ArrayList<>();
        String query_trip_sql = "select * from place where uid = ? and date = ? order by id asc;";
        SQLiteDatabase db = Connector.getReadableDatabase();
        Cursor c = db.rawQuery(query_trip_sql, new String[]{uid, date});
        int modIndex = c.getColumnIndex("mod");
        int tsIndex = c.getColumnIndex("timestamp");
        int dateIndex = c.getColumnIndex("date");
        int uidIndex = c.getColumnIndex("uid");
        int addressIndex = c.getColumnIndex("address");
        int latIndex = c.getColumnIndex("latitude");
        int lngIndex = c.getColumnIndex("longitude");
        int idIndex = c.getColumnIndex("id");
        int sectionIndex = c.getColumnIndex("section");
        int lastSection = -1;
        while (c.moveToNext()) {
            Place innerPlace = new Place();
            innerPlace.setMod(c.getInt(modIndex));
            innerPlace.setAddress(c.getString(addressIndex));
            innerPlace.setTimestamp(c.getLong(tsIndex));
            innerPlace.setDate(c.getString(dateIndex));
            innerPlace.setUid(c.getString(uidIndex));
            innerPlace.setLatitude(c.getDouble(latIndex));
            innerPlace.setLongitude(c.getDouble(lngIndex));
            innerPlace.setId(c.getLong(idIndex));
            innerPlace.setSection(c.getInt(sectionIndex));
            if (-1 == lastSection) {
                lastSection = innerPlace.getSection();
                innerPlaces.add(innerPlace);
                continue;
            } else if (innerPlace.getSection() != lastSection) {
                saveTripWithParasBySection(tripList, innerPlaces);
            }
            lastSection = innerPlace.getSection();
            innerPlaces.add(innerPlace);
        }

        // The last run is saved here after the loop, so a day with rows always yields at least one
        // trip.
        if (innerPlaces.size() != 0) {
            saveTripWithParasBySection(tripList, innerPlaces);
        }
        c.close();

        // An empty day gets one placeholder trip with mod -1, which the totals loop below skips.
        if (tripList.size() == 0) {
            Trip trip = new Trip();
            trip.setMod(-1);
            tripList.add(trip);
        }

        long total_distance = 0;
        long total_time = 0;
        for (Trip trip : tripList) {
            if (trip.getMod() == 1) {
                total_distance = total_distance + trip.getDistance();
                total_time = (long) (total_time + (trip.getEndTime() - trip.getStartTime()));
            }

        }
        oneDayModel.setTripList(tripList);
        oneDayModel.setTimestamp(DateUtils.formatDate(date));
        oneDayModel.setTotal_distance(total_distance);
        oneDayModel.setTotal_time(total_time);
        if (total_time == 0) {
            oneDayModel.setSpeed(0);
        } else {
            oneDayModel.setSpeed((double) total_distance / total_time);
        }
        oneDayModel.setFormattedTime(date);
        return oneDayModel;
    }


    @Deprecated
    private static void saveTripWithParasBySection(List<Trip> tripList, List<Place> innerPlaces) {
        Trip trip = new Trip();
        Place firstPlace = innerPlaces.get(0);
        Place lastPlace = innerPlaces.get(innerPlaces.size() - 1);
        double interval = lastPlace.getTimestamp() - firstPlace.getTimestamp();
        long distance = 0;
        Place tempPlace = firstPlace;
        for (Place place : innerPlaces) {
            distance += DistanceCalculator.get_distance(tempPlace.getLongitude(), tempPlace.getLatitude(), place.getLongitude(), place.getLatitude());
            tempPlace = place;
        }
        List<Place> copyList = new ArrayList<>(innerPlaces);
        trip.setDistance(distance);
        trip.setStartAddress(firstPlace.getAddress());
        trip.setEndAddress(lastPlace.getAddress());
        trip.setStartTime(firstPlace.getTimestamp());
        trip.setEndTime(lastPlace.getTimestamp());
        trip.setInvertal(interval);
        if (lastPlace.getMod() == 2) {
            trip.setMod(0);
        } else {
            trip.setMod(1);
        }
        trip.setPlaces(copyList);
        trip.setUid(firstPlace.getUid());
        tripList.add(trip);
        innerPlaces.clear();
    }

    /**
     * Returns every place row of uid with the given flag. Each one carries its id so that
     * updatePlaceForUpdate can later change that row's flag.
     */
    public static List<Place> queryUnuploadPlace(String uid, int flag) {
        String query_sql = "select * from place where uid = ? AND flag = ?;";
        SQLiteDatabase db = Connector.getDatabase();
        Cursor c = db.rawQuery(query_sql, new String[]{uid, flag + ""});
        List<Place> places = new ArrayList<>();

        int idInex = c.getColumnIndex("id");
        int modIndex = c.getColumnIndex("mod");
        int addrIndex = c.getColumnIndex("address");
        int longIndex = c.getColumnIndex("longitude");
        int latIndex = c.getColumnIndex("latitude");
        int tsIndex = c.getColumnIndex("timestamp");
        int accIndex = c.getColumnIndex("accuracy");
        int flagIndex = c.getColumnIndex("flag");
        int uidIndex = c.getColumnIndex("uid");
        int spdIndex = c.getColumnIndex("speed");
        int dateIndex = c.getColumnIndex("date");

        while (c.moveToNext()) {
            Place place = new Place();
            place.setId(c.getLong(idInex));
            place.setMod(c.getInt(modIndex));
            place.setAddress(c.getString(addrIndex));
            place.setLongitude(c.getDouble(longIndex));
            place.setTimestamp(c.getLong(tsIndex));
            place.setAccuracy(c.getFloat(accIndex));
            place.setFlag(c.getInt(flagIndex));
            place.setSpeed(c.getFloat(spdIndex));
            place.setLatitude(c.getDouble(latIndex));
            place.setUid(c.getString(uidIndex));
            place.setDate(c.getString(dateIndex));
            places.add(place);
        }
        c.close();
        return places;
    }

    /**
     * Changes the flag of one place row matched by its primary key.
     */
    public static void updatePlaceForUpdate(int id, int flag) {
        String update_sql = "update place set flag = ? where id = ?;";
        SQLiteDatabase db = Connector.getDatabase();
        db.execSQL(update_sql, new String[]{flag + "", id + ""});
    }

    /**
     * Reads every pending (flag 0) row of the uid.
     */
    public static List<Weather> queryNotUploadWeather(String uid) {
        List<Weather> weather_list = new ArrayList<>();
        String query_sql = "select * from weather where flag = ? AND uid = ?;";
        SQLiteDatabase db = Connector.getDatabase();
        Cursor c = db.rawQuery(query_sql, new String[]{"0", uid});
        int tempIndex = c.getColumnIndex("temperature");
        int cityIndex = c.getColumnIndex("city");
        int weatherIndex = c.getColumnIndex("weather");
        // The id, status and timestamp column indexes are looked up again on each row, while the
        // other three are fetched once before the loop. The date is not read into the Weather.
        while (c.moveToNext()) {
            Weather weather = new Weather();
            weather.setId(c.getLong(c.getColumnIndex("id")));
            weather.setTemperature(c.getString(tempIndex));
            weather.setCity(c.getString(cityIndex));
            weather.setWeather(c.getString(weatherIndex));
            weather.setStatus(c.getInt(c.getColumnIndex("status")));
            weather.setTimestamp(c.getLong(c.getColumnIndex("timestamp")));
            weather_list.add(weather);
        }
        c.close();
        return weather_list;
    }

    /**
     * Marks the rows that were sent.
     */
    public static void updateWeatherByFlag(List<Weather> sent) {
        String update_sql = "update weather set flag = 1 where id = ?;";
        SQLiteDatabase db = Connector.getDatabase();
        for (Weather weather : sent) {
            db.execSQL(update_sql, new String[]{weather.getId() + ""});
        }
    }


    /**
     * Walks every position row of uid and keeps the timestamp of the last row the cursor yields;
     * the query has no ORDER BY. It returns null when uid has no rows, or when the last row's
     * timestamp is NULL.
     */
    public static String queryLastTimestampInPosition(String uid) {
        String timestamp = null;
        String query_sql = "select timestamp from position where uid = ?;";
        SQLiteDatabase db = Connector.getDatabase();
        Cursor c = db.rawQuery(query_sql, new String[]{uid});
        int tsIndex = c.getColumnIndex("timestamp");
        while (c.moveToNext()) {
            timestamp = c.getString(tsIndex);
        }
        c.close();
        return timestamp;
    }





    /**
     * Lists the stop rows (mod 0) of uid, newest id first, as AddressBeans with a stay time. For
     * example, with now at 10,000 s and stops at 9,000, 7,500 and 6,000, the stay times are 1,000,
     * 1,500 and 1,500: now minus the first stop, then the previous stop's timestamp minus this
     * one.
     */
    public static   List<AddressBean>  quaryAddressPosition(String uid) {
        List<AddressBean> innerPlaces = new ArrayList<>();
        List<Long> timelist = new ArrayList<>();
        List<String> addressList = new ArrayList<>();
        int num = 0;
        String query_trip_sql = "select * from place where uid = ? and mod = ? order by id desc;";
        SQLiteDatabase db = Connector.getReadableDatabase();
        Cursor c = db.rawQuery(query_trip_sql, new String[]{uid, "0"});
        int modIndex = c.getColumnIndex("mod");
        int tsIndex = c.getColumnIndex("timestamp");
        int uidIndex = c.getColumnIndex("uid");
        int addressIndex = c.getColumnIndex("address");
        int latIndex = c.getColumnIndex("latitude");
        int lngIndex = c.getColumnIndex("longitude");
        int idIndex = c.getColumnIndex("id");
        int tagIndex = c.getColumnIndex("tag");

        while (c.moveToNext()) {
            Place innerPlace = new Place();
            innerPlace.setMod(c.getInt(modIndex));
            innerPlace.setAddress(c.getString(addressIndex));
            innerPlace.setTimestamp(c.getLong(tsIndex));
            innerPlace.setUid(c.getString(uidIndex));
            innerPlace.setLatitude(c.getDouble(latIndex));
            innerPlace.setLongitude(c.getDouble(lngIndex));
            innerPlace.setId(c.getLong(idIndex));
            innerPlace.setTag(c.getString(tagIndex));

          int mod = innerPlace.getMod();
          if(mod==0){
              long aLong = c.getLong(tsIndex);
              // Both branches append this row's timestamp and address the same way. timelist
              // therefore holds one entry per stop in cursor order, and index num - 1 below is the
              // previous stop.
              if (num != 0) {
                  long time = c.getLong(tsIndex);
                  timelist.add(time);
                  String address = c.getString(addressIndex);
                  addressList.add(address);
              } else {
                  long timeTow = c.getLong(tsIndex);
                  timelist.add(timeTow);
                  String address = c.getString(addressIndex);
                  addressList.add(address);
              }

              // num counts stops already processed. Zero means this is the newest stop, which is
              // measured against the wall clock in seconds and not against a later stop.
              if (num == 0) {
                  Date today = new Date();
                  long ts = today.getTime();
                  double td = ts * 0.001;
                  nowLong = td - aLong;
                  data = DateUtils.getTime((long) nowLong);
                  num++;
              } else {
                  nowTime = timelist.get(num - 1) - c.getLong(tsIndex);
                  data = DateUtils.getTime((long) nowTime);
                  num++;
              }
              AddressBean addressBean = new AddressBean();
              // num has just been incremented, so a value of 1 means the newest stop, which takes
              // nowLong; every later stop takes nowTime.
              if (num == 1) {
                  addressBean.setStaytime(nowLong );
              } else {
                  addressBean.setStaytime(nowTime );
              }
              addressBean.setId(c.getLong(idIndex));
              // A NULL tag column is shown as the default tag text, the same text the insert
              // methods write.
              if (c.getString(tagIndex)!=null) {
                  addressBean.setTag(c.getString(tagIndex));
              }else {
                  addressBean.setTag("未标注");
              }
              addressBean.setTimestamp(c.getLong(tsIndex));
              addressBean.setHour(data);
              addressBean.setAddress(c.getString(addressIndex));
              addressBean.setLongitude(c.getDouble(lngIndex));
              addressBean.setLatitude(c.getDouble(latIndex));
              // Title holds the day and time holds the full timestamp text, both formatted from
              // the stop's own timestamp.
              String date_yyyy_mm_dd_mm_ss = DateUtils.getDate_yyyy_MM_dd_mm_ss(aLong);
              String date_yyyy_mm_dd = DateUtils.getDate_yyyy_MM_dd(aLong);
              addressBean.setTitle(date_yyyy_mm_dd);
              addressBean.setTime(date_yyyy_mm_dd_mm_ss);
              innerPlaces.add(addressBean);

          }

        }

        c.close();

        return innerPlaces ;
    }

    /**
     * Despite its name, id is compared with the timestamp column. The tag therefore goes to every
     * place row of that timestamp, such as both rows of a stop pair, and not to a single row.
     */
    public static void updatePlaceTagUpdate(long id,String tag) {
        String update_sql = "update place set tag = ? where timestamp = ?;";
        SQLiteDatabase db = Connector.getDatabase();
        db.execSQL(update_sql, new String[]{tag+"",id+""});
    }
    /**
     * Tags event rows by timestamp in the same way, which reaches both the mod 0 and the mod -1
     * event of a stop pair.
     */
    public static void updateEventTagUpdate( long id,String tag) {
        String update_sql = "update event set tag = ? where timestamp = ?;";
        SQLiteDatabase db = Connector.getDatabase();
        db.execSQL(update_sql, new String[]{tag+"",id+""});
    }
    /**
     * Sets the address on all place rows whose timestamp equals id, matching them by time as
     * updatePlaceTagUpdate does.
     */
    public static void updatePlaceAddressUpdate(long id,String address) {
        String update_sql = "update place set address = ? where timestamp = ?;";
        SQLiteDatabase db = Connector.getDatabase();
        db.execSQL(update_sql, new String[]{address+"",id+""});
    }

    /**
     * Matches the stop's row (mod 0) by its old timestamp (id) and may move it to a new timestamp.
     * Values go through + "", so a null argument is stored as the text "null".
     */
    public static void updateAddEvent(String tag, String addchange, double latitude, double longitude, String localurl, String date, String data, String address,String content,String title, String hour, String url, long staytime, long timestamp,long id) {
        String update_sql = "update event set tag = ?,addchange = ?,latitude = ?,longitude = ?,localurl = ?,date = ?,data = ?,address = ?,content = ?,title = ?,hour = ?,url = ?,staytime = ?,timestamp = ? where timestamp = ? and mod = ?;";
        SQLiteDatabase db = Connector.getDatabase();
        db.execSQL(update_sql, new String[]{tag+"",addchange+"",latitude+"",longitude+"",localurl+"",date+"",data+"",address+"",content+"",title+"",hour+"",url+"",staytime+"",timestamp+"",id+"","0"});
    }

    /**
     * Builds the same stay-time list as quaryAddressPosition, but from event rows with mod 0, so
     * edits made by updateAddEvent are visible. The AddressBeans carry no id.
     */
    public static  List quaryAddressEvent(String uid) {
        List<AddressBean> innerPlaces = new ArrayList<>();
        List<Long> timelist = new ArrayList<>();
        List<String> addressList = new ArrayList<>();
        int num = 0;
        String query_trip_sql = "select * from event where uid = ? and mod = ? order by id desc;";
        SQLiteDatabase db = Connector.getReadableDatabase();
        Cursor c = db.rawQuery(query_trip_sql, new String[]{uid, "0"});
        int modIndex = c.getColumnIndex("mod");
        int tsIndex = c.getColumnIndex("timestamp");
        int uidIndex = c.getColumnIndex("uid");
        int addressIndex = c.getColumnIndex("address");
        int latIndex = c.getColumnIndex("latitude");
        int lngIndex = c.getColumnIndex("longitude");
        int tagIndex = c.getColumnIndex("tag");

        while (c.moveToNext()) {
            Event innerPlace = new Event();
            innerPlace.setMod(c.getInt(modIndex));
            innerPlace.setAddress(c.getString(addressIndex));
            innerPlace.setTimestamp(c.getLong(tsIndex));
            innerPlace.setUid(c.getString(uidIndex));
            innerPlace.setLatitude(c.getDouble(latIndex));
            innerPlace.setLongitude(c.getDouble(lngIndex));
            innerPlace.setTag(c.getString(tagIndex));


            int mod = innerPlace.getMod();
            if(mod==0){
                long aLong = c.getLong(tsIndex);
                if (num != 0) {
                    long time = c.getLong(tsIndex);
                    timelist.add(time);
                    String address = c.getString(addressIndex);
                    addressList.add(address);
                } else {
                    long timeTow = c.getLong(tsIndex);
                    timelist.add(timeTow);
                    String address = c.getString(addressIndex);
                    addressList.add(address);
                }

                if (num == 0) {
                    Date today = new Date();
                    long ts = today.getTime();
                    double td = ts * 0.001;
                    nowLong = td - aLong;
                    data = DateUtils.getTime((long) nowLong);
                    num++;
                } else {
                    nowTime = timelist.get(num - 1) - c.getLong(tsIndex);
                    data = DateUtils.getTime((long) nowTime);
                    num++;
                }
                // Stay time and hour text come from the shared static fields set just above, in
                // the same way as in quaryAddressPosition.
                AddressBean addressBean = new AddressBean();
                if (num == 1) {
                    addressBean.setStaytime(nowLong );
                } else {
                    addressBean.setStaytime(nowTime );
                }
                if (c.getString(tagIndex)!=null) {
                    addressBean.setTag(c.getString(tagIndex));
                }else {
                    addressBean.setTag("未标注");
                }
                addressBean.setTimestamp(c.getLong(tsIndex));
                addressBean.setHour(data);
                addressBean.setAddress(c.getString(addressIndex));
                addressBean.setLongitude(c.getDouble(lngIndex));
                addressBean.setLatitude(c.getDouble(latIndex));
                String date_yyyy_mm_dd_mm_ss = DateUtils.getDate_yyyy_MM_dd_mm_ss(aLong);
                String date_yyyy_mm_dd = DateUtils.getDate_yyyy_MM_dd(aLong);
                addressBean.setTitle(date_yyyy_mm_dd);
                addressBean.setTime(date_yyyy_mm_dd_mm_ss);
                innerPlaces.add(addressBean);

            }

        }

        c.close();

        return innerPlaces ;
    }
    /**
     * Stores the given value, named tag, in localurl on every event whose timestamp equals id.
     */
    public static void updateEventLocalUpdate( long id,String tag) {
        String update_sql = "update event set localurl = ? where timestamp = ?;";
        SQLiteDatabase db = Connector.getDatabase();
        db.execSQL(update_sql, new String[]{tag+"",id+""});
    }
}
