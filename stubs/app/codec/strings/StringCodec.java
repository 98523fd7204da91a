package app.codec.strings;

/**
 * Stand-in for the app's hidden-string table, which is not part of this source. The real decoder
 * would read the table the app was built with; this one returns a placeholder for each id instead:
 * '#' and six digits taken from the id. The same id always gives the same value, it parses as a
 * colour, SimpleDateFormat reads it as literal text, and it serves as a key or a name.
 * app.codec.strings.Codec and app.codec.text.StringDecoder hand on to this one body.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(long id) {
        return String.format("#%06d", Math.abs(id % 1000000L));
    }
}
