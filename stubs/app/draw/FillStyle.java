package app.draw;

/**
 * Stand-in for the PDF library's fill paint (not served): the colour areas are filled with.
 */
public class FillStyle {
    /** Whether edges are smoothed; FilePreviewFragment switches it on. */
    public static boolean antiAlias = true;

    public int color;
}
