// Stand-in for the JPush push service SDK (a push server is not rebuilt here), written for this
// project: it keeps which screens are in front, and takes an alias at once.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static Context resumed;

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        if (resumed == context) {
            resumed = null;
        }
    }

    /** The alias is taken at once: the callback gets code 0. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        callback.gotResult(0, alias, null);
    }
}
