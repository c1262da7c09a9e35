/*
 * Drives the option screens through GameRunner by pressing click-zone ids. Each test starts on the
 * options list (mode 102) from toOptions and changes one setting. It then calls leave(), whose
 * second Back reaches the main menu, which writes the "options" preferences that the test reads
 * back. The last test skips the screens and round-trips the fields through saveGameOptions and
 * loadGameOptions on a separate Game.
 */
package com.garnobex.retroworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** Options (PROJECT.md Job 3): each screen changes its setting, Back leaves, the menu stores it. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /**
     * A new runner is set up by toOptions before every test.
     */
    private GameRunner r;

    @Before
    public void toOptions() {
        // Writes a music volume of 100 before the runner starts, so the game begins from a known
        // value.
        MenuJobsTest.prefs("options").edit().putInt("music", 100).commit();
        r = new GameRunner();
        r.toMenu();
        // Zone 403 on the main menu (mode 100) opens the options list.
        r.press(403);
        assertEquals(102, r.game().gameMode);
    }

    /** Back to the options list, then Back to the main menu, which stores the options. */
    private SharedPreferences leave() {
        r.back();
        assertEquals(102, r.game().gameMode);
        r.back();
        assertEquals(100, r.game().gameMode);
        return MenuJobsTest.prefs("options");
    }

    /** Taps a slider zone dx game pixels right of its middle. */
    private void slide(int zoneId, int dx) {
        // clickZone keeps parallel arrays (id, x, y) of length count. The first zone with a
        // matching id is tapped at its x plus dx and its own y.
        ClickZone zones = r.game().clickZone;
        for (int i = 0; i < zones.count; i++) {
            if (zones.id[i] == zoneId) {
                r.tapGame(zones.x[i] + dx, zones.y[i]);
                return;
            }
        }
        // Fails the test with the runner's state when the current screen has no such zone.
        throw new AssertionError("no zone " + zoneId + " in " + r.state());
    }

    private boolean navigationHidden() {
        // Runs one frame before reading the decor view's system UI flags, so the check sees the
        // window after the game has had a frame to apply a change.
        r.frames(1);
        int flags = r.main.getWindow().getDecorView().getSystemUiVisibility();
        return (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
    }

    @Test
    public void displaySetsScaleScanlinesNavBarAndFpsLimitWithItsNotice() {
        Game g = r.game();
        assertTrue("bars hidden from the start", navigationHidden());
        r.press(420);
        assertEquals(103, g.gameMode);
        // The display screen opens at scale 3; zone 434 lowers it to 2, which gives a game height
        // of 360.
        assertEquals(3, g.scale);
        r.press(434);
        assertEquals(2, g.scale);
        assertEquals(360, g.screenHeight);
        r.press(433);
        assertTrue(g.showScanlines);
        r.press(438);
        assertFalse(g.hideNavBar);
        assertFalse(navigationHidden());
        r.press(437);
        assertTrue(g.limitFPS);
        // Turning the FPS limit on opens the battery notice (mode 173), and zone 452 closes it
        // back to the display screen. The stored "batalrt" false records that it was shown.
        assertEquals("battery notice", 173, g.gameMode);
        r.press(452);
        assertEquals(103, g.gameMode);
        SharedPreferences p = leave();
        assertEquals(2, p.getInt("scale", 0));
        assertTrue(p.getBoolean("line", false));
        assertFalse(p.getBoolean("navbar", true));
        assertTrue(p.getBoolean("svbat", false));
        assertFalse(p.getBoolean("batalrt", true));
    }

    @Test
    public void soundSlidersSetEffectAndMusicVolumes() {
        Game g = r.game();
        r.press(421);
        assertEquals(104, g.gameMode);
        // The sound screen has two layouts, chosen by whether the game is at least 450 pixels
        // wide, and each uses its own slider zone ids.
        boolean wide = g.screenWidth >= 450;
        // Tapping 60 pixels left of the middle drives the effect volume to 0; 60 pixels right
        // drives the music to 255.
        slide(wide ? 98 : 93, -60);
        assertEquals(0, g.soundVolume);
        assertEquals(0f, g.sound.soundVolume, 0f);
        slide(wide ? 97 : 91, 60);
        assertEquals(255, g.musicVolume);
        // The title track plays at 85 percent, on the player's 0..0.5 scale.
        assertEquals(.5f * 216 / 255, shadowOf(g.sound.mediaPlayer).getLeftVolume(), 1e-4f);
        ShadowSoundPool pool = shadowOf(g.sound.soundPool);
        // Clears the played record just before leaving, so the click check only sees the two Back
        // presses. With the effect volume at 0, they must stay silent.
        pool.clearPlayed();
        SharedPreferences p = leave();
        assertFalse("muted clicks", pool.wasResourcePlayed(R.raw.click));
        assertEquals(0, p.getInt("sound", -1));
        assertEquals(255, p.getInt("music", -1));
    }

    @Test
    public void controlsSetTheLayoutAndTheButtonSize() {
        Game g = r.game();
        r.press(422);
        assertEquals(105, g.gameMode);
        // Records the arrow size before any change, so the test can show it is only recomputed
        // once the menu is left.
        int arrows = g.control.arrowOptionSize;
        r.press(443);
        assertEquals(3, g.controlMode);
        slide(90, 60);
        assertEquals(48, g.controlButtonSize);
        SharedPreferences p = leave();
        // Worked example: at a screen height of 360, the new size is 360 * 48 / 220 = 78 in
        // integer division.
        assertEquals("arrows resized on leaving", g.screenHeight * 48 / 220, g.control.arrowOptionSize);
        assertNotEquals(arrows, g.control.arrowOptionSize);
        assertEquals(3, p.getInt("control", -1));
        assertEquals(48, p.getInt("size", -1));
    }

    @Test
    public void languageReloadsTheTextsAndPortugueseShowsItsNotice() {
        Game g = r.game();
        r.press(423);
        assertEquals(106, g.gameMode);
        // String 9 is the sample text, and it must differ for each of languages 0, 1 and 2 as soon
        // as a language is pressed.
        String english = g.quest.getTextString(9);
        r.press(461);
        assertEquals(1, g.language);
        String russian = g.quest.getTextString(9);
        assertNotEquals(english, russian);
        r.press(462);
        assertEquals(2, g.language);
        assertNotEquals(russian, g.quest.getTextString(9));
        assertNotEquals(english, g.quest.getTextString(9));
        // Leaving after choosing Portuguese first shows the notice (mode 172). Once zone 452
        // closes it, a single Back reaches the main menu.
        r.back();
        assertEquals("PT notice", 172, g.gameMode);
        r.press(452);
        r.back();
        SharedPreferences p = MenuJobsTest.prefs("options");
        assertEquals(100, g.gameMode);
        assertEquals(2, p.getInt("lang", -1));
        // "lngalrt" is stored false once the notice has been shown.
        assertFalse(p.getBoolean("lngalrt", true));
    }

    @Test
    public void speedSetsTheGameSpeed() {
        Game g = r.game();
        r.press(424);
        assertEquals(107, g.gameMode);
        // Zone 493 gives speed 3 and 490 gives speed 0; the stored 0 shows that the last press
        // wins.
        r.press(493);
        assertEquals(3, g.gameSpeed);
        r.press(490);
        assertEquals(0, g.gameSpeed);
        assertEquals(0, leave().getInt("speed", -1));
    }

    @Test
    public void storedOptionsLoadBackIntoTheGame() {
        // Uses its own Game from a new activity, not the runner's, so no screen flow runs between
        // save and load.
        Game g = Robolectric.buildActivity(Main.class).create().get().game;
        g.navBar = null;
        // Every option gets a value distinct from the reset below. A field that the save or load
        // skipped would keep its reset value and break the single string comparison.
        g.language = 2; g.oldLevelForRate = 7; g.showScanlines = true; g.musicVolume = 11; g.soundVolume = 22;
        g.scale = 4; g.controlMode = 3; g.controlButtonSize = 44; g.showFPS = true; g.hideNavBar = true;
        g.backgroundDetail = 1; g.gameSpeed = 0; g.needShowLanguageAttention = false; g.limitFPS = true;
        g.needShowBatterySaveAttention = false; g.needShowReduceSpeedBeforeJump = false; g.gdprStatus = 11;
        g.loader.saveGameOptions();
        g.language = 0; g.oldLevelForRate = 0; g.showScanlines = false; g.musicVolume = 0; g.soundVolume = 0;
        g.scale = 0; g.controlMode = 0; g.controlButtonSize = 0; g.showFPS = false; g.hideNavBar = false;
        g.backgroundDetail = 0; g.gameSpeed = 2; g.needShowLanguageAttention = true; g.limitFPS = false;
        g.needShowBatterySaveAttention = true; g.needShowReduceSpeedBeforeJump = true; g.gdprStatus = 0;
        g.loader.loadGameOptions();
        // One string holds all seventeen fields in order, so a failure shows every field at once.
        assertEquals("2 7 true 11 22 4 3 44 true true 1 0 false true false false 11",
                g.language + " " + g.oldLevelForRate + " " + g.showScanlines + " " + g.musicVolume + " "
                + g.soundVolume + " " + g.scale + " " + g.controlMode + " " + g.controlButtonSize + " "
                + g.showFPS + " " + g.hideNavBar + " " + g.backgroundDetail + " " + g.gameSpeed + " "
                + g.needShowLanguageAttention + " " + g.limitFPS + " " + g.needShowBatterySaveAttention + " "
                + g.needShowReduceSpeedBeforeJump + " " + g.gdprStatus);
    }
}
