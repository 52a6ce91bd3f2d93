/*
 * Runs the option menus that act on the selected row when the left soft key (-6), FIRE or 5 is
 * pressed. It reads the string id of the selected row's tile and, depending on the scene, either
 * sets bits in GameView.flags or toggles an option. Other keys, and selections that return nothing
 * early, go on to GameScreen.handleKey.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ActionItem extends GameScreen {
	public int mode;

	public ActionItem(int i, int j) {
		super(i);
		TileWalker.sceneId = i;
		mode = j;
	}
	public int handleKey(int key) {
		if (key == -6 || key == Canvas.FIRE || key == Canvas.KEY_NUM5) {
			int idx = TileWalker.selectedItem;
			// Tile entries for a row start two slots into the scene's tileTable row, so
			// selectedItem 0 reads entry 2.
			int tile = TileTable.getStringId(TileTable.tileTable[TileWalker.sceneId][TileWalker.selectedItem + 2]);
			if (TileWalker.sceneId == 24) {
				// Scene 24 maps the tile to a fixed value; for example, tile 78 gives 7, which is
				// shifted by 17 and ORed into the flags. Unknown tiles fall back to 1.
				if (tile == 79) {
					idx = 9;
				} else if (tile == 78) {
					idx = 7;
				} else if (tile == 77) {
					idx = 3;
				} else if (tile == 76) {
					idx = 1;
				} else {
					idx = 1;
				}
				GameView.flags |= TileTable.shiftValue(idx, 17);
			} else if (TileWalker.sceneId == 19 || TileWalker.sceneId == 22) {
				// Scenes 19 and 22 store the index one lower, so item 1 stores 0.
				idx--;
				GameView.flags |= TileTable.shiftValue(idx, 15);
			} else if (TileWalker.sceneId == 12) {
				if (tile == 157 || tile == 156) {
					SaveManager.options.guideLineOn = !SaveManager.options.guideLineOn;
					idx = TileWalker.selectedItem;
					// Option toggles return here without calling the superclass.
					return idx;
				} else if (tile == 19 || tile == 20) {
					SaveManager.options.musicOn = !SaveManager.options.musicOn;
					SnookerGame.musicPaused = false;
					if (SaveManager.options.musicOn) {
						SnookerGame.playMusic();
					} else {
						SnookerGame.controlSound(3);
					}
					idx = TileWalker.selectedItem;
					return idx;
				}
			}
		}
		return super.handleKey(key);
	}
	public void step() {
	}
	public int render(Graphics g, int i, int j) {
		return super.render(g, i, j);
	}
}
