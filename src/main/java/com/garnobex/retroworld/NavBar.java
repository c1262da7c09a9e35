/*
 * Controls the immersive full-screen state of an Activity's decor view; context must be an
 * Activity because it is cast to one. hideSystemUI and showSystemUI post their flag changes
 * through a Handler and ignore any exception. setListener puts the hide flags back whenever the
 * system clears full-screen while game.hideNavBar is true.
 */
package com.garnobex.retroworld;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

public class NavBar
{
	public Game game;
    public Context context;
	public Handler handler;


    public NavBar(Context context, Game game)
    {
    	this.context = context;
    	this.game = game;

    	// Handler() binds to the looper of the creating thread; Main builds NavBar in onCreate, so
    	// posted work runs on the UI thread.
    	handler = new Handler();

    	setListener();
    }


    public void hideSystemUI()
    {
		try
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					try
					{
						((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
					}
					catch (Exception e1) { }
				}
			});
		}
		catch (Exception e1) { }
    }


    public void setListener()
    {
		final View decorView = ((Activity) context).getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
		{
			public void onSystemUiVisibilityChange(int visibility)
			{
				if (game != null && game.hideNavBar == true)
				{
					// The full-screen bit drops when the bars appear, for example after a swipe,
					// and this puts the hidden state back.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
					{
						decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
					}
				}
			}
		});


    }
    
    /**
     * Keeps the status bar hidden and the stable full-screen layout, but no longer asks for the
     * navigation bar to be hidden.
     */
    public void showSystemUI()
    {
		try
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					try
					{
						((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
								View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
					}
					catch (Exception e1) { }
				}
			});
		}
		catch (Exception e1) { }
    }




        
}
