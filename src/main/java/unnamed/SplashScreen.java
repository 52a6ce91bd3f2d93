/*
 * Shows a splash image on black for a set time, then reports once that the time is up. step adds
 * each frame's delta to elapsed. Once elapsed reaches duration and nothing has been selected, it
 * raises a flag that isFinished clears as it reports it. A key press skips ahead to the scene
 * stored in column 2, or to scene 48 when that target is 0 and saving is off. The bar bounds are
 * set once from the screen size when the class loads.
 */
package unnamed;

import com.ixtatec.WSC2007.BIGPoolMIDP1;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends TileWalker {

    public static Image splashImage;
    private static int barLeft;
    private static int barRight;
    private static int barTop;
    private static int barBottom;

    private int alpha;
    private boolean finished;

    private long elapsed;
    private long duration;
    private long progress;
    private long startTime;
    private int alphaStep;

    public SplashScreen() {
        startTime = System.currentTimeMillis();
        duration = 2000;
        elapsed = 0;
        finished = false;
        progress = 0;
        alphaStep = 0x0f;

        sceneId = 0;

    }

    /**
     * millis replaces the default 2000 ms duration. If the image fails to load, the exception is
     * swallowed and the static splashImage keeps its previous value.
     */
    public SplashScreen(int id, String imagePath, int millis) {
        sceneId = id;
        startTime = System.currentTimeMillis();
        duration = 2000;
        elapsed = 0;
        finished = false;
        progress = 0;
        alphaStep = 0x0f;
        try {
            splashImage = Image.createImage(imagePath);
        } catch (IOException ignored) {
        }
        duration = millis;
    }

    @Override
    public int handleKey(int key) {
        selectedItem = 1;

        // Every key press counts as moving past this splash and returns the selected item (1, or 0
        // when redirected to 48).
        GameView.splashIndex++;
        GameView.currentScene = TileTable.getTarget(TileTable.tileTable[sceneId][2]);
        if (GameView.currentScene == 0 && !BIGPoolMIDP1.saveEnabled) {
            GameView.currentScene = 48;
            selectedItem = 0;
        }
        return selectedItem;
    }

    @Override
    public void step() {
        try {
            elapsed += SnookerGame.frameDelta;
            if (elapsed >= duration && !selected) {
                // time is up
                finished = true;
                GameView.showLoading = false;
            } else if (dirty && elapsed <= duration) {
                // still time -> animate bar
                alpha += alphaStep;
                if (alpha <= 0) {
                    alphaStep = 0x0f;
                    alpha = 0;
                } else if (alpha >= 0xff) {
                    alphaStep = -15;
                    alpha = 0xff;
                }
                // Scales elapsed to the bar's inner width. For example, with a 240-pixel screen
                // the bar runs from 24 to 216, giving 190. At 1000 of 2000 ms, progress is 95.
                progress = elapsed * (barRight - barLeft - 2);
                progress /= duration;
                finished = false;
            }
        } catch (ArithmeticException e) {
        }
    }

    /**
     * One-shot check: a true result clears the flag, so the end is reported only once.
     */
    public boolean isFinished() {
        if (finished) {
            finished = false;
            return true;
        }
        return false;
    }

    public int render(Graphics graphics, int width, int height) {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, width, height);
        // Scene 43 pins the image to the top-left corner; other scenes centre it vertically
        // against the left edge.
        if (sceneId == 43) {
            graphics.drawImage(splashImage, 0, 0, Graphics.TOP
                    | Graphics.LEFT);
        } else {
            graphics.drawImage(splashImage, 0, height / 2, Graphics.VCENTER
                    | Graphics.LEFT);
        }

        if (!GameView.showLoading) {
            // String 185 is shown only after the loading flag is cleared, and only during the
            // first 10000 ms.
            if (elapsed < 10000) {
                TextRenderer.drawStringById(graphics, 185, -1, -2);
            }
        }

        return 0;
    }

    static {
        splashImage = null;
        barLeft = GameView.screenWidth / 10;
        barRight = GameView.screenWidth - barLeft;
        // The bar starts at 95% of the screen height and is 4% tall. On a 320-pixel screen, that
        // puts it from 304 to 316.
        barTop = GameView.screenHeight * 95 / 100;
        barBottom = barTop + GameView.screenHeight * 4 / 100;
    }

}
