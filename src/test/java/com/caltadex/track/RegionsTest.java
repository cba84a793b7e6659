/*
 * Checks the region screens without a server. Visits saved for user 7 through VisitedHelper shape
 * the continent list that AchievementsManager hands to WorldAct. Its grid shows visited over total
 * for each region; clicking one opens ZhoucontentAct, where visited flags are opaque and others
 * half transparent. The share menu then sends one Weibo share carrying an image. A second test
 * opens ZhoucontentAct_new1 for China with two named provinces and checks how they are split from
 * the rest.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltadex.track.backend.VisitedHelper;
import com.caltadex.track.continentDetail.ZhoucontentAct;
import com.caltadex.track.entity.User;
import com.caltadex.track.utils.grid.achievementsUtils.AchievementsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

@RunWith(RobolectricTestRunner.class)
public class RegionsTest {

    /**
     * Text of the TextView with this id inside one grid or list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void regionsShowVisitedProgressOpenTheirFlagsAndShareTheGrid() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Drops earlier recorded shares so the count at the end is this test's own.
        ShareSDK.reset();
        User.getInstance().setUid(ctx, "7");
        User.getInstance().setLevel(ctx, "12");
        User.getInstance().setArea(ctx, "345.6");
        // Four visits for user 7; the tile at position 0 counts two of them (2/34), and the tile
        // at position 2 counts one (1/39).
        new VisitedHelper(ctx).addVisitsToDB("7", Arrays.asList("北京", "上海", "中国", "法国"));
        AchievementsManager manager = new AchievementsManager();
        // Its return value is unused here; it runs before getContinents, which supplies the list
        // passed next.
        manager.getDefaultMedalBeanList(ctx);
        Intent regions = new Intent(ctx, WorldAct.class)
                .putExtra("visitedAddressList", (Serializable) manager.getContinents());
        WorldAct world = Robolectric.buildActivity(WorldAct.class, regions).setup().get();

        GridView grid = (GridView) world.findViewById(R.id.world_gridView);
        // Nine region tiles, China first.
        assertEquals(9, grid.getAdapter().getCount());
        View china = grid.getAdapter().getView(0, null, grid);
        assertEquals("中国", text(china, R.id.zhou_name));
        assertEquals("2/34", text(china, R.id.zhou_num));
        assertEquals("1/39", text(grid.getAdapter().getView(2, null, grid), R.id.zhou_num));

        // Clicking index 2 starts ZhoucontentAct for that tile; the intent is then used to build
        // the detail screen.
        shadowOf(grid).performItemClick(2);
        Intent europe = shadowOf(world).getNextStartedActivity();
        assertEquals(ZhoucontentAct.class.getName(), europe.getComponent().getClassName());
        ZhoucontentAct detail = Robolectric.buildActivity(ZhoucontentAct.class, europe).setup().get();
        RecyclerView flags = (RecyclerView) detail.findViewById(R.id.detail_continent);
        // A RecyclerView makes no child rows until it is measured and laid out; 480 by 4000 is
        // tall enough for the header and the first flags.
        flags.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        flags.layout(0, 0, 480, 4000);
        // Child 0 is the continent header, whose count matches the tile's 1/39 but is written with
        // spaces.
        assertEquals("欧洲", text(flags.getChildAt(0), R.id.continent_name));
        assertEquals("1 / 39", text(flags.getChildAt(0), R.id.gone_divide_notgone));
        View france = flags.getChildAt(1);
        assertEquals("法国", text(france, R.id.flag_item_title));
        // The visited France row is fully opaque and has a decoded flag bitmap; Finland at child 3
        // is unvisited and drawn at half alpha.
        assertEquals(1f, france.getAlpha(), 0);
        assertNotNull(((BitmapDrawable) ((ImageView) france.findViewById(R.id.flagIcon)).getDrawable()).getBitmap());
        View finland = flags.getChildAt(3);
        assertEquals("芬兰", text(finland, R.id.flag_item_title));
        assertEquals(0.5f, finland.getAlpha(), 0);

        // A stored Weibo account lets the sina_share click post a share, which idling the looper
        // then delivers.
        ShareSDK.putAccount(SinaWeibo.NAME, "w1", "小明", "", "token");
        world.findViewById(R.id.right).performClick();
        PopupWindow window = ReflectionHelpers.getField(world, "menuWindow");
        window.getContentView().findViewById(R.id.sina_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShareSDK.Share> shares = ShareSDK.getShares();
        assertEquals(1, shares.size());
        assertEquals(SinaWeibo.NAME, shares.get(0).platform);
        // The image may come as a file path or as raw data; when the path is null the data is
        // checked instead.
        assertNotNull(shares.get(0).params.getImagePath() != null ? shares.get(0).params.getImagePath()
                : shares.get(0).params.getImageData());
    }

    @Test
    public void chinaPageShowsVisitedProvincesAboveTheUnvisitedOnes() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The extras give the China page a visited count of 2 and the two province names in
        // list_hanzi.
        Intent china = new Intent(ctx, ZhoucontentAct_new1.class).putExtra("name", "中国").putExtra("zg_num", "2")
                .putExtra("list_hanzi", new ArrayList<>(Arrays.asList("北京市", "河北省")));
        ZhoucontentAct_new1 page = Robolectric.buildActivity(ZhoucontentAct_new1.class, china).setup().get();
        GridView explored = (GridView) page.findViewById(R.id.explored_gridview);
        GridView unexplored = (GridView) page.findViewById(R.id.gridview);
        // The two named provinces go to the explored grid and the other 32 to the unexplored one,
        // 34 in all as on the China tile.
        assertEquals(2, explored.getAdapter().getCount());
        assertEquals(32, unexplored.getAdapter().getCount());
    }
}
