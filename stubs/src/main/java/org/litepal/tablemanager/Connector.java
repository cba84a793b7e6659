// Stand-in replacement for the LitePal ORM, written for this project over Android's SQLite:
// only the members the app calls. Not LitePal's code.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens the database that assets/litepal.xml describes (dbname, version, mapped classes) and
 * creates a table per mapped class: the class name in lower case, a column per persisted field.
 * On a new version, missing tables and columns are added.
 */
public class Connector {

    private static SQLiteOpenHelper helper;

    private static Context openedWith;

    public static synchronized SQLiteDatabase getDatabase() {
        return helper().getWritableDatabase();
    }

    public static synchronized SQLiteDatabase getReadableDatabase() {
        return helper().getReadableDatabase();
    }

    private static SQLiteOpenHelper helper() {
        Context context = LitePalApplication.getContext();
        if (helper == null || openedWith != context) {
            openedWith = context;
            String name = "litepal";
            int version = 1;
            final List<String> classes = new ArrayList<String>();
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("dbname".equals(parser.getName())) {
                        name = parser.getAttributeValue(null, "value");
                    } else if ("version".equals(parser.getName())) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    } else if ("mapping".equals(parser.getName())) {
                        classes.add(parser.getAttributeValue(null, "class"));
                    }
                }
                in.close();
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml cannot be read", e);
            }
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db, classes);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // An upgrade here only creates missing tables and adds missing columns.
                    // Columns whose fields were removed, or whose type changed, stay as they are,
                    // whereas LitePal's upgrade also drops removed columns and changes column
                    // types.
                    createTables(db, classes);
                }
            };
        }
        return helper;
    }

    private static void createTables(SQLiteDatabase db, List<String> classes) {
        for (String name : classes) {
            Class<?> cls;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps a missing class " + name, e);
            }
            String table = DataSupport.tableName(cls);
            Map<String, String> columns = DataSupport.columnTypes(cls);
            StringBuilder sql = new StringBuilder("create table if not exists " + table
                    + " (id integer primary key autoincrement");
            for (Map.Entry<String, String> c : columns.entrySet()) {
                sql.append(", ").append(c.getKey()).append(' ').append(c.getValue());
            }
            db.execSQL(sql.append(')').toString());
            Set<String> existing = new HashSet<String>();
            Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null);
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
            }
            cursor.close();
            for (Map.Entry<String, String> c : columns.entrySet()) {
                if (!existing.contains(c.getKey())) {
                    db.execSQL("alter table " + table + " add column " + c.getKey() + " " + c.getValue());
                }
            }
        }
    }
}
