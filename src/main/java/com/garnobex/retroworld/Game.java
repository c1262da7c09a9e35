package com.garnobex.retroworld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;

import com.garnobex.retroworld.ads.Ads;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

public class Game {

	public static final String[] LANGUAGES = {"EN", "RU", "PT"};
	public static final String[] LANGUAGES_ASSETS = {"en", "ru", "en"};
	public static final double[] GAME_SPEED_MULTIPLYER = {0.75, 1.0, 1.25, 1.5};
	public static byte CLOUDS_KIND_NONE = 0;
	public static byte CLOUDS_KIND_IN_TOP = 1;
	public static byte CLOUDS_KIND_MED = 2;
	public static byte CLOUDS_KIND_LARGE = 3;
	public static final byte[] GROUP_FIELDS_TUBE = {
			/*  0 */ 0, 0, 0, 0, 0, 0,
			/*  6 */ 17, 6, 16, 8, 8, 8, 6, 6, 8, 8,
			/* 16 */ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			/* 26 */ 0, 0};
	public static final byte[][] EXPLOSION_PATTERN = {
			{0, 1, 1, 1, 0},
			{1, 1, 1, 1, 1},
			{1, 1, 1, 1, 1},
			{1, 1, 1, 1, 1},
			{0, 1, 1, 1, 0}
	};

	public boolean activityIsPaused;
	public Ads ads;
	public char[][] animationBlock;
	public int[] animationFramesCount;
	public byte[] animationSpeedTime;
	public int appMode;
	public int area;
	public byte[] backField;
	public int backgroundColor;
	public int backgroundDetail;
	public double blockAnimationTime;
	public ArrayList<Bonus> bonuses;
	public int bossBitmapKind;
	public int bossMaxLife;
	public byte bossPrize;
	public char bossPrizePos;
	public byte[] brokenBrickKind;
	public double[] brokenBrickSX;
	public double[] brokenBrickSY;
	public double[] brokenBrickX;
	public double[] brokenBrickY;
	public int buttonPauseHeight2;
	public int buttonPauseWidth2;
	public int buttonPauseX;
	public int buttonPauseY;
	public double changeAreaBlackTime;
	public ClickZone clickZone;
	public ClickZoneGraphics clickZoneGraphics;
	public int cloudColor;
	public byte[] cloudKind;
	public int[] cloudX;
	public int[] cloudY;
	public int cloudsCount;
	public byte cloudsKind;
	public Context context;
	public Control control;
	public int controlButtonSize;
	public int controlMode;
	public byte darkTextureType;
	public byte[] dialogButtonBytesText0;
	public byte[] dialogButtonBytesText1;
	public byte[] dialogButtonBytesText2;
	public byte[] dialogButtonBytesText3;
	public byte[] dialogButtonBytesText4;
	public byte[] dialogButtonBytesText5;
	public boolean[] dialogButtonEnabled;
	public short[] dialogButtonId;
	public String[] dialogButtonSourceText;
	public int[] dialogButtonWidth;
	public int dialogHeight;
	public byte dialogKind;
	public int dialogLineHeight;
	public byte dialogPerson;
	public int dialogPersonId;
	public int dialogPersonX;
	public byte[] dialogText;
	public int dialogWidth;
	public int dialogX;
	public int dialogY;
	public int dpi;
	public boolean electroSoundAlreadyStarted;
	public ArrayList<Enemy> enemies;
	public char[] field;
	public int fieldHeight;
	public int fieldWidth;
	public Fire fire;
	public double fps;
	public double fps1;
	public double fps2;
	public double fps3;
	public double fps4;
	public double fps5;
	public int gameMode;
	public double gameOverTime;
	public int gameSpeed;
	public int gdprStatus;
	public Graphics graphics;
	public byte groundTextureType;
	public byte[] groupField;
	public boolean hideNavBar;
	public int intTime;
	public int inventoryStartX;
	public int inventoryWidth;
	public boolean isBossArea;
	public boolean isBossAreaInPast;
	public boolean isDark;
	public boolean isGameOver;
	public boolean isIce;
	public boolean isSavesExists;
	public boolean isStarted;
	public int language;
	public int level;
	public boolean limitFPS;
	public int loadButtonHeight;
	public int loadButtonPaddingX;
	public int loadButtonPaddingY;
	public int loadButtonStartY;
	public int loadButtonWidth;
	public boolean loadButtonsAreSmall;
	public Loader loader;
	public LogList logList;
	public int maxOpenLevelForRate;
	public int menuLimitScrollY;
	public double menuScrollY;
	public int menuSelectedItem;
	public Model model;
	public boolean moreGamesVisited;
	public byte musicType;
	public int musicVolume;
	public NavBar navBar;
	public boolean needShowBatterySaveAttention;
	public boolean needShowLanguageAttention;
	public boolean needShowReduceSpeedBeforeJump;
	public char[] nimbusArea;
	public int nimbusCount;
	public char[] nimbusKind;
	public boolean nimbusLoaded;
	public char[] nimbusX;
	public char[] nimbusY;
	public int oldGameMode;
	public int oldLevelForRate;
	public int openLockAnimationColorPlusOrientation;
	public boolean openLockAnimationEnabled;
	public int openLockAnimationPosition;
	public double openLockAnimationTime;
	public int pailletteRandom;
	public double pailletteTime;
	public int pailletteX;
	public int pailletteY;
	public short[] parallaxField;
	public int parallaxFieldHeight;
	public int parallaxFieldWidth;
	public byte parallaxTextureType;
	public int[] particleMaxY;
	public double[] particleSx;
	public double[] particleSy;
	public double[] particleX;
	public double[] particleY;
	public boolean particlesEnabled;
	public ArrayList<Person> personas;
	public Player player;
	public byte[] puzzlePassword;
	public int puzzlePasswordLen;
	public byte[] puzzlePasswordOriginal;
	public int puzzlePasswordOriginalLen;
	public byte puzzleTextureType;
	public Quest quest;
	public Random random;
	public int realScreenHeight;
	public int realScreenWidth;
	public byte returnCode;
	public int returnDialogLines;
	public int returnDialogSymbolsWidth;
	public boolean returnInHill;
	public double returnSwimY;
	public int returnTeleportDestinationIndex;
	public byte returnTeleportEndDirection;
	public double returnTeleportEndX;
	public int returnTeleportEndXX;
	public double returnTeleportEndY;
	public int returnTeleportEndYY;
	public double returnTeleportExitX;
	public double returnTeleportExitY;
	public byte returnTeleportLevelColor;
	public int returnTeleportSourceIndex;
	public byte returnTeleportStartDirection;
	public double returnTeleportStartX;
	public int returnTeleportStartXX;
	public double returnTeleportStartY;
	public int returnTeleportStartYY;
	public double returnX;
	public double returnY;
	public Save save;
	public boolean saveAnimationEnabled;
	public int saveAnimationTextIndex;
	public double saveAnimationTime;
	public double saveAnimationX;
	public double saveAnimationY;
	public int savedGameMode;
	public int scale;
	public int scaleMax;
	public int scaleMin;
	public int screenHeight;
	public boolean screenHeightIsLow;
	public int screenWidth;
	public int scrollX;
	public int scrollY;
	public byte secondTextureType;
	public char[] shadowField;
	public int shadowFieldHeight;
	public int shadowFieldWidth;
	public char[] shadowPattern;
	public int shadowPatternLen;
	public boolean showCrystalInDialog;
	public boolean showEggInDialog;
	public boolean showFPS;
	public boolean showHeartIn2Lines;
	public int showHeartsX;
	public int showHeartsY;
	public boolean showMoneyInDialog;
	public boolean showScanlines;
	public boolean showShellInDialog;
	public Sound sound;
	public int soundPuzzleBlockIndex;
	public int soundVolume;
	public double startMenuScrollY;
	public double step;
	public double step1;
	public double step2;
	public double step3;
	public double step4;
	public int tablesCount;
	public int[] tablesPos;
	public char[] teleportKind;
	public char[] teleportX;
	public char[] teleportY;
	public int teleportsCount;
	public double time;
	public boolean upBlockEnabled;
	public byte upBlockKind;
	public int upBlockPos;
	public double upBlockTime;
	public byte[] waterField;
	public int waterFieldHeight;
	public int waterFieldWidth;
	public boolean waterIsLava;
	public byte waterTextureType;
	public int showHeartsW = 14;
	public int showHeartsH = 13;

	public Game(Context context) {
		initGame(context);
		resetGame();
	}

	public static int AREA_NAME_TO_INT(String areaName) {
		return (areaName.charAt(0) - 'A') + (areaName.charAt(1) - 'A') * 26 + (areaName.charAt(2) - 'A') * 26 * 26;
	}

	public static double getRealDeviceSizeInches(Activity activity) {
		try {
			Display disp = activity.getWindowManager().getDefaultDisplay();
			DisplayMetrics dispM = new DisplayMetrics();
			disp.getMetrics(dispM);
			int width = dispM.widthPixels;
			int height = dispM.heightPixels;
			double wi = width / dispM.xdpi;
			double hi = height / dispM.ydpi;
			double x = Math.pow(wi, 2);
			double y = Math.pow(hi, 2);
			return Math.sqrt(x + y);
		} catch (Exception e) {
			return 5;
		}
	}

	public static int getSimpleTextWidthInPixels2(byte[] value) {
		int widthOfOneChar = 9;
		return value.length * widthOfOneChar / 2 + 1;
	}

	public void add4BrokenBricks(int xx, int yy, boolean useVerySmallPiece) {
		double x = xx * 32 + 16;
		double y = yy * 16 + 16;

		double speedY = useVerySmallPiece ? -6 : 0;
		addBrokenBrick(x - 8, y - 4, -3, speedY, (byte) 0);
		addBrokenBrick(x + 8, y - 4, +3, speedY, (byte) 1);
		addBrokenBrick(x - 8, y + 4, -3.5, speedY + 2, (byte) 2);
		addBrokenBrick(x + 8, y + 4, +3.5, speedY + 2, (byte) 3);
	}

	public void addBrokenBrick(double x, double y, double speed_x, double speed_y, byte kind) {
		// a random slot is overwritten when no slot is free
		int id = (int) (Math.random() * 16);
		for (int i = 0; i < 16; i++) {
			if (brokenBrickKind[i] == -1) {
				id = i;
				break;
			}
		}
		brokenBrickX[id] = x;
		brokenBrickY[id] = y;
		brokenBrickSX[id] = speed_x;
		brokenBrickSY[id] = speed_y;
		brokenBrickKind[id] = kind;
	}

	public void addLight(int x, int y, int w, int h, int offsetSrc, int xadd, int yadd, int shadow_fw, int shadow_fh) {
		for (int j = 0; j < h; j++) {
			int yy = y + j - yadd;
			if (yy < 0 || yy >= shadow_fh) {
				offsetSrc += w;
			} else {
				for (int i = 0; i < w; i++) {
					int xx = x + i - xadd;
					if (xx >= 0 && xx < shadow_fw) {
						int ii = xx + yy * shadow_fw;
						shadowField[ii] += shadowPattern[offsetSrc];
						if (shadowField[ii] > 4) {
							shadowField[ii] = 4;
						}
					}
					offsetSrc++;
				}
			}
		}
	}

	public void addTheEnd() {
		int firstTile = language == 1 ? 244 : 232;
		for (int i = 0; i < 12; i++) {
			field[630 + i % 6 + i / 6 * fieldWidth] = (char) (firstTile + 1024 + i);
		}
	}

	public void alignBricks() {
		int last = fieldWidth * fieldHeight - 1;
		for (int pos = 1; pos < last; pos++) {
			char prev = field[pos - 1];
			char cur = field[pos];
			char next = field[pos + 1];
			if (cur >= '\u0301' && cur <= '\u0304') {
				boolean joinLeft = prev >= '\u0301' && prev <= '\u030c';
				boolean joinRight = next >= '\u0301' && next <= '\u030c';
				if (joinLeft && joinRight) {
					field[pos] = '\u0303';
				} else if (joinLeft) {
					field[pos] = '\u0304';
				} else if (joinRight) {
					field[pos] = '\u0302';
				} else {
					field[pos] = '\u0301';
				}
			} else if (cur >= '\u0305' && cur <= '\u0308') {
				boolean joinLeft = prev >= '\u0301' && prev <= '\u0308';
				boolean joinRight = next >= '\u0301' && next <= '\u0308';
				if (joinLeft && joinRight) {
					field[pos] = '\u0307';
				} else if (joinLeft) {
					field[pos] = '\u0308';
				} else if (joinRight) {
					field[pos] = '\u0306';
				} else {
					field[pos] = '\u0305';
				}
			} else if (cur >= '\u0309' && cur <= '\u030c') {
				boolean joinLeft = prev >= '\u0309' && prev <= '\u030c' || prev >= '\u0301' && prev <= '\u0304';
				boolean joinRight = next >= '\u0309' && next <= '\u030c' || next >= '\u0301' && next <= '\u0304';
				if (joinLeft && joinRight) {
					field[pos] = '\u030b';
				} else if (joinLeft) {
					field[pos] = '\u030c';
				} else if (joinRight) {
					field[pos] = '\u030a';
				} else {
					field[pos] = '\u0309';
				}
			}
		}
	}

	public boolean analyseQuest(byte person, short trigger, int personX) {
		if (quest.analyse(person, trigger)) {
			player.inSayArea = true;
			dialogKind = quest.returnKind;
			dialogPerson = person;
			measureDialogTextSize(dialogText, person);
			dialogLineHeight = 18;
			int linesCount = returnDialogLines;
			int textHeight = (linesCount - 1) * 18 + 8;
			dialogHeight = textHeight;
			if (dialogKind == 1) {
				dialogWidth = returnDialogSymbolsWidth * 9 + 16;
				if (dialogPerson >= 0) {
					Person speaker = personas.get(getPersonIdByKind(dialogPerson));
					dialogY = (int) speaker.y - scrollY - dialogHeight - 14 - speaker.bmpHeight;
				} else {
					// negative person ids refer to tables
					dialogY = tablesPos[-1 - dialogPerson] / fieldWidth * 32 - scrollY - textHeight - 14;
				}
			} else {
				player.inMove = false;
				player.dx = 0.0;
				dialogWidth = 310;
				int extraHeight = 46;
				dialogHeight = textHeight + 46;
				if (dialogButtonBytesText3 != null || dialogButtonBytesText4 != null || dialogButtonBytesText5 != null) {
					dialogHeight += 39;
					extraHeight = 85;
				}
				if (dialogHeight >= screenHeight) {
					dialogLineHeight = (screenHeight - extraHeight) / (linesCount - 1);
				}
				dialogHeight = (linesCount - 1) * dialogLineHeight + extraHeight;
				dialogY = (screenHeight - dialogHeight) / 2;
				if (dialogY < 4) {
					dialogY = 4;
				}
			}
			dialogX = (screenWidth - dialogWidth) / 2 + 1;
			dialogPersonX = personX;
			return true;
		}
		player.inSayArea = false;
		dialogKind = 0;
		return false;
	}

	public boolean blockIsSolid(double x, double y) {
		int xint = (int) ((x + 0.0) / 32.0);
		int yint = (int) ((y + 0.0) / 32.0);
		if (xint < 0) xint = 0;
		else if (xint >= fieldWidth) xint = fieldWidth - 1;
		if (yint < 0) yint = 0;
		else if (yint >= fieldHeight) yint = fieldHeight - 1;
		return groupField[field[xint + yint * fieldWidth]] <= 5;
	}

	public void calcScreenDimensions(int height, int width) {
		if (height >= width) {
			int swap = width;
			width = height;
			height = swap;
		}
		realScreenHeight = height;
		realScreenWidth = width;
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dpi = metrics.densityDpi;
		int bestScale = realScreenHeight / 240;
		if (bestScale < 1) {
			bestScale = 1;
		}
		scaleMin = bestScale;
		scaleMax = bestScale;
		if (bestScale > 1) {
			do {
				if (realScreenHeight / (scaleMin - 1) > 404) {
					break;
				}
				scaleMin--;
			} while (scaleMin != 1);
			// pick the scale closest to a 500x310 virtual screen
			int bestDiff = 99999999;
			for (int s = scaleMin; s <= scaleMax; s++) {
				int diff = Math.abs(310 - realScreenHeight / s) + Math.abs(500 - realScreenWidth / s);
				if (diff < bestDiff) {
					bestScale = s;
					bestDiff = diff;
				}
			}
		}
		if (scale < scaleMin || scale > scaleMax) {
			scale = bestScale;
		}
		screenHeight = (realScreenHeight + scale - 1) / scale;
		screenWidth = (realScreenWidth + scale - 1) / scale;
		showHeartIn2Lines = false;
		showHeartsX = 5;
		showHeartsY = 5;
		screenHeightIsLow = screenHeight < 270;
		loadButtonsAreSmall = screenWidth < 520;
		loadButtonStartY = Math.max(39, 6);
		if (loadButtonsAreSmall) {
			loadButtonPaddingX = 14;
			loadButtonPaddingY = 14;
			loadButtonHeight = 50;
			loadButtonWidth = 82;
			if (screenWidth / 2 - 82 * 2 - 14 * 3 / 2 < 8) {
				loadButtonWidth = (screenWidth / 2 - 14 * 3 / 2 - 8) / 2;
			}
		} else {
			loadButtonWidth = 114;
			loadButtonHeight = 78;
			loadButtonPaddingX = 16;
			loadButtonPaddingY = 16;
		}
		if (screenWidth < 336) {
			ads.myAds.bannerWidth = (screenWidth - 16) / 2;
		} else {
			ads.myAds.bannerWidth = 160;
		}
	}

	public boolean checkGround(double x, double y, double w, double w2, double h, boolean fromAbove, boolean ignoreHill,
			double oldX, double oldY, boolean openDoors, boolean ladderIsSolid) {
		double x_left = x - w2 + 0.0;
		double x_right = x + w2 + 0.0;
		double x_left2 = oldX - w2 + 0.0;
		double x_right2 = oldX + w2 + 0.0;

		int xint = (int) ((x + 0.0) / 32.0);
		double testY = y + 0.01;
		int yint = (int) (testY / 32.0);

		if (xint < 0) xint = 0;
		else if (xint >= fieldWidth) xint = fieldWidth - 1;
		if (yint < 0) yint = 0;
		else if (yint >= fieldHeight) yint = fieldHeight - 1;

		char block = field[xint + yint * fieldWidth];
		byte group = groupField[block];

		if (group == 10 || group == 11 || group == 15 || group == 14) {
			w = w2;
		}

		int areax = (int) ((x - w + 0.0 + 0.0) / 32.0);
		int areax2 = (int) ((x + w + 0.0 + 0.0) / 32.0);
		int areax3 = (int) ((x_left + 0.0) / 32.0);
		int areax4 = (int) ((x_right + 0.0) / 32.0);

		int upperRow = (int) ((y - 16.0) / 32.0);

		if (areax < 0) areax = 0;
		else if (areax >= fieldWidth) areax = fieldWidth - 1;
		if (areax2 < 0) areax2 = 0;
		else if (areax2 >= fieldWidth) areax2 = fieldWidth - 1;
		if (areax3 < 0) areax3 = 0;
		else if (areax3 >= fieldWidth) areax3 = fieldWidth - 1;
		if (areax4 < 0) areax4 = 0;
		else if (areax4 >= fieldWidth) areax4 = fieldWidth - 1;
		int yy;
		if (upperRow < 0) yy = 0;
		else if (upperRow >= fieldHeight) yy = fieldHeight - 1;
		else yy = upperRow;

		returnInHill = true;
		returnY = 9.9999999E07;

		byte test1_group = groupField[field[yint * fieldWidth + areax]];
		byte test2_group = groupField[field[areax2 + yint * fieldWidth]];
		byte test3_group = groupField[field[areax + yy * fieldWidth]];
		byte test4_group = groupField[field[areax2 + yy * fieldWidth]];
		byte test1_group2 = groupField[field[yint * fieldWidth + areax3]];
		byte test2_group2 = groupField[field[areax4 + yint * fieldWidth]];
		byte test3_group2 = groupField[field[areax3 + yy * fieldWidth]];
		byte test4_group2 = groupField[field[areax4 + yy * fieldWidth]];

		int blockTop = yint * 32;
		double blockTopY = blockTop;
		double oldYLimit = oldY - 1.0;

		boolean solidLeft = !(test1_group > 5 && test1_group != 8 && test1_group != 9
				&& (test1_group != 30 && test1_group != 32 || !(blockTopY > oldYLimit) && fromAbove));
		boolean solidRight = !(test2_group > 5 && test2_group != 8 && test2_group != 9
				&& (test2_group != 30 && test2_group != 32 || !(blockTopY > oldYLimit) && fromAbove));
		if (ladderIsSolid) {
			solidLeft |= test1_group == 90;
			solidRight |= test2_group == 90;
		}
		boolean openLeft = !solidLeft || fromAbove;
		boolean openRight = !solidRight || fromAbove;

		boolean returned = false;
		if (test1_group == 7 || test1_group == 39) {
			double newy = blockTop + 16;
			if (returnY > newy && (newy <= testY || ignoreHill) && (newy > oldYLimit || !fromAbove)) {
				returnY = newy;
				returnInHill = false;
				returned = true;
			}
		}
		if (test2_group == 7 || test2_group == 39) {
			double newy = blockTop + 16;
			if (returnY > newy && (newy <= testY || ignoreHill) && (newy > oldYLimit || !fromAbove)) {
				returnY = newy;
				returnInHill = false;
				returned = true;
			}
		}
		if (test3_group == 7) {
			double newy = upperRow * 32 + 16;
			if (returnY > newy && (newy <= testY || ignoreHill) && (newy > oldYLimit || !fromAbove)) {
				returnY = newy;
				returnInHill = false;
				returned = true;
			}
		}
		if (test4_group == 7) {
			double newy = upperRow * 32 + 16;
			if (returnY > newy && (newy <= testY || ignoreHill) && (newy > oldYLimit || !fromAbove)) {
				returnY = newy;
				returnInHill = false;
				returned = true;
			}
		}
		if (test1_group == 6) {
			double newy = blockTop + 8;
			if (returnY > newy && (newy <= testY || ignoreHill)) {
				returnY = newy;
				returnInHill = false;
				returned = true;
			}
		}
		if (test2_group == 6) {
			double newy = blockTop + 8;
			if (returnY > newy && (newy <= testY || ignoreHill)) {
				returnY = newy;
				returnInHill = false;
				returned = true;
			}
		}
		if (test3_group == 6) {
			double newy = upperRow * 32 + 8;
			if (returnY > newy && (newy <= testY || ignoreHill)) {
				returnY = newy;
				returnInHill = false;
				returned = true;
			}
		}
		if (test4_group == 6) {
			double newy = upperRow * 32 + 8;
			if (returnY > newy && (newy <= testY || ignoreHill)) {
				returnY = newy;
				returnInHill = false;
				returned = true;
			}
		}

		// hills falling to the right, half height
		if (test3_group2 == 12 || test3_group2 == 42 && openLeft) {
			double base = (upperRow + 1) * 32;
			double newy = base - x_left % 32.0 / 2.0;
			if (returnY > newy && (newy <= testY && base - x_left2 % 32.0 / 2.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test4_group2 == 12 || test4_group2 == 42 && openRight) {
			double base = (upperRow + 1) * 32;
			double newy = base - x_right % 32.0 / 2.0;
			if (returnY > newy && (newy <= testY && base - x_right2 % 32.0 / 2.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group2 == 12 || test1_group2 == 42 && openLeft) {
			double base = (yint + 1) * 32;
			double newy = base - x_left % 32.0 / 2.0;
			if (returnY > newy && (newy <= testY && base - x_left2 % 32.0 / 2.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test2_group2 == 12 || test2_group2 == 42 && openRight) {
			double base = (yint + 1) * 32;
			double newy = base - x_right % 32.0 / 2.0;
			if (returnY > newy && (newy <= testY && base - x_right2 % 32.0 / 2.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}

		if (test3_group2 == 14 || test3_group2 == 44 && openLeft) {
			double base = (upperRow + 1) * 32;
			double newy = base - x_left % 32.0 / 2.0 - 16.0;
			if (returnY > newy && (newy <= testY && base - x_left2 % 32.0 / 2.0 - 16.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test4_group2 == 14 || test4_group2 == 44 && openRight) {
			double base = (upperRow + 1) * 32;
			double newy = base - x_right % 32.0 / 2.0 - 16.0;
			if (returnY > newy && (newy <= testY && base - x_right2 % 32.0 / 2.0 - 16.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group2 == 14 || test1_group2 == 44 && openLeft) {
			double base = (yint + 1) * 32;
			double newy = base - x_left % 32.0 / 2.0 - 16.0;
			if (returnY > newy && (newy <= testY && base - x_left2 % 32.0 / 2.0 - 16.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test2_group2 == 14 || test2_group2 == 44 && openRight) {
			double base = (yint + 1) * 32;
			double newy = base - x_right % 32.0 / 2.0 - 16.0;
			if (returnY > newy && (newy <= testY && base - x_right2 % 32.0 / 2.0 - 16.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}

		if (test3_group2 == 16) {
			double base = (upperRow + 1) * 32;
			double newy = base - x_left % 32.0 / 4.0 - 24.0;
			if (returnY > newy && (newy <= testY && base - x_left2 % 32.0 / 4.0 - 24.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test4_group2 == 16) {
			double base = (upperRow + 1) * 32;
			double newy = base - x_right % 32.0 / 4.0 - 24.0;
			if (returnY > newy && (newy <= testY && base - x_right2 % 32.0 / 4.0 - 24.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group2 == 16) {
			double base = (yint + 1) * 32;
			double newy = base - x_left % 32.0 / 4.0 - 24.0;
			if (returnY > newy && (newy <= testY && base - x_left2 % 32.0 / 4.0 - 24.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test2_group2 == 16) {
			double base = (yint + 1) * 32;
			double newy = base - x_right % 32.0 / 4.0 - 24.0;
			if (returnY > newy && (newy <= testY && base - x_right2 % 32.0 / 4.0 - 24.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}

		if (test3_group2 == 10 || test3_group2 == 40 && openLeft) {
			double base = (upperRow + 1) * 32;
			double newy = base - x_left % 32.0;
			if (returnY > newy && (newy <= testY && base - x_left2 % 32.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test4_group2 == 10 || test4_group2 == 40 && openRight) {
			double base = (upperRow + 1) * 32;
			double newy = base - x_right % 32.0;
			if (returnY > newy && (newy <= testY && base - x_right2 % 32.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group2 == 10 || test1_group2 == 40 && openLeft) {
			double base = (yint + 1) * 32;
			double newy = base - x_left % 32.0;
			if (returnY > newy && (newy <= testY && base - x_left2 % 32.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test2_group2 == 10 || test2_group2 == 40 && openRight) {
			double base = (yint + 1) * 32;
			double newy = base - x_right % 32.0;
			if (returnY > newy && (newy <= testY && base - x_right2 % 32.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}

		// hills rising to the right
		if (test3_group2 == 13 || test3_group2 == 43 && openLeft) {
			double base = upperRow * 32;
			double newy = base + x_left % 32.0 / 2.0 + 16.0;
			if (returnY > newy && (newy <= testY && base + x_left2 % 32.0 / 2.0 + 16.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test4_group2 == 13 || test4_group2 == 43 && openRight) {
			double base = upperRow * 32;
			double newy = base + x_right % 32.0 / 2.0 + 16.0;
			if (returnY > newy && (newy <= testY && base + x_right2 % 32.0 / 2.0 + 16.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group2 == 13 || test1_group2 == 43 && openLeft) {
			double newy = blockTopY + x_left % 32.0 / 2.0 + 16.0;
			if (returnY > newy && (newy <= testY && blockTopY + x_left2 % 32.0 / 2.0 + 16.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test2_group2 == 13 || test2_group2 == 43 && openRight) {
			double newy = blockTopY + x_right % 32.0 / 2.0 + 16.0;
			if (returnY > newy && (newy <= testY && blockTopY + x_right2 % 32.0 / 2.0 + 16.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}

		if (test3_group2 == 15 || test3_group2 == 45 && openLeft) {
			double base = upperRow * 32;
			double newy = base + x_left % 32.0 / 2.0;
			if (returnY > newy && (newy <= testY && base + x_left2 % 32.0 / 2.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test4_group2 == 15 || test4_group2 == 45 && openRight) {
			double base = upperRow * 32;
			double newy = base + x_right % 32.0 / 2.0;
			if (returnY > newy && (newy <= testY && base + x_right2 % 32.0 / 2.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group2 == 15 || test1_group2 == 45 && openLeft) {
			double newy = blockTopY + x_left % 32.0 / 2.0;
			if (returnY > newy && (newy <= testY && blockTopY + x_left2 % 32.0 / 2.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test2_group2 == 15 || test2_group2 == 45 && openRight) {
			double newy = blockTopY + x_right % 32.0 / 2.0;
			if (returnY > newy && (newy <= testY && blockTopY + x_right2 % 32.0 / 2.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}

		if (test3_group2 == 17) {
			double base = upperRow * 32;
			double newy = base + x_left % 32.0 / 4.0;
			if (returnY > newy && (newy <= testY && base + x_left2 % 32.0 / 4.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test4_group2 == 17) {
			double base = upperRow * 32;
			double newy = base + x_right % 32.0 / 4.0;
			if (returnY > newy && (newy <= testY && base + x_right2 % 32.0 / 4.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group2 == 17) {
			double newy = blockTopY + x_left % 32.0 / 4.0;
			if (returnY > newy && (newy <= testY && blockTopY + x_left2 % 32.0 / 4.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test2_group2 == 17) {
			double newy = blockTopY + x_right % 32.0 / 4.0;
			if (returnY > newy && (newy <= testY && blockTopY + x_right2 % 32.0 / 4.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}

		if (test3_group2 == 11 || test3_group2 == 41 && openLeft) {
			double base = upperRow * 32;
			double newy = base + x_left % 32.0;
			if (returnY > newy && (newy <= testY && base + x_left2 % 32.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test4_group2 == 11 || test4_group2 == 41 && openRight) {
			double base = upperRow * 32;
			double newy = base + x_right % 32.0;
			if (returnY > newy && (newy <= testY && base + x_right2 % 32.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group2 == 11 || test1_group2 == 41 && openLeft) {
			double newy = blockTopY + x_left % 32.0;
			if (returnY > newy && (newy <= testY && blockTopY + x_left2 % 32.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test2_group2 == 11 || test2_group2 == 41 && openRight) {
			double newy = blockTopY + x_right % 32.0;
			if (returnY > newy && (newy <= testY && blockTopY + x_right2 % 32.0 > oldYLimit || !fromAbove)) {
				returnY = newy;
				returned = true;
			}
		}

		if (openDoors && (block >= '\u0280' && block <= '\u02a8')) {
			save.checkAndOpenDoor(xint + yint * fieldWidth);
		}

		if (!solidLeft && !solidRight || !(returnY > blockTopY) || !(blockTopY <= testY) && fromAbove) {
			if (returned) {
				returnCode = !fromAbove ? (byte) 1 : (byte) 0;
				return true;
			}
			returnInHill = false;
			return false;
		}
		returnY = blockTopY;
		returnCode = 0;
		returnInHill = false;
		return true;
	}

	public boolean checkGround(double x, double y, double w, double h, boolean fromAbove, boolean ignoreHill, double oldX, double oldY, boolean openDoors, boolean ladderIsSolid) {
		return checkGround(x, y, w, w / 2, h, fromAbove, ignoreHill, oldX, oldY, openDoors, ladderIsSolid);
	}

	public boolean checkHalfSolid(double x, double y) {
		int xint = (int) ((x - 0) / 32);
		if (xint < 0) xint = 0;
		else if (xint >= fieldWidth) xint = fieldWidth - 1;
		int yint = (int) ((y) / 32);
		if (yint < 0) yint = 0;
		else if (yint >= fieldHeight) yint = fieldHeight - 1;
		byte group = groupField[field[xint + yint * fieldWidth]];
		return group > 11 && (group < 14 || group > 23) ? false : true;
	}

	public boolean checkIfDoorIsClosedInDestinationTube() {
		if (player.teleportMode == 4) {
			int xx = player.teleportEndXX;
			int yy = player.teleportEndYY;
			byte direction = player.teleportDirectionEnd;
			if (direction == 1) {
				xx += 2;
			} else if (direction == 0) {
				xx--;
			} else if (direction == 2) {
				yy--;
			} else if (direction == 3) {
				yy += 2;
			}
			return !save.checkAndOpenDoor(xx + yy * fieldWidth);
		}
		return false;
	}

	public boolean checkLadder(double x, double y, double w, double h) {
		int xint = (int) (x / 32.0);
		int yint = (int) ((0.01 + y) / 32.0);
		int upperY = (int) ((y - 16.0) / 32.0);
		if (xint < 0) xint = 0;
		else if (xint >= fieldWidth) xint = fieldWidth - 1;
		if (yint < 0) yint = 0;
		else if (yint >= fieldHeight) yint = fieldHeight - 1;
		if (upperY < 0) upperY = 0;
		else if (upperY >= fieldHeight) upperY = fieldHeight - 1;
		returnX = xint * 32 + 16;
		returnY = (upperY + 1) * 32 + 16;
		byte group = groupField[field[yint * fieldWidth + xint]];
		byte upperGroup = groupField[field[xint + upperY * fieldWidth]];
		if (upperGroup == 90 && group == 90) {
			returnCode = 5;
		} else if (upperGroup == 90) {
			returnCode = 3;
		} else if (group == 90) {
			returnCode = 4;
		}
		return upperGroup == 90 || group == 90;
	}

	public boolean checkPersonWall(double x, double y, double w, double x2) {
		if (x2 == x) return false;
		int x_left = (int) ((x - w + 0) / 32);
		int x_right = (int) ((x + w + 0) / 32);
		int yy = (int) ((y + 0.01 + 1) / 32);
		int yy2 = (int) ((y - 0.01 - 1) / 32);
		if (x_left < 0) x_left = 0; else if (x_left >= fieldWidth) x_left = fieldWidth - 1;
		if (x_right < 0) x_right = 0; else if (x_right >= fieldWidth) x_right = fieldWidth - 1;
		if (yy < 0) yy = 0; else if (yy >= fieldHeight) yy = fieldHeight - 1;
		if (yy2 < 0) yy2 = 0; else if (yy2 >= fieldHeight) yy2 = fieldHeight - 1;

		byte test_group_left = groupField[field[yy * fieldWidth + x_left]];
		byte test_group_right = groupField[field[yy * fieldWidth + x_right]];
		byte test_group2_left = groupField[field[yy2 * fieldWidth + x_left]];
		byte test_group2_right = groupField[field[yy2 * fieldWidth + x_right]];

		if (x2 > x) {
			if ((test_group2_left == 100 || test_group2_left == 90 || test_group2_left == 30 || test_group2_left == 39)
					&& (test_group_left <= 5 || test_group_left == 9)) {
				return false;
			}
			returnX = (x_left + 1) * 32 + w + 0.01;
		} else {
			if (!(x2 < x) || (test_group2_right == 100 || test_group2_right == 90 || test_group2_right == 30 || test_group2_right == 39)
					&& (test_group_right <= 5 || test_group_right == 9)) {
				return false;
			}
			returnX = (x_right) * 32 - w - 0.01;
		}
		return true;
	}

	public boolean checkRoof(double x, double y, double w, double add_h, byte power, boolean canHit) {
		boolean playSound = canHit && !player.inLadder && (!player.inFly || !player.roofAlreadySounds)
				&& (!player.inWater || !player.roofAlreadySounds);
		double x_left = x - w + 0.0;
		double x_right = x + w + 0.0;

		double w2 = w / 2;
		double x_left2 = x - w2 + 0.0;
		double x_right2 = x + w2 + 0.0;

		if (add_h < 24.0) {
			add_h = 24.0;
		}
		double top = y - add_h;

		int areax = (int) (x_left / 32);
		int areax2 = (int) (x_right / 32);
		int areax3 = (int) (x_left2 / 32);
		int areax4 = (int) (x_right2 / 32);
		int xint = (int) ((x + 0) / 32);
		int topRow = (int) ((top - 0.01) / 32);
		int lowRow = (int) ((top + 16.0) / 32);
		if (areax < 0) areax = 0;
		else if (areax >= fieldWidth) areax = fieldWidth - 1;
		if (areax2 < 0) areax2 = 0;
		else if (areax2 >= fieldWidth) areax2 = fieldWidth - 1;
		int topY;
		if (topRow < 0) topY = 0;
		else if (topRow >= fieldHeight) topY = fieldHeight - 1;
		else topY = topRow;
		int lowY;
		if (lowRow < 0) lowY = 0;
		else if (lowRow >= fieldHeight) lowY = fieldHeight - 1;
		else lowY = lowRow;

		returnY = -9.9999999E07;
		char blockCenter = field[xint + topY * fieldWidth];
		char blockLeft = field[areax + topY * fieldWidth];
		char blockRight = field[areax2 + topY * fieldWidth];
		char blockLeftLow = field[areax + lowY * fieldWidth];
		char blockRightLow = field[areax2 + lowY * fieldWidth];
		char blockLeft2 = field[areax3 + topY * fieldWidth];
		char blockRight2 = field[areax4 + topY * fieldWidth];
		char blockLeftLow2 = field[areax3 + lowY * fieldWidth];
		char blockRightLow2 = field[areax4 + lowY * fieldWidth];
		byte test1_group = groupField[blockLeft];
		byte test2_group = groupField[blockRight];
		byte test3_group = groupField[blockLeftLow];
		byte test4_group = groupField[blockRightLow];
		byte test1_group2 = groupField[blockLeft2];
		byte test2_group2 = groupField[blockRight2];
		byte test3_group2 = groupField[blockLeftLow2];
		byte test4_group2 = groupField[blockRightLow2];

		boolean solidLeft = !(test1_group > 5 && test1_group != 6 && test1_group != 7 && test1_group != 15 && test1_group != 14 && test1_group != 10);
		boolean solidRight = !(test2_group > 5 && test2_group != 6 && test2_group != 7 && test2_group != 15 && test2_group != 14 && test2_group != 11);

		boolean returned = false;

		if (test1_group == 9 || test2_group == 9) {
			double newy = topRow * 32 + 16 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test3_group == 9 || test4_group == 9) {
			double newy = lowRow * 32 + 16 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group == 8 || test2_group == 8) {
			double newy = topRow * 32 + 24 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test3_group == 8 || test4_group == 8) {
			double newy = lowRow * 32 + 24 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group2 == 21) {
			double newy = topRow * 32 + x_left2 % 32.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test2_group2 == 21) {
			double newy = topRow * 32 + x_right2 % 32.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test3_group2 == 21) {
			double newy = lowRow * 32 + x_left2 % 32.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test4_group2 == 21) {
			double newy = lowRow * 32 + x_right2 % 32.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group2 == 25) {
			double newy = topRow * 32 + x_left2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test2_group2 == 25) {
			double newy = topRow * 32 + x_right2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test3_group2 == 25) {
			double newy = lowRow * 32 + x_left2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test4_group2 == 25) {
			double newy = lowRow * 32 + x_right2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group2 == 23) {
			double newy = topRow * 32 + 16 + x_left2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test2_group2 == 23) {
			double newy = topRow * 32 + 16 + x_right2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test3_group2 == 23) {
			double newy = lowRow * 32 + 16 + x_left2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test4_group2 == 23) {
			double newy = lowRow * 32 + 16 + x_right2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group2 == 24) {
			double newy = topRow * 32 + 16 - x_left2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test2_group2 == 24) {
			double newy = topRow * 32 + 16 - x_right2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test3_group2 == 24) {
			double newy = lowRow * 32 + 16 - x_left2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test4_group2 == 24) {
			double newy = lowRow * 32 + 16 - x_right2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group2 == 22) {
			double newy = (topRow + 1) * 32 - x_left2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test2_group2 == 22) {
			double newy = (topRow + 1) * 32 - x_right2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test3_group2 == 22) {
			double newy = (lowRow + 1) * 32 - x_left2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test4_group2 == 22) {
			double newy = (lowRow + 1) * 32 - x_right2 % 32.0 / 2.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test1_group2 == 20) {
			double newy = (topRow + 1) * 32 - x_left2 % 32.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test2_group2 == 20) {
			double newy = (topRow + 1) * 32 - x_right2 % 32.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test3_group2 == 20) {
			double newy = (lowRow + 1) * 32 - x_left2 % 32.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (test4_group2 == 20) {
			double newy = (lowRow + 1) * 32 - x_right2 % 32.0 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}
		if (solidLeft || solidRight) {
			double newy = (topRow + 1) * 32 + add_h;
			if ((returnY < newy) && (newy >= y - 0.01)) {
				returnY = newy;
				returned = true;
			}
		}

		if (canHit && returned && (blockCenter >= '\u0280' && blockCenter <= '\u02a8')) {
			save.checkAndOpenDoor(xint + topY * fieldWidth);
		}

		// question blocks
		if (canHit && returned && (blockLeft >= '\u0200' && blockLeft <= '\u027f' || blockRight >= '\u0200' && blockRight <= '\u027f')) {
			if (x % 32.0 > 16.0) {
				if (blockLeft >= '\u0200' && blockLeft <= '\u027f') {
					openQuestion(areax, topY);
					if (playSound) {
						playHeadSound();
					}
					return true;
				}
				if ((test1_group == 9 || test1_group >= 90) && blockRight >= '\u0200' && blockRight <= '\u027f') {
					openQuestion(areax2, topY);
					if (playSound) {
						playHeadSound();
					}
					return true;
				}
			} else {
				if (blockRight >= '\u0200' && blockRight <= '\u027f') {
					openQuestion(areax2, topY);
					if (playSound) {
						playHeadSound();
					}
					return true;
				}
				if ((test2_group == 9 || test2_group >= 90) && blockLeft >= '\u0200' && blockLeft <= '\u027f') {
					openQuestion(areax, topY);
					if (playSound) {
						playHeadSound();
					}
					return true;
				}
			}
		}

		// puzzle blocks
		if (canHit && returned) {
			if ((!player.inFly && !player.inWater || !player.roofAlreadySounds)
					&& (blockLeft >= '\u0001' && blockLeft <= '\u0080' || blockRight >= '\u0001' && blockRight <= '\u0080')) {
				if (x % 32.0 > 16.0) {
					if (blockLeft >= '\u0001' && blockLeft <= '\u0080') {
						openPuzzle(areax, topY);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
					if ((test1_group == 9 || test1_group >= 90) && blockRight >= '\u0001' && blockRight <= '\u0080') {
						openPuzzle(areax2, topY);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
				} else {
					if (blockRight >= '\u0001' && blockRight <= '\u0080') {
						openPuzzle(areax2, topY);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
					if ((test2_group == 9 || test2_group >= 90) && blockLeft >= '\u0001' && blockLeft <= '\u0080') {
						openPuzzle(areax, topY);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
				}
			}
		}

		// bricks
		if (returned && power >= 1) {
			if (blockLeftLow >= '\u0301' && blockLeftLow <= '\u030c' || blockRightLow >= '\u0301' && blockRightLow <= '\u030c') {
				if (x % 32.0 > 16.0) {
					if (blockLeftLow >= '\u0301' && blockLeftLow <= '\u0308') {
						destroyBrick(areax, lowY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
					if ((test3_group == 9 || test3_group >= 90) && blockRightLow >= '\u0301' && blockRightLow <= '\u0308') {
						destroyBrick(areax2, lowY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
					if (test4_group > 7 && blockLeftLow >= '\u0309' && blockLeftLow <= '\u030c') {
						destroyBrick(areax, lowY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
					if (test3_group >= 90 && blockRightLow >= '\u0309' && blockRightLow <= '\u030c') {
						destroyBrick(areax2, lowY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
				} else {
					if (blockRightLow >= '\u0301' && blockRightLow <= '\u0308') {
						destroyBrick(areax2, lowY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
					if ((test4_group == 9 || test4_group >= 90) && blockLeftLow >= '\u0301' && blockLeftLow <= '\u0308') {
						destroyBrick(areax, lowY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
					if (test3_group > 7 && blockRightLow >= '\u0309' && blockRightLow <= '\u030c') {
						destroyBrick(areax2, lowY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
					if (test4_group >= 90 && blockLeftLow >= '\u0309' && blockLeftLow <= '\u030c') {
						destroyBrick(areax, lowY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
				}
			}
			if (blockLeft >= '\u0301' && blockLeft <= '\u030c' || blockRight >= '\u0301' && blockRight <= '\u030c') {
				if (x % 32.0 > 16.0) {
					if (blockLeft >= '\u0301' && blockLeft <= '\u0308') {
						destroyBrick(areax, topY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
					if ((test1_group == 9 || test1_group >= 90) && blockRight >= '\u0301' && blockRight <= '\u0308') {
						destroyBrick(areax2, topY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
					if (test2_group > 7 && blockLeft >= '\u0309' && blockLeft <= '\u030c') {
						destroyBrick(areax, topY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
					if (test1_group >= 90 && blockRight >= '\u0309' && blockRight <= '\u030c') {
						destroyBrick(areax2, topY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
				} else {
					if (blockRight >= '\u0301' && blockRight <= '\u0308') {
						destroyBrick(areax2, topY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
					if ((test2_group == 9 || test2_group >= 90) && blockLeft >= '\u0301' && blockLeft <= '\u0308') {
						destroyBrick(areax, topY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
					if (test1_group > 7 && blockRight >= '\u0309' && blockRight <= '\u030c') {
						destroyBrick(areax2, topY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
					if (test2_group >= 90 && blockLeft >= '\u0309' && blockLeft <= '\u030c') {
						destroyBrick(areax, topY, power);
						if (playSound) {
							playHeadSound();
						}
						return true;
					}
				}
			}
		}

		if (returned && playSound) {
			playHeadSound();
		}
		return returned;
	}

	public boolean checkShovelBrick(double x, double y, boolean delete) {
		int xint = (int) (x / 32.0);
		int yint = (int) ((y + 0.01) / 32.0);
		if (xint < 0) xint = 0;
		else if (xint >= fieldWidth) xint = fieldWidth - 1;
		if (yint < 0) yint = 0;
		else if (yint >= fieldHeight) yint = fieldHeight - 1;
		char block = field[yint * fieldWidth + xint];
		if (block >= '\u0305' && block <= '\u0308') {
			if (delete) {
				prepareShovelDeleteBlock(xint + yint * fieldWidth);
			}
			return true;
		}
		if (block >= '\u0309' && block <= '\u030c') {
			if (delete) {
				prepareShovelDeleteBlock(xint + yint * fieldWidth);
			}
			return true;
		}
		if (block >= '\u0301' && block <= '\u0304') {
			if (delete) {
				prepareShovelDeleteBlock(xint + yint * fieldWidth);
			}
			return true;
		}
		return false;
	}

	public boolean checkTeleport(double x, double y, double w, double h, byte direction, double insetX, double insetY) {
		int centerX = (int) ((x - 16.0) / 32.0);
		int leftX = (int) ((x - w - 1.0) / 32.0);
		int rightX = (int) ((x + w + 1.0) / 32.0);
		int bottomY = (int) ((y + 0.01) / 32.0);
		int middleY = (int) ((y - h / 2.0) / 32.0);
		int topY = (int) ((y - h - 1.0) / 32.0);
		for (int t = 0; t < teleportsCount; t++) {
			boolean matched = false;
			char kind = teleportKind[t];
			if (kind < '\u0018' || kind >= ' ' && kind < '0' || kind == '3' || kind >= '8' && kind <= '?' || kind >= 'X') {
				int tx = teleportX[t];
				int ty = teleportY[t];
				int block = field[fieldWidth * ty + tx];
				if (direction == 4) {
					if (groupField[block] == 100) {
						matched = tx == centerX + 1 && ty == middleY;
					}
				} else if (block >= 256 && block <= 511) {
					block -= 256;
					char tubePart = (char) (block % 28);
					if (direction == 1 && (tubePart == 6 || tubePart == 9)) {
						if (tubePart == 6) {
							ty++;
						}
						matched = tx == rightX && ty == middleY;
					} else if (direction == 0 && (tubePart == 8 || tubePart == 11)) {
						if (tubePart == 8) {
							ty++;
						}
						matched = tx == leftX && ty == middleY;
					} else if (direction == 3 && (tubePart == 0 || tubePart == 1)) {
						if (tubePart == 1) {
							tx--;
						}
						matched = tx == centerX && ty == bottomY;
					} else if (direction == 2 && (tubePart == 2 || tubePart == 3)) {
						if (tubePart == 3) {
							tx--;
						}
						matched = tx == centerX && ty == topY;
					}
				}
				if (matched) {
					returnTeleportStartDirection = direction;
					returnTeleportSourceIndex = kind;
					if (direction != 4) {
						if (direction == 0) {
							returnTeleportStartX = (tx + 1) * 32 - insetX;
							returnTeleportStartY = (ty + 1) * 32 - 8;
							returnTeleportStartXX = tx - 1;
							returnTeleportStartYY = ty - 1;
						} else if (direction == 1) {
							returnTeleportStartX = tx * 32 + insetX;
							returnTeleportStartY = (ty + 1) * 32 - 8;
							returnTeleportStartXX = tx;
							returnTeleportStartYY = ty - 1;
						} else if (direction == 3) {
							returnTeleportStartX = tx * 32 + 32;
							returnTeleportStartY = ty * 32 + insetY;
							returnTeleportStartXX = tx;
							returnTeleportStartYY = ty;
						} else if (direction == 2) {
							returnTeleportStartX = tx * 32 + 32;
							returnTeleportStartY = (ty + 1) * 32;
							returnTeleportStartXX = tx;
							returnTeleportStartYY = ty - 1;
						}
					} else {
						returnTeleportStartX = tx * 32;
						returnTeleportStartY = (ty + 1) * 32;
						returnTeleportStartXX = tx;
						returnTeleportStartYY = ty;
					}
					// teleports leading out of the current area
					if (kind >= 'X' || kind >= '8' && kind < '@' || kind == '3') {
						if (kind == '3') {
							returnCode = 7;
							returnTeleportLevelColor = 0;
						} else {
							returnTeleportLevelColor = (byte) (kind % 8);
							int kindGroup = kind / 8;
							if (kindGroup == 7) {
								returnCode = 5;
							} else if (kindGroup == 11) {
								returnCode = 6;
							} else if (kindGroup == 12) {
								returnCode = 4;
							} else if (kindGroup == 13) {
								returnCode = 3;
							} else if (kindGroup == 14) {
								returnCode = 2;
							} else {
								returnCode = 1;
							}
						}
						return true;
					}
					for (int d = 0; d < teleportsCount; d++) {
						if (t != d) {
							char destKind = teleportKind[d];
							if (kind == destKind && kind < '\u0018' || kind >= ' ' && (kind < '0' && destKind == kind + 32)) {
								returnTeleportDestinationIndex = d;
								returnCode = 0;
								int dx = teleportX[d];
								int dy = teleportY[d];
								char destBlock = field[fieldWidth * dy + dx];
								if (destBlock >= '\u0100' && destBlock <= '\u01ff') {
									char part = (char) ((destBlock - 256) % 28);
									if (part == 6 || part == 9) {
										if (part == 6) {
											dy++;
										}
										returnTeleportEndDirection = 0;
										double endX = dx * 32;
										returnTeleportEndX = endX + insetX;
										int endY = (dy + 1) * 32;
										returnTeleportEndY = endY - 8;
										returnTeleportExitX = endX - w - 0.01;
										returnTeleportExitY = endY;
										returnTeleportEndXX = dx;
										returnTeleportEndYY = dy - 1;
									} else if (part == 8 || part == 11) {
										if (part == 8) {
											dy++;
										}
										returnTeleportEndDirection = 1;
										double endX = (dx + 1) * 32;
										returnTeleportEndX = endX - insetX;
										int endY = (dy + 1) * 32;
										returnTeleportEndY = endY - 8;
										returnTeleportExitX = endX + w + 0.01;
										returnTeleportExitY = endY;
										returnTeleportEndXX = dx - 1;
										returnTeleportEndYY = dy - 1;
									} else if (part == 0 || part == 1) {
										if (part == 1) {
											dx--;
										}
										returnTeleportEndDirection = 2;
										double endX = returnTeleportEndX = dx * 32 + 32;
										double endY = dy * 32;
										returnTeleportEndY = endY + insetY;
										returnTeleportExitX = endX;
										returnTeleportExitY = endY;
										returnTeleportEndXX = dx;
										returnTeleportEndYY = dy;
									} else if (part == 2 || part == 3) {
										if (part == 3) {
											dx--;
										}
										returnTeleportEndDirection = 3;
										double endX = returnTeleportEndX = dx * 32 + 32;
										double endY = returnTeleportEndY = (dy + 1) * 32;
										returnTeleportExitX = endX;
										returnTeleportExitY = endY + h + 0.01;
										returnTeleportEndXX = dx;
										returnTeleportEndYY = dy - 1;
									} else {
										return true;
									}
								} else {
									returnTeleportEndDirection = 4;
									double endX = returnTeleportEndX = dx * 32;
									double endY = returnTeleportEndY = (dy + 1) * 32;
									returnTeleportExitX = endX;
									returnTeleportExitY = endY;
									returnTeleportEndXX = dx;
									returnTeleportEndYY = dy - 1;
								}
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public boolean checkWall(double x, double y, double w, double h, double x2, boolean openDoors, boolean inBubble) {
		if (x2 == x) return false;
		int xint = (int) ((x + 0) / 32);
		int x_left = (int) ((x - w + 0) / 32);
		int x_right = (int) ((x + w + 0) / 32);
		int yy = (int) ((y - 0.01 - 1) / 32);
		int yy2 = (int) ((y - 18) / 32);
		int yy3 = (int) ((y - (h < 24 ? 24 : h) + 0.01 + 1) / 32);
		int yy4 = (int) ((y + 0.01) / 32);
		int yy3Below = yy3 + 1;
		int yy2Below = yy2 + 1;
		if (xint < 0) {
			xint = 0;
		} else if (xint >= fieldWidth) {
			xint = fieldWidth - 1;
		}
		if (x_left < 0) {
			x_left = 0;
		} else if (x_left >= fieldWidth) {
			x_left = fieldWidth - 1;
		}
		if (x_right < 0) {
			x_right = 0;
		} else if (x_right >= fieldWidth) {
			x_right = fieldWidth - 1;
		}
		if (yy < 0) {
			yy = 0;
		} else if (yy >= fieldHeight) {
			yy = fieldHeight - 1;
		}
		if (yy3 < 0) {
			yy3 = 0;
		} else if (yy3 >= fieldHeight) {
			yy3 = fieldHeight - 1;
		}
		if (yy2 < 0) {
			yy2 = 0;
		} else if (yy2 >= fieldHeight) {
			yy2 = fieldHeight - 1;
		}
		if (yy3Below < 0) {
			yy3Below = 0;
		} else if (yy3Below >= fieldHeight) {
			yy3Below = fieldHeight - 1;
		}
		if (yy2Below < 0) {
			yy2Below = 0;
		} else if (yy2Below >= fieldHeight) {
			yy2Below = fieldHeight - 1;
		}
		if (yy4 < 0) {
			yy4 = 0;
		} else if (yy4 >= fieldHeight) {
			yy4 = fieldHeight - 1;
		}

		char blockLeftUp = field[x_left + yy2 * fieldWidth];
		char blockRightUp = field[x_right + yy2 * fieldWidth];

		byte group2_left_down = groupField[field[x_left + yy * fieldWidth]];
		byte group2_right_down = groupField[field[x_right + yy * fieldWidth]];
		byte group2_left_down2 = groupField[field[x_left + yy3 * fieldWidth]];
		byte group2_right_down2 = groupField[field[yy3 * fieldWidth + x_right]];
		byte group2_left_up = groupField[field[x_left + yy2 * fieldWidth]];
		byte group2_right_up = groupField[field[x_right + yy2 * fieldWidth]];
		byte groupCenterDown = groupField[field[yy * fieldWidth + xint]];
		byte groupCenterFeet = groupField[field[xint + yy4 * fieldWidth]];
		byte groupLeftFeet = groupField[field[x_left + yy4 * fieldWidth]];
		byte groupRightFeet = groupField[field[yy4 * fieldWidth + x_right]];
		byte groupCenterUp = groupField[field[xint + yy2 * fieldWidth]];
		byte groupLeftBelowTop = groupField[field[x_left + yy3Below * fieldWidth]];
		byte groupRightBelowTop = groupField[field[yy3Below * fieldWidth + x_right]];
		byte groupLeftBelowUp = groupField[field[x_left + yy2Below * fieldWidth]];
		byte groupRightBelowUp = groupField[field[yy2Below * fieldWidth + x_right]];

		boolean stuckUp = groupCenterUp > 29;
		boolean stuckDown = !(groupCenterDown <= 29 && groupCenterFeet != 7);

		boolean returned;
		if (x2 > x) {
			if (!inBubble && groupLeftFeet == 7 && groupCenterFeet >= 100) {
				stuckUp = false;
				stuckDown = false;
			}
			boolean upIsFree = group2_left_up <= 5;
			returned = !((!stuckUp || group2_left_up > 5 && group2_left_up != 6 && group2_left_up != 8 && group2_left_up != 7
					&& group2_left_up != 9 && group2_left_up != 10 && group2_left_up != 14 && group2_left_up != 21
					&& group2_left_up != 23 && group2_left_up != 15 && group2_left_up != 12 && group2_left_up != 22
					&& group2_left_up != 25 && group2_left_up != 16 && group2_left_up != 17
					&& (groupLeftBelowUp > 99 || group2_left_up != 20 && group2_left_up != 22))
					&& (group2_left_down > 29 && group2_left_down2 > 29
					|| (groupLeftBelowTop > 99 || group2_left_down2 != 20 && group2_left_down2 != 22)
					&& group2_left_down2 > 5 && group2_left_down2 != 16 && group2_left_down2 != 10 && group2_left_down2 != 14
					&& group2_left_down2 != 21 && group2_left_down2 != 23 && group2_left_down2 != 7 && group2_left_down2 != 6
					&& group2_left_down2 != 15 && group2_left_down2 != 12
					&& (!stuckDown || group2_left_down > 5 && group2_left_down != 16 && group2_left_down != 10
					&& group2_left_down != 14 && group2_left_down != 21 && group2_left_down != 23 && group2_left_down != 9
					&& group2_left_down != 8 && group2_left_down != 22 && group2_left_down != 25)));
			if (returned && Math.abs(x - (returnX = (x_left + 1) * 32 + w + 0.01)) > 15.99 && !upIsFree) {
				returned = false;
			}
		} else if (!(x2 < x)) {
			returned = false;
		} else {
			if (!inBubble && groupRightFeet == 7 && groupCenterFeet >= 100) {
				stuckUp = false;
				stuckDown = false;
			}
			boolean upIsFree = group2_right_up <= 5;
			returned = !((!stuckUp || group2_right_up > 5 && group2_right_up != 6 && group2_right_up != 8 && group2_right_up != 7
					&& group2_right_up != 9 && group2_right_up != 11 && group2_right_up != 15 && group2_right_up != 20
					&& group2_right_up != 22 && group2_right_up != 14 && group2_right_up != 13 && group2_right_up != 23
					&& group2_right_up != 24 && group2_right_up != 16 && group2_right_up != 17
					&& (groupRightBelowUp > 99 || group2_right_up != 21 && group2_right_up != 23))
					&& (group2_right_down > 29 && group2_right_down2 > 29
					|| (groupRightBelowTop > 99 || group2_right_down2 != 21 && group2_right_down2 != 23)
					&& group2_right_down2 > 5 && group2_right_down2 != 17 && group2_right_down2 != 11 && group2_right_down2 != 15
					&& group2_right_down2 != 20 && group2_right_down2 != 22 && group2_right_down2 != 7 && group2_right_down2 != 6
					&& group2_right_down2 != 14 && group2_right_down2 != 13
					&& (!stuckDown || group2_right_down > 5 && group2_right_down != 17 && group2_right_down != 11
					&& group2_right_down != 15 && group2_right_down != 20 && group2_right_down != 22 && group2_right_down != 9
					&& group2_right_down != 8 && group2_right_down != 23 && group2_right_down != 24)));
			if (returned && Math.abs(x - (returnX = x_right * 32 - w - 0.01)) > 15.99 && !upIsFree) {
				returned = false;
			}
		}
		if (openDoors) {
			if (blockLeftUp >= '\u0280' && blockLeftUp <= '\u02a8') {
				save.checkAndOpenDoor(x_left + yy2 * fieldWidth);
			}
			if (blockRightUp >= '\u0280' && blockRightUp <= '\u02a8') {
				save.checkAndOpenDoor(x_right + yy2 * fieldWidth);
			}
		}
		return returned;
	}

	public boolean checkWater(double x, double y, double height, double swimHeight) {
		if (swimHeight > 15) swimHeight = 15;
		y -= swimHeight;
		int xint = (int) (x / 64);
		int yint = (int) (y / 64);
		double yInCell = (y % 64);

		if (xint < 0) xint = 0; else if (xint >= waterFieldWidth) xint = waterFieldWidth - 1;
		if (yint < 0) yint = 0; else if (yint >= waterFieldHeight) yint = waterFieldHeight - 1;

		byte water = waterField[xint + yint * waterFieldWidth];
		returnSwimY = -1024;
		if (water == 3) {
			return true;
		}
		if (water == 2 && yInCell >= 16) {
			returnSwimY = yint * 64 + 16 + swimHeight;
			return true;
		} else if (water == 1 && yInCell >= 48) {
			returnSwimY = yint * 64 + 48 + swimHeight;
			return true;
		}
		return false;
	}

	public boolean checkWaterBorder(double x, double y, double height, double swimHeight) {
		y = y - swimHeight - 16;
		int xint = (int) (x / 64);
		int yint = (int) (y / 64);
		double yInCell = (y % 64);

		if (xint < 0) xint = 0;
		else if (xint >= waterFieldWidth) xint = waterFieldWidth - 1;
		if (yint < 0) yint = 0;
		else if (yint >= waterFieldHeight) yint = waterFieldHeight - 1;
		byte water = waterField[xint + yint * waterFieldWidth];
		if (water == 2 && yInCell <= 16) {
			returnSwimY = yint * 64 + 16 + swimHeight;
			return true;
		}
		if (water == 1 && yInCell <= 48) {
			returnSwimY = yint * 64 + 48 + swimHeight;
			return true;
		}
		return false;
	}

	public boolean checkWaterGrid(int x, int y) {
		x /= 2;
		y /= 2;
		if (x < 0) x = 0;
		else if (x >= waterFieldWidth) x = waterFieldWidth - 1;
		if (y < 0) y = 0;
		else if (y >= waterFieldHeight) y = waterFieldHeight - 1;
		byte water = waterField[x + y * waterFieldWidth];
		return (water == 3 || water == 2 || water == 1);
	}

	public void clearBrokenBricks() {
		for (int i = 0; i < 16; i++) {
			brokenBrickKind[i] = -1;
		}
	}

	public void createBossBonus(byte kind) {
		for (int i = 0; i < teleportsCount; i++) {
			if (teleportKind[i] == 'S') {
				int tx = teleportX[i];
				char ty = teleportY[i];
				int pos = fieldWidth * ty + tx;
				int bonusX = (char) ((field[pos] - 256) % 28) == 8 ? tx - 1 : tx;
				bonuses.add(new Bonus(this, kind, bonusX, ty, (byte) 2, 0, (char) pos));
				return;
			}
		}
	}

	public void deleteBlock(int pos) {
		field[pos] = '\u00ff';
	}

	public void destroyBrick(int x, int y, byte power) {
		int pos = x + y * fieldWidth;
		char block = field[pos];
		if (block >= '\u0301' && block <= '\u0304') {
			if (power == 2) {
				sound.play(sound.sndDestroyBrick);
				field[pos] = '\u030b';
			} else {
				sound.play(sound.sndBrick);
			}
			upBlock((byte) 1, pos, power == 2);
		} else {
			if (power == 2) {
				field[pos] = '\u00ff';
				sound.play(sound.sndDestroyBrick);
			} else {
				sound.play(sound.sndBrick);
			}
			if (block >= '\u0305' && block <= '\u0308') {
				upBlock((byte) 3, pos, power == 2);
			} else {
				upBlock((byte) 2, pos, power == 2);
			}
		}
	}

	public void directPersonasToPlayer() {
		int size = personas.size();
		for (int i = 0; i < size; i++) {
			Person person = personas.get(i);
			person.directionIsRight = player.x > person.x;
		}
	}

	public void exit() {
		((Main) context).finish();
	}

	public void explosionBricks(double x, double y) {
		int centerX = (int) (x / 32.0);
		int centerY = (int) ((y - 16.0) / 32.0);
		for (int row = 0; row < 5; row++) {
			int by = centerY + row - 2;
			for (int col = 0; col < 5; col++) {
				if (EXPLOSION_PATTERN[row][col] == 1) {
					int bx = centerX + col - 2;
					if (bx >= 0 && bx < fieldWidth && by >= 0 && by < fieldHeight) {
						int pos = bx + fieldWidth * by;
						char block = field[pos];
						if (block >= '\u0301' && block <= '\u030c') {
							field[pos] = '\u00ff';
						}
					}
				}
			}
		}
		sound.play(sound.sndBoom);
		alignBricks();
		int damage = Fire.DAMAGE[5];
		if (!player.inStar) {
			double px = player.x;
			double py = player.y;
			if ((x - px) * (x - px) + (y - py) * (y - py) <= 4096.0) {
				player.damage(damage);
			}
		}
		int size = enemies.size();
		for (int i = 0; i < size; i++) {
			Enemy enemy = enemies.get(i);
			double ex = enemy.x;
			double ey = enemy.y;
			if ((x - ex) * (x - ex) + (y - ey) * (y - ey) <= 4096.0) {
				enemy.damage(true, x < ex, damage);
			}
		}
	}

	public int getCountOfBits(byte value) {
		return value % 2 + value / 2 % 2 + value / 4 % 2 + value / 8;
	}

	public int getPersonIdByKind(byte kind) {
		int size = personas.size();
		for (int i = 0; i < size; i++) {
			if (personas.get(i).kind == kind) {
				return i;
			}
		}
		return -1;
	}

	public int getPosOfTeleport(char kind) {
		for (int i = 0; i < teleportsCount; i++) {
			if (kind == teleportKind[i]) {
				return teleportX[i] + teleportY[i] * fieldWidth;
			}
		}
		return 0;
	}

	public void initGame(Context context) {
		this.context = context;
		graphics = new Graphics(context, this, (Main) context);
		random = new Random();
		ads = new Ads(this);
		model = new Model(this, context);
		control = new Control(this);
		sound = new Sound(this);
		loader = new Loader(this);
		clickZone = new ClickZone(this);
		clickZoneGraphics = new ClickZoneGraphics(this);
		logList = new LogList(this);
		//quest and player
		player = new Player(this);
		save = new Save(this, player);
		quest = new Quest(context, this);
		//field
		field = new char[32768];
		parallaxField = new short[16384];
		waterField = new byte[16384];
		backField = new byte[16384];
		groupField = new byte[1536];
		teleportX = new char[1024];
		teleportY = new char[1024];
		teleportKind = new char[1024];
		bonuses = new ArrayList<>();
		personas = new ArrayList<>();
		enemies = new ArrayList<>();
		//brick
		brokenBrickX = new double[16];
		brokenBrickY = new double[16];
		brokenBrickSX = new double[16];
		brokenBrickSY = new double[16];
		brokenBrickKind = new byte[16];
		//particles
		particleX = new double[32];
		particleY = new double[32];
		particleSx = new double[32];
		particleSy = new double[32];
		particleMaxY = new int[32];
		//animations
		animationFramesCount = new int[256 * 3];
		animationSpeedTime = new byte[256 * 3];
		animationBlock = new char[256 * 3][24];
		tablesPos = new int[16];
		fire = new Fire(this);
		puzzlePassword = new byte[32];
		puzzlePasswordOriginal = new byte[32];
		dialogButtonSourceText = new String[6];
		dialogButtonWidth = new int[6];
		dialogButtonEnabled = new boolean[6];
		dialogButtonId = new short[6];
		shadowField = new char[512];
		shadowPattern = new char[1024];
		nimbusArea = new char[16];
		nimbusX = new char[16];
		nimbusY = new char[16];
		nimbusKind = new char[16];
		//clouds
		cloudX = new int[64];
		cloudY = new int[64];
		cloudKind = new byte[64];

		loader.initMainGroupField();
	}

	public void levelVictory(boolean isBoss) {
		isBossArea = false;
		if (isBoss) {
			save.addVictoryBoss(area);
		}
		for (int i = 0; i < teleportsCount; i++) {
			if (teleportKind[i] == 'S' && bossPrize >= 118) {
				teleportKind[i] = '`';
				return;
			}
		}
	}

	public void limitScroll() {
		if (scrollX < 32) {
			scrollX = 32;
		}
		int max = (fieldWidth - 1) * 32 - screenWidth;
		if (scrollX > max) {
			scrollX = max;
		}
		if (scrollY < 0) {
			scrollY = 0;
		}
		max = fieldHeight * 32 - screenHeight;
		if (scrollY > max) {
			scrollY = max;
		}
	}

	public int measureDialogTextSize(String text, byte person) {
		byte[] bytes;
		try {
			bytes = text.getBytes(quest.CODEPAGE);
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		return measureDialogTextSize(bytes, person);
	}

	public int measureDialogTextSize(byte[] text, byte person) {
		if (text == null) {
			return 0;
		}
		int length = text.length;
		returnDialogLines = 1;
		returnDialogSymbolsWidth = 0;
		String name = null;
		int lineWidth = 0;
		// 0 - plain text, 1 - inside &variable&, 2 - inside ^value^
		int state = 0;
		for (int i = 0; i < length; i++) {
			byte symbol = text[i];
			if (state == 1) {
				if (symbol == '&') {
					int value;
					if (name.length() < 3) {
						value = quest.var[quest.getVarIndexOfWord(name, person)];
					} else {
						value = quest.getValue(name, true);
					}
					lineWidth += graphics.basicGraphics.getLenOfNumber(value);
					state = 0;
					continue;
				}
				name = name + (char) text[i];
			} else if (state != 2) {
				if (symbol == '\\') {
					if (lineWidth > returnDialogSymbolsWidth) {
						returnDialogSymbolsWidth = lineWidth;
					}
					returnDialogLines++;
					lineWidth = 0;
					continue;
				}
				if (symbol == '&') {
					name = "";
					state = 1;
					continue;
				}
				if (symbol == '^') {
					name = "";
					state = 2;
					continue;
				}
				lineWidth++;
			} else {
				if (symbol == '^') {
					quest.getValue(name, false);
					lineWidth += 2;
					state = 0;
					continue;
				}
				name = name + (char) text[i];
			}
		}
		if (lineWidth > returnDialogSymbolsWidth) {
			returnDialogSymbolsWidth = lineWidth;
		}
		return returnDialogSymbolsWidth;
	}

	public void openPuzzle(int x, int y) {
		int pos = x + y * fieldWidth;
		char block = field[pos];
		upBlock((byte) (block + 10), pos, false);
		if (block == 1) {
			puzzlePasswordLen = 0;
			sound.play(sound.sndPuzzleReset);
			soundPuzzleBlockIndex = 0;
		} else if (puzzlePasswordLen < 32) {
			puzzlePassword[puzzlePasswordLen] = (byte) (block - 1 - 1);
			puzzlePasswordLen++;
			if (soundPuzzleBlockIndex == 0) {
				sound.play(sound.sndPuzzle1);
			} else if (soundPuzzleBlockIndex == 1) {
				sound.play(sound.sndPuzzle2);
			} else if (soundPuzzleBlockIndex == 2) {
				sound.play(sound.sndPuzzle3);
			} else if (soundPuzzleBlockIndex == 3) {
				sound.play(sound.sndPuzzle4);
			} else if (soundPuzzleBlockIndex == 4) {
				sound.play(sound.sndPuzzle5);
			} else {
				sound.play(sound.sndPuzzle6);
			}
			soundPuzzleBlockIndex++;
			if (puzzlePasswordLen == puzzlePasswordOriginalLen) {
				boolean solved = true;
				for (int i = 0; i < puzzlePasswordLen; i++) {
					if (puzzlePassword[i] != puzzlePasswordOriginal[i]) {
						solved = false;
						break;
					}
				}
				if (solved) {
					openPuzzle(true);
				}
			}
		}
	}

	public void openPuzzle(boolean showEffect) {
		int total = fieldWidth * fieldHeight;
		boolean opened = false;
		for (int i = 0; i < total; i++) {
			if (field[i] == '\0') {
				deleteBlock(i);
				opened = true;
			}
		}
		if (opened && showEffect) {
			showLiftedText(32);
			sound.play(sound.sndSolve);
			save.puzzleArea[save.puzzlesCount] = (char) area;
			save.puzzlesCount++;
		}
	}

	public void openQuestion(int x, int y) {
		int pos = fieldWidth * y + x;
		byte kind = (byte) (field[pos] - 512);
		bonuses.add(new Bonus(this, kind, x, y, (byte) 1, 0, (char) pos));
		field[pos] = '\u0300';
		upBlock((byte) 0, pos, false);
	}

	public void playHeadSound() {
		sound.play(sound.sndHead, 0.667f);
		player.roofAlreadySounds = true;
	}

	public final void prepareShovelDeleteBlock(int shovelBlockIndex) {
		player.shovelBlockIndex = shovelBlockIndex;
		player.inShovel = true;
		player.shovelTime = 16.0;
		player.cannonShovelCount--;
		sound.play(sound.sndShoveling);
		if (player.cannonShovelCount <= 0) {
			player.selectNextCannon(this);
		}
	}

	public void processBlockAnimation(boolean wholeField, boolean onlyTimeBased) {
		double delta = step * GAME_SPEED_MULTIPLYER[gameSpeed];
		blockAnimationTime += delta;
		if (blockAnimationTime >= 65536.0) {
			blockAnimationTime -= 65536.0;
		}
		int startY;
		int endY;
		int startX;
		int endX;
		if (wholeField) {
			endX = fieldWidth;
			endY = fieldHeight;
			startY = 0;
			startX = 0;
		} else {
			startY = scrollY / 32;
			endY = (scrollY + screenHeight) / 32;
			startX = scrollX / 32;
			endX = (scrollX + screenWidth) / 32;
			if (startY < 0) {
				startY = 0;
			} else if (startY >= fieldHeight) {
				startY = fieldHeight - 1;
			}
			if (endY < 0) {
				endY = 0;
			} else if (endY >= fieldHeight) {
				endY = fieldHeight - 1;
			}
			if (startX < 1) {
				startX = 1;
			} else if (startX >= fieldWidth - 1) {
				startX = fieldWidth - 2;
			}
			if (endX < 1) {
				endX = 1;
			} else if (endX >= fieldWidth - 1) {
				endX = fieldWidth - 2;
			}
		}
		for (int yy = startY; yy <= endY; yy++) {
			for (int xx = startX; xx <= endX; xx++) {
				int pos = fieldWidth * yy + xx;
				char block = field[pos];
				if (block >= '\u0300' && block <= '\u05ff') {
					int index = block - 768;
					int frames = animationFramesCount[index];
					if (frames > 0) {
						boolean timeBased = groupField[block] == 101;
						if (!onlyTimeBased || timeBased) {
							double t = timeBased ? time : blockAnimationTime;
							field[pos] = (char) (animationBlock[index][(int) (t / animationSpeedTime[index]) % frames] + 768);
						}
					}
				}
			}
		}
	}

	public void processBrokenBricks() {
		final double step = this.step * Game.GAME_SPEED_MULTIPLYER[gameSpeed];
		for (int i = 0; i < 16; i++) {
			if (brokenBrickKind[i] != -1) {
				brokenBrickX[i] += brokenBrickSX[i] * step;
				brokenBrickY[i] += brokenBrickSY[i] * step;
				brokenBrickSY[i] += step;
				if (brokenBrickSY[i] > 10) {
					brokenBrickSY[i] = 10;
				}
				brokenBrickY[i] += brokenBrickSY[i] * step;
				if (brokenBrickY[i] - scrollY > screenHeight + 32) {
					brokenBrickKind[i] = -1;
				}
			}
		}
	}

	public void processLight() {
		shadowFieldWidth = screenWidth / 32 + 3;
		shadowFieldHeight = screenHeight / 32 + 3;
		int size = shadowFieldWidth * shadowFieldHeight;
		if (size > 512) {
			size = 512;
		}
		for (int i = 0; i < size; i++) {
			shadowField[i] = '\0';
		}
		int tilesX = screenWidth / 32;
		int tilesY = screenHeight / 32;
		for (int t = 0; t < teleportsCount; t++) {
			char kind = teleportKind[t];
			if (kind == 'R' || kind == '2' || kind == '1' || kind == '0' || kind == 'P') {
				int lx = (teleportX[t] * 32 + 1024 - scrollX / 32 * 32 + 16) / 32 + 1 - 32;
				int ly = (teleportY[t] * 32 + 1024 - scrollY / 32 * 32 + 16) / 32 + 1 - 32;
				if (lx >= -5 && lx <= tilesX + 5 && ly >= -5 && ly <= tilesY + 5) {
					if (kind == '1') {
						addLight(lx, ly, 11, 11, 0, 5, 5, shadowFieldWidth, shadowFieldHeight);
					} else if (kind != '0' && kind != 'P' && kind != 'R') {
						addLight(lx, ly, 6, 6, 323, 3, 3, shadowFieldWidth, shadowFieldHeight);
					} else {
						addLight(lx, ly, 9, 9, 242, 4, 4, shadowFieldWidth, shadowFieldHeight);
					}
				}
			}
		}
		int bonusesCount = bonuses.size();
		for (int i = 0; i < bonusesCount; i++) {
			Bonus bonus = bonuses.get(i);
			int lx = ((int) bonus.x - scrollX / 32 * 32 + 32) / 32;
			int ly = ((int) bonus.y - scrollY / 32 * 32 + 32 - (int) bonus.height2) / 32;
			byte kind = bonus.kind;
			if (kind != 54 && kind != 53) {
				ly += 0;
			}
			if (kind != 52 && lx >= -5 && lx <= tilesX + 5 && ly >= -5 && ly <= tilesY + 5) {
				addLight(lx, ly, 6, 6, 323, 3, 3, shadowFieldWidth, shadowFieldHeight);
			}
			if (bonus.kind == 52) {
				if (bonus.directionIsRight) {
					addLight(lx + 3, ly - 1, 11, 7, 359, 5, 3, shadowFieldWidth, shadowFieldHeight);
				} else {
					addLight(lx - 3, ly - 1, 11, 7, 436, 5, 3, shadowFieldWidth, shadowFieldHeight);
				}
			}
		}
		for (int i = 0; i < 16; i++) {
			if (fire.kind[i] == 3) {
				int lx = ((int) fire.x[i] - scrollX / 32 * 32 + 32) / 32;
				int ly = ((int) fire.y[i] - scrollY / 32 * 32 + 32) / 32;
				if (lx >= -5 && lx <= tilesX + 5 && ly >= -5 && ly <= tilesY + 5) {
					addLight(lx, ly, 6, 6, 323, 3, 3, shadowFieldWidth, shadowFieldHeight);
				}
			}
		}
		int enemiesCount = enemies.size();
		for (int i = 0; i < enemiesCount; i++) {
			Enemy enemy = enemies.get(i);
			int kind = enemy.kind;
			if (kind == 1003 && enemy.param1 != 2 || kind == 31) {
				int lx = ((int) enemy.x - scrollX / 32 * 32 + 32) / 32;
				int ly = ((int) enemy.y - scrollY / 32 * 32 + 32) / 32;
				if (lx >= -5 && lx <= tilesX + 5 && ly >= -5 && ly <= tilesY + 5) {
					addLight(lx, ly, 6, 6, 323, 3, 3, shadowFieldWidth, shadowFieldHeight);
				}
			} else if (kind >= 24 && kind <= 29 && enemy.float3 >= enemy.param3) {
				if (kind != 24 && kind != 26 && kind != 28) {
					int ly = ((int) enemy.y - scrollY / 32 * 32 + 32) / 32;
					int from = (enemy.param1 - scrollX / 32 * 32 + 32) / 32 + 1;
					int lx = (enemy.param2 - scrollX / 32 * 32 + 32) / 32 - 2;
					if (ly >= -5 && ly <= tilesY + 5) {
						for (; lx >= from; lx -= 3) {
							if (lx >= -5 && lx <= tilesX + 5) {
								addLight(lx, ly, 11, 11, 0, 5, 5, shadowFieldWidth, shadowFieldHeight);
							}
						}
					}
				} else {
					int lx = ((int) enemy.x - scrollX / 32 * 32 + 32) / 32;
					int from = (enemy.param1 - scrollY / 32 * 32 + 32) / 32 + 1;
					int ly = (enemy.param2 - scrollY / 32 * 32 + 32) / 32 - 2;
					if (lx >= -5 && lx <= tilesX + 5) {
						for (; ly >= from; ly -= 3) {
							if (ly >= -5 && ly <= tilesY + 5) {
								addLight(lx, ly, 11, 11, 0, 5, 5, shadowFieldWidth, shadowFieldHeight);
							}
						}
					}
				}
			}
		}
		if (player.inLamp) {
			addLight(((int) player.x + (player.directionIsRight ? 32 : -16) - scrollX / 32 * 32) / 32,
					((int) (player.y - player.height2) - scrollY / 32 * 32) / 32, 11, 11, 121, 5, 5,
					shadowFieldWidth, shadowFieldHeight);
		}
	}

	public void rateApp() {
		try {
			this.context.startActivity(
					new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName())
					)
			);
		} catch (Exception e) {
		}
	}

	public void refreshBirds() {
		int total = fieldWidth * fieldHeight;
		int templeIndex = 0;
		for (int i = 0; i < total; i++) {
			if (field[i] == '\u05a9') {
				if (templeIndex == 0) {
					if (player.puzzleYellowTemple % 2 == 1) {
						set2x2BirdBlocks(fieldWidth + i + 1, 1312);
					}
					if (player.puzzleYellowTemple / 2 % 2 == 1) {
						set2x2BirdBlocks(fieldWidth + i + 3, 1314);
					}
					if (player.puzzleYellowTemple / 4 % 2 == 1) {
						set2x2BirdBlocks(fieldWidth * 3 + i + 3, 1322);
					}
					if (player.puzzleYellowTemple / 8 == 1) {
						set2x2BirdBlocks(fieldWidth * 3 + i + 1, 1320);
					}
				} else if (templeIndex == 1) {
					if (player.puzzleGreenTemple % 2 == 1) {
						set2x2BirdBlocks(fieldWidth + i + 1, 1328);
					}
					if (player.puzzleGreenTemple / 2 % 2 == 1) {
						set2x2BirdBlocks(fieldWidth + i + 3, 1330);
					}
					if (player.puzzleGreenTemple / 4 % 2 == 1) {
						set2x2BirdBlocks(fieldWidth * 3 + i + 3, 1338);
					}
					if (player.puzzleGreenTemple / 8 == 1) {
						set2x2BirdBlocks(fieldWidth * 3 + i + 1, 1336);
					}
				} else if (templeIndex == 2) {
					if (player.puzzleBlueTemple % 2 == 1) {
						set2x2BirdBlocks(fieldWidth + i + 1, 1344);
					}
					if (player.puzzleBlueTemple / 2 % 2 == 1) {
						set2x2BirdBlocks(fieldWidth + i + 3, 1346);
					}
					if (player.puzzleBlueTemple / 4 % 2 == 1) {
						set2x2BirdBlocks(fieldWidth * 3 + i + 3, 1354);
					}
					if (player.puzzleBlueTemple / 8 == 1) {
						set2x2BirdBlocks(fieldWidth * 3 + i + 1, 1352);
					}
				} else if (templeIndex == 3) {
					if (player.puzzleRedTemple % 2 == 1) {
						set2x2BirdBlocks(fieldWidth + i + 1, 1360);
					}
					if (player.puzzleRedTemple / 2 % 2 == 1) {
						set2x2BirdBlocks(fieldWidth + i + 3, 1362);
					}
					if (player.puzzleRedTemple / 4 % 2 == 1) {
						set2x2BirdBlocks(fieldWidth * 3 + i + 3, 1370);
					}
					if (player.puzzleRedTemple / 8 == 1) {
						set2x2BirdBlocks(fieldWidth * 3 + i + 1, 1368);
					}
				}
				templeIndex++;
			}
		}
	}

	public void resetGame() {
		language = -1;
		step = 1.0;
		step1 = 1.0;
		step2 = 1.0;
		step3 = 1.0;
		step4 = 1.0;
		fps = 60.0;
		fps1 = 60.0;
		fps2 = 60.0;
		fps3 = 60.0;
		fps4 = 60.0;
		fps5 = 60.0;
		intTime = 0;
		time = 0;
		blockAnimationTime = 0;
		isStarted = false;
		isSavesExists = false;
		bossBitmapKind = 0;
		saveAnimationEnabled = false;
		soundPuzzleBlockIndex = 0;
		moreGamesVisited = false;
		maxOpenLevelForRate = 0;
		appMode = 100;
		gameMode = 0;
		oldGameMode = 0;
		pailletteX = -1;
		particlesEnabled = false;
		nimbusLoaded = false;
		openLockAnimationEnabled = false;
		area = -1;
		musicType = -1;
		scale = -1;
		changeAreaBlackTime = -1;
	}

	public void resumeMusic() {
		if (musicType >= 0) {
			if (player.inStar) {
				sound.playMusic(15, musicVolume);
			} else {
				sound.playMusic(musicType, (int) (musicVolume * (musicType == 14 ? 0.85f : 1.0f)));
			}
		}
	}

	public void set2x2BirdBlocks(int pos, int firstTile) {
		field[pos] = (char) firstTile;
		field[pos + 1] = (char) (firstTile + 1);
		field[pos + fieldWidth] = (char) (firstTile + 4);
		field[pos + fieldWidth + 1] = (char) (firstTile + 5);
	}

	public void setLanguage(Context context) {
		try {
			if (language == -1) {
				String lang = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
				if (lang.equals("ru") || lang.equals("uk") || lang.equals("be")) {
					language = 1;
				} else if (lang.equals("pt")) {
					language = 2;
				} else {
					language = 0;
				}
			}
		} catch (Exception e) {
			language = 0;
		}
	}

	public void setScreenArrows(int buttonSize) {
		if (control == null || loader == null) {
			return;
		}
		int size = screenHeight * buttonSize / (controlMode < 2 ? 240 : 220);
		control.arrowOptionSize = size;
		int extra = controlMode < 2 ? 0 : 3;
		if (size < extra + 30) {
			control.arrowSizeKind = 0;
		} else if (size < extra + 40) {
			control.arrowSizeKind = 1;
		} else if (size < extra + 50) {
			control.arrowSizeKind = 2;
		} else {
			control.arrowSizeKind = 3;
		}
		loader.loadControlGraphics(control.arrowSizeKind);
		int arrowSize = control.arrowOptionSize;
		control.arrowHeight2 = arrowSize;
		control.arrowWidth2 = arrowSize;
		if (controlMode == 0) {
			int arrowsY = screenHeight - arrowSize;
			control.arrowLeftY = arrowsY;
			control.arrowRightY = arrowsY;
			control.arrowUpY = arrowsY;
			control.arrowDownY = arrowsY;
			control.arrowLeftX = arrowSize;
			control.arrowRightX = arrowSize * 3;
			control.arrowDownX = screenWidth - arrowSize * 3;
			control.arrowUpX = screenWidth - arrowSize;
		} else if (controlMode == 1) {
			int arrowsY = screenHeight - arrowSize;
			control.arrowLeftY = arrowsY;
			control.arrowRightY = arrowsY;
			control.arrowUpY = arrowsY;
			control.arrowDownY = arrowsY;
			control.arrowLeftX = screenWidth - arrowSize * 3;
			control.arrowRightX = screenWidth - arrowSize;
			control.arrowDownX = arrowSize * 3;
			control.arrowUpX = arrowSize;
		} else {
			int baseX;
			if (controlMode == 2) {
				baseX = -9;
			} else {
				baseX = screenWidth - arrowSize * 4 + 9;
			}
			control.arrowRightY = control.arrowLeftY = screenHeight - arrowSize * 2 + 9;
			control.arrowUpY = screenHeight - arrowSize * 3 + 9;
			control.arrowDownY = screenHeight - arrowSize + 9;
			control.arrowLeftX = baseX + arrowSize;
			control.arrowRightX = arrowSize * 3 + baseX;
			control.arrowDownX = arrowSize * 2 + baseX;
			control.arrowUpX = baseX + arrowSize * 2;
		}

		buttonPauseWidth2 = arrowSize;
		buttonPauseHeight2 = arrowSize;
		buttonPauseY = arrowSize - (int) (arrowSize * 0.36);
		buttonPauseX = screenWidth - arrowSize + (int) (arrowSize * 0.36);
	}

	public void shareApp() {
		try {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
			shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
			this.context.startActivity(Intent.createChooser(shareIntent, quest.getTextString(102)));
		} catch (Exception e) {
		}
	}

	public void showLiftedText(int text) {
		saveAnimationX = player.x - scrollX;
		saveAnimationY = (player.y - scrollY) - (player.height * 2 / 3);
		if (saveAnimationY < screenHeight * 2 / 5) {
			saveAnimationY = screenHeight * 2 / 5;
		}
		if (saveAnimationX < screenWidth / 4) {
			saveAnimationX = screenWidth / 4;
		} else if (saveAnimationX > screenWidth * 3 / 4) {
			saveAnimationX = screenWidth * 3 / 4;
		}
		saveAnimationTime = 30;
		saveAnimationEnabled = true;
		saveAnimationTextIndex = text;
	}

	public void startGame() {
		player.newGame();
		save.clear();
		quest.resetVars();
		loader.loadLevel(1, 7057, 24, true, false, true, true, false);
		switchGameMode(-1);
	}

	public void startGameOver() {
		isStarted = false;
		isGameOver = true;
		gameOverTime = 30.0;
		player.isParalyzed = true;
		player.paralizedTime = 9999.0;
	}

	public int switchGameMode(int newGameMode) {
		if (gameMode > 0) oldGameMode = gameMode;
		gameMode = newGameMode;
		if (control != null) {
			control.keyBack = false;
			control.keyMenu = false;
			control.mouseMode = 0;
			control.mouseClick = false;
		}
		if (clickZone != null) {
			clickZone.startSelectedId = -1;
		}
		return gameMode;
	}

	public void teleportToAnotherArea(byte direction, byte entrance) {
		area = direction == 7 ? 7733
				: direction == 2 ? area - 1
				: direction == 1 ? area + 1
				: direction == 4 ? area + 26
				: direction == 3 ? area - 26
				: direction == 6 ? area + 676 : area - 676;
		loader.loadLevel(level, area, (char) (entrance + 24), player.directionIsRight, true, true, false, true);
	}

	public void upBlock(byte kind, int pos, boolean immediateDelete) {
		if (immediateDelete) {
			add4BrokenBricks(pos % fieldWidth, pos / fieldWidth * 2 + (kind == 3 ? 1 : 0), true);
			alignBricks();
		} else {
			upBlockEnabled = true;
			upBlockTime = 4;
			upBlockKind = kind;
			upBlockPos = pos;
		}
	}

	public void updatePlayerScroll() {
		scrollX = (int) player.x - screenWidth / 2;
		scrollY = (int) player.y - (int) player.height2 - screenHeight / 2 + (int) player.scrollDownY;
		limitScroll();
	}
}
