/*
 * Draws every click zone of one layer by walking the parallel arrays of game.clickZone and
 * choosing each entry's sprite, label and highlight from its numeric id. ClickZone supplies
 * per-index ids, positions and enabled, checked and layer flags, plus one selectedId shared by all
 * zones. Graphics and its BasicGraphics draw the sprites, dialog windows, text and shadows, and
 * quest.strings supplies label bytes by index. Ids fall into ranges that each have their own look,
 * and ids that match no branch draw nothing. Each call draws only zones whose layer flag equals
 * the argument, so drawing both layers takes one call per value.
 */
package com.garnobex.retroworld;

public class ClickZoneGraphics {
    /**
     * Shared game object. draw reads zone data, graphics, settings and strings through it on every
     * call, so it must be set before draw runs.
     */
    public Game game;

    /**
     * Only stores the given game. A null argument is accepted here and fails only later, when draw
     * dereferences it.
     */
    public ClickZoneGraphics(Game g) {
        game = g;
    }

    /**
     * Makes one pass over indices 0 to clickZone.count - 1 and returns nothing. Drawing order
     * follows array order, so a later zone paints over an earlier one where they overlap.
     */
    public void draw(boolean inSecondLayer) {
        // The graphics objects and the zone table are read once per call, so replacing
        // game.graphics or game.clickZone during the pass does not affect it.
        Game g = game;
        Graphics gr = g.graphics;
        BasicGraphics basicGraphics = gr.basicGraphics;
        ClickZone clickZone = g.clickZone;
        // The loop is bounded by count rather than by the array lengths, so slots past count are
        // ignored. A count of zero draws nothing.
        for (int i = 0; i < clickZone.count; i++) {
            // Zones of the other layer are skipped entirely, with no partial drawing.
            if (clickZone.inSecondLayer[i] == inSecondLayer) {
                int zoneId = clickZone.id[i];
                boolean isEnabled = clickZone.enabled[i];
                boolean isChecked = clickZone.checked[i];
                // Highlight is decided by id, not by index. Because one selectedId is shared, two
                // entries with the same id both light up.
                boolean isSelected = clickZone.selectedId == zoneId;
                int x = clickZone.x[i];
                int y = clickZone.y[i];

                // Zone 200 is a square cell arrowBitmapSize wide, taken from column 8 of bitmap
                // 20. Selection moves to the row below instead of using a light pass. For a size
                // of 16 the source is (128, 0), or (128, 16) when selected.
                if (zoneId == 200) {
                    int arrowBitmapSize = game.control.arrowBitmapSize;
                    int srcY = isSelected ? arrowBitmapSize : 0;
                    int srcX = arrowBitmapSize * 8;
                    gr.drawBitmap(20, x, y, srcX, srcY, arrowBitmapSize, arrowBitmapSize, 4);
                    continue;
                } else {
                    byte[] string = null;
                    // Ids 100 to 109 are dialog buttons. Ids 101, 100, 105, 104 and 103 each map
                    // to their own text and to slots 1 to 5 of the dialogButton arrays. Any other
                    // id in the range falls back to text0 and slot 0.
                    if (zoneId >= 100 && zoneId <= 109) {
                        int buttonId = 0;
                        if (zoneId == 101) {
                            string = this.game.dialogButtonBytesText1;
                            buttonId = 1;
                        } else if (zoneId == 100) {
                            string = this.game.dialogButtonBytesText2;
                            buttonId = 2;
                        } else if (zoneId == 105) {
                            string = this.game.dialogButtonBytesText3;
                            buttonId = 3;
                        } else if (zoneId == 104) {
                            string = this.game.dialogButtonBytesText4;
                            buttonId = 4;
                        } else if (zoneId == 103) {
                            string = this.game.dialogButtonBytesText5;
                            buttonId = 5;
                        } else {
                            string = this.game.dialogButtonBytesText0;
                        }

                        boolean compressed = false;

                        // A button uses 64 instead of 32 as drawDialogWindow's last argument only
                        // when it is both selected and its slot is enabled. A selected but
                        // disabled button keeps 32.
                        if (isSelected && this.game.dialogButtonEnabled[buttonId]) {
                            compressed = true;
                        }
                        // dialogButtonWidth acts as a half width. The window spans halfWidth + 10
                        // on each side of x, starts 12 above y and is 25 tall. For halfWidth 30
                        // and x 160 it runs from 120 to 200, 80 wide.
                        int halfWidth = this.game.dialogButtonWidth[buttonId];
                        basicGraphics.drawDialogWindow(x - halfWidth - 10, y - 12, halfWidth * 2 + 20, 25, 0, compressed ? 64 : 32);
                        // The text starts 1 pixel further left than halfWidth from x, which places
                        // it inside the 10-pixel margin of the window.
                        basicGraphics.drawDialogText(string, x - this.game.dialogButtonWidth[buttonId] - 1, y - 7);
                        // A disabled slot gets a shadow over exactly the window rectangle. The
                        // shadow is drawn after the text, so it covers the text as well.
                        if (!this.game.dialogButtonEnabled[buttonId]) {
                            int shadowHalfWidth = this.game.dialogButtonWidth[buttonId];
                            basicGraphics.drawDialogWindowShadow(x - shadowHalfWidth - 10, y - 12, shadowHalfWidth * 2 + 20, 25);
                            continue;
                        }
                        continue;
                    } // Dialog Buttons
                    else if (zoneId >= 250 && zoneId <= 299) {
                        // Ids 250 to 299 draw a region of sheet 26 chosen by id, then a label.
                        // When selected, the same region is redrawn between setFullLight and
                        // resetColor, and the reset keeps that state from reaching the next zone.
                        // Ids in the range with no branch, such as 260, leave text null and draw
                        // nothing.
                        byte[] text = null;
                        if (zoneId == 256) {
                            // Ids 256 and 258 share label string 68 but use different regions: a
                            // 58-wide region at column 141 here, and the 74-wide region at the
                            // sheet origin for 258.
                            text = this.game.quest.strings.get(68);
                            gr.drawBitmap(26, x, y, 141, 0, 58, 28, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 141, 0, 58, 28, 4);
                                gr.resetColor();
                            }

                        } else if (zoneId == 251 || zoneId == 250 || zoneId == 258) {
                            if (zoneId == 258) {
                                text = this.game.quest.strings.get(68);
                            } else {
                                text = zoneId == 251 ? this.game.quest.strings.get(6) : this.game.quest.strings.get(5);
                            }
                            // Ids 250, 251 and 258 share the 74 by 28 region at (0, 0). Id 251
                            // reads string 6 and 250 reads string 5.
                            gr.drawBitmap(26, x, y, 0, 0, 74, 28, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 0, 0, 74, 28, 4);
                                gr.resetColor();
                            }
                        } else if (zoneId == 255 || zoneId == 254) {
                            // Ids 255 and 254 use the 74 by 30 region at row 136. They take the
                            // same labels 6 and 5 as 251 and 250.
                            text = zoneId == 255 ? this.game.quest.strings.get(6) : this.game.quest.strings.get(5);
                            gr.drawBitmap(26, x, y, 182, 136, 74, 30, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 182, 136, 74, 30, 4);
                                gr.resetColor();
                            }
                        } else if (zoneId == 252 || zoneId == 257) {
                            // Ids 252 and 257 use the narrow 37-wide region at column 199, with
                            // strings 23 and 69.
                            text = zoneId == 252 ? this.game.quest.strings.get(23) : this.game.quest.strings.get(69);
                            gr.drawBitmap(26, x, y, 199, 0, 37, 28, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 199, 0, 37, 28, 4);
                                gr.resetColor();
                            }
                        } else if (zoneId == 253 || zoneId == 259) {
                            // Ids 253 and 259 use the 67-wide region at column 74, with strings 6
                            // and 70.
                            text = zoneId == 253 ? this.game.quest.strings.get(6) : this.game.quest.strings.get(70);
                            gr.drawBitmap(26, x, y, 74, 0, 67, 28, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 74, 0, 67, 28, 4);
                                gr.resetColor();
                            }
                        }
                        if (text != null) {
                            // The label starts at x minus the value getSimpleTextWidthInPixels2
                            // returns for the same bytes, and 7 pixels above y. Every labelled
                            // range below uses the same placement.
                            basicGraphics.drawDialogText(text, x - Game.getSimpleTextWidthInPixels2(text), y - 7);
                            continue;
                        }
                        continue;
                    } // 250-299
                    else if (zoneId >= 310 && zoneId <= 319) {
                        // In ids 310 to 319, ids 313 and 314 use label 16 and every other id uses
                        // label 26. Only 310 and 313 get the 74-wide region, and only 311 and 314
                        // get the 67-wide one. The rest of the range draws its label with no
                        // background.
                        int index=0;
                        if (zoneId != 313 && zoneId != 314) {
                            index = 26;
                        } else {
                            index = 16;
                        }
                        if (zoneId == 310 || zoneId == 313) {
                            gr.drawBitmap(26, x, y, 0, 0, 74, 28, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 0, 0, 74, 28, 4);
                                gr.resetColor();
                            }
                        } else if (zoneId == 311 || zoneId == 314) {
                            gr.drawBitmap(26, x, y, 74, 0, 67, 28, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 74, 0, 67, 28, 4);
                                gr.resetColor();
                            }
                        }
                        // index is always 16 or 26 at this point, so the label is always drawn for
                        // this range.
                        if (index > 0) {
                            basicGraphics.drawDialogText(game.quest.strings.get(index), x - Game.getSimpleTextWidthInPixels2(game.quest.strings.get(index)), y - 7);
                            continue;
                        }
                        continue;
                    } // 310-319
                    else if (zoneId >= 400 && zoneId <= 419) {
                        // Ids 400 to 419 pick a label and one of four regions. Ids 401 and 402 use
                        // 142 by 32 regions at rows 58 and 90. Ids 403 and 408 use the 118-wide
                        // region at column 0. Ids 400, 404 to 407 and 409 use the 118-wide region
                        // at column 118. Ids 410 to 419 match nothing and draw nothing.
                        byte[] text = null;
                        if (zoneId == 401) {
                            text = game.quest.strings.get(9);
                            gr.drawBitmap(26, x, y, 0, 58, 142, 32, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 0, 58, 142, 32, 4);
                                gr.resetColor();
                            }
                        } else if (zoneId == 402) {
                            text = game.quest.strings.get(10);
                            gr.drawBitmap(26, x, y, 0, 90, 142, 32, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 0, 90, 142, 32, 4);
                                gr.resetColor();
                            }
                        } else {
                            if (zoneId == 403 || zoneId == 408) {
                                if (zoneId == 403) {
                                    text = game.quest.strings.get(11);
                                } else if (zoneId == 408) {
                                    text = game.quest.strings.get(16);

                                }
                                gr.drawBitmap(26, x, y, 0, 28, 118, 30, 4);
                                if (isSelected) {
                                    basicGraphics.setFullLight();
                                    gr.drawBitmap(26, x, y, 0, 28, 118, 30, 4);
                                    gr.resetColor();
                                }
                            } else if (zoneId == 400 || zoneId == 404 || zoneId == 405 || zoneId == 406 || zoneId == 407 || zoneId == 409) {
                                if (zoneId == 400) {
                                    text = game.quest.strings.get(8);
                                } else if (zoneId == 404) {
                                    text = game.quest.strings.get(12);
                                } else if (zoneId == 405) {
                                    text = game.quest.strings.get(13);
                                } else if (zoneId == 406) {
                                    text = game.quest.strings.get(14);
                                } else if (zoneId == 407) {
                                    text = game.quest.strings.get(15);
                                } else if (zoneId == 409) {
                                    text = game.quest.strings.get(24);
                                }
                                gr.drawBitmap(26, x, y, 118, 28, 118, 30, 4);
                                if (isSelected) {
                                    basicGraphics.setFullLight();
                                    gr.drawBitmap(26, x, y, 118, 28, 118, 30, 4);
                                    gr.resetColor();
                                }
                            }
                        }
                        if (text != null) {
                            basicGraphics.drawDialogText(text, x - Game.getSimpleTextWidthInPixels2(text), y - 7);
                            continue;
                        }
                        continue;
                    } // 400-419
                    else if (zoneId >= 420 && zoneId <= 429) {
                        // Ids 420 to 424 each have a fixed label. Ids 420, 423 and 424 use the
                        // column 0 region of width 118, and 421 and 422 use the column 118 region.
                        // Ids 425 to 429 draw nothing.
                        byte[] text = null;
                        if (zoneId == 420) {
                            text = game.quest.strings.get(27);
                            gr.drawBitmap(26, x, y, 0, 28, 118, 30, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 0, 28, 118, 30, 4);
                                gr.resetColor();
                            }
                        } else if (zoneId == 421) {
                            text = game.quest.strings.get(28);
                            gr.drawBitmap(26, x, y, 118, 28, 118, 30, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 118, 28, 118, 30, 4);
                                gr.resetColor();
                            }
                        } else if (zoneId == 422) {
                            text = game.quest.strings.get(29);
                            gr.drawBitmap(26, x, y, 118, 28, 118, 30, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 118, 28, 118, 30, 4);
                                gr.resetColor();
                            }
                        } else if (zoneId == 423) {
                            text = game.quest.strings.get(30);
                            gr.drawBitmap(26, x, y, 0, 28, 118, 30, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 0, 28, 118, 30, 4);
                                gr.resetColor();
                            }
                        } else if (zoneId == 424) {
                            text = game.quest.strings.get(108);
                            gr.drawBitmap(26, x, y, 0, 28, 118, 30, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 0, 28, 118, 30, 4);
                                gr.resetColor();
                            }
                        }
                        if (text != null) {
                            basicGraphics.drawDialogText(text, x - Game.getSimpleTextWidthInPixels2(text), y - 7);
                            continue;
                        }
                        continue;
                    } // 420-429
                    else if (zoneId >= 430 && zoneId <= 439) {
                        // Ids 430 to 439 are settings switches. All share one background, and the
                        // label shows the current value of a game setting.
                        gr.drawBitmap(26, x, y, 118, 28, 118, 30, 4);
                        if (isSelected) {
                            basicGraphics.setFullLight();
                            gr.drawBitmap(26, x, y, 118, 28, 118, 30, 4);
                            gr.resetColor();
                        }

                        int textId=0;
                        if (zoneId == 433) { // Scanlines
                            // With scanlines off the label is string 43, and with them on it is
                            // 42. Show FPS below uses the same pair.
                            textId = !game.showScanlines ? 43 : 42;
                        } else if (zoneId == 437) { // Limit FPS
                            // Limit FPS shows 125 when on and 43 when off, so its off state shares
                            // string 43 with the other switches.
                            textId=(game.limitFPS) ? 125 : 43;
                        } else if (zoneId == 438) { // Nav Bar
                            textId = game.hideNavBar ? 130 : 131;
                        } else if (zoneId == 434) { // Window Scale
                            // Window scale shows 44 when only one scale exists. Otherwise the
                            // index rises as scale falls: with scaleMax 4, scale 4 gives 45 and
                            // scale 2 gives 47.
                            textId = game.scaleMin == game.scaleMax ? 44 : (game.scaleMax + 45 - game.scale);
                        } else if (zoneId == 436) { // Show FPS
                            textId= !game.showFPS ? 43 : 42;
                        } else if (zoneId == 435) { // Background Detail
                            // Background detail 2 gives string 64, 1 gives 65, and any other value
                            // gives 66.
                            textId = game.backgroundDetail == 2 ? 64 : (game.backgroundDetail == 1 ? 65 : 66);
                        }
                        // Ids 430 to 432 and 439 keep textId at 0, so they show only the
                        // background.
                        if (textId > 0) {
                            basicGraphics.drawDialogText(game.quest.strings.get(textId), x - Game.getSimpleTextWidthInPixels2(game.quest.strings.get(textId)), y - 7);
                        }
                        // Only this range uses the zone's enabled flag. It darkens a 118 by 28
                        // rectangle starting 59 left of x and 14 above y, drawn last so it covers
                        // both sprite and label.
                        if (!isEnabled) {
                            basicGraphics.drawRectShadow(x - 59, y - 14, 118, 28);
                        }
                    } // 430-439 Settings Switches
                    else if (zoneId >= 440 && zoneId <= 449) {

                        // Ids 440 to 449 are checkboxes. Each gets a 155-wide background and label
                        // string zoneId - 440 + 50, so 443 reads string 53, plus a check mark when
                        // its checked flag is set.
                        gr.drawBitmap(26, x, y, 27, 136, 155, 30, 4);
                        if (isSelected) {
                            basicGraphics.setFullLight();
                            gr.drawBitmap(26, x, y, 27, 136, 155, 30, 4);
                            gr.resetColor();
                        }
                        // A null label skips only the text. The check mark is still drawn when
                        // checked.
                        byte[] label = game.quest.strings.get(zoneId - 440 + 50);
                        if (label != null) {
                            basicGraphics.drawDialogText(game.quest.strings.get(zoneId - 440 + 50), x - Game.getSimpleTextWidthInPixels2(game.quest.strings.get(zoneId - 440 + 50)), y - 7);
                        }
                        // The check mark is a 10 by 14 region placed 64 left of x and 7 above y.
                        // drawFastBitmap takes no trailing argument, unlike the drawBitmap calls.
                        if (isChecked) {
                            // Check mark
                            gr.drawFastBitmap(26, x - 64, y - 7, 50, 122, 10, 14);
                            continue;
                        }
                        continue;
                    } // 440-449  Settings Checkboxes
                    else {

                        // Ids below 100 and ids from 450 up reach only this last branch, because
                        // the earlier ranges are tested first.
                        if (zoneId >= 90 && zoneId <= 94) {
                            // Slider: control button size or volume
                            gr.drawBitmap(26, x, y, 27, 166, 127, 28, 4);
                            int knobX;
                            int trackLeftX;
                            int scaledValue;
                            // For id 90 the knob moves along 95 pixels from the track's left end
                            // at x - 47, with controlButtonSize 20 to 48 mapped onto that span.
                            // Size 20 gives x - 47, size 48 gives x + 48, and size 34 gives 14 *
                            // 95 / 28 = 47, which is x. Multiplying before dividing keeps integer
                            // precision.
                            if (zoneId == 90) {
                                trackLeftX = x - 47;
                                scaledValue = (game.controlButtonSize - 20) * 95 / 28;
                                knobX = trackLeftX + scaledValue;
                            } else if (zoneId == 91) {
                                // A volume of 0 to 255 maps onto the same 95-pixel track. A volume
                                // of 255 gives x + 48, and 128 gives 12160 / 255 = 47, which is x.
                                trackLeftX = x - 47;
                                scaledValue = game.musicVolume * 95;
                                knobX = trackLeftX + scaledValue / 255;
                            } else if (zoneId != 93) {
                                knobX = 0;
                            } else {
                                trackLeftX = x - 47;
                                scaledValue = game.soundVolume * 95;
                                knobX = trackLeftX + scaledValue / 255;
                            }
                            // The knob is drawn after the track so it sits on top. Only the knob
                            // is redrawn with the light when the zone is selected.
                            gr.drawBitmap(26, knobX, y, 154, 166, 28, 28, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, knobX, y, 154, 166, 28, 28, 4);
                                gr.resetColor();
                            }

                        } else if (zoneId >= 95 && zoneId <= 99) {
                            // Wide volume slider
                            gr.drawBitmap(26, x, y, 27, 166, 120, 28, 5);
                            // This is the second piece of the wide track: the same source row as
                            // the first draw, 7 pixels further right in the sheet, with final
                            // argument 3 instead of 5.
                            gr.drawBitmap(26, x, y, 34, 166, 120, 28, 3);

                            int knobX;
                            int trackLeftX;
                            int scaledVolume;

                            // Ids 97 and 98 map volume 0 to 255 onto 208 pixels starting at x -
                            // 104. A volume of 0 gives x - 104, 255 gives x + 104, and 100 gives
                            // 20800 / 255 = 81, which is x - 23.
                            if (zoneId == 97) {
                                trackLeftX = x - 104;
                                scaledVolume = game.musicVolume * 208;
                                knobX = trackLeftX + scaledVolume / 255;
                            } else if (zoneId != 98) {
                                knobX = 0;
                            } else {
                                trackLeftX = x - 104;
                                scaledVolume = game.soundVolume * 208;
                                knobX = trackLeftX + scaledVolume / 255;
                            }

                            gr.drawBitmap(26, knobX, y, 154, 166, 28, 28, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, knobX, y, 154, 166, 28, 28, 4);
                                gr.resetColor();
                            }
                        } else if (zoneId >= 450 && zoneId <= 459) {
                            // In ids 450 to 459, ids 450 and 452 use the region at row 166 and
                            // every other id uses row 136. Only 450 to 453 get a label, so the
                            // rest draw a blank button.
                            byte[] text = null;

                            if (zoneId == 450 || zoneId == 452) {
                                if (zoneId == 450) {
                                    text = game.quest.strings.get(18);
                                } else if (zoneId == 452) {
                                    text = game.quest.strings.get(23);
                                }
                                gr.drawBitmap(26, x, y, 182, 166, 74, 30, 4);
                                if (isSelected) {
                                    basicGraphics.setFullLight();
                                    gr.drawBitmap(26, x, y, 182, 166, 74, 30, 4);
                                    gr.resetColor();
                                }
                            } else {
                                if (zoneId == 451) {
                                    text = game.quest.strings.get(6);
                                } else if (zoneId == 453) {
                                    text = game.quest.strings.get(26);
                                }
                                gr.drawBitmap(26, x, y, 182, 136, 74, 30, 4);
                                if (isSelected) {
                                    basicGraphics.setFullLight();
                                    gr.drawBitmap(26, x, y, 182, 136, 74, 30, 4);
                                    gr.resetColor();
                                }
                            }

                            if (text != null) {
                                basicGraphics.drawDialogText(text, x - Game.getSimpleTextWidthInPixels2(text), y - 7);
                            }
                        } else if (zoneId >= 470 && zoneId <= 479) {
                            // Ids 470 to 479 each use their own region width: 228 for 470 and 473,
                            // 155 for 471, 118 for 472 and 166 for 474. Ids 475 to 479 draw
                            // nothing.
                            byte[] text = null;

                            if (zoneId == 470 || zoneId == 473) {
                                if (zoneId == 470) {
                                    text = game.quest.strings.get(88);
                                } else {
                                    text = game.quest.strings.get(91);
                                }
                                gr.drawBitmap(26, x, y, 28, 226, 228, 30, 4);
                                if (isSelected) {
                                    basicGraphics.setFullLight();
                                    gr.drawBitmap(26, x, y, 28, 226, 228, 30, 4);
                                    gr.resetColor();
                                }
                            } else if (zoneId == 471) {
                                text = this.game.quest.strings.get(89);
                                gr.drawBitmap(26, x, y, 27, 136, 155, 30, 4);
                                if (isSelected) {
                                    basicGraphics.setFullLight();
                                    gr.drawBitmap(26, x, y, 27, 136, 155, 30, 4);
                                    gr.resetColor();
                                }
                            } else if (zoneId == 472) {
                                text = game.quest.strings.get(90);
                                gr.drawBitmap(26, x, y, 118, 28, 118, 30, 4);
                                if (isSelected) {
                                    basicGraphics.setFullLight();
                                    gr.drawBitmap(26, x, y, 118, 28, 118, 30, 4);
                                    gr.resetColor();
                                }
                            } else if (zoneId == 474) {
                                text = game.quest.strings.get(92);
                                gr.drawBitmap(26, x, y, 90, 196, 166, 30, 4);
                                if (isSelected) {
                                    basicGraphics.setFullLight();
                                    gr.drawBitmap(26, x, y, 90, 196, 166, 30, 4);
                                    gr.resetColor();
                                }
                            }
                            if (text != null) {
                                basicGraphics.drawDialogText(text, x - Game.getSimpleTextWidthInPixels2(text), y - 7);
                            }
                        } else if (zoneId >= 480 && zoneId <= 489) {
                            // Ids 480 and 482 build their button from two pieces of adjacent
                            // source columns, one draw ending in 5 and one ending in 3, and repeat
                            // both pieces for the highlight. Id 481 uses a single 74-wide region,
                            // and ids 483 to 489 draw nothing.
                            byte[] text = null;
                            if (zoneId == 480) {
                                text = game.quest.strings.get(14);
                                gr.drawBitmap(26, x, y, 182, 166, 47, 30, 5);
                                gr.drawBitmap(26, x, y, 209, 166, 47, 30, 3);
                                if (isSelected) {
                                    basicGraphics.setFullLight();
                                    gr.drawBitmap(26, x, y, 182, 166, 47, 30, 5);
                                    gr.drawBitmap(26, x, y, 209, 166, 47, 30, 3);
                                    gr.resetColor();
                                }
                            } else if (zoneId == 481) {
                                text = game.quest.strings.get(105);
                                gr.drawBitmap(26, x, y, 182, 136, 74, 30, 4);
                                if (isSelected) {
                                    basicGraphics.setFullLight();
                                    gr.drawBitmap(26, x, y, 182, 136, 74, 30, 4);
                                    gr.resetColor();
                                }
                            } else if (zoneId == 482) {
                                text = game.quest.strings.get(106);
                                gr.drawBitmap(26, x, y, 182, 136, 65, 30, 5);
                                gr.drawBitmap(26, x, y, 191, 136, 65, 30, 3);
                                if (isSelected) {
                                    basicGraphics.setFullLight();
                                    gr.drawBitmap(26, x, y, 182, 136, 65, 30, 5);
                                    gr.drawBitmap(26, x, y, 191, 136, 65, 30, 3);
                                    gr.resetColor();
                                }
                            }

                            if (text != null) {
                                basicGraphics.drawDialogText(text, x - Game.getSimpleTextWidthInPixels2(text), y - 7);
                            }
                        }
                        else if (zoneId >= 490 && zoneId <= 499) {

                            // Ids 490 to 499 are checkboxes laid out like 440 to 449, but with
                            // label string zoneId - 490 + 110, so 492 reads string 112.
                            gr.drawBitmap(26, x, y, 27, 136, 155, 30, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 27, 136, 155, 30, 4);
                                gr.resetColor();
                            }
                            // The label is looked up once for the null test and twice more for
                            // drawing and measuring. All three calls use the same index.
                            byte[] label = game.quest.strings.get(zoneId - 490 + 110);
                            if (label != null) {
                                basicGraphics.drawDialogText(game.quest.strings.get(zoneId - 490 + 110), x - Game.getSimpleTextWidthInPixels2(game.quest.strings.get(zoneId - 490 + 110)), y - 7);
                            }
                            if (isChecked) {
                                // Check mark
                                gr.drawFastBitmap(26, x - 64, y - 7, 50, 122, 10, 14);
                                continue;
                            }
                            continue;
                        } // 490-499
                        else if (zoneId >= 460 && zoneId <= 469) {

                            // Ids 460 to 469 are also checkboxes, with label zoneId - 460 + 74, so
                            // 465 reads string 79. This range ends at the end of the loop body
                            // rather than with continue.
                            gr.drawBitmap(26, x, y, 27, 136, 155, 30, 4);
                            if (isSelected) {
                                basicGraphics.setFullLight();
                                gr.drawBitmap(26, x, y, 27, 136, 155, 30, 4);
                                gr.resetColor();
                            }
                            // This branch fetches the label once and reuses the same bytes for the
                            // null test, the width and the drawing.
                            byte[] label = game.quest.strings.get(zoneId - 460 + 74);
                            if (label != null) {
                                basicGraphics.drawDialogText(label, x - Game.getSimpleTextWidthInPixels2(label), y - 7);
                            }
                            if (isChecked) {
                                // Check mark
                                gr.drawFastBitmap(26, x - 64, y - 7, 50, 122, 10, 14);
                            }
                        } // 460-469
                    }
                }
            }
        }
    }
}
