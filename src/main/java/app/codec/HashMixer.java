/*
 * Scrambles integer values bitwise: fmix64 runs xor-shift and multiply rounds over a 64-bit value
 * and keeps its upper half, while mix splits the low 32 bits of its input into two 16-bit halves
 * and recombines them.
 */
package app.codec;

public class HashMixer {

    public static long mix(long id) {
        short low = (short) (id & 0xFFFF);
        short high = (short) ((id >>> 16) & 0xFFFF);
        short sum = (short) (low + (short) rotate((short) (low + high), 9));
        short xored = (short) (high ^ low);
        short mixed = (short) (xored ^ (short) rotate(low, 13) ^ xored << 5);
        return ((((((long) sum << 16) | rotate(xored, 10)) << 16) | mixed));
    }

    private static short rotate(short value, int distance) {
        return (short) ((short) (value << distance) | ((short) (value) >>> (32 - distance)));
    }

    public static long fmix64(long l) {
        l ^= l >>> 33;
        l *= 0x62a9d9ed799705f5L;
        l ^= l >>> 28;
        l *= 0xcb24d0a5c88c35b3L;
        // The unsigned shift keeps only the upper 32 bits, so the result always lies between 0 and
        // 2^32 - 1.
        l >>>= 32;
        return l;
    }
}
