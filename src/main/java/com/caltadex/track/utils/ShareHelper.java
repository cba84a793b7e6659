/*
 * Shares content through ShareSDK to one of four platforms chosen by the Platform* constants. The
 * content is either a local bitmap saved to external storage, a link with an icon bitmap, or a
 * link with an image given by URL. Each method fills a Platform.ShareParams with the fields that
 * platform uses, looks the platform up by name, and attaches a listener that forwards every
 * callback to the caller's ShareCallBackListener. A platform that is not yet valid is authorized
 * first, and the listener issues the share once authorization completes. Otherwise the share is
 * issued at once.
 */
package com.caltadex.track.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShareHelper {
    /**
     * Action code checked in each listener's onComplete. A completion with this code means
     * authorization has finished and the pending share should now be sent.
     */
    public static final int STATUS_AUTHORIZE = 1;   // 已经授权
    /**
     * Passed as the action code when sharePicWithPlatForm reports that the image file could not be
     * written.
     */
    public static final int STATUS_SHARE = 9;       // 分享

    /**
     * Values accepted as platformNum. Any other number matches no switch case and leaves the
     * platform name empty.
     */
    public final static int PlatformSina = 10;      // 新浪
    public final static int PlatformQzone = 11;     // qq空间
    public final static int PlatformWechat = 12;    // 微信
    public final static int PlatformTimeline = 13;  // 微信朋友圈

    /**
     * 分享图片
     *
     * @param platformNum 平台
     * @param bitmap      图片
     * @param appName     分享的文字
     * @param title       标题
     * @param shareCallBackListener
     */
    public static void sharePicWithPlatForm(int platformNum,Bitmap bitmap,final String appName, final String title,final ShareCallBackListener shareCallBackListener) {
        // The image goes to a fixed file under the external storage root, so each call overwrites
        // the previous picture.
        String basePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()+"/caltadex";
        String path = basePath+ "/mapShare.png";

        File dir=new File(basePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        FileNotFoundException saveError = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // The bitmap is compressed as JPEG at quality 70. Flush and close failures are only
            // logged, so only a failure to open the file counts as a save error.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The error is kept rather than reported here, so the platform can be looked up first
            // and passed to onError.
            saveError = e;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(appName);
        sp.setTitle(title);
        // Every platform in this method shares the saved file. QZone also gets a title link and
        // site fields, and both WeChat targets are set to image-only sharing.
        sp.setImagePath(path);            // 图片的绝对路径

        String platformName = "";                // 平台名
        switch (platformNum) {
            case PlatformSina: // 新浪
                platformName = SinaWeibo.NAME;
                break;
            case PlatformQzone://QZone
                platformName = QZone.NAME;
                sp.setTitleUrl("http://trackapp.example");    // 标题的超链接
                sp.setSite("我的路");
                sp.setSiteUrl("http://trackapp.example");
                break;
            case PlatformWechat://微信朋友
                platformName = Wechat.NAME;
                sp.setShareType(Platform.SHARE_IMAGE);
                break;
            case PlatformTimeline://微信朋友圈
                platformName = WechatMoments.NAME;
                sp.setShareType(Platform.SHARE_IMAGE);
                break;
        }

        // A save error stops the method before any listener is attached or authorization starts.
        // The caller then gets onError with STATUS_SHARE.
        final Platform platform = ShareSDK.getPlatform(platformName);
        if (saveError != null) {
            shareCallBackListener.onError(platform, STATUS_SHARE, saveError);
            return;
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // sp is the same params object built above, so the share after authorization uses
                // identical content. The completion is forwarded in every case, so the caller also
                // receives authorization completions, not only share completions.
                if (i == STATUS_AUTHORIZE) {
                    platform.share(sp);
                }
                shareCallBackListener.onComplete(platform, i, hashMap);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("shareHelper", throwable.toString());
                shareCallBackListener.onError(platform, i, throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                shareCallBackListener.onCancel(platform, i);
            }
        });

        if (!platform.isValid()) {
            platform.authorize();
        } else {
            platform.share(sp);
        }
    }


    /**
     * 分享URL连接
     * @param platformNum           平台
     * @param appURL                分享的链接
     * @param appName               分享的标题
     * @param title                 分享的文字
     * @param icon                  分享的图标
     * @param shareCallBackListener 回调接口
     */
    public static void shareURLWithPlatForm(int platformNum,String appURL,final String appName,String title,Bitmap icon,final ShareCallBackListener shareCallBackListener) {
        // Uses its own fixed icon file in the same directory as the map picture.
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/caltadex";
        String path = basePath+ "/share_icon.png";

        File dir=new File(basePath);
        {
            if (!dir.exists())
                dir.mkdirs();
        }

        File file2 = new File(path);
        {
            // The icon is written only when the file does not exist yet, so once saved it is never
            // replaced by a later icon. Write failures are only logged, and the share goes ahead
            // anyway.
            if(!file2.exists())
            {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    icon.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    try {
                        out.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        Platform.ShareParams sp = new Platform.ShareParams();

        String platform = "";
        switch (platformNum) {
            case PlatformSina: // 新浪
                platform = SinaWeibo.NAME;
                String APPName = "我的路";
                sp.setText("//分享  "+APPName+":"+appName+appURL);
                sp.setSiteUrl(appURL);
                break;
            case PlatformQzone://QZone
                platform = QZone.NAME;
                // QZone links the title to appURL and takes its picture from a fixed web address
                // rather than from icon. appName becomes the title and title becomes the body
                // text.
                sp.setTitleUrl(appURL);
                sp.setImageUrl("http://www.trackapp.example/images/shareicon.jpg");
                sp.setSite("我的路");
                sp.setSiteUrl(appURL);
                sp.setTitle(appName);
                sp.setText(title);
                break;
            case PlatformWechat://微信朋友
                platform = Wechat.NAME;
                // WeChat friends get a webpage card with the icon bitmap as its image, appName as
                // its title and title as its text.
                sp.setUrl(appURL);
                sp.setImageData(icon);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setText(title);
                sp.setTitle(appName);
                break;
            case PlatformTimeline://微信朋友圈
                // The moments card sets the link, appName as its title, and the icon bitmap.
                platform = WechatMoments.NAME;
                sp.setUrl(appURL);
                sp.setTitle(appName);
                sp.setImageData(icon);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                break;
        }

        final Platform platformObj = ShareSDK.getPlatform(platform);
        // Same forwarding listener as in sharePicWithPlatForm, which re-sends sp after
        // authorization.
        platformObj.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (i == STATUS_AUTHORIZE) {
                    platform.share(sp);
                }
                shareCallBackListener.onComplete(platform, i, hashMap);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("shareHelper", throwable.toString());
                shareCallBackListener.onError(platform, i, throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                shareCallBackListener.onCancel(platform, i);
            }
        });

        if (!platformObj.isValid()) {
            platformObj.authorize();
        } else {
            platformObj.share(sp);
        }
    }


    /**
     * 分享网络图片到其他平台
     * @param platformNum           平台
     * @param url                   分享的链接
     * @param title                 分享的标题
     * @param words                 分享的文字
     * @param icon                  图片的网络地址
     * @param shareCallBackListener 回调接口
     */
    public static void shareImageWithPlatForm(int platformNum,String url,final String title, String words, String icon,final ShareCallBackListener shareCallBackListener) {
        // Nothing is written to disk here. QZone and both WeChat targets take the picture by URL
        // from icon, while Weibo gets only text and a site link.
        String platform = "";
        Platform.ShareParams sp = new Platform.ShareParams();
        switch (platformNum) {
            case PlatformSina: // 新浪
                platform = SinaWeibo.NAME;
                String appName = "我的路";
                sp.setText("//分享  "+appName+":"+title+url);
                sp.setSiteUrl(url);
                break;
            case PlatformQzone://QZone
                platform = QZone.NAME;
                sp.setTitleUrl(url);
                sp.setImageUrl(icon);
                sp.setSite("我的路");
                sp.setSiteUrl(url);
                // On QZone, title heads the post and words is its body.
                sp.setTitle(title);
                sp.setText(words);
                break;
            case PlatformWechat://微信朋友
                platform = Wechat.NAME;
                sp.setUrl(url);
                sp.setImageUrl(icon);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setText(words);
                sp.setTitle(title);
                break;
            case PlatformTimeline://微信朋友圈
                platform = WechatMoments.NAME;
                sp.setUrl(url);
                // Moments shows words as the card title, whereas WeChat friends above use title as
                // the title and words as the text.
                sp.setTitle(words);
                sp.setImageUrl(icon);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                break;
        }

        // The authorization-then-share flow is the same as in the other two methods.
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (i == STATUS_AUTHORIZE) {
                    platform.share(sp);
                }
                shareCallBackListener.onComplete(platform, i, hashMap);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("shareHelper", throwable.toString());
                shareCallBackListener.onError(platform, i, throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                shareCallBackListener.onCancel(platform, i);
            }
        });

        if (!plat.isValid()) {
            plat.authorize();
        } else {
            plat.share(sp);
        }
    }


    /**
     * Receives every platform callback unchanged, and i is the platform's action code, compared
     * against STATUS_AUTHORIZE. onError may also come directly from sharePicWithPlatForm, with
     * STATUS_SHARE and the file error.
     */
    public interface ShareCallBackListener {
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap);
        public void onError(Platform platform, int i, Throwable throwable);
        public void onCancel(Platform platform, int i);
    }

}
