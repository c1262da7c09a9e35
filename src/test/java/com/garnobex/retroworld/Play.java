package com.garnobex.retroworld;

import android.view.KeyEvent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs Main as its host would and plays the actions of the file named by -Dinput, one
 * a line (frames N, tap X Y, hold X Y N, hold2 X1 Y1 X2 Y2 N, key back, key menu, pause, resume,
 * destroy), printing what the game shows after each. -Dqualifiers adds Robolectric qualifiers
 * such as a locale.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() throws Exception {
        String qualifiers = System.getProperty("qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers("+" + qualifiers);
        }
        GameRunner runner = new GameRunner();
        System.out.println("start: " + runner.state());
        String input = System.getProperty("input");
        for (String line : input == null ? new java.util.ArrayList<String>() : Files.readAllLines(Paths.get(input))) {
            String[] a = line.trim().split("\\s+");
            switch (a[0]) {
                case "frames": runner.frames(Integer.parseInt(a[1])); break;
                case "tap": runner.tap(Integer.parseInt(a[1]), Integer.parseInt(a[2])); break;
                case "hold": runner.hold(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])); break;
                case "hold2": runner.hold2(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]),
                        Integer.parseInt(a[4]), Integer.parseInt(a[5])); break;
                case "key": runner.key(a[1].equals("menu") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK); break;
                case "pause": runner.pause(); break;
                case "resume": runner.resume(); break;
                case "destroy": runner.destroy(); break;
                default: continue;
            }
            System.out.println(line.trim() + ": " + runner.state());
        }
    }
}
