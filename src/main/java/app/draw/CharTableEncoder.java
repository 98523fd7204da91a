/*
 * Encodes each character as one byte, the index where it appears in CharTable.chars. The static
 * block builds both lookups once; encodeLoop tries directMap for characters that equal their own
 * index, and otherwise falls back to the reverse overrideMap.
 */
package app.draw;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.HashMap;
import java.util.Map;

public class CharTableEncoder extends CharsetEncoder {

    static final boolean[] directMap;
    static final Map<Character, Byte> overrideMap;
    static {
        directMap = new boolean[256];
        overrideMap = new HashMap<>();

        for (int i = 0; i < CharTable.chars.length; ++i) {
            boolean direct = (CharTable.chars[i] == i);
            directMap[i] = direct;
            if (!direct) {
                // If a character appears at several indexes, it keeps the last one, because put
                // replaces the earlier entry.
                overrideMap.put(CharTable.chars[i], (byte) i);
            }
        }
    }

    public CharTableEncoder() {
        super(null, 1.0f, 1.0f);
    }


    @Override
    protected CoderResult encodeLoop(CharBuffer cb, ByteBuffer bb) {
        while (cb.remaining() > 0) {
            // This check comes before get, so a full output buffer leaves the character unread for
            // the next call.
            if (bb.remaining() < 1) {
                return CoderResult.OVERFLOW;
            }

            char ch = cb.get();
            // For example, if CharTable.chars[65] is 'A', then 'A' is written as byte 65 without a
            // map lookup.
            if (ch >= 0 && ch < 256 && directMap[ch]) {
                bb.put((byte)ch);

            } else {
                // CharTableに存在しない場合、置換テーブルをひく
                Byte bite = overrideMap.get((Character)ch);
                if (bite == null) {
                    return CoderResult.unmappableForLength(1);
                }
                bb.put(bite);
            }
        }

        return CoderResult.UNDERFLOW;
    }

    @Override
    public boolean isLegalReplacement(byte[] replacement) {
        return true;
    }

}
