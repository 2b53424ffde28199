/*
 * Checks PDF export end to end under Robolectric, from the Create PDF menu through the folder
 * picker and name dialog to the written file, which PDFBox opens to check pages, image placement,
 * encoding and encryption. The helpers here also serve MainActivityTest. UI tests go nameDialog,
 * create, finishExport; the rest call export(), which starts runConversion directly and returns
 * the written file. finishExport waits on pdfTask and idles the main looper, so the result dialog
 * or toast is up before any assertion runs.
 */
package imagetopdf.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.EditText;

import app.pdfexport.PageItem;
import b.b.k.k;
import com.android.externalstorage.ExternalStorageProvider;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Create PDF from the menu to the file, and the PDF that PdfExportTask writes. */
@RunWith(RobolectricTestRunner.class)
public class PdfExportTest {

    /** A width x height picture with a colour gradient, written into the device's Pictures folder. */
    static File picture(String name, int width, int height) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Every pixel is opaque, with red rising along the row, green down the column and blue
            // cycling with the index. In a 40 x 30 picture, i = 41 is x 1, y 1: red 1 * 255 / 40 =
            // 6, green 1 * 255 / 30 = 8, blue 41 * 31 & 255 = 247.
            pixels[i] = 0xFF000000 | (i % width * 255 / width) << 16 | (i / width * 255 / height) << 8 | (i * 31 & 255);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Names ending in .png are written as PNG and every other name as JPEG, so the
            // extension chooses the encoding the export reads.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Registers the device's storage documents provider, as the device has it; its tree Uri. */
    static Uri storageTree() {
        // The returned tree Uri is the provider's root; a file written through it shows up under
        // storage(), which resolves against the external storage directory.
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
        return DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, ExternalStorageProvider.ROOT_ID);
    }

    /** MainActivity with storage permission granted and one page per picture name. */
    static MainActivity mainWithPages(String... names) throws IOException {
        // Granting first makes Create PDF skip the permission request; each page gets a 400 x 200
        // picture under its own name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = MainActivityTest.launch();
        for (String name : names) {
            PageItem page = new PageItem();
            page.name = name;
            page.path = picture(name, 400, 200).getPath();
            activity.images.add(page);
        }
        // The list changed without the adapter knowing, so it is notified, and idling lays out the
        // cells that tests read with getChildAt.
        activity.adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Create PDF from the menu, answering the folder picker (if asked) with the tree; the name dialog. */
    static k nameDialog(MainActivity activity, Uri tree) {
        shadowOf(activity).clickMenuItem(R.id.item_create_pdf);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A tree picker may or may not be started; when it is, it must be
        // ACTION_OPEN_DOCUMENT_TREE with code 200, and it is answered with the given tree.
        if (pick != null) {
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
            assertEquals(200, pick.requestCode);
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree));
        }
        return (k) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        // Idling runs what the button posted, such as its listener and the dismissal, before the
        // caller asserts.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void create(k dialog, String name) {
        ((EditText) dialog.findViewById(R.id.filename)).setText(name);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    static void finishExport(MainActivity activity) throws Exception {
        // Waits at most 30 seconds and throws TimeoutException after that; a null pdfTask throws
        // here too. Idling then shows what the export left for the main thread.
        activity.pdfTask.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    @Test
    public void exportWritesPdfIntoChosenFolderAndOpensIt() throws Exception {
        Uri tree = storageTree();
        MainActivity activity = mainWithPages("a.jpg", "b.jpg");
        k dialog = nameDialog(activity, tree);
        // Answering the picker stores the tree as saveLocation with persisted write access, and
        // the IMG2PDF Files folder exists before any name is typed.
        assertEquals(tree.toString(), activity.prefs.getString("saveLocation", ""));
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().get(0).isWritePermission());
        assertTrue(storage("IMG2PDF Files").isDirectory());
        assertTrue(dialog.isShowing());

        create(dialog, "report");
        finishExport(activity);
        try (PDDocument pdf = Loader.loadPDF(storage("IMG2PDF Files/report.pdf"))) {
            assertEquals(2, pdf.getNumberOfPages());
        }
        // A successful export empties the page list, so a test that exports again must put a page
        // back.
        assertTrue(activity.images.isEmpty());
        AlertDialog created = latestDialog();
        assertEquals("PDF created", shadowOf(created).getTitle().toString());
        // Confirming the PDF created dialog views the file through its tree document Uri, whose id
        // is primary: followed by the path inside the tree.
        click(created, DialogInterface.BUTTON_POSITIVE);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "primary:IMG2PDF Files/report.pdf"), open.getData());
    }

    @Test
    public void nameDialogRefusesEmptyNameAndPassword() throws Exception {
        MainActivity activity = mainWithPages("a.jpg");
        k dialog = nameDialog(activity, storageTree());
        create(dialog, "  ");
        assertEquals("Please enter a file name.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Switching password protection on reveals the password row; an empty password then blocks
        // the export and keeps the typed name.
        dialog.findViewById(R.id.password_protection).performClick();
        assertTrue(dialog.findViewById(R.id.password_row).isShown());
        create(dialog, "report");
        assertEquals("Please enter a password.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("report", ((EditText) dialog.findViewById(R.id.filename)).getText().toString());
        assertNull(activity.pdfTask);
    }

    @Test
    public void existingFileIsReplacedOnlyAfterYes() throws Exception {
        Uri tree = storageTree();
        File old = storage("IMG2PDF Files/report.pdf");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        MainActivity activity = mainWithPages("a.jpg");
        k dialog = nameDialog(activity, tree);

        create(dialog, "report");
        assertEquals("File exists", shadowOf(latestDialog()).getTitle().toString());
        // No goes back to the name dialog with the name kept and the old file's three bytes
        // untouched; Yes then replaces the file with a one-page PDF.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dialog.isShowing());
        assertEquals("report", ((EditText) dialog.findViewById(R.id.filename)).getText().toString());
        assertEquals(3, old.length());

        create(dialog, "report");
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        finishExport(activity);
        try (PDDocument pdf = Loader.loadPDF(old)) {
            assertEquals(1, pdf.getNumberOfPages());
        }
    }

    @Test
    public void belowAndroid11WritesIntoStorageRootAndOpensThroughFileProviderOrFileUri() throws Exception {
        // With SDK_INT forced to 29, below Android 11, no folder picker is asked and the name
        // dialog opens straight from the menu; finally sets the field again even when an assertion
        // fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            MainActivity activity = mainWithPages("a.jpg");
            PageItem page = activity.images.get(0);
            shadowOf(activity).clickMenuItem(R.id.item_create_pdf);
            create((k) ShadowDialog.getLatestDialog(), "report");
            finishExport(activity);
            File pdf = new File(b.u.y.a(activity, false), "IMG2PDF Files/report.pdf");
            assertTrue(pdf.length() > 0);

            click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            Uri uri = shadowOf(activity).getNextStartedActivity().getData();
            // On 29 the view intent holds a content Uri of the app's provider authority, and
            // reading it through the resolver gives the file's exact bytes.
            assertEquals("imagetopdf.converter.provider", uri.getAuthority());
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                assertTrue(Arrays.equals(Files.readAllBytes(pdf.toPath()), in.readAllBytes()));
            }

            // On 23 the started intent wraps the view intent in EXTRA_INTENT, and the wrapped one
            // holds a file Uri; the page goes back first because the last export emptied the list.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
            activity.images.add(page);
            shadowOf(activity).clickMenuItem(R.id.item_create_pdf);
            create((k) ShadowDialog.getLatestDialog(), "old");
            finishExport(activity);
            click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Uri.fromFile(new File(pdf.getParentFile(), "old.pdf")), view.getData());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void failedExportShowsErrorAndKeepsPages() throws Exception {
        MainActivity activity = mainWithPages("a.jpg");
        // A path with no file behind it makes the export fail: the toast names the file and the
        // page stays in the list.
        activity.images.get(0).path = "/nowhere/missing.jpg";
        export(activity, "x.pdf", "3", "");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("missing.jpg"));
        assertEquals(1, activity.images.size());
    }

    /** Runs PdfExportTask as MainActivity does, into the storage folder; the file it wrote. */
    static File export(MainActivity activity, String name, String quality, String password) throws Exception {
        // Calls runConversion as MainActivity does, with a directory from the storage tree, so the
        // file lands at the storage root; the name is used as given, so callers pass it ending in
        // .pdf.
        activity.runConversion(null, b.k.a.a_2.a(activity, storageTree()), name, quality, password);
        finishExport(activity);
        return storage(name);
    }

    static PDImageXObject image(PDPage page) throws IOException {
        COSName name = page.getResources().getXObjectNames().iterator().next();
        return (PDImageXObject) page.getResources().getXObject(name);
    }

    /** The image's matrix (width, 0, 0, height, x, y) in the page's 600 dpi units. */
    static List<Float> placement(PDPage page) throws IOException {
        List<Float> operands = new ArrayList<>();
        int matrices = 0;
        // Numbers collect as operands and every other operator clears them. The loop stops at the
        // second cm, so the first matrix is passed over and the list holds the second one's six
        // numbers. With fewer than two cm, the list ends up holding the numbers after the last
        // operator.
        for (Object token : new PDFStreamParser(page).parse()) {
            if (token instanceof COSNumber) {
                operands.add(((COSNumber) token).floatValue());
            } else if (token instanceof Operator) {
                if (((Operator) token).getName().equals("cm") && ++matrices == 2) {
                    break;
                }
                operands.clear();
            }
        }
        return operands;
    }

    @Test
    public void pagesFollowListOrderAndFitInsideMargins() throws Exception {
        MainActivity activity = mainWithPages();
        PageItem wide = new PageItem();
        wide.path = picture("wide.jpg", 400, 200).getPath();
        PageItem tall = new PageItem();
        tall.path = picture("tall.png", 100, 300).getPath();
        activity.images.addAll(Arrays.asList(wide, tall));

        try (PDDocument pdf = Loader.loadPDF(export(activity, "pages.pdf", "3", ""))) {
            assertEquals(2, pdf.getNumberOfPages());
            for (PDPage page : pdf.getPages()) {
                // 597.6 x 842.4 points is 4980 x 7020 units of 1/600 inch, as 4980 * 72 / 600 =
                // 597.6.
                assertEquals(597.6f, page.getMediaBox().getWidth(), 0.01f);
                assertEquals(842.4f, page.getMediaBox().getHeight(), 0.01f);
            }
            // A4 at 600 dpi is 4980 x 7020 with 300 margins: 4380 x 6420 usable, top edge at 6720.
            assertEquals(400, image(pdf.getPage(0)).getWidth());
            // Wide page: 400 x 200 scaled to the 4380 width is 2190 high, placed at the left
            // margin x 300 and hung from the top edge, y = 6720 - 2190 = 4530.
            assertEquals(Arrays.asList(4380f, 0f, 0f, 2190f, 300f, 4530f), placement(pdf.getPage(0)));
            // The PNG page keeps lossless Flate encoding.
            assertEquals(COSName.FLATE_DECODE, image(pdf.getPage(1)).getCOSObject().getDictionaryObject(COSName.FILTER));
            // Tall page: 100 x 300 scaled to the 6420 height is 2140 wide, centred at x = 300 +
            // (4380 - 2140) / 2 = 1420, with y 300.
            assertEquals(Arrays.asList(2140f, 0f, 0f, 6420f, 1420f, 300f), placement(pdf.getPage(1)));
            assertNotNull(pdf.getDocumentInformation().getCreationDate());
            assertEquals(pdf.getDocumentInformation().getCreationDate(), pdf.getDocumentInformation().getModificationDate());
        }
    }

    @Test
    public void exifOrientationSixTurnsThePhoto() throws Exception {
        MainActivity activity = mainWithPages("turned.jpg");
        ExifInterface exif = new ExifInterface(activity.images.get(0).path);
        // EXIF orientation 6 means turn 90 degrees clockwise for display, so the 400 x 200 JPEG
        // lands in the PDF as a 200 x 400 image.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();

        try (PDDocument pdf = Loader.loadPDF(export(activity, "turned.pdf", "3", ""))) {
            assertEquals(200, image(pdf.getPage(0)).getWidth());
            assertEquals(400, image(pdf.getPage(0)).getHeight());
        }
    }

    @Test
    public void passwordEncryptsWithUserPrefix() throws Exception {
        MainActivity activity = mainWithPages("a.jpg");
        PageItem page = activity.images.get(0);
        // A password of secret opens as user_secret, so the export prefixes user_; with no
        // password, loading throws InvalidPasswordException.
        File locked = export(activity, "locked.pdf", "3", "secret");
        try (PDDocument pdf = Loader.loadPDF(locked)) {
            fail("opened without a password");
        } catch (InvalidPasswordException expected) {
        }
        try (PDDocument pdf = Loader.loadPDF(locked, "user_secret")) {
            assertEquals(3, pdf.getEncryption().getRevision());
            assertEquals(128, pdf.getEncryption().getLength());
        }

        // The page is put back because the export emptied the list; an empty password leaves the
        // PDF unencrypted.
        activity.images.add(page);
        try (PDDocument pdf = Loader.loadPDF(export(activity, "open.pdf", "3", ""))) {
            assertFalse(pdf.isEncrypted());
        }
    }

    @Test
    public void lowQualityGivesSmallerJpeg() throws Exception {
        MainActivity activity = mainWithPages("a.jpg");
        PageItem page = activity.images.get(0);
        long low;
        // Quality "0", shown as Low in Settings, must give a shorter image stream than "3" for the
        // same picture.
        try (PDDocument pdf = Loader.loadPDF(export(activity, "low.pdf", "0", ""))) {
            low = image(pdf.getPage(0)).getCOSObject().getLength();
        }
        activity.images.add(page);
        try (PDDocument pdf = Loader.loadPDF(export(activity, "high.pdf", "3", ""))) {
            assertTrue(low < image(pdf.getPage(0)).getCOSObject().getLength());
        }
    }
}
