/*
 * Keeps the UI state in static fields that scenes and SnookerGame read and write, and turns
 * TileTable scene ids into TileWalker scene objects. enterScene builds a scene straight from its
 * type. update runs each frame: it simulates FIRE once a splash-like scene finishes, then steps
 * the active scene. handleKey picks a target scene, either from key -7 through a fixed back table
 * or from the scene's own key result, and builds that scene on a confirm key. startLoading must
 * precede advanceLoad and the loading bar in paint, which divides by loadTotal.
 */
package unnamed;

import com.ixtatec.WSC2007.BIGPoolMIDP1;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Owns the active scene, routes key input between scenes, loads the
// shared images and draws the loading bar.
public class GameView {
    /**
     * Set by the constructor; advanceLoad calls repaintNow on it, so it must be set before any
     * load step.
     */
    public static SnookerGame game;

    /**
     * Overwritten by enterScene; halfWidth and halfHeight come only from the constructor's size.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;

    /**
     * Returned by update and reset to 0 by enterScene; handleKey builds no new scene while it is
     * 1, 7, 9 or 12.
     */
    public static int result;
    public static boolean dirty = false;

    public static int currentScene;
    /**
     * Scene that the default key -7 path returns to; replaced on every enterScene and on the
     * switch to scene 48.
     */
    public static int previousScene;

    public static int difficulty = 0;
    /**
     * Picks which splashTimes entry every SplashScreen built here receives, so it must stay within
     * 0..2.
     */
    public static int splashIndex = 0;
    public static final int[] splashTimes = {2000, 2000, 10000};

    public static Image[] faceImages = null;
    public static Image[] trickImages = null;
    public static Image selectBarImage = null;
    public static Image menuBackImage = null;

    /**
     * While true, paint draws only the scene and the progress bar; loadTotal is both the bar's
     * full scale and the cap on loadProgress.
     */
    public static boolean showLoading = false;
    public static int loadTotal = 0;

    public static Image lockedImage = null;
    public static Image mysteryImage = null;

    /**
     * Cleared by startLoading; handleKey ignores every key until this is true again.
     */
    public static boolean keysEnabled = true;
    public static Image[] panelImages = null;

    public static int playMode = -1;

    /**
     * Set only after every image loaded without an IOException, so a failed load can be retried
     * and unloadImages does nothing until a load succeeds.
     */
    private boolean loaded = false;

    public static final int TRICK_COUNT;
    /**
     * Bit fields shared with scenes; handleKey clears a five-bit field at bit 2, a five-bit field
     * at bit 7 and a four-bit field at bit 17 when backing out.
     */
    public static int flags;
    public static TileWalker scene;
    /**
     * panelHeight is one text line plus 20 pixels, and panelSpan, twice that, is where list
     * screens start their first row.
     */
    public static int panelHeight;
    public static int panelSpan;
    /**
     * Replaced by half the width of the first face image once loadImages gets that far.
     */
    public static int faceWidth = 24;

    static {
        TRICK_COUNT = 7;
        flags = 0;
        scene = null;
        panelHeight = 0;
        panelSpan = 0;
    }

    /**
     * The new TextRenderer is not kept; panelHeight is then derived from TextRenderer.lineHeight,
     * e.g. lineHeight 12 gives panelHeight 32 and panelSpan 64.
     */
    public GameView(int w, int h, SnookerGame g) {
        screenWidth = w;
        screenHeight = h;
        game = g;

        halfWidth = screenWidth / 2;
        halfHeight = screenHeight / 2;

        currentScene = 0;
        previousScene = 0;

        new TextRenderer(screenWidth);
        panelHeight = TextRenderer.lineHeight + 20;
        panelSpan = panelHeight * 2;
    }

    /**
     * Moves the loading bar forward by 2 at four points, 8 steps in all. Existing arrays are
     * reused, so a retry after a failure loads into them again. On IOException it returns with
     * loaded still false, keeping whatever images were already set.
     */
    public void loadImages() {
        if (loaded)
            return;

        if (faceImages == null) {
            faceImages = new Image[20];
        }

        if (trickImages == null) {
            trickImages = new Image[TRICK_COUNT];
        }
        if (panelImages == null) {
            panelImages = new Image[2];
        }
        advanceLoad(2);

        try {
            // load face image file
            if (faceImages != null) {
                for (int i = 0; i < 20; i++) {
                    // Needs /face0.png through /face19.png; the first missing file throws and
                    // skips every later image.
                    faceImages[i] = Image.createImage("/face" + i + ".png");
                }
            }
            advanceLoad(2);

            // load trick image file
            if (trickImages != null) {
                for (int i = 0; i < TRICK_COUNT; i++) {
                    trickImages[i] = Image.createImage("/trick" + i + ".png");
                }
            }
            // Read only after all faces loaded, so faceImages[0] is set here.
            faceWidth = faceImages[0].getWidth() >> 1;
            advanceLoad(2);
            lockedImage = Image.createImage("/locked.png");
            mysteryImage = Image.createImage("/mystery_player.png");

            // These two are loaded only when null, while the locked and mystery images are
            // reloaded on every successful pass.
            if (selectBarImage == null) {
                selectBarImage = Image.createImage("/select_bar.png");
            }
            if (menuBackImage == null) {
                menuBackImage = Image.createImage("/mnuback.png");
            }
            advanceLoad(2);
        } catch (IOException ioe) {
            return;
        }
        loaded = true;
    }

    /**
     * Drops the image references so the collector can reclaim them; a later loadImages recreates
     * the arrays and reloads.
     */
    public void unloadImages() {
        if (!loaded)
            return;
        // delete image data
        faceImages = null;
        trickImages = null;
        lockedImage = null;
        selectBarImage = null;
        menuBackImage = null;
        panelImages = null;

        // call GC
        System.gc();

        loaded = false;
    }

    // NOTE: start loading assets
    public static void startLoading(int maxSteps) {
        // Progress restarts at 0 out of maxSteps, and keys stay blocked for the whole load.
        keysEnabled = false;
        showLoading = true;
        SnookerGame.loadProgress = 0;
        loadTotal = maxSteps;
    }

    // NOTE: advance loading assets
    public static void advanceLoad(int step) {
        SnookerGame.loadProgress += step;
        // Clamps at loadTotal so the bar never overfills: with a total of 100 and progress 98, a
        // step of 2 or of 4 both give 100.
        if (SnookerGame.loadProgress > loadTotal) {
            SnookerGame.loadProgress = loadTotal;
        }
        // Repaints at once so the bar updates during a blocking load.
        game.repaintNow();
    }

    /**
     * Chooses the scene class from the type alone, with no key or back-navigation logic; only
     * types 15, 5, 8, 9, 16 and 12 get their own class and any other type becomes a GameScreen.
     * Clearing flags and result gives the new scene a fresh start.
     */
    public final void enterScene(int id, int w, int h) {
        screenWidth = w;
        screenHeight = h;

        previousScene = currentScene;

        currentScene = id;
        flags = 0;
        result = 0;

        if (currentScene != 41)
            dirty = true;

        if (TileTable.getSceneType(currentScene) == 15) {
            scene = new SplashScreen(currentScene, "/publishsplash.png", splashTimes[splashIndex]);
        } else if (TileTable.getSceneType(currentScene) == 5) {
            scene = new ActionItem(currentScene, TileTable.getItemFlags(currentScene, 0));
        } else if (TileTable.getSceneType(currentScene) == 8) {
            scene = new TitleScene(currentScene);
        } else if (TileTable.getSceneType(currentScene) == 9) {
            scene = new CreditsScene(currentScene);
        } else if (TileTable.getSceneType(currentScene) == 16) {
            scene = new TextEntryScreen(currentScene, screenHeight);
        } else if (TileTable.getSceneType(currentScene) == 12) {
            scene = new HelpScreen(currentScene, screenHeight);
        } else {
            scene = new GameScreen(currentScene);
        }
    }

    /**
     * For type 11, selected mirrors whether assets are still loading, and FIRE is simulated only
     * once assets are loaded and the scene reports finished. Types 4 and 15, and scene 41, advance
     * as soon as they finish. step runs after any switch, so a freshly built scene gets its first
     * step in the same call.
     */
    public final int update() {
        int grp = TileTable.getSceneType(currentScene);

        if (grp == 11) {
            if (!SnookerGame.assetsLoaded) {
                scene.selected = true;
            } else {
                scene.selected = false;
            }
            if (SnookerGame.assetsLoaded && scene.isFinished()) {
                handleKey(Canvas.FIRE);
            }
            scene.dirty = true;
        } else if (grp == 4 || grp == 15 ||
                   TileWalker.sceneId == 41) {
            if (scene.isFinished()) {
                handleKey(Canvas.FIRE);
            }
            scene.dirty = false;
        }

        scene.step();

        return result;
    }

    // NOTE: Menu key operation
    public final void handleKey(int key) {
        int item = 1;

        if (!keysEnabled)
            return;

        // Starts from the id the shown scene stored in TileWalker.sceneId.
        currentScene = TileWalker.sceneId;
        // In scenes 18, 43 and 28 every key acts as KEY_NUM5, so any press confirms.
        if (currentScene == 18 || currentScene == 43 ||
            currentScene == 28) {
            key = Canvas.KEY_NUM5;
        }

        // If you pressed the SoftKey
        if (key == -7) {
            // Cases that break out of restore skip the generic return to previousScene below.
            // Scene 9 reached from anywhere but 10, 25 or 26, and any unlisted scene, use a plain
            // break and take that generic path.
            restore: {
                switch (currentScene) {
                    case 0:
                    case 10:
                    case 11:
                    case 14:
                    case 17:
                    case 18:
                    case 25:
                    case 26:
                    case 28:
                    case 33:
                    case 34:
                    case 40:
                    case 43:
                    case 44:
                    case 48:
                        // The scene id stays the same and is rebuilt with the current selection as
                        // its item.
                        item = TileWalker.selectedItem;
                        break restore;
                    case 1:
                    case 2:
                    case 16:
                    case 20:
                    case 36:
                    case 37:
                    case 42:
                        flags = 0;
                        currentScene = 47;
                        break restore;
                    case 3:
                        currentScene = 16;
                        break restore;
                    case 4:
                        // The saved-career option leads to scene 1, otherwise to scene 42.
                        if (SaveManager.options.careerSaved) {
                            currentScene = 1;
                        } else {
                            currentScene = 42;
                        }
                        item = 1;
                        break restore;
                    case 7:
                        // Clears the bits TileTable.shiftValue yields for the five-bit field at
                        // bit 2 before moving to scene 3; the other cases clear their fields the
                        // same way.
                        flags &= ~TileTable.shiftValue((flags >> 2) & 0x1F, 2);
                        currentScene = 3;
                        break restore;
                    case 9:
                        // Entered from 10, 25 or 26, scene 9 ignores key -7 entirely.
                        if (previousScene != 10 && previousScene != 25 && previousScene != 26) {
                            break;
                        }
                        return;
                    case 12:
                    case 13:
                    case 47:
                        flags = 0;
                        currentScene = 0;
                        break restore;
                    case 19:
                        flags &= ~TileTable.shiftValue((flags >> 2) & 0x1F, 2);
                        flags &= ~TileTable.shiftValue((flags >> 7) & 0x1F, 7);
                        currentScene = 4;
                        break restore;
                    case 21:
                        flags &= ~TileTable.shiftValue((flags >> 2) & 0x1F, 2);
                        currentScene = 20;
                        break restore;
                    case 22:
                        flags &= ~TileTable.shiftValue((flags >> 7) & 0x1F, 7);
                        currentScene = 7;
                        break restore;
                    case 24:
                        flags &= ~TileTable.shiftValue((flags >> 7) & 0x1F, 7);
                        currentScene = 21;
                        break restore;
                    case 35:
                        flags = 0;
                        currentScene = previousScene;
                        break restore;
                    case 41:
                    case 50:
                        // An item of -1 makes the method return after the interrupt check, so key
                        // -7 does nothing here unless an interrupt is pending.
                        item = -1;
                        break restore;
                    case 45:
                        // Scene 45 handles key -7 itself, and the method returns before the
                        // interrupt check.
                        scene.handleKey(key);
                        return;
                    default:
                        break;
                }

                // Clear the flag bits of the previous scene before returning to it
                if (previousScene == 24) {
                    flags &= ~TileTable.shiftValue((flags >> 17) & 15, 17);
                } else if (previousScene == 4) {
                    flags &= ~TileTable.shiftValue((flags >> 2) & 0x1F, 2);
                    flags &= ~TileTable.shiftValue((flags >> 7) & 0x1F, 7);
                } else if (previousScene == 21) {
                    flags &= ~TileTable.shiftValue((flags >> 7) & 0x1F, 7);
                }

                currentScene = previousScene;
            }
            // Any key -7 path that reaches here counts as a confirm, so the block below builds the
            // chosen scene.
            key = Canvas.KEY_NUM5;
        } else {
            item = scene.handleKey(key);
        }
        // Switch to scene 48, remembering the current one
        if (BIGPoolMIDP1.interruptPending) {
            // The scene object is rebuilt for 48 only if the key is a confirm key.
            previousScene = currentScene;
            currentScene = 48;
            item = 0;
        }

        // -1: nothing more to do
        if (item == -1)
            return;

        // Any other key leaves the current scene object in place.
        if (key == Canvas.KEY_NUM5 || key == Canvas.FIRE || key == -6) {
            if (result == 1 || result == 7 ||
                result == 12 || result == 9) {
                return;
            }
            // Creation of the next screen
            switch (TileTable.getSceneType(currentScene)) {
                case 0:
                    scene = new GameScreen(currentScene);
                    break;
                case 1:
                    item = TileTable.getItemFlags(currentScene, item);
                    scene = new ListScene(currentScene, item, 20, faceImages);
                    item = 0;
                    break;
                case 2:
                    scene = new ListScene(currentScene, TileTable.getItemFlags(currentScene, 0), 7, trickImages);
                    item = 0;
                    break;
                case 3:
                    item = TileTable.getItemFlags(currentScene, item);
                    scene = new ListScene(currentScene, item, 7, trickImages);
                    item = 0;
                    break;
                case 4:
                    scene = new SplashScreen(currentScene, "/bladelogo.png", splashTimes[splashIndex]);
                    break;
                case 5:
                    scene = new ActionItem(currentScene, TileTable.getItemFlags(currentScene, item));
                    break;
                case 6:
                    scene = new SelectScreen(currentScene, screenHeight);
                    break;
                case 7:
                    scene = new ScoreScreen(currentScene);
                    break;
                case 8:
                    scene = new TitleScene(currentScene);
                    break;
                case 9:
                    scene = new CreditsScene(currentScene);
                    break;
                case 11:
                    scene = new SplashScreen(currentScene, "/logoscreen.png", splashTimes[splashIndex]);
                    // Starts a 100-step loading bar; update leaves this scene once
                    // SnookerGame.assetsLoaded is set and the splash is finished.
                    startLoading(100);
                    break;
                case 12:
                    scene = new HelpScreen(currentScene, screenHeight);
                    break;
                case 14:
                    scene = new ListScene(currentScene, TileTable.getItemFlags(currentScene, item),
                                          FlagStore.flagCount,
                                          trickImages);
                    item = 0;
                    break;
                case 15:
                    scene = new SplashScreen(currentScene, "/publishsplash.png", splashTimes[splashIndex]);
                    break;
                case 16:
                    scene = new TextEntryScreen(currentScene, screenHeight);
                    break;
                case 17:
                    scene = new HighScoreScreen(currentScene, screenHeight);
                    break;
                default:
                    scene = new GameScreen(currentScene);
                    break;
            }
            TileWalker.selectedItem = item;

            // call GC
            System.gc();
        }
    }

    // Rendering
    public final void paint(Graphics g) {
        // While loading, the bar covers the scene and paint returns early, so no bottom labels
        // appear. Otherwise the scene's render result picks the labels: string 12 bottom-right for
        // 1, 3 and 5; 179 bottom-right for 6; 24 bottom-left for 4, 5 and 6; 159 bottom-left for 1
        // and 2; and 137 at the top for 7.
        int res = 0;

        if (showLoading) {
            if (scene != null)
                scene.render(g, screenWidth, screenHeight);

            // On a 176x208 screen the bar spans x 17 to 159 and y 197 to 205, and the inner fill
            // is 6 pixels high.
            int begInd = screenWidth / 10;
            int endInd = screenWidth - begInd;
            int begY = screenHeight * 95 / 100;
            int endY = begY + screenHeight * 4 / 100;

            g.setColor(0xff0000);
            g.fillRect(begInd, begY, endInd - begInd, endY - begY);

            // The fill spans the bar's width minus 2, in integer math: with a 142-pixel bar,
            // progress 50 of 100 gives 50*140/100 = 70 pixels. loadTotal must already be nonzero.
            int current = SnookerGame.loadProgress * (endInd - begInd - 2) / loadTotal;

            g.setColor(0xffffff);
            g.fillRect(begInd + 1, begY + 1, current, endY - (begY + 2));

            return;
        }

        if (scene != null) {
            res = scene.render(g, screenWidth, screenHeight);
        }
        g.setColor(0xffffff);

        // Labels along the bottom edge
        if (res == 1 || res == 5 || res == 3) {
            TextRenderer.drawStringById(g, 12, screenWidth - TextRenderer.stringWidth(TextRenderer.getString(12)), screenHeight - TextRenderer.lineHeight);
        }

        if (res == 6) {
            TextRenderer.drawStringById(g, 179, screenWidth - TextRenderer.stringWidth(TextRenderer.getString(179)),
                                        screenHeight - TextRenderer.lineHeight);
        }

        if (res == 4 || res == 5 || res == 6) {
            TextRenderer.drawStringById(g, 24, 0, screenHeight - TextRenderer.lineHeight);
        } else
        if (res == 2 || res == 1) {
            TextRenderer.drawStringById(g, 159, 0, screenHeight - TextRenderer.lineHeight);
        }

        if (res == 7) {
            TextRenderer.drawStringById(g, 137, 0, -2);
        }
    }
}
