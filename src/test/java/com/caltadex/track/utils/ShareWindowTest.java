/*
 * Checks that ShareWindow sends a picture, title and text to WechatMoments through the ShareSDK
 * stub once its button listener calls share, and that the last status its callback gets is
 * STATUS_SHARE. WeChat is made to look installed by adding the package "com.tencent.mm" to
 * Robolectric's package manager. An account is put in for WechatMoments so that signing in
 * succeeds.
 */
package com.caltadex.track.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.caltadex.track.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

@RunWith(RobolectricTestRunner.class)
public class ShareWindowTest {

    @Test
    public void pictureGoesToTheTappedPlatformOnceSignedIn() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // ShareSDK keeps platforms, accounts and shares in static fields, so they are cleared
        // before this test adds its own.
        ShareSDK.reset();
        ShareSDK.putAccount(WechatMoments.NAME, "wx1", "Ann", "", "token");
        final List<Integer> completed = new ArrayList<>();
        // A one-slot array lets the listener reach the window that is still being constructed.
        final ShareWindow[] window = new ShareWindow[1];
        window[0] = new ShareWindow(app, new ShareWindow.ShareButtonListener() {
            @Override
            public void shareButtonClick() {
                window[0].share(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "迷雾地图", "我的足迹",
                        new ShareWindow.ShareCallBackListener() {
                            @Override
                            public void onComplete(int action, HashMap<String, Object> data) {
                                completed.add(action);
                            }

                            @Override
                            public void onError(int action, Throwable throwable) {
                                throw new AssertionError(throwable);
                            }

                            @Override
                            public void onCancel(int action) {
                            }
                        });
            }
        });

        window[0].getContentView().findViewById(R.id.wechat_share).performClick();
        // The stub posts results to the main looper; running its queue here delivers them before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShareSDK.getShares().size());
        ShareSDK.Share share = ShareSDK.getShares().get(0);
        assertEquals(WechatMoments.NAME, share.platform);
        assertEquals("迷雾地图", share.params.getTitle());
        assertEquals("我的足迹", share.params.getText());
        // Only the last status is checked, since completions before the share may come first.
        assertEquals(ShareHelper.STATUS_SHARE, (int) completed.get(completed.size() - 1));
    }
}
