/*
 * Draws the loading screen: mode 1 fades a centered logo in and out on white, and mode 2 shows the
 * dark blue background plus a centered text line while sounds load.
 */
package com.garnobex.retroworld;

public class LoadingGraphics {

    public void draw(Graphics graphics, Game game) {

        if(game.appMode == 1) {

            // Scale is the screen diagonal over 933, in 2520ths; within 20 of 2520 it snaps to
            // exactly 1:1.
            int screenSize = (int) (2520 * Math.sqrt(game.realScreenWidth * game.realScreenWidth + game.realScreenHeight * game.realScreenHeight) / 933);
            if(Math.abs(screenSize - 2520) < 20) {
                screenSize = 2520;
            }

            graphics.setScale(screenSize, 2520);

            double loadingProgress = game.model.loadingModel.loadingProgress;
            graphics.fillColor(0xFFFFFF);
            // Alpha rises over progress 0..10, holds from 10 to 20 and falls by 30: progress 5 or
            // 25 gives 127.
            graphics.setAlpha(loadingProgress < 10 ? (int) (255 * loadingProgress / 10) : loadingProgress > 20 ? (int) (255 * (30 - loadingProgress) / 10) : 255);
            // alignment 4: centered both ways
            graphics.drawBitmapRealCoords(1, game.realScreenWidth / 2, game.realScreenHeight / 2, 0, 0, 256, 256, 4);
        } else if(game.appMode == 2) {

            graphics.basicGraphics.drawDarkBlueBackground();
            if(!game.sound.soundsLoaded) {
                graphics.menuGraphics.drawCenteredTextLine(128, game.screenWidth / 2, game.screenHeight / 2, false);
            }
        }
    }
}
