package unnamed;

// One match of the career draw: the two players' faces (-1 unknown) and
// the frames each has won (-1 not played yet).
public class RecordState {
    public int[] nameIds = new int[2];
    public int[] scores = new int[2];

    public RecordState() {
        reset();
    }

    public void reset() {
        nameIds[0] = nameIds[1] = -1;
        scores[0] = scores[1] = -1;
    }

    public int getSize() {
        return 4;
    }

    public void save(byte[] bytes, int i) {
        bytes[i++] = (byte) nameIds[0];
        bytes[i++] = (byte) nameIds[1];
        bytes[i++] = (byte) scores[0];
        bytes[i] = (byte) scores[1];
    }

    public void load(byte[] bytes, int i) {
        nameIds[0] = bytes[i++];
        nameIds[1] = bytes[i++];
        scores[0] = bytes[i++];
        scores[1] = bytes[i];
    }
}
