/*
 * Builds a SoundPool tagged for game sound effects with audibility enforced, allowing at most 8
 * simultaneous streams.
 */
package com.garnobex.retroworld;

import android.media.AudioAttributes;
import android.media.SoundPool;

public class SoundPool21 {

    @SuppressWarnings("deprecation")
    public SoundPool getSoundPool() {
        AudioAttributes aa = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // When a ninth stream is requested, the pool stops a lower-priority stream.
        return new SoundPool.Builder().setAudioAttributes(aa).setMaxStreams(8).build();
    }
}
