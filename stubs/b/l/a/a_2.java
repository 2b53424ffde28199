package b.l.a;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/** Stand-in for AndroidX's ExifInterface, over the framework's android.media.ExifInterface. */
public class a_2 {
    public final ExifInterface exif;
    /** The byte order of the EXIF data; the framework hands out values already decoded. */
    public ByteOrder h = ByteOrder.BIG_ENDIAN;

    public a_2(InputStream in) throws IOException {
        exif = new ExifInterface(in);
    }

    public a_2(String path) throws IOException {
        exif = new ExifInterface(path);
    }

    /** The attribute with that tag, or null when the image has none. */
    public c_2 b(String tag) {
        String value = exif.getAttribute(tag);
        return value == null ? null : new c_2(value);
    }

    /** One EXIF attribute. */
    public static class c_2 {
        public final String value;

        public c_2(String value) {
            this.value = value;
        }

        /** The value as a whole number; NumberFormatException when it is not one. */
        public int b(ByteOrder order) {
            // The byte order is ignored here because the framework gives the value as text,
            // whereas AndroidX's attribute keeps raw bytes and decodes them in that order.
            return Integer.parseInt(value.trim());
        }
    }
}
