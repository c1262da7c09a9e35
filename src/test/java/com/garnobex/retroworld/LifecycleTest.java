/*
 * Drives sound and lifecycle through GameRunner and Robolectric shadows. Stored option volumes are
 * checked on the music player and the sound pool, pause and resume against counted GL calls, and
 * destroy against the released sound objects.
 */
package com.garnobex.retroworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** Sound with the stored volumes, pause, resume and destroy (PROJECT.md Jobs 6 and 7), through Main. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void effectsAndMusicPlayAtTheStoredVolumes() {
        // commit writes synchronously, before GameRunner starts the activity that reads the
        // options.
        MenuJobsTest.prefs("options").edit().putInt("sound", 51).putInt("music", 102).commit();
        GameRunner r = new GameRunner();
        r.toMenu();
        Game g = r.game();
        // Music: 0..255 onto the player's 0..0.5, the title track at 85 percent (102 -> 86).
        assertEquals(.5f * 86 / 255, shadowOf(g.sound.mediaPlayer).getLeftVolume(), 1e-4f);
        // Zone 403 plays the click sound. Its volume maps 0..255 onto 0..0.99, so 51 gives about
        // 0.198.
        r.press(403);
        List<ShadowSoundPool.Playback> clicks = shadowOf(g.sound.soundPool).getResourcePlaybacks(R.raw.click);
        assertEquals(1, clicks.size());
        assertEquals(.99f * 51 / 255, clicks.get(0).leftVolume, 1e-4f);
    }

    @Test
    public void pauseFreesTexturesAndStopsMusicAndResumeReloadsTheSameScreen() {
        GameRunner r = new GameRunner();
        r.toMenu();
        r.press(403);
        // Zones 403 then 420 lead to mode 103, a screen other than the main menu, so the test can
        // show that resume returns to that same screen.
        r.press(420);
        Game g = r.game();
        assertEquals(103, g.gameMode);
        MediaPlayer music = g.sound.mediaPlayer;
        // Counted before pause, so the differences below cover only the pause and the resume.
        int deleted = r.glCalls.count("glDeleteTextures");
        int made = r.glCalls.count("glGenTextures");
        r.pause();
        assertTrue(g.activityIsPaused);
        // 128 glDeleteTextures calls, one for each texture slot.
        assertEquals("every texture slot freed", 128, r.glCalls.count("glDeleteTextures") - deleted);
        assertFalse(g.sound.isMusicPlaying);
        // END is the shadow's state after release, so pausing gives up the player rather than only
        // pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        r.frames(2);
        assertEquals("nothing runs while paused", 103, g.gameMode);
        int blends = r.glCalls.count("glBlendFunc");
        r.resume();
        assertTrue(g.sound.isMusicPlaying);
        // Resume leaves appMode at -2. The first frame on the new surface sets the blend function
        // once and moves to 2, then loading reaches 3 with mode 103 kept.
        assertEquals(-2, g.appMode);
        r.frames(1);
        assertEquals("the new surface gets the blend function", blends + 1, r.glCalls.count("glBlendFunc"));
        assertEquals(2, g.appMode);
        assertTrue(r.framesUntil(20, () -> g.appMode == 3 && g.gameMode == 103));
        assertTrue("textures loaded again", r.glCalls.count("glGenTextures") - made > 10);
        java.util.Set<Integer> names = new java.util.HashSet<Integer>();
        // Each nonzero texture name belongs to one slot only; 0 marks an empty slot.
        for (int name : g.graphics.texturesName) assertTrue("slots share texture " + name, name == 0 || names.add(name));
        r.back();
        assertEquals(102, g.gameMode);
    }

    @Test
    public void destroyReleasesTheGame() {
        GameRunner r = new GameRunner();
        r.toMenu();
        Sound sound = r.game().sound;
        MediaPlayer music = sound.mediaPlayer;
        r.destroy();
        assertNull(r.main.game);
        assertNull(sound.soundPool);
        assertFalse(sound.soundsLoaded);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        // A frame after destroy only idles the looper, because GameRunner skips onDrawFrame when
        // main.game is null.
        r.frames(1);
    }
}
