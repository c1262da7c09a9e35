/*
 * Keeps all of the player's state (inventory counters, physics values, timed power-up flags and
 * the teleport path) and advances it once per frame through process, which reads Control input and
 * asks Game for collisions through checkWall, checkGround, checkLadder, checkRoof and
 * checkTeleport, whose results come back in Game's return fields. Pickups go through takeBonus,
 * which applies per-kind caps, plays a sound and reports whether the bonus was consumed; the cap
 * fields start at zero until process has computed them on a frame where the player is not
 * paralyzed. damage, setSize and reset change hit points, body size and transient flags, and
 * newGame zeroes the inventory before calling reset.
 */
package com.garnobex.retroworld;

/**
 * Position convention used throughout: x is the horizontal centre of the body (reset puts it at tx
 * * 32 + 16) and y is the bottom, with the body spanning y - height up to y, as the overlap tests
 * in process and checkCoinsTablesSpikes show.
 */
public class Player {

  // Lamp position in the player frame (x from the left, y added to player.y + 1 - 32), a pair per
  // frame index 0..35 that GameGraphics reads: 32 and 33 are the mirrored sitting frames 19 and 20,
  // 34 and 35 the mirrored ladder frames 10 and 11. '\uffff': no lamp in that frame (hurt, shovel,
  // throwing). Row 0 is kind 1 (32 px tall), row 1 kind 2 (44 px tall).
  public static final char[][] LAMP_COORDS_XY = {
    {
      24, 18, 24, 18, 24, 18, 25, 18, 25, 18, 25, 18,
      25, 18, 25, 16, 25, 16, '\uffff', '\uffff', 16, 20, 16, 20,
      26, 18, 26, 18, 26, 18, 26, 18, 26, 18, 26, 18,
      23, 18, 22, 24, 22, 24, '\uffff', '\uffff', '\uffff', '\uffff', '\uffff', '\uffff',
      25, 16, 24, 18, '\uffff', '\uffff', '\uffff', '\uffff', '\uffff', '\uffff', '\uffff', '\uffff',
      22, 24, 22, 24, 22, 24, 22, 24, 15, 20, 15, 20,
    },
    {
      24, 15, 24, 15, 24, 15, 25, 15, 25, 15, 25, 15,
      25, 15, 25, 13, 25, 13, '\uffff', '\uffff', 16, 17, 16, 17,
      26, 15, 26, 15, 26, 15, 26, 15, 26, 15, 26, 15,
      23, 15, 22, 22, 22, 22, '\uffff', '\uffff', '\uffff', '\uffff', '\uffff', '\uffff',
      25, 13, 24, 15, '\uffff', '\uffff', '\uffff', '\uffff', '\uffff', '\uffff', '\uffff', '\uffff',
      22, 22, 22, 22, 22, 22, 22, 22, 15, 17, 15, 17,
    },
  };

  /**
   * Item counters are chars, so each compound += narrows the result back to char; many kinds are
   * additionally capped by bonusesCap in takeBonus, while others such as vaseCount or medkitCount
   * only grow.
   */
  public char fullHeartCount;
  public char halfHeartCount;
  public char potCount;
  public char vaseCount;
  public char cactusCount;
  public char sprayCount;
  public char lampCount;
  public char candyCount;
  public char speedUpCount;
  public char jumpUpCount;
  public char swimUpCount;
  public char speedUp2Count;
  public char jumpUp2Count;
  public char shearCount;
  public char flowerCount;
  public char eggplantCount;
  public char cannabisCount;
  public char rootCount;
  public char combCount;
  public char shellCount;
  public char necklaceCount;
  public char carrotCount;
  public char appleCount;
  public char oxygenCount;
  public char medkitCount;
  public char eggCount;
  public char cubCount;
  public char waterCount;
  public char marbleCyanCount;
  public char marbleMagentaCount;
  public char marbleYellowCount;
  public char marbleGreenCount;
  public char furhatCount;
  public char fireProtectionCount;
  /**
   * Recomputed at the start of every normal frame in process from the speed-up counters and delta,
   * so values set elsewhere last at most one frame.
   */
  public double moveSx;
  public double jumpStartSpeed;
  public double swimMoveSx;
  public double swimSy;
  public int levelStartPos;
  /**
   * Counted in units where one medkit heart restores 2: damage subtracts its argument directly,
   * and a heart bonus of kind 2 adds count * 2, capped at maxLives.
   */
  public int lives;
  public int maxLives;
  /**
   * Ammo counters; when a shot or bomb brings one to zero, process calls selectNextCannon so the
   * selected weapon moves to a type that still has ammo.
   */
  public byte cannonStoneCount;
  public byte cannonBoomerangCount;
  public byte cannonFireballCount;
  public byte cannonHammerCount;
  public byte cannonDinamiteCount;
  public byte cannonShovelCount;
  /**
   * Row-major index into game.field (row * fieldWidth + column) of the block being dug; process
   * reads it once shovelTime runs out.
   */
  public int shovelBlockIndex;
  /**
   * Cell coordinates of the start and end teleport blocks, copied from Game on entry and swapped
   * when the destination tube turns out to be closed.
   */
  public int teleportStartXX;
  public int teleportStartYY;
  public int teleportEndXX;
  public int teleportEndYY;
  /**
   * Current position in pixels; oldX and oldY hold the position before this frame's move and are
   * passed to the wall and ground checks.
   */
  public double x;
  public double y;
  public double oldX;
  public double oldY;
  /**
   * dx is horizontal speed, held within -5..5 by the input code; dy is vertical speed, negative
   * upward, capped at 10 when falling through air.
   */
  public double dx, dy;
  public boolean directionIsRight;
  /**
   * Body size selector handled by setSize: 1 gives a 28-pixel-tall body, 2 a 40-pixel-tall one,
   * and 3 a 14-pixel-tall body that process moves with its own crawl branch.
   */
  public byte kind;
  public byte oldKind;
  public boolean inHill;
  public boolean inLadder;
  public boolean inJump;
  public boolean inFireProtection;
  public boolean inSpray;
  public boolean inPrepareFire;
  public boolean inShallow;
  public boolean inWater;
  public boolean inOxygen;
  public boolean inLamp;
  public boolean inMove;
  public boolean inSayArea;
  public boolean inTeleport;
  public boolean smallJump;
  public boolean inShovel;
  public boolean inDamage;
  public boolean inFrost;
  public boolean inFurhat;
  public boolean inMushroom;
  public boolean inBoots;
  public boolean inFly;
  public boolean inTimer;
  public boolean inStar;
  public boolean inSlide;
  public boolean inMidge;
  public boolean isSlow;
  /**
   * Set from outside; process pushes left for -1 and right for 2, then resets it to 0 once the
   * push has been applied.
   */
  public byte windDirection;
  /**
   * Cleared whenever the up arrow is released.
   */
  public boolean roofAlreadySounds;
  /**
   * width2 and height2 are half extents and height is the full collision height, all set by
   * setSize; drawWidth2 and drawHeight are passed to checkTeleport.
   */
  public double width2;
  public double height2;
  public double height;
  public double drawWidth2;
  public double drawHeight;
  public double swimHeight;
  /**
   * Countdown timers decremented by delta in process; waterTime and frostTime work as reserves
   * that refill to 350 while the player is outside water or frost or is protected.
   */
  public double frostTime;
  public double waterTime;
  public double transformationTime;
  public double paralizedTime;
  public double fireProtectionTime;
  public double oxygenTime;
  public double lampTime;
  public double clockTime;
  /**
   * True after bonus kind 9 (350 time units of clock) and false after kind 108 (200 units).
   */
  public boolean bonusTimerIsLong;
  public double furhatTime;
  public double bootsTime;
  public double starTime;
  public double mushroomTime;
  public double prepareFireTime;
  public double shovelTime;
  public double sprayTime;
  public double flyTime;
  public double teleportTime;
  /**
   * Where the player stood when entering a teleport; mode 0 walks from here to teleportMoveStart,
   * and a closed destination makes it the new exit point.
   */
  public double teleportEnterStartX;
  public double teleportEnterStartY;
  /**
   * Flight endpoints for teleport modes 2 and 3; the player moves linearly from teleportMoveStart
   * to teleportMoveEnd over teleportMoveMaxTime.
   */
  public double teleportMoveStartX, teleportExitEndX;
  public double teleportMoveStartY, teleportExitEndY;
  public double teleportMoveEndX;
  public double teleportMoveEndY;
  public double teleportMoveMaxTime;
  /**
   * Teleport phase: 0 enters the tube, 1 walks to the start block, 2 and 3 fly to the other end, 4
   * leaves the tube, 5 waits after landing on a block.
   */
  public byte teleportMode;
  public byte teleportDestination;
  public byte teleportDirectionStart;
  public byte teleportDirectionEnd;
  /**
   * Set by damage when lives reach zero; while true, process only counts paralizedTime down and
   * then either revives with medkits or ends the game.
   */
  public boolean isParalyzed;
  /**
   * Four-bit masks, one bit per puzzle piece; takeBonus sets or clears a bit for each bonus kind
   * from 16 to 31.
   */
  public byte puzzleYellow;
  public byte puzzleRed;
  public byte puzzleGreen;
  public byte puzzleBlue;
  public byte puzzleYellowTemple;
  public byte puzzleRedTemple;
  public byte puzzleGreenTemple;
  public byte puzzleBlueTemple;
  /**
   * Colour passed to teleportToAnotherArea, copied from game.returnTeleportLevelColor when the
   * destination is another area.
   */
  public byte teleportColor;
  /**
   * Invulnerability countdown started by damage and by medkit revival; while inDamage is set,
   * further damage calls return at once.
   */
  public double damageTime;
  /**
   * Only reset to zero here; reset clears both scroll fields whenever the player is placed.
   */
  public int scrollDownYMax;
  public double scrollDownY;
  /**
   * Set to game.level when a bonus of kind 118..126 is taken.
   */
  public byte crystalLevel;
  /**
   * Weapon in use: 1 to 4 are the thrown types, 5 is dynamite and 6 is the shovel; 0 means nothing
   * is selected.
   */
  public byte selectedCannonType;
  /**
   * Kept at or below 9999 by takeBonus, checkCoinsTablesSpikes and checkBonusLimits.
   */
  public int money;
  /**
   * Suppresses the splash sound on the first frame after reset or teleport, when inWater was
   * forced to false; process clears it at the end of each full frame.
   */
  public boolean waterStatusIsUnknown;
  /**
   * Set once |dx| reaches 3 under input and cleared when friction brings dx back to zero.
   */
  public boolean needSlide;
  /**
   * Caps recomputed by process each frame as a base plus cubCount * 5, then read by takeBonus for
   * positive counts.
   */
  public int limitBonusesCount;
  public int limitCannonCount;
  public int limitDinamiteCount;
  public int limitHammerCount;
  public int limitShovelCount;

  /**
   * The game this player belongs to; damage uses it for sounds, while other methods take the game
   * as a parameter.
   */
  public Game game;
  /**
   * One counter per key colour, indexed by bonusKind - 32 for kinds 32..41 and capped at 50 each.
   */
  public int[] keysCount = new int[10];


  /**
   * Only stores the game; fields stay at Java defaults until newGame or reset fills them in.
   */
  public Player(Game game) {
    this.game = game;
  }


  /**
   * Flight duration grows with straight-line distance: length / 8 + 40, halved. Example: from
   * (0,0) to (320,0) gives (40 + 40) / 2 = 40 time units; two identical points give 20, the same
   * as the enter and exit phases.
   */
  public final double calcTeleportMoveTime(double x1, double y1, double x2, double y2) {
    return (Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)) / 8 + 40) / 2;
  }


  /**
   * Clamps only money; the other counters are capped as they are added in takeBonus.
   */
  public void checkBonusLimits() {
    if (money > 9999) {
      money = 9999;
    }
  }


  /**
   * Samples four points of the body and reacts to the tile group under each, stopping at the first
   * coin, sign or spike hit. Points are (x-4, y-4), (x+4, y-4), (x-4, y-height+4) and (x+4,
   * y-height+4); with x=100, y=64, height=28 they map to cell columns 3 and 3 and rows 1 and 1.
   */
  public final void checkCoinsTablesSpikes(Game game) {
    // Проверяем 4 точки тела
    int xInd = 0;
    int yInd;

    // Cleared first so slowdown holds only while some point still lies in group 111 this frame.
    this.isSlow = false;
    for (int i = 0; i < 4; i++) {
      // Even i samples 4 px left of centre and odd i 4 px right; i / 2 picks feet for 0 and 1 and
      // head for 2 and 3.
      if (i % 2 == 0) {
        xInd = (int) ((this.x - 4) / 32);
      } else {
        xInd = (int) ((this.x + 4) / 32);
      }
      if (i / 2 == 0) {
        yInd = (int) ((this.y - 4) / 32);
      } else {
        // The head sample sits 4 px below the top of the body.
        yInd = (int) ((-this.height + 4 + this.y) / 32);
      }

      // Clamping keeps points off the map on the nearest edge cell, so the field index stays in
      // range.
      if (xInd < 0) {
        xInd = 0;
      } else if (xInd >= game.fieldWidth) {
        xInd = game.fieldWidth - 1;
      }
      if (yInd < 0) {
        yInd = 0;
      } else if (yInd >= game.fieldHeight) {
        yInd = game.fieldHeight - 1;
      }
      // Row-major cell index, the same layout used by shovelBlockIndex and tablesPos.
      int fieldIndex = yInd * game.fieldWidth + xInd;
      // Tile value is mapped through groupField, so all the checks below test groups rather than
      // raw tiles.
      int group = game.groupField[game.field[fieldIndex]];
      // Если монетка
      if (group == 101) {
        // A coin is taken only while money is below 9999; otherwise the loop goes on to the spike
        // and slowdown checks for that point.
        if (this.money < 9999) {
          game.pailletteX = xInd * 32 + 16;
          game.pailletteY = yInd * 32 + 16;
          game.pailletteTime = 8;
          // Sparkle effect centred on the cell, with a fresh random value drawn for each pickup.
          game.pailletteRandom = game.random.nextInt(265536);
          this.takeBonus(game, (byte) 7, 1, '\uffff');
          // The cell is overwritten with tile 255, so the same coin is not read again on the next
          // frame.
          game.field[fieldIndex] = 255;
          return;
        }
      } else if (group == 102) {
        // Табличка
        if (game.dialogKind == 0) {
          // Handled only while dialogKind is 0; person defaults to 1 when the cell is not found in
          // tablesPos.
          byte person = 1;
          // Linear search of the sign list; a match gives person n + 1.
          for (int n = 0; n < game.tablesCount; n++) {
            if (game.tablesPos[n] == fieldIndex) {
              person = (byte) (n + 1);
              break;
            }
          }

          // The person is negated, and process maps the open dialog back with -1 - dialogPerson.
          // Example: sign index 2 gives person 3, sent as -3, and -1 - (-3) = 2 recovers the
          // index.
          person = (byte) (-person);
          game.analyseQuest(person, (short) 0, xInd * 32 + 16);

          return;
        }
      }

      // Spikes are ignored while damage invulnerability or the star is active.
      if (!this.inDamage && !this.inStar) {
        // Если шипы
        if (group == 110 || group == 32) {
          this.damage(2);
          return;
        } else if (group == 112) {
          // Offset of the feet inside their cell, (y + 31) mod 32; group 112 hurts only in the
          // lower half. Example: y=80 gives 111 % 32 = 15, no damage; y=81 gives 16, damage.
          double yInCell = (this.y + 32 - 1) % 32;
          if (yInCell >= 16) {
            this.damage(2);
            return;
          }
        }
      }
      // Group 111 slows movement and cancels the short-jump cut while any sample touches it.
      if (group == 111) {
        this.smallJump = false;
        this.isSlow = true;
      }
    }
  }


  /**
   * Removes lossHeartCount from lives unless the player is paralyzed or already invulnerable. A
   * big body shrinks first; reaching zero paralyzes for 20 time units, otherwise 28 units of
   * invulnerability begin.
   */
  public void damage(int lossHeartCount) {
    if (this.isParalyzed) {
      return;
    }
    if (this.inDamage) {
      return;
    }
    // Shrinking happens on every accepted hit, even when the same hit is fatal.
    if (this.kind == 2) {
      this.setSize((byte) 1);
    }
    this.lives -= lossHeartCount;
    // At zero or below the player is not removed at once: process counts paralizedTime down and
    // then revives with medkits or starts game over.
    if (this.lives <= 0) {
      this.isParalyzed = true;
      this.paralizedTime = 20;
      game.sound.play(game.sound.sndPlayerDead);
      // A crawling body is restored to size 1 on death and its mushroom flag is cleared.
      if (this.kind == 3) {
        this.setSize((byte) 1);
        this.inMushroom = false;
        game.sound.play(game.sound.sndCaterpillarOff);
      }
    } else {
      // Invulnerability stops the per-frame lava, water and frost checks from removing more lives
      // until damageTime runs out.
      this.inDamage = true;
      this.damageTime = 28;
      game.sound.play(game.sound.sndPlayerDamage);
    }
  }


  /**
   * Resets the whole inventory for a fresh game and then calls reset, which runs last, so its
   * arguments decide the final position, size and facing.
   */
  public void newGame() {
    this.lives = 2;
    maxLives = 2;
    this.directionIsRight = true;
    this.kind = 1;
    this.oldKind = 1;
    selectedCannonType = 0;
    this.fullHeartCount = 0;
    this.halfHeartCount = 0;
    this.potCount = 0;
    this.vaseCount = 0;
    this.cactusCount = 0;
    this.sprayCount = 0;
    this.lampCount = 0;
    this.candyCount = 0;
    this.speedUpCount = 0;
    this.jumpUpCount = 0;
    this.swimUpCount = 0;
    this.speedUp2Count = 0;
    this.jumpUp2Count = 0;
    this.shearCount = 0;
    this.flowerCount = 0;
    this.eggplantCount = 0;
    this.cannabisCount = 0;
    this.rootCount = 0;
    this.combCount = 0;
    this.shellCount = 0;
    this.necklaceCount = 0;
    this.carrotCount = 0;
    this.appleCount = 0;
    this.oxygenCount = 0;
    this.medkitCount = 0;
    this.eggCount = 0;
    this.cubCount = 0;
    this.waterCount = 0;
    this.marbleCyanCount = 0;
    this.marbleMagentaCount = 0;
    this.marbleYellowCount = 0;
    this.marbleGreenCount = 0;
    this.money = 0;
    this.furhatCount = 0;
    this.fireProtectionCount = 0;

    // All ten key colours are cleared, matching keysCount's length.
    for (int i = 0; i < 10; i++) {
      keysCount[i] = 0;
    }

    this.puzzleYellow = 0;
    this.puzzleRed = 0;
    this.puzzleGreen = 0;
    this.puzzleBlue = 0;
    this.puzzleYellowTemple = 0;
    this.puzzleRedTemple = 0;
    this.puzzleGreenTemple = 0;
    this.puzzleBlueTemple = 0;

    this.crystalLevel = 0;
    this.levelStartPos = 0;

    cannonStoneCount = 0;
    cannonBoomerangCount = 0;
    cannonFireballCount = 0;
    cannonHammerCount = 0;
    cannonDinamiteCount = 0;
    cannonShovelCount = 0;

    // resetActiveBonuses is true, so timed power-ups are cleared and the air and frost reserves
    // refilled as well.
    reset(0, 0, false, (byte) 1, true);
  }


  /**
   * Runs one frame of the player. Paralysis, dialog kind 2, crawling, digging and teleporting each
   * return early, so the bonus, coin and fall checks run only on a normal frame; otherwise the
   * order is timers, horizontal move, ladder, vertical move, teleport entry, weapons, then
   * pickups.
   */
  public void process(Game game, Control control, double delta) {
    boolean bool;
    // During game over nothing is updated, including timers.
    if (game.isGameOver) {
      return;
    }
    // Releasing up re-arms the roof sound flag.
    if (!control.arrowUpPushed) {
      this.roofAlreadySounds = false;
    }
    Sound sound = game.sound;
    // Remembered so a jump can start when the player leaves the top of a ladder while holding up.
    boolean oldInLadder = this.inLadder;
    // Shallow water is recomputed each frame by the water code below; any early return leaves it
    // false.
    this.inShallow = false;
    // While paralyzed, only the countdown runs; the player cannot move.
    if (this.isParalyzed) {
      // Парализован
      this.paralizedTime -= delta;
      if (this.paralizedTime <= 0) {
        // Ещё есть аптечки?
        if (this.medkitCount > 0) {
          this.isParalyzed = false;
          int newHeartCount;
          // Revival spends medkits up to half of maxLives. Example: maxLives 6 and 5 medkits give
          // 3 hearts, lives 6 and 2 medkits left; with 1 medkit, lives become 2.
          if (this.medkitCount > maxLives / 2) {
            newHeartCount = maxLives / 2;
          } else {
            newHeartCount = this.medkitCount;
          }
          this.lives = newHeartCount * 2;
          this.medkitCount -= newHeartCount;
          // Revival grants the same 28-unit invulnerability as a normal hit.
          this.inDamage = true;
          this.damageTime = 28;
          this.dx = 0;
          // Upward speed is dropped but a fall keeps its speed.
          if (this.dy < 0) {
            this.dy = 0;
          }
          sound.play(sound.sndPlayerRestore);
        } else {
          // Without medkits the paralysis ends in game over.
          game.startGameOver();
        }
      }
      // Returning here keeps the limit fields below from being updated while paralyzed.
      return;
    }

    // вычислим лимиты бонусов
    int limitCountCubsFactor = this.cubCount * 5;
    // Caps grow by 5 for each cub. Example: cubCount 2 gives bonuses 30, cannon 40, dynamite 15,
    // hammer 25 and shovel 30.
    this.limitBonusesCount = 20 + limitCountCubsFactor;
    this.limitCannonCount = 30 + limitCountCubsFactor;
    this.limitDinamiteCount = 5 + limitCountCubsFactor;
    this.limitHammerCount = 15 + limitCountCubsFactor;
    this.limitShovelCount = 20 + limitCountCubsFactor;

    // Dialog kind 2 freezes the player after the caps are updated.
    if (game.dialogKind == 2) {
      return;
    }
    if (game.bossBitmapKind > 0) {
      // Если нечем стрелять в босса и бонуса с камнями нет, то добавляем его
      int usableFireballCount = 0;
      // Fireballs do not count as usable ammo while in water.
      if (!this.inWater) {
        usableFireballCount = cannonFireballCount;
      }
      // With no usable ammo and no bonus of kind 8 already lying around, the game is asked to
      // spawn one; picking it up adds 5 stones.
      if (cannonStoneCount + cannonBoomerangCount + usableFireballCount + cannonHammerCount == 0) {
        boolean hasStoneBonus = false;
        int bonusesCount = game.bonuses.size();
        for (int m = 0; m < bonusesCount; m++) {
          if (game.bonuses.get(m).kind == 8) {
            hasStoneBonus = true;
            break;
          }
        }
        if (!hasStoneBonus) {
          game.createBossBonus((byte) 8);
        }
      }
    }

    // Walking speed factor: 0.57 base, 0.68 with speedUp, 0.795 with speedUp2, multiplied by delta
    // when moving.
    this.moveSx = 0.57;
    if (this.speedUp2Count > 0) {
      this.moveSx = 0.795;
    } else if (this.speedUpCount > 0) {
      this.moveSx = 0.68;
    }

    // Long frames get a small boost. Example: delta 2 adds (2 - 0.5) * 0.125 = 0.1875, so the base
    // becomes 0.7575.
    if (delta > 0.5) {
      this.moveSx += (delta - 0.5) * 0.125;
    }
    // Negative means upward. Example: jumpUp2 plus boots gives -12.88 - 2.1 = -14.98.
    this.jumpStartSpeed = -10.7;
    if (this.jumpUp2Count > 0) {
      this.jumpStartSpeed = -12.88;
    } else if (this.jumpUpCount > 0) {
      this.jumpStartSpeed = -11.7;
    }
    // Boots add extra upward start speed on top of either jump upgrade.
    if (this.inBoots) {
      this.jumpStartSpeed -= 2.1;
    }

    // Swim factors: horizontal 0.333 or 0.444 and vertical 0.75 or 1.0 with swimUp.
    this.swimMoveSx = 0.333;
    if (this.swimUpCount > 0) {
      this.swimMoveSx = 0.444;
    }
    this.swimSy = 0.75;
    if (this.swimUpCount > 0) {
      this.swimSy = 1.0;
    }

    // The crawling body moves at a fixed 2 px per delta with no inertia, falls with the same air
    // gravity as normal, and returns before water, ladders, teleports, weapons and pickups.
    if (this.kind == 3) {
      // Гусеница
      this.transformationTime -= delta;
      // When the transformation ends the body becomes size 1, and the normal branch runs from the
      // next frame.
      if (this.transformationTime <= 0) {
        this.setSize((byte) 1);
        game.sound.play(game.sound.sndCaterpillarOff);
      }
      this.dx = 0;
      this.inMove = false;
      if (control.arrowRightPushed) {
        x += delta * 2.0;
        this.directionIsRight = true;
        this.inMove = true;
      } else if (control.arrowLeftPushed) {
        x -= delta * 2.0;
        this.directionIsRight = false;
        this.inMove = true;
      }
      // Проверяем столкновения со стенами
      boolean wall = game.checkWall(x, y, width2, height, oldX, true, this.inJump);
      // Wall hits restore x to game.returnX and stop movement.
      if (wall) {
        x = game.returnX;
        this.dx = 0;
        this.inMove = false;
      }
      // Проверяем столкновения с полом
      boolean onGround = game.checkGround(x, y, width2, height, false, this.inHill, oldX, oldY, true, false);
      // Landing snaps y to the surface returned by checkGround.
      if (onGround) {
        this.inJump = false;
        y = game.returnY;
      } else {
        // Walking off an edge starts a fall from rest.
        if (!this.inJump) {
          // начало падения
          this.inJump = true;
          this.dy = 0;
        }
      }

      // Position is advanced before and after the velocity update, the same two-step pattern as
      // the normal air branch.
      if (this.inJump) {
        // Fast upward speed is capped to a 6.3-per-delta step; otherwise the step is dy * 0.9 *
        // delta.
        if (this.dy < -7.0) {
          this.y += -6.3 * delta;
        } else {
          this.y += this.dy * 0.9 * delta;
        }
        this.dy += 0.9 * delta;
        // With smallJump, gravity is four times as strong while rising faster than 3, cutting the
        // jump short.
        if (this.dy < -3.0 && this.smallJump) {
          this.dy += 0.9 * delta * 3;
        }
        // Falling speed is capped at 10.
        if (this.dy > 10.0) {
          this.dy = 10.0;
        }
        if (this.dy < -7.0) {
          this.y += -6.3 * delta;
        } else {
          this.y += this.dy * 0.9 * delta;
        }
      }

      if (this.inMushroom) {
        this.mushroomTime -= delta;
        if (this.mushroomTime <= 0) {
          this.inMushroom = false;
        }
      }
      // Invulnerability keeps counting down while crawling.
      this.damageTime -= delta;
      if (this.damageTime <= 0) {
        this.inDamage = false;
      }
      return;
    }

    if (this.inMushroom) {
      this.mushroomTime -= delta;
      if (this.mushroomTime <= 0) {
        this.inMushroom = false;
      }
    }

    double dd;
    // Digging keeps the player on the block. When shovelTime runs out the block is handled by tile
    // range: 0x305..0x308 is deleted with replaceBreak, 0x309..0x30c is deleted, and 0x301..0x304
    // is replaced with 0x305.
    if (this.inShovel) {
      this.shovelTime -= delta;
      if (this.shovelTime <= 0) {
        this.inShovel = false;
        // The tile is read after the timer expires, so changes made to the cell during digging are
        // taken into account.
        int brick = game.field[this.shovelBlockIndex];
        boolean replaceBreak = false;
        if (brick >= 0x305 && brick <= 0x308) {
          game.deleteBlock(this.shovelBlockIndex);
          replaceBreak = true;
        } else if (brick >= 0x309 && brick <= 0x30c) {
          game.deleteBlock(this.shovelBlockIndex);
        } else if (brick >= 0x301 && brick <= 0x304) {
          game.field[this.shovelBlockIndex] = '\u0305';
        }
        // Добавляем кусочки
        int blockX = this.shovelBlockIndex % game.fieldWidth;
        // Example: with fieldWidth 100, index 305 gives column 5, row 3, and add4BrokenBricks gets
        // a second argument of 6, or 7 when replaceBreak is set.
        int blockY = this.shovelBlockIndex / game.fieldWidth;
        // Pieces, brick alignment and the sound happen even when the tile is in none of the three
        // ranges.
        game.add4BrokenBricks(blockX, blockY * 2 + (replaceBreak ? 1 : 0), false);
        game.alignBricks();
        sound.play(sound.sndDestroyBrick);
      }

      // Центрируемся по блоку
      dd = (double) (int) (this.x / 32) * 32 + 16;
      // Slides toward the centre of the current cell at 2 px per delta without overshooting.
      // Example: x=70 targets 80.
      if (this.x > dd) {
        this.x -= delta * 2.0;
        if (this.x <= dd) this.x = dd;
      } else if (this.x < dd) {
        this.x += delta * 2.0;
        if (this.x >= dd)
          this.x = dd;
      }
      // No other movement, pickups or coin checks happen while digging.
      return;
    }

    // Teleport state machine; every mode returns at the end, so normal physics and pickups are
    // suspended until inTeleport is cleared.
    if (this.inTeleport) {
      this.inPrepareFire = false;
      // Mode 0 interpolates with teleportTime running from 20 to 0: at 20 the player is at the
      // entry point, at 0 at teleportMoveStart.
      if (this.teleportMode == 0) {
        // Идём внутрь трубы
        this.x = this.teleportMoveStartX + (this.teleportEnterStartX - this.teleportMoveStartX) * teleportTime / 20;
        this.y = this.teleportMoveStartY + (this.teleportEnterStartY - this.teleportMoveStartY) * teleportTime / 20;
        // The time is decremented after the position is computed, so the last frame shows a point
        // near, not exactly at, the end.
        this.teleportTime -= delta;
        if (this.teleportTime <= 0) {
          // Destination 0 means the other end is in this area: switch to flight mode 2 with a
          // duration based on distance.
          if (this.teleportDestination == 0) {
            this.teleportMode = 2;
            this.teleportTime = teleportMoveMaxTime = calcTeleportMoveTime(teleportMoveStartX, teleportMoveStartY, teleportMoveEndX, teleportMoveEndY);
            this.inPrepareFire = false;
          } else {
            // Телепорт в другой уровень
            game.teleportToAnotherArea(this.teleportDestination, this.teleportColor);

            // If the tube at the other area is closed, the destination switches to its pair (1 and
            // 2, 3 and 4, 5 and 6), the teleport is repeated and text 123 is shown with a refusal
            // sound.
            if (game.checkIfDoorIsClosedInDestinationTube()) {
              // Переход закрыт, переключим на другую точку назначения
              if (this.teleportDestination == 2) {
                this.teleportDestination = 1;
              } else if (this.teleportDestination == 1) {
                this.teleportDestination = 2;
              } else if (this.teleportDestination == 4) {
                this.teleportDestination = 3;
              } else if (this.teleportDestination == 3) {
                this.teleportDestination = 4;
              } else if (this.teleportDestination == 6) {
                this.teleportDestination = 5;
              } else if (this.teleportDestination == 5) {
                this.teleportDestination = 6;
              }
              // The second call is made for any destination, but only the six listed values are
              // actually switched.
              game.teleportToAnotherArea(this.teleportDestination, this.teleportColor);
              game.showLiftedText(123);
              game.sound.playNo();
            }
            return;
          }
        }
      } else if (this.teleportMode == 1) {
        // Подходим к стартовому блоку с телепортом
        this.teleportTime -= delta;
        // Mode 1 walks toward the start block at 1 px per delta until within 5 px, for the 20 time
        // units set on entry.
        if (this.x > teleportMoveStartX + 5.0) {
          this.x -= delta;
        } else if (this.x < teleportMoveStartX - 5.0) {
          this.x += delta;
        }
        // After walking, another area is entered directly; otherwise flight mode 3 starts.
        if (this.teleportTime <= 0) {
          if (this.teleportDestination != 0) {
            // Телепорт в другой уровень
            game.teleportToAnotherArea(this.teleportDestination, this.teleportColor);
            return;
          } else {
            this.teleportMode = 3;
            this.teleportTime = teleportMoveMaxTime = calcTeleportMoveTime(teleportMoveStartX, teleportMoveStartY, teleportMoveEndX, teleportMoveEndY);
          }
        }
      }

      // Если игрок телепортируется к другому телепорту
      if (this.teleportMode == 2 || this.teleportMode == 3) {
        // Идём по воздуху
        this.x = teleportMoveEndX + (teleportMoveStartX - teleportMoveEndX) * teleportTime / teleportMoveMaxTime;
        // Modes 2 and 3 move linearly from teleportMoveStart to teleportMoveEnd as teleportTime
        // runs from teleportMoveMaxTime to 0.
        this.y = teleportMoveEndY + (teleportMoveStartY - teleportMoveEndY) * teleportTime / teleportMoveMaxTime;
        this.teleportTime -= delta;
        if (this.teleportTime <= 0) {
          // Mode 2 ends at a tube and goes into mode 4 to leave it over 20 units; mode 3 ends on a
          // block.
          if (this.teleportMode == 2) {
            // Дошли до другой трубы, но она может быть закрыта
            this.teleportMode = 4;
            this.teleportTime = 20;
            // End directions 0 and 1 set facing; other directions stop the walk animation, and
            // direction 3 leaves the tube in a jump.
            if (this.teleportDirectionEnd == 1 || this.teleportDirectionEnd == 0) {
              this.directionIsRight = (this.teleportDirectionEnd == 1);
            } else {
              this.inMove = false;
            }
            if (this.teleportDirectionEnd == 3) {
              this.inJump = true;
            } else {
              this.inJump = false;
            }
            // Если дверь там, куда едем, закрыта, то едем обратно
            if (game.checkIfDoorIsClosedInDestinationTube()) {
              // A closed destination sends the player back: start and end are swapped, the exit
              // becomes the original entry point, and the direction is reversed (3 and 2, 0 and
              // 1). Mode stays 2, so the reverse flight runs next; its duration is the same
              // because distance is symmetric.
              this.teleportMode = 2;
              this.teleportTime = teleportMoveMaxTime = calcTeleportMoveTime(teleportMoveStartX, teleportMoveStartY, teleportMoveEndX, teleportMoveEndY);
              dd = this.teleportMoveEndX;
              this.teleportMoveEndX = this.teleportMoveStartX;
              this.teleportMoveStartX = dd;
              dd = this.teleportMoveEndY;
              this.teleportMoveEndY = this.teleportMoveStartY;
              this.teleportMoveStartY = dd;
              this.teleportExitEndX = this.teleportEnterStartX;
              this.teleportExitEndY = this.teleportEnterStartY;
              this.teleportEndXX = this.teleportStartXX;
              this.teleportEndYY = this.teleportStartYY;
              if (this.teleportDirectionStart == 3) {
                this.teleportDirectionEnd = 2;
              } else if (this.teleportDirectionStart == 2) {
                this.teleportDirectionEnd = 3;
              } else if (this.teleportDirectionStart == 0) {
                this.teleportDirectionEnd = 1;
              } else if (this.teleportDirectionStart == 1) {
                this.teleportDirectionEnd = 0;
              }
            }
          } else {
            // Дошли до блока, куда прыгали
            this.teleportMode = 5;
            // Mode 5 snaps to the exit block and waits 20 units before control returns.
            this.teleportTime = 20;
            this.x = teleportExitEndX;
            this.y = teleportExitEndY;
            this.inMove = false;
          }
          // Speeds and the ladder flag are cleared at the end of every flight, in both modes.
          this.dy = 0;
          this.dx = 0;
          this.inLadder = false;
        }
      }

      if (this.teleportMode == 4) {
        // Выходим из трубы
        this.x = teleportExitEndX + (teleportMoveEndX - teleportExitEndX) * teleportTime / 20;
        // Mode 4 moves from teleportMoveEnd to the exit point as teleportTime runs from 20 to 0.
        this.y = teleportExitEndY + (teleportMoveEndY - teleportExitEndY) * teleportTime / 20;
        this.teleportTime -= delta;
        // On leaving, water state is marked unknown so the next water check does not play a
        // splash.
        if (this.teleportTime <= 0) {
          this.inTeleport = false;
          this.x = teleportExitEndX;
          this.y = teleportExitEndY;
          this.inWater = false;
          this.inShallow = false;
          this.waterStatusIsUnknown = true;
          // Leaving upward or while flying continues as a jump so gravity or flight applies.
          this.inJump = this.inFly || this.teleportDirectionEnd == 3;
        }
      } else if (this.teleportMode == 5) {
        // Прыгнули на блок
        this.teleportTime -= delta;
        // Mode 5 keeps the snapped position and only waits.
        if (this.teleportTime <= 0) {
          this.inTeleport = false;
          this.inWater = false;
          this.inShallow = false;
          this.waterStatusIsUnknown = true;
          this.inJump = this.inFly;
        }
      }
      // Nothing below runs during any teleport frame.
      return;
    }

    // если в уровне темно, то включаем фонарь
    if (game.isDark && !this.inLamp && this.lampCount > 0) {
      // In a dark area one lamp is used automatically whenever none is lit; it lasts 450 time
      // units.
      this.inLamp = true;
      this.lampTime = 450;
      this.lampCount--;
    }


    // Arrows only set inMove; it is cleared later when friction stops dx or a wall is hit.
    if (control.arrowRightPushed) {
      this.directionIsRight = true;
      this.inMove = true;
    }
    if (control.arrowLeftPushed) {
      this.directionIsRight = false;
      this.inMove = true;
    }

    boolean oldInWater = this.inWater;
    // inWater is recomputed every frame; the splash plays only on entry and not right after reset
    // or teleport.
    this.inWater = game.checkWater(x, y, this.height, this.swimHeight);
    if (this.inWater) {
      if (!oldInWater && !this.waterStatusIsUnknown) {
        sound.play(sound.sndWater);
      }
      // Lava uses fire protection automatically when available (700 units); otherwise each
      // invulnerability window ends with another 1-point hit.
      if (game.waterIsLava) {
        // внутри лава, без защиты отнимаются жизни
        if (!this.inFireProtection) {
          if (this.fireProtectionCount > 0) {
            this.fireProtectionCount--;
            this.fireProtectionTime = 700.0;
            this.inFireProtection = true;
          }
        }
        if (!this.inFireProtection) {
          if (!this.inDamage) {
            this.damage(1);
          }
        }
      } else {
        // Обычная вода
        // Если выбрана огненная пушка или динамит, заменим на другое оружие
        if (selectedCannonType == 3 || selectedCannonType == 5) {
          // In ordinary water, fireball and dynamite selections fall back to boomerang, then
          // stone, then nothing.
          if (cannonBoomerangCount > 0) {
            selectedCannonType = 2;
          } else {
            if (cannonStoneCount > 0) {
              selectedCannonType = 1;
            } else {
              selectedCannonType = 0;
            }
          }
        }

        // At the water border the reserve refills at 8 per delta up to 350, and standing on ground
        // there counts as shallow.
        if (game.checkWaterBorder(x, y, this.height, this.swimHeight)) {
          bool = game.checkGround(x, y, width2, height, true, false, oldX, oldY, true, false);
          if (bool) {
            this.inShallow = true;
          }
          // Together with the 1-per-delta drain below, the net gain at the border is 7 per delta
          // when no oxygen is used.
          this.waterTime += 8.0 * delta;
          if (this.waterTime > 350.0) {
            this.waterTime = 350.0;
          }
        }
        // Кислород не действует?
        if (!this.inOxygen) {
          // Oxygen is used automatically, but not in shallow water; it lasts 700 units and keeps
          // the reserve full.
          if (this.oxygenCount > 0 && !this.inShallow) {
            this.oxygenCount--;
            this.inOxygen = true;
            this.oxygenTime = 700.0;
          } else {
            // Without oxygen the 350-unit reserve drains by delta; once empty, a 1-point hit lands
            // each time invulnerability is over.
            this.waterTime -= delta;
            if (this.waterTime <= 0) {
              this.waterTime = 0;
              if (!this.inDamage) {
                this.damage(1);
              }
            }
          }
        }
      }
    } else {
      // Leaving water refills the reserve at once.
      this.waterTime = 350.0;
    }

    // В заморозке?
    if (this.inFrost) {
      // В шапке?
      if (!this.inFurhat) {
        // Есть шапки?
        if (this.furhatCount > 0) {
          // Frost works like water: a fur hat is used automatically for 700 units, otherwise the
          // 350-unit frost reserve drains and then causes damage.
          this.furhatCount--;
          this.inFurhat = true;
          this.furhatTime = 700.0;
        } else {
          // Нет, значит снимаются жизни
          this.frostTime -= delta;
          if (this.frostTime <= 0) {
            this.frostTime = 0;
            if (!this.inDamage) {
              this.damage(1);
            }
          }
        }
      }
    } else {
      // Outside frost the reserve is refilled.
      this.frostTime = 350.0;
    }

    // Each active power-up counts its own timer down and clears its flag at zero.
    if (this.inSpray) {
      this.sprayTime -= delta;
      if (this.sprayTime <= 0) {
        this.inSpray = false;
      }
    }

    if (this.inFireProtection) {
      this.fireProtectionTime -= delta;
      if (this.fireProtectionTime <= 0) {
        this.inFireProtection = false;
      }
    }

    // Active oxygen and fur hat refill their reserves every frame, so water and frost do no harm
    // until they run out.
    if (this.inOxygen) {
      this.waterTime = 350.0;
      this.oxygenTime -= delta;
      if (this.oxygenTime <= 0) {
        this.inOxygen = false;
      }
    }

    if (this.inFurhat) {
      this.frostTime = 350.0;
      this.furhatTime -= delta;
      if (this.furhatTime <= 0) {
        this.inFurhat = false;
      }
    }

    if (this.inDamage) {
      this.damageTime -= delta;
      if (this.damageTime <= 0) {
        this.inDamage = false;
      }
    }

    if (this.inFly) {
      this.flyTime -= delta;
      if (this.flyTime <= 0) {
        this.inFly = false;
      }
    }

    if (this.inBoots) {
      this.bootsTime -= delta;
      if (this.bootsTime <= 0) {
        this.inBoots = false;
      }
    }

    // When the star ends, the area music is restarted.
    if (this.inStar) {
      this.starTime -= delta;
      if (this.starTime <= 0) {
        this.inStar = false;
        game.sound.playMusic(game.musicType, game.musicVolume);
      }
    }

    if (this.inLamp) {
      this.lampTime -= delta;
      if (this.lampTime <= 0) {
        this.inLamp = false;
      }
    }

    if (this.inTimer) {
      this.clockTime -= delta;
      if (this.clockTime <= 0) {
        this.inTimer = false;
      }
    }

    // inMidge was set by the previous frame's pickup loop, so the slowdown takes effect one frame
    // later.
    if (this.inMidge) {
      this.isSlow = true;
      this.smallJump = true;
    }

    // oldX is saved before any horizontal change so checkWall can restore the earlier x.
    this.inSlide = false;
    this.oldX = x;
    // Перемещение клавишами влево-вправо
    if (this.inMove || this.windDirection != 0) {

      // Снос ветром
      if (this.windDirection != 0) {
        // Wind pushes only when moving fast (|dx| > 2.75) or airborne: 2.75 per delta, or 1.5 when
        // already moving with the wind. windDirection is cleared only when the push is applied.
        if (Math.abs(this.dx) > 2.75 || this.inJump) {
          if (windDirection == -1) {
            if (this.dx >= 0) {
              this.x -= 2.75 * delta;
            } else {
              this.x -= 1.5 * delta;
            }
          } else if (windDirection == 2) {
            if (this.dx <= 0) {
              this.x += 2.75 * delta;
            } else {
              this.x += 1.5 * delta;
            }
          }
          // Clearing here makes a wind push last one frame unless it is set again.
          this.windDirection = 0;

          // Проверяем сталкиваемся ли со стеной
          boolean wall = game.checkWall(this.x, this.y, this.width2, this.height, this.oldX, true, this.inJump);
          // A push into a wall is cancelled by restoring x, without stopping dx.
          if (wall) {
            // Отменяем перемещение
            this.x = game.returnX;
          }
        }
      }

      // isSlow halves the step, from group 111 tiles or midges; water uses the swim factor.
      double speed;
      if (this.inWater) {
        speed = this.swimMoveSx * delta / (this.isSlow ? 2 : 1);
      } else {
        speed = this.moveSx * delta / (this.isSlow ? 2 : 1);
      }
      // x is advanced before and after the velocity update. Example: moveSx 0.57, delta 1, dx 5
      // moves 2.85 twice, 5.7 px a frame.
      this.x += this.dx * speed;

      // On ice and on the ground, acceleration is halved to 0.5 per delta.
      if (game.isIce && !this.inJump) {
        // Не в прыжке, а на земле, скользим на льду
        if (control.arrowRightPushed) {
          // Input acceleration is applied before the friction below, so the net gain on normal
          // ground is 1 - 0.667 = 0.333 per delta; from rest, dx reaches 5 after about 15 units.
          this.dx += delta * 1.0 / 2;

          // Если достаточно разогнались, то активируем скольжение
          if (this.dx >= 3.0) {
            // Slide mode is armed at speed 3 or more and stays armed until dx returns to zero.
            this.needSlide = true;
          }

          // Speed is capped at 5 in either direction.
          if (this.dx > 5.0) {
            this.dx = 5.0;
          }
        } else if (control.arrowLeftPushed) {
          this.dx -= delta * 1.0 / 2;

          // Если достаточно разогнались, то активируем скольжение
          if (this.dx <= -3.0) {
            this.needSlide = true;
          }

          if (this.dx < -5.0) {
            this.dx = -5.0;
          }
        }
      } else {
        if (control.arrowRightPushed) {
          this.dx += delta * 1.0;

          // Если достаточно разогнались, то активируем скольжение
          if (this.dx >= 3.0) {
            this.needSlide = true;
          }

          if (this.dx > 5.0) {
            this.dx = 5.0;
          }
        } else if (control.arrowLeftPushed) {
          this.dx -= delta * 1.0;

          // Если достаточно разогнались, то активируем скольжение
          if (this.dx <= -3.0) {
            this.needSlide = true;
          }

          if (this.dx < -5.0) {
            this.dx = -5.0;
          }
        }
      }

      // Friction is 0.667 per delta on normal ground and a third of that on ice; coasting on ice
      // above speed 2 with no arrow pressed sets inSlide.
      if (game.isIce && !this.inJump) {
        // На льду торможение слабее
        if (!control.arrowRightPushed && !control.arrowLeftPushed) {
          if (Math.abs(this.dx) > 2.0) {
            this.inSlide = true;
          }
        }
        // Friction stops exactly at zero, and reaching zero clears inMove and needSlide.
        if (this.dx > 0) {
          this.dx -= delta * 0.667 / 3;
          if (this.dx <= 0) {
            this.dx = 0;
            this.inMove = false;
            this.needSlide = false;
          }
        } else {
          // This branch also handles dx = 0: 0 plus friction is above zero, so it is set back to 0
          // and inMove cleared, which ends movement the frame keys are released at rest.
          this.dx += delta * 0.667 / 3;
          if (this.dx > 0) {
            this.dx = 0;
            this.inMove = false;
            this.needSlide = false;
          }
        }
      } else {
        if (this.dx > 0) {
          this.dx -= delta * 0.667;
          if (this.dx <= 0) {
            this.dx = 0;
            this.inMove = false;
            this.needSlide = false;
          }
        } else {
          this.dx += delta * 0.667;
          if (this.dx > 0) {
            this.dx = 0;
            this.inMove = false;
            this.needSlide = false;
          }
        }
      }

      // Second half-step of horizontal movement with the updated speed.
      this.x += this.dx * speed;
      // Проверяем сталкиваемся ли со стеной
      boolean wall = game.checkWall(this.x, this.y, this.width2, this.height, this.oldX, true, this.inJump);
      // A wall hit restores x and stops movement entirely.
      if (wall) {
        // Отменяем перемещение
        this.x = game.returnX;
        this.dx = 0;
        this.inMove = false;
      }
    }

    // Проверяем – попали ли на лестницу, а если на неё, то лезем
    boolean onLadder = false;
    // Ladders are ignored while flying; touching one tells Control the down button now has kind 3.
    if (!this.inFly) {
      if (game.checkLadder(x, y, width2, this.height)) {
        onLadder = true;
        control.buttonDownKind = 3;
      }
    }

    if (onLadder) {
      // On a ladder the vertical speed is not used; y moves directly at 3.5 px per delta, or 2.5
      // in water.
      oldY = y;
      this.inHill = false;
      this.inLadder = true;
      this.inJump = false;
      this.inPrepareFire = false;

      if (control.arrowUpPushed) {
        y -= delta * ((this.inWater) ? 2.5 : 3.5);
      } else if (control.arrowDownPushed) {
        y += delta * ((this.inWater) ? 2.5 : 3.5);
      }
      // Центрируем
      if ((control.arrowUpPushed || control.arrowDownPushed) && !control.arrowLeftPushed && !control.arrowRightPushed) {
        // Pure vertical climbing drifts x toward game.returnX from the first ladder check at 2 px
        // per delta without overshoot.
        dd = game.returnX;
        if (x > dd) {
          x -= delta * 2.0;
          if (x <= dd) x = dd;
        } else if (x < dd) {
          x += delta * 2.0;
          if (x >= dd) x = dd;
        }
      }
      // The ladder is checked again after moving; return code 4 snaps y to game.returnY.
      this.inLadder = game.checkLadder(x, y, width2, this.height);

      if (this.inLadder) {
        if (game.returnCode == 4) {
          y = game.returnY;
        }
      }
      // Roof and then ground snaps keep the climber inside the open space.
      bool = game.checkRoof(x, y, width2, this.height, kind, true);
      if (bool) {
        y = game.returnY;
      }

      bool = game.checkGround(x, y, width2, height, true, false, oldX, oldY, true, false);
      if (bool) {
        y = game.returnY;
      }
    } else {
      this.inLadder = false;
    }

    // Off a ladder, ground is checked only when not already jumping; walking over a slope tries 16
    // px lower so the player follows the slope down instead of starting a fall.
    if (!this.inLadder) {
      // Tracks whether this frame had a ground result that should refresh inHill.
      boolean updateHill;
      // Проверяем – попали ли на пол, а если нет, то прыжок
      if (!this.inJump) {
        // Standing ground snaps y to the surface.
        boolean onGround = game.checkGround(x, y, width2, height, false, this.inHill, oldX, oldY, true, false);
        if (onGround) {
          oldY = y;
          y = game.returnY;
        } else if (this.inHill && game.checkGround(x, y + 16.0, width2, height, false, this.inHill, oldX, oldY, true, false)) {
          // Спускаемся по наклонной
          oldY = y;
          // Slope follow: y snaps to the lower surface and counts as standing.
          y = game.returnY;
          onGround = true;
        } else {
          // No ground starts a fall; leaving a ladder top while holding up turns it into a jump.
          this.inJump = true;
          this.smallJump = false;
          if (oldInLadder && control.arrowUpPushed) {
            // Прыжок с лестницы
            if (this.inFly || (this.inWater ^ this.inShallow)) {
              // inShallow is set only inside the water branch, so the XOR means deep water; deep
              // water and flight use a gentle -1 start with no jump sound.
              this.dy = -1.0;
            } else {
              this.dy = this.jumpStartSpeed;
            }
            if (!this.inFly && !(this.inWater ^ this.inShallow)) {
              sound.play((this.kind == 2) ? sound.sndJumpBig : sound.sndJumpSmall, 0.667f);
            }
          } else {
            this.dy = 0;
          }
        }
        // A jump needs a new press of up (arrowOldUpPushed false), so holding up does not repeat
        // jumps.
        if (onGround && control.arrowUpPushed && !control.arrowOldUpPushed) {
          this.inJump = true;
          if (this.inFly || (this.inWater ^ this.inShallow)) {
            this.dy = -1.0;
          } else {
            this.dy = this.jumpStartSpeed;
          }
          if (!this.inFly && !(this.inWater ^ this.inShallow)) {
            sound.play((this.kind == 2) ? sound.sndJumpBig : sound.sndJumpSmall, 0.667f);
          }
          this.smallJump = false;
        }
        // Set whenever ground was checked this frame, so the slope flag follows that result.
        updateHill = true;
      } else {
        updateHill = false;
      }

      // Падение в прыжке
      if (this.inJump) {
        // Vertical movement, with the same two-step update as the horizontal code.
        oldY = y;

        if (this.inFly) {
          // Полёт
          this.y += this.dy * 1.0 * delta / (this.isSlow ? 2 : 1);

          // Flight climbs while up is held and sinks otherwise, with dy kept within -2..2.
          if (control.arrowUpPushed) {
            this.dy -= delta * 1.0;
            if (this.dy < -2.0) this.dy = -2.0;
          } else {
            this.dy += delta * 1.0;
          }

          // Speed is clamped before the second half-step.
          if (this.dy > 2.0) this.dy = 2.0;
          this.y += this.dy * 1.0 * delta / (this.isSlow ? 2 : 1);
        } else if (this.inWater ^ this.inShallow) {
          // В воде
          double swimSpeed = this.swimSy * delta / (this.isSlow ? 2 : 1);
          // Swimming uses the same -2..2 range, scaled by swimSy and halved when slow.
          this.y += this.dy * swimSpeed;

          if (control.arrowUpPushed) {
            this.dy -= delta * 1.0;
            if (this.dy < -2.0) this.dy = -2.0;
          } else {
            this.dy += delta * 1.0;
          }

          if (this.dy > 2.0) this.dy = 2.0;
          this.y += this.dy * swimSpeed;
          // The swimmer cannot rise above game.returnSwimY; hitting it stops the vertical speed.
          if (this.y < game.returnSwimY) {
            this.y = game.returnSwimY;
            this.dy = 0.0;
          }
        } else {
          // В воздухе
          if (!control.arrowUpPushed) {
            // Releasing up in the air turns on the short-jump cut, four times as strong gravity
            // while rising faster than 3. Example: dy -10.7 first moves up 6.3 per delta, then
            // gains 3.6 per delta of gravity.
            this.smallJump = true;
          }

          // While dy is below -7 the step is capped at 6.3 per delta.
          if (this.dy < -7.0) {
            this.y += -6.3 * delta;
          } else {
            this.y += this.dy * 0.9 * delta;
          }

          this.dy += 0.9 * delta;
          if (this.dy < -3.0 && smallJump) {
            this.dy += 0.9 * delta * 3;
          }

          // Falling speed is capped at 10.
          if (this.dy > 10.0) {
            this.dy = 10.0;
          }

          if (this.dy < -7.0) {
            this.y += -6.3 * delta;
          } else {
            this.y += this.dy * 0.9 * delta;
          }
        }
        // Ground is checked only while descending; landing ends the jump and plays the head sound.
        if (this.dy >= 0) {
          // Падаем
          boolean onGround = game.checkGround(x, y, width2, this.height, this.dy >= 0, this.inHill, oldX, oldY, true, false);
          if (onGround) {
            y = game.returnY;
            this.inJump = false;
            game.playHeadSound();
          }
          updateHill = true;
        } else {
          // Rising into a roof reverses the vertical speed so the player falls back at the same
          // rate; in water or flight it becomes zero instead, and only the air case plays the
          // sound.
          boolean onRoof = game.checkRoof(x, y, width2, this.height, this.kind, true);
          if (onRoof) {
            this.dy = this.inWater ? 0.0 : -this.dy;
            y = game.returnY;
            if (this.inFly) {
              this.dy = 0;
            }

            if (!this.inWater && !this.inFly) {
              game.playHeadSound();
            }
          }
        }
      }

      // Slope state comes from the last ground check and is left alone while rising.
      if (updateHill) {
        this.inHill = game.returnInHill;
      }
    }

    // Можно ли телепортироваться: после босса не уходим, пока лежат некоторые бонусы
    boolean teleportAllow = true;
    // After the boss area, teleporting stays blocked while any bonus of kinds 118..126, 32..41, 12
    // or 13 is still lying around.
    if (game.isBossAreaInPast) {
      int bonusesCount = game.bonuses.size();
      for (int m = 0; m < bonusesCount; m++) {
        int bonusKind = game.bonuses.get(m).kind;
        if (bonusKind >= 118 && bonusKind <= 126 ||
          bonusKind >= 32 && bonusKind <= 41 ||
          bonusKind == 12 ||
          bonusKind == 13) {
          teleportAllow = false;
        }
      }
    }

    // Телепортируемся или нет
    boolean openTeleport = false;
    // Side arrows check direction 0 or 1 first; up checks 2; otherwise 3 and then 4 need a
    // fresh-or-held down press. The button kinds 3 and 6 tell Control the down button has a use
    // even before it is pressed.
    if (teleportAllow) {
      if (control.arrowLeftPushed) {
        openTeleport = game.checkTeleport(x, y, width2, this.height, (byte) 0,
          drawWidth2, drawHeight);
      } else if (control.arrowRightPushed) {
        openTeleport = game.checkTeleport(x, y, width2, this.height, (byte) 1,
          drawWidth2, drawHeight);
      }
      if (!openTeleport) {
        if (control.arrowUpPushed) {
          openTeleport = game.checkTeleport(x, y, width2, this.height, (byte) 2,
            drawWidth2, drawHeight);
        } else {
          openTeleport = game.checkTeleport(x, y, width2, this.height, (byte) 3,
            drawWidth2, drawHeight);
          if (openTeleport) {
            control.buttonDownKind = 3;
          }
          // The check decides whether down has a use, but only an actual down press opens the
          // teleport.
          openTeleport = openTeleport & control.arrowDownPushed;
          if (!openTeleport) {
            // Direction 4 is offered only when standing, not jumping or on a ladder.
            if (!this.inJump && !this.inLadder) {
              openTeleport = game.checkTeleport(x, y, width2, this.height, (byte) 4,
                drawWidth2, drawHeight);
              if (openTeleport) {
                control.buttonDownKind = 6;
              }
              openTeleport = openTeleport & control.arrowDownPushed;
            }
          }
        }
      }
    }
    // Entering copies the start data from Game's return fields; destination 0 also copies the far
    // end and exit, while other destinations only need the level colour.
    if (openTeleport) {
      this.inTeleport = true;
      this.inLadder = false;
      this.teleportEnterStartX = x;
      this.teleportEnterStartY = y;
      this.teleportMoveStartX = game.returnTeleportStartX;
      this.teleportMoveStartY = game.returnTeleportStartY;
      this.teleportDirectionStart = game.returnTeleportStartDirection;
      this.teleportStartXX = game.returnTeleportStartXX;
      this.teleportStartYY = game.returnTeleportStartYY;
      teleportDestination = game.returnCode;
      this.teleportTime = 20.0;

      if (teleportDestination == 0) {
        // Start direction 4 uses the walking mode 1; others use the tube-entry mode 0.
        if (this.teleportDirectionStart == 4) {
          this.teleportMode = 1;
          this.teleportTime = 20.0;
        } else {
          this.teleportMode = 0;
        }
        this.teleportMoveEndX = game.returnTeleportEndX;
        this.teleportMoveEndY = game.returnTeleportEndY;
        this.teleportExitEndX = game.returnTeleportExitX;
        this.teleportExitEndY = game.returnTeleportExitY;
        this.teleportDirectionEnd = game.returnTeleportEndDirection;
        this.teleportEndXX = game.returnTeleportEndXX;
        this.teleportEndYY = game.returnTeleportEndYY;
      } else {
        this.teleportColor = game.returnTeleportLevelColor;
        if (this.teleportDirectionStart == 4) {
          this.teleportTime = 20.0;
          this.teleportMode = 1;
        } else {
          this.teleportMode = 0;
        }
      }
    }

    // Лопата и оружие
    if (!this.inShovel && !this.inTeleport) {
      // Проверяем - можно ли копать лопатой
      if (control.buttonDownKind == 0) {
        // Digging is offered with the shovel selected, on the ground, off ladders and not flying;
        // checkShovelBrick gets whether down was just pressed.
        if (this.selectedCannonType == 6 && !this.inJump && !this.inLadder && !this.inFly) {
          bool = game.checkShovelBrick(x, y, control.arrowDownPushed && !control.arrowOldDownPushed);
          if (bool) control.buttonDownKind = 5;
        }
      }

      // The down button is assigned to the selected weapon only when it has ammo: stone 4,
      // boomerang 11, hammer 9, fireball 10, dynamite 7, with dynamite also requiring ground and
      // no water unless it is lava.
      if (control.buttonDownKind == 0 && selectedCannonType >= 1 && selectedCannonType <= 5) {
        if (!this.inShovel && !this.inTeleport) {
          if (selectedCannonType == 1 && this.cannonStoneCount > 0) {
            control.buttonDownKind = 4;
          } else if (selectedCannonType == 2 && this.cannonBoomerangCount > 0) {
            control.buttonDownKind = 11;
          } else if (selectedCannonType == 4 && this.cannonHammerCount > 0) {
            control.buttonDownKind = 9;
          } else if (selectedCannonType == 3 && this.cannonFireballCount > 0) {
            control.buttonDownKind = 10;
          } else if (selectedCannonType == 5 && this.cannonDinamiteCount > 0) {
            if (!this.inJump && (!this.inWater || game.waterIsLava) && !this.inFly) {
              control.buttonDownKind = 7;
            }
          }

          // Thrown weapons start a 4-unit wind-up on a fresh down press; the wind-up starts even
          // if the weapon has no ammo.
          if (selectedCannonType != 5) {
            if (control.arrowDownPushed && !control.arrowOldDownPushed && !this.inPrepareFire) {
              // начинаем бросок
              this.prepareFireTime = 4;
              this.inPrepareFire = true;
            }
          }
        }
      }

      if (control.buttonDownKind == 7) {
        // Динамит ставим только на земле и не в воде
        bool = control.arrowDownPushed;
        // Dynamite is placed at once on a fresh press and uses ammo only if game.fire.addBomb
        // accepts it.
        if (bool && !control.arrowOldDownPushed && !this.inPrepareFire && !this.inJump && (!this.inWater || game.waterIsLava) && !this.inFly) {
          bool = game.fire.addBomb(x, y);
          if (bool) {
            this.cannonDinamiteCount--;
            if (this.cannonDinamiteCount <= 0) {
              // selectNextCannon never picks dynamite or shovel, so using the last bomb switches
              // to a thrown weapon or nothing.
              selectNextCannon(game);
            }
          }
        }
      }

      if (this.inPrepareFire) {
        // The shot fires on the frame prepareFireTime crosses from positive to zero or below, so
        // exactly one shot per wind-up.
        double oldPrepareFireTime = this.prepareFireTime;
        this.prepareFireTime -= delta;
        if (oldPrepareFireTime > 0) {
          if (this.prepareFireTime <= 0) {
            // The projectile gets the current speed and facing; ammo of the type is decreased
            // afterwards.
            game.fire.add(selectedCannonType, x, y, dx, directionIsRight);
            if (selectedCannonType == 1) {
              cannonStoneCount--;
              if (cannonStoneCount <= 0) {
                selectNextCannon(game);
              }
            } else if (selectedCannonType == 2) {
              cannonBoomerangCount--;
              if (cannonBoomerangCount <= 0) {
                selectNextCannon(game);
              }
            } else if (selectedCannonType == 4) {
              cannonHammerCount--;
              if (cannonHammerCount <= 0) {
                selectNextCannon(game);
              }
            } else if (selectedCannonType == 3) {
              cannonFireballCount--;
              if (cannonFireballCount <= 0) {
                selectNextCannon(game);
              }
            }
          }
        } else {
          // After firing, the wind-up stays active until the timer passes -4, which spaces out
          // throws. Example: delta 1 fires on the 4th frame (4 to 0) and re-arms when it reaches
          // -5.
          if (this.prepareFireTime < -4) { // пауза между бросками
            this.inPrepareFire = false;
          }
        }
      }
    }

    // Попадание в другие объекты
    this.inMidge = false;
    // Pickup loop over the bonus list; inMidge is recomputed here and read on the next frame.
    int bonusesCount = game.bonuses.size();
    for (int m = 0; m < bonusesCount; m++) {
      Bonus bonus = game.bonuses.get(m);
      byte bonusKind = bonus.kind;
      // Bonuses that are lifting or waiting cannot be touched.
      if (bonus.liftMode != 0) {
        continue;
      }
      if (bonus.waitMode) {
        continue;
      }
      // Overlap test: horizontal centres closer than the summed half widths, and vertical spans [y
      // - height, y] and [bonus.y - bonus.height, bonus.y] intersecting.
      if (Math.abs(x - bonus.x) > width2 + bonus.width2) {
        continue;
      }
      if (y < bonus.y - bonus.height || y - this.height > bonus.y) {
        continue;
      }

      // count is the amount passed to takeBonus: 5 for kinds 8, 14, 15, 50 and 58, 1 otherwise.
      int count = 1;
      boolean take = false;
      if (bonusKind == 8) {
        count = 5;
        take = true;
      } else if (bonusKind == 10) {
        take = true;
      } else if (bonusKind == 15 || bonusKind == 50 || bonusKind == 58 || bonusKind == 14) {
        take = true;
        count = 5;
      } else if (bonusKind == 52 || bonusKind == 49 || bonusKind == 48) {
        // Kinds 48, 49 and 52 are skipped on contact.
        continue;
      } else if (bonusKind == 51) {
        // Kind 51 is removed on contact and hurts unless invulnerable; takeBonus treats it as a
        // plain pickup.
        bonus.kind = 127;
        take = true;
        if (!this.inDamage) {
          this.damage(1);
        }
      } else if (bonusKind == 55 || bonusKind == 53 || bonusKind == 54) {
        // Touching kinds 53..55 uses a spray automatically (150 units); while spray is active the
        // bonus is turned into a dead Enemy of type 1003 and removed.
        if (!inSpray) {
          if (sprayCount > 0) {
            inSpray = true;
            sprayCount--;
            sprayTime = 150;
          }
        }

        if (inSpray) {
          // Создаем мертвого врага на месте насекомого
          Enemy enemyBody = new Enemy(game, 1003, (int) bonus.x, (int) bonus.y, false);
          enemyBody.dead(true, false);
          // param1 is 0, 1 or 2 for kinds 53, 54 and 55.
          enemyBody.param1 = bonus.kind - 53;
          enemyBody.dx = 0;
          game.enemies.add(enemyBody);

          bonus.kind = 127;
        }
        // Kinds 54 and 55 slow the player even when sprayed; these kinds are never passed to
        // takeBonus.
        if (bonusKind == 54 || bonusKind == 55) {
          this.inMidge = true;
        }
      } else if (bonusKind == 56) {
        // Kind 56 is taken with shears; without them it hurts unless invulnerable or starred.
        if (this.shearCount > 0) {
          take = true;
        } else {
          if (!this.inDamage && !this.inStar) {
            this.damage(1);
          }
        }
      } else if (bonusKind == 12) {
        // Boots, flight and star are not picked up again while already active, so they stay in the
        // list.
        take = !this.inBoots;
      } else if (bonusKind == 13) {
        take = !this.inFly;
      } else if (bonusKind == 6) {
        take = !inStar;
      } else {
        // Взять!
        take = true;
      }

      if (take) {
        // Only a successful takeBonus removes the bonus; capped pickups remain to be taken later.
        boolean result = takeBonus(game, bonusKind, count, bonus.historyPos);
        if (result) {
          // Взято, убираем
          bonus.kind = 127;
          // Sparkle is shown 16 px above the bonus position.
          game.pailletteX = (int) bonus.x;
          game.pailletteY = (int) bonus.y - 16;
          game.pailletteTime = 8;
          game.pailletteRandom = game.random.nextInt(265536);
        }
      }
    }

    // Монеты, таблички и шипы
    checkCoinsTablesSpikes(game);

    // проверим дистанцию до таблички, чтобы закрыть диалог
    if (this.inSayArea) {
      // An open sign dialog closes once the player is more than 64 px away horizontally from the
      // sign's cell centre. Example: tablesPos 205 with fieldWidth 100 gives column 5, centre 176.
      if (game.dialogPerson < 0) {
        int tableX = game.tablesPos[-1 - game.dialogPerson] % game.fieldWidth * 32 + 16;
        dd = Math.abs(x - tableX);
        if (dd > 64.0) {
          this.inSayArea = false;
          game.dialogKind = 0;
        }
      }
    }

    // Падение игрока вниз
    if (this.y > game.fieldHeight * 32 + this.height) {
      // Falling below the field bottom plus the body height ends the game; y is pushed a further
      // 32 px so the check stays true.
      y = game.fieldHeight * 32 + this.height + 32.0;
      game.sound.play(game.sound.sndPlayerDead);
      game.startGameOver();
    }

    // Cleared only after a complete normal frame, so the splash suppression covers exactly the
    // first such frame.
    this.waterStatusIsUnknown = false;
  }


  /**
   * Places the player at a cell (x = tx * 32 + 16, y = ty * 32) and clears motion and transient
   * state. With resetActiveBonuses, timed power-ups also end and the reserves refill; inventory is
   * left alone.
   */
  public void reset(int tx, int ty, boolean directionIsRight, byte playerKind, boolean resetActiveBonuses) {
    // setSize runs first and may start a mushroom animation, which the inMushroom = false below
    // then cancels.
    this.setSize(playerKind);
    this.directionIsRight = directionIsRight;

    this.x = tx * 32 + 16;
    this.y = ty * 32;
    this.oldX = x;
    this.oldY = y;

    this.dx = 0;
    this.dy = 0;

    // Timers are not zeroed; clearing the flags is enough because each timer is only read while
    // its flag is set.
    this.inDamage = false;
    this.inPrepareFire = false;
    this.inShovel = false;
    this.inJump = false;
    this.inMove = false;
    this.inHill = false;
    this.inLadder = false;
    this.inSayArea = false;
    this.inTeleport = false;
    this.needSlide = false;
    this.inShallow = false;
    this.inWater = false;
    this.inMushroom = false;
    this.isParalyzed = false;
    this.isSlow = false;
    this.inFrost = false;
    this.inMidge = false;
    this.inSlide = false;
    this.windDirection = 0;

    // Scroll values restart with every placement.
    this.scrollDownYMax = 0;
    this.scrollDownY = 0;

    // The first water check after reset does not play the splash sound.
    this.waterStatusIsUnknown = true;
    this.roofAlreadySounds = false;
    // сброс действующих бонусов
    if (resetActiveBonuses) {
      // Cleared only when asked, so a caller can keep running power-ups across a placement.
      this.inFurhat = false;
      this.inStar = false;
      this.inTimer = false;
      this.inBoots = false;
      this.inFly = false;
      this.inSpray = false;
      this.inLamp = false;
      this.inOxygen = false;
      this.inFireProtection = false;

      // Air and frost reserves refill to their full 350.
      this.waterTime = 350.0;
      this.frostTime = 350.0;

      transformationTime = 0;
    }
  }


  /**
   * Picks the first thrown weapon with ammo in the order stone, boomerang, fireball, hammer, or 0
   * if none; it never selects dynamite or the shovel.
   */
  public void selectNextCannon(Game game) {
    if (cannonStoneCount > 0) {
      selectedCannonType = 1;
    } else if (cannonBoomerangCount > 0) {
      selectedCannonType = 2;
    } else if (cannonFireballCount > 0) {
      selectedCannonType = 3;
    } else if (cannonHammerCount > 0) {
      selectedCannonType = 4;
    } else {
      selectedCannonType = 0;
    }
  }


  /**
   * Changes the collision box to the given size. A real change records the previous kind and
   * starts a 10-unit mushroom timer; the wind-up is cancelled in every case.
   */
  public void setSize(byte newKind) {
    if (this.kind != newKind) {
      this.oldKind = this.kind;
      this.inMushroom = true;
      this.mushroomTime = 10.0;
    }
    // Size 3 sets only the collision box, so drawWidth2, drawHeight and swimHeight keep the values
    // of the previous size.
    if (newKind == 3) {
      width2 = 13;
      height2 = 7;
      height = 14;
    } else {
      // Sizes 1 and 2 share width2 10; 2 is 12 px taller in collision and 12 px taller when drawn.
      width2 = 10;
      if (newKind == 1) {
        height2 = 14;
        height = 28;
        drawWidth2 = 16;
        drawHeight = 32;
        swimHeight = 14;
      } else {
        height2 = 20;
        height = 40;
        drawWidth2 = 18;
        drawHeight = 44;
        swimHeight = 17;
      }
    }
    this.kind = newKind;
    this.inPrepareFire = false;
  }


  /**
   * Applies one bonus kind and returns whether it was consumed. A positive count adds items under
   * the caps computed by process; a zero or negative count uses no cap and clears puzzle bits. A
   * sound is played only for a positive count on success.
   */
  public boolean takeBonus(Game game, byte bonusKind, int count, char historyPos) {
    boolean result = false;
    byte soundMode = 1;

    // Caps are lifted when count is not positive. Example: stones at 28 with limit 30 and count 5
    // give 33, then are clamped to 30.
    int bonusesCap = (count > 0) ? this.limitBonusesCount : Integer.MAX_VALUE;
    int cannonCap = (count > 0) ? this.limitCannonCount : Integer.MAX_VALUE;
    int dinamiteCap = (count > 0) ? this.limitDinamiteCount : Integer.MAX_VALUE;
    int coinsCap = (count > 0) ? 9999 : Integer.MAX_VALUE;
    int hammerCap = (count > 0) ? this.limitHammerCount : Integer.MAX_VALUE;

    // Ultimate bonuses with a recorded position, other than the boss prize, open a save question
    // for the current area.
    if (historyPos != '\uffff' && historyPos != game.bossPrizePos) {
      if (Bonus.isUltimate(bonusKind)) {
        game.save.openUltimateQuestion(historyPos, (char) game.area);
      }
    }

    // Kinds 0 and 1 are only counted and use sound mode 0.
    if (bonusKind == 0) {
      this.fullHeartCount += count;
      soundMode = 0;
      result = true;
    } else if (bonusKind == 1) {
      this.halfHeartCount += count;
      soundMode = 0;
      result = true;
    } else if (bonusKind == 2) {
      // Healing is refused at full health, so the bonus stays in the level.
      if (this.lives >= maxLives) {
        result = false;
      } else {
        // Example: maxLives 6, lives 3 and count 1 give 5; lives 5 would give 7, clamped to 6.
        this.lives += count * 2;
        if (this.lives > maxLives) {
          this.lives = maxLives;
        }
        result = true;
      }
      soundMode = 3;
    } else if (bonusKind == 3) {
      if (this.lives >= maxLives) {
        result = false;
      } else {
        this.lives = maxLives;
        result = true;
      }
      soundMode = 3;
    } else if (bonusKind == 4) {
      this.setSize((byte) 2);
      soundMode = 4;
      result = true;
    } else if (bonusKind == 5) {
      this.setSize((byte) 1);
      soundMode = 5;
      result = true;
    } else if (bonusKind == 6) {
      this.inStar = true;
      this.starTime = 450.0;
      game.sound.playMusic(15, game.musicVolume);
      result = true;
    } else if (bonusKind == 7) {
      // Coins are capped at 9999, and a full purse refuses the coin.
      if (this.money < coinsCap) {
        this.money += count;
        if (this.money > coinsCap) {
          this.money = coinsCap;
        }
        result = true;
      } else {
        result = false;
      }
      soundMode = 6;
    } else if (bonusKind == 8) {
      // Stone pickups also select stones, so a new weapon is ready at once.
      if (this.cannonStoneCount >= cannonCap) {
        result = false;
      } else {
        this.cannonStoneCount += count;
        if (this.cannonStoneCount > cannonCap) {
          this.cannonStoneCount = (byte) cannonCap;
        }
        result = true;
        this.selectedCannonType = 1;
      }
    } else if (bonusKind == 9) {
      // Both clock kinds start the timer and ask the game to update block animation; only the
      // length differs.
      this.inTimer = true;
      this.clockTime = 350.0;
      this.bonusTimerIsLong = true;
      game.processBlockAnimation(true, false);
      result = true;
    } else if (bonusKind == 108) {
      this.inTimer = true;
      this.bonusTimerIsLong = false;
      this.clockTime = 200.0;
      game.processBlockAnimation(true, false);
      result = true;
    } else if (bonusKind == 10) {
      // Dynamite is capped by limitDinamiteCount but does not change the selected weapon.
      if (this.cannonDinamiteCount >= dinamiteCap) {
        result = false;
      } else {
        this.cannonDinamiteCount += count;
        if (this.cannonDinamiteCount > dinamiteCap) {
          this.cannonDinamiteCount = (byte) dinamiteCap;
        }
        result = true;
      }
    } else if (bonusKind == 11) {
      // Capped counters follow one pattern: refuse at the cap, otherwise add and clamp to
      // bonusesCap.
      if (this.oxygenCount < bonusesCap) {
        this.oxygenCount += count;
        if (this.oxygenCount > bonusesCap) {
          this.oxygenCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 12) {
      // Boots and flight durations restart from their full values.
      this.inBoots = true;
      this.bootsTime = 370.0;
      result = true;
    } else if (bonusKind == 13) {
      this.inFly = true;
      this.flyTime = 260.0;
      result = true;
    } else if (bonusKind == 14) {
      if (this.cannonFireballCount >= cannonCap) {
        result = false;
      } else {
        this.cannonFireballCount += count;
        if (cannonFireballCount > cannonCap) {
          cannonFireballCount = (byte) cannonCap;
        }
        result = true;
        selectedCannonType = 3;
      }
    } else if (bonusKind == 15) {
      if (this.cannonBoomerangCount >= cannonCap) {
        result = false;
      } else {
        this.cannonBoomerangCount += count;
        if (this.cannonBoomerangCount > cannonCap) {
          this.cannonBoomerangCount = (byte) cannonCap;
        }
        result = true;
        this.selectedCannonType = 2;
      }
    } else if (bonusKind >= 16 && bonusKind <= 31) {
      // Части пазлов
      if (bonusKind == 16) {
        // Each kind sets or clears one bit of one colour's mask. Example: yellow mask 5 with kind
        // 17, count 1 gives 5 | 2 = 7; kind 18 with count 0 gives 5 & 11 = 1.
        this.puzzleYellow = (byte) (count > 0 ? (this.puzzleYellow | 1) : (this.puzzleYellow & 14));
      } else if (bonusKind == 17) {
        this.puzzleYellow = (byte) (count > 0 ? (this.puzzleYellow | 2) : (this.puzzleYellow & 13));
      } else if (bonusKind == 18) {
        this.puzzleYellow = (byte) (count > 0 ? (this.puzzleYellow | 4) : (this.puzzleYellow & 11));
      } else if (bonusKind == 19) {
        this.puzzleYellow = (byte) (count > 0 ? (this.puzzleYellow | 8) : (this.puzzleYellow & 7));
      } else if (bonusKind == 20) {
        this.puzzleRed = (byte) (count > 0 ? (this.puzzleRed | 1) : (this.puzzleRed & 14));
      } else if (bonusKind == 21) {
        this.puzzleRed = (byte) (count > 0 ? (this.puzzleRed | 2) : (this.puzzleRed & 13));
      } else if (bonusKind == 22) {
        this.puzzleRed = (byte) (count > 0 ? (this.puzzleRed | 4) : (this.puzzleRed & 11));
      } else if (bonusKind == 23) {
        this.puzzleRed = (byte) (count > 0 ? (this.puzzleRed | 8) : (this.puzzleRed & 7));
      } else if (bonusKind == 24) {
        this.puzzleGreen = (byte) (count > 0 ? (this.puzzleGreen | 1) : (this.puzzleGreen & 14));
      } else if (bonusKind == 25) {
        this.puzzleGreen = (byte) (count > 0 ? (this.puzzleGreen | 2) : (this.puzzleGreen & 13));
      } else if (bonusKind == 26) {
        this.puzzleGreen = (byte) (count > 0 ? (this.puzzleGreen | 4) : (this.puzzleGreen & 11));
      } else if (bonusKind == 27) {
        this.puzzleGreen = (byte) (count > 0 ? (this.puzzleGreen | 8) : (this.puzzleGreen & 7));
      } else if (bonusKind == 28) {
        this.puzzleBlue = (byte) (count > 0 ? (this.puzzleBlue | 1) : (this.puzzleBlue & 14));
      } else if (bonusKind == 29) {
        this.puzzleBlue = (byte) (count > 0 ? (this.puzzleBlue | 2) : (this.puzzleBlue & 13));
      } else if (bonusKind == 30) {
        this.puzzleBlue = (byte) (count > 0 ? (this.puzzleBlue | 4) : (this.puzzleBlue & 11));
      } else {
        this.puzzleBlue = (byte) (count > 0 ? (this.puzzleBlue | 8) : (this.puzzleBlue & 7));
      }
      // Puzzle pieces always succeed, even when the bit was already set.
      soundMode = 0;
      result = true;
    } else if (bonusKind >= 32 && bonusKind <= 41) {
      // Ключи, не больше 50 каждого цвета
      int keyIndex = bonusKind - 32;
      // Keys use a fixed cap of 50 per colour regardless of cubs; a full colour leaves result
      // false.
      if (keysCount[keyIndex] < 50) {
        keysCount[keyIndex] += count;
        if (keysCount[keyIndex] > 50) {
          keysCount[keyIndex] = 50;
        }
        result = true;
      }
      soundMode = 8;
    } else if (bonusKind == 44) {
      if (this.lampCount < bonusesCap) {
        this.lampCount += count;
        if (this.lampCount > bonusesCap) {
          this.lampCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 45) {
      this.vaseCount += count;
      result = true;
    } else if (bonusKind == 46) {
      this.combCount += count;
      result = true;
    } else if (bonusKind == 47) {
      this.shearCount += count;
      result = true;
    } else if (bonusKind == 50) {
      // The shovel is compared with limitShovelCount for every count, unlike the other kinds whose
      // cap depends on count.
      if (this.cannonShovelCount < this.limitShovelCount) {
        this.cannonShovelCount += count;
        if (this.cannonShovelCount > this.limitShovelCount) {
          this.cannonShovelCount = (byte) this.limitShovelCount;
        }
        result = true;
      }
    } else if (bonusKind == 56) {
      this.cactusCount += count;
      result = true;
    } else if (bonusKind == 57) {
      if (this.sprayCount < bonusesCap) {
        this.sprayCount += count;
        if (this.sprayCount > bonusesCap) {
          this.sprayCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 58) {
      // Hammers use their own cap and select the hammer on success.
      if (this.cannonHammerCount < hammerCap) {
        this.cannonHammerCount += count;
        if (this.cannonHammerCount > hammerCap) {
          this.cannonHammerCount = (byte) hammerCap;
        }
        result = true;
        this.selectedCannonType = 4;
      } else {
        result = false;
      }
      soundMode = 0;
    } else if (bonusKind == 59) {
      if (this.rootCount < bonusesCap) {
        this.rootCount += count;
        if (this.rootCount > bonusesCap) {
          this.rootCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 60) {
      this.cannabisCount += count;
      result = true;
    } else if (bonusKind == 61) {
      this.flowerCount += count;
      result = true;
    } else if (bonusKind == 92) {
      // Each cub raises every cap by 5 from the next process frame.
      this.cubCount += count;
      soundMode = 0;
      result = true;
    } else if (bonusKind == 42) {
      this.eggplantCount += count;
      result = true;
    } else if (bonusKind == 63) {
      this.necklaceCount += count;
      result = true;
    } else if (bonusKind == 64) {
      this.candyCount += count;
      result = true;
    } else if (bonusKind == 65) {
      // Speed, jump and swim upgrades take effect through the checks at the start of process.
      this.speedUpCount += count;
      result = true;
      soundMode = 0;
    } else if (bonusKind == 66) {
      this.jumpUpCount += count;
      result = true;
      soundMode = 0;
    } else if (bonusKind == 67) {
      this.swimUpCount += count;
      result = true;
      soundMode = 0;
    } else if (bonusKind == 62) {
      this.speedUp2Count += count;
      result = true;
      soundMode = 0;
    } else if (bonusKind == 71) {
      this.jumpUp2Count += count;
      result = true;
      soundMode = 0;
    } else if (bonusKind == 68) {
      if (this.carrotCount < bonusesCap) {
        this.carrotCount += count;
        if (this.carrotCount > bonusesCap) {
          this.carrotCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 106) {
      if (this.furhatCount < bonusesCap) {
        this.furhatCount += count;
        if (this.furhatCount > bonusesCap) {
          this.furhatCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 107) {
      if (this.fireProtectionCount < bonusesCap) {
        this.fireProtectionCount += count;
        if (this.fireProtectionCount > bonusesCap) {
          this.fireProtectionCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 69) {
      if (this.shellCount < bonusesCap) {
        this.shellCount += count;
        if (this.shellCount > bonusesCap) {
          this.shellCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 70) {
      if (this.potCount < bonusesCap) {
        this.potCount += count;
        if (this.potCount > bonusesCap) {
          this.potCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 93) {
      if (this.waterCount < bonusesCap) {
        this.waterCount += count;
        if (this.waterCount > bonusesCap) {
          this.waterCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 90) {
      if (this.appleCount < bonusesCap) {
        this.appleCount += count;
        if (this.appleCount > bonusesCap) {
          this.appleCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 94) {
      if (this.marbleCyanCount < bonusesCap) {
        this.marbleCyanCount += count;
        if (this.marbleCyanCount > bonusesCap) {
          this.marbleCyanCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 95 || bonusKind == 114) {
      if (this.marbleMagentaCount < bonusesCap) {
        this.marbleMagentaCount += count;
        if (this.marbleMagentaCount > bonusesCap) {
          this.marbleMagentaCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 96) {
      if (this.marbleYellowCount < bonusesCap) {
        this.marbleYellowCount += count;
        if (this.marbleYellowCount > bonusesCap) {
          this.marbleYellowCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 113) {
      if (this.marbleGreenCount < bonusesCap) {
        this.marbleGreenCount += count;
        if (this.marbleGreenCount > bonusesCap) {
          this.marbleGreenCount = (char) bonusesCap;
        }
        result = true;
      } else {
        result = false;
      }
    } else if (bonusKind == 43) {
      this.medkitCount += count;
      result = true;
    } else if (bonusKind == 91) {
      this.eggCount += count;
      result = true;
    } else if (bonusKind >= 72 && bonusKind <= 80) {
      // Save kinds map to slots 1..9: 72..80 use mode 2, 81..89 mode 3, 97..105 mode 1, all
      // showing text 31.
      game.save.save(game.context, bonusKind + 1 - 72, 2, historyPos);
      game.showLiftedText(31);
      soundMode = 7;
      result = true;
    } else if (bonusKind >= 81 && bonusKind <= 89) {
      game.save.save(game.context, bonusKind + 1 - 81, 3, historyPos);
      game.showLiftedText(31);
      soundMode = 7;
      result = true;
    } else if (bonusKind >= 97 && bonusKind <= 105) {
      game.save.save(game.context, bonusKind + 1 - 97, 1, historyPos);
      game.showLiftedText(31);
      soundMode = 7;
      result = true;
    } else if (bonusKind >= 109 && bonusKind <= 112) {
      // Kinds 109..112 save slot 10 with a mode of 0..3.
      game.save.save(game.context, 10, bonusKind - 109, historyPos);
      game.showLiftedText(31);
      soundMode = 7;
      result = true;
    } else if (bonusKind >= 118 && bonusKind <= 126) {
      // Crystal kinds record the current level.
      this.crystalLevel = (byte) game.level;
      soundMode = 0;
      result = true;
    } else {
      // Any other kind is consumed with the default sound mode 1.
      result = true;
    }

    // Silent for non-positive counts, so removing items makes no sound.
    if (result && count > 0) {
      Sound sound = game.sound;
      int soundId = -1;
      if (soundMode == 0)
        soundId = sound.sndBonus1;
      else if (soundMode == 1)
        soundId = sound.sndBonus2;
      else if (soundMode == 2)
        soundId = sound.sndBonus3;
      else if (soundMode == 3)
        soundId = sound.sndHeart;
      else if (soundMode == 4)
        soundId = sound.sndMushroomBig;
      else if (soundMode == 5)
        soundId = sound.sndMushroomSmall;
      else if (soundMode == 6)
        soundId = sound.sndCoin;
      else if (soundMode == 7)
        soundId = sound.sndSave;
      else if (soundMode == 8)
        soundId = sound.sndKey;
      // Modes with no matching sound leave soundId at -1 and play nothing.
      if (soundId != -1) {
        sound.play(soundId);
      }
    }

    // true tells callers the bonus was consumed; process then removes the bonus from the level.
    return result;
  }


}
