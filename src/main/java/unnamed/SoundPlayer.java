/*
 * The constructor reads each named resource fully into memory and gives the first four their own
 * realized MIDI Player. Everything is kept in static arrays, so the static play and stop calls
 * work only after it has run. Clip 3 is set to volume 25 and loops without end when played, while
 * clips 0 and 1 play at full volume. playClip stops a clip that is already running before
 * prefetching and starting it again.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// MIDI playback through MMAPI: loads four clips from resources and
// plays or stops them by index.
public class SoundPlayer {
    private static VolumeControl loopVolume;
    private static VolumeControl firstClipVolume;
    private static VolumeControl secondClipVolume;
    public static ByteArrayInputStream currentStream = null;
    public static byte[][] clipData;
    public static String[] clipNames;

    public static Player[] players = null;

    public SoundPlayer() {

    }

    /**
     * Needs at least four files and matching sizes; any files past the fourth are loaded into
     * clipData but get no player.
     */
    public SoundPlayer(String[] files, int[] sizes) throws Exception {
        players = new Player[4];

        clipNames = files;
        clipData = new byte[clipNames.length][];

        for (byte i = 0; i < clipData.length; i++)
            clipData[i] = loadResource(clipNames[i], sizes[i]);

        for (int i = 0; i <= 3; i++) {
            currentStream = new ByteArrayInputStream(clipData[i]);
            // Each player reads from its own in-memory stream, and currentStream holds only the
            // last one.
            players[i] = Manager.createPlayer(currentStream, "audio/midi");
            players[i].realize();
        }

        if (players[3] != null) {
            loopVolume = (VolumeControl) ( (Controllable) players[3]).getControl("VolumeControl");
            if (loopVolume != null)
                loopVolume.setLevel(25);
        }
        if (players[0] != null) {
            firstClipVolume = (VolumeControl) ( (Controllable) players[0]).getControl("VolumeControl");
            if (firstClipVolume != null)
                firstClipVolume.setLevel(100);
        }
        if (players[1] != null) {
            secondClipVolume = (VolumeControl) ( (Controllable) players[1]).getControl("VolumeControl");
            if (secondClipVolume != null)
                secondClipVolume.setLevel(100);
        }
    }

    public final static void playClip(int index) {
        if (index < 0 || index >= clipData.length)
            return;

        // Any exception, from stop, prefetch or start, is swallowed, so a failed play gives no
        // sound and no error.
        try {
            if (players[index] != null && players[index].getState() == Player.STARTED) {
                try {
                    players[index].stop();
                } catch (Exception e) {
                }
            }
            if (players[index] != null) {
                if (index == 3) {
                    // The loop count is set while the player is stopped, as MMAPI requires; -1
                    // means it loops indefinitely.
                    players[index].setLoopCount( -1);
                }
                players[index].prefetch();
                players[index].start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * deallocate frees each player's acquired resources while the player objects stay, so playClip
     * can prefetch them again; one exception ends the loop for the remaining players.
     */
    public final static void stopAll() {
        try {
            for (int i = 0; i < 4; i++) {
                if (players[i] != null) {
                    players[i].stop();
                    players[i].deallocate();
                }
            }
        } catch (Exception e) {
        }
    }

    public final static void stopClip(int index) {
        try {
            if (players[index] != null)
                players[index].stop();
        } catch (Exception e) {
        }
    }

    /**
     * Reads until length bytes are filled or the stream ends, so a shorter resource leaves zero
     * bytes at the end; a missing resource fails with an exception.
     */
    public final byte[] loadResource(String name, int length) throws Exception {
        byte data[] = new byte[length];
        InputStream stream = getClass().getResourceAsStream(name);
        try {
            int read = 0, count;
            while (read < length && (count = stream.read(data, read, length - read)) > 0)
                read += count;
        } finally {
            stream.close();
        }
        return data;
    }

    public void release() {
        stopAll();
    }

    public void reset() {

    }

    /**
     * True only in the STARTED state; i is not range-checked.
     */
    public boolean isPlaying(int i) {
        if (players[i] == null) {
            return false;
        }
        return players[i].getState() == Player.STARTED;
    }
}
