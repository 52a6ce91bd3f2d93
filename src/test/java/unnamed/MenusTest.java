/*
 * Drives the MIDlet through its menus with the Phone helper. Each test builds a phone with
 * Phone.fresh() or new Phone(), walks to the main menu, and selects entries by the string id that
 * Phone.choose finds on the highlighted tile. It then checks the scene id in TileWalker.sceneId
 * and the static state the menus change: SaveManager options, FlagStore flags, the high-break
 * table and the sound players. One test restarts the MIDlet to read saved state back from the
 * record store. Another swaps in a record store manager that refuses every store.
 */
package unnamed;

import static org.junit.Assert.*;

import com.ixtatec.WSC2007.BIGPoolMIDP1;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

public class MenusTest {
    /**
     * Reads HelpScreen's private "pager" by reflection and returns the lines its TextListView
     * holds; get(null) only works because the field is static.
     */
    private static String[] pagerLines() throws Exception {
        Field f = HelpScreen.class.getDeclaredField("pager");
        f.setAccessible(true);
        return ((TextListView) f.get(null)).getLines();
    }

    @Test
    public void highBreaksListShowsTheTableAndGoesBack() throws Exception {
        Phone phone = Phone.fresh().toMainMenu();
        // choose presses DOWN up to 12 times until the highlighted entry has string id 163, then
        // presses FIRE; it fails the test if no entry matches.
        phone.choose(163);
        assertEquals(46, phone.scene());
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, phone.scene());
    }

    @Test
    public void optionsToggleAndResetProgressAfterConfirming() throws Exception {
        Phone phone = Phone.fresh().toMainMenu();
        phone.choose(4);
        assertEquals(12, phone.scene());
        // The values are captured first, so the toggle checks hold whatever the defaults were.
        boolean guide = SaveManager.options.guideLineOn, hints = SaveManager.options.hintsOn;
        phone.choose(157);
        phone.choose(169);
        assertEquals(!guide, SaveManager.options.guideLineOn);
        assertEquals(!hints, SaveManager.options.hintsOn);
        assertEquals(12, phone.scene());
        // A level flag is set by hand so the confirmed reset has something to clear.
        FlagStore.levelFlags[3] = true;
        phone.choose(155);
        assertEquals(44, phone.scene());
        phone.choose(161);
        assertEquals(12, phone.scene());
        assertFalse(FlagStore.levelFlags[3]);
        // guideLineOn must be true after the confirmation, whichever value the toggle above left
        // it at.
        assertTrue(SaveManager.options.guideLineOn);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, phone.scene());
    }

    @Test
    public void helpPagesRulesAndAboutNamesTheSuite() throws Exception {
        Phone phone = Phone.fresh().toMainMenu();
        phone.choose(5);
        phone.choose(117);
        assertEquals(31, phone.scene());
        assertTrue(pagerLines()[0].startsWith("Pot a red"));
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(13, phone.scene());
        phone.choose(125);
        assertEquals(32, phone.scene());
        // The first three pager lines are the MIDlet-Name, MIDlet-Vendor and MIDlet-Version values
        // that Phone puts into MicroEmu.APP_PROPERTIES.
        assertEquals(Arrays.asList("World Snooker Challenge 2007", "Ixtatec", "1.0.0"),
                     Arrays.asList(pagerLines()).subList(0, 3));
        // Two back presses, each followed by a frame, lead from scene 32 to the main menu.
        phone.press(Phone.SOFT_RIGHT, Phone.SOFT_RIGHT);
        assertEquals(0, phone.scene());
    }

    @Test
    public void quitAsksThenEndsTheMidlet() throws Exception {
        Phone phone = Phone.fresh().toMainMenu();
        phone.choose(8);
        assertEquals(14, phone.scene());
        // At scene 14, entry 162 returns to the main menu without quitting. Entry 161 below makes
        // the frame return code 0.
        phone.choose(162);
        assertEquals(0, phone.scene());
        phone.choose(8);
        phone.choose(161);
        assertEquals(0, phone.code);
        int destroyed = MicroEmu.destroyedCount;
        // quit() reaches the emulator's notifyDestroyed, which MicroEmu overrides to count calls
        // instead of ending anything.
        phone.midlet.quit();
        assertEquals(destroyed + 1, MicroEmu.destroyedCount);
    }

    @Test
    public void moreGamesRequestsTheCatalogAndTheGameGoesOn() throws Exception {
        Phone phone = Phone.fresh().toMainMenu();
        phone.choose(168);
        assertEquals(49, phone.scene());
        phone.press(Phone.FIRE);
        assertEquals(18, phone.code);
        // The test calls pauseApp and openUrl itself after the frame returned code 18.
        phone.midlet.pauseApp();
        phone.midlet.openUrl(BIGPoolMIDP1.catalogUrl);
        // MicroEmu logs every platformRequest URL. The last one must be the UNITYGAMECATALOGURL
        // value that Phone sets.
        assertEquals("http://localhost:8080/", MicroEmu.PLATFORM_REQUESTS.get(MicroEmu.PLATFORM_REQUESTS.size() - 1));
        Field paused = BIGPoolMIDP1.class.getDeclaredField("paused");
        paused.setAccessible(true);
        // After the request the private paused flag is false again, so the next frame runs the
        // game normally.
        assertFalse(paused.getBoolean(phone.midlet));
        phone.frame();
        assertEquals(1, phone.code);
        assertEquals(0, phone.scene());
        // a request that fails: the error screen, then the main menu
        BIGPoolMIDP1.catalogFailed = true;
        // Changing the screen to 0 with catalogFailed set makes the next frame show scene 50
        // instead of the main menu.
        phone.game.changeScreen(0);
        phone.frame();
        assertEquals(50, phone.scene());
        phone.press(Phone.FIRE);
        assertEquals(0, phone.scene());
        assertFalse(BIGPoolMIDP1.catalogFailed);
    }

    @Test
    public void optionsAndHighBreaksComeBackAfterARestart() throws Exception {
        Phone phone = Phone.fresh().toMainMenu();
        phone.choose(4);
        phone.choose(157);
        boolean guide = SaveManager.options.guideLineOn;
        SaveManager.highBreaks.insertScore("ZED  ".toCharArray(), 42);
        phone.press(Phone.SOFT_RIGHT);
        // This test relies on the stored copy of the options and scores surviving destroyApp.
        phone.midlet.destroyApp(true);
        BIGPoolMIDP1.saveEnabled = false; // what is in memory goes; the record store keeps its copy
        SaveManager.initStates();
        // guideLineOn is flipped in memory, so only a load from the record store can bring back
        // the saved value.
        SaveManager.options.guideLineOn = !guide;
        BIGPoolMIDP1.saveEnabled = true;
        // The constructor, unlike fresh(), does not delete "WSC2007.rms", so the new MIDlet starts
        // from what was stored.
        new Phone();
        assertEquals(guide, SaveManager.options.guideLineOn);
        assertEquals(42, SaveManager.highBreaks.getScore(0));
    }

    @Test
    public void withoutARecordStoreTheGameStartsAndPlays() throws Exception {
        MicroEmu.init();
        // MicroEmu.init() must run first, so the host is a Common whose record store manager can
        // be swapped.
        Common host = (Common) MIDletBridge.getMicroEmulator();
        RecordStoreManager kept = host.getRecordStoreManager();
        host.setRecordStoreManager(new MemoryRecordStoreManager() {
            // Every open fails, so the game must start and play without loading or saving
            // anything.
            public RecordStore openRecordStore(String name, boolean create) throws RecordStoreNotFoundException {
                throw new RecordStoreNotFoundException(name); // storage unavailable
            }
        });
        try {
            Phone phone = new Phone().toMainMenu();
            phone.choose(1);
            assertTrue(phone.game.playing);
        } finally {
            // The kept manager is restored even when an assertion fails, so later tests get the
            // in-memory store again.
            host.setRecordStoreManager(kept);
        }
    }

    @Test
    public void musicLoopsWhileSoundIsOnAndStopsWhenTurnedOff() throws Exception {
        Phone phone = Phone.fresh();
        // UP then FIRE at the first scene selects sound on.
        phone.press(Phone.UP, Phone.FIRE); // "on" at the prompt
        assertTrue(SaveManager.options.musicOn);
        phone.toMainMenu();
        // Player 3 is the one this test expects to loop while music is on.
        assertEquals(Player.STARTED, SoundPlayer.players[3].getState());
        phone.choose(4);
        // Entry 19 toggles music each time it is chosen: off here, on again below.
        phone.choose(19);
        assertFalse(SaveManager.options.musicOn);
        assertTrue(SoundPlayer.players[3].getState() != Player.STARTED);
        phone.choose(19);
        assertEquals(Player.STARTED, SoundPlayer.players[3].getState());
    }
}
