/*
 * Holds unlock flags in static arrays that all instances share, and packs them one byte per flag.
 * The order is 20 item flags, 7 level flags, 7 bonus flags, flagCount extra flags, then finished
 * and challengesOpen. load and save walk that same order, so their offsets line up. initDefaults
 * allocates the arrays, so it must run before load.
 */
package unnamed;

public class FlagStore {
	/**
	 * flagCount sizes extraFlags and so changes the byte layout and saveVersion.
	 */
	public static int flagCount = 6;
	public static boolean[] itemFlags;
	public static boolean[] levelFlags;
	public static boolean[] bonusFlags;
	public static boolean[] extraFlags;
	public static boolean finished;
	public static boolean challengesOpen;
	private static int saveVersion;
	
	public FlagStore() {
		initDefaults();
	}
	/**
	 * Reads 36 + flagCount bytes from offset i, treating any nonzero byte as true. The caller must
	 * supply that many bytes.
	 */
	public void load(byte[] bytes, int i) {
		for (int j = 0; j < 20; j++) {
			itemFlags[j] = bytes[i] != 0;
			i++;
		}
		for (int k = 0; k < 7; k++) {
			levelFlags[k] = bytes[i] != 0;
			i++;
		}
		for (int k = 0; k < 7; k++) {
			bonusFlags[k] = bytes[i] != 0;
			i++;
		}
		for (int k = 0; k < flagCount; k++) {
			extraFlags[k] = bytes[i] != 0;
			i++;
		}
		finished = bytes[i] != 0;
		// The pre-increment moves to the byte after finished.
		challengesOpen = bytes[++i] != 0;
	}
	/**
	 * Writes 1 or 0 per flag at the offsets load reads back.
	 */
	public void save(byte[] bytes, int i) {
		for (int m = 0; m < 20; m++) {
			if (itemFlags[m]) {
				bytes[i] = 1;
			} else {
				bytes[i] = 0;
			}
			i++;
		}
		for (int n = 0; n < 7; n++) {
			if (levelFlags[n]) {
				bytes[i] = 1;
			} else {
				bytes[i] = 0;
			}
			i++;
		}
		for (int n = 0; n < 7; n++) {
			if (bonusFlags[n]) {
				bytes[i] = 1;
			} else {
				bytes[i] = 0;
			}
			i++;
		}
		for (int n = 0; n < flagCount; n++) {
			if (extraFlags[n]) {
				bytes[i] = 1;
			} else {
				bytes[i] = 0;
			}
			i++;
		}
		if (finished) {
			bytes[i++] = 1;
		} else {
			bytes[i++] = 0;
		}
		if (challengesOpen) {
			bytes[i] = 1;
		} else {
			bytes[i] = 0;
		}
	}
	public int getSaveVersion() {
		return saveVersion;
	}
	/**
	 * Reallocates every array, so earlier flags are dropped. Only the first 4 item flags and the
	 * first level, bonus and extra flags start unlocked.
	 */
	public void initDefaults() {
		itemFlags = new boolean[20];
		levelFlags = new boolean[7];
		bonusFlags = new boolean[7];
		extraFlags = new boolean[flagCount];
		
		for (int i = 0; i < 20; i++) {
			if (i < 4) {
				itemFlags[i] = true;
			} else {
				itemFlags[i] = false;
			}
		}
		for (int j = 0; j < 7; j++) {
			if (j < 1) {
				levelFlags[j] = true;
			} else {
				levelFlags[j] = false;
			}
		}
		for (int k = 0; k < 7; k++) {
			if (k < 1) {
				bonusFlags[k] = true;
			} else {
				bonusFlags[k] = false;
			}
		}
		for (int l = 0; l < flagCount; l++) {
			if (l < 1) {
				extraFlags[l] = true;
			} else {
				extraFlags[l] = false;
			}
		}
		finished = false;
		challengesOpen = true;
		// Equals the number of bytes save writes: 20 + 7 + 7 + 6 + 2 = 42 when flagCount is 6.
		saveVersion = 34 + flagCount + 2;
	}
	/**
	 * Unlocks every flag; finished is left unchanged.
	 */
	public void resetAll() {
		int i = 0;
		for (i = 0; i < 20; i++) {
			itemFlags[i] = true;
		}
		for (i = 0; i < 7; i++) {
			levelFlags[i] = true;
			bonusFlags[i] = true;
		}
		for (i = 0; i < flagCount; i++) {
			extraFlags[i] = true;
		}
		challengesOpen = true;
	}
}
