/*
 * Starts Main through GameRunner in each test, set up by stored preferences or a hand-written
 * saves.ind. It presses main-menu zones and checks the game mode that follows, the stored options
 * and the intents handed to the system. lastIntent drains the shadow's queue of started
 * activities, so each call sees only intents started since the one before.
 */
package com.garnobex.retroworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The start and the main menu's jobs (PROJECT.md Jobs 1 and 2), each run through Main. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * The application's private preferences of this name; tests write them before a GameRunner
     * starts the activity.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** saves.ind as Save writes it: 88 dates (0xFFFF = none), the highest opened level, the quick save. */
    static void saveIndex(int savedLevel, int maxOpenLevel) throws Exception {
        OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("saves.ind", Context.MODE_PRIVATE);
        // Entry savedLevel * 2 gets bytes 0 and 1, and every other entry gets 0xFF 0xFF.
        // saveIndex(5, 0) fills entry 10, while -1 matches no entry and leaves all of them empty.
        for (int i = 0; i < 88; i++) {
            boolean saved = i == savedLevel * 2;
            out.write(saved ? 0 : 0xFF);
            out.write(saved ? 1 : 0xFF);
        }
        // After the 176 date bytes come one byte for the highest opened level and the quick-save
        // byte, written as 0.
        out.write(maxOpenLevel);
        out.write(0);
        out.close();
    }

    static Intent lastIntent(GameRunner r) {
        Intent last = null;
        // Each read takes an intent off the queue, so a later call returns only newer ones, and
        // null when none was started.
        for (Intent i; (i = shadowOf(r.main).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    static boolean hasZone(GameRunner r, int id) {
        for (int i = 0; i < r.game().clickZone.count; i++) {
            if (r.game().clickZone.id[i] == id) return true;
        }
        return false;
    }

    @Test
    public void logoLoadingLeadsToTheMainMenuWithTextsMusicAndNoDialogOutsideTheEu() {
        GameRunner r = new GameRunner();
        // Before the first frame the game waits in appMode -1; one frame shows the logo with
        // texture slot 1 filled.
        assertEquals(-1, r.game().appMode);
        r.frames(1);
        assertEquals("logo shown", 1, r.game().appMode);
        assertNotEquals(0, r.game().graphics.texturesName[1]);
        r.toMenu();
        Game g = r.game();
        assertEquals(100, g.gameMode);
        for (int id : new int[] {401, 403, 405, 409, 408}) assertTrue(r.state(), hasZone(r, id));
        // Zone 400 is absent while no game has been started, and zone 402 while no save exists.
        assertFalse("no game, no Continue", hasZone(r, 400));
        assertFalse("no saves, no Load", hasZone(r, 402));
        assertTrue(g.quest.strings.size() > 131);
        assertEquals("New game", g.quest.getTextString(9));
        assertTrue(g.sound.soundsLoaded);
        assertEquals(14, g.sound.cashedMusicIndex);
        assertTrue(shadowOf(g.sound.mediaPlayer).isReallyPlaying());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // The default test locale and zone are outside the EU, so 1 is stored and no dialog shows.
        assertEquals(1, prefs("gdprStorage").getInt("gdpr", 0));
    }

    @Test
    @Config(qualifiers = "+pt-rBR")
    public void aPortugueseStartShowsTheLanguageNoticeOnce() {
        GameRunner r = new GameRunner();
        r.toMenu();
        // A Brazilian Portuguese start shows mode 171 with language 2 and translated texts. Zone
        // 452 dismisses it and stores both the language and lngalrt as false.
        assertEquals(171, r.game().gameMode);
        assertEquals(2, r.game().language);
        assertEquals("Novo jogo", r.game().quest.getTextString(9));
        r.press(452);
        assertEquals(100, r.game().gameMode);
        assertFalse(prefs("options").getBoolean("lngalrt", true));
        assertEquals(2, prefs("options").getInt("lang", -1));
    }

    @Test
    public void newGamePlaysTheIntroThenStartsTheGameAndAsksFirstWhileOneRuns() {
        GameRunner r = new GameRunner();
        r.toMenu();
        r.press(401);
        Game g = r.game();
        assertEquals(149, g.gameMode);
        assertFalse("intro stops the title music", g.sound.isMusicPlaying);
        r.key(KeyEvent.KEYCODE_MENU);
        // Menu skips the intro: startGame loads the start area and switches to play.
        assertTrue(g.isStarted);
        assertEquals(7057, g.area);
        assertEquals(-1, g.gameMode);
        // Play itself is another job: come back as the pause menu's "to menu" does.
        g.switchGameMode(-100);
        r.frames(1);
        r.tapZone(400);
        assertEquals("Continue", -1, g.gameMode);
        g.switchGameMode(-100);
        r.frames(1);
        // While a game runs, New game asks first (mode 151). Back cancels to the menu, and zone
        // 450 confirms, starting the intro.
        r.press(401);
        assertEquals("confirm while a game runs", 151, g.gameMode);
        r.back();
        assertEquals(100, g.gameMode);
        r.press(401);
        r.press(450);
        assertEquals(149, g.gameMode);
    }

    @Test
    public void loadListsTheSavedLevelsAndStartsANewGameFromItsFirstEntry() throws Exception {
        saveIndex(5, 0);
        GameRunner r = new GameRunner();
        r.toMenu();
        r.press(402);
        Game g = r.game();
        assertEquals(101, g.gameMode);
        char[] grid = g.model.menuStep.levelMatrix;
        // With level 5 saved, grid cell 4 holds 5, cell 0 holds 254, and the grid has two lines.
        assertEquals(254, grid[0]);
        assertEquals(5, grid[4]);
        assertEquals(2, g.model.menuStep.levelMatrixLinesCount);
        r.back();
        assertEquals(100, g.gameMode);
        r.press(402);
        // Left edge of the first of four buttons centred with three paddings between them: half
        // the row is 2 button widths plus 1.5 paddings. The tap lands in that button's middle, 4
        // px below the grid start.
        int x = g.screenWidth / 2 - g.loadButtonWidth * 2 - g.loadButtonPaddingX * 3 / 2;
        r.tapGame(x + g.loadButtonWidth / 2, g.loadButtonStartY + 4 + g.loadButtonHeight / 2);
        r.frames(1);
        assertEquals(149, g.gameMode);
    }

    @Test
    public void theRatePromptAfterANewLevelOpensTheStorePageOnce() throws Exception {
        // No saved levels but 3 opened, so the start shows the rate prompt (mode 152). Zone 480
        // opens the store page and stores 9999 in the rate option.
        saveIndex(-1, 3);
        GameRunner r = new GameRunner();
        r.toMenu();
        assertEquals(152, r.game().gameMode);
        r.press(480);
        assertEquals(100, r.game().gameMode);
        Intent rate = lastIntent(r);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.garnobex.retroworld", rate.getDataString());
        assertEquals(9999, prefs("options").getInt("rate", 0));
    }

    @Test
    public void aboutRatesSharesAndOpensTheSite() {
        GameRunner r = new GameRunner();
        r.toMenu();
        r.press(409);
        Game g = r.game();
        assertEquals(170, g.gameMode);
        // Zones 471, 472 and 473 send the rate, share and site intents in turn; each lastIntent
        // call reads only the newest one.
        r.press(471);
        assertEquals("market://details?id=com.garnobex.retroworld", lastIntent(r).getDataString());
        r.press(472);
        // Share arrives as a chooser whose wrapped intent is the send.
        Intent share = lastIntent(r).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.garnobex.retroworld"));
        r.press(473);
        Intent site = lastIntent(r);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(g.quest.getTextString(99), site.getDataString());
        r.back();
        assertEquals(100, g.gameMode);
    }

    @Test
    public void moreGamesOpensTheTappedAppsPage() {
        GameRunner r = new GameRunner();
        r.toMenu();
        r.press(405);
        Game g = r.game();
        assertEquals(140, g.gameMode);
        // Four apps are in the list; the tapped banner is the one at startAppIndex modulo that
        // count.
        int apps = g.ads.myAds.apps.getSize();
        assertEquals(4, apps);
        // The first banner of two columns sits half a banner step left of the centre, 108 down.
        r.tapGame(g.screenWidth / 2 - (g.ads.myAds.bannerWidth + 16) / 2, 108);
        r.frames(1);
        String url = g.ads.myAds.apps.getApp(g.ads.myAds.startAppIndex % apps).url;
        assertEquals(url, lastIntent(r).getDataString());
        r.back();
        assertEquals(100, g.gameMode);
    }

    @Test
    public void shareOnATallLayoutSendsTheStoreLink() {
        // Scale 2 gives a tall layout (screenHeightIsLow false), where zone 407 shares straight
        // from the main menu.
        prefs("options").edit().putInt("scale", 2).commit();
        GameRunner r = new GameRunner();
        r.toMenu();
        assertFalse(r.game().screenHeightIsLow);
        r.press(407);
        Intent chooser = lastIntent(r);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.garnobex.retroworld",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitFinishesTheActivity() {
        GameRunner r = new GameRunner();
        r.toMenu();
        assertFalse(r.main.isFinishing());
        // Zone 408 exits by finishing the activity.
        r.press(408);
        assertTrue(r.main.isFinishing());
    }
}
