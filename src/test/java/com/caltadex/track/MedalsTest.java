/*
 * Builds medal lists directly with AchievementsManager from the level, area and visited places
 * stored for the current user. It then checks which titles reach a percentage of 1, or shows a
 * list in AccomplishActivity to test its tabs and certificate screen. Each medals() call takes a
 * new uid from the users counter, so visits from an earlier call stay with the earlier user.
 * Level, area and name, by contrast, are overwritten on the shared User instance.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caltadex.track.backend.VisitedHelper;
import com.caltadex.track.entity.AccomplishBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.utils.grid.achievementsUtils.AchievementsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MedalsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Counts the users made so far in this test instance. medals() takes the next value as uid,
     * starting from "1".
     */
    private int users;

    /** The medals of a user of that level and area who has been to those places. */
    private List<AccomplishBean> medals(String level, String area, String... places) {
        User user = User.getInstance();
        String uid = String.valueOf(++users);
        user.setUid(ctx, uid);
        user.setLevel(ctx, level);
        user.setArea(ctx, area);
        user.setName(ctx, "小明");
        // Visits are written before getDefaultMedalBeanList runs. That method gets only the
        // context, so it has to work from the stored uid and visits.
        new VisitedHelper(ctx).addVisitsToDB(uid, Arrays.asList(places));
        return new AchievementsManager().getDefaultMedalBeanList(ctx);
    }

    private static Set<String> earned(List<AccomplishBean> medals) {
        Set<String> titles = new HashSet<>();
        for (AccomplishBean medal : medals) {
            // A percentage of 1 or more counts as earned; partial progress below 1 does not.
            if (medal.percentage >= 1) {
                titles.add(medal.title);
            }
        }
        return titles;
    }

    private static Set<String> shown(ListView list) {
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads titles from the adapter, so it reports what the current tab shows rather than
            // the whole medal list.
            titles.add(((AccomplishBean) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    private AccomplishActivity open(List<AccomplishBean> medals) {
        // The medals travel in the "achievement_list" extra, the same key the me tab's
        // achievements row fills.
        Intent intent = new Intent(ctx, AccomplishActivity.class)
                .putExtra("achievement_list", (Serializable) medals);
        return Robolectric.buildActivity(AccomplishActivity.class, intent).setup().get();
    }

    @Test
    public void visitsEarnExactlyTheMedalsWhoseRulesTheyMeetAndOpenTheirCertificates() {
        // Level "5", area "0" and these five places must earn exactly three of the 30 medals,
        // which the achieved tab then lists.
        AccomplishActivity act = open(medals("5", "0", "北京", "四川", "重庆", "中国", "日本"));
        ListView list = (ListView) act.findViewById(R.id.accomplish_listview);
        assertEquals(30, list.getAdapter().getCount());

        act.findViewById(R.id.achieved_achievement).performClick();
        assertEquals(new HashSet<>(Arrays.asList("新手上路", "麻辣诱惑", "踏出国门")), shown(list));

        // Position 0 of the filtered list is one of the earned medals. Its title and the user's
        // name "小明" must reach the certificate page.
        shadowOf(list).performItemClick(0);
        Intent certificate = shadowOf(act).getNextStartedActivity();
        assertEquals(Accomplish_jiangzhuang.class.getName(), certificate.getComponent().getClassName());
        Accomplish_jiangzhuang page = Robolectric.buildActivity(Accomplish_jiangzhuang.class, certificate).setup().get();
        String title = ((AccomplishBean) list.getAdapter().getItem(0)).title;
        assertEquals(title, ((TextView) page.findViewById(R.id.sidai_name)).getText().toString());
        assertEquals("小明", ((TextView) page.findViewById(R.id.accomplishment_username)).getText().toString());
    }

    @Test
    public void tappingTheSelectedTabKeepsIt() {
        AccomplishActivity act = open(medals("5", "0"));
        ListView list = (ListView) act.findViewById(R.id.accomplish_listview);
        // The all tab is clicked while already selected, and it must stay selected and keep all 30
        // medals.
        act.findViewById(R.id.all_achievement).performClick();
        assertTrue(act.findViewById(R.id.all_achievement).isSelected());
        assertEquals(30, list.getAdapter().getCount());
        act.findViewById(R.id.achieved_achievement).performClick();
        // A second click on the achieved tab must not toggle back. With no places, only 新手上路
        // remains.
        act.findViewById(R.id.achieved_achievement).performClick();
        assertEquals(new HashSet<>(Arrays.asList("新手上路")), shown(list));
    }

    @Test
    public void goingAbroadCountsFromChinaAndFromAnywhereElse() {
        // China with a Chinese city does not count as abroad. A foreign place alone does, and so
        // does a foreign place added to China.
        assertFalse(earned(medals("0", "0", "北京", "中国")).contains("踏出国门"));
        assertTrue(earned(medals("0", "0", "法国")).contains("踏出国门"));
        assertTrue(earned(medals("0", "0", "北京", "中国", "日本")).contains("踏出国门"));
    }

    @Test
    public void continentsCountOnceEachWithChinaInAsia() {
        // 探险家: level 250 and two continents; China and France are Asia and Europe.
        assertTrue(earned(medals("250", "0", "中国", "北京", "法国")).contains("探险家"));
        assertFalse(earned(medals("250", "0", "日本")).contains("探险家"));
        // 冒险王: level 500 and five continents; four are not enough.
        assertFalse(earned(medals("500", "0", "北京", "中国", "法国", "美国", "巴西")).contains("冒险王"));
        assertTrue(earned(medals("500", "0", "北京", "中国", "法国", "美国", "巴西", "埃及")).contains("冒险王"));
    }

    @Test
    public void aMedalOfTwoGoalsNeedsBoth() {
        // A high level and area with only China visited: medals that also need places stay
        // unearned, while 旅游达人 is earned.
        Set<String> levelOnly = earned(medals("1000", "10000000", "北京", "中国"));
        assertFalse(levelOnly.contains("资深驴友"));
        assertFalse(levelOnly.contains("探险家"));
        assertFalse(levelOnly.contains("冒险王"));
        assertFalse(levelOnly.contains("世界之王"));
        assertTrue(levelOnly.contains("旅游达人"));
    }

    @Test
    public void kingOfTheWorldIsEarnedAtItsGoal() {
        // Level "0" is enough here; the area value and these places meet the goal.
        assertTrue(earned(medals("0", "5100000", "北京", "中国", "法国", "美国", "巴西", "埃及", "澳大利亚"))
                .contains("世界之王"));
    }

    @Test
    public void fivePlaceMedalsNeedAllFive() {
        // The first set lacks one place for each medal, and adding the two places 西班牙 and 伊拉克
        // completes both.
        Set<String> four = earned(medals("0", "0", "英国", "法国", "德国", "意大利", "中国", "埃及", "印度", "希腊"));
        assertFalse(four.contains("欧洲之星"));
        assertFalse(four.contains("文明古国"));
        Set<String> five = earned(medals("0", "0", "英国", "法国", "德国", "意大利", "中国", "埃及", "印度", "希腊",
                "西班牙", "伊拉克"));
        assertTrue(five.contains("欧洲之星"));
        assertTrue(five.contains("文明古国"));
    }
}
