/*
 * Appends triples of ints to a growing array. The triple count is static, so every queue shares
 * it, and each new or reset queue sets it back to 0. addRecord stores a triple of code 4, an id
 * and a direction code taken from the signs and size of a vector.
 */
package unnamed;

public class CommandQueue {
	public int[] data;
	public static int count;
	public CommandQueue() {
		count = 0;
		data = new int[48];
	}
	public final boolean addTriple(int i, int j, int k) {
		data[count * 3] = i;
		data[count * 3 + 1] = j;
		data[count * 3 + 2] = k;
		++count;
		// The growth check runs after the write. After 16 triples fill the 48 ints, the 16th add
		// grows the array to 51 so the next triple fits.
		ensureCapacity();
		return true;
	}
	public final boolean addRecord(int i, Vector4 vec4) {
		data[count * 3] = 4;
		data[count * 3 + 1] = i;
		data[count * 3 + 2] = directionCode(vec4);
		++count;
		ensureCapacity();
		return true;
	}
	public final void reset() {
		data = new int[48];
		count = 0;
	}
	private final void ensureCapacity() {
		int length = this.data.length;
		int newLength = length + 3;
		if (count * 3 >= length) {
			int[] expanded = new int[newLength];
			System.arraycopy(this.data, 0, expanded, 0, this.data.length);
			this.data = expanded;
		}
	}
	/**
	 * Odd codes mean x > 0 and even codes mean x <= 0. With h as half of tableHalfHeight, y < -h
	 * gives 0/1, -h <= y < 0 gives 2/3, 0 <= y <= h gives 4/5, and y > h gives 6/7. For example, x
	 * = 5, y = 0 gives 5.
	 */
	public static final int directionCode(Vector4 vec) {
		if(vec.x > 0)
		{
			if(vec.y < 0)
			{
				if(vec.y < -SnookerGame.tableHalfHeight / 2)
					return 1;
				else
					return 3;
			}
			else if(vec.y > SnookerGame.tableHalfHeight / 2)
				return 7;
			return 5;
		}
		else
		{
			if(vec.y < 0)
			{
				if(vec.y < -SnookerGame.tableHalfHeight / 2)
					return 0;
				else
					return 2;
			}
			else if(vec.y > SnookerGame.tableHalfHeight / 2)
				return 6;
			else
				return 4;
		}
	}
}
