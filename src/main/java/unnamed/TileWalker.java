/*
 * Abstract base for screens that walk the items of a TileTable scene. sceneId and selectedItem are
 * static, so every instance shares them, and each constructor resets both to 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TileWalker {
	public boolean selected = false,dirty=false;
	public static int sceneId, selectedItem;

	public TileWalker() {
		sceneId = 0;
		selectedItem = 0;
	}

	public abstract int handleKey(int key);

	public boolean isFinished() {
		return false;
	}

	public abstract void step();

	public abstract int render(Graphics g, int width, int height);

	public static int findPrevFree(int scene, int start) {
		// Steps backward cyclically to the nearest item with neither flag 1 nor flag 2 set, never
		// testing start itself; with 3 items and start 0 it tries 2 then 1, and returns 0 if both
		// are flagged.
		int s = start - 1;
		if (s < 0)
			s = TileTable.getItemCount(scene) - 1;
		while (s != start) {
			if ((!TileTable.hasItemFlag(1, scene, s))
					&& (!TileTable.hasItemFlag(2, scene, s))) {
				break;
			}
			s--;
			if (s < 0) {
				s = TileTable.getItemCount(scene) - 1;
			}
		}
		return s;
	}

	public static int findNextFree(int scene, int start) {
		int s = start + 1;
		if (s == TileTable.getItemCount(scene)) {
			s = 0;
		}
		while (s != start) {
			if ((!TileTable.hasItemFlag(1, scene, s))
					&& (!TileTable.hasItemFlag(2, scene, s))) {
				break;
			}
			s++;
			if (s >= TileTable.getItemCount(scene)) {
				s = 0;
			}
		}
		return s;
	}
}
