/*
 * Models one item placed in the level grid, from spawn to end: it may appear in place, wait hidden
 * and then rise out of the cell, or rise at once, and afterwards it rests or moves in a way chosen
 * by kind. The constructor fixes position, size and lift path and may spawn three sibling pieces
 * into game.bonuses. Per frame, next advances the state by dt and draw renders it relative to the
 * game scroll. Collision queries go through Game, which hands results back in returnX, returnY and
 * returnInHill, so each of those fields is read right after the call that sets it. A bonus ends by
 * switching its kind to 127.
 */
package com.garnobex.retroworld;

/**
 * Every public field is read or written by next, draw and the collision helpers, and all of them
 * share the same per-frame state.
 */
public class Bonus {
    /**
     * Indexed by kind: entry 0 is width, entry 1 is height, entry 2 is an optional lift height.
     * The constructor halves the first two into width2 and height2, and uses entry 2 as height
     * only when it is non-zero.
     */
    public static final byte[][] WIDTH_HEIGHT_LIFT = {new byte[]{26, 26, 0}, new byte[]{14, 25, 0}, new byte[]{16, 16, 0}, new byte[]{24, 21, 0}, new byte[]{26, 26, 28}, new byte[]{26, 26, 28}, new byte[]{26, 25, 28}, new byte[]{0, 0, 0}, new byte[]{24, 24, 0}, new byte[]{24, 24, 0}, new byte[]{25, 21, 0}, new byte[]{24, 29, 0}, new byte[]{28, 17, 0}, new byte[]{22, 24, 0}, new byte[]{18, 18, 0}, new byte[]{24, 24, 0}, new byte[]{27, 23, 0}, new byte[]{22, 28, 0}, new byte[]{27, 23, 0}, new byte[]{22, 28, 0}, new byte[]{27, 23, 0}, new byte[]{22, 28, 0}, new byte[]{27, 23, 0}, new byte[]{22, 28, 0}, new byte[]{27, 23, 0}, new byte[]{22, 28, 0}, new byte[]{27, 23, 0}, new byte[]{22, 28, 0}, new byte[]{27, 23, 0}, new byte[]{22, 28, 0}, new byte[]{27, 23, 0}, new byte[]{22, 28, 0}, new byte[]{19, 29, 0}, new byte[]{19, 29, 0}, new byte[]{19, 29, 0}, new byte[]{19, 29, 0}, new byte[]{19, 29, 0}, new byte[]{19, 29, 0}, new byte[]{19, 29, 0}, new byte[]{19, 29, 0}, new byte[]{19, 29, 0}, new byte[]{19, 29, 0}, new byte[]{18, 28, 0}, new byte[]{26, 26, 0}, new byte[]{26, 27, 0}, new byte[]{28, 31, 0}, new byte[]{16, 30, 0}, new byte[]{24, 29, 0}, new byte[]{30, 31, 0}, new byte[]{30, 31, 0}, new byte[]{26, 26, 0}, new byte[]{26, 26, 28}, new byte[]{20, 30, 0}, new byte[]{14, 11, 0}, new byte[]{14, 11, 0}, new byte[]{14, 11, 0}, new byte[]{30, 30, 0}, new byte[]{16, 30, 0}, new byte[]{20, 29, 0}, new byte[]{20, 28, 0}, new byte[]{24, 28, 0}, new byte[]{27, 29, 0}, new byte[]{20, 29, 0}, new byte[]{28, 27, 0}, new byte[]{26, 26, 0}, new byte[]{20, 27, 0}, new byte[]{20, 27, 0}, new byte[]{20, 27, 0}, new byte[]{25, 25, 0}, new byte[]{26, 25, 0}, new byte[]{24, 29, 0}, new byte[]{20, 29, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{24, 24, 0}, new byte[]{22, 27, 0}, new byte[]{28, 28, 0}, new byte[]{17, 30, 0}, new byte[]{28, 28, 0}, new byte[]{28, 28, 0}, new byte[]{28, 28, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{26, 25, 0}, new byte[]{26, 24, 0}, new byte[]{24, 24, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 27, 0}, new byte[]{28, 28, 0}, new byte[]{28, 28, 0}, new byte[0], new byte[0], new byte[0], new byte[]{28, 28, 0}, new byte[]{28, 28, 0}, new byte[]{28, 28, 0}, new byte[]{28, 28, 0}, new byte[]{28, 28, 0}, new byte[]{28, 28, 0}, new byte[]{28, 28, 0}, new byte[]{28, 28, 0}, new byte[]{28, 28, 0}};
    public static final byte[] LEVEL_CRYSTAL_COLOR = {0, 121, 122, 120, 123, 119, 118, 125, 124, 126, 126};
    public static final byte[] LEVEL_KEY_COLOR = {0, 34, 33, 32, 35, 36, 37, 38, 39, 40, 41};

    /**
     * Selects the branch taken in the constructor, next and draw. Setting it to 127 ends every
     * kind-specific movement branch in next.
     */
    public byte kind;
    public double x;
    /**
     * Position before the current step, passed to the Game wall and ground checks. next sets it at
     * the start of each moving step.
     */
    public double oldX;
    public double y;
    /**
     * Set in checkYAndJump just before y changes.
     */
    public double oldY;
    /**
     * Has four uses: the coin lifetime counting down from 10, the wait countdown from 4, the lift
     * countdown from 10, and otherwise a running clock for moving kinds.
     */
    public double time;
    /**
     * Half sizes come from integer division of the table bytes, so a width of 25 gives 12.
     */
    public double width2;
    public double height2;
    /**
     * Collision height passed to the Game checks and used as the clamp in checkRoof.
     */
    public double height;
    /**
     * 0 means resting in place, 1 means waiting hidden before rising, and 2 means rising at once
     * from a spot shifted 16 px right.
     */
    public byte liftMode;
    /**
     * Lower end of the lift. For kinds 48 and 49 it is also the origin that their rise distance is
     * measured from.
     */
    public double startY;
    public double startX;
    /**
     * Upper end of the lift, where y lands when the lift finishes.
     */
    public double finishY;
    /**
     * While set, draw shows nothing and next only counts time down.
     */
    public boolean waitMode;
    public boolean directionIsRight;
    /**
     * Refreshed from game.returnInHill by checkYAndJump. When set, a second ground probe 16 px
     * lower keeps the bonus stuck to slopes.
     */
    public boolean inHill;
    /**
     * Fixed at construction to liftMode == 0. A lifted bonus keeps it false, so the movement in
     * next starts once the lift ends.
     */
    public boolean staticBonus;
    public boolean inJump;
    /**
     * Not read by this class beyond being copied into the sibling pieces.
     */
    public char historyPos;
    /**
     * For jumping kinds dy is the vertical speed, with positive meaning down, and is clamped at 7.
     * For kinds 53 to 55 dx and dy are the travel direction.
     */
    public double dx, dy;
    /**
     * 0 for the piece that spawns the others. It also staggers speed, wobble and animation phase
     * among the pieces.
     */
    public int pieceIndex;

    public Bonus(Game game, byte kind, int gameX, int gameY, byte liftMode, int pieceIndex, char historyPos) {
        this.historyPos = historyPos;
        this.kind = kind;
        staticBonus = liftMode == 0;
        // The spawn point is the bottom centre of the grid cell: gameX 3 and gameY 2 give x = 112
        // and y = 96.
        x = gameX * 32 + 16;
        if (liftMode == 2) {
            x += 16;
        }
        y = gameY * 32 + 32;
        // A coin starts 16 px higher with a lifetime of 10. It returns before any size or lift
        // fields are set, so waitMode stays false and its sizes stay 0.
        if (kind == 7) {
            y -= 16;
            time = 10;
            game.sound.play(game.sound.sndCoin);
            return;
        } else {
            // The pieces created below with pieceIndex 1 to 3 pass here too. This check keeps them
            // from repeating the sound.
            if (pieceIndex == 0) {
                game.sound.play(game.sound.sndBonusUp);
            }
        }
        this.liftMode = liftMode;
        // The table bytes are divided as ints before the assignment, so the halves are whole
        // numbers.
        width2 = WIDTH_HEIGHT_LIFT[kind][0] / 2;
        height2 = WIDTH_HEIGHT_LIFT[kind][1] / 2;
        height = WIDTH_HEIGHT_LIFT[kind][2];
        if (height == 0) {
            height = WIDTH_HEIGHT_LIFT[kind][1];
        }
        waitMode = (liftMode == 1);
        this.pieceIndex = pieceIndex;
        // The lift runs from startY up to finishY, one cell above the spawn point. With y = 96 and
        // height 26, finishY is 64 and startY is 91.
        if (liftMode != 0) {
            finishY = y - 32;
            startY = finishY + height + 1;
            // A waiting bonus first counts 4 units hidden. next then resets time to 10 for the
            // lift itself.
            if (waitMode) {
                time = 4;
            } else {
                time = 10;
            }
        } else {
            time = 0;
        }
        // Kinds 53 to 55 come as four pieces, one per quadrant, each moving diagonally away from
        // the centre. Only the pieceIndex 0 piece spawns the others, so the recursion stops after one
        // level.
        if (kind == 53 || kind == 54 || kind == 55) {
            // The constructor runs again for each sibling with the same cell, so each piece
            // recomputes the base point and then applies its own offset. Pieces 0 and 1 sit upper
            // left and upper right, pieces 2 and 3 lower left and lower right.
            if (pieceIndex == 0) {
                x -= 8;
                y -= 16;
                dx = -1;
                dy = -1;
                for (int i = 1; i < 4; i++) {
                    // The siblings are added before the spawning piece's constructor returns, so
                    // they join game.bonuses ahead of it whenever the caller adds it afterwards.
                    game.bonuses.add(new Bonus(game, kind, gameX, gameY, liftMode, i, historyPos));
                }
            } else if (pieceIndex == 1) {
                x += 8;
                y -= 16;
                dx = 1;
                dy = -1;
            } else if (pieceIndex == 2) {
                x -= 8;
                dx = -1;
                dy = 1;
            } else {
                x += 8;
                dx = 1;
                dy = 1;
            }
            // Overrides the lift endpoints computed above: each piece rises from just below its
            // own y to 64 px above it.
            finishY = y - 64;
            startY = y + 1;
        }
        // Taken after every offset. It is the centre of the sideways sway of kinds 2 and 3.
        startX = x;
    }

    /**
     * Returns true for five kind ranges plus a list of single kinds, and false for everything
     * else. For example, 20 gives true and 44 gives false.
     */
    public static boolean isUltimate(byte kind) {
        if (kind >= 16 && kind <= 31) return true;
        if (kind >= 32 && kind <= 41) return true;
        if (kind >= 72 && kind <= 89) return true;
        if (kind >= 97 && kind <= 105) return true;
        if (kind >= 109 && kind <= 112) return true;

        if (kind == 0 || kind == 1 || kind == 42 || kind == 43 || kind == 45 || kind == 46 || kind == 47 || kind == 56 || kind == 60 || kind == 61 || kind == 65 || kind == 66 || kind == 67 || kind == 62 || kind == 71 || kind == 63 || kind == 64 || kind == 91 || kind == 92 || kind == 114)
            return true;
        return false;
    }

    /**
     * With fall set, a sprite whose top would pass above world row 0 (y < height) is held at y =
     * height. Either that case or a roof hit from Game turns dy downward and reports true.
     */
    public boolean checkRoof(Game game, boolean fall) {
        if (y < height && fall) {
            y = height;
            dy = Math.abs(dy);
            return true;
        }

        // Kind 52 passes its own mode byte and flag to the Game roof query. The corrected y comes
        // back in game.returnY.
        if (game.checkRoof(x, y, width2, height, kind == 52 ? (byte) 2 : (byte) 0, kind == 52)) {
            dy = Math.abs(dy);
            y = game.returnY;
            return true;
        }
        return false;
    }

    /**
     * On a wall hit, Game returns the pushed-out x. directionIsRight follows the push, so a walker
     * that hits a wall on its right is pushed left and turns left.
     */
    public boolean checkX(Game game) {
        if (game.checkWall(x, y, width2, height, oldX, kind == 52, inJump)) {
            directionIsRight = game.returnX > x;
            x = game.returnX;
            return true;
        }
        return false;
    }

    /**
     * Ground, fall and jump step. startDy is used only when canStartJump is set. fastFalling adds
     * three extra units of gravity, so a released jump is cut short.
     */
    public void checkYAndJump(Game game, double dt, boolean canStartJump, double startDy, boolean fastFalling) {
        // updateHill decides whether inHill is refreshed at the end. It is forced true on every
        // grounded pass, and on a falling pass that checks ground.
        boolean updateHill = false;
        if (!inJump) {
            // On the ground the bonus is snapped to the surface. If that misses while on a slope,
            // a probe 16 px lower keeps it attached going downhill.
            if (game.checkGround(x, y, width2, height, false, inHill, oldX, oldY, kind == 52, kind == 52)) {
                updateHill = true;
                oldY = y;
                y = game.returnY;
            } else if (inHill) {
                if (game.checkGround(x, y + 16, width2, height, false, inHill, oldX, oldY, kind == 52, kind == 52 || kind == 4 || kind == 5 || kind == 51)) {
                    updateHill = true;
                    oldY = y;
                    y = game.returnY;
                }
            }
            // With no ground found, it starts falling with dy 0, or with startDy when a jump was
            // requested. On the ground it only leaves when canStartJump is set.
            if (!updateHill) {
                inJump = true;
                if (canStartJump) dy = startDy;
                else dy = 0;
            } else {
                if (canStartJump) {
                    inJump = true;
                    dy = startDy;
                }
            }
            updateHill = true;
        }
        if (inJump) {
            oldY = y;
            // Upward speed beyond 7 moves at a fixed 6.3 per dt, which is 0.9 * 7. y is stepped
            // once with the old dy and again after gravity: for dy = -9 and dt = 1, both steps are
            // -6.3 and dy becomes -8.1.
            if (dy < -7) {
                y = y - 6.3 * dt;
            } else {
                y = y + 0.9 * dy * dt;
            }
            dy = dy + 0.9 * dt;
            // fastFalling adds a further 2.7 * dt of gravity on top of the usual 0.9 * dt.
            if (fastFalling) dy = dy + 3 * 0.9 * dt;
            if (dy > 7) {
                dy = 7;
            }
            if (dy < -7) {
                y = y - 6.3 * dt;
            } else {
                y = y + 0.9 * dy * dt;
            }
            // Moving down, a ground hit lands the bonus and ends the jump. Moving up, a roof hit
            // flips dy so it starts falling from the returned y.
            if (dy >= 0) {
                if (game.checkGround(x, y, width2, height, dy >= 0, inHill, oldX, oldY, kind == 52, false)) {
                    y = game.returnY;
                    inJump = false;
                }
                updateHill = true;
            } else {
                if (game.checkRoof(x, y, width2, height, kind == 52 ? (byte) 2 : (byte) 0, kind == 52)) {
                    dy = -dy;
                    y = game.returnY;
                }
            }
        }
        // Skipped only while rising in a jump, where no ground query has set game.returnInHill.
        if (updateHill) inHill = game.returnInHill;
    }

    /**
     * Nothing is drawn during the wait. Positions are world coordinates minus the game scroll, one
     * pixel lower.
     */
    public void draw(Game game, Graphics graphics, boolean inPlay) {
        if (waitMode) return;

        int drawX = ((int) x - game.scrollX);
        int drawY = ((int) y - game.scrollY + 1);
        // resting bonuses blink with full light from time to time
        boolean flash = liftMode == 0 && inPlay;

        if (kind == 7) {
            // A coin fades out over its last 4 time units: time 2 gives alpha 127.
            if (time < 4 && inPlay) {
                graphics.setAlpha((int) (time * 255 / 4));
            }
            // Six 16 px frames lie in 3 columns by 2 rows starting at x 384. Frame 4 gives column
            // 1, row 1, so the source is (400, 16).
            int coinFrame = (int) game.time % 6;
            int frameColumn = coinFrame % 3;
            int frameRow = coinFrame / 3;
            graphics.drawBitmap(22, drawX, drawY, frameColumn * 16 + 384, frameRow * 16, 16, 16, 7);

            if (time < 4 && inPlay) {
                graphics.resetColor();
            }
            return;
        }
        // rising bonuses fade in
        boolean fade = (liftMode == 1 || liftMode == 2) && inPlay;
        if (fade)
            graphics.setAlpha((int) ((10 - time) * 255 / 10));

        int tile = 0;
        if (kind == 0) tile = 66;
        else if (kind == 1) tile = 67;
        else if (kind == 2) tile = 64;
        else if (kind == 3) tile = 65;
        else if (kind == 4) tile = 9;
        else if (kind == 5) tile = 8;
        else if (kind == 6) {
            // Cycles through tiles 7 down to 0 when facing left, or 0 up to 7 when facing right,
            // at 1.5 frames per time unit.
            tile = 7 - ((int) (game.time * 1.5) % 8);
            if (directionIsRight) {
                tile = ((int) (game.time * 1.5) % 8);
            }
        } else if (kind == 8) tile = 11;
        else if (kind == 9) tile = 10;
        else if (kind == 108) {
            tile = 137;
        } else if (kind == 10) tile = 14;
        else if (kind == 14) tile = 15 + (int) game.time % 4;
        else if (kind == 15) tile = 19;
        else if (kind == 51) {
            tile = 28;
            flash = false;
        } else if (kind == 50) tile = 29;
        else if (kind == 11) tile = 31;
        else if (kind == 12) tile = 46;
        else if (kind == 13) {
            // The body bobs up by one pixel on odd game.time. The 3 px strip above it picks its
            // source row from FOUR_FRAME_AS_SECOND.
            int bob = (int) game.time % 2;
            graphics.drawBitmap(22, drawX, drawY - bob, 384, 42, 32, 22, 7);
            graphics.drawBitmap(22, drawX, drawY - bob - 22, 384, 32 + 1 + BasicGraphics.FOUR_FRAME_AS_SECOND[game.intTime % 4] * 3, 32, 3, 7);
            if (fade)
                graphics.resetColor();

            return;
        } else if (kind == 52) {
            // The frame is chosen by facing. The bottom 9 rows stay put while the upper 23 rows
            // bob by one pixel every 3 time units.
            int frame = (directionIsRight ? 0 : 1);
            graphics.drawBitmap(22, drawX, drawY, (15 + frame) * 32, 32 + 23, 32, 9, 7);
            graphics.drawBitmap(22, drawX, drawY + (int) (game.time / 3) % 2 - 9, (15 + frame) * 32, 32, 32, 32 - 9, 7);
            if (fade)
                graphics.resetColor();

            return;
        } else if (kind == 48 || kind == 49) {
            // The top frame alternates between 15 and 16 every 8 time units. Once the sprite is
            // more than a cell above startY, a trailing segment is drawn beneath it, cropped so
            // its top falls on the next cell boundary: y = 200 gives rowOffset 8, and 24 rows are
            // drawn from world y 224.
            int frame = (int) (game.time / 8) % 2 + 15;
            graphics.drawBitmap(21, drawX, drawY - 1, frame * 32, 0, 32, 32, 7);
            if (y < startY - 32) {
                frame = (int) (game.time / 8) % 2 + 13;
                int rowOffset = (int) y % 32;
                graphics.drawBitmap(21, drawX, (int) y - game.scrollY + 32 - rowOffset, frame * 32, 0 + rowOffset, 32, 32 - rowOffset, 7);
            }
            if (fade)
                graphics.resetColor();

            return;
        } else if (kind == 53 || kind == 54 || kind == 55) {
            // Here tile is a pixel x base of 544, 576 or 608. frame % 2 picks the 16 px column and
            // frame / 2 the row.
            tile = (kind - 53) * 32 + 544;
            if (kind == 53) {
                // pieceIndex puts each piece's wobble out of phase, so the four pieces don't move in
                // step.
                drawX += Math.sin(time * 0.17 + pieceIndex) * 3;
                drawY += Math.cos(time * 0.2 + pieceIndex) * 3;
            }
            // Adding pieceIndex offsets each piece's animation frame as well.
            int frame = BasicGraphics.FOUR_FRAME_AS_SECOND[(game.intTime + pieceIndex) % 4];
            graphics.drawBitmap(22, drawX, drawY, frame % 2 * 16 + tile, 32 + frame / 2 * 16, 16, 16, 7);
            if (fade)
                graphics.resetColor();

            return;
        } else if (kind == 56) {
            tile = 52;
            flash = false;
        } else if (kind >= 32 && kind <= 41) {
            tile = 34 + (kind - 32);
        } else if (kind >= 72 && kind <= 80) {
            tile = 32;
        } else if (kind >= 81 && kind <= 89) {
            tile = 33;
        } else if (kind >= 97 && kind <= 105) {
            tile = 133;
        } else if (kind >= 109 && kind <= 112) {
            tile = 138;
        } else if (kind == 57) {
            tile = 53;
        } else if (kind == 90) {
            tile = 68;
        } else if (kind == 69) {
            tile = 69;
        } else if (kind == 59) {
            tile = 70;
        } else if (kind == 60) {
            tile = 71;
        } else if (kind == 44) {
            tile = 72;
        } else if (kind == 63) {
            tile = 73;
        } else if (kind == 61) {
            tile = 74;
        } else if (kind == 64) {
            tile = 75;
        } else if (kind == 47) {
            tile = 76;
        } else if (kind == 46) {
            tile = 77;
        } else if (kind == 65) {
            tile = 78;
        } else if (kind == 66) {
            tile = 79;
        } else if (kind == 67) {
            tile = 80;
        } else if (kind == 68) {
            tile = 81;
        } else if (kind == 70) {
            tile = 82;
        } else if (kind == 45) {
            tile = 83;
        } else if (kind == 62) {
            tile = 84;
        } else if (kind == 71) {
            tile = 85;
        } else if (kind == 58) {
            tile = 96;
        } else if (kind == 43) {
            tile = 86;
        } else if (kind == 42) {
            tile = 87;
        } else if (kind == 91) {
            tile = 92;
        } else if (kind == 92) {
            tile = 128;
        } else if (kind == 93) {
            tile = 129;
        } else if (kind == 94) {
            tile = 130;
        } else if (kind == 95 || kind == 114) {
            tile = 131;
        } else if (kind == 96) {
            tile = 132;
        } else if (kind == 113) {
            tile = 139;
        } else if (kind == 106) {
            tile = 134;
        } else if (kind == 107) {
            tile = 136;
        } else if (kind >= 16 && kind <= 31) {
            if (kind == 16) tile = 104;
            else if (kind == 17) tile = 105;
            else if (kind == 18) tile = 106;
            else if (kind == 19) tile = 107;
            else if (kind == 20) tile = 108;
            else if (kind == 21) tile = 109;
            else if (kind == 22) tile = 110;
            else if (kind == 23) tile = 111;
            else if (kind == 24) tile = 112;
            else if (kind == 25) tile = 113;
            else if (kind == 26) tile = 114;
            else if (kind == 27) tile = 115;
            else if (kind == 28) tile = 116;
            else if (kind == 29) tile = 117;
            else if (kind == 30) tile = 118;
            else if (kind == 31) tile = 119;
            else tile = 0;
        } else if (kind >= 118 && kind <= 126) {
            // These kinds come from a separate bitmap row at y 128, one 32 px column per kind.
            graphics.drawBitmap(29, drawX, drawY, (kind - 118) * 32, 32 * 4, 32, 32, 7);
            boolean resetNeeded = false;
            // Flash fires during one 4-unit window in every 24 of game.time, by drawing the sprite
            // again at full light.
            if (flash && (int) (game.time / 4) % 6 == 0) {
                resetNeeded = true;
                graphics.basicGraphics.setFullLight();
                graphics.drawBitmap(29, drawX, drawY, (kind - 118) * 32, 32 * 4, 32, 32, 7);
            } else if (fade) resetNeeded = true;
            if (resetNeeded)
                graphics.resetColor();

            return;
        }

        // tile is a tile index in a sheet 32 tiles wide. tile 66 gives row 2, column 2, so the
        // source is (64, 64).
        int tileRow = 0;
        // Tiles below 32 are already a column in row 0, so the split is needed only from 32
        // upward.
        int tileColumn = tile;
        if (tileColumn >= 32) {
            tileRow = tile / 32;
            tileColumn = tile % 32;
        }
        graphics.drawBitmap(22, drawX, drawY, tileColumn * 32, tileRow * 32, 32, 32, 7);
        boolean resetNeeded = false;
        // The reset covers both the full-light redraw and the fade alpha.
        if (flash && (int) (game.time / 4) % 6 == 0) {
            resetNeeded = true;
            graphics.basicGraphics.setFullLight();
            graphics.drawBitmap(22, drawX, drawY, tileColumn * 32, tileRow * 32, 32, 32, 7);
        } else if (fade) resetNeeded = true;
        if (resetNeeded)
            graphics.resetColor();
    }

    /**
     * Kinds 7, 2 and 3 and the split pieces can switch to 127 here. Every other moving kind only
     * changes position.
     */
    public void next(Game game, double dt) {
        // coin
        if (kind == 7) {
            // The coin rises at 6 per dt while time is above 4 and then falls: from 10 it rises
            // about 36 px, then drops about 24 px before paying out.
            time = time - dt;
            if (time >= 4) {
                y = y - 6 * dt;
            } else {
                y = y + 6 * dt;
            }
            if (time <= 0) {
                // Payment happens once, because kind 127 no longer enters this branch.
                kind = 127;
                game.player.money++;
                game.player.checkBonusLimits();
            }
            return;
        }

        // When the wait ends, the lift starts with time 10. The bonus faces right when the player
        // is left of it, that is away from the player. Kinds 51 and 52 flip to face toward the
        // player.
        if (waitMode) {
            time = time - dt;
            if (time < 0) {
                waitMode = false;
                time = 10;

                if (game.player.x < x) directionIsRight = true;
                else directionIsRight = false;
                if (kind == 51 || kind == 52)
                    directionIsRight = !directionIsRight;
            }
            return;
        } else {
            if (liftMode > 0) {
                // Linear from startY at time 10 to finishY at 0: with 91 and 64, time 5 gives
                // 77.5. At the end y is clamped to finishY, and liftMode 0 ends both the lift and
                // the fade.
                y = (startY - finishY) * time / 10 + finishY;
                time = time - dt;
                if (time < 0) {
                    liftMode = 0;
                    y = finishY;
                    time = 0;
                }
                return;
            }
            if (!staticBonus) {
                oldX = x;
                if (kind == 2 || kind == 3 || kind == 4 || kind == 5 || kind == 6 || kind == 51 || kind == 53 || kind == 54 || kind == 52 || kind == 48 || kind == 49 || kind == 55) {
                    time = time + dt;
                    // Wrapping keeps the clock bounded, since the sine below and draw's wobble
                    // read it.
                    if (time >= 65536) time = time - 65536;
                    if (kind == 2 || kind == 3) {
                        // Sways up to 10 px either side of startX while rising 1 px per dt, and
                        // ends once it is more than a cell above the top of the world.
                        x = startX + (int) (Math.sin(time / 2) * 10);
                        y = y - dt;
                        if (y < -32) {
                            kind = 127;
                            return;
                        }
                    } else if (kind == 52) {
                        // Walks at 3.5 per dt and jumps only on the frame the up key goes from
                        // released to pushed, with dy -11.75.
                        x = x + dt * 3.5 * ((directionIsRight) ? 1 : -1);
                        checkX(game);

                        boolean startJump = false;
                        if (!inJump)
                            if (game.control.arrowUpPushed && !game.control.arrowOldUpPushed) {
                                startJump = true;
                            }
                        boolean fastFalling = false;
                        if (inJump)
                            if (dy < -3 && !game.control.arrowUpPushed) {
                                fastFalling = true;
                            }
                        checkYAndJump(game, dt, startJump, -11.75, fastFalling);
                    } else if (kind == 4 || kind == 5 || kind == 51) {
                        // Walks at 3 per dt but never starts a jump, so it only falls off edges.
                        x = x + dt * 3 * ((directionIsRight) ? 1 : -1);
                        checkX(game);

                        checkYAndJump(game, dt, false, -9, false);
                    } else if (kind == 6) {
                        if (staticBonus) return;
                        x = x + dt * 3.5 * ((directionIsRight) ? 1 : -1);
                        checkX(game);

                        // canStartJump is true, so it hops with dy -9 each time it is grounded.
                        checkYAndJump(game, dt, true, -9, false);
                    } else if (kind == 53 || kind == 54 || kind == 55) {
                        double speed = 0;
                        if (kind == 53) {
                            // Later pieces move faster: 3, 3.333, 3.666 and 4 for pieceIndex 0 to 3.
                            // That spreads the four apart.
                            speed = 3 + pieceIndex * 0.333;
                            // Probes 12 px ahead on each axis from a point height2 + 1 above y,
                            // and reverses that axis when the probe is half solid.
                            if (dx > 0) {
                                if (game.checkHalfSolid(x + 12, y - height2 - 1))
                                    dx = -dx;
                            } else if (dx < 0) {
                                if (game.checkHalfSolid(x - 12, y - height2 - 1))
                                    dx = -dx;
                            }
                            if (dy > 0) {
                                if (game.checkHalfSolid(x, y - height2 - 1 + 12))
                                    dy = -dy;
                            } else if (dy < 0) {
                                if (game.checkHalfSolid(x, y - height2 - 1 - 12))
                                    dy = -dy;
                            }
                            x = x + dx * dt * speed;
                            y = y + dy * dt * speed;
                        } else {
                            // Speed is 0.9 + 0.09 * pieceIndex, less 0.15 for kind 55, so piece 2
                            // of kind 55 moves at 0.93.
                            speed = 0.9 + pieceIndex * 0.09;
                            if (kind == 55) speed -= 0.15;
                            x = x + dx * dt * speed;
                            y = y + dy * dt * speed;
                            // Outside a 24 px dead zone, each velocity axis is nudged by dt toward
                            // the player's centre and capped at 2. Position is stepped both before
                            // and after the nudge.
                            if (game.player.x - 24 > x) {
                                dx = dx + dt;
                                if (dx > 2) dx = 2;
                            } else if (game.player.x + 24 < x) {
                                dx = dx - dt;
                                if (dx < -2) dx = -2;
                            }
                            if (game.player.y - game.player.height2 - 24 > y) {
                                dy = dy + dt;
                                if (dy > 2) dy = 2;
                            } else if (game.player.y - game.player.height2 + 24 < y) {
                                dy = dy - dt;
                                if (dy < -2) dy = -2;
                            }
                            x = x + dx * dt * speed;
                            y = y + dy * dt * speed;
                        }
                        // Touching water ends the piece: an Enemy of kind 1003 is made at its spot
                        // and put straight into its dead state, with param1 set to 0, 1 or 2 from
                        // the kind. Otherwise the step ends here.
                        if (game.checkWater(x, y, 4, 2)) {
                            Enemy e = new Enemy(game, 1003, (int) x, (int) y, false);
                            e.dead(true, false);
                            e.param1 = kind - 53;
                            e.dx = 0;
                            game.enemies.add(e);
                            kind = 127;
                        } else {
                            return;
                        }
                    } else if (kind == 48 || kind == 49) {
                        // Rises 2 px per dt.
                        y -= 2 * dt;
                        // column and row give the cell just above the sprite. The
                        // row >= 0 check keeps the field index from going negative near the top.
                        int column = (int) x / 32;
                        int row = (int) (y - 8) / 32 + 1;
                        // Once more than two cells above startY, each step writes one character
                        // code into the field cell found above.
                        if (y < startY - 64 && row >= 0) {
                            game.field[column + row * game.fieldWidth] = '\u030d';
                        }
                        // Ends on a roof hit or at world top. Kind 48 also ends after 8 cells (256
                        // px) of rise, and both kinds after 12 (384 px). On ending, the cell one
                        // row higher gets another code when that row is in range.
                        if (checkRoof(game, true) || (kind == 48 && startY - y >= 32 * 8) || (startY - y >= 32 * 12)) {
                            kind = 127;
                            if (row >= 1) {
                                game.field[column + (row - 1) * game.fieldWidth] = '\u030f';
                            }
                        }
                    }
                }
            }
        }
    }
}
