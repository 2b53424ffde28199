/*
 * Builds a PDF off the main thread from a list of image files, one A4 portrait page per image, and
 * reports the outcome to a listener. onPreExecute shows the progress dialog. doInBackground
 * prepares the output target, then decodes, rotates and re-encodes each image through a cache file
 * and draws it centred on its page. It then optionally encrypts, stamps dates and saves,
 * publishing percent progress to the dialog along the way. Any exception becomes a failed
 * ExportResult carrying its message, and onPostExecute dismisses the dialog and passes the result
 * on.
 */
package app.pdfexport;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.DocumentsContract;

import com.draekko.libharu.PdfDocument;
import com.draekko.libharu.PdfHelper;
import com.draekko.libharu.PdfImage;
import com.draekko.libharu.PdfPage;
import com.draekko.libharu.PdfPage.PageDirection;
import com.draekko.libharu.PdfPage.PageSize;
import com.jni.bitmap_operations.JniBitmapHolder;

import imagetopdf.converter.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

public class PdfExportTask extends AsyncTask<Void, Integer, PdfExportTask.ExportResult> {
    /**
     * Held weakly so the running task does not keep the context from being collected.
     */
    public WeakReference<Context> contextRef;

    public List<PageItem> images;
    public String outputPath;
    public b.k.a.a_2 outputFolder;
    public String outputFileName;
    /**
     * A choice code: "0" gives compression quality 50, "1" gives 75 and any other value gives 100.
     */
    public String quality;
    /**
     * An empty string means no encryption; isEmpty is called on it, so it must not be null.
     */
    public String password;
    public ProgressDialog progressDialog;
    public ExportListener listener;

    public PdfExportTask(Context context, List<PageItem> images, String outputPath, b.k.a.a_2 outputFolder,
                         String outputFileName, String quality, String password,
                         ProgressDialog progressDialog, ExportListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.images = images;
        this.outputPath = outputPath;
        this.outputFolder = outputFolder;
        this.outputFileName = outputFileName;
        this.quality = quality;
        this.password = password;
        this.progressDialog = progressDialog;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    @Override
    public ExportResult doInBackground(Void... voids) {
        ExportResult result = new ExportResult();

        try {
            String cacheDir = contextRef.get().getCacheDir().getAbsolutePath();

            // ── Output file setup ─────────────────────────────────────────────────
            b.k.a.a_2 docFile = null;

            // Before API 30 the output is a plain file at outputPath and the result carries that
            // path. From API 30 the result carries the Uri of docFile instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                result.filePath = outputPath;
                File file = new File(outputPath);
                // A leftover file is deleted first because createNewFile returns false when the
                // file already exists. Either failure aborts with the generic message.
                if (file.exists() && !file.delete()) {
                    throw new Exception("Error. Please try again.");
                }
                if (!file.createNewFile()) {
                    throw new Exception("Error. Please try again.");
                }
            } else {
                // Remove a previous file of the same name before creating the new one
                b.k.a.a_2 existingDoc = outputFolder.a(outputFileName);
                if (existingDoc != null) {
                    b.k.a.b_2 existingFile = (b.k.a.b_2) existingDoc;
                    // A failed delete is swallowed and the export goes on.
                    try {
                        DocumentsContract.deleteDocument(
                                existingFile.a_5.getContentResolver(),
                                existingFile.b
                        );
                    } catch (Exception ignored) {
                    }
                }

                b.k.a.b_2 parentDir = (b.k.a.b_2) outputFolder;
                Uri createdUri = b.k.a.b_2.a(parentDir.a_5, parentDir.b, "application/pdf", outputFileName);
                if (createdUri != null) {
                    docFile = new b.k.a.b_2(parentDir, parentDir.a_5, createdUri);
                }
                // docFile is still null when no Uri came back, which aborts the export.
                if (docFile == null) {
                    throw new Exception("Error. Please try again.");
                }

                result.uri = docFile.b();
            }

            int quality;
            // The chosen value goes to Bitmap.compress. PNG is lossless and ignores it, so it only
            // affects JPEG pages.
            switch (this.quality) {
                case "0":
                    quality = 50;
                    break;
                case "1":
                    quality = 75;
                    break;
                default:
                    quality = 100;
                    break;
            }

            // ── Create PDF document ───────────────────────────────────────────────
            PageSize size = PageSize.A4;

            PdfHelper pdfHelper = new PdfHelper(contextRef.get());

            // Page size in 600-dpi units, the same units setupPage draws in before scaling to
            // points.
            float pageHeight = pdfHelper.getHeightResolutionSize(PdfHelper.PAPER_A4,
                    PdfHelper.ORIENTATION_PORTRAIT, PdfHelper.MEASUREMENT_INCHES, 600);
            float pageWidth  = pdfHelper.getWidthResolutionSize(PdfHelper.PAPER_A4,
                    PdfHelper.ORIENTATION_PORTRAIT, PdfHelper.MEASUREMENT_INCHES, 600);

            PdfDocument pdf = new PdfDocument();
            pdf.setCompressionMode(PdfDocument.CompressionMode.COMP_NONE);

            int imgCount = images.size();
            // Percent per image. With 3 images the step is 33.33, so progress goes 33, 67, then
            // exactly 100.
            float progressStep = 100f / imgCount;

            for (int i = 0; i < imgCount; ) {
                PageItem imgData = images.get(i);

                // Only a .png suffix, in any letter case, keeps PNG; every other file is
                // re-encoded as JPEG.
                boolean isPng = imgData.path.toLowerCase().endsWith(".png");

                PdfPage page = pdf.addPage();
                // All coordinates below are in 600-dpi units, so the half-inch margins are 300
                // units each.
                PageLayout pl = setupPage(page, size, PageDirection.PORTRAIT, 600f);

                float pageUsableWidth  = pageWidth  - pl.marginX * 2;
                float pageUsableHeight = pageHeight - pl.marginY * 2;

                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inDither = false;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                opt.inTempStorage = new byte[32 * 1024];

                File f = new File(imgData.path);
                FileInputStream is = new FileInputStream(f);
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, opt);
                is.close();

                bitmap = applyExifRotation(contextRef.get(), bitmap, imgData.path);

                // One cache file per format is rewritten for each image and deleted once the image
                // is drawn. Pages are therefore built strictly one after another.
                File imgFile = new File(cacheDir + "/" + (isPng ? "cache.png" : "cache.jpg"));
                FileOutputStream fos = new FileOutputStream(imgFile);
                bitmap.compress(
                        isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                        quality,
                        fos
                );
                fos.flush();
                fos.close();

                // The image is read from the cache file, so the compress, flush and close above
                // must finish first.
                PdfImage img = new PdfImage(pdf, cacheDir + "/" + (isPng ? "cache.png" : "cache.jpg"), isPng);

                float imgWidth  = pageUsableWidth;
                float imgHeight = pageUsableHeight;

                // Fit the image into the usable area, keeping its aspect ratio
                float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                // Example: usable area 4000 x 6000 (ratio 0.67) and a 3000 x 2000 image (ratio 1.5).
                // The else branch runs and height becomes 4000 / 1.5 = 2666, truncated to a whole
                // unit.
                if (imgWidth / imgHeight > aspectRatio) {
                    imgWidth = (int) (imgHeight * aspectRatio);
                } else {
                    imgHeight = (int) (imgWidth / aspectRatio);
                }

                // The image is centred horizontally. PDF y grows upward, so the top edge sits at
                // offsetY and the bottom edge is offsetY minus the height.
                float xPos = pageWidth / 2 - imgWidth / 2;
                float yPos = pl.offsetY - imgHeight;

                img.drawImage(xPos, yPos, imgWidth, imgHeight);

                // The bitmap is recycled only after its size has been used for the layout above.
                bitmap.recycle();
                if (imgFile.exists()) {
                    imgFile.delete();
                }

                i++;
                // The last image publishes exactly 100, so rounding cannot leave the bar short.
                if (i == imgCount) {
                    publishProgress(100);
                } else {
                    publishProgress(Math.round(i * progressStep));
                }
            }

            // ── Apply encryption ──────────────────────────────────────────────────
            if (!password.isEmpty()) {
                pdf.setPassword(password, "user_" + password);
                pdf.setPermission(8);
                pdf.setEncryptionMode(PdfDocument.EncryptionMode.ENCRYPT_R3_128);
            }

            // ── Set metadata ──────────────────────────────────────────────────────
            Calendar c = Calendar.getInstance();
            // The same current time is written twice, the calls differing only in their last
            // argument. The month is shifted by one because Calendar months start at 0.
            pdf.setInfoDateAttr(
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE),
                    c.get(Calendar.SECOND),
                    1
            );
            pdf.setInfoDateAttr(
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE),
                    c.get(Calendar.SECOND),
                    2
            );

            // ── Write PDF ─────────────────────────────────────────────────────────
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The document Uri is opened in write mode. The stream is closed after
                // saveToStream returns.
                OutputStream fileOutputStream = contextRef.get().getContentResolver().openOutputStream(docFile.b(), "w");
                if (fileOutputStream != null) {
                    PdfDocument.MyDataHandler dataHandler = new PdfDocument().new MyDataHandler(fileOutputStream);
                    pdf.saveToStream(dataHandler);
                    fileOutputStream.close();
                }
            } else {
                pdf.saveToFile(outputPath);
            }

            System.gc();

            result.setSuccess(true);

        } catch (Exception e) {
            result.setSuccess(false);
            result.errorMessage = e.getMessage();
        }
        return result;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressDialog.setProgress(values[0]);
    }

    @Override
    public void onPostExecute(ExportResult result) {
        super.onPostExecute(result);
        // The dialog is dismissed before the listener gets the result.
        progressDialog.dismiss();
        listener.onExportFinished(result);
    }

    /**
     * filePath is set before API 30 and uri from API 30. errorMessage is set only when an
     * exception was caught.
     */
    public static class ExportResult {
        public boolean success;
        public String filePath;
        public String errorMessage;
        public Uri uri;

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    public interface ExportListener {
        void onExportFinished(ExportResult result);
    }

    /**
     * Reads the image's EXIF orientation and returns the bitmap turned 90, 180 or 270 degrees to
     * match. Any other orientation value returns the bitmap unchanged.
     */
    public final Bitmap applyExifRotation(Context context, Bitmap bitmap, String imagePath) throws IOException {
        b.l.a.a_2 exif;

        // Above API 23 the file is read through a stream from a file Uri, falling back to the path
        // when the resolver gives no stream.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri imageUri = Uri.fromFile(new File(imagePath));
            InputStream inputStream = context.getContentResolver().openInputStream(imageUri);

            if (inputStream != null) {
                exif = new b.l.a.a_2(inputStream);
                inputStream.close();
            } else {
                exif = new b.l.a.a_2(imagePath);
            }
        } else {
            exif = new b.l.a.a_2(imagePath);
        }
        // Read EXIF orientation
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        b.l.a.a_2.c_2 exifOrientation = exif.b(ExifInterface.TAG_ORIENTATION);
        if (exifOrientation != null) {
            try {
                // A malformed value leaves ORIENTATION_NORMAL, so no rotation is applied.
                orientation = exifOrientation.b(exif.h);
            } catch (NumberFormatException e) {
                // ignore invalid value
            }
        }

        int rotation = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
        }

        return rotateBitmap(bitmap, rotation);
    }

    /**
     * Rotates through a native holder. An angle of 0, or any angle other than 90, 180 or 270,
     * returns the source itself.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        if (angle == 0) return source;

        JniBitmapHolder holder = new JniBitmapHolder();
        holder.storeBitmap(source);

        switch (angle) {
            case 90:
                holder.rotateBitmapCw90();
                break;
            case 180:
                holder.rotateBitmap180();
                break;
            case 270:
                holder.rotateBitmapCcw90();
                break;
            default:
                return source;
        }

        return holder.getBitmapAndFree();
    }

    /**
     * Values in the page's dpi units. offsetY is the top of the usable area measured up from the
     * page bottom, and each margin is half an inch.
     */
    public static class PageLayout {
        public float offsetY;
        public float marginX;
        public float marginY;
    }

    // Sizes the page, scales it from dpi units to PDF points and returns the top offset and margins
    public final PageLayout setupPage(PdfPage page, PageSize size, PageDirection dir, float dpi) {
        PageLayout pl = new PageLayout();

        // h is the page height in dpi units. For A4 portrait at 600 dpi it is 11.7 × 600 = 7020,
        // which makes offsetY 7020 − 300 = 6720.
        float h;

        page.setSize(size, dir);
        if (size == PageSize.LETTER) {
            if (dir == PageDirection.PORTRAIT) {
                h = 11f * dpi;
            } else {
                h = 8.5f * dpi;
            }
        } else if (size == PageSize.LEGAL) {
            if (dir == PageDirection.PORTRAIT) {
                h = 14f * dpi;
            } else {
                h = 8.5f * dpi;
            }
        } else if (size == PageSize.A3) {
            if (dir == PageDirection.PORTRAIT) {
                h = 16.5f * dpi;
            } else {
                h = 11.7f * dpi;
            }
        } else if (size == PageSize.A4) {
            if (dir == PageDirection.PORTRAIT) {
                h = 11.7f * dpi;
            } else {
                h = 8.3f * dpi;
            }
        } else if (size == PageSize.A5) {
            if (dir == PageDirection.PORTRAIT) {
                h = 8.27f * dpi;
            } else {
                h = 5.83f * dpi;
            }
        } else {
            if (dir == PageDirection.PORTRAIT) {
                h = 792.0f;
            } else {
                h = 612.0f;
            }
        }

        // Scales all drawing by 72/600 = 0.12, so dpi units map to PDF points at 72 per inch. For
        // example, 7020 units become about 842 points.
        page.concatPage(72 / dpi, 0, 0, 72 / dpi, 0, 0);

        pl.offsetY = h - (dpi / 2f);
        pl.marginX = dpi / 2f;
        pl.marginY = dpi / 2f;
        return pl;
    }
}
