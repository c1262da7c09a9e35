/*
 * Keeps the player's progress logs and moves them to and from private app files. During play,
 * checkAndOpenDoor spends a key, removes a two-cell lock through openDoor and logs the cell and
 * area. openUltimateQuestion and addVictoryBoss log other events. When an area is built,
 * prepareLevelQuestionsAndBonusesAndLocks replays that area's logs onto game.field. save writes
 * the logs, quest, journal and player state to one numbered file in a fixed field order that load
 * reads back in the same order, then stamps the slot's date and time in an index file that
 * loadIndexFile and saveIndexFile handle.
 */
package com.garnobex.retroworld;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

public class Save {

    /**
     * Number of the save file last loaded or written, built as first argument × 10 + second; clear
     * sets it to -1.
     */
    public int lastSave;
    /**
     * Game level recorded by a save to level 1, episode 0; it stays -1 until such a save or a read
     * of the index file sets it.
     */
    public int quickSaveLevel;
    /**
     * Count of used entries in unlockCoord and unlockArea, which are filled in step as parallel
     * arrays.
     */
    public char unlocksCount;
    /**
     * Entry k holds the cell index of the k-th opened lock; unlockArea[k] holds its area.
     */
    public char[] unlockCoord;
    public char[] unlockArea;
    /**
     * Count of used entries in the parallel questionCoord and questionArea arrays.
     */
    public char questionsCount;
    public char[] questionCoord;
    public char[] questionArea;
    /**
     * Two chars per save slot for 11 × 4 slots: a packed date, then minutes since midnight; 0xFFFF
     * marks a slot never stamped.
     */
    public char[] dateTimeForIndexFile;
    /**
     * Count of entries in puzzleArea; in the code shown only load and clear change it.
     */
    public char puzzlesCount;
    public char[] puzzleArea;
    /**
     * Count of entries in bossArea; addVictoryBoss appends only areas not already listed.
     */
    public char bossesCount;
    public char[] bossArea;

    public Game game;
    public Player player;

    /**
     * Allocates the record arrays at fixed capacities: 256 unlocks, 1024 questions, 32 puzzles and
     * 32 bosses. The index timestamps and quickSaveLevel are set only here, because clear leaves
     * them alone.
     */
    public Save(Game g, Player p) {
        this.game = g;
        this.player = p;
        // сохранения
        this.unlockCoord = new char[256];
        this.unlockArea = new char[256];
        this.questionCoord = new char[1024];
        this.questionArea = new char[1024];
        this.dateTimeForIndexFile = new char[11 * 4 * 2];
        this.puzzleArea = new char[32];
        this.bossArea = new char[32];

        this.clear();
        for (int i = 0; i < 11 * 4 * 2; i++) dateTimeForIndexFile[i] = (char) 0xFFFF;
        quickSaveLevel = -1;
    }

    /**
     * Empties every progress log and resets lastSave, leaving the index timestamps and
     * quickSaveLevel as they are.
     */
    public void clear() {
        // сохранения
        for (int i = 0; i < 32; i++) puzzleArea[i] = 0;
        puzzlesCount = 0;
        for (int i = 0; i < 256; i++) {
            unlockCoord[i] = 0;
            unlockArea[i] = 0;
        }
        unlocksCount = 0;
        for (int i = 0; i < 1024; i++) {
            questionCoord[i] = 0;
            questionArea[i] = 0;
        }
        questionsCount = 0;
        for (int i = 0; i < 32; i++) bossArea[i] = 0;
        bossesCount = 0;
        // конец инициализации save

        lastSave = -1;
    }

    /**
     * Returns false for an empty cell (0) and for a lock the player has no key for, and true for
     * any other tile. For a lock, offsets up to 20 take colour offset % 10, and higher offsets
     * pair up so that 20+2c and 21+2c share colour c: tile 0x297 has offset 23, (23 - 20) / 2 = 1,
     * colour 1. With a key of that colour, one key is spent, the lock opens and the result is
     * true.
     */
    public boolean checkAndOpenDoor(int i) {
        if (game.field[i] == 0) return false; else {
            // это дверь?
            if ((game.field[i] >= 0x280) && (game.field[i] <= 0x2a8)) {
                int color = (game.field[i] <= 0x294 ? (game.field[i] - 0x280) : ((game.field[i] - 0x280 - 20)/2)) % 10;
                if (color < 0) return true; else {
                    if (game.player.keysCount[color] > 0) {
                        game.player.keysCount[color] = game.player.keysCount[color] - 1;
                        openDoor(i, color);
                        game.sound.play(game.sound.sndOpen);
                        // The unlock is logged with the current area, so
                        // prepareLevelQuestionsAndBonusesAndLocks can remove the same lock when
                        // the area is built again.
                        unlockCoord[unlocksCount] = (char) i;
                        unlockArea[unlocksCount] = (char) game.area;
                        unlocksCount++;
                        return true;
                    } else return false;
                }
            } else return true;
        }
    }

    /**
     * Removes both cells of a two-cell lock. color carries the key colour. A negative value
     * removes the cells silently with no animation, as when replaying saved unlocks.
     */
    public void openDoor(int i, int color) {
        int pairPos;
        // The tile offset fixes the partner cell. Offsets 0..9 pair with the cell below (i +
        // fieldWidth) and 10..19 with the cell above. From 20, even offsets pair with the right
        // neighbour and odd ones with the left. The offset is read before either cell is deleted.
        int lockOffset = game.field[i]-0x280;
        if (lockOffset < 20) {
            if (lockOffset >= 10) pairPos = i - game.fieldWidth; else pairPos = i + game.fieldWidth;
        } else if (lockOffset % 2 == 0) pairPos = i + 1; else pairPos = i -1;

        deleteKeyLockBlockIronLock(pairPos);
        deleteKeyLockBlockIronLock(i);
        if (color < 0) return;
        int p1;
        int p2;
        // п1-левый, п2-правый
        if (i > pairPos) {
            p1 = pairPos;
            p2 = i;
        } else {
            p1 = i;
            p2 = pairPos;
        }
        // для вертикального замка к цвету добавляется 256
        if (p2 == p1 + 1) game.openLockAnimationColorPlusOrientation = color; else game.openLockAnimationColorPlusOrientation = color + 256;

        // The animation is anchored at the lower index, which is the left or top cell.
        game.openLockAnimationPosition = p1;
        game.openLockAnimationEnabled = true;
        // открываем заново
        game.openLockAnimationTime = 10.0;
    }

    /**
     * Removes one lock cell through game.deleteBlock; openDoor calls it for both cells of a lock.
     */
    public final void deleteKeyLockBlockIronLock(int pos) {
        game.deleteBlock(pos);
    }

    /**
     * Appends a question record without checking for duplicates;
     * prepareLevelQuestionsAndBonusesAndLocks later writes tile 0x300 at pos when area is rebuilt.
     */
    public void openUltimateQuestion(char pos, char area) {
        questionArea[questionsCount] = area;
        questionCoord[questionsCount] = pos;
        questionsCount++;
    }

    /**
     * Must run after the area's tiles are in place, because openDoor finds each lock's partner
     * from the tile still at the logged cell. Colour -1 removes the cells with no key spent, no
     * sound, no animation and no new log entry.
     */
    public void prepareLevelQuestionsAndBonusesAndLocks(int area) {
        for (int i = 0; i < this.unlocksCount; i++) {
            if (this.unlockArea[i] == area) {
                openDoor(this.unlockCoord[i], -1);
            }
        }

        for (int i = 0; i < this.questionsCount; i++) {
            if (this.questionArea[i] == area) {
                // Each logged question cell gets tile 0x300, whatever it held before.
                game.field[this.questionCoord[i]] = (char) 0x300;
            }
        }
    }

    /**
     * Records a beaten boss once per area; a repeat call for the same area changes nothing.
     */
    public void addVictoryBoss(int area) {
        if (isBossKilled(area)) return;
        bossArea[bossesCount] = (char) area;
        bossesCount++;
    }

    /**
     * Linear scan of the logged areas; it returns false while no boss is logged.
     */
    public boolean isBossKilled(int area) {
        for (int i = 0; i < bossesCount; i++)
            if (this.bossArea[i] == area) return true;
        return false;
    }

    /**
     * Reads 44 two-char entries (date, time), each char stored as 2 bytes, then one byte for
     * maxOpenLevelForRate and one for quickSaveLevel. If the file is missing or a read throws, the
     * exception is dropped and isSavesExists keeps its old value, while fields read so far keep
     * their new values.
     */
    public void loadIndexFile(Context context) {
        byte[] buf = new byte[2];
        try {
            FileInputStream fis = context.openFileInput("saves.ind");
            for (int i = 0; i < (11 * 4); i++) {
                // The count that read() returns is not checked, so a short read leaves the
                // previous bytes in buf.
                fis.read(buf);
                dateTimeForIndexFile[i*2] = Loader.bytesToChar(buf);
                fis.read(buf);
                dateTimeForIndexFile[i*2+1] = Loader.bytesToChar(buf);
            }
            // read() returns -1 at end of file, so a short file yields -1 here. write() keeps only
            // the low 8 bits, so the quick save level is read back as a signed byte: -1 stays -1.
            game.maxOpenLevelForRate = fis.read();
            quickSaveLevel = (byte) fis.read();
            game.isSavesExists = true;
            fis.close();
        } catch (Exception ex) {}
    }

    /**
     * Writes the same layout that loadIndexFile reads; write(int) stores only the low 8 bits of
     * each level value.
     */
    public void saveIndexFile(Context context) {
        try {
            FileOutputStream fos = context.openFileOutput("saves.ind", Context.MODE_PRIVATE);
            for (int i = 0; i < (11 * 4); i++) {
                fos.write(Loader.charToBytes(dateTimeForIndexFile[i*2]));
                fos.write(Loader.charToBytes(dateTimeForIndexFile[i*2+1]));
            }
            fos.write(game.maxOpenLevelForRate);
            fos.write(quickSaveLevel);
            fos.close();
        } catch (Exception ex) { }
        // This is set outside the try, so it becomes true even when writing fails.
        game.isSavesExists = true;
    }

    // функция загрузки сохраненной игры
    public char load(Context context, int episode, int slot) {
        // Returns the char that save stored as extraData, or 0xFFFF when the file cannot be opened
        // or reading stops before that field. Fields are read in exactly the order save writes
        // them, so a change to either method must be mirrored in the other.
        char res = (char) 0xFFFF;
        byte[] buf = new byte[2];
        // The numbering matches save: load(context, 2, 3) opens save23.sav, which save(context, 2,
        // 3, ...) writes.
        lastSave = episode*10 + slot;
        try {
            FileInputStream fis = context.openFileInput("save" + lastSave + ".sav");

            // An exception partway through is swallowed here, so earlier fields stay loaded, later
            // ones keep their old values and the file is still closed.
            try {
                fis.read(buf);
                game.area = Loader.bytesToChar(buf);
                // сохранения
                fis.read(buf);
                unlocksCount = Loader.bytesToChar(buf);
                // Each record is read area first, then cell, the order in which save writes it.
                for (int i = 0; i < unlocksCount; i++) {
                    fis.read(buf);
                    unlockArea[i] = Loader.bytesToChar(buf);
                    fis.read(buf);
                    unlockCoord[i] = Loader.bytesToChar(buf);
                }
                fis.read(buf);
                questionsCount = Loader.bytesToChar(buf);
                for (int i = 0; i < questionsCount; i++) {
                    fis.read(buf);
                    questionArea[i] = Loader.bytesToChar(buf);
                    fis.read(buf);
                    questionCoord[i] = Loader.bytesToChar(buf);
                }
                fis.read(buf);
                puzzlesCount = Loader.bytesToChar(buf);
                for (int i = 0; i < puzzlesCount; i++) {
                    fis.read(buf);
                    puzzleArea[i] = Loader.bytesToChar(buf);
                }
                // Single-byte fields come back as signed bytes through the (byte) cast, while
                // lives and maxLives keep read()'s range of 0..255.
                player.puzzleYellowTemple = (byte) fis.read();
                player.puzzleRedTemple = (byte) fis.read();
                player.puzzleGreenTemple = (byte) fis.read();
                player.puzzleBlueTemple = (byte) fis.read();
                // переменные квеста
                for (int i = 0; i < 1352; i++) {
                    // Quest variables take two bytes each, 2704 bytes for the 1352 entries.
                    fis.read(buf);
                    game.quest.var[i] = Loader.bytesToShort(buf);
                }
                // блокнот
                for (int i = 0; i < 512; i++) {
                    // Journal status takes one byte per entry; the text and order entries below
                    // take two.
                    game.quest.journalStatus[i] = (byte) fis.read();
                }
                for (int i = 0; i < 512; i++) {
                    fis.read(buf);
                    game.quest.journalText[i] = Loader.bytesToChar(buf);
                }
                for (int i = 0; i < 512; i++) {
                    fis.read(buf);
                    game.quest.journalIndexOrder[i] = Loader.bytesToChar(buf);
                }

                fis.read(buf);
                // extraData sits between the journal and the player block; it is only returned,
                // never stored on this object.
                res = Loader.bytesToChar(buf);
                fis.read(buf);
                player.money = Loader.bytesToChar(buf);

                player.lives = fis.read();
                player.maxLives = fis.read();

                player.kind = (byte) fis.read();
                player.cannonStoneCount = (byte) fis.read();
                player.cannonBoomerangCount = (byte) fis.read();
                player.cannonFireballCount = (byte) fis.read();
                player.cannonDinamiteCount = (byte) fis.read();
                player.cannonHammerCount = (byte) fis.read();
                player.cannonShovelCount = (byte) fis.read();
                for (int i = 0; i < 10; i++) player.keysCount[i] = (byte) fis.read();
                player.puzzleYellow = (byte) fis.read();
                player.puzzleRed = (byte) fis.read();
                player.puzzleGreen = (byte) fis.read();
                player.puzzleBlue = (byte) fis.read();
                player.speedUpCount = (char) fis.read();
                player.speedUp2Count = (char) fis.read();
                player.jumpUpCount = (char) fis.read();
                player.jumpUp2Count = (char) fis.read();
                player.swimUpCount = (char) fis.read();
                player.fullHeartCount = (char) fis.read();
                player.halfHeartCount = (char) fis.read();
                player.oxygenCount = (char) fis.read();
                player.eggplantCount = (char) fis.read();
                player.medkitCount = (char) fis.read();
                player.lampCount = (char) fis.read();
                player.vaseCount = (char) fis.read();
                player.combCount = (char) fis.read();
                player.shearCount = (char) fis.read();
                player.cactusCount = (char) fis.read();
                player.sprayCount = (char) fis.read();
                player.rootCount = (char) fis.read();
                player.cannabisCount = (char) fis.read();
                player.flowerCount = (char) fis.read();
                player.necklaceCount = (char) fis.read();
                player.candyCount = (char) fis.read();
                player.carrotCount =  (char) fis.read();
                player.shellCount = (char) fis.read();
                player.potCount = (char) fis.read();
                player.appleCount = (char) fis.read();
                // medkitCount appears a second time in the layout, as it does in save. This later
                // value is the one kept, and reading it keeps the following fields aligned.
                player.medkitCount = (char) fis.read();
                player.eggCount = (char) fis.read();
                player.selectedCannonType = (byte) fis.read();
                player.cubCount = (char) fis.read();
                player.waterCount = (char) fis.read();
                player.marbleCyanCount = (char) fis.read();
                player.marbleMagentaCount = (char) fis.read();
                player.marbleYellowCount = (char) fis.read();
                player.furhatCount = (char) fis.read();
                player.marbleGreenCount = (char) fis.read();
                player.fireProtectionCount = (char) fis.read();

                fis.read(buf);
                bossesCount = Loader.bytesToChar(buf);
                for (int i = 0; i < bossesCount; i++) {
                    fis.read(buf);
                    bossArea[i] = Loader.bytesToChar(buf);
                }

                game.quest.helpMode = fis.read();
                fis.read(buf);
                game.quest.helpArea = Loader.bytesToChar(buf);
                fis.read(buf);
                game.quest.helpX = Loader.bytesToChar(buf);
                fis.read(buf);
                game.quest.helpY = Loader.bytesToChar(buf);
                // One byte: 1 means true and any other value means false.
                game.quest.helpLong = (fis.read() == 1);

                // These are the last fields read; the 63 padding bytes that save writes after
                // crystalLevel are not read.
                game.level = fis.read();
                player.crystalLevel = (byte) fis.read();
            } catch (Exception ex) {}
            fis.close();
        } catch (Exception ex) {}
        return res;
    }

    /**
     * Writes progress to save<level*10+episode>.sav, then stamps the slot in the index. Any
     * exception is dropped; if it happens before the index step, the index and maxOpenLevelForRate
     * stay as they were.
     */
    public void save(Context context, int level, int episode, char extraData) {
        lastSave = level*10 + episode;
        try {
            FileOutputStream fos = context.openFileOutput("save" + lastSave + ".sav", Context.MODE_PRIVATE);
            // Area comes first, and load depends on this exact field order.
            fos.write(Loader.charToBytes((char) game.area));
            // сохранения
            fos.write(Loader.charToBytes(unlocksCount));
            for (int i = 0; i < unlocksCount; i++) {
                fos.write(Loader.charToBytes(unlockArea[i]));
                fos.write(Loader.charToBytes(unlockCoord[i]));
            }
            fos.write(Loader.charToBytes(questionsCount));
            for (int i = 0; i < questionsCount; i++) {
                fos.write(Loader.charToBytes(questionArea[i]));
                fos.write(Loader.charToBytes(questionCoord[i]));
            }
            fos.write(Loader.charToBytes(puzzlesCount));
            for (int i = 0; i < puzzlesCount; i++) {
                fos.write(Loader.charToBytes(puzzleArea[i]));
            }
            fos.write(player.puzzleYellowTemple);
            fos.write(player.puzzleRedTemple);
            fos.write(player.puzzleGreenTemple);
            fos.write(player.puzzleBlueTemple);
            // переменные квеста
            for (int i = 0; i < 1352; i++)
                fos.write(Loader.shortToBytes(game.quest.var[i]));
            // блокнот
            for (int i = 0; i < 512; i++) {
                fos.write(game.quest.journalStatus[i]);
            }
            for (int i = 0; i < 512; i++) {
                fos.write(Loader.charToBytes(game.quest.journalText[i]));
            }
            for (int i = 0; i < 512; i++) {
                fos.write(Loader.charToBytes(game.quest.journalIndexOrder[i]));
            }

            // extraData is stored here and comes back as the return value of load.
            fos.write(Loader.charToBytes(extraData));
            // money passes through a cast to char, so only its low 16 bits are kept in the two
            // bytes.
            fos.write(Loader.charToBytes((char) player.money));
            // Each of these write(int) calls stores one byte, the low 8 bits of the value.
            fos.write(player.lives);
            fos.write(player.maxLives);
            fos.write(player.kind);
            fos.write(player.cannonStoneCount);
            fos.write(player.cannonBoomerangCount);
            fos.write(player.cannonFireballCount);
            fos.write(player.cannonDinamiteCount);
            fos.write(player.cannonHammerCount);
            fos.write(player.cannonShovelCount);
            for (int i = 0; i < 10; i++) fos.write(player.keysCount[i]);
            fos.write(player.puzzleYellow);
            fos.write(player.puzzleRed);
            fos.write(player.puzzleGreen);
            fos.write(player.puzzleBlue);
            fos.write(player.speedUpCount);
            fos.write(player.speedUp2Count);
            fos.write(player.jumpUpCount);
            fos.write(player.jumpUp2Count);
            fos.write(player.swimUpCount);
            fos.write(player.fullHeartCount);
            fos.write(player.halfHeartCount);
            fos.write(player.oxygenCount);
            fos.write(player.eggplantCount);
            fos.write(player.medkitCount);
            fos.write(player.lampCount);
            fos.write(player.vaseCount);
            fos.write(player.combCount);
            fos.write(player.shearCount);
            fos.write(player.cactusCount);
            fos.write(player.sprayCount);
            fos.write(player.rootCount);
            fos.write(player.cannabisCount);
            fos.write(player.flowerCount);
            fos.write(player.necklaceCount);
            fos.write(player.candyCount);
            fos.write(player.carrotCount);
            fos.write(player.shellCount);
            fos.write(player.potCount);
            fos.write(player.appleCount);
            fos.write(player.medkitCount);
            fos.write(player.eggCount);
            fos.write(player.selectedCannonType);
            fos.write(player.cubCount);
            fos.write(player.waterCount);
            fos.write(player.marbleCyanCount);
            fos.write(player.marbleMagentaCount);
            fos.write(player.marbleYellowCount);
            fos.write(player.furhatCount);
            fos.write(player.marbleGreenCount);
            fos.write(player.fireProtectionCount);

            fos.write(Loader.charToBytes(bossesCount));
            for (int i = 0; i < bossesCount; i++)  fos.write(Loader.charToBytes(bossArea[i]));

            fos.write(game.quest.helpMode);
            fos.write(Loader.charToBytes((char) game.quest.helpArea));
            fos.write(Loader.charToBytes((char) game.quest.helpX));
            fos.write(Loader.charToBytes((char) game.quest.helpY));
            // The flag is stored as 1 or 0, which load turns back into a boolean.
            fos.write(game.quest.helpLong?1:0);

            fos.write(game.level);
            fos.write(player.crystalLevel);

            // 63 zero bytes pad the end of the file; load stops before them.
            for (int i = 0; i < 63; i++) fos.write(0);

            fos.close();

            Calendar cal = Calendar.getInstance();
            // The slot index is (level - 1) * 8 + episode * 2, so level must be 1..11 and episode
            // 0..3 to fall within the 88 entries: level 2, episode 3 gives 14 for the date and 15
            // for the time. The date packs day + month * 32 + two-digit year * 384, where Calendar
            // counts months from 0; the largest value, 38399, fits in a char.
            dateTimeForIndexFile[(level - 1)*8+episode*2] = (char) (cal.get(Calendar.DATE) +
                    cal.get(Calendar.MONTH) * 32 + (cal.get(Calendar.YEAR) % 100) * 32 * 12);
            // Minutes since midnight: 14:30 gives 30 + 14 * 60 = 870.
            dateTimeForIndexFile[(level - 1)*8+episode*2+1] = (char) (cal.get(Calendar.MINUTE) +
                    cal.get(Calendar.HOUR_OF_DAY) * 60);
            // Keeps the highest level ever saved.
            if (game.maxOpenLevelForRate < level) game.maxOpenLevelForRate = level;
            // меняем быстрый уровень
            if ((level == 1) && (episode == 0)) quickSaveLevel = game.level;
            // The index is written last, so it holds the new timestamp, maxOpenLevelForRate and
            // quickSaveLevel together; a save to level 1, episode 0 also records game.level as
            // quickSaveLevel just above.
            saveIndexFile(context);

        } catch (Exception ex) { }
    }

}
