/*
 * Checks sharing of the medal screen. With user 7 and two visits on the server,
 * AccomplishActivity's right button leads the server to serve a page and a picture. The activity
 * then starts AccAndWorldShareActivity with both URLs. The test fetches both, opens the preview
 * and checks its WebView loads the page. It then sends a Weibo share whose default dialog text it
 * replaces before sending.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.entity.User;
import com.caltadex.track.utils.grid.achievementsUtils.AchievementsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.Serializable;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

@RunWith(RobolectricTestRunner.class)
public class ShareAchievementsTest extends ServerTest {

    @Test
    public void theServerMakesAPictureAndPageOfTheMedalsThatArePreviewedAndSharedToWeibo() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ShareSDK.reset();
        // A bare user 7 with token t7 is put in directly rather than through account(), so it has
        // no phone, avatar or city.
        server.users().put("7", new JSONObject().fluentPut("userid", "7").fluentPut("token", "t7")
                .fluentPut("nickname", "小明"));

        // The visits live on the server, not in the local database.
        server.visits("7").add("北京");
        server.visits("7").add("日本");
        User.getInstance().setUid(ctx, "7");
        User.getInstance().setLevel(ctx, "30");
        User.getInstance().setArea(ctx, "0");
        Intent medals = new Intent(ctx, AccomplishActivity.class).putExtra("achievement_list",
                (Serializable) new AchievementsManager().getDefaultMedalBeanList(ctx));
        final AccomplishActivity act = Robolectric.buildActivity(AccomplishActivity.class, medals).setup().get();

        act.findViewById(R.id.right).performClick();
        // The preview starts only after the server answers, so the test waits for a started
        // intent.
        waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent preview = shadowOf(act).getNextStartedActivity();
        assertEquals(AccAndWorldShareActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(fetch(preview.getStringExtra("htmlurl"), null).contains("小明"));
        // ImageIO must decode whatever the path URL serves.
        assertNotNull(ImageIO.read(new URL(preview.getStringExtra("path"))));

        AccAndWorldShareActivity share = Robolectric.buildActivity(AccAndWorldShareActivity.class, preview).setup().get();
        assertEquals(View.VISIBLE, share.findViewById(R.id.wv).getVisibility());
        assertEquals(preview.getStringExtra("htmlurl"), shadowOf((android.webkit.WebView) share.findViewById(R.id.wv)).getLastLoadedUrl());
        ShareSDK.putAccount(SinaWeibo.NAME, "w1", "小明", "", "token");
        share.findViewById(R.id.sina_share).performClick();
        // Idling shows the Weibo dialog, whose default text the test then replaces.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog weibo = ShadowAlertDialog.getLatestAlertDialog();
        EditText words = (EditText) weibo.findViewById(R.id.edit_send_sinaweibo);
        assertEquals("一起来挑战世界之王", words.getText().toString());
        words.setText("我的成就勋章");
        weibo.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShareSDK.Share> shares = ShareSDK.getShares();
        assertEquals(1, shares.size());
        assertEquals(SinaWeibo.NAME, shares.get(0).platform);
        // The shared text must contain the edited words, so the send button reads the EditText
        // when it is clicked.
        assertTrue(shares.get(0).params.getText().contains("我的成就勋章"));
    }
}
