package d.c.a.e;

/**
 * Stand-in for the PDF library's font switch (not served): whether missing fonts are substituted.
 * pdfbox-android, which draws the pages, chooses its own fonts.
 */
public class h {
    public static boolean a;
}
