package unnamed;

// The career draw: four knock-out rounds of matches, the human player's
// match always first, and the round being played.
public class Levels {
    // frames of a match (best of) in each round
    public static final int[] levelCodes = {1, 3, 3, 5};
    // matches in each round
    public static final int[] levelCounts = {8, 4, 2, 1};

    private RecordState[][] rounds;

    public Levels() {
        // Each round holds levelCounts[r] matches: 8, 4, 2 and 1, fifteen in all.
        rounds = new RecordState[levelCounts.length][];
        for (int r = 0; r < levelCounts.length; r++) {
            rounds[r] = new RecordState[levelCounts[r]];
            for (int i = 0; i < levelCounts[r]; i++)
                rounds[r][i] = new RecordState();
        }
    }

    public void reset() {
        for (int r = 0; r < rounds.length; r++)
            for (int i = 0; i < rounds[r].length; i++)
                rounds[r][i].reset();
        SnookerGame.careerRound = 0;
    }

    /**
     * Each match is counted as four bytes. So this size agrees with save only while
     * RecordState.getSize() is 4: 1 + (8 + 4 + 2 + 1) * 4 = 61.
     */
    public int getSize() {
        int size = 1;
        for (int r = 0; r < levelCounts.length; r++)
            size += levelCounts[r] * 4;
        return size;
    }

    public void save(byte[] bytes, int i) {
        // careerRound takes a single byte. Rounds 0-3 come back unchanged through the signed read
        // in load.
        bytes[i++] = (byte) SnookerGame.careerRound;
        // save and load must walk rounds and matches in the same order, or every record after a
        // change is read from the wrong offset.
        for (int r = 0; r < rounds.length; r++)
            for (int m = 0; m < rounds[r].length; m++) {
                rounds[r][m].save(bytes, i);
                i += rounds[r][m].getSize();
            }
    }

    public void load(byte[] bytes, int i) {
        SnookerGame.careerRound = bytes[i++];
        for (int r = 0; r < rounds.length; r++)
            for (int m = 0; m < rounds[r].length; m++) {
                rounds[r][m].load(bytes, i);
                i += rounds[r][m].getSize();
            }
    }

    // match i of a round, or null past the round's end
    public RecordState getRecord(int round, int i) {
        // Out-of-range round or index returns null instead of throwing. Callers that index
        // straight in must stay inside levelCounts.
        if (round < 0 || round >= rounds.length || i < 0 || i >= rounds[round].length)
            return null;
        return rounds[round][i];
    }
}
