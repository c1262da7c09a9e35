package com.garnobex.retroworld;

public class Enemy {
    public AdditionalBoss additionalBoss;
    public Game game;
    public int kind;
    public boolean checkLadder;
    public double dxOriginal;
    public boolean directionIsRight;
    public boolean inDamage;
    public byte windDirection;
    public double x;
    public double y;
    public int life;
    public boolean makeJump;
    public boolean inMove;
    public boolean inJump;
    public boolean inHill;
    public boolean invulnerable;
    public boolean isMany;
    public boolean isHeadShotEnabled;
    public int moveKind;
    public double width2;
    public double height;

    public int damage;
    public double jumpStartSpeed;
    public boolean sizeInZone;
    public double width2Original;
    public double dx;
    public double dy;
    public double heightOriginal;
    public double width4;
    public int param1;
    public int param2;
    public double float2;
    public double float1;
    public double float3;
    public double float4;
    public int param3;
    public double float5;
    public int param4;
    public int param5;

    /**
     * Kind 56 only: when the boss has its back to the player, float2 is refilled from param2 (40)
     * and the speed becomes float1 (6).
     */
    public final void enemyResponsiveness() {
        // The XOR is false only when being to the right of the player matches facing right, so
        // this fires only while the boss faces away from the player. When x equals the player's x,
        // it fires only when facing left.
        if (kind == 56 && !(x > game.player.x ^ directionIsRight)) {
            float2 = param2;
            dx = float1;
        }
    }

    // Resets the enemy's state and sets its size, speed and movement for its kind.
    public void init() {
        checkLadder = true;
        // Only kind 60 creates a helper. Every other kind leaves this null.
        additionalBoss = null;
        directionIsRight = false;
        inDamage = false;
        life = 1;
        makeJump = false;
        inJump = false;
        inHill = false;
        // Kinds that set no speed stay at 0, and dxOriginal records that 0.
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
        width4 = -1;
        width2 = height = 1;
        windDirection = 0;
        isMany = false;
        // This also covers kind 0 and any negative kind, which all get the kind-1-to-3 base
        // values.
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
            // A kind with no case keeps the defaults: size 1 by 1, moveKind 0, no speed.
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
                // bossMaxLife must be assigned after life, since it copies the current value.
                game.bossMaxLife = life;
                break;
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
            case 6:
                moveKind = 10;
                width2 = 12;
                height = 20;
                float1 = 0;
                // Records the y held at init as the base height.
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
            case 10:
                moveKind = 6;
                width2 = 15;
                height = 28;
                dx = 1.75;
                // Picks 0 to 3.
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
            case 13:
                sizeInZone = true;
                moveKind = 1;
                width2 = 14;
                width4 = 10;
                height = 22;
                dx = 3;
                // Picks 40 to 59.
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
                // Picks 50 to 69.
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
                // float1 keeps the spawn y. The enemy then starts 70 further along y.
                float1 = y;
                float2 = float1 + 70;
                y = float2;
                param2 = -1;
                // Horizontal bounds come from the level's 'Q' teleports.
                for (int i = 0; i < game.teleportsCount; i ++)
                    if (game.teleportKind[i] == 'Q') {
                        // -1 marks "no 'Q' seen yet". The first 'Q' sets the left bound and any
                        // later one overwrites the right bound, so with more than two the last one
                        // wins. With none, param2 stays -1 and param3 stays 0.
                        if (param2 == -1) {
                            // Column 5 gives 5 * 32 + 8 = 168.
                            param2 = game.teleportX[i] * 32 + 8;
                        } else {
                            param3 = game.teleportX[i] * 32 + 16;
                        }
                        // This stays in tiles, unlike kind 59, which converts to pixels. The last
                        // 'Q' in the list decides it.
                        param4 = game.teleportY[i];
                    }
                for (int i = 0; i < 32; i ++)
                    game.particleX[i] = -1;
                game.bossMaxLife = life;
                break;
            case 15:
                moveKind = 9;
                width2 = 17;
                height = 35;
                float1 = 4.5;
                // Starts moving up or down at 4.5 with even chance.
                if (game.random.nextBoolean())
                    dy = float1;
                else
                    dy = -float1;
                break;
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
                        // Pixel y of the last 'Q' row plus 120. For example, row 10 gives 440.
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
                // The helper is built from the position held at this point, so x and y must
                // already be set before init runs.
                additionalBoss = new AdditionalBoss(game, this, (byte)1, (byte)0, x, y);
                game.bossMaxLife = life;
                break;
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
                // Defaults to the whole field in pixels at 32 per tile, until a 'Q' narrows a
                // side.
                param2 = game.fieldWidth * 32;
                param3 = 0;
                param4 = game.fieldHeight * 32;
                // Movement bounds are narrowed by 'Q' teleports in the enemy's column and row.
                int teleportX = (int)((x + 1) / 32);
                int teleportY = (int)((y + 1) / 32) - 1;
                for (int i = 0; i < game.teleportsCount; i ++) {
                    if (game.teleportKind[i] != 'Q') continue;
                    // A 'Q' in the enemy's own column is never checked against its row, because of
                    // the else. A 'Q' in the same cell is not above it, so it sets the bottom
                    // bound.
                    if (game.teleportX[i] == teleportX) {
                        if (game.teleportY[i] < teleportY) {
                            // A 'Q' above sets the top bound at its top edge. One below sets the
                            // bottom bound at its bottom edge. If several match, the last one in
                            // the list wins.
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
            case 62:
                isMany = true;
                moveKind = 6;
                width2 = 26;
                height = 48;
                damage = 1;
                life = 10;
                for (int i = 0; i < game.teleportsCount; i ++)
                    if (game.teleportKind[i] == 'Q') {
                        // 0 is the "unset" mark left by the reset, so a 'Q' at column -1 would be
                        // mistaken for none. The first 'Q' gives the right edge of its column, and
                        // later ones give a left edge.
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
            case 63:
                sizeInZone = true;
                // This shift happens before anything else reads x, and the original x is not kept.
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
                        // Same -1 mark as kind 58: the first 'Q' gives the left edge and the last
                        // 'Q' gives the right edge of its column.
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
            case 2003:
                width2 = 10;
                height = 20;
                moveKind = 6;
                dx = dy = 0;
                invulnerable = true;
                float1 = 120;
                break;
            case 2002:
                dy = dx = 0;
                param1 = 0;
                float1 = 0;
                invulnerable = true;
                moveKind = 4;
                width2 = 4;
                height = 18;
                break;
            case 64:
                moveKind = 6;
                width2 = 43;
                height = 88;
                sizeInZone = true;
                life = 25;
                game.bossMaxLife = life;
                dx = 3.5;
                damage = 1;
                // The minimum starts high and the maximum starts at 0. With no 'Q', param1 ends at
                // 65535 + 104 = 65639 and param2 stays 0.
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
                // Shifts the top bound by height plus 16, which is 104 here. For example, a lowest
                // row of 5 gives (5 + 1) * 32 + 104 = 296.
                param1 = (int)(param1 + (height + 16));
                break;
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
        // These copies must stay after the switch so they record the per-kind size and speed, not
        // the defaults.
        width2Original = width2;
        heightOriginal = height;
        dxOriginal = dx;
        // -1 from the reset means "not set by the kind", so it falls back to half of width2. For
        // example, width2 16 gives width4 8, while kinds 13 and 14 keep their own 10 and 12.
        if (width4 <= 0) width4 = width2 / 2;
    }

}
