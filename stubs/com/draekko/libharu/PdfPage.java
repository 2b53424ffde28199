package com.draekko.libharu;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.util.Matrix;

import java.io.IOException;
import java.io.UncheckedIOException;

/** Stand-in for libharu's page, over a PDFBox page and its content stream. */
public class PdfPage {
    /** Paper sizes in inches, portrait. */
    public enum PageSize {
        LETTER(8.5f, 11f), LEGAL(8.5f, 14f), A3(11.7f, 16.5f), A4(8.3f, 11.7f), A5(5.83f, 8.27f);

        public final float width;
        public final float height;

        PageSize(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum PageDirection { PORTRAIT, LANDSCAPE }

    public final PdfDocument document;
    public final PDPage page = new PDPage();
    public PDPageContentStream content;

    public PdfPage(PdfDocument document) {
        this.document = document;
        document.document.addPage(page);
    }

    public void setSize(PageSize size, PageDirection direction) {
        // A4 here comes to 8.3 × 72 = 597.6 by 11.7 × 72 = 842.4 points, slightly more than
        // libharu's 595.276 by 841.89.
        float width = size.width * 72;
        float height = size.height * 72;
        page.setMediaBox(direction == PageDirection.PORTRAIT
                ? new PDRectangle(width, height) : new PDRectangle(height, width));
    }

    public PDPageContentStream content() throws IOException {
        if (content == null) {
            boolean compress = document.compression != PdfDocument.CompressionMode.COMP_NONE;
            content = new PDPageContentStream(document.document, page, PDPageContentStream.AppendMode.APPEND, compress);
        }
        return content;
    }

    /** Multiplies the page's transformation matrix by [a b c d x y]. */
    public void concatPage(float a, float b, float c, float d, float x, float y) {
        try {
            content().transform(new Matrix(a, b, c, d, x, y));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void close() throws IOException {
        if (content != null) {
            content.close();
            content = null;
        }
    }
}
