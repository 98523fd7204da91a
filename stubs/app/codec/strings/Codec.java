package app.codec.strings;

/**
 * Stand-in for the hidden-string table under another name: hands on to StringCodec's placeholder.
 */
public final class Codec {

    private Codec() {
    }

    public static String decode(long id) {
        return StringCodec.decode(id);
    }
}
