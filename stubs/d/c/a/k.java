package d.c.a;

import android.graphics.Bitmap;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.buffer.BinaryBuffer;

/**
 * Stand-in for the PDF library's document class (not served), with the members FilePreviewFragment
 * and GraphView call. It hands the parsing and drawing to pdfbox-android; PDFBoxResourceLoader must
 * have been initialised (GraphView does it). Pages are numbered from 1.
 */
public class k {
    final PDDocument document;
    final PDFRenderer renderer;

    public k(BinaryBuffer buffer) throws IOException {
        this(buffer, null);
    }

    public k(BinaryBuffer buffer, d.c.a.d.i password) throws IOException {
        ByteBuffer bytes = buffer.toByteBuffer().duplicate();
        bytes.rewind();
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        document = password == null ? PDDocument.load(data) : PDDocument.load(data, password.password);
        renderer = new PDFRenderer(document);
    }

    public int getNumPages() {
        return document.getNumberOfPages();
    }

    /** The page pageNumber (1-based); wait is kept from the caller's form, loading is synchronous. */
    public Page a(int pageNumber, boolean wait) {
        return new Page(this, pageNumber);
    }

    /** One page of the document. */
    public static class Page {
        final k file;
        final int pageNumber;

        Page(k file, int pageNumber) {
            this.file = file;
            this.pageNumber = pageNumber;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        /** Width in points. */
        public float getWidth() {
            return file.document.getPage(pageNumber - 1).getMediaBox().getWidth();
        }

        /** Height in points. */
        public float getHeight() {
            return file.document.getPage(pageNumber - 1).getMediaBox().getHeight();
        }

        /** Draws the page at width x height pixels; clip, background and wait are not used. */
        public Bitmap a(int width, int height, android.graphics.RectF clip, boolean drawBackground, boolean wait) throws IOException {
            float scale = width / getWidth();
            synchronized (file.renderer) {
                return file.renderer.renderImage(pageNumber - 1, scale);
            }
        }
    }
}
