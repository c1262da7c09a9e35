/*
 * Runs the menu screens one frame at a time: each call to next() reads game.gameMode and handles
 * the screen that value selects. A negative mode is a request that game.switchGameMode turns into
 * its positive partner; because the checks are plain ifs in sequence rather than a switch, the new
 * screen is laid out and tested within the same call. Each screen registers its click zones with
 * game.clickZone and compares the value returned by the last addZone call against every id
 * registered earlier that frame. When game.control reports a release or the back key, the screen
 * plays a click and requests another mode. Game fields menuScrollY, startMenuScrollY and
 * menuSelectedItem carry drag scrolling and selection between frames, and prepareLevelMatrix fills
 * levelMatrix before the level list reads it.
 */
package com.garnobex.retroworld;

import android.content.Intent;
import android.net.Uri;

import com.garnobex.retroworld.ads.Ads;
import com.garnobex.retroworld.ads.MyAds;

/**
 * Holds no screen state of its own beyond the level grid; everything else it reads and writes
 * lives on the shared Game object.
 */
public class MenuModel {
    public Game game;
    /**
     * Level list laid out as rows of four cells, indexed x + y * 4. A cell holds a save slot id,
     * 254 for the new-game entry or 255 for an empty cell.
     */
    public char[] levelMatrix;
    /**
     * Number of filled rows in levelMatrix; the level list uses it to bound scrolling.
     */
    public int levelMatrixLinesCount;
    /**
     * Main-menu row offsets for low screens. Element 0 is a total column height: half of it is
     * subtracted so the rows sit centred on centerY. Elements 1 to 4 are the offsets of the rows.
     */
    public final static char[] BUTTONS_POS_MAIN_1_Y = new char[]{202, 31, 78, 125, 171};
    /**
     * Main-menu row offsets for taller screens, in the same form as BUTTONS_POS_MAIN_1_Y but with
     * one more row.
     */
    public final static char[] BUTTONS_POS_MAIN_2_Y = new char[]{272, 35, 86, 137, 187, 237};
    /**
     * 4 * 16 = 64 cells, matching the 64-cell reset in prepareLevelMatrix, which fills at most 12
     * rows.
     */
    public MenuModel(Game game) {
        this.game = game;
        levelMatrix = new char[4 * 16];
    }
    /**
     * Registers zone 310 near the top-left corner and returns addZone's result. Callers treat 310
     * or 311 in that result as the back button.
     */
    public int addBackButton() {
        return game.clickZone.addZone(310, 40, 17, 41, 18, true, false, true);
    }
    /**
     * Same place and size as the back button but with id 313. Callers test for 313 or 314 and exit
     * the app instead of going back.
     */
    public int addExitButton() {
        return game.clickZone.addZone(313, 40, 17, 41, 18, true, false, true);
    }
    /**
     * One frame of menu logic. Negative-mode blocks do the one-off setup, such as loading textures
     * or resetting scroll, before the positive block for the same screen runs. A screen's zones
     * must be re-registered every frame, because only zones added during this call are tested.
     */
    public void next() {
        ClickZone clickZone = game.clickZone;
        Control control = game.control;
        int gameMode = game.gameMode;
        // Screen centre, used as the anchor for nearly every zone below.
        int centerX = game.screenWidth / 2;
        int centerY = game.screenHeight / 2;
        
        // -100 is the way back to the main menu. It first decides whether to show the rate prompt
        // instead.
        if (gameMode == -100) {
            // The rate prompt appears only when maxOpenLevelForRate has grown past the value
            // stored at the last prompt and a connection is up. Copying it into oldLevelForRate
            // means the prompt shows once per increase.
            if (game.oldLevelForRate < game.maxOpenLevelForRate && Ads.isInternetConnectionEnabled(game.context)) {
                game.oldLevelForRate = game.maxOpenLevelForRate;
                // The local gameMode stays -100 here, so neither the 100 block nor the -152 branch
                // runs this frame; the prompt starts on the next call.
                game.switchGameMode(-152);
            } else {
                gameMode = game.switchGameMode(100);
                
                // The title texture is loaded only when no game is in progress.
                if (!game.isStarted) 
                    game.loader.loadTitleTexture();
            }
        }
        
        if (gameMode == 100) {
            // Pairs of buttons sit 2 pixels further apart on screens at least 500 wide.
            int stepX = 10 + (game.screenWidth >= 500 ? 2 : 0);
            int buttonWidth = 61;
            int buttonHeight = 19;
            int miscButtonWidth = 73;

            int zoneId = 0;
            int btnY;
            if (!game.screenHeightIsLow) {
                centerY += 18;
                // Worked example with screenHeight 480: centerY = 240 + 18 = 258, and 272 / 2 =
                // 136, so this row is at 258 + 86 - 136 = 208. Row 1 is at 157 and row 5 at 359.
                btnY = centerY + BUTTONS_POS_MAIN_2_Y[2] - BUTTONS_POS_MAIN_2_Y[0] / 2;
                // With saves present, 401 and 402 share the row side by side; without saves, 401
                // is centred alone and 402 cannot be hit.
                if (game.isSavesExists) {
                    clickZone.addZone(401, centerX - miscButtonWidth - stepX, btnY, miscButtonWidth, buttonHeight + 1);
                    clickZone.addZone(402, centerX + miscButtonWidth + stepX, btnY, miscButtonWidth, buttonHeight + 1);
                } else {
                    clickZone.addZone(401, centerX, btnY, miscButtonWidth, buttonHeight + 1);
                }

                // Zone 400 returns to the running game, so it exists only after a game has
                // started.
                if (game.isStarted) {
                    btnY = centerY + BUTTONS_POS_MAIN_2_Y[1] - BUTTONS_POS_MAIN_2_Y[0] / 2;
                    clickZone.addZone(400, centerX, btnY, buttonWidth, buttonHeight);
                }
                btnY = centerY + BUTTONS_POS_MAIN_2_Y[3] - BUTTONS_POS_MAIN_2_Y[0] / 2;
                clickZone.addZone(403, centerX - buttonWidth - stepX, btnY, buttonWidth, buttonHeight);
                clickZone.addZone(407, centerX + buttonWidth + stepX, btnY, buttonWidth, buttonHeight);
                btnY = centerY + BUTTONS_POS_MAIN_2_Y[4] - BUTTONS_POS_MAIN_2_Y[0] / 2;
                clickZone.addZone(409, centerX - buttonWidth - stepX, btnY, buttonWidth, buttonHeight);
                clickZone.addZone(405, centerX + buttonWidth + stepX, btnY, buttonWidth, buttonHeight);
                btnY = centerY + BUTTONS_POS_MAIN_2_Y[5] - BUTTONS_POS_MAIN_2_Y[0] / 2;
                // This is the last zone of the layout, so its return value is the one compared
                // against all the ids above.
                zoneId = clickZone.addZone(408, centerX, btnY, buttonWidth, buttonHeight);
            } else {
                // The low-screen layout has one fewer row: 405 moves up beside 403, 408 sits
                // beside 409, and 407 is not registered.
                centerY += 18;
                btnY = centerY + BUTTONS_POS_MAIN_1_Y[2] - BUTTONS_POS_MAIN_1_Y[0] / 2;
                if (game.isSavesExists) {
                    clickZone.addZone(401, centerX - miscButtonWidth - stepX, btnY, miscButtonWidth, buttonHeight + 1);
                    clickZone.addZone(402, centerX + miscButtonWidth + stepX, btnY, miscButtonWidth, buttonHeight + 1);
                } else {
                    clickZone.addZone(401, centerX, btnY, miscButtonWidth, buttonHeight + 1);
                }

                if (game.isStarted) {
                    btnY = centerY + BUTTONS_POS_MAIN_1_Y[1] - BUTTONS_POS_MAIN_1_Y[0] / 2;
                    clickZone.addZone(400, centerX, btnY, buttonWidth, buttonHeight);
                }
                btnY = centerY + BUTTONS_POS_MAIN_1_Y[3] - BUTTONS_POS_MAIN_1_Y[0] / 2;
                clickZone.addZone(403, centerX - buttonWidth - stepX, btnY, buttonWidth, buttonHeight);
                clickZone.addZone(405, centerX + buttonWidth + stepX, btnY, buttonWidth, buttonHeight);
                btnY = centerY + BUTTONS_POS_MAIN_1_Y[4] - BUTTONS_POS_MAIN_1_Y[0] / 2;
                clickZone.addZone(409, centerX - buttonWidth - stepX, btnY, buttonWidth, buttonHeight);
                zoneId = clickZone.addZone(408, centerX + buttonWidth + stepX, btnY, buttonWidth, buttonHeight);
            }

            // Main-menu actions fire only when mouseMode is 1; other mouseMode values only place
            // the zones.
            if (control.mouseMode == 1) {
                if (zoneId == 401) {
                    game.sound.playClick();
                    // With a game already running, 401 goes through the confirm dialog 151 instead
                    // of starting the intro at once.
                    game.switchGameMode(game.isStarted ? -151 : -149);
                } else if (zoneId == 402) {
                    game.menuScrollY = 0;
                    game.sound.playClick();
                    game.switchGameMode(-101);
                } else if (zoneId == 400) {
                    game.sound.playClick();
                    game.switchGameMode(-1);
                } else if (zoneId == 403) {
                    game.sound.playClick();
                    game.switchGameMode(-102);
                } else if (zoneId == 409) {
                    game.sound.playClick();
                    game.menuScrollY = 0;
                    game.switchGameMode(-170);
                } else if (zoneId == 405 || zoneId == 408) {
                    game.sound.playClick();
                    game.menuScrollY = 0;
                    if (zoneId == 405) {
                        game.switchGameMode(-140);
                        game.moreGamesVisited = true;
                        // Picks a random first app so the list in modes 140/141 is rotated by this
                        // offset. Mode 140 maps a displayed index back to an app with (index +
                        // startAppIndex) % appsCount.
                        game.ads.myAds.startAppIndex = 
                                game.random.nextInt(game.ads.myAds.apps.getSize());
                    } else {
                        game.exit();
                    }
                } else if (zoneId == 407) {
                    game.sound.playClick();
                    game.shareApp();
                }
            }
        } else if (gameMode == -152) {
            // Reached on the frame after the -100 branch requested -152.
            gameMode = game.switchGameMode(152);
        }
        
        if (gameMode == 152) {
            // Worked example with screenHeight 240: the value is 240 * 250 / 240 + 300 = 550, so
            // btnY = centerY + 55.
            int rateDialogHeight = game.screenHeight * 250 / 240 + 300;
            int startX = game.screenWidth / 24;
            int buttonHalfW = (startX * 2 + 298) / 2;
            int dialogLeft = centerX - buttonHalfW;
            int btnY = centerY + rateDialogHeight / 10;
            clickZone.addZone(480, dialogLeft + 47, btnY, 50, 19);
            clickZone.addZone(481, dialogLeft + 94 + startX + 37, btnY, 39, 19);
            int zoneId = clickZone.addZone(482, centerX + buttonHalfW - 65, btnY, 67, 19);
            if (control.keyBack || control.mouseMode == 1) {
                // Back and 481 close the prompt. oldLevelForRate already holds the current level,
                // so the prompt returns only after maxOpenLevelForRate grows again.
                if (control.keyBack || zoneId == 481) {
                    game.sound.playClick();
                    game.switchGameMode(-100);
                    game.loader.saveGameOptions();
                } else if (zoneId == 480) {
                    game.sound.playClick();
                    game.rateApp();
                    game.switchGameMode(-100);
                    // 9999 keeps the prompt away as long as maxOpenLevelForRate stays below it;
                    // the options are saved so the choice persists.
                    game.oldLevelForRate = 9999;
                    game.loader.saveGameOptions();
                } else if (zoneId == 482) {
                    game.sound.playClick();
                    game.switchGameMode(-100);
                    game.oldLevelForRate = 9999;
                    game.loader.saveGameOptions();
                }
            }
        } if (gameMode == -140 || gameMode == -141) {
            // Negating the value maps -140 to 140 and -141 to 141. Both screens share the app grid
            // and differ only in the corner button.
            gameMode = game.switchGameMode(-gameMode);

            game.loader.loadMoreGamesTexture();

            game.menuSelectedItem = -1;
        }
        
        if (gameMode == 140 || gameMode == 141) {
            MyAds myAds = game.ads.myAds;
            int bannerWidth = myAds.bannerWidth;
            int appsStepX = bannerWidth + 16;
            int appsCount = myAds.apps.getSize();
            int appsCol = 2;
            // Three columns on screens at least 512 wide, otherwise two.
            if (game.screenWidth >= 512) {
                appsCol = 3;
            }
            int rowHeight = 136;

            // 140 gets a back button and 141 an exit button; the returned id also feeds the tap
            // test further down.
            int zoneId = gameMode == 140 ? addBackButton() : addExitButton();

            if (control.mouseMode >= 2) {
                // && binds tighter than ||, so this branch covers mouseMode 2, or mouseMode 3
                // while the pointer has not moved vertically. It records the scroll origin and
                // picks the banner under the pointer.
                if (control.mouseMode == 2 ||
                        control.mouseMode == 3 && control.mouseNoMovingY) {
                    game.startMenuScrollY = game.menuScrollY;
                    for (int i = 0; i < appsCount; ++i) {
                        // Columns are centred on centerX. With 2 columns, the multipliers for
                        // columns 0 and 1 are -1 and +1, giving ∓appsStepX / 2. With 3 columns
                        // they are -2, 0 and +2, giving -appsStepX, 0 and +appsStepX.
                        int appsX0 = (i % appsCol * 2 - appsCol + 1) * appsStepX / 2 + centerX;
                        // vertical centre of the banner in this row
                        int appsY0 = i / appsCol * rowHeight - (int) game.menuScrollY + 28 + 80;
                        // The hit box is the banner width by the full 136-pixel row, ±68 around
                        // appsY0. Points above y 28 are excluded so the top bar never selects a
                        // banner.
                        if (control.mouseX >= appsX0 - bannerWidth / 2 && control.mouseX <= appsX0 + bannerWidth / 2 &&
                                control.mouseY >= 28 &&
                                control.mouseY >= appsY0 - 68 && control.mouseY <= appsY0 + 68) {
                            game.menuSelectedItem = i;
                        }
                    }
                } else if (!control.mouseNoMovingY) {
                    game.menuSelectedItem = -1;
                    // Dragging up by 50 pixels raises menuScrollY by 50 from the value saved at
                    // the touch start. Any drag clears the selection, so a drag does not open an
                    // app.
                    game.menuScrollY = game.startMenuScrollY + control.mouseStartY - control.mouseY;
                    // Row count is appsCount / appsCol rounded up. Worked example: 7 apps in 2
                    // columns give 4 rows, so on a 480-high screen the limit is 5 * 136 - 480 - 80
                    // = 120.
                    int scrollLimit = ((appsCount + appsCol - 1) / appsCol + 1) * rowHeight - game.screenHeight - 80;
                    if (game.menuScrollY > scrollLimit)
                        game.menuScrollY = scrollLimit;
                    // The lower clamp runs last, so a negative limit on a short list leaves the
                    // list pinned at 0.
                    if (game.menuScrollY < 0)
                        game.menuScrollY = 0;
                }
            }

            // Parsed as (release without vertical movement) or back key, so releasing after a drag
            // does nothing.
            if (control.mouseMode == 1 && control.mouseNoMovingY || control.keyBack) {
                if (gameMode == 140 && (zoneId == 310 || zoneId == 311 || control.keyBack)) {
                    game.sound.playClick();
                    game.switchGameMode(-100);
                } else if (gameMode != 140 && (zoneId == 313 || zoneId == 314)) {
                    game.sound.playClick();
                    game.exit();
                } else if (game.menuSelectedItem >= 0) {
                    game.sound.playClick();
                    try {
                        // The rotation undoes the random start. Worked example: 5 apps,
                        // startAppIndex 3 and displayed item 4 give (4 + 3) % 5 = 2. If no
                        // activity can open the URL, the exception is caught and nothing happens.
                        game.context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(game.ads.myAds.apps.getApp((game.menuSelectedItem + game.ads.myAds.startAppIndex) % appsCount).url)));
                    } catch (Exception e) {
                    }
                    game.menuSelectedItem = -1;
                }
            }
        }

        if (gameMode == -170) {
            gameMode = game.switchGameMode(170);
        }
        
        if (gameMode == 170) {
            if (control.mouseMode >= 2) {
                if (control.mouseMode == 2 ||
                        control.mouseMode == 3 && control.mouseNoMovingY) {
                    game.startMenuScrollY = game.menuScrollY;
                } else if (!control.mouseNoMovingY) {
                    game.menuScrollY = game.startMenuScrollY + control.mouseStartY - control.mouseY;
                    // Matches the page layout: each of the four text blocks takes 16 pixels per
                    // line plus its fixed gap, less the screen height and the 70-pixel frame.
                    int scrollLimit =
                        50 + 
                        16 * BasicGraphics.getDialogTextLinesCount(game.quest.strings.get(93)) +
                        60 + 16 * BasicGraphics.getDialogTextLinesCount(game.quest.strings.get(95)) +
                        60 + 16 * BasicGraphics.getDialogTextLinesCount(game.quest.strings.get(97)) +
                        60 + 16 * BasicGraphics.getDialogTextLinesCount(game.quest.strings.get(98)) +
                        44 - game.screenHeight - 70;
                    if (game.menuScrollY > scrollLimit)
                        game.menuScrollY = scrollLimit;
                    if (game.menuScrollY < 0)
                        game.menuScrollY = 0;
                }
            }
            
            // Horizontal spread of the two buttons: 56 plus a twentieth of the width, capped at
            // 90. Worked example: width 480 gives 80.
            int dX = 56 + game.screenWidth / 20;
            if (dX > 90)
                dX = 90;
            int textLinesCount = BasicGraphics.getDialogTextLinesCount(game.quest.strings.get(93));
            // Button rows sit 28 pixels above the point under their text block. Worked example:
            // text 93 on 3 lines gives rateAppY = 148 and a zone at y 120, before scrolling.
            int rateAppY = 50 + 50 + 16 * textLinesCount;
            int zoneY = rateAppY - 28;
            // Zones are shifted by menuScrollY so they move with the scrolled text.
            clickZone.addZone(471, centerX - dX, zoneY - (int)game.menuScrollY, 80, 19);
            // The right button sits dX * 84 / 72 to the right. Worked example: dX 80 gives 93.
            clickZone.addZone(472, centerX + (dX * 84 / 72), zoneY - (int)game.menuScrollY, 61, 19);
            textLinesCount = BasicGraphics.getDialogTextLinesCount(game.quest.strings.get(95));
            // The link row sits under text block 95, with the same 60-pixel gap and 28-pixel lift
            // as the row above.
            int twitterY = rateAppY + 60 + 16 * textLinesCount - 28;
            clickZone.addZone(473, centerX, twitterY - (int)game.menuScrollY, 115, 19);
            BasicGraphics.getDialogTextLinesCount(game.quest.strings.get(97));
            BasicGraphics.getDialogTextLinesCount(game.quest.strings.get(98));

            int zoneId = addBackButton();

            // As in mode 140, only a release without vertical movement or the back key acts.
            if (control.mouseMode == 1 && control.mouseNoMovingY || control.keyBack) {
                if (zoneId == 310 || zoneId == 311 || control.keyBack) {
                    game.sound.playClick();
                    game.switchGameMode(-100);
                } else if (control.mouseY >= 34) {
                    if (zoneId == 471) {
                        game.sound.playClick();
                        game.rateApp();
                    } else if (zoneId == 473) {
                        game.sound.playClick();
                        try {
                            game.context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(game.quest.getTextString(99))));
                        } catch (Exception e) {

                        }
                    } else if (zoneId == 474) {
                        game.sound.playClick();
                        try {
                            // Builds a mail intent from strings 100, 103 and 101 of the quest
                            // text. A failure to start the activity is caught and ignored.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("message/rfc822");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                                    game.quest.getTextString(100)
                            });
                            intent.putExtra(Intent.EXTRA_SUBJECT, game.quest.getTextString(103));
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            game.context.startActivity(Intent.createChooser(intent, game.quest.getTextString(101)));
                        } catch (Exception e) {

                        }
                    } else if (zoneId == 472) {
                        game.sound.playClick();
                        game.shareApp();
                    }
                }
            }
        }
        
        if (gameMode == -101) {
            gameMode = game.switchGameMode(101);

            // Clears any previous selection and rebuilds the grid from the current save slots
            // before the first list frame.
            game.menuSelectedItem = -1;
            prepareLevelMatrix();
        }
        
        if (gameMode == 101) {
            int zoneId = addBackButton();

            if (control.mouseMode >= 2) {
                if (control.mouseMode == 2 ||
                        control.mouseMode == 3 && control.mouseNoMovingY) {
                    game.startMenuScrollY = game.menuScrollY;

                    // Twelve rows is the most prepareLevelMatrix can fill (1 + 9 + 1 + 1).
                    for (int y = 0; y < 12; ++y) {
                        int buttonY = (int) (game.loadButtonStartY + 4
                                + (game.loadButtonHeight + game.loadButtonPaddingY) * y - game.menuScrollY);
                        for (int x = 0; x < 4; ++x) {
                            // Left edge of column x. The four buttons and three gaps are centred:
                            // the left edge of column 0 is centerX - (4 * width + 3 * padding) /
                            // 2.
                            int buttonX = centerX - game.loadButtonWidth * 2 - game.loadButtonPaddingX * 3 / 2
                                    + (game.loadButtonPaddingX + game.loadButtonWidth) * x;
                            char levelId = levelMatrix[x + y * 4];
                            // 255 is an empty cell, 254 is the start of a new game
                            boolean needSelect = levelId < 255 &&
                                    (levelId == 254 || game.save.dateTimeForIndexFile[levelId * 2] < 0xFFFF);
                            if (needSelect) {
                                if (control.mouseX >= buttonX && control.mouseX <= buttonX + game.loadButtonWidth &&
                                        control.mouseY >= 34 &&
                                        control.mouseY >= buttonY && control.mouseY <= buttonY + game.loadButtonHeight) {
                                    game.menuSelectedItem = levelId;
                                }
                            }
                        }
                    }
                } else if (!control.mouseNoMovingY) {
                    game.menuSelectedItem = -1;
                    game.menuScrollY = game.startMenuScrollY + control.mouseStartY - control.mouseY;

                    // Content height is one row more than the filled rows, less the screen height
                    // and a 4-pixel margin; the clamps below keep the result at 0 or more.
                    int levelScrollLimit = (levelMatrixLinesCount + 1) * (game.loadButtonHeight + game.loadButtonPaddingY) - game.screenHeight - 4;
                    if (game.menuScrollY > levelScrollLimit)
                        game.menuScrollY = levelScrollLimit;
                    if (game.menuScrollY < 0)
                        game.menuScrollY = 0;
                }
            }
            
            // Unlike the app grid, any release acts here. A drag has already reset
            // menuSelectedItem to -1, so releasing after a drag changes nothing.
            if (control.mouseMode == 1 || control.keyBack) {
                if (zoneId == 310 || zoneId == 311 || control.keyBack) {
                    game.sound.playClick();
                    game.switchGameMode(-100);
                } else if (game.menuSelectedItem == 0) {
                    game.sound.playClick();
                    game.sound.stopMusic();
                    game.loader.loadSave(1, 0);
                    game.switchGameMode(-1);
                } else if (game.menuSelectedItem == 254) {
                    game.sound.playClick();
                    game.sound.stopMusic();
                    game.switchGameMode(-149);
                } else if (game.menuSelectedItem > 0) {
                    game.sound.playClick();
                    game.player.newGame();
                    game.sound.stopMusic();
                    // Slot ids map to a group and a place within it. Worked example: slot 9 loads
                    // save (9 / 4 + 1, 9 % 4) = (3, 1).
                    game.loader.loadSave(
                            game.menuSelectedItem / 4 + 1,
                            game.menuSelectedItem % 4
                    );
                    game.switchGameMode(-1);
                }
            }
        }
        
        if (gameMode == -149) {
            game.sound.stopMusic();
            gameMode = game.switchGameMode(149);

            game.loader.loadStartVideoTexture();
            // menuScrollY is reused here as the intro timer, so it must start at 0.
            game.menuScrollY = 0;
        }
        
        if (gameMode == 149) {
            game.menuScrollY += game.step;
            // game.step accumulates every frame. The game starts once the total reaches 225 or
            // when the menu key is pressed.
            if (game.menuScrollY >= 75 * 3 || control.keyMenu) {
                game.startGame();
            }
        }
        
        if (gameMode == -102) {
            gameMode = game.switchGameMode(102);
        }
        
        if (gameMode == 102) {
            int listY = (game.screenHeight + 34) / 2;

            int optionsButtonWidth = 61;
            // Row spacing grows with screen height and is clamped to 46..56. Worked examples:
            // height 300 gives 46 + 71 / 12 = 51; height 480 gives 66, clamped to 56.
            int stepY = 46 + (game.screenHeight - 34 - 65 * 3) / 12;
            if (stepY > 46 + 10)
                stepY = 46 + 10;
            else if (stepY < 46)
                stepY = 46;
            // Column offset follows the row spacing. Worked example: stepY 51 gives 25 + 42 = 67.
            int stepX = stepY / 2 + 42;
            int buttonHeight = 19;

            addBackButton();
            clickZone.addZone(420, centerX - stepX, listY - stepY, optionsButtonWidth, buttonHeight);
            clickZone.addZone(421, centerX + stepX, listY - stepY, optionsButtonWidth, buttonHeight);
            clickZone.addZone(422, centerX - stepX, listY, optionsButtonWidth, buttonHeight);
            clickZone.addZone(424, centerX + stepX, listY, optionsButtonWidth, buttonHeight);
            int zoneId = clickZone.addZone(423, centerX, listY + stepY, optionsButtonWidth, buttonHeight);

            if (control.keyBack || control.mouseMode == 1) {
                // Leaving the options menu saves the options, including anything changed in its
                // sub-screens.
                if (zoneId == 310 || zoneId == 311 || control.keyBack) {
                    game.sound.playClick();
                    game.switchGameMode(-100);
                    game.loader.saveGameOptions();
                } else if (zoneId == 420) {
                    game.sound.playClick();
                    game.switchGameMode(-103);
                } else if (zoneId == 421) {
                    game.sound.playClick();
                    game.switchGameMode(-104);
                } else if (zoneId == 422) {
                    game.sound.playClick();
                    game.switchGameMode(-105);
                } else if (zoneId == 424) {
                    game.sound.playClick();
                    game.switchGameMode(-107);
                } else if (zoneId == 423) {
                    game.sound.playClick();
                    game.switchGameMode(-106);
                }
            }
        }
        
        if (gameMode == -103) {
            gameMode = game.switchGameMode(103);
        }
        
        if (gameMode == 103) {
            // Zone column offset from centre: a fifth of the width, clamped to 72..86.
            int listX = game.screenWidth * 20 / 100;
            if (listX > 72 + 14)
                listX = 72 + 14;
            else if (listX < 72)
                listX = 72;
            listX += centerX;
            int listY = (game.screenHeight + 34) / 2;

            int buttonWidth = 61;
            int buttonHeight = 19;
            int stepY = 40 + (game.screenHeight - 34 - 65 * 3) / 12;
            if (stepY > 40 + 10)
                stepY = 40 + 10;
            else if (stepY < 40)
                stepY = 40;

            addBackButton();
            // The flag argument passed to addZone for 434 is true only when more than one scale is
            // available; for 433 it is true only when scale is above 1.
            clickZone.addZone(434, listX, listY - stepY * 3 / 2, buttonWidth, buttonHeight, game.scaleMin != game.scaleMax, false, false);
            clickZone.addZone(433, listX, listY - stepY / 2, buttonWidth, buttonHeight, game.scale > 1, false, false);
            // When navBar exists, its toggle (438) takes this row in place of background detail
            // (435).
            if (game.navBar != null)
                clickZone.addZone(438, listX, listY + stepY / 2, buttonWidth, buttonHeight);
            else
                clickZone.addZone(435, listX, listY + stepY / 2, buttonWidth, buttonHeight);
            int zoneId = clickZone.addZone(437, listX, listY + stepY * 3 / 2, buttonWidth, buttonHeight);

            if (control.keyBack || control.mouseMode == 1) {
                if (zoneId == 310 || zoneId == 311 || control.keyBack) {
                    game.sound.playClick();
                    if (game.isStarted) {
                        // On leaving, the camera is re-centred on the player for the possibly
                        // changed screen size, then clamped by limitScroll.
                        game.scrollX = (int) game.player.x - centerX;
                        game.scrollY = (int) game.player.y - (int) game.player.height2 - centerY + (int) game.player.scrollDownY;
                        game.limitScroll();
                    }
                    game.switchGameMode(-102);
                } else if (zoneId == 434) {
                    game.sound.playClick();
                    // Scale cycles and wraps. Worked example: with min 1 and max 3 the values go
                    // 1, 2, 3, 1.
                    game.scale++;
                    if (game.scale > game.scaleMax)
                        game.scale = game.scaleMin;
                    // Screen size, control arrows and scanline bitmap all depend on scale, so all
                    // three are rebuilt after each change.
                    game.calcScreenDimensions(game.realScreenWidth, game.realScreenHeight);
                    game.setScreenArrows(game.controlButtonSize);
                    game.loader.loadScanlineBitmap(game.scale);
                    // Dialog kind 1 is closed and the player's say area cleared. Kind 2 is
                    // re-centred, but kept at least 4 pixels from the top.
                    if (game.dialogKind == 1) {
                        game.dialogKind = 0;
                        game.player.inSayArea = false;
                    } else if (game.dialogKind == 2) {
                        game.dialogY = (game.screenHeight - game.dialogHeight) / 2;
                        if (game.dialogY < 4)
                            game.dialogY = 4;
                        game.dialogX = (game.screenWidth - game.dialogWidth) / 2;
                    }
                } else if (zoneId == 433) {
                    game.sound.playClick();
                    game.showScanlines = !game.showScanlines;
                } else if (zoneId == 435) {
                    game.sound.playClick();
                    // Background detail counts down and wraps: 2, 1, 0, then back to 2.
                    --game.backgroundDetail;
                    if (game.backgroundDetail < 0)
                        game.backgroundDetail = 2;
                } else if (zoneId == 438) {
                    game.sound.playClick();
                    game.hideNavBar = !game.hideNavBar;
                    if (game.hideNavBar)
                        game.navBar.hideSystemUI();
                    else
                        game.navBar.showSystemUI();
                } else if (zoneId == 437) {
                    game.sound.playClick();
                    game.limitFPS = !game.limitFPS;
                    // Turning the limit on while needShowBatterySaveAttention is set opens notice
                    // 173. That notice clears the flag, so it shows once.
                    if (game.needShowBatterySaveAttention && game.limitFPS)
                        game.switchGameMode(-173);
                }
            }
        }
        
        if (gameMode == -105) {
            gameMode = game.switchGameMode(105);
        }
        
        if (gameMode == 105) {
            // Columns sit 22% of the width either side of centre, at most 120 pixels.
            int offsetX = game.screenWidth * 22 / 100;
            if (offsetX > 120) 
                offsetX = 120;
            int listX = centerX - offsetX;
            int listY = (game.screenHeight + 34) / 2;

            int lineWidth = 80;
            int lineHeight = 19;
            int stepY = 40 + (game.screenHeight - 34 - 65 * 3) / 12;
            if (stepY > 40 + 10)
                stepY = 40 + 10;
            else if (stepY < 40)
                stepY = 40;
            int halfStepY = stepY / 2;

            addBackButton();
            // Four control-mode rows; the seventh argument is true only for the row matching the
            // current controlMode.
            clickZone.addZone(440, listX, listY - halfStepY * 3, lineWidth, lineHeight, true, game.controlMode == 0, false);
            clickZone.addZone(441, listX, listY - halfStepY, lineWidth, lineHeight, true, game.controlMode == 1, false);
            clickZone.addZone(442, listX, listY + halfStepY, lineWidth, lineHeight, true, game.controlMode == 2, false);
            clickZone.addZone(443, listX, listY + halfStepY * 3, lineWidth, lineHeight, true, game.controlMode == 3, false);

            // slider for the size of the on-screen control buttons
            int zoneId = clickZone.addZone(90, centerX + offsetX + 12, listY + halfStepY * 3, 66, 18);
            if (zoneId == 90) {
                if (control.mouseMode >= 2) {
                    int prevSize = game.controlButtonSize;
                    // Maps the touch position on the slider to a size. Worked examples: clickX -51
                    // gives 20, clickX 44 gives 20 + 95 * 28 / 95 = 48; results outside that are
                    // clamped.
                    game.controlButtonSize = 20 + (clickZone.clickX + 51) * 28 / 95;
                    if (game.controlButtonSize < 20)
                        game.controlButtonSize = 20;
                    else if (game.controlButtonSize > 48)
                        game.controlButtonSize = 48;
                    // A click sounds only when the value changes, so dragging ticks once per step.
                    if (game.controlButtonSize != prevSize) {
                        game.sound.playClick();
                    }
                }
            }

            if (control.keyBack || control.mouseMode == 1) {
                if (zoneId == 310 || zoneId == 311 || control.keyBack) {
                    game.sound.playClick();
                    // The new button size is applied to the on-screen arrows only on leaving this
                    // screen.
                    game.setScreenArrows(game.controlButtonSize);
                    game.switchGameMode(-102);
                } else if (zoneId == 440) {
                    game.sound.playClick();
                    game.controlMode = 0;
                } else if (zoneId == 441) {
                    game.sound.playClick();
                    game.controlMode = 1;
                } else if (zoneId == 442) {
                    game.sound.playClick();
                    game.controlMode = 2;
                } else if (zoneId == 443) {
                    game.sound.playClick();
                    game.controlMode = 3;
                }
            }
        }
        
        if (gameMode == -106) {
            gameMode = game.switchGameMode(106);
        }
        
        if (gameMode == 106) {
            int listX = centerX;
            int listY = (game.screenHeight + 34) / 2;

            int stepY = 40 + (game.screenHeight - 34 - 65 * 3) / 12;
            if (stepY > 40 + 10)
                stepY = 40 + 10;
            else if (stepY < 40)
                stepY = 40;

            int lineWidth = 80;
            int lineHeight = 19;

            addBackButton();
            clickZone.addZone(460, listX, listY - stepY, lineWidth, lineHeight, true, game.language == 0, false);
            clickZone.addZone(461, listX, listY, lineWidth, lineHeight, true, game.language == 1, false);
            int zoneId = clickZone.addZone(462, listX, listY + stepY, lineWidth, lineHeight, true, game.language == 2, false);

            if (control.keyBack || control.mouseMode == 1) {
                if (zoneId == 310 || zoneId == 311 || control.keyBack) {
                    game.sound.playClick();
                    // Choosing language 2 while needShowLanguageAttention is set routes through
                    // notice 172 before returning to options.
                    if (game.needShowLanguageAttention && game.language == 2)
                        game.switchGameMode(-172);
                    else
                        game.switchGameMode(-102);
                } else if (zoneId >= 460 && zoneId <= 469) {
                    game.sound.playClick();
                    // The zone id offset gives the language index (460 gives 0). Quest and journal
                    // strings are reloaded at once, so the next frame shows the new language.
                    game.language = zoneId - 460 + 0;
                    game.quest.loadStrings(game.context, game.loader);
                    game.quest.loadJournalStrings(game.context, game.loader);
                }
            }
        }
        
        if (gameMode == -107) {
            gameMode = game.switchGameMode(107);
        }
        
        if (gameMode == 107) {
            int listX = centerX;
            int listY = (game.screenHeight + 34) / 2;

            int stepY = 40 + (game.screenHeight - 34 - 65 * 3) / 12;
            if (stepY > 40 + 10)
                stepY = 40 + 10;
            else if (stepY < 40)
                stepY = 40;

            int lineWidth = 80;
            int lineHeight = 19;

            addBackButton();
            clickZone.addZone(490, listX, listY - stepY * 3 / 2, lineWidth, lineHeight, true, game.gameSpeed == 0, false); 
            clickZone.addZone(491, listX, listY - stepY / 2, lineWidth, lineHeight, true, game.gameSpeed == 1, false);
            clickZone.addZone(492, listX, listY + stepY / 2, lineWidth, lineHeight, true, game.gameSpeed == 2, false);
            int zoneId = clickZone.addZone(493, listX, listY + stepY * 3 / 2, lineWidth, lineHeight, true, game.gameSpeed == 3, false);

            if (control.keyBack || control.mouseMode == 1) {
                if (zoneId == 310 || zoneId == 311 || control.keyBack) {
                    game.sound.playClick();
                    game.switchGameMode(-102);
                } else if (zoneId >= 490 && zoneId <= 499) {
                    game.sound.playClick();
                    // The zone id offset gives the speed. Worked example: 492 sets gameSpeed 2.
                    game.gameSpeed = zoneId - 490 + 0;
                }
            }
        }
        
        if (gameMode == -104) {
            gameMode = game.switchGameMode(104);
        }
        
        if (gameMode == 104) {
            // Wide screens get sliders 62 pixels longer, with their own zone ids (98/97 rather
            // than 93/91) and matching mappings below.
            boolean isWideScreen = game.screenWidth >= 450;
            int offsetX = game.screenWidth * 22 / 100;
            if (offsetX > 120) 
                offsetX = 120;
            int sliderCenterX = centerX + offsetX - (isWideScreen ? 80 : 20);
            int listY = (game.screenHeight + 34) / 2;
            int stepY = 40 + (game.screenHeight - 34 - 65 * 3) / 12;
            if (stepY > 40 + 10)
                stepY = 40 + 10;
            else if (stepY < 40)
                stepY = 40;

            int buttonWidth = 66;
            buttonWidth += isWideScreen ? 62 : 0;
            int buttonHeight = 18;

            addBackButton();
            clickZone.addZone(isWideScreen ? 98 : 93, sliderCenterX, listY - stepY / 2, buttonWidth, buttonHeight);
            int zoneId = clickZone.addZone(isWideScreen ? 97 : 91, sliderCenterX, listY + stepY / 2, buttonWidth, buttonHeight);

            if (zoneId == 93 || zoneId == 98) {
                if (control.mouseMode >= 2) {
                    int prevVolume = game.soundVolume;

                    // Narrow mapping: clickX -49 gives 0 and 46 gives 255. Wide mapping: -106
                    // gives 0 and 102 gives 255. Values outside are clamped below.
                    if (zoneId == 93)
                        game.soundVolume = (clickZone.clickX + 49) * 255 / 95;
                    else
                        game.soundVolume = (clickZone.clickX + 106) * 255 / 208;
                    if (game.soundVolume < 0)
                        game.soundVolume = 0;
                    else if (game.soundVolume > 255)
                        game.soundVolume = 255;
                    game.sound.setSoundVolume(game.soundVolume);

                    // Sound volume clicks on the first touch and on every change, so the click is
                    // heard at the new level.
                    if (control.mouseMode == 2 || prevVolume != game.soundVolume)
                        game.sound.playClick();
                }
            }

            if (zoneId == 91 || zoneId == 97) {
                if (control.mouseMode >= 2) {
                    if (control.mouseMode == 2)
                        game.sound.playClick();

                    if (zoneId == 91)
                        game.musicVolume = (clickZone.clickX + 49) * 255 / 95;
                    else
                        game.musicVolume = (clickZone.clickX + 106) * 255 / 208;
                    if (game.musicVolume < 0)
                        game.musicVolume = 0;
                    else if (game.musicVolume > 255)
                        game.musicVolume = 255;
                    // Music volume is scaled to 85% when musicType is 14. Worked example: 200
                    // becomes 170.
                    game.sound.setPlayerVolume((int) (game.musicVolume * (game.musicType == 14 ? 0.85F : 1.0F)));
                }
            }

            if (control.keyBack || control.mouseMode == 1) {
                if (zoneId == 310 || zoneId == 311 || control.keyBack) {
                    game.sound.playClick();
                    game.switchGameMode(-102);
                }
            }
        }

        if (gameMode == -150) {
            gameMode = game.switchGameMode(150);
        }
        
        if (gameMode == 150) {
            // Dialog buttons sit a tenth of the dialog height below centre and the same distance
            // left and right of it.
            int stepX = (game.screenHeight * 250 / 240 + 300) / 10;
            int btnY = centerY + stepX;
            clickZone.addZone(450, centerX - stepX, btnY, 39, 19);
            int zoneId = clickZone.addZone(451, centerX + stepX, btnY, 39, 19);

            if (control.keyBack || control.mouseMode == 1) {
                if (control.keyBack || zoneId == 451) {
                    game.sound.playClick();
                    game.switchGameMode(-100);
                } else if (zoneId == 450) {
                    int lastSave = game.save.lastSave;
                    game.sound.playClick();
                    // A lastSave of -1 means no last save, so a fresh game starts. Otherwise the
                    // value packs group * 10 + place; worked example: 23 loads save (2, 3).
                    if (lastSave > -1) {
                        game.sound.stopMusic();
                        game.player.newGame();
                        game.loader.loadSave(
                                game.save.lastSave / 10,
                                game.save.lastSave % 10
                        );
                        game.switchGameMode(-1);
                    } else {
                        game.startGame();
                    }
                }
            }
        }
        
        if (gameMode == -160) {
            gameMode = game.switchGameMode(160);
        }
        
        if (gameMode == 160) {
            int btnY = centerY + (game.screenHeight * 250 / 240 + 300) / 10;
            int zoneId = clickZone.addZone(452, centerX, btnY, 39, 19);

            if (control.keyBack || control.mouseMode == 1) {
                if (control.keyBack || zoneId == 452) {
                    game.sound.playClick();
                    // Returns to whatever mode game.savedGameMode holds.
                    game.switchGameMode(game.savedGameMode);
                }
            }
        }
        
        if (gameMode == -151) {
            gameMode = game.switchGameMode(151);
        }
        
        if (gameMode == 151) {
            int stepX = (game.screenHeight * 250 / 240 + 300) / 10;
            int btnY = centerY + stepX;
            clickZone.addZone(450, centerX - stepX, btnY, 39, 19);
            int zoneId = clickZone.addZone(453, centerX + stepX, btnY, 39, 19);

            if (control.keyBack || control.mouseMode == 1) {
                if (control.keyBack || zoneId == 453) {
                    game.sound.playClick();
                    game.switchGameMode(-100);
                } else if (zoneId == 450) {
                    game.sound.playClick();
                    // Confirming a new game while one is running leads to the intro screen 149.
                    game.switchGameMode(-149);
                }
            }
        }
        
        if (gameMode == -172 || gameMode == -171) {
            gameMode = game.switchGameMode(-gameMode);
        }
        
        if (gameMode == 172 || gameMode == 171) {
            int zoneId = clickZone.addZone(452, centerX, centerY + 52, 39, 19);
            if (control.keyBack || control.mouseMode == 1) {
                if (control.keyBack || zoneId == 452) {
                    game.sound.playClick();
                    // Notice 172 returns to the options menu and 171 to the main menu. Both clear
                    // needShowLanguageAttention and save it so the notice does not repeat.
                    game.switchGameMode(gameMode == 172 ? -102 : -100);
                    game.needShowLanguageAttention = false;
                    game.loader.saveGameOptions();
                }
            }
        }
        
        if (gameMode == -173) {
            gameMode = game.switchGameMode(173);
        }
        
        if (gameMode == 173) {
            int zoneId = clickZone.addZone(452, centerX, centerY + 57, 39, 19);
            if (control.keyBack || control.mouseMode == 1) {
                if (control.keyBack || zoneId == 452) {
                    game.sound.playClick();
                    // Returns to the graphics screen that opened this notice; the cleared flag is
                    // saved so it shows only once.
                    game.switchGameMode(-103);
                    game.needShowBatterySaveAttention = false;
                    game.loader.saveGameOptions();
                }
            }
        }
    }
    
    /**
     * Rebuilds levelMatrix from the save-slot table: slot 0 on its own row, then one row for each
     * group of four among slots 0..35 that has entries, then slots 36..39, then 40..41. Entries
     * are packed to the left, and empty groups take no row. Worked example: slots 0, 5, 6 and 37
     * filled give rows [0], [254], [5, 6], [37] and a count of 4.
     */
    public void prepareLevelMatrix() {
        levelMatrixLinesCount = 0;
        
        for (int i = 0; i < 64; ++i) {
            // Every cell starts as 255, the value the list skips when drawing touch targets.
            levelMatrix[i] = 255;
        }
        
        // the gold level, if present, takes the first line alone
        int lineIndex = 0;
        // Slot 0 gets its own first row only when its entry is below 0xFFFF.
        if (game.save.dateTimeForIndexFile[0] < 0xFFFF) {
            levelMatrix[0] = 0;
            lineIndex = 1;
        }
        
        int levelX = 0;

        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 4; ++j) {
                char level = (char)(i * 4 + j);
                // The first cell of group 0 is always included as 254, the new-game entry. So at
                // least one row follows, and slot 0 is never listed twice.
                if (game.save.dateTimeForIndexFile[level * 2] < 0xFFFF || i + j == 0) {
                    if (i + j == 0) {
                        level = 254;
                    }

                    levelMatrix[lineIndex * 4 + levelX++] = level;
                }
            }
            // A row is used only when the group added something; levelX restarts at 0 for the next
            // row.
            if (levelX > 0) {
                levelX = 0;
                ++lineIndex;
            }
        }
        
        // Slots 36..39 fill one more row, using the same packing rule.
        for (int i = 0; i < 4; ++i) {
            char level = (char)(0x24 + i);
            if (game.save.dateTimeForIndexFile[level * 2] < 0xFFFF) {
                levelMatrix[lineIndex * 4 + levelX++] = level;
            }
        }
        if (levelX > 0) {
            levelX = 0;
            ++lineIndex;
        }
        
        // Slots 40 and 41 fill the last possible row, which makes at most 12 rows in all.
        for (int i = 0; i < 2; ++i) {
            char level = (char)(0x28 + i);
            if (game.save.dateTimeForIndexFile[level * 2] < 0xFFFF) {
                levelMatrix[lineIndex * 4 + levelX++] = level;
            }
        }
        
        if (levelX > 0) {
            ++lineIndex;
        }
    
        // The count is stored last; the level list's scroll limit reads it.
        levelMatrixLinesCount = lineIndex;
    }
}
