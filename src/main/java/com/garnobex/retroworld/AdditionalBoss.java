/*
 * Drives an extra boss body tied to an Enemy; only kind 1, a six-segment worm, has behaviour here.
 * The constructor reads the Game's 'Q' teleport markers into path pairs and five map points, and
 * tags each point with a direction relative to the boss. next moves through waiting, pausing and
 * moving; when moving, recalcFunc picks a curve and its endpoints, and calcPathPoint places each
 * segment along that curve with a lag. The Enemy's position is then moved onto each segment for
 * fire and player collision checks. draw and drawDead render the segments, the head details and
 * the map tiles at the points from the chX/chY state.
 */
package com.garnobex.retroworld;

public class AdditionalBoss
{
  public Game game;
  public Enemy enemy;
  /**
   * kind selects the behaviour; only 1 is handled by the methods below.
   */
  public byte kind, align;
  /**
   * Boss position in pixels; for the worm it is the origin used to classify points, and it follows
   * the head segment while moving.
   */
  public double x, y;
  
  // for worm
  public byte pathFunc;
  /**
   * fx and fy hold the latest result of calcPathPoint; start and finish are the current path's
   * pixel endpoints, set by recalcFunc.
   */
  public double fx,fy,startX,startY,finishX,finishY;
  /**
   * Indices 0 to 4 into pointX, pointY and pointDirection, read from wormPathPoints for the
   * current path.
   */
  public int startPointIndex,finishPointIndex;
  public double[] pointX,pointY;
  /**
   * Direction codes 0 to 5, with the meanings listed in recalcFunc.
   */
  public byte[] pointDirection;
  public int pathsCount;
  public int pathIndex;
  /**
   * Largest y among points classified as lower left or lower right; stays 0 if there are none.
   */
  public double bottomLRPointY;
  /**
   * Boss x at construction, used as the turning x of curves 4 and 5.
   */
  public double centerPointX;
  /**
   * Segment centres in pixels; index 0 is the head and the last index is the tail.
   */
  public double[] chX,chY;
  public int chainsCount;
  public byte pathMode;  // 0 - waiting, 1 - pause before next path, 2 - moving
  /**
   * pathTime counts down the pause in mode 1 and is the curve parameter, starting at -1, in mode
   * 2; speed is set by recalcFunc; chainDeltaT is the parameter lag between neighbouring segments.
   */
  public double pathTime,speed,chainDeltaT;
  /**
   * Pairs of point indices: entries 2k and 2k+1 are the start and finish of path k.
   */
  public byte[] wormPathPoints;

  public AdditionalBoss(Game game, Enemy enemy, byte kind, byte align, double x, double y)
  {
    this.game = game;
    this.enemy = enemy;
    this.kind = kind;
    this.align = align;
    this.x = x;
    this.y = y;
    // 'Q' markers are read in teleport order, so their order decides their role: the top marker,
    // then the bottom marker, then the path markers, then the points.
    if (kind == 1)
    {
      chX = new double [6]; chY = new double [6];
      chainsCount = 6;
      pointX = new double [5]; // 5 points on map
      pointY = new double [5]; // 5 points on map
      pointDirection = new byte [5];
      wormPathPoints = new byte [32];
      pathIndex = 0;
      bottomLRPointY = 0;
      centerPointX = x;
      int state = 0;
      int px, py, topColumn=0, firstPointRow=0, pathMarkerCount=0;
      int idx = 0;
      for (int i = 0; i < game.teleportsCount; i++)
      {
        if (game.teleportKind[i] == 'Q')
        {
          if (state == 0) // top worm zone
          {
            px = game.teleportX[i];
            topColumn = px;
            py = game.teleportY[i];
            firstPointRow = py + 1;
            state = 1;
          } else if (state == 1) // bottom worm zone
          {
            px = game.teleportX[i];
            // Example: a top marker at column 10 and a bottom marker at column 14 give 3 paths, so
            // 6 path markers follow.
            pathsCount = px - topColumn - 1; // calc pathCount
            state = 2;
          } else if (state == 2)   // path
          {
            px = game.teleportX[i];
            // The column offset from the top marker picks the slot, so markers at offsets 0 and 1
            // give path 0's start and finish; an offset outside 0..31 throws
            // ArrayIndexOutOfBoundsException.
            int index = px - topColumn;
            py = game.teleportY[i];
            // Row offset is a point index 0-4. Top at row 5 makes firstPointRow 6, so a marker at row 8 names
            // point 2.
            wormPathPoints[index] = (byte)(py - firstPointRow);
            pathMarkerCount++;
            if (pathMarkerCount == pathsCount * 2)
            {
              state = 3;
            }
          }
          else    // (state == 3)  // points
          {
            px = game.teleportX[i];
            py = game.teleportY[i];
            // Tile coordinates become pixels at 32 per tile; more than five point markers would
            // overrun these arrays.
            pointX[idx] = px * 32;
            pointY[idx] = py * 32;
            // Classifies the point by the wedge around (x, y) that holds it: right where |dy| is
            // below dx (3 lower, 1 upper), left likewise (2, 0), then below (5), otherwise above
            // (4). A point 100 px right and 20 px down gives 3.
            if (pointX[idx] >= x && pointY[idx] - y < pointX[idx] - x && pointY[idx] - y >= x - pointX[idx])
            {
              if (pointY[idx] >= y)
              {
                pointDirection[idx] = 3;
                if (bottomLRPointY < pointY[idx])
                  bottomLRPointY = pointY[idx];
              } else
                pointDirection[idx] = 1;
            }
            else if (pointX[idx] <  x && pointY[idx] - y >= pointX[idx] - x && pointY[idx] - y < x - pointX[idx])
            {
              if (pointY[idx] >= y)
              {
                pointDirection[idx] = 2;
                if (bottomLRPointY < pointY[idx])
                  bottomLRPointY = pointY[idx];
              } else
                pointDirection[idx] = 0;
            }
            else if (pointY[idx] >= y && pointX[idx] - x < pointY[idx] - y && pointX[idx] - x >= y - pointY[idx])
              pointDirection[idx] = 5;
            else
              pointDirection[idx] = 4;
            idx++;
          }
        }
      }
      // Starts idle until the player passes the boss x.
      pathMode = 0;
      pathTime = 5;
      chainDeltaT = 0.1;
    }
  }

  public void draw(Graphics g)
  {
    int srcX, srcY, width, height;
    // While the enemy is in damage, skipping even ticks makes the worm blink.
    if (enemy.inDamage)
      if (game.intTime % 2 == 0)
        return;
    if (kind == 1)   // worm dragon
    {
      boolean doDrawHead = false;
      // Draws from tail to head, so lower-indexed segments overlap higher ones; the 28 px margin
      // keeps partly visible sprites.
      for (int i = chainsCount - 1; i >= 0; i--)
      {
        int px = (int)chX[i] - game.scrollX;
        int py = (int)chY[i] - game.scrollY;
        if (px >= -28 && px < game.screenWidth + 28 && py >= -28 && py < game.screenHeight + 28)
        {
          if (i == chainsCount - 1) // back
          {
            srcX = 188; srcY = 0; width = 38; height = 38;
          }
          else if (i == chainsCount - 2) // back
          {
            srcX = 280; srcY = 0; width = 48; height = 48;
          }
          else if (i == 0) // head
          {
            srcX = 328; srcY = 0; width = 48; height = 48;
            // The head's first-layer sprite is drawn here and then skips the shared call; drawing
            // it also turns on the head details below.
            g.drawBitmap(78, px, py, srcX, srcY, width, height, 4);
            doDrawHead = true;
            continue;
          }
          else
          {
            srcX = 226; srcY = 0; width = 54; height = 54;
          }
          g.drawBitmap(78, px, py, srcX, srcY, width, height, 4);
        }
      }
      
      // A second pass overlays another set of frames from the same bitmap on every visible
      // segment, in the same tail-to-head order.
      for (int i = chainsCount - 1; i >= 0; i--)
      {
        int px = (int)chX[i] - game.scrollX;
        int py = (int)chY[i] - game.scrollY;
        if (px >= -28 && px < game.screenWidth + 28 && py >= -28 && py < game.screenHeight + 28)
        {
          if (i == chainsCount - 1) // back
          {
            srcX = 150; srcY = 0; width = 38; height = 38;
          }
          else if (i == chainsCount - 2) // back
          {
            srcX = 54; srcY = 0; width = 48; height = 48;
          }
          else if (i == 0) // head
          {
            srcX = 102; srcY = 0; width = 48; height = 48;
          }
          else
          {
            srcX = 0; srcY = 0; width = 54; height = 54;
          }
          g.drawBitmap(78, px, py, srcX, srcY, width, height, 4);
        }
      }
      
      if (doDrawHead)
      {
        double a;
        int px, py, frame;
        double deltaAngle;
        
        deltaAngle = 0.5;
        // Angle from segment 1 to the head; the two pairs below sit around it at radius 10 and
        // ±0.5 rad, then at radius 17 and ±0.2 rad.
        double startHeadAngle = Math.atan2(chY[0] - chY[1], chX[0] - chX[1]);
        a = startHeadAngle + deltaAngle;
        px = (int)(chX[0] + 10 * Math.cos(a)); 
        py = (int)(chY[0] + 10 * Math.sin(a));
        g.drawBitmap(78, px - game.scrollX, py - game.scrollY, 144, 47, 6, 6, 4);
        a = startHeadAngle - deltaAngle;
        px = (int)(chX[0]  + 10 * Math.cos(a)); 
        py = (int)(chY[0] + 10 * Math.sin(a));
        g.drawBitmap(78, px - game.scrollX, py - game.scrollY, 144, 47, 6, 6, 4);
        
        deltaAngle = 0.2;
        a = startHeadAngle + deltaAngle;
        px = (int)(chX[0]  + 17 * Math.cos(a)); 
        py = (int)(chY[0] + 17 * Math.sin(a));
        g.drawBitmap(78, px - game.scrollX, py - game.scrollY, 138, 47, 6, 6, 4);
        a = startHeadAngle - deltaAngle;
        px = (int)(chX[0]  + 17 * Math.cos(a)); 
        py = (int)(chY[0] + 17 * Math.sin(a));
        g.drawBitmap(78, px - game.scrollX, py - game.scrollY, 138, 47, 6, 6, 4);              
        
        double r = 17;
        // Seven 7x7 pieces fan out behind the head (angle plus π), 0.6 rad apart, at radius 17 for
        // even i and 21 for odd i.
        for (int i=-3; i <= 3; i++)
        {
          if (i % 2 == 0)
            r = 17; 
          else 
            r = 21;
          deltaAngle = i * 0.6;
          a = deltaAngle + startHeadAngle + Math.PI;
          px = (int)(chX[0] + r * Math.cos(a)); 
          py = (int)(chY[0] + r * Math.sin(a));
          // Picks one of 16 frames, one per π/8 of angle; adding 2π keeps the value positive
          // before the cast. For a = π this gives 28.5, frame 12, source (179, 46).
          frame = (int)((a + 2 * Math.PI) / Math.PI * 8 + 4.5) % 16;
          g.drawBitmap(78, px - game.scrollX, py - game.scrollY, 151 + (frame % 8) * 7, 39 + (frame / 8) * 7, 7, 7, 4);
        }
      }
      
      if (doDrawHead)
      {
        // Redraws the map tiles near each point after the worm, so they appear over it; shading is
        // added again when the level is dark.
        for (int i = 0; i < 5; i++)   // 5 points always (on map)
        {
          // The int cast binds before the division, so a point at 320 px gives tile 9.
          int px = (int)pointX[i] / 32 - 1;
          int py = (int)pointY[i] / 32 - 1;
          g.gameGraphics.drawGameField(px, py, px + 1, py + 1);
          if (game.isDark)
            g.gameGraphics.drawShadowRect(px, py, px + 1, py + 1);
        }
      }
    }
  }

  public void drawDead(Graphics g)
  {
    int i;
    
    switch (kind)
    {
      case 1: // worm dragon
        // Lays the segments on an arc of radius 40 around the enemy, at angles from -1.3 to 2.2
        // rad, overwriting the path positions before drawing.
        for (i=0; i<chainsCount; i++)
        {
          double a = -1.3 + 0.7 * i;                                                 
          chX[i] = enemy.x + 40 * Math.sin(a);
          chY[i] = enemy.y + 40 * Math.cos(a);
        }
        draw(g);
        break;
    }    
  }

  /**
   * Each curve maps t in [-1, 1] to fx and fy near [-1, 1], where -1 maps to the start and 1 to
   * the finish. The clamp lets lagging segments wait at the start and leading ones rest at the
   * finish.
   */
  public void calcPathPoint(byte curve, double t)
  {
    double arg = 0, fy_ = 0;
    
    if (t < -1) t = -1;
    else if (t > 1) t = 1;
    switch(curve)
    {
      // Case 0: t = 0 gives (0, 0), the midpoint, and t = 1 gives about (1, 1), the finish.
      case 0:
        fx = t;
        fy = Math.sin(1.58 * fx);
        break;
      case 1:
        // arg spans -1.5..1.5 and is scaled to -1..1. fy is 1 at both ends and -1 at t = 0: the
        // path starts and ends at finishY and dips to startY midway.
        arg = t * t * t / 2.0 + t;
        fx = arg * 0.667;
        fy = Math.sin(t * t * 1.58) * 2.0 - 1.0;
        break;
      // Cases 2 and 3 are quarter arcs; case 2 runs from about (1, 1) at t = -1 to (-1, -1) at t =
      // 1, finish to start, so recalcFunc swaps its endpoints.
      case 2:
        arg = (t + 1) * 0.79;
        fx = Math.cos(arg) * 2.0 - 1.0;
        fy = -Math.sin(arg) * 2.0 + 1.0;
        break;
      case 3:
        arg = (-t + 1) * 0.79;
        fx = Math.cos(arg) * 2.0 - 1.0;
        fy = -Math.sin(arg) * 2.0 + 1.0;
        break;
      // Cases 4 and 5 swing x out to one side and back while y runs from start to finish: case 4
      // reaches fx = 1 at t = 0, and case 5 reaches fx = -1.
      case 4:
        fx = Math.cos(1.58 * t) * Math.cos(1.58 * t) * 2.0 - 1.0;
        fy = Math.sin(1.68 * t);
        break;
      case 5:
        fx = -Math.cos(1.58 * t) * 2.0 + 1.0;
        fy = Math.sin(1.58 * t);
        break;
      // Case 6 runs from (1, 1) to about (-1, -1), finish to start, and is also swapped; case 7
      // mirrors it.
      case 6:
        fx = (-t + 1) * (-t + 1) / 2.0 - 1.0;
        fy = Math.sin(1.8 + t * 2.0) * (t + 1) * 1.65 + 1.0;
        break;
      case 7:
        fx = (t + 1) * (t + 1) / 2.0 - 1.0;
        fy = Math.sin(1.8 - t * 2.0) * (-t + 1) * 1.65 + 1.0;
        break;
    }
    // Linear map in which fraction 0 is the start coordinate and 1 is the finish coordinate.
    double fracX = (fx + 1) / 2.0;
    double fracY = (fy + 1) / 2.0;
    fx = startX + (finishX - startX) * fracX;
    fy = startY + (finishY - startY) * fracY;
  }
  
  public void next(double dt)
  {
    if (kind == 1)  // worm
    {
      if (pathMode == 0) // waiting mode
      {
        // pathIndex -1 makes the first increment select path 0.
        if (game.player.x > x)
        {        

          pathTime = 5;
          pathMode = 1;
          pathIndex = -1;    
        }
      }
      else if (pathMode == 1)  // pause before next path
      {
        pathTime -= dt;
        if (pathTime <= 0)
        {
          pathMode = 2;
          pathTime = -1;
          // Paths cycle in order; a pathsCount of 0 would make this modulo throw
          // ArithmeticException.
          pathIndex = (pathIndex + 1) % pathsCount;
          int idx = pathIndex * 2;
          startPointIndex = wormPathPoints[idx];
          finishPointIndex = wormPathPoints[idx + 1];
          recalcFunc();
        }
      }
      else if (pathMode == 2)  // in moving
      {
        pathTime += speed * dt;
        // The move ends once the tail, lagging chainDeltaT × 5 = 0.5, has passed t = 1, that is at
        // pathTime 1.5. From -1 at speed 0.05 and dt 1, that takes 50 steps.
        if (pathTime > 1 + chainDeltaT * (chainsCount - 1))
        {
          pathMode = 1;
          pathTime = 5;
        }
        else
        {
          // Each segment samples the curve chainDeltaT behind the one before it, so the body
          // trails the head along the same path.
          for (int i = 0; i < chainsCount; i++)
          {
            calcPathPoint(pathFunc, pathTime - i * chainDeltaT);
            chX[i] = fx;
            chY[i] = fy;
          }
          x = chX[0];
          y = chY[0];
        }
      }
    }
    
         boolean isHead;
         double size;
          // Collision runs only while moving, and pathMode becomes 2 only in the worm branch.
          if (pathMode == 2)  // in moving
          {
            // set once a segment is hit, so only one hit is counted per step
            double hit = 0;
            for (int j = 0; j < chainsCount; j++)
            {
              isHead = false;
              // The size chooses which pair of collision rectangles is tested for the segment.
              if (j == chainsCount - 1)   // tail
              {
                size = 34;
              }
              else if (j == chainsCount - 2)
              {
                size = 44;
              }
              else if (j == 0)    // head
              {
                size = 44;
                isHead = true;
              }
              else
              {
                size = 50;
              }
              // The Enemy is moved onto each segment, with y shifted down by half the size so the
              // zones, given with negative y offsets, cover the segment; after the loop it stays
              // at the tail.
              enemy.x = chX[j];
              enemy.y = chY[j] + size / 2.0;           
              
              if (!enemy.inDamage && hit == 0)
              {
                if (size == 50) {
                  // The second rectangle is tested only when the first misses.
                  if (enemy.checkFireCollizionZone(-16, -48, 16, -3, false, isHead))
                    hit = 1;
                  else if (enemy.checkFireCollizionZone(-23, -41, 23, -15 + 5, false, isHead))
                    hit = 1;
                }
                else if (size == 44) {
                  if (enemy.checkFireCollizionZone(-13, -42, 13, -3, false, isHead))
                    hit = 1;
                  else if (enemy.checkFireCollizionZone(-20, -35, 20, -15 + 5, false, isHead))
                    hit = 1;
                }
                else {
                  if (enemy.checkFireCollizionZone(-10, -33, 10, -2, false, isHead))
                    hit = 1;
                  else if (enemy.checkFireCollizionZone(-16, -27, 16, -15 + 7, false, isHead))
                    hit = 1;
                }
              }
              // Player checks run for every segment; their results only decide whether the second
              // rectangle is tested.
              if (!game.player.inDamage)
              {
                if (size == 50) {
                  if (!enemy.checkPlayerCollizionZone(game.player, -16, -48, 16, -3, false))
                      enemy.checkPlayerCollizionZone(game.player, -23, -41, 23, -15 + 5, false);
                }
                else if (size == 44) {
                  if (!enemy.checkPlayerCollizionZone(game.player, -13, -42, 13, -3, false))
                    enemy.checkPlayerCollizionZone(game.player, -20, -35, 20, -15 + 5, false);
                }
                else {
                  if (!enemy.checkPlayerCollizionZone(game.player,  -10, -33, 10, -2, false))
                    enemy.checkPlayerCollizionZone(game.player,  -16, -27, 16, -15 + 7, false);
                }
              }
            }
          }       
  }

  /**
   * Loads the endpoints of the current path and chooses a curve, any endpoint overrides and the
   * speed from the pair of directions; pairs not listed keep curve 0.
   */
  public final void recalcFunc()
  {
    // picks the path curve from the directions of the start and finish points

    //  0 - upper left
    //  1 - upper right
    //  2 - lower left
    //  3 - lower right
    //  4 - top
    //  5 - bottom

    startX = pointX[startPointIndex];
    startY = pointY[startPointIndex];
    finishX = pointX[finishPointIndex];
    finishY = pointY[finishPointIndex];
    pathFunc = 0;
    byte startDir = pointDirection[startPointIndex];
    byte finishDir = pointDirection[finishPointIndex];
    boolean doSwap = false;
    if ((startDir == 0 && finishDir == 1) || (startDir == 1 && finishDir == 0))
    {
      // The curve dips to startY midway and ends at finishY, so the dip reaches the lowest
      // lower-side point.
      pathFunc = 1;
      startY = bottomLRPointY;
    } else if ((finishDir == 2 || finishDir == 3) && startDir == 5)
    {
      pathFunc = 7;
    } else if ((startDir == 2 || startDir == 3) && finishDir == 5)
    {
      pathFunc = 6;
      // Curves 6 and 2 run from finish to start as t rises; swapping keeps the worm travelling
      // from the chosen start point to the finish.
      doSwap = true;
    } else if ((startDir == 0 || startDir == 1) && finishDir == 5)
    {
      pathFunc = 3;
    } else if ((finishDir == 0 || finishDir == 1) && startDir == 5)
    {
      pathFunc = 2;
      doSwap = true;
    } else if (finishDir == 0 && startDir == 2 || startDir == 0 && finishDir == 2)
    {
      pathFunc = 4;
      // Curve 4 reaches finishX midway, so the worm swings out to the boss's starting x and
      // returns to startX.
      finishX = centerPointX;
    } else if (finishDir == 1 && startDir == 3 || startDir == 1 && finishDir == 3)
    {
      pathFunc = 5;
      // Curve 5 reaches startX midway, so the worm swings out to the boss's starting x and returns
      // to finishX.
      startX = centerPointX;
    }
    if (doSwap)
    {
      double tempX = finishX;
      double tempY = finishY;
      finishX = startX;
      finishY = startY;
      startX = tempX;
      startY = tempY;
    }
          
    // Curves 0, 1, 4 and 5 move slower; at 0.03, a move from -1 to 1.5 takes about 84 steps of dt
    // 1.
    if (pathFunc == 0 || pathFunc == 4 || pathFunc == 5 || pathFunc == 1)
      speed = 0.03;
    else
      speed = 0.05;
  }
}
