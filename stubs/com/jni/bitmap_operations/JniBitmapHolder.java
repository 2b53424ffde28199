package com.jni.bitmap_operations;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Stand-in for the native bitmap-rotation library: holds a bitmap and turns it in quarter turns. */
public class JniBitmapHolder {
    public Bitmap bitmap;

    public void storeBitmap(Bitmap source) {
        // This stub keeps the caller's own bitmap, whereas the native library copies its pixels
        // into native memory.
        bitmap = source;
    }

    private void rotate(float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    public void rotateBitmapCw90() {
        rotate(90);
    }

    public void rotateBitmap180() {
        rotate(180);
    }

    public void rotateBitmapCcw90() {
        rotate(270);
    }

    public Bitmap getBitmapAndFree() {
        Bitmap result = bitmap;
        bitmap = null;
        return result;
    }
}
