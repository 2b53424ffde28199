package com.draekko.libharu;

import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** Stand-in for libharu's image: a PNG (kept lossless) or JPEG file loaded into the document. */
public class PdfImage {
    public final PdfDocument document;
    public final PDImageXObject image;

    public PdfImage(PdfDocument document, String path, boolean png) throws IOException {
        this.document = document;
        if (png) {
            image = LosslessFactory.createFromImage(document.document, ImageIO.read(new File(path)));
        } else {
            try (InputStream in = new FileInputStream(path)) {
                image = JPEGFactory.createFromStream(document.document, in);
            }
        }
    }

    /** Draws the image on the document's current page, in that page's units. */
    public void drawImage(float x, float y, float width, float height) throws IOException {
        document.currentPage().content().drawImage(image, x, y, width, height);
    }
}
