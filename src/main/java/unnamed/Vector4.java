/*
 * Integer 3D vector in fixed point where 256 stands for 1.0: dot and scale shift products right by
 * 8, while the fourth component w is touched only by add and subtract.
 */
package unnamed;

public class Vector4 {

    public Vector4() {
    }

    public Vector4(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
        w = 0;
    }

    /**
     * Copies x, y and z only, leaving w unchanged.
     */
    public final void set(Vector4 other) {
        x = other.x;
        y = other.y;
        z = other.z;
    }

    public final int dot(Vector4 other) {
        // Example: (256,0,0)·(256,0,0) gives 65536 >> 8 = 256, that is 1.0.
        return x * other.x + y * other.y + z * other.z >> 8;
    }

    public final void add(Vector4 other, Vector4 result) {
        result.x = x + other.x;
        result.y = y + other.y;
        result.z = z + other.z;
        result.w = w + other.w;
    }

    public final void subtract(Vector4 other, Vector4 result) {
        result.x = x - other.x;
        result.y = y - other.y;
        result.z = z - other.z;
        result.w = w - other.w;
    }

    public final void scale(int factor) {
        x = x * factor >> 8;
        y = y * factor >> 8;
        z = z * factor >> 8;
    }

    public final void scaleInto(int factor, Vector4 result) {
        result.x = x * factor >> 8;
        result.y = y * factor >> 8;
        result.z = z * factor >> 8;
    }

    public final void normalize() {
        // Shrinks all components by 16 when any exceeds ±8192, keeping direction while making the
        // sum of squares less likely to overflow.
        if (x > 8192 || x < -8192 || y > 8192 || y < -8192 || z > 8192 || z < -8192) {
            x >>= 4;
            y >>= 4;
            z >>= 4;
        }
        int length = IndexUtil.sqrt(x * x + y * y + z * z >> 8);
        // A zero vector yields length 0, so it is clamped to 1 to avoid dividing by zero; the
        // vector stays zero.
        if (length <= 0) {
            length = 1;
        }
        x = (x << 8) / length;
        y = (y << 8) / length;
        z = (z << 8) / length;
    }

    public int x;
    public int y;
    public int z;
    public int w;
}
