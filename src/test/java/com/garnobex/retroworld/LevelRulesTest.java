/*
 * Exercises the level loader, tile collision and quest script directly on a game started through
 * GameplayTest.newGame, calling Game and Quest methods instead of playing. Each loadLevel replaces
 * the current field, so the checks after it refer to the newly loaded area. The script test drives
 * analyseQuest with a persona index and a button id, then reads the dialog bytes decoded with the
 * quest's code page.
 */
package com.garnobex.retroworld;

import static com.garnobex.retroworld.GameplayTest.newGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the gameplay jobs rest on: level loading (field, teleports, sprites) and the quest script. */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest {

    /**
     * The String constructor throws when the code page is not a supported charset, hence the
     * tests' throws clauses.
     */
    static String dialog(Game g) throws Exception {
        return new String(g.dialogText, g.quest.CODEPAGE);
    }

    @Test
    public void areasLoadTheirFieldTeleportsAndSprites() {
        GameRunner r = newGame();
        Game g = r.game();
        assertEquals(62, g.fieldWidth);
        assertEquals(16, g.fieldHeight);
        // Cells are 32 px: row 13 is ground and row 12, where the feet stand, is air. The block at
        // column 23, row 12 is the one the gameplay tests stand on.
        assertTrue("ground", g.blockIsSolid(5 * 32, 13 * 32));
        assertFalse("air over it", g.blockIsSolid(5 * 32, 12 * 32));
        assertTrue(g.blockIsSolid(23 * 32 + 8, 12 * 32 + 8));
        for (char kind : new char[] {24, 25, 'x', 'h'}) assertTrue("teleport " + (int) kind, g.getPosOfTeleport(kind) >= 0);
        // getPosOfTeleport returns a field index, so the index modulo the width 62 gives the
        // column: 46, the door GameplayTest uses to reach 7058.
        assertEquals(46, g.getPosOfTeleport('x') % g.fieldWidth);
        assertEquals(1, g.enemies.size());
        assertEquals(11, g.enemies.get(0).kind);
        assertEquals(1, g.personas.size());
        assertFalse(g.isDark);

        // Loading 7058 directly replaces the start area's field and flags, so isDark now reads
        // true.
        g.loader.loadLevel(1, 7058, (char) 24, true, true, false, true, false);
        assertTrue(g.isDark);
        assertEquals(4, g.musicType);
        assertTrue(g.getPosOfTeleport('q') >= 0);
        // Checks for the ladder at column 12 around row 10: x 400, y 320, with a 10 by 28 box.
        assertTrue(g.checkLadder(12 * 32 + 16, 10 * 32, 10, 28));

        g.loader.loadLevel(1, 7031, (char) 24, true, true, false, true, false);
        assertTrue(g.isBossArea);
        assertEquals(1, g.bossBitmapKind);
        assertEquals(121, g.bossPrize);
        Enemy boss = g.enemies.get(0);
        assertEquals(56, boss.kind);
        assertEquals(10, boss.life);
    }

    @Test
    public void aHalfBlockHoldsAtTheSameHeightInEachCheckedTile() {
        Game g = newGame().game();
        int col = 20, row = 6;
        // Clears the 3 by 2 tiles at columns 19..21, rows 6..7, so only the one placed tile can
        // hold.
        for (int c = col - 1; c <= col + 1; c++) for (int w = row; w <= row + 1; w++) g.field[c + w * g.fieldWidth] = 0;
        // Tile 1500 gets group 6 in groupField before it is placed at column 20, row 6.
        g.groupField[1500] = 6;
        g.field[col + row * g.fieldWidth] = 1500;
        // Feet a row below it, so the block is in the upper row: once right of the body, once left.
        for (int x : new int[] {col * 32 - 4, col * 32 + 36}) {
            // x 636 is 4 px left of the column's left edge (640), and x 676 is 4 px right of its
            // right edge (672). The feet are at 234 with an 8 px box, and either way returnY must
            // be 200, 8 px into row 6.
            g.checkGround(x, (row + 1) * 32 + 10, 8, 8, 20, false, true, x, 0, false, false);
            assertEquals("x " + x, row * 32 + 8, g.returnY, 0);
        }
    }

    @Test
    public void theStartAreaScriptTalksWithButtonsAndKeepsItsVariableAndJournal() throws Exception {
        GameRunner r = newGame();
        Game g = r.game();
        Quest q = g.quest;
        // Index of script variable a, which the dialog choices set.
        int a = q.getVarIndexOfWord("a", (byte) 0);
        assertTrue("the sign", g.analyseQuest((byte) -1, (short) 0, 5 * 32));
        assertEquals("Walk_right_Up_jumps_Down_fires\\", dialog(g));
        // Persona 11 at x 1120 opens its first contact with two buttons: id 1 sits in slot 2 and
        // id 2 in slot 0.
        assertTrue("first contact", g.analyseQuest((byte) 11, (short) 0, 35 * 32));
        assertEquals(2, g.dialogKind);
        assertEquals(1, g.dialogButtonId[2]);
        assertEquals(2, g.dialogButtonId[0]);
        g.analyseQuest((byte) 11, (short) 2, 35 * 32);
        assertTrue(dialog(g).startsWith("Maybe_later"));
        assertEquals(2, q.var[a]);
        // Event -128 runs the area's entry code, which puts a refusal (2) back to 0.
        q.analyse((byte) -128, (short) 0);
        assertEquals("entering resets a refusal", 0, q.var[a]);
        g.analyseQuest((byte) 11, (short) 0, 35 * 32);
        g.analyseQuest((byte) 11, (short) 1, 35 * 32);
        assertEquals(1, q.var[a]);
        assertEquals(1, g.player.lampCount);
        assertEquals("START", 3, q.journalStatus[1]);
        assertEquals(1, q.journalText[1]);
        g.analyseQuest((byte) 11, (short) 3, 35 * 32);
        // Taking the boss prize 121 at bossPrizePos meets the persona's condition, so talking
        // again with button 0 gives Well_done.
        g.player.takeBonus(g, (byte) 121, 1, g.bossPrizePos);
        g.analyseQuest((byte) 11, (short) 0, 35 * 32);
        assertTrue(dialog(g), dialog(g).startsWith("Well_done"));
        q.refreshJournal();
        assertEquals("FINISH", 4, q.journalStatus[1]);
        assertEquals("INFO", 6, q.journalStatus[2]);
        assertEquals(2, q.journalText[2]);
        assertEquals("a finished entry leaves the list, the info shows", 1, q.journalDrawCount);
    }

    @Test
    public void theBeatenBossLeavesTheCrystalAndItsMarkerBecomesTheExitHome() {
        GameRunner r = newGame();
        Game g = r.game();
        GameplayTest.door(r, 52, 7031);
        Enemy boss = g.enemies.get(0);
        // Ten hits of 1 match the boss life of 10 asserted in
        // areasLoadTheirFieldTeleportsAndSprites. inDamage is cleared after each hit so every call
        // lands on a boss not marked as damaged.
        for (int hit = 0; hit < 10; hit++) {
            boss.damage(true, true, 1);
            boss.inDamage = false;
        }
        // The boss's death leaves teleport '`' in the field within 80 frames and clears
        // isBossArea.
        assertTrue(r.state(), r.framesUntil(80, () -> g.getPosOfTeleport('`') >= 0));
        assertFalse(g.isBossArea);
        assertTrue(g.save.isBossKilled(7031));
        Bonus crystal = null;
        for (Bonus b : g.bonuses) if (b.kind == 121) crystal = b;
        assertTrue("crystal at S", crystal != null);
        // Standing below the crystal and jumping with Up takes it, which sets crystalLevel to the
        // current level.
        GameplayTest.stand(r, crystal.x, 416);
        GameplayTest.hold(r, GameplayTest.UP, 3);
        assertTrue(r.state(), r.framesUntil(30, () -> g.player.crystalLevel == g.level));
        GameplayTest.door(r, 20, 7057);
    }
}
