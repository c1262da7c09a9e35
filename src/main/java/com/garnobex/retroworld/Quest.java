/*
 * Loads one level's encoded quest script and two language text tables from app assets, then runs
 * the script to drive NPC dialogs, quest journal entries, script variables, help markers and
 * player bonuses. loadCodepage has to run first, because load, loadStrings and loadJournalStrings
 * decode their bytes with CODEPAGE. load fills lines for one level, and the two string loaders
 * fill strings and journalStrings with the text for the current game language. analyse walks lines
 * on each call, reads and writes var and the journal arrays, and fills the dialog text and button
 * fields of game. refreshJournal then gathers the visible journal entries into the draw arrays,
 * and setJournalLineWidth wraps their texts in place for a given width.
 */
package com.garnobex.retroworld;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Quest {
    /**
     * Game object whose player, save, sound, loader and dialog fields analyse reads and writes; it
     * also supplies LANGUAGES and language for choosing text.
     */
    public Game game;

    /**
     * Index 0 is a null placeholder, so the n-th non-blank line of the text file is at index n;
     * analyse takes its fixed button captions from indices 2, 3, 4 and 60.
     */
    public ArrayList<byte[]> strings;          // диалоги
    /**
     * Same layout as strings: index 0 is null, and journalText holds indices into this list.
     * setJournalLineWidth rewrites these byte arrays in place.
     */
    public ArrayList<byte[]> journalStrings;   // журнал

    /**
     * Width the journal texts were last wrapped to. setJournalLineWidth returns early for the same
     * width, and resetVars sets it to 0 so the next call wraps again.
     */
    public int journalLineWidth;

    /**
     * Charset name read by loadCodepage. It turns asset bytes into Strings and turns Strings back
     * into the byte arrays that the dialog fields hold.
     */
    public String CODEPAGE;

    /**
     * Number of filled entries in lines; analyse scans only this many.
     */
    public int totalLinesCount;
    /**
     * Non-blank, non-comment script lines of the current level. Leading tabs are kept because
     * analyse reads nesting depth from them. Capacity is 2048.
     */
    public String[] lines;

    /**
     * Script variables: 26 * 52 = 1352 slots addressed through getVarIndexOfWord. Values are
     * shorts, so arithmetic in analyse wraps when it is cast back.
     */
    public short[] var;
    /**
     * Status per journal id (0 to 511), as set by analyse: 0 none, 1 CLOSE, 2 START_MAIN, 3 START,
     * 4 FINISH, 5 FAIL, 6 INFO, 7 INFO_TEMP, 8 START_TEMP.
     */
    public byte[] journalStatus;
    /**
     * Index into journalStrings for each journal id, stored as a char.
     */
    public char[] journalText;
    /**
     * Journal ids, most recently touched first. 65535 marks a free slot, and makeJournalIndexToTop
     * keeps used entries ahead of free ones.
     */
    public char[] journalIndexOrder;

    /**
     * Status of each visible journal entry in drawing order, filled by refreshJournal together
     * with journalDrawTextId and journalDrawCount.
     */
    public byte[] journalDrawStatus;
    public char[] journalDrawTextId;
    /**
     * Number of valid entries in the two draw arrays.
     */
    public int journalDrawCount;

    /**
     * 0 hides the help marker, 1 marks a person, 2 marks a map position or a TELEPORT, and 3 marks
     * a VTELEPORT; set by the HELP command in analyse.
     */
    public int helpMode;
    /**
     * For teleports helpX and helpY are the tile position times 32; for the plain HELP form they
     * are the script's own numbers. helpArea is the area word of the HELP line.
     */
    public int helpX, helpY, helpArea;
    /**
     * True when the HELP line has one more word than the ones its form reads.
     */
    public boolean helpLong;
    /**
     * 0 for DOWN, 1 for UP, 2 for LEFT, and 3 for any other direction word.
     */
    public int helpDirection;

    /**
     * analyse sets this to 1 at its start and to 2 once any button command runs. It sets 0 at the
     * end when no SAY line in the current language ran.
     */
    public byte returnKind;

    /**
     * 52 rows (A-Z, then a-z) of 26 columns (A-Z), matching the slots that getVarIndexOfWord
     * computes.
     */
    final static int maxVariables = 26 * 52;


    /**
     * Clears all variables and journal statuses, empties the journal order (65535 everywhere) and
     * hides the help marker. It zeroes journalLineWidth so the next setJournalLineWidth call wraps
     * again, even for a width used before. journalText is left as it is; a zero status keeps its
     * entry out of refreshJournal anyway.
     */
    public void resetVars() {
        for (int i = 0; i < maxVariables; i++) {
            var[i] = 0;
        }

        for (int i = 0; i < 512; i++) {
            journalStatus[i] = 0;
        }

        for (int i = 0; i < 512; i++) {
            journalIndexOrder[i] = (char) 65535;
        }

        helpMode = 0;
        journalLineWidth = 0;
    }

    /**
     * Allocates the fixed tables (512 journal ids, 256 draw slots, 2048 script lines, 1352
     * variables) and clears them through resetVars. No assets are read here, so loadCodepage and
     * the loaders must be called before analyse or the journal methods.
     */
    public Quest(Context context, Game game) {
        this.game = game;
        journalStatus = new byte[512];
        journalText = new char[512];
        journalIndexOrder = new char[512];

        journalDrawStatus = new byte[256];
        journalDrawTextId = new char[256];

        lines = new String[2048];
        var = new short[maxVariables];

        strings = new ArrayList<>();
        journalStrings = new ArrayList<>();

        totalLinesCount = 0;
        resetVars();
    }

    /**
     * Replaces the current script with the level's encoded file: totalLinesCount restarts at 0 and
     * lines is refilled. An IOException is caught, so an asset that cannot be opened leaves an
     * empty script.
     */
    public void load(Context context, int currentLevel, Loader loader) {
        String fileName, s;
        totalLinesCount = 0;

        final String abc = "abcdefghijklmnopqrstuvwxyz";

        // The name is the level number in base 26, least significant digit first, mapped to
        // letters. For example, level 27 gives 27 % 26 = 1 'b', (27 / 26) % 26 = 1 'b' and 27 /
        // 676 = 0 'a', so the file is 'bba.qs_'.
        fileName = "" + abc.charAt(currentLevel % 26);
        fileName += abc.charAt((currentLevel / 26) % 26);
        fileName += abc.charAt(currentLevel / 676);
        fileName += ".qs_";

        InputStream fileStream;

        try {
            fileStream = context.getAssets().open("levels/" + fileName);

            // The file is read in one call into a 32 KB buffer; count is what that read returned,
            // and both passes below stop there.
            byte[] encodedBytes = new byte[32 * 1024];
            byte[] bytes = new byte[32 * 1024];
            int curKey;

            int count = fileStream.read(encodedBytes);

            // The second letter of the file name joins the XOR, so each level's file is decoded
            // with its own value; for 'bba.qs_' it is 'b'.
            char magicKey = fileName.charAt(1);

            // удаляем пароль
            for (int i = 0; i < count; i++) {
                // Byte i is XORed with table entry i % 61 and with magicKey, so the table repeats
                // every 61 bytes: byte 61 uses entry 0 again.
                curKey = loader.keyDecoderQuest[i % 61];

                char l = (char) (encodedBytes[i] & 0xFF);
                l = (char) (l ^ curKey ^ magicKey);
                // % 256 keeps the low eight bits for the byte array.
                bytes[i] = (byte) (l % 256);
            }

            // Splits the decoded bytes into lines. endOfLineFound is true between lines, the first
            // ordinary byte after it sets startIndex, and the next CR or LF (or the last byte)
            // closes the line. Runs of CR and LF therefore give no empty lines.
            int endIndex;
            int startIndex;
            boolean endOfLineFound = true;
            startIndex = 0;

            for (int i = 0; i < count; i++) {
                char l = (char) (bytes[i] & 0xFF);

                // The last byte also closes a line, so a file without a trailing newline keeps its
                // final line.
                if (l == 10 || l == 13 || i == count - 1) {
                    if (!endOfLineFound) {
                        endIndex = i;

                        int len;
                        // A CR or LF terminator is left out of the line, but a last byte that
                        // closes the line is content, hence the + 1. For example, start 4 with CR
                        // at 9 gives length 5 (bytes 4 to 8); start 4 with the last byte at 9
                        // gives length 6.
                        if (l == 10 || l == 13) {
                            len = endIndex - startIndex;
                        } else {
                            len = endIndex - startIndex + 1;
                        }

                        s = new String(bytes, startIndex, len, CODEPAGE);

                        // The line is stored with its leading tabs; only the test trims it. Lines
                        // that are blank, or whose first non-space character is ';', are dropped
                        // as comments.
                        if (!s.equals(""))
                            if ((!s.trim().equals("")) && s.trim().charAt(0) != ';') {
                                // At most 2048 kept lines fit in lines.
                                lines[totalLinesCount++] = s;
                            };

                        endOfLineFound = true;
                    }
                } else {
                    if (endOfLineFound) {
                        startIndex = i;
                        endOfLineFound = false;
                    }
                }
            }

            // close file
            fileStream.close();
        } catch (IOException e) {
        }
    }

    /**
     * Reads the first line of the codepage asset, trimmed, into CODEPAGE. The loaders,
     * getTextString and analyse all pass CODEPAGE to String or getBytes, so this must run first.
     * On IOException CODEPAGE keeps its previous value.
     */
    public void loadCodepage(Context context) {
        InputStream in;
        InputStreamReader reader;
        BufferedReader bufferedReader;

        try {
            in = context.getAssets().open("levels/codepage");
            reader = new InputStreamReader(in);
            bufferedReader = new BufferedReader(reader);
            CODEPAGE = bufferedReader.readLine().trim();
            bufferedReader.close();
            reader.close();
            in.close();
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Rebuilds strings from the text asset for the current language. Index 0 is null, followed by
     * one entry per non-blank line holding the text chosen by getLanguageWord, encoded back to
     * bytes with CODEPAGE. Each line is a space-separated list of language and text pairs, so the
     * words inside one text are joined with '_', and getTextString turns them back into spaces.
     */
    public void loadStrings(Context context, Loader loader) {
        int curKey;
        String s;

        String lang = game.LANGUAGES[game.language];

        if (strings != null) {
            strings.clear();
        }

        // Placeholder, so text ids counted from 1 follow the order of non-blank lines.
        strings.add(null);

        try {
            // The file is read in one call into 16 KB; the journal loader uses 64 KB.
            final int bufferSize = 16 * 1024;

            InputStream in;
            in = context.getAssets().open("levels/text.ln_");

            byte[] encodedBytes = new byte[bufferSize];
            byte[] bytes = new byte[bufferSize];

            int count = in.read(encodedBytes);
            int endIndex;
            int startIndex;
            boolean eol = true;
            startIndex = 0;
            int lastIndex = count - 1;

            // удаляем пароли
            for (int i = 0; i < count; i++) {
                // Same XOR scheme as load, but with a 54-entry table and the fixed value 116 in
                // place of a file-name letter.
                curKey = loader.keyDecoderText[i % 54];

                char l = (char) (encodedBytes[i] & 0xFF);

                l = (char) (l ^ curKey ^ 116);
                bytes[i] = (byte) (l % 256);
            }

            for (int i = 0; i < count; i++) {
                char l = (char) (bytes[i] & 0xFF);

                // Line splitting as in load: CR or LF ends a line, consecutive breaks produce
                // nothing, and the last byte closes the final line.
                if (l == 10 || l == 13 || i == lastIndex) {
                    if (!eol) {
                        endIndex = i;

                        int len;
                        if (l == 10 || l == 13) {
                            len = endIndex - startIndex;
                        } else {
                            len = endIndex - startIndex + 1;
                        }

                        // Unlike load, the line is trimmed and ';' lines are not skipped. Every
                        // non-blank line takes a slot, so ids stay aligned with the order of
                        // non-blank lines.
                        s = new String(bytes, startIndex, len, CODEPAGE).trim();

                        if (!s.equals("")) {
                            String[] words = s.split(" ");
                            // Keeps only the text after the current language tag, or the first
                            // pair's text when the tag is missing.
                            s = getLanguageWord(lang, words, 0);
                            try {
                                strings.add(s.getBytes(CODEPAGE));
                            } catch (UnsupportedEncodingException e) {
                                // Falls back to the platform default charset when CODEPAGE is not
                                // a known encoding.
                                strings.add(s.getBytes());
                            }
                        }

                        eol = true;
                    }
                } else {
                    if (eol) {
                        startIndex = i;
                        eol = false;
                    }
                }
            }

            // close file
            in.close();
        } catch (IOException e) {
        }
    }


    /**
     * Same procedure as loadStrings, but reads the journal asset into journalStrings, with a 64 KB
     * buffer, a 53-entry key table and 117 as the fixed XOR value. The list is cleared first, so
     * byte arrays changed by earlier setJournalLineWidth calls are replaced by fresh ones.
     */
    public void loadJournalStrings(Context context, Loader loader) {
        int curKey;
        String s;

        String lang = game.LANGUAGES[game.language];

        journalStrings.clear();
        journalStrings.add(null);

        try {
            final int bufferSize = 64 * 1024;

            InputStream in = context.getAssets().open("levels/journal.ln_");

            byte[] encodedBytes = new byte[bufferSize];
            byte[] bytes = new byte[bufferSize];

            int count = in.read(encodedBytes);
            int endIndex;
            int startIndex;
            boolean eol = true;
            startIndex = 0;
            int lastIndex = count - 1;

            // удаляем пароли
            for (int i = 0; i < count; i++) {
                // Byte i uses table entry i % 53.
                curKey = loader.keyDecoderJournal[i % 53];
                char l = (char) (encodedBytes[i] & 0xFF);
                l = (char) (l ^ curKey ^ 117);
                bytes[i] = (byte) (l % 256);
            }

            for (int i = 0; i < count; i++) {
                char l = (char) (bytes[i] & 0xFF);

                if (l == 10 || l == 13 || i == lastIndex) {
                    if (!eol) {
                        endIndex = i;

                        int len;
                        if (l == 10 || l == 13) {
                            len = endIndex - startIndex;
                        } else {
                            len = endIndex - startIndex + 1;
                        }

                        // Trimmed; blank lines are skipped without taking an id.
                        s = new String(bytes, startIndex, len, CODEPAGE).trim();

                        if (!s.equals("")) {
                            String[] words = s.split(" ");
                            s = getLanguageWord(lang, words, 0);
                            try {
                                journalStrings.add(s.getBytes(CODEPAGE));
                            } catch (UnsupportedEncodingException e) {
                                journalStrings.add(s.getBytes());
                            }
                        }

                        eol = true;
                    }
                } else {
                    if (eol) {
                        startIndex = i;
                        eol = false;
                    }
                }
            }

            in.close();
        } catch (IOException e) {
        }
    }

    /**
     * Collects visible journal entries into the draw arrays. For each status in drawOrder it scans
     * journalIndexOrder from the top, so entries are grouped as START_MAIN, START_TEMP, START,
     * INFO_TEMP, INFO, with the most recent first within each group. Statuses 0, 1, 4 and 5 are
     * never drawn. For example, order [9, 4, 7] with statuses 3, 2, 3 gives text ids for 4, 9, 7.
     */
    public void refreshJournal()
    {
        int journalId, status = 0;
        // Status groups in drawing order; st indexes this array.
        byte[] drawOrder = {2, 8, 3, 7, 6};

        journalDrawCount = 0;

        for (int st = 0; st < 5; st++)
        {
            for (int i =  0; i < 512; i++)
            {
                journalId = journalIndexOrder[i];
                // A free slot is skipped, and the scan still covers all 512 slots.
                if (journalId != 65535)
                {
                    status =  journalStatus[journalId];
                    if (status == drawOrder[st])
                    {
                        journalDrawStatus[journalDrawCount] = (byte) status;
                        journalDrawTextId[journalDrawCount] = journalText[journalId];
                        journalDrawCount++;
                    }
                }
            }
        }
    }

    /**
     * Wraps each drawn journal text to width columns by rewriting its bytes in journalStrings:
     * '\\' marks a line break and '_' a space. Old breaks are first turned back into spaces, then
     * the last space before a word that overflows becomes '\\'. It reads journalDrawTextId and
     * journalDrawCount, so refreshJournal must run before it. When refreshed is true only the
     * first drawn entry is processed.
     */
    public void setJournalLineWidth(int width, boolean refreshed)
    {
        // Nothing is rewrapped when the width is unchanged; resetVars stores 0 to force the next
        // call through.
        if (journalLineWidth == width) return;

        int textId;

        journalLineWidth = width;

        for (int j = 0; j < journalDrawCount; j++)
        {
            textId = journalDrawTextId[j];
            byte[] text = journalStrings.get(textId);

            // counter is the column reached on the current line, spaceCounter is the columns since
            // the last space, and spaceIndex is where that space is (-1 before any).
            int i = 0;
            int spaceIndex = -1;
            int len = text.length;
            int counter = 0;
            int spaceCounter = 0;
            boolean inBonusIcon = false;
            boolean inVariable = false;
            byte l;

            while (i < len)
            {
                l = text[i];

                // An &...& span counts as two columns: one at the opening '&' here, and one when
                // the closing '&' falls through to the counting code below. Bytes inside the span
                // are not counted and never break.
                if (l == '&')
                {
                    inVariable = !inVariable;
                    if (inVariable)
                    {
                        counter++;
                        spaceCounter++;
                    }
                }

                // ^...^ spans are counted the same way as &...& spans.
                if (l == '^')
                {
                    inBonusIcon = !inBonusIcon;
                    if (inBonusIcon)
                    {
                        counter++;
                        spaceCounter++;
                    }
                }

                if ((!inBonusIcon) && (!inVariable))
                {
                    // исключаем перенос
                    if (l == '\\') 
                    {
                        // Turning breaks from an earlier width back into spaces lets the same text
                        // be wrapped again for a new width.
                        text[i] = '_';
                        l = '_';
                    }

                    // A space or the last byte ends a word, and the test runs before that byte is
                    // counted. At the end of the text, a line that exactly reaches width also
                    // breaks. Example with width 5 and 'ab_cdef': at '_' counter is 2 and
                    // spaceIndex becomes 2; at the last byte 'f' counter is 6 > 5, so byte 2
                    // becomes '\\' and counter drops to spaceCounter 3, giving 'ab' and 'cdef'.
                    if ((l == '_') || (i == len - 1))
                    {
                        if ((counter > width) || ((i == len - 1)  && (counter >= width)))
                        {   // если слово не влазит на линию
                            // With no earlier space, the word stays on its line even when it is
                            // longer than width.
                            if (spaceIndex >= 0)
                            {   // замещаем пробел на новую линию
                                text[spaceIndex] = '\\'; 
                                // The new line starts after the replaced space, so it already
                                // holds spaceCounter columns of the current word.
                                counter = spaceCounter;
                            }
                        }

                        // Every boundary becomes the next break candidate. spaceCounter is set to
                        // -1 so the increment below brings it to 0 for the space itself.
                        spaceIndex = i;
                        spaceCounter = -1;
                    }

                    counter += 1;
                    spaceCounter += 1;
                }

                i++;
            }

            // refreshed limits the pass to the first drawn entry (j = 0).
            if (refreshed)
            {
                break;
            }
        }
    }

    /**
     * Treats the words from start on as tag and text pairs, and returns the text after the first
     * tag equal to currentLang, or else the text of the first pair. For example, with words {X,
     * one, Y, two} and start 0, 'Y' gives 'two' and 'Z' gives 'one'. A trailing unpaired word is
     * never compared.
     */
    public String getLanguageWord(String currentLang, String[] words, int start) {
        int count = words.length;

        for (int i = start; i < count - 1; i += 2) {
            if (currentLang.equals(words[i])) {
                return words[i + 1];
            }
        }

        return words[start + 1];
    }

    /**
     * Decodes entry stringId of strings with CODEPAGE and turns '_' back into spaces for display;
     * id 0 is the null placeholder.
     */
    public String getTextString(int stringId) {
        try {
            return new String(strings.get(stringId), 0,strings.get(stringId).length, CODEPAGE).replace("_", " ");
        } catch (UnsupportedEncodingException e) {
            return new String(strings.get(stringId), 0,strings.get(stringId).length).replace("_", " ");
        }
    }

    /**
     * Codes 0 ==, 1 <, 2 >, 3 <=, 4 >= and 5 != match the IF operators parsed in analyse; any
     * other code gives false.
     */
    public boolean compare(int v1, int v2, byte action) {
        if (((action == 0) && (v1 == v2)) || ((action == 5) && (v1 != v2)) ||
            ((action == 1) && (v1 < v2)) || ((action == 2) && (v1 > v2)) ||
            ((action == 3) && (v1 <= v2)) || ((action == 4) && (v1 >= v2))) {
            return true;
        }

        return false;
    }

    /**
     * Returns the position of s in Person.KIND_NAME as a byte, or -1 when s is absent. analyse
     * compares it with uid for PERSON blocks.
     */
    public byte getIndexOfPerson(String s) {
        for (byte i = 0; i < Person.KIND_NAME.length; i++) {
            if (s.equals(Person.KIND_NAME[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Maps a variable name to a slot in var. One uppercase letter is per person, the letter's
     * column in row personIndex: 'C' with personIndex 3 gives 2 + 78 = 80. One lowercase letter
     * uses row 51: 'a' gives 1326. With two letters, the first picks the row (A-Z 0 to 25, a-z 26
     * to 51) and the second, uppercase, picks the column: 'bC' gives 2 + 26 * 27 = 704. So 'A' for
     * person 0 and 'AA' share slot 0.
     */
    public int getVarIndexOfWord(String word, byte personIndex) {
        int l = word.charAt(0);

        if (word.length() == 1) {
            return (l < 97) ? (l - 65) + personIndex * 26 : l - 97 + 26 * 51;
        } else {
            return (word.charAt(1) - 65) + 26 * ((l < 97) ? (l - 65) : 26 + (l - 97));
        }
    }

    /**
     * Copies text and replaces each &name& with its number. Names shorter than 3 characters read
     * var through getVarIndexOfWord, with uid as the person; longer names go to getValue for the
     * player. For example, 'x&MONEY&y' with 12 money gives 'x12y'. A '&' with no closing '&' drops
     * the rest of the text.
     */
    public final String parseText(String text, boolean lineBreak, byte uid) {
        int parseStage = 0;
        int i = 0;
        int value, len = text.length();
        StringBuilder builder = new StringBuilder();
        StringBuilder word = new StringBuilder();

        while (i < len) {
            char l = text.charAt(i);

            if (parseStage == 0) {
                if (l == '&') {
                    word.setLength(0);
                    parseStage = 1;
                } else {
                    builder.append(l);
                }
            } else {
                if (l == '&') {
                    value = (word.length() < 3) ? var[getVarIndexOfWord(word.toString(), uid)] : getValue(word.toString(), true);
                    builder.append(Integer.toString(value));
                    parseStage = 0;
                } else {
                    word.append(l);
                }
            }

            i++;
        }

        if (lineBreak) {
            builder.append("\\");
        }

        return builder.toString();
    }

    // выдаем числовой эквивалент слова
    public int parseWord(String word, byte uid) {

        // A leading digit, or '-' followed by a digit, is parsed as an integer. One or two letters
        // read var using the slots of getVarIndexOfWord, with uid as the person. Three letters
        // form a base-26 literal whose first letter is the lowest digit: 'BCA' gives 1 + 26 * 2 +
        // 676 * 0 = 53. Anything longer, or '-' followed by a non-digit, goes to getValue for the
        // player.
        if (Character.isDigit(word.charAt(0))) {
            return Integer.parseInt(word);
        } else {
            if ((word.charAt(0) == '-') && (word.length() > 1)) {
                if (Character.isDigit(word.charAt(1))) {
                    return Integer.parseInt(word);
                } else {
                    return getValue(word, true);
                }
            } else {
                int l = word.charAt(0);

                if (word.length() == 1) {
                    // Same slot formulas as getVarIndexOfWord, written inline.
                    return (l < 97) ? var[(l - 65) + uid * 26] : var[l - 97 + 26 * 51];
                } else if (word.length() == 2) {
                    return var[(word.charAt(1) - 65) + 26 * ((l < 97) ? (l - 65) : 26 + (l - 97))];
                } else if (word.length() == 3) {
                    // трехбуквенное слово - число в системе по основанию 26
                    return (l - 65) + (26 * 26 * (word.charAt(2) - 65)) + 26 * (word.charAt(1) - 65);
                } else {
                    return getValue(word, true);
                }
            }
        }
    }

    /**
     * Nulls the six button byte texts and marks all six slots enabled with empty source text.
     * analyse then fills only the slots it uses and converts every non-empty source text to bytes.
     */
    public final void resetDialogButtons() {
        game.dialogButtonBytesText0 = null;
        game.dialogButtonBytesText1 = null;
        game.dialogButtonBytesText2 = null;
        game.dialogButtonBytesText3 = null;
        game.dialogButtonBytesText4 = null;
        game.dialogButtonBytesText5 = null;

        for (int i = 0; i < 6; i++) {
            game.dialogButtonEnabled[i] = true;
            game.dialogButtonSourceText[i] = "";
        }
    }

    // выдаем числовое значение возможной переменной
    public int getValue(String value, boolean targetPlayer) {
        // Looks up a named game or player quantity. With targetPlayer true most item names return
        // the player's current count or flag; with false they return a fixed bonus kind code,
        // which PUT and GET pass to player.takeBonus. Some names, such as LEVEL, CRYSTAL, the
        // LIMIT_, PICTURE_ and _COUNT names, ignore targetPlayer. Names not listed return 0.
        Player player = game.player;

        if (value.equals("LEVEL")) {
            return game.level;
        } else if (value.equals("NEXT_LEVEL")) {
            return (game.level + ((player.crystalLevel > 0) ? 1 : 0));
        } else if (value.equals("HEART")) {
            return targetPlayer ? player.fullHeartCount : 0;
        } else if (value.equals("HALF_HEART")) {
            return targetPlayer ? player.halfHeartCount : 1;
        } else if (value.equals("MAX_LIFE")) {
            return targetPlayer ? player.maxLives : 3;
        } else if (value.equals("LIFE")) {
            return targetPlayer ? player.lives : 2;
        } else if (value.equals("GROW_UP")) {
            return targetPlayer ? ((player.kind == 2) ? 1 : 0) : 4;
        } else if (value.equals("GROW_DOWN")) {
            return targetPlayer ? ((player.kind == 1) ? 1 : 0) : 5;
        } else if (value.equals("STAR")) {
            return targetPlayer ? (player.inStar ? 1 : 0) : 6;
        } else if (value.equals("MONEY")) {
            return targetPlayer ? player.money : 7;
        } else if (value.equals("STONE")) {
            return targetPlayer ? player.cannonStoneCount : 8;
        } else if (value.equals("TIMER")) {
            return targetPlayer ? (player.inTimer ? 1 : 0) : 9;
        } else if (value.equals("BOMB")) {
            return targetPlayer ? player.cannonDinamiteCount : 10;
        } else if (value.equals("OXYGEN")) {
            return targetPlayer ? player.oxygenCount : 11;
        } else if (value.equals("BOOTS")) {
            return targetPlayer ? (player.inBoots ? 1 : 0) : 12;
        } else if (value.equals("PROPELLER")) {
            return targetPlayer ? (player.inFly ? 1 : 0) : 13;
        } else if (value.equals("FIREBALL")) {
            return targetPlayer ? player.cannonFireballCount : 14;
        } else if (value.equals("BOOMERANG")) {
            return targetPlayer ? player.cannonBoomerangCount : 15;
        } else if (value.equals("PUZZLE_YELLOW_1")) {
            // Each puzzle colour is a bit set: _1 is bit 0, _2 is bit 1, _3 is bit 2, and _4 is
            // everything from bit 3 up (value / 8). For example, puzzleYellow 13 (binary 1101)
            // gives 1, 0, 1, 1.
            return targetPlayer ? ((player.puzzleYellow) % 2) : 16;
        } else if (value.equals("PUZZLE_YELLOW_2")) {
            return targetPlayer ? ((player.puzzleYellow / 2) % 2) : 17;
        } else if (value.equals("PUZZLE_YELLOW_3")) {
            return targetPlayer ? ((player.puzzleYellow / 4) % 2) : 19;
        } else if (value.equals("PUZZLE_YELLOW_4")) {
            return targetPlayer ? (player.puzzleYellow / 8) : 18;
        } else if (value.equals("PUZZLE_RED_1")) {
            return targetPlayer ? ((player.puzzleRed) % 2) : 20;
        } else if (value.equals("PUZZLE_RED_2")) {
            return targetPlayer ? ((player.puzzleRed / 2) % 2) : 21;
        } else if (value.equals("PUZZLE_RED_3")) {
            return targetPlayer ? ((player.puzzleRed / 4) % 2) : 23;
        } else if (value.equals("PUZZLE_RED_4")) {
            return targetPlayer ? (player.puzzleRed / 8) : 22;
        } else if (value.equals("PUZZLE_GREEN_1")) {
            return targetPlayer ? ((player.puzzleGreen) % 2) : 24;
        } else if (value.equals("PUZZLE_GREEN_2")) {
            return targetPlayer ? ((player.puzzleGreen / 2) % 2) : 25;
        } else if (value.equals("PUZZLE_GREEN_3")) {
            return targetPlayer ? ((player.puzzleGreen / 4) % 2) : 27;
        } else if (value.equals("PUZZLE_GREEN_4")) {
            return targetPlayer ? (player.puzzleGreen / 8) : 26;
        } else if (value.equals("PUZZLE_BLUE_1")) {
            return targetPlayer ? ((player.puzzleBlue) % 2) : 28;
        } else if (value.equals("PUZZLE_BLUE_2")) {
            return targetPlayer ? ((player.puzzleBlue / 2) % 2) : 29;
        } else if (value.equals("PUZZLE_BLUE_3")) {
            return targetPlayer ? ((player.puzzleBlue / 4) % 2) : 31;
        } else if (value.equals("PUZZLE_BLUE_4")) {
            return targetPlayer ? (player.puzzleBlue / 8) : 30;
        } else if (value.equals("PUZZLE_GREEN")) {
            // The whole bit set; with targetPlayer false the result still depends on the current
            // bits, shifted by a fixed amount.
            return targetPlayer ? player.puzzleGreen : player.puzzleGreen - 46;
        } else if (value.equals("PUZZLE_BLUE")) {
            return targetPlayer ? player.puzzleBlue : player.puzzleBlue - 61;
        } else if (value.equals("PUZZLE_YELLOW")) {
            return targetPlayer ? player.puzzleYellow : player.puzzleYellow - 16;
        } else if (value.equals("PUZZLE_RED")) {
            return targetPlayer ? player.puzzleRed : player.puzzleRed - 31;
        } else if (value.equals("PUZZLE_YELLOW_COUNT")) {
            // Counted by game.getCountOfBits; PUZZLE_COUNT below adds this count over the four
            // colours.
            return game.getCountOfBits(player.puzzleYellow);
        } else if (value.equals("PUZZLE_RED_COUNT")) {
            return game.getCountOfBits(player.puzzleRed);
        } else if (value.equals("PUZZLE_GREEN_COUNT")) {
            return game.getCountOfBits(player.puzzleGreen);
        } else if (value.equals("PUZZLE_BLUE_COUNT")) {
            return game.getCountOfBits(player.puzzleBlue);
        } else if (value.equals("PICTURE_YELLOW_COUNT")) {
            return game.getCountOfBits(player.puzzleYellowTemple);
        } else if (value.equals("PICTURE_RED_COUNT")) {
            return game.getCountOfBits(player.puzzleRedTemple);
        } else if (value.equals("PICTURE_GREEN_COUNT")) {
            return game.getCountOfBits(player.puzzleGreenTemple);
        } else if (value.equals("PICTURE_BLUE_COUNT")) {
            return game.getCountOfBits(player.puzzleBlueTemple);
        } else if (value.equals("PUZZLE_COUNT")) {
            return game.getCountOfBits(player.puzzleYellow) + game.getCountOfBits(player.puzzleRed) +
                    game.getCountOfBits(player.puzzleGreen) + game.getCountOfBits(player.puzzleBlue);
        } else if (value.equals("PICTURE_RED")) {
            return player.puzzleRedTemple;
        } else if (value.equals("PICTURE_YELLOW")) {
            return player.puzzleYellowTemple;
        } else if (value.equals("PICTURE_GREEN")) {
            return player.puzzleGreenTemple;
        } else if (value.equals("PICTURE_BLUE")) {
            return player.puzzleBlueTemple;
        } else if (value.equals("KEY_RED")) {
            return targetPlayer ? player.keysCount[0] : 32;
        } else if (value.equals("KEY_ORANGE")) {
            return targetPlayer ? player.keysCount[1] : 33;
        } else if (value.equals("KEY_YELLOW")) {
            return targetPlayer ? player.keysCount[2] : 34;
        } else if (value.equals("KEY_GREEN")) {
            return targetPlayer ? player.keysCount[3] : 35;
        } else if (value.equals("KEY_CYAN")) {
            return targetPlayer ? player.keysCount[4] : 36;
        } else if (value.equals("KEY_BLUE")) {
            return targetPlayer ? player.keysCount[5] : 37;
        } else if (value.equals("KEY_VIOLET")) {
            return targetPlayer ? player.keysCount[6] : 38;
        } else if (value.equals("KEY_PINK")) {
            return targetPlayer ? player.keysCount[7] : 39;
        } else if (value.equals("KEY_WHITE")) {
            return targetPlayer ? player.keysCount[8] : 40;
        } else if (value.equals("KEY_BLACK")) {
            return targetPlayer ? player.keysCount[9] : 41;
        } else if (value.equals("LAMP")) {
            return targetPlayer ? player.lampCount : 44;
        } else if (value.equals("VASE")) {
            return targetPlayer ? player.vaseCount : 45;
        } else if (value.equals("COMB")) {
            return targetPlayer ? player.combCount : 46;
        } else if (value.equals("SHEAR")) {
            return targetPlayer ? player.shearCount : 47;
        } else if (value.equals("SHOVEL")) {
            return targetPlayer ? player.cannonShovelCount : 50;
        } else if (value.equals("CACTUS")) {
            return targetPlayer ? player.cactusCount : 56;
        } else if (value.equals("SPRAY")) {
            return targetPlayer ? player.sprayCount : 57;
        } else if (value.equals("HAMMER")) {
            return targetPlayer ? player.cannonHammerCount : 58;
        } else if (value.equals("ROOT")) {
            return targetPlayer ? player.rootCount : 59;
        } else if (value.equals("CANNABIS")) {
            return targetPlayer ? player.cannabisCount : 60;
        } else if (value.equals("FURHAT")) {
            return targetPlayer ? player.furhatCount : 106;
        } else if (value.equals("FLOWER")) {
            return targetPlayer ? player.flowerCount : 61;
        } else if (value.equals("NECKLACE")) {
            return targetPlayer ? player.necklaceCount : 63;
        } else if (value.equals("CANDY")) {
            return targetPlayer ? player.candyCount : 64;
        } else if (value.equals("MOVE")) {
            return targetPlayer ? player.speedUpCount : 65;
        } else if (value.equals("JUMP")) {
            return targetPlayer ? player.jumpUpCount : 66;
        } else if (value.equals("MOVE_2")) {
            return targetPlayer ? player.speedUp2Count : 62;
        } else if (value.equals("JUMP_2")) {
            return targetPlayer ? player.jumpUp2Count : 71;
        } else if (value.equals("SWIM")) {
            return targetPlayer ? player.swimUpCount : 67;
        } else if (value.equals("CARROT")) {
            return targetPlayer ? player.carrotCount : 68;
        } else if (value.equals("SHELL")) {
            return targetPlayer ? player.shellCount : 69;
        } else if (value.equals("CROCK")) {
            return targetPlayer ? player.potCount : 70;
        } else if (value.equals("APPLE")) {
            return targetPlayer ? player.appleCount : 90;
        } else if (value.equals("EGGPLANT")) {
            return targetPlayer ? player.eggplantCount : 42;
        } else if (value.equals("MEDKIT")) {
            return targetPlayer ? player.medkitCount : 43;
        } else if (value.equals("OVUN")) {
            return targetPlayer ? player.eggCount : 91;
        } else if (value.equals("HYPERCUB")) {
            return targetPlayer ? player.cubCount : 92;
        } else if (value.equals("WATER")) {
            return targetPlayer ? player.waterCount : 93;
        } else if (value.equals("MARBLE_CYAN")) {
            return targetPlayer ? player.marbleCyanCount : 94;
        } else if (value.equals("MARBLE_MAGENTA")) {
            return targetPlayer ? player.marbleMagentaCount : 95;
        } else if (value.equals("MARBLE_YELLOW")) {
            return targetPlayer ? player.marbleYellowCount : 96;
        } else if (value.equals("MARBLE_GREEN")) {
            return targetPlayer ? player.marbleGreenCount : 113;
        } else if (value.equals("FIREPROOF")) {
            return targetPlayer ? player.fireProtectionCount : 107;
        } else if (value.equals("BONUS_BLOCK")) {
            // Fixed codes that do not depend on the player. They work as right-hand values, so 'IF
            // BUTTON = BACK_BUTTON' compares buttonCode with -127.
            return -128;
        } else if (value.equals("CRYSTAL")) {
            return player.crystalLevel;
        } else if (value.equals("CRYSTAL_RED")) {
            return 118;
        } else if (value.equals("CRYSTAL_ORANGE")) {
            return 119;
        } else if (value.equals("CRYSTAL_YELLOW")) {
            return 120;
        } else if (value.equals("CRYSTAL_GREEN")) {
            return 121;
        } else if (value.equals("CRYSTAL_CYAN")) {
            return 122;
        } else if (value.equals("CRYSTAL_BLUE")) {
            return 123;
        } else if (value.equals("CRYSTAL_VIOLET")) {
            return 124;
        } else if (value.equals("CRYSTAL_PINK")) {
            return 125;
        } else if (value.equals("CRYSTAL_WHITE")) {
            return 126;
        } else if (value.equals("LIMIT_CANNON")) {
            return player.limitCannonCount;
        } else if (value.equals("LIMIT_BONUS")) {
            return player.limitBonusesCount;
        } else if (value.equals("LIMIT_SHOVEL")) {
            return player.limitShovelCount;
        } else if (value.equals("LIMIT_HAMMER")) {
            return player.limitHammerCount;
        } else if (value.equals("LIMIT_BOMB")) {
            return player.limitDinamiteCount;
        } else if (value.equals("LIMIT_MONEY")) {
            return 9999;
        } else if (value.equals("LIMIT_KEYS")) {
            return 50;
        } else if (value.equals("PAUSE_BUTTON")) {
            return -126;
        } else if (value.equals("BACK_BUTTON")) {
            return -127;
        } else if (value.equals("RANDOM3")) {
            // 0, 1 or 2, drawn from game.random on each lookup.
            return game.random.nextInt(3);
        } else if (value.equals("IN_LAMP")) {
            return player.inLamp ? 1 : 0;
        } else if (value.equals("LANGUAGE")) {
            return game.language;
        } else if (value.equals("LANG_RU")) {
            return 1;
        } else if (value.equals("LANG_EN")) {
            return 0;
        } else if (value.equals("LANG_PT")) {
            return 2;
        } else if (value.equals("PLAYER_DY")) {
            // 1 while jumping with positive dy, -1 while jumping otherwise, and 0 when not
            // jumping.
            return player.inJump ? ((player.dy > 0) ? 1 : -1) : 0;
        } else {
            return 0;
        }
    }


    // разбираем скрипт НПС
    public boolean analyse(byte uid, short buttonCode) {
        // Runs the level script once, top to bottom, for one dialog trigger. uid is a person index
        // from getIndexOfPerson, a negative table number, or -128 for ENTER; buttonCode is the
        // choice that the IF word BUTTON compares against. matchMode is the depth of nested blocks
        // currently open: a line runs only if its tab count is at most matchMode, IF, PERSON,
        // TABLE and ENTER open one more level when they match, and a shallower line closes deeper
        // blocks.
        Player player = game.player;
        int i, j, len;
        int matchMode = 0;
        String line, lang, key, s;
        int level;
        int indent;
        String[] levelCommands;
        int operationMode;
        String lookWord;
        String sayText = "";
        // BUTTON lines fill slots from 5 downward, and the filled run is moved to the front after
        // the loop. DISABLE turns off slot buttonId + 1, which is the most recently added BUTTON,
        // or slot 0 before any BUTTON.
        int buttonId = 5;
        // Set by OK, NEXT, BYE and EXIT, which write slot 0's bytes directly, so the slot 0 move
        // and conversion at the end are skipped.
        boolean skipButtonId = false;

        // 0 - nothing  1 - say  2 -yes no
        returnKind = 1;
        boolean flaseValue = false;

        // The dialog extras start hidden on each run; SHOW_ lines turn them on.
        game.showMoneyInDialog = flaseValue;
        game.showShellInDialog = flaseValue;
        game.showEggInDialog = flaseValue;
        game.showCrystalInDialog = flaseValue;

        // очищаем старый диалог
        game.dialogText = null;

        // reset dialog buttons
        resetDialogButtons();

        // текущий язык
        lang = game.LANGUAGES[game.language];

        // Becomes true once a SAY line in the current language runs. It is the return value and
        // decides whether returnKind ends as 0.
        boolean sayEnabled = false;

        // i % totalLinesCount equals i here, so each line is visited once; END stops the scan
        // early.
        for (i = 0; i < totalLinesCount; i++) {
            // циклический просмотр
            line = lines[i % totalLinesCount];
            // количество отступов
            indent = line.lastIndexOf('\t') + 1;

            // indent was taken before the trim as the position of the last tab plus one, which
            // equals the tab count when the tabs lead the line; two leading tabs give 2.
            line = line.trim();

            String leftWord;

            if (line.equals("")) continue;

            // Lines nested deeper than the open depth belong to a block whose condition failed,
            // and the else branch at the end of the loop skips them.
            if ((indent <= matchMode)) {
                // читаем переменные и коды
                levelCommands = line.split(" ");
                // читаем первое слово в команде
                operationMode = 0;
                // The first space-separated word selects the command; for an assignment it is the
                // variable name.
                key = levelCommands[operationMode];

                // ELSE at the depth of its IF reverses the branch: if the IF failed (matchMode
                // equals indent) the ELSE body is opened; if the IF succeeded (matchMode above indent)
                // the depth drops back so the ELSE body is skipped.
                if (key.equals("ELSE")) {
                    if (matchMode == indent) {
                        matchMode++;
                        continue;
                    } else if (matchMode > indent) {
                        matchMode = indent;
                        continue;
                    }
                }

                // A shallower line closes every block deeper than itself: at depth 3, a line with
                // one tab drops matchMode to 1.
                if (indent < matchMode) {
                    matchMode = indent;
                }

                // оператор брейка
                if (key.equals("BREAK")) {
                    // BREAK closes one open level, or as many as its argument gives, so the
                    // following lines at the current depth are skipped until a shallower line
                    // appears.
                    matchMode -= (levelCommands.length == 2) ? parseWord(levelCommands[1], uid) : 1;

                    // обход скрипта до конца
                } else if (line.equals("END")) {
                    // Only an exact 'END' line stops the scan.
                    break;

                } else if (key.equals("CLEAR")) {
                    // CLEAR resets the buttons and dialogText and returns returnKind to 1;
                    // CLEAR_BUTTONS resets only the buttons.
                    resetDialogButtons();
                    game.dialogText = null;
                    returnKind = 1;
                } else if (key.equals("CLEAR_BUTTONS")) {
                    resetDialogButtons();
                    returnKind = 1;

                } else if (key.equals("IF")) {  // оператор Если
                    // проверка условий
                    boolean valid;
                    boolean nextOr;

                    // Conditions are read left to right as 'left [op] right', separated by a
                    // connector word; j points at the left word of the current condition.
                    j = 1;

                    while (true) {
                        // читаем значение слева
                        leftWord = levelCommands[j];

                        // читаем оператор сравнения
                        s = levelCommands[j + 1];

                        // When an operator is present, j moves onto it so the right value is at j
                        // + 1. With no operator, 'IF A 3' tests A == 3.
                        if (s.equals("<")) {
                            j++;
                            operationMode = 1;
                        } else if (s.equals(">")) {
                            j++;
                            operationMode = 2;
                        } else if (s.equals("<=")) {
                            j++;
                            operationMode = 3;
                        } else if (s.equals(">=")) {
                            j++;
                            operationMode = 4;
                        } else if (s.equals("=") || s.equals("==")) {
                            j++;
                            operationMode = 0;
                        } else if (s.equals("!=")) {
                            j++;
                            operationMode = 5;
                        } else {
                            // оператор пропущен - по умолчанию сравнение на равенство
                            operationMode = 0;
                        }

                        // читаем значение справа
                        int rightValue = parseWord(levelCommands[j + 1], uid);

                        // вычисляем значение слева
                        key = leftWord;
                        // The journal words leave -1 when their status test fails, and use the
                        // right value when it passes. So 'IF START 12' holds only while journal 12
                        // has status 2, 3 or 8, which makes leftValue 12.
                        int leftValue = -1;

                        len = key.length();

                        // Names of up to two characters are numbers or variables; longer ones are
                        // checked against the special words below, and otherwise go to getValue.
                        if (len <= 2) {
                            leftValue = parseWord(key, uid);
                        } else {
                            if (key.equals("BUTTON")) {
                                // BUTTON compares the chosen option, buttonCode, with the right
                                // value.
                                leftValue = buttonCode;
                            } else if (key.equals("SETTING_SPEED")) {
                                leftValue = game.needShowReduceSpeedBeforeJump ? 1 : 0;
                            } else if (key.equals("OPTION_SPEED")) {
                                leftValue = game.gameSpeed;
                            } else if (key.equals("NEXT_LEVEL")) {
                                leftValue = game.level + ((player.crystalLevel > 0) ? 1 : 0);
                            } else if (key.equals("LEVEL")) {
                                leftValue = game.level;
                            } else if (key.equals("AREA")) {
                                leftValue = game.area;
                            } else if (key.equals("CLOSE")) {
                                if (journalStatus[rightValue] == 1) {
                                    leftValue = rightValue;
                                }
                            } else if (key.equals("START") || key.equals("START_MAIN") || key.equals("START_TEMP")) {
                                // START, START_MAIN and START_TEMP test the same three statuses,
                                // and INFO and INFO_TEMP both test 6 or 7.
                                if ((journalStatus[rightValue] == 3) || (journalStatus[rightValue] == 2) || (journalStatus[rightValue] == 8)) {
                                    leftValue = rightValue;
                                }
                            } else if (key.equals("INFO") || key.equals("INFO_TEMP")) {
                                if ((journalStatus[rightValue] == 6) || (journalStatus[rightValue] == 7)) {
                                    leftValue = rightValue;
                                }
                            } else if (key.equals("FINISH")) {
                                if (journalStatus[rightValue] == 4) {
                                    leftValue = rightValue;
                                }
                            } else if (key.equals("FAIL")) {
                                if (journalStatus[rightValue] == 5) {
                                    leftValue = rightValue;
                                }
                            } else if (key.equals("NONE")) {
                                if (journalStatus[rightValue] == 0) {
                                    leftValue = rightValue;
                                }
                            } else if (key.equals("SOLVED")) {
                                // SOLVED holds for whatever right value is given, provided any of
                                // the 32 saved puzzle areas equals the current area, as in 'IF
                                // SOLVED 1'.
                                for (int v = 0; v < 32; v++) {
                                    if (game.save.puzzleArea[v] == game.area) {
                                        leftValue = rightValue;
                                        break;
                                    }
                                }
                            } else {
                                // Any other long word is a player value, as in 'IF MONEY >= 10'.
                                leftValue = getValue(key, true);
                            }
                        }

                        nextOr = false;

                        // получаем следующее слово
                        if ((j + 2) < levelCommands.length) {
                            lookWord = levelCommands[j + 2];

                            // OR, | or || after this condition makes a true result final and a
                            // false one not final; any other connector word acts as AND.
                            if (lookWord.equals("OR") || lookWord.equals("|") || lookWord.equals("||")) {
                                nextOr = true;
                            }
                        }

                        // сравниваем, если нет ИЛИ то стоп
                        if (compare(leftValue, rightValue, (byte) operationMode)) {
                            if (nextOr) {
                                valid = true;
                                break;
                            }
                        } else if (!nextOr) {
                            valid = false;
                            break;
                        }

                        if ((j + 2) < levelCommands.length) {
                            // After the increment for an operator, j + 3 skips the right value and
                            // the connector and lands on the next left word.
                            j += 3;
                        } else {
                            valid = true;
                            break;
                        }
                    }

                    if (valid) {
                        // A true IF opens its body one tab deeper. A false IF leaves matchMode
                        // unchanged, so the body is skipped and an ELSE at the same depth can
                        // open.
                        matchMode++;
                    }

                } else if (key.equals("PUT")) {
                    // добавление бонуса Драккену
                    int bonusKind = (byte) getValue(levelCommands[1], false);
                    // 'PUT NAME [count]' uses the name's bonus code from getValue with
                    // targetPlayer false, and the count defaults to 1; GET passes the count
                    // negated. 'GET MONEY 10' calls takeBonus with kind 7 and -10.
                    len = (levelCommands.length > 2) ? parseWord(levelCommands[2], uid) : 1;
                    player.takeBonus(game, (byte) bonusKind, len, (char) 65535);
                } else if (key.equals("DISABLE")) {
                    // disable right button
                    game.dialogButtonEnabled[(buttonId + 1) % 6] = false;
                } else if (key.equals("GET")) {
                    // отобрать бонус у Драккена
                    int bonusKind = (byte) getValue(levelCommands[1], false);
                    len = (levelCommands.length > 2) ? parseWord(levelCommands[2], uid) : 1;
                    player.takeBonus(game, (byte) bonusKind, -len, (char) 65535);
                } else if (key.equals("SAY")) {
                    // это текст диалога, разбираем его по словам в поисках переменных

                    s = levelCommands[1];

                    // 'SAY LANG text': lines for other languages are ignored. The text is one word
                    // with '_' for spaces, and successive SAY lines are joined into sayText.
                    if (s.equals(lang)) {
                        s = levelCommands[2];

                        // lineBreak appends a backslash after each SAY segment, the same marker
                        // setJournalLineWidth uses for a line break.
                        sayText += parseText(s, true, uid);
                        sayEnabled = true;
                    }

                } else if (key.equals("OK")) {
                    // кнопка ДА
                    returnKind = 2;
                    // OK, NEXT, BYE and EXIT put a fixed caption from strings (4, 2, 3 and 60) and
                    // an optional button id, default 0, into slot 0. The width is the measured
                    // size times 9 / 2, so 20 gives 90.
                    game.dialogButtonBytesText0 = game.quest.strings.get(4);
                    game.dialogButtonWidth[0] = game.measureDialogTextSize(game.dialogButtonBytesText0, uid) * 9 / 2;

                    if (levelCommands.length > 1) {
                        game.dialogButtonId[0] = Short.parseShort(levelCommands[1]);
                    } else {
                        game.dialogButtonId[0] = 0;
                    }

                    skipButtonId = true;

                } else if (key.equals("NEXT")) {
                    // кнопка ДАЛЕЕ
                    returnKind = 2;
                    game.dialogButtonBytesText0 = game.quest.strings.get(2);
                    game.dialogButtonWidth[0] = game.measureDialogTextSize(game.dialogButtonBytesText0, uid) * 9 / 2;

                    if (levelCommands.length > 1) {
                        game.dialogButtonId[0] = Short.parseShort(levelCommands[1]);
                    } else {
                        game.dialogButtonId[0] = 0;
                    }

                    skipButtonId = true;

                } else if (key.equals("BYE")) {
                    // кнопка ПОКА
                    returnKind = 2;
                    game.dialogButtonBytesText0 = game.quest.strings.get(3);
                    game.dialogButtonWidth[0] = game.measureDialogTextSize(game.dialogButtonBytesText0, uid) * 9 / 2;
                    if (levelCommands.length > 1) {
                        game.dialogButtonId[0] = Short.parseShort(levelCommands[1]);
                    } else {
                        game.dialogButtonId[0] = 0;
                    }

                    skipButtonId = true;

                } else if (key.equals("EXIT")) {
                    // кнопка ВЫХОД
                    returnKind = 2;
                    game.dialogButtonBytesText0 = game.quest.strings.get(60);
                    game.dialogButtonWidth[0] = game.measureDialogTextSize(game.dialogButtonBytesText0, uid) * 9 / 2;
                    if (levelCommands.length > 1) {
                        game.dialogButtonId[0] = Short.parseShort(levelCommands[1]);
                    } else {
                        game.dialogButtonId[0] = 0;
                    }

                    skipButtonId = true;

                } else if (key.equals("BUTTON")) {
                    // опция диалога (с переменными в строке)
                    if (buttonId < 6) {
                        // 'BUTTON id LANG text LANG text ...': the caption is chosen by
                        // getLanguageWord from word 2 on, and the id is parsed as a short. Each
                        // BUTTON takes the next slot down.
                        returnKind = 2;

                        // подставляем переменные
                        key = levelCommands[3];
                        s = levelCommands[1];

                        len = key.length();

                        String buttonText = getLanguageWord(lang, levelCommands, 2);
                        game.dialogButtonSourceText[buttonId] = buttonText;
                        game.dialogButtonWidth[buttonId] = game.measureDialogTextSize(game.dialogButtonSourceText[buttonId], uid) * 9 / 2;
                        game.dialogButtonId[buttonId] = Short.parseShort(s);

                        buttonId--;
                    }
                } else if (key.equals("PERSON")) {
                    s = levelCommands[1];

                    // реплики только для указанного персонажа
                    if (uid == getIndexOfPerson(s)) {
                        // 'PERSON NAME' opens its block only when the dialog is for that person.
                        matchMode++;
                    }
                } else if ((uid < 0) && (key.equals("TABLE"))) {
                    s = levelCommands[1];

                    // Tables use negative uids, so 'TABLE 3' opens for uid -3.
                    if (uid == -Integer.parseInt(s)) {
                        matchMode++;
                    }
                } else if ((uid == -128) && (key.equals("ENTER"))) {
                    // once enter mode
                    matchMode++;
                } else if (key.equals("PICTURE")) {
                    // Moves collected puzzle bits into the temple sets with OR and then empties
                    // the collected sets. For example, temple 0011 and collected 0100 give temple
                    // 0111 and collected 0.
                    player.puzzleBlueTemple = (byte) (player.puzzleBlueTemple | player.puzzleBlue);
                    player.puzzleGreenTemple = (byte) (player.puzzleGreenTemple | player.puzzleGreen);
                    player.puzzleRedTemple = (byte) (player.puzzleRedTemple | player.puzzleRed);
                    player.puzzleYellowTemple = (byte) (player.puzzleYellowTemple | player.puzzleYellow);

                    player.puzzleBlue = player.puzzleGreen = player.puzzleRed = player.puzzleYellow = 0;
                    game.refreshBirds();
                } else if (key.equals("PICTURE_YELLOW")) {
                    player.puzzleYellowTemple = (byte) (player.puzzleYellowTemple | player.puzzleYellow);
                    player.puzzleYellow = 0;
                    game.refreshBirds();
                } else if (key.equals("PICTURE_RED")) {
                    player.puzzleRedTemple = (byte) (player.puzzleRedTemple | player.puzzleRed);
                    player.puzzleRed = 0;
                    game.refreshBirds();
                } else if (key.equals("PICTURE_GREEN")) {
                    player.puzzleGreenTemple = (byte) (player.puzzleGreenTemple | player.puzzleGreen);
                    player.puzzleGreen = 0;
                    game.refreshBirds();
                } else if (key.equals("PICTURE_BLUE")) {
                    player.puzzleBlueTemple = (byte) (player.puzzleBlueTemple | player.puzzleBlue);
                    player.puzzleBlue = 0;
                    game.refreshBirds();
                } else if (key.equals("SHOW_MONEY")) {
                    game.showMoneyInDialog = true;
                } else if (key.equals("SHOW_SHELL")) {
                    game.showShellInDialog = true;
                } else if (key.equals("SHOW_EGG")) {
                    game.showEggInDialog = true;
                } else if (key.equals("SHOW_CRYSTAL")) {
                    game.showCrystalInDialog = true;
                } else if (key.equals("GET_CRYSTAL")) {
                    player.crystalLevel = 0;
                } else if (key.equals("LEVEL")) {
                    // Takes the third word when there is one, so 'LEVEL = 5' and 'LEVEL 5' both
                    // set level 5.
                    level = (levelCommands.length > 2) ? parseWord(levelCommands[2], uid) : parseWord(levelCommands[1], uid);

                    game.level = level;

                } else if (key.equals("SAVE_GAME")) {
                    // Both numbers come from the script, and the player's levelStartPos is passed
                    // as a char.
                    game.save.save(game.context, parseWord(levelCommands[1], uid), parseWord(levelCommands[2], uid), (char) player.levelStartPos);

                    game.showLiftedText(31);
                    game.sound.play(game.sound.sndSave);
                } else if (key.equals("ADD_LIFE")) {
                    int lifeCount;
                    if (levelCommands.length == 2) {
                        // maxLives grows by twice the count, or by 2 by default, so 'ADD_LIFE 3'
                        // adds 6.
                        lifeCount = parseWord(levelCommands[1], uid) * 2;
                    } else {
                        lifeCount = 2;
                    }

                    player.maxLives += lifeCount;
                    game.sound.play(game.sound.sndBonus1);
                } else if (key.equals("TELEPORT")) {
                    // Loads the given area of the current level and returns false at once. The
                    // dialog text and buttons gathered so far are not converted, and later lines
                    // do not run.
                    game.area = parseWord(levelCommands[1], uid);
                    game.loader.loadLevel(game.level, game.area, -1, player.directionIsRight, false, true, false, true);
                    game.sound.play(game.sound.sndTeleport);

                    return false;
                } else if (key.equals("START_MAIN")) {
                    // запускаем главную миссию
                    int journalId = parseWord(levelCommands[1], uid);
                    char textId = (char) parseWord(levelCommands[2], uid);

                    // START_MAIN always sets status 2. Each journal command moves its id to the
                    // top of journalIndexOrder, so refreshJournal lists it first within its status
                    // group.
                    journalStatus[journalId] = 2;
                    journalText[journalId] = textId;

                    makeJournalIndexToTop(journalId);
                } else if (key.equals("START")) {
                    // запускаем побочную миссию
                    int journalId = parseWord(levelCommands[1], uid);
                    char textId = (char) parseWord(levelCommands[2], uid);

                    // A main entry restarted with START keeps status 2; START_TEMP below does the
                    // same.
                    if (journalStatus[journalId] != 2) {
                        journalStatus[journalId] = 3;
                    }

                    journalText[journalId] = textId;

                    makeJournalIndexToTop(journalId);
                } else if (key.equals("START_TEMP")) {
                    // запускаем побочную миссию
                    int journalId = parseWord(levelCommands[1], uid);
                    char textId = (char) parseWord(levelCommands[2], uid);

                    if (journalStatus[journalId] != 2) {
                        journalStatus[journalId] = 8;
                    }

                    journalText[journalId] = textId;

                    makeJournalIndexToTop(journalId);
                } else if (key.equals("FAIL")) {
                    // завершаем задание
                    int journalId = parseWord(levelCommands[1], uid);

                    // FAIL and FINISH change the text id only when the line gives one.
                    journalStatus[journalId] = 5;

                    if (levelCommands.length > 2) {
                        journalText[journalId] = (char) parseWord(levelCommands[2], uid);
                    }

                    makeJournalIndexToTop(journalId);
                } else if (key.equals("INFO")) {
                    // добавляем инфо
                    int journalId = parseWord(levelCommands[1], uid);
                    char textId = (char) parseWord(levelCommands[2], uid);

                    journalStatus[journalId] = 6;
                    journalText[journalId] = textId;

                    makeJournalIndexToTop(journalId);
                } else if (key.equals("INFO_TEMP")) {
                    // добавляем инфо
                    int journalId = parseWord(levelCommands[1], uid);
                    char textId = (char) parseWord(levelCommands[2], uid);

                    journalStatus[journalId] = 7;
                    journalText[journalId] = textId;

                    makeJournalIndexToTop(journalId);
                } else if (key.equals("FINISH")) {
                    // завершаем задание
                    int journalId = parseWord(levelCommands[1], uid);

                    journalStatus[journalId] = 4;

                    if (levelCommands.length > 2) {
                        journalText[journalId] = (char) parseWord(levelCommands[2], uid);
                    }

                    makeJournalIndexToTop(journalId);
                } else if (key.equals("CLOSE")) {
                    // убираем задание
                    int journalId = parseWord(levelCommands[1], uid);

                    // Status 1 takes the entry out of the drawn journal, because refreshJournal
                    // does not draw status 1.
                    journalStatus[journalId] = 1;
                    makeJournalIndexToTop(journalId);
                } else if (key.equals("ERASE_INFO")) {
                    // убираем все временные записи
                    for (j = 0; j < 512; j++) {
                        // Entries with status 7 or 8 go back to 0 and are still moved to the top
                        // of the order.
                        if ((journalStatus[j] == 7) || (journalStatus[j] == 8)) {
                            journalStatus[j] = 0;
                            makeJournalIndexToTop(j);
                        }
                    }

                } else if (key.equals("HELP")) {
                    // 'HELP DELETE' hides the marker. Otherwise the line reads 'HELP kind
                    // direction area ...', where kind is TELEPORT, VTELEPORT, PERSON or any other
                    // word for explicit coordinates.
                    if (levelCommands[1].equals("DELETE")) {
                        // убираем подсветку
                        helpMode = 0;
                    } else {
                        helpLong = false;

                        // показываем зеленое пятно
                        if (levelCommands[2].equals("DOWN")) {
                            helpDirection = 0;
                        } else if (levelCommands[2].equals("UP")) {
                            helpDirection = 1;
                        } else if (levelCommands[2].equals("LEFT")) {
                            helpDirection = 2;
                        } else {
                            helpDirection = 3;
                        }

                        // Every HELP kind takes its area from the third word.
                        helpArea = parseWord(levelCommands[3], uid);

                        if (levelCommands[1].equals("TELEPORT") || levelCommands[1].equals("VTELEPORT")) {
                            int teleportId = parseWord(levelCommands[4], uid);

                            // Tile index of the teleport, split into row and column. For example,
                            // pos 130 with fieldWidth 64 gives row 2 and column 2, so helpY is 64
                            // and helpX is 64 + 32 = 96.
                            int pos = game.getPosOfTeleport((char) teleportId);

                            helpY = ((pos / game.fieldWidth) * 32);
                            helpX = ((pos % game.fieldWidth) * 32) + 32;
                            helpMode = levelCommands[1].equals("TELEPORT") ? 2 : 3;

                            if (levelCommands.length > 5) {
                                helpLong = true;
                            }
                        } else if (levelCommands[1].equals("PERSON")) {
                            char l = levelCommands[4].charAt(0);

                            // A-Z = 0-25
                            // a-z = 26-51
                            helpX = l >= 97 ? (l - 97 + 26) : (l - 65);

                            // Marks a person; helpY is left unchanged.
                            helpMode = 1;

                            if (levelCommands.length > 5) {
                                helpLong = true;
                            }
                        } else {
                            // The explicit form takes x and y from words 4 and 5 as given and uses
                            // helpMode 2; a seventh word sets helpLong.
                            helpX = parseWord(levelCommands[4], uid);
                            helpY = parseWord(levelCommands[5], uid);

                            helpMode = 2;

                            if (levelCommands.length > 6) {
                                helpLong = true;
                            }
                        }
                    }
                } else if (key.equals("CLEAR_FLY")) {
                    player.inFly = false;

                } else if (key.equals("NO_LAMP")) {
                    player.inLamp = false;

                } else if (key.equals("SAVE_SETTINGS_SPEED")) {
                    game.needShowReduceSpeedBeforeJump = false;
                    // Clears the flag and saves the option through the loader.
                    game.loader.saveGameOptions();
                }

                // загоняем переменную
                if (levelCommands.length > 1 && !levelCommands[0].equals("BREAK")
                        && !levelCommands[0].equals("CLEAR") && !levelCommands[0].equals("CLEAR_BUTTONS")) {
                    // Any line that runs, other than BREAK, CLEAR and CLEAR_BUTTONS, whose second
                    // word is an assignment operator also updates a variable after the command
                    // branch above. 'X ++' or 'X +' increments, 'X --' or 'X -' decrements, 'X =
                    // v' stores v, and 'X = a op b' applies op.
                    int varIndex, value;
                    char c = 0;

                    s = levelCommands[1];

                    if (s.equals("=") || s.equals(":=") || s.equals("+") || s.equals("-") || s.equals("++") || s.equals("--"))
                    {
                        key = levelCommands[0];

                        varIndex = getVarIndexOfWord(key, uid);

                        s = levelCommands[1];
                        // Only the first character decides, so '=' and ':=' both reach the
                        // assignment.
                        c = s.charAt(0);

                        if (c == '+')
                        {
                            var[varIndex]++;
                        } else if (c == '-')
                        {
                            var[varIndex]--;
                        } else
                        {
                            value = parseWord(levelCommands[2], uid);

                            // Five or more words mean 'X = a op b'. The operators +, -, *, /, &,
                            // |, ^ map to codes 6, 7, 8, 9, 11, 12, 13, and any other word maps to
                            // 10, the remainder. 'Q = Q * 3' with Q 4 stores 12, and results are
                            // cast to short, so 40000 becomes -25536.
                            if (levelCommands.length >= 5) {
                                s = levelCommands[3];

                                // получем код операндов
                                if (s.equals("+")) {
                                    operationMode = 6;
                                } else if (s.equals("-")) {
                                    operationMode = 7;
                                } else if (s.equals("*")) {
                                    operationMode = 8;
                                } else if (s.equals("/")) {
                                    operationMode = 9;
                                } else if (s.equals("|")) {
                                    operationMode = 12;
                                } else if (s.equals("&")) {
                                    operationMode = 11;
                                } else if (s.equals("^")) {
                                    operationMode = 13;
                                } else {
                                    operationMode = 10;
                                }

                                len = parseWord(levelCommands[4], uid);

                                // применяем операцию
                                if (operationMode == 6)
                                    var[varIndex] = (short) (value + len);
                                else if (operationMode == 7)
                                    var[varIndex] = (short) (value - len);
                                else if (operationMode == 8)
                                    var[varIndex] = (short) (value * len);
                                else if (operationMode == 9)
                                    var[varIndex] = (short) (value / len);
                                else if (operationMode == 12)
                                    var[varIndex] = (short) (value | len);
                                else if (operationMode == 11)
                                    var[varIndex] = (short) (value & len);
                                else if (operationMode == 13)
                                    var[varIndex] = (short) (value ^ len);
                                else if (operationMode == 10)
                                    var[varIndex] = (short) (value % len);
                            } else {
                                var[varIndex] = (short) value;
                            }
                        }
                    }
                }
            } else {
                // пропускаем непонятный блок, если идет ЕСЛИ
                continue;
            }
        }

        // The SAY text is encoded once, after the scan. If no SAY ran, dialogText keeps the null
        // set at the start.
        if (!sayText.equals("")) {
            try {
                game.dialogText = sayText.getBytes(CODEPAGE);
            } catch (UnsupportedEncodingException e) {
                game.dialogText = sayText.getBytes();
            }
        }

        // если нет речи
        if (!sayEnabled) {
            // A dialog with only buttons and no SAY text reports 0.
            returnKind = 0;
        }

        // Compacts the BUTTON slots when BUTTON lines ran. Without a fixed slot 0 button, the last
        // BUTTON added (the lowest slot) moves to slot 0, and then one to three remaining buttons
        // shift down. For two buttons in slots 5 and 4: slot 4 moves to 0 and buttonId becomes 4,
        // then j = 2 and i = 3 move slot 5 to 2, leaving slots 0 and 2.
        if (buttonId != 5) {
            if (!skipButtonId) {
                // если можем в начало, переносим все
                if (buttonId + 1 > 0) {
                    game.dialogButtonSourceText[0] = game.dialogButtonSourceText[buttonId + 1];
                    game.dialogButtonWidth[0] = game.dialogButtonWidth[buttonId + 1];
                    game.dialogButtonId[0] = game.dialogButtonId[buttonId + 1];
                    game.dialogButtonEnabled[0] = game.dialogButtonEnabled[buttonId + 1];

                    game.dialogButtonSourceText[buttonId + 1] = "";
                    buttonId = buttonId + 1;
                }
            }

            // если есть зазор - убираем его
            if ((6 - buttonId) < 4) {
                // When three are left (6 - buttonId == 3) filling starts at slot 1, and with fewer
                // at slot 2; i is how far each one moves. Three buttons move from slots 0, 4, 5 to
                // 0, 1, 2, and a single button stays in slot 0. With four or more nothing shifts.
                j = ((6 - buttonId) == 3) ? 1 : 2;
                i = buttonId - j + 1;

                if (i > 0) {
                    for (; j <= 4; j++) {
                        if ((j + i) <= 5) {
                            game.dialogButtonSourceText[j] = game.dialogButtonSourceText[j + i];
                            game.dialogButtonWidth[j] = game.dialogButtonWidth[j + i];
                            game.dialogButtonId[j] = game.dialogButtonId[j + i];
                            game.dialogButtonEnabled[j] = game.dialogButtonEnabled[j + i];
                            game.dialogButtonSourceText[j + i] = "";
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        // Slot 0's bytes come from its source text only when no fixed button has set them already.
        if (!skipButtonId) {
            if (!game.dialogButtonSourceText[0].equals("")) {
                try {
                    game.dialogButtonBytesText0 = game.dialogButtonSourceText[0].getBytes(CODEPAGE);
                } catch (UnsupportedEncodingException e) {
                    game.dialogButtonBytesText0 = game.dialogButtonSourceText[0].getBytes();
                }
            }
        }

        // Slots 1 to 5 are converted whenever their source text is non-empty; empty slots keep the
        // null from resetDialogButtons.
        if (!game.dialogButtonSourceText[1].equals("")) {
            try {
                game.dialogButtonBytesText1 = game.dialogButtonSourceText[1].getBytes(CODEPAGE);
            } catch (UnsupportedEncodingException e) {
                game.dialogButtonBytesText1 = game.dialogButtonSourceText[1].getBytes();
            }
        }

        if (!game.dialogButtonSourceText[2].equals("")) {
            try {
                game.dialogButtonBytesText2 = game.dialogButtonSourceText[2].getBytes(CODEPAGE);
            } catch (UnsupportedEncodingException e) {
                game.dialogButtonBytesText2 = game.dialogButtonSourceText[2].getBytes();
            }
        }

        if (!game.dialogButtonSourceText[3].equals("")) {
            try {
                game.dialogButtonBytesText3 = game.dialogButtonSourceText[3].getBytes(CODEPAGE);
            } catch (UnsupportedEncodingException e) {
                game.dialogButtonBytesText3 = game.dialogButtonSourceText[3].getBytes();
            }
        }

        if (!game.dialogButtonSourceText[4].equals("")) {
            try {
                game.dialogButtonBytesText4 = game.dialogButtonSourceText[4].getBytes(CODEPAGE);
            } catch (UnsupportedEncodingException e) {
                game.dialogButtonBytesText4 = game.dialogButtonSourceText[4].getBytes();
            }
        }

        if (!game.dialogButtonSourceText[5].equals("")) {
            try {
                game.dialogButtonBytesText5 = game.dialogButtonSourceText[5].getBytes(CODEPAGE);
            } catch (UnsupportedEncodingException e) {
                game.dialogButtonBytesText5 = game.dialogButtonSourceText[5].getBytes();
            }
        }

        // returnKind carries the finer result for the caller.
        return sayEnabled;
    }


    // переносим запись на первое место в порядке журнала
    public void makeJournalIndexToTop(int index) {
        // Moves index to slot 0 of journalIndexOrder and shifts the entries above its old place
        // down by one; a new index takes the place of the first free slot. [5, 9, 2, free] with 2
        // gives [2, 5, 9], and with 7 it gives [7, 5, 9, 2]. When index is absent and no slot is
        // free, found stays -1, nothing shifts and slot 0 is overwritten.
        int position;
        int found = -1;

        for (int i = 0; i < 512; i++) {
            if (journalIndexOrder[i] == index) {
                found = i;
            }

            // The search stops at the first free slot, since used entries sit together from the
            // top; a match found earlier keeps its position.
            if (journalIndexOrder[i] == (char) 65535) {
                if (found == -1) {
                    found = i;
                }
                break;
            }
        }

        position = found;

        for (int j = position; j >= 1; j--) {
            journalIndexOrder[j] = journalIndexOrder[j - 1];
        }

        journalIndexOrder[0] = (char) index;
    }
}
