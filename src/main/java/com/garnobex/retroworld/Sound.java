/*
 * Plays the game's short sound effects through a SoundPool and its looping background music
 * through a MediaPlayer, with separate enable flags and volumes for each. loadSoundResources
 * builds the pool, choosing a builder by platform level, and stores each loaded sample ID in the
 * snd* fields, which play and its helpers pass back to the pool. playMusic and stopMusic keep
 * mediaPlayer, cashedMusicIndex and isMusicPlaying in step, so asking again for the held track
 * only resumes it. A delayed Runnable on a Handler can release the pool while the activity is
 * paused, and a later loadSoundResources call rebuilds it.
 */
package com.garnobex.retroworld;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;

public class Sound {
    
    /**
     * Maps a music index, as passed to playMusic, to its raw resource. Indices 11 and 12 share a
     * track, as do 4 and 13. An index outside 0 to 15 makes playMusic throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] musicResId = new int[] {
            R.raw.music_level1,    // 0
            R.raw.music_level2,    // 1
            R.raw.music_temple,    // 2
            R.raw.music_desert,    // 3
            R.raw.music_underground,// 4
            R.raw.music_water,     // 5
            R.raw.music_boss,      // 6
            R.raw.music_lava,      // 7
            R.raw.music_clouds,    // 8
            R.raw.music_time,      // 9
            R.raw.music_winter,    // 10
            R.raw.music_pyramid,   // 11
            R.raw.music_pyramid,   // 12
            R.raw.music_underground,//13
            R.raw.music_title,     // 14
            R.raw.music_star,      // 15
    };

    public SoundPool soundPool;
    public Context context;
    public Game game;

    /**
     * Multiplier for effect volumes in the range 0 to 1, set from a 0 to 255 value by
     * setSoundVolume.
     */
    public float soundVolume = 1f;
    public boolean soundEnable, musicEnable;
    public MediaPlayer mediaPlayer;
    /**
     * Index into musicResId of the track held by mediaPlayer, or -1 when there is none. playMusic
     * compares against it to choose between creating a new player and resuming the held one.
     */
    public int cashedMusicIndex;
    public boolean isMusicPlaying;
    /**
     * Milliseconds taken by the first run of loadSoundResources, where 0 means not yet measured.
     */
    public int timeOfFirstLoadingOfSoundsInMs;

    /**
     * True once loadSoundResources has run, even if no pool was built. clearSoundResources resets
     * it so that the next load rebuilds everything.
     */
    public boolean soundsLoaded;
    public boolean dummyIsPlaying;
    /**
     * Stream ID returned by the looping dummy play, which stopDummy needs to stop that stream.
     */
    public int dummyStreamId;

    public Handler handler;
    public Runnable clearSoundsRunnable;

    public Sound(Game g) {
        game = g;
        context = game.context;
        // A Handler made with no Looper argument binds to the looper of the thread that constructs
        // Sound, so clearSoundsRunnable runs on that thread.
        handler = new Handler();
        soundEnable = true;
        musicEnable = true;
        mediaPlayer = null;
        cashedMusicIndex = -1;
        isMusicPlaying = false;
        timeOfFirstLoadingOfSoundsInMs = 0;
        soundsLoaded = false;
        dummyIsPlaying = false;
        // Checks the paused flag again when it fires, so if the activity is no longer paused by
        // then, the loaded sounds are kept.
        clearSoundsRunnable = new Runnable() {
            public void run() {
                try {
                    if(game != null && game.activityIsPaused) {
                        clearSoundResources();
                    }
                } catch (Exception ignore) {
                }
            }
        };
    }

    public void clearSoundResources() {
        // The pool is released only when sounds were loaded. After release, the snd* IDs refer to
        // a freed pool until loadSoundResources assigns new ones.
        if(soundPool != null && soundsLoaded) {
            soundPool.release();
            soundPool = null;
        }
        soundsLoaded = false;
    }

    /**
     * Each call posts the same Runnable once more. For example, a delay of 30 posts it 30000 ms
     * ahead. stopClearSoundsInBackgrounsAfterDelay removes every pending post.
     */
    public void clearSoundsInBackgroundAfterDelay(int delayInSeconds) {
        try {
            handler.postDelayed(clearSoundsRunnable, delayInSeconds * 1000);
        } catch (Exception ignore) {
        }
    }

    public void loadSoundResources() {
        // Does nothing when sounds are already loaded or when effects are disabled, so repeated
        // calls are cheap.
        if(!soundsLoaded && soundEnable) {
            long startTime = System.currentTimeMillis();
            // API 22 and later build the pool through AudioAttributes, older levels through the
            // deprecated constructor. Both cap the pool at 8 streams.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SoundPool21 sp = new SoundPool21();
                soundPool = sp.getSoundPool();
            } else {
                SoundPoolOld sp = new SoundPoolOld();
                soundPool = sp.getSoundPool();
            }
            // Set before the null check, so a failed build still counts as loaded. play then stays
            // silent through its soundPool null test.
            soundsLoaded = true;
            if(soundPool != null) {
                // Each load call queues a sample and returns the sample ID that play later hands
                // back to the pool. The final argument is the load priority.
                sndDummy = soundPool.load(context, R.raw.dummy, 1);
                sndClick = soundPool.load(context, R.raw.click, 1);
                sndJumpBig = soundPool.load(context, R.raw.jump_big, 1);
                sndJumpSmall = soundPool.load(context, R.raw.jump_small, 1);
                sndCoin = soundPool.load(context, R.raw.coin, 1);
                sndBonus1 = soundPool.load(context, R.raw.bonus_1, 1);
                sndBonus2 = soundPool.load(context, R.raw.bonus_2, 1);
                sndBonus3 = soundPool.load(context, R.raw.bonus_3, 1);
                sndBonusUp = soundPool.load(context, R.raw.bonus_up, 1);
                sndHeart = soundPool.load(context, R.raw.heart, 1);
                sndMushroomBig = soundPool.load(context, R.raw.mushroom_big, 1);
                sndMushroomSmall = soundPool.load(context, R.raw.mushroom_small, 1);
                sndKey = soundPool.load(context, R.raw.key, 1);
                sndPlayerDamage = soundPool.load(context, R.raw.player_damage, 1);
                sndEnemyDamage = soundPool.load(context, R.raw.enemy_damage, 1);
                sndEnemyDead = soundPool.load(context, R.raw.enemy_dead, 1);
                sndPlayerRestore = soundPool.load(context, R.raw.restore, 1);
                sndFireStone = soundPool.load(context, R.raw.stone, 1);
                sndFireBall = soundPool.load(context, R.raw.fireball, 1);
                sndFireHammer = soundPool.load(context, R.raw.hammer, 1);
                sndFireBoomerang = soundPool.load(context, R.raw.boomerang, 1);
                sndPlayerDead = soundPool.load(context, R.raw.player_dead, 1);
                sndSave = soundPool.load(context, R.raw.save, 1);
                sndBoom = soundPool.load(context, R.raw.boom, 1);
                sndBrick = soundPool.load(context, R.raw.brick, 1);
                sndShoveling = soundPool.load(context, R.raw.shoveling, 1);
                sndSetBomb = soundPool.load(context, R.raw.setbomb, 1);
                sndElectro = soundPool.load(context, R.raw.electro, 1);
                sndDestroyBrick = soundPool.load(context, R.raw.brick_destroy, 1);
                sndOpen = soundPool.load(context, R.raw.open, 1);
                sndSolve = soundPool.load(context, R.raw.solve, 1);
                sndTeleport = soundPool.load(context, R.raw.teleport, 1);
                sndHead = soundPool.load(context, R.raw.head, 1);
                sndLaser = soundPool.load(context, R.raw.laser, 1);
                sndSand = soundPool.load(context, R.raw.sand, 1);
                sndPuzzle1 = soundPool.load(context, R.raw.puzzle_1, 1);
                sndPuzzle2 = soundPool.load(context, R.raw.puzzle_2, 1);
                sndPuzzle3 = soundPool.load(context, R.raw.puzzle_3, 1);
                sndPuzzle4 = soundPool.load(context, R.raw.puzzle_4, 1);
                sndPuzzle5 = soundPool.load(context, R.raw.puzzle_5, 1);
                sndPuzzle6 = soundPool.load(context, R.raw.puzzle_6, 1);
                sndPuzzleReset = soundPool.load(context, R.raw.puzzle_reset, 1);
                sndShellCatch = soundPool.load(context, R.raw.shellcatch, 1);
                sndShellDown = soundPool.load(context, R.raw.shelldown, 1);
                sndShellMirror = soundPool.load(context, R.raw.shellmirror, 1);
                sndShellPush = soundPool.load(context, R.raw.shellpush, 1);
                sndGround = soundPool.load(context, R.raw.ground, 1);
                sndWater = soundPool.load(context, R.raw.water, 1);
                sndMirror = soundPool.load(context, R.raw.mirror, 1);
                sndBossDead = soundPool.load(context, R.raw.boss_dead, 1);
                sndCaterpillarOn = soundPool.load(context, R.raw.caterpillar_on, 1);
                sndCaterpillarOff = soundPool.load(context, R.raw.caterpillar_off, 1);
                sndBur = soundPool.load(context, R.raw.bur, 1);
                sndNo = soundPool.load(context, R.raw.no, 1);
            }
            // Only the first load is timed. A negative difference, or one above 100000 ms, is
            // replaced by 1000.
            if(timeOfFirstLoadingOfSoundsInMs == 0) {
                timeOfFirstLoadingOfSoundsInMs = (int)(System.currentTimeMillis() - startTime);
                if(timeOfFirstLoadingOfSoundsInMs < 0 || timeOfFirstLoadingOfSoundsInMs > 100000) {
                    timeOfFirstLoadingOfSoundsInMs = 1000;
                }
            }
        }
    }

    /**
     * Pausing only stops the looping dummy stream. Music and loaded samples stay as they are.
     */
    public void pauseSound() {
        stopDummy();
    }

    public void play(int soundId) {
        play(soundId, .99f);
    }

    /**
     * Scales vol by soundVolume and clamps the result to 0 to .99. For example, soundVolume
     * 128/255 with vol .99 gives about .497 on both channels. sndDummy still plays when
     * soundVolume is near zero.
     */
    public void play(int soundId, float vol) {
        if(soundEnable && soundPool != null) {
            if (soundVolume > .001f || soundId == sndDummy) {
                if (soundsLoaded) {
                    vol *= soundVolume;
                    if (vol > .99f) vol = .99f;
                    else if (vol < 0) vol = 0;
                    soundPool.play(soundId, vol, vol, 1, 0, 1f);
                }
            }
        }
    }

    public void playClick() {
        play(sndClick, .99f);
    }

    /**
     * Starts sndDummy at priority 999 with loop count -1, so it repeats until stopDummy. The flag
     * keeps a second call from starting a second stream.
     */
    public final void playDummy() {
        if (!dummyIsPlaying && soundEnable && soundsLoaded && soundPool != null) {
            dummyIsPlaying = true;
            float vol = 0.99f;
            dummyStreamId = soundPool.play(sndDummy, vol, vol, 999, -1, 1f);
        }
    }

    /**
     * volume runs from 0 to 255 and maps to half of the MediaPlayer range. For example, 255 gives
     * .5 and 128 gives about .25.
     */
    public void playMusic(int index, int volume) {
        if(musicEnable) {
            // A different index stops the current track if it is playing and creates a new looping
            // player. The same index only restarts the held player, and only when it is not
            // already playing.
            if (index != cashedMusicIndex) {
                if(isMusicPlaying) {
                    stopMusic();
                }
                mediaPlayer = MediaPlayer.create(context, musicResId[index]);
                // MediaPlayer.create returns null when the resource can't be prepared. Returning
                // here leaves cashedMusicIndex unchanged, so the next call with this index tries
                // again.
                if(mediaPlayer == null) {
                    return;
                }

                cashedMusicIndex = index;
                float vol = (.5f * volume) / 255;
                mediaPlayer.setVolume(vol, vol);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();

            } else {
                if(mediaPlayer == null || isMusicPlaying) {
                    return;
                }
                try {
                    mediaPlayer.start();
                } catch (Exception ignore) {
                }
            }
            // Reached after either a fresh start or a resume, but never after the early returns.
            isMusicPlaying = true;
        }
    }

    public void playNo() {
        play(sndNo, .99f);
    }

    public void resumeSound() {
        playDummy();
    }

    /**
     * Only changes a track that is actively playing, using the same 0 to 255 to 0 to .5 mapping as
     * playMusic.
     */
    public void setPlayerVolume(int volume) {
        if(musicEnable && mediaPlayer != null && isMusicPlaying) {
            float vol = (.5f * volume) / 255;
            try {
                mediaPlayer.setVolume(vol, vol);
            } catch (Exception ignore) {
            }
        }
    }

    public void setSoundVolume(int volume) {
        // Maps 0 to 255 onto 0 to 1, so 51 gives .2. Values outside that range are not clamped
        // here, but play clamps the scaled product.
        soundVolume = (1f * volume) / 255f;
    }

    public void stopClearSoundsInBackgrounsAfterDelay() {
        try {
            handler.removeCallbacks(clearSoundsRunnable);
        } catch (Exception ignore) {
        }
    }

    public final void stopDummy() {
        // Only acts when the flag says a dummy stream is running. The flag is cleared even when
        // the pool has already been released.
        if (dummyIsPlaying && soundEnable) {
            if(soundPool != null) {
                soundPool.stop(dummyStreamId);
            }
            dummyIsPlaying = false;
        }
    }

    public void stopMusic() {
        // With music disabled, nothing is stopped or released and the fields keep their values.
        if(!musicEnable) {
            return;
        }
        // stop and release are guarded separately, so a failing stop still lets release run before
        // the reference is dropped.
        if(mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception ignore) {
            }
            try {
                mediaPlayer.release();
            } catch (Exception ignore) {
            }
            mediaPlayer = null;
        }
        // Resetting the index makes the next playMusic create a fresh player, even for the same
        // track.
        cashedMusicIndex = -1;
        isMusicPlaying = false;
    }


    /**
     * Sample IDs filled by loadSoundResources and passed to play. Each holds 0 until the first
     * load.
     */
    public int sndDummy;
    public int sndClick;
    public int sndJumpBig;
    public int sndJumpSmall;
    public int sndCoin;
    public int sndBonus1;
    public int sndBonus2;
    public int sndBonus3;
    public int sndBonusUp;
    public int sndHeart;
    public int sndMushroomBig;
    public int sndMushroomSmall;
    public int sndKey;
    public int sndPlayerDamage;
    public int sndEnemyDamage;
    public int sndEnemyDead;
    public int sndPlayerRestore;
    public int sndFireStone;
    public int sndFireBall;
    public int sndFireHammer;
    public int sndFireBoomerang;
    public int sndPlayerDead;
    public int sndSave;
    public int sndBoom;
    public int sndBrick;
    public int sndDestroyBrick;
    public int sndShoveling;
    public int sndSetBomb;
    public int sndElectro;
    public int sndOpen;
    public int sndSolve;
    public int sndTeleport;
    public int sndHead;
    public int sndLaser;
    public int sndSand;
    public int sndPuzzle1;
    public int sndPuzzle2;
    public int sndPuzzle3;
    public int sndPuzzle4;
    public int sndPuzzle5;
    public int sndPuzzle6;
    public int sndPuzzleReset;
    public int sndShellCatch;
    public int sndShellDown;
    public int sndShellMirror;
    public int sndShellPush;
    public int sndGround;
    public int sndWater;
    public int sndMirror;
    public int sndBossDead;
    public int sndCaterpillarOn;
    public int sndCaterpillarOff;
    public int sndBur;
    public int sndNo;
}
