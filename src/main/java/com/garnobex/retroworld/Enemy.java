/*
 * Represents every creature, boss, projectile and level zone as one mutable object whose behavior
 * is chosen by the integer kind, with the generic fields param1-param5 and float1-float5 taking a
 * different meaning for each kind. The constructor places the enemy and calls init, which resets
 * all state and sets size, speed, moveKind and the kind's parameters; prepareSecond, when called
 * afterwards, finishes kinds 15 and 24-29 by scanning the field around them. Each frame,
 * next(tick) runs the kind's own behavior, then the shared movement for moveKind, then removal,
 * the damage countdown and generic player contact, while draw and secondDraw read the same fields
 * to choose sprites. A negative kind is a dying enemy playing out its fall or fade, and kind 0 is
 * one that next has finished and marked as not to be drawn. A change to one kind's use of the
 * generic fields must therefore be matched in init, next and draw.
 */
package com.garnobex.retroworld;

public class Enemy {

    /**
     * Shared by all instances and advanced by each construction through the id initializer;
     * resetClass puts it back to 0 so numbering restarts.
     */
    public static int idCounter;
    /**
     * Six-step frame cycle for electro fences, indexed by (int)(time/3) modulo 6 in draw and
     * secondDraw, so each entry lasts 3 time units. secondDraw shifts nonzero entries by 2 for
     * kinds 26-27 and by 4 for kinds 28-29 before scaling them by 6 px.
     */
    public static final byte[] FRAME_KIND_ELECTRO = {0, 0, 1, 2, 2, 1};

    /**
     * Body frames for kind 63 while it turns, indexed by the negated truncated float1 (0 to 3
     * during a turn, since next resets float1 once it reaches -4); row 1 is used when facing right
     * and is row 0 reversed.
     */
    public static final int[][] BOSS_8_ROTATE_STEP_NUMBER = {{0,  10, 11, 22, 12}, {12, 22, 11, 10, 0}};
    /**
     * Companion to the step table: the upper head frame during a turn, chosen the same way, so
     * frame 8 at the first step of a left-facing turn becomes 4 for the same step facing right.
     */
    public static final int[][] BOSS_8_ROTATE_HEAD_NUMBER = {{8,  7,  6,  5,  4}, {4,  5,  6,  7, 8}};
    /**
     * Head swing for kind 63 while damaged: draw indexes it with (30 - damageTime)/2, clamped to
     * the last entry, and mirrors the value with 4 - value when facing right. damageTime 20 gives
     * index 5 and head 0, or 4 when facing right.
     */
    public static final int[] BOSS_8_SWING_HEAD_NUMBER = {4,4,3,2,1,0,1,2,3,4,3,2,1,2};
    /**
     * Stick frame for kind 64, indexed by integer time modulo 10, giving a 0-4-0 swing in which 0
     * and 4 are each held for two units; each frame lies 22 px further down the source image.
     */
    public static final int[] BOSS_9_STICK_FRAME = {0,0,1,2,3,4,4,3,2,1};

    public AdditionalBoss additionalBoss;
    public boolean checkLadder;
    /**
     * Amount passed to player.damage on contact; init sets 1 by default and 2 for the heavier
     * kinds.
     */
    public int damage;
    /**
     * Remaining time of the damage state: damage sets 30 for kinds 56-64 and 20 otherwise, and
     * next lowers it by tick and clears inDamage at 0.
     */
    public double damageTime;
    public boolean directionIsRight;
    public double dx;
    /**
     * The dx chosen by init, restored when a temporary speed ends (kind 1 after its stopped and
     * pushed states, kind 56 after a speed-up, kind 1000 turning back into kind 3); width2Original
     * and heightOriginal keep the starting box for the same restores.
     */
    public double dxOriginal;
    public double dy;
    /**
     * General-purpose timers and values whose meaning depends on kind; for a dying enemy that is
     * not falling, float1 is the fade countdown and float2 its start value.
     */
    public double float1;
    public double float2;
    public double float3;
    public double float4;
    public double float5;
    public double height;
    public double heightOriginal;
    public boolean inDamage;
    public boolean inHill;
    public boolean inJump;
    public boolean inMove;
    public boolean invulnerable;
    public boolean isHeadShotEnabled;
    public boolean isMany;
    public double jumpStartSpeed;
    public int life;
    public boolean makeJump;
    public int moveKind;
    public boolean needDraw;
    public double oldX;
    public double oldY;
    /**
     * General-purpose integers per kind: for many kinds param1 is a state number, and for bosses
     * and zones param1-param4 often hold pixel bounds taken from the level's 'Q' teleports.
     */
    public int param1;
    public int param2;
    public int param3;
    public int param4;
    public int param5;
    /**
     * Set for kinds that test player and fire contact with their own zones inside next; it skips
     * the generic stomp and side contact at the end of next and lets their behavior run while the
     * player's timer state is on.
     */
    public boolean sizeInZone;
    /**
     * Half the body width; the body spans x - width2 to x + width2, with x at its horizontal
     * center and y at its bottom edge.
     */
    public double width2;
    public double width2Original;
    /**
     * Narrower half width passed to game.checkGround; a value of 0 or less after the kind setup in
     * init is replaced by width2 / 2.
     */
    public double width4;
    /**
     * Written by kind 18 and 19 zones (-1 or 2) for enemies inside them; init clears it.
     */
    public byte windDirection;
    /**
     * Assigned during field initialization, before the constructor body: with the counter at 0 the
     * first enemy gets id 1, and after 65535 the counter wraps to 0. Kind 1 compares ids to skip
     * itself while knocking off others.
     */
    public int id = Enemy.idCounter = (Enemy.idCounter + 1) % 65536;
    public Game game;
    /**
     * Selects behavior everywhere; dead negates it, next sets 0 when the enemy is finished, and
     * next switches kind 3 to 1000 and back.
     */
    public int kind;
    public double x;
    public double y;

    // When inCells is set, x and y are field cell coordinates and the enemy is placed
    // at the horizontal center of the cell, standing on its bottom edge.
    public Enemy(Game game, int kind, int x, int y, boolean inCells) {
        this.game = game;
        this.kind = kind;
        if (inCells) {
            this.x = x * 32 + 16;
            // Column 2, row 3 gives x = 2*32 + 16 = 80 and y = (3 + 1)*32 = 128, the top edge of
            // row 4, so the feet rest on the floor of the given cell.
            y++;
            y *= 32;
        } else {
            this.x = x;
        }
        this.y = y;
        // init runs last because some kinds read or adjust the position there: kinds 6 and 21 keep
        // y as their wave center, kind 58 moves y 70 px down, kind 63 moves x 8 px right, and zone
        // kinds 18, 19, 23, 30 and kinds 31 and 1003 derive bounds or anchors from it.
        init();
    }

    /**
     * Restarts id numbering so the next enemy created gets id 1.
     */
    public static void resetClass() {
        idCounter = 0;
    }

    /**
     * Tests the 16 fire slots against a box of half size width2 by height2 centered at (customX,
     * customY) rather than at the enemy. Slots with kind 0 or below are skipped, so spent shots
     * cannot hit twice. On the first overlap it optionally damages this enemy with the shot's
     * direction and Fire.DAMAGE for its kind, then consumes or reflects the shot and stops
     * scanning. Electro fences call it with damage off at both beam ends, so shots bounce off the
     * end caps.
     */
    public boolean checkFireCollizionCenterCenterFromCustomPoint(double width2, double height2, double customX, double customY, boolean damage) {
        boolean hit = false;
        Fire fire = this.game.fire;
        for (int i = 0; i < 16; i++) {
            byte fireKind = fire.kind[i];
            if (fireKind <= 0) continue;
            // Center-to-center test: the gaps on both axes must not exceed the summed half sizes,
            // so touching edges count as a hit.
            if (Math.abs(fire.x[i] - customX) <= width2 + fire.width2[i] && Math.abs(fire.y[i] - customY) <= height2 + fire.height2[i]) {
                hit = true;
                if (damage) this.damage(true, fire.directionIsRight[i], Fire.DAMAGE[fireKind]);
                // A kind 4 shot that deals damage flies on; every other case negates the slot's
                // kind, which marks the shot as spent for later scans, and sends it off with dy 1.
                if (fireKind != 4 || !damage) {
                    fire.kind[i] = (byte)-fire.kind[i];
                    fire.dy[i] = 1;
                    // A kind 3 shot is given dx 4 whatever its direction; other kinds turn around
                    // and leave at 2 px per unit the other way.
                    if (fireKind == 3) {
                        fire.dx[i] = 4;
                    } else {
                        fire.directionIsRight[i] = !fire.directionIsRight[i];
                        fire.dx[i] = fire.directionIsRight[i] ? 2 : -2;
                        // In this method only a reflected shot of a kind other than 3 plays the
                        // mirror sound.
                        if (!damage) this.game.sound.play(this.game.sound.sndMirror);
                    }
                }
                break;
            }
        }
        return hit;
    }

    // When mirrored is set, the zone is flipped horizontally around the enemy's x.
    public boolean checkFireCollizionZone(int left, int top, int right, int bottom, boolean mirrored, boolean damage) {
        double zoneLeft;
        double zoneRight;
        // Mirroring negates and swaps the horizontal offsets: a zone from -15 to 17 becomes -17 to
        // 15, so one set of offsets describes both facings.
        if (mirrored) {
            zoneLeft = -right;
            zoneRight = -left;
        } else {
            zoneLeft = left;
            zoneRight = right;
        }
        // Offsets are relative to x and y, and since y is the bottom edge, a zone reaching up the
        // body has negative top and bottom values.
        zoneLeft += x;
        zoneRight += x;
        double zoneTop = top + y;
        double zoneBottom = bottom + y;
        boolean hit = false;
        Fire fire = this.game.fire;
        for (int i = 0; i < 16; i++) {
            byte fireKind = fire.kind[i];
            if (fireKind <= 0) continue;
            // Box overlap with inclusive edges: a shot is skipped only when its box lies fully
            // right of, left of, below or above the zone.
            if (fire.x[i] - fire.width2[i] > zoneRight || fire.x[i] + fire.width2[i] < zoneLeft) continue;
            if (fire.y[i] - fire.height2[i] > zoneBottom || fire.y[i] + fire.height2[i] < zoneTop) continue;
            hit = true;
            if (damage) this.damage(true, fire.directionIsRight[i], Fire.DAMAGE[fireKind]);
            if (fireKind != 4 || !damage) {
                fire.kind[i] = (byte)-fire.kind[i];
                fire.dy[i] = 1;
                if (fireKind == 3) {
                    fire.dx[i] = 4;
                } else {
                    fire.directionIsRight[i] = !fire.directionIsRight[i];
                    fire.dx[i] = fire.directionIsRight[i] ? 2 : -2;
                }
                // Here the mirror sound plays for every reflected shot, kind 3 included.
                if (!damage) this.game.sound.play(this.game.sound.sndMirror);
            }
            break;
        }
        return hit;
    }

    /**
     * Asks game.checkGround with the current box; on contact y is snapped to game.returnY, dy is
     * reversed and true returned. The falling flag passed is dy >= 0. Kind 2002 uses it to detect
     * landing and the wave movements to bounce off the floor.
     */
    public boolean checkGround(Game game) {
        boolean returnValue = false;
        if (game.checkGround(x, y, width2, width4, height, dy >= 0D, inHill, oldX, oldY, false, checkLadder)) {
            y = game.returnY;
            dy = -dy;
            returnValue = true;
        }
        return returnValue;
    }

    // When mirrored is set, the zone is flipped horizontally around the enemy's x.
    public boolean checkPlayerCollizionZone(Player player, int left, int top, int right, int bottom, boolean mirrored) {
        boolean returnValue = false;
        // A player in teleport, or a game that is already over, produces no contact.
        if (!player.inTeleport && !game.isGameOver) {
             double zoneLeft;
             double zoneRight;
             if (mirrored) {
                 zoneLeft = -right;
                 zoneRight = -left;
            } else {
                 zoneLeft = left;
                 zoneRight = right;
            }
             zoneLeft += x;
             zoneRight += x;
            // The player box spans player.x ± player.width2 and runs from player.y - player.height
            // up to player.y; the test rejects only when the boxes are fully apart, so touching
            // counts.
            if (
                    player.x - player.width2 > zoneRight ||
                            player.x + player.width2 < zoneLeft ||
                            player.y < y + top ||
                            player.y - player.height > y + bottom
            ) {
                return false;
            }
            returnValue = true;
            // A player in the star state hurts this enemy by 1 on contact instead of taking
            // damage.
            if (player.inStar) {
                damage(true, this.directionIsRight, 1);
            } else {
                player.damage(this.damage);
            }
        }
        return returnValue;
    }

    /**
     * Turns a ground walker back when the block groups at its center and leading edge match a
     * small table. After a horizontal move it reads five cells: the feet row under the center and
     * both edges, and the row below both edges. A match flips directionIsRight and moves the body
     * back so its leading edge sits just inside the cell it was leaving. next calls it only for
     * moveKind 3 while not jumping, right after checkX.
     */
    public void checkRavine(Game game) {
        // Without horizontal movement this frame there is no leading direction to test.
        if (oldX == x) return;
        // The 0.01 nudge makes a y lying just short of a row boundary read the next row: 127.995
        // becomes 128.005, row 4.
        double y = this.y + .01D;
        int centerX = (int) ((x + 0D) / 32D);
        int leftX = (int) ((x - width2 + 0D) / 32D);
        int rightX = (int) ((x + width2 + 0D) / 32D);
        int feetY = (int) (y / 32D);
        // feetY is the row at the feet and belowY the row below it.
        int belowY = feetY + 1;
        // All five indices are clamped into the field, so at the borders the edge cells are read
        // instead of indexing outside the arrays.
        if (leftX < 0) {
            leftX = 0;
        } else if (leftX >= game.fieldWidth) {
            leftX = game.fieldWidth - 1;
        }
        if (rightX < 0) {
            rightX = 0;
        } else if (rightX >= game.fieldWidth) {
            rightX = game.fieldWidth - 1;
        }
        if (centerX < 0) {
            centerX = 0;
        } else if (centerX >= game.fieldWidth) {
            centerX = game.fieldWidth - 1;
        }
        if (feetY < 0) {
            feetY = 0;
        } else if (feetY >= game.fieldHeight) {
            feetY = game.fieldHeight - 1;
        }
        if (belowY < 0) {
            belowY = 0;
        } else if (belowY >= game.fieldHeight) {
            belowY = game.fieldHeight - 1;
        }
        // field holds tile codes and groupField maps each code to the group byte that the table
        // below compares.
        byte leftBlock = game.groupField[game.field[leftX + feetY * game.fieldWidth]];
        byte rightBlock = game.groupField[game.field[rightX + feetY * game.fieldWidth]];
        byte centerBlock = game.groupField[game.field[centerX + feetY * game.fieldWidth]];
        byte leftBelowBlock = game.groupField[game.field[leftX + belowY * game.fieldWidth]];
        byte rightBelowBlock = game.groupField[game.field[rightX + belowY * game.fieldWidth]];
        boolean needCheck = false;
        // Moving left, leftX is the leading column. With the center cell in group 0, 30, 6 or 90,
        // a leading cell in group 7, 39, 90 or 100 and above turns it; with the center in group 7
        // only 90 and 100 and above do; with the center in groups 10 to 17 the cell one row lower
        // ahead is checked instead.
        if (x < oldX) {
            if (centerBlock == 0 || centerBlock == 30 || centerBlock == 6 || centerBlock == 90) {
                if (leftBlock == 7 || leftBlock == 39 || leftBlock >= 100 || leftBlock == 90) {
                    needCheck = true;
                }
            } else if (centerBlock == 7) {
                if (leftBlock >= 100 || leftBlock == 90) {
                    needCheck = true;
                }
            } else if (centerBlock >= 10 && centerBlock <= 17) {
                if (leftBelowBlock >= 100 || leftBelowBlock == 90) {
                    needCheck = true;
                }
            }
            if (needCheck) {
                directionIsRight = true;
                // Places the left edge 0.01 px to the right of leftX's right border: leftX 3 and
                // width2 16 give x = 128 + 16 + 0.01 = 144.01.
                x = (leftX + 1) * 32 + width2 + .01D;
            }
        } else {
            // x > oldX here, since equal positions returned early; the same table is applied to
            // rightX and rightBelowBlock.
            if (centerBlock == 0 || centerBlock == 30 || centerBlock == 6 || centerBlock == 90) {
                if (rightBlock == 7 || rightBlock == 39 || rightBlock >= 100 || rightBlock == 90) {
                    needCheck = true;
                }
            } else if (centerBlock == 7) {
                if (rightBlock >= 100 || rightBlock == 90) {
                    needCheck = true;
                }
            } else if (centerBlock >= 10 && centerBlock <= 17) {
                if (rightBelowBlock >= 100 || rightBelowBlock == 90) {
                    needCheck = true;
                }
            }
            if (needCheck) {
                directionIsRight = false;
                // Puts the right edge 0.01 px before rightX's left border: rightX 5 and width2 16
                // give x = 160 - 16 - 0.01 = 143.99.
                x = rightX * 32 - width2 - .01D;
            }
        }
    }

    /**
     * Handles a head hit while moving up: returns true and reverses dy when either the field top
     * is treated as a ceiling and reached, or game.checkRoof reports a roof, whose corrected y
     * comes back in game.returnY. The wave movements call it with treatTopAsRoof set.
     */
    public boolean checkRoof(Game game, boolean treatTopAsRoof) {
        boolean returnValue = false;
        // With treatTopAsRoof set, the top of the field acts as a ceiling and y is set so the top
        // edge sits at 0.
        if (y < height && treatTopAsRoof) {
            y = height;
            dy = -dy;
            returnValue = true;
        } else {
            if (game.checkRoof(x, y, width2, height, (byte) 0, false)) {
                dy = -dy;
                y = game.returnY;
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Keeps swimmers inside water: when game.checkWater reports the body out of water it is moved
     * 8 px down and true is returned without touching dy; inside water, a hit on the water border
     * reverses dy. Callers treat true as a reason to turn the movement.
     */
    public boolean checkWaterRoof(Game game) {
        if (!game.checkWater(x, y, height, height / 2D)) {
            y += 8D;
            return true;
        }
        if (game.checkWaterBorder(x, y, height, height / 2D)) {
            dy = -dy;
            return true;
        }
        return false;
    }

    /**
     * True when the cell holding the point, with the point lifted 12 px, is web (group 111).
     * Points outside the field give false instead of reading outside the arrays. Example: point
     * (70, 76) reads column 2, row 2.
     */
    public final boolean checkWeb(double pointX, double pointY) {
        int cellX = (int) ((pointX + 0D) / 32D);
        int cellY = (int) ((pointY - 12D) / 32D);

        boolean hasWeb = cellX >= 0 && cellX < game.fieldWidth &&
                cellY >= 0 && cellY < game.fieldHeight &&
                game.groupField[game.field[cellX + cellY * game.fieldWidth]] == 111; // web block

        return hasWeb;
    }

    /**
     * Asks game.checkWall for a wall after a horizontal move; on a hit x becomes game.returnX and
     * the enemy faces the way it was pushed, so a walker moving left that is pushed back to the
     * right ends facing right. This is how walkers turn at walls.
     */
    public boolean checkX(Game game) {
        boolean returnValue = false;
        if (game.checkWall(x, y, width2, height, oldX, false, inJump)) {
            directionIsRight = game.returnX > x;
            x = game.returnX;
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Vertical movement for walkers. On the ground it snaps y to the floor, accepting floor 16 px
     * lower while on a hill, or starts a fall when none is found; a jump request launches with
     * jumpSpeed. While airborne, and only when corrections is set, it applies gravity, caps
     * falling speed at 7, and lands or bounces off a roof. inHill is refreshed from
     * game.returnInHill after a ground test.
     */
    public void checkYAndJump(Game game, double tick, boolean jumping, double jumpSpeed, boolean fastFalling, boolean corrections) {
        boolean needCheckHill = false;
        if (!inJump) {
            boolean onGround;
            if (game.checkGround(x, y, width2, width4, height, false, inHill, oldX, oldY, false, true)) {
                oldY = y;
                y = game.returnY;
                onGround = true;
            } else if (!(inHill && game.checkGround(x, y + 16D, width2, width4, height, false, inHill, oldX, oldY, false, true))) {
                inJump = true;
                if (jumping) dy = jumpSpeed;
                else dy = 0D;
                onGround = false;
            } else {
                oldY = y;
                y = game.returnY;
                onGround = true;
            }
            // A grounded walker with jumping set takes off at once; one that just lost its floor
            // was already launched in the fall branch above.
            if (onGround && jumping) {
                inJump = true;
                dy = jumpSpeed;
            }
            needCheckHill = true;
        }

        // next passes corrections only on the last of its movement substeps, so the airborne
        // update runs once per frame however many substeps there are.
        if (inJump && corrections) {
            oldY = y;
            // Upward speed beyond -7 moves at a fixed -6.3*tick, which is 0.9*-7.
            if (dy < -7D) {
                y += -6.3D * tick;
            } else {
                y += .9D * dy * tick;
            }
            // Gravity 0.9*tick is applied between two position updates: starting from dy 0 with
            // tick 1, y moves by 0 and then 0.81, and dy ends at 0.9.
            dy += .9D * tick;
            // Fast falling adds three times the normal gravity, 3.6*tick per call in total.
            if (fastFalling) {
                dy += .9D * tick * 3D;
            }
            // Falling speed is capped at 7; rising speed is not capped, but rising faster than -7
            // moves at the fixed -6.3*tick rate.
            if (dy > 7D) {
                dy = 7D;
            }
            if (dy < -7D) {
                y += -6.3D * tick;
            } else {
                y += .9D * dy * tick;
            }
            // Only a falling or level enemy looks for ground; a rising one checks the roof and, on
            // contact, reverses dy and takes the corrected y.
            if (dy >= 0D) {
                if (game.checkGround(x, y, width2, width4, height, dy >= 0D, inHill, oldX, oldY, false, false)) {
                    y = game.returnY;
                    inJump = false;
                }
                needCheckHill = true;
            } else {
                if (game.checkRoof(x, y, width2, height, (byte) 0, false)) {
                    dy = -dy;
                    y = game.returnY;
                }
            }
        }

        // needCheckHill is set on every path that ran a ground test, so game.returnInHill is read
        // only after a call that produced it.
        if (needCheckHill) {
            inHill = game.returnInHill;
        }
    }

    /**
     * Ignores hits during an earlier hit's damage time. Life drops by the damage; a survivor
     * enters the blinking damage state for 30 units (kinds 56-64) or 20, plays a sound and may
     * react through enemyResponsiveness. A killing hit plays the death sound, may end a boss area
     * for kinds 56-64 with the boss prize, and then calls dead with the hit's direction.
     */
    public void damage(boolean knockedOff, boolean directionIsRight, int damage) {
        if (inDamage) return;
        life -= damage;
        if (life > 0) {
            inDamage = true;
            if (kind >= 56 && kind <= 64) {
                damageTime = 30D;
                game.sound.play(game.sound.sndEnemyDead);
            } else {
                damageTime = 20D;
                game.sound.play(game.sound.sndEnemyDamage);
            }
            enemyResponsiveness();
        } else {
            if (kind >= 56 && kind <= 64) {
                game.sound.play(game.sound.sndBossDead);
            } else {
                game.sound.play(game.sound.sndEnemyDead);
            }
            if (game.isBossArea) {
                if (kind >= 56 && kind <= 64) {
                    boolean lastBoss = true;
                    // Kind 62 is created with isMany, so several can share one fight; the prize
                    // waits until no other entry still has kind 62. Dead copies hold kind -62 and
                    // do not count.
                    if (isMany) {
                        int size = game.enemies.size();
                        for (int i = 0; i < size; i++) {
                            Enemy other = game.enemies.get(i);
                            if (other.kind == 62 && other != this) {
                                lastBoss = false;
                            }
                        }
                    }
                    if (lastBoss) {
                        game.createBossBonus(game.bossPrize);
                        game.levelVictory(true);
                    }
                }
            }
            // dead runs after the victory check and negates kind, so this enemy's own entry no
            // longer matches 62 either.
            dead(knockedOff, directionIsRight);
        }
    }

    /**
     * Switches to the dying form by negating kind; next then plays it out and finally sets kind 0.
     * Knocked off, it is pushed sideways and falls off screen; otherwise it stays in place and
     * fades over 20 units, with float1 counting down and float2 keeping the start value for the
     * alpha in draw.
     */
    public void dead(boolean knockedOff, boolean directionIsRight) {
        if (knockedOff) {
            // A knocked-off enemy is pushed 2 px per step in the hit direction
            // and falls.
            dx = directionIsRight ? 2 : -2;
            dy = 0D;
            inJump = true;
            y += 4D;
        } else {
            inJump = false;
            float1 = float2 = 20D;
        }
        kind = -kind;
        inDamage = false;
    }

	/**
	 * Draws the enemy at its position minus the scroll. Most kinds only choose a source rectangle
	 * and an optional second sprite, drawn together at the end; bosses, fences, zones and some
	 * projectiles draw their parts directly and return. Walkers take their animation frame from x
	 * so they animate with movement, while many others take it from game.time.
	 */
	public void draw(Graphics gc, boolean inPlay) {
		int drawX = (int) x - game.scrollX;
		int drawY = (int) y - game.scrollY;

		// While damaged the enemy skips drawing on even integer time, which makes it blink.
		if (inDamage && game.intTime % 2 == 0) return;
		int bmX = 0;
		int bmY = 0;
		int bmW = 0;
		int bmH = 0;
		int bX = 0;
		int bY = 0;
		int wpnX = 0;
		int wpnY = 0;
		int wpnW = 0;
		int wpnH = 0;
		boolean drawWpn = false;
		// A dying enemy shows one still frame for its negated kind, picked by facing where the
		// kind has two rows.
		if (kind < 0) {
			// negative kinds: one still frame per kind
			int k = -kind;
			if (k == 1) {
				bmX = 160;
				bmY = directionIsRight ? 0 : 32;
				bmW = 40;
				bmH = 32;
			} else if (k == 2) {
				bmX = 320;
				bmY = directionIsRight ? 0 : 32;
				bmW = 40;
				bmH = 32;
			} else if (k == 3) {
				bmX = 480;
				bmY = directionIsRight ? 0 : 32;
				bmW = 40;
				bmH = 32;
			} else if (k == 4) {
				bmX = 872;
				bmY = directionIsRight ? 0 : 26;
				bmW = 32;
				bmH = 26;
			} else if (k == 5) {
				drawY += 2;
				bmX = 104;
				bmY = 65 + (directionIsRight ? 22 : 0);
				bmW = 26;
				bmH = 22;
			} else if (k == 6 || k == 7 || k == 8) {
				// Kinds 6-8 take the fourth frame of their four-frame strip: kind 7 gives k 1 and
				// x = 130 + (4 + 3)*28 = 326.
				k -= 6;
				bmX = 130 + (k * 4 + 3) * 28;
				bmY = 64 + (directionIsRight ? 24 : 0);
				bmW = 28;
				bmH = 24;
			} else if (k == 9) {
				bmX = 604;
				bmY = 64;
				bmW = 46;
				bmH = 48;
			} else if (k == 10) {
				bmX = 714;
				bmY = 64;
				bmW = 32;
				bmH = 30;
			} else if (k == 11) {
				bmX = 906;
				bmY = 64 + (directionIsRight ? 14 : 0);
				bmW = 28;
				bmH = 14;
			} else if (k == 12) {
				bmX = 906;
				bmY = 92 + (directionIsRight ? 16 : 0);
				bmW = 28;
				bmH = 16;
			} else if (k == 13) {
				bmX = 300;
				bmY = 112 + (directionIsRight ? 0 : 24);
				bmW = 36;
				bmH = 24;
			} else if (k == 14) {
				bmX = 171;
				bmY = 112 + (directionIsRight ? 45 : 0);
				bmW = 57;
				bmH = 45;
			} else if (k == 15) {
				bmX = 308;
				bmY = 162;
				bmW = 40;
				bmH = 40;
			} else if (k == 20) {
				bmX = 460;
				bmY = 112 + (directionIsRight ? 24 : 0);
				bmW = 31;
				bmH = 24;
			} else if (k == 21) {
				bmX = 615;
				bmY = 112 + (directionIsRight ? 24 : 0);
				bmW = 31;
				bmH = 24;
			} else if (k == 22) {
				bmX = 615;
				bmY = 160 + (directionIsRight ? 24 : 0);
				bmW = 31;
				bmH = 24;
			} else if (k == 1000) {
				bmX = 680;
				bmY = directionIsRight ? 0 : 32;
				bmW = 40;
				bmH = 32;
			} else if (k == 1001) {
				bmX = 744;
				bmY = directionIsRight ? 0 : 28;
				bmW = 28;
				bmH = 28;
			} else if (k == 1003) {
				bmX = 881 + param1 * 14;
				bmY = 53;
				bmW = 14;
				bmH = 11;
			} else if (k == 1004) {
				// As float1 counts down from 20 after death, the first 3 units show a 14 px frame,
				// the next 3 an 18 px frame, then nothing.
				int imY;
				if (float1 > 17) {
					imY = 114;
					bmW = bmH = 14;
				} else if (float1 > 14) {
					imY = 96;
					bmW = bmH = 18;
				} else {
					return;
				}

				gc.drawBitmap(22, 
				drawX,
				drawY - 4,
				768, imY, bmW, bmH, 4);
				return;
			} else if (k == 2003) {
				int imX, imY = 223;
				// float2 - float1 is the time since death, as both start at 20: the first 3 units
				// use x 154, the next 3 x 182, then nothing is drawn.
				if (float2 - float1 < 3) {
					imX = 154;
				} else if (float2 - float1 < 6) {
					imX = 154 + 28;
				} else {
					return;
				}
				gc.drawBitmap(78, 
				drawX,
				drawY,
				imX, imY, 27, 27, 7);
				return;
			} else if (k >= 56 && k <= 64) {
				int posX = 0;
				int posY = 0;
				if (k == 56) {
					posX = 324;
					posY = directionIsRight ? 46 : 0;
					bmW = 36;
					bmH = 46;
				} else if (k == 57) {
					posX = 288;
					bmW = bmH = 96;
				} else if (k == 58) {
					posX = 257;
					bmW = 76;
					bmH = 50;
				} else if (k == 59) {
					posX = 201;
					posY = 16;
					bmW = 67;
					bmH = 80;
				} else if (k == 60) {
					additionalBoss.drawDead(gc);
					return;
				} else if (k == 61) {
					posX = 261;
					posY = directionIsRight ? 95 : 0;
					bmW = 87;
					bmH = 95;
					drawY += 3;
				} else if (k == 62) {
					posX = directionIsRight ? 44 : 106;
					posY = 143;
					bmW = 62;
					bmH = 43;
				} else if (k == 63) {
					posX = directionIsRight ? 844 : 788;
					posY = 0;
					bmW = 56;
					bmH = 123;
				}

				if (bmW <= 0 || bmH <= 0) {
					return;
				}
				gc.drawBitmap(78, 
				drawX,
				drawY,
				posX, posY, bmW, bmH, 7);
				return;
			}
		} else {
			// Walkers take frame (x/4) modulo 4 through FOUR_FRAME_AS_SECOND, so the frame changes
			// every 4 px walked: x 37 gives index 1.
			if (kind <= 3 || kind == 1000) {
				bmX = 40 * BasicGraphics.FOUR_FRAME_AS_SECOND[((int) (x / 4 ))
				           % 4];
				bmY = (directionIsRight ? 0 : 32);

				bmW = 40;
				bmH = 32;

				if (kind == 2) {
					bmX += 200;
				} else if (kind == 3) {
					bmX += 360;
					// Kind 3 in stopped state 1 shows a fixed frame at x 640.
					if (param1 == 1) {
						bmX = 640;
					}
				} else if (kind == 1000) {
					bmX += 520;
					// Kind 1000 in states 1 and 2, set by next as float2 runs below 40 and 20,
					// draws a second sprite beside the body, placed by facing.
					if (param1 > 0) {
						// second sprite drawn beside the body
						drawWpn = true;
						wpnX = 800;
						wpnW = 24;
						if (param1 == 1) {
							bX = drawX + (directionIsRight ? -7 : 7);
							bY = drawY - 8;
							wpnY = (!directionIsRight ? 32 : 0);
							wpnH = 13;
						} else {
							bX = drawX + (directionIsRight ? -5 : 5);
							bY = drawY - 5;
							wpnY = 13 + (!directionIsRight ? 32 : 0);
							wpnH = 19;
						}
					}
				} else if (param1 > 0) {
					if (param1 == 1) {
						if (float1 <= 4 || float1 >= 96) {
							bmX = 120;
							bmW = 40;
						} else {
							if (float1 <= 15) {
								drawX += ((int) game.time % 2) * 2 - 1;
							}
							bmX = 720;
							bmW = 24;
						}
					} else {
						bmX = 720;
						bmW = 24;
					}
				}
			} else if (kind == 1001) {
				// Four frames in a 2x2 grid, advancing every 4 px of x: frame 3 sits at x 772, y
				// 28.
				int fr = (int) (x / 4) % 4;
				bmX = 744 + 28 * (fr % 2);
				bmY = 28 * (fr / 2);
				bmW = 28;
				bmH = 28;
			} else if (kind == 4) {
				// Two frames alternate every 7 px of x, stacked 16 px apart, with facing choosing
				// the upper or lower pair; the sprite is shifted 8 px against the facing.
				bmY = (int) (x / 7.0) % 2 * 16 + (directionIsRight ? 0 : 32);
				drawX += directionIsRight ? -8 : 8;
				bmX = 824;
				bmW = 48;
				bmH = 16;
			} else if (kind == 1002) {
				bmX = 904;
				// Alternates a 15 px and a 19 px frame every 2 time units, lifting the small one 2
				// px.
				if ((int) (game.time / 2.0) % 2 == 0) {
					drawY -= 2;
					bmW = 15;
					bmH = 15;
					bmY = 0;
				} else {
					bmY = 15;
					bmW = 19;
					bmH = 19;
				}
				drawY++;
			} else if (kind == 5) {
				// param1 0 animates frames 0 and 1, param1 1 holds frame 2, any other value
				// animates frames 2 and 3, each frame lasting 3 units.
				int img = 2;
				if (param1 == 0) {
					img = (int) (game.time / 3.0) % 2;
				} else if (param1 != 1) {
					img = 2 + (int) (game.time / 3.0) % 2;
				}
				bmX = 26 * img;
				bmY = 65 + 22 * (directionIsRight ? 1 : 0);
				bmW = 26;
				bmH = 22;
				drawY += 2;
			} else if (kind == 6 || kind == 7 || kind == 8) {
				// Shows frame 2 when (int)(time/2) is a multiple of 17, otherwise one of two walk
				// frames switching every 7 px of x.
				int img = (int) (game.time / 2.0) % 17 == 0 ? 2 : (int) (x / 7.0) % 2;
				bmX = 130 + 28 * (img + (kind - 6) * 4);
				bmY = (directionIsRight ? 24 : 0) + 64;
				bmW = 28;
				bmH = 24;
			} else if (kind == 9) {
				// Eight steps from x/3 feed the four-frame table; the extra sprite above the body
				// appears only on step 1.
				int img = (int) (x / 3) % 8;

				bmX = 466 + 46 * BasicGraphics.FOUR_FRAME_AS_SECOND[img % 4];
				bmY = 64;
				bmW = 46;
				bmH = 48;
				if (img == 1) {
					drawWpn = true;
					bX = drawX - 1;
					bY = drawY - 29;
					wpnX = 744;
					wpnY = 56;
					wpnW = 13;
					wpnH = 9;
				}
			} else if (kind == 10) {
				// Two frames switch every 4 px of x + y, so the animation advances with crawling
				// along either axis.
				int img = (int) ((x + y) / 4) % 2;
				bmX = 650 + 32 * img;
				bmY = 64;
				bmW = 32;
				bmH = 30;
			} else if (kind == 11) {
				// Five frames, one per 2 time units; kinds 11 and 12 use strips with rows at 64
				// and 92.
				int img = (int) (game.time / 2) % 5;
				bmX = 746 + 32 * img;
				bmY = 64 + (directionIsRight ? 14 : 0);
				bmW = 32;
				bmH = 14;
			} else if (kind == 12) {
				int img = (int) (game.time / 2) % 5;
				bmX = 746 + 32 * img;
				bmY = 92 + (directionIsRight ? 16 : 0);
				bmW = 32;
				bmH = 16;
			} else if (kind == 13) {
				// On the ground two frames alternate every 3 units; in the air frame 1 is held.
				// Kind 14 below does the same with frame 2 in the air.
				bmX = 228 + 36 * (!inJump ? (int) (game.time / 3) % 2 : 1);
				bmY = 112 + (directionIsRight ? 0 : 24);
				bmW = 36;
				bmH = 24;
				drawY++;
			} else if (kind == 14) {
				bmX = 57 * (!inJump
				       ? BasicGraphics.FOUR_FRAME_AS_SECOND[((int) (game.time / 3 ))
				           % 4] : 2);
				bmY = (directionIsRight ? 45 : 0) + 112;
				bmW = 57;
				bmH = 45;
				drawY++;
			} else if (kind == 15) {
				// Two frames switch every 10 px of y. Before the body, a strip is drawn from
				// screen row param1 - scrollY, the ceiling found by prepareSecond, with its size
				// taken from the distance between that row and the body.
				int img = (int) (y / 10.0) % 2;
				bmX = 228 + 40 * img;
				drawY += 2;
				gc.drawBitmap(25, 
				drawX,
				param1 - game.scrollY,
				3, drawY - 36 - param1 + game.scrollY, 923, 0, 3, 64, 1);
				bmY = 162;
				bmW = 40;
				bmH = 40;
			} else if (kind == 1004) {
				// Slow shots, with squared speed up to 2.5, use frame 16; faster ones choose one
				// of 16 frames from the velocity angle. atan2(dy, -dx) + PI lies in 0..2PI, so
				// with dx 0 and dy 3 it is 1.5PI, giving frame 12 at x 312.
				double speedSquared = dx * dx + dy * dy;
				if (speedSquared > 2.5) {
					double ang = Math.atan2(dy, -dx) + Math.PI;
					bmX = (int) (ang * 8 / Math.PI); // 0..16
					bmX *= 26;
				} else {
					bmX = 16 * 26;
				}
				bmW = 26;
				bmH = 26;
				bmY = 202 + 26 * ((int) game.time % 2);
				drawY += 5;
			} else if (kind == 20 || kind == 21 || kind == 22) {
				// Eight steps at 0.75 per unit map to frames 0, 1, 2, 1, 0, 1, 3, 1; each kind
				// then picks its strip and facing picks the row.
				int frame = (int) (game.time * 0.75) % 8;
				if (frame >= 3) {
					if ((frame == 3) || (frame == 5) || (frame == 7)) {
						frame = 1;
					} else if (frame == 4) {
						frame = 0;
					} else if (frame == 6) {
						frame = 3;
					}
				}
				if (kind == 20) {
					bmX = 336;
					bmY = 112;
				} else if (kind == 21) {
					bmX = 491;
					bmY = 112;
				} else {
					bmX = 491;
					bmY = 160;
				}
				bmX += 31 * frame;
				bmW = 31;
				bmH = 24;
				bmY += (directionIsRight ? 24 : 0);
				drawY++;
			} else if (kind == 2000) {
				// Eight rotation frames at one per unit, run backwards when facing left.
				int frame = (int) game.time % 8;
				if (!directionIsRight) {
					frame = 7 - frame;
				}
				gc.drawBitmap(22, 
				drawX,
				drawY,
				frame * 32, 96, 32, 32, 7);
				return;
			} else if (kind >= 24 && kind <= 29) {
				// electro fence
				if (FRAME_KIND_ELECTRO[(int) (game.time / 3.0)
				                       % FRAME_KIND_ELECTRO.length]
				        > 0 && kind >= 26) {
					int level = (kind - 24) / 2;
				}
				// The beam is on while float3 is at or past param3 in its cycle (see next); an
				// active fence flickers its end caps at random between two rows 28 px apart.
				boolean active = float3 >= param3;
				int fr = 0;
				if (active && game.random.nextBoolean()) {
					fr = 28;
				}

				// Kinds 25, 27 and 29 span horizontally from x param1 to param2, with caps at both
				// ends; kinds 24, 26 and 28 span vertically from y param1 to param2.
				if (kind != 24 && kind != 26 && kind != 28) {
					// horizontal
					gc.drawBitmap(25, 
					param1 - game.scrollX, drawY,
					774, 124 + fr, 28, 28, 4);
					gc.drawBitmap(25, 
					param2 - game.scrollX, drawY,
					830, 124 + fr, 28, 28, 4);
					int srcX = game.random.nextInt(96) + 832;
					int srcY = 200;
					if (!game.random.nextBoolean()) {
						srcY += 28;
					}
					if (active) {
						// The beam is tiled in 96 px pieces from 12 px after param1 to 11 px
						// before param2, the last one cut to fit: param1 100 and param2 300 give
						// pieces at 112 (96 wide) and 208 (81 wide). A random source offset each
						// frame makes it flicker.
						for (int i = param1 + 12; i <= param2 - 11; i += 96) {
							int pieceWidth = 96;
							if (i + 96 > param2 - 11) {
								pieceWidth = param2 - 11 - i;
							}
							if (pieceWidth > 0) {
								gc.drawBitmap(25, 
								i - game.scrollX, drawY,
								srcX, srcY, pieceWidth, 28, 3);
							}
						}
					}
				} else {
					gc.drawBitmap(25, 
					drawX, param1 - game.scrollY,
					802, 124 + fr, 28, 28, 4);
					gc.drawBitmap(25, 
					drawX, param2 - game.scrollY,
					746, 124 + fr, 28, 28, 4);

					int srcX = 0;
					// Vertical beams flicker by a random source y and one of two source columns.
					int srcY = game.random.nextInt(96);
					if (game.random.nextBoolean()) {
						srcX += 968;
					} else {
						srcX += 996;
					}
					if (active) {
						for (int i = param1 + 12; i <= param2 - 11; i += 96) {
							int pieceHeight = 96;
							if (i + 96 > param2 - 11) {
								pieceHeight = param2 - 11 - i;
							}
							if (pieceHeight > 0) {
								gc.drawBitmap(25, 
								drawX, i - game.scrollY,
								srcX, srcY, 28, pieceHeight, 1);
							}
						}
					}
				}
				return;
			} else if (kind == 2001) {
				// param1, the shot's tilt, shifts the source column by 10 px per unit, and integer
				// time switches between two rows.
				gc.drawBitmap(78, 
				drawX, drawY + 1,
				646 + 10 * param1, 114 + 8 * (game.intTime % 2), 10, 8, 7);
				return;
			} else if (kind == 56) {
				// Kind 56 is drawn from legs, body and head, with the pose chosen by action;
				// direction is the sign used to move parts opposite to the facing.
				int direction = directionIsRight ? -1 : 1;
				int movImg = directionIsRight ? 46 : 0;
				int img = (int) (x / 5) % 8;
				gc.drawBitmap(78, 
				drawX, drawY + 1,
				36 * (!directionIsRight ? 7 - img : img), movImg, 36, 23, 7);

				// action 0 is walking. While float4, the throw timer, is at most 16 and the boss
				// faces the player, the pose follows the countdown: 1 above 13, 11 above 10, 2
				// above 4 (the throw happens as it crosses 4), then 3.
				int action = 0;
				if (float4 <= 16) {
					boolean rightOfPlayer = x > game.player.x;
					// True when facing the player: right of the player and facing left, or left of
					// it and facing right.
					if ((directionIsRight ^ rightOfPlayer)) {
						action = float4 > 13 ? 1 : (float4 > 10 ? 11 : (float4 > 4
						                          ? 2 : 3));
					}
				}
				// While the close-range timer float3 counts down from param3 (15), act =
				// float3*6/15 gives the sequence 1, 10, 11, 2, 11, 10, overriding the throw pose.
				if (float3 > 0) {
					int act = (int) (float3 * 6 / param3);
					if (act >= 5) {
						action = 1;
					} else if (act == 0 || act == 4) {
						action = 10;
					} else if (act == 1 || act == 3) {
						action = 11;
					} else if (act == 2) {
						action = 2;
					}
				}
				int headY;
				int imX;
				int imY = movImg;
				int w;
				int h;
				if (action >= 10) {
					gc.drawBitmap(78, 
					drawX + direction,
					drawY - 13, 180, movImg + 23, 36, 23, 7);
					gc.drawBitmap(78, 
					drawX,
					drawY - 36, 288, (directionIsRight ? 32 : 0), 36, 16, 7);
					if (action == 10) {
						drawX -= direction * 13;
						headY = drawY - 30;
						imX = 360;
						w = 23;
						h = 23;
					} else {
						drawX -= direction * 4;
						headY = drawY - 29;
						imX = 288;
						imY = 64;
						w = 20;
						h = 27;
					}
				} else if (action == 0) {
					// Legs cycle every 10 px of x, reversed when facing left, and the head moves
					// with the leg frame: leg 2 shifts it by 8 - 6 = 2 px in the sign of
					// direction.
					int tail = (int) ((x + 17) / 10) % 4;
					int leg = BasicGraphics.FOUR_FRAME_AS_SECOND[(directionIsRight ? tail : 3 - tail)];
					gc.drawBitmap(78, 
					drawX + direction,
					drawY - 13, leg * 36, movImg + 23, 36, 23, 7);
					gc.drawBitmap(78, 
					drawX,
					drawY - 36, 252, movImg + 30, 36, 16, 7);
					drawX += direction * (8 - leg * 3);
					headY = drawY - 7;
					imX = 360;
					imY = movImg + 26;
					w = 28;
					h = 20;
				} else if (action == 1) {
					gc.drawBitmap(78, 
					drawX + direction,
					drawY - 13, 108, movImg + 23, 36, 23, 7);
					gc.drawBitmap(78, 
					drawX,
					drawY - 36, 288, (directionIsRight ? 32 : 0), 36, 16, 7);
					drawX -= direction * 2;
					headY = drawY - 21;
					imX = 360;
					w = 23;
					h = 23;
				} else if (action == 2) {
					gc.drawBitmap(78, 
					drawX + direction * 2,
					drawY - 13, 144, movImg + 23, 36, 23, 7);
					gc.drawBitmap(78, 
					drawX,
					drawY - 36, 288, (directionIsRight ? 48 : 16), 36, 16, 7);
					drawX += direction * 12;
					headY = drawY - 33;
					imX = 360;
					imY = 46 - movImg;
					w = 23;
					h = 23;
				} else if (action == 3) {
					gc.drawBitmap(78, 
					drawX + direction,
					drawY - 13, 180, movImg + 23, 36, 23, 7);
					headY = drawY - 36;
					imX = 288;
					imY = directionIsRight ? 32 : 0;
					w = 36;
					h = 16;
				} else {
					return;
				}
				gc.drawBitmap(78, 
				drawX,
				headY, imX, imY, w, h, 7);
				return;
			} else if (kind == 57) {
				// param4 is kind 57's state from next: states below 3 use the closed frame, with a
				// 1 px shake in state 1; states 3 and 5 the middle frame at 96; state 4 the frame
				// at 192.
				int imX = 0;
				int vulkanMove = param4;
				if (vulkanMove < 3) {
					imX = 0;
					if (vulkanMove == 1) {
						drawX += (int) game.time % 2 == 0 ? -1 : 1;
					}
				} else if (vulkanMove == 3 || vulkanMove == 5) {
					imX = 96;
				} else if (vulkanMove == 4) {
					imX = 192;
				}
				gc.drawBitmap(78, 
				drawX, drawY + 1,
				imX, 0, 96, 96, 7);
				// In state 4 the extra sprite shows while damaged, or while float4 is more than 3
				// units from both ends of its float3-long period; it uses row 15 when damaged,
				// otherwise row 30 during the last 3 of every 40 units and row 0 the rest.
				if (param4 == 4) {
					if (inDamage || !(float4 >= float3 - 3 || float4 <= 3)) {
						gc.drawBitmap(78, 
						drawX - 15, drawY - 43,
						384, (inDamage ? 15 :
						((game.time % 40) >= 37.0 ? 30 : 0)),
						22, 15, 7);
					}
				}
				return;
			} else if (kind == 58) {
				// Kind 58's parts show unless param1 is 0 (waiting) or 5 (hidden); in state 3 the
				// blink runs at half the rate of the other states.
				int movImg = directionIsRight ? 1 : 0;
				if (param1 != 0 && param1 != 5) {
					boolean eye;
					if (param1 == 3) {
						eye = (int) (game.time / 2.0) % 2 == 0;
					} else {
						eye = (int) game.time % 2 == 0;
					}

					int imY;
					if (eye) {
						imY = 0;
						gc.drawBitmap(78, 
						drawX - 23,
						drawY, 0, 0, 38, 37, 7);
					} else {
						imY = 0 + 38;
						gc.drawBitmap(78, 
						drawX - 23,
						drawY, 0, 38, 38, 37, 7);
					}
					gc.drawBitmap(78, 
					drawX + 25,
					drawY, 38, imY, 40, 37, 7);
					if (param1 == 1 || param1 == 4) {
						gc.drawBitmap(78, 
						drawX,
						drawY - 11, 108, 0, 30, 39, 7);
						if ((int) (game.time / 2.0) % 2 == 0) {
							gc.drawBitmap(78, 
							drawX - 18, drawY - 16,
							138, 0, 21, 38, 7);
							gc.drawBitmap(78, 
							drawX + 20, drawY - 16,
							159, 0 + 6, 26, 32, 7);
						} else {
							gc.drawBitmap(78, 
							drawX - 20, drawY - 16,
							138, 0 + 44, 26, 32, 7);
							gc.drawBitmap(78, 
							drawX + 18, drawY - 16,
							164, 0 + 38, 21, 38, 7);
						}
					} else if (param1 == 3) {
						gc.drawBitmap(78, 
						drawX,
						drawY - 11, 78,
						movImg * 39, 30, 39, 7);
						int fr = (int) (game.time / 3.0) % 2;
						if (fr == 0) {
							wpnX = 185;
							wpnY = movImg * 24;
							gc.drawBitmap(78, 
							drawX - (directionIsRight ? -23 : 23),
							drawY - 14, wpnX, wpnY, 29, 24, 7);
							wpnX = 214;
							wpnY = 0 + movImg * 20;
							bX = drawX + (directionIsRight ? -8 : 8);
							bY = drawY - 3;
							wpnW = 22;
							wpnH = 20;
							gc.drawBitmap(78, 
							bX, bY, wpnX, wpnY, wpnW, wpnH, 7);
						} else {
							wpnX = 110;
							wpnY = directionIsRight ? 56 : 39;
							gc.drawBitmap(78, 
							drawX - (directionIsRight ? -22 : 22),
							drawY - 12, wpnX, wpnY, 28, 17, 7);
							wpnX = 236;
							wpnY = 0 + movImg * 23;
							bX = drawX + (directionIsRight ? -10 : 10);
							bY = drawY;
							wpnW = 21;
							wpnH = 23;
							gc.drawBitmap(78, 
							bX, bY, wpnX, wpnY, wpnW, wpnH, 7);
						}
					}
				}
				// Particles share the game's 32 slots; a negative x marks a free slot.
				int num = 0;
				for (int i = 0; i < 32; i++) {
					if (game.particleX[i] >= 0) {
						gc.drawBitmap(78, 
						(int) game.particleX[i] - game.scrollX,
						(int) game.particleY[i] - game.scrollY,
						109 + 4 * (i % 4), 74, 4, 4, 4);
						num++;
					}
				}
				// While rising, sinking or while any particle is alive, field columns column-2 to
				// column+2 and rows param4 to param4+2 are drawn again after the boss, param4
				// being the row of the last 'Q' teleport.
				if (param1 == 1 || param1 == 4 || num > 0) {
					int column = (int) x / 32;
					gc.gameGraphics.drawGameField(column - 2, param4, column + 2, param4 + 2);
				}
				return;
			} else if (kind == 59) {
				// Four frames change every 2 units through the four-frame table.
				int imX = (int) (game.time / 2.0) % 4;
				imX = BasicGraphics.FOUR_FRAME_AS_SECOND[imX]
				        * 67;
				gc.drawBitmap(25, 
				drawX, -game.scrollY, 3,
				drawY - 36 - param1 + game.scrollY, 923, 0, 3, 64, 1);
				gc.drawBitmap(78, 
				drawX, drawY, imX, 0, 67, 96, 7);
				return;
			} else if (kind == 60) {
				additionalBoss.draw(gc);
				return;
			} else if (kind == 61) {
				int imX = BasicGraphics.FOUR_FRAME_AS_SECOND[(int) x / 7 % 4]
				        * 87;
				gc.drawBitmap(78, 
				drawX, drawY + 1,
				imX, (directionIsRight ? 95 : 0), 87, 95, 7);
				// float1, set to 10 when a shot hits the first zone in next, selects one small
				// sprite; otherwise the sprite shows only while (int)time/2 is a multiple of 20, 2
				// of every 40 units.
				if (float1 > 0) {
					wpnY = directionIsRight ? 46 : 37;
				} else {
					if (((int) game.time / 2 % 20) != 0) {
						return;
					}
					wpnY = directionIsRight ? 28 : 19;
				}
				bX = drawX + (!directionIsRight ? -22 : 23);
				bY = drawY - 30;
				gc.drawBitmap(78, 
				bX, bY, 351, wpnY, 10, 6, 1);
				return;
			} else if (kind == 62) {
				// Six steps at one per unit map to frames 0, 1, 2, 3, 2, 1.
				int img = (int) game.time % 6;
				if (img == 4) {
					img = 2;
				} else if (img == 5) {
					img = 1;
				}
				gc.drawBitmap(78, 
				drawX, drawY + 2, img * 62, (directionIsRight ? 67 : 0), 62, 67, 7);
				// States 3 and 4, the moving states in next, use the second head frame.
				int headX = 0;
				if (param4 == 4 || param4 == 3) {
					headX = 11;
				}
				headX += (directionIsRight ? 22 : 0);
				gc.drawBitmap(78, 
				drawX + (directionIsRight ? 26 : -26),
				drawY - 25 - img, headX, 134, 11, 9, 7);
				return;
			} else if (kind == 63) {
				// boss 8
				int fish = (int) float1;
				int frame;
				// Frame from float1: a turn reads the rotate table, 0-4 map to frames 0-4, 5-9
				// hold frame 5, 10-14 give frames 5-9 and 15-19 frame 0; facing right mirrors to
				// 21 - frame. float1 12.3 facing right gives 7, then 14, drawn from x 112, y 114
				// in a grid 12 frames wide.
				if (fish < 0) {
					frame = BOSS_8_ROTATE_STEP_NUMBER[directionIsRight ? 1 : 0][-fish];
				} else if (fish < 5) {
					frame = fish;
				} else if (fish < 10) {
					frame = 5;
				} else if (fish < 15) {
					frame = fish - 5;
				} else {
					frame = 0;
				}
				if (fish >= 0 && directionIsRight) {
					frame = 10 + 11 - frame;
				}
				gc.drawBitmap(78, 
				drawX, drawY + 1, frame % 12 * 56, frame / 12 * 39 + 75, 56, 39, 7);
				int head = 2;
				// damageTime falls from 30 during damage, so the head swings through the table at
				// one step per 2 units.
				if (inDamage) {
					int img = (int) (30.0 - damageTime) / 2;
					if (img > BOSS_8_SWING_HEAD_NUMBER.length - 1) {
						img = BOSS_8_SWING_HEAD_NUMBER.length - 1;
					}
					img = BOSS_8_SWING_HEAD_NUMBER[img];
					if (directionIsRight) {
						img = 4 - img;
					}
					head = img;
				}
				gc.drawBitmap(78, 
				drawX, drawY - 81, 654 + 48, head * 12, 46, 12, 7);
				gc.drawBitmap(78, 
				drawX, drawY - 36, param1 * 54, 30, 54, 45, 7);
				if (head != 2) {
					drawY++;
				}
				// The top sprite flickers through four random rows each frame and follows the
				// head's horizontal shift of 2 px per head step.
				wpnY = game.random.nextInt(4) * 14;
				bX = drawX + head * 2 - 4;
				bY = drawY - 119;
				gc.drawBitmap(78, 
				bX, bY, 748, wpnY, 40, 14, 7);
				int img;
				// A turn takes the head frame from the rotate table; otherwise frames 1 to 4 cycle
				// with time, 0 for the first 10 units of damage, and facing left maps them to 12 -
				// img.
				if (fish < 0) {
					img = BOSS_8_ROTATE_HEAD_NUMBER[directionIsRight ? 1 : 0][-fish];
				} else {
					img = (int) game.time % 4 + 1;
					if (inDamage && damageTime > 20) {
						img = 0;
					}
					if (!directionIsRight) {
						img = 12 - img;
					}
				}
				bY = drawY - 93;
				gc.drawBitmap(78, 
				bX, bY, img * 54, 0, 54, 30, 7);
				return;
			} else if (kind == 18 || kind == 19) {
				// Dots on a 64 px grid across the zone drift 7 px per unit, to the right for kind
				// 19 and to the left for kind 18, alternating 16 px up and down between columns
				// with a ±8 px cosine wave along x; the pattern flips each time phase crosses 64
				// or wraps. Only dots on screen, with 1 px of slack, are drawn.
				double time = game.time;
				int phase = (int) (7.0 * time) % 128;
				int startX = kind == 19 ? param1 + phase % 64 : param1 + (63 - (int) (time * 7.0) % 64);
				for (int rowY = param3; rowY <= param4; rowY += 64) {
					boolean up = phase / 64 == 0;
					for (int colX = startX; colX <= param2; colX += 64) {
						int dotX = colX - game.scrollX;
						int dotY = rowY - game.scrollY;
						if (up) {
							dotY -= 16;
						} else {
							dotY += 16;
						}
						dotY += (int) (Math.cos(colX * 0.05) * 8.0);
						if (dotX >= -1 && dotX <= game.screenWidth && dotY >= -1 && dotY <= game.screenHeight) {
							gc.drawFastBitmap(25, dotX, dotY, 919, 0, 3, 3);
						}
						up = !up;
					}
				}
				return;
			} else if (kind == 2004) {
				gc.drawBitmap(78, 
				drawX, drawY + 2, game.intTime % 4 * 18 + 1, 223, 17, 17, 7);
				return;
			} else if (kind == 2003) {
				gc.drawBitmap(78, 
				drawX, drawY + 3,
				BasicGraphics.FOUR_FRAME_AS_SECOND[(int) game.time / 3 % 4] * 27 + 73, 223, 26, 26, 7);
				return;
			} else if (kind == 64) {
				// boss 9
				if (!inDamage) {
					// body
					gc.drawBitmap(78, 
					drawX, drawY, 0, (directionIsRight ? 111 : 0), 88, 111, 7);
					// Undamaged, the body and a stick animated from the stick table are drawn;
					// while damaged, only the damaged body frame.
					int stick = BOSS_9_STICK_FRAME[(int) game.time
					                               % BOSS_9_STICK_FRAME.length];
					bX = drawX + (directionIsRight ? 34 : -33);
					bY = drawY - 71;
					bmX = 177;
					bmY = 1 + stick * 22 + (directionIsRight ? 111 : 0);
					bmW = 21;
					bmH = 21;
				} else {
					bX = drawX;
					bY = drawY;
					bmX = 88;
					bmY = 0 + (directionIsRight ? 111 : 0);
					bmW = 88;
					bmH = 111;
				}
				gc.drawBitmap(78, 
				bX, bY,
				bmX, bmY, bmW, bmH, 7);

				// float4 counts down to the next piece spawn in next (at -2); in its last 10 units
				// a marker shows where it will appear, param4 px off center and raised by
				// |param4|/4, drawn taller in the final 5.
				if (float4 <= 10) {
					int offsetX = param4 + (directionIsRight ? -16 : 16);
					int lift = Math.abs(param4) / 4;
					bX = drawX + offsetX;
					bY = drawY - 20 - lift;
					int markSrcY = 15;
					int markSrcX = 245;
					int markHeight;
					if (float4 <= 5) {
						markSrcY = 1;
						markHeight = 14;
					} else {
						markHeight = 10;
					}
					gc.drawBitmap(78, 
					bX,
					bY,
					markSrcX, markSrcY, 10, markHeight, 1);
				}
				return;
			} else if (kind == 2002) {
				// param1 0 (falling) and 2 (after the landing pause) use the same frame; during
				// the pause, float1 below 5 selects the second frame. bX and bY serve here as the
				// source width and height.
				int itemFrame = 0;
				if (param1 == 0 || param1 == 2) {
					itemFrame = 1;
					bY = 20;
					bX = 10;
					drawY += 2;
				} else if (float1 < 5) {
					itemFrame = 41;
					bY = 16;
					bX = 12;
					drawY += 4;
				} else {
					itemFrame = 26;
					bY = 14;
					bX = 14;
				}
				gc.drawBitmap(78, 
				drawX, drawY,
				234, itemFrame, bX, bY, 7);
				return;
			} else if (kind == 31) {
				// Four steps through the four-frame table pick cells in a 2x2 grid of 16 px
				// frames.
				int fr = BasicGraphics.FOUR_FRAME_AS_SECOND[game.intTime % 4];
				bX = drawX;
				bY = drawY;
				bmX = 544 + 16 * (fr % 2);
				bmY = 32 + 16 * (fr / 2);
				bmW = 16;
				bmH = 16;
				gc.drawBitmap(22, 
				bX, bY, bmX, bmY, bmW, bmH, 7);
				return;
			}
		}

		// Shared draw for kinds that only chose a rectangle. A dying enemy resting on the ground
		// fades with alpha float1*255/float2: 10 of 20 units left gives 127. resetColor afterwards
		// keeps the alpha from applying to later drawing.
		if (bmW > 0 && bmH > 0) {
			if (kind < 0 && !inJump && inPlay) {
				gc.setAlpha((int) (float1 * 255 / float2));
			}
			gc.drawBitmap(25, 
			drawX, drawY,
			bmX, bmY, bmW, bmH, 7);
			if (drawWpn) {
				gc.drawBitmap(25, 
				bX, bY,
				wpnX, wpnY, wpnW, wpnH, 7);
			}

			if (kind < 0 && !inJump && inPlay) {
				gc.resetColor();
			}
		}
	}

    /**
     * Only kind 56 reacts to a hit: if it faces away from the player, dx becomes float1 (6) for
     * float2 = param2 (40) units, after which next restores dxOriginal; turning around also
     * restores it.
     */
    public final void enemyResponsiveness() {
        if (kind == 56 && !(x > game.player.x ^ directionIsRight)) {
            float2 = param2;
            dx = float1;
        }
    }

    // Resets the enemy's state and sets its size, speed and movement for its kind.
    public void init() {
        checkLadder = true;
        additionalBoss = null;
        directionIsRight = false;
        inDamage = false;
        life = 1;
        makeJump = false;
        inJump = false;
        inHill = false;
        dx = dy = 0;
        param1 = param2 = param3 = param4 = param5 = 0;
        float1 = float2 = float3 = float4 = float5 = 0;
        jumpStartSpeed = 0;
        isHeadShotEnabled = false;
        inMove = true;
        damage = 1;
        sizeInZone = false;
        invulnerable = false;
        moveKind = 0;
        // -1 means unset; the end of init replaces it with width2 / 2 unless the kind set its own
        // value.
        width4 = -1;
        width2 = height = 1;
        windDirection = 0;
        isMany = false;
        // Kinds up to 3 share walker settings: moveKind 3, a 32 px wide box and speed 1.5.
        if (kind <= 3) {
            moveKind = 3;
            width2 = 16;
            height = 28;
            dx = 1.5;
            if (kind == 1) {
                isHeadShotEnabled = true;
                param1 = 0;
                height = 24;
            } else if (kind == 3) {
                float4 = 150;
                float3 = 20;
                float1 = 20;
                param1 = 0;
            }
        } else {
            switch (kind) {
            case 1001:
                width2 = 12;
                height = 25;
                moveKind = 6;
                makeJump = true;
                break;
            case 4:
                moveKind = 3;
                width2 = 14;
                height = 14;
                dx = 4;
                isHeadShotEnabled = true;
                break;
            // Kind 56: param4 60 is the throw cycle, param3 15 the close-range pose time, and
            // param2 40 and float1 6 the length and speed of the speed-up after a hit from behind.
            case 56:
                moveKind = 3;
                dx = 2;
                width2 = 15;
                height = 50;
                param4 = 60;
                float4 = param4;
                param3 = 15;
                float3 = 0;
                param2 = 40;
                float2 = 0;
                float1 = 6;
                life = 10;
                game.bossMaxLife = life;
                break;
            // Kind 57 starts in state 0 (param4) and, while open, fires every param2 (25) units.
            case 57:
                moveKind = 0;
                width2 = 45;
                height = 90;
                sizeInZone = true;
                param2 = 25;
                param4 = 0;
                damage = 2;
                life = 10;
                game.bossMaxLife = life;
                break;
            case 2000:
                invulnerable = true;
                moveKind = 4;
                width2 = 14;
                height = 28;
                break;
            case 1002:
                invulnerable = true;
                moveKind = 5;
                width2 = 8;
                height = 16;
                break;
            case 2004:
                invulnerable = true;
                moveKind = 5;
                width2 = 7;
                height = 13;
                break;
            // Kind 5 chases within sqrt(float1) = 64 px, moving vertically at float4 3 while
            // chasing and float3 2 otherwise.
            case 5:
                moveKind = 7;
                width2 = 12;
                height = 16;
                dx = 3;
                float3 = 2;
                float4 = 3;
                dy = -2;
                float1 = 4096;
                break;
            // Kind 6 follows a sine wave centered on float2 = y with amplitude float3 28, its
            // phase float1 advancing float4 0.1 per unit, a period of about 63 units.
            case 6:
                moveKind = 10;
                width2 = 12;
                height = 20;
                float1 = 0;
                float2 = y;
                float3 = 28;
                float4 = 0.1;
                dx = 2.5;
                break;
            case 7:
                moveKind = 7;
                width2 = 12;
                height = 20;
                dx = 3;
                break;
            case 8:
                moveKind = 7;
                width2 = 12;
                height = 20;
                dx = 3.5;
                dy = -3.5;
                break;
            // Kind 9 takes 3 hits, hurts for 2, and spawns its first projectile after float1 50
            // units.
            case 9:
                life = 3;
                damage = 2;
                moveKind = 3;
                width2 = 20;
                height = 42;
                float1 = 50;
                param1 = 0;
                dx = 2;
                break;
            // Kind 10 starts crawling in a random one of its four directions (param1 0 to 3).
            case 10:
                moveKind = 6;
                width2 = 15;
                height = 28;
                dx = 1.75;
                param1 = game.random.nextInt(4);
                break;
            case 11:
                isHeadShotEnabled = true;
                moveKind = 1;
                width2 = 15;
                height = 12;
                dx = 1.667;
                break;
            case 12:
                moveKind = 3;
                width2 = 15;
                height = 14;
                dx = 1.8;
                break;
            // Kind 13 jumps every param1 40-59 units with float2 -6; kind 14 below uses 50-69 and
            // -7.
            case 13:
                sizeInZone = true;
                moveKind = 1;
                width2 = 14;
                width4 = 10;
                height = 22;
                dx = 3;
                param1 = game.random.nextInt(20) + 40;
                float2 = -6;
                break;
            case 14:
                life = 3;
                damage = 2;
                sizeInZone = true;
                moveKind = 3;
                width2 = 18;
                width4 = 12;
                height = 38;
                dx = 2.5;
                param1 = game.random.nextInt(20) + 50;
                float2 = -7;
                break;
            case 58:
                moveKind = 6;
                width2 = 44;
                height = 46;
                sizeInZone = true;
                life = 15;
                param1 = 0;
                // float1 is the raised y, taken from the placement, and float2 is 70 px lower,
                // where it starts hidden; next moves between the two.
                float1 = y;
                float2 = float1 + 70;
                y = float2;
                param2 = -1;
                // Horizontal bounds come from the level's 'Q' teleports.
                for (int i = 0; i < game.teleportsCount; i ++)
                    if (game.teleportKind[i] == 'Q') {
                        // The first 'Q' sets param2, the left bound; any later one sets param3,
                        // and param4 takes the row of the last one.
                        if (param2 == -1) {
                            param2 = game.teleportX[i] * 32 + 8;
                        } else {
                            param3 = game.teleportX[i] * 32 + 16;
                        }
                        param4 = game.teleportY[i];
                    }
                // All 32 shared particle slots are freed.
                for (int i = 0; i < 32; i ++)
                    game.particleX[i] = -1;
                game.bossMaxLife = life;
                break;
            // Kind 15 moves vertically at float1 4.5, starting up or down at random.
            case 15:
                moveKind = 9;
                width2 = 17;
                height = 35;
                float1 = 4.5;
                if (game.random.nextBoolean())
                    dy = float1;
                else
                    dy = -float1;
                break;
            // Kind 59 takes its x bounds from 'Q' teleports as kind 58 does; param4 is the rise
            // target y, 120 px below the top of the last 'Q' row.
            case 59:
                moveKind = 6;
                life = 25;
                damage = 2;
                width2 = 32;
                height = 93;
                sizeInZone = true;
                param1 = 0;
                param2 = -1;
                for (int i = 0; i < game.teleportsCount; i ++)
                    if (game.teleportKind[i] == 'Q') {
                        if (param2 == -1) {
                            param2 = game.teleportX[i] * 32 + 8;
                        } else {
                            param3 = game.teleportX[i] * 32 + 16 + 8;
                        }
                        param4 = game.teleportY[i] * 32 + 120;
                    }
                game.bossMaxLife = life;
                break;
            case 60:
                moveKind = 6;
                life = 15;
                sizeInZone = true;
                width2 = 64;
                height = 64;
                // The movement and drawing of kind 60 live in additionalBoss, which next and draw
                // delegate to.
                additionalBoss = new AdditionalBoss(game, this, (byte)1, (byte)0, x, y);
                game.bossMaxLife = life;
                break;
            // Kinds 16 and 17 reach their first spawn check when float1 runs out, one unit after
            // creation.
            case 16:
            case 17:
                invulnerable = true;
                moveKind = 6;
                sizeInZone = true;
                float1 = 1;
                break;
            case 1004:
                moveKind = 4;
                invulnerable = true;
                width2 = 8;
                height = 16;
                break;
            // Kind 61 waits in state 0 until woken and first shoots param2 (20) units after
            // waking.
            case 61:
                moveKind = 6;
                dx = 4.5;
                life = 30;
                damage = 2;
                width2 = 36;
                height = 90;
                param1 = 0;
                param2 = 20;
                sizeInZone = true;
                game.bossMaxLife = life;
                break;
            case 18:
            case 19:
            case 23:
            case 30:
                invulnerable = true;
                moveKind = 6;
                sizeInZone = true;
                dx = 8;
                param1 = 0;
                // By default the zone covers the whole field in pixels.
                param2 = game.fieldWidth * 32;
                param3 = 0;
                param4 = game.fieldHeight * 32;
                // Movement bounds are narrowed by 'Q' teleports in the enemy's column and row.
                int teleportX = (int)((x + 1) / 32);
                // An enemy at x 100, y 128 is in column (101/32) = 3 and row (129/32) - 1 = 3, the
                // cell its feet rest in.
                int teleportY = (int)((y + 1) / 32) - 1;
                for (int i = 0; i < game.teleportsCount; i ++) {
                    if (game.teleportKind[i] != 'Q') continue;
                    // A 'Q' in the same column bounds y: above, the top of its cell becomes
                    // param3, otherwise the bottom of its cell becomes param4; one in the same row
                    // bounds x the same way. With several on one side, the last listed wins.
                    if (game.teleportX[i] == teleportX) {
                        if (game.teleportY[i] < teleportY) {
                            param3 = game.teleportY[i] * 32;
                        } else {
                            param4 = (game.teleportY[i] + 1) * 32;
                        }
                    }
                    else if (game.teleportY[i] == teleportY) {
                        if (game.teleportX[i] < teleportX) {
                            param1 = game.teleportX[i] * 32;
                        } else {
                            param2 = (game.teleportX[i] + 1) * 32;
                        }
                    }
                }
                break;
            case 20:
                isHeadShotEnabled = true;
                moveKind = 9;
                width2 = 14;
                height = 20;
                dx = 6;
                break;
            // Kind 21 is a faster wave than kind 6: phase step float4 0.2, same amplitude.
            case 21:
                isHeadShotEnabled = true;
                moveKind = 8;
                width2 = 14;
                height = 20;
                float1 = 0;
                float2 = y;
                float3 = 28;
                float4 = 0.2;
                dx = 5;
                break;
            // Kind 22 chases within sqrt(float1) = 100 px at vertical speed float4 3.
            case 22:
                isHeadShotEnabled = true;
                moveKind = 9;
                width2 = 14;
                height = 20;
                float4 = 3;
                dx = 4;
                float1 = 10000;
                break;
            case 1003:
                float1 = x;
                break;
            // Kind 62: param1 is the right edge of the first 'Q' cell, param2 the left edge of the
            // last other one, and param3 the resting y it climbs back to.
            case 62:
                isMany = true;
                moveKind = 6;
                width2 = 26;
                height = 48;
                damage = 1;
                life = 10;
                for (int i = 0; i < game.teleportsCount; i ++)
                    if (game.teleportKind[i] == 'Q') {
                        if (param1 == 0) {
                            param1 = (game.teleportX[i] + 1) * 32;
                        } else {
                            param2 = game.teleportX[i] * 32;
                        }
                        param3 = (int)y;
                    }
                param4 = 0;
                game.bossMaxLife = life;
                break;
            // Fence geometry, timing and position are set by prepareSecond.
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                invulnerable = true;
                sizeInZone = true;
                damage = 2;
                width2 = 12;
                height = 24;
                break;
            // Kind 63: param1 11 is the cannon's starting position, param3 and param4 the left
            // edge of the first and right edge of the last 'Q' cell, and float2 30 the first shot
            // delay.
            case 63:
                sizeInZone = true;
                x += 8;
                moveKind = 6;
                width2 = 23;
                height = 128;
                life = 35;
                damage = 2;
                game.bossMaxLife = life;
                dx = 2.5;
                param1 = 11;
                param3 = -1;
                param5 = 0;
                float2 = 30;
                for (int i = 0; i < game.teleportsCount; i ++)
                    if (game.teleportKind[i] == 'Q') {
                        if (param3 == -1) {
                            param3 = game.teleportX[i] * 32;
                        } else {
                            param4 = (game.teleportX[i] + 1) * 32;
                        }
                    }
                break;
            case 2001:
                moveKind = 6;
                invulnerable = true;
                width2 = 5;
                height = 7;
                break;
            // Kind 2003 lives float1 (120) units.
            case 2003:
                width2 = 10;
                height = 20;
                moveKind = 6;
                dx = dy = 0;
                invulnerable = true;
                float1 = 120;
                break;
            // Kind 2002 starts falling in state param1 0.
            case 2002:
                dy = dx = 0;
                param1 = 0;
                float1 = 0;
                invulnerable = true;
                moveKind = 4;
                width2 = 4;
                height = 18;
                break;
            // Kind 64 starts idle (param3 0); param1 starts high so the first 'Q' lowers it, and
            // float2 holds the bobbing center.
            case 64:
                moveKind = 6;
                width2 = 43;
                height = 88;
                sizeInZone = true;
                life = 25;
                game.bossMaxLife = life;
                dx = 3.5;
                damage = 1;
                param1 = 65535;
                param2 = 0;
                float1 = 0;
                float2 = y;
                param3 = 0;
                float3 = 0;
                float4 = 0;
                param4 = 0;
                dy = 0;
                // Vertical range spans the lowest and highest 'Q' teleport rows.
                for (int i = 0; i < game.teleportsCount; i ++)
                    if (game.teleportKind[i] == 'Q') {
                        int teleportBottom = (game.teleportY[i] + 1) * 32;
                        if (param1 > teleportBottom) param1 = teleportBottom;
                        if (param2 < teleportBottom) param2 = teleportBottom;
                    }
                // The smallest y for float2 sits height + 16 px below the highest 'Q' bottom: rows
                // 2 and 8 give bottoms 96 and 288, so float2 stays between 200 and 288.
                param1 = (int)(param1 + (height + 16));
                break;
            // Kind 31 circles around its placement, kept in param1 and param2.
            case 31:
                invulnerable = true;
                moveKind = 6;
                sizeInZone = true;
                width2 = 4;
                height = 8;
                param1 = (int)x;
                param2 = (int)y;
                break;
            }
        }
        // Captured after the kind's setup so later code can restore the starting box and speed.
        width2Original = width2;
        heightOriginal = height;
        dxOriginal = dx;
        if (width4 <= 0) width4 = width2 / 2;
    }

    /**
     * Advances the enemy by tick time units. Dying kinds only fall or fade and return. Otherwise
     * it sets needDraw from the screen bounds, records oldX and the facing, runs the kind's
     * behavior, then the moveKind movement, then removes enemies below the field, counts down
     * damage, and handles generic stomp and side contact with the player. While the player's timer
     * state is on, behavior still runs for sizeInZone kinds and for kind 1 in state 2, but the
     * shared movement does not.
     */
    public void next(double tick) {
        Player pl = game.player;
        if (kind < 0) {
            needDraw = true;
            if (inJump) {
                // The knocked-off fall: x moves by dx and y falls with gravity 0.9 between two
                // half updates, uncapped; the enemy is finished once it is more than its height
                // below the screen bottom.
                this.x += dx * tick;
                this.y += dy * 0.9 * tick;
                this.dy += 0.9 * tick;
                this.y += dy * 0.9 * tick;
                if (this.y - game.scrollY > game.screenHeight + height) {
                    kind = 0;
                }
            } else {
                // Fade countdown started by dead; draw uses it as alpha.
                float1 -= tick;
                if (float1 <= 0) {
                    kind = 0;
                }
            }
            return;
        }
        int screenX = (int) x - game.scrollX;
        int screenY = (int) y - game.scrollY;
        // Margins are 1.5 times the half width sideways and 1.5 times the height below; the top
        // test uses 0 because y is the feet, so an enemy whose feet are above the screen is not
        // drawn. Example: width2 16 gives a 24 px side margin.
        int marginX = (int) (width2 * 3.0 / 2.0);
        int marginY = (int) (height * 3.0 / 2.0);
        needDraw = screenX >= -marginX &&
                screenX <= game.screenWidth + marginX &&
                screenY >= 0 &&
                screenY <= game.screenHeight + marginY;
        // checkX and checkRavine compare against oldX to know this frame's movement.
        oldX = x;
        // The facing before behavior runs, used by several kinds for zones and by the speed reset
        // near the end.
        boolean oldDirection = directionIsRight;
        boolean inTimer = pl.inTimer;
        if (!inTimer || ((kind == 1) && (param1 == 2)) || sizeInZone) {
            if (kind == 1001) {
                // jumpStartSpeed climbs back toward 0 at three rates: from -8.5 it takes 140 units
                // to reach -5, 40 more to -3 and 15 more to -1.5. From then it stays 0 and dx
                // drops by 0.2 per unit until the shell dies. makeJump relaunches it at
                // jumpStartSpeed on each landing, so the bounces shrink.
                if (jumpStartSpeed < -5) {
                    jumpStartSpeed += 0.025 * tick;
                } else if (jumpStartSpeed < -3) {
                    jumpStartSpeed += 0.05 * tick;
                } else if (jumpStartSpeed < 0) {
                    jumpStartSpeed += 0.1 * tick;
                }
                if (jumpStartSpeed >= -1.5) {
                    jumpStartSpeed = 0;
                    if ((dx -= 0.2 * tick) <= 0) {
                        dead(false, false);
                    }
                }
                // Sound volume steps with distance: full up to 320 px, two thirds to 380, one
                // third to 440, and beyond that the sounds are not played.
                int distance = (int) Math.sqrt(((pl.x - x) * (pl.x - x) + (pl.y - y) * (pl.y - y)));
                float volume;
                if (distance > 440) {
                    volume = 0;
                } else if (distance > 380) {
                    volume = 0.333f;
                } else if (distance > 320) {
                    volume = 0.667f;
                } else {
                    volume = 1.0f;
                }
                if (inMove) {
                    x += dx * tick * (directionIsRight ? 1 : -1);
                    if (checkX(game) && (distance <= 440)) {
                        game.sound.play(game.sound.sndShellMirror, 0.99f * volume);
                    }
                }

                // A fall that turns into a rise during checkYAndJump is a bounce and plays the
                // sound.
                boolean wasFalling = dy > 0;
                checkYAndJump(game, tick, makeJump, jumpStartSpeed, false, true);
                if (wasFalling && (dy < 0) && (distance <= 440)) {
                    game.sound.play(game.sound.sndShellMirror, volume * 0.99f);
                }
            } else if (kind == 5) {
                // Within 64 px (squared distance up to float1) it turns and steers vertically
                // toward the player, with a 5 px dead zone on each axis.
                if ((x - pl.x) * (x - pl.x) + (y - pl.y) * (y - pl.y) <= float1) {
                    param2 = 5;
                    if (x < pl.x - 5) {
                        directionIsRight = true;
                    } else if (x > pl.x + 5) {
                        directionIsRight = false;
                    }
                    if (y < pl.y - 5) {
                        dy = float4;
                    } else if (y > pl.y + 5) {
                        dy = -float4;
                    }
                } else {
                    // Out of range it keeps its vertical sign at the slower float3 speed and
                    // pushes apart from other kind 5 enemies within 20 px on both axes, giving the
                    // pair opposite facings and opposite vertical speeds.
                    if (dy > 0) {
                        dy = float3;
                    } else {
                        dy = -float3;
                    }
                    for (int count = game.enemies.size(), i = 0; i < count; i++) {
                        Enemy other = game.enemies.get(i);
                        if ((other.kind == kind) && (other != this)) {
                            if ((Math.abs(x - other.x) <= 20) && (Math.abs(y - other.y) <= 20)) {
                                directionIsRight = x >= other.x;
                                other.directionIsRight = !directionIsRight;
                                if (y >= other.y) {
                                    dy = float3;
                                    other.dy = -float3;
                                } else {
                                    dy = -float3;
                                    other.dy = float3;
                                }
                            }
                        }
                    }
                }
            } else if (kind == 9) {
                // Every 40 to 49 units it alternates sides and launches a kind 1002 projectile 13
                // px to that side and 32 px up, moving straight up at 3.
                float1 -= tick;
                if (float1 <= 0) {
                    float1 = game.random.nextInt(10) + 40;
                    param1 = 1 - param1;
                    Enemy e = new Enemy(game, 1002, 0, 0, false);
                    e.y = y - 32.0;
                    e.x = (param1 == 0) ? x + 13 : x - 13;
                    e.dx = 0;
                    e.dy = -3.0;
                    game.enemies.add(e);
                }
            } else if (kind == 10) {
                // crawls around the web, turning where the web ends
                double startY = y;
                // param1 0, 1, 2, 3 move right, down, left, up; on losing the web the move is
                // undone and the direction turns: facing right gives 0, 1, 2, 3, 0 and facing left
                // gives 0, 3, 2, 1, 0.
                if (param1 == 0) {
                    x += dx * tick;
                    if (!checkWeb(x + 12, y)) {
                        x = oldX;
                        param1 = directionIsRight ? 1 : 3;
                    }
                } else if (param1 == 1) {
                    y += dx * tick;
                    if (!checkWeb(x, y + 12)) {
                        y = startY;
                        param1 = directionIsRight ? 2 : 0;
                    }
                } else if (param1 == 2) {
                    x -= dx * tick;
                    if (!checkWeb(x - 12, y)) {
                        x = oldX;
                        param1 = directionIsRight ? 3 : 1;
                    }
                } else {
                    y -= dx * tick;
                    if (!checkWeb(x, y - 12)) {
                        y = startY;
                        param1 = directionIsRight ? 0 : 2;
                    }
                }
            } else if (kind == 13) {
                // sizeInZone lets this branch run while the player's timer is on, so the jump
                // counter has its own timer check.
                if (!inTimer) {
                    if ((float1 += tick) >= param1) {
                        float1 = 0;
                        if (!inJump) {
                            inJump = true;
                            dy = float2;
                        }
                    }
                }
                // Two zones cover the body: the first mirrored by the facing before this frame,
                // the second by the current facing; the second is tested only if the first missed.
                if (!pl.inDamage) {
                    if (!checkPlayerCollizionZone(pl, -15, -12, 17, 0, !oldDirection))
                        checkPlayerCollizionZone(pl, -14, -23, -1, 0, !directionIsRight);
                }
                if (!inDamage) {
                    if (!checkFireCollizionZone(-15, -12, 17, 0, !directionIsRight, true)) {
                        checkFireCollizionZone(-14, -23, 1, 0, !directionIsRight, true);
                    }
                }
            } else if (kind == 14) {
                if (!inTimer) {
                    if ((float1 += tick) >= param1) {
                        float1 = 0;
                        if (!inJump) {
                            inJump = true;
                            dy = float2;
                        }
                    }
                }
                if (!pl.inDamage) {
                    if (!checkPlayerCollizionZone(pl, -25, -43, -7, 0, !oldDirection))
                        checkPlayerCollizionZone(pl, -25, -25, 26, 0, !directionIsRight);
                }
                if (!inDamage) {
                    if (!checkFireCollizionZone(-25, -43, -7, 0, !directionIsRight, true)) {
                        checkFireCollizionZone(-25, -25, 26, 0, !directionIsRight, true);
                    }
                }
            } else if (kind == 15) {
                // The strip reaching up to param1 is drawn too, so the top test uses param1 rather
                // than y.
                needDraw = screenX >= -marginX && screenX <= game.screenWidth + marginX && screenY >= 0
                        && param1 - game.scrollY <= game.screenHeight;
                // When the player overlaps its column with feet between the ceiling row param1 and
                // this enemy's feet, it starts moving up at float1.
                if (Math.abs(x - pl.x) <= pl.width2) {
                    if ((pl.y >= param1) && (pl.y < y)) {
                        dy = -float1;
                    }
                }
            } else if (kind == 16) {
                // Each 7 to 17 units param1 advances modulo param4, and a kind 1004 shot is
                // spawned only for the first param3 counts of each cycle: param3 3 and param4 5
                // give three shots and two pauses.
                if ((float1 -= tick) <= 0) {
                    param1 = (param1 + 1) % param4;
                    float1 = game.random.nextDouble() * 10 + 7;
                    if (param1 < param3) {
                        Enemy e = new Enemy(game, 1004, (int) x, (int) y, false);
                        e.dy = -6 - game.random.nextDouble() * 4;
                        e.dx = game.random.nextDouble() * 10 - 5;
                        game.enemies.add(e);
                    }
                }
            } else if (kind == 17) {
                // Same as kind 16, but shots go up faster (10 to 14) with half the sideways
                // spread.
                if ((float1 -= tick) <= 0) {
                    param1 = (param1 + 1) % param4;
                    float1 = game.random.nextDouble() * 10 + 7;
                    if (param1 < param3) {
                        Enemy e = new Enemy(game, 1004, (int) x, (int) y, false);
                        e.dy = -10 - game.random.nextDouble() * 4;
                        e.dx = game.random.nextDouble() * 5 - 2.5;
                        game.enemies.add(e);
                    }
                }
            } else if (kind == 1004) {
                // A falling shot ends on reaching ground or water.
                if (dy > 0) {
                    if (game.checkGround(x, y, width2, width4, height, dy >= 0, inHill, x, oldY, false, false)) {
                        y = game.returnY;
                        dead(false, false);
                    }
                    if (game.checkWater(x, y, height, height / 2)) {
                        dead(false, false);
                    }
                }
            } else if (kind == 22) {
                // Like kind 5 but with a 20 px dead zone, and out of range it simply stops moving
                // vertically.
                if ((x - pl.x) * (x - pl.x) + (y - pl.y) * (y - pl.y) <= float1) {
                    param2 = 20;
                    if (x < pl.x - 20) {
                        directionIsRight = true;
                    } else if (x > pl.x + 20) {
                        directionIsRight = false;
                    }
                    if (y < pl.y - 20) {
                        dy = float4;
                    } else if (y > pl.y + 20) {
                        dy = -float4;
                    }
                } else {
                    dy = 0;
                }
            } else if ((kind >= 24) && (kind <= 29)) {
                // float3 runs through a period of param4; the beam is on from param3 onwards
                boolean needSound = (float3 < param3) && !game.electroSoundAlreadyStarted;
                float3 += tick;
                if (float3 >= param4)
                    float3 -= param4;
                // Horizontal fence: needDraw covers the whole span between param1 and param2.
                if ((kind != 24) && (kind != 26) && (kind != 28)) {
                    needDraw = (screenY >= 0) && (screenY <= game.screenHeight + marginY) &&
                            ((param2 - game.scrollX) >= -marginX) &&
                            ((param1 - game.scrollX) <= game.screenWidth + marginX);
                    if (!pl.inDamage && !pl.inStar) {
                        // The end caps hurt whenever the player overlaps them, whether or not the
                        // beam is on.
                        if ((pl.y >= y - height / 2) && (pl.y <= y + pl.height + height / 2)) {
                            if ((pl.x <= param1 + pl.width2 + width2) && (pl.x >= param1 - pl.width2 - width2)) {
                                pl.damage(damage);
                            } else if ((pl.x <= param2 + pl.width2 + width2) && (pl.x >= param2 - pl.width2 - width2)) {
                                pl.damage(damage);
                            }
                        }
                        if (float3 >= param3) {
                            if (needSound) {
                                game.sound.play(game.sound.sndElectro);
                                game.electroSoundAlreadyStarted = true;
                            }
                            // The beam hurts only when on, within 11 px vertically and between the
                            // caps.
                            if ((pl.y >= y - 11) && (pl.y <= y + pl.height + 11)) {
                                if (((pl.x - pl.width2 - width2) >= param1) && (pl.x <= param2 + pl.width2 + width2))
                                    pl.damage(damage);
                            }
                        }
                    }
                    // Shots that reach the caps are reflected without damaging the fence.
                    checkFireCollizionCenterCenterFromCustomPoint(width2, height / 2, param1, y, false);
                    checkFireCollizionCenterCenterFromCustomPoint(width2, height / 2, param2, y, false);
                } else {
                    // Vertical fence: the same scheme along the y axis.
                    needDraw = (screenX >= -marginX) && (screenX <= game.screenWidth + marginX) &&
                            ((param2 - game.scrollY) >= -marginY) &&
                            ((param1 - game.scrollY) <= game.screenHeight);
                    if (!pl.inDamage && !pl.inStar) {
                        if (Math.abs(pl.x - x) <= pl.width2 + width2) {
                            if ((pl.y - height / 2 >= param1) && (pl.y <= param1 + pl.height + height / 2)) {
                                pl.damage(damage);
                            } else if ((pl.y >= param2 - height / 2) && (pl.y <= param2 + pl.height + height / 2)) {
                                pl.damage(damage);
                            }
                        }
                        if (float3 >= param3) {
                            if (needSound && needDraw) {
                                game.sound.play(game.sound.sndElectro);
                                game.electroSoundAlreadyStarted = true;
                            }
                            // An active vertical beam also hurts a swimming player between float1
                            // and float2, the water span prepareSecond finds around its lower end;
                            // both stay -999 when the beam has no water.
                            if (((Math.abs(pl.x - x) <= pl.width2 + 11)
                                    && (pl.y - height / 2 >= param1) && (pl.y <= param2 + pl.height + height / 2))
                                    || (pl.inWater && !game.player.inTeleport && (pl.x >= float1) && (pl.x <= float2))) {
                                pl.damage(damage);
                            }
                        }
                    }
                    checkFireCollizionCenterCenterFromCustomPoint(width2, height / 2, x, param1, false);
                    checkFireCollizionCenterCenterFromCustomPoint(width2, height / 2, x, param2, false);
                }
            } else if (kind == 2001) {
                // Kind 2001, a shot from kind 63, moves in a straight line and bounces vertically
                // off solid blocks, testing 4 px above when rising; each bounce flips the tilt
                // param1 that draw uses.
                x += dx * tick;
                double oldDy = dy;
                y += oldDy * tick;
                if (game.blockIsSolid(x, y + (oldDy > 0 ? 0 : -4))) {
                    dy = -dy;
                    param1 = -param1;
                }
                // It ends when it leaves the x range param3..param4 copied from the boss that
                // fired it.
                if (x <= param3 || x >= param4) {
                    kind = 0;
                }
            } else if (kind == 56) {
                // float4 cycles over param4 (60) units; as it crosses 4 while the boss faces the
                // player, a kind 2000 projectile is thrown.
                double oldFloat4 = float4;
                if ((float4 -= tick) <= 0) {
                    float4 = param4;
                }
                // throws a hammer towards the player once per cycle
                if (float4 <= 4 && oldFloat4 > 4 && ((x > pl.x) ^ oldDirection)) {
                    Enemy e = new Enemy(game, 2000, (int) x + (oldDirection ? 18 : -18), (int) y - 20, false);
                    e.directionIsRight = directionIsRight;
                    e.inJump = true;
                    e.dy = -4;
                    // Throw speed grows with horizontal distance, 0.085 per px clamped to 5..14:
                    // 100 px gives 8.5.
                    double speed = Math.abs(x - pl.x) * 0.085;
                    e.dx = speed;
                    if (speed < 5) {
                        e.dx = 5;
                    } else if (speed > 14) {
                        e.dx = 14;
                    }
                    game.enemies.add(e);
                    game.sound.play(game.sound.sndFireHammer);
                }
                if (float3 > 0) {
                    float3 -= tick;
                }
                // The close-range pose restarts when the player is within 40 px horizontally and
                // more than 16 px above the feet.
                if (Math.abs(x - pl.x) <= 40 && float3 <= 0 && y > pl.y + 16) {
                    float3 = param3;
                }
                // End of the speed-up started by enemyResponsiveness.
                if (float2 > 0 && (float2 -= tick) <= 0) {
                    dx = dxOriginal;
                }
            } else if (kind == 57) {
                // Kind 57 cycles: state 0 until touched or shot, 1 for 30 units, 3 for 4, 4 for 50
                // to 69, 5 for 4, 2 for 70 to 99, then 3 again. Only state 4 fires and takes
                // damage.
                if (param4 != 0) {
                    if (param4 <= 2) {
                        if ((float4 -= tick) <= 0) {
                            param4 = 3;
                            float4 = 4;
                        }
                    } else if (param4 == 3) {
                        if ((float4 -= tick) <= 0) {
                            param4 = 4;
                            float4 = float3 = game.random.nextInt(20) + 50;
                        }
                    } else if (param4 == 4) {
                        float4 -= tick;
                        // A hit while open cuts the remaining open time to 5 if more than 5.5
                        // remain.
                        if (inDamage && float4 > 5.5) {
                            float4 = 5;
                        }
                        if (float4 <= 0) {
                            param4 = 5;
                            float4 = 4;
                        }
                        // While the player is up to 320 px to its left, float2 accumulates, and
                        // every param2 units a kind 1002 shot leaves one of two muzzles in turn,
                        // aimed 4 px above the player's feet at speed 4.
                        if (pl.x <= x && pl.x >= x - 320 && (float2 += tick) >= param2) {
                            float2 = 0;
                            param1 = 1 - param1;
                            Enemy e = new Enemy(game, 1002, 0, 0, false);
                            if (param1 == 0) {
                                e.x = x + 16;
                                e.y = y - 9;
                            } else {
                                e.x = x - 36;
                                e.y = y - 36;
                            }
                            double a = Math.atan2(pl.y - 4 - e.y, pl.x - e.x);
                            e.dx = Math.cos(a) * 4;
                            e.dy = Math.sin(a) * 4;
                            game.enemies.add(e);
                            game.sound.play(game.sound.sndBur);
                        }
                    } else if (param4 == 5 && (float4 -= tick) <= 0) {
                        param4 = 2;
                        float4 = game.random.nextInt(30) + 70;
                    }
                }
                // Contact zones depend on state: below 3 the closed shape, where a touch or a shot
                // wakes state 0; in state 4 the open shape, whose first zone takes damage; in
                // states 3 and 5 a middle shape that only reflects shots.
                if (param4 != 3 && param4 != 5) {
                    if (param4 < 3) {
                        boolean touched = false;
                        if (!pl.inDamage) {
                            touched = checkPlayerCollizionZone(pl, -33, -57, 44, 0, false) ||
                                    checkPlayerCollizionZone(pl, -8, -92, 25, 0, false);
                        }
                        boolean fired = false;
                        if (!inDamage) {
                            fired = checkFireCollizionZone(-33, -57, 44, 0, false, false) ||
                                    checkFireCollizionZone(-8, -92, 25, 0, false, false);
                        }
                        if ((param4 == 0) && (touched || fired)) {
                            param4 = 1;
                            float4 = 30;
                        }
                    } else {
                        if (!pl.inDamage && !checkPlayerCollizionZone(pl, -28, -81, 46, 0, false)) {
                            checkPlayerCollizionZone(pl, 9, -93, 43, 0, false);
                        }
                        if (!inDamage && !checkFireCollizionZone(-29, -61, -5, -41, false, true)
                                && !checkFireCollizionZone(-26, -81, 46, 0, false, false)) {
                            checkFireCollizionZone(9, -93, 43, 0, false, false);
                        }
                    }
                } else {
                    if (!pl.inDamage && !checkPlayerCollizionZone(pl, -28, -70, 41, 0, false)) {
                        checkPlayerCollizionZone(pl, 2, -94, 32, 0, false);
                    }
                    if (!inDamage && !checkFireCollizionZone(-28, -70, 41, 0, false, false)) {
                        checkFireCollizionZone(2, -94, 32, 0, false, false);
                    }
                }
            } else if (kind == 58) {
                // Particles move with gravity 1 per unit between two half updates and are freed
                // once below their floor particleMaxY + 4 while falling; particlesEnabled stays
                // set only while some particle is alive.
                if (game.particlesEnabled) {
                    game.particlesEnabled = false;
                    for (int i = 0; i < 32; i++) {
                        if (game.particleX[i] >= 0) {
                            game.particlesEnabled = true;
                            game.particleX[i] += game.particleSx[i] * tick;
                            game.particleY[i] += game.particleSy[i] * tick;
                            game.particleSy[i] += tick;
                            game.particleY[i] += game.particleSy[i] * tick;
                            if (game.particleY[i] > game.particleMaxY[i] + 4 && game.particleSy[i] > 0) {
                                game.particleX[i] = -1;
                            }
                        }
                    }
                }
                // State 0 waits until the player is within 70 px horizontally.
                if (param1 == 0) {//wait for player
                    if (Math.abs(x - pl.x) <= 70) {
                        param1 = 1;
                        game.sound.play(game.sound.sndSand);
                    }
                } else if ((param1 == 1) || (param1 == 4)) {
                    if (param1 == 1) {
                        // State 1 rises 1 px per unit to float1, then faces the player in state 3;
                        // state 4 sinks to float2 and then waits 20 units in state 5.
                        y -= tick;
                        if (y <= float1) {
                            y = float1;
                            param1 = 3;
                            directionIsRight = x < pl.x;
                        }
                    } else {
                        y += tick;
                        if (y >= float2) {
                            y = float2;
                            param1 = 5;
                            float3 = 20;
                        }
                    }
                    // While rising or sinking a particle is emitted every 0.25 units into the next
                    // of the 32 slots in turn, starting at float1.
                    float5 -= tick;
                    if (float5 <= 0) {
                        float5 += 0.25;
                        game.particlesEnabled = true;
                        game.particleX[param5] = x + game.random.nextDouble() * width2 * 2 - width2;
                        game.particleY[param5] = float1 + game.random.nextDouble() * 4;
                        game.particleSx[param5] = game.random.nextDouble() * 6 - 3;
                        // Upward speed is random up to (y - float2)*4/(float1 - float2) + 2: fully
                        // raised this is 6, fully sunk 2, so the spray weakens as the boss goes
                        // down.
                        game.particleSy[param5] = -game.random.nextDouble() * ((y - float2) * 4 / (float1 - float2) + 2);
                        game.particleMaxY[param5] = (int) float1;
                        param5 = (param5 + 1) % 32;
                    }
                    if ((!pl.inDamage) && !checkPlayerCollizionZone(pl, -32, -51, 32, 0, false)) {
                        checkPlayerCollizionZone(pl, -44, -30, 44, 0, false);
                    }
                    if (!inDamage)
                        checkFireCollizionZone(-32, -52, 32, 0, false, false);
                } else if (param1 == 3) {
                    // State 3 moves 3 px per unit until a bound or until 170 px past the player,
                    // then sinks.
                    x += (directionIsRight ? 3 : -3) * tick;
                    if ((x <= param2) || (x >= param3) || ((x > pl.x + 170) && (directionIsRight)) || ((x < pl.x - 170) && (!directionIsRight))) {
                        if (x <= param2) {
                            x = param2;
                        } else if (x >= param3) {
                            x = param3;
                        }
                        param1 = 4;
                        game.sound.play(game.sound.sndSand);
                    }
                    if (!pl.inDamage) {
                        if (!checkPlayerCollizionZone(pl, -45, -23, 45, 0, false)) {
                            checkPlayerCollizionZone(pl, -39, -36, 39, 0, false);
                        }
                    }
                    // Only the mirrored head zone takes damage; the body zone reflects shots.
                    if (!inDamage)
                        if (!checkFireCollizionZone(-13, -51, 10, -32, directionIsRight, true))
                            checkFireCollizionZone(-39, -33, 39, 0, directionIsRight, false);
                } else if (param1 == 5) {
                    // After the pause it reappears under the player, kept 1 px inside the bounds,
                    // and rises again.
                    if ((float3 -= tick) <= 0) {
                        x = pl.x;
                        if (x < param2 + 1) {
                            x = param2 + 1;
                        } else if (x > param3 - 1) {
                            x = param3 - 1;
                        }
                        param1 = 1;
                        game.sound.play(game.sound.sndSand);
                    }
                }
            } else if (kind == 59) {
                // Kind 59 waits in state 0 until a shot hits its damaging zone, and such a hit
                // restarts the rise at any time. Then it cycles: 1 rises at 15 per unit to param4,
                // 5 waits 5 to 10 units, 3 moves at 6 toward the player until passing it or a
                // bound, 4 drops at 10 while drifting toward the player, and 6 rests 15 to 25
                // units before rising again.
                if (!pl.inDamage) {
                    if (!checkPlayerCollizionZone(pl, -22, -94, 22, -1, false)) {
                        checkPlayerCollizionZone(pl, -34, -76, 34, -11, false);
                    }
                }
                if (!inDamage && checkFireCollizionZone(-14, -73, 14, -30, false, true)) {
                    param1 = 1;
                }
                if (param1 == 1) {
                    y -= 15.0 * tick;
                    if (y <= param4) {
                        y = param4;
                        param1 = 5;
                        float2 = game.random.nextDouble() * 5.0 + 5;
                    }
                }
                if (param1 == 5) {
                    if ((float2 -= tick) <= 0) {
                        param1 = 3;
                        directionIsRight = x < pl.x;
                    }
                }
                if (param1 == 3) {
                    if (directionIsRight) {
                        x += 6 * tick;
                        if ((x > pl.x) || (x >= param3)) {
                            param1 = 4;
                        }
                    } else {
                        x -= 6 * tick;
                        if ((x < pl.x) || (x <= param2)) {
                            param1 = 4;
                        }
                    }
                }
                if (param1 == 4) {
                    y += tick * 10.0;
                    if ((x > pl.x + 10) && (x > param2)) {
                        x -= tick * 3;
                    } else if ((x < pl.x - 10) && (x < param3)) {
                        x += 3 * tick;
                    }
                    // On landing, y is set 16 px above game.returnY.
                    if (game.checkGround(x, y + 16, 16, 32, false, false, x, y, false, false)) {
                        y = game.returnY - 16;
                        param1 = 6;
                        float2 = game.random.nextDouble() * 10.0 + 15;
                    }
                }
                if (param1 == 6) {
                    if ((float2 -= tick) <= 0) {
                        param1 = 1;
                    }
                }
            } else if (kind == 60) {
                // Position is copied from additionalBoss after it moves.
                additionalBoss.next(tick);
                needDraw = true;
                x = additionalBoss.x;
                y = additionalBoss.y;
            } else if (kind == 61) {
                // Three contact zones for the player, mirrored by facing; the first uses the
                // facing before this frame.
                boolean playerHit;
                if (!pl.inDamage) {
                    if (checkPlayerCollizionZone(pl, -30, -35, 39, 0, oldDirection)) {
                        playerHit = true;
                    } else if (!checkPlayerCollizionZone(pl, -10, -92, 21, -68, directionIsRight)) {
                        playerHit = checkPlayerCollizionZone(pl, 10, -72, 37, -36, directionIsRight);
                    } else {
                        playerHit = false;
                    }
                } else {
                    playerHit = false;
                }
                boolean contact;
                // The first fire zone takes damage and starts the float1 10 sprite timer for draw;
                // the other three only reflect. While damaged, a player touch still counts as
                // contact.
                if (!inDamage) {
                    if (!checkFireCollizionZone(-27, -34, -14, -20, directionIsRight, true)) {
                        if (!checkFireCollizionZone(-26, -33, 39, 0, directionIsRight, false)) {
                            if (!checkFireCollizionZone(-10, -92, 21, -68, directionIsRight, false)) {
                                contact = checkFireCollizionZone(10, -72, 37, -36, directionIsRight, false);
                            } else {
                                contact = true;
                            }
                        } else {
                            contact = true;
                        }
                    } else {
                        float1 = 10;
                        contact = true;
                    }
                } else {
                    contact = playerHit;
                }
                // Contact or the player within 128 px wakes it: it starts walking (moveKind 3) and
                // float2 counts down to the first shot.
                if ((param1 == 0) && (contact || Math.abs(x - pl.x) <= 128)) {
                    param1 = 3;
                    moveKind = 3;
                    float2 = param2;
                }
                if (float1 > 0) {
                    float1 -= tick;
                }
                // shoots only while facing the player
                if (float2 > 0 && directionIsRight == (pl.x > x) && (float2 -= tick) <= 0) {
                    // Shots every 50 to 70 units while facing the player: a kind 1002 projectile
                    // from 80 px above the feet at speed 9, aimed at the player's x 40 units ahead
                    // and at 20 px above this boss's own feet.
                    float2 = game.random.nextFloat() * 20.0F + 50.0F;
                    Enemy e = new Enemy(game, 1002, 0, 0, false);
                    e.x = x;
                    e.y = y - 80;
                    double targetX = pl.x + pl.dx * 40;
                    double a = Math.atan2(y - 20 - e.y, targetX - e.x);
                    e.dx = Math.cos(a) * 9;
                    e.dy = Math.sin(a) * 9;
                    game.enemies.add(e);
                    game.sound.play(game.sound.sndBur);
                }
            } else if (kind == 62) {
                // Kind 62 cycles: 0 until the player is within 180 px or it is hit; 6 sets a
                // horizontal speed toward the player; 4 drifts while closing in vertically; 3
                // dashes; 1 climbs back to param3 and returns to 6.
                if (param4 == 0) {//nothing to do
                    if ((Math.abs(x - pl.x) < 180) || (inDamage)) {
                        param4 = 6;
                    }
                } else if (param4 == 6) {//balance start
                    directionIsRight = (pl.x > x);
                    // Speed is 0.02 per px of distance, clamped to 0.2..4: 150 px gives 3.
                    dx = Math.abs(pl.x - x) * 0.02;
                    if (dx < 0.2) {
                        dx = 0.2;
                    } else if (dx > 4) {
                        dx = 4;
                    }
                    if (!directionIsRight) {
                        dx = 0 - dx;
                    }
                    param4 = 4;
                } else if (param4 == 4) {//moving left / right
                    x += dx * tick;
                    // dy is a tenth of the gap from y down to the player's head line plus 15,
                    // capped at 10; once it falls below 0.75 the boss dashes at 8 in state 3.
                    dy = (pl.y - y - pl.height + 15) * 0.10;
                    if (dy > 10) {
                        dy = 10;
                    } else if (dy < 0.75) {
                        param4 = 3;
                        dy = 0;
                        dx = dx > 0 ? 8 : -8;
                    }
                    y += dy * tick;
                    // Drifting ends at a bound or on a hit, clamping x to the bound.
                    if ((x <= param1) || (x >= param2) || (inDamage)) {
                        if (x <= param1) {
                            x = param1;
                        } else if (x >= param2) {
                            x = param2;
                        }
                        param4 = 1;
                    }
                } else if (param4 == 3) {
                    x += dx * tick;
                    // The dash also ends 260 px past the player.
                    if ((x <= param1) || (x >= param2) || ((x - pl.x > 260) && (oldDirection)) || ((pl.x - x > 260) && (!oldDirection)) || (inDamage)) {
                        if (x <= param1) {
                            x = param1;
                        } else if (x >= param2) {
                            x = param2;
                        }
                        param4 = 1;
                    }
                } else if (param4 == 1) {//balance end
                    directionIsRight = (pl.x > x);
                    // Rises 4 px per unit back to param3.
                    y -= 4 * tick;
                    if (y <= param3) {
                        y = param3;
                        param4 = 6;
                    }
                }
            } else if (kind == 63) {
                //param5 = 0 - waiting for the player
                //float2 - shot timer
                //float1 - rotating
                //param1 = cannon direction
                if (param5 == 0) {
                    // Waits until the player is within 250 px or it is hit.
                    if ((Math.abs(x - pl.x) < 250) || (inDamage)) {
                        param5 = 3;
                    }
                } else {

                    //если игрок на расстоянии выстрела - раскручиваемся
                    if (Math.abs(pl.x - x) < 500) {
                        // float2, the shot timer, counts down only while the player is within 500
                        // px.
                        float2 -= tick;
                    }
                    // float1 runs 0..20 at 0.4 per unit and t is its integer step. The boss moves
                    // only for t 1-5 and 11-15, where (t + 19)/5 is even: t 3 gives 22/5 = 4, t 7
                    // gives 26/5 = 5.
                    int oldT = (int) float1;
                    int t;
                    if (float1 >= 0) {
                        float1 = (float1 + 0.4 * tick) % 20;
                        t = (int) float1;
                        if (((t + 19) / 5) % 2 == 0)
                            x += (directionIsRight ? dx : -dx) * tick;

                        // From step 17 it starts a turn (float1 just below 0) when the player is
                        // behind it or it is within 64 px of the bound ahead.
                        if (t >= 17) {
                            if ((pl.x > x) != directionIsRight ||
                                    (!directionIsRight) && (x < param3 + 64) ||
                                    (directionIsRight) && (x > param4 - 64)
                                    ) {
                                float1 = -0.01;
                            }
                        }
                    } else {
                        // During a turn float1 falls 0.4 per unit; at -4, after 10 units, the
                        // facing flips and walking resumes at 17. Steps are kept positive so the
                        // change test below works in both phases.
                        oldT = -oldT;
                        float1 -= 0.4 * tick;
                        if (float1 <= -4) {
                            float1 = 17;
                            directionIsRight = !directionIsRight;
                            t = 17;
                        } else
                            t = -(int) float1;
                    }

                    // atan2 takes the horizontal offset first, so 0 degrees means the player's
                    // middle straight below a point 68 px above the feet, ±90 level with it and
                    // ±180 above, positive to the right: a player 100 px right and level gives 90
                    // and aim 1.
                    int angle = (int) (Math.atan2((pl.x - x) + (directionIsRight ? 10 : -10), pl.y - pl.height2 - y + 68) / Math.PI * 180);
                    int aim;

                    // aim sorts the angle into 0 to 4 on the positive side and 8 to 12 on the
                    // negative side; 5 to 7 are never targets.
                    if (angle > 99) {
                        aim = 0;
                    } else if (angle > 81) {
                        aim = 1;
                    } else if (angle > 68) {
                        aim = 2;
                    } else if (angle > 58) {
                        aim = 3;
                    } else if (angle > 0) {
                        aim = 4;
                    } else if (angle > -58) {
                        aim = 8;
                    } else if (angle > -68) {
                        aim = 9;
                    } else if (angle > -81) {
                        aim = 10;
                    } else if (angle > -99) {
                        aim = 11;
                    } else {
                        aim = 12;
                    }

                    // param1 moves one step toward aim only when t changes, so the cannon turns in
                    // step with walking.
                    if (t != oldT) {
                        if (param1 > aim) {
                            param1--;
                        } else if (param1 < aim) {
                            param1++;
                        }
                    }
                    //если угол больше мёртвого лушчя - можно шмаляь
                    if (float2 <= 0) {
                        // Positions 5 to 7 cannot fire, and the cannon must be within one step of
                        // aim.
                        if ((param1 >= 8) || (param1 <= 4)) {
                            if (Math.abs(param1 - aim) <= 1) {
                                // The next shot comes in 30 to 45 ticks. With firesRight set,
                                // positions 0 to 4 fire to the right.
                                float2 = 30 + game.random.nextDouble() * 15.0;
                                boolean firesRight = param1 < 6;
                                int absAngle = Math.abs((int) (Math.atan2((pl.x - x) + (directionIsRight ? 10 : -10), pl.y - pl.height2 - y + 68) / Math.PI * 180));

                                int spreadY;
                                int speedY;
                                // These values survive only for positions 1 and 11; every other
                                // position overwrites spreadY and speedY below. For those two, 81 to
                                // 87 degrees gives dy 1, 92 to 95 gives -0.5 and 96 to 98 gives -1.
                                if ((absAngle >= 92) && (absAngle < 96)) {
                                    spreadY = -5;
                                    speedY = -5;
                                } else if ((absAngle >= 96) && (absAngle < 99)) {
                                    spreadY = -10;
                                    speedY = -10;
                                } else if ((absAngle >= 81) && (absAngle <= 87)) {
                                    spreadY = 10;
                                    speedY = 10;
                                } else {
                                    spreadY = 0;
                                    speedY = 0;
                                }

                                int muzzleX;
                                int muzzleHeight;
                                int tilt;
                                int spreadX;
                                int speed;

                                // Each position sets the muzzle height and x offset, the vertical
                                // speed in tenths of a px, the spacing between the four shots, the
                                // horizontal speed and the tilt that draw uses.
                                if ((param1 == 4) || (param1 == 8)) {
                                    muzzleHeight = 44;
                                    muzzleX = 13;
                                    speedY = 70;
                                    spreadY = 60;
                                    spreadX = 6;
                                    speed = 7;
                                    tilt = 3;
                                } else if ((param1 == 3) || (param1 == 9)) {
                                    muzzleHeight = 52;
                                    muzzleX = 20;
                                    speedY = 40;
                                    spreadY = 40;
                                    spreadX = 8;
                                    speed = 8;
                                    tilt = 2;
                                } else if ((param1 == 2) || (param1 == 10)) {
                                    muzzleHeight = 56;
                                    muzzleX = 23;
                                    speedY = 30;
                                    spreadY = 30;
                                    spreadX = 9;
                                    speed = 9;
                                    tilt = 1;
                                } else if ((param1 == 0) || (param1 == 12)) {
                                    muzzleHeight = 77;
                                    muzzleX = 23;
                                    speedY = -30;
                                    spreadY = -30;
                                    spreadX = 9;
                                    speed = 9;
                                    tilt = -1;
                                } else {
                                    muzzleHeight = 67;
                                    muzzleX = 22;
                                    spreadX = 10;
                                    speed = 10;
                                    tilt = 0;
                                }
                                // Four shots at i = -1 to 2, spaced spreadX px along x and
                                // spreadY*0.1 px in y. Position 4 gives dy 7 and 6 px spacing.
                                // Each shot copies param3 and param4 as its x bounds.
                                for (int i = -1; i < 3; i++) {
                                    Enemy e = new Enemy(game, 2001, (int) x, (int) y, false);
                                    e.directionIsRight = firesRight;
                                    e.param3 = param3;
                                    e.param4 = param4;
                                    e.y -= muzzleHeight - i * 0.1 * spreadY;
                                    e.x += (i * spreadX + muzzleX) * (firesRight ? 1 : -1);
                                    e.dx = firesRight ? speed : -speed;
                                    e.dy = speedY * 0.1;
                                    e.param1 = firesRight ? -tilt : tilt;
                                    game.enemies.add(e);
                                    game.sound.play(game.sound.sndLaser);
                                }
                            }
                        }
                    }
                    // Player contact uses one body-sized zone.
                    if (!pl.inDamage) {
                        checkPlayerCollizionZone(pl, -25, -127, 25, 0, false);
                    }
                }
                // The head zone takes damage; the body zone only reflects shots.
                if (!inDamage) {
                    if (!checkFireCollizionZone(-24, -120, 24, -94, directionIsRight, true)) {
                        checkFireCollizionZone(-25, -86, 25, 0, directionIsRight, false);
                    }
                }
            } else if ((kind == 18) || (kind == 19)) {// wind zone
                needDraw = true;
                // Marks the player and every other entry whose kind is not 18 or 19 inside the
                // zone with the wind direction, -1 for kind 18 and 2 for kind 19; needDraw is kept
                // on so the dots draw wherever the zone is.
                if ((pl.x >= param1) && (pl.x <= param2))
                    if ((pl.y >= param3) && (pl.y <= param4))
                        pl.windDirection = (byte) ((kind == 18) ? -1 : 2);

                for (int i = 0, k = game.enemies.size(); i < k; i++) {
                    Enemy other = game.enemies.get(i);
                    if (other.kind != 18 && other.kind != 19) {
                        if ((other.x >= param1) && (other.x <= param2))
                            if ((other.y >= param3) && (other.y <= param4))
                                other.windDirection = (byte) ((kind == 18) ? -1 : 2);
                    }
                }
            } else if ((kind == 23) || (kind == 30)) {// vertical scroll zone
                // Sets the player's scrollDownYMax to 32 for kind 23 and -32 for kind 30 while the
                // player is inside the zone.
                if ((pl.x >= param1) && (pl.x <= param2))
                    if ((pl.y >= param3) && (pl.y <= param4))
                        pl.scrollDownYMax = (kind == 23) ? 32 : -32;
            } else if (kind == 2003) {
                // flies after the player with limited speed
                x += dx * tick;
                // Position advances both before and after steering, so at the speed cap of 2 it
                // moves 4 px per unit on each axis.
                y += dy * tick;

                // Acceleration is 0.5 per unit toward the player's middle, with a 24 px dead zone
                // on each axis; float1 (120) limits its life.
                if (pl.x - 24 > x) {
                    dx += 0.5 * tick;
                    if (dx > 2) {
                        dx = 2;
                    }
                } else if (pl.x + 24 < x) {
                    dx -= 0.5 * tick;
                    if (dx < -2) {
                        dx = -2;
                    }
                }
                if (pl.y - pl.height2 - 24 > y) {
                    dy += 0.5 * tick;
                    if (dy > 2) {
                        dy = 2;
                    }
                } else if (pl.y - pl.height2 + 24 < y) {
                    dy -= 0.5 * tick;
                    if (dy < -2) {
                        dy = -2;
                    }
                }

                x += dx * tick;
                y += dy * tick;

                float1 -= tick;
                if (float1 <= 0) {
                    dead(false, false);
                }

            } else if (kind == 2002) {
                // Falling piece: on landing it waits 10 units in state 1 with moveKind 6 and a 24
                // px box, so the shared movement leaves it still, then returns to the small box
                // and moveKind 4 in state 2.
                if (param1 == 0) {
                    if (checkGround(game)) {
                        dy = 0;
                        param1 = 1;
                        float1 = 10;
                        moveKind = 6;
                        width2 = 12;
                        height = 12;
                    }
                }
                if (param1 == 1) {
                    float1 -= tick;
                    if (float1 <= 0) {
                        param1 = 2;
                        moveKind = 4;
                        y += 4;
                        width2 = 4;
                        height = 18;
                    }
                }
            } else if (kind == 64) {
                // States 1 and 2 fly with the facing held from the frame start, moving float2 by
                // dy within param1..param2 and bobbing ±4 px around it; when float1 runs out, 1
                // leads to 3 and 2 to 4 for 100 to 150 units.
                if ((param3 == 2) || (param3 == 1)) {
                    x += dx * tick * (oldDirection ? 1 : -1);
                    checkX(game);
                    float2 += dy * tick;
                    if (float2 < param1) {
                        float2 = param1;
                    } else if (float2 > param2) {
                        float2 = param2;
                    }
                    y = float2 + Math.sin(game.time / 4) * 4;
                    if ((float1 -= tick) <= 0) {
                        param3 = (param3 == 1) ? 3 : 4;
                        float1 = 100 + game.random.nextDouble() * 50;
                        directionIsRight = (pl.x > x);
                        float3 = 5;
                    }
                } else if ((param3 == 3) || (param3 == 4)) {//fly left/right
                    // States 3 and 4 hover and face the player; when float1 runs out, 3 leads to 2
                    // and 4 to 1, so the cycle is 1, 3, 2, 4, 1 and the two attack types
                    // alternate.
                    y = float2 + Math.sin(game.time / 4) * 4;
                    if ((float1 -= tick) <= 0) {
                        param3 = (param3 == 3) ? 2 : 1;
                        float1 = 40 + game.random.nextDouble() * 40;
                        directionIsRight = (pl.x > x);
                        // dy reaches a random height in the range over the new float1: float2 200,
                        // target 260 and float1 60 give dy 1.
                        dy = (param1 + game.random.nextDouble() * (param2 - param1) - float2) / float1;
                        dx = 3.5;
                    }
                    directionIsRight = (pl.x > x);
                    // State 3 fires kind 2004 shots aimed at the player at speed 6 every 14 to 21
                    // units; state 4 releases a kind 2003 every 30 to 50.
                    if ((float3 -= tick) <= 0) {
                        Enemy e;
                        if (param3 == 3) {
                            float3 = 14 + game.random.nextDouble() * 7;
                            e = new Enemy(game, 2004, 0, 0, false);
                            e.x = x + (directionIsRight ? 34 : -34);
                            e.y = y - 77;
                            double a = Math.atan2(pl.y - 4 - e.y, pl.x - e.x);
                            e.dx = Math.cos(a) * 6;
                            e.dy = Math.sin(a) * 6;
                        } else {
                            float3 = 30 + game.random.nextDouble() * 20;
                            e = new Enemy(game, 2003, 0, 0, false);
                            e.x = x + (directionIsRight ? 34 : -34);
                            e.y = y - 75;
                        }
                        game.enemies.add(e);
                    }
                } else if (param3 == 5) {//cooldown
                    // param3 is 5 here, so the next state is 1, starting with dy -3 and dx 5 for
                    // 10 to 15 units, facing away from the player's side.
                    if ((float1 -= tick) <= 0) {
                        param3 = (param3 == 3) ? 2 : 1;
                        float1 = 10 + game.random.nextDouble() * 5;
                        directionIsRight = (pl.x < this.x);
                        dy = -3;
                        dx = 5;
                    }
                }
                if (!inDamage) {
                    // | instead of || tests both head zones, so each can consume its own shot;
                    // both pass damage on.
                    boolean headHit = checkFireCollizionZone(-12, -109, 8, -85, directionIsRight, true)
                            | checkFireCollizionZone(-20, -97, 13, -90, directionIsRight, true);
                    if (headHit) {
                        param3 = 5;
                        float1 = 10;
                        // killed by this hit: burst into pieces
                        if (kind < 0) {
                            // Setting kind 0 ends the boss at once instead of playing a dying
                            // form, and 16 kind 2002 pieces scatter over 44 px around the body.
                            kind = 0;
                            for (int i = 0; i < 16; i++) {
                                Enemy e = new Enemy(game, 2002, 0, 0, false);
                                e.x = x + game.random.nextInt(44) - 22.0 + (directionIsRight ? -16 : 16);
                                e.y = y - game.random.nextInt(56);
                                game.enemies.add(e);
                            }
                        }
                    }
                    // Body zones reflect without damage; any hit wakes state 0 into a short
                    // cooldown of 3 units.
                    boolean bodyHit = headHit
                            | checkFireCollizionZone(-42, -90, -26, -73, directionIsRight, false)
                            | checkFireCollizionZone(-15, -84, 31, -73, directionIsRight, false)
                            | checkFireCollizionZone(-31, -72, 38, -59, directionIsRight, false)
                            | checkFireCollizionZone(-27, -58, 42, -45, directionIsRight, false)
                            | checkFireCollizionZone(-23, -44, 42, -31, directionIsRight, false);
                    boolean anyHit = checkFireCollizionZone(-20, -30, 36, -18, directionIsRight, false) | bodyHit;
                    if (param3 == 0 && anyHit) {
                        param3 = 5;
                        float1 = 3;
                    }
                }
                // && stops at the first zone that touches, so one contact causes one player.damage
                // call.
                if (!pl.inDamage
                        && !checkPlayerCollizionZone(pl, -12, -109, 8, -85, directionIsRight)
                        && !checkPlayerCollizionZone(pl, -20, -97, 13, -90, directionIsRight)
                        && !checkPlayerCollizionZone(pl, -42, -90, -26, -73, directionIsRight)
                        && !checkPlayerCollizionZone(pl, -15, -84, 31, -73, directionIsRight)
                        && !checkPlayerCollizionZone(pl, -31, -72, 38, -59, directionIsRight)
                        && !checkPlayerCollizionZone(pl, -27, -58, 42, -45, directionIsRight)
                        && !checkPlayerCollizionZone(pl, -23, -44, 42, -31, directionIsRight)
                        && !checkPlayerCollizionZone(pl, -20, -30, 36, -18, directionIsRight)) {
                    checkPlayerCollizionZone(pl, -1, -17, 30, -6, directionIsRight);
                }
                // float4 counts down to -2; then a kind 2002 piece appears param4 px off center,
                // and the next delay (10 to 30) and offset (-17 to 16) are chosen.
                if ((float4 -= tick) <= -2) {
                    Enemy e = new Enemy(game, 2002, 0, 0, false);
                    e.x = x + param4 + (directionIsRight ? -16 : 16);
                    e.y = y - 6.0 - Math.abs(param4) / 4;
                    game.enemies.add(e);
                    float4 = game.random.nextDouble() * 20 + 10;
                    param4 = game.random.nextInt(34) - 17;
                }
            } else if (kind == 31) {
                // x swings ±24 px and y ±12 px at twice the frequency, tracing a figure-eight
                // around (param1, param2).
                x = param1 + Math.cos(game.time / 5) * 12 * 2;
                y = param2 + Math.sin(game.time / 2.5) * 12;
            } else if (kind == 1) {/*shell*/
                // State 1, stopped after a stomp: when float1 runs out it walks again with its
                // starting box and speed.
                if (param1 == 1) {
                    if ((float1 -= tick) < 0) {
                        inMove = true;
                        param1 = 0;
                        width2 = width2Original;
                        height = heightOriginal;
                        dx = dxOriginal;
                        isHeadShotEnabled = true;
                    }
                } else if (param1 == 2) {
                    // State 2, pushed: while dx is at least 4 it knocks off other live, undamaged,
                    // non-invulnerable enemies it overlaps, in its own direction.
                    float1 -= tick;
                    if (dx >= 4) {
                        for (int i = 0, m = game.enemies.size(); i < m; i++) {
                            Enemy e = game.enemies.get(i);
                            if ((e.id != id) && (e.kind > 0) && (!e.inDamage)) {
                                if (Math.abs(e.x - x) <= e.width2 + width2) {
                                    if ((e.y >= y - height) && (e.y - e.height <= y)) {
                                        if (!e.invulnerable) {
                                            e.damage(true, directionIsRight, 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // After float1's 20 units the push slows by 0.4 per unit; from dx 10 it takes
                    // about 22 units to reach 1, then it stops in state 1 for 40 units.
                    if (float1 < 0) {
                        if ((dx -= 0.4 * tick) <= 1 * tick) {
                            dx = dxOriginal;
                            float1 = 40;
                            inMove = false;
                            param1 = 1;
                            width2 = 11;
                            height = 21;
                            isHeadShotEnabled = false;
                            moveKind = 3;
                        }
                    }
                }
            } else if (kind == 3) {
                // Kind 3 in state 1 counts float1 down to 0, then becomes kind 1000, releases a
                // kind 1001 shell 10 px up in its facing with launch speed -8.5 and dx 7, and
                // turns around.
                if (param1 != 0) {
                    if ((param1 == 1) && ((float1 -= tick) <= 0)) {
                        kind = 1000;
                        dx = 4;
                        height = 15;

                        isHeadShotEnabled = true;
                        param1 = 0;
                        float2 = float4;
                        inMove = true;
                        Enemy e = new Enemy(game, 1001, (int) x, (int) y - 10, false);
                        game.sound.play(game.sound.sndShellCatch);
                        e.directionIsRight = directionIsRight;
                        e.jumpStartSpeed = -8.5;
                        e.dx = 7;
                        game.enemies.add(e);
                        directionIsRight = !directionIsRight;
                    }
                } else if ((Math.abs(pl.x - x) < 180) && ((Math.abs(pl.y - y) < 120)) && ((pl.x > x) == directionIsRight)) {
                    // With the player within 180 by 120 px and in front, float1 counts down, and
                    // at 10 it stops in state 1.
                    if ((float1 -= tick) <= 10) {
                        param1 = 1;
                        inMove = false;
                    }
                } else if (float1 < float3) {
                    // Otherwise float1 refills toward float3.
                    float1 += tick;
                }
            } else if (kind == 1000) {
                // float2 starts at float4 (150): below 40 state 1 at dx 3, below 20 state 2 at dx
                // 2 without stomps, and at 0 it becomes kind 3 again with its original height and
                // speed and float1 refilled.
                float2 -= tick;
                if (float2 < 20) {
                    isHeadShotEnabled = false;
                    param1 = 2;
                    dx = 2;
                    height = 22;
                    if (float2 <= 0) {
                        kind = 3;
                        dx = dxOriginal;
                        height = heightOriginal;
                        param1 = 0;
                        float1 = float3;
                    }
                } else if (float2 < 40) {
                    param1 = 1;
                    dx = 3;
                }
            }
            // Behavior may have finished the enemy this frame.
            if (kind == 0) {
                needDraw = false;
                return;
            }
            if ((kind >= 0) && (!pl.inTimer)) {
                // moveKind 5 moves in a straight line and ends once it leaves the screen in its
                // direction of travel.
                if (moveKind == 5) {
                    x += dx * tick;
                    y += dy * tick;
                    directionIsRight = dx > 0;
                    if (dx <= 0 && x < game.scrollX - width2 ||
                            dx >= 0 && x > game.scrollX + game.screenWidth + width2 ||
                            dy <= 0 && y < game.scrollY ||
                            dy >= 0 && y > game.scrollY + game.screenHeight + height
                    ) {
                        kind = 0;
                    }
                } else if (moveKind == 4) {
                    // moveKind 4 falls ballistically, with gravity between two half updates and
                    // speed capped at 7, and no collision here.
                    x += dx * tick * (directionIsRight ? 1 : -1);
                    y += dy * 0.9 * tick;
                    dy += 0.9 * tick;
                    if (dy > 7)
                        dy = 7;
                    y += dy * 0.9 * tick;
                } else if ((moveKind != 0) && (moveKind != 6)) {
                    // the horizontal move is split into steps of at most 5 pixels
                    double distance = dx * tick, stepLength = distance;
                    int times = 1;
                    // dx 12 with tick 1 gives times 3 and steps of 4 px, so each wall and ledge
                    // test sees at most 5 px of movement.
                    if (distance > 5) {
                        times = (int) (distance / 5) + 1;
                        stepLength = distance / times;
                    }
                    for (int step = 0; step < times; step++) {
                        boolean lastStep = step == times - 1;
                        // moveKind 3 walks with wall checks and, on the ground, ledge checks;
                        // moveKind 1 walks with wall checks only.
                        if (moveKind == 3) {
                            if (inMove) {
                                x += (directionIsRight ? 1 : -1) * stepLength;
                                checkX(game);
                                if (!inJump)
                                    checkRavine(game);
                            }
                        } else if (moveKind == 1) {
                            if (inMove) {
                                x += (directionIsRight ? 1 : -1) * stepLength;
                                checkX(game);
                            }
                        } else if ((moveKind == 9) || (moveKind == 7)) {
                            checkLadder = false;
                            // reach is the mean of half width and half height. The probes sit
                            // that far ahead of the body's middle, one pixel above half height.
                            double px = 0, py = 0, reach = (width2 + height / 2) / 2.0;
                            px = x;
                            py = y - height / 2 - 1;

                            {
                                // Half-solid probes ahead flip the horizontal direction and probes
                                // above or below reverse dy; the field top also reverses a rising
                                // enemy, and a rising moveKind 7 is held in water.
                                if (dx != 0) {
                                    if (directionIsRight) {
                                        if (game.checkHalfSolid(px + reach, py)) {
                                            directionIsRight = false;
                                        }
                                    } else {
                                        if (game.checkHalfSolid(px - reach, py)) {
                                            directionIsRight = true;
                                        }
                                    }
                                }
                                if (dy > 0) {
                                    if (game.checkHalfSolid(px, py + reach)) {
                                        dy = -dy;
                                    }
                                } else if (dy < 0) {
                                    if (game.checkHalfSolid(px, py - reach) || (y < height)) {
                                        dy = -dy;
                                    } else if (moveKind == 7) {
                                        checkWaterRoof(game);
                                    }
                                }
                            }
                            x += (directionIsRight ? stepLength : -stepLength);
                            // Vertical movement happens once, on the last substep.
                            if (lastStep) {
                                y += dy * tick;
                            }
                            continue;
                        } else if ((moveKind == 8) || (moveKind == 10)) {
                            // sine wave around float2 with amplitude float3
                            checkLadder = false;
                            x += (directionIsRight ? 1 : -1) * stepLength;
                            checkX(game);
                            if (lastStep) {
                                // The phase advances once per frame, on the last substep.
                                float1 += float4 * tick;
                            }
                            dy = Math.sin(float1) * float3;
                            y = float2 + dy;
                            // A roof or water surface hit restarts the wave at its top point
                            // without a jump: float2 = y + float3 and float1 = -PI/2 make float2 +
                            // sin(float1)*float3 equal y.
                            if (dy < 0) {
                                boolean needDirChange = (checkRoof(game, true));
                                if (moveKind == 10) {
                                    needDirChange |= (checkWaterRoof(game));
                                }
                                if (needDirChange) {
                                    float2 = y + float3;
                                    float1 = -Math.PI / 2;
                                }
                            } else {
                                // A floor hit does the same at the wave's bottom point, with
                                // float1 = PI/2.
                                if (checkGround(game)) {
                                    float2 = y - float3;
                                    float1 = Math.PI / 2;
                                }
                            }
                            continue;
                        } else {
                            continue;
                        }
                        // Only moveKinds 3 and 1 reach this call; every other branch in the loop
                        // continues first. lastStep tells it which step is the final one.
                        checkYAndJump(game, tick, makeJump, jumpStartSpeed, false, lastStep);
                    }
                }
            }
        }
        // Kinds below 56 that are more than their height below the field bottom are finished:
        // fieldHeight 15 and height 28 give y > 508.
        if ((kind < 56) && (y > game.fieldHeight * 32 + height)) {
            kind = 0;
        }
        if (kind == 0) {
            needDraw = false;
            return;
        }
        // Kind 56 drops its speed-up when it turns around.
        if ((!pl.inTimer) && (kind == 56)) {
            if (oldDirection != directionIsRight) {
                dx = dxOriginal;
            }
        }
        // Counts down the damage state that damage started.
        if (inDamage) {
            damageTime -= tick;
            if (damageTime <= 0)
                inDamage = false;
        }
        // sizeInZone kinds handle their own contact above and skip this generic part.
        if (!sizeInZone) {
            boolean stomped = false;
            // A stomp needs the player falling onto an enemy with isHeadShotEnabled that is not
            // damaged.
            if ((pl.inJump) && (isHeadShotEnabled) &&
                    (!inDamage) && (pl.dy >= 0)) {
                if (Math.abs(pl.x - x) < pl.width2 + width2 - 2)
                {
                    // The player's feet must have been at or above the top last frame and now be
                    // no more than pl.dy above it; the player then bounces at -7 from just above
                    // the head.
                    if ((pl.y >= y - height - pl.dy) && (pl.oldY <= y - height)) {
                        pl.dy = -7;
                        pl.smallJump = false;
                        pl.y = y - height - 0.01;
                        stomped = true;
                        // Kind 1 stops in state 1 for 60 units with a smaller box; others are
                        // knocked off away from the player.
                        if (kind == 1) {
                            float1 = 60;
                            inMove = false;
                            param1 = 1;
                            width2 = 11;
                            height = 21;
                            isHeadShotEnabled = false;
                            moveKind = 3;
                            game.sound.play(game.sound.sndShellDown);
                        } else {
                            dead(true, pl.x < x);
                            game.sound.play(game.sound.sndEnemyDead);
                        }
                    }
                }
            }
            // stomped keeps a stomp from also counting as a side contact.
            if (!stomped)
                if ((!pl.inDamage) && !pl.inTeleport) {
                    // Side contact uses the full boxes, with touching edges counted.
                    if ((Math.abs(pl.x - x) <= pl.width2 + width2)) {
                        if ((pl.y >= y - height) && (pl.y - pl.height <= y)) {
                            if (pl.inStar) {
                                damage(true, pl.directionIsRight, 1);
                            } else {
                                boolean needDamage = true;
                                if (kind == 1) {
                                    // A stopped kind 1, or a pushed one slower than 4, is kicked
                                    // away from the player at 10 from just outside the player's
                                    // box, and the kick does not hurt the player.
                                    if ((param1 == 1) || ((param1 == 2) && (dx < 4))) {
                                        param1 = 2;
                                        inMove = true;
                                        directionIsRight = pl.x < x;
                                        x = pl.x + ((directionIsRight ? 1 : -1) * (pl.width2 + width2 + 0.01));
                                        moveKind = 1;
                                        dx = 10;
                                        float1 = 20;
                                        isHeadShotEnabled = true;
                                        needDamage = false;
                                        game.sound.play(game.sound.sndShellPush);
                                    }
                                }
                                if (needDamage && !game.isGameOver) {
                                    // Touching kind 2003 ends it and sets the player to size 3 (if
                                    // not already) for 120 units instead of damaging.
                                    if (kind == 2003) {
                                        dead(false, false);
                                        if (pl.kind != 3)
                                            pl.setSize((byte) 3);
                                        if (pl.dy < 0) {
                                            pl.dy = 0;
                                        }
                                        pl.transformationTime = 120.0;
                                        game.sound.play(game.sound.sndCaterpillarOn);
                                    } else {
                                        pl.damage(damage);
                                    }
                                }
                            }
                        }
                    }
                }
        }
    }

    /**
     * For kind 15 it finds the first cell above the enemy with group 99 or lower and stores its
     * bottom edge in param1, 16 px higher for groups 9, 20, 21, 24 and 25, or 0 if the scan leaves
     * the field. For kinds 24-29 it finds the two blocks the fence spans between, stores the beam
     * ends in param1 and param2, sets the timing, moves the enemy onto the end block and, for a
     * vertical fence in water, stores the water span in float1 and float2.
     */
    public void prepareSecond() {
        if (this.kind == 15) {
            // Search upwards for the first solid cell above the enemy
            int cell = this.game.fieldWidth * (int) ((this.y + 0.0 - 16.0) / 32.0 - 1.0) + (int) ((this.x + 0.0 + 1.0) / 32.0);
            // Cells above the top row have negative indexes, which end the scan.
            while (cell >= 0) {
                if (this.game.groupField[this.game.field[cell]] > 99) {
                    cell -= this.game.fieldWidth;
                } else {
                    break;
                }
            }
            if (cell < 0) {
                this.param1 = 0;
                return;
            }
            // Row 5 gives param1 = 6*32 = 192, the bottom edge of that row.
            this.param1 = (cell / this.game.fieldWidth + 1) * 32;
            byte group = this.game.groupField[this.game.field[cell]];
            if (group == 9 || group == 20 || group == 21 || group == 24 || group == 25) {
                this.param1 -= 16;
            }
            if (this.param1 >= 0) {
                return;
            }
            this.param1 = 0;
            return;
        }
        if (this.kind < 24 || this.kind > 29) {
            return;
        }
        // Starting cell: column (x + 1)/32 and row (y + 1)/32 - 1, the cell the feet rest in.
        int startCell = this.game.fieldWidth * (int) ((this.y + 1.0) / 32.0 - 1.0) + (int) ((this.x + 1.0) / 32.0);
        // -999 marks no water span for the vertical beam check in next.
        this.float1 = -999.0;
        this.float2 = -999.0;
        boolean inWater = false;
        // Cell the enemy is placed on: the lower end of a vertical beam, the right end of a horizontal one
        int anchor;
        // Vertical: up through cells above 99 to the top block, whose row center plus an offset
        // set by its group gives param1; a top block in row 2 of group 3 gives 64 + 16 + 18 = 98.
        if (this.kind == 24 || this.kind == 26 || this.kind == 28) {
            int cell = startCell;
            while (cell >= 0 && this.game.groupField[this.game.field[cell]] > 99) {
                cell -= this.game.fieldWidth;
            }
            byte topGroup = cell >= 0 ? this.game.groupField[this.game.field[cell]] : 0;
            int topOffset = topGroup <= 5 ? 18 : (topGroup == 25 || topGroup == 24 ? -6 : 2);
            this.param1 = cell / this.game.fieldWidth * 32 + 16 + topOffset;
            cell = startCell;
            // Bounded by fieldHeight. Any water cell along the beam sets inWater.
            while (cell / this.game.fieldWidth < this.game.fieldHeight && this.game.groupField[this.game.field[cell]] > 99) {
                if (!inWater) {
                    inWater = this.game.checkWaterGrid(cell % this.game.fieldWidth, cell / this.game.fieldWidth);
                }
                cell += this.game.fieldWidth;
            }
            // A scan past the bottom row counts as group 0.
            byte bottomGroup = cell / this.game.fieldWidth < this.game.fieldHeight ? this.game.groupField[this.game.field[cell]] : 0;
            // The bottom end is the bottom block's row center minus an offset set by its group,
            // and the enemy is anchored on that block.
            int bottomOffset = bottomGroup <= 5 ? 18 : (bottomGroup == 12 || bottomGroup == 13 ? -6 : 2);
            this.param2 = cell / this.game.fieldWidth * 32 + 16 - bottomOffset;
            anchor = cell;
        } else {
            // Horizontal: left and right within the row through cells of group 90 or more; the
            // blocks found set param1 18 px right of the left block's center and param2 18 px left
            // of the right block's center, anchored on the right block.
            int cell = startCell;
            while (cell / this.game.fieldWidth == startCell / this.game.fieldWidth && this.game.groupField[this.game.field[cell]] >= 90) {
                --cell;
            }
            this.param1 = cell % this.game.fieldWidth * 32 + 16 + 18;
            cell = startCell;
            while (cell / this.game.fieldWidth == startCell / this.game.fieldWidth && this.game.groupField[this.game.field[cell]] >= 90) {
                ++cell;
            }
            this.param2 = cell % this.game.fieldWidth * 32 + 16 - 18;
            anchor = cell;
        }
        // On and off timing: param3 units off, then on until param4 ends the cycle.
        if (this.kind == 24 || this.kind == 25) {
            this.param3 = 40;
            this.param4 = 80;
        } else if (this.kind == 26 || this.kind == 27) {
            this.param3 = 28;
            this.param4 = 50;
        } else if (this.kind == 28 || this.kind == 29) {
            this.param3 = 20;
            this.param4 = 35;
        }
        // The enemy moves to the center of the anchor cell.
        this.x = anchor % this.game.fieldWidth * 32 + 16;
        this.y = anchor / this.game.fieldWidth * 32 + 16;
        // For a vertical fence in water, the row above the anchor is scanned both ways to the
        // first cell with group 5 or lower or group 90; float1 is the left edge of the left one
        // and float2 the right edge of the right one.
        if (inWater && (this.kind == 24 || this.kind == 26 || this.kind == 28)) {
            int aboveAnchor = anchor - this.game.fieldWidth;
            int cell = aboveAnchor;
            while (cell / this.game.fieldWidth == aboveAnchor / this.game.fieldWidth) {
                byte group = this.game.groupField[this.game.field[cell]];
                if (group <= 5 || group == 90) break;
                --cell;
            }
            this.float1 = cell % this.game.fieldWidth * 32 + 16 - 16;
            cell = aboveAnchor;
            while (cell / this.game.fieldWidth == aboveAnchor / this.game.fieldWidth) {
                byte group = this.game.groupField[this.game.field[cell]];
                if (group <= 5 || group == 90) break;
                ++cell;
            }
            this.float2 = cell % this.game.fieldWidth * 32 + 16 + 16;
        }
        // Every fence starts at the beginning of its off phase.
        this.float3 = 0.0;
    }

    /**
     * Draws small sparks at both beam ends of a fence, two per end on either side of the beam,
     * animated from the electro frame table; other kinds draw nothing here.
     */
    public void secondDraw(Graphics g) {
        if (this.kind < 24 || this.kind > 29) {
            return;
        }
        int drawX = (int) this.x - this.game.scrollX;
        int drawY = (int) this.y - this.game.scrollY;
        int frame = FRAME_KIND_ELECTRO[(int) (this.game.time / 3.0) % FRAME_KIND_ELECTRO.length];
        if (frame > 0 && this.kind >= 26) {
            frame += (this.kind - 24) / 2 * 2;
        }
        // Each frame step is 6 px in the source image.
        frame *= 6;
        if (this.kind != 24 && this.kind != 26 && this.kind != 28) {
            int capAfter = drawY + 12;
            int capBefore = drawY - 13;
            g.drawBitmap(25, this.param1 - this.game.scrollX + 1, capAfter, frame + 650, 94, 6, 3, 4);
            g.drawBitmap(25, this.param1 - this.game.scrollX + 1, capBefore, frame + 650, 94, 6, 3, 4);
            g.drawBitmap(25, this.param2 - this.game.scrollX - 1, capAfter, frame + 650, 94, 6, 3, 4);
            g.drawBitmap(25, this.param2 - this.game.scrollX - 1, capBefore, frame + 650, 94, 6, 3, 4);
        } else {
            int capAfter = drawX + 12;
            int capBefore = drawX - 13;
            g.drawBitmap(25, capAfter, this.param1 - this.game.scrollY + 1, 926, frame, 3, 6, 4);
            g.drawBitmap(25, capBefore, this.param1 - this.game.scrollY + 1, 926, frame, 3, 6, 4);
            g.drawBitmap(25, capAfter, this.param2 - this.game.scrollY - 1, 926, frame, 3, 6, 4);
            g.drawBitmap(25, capBefore, this.param2 - this.game.scrollY - 1, 926, frame, 3, 6, 4);
        }
    }

}
