/*
 * Builds an 8-stream SoundPool on the music stream through the older constructor.
 */
package com.garnobex.retroworld;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPoolOld {

    @SuppressWarnings("deprecation")
    public SoundPool getSoundPool() {
        return new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
    }
}
