/*
 * Draws each frame of the game from the shared Game state, using Graphics for bitmaps and
 * brightness or alpha tinting, and BasicGraphics for fills, dialog windows, text and numbers.
 * draw(mode) is the entry point. Mode 1 paints the play scene back to front: sky, clouds,
 * parallax, back layer, water, tile field, sprites, shadow, player, then the on-screen overlays.
 * Mode 2 shows the inventory and mode 3 the journal. Every helper reads game, its player, quest
 * and control anew on each call, and each brightness or alpha change is undone with resetColor
 * before unrelated drawing continues.
 */
package com.garnobex.retroworld;

/**
 * Holds only the three references it is built with, so all per-frame values come from game at draw
 * time and no drawing state is carried from one call to the next.
 */
public class GameGraphics {
    public Game game;
    public Graphics graphics;
    public BasicGraphics basicGraphics;

    /**
     * Stores the three references exactly as given; every draw method dereferences them, so none
     * may be null when draw is called.
     */
    public GameGraphics(Game gm, Graphics gr, BasicGraphics bg) {
        game = gm;
        graphics = gr;
        basicGraphics = bg;
    }

    /**
     * Cell numbers on a 16-column grid of 32 px cells, anchored at world pixel (2400, 416): x =
     * pos % 16 * 32 + 2400, y = pos / 16 * 32 + 416. Entry 65 is column 1, row 4, so world (2432,
     * 544).
     */
    public static final byte [] DIAMONDS_POSITIONS = {65, 48, 16, 1, 7, 24, 56, 71, 37};
    public static final int [] DIAMONDS_PALETTE = {
            0x880000, 0x663300, 0x555500,
            0x006600, 0x005544, 0x000088,
            0x330066, 0x550022, 0x887788
    };
    /**
     * Per-index pixel nudges added to the grid position of each diamond. They are indexed by the
     * diamond index from DIAMONDS_COLOR, not by draw order.
     */
    public static final byte [] DIAMONDS_DELTA_X = {-6, -2, 0, 3, -3, 0, 2, 6, 0};
    public static final byte [] DIAMONDS_DELTA_Y = {-8, -4, -1, -1, -1, -1, -4, -8, -1};
    /**
     * Maps draw order to diamond index. The i-th diamond shown uses index DIAMONDS_COLOR[i], so
     * with two diamonds visible, indexes 3 and 4 are drawn. The values are 0..8 with none
     * repeated, so no two diamonds share a slot.
     */
    public static final byte [] DIAMONDS_COLOR = {3, 4, 2, 5, 1, 0, 7, 6, 8};

    /**
     * Dispatches on mode after the area-change check. Within mode 1 the call order is the
     * painter's order: every later call draws over the earlier ones, so moving a call changes what
     * covers what.
     */
    public void draw(int mode) {
        // While an area change is in progress the whole screen is filled and nothing else is
        // drawn, whatever the mode.
        if (game.changeAreaBlackTime > 0.0) {
            basicGraphics.drawBackground(264);
            return;
        }
        if (mode == 1) {
            // In game mode -150 the play scene is replaced by a plain fill and no overlays are
            // drawn.
            if (game.gameMode == -150) {
                basicGraphics.drawBackground(232);
                return;
            }
            // Sky layers come first, and each is skipped when it has nothing to show: clouds when
            // cloudsKind is NONE, and parallax and the back layer when backgroundDetail is 0.
            // Parallax also needs a non-negative texture type.
            drawBackground();
            if (game.cloudsKind != Game.CLOUDS_KIND_NONE) {
                drawCloudsRealCoords();
            }
            if (game.backgroundDetail != 0 && game.parallaxTextureType >= 0) {
                drawParallaxRealCoords();
            }
            if (game.backgroundDetail != 0) {
                drawBack();
            }
            drawWater();
            drawNimbus();
            drawGameField();
            drawLamps();
            // The diamond group is drawn only in this one area, and before bonuses and enemies, so
            // those sprites appear in front of it.
            if (game.area == 8409) {
                drawDiamonds(true);
            }
            drawBonuses(true);
            drawBrokenBricks();
            drawEnemies(true);
            drawPersonas();
            // The darkness overlay goes after enemies and personas but before the player, tinsel
            // and second enemy layer, so those stay undarkened on top of it.
            if (game.isDark) {
                drawShadow();
            }
            drawTinselAndOpenLocks();
            drawPlayer(true);
            // Second-layer enemy parts come after the player so they cover him, followed by the
            // fire effect.
            drawEnemiesSecondLayer();
            game.fire.draw(graphics);
            // The help arrow needs an active help mode aimed at the current area, and is hidden in
            // dialog kind 2.
            if (game.dialogKind != 2 && game.quest.helpMode != 0 && game.quest.helpArea == game.area) {
                drawHelpArrow();
            }
            drawScore();
            if (game.dialogKind != 0) {
                drawDialogText();
            }
            // In dialog kind 2 with one of the show flags set, the counter at the bottom centre
            // shows a single stock. The first flag set in the order money, shell, egg wins.
            // Otherwise the marble count is shown, which covers the crystal flag.
            if ((game.showMoneyInDialog || game.showShellInDialog || game.showEggInDialog || game.showCrystalInDialog) && (game.dialogKind == 2)) {
                int count;
                int bonus;
                if (game.showMoneyInDialog) {
                    count = game.player.money;
                    bonus = 7;
                } else if (game.showShellInDialog) {
                    count = game.player.shellCount;
                    bonus = 69;
                } else if (game.showEggInDialog) {
                    count = game.player.eggCount;
                    bonus = 91;
                } else {
                    count = game.player.marbleCyanCount;
                    bonus = 94;
                }
                drawCenterBottomBonus((byte)bonus, count);
            } else if (game.dialogKind != 2) {
                // Outside dialog kind 2 the counter shows the ammo of the selected cannon type
                // 1..6. Any other type, including 0, shows no counter.
                if (game.player.selectedCannonType == 1) {
                    drawCenterBottomBonus((byte)8, game.player.cannonStoneCount);
                } else if (game.player.selectedCannonType == 2) {
                    drawCenterBottomBonus((byte)15, game.player.cannonBoomerangCount);
                } else if (game.player.selectedCannonType == 3) {
                    drawCenterBottomBonus((byte)14, game.player.cannonFireballCount);
                } else if (game.player.selectedCannonType == 4) {
                    drawCenterBottomBonus((byte)58, game.player.cannonHammerCount);
                } else if (game.player.selectedCannonType == 5) {
                    drawCenterBottomBonus((byte)10, game.player.cannonDinamiteCount);
                } else if (game.player.selectedCannonType == 6) {
                    drawCenterBottomBonus((byte)50, game.player.cannonShovelCount);
                }
            }
            // drawArrows also checks dialog kind 2 itself, so this check and the one inside the
            // method agree.
            if (game.dialogKind != 2) {
                drawArrows();
            }
            drawUpTextAnimation();
            // Game-over overlay alpha is 255 - gameOverTime * 255 / 30: 255 at time 0, 127 at time
            // 15, 0 at time 30.
            if (game.isGameOver) {
                basicGraphics.drawBackground(232, (int) (255.0 - game.gameOverTime * 255.0 / 30.0));
            }
        } else if (mode == 2) {
            // Modes 2 and 3 replace the scene completely. A mode other than 1, 2 or 3 draws
            // nothing past the area-change check.
            drawInventory();
        } else if (mode == 3) {
            drawJournal();
        }
    }

    public void drawBackground() {
        // Clears the whole target with the area's colour, so no earlier frame content shows
        // through.
        graphics.fillColor(game.backgroundColor);
    }

    public void drawGameField() {
        // Converts the visible pixel window into inclusive 32 px cell bounds. With scrollX 100 and
        // screenWidth 320, columns 3 to 13 are drawn, so partly visible cells at both edges are
        // included.
        int startY = game.scrollY / 32;
        int endY = (game.scrollY + game.screenHeight) / 32;
        int startX = game.scrollX / 32;
        int endX = (game.scrollX + game.screenWidth) / 32;
        drawGameField(startX, startY, endX, endY);
    }

    /**
     * Draws the tile field for an inclusive cell rectangle. It is also called with a 2x2 rectangle
     * by drawPlayer to repaint tiles over the player during teleports.
     */
    public void drawGameField(int startX, int startY, int endX, int endY) {
        int y, x, i, j, index, xs, ys, liftHeight, h;
        // Rows are clamped to [0, fieldHeight - 1] and columns to [1, fieldWidth - 2], so the
        // outermost left and right columns are never drawn. Out-of-range arguments just shrink to
        // the field, so no index goes out of bounds.
        if (startY < 0) {
            startY = 0;
        } else if (startY >= game.fieldHeight) {
            startY = game.fieldHeight - 1;
        }
        if (endY < 0) {
            endY = 0;
        } else if (endY >= game.fieldHeight) {
            endY = game.fieldHeight - 1;
        }
        if (startX < 1) {
            startX = 1;
        } else if (startX >= game.fieldWidth - 1) {
            startX = game.fieldWidth - 2;
        }
        if (endX < 1) {
            endX = 1;
        } else if (endX >= game.fieldWidth - 1) {
            endX = game.fieldWidth - 2;
        }
        // -1 marks "no lifting block"; tile indexes are never negative, so it never matches.
        int upIndex = game.upBlockEnabled ? game.upBlockPos : -1;
        for (y = startY; y <= endY; y++) {
            j = y * game.fieldWidth;
            ys = 32 * y - game.scrollY;
            for (x = startX; x <= endX; x++) {
                index = x + j;
                // 0xFF marks an empty cell. It must be tested before the range chain, because 255
                // would otherwise fall into the lowest range below 256.
                h = game.field[index];
                if (h == 0xFF) {
                    continue;
                }
                xs = 32 * x - game.scrollX;
                if (upIndex == index) {
                    // The lift offset rises and falls with upBlockTime: 32 * (2 - |t - 2|) / 3 / 2
                    // is 0 at t = 0 and t = 4 and peaks at 10 px at t = 2.
                    liftHeight = (int) (32 * (2 - Math.abs(game.upBlockTime - 2)) / 3 / 2);
                    int upBlockKind = game.upBlockKind;
                    // Kind 1 draws the normal tile in place with a fixed tile lifted above it.
                    // Kinds 2 and 3 draw only a lifted fixed tile. Kind 0 switches to another
                    // source once upBlockTime reaches 2. Any other kind takes column kind - 10 of
                    // bitmap 75.
                    if (upBlockKind == 1) {
                        i = h - 768 + 8;
                        graphics.drawFastBitmap(21, xs, ys, (i % graphics.brickWidth) * 32, (i / graphics.groundWidth) * 32, 32, 32);
                        graphics.drawFastBitmap(21, xs, ys - liftHeight, (5 % graphics.brickWidth) * 32, (5 / graphics.groundWidth) * 32, 32, 32);
                    } else if (upBlockKind == 3) {
                        graphics.drawFastBitmap(21, xs, ys - liftHeight, (5 % graphics.brickWidth) * 32, (5 / graphics.groundWidth) * 32, 32, 32);
                    } else if (upBlockKind == 2) {
                        graphics.drawFastBitmap(21, xs, ys - liftHeight, ((9) % graphics.brickWidth) * 32, ((9) / graphics.groundWidth) * 32, 32, 32);
                    } else if (upBlockKind == 0) {
                        if (game.upBlockTime >= 2) {
                            graphics.drawFastBitmap(21, xs, ys - liftHeight, 480, 32, 32, 32);
                        } else {
                            graphics.drawFastBitmap(21, xs, ys - liftHeight, (0 % graphics.brickWidth) * 32, (0 / graphics.groundWidth) * 32, 32, 32);
                        }
                    } else {
                        graphics.drawFastBitmap(75, xs, ys - liftHeight, (upBlockKind - 10) * 32, 0, 32, 32);
                    }
                    // The lifting block replaces the cell's normal drawing, so the range chain
                    // below is skipped for it.
                    continue;
                }
                // The tile code selects the bitmap by range: 1280 and up, 1024..1279, 768..1023,
                // 512..767, 256..511, and below 256. The range start is subtracted to get the tile
                // number inside that bitmap.
                if (h >= 1280) {
                    graphics.drawFastBitmap(74, xs, ys, ((h - 1280) % graphics.secondWidth) * 32, ((h - 1280) / graphics.secondWidth) * 32, 32, 32);
                } else if (h >= 1024) {
                    graphics.drawFastBitmap(73, xs, ys, ((h - 1024) % graphics.groundWidth) * 32, ((h - 1024) / graphics.groundWidth) * 32, 32, 32);
                } else if (h >= 768) {
                    graphics.drawFastBitmap(21, xs, ys, ((h - 768) % graphics.brickWidth) * 32, ((h - 768) / graphics.groundWidth) * 32, 32, 32);
                } else if (h >= 512) {
                    // Codes 640..767 index a 10-column grid in bitmap 29. Code 645 gives tile 5,
                    // so column 5, row 0.
                    if (h >= 640) {
                        i = h - 640;
                        graphics.drawFastBitmap(29, xs, ys, (i % 10) * 32, (i / 10) * 32, 32, 32);
                    } else {
                        // Codes 512..639 ignore their own value and share one animation. (time /
                        // 2) % 14 is folded so values 8..13 become 6..1, giving a 0..7..1
                        // ping-pong over columns 13 to 20. At time 22, 11 folds to 3, so column
                        // 16.
                        h = (int) (game.time / 2) % 14;
                        if (h >= 8) h = 14 - h;
                        graphics.drawFastBitmap(21, xs, ys, (13 + h) * 32, 32, 32, 32);
                    }
                } else if (h >= 256) {
                    i = h - 256;
                    graphics.drawFastBitmap(19, xs, ys, (i % graphics.tubesWidth) * 32, (i / graphics.tubesWidth) * 32, 32, 32);
                } else {
                    i = h;
                    graphics.drawFastBitmap(75, xs, ys, (i % graphics.puzzleWidth) * 32, (i / graphics.puzzleWidth) * 32, 32, 32);
                }
            }
        }
    }

    public void drawDiamonds(boolean inPlay) {
        // Nothing shows before level 2. Each level after that adds one diamond: count = level - 1,
        // so level 4 draws three.
        if (game.level < 2) {
            return;
        }
        int count = game.level - 1;
        // The plain outline look is used when detail is not 2 or when drawn outside play. Its glow
        // source lies 304 px further left, at 416 instead of 720.
        boolean isOutline = game.backgroundDetail != 2 || !inPlay;
        int imgStartX = isOutline ? 16 * 19 : 0;

        // Quick rejection of the whole group from one anchor point: the column of entry 0 and the
        // row of entry 3, world (2432, 416). If that point lies more than 48 px past the right or
        // bottom edge, nothing is drawn. Only the right and bottom sides are tested.
        int x = DIAMONDS_POSITIONS[0] % 16 * 32 + 2400 - game.scrollX;
        int y = DIAMONDS_POSITIONS[3] / 16 * 32 + 416 - game.scrollY;
        if (x >= game.screenWidth + 16 + 32 || y >= game.screenHeight + 16 + 32) {
            return;
        }

        // First pass: a 64x64 glow centred on each diamond by drawing it 16 px up and left. Done
        // for all diamonds before any gem, so no glow covers a neighbouring gem.
        for (int i = 0; i < count; i++) {
            byte pos = DIAMONDS_POSITIONS[DIAMONDS_COLOR[i]];
            x = pos % 16 * 32 + 2400 - game.scrollX + DIAMONDS_DELTA_X[DIAMONDS_COLOR[i]];
            y = pos / 16 * 32 + 416 - game.scrollY + DIAMONDS_DELTA_Y[DIAMONDS_COLOR[i]];
            // Each index pulses at its own speed. divider = 6 + 0.333 * (idx * 4 % 9), so index 3
            // gives 12 % 9 = 3 and a divider of 6.999. The glow brightness swings between 134 and
            // 254.
            double divider = 6 + 0.333 * (DIAMONDS_COLOR[i] * 4 % 9);
            int brightness = (int)(194 + 60 * Math.sin(game.time / divider));

            if (isOutline) {
                graphics.drawFastBitmap(30, x - 16, y - 16, 720 - imgStartX, 960, 64, 64);
            } else {
                graphics.setBright(brightness);
                graphics.drawFastBitmap(30, x - 16, y - 16, 720 - imgStartX, 960, 64, 64);
                graphics.resetColor();
            }
        }

        // Second pass: the 32x32 gem from bitmap 29, column idx, row 128. In the bright look it is
        // drawn again at a brightness pulsing from 0 to 120, on top of the plain copy.
        for (int i = 0; i < count; i++) {
            byte idx = DIAMONDS_COLOR[i];
            double divider = 6 + 0.333 * (idx * 4 % 9);
            int brightness = (int)(60 + 60 * Math.sin(game.time / divider));
            byte pos = DIAMONDS_POSITIONS[idx];
            x = pos % 16 * 32 + 2400 - game.scrollX + DIAMONDS_DELTA_X[idx];
            y = pos / 16 * 32 + 416 - game.scrollY + DIAMONDS_DELTA_Y[idx];
            graphics.drawFastBitmap(29, x, y, idx * 32, 128, 32, 32);

            if (!isOutline) {
                graphics.setBright(brightness);
                graphics.drawFastBitmap(29, x, y, idx * 32, 128, 32, 32);
                graphics.resetColor();
            }
        }
    }

    /**
     * Draws the decorative nimbus sprites placed in the current area. With full detail each sprite
     * gets a pulsing brightness pass and a full-brightness pass.
     */
    public void drawNimbus() {
        int i, x, y;
        int srcx, srcy, w, h;
        boolean isOutline = game.backgroundDetail != 2;
        int imgStartX = isOutline ? 16 * 19 : 0;
        for (i = 0; i < game.nimbusCount; i++) {
            // The nimbus arrays hold entries for every area, so each one is filtered by area
            // before any drawing.
            if (game.area != game.nimbusArea[i]) {
                continue;
            }
            x = game.nimbusX[i] - game.scrollX;
            y = game.nimbusY[i] - game.scrollY;
            // Sprites are up to 130 px, so a 65 px margin keeps partly visible ones from being
            // culled.
            if (x < -65 || x >= game.screenWidth + 65 || y < -65 || y >= game.screenHeight + 65) {
                continue;
            }
            // Kind 'B' uses a 110 px square source. Any other kind uses the 130 px square.
            if (game.nimbusKind[i] == 'B') {
                srcx = 784;
                srcy = 914;
                w = h = 110;
            } else {
                srcx = 894;
                srcy = 894;
                w = h = 130;
            }

            if (isOutline) {
                graphics.drawBitmap(30, x, y, srcx - imgStartX, srcy, w, h, 4);
            } else {
                // Pulsing pass at brightness 60 + 60 * sin(time / 5), from 0 to 120, then the same
                // sprite at brightness 255 on top.
                graphics.setBright((int)(60 + 60 * Math.sin(game.time / 5)));
                graphics.drawBitmap(30, x, y, srcx - imgStartX, srcy, w, h, 4);

                graphics.setBright(255);
                graphics.drawBitmap(30, x, y, srcx - imgStartX, srcy, w, h, 4);
            }
            // Reset after every sprite, in both looks, so the tint never leaks into the next
            // nimbus or the layers after it.
            graphics.resetColor();
        }
    }

    public void drawDialogText() {
        // tailX stays 0 unless dialogKind is 1. In that case it is the speaker's screen x, taken
        // from a persona or a table.
        int tailX = 0;
        if (game.dialogKind == 1) {
            if (game.dialogPerson >= 0) {
                // A non-negative dialogPerson is a persona kind, resolved to a list index by
                // getPersonIdByKind.
                tailX = (int)game.personas.get(game.getPersonIdByKind(game.dialogPerson)).x - game.scrollX;
            } else {
                // A negative dialogPerson encodes a table: -1 is table 0, -2 is table 1. The tail
                // points at the centre of that table's cell: column * 32 + 16 - scrollX.
                tailX = game.tablesPos[-1 - game.dialogPerson] % game.fieldWidth * 32 - game.scrollX + 16;
            }
        }
        int x = game.dialogX;
        // keep the window near the speaking person
        if (game.dialogKind == 1 &&
                Math.abs(game.dialogWidth / 2 + x + game.scrollX - game.dialogPersonX) > game.dialogWidth / 2 + 16) {
            // The window moves only when its centre is farther than half its width plus 16 px from
            // the speaker. It then ends 16 px left of the speaker or starts 16 px right of him.
            // Width 200, x 10, scrollX 0, speaker at 400: centre 110 is 290 away, more than 116,
            // so x = 400 - 200 - 16 = 184.
            x = game.dialogPersonX - game.scrollX +
                    (x + game.dialogWidth / 2 + game.scrollX <= game.dialogPersonX ? -game.dialogWidth - 16 : 16);
        }
        // Wider screens get a thicker frame: 2 px from width 420, 1 px from 360, else 0. It is
        // added on every side, so width and height grow by twice the margin.
        int frameMargin = 0;
        if (game.screenWidth >= 420) {
            frameMargin = 2;
        } else if (game.screenWidth >= 360) {
            frameMargin = 1;
        }
        basicGraphics.drawDialogWindow(x - frameMargin, game.dialogY - frameMargin,
                game.dialogWidth + 2 * frameMargin, game.dialogHeight + 2 * frameMargin, tailX, 0);
        // Text is placed from the unexpanded window corner, so it does not shift when the frame
        // margin changes.
        basicGraphics.drawDialogText(game.dialogText,
                x + 6, game.dialogY + 5);
    }

    /**
     * Draws every persona in list order with no culling here, so later entries appear on top of
     * earlier ones.
     */
    public void drawPersonas() {
        int i;
        int size = game.personas.size();
        for (i = 0; i < size; i++) {
            game.personas.get(i).draw(graphics);
        }
    }

    /**
     * Skips enemies whose needDraw is false. inPlay is passed through for the enemy to use.
     */
    public void drawEnemies(boolean inPlay) {
        Enemy enemy;
        int i;
        int size = game.enemies.size();
        for (i = 0; i < size; i++) {
            enemy = game.enemies.get(i);
            if (enemy.needDraw) {
                enemy.draw(graphics, inPlay);
            }
        }
    }

    /**
     * Only enemy kinds 24 to 29 have a second layer. It is called after drawPlayer, so those parts
     * cover the player.
     */
    public final void drawEnemiesSecondLayer() {
        Enemy enemy;
        int i;
        int size = game.enemies.size();
        for (i = 0; i < size; i++) {
            enemy = game.enemies.get(i);
            if (enemy.needDraw && enemy.kind >= 24 && enemy.kind <= 29) {
                enemy.secondDraw(graphics);
            }
        }
    }

    public void drawBonuses(boolean inPlay) {
        Bonus bonus;
        int i;
        int size = game.bonuses.size();
        for (i = 0; i < size; i++) {
            bonus = game.bonuses.get(i);
            // Horizontal culling keeps a 16 px margin on both sides. Vertically it rejects y below
            // 0 and y at or below scrollY + screenHeight + 32, a 32 px margin under the screen.
            if (bonus.x < game.scrollX - 16 || bonus.x >= game.screenWidth + game.scrollX + 16 ||
                    bonus.y < 0 || bonus.y >= game.screenHeight + game.scrollY + 32) {
                continue;
            }
            bonus.draw(game, graphics, inPlay);
        }
    }

    /**
     * Scans 16 fixed debris slots; kind -1 marks a free slot. Source is kind % 2 * 16 + 32, kind /
     * 2 * 8, a 16x8 piece, so kind 3 reads from (48, 8).
     */
    public void drawBrokenBricks() {
        for (int i = 0; i < 16; i++) {
            byte kind = game.brokenBrickKind[i];
            if (kind != -1) {
                graphics.drawBitmap(21, (int)game.brokenBrickX[i] - game.scrollX, (int)game.brokenBrickY[i] - game.scrollY,
                        kind % 2 * 16 + 32, kind / 2 * 8, 16, 8, 7);
            }
        }
    }

    /**
     * Draws the three teleport looks 'R', 'P' and '0' with their glow and frame animation. Other
     * teleport kinds are skipped.
     */
    public void drawLamps() {
        int i, x, y, pos, frame;
        boolean isOutline = game.backgroundDetail != 2;
        int imgStartX = isOutline ? 16 * 19 : 0;

        // The two pulse values are computed once per frame, so every glow of one kind pulses in
        // step.
        double a1 = Math.sin(game.time * 0.75);
        double a2 = Math.sin(game.time * 0.50);

        for (i = 0; i < game.teleportsCount; i++) {
            if (game.teleportKind[i] == 'R') {
                x = 32 * game.teleportX[i] - game.scrollX + 16;
                y = 32 * game.teleportY[i] - game.scrollY + 10;
                // Culled with the same margins in all three branches: x must lie in [-48,
                // screenWidth + 16) and y in [-48, screenHeight + 16).
                if (x < -48 || x >= game.screenWidth + 16 || y < -48 || y >= game.screenHeight + 16) {
                    continue;
                }
                // The device is drawn only if the group value of its own cell and of the cell one
                // right and one down, reached by pos++ plus fieldWidth, is above 8. Otherwise it
                // is skipped.
                pos = game.teleportX[i] + game.teleportY[i] * game.fieldWidth;
                if (game.groupField[game.field[pos]] <= 8) {
                    continue;
                }
                pos++;
                if (game.groupField[game.field[pos + game.fieldWidth]] <= 8) {
                    continue;
                }

                if (isOutline) {
                    graphics.drawFastBitmap(30, x - 16, y - 16, 720 - imgStartX, 960, 64, 64);
                } else {
                    // Pulsing glow at brightness 54..254, then a warm-tinted copy on top at full
                    // red and reduced green and blue.
                    graphics.setBright((int)(100 * a1 + 154));
                    graphics.drawFastBitmap(30, x - 16, y - 16, 720 - imgStartX, 960, 64, 64);
                    graphics.setBright(255, 255 - 35, 255 - 95);
                    graphics.drawFastBitmap(30, x - 16, y - 16, 720 - imgStartX, 960, 64, 64);
                    graphics.resetColor();
                }

                // Adding teleportX puts devices in different columns at different animation
                // frames. The 4-frame loop is followed by a fixed tile drawn 32 px lower.
                frame = (int)(game.time * 0.8) + game.teleportX[i];
                frame %= 4;
                graphics.drawFastBitmap(21, x, y, (frame) * 32, 32 * 2, 32, 32);
                graphics.drawFastBitmap(21, x, y + 32, (0) * 32, 32 * 3, 32, 32);
            } else if (game.teleportKind[i] == 'P') {
                x = 32 * game.teleportX[i] - game.scrollX + 16;
                y = 32 * game.teleportY[i] - game.scrollY + 17;
                if (x < -48 || x >= game.screenWidth + 16 || y < -48 || y >= game.screenHeight + 16) {
                    continue;
                }
                pos = game.teleportX[i] + game.teleportY[i] * game.fieldWidth;
                if (game.groupField[game.field[pos]] <= 8) {
                    continue;
                }
                pos++;
                if (game.groupField[game.field[pos + game.fieldWidth]] <= 8) {
                    continue;
                }

                if (isOutline) {
                    graphics.drawFastBitmap(30, x - 16, y - 16, 720 - imgStartX, 960, 64, 64);
                } else {
                    // Dimmer glow, 0..60, driven by the slower pulse a2, with its own tint pass.
                    graphics.setBright((int)(a2 * 30 + 30));
                    graphics.drawFastBitmap(30, x - 16, y - 16, 720 - imgStartX, 960, 64, 64);
                    graphics.setBright(255, 255 - 25, 255 - 55);
                    graphics.drawFastBitmap(30, x - 16, y - 16, 720 - imgStartX, 960, 64, 64);
                    graphics.resetColor();
                }

                // Frames 0..3 are folded so 3 shows as 1, giving the cycle 0, 1, 2, 1.
                frame = (int)(game.time * 0.5) + game.teleportX[i];
                frame %= 4;
                if (frame == 3) {
                    frame = 1;
                }
                graphics.drawFastBitmap(21, x, y, 29 * 32 + (frame) * 32, 32, 32, 32);
            } else if (game.teleportKind[i] == '0') {
                x = 32 * game.teleportX[i] - game.scrollX + 16;
                y = 32 * game.teleportY[i] - game.scrollY + 17;
                if (x < -48 || x >= game.screenWidth + 16 || y < -48 || y >= game.screenHeight + 16) {
                    continue;
                }
                pos = game.teleportX[i] + game.teleportY[i] * game.fieldWidth;
                if (game.groupField[game.field[pos]] <= 8) {
                    continue;
                }
                pos++;
                if (game.groupField[game.field[pos + game.fieldWidth]] <= 8) {
                    continue;
                }

                if (isOutline) {
                    graphics.drawFastBitmap(30, x - 16, y - 16, 720 - imgStartX, 960, 64, 64);
                } else {
                    // Glow 0..60 from a1 with a blue-leaning tint, then frames 1..3 of a 3-step
                    // loop.
                    graphics.setBright((int)(a1 * 30 + 30));
                    graphics.drawFastBitmap(30, x - 16, y - 16, 720 - imgStartX, 960, 64, 64);
                    graphics.setBright(255 - 55, 255 - 25, 255);
                    graphics.drawFastBitmap(30, x - 16, y - 16, 720 - imgStartX, 960, 64, 64);
                    graphics.resetColor();
                }

                frame = (int)(game.time * 0.6) + game.teleportX[i];
                frame %= 3;
                graphics.drawFastBitmap(21, x, y, (1 + frame) * 32, 32 * 3, 32, 32);
            }
        }
    }

    /**
     * Draws clouds in device pixels scaled by div, moving at a quarter of the scroll speed. With
     * div 2 and scrollX 400, scrX is 200, so a cloud at x 300 lands at 600 - 200 = 400.
     */
    public void drawCloudsRealCoords() {
        int i;
        int x, y;
        int srcx, srcy, w, h;
        // Integer scale from game pixels to real pixels. Every position and cull bound below is
        // multiplied by it before use.
        int div = graphics.multiplyer / graphics.divider;
        int scrX = game.scrollX * div / 4;
        int scrY = game.scrollY * div / 4;
        int maxX = (game.screenWidth + 66) * div;
        int maxY = (game.screenHeight + 31) * div;
        int minX = -66 * div;
        int minY = -31 * div;

        for (i = 0; i < game.cloudsCount; i++) {
            x = game.cloudX[i] * div - scrX;
            y = game.cloudY[i] * div - scrY;
            // Margins of 66 and 31 game pixels cover the largest cloud width and the cull point.
            // The y test uses > while the x test uses >=.
            if (x < minX || x >= maxX || y < minY || y > maxY) {
                continue;
            }

            // Cloud kinds 0 to 3 each have a source rectangle. Any other value takes the last
            // rectangle.
            if (game.cloudKind[i] == 0) {
                srcx = 0;
                srcy = 0;
                w = 108;
                h = 53;
            } else if (game.cloudKind[i] == 1) {
                srcx = 108;
                srcy = 0;
                w = 124;
                h = 53;
            } else if (game.cloudKind[i] == 2) {
                srcx = 0;
                srcy = 71;
                w = 89;
                h = 57;
            } else if (game.cloudKind[i] == 3) {
                srcx = 89;
                srcy = 81;
                w = 66;
                h = 47;
            } else {
                srcx = 155;
                srcy = 66;
                w = 133;
                h = 62;
            }

            graphics.drawBitmapRealCoords(79, x, y, srcx, srcy, w, h, 4);
        }
    }

    /**
     * Draws the 64 px parallax layer in real pixels at half the scroll speed, wrapping
     * horizontally and clamping vertically. Tiles hidden behind the back layer or deep water are
     * skipped.
     */
    public void drawParallaxRealCoords() {
        int x, y;
        int div = graphics.multiplyer / graphics.divider;
        // When scrollX is at the middle of its range, (fieldWidth * 32 - screenWidth) / 2, the
        // first term is 0. The parallax centre then sits under the screen centre, and the layer
        // drifts at half speed either way.
        int scrX = (game.scrollX * div - (game.fieldWidth * 32 - game.screenWidth) * div / 2) / 2
                + game.parallaxFieldWidth * 64 * div / 2 - game.screenWidth * div / 2;
        // When scrollY is at its lowest, fieldHeight * 32 - screenHeight, this reduces to
        // parallaxFieldHeight * 64 * div - screenHeight * div, so the bottom of the layer meets
        // the bottom of the screen.
        int scrY = (game.scrollY - game.fieldHeight * 32 - game.screenHeight) * div / 2
                + game.parallaxFieldHeight * 64 * div;
        int startY = scrY / div / 64;
        int endY = (scrY / div + game.screenHeight) / 64;
        // Adding 16384 (256 * 64) before dividing and subtracting 256 afterwards makes the column
        // index round down for negative offsets. Offset -100 gives 16284 / 64 - 256 = -2, the
        // floor of -100 / 64.
        int shiftedX = scrX / div + 16384;
        int startX = shiftedX / 64 - 256;
        int endX = (shiftedX + game.screenWidth) / 64 - 256;

        // Rows are clamped to the layer. Columns are not, because the tile lookup below wraps
        // them.
        if (startY < 0) {
            startY = 0;
        } else if (startY >= game.parallaxFieldHeight) {
            startY = game.parallaxFieldHeight - 1;
        }
        if (endY < 0) {
            endY = 0;
        } else if (endY >= game.parallaxFieldHeight) {
            endY = game.parallaxFieldHeight - 1;
        }

        for (y = startY; y <= endY; y++) {
            int j = game.parallaxFieldWidth * y;
            int ys = y * 64 * div - scrY;
            for (x = startX; x <= endX; x++) {
                int w = game.parallaxFieldWidth;
                // ((w << 4) + x) % w wraps a column into [0, w) for x down to -16w. With w 20,
                // column -3 reads tile 17 of the row.
                short tile = game.parallaxField[((w << 4) + x) % w + j];
                // A negative tile value is an empty cell.
                if (tile < 0) {
                    continue;
                }
                int xs = x * 64 * div - scrX;
                // xs / div + scrollX turns the tile position back into world pixels. The ±4 px and
                // the +1 pick the 64 px back and water cells to test, only when all four lie
                // inside the water grid.
                int left = (xs / div + game.scrollX - 4) / 64;
                int right = (xs / div + game.scrollX + 4) / 64 + 1;
                if (left >= 0 && right < game.waterFieldWidth) {
                    int ww = game.waterFieldWidth;
                    int top = (ys / div + game.scrollY - 4) / 64;
                    int bottom = (ys / div + game.scrollY + 4) / 64 + 1;
                    if (top >= 0 && bottom < game.waterFieldHeight) {
                        // skip tiles fully covered by the back layer or by deep water
                        if (game.backField[left + top * ww] > 0 && game.backField[right + top * ww] > 0
                                && game.backField[left + bottom * ww] > 0 && game.backField[right + bottom * ww] > 0) {
                            continue;
                        }
                        if (game.waterField[left + bottom * ww] == 3 && game.waterField[right + bottom * ww] == 3
                                && game.waterField[left + top * ww] == 3 && game.waterField[right + top * ww] == 3) {
                            continue;
                        }
                    }
                }
                // The source is a grid parallaxWidth tiles wide. Tile 7 with parallaxWidth 5 reads
                // column 2, row 1.
                graphics.drawFastBitmapRealCoords(72, xs, ys, tile % graphics.parallaxWidth * 64,
                        tile / graphics.parallaxWidth * 64, 64, 64);
            }
        }
    }

    /**
     * Draws the on-screen control buttons from bitmap 20. A pressed button reads from the second
     * row, one arrowBitmapSize lower.
     */
    public void drawArrows() {
        if (game.dialogKind == 2) {
            return;
        }

        // Left and right use source columns 0 and 1 and are drawn for every player kind.
        graphics.drawBitmap(20, game.control.arrowLeftX, game.control.arrowLeftY,
                0, (game.control.arrowLeftPushed ? game.control.arrowBitmapSize : 0),
                game.control.arrowBitmapSize, game.control.arrowBitmapSize, 4);
        graphics.drawBitmap(20, game.control.arrowRightX, game.control.arrowRightY,
                game.control.arrowBitmapSize, (game.control.arrowRightPushed ? game.control.arrowBitmapSize : 0),
                game.control.arrowBitmapSize, game.control.arrowBitmapSize, 4);

        // Player kind 3 gets no up or down button.
        if (game.player.kind == 3) {
            return;
        }

        // buttonDownKind 0 hides the down button. Otherwise its value is the source column, so
        // different down actions show different icons.
        if (game.control.buttonDownKind != 0) {
            graphics.drawBitmap(20, game.control.arrowDownX, game.control.arrowDownY,
                    game.control.buttonDownKind * game.control.arrowBitmapSize,
                    (game.control.arrowDownPushed ? game.control.arrowBitmapSize : 0),
                    game.control.arrowBitmapSize, game.control.arrowBitmapSize, 4);
        }
        graphics.drawBitmap(20, game.control.arrowUpX, game.control.arrowUpY,
                2 * game.control.arrowBitmapSize, (game.control.arrowUpPushed ? game.control.arrowBitmapSize : 0),
                game.control.arrowBitmapSize, game.control.arrowBitmapSize, 4);
    }

    /**
     * Draws the player sprite with all overlays in a fixed order: oxygen tank behind the body,
     * then boots, tube, lamp, fire protection, hat, wings, the held weapon, the shovel, stars, and
     * tile repaints for teleports. inPlay gates the alpha fades and the tile repaint.
     */
    public void drawPlayer(boolean inPlay) {
        // Kind 3, or a mushroom change away from kind 3 on odd ticks, takes the crawl branch and
        // returns before any overlay. The two looks therefore alternate tick by tick during the
        // change.
        if (game.player.kind == 3 ||
                (game.player.inMushroom && game.player.oldKind == 3 && (game.intTime % 2) == 1)) {
            // kind 3 is drawn from its own sprite sheet
            if (game.player.kind == 3 && game.player.inMushroom && (game.intTime % 2) == 0) {
                graphics.drawBitmap(16, (int)game.player.x - game.scrollX, (int)game.player.y - game.scrollY + 1,
                        288, 0, 32, 32, 7);
                return;
            }
            if (game.player.inDamage && (game.intTime % 2) == 1) {
                return;
            }
            // The crawl frame comes from x / 4 % 5 and is mirrored for left: phase 1 gives x 778
            // facing right and 842 facing left. Facing right uses source row 78, left row 64.
            int crawlPhase = (int)(game.player.x / 4) % 5;
            int crawlX = (game.player.directionIsRight ? crawlPhase : 4 - crawlPhase) * 32 + 746;
            int crawlY = (game.player.directionIsRight ? 14 : 0) + 64;
            graphics.drawBitmap(25, (int)game.player.x - game.scrollX, (int)game.player.y - game.scrollY + 1,
                    crawlX, crawlY, 32, 14, 7);
            return;
        }
        // A starred player who is not hurt shows only the stars on odd ticks, so the body blinks.
        if (game.player.inStar && !game.player.inDamage && (game.intTime % 2) == 1) {
            if (game.player.inStar) {
                drawStars(game);
            }
            return;
        }

        int i, j, ladderPhase, rowKind = 0, xs, ys, rowHeight, rowY, phase, offsetY;

        int frame = 0;
        if (game.player.inTeleport) {
            // Teleport modes 2 and 3 hide the player entirely, including overlays and stars.
            if (game.player.teleportMode == 2 || game.player.teleportMode == 3) {
                return;
            }
            // In modes 0 and 4 the frame follows the entry or exit direction. Directions 0 and 1
            // use walking frames from x / 3, and directions 2 and 3 use frame 8 only in their own
            // mode. Any other combination leaves frame 0.
            if (game.player.teleportMode == 0 || game.player.teleportMode == 4) {
                phase = (game.player.teleportMode == 4) ?
                        game.player.teleportDirectionEnd : game.player.teleportDirectionStart;
                if (game.player.inJump || game.player.inFly) {
                    frame = 8;
                } else if (phase == 0) {
                    frame = 6 - ((int)(game.player.x / 3) % 4);
                } else if (phase == 1) {
                    frame = 3 + ((int)(game.player.x / 3) % 4);
                } else if (phase == 2 && (game.player.teleportMode == 0)) {
                    frame = 8;
                } else if (phase == 3 && (game.player.teleportMode == 4)) {
                    frame = 8;
                }
            }
        } else if (game.player.inShovel) {
            frame = 21;
        } else if (game.player.inPrepareFire) {
            // Aiming uses three frames by remaining prepareFireTime, above 1.5, above 0, or 0 and
            // below, with a separate set while flying.
            if (game.player.inFly) {
                if (game.player.prepareFireTime > 1.5) {
                    frame = 27;
                } else if (game.player.prepareFireTime > 0) {
                    frame = 28;
                } else {
                    frame = 29;
                }
            } else {
                if (game.player.prepareFireTime > 1.5) {
                    frame = 22;
                } else if (game.player.prepareFireTime > 0) {
                    frame = 26;
                } else {
                    frame = 23;
                }
            }
        } else {
            if (game.player.inFly) {
                frame = 8;
            } else if (game.player.inLadder) {
                // The climb cycle uses (y + x) / 4 % 6. Phases 0 and 1 show frames 10 and 11.
                // Phases 2 and 3 show 11 and 10 from the mirrored row. Phase 4 shows 11 mirrored,
                // and phase 5 shows 11 plain.
                ladderPhase = (int) ((game.player.y + game.player.x) / 4) % 6;
                if (ladderPhase < 2) {
                    frame = 10 + ladderPhase;
                } else if (ladderPhase < 4) {
                    frame = 13 - ladderPhase;
                    rowKind = 2;
                } else if (ladderPhase == 4) {
                    frame = 11;
                    rowKind = 2;
                } else {
                    frame = 11;
                }
            } else if (game.player.inJump) {
                if (!game.player.inWater) {
                    // Out of water the jump frame depends on vertical speed: under 4 gives frame
                    // 8, under 7 gives 24, else 7.
                    int jumpSpeed = Math.abs((int) game.player.dy);
                    if (jumpSpeed < 4) {
                        frame = 8;
                    } else if (jumpSpeed < 7) {
                        frame = 24;
                    } else {
                        frame = 7;
                    }
                } else {
                    double t = game.time;
                    // In water, rising or still (dy at most 0) cycles frames 12 to 15 every 2 time
                    // units, and sinking cycles 16 and 17 every 4.
                    if (game.player.dy <= 0) {
                        frame = 12 + ((int) (t / 2) % 4);
                    } else {
                        frame = 16 + ((int) (t / 4) % 2);
                    }
                }
            } else if (!game.player.inMove) {
                // Standing still alternates frames 0 and 1 every 5 time units. The seventh slot of
                // every ten shows frame 2 instead: time 32 gives 32 / 5 = 6, so frame 2.
                frame = (int) (game.time / 5) % 2;
                if ((int) (game.time / 5) % 10 == 6) {
                    frame = 2;
                }
            } else if (game.player.needSlide && ((game.player.directionIsRight && game.player.dx < 0) ||
                    (!game.player.directionIsRight && game.player.dx > 0))) {
                frame = 18;
            } else if (game.player.inSlide) {
                frame = 25;
            } else if (game.player.directionIsRight) {
                // Walking frames advance with position, not time, through 3..6 facing right and
                // 6..3 facing left, one step per 8 px.
                frame = 3 + ((int) (game.player.x / 8) % 4);
            } else {
                frame = 6 - ((int) (game.player.x / 8) % 4);
            }
        }

        // Facing left moves to the mirrored rows (+2). Ladder rows are skipped because the climb
        // cycle already set its own mirroring.
        if (!game.player.directionIsRight) {
            if (!game.player.inLadder) {
                rowKind+=2;
            }
        }

        // Paralysis forces frame 9. Damage with damageTime under 17 hides the body on odd ticks
        // and returns; from 17 on it forces frame 9.
        if (game.player.isParalyzed) {
            frame = 9;
        } else if (game.player.inDamage) {
            if (game.player.damageTime < 17.0) {
                if ((game.intTime % 2) == 1) {
                    return;
                }
            } else {
                frame = 9;
            }
        }

        // Teleport modes 1 and 5 show a turn in four phases of (time / 2) % 4: the frame facing
        // one way, a side frame, the same frame mirrored, and the side frame again. Row choice
        // overrides facing here.
        if (game.player.inTeleport) {
            if (game.player.teleportMode == 1) {
                phase = (int)((game.time) / 2) % 4;
                if (phase == 0) {
                    frame = 19;
                    rowKind = 0;
                } else if (phase == 2) {
                    frame = 19;
                    rowKind = 2;
                } else {
                    frame = 30;
                    rowKind = 0;
                }
            } else if (game.player.teleportMode == 5) {
                phase = (int)((game.time) / 2) % 4;
                if (phase == 0) {
                    frame = 20;
                    rowKind = 0;
                } else if (phase == 2) {
                    frame = 20;
                    rowKind = 2;
                } else {
                    frame = 31;
                    rowKind = 0;
                }
            }
        }

        // In a mushroom the facing bit is kept and the tall bit follows intTime parity, so the
        // size flickers. Otherwise kind 2 always takes the tall row.
        if (game.player.inMushroom) {
            rowKind = (rowKind / 2) * 2 + (game.intTime % 2);
        } else if (game.player.kind == 2) {
            rowKind++;
        }

        // rowKind picks the sprite row. Bit 2 means facing left and bit 1 means the tall variant. 0
        // is y 0 h 32, 1 is y 32 h 44, 2 is y 76 h 32, 3 is y 108 h 44.
        if (rowKind == 0) {
            rowY = 0;
            rowHeight = 32;
        } else if (rowKind == 1) {
            rowY = 32;
            rowHeight = 44;
        } else if (rowKind == 2) {
            rowY = 76;
            rowHeight = 32;
        } else {
            rowY = 108;
            rowHeight = 44;
        }
        // The player's world y is his feet level plus one row, so all overlays below also add 1
        // and measure upward from there.
        xs = (int) game.player.x - game.scrollX;
        ys = (int) game.player.y - game.scrollY + 1;

        // Fade during teleport: in mode 1 alpha rises with teleportTime, 127 at time 10; in mode 5
        // it falls. It is undone at the resetColor further down, which also runs only in play.
        if (inPlay && game.player.inTeleport) {
            if (game.player.teleportMode == 1) {
                graphics.setAlpha((int) (game.player.teleportTime * 255 / 20));
            } else if (game.player.teleportMode == 5) {
                graphics.setAlpha((int) ((20 - game.player.teleportTime) * 255 / 20));
            }
        }

        // The tank goes behind the body, so it is drawn first. It is skipped for frames where it
        // would look wrong: paralysis, ladder and the teleport turn. It sits 12 px behind the
        // facing side, 6 px up, or 12 px for the tall row.
        if (game.player.inOxygen && !(frame == 9 || frame == 20 || frame == 10 || frame == 11 || frame == 19 || frame == 30 || frame == 31)) {
            boolean up = (rowKind % 2 == 1);
            // draw oxygen
            int oy = up ? 12 : 6;
            int tankHeight = up ? 16 : 15;
            int ox = up ? (game.player.directionIsRight ? 16 : 16 + 8) :
                    (game.player.directionIsRight ? 0 : 8);
            int shift = (game.player.directionIsRight ? 12 : -12);
            graphics.drawBitmap(16, (int)game.player.x - game.scrollX - shift, (int)game.player.y - game.scrollY + 1 - oy, ox, 32 * 6 + 16, 8, tankHeight, 7);
        }

        graphics.drawBitmap(16, xs, ys,
                frame * 32, rowY, 32, rowHeight, 7);

        // Boots reuse the body frame's column. The row and height come from rowKind: 12 px for
        // short rows, 16 for tall.
        if (game.player.inBoots) {
            int bootsImgY, bootsHeight;
            if (rowKind == 0) {
                bootsImgY = 32 * 4 + 24;
                bootsHeight = 12;
            } else if (rowKind == 1) {
                bootsImgY = 32 * 5 + 4;
                bootsHeight = 16;
            } else if (rowKind == 2) {
                bootsImgY = 32 * 5 + 20;
                bootsHeight = 12;
            } else {
                bootsImgY = 32 * 6;
                bootsHeight = 16;
            }
            graphics.drawBitmap(16, (int)game.player.x - game.scrollX, (int)game.player.y - game.scrollY+1, frame * 32, bootsImgY, 32, bootsHeight, 7);
        }

        // On ladder and teleport frames the oxygen piece is drawn over the body instead of behind
        // it, centred with no sideways shift.
        if (game.player.inOxygen && (frame == 10 || frame == 11 || frame == 19 || frame == 30)) {
            boolean up = (rowKind % 2 == 1);
            int tubeHeight = up ? 16 : 15;
            // draw oxygen tube
            int oy = up ? 12 : 6;
            graphics.drawBitmap(16, (int)game.player.x - game.scrollX + 0, (int)game.player.y - game.scrollY + 1 - oy, (up ? 16 : 0), 32 * 6 + 16, 16, tubeHeight, 7);
        }

        boolean teleportSitting = (frame == 19 || frame == 20 || frame == 30 || frame == 31);

        if (game.player.inLamp && !game.player.inPrepareFire && game.player.kind <= 2) {
            boolean flip = !game.player.directionIsRight;
            int newFrame = frame;
            if (frame == 19 || frame == 20) {
                if ((rowKind >= 2) ^ flip) {
                    newFrame += 13;
                }
            } else if (frame == 10 || frame == 11) {
                flip = false;
                if (rowKind >= 2) {
                    newFrame += 24;
                }
            }
            char coordX = Player.LAMP_COORDS_XY[game.player.kind - 1][newFrame * 2];
            if (coordX != '\uffff') {
                int cx = coordX % 32;
                // x is taken mod 32 and y mod the row height. A flipped frame mirrors x as 31 - x,
                // and the 16x16 lamp is drawn centred on that point.
                int cy = Player.LAMP_COORDS_XY[game.player.kind - 1][newFrame * 2 + 1] % rowHeight;
                if (flip) {
                    cx = 31 - cx;
                }
                graphics.drawBitmap(22, (int)game.player.x - game.scrollX + cx - 16, (int)game.player.y - game.scrollY + 1 + cy - 32,
                        928, 128, 16, 16, 1);
            }
        }

        // The fire-protection band is skipped on paralysis, ladder and teleport-turn frames. j is
        // the sideways shift: 1 right, -1 left, ±4 while digging, 0 on swim frames 12..17, and one
        // more for left-facing tall rows.
        if (game.player.inFireProtection && !(frame == 9 || frame == 10 || frame == 11) && !teleportSitting) {
            j = (game.player.directionIsRight ? 1 : -1);
            int fx, fy, fw, fh;
            boolean up = (rowKind % 2 == 1);
            if (up) {
                // Frames 4 and 14 and frames 6 and 12 have their own source columns, and all other
                // frames share 198. The tall row uses a 19x6 piece 30 px above the feet, the short
                // row 18x5 at 20 px.
                if (frame == 4 || frame == 14) {
                    i = 217;
                } else if (frame == 6 || frame == 12) {
                    i = 236;
                } else {
                    i = 198;
                }
                fx = i;
                fy = (game.player.directionIsRight ? (6 * 32 + 16) : (6 * 32 + 22));
                fw = 19;
                fh = 6;
                offsetY = 30;
            } else {
                if (frame == 4 || frame == 14) {
                    i = 216;
                } else if (frame == 6 || frame == 12) {
                    i = 234;
                } else {
                    i = 198;
                }
                fx = i;
                fy = game.player.directionIsRight ? (220) : 225;
                fw = 18;
                fh = 5;
                offsetY = 20;
            }

            if (frame == 21) {
                j = (game.player.directionIsRight ? 4 : -4);
            } else if (frame >= 12 && frame <= 17) {
                j = 0;
            }

            if (!game.player.directionIsRight && up) {
                j ++;
            }

            graphics.drawBitmap(16, (int)game.player.x - game.scrollX - j, (int)game.player.y - game.scrollY + 1 - offsetY, fx, fy, fw, fh, 7);
        }

        // The hat's source depends on the frame group. Paralysis and the second turn frames use
        // row 229. Ladder and the first turn frames use row 208. All other frames use a row chosen
        // by facing, with column shifts for walking frames 4 and 6.
        if (game.player.inFurhat) {
            boolean up = (rowKind % 2 == 1);
            int fx, fy, fw;
            fw = 20;
            offsetY = up ? 25 : 14;
            if (frame == 9 || frame == 20 || frame == 31) {
                fx = (up ? 73 : 95);
                fw = (up ? 22 : 21);
                offsetY--;
                // Only the right-facing paralysis frame shifts the hat by 1 px; the turn frames in
                // this group keep it at 0.
                if (game.player.directionIsRight && (frame == 9)) {
                    j = 1;
                } else {
                    j = 0;
                }
                fy = 229;
            } else if (frame == 10 || frame == 11 || frame == 19 || frame == 30) {
                fx = (up ? 73 : 95);
                fw = (up ? 22 : 21);
                offsetY--;
                // On ladder frames only kind 1 on a mirrored row shifts the hat by 1 px.
                if (game.player.kind == 1 && frame <= 11 && rowKind >= 2) {
                    j = 1;
                } else {
                    j = 0;
                }
                fy = 208;
            } else {
                fy = game.player.directionIsRight ? 208 : 228;
                fx = (up ? 32 : 53);
                if (up) {
                    fw = 21;
                }
                j = game.player.directionIsRight ? 2 : -2;

                if (frame == 4) {
                    fx += 125;
                }
                if (frame == 6) {
                    fx += 84;
                }
                if (frame == 21) {
                    if (game.player.directionIsRight) {
                        j = 5;
                    } else {
                        j = -5;
                    }
                }
                if (!game.player.directionIsRight && up) {
                    j++;
                }
            }
            graphics.drawBitmap(16, (int)game.player.x - game.scrollX - j, (int)game.player.y - game.scrollY + 1 - offsetY, fx, fy, fw, 20, 7);
        }

        // The flying harness bobs one pixel with (int) time % 2 and sits 21 px above the feet for
        // kind 1, 31 for others. A 3-px strip above it animates with intTime % 4 folded 3 to 1,
        // the cycle 0, 1, 2, 1.
        if (game.player.inFly) {
            int flyImgX = 32 * 12;
            int flyImgY = 42;
            int flyImgH = 22;
            int flyImgW = 32;
            int flyX = (int)game.player.x - game.scrollX + (game.player.directionIsRight ? 1 : -1);
            int flyY = (int)game.player.y - ((int)game.time % 2) - game.scrollY - ((game.player.kind == 1) ?  21 : 31);
            graphics.drawBitmap(22, flyX, flyY, flyImgX, flyImgY, flyImgW, flyImgH, 7);
            int wingFrame = (game.intTime % 4);
            if (wingFrame == 3) wingFrame = 1;
            graphics.drawBitmap(22, flyX, flyY - flyImgH, flyImgX, 33 + 3 * wingFrame, flyImgW, 3, 7);
        }

        // While aiming, the weapon is held behind the facing side, 11 px back while
        // prepareFireTime is above 1.5 and 6 px after that. Types 1 to 4 have a sprite; other
        // types draw nothing here.
        if (game.player.inPrepareFire && (game.player.prepareFireTime > 0)) {
            int offset = ((game.player.prepareFireTime > 1.5) ? 11 : 6);

            if (game.player.kind == 1) {
                xs = (int) game.player.x + (game.player.directionIsRight ? (-1 * offset) : offset) - game.scrollX;
                ys = (int) game.player.y - 23 - game.scrollY;
            } else {
                xs = (int) game.player.x + (game.player.directionIsRight ? (-1 * offset) : offset) - game.scrollX;
                ys = (int) game.player.y - 30 - game.scrollY;
            }

            if (game.player.selectedCannonType == 1) {
                graphics.drawBitmap(22, xs, ys, 880, 0, 16, 16, 4);

            } else if (game.player.selectedCannonType == 3) {
                graphics.drawBitmap(22, xs, ys - 2, 485, 11, 21, 20, 4);

            } else if (game.player.selectedCannonType == 2) {
                // Types 2 and 4 use a separate source facing each way and shift 6 px toward the
                // hand.
                if (!game.player.directionIsRight) {
                    graphics.drawBitmap(22, xs + 6, ys - 3, 744, 3, 17, 7 * 4, 4);
                } else {
                    graphics.drawBitmap(22, xs - 6, ys - 3, 624 - 9, 3, 17, 7 * 4, 4);
                }

            } else if (game.player.selectedCannonType == 4) {
                if (!game.player.directionIsRight) {
                    graphics.drawBitmap(22, xs + 6, ys - 3, 36, 64 + 32, 7 * 4, 7 * 4, 4);
                } else {
                    graphics.drawBitmap(22, xs - 6, ys - 3, 224, 64 + 32, 7 * 4, 7 * 4, 4);
                }
            }
        }
        // The shovel swings with the cosine of shovelTime minus step scaled by the speed table
        // entry for gameSpeed. The same offset moves it sideways and down: up to 2 px for kind 1,
        // 3 px plus a fixed 2 for others.
        if (game.player.inShovel) {
            double d = game.step * Game.GAME_SPEED_MULTIPLYER[game.gameSpeed];
            d = Math.cos(game.player.shovelTime - d);
            int offset;
            if (game.player.kind == 1) {
                offset = (int)(2 * d);
                xs = (int)game.player.x + (game.player.directionIsRight ? 1 : -1) * offset - game.scrollX;
                ys = (int)game.player.y - 6 - game.scrollY;
            } else {
                offset = (int)(3 * d);
                xs = (int)game.player.x + (game.player.directionIsRight ? 1 : -1) * (2 + offset) - game.scrollX;
                ys = (int)game.player.y - 9 - game.scrollY;
            }

            ys += offset;
            graphics.drawBitmap(22, xs, ys, game.player.directionIsRight ? 800 : 832,
                    (game.player.kind == 2 ? 2 * 32 : 3 * 32), 32, 32, 4);
        }

        // Stars are drawn last among the overlays, so they stay in front of every piece of the
        // player.
        if (game.player.inStar) {
            drawStars(game);
        }

        // Alpha is only set in play, so it only needs resetting there.
        if (inPlay) {
            graphics.resetColor();
        }

        // During the start or end of a teleport, the 2x2 tiles at that cell are drawn again over
        // the player so he appears to pass into or out of them. In dark areas the shadow is
        // redrawn on the same cells so the repainted tiles stay dark.
        if (inPlay && game.player.inTeleport) {
            if (game.player.teleportMode == 0) {
                j = game.player.teleportStartXX;
                i = game.player.teleportStartYY;
                drawGameField(j, i, j + 1, i + 1);
                if (game.isDark) {
                    drawShadowRect(game.player.teleportStartXX, game.player.teleportStartYY,
                            game.player.teleportStartXX + 1, game.player.teleportStartYY + 1);
                }
            } else if (game.player.teleportMode == 4) {
                j = game.player.teleportEndXX;
                i = game.player.teleportEndYY;
                drawGameField(j, i, j + 1, i + 1);
                if (game.isDark) {
                    drawShadowRect(game.player.teleportEndXX, game.player.teleportEndYY,
                            game.player.teleportEndXX + 1, game.player.teleportEndYY + 1);
                }
            }
        }
    }

    /**
     * Darkens the screen with one 32 px tile per shadowField cell, offset by the sub-cell scroll
     * so it moves smoothly with the view. The tile is picked from the levels of the cell and its
     * right, lower and lower-right neighbours.
     */
    public void drawShadow() {
        int i, j, x, y, h, k;
        int cellCount = (game.screenWidth / 32 + 3) * (game.screenHeight / 32 + 3);
        int dx = game.scrollX % 32;
        int dy = game.scrollY % 32;
        if (cellCount > 512) {
            cellCount = 512;
        }
        // The grid is (screenWidth/32 + 3) columns wide and the cell loop is capped at 512.
        // shadowField must hold at least cellCount + columns + 1 entries, because the right and
        // lower neighbours are read.
        for (i = 0; i < cellCount; i++) {
            x = 32 * (i % (game.screenWidth / 32 + 3)) - dx;
            y = 32 * (i / (game.screenWidth / 32 + 3)) - dy;
            // The four levels are combined as base-5 digits: cell * 125 + right * 25 + lower * 5 +
            // lower-right. Levels 1, 0, 0, 2 give h = 127, which is column 31, row 3 of bitmap 30
            // with 32 tiles per row.
            h = game.shadowField[i] * 125;
            h += game.shadowField[i + 1] * 25;
            h += game.shadowField[i + (game.screenWidth / 32 + 3)] * 5;
            h += game.shadowField[i + (game.screenWidth / 32 + 3) + 1];
            // 624, all four digits at 4 if each level is 0..4, draws no tile.
            if (h >= 624) {
                continue;
            }
            k = h % 32;
            j = h / 32;
            graphics.drawFastBitmap(30, x, y, k * 32, j * 32, 32, 32);
        }
    }

    /**
     * Same shadow tiles as drawShadow, limited to an inclusive world-cell rectangle so the
     * teleport repaint can restore darkness on just those cells.
     */
    public void drawShadowRect(int startX, int startY, int endX, int endY) {
        int i, j, x, y, h, k, sx, sy;
        int cellCount = (game.screenWidth / 32 + 3) * (game.screenHeight / 32 + 3);
        int dx = game.scrollX % 32;
        int dy = game.scrollY % 32;
        if (cellCount > 512) {
            cellCount = 512;
        }
        for (i = 0; i < cellCount; i++) {
            x = 32 * (i % (game.screenWidth / 32 + 3)) - dx;
            y = 32 * (i / (game.screenWidth / 32 + 3)) - dy;
            // Cell i of shadowField covers the world cell offset by scrollX / 32 and scrollY / 32,
            // the same mapping drawShadow uses implicitly.
            sx = i % (game.screenWidth / 32 + 3) + game.scrollX / 32;
            sy = i / (game.screenWidth / 32 + 3) + game.scrollY / 32;
            // endX and endY are inclusive end cells, not sizes. Only world cells in [startX, endX] x
            // [startY, endY] are redrawn.
            if (sx < startX || sx > endX || sy < startY || sy > endY) continue;
            h = game.shadowField[i] * 125;
            h += game.shadowField[i + 1] * 25;
            h += game.shadowField[i + (game.screenWidth / 32 + 3)] * 5;
            h += game.shadowField[i + (game.screenWidth / 32 + 3) + 1];
            if (h >= 624) {
                continue;
            }
            k = h % 32;
            j = h / 32;
            graphics.drawFastBitmap(30, x, y, k * 32, j * 32, 32, 32);
        }
    }

    /**
     * Draws the 64 px water grid. The body animates over waterWidth frames, and the wave strip
     * slides sideways with a sine offset.
     */
    public void drawWater() {
        int j, x, y, h, xs;
        int ys;
        int startY = game.scrollY / 64;
        int endY = (game.scrollY + game.screenHeight) / 64;
        int startX = game.scrollX / 64;
        int endX = (game.scrollX + game.screenWidth) / 64;
        // Wave offset: (sin(time / 20) + 1) * 300 runs 0..600 and is wrapped to 0..127. At sin 0
        // it is 300 % 128 = 44.
        int dx = (int)((Math.sin(game.time / 20) + 1) * 300) % (2 * 64);

        // All four bounds are clamped to the water grid, so the loops stay inside waterField.
        if (startY < 0) {
            startY = 0;
        } else if (startY >= game.waterFieldHeight) {
            startY = game.waterFieldHeight - 1;
        }
        if (endY < 0) {
            endY = 0;
        } else if (endY >= game.waterFieldHeight) {
            endY = game.waterFieldHeight - 1;
        }
        if (startX < 0) {
            startX = 0;
        } else if (startX >= game.waterFieldWidth) {
            startX = game.waterFieldWidth - 1;
        }
        if (endX < 0) {
            endX = 0;
        } else if (endX >= game.waterFieldWidth) {
            endX = game.waterFieldWidth - 1;
        }

        // One body frame index is shared by every cell, advancing every 8 time units.
        int frame = (int)((game.time) / 8) % graphics.waterWidth;
        for (y = startY; y <= endY; y++) {
            j = y * game.waterFieldWidth;
            ys = 64 * y - game.scrollY;
            for (x = startX; x <= endX; x++) {
                h = game.waterField[x + j];
                // 0 is dry, 3 is a full water cell, 2 has its surface 16 px below the top, and any
                // other value shows only the bottom 16 px.
                if (h == 0) {
                    continue;
                }
                xs = 64 * x - game.scrollX;
                if (h == 3) {
                    graphics.drawFastBitmap(76, xs, ys, frame * 64, 0, 64, 64);
                } else if (h == 2) {
                    graphics.drawFastBitmap(76, xs, ys + 16, frame * 64, 16, 64, 64 - 16);
                    // Odd columns start the wave 64 px further, wrapped at 128, so neighbouring
                    // cells do not repeat the same wave.
                    graphics.drawBitmap(76, xs, ys + 16, (dx + ((x % 2) == 1 ? 64 : 0)) % (2 * 64), 64, 64, 32, 3);
                } else {
                    graphics.drawFastBitmap(76, xs, ys + 64 - 16, frame * 64, 48, 64, 16);
                    graphics.drawBitmap(76, xs, ys + 48, (dx + ((x % 2) == 1 ? 64 : 0)) % (2 * 64), 64, 64, 32, 3);
                }
            }
        }
    }

    /**
     * Draws the back layer on the same 64 px grid as the water. backField uses waterFieldWidth as
     * its row length.
     */
    public void drawBack() {
        int j, x, y, h, xs, ys;
        int startY = game.scrollY / 64;
        int endY = (game.scrollY + game.screenHeight) / 64;
        int startX = game.scrollX / 64;
        int endX = (game.scrollX + game.screenWidth) / 64;

        if (startY < 0) {
            startY = 0;
        } else if (startY >= game.waterFieldHeight) {
            startY = game.waterFieldHeight - 1;
        }
        if (endY < 0) {
            endY = 0;
        } else if (endY >= game.waterFieldHeight) {
            endY = game.waterFieldHeight - 1;
        }
        if (startX < 0) {
            startX = 0;
        } else if (startX >= game.waterFieldWidth) {
            startX = game.waterFieldWidth - 1;
        }
        if (endX < 0) {
            endX = 0;
        } else if (endX >= game.waterFieldWidth) {
            endX = game.waterFieldWidth - 1;
        }

        for (y = startY; y <= endY; y++) {
            j = y * game.waterFieldWidth;
            ys = 64 * y - game.scrollY;
            for (x = startX; x <= endX; x++) {
                h = game.backField[x + j];
                // Cell value 0 is empty. Value h uses source column h - 1. If darkWidth is 1 the
                // whole bitmap 77 is drawn at the cell without a source rectangle.
                if (h > 0) {
                    xs = 64 * x - game.scrollX;
                    h--;
                    if (graphics.darkWidth == 1) {
                        graphics.drawFastBitmap(77, xs, ys);
                    } else {
                        graphics.drawFastBitmap(77, xs, ys, h * 64, 0, 64, 64);
                    }
                }
            }
        }
    }

    /**
     * Draws the stars circling the player from the passed game's state. Their number grows while
     * starTime is under 56: starTime * 64 / 450, so 28 gives 3. From 56 on there are 8.
     */
    public final void drawStars(Game game) {
        int centerX = (int)game.player.x - game.scrollX;
        int centerY = (int)game.player.y - game.scrollY - (int)game.player.height2 - 1;
        int kk;
        double starTime = game.player.starTime;
        int starCount = starTime < 56.0 ? (int)(starTime * 64.0 / 450.0) : 8;
        for (kk = 1; kk <= starCount; kk++) {
            // Each star kk has its own sine and cosine speeds, moving 20 px sideways and up to
            // 1.25 times height2 up and down around a point height2 + 1 above the feet.
            double d = game.time * (0.073 + 0.061 * kk);
            int x = centerX + (int)(Math.sin(d) * 20);
            d = game.time * (0.051 + 0.075 * kk);
            int y = centerY + (int)(Math.cos(d) * game.player.height2 * 1.25);
            // Frame (int) time % 6 is folded to 0, 1, 2, 3, 2, 1. Even and odd stars read adjacent
            // source rows.
            int phase = (int)game.time % 6;
            if (phase > 3) {
                phase = 6 - phase;
            }

            graphics.drawBitmap(22, x, y, 780 + phase * 9, 142 + 9 * (kk % 2), 9, 9, 4);
        }
    }

    public void drawTinselAndOpenLocks() {
        int i, xx, yy;
        // pailletteX below 0 means no sparkle burst. The phase grows with pailletteTime and is
        // capped at 3, moving the source 9 px left per step.
        if (game.pailletteX >= 0) {
            int phase = (int)(game.pailletteTime / 8 * 4);
            if (phase > 3) {
                phase = 3;
            }
            for (i = 0; i < 4; i++) {
                // Four sparkles are scattered by mixing pailletteRandom with the fixed constants
                // and i. For non-negative values the x offset stays in -10..11 and the y offset in
                // -12..11.
                xx = game.pailletteX - game.scrollX - ((game.pailletteRandom + 1441) * (i + 1)) % 22 + 11;
                yy = game.pailletteY - game.scrollY + (7 * game.pailletteRandom * (i + 1) + 3133) % 24 - 12;
                graphics.drawBitmap(22, xx, yy, 807 - phase * 9, 142 + 9 * (i % 2), 9, 9, 4);
            }
        }

        // Open-lock animation: two halves slide together while fading in. gap = 28 - 28 * t / 10
        // shrinks to 0 at t = 10, when alpha is t / 10 = 1.
        if (game.openLockAnimationEnabled) {
            int d = 28;
            int gap = d - (int)(d * game.openLockAnimationTime / 10);
            graphics.setAlpha((float)(game.openLockAnimationTime / 10));
            int x = game.openLockAnimationPosition % game.fieldWidth;
            int y = game.openLockAnimationPosition / game.fieldWidth;
            int lockColorPlusOrientation = game.openLockAnimationColorPlusOrientation;

            // Colour and orientation are packed as color + 256 * orientation, so 258 is colour 2,
            // orientation 1.
            int lockColor = lockColorPlusOrientation % 256;
            int lockOrientation = lockColorPlusOrientation / 256;
            x = 32 * x - game.scrollX;
            y = 32 * y - game.scrollY;
            // Orientation 0 draws two halves side by side across this cell and the next, with
            // colours 5 per row and 64 px per pair. Any other orientation draws them stacked.
            if (lockOrientation == 0) {
                graphics.drawFastBitmap(29, x - gap, y, 2 * 32 * (lockColor % 5), 64 + 32 * (lockColor / 5), 32, 32);
                graphics.drawFastBitmap(29, x + gap + 32, y, 2 * 32 * (lockColor % 5) + 32, 64 + 32 * (lockColor / 5), 32, 32);
            } else {
                graphics.drawFastBitmap(29, x, y - gap, 32 * lockColor, 0, 32, 32);
                graphics.drawFastBitmap(29, x, y + gap + 32, 32 * lockColor, 32, 32, 32);
            }
            graphics.resetColor();
        }
    }

    /**
     * Shows a floating text from quest strings at saveAnimationX and saveAnimationY. It fades in
     * over the first 15 time units with alpha time / 15 * 255, and is hidden in dialog kind 2.
     */
    public final void drawUpTextAnimation() {
        if (game.saveAnimationEnabled && (game.dialogKind != 2)) {
            if (game.saveAnimationTime < 15) {
                graphics.setAlpha((int) (game.saveAnimationTime / 15 * 255));
            }
            graphics.basicGraphics.drawCenterMultilineSimpleText(game.quest.strings.get(game.saveAnimationTextIndex),
                    (int)game.saveAnimationX, (int)game.saveAnimationY, 0, false);
            // Reset only when alpha was set above, so the full-opacity phase leaves any colour
            // state unchanged.
            if (game.saveAnimationTime < 15) {
                graphics.resetColor();
            }
        }
    }

    /**
     * Points the help arrow at a persona or at a fixed world spot. When helpLong is set, a target
     * off the left or right edge is pinned to that edge on the line from the player, with a
     * horizontal arrow.
     */
    public final void drawHelpArrow() {
        int xx, yy, edgeX, playerY, playerX;
        int bob, i;
        int phase;

        int direction = game.quest.helpDirection;
        // Help mode 1 aims 34 px above the persona whose kind is helpX. If no such persona exists
        // nothing is drawn. Other modes use helpX and helpY as world pixels.
        if (game.quest.helpMode == 1) {
            i = game.getPersonIdByKind((byte)game.quest.helpX);
            if (i < 0) {
                return;
            }
            xx = (int)game.personas.get(i).x;
            yy = (int)game.personas.get(i).y - 34;
        } else {
            xx = game.quest.helpX;
            yy = game.quest.helpY;
        }

        xx -= game.scrollX;
        yy -= game.scrollY;
        // bob runs 0..15 and moves the arrow along its direction. phase is folded 3 to 1, giving
        // frames 0, 1, 2, 1.
        bob = (int)game.time % 16;
        phase = (int)game.time % 4;
        if (phase == 3) {
            phase = 1;
        }

        // pin an off-screen target to the screen edge on the line from the player
        if (game.quest.helpLong) {
            if (xx >= game.screenWidth + 4) {
                edgeX = game.screenWidth + 1;
                playerX = (int)game.player.x - game.scrollX;
                playerY = (int)game.player.y - game.scrollY - 30;
                // This intersects the player-to-target line with the right edge using integer
                // maths. Player at (100, 150), target at (500, 50), screenWidth 320: edgeX = 321 and
                // yy = 150 + 221 * -100 / 400 = 95.
                yy = playerY + (edgeX - playerX) * (yy - playerY) / (xx - playerX);
                xx = edgeX;
                direction = 3;
            } else if (xx < -4) {
                // Same intersection for the left edge, with the pinned x fixed at -2 and direction
                // 2.
                playerX = (int)game.player.x - game.scrollX;
                playerY = (int)game.player.y - game.scrollY - 30;
                yy = playerY + (-2 - playerX) * (yy - playerY) / (xx - playerX);
                xx = -2;
                direction = 2;
            }
        }

        // Mode 1 side arrows are moved 8 px down, and mode 3 arrows with direction 0 26 px up.
        if ((game.quest.helpMode == 1) && (direction == 3 || direction == 2)) {
            yy += 8;
        } else if ((game.quest.helpMode == 3) && (direction == 0)) {
            yy -= 26;
        }

        // Culled with margins that cover the 24 px arrow plus its 38 px offset. The -12 below
        // centres the 24 px sprite on the point.
        if (xx < -12 - 32 || xx >= game.screenWidth + 44 || yy < -12 - 38 || yy >= game.screenHeight + 50) {
            return;
        }
        xx -= 12;
        yy -= 12;

        // Direction 0 hangs the arrow 38 px above the point and direction 1 sits it 38 px below,
        // bobbing in opposite senses. Directions 2 and 3 place it 32 px to one side, with the bob
        // moving it toward the point.
        if (direction == 0) {
            graphics.drawFastBitmap(16, xx, yy + bob - 38, 952 + phase * 24, 232, 24, 24);
        } else if (direction == 1) {
            graphics.drawFastBitmap(16, xx, yy - bob + 38, 880 + phase * 24, 232, 24, 24);
        } else {
            int srcX;
            if (direction == 2) {
                xx -= bob - 32;
                srcX = 808 + phase * 24;
            } else {
                xx += bob - 32;
                srcX = 736 + phase * 24;
            }
            graphics.drawFastBitmap(16, xx, yy, srcX, 232, 24, 24);
        }
    }

    public void drawCenterBottomBonus(byte bonus, int count) {
        int iconWidth = 18;
        int bottomMargin = 20;
        int charCount = 3;
        // charCount is digit count plus 2, at least 3. count = 250 gives 5, so the group starts 22
        // px left of centre.
        if (count > 9) charCount++;
        if (count > 99) charCount++;
        if (count > 999) charCount++;
        if (count > 9999) charCount++;
        if (count > 99999) charCount++;

        // screenWidth 320 and count 250 give x = 160 - 22 = 138. The icon is drawn 1 px up and the
        // number 18 px to its right, 1 px down.
        int x = game.screenWidth / 2 - charCount * 9 / 2;
        int y = game.screenHeight - bottomMargin;
        basicGraphics.drawSmallBonus(bonus, x, y - 1);
        basicGraphics.drawDialogNumber(count, x + iconWidth, y + 1);
    }

    /**
     * Lays out the inventory screen: a weapons strip, a three-row grid of held items, and a
     * one-line journal box. The sizes all follow from the screen: for 480x320, 13 columns 416 px
     * wide, window gap 19, weapons at y 77, items from y 127.
     */
    public final void drawInventory() {
        int xstart, frameX, x, y, i, item, itemCount, icon, ammo, weaponIcon;
        boolean isBonusIcon;
        // An extra frame thickness of 1 px per 100 px of height above 154: height 320 gives 1.
        int displayLineNumber = (game.screenHeight - 154) / 100;
        int count = (game.screenWidth - displayLineNumber) / 35;
        // For height 320: gap 16 + 91 / 25 = 19. weaponsY = (320 + 28 - 156) / 2 - 19 = 77.
        int windowGap = 16 + (game.screenHeight - 229) / 25;
        int weaponsY = (game.screenHeight + 28 - 96 - 30 - 30) / 2 - windowGap;
        // The column count is capped at 14 before the width is fixed. Pass 0 may raise count
        // later, but width keeps this value.
        if (count > 14) count = 14;
        int width = count * 32;

        basicGraphics.drawDarkBlueBackground();

        Player player = game.player;

        xstart = game.screenWidth / 2 - width / 2;
        int bonusesY = weaponsY + 30;
        int ystart = bonusesY + windowGap + displayLineNumber;
        // the first pass only counts the items to fit them into three rows, the second one draws them
        for (int pass = 0; pass < 2; pass++) {
            y = ystart;
            int index = 0;
            icon = 0;
            // Items -10 to 61 in display order: money, ten key colours (-9..0), then single
            // stocks. Items 30 to 39 fall to the final else with count 0, so they take no slot.
            for (item = -10; item <= 61; item++) {
                isBonusIcon = true;
                if (item == -10) {
                    itemCount = player.money;
                    icon = 88;
                } else if (item >= -9 && item <= 0) {
                    itemCount = player.keysCount[item + 9];
                    icon = 34 + (item + 9);
                } else if (item == 1) {
                    itemCount = player.medkitCount;
                    icon = 86;
                } else if (item == 2) {
                    itemCount = player.halfHeartCount;
                    icon = 67;
                } else if (item == 3) {
                    itemCount = player.fullHeartCount;
                    icon = 66;
                } else if (item == 4) {
                    itemCount = player.shellCount;
                    icon = 69;
                } else if (item == 5) {
                    itemCount = player.oxygenCount;
                    icon = 31;
                } else if (item == 6) {
                    itemCount = player.speedUp2Count;
                    icon = 84;
                } else if (item == 7) {
                    itemCount = player.jumpUp2Count;
                    icon = 85;
                } else if (item == 8) {
                    itemCount = player.speedUpCount;
                    icon = 78;
                } else if (item == 9) {
                    itemCount = player.jumpUpCount;
                    icon = 79;
                } else if (item == 10) {
                    itemCount = player.swimUpCount;
                    icon = 80;
                } else if (item == 11) {
                    itemCount = player.appleCount;
                    icon = 68;
                } else if (item == 12) {
                    itemCount = player.carrotCount;
                    icon = 81;
                } else if (item == 13) {
                    itemCount = player.rootCount;
                    icon = 70;
                } else if (item == 14) {
                    itemCount = player.cannabisCount;
                    icon = 71;
                } else if (item == 15) {
                    itemCount = player.flowerCount;
                    icon = 74;
                } else if (item == 16) {
                    itemCount = player.sprayCount;
                    icon = 53;
                } else if (item == 17) {
                    itemCount = player.cactusCount;
                    icon = 52;
                } else if (item == 18) {
                    itemCount = player.lampCount;
                    icon = 72;
                } else if (item == 19) {
                    itemCount = player.necklaceCount;
                    icon = 73;
                } else if (item == 20) {
                    itemCount = player.shearCount;
                    icon = 76;
                } else if (item == 21) {
                    itemCount = player.combCount;
                    icon = 77;
                } else if (item == 22) {
                    itemCount = player.candyCount;
                    icon = 75;
                } else if (item == 23) {
                    itemCount = player.potCount;
                    icon = 82;
                } else if (item == 24) {
                    itemCount = player.vaseCount;
                    icon = 83;
                } else if (item == 25) {
                    itemCount = player.eggplantCount;
                    icon = 87;
                } else if (item == 26) {
                    itemCount = player.eggCount;
                    icon = 92;
                } else if (item == 27) {
                    itemCount = player.waterCount;
                    icon = 129;
                } else if (item == 28) {
                    itemCount = player.furhatCount;
                    icon = 134;
                } else if (item == 29) {
                    itemCount = player.fireProtectionCount;
                    icon = 136;
                } else if (item == 40) {
                    itemCount = player.marbleCyanCount;
                    icon = 130;
                } else if (item == 41) {
                    itemCount = player.marbleMagentaCount;
                    icon = 131;
                } else if (item == 42) {
                    itemCount = player.marbleYellowCount;
                    icon = 132;
                } else if (item == 43) {
                    itemCount = player.cubCount;
                    icon = 128;
                } else if (item == 44) {
                    // Each colour's puzzle value packs three single pieces in bits 0 to 2 and the
                    // fourth piece's count in value / 8. puzzleRed 13 (8 + 4 + 1) gives items 48,
                    // 49, 50, 51 the counts 1, 0, 1, 1.
                    itemCount = (player.puzzleYellow % 2);
                    icon = 104;
                } else if (item == 45) {
                    itemCount = (player.puzzleYellow/2) % 2;
                    icon = 105;
                } else if (item == 46) {
                    itemCount = (player.puzzleYellow/4) % 2;
                    icon = 106;
                } else if (item == 47) {
                    itemCount = (player.puzzleYellow/8);
                    icon = 107;
                } else if (item == 48) {
                    itemCount = (player.puzzleRed % 2);
                    icon = 108;
                } else if (item == 49) {
                    itemCount = (player.puzzleRed/2) % 2;
                    icon = 109;
                } else if (item == 50) {
                    itemCount = (player.puzzleRed/4) % 2;
                    icon = 110;
                } else if (item == 51) {
                    itemCount = (player.puzzleRed/8);
                    icon = 111;
                } else if (item == 52) {
                    itemCount = (player.puzzleGreen % 2);
                    icon = 112;
                } else if (item == 53) {
                    itemCount = (player.puzzleGreen/2) % 2;
                    icon = 113;
                } else if (item == 54) {
                    itemCount = (player.puzzleGreen/4) % 2;
                    icon = 114;
                } else if (item == 55) {
                    itemCount = (player.puzzleGreen/8);
                    icon = 115;
                } else if (item == 56) {
                    itemCount = (player.puzzleBlue % 2);
                    icon = 116;
                } else if (item == 57) {
                    itemCount = (player.puzzleBlue/2) % 2;
                    icon = 117;
                } else if (item == 58) {
                    itemCount = (player.puzzleBlue/4) % 2;
                    icon = 118;
                } else if (item == 59) {
                    itemCount = (player.puzzleBlue/8);
                    icon = 119;
                } else if (item == 60) {  // crystal
                    // The crystal is drawn from bitmap 29 with column
                    // LEVEL_CRYSTAL_COLOR[crystalLevel] - 118, and shown only when crystalLevel is
                    // above 0.
                    itemCount = (player.crystalLevel > 0) ? 1 : 0;
                    isBonusIcon = false;
                    icon = Bonus.LEVEL_CRYSTAL_COLOR[player.crystalLevel] - 118;
                } else if (item == 61) {
                    itemCount = player.marbleGreenCount;
                    icon = 139;
                } else {
                    itemCount = 0;
                }

                // Only items with a positive count take a slot, and index counts them in both
                // passes. So pass 1 places exactly the items pass 0 counted.
                if (pass == 1 && itemCount > 0) {
                    int column = index % count;
                    // Columns are squeezed into the fixed width when count grows: with width 416
                    // and count 15, slot x steps by (424 - 15) / 15, about 27 px, so icons overlap
                    // instead of spilling.
                    x = xstart + (width + 8 - count) * column / count;

                    if (isBonusIcon) {
                        graphics.drawFastBitmap(22, x, y, icon % 32 * 32, icon / 32 * 32, 32, 32);
                    } else {
                        graphics.drawFastBitmap(29, x, y, icon * 32, 128, 32, 32);
                    }

                    if (itemCount > 1) {
                        // Counts of 1 show no number. The number is marked when money reaches 9999
                        // or another stock reaches limitBonusesCount.
                        basicGraphics.drawInventoryNumber(itemCount, x + 30, y + 18, (item == -10) ? itemCount >= 9999 : itemCount >= player.limitBonusesCount, 2);
                    }

                    // The row advances after the last column, so the grid fills left to right, top
                    // to bottom.
                    if (column == count - 1) {
                        y += 32;
                    }
                }
                if (itemCount > 0) {
                    index ++;
                }
            }
            if (pass == 0) {
                // Raises the column count until every counted item fits in three rows: 45 items
                // with 13 columns becomes 15.
                while (index > count * 3) {
                    count++;
                }
            }
        }
        // Windows are drawn after the items, so their frames are painted over the grid edges.
        frameX = xstart - 2 - displayLineNumber;
        ystart -= 2;
        int border = 2 * displayLineNumber;
        int frameWidth = width + 6 + border;

        // The item window is three 32 px rows plus a 6 px margin and the extra thickness on each
        // side.
        basicGraphics.drawDialogWindow(frameX, ystart - displayLineNumber, frameWidth, 96 + 6 + border,
                0, -1);

        basicGraphics.drawDialogWindow(frameX, weaponsY - 1 - displayLineNumber, frameWidth, 34 + border,
                0, -1);

        weaponsY--;
        int slotsX = xstart + 3;
        int slotsWidth = width - 6;
        int textX = xstart + 2;
        basicGraphics.drawDialogText(game.quest.strings.get(1), textX, weaponsY + 2, 14);

        int weaponCount = 0;

        // Six weapon types in selection order. Type i + 1 is highlighted when selected, and empty
        // types are skipped without taking a slot.
        for (i = 0; i < 6; i++) {
            int maxAmmo = player.limitCannonCount;
            if (i == 0) {
                ammo = player.cannonStoneCount;
                weaponIcon = 11;
            } else if (i == 1) {
                ammo = player.cannonBoomerangCount;
                weaponIcon = 19;
            } else if (i == 2) {
                ammo = player.cannonFireballCount;
                // Fireball and dynamite show other icons while the player is in water that is not
                // lava.
                if (player.inWater && !game.waterIsLava) {
                    weaponIcon = 135;
                } else {
                    weaponIcon = 15;
                }
            } else if (i == 3) {
                ammo = player.cannonHammerCount;
                weaponIcon = 96;
                // Hammer, dynamite and shovel mark full ammo at their own limits; the others use
                // limitCannonCount.
                maxAmmo = player.limitHammerCount;
            } else if (i == 4) {
                ammo = player.cannonDinamiteCount;
                if (player.inWater && !game.waterIsLava) {
                    weaponIcon = 140;
                } else {
                    weaponIcon = 14;
                }
                maxAmmo = player.limitDinamiteCount;
            } else {
                ammo = player.cannonShovelCount;
                weaponIcon = 29;
                maxAmmo = player.limitShovelCount;
            }

            if (ammo <= 0) {
                continue;
            }

            // Weapon k is centred in the slot between slotsX + (k+2)slotsWidth/8 and
            // slotsX + (k+3)slotsWidth/8, minus 16 for the 32-px icon. Empty weapons take no slot.
            x = ((weaponCount + 2) * slotsWidth / 8 + slotsX + (slotsX + (weaponCount + 3) * slotsWidth / 8)) / 2 - 16;
            y = weaponsY;
            if (player.selectedCannonType == i + 1) {
                graphics.drawFastBitmap(23, x - 4, y, 128, 0, 40, 32);
            }

            // Icon nudges for the stone, boomerang and fireball icons only; the ammo number still
            // uses the unshifted weaponsY.
            if (i == 0) {
                y--;
                y--;
            } else if (i == 1) {
                y--;
            } else if (i == 2) {
                y -= 5;
            }
            graphics.drawFastBitmap(22, x, y, weaponIcon % 32 * 32, weaponIcon / 32 * 32, 32, 32);
            if (ammo > 1) {
                basicGraphics.drawInventoryNumber(ammo, x + 30, weaponsY + 18, ammo >= maxAmmo, 2);
            }

            weaponCount ++;
        }

        // The journal box sits below the item window, two gaps and the border further down.
        int journalY = bonusesY + 96 + windowGap * 2 + border;
        basicGraphics.drawDialogWindow(frameX, journalY - 1 - displayLineNumber, frameWidth, 34 + border,
                0, -1);
        if (game.inventoryWidth > 0 && game.gameMode != -3) {
            // Shows only the first journal entry, and only once inventoryWidth is positive and
            // gameMode is not -3.
            drawJournalLines(textX, journalY + 1, 0, 1, 0, true, 2, 14, 0, game.screenHeight);
        }
    }

    /**
     * Draws the scrollable journal. It writes menuLimitScrollY, the largest useful menuScrollY,
     * which is the content height minus the view height plus a small margin.
     */
    public void drawJournal() {
        int x, y;

        basicGraphics.drawDarkBlueBackground();

        int width = game.inventoryWidth;
        int displayLineNumber = (game.screenHeight - 154) / 100;
        // The view is 90% of the height minus 30, capped at 400: height 320 gives 261, and y = 15
        // + 59 / 2 + 1 = 45.
        int viewHeight = 90 * (game.screenHeight - 30) / 100;

        if (viewHeight > 400) viewHeight = 400;
        x = game.inventoryStartX + displayLineNumber;
        y = 15 + (game.screenHeight - viewHeight) / 2 + displayLineNumber;
        int textIndent = 2;
        int iconsw;

        // Icon width and text indent grow with inventoryWidth: 22 and 8 from 400, 14 from 320,
        // otherwise 12 and 0. Text runs wide at 320 or more, or when fewer than 4 entries exist.
        boolean isWide = game.inventoryWidth >= 320 || (game.quest.journalDrawCount < 4);
        if (game.inventoryWidth >= 400) {
            iconsw = 22;
            textIndent = 8;
        } else if (game.inventoryWidth >= 320) {
            iconsw = 14;
        } else {
            textIndent = 0;
            iconsw = 12;
        }

        int y1 = y + 2 - (int)game.menuScrollY;
        int yBottom = y + viewHeight;

        // Lines are drawn shifted up by menuScrollY. Their returned total height sets the scroll
        // limit for the scrolling code.
        game.menuLimitScrollY = drawJournalLines(x + textIndent + 3, y1, 0, game.quest.journalDrawCount, iconsw, isWide, 0, 13, y, yBottom) - viewHeight + 3 + displayLineNumber;

        // Entries partly above or below the view were drawn in full. These background fills, above
        // y here and below yBottom further down, cover the overflow, so they must come after
        // drawJournalLines.
        basicGraphics.drawDarkBlueBackground(0, 0, game.screenWidth, y);

        // The up marker appears once scrolled by at least 1, and the down marker while below the
        // limit.
        if (game.menuScrollY >= 1) {
            graphics.drawBitmap(23, x, y, width, 16, 200, 16 * 0, 32, 16, 0);
        }

        if (game.menuScrollY < game.menuLimitScrollY) {
            graphics.drawBitmap(23, x, y + viewHeight - 16 - 2, width, 16, 200, 16 * 1, 32, 16, 0);
        }

        basicGraphics.drawDarkBlueBackground(0, yBottom, game.screenWidth, game.screenHeight - y - viewHeight);

        basicGraphics.drawDialogWindow(x - displayLineNumber, y - displayLineNumber, width + displayLineNumber, viewHeight + displayLineNumber,
                0, -1);
    }

    /**
     * Draws readedCount journal entries from start, each fontHeight times its line count tall with
     * 4 px between. Returns the total height: entries of 2 and 1 lines at fontHeight 13 give 26 +
     * 4 + 13 + 4 = 47.
     */
    public final int drawJournalLines(int x, int y, int start, int readedCount, int iconsw, boolean isWide, int textStyle, int fontHeight, int yTop, int yBottom) {
        char textId;
        byte status;
        int icon;
        int i, textHeight;
        int cy = y;
        byte [] text;

        for (i = start; i < start + readedCount; i++) {
            textId = game.quest.journalDrawTextId[i];
            text = game.quest.journalStrings.get(textId);
            textHeight = fontHeight * BasicGraphics.getDialogTextLinesCount(text);
            // allow text drawing
            if (cy >= yTop - textHeight && cy <= yBottom) {
                if (iconsw > 0) {
                    status = game.quest.journalDrawStatus[i];
                    // Status picks the 10x14 icon column in bitmap 26: 2 gives 0, 3 or 8 give 10,
                    // 4 gives 20, 5 gives 30, 7 gives 130, and any other value 40.
                    icon =  (status == 2 ? 0 :
                            (status == 3 || status == 8 ? 10 :
                                    (status == 5 ? 30 :
                                            (status == 4 ? 20 :
                                                    (status == 7 ? 130 : 40)))));
                    graphics.drawFastBitmap(26, x, cy, icon, 122, 10, 14);
                }
                // The last argument is 9, or 8 when not wide.
                basicGraphics.drawDialogText(text, x + iconsw, cy, fontHeight, textStyle, 9 - (!isWide ? 1 : 0));
            }
            cy += textHeight + 4;
        }
        return cy - y;
    }

    /**
     * Draws a 16 px icon and a 48 px bar 20 px to its right. filled = round(48 * time / maxTime),
     * capped at 48: flyTime 130 of 260 fills 24 px. color picks the fill row 8 px apart.
     */
    public final void drawActiveBonusLine(int x, int y, int srcX, int srcY, double time, int maxTime, byte color) {
        int filled, barWidth = 3 * 16;

        filled = (int) (barWidth * time / maxTime + 0.5);
        if (filled > barWidth) {
            filled = barWidth;
        }
        if (filled > 0) {
            graphics.drawBitmap(22, x + 20, y + 4, 27 * 32, 128 + 8 * color, filled, 8, 0);
        }
        // A negative fill draws no filled part and an all-empty bar.
        if (filled < 0) {
            filled = 0;
        }
        graphics.drawBitmap(22, x + 20 + filled, y + 4, 944 + filled, 128, barWidth - filled, 8, 0);
        graphics.drawFastBitmap(22, x, y, srcX, srcY, 16, 16);
    }

    /**
     * Same bar as drawActiveBonusLine with a fixed fill row. The icon comes from bitmap 78, with
     * curLife measured against bossMaxLife.
     */
    public final void drawBossLifeLine(int x, int y, int srcX, int srcY, double curLife, int bossMaxLife) {
        int filled, barWidth = 3 * 16;

        filled = (int) (barWidth * curLife / bossMaxLife + 0.5);
        if (filled > barWidth) {
            filled = barWidth;
        }
        if (filled > 0) {
            graphics.drawBitmap(22, x + 20, y + 4, 27 * 32, 128, filled, 8, 0);
        }
        if (filled < 0) {
            filled = 0;
        }
        graphics.drawBitmap(22, x + 20 + filled, y + 4, 944 + filled, 128, barWidth - filled, 8, 0);
        graphics.drawFastBitmap(78, x, y, srcX, srcY, 16, 16);
    }

    public void drawScore() {
        int xx, yy, srcX, srcY;

        xx = game.showHeartsX;
        yy = game.showHeartsY;
        // One heart per two lives. Heart i is half when i + 1 equals lives, full when i is below
        // lives, otherwise empty. Lives 5 of 6 gives full, full, half.
        for (int i = 0; i < game.player.maxLives; i+=2) {
            int heartX = (i + 1 == game.player.lives ? 717 : (i < game.player.lives ? 704 : 730));
            graphics.drawFastBitmap(22, xx, yy, heartX, 3 * 17, 13, 12);
            xx += game.showHeartsW;
            // With two-line hearts, the row wraps after the fifth heart, at i == 8.
            if (i == 8 && game.showHeartIn2Lines) {
                xx = game.showHeartsX;
                yy += game.showHeartsH;
            }
        }
        // Bars stack 18 px apart, starting 17 px below the first heart row.
        yy = game.showHeartsY + 17;

        if (game.player.inFly) {
            drawActiveBonusLine(5, yy, 61 * 16, 3 * 16, game.player.flyTime, 260, (byte)2);
            yy += 16 + 2;
        }

        if (game.player.inBoots) {
            drawActiveBonusLine(5, yy, 61 * 16, 2 * 16, game.player.bootsTime, 370, (byte)2);
            yy += 16 + 2;
        }

        // Oxygen replaces the water bar, and furhat replaces the frost bar, so each pair shows at
        // most one.
        if (game.player.inOxygen) {
            drawActiveBonusLine(5, yy, 59 * 16, 3 * 16, game.player.oxygenTime, 700, (byte)1);
            yy += 16 + 2;
        } else if (game.player.inWater && !game.waterIsLava) {
            drawActiveBonusLine(5, yy, 55 * 16, 7 * 16, game.player.waterTime, 350, (byte)3);
            yy += 16 + 2;
        }

        if (game.player.inFireProtection) {
            drawActiveBonusLine(5, yy, 764, 9 * 16, game.player.fireProtectionTime, 700, (byte)1);
            yy += 16 + 2;
        }

        if (game.player.inFurhat) {
            drawActiveBonusLine(5, yy, 51 * 16, 8 * 16, game.player.furhatTime, 700, (byte)1);
            yy += 16 + 2;
        } else if (game.player.inFrost) {
            drawActiveBonusLine(5, yy, 51 * 16, 9 * 16, game.player.frostTime, 350, (byte)3);
            yy += 16 + 2;
        }
        if (game.player.inSpray) {
            drawActiveBonusLine(5, yy, 57 * 16, 3 * 16, game.player.sprayTime, 150, (byte)1);
            yy += 16 + 2;
        }
        if (game.player.inLamp) {
            drawActiveBonusLine(5, yy, 60 * 16, 3 * 16, game.player.lampTime, 450, (byte)1);
            yy += 16 + 2;
        }
        if (game.player.inTimer) {
            // The timer bar's full length is 350 when bonusTimerIsLong, else 200.
            drawActiveBonusLine(5, yy, 55 * 16, 6 * 16, game.player.clockTime, game.player.bonusTimerIsLong ? 350 : 200, (byte)2);
            yy += 16 + 2;
        }
        if (game.player.inStar) {
            drawActiveBonusLine(5, yy, 54 * 16, 6 * 16, game.player.starTime, 450, (byte)2);
            yy += 16 + 2;
        }
        int size = game.enemies.size();
        for (int i = 0; i < size; i++) {
            Enemy enemy = game.enemies.get(i);
            // Enemy kinds 56 to 64 get a life bar with their own icon. The loop stops after the
            // first such enemy whose isMany is false, so only isMany enemies stack several bars.
            if (enemy.kind >= 56 && enemy.kind <= 64) {
                srcX = 0;
                srcY = 0;
                if (enemy.kind == 56) {
                    srcX = 308;
                    srcY = 76;
                } else if (enemy.kind == 57) {
                    srcX = 390;
                    srcY = 84 - 5;
                } else if (enemy.kind == 58) {
                    srcX = 185;
                    srcY = 48;
                } else if (enemy.kind == 59) {
                    srcX = 252;
                    srcY = 0;
                } else if (enemy.kind == 60) {
                    srcX = 210;
                    srcY = 38;
                } else if (enemy.kind == 61) {
                    srcX = 348;
                    srcY = 0;
                } else if (enemy.kind == 62) {
                    srcX = 232;
                    srcY = 134;
                } else if (enemy.kind == 63) {
                    srcX = 702;
                    srcY = 60;
                } else if (enemy.kind == 64) {
                    srcX = 199;
                    srcY = 92;
                }
                drawBossLifeLine(5, yy, srcX, srcY, enemy.life, game.bossMaxLife);
                if (!enemy.isMany) {
                    return;
                }
                yy += 16 + 2;
            }
        }
    }

}
