package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TileWalker {
	public boolean selected = false,dirty=false;
	public static int originX, originY;

	public TileWalker() {
		originX = 0;
		originY = 0;
	}

	public abstract int getCost(int value);

	public boolean isFinished() {
		return false;
	}

	public abstract void step();

	public abstract int render(Graphics g, int x, int y);

	public static int findPrevFree(int group, int start) {
		int s = start - 1;
		if (s < 0)
			s = TileTable.getGroupSize(group) - 1;
		while (s != start) {
			if ((!TileTable.isBlocked(1, group, s))
					&& (!TileTable.isBlocked(2, group, s))) {
				break;
			}
			s--;
			if (s < 0) {
				s = TileTable.getGroupSize(group) - 1;
			}
		}
		return s;
	}

	public static int findNextFree(int group, int start) {
		int s = start + 1;
		if (s == TileTable.getGroupSize(group)) {
			s = 0;
		}
		while (s != start) {
			if ((!TileTable.isBlocked(1, group, s))
					&& (!TileTable.isBlocked(2, group, s))) {
				break;
			}
			s++;
			if (s >= TileTable.getGroupSize(group)) {
				s = 0;
			}
		}
		return s;
	}
}
