// Stand-in written for this project for the ShareSDK sign-in and share service (a sign-in service
// that is not rebuilt here); it is not that SDK's code. Sharing completes and is recorded; signing
// in completes only for an account that a test has put in with putAccount, else it reports an error.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

    /** One share that reached a platform. */
    public static final class Share {
        public final String platform;
        public final Platform.ShareParams params;

        Share(String platform, Platform.ShareParams params) {
            this.platform = platform;
            this.params = params;
        }
    }

    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<>();

    static final Map<String, PlatformDb> ACCOUNTS = new HashMap<>();

    private static final List<Share> SHARES = new ArrayList<>();

    public static void initSDK(Context context) {
        platforms();
    }

    public static void stopSDK(Context context) {
        // Nothing is held per screen.
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    /** The platform of that name, the same object on every call; null for an unknown name. */
    public static synchronized Platform getPlatform(String name) {
        return platforms().get(name);
    }

    public static synchronized Platform[] getPlatformList(Context context) {
        return platforms().values().toArray(new Platform[0]);
    }

    private static Map<String, Platform> platforms() {
        if (PLATFORMS.isEmpty()) {
            for (Platform p : new Platform[]{new Wechat(), new WechatMoments(), new QZone(), new SinaWeibo()}) {
                PLATFORMS.put(p.getName(), p);
            }
        }
        return PLATFORMS;
    }

    static synchronized void record(String platform, Platform.ShareParams params) {
        SHARES.add(new Share(platform, params));
    }

    /** Every share completed so far, oldest first. */
    public static synchronized List<Share> getShares() {
        return new ArrayList<>(SHARES);
    }

    /** For tests only: the account that signing in to that platform gives. */
    public static synchronized void putAccount(String platform, String userId, String userName,
                                               String userIcon, String token) {
        ACCOUNTS.put(platform, new PlatformDb(userId, userName, userIcon, token));
    }

    /** For tests only: forgets accounts, sign-ins and recorded shares. */
    public static synchronized void reset() {
        PLATFORMS.clear();
        ACCOUNTS.clear();
        SHARES.clear();
    }
}
