/*
 * Double-buffers touch and key input: setMouse records each event into the underscore-prefixed
 * pending fields, and getMouse copies them into the live fields before deriving clicks, long
 * clicks and the four arrow flags. Touches are tracked for the whole screen and separately for its
 * left and right halves, so each half can hold its own touch. Arrows come either from fixed
 * on-screen button rectangles or from a virtual joystick ring, chosen per call. resetControl
 * clears all of this and also runs from the constructor.
 */
package com.garnobex.retroworld;

public class Control {
    public boolean arrowDownPushed;
    public boolean arrowLeftPushed;
    /**
     * Values of the up and down flags from the previous getMouse call, saved before arrow parsing
     * so a change between consecutive calls can be seen.
     */
    public boolean arrowOldDownPushed;
    public boolean arrowOldUpPushed;
    public boolean arrowRightPushed;
    public boolean arrowUpPushed;
    public int arrowOptionSize;
    public byte arrowSizeKind;
    /**
     * Accumulates newTime while a touch is held; ten units produce one long click.
     */
    public float longClickHoldTime;
    public boolean mouseClick;
    public boolean mouseNoMoving;
    public boolean mouseNoMovingX;
    public boolean mouseNoMovingY;
    public boolean nextTouchEvents;
    public int arrowBitmapSize;
    public int arrowDownX;
    public int arrowDownY;
    /**
     * Half-size of each arrow button's hit rectangle, centered on the arrow X and Y fields below.
     */
    public int arrowHeight2;
    public int arrowLeftX;
    public int arrowLeftY;
    public int arrowRightX;
    public int arrowRightY;
    public int arrowUpX;
    public int arrowUpY;
    public int arrowWidth2;
    public byte buttonDownKind;
    public Game game;
    public boolean keyBack;
    public boolean keyMenu;
    /**
     * Touch mode for the whole screen; mouseMode1 and mouseMode2 hold the same for the left and
     * right halves, and values of 2 or more count as held.
     */
    public int mouseMode;
    public int mouseMode1;
    public int mouseMode2;
    public int mouseStartX;
    public int mouseStartX1;
    public int mouseStartX2;
    public int mouseStartY;
    public int mouseStartY1;
    public int mouseStartY2;
    public int mouseX;
    public int mouseX1;
    public int mouseX2;
    public int mouseY;
    public int mouseY1;
    public int mouseY2;
    /**
     * Pending copies written by setMouse; getMouse reads them into the fields of the same name
     * without the underscore.
     */
    public boolean _keyBack;
    public boolean _keyMenu;
    public int _mouseMode;
    public int _mouseMode1;
    public int _mouseMode2;
    public int _mouseStartX;
    public int _mouseStartX1;
    public int _mouseStartX2;
    public int _mouseStartY;
    public int _mouseStartY1;
    public int _mouseStartY2;
    public int _mouseX;
    public int _mouseX1;
    public int _mouseX2;
    public int _mouseY;
    public int _mouseY1;
    public int _mouseY2;
    public boolean longClick;

    public Control(Game game) {
        this.game = game;
        arrowSizeKind = 0;
        arrowOptionSize = 20;
        resetControl();
    }

    /**
     * newTime is added to the long-click timer while held; arrowOption picks the layout: 0 and 1
     * use button rectangles, 2 a joystick on the left half and above 2 one on the right half.
     */
    public void getMouse(double newTime, int arrowOption) {
        // Take over the pending touch state
        mouseX = _mouseX;
        mouseY = _mouseY;
        mouseX1 = _mouseX1;
        mouseY1 = _mouseY1;
        mouseX2 = _mouseX2;
        mouseY2 = _mouseY2;
        mouseStartX = _mouseStartX;
        mouseStartY = _mouseStartY;
        mouseStartX1 = _mouseStartX1;
        mouseStartY1 = _mouseStartY1;
        mouseStartX2 = _mouseStartX2;
        mouseStartY2 = _mouseStartY2;
        mouseMode = _mouseMode;
        mouseMode1 = _mouseMode1;
        mouseMode2 = _mouseMode2;
        // Trajectory analysis
        if (mouseMode == 2) {
            mouseNoMoving = true;
            mouseNoMovingX = true;
            mouseNoMovingY = true;
        }
        // A pending mode of 1 is reported once and then becomes 0, and a pending 2 becomes 3,
        // unless setMouse writes a new mode first.
        if (mouseMode == 1) {
            _mouseMode = 0;
        } else if (mouseMode == 2) {
            _mouseMode = 3;
        }
        if (mouseNoMoving) {
            // Five pixels from the start point on either axis counts as movement: start (100,100)
            // and now (103,104) still counts as still, (105,100) does not.
            if (Math.abs(mouseX - mouseStartX) >= 5 || Math.abs(mouseY - mouseStartY) >= 5) {
                mouseNoMoving = false;
            }
        }
        if (mouseNoMovingX) {
            if (Math.abs(mouseX - mouseStartX) >= 5) {
                mouseNoMovingX = false;
            }
        }
        if (mouseNoMovingY) {
            if (Math.abs(mouseY - mouseStartY) >= 5) {
                mouseNoMovingY = false;
            }
        }
        // A click needs mode 1 while the gesture never left the 5-pixel box.
        if (mouseMode == 1 && mouseNoMoving) {
            mouseClick = true;
        } else {
            mouseClick = false;
        }
        nextTouchEvents = true;
        // Long click
        if (mouseMode >= 2) longClickHoldTime += newTime;
        else longClickHoldTime = 0;
        longClick = false;
        // With newTime of 1 per call, the tenth held call sets longClick for that one call and
        // restarts the timer, so a continued hold repeats it every ten units.
        if (longClickHoldTime >= 10) {
            longClickHoldTime = 0;
            longClick = true;
        }
        // Transfer information from keyboard events
        keyBack = _keyBack;
        keyMenu = _keyMenu;
        _keyBack = false;
        _keyMenu = false;
        // Arrow parsing
        arrowOldUpPushed = arrowUpPushed;
        arrowOldDownPushed = arrowDownPushed;
        arrowLeftPushed = false;
        arrowRightPushed = false;
        arrowUpPushed = false;
        arrowDownPushed = false;
        // Left and right come from the left half and up and down from the right half; option 1
        // swaps the halves. The x test is strict and the y test inclusive, so a touch exactly
        // arrowWidth2 away horizontally misses.
        if (arrowOption == 0) {
            if (mouseMode1 >= 2) {
                if ((Math.abs(mouseX1 - arrowLeftX) < arrowWidth2) && (Math.abs(mouseY1 - arrowLeftY) <= arrowHeight2))
                    arrowLeftPushed = true;
                if ((Math.abs(mouseX1 - arrowRightX) < arrowWidth2) && (Math.abs(mouseY1 - arrowRightY) <= arrowHeight2))
                    arrowRightPushed = true;
            }
            if (mouseMode2 >= 2) {
                if ((Math.abs(mouseX2 - arrowUpX) < arrowWidth2) && (Math.abs(mouseY2 - arrowUpY) <= arrowHeight2))
                    arrowUpPushed = true;
                if ((Math.abs(mouseX2 - arrowDownX) < arrowWidth2) && (Math.abs(mouseY2 - arrowDownY) <= arrowHeight2))
                    arrowDownPushed = true;
            }
        } else if (arrowOption == 1) {
            if (mouseMode2 >= 2) {
                if ((Math.abs(mouseX2 - arrowLeftX) < arrowWidth2) && (Math.abs(mouseY2 - arrowLeftY) <= arrowHeight2))
                    arrowLeftPushed = true;
                if ((Math.abs(mouseX2 - arrowRightX) < arrowWidth2) && (Math.abs(mouseY2 - arrowRightY) <= arrowHeight2))
                    arrowRightPushed = true;
            }
            if (mouseMode1 >= 2) {
                if ((Math.abs(mouseX1 - arrowUpX) < arrowWidth2) && (Math.abs(mouseY1 - arrowUpY) <= arrowHeight2))
                    arrowUpPushed = true;
                if ((Math.abs(mouseX1 - arrowDownX) < arrowWidth2) && (Math.abs(mouseY1 - arrowDownY) <= arrowHeight2))
                    arrowDownPushed = true;
            }
        } else if (arrowOption >= 2) {
            int touchMode;
            if (arrowOption == 2) touchMode = mouseMode1;
            else touchMode = mouseMode2;
            if (touchMode >= 2) {
                // The joystick center is the down arrow's x and the left arrow's y.
                int x0 = arrowDownX;
                int y0 = arrowLeftY;
                int x1 = arrowOption == 2 ? mouseX1 : mouseX2;
                int y1 = arrowOption == 2 ? mouseY1 : mouseY2;
                int r = arrowOptionSize;
                int r2 = r * r;
                int dx = x0 - x1;
                int dy = y0 - y1;
                // atan2 gets dx first, so 0 means the touch is straight above the center, π/2 to
                // its left, π below and -π/2 to its right.
                double angle = Math.atan2(dx, dy);
                double distanceSq = dx * dx + dy * dy;
                // Only touches in a ring count: with r = 20, distanceSq must be 80 to 1600, about
                // 9 to 40 pixels out. Sectors overlap, so a touch at dx = dy = 10 gives angle π/4
                // and sets both up and left.
                if (distanceSq >= (r2 / 5) && distanceSq <= (r2 * 4)) {
                    if (angle >= -Math.PI * 3 / 8 && angle <= Math.PI * 3 / 8) arrowUpPushed = true;
                    if (angle >= Math.PI / 8 && angle <= Math.PI * 7 / 8) arrowLeftPushed = true;
                    if (angle >= Math.PI * 3 / 4 || angle <= -Math.PI * 3 / 4) arrowDownPushed = true;
                    if (angle >= -Math.PI * 7 / 8 && angle <= -Math.PI / 8)
                        arrowRightPushed = true;
                }
            }
        }
    }

    /**
     * Clears live and pending modes, keys, arrow flags, the half-screen positions and the
     * long-click timer; pending coordinates and start points keep their values.
     */
    public void resetControl() {
        nextTouchEvents = true;
        mouseMode = 0;
        mouseMode1 = 0;
        mouseMode2 = 0;
        _mouseMode = 0;
        _mouseMode1 = 0;
        _mouseMode2 = 0;
        mouseNoMoving = false;
        mouseNoMovingX = false;
        mouseNoMovingY = false;
        longClick = false;
        keyBack = false;
        keyMenu = false;
        _keyBack = false;
        _keyMenu = false;
        arrowLeftPushed = false;
        arrowRightPushed = false;
        arrowUpPushed = false;
        arrowDownPushed = false;
        arrowOldUpPushed = arrowUpPushed;
        arrowOldDownPushed = arrowDownPushed;
        mouseX1 = 0;
        mouseX2 = 0;
        mouseY1 = 0;
        mouseY2 = 0;
        longClickHoldTime = 0;
    }

    /**
     * w is the screen width used to split the halves at w/2, startMouse marks the gesture's start
     * point, and mode is stored as given.
     */
    public void setMouse(int x, int y, boolean startMouse, int mode, int w, boolean multiTouch) {
        // Store the pending touch state
        _mouseX = x;
        _mouseY = y;
        if (startMouse) {
            _mouseStartX = x;
            _mouseStartY = y;
        }
        // Touch analysis - both halves of the screen and individual halves
        _mouseMode = mode;
        // An x of exactly w/2 goes to the right half, e.g. w = 800 puts x = 400 in half 2. Only
        // the touched half is updated, so the other keeps its last state.
        if (x < (w / 2)) {
            _mouseX1 = x;
            _mouseY1 = y;
            if (startMouse) {
                _mouseStartX1 = x;
                _mouseStartY1 = y;
            }
            _mouseMode1 = mode;
        } else {
            _mouseX2 = x;
            _mouseY2 = y;
            if (startMouse) {
                _mouseStartX2 = x;
                _mouseStartY2 = y;
            }
            _mouseMode2 = mode;
        }
        // Both parts at once
        if (multiTouch && mode == 1) {
            _mouseMode1 = 1;
            _mouseMode2 = 1;
        }
    }
}
