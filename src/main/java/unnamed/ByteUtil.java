/*
 * Builds an int from the first four bytes, least significant first: {1,0,0,0} gives 1.
 */
package unnamed;

public class ByteUtil {

    public static int readIntLittleEndian(byte m[]) {
        int i = 0;
        for (int j = 3; j >= 0; --j) {
            i <<= 8;
            i |= (m[j] & 0xff);
        }
        return i;
    }
}
