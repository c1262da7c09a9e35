package com.garnobex.retroworld;

/**
 * Android resource IDs for sound effects and music, under type 0x0e. The layout matches the
 * drawable IDs, with the low 16 bits as entry index, and must stay in step with the packaged
 * resource table.
 */
public abstract class R$raw {

  public static int bonus_1 = 0x7f0e0000;
  public static int bonus_2 = 0x7f0e0001;
  public static int bonus_3 = 0x7f0e0002;
  public static int bonus_up = 0x7f0e0003;
  public static int boom = 0x7f0e0004;
  public static int boomerang = 0x7f0e0005;
  public static int boss_dead = 0x7f0e0006;
  public static int brick = 0x7f0e0007;
  public static int brick_destroy = 0x7f0e0008;
  /**
   * Entry 0x0009 is absent, so bur does not follow brick_destroy by one. An ID cannot be computed
   * from its neighbour.
   */
  public static int bur = 0x7f0e000a;
  public static int caterpillar_off = 0x7f0e000b;
  public static int caterpillar_on = 0x7f0e000c;
  public static int click = 0x7f0e000d;
  public static int coin = 0x7f0e000e;
  public static int dummy = 0x7f0e000f;

  public static int electro = 0x7f0e0010;

  public static int enemy_damage = 0x7f0e0011;

  public static int enemy_dead = 0x7f0e0012;

  public static int fireball = 0x7f0e0013;

  public static int ground = 0x7f0e0014;

  public static int hammer = 0x7f0e0015;

  public static int head = 0x7f0e0016;

  public static int heart = 0x7f0e0017;

  public static int jump_big = 0x7f0e0018;

  public static int jump_small = 0x7f0e0019;

  public static int key = 0x7f0e001a;

  public static int laser = 0x7f0e001b;

  public static int mirror = 0x7f0e001c;
  public static int mushroom_big = 0x7f0e001d;
  public static int mushroom_small = 0x7f0e001e;
  public static int music_boss = 0x7f0e001f;

  public static int music_clouds = 0x7f0e0020;

  public static int music_desert = 0x7f0e0021;

  public static int music_lava = 0x7f0e0022;

  public static int music_level1 = 0x7f0e0023;

  public static int music_level2 = 0x7f0e0024;

  public static int music_pyramid = 0x7f0e0025;

  public static int music_star = 0x7f0e0026;

  public static int music_temple = 0x7f0e0027;

  public static int music_time = 0x7f0e0028;

  public static int music_title = 0x7f0e0029;

  public static int music_underground = 0x7f0e002a;

  public static int music_water = 0x7f0e002b;

  public static int music_winter = 0x7f0e002c;

  public static int no = 0x7f0e002d;

  public static int open = 0x7f0e002e;

  public static int player_damage = 0x7f0e002f;

  public static int player_dead = 0x7f0e0030;

  public static int puzzle_1 = 0x7f0e0031;

  public static int puzzle_2 = 0x7f0e0032;

  public static int puzzle_3 = 0x7f0e0033;

  public static int puzzle_4 = 0x7f0e0034;

  public static int puzzle_5 = 0x7f0e0035;

  public static int puzzle_6 = 0x7f0e0036;

  public static int puzzle_reset = 0x7f0e0037;

  public static int restore = 0x7f0e0038;

  public static int sand = 0x7f0e0039;

  public static int save = 0x7f0e003a;

  /**
   * Entry 0x003b is absent as well, so setbomb sits two above save.
   */
  public static int setbomb = 0x7f0e003c;

  public static int shellcatch = 0x7f0e003d;

  public static int shelldown = 0x7f0e003e;

  public static int shellmirror = 0x7f0e003f;

  public static int shellpush = 0x7f0e0040;

  public static int shoveling = 0x7f0e0041;

  public static int solve = 0x7f0e0042;

  public static int stone = 0x7f0e0043;

  public static int teleport = 0x7f0e0044;

  public static int water = 0x7f0e0045;
}
