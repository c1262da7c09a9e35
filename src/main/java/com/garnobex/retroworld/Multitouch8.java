/*
 * Turns Android motion events into control.setMouse calls in game coordinates, using mode 2 for
 * press, 3 for move and 1 for release. Coordinates scale by the game-to-real size ratio: with real
 * width 1920 and game width 480, a touch at x 960 becomes 240. After each handled event it clears
 * control.nextTouchEvents, so moves are forwarded only once something sets that flag again.
 */
package com.garnobex.retroworld;

import android.view.MotionEvent;

public class Multitouch8
{
	// mouse modes passed to setMouse: 1 - up, 2 - down, 3 - move
	public void processEvent(Game game, Control control, MotionEvent event)
	{
	    if (control == null)
	    {
            return;
	    }
	    
	    int x = 0;
	    int y = 0;
	    
	    int action = event.getActionMasked();
		// Moves are forwarded only while the flag is set and a touch is held (mouseMode 2 or
		// more), and each active pointer is reported.
		if (action == MotionEvent.ACTION_MOVE && control.nextTouchEvents == true && control.mouseMode >= 2)
		{
			int count = event.getPointerCount();
			for (int i = 0; i < count; i++)
			{
				x = (int)(event.getX(i) * game.screenWidth / (float)game.realScreenWidth);
			    y = (int)(event.getY(i) * game.screenHeight / (float)game.realScreenHeight);
			    control.setMouse(x, y, false, 3, game.screenWidth, false);
			}
		}
		else if (action == MotionEvent.ACTION_UP)
		{
		    x = (int)(event.getX() * game.screenWidth / (float)game.realScreenWidth);
		    y = (int)(event.getY() * game.screenHeight / (float)game.realScreenHeight);
			control.setMouse(x, y, false, 1, game.screenWidth, false);
			control.nextTouchEvents = false;
		}
		else if (action == MotionEvent.ACTION_POINTER_UP)
		{
			// getActionIndex picks the pointer that was lifted, not pointer 0.
			int index = event.getActionIndex();
			x = (int)(event.getX(index) * game.screenWidth / (float)game.realScreenWidth);
		    y = (int)(event.getY(index) * game.screenHeight / (float)game.realScreenHeight);
		 	control.setMouse(x, y, false, 1, game.screenWidth, false);
		}
		else if (action == MotionEvent.ACTION_POINTER_DOWN)
		{
			int index = event.getActionIndex();
			x = (int)(event.getX(index) * game.screenWidth / (float)game.realScreenWidth);
		    y = (int)(event.getY(index) * game.screenHeight / (float)game.realScreenHeight);
		 	control.setMouse(x, y, true, 2, game.screenWidth, false);
		}
		else if (action == MotionEvent.ACTION_DOWN)
		{
		    x = (int)(event.getX() * game.screenWidth / (float)game.realScreenWidth);
		    y = (int)(event.getY() * game.screenHeight / (float)game.realScreenHeight);
			control.setMouse(x, y, true, 2, game.screenWidth, false);
		}
		else
		{
			// Other actions, such as cancel, return without clearing nextTouchEvents.
			return;
		}
		
		
		control.nextTouchEvents = false;

	}
    
}
