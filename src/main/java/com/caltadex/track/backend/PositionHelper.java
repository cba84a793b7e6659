/*
 * Writes Position rows into position.db and reads them back, either by uid or by uid plus a
 * latitude and longitude box. The constructor opens one writable database and keeps it for the
 * object's lifetime, and no method here closes it. add inserts a batch inside a single
 * transaction. The query methods walk a cursor and copy only latitude and longitude into new
 * Position objects, so uid, flag and hash are not read back.
 */
package com.caltadex.track.backend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltadex.track.entity.Position;

import java.util.ArrayList;
import java.util.List;

public class PositionHelper {

    private PositionDBHelper positionDBHelper;
    private SQLiteDatabase db;
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    public PositionHelper(Context context) {
        positionDBHelper = new PositionDBHelper(context) ;
        db = positionDBHelper.getWritableDatabase() ;
    }

    public void add(List<Position> list) {
        // The whole list shares one transaction. If an exception escapes the loop, endTransaction
        // runs without setTransactionSuccessful and rolls back every row added so far.
        db.beginTransaction() ;
        try {
            for (Position position : list) {
                ContentValues cv = new ContentValues() ;
                cv.put("uid", position.getUid());
                cv.put("latitude", position.getLatitude()) ;
                cv.put("longitude", position.getLongitude()) ;
                cv.put("flag", position.getFlag());
                cv.put("hash", position.getHash()) ;
                // insert returns -1 instead of throwing on a constraint failure such as a repeated
                // hash. That position is skipped while the rest of the batch still commits.
                db.insert("position", "_id", cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<Position> queryByUid(String uid) {
        ArrayList<Position> list = new ArrayList() ;
        Cursor c = queryTheCursor(uid) ;
        while (c.moveToNext()) {
            Position position = new Position() ;
            double latitude = c.getDouble(c.getColumnIndex("latitude")) ;
            double longitude = c.getDouble(c.getColumnIndex("longitude")) ;
            position.setLatitude(latitude);
            position.setLongitude(longitude);
            list.add(position) ;
        }
        c.close();
        return list;
    }
    /**
     * The caller owns the returned cursor and must close it, as queryByUid does.
     */
    public Cursor queryTheCursor(String uid) {
        Cursor c = db.rawQuery("SELECT * FROM position where uid = ?", new String[]{uid});
        return c ;
    }
    /**
     * condition is placed verbatim after WHERE with no bound arguments, and the caller must close
     * the cursor.
     */
    public Cursor queryTheCursor(String uid,String condition) {
        Cursor c = db.rawQuery("SELECT * FROM position where " + condition, null);

        return c;
    }

    /**
     * The limits are inclusive. Example: latitude 22 to 24 and longitude 113 to 114 return the
     * uid's rows whose two coordinates both fall inside those ranges.
     */
    public List<Position> queryLocation(String uid, double latitudeMax, double latitudeMin, double longitudeMax, double longitudeMin){
        ArrayList<Position> list = new ArrayList();
        String condition = "uid=?" + " AND " + LONGITUDE + " >= " + longitudeMin + " AND " + LONGITUDE + " <= " + longitudeMax + " AND " + LATITUDE + " >= " + latitudeMin + " AND " + LATITUDE + " <= " + latitudeMax;
        // Only uid is bound. The numeric limits sit in the SQL text, in the same order as the
        // single placeholder.
        Cursor c = db.rawQuery("SELECT * FROM position where " + condition, new String[]{uid});
        while (c.moveToNext()) {
            Position position = new Position();
            double latitude = c.getDouble(c.getColumnIndex("latitude"));
            double longitude = c.getDouble(c.getColumnIndex("longitude"));
            position.setLatitude(latitude);
            position.setLongitude(longitude);
            list.add(position);
        }
        c.close();
        return list;
    }
}
