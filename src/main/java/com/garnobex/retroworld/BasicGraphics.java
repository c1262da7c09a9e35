/*
 * Draws the game's screens and shared 2D widgets on top of a Graphics wrapper: draw() picks the
 * per-frame path from game.appMode and the game mode, and the other methods copy cells from
 * numbered bitmaps to render text, numbers, dialog frames, shadows and bonus icons. The text
 * methods map each byte or char to a 16-column grid of 10x14 glyph cells and advance 9 pixels per
 * character; in byte text a backslash starts a new line. drawDialogText expands &word& into a
 * number looked up through game.quest, and ^word^ into an icon via drawSmallBonus. drawSmallBonus
 * sums widths recursively for combined codes. The methods that set alpha call resetColor before
 * returning.
 */
package com.garnobex.retroworld;

public class BasicGraphics {
	/**
	 * Four-step frame order that plays three frames forward and back, so looping it never jumps
	 * from frame 2 straight to 0.
	 */
	public static final int[]	FOUR_FRAME_AS_SECOND	= { 0, 1, 2, 1 };

	/**
	 * Lines are one more than the backslash separators, matching how the drawing methods break
	 * lines; null gives 0 while an empty array gives 1.
	 */
	public final static int getDialogTextLinesCount(byte[] text) {
		if (text == null) return 0;
		int result = 1;

		for (byte element : text)
			if (element == '\\') result++;

		return result;
	}

	public Graphics				graphics;
	public Game					game;

	public BasicGraphics(Game aGame, Graphics aGraphics) {
		graphics = aGraphics;
		game = aGame;
	}

	public void draw() {
		// The whole frame is skipped until both game and graphics are set.
		if (game == null || graphics == null) return;

		switch (game.appMode) {
			// Modes 1 and 2 show the loading screen, but only mode 2 sets the game scale first, so
			// mode 1 draws under whatever scale is already set.
			case 1:
			case 2: {
				graphics.firstDraw();

				if (game.appMode == 2) graphics.setScale(2520 * game.scale, 2520);

				game.graphics.loadingGraphics.draw(game.graphics, game);
				break;
			}
			case 3: {
				// A nonzero oldGameMode takes precedence over gameMode for one frame only, because
				// it is cleared to 0 at the end of this branch.
				int gameMode = game.oldGameMode == 0 ? game.gameMode : game.oldGameMode;
				graphics.setScale(2520 * game.scale, 2520);
				// A mode of 0 or below draws nothing here.
				if (gameMode > 0) {

					graphics.firstDraw();

					// modes from 100 are drawn by the menu graphics
					if (gameMode >= 100)
						game.graphics.menuGraphics.draw(gameMode);
					else
						game.graphics.gameGraphics.draw(gameMode);
					// clickZoneGraphics.draw(false) runs before the menu's second pass and
					// draw(true) after it, so the menu's second pass lands between the two
					// click-zone passes.
					game.clickZoneGraphics.draw(false);

					if (gameMode >= 100) game.graphics.menuGraphics.secondDraw(gameMode);

					game.clickZoneGraphics.draw(true);

					// Clearing here makes the override one-shot; the next frame falls back to
					// gameMode.
					if (game.oldGameMode != 0) game.oldGameMode = 0;
				}
				break;
			}
		}
		// Bitmap 24 is tiled every 240 pixels over the real screen size after the scale is reset
		// to 2520 over 2520; a 1280x720 real screen takes 6 columns (0 to 1200) by 3 rows (0, 240,
		// 480).
		if (game.appMode != 1 && game.scale > 1 && game.showScanlines) {
			graphics.setScale(2520, 2520);
			int y = 0;
			while (y < game.realScreenHeight) {
				int x = 0;
				while (x < game.realScreenWidth) {
					graphics.drawFastBitmap(24, x, y);
					x += 240;
				}
				y += 240;
			}
		}
	}

	public void drawBackground(int background) {
		// Stretches one 32x32 cell of bitmap 23, taken at source x = background, over the whole
		// game screen.
		graphics.drawBitmap(23, 0, 0, game.screenWidth, game.screenHeight, background, 0, 32, 32, 0);
	}

	public void drawBackground(int background, int alpha) {
		// Alpha applies only to this draw; resetColor afterwards keeps it off later draws.
		graphics.setAlpha(alpha);
		graphics.drawBitmap(23, 0, 0, game.screenWidth, game.screenHeight, background, 0, 32, 32, 0);
		graphics.resetColor();
	}

	public void drawCenterMultilineSimpleText(byte[] text, int centerX, int centerY, int dy, boolean isFullCount) { // line separator is \

		if (text == null) return;
		int len = text.length;

		// One slot per line, so the text may carry at most 15 separators.
		int[] lineLength = new int[16];

		int k = 0;
		int lineLen = 0;
		int i = 0;
		// First pass measures each line's character count so every line can be centered on its
		// own; k ends as the index of the last line.
		for (i = 0; i < len; i++)
			if (text[i] == '\\') {
				lineLength[k] = lineLen;
				k++;
				lineLen = 0;
			} else
				lineLen++;
		lineLength[k] = lineLen;
		// Glyphs advance 9 pixels, so each line is centered on centerX by its own length: 5
		// characters at centerX = 100 start at 78.
		int xPos = centerX - (lineLength[0] * 9) / 2;
		// Unless isFullCount is set, the block is centered vertically: 3 lines with dy = 14 start
		// at centerY - 21.
		int yPos = isFullCount ? centerY : centerY - ((k + 1) * dy) / 2;
		// Second pass restarts from the first line.
		k = 0;
		i = 0;
		while (i < len) {
			int chr = text[i];
			int cell = 0;
			// A separator draws nothing, moves down by dy and starts at the next line's own
			// centered x.
			if (chr == '\\') {
				k++;
				xPos = centerX - (lineLength[k] * 9) / 2;
				yPos += dy;
				i++;
				continue;
			} else
				chr += 480;

			// Bytes are signed, so adding 480 keeps the sum positive before the modulo: 'A' (65)
			// becomes 545, cell 33, read from source (10, 28), while a space (32) becomes 512,
			// cell 0, which like cell 63 is skipped but still advances.
			cell = chr % 256;
			if (cell != 0 && cell != 63) {
				int chrX = (cell % 16) * 10;
				int chrY = (cell / 16) * 14;
				graphics.drawFastBitmap(18, xPos, yPos, chrX, chrY, 10, 14);
			}
			// Glyphs are 10 wide but advance 9, so neighbours overlap by one pixel column.
			xPos += 9;
			i++;
		}
	}

	public void drawDarkBlueBackground() {
		// Fills the whole game screen with the 32x32 cell at source x 168 of bitmap 23.
		graphics.drawFastBitmap(23, 0, 0, game.screenWidth, game.screenHeight, 168, 0, 32, 32);
	}

	public void drawDarkBlueBackground(int x, int y, int w, int h) {
		// Same cell, stretched over the given rectangle through drawBitmap instead.
		graphics.drawBitmap(23, x, y, w, h, 168, 0, 32, 32, 0);
	}

	public void drawDialogNumber(int number, int x, int y) {
		// Digits are drawn right to left from the lowest: 305 puts 5 at x + 18, 0 at x + 9 and 3
		// at x, all from source row 14 at source x digit * 10.
		int digitCount = getLenOfNumber(number);
		int fontDx = 9;
		for (int i = digitCount - 1; i >= 0; i--) {
			graphics.drawFastBitmap(18, x + i * fontDx, y, (number % 10) * 10, 14, 10, 14);
			number /= 10;
		}
	}



	public int drawDialogText(byte[] text, int startX, int y) {
		if (text == null) return 0;
		// Null returns 0 before game.dialogLineHeight is read.
		return drawDialogText(text, startX, y, game.dialogLineHeight);
	}

	public int drawDialogText(byte[] text, int startX, int y, int dy) {
		// deep 0 never stops early, and glyphs advance 9.
		return drawDialogText(text, startX, y, dy, 0, 9);
	}


	/**
	 * Walks the text once in three states: 0 draws glyphs and handles separators, while 1 and 2
	 * collect a &word& or ^word^ into the shared builder until the closing marker. Returns one
	 * more than the separators seen, or deep itself when the deep-th separator is reached; deep of
	 * 0 or less never stops early.
	 */
	public int drawDialogText(final byte[] text, final int startX, int y, final int dy, int deep, final int dx) {  // \ - переход на след. строку, &...& - число из переменной, ^...^ - иконка бонуса
		if (text == null) return 0;
		int len = text.length;
		int chrX = startX;
		StringBuilder word = new StringBuilder();
		int chr = 0;
		int lineCount = 0;
		int mode = 0;
		for (int i = 0; i < len; i++) {

			chr = text[i];
			if (mode == 1) {
				if (chr == '&') {
					mode = 0;
					int v;
					// Words under 3 characters are read from game.quest.var through a variable
					// index for game.dialogPerson; longer ones go to getValue with true. The
					// cursor then moves by digit count times 9, ignoring dx, so 42 advances 18.
					if (word.length() < 3) {
						int varIndex = game.quest.getVarIndexOfWord(word.toString(), game.dialogPerson);
						v = game.quest.var[varIndex];
					} else
						v = game.quest.getValue(word.toString(), true);

					drawDialogNumber(v, chrX, y);
					chrX += getLenOfNumber(v) * 9;
					continue;
				}
			} else if (mode == 2) {
				if (chr == '^') {
					mode = 0;
					// The icon is drawn 2 right and 1 up, and the cursor moves by the width
					// drawSmallBonus returns.
					chrX += drawSmallBonus((byte) game.quest.getValue(word.toString(), false), chrX + 2, y - 1, dx);
					continue;
				}
			} else {
				if (chr == '\\') {
					y += dy;
					lineCount++;
					// Checked after incrementing, so deep = 2 draws two lines and returns 2 at the
					// second separator.
					if (lineCount == deep) return lineCount;
					chrX = startX;
					continue;
				} else if (chr == '&') {
					word.setLength(0);
					mode = 1;
					continue;
				} else if (chr == '^') {
					word.setLength(0);
					mode = 2;
					continue;
				} else
					chr += 480;

				int cell = chr % 256;
				if (cell != 0 && cell != 63) {
					int srcX = (cell % 16) * 10;
					int srcY = (cell / 16) * 14;
					graphics.drawFastBitmap(18, chrX, y, srcX, srcY, 10, 14);
				}
				chrX += dx;
				continue;
			}
			// Only characters inside an open marker reach here, so an unclosed marker takes in the
			// rest of the text without drawing it.
			word.append((char) chr);
		}// for

		// Counts the last line, which has no trailing separator; empty text returns 1.
		lineCount += 1;

		return lineCount;
	}

	/**
	 * Draws an optional tile fill, then a frame of 10x14 pieces from row 122 of bitmap 26. The
	 * frame sits 7 left and 9 above the box and is 2 wider and taller, with a pointer tip below
	 * when centralPointX is positive.
	 */
	public void drawDialogWindow(int x, int y, int w, int h, int centralPointX, int background) {
		// A negative background skips the fill.
		if (background >= 0) graphics.drawFastBitmap(23, x, y, w, h, background, 0, 32, 32);
		y -= 9;
		x -= 7;
		int w1 = w + 2;
		int h1 = h + 2;

		graphics.drawFastBitmap(26, x, y, 10, 14, 8 * 10, 122, 10, 14);
		graphics.drawFastBitmap(26, x + w1, y, 10, 14, 9 * 10, 122, 10, 14);

		graphics.drawFastBitmap(26, x, y + h1, 10, 14, 10 * 10, 122, 10, 14);
		graphics.drawFastBitmap(26, x + w1, y + h1, 10, 14, 11 * 10, 122, 10, 14);

		// Edges stretch single 10x14 cells between the corners: column 7 for top and bottom,
		// column 6 for both sides.
		graphics.drawFastBitmap(26, x + 10, y, w1 - 10, 14, 7 * 10, 122, 10, 14);
		graphics.drawFastBitmap(26, x + 10, y + h1, w1 - 10, 14, 7 * 10, 122, 10, 14);

		graphics.drawFastBitmap(26, x + w1, y + 14, 10, h1 - 14, 6 * 10, 122, 10, 14);
		graphics.drawFastBitmap(26, x, y + 14, 10, h1 - 14, 6 * 10, 122, 10, 14);
		// The tip is clamped inside the frame: with shifted x = 50 and w1 = 102, centralPointX 200
		// becomes 148, 20 becomes 64, and 100 stays 100; it is drawn 3 left of that.
		if (centralPointX > 0) {
			int delta = 4;
			int px = x + delta + 10;
			if (centralPointX >= px) {
				px = x + w1 - delta;
				if (centralPointX <= px) px = centralPointX;
			}
			graphics.drawFastBitmap(26, px - 3, y + h1 + 5, 12 * 10, 122, 7, 8);
		}
	}

	/**
	 * Same geometry as drawDialogWindow, with shadow pieces from row 194 at alpha 200; it also
	 * fills the interior when the enlarged size is positive.
	 */
	public void drawDialogWindowShadow(int x, int y, int w, int h) {
		y -= 9;
		x -= 7;
		int w1 = w + 2;
		int h1 = h + 2;
		graphics.setAlpha(200);
		graphics.drawFastBitmap(26, x, y, 10, 14, 4 * 10, 194, 10, 14);
		graphics.drawFastBitmap(26, x + w1, y, 10, 14, 5 * 10, 194, 10, 14);

		graphics.drawFastBitmap(26, x, y + h1, 10, 14, 6 * 10, 194, 10, 14);
		graphics.drawFastBitmap(26, x + w1, y + h1, 10, 14, 7 * 10, 194, 10, 14);

		graphics.drawFastBitmap(26, x + 10, y, w1 - 10, 14, 3 * 10, 194, 10, 14);
		graphics.drawFastBitmap(26, x + 10, y + h1, w1 - 10, 14, 1 * 10, 194, 10, 14);

		graphics.drawFastBitmap(26, x + w1, y + 14, 10, h1 - 14, 0 * 10, 194, 10, 14);
		graphics.drawFastBitmap(26, x, y + 14, 10, h1 - 14, 2 * 10, 194, 10, 14);

		if (w1 > 0 && h1 > 0) graphics.drawFastBitmap(26, x + 10, y + 14, w1 - 10, h1 - 14, 8 * 10, 194, 10, 14);

		graphics.resetColor();
	}


	/**
	 * Digits are 8 pixels apart from bitmap 22 at source x 944 + digit * 8, on row 136 when
	 * enabled and row 148 when not.
	 */
	public void drawInventoryNumber(int value, int x, int y, boolean enabled, int alignment) {// alignment : 00 0 01 1 02 2 10 3 11 4 12 5 20 6
																								// 21 7 22 8
		int length = getLenOfNumber(value);
		// Vertically, 1 raises the digits by 12, 2 raises them by 6, and 0 keeps y. Horizontally,
		// 0 starts at x, 1 centers on x, and 2 ends at x, so 3 digits with alignX = 2 start at
		// x - 24.
		int alignY = alignment / 3;
		int startY = alignY != 1 ? alignY != 2 ? y : y - 6 : y - 12;
		int alignX = alignment % 3;
		int startX = alignX != 1 ? alignX != 2 ? x : x - (8 * length) : x - (8 * length) / 2;
		for (int i = length - 1; i >= 0; i--, value /= 10)
			graphics.drawFastBitmap(22, startX + (i * 8), startY, 944 + (value % 10) * 8, enabled ? 136 : 148, 8, 12);
	}

	public void drawRectShadow(int x, int y, int w, int h) {
		graphics.setAlpha(200);
		// The source expression reduces to (32, 0), drawn at alpha 200 and then reset.
		graphics.drawFastBitmap(23, x, y, w, h, (32 / 32) * 32, (32 % 32), 32, 32);
		graphics.resetColor();
	}

	public int drawSmallBonus(byte bonus, int x, int y) {
		// The default dx of 9 gives a returned width of 18.
		return drawSmallBonus(bonus, x, y, 9);
	}

	/**
	 * Returns how far the caller should move: dx * 2 for a single icon, or the summed widths of
	 * the icons drawn for a combined code.
	 */
	public int drawSmallBonus(byte bonus, int x, int y, int dx) {
		int xPos = x;
		int yPos = y;
		int width = 16;
		int height = 16;
		int srcX = 0;
		int srcY = 0;

		// Codes 118 to 126 pick consecutive 16-pixel cells on row 160 of bitmap 29, so 120 reads
		// source x 32.
		if (bonus >= 118 && bonus <= 126) {
			graphics.drawFastBitmap(29, xPos, yPos, (bonus - 118) * 16, 160, 16, 16);

		} else if (bonus >= -60 && bonus <= -1) {
			// combined bonus: the low four bits select which of four icons are drawn in a row
			if (bonus <= -46 && bonus > -61) {
				// Four groups of 15 codes cover -60 to -1, each with its own base and four icons;
				// -50 gives offset 11, binary 1011, so icons 28, 29 and 31 are drawn and, with dx
				// 9, 54 is returned. Offsets run 1 to 15, so / 8 == 1 tests the top bit.
				if ((bonus + 61) % 2 == 1) xPos += drawSmallBonus((byte) 28, xPos, yPos, dx);

				if ((bonus + 61) / 2 % 2 == 1) xPos += drawSmallBonus((byte) 29, xPos, yPos, dx);
				if ((bonus + 61) / 4 % 2 == 1) xPos += drawSmallBonus((byte) 30, xPos, yPos, dx);
				if ((bonus + 61) / 8 == 1) xPos += drawSmallBonus((byte) 31, xPos, yPos, dx);

			} else if (bonus <= -31 && bonus > -46) {
				if ((bonus + 46) % 2 == 1) xPos += drawSmallBonus((byte) 24, xPos, yPos, dx);

				if ((bonus + 46) / 2 % 2 == 1) xPos += drawSmallBonus((byte) 25, xPos, yPos, dx);
				if ((bonus + 46) / 4 % 2 == 1) xPos += drawSmallBonus((byte) 26, xPos, yPos, dx);
				if ((bonus + 46) / 8 == 1) xPos += drawSmallBonus((byte) 27, xPos, yPos, dx);
			} else if (bonus <= -16 && bonus > -31) {
				if ((bonus + 31) % 2 == 1) xPos += drawSmallBonus((byte) 20, xPos, yPos, dx);

				if ((bonus + 31) / 2 % 2 == 1) xPos += drawSmallBonus((byte) 21, xPos, yPos, dx);
				if ((bonus + 31) / 4 % 2 == 1) xPos += drawSmallBonus((byte) 22, xPos, yPos, dx);
				if ((bonus + 31) / 8 == 1) xPos += drawSmallBonus((byte) 23, xPos, yPos, dx);

			} else if (bonus <= -1 && bonus > -16) {
				if ((bonus + 16) % 2 == 1) xPos += drawSmallBonus((byte) 16, xPos, yPos, dx);

				if ((bonus + 16) / 2 % 2 == 1) xPos += drawSmallBonus((byte) 17, xPos, yPos, dx);
				if ((bonus + 16) / 4 % 2 == 1) xPos += drawSmallBonus((byte) 18, xPos, yPos, dx);
				if ((bonus + 16) / 8 == 1) xPos += drawSmallBonus((byte) 19, xPos, yPos, dx);

			}
			return xPos - x;

		} else if (bonus >= 32 && bonus <= 41) {
			// Codes 32 to 41 use taller 12x18 cells in one row from source x 704, drawn 4 right
			// and 2 up; 35 reads source x 740.
			srcX = (bonus - 32) * 12 + 704;
			srcY = 32;
			xPos = x + 4;
			yPos = y - 2;
			width = 12;
			height = 18;
			graphics.drawFastBitmap(22, xPos, yPos, srcX, srcY, width, height);

		} else {
			// Remaining codes map one by one to 16x16 cells of bitmap 22, and any unlisted code
			// falls back to the cell at (0, 144).
			switch (bonus) {
				case 15:
					srcX = 832;
					srcY = 48;
					break;
				case 10:
					srcX = 848;
					srcY = 48;
					break;
				case 50:
					srcX = 864;
					srcY = 48;
					break;
				case 8:
					srcX = 880;
					srcY = 48;
					break;
				case 14:
					srcX = 896;
					srcY = 48;
					break;
				case 57:
					srcX = 912;
					srcY = 48;
					break;
				case 90:
					srcX = 928;
					srcY = 48;
					break;
				case 11:
					srcX = 944;
					srcY = 48;
					break;
				case 44:
					srcX = 960;
					srcY = 48;
					break;
				case 13:
					srcX = 976;
					srcY = 48;
					break;
				case 61:
					srcX = 992;
					srcY = 48;
					break;

				case 47:
					srcX = 1008;
					srcY = 48;
					break;
				case 0:
					srcX = 832;
					srcY = 32;
					break;
				case 1:
					srcX = 848;
					srcY = 32;
					break;
				case 3:
					srcX = 864;
					srcY = 32;
					break;
				case 56:
					srcX = 880;
					srcY = 32;
					break;
				case 7:
					srcX = 896;
					srcY = 32;
					break;
				case 2:
					srcX = 912;
					srcY = 32;
					break;
				case 69:
					srcX = 928;
					srcY = 32;
					break;
				case 59:
					srcX = 944;
					srcY = 32;
					break;
				case 60:
					srcX = 960;
					srcY = 32;
					break;
				case 12:
					srcX = 976;
					srcY = 32;
					break;
				case 63:
					srcX = 992;
					srcY = 32;
					break;
				case 64:
					srcX = 1008;
					srcY = 32;
					break;
				case 4:
					srcX = 864;
					srcY = 64;
					break;
				case 5:
					srcX = 880;
					srcY = 64;
					break;
				case 71:
					srcX = 944;
					srcY = 64;
					break;
				case 68:
					srcX = 960;
					srcY = 64;
					break;
				case 45:
					srcX = 976;
					srcY = 64;
					break;
				case 65:
					srcX = 992;
					srcY = 64;
					break;
				case 46:
					srcX = 1008;
					srcY = 64;
					break;
				case 43:
					srcX = 928;
					srcY = 64;
					break;
				case -128:
					srcX = 864;
					srcY = 80;
					break;
				case 91:
					srcX = 880;
					srcY = 80;
					break;
				case 58:
					srcX = 944;
					srcY = 80;
					break;
				case 70:
					srcX = 960;
					srcY = 80;
					break;
				case 62:
					srcX = 976;
					srcY = 80;
					break;
				case 67:
					srcX = 992;
					srcY = 80;
					break;
				case 66:
					srcX = 1008;
					srcY = 80;
					break;
				case 42:
					srcX = 928;
					srcY = 80;
					break;

				case 16:
					srcX = 896;
					srcY = 96;
					break;
				case 17:
					srcX = 912;
					srcY = 96;
					break;
				case 20:
					srcX = 928;
					srcY = 96;
					break;
				case 21:
					srcX = 944;
					srcY = 96;
					break;
				case 24:
					srcX = 960;
					srcY = 96;
					break;
				case 25:
					srcX = 976;
					srcY = 96;
					break;
				case 28:
					srcX = 992;
					srcY = 96;
					break;
				case 29:
					srcX = 1008;
					srcY = 96;
					break;

				case 19:
					srcX = 896;
					srcY = 112;
					break;
				case 18:
					srcX = 912;
					srcY = 112;
					break;
				case 23:
					srcX = 928;
					srcY = 112;
					break;
				case 22:
					srcX = 944;
					srcY = 112;
					break;
				case 27:
					srcX = 960;
					srcY = 112;
					break;
				case 26:
					srcX = 976;
					srcY = 112;
					break;
				case 31:
					srcX = 992;
					srcY = 112;
					break;
				case 30:
					srcX = 1008;
					srcY = 112;
					break;

				case 95:
					srcX = 832;
					srcY = 128;
					break;
				case 92:
					srcX = 912;
					srcY = 128;
					break;
				case -127:
					srcX = 848;
					srcY = 128;
					break;
				case 106:
					srcX = 816;
					srcY = 128;
					break;
				case 113:
					srcX = 764;
					srcY = 128;
					break;
				case 96:
					srcX = 832;
					srcY = 144;
					break;
				case 93:
					srcX = 912;
					srcY = 144;
					break;
				case 94:
					srcX = 928;
					srcY = 144;
					break;
				case -126:
					srcX = 848;
					srcY = 144;
					break;
				case 107:
					srcX = 764;
					srcY = 144;
					break;
				default:
					srcX = 0;
					srcY = 144;
					break;

			}// switch

			graphics.drawFastBitmap(22, xPos, yPos, srcX, srcY, width, height);

		} // else

		// Single icons report dx * 2 whether their drawn width is 16 or 12.
		return dx * 2;
	}

	public void drawText(final String text, int startX, int y) {
		drawText(text, startX, y, game.dialogLineHeight);
	}

	/**
	 * Unlike the byte overloads, the text must not be null and has no & or ^ markers.
	 */
	public void drawText(final String text, final int startX, int y, final int dy) {
		int len = text.length();
		int chrX = startX;
		for (int i = 0; i < len; i++) {
			// Line breaks are tested on the mapped cell, not the raw char: '|' (124) gives (124 +
			// 480) % 256 = 92, while a backslash (92) maps to cell 60 and is drawn as a glyph.
			int cell = (text.charAt(i) + 480) % 256;

			if (cell == 92) {
				y += dy;
				chrX = startX;
			} else {
				if (cell != 0 && cell != 63) {
					int srcX = (cell % 16) * 10;
					int srcY = (cell / 16) * 14;

					graphics.drawFastBitmap(18, chrX, y, srcX, srcY, 10, 14);
				} // if

				chrX += 9;
			} // else
		} // for
	}

	/**
	 * Counts decimal digits by nested comparisons: 4096 gives 4 and Integer.MAX_VALUE gives 10,
	 * while any negative number falls into the below-10 branch and gives 1.
	 */
	public int getLenOfNumber(int number) {
		int result = 5;
		if (number < 100000) {
			if (number < 100)
				result = number < 10 ? 1 : 2;
			else if (number < 1000)
				result = 3;
			else if (number < 10000)
				result = 4;
		} else {
			if (number < 10000000) {
				if (number < 1000000)
					result = 6;
				else
					result = 7;
			} else if (number < 100000000)
				result = 8;
			else if (number < 1000000000)
				result = 9;
			else
				result = 10;
		}
		return result;
	}

	public void setFullLight() {
		graphics.setBright(255);
	}

}
