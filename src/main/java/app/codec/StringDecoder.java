/*
 * Produces a string from an id and a table of strings: the id seeds HashMixer state, and each step
 * mixes that state again and xors in one table character.
 */
package app.codec;

public class StringDecoder {

    // Rebuilds a string whose length and characters are chained through HashMixer states,
    // reading from decodeStrings split into chunks of 0x1fff characters.
    public static String decode(long id, String[] decodeStrings) {
        long seed = HashMixer.mix(HashMixer.fmix64(id & 0xFFFFFFFFL));
        long state = HashMixer.mix(seed);
        // start is the first table index read; index i maps to character i % 0x1fff of
        // decodeStrings[i / 0x1fff], so index 8200 reads character 9 of the second string.
        int start = (int) ((id >>> 32) ^ ((seed >>> 32) & 0xFFFFL) ^ ((state >>> 16) & 0xFFFFFFFFFFFF0000L));
        long current = step(start, decodeStrings, state);
        // Bits 32 to 47 of the first step give the character count; each later step yields one
        // character from the same bits.
        int length = (int) ((current >>> 32) & 0xFFFFL);
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            current = step(start + i + 1, decodeStrings, current);
            chars[i] = (char) ((int) ((current >>> 32) & 0xFFFFL));
        }
        return new String(chars);
    }

    private static long step(int index, String[] decodeStrings, long state) {
        long mixed = HashMixer.mix(state);
        long decodeString = decodeStrings[index / 0x1fff].charAt(index % 0x1fff);
        long result = (decodeString << 32) ^ mixed;
        return  result;
    }
}
