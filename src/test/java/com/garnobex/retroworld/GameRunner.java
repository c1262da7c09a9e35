package com.garnobex.retroworld;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.yandex.mobile.ads.interstitial.InterstitialAd;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import renderer.GLStandIn;

/**
 * Runs Main as the host does: the activity's lifecycle through Robolectric, and the GL thread's
 * part (surface created and changed, then one onDrawFrame a frame, about 50 ms apart) on the main
 * thread with the GL stand-in. Touches go to game.graphics, keys to Main.
 */
public class GameRunner {

    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;

    public final ActivityController<Main> controller;
    public final Main main;
    public final GLStandIn glCalls = new GLStandIn();
    public final GL10 gl = GLStandIn.create(glCalls);
    public Intent lastIntent;

    public GameRunner() {
        // The host knows every raw resource as a short playable track.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(100000000, 0);
            }
        });
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        surface();
    }

    /** The GL thread makes the surface again whenever the activity comes to the front. */
    private void surface() {
        main.game.graphics.onSurfaceCreated(gl, null);
        main.game.graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
    }

    public Game game() {
        return main.game;
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (main.game != null && main.game.graphics != null) {
                main.game.graphics.onDrawFrame(gl);
            }
        }
    }

    /** Runs frames until the condition holds, at most the given count; true when it held. */
    public boolean framesUntil(int max, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < max; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            frames(1);
        }
        return condition.getAsBoolean();
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        main.game.graphics.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A touch held for the given number of frames, then released, then one more frame. */
    public void hold(int x, int y, int count) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(Math.max(1, count));
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    /** Two fingers held together (first at x1,y1, then a second at x2,y2) for count frames, then both released. */
    public void hold2(int x1, int y1, int x2, int y2, int count) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            coords[i].x = i == 0 ? x1 : x2;
            coords[i].y = i == 0 ? y1 : y2;
        }
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int action : new int[] {MotionEvent.ACTION_POINTER_DOWN | second, -1, MotionEvent.ACTION_POINTER_UP | second}) {
            if (action == -1) {
                frames(Math.max(1, count));
                continue;
            }
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            main.game.graphics.dispatchTouchEvent(event);
            event.recycle();
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        frames(1);
    }

    public void tap(int x, int y) {
        hold(x, y, 1);
    }

    /** Taps where a game-coordinate point shows on the screen. */
    public void tapGame(int gameX, int gameY) {
        Game game = main.game;
        tap(gameX * game.realScreenWidth / game.screenWidth, gameY * game.realScreenHeight / game.screenHeight);
    }

    /** Taps the middle of the touch zone with this id as the last frame laid it out. */
    public void tapZone(int zoneId) {
        ClickZone zones = main.game.clickZone;
        for (int i = 0; i < zones.count; i++) {
            if (zones.id[i] == zoneId) {
                tapGame(zones.x[i], zones.y[i]);
                return;
            }
        }
        throw new AssertionError("no zone " + zoneId + " in " + state());
    }

    /** Runs the logo loading until the main menu (or the screen shown before it) is laid out. */
    public void toMenu() {
        if (!framesUntil(80, () -> main.game.appMode == 3 && main.game.gameMode > 0)) {
            throw new AssertionError("no menu after logo loading: " + state());
        }
    }

    /** Taps a zone, then one more frame so the screen it opens lays out its zones. */
    public void press(int zoneId) {
        tapZone(zoneId);
        frames(1);
    }

    /** The Back key, then one more frame so the screen it opens lays out its zones. */
    public void back() {
        key(KeyEvent.KEYCODE_BACK);
        frames(1);
    }

    public void key(int keyCode) {
        main.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frames(1);
    }

    public void pause() {
        controller.pause().stop();
    }

    public void resume() {
        controller.restart().resume();
        surface();
    }

    public void destroy() {
        controller.pause().stop().destroy();
    }

    /** A game-coordinate point as screen pixels x:y. */
    private String screen(int gameX, int gameY) {
        Game game = main.game;
        return gameX * game.realScreenWidth / game.screenWidth + ":" + gameY * game.realScreenHeight / game.screenHeight;
    }

    /** One line of what the game shows now. */
    public String state() {
        Game game = main.game;
        if (game == null) {
            return "destroyed finishing=" + main.isFinishing();
        }
        StringBuilder s = new StringBuilder();
        s.append("appMode=").append(game.appMode).append(" gameMode=").append(game.gameMode);
        s.append(" area=").append(game.area);
        s.append(" player=").append((int) game.player.x).append(',').append((int) game.player.y);
        s.append(" lives=").append(game.player.lives).append(" money=").append(game.player.money);
        if (game.dialogKind != 0 && game.dialogText != null) {
            try {
                s.append(" dialog=\"").append(new String(game.dialogText, game.quest.CODEPAGE)).append('"');
            } catch (java.io.UnsupportedEncodingException e) {
                s.append(" dialog=?");
            }
        }
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            lastIntent = intent;
        }
        if (lastIntent != null) {
            s.append(" intent=").append(lastIntent.getAction()).append(' ').append(lastIntent.getData());
        }
        if (game.sound != null && game.sound.isMusicPlaying) {
            s.append(" music=").append(game.sound.cashedMusicIndex);
        }
        s.append(" interstitials=").append(InterstitialAd.shownCount);
        s.append(" zones=");
        for (int i = 0; i < game.clickZone.count; i++) {
            s.append(i == 0 ? "" : ",").append(game.clickZone.id[i]).append('@')
                    .append(screen(game.clickZone.x[i], game.clickZone.y[i]));
        }
        if (game.gameMode == 1) {
            Control c = game.control;
            s.append(" arrows=left@").append(screen(c.arrowLeftX, c.arrowLeftY)).append(",right@")
                    .append(screen(c.arrowRightX, c.arrowRightY)).append(",up@").append(screen(c.arrowUpX, c.arrowUpY))
                    .append(",down@").append(screen(c.arrowDownX, c.arrowDownY));
        }
        if (main.isFinishing()) {
            s.append(" finishing");
        }
        return s.toString();
    }
}
