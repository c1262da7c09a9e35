/*
 * Plays the start area through the real activity with GameRunner. newGame walks the menus into
 * play, and arrow() turns an on-screen arrow's game position into screen pixels. hold, jumpRight,
 * bump, openAndTake and door build moves out of those touches. stand moves the player only to
 * shorten walks, so the physics, collisions and quest still run frame by frame. Several waits loop
 * up to three tries because an enemy's walk must line up with the player's timing.
 */
package com.garnobex.retroworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.yandex.mobile.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gameplay jobs (PROJECT.md Job 4), each played through Main with the on-screen arrows as the
 * launcher runs it. Positions are set only to skip long walks; cells are 32 px, feet on row 12 at
 * y 416.
 */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {

    /**
     * Selectors for arrow(); any character other than LEFT, RIGHT or UP falls through to the down
     * arrow.
     */
    static final char LEFT = 'L', RIGHT = 'R', UP = 'U', DOWN = 'D';

    /** Main menu → New game → intro skipped with Menu → play in the start area. */
    static GameRunner newGame() {
        GameRunner r = new GameRunner();
        r.toMenu();
        // Zone 401 opens the intro and the Menu key skips it. The game sits in mode -1 right after
        // that key (MenuJobsTest shows this), hence the wait of up to 20 frames for mode 1 in area
        // 7057.
        r.press(401);
        r.key(KeyEvent.KEYCODE_MENU);
        if (!r.framesUntil(20, () -> r.game().gameMode == 1 && r.game().area == 7057)) {
            throw new AssertionError("no play after New game: " + r.state());
        }
        return r;
    }

    /** Screen pixels of an on-screen arrow. */
    static int[] arrow(GameRunner r, char which) {
        Game g = r.game();
        Control c = g.control;
        int x = which == LEFT ? c.arrowLeftX : which == RIGHT ? c.arrowRightX : which == UP ? c.arrowUpX : c.arrowDownX;
        int y = which == LEFT ? c.arrowLeftY : which == RIGHT ? c.arrowRightY : which == UP ? c.arrowUpY : c.arrowDownY;
        // Scales game coordinates to screen pixels with integer division, as GameRunner.tapGame
        // does: a game x of 100 on a 640-wide game screen drawn across 1280 pixels becomes 200.
        return new int[] {x * g.realScreenWidth / g.screenWidth, y * g.realScreenHeight / g.screenHeight};
    }

    static void hold(GameRunner r, char which, int frames) {
        int[] a = arrow(r, which);
        r.hold(a[0], a[1], frames);
    }

    /** Right and Up held together: a running jump to the right. */
    static void jumpRight(GameRunner r, int frames) {
        // The right arrow goes down first and the up arrow joins as a second pointer, so the run
        // starts before the jump. Afterwards up to 30 frames let the player land; a jump still
        // running after that is not reported.
        int[] a = arrow(r, RIGHT), b = arrow(r, UP);
        r.hold2(a[0], a[1], b[0], b[1], frames);
        r.framesUntil(30, () -> !r.game().player.inJump);
    }

    /** Puts the player on the ground (or a block top) to skip a walk. */
    static void stand(GameRunner r, double x, double y) {
        r.game().player.x = x;
        r.game().player.y = y;
        // Zeroing dx drops any speed carried from before the move, and the two frames let the game
        // settle the player at the new spot before the next input.
        r.game().player.dx = 0;
        r.frames(2);
    }

    /** Jumps under the question block in column col (row 11) and waits for what it gives. */
    static void bump(GameRunner r, int col) {
        // col * 32 + 16 is the middle of the column, e.g. column 11 gives x 368, with the feet on
        // the ground at 416 under the block in row 11.
        stand(r, col * 32 + 16, 416);
        hold(r, UP, 2);
        r.framesUntil(30, () -> !r.game().player.inJump);
    }

    /** Opens the question block in column col and jumps onto it to take what rose. */
    static void openAndTake(GameRunner r, int col) {
        bump(r, col);
        // 22 px left of the block's column, e.g. x 426 for column 14 whose left edge is 448, so
        // the 6-frame running jump lands on the block top at y 352 and collects what rose there.
        stand(r, col * 32 - 22, 416);
        jumpRight(r, 6);
    }

    /** Down over a door: the player enters it and arrives in the area. */
    static void door(GameRunner r, int col, int area) {
        // col * 32 is the column's left edge. The wait below needs the teleport over (inTeleport
        // false) and mode 1 again, not just the new area number.
        stand(r, col * 32, 416);
        hold(r, DOWN, 2);
        Game g = r.game();
        if (!r.framesUntil(80, () -> g.area == area && !g.player.inTeleport && g.gameMode == 1)) {
            throw new AssertionError("no arrival in " + area + ": " + r.state());
        }
    }

    @Test
    public void walkRunsPicksCoinsAndUpJumps() {
        GameRunner r = newGame();
        Player p = r.game().player;
        // The start area places the player at x 128 with the feet at 416.
        assertEquals(128, (int) p.x);
        assertEquals(416, (int) p.y);
        hold(r, RIGHT, 20);
        assertTrue(r.state(), p.x > 220);
        assertTrue("running speed builds up", p.needSlide);
        assertTrue("coins at columns 7-9", p.money >= 1);
        hold(r, UP, 2);
        assertTrue(p.inJump);
        // Two frames of Up already lift the feet above 400, 16 px over the ground.
        assertTrue(p.y < 400);
        assertTrue(r.framesUntil(30, () -> !p.inJump));
        assertEquals(416, (int) p.y);
        hold(r, LEFT, 10);
        assertFalse(p.directionIsRight);
    }

    @Test
    public void questionBlockGivesStonesThatDownThrowsToKillTheEnemy() {
        GameRunner r = newGame();
        Game g = r.game();
        Player p = g.player;
        // Column 11's block yields one bonus of kind 8. The running jump from 22 px left collects
        // it, giving 5 stones and leaving the player on the block top at 352.
        bump(r, 11);
        assertEquals(1, g.bonuses.size());
        assertEquals(8, g.bonuses.get(0).kind);
        stand(r, 11 * 32 - 22, 416);
        jumpRight(r, 6);
        assertEquals(5, p.cannonStoneCount);
        assertEquals(352, (int) p.y);
        assertTrue(g.bonuses.isEmpty());
        Enemy enemy = g.enemies.get(0);
        assertEquals(11, enemy.kind);
        // 23 * 32 + 16 = 752 at y 384 stands on the solid block at column 23, row 12 (384 is its
        // top). The player faces right, toward where the enemy is awaited.
        stand(r, 23 * 32 + 16, 384);
        p.directionIsRight = true;
        for (int tries = 0; tries < 3 && enemy.kind == 11; tries++) {
            // Throws once the enemy is between 860 and 890 and walking left. Up to three tries
            // cover a throw that misses, and kind -11 afterwards is what the test takes as the
            // kill.
            r.framesUntil(200, () -> enemy.x < 890 && enemy.x > 860 && !enemy.directionIsRight);
            hold(r, DOWN, 1);
            r.framesUntil(40, () -> enemy.kind != 11);
        }
        assertTrue(p.cannonStoneCount < 5);
        assertEquals(-11, enemy.kind);
        assertEquals(2, p.lives);
    }

    @Test
    public void fallingOnTheEnemyFromTheWallStompsIt() {
        GameRunner r = newGame();
        Game g = r.game();
        Enemy enemy = g.enemies.get(0);
        for (int tries = 0; tries < 3 && enemy.kind == 11; tries++) {
            // x 758 is near the right edge of the column-23 block top. Walking right for 9 frames
            // steps off as the enemy passes 790..810 heading left.
            stand(r, 23 * 32 + 22, 384);
            r.framesUntil(200, () -> enemy.x < 810 && enemy.x > 790 && !enemy.directionIsRight);
            hold(r, RIGHT, 9);
            r.framesUntil(15, () -> enemy.kind != 11);
        }
        assertEquals(-11, enemy.kind);
        assertEquals(2, g.player.lives);
    }

    @Test
    public void mushroomMakesThePlayerBigAndABigPlayerBreaksTheBrick() {
        GameRunner r = newGame();
        Game g = r.game();
        Player p = g.player;
        // Row-major field index of column 20, row 10: 20 + 10 * 62 = 640 in the start area.
        int brick = 20 + 10 * g.fieldWidth;
        bump(r, 20);
        assertEquals("a small player only bumps", 0x301, g.field[brick]);
        // 17 * 32 + 10 = 554 sits under another block. Its kind-4 bonus is awaited until it exists
        // with liftMode 0, and only then does the player walk after it.
        stand(r, 17 * 32 + 10, 416);
        hold(r, UP, 2);
        assertTrue(r.framesUntil(30, () -> !g.bonuses.isEmpty() && g.bonuses.get(0).liftMode == 0));
        assertEquals(4, g.bonuses.get(0).kind);
        hold(r, RIGHT, 20);
        assertTrue("caught when it comes back off the wall", r.framesUntil(80, () -> p.kind == 2));
        assertTrue(g.bonuses.isEmpty());
        // A big player (kind 2) may need several bumps; the loop stops as soon as the tile reads
        // 0xff, after at most three.
        for (int hit = 0; hit < 3 && g.field[brick] != 0xff; hit++) bump(r, 20);
        assertEquals("broken", 0xff, g.field[brick]);
    }

    @Test
    public void savePointThenALifeLostToTheEnemyThenSpikesEndTheGameAndContinueGoesBackToTheSave() {
        GameRunner r = newGame();
        Game g = r.game();
        Player p = g.player;
        // Column 14's block holds the save point. Taking it records save slot 11, writes the save
        // and the index files, and sets isSavesExists.
        openAndTake(r, 14);
        assertEquals(11, g.save.lastSave);
        assertTrue(new java.io.File(r.main.getFilesDir(), "save11.sav").isFile());
        assertTrue(new java.io.File(r.main.getFilesDir(), "saves.ind").isFile());
        assertTrue(g.isSavesExists);
        // 816 is on the enemy's walk; up to 100 frames are allowed for the hit that costs one
        // life.
        stand(r, 25 * 32 + 16, 416);
        assertTrue(r.framesUntil(100, () -> p.lives < 2));
        assertEquals(1, p.lives);
        assertTrue(p.inDamage);
        // Lives go back to 2 so the spike run below starts from a known count.
        p.lives = 2;
        // From x 1216, twelve frames to the right reach the spikes, which take the remaining lives
        // and bring mode 150.
        stand(r, 38 * 32, 416);
        hold(r, RIGHT, 12);
        assertTrue(r.state(), r.framesUntil(60, () -> g.gameMode == 150));
        assertTrue(p.lives <= 0);
        r.frames(1);
        // Zone 450 continues from the save: the player is back on the block top (x 464, y 352)
        // with 2 lives in area 7057.
        r.press(450);
        assertTrue(r.framesUntil(5, () -> g.gameMode == 1));
        assertEquals(7057, g.area);
        assertEquals(14 * 32 + 16, (int) p.x);
        assertEquals(352, (int) p.y);
        assertEquals(2, p.lives);
    }

    @Test
    public void npcDialogButtonsStartTheJournalAndGiveTheLampThatLightsTheDarkAreaBehindTheDoor() {
        GameRunner r = newGame();
        Game g = r.game();
        Player p = g.player;
        // From x 1056, walking right into the persona opens a two-button dialog (dialogKind 2).
        stand(r, 33 * 32, 416);
        hold(r, RIGHT, 15);
        assertTrue(r.framesUntil(30, () -> g.dialogKind == 2));
        assertTrue(r.state(), r.state().contains("dialog=\"Hello_Can_you_beat_the_boss"));
        r.frames(1);
        // Zone 100 accepts the task, giving a lamp and journal entry 1 with status 3; zone 102
        // then closes the dialog.
        r.press(100);
        assertTrue(r.state(), r.state().contains("Thanks_Take_this_lamp"));
        assertEquals(1, p.lampCount);
        assertEquals(3, g.quest.journalStatus[1]);
        r.press(102);
        assertNotEquals(2, g.dialogKind);
        // Menu toggles between play and the journal (mode 3). The pause menu (zone 200, mode 2)
        // reaches the journal too, through zone 258, and zone 254 returns to play.
        r.key(KeyEvent.KEYCODE_MENU);
        r.frames(1);
        assertEquals("Menu opens the journal", 3, g.gameMode);
        assertEquals(1, g.quest.journalDrawCount);
        r.key(KeyEvent.KEYCODE_MENU);
        r.frames(1);
        assertEquals(1, g.gameMode);
        r.press(200);
        assertEquals(2, g.gameMode);
        r.press(258);
        r.frames(1);
        assertEquals("the pause menu's journal", 3, g.gameMode);
        r.press(254);
        assertEquals(1, g.gameMode);

        // The interstitial must have loaded before the door, and setting interstitialNextTime to 0
        // removes its wait, so passing the door raises the shown count by exactly one.
        assertTrue(r.framesUntil(60, () -> g.ads.yandexAd.interstitialAd != null));
        g.ads.yandexAd.interstitialNextTime = 0;
        int shown = InterstitialAd.shownCount;
        door(r, 46, 7058);
        assertEquals(shown + 1, InterstitialAd.shownCount);
        assertTrue(g.isDark);
        assertTrue(r.framesUntil(10, () -> p.inLamp));
        assertEquals(0, p.lampCount);
        // The ladder is at column 12 (x 400) in the dark area; holding Up for 20 frames climbs it
        // above y 330.
        stand(r, 12 * 32 + 16, 416);
        hold(r, UP, 20);
        assertTrue(p.inLadder);
        assertTrue(r.state(), p.y < 330);
        // Column 2 holds the way back to the start area.
        door(r, 2, 7057);
    }

    @Test
    public void pauseMenuResumesOrGoesToTheMenuWhoseContinueReturnsToPlay() {
        GameRunner r = newGame();
        Game g = r.game();
        hold(r, RIGHT, 10);
        r.frames(10);
        r.press(200);
        assertEquals(2, g.gameMode);
        int x = (int) g.player.x;
        r.frames(3);
        assertEquals("paused", x, (int) g.player.x);
        r.press(254);
        assertEquals(1, g.gameMode);
        r.press(200);
        // Zone 255 goes to the main menu (mode 100). Its Continue zone, 400, returns to the same
        // area with the player at the same x.
        r.press(255);
        r.frames(1);
        assertEquals(100, g.gameMode);
        r.press(400);
        r.frames(1);
        assertEquals(1, g.gameMode);
        assertEquals(7057, g.area);
        assertEquals(x, (int) g.player.x);
    }
}
