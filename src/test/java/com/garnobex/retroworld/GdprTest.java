/*
 * Checks the privacy dialog under Robolectric by switching the locale qualifier and the default
 * time zone. A German start shows the dialog once and stores 11, a US start stores 1 with no
 * dialog, and isEU is probed directly for each locale and zone pair.
 */
package com.garnobex.retroworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The privacy dialog (PROJECT.md Job 1): once under an EU locale or time zone, never elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class GdprTest {

    /**
     * Captured per test instance so restoreZone can put back the process-wide default zone that
     * the tests change.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static boolean isEU(String locale, String timeZone) {
        // The + adds the locale to the current qualifiers, changing the application's
        // configuration for the GDPR.isEU call that follows.
        RuntimeEnvironment.setQualifiers("+" + locale);
        TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
        return GDPR.isEU(RuntimeEnvironment.getApplication());
    }

    @Test
    @Config(qualifiers = "+de-rDE")
    public void aGermanStartShowsTheDialogOnceWithItsPolicyLink() {
        // A zone outside the EU, so only the German locale can bring up the dialog.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        GameRunner r = new GameRunner();
        r.toMenu();
        assertEquals(100, r.game().gameMode);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(r.main.getString(R.string.gdpr_text), shadowOf(dialog).getMessage().toString());
        // 11 is stored while the dialog is up; outside the EU the stored value is 1.
        assertEquals(11, MenuJobsTest.prefs("gdprStorage").getInt("gdpr", 0));
        // The neutral button opens the policy page, and idling the main looper lets anything the
        // click posted run before the intent is read.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://studio.example/p/privacy-policy-en.html", MenuJobsTest.lastIntent(r).getDataString());
        // A second check after the value is stored leaves the shown-dialog list at one.
        GDPR.checkGDPR(r.main, r.game());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shown once", 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void outsideTheEuOneIsStoredAndNoDialogShows() {
        RuntimeEnvironment.setQualifiers("+en-rUS");
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Context context = RuntimeEnvironment.getApplication();
        GDPR.checkGDPR(context, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, context.getSharedPreferences("gdprStorage", Context.MODE_PRIVATE).getInt("gdpr", 0));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void theEuIsTakenFromTheLocaleCountryThenTheTimeZone() {
        // France counts through its locale even with a New York zone. With a US locale, a Berlin
        // zone counts and a Moscow one does not.
        assertTrue(isEU("fr-rFR", "America/New_York"));
        assertTrue(isEU("en-rUS", "Europe/Berlin"));
        assertFalse(isEU("en-rUS", "Europe/Moscow"));
        assertFalse(isEU("en-rUS", "America/New_York"));
        assertFalse(isEU("ru-rRU", "Asia/Tokyo"));
    }
}
