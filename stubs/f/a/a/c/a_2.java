package f.a.a.c;

/**
 * Stand-in for the PDF library's cache switch (not served): whether parsed objects stay cached.
 * pdfbox-android, which reads the documents, keeps its own caches.
 */
public class a_2 {
    public static boolean a;
}
