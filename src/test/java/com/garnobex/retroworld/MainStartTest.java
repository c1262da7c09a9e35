/*
 * Builds Main directly with a stored speed, then checks that creating the activity wires up the
 * game's components and the stored speed before any frame runs.
 */
package com.garnobex.retroworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void mainBuildsTheGameWithStoredOptionsAndWaitsForLogoLoading() {
        // The speed option is written before the activity is built, so the game reads 3.
        RuntimeEnvironment.getApplication().getSharedPreferences("options", Context.MODE_PRIVATE)
                .edit().putInt("speed", 3).commit();

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Game game = main.game;

        assertNotNull(game.graphics);
        assertNotNull(game.model);
        assertNotNull(game.control);
        assertNotNull(game.sound);
        assertNotNull(game.loader);
        assertNotNull(game.ads.yandexAd);
        assertNotNull(game.quest);
        assertNotNull(game.save);
        assertEquals(3, game.gameSpeed);
        // appMode -1 means no frame has run yet; GameRunner's first frame turns it into 1.
        assertEquals(-1, game.appMode);
    }
}
