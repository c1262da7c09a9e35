/*
 * Collects up to 16 rectangular hit zones and checks each one against the pointer as it is added.
 * A zone becomes selected only when the touch began inside it, tracked by startSelectedId, which
 * reset() leaves untouched.
 */
package com.garnobex.retroworld;

import android.graphics.Rect;

public class ClickZone {
	public Control	control;
	public Game		game;
	public Rect[]	zone;
	public int[]	id;
	public int[]	x, y;
	public boolean[] enabled;
	public boolean[] checked;
	public boolean[] inSecondLayer;

	public int		count;
	public int		selectedId;
	public int		clickX;
	public int		startSelectedId;

	public ClickZone(Game aGame) {
		game = aGame;
		control = aGame.control;
		zone = new Rect[MAX_COUNT];
		id = new int[MAX_COUNT];

		x = new int[MAX_COUNT];
		y = new int[MAX_COUNT];

		enabled = new boolean[MAX_COUNT];
		checked = new boolean[MAX_COUNT];
		inSecondLayer = new boolean[MAX_COUNT];

		reset();
		startSelectedId = -1;
	}

	public int addZone(int _id, int _x, int _y, int _dx, int _dy) {
		return addZone(_id, _x, _y, _dx, _dy, true, false, false);
	}

	public int addZone(int _id, int _x, int _y, int _dx, int _dy, boolean isEnabled, boolean isChecked, boolean _inSecondLayer) {
		// When the table is full the zone is dropped and -1 is returned, whatever is already
		// selected.
		if (count >= MAX_COUNT) return -1;
		Rect z;

		// _dx and _dy are half-extents: addZone(5, 100, 50, 20, 10) covers 80 to 120 by 40 to 60.
		z = new Rect(_x - _dx, _y - _dy, _x + _dx, _y + _dy);

		x[count] = _x;
		y[count] = _y;
		id[count] = _id;
		zone[count] = z;

		enabled[count] = isEnabled;
		checked[count] = isChecked;
		inSecondLayer[count] = _inSecondLayer;

		selectedId = checkClick(count);

		count++;
		return selectedId;
	}

	public int checkClick(int zoneIndex) {
		// mouse mode 0: no touch
		if (control.mouseMode == 0) return selectedId;

		if (enabled[zoneIndex] && zone[zoneIndex].contains(control.mouseX, control.mouseY)) {
			// mouse mode 2: touch has just started in this zone
			if (control.mouseMode == 2) startSelectedId = id[zoneIndex];
			if (startSelectedId == id[zoneIndex]) selectedId = id[zoneIndex];
			// clickX is the pointer's x offset from the zone center.
			clickX = control.mouseX - x[zoneIndex];
		}
		return selectedId;
	}

	public void reset() {
		count = 0;
		selectedId = -1;
		clickX = 0;
	}

	public static final int	MAX_COUNT	= 16;

}
