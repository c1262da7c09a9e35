/*
 * Tests the More games list that MyAds builds from the activity's Game. The ids helper joins the
 * list's app ids in order, so each assertion checks the whole list at once. The language set
 * before each constructor call decides which list text the names come from.
 */
package com.garnobex.retroworld;

import static org.junit.Assert.assertEquals;

import com.garnobex.retroworld.ads.MyAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The More games list (PROJECT.md Job 2): assets/moregames/index_<en|ru>.txt without this app. */
@RunWith(RobolectricTestRunner.class)
public class MyAdsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a freshly created
     * activity and its own Game.
     */
    private final Game game = Robolectric.buildActivity(Main.class).create().get().game;

    /**
     * Joins the ids with commas and no leading comma, for example "a,b,c"; an empty list gives an
     * empty string.
     */
    private static String ids(MyAds ads) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ads.apps.getSize(); i++) {
            s.append(i == 0 ? "" : ",").append(ads.apps.getApp(i).id);
        }
        return s.toString();
    }

    @Test
    public void theIndexGivesEachAppsPageAndLeavesOutTheOwnId() {
        game.language = 0;
        MyAds ads = new MyAds(game, "retro world", 1, 13);
        // With "retro world" as the own id, the four other apps stay in file order.
        assertEquals("space miner,pixel racer,tower puzzle,sea quest", ids(ads));
        assertEquals("https://example.com/app2", ads.apps.getApp(1).url);
        assertEquals(1, ads.apps.getApp(1).iconIndex);
        // Giving another app's id as the own id drops that app instead, so the filter follows the
        // id passed in.
        assertEquals("space miner,tower puzzle,sea quest", ids(new MyAds(game, "pixel racer", 1, 13)));
    }

    @Test
    public void russianListConvertsStarredNamesAndLongNamesTakeTwoLines() {
        game.language = 1;
        // The last argument is 6 here and 13 below: with 6, "Tower Puzzle" is split into name1 and
        // name2, and with 13 it fits whole in name1.
        MyAds ads = new MyAds(game, "retro world", 1, 6);
        // "*Kosmos" in the code page's Latin stand-ins: the star goes, each letter is remapped.
        assertEquals("\u00ca\u00ee\u00f1\u00ec\u00ee\u00f1", ads.apps.getApp(0).name);
        MyAds.App tower = ads.apps.getApp(2);
        assertEquals("Tower|Puzzle", tower.name1 + "|" + tower.name2);
        assertEquals("Tower Puzzle", new MyAds(game, "retro world", 1, 13).apps.getApp(2).name1);
    }
}
