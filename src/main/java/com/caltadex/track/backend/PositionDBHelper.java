/*
 * Opens position.db at version 1 and, on first creation, builds the position table of per-uid
 * coordinates together with an index on hash. PositionHelper opens its database through this
 * helper.
 */
package com.caltadex.track.backend;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PositionDBHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "position.db";
    public PositionDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // 创建表并且添加索引
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS position(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid varchar(50), latitude double, longitude double, flag integer default 0, hash varchar(100) UNIQUE)");
        // hash is declared UNIQUE, so a second row with the same hash violates the constraint.
        // SQLiteDatabase.insert reports that by returning -1 rather than by throwing.
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS hashIndex on position(hash)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
