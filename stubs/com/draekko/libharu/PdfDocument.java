package com.draekko.libharu;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the libharu PDF library's Java binding (a native library), over Apache PDFBox:
 * pages, images, password encryption, info dates and saving.
 */
public class PdfDocument {
    /** libharu always sets the reserved permission bits. */
    public static final int PERMISSION_PAD = 0xFFFFF0C0;

    public enum CompressionMode { COMP_NONE }

    public enum EncryptionMode { ENCRYPT_R3_128 }

    public final PDDocument document = new PDDocument();
    public final List<PdfPage> pages = new ArrayList<>();
    public CompressionMode compression = CompressionMode.COMP_NONE;
    public String ownerPassword;
    public String userPassword;
    public int permission;
    public EncryptionMode encryption;

    /** Adds a page, which becomes the current page that images are drawn on. */
    public PdfPage addPage() {
        PdfPage page = new PdfPage(this);
        pages.add(page);
        return page;
    }

    public PdfPage currentPage() {
        return pages.get(pages.size() - 1);
    }

    /**
     * The mode is only stored and nothing here reads it, whereas libharu applies it to the streams
     * it writes.
     */
    public void setCompressionMode(CompressionMode mode) {
        compression = mode;
    }

    public void setPassword(String owner, String user) {
        ownerPassword = owner;
        userPassword = user;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setEncryptionMode(EncryptionMode mode) {
        encryption = mode;
    }

    /** Type 1 sets the creation date, type 2 the modification date; month 1 to 12. */
    public void setInfoDateAttr(int year, int month, int day, int hour, int minutes, int seconds, int type) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day, hour, minutes, seconds);
        if (type == 1) {
            document.getDocumentInformation().setCreationDate(date);
        } else if (type == 2) {
            document.getDocumentInformation().setModificationDate(date);
        }
    }

    private void finish() throws IOException {
        for (PdfPage page : pages) {
            page.close();
        }
        if (ownerPassword != null) {
            StandardProtectionPolicy policy = new StandardProtectionPolicy(ownerPassword, userPassword,
                    new AccessPermission(PERMISSION_PAD | permission));
            policy.setEncryptionKeyLength(encryption == EncryptionMode.ENCRYPT_R3_128 ? 128 : 40);
            policy.setPreferAES(false);
            document.protect(policy);
        }
    }

    public void saveToFile(String path) throws IOException {
        finish();
        document.save(path);
    }

    public void saveToStream(MyDataHandler handler) throws IOException {
        finish();
        document.save(handler);
        handler.flush();
    }

    /** Where saveToStream writes: the given stream. */
    public class MyDataHandler extends FilterOutputStream {
        public MyDataHandler(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] bytes, int offset, int length) throws IOException {
            out.write(bytes, offset, length);
        }
    }
}
