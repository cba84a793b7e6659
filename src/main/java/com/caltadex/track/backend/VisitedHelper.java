/*
 * Keeps each user's visited provinces in the visited table of visited.db and tracks which of them
 * have been uploaded. Every method fetches a database from the DBHelpler it owns, does its work,
 * and then closes the database and, in most methods, the helper as well. As a result, each call
 * opens a fresh connection. Rows start with flag 0: getNotUpload lists those rows, and updateFlag
 * marks them 1. updateUid moves rows stored under uid "-1" to a real uid.
 */
package com.caltadex.track.backend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caltadex.track.entity.Address;
import com.caltadex.track.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VisitedHelper {

    /**
     * Created once per VisitedHelper. Closing it after a call is allowed, because the next
     * getReadableDatabase or getWritableDatabase reopens it.
     */
    private DBHelpler dbHelpler;

    public VisitedHelper(Context mContext) {

        dbHelpler = new DBHelpler(mContext);

    }

    /**
     * The unique index on (uid, province) makes the database reject a second row for the same
     * pair. Creating it fails with an exception if such duplicates already exist.
     */
    public void addUniqueTotableInDB() {
        SQLiteDatabase db = dbHelpler.getWritableDatabase();
        String sql = "CREATE UNIQUE INDEX IF NOT EXISTS visited_uid_province_unique ON visited (uid, province) ";
        db.execSQL(sql);
        db.close();
    }

    public void addVisitsToDB(String uid, List<String> provinces) {
        SQLiteDatabase db = dbHelpler.getWritableDatabase();
        // limit 1 is enough, because the query only needs to know whether any matching row exists.
        String selectsql = "SELECT id FROM visited WHERE province = ? AND uid = ? limit 1;";
        // All lookups and inserts share one transaction and commit together. A province repeated
        // within the list is still inserted only once, because the earlier insert is visible to
        // the later lookups inside the same transaction.
        db.beginTransaction();
        try {
            for (String province : provinces) {
                Cursor c = db.rawQuery(selectsql, new String[]{province, uid});
                // moveToNext returns true only when a matching row exists, and only then is the
                // insert skipped.
                boolean ishaving = c.moveToNext();
                Log.e("我他妈就像知道这个booooo值", "" + ishaving);
                if (!ishaving) {
                    Log.e("insert", "----" + province);
                    ContentValues cv = new ContentValues();
                    cv.put("uid", uid);
                    cv.put("province", province);
                    db.insert("visited", null, cv);
                }
                c.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        dbHelpler.close();
    }

    /**
     * 插入地点到数据库
     *
     * @param uid      用户id
     * @param province 省份
     */
    public void addVisitToDB(String uid, String province) {
        SQLiteDatabase db = dbHelpler.getWritableDatabase();
        String selectsql = "SELECT COUNT(province) FROM visited WHERE province = ? AND uid = ?;";
        Cursor c = db.rawQuery(selectsql, new String[]{province, uid});
        // COUNT always returns one row, so the count itself decides whether the place is new
        if (!c.moveToNext() || c.getInt(0) == 0) {
            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            cv.put("province", province);
            db.insert("visited", null, cv);
        }
        c.close();
        db.close();
        dbHelpler.close();
    }

    @Deprecated
    public long addVisited(String uid, String populi, String city) {
        long index = -1;
        if (!isExist(uid, populi + city)) {
            SQLiteDatabase db = dbHelpler.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            if (city.contains("广州") || city.contains("深圳")) {
                cv.put("province", populi + city);
            } else {
                cv.put("province", populi);
            }
            HashMap<String, String> map = Constants.getProvinceLocalName_PinyinMap();
            Set<String> keys = map.keySet();
            String spell = "";
            // Every key contained in populi is tested, and the last match in the HashMap's
            // iteration order wins. spell stays empty if no key matches.
            for (String key : keys) {
                if (populi.contains(key))
                    spell = map.get(key);
            }
            cv.put("spell", spell);
            //id:省份与uid绑定 flag----发送到服务器标志。
            index = db.insert("visited", null, cv);
            db.close();
            dbHelpler.close();
        }
        return index;
    }

    /**
     * condition is matched as a substring through LIKE. An empty condition therefore returns every
     * row of uid, and any % or _ inside it acts as a wildcard.
     */
    public List<Address> getVisited(String uid, String condition) {
        List<Address> visitedList = new ArrayList<>();
        SQLiteDatabase db = dbHelpler.getReadableDatabase();
        String selectVisit = "uid = ? and province like ? ";
        Cursor c = db.query("visited", null, selectVisit, new String[]{uid, '%' + condition + '%'}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                Address address = new Address();
                String province = c.getString(c.getColumnIndex("province"));
                address.setProvince(province);
                String spell = c.getString(c.getColumnIndex("spell"));
                address.setSpell(spell);
                visitedList.add(address);
            }
            c.close();
        }
        db.close();
        dbHelpler.close();
        return visitedList;
    }

    /**
     * 获取该用户去过的地方
     *
     * @param uid
     * @return
     */
    public List<String> getVisited(String uid) {
        List<String> visitedList = new ArrayList<>();
        SQLiteDatabase db = dbHelpler.getReadableDatabase();
        String sql = "select province from visited where uid = ?";
        Cursor c = db.rawQuery(sql, new String[]{uid});
        // The column index is looked up once before the loop and reused for every row.
        int position = c.getColumnIndex("province");
        while (c.moveToNext()) {
            String province = c.getString(position);
            visitedList.add(province);
        }
        c.close();
        db.close();
        dbHelpler.close();
        for (String s : visitedList) {
            Log.e("hahahhah---", s);
        }
        return visitedList;
    }

    /**
     * 检查是否有未上传到服务器的地点
     *
     * @param uid
     */
    public List<String> getNotUpload(String uid) {
        List<String> visitList = new ArrayList<>();

        SQLiteDatabase db = dbHelpler.getReadableDatabase();
        Cursor c = null;
        // flag = 0 selects rows that updateFlag has not yet marked.
        String selectVisit = "uid = ? and flag = 0 ";
        c = db.query("visited", null, selectVisit, new String[]{uid}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                String province = c.getString(c.getColumnIndex("province"));
                visitList.add(province);
            }
            c.close();
        }
        db.close();
        dbHelpler.close();
        return visitList;
    }

    /**
     * Sets flag to 1 on the rows of uid that were sent: provinces as getNotUpload's names joined
     * by commas.
     */
    public int updateFlag(String uid, String provinces) {
        SQLiteDatabase db = dbHelpler.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("flag", 1);
        int i = 0;
        // Example: "A,B" runs two updates and returns the total number of rows changed. Names are
        // matched exactly, so a space after a comma prevents that name from matching.
        for (String province : provinces.split(",")) {
            i += db.update("visited", values, "uid = ? and province = ?", new String[]{uid, province});
        }
        db.close();
        dbHelpler.close();
        return i;
    }

    /**
     * Rewrites uid on this phone's anonymous rows (uid "-1"), so they become this uid's.
     */
    public int updateUid(String uid) {
        SQLiteDatabase db = dbHelpler.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        // Returns the number of rows moved from "-1" to uid. The result is 0 when there are no
        // anonymous rows.
        int i = db.update("visited", values, "uid = ?", new String[]{"-1"});
        db.close();
        dbHelpler.close();
        return i;
    }

    public boolean isExist(String uid, String province) {
        SQLiteDatabase db = dbHelpler.getReadableDatabase();
        String whereClause = "uid=? and province like ?";
        // LIKE with % on both sides turns this into a substring test. Any stored province that
        // contains the given text counts as existing.
        Cursor c = db.query("visited", null, whereClause, new String[]{uid, "%" + province + "%"}, null, null, null);
        boolean exists = false;
        if (c != null) {
            exists = c.moveToNext();
            c.close();
        }
        db.close();
        dbHelpler.close();
        return exists;
    }

}
