/*
 * Robolectric test of AddressPhoto for one place. The list holds only that place's events made
 * with tagged, each with a photo grid whose cell height scales with the screen width, first three
 * to a row, then one after the big-picture option. Sharing to SinaWeibo sends text with a page
 * URL, and fetching that page shows only this place's event and its two pictures, the first with
 * a.png's exact size.
 */
package com.caltadex.track.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.caltadex.track.R;
import com.caltadex.track.activity.AddressPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

@RunWith(RobolectricTestRunner.class)
public class AddressPhotoTest extends PlacesTest {

    private static View picture(GridView grid) {
        // First cell of the first row's photo grid.
        return grid.getAdapter().getView(0, null, grid).findViewById(R.id.zhou_img1);
    }

    @Test
    public void showsThePlacesPhotosBigAndSharesTheAlbumPage() throws Exception {
        File pic = png("a.png", 40, 30);
        tagged("故宫博物院", "看展", 1000, pic, png("b.png", 40, 30));
        tagged("外滩", "夜景", 2000, png("c.png", 40, 30));
        // othersEvent at the same place is not shown: one row, with the two pictures of the 故宫博物院
        // event.
        othersEvent("故宫博物院");
        AddressPhoto activity = Robolectric.buildActivity(AddressPhoto.class,
                new Intent().putExtra("addressTag", "故宫博物院")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview_address_photo);
        assertEquals(1, list.getAdapter().getCount());
        GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Three to a row: each picture a third of the width less 30 pixels, its height to scale.
        int with = activity.getWindowManager().getDefaultDisplay().getWidth() - 30;
        // For a 480-pixel screen: 450 / 3 = 150, then 150 * 30 / 40 = 112; the order of the
        // integer divisions gives this exact value.
        assertEquals(with / 3 * 30 / 40, picture(grid).getLayoutParams().height);

        activity.findViewById(R.id.right).performClick();
        PopupWindow more = shadowOf(app).getLatestPopupWindow();
        // The big-picture option gives one picture per row: 450 * 30 / 40 = 337 for the same
        // screen.
        more.getContentView().findViewById(R.id.tv_big_pic).performClick();
        // The row view is built again because the old one still has the three-to-a-row layout.
        grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.gridview);
        assertEquals(with * 30 / 40, picture(grid).getLayoutParams().height);

        // Starts with no recorded shares and a SinaWeibo account in place.
        ShareSDK.reset();
        ShareSDK.putAccount(SinaWeibo.NAME, "s1", "Ann", "", "token");
        more.getContentView().findViewById(R.id.tv_share).performClick();
        // The share popup appears asynchronously, replacing the menu popup.
        waitUntil(new Condition() {
            public boolean holds() {
                return shadowOf(app).getLatestPopupWindow() != more;
            }
        });
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.sina_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareSDK.Share sent = ShareSDK.getShares().get(0);
        // The share text contains the page URL.
        assertTrue(sent.params.getText().contains(sent.params.getSiteUrl()));
        // The shared page is the album of this place: its event with both pictures, not the other place's.
        String page = fetch(sent.params.getSiteUrl(), null);
        assertTrue(page.contains("<h1>故宫博物院</h1>") && page.contains("看展") && !page.contains("夜景"));
        // Splitting on the img prefix gives 3 parts, one before and one per picture, so exactly 2
        // images.
        assertEquals(3, page.split("<img src=\"").length);
        String first = page.split("<img src=\"")[1].split("\"")[0];
        // The first image URL downloads to a.png's byte count, so it is that file.
        assertEquals(pic.length(), new URL(first).openStream().readAllBytes().length);
    }
}
