/*
 * Subclasses implement processEvent to handle one MotionEvent using the game and control.
 */
package com.garnobex.retroworld;

import android.view.MotionEvent;

public abstract class SingleTouch {

    public abstract void processEvent(Game game, Control control, MotionEvent event);

}
