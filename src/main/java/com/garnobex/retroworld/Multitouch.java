/*
 * Base for a touch handler Main may use when multitouch8 is null.
 */
package com.garnobex.retroworld;

import android.view.MotionEvent;

public abstract class Multitouch
{
	public abstract void processEvent(Game game, Control control, MotionEvent event);
}
