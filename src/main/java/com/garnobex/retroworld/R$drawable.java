package com.garnobex.retroworld;

/**
 * Android resource IDs for images. 0x7f is the app package, 0x06 the drawable type, and the low 16
 * bits the entry index. The values must match the resource table packaged with the app.
 */
public abstract class R$drawable {

  public static int arrows0 = 0x7f060056;

  public static int arrows1 = 0x7f060057;

  public static int arrows2 = 0x7f060058;

  public static int arrows3 = 0x7f060059;

  public static int back0 = 0x7f06005a;

  public static int back1 = 0x7f06005b;

  public static int back2 = 0x7f06005c;

  public static int back3 = 0x7f06005d;

  public static int back4 = 0x7f06005e;

  public static int bonuses = 0x7f06005f;

  public static int boss1 = 0x7f060060;

  public static int boss2 = 0x7f060061;

  public static int boss3 = 0x7f060062;

  public static int boss4 = 0x7f060063;

  public static int boss5 = 0x7f060064;

  public static int boss6 = 0x7f060065;

  public static int boss7 = 0x7f060066;

  public static int boss8 = 0x7f060067;

  public static int boss9 = 0x7f060068;

  /**
   * Indices are not contiguous: boss9 is entry 0x0068 but buttons is 0x0072. An ID cannot be
   * derived from a neighbour by arithmetic.
   */
  public static int buttons = 0x7f060072;

  public static int clouds = 0x7f060073;

  public static int garnobex = 0x7f060074;

  public static int dark0 = 0x7f060088;

  public static int dark1 = 0x7f060089;

  public static int dark2 = 0x7f06008a;

  public static int dark3 = 0x7f06008b;

  public static int dark4 = 0x7f06008c;

  public static int dark5 = 0x7f06008d;

  public static int dialog = 0x7f060099;

  public static int enemies = 0x7f06009c;

  public static int explosion = 0x7f06009e;

  public static int global = 0x7f06009f;

  public static int ground0 = 0x7f0600a2;

  public static int ground1 = 0x7f0600a3;

  public static int ground2 = 0x7f0600a4;

  public static int ground3 = 0x7f0600a5;

  public static int ground4 = 0x7f0600a6;

  public static int ground5 = 0x7f0600a7;

  public static int ground6 = 0x7f0600a8;

  public static int lock = 0x7f0600aa;

  public static int pattern = 0x7f060117;

  public static int person = 0x7f060118;

  public static int player = 0x7f060119;

  public static int puzzle0 = 0x7f06011a;

  public static int puzzle1 = 0x7f06011b;

  public static int saves1 = 0x7f06011c;

  public static int scanline2 = 0x7f06011d;

  public static int scanline3 = 0x7f06011e;

  public static int scanline4 = 0x7f06011f;

  public static int second0 = 0x7f060120;

  public static int second1 = 0x7f060121;

  public static int second2 = 0x7f060122;

  public static int second3 = 0x7f060123;

  public static int second4 = 0x7f060124;

  public static int second5 = 0x7f060125;

  public static int second6 = 0x7f060126;

  public static int second7 = 0x7f060127;

  public static int second8 = 0x7f060128;

  public static int second9 = 0x7f060129;

  public static int shadow = 0x7f06012a;

  public static int smallfont = 0x7f06012b;

  public static int start = 0x7f06012c;

  public static int title = 0x7f06012e;

  public static int tubes = 0x7f060131;

  public static int water0 = 0x7f060134;

  public static int water1 = 0x7f060135;

  public static int water2 = 0x7f060136;
}
