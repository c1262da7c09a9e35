package com.garnobex.retroworld;

/**
 * Holds one enemy's state; draw() picks a sprite sheet region by kind and facing, and the negative
 * kinds reuse the live kinds' sheet positions.
 */
public class Enemy {

	public static final byte[] FRAME_KIND_ELECTRO = {0, 0, 1, 2, 2, 1};
	/**
	 * Row 0 is for facing left and row 1 for facing right. The column is -float1, so float1 must
	 * stay within -4..-1 while rotating.
	 */
	public static final int[][] BOSS_8_ROTATE_STEP_NUMBER = {{0, 10, 11, 22, 12}, {12, 22, 11, 10, 0}};
	public static final int[][] BOSS_8_ROTATE_HEAD_NUMBER = {{8, 7, 6, 5, 4}, {4, 5, 6, 7, 8}};
	/**
	 * Indexed by (30 - damageTime) / 2, which draw() clamps to the last index (13).
	 */
	public static final int[] BOSS_8_SWING_HEAD_NUMBER = {4, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1, 2};
	/**
	 * Indexed by game.time mod 10; steps 0..4 and back.
	 */
	public static final int[] BOSS_9_STICK_FRAME = {0, 0, 1, 2, 3, 4, 4, 3, 2, 1};

	public int kind;
	public double x, y;
	public double dx, dy;
	public Game game;
	public boolean inDamage;
	public boolean inJump;
	public boolean directionIsRight;
	public int param1, param2, param3, param4;
	public double float1, float2, float3, float4;
	public double damageTime;
	public AdditionalBoss additionalBoss;

	public void draw(Graphics gc, boolean turnedScreen) {
		int drawX = (int) x - game.scrollX;
		int drawY = (int) y - game.scrollY;

		// Blinks while damaged: nothing is drawn on even intTime ticks.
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
				k -= 6;
				// The still frame is column 3 of the same four-frame group the live kind uses (130
				// + 28 * (img + (kind - 6) * 4)). For example, k = 7 gives column 7, bmX 326.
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
				int imY;
				// No frame below 14, so the sprite vanishes once float1 drops there.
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
				// Only two frames exist; when float2 - float1 reaches 6, nothing is drawn.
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

				// Kinds in this range with no frame above (64) leave the size at 0 and draw
				// nothing.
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
			if (kind <= 3 || kind == 1000) {
				// The frame comes from x, so the walk cycle only advances while the enemy moves,
				// one step per 4 units.
				bmX = 40 * BasicGraphics.FOUR_FRAME_AS_SECOND[((int) (x / 4 ))
				           % 4];
				bmY = (directionIsRight ? 0 : 32);

				bmW = 40;
				bmH = 32;

				if (kind == 2) {
					bmX += 200;
				} else if (kind == 3) {
					bmX += 360;
					if (param1 == 1) {
						bmX = 640;
					}
				} else if (kind == 1000) {
					bmX += 520;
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
								// The expression yields -1 or +1 by time parity, shaking the
								// sprite one pixel each way.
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
				int fr = (int) (x / 4) % 4;
				// fr 0..3 walks a 2x2 grid; fr = 3 gives bmX 772 and bmY 28.
				bmX = 744 + 28 * (fr % 2);
				bmY = 28 * (fr / 2);
				bmW = 28;
				bmH = 28;
			} else if (kind == 4) {
				bmY = (int) (x / 7.0) % 2 * 16 + (directionIsRight ? 0 : 32);
				drawX += directionIsRight ? -8 : 8;
				bmX = 824;
				bmW = 48;
				bmH = 16;
			} else if (kind == 1002) {
				bmX = 904;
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
				int img = 2;
				// param1 0 animates frames 0/1, 1 holds frame 2, and any other value animates 2/3.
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
				// Every 17th half-tick forces frame 2; otherwise the frame alternates every 7
				// units of x.
				int img = (int) (game.time / 2.0) % 17 == 0 ? 2 : (int) (x / 7.0) % 2;
				bmX = 130 + 28 * (img + (kind - 6) * 4);
				bmY = (directionIsRight ? 24 : 0) + 64;
				bmW = 28;
				bmH = 24;
			} else if (kind == 9) {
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
				int img = (int) ((x + y) / 4) % 2;
				bmX = 650 + 32 * img;
				bmY = 64;
				bmW = 32;
				bmH = 30;
			} else if (kind == 11) {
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
				// This is squared speed, so the 2.5 threshold is a speed of about 1.58. Slower
				// enemies use the still column 16.
				double vel = dx * dx + dy * dy;
				if (vel > 2.5) {
					// The angle lies in [0, 2π], so the column lies in 0..16. Column 16 is shared
					// with the slow frame and is reached only at exactly 2π.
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
				// Maps the 8-step cycle 0..7 to frames 0,1,2,1,0,1,3,1.
				int hh = (int) (game.time * 0.75) % 8;
				if (hh >= 3) {
					if ((hh == 3) || (hh == 5) || (hh == 7)) {
						hh = 1;
					} else if (hh == 4) {
						hh = 0;
					} else if (hh == 6) {
						hh = 3;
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
				bmX += 31 * hh;
				bmW = 31;
				bmH = 24;
				bmY += (directionIsRight ? 24 : 0);
				drawY++;
			} else if (kind == 2000) {
				int g = (int) game.time % 8;
				if (!directionIsRight) {
					// Facing left plays the 8 frames in reverse.
					g = 7 - g;
				}
				gc.drawBitmap(22, 
				drawX,
				drawY,
				g * 32, 96, 32, 32, 7);
				return;
			} else if (kind >= 24 && kind <= 29) {
				// electro fence
				if (FRAME_KIND_ELECTRO[(int) (game.time / 3.0)
				                       % FRAME_KIND_ELECTRO.length]
				        > 0 && kind >= 26) {
					int level = (kind - 24) / 2;
				}
				// The beam shows only once float3 reaches param3; while it shows, the end posts
				// flicker between two random frames.
				boolean active = float3 >= param3;
				int fr = 0;
				if (active && game.random.nextBoolean()) {
					fr = 28;
				}

				// Kinds 25, 27 and 29 run horizontally; 24, 26 and 28 run vertically. param1 and
				// param2 are the world coordinates of the two end posts.
				if (kind != 24 && kind != 26 && kind != 28) {
					// horizontal
					gc.drawBitmap(25, 
					param1 - game.scrollX, drawY,
					774, 124 + fr, 28, 28, 4);
					gc.drawBitmap(25, 
					param2 - game.scrollX, drawY,
					830, 124 + fr, 28, 28, 4);
					// Picks a random 96-px-wide slice of the beam strip, in one of two rows, so
					// the beam crackles every frame.
					int wr = game.random.nextInt(96) + 832;
					int hr = 200;
					if (!game.random.nextBoolean()) {
						hr += 28;
					}
					if (active) {
						// Tiles the beam in 96-px pieces from param1 + 12 to param2 - 11 and trims
						// the last one. With param1 0 and param2 200, the pieces start at 12 and
						// 108, and the second is 81 wide.
						for (int i = param1 + 12; i <= param2 - 11; i += 96) {
							int wrr = 96;
							if (i + 96 > param2 - 11) {
								wrr = param2 - 11 - i;
							}
							if (wrr > 0) {
								gc.drawBitmap(25, 
								i - game.scrollX, drawY,
								wr, hr, wrr, 28, 3);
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

					int wr = 0;
					int hr = game.random.nextInt(96);
					if (game.random.nextBoolean()) {
						wr += 968;
					} else {
						wr += 996;
					}
					if (active) {
						for (int i = param1 + 12; i <= param2 - 11; i += 96) {
							int hrr = 96;
							if (i + 96 > param2 - 11) {
								hrr = param2 - 11 - i;
							}
							if (hrr > 0) {
								gc.drawBitmap(25, 
								drawX, i - game.scrollY,
								wr, hr, 28, hrr, 1);
							}
						}
					}
				}
				return;
			} else if (kind == 2001) {
				gc.drawBitmap(78, 
				drawX, drawY + 1,
				646 + 10 * param1, 114 + 8 * (game.intTime % 2), 10, 8, 7);
				return;
			} else if (kind == 56) {
				// Offsets below are mirrored. The sign is -1 when facing right.
				int direction = directionIsRight ? -1 : 1;
				int movImg = directionIsRight ? 46 : 0;
				int img = (int) (x / 5) % 8;
				gc.drawBitmap(78, 
				drawX, drawY + 1,
				36 * (!directionIsRight ? 7 - img : img), movImg, 36, 23, 7);

				int action = 0;
				if (float4 <= 16) {
					boolean rightFirst = x > game.player.x;
					// True when the enemy faces the player. The pose then follows float4 as it
					// counts down: above 13 gives 1, above 10 gives 11, above 4 gives 2, otherwise
					// 3.
					if ((directionIsRight ^ rightFirst)) {
						action = float4 > 13 ? 1 : (float4 > 10 ? 11 : (float4 > 4
						                          ? 2 : 3));
					}
				}
				if (float3 > 0) {
					// While float3 > 0 the pose follows float3 as a sixth of param3 and overrides
					// the one above. With param3 30 and float3 12, act is 2, so action is 2.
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
					// Unknown pose: only the legs drawn above remain, with no head.
					return;
				}
				gc.drawBitmap(78, 
				drawX,
				headY, imX, imY, w, h, 7);
				return;
			} else if (kind == 57) {
				int imX = 0;
				int vulkanMove = param4;
				// param4 is the movement stage; stage 1 jitters one pixel each way.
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
				if (param4 == 4) {
					// Shown when damaged, or while float4 is more than 3 from both 0 and float3.
					// Outside damage it blinks in the last 3 of every 40 time units.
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
				int movImg = directionIsRight ? 1 : 0;
				// param1 values 0 and 5 draw no body, only the particles below.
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
				int num = 0;
				// 32 particle slots; a negative x marks an empty slot.
				for (int i = 0; i < 32; i++) {
					if (game.particleX[i] >= 0) {
						gc.drawBitmap(78, 
						(int) game.particleX[i] - game.scrollX,
						(int) game.particleY[i] - game.scrollY,
						109 + 4 * (i % 4), 74, 4, 4, 4);
						num++;
					}
				}
				// The field is drawn after the sprites, over tile columns x / 32 ± 2 and rows
				// param4..param4 + 2, so it overlaps them.
				if (param1 == 1 || param1 == 4 || num > 0) {
					int v = (int) x / 32;
					gc.gameGraphics.drawGameField(v - 2, param4, v + 2, param4 + 2);
				}
				return;
			} else if (kind == 59) {
				int imY = (int) (game.time / 2.0) % 4;
				imY = BasicGraphics.FOUR_FRAME_AS_SECOND[imY]
				        * 67;
				gc.drawBitmap(25, 
				drawX, -game.scrollY, 3,
				drawY - 36 - param1 + game.scrollY, 923, 0, 3, 64, 1);
				gc.drawBitmap(78, 
				drawX, drawY, imY, 0, 67, 96, 7);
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
				if (float1 > 0) {
					wpnY = directionIsRight ? 46 : 37;
				} else {
					// Without float1, the mark flashes on only one of every 20 half-ticks.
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
				// Six steps play frames 0,1,2,3,2,1. The head rises one pixel per frame.
				int img = (int) game.time % 6;
				if (img == 4) {
					img = 2;
				} else if (img == 5) {
					img = 1;
				}
				gc.drawBitmap(78, 
				drawX, drawY + 2, img * 62, (directionIsRight ? 67 : 0), 62, 67, 7);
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
				// Below 0 is rotation through the table. For 0..4 the frame follows float1, 5..9
				// holds 5, 10..14 gives 5..9, and 15 and above rests on 0.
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
					// Mirrors to the right-facing half of the sheet: frame 3 becomes 18, drawn at
					// column 6, row 1 (x 336, y 114) of the 12-per-row layout.
					frame = 10 + 11 - frame;
				}
				gc.drawBitmap(78, 
				drawX, drawY + 1, frame % 12 * 56, frame / 12 * 39 + 75, 56, 39, 7);
				int head = 2;
				if (inDamage) {
					// The head swings through the table as damage time runs down from 30, two
					// units per step, and then holds the last entry.
					int img = (int) (30.0 - damageTime) / 2;
					if (img > BOSS_8_SWING_HEAD_NUMBER.length - 1) {
						img = BOSS_8_SWING_HEAD_NUMBER.length - 1;
					}
					img = BOSS_8_SWING_HEAD_NUMBER[img];
					if (directionIsRight) {
						// Right facing mirrors the head index around 2.
						img = 4 - img;
					}
					head = img;
				}
				gc.drawBitmap(78, 
				drawX, drawY - 81, 654 + 48, head * 12, 46, 12, 7);
				gc.drawBitmap(78, 
				drawX, drawY - 36, param1 * 54, 30, 54, 45, 7);
				// Moves the parts drawn after this down by one pixel while the head is swung.
				if (head != 2) {
					drawY++;
				}
				wpnY = game.random.nextInt(4) * 14;
				bX = drawX + head * 2 - 4;
				bY = drawY - 119;
				gc.drawBitmap(78, 
				bX, bY, 748, wpnY, 40, 14, 7);
				int img;
				if (fish < 0) {
					img = BOSS_8_ROTATE_HEAD_NUMBER[directionIsRight ? 1 : 0][-fish];
				} else {
					// Frames 1..4 cycle; a fresh hit (damageTime above 20) shows frame 0. Facing
					// left maps these to 8..12.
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
				double time = game.time;
				// The period is 128 steps at 7 per time unit. Dots in a row alternate 16 px up and
				// down, and the pattern flips every half period. Kind 19 drifts right and kind 18
				// drifts left.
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
						// Skips dots outside the screen, keeping a 1-px margin.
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

				if (float4 <= 10) {
					int w = param4 + (directionIsRight ? -16 : 16);
					// Raises the mark by a quarter of the horizontal offset: param4 40 lifts it 10
					// px.
					int h = Math.abs(param4) / 4;
					bX = drawX + w;
					bY = drawY - 20 - h;
					int hI = 15;
					int hImX = 245;
					int hWidth;
					// At 5 or less, a 14-px-tall frame from row 1 is used; otherwise a 10-px one
					// from row 15.
					if (float4 <= 5) {
						hI = 1;
						hWidth = 14;
					} else {
						hWidth = 10;
					}
					gc.drawBitmap(78, 
					bX,
					bY,
					hImX, hI, 10, hWidth, 1);
				}
				return;
			} else if (kind == 2002) {
				int itemFrame = 0;
				if (param1 == 0 || param1 == 2) {
					itemFrame = 1;
					// Here bX and bY carry the source width and height, not a position.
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
				int fr = BasicGraphics.FOUR_FRAME_AS_SECOND[game.intTime % 4];
				bX = drawX;
				bY = drawY;
				// Frames 0..3 sit on a 2x2 grid of 16-px cells.
				bmX = 544 + 16 * (fr % 2);
				bmY = 32 + 16 * (fr / 2);
				bmW = 16;
				bmH = 16;
				gc.drawBitmap(22, 
				bX, bY, bmX, bmY, bmW, bmH, 7);
				return;
			}
		}

		if (bmW > 0 && bmH > 0) {
			// Fades by float1 / float2: 10 of 20 gives alpha 127. The same condition must guard
			// resetColor below, or the alpha would carry over to later draws.
			if (kind < 0 && !inJump && turnedScreen) {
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

			if (kind < 0 && !inJump && turnedScreen) {
				gc.resetColor();
			}
		}
	}


}
