/*
 * Loads and prepares game data for a tile-based game. It reads encrypted level files from the
 * assets into the shared Game field, applies block replacement rules and group tables, builds
 * water and background region maps from marker entries, places the player and the sprites, and
 * loads textures into numbered Graphics slots. loadLevel is the main path and calls loadParallax,
 * loadLocalGraphics, loadRPLPattern, loadBlockPattern, addSprite and loadNimb in a fixed order,
 * because later steps read what earlier ones wrote. Cached resource indices let unchanged textures
 * be skipped, and clearCache forces them to reload. The constructor derives the XOR keys that
 * loadLevel needs from the package name; the class also reads and writes options in shared
 * preferences and converts 16-bit values to and from byte pairs.
 */
package com.garnobex.retroworld;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Loader {

    /**
     * Arrow textures for the on-screen controls, indexed by the size kind passed to
     * loadControlGraphics (0..3) and loaded into texture slot 20.
     */
    public static final int[] CONTROL_RES = new int[]
    {
        R.drawable.arrows0, R.drawable.arrows1, R.drawable.arrows2, R.drawable.arrows3
    };

    /**
     * Indexed by the puzzle texture type from the level header and loaded by loadLocalGraphics
     * into slot 75.
     */
    public static final int[] PUZZLE_RES = new int[] // possible resources for puzzle blocks
    {
        R.drawable.puzzle0, R.drawable.puzzle1
    };
    /**
     * Indexed by the ground texture type from the level header and loaded into slot 73; the same
     * type number also selects the "ground" RPL and pattern files.
     */
    public static final int[] GROUND_RES = new int[] // possible resources for ground
    {
        R.drawable.ground0, R.drawable.ground1, R.drawable.ground2,
        R.drawable.ground3, R.drawable.ground4, R.drawable.ground5, R.drawable.ground6
    };
    /**
     * Indexed by the second texture type from the level header and loaded into slot 74; the type
     * number also selects the "second" RPL and pattern files.
     */
    public static final int[] SECOND_RES = new int[] // possible resources for second layer blocks
    {
        R.drawable.second0, R.drawable.second1, R.drawable.second2,
        R.drawable.second3, R.drawable.second4, R.drawable.second5,
        R.drawable.second6, R.drawable.second7, R.drawable.second8, R.drawable.second9
    };
    /**
     * Indexed by the water texture type and loaded into slot 76, where each tile is 64 pixels
     * wide.
     */
    public static final int[] WATER_RES = new int[] // possible resources for water
    {
        R.drawable.water0, R.drawable.water1, R.drawable.water2
    };
    /**
     * Indexed by the dark texture type and loaded into slot 77; its width in 64-pixel tiles
     * decides how loadLevel marks the back field.
     */
    public static final int[] DARK_RES = new int[] // possible resources for dark background
    {
        R.drawable.dark0, R.drawable.dark1, R.drawable.dark2,
        R.drawable.dark3, R.drawable.dark4, R.drawable.dark5
    };
    /**
     * Indexed by the texture type byte stored in a .bck parallax file and loaded into slot 72.
     */
    public static final int[] PARALLAX_RES = new int[] // possible resources for parallax
    {
        R.drawable.back0, R.drawable.back1, R.drawable.back2, R.drawable.back3, R.drawable.back4
    };
    /**
     * Indexed by boss bitmap kind minus one, so kind 1 loads the first entry into slot 78.
     */
    public static final int[] BOSS_RES = new int[] // possible resources for bosses
    {
        R.drawable.boss1, R.drawable.boss2, R.drawable.boss3,
        R.drawable.boss4, R.drawable.boss5, R.drawable.boss6,
        R.drawable.boss7, R.drawable.boss8, R.drawable.boss9
    };
    /**
     * Indexed by the scanline value minus 2 after loadScanlineBitmap has folded it into 2..4, and
     * loaded into slot 24.
     */
    public static final int[] SCANLINE_RES = new int[] // possible resources for scanlines
    {
        R.drawable.scanline2, R.drawable.scanline3, R.drawable.scanline4
    };

    /**
     * Resource index now held in the parallax slot; -1 after clearCache, which makes the next
     * comparison in loadLocalGraphics fail.
     */
    public int cachedParallax;

    /**
     * Size kind of the arrow texture in slot 20, or -1 when none has been loaded since the last
     * clearCache.
     */
    public int cachedArrowSizeKind;
    /**
     * These hold the resource index last loaded into each local texture slot, and
     * loadLocalGraphics compares them with the level's types so it reloads only what changed.
     */
    public int cachedPuzzle;
    public int cachedGround;
    public int cachedSecond;
    public int cachedWater;
    public int cachedDarkBack;
    public int cachedBoss;
    /**
     * Colors last used to recolor the clouds texture. The reset value 0 never equals a level
     * color, because loadLevel always sets the 0xFF alpha byte, so the first cloudy level after
     * clearCache always recolors.
     */
    public int cachedCloudColor;
    public int cachedScanline;
    public int cachedBackgroundColor;

    /**
     * Graphics and context are taken from this Game in the constructor, so the Game must have both
     * set before a Loader is built.
     */
    public Game game;
    public Context context;
    public Graphics graphics;

    /**
     * Clears the cache before any texture is requested, and builds the decoding keys before
     * loadLevel can use them.
     */
    public Loader(Game g)
    {
        game = g;
        graphics = game.graphics;
        context = game.context;
        clearCache();
        createHashDecoder();
    }

    /**
     * Builds a persona or an enemy from a raw sprite kind byte at field cell (x, y) and adds it to
     * the Game lists; it returns the Enemy only for enemy kinds.
     */
    public Enemy addSprite(char kind, int x, int y, boolean standStill)
    // create persona or enemy
    {
        // Kinds below 52 become personas, each given the current list size as its index.
        if(kind < 52)
        // persona
        {
            game.personas.add(new Person(game, (byte) kind, x, y, standStill, game.personas.size()));
        }
        else
        if(kind >= 64)
        // enemy
        {
            // Kinds from 119 up are bosses: kind 119 gives bossBitmapKind 1 and loads BOSS_RES[0]
            // into slot 78.
            if(kind >= 119)
            // boss
            {
                // boss is already killed
                if(game.save.isBossKilled(game.area))
                {
                    // When the save marks this area's boss as killed, the level counts as won, the
                    // boss flag is cleared and no enemy is created, so the caller receives null.
                    game.levelVictory(false);
                    game.isBossAreaInPast = false;
                    return null;
                }
                game.bossBitmapKind = kind - 118;
                loadBossBitmap(game.bossBitmapKind);
            }
            // Enemy kinds are shifted down by 63, so raw kind 64 becomes enemy kind 1 and raw kind
            // 119 becomes 56.
            Enemy enemy = new Enemy(game, kind - 63, x, y, true);

            game.enemies.add(enemy);
            return enemy;
        }

        // Kinds 52..63 create nothing.
        return null;
    }

    /**
     * Resets every cached index and clears slots 0..127, so the next load of any cached texture
     * goes to Graphics again.
     */
    public void clearAllTextures()
    {
        clearCache();
        graphics.clearTextures(0, 127);
    }

    /**
     * Sets every cached index to -1, a value no resource index takes, so each cached texture
     * reloads on its next request.
     */
    public void clearCache()
    {
        cachedArrowSizeKind = -1;

        cachedPuzzle = -1;
        cachedGround = -1;
        cachedSecond = -1;
        cachedWater = -1;
        cachedDarkBack = -1;
        cachedScanline = -1;
        cachedBoss = -1;
        cachedParallax = -1;

        cachedCloudColor = 0;
        cachedBackgroundColor = 0;
    }

    /**
     * Builds four XOR keys from the package name. Each key entry i is a weighted sum over j of
     * name characters at position (a*j + b*i) modulo the name length, with weight j*i+1, reduced
     * modulo 256. The modulo wraps the index over the name, so any length works, and different
     * step constants and key lengths give four separate keys. Only keyDecoderLevel is used in this
     * class.
     */
    public void createHashDecoder()
    // create key from package name
    {
        String s = context.getPackageName();
        int len = s.length();

        keyDecoderLevel = new char[57];
        for(int i = 0; i < 57; i++)
        {
            int n = 0;
            for(int j = 0; j < 17; j ++)
            {
                char ch = s.charAt((j * 13 + i * 7) % len);
                n += ch * (j * i + 1);
            }
            // Taking the sum modulo 256 keeps every key entry within one byte, so an XOR with it
            // changes only the low 8 bits of a decoded character.
            keyDecoderLevel[i] = (char) (n % 256);
        }

        keyDecoderQuest = new char[61];
        for(int i = 0; i < 61; i++)
        {
            int n = 0;
            for(int j = 0; j < 19; j ++)
            {
                char ch = s.charAt((j * 11 + i * 13) % len);
                n += ch * (j * i + 1);
            }
            keyDecoderQuest[i] = (char) (n % 256);
        }

        keyDecoderJournal = new char[53];
        for(int i = 0; i < 53; i++)
        {
            int n = 0;
            for(int j = 0; j < 11; j ++)
            {
                char ch = s.charAt((j * 17 + i * 3) % len);
                n += ch * (j * i + 1);
            }
            keyDecoderJournal[i] = (char) (n % 256);
        }

        keyDecoderText = new char[54];
        for(int i = 0; i < 54; i++)
        {
            int n = 0;
            for(int j = 0; j < 13; j ++)
            {
                char ch = s.charAt((j * 14 + i * 5) % len);
                n += ch * (j * i + 1);
            }
            keyDecoderText[i] = (char) (n % 256);
        }
    }

    /**
     * Fills game.shadowPattern with one small number per character of the asset backs/light.ptn;
     * blank lines are skipped and line breaks carry no meaning.
     */
    public void generateShadowData()
    {
        // The length and buffer are reset first, so a missing file leaves an empty pattern rather
        // than data from an earlier call.
        game.shadowPatternLen = 0;
        for(int i = 0; i < 1024; i++)
                game.shadowPattern[i] = 0;

        try
        {
            BufferedReader br = new BufferedReader(
                new InputStreamReader
                (context.getAssets().open("backs/light.ptn")));
            String string;
            while ((string = br.readLine()) != null)
            {
                string = string.trim();
                if(string.equals(""))
                        continue;
                int len = string.length();
                for(int i = 0; i < len; i++)
                {
                    // Subtracting 48 turns a digit character into its value; the line "0120" adds
                    // 0, 1, 2, 0.
                    game.shadowPattern[game.shadowPatternLen] = (char) (string.charAt(i) - 48);
                    game.shadowPatternLen++;
                }
            }
            br.close();
        }
        catch(IOException ioe) { return; }
    }

    /**
     * Fills the group table for block values 0..1535 with the default group 100, then overwrites
     * the tube and ground ranges and the low range.
     */
    public void initMainGroupField()
    {
        // prepare all groups (common groups)
        for(int i = 0; i < 1536; i++)
                game.groupField[i] = 100;
        // Tube groups are copied to three blocks starting at 256, 284 and 312, 28 apart, which
        // matches the modulo 28 that loadLevel uses to find a tube piece.
        for(int i = 0; i < Game.GROUP_FIELDS_TUBE.length; i++)
        {
            game.groupField[256 + i] = Game.GROUP_FIELDS_TUBE[i];
            game.groupField[284 + i] = Game.GROUP_FIELDS_TUBE[i];
            game.groupField[312 + i] = Game.GROUP_FIELDS_TUBE[i];
        }

        // ground
        for(int i = 512; i < 768; i++)
                game.groupField[i] = 0;
        // frames
        for(int i = 0; i < 255; i++)
                game.groupField[i] = 0;
    }

    /**
     * Index 19 maps to -1 and index 20 maps to -2; every other entry is stored directly as a group
     * number.
     */
    public static final byte[] PATTERN_GROUP = new byte[]
    // map for converting color in pattern in group number (-1 and -2 are handled in loadBlockPattern)
    {
        100, 0, 7, 9, 6, 8, 10, 11, 12, 13, 14, 15, 21, 20, 25, 24, 23, 22, 90,
        -1, -2, 110, 101, 102, 32, 112, 100, 30, 39, 40, 41, 42, 43, 44, 45, 111
    };

    /**
     * Reads a 256-byte pattern and assigns a group to each of the 16x16 blocks starting at
     * startBlockCells, one byte per block in row order. Because the -1 case copies from the left
     * block, the groups must be assigned in ascending order.
     */
    public void loadBlockPattern(String filename, char startBlockCells)
    {
        byte patternArray[] = new byte[256];
        try
        {
            // Load data pattern
            InputStream is = context.getAssets().open("levels/" + filename + ".ptr");
            // One read call fills at most 256 bytes; any bytes not read stay 0 and map to group
            // 100.
            is.read(patternArray);
            is.close();

            byte group;

            for(int y = 0; y < 16; y++)
            {
                for(int x = 0; x < 16; x++)
                {
                    // For example, the ground set starts at 1024, so the entry at (3, 0) describes
                    // block 1027.
                    int blockPos = x + y * 16 + startBlockCells;

                    group = PATTERN_GROUP[patternArray[x + y * 16]];

                    if(group == -1)
                    // put this block on every other cell of the left block
                    // and take the group of the left block
                    {
                        // Cells holding the previous block on squares where column plus row is
                        // even become this block, giving a checkerboard mix; in the example, 1026
                        // cells become 1027 and 1027 takes the group of 1026.
                        replaceHalfChessBlocks((char) (blockPos - 1), (char) blockPos);
                        game.groupField[blockPos] = game.groupField[blockPos - 1];
                    }
                    else
                    if(group == -2)
                    // put this block on every other cell of the next block
                    // and take the group from the next pattern entry
                    {
                        replaceHalfChessBlocks((char) (blockPos + 1), (char) blockPos);
                        // This block replaces the next block on the even squares and takes the
                        // group mapped from the next pattern byte, which is read before its own
                        // turn.
                        game.groupField[blockPos] = PATTERN_GROUP[patternArray[x + y * 16 + 1]];
                    }
                    else
                        game.groupField[blockPos] = group;
                }
            }
        }
        catch(IOException e) { return; }
    }

    /**
     * Loads a boss texture only when the kind differs from the cached one. Kind 0 only updates the
     * cache, which leaves slot 78 unchanged.
     */
    public void loadBossBitmap(int bossKind)
    {
        if(cachedBoss == bossKind)
                return;
        else
                cachedBoss = bossKind;

        if(bossKind > 0)
                graphics.loadTexture(context, 78, BOSS_RES[bossKind - 1], false);
    }

    /**
     * Loads the arrow texture for size kind 0..3 once per kind, and returns early if Graphics or
     * Game are missing or the kind is already loaded.
     */
    public void loadControlGraphics(byte sizeKind)
    {
        if
        (
            graphics == null ||
            game == null ||
            cachedArrowSizeKind == sizeKind
        )
        {
            return;
        }

        cachedArrowSizeKind = sizeKind;

        graphics.loadTexture(context, 20, CONTROL_RES[sizeKind], false);
        // The arrow size is half the loaded texture height, read right after loading so it always
        // matches the current image.
        game.control.arrowBitmapSize = graphics.texturesHeight[20] / 2;
    }

    /**
     * Copies every stored option into Game, using the default given in each call when a key is
     * absent; the keys match those written by saveGameOptions.
     */
    public void loadGameOptions()
    {
        SharedPreferences settings = context.getSharedPreferences("options", 0);

        game.language = settings.getInt("lang", -1);
        game.oldLevelForRate = settings.getInt("rate", 1);
        game.showScanlines = settings.getBoolean("line", false);
        game.musicVolume = settings.getInt("music", 255);
        game.soundVolume = settings.getInt("sound", 255);
        game.scale = settings.getInt("scale", -1);
        game.controlMode = settings.getInt("control", 0);
        // The default button size depends on screen diagonal: 30 for 6 inches or more, otherwise
        // 35.
        game.controlButtonSize =
            settings.getInt("size", Game.getRealDeviceSizeInches((Activity) game.context) >= 6 ? 30 : 35);
        game.showFPS = settings.getBoolean("fps", false);
        // Hiding the navigation bar defaults to true only when the Game has a navBar object.
        game.hideNavBar = settings.getBoolean("navbar", game.navBar != null);
        // The stored background detail is read only when there is no navBar; otherwise it is
        // forced to 2.
        game.backgroundDetail = game.navBar == null ? settings.getInt("back", 2) : 2;
        game.gameSpeed = settings.getInt("speed", 2);
        game.needShowLanguageAttention = settings.getBoolean("lngalrt", true);
        game.limitFPS = settings.getBoolean("svbat", false);
        game.needShowBatterySaveAttention = settings.getBoolean("batalrt", true);
        game.needShowReduceSpeedBeforeJump = settings.getBoolean("rdspdalrt", true);
        game.gdprStatus = settings.getInt("gdpr", 0);
    }

    /**
     * Loads the textures used in every level into fixed slots, then derives tile counts from the
     * loaded widths.
     */
    public void loadGlobalGraphics()
    {
        // player
        graphics.loadTexture(context, 16, R.drawable.player, false);
        // tubes
        graphics.loadTexture(context, 19, R.drawable.tubes, false);
        // locks
        graphics.loadTexture(context, 29, R.drawable.lock, false);
        // bonuses
        graphics.loadTexture(context, 22, R.drawable.bonuses, false);
        // shadow
        graphics.loadTexture(context, 23, R.drawable.shadow, false);
        // persons
        graphics.loadTexture(context, 17, R.drawable.person, false);
        // small font
        graphics.loadTexture(context, 27, R.drawable.smallfont, false);
        // enemies
        graphics.loadTexture(context, 25, R.drawable.enemies, false);
        // buttons
        graphics.loadTexture(context, 26, R.drawable.buttons, false);
        // saves
        graphics.loadTexture(context, 28, R.drawable.saves1, false);
        // global texture
        graphics.loadTexture(context, 21, R.drawable.global, false);
        // texture for global patterns
        graphics.loadTexture(context, 30, R.drawable.pattern, false);
        // explosion textures
        graphics.loadTexture(context, 31, R.drawable.explosion, false);

        // Widths in tiles are pixel widths divided by the tile size, e.g. a 1024-pixel tubes
        // texture gives 32. dialogWidth reads slot 18, which loadMainGraphics fills, so that call
        // must come first.
        graphics.tubesWidth = graphics.texturesWidth[19] / 32;
        graphics.lockWidth = graphics.texturesWidth[29] / 32;
        graphics.dialogWidth = graphics.texturesWidth[18] / 10;
        graphics.brickWidth = graphics.texturesWidth[21] / 32;
    }

    /**
     * Builds a whole area: it resets state, decodes the file, expands the field, applies textures
     * and rules, builds water and back maps, places the player and enemies, scatters clouds and
     * starts music. It returns false only when the level file cannot be opened, read or closed,
     * and by then the lists and flags are already reset. playerPos is a teleport kind when
     * useTeleportPos is true (-1 means the start block) and a cell index otherwise.
     */
    public boolean loadLevel
    (
        int level,
        int area,
        int playerPos,
        boolean playerDirectionIsRight,
        boolean showPlayerInTeleport,
        boolean useTeleportPos,
        boolean resetTimer,
        boolean showAdvert
    ) 
    {
        // Button arrows are laid out from the saved size before anything else is loaded.
        game.setScreenArrows(game.controlButtonSize);

        final String LEVEL_CODE_ALPHABET = "abcdefghijklmnopqrstuvwxyz";

        // Area digits in base 26 form the name, lowest digit first: area 27 gives "bba.lv", and
        // the asset opened is "levels/bba.lv_". The third letter is not reduced modulo 26, so the
        // area must be below 17576.
        String fileName =
            "" + LEVEL_CODE_ALPHABET.charAt(area % 26) +
            LEVEL_CODE_ALPHABET.charAt((area / 26) % 26) +
            LEVEL_CODE_ALPHABET.charAt((area / (26 * 26))) +
            ".lv";

        game.isGameOver = false;
        game.isStarted = true;

        // reset
        game.level = level;
        game.area = area;

        Enemy.resetClass();
        Player player = game.player;

        game.personas.clear();
        game.enemies.clear();
        game.bonuses.clear();

        // Sprite lists were just cleared, so a collection request is made before the large buffers
        // are allocated.
        System.gc();

        // BRICKS AND FIRE RESET
        game.clearBrokenBricks();
        game.fire.reset();
        game.bossBitmapKind = 0;

        game.isBossArea = false;
        game.isBossAreaInPast = false;
        // load level file
        byte buffer[] = new byte[16384];

        InputStream inputStream;
        // On a missing file the method returns false with the lists already cleared and isStarted
        // set.
        try { inputStream = context.getAssets().open("levels/" + fileName + "_"); }
        catch(IOException e) { return false; }

        byte parallaxKind;
        boolean is_frost;
        try
        {
            // A single read of at most 16384 bytes; byteCount bounds the decoding, and everything
            // is parsed from the decoded copy.
            int byteCount = inputStream.read(buffer);
            char charBuffer[] = new char[16384];

            // Masking with 0xFF turns signed bytes into 0..255 so the XOR and the arithmetic below
            // work on unsigned values.
            for(int i = 0; i < byteCount; i++) charBuffer[i] = (char) (buffer[i] & 0xFF);
            // decode with the level key and the first letter of the file name
            char passw = fileName.charAt(0);
            // Each byte is XORed with the key entry at its index modulo 57 and with the first file
            // name letter, so files of different areas need different XOR streams even at the same
            // offset.
            for(int i = 0; i < byteCount; i++)
                charBuffer[i] ^= keyDecoderLevel[i % keyDecoderLevel.length] ^ passw;
            // pointer
            int pointer = 0;
            // The header is read in this order: seven type bytes, two RGB colors, the dark flag,
            // then width and height as two-byte little-endian numbers.
            game.puzzleTextureType = (byte) charBuffer[pointer++];
            game.cloudsKind = (byte) charBuffer[pointer++];
            game.groundTextureType = (byte) charBuffer[pointer++];
            game.secondTextureType = (byte) charBuffer[pointer++];
            game.musicType = (byte) charBuffer[pointer++];
            game.waterTextureType = (byte) charBuffer[pointer++];
            game.darkTextureType = (byte) charBuffer[pointer++];
            // Three bytes give red, green and blue; bytes 0x12, 0x34, 0x56 give 0xFF123456.
            game.backgroundColor = 0xFF000000 |
            (charBuffer[pointer++] << 16) |
            (charBuffer[pointer++] << 8) |
            charBuffer[pointer++];
            game.cloudColor = 0xFF000000 |
            (charBuffer[pointer++] << 16) |
            (charBuffer[pointer++] << 8) |
            charBuffer[pointer++];
            game.isDark = charBuffer[pointer++] == 1;
            // Low byte first: 0x40, 0x01 gives 64 + 256 = 320 stored columns, so fieldWidth
            // becomes 322 with the two border columns.
            int storedWidth = charBuffer[pointer++] + charBuffer[pointer++] * 256;
            game.fieldWidth = storedWidth + 2; // one border column on each side
            game.fieldHeight = charBuffer[pointer++] + charBuffer[pointer++] * 256;

            // packed field data
            int fieldX = 1;
            int fieldY = 0;
            int packClusterTimes = 1;
            while (fieldY < game.fieldHeight)
            {
                // Each field cell is a two-byte little-endian value.
                int value = (char) (charBuffer[pointer++] + charBuffer[pointer++] * 256);
                // repeat count for the next value
                if(value >= 0x4000)
                {
                    value -= 0x4000;
                    packClusterTimes = value + 3;
                    continue;
                }

                for(int i = 0; i < packClusterTimes; i++)
                {
                    game.field[fieldX + fieldY * game.fieldWidth] = (char) value;
                    fieldX ++;
                    // Reaching the right border column wraps to column 1 of the next row, and the
                    // copy loop stops once the last row is full.
                    if(fieldX >= game.fieldWidth -1)
                    {
                        fieldY++;
                        fieldX = 1;
                        if(fieldY >= game.fieldHeight)
                            break;
                    }
                }
                // The repeat count applies to one value only.
                packClusterTimes = 1;
            }

            // 0xFFFF means no boss prize position for this area.
            game.bossPrizePos = 0xFFFF;
            // check for teleports
            game.teleportsCount = (char) (charBuffer[pointer++] + charBuffer[pointer++] * 256);
            for(int i = 0; i < game.teleportsCount; i++)
            {
                game.teleportKind[i] =  charBuffer[pointer++];
                int pos = charBuffer[pointer++] + charBuffer[pointer++] * 256;
                // Teleport positions are stored without borders, so 1 is added to X: with 320
                // stored columns, pos 650 gives x = 11, y = 2.
                game.teleportX[i] = (char) (pos % (storedWidth) + 1);
                game.teleportY[i] = (char) (pos / (storedWidth));
                // boss area
                if(game.teleportKind[i] == 'S')
                {
                    game.isBossArea = true;
                    game.isBossAreaInPast = true;
                    // The prize cell is the one directly above the 'S' teleport.
                    game.bossPrizePos = (char) (game.teleportX[i] + (game.teleportY[i] - 1) * game.fieldWidth);
                    // if there is on the field a prize for killing a boss - remove it
                    int prizePosFieldValue = game.field[game.bossPrizePos];
                    // Values 512..639 there are a prize block: its offset becomes the prize, the
                    // cell is cleared to 255, and the prize position moves down one row to the
                    // teleport cell.
                    if(prizePosFieldValue >= 512 && prizePosFieldValue <= 639)
                    {
                        game.bossPrize = (byte) (prizePosFieldValue - 512);
                        game.field[game.bossPrizePos] = 255;
                        game.bossPrizePos += game.fieldWidth;
                    }
                    else
                    // set prize value from real crystal bonus
                    {
                        // Without a prize block the prize comes from the crystal color table at
                        // the current level.
                        game.bossPrize = Bonus.LEVEL_CRYSTAL_COLOR[game.level];
                    }
                }
                // special start positions in these areas
                if((area == 7733 && (game.teleportKind[i] == 24)) ||
                (area == 8409 && (game.teleportKind[i] == 27)) )
                {
                    player.levelStartPos = game.teleportX[i] + game.teleportY[i] * game.fieldWidth;
                }
            }

            // player levels on which the next sprite appears
            boolean availableLevels[] = new boolean[10];
            // set all unavailable levels
            for(int i = 0; i < 10; i++)
            {
                availableLevels[i] = false;
            }

            // Levels are counted from 1 and the array from 0: level 3 with a crystal gives 4,
            // which checks index 3.
            int currentLevel = level + (player.crystalLevel > 0 ? 1 : 0);

            // sprites and level markers
            int enemiesCount = charBuffer[pointer++] + charBuffer[pointer++] * 256;
            if(enemiesCount > 0)
            {
                boolean openedLevel = false;
                boolean ignoreLevels = false;
                boolean isFirewall = false;
                int activeLevelsKind = 0;

                for(int i = 0; i < enemiesCount; i++)
                {
                    char kind = charBuffer[pointer++];
                    int pos = charBuffer[pointer++] + charBuffer[pointer++] * 256;

                    // level markers for the next sprite
                    if(kind >= '3' && kind < '@')
                    {
                        if(kind == '4') // this level and all lower ones
                        {
                            activeLevelsKind = -1;
                        }
                        else if(kind == '5') // this level and all higher ones
                        {
                            activeLevelsKind = 1;
                        }
                        else if(kind == '6') // firewall
                        {
                            isFirewall = true;
                        }
                        else
                        // level number: '3' is level 9, '7' and up are levels 0..8
                        {
                            if(kind == '3')
                            {
                                kind = 9;
                            }
                            else
                            {
                                kind = (char) (kind - '7');
                            }

                            // Without a '4' or '5' prefix a number marks one level; with '5' it
                            // marks that level and every higher one, with '4' that level and every
                            // lower one. The prefix ends after one number, but several number
                            // markers can accumulate.
                            if(activeLevelsKind == 0)
                            {
                                availableLevels[kind] = true;
                            }
                            else if(activeLevelsKind == 1)
                            {
                                for(int j = kind; j < 10; j++)
                                {
                                    availableLevels[j] = true;
                                }
                            }
                            else if(activeLevelsKind == -1)
                            {
                                for(int j = 0; j <= kind; j++)
                                {
                                    availableLevels[j] = true;
                                }
                            }

                            openedLevel = true;
                            activeLevelsKind = 0;
                        }
                    }
                    else
                    {
                        // Raw kinds 79 and 80 pass the level test even when marked; the level
                        // flags are still read to set their ranges.
                        if(kind == 79 || kind == 80) // these kinds appear on every level
                        {
                            ignoreLevels = true;
                        }

                        // A sprite is placed when no level marker came before it, when the
                        // player's level is marked, or for kinds 79 and 80.
                        if(openedLevel == false || availableLevels[currentLevel-1] == true || ignoreLevels == true)
                        {
                            Enemy enemy = addSprite
                            (
                                kind,
                                1 + pos % storedWidth,
                                pos / storedWidth,
                                isFirewall
                            );

                            if(enemy != null)
                            {
                                // Range goes to param3 and param4 as 1 + 2*level for the lowest
                                // and highest marked levels: levels 2..9 give param3 5 and param4
                                // 19.
                                if(kind == 79)
                                // pass the range of available player levels
                                {
                                    for(int j = 0; j < 10; j++)
                                    {
                                        if(availableLevels[j] == true)
                                        {
                                            enemy.param3 = 1 + j * 2;
                                            break;
                                        }
                                    }

                                    for(int j = 9; j >= 0; j--)
                                    {
                                        if(availableLevels[j] == true)
                                        {
                                            enemy.param4 = 1 + j * 2;
                                            break;
                                        }
                                    }

                                    // When no level was marked, or either param is still 0, the
                                    // range falls back to 1..2.
                                    if(enemy.param3 == 0 || enemy.param4 == 0)
                                    {
                                        enemy.param3 = 1;
                                        enemy.param4 = 2;
                                    }
                                }
                                else
                                if(kind == 80)
                                {
                                    // find available levels for it
                                    for(int j = 0; j < 10; j++)
                                    {
                                        if(availableLevels[j] == true)
                                        {
                                            // set from level
                                            enemy.param3 = j * 2;
                                            break;
                                        }
                                    }

                                    for(int j = 9; j >= 0; j--)
                                    {
                                        if(availableLevels[j] == true)
                                        {
                                            // set max level
                                            enemy.param4 = j * 2 + 1;
                                            break;
                                        }
                                    }

                                    if(enemy.param3 == 0 || enemy.param4 == 0)
                                    {
                                        enemy.param3 = 1;
                                        enemy.param4 = 2;
                                    }
                                }
                            }

                            // Resetting ignoreLevels only on placement is enough, since kinds 79
                            // and 80 always pass the test and are always placed unless addSprite
                            // returns null.
                            ignoreLevels = false;
                        }

                        // set all unavailable levels
                        for(int j = 0; j < 10; j++)
                        {
                            availableLevels[j] = false;
                        }
                        openedLevel = false;
                        isFirewall = false;
                    }
                }
            }

            // puzzle password
            game.puzzlePasswordOriginalLen = charBuffer[pointer++];
            for(int i = 0; i < game.puzzlePasswordOriginalLen; i++)
            {
                game.puzzlePasswordOriginal[i] = (byte) charBuffer[pointer++];
            }

            // Three trailing flags follow the parallax byte, each true only when its byte equals
            // 1.
            parallaxKind = (byte) charBuffer[pointer++];

            // area flags
            is_frost = charBuffer[pointer++] == 1;
            game.waterIsLava = charBuffer[pointer++] == 1;
            game.isIce = charBuffer[pointer++] == 1;
        }
        catch(IOException ioe) { return false; }

        try { inputStream.close(); }
        catch(IOException e) { return false; }

        // load parallax field
        loadParallax(parallaxKind);

        // NOW PREPARE ACTUAL DATA

        // Check for local graphics were changed (and if so - load them)
        loadLocalGraphics
        (
            game.puzzleTextureType,
            game.groundTextureType,
            game.secondTextureType,
            game.waterTextureType,
            game.darkTextureType,
            game.parallaxTextureType
        );

        int areaSize = game.fieldWidth * game.fieldHeight;

        // Both border columns of every row get 768.
        for(int i = 0; i < game.fieldHeight; i++)
        // fill the side field with the background
        {
            game.field[i * game.fieldWidth] = 768;
            game.field[(game.fieldWidth - 1) + i * game.fieldWidth] = 768;
        }
        // expand two-cell blocks
        for(int i = 0; i < areaSize; i++)
        {
            if(game.field[i] >= 640 && game.field[i] < 768)
            {
                // horizontal or vertical pair
                if(game.field[i] >= 650)
                {
                    // Horizontal pair: 652 becomes 664 and the right neighbour 665; i is advanced
                    // so the neighbour is not read as a new shorthand.
                    game.field[i] = (char) (660 + (game.field[i] - 650) * 2);
                    game.field[i + 1] = (char) (game.field[i] + 1);
                    i++; // skip the second cell of the pair
                }
                else
                {
                    // Vertical pair: 645 becomes 655 here and the cell above, already passed,
                    // receives 645.
                    game.field[i] = (char) ((game.field[i] - 640) + 650);
                    game.field[i - game.fieldWidth] = (char) (game.field[i] - 10);
                }
            }
        }

        // prepare saved questions, bonuses and locks of this area
        game.save.prepareLevelQuestionsAndBonusesAndLocks(area);

        // initialize frames
        for(int i = 0; i < 768; i++)
                game.animationFramesCount[i] = 0;

        // Replacement rules run before the group tables, because loadBlockPattern's checkerboard
        // replacements act on the field as the rules left it.
        loadRPLPattern("global", (char) 768);
        loadRPLPattern("ground" + game.groundTextureType, (char)(768 + 256));
        loadRPLPattern("second" + game.secondTextureType, (char)(768 + 512));
        // prepare blocks pattern data
        loadBlockPattern("ground" + game.groundTextureType, (char)(768 + 256));
        loadBlockPattern("second" + game.secondTextureType, (char)(768 + 512));
        loadBlockPattern("global", (char) 768);

        // align edge bricks
        game.alignBricks();

        // collect blocks of group 102
        game.tablesCount = 0;
        for(int x = 0; x < game.fieldWidth; x++)
        {
            for(int y = 0; y < game.fieldHeight; y++)
            {
                if(game.groupField[game.field[x + y * game.fieldWidth]] == 102)
                {
                    game.tablesPos[game.tablesCount] = x + y * game.fieldWidth;
                    game.tablesCount++;
                }
            }
        }

        // water and back fields have half the size of the main field
        game.waterFieldWidth = (game.fieldWidth + 1) / 2;
        game.waterFieldHeight = (game.fieldHeight + 1) / 2;

        // erase the field of water
        for(int i = 0; i < areaSize; i++) game.waterField[i]= 0;

        // 'W' and '6' markers start water regions, which end at the first matching X marker to the
        // right on the same row ('U' for 'W', '7' for '6') and at the first 'V' below in the same
        // column. Without them the region runs to the last column or row. Used markers become
        // 0xFFFF so later loops skip them.
        for(int i = 0; i < game.teleportsCount; i++)
        {
            char tpType = game.teleportKind[i];

            if(tpType == 'W' || tpType == '6')
            // water start marker
            {
                char startX = game.teleportX[i];
                char startY = game.teleportY[i];

                char endX = (char) (game.fieldWidth - 1);
                char endY = (char) (game.fieldHeight - 1);

                game.teleportKind[i] = (char) 0xFFFF;

                // type of the top water line
                byte wType = 2;
                if(tpType == '6')
                {
                    wType = 3;
                }
                else
                {
                    if(startY % 2 == 0)
                    {
                        wType = 2;
                    }
                    else
                    {
                        wType = 1;
                    }
                }
                // now look for the end X of the pool
                boolean found = false;
                for(int j = i + 1; j < game.teleportsCount; j++)
                {
                    if
                    (
                        game.teleportY[j] == startY &&
                        game.teleportX[j] > startX &&
                        !found
                    )
                    {
                        if
                        (
                            (game.teleportKind[j] == '7' && tpType == '6') ||
                            (game.teleportKind[j] == 'U' && tpType == 'W')
                        )
                        {
                            found = true;
                            endX = game.teleportX[j];
                            game.teleportKind[j] = (char) 0xFFFF; // the end marker is used up
                            break;
                        }
                    }
                }

                found = false;
                // find the end Y of the pool
                for(int j = i + 1; j < game.teleportsCount; j++)
                {
                    if
                    (
                        game.teleportX[j] == startX &&
                        game.teleportKind[j] == 'V' &&
                        !found
                    )
                    {
                        if(game.teleportY[j] > startY)
                        {
                            found = true;
                            endY = game.teleportY[j];
                            game.teleportKind[j] = (char) 0xFFFF; // the end marker is used up
                            break;
                        }
                    }
                }
                // each water cell covers 2x2 field cells
                int startFillX = startX / 2;
                int startFillY = startY / 2;
                int endFillX = endX / 2;
                int endFillY = endY / 2;

                for(int y = startFillY; y <= endFillY; y++)
                {
                    // the uppermost line filled wType, the rest in type 3
                    byte fillValue = 3;
                    if(y == startFillY)
                    {
                        fillValue = wType;
                    }

                    for(int x = startFillX; x <= endFillX; x++)
                    {
                        game.waterField[x + y * game.waterFieldWidth] = fillValue;
                    }
                }
            }
        }

        // prepare back field
        for(int i = 0; i < areaSize; i++) game.backField[i]= 0;

        // Back regions: '4' starts a rectangle bounded by a '5' to its right on the same row and a
        // 'T' below in the same column; a '5' not used up that way starts a one-column strip down
        // to a 'T'. Because '4' runs first for each index and consumes its '5', that '5' is never
        // read as a strip.
        for(int i = 0; i < game.teleportsCount; i++)
        {
            if(game.teleportKind[i] == '4') // corridor horizontal
            {
                char startX = game.teleportX[i];
                char startY = game.teleportY[i];

                char endX = (char) (game.fieldWidth - 1);
                char endY = (char) (game.fieldHeight - 1);

                game.teleportKind[i] = (char) 0xFFFF;

                boolean found = false;
                for(int j = i + 1; j < game.teleportsCount; j++)
                {
                    if
                    (
                        game.teleportY[j] == startY &&
                        game.teleportKind[j] == '5' &&
                        !found
                    )
                    {
                        if(game.teleportX[j] > startX)
                        // in order check the X to the right
                        {
                            found = true;
                            endX = game.teleportX[j];
                            game.teleportKind[j] = (char) 0xFFFF; // the end marker is used up
                            break;
                        }
                    }
                }

                found = false;
                // find the end Y
                for(int j = i + 1; j < game.teleportsCount; j++)
                {
                    if
                    (
                        game.teleportX[j] == startX &&
                        game.teleportKind[j] == 'T' &&
                        !found
                    )
                    {
                        if(game.teleportY[j] > startY)
                        // in order check the Y to the bottom
                        {
                            found = true;
                            endY = game.teleportY[j];
                            game.teleportKind[j] = (char) 0xFFFF; // the end marker is used up
                            break;
                        }
                    }
                }
                // each back cell covers 2x2 field cells
                int startFillX = startX / 2;
                int startFillY = startY / 2;
                int endFillX = endX / 2;
                int endFillY = endY / 2;

                for(int y = startFillY; y <= endFillY; y++)
                {
                    for(int x = startFillX; x <= endFillX; x++)
                    {
                        // The back field uses waterFieldWidth as its row stride, sharing the
                        // half-size grid.
                        game.backField[x + y * game.waterFieldWidth] = 1;
                    }
                }
            }
            else
            if(game.teleportKind[i] == '5') // corridor vertical
            {
                char startX = game.teleportX[i];
                char startY = game.teleportY[i];

                char endX = startX;
                char endY = (char) (game.fieldHeight - 1);

                game.teleportKind[i] = (char) 0xFFFF;

                boolean found = false;
                // find the end Y
                for(int j = i + 1; j < game.teleportsCount; j++)
                {
                    if
                    (
                        game.teleportX[j] == startX &&
                        game.teleportKind[j] == 'T' &&
                        !found
                    )
                    {
                        if(game.teleportY[j] > startY)
                        // in order check the Y for down
                        {
                            found = true;
                            endY = game.teleportY[j];
                            game.teleportKind[j] = (char) 0xFFFF; // the end marker is used up
                            break;
                        }
                    }
                }
                // each back cell covers 2x2 field cells
                int startFillX = startX / 2;
                int startFillY = startY / 2;
                int endFillX = endX / 2;
                int endFillY = endY / 2;

                for(int y = startFillY; y <= endFillY; y++)
                {
                    for(int x = startFillX; x <= endFillX; x++)
                    {
                        game.backField[x + y * game.waterFieldWidth] = 1;
                    }
                }
            }
        }
        
        // With a dark texture 6 tiles wide, filled back cells that border an empty cell get edge
        // codes; otherwise a checkerboard marks odd cells as 2.
        if(graphics.darkWidth == 6)
        {
            // mark the edges of the back field
            for(int y = 0; y < game.waterFieldHeight; y++)
            {
                for(int x = 0; x < game.waterFieldWidth; x++)
                {
                    int pos = x + y * game.waterFieldWidth;
                    byte backFieldValue = game.backField[pos];

                    if(backFieldValue == 1)
                    {
                        // The field's outer edge does not count as free, so only empty neighbours
                        // inside the grid produce edge codes.
                        boolean isFreeLeft = x > 0 && game.backField[pos - 1] == 0;
                        boolean isFreeRight = x < game.waterFieldWidth - 1 && game.backField[pos + 1] == 0;
                        boolean isFreeUp = y > 0 && game.backField[pos - game.waterFieldWidth] == 0;
                        // An open side above takes priority: 5 with an open left, 6 with an open
                        // right, 4 otherwise; with the top closed, 2 marks an open left and 3 an
                        // open right.
                        if(isFreeUp)
                        {
                            if(isFreeLeft)
                            // Up Left
                            {
                                game.backField[pos] = 5;
                            }
                            else
                            if(isFreeRight)
                            // Up Right
                            {
                                game.backField[pos] = 6;
                            }
                            else
                            // only Up
                            {
                                game.backField[pos] = 4;
                            }
                        }
                        else if(isFreeLeft)
                        // only Left
                        {
                            game.backField[pos] = 2;
                        }
                        else if(isFreeRight)
                        // only Right
                        {
                            game.backField[pos] = 3;
                        }
                    }
                }
            }
        }
        else
        // chess pattern
        {
            for(int y = 0; y < game.waterFieldHeight; y++)
            {
                for(int x = 0; x < game.waterFieldWidth; x++)
                {
                    int pos = x + y * game.waterFieldWidth;
                    if((x + y) % 2 == 1)
                    {
                        byte backFieldValue = game.backField[pos];

                        if(backFieldValue == 1)
                                game.backField[pos] = 2;
                    }
                }
            }
        }

        // remove used up markers
        int teleportsCount = game.teleportsCount;
        for(int i = 0; i < teleportsCount; i++)
        {
            if(game.teleportKind[i] == (char) 0xFFFF)
            {
                for(int j = i + 1; j < teleportsCount; j++)
                {
                    // shift
                    game.teleportX[j - 1] = game.teleportX[j];
                    game.teleportY[j - 1] = game.teleportY[j];
                    game.teleportKind[j - 1] = game.teleportKind[j];
                }

                // check the shifted one again
                i--;
                teleportsCount--;
            }
        }
        game.teleportsCount = teleportsCount;

        if(useTeleportPos == true)
        // set player position from the start block or a teleport
        {
            if(playerPos == -1)
            // set start position
            {
                playerPos = 0;

                // find START
                for(int y = 0; y < game.fieldHeight; y++)
                {
                    for(int x = 0; x < game.fieldWidth; x++)
                    {
                        int fieldValue = game.field[x + y * game.fieldWidth];
                        if(fieldValue == '\u0323')
                        {
                            playerPos = x + y * game.fieldWidth;
                            break;
                        }
                    }
                }
                player.reset
                (
                    playerPos % game.fieldWidth,
                    playerPos / game.fieldWidth,
                    playerDirectionIsRight,
                    player.kind,
                    resetTimer
                );
                player.inTeleport = false;
                game.directPersonasToPlayer();
            }
            else
            // set teleport position
            {
                // find teleport
                for(int i = 0; i < game.teleportsCount; i++)
                {
                    if(game.teleportKind[i] == playerPos)
                    // set in right place
                    {
                        int teleportX = game.teleportX[i];
                        int teleportY = game.teleportY[i];
                        int exitY = teleportY + 1;

                        player.reset(teleportX, exitY, playerDirectionIsRight, player.kind, resetTimer);

                        char fieldValue = game.field[teleportX + teleportY * game.fieldWidth];

                        if(fieldValue >= 0x100 && fieldValue < 0x200)
                        // tube block
                        {
                            // Tube blocks are grouped in 28-value sets from 0x100, so 0x100 + 30
                            // is piece 2.
                            int tubePiece = (fieldValue - 0x100) % 28;
                            switch(tubePiece)
                            {
                                case 2:
                                case 3:
                                {
                                    player.teleportMoveEndY = exitY * 32;
                                    player.teleportExitEndY = player.teleportMoveEndY + player.height + 0.01;
                                    // Piece 3 steps X back by one, so piece 2 at x = 10 and piece
                                    // 3 at x = 11 both give an end X of 10*32 + 32 = 352.
                                    if(tubePiece == 3) teleportX--;
                                    player.teleportMode = 4;
                                    player.teleportTime = 20;
                                    player.inTeleport = true;
                                    player.teleportExitEndX = player.teleportMoveEndX = teleportX * 32 + 32;
                                    player.teleportDirectionEnd = 3;
                                    player.teleportEndXX = teleportX;
                                    player.teleportEndYY = teleportY - 1;
                                    player.inJump = true;
                                    player.dy = 0; // to immediately set the animation jump
                                    break;
                                }
                                case 0:
                                case 1:
                                {
                                    player.teleportMoveEndY = player.drawHeight + teleportY * 32;
                                    player.teleportExitEndY = teleportY * 32;
                                    if(tubePiece == 1) teleportX--;
                                    player.teleportMode = 4;
                                    player.teleportTime = 20;
                                    player.inTeleport = true;
                                    player.teleportExitEndX = player.teleportMoveEndX = teleportX * 32 + 32;
                                    player.teleportDirectionEnd = 2;
                                    player.teleportEndXX = teleportX;
                                    player.teleportEndYY = teleportY;
                                    break;
                                }
                                case 8:
                                case 11:
                                {
                                    // Pieces 8 and 11 leave to the right: X moves one cell right,
                                    // piece 8 also exits one row lower, and the player faces
                                    // right.
                                    teleportX++;
                                    player.teleportMoveEndX = teleportX * 32 - player.drawWidth2;
                                    player.teleportExitEndX = teleportX * 32 + player.width2 + 0.01;
                                    if(tubePiece == 8) exitY++;
                                    player.teleportMode = 4;
                                    player.teleportTime = 20;
                                    player.inTeleport = true;
                                    player.teleportMoveEndY = exitY * 32 - 8;
                                    player.teleportExitEndY = exitY * 32;
                                    player.teleportDirectionEnd = 1;
                                    player.teleportEndXX = teleportX - 2;
                                    player.teleportEndYY = exitY - 2;
                                    player.directionIsRight = true;
                                    break;
                                }
                                case 6:
                                case 9:
                                {
                                    // Pieces 6 and 9 leave to the left at the tube's own X, piece
                                    // 6 one row lower, and the player faces left.
                                    player.teleportMoveEndX = player.drawWidth2 + teleportX * 32;
                                    player.teleportExitEndX = teleportX * 32 - player.width2 - 0.01;
                                    if(tubePiece == 6) exitY++;
                                    player.teleportMode = 4;
                                    player.teleportTime = 20;
                                    player.inTeleport = true;
                                    player.teleportMoveEndY = exitY * 32 - 8;
                                    player.teleportExitEndY = exitY * 32;
                                    player.teleportDirectionEnd = 0;
                                    player.teleportEndXX = teleportX;
                                    player.teleportEndYY = exitY - 2;
                                    player.directionIsRight = false;
                                    break;
                                }
                            }
                        }
                        else
                        // simple teleport
                        {
                            // A plain teleport shifts the player half a 32-pixel cell right; the
                            // teleport animation runs only when showPlayerInTeleport is set.
                            player.x = player.x + 16;
                            if(showPlayerInTeleport)
                            {
                                player.teleportMode = 5;
                                player.teleportTime = 20;
                                player.inTeleport = true;
                            }
                        }

                        // move personas to the player
                        game.directPersonasToPlayer();
                        break;
                    }
                }
            }
        }
        else
        // set given position
        {
            player.reset(playerPos % game.fieldWidth, playerPos / game.fieldWidth, playerDirectionIsRight, player.kind, resetTimer);
            player.inTeleport = false;
            game.directPersonasToPlayer();
        }
        int enemiesCount = game.enemies.size();
        for(int i = 0; i < enemiesCount; i++)
        {
            Enemy enemy = game.enemies.get(i);
            enemy.prepareSecond();

            int enemyKind = enemy.kind;
            // Enemy kinds 23 and 30 are not turned; if the player stands inside their param
            // rectangle, the view starts scrolled 32 pixels down for 23 and up for 30.
            if(enemyKind == 23 || enemyKind == 30)
            {
                // if the player is in the region [param1..param2] x [param3..param4] - scroll the view
                if
                (
                    player.x >= enemy.param1 && player.x <= enemy.param2 &&
                    player.y >= enemy.param3 && player.y <= enemy.param4
                )
                {
                    player.scrollDownYMax = enemyKind == 23 ? 32 : -32;
                    player.scrollDownY = player.scrollDownYMax;
                }
                continue;
            }
            // these kinds face the player, the others get a random direction
            enemy.directionIsRight =
                enemyKind >= 56 && enemyKind <= 64 ?
                enemy.x < player.x :
                game.random.nextBoolean();
        }

        // check for open puzzles
        for(int i = 0; i < game.save.puzzlesCount; i++)
        {
            if(game.save.puzzleArea[i] == area)
                game.openPuzzle(false);
        }

        game.upBlockEnabled = false;

        // load quest stage
        game.quest.load(context, area, this);

        game.dialogKind = 0;

        // Light data is read once per game; loadNimb sets the flag itself.
        if(game.nimbusLoaded == false)
                loadNimb(area);

        // time
        game.time = 0;
        game.intTime = 0;
        game.fire.inBoomMode = false;

        game.puzzlePasswordLen = 0;
        game.pailletteX = -1;
        game.particlesEnabled = false;
        game.saveAnimationEnabled = false;
        game.soundPuzzleBlockIndex = 0;
        game.openLockAnimationEnabled = false;

        if(area == 8409)
                game.refreshBirds(); // check for birds
        else
        if(area == 7733)
        {
            // In this area, at level 10, the end scene is added when the four temple puzzle
            // counters sum to 60.
            if
            (
                game.level == 10 &&
                player.puzzleYellowTemple +
                player.puzzleBlueTemple +
                player.puzzleGreenTemple +
                player.puzzleRedTemple == 60
            )
            {
                game.addTheEnd();
            }
        }
        player.inFrost = is_frost;
        // clouds
        if(game.cloudsKind != Game.CLOUDS_KIND_NONE)
        {
            // recolor the clouds texture if colors were changed
            if(cachedCloudColor != game.cloudColor || cachedBackgroundColor != game.backgroundColor)
            {
                graphics.loadTexture
                (
                    context,
                    79,
                    R.drawable.clouds,
                    null,
                    game.backgroundColor,
                    game.cloudColor,
                    false
                );
                cachedCloudColor = game.cloudColor;
                cachedBackgroundColor = game.backgroundColor;
            }
            // One cloud per 120 cells for the top and medium kinds, one per 80 otherwise, at most
            // 64: a 322x40 field gives 107, capped to 64.
            int cloudsTotalCount =
                (game.cloudsKind == Game.CLOUDS_KIND_IN_TOP || game.cloudsKind == Game.CLOUDS_KIND_MED)
                ?
                game.fieldWidth * game.fieldHeight / 120 :
                game.fieldWidth * game.fieldHeight / 80;

            if(cloudsTotalCount >= 64)
                    cloudsTotalCount = 64;

            int moveUpAttempts;
            game.cloudsCount = cloudsTotalCount;
            for(int c = 0; c < game.cloudsCount; c++)
            {
                game.cloudKind[c] = (byte) game.random.nextInt(5);
                // up to 8 attempts to place a cloud apart from the others
                moveUpAttempts = 0;
                do
                {
                    // X spans the screen plus a quarter of the remaining field width, in pixels.
                    game.cloudX[c] = game.random.nextInt
                    (
                        game.screenWidth +
                        (game.fieldWidth * 32 - game.screenWidth) / 4
                    );
                    double v = game.random.nextDouble();
                    // squared, so the clouds are more on top
                    if(game.cloudsKind == Game.CLOUDS_KIND_IN_TOP)
                            v *= v;
                    game.cloudY[c] =
                    (int)
                    (
                        v *
                        (
                            game.screenHeight +
                            ((game.fieldHeight - 5) * 32 - game.screenHeight) / 4
                        )
                    ) +
                    game.random.nextInt(64);

                    if(c == 0)
                    // 1st cloud
                    {
                        break;
                    }
                    // check for intersections with previous clouds
                    boolean intersect = false;
                    // Two clouds clash when their X differs by at most 50 and their Y by at most
                    // 28. After 8 clashing tries the last position is kept.
                    for(int i = 0; i < c; i++)
                    {
                        if(Math.abs(game.cloudX[c] - game.cloudX[i]) > 50) continue;
                        if(Math.abs(game.cloudY[c] - game.cloudY[i]) <= 28)
                        {
                            intersect = true;
                            break;
                        }
                    }
                    if(intersect == false)
                            break;

                    moveUpAttempts++;
                }
                while(moveUpAttempts < 8);
            }
        }
        else
        {
            game.cloudsCount = 0;
        }
        // play music
        if(!player.inStar)
                game.sound.playMusic(game.musicType, game.musicVolume);
        // prepare quest
        game.quest.analyse((byte) -128, (short) 0);
        // show advert if need
        if(showAdvert == true && game.ads.showInterstitialAds())
        {
            game.changeAreaBlackTime = 20;
        }
        // A tube exit starts at the end of the movement in the tube, not at the reset position.
        if(player.inTeleport && player.teleportMode == 4)
        // came from teleport
        {
            player.x = player.teleportMoveEndX;
            player.y = player.teleportMoveEndY;
        }

        game.updatePlayerScroll();
        return true;
    }

    /**
     * Compares each requested kind with its cached index and loads only the differing textures,
     * updating the matching tile width. A parallax kind below 0 records the change without
     * loading.
     */
    public void loadLocalGraphics
    (
        byte puzzleKind,
        byte groundKind,
        byte secondKind,
        byte waterKind,
        byte darkKind,
        byte parallaxKind
    )
    // loads only textures that were changed
    {
        if(parallaxKind != cachedParallax)
        {
            cachedParallax = parallaxKind;
            if(cachedParallax >= 0)
            {
                graphics.loadTexture(context, 72, PARALLAX_RES[cachedParallax], false);
                // Parallax and water tiles are 64 pixels wide; puzzle, ground and second tiles are
                // 32.
                graphics.parallaxWidth = graphics.texturesWidth[72] / 64;
            }
        }
        if(puzzleKind != cachedPuzzle)
        {
            cachedPuzzle = puzzleKind;
            graphics.loadTexture(context, 75, PUZZLE_RES[cachedPuzzle], false);
            graphics.puzzleWidth = graphics.texturesWidth[75] / 32;
        }
        if(groundKind != cachedGround)
        {
            cachedGround = groundKind;
            graphics.loadTexture(context, 73, GROUND_RES[cachedGround], false);
            graphics.groundWidth = graphics.texturesWidth[73] / 32;
        }
        if(secondKind != cachedSecond)
        {
            cachedSecond = secondKind;
            graphics.loadTexture(context, 74, SECOND_RES[cachedSecond], false);
            graphics.secondWidth = graphics.texturesWidth[74] / 32;
        }
        if(waterKind != cachedWater)
        {
            cachedWater = waterKind;
            graphics.loadTexture(context, 76, WATER_RES[cachedWater], false);
            graphics.waterWidth = graphics.texturesWidth[76] / 64;
        }
        if(darkKind != cachedDarkBack)
        {
            cachedDarkBack = darkKind;
            graphics.loadTexture(context, 77, DARK_RES[cachedDarkBack], false);
            graphics.darkWidth = graphics.texturesWidth[77] / 64;
        }
    }

    /**
     * Logo, more-games, start and title textures all use slot 1, so each load replaces the
     * previous one.
     */
    public void loadLogoTexture()
    {
        graphics.loadTexture
        (
            context,
            1,
            R.drawable.garnobex,
            true
        );
    }

    public void loadMainGraphics()
    {
        graphics.loadTexture(context, 18, R.drawable.dialog, false);
    }

    public void loadMoreGamesTexture()
    {
        graphics.loadTexture(context, 1, "moregames/moregames.png", false);
    }

    /**
     * Reads all light entries from levels/godlights.dat, one per line as AREA=KIND=x,y or
     * AREA=KIND=x,y,dx,dy; lines starting with ';' are skipped. Entries for every area are stored,
     * not only areaCode.
     */
    public final void loadNimb(int areaCode)
    {
        // Setting the flag before reading means a failed read is not retried on the next
        // loadLevel.
        game.nimbusLoaded = true; // protection against re-calling
        game.nimbusCount = 0; // reset
        try
        {
            InputStream nimbFileStream;
            nimbFileStream = context.getAssets().open("levels/godlights.dat");
            BufferedReader reader = new BufferedReader(new InputStreamReader(nimbFileStream));

            String string;
            while ((string = reader.readLine()) != null)
            {
                string = string.trim();
                if(string.equals(""))
                        continue;
                if(string.charAt(0) == ';')
                        continue;
                String[] dataStrings = string.toUpperCase().split("=");
                // area
                game.nimbusArea[game.nimbusCount] = (char) Game.AREA_NAME_TO_INT(dataStrings[0]);
                // type
                game.nimbusKind[game.nimbusCount] = dataStrings[1].charAt(0);
                // coordinates
                String[] coords = dataStrings[2].split(",");
                // X gets one extra cell for the border column: "5,3" gives (192, 96), and
                // "5,3,4,-2" gives (196, 94).
                int nimbX = (Integer.parseInt(coords[0]) + 1) * 32;
                int nimbY = Integer.parseInt(coords[1]) * 32;
                if(coords.length > 2)
                {
                    nimbX += Integer.parseInt(coords[2]);
                    nimbY += Integer.parseInt(coords[3]);
                }
                game.nimbusX[game.nimbusCount] = (char) nimbX;
                game.nimbusY[game.nimbusCount] = (char) nimbY;

                game.nimbusCount++;
            }
            reader.close();
            nimbFileStream.close();
        }
        catch (Exception ie)
        {
            return;
        }
    }

    // parallax loader
    public void loadParallax(int kind)
    {
        game.parallaxTextureType = -1; // none parallax textures

        if(kind == 0) // no parallax
        {
            return;
        }

        InputStream parallaxFieldStream;

        try
        {
            parallaxFieldStream = context.getAssets().open("backs/" + kind + ".bck");

            try
            {
                game.parallaxFieldWidth = parallaxFieldStream.read();
                game.parallaxFieldHeight = parallaxFieldStream.read();

                game.parallaxTextureType = (byte) parallaxFieldStream.read();

                int cluster = 1;

                int baseValue = 0;
                int x = 0;
                int y = 0;

                while(y < game.parallaxFieldHeight)
                {
                    baseValue = parallaxFieldStream.read();

                    // A byte of 129 or more adds (byte-129)+2 to the repeat count for the next
                    // byte: 130 followed by 7 writes four 7s.
                    if(baseValue >= 129)
                    {
                        cluster += (baseValue - 129) + 2;
                        continue;
                    }

                    for(int i = 1; i <= cluster; i++)
                    {
                        // Byte value 128 is stored as -1.
                        if(baseValue == 128)
                                baseValue = -1;

                        game.parallaxField[x + y * game.parallaxFieldWidth] = (short) baseValue;

                        x++;

                        if(x >= game.parallaxFieldWidth)
                        {
                            y++;
                            if(y >= game.parallaxFieldHeight)
                                    break;
                            x = 0;
                        }
                    }
                    cluster = 1;
                }
            }
            catch(IOException pie)
            {
                game.parallaxTextureType = -1; // don't have parallax
            }

            parallaxFieldStream.close();
        }
        catch (IOException fnfe)
        {
            game.parallaxTextureType = -1; // don't have parallax
        }
    }

    // Loads an "RPL" file: lines starting with a letter list animation frames,
    // lines with "=" replace blocks depending on their neighbours
    public void loadRPLPattern(String fileName, char startBlockCells)
    {
        int[] animationBlock = new int[24]; // maximum 24 animation frames
        int animationCount = 0; // number of frames in the animation

        try
        {
            InputStream rplFileStream;
            rplFileStream = context.getAssets().open("levels/" + fileName + ".rpl");
            BufferedReader reader = new BufferedReader(new InputStreamReader(rplFileStream));

            String string;
            int fPos = 0;
            int valueEnd = 0;
            int cLen = 0;
            int fC = 0;
            int fR = 0;
            int fL = 0;
            int fD = 0;
            int fU = 0;
            int fQ = 0;
            int fW = 0;
            int fA = 0;
            int fS = 0;

            byte testChar;
            while ((string = reader.readLine()) != null)
            {
                string = string.trim();
                if(string.equals(""))
                        continue;
                if(string.charAt(0) == ';')
                        continue;
                // The appended '+' lets every value, including the last, be cut at the next '+'.
                string += "+"; // terminator for the last value
                testChar = (byte) string.charAt(0);
                if(testChar >= 'A' && testChar <= 'Z') // must be a letter
                {
                    // the letter sets the animation speed, the numbers are the frames
                    cLen = string.length();
                    animationCount = 0;
                    fPos = 0;

                    // Parsing starts after the separator: "B:3+4+5" gives frames 3, 4 and 5 at
                    // speed 2.
                    for(int i = 2; i < cLen;)
                    {
                        fPos = string.indexOf('+', i + 1);
                        animationBlock[animationCount] = Integer.parseInt(string.substring(i, fPos));
                        i = fPos + 1;
                        animationCount ++;
                    }
                    // set the frames for every block of the animation
                    for(int i = 0; i < animationCount; i++)
                    {
                        // Tables are indexed relative to 768: in the ground set, which starts at
                        // 1024, frame 5 maps to index 261. Every frame block gets the whole frame
                        // list, so the animation cycles from any of its frames.
                        game.animationFramesCount[animationBlock[i] + startBlockCells - 768] = animationCount;
                        for(int j = 0; j < animationCount; j++)
                        {
                            game.animationSpeedTime
                                [animationBlock[i] +
                                startBlockCells - 768] = (byte) (testChar - 'A' + 1);
                            game.animationBlock
                                [animationBlock[i] +
                                startBlockCells - 768][j] = (char) (animationBlock[j] + startBlockCells - 768);
                        }
                    }
                    continue;
                }
                // replacement rule
                fPos = string.indexOf('=');
                if(fPos == -1)
                        continue; // neither frames nor a rule
                else
                {
                    // the rule is set
                    int replacementValue = Integer.parseInt(string.substring(0, fPos)) + startBlockCells;
                    fPos ++;
                    cLen = string.length();
                    // 0xFFFF marks an unused condition. C tests the cell itself, L, R, U and D the
                    // side neighbours, and Q, W, A and S the up-left, up-right, down-left and
                    // down-right corners.
                    fC = fL = fR = fD = fU = fQ = fW = fA = fS = 0xFFFF; // no condition
                    // select the rule
                    for(int i = fPos; i < cLen;)
                    {
                        testChar = (byte) string.charAt(i);
                        valueEnd = string.indexOf('+', i + 1);

                        if(testChar == 'C') fC = Integer.parseInt(string.substring(i + 1, valueEnd)) + startBlockCells;
                        else if(testChar == 'L') fL = Integer.parseInt(string.substring(i + 1, valueEnd)) + startBlockCells;
                        else if(testChar == 'R') fR = Integer.parseInt(string.substring(i + 1, valueEnd)) + startBlockCells;
                        else if(testChar == 'U') fU = Integer.parseInt(string.substring(i + 1, valueEnd)) + startBlockCells;
                        else if(testChar == 'D') fD = Integer.parseInt(string.substring(i + 1, valueEnd)) + startBlockCells;
                        else if(testChar == 'Q') fQ = Integer.parseInt(string.substring(i + 1, valueEnd)) + startBlockCells;
                        else if(testChar == 'W') fW = Integer.parseInt(string.substring(i + 1, valueEnd)) + startBlockCells;
                        else if(testChar == 'A') fA = Integer.parseInt(string.substring(i + 1, valueEnd)) + startBlockCells;
                        else if(testChar == 'S') fS = Integer.parseInt(string.substring(i + 1, valueEnd)) + startBlockCells;
                        i = valueEnd + 1;
                    }
                    // replace every block that matches the rule
                    int row, col = 0;
                    int cellCount = game.fieldWidth * game.fieldHeight;
                    for(int i = 0; i < cellCount; i++)
                    {
                        if(fC != 0xFFFF && game.field[i] != fC) continue;

                        row = i / (game.fieldWidth);
                        col = i % (game.fieldWidth);

                        // A condition that needs a neighbour outside the field fails, so edge
                        // cells never match it.
                        if(fL != 0xFFFF && (col <= 0 || game.field[i - 1] != fL)) continue;
                        if(fR != 0xFFFF && (col >= game.fieldWidth - 1 || game.field[i + 1] != fR)) continue;
                        if(fU != 0xFFFF && (row <= 0 || game.field[i - game.fieldWidth] != fU)) continue;
                        if(fD != 0xFFFF && (row >= game.fieldHeight - 1 || game.field[i + game.fieldWidth] != fD)) continue;

                        if(fQ != 0xFFFF && (col <= 0 || row <= 0 || game.field[i - 1 -  game.fieldWidth] != fQ)) continue;
                        if(fW != 0xFFFF && (col >= game.fieldWidth - 1 || row <= 0 || game.field[i + 1 -  game.fieldWidth] != fW)) continue;
                        if(fA != 0xFFFF && (col <= 0 || row >= game.fieldHeight - 1 || game.field[i - 1 +  game.fieldWidth] != fA)) continue;
                        if(fS != 0xFFFF && (col >= game.fieldWidth - 1 || row >= game.fieldHeight - 1 || game.field[i + 1 +  game.fieldWidth] != fS)) continue;
                        // all is well
                        game.field[i] = (char) replacementValue;
                    }
                }
            }
            reader.close();
            rplFileStream.close();
        }
        catch (IOException ie)
        {
            return;
        }
    }

    /**
     * Loads a save slot and then the saved area, using the returned value as a direct cell
     * position for the player.
     */
    public void loadSave(int saveLevel, int saveSlot)
    {
        char levelArea = game.save.load(context, saveLevel, saveSlot);

        // 65535 signals that no save was loaded, and nothing else happens.
        if(levelArea < 65535)
        {
            int level = game.level;
            int area = game.area;
            // The player faces right when the area's lowest base-26 digit is 11 or more, i.e. the
            // file name starts with 'l' or a later letter.
            loadLevel(level, area, levelArea, area % 26 >= 11, false, false, true, false);
        }
    }

    /**
     * Folds a scale value into a scanline texture: values below 2 load nothing, 2..4 select
     * entries 0..2, and from 5 up multiples of 4 select entry 2 and all other values entry 1, e.g.
     * 6 gives 1 and 12 gives 2. A texture is loaded only when the entry differs from the cache.
     */
    public void loadScanlineBitmap(int value)
    {
        if(value < 2)
        {
            return;
        }
        else
        {
            // recalculate
            if(value >= 5)
            {
                if(value % 4 == 0)
                {
                    value = 4;
                }
                else
                {
                    value = 3;
                }
            }

            if(value >= 6 && value % 3 == 0)
            {
                value = 3;
            }
            else
            if(value >= 8 && value % 4 == 0)
            {
                value = 4;
            }
            else
            if(value == 5)
            {
                value = 2;
            }
            else
            if(value < 7)
            {
                value = value;
            }
        }

        value -= 2;

        if(value == cachedScanline)
                return;
        else
                cachedScanline = value;

        graphics.loadTexture(context, 24, SCANLINE_RES[value], false);
    }

    public void loadSecondBasicGraphics()
    {
    }

    public void loadStartVideoTexture()
    {
        graphics.loadTexture(context, 1, R.drawable.start, false);
    }

    public void loadTitleTexture()
    {
        graphics.loadTexture(context, 1, R.drawable.title, false);
    }

    /**
     * Replaces fromValue with toValue only on cells where column plus row is even, giving a
     * checkerboard of the two blocks.
     */
    public void replaceHalfChessBlocks(char fromValue, char toValue)
    {
        int cellCount = game.fieldHeight * game.fieldWidth;
        for(int i = 0; i < cellCount; i++)
        {
            if(game.field[i] == fromValue && (i % game.fieldWidth + i / game.fieldWidth) % 2 == 0)
                    game.field[i] = toValue;
        }
    }

    /**
     * Writes every option under the keys loadGameOptions reads, including "back" even when it was
     * forced to 2.
     */
    public void saveGameOptions()
    // save game settings
    {
        SharedPreferences settings = context.getSharedPreferences("options", 0);
        SharedPreferences.Editor ed = settings.edit();

        ed.putInt("lang", game.language);

        ed.putInt("rate", game.oldLevelForRate);

        ed.putBoolean("line", game.showScanlines);

        ed.putInt("music", game.musicVolume);
        ed.putInt("sound", game.soundVolume);

        ed.putInt("scale", game.scale);

        ed.putInt("control", game.controlMode);
        ed.putInt("size", game.controlButtonSize);

        ed.putBoolean("fps", game.showFPS);

        ed.putInt("back", game.backgroundDetail);
        ed.putInt("speed", game.gameSpeed);

        ed.putBoolean("lngalrt", game.needShowLanguageAttention);
        ed.putBoolean("svbat", game.limitFPS);
        ed.putBoolean("batalrt", game.needShowBatterySaveAttention);
        ed.putBoolean("rdspdalrt", game.needShowReduceSpeedBeforeJump);
        
        ed.putBoolean("navbar", game.hideNavBar);

        ed.putInt("gdpr", game.gdprStatus);

        // commit writes synchronously and blocks until the preferences are stored.
        ed.commit();
    }

    /**
     * Big-endian pair to unsigned 16 bits: {0x12, 0x34} gives 0x1234. Reverse of charToBytes.
     */
    public static char bytesToChar(byte[] b)
    {
        int firstByte = (0xFF & b[0]);
        int secondByte = (0xFF & b[1]);
        char s = (char) (0x0000 + (firstByte << 8) | secondByte);
        return s;
    }

    /**
     * Reads the pair as an unsigned value shifted down by 32768: {0x80, 0x00} gives 0 and {0x00,
     * 0x00} gives -32768. Reverse of shortToBytes.
     */
    public static short bytesToShort(byte[] b)
    {
        int firstByte = (0xFF & b[0]);
        int secondByte = (0xFF & b[1]);

        return (short) ((0x0000 + (firstByte << 8) | secondByte) - 32768);
    }

    public static byte[] charToBytes(char s)
    {
        char sNew = s;
        byte[] b = new byte[2];
        b[1] = (byte) (sNew & 0xFF);
        b[0] = (byte) ((sNew >> 8) & 0xFF);

        return b;
    }

    /**
     * Adds 32768 before splitting, so -1 becomes 32767 and {0x7F, 0xFF}.
     */
    public static byte[] shortToBytes(short s)
    {
        char sNew = (char) (s + 32768);
        byte[] b = new byte[2];
        b[1] = (byte) (sNew & 0xFF);
        b[0] = (byte) ((sNew >> 8) & 0xFF);

        return b;
    }

    // hash keys for game data files
    public char[] keyDecoderLevel;
    public char[] keyDecoderQuest;
    public char[] keyDecoderJournal;
    public char[] keyDecoderText;
}
