/*
 * A GLSurfaceView that is its own OpenGL ES 1.x renderer and draws continuously, calling
 * main.life() once per frame, plus the helpers the rest of the game draws with. Textures live in
 * up to 128 numbered slots, each holding a GL texture name and the bitmap's original width and
 * height. Draw methods bind a slot (skipped when it matches lastTextureName), set a crop rectangle
 * and draw with glDrawTexiOES, scaling by multiplyer/divider and flipping Y against realHeight.
 * Blend helpers change the blend function and current color, and colorIsDefault lets resetColor
 * skip repeated state calls. Loading and drawing use globalGl, which is only set in the renderer
 * callbacks.
 */
package com.garnobex.retroworld;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class Graphics extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Divisor that turns 0..255 channel values into the 0..1 floats GL expects, e.g. 128 gives
     * about 0.502.
     */
    public int MAX_VALUE;

    public GL10 globalGl;
    public Game game;
    public Main main;

    public int realWidth;
    public int realHeight;

    /**
     * Slot index to GL texture name; clearTextures writes 0 here, a name GL ignores on delete.
     */
    public int[] texturesName;
    /**
     * Original bitmap size, not the padded power-of-two size, so whole-image draws crop to the
     * real picture only.
     */
    public int[] texturesWidth;
    public int[] texturesHeight;

    /**
     * Slot bound last, or -1 so that the next draw must bind again; loading and clearing change
     * the binding and reset it.
     */
    public int lastTextureName;

    /**
     * Scale from logical to window pixels, multiplied before dividing in integers: with 3 and 2, a
     * destX of 100 becomes 150.
     */
    public int multiplyer;
    public int divider;

    /**
     * True only after resetColor has set premultiplied blending and white; every other color or
     * blend setter clears it.
     */
    public boolean colorIsDefault;

    public BasicGraphics basicGraphics;
    public MenuGraphics menuGraphics;
    public GameGraphics gameGraphics;
    public LoadingGraphics loadingGraphics;

    public int waterWidth;
    public int secondWidth;
    public int dialogWidth;
    public int lockWidth;
    public int brickWidth;
    public int darkWidth;
    public int groundWidth;
    public int tubesWidth;
    public int parallaxWidth;
    public int puzzleWidth;


    public Graphics(Context context, Game game, Main main) {
        super(context);

        MAX_VALUE = 255;

        this.game = game;
        this.main = main;

        setRenderer(this);
        // Continuous mode makes onDrawFrame run again and again with no requestRender calls.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // Slot numbers passed to the load and draw methods must be below 128.
        texturesName = new int[128];
        texturesWidth = new int[128];
        texturesHeight = new int[128];

        lastTextureName = -1;

        multiplyer = 1;
        divider = 1;

        colorIsDefault = false;

        basicGraphics = new BasicGraphics(game, this);
        menuGraphics = new MenuGraphics(game, this, basicGraphics);
        gameGraphics = new GameGraphics(game, this, basicGraphics);
        loadingGraphics = new LoadingGraphics();
    }


    @Override
    public boolean performClick() {
        super.performClick();

        // Always reports the click as handled.
        return true;
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // The GL object is captured here and refreshed in the other callbacks, so helper calls
        // made during them use the current context.
        globalGl = gl;
        // A new context has the default blend function, so the next resetColor must set it again.
        colorIsDefault = false;

        // A 2D sprite setup: black clear color, texturing and blending on, depth test off.
        gl.glClearColor(0, 0, 0, 1);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glShadeModel(GL10.GL_FLAT);
        gl.glEnable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_DEPTH_TEST);

        try {
            // Any exception from raising the priority, such as a security refusal, is swallowed
            // and rendering goes on.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        } catch (Exception e) {
            // IGNORE
        }
    }


    @Override
    public void onDrawFrame(GL10 gl) {

        this.globalGl = gl;

        // The whole game step, logic and drawing alike, runs inside this GL callback.
        main.life();

        // Sleeping 30 ms after each frame holds the frame rate at about 33 per second or lower.
        if(game.limitFPS) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // IGNORE
            }
        }
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.globalGl = gl;
        realWidth = width;
        realHeight = height;
        // Covers the whole surface with an orthographic projection whose origin is the top-left.
        // glDrawTexiOES uses window coordinates with the origin at the bottom-left, which is why
        // the draw methods subtract from realHeight.
        gl.glViewport(0, 0, width, height);
        gl.glLoadIdentity();
        GLU.gluOrtho2D(gl, 0, width, height, 0);

        // The game works out its own screen size and control arrows again from the new surface
        // size.
        game.calcScreenDimensions(width, height);
        game.setScreenArrows(game.controlButtonSize);
    }


    public void firstDraw() {

        // Puts back default blending and color before the frame is cleared to black.
        resetColor();

        globalGl.glClearColor(0, 0, 0, 1);
        globalGl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }


    public void fillColor(int red, int green, int blue) {

        // Clears the whole color and depth buffer to the color rather than drawing a rectangle.
        globalGl.glClearColor(red * 1f / MAX_VALUE, green * 1f / MAX_VALUE, blue * 1f / MAX_VALUE, 1);
        globalGl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }


    public void fillColor(int rgb) {

        // Unpacks 0xRRGGBB: 0x336699 gives 51, 102, 153. The top byte is ignored.
        fillColor((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
    }


    public void setColor(int red, int green, int blue) {

        // glColor4x takes 16.16 fixed point, so these arguments run from 0 to about 65535 (1.0),
        // not 0..255: 32768 is 0.5. The blend function is left as it is.
        globalGl.glColor4x(red, green, blue, 65535);

        colorIsDefault = false;
    }


    public void resetColor() {

        // Skips redundant GL calls when nothing has changed the state since the last reset.
        if(colorIsDefault) {
            return;
        }

        colorIsDefault = true;

        // Premultiplied alpha blending with a white tint draws textures exactly as stored.
        globalGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        globalGl.glColor4x(65535, 65535, 65535, 65535);
    }


    public void setBright(int red, int green, int blue) {

        // Result is dst*src + dst, which brightens what is already on screen: dst 0.4 under src
        // 0.5 becomes 0.6.
        globalGl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
        globalGl.glColor4f(red * 1f / MAX_VALUE, green * 1f / MAX_VALUE, blue * 1f / MAX_VALUE, 1);

        colorIsDefault = false;
    }


    public void setBright(int light) {

        // Same brightening, with one 0..255 level used for all three channels.
        globalGl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
        globalGl.glColor4f(light * 1f / MAX_VALUE, light * 1f / MAX_VALUE, light * 1f / MAX_VALUE, 1);

        colorIsDefault = false;
    }


    public void setBright(float light) {

        // Float form: light runs from 0 to 1.
        globalGl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
        globalGl.glColor4f(light, light, light, 1);

        colorIsDefault = false;
    }


    public void setLight(int light) {

        // Additive blending: src + dst, clamped at 1 by GL.
        globalGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
        globalGl.glColor4f(light * 1f / MAX_VALUE, light * 1f / MAX_VALUE, light * 1f / MAX_VALUE, 1);

        colorIsDefault = false;
    }


    public void setLight(float light) {

        // Float form of the additive light, light from 0 to 1.
        globalGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
        globalGl.glColor4f(light, light, light, 1);

        colorIsDefault = false;
    }


    public void setSoftLight(int light) {

        // Result is (1-dst)*src + dst, so already bright pixels gain less: dst 0.5 under src 0.5
        // becomes 0.75.
        globalGl.glBlendFunc(GL10.GL_ONE_MINUS_DST_COLOR, GL10.GL_ONE);
        globalGl.glColor4f(light * 1f / MAX_VALUE, light * 1f / MAX_VALUE, light * 1f / MAX_VALUE, 1);

        colorIsDefault = false;
    }


    public void setSoftLight(float light) {

        // Float form of the soft light, light from 0 to 1.
        globalGl.glBlendFunc(GL10.GL_ONE_MINUS_DST_COLOR, GL10.GL_ONE);
        globalGl.glColor4f(light, light, light, 1);

        colorIsDefault = false;
    }


    public void setAlpha(int alpha) {

        // Ordinary source-alpha blending with a white tint whose alpha is alpha/255, e.g. 128
        // gives about 50% opacity.
        globalGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        globalGl.glColor4f(1, 1, 1, alpha * 1f / MAX_VALUE);

        colorIsDefault = false;
    }


    /**
     * This replaces View.setAlpha(float) and does not call the superclass, so it changes only GL
     * blend state and needs globalGl set.
     */
    @Override
    public void setAlpha(float alpha) {

        globalGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        globalGl.glColor4f(1, 1, 1, alpha);

        colorIsDefault = false;
    }


    public void setScale(int multiplyer, int divider) {

        // Applies to every later draw call until it is changed again, since all draw methods read
        // these fields.
        this.multiplyer = multiplyer;
        this.divider = divider;
    }


    /**
     * Returns the smallest power of two at or above size, from 2 to 1024: 300 gives 512, 256 gives
     * 256, 0 or 1 gives 2. Sizes above 1024 still give 1024.
     */
    public final int getPower2Size(int size) {

        if(size > 512) {
            return 1024;
        }
        if(size > 256) {
            return 512;
        }
        if(size > 128) {
            return 256;
        }
        if(size > 64) {
            return 128;
        }
        if(size > 32) {
            return 64;
        }
        if(size > 16) {
            return 32;
        }
        if(size > 8) {
            return 16;
        }
        if(size > 4) {
            return 8;
        }
        if(size > 2) {
            return 4;
        }

        return 2;
    }


    public void loadTexture(Context context, int textureName, int bitmapId, String bitmapFilename, int color, int reflightColor, boolean bilinearFilter) {

        // Deleting the slot's old name first lets a slot be reloaded without leaking a texture.
        int[] texture = new int[1];
        texture[0] = texturesName[textureName];

        globalGl.glDeleteTextures(1, texture, 0);
        globalGl.glGenTextures(1, texture, 0);

        // Byte-aligned unpacking so rows of any width upload without padding.
        globalGl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 1);
        globalGl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
        // Minification is always nearest; only magnification takes the bilinear option.
        globalGl.glTexParameterx(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        globalGl.glTexParameterx(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MAG_FILTER,
                bilinearFilter ? GL10.GL_LINEAR : GL10.GL_NEAREST);

        // Clamping keeps a cropped region from sampling pixels off the opposite edge.
        globalGl.glTexParameterx(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        globalGl.glTexParameterx(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);

        Bitmap bitmap = null;
        // A null filename means the resource id is used; otherwise the named asset is decoded.
        if(bitmapFilename == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapId);
        }
        else {
            try {
                InputStream inputStream;
                inputStream = context.getAssets().open(bitmapFilename);

                bitmap = BitmapFactory.decodeStream(inputStream);

                inputStream.close();
            } catch (IOException e1) {
                // IGNORE
            }
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int textureWidth = getPower2Size(width);
        int textureHeight = getPower2Size(height);

        // The stored size is the bitmap's own size, before padding.
        texturesName[textureName] = texture[0];
        texturesWidth[textureName] = width;
        texturesHeight[textureName] = height;

        // Padding or recoloring needs a new bitmap; a power-of-two, uncolored bitmap is uploaded
        // as it is.
        if(width != textureWidth || height != textureHeight || reflightColor != 0) {

            int colorWhite, colorLightGray, colorGray, colorDarkGray;
            if(reflightColor != 0) {
                // Recolor the grayscale bitmap into four shades built from both colors
                int red = (color >> 16) & 0xFF;
                int green = (color >> 8) & 0xFF;
                int blue = color & 0xFF;

                int reflightRed = (reflightColor >> 16) & 0xFF;
                int reflightGreen = (reflightColor >> 8) & 0xFF;
                int reflightBlue = reflightColor & 0xFF;

                // Dark shade is 80% of color: 0x804020 gives 102, 51, 25.
                colorDarkGray = 0xFF000000;
                colorDarkGray |= ((red * 8 / 10) << 16);
                colorDarkGray |= ((green * 8 / 10) << 8);
                colorDarkGray |= blue * 8 / 10;

                // Mid shade is 40% of the second color plus 66% of color, clamped: both 255 gives
                // 102 + 168 = 270, which becomes 255.
                int colorRed = (reflightRed * 4 / 10) + (red * 33 / 50);
                if(colorRed > 255) {
                    colorRed = 255;
                }
                int colorGreen = (reflightGreen * 4 / 10) + (green * 33 / 50);
                if(colorGreen > 255) {
                    colorGreen = 255;
                }
                int colorBlue = (reflightBlue * 4 / 10) + (blue * 33 / 50);
                if(colorBlue > 255) {
                    colorBlue = 255;
                }
                colorGray = 0xFF000000;
                colorGray |= (colorRed << 16);
                colorGray |= (colorGreen << 8);
                colorGray |= colorBlue;

                // Light shade leans on the second color: 13/18 of it plus 3/7 of color.
                colorRed = (reflightRed * 13 / 18) + (red * 3 / 7);
                if(colorRed > 255) {
                    colorRed = 255;
                }
                colorGreen = (reflightGreen * 13 / 18) + (green * 3 / 7);
                if(colorGreen > 255) {
                    colorGreen = 255;
                }
                colorBlue = (reflightBlue * 13 / 18) + (blue * 3 / 7);
                if(colorBlue > 255) {
                    colorBlue = 255;
                }
                colorLightGray = 0xFF000000;
                colorLightGray |= (colorRed << 16);
                colorLightGray |= (colorGreen << 8);
                colorLightGray |= colorBlue;

                // Brightest shade is the full second color plus a sixth of color, clamped to 255.
                colorRed = reflightRed + (red / 6);
                if(colorRed > 255) {
                    colorRed = 255;
                }
                colorGreen = reflightGreen + (green / 6);
                if(colorGreen > 255) {
                    colorGreen = 255;
                }
                colorBlue = reflightBlue + (blue / 6);
                if(colorBlue > 255) {
                    colorBlue = 255;
                }
                colorWhite = 0xFF000000;
                colorWhite |= (colorRed << 16);
                colorWhite |= (colorGreen << 8);
                colorWhite |= colorBlue;

                // The pixels are copied out and the decoded bitmap is recycled, so the recolored
                // one built below takes its place.
                int[] data = new int[width * height];
                bitmap.getPixels(data, 0, width, 0, 0, width, height);
                bitmap.recycle();

                // Only pixels with some alpha are replaced. The low (blue) byte picks the shade:
                // above 200, 141..200, 101..140, or 100 and below. The new pixels are fully
                // opaque.
                for(int i = 0; i < data.length; i++) {
                    if((data[i] & 0xFF000000) != 0) {
                        if((data[i] & 0xFF) > 200) {
                            data[i] = colorWhite;
                        } else if((data[i] & 0xFF) > 140) {
                            data[i] = colorLightGray;
                        } else if((data[i] & 0xFF) > 100) {
                            data[i] = colorGray;
                        } else {
                            data[i] = colorDarkGray;
                        }
                    }
                }

                bitmap = Bitmap.createBitmap(data, 0, width, width, height, Bitmap.Config.ARGB_8888);
            }

            // The image is drawn at the top-left of a transparent power-of-two bitmap, so crops
            // from 0,0 still match the original pixels.
            Bitmap temporaryBitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(temporaryBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            ((GL11) globalGl).glTexParameteriv(GL10.GL_TEXTURE_2D,
                    GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                    new int[]{0, textureHeight, textureWidth, -textureHeight}, 0);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, temporaryBitmap, 0);
            bitmap.recycle();
            temporaryBitmap.recycle();
        } else {

            ((GL11) globalGl).glTexParameteriv(GL10.GL_TEXTURE_2D,
                    GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                    new int[]{0, height, width, -height}, 0);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }

        // The new texture is now bound, so the cached binding no longer matches the slot last
        // drawn.
        lastTextureName = -1;
    }


    public void loadTexture(Context context, int textureName, int bitmapId, boolean bilinearFilter) {

        loadTexture(context, textureName, bitmapId, null, 0, 0, bilinearFilter);
    }


    public void loadTexture(Context context, int textureName, String bitmapFilename, boolean bilinearFilter) {

        loadTexture(context, textureName, 0, bitmapFilename, 0, 0, bilinearFilter);
    }


    /**
     * Deletes slots min to max inclusive and zeroes them.
     */
    public void clearTextures(int min, int max) {

        int[] texture = new int[1];

        for(int i = min; i <= max; i++) {
            texture[0] = texturesName[i];
            globalGl.glDeleteTextures(1, texture, 0);
            texturesName[i] = 0;
        }

        lastTextureName = -1;
    }


    /**
     * Crops the source region with a negative height starting at its bottom row, so the image,
     * uploaded top row first, comes out upright. glDrawTexiOES takes the bottom edge: with
     * realHeight 480, destY 100, height 64, alignment 0 and scale 1, the bottom sits at 316 and
     * the top 100 pixels from the top of the screen.
     */
    public void drawBitmap(int textureName, int destX, int destY, int sourceX, int sourceY, int width, int height, int alignment) {

        // Empty or negative sizes draw nothing.
        if(width <= 0 || height <= 0) {
            return;
        }

        // alignment: row (alignment / 3) is vertical, column (alignment % 3) is horizontal
        int stepY = alignment / 3;
        int alignY = 0;
        if(stepY == 1) {
            alignY = height / 2;
        } else if(stepY == 2) {
            alignY = height;
        }

        int stepX = alignment % 3;
        int alignX = 0;
        if(stepX == 1) {
            // Alignment 4 with width 64 and destX 100 puts the left edge at 68 before scaling.
            alignX = width / 2;
        } else if(stepX == 2) {
            alignX = width;
        }

        // Binding only on a slot change saves GL calls when many sprites share a texture.
        if(lastTextureName != textureName) {
            lastTextureName = textureName;
            globalGl.glBindTexture(GL10.GL_TEXTURE_2D, texturesName[textureName]);
        }

        ((GL11) globalGl).glTexParameteriv(GL10.GL_TEXTURE_2D,
                GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                new int[]{sourceX, sourceY + height, width, -height}, 0);
        ((GL11Ext) globalGl).glDrawTexiOES((destX - alignX) * multiplyer / divider,
                realHeight - (destY + height - alignY) * multiplyer / divider, 0, width * multiplyer / divider, height * multiplyer / divider);
    }


    /**
     * Stretching variant: the source region width x height is drawn at destWidth x destHeight, and
     * alignment uses the destination size.
     */
    public void drawBitmap(int textureName, int destX, int destY, int destWidth, int destHeight, int sourceX, int sourceY, int width, int height, int alignment) {

        if(width <= 0 || height <= 0 || destWidth <= 0 || destHeight <= 0) {
            return;
        }

        // With destWidth 128 and alignment 2, destX marks the right edge, 128 to the right of the
        // left edge.
        int stepY = alignment / 3;
        int alignY = 0;
        if(stepY == 1) {
            alignY = destHeight / 2;
        } else if(stepY == 2) {
            alignY = destHeight;
        }

        int stepX = alignment % 3;
        int alignX = 0;
        if(stepX == 1) {
            alignX = destWidth / 2;
        } else if(stepX == 2) {
            alignX = destWidth;
        }

        // Binding is cached the same way as in the unstretched draw.
        if(lastTextureName != textureName) {
            lastTextureName = textureName;
            globalGl.glBindTexture(GL10.GL_TEXTURE_2D, texturesName[textureName]);
        }

        ((GL11) globalGl).glTexParameteriv(GL10.GL_TEXTURE_2D,
                GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                new int[]{sourceX, sourceY + height, width, -height}, 0);
        ((GL11Ext) globalGl).glDrawTexiOES((destX - alignX) * multiplyer / divider,
                realHeight - (destY + destHeight - alignY) * multiplyer / divider, 0, destWidth * multiplyer / divider, destHeight * multiplyer / divider);
    }


    /**
     * destX and destY are window pixels and are not scaled. Only the size and the alignment offset
     * are scaled. alignment is the alignment code.
     */
    public void drawBitmapRealCoords(int textureName, int destX, int destY, int sourceX, int sourceY, int width, int height, int alignment) {

        if(width <= 0 || height <= 0) {
            return;
        }

        // Only the offset is scaled: alignment 4, width 64, scale 3/2 and destX 400 give a left
        // edge of 400 - 48 = 352 and a drawn width of 96.
        int stepY = alignment / 3;
        int alignY = 0;
        if(stepY == 1) {
            alignY = height / 2;
        } else if(stepY == 2) {
            alignY = height;
        }

        int stepX = alignment % 3;
        int alignX = 0;
        if(stepX == 1) {
            alignX = width / 2;
        } else if(stepX == 2) {
            alignX = width;
        }

        // Binding is cached the same way as in the other draws.
        if(lastTextureName != textureName) {
            lastTextureName = textureName;
            globalGl.glBindTexture(GL10.GL_TEXTURE_2D, texturesName[textureName]);
        }

        ((GL11) globalGl).glTexParameteriv(GL10.GL_TEXTURE_2D,
                GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                new int[]{sourceX, sourceY + height, width, -height}, 0);
        ((GL11Ext) globalGl).glDrawTexiOES(destX - (alignX * multiplyer / divider), realHeight - (destY + (height - alignY) * multiplyer / divider), 0, width * multiplyer / divider, height * multiplyer / divider);
    }


    /**
     * No size check and no alignment: destX and destY are the scaled top-left, and the region
     * stretches to destWidth by destHeight.
     */
    public void drawFastBitmap(int textureName, int destX, int destY, int destWidth, int destHeight, int sourceX, int sourceY, int width, int height) {

        if(lastTextureName != textureName) {
            lastTextureName = textureName;
            globalGl.glBindTexture(GL10.GL_TEXTURE_2D, texturesName[textureName]);
        }

        ((GL11) globalGl).glTexParameteriv(GL10.GL_TEXTURE_2D,
                GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                new int[]{sourceX, sourceY + height, width, -height}, 0);
        ((GL11Ext) globalGl).glDrawTexiOES(destX * multiplyer / divider, realHeight - (destY + destHeight) * multiplyer / divider, 0, destWidth * multiplyer / divider, destHeight * multiplyer / divider);
    }


    /**
     * Same as above, drawn at the region's own size.
     */
    public void drawFastBitmap(int textureName, int destX, int destY, int sourceX, int sourceY, int width, int height) {

        if(lastTextureName != textureName) {
            lastTextureName = textureName;
            globalGl.glBindTexture(GL10.GL_TEXTURE_2D, texturesName[textureName]);
        }

        ((GL11) globalGl).glTexParameteriv(GL10.GL_TEXTURE_2D,
                GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                new int[]{sourceX, sourceY + height, width, -height}, 0);
        ((GL11Ext) globalGl).glDrawTexiOES(destX * multiplyer / divider, realHeight - (destY + height) * multiplyer / divider, 0, width * multiplyer / divider, height * multiplyer / divider);
    }


    /**
     * Draws the slot's whole image at its original size, which the padded texture holds at its
     * top-left.
     */
    public void drawFastBitmap(int textureName, int destX, int destY) {

        if(lastTextureName != textureName) {
            lastTextureName = textureName;
            globalGl.glBindTexture(GL10.GL_TEXTURE_2D, texturesName[textureName]);
        }

        ((GL11) globalGl).glTexParameteriv(GL10.GL_TEXTURE_2D,
                GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                new int[]{0, texturesHeight[textureName], texturesWidth[textureName], -texturesHeight[textureName]}, 0);
        ((GL11Ext) globalGl).glDrawTexiOES(destX * multiplyer / divider, realHeight - (destY + texturesHeight[textureName]) * multiplyer / divider, 0, texturesWidth[textureName] * multiplyer / divider, texturesHeight[textureName] * multiplyer / divider);
    }


    /**
     * Position is in window pixels and is not scaled; only the size is scaled, and destY is the
     * top edge measured from the top of the screen.
     */
    public void drawFastBitmapRealCoords(int textureName, int destX, int destY, int sourceX, int sourceY, int width, int height) {

        if(lastTextureName != textureName) {
            lastTextureName = textureName;
            globalGl.glBindTexture(GL10.GL_TEXTURE_2D, texturesName[textureName]);
        }

        ((GL11) globalGl).glTexParameteriv(GL10.GL_TEXTURE_2D,
                GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                new int[]{sourceX, sourceY + height, width, -height}, 0);
        ((GL11Ext) globalGl).glDrawTexiOES(destX, realHeight - destY - height * multiplyer / divider, 0, width * multiplyer / divider, height * multiplyer / divider);
    }


}
