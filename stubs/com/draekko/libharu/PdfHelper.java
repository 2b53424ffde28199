package com.draekko.libharu;

import android.content.Context;

/** Stand-in for libharu's page-size helper: paper sizes in dots at a given dpi. */
public class PdfHelper {
    public static final int PAPER_A4 = 8;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int MEASUREMENT_INCHES = 2;

    public PdfHelper(Context context) {
    }

    private static float inches(int paper, int orientation, int measurement, boolean width) {
        // Any paper but A4, or any unit but inches, throws here, where the real helper knows more
        // sizes.
        if (paper != PAPER_A4 || measurement != MEASUREMENT_INCHES) {
            throw new IllegalArgumentException("only A4 in inches is known");
        }
        PdfPage.PageSize size = PdfPage.PageSize.A4;
        return width == (orientation == ORIENTATION_PORTRAIT) ? size.width : size.height;
    }

    public int getWidthResolutionSize(int paper, int orientation, int measurement, int dpi) {
        return Math.round(inches(paper, orientation, measurement, true) * dpi);
    }

    public int getHeightResolutionSize(int paper, int orientation, int measurement, int dpi) {
        return Math.round(inches(paper, orientation, measurement, false) * dpi);
    }
}
