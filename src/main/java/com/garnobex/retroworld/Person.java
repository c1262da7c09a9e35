/*
 * Models a non-player character standing on a 32-pixel tile grid. The constructor turns the kind
 * index into a bitmap block, an animation style and walking parameters. Each tick, next moves the
 * character, turns it and decides whether the player is close enough to talk. draw then picks a
 * frame from game time and x. Both methods read shared Game state (time, scroll, dialogKind,
 * player) and share playerIsCloser and directionIsRight: while playerIsCloser is set, walking and
 * its animation stop and the person faces the player.
 */
package com.garnobex.retroworld;

public class Person {

  public Game game;
  public byte kind;
  /**
   * x is the middle of the tile column and y the bottom edge of the tile row; width2 is the width
   * passed to the wall check.
   */
  public double x, y, width2, distanceMove;
  public boolean directionIsRight;
  /**
   * moveCicle is how many of every 100 half-time steps the person spends walking; 0 means it never
   * walks.
   */
  public byte moveSpeed, moveCicle;
  /**
   * viewKind selects the frame-choosing branch in draw.
   */
  public byte viewKind;
  /**
   * bmpX and bmpY are the top-left of this kind's block in the bitmap. A bmpHeight of 0 makes draw
   * skip the person.
   */
  public char bmpX, bmpY, bmpHeight, bmpWidth;
  public int id;
  public boolean playerIsCloser;

  /**
   * Ping-pong frame order, so a walk cycle goes 0,1,2,1.
   */
  public static final int[] MOVE4 = {0, 1, 2, 1};
  /**
   * Indexed by kind, in the same order as the constructor's cases.
   */
  public static final String[] KIND_NAME = {
      "SAGE", "PRIEST", "HEALER", "BRAHMAN", "OLDMAN_VIOLET", "OLDMAN_GREEN",
      "LADY_GREEN_HAIR", "LADY_BLUE_HAIR", "GIRL", "MAN_CYAN", "SELLER_PINK",
      "OLDMAN_BROWN", "OLDWOMAN_GREEN", "LADY_PINK", "SELLER_ORANGE",
      "SELLER_RED", "POLICE", "MAN_GREEN", "LADY_BLUE", "MAN_PINK",
      "LADY_VIOLET", "MAN_VIOLET", "MAN_SHORTY", "LADY_WATER", "SPIRIT",
      "OLDWOMAN_YELLOW", "SELLER_GREEN", "MAN_GREEN_BOOTS", "OLDMAN_ORANGE",
      "SPY", "ASTROLOGER", "SPIRIT_BLUE", "SPIRIT_RED",
  };

  /**
   * Example: tileX 3, tileY 2 gives x = 112, y = 96.
   */
  public Person(Game game, byte kind, int tileX, int tileY, boolean standStill, int id) {
    this.game = game;
    this.kind = kind;
    this.id = id;
    x = tileX * 32 + 16;
    y = (tileY + 1) * 32;
    width2 = 12;
    directionIsRight = false;
    distanceMove = 0;
    bmpWidth = 32;
    moveSpeed = 0;
    moveCicle = 0;
    playerIsCloser = false;

    // Kinds that set no moveSpeed keep 0/0 and never walk. Kinds 24, 31 and 32, and any kind
    // outside 0..32, keep bmpHeight 0 and are never drawn.
    switch (kind) {
      case 0:
        viewKind = 2;
        bmpX = 0;
        bmpY = 0;
        bmpHeight = 40;
        moveSpeed = 20;
        moveCicle = 40;
        break;
      case 1:
        viewKind = 1;
        bmpX = 0x80;
        bmpY = 0;
        bmpHeight = 40;
        moveSpeed = 25;
        moveCicle = 30;
        break;
      case 2:
        viewKind = 1;
        bmpX = 0;
        bmpY = 80;
        bmpHeight = 44;
        moveSpeed = 30;
        moveCicle = 33;
        break;
      case 3:
        viewKind = 2;
        bmpX = 0x100;
        bmpY = 0;
        bmpHeight = 40;
        moveSpeed = 25;
        moveCicle = 35;
        break;
      case 4:
        viewKind = 2;
        bmpX = 0;
        bmpY = 0xA8;
        bmpHeight = 36;
        moveSpeed = 15;
        moveCicle = 40;
        break;
      case 5:
        viewKind = 4;
        bmpX = 0x80;
        bmpY = 0xA8;
        bmpHeight = 36;
        break;
      case 6:
        viewKind = 3;
        bmpX = 0x80;
        bmpY = 80;
        bmpHeight = 44;
        break;
      case 7:
        viewKind = 3;
        bmpX = 0xC0;
        bmpY = 80;
        bmpHeight = 44;
        break;
      case 8:
        viewKind = 5;
        bmpX = 0xC0;
        bmpY = 0xA8;
        bmpHeight = 36;
        break;
      case 9:
        viewKind = 1;
        bmpX = 0x180;
        bmpY = 0;
        bmpHeight = 40;
        moveSpeed = 30;
        moveCicle = 40;
        break;
      case 10:
        viewKind = 3;
        bmpX = 0x100;
        bmpY = 80;
        bmpHeight = 44;
        break;
      case 11:
        viewKind = 3;
        bmpX = 0x140;
        bmpY = 0xA8;
        bmpHeight = 36;
        break;
      case 12:
        viewKind = 3;
        bmpX = 0x180;
        bmpY = 0xA8;
        bmpHeight = 36;
        break;
      case 13:
        viewKind = 3;
        bmpX = 0x140;
        bmpY = 80;
        bmpHeight = 44;
        break;
      case 14:
        viewKind = 3;
        bmpX = 0x180;
        bmpY = 80;
        bmpHeight = 44;
        break;
      case 15:
        viewKind = 3;
        bmpX = 0x1C0;
        bmpY = 80;
        bmpHeight = 44;
        break;
      case 16:
        viewKind = 3;
        bmpX = 0x200;
        bmpY = 0;
        bmpHeight = 40;
        break;
      case 17:
        viewKind = 1;
        bmpX = 0x1C0;
        bmpY = 0xA8;
        bmpHeight = 36;
        moveSpeed = 26;
        moveCicle = 35;
        break;
      case 18:
        viewKind = 1;
        bmpX = 0x200;
        bmpY = 80;
        bmpHeight = 44;
        moveSpeed = 30;
        moveCicle = 50;
        break;
      case 19:
        viewKind = 3;
        bmpX = 0x240;
        bmpY = 0;
        bmpHeight = 40;
        break;
      case 20:
        viewKind = 3;
        bmpX = 0x280;
        bmpY = 80;
        bmpHeight = 44;
        break;
      case 21:
        viewKind = 3;
        bmpX = 0x280;
        bmpY = 0;
        bmpHeight = 40;
        break;
      case 22:
        viewKind = 3;
        bmpX = 0x2C0;
        bmpY = 0x68;
        bmpHeight = 32;
        break;
      case 23:
        viewKind = 6;
        bmpX = 0x2C0;
        bmpY = 0;
        bmpHeight = 52;
        moveSpeed = 32;
        moveCicle = 100;
        break;
      case 24:
        viewKind = 0;
        bmpX = 0;
        bmpY = 0;
        bmpHeight = 0;
        moveSpeed = 0;
        moveCicle = 100;
        break;
      case 25:
        viewKind = 7;
        bmpX = 0x240;
        bmpY = 168;
        bmpHeight = 36;
        moveSpeed = 18;
        moveCicle = 40;
        break;
      case 26:
        viewKind = 3;
        bmpX = 0x300;
        bmpY = 80;
        bmpHeight = 44;
        break;
      case 27:
        viewKind = 1;
        bmpX = 0x2A0;
        bmpY = 0xA8;
        bmpHeight = 36;
        moveSpeed = 28;
        moveCicle = 35;
        break;
      case 28:
        viewKind = 3;
        bmpX = 0x320;
        bmpY = 0xA8;
        bmpHeight = 36;
        break;
      case 29:
        viewKind = 3;
        bmpX = 0x300;
        bmpY = 0;
        bmpHeight = 40;
        break;
      case 30:
        viewKind = 2;
        bmpX = 0x340;
        bmpY = 80;
        bmpHeight = 44;
        moveSpeed = 26;
        moveCicle = 35;
        break;
      case 31:
        viewKind = 0;
        bmpX = 0;
        bmpY = 0;
        bmpHeight = 0;
        moveSpeed = 0;
        moveCicle = 100;
        break;
      case 32:
        viewKind = 0;
        bmpX = 0;
        bmpY = 0;
        bmpHeight = 0;
        moveSpeed = 0;
        moveCicle = 100;
        break;
    }

    // Overrides the kind's cycle, so walkPhase in next and moving in draw are both false.
    if (standStill) {
      moveCicle = 0;
    }
  }

  public void draw(Graphics g) {
    int px = (int) x - game.scrollX;
    int py = (int) y - game.scrollY;

    // Culls people off screen, allowing a 16-pixel margin on each side horizontally.
    if (bmpHeight <= 0 || px < -16 || px > game.screenWidth + 16 ||
        py < 0 || py > game.screenHeight + bmpHeight) {
      return;
    }
    // True during one 5-unit slice out of every 50 time units. The slice is offset by kind so
    // people don't blink together: kind 13 blinks when time is in [15,20), [65,70), and so on.
    boolean blinking = (int) (game.time / 5.0) % 10 == kind % 10;
    boolean altFrame = (int) (game.time / 6.0) % 2 == 0;
    // Same test as walkPhase in next, so the walk animation matches actual movement. With kind 0
    // and moveCicle 40, the value is time/2 % 100, and it walks for time in [120,200) of each 200.
    boolean moving = (((int) (game.time / 2. + kind * 23)) % 100 >= (100 - moveCicle)) &&
        !playerIsCloser && (game.dialogKind != 2);
    int bx = 0;
    switch (viewKind) {
      case 0:
        break;
      case 1:
        if (moving) {
          // The frame follows x, not time, so the legs move with distance and change every 5
          // pixels. The +1 skips column 0, giving columns 1,2,3,2.
          bx = MOVE4[(int) (x / 5.) % 4] + 1;
        } else {
          bx = blinking ? 0 : 2;
        }
        bx *= bmpWidth;
        break;
      case 2:
        if (moving) {
          bx = bmpWidth * ((int) (x / 10.) % 2);
        } else if (altFrame) {
          bx = bmpWidth * 2;
        } else {
          bx = bmpWidth * (blinking ? 3 : 0);
        }
        break;
      case 3:
        bx = bmpWidth * (blinking ? 1 : 0);
        break;
      case 4:
        bx = bmpWidth * (altFrame ? 1 : 0);
        break;
      case 5:
        // Animates from time alone, ignoring movement. On frame 1, blinking swaps in column 3.
        int frame = (int) (game.time / 2.) % 4;
        bx = MOVE4[frame] * bmpWidth;
        if (frame == 1) {
          if (blinking) {
            bx = 3 * bmpWidth;
          }
        }
        break;
      case 6:
        bx = bmpWidth * ((int) (x / 10.) % 2);
        break;
      case 7:
        if (moving) {
          bx = bmpWidth + bmpWidth * ((int) (x / 10.) % 2);
        } else {
          bx = bmpWidth * (blinking ? 0 : 1);
        }
        break;
    }
    int by = 0;
    // bx so far is an offset inside the person's block; facing right uses the row just below the
    // left-facing row.
    bx += bmpX;
    if (directionIsRight) {
      by = bmpHeight;
    }

    g.drawBitmap(17, px, py, bx, by + bmpY, bmpWidth, bmpHeight, 7);
  }

  public void next(double dt) {
    double oldX = x;
    Player p = game.player;
    // Unlike draw, this also requires moveCicle > 0 before walking.
    boolean walkPhase = (moveCicle > 0) && (((int) (game.time / 2. + kind * 23)) % 100 >= (100 - moveCicle));

    if (playerIsCloser) {
      directionIsRight = p.x > x;
    }
    if (walkPhase && !playerIsCloser && (game.dialogKind != 2)) {
      // Moves moveSpeed*dt*0.1 pixels: moveSpeed 20 with dt 1 moves 2 pixels.
      x += moveSpeed * dt * (directionIsRight ? 0.1 : -0.1);
      // On a wall, x snaps to game.returnX and the person turns toward the side it was pushed to,
      // so it walks back away from the wall.
      if (game.checkPersonWall(x, y, width2, oldX)) {
        directionIsRight = game.returnX > x;
        x = game.returnX;
      }
    }
    // While standing still, turn towards a nearby player
    if (!walkPhase && Math.abs(p.x - x) <= 96 && Math.abs(p.y - y) <= 96)
      directionIsRight = p.x > x;

    // Leaving the outer box ends the dialog only if this exact person (kind and id) owns it.
    if (Math.abs(p.x - x) > 96 || Math.abs(p.y - y) > 160) {
      if (p.inSayArea && game.dialogPerson == kind && game.dialogPersonId == id) {
        p.inSayArea = false;
        game.dialogKind = 0;
      }
      playerIsCloser = false;
    } else if (!p.inTeleport && (game.dialogKind == 0) && (Math.abs(p.x - x) <= 48) && (y - p.y <= 48) && (p.y - y <= 17)) {
      // analyseQuest decides whether this person starts talking.
      if (game.analyseQuest(kind, (short) 0, (int) x)) {
        playerIsCloser = true;
        p.inSayArea = true;
        game.dialogPersonId = id;
      }
    }
  }
}
