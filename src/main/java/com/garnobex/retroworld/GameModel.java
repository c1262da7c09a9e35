/*
 * Advances the game by one frame in its current mode, reading and changing the shared Game object.
 * Mode 1 is play: it handles input, the player, persons, bonuses, enemies, fire, timers, camera
 * scroll and dialog buttons. Mode 2 is the pause menu, with weapon choice and a journal button.
 * Mode 3 is the journal, with drag scrolling. The negative modes -1, -2 and -3 act as one-frame
 * transitions: next passes the positive mode to switchGameMode and carries on with its return
 * value in the same frame. prepareJournal is used by both play and pause to refresh the journal,
 * request mode -3 and recompute the inventory layout.
 */
package com.garnobex.retroworld;

/**
 * Следующий кадр игры - так называемое "Model" в паттерне MVC
 */
public class GameModel
{
	public Game game;
	
	public GameModel(Game pcGame)
	{
		game = pcGame;
	}
	
	public void next()
	{
		int gameMode = game.gameMode;
		ClickZone clickZone = game.clickZone;
		Sound sound = game.sound;
		Player player = game.player;
		Control control = game.control;
		
		// k is the frame step scaled by the multiplier for the chosen speed, and the timers and
		// motion below advance by it; the black-screen countdown uses the unscaled step instead.
		double k = game.step * Game.GAME_SPEED_MULTIPLYER[game.gameSpeed];
		// Modes -1, -2, -3 switch to modes 1, 2, 3
		if (gameMode == -1)
		{
			// Using the returned mode lets the mode-1 block run in this same frame.
			gameMode = game.switchGameMode(1);
		}
		
		// While the area-change black screen counts down, the frame does nothing else. Reaching
		// zero or below stores -1 and lets this frame continue, e.g. 5 with step 8 gives -3, then
		// -1.
		if (game.changeAreaBlackTime > 0)
		{
			game.changeAreaBlackTime -= game.step;
			if (game.changeAreaBlackTime <= 0)
				game.changeAreaBlackTime = -1;
			else
				return;
		}
					
		if (gameMode == 1)
		{
			// zonePause also serves as the default for zoneButton in the choice dialog below.
			int zonePause = clickZone.addZone(200, game.buttonPauseX, game.buttonPauseY, game.buttonPauseWidth2, game.buttonPauseHeight2);

			if (((control.mouseMode == 1) && (zonePause == 200)) || (control.keyBack))
			{
				sound.playClick();
				game.switchGameMode(-2);
				game.quest.refreshJournal();
				return;
			}
			else if (control.keyMenu)
			{
				sound.playClick();
				prepareJournal();
				return;
			}
			control.buttonDownKind = 0;
			
			player.process(game, control, k);
			int countP = game.personas.size();
			for (int p = 0; p < countP; p++)
			{
				Person person = game.personas.get(p);
				person.next(k);
			}
			
			// While the player stands in the talk area of a choice dialog (dialogKind 2), bonuses,
			// enemies and fire are frozen and scrollDownYMax keeps its value.
			if (!(player.inSayArea && (game.dialogKind == 2)))
			{
				// Bonuses, enemies and fire stand still while the player is in a dialog with choices
				player.scrollDownYMax = 0;
			
				// Бонус (двигаем, подбираем)
				int countB = game.bonuses.size();
				for (int b = 0; b < countB; b++)
				{
					Bonus bonus = game.bonuses.get(b);
					bonus.next(game, k);
				}
				
				// Враг
				game.electroSoundAlreadyStarted = false;
				int countEnemy = game.enemies.size();
				// Enemies whose kind became 0 are removed in place. Decrementing i and countEnemy
				// keeps the following enemy from being skipped, e.g. after removing index 2 of 5,
				// the old index 3 is handled at i = 2.
				for (int i = 0; i < countEnemy; i++)
				{
					Enemy enemy = game.enemies.get(i);
					enemy.next(k);
					
					if (enemy.kind == 0)
					{
						game.enemies.remove(i);
						i--;
						countEnemy--;
					}
				}
				game.fire.next(k);
			}
			
			// A negative pailletteX means no paillette is active; the timer runs only while one
			// is.
			if (game.pailletteX >= 0)
			{
				game.pailletteTime -= k;
				if (game.pailletteTime <= 0)
					game.pailletteX = -1;
			}
			
			if (game.openLockAnimationEnabled)
			{
				game.openLockAnimationTime -= k;
				if (game.openLockAnimationTime <= 0)
					game.openLockAnimationEnabled = false;
			}
			
			if (game.dialogKind == 2)
			{
				// The bottom row sits 24 px above the dialog's lower edge, and zone ids 100, 101
				// and 102 stand for buttons 2, 1 and 0.
				int y = game.dialogY + game.dialogHeight - 24;
				int zoneButton = zonePause;
				
				// Each addZone call that runs overwrites zoneButton, so the checks below see the
				// result of the last call made.
				if (game.dialogButtonBytesText2 != null) zoneButton = clickZone.addZone(100, game.dialogX + game.dialogButtonWidth[2] + 20, y, game.dialogButtonWidth[2] + 13, 17);
				if (game.dialogButtonBytesText1 != null) zoneButton = clickZone.addZone(101, game.dialogX + (game.dialogWidth / 2), y, game.dialogButtonWidth[1] + 13, 17);
				if (game.dialogButtonBytesText0 != null) zoneButton = clickZone.addZone(102, game.dialogX + game.dialogWidth - game.dialogButtonWidth[0] - 20, y, game.dialogButtonWidth[0] + 13, 17);
				
				// The upper row sits 61 px above the lower edge, and ids 103, 104 and 105 stand
				// for buttons 5, 4 and 3.
				y = game.dialogY + game.dialogHeight - 61;
								
				if (game.dialogButtonBytesText5 != null) zoneButton = clickZone.addZone(103, game.dialogX + game.dialogButtonWidth[5] + 20, y, game.dialogButtonWidth[5] + 13, 17);
				if (game.dialogButtonBytesText4 != null) zoneButton = clickZone.addZone(104, game.dialogX + (game.dialogWidth / 2), y, game.dialogButtonWidth[4] + 13, 17);
				if (game.dialogButtonBytesText3 != null) zoneButton = clickZone.addZone(105, game.dialogX + game.dialogWidth - game.dialogButtonWidth[3] - 20, y, game.dialogButtonWidth[3] + 13, 17);
				
				// A button acts only while its enabled flag is set; its id from dialogButtonId is
				// passed to analyseQuest together with the dialog person.
				if (control.mouseMode == 1)
				{
					if ((zoneButton == 100) && (game.dialogButtonEnabled[2]))
					{
						sound.playClick();
						game.analyseQuest(game.dialogPerson, game.dialogButtonId[2], game.dialogPersonX);
					}
					else if ((zoneButton == 101) && (game.dialogButtonEnabled[1]))
					{
						sound.playClick();
						game.analyseQuest(game.dialogPerson, game.dialogButtonId[1], game.dialogPersonX);
					}
					else if ((zoneButton == 102) && (game.dialogButtonEnabled[0]))
					{
						sound.playClick();
						game.analyseQuest(game.dialogPerson, game.dialogButtonId[0], game.dialogPersonX);
					}
					else if ((zoneButton == 103) && (game.dialogButtonEnabled[5]))
					{
						sound.playClick();
						game.analyseQuest(game.dialogPerson, game.dialogButtonId[5], game.dialogPersonX);
					}
					else if ((zoneButton == 104) && (game.dialogButtonEnabled[4]))
					{
						sound.playClick();
						game.analyseQuest(game.dialogPerson, game.dialogButtonId[4], game.dialogPersonX);
					}
					else if ((zoneButton == 105) && (game.dialogButtonEnabled[3]))
					{
						sound.playClick();
						game.analyseQuest(game.dialogPerson, game.dialogButtonId[3], game.dialogPersonX);
					}
				}
			}
			else if (game.saveAnimationEnabled)
			{
				// The save animation runs only when no choice dialog is open, and it drifts up 3
				// units per k.
				game.saveAnimationTime -= k;
				if (game.saveAnimationTime <= 0)
					game.saveAnimationEnabled = false;

				game.saveAnimationY -= 3 * k;
			}
			
			if (game.upBlockEnabled)
			{
				game.upBlockTime -= k;
				if (game.upBlockTime <= 0)
					game.upBlockEnabled = false;
			}
			
			// Удалить бонусы вида 127
			int countB = game.bonuses.size();
			// Same in-place removal pattern as for enemies, so no bonus is skipped.
			for (int b = 0; b < countB; b++)
			{
				if (game.bonuses.get(b).kind == 127)
				{
					game.bonuses.remove(b);
					b--;
					countB--;
				}
			}
			
			// Плавное перемещение обзора вверх-вниз
			if (player.scrollDownY < player.scrollDownYMax)
			{
				// The view moves 1.2 per k toward scrollDownYMax and is clamped so it never
				// overshoots.
				player.scrollDownY += 1.2 * k;
				if (player.scrollDownY > player.scrollDownYMax)
					player.scrollDownY = player.scrollDownYMax;
			}
			else if (player.scrollDownY > player.scrollDownYMax)
			{
				player.scrollDownY -= 1.2 * k;
				if (player.scrollDownY < player.scrollDownYMax)
					player.scrollDownY = player.scrollDownYMax;
			}
			game.updatePlayerScroll();
			
			if (game.fire.inBoomMode)
			{
				// Each axis shakes by (r - 0.5) * 32 * boomTime / 10, e.g. up to about ±16 px at
				// boomTime 10, shrinking as boomTime runs down; limitScroll is applied afterwards.
				game.scrollX += (int)((game.random.nextFloat() - 0.5f) * 8 * 4 * game.fire.boomTime / 10);
				game.scrollY += (int)((game.random.nextFloat() - 0.5f) * 8 * 4 * game.fire.boomTime / 10);
				game.limitScroll();
				game.fire.boomTime -= k;
				if (game.fire.boomTime <= 0)
					game.fire.inBoomMode = false;
			}
			
			// Plate в диалоге должна оставаться над героем
			if (game.dialogKind == 1)
			{
				// The plate is only ever moved up, so that its bottom stays at least 18 px above
				// the top of the drawn player in screen coordinates.
				if (game.dialogY > (int)player.y - (int)player.drawHeight - game.scrollY - 18 - game.dialogHeight) game.dialogY = (int)player.y - (int)player.drawHeight - game.scrollY - 18 - game.dialogHeight;
			}
			
			if (game.isDark) game.processLight();
			game.processBlockAnimation(false, player.inTimer);
			game.processBrokenBricks();
						
			if (game.isGameOver)
			{
				game.gameOverTime -= k;
				if (game.gameOverTime <= 0)
				{
					game.gameOverTime = 0;
					game.isGameOver = false;
					// When the game-over delay ends, the flag is cleared and mode -150 is
					// requested.
					game.switchGameMode(-150);
				}
			}
		}
		else if (gameMode == -2)
		{
			gameMode = game.switchGameMode(2);
			// Resetting the width to 0 is harmless because mode 2 recomputes it right away.
			game.inventoryWidth = 0;
		}
		if (gameMode == 2) // Меню паузы
		{
			// For a 320x240 screen: ySmall 16, y 40, gap 0, maxWeaponCount 9, startScreenImage
			// 144, startScreen 16, inventoryWidth 294.
			int ySmall = (game.screenHeight - 229) / 25 + 16;
			
			int y = (game.screenHeight + 28 - 96 - 30 - 30) / 2 - ySmall;
			int gap = (game.screenHeight - 154) / 100;
			int maxWeaponCount = (game.screenWidth - gap) / 35;
			if (maxWeaponCount > 14) maxWeaponCount = 14;
			
			int startScreenImage = maxWeaponCount * 32 / 2;
			int startScreen = game.screenWidth / 2 - startScreenImage;
			
			game.inventoryWidth = startScreenImage * 2 + 6 + gap * 2;

			game.inventoryStartX = game.screenWidth / 2 - startScreenImage - 2 - gap;
			
			int maxLineWidth = 100;
			// A narrow inventory with 4 or more journal entries divides by 86 instead of 100,
			// which gives wider journal lines.
			if (game.inventoryWidth < 320)
				if (game.quest.journalDrawCount >= 4) maxLineWidth = 86;
			
			// In the checks below, 255 is one of the ids that request mode -100 and 254 one of
			// those that return to play.
			clickZone.addZone(255, 41, 19, 42, 20);
			clickZone.addZone(254, game.screenWidth - 41, 19, 42, 20);
			
			int yButtonUp = y + 30 + 96 + ySmall * 2 + 15 + gap * 2;
			
			int buttonJournalRight = startScreen + startScreenImage * 2;
			int zoneUp;
			int journalLineWidth;
			// Wider screens get a wider journal button (35, 31 or 21 px), and the rest of the
			// strip is split into 9 line units, e.g. (288 - 0 - 37 - 4) / 9 = 27 on a 320-wide
			// screen.
			if (game.screenWidth >= 422)
			{
				zoneUp = clickZone.addZone(258, buttonJournalRight - 37, yButtonUp, 35, 18);
				journalLineWidth = (startScreenImage * 2 - gap * 2 - 74 - 4) / 9;
			}
			else if (game.screenWidth >= 352)
			{
				zoneUp = clickZone.addZone(256, buttonJournalRight - 29, yButtonUp, 31, 18);
				journalLineWidth = (startScreenImage * 2 - gap * 2 - 58 - 4) / 9;
			}
			else
			{
				zoneUp = clickZone.addZone(257, buttonJournalRight - 19, yButtonUp, 21, 18);
				journalLineWidth = (startScreenImage * 2 - gap * 2 - 37 - 4) / 9;
			}
			game.quest.setJournalLineWidth(journalLineWidth, true);
			
			if (control.mouseMode == 1)
			{
				// Only zoneUp, the result of the last addZone call, is examined here.
				if ((zoneUp == 250) || (zoneUp == 259) || (zoneUp == 252) || (zoneUp == 254))
				{
					sound.playClick();
					game.switchGameMode(-1);
					return;
				}
				else if ((zoneUp == 251) || (zoneUp == 253) || (zoneUp == 255))
				{
					sound.playClick();
					game.switchGameMode(-100);
					return;
				}
				else if ((zoneUp == 256) || (zoneUp == 257) || (zoneUp == 258))
				{
					sound.playClick();
					// With the 320x240 numbers, 294 * 10 / 86 = 34 when there are 4 or more
					// entries, and 294 * 10 / 100 = 29 otherwise.
					game.quest.setJournalLineWidth(game.inventoryWidth * 10 / maxLineWidth, false);
					game.switchGameMode(-3);
					return;
				}
			}
			if ((control.keyBack))
			{
				sound.playClick();
				game.switchGameMode(-1);
				return;
			}
			else if (control.keyMenu)
			{
				sound.playClick();
				prepareJournal();
				return;
			}
			
			// Выбор оружия
			if ((control.mouseMode >= 0) && (control.mouseY >= y) && (control.mouseY <= y + 32))
			{
				// The left 64 px selects cannon type 0 and plays a click only if the type actually
				// changes.
				if (control.mouseX < startScreen + 64)
				{
					if (player.selectedCannonType != 0) sound.playClick();
					player.selectedCannonType = 0;
				}
    			else
    			{
    				// numberInList counts only weapons with a positive count, so their icons pack
    				// from left to right.
    				int numberInList = 0;
    				for (int weapon = 0; weapon < 6; weapon++)
    				{
    					int count = 0;
    					if (weapon == 0) count = player.cannonStoneCount;
    					else if (weapon == 1) count = player.cannonBoomerangCount;
    					else if (weapon == 2) count = player.cannonFireballCount;
    					else if (weapon == 3) count = player.cannonHammerCount;
    					else if (weapon == 4) count = player.cannonDinamiteCount;
    					else if (weapon == 5) count = player.cannonShovelCount;
					
    					if(count > 0)
    					{
    						// Types 2 and 4 are not selectable in water unless the water is lava,
    						// but they still take their slot because numberInList grows
    						// regardless.
    						if ((weapon != 2 && weapon != 4) || !player.inWater || game.waterIsLava)
    						{
	        					// slot is one of eight equal parts of the strip. The first two
	        					// parts belong to the type-0 area, and subtracting 16 centres the
	        					// 32 px icon in its part.
	        					int slot = numberInList + 2;
	        					// With startScreen 16 and startScreenImage 144 the strip is 282
	        					// wide, so slot 2 gives ((19 + 70) + (19 + 105)) / 2 - 16 = 90.
	        					int x = (startScreen + 3 + slot * (startScreenImage * 2 - 6) / 8 + startScreen + 3 + (slot + 1) * (startScreenImage * 2 - 6) / 8) / 2 - 16;
	
	        					// Any positive mouseMode within 4 px of the icon selects it;
	        					// mouseMode 1 also returns to play.
	        					if ((control.mouseMode > 0) && (control.mouseX >= x - 4) && (control.mouseX <= x + 32 + 4))
	        					{
	        						player.selectedCannonType = (byte)(weapon + 1);
	    	    					if (control.mouseMode == 1)
	    	    					{
	        							game.switchGameMode(-1);
	        							sound.playClick();
	        							return;
	    	    					}
	        					}
    						}
        					numberInList++;
    					}
    				}
    			}
        	}
		}
		else if (gameMode == -3) // Журнал
		{
			gameMode = game.switchGameMode(3);
			// Entering the journal always starts at the top, with the scroll limit reset to 0.
			game.menuScrollY = 0;
			game.menuLimitScrollY = 0;
		}
		if (gameMode == 3)
		{
			// Скроллинг меню
			if (control.mouseMode>=2)
			{
				// mouseMode 2 records the start offset. Higher modes drag by the distance moved
				// from the start point and clamp the result to 0..menuLimitScrollY, e.g. start 0
				// dragged up 30 px gives 30 if the limit allows it.
				if (control.mouseMode==2) game.startMenuScrollY = game.menuScrollY;
				else
				{
					if (!control.mouseNoMovingY)
					{
						game.menuScrollY = game.startMenuScrollY + control.mouseStartY - control.mouseY;
						if (game.menuScrollY > game.menuLimitScrollY) game.menuScrollY = game.menuLimitScrollY;
						if (game.menuScrollY < 0) game.menuScrollY = 0;
					}					
				}
			}
			
			clickZone.addZone(255, 41, 19, 42, 20);
			int zoneJournal = clickZone.addZone(254, game.screenWidth - 41, 19, 42, 20);
			
			if (control.mouseMode == 1)
			{
				if ((zoneJournal == 250) || (zoneJournal == 259) || (zoneJournal == 252) || (zoneJournal == 254))
				{
					sound.playClick();
					game.switchGameMode(-1);
					return;
				}
				else if ((zoneJournal == 251) || (zoneJournal == 253) || (zoneJournal == 255))
				{
					sound.playClick();
					game.switchGameMode(-100);
					return;
				}
			}
			// Back and menu both close the journal and return to play.
			if ((control.keyBack) || (control.keyMenu))
			{
				sound.playClick();
				game.switchGameMode(-1);
				return;
			}
		}
	}
	
	/**
	 * Repeats the pause-menu width math without the vertical layout, so the journal line width is
	 * set before the next frame turns -3 into mode 3.
	 */
	public void prepareJournal()
	{
		game.quest.refreshJournal();
		game.switchGameMode(-3);
		
		int gap = (game.screenHeight - 154) / 100;
		int maxWeaponCount = (game.screenWidth - gap) / 35;
		if (maxWeaponCount > 14) maxWeaponCount = 14;
		
		int startScreenImage = maxWeaponCount * 32 / 2;
		
		game.inventoryWidth = startScreenImage * 2 + 6 + gap * 2;
		game.inventoryStartX = game.screenWidth / 2 - startScreenImage - 2 - gap;
		
		int maxLineWidth = 100;
		if (game.inventoryWidth < 320)
			if (game.quest.journalDrawCount >= 4) maxLineWidth = 86;
			
		game.quest.setJournalLineWidth(game.inventoryWidth * 10 / maxLineWidth, false);
	}

}
