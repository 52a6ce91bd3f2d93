/*
 * Starts one MicroEmulator inside the test JVM, with a display component that draws nowhere and
 * record stores kept in memory. Its hooks record what tests check later. App properties come from
 * APP_PROPERTIES before the emulator's own, platform requests are appended to PLATFORM_REQUESTS,
 * and notifyDestroyed only increments destroyedCount. These static fields are never cleared here,
 * so they collect values across every test in the JVM.
 */
package unnamed;

import java.io.InputStream;
import java.util.*;
import org.microemu.*;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.*;
import org.microemu.device.j2se.*;

/** Test helper: boots MicroEmulator 2.0.4 in-process (headless, in-memory RMS). Call init() before any MIDP API. */
public final class MicroEmu {
    /** JAD/manifest attributes returned by MIDlet.getAppProperty(). */
    public static final Map<String, String> APP_PROPERTIES = new HashMap<>();
    /** URLs passed to MIDlet.platformRequest(). */
    public static final List<String> PLATFORM_REQUESTS = new ArrayList<>();
    /** Number of MIDlet.notifyDestroyed() calls. */
    public static int destroyedCount;
    /**
     * Non-null once init() has finished. It is never reset, so the emulator lives as long as the
     * JVM.
     */
    private static Common emulator;

    private MicroEmu() {}

    /**
     * A MIDlet whose lifecycle methods do nothing. It exists only to be the current MIDlet during
     * setup.
     */
    static final class Host extends javax.microedition.midlet.MIDlet {
        protected void startApp() {}
        protected void pauseApp() {}
        protected void destroyApp(boolean unconditional) {}
    }

    /**
     * Later calls return at once. synchronized keeps two threads from building two emulators.
     */
    public static synchronized void init() {
        if (emulator != null) return;
        EmulatorContext ctx = new EmulatorContext() {
            final DisplayComponent dc = new NoUiDisplayComponent();
            final InputMethod im = new J2SEInputMethod();
            final DeviceDisplay dd = new J2SEDeviceDisplay(this);
            final FontManager fm = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return dc; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            public InputStream getResourceAsStream(String name) { return MicroEmu.class.getResourceAsStream(name); }
            // Opens nothing; it only appends the URL for tests to read.
            public boolean platformRequest(String url) { PLATFORM_REQUESTS.add(url); return false; }
        };
        emulator = new Common(ctx) {
            public String getAppProperty(String key) {
                // containsKey is used so that a key mapped to null overrides the emulator's value
                // instead of falling through.
                return APP_PROPERTIES.containsKey(key) ? APP_PROPERTIES.get(key) : super.getAppProperty(key);
            }
            public void notifyDestroyed(MIDletContext c) { destroyedCount++; }
            // Left empty, so ending a MIDlet does not tear down its context.
            public void destroyMIDletContext(MIDletContext c) {}
        };
        // "--rms memory" selects the in-memory record store manager, and the default device
        // description is loaded from the classpath.
        emulator.initParams(new ArrayList<>(Arrays.asList("--rms", "memory")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // The manager is bound to the emulator before any record store is opened.
        emulator.getRecordStoreManager().init(emulator);
        MIDletBridge.setCurrentMIDlet(new Host()); // resources (Image.createImage) load via current MIDlet's class
        MIDletBridge.setThreadMIDletContext(null); // so each test MIDlet gets its own context
    }
}
