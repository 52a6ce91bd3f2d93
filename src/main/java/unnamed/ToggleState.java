package unnamed;

public class ToggleState {
	public boolean flagA;
	public boolean flagB;
	public boolean flagC;
	public boolean flagD;
	
	public ToggleState() {
		flagA = false;
		flagB = false;
		flagC = false;
		flagD = true;
	}
	public void load(byte[] bytes, int i) {
		flagA = false;
		flagB = true;
		flagC = false;
		flagD = true;
		if (bytes[i++] != 0) {
			flagA = true;
		}
		if (bytes[i++] != 0) {
			flagB = true;
		} else {
			flagB = false;
		}
		if (bytes[i++] != 0) {
			flagC = true;
		}
		if (bytes[i++] != 0) {
			flagD = true;
		} else {
			flagD = false;
		}
	}
	public void save(byte[] bytes, int i) {
		if (flagA) {
			bytes[i++] = 1;
		} else {
			bytes[i++] = 0;
		}
		if (flagB) {
			bytes[i++] = 1;
		} else {
			bytes[i++] = 0;
		}
		if (flagC) {
			bytes[i++] = 1;
		} else {
			bytes[i++] = 0;
		}
		if (flagD) {
			bytes[i++] = 1;
		} else {
			bytes[i++] = 0;
		}
	}
	public int getVersion() {
		return 6;
	}
	public void reset() {
		flagB = true;
		flagA = false;
		flagC = false;
		flagD = true;
	}
}
