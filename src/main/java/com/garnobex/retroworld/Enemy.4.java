package com.garnobex.retroworld;

public class Enemy {
    /**
     * The counter wraps to 0 after 65535, so ids repeat after 65536 enemies.
     */
    public int id = idCounter = (idCounter + 1) % 65536;
    public Game game;
    public int kind;
    public int param1;
    public int param2;
    public int param3;
    public int param4, param5;

    public double x;
    public double y;

    public double width2Original;
    public double heightOriginal;

    public int damage;
    public double float1;
    public double float2;
    public double float3;
    public double float4;
    public double float5;
    public double dxOriginal;
    public boolean inHill;
    public AdditionalBoss additionalBoss;
    public double height;
    public double dx;
    public double dy;
    public byte windDirection;
    public boolean directionIsRight;
    public boolean needDraw;

    public boolean isHeadShotEnabled;
    public boolean invulnerable;

    public boolean inJump;
    public boolean checkLadder;
    public double jumpStartSpeed;
    public boolean makeJump;
    public double oldX, oldY;
    public boolean inMove;
    public int moveKind;
    public double width4;
    public double width2;
    public boolean inDamage;
    public double damageTime;
    public boolean sizeInZone;

    public void next(double tick) {
        Player pl = game.player;
        // A negative kind is a dying enemy. It either falls off the bottom of the screen (inJump)
        // or vanishes when float1 runs out, and it skips all other logic, including player
        // contact. Kind 0 marks it for removal.
        if (kind < 0) {
            needDraw = true;
            if (inJump) {
                this.x += dx * tick;
                this.y += dy * 0.9 * tick;
                this.dy += 0.9 * tick;
                this.y += dy * 0.9 * tick;
                // Removed once y is more than its height below the bottom screen edge.
                if (this.y - game.scrollY > game.screenHeight + height) {
                    kind = 0;
                }
            } else {
                float1 -= tick;
                if (float1 <= 0) {
                    kind = 0;
                }
            }
            return;
        }
        int screenX = (int) x - game.scrollX;
        int screenY = (int) y - game.scrollY;
        // Margins are 1.5 times width2 and height: width2 = 16 gives 24 px. screenY must be at
        // least 0, so an enemy whose y is above the top edge is not drawn.
        int marginX = (int) (width2 * 3.0 / 2.0);
        int marginY = (int) (height * 3.0 / 2.0);
        needDraw = screenX >= -marginX &&
                screenX <= game.screenWidth + marginX &&
                screenY >= 0 &&
                screenY <= game.screenHeight + marginY;
        oldX = x;
        boolean oldDirection = directionIsRight;
        boolean inTimer = pl.inTimer;
        // While pl.inTimer holds, enemies freeze. A kicked shell (kind 1, param1 2) and enemies
        // with sizeInZone still run their kind logic.
        if (!inTimer || ((kind == 1) && (param1 == 2)) || sizeInZone) {
            if (kind == 1001) {
                // jumpStartSpeed climbs towards zero faster as it nears it. From -8.5 it takes 140
                // ticks to reach -5, 40 more to reach -3 and 15 more to reach -1.5. There it is
                // zeroed, and dx then loses 0.2 per tick until the enemy dies: dx = 7 lasts 35
                // more ticks.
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
                // Volume falls with distance in bands: full up to 320, two thirds to 380, one
                // third to 440, silent beyond.
                int l1 = (int) Math.sqrt(((pl.x - x) * (pl.x - x) + (pl.y - y) * (pl.y - y)));
                float volume;
                if (l1 > 440) {
                    volume = 0;
                } else if (l1 > 380) {
                    volume = 0.333f;
                } else if (l1 > 320) {
                    volume = 0.667f;
                } else {
                    volume = 1.0f;
                }
                if (inMove) {
                    x += dx * tick * (directionIsRight ? 1 : -1);
                    if (checkX(game) && (l1 <= 440)) {
                        game.sound.play(game.sound.sndShellMirror, 0.99f * volume);
                    }
                }

                // A drop that ends with dy negative after checkYAndJump counts as a bounce and
                // plays the sound.
                boolean isLandingHorizontally = dy > 0;
                checkYAndJump(game, tick, makeJump, jumpStartSpeed, false, true);
                if (isLandingHorizontally && (dy < 0) && (l1 <= 440)) {
                    game.sound.play(game.sound.sndShellMirror, volume * 0.99f);
                }
            } else if (kind == 5) {
                // float1 is compared with a squared distance, so it holds the radius squared. The
                // 5 px dead zone keeps direction and dy from flipping every tick when lined up
                // with the player.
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
                    // Out of range, it keeps its vertical sign at speed float3. Any other enemy of
                    // this kind within 20 px is sent the opposite way on both axes.
                    if (dy > 0) {
                        dy = float3;
                    } else {
                        dy = -float3;
                    }
                    // size is read once, so enemies added during this loop are not visited.
                    for (int i = game.enemies.size(), e = 0; e < i; e++) {
                        Enemy e_ = (Enemy) game.enemies.get(e);
                        if ((e_.kind == kind) && (e_ != this)) {
                            if ((Math.abs(x - e_.x) <= 20) && (Math.abs(y - e_.y) <= 20)) {
                                directionIsRight = x >= e_.x;
                                e_.directionIsRight = !directionIsRight;
                                if (y >= e_.y) {
                                    dy = float3;
                                    e_.dy = -float3;
                                } else {
                                    dy = -float3;
                                    e_.dy = float3;
                                }
                            }
                        }
                    }
                }
            } else if (kind == 9) {
                // Spawns every 40 to 49 ticks, alternating 13 px right and left, 32 px above,
                // rising at 3.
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
                // param1 is the current heading: 0 right, 1 down, 2 left, 3 up, each probing 12 px
                // ahead with checkWeb. At a dead end the step is undone and the heading turns.
                // With directionIsRight the order is 0, 1, 2, 3; otherwise it runs in reverse.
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
                // float1 builds up to param1, then a jump starts with speed float2. If a jump is
                // already running, the timer resets without a new one.
                if (!inTimer) {
                    if ((float1 += tick) >= param1) {
                        float1 = 0;
                        if (!inJump) {
                            inJump = true;
                            dy = float2;
                        }
                    }
                }
                // The second zone is tested only if the first did not touch, so one tick gives at
                // most one contact.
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
                // param1 is the top of this zone. It stays drawn while any part between param1 and
                // y could show.
                needDraw = screenX >= -marginX && screenX <= game.screenWidth + marginX && screenY >= 0
                        && param1 - game.scrollY <= game.screenHeight;
                // A player inside the column between param1 and y gets dy = -float1 every tick.
                if (Math.abs(x - pl.x) <= pl.width2) {
                    if ((pl.y >= param1) && (pl.y < y)) {
                        dy = -float1;
                    }
                }
            } else if (kind == 16) {
                // param1 counts 0 to param4-1, and only the first param3 steps of each round
                // spawn; param4 must not be 0. Steps last 7 to 17 ticks.
                if ((float1 -= tick) <= 0) {
                    param1 = (param1 + 1) % param4;
                    float1 = game.random.nextDouble() * 10 + 7;
                    if (param1 < param3) {
                        Enemy e = new Enemy(game, 1004, (int) x, (int) y, false);
                        // Kind 16 drops rise at 6 to 10 and move sideways up to 5; kind 17 drops
                        // rise at 10 to 14 and move sideways up to 2.5.
                        e.dy = -6 - game.random.nextDouble() * 4;
                        e.dx = game.random.nextDouble() * 10 - 5;
                        game.enemies.add(e);
                    }
                }
            } else if (kind == 17) {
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
                // Ground and water are tested only while falling, so the drop can leave its start
                // point going up.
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
                // Works like kind 5 but with a 20 px dead zone. Out of range it stops vertically.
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
                // needSound is taken before float3 advances, so the sound only plays on the tick
                // the beam turns on. While electroSoundAlreadyStarted is set, no emitter starts
                // it.
                float3 += tick;
                // A single subtraction keeps float3 in range only while tick is below param4.
                if (float3 >= param4)
                    float3 -= param4;
                // Kinds 25, 27 and 29 are horizontal: param1 and param2 are the x of the two ends.
                // Kinds 24, 26 and 28 are vertical, with param1 and param2 as top and bottom y.
                if ((kind != 24) && (kind != 26) && (kind != 28)) {
                    needDraw = (screenY >= 0) && (screenY <= game.screenHeight + marginY) &&
                            ((param2 - game.scrollX) >= -marginX) &&
                            ((param1 - game.scrollX) <= game.screenWidth + marginX);
                    if (!pl.inDamage && !pl.inStar) {
                        if ((pl.y >= y - height / 2) && (pl.y <= y + pl.height + height / 2)) {
                            // Both end posts hurt at any time; the span between them hurts only
                            // while float3 >= param3.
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
                            if ((pl.y >= y - 11) && (pl.y <= y + pl.height + 11)) {
                                if (((pl.x - pl.width2 - width2) >= param1) && (pl.x <= param2 + pl.width2 + width2))
                                    pl.damage(damage);
                            }
                        }
                    }
                    checkFireCollizionCenterCenterFromCustomPoint(width2, height / 2, param1, y, false);
                    checkFireCollizionCenterCenterFromCustomPoint(width2, height / 2, param2, y, false);
                } else {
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
                            // Vertical emitters only start the sound when on screen.
                            if (needSound && needDraw) {
                                game.sound.play(game.sound.sndElectro);
                                game.electroSoundAlreadyStarted = true;
                            }
                            // In the vertical case the active beam also hurts a player in water
                            // whose x lies between float1 and float2, unless teleporting.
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
                x += dx * tick;
                double oldDy = dy;
                y += oldDy * tick;
                // When moving up, the point 4 px above is tested. A bounce flips dy and param1
                // together.
                if (game.blockIsSolid(x, y + (oldDy > 0 ? 0 : -4))) {
                    dy = -dy;
                    param1 = -param1;
                }
                // param3 and param4 are x bounds copied from the shooter.
                if (x <= param3 || x >= param4) {
                    kind = 0;
                }
            } else if (kind == 56) {
                // float4 cycles from param4 down to 0. The hammer is thrown on the tick float4
                // passes 4, if the enemy faced the player ((x > pl.x) XOR facing right). Speed is
                // 0.085 per px of distance, clamped to 5 to 14: 100 px gives 8.5, 40 px gives 5,
                // 200 px gives 14.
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
                // float3 is refilled to param3 whenever the player is within 40 px horizontally,
                // float3 has run out and the player is more than 16 px above.
                if (float3 > 0) {
                    float3 -= tick;
                }
                if (Math.abs(x - pl.x) <= 40 && float3 <= 0 && y > pl.y + 16) {
                    float3 = param3;
                }
                // When float2 runs out, dx returns to dxOriginal.
                if (float2 > 0 && (float2 -= tick) <= 0) {
                    dx = dxOriginal;
                }
            } else if (kind == 57) {
                // param4 stays 0 until touched or shot, then goes to 1 for 30 ticks. States 1 and
                // 2 lead to 3 for 4 ticks, then 4 for 50 to 69 ticks of firing, then 5 for 4
                // ticks, then 2 for 70 to 99 ticks. Damage during state 4 cuts the time left to 5.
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
                        if (inDamage && float4 > 5.5) {
                            float4 = 5;
                        }
                        if (float4 <= 0) {
                            param4 = 5;
                            float4 = 4;
                        }
                        // Fires only at a player to its left within 320 px, every param2 ticks,
                        // alternating two muzzles. Shots aim 4 px above the player's y at speed 4.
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
                // Hit zones differ by state: one set for 0 to 2, another for 4, a third for 3 and
                // 5.
                if (param4 != 3 && param4 != 5) {
                    if (param4 < 3) {
                        boolean fireEnemy = false;
                        if (!pl.inDamage) {
                            fireEnemy = checkPlayerCollizionZone(pl, -33, -57, 44, 0, false) ||
                                    checkPlayerCollizionZone(pl, -8, -92, 25, 0, false);
                        }
                        boolean fired = false;
                        if (!inDamage) {
                            fired = checkFireCollizionZone(-33, -57, 44, 0, false, false) ||
                                    checkFireCollizionZone(-8, -92, 25, 0, false, false);
                        }
                        // Only state 0 reacts to a touch or shot.
                        if ((param4 == 0) && (fireEnemy || fired)) {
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
                // The 32 particle slots live in game, and a negative particleX marks a free slot.
                // particlesEnabled is cleared and set again only if a slot is live, so the loop
                // stops once all have landed. Gravity is 1 per tick; a particle is freed once
                // falling and more than 4 px below its particleMaxY.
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
                // param1 steps: 0 waits for the player within 70 px, 1 rises to float1, 3 slides
                // at 3 per tick, 4 sinks to float2, 5 waits 20 ticks. It then rises again under
                // the player's x, kept 1 px inside param2 and param3.
                if (param1 == 0) {//wait for player
                    if (Math.abs(x - pl.x) <= 70) {
                        param1 = 1;
                        game.sound.play(game.sound.sndSand);
                    }
                } else if ((param1 == 1) || (param1 == 4)) {
                    if (param1 == 1) {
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
                    float5 -= tick;
                    // float5 gains 0.25 per spawn, so at most one particle spawns per tick. param5
                    // is the next slot and wraps at 32.
                    if (float5 <= 0) {
                        float5 += 0.25;
                        game.particlesEnabled = true;
                        game.particleX[param5] = x + game.random.nextDouble() * width2 * 2 - width2;
                        game.particleY[param5] = float1 + game.random.nextDouble() * 4;
                        game.particleSx[param5] = game.random.nextDouble() * 6 - 3;
                        // Upward speed grows with height: at most 2 at float2 and 6 at float1;
                        // halfway gives up to 4. float1 must differ from float2.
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
                    x += (directionIsRight ? 3 : -3) * tick;
                    // The slide ends at param2 or param3, or once 170 px past the player.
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
                    if (!inDamage)
                        if (!checkFireCollizionZone(-13, -51, 10, -32, directionIsRight, true))
                            checkFireCollizionZone(-39, -33, 39, 0, directionIsRight, false);
                } else if (param1 == 5) {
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
                if (!pl.inDamage) {
                    if (!checkPlayerCollizionZone(pl, -22, -94, 22, -1, false)) {
                        checkPlayerCollizionZone(pl, -34, -76, 34, -11, false);
                    }
                }
                if (!inDamage && checkFireCollizionZone(-14, -73, 14, -30, false, true)) {
                    param1 = 1;
                }
                // The states are separate ifs, so a change can run the next state in the same
                // tick. A fire hit in the zone restarts state 1 from any state. The order is: 1
                // rises at 15 per tick to param4; 5 waits 5 to 10; 3 dashes at 6 toward the player
                // until past it or at a bound; 4 drops at 10, drifting 3 per tick toward the
                // player within param2 to param3; 6 waits 15 to 25 on the ground; then back to 1.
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
                // This kind only follows additionalBoss and is always drawn.
                additionalBoss.next(tick);
                needDraw = true;
                x = additionalBoss.x;
                y = additionalBoss.y;
            } else if (kind == 61) {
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
                boolean b;
                if (!inDamage) {
                    // A hit in this first zone sets float1 to 10, which then counts down.
                    if (!checkFireCollizionZone(-27, -34, -14, -20, directionIsRight, true)) {
                        if (!checkFireCollizionZone(-26, -33, 39, 0, directionIsRight, false)) {
                            if (!checkFireCollizionZone(-10, -92, 21, -68, directionIsRight, false)) {
                                b = checkFireCollizionZone(10, -72, 37, -36, directionIsRight, false);
                            } else {
                                b = playerHit;
                            }
                        } else {
                            b = true;
                        }
                    } else {
                        float1 = 10;
                        b = true;
                    }
                } else {
                    b = playerHit;
                }
                // Wakes when hit, touched, or when the player comes within 128 px. The first shot
                // comes param2 ticks later.
                if ((param1 == 0) && (b || Math.abs(x - pl.x) <= 128)) {
                    param1 = 3;
                    moveKind = 3;
                    float2 = param2;
                }
                if (float1 > 0) {
                    float1 -= tick;
                }
                // shoots only while facing the player
                if (float2 > 0 && directionIsRight == (pl.x > x) && (float2 -= tick) <= 0) {
                    // float2 counts down only while facing the player. The shot leads the player
                    // by 40 ticks of its current dx, aims at height y - 20 of this enemy, and
                    // travels at 9. The next one comes 50 to 70 ticks later.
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
                // 0 waits until the player is within 180 px or it is damaged; 6 aims; 4 drifts and
                // descends; 3 dashes; 1 rises back to param3.
                if (param4 == 0) {//nothing to do
                    if ((Math.abs(x - pl.x) < 180) || (inDamage)) {
                        param4 = 6;
                    }
                } else if (param4 == 6) {//balance start
                    directionIsRight = (pl.x > x);
                    // Speed is 2% of the horizontal distance, clamped to 0.2 to 4: 50 px gives 1,
                    // 300 px gives 4.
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
                    // Descends by 10% of the gap to 15 px below the player's top (pl.y -
                    // pl.height), at most 10 per tick. When that step falls under 0.75, it dashes
                    // at 8.
                    dy = (pl.y - y - pl.height + 15) * 0.10;
                    if (dy > 10) {
                        dy = 10;
                    } else if (dy < 0.75) {
                        param4 = 3;
                        dy = 0;
                        dx = dx > 0 ? 8 : -8;
                    }
                    y += dy * tick;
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
                    // The dash stops at param1 or param2, 260 px past the player, or on damage.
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
                    // param5 turns nonzero once the player is within 250 px or it takes damage.
                    // The fire zones below are live even before that.
                    if ((Math.abs(x - pl.x) < 250) || (inDamage)) {
                        param5 = 3;
                    }
                } else {

                    //если игрок на расстоянии выстрела - раскручиваемся
                    if (Math.abs(pl.x - x) < 500) {
                        // The shot timer only runs while the player is within 500 px.
                        float2 -= tick;
                    }
                    int oldT = (int) float1;
                    int t;
                    if (float1 >= 0) {
                        // float1 cycles 0 to 20 at 0.4 per tick. The enemy steps forward only
                        // while t is 1 to 5 or 11 to 15, where (t + 19) / 5 is even.
                        float1 = (float1 + 0.4 * tick) % 20;
                        t = (int) float1;
                        if (((t + 19) / 5) % 2 == 0)
                            x += (directionIsRight ? dx : -dx) * tick;

                        // From t 17 on, it turns if the player is behind it, or if it is within 64
                        // px of param3 or param4 on its facing side. float1 then runs from -0.01
                        // to -4 (about 10 ticks), the direction flips, and walking resumes at 17.
                        if (t >= 17) {
                            if ((pl.x > x) != directionIsRight ||
                                    (!directionIsRight) && (x < param3 + 64) ||
                                    (directionIsRight) && (x > param4 - 64)
                                    ) {
                                float1 = -0.01;
                            }
                        }
                    } else {
                        // During a turn t is -float1, so oldT is negated to match.
                        oldT = -oldT;
                        float1 -= 0.4 * tick;
                        if (float1 <= -4) {
                            float1 = 17;
                            directionIsRight = !directionIsRight;
                            t = 17;
                        } else
                            t = -(int) float1;
                    }

                    // atan2 takes the horizontal offset first, so 0 degrees is straight down, 90
                    // is level and beyond 90 is above; the sign gives the side. The target is the
                    // player's middle, seen from 68 px above y and 10 px ahead on the facing side.
                    int angle = (int) (Math.atan2((pl.x - x) + (directionIsRight ? 10 : -10), pl.y - pl.height2 - y + 68) / Math.PI * 180);
                    int dc;

                    // dc sorts the angle into 0 to 4 on the positive side and 8 to 12 on the
                    // negative side; 5 to 7 are never targets.
                    if (angle > 99) {
                        dc = 0;
                    } else if (angle > 81) {
                        dc = 1;
                    } else if (angle > 68) {
                        dc = 2;
                    } else if (angle > 58) {
                        dc = 3;
                    } else if (angle > 0) {
                        dc = 4;
                    } else if (angle > -58) {
                        dc = 8;
                    } else if (angle > -68) {
                        dc = 9;
                    } else if (angle > -81) {
                        dc = 10;
                    } else if (angle > -99) {
                        dc = 11;
                    } else {
                        dc = 12;
                    }

                    // param1 moves one step toward dc only when t changes, so the cannon turns in
                    // step with walking.
                    if (t != oldT) {
                        if (param1 > dc) {
                            param1--;
                        } else if (param1 < dc) {
                            param1++;
                        }
                    }
                    //если угол больше мёртвого лушчя - можно шмаляь
                    if (float2 <= 0) {
                        // Positions 5 to 7 cannot fire, and the cannon must be within one step of
                        // dc.
                        if ((param1 >= 8) || (param1 <= 4)) {
                            if (Math.abs(param1 - dc) <= 1) {
                                // The next shot comes in 30 to 45 ticks. With f set, positions 0
                                // to 4 fire to the right.
                                float2 = 30 + game.random.nextDouble() * 15.0;
                                boolean f = param1 < 6;
                                int absAngle = Math.abs((int) (Math.atan2((pl.x - x) + (directionIsRight ? 10 : -10), pl.y - pl.height2 - y + 68) / Math.PI * 180));

                                int dir;
                                int shY;
                                // These values survive only for positions 1 and 11; every other
                                // position overwrites dir and shY below. For those two, 81 to 87
                                // degrees gives dy 1, 92 to 95 gives -0.5 and 96 to 98 gives -1.
                                if ((absAngle >= 92) && (absAngle < 96)) {
                                    dir = -5;
                                    shY = -5;
                                } else if ((absAngle >= 96) && (absAngle < 99)) {
                                    dir = -10;
                                    shY = -10;
                                } else if ((absAngle >= 81) && (absAngle <= 87)) {
                                    dir = 10;
                                    shY = 10;
                                } else {
                                    dir = 0;
                                    shY = 0;
                                }

                                int shX;
                                int shY_;
                                int d;
                                int count;
                                int speed;

                                if ((param1 == 4) || (param1 == 8)) {
                                    shY_ = 44;
                                    shX = 13;
                                    shY = 70;
                                    dir = 60;
                                    count = 6;
                                    speed = 7;
                                    d = 3;
                                } else if ((param1 == 3) || (param1 == 9)) {
                                    shY_ = 52;
                                    shX = 20;
                                    shY = 40;
                                    dir = 40;
                                    count = 8;
                                    speed = 8;
                                    d = 2;
                                } else if ((param1 == 2) || (param1 == 10)) {
                                    shY_ = 56;
                                    shX = 23;
                                    shY = 30;
                                    dir = 30;
                                    count = 9;
                                    speed = 9;
                                    d = 1;
                                } else if ((param1 == 0) || (param1 == 12)) {
                                    shY_ = 77;
                                    shX = 23;
                                    shY = -30;
                                    dir = -30;
                                    count = 9;
                                    speed = 9;
                                    d = -1;
                                } else {
                                    shY_ = 67;
                                    shX = 22;
                                    count = 10;
                                    speed = 10;
                                    d = 0;
                                }
                                // Four shots at i = -1 to 2, spaced count px along x and dir*0.1
                                // px in y. Position 4 gives dy 7 and 6 px spacing. Each shot
                                // copies param3 and param4 as its x bounds.
                                for (int i = -1; i < 3; i++) {
                                    Enemy e = new Enemy(game, 2001, (int) x, (int) y, false);
                                    e.directionIsRight = f;
                                    e.param3 = param3;
                                    e.param4 = param4;
                                    e.y -= shY_ - i * 0.1 * dir;
                                    e.x += (i * count + shX) * (f ? 1 : -1);
                                    e.dx = f ? speed : -speed;
                                    e.dy = shY * 0.1;
                                    e.param1 = f ? -d : d;
                                    game.enemies.add(e);
                                    game.sound.play(game.sound.sndLaser);
                                }
                            }
                        }
                    }
                    if (!pl.inDamage) {
                        checkPlayerCollizionZone(pl, -25, -127, 25, 0, false);
                    }
                }
                if (!inDamage) {
                    if (!checkFireCollizionZone(-24, -120, 24, -94, directionIsRight, true)) {
                        checkFireCollizionZone(-25, -86, 25, 0, directionIsRight, false);
                    }
                }
            } else if ((kind == 18) || (kind == 19)) {// wind zone
                needDraw = true;
                // A player inside param1 to param2 by param3 to param4 gets windDirection -1 for
                // kind 18 and 2 for kind 19.
                if ((pl.x >= param1) && (pl.x <= param2))
                    if ((pl.y >= param3) && (pl.y <= param4))
                        pl.windDirection = (byte) ((kind == 18) ? -1 : 2);

                for (int i = 0, k = game.enemies.size(); i < k; i++) {
                    Enemy e_ = (Enemy) game.enemies.get(i);
                    if (e_.kind != 18 && e_.kind != 19) {
                        if ((e_.x >= param1) && (e_.x <= param2))
                            if ((e_.y >= param3) && (e_.y <= param4))
                                windDirection = (byte) ((kind == 18) ? -1 : 2);
                    }
                }
            } else if ((kind == 23) || (kind == 30)) {// vertical scroll zone
                // Same rectangle rule: scrollDownYMax becomes 32 for kind 23 and -32 for kind 30.
                if ((pl.x >= param1) && (pl.x <= param2))
                    if ((pl.y >= param3) && (pl.y <= param4))
                        pl.scrollDownYMax = (kind == 23) ? 32 : -32;
            } else if (kind == 2003) {
                // flies after the player with limited speed
                x += dx * tick;
                // Position advances by dx and dy both before and after steering. It accelerates
                // 0.5 per tick toward the player's middle beyond a 24 px dead zone, capped at 2
                // per axis, and dies when float1 runs out.
                y += dy * tick;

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
                // Falls until checkGround holds, then rests 10 ticks as 12 by 12 with moveKind 6,
                // which gets no movement below. It then drops 4 px and falls as a 4 by 18 piece
                // under moveKind 4.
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
                // States 1 and 2 move, 3 and 4 hover and attack, 5 is a cooldown, and 0 waits
                // until hit. The order runs 1, 3, 2, 4, 1, alternating the two attacks.
                if ((param3 == 2) || (param3 == 1)) {
                    x += dx * tick * (oldDirection ? 1 : -1);
                    checkX(game);
                    float2 += dy * tick;
                    if (float2 < param1) {
                        float2 = param1;
                    } else if (float2 > param2) {
                        float2 = param2;
                    }
                    // float2 is the base height, held within param1 to param2; y bobs 4 px around
                    // it.
                    y = float2 + Math.sin(game.time / 4) * 4;
                    if ((float1 -= tick) <= 0) {
                        param3 = (param3 == 1) ? 3 : 4;
                        float1 = 100 + game.random.nextDouble() * 50;
                        directionIsRight = (pl.x > x);
                        float3 = 5;
                    }
                } else if ((param3 == 3) || (param3 == 4)) {//fly left/right
                    y = float2 + Math.sin(game.time / 4) * 4;
                    if ((float1 -= tick) <= 0) {
                        param3 = (param3 == 3) ? 2 : 1;
                        float1 = 40 + game.random.nextDouble() * 40;
                        directionIsRight = (pl.x > x);
                        // dy is set so float2 reaches a random height in param1 to param2 just as
                        // float1 runs out.
                        dy = (param1 + game.random.nextDouble() * (param2 - param1) - float2) / float1;
                        dx = 3.5;
                    }
                    directionIsRight = (pl.x > x);
                    if ((float3 -= tick) <= 0) {
                        Enemy e;
                        // State 3 fires an aimed kind 2004 at speed 6 every 14 to 21 ticks; state
                        // 4 releases a kind 2003 every 30 to 50.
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
                    if ((float1 -= tick) <= 0) {
                        // param3 is 5 here, so the move always resumes in state 1, facing away
                        // from the player.
                        param3 = (param3 == 3) ? 2 : 1;
                        float1 = 10 + game.random.nextDouble() * 5;
                        directionIsRight = (pl.x < this.x);
                        dy = -3;
                        dx = 5;
                    }
                }
                if (!inDamage) {
                    // The non-short-circuit | tests every zone even after one hits.
                    boolean headHit = checkFireCollizionZone(-12, -109, 8, -85, directionIsRight, true)
                            | checkFireCollizionZone(-20, -97, 13, -90, directionIsRight, true);
                    if (headHit) {
                        param3 = 5;
                        float1 = 10;
                        // killed by this hit: burst into pieces
                        if (kind < 0) {
                            kind = 0;
                            for (int i = 0; i < 16; i++) {
                                Enemy e = new Enemy(game, 2002, 0, 0, false);
                                e.x = x + game.random.nextInt(44) - 22.0 + (directionIsRight ? -16 : 16);
                                e.y = y - game.random.nextInt(56);
                                game.enemies.add(e);
                            }
                        }
                    }
                    boolean bodyHit = headHit
                            | checkFireCollizionZone(-42, -90, -26, -73, directionIsRight, false)
                            | checkFireCollizionZone(-15, -84, 31, -73, directionIsRight, false)
                            | checkFireCollizionZone(-31, -72, 38, -59, directionIsRight, false)
                            | checkFireCollizionZone(-27, -58, 42, -45, directionIsRight, false)
                            | checkFireCollizionZone(-23, -44, 42, -31, directionIsRight, false);
                    boolean b = checkFireCollizionZone(-20, -30, 36, -18, directionIsRight, false) | bodyHit;
                    if (param3 == 0 && b) {
                        param3 = 5;
                        float1 = 3;
                    }
                }
                // && stops at the first zone that touches, so there is at most one contact per
                // tick.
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
                // param4 is the offset chosen at the previous spawn, -17 to 16. A larger offset
                // also raises the piece by up to 4 px.
                if ((float4 -= tick) <= -2) {
                    Enemy e = new Enemy(game, 2002, 0, 0, false);
                    e.x = x + param4 + (directionIsRight ? -16 : 16);
                    e.y = y - 6.0 - Math.abs(param4) / 4;
                    game.enemies.add(e);
                    float4 = game.random.nextDouble() * 20 + 10;
                    param4 = game.random.nextInt(34) - 17;
                }
            } else if (kind == 31) {
                // Orbits (param1, param2): 24 px to each side, 12 up and down, with the vertical
                // motion twice as fast.
                x = param1 + Math.cos(game.time / 5) * 12 * 2;
                y = param2 + Math.sin(game.time / 2.5) * 12;
            } else if (kind == 1) {/*shell*/
                // Shell param1: 0 moving, 1 stopped, 2 kicked. A stopped shell restarts with its
                // original size and speed once float1 runs out.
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
                    float1 -= tick;
                    // While dx >= 4, the kicked shell hurts every other live enemy it overlaps,
                    // unless invulnerable or already hurt. From dx 10 this lasts the 20 ticks of
                    // float1 plus 15 of braking at tick 1.
                    if (dx >= 4) {
                        for (int i = 0, m = game.enemies.size(); i < m; i++) {
                            Enemy e = (Enemy) game.enemies.get(i);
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
                    if (float1 < 0) {
                        // Braking is 0.4 per tick until dx <= tick, then the shell stops for 40
                        // ticks.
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
                // With param1 0, float1 drains while the enemy faces the player within 180 px
                // across and 120 px up or down. At 10 it stops (param1 1). After 10 more ticks it
                // spawns a kind 1001, becomes kind 1000 and faces the other way. Otherwise float1
                // refills up to float3.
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
                    if ((float1 -= tick) <= 10) {
                        param1 = 1;
                        inMove = false;
                    }
                } else if (float1 < float3) {
                    float1 += tick;
                }
            } else if (kind == 1000) {
                // Kind 1000 runs on float2, starting from float4. Below 40 it slows to 3; below 20
                // it slows to 2 and loses its head shot. At 0 it becomes kind 3 again with its
                // original size and speed.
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
            // A state above may have set kind to 0; it is dropped before moving.
            if (kind == 0) {
                needDraw = false;
                return;
            }
            // During the player's timer, the exceptions let through above still run their kind
            // logic, but no movement below is applied.
            if ((kind >= 0) && (!pl.inTimer)) {
                if (moveKind == 5) {
                    x += dx * tick;
                    y += dy * tick;
                    directionIsRight = dx > 0;
                    // moveKind 5 is dropped only once off screen on the side it travels towards.
                    if (dx <= 0 && x < game.scrollX - width2 ||
                            dx >= 0 && x > game.scrollX + game.screenWidth - width2 ||
                            dy <= 0 && y < game.scrollY ||
                            dy >= 0 && y > game.scrollY + game.screenHeight + height
                    ) {
                        kind = 0;
                    }
                } else if (moveKind == 4) {
                    x += dx * tick * (directionIsRight ? 1 : -1);
                    y += dy * 0.9 * tick;
                    dy += 0.9 * tick;
                    // Fall speed is capped at 7. y gets 0.9*dy both before and after gravity.
                    if (dy > 7)
                        dy = 7;
                    y += dy * 0.9 * tick;
                } else if ((moveKind != 0) && (moveKind != 6)) {
                    // the horizontal move is split into steps of at most 5 pixels
                    double s = dx * tick, s_ = s;
                    // Each horizontal move is split into steps of at most 5 px, so checkX and the
                    // ravine test see every wall along the way. For dx*tick = 12, times = 3 and
                    // each step is 4. A step of exactly 5, or a negative one, is never split.
                    int times = 1;
                    if (s > 5) {
                        times = (int) (s / 5) + 1;
                        s_ = s / times;
                    }
                    for (int testi = 0; testi < times; testi++) {
                        boolean lastTest = testi == times - 1;
                        if (moveKind == 3) {
                            if (inMove) {
                                x += (directionIsRight ? 1 : -1) * s_;
                                checkX(game);
                                if (!inJump)
                                    checkRavine(game);
                            }
                        } else if (moveKind == 1) {
                            if (inMove) {
                                x += (directionIsRight ? 1 : -1) * s_;
                                checkX(game);
                            }
                        } else if ((moveKind == 9) || (moveKind == 7)) {
                            checkLadder = false;
                            // weight is the mean of half width and half height. The probes sit
                            // that far ahead of the body's middle, one pixel above half height.
                            double px = 0, py = 0, weight = (width2 + height / 2) / 2.0;
                            px = x;
                            py = y - height / 2 - 1;

                            {
                                if (dx != 0) {
                                    if (directionIsRight) {
                                        if (game.checkHalfSolid(px + weight, py)) {
                                            directionIsRight = false;
                                        }
                                    } else {
                                        if (game.checkHalfSolid(px - weight, py)) {
                                            directionIsRight = true;
                                        }
                                    }
                                }
                                if (dy > 0) {
                                    if (game.checkHalfSolid(px, py + weight)) {
                                        dy = -dy;
                                    }
                                } else if (dy < 0) {
                                    // y < height also turns back an upward mover before its top
                                    // goes above 0.
                                    if (game.checkHalfSolid(px, py - weight) || (y < height)) {
                                        dy = -dy;
                                    } else if (moveKind == 7) {
                                        checkWaterRoof(game);
                                    }
                                }
                            }
                            x += (directionIsRight ? s_ : -s_);
                            // y moves only on the last step, so vertical speed is not multiplied
                            // by the number of steps.
                            if (lastTest) {
                                y += dy * tick;
                            }
                            continue;
                        } else if ((moveKind == 8) || (moveKind == 10)) {
                            // sine wave around float2 with amplitude float3
                            checkLadder = false;
                            x += (directionIsRight ? 1 : -1) * s_;
                            checkX(game);
                            // The phase advances once per tick, not once per step.
                            if (lastTest) {
                                float1 += float4 * tick;
                            }
                            dy = Math.sin(float1) * float3;
                            y = float2 + dy;
                            if (dy < 0) {
                                boolean needDirChange = (checkRoof(game, true));
                                if (moveKind == 10) {
                                    needDirChange |= (checkWaterRoof(game));
                                }
                                // On hitting a roof, the wave is re-centred so that phase -π/2
                                // gives y = float2 - float3, which is exactly where it is now, and
                                // the rising phase then carries it down. The ground case mirrors
                                // this with +π/2.
                                if (needDirChange) {
                                    float2 = y + float3;
                                    float1 = -Math.PI / 2;
                                }
                            } else {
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
                        // continues first. lastTest tells it which step is the final one.
                        checkYAndJump(game, tick, makeJump, jumpStartSpeed, false, lastTest);
                    }
                }
            }
        }
        // Kinds 56 and above, including every 1000+ kind, are not removed for falling below
        // fieldHeight*32 plus height.
        if ((kind < 56) && (y > game.fieldHeight * 32 + height)) {
            kind = 0;
        }
        if (kind == 0) {
            needDraw = false;
            return;
        }
        // Kind 56 also takes dxOriginal back on every turn.
        if ((!pl.inTimer) && (kind == 56)) {
            if (oldDirection != directionIsRight) {
                dx = dxOriginal;
            }
        }
        if (inDamage) {
            damageTime -= tick;
            if (damageTime <= 0)
                inDamage = false;
        }
        if (!sizeInZone) {
            boolean f = false;
            // A stomp needs the player falling, overlapping horizontally with 2 px less slack, and
            // crossing the top this tick: old y at or above it, new y at most pl.dy below. The
            // player bounces with dy -7 from 0.01 px above the top.
            if ((pl.inJump) && (isHeadShotEnabled) &&
                    (!inDamage) && (pl.dy >= 0)) {
                if (Math.abs(pl.x - x) < pl.width2 + width2 - 2)
                {
                    if ((pl.y >= y - height - pl.dy) && (pl.oldY <= y - height)) {
                        pl.dy = -7;
                        pl.smallJump = false;
                        pl.y = y - height - 0.01;
                        f = true;
                        // A stomped shell stops for 60 ticks instead of dying.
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
            // f keeps a stomp from also counting as a side contact.
            if (!f)
                if ((!pl.inDamage) && !pl.inTeleport) {
                    if ((Math.abs(pl.x - x) <= pl.width2 + width2)) {
                        if ((pl.y >= y - height) && (pl.y - pl.height <= y)) {
                            // A player with inStar hurts the enemy instead.
                            if (pl.inStar) {
                                damage(true, pl.directionIsRight, 1);
                            } else {
                                boolean needDamage = true;
                                if (kind == 1) {
                                    // Touching a stopped or slow kicked shell kicks it away from
                                    // the player at 10 instead of hurting. It is placed 0.01 px
                                    // clear of the player's box so the contact does not repeat
                                    // next tick.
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
                                    // Touching a 2003 does no damage. It is used up, the player is
                                    // set to size 3 unless already kind 3, transformationTime
                                    // becomes 120, and any upward motion stops.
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
}
