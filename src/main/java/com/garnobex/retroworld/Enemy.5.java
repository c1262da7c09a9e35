package com.garnobex.retroworld;

public class Enemy {

    public static final byte[] FRAME_KIND_ELECTRO = {0, 0, 1, 2, 2, 1};

    public double float1;
    public double float2;
    public double float3;
    public int param1;
    public int param2;
    public int param3;
    public int param4;
    public Game game;
    public int kind;
    public double x;
    public double y;

    public void prepareSecond() {
        if (this.kind == 15) {
            // Search upwards for the first solid cell above the enemy
            int i = this.game.fieldWidth * (int) ((this.y + 0.0 - 16.0) / 32.0 - 1.0) + (int) ((this.x + 0.0 + 1.0) / 32.0);
            while (i >= 0) {
                if (this.game.groupField[this.game.field[i]] > 99) {
                    i -= this.game.fieldWidth;
                } else {
                    break;
                }
            }
            // If no solid cell is found up to the top row, param1 falls back to 0.
            if (i < 0) {
                this.param1 = 0;
                return;
            }
            this.param1 = (i / this.game.fieldWidth + 1) * 32;
            byte b = this.game.groupField[this.game.field[i]];
            if (b == 9 || b == 20 || b == 21 || b == 24 || b == 25) {
                this.param1 -= 16;
            }
            // Subtracting 16 in row 0 can go negative, so param1 is clamped at 0.
            if (this.param1 >= 0) {
                return;
            }
            this.param1 = 0;
            return;
        }
        // Kinds 24 to 29 are beams. Even kinds run vertically and odd kinds horizontally.
        if (this.kind < 24 || this.kind > 29) {
            return;
        }
        int i = this.game.fieldWidth * (int) ((this.y + 1.0) / 32.0 - 1.0) + (int) ((this.x + 1.0) / 32.0);
        this.float1 = -999.0;
        this.float2 = -999.0;
        boolean bl = false;
        // Cell the enemy is placed on: the lower end of a vertical beam, the right end of a horizontal one
        int anchor;
        if (this.kind == 24 || this.kind == 26 || this.kind == 28) {
            int n = i;
            while (n >= 0 && this.game.groupField[this.game.field[n]] > 99) {
                n -= this.game.fieldWidth;
            }
            // Above the top row, the end group counts as 0 and takes the offset of 18.
            byte b = n >= 0 ? this.game.groupField[this.game.field[n]] : 0;
            int topOffset = b <= 5 ? 18 : (b == 25 || b == 24 ? -6 : 2);
            this.param1 = n / this.game.fieldWidth * 32 + 16 + topOffset;
            n = i;
            // Bounded by fieldHeight. Any water cell along the beam sets bl.
            while (n / this.game.fieldWidth < this.game.fieldHeight && this.game.groupField[this.game.field[n]] > 99) {
                if (!bl) {
                    bl = this.game.checkWaterGrid(n % this.game.fieldWidth, n / this.game.fieldWidth);
                }
                n += this.game.fieldWidth;
            }
            // Below the bottom row, the end group counts as 0 and takes the offset of 18.
            byte b2 = n / this.game.fieldWidth < this.game.fieldHeight ? this.game.groupField[this.game.field[n]] : 0;
            int bottomOffset = b2 <= 5 ? 18 : (b2 == 12 || b2 == 13 ? -6 : 2);
            this.param2 = n / this.game.fieldWidth * 32 + 16 - bottomOffset;
            anchor = n;
        } else {
            int n = i;
            while (n / this.game.fieldWidth == i / this.game.fieldWidth && this.game.groupField[this.game.field[n]] >= 90) {
                --n;
            }
            this.param1 = n % this.game.fieldWidth * 32 + 16 + 18;
            n = i;
            while (n / this.game.fieldWidth == i / this.game.fieldWidth && this.game.groupField[this.game.field[n]] >= 90) {
                ++n;
            }
            this.param2 = n % this.game.fieldWidth * 32 + 16 - 18;
            anchor = n;
        }
        // There is one pair per size, and larger kinds get smaller values.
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
        // Snaps the enemy to the anchor cell's centre, so column 3, row 2 gives (112, 80).
        this.x = anchor % this.game.fieldWidth * 32 + 16;
        this.y = anchor / this.game.fieldWidth * 32 + 16;
        // Only vertical beams touching water get a span; otherwise float1 and float2 stay -999.
        if (bl && (this.kind == 24 || this.kind == 26 || this.kind == 28)) {
            int n2 = anchor - this.game.fieldWidth;
            int n3 = n2;
            while (n3 / this.game.fieldWidth == n2 / this.game.fieldWidth) {
                byte b4 = this.game.groupField[this.game.field[n3]];
                if (b4 <= 5 || b4 == 90) break;
                --n3;
            }
            // Left edge of the stopping cell, so column 4 gives 128. float2 takes the stopping
            // cell's right edge, so column 9 gives 320.
            this.float1 = n3 % this.game.fieldWidth * 32 + 16 - 16;
            n3 = n2;
            while (n3 / this.game.fieldWidth == n2 / this.game.fieldWidth) {
                byte b5 = this.game.groupField[this.game.field[n3]];
                if (b5 <= 5 || b5 == 90) break;
                ++n3;
            }
            this.float2 = n3 % this.game.fieldWidth * 32 + 16 + 16;
        }
        this.float3 = 0.0;
    }

    public void secondDraw(Graphics g) {
        if (this.kind < 24 || this.kind > 29) {
            return;
        }
        int n2 = (int) this.x - this.game.scrollX;
        int n3 = (int) this.y - this.game.scrollY;
        // Each entry is held for 3 time units, so the six-entry cycle repeats every 18.
        int n5 = FRAME_KIND_ELECTRO[(int) (this.game.time / 3.0) % FRAME_KIND_ELECTRO.length];
        // Frame value 0 is shared by all sizes. Other values shift by 2 per size pair: 26/27 add 2
        // and 28/29 add 4. So kind 28 on value 2 gives (2+4)*6 = 36.
        if (n5 > 0 && this.kind >= 26) {
            n5 += (this.kind - 24) / 2 * 2;
        }
        n5 *= 6;
        // Odd kinds place caps above and below x param1 and param2. Even kinds place them left and
        // right of y param1 and param2.
        if (this.kind != 24 && this.kind != 26 && this.kind != 28) {
            int n8 = n3 + 12;
            int n9 = n3 - 13;
            g.drawBitmap(25, this.param1 - this.game.scrollX + 1, n8, n5 + 650, 94, 6, 3, 4);
            g.drawBitmap(25, this.param1 - this.game.scrollX + 1, n9, n5 + 650, 94, 6, 3, 4);
            g.drawBitmap(25, this.param2 - this.game.scrollX - 1, n8, n5 + 650, 94, 6, 3, 4);
            g.drawBitmap(25, this.param2 - this.game.scrollX - 1, n9, n5 + 650, 94, 6, 3, 4);
        } else {
            int n8 = n2 + 12;
            int n9 = n2 - 13;
            g.drawBitmap(25, n8, this.param1 - this.game.scrollY + 1, 926, n5, 3, 6, 4);
            g.drawBitmap(25, n9, this.param1 - this.game.scrollY + 1, 926, n5, 3, 6, 4);
            g.drawBitmap(25, n8, this.param2 - this.game.scrollY - 1, 926, n5, 3, 6, 4);
            g.drawBitmap(25, n9, this.param2 - this.game.scrollY - 1, 926, n5, 3, 6, 4);
        }
    }
}
