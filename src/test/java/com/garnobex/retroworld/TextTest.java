/*
 * Reloads the string table for each language with loadStrings and reads string 9 to show which
 * language was loaded. It checks how getLanguageWord picks a word from a line that alternates
 * language codes and words. It also checks that setLanguage follows the locale qualifiers only
 * while language is -1.
 */
package com.garnobex.retroworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Texts (PROJECT.md Jobs 1 and 3): line n of text.ln_ is string n, one word per language. */
@RunWith(RobolectricTestRunner.class)
public class TextTest {

    /**
     * A new activity and Game for each test instance.
     */
    private final Game game = Robolectric.buildActivity(Main.class).create().get().game;

    private String word9(int language) {
        game.language = language;
        game.quest.loadStrings(game.context, game.loader);
        // Every reload must leave entry 0 empty, so string numbers start at 1.
        assertNull(game.quest.strings.get(0));
        return game.quest.getTextString(9);
    }

    @Test
    public void eachLineGivesTheWordOfTheChosenLanguageWithSpacesForUnderscores() {
        game.quest.loadCodepage(game.context);
        assertEquals("windows-1251", game.quest.CODEPAGE);
        assertEquals("New game", word9(0));
        assertEquals("\u041d\u043e\u0432\u0430\u044f \u0438\u0433\u0440\u0430", word9(1));
        assertEquals("Novo jogo", word9(2));
        // Codes and words alternate; getLanguageWord finds the code from offset 0 and returns the
        // word after it.
        String[] line = {"EN", "Back", "RU", "Nazad"};
        assertEquals("Nazad", game.quest.getLanguageWord("RU", line, 0));
        assertEquals("a language a line lacks falls back to the first", "Back",
                game.quest.getLanguageWord("PT", line, 0));
    }

    @Test
    public void theLanguageFollowsTheLocaleUntilOneIsChosen() {
        Application app = RuntimeEnvironment.getApplication();
        String[] locales = {"ru", "uk", "pt-rBR", "de-rDE", "en-rUS"};
        // Both "ru" and "uk" map to 1 and Brazilian Portuguese to 2; German and US English both
        // give 0.
        int[] languages = {1, 1, 2, 0, 0};
        for (int i = 0; i < locales.length; i++) {
            RuntimeEnvironment.setQualifiers("+" + locales[i]);
            // -1 stands for no language chosen yet, the only case in which the locale is used.
            game.language = -1;
            game.setLanguage(app);
            assertEquals(locales[i], languages[i], game.language);
        }
        game.language = 1;
        game.setLanguage(app);
        assertEquals("a chosen language stays", 1, game.language);
    }
}
