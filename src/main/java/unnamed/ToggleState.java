/*
 * Holds four option flags and stores them one byte each, in the order music, guide line, career
 * saved, hints, with the same order in load and save. The constructor starts with the guide line
 * off, while load and reset start with it on.
 */
package unnamed;

public class ToggleState {
	public boolean musicOn;
	public boolean guideLineOn;
	public boolean careerSaved;
	public boolean hintsOn;
	
	public ToggleState() {
		musicOn = false;
		guideLineOn = false;
		careerSaved = false;
		hintsOn = true;
	}
	/**
	 * Reads four bytes from offset i, and any nonzero byte sets the flag. The preset values are
	 * replaced by the stored bytes.
	 */
	public void load(byte[] bytes, int i) {
		musicOn = false;
		guideLineOn = true;
		careerSaved = false;
		hintsOn = true;
		if (bytes[i++] != 0) {
			musicOn = true;
		}
		if (bytes[i++] != 0) {
			guideLineOn = true;
		} else {
			guideLineOn = false;
		}
		if (bytes[i++] != 0) {
			careerSaved = true;
		}
		if (bytes[i++] != 0) {
			hintsOn = true;
		} else {
			hintsOn = false;
		}
	}
	public void save(byte[] bytes, int i) {
		if (musicOn) {
			bytes[i++] = 1;
		} else {
			bytes[i++] = 0;
		}
		if (guideLineOn) {
			bytes[i++] = 1;
		} else {
			bytes[i++] = 0;
		}
		if (careerSaved) {
			bytes[i++] = 1;
		} else {
			bytes[i++] = 0;
		}
		if (hintsOn) {
			bytes[i++] = 1;
		} else {
			bytes[i++] = 0;
		}
	}
	public int getVersion() {
		return 6;
	}
	/**
	 * Unlike the constructor, reset turns the guide line on.
	 */
	public void reset() {
		guideLineOn = true;
		musicOn = false;
		careerSaved = false;
		hintsOn = true;
	}
}
