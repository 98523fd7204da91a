package app.codec.text;

import app.codec.strings.StringCodec;

/**
 * Stand-in for the hidden-string table under another name: hands on to StringCodec's placeholder.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(long id) {
        return StringCodec.decode(id);
    }
}
