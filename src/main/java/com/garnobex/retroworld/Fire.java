/*
 * Simulates and draws the player's shots and timed bombs in fixed pools of 16 shots and 8 bombs,
 * kept as parallel arrays indexed by slot. add and addBomb fill slots, next advances them by dTime
 * (moving shots, bouncing fireballs, detonating bombs through the game's explosionBricks and
 * damaging enemies), and draw renders them shifted by the game's scroll offsets. A shot's kind is
 * also its state: positive flies and can hit, its negation is the falling or bursting aftermath,
 * and 0 frees the slot. reset empties both pools and runs from the constructor.
 */
package com.garnobex.retroworld;

public class Fire {
    /**
     * Damage per flying shot kind, indexed by kind: fire, boomerang and fireball deal 1, the
     * hammer 2.
     */
    public static final int[] DAMAGE = new int[]{0, 1, 1, 1, 2, 3, 0};
    public byte[] kind; // 0 - not active, >0 - flying shot, <0 - shot after a hit
    public double[] x;
    public double[] y;
    public double[] dx;
    public double[] dy;
    /**
     * Half extents of a shot, added to the enemy's half width and height in the hit test.
     */
    public double[] width2;
    public double[] height2;
    /**
     * Launch vertical speed, negative being upward; for the fireball it is raised 0.25 per bounce.
     */
    public double[] jumpStartSpeed;
    public boolean[] directionIsRight;
    // Bombs
    public double[] bombX;
    public double[] bombY;
    public double[] bombTime;
    public boolean[] bombEnable;
    /**
     * Cooldown before the next bomb; addBomb refuses while it is above 0.
     */
    public double nextBombTime;
    public Game game;
    public double boomX;
    public double boomY;
    /**
     * Explosion flash state: next sets it when a bomb detonates, and draw scales the flash by
     * boomTime.
     */
    public boolean inBoomMode;
    public double boomTime;

    public Fire(Game game) {
        this.game = game;
        // Shots
        kind = new byte[16];
        x = new double[16];
        y = new double[16];
        dx = new double[16];
        dy = new double[16];
        width2 = new double[16];
        height2 = new double[16];
        jumpStartSpeed = new double[16];
        directionIsRight = new boolean[16];
        // Bombs
        bombX = new double[8];
        bombY = new double[8];
        bombTime = new double[8];
        bombEnable = new boolean[8];
        reset();
    }

    public void add(byte fireKind, double playerX, double playerY, double playerDx, boolean isRight) {
        int i, slot = 0;
        double max = -1000;
        // Take a free slot, otherwise reuse the lowest shot
        for (i = 0; i < kind.length; i++)
            if (kind[i] != 0) {
                if (max < y[i]) {
                    max = y[i];
                    slot = i;
                }
            } else {
                slot = i;
                break;
            }
        i = slot;
        kind[i] = fireKind;
        // Shots spawn 6 px ahead of playerX, and the height offset is 6 px smaller when the player
        // kind is 1. Fire, hammer and boomerang add playerDx to their speed; the fireball does not.
        x[i] = playerX + (isRight ? 6 : -6);
        directionIsRight[i] = isRight;
        if (fireKind == 1) { // Fire
            y[i] = playerY - (game.player.kind == 1 ? 15 : 21);
            width2[i] = 7;
            height2[i] = 7;
            jumpStartSpeed[i] = -3;
            dx[i] = (isRight ? 10 : -10) + playerDx;
            game.sound.play(game.sound.sndFireStone);
        } else if (fireKind == 3) { // Fireball
            y[i] = playerY - (game.player.kind == 1 ? 15 : 21);
            width2[i] = 9;
            height2[i] = 9;
            jumpStartSpeed[i] = -3;
            dx[i] = (isRight ? 11 : -11);
            game.sound.play(game.sound.sndFireBall);
        } else if (fireKind == 4) { // Hammer
            y[i] = playerY - (game.player.kind == 1 ? 20 : 26);
            width2[i] = 14;
            height2[i] = 14;
            jumpStartSpeed[i] = -4;
            dx[i] = ((isRight ? 13 : -13)) + playerDx;
            game.sound.play(game.sound.sndFireHammer);
        } else if (fireKind == 2) { // Boomerang
            y[i] = playerY - (game.player.kind == 1 ? 18 : 24);
            width2[i] = 12;
            height2[i] = 12;
            dx[i] = ((isRight ? 13 : -13)) + playerDx;
            game.sound.play(game.sound.sndFireBoomerang);
        }
        // The vertical speed starts at the launch speed; next adds gravity to it, so a negative
        // value first rises.
        dy[i] = jumpStartSpeed[i];
    }

    /**
     * Returns false while the cooldown runs or when all eight bombs are live; the 15-unit cooldown
     * restarts before the slot search, so a refusal with a full pool also restarts it. A placed
     * bomb gets a 60-unit fuse.
     */
    public boolean addBomb(double placeX, double placeY) {
        if (nextBombTime > 0) return false;
        nextBombTime = 15;
        int i = -1;
        for (int j = 0; j < bombEnable.length; j++)
            if (!bombEnable[j]) {
                i = j;
                break;
            }
        if (i == -1) return false;
        bombEnable[i] = true;
        bombX[i] = placeX;
        bombY[i] = placeY;
        bombTime[i] = 60;
        game.sound.play(game.sound.sndSetBomb);
        return true;
    }

    /**
     * Tests the tile in front of a fireball: x ± halfWidth and y become 32-pixel tile indices, and
     * the group of the leading tile gives true when it is 0, 8 or 6. E.g. x = 100, halfWidth = 6,
     * moving right reads column 106 / 32 = 3.
     */
    public final boolean checkSimpleWallForFireball(double checkFullX, double checkFullY, int halfWidth, boolean isRight) {
        int iX1 = (int) (((checkFullX - halfWidth) + 0) / 32);
        int iX2 = (int) (((checkFullX + halfWidth) + 0) / 32);
        int iY = (int) (((checkFullY - 0) / 32));
        // Clamping makes points outside the field read the nearest edge tile instead of indexing
        // outside the array.
        if (iX1 < 0) iX1 = 0;
        else if (iX1 >= game.fieldWidth) iX1 = game.fieldWidth - 1;
        if (iX2 < 0) iX2 = 0;
        else if (iX2 >= game.fieldWidth) iX2 = game.fieldWidth - 1;
        if (iY < 0) iY = 0;
        else if (iY >= game.fieldHeight) iY = game.fieldHeight - 1;
        byte groupLeft = game.groupField[game.field[iY * game.fieldWidth + iX1]];
        byte groupRight = game.groupField[game.field[iY * game.fieldWidth + iX2]];
        if (isRight) return (groupRight == 0) || (groupRight == 8) || (groupRight == 6);
        else return (groupLeft == 0) || (groupLeft == 8) || (groupLeft == 6);
    }

    public void draw(Graphics gc) {
        int i, curFrameX, curFrameY = 0, curFrameWidth, curFrameHeight, ii;
        int curX;
        int curY;
        int curKind;
        // Draw bombs
        for (i = 0; i < bombEnable.length; i++)
            if (bombEnable[i]) {
                curX = (int) bombX[i] - game.scrollX;
                curY = (int) bombY[i] - game.scrollY + 1;
                // ii grows from 0 to 10 as the 60-unit fuse burns, e.g. bombTime 30 gives 5; the
                // source rectangle starts ii rows lower and is ii rows shorter, so the bomb
                // shrinks from the top.
                ii = 10 - (int) (bombTime[i] * 10 / 60);
                curFrameX = 448;
                curFrameY = ii;
                curFrameWidth = 32;
                curFrameHeight = 32 - ii;
                gc.drawBitmap(22, curX, curY, curFrameX, curFrameY, curFrameWidth, curFrameHeight, 7);
                curFrameX = 439;
                // The spark is drawn ii - 28 pixels from the bomb's y, following the shrinking
                // top, and alternates between two 9-pixel frames on whole time units.
                curFrameY = ((int) game.time % 2) * 9;
                curFrameWidth = 9;
                curFrameHeight = 9;
                gc.drawBitmap(22, curX, curY + (ii - 28), curFrameX, curFrameY, curFrameWidth, curFrameHeight, 7);
            }
        // Draw shots; frame values carry over to kinds without their own frame
        curFrameX = 0;
        curFrameWidth = 0;
        curFrameHeight = 0;
        for (i = 0; i < kind.length; i++)
            if (kind[i] != 0) {
                curKind = kind[i];
                curX = (int) x[i] - game.scrollX;
                curY = (int) y[i] - game.scrollY;
                if (curKind < 0) {
                    if (curKind == -1) { // Fire after a hit
                        curFrameX = 880;
                        curFrameY = 0;
                        curFrameWidth = 16;
                        curFrameHeight = 16;
                    } else if (curKind == -3) { // Fireball burst
                        // For a burst, dx is the countdown next starts at 4, so the 18-pixel frame
                        // shows for the first two units and the 14-pixel one after.
                        if (dx[i] >= 2) {
                            curFrameX = 768;
                            curFrameY = 96;
                            curFrameWidth = 18;
                            curFrameHeight = 18;
                        } else {
                            curFrameX = 768;
                            curFrameY = 96 + 18;
                            curFrameWidth = 14;
                            curFrameHeight = 14;
                        }
                    } else if (curKind == -2) { // Boomerang after a hit
                        curFrameX = 610 + (directionIsRight[i] ? (7) : (5)) * 32;
                        curFrameY = 3;
                        curFrameWidth = 28;
                        curFrameHeight = 28;
                    } else if (curKind == -4) { // Hammer after a hit
                        if (directionIsRight[i]) curFrameX = 3 * 32;
                        else curFrameX = 5 * 32;
                        curFrameY = 96;
                        curFrameWidth = 32;
                        curFrameHeight = 32;
                    }
                }
                if (curKind == 1) { // Fire
                    // Flying shots animate from game.time: fire cycles four 16-pixel cells in a
                    // 2x2 grid, the fireball four cells and hammer and boomerang eight, each
                    // played backwards for one facing.
                    ii = ((int) game.time % 4);
                    curFrameX = 864 + (ii % 2) * 16;
                    curFrameY = (ii / 2) * 16;
                    curFrameWidth = (16);
                    curFrameHeight = (16);
                } else if (curKind == 3) { // Fireball
                    ii = ((int) game.time % 4);
                    if (!directionIsRight[i]) ii = 3 - ii;
                    curFrameX = 485 + ii * 32;
                    curFrameY = 10;
                    curFrameWidth = (22);
                    curFrameHeight = (22);
                } else if (curKind == 4) { // Hammer
                    ii = ((int) game.time % 8);
                    if (!directionIsRight[i]) ii = 7 - ii;
                    curFrameX = ii * 32;
                    curFrameY = 96;
                    curFrameWidth = 32;
                    curFrameHeight = 32;
                } else if (curKind == 2) { // Boomerang
                    ii = ((int) game.time % 8);
                    if (directionIsRight[i]) ii = 7 - ii;
                    curFrameX = 610 + ii * 32;
                    curFrameY = 3;
                    curFrameWidth = 28;
                    curFrameHeight = 28;
                }
                gc.drawBitmap(22, curX, curY, curFrameX, curFrameY, curFrameWidth, curFrameHeight, 4);
            }
        // Draw explosion
        if (inBoomMode) {
            // Size is boomTime * 15 plus up to 99 random pixels, e.g. 150 to 249 with boomTime 10,
            // and one of four 64-pixel frames is picked at random on each draw.
            int boomSize = game.random.nextInt(100) + (int) (boomTime * 150 / 10);
            int frame = game.random.nextInt(4);
            gc.setLight(255);
            gc.drawBitmap(31, (int) boomX - game.scrollX, (int) boomY - game.scrollY, boomSize, boomSize, (frame % 4) * 64, 0, 64, 64, 4);
        }
    }

    /**
     * Advances by dTime: cooldown and fuses first, then every shot by kind, then the enemy hit
     * test for flying shots still near the screen.
     */
    public void next(double dTime) {
        int curKind;
        int i;
        int ii;
        double oldX;
        double oldY;
        int screenX;
        // Number of enemies
        int enemiesCount = game.enemies.size();
        Enemy enemy;
        // The cooldown stops counting once below zero; reset starts it at -1 so the first bomb is
        // allowed.
        if (nextBombTime >= 0) nextBombTime -= dTime;
        for (i = 0; i < bombEnable.length; i++)
            if (bombEnable[i]) {
                // At zero the bomb frees its slot, the game's explosionBricks runs at its position
                // and the flash starts 16 pixels above it.
                if ((bombTime[i] -= dTime) <= 0) {
                    bombEnable[i] = false;
                    game.explosionBricks(bombX[i], bombY[i]);
                    // Graphics effects
                    inBoomMode = true;
                    boomX = bombX[i];
                    boomY = bombY[i] - 16;
                    boomTime = 10;
                }
            }
        for (i = 0; i < kind.length; i++)
            if (kind[i] != 0) {
                curKind = kind[i];
                if (curKind < 0) {
                    // A burst does not move; dx counts it down and frees the slot after about four
                    // time units.
                    if (curKind == -3) { // Fireball burst
                        if ((dx[i] -= dTime) <= 0) kind[i] = 0;
                    } else {
                        // Aftermath shots fall: y advances by dy * 0.9 * dTime before and after
                        // gravity adds 0.9 * dTime to dy, capped at 7. With dy = 1 and dTime = 1,
                        // y moves 0.9 then 1.71, 2.61 in all.
                        x[i] += dx[i] * dTime;
                        y[i] += dy[i] * 0.9 * dTime;
                        if ((dy[i] += dTime * 0.9) > 7) dy[i] = 7;
                        y[i] += dy[i] * 0.9 * dTime;
                        if (y[i] - game.scrollY > (320 + game.screenHeight)) kind[i] = 0; // Getting out of bounds
                    }
                } else {
                    oldX = x[i];
                    oldY = y[i];
                    if (curKind == 1) { // Fire
                        x[i] += dx[i] * dTime;
                        y[i] += dy[i] * 0.9 * dTime;
                        // Fire uses the same two-step fall, but its dy has no cap.
                        y[i] += (dy[i] += dTime * 0.9) * 0.9 * dTime;
                    } else if (curKind == 3) { // Fireball
                        x[i] += dx[i] * dTime;
                        // Hitting a wall turns the fireball into a burst with a four-unit timer
                        // and skips the hit test for this step.
                        if (checkSimpleWallForFireball(x[i], y[i], 6, directionIsRight[i])) {
                            kind[i] = -3;
                            dx[i] = 4;
                            continue;
                        } else {
                            y[i] += dy[i] * 0.9 * dTime;
                            if ((dy[i] += dTime * 0.9) > 7) dy[i] = 7;
                            y[i] += dy[i] * 0.9 * dTime;
                            if (dy[i] > 0) {
                                // Bounce off the ground
                                if (game.checkGround(x[i], y[i] + 11, 6, 18, true, false, oldX, oldY, false, false)) {
                                    // Landing sets the fireball 11 pixels above game.returnY and
                                    // relaunches it 0.25 slower: -2.75, then -2.5 and so on; after
                                    // eight bounces the speed is -1, and the ninth landing gives
                                    // -0.75, which bursts it.
                                    y[i] = game.returnY - 11;
                                    jumpStartSpeed[i] += 0.25;
                                    dy[i] = jumpStartSpeed[i];
                                    if (dy[i] > -1) {
                                        kind[i] = -3;
                                        dx[i] = 4;
                                        continue;
                                    }
                                }
                            }
                            // Unless water is lava, touching water also bursts the fireball.
                            if (!game.waterIsLava) if (game.checkWater(x[i], y[i], 0, 0)) {
                                kind[i] = -3;
                                dx[i] = 4;
                                continue;
                            }
                        }
                    } else if (curKind == 4) { // Hammer
                        x[i] += dx[i] * dTime;
                        y[i] += dy[i] * 0.9 * dTime;
                        if ((dy[i] += dTime * 0.9) > 7) dy[i] = 7;
                        y[i] += dy[i] * 0.9 * dTime;
                    } else if (curKind == 2) { // Boomerang
                        // The boomerang moves in x only, half its step before and half after its
                        // speed is pulled 1.1 * dTime against its launch direction, capped at 16;
                        // launched at 13 it reverses after about 12 units and comes back.
                        x[i] += (dx[i] * 0.667) * dTime;
                        if (directionIsRight[i]) {
                            if ((dx[i] -= 1.1 * dTime) < -16) dx[i] = -16;
                        } else {
                            if ((dx[i] += 1.1 * dTime) > 16) dx[i] = 16;
                        }
                        x[i] += (dx[i] * 0.667) * dTime;
                    }
                    screenX = (int) x[i] - game.scrollX;
                    // Shots more than 320 pixels past the screen's left or right edge, or more
                    // than 320 below its bottom, are freed; nothing bounds them above.
                    if ((y[i] - game.scrollY > (320 + game.screenHeight)) || (screenX < -320) || (screenX > (320 + game.screenWidth))) {
                        kind[i] = 0; // Getting out of bounds
                    } else {
                        // Hit enemies
                        for (ii = 0; ii < enemiesCount; ii++) {
                            enemy = game.enemies.get(ii);
                            // Enemies that are invulnerable, flagged sizeInZone or inDamage, or
                            // with kind 0 or below are skipped.
                            if (!enemy.invulnerable) if (!enemy.sizeInZone) if (!enemy.inDamage)
                                if ((enemy.kind > 0)) {
                                    // Overlap test: x positions closer than both half widths
                                    // combined, and the shot's y within height2 of the span from
                                    // enemy.y - enemy.height to enemy.y.
                                    if (Math.abs(enemy.x - x[i]) < (enemy.width2 + width2[i]))
                                        if ((y[i] > (enemy.y - enemy.height - height2[i])) && (y[i] < (enemy.y + height2[i]))) {
                                            enemy.damage(true, directionIsRight[i], DAMAGE[curKind]);
                                            // Except for the hammer, a hit turns the shot into its
                                            // negative aftermath kind dropping at dy 1: a fireball
                                            // bursts with the four-unit timer, while fire and
                                            // boomerang turn around and drift back at 2. Those
                                            // shots stop at the first enemy; the hammer stays a
                                            // flying shot and goes on checking every remaining
                                            // enemy.
                                            if (curKind != 4) {
                                                kind[i] = (byte) -kind[i];
                                                dy[i] = 1;
                                                if (curKind == 3) { // Fireball
                                                    dx[i] = 4;
                                                } else {
                                                    directionIsRight[i] = !directionIsRight[i];
                                                    dx[i] = (directionIsRight[i] ? 2 : -2);
                                                }
                                            }
                                            if (curKind != 4) break;
                                        }
                                }
                        }
                    }
                }
            }
    }

    /**
     * Only kind marks a shot slot free, so coordinates stay; nextBombTime of -1 lets addBomb
     * succeed at once.
     */
    public void reset() {
        for (int i = 0; i < kind.length; i++) kind[i] = 0;
        for (int i = 0; i < bombEnable.length; i++) bombEnable[i] = false;
        nextBombTime = -1;
    }
}
