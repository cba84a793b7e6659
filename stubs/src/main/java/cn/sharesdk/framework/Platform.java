// Stand-in written for this project for the ShareSDK sign-in and share service; it is not that
// SDK's code. Results reach the listener on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;

    public static final int ACTION_USER_INFOR = 8;

    public static final int ACTION_SHARE = 9;

    public static final int SHARE_IMAGE = 2;

    public static final int SHARE_WEBPAGE = 4;

    /** What a share carries. */
    public static class ShareParams {
        private String text;
        private String title;
        private String imagePath;
        private String imageUrl;
        private Bitmap imageData;
        private String titleUrl;
        private String site;
        private String siteUrl;
        private String url;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getSite() {
            return site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public String getSiteUrl() {
            return siteUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }
    }

    private final String name;

    private PlatformActionListener listener;

    private PlatformDb db = new PlatformDb(null, null, null, null);

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** True once an account has signed in here, until removeAccount. */
    public boolean isValid() {
        return db.getUserId() != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Succeeds at once only for an account put in with ShareSDK.putAccount, and otherwise reports
     * an error; the real ShareSDK runs a sign-in through the platform's app or web page.
     */
    public void authorize() {
        if (signIn(ACTION_AUTHORIZING)) {
            deliver(ACTION_AUTHORIZING, null, null);
        }
    }

    /** Signs in if needed and reports the account's user information. */
    public void showUser(String account) {
        if (signIn(ACTION_USER_INFOR)) {
            HashMap<String, Object> info = new HashMap<>();
            info.put("userId", db.getUserId());
            info.put("userName", db.getUserName());
            info.put("userIcon", db.getUserIcon());
            deliver(ACTION_USER_INFOR, info, null);
        }
    }

    public void removeAccount() {
        db = new PlatformDb(null, null, null, null);
    }

    /**
     * Only records the params and reports completion; the real ShareSDK sends the content to the
     * platform.
     */
    public void share(ShareParams params) {
        if (params == null) {
            deliver(ACTION_SHARE, null, new IllegalArgumentException("nothing to share"));
            return;
        }
        ShareSDK.record(name, params);
        deliver(ACTION_SHARE, new HashMap<String, Object>(), null);
    }

    private boolean signIn(int action) {
        PlatformDb account;
        synchronized (ShareSDK.class) {
            account = ShareSDK.ACCOUNTS.get(name);
        }
        if (account == null) {
            deliver(action, null, new IllegalStateException("no account signs in to " + name));
            return false;
        }
        db = account;
        return true;
    }

    private void deliver(final int action, final HashMap<String, Object> result, final Throwable error) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    target.onError(Platform.this, action, error);
                } else {
                    target.onComplete(Platform.this, action, result);
                }
            }
        });
    }
}
