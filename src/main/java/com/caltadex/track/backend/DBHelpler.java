/*
 * Opens the SQLite file visited.db at schema version 1 and, when the file is first created, builds
 * the visited table, which holds one row per uid and province with a spell column and an integer
 * flag.
 */
package com.caltadex.track.backend;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelpler extends SQLiteOpenHelper {

    private static final String DB_NAME = "visited.db";
    private static final int VERSION = 1;
    /**
     * flag defaults to 0, so a newly inserted row counts as not uploaded until
     * VisitedHelper.updateFlag sets it to 1.
     */
    private static final String CREATE_VISITED = "CREATE TABLE IF NOT EXISTS visited (id integer primary key autoincrement, uid varchar(50), province varchar(50),spell varchar(20),flag integer default 0)";

    public DBHelpler(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_VISITED);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
