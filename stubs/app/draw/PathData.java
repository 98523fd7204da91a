package app.draw;

import android.graphics.Bitmap;

/**
 * Stand-in for the PDF library's image of a page (not served): a bitmap placed on the page.
 */
public class PathData {
    /** Whether images are drawn at all; FilePreviewFragment switches it on. */
    public static boolean showImages = true;

    public Bitmap bitmap;
}
