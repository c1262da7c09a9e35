/*
 * Hosts the game as a full-screen landscape activity. onCreate builds Game, loads options and
 * language, sizes the screen from the display metrics, shows the graphics view and sends touches
 * to Multitouch8. life runs one frame: it measures the elapsed time, updates the step and fps
 * history, reads input, advances the model and draws. onPause frees textures and schedules sound
 * clearing, and onResume sets appMode so LoadingModel reloads what was freed. Back and Menu
 * presses only set flags on control.
 */
package com.garnobex.retroworld;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@SuppressWarnings("unused")
public class Main extends Activity
{
	public Game game;

	public Multitouch8 multitouch8;
	public SingleTouch singleTouch;
	public Multitouch multitouch;
	
	
	/**
	 * t1 is the start time of this frame and t2 of the one before; their difference gives step.
	 */
	public long t1;
	public long t2;


	public boolean screenshotPause;

	
	/**
	 * Returns early until every part exists and while paused, so no frame runs after onDestroy
	 * clears the fields or while textures are freed.
	 */
	public void life()
	{
		if (game == null)
		{
			return;
		}
		if (game.control == null)
		{
			return;
		}
		if (game.model == null || game.graphics == null)
		{
			return;
		}
		if (game.clickZone == null)
		{
			return;
		}
		
		
		if (game.activityIsPaused == true)
		{
			return;
		}


		t2 = t1;
		t1 = System.currentTimeMillis();
		
		
		// Sleeps 4 s on the calling thread once; the next frame's long gap is later capped by the
		// usualStep clamp.
		if (screenshotPause == true)
		{
			screenshotPause = false;
			
			try
			{
				Thread.sleep(4000);
			}
			catch (InterruptedException e)
			{
			}
		}
		
		game.step4 = game.step3;
		game.step3 = game.step2;
		game.step2 = game.step1;
		game.step1 = game.step;
		// A 40 ms frame gives step 0.8 and fps1 = 20 / 0.8 = 25; fps is the mean of the last five
		// such values.
		game.step = (t1 - t2) / 50.0;

		game.fps5 = game.fps4;
		game.fps4 = game.fps3;
		game.fps3 = game.fps2;
		game.fps2 = game.fps1;
		// When two frames fall in the same millisecond, step is 0 and fps1 keeps its old value
		// instead of dividing by zero.
		if (game.step > 0)
		{
			game.fps1 = (20.0 / game.step);
		}
		game.fps = (game.fps1 + game.fps2 + game.fps3 + game.fps4 + game.fps5) / 5f;
		
		// With a multiplier of 1, usualStep = 20 / 1 / 15 ≈ 1.33, that is about 67 ms. Longer
		// stalls are capped so the world does not jump. The cap comes after the fps update, so fps
		// still reflects real time.
		double usualStep = 20.0 / Game.GAME_SPEED_MULTIPLYER[game.gameSpeed] / 15.0;
		if(game.step > usualStep)
		{
			game.step = usualStep;
		}

		// Guards against the wall clock moving backwards.
		if (game.step < 0)
		{
			game.step = 0;
		}
		
		game.control.getMouse(game.step, game.controlMode);
		game.model.next();
		game.graphics.basicGraphics.draw();

		// mouse mode 1: touch released
		if (game.control.mouseMode == 1)
		{
			// Clears the touch-start zone only after model and drawing have seen this frame's
			// release.
			game.clickZone.startSelectedId = -1;
		}
	}
	

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		multitouch8 = null;
		singleTouch = null;
		multitouch = null;

		// Only multitouch8 is created, so the touch listener always uses it and the other handlers
		// stay null.
		multitouch8 = new Multitouch8();
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		game = new Game(this);
		game.navBar = null;
		game.navBar = new NavBar(this, game); 
	 	game.loader.loadGameOptions();
	 	game.setLanguage(this);

	 	game.ads.initMyAds();

	 	DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int realScreenWidth = metrics.widthPixels;
		int realScreenHeight = metrics.heightPixels;
		// LoadingModel later sizes the screen again from game.realScreenWidth and
		// realScreenHeight.
		game.calcScreenDimensions(realScreenWidth, realScreenHeight);
	 	game.sound.setSoundVolume(game.soundVolume);

	 	setContentView(game.graphics);

		game.activityIsPaused = false;

		// Always returns true to consume the event, and drops touches while paused or once game is
		// gone.
		game.graphics.setOnTouchListener(new View.OnTouchListener()
		{
            @Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (game == null)
				{
					return true;
				}
				if (game.control == null)
				{
					return true;
				}
				if (game.activityIsPaused == true)
				{
					return true;
				}
				if (multitouch8 != null)
				{
					multitouch8.processEvent(game, game.control, event);
				}
				else if (multitouch != null)
				{
					multitouch.processEvent(game, game.control, event);
				}
				else if (singleTouch != null)
				{
					singleTouch.processEvent(game, game.control, event);
				}



		        return true;
	         }
		});

		
	}
	

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		try
		{
			// Any exception from the pause work is ignored.
			onPauseGame();
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Frees textures and sounds while in the background. Sound clearing waits 120 s, or 240 s if
	 * the first sound load took 4 s or more. onResumeGame and onDestroy cancel the pending clear.
	 */
	public void onPauseGame()
	{
		game.activityIsPaused = true;

		game.sound.stopMusic();
		game.sound.pauseSound();

		// For example, a first sound load of 3500 ms gives 120 s, and 4000 ms or more gives 240 s.
		int delayInSeconds = (game.sound.timeOfFirstLoadingOfSoundsInMs < 4000)
				? 120 : 240;
		game.sound.clearSoundsInBackgroundAfterDelay(delayInSeconds);

		game.loader.clearAllTextures();

		System.gc();
	}
	
	
	
	@Override
	public void onResume()
	{
		super.onResume();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		onResumeGame();

		if (game.hideNavBar == true)
		{
			if (game.navBar != null)
			{
				game.navBar.hideSystemUI();
			}
		}
	}
	
	public void onResumeGame()
	{
	    // App mode 101 closes the activity instead of resuming.
	    if (game.appMode == 101)
	    {
	    	finish();
            return;
	    }
		
		game.activityIsPaused = false;

		game.sound.stopClearSoundsInBackgrounsAfterDelay();

		game.control.resetControl();

		game.resumeMusic();
		
	    screenshotPause = false;
	    
	    game.changeAreaBlackTime = -1;
	    
	    // restart the logo loading if it was not finished, otherwise reload resources
	    if (game.appMode == 100 || 
	    	game.appMode == 1 || 
	    	game.appMode == -1)
	    {
	    	game.appMode = -1;
	    }
	    else
	    {
	    	// Textures were freed in onPauseGame, so -2 makes LoadingModel reload them before play
	    	// continues.
	    	game.appMode = -2;
	    }

	}

	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		game.sound.stopClearSoundsInBackgrounsAfterDelay();

		game.ads.destroyAds();

		game.sound.clearSoundResources();

		// Nulling these makes life and the touch listener return early if they are called after
		// destruction.
		game.graphics = null;
		game.model = null;
		game.control = null;
		game.sound = null;
		game.loader = null;
		game = null;

	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only sets flags for control to read; returning true keeps the default Back and Menu
		// handling from running.
		if (game.control == null || event.getAction() != KeyEvent.ACTION_DOWN)
		{
	    	return super.onKeyDown(keyCode, event);
		}
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			game.control._keyBack = true;
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			game.control._keyMenu = true;
			return true;
		}
		
    	return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (game.control == null || event.getAction() != KeyEvent.ACTION_UP)
		{
	    	return super.onKeyUp(keyCode, event);
		}
		
		// Consumes the matching key-up as well, so the default Back action does not run on release
		// either.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		
    	return super.onKeyUp(keyCode, event);
	}
	
	
}
