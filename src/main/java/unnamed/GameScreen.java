/*
 * Drives the menu screens on top of TileWalker's shared static scene and selection state. The
 * constructor picks the scene and its first selectable item, handleKey moves the highlight or
 * applies the selected item, and render draws the title, the items and the highlight bar. Applying
 * an item reads its packed entry from TileTable, then updates GameView's current and previous
 * scene, result and packed flags word, SaveManager options and SnookerGame music before moving to
 * the item's target screen. Scene 41 is timed: render adds SnookerGame.frameDelta to animTimer,
 * step raises timeUp once ten seconds have passed, and isFinished reports that once.
 */
package unnamed;

import com.ixtatec.WSC2007.BIGPoolMIDP1;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends TileWalker {
	/**
	 * Milliseconds spent on scene 41, advanced only by render and compared with 10000 by step.
	 */
	private int animTimer = 0;
	/**
	 * Makes the first render of scene 41 restart animTimer at zero instead of adding a frame
	 * delta.
	 */
	private boolean firstFrame = true;
	/**
	 * Set by step when the countdown runs out and cleared again by isFinished.
	 */
	public boolean timeUp = false;
	/**
	 * Set by handleKey for some selections that lead to scene 15; while it is set, render draws no
	 * highlight bar.
	 */
	private boolean needRedraw;

	/**
	 * Starts on scene 0 with item 1 selected, without the per-scene setup that the other
	 * constructor runs.
	 */
	public GameScreen() {
		super();
		TileWalker.sceneId = 0;
		TileWalker.selectedItem = 1;
	}

	/**
	 * For scene 41 the highlight starts on item 1 when music is on and item 2 when it is off; any
	 * other scene starts on the first free item after index 0 that TileWalker.findNextFree finds.
	 */
	public GameScreen(int s) {
		TileWalker.sceneId = s;
		if (TileWalker.sceneId == 41) {
			if (SaveManager.options.musicOn)
				TileWalker.selectedItem = 1;
			else
				TileWalker.selectedItem = 2;
			animTimer = 0;
		}
		else {
			if (TileWalker.sceneId == 0) {
				// Item 6 of scene 0 is unhidden only when a catalog URL is set; otherwise its
				// hidden state is left untouched.
				if (BIGPoolMIDP1.catalogUrl != null)
					TileTable.setHidden(0, 6, false);
				GameView.flags = 0;
				GameView.dirty = true;
				SnookerGame.playMusic();
			} else if (TileWalker.sceneId == 17 || TileWalker.sceneId == 33 || TileWalker.sceneId == 40 || TileWalker.sceneId == 41)
				GameView.dirty = false;
			else if (TileWalker.sceneId == 47 ){
				// Item 6 of scene 47 is shown or hidden to match the challenges unlock each time
				// this screen is built.
				if (SaveManager.unlocks.challengesOpen)
					TileTable.setHidden(47, 6, false);
				else
					TileTable.setHidden(47, 6, true);
			}
			TileWalker.selectedItem = TileWalker.findNextFree(TileWalker.sceneId, 0);
		}
	}

	/**
	 * Returns the index to highlight, or a code from the select branch: 3 from the scene-12 early
	 * exit, -1 after a hints toggle, 1 after action 162. Down/8 and Up/2 step through free items;
	 * -6, FIRE and 5 apply the selected item.
	 */
	public int handleKey(int dir) {
		// Becomes selectedItem after a selection: 1 by default, -1 when leaving from scene 14, 0
		// on scene 39, or the current item after a music toggle.
		int r = 1;
		switch (dir) {
		case Canvas.DOWN:
		case Canvas.KEY_NUM8:
			TileWalker.selectedItem = TileWalker.findNextFree(TileWalker.sceneId, TileWalker.selectedItem);
			break;
		case Canvas.UP:
		case Canvas.KEY_NUM2:
			TileWalker.selectedItem = TileWalker.findPrevFree(TileWalker.sceneId, TileWalker.selectedItem);
			break;
		case -6:
		case Canvas.FIRE:
		case Canvas.KEY_NUM5:
			// select the highlighted item
			int r2 = TileTable.tileTable[TileWalker.sceneId][TileWalker.selectedItem + 2];
			int targetScreen = TileTable.getTarget(r2);
			int action = TileTable.getStringId(r2);
			// What action 161 does depends on where the menu was opened from, read through
			// previousScene and currentScene.
			if (action == 161) {
				// Returns before the scene bookkeeping below runs, so previousScene and
				// selectedItem keep their old values.
				if (GameView.previousScene == 12) {
					SaveManager.initStates();
					SnookerGame.controlSound(-1);
					GameView.currentScene = 12;
					return 3;
				} else if (GameView.currentScene == 14) {
					GameView.result = 2;
					r = -1;
				} else if (GameView.previousScene == 1) {
					// Starts a fresh career: the level code for the current round goes in at bit
					// 17, bit 26 stays 0, saved career state is reset and the target is forced to
					// screen 4.
					GameView.flags |= TileTable.shiftValue(Levels.levelCodes[SnookerGame.careerRound], 17); // level code
					GameView.flags |= TileTable.shiftValue(0, 26);
					SaveManager.options.careerSaved = false;
					SaveManager.recordState.reset();
					SaveManager.career.reset();
					targetScreen = 4;
				} else if (GameView.previousScene == 0) {
					if (GameView.currentScene != 14) {
						GameView.result = 18;
						targetScreen = 0;
					}
				} else if (GameView.previousScene == 17 || GameView.previousScene == 40) {
					SaveManager.saveState();
				}
			} else if (action == 162) {
				// Goes back without recording the scene being left, so pressing it again does not
				// toggle between two screens.
				GameView.currentScene = GameView.previousScene;
        	    return 1;
			}
			// On scene 41 the choice sets music outright, on for action 19 and off otherwise,
			// whereas elsewhere actions 19 and 20 both toggle it.
			if (TileWalker.sceneId == 41) { // game start animation
				if (action == 19) {
					SaveManager.options.musicOn = true;
					SnookerGame.playMusic();
				} else {
					SaveManager.options.musicOn = false;
					SnookerGame.controlSound(-1);
				}
			} else if (action == 20 || action == 19) { // toggle sound flag
        		SaveManager.options.musicOn = !SaveManager.options.musicOn;
        		SnookerGame.musicChanged = false;
        		if (SaveManager.options.musicOn)
        			SnookerGame.playMusic();
        		else
        			SnookerGame.controlSound(3);
        		// Keeps the highlight on the toggled entry instead of jumping to item 1.
        		r = TileWalker.selectedItem;
        	}
			if (action == 169 || action == 170) { // toggle the option and stay on this screen
        		SaveManager.options.hintsOn = !SaveManager.options.hintsOn;
        		// Leaves before any navigation, so currentScene and the highlight stay as they
        		// are.
        		return -1;
        	}
			if (TileWalker.sceneId == 47) {
				if (action == 0) {
					if (SaveManager.options.careerSaved)
						targetScreen = 1;
					else
						targetScreen = 42;
				}
			} else if (TileWalker.sceneId == 1) {// main menu
				GameView.playMode = 0;
        	    GameView.flags |= TileTable.shiftValue(1, 12);
				if (action == 70) {
					// Resuming a career copies the frame scores saved for the current round,
					// clamping negatives to 0 for display while framesPlayed takes the raw sum.
					RecordState s1 = SaveManager.career.getRecord(SnookerGame.careerRound, 0);
					SnookerGame.framesWon[0] = s1.scores[0];
					SnookerGame.framesWon[1] = s1.scores[1];
					if (SnookerGame.framesWon[0] < 0)
						SnookerGame.framesWon[0] = 0;
					if (SnookerGame.framesWon[1] < 0)
						SnookerGame.framesWon[1] = 0;
					SnookerGame.framesPlayed = s1.scores[0] + s1.scores[1];
					
					GameView.flags |= TileTable.shiftValue(Levels.levelCodes[SnookerGame.careerRound], 17); // level code
					GameView.flags |= TileTable.shiftValue(s1.nameIds[0], 2);  // bits 2-6
					GameView.flags |= TileTable.shiftValue(s1.nameIds[1], 7);  // bits 7-11
					GameView.flags |= TileTable.shiftValue(1, 26);
					GameView.result = 7;
				} else if (action == 71) {
					// With a saved career, action 71 goes to screen 44 instead of starting over.
					if (SaveManager.options.careerSaved)
						targetScreen = 44;
					else {
						GameView.flags |= TileTable.shiftValue(Levels.levelCodes[SnookerGame.careerRound], 17); // level code
						GameView.flags |= TileTable.shiftValue(0, 26);
						SaveManager.recordState.reset();
						SaveManager.career.reset();
					}
				}
			} else if (TileWalker.sceneId == 42) {
				GameView.playMode = 0;
     	        GameView.flags |= TileTable.shiftValue(1, 12);
     	        GameView.flags |= TileTable.shiftValue(Levels.levelCodes[SnookerGame.careerRound], 17); // level code
				GameView.flags |= TileTable.shiftValue(0, 26);
			} else if (TileWalker.sceneId == 39) {
				// Scene 39 changes sceneId itself rather than targetScreen, and r = 0 puts the
				// highlight back on item 0.
				if (action == 2) {
					if (SaveManager.unlocks.finished)
						TileWalker.sceneId = 2;
					else
						TileWalker.sceneId = 38;
				}
				r = 0;
			} else if (TileWalker.sceneId == 2) {
				GameView.playMode = 3;
				GameView.flags |= TileTable.shiftValue(3, 21);
			} else if (TileWalker.sceneId == 36) {
				GameView.playMode = 2;
				GameView.flags |= TileTable.shiftValue(2, 21);
			} else if (TileWalker.sceneId == 37) {
				GameView.playMode = 4;
				GameView.flags |= TileTable.shiftValue(4, 21);
			} else if (TileWalker.sceneId == 34) {
				// Scene 34 ignores the item's own target and picks one by playMode: 2 gives 36, 3
				// gives 2, 4 gives 37, anything else gives 47.
				if (GameView.playMode == 2) {
					targetScreen = 36;
				} else if (GameView.playMode == 3) {
					targetScreen = 2;
				} else if (GameView.playMode == 4) {
					targetScreen = 37;
				} else {
					targetScreen = 47;
				}
			} 
			if (action == 1) {// start game
				GameView.playMode = 1;
        	    GameView.flags |= TileTable.shiftValue(1, 12); 
        	    GameView.flags |= TileTable.shiftValue(1, 17);
        	    Random random = new Random();
        	    // nextInt() % 19 can be negative, from -18 to 18, and each value passes through
        	    // IndexUtil.wrapIndex before it is packed into the five-bit fields at bits 2 and
        	    // 7.
        	    int frameCounter1 = IndexUtil.wrapIndex(random.nextInt() % 19);
        	    int frameCounter2 = IndexUtil.wrapIndex(random.nextInt() % 19);
        	    // the two values must differ
        	    while (frameCounter1 == frameCounter2)
        	    	frameCounter2 = IndexUtil.wrapIndex(random.nextInt() % 19);
				GameView.flags |= TileTable.shiftValue(frameCounter1, 2);  // bits 2-6
				GameView.flags |= TileTable.shiftValue(frameCounter2, 7);  // bits 7-11
			} else if (action == 23) {
				GameView.playMode = 1;
        	    GameView.flags |= TileTable.shiftValue(2, 12); 
			}
			// Records the scene being left so that actions 161 and 162 can look back at it later.
			GameView.previousScene = GameView.currentScene;
			GameView.currentScene = targetScreen;
			// On entering scene 15, the scene being left decides result and extra flags: 17 and 40
			// give result 7, zero at bit 21, plus bit 25 for action 138 or bit 26 for action 154
			// on 40; 33 gives result 7 and clears frame scores on action 25; other scenes give 1.
			if (GameView.currentScene == 15) {
				if (TileWalker.sceneId == 17 || TileWalker.sceneId == 40) {
					if (action == 138) {
						GameView.flags |= TileTable.shiftValue(1, 25);
						needRedraw = true;
					} else if (TileWalker.sceneId == 40 && action == 154) {
						GameView.flags |= TileTable.shiftValue(1, 26);
						needRedraw = true;
					} 
					GameView.flags |= TileTable.shiftValue(0, 21);
					GameView.result = 7;
				} else if (TileWalker.sceneId == 33) {
					if (action == 25) {
						needRedraw = true;
						SnookerGame.frameScores[0] = SnookerGame.frameScores[1] = 0;
		        	    GameView.flags |= TileTable.shiftValue(1, 14);
					}
					GameView.result = 7;
				} else {
					GameView.result = 1;
				}
			}
			TileWalker.selectedItem = r;
			break;
		}
		return TileWalker.selectedItem;
	}

	/**
	 * Flags the start countdown as finished after ten seconds.
	 */
	public void step() {
		if (TileWalker.sceneId == 41) {
			if (animTimer >= 10000) { // ten seconds
				timeUp = true;
			}
		}
	}

	/**
	 * Reports an expired countdown only once, because reading a set timeUp clears it until step
	 * sets it again.
	 */
	public boolean isFinished() {
		if (timeUp) {
			timeUp = false;
			return true;
		} else
			return false;
	}

	/**
	 * Draws the current scene and returns a code chosen by sceneId alone in the switch at the end:
	 * 2, 1 or 0.
	 */
	public int render(Graphics g, int width, int height) {
		if (TileWalker.sceneId != 41) {
			if (GameView.menuBackImage != null)
				g.drawImage(GameView.menuBackImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
		} else {
			if (firstFrame) {
				firstFrame = false;
				animTimer = 0;
			} else {
				animTimer += SnookerGame.frameDelta;
			}
			// Integer division makes the number fall once per full second; for example animTimer
			// 3500 shows 10 - 3 = 7, and 0 appears at 10000, when step sets timeUp.
			int seconds = 10 - (animTimer / 1000);
			g.setColor(0x000000);
			g.fillRect(0, 0, width, height);
			String s2 = Integer.toString(seconds)
					+ TextRenderer.getString(167);
			TextRenderer.drawStringById(g, 166, -1, height - TextRenderer.lineHeight * 3);
			TextRenderer.drawText(g, s2, -1, height - TextRenderer.lineHeight * 2); // countdown
		}
		int h = TextRenderer.lineHeight;
		int ypos = GameView.panelSpan;
		// The title is read from slot 2, the same slot item 0 uses; a title with string 160 is
		// replaced by 177 or 178 when the menu was opened from scene 12 or 1.
		if (TileTable.getStringId(TileTable.tileTable[TileWalker.sceneId][2]) == 160) {
			if (GameView.previousScene == 12) {
				TextRenderer.drawStringById(g, 177, -1, GameView.panelHeight);
			} else if (GameView.previousScene == 1) {
				TextRenderer.drawStringById(g, 178, -1, GameView.panelHeight);
			} else {
				TextRenderer.drawStringById(g, TileTable.getStringId(TileTable.tileTable[TileWalker.sceneId][2]), -1, GameView.panelHeight);
			}
		} else {
			TextRenderer.drawStringById(g, TileTable.getStringId(TileTable.tileTable[TileWalker.sceneId][2]), -1, GameView.panelHeight); // screen name
		}
		for (int i = 0; i < TileTable.getItemCount(TileWalker.sceneId); ++i) {
			// Items carrying flag 1 or 2 are not drawn, and the else branch cancels the row
			// advance, so the items after them close up.
			if (!TileTable.hasItemFlag(1, TileWalker.sceneId, i) && !TileTable.hasItemFlag(2, TileWalker.sceneId, i)) {
				// The bar uses selectBarImage when it is loaded and otherwise falls back to a
				// green row filled at ypos.
				if (i == TileWalker.selectedItem && !needRedraw) {
					if (GameView.selectBarImage != null)
						g.drawImage(GameView.selectBarImage, 0, ypos, Graphics.LEFT | Graphics.TOP);
					else {
						g.setColor(0x11AA11);
						if (needRedraw) {
							g.fillRect(0, 64, width, h);
							needRedraw = false;
						} else
							g.fillRect(0, ypos, width, h);
					}
				}
				int r2 = TileTable.getStringId(TileTable.tileTable[TileWalker.sceneId][i + 1 + 1]);
				// Toggle items show the label that matches the current option instead of the
				// stored string; on scene 41 the item's own string is drawn.
				if (r2 == 19 || r2 == 20) {
					if (SaveManager.options.musicOn && TileWalker.sceneId != 41)
						TextRenderer.drawStringById(g, 19, -1, ypos);
					else {
						if (TileWalker.sceneId != 41)
							TextRenderer.drawStringById(g, 20, -1, ypos);
						else TextRenderer.drawStringById(g, r2, -1, ypos); // startgame
					}
				} else if (r2 == 156 || r2 == 157) {
					if (SaveManager.options.guideLineOn)
						TextRenderer.drawStringById(g, 156, -1, ypos);
					else
						TextRenderer.drawStringById(g, 157, -1, ypos);
				} else if (r2 == 169 || r2 == 170) {
					if (SaveManager.options.hintsOn)
						TextRenderer.drawStringById(g, 169, -1, ypos);
					else
						TextRenderer.drawStringById(g, 170, -1, ypos);
				} else if (r2 == 26 && TileWalker.sceneId == 33) {
					if (GameView.playMode == 2) {
						TextRenderer.drawStringById(g, 187, -1, ypos);
					} else if (GameView.playMode == 3 ) {
						TextRenderer.drawStringById(g, 186, -1, ypos);
					} else if (GameView.playMode == 4 ) {
						TextRenderer.drawStringById(g, 188, -1, ypos);
					} else {
						TextRenderer.drawStringById(g, r2, -1, ypos);
					}
				} else {
					TextRenderer.drawStringById(g, r2, -1, ypos);
				}
				if (TileTable.hasItemFlag(2, TileWalker.sceneId, i)) {
					ypos += h * 2;
				}
			} else
				ypos -= h;
			ypos += h;
		}
		switch (TileWalker.sceneId) {
			case 0:
			case 14:
			case 17:
			case 33:
			case 34:
			case 40:
			case 41:
			case 44:
				return 2;
			case 1:
			case 2:
			case 12:
			case 13:
			case 16:
			case 19:
			case 22:
			case 24:
			case 36:
			case 37:
			case 39:
			case 42:
			case 47:
				return 1;
		}
		return 0;
	}
}
