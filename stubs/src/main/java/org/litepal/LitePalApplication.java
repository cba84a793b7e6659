// Stand-in replacement for the LitePal ORM, written for this project over Android's SQLite:
// only the members the app calls. Not LitePal's code.
package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Application base that keeps the context the database is opened with.
 */
public class LitePalApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
