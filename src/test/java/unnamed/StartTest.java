/*
 * Walks the start sequence by winding the tick clock back with Phone.pass, from scene 41 through
 * 43, 18 and 28 to the main menu. It checks that one frame at scene 28 loads every asset. It also
 * checks that the name, vendor and version come from the properties Phone sets.
 */
package unnamed;

import static org.junit.Assert.*;

import com.ixtatec.WSC2007.BIGPoolMIDP1;

import org.junit.Test;

public class StartTest {
    @Test
    public void soundPromptSplashesLoadingThenMainMenu() throws Exception {
        Phone phone = Phone.fresh();
        assertEquals(41, phone.scene());
        phone.pass(11000); // the ten-second countdown runs out
        assertEquals(43, phone.scene());
        phone.pass(2100);
        assertEquals(18, phone.scene());
        phone.pass(2100);
        assertEquals(28, phone.scene());
        phone.frame();
        assertTrue(SnookerGame.assetsLoaded);
        // loadProgress must have reached loadTotal in that single frame.
        assertEquals(GameView.loadTotal, SnookerGame.loadProgress);
        assertNotNull(GameView.faceImages[19]);
        assertFalse(GameView.showLoading);
        phone.pass(10100);
        assertEquals(0, phone.scene());
        assertEquals("World Snooker Challenge 2007", BIGPoolMIDP1.appName);
        assertEquals("Ixtatec", BIGPoolMIDP1.appVendor);
        assertEquals("1.0.0", BIGPoolMIDP1.appVersion);
    }
}
