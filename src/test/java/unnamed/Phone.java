package unnamed;

import static org.junit.Assert.fail;

import com.ixtatec.WSC2007.BIGPoolMIDP1;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;

/** Test helper: the MIDlet as a player holds it; the test runs its frames and presses its keys. */
class Phone {
    /**
     * These negative key codes are what keyPressed receives for the keys the tests use.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    final BIGPoolMIDP1 midlet;
    final SnookerGame game;
    final Image screen;
    int code = 1;

    /** A phone whose record store is empty. */
    static Phone fresh() throws Exception {
        return fresh(false);
    }

    /** With ownThread the MIDlet runs its frames on its own thread, as in the emulator. */
    static Phone fresh(boolean ownThread) throws Exception {
        MicroEmu.init();
        try {
            // The store may not exist yet, in which case deleteRecordStore throws, and that is
            // ignored.
            RecordStore.deleteRecordStore("WSC2007.rms");
        } catch (Exception none) {
        }
        return new Phone(ownThread);
    }

    /** Opens the suite again, with whatever the record store holds. */
    Phone() throws Exception {
        this(false);
    }

    private Phone(boolean ownThread) throws Exception {
        MicroEmu.init();
        MicroEmu.APP_PROPERTIES.put("MIDlet-Name", "World Snooker Challenge 2007");
        MicroEmu.APP_PROPERTIES.put("MIDlet-Vendor", "Ixtatec");
        MicroEmu.APP_PROPERTIES.put("MIDlet-Version", "1.0.0");
        MicroEmu.APP_PROPERTIES.put("UNITYGAMECATALOGURL", "http://localhost:8080/");
        // Static game state outlives each MIDlet in one VM, so ticks, interrupts and splashes are
        // reset for every phone.
        BIGPoolMIDP1.lastTick = 0;
        BIGPoolMIDP1.interruptPending = false;
        GameView.splashIndex = 0; // a new VM starts the splashes from the first
        // Clearing the thread context gives this MIDlet its own context instead of the previous
        // test's.
        MIDletBridge.setThreadMIDletContext(null);
        midlet = new BIGPoolMIDP1();
        if (!ownThread)
            midlet.gameThread = new Thread(); // the test runs the frames itself
        midlet.startApp();
        game = midlet.gameCanvas;
        // This off-screen image is the size of the canvas, so every frame is also painted and
        // paint errors surface.
        screen = Image.createImage(game.getWidth(), game.getHeight());
        if (!ownThread)
            frame();
    }

    int frame() {
        code = game.runFrame();
        game.paint(screen.getGraphics());
        return code;
    }

    void press(int... keys) {
        for (int key : keys) {
            game.keyPressed(key);
            frame();
        }
    }

    /** Lets ms milliseconds of play time pass in one frame. */
    void pass(int ms) {
        // Moving lastTick back by ms makes the next frames see that much time gone, e.g.
        // pass(11000) outlasts the ten-second prompt.
        BIGPoolMIDP1.lastTick -= ms;
        frame();
        frame();
        frame();
    }

    int scene() {
        return TileWalker.sceneId;
    }

    int highlighted() {
        // A scene's menu entries start at column 2 of its tileTable row, and selectedItem counts
        // from there.
        return TileTable.getStringId(TileTable.tileTable[TileWalker.sceneId][TileWalker.selectedItem + 2]);
    }

    /** Moves down the menu to the entry of that action and selects it. */
    void choose(int action) {
        // There are at most 12 steps down, so an action that is hidden or absent from the scene
        // fails the test instead of looping.
        for (int i = 0; i < 12; i++) {
            if (highlighted() == action) {
                press(FIRE);
                return;
            }
            press(DOWN);
        }
        fail("no entry " + action + " on scene " + scene());
    }

    /** From the sound prompt through the splashes and the loading to the main menu. */
    Phone toMainMenu() {
        // Three presses get past the sound prompt and splashes, and up to five more cover whatever
        // remains before scene 0.
        press(FIRE, FIRE, FIRE);
        for (int i = 0; i < 5 && scene() != 0; i++)
            press(FIRE);
        if (scene() != 0)
            fail("not at the main menu but " + scene());
        return this;
    }
}
