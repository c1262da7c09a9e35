package com.garnobex.retroworld;

/**
 * One enemy's state. Positions are in pixels: x is the horizontal center and y the bottom edge,
 * with width2 as half the width and height measured upward from y.
 */
public class Enemy {

    public static int idCounter;
    public static final byte[] FRAME_KIND_ELECTRO = {0, 0, 1, 2, 2, 1};

    public static final int[][] BOSS_8_ROTATE_STEP_NUMBER = {{0,  10, 11, 22, 12}, {12, 22, 11, 10, 0}};
    public static final int[][] BOSS_8_ROTATE_HEAD_NUMBER = {{8,  7,  6,  5,  4}, {4,  5,  6,  7, 8}};
    public static final int[] BOSS_8_SWING_HEAD_NUMBER = {4,4,3,2,1,0,1,2,3,4,3,2,1,2};
    public static final int[] BOSS_9_STICK_FRAME = {0,0,1,2,3,4,4,3,2,1};

    public AdditionalBoss additionalBoss;
    public boolean checkLadder;
    public int damage;
    public double damageTime;
    public boolean directionIsRight;
    public double dx;
    public double dxOriginal;
    public double dy;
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
    public int param1;
    public int param2;
    public int param3;
    public int param4;
    public int param5;
    public boolean sizeInZone;
    public double width2;
    public double width2Original;
    public double width4;
    public byte windDirection;
    /**
     * Ids wrap at 65536, so they run 1..65535 and then 0. After resetClass the next enemy created
     * gets id 1.
     */
    public int id = Enemy.idCounter = (Enemy.idCounter + 1) % 65536;
    public Game game;
    public int kind;
    public double x;
    public double y;

    // When inCells is set, x and y are field cell coordinates and the enemy is placed
    // at the horizontal center of the cell, standing on its bottom edge.
    public Enemy(Game game, int kind, int x, int y, boolean inCells) {
        this.game = game;
        this.kind = kind;
        if (inCells) {
            // Cell (3, 2) becomes x = 3*32+16 = 112 and y = (2+1)*32 = 96.
            this.x = x * 32 + 16;
            y++;
            y *= 32;
        } else {
            this.x = x;
        }
        this.y = y;
        init();
    }

    public static void resetClass() {
        idCounter = 0;
    }

    public boolean checkFireCollizionCenterCenterFromCustomPoint(double width2, double height2, double customSvetX, double customCharY, boolean damage) {
        boolean hit = false;
        Fire fire = this.game.fire;
        for (int i = 0; i < 16; i++) {
            byte fireKind = fire.kind[i];
            // A slot with kind <= 0 holds no live shot. Negating the kind below marks the shot as
            // spent so it cannot hit twice.
            if (fireKind <= 0) continue;
            // Center-to-center box test, and touching edges count as a hit.
            if (Math.abs(fire.x[i] - customSvetX) <= width2 + fire.width2[i] && Math.abs(fire.y[i] - customCharY) <= height2 + fire.height2[i]) {
                hit = true;
                if (damage) this.damage(true, fire.directionIsRight[i], Fire.DAMAGE[fireKind]);
                // A kind-4 shot that deals damage stays live and keeps flying. Every other hit,
                // and any contact while damage is off, bounces the shot back.
                if (fireKind != 4 || !damage) {
                    fire.kind[i] = (byte)-fire.kind[i];
                    fire.dy[i] = 1;
                    if (fireKind == 3) {
                        fire.dx[i] = 4;
                    } else {
                        fire.directionIsRight[i] = !fire.directionIsRight[i];
                        fire.dx[i] = fire.directionIsRight[i] ? 2 : -2;
                        if (!damage) this.game.sound.play(this.game.sound.sndMirror);
                    }
                }
                // At most one shot is handled per call.
                break;
            }
        }
        return hit;
    }

    // When mirrored is set, the zone is flipped horizontally around the enemy's x.
    public boolean checkFireCollizionZone(int left, int top, int right, int bottom, boolean mirrored, boolean damage) {
        double svetLeft;
        double svetRight;
        if (mirrored) {
            // Mirroring swaps and negates the bounds: a zone from -10 to 20 becomes -20 to 10
            // before it is offset by x.
            svetLeft = -right;
            svetRight = -left;
        } else {
            svetLeft = left;
            svetRight = right;
        }
        svetLeft += x;
        svetRight += x;
        double svetTop = top + y;
        double svetBottom = bottom + y;
        boolean hit = false;
        Fire fire = this.game.fire;
        for (int i = 0; i < 16; i++) {
            byte fireKind = fire.kind[i];
            if (fireKind <= 0) continue;
            // Edges that only touch still count as overlap.
            if (fire.x[i] - fire.width2[i] > svetRight || fire.x[i] + fire.width2[i] < svetLeft) continue;
            if (fire.y[i] - fire.height2[i] > svetBottom || fire.y[i] + fire.height2[i] < svetTop) continue;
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
                if (!damage) this.game.sound.play(this.game.sound.sndMirror);
            }
            break;
        }
        return hit;
    }

    public boolean checkGround(Game game) {
        boolean returnValue = false;
        boolean check = game.checkGround(x, y, width2, width4, height, dy >= 0D, inHill, oldX, oldY, false, checkLadder);
        if (check) {
            y = game.returnY;
            dy = -dy;
            returnValue = true;
        }
        return returnValue;
    }

    // When mirrored is set, the zone is flipped horizontally around the enemy's x.
    public boolean checkPlayerCollizionZone(Player player, int left, int top, int right, int bottom, boolean mirrored) {
        boolean returnValue = false;
        // A player in teleport, or after game over, is never hit.
        if (!player.inTeleport && !game.isGameOver) {
             double svetLeft;
             double svetRight;
             if (mirrored) {
                 svetLeft = -right;
                 svetRight = -left;
            } else {
                 svetLeft = left;
                 svetRight = right;
            }
             svetLeft += x;
             svetRight += x;
            // The player's box spans player.y - player.height up to player.y.
            if (
                    player.x - player.width2 > svetRight ||
                            player.x + player.width2 < svetLeft ||
                            player.y < y + top ||
                            player.y - player.height > y + bottom
            ) {
                return false;
            }
            returnValue = true;
            // While the star is active the contact hurts this enemy by 1 instead of the player.
            if (player.inStar) {
                damage(true, this.directionIsRight, 1);
            } else {
                player.damage(this.damage);
            }
        }
        return returnValue;
    }

    public void checkRavine(Game game) {
        // Runs only on a frame with horizontal movement, because the push direction comes from
        // comparing x with oldX.
        if (oldX == x) return;
        double y = this.y + .01D;
        int svetX = (int) ((x + 0D) / 32D);
        int leftX = (int) ((x - width2 + 0D) / 32D);
        int rightX = (int) ((x + width2 + 0D) / 32D);
        int svetY = (int) (y / 32D);
        // svetY is the row at the feet and svetY1 the row below it.
        int svetY1 = svetY + 1;
        // Every index is clamped into the field, so the lookups below stay in range even at the
        // borders.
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
        if (svetX < 0) {
            svetX = 0;
        } else if (svetX >= game.fieldWidth) {
            svetX = game.fieldWidth - 1;
        }
        if (svetY < 0) {
            svetY = 0;
        } else if (svetY >= game.fieldHeight) {
            svetY = game.fieldHeight - 1;
        }
        if (svetY1 < 0) {
            svetY1 = 0;
        } else if (svetY1 >= game.fieldHeight) {
            svetY1 = game.fieldHeight - 1;
        }
        // The field is row-major: index = column + row * fieldWidth.
        byte block_10 = game.groupField[game.field[leftX + svetY * game.fieldWidth]];
        byte block_11 = game.groupField[game.field[rightX + svetY * game.fieldWidth]];
        byte block2 = game.groupField[game.field[svetX + svetY * game.fieldWidth]];
        byte block0 = game.groupField[game.field[leftX + svetY1 * game.fieldWidth]];
        byte block1 = game.groupField[game.field[rightX + svetY1 * game.fieldWidth]];
        boolean needCheck = false;
        if (x < oldX) {
            if (block2 == 0 || block2 == (byte) 30 || block2 == 6 || block2 == (byte) 90) {
                if (block_10 == 7 || block_10 == 39 || block_10 >= 100 || block_10 == (byte) 90) {
                    needCheck = true;
                }
            } else if (block2 == 7) {
                if (block_10 >= 100 || block_10 == (byte) 90) {
                    needCheck = true;
                }
            } else if (block2 >= 10 && block2 <= 17) {
                if (block0 >= 100 || block0 == (byte) 90) {
                    needCheck = true;
                }
            }
            if (needCheck) {
                directionIsRight = true;
                // The enemy is turned around and its left edge is put just right of cell leftX.
                // With leftX = 4 and width2 = 10, x becomes 170.01.
                x = (leftX + 1) * 32 + width2 + .01D;
            }
        } else {
            if (block2 == 0 || block2 == (byte) 30 || block2 == 6 || block2 == (byte) 90) {
                if (block_11 == 7 || block_11 == 39 || block_11 >= 100 || block_11 == (byte) 90) {
                    needCheck = true;
                }
            } else if (block2 == 7) {
                if (block_11 >= 100 || block_11 == (byte) 90) {
                    needCheck = true;
                }
            } else if (block2 >= 10 && block2 <= 17) {
                if (block1 >= 100 || block1 == (byte) 90) {
                    needCheck = true;
                }
            }
            if (needCheck) {
                directionIsRight = false;
                // With rightX = 5 and width2 = 10, x becomes 149.99, just left of that cell.
                x = rightX * 32 - width2 - .01D;
            }
        }
    }

    public boolean checkRoof(Game game, boolean threatAsRoof) {
        boolean returnValue = false;
        // With threatAsRoof set, the top of the field acts as a ceiling and y is set so the top
        // edge sits at 0.
        if (y < height && threatAsRoof) {
            y = height;
            dy = -dy;
            returnValue = true;
        } else {
            boolean check = game.checkRoof(x, y, width2, height, (byte) 0, false);
            if (check) {
                dy = -dy;
                y = game.returnY;
                returnValue = true;
            }
        }
        return returnValue;
    }

    public boolean checkWaterRoof(Game game) {
        // Once the enemy is out of water it is pushed 8 px down and reported as stopped.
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

    public final boolean checkWeb(double svetX, double svetY) {
        int svetGroundX = (int) ((svetX + 0D) / 32D);
        // The web cell is sampled 12 px above the given point.
        int svetGroundY = (int) ((svetY - 12D) / 32D);

        boolean hasWeb = svetGroundX >= 0 && svetGroundX < game.fieldWidth &&
                svetGroundY >= 0 && svetGroundY < game.fieldHeight &&
                game.groupField[game.field[svetGroundX + svetGroundY * game.fieldWidth]] == 111; // web block

        return hasWeb;
    }

    public boolean checkX(Game game) {
        boolean returnValue = false;
        boolean check = game.checkWall(x, y, width2, height, oldX, false, inJump);
        if (check) {
            // The enemy faces the side it was pushed toward, which is away from the wall.
            directionIsRight = game.returnX > x;
            x = game.returnX;
            returnValue = true;
        }
        return returnValue;
    }

    public void checkYAndJump(Game game, double speed, boolean jumping, double jumpSpeed, boolean fastFalling, boolean corrections) {
        boolean needCheckHill = false;
        if (!inJump) {
            boolean onGround;
            boolean check = game.checkGround(x, y, width2, width4, height, false, inHill, oldX, oldY, false, true);
            if (check) {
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
            if (onGround && jumping) {
                inJump = true;
                dy = jumpSpeed;
            }
            needCheckHill = true;
        }

        // With corrections off, an airborne enemy is not moved here at all.
        if (inJump && corrections) {
            oldY = y;
            // Upward speed beyond -7 moves at a fixed -6.3*speed, which is 0.9*-7.
            if (dy < -7D) {
                y += -6.3D * speed;
            } else {
                y += .9D * dy * speed;
            }
            dy += .9D * speed;
            // Fast falling adds three times the normal gravity, 3.6*speed per call in total.
            if (fastFalling) {
                dy += .9D * speed * 3D;
            }
            // Falling speed is capped at 7.
            if (dy > 7D) {
                dy = 7D;
            }
            if (dy < -7D) {
                y += -6.3D * speed;
            } else {
                y += .9D * dy * speed;
            }
            // Ground is checked only while falling or at rest, and the roof only while rising.
            if (dy >= 0D) {
                boolean check = game.checkGround(x, y, width2, width4, height, dy >= 0D, inHill, oldX, oldY, false, false);
                if (check) {
                    y = game.returnY;
                    inJump = false;
                }
                needCheckHill = true;
            } else {
                boolean check = game.checkRoof(x, y, width2, height, (byte) 0, false);
                if (check) {
                    dy = -dy;
                    y = game.returnY;
                }
            }
        }

        if (needCheckHill) {
            // inHill is copied only after a ground check has run, so game.returnInHill is current.
            inHill = game.returnInHill;
        }
    }

    public void damage(boolean directionIsPlayer, boolean directionIsRight, int damage) {
        // Hits are ignored while inDamage is set.
        if (inDamage) return;
        life -= damage;
        if (life > 0) {
            inDamage = true;
            // Kinds 56..64 use the boss sounds and a longer damage window, 30 instead of 20.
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
                    // With several bosses, victory waits until no other kind-62 enemy is left. A
                    // dead enemy has a negated kind, so it no longer matches 62.
                    if (isMany) {
                        int size = game.enemies.size();
                        for (int i = 0; i < size; i++) {
                            Enemy check = (Enemy) game.enemies.get(i);
                            if (check.kind == 62 && check != this) {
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
            dead(directionIsPlayer, directionIsRight);
        }
    }

    public void dead(boolean directionIsPlayer, boolean directionIsRight) {
        if (directionIsPlayer) {
            // When killed by the player, the enemy is knocked 2 px per step in the hit direction
            // and falls.
            dx = directionIsRight ? 2 : -2;
            dy = 0D;
            inJump = true;
            y += 4D;
        } else {
            inJump = false;
            float1 = float2 = 20D;
        }
        // A negative kind marks the enemy as dead. A kind of 0 would stay unchanged.
        kind = -kind;
        inDamage = false;
    }

}
