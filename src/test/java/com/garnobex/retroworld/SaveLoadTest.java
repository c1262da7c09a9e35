/*
 * Plays a new game with GameplayTest's helpers up to save points, then checks what loading
 * restores: area, player position, inventory and opened blocks. The first test loads through the
 * main menu's load grid. The second writes a save directly, lets startGame clear the state, and
 * reads the save back with loadSave.
 */
package com.garnobex.retroworld;

import static com.garnobex.retroworld.GameplayTest.DOWN;
import static com.garnobex.retroworld.GameplayTest.door;
import static com.garnobex.retroworld.GameplayTest.hold;
import static com.garnobex.retroworld.GameplayTest.newGame;
import static com.garnobex.retroworld.GameplayTest.openAndTake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Save points and loading (PROJECT.md Job 5): the save file's round trip and Load from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {

    @Test
    public void loadFromTheMainMenuRestoresAreaBlocksAndInventoryOfTheSavePoint() {
        GameRunner r = newGame();
        Game g = r.game();
        Player p = g.player;
        // The field is stored row by row, so block column 14 of row 11 is at 14 + 11 * fieldWidth.
        int block14 = 14 + 11 * g.fieldWidth;
        openAndTake(r, 11);
        openAndTake(r, 14);
        // The value this block holds once opened; it is checked again after loading.
        assertEquals(0x300, g.field[block14]);
        assertEquals(11, g.save.lastSave);
        hold(r, DOWN, 1);
        // Waits up to 20 frames for the stone count to fall to four after the save.
        assertTrue(r.framesUntil(20, () -> p.cannonStoneCount == 4));
        door(r, 52, 7031);
        r.press(200);
        r.press(255);
        r.frames(1);
        assertEquals(100, g.gameMode);
        r.press(402);
        assertEquals(101, g.gameMode);
        // The first cell of levelMatrix holding 1 is the slot to load; the loop expects one to
        // exist.
        char[] grid = g.model.menuStep.levelMatrix;
        int cell = 0;
        while (grid[cell] != 1) cell++;
        // Buttons sit four to a row, centred on the screen. Column 0 starts two buttons and one
        // and a half paddings left of the middle. Worked: cell 5 is column 1, row 1, one button
        // plus padding right and down from cell 0.
        int x = g.screenWidth / 2 - g.loadButtonWidth * 2 - g.loadButtonPaddingX * 3 / 2
                + (g.loadButtonPaddingX + g.loadButtonWidth) * (cell % 4);
        int y = g.loadButtonStartY + 4 + (g.loadButtonHeight + g.loadButtonPaddingY) * (cell / 4);
        // Taps the middle of the button.
        r.tapGame(x + g.loadButtonWidth / 2, y + g.loadButtonHeight / 2);
        assertTrue(r.framesUntil(5, () -> g.gameMode == 1));
        assertEquals(7057, g.area);
        // 14 * 32 + 16 = 464, the middle of block 14 with 32-pixel blocks.
        assertEquals("on the save point's block", 14 * 32 + 16, (int) p.x);
        assertEquals(352, (int) p.y);
        // The count is five, not the four reached after the save, so the inventory comes from the
        // save point.
        assertEquals(5, p.cannonStoneCount);
        assertEquals("the save point's block stays open", 0x300, g.field[block14]);
        GameplayTest.bump(r, 14);
        assertTrue("an opened block gives nothing again", g.bonuses.isEmpty());
    }

    @Test
    public void aSaveFileRestoresQuestStateJournalAndInventory() {
        GameRunner r = newGame();
        Game g = r.game();
        Player p = g.player;
        Quest q = g.quest;
        int a = q.getVarIndexOfWord("a", (byte) 0);
        q.var[a] = 1;
        q.journalStatus[1] = 3;
        p.lampCount = 1;
        p.cannonStoneCount = 3;
        p.money = 12;
        p.lives = 1;
        // The position is passed as the field index of block 14 in row 11, cast to a char.
        g.save.save(g.context, 1, 1, (char) (14 + 11 * g.fieldWidth));
        // startGame clears the quest variable and the lamp, so the values checked after loadSave
        // can only come from the save.
        g.startGame();
        assertEquals(0, q.var[a]);
        assertEquals(0, p.lampCount);
        g.player.newGame();
        g.loader.loadSave(1, 1);
        assertEquals(7057, g.area);
        assertEquals(1, q.var[a]);
        assertEquals(3, q.journalStatus[1]);
        assertEquals(1, p.lampCount);
        assertEquals(3, p.cannonStoneCount);
        assertEquals(12, p.money);
        assertEquals(1, p.lives);
        assertEquals(14 * 32 + 16, (int) p.x);
        GameRunner again = new GameRunner();
        again.toMenu();
        // A fresh runner that reaches the menu still has quickSaveLevel at -1.
        assertEquals("no quick save after a restart either", -1, again.game().save.quickSaveLevel);
    }
}
