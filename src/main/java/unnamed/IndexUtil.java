package unnamed;

// Fixed-point helpers: angles run 4096 to a turn, results of sin and cos
// and unit vectors are scaled by 256, lengths keep 8 fractional bits.
public class IndexUtil {
    // a quarter turn of sines, scaled by 65536 for the angle search
    private static final int[] quarterSine = new int[1025];

    // 4 ints per point of the ball face (7 x 7): side, top/back, z, off the ball
    public static final int[] spinTable = new int[7 * 7 * 4];

    static {
        for (int i = 0; i <= 1024; i++) {
            quarterSine[i] = (int) (Math.sin(i * Math.PI / 2048) * 65536 + 0.5);
        }
        for (int row = -3; row <= 3; row++) {
            for (int col = -3; col <= 3; col++) {
                int k = (col + 3 + (row + 3) * 7) << 2;
                spinTable[k] = col * 80;
                spinTable[k + 1] = row * 80;
                spinTable[k + 2] = 0;
                spinTable[k + 3] = (col * col + row * row > 10) ? 1 : 0;
            }
        }
    }

    private static int fineSin(int a) {
        a &= 4095;
        if (a <= 1024)
            return quarterSine[a];
        if (a <= 2048)
            return quarterSine[2048 - a];
        if (a <= 3072)
            return -quarterSine[a - 2048];
        return -quarterSine[4096 - a];
    }

    public static int sin(int a) {
        return (fineSin(a) + 128) >> 8;
    }

    public static int cos(int a) {
        return (fineSin(a + 1024) + 128) >> 8;
    }

    public static int directionX(int a) {
        return sin(a);
    }

    public static int directionY(int a) {
        return cos(a);
    }

    // atan2 of x over y: 0 along +y, 1024 along +x
    public static int angle(int x, int y) {
        long ax = x < 0 ? -(long) x : x;
        long ay = y < 0 ? -(long) y : y;
        int low = 0;
        int high = 1024;
        while (low < high) {
            int mid = (low + high) >> 1;
            if (ax * quarterSine[1024 - mid] > ay * quarterSine[mid])
                low = mid + 1;
            else
                high = mid;
        }
        if (y < 0)
            low = 2048 - low;
        if (x < 0)
            low = 4096 - low;
        return low & 4095;
    }

    // square root of a value with 8 fractional bits, keeping 8 fractional bits
    public static int sqrt(int value) {
        if (value <= 0)
            return 0;
        long v = (long) value << 8;
        long r = 0;
        long bit = 1L << 40;
        while (bit > v)
            bit >>= 2;
        while (bit != 0) {
            if (v >= r + bit) {
                v -= r + bit;
                r = (r >> 1) + bit;
            } else {
                r >>= 1;
            }
            bit >>= 2;
        }
        return (int) r;
    }

    // maps a remainder of 19 (-18..18) to 0..18
    public static int wrapIndex(int value) {
        return value < 0 ? value + 19 : value;
    }

    // rows shown on one page of perPage rows when count rows exist
    public static int countPages(int perPage, int count) {
        return count < perPage ? count : perPage;
    }
}
