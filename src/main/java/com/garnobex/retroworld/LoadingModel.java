/*
 * Runs the loading screens one frame at a time; Model.next calls it while appMode is -1, 1, 2 or
 * -2. The first start (-1, then 1) adds game.step to loadingProgress. It loads strings, graphics,
 * the save index and sounds once progress reaches 15, and at 30 it sizes the screen, runs the GDPR
 * check and sets appMode 3. A resume reload (-2, then 2) reloads the base graphics at once and
 * spreads the other loads over later calls, counted by loadingIteration, before it returns to
 * appMode 3.
 */
package com.garnobex.retroworld;

import android.content.Context;

public class LoadingModel
{
	public Game game;
	public Context context;
	
	/**
	 * Counts calls during a reload: global and local graphics load on call 5, and sounds on call
	 * 10 if call 5 could not finish.
	 */
	public int loadingIteration;
	public boolean globalResourcesLoaded;
	public double loadingProgress;
	

	public LoadingModel(Game game, Context context)
	{
		this.game = game;
		this.context = context;
	}
	
	
	public void next()
	{
		// app modes 2 / -2: reloading resources after the activity was resumed
		if (game.appMode == 2
				|| game.appMode == -2)
		{
			if (game.appMode == -2)
			{
				// Setting mode 2 sends the next call into the counting branch, and the early
				// return keeps the later loads off this frame.
				game.appMode = 2;
				
				globalResourcesLoaded = false;
				
				game.loader.loadSecondBasicGraphics();
				game.loader.loadMainGraphics();
				loadingIteration = 0;
				
				return;
			}
			
			if (globalResourcesLoaded == false)
			{
				loadingIteration++;
				
				// If sounds are already loaded or sound is off, call 5 finishes the reload;
				// otherwise calls 6 to 9 do nothing and call 10 loads the sounds.
				if (loadingIteration == 5)
				{
					game.loader.loadGlobalGraphics();
					game.setScreenArrows(game.controlButtonSize);
					game.loader.loadScanlineBitmap(game.scale);
					game.loader.loadLocalGraphics(
							game.puzzleTextureType,
							game.groundTextureType,
							game.secondTextureType,
							game.waterTextureType,
							game.darkTextureType,
							game.parallaxTextureType);
					if (game.bossBitmapKind > 0)
					{
						game.loader.loadBossBitmap(game.bossBitmapKind);
					}
					
					if(game.sound.soundsLoaded == true || game.sound.soundEnable == false)
					{
						game.sound.resumeSound();
						
						globalResourcesLoaded = true;
					}
				}
				else if (loadingIteration == 10)
				{
					game.sound.loadSoundResources();
					game.sound.resumeSound();

					globalResourcesLoaded = true;
				}

				return;
			}

			game.appMode = 3;

			// The target mode is always negative whatever the sign of gameMode, so gameMode 7 and
			// -7 both give -7.
			int finalGameMode = -Math.abs(game.gameMode);
			
			game.switchGameMode(finalGameMode);

			return;
		}
		
		
		// app modes -1 / 1: initial loading with the logo screen
		if (game.appMode == -1)
		{
			loadingProgress = 0;
			globalResourcesLoaded = false;
			game.appMode = 1;
			game.loader.loadLogoTexture();
		}
		
		if (game.appMode != 1)
		{
			return;
		}
		
		// step is frame time in 50 ms units, so at a steady 1.0 per frame the resources load on
		// the 15th call and loading ends on the 30th.
		loadingProgress += (game.step);
		
		if (globalResourcesLoaded == false && loadingProgress >= 10 + 5)
		{
			globalResourcesLoaded = true;
			game.musicType = 14;
			game.sound.playMusic(game.musicType, (int)(game.musicVolume * 0.85f));

			game.quest.loadCodepage(context);
			game.quest.loadStrings(this.context, game.loader);
			game.quest.loadJournalStrings(this.context, game.loader);

			game.loader.loadMainGraphics();
			game.loader.loadGlobalGraphics();
			game.loader.loadScanlineBitmap(game.scale);
			game.setScreenArrows(game.controlButtonSize);
			game.loader.generateShadowData();

			game.save.loadIndexFile(game.context);
			game.sound.loadSoundResources();
			game.sound.resumeSound();
		}
		
		// Once appMode is 3, Model stops calling this model, so this block runs only once.
		if (loadingProgress >= 30)
		{
			game.calcScreenDimensions(game.realScreenWidth, game.realScreenHeight);

			GDPR.checkGDPR(this.context, this.game);
			
			game.appMode = 3;
			
			// -100 unless the language notice is pending and language is 2, in which case it is
			// -171.
			int gameModeToSwitch = -100;
			if (game.needShowLanguageAttention == true && game.language == 2)
			{
				gameModeToSwitch = -171;
			}
			game.switchGameMode(gameModeToSwitch);
		}
		
	}
	

    
}
