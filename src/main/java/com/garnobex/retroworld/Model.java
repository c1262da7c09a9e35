/*
 * Dispatches one frame of logic. It resets click zones, advances the integer frame counter and, in
 * play mode, the speed-scaled time, then runs the menu, game or loading model according to appMode
 * and gameMode.
 */
package com.garnobex.retroworld;

import android.content.Context;

public class Model
{
	public GameModel gameStep;
	public MenuModel menuStep;
	public LoadingModel loadingModel;
	public Game game;
	
	
	public Model(Game game, Context context)
	{
		this.game = game;
		
		gameStep = new GameModel(game);
		menuStep = new MenuModel(game);
		loadingModel = new LoadingModel(game, context);
	}
	

	public void next()
	{
		// A step of 1.0 with a multiplier of 2 gives fStep 2.0.
		double fStep = (game.step * Game.GAME_SPEED_MULTIPLYER[game.gameSpeed]);
		
		game.clickZone.reset();

		game.intTime++;
		// Both counters wrap at 2^24 = 16777216.
		game.intTime %= 16777216;
		
		if (game.appMode == 3)
		{
			game.time += fStep;
			if (game.time >= 16777216)
			{
				game.time -= 16777216;
			}

			// Game modes whose absolute value is at least 100 are handled as menus.
			if(game.gameMode >= 100 || game.gameMode <= -100)
			{
	            menuStep.next();
			}
			else
			{
	            gameStep.next();
			}
		} 
		else if (game.appMode == -1 
				|| game.appMode == 1
				|| game.appMode == 2
				|| game.appMode == -2)
		{
			loadingModel.next();
		}
		
	}
	
	
	
}
