/*
 * Keeps rowCount names of colCount characters, each with a score, plus a default name, all in
 * static arrays that every instance shares. init fills placeholder rows of A to E with scores 5
 * down to 1 and fixes the serialized size. The byte layout is the default name first, then each
 * row's characters followed by one score byte. insertScore keeps the rows in descending score
 * order.
 */
package unnamed;

// Top score table: fixed-size rows of names and scores that can be
// written to and read from a byte buffer.
public class ScoreTable {
    public static int rowCount = 5;
    public static int colCount = 5;
    public static char[][] cells;
    public static int[] counts;
    public static char[] blank;
    private static int size;

    public ScoreTable() {
        init();
    }

    /**
     * Reads exactly getSize() bytes from offset, in the order writeTo writes them; each score byte
     * is masked to 0..255.
     */
    public void readFrom(byte[] data, int offset) {
        for (int idx = 0; idx < colCount; idx++) {
            blank[idx] = (char) data[offset++];
        }

        for (int idx = 0; idx < rowCount; idx++) {
            for (int k = 0; k < colCount; k++) {
                cells[idx][k] = (char) data[offset++];
            }
            counts[idx] = data[offset++] & 0xFF;
        }
    }

    /**
     * Writes only the low eight bits of every char and score, so a score above 255 reads back as
     * its value modulo 256.
     */
    public void writeTo(byte[] data, int offset) {
        for (int idx = 0; idx < colCount; idx++) {
            data[offset++] = (byte) blank[idx];
        }

        for (int idx = 0; idx < rowCount; idx++) {
            for (int k = 0; k < colCount; k++) {
                data[offset++] = (byte) cells[idx][k];
            }
            data[offset++] = (byte) counts[idx];
        }
    }

    public int getScore(int idx) {
        if (idx < 0 || idx > rowCount - 1)
            return -1;

        return counts[idx];
    }

    /**
     * Returns the live row array, so changing it changes the table; an index out of range yields
     * the shared blank name.
     */
    public char[] getName(int idx) {
        if (idx < 0 || idx > rowCount - 1)
            return blank;

        return cells[idx];
    }

    public void setBlankName(char[] newBlank) {
        for (int idx = colCount - 1; idx >= 0; idx--) {
            blank[idx] = newBlank[idx];
        }
    }

    /**
     * Overwrites the last row, then moves the new entry up while its score is strictly greater
     * than the row above. It returns the final row, or -1 if the score is below the lowest. A
     * score equal to the lowest replaces it. Example: scores 5,4,3,2,1 and a new 3 replace the 1,
     * swap past the 2, stop at the older 3 and return 3. A null name uses the blank name.
     */
    public int insertScore(char[] newCells, int newScore) {
        if (newScore < counts[rowCount - 1])
            return -1;

        if (newCells == null)
            newCells = blank;

        int tmpScore;

        counts[rowCount - 1] = newScore;

        for (int idx = colCount - 1; idx >= 0; idx--) {
            cells[rowCount - 1][idx] = newCells[idx];
        }

        char tmpCells[] = new char[colCount];

        for (int idx = rowCount - 1; idx > 0; idx--) {
            if (counts[idx] > counts[idx - 1]) {
                tmpScore = counts[idx - 1];

                for (int k = colCount - 1; k >= 0; k--) {
                    tmpCells[k] = cells[idx - 1][k];
                }

                counts[idx - 1] = counts[idx];
                for (int k = colCount - 1; k >= 0; k--) {
                    cells[idx - 1][k] = cells[idx][k];
                }

                counts[idx] = tmpScore;
                for (int k = colCount - 1; k >= 0; k--) {
                    cells[idx][k] = tmpCells[k];
                }
            }
            else return idx;
        }
        return 0;
    }

    public int getSize() {
        return size;
    }

    public void init() {
        cells = new char[rowCount][colCount];
        counts = new int[rowCount];
        blank = new char[colCount];

        char chBlank = 32;
        for (int idx = colCount - 1; idx >= 0; idx--) {
            blank[idx] = chBlank;
        }

        char ch = 65;
        for (int idx = 0; idx < rowCount; idx++) {
            for (int k = 0; k < colCount; k++) {
                cells[idx][k] = ch;
            }
            counts[idx] = rowCount - idx;
            ch++;
        }
        // With the default 5 by 5 table this is (5+1)*5+5 = 35 bytes.
        size = (colCount + 1) * rowCount + colCount;
    }
}
