/*
 * Draws the menu screens picked by an integer screen code, reading layout, scroll, selection and
 * save state from Game and text from game.quest.strings, and painting through Graphics and
 * BasicGraphics. draw paints the body of each screen and ends after one branch; secondDraw paints
 * the header and footer strips of the three scrolling screens (101, 140/141 and 170).
 * drawMenuBackground is reached from code 100 and shows either a logo bitmap or the current level
 * scene. The two text helpers centre or right-align a string from the half-width that
 * Game.getSimpleTextWidthInPixels2 returns. The class keeps no state beyond the three references
 * set in its constructor.
 */
package com.garnobex.retroworld;

import com.garnobex.retroworld.ads.MyAds;

public class MenuGraphics {
	public Game game;
	public Graphics graphics;
	public BasicGraphics basicGraphics;

	public MenuGraphics(Game game, Graphics graphics, BasicGraphics basicGraphics) {
		this.game = game;
		this.graphics = graphics;
		this.basicGraphics = basicGraphics;
	}

	/**
	 * Each screen code runs one branch. Codes 152, 140/141 and 170 to 173 have no return, but no
	 * later code follows the chain, so they end the same way.
	 */
	public void draw(int nextMenuScreen) {
		graphics.fillColor(0xFFAACC99);
		int anchorX = game.screenWidth / 2;
		int centerY = game.screenHeight / 2;
		// Screens use this to choose between two string ids for their title, one for windows at
		// least 390 px wide and one for narrower ones.
		boolean wideWindow = game.screenWidth >= 390;
		if (nextMenuScreen == 100) {
			drawMenuBackground();
			return;
		} else if (nextMenuScreen == 102) {
			drawCenteredTextLine(7, anchorX, 17, true);
			return;
		} else if (nextMenuScreen == 105) {
			drawCenteredTextLine(wideWindow ? 40 : 120, anchorX, 17, true);

			// 22% of the width, at most 120, e.g. width 400 gives 88 and anchorX = 200 + 88 + 12 = 300.
			int offsetX = game.screenWidth * 22 / 100;
			if (offsetX > 120) {
				offsetX = 120;
			}
			anchorX += offsetX + 12;
			int listY = (game.screenHeight + 34) / 2;

			// row spacing, kept between 40 and 50
			int stepY = (game.screenHeight - 34 - 195) / 12 + 40;
			if (stepY > 50) {
				stepY = 50;
			} else if (stepY < 40) {
				stepY = 40;
			}
			stepY /= 2;

			byte[] title = game.quest.strings.get(55);
			// Subtracting the width helper once centres text on anchorX. drawRightTextLine subtracts
			// twice to right-align.
			basicGraphics.drawDialogText(title, anchorX - Game.getSimpleTextWidthInPixels2(game.quest.strings.get(55)), listY + stepY * 3 - 34);

			// With stepY 25 after halving this is -90, so the bitmap sits 90 px above listY.
			final int ROW1_Y = -stepY * 3 - 15;

			// Two bitmaps from the same sheet, the second one pixel lower and 2 px smaller; the
			// later call paints over the first.
			graphics.drawBitmap(29, anchorX, listY + ROW1_Y, 100, 66, 288, 128, 16, 16, 1);
			graphics.drawBitmap(29, anchorX, listY + ROW1_Y + 1, 98, 64, 304, 128, 16, 16, 1);
			listY += ROW1_Y + 33;

			// Control modes 2 and above share the cross layout, and only the horizontal shift
			// differs: mode 2 moves 32 px left, higher modes 31 px right. Negative modes draw no
			// sprites.
			if (game.controlMode >= 2) {
				// four sprites arranged in a cross
				if (game.controlMode == 2) {
					anchorX -= 32;
				} else {
					anchorX += 31;
				}
				listY += 14;
				graphics.drawBitmap(29, anchorX - 8, listY, 144, 160, 11, 11, 4);
				graphics.drawBitmap(29, anchorX + 9, listY, 155, 160, 11, 11, 4);
				graphics.drawBitmap(29, anchorX, listY + 9, 166, 160, 11, 11, 4);
				graphics.drawBitmap(29, anchorX, listY - 8, 177, 160, 11, 11, 4);
			} else {
				listY += 20;
				// Modes 0 and 1 draw the same four sprites (source x 144, 155, 166, 177) mirrored:
				// mode 0 puts the first two on the left, mode 1 puts them on the right.
				if (game.controlMode == 0) {
					graphics.drawBitmap(29, anchorX - 39, listY, 144, 160, 11, 11, 4);
					graphics.drawBitmap(29, anchorX - 22, listY, 155, 160, 11, 11, 4);
					graphics.drawBitmap(29, anchorX + 21, listY, 166, 160, 11, 11, 4);
					graphics.drawBitmap(29, anchorX + 38, listY, 177, 160, 11, 11, 4);
				} else if (game.controlMode == 1) {
					graphics.drawBitmap(29, anchorX + 21, listY, 144, 160, 11, 11, 4);
					graphics.drawBitmap(29, anchorX + 38, listY, 155, 160, 11, 11, 4);
					graphics.drawBitmap(29, anchorX - 22, listY, 166, 160, 11, 11, 4);
					graphics.drawBitmap(29, anchorX - 39, listY, 177, 160, 11, 11, 4);
				}
			}
			return;
		} else if (nextMenuScreen == 103) {
			drawCenteredTextLine(wideWindow ? 39 : 119, anchorX, 17, true);

			int offsetX = game.screenWidth * 20 / 100;
			if (offsetX > 86) {
				offsetX = 86;
			} else if (offsetX < 72) {
				offsetX = 72;
			}
			// offsetX is clamped to 72..86, so anchorX moves left by 0..14 px, e.g. width 400 moves it left
			// by 8.
			anchorX += -offsetX + 72;
			int listY = (game.screenHeight + 34) / 2;

			// row spacing, kept between 40 and 50
			int stepY = (game.screenHeight - 34 - 195) / 12 + 40;
			if (stepY > 50) {
				stepY = 50;
			} else if (stepY < 40) {
				stepY = 40;
			}

			// Four rows at ±stepY/2 and ±3stepY/2 about listY; stepY is not halved here.
			drawRightTextLine(37, anchorX, listY - stepY * 3 / 2, false);
			drawRightTextLine(36, anchorX, listY - stepY / 2, false);
			// The third row's string depends on whether game.navBar exists: 129 if it does, 63 if
			// not.
			drawRightTextLine(game.navBar != null ? 129 : 63, anchorX, listY + stepY / 2, false);
			drawRightTextLine(124, anchorX, listY + stepY * 3 / 2, false);
			return;
		} else if (nextMenuScreen == 104) {
			drawCenteredTextLine(wideWindow ? 38 : 118, anchorX, 17, true);

			// Width 400 gives offsetX 88 and no extra 40, so anchorX = 200 - 88 - 10 = 102. Width
			// 600 gives 132 clamped to 120, so anchorX = 300 - 120 - 40 = 140.
			boolean optionsWide = game.screenWidth >= 450;
			int offsetX = game.screenWidth * 22 / 100;
			if (offsetX > 120) {
				offsetX = 120;
			}
			anchorX += -offsetX - (optionsWide ? 40 : 10);
			int listY = (game.screenHeight + 34) / 2;

			// row spacing, kept between 40 and 50
			int stepY = (game.screenHeight - 34 - 195) / 12 + 40;
			if (stepY > 50) {
				stepY = 50;
			} else if (stepY < 40) {
				stepY = 40;
			}
			stepY /= 2;

			byte[] title = game.quest.strings.get(57);
			// Two centred lines, one stepY above listY and one below, each 7 px up.
			basicGraphics.drawDialogText(title, anchorX - Game.getSimpleTextWidthInPixels2(game.quest.strings.get(57)), listY - stepY - 7);
			title = game.quest.strings.get(56);
			basicGraphics.drawDialogText(title, anchorX - Game.getSimpleTextWidthInPixels2(game.quest.strings.get(56)), listY + stepY - 7);
			return;
		} else if (nextMenuScreen == 101) {
			// level selection grid
			int insetY = game.loadButtonsAreSmall ? 1 : 15;
			int insetX = game.loadButtonsAreSmall ? 1 : 17;
			// The matrix holds 64 cells shown as 4 columns by 16 rows. Cells of 255 or more stay
			// empty.
			for (int i = 0; i < 64; i++) {
				char levelId = game.model.menuStep.levelMatrix[i];

				if (levelId < 255) {
					int imgId = 28;
					// Ids 0 and 36 to 39 take their image from sheet 29, 208 px lower (shiftImg).
					// All other ids use sheet 28.
					if ((levelId >= 36 && levelId < 40) || levelId == 0) {
						imgId = 29;
					}

					// A cell value packs a row (levelId / 4) and a slot (levelId % 4). baseId indexes a
					// sheet six 80x48 tiles wide, e.g. levelId 13 gives row 3, slot 1, baseId 10 and
					// source 320,48.
					int levelSlot = levelId % 4;
					int levelRow = levelId / 4;
					int shiftImg = imgId == 29 ? 208 : 0;
					int baseId = 0;
					// Id 0 maps to tile 4 and id 254 to tile 0. Rows 1 to 7 map slot 0 to tile 1,
					// so each row adds 3 new tiles. Row 8 gives 25 + slot, row 9 gives the slot
					// alone, and higher rows give 29 or, for slot 0, tile 1. For example, id 33
					// (row 8, slot 1) gives tile 26 and source 160,192.
					if (levelId == 0) {
						baseId = 4;
					} else if (levelId == 254) {
						baseId = 0;
					} else if (levelRow == 0) {
						baseId = levelSlot;
					} else if (levelRow < 8) {
						baseId = levelSlot != 0 ? levelSlot + levelRow * 3 : 1;
					} else if (levelRow == 8) {
						baseId = levelSlot == 0 ? 25 : 25 + levelSlot;
					} else if (levelRow == 9) {
						baseId = levelSlot;
					} else {
						baseId = levelSlot != 0 ? 29 : 1;
					}
					int gridRow = i / 4;
					int gridColumn = i % 4;

					int buttonH = 50;
					// Rows sit loadButtonHeight + loadButtonPaddingY apart, and menuScrollY moves
					// the whole grid up as it grows.
					int buttonY = (int) (game.loadButtonStartY + 4 + gridRow * (game.loadButtonHeight + game.loadButtonPaddingY) - game.menuScrollY);

					int buttonX = anchorX;
					// Starts at the left edge of four columns centred on anchorX: half of 4 widths plus
					// 3 paddings is 2w + 1.5p.
					buttonX -= game.loadButtonWidth * 2 + game.loadButtonPaddingX * 3 / 2;
					// With width 82 and padding 8, column 0 starts at anchorX - 176 and column 3
					// at anchorX + 94.
					buttonX += gridColumn * (game.loadButtonWidth + game.loadButtonPaddingX);

					// Narrow buttons crop the 82 px frame to width - 1 and add its 1 px right edge
					// from source x 239. The level image is cropped around its centre, e.g. width
					// 70 starts 6 px in and is 68 px wide.
					if (game.loadButtonWidth < 82) {
						final int dialogTypeId = 26;
						graphics.drawFastBitmap(dialogTypeId, buttonX, buttonY, 158, 72, game.loadButtonWidth - 1, buttonH);
						graphics.drawFastBitmap(dialogTypeId, buttonX + game.loadButtonWidth - 1, buttonY, 158 + 81, 72, 1, buttonH);
						graphics.drawFastBitmap(imgId, insetX + buttonX, insetY + buttonY, baseId % 6 * 80 + (82 - game.loadButtonWidth) / 2, shiftImg + baseId / 6 * 48, game.loadButtonWidth - 2, 48);
						// The selected cell is found by comparing menuSelectedItem with the cell's
						// level id, not with its grid index. It is drawn again brighter on top,
						// and resetColor stops the light from spreading to later draws.
						if (game.menuSelectedItem == levelId) {
							graphics.setLight(200);
							graphics.drawFastBitmap(imgId, insetX + buttonX, insetY + buttonY, baseId % 6 * 80 + (82 - game.loadButtonWidth) / 2, shiftImg + baseId / 6 * 48, game.loadButtonWidth - 2, 48);
							graphics.resetColor();
						}
					} else {
						// Wide buttons draw the full frame, 82x50 when small or 114x78 when large,
						// and the uncropped 80x48 image.
						if (game.loadButtonsAreSmall) {
							graphics.drawFastBitmap(26, buttonX, buttonY, 158, 72, 82, 50);
						} else {
							graphics.drawFastBitmap(26, buttonX, buttonY, 142, 58, 114, 78);
						}
						graphics.drawFastBitmap(imgId, insetX + buttonX, insetY + buttonY, baseId % 6 * 80, shiftImg + baseId / 6 * 48, 80, 48);
						if (game.menuSelectedItem == levelId) {
							graphics.setLight(200);
							graphics.drawFastBitmap(imgId, insetX + buttonX, insetY + buttonY, baseId % 6 * 80, shiftImg + baseId / 6 * 48, 80, 48);
							graphics.resetColor();
						}
					}

					// The id 0 cell shows string 116 centred, then labels 56 px right of centre
					// (16 more on large buttons). String 114 is used at width 358 or more, 117
					// below that. Then comes string 115, with game.save.quickSaveLevel drawn after
					// its full width (the half-width doubled) plus 8 px.
					if (levelId == 0) {
						basicGraphics.drawDialogText(game.quest.strings.get(116), buttonX + game.loadButtonWidth / 2 - Game.getSimpleTextWidthInPixels2(game.quest.strings.get(116)), buttonY + insetY + 17);
						final int textOffsetX = game.loadButtonsAreSmall ? 0 : 16;
						if (game.screenWidth >= 358) {
							byte[] title = game.quest.strings.get(114);

							basicGraphics.drawDialogText(title, buttonX + textOffsetX + game.loadButtonWidth / 2 + 56, buttonY + insetY + 10);
						} else {
							byte[] title = game.quest.strings.get(117);

							basicGraphics.drawDialogText(title, buttonX + textOffsetX + game.loadButtonWidth / 2 + 56, buttonY + insetY + 10);
						}
						byte[] title = game.quest.strings.get(115);
						basicGraphics.drawDialogText(title, buttonX + textOffsetX + game.loadButtonWidth / 2 + 56, buttonY + insetY + 25);
						basicGraphics.drawText("" + game.save.quickSaveLevel, buttonX + textOffsetX + game.loadButtonWidth / 2 + Game.getSimpleTextWidthInPixels2(game.quest.strings.get(115)) * 2 + 64, buttonY + insetY + 25);
					} else if (levelId == 254) {
						byte[] title = game.quest.strings.get(61);

						basicGraphics.drawDialogText(title, buttonX + game.loadButtonWidth / 2 - Game.getSimpleTextWidthInPixels2(game.quest.strings.get(61)), buttonY + insetY + 10);
						title = game.quest.strings.get(62);
						basicGraphics.drawDialogText(title, buttonX + game.loadButtonWidth / 2 - Game.getSimpleTextWidthInPixels2(game.quest.strings.get(62)), buttonY + insetY + 25);
					} else if (levelRow >= 9) {
						// In row 9 the slot picks one of two strings per line: slot / 2 chooses 82
						// or 83 and slot % 2 chooses 84 or 85. For example, slot 3 gives 83 over
						// 85.
						if (levelRow == 9) {
							byte[] title = game.quest.strings.get(82 + levelSlot / 2);
							basicGraphics.drawDialogText(title, buttonX + game.loadButtonWidth / 2 - Game.getSimpleTextWidthInPixels2(game.quest.strings.get(82 + levelSlot / 2)), buttonY + insetY + 10);
							title = game.quest.strings.get(84 + levelSlot % 2);
							basicGraphics.drawDialogText(title, buttonX + game.loadButtonWidth / 2 - Game.getSimpleTextWidthInPixels2(game.quest.strings.get(84 + levelSlot % 2)), buttonY + insetY + 25);
						} else {
							byte[] title = game.quest.strings.get(86 + levelSlot);
							basicGraphics.drawDialogText(title, buttonX + game.loadButtonWidth / 2 - Game.getSimpleTextWidthInPixels2(game.quest.strings.get(86 + levelSlot)), buttonY + insetY + 17);
						}
					} else {
						// E.g. levelId 13 reads "4-2".
						String title = (levelRow + 1) + "-" + (levelSlot + 1);
						// The text starts 13 px left of the button centre, a fixed guess at the
						// width of the short label.
						basicGraphics.drawText(title, buttonX + game.loadButtonWidth / 2 - 13, buttonY + insetY + 17);
					}

				}
			}
			return;
		} else if (nextMenuScreen == 106) {
			drawCenteredTextLine(wideWindow ? 41 : 121, anchorX, 17, true);
			return;
		} else if (nextMenuScreen == 107) {
			drawCenteredTextLine(wideWindow ? 109 : 127, anchorX, 17, true);
			return;
		} else if (nextMenuScreen == 149) {
			basicGraphics.drawBackground(0x108);
			// The timeline value t = menuScrollY * 0.4 drives this screen, and the logo disappears
			// once t reaches 90.
			boolean showLogo = game.menuScrollY * 0.4 < 90;
			if (showLogo) {
				int dialogBgX = (game.screenWidth - 300) / 2;
				int dialogBgY = (game.screenHeight - 160) / 2;
				// fade in and out
				if (game.menuScrollY * 0.4 >= 80) {
					// At t = 85 this gives alpha (90 - 85) * 255 / 10 = 127. The alpha rises over
					// t 0 to 10, stays full from 10 to 80, and falls from 80 to 90.
					graphics.setAlpha((int) ((90 - game.menuScrollY * 0.4) * 255 / 10));
				} else if (game.menuScrollY * 0.4 < 10) {
					graphics.setAlpha((int) (game.menuScrollY * 0.4 * 255 / 10));
				} else {
					graphics.resetColor();
				}
				graphics.drawFastBitmap(1, dialogBgX, dialogBgY, 0, 0, 300, 160);

				// The second layer shows for t in 20..80 with its own 10-unit fade in and out. In
				// between it keeps the full colour set by the first layer's resetColor.
				if (game.menuScrollY * 0.4 >= 20 && game.menuScrollY * 0.4 < 80) {
					if (game.menuScrollY * 0.4 < 30) {
						graphics.setAlpha((int) ((game.menuScrollY * 0.4 - 20) * 255 / 10));
					} else if (game.menuScrollY * 0.4 >= 70) {
						graphics.setAlpha((int) ((80 - game.menuScrollY * 0.4) * 255 / 10));
					}
					graphics.drawFastBitmap(1, dialogBgX + 125, dialogBgY, 300, 0, 60, 65);

					if (game.menuScrollY * 0.4 >= 30 && game.menuScrollY * 0.4 < 70) {
						// The frame index advances two steps per unit of t and wraps around the
						// table length. The table value picks a 15 px row of the source strip.
						int dy = Enemy.BOSS_9_STICK_FRAME[(int) (game.menuScrollY * 0.4 * 2) % Enemy.BOSS_9_STICK_FRAME.length];
						graphics.drawFastBitmap(1, dialogBgX + 169, dialogBgY + 2, 300, 65 + dy * 15, 15, 15);
					}
				}
				if (game.menuScrollY * 0.4 >= 35 && game.menuScrollY * 0.4 <= 70) {
					for (int i = 0; i < 9; i++) {
						// Nine sprites rise 7 px per unit of t and start 24 px apart. Each is
						// drawn only while dy is in 54..96, at full opacity in 64..86, with 25
						// alpha per pixel toward the edges. For example, dy 60 or 90 gives alpha
						// 150.
						int dy = 96 + i * 24 - (int) ((game.menuScrollY * 0.4 - 35) * 7);
						if (dy >= 54 && dy <= 96) {
							if (dy >= 64 && dy <= 86) {
								graphics.resetColor();
							} else {
								graphics.setAlpha((dy < 70 ? dy - 54 : (96 - dy)) * 25);
							}
							graphics.drawFastBitmap(29, dialogBgX + 143, dialogBgY + dy, i * 16, 160, 16, 16);
						}
					}
				}
				graphics.resetColor();
			}
			return;
		} else if (nextMenuScreen == 150) {
			basicGraphics.drawBackground(0xE8);
			// Height 480 gives (500 + 300) / 10 = 80, so the title sits 80 px above the centre.
			int dialogBgY = (game.screenHeight * 250 / 240 + 300) / 10;
			drawCenteredTextLine(71, anchorX, centerY - dialogBgY, false);
			{
				// The message depends on whether a save exists: string 72 when game.save.lastSave
				// is 0 or more, otherwise 73.
				if (game.save.lastSave > -1) {
					basicGraphics.drawCenterMultilineSimpleText(game.quest.strings.get(72), anchorX, centerY, 16, false);
				} else {
					basicGraphics.drawCenterMultilineSimpleText(game.quest.strings.get(73), anchorX, centerY, 16, false);
				}
			}
			return;
		} else if (nextMenuScreen == 160) {
			drawCenteredTextLine(58, anchorX, 17, true);
			basicGraphics.drawCenterMultilineSimpleText(game.quest.strings.get(67), anchorX, centerY, 16, false);
			return;
		} else if (nextMenuScreen == 151) {
			drawCenteredTextLine(9, anchorX, 17, true);
			basicGraphics.drawCenterMultilineSimpleText(game.quest.strings.get(17), anchorX, centerY, 16, false);
			return;
		} else if (nextMenuScreen == 152) {
			double phase = game.time % 40;
			int bannerX = game.screenWidth / 4;
			int bannerY = game.screenHeight * 3 / 4;
			// game.time % 40 makes a 40-unit cycle: 15 units resting in one frame, then 25 units
			// on a half-sine arc peaking 90 px up at phase 27.5.
			if (phase < 15) {
				graphics.drawBitmap(30, bannerX, bannerY, 0, 767, 268, 257, 4);
			} else {
				// jump arc
				bannerY -= 90 * Math.sin((phase - 15) * 3.14159265358979323846 / 25);
				graphics.drawBitmap(30, bannerX, bannerY, 760, 608, 264, 257, 4);
			}
			drawCenteredTextLine(107, anchorX, 17, true);
			basicGraphics.drawCenterMultilineSimpleText(game.quest.strings.get(34), anchorX, centerY, 16, false);
		} else if (nextMenuScreen == 140 || nextMenuScreen == 141) {
			MyAds ads = game.ads.myAds;
			int padding = 16;
			int boxWidth = ads.bannerWidth + padding;
			// Screens narrower than 512 px get 2 columns, wider ones 3.
			int maxAdsX = game.screenWidth < 512 ? 2 : 3;
			int size = ads.apps.getSize();
			for (int i = 0; i < size; i++) {
				// Centres the columns on anchorX: with 3 columns the offsets are -box, 0 and +box, and
				// with 2 they are -box/2 and +box/2.
				int x = anchorX + ((2 * (i % maxAdsX) - (maxAdsX - 1)) * boxWidth / 2);
				// Rows are 136 px apart, start at y 108 and scroll with menuScrollY. Entries more
				// than 60 px off screen are skipped before any drawing.
				int y = i / maxAdsX * 136 - (int) game.menuScrollY + 28 + 80;
				if (y < -60 || y > game.screenHeight + 60) {
					continue;
				}
				// Positions are rotated by startAppIndex modulo the list size, so each app is
				// still placed exactly once. The selection test uses the position i, not the app
				// index.
				int index = (ads.startAppIndex + i) % size;
				MyAds.App app = ads.apps.getApp(index);

				// The icon sheet is 4 icons of 128x64 per row, e.g. iconIndex 6 reads source
				// 256,64.
				int iconX = app.iconIndex % 4;
				int iconY = app.iconIndex / 4;
				int srcX = iconX * 128;
				int srcY = iconY * 64;
				int w2 = ads.bannerWidth / 2;
				graphics.drawFastBitmap(23, x - w2, y - 60, w2 * 2, 120, 3 * 32, 0, 32, 32);

				y -= 12;
				graphics.drawBitmap(1, x, y, srcX, srcY, 128, 64, 4);
				if (game.menuSelectedItem == i) {
					basicGraphics.setFullLight();
					graphics.drawBitmap(1, x, y, srcX, srcY, 128, 64, 4);
					graphics.resetColor();
				}

				// An app with only a first name draws it 9 px lower than one with a second line.
				y += app.name2.equals("") ? 47 : 38;
				// Each name is centred assuming 9 px per character.
				basicGraphics.drawText(app.name1, x - app.name1.length() * 9 / 2, y);
				basicGraphics.drawText(app.name2, x - app.name2.length() * 9 / 2, y + 16);
			}
		} else if (nextMenuScreen == 170) {
			int menuWordWidth = game.screenWidth < 380 ? 8 : 9;
			// textX leaves room for 19 character widths on each side of the centre, a 38-character
			// column.
			int textX = game.screenWidth / 2 - menuWordWidth * 19;
			int y = 50 - (int) game.menuScrollY;
			// The value each call returns is scaled by 16 (the line height passed in) and added to
			// y with a gap of 60, 60 and then 10 px. This way each block starts below the one
			// before, and all four scroll together.
			y += basicGraphics.drawDialogText(game.quest.strings.get(93), textX, y, 16, 0, menuWordWidth) * 16 + 60;
			y += basicGraphics.drawDialogText(game.quest.strings.get(95), textX, y, 16, 0, menuWordWidth) * 16 + 60;
			y += basicGraphics.drawDialogText(game.quest.strings.get(97), textX, y, 16, 0, menuWordWidth) * 16 + 10;
			basicGraphics.drawDialogText(game.quest.strings.get(98), textX, y, 16, 0, menuWordWidth);
		} else if (nextMenuScreen == 171 || nextMenuScreen == 172) {
			// A 310x150 window centred on the screen. Code 172 shows string 122 in it and code 171
			// shows string 35.
			int dialogBgX = anchorX - 155;
			int dialogBgY = centerY - 75;
			basicGraphics.drawDialogWindow(dialogBgX, dialogBgY, 310, 150, 0, 0);
			int stringId = nextMenuScreen == 172 ? 122 : 35;
			basicGraphics.drawDialogText(game.quest.strings.get(stringId), dialogBgX + 6, dialogBgY + 5, 16, 0, 9);
		} else if (nextMenuScreen == 173) {
			int dialogBgX = anchorX - 155;
			int dialogBgY = centerY - 80;
			basicGraphics.drawDialogWindow(dialogBgX, dialogBgY, 310, 160, 0, 0);
			basicGraphics.drawDialogText(game.quest.strings.get(126), dialogBgX + 6, dialogBgY + 5, 16, 0, 9);
		}
	}

	public final void drawMenuBackground() {
		// A negative area draws a 320x70 bitmap centred horizontally. Its source row is 70 for
		// language 1 and 0 otherwise, and its y is half the point halfway up the main buttons,
		// less 10.
		if (game.area < 0) {
			int y;
			int buttonsHeight;
			if (game.screenHeightIsLow) {
				y = game.screenHeight / 2 + 18 + MenuModel.BUTTONS_POS_MAIN_1_Y[2];
				buttonsHeight = MenuModel.BUTTONS_POS_MAIN_1_Y[0];
			} else {
				y = game.screenHeight / 2 + 18 + MenuModel.BUTTONS_POS_MAIN_2_Y[2];
				buttonsHeight = MenuModel.BUTTONS_POS_MAIN_2_Y[0];
			}
			y -= buttonsHeight / 2;
			graphics.drawBitmap(1, game.screenWidth / 2, y / 2 - 10, 0, game.language == 1 ? 70 : 0, 320, 70, 4);
		} else {
			// Inside an area, a zero backgroundDetail skips the scene behind the menu entirely.
			boolean backgroundDetail = game.backgroundDetail != 0;
			if (!backgroundDetail) {
				return;
			}

			graphics.setColor(0, 0, 0);

			// When darkWidth is 6, the sky layers are painted (clouds and parallax only when
			// present). Otherwise a flat background fill takes their place.
			if (graphics.darkWidth == 6) {
				if (game.cloudsKind != Game.CLOUDS_KIND_NONE) {
					graphics.gameGraphics.drawCloudsRealCoords();
				}

				if (game.backgroundDetail != 0 && game.parallaxTextureType >= 0) {
					graphics.gameGraphics.drawParallaxRealCoords();
				}

				if (game.backgroundDetail != 0) {
					graphics.gameGraphics.drawBack();
				}

				graphics.gameGraphics.drawWater();
			} else {
				basicGraphics.drawBackground(0x108, 0xff);
			}

			// The draw order sets the layers: the overlay pass goes above the sky, then the field,
			// items, enemies, shadow, player and fire, and a second identical overlay pass goes
			// above them all.
			graphics.resetColor();
			basicGraphics.drawBackground(0x128, 0x8c);

			graphics.setColor(0, 0, 0);
			graphics.gameGraphics.drawGameField();

			// Diamonds are drawn only in that one area.
			if (game.area == 0x20d9) {
				graphics.gameGraphics.drawDiamonds(false);
			}
			graphics.gameGraphics.drawBonuses(false);
			graphics.gameGraphics.drawBrokenBricks();

			graphics.gameGraphics.drawEnemies(false);
			graphics.gameGraphics.drawPersonas();

			if (game.isDark) {
				graphics.gameGraphics.drawShadow();
			}

			graphics.gameGraphics.drawPlayer(false);
			game.fire.draw(graphics);

			graphics.resetColor();

			basicGraphics.drawBackground(0x128, 0x8C);

		}
	}

	/**
	 * centerX is the centre x; the text is drawn 7 px above y.
	 */
	public void drawCenteredTextLine(int stringId, int centerX, int y, boolean line) {
		// The helper returns half the text width, so subtracting it once centres the text on
		// centerX.
		int width2 = Game.getSimpleTextWidthInPixels2((game.quest.strings.get(stringId)));

		if (line) {
			// When line is true, a full-width strip 34 px high is drawn at y, stretched from a
			// 32x32 source tile.
			graphics.drawBitmap(23, 0, y, game.screenWidth, 34, 96, 0, 32, 32, 3);
		}
		basicGraphics.drawDialogText(game.quest.strings.get(stringId), centerX - width2, y - 7);
	}

	public void secondDraw(int nextMenuScreen) {
		int centerX = game.screenWidth / 2;
		boolean wideWindow = game.screenWidth >= 390;
		final int SCREEN_TITLE_LINE_H = 17;
		// Each of these screens gets a 34 px top strip with its title, and a 32 px strip under it
		// only while menuScrollY is above 0. A 32 px strip also covers the bottom edge. The other
		// codes draw nothing here.
		if (nextMenuScreen == 101) {
			graphics.drawFastBitmap(23, 0, 0, game.screenWidth, 34, 296, 0, 32, 32);
			drawCenteredTextLine(10, centerX, SCREEN_TITLE_LINE_H, true);

			if (game.menuScrollY > 0) {
				graphics.drawFastBitmap(23, 0, 34, game.screenWidth, 32, 328, 0, 32, 32);
			}
			graphics.drawFastBitmap(23, 0, game.screenHeight - 32, game.screenWidth, 32, 360, 0, 32, 32);
			return;
		} else if (nextMenuScreen == 140 || nextMenuScreen == 141) {
			graphics.drawFastBitmap(23, 0, 0, game.screenWidth, 34, 296, 0, 32, 32);
			drawCenteredTextLine(wideWindow ? 20 : 25, centerX, SCREEN_TITLE_LINE_H, true);

			if (game.menuScrollY > 0) {
				graphics.drawFastBitmap(23, 0, 34, game.screenWidth, 32, 328, 0, 32, 32);
			}
			graphics.drawFastBitmap(23, 0, game.screenHeight - 32, game.screenWidth, 32, 360, 0, 32, 32);
			return;
		} else if (nextMenuScreen == 170) {
			graphics.drawFastBitmap(23, 0, 0, game.screenWidth, 34, 296, 0, 32, 32);
			drawCenteredTextLine(33, centerX, SCREEN_TITLE_LINE_H, true);
			if (game.menuScrollY > 0) {
				graphics.drawFastBitmap(23, 0, 34, game.screenWidth, 32, 328, 0, 32, 32);
			}
			graphics.drawFastBitmap(23, 0, game.screenHeight - 32, game.screenWidth, 32, 360, 0, 32, 32);
			return;
		}
	}

	/**
	 * rightX is the right edge of the text.
	 */
	public void drawRightTextLine(int stringId, int rightX, int y, boolean line) {
		// Doubling the half-width from the helper gives the full width, so the text ends at
		// rightX.
		int textWidth = Game.getSimpleTextWidthInPixels2((game.quest.strings.get(stringId))) * 2;

		if (line) {
			graphics.drawBitmap(23, 0, y, game.screenWidth, 34, 96, 0, 32, 32, 3);
		}
		basicGraphics.drawDialogText(game.quest.strings.get(stringId), rightX - textWidth, y - 7);
	}
}
