/*
 * Drives MainActivity and SettingsActivity under Robolectric the way a user would, with menu
 * clicks, picker results, touches and drag events, then checks the page list, grid, dialogs and
 * stored preferences. Most tests start from launch() or PdfExportTest.mainWithPages, and
 * PdfExportTest also supplies the picture and storage-tree fixtures. After any step that makes the
 * activity post work, the main looper is idled before the grid or a dialog is read, because the
 * grid's cells and the results of dialogs may not exist until then.
 */
package imagetopdf.converter;

import static imagetopdf.converter.PdfExportTest.click;
import static imagetopdf.converter.PdfExportTest.mainWithPages;
import static imagetopdf.converter.PdfExportTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.pdfexport.GridItemHolder;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() takes the activity through create, start, resume and visible, and idling then runs
     * whatever it posted while starting.
     */
    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List<String> names(MainActivity activity) {
        return activity.images.stream().map(page -> page.name).collect(java.util.stream.Collectors.toList());
    }

    /** The start: the main screen as a device shows it, drawn to target/main-screen.png. */
    @Test
    public void start() throws Exception {
        PdfExportTest.storageTree();
        MainActivity activity = launch();
        assertEquals(0, activity.gridView.getCount());
        assertEquals(View.VISIBLE, activity.emptyText.getVisibility());
        // RoboMenu records what onCreateOptionsMenu inflates, so the count covers the whole
        // options menu.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(5, menu.size());

        // The decor view is drawn at its laid-out size, which setup() must already have measured,
        // because createBitmap rejects a zero width or height.
        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + png);
    }

    @Test
    public void aboutShowsVersionAndOpensLicenses() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.item_about);
        assertTrue(activity.aboutDialog.isShowing());
        assertEquals("Version 1.4.1", ((TextView) activity.aboutDialog.findViewById(R.id.version_name)).getText().toString());

        // The licenses link is a span inside the text, so the first ClickableSpan's onClick is
        // called directly; text without a span would throw on index 0.
        TextView link = activity.aboutDialog.findViewById(R.id.link_open_source_licenses);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        assertTrue(activity.licensesDialog.isShowing());
        WebView webView = activity.licensesDialog.findViewById(R.id.web_view);
        // The shadow WebView records the last URL loaded, here a page from the app's assets,
        // without rendering it.
        assertEquals("file:///android_asset/open_source_licenses.html", shadowOf(webView).getLastLoadedUrl());
    }

    /** Select images through the picker: three on the device, two ticked, Done. */
    @Test
    public void selectImagesAppendsPickedPages() throws Exception {
        // The picker lists these files from the public Pictures folder, and each name's extension
        // picks PNG or JPEG.
        picture("one.jpg", 40, 30);
        picture("two.png", 40, 30);
        picture("three.jpg", 40, 30);
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.item_select_images);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(100, pick.requestCode);

        // receiveResult replays the answer to the request started with code 100; a cancel with no
        // data leaves the list empty.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.images.isEmpty());

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        assertEquals(3, picker.images.size());
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Positions double as ids and no view is passed, so only the grid's item-click listener
        // runs: position 1 is ticked before position 0.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        shadowOf(picker).clickMenuItem(ImagePickerActivity.DONE);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result intent goes back as the answer to the same request, and the two
        // pictures are appended as three.jpg then one.jpg.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(Arrays.asList("three.jpg", "one.jpg"), names(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("three.jpg", ((GridItemHolder) activity.gridView.getChildAt(0).getTag()).nameLabel.getText().toString());
        assertEquals(View.GONE, activity.emptyText.getVisibility());
    }

    /** Drops the dragged cell on the target, as the window delivers a drag: started, then drop. */
    static void drop(View dragged, View target) {
        // Each event goes straight to the target's dispatchDragEvent, carrying the dragged view
        // and a true result; the start comes first so the target sees a drag in progress before
        // the drop.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP}) {
            target.dispatchDragEvent(DragEvent.obtain(action, 0, 0, 0, 0, 0, dragged, null, null, null, null, true));
        }
    }

    @Test
    public void dragFromHandleReordersPages() throws Exception {
        MainActivity activity = mainWithPages("A.jpg", "B.jpg", "C.jpg");
        View cellA = activity.gridView.getChildAt(0);
        Rect handle = new Rect();
        // The handle's centre is taken from its global visible rect and shifted by the grid's
        // on-screen position, which gives the grid-relative point the grid's dispatchTouchEvent
        // expects.
        cellA.findViewById(R.id.handle).getGlobalVisibleRect(handle);
        int[] grid = new int[2];
        activity.gridView.getLocationOnScreen(grid);
        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY(), 0);
        touch.offsetLocation(-grid[0], -grid[1]);
        activity.gridView.dispatchTouchEvent(touch);
        // A press on the handle alone starts the drag: the cell is hidden with alpha 0 and the
        // delete zone is shown.
        assertEquals(0f, cellA.getAlpha(), 0f);
        assertEquals(View.VISIBLE, activity.deleteZone.getVisibility());

        // Dropping A on the third cell moves it to the end, so A, B, C becomes B, C, A.
        drop(cellA, activity.gridView.getChildAt(2));
        assertEquals(Arrays.asList("B.jpg", "C.jpg", "A.jpg"), names(activity));
    }

    @Test
    public void dropOnDeleteZoneRemovesPage() throws Exception {
        MainActivity activity = mainWithPages("A.jpg", "B.jpg");
        activity.deleteZone.setVisibility(View.VISIBLE);
        drop(activity.gridView.getChildAt(0), activity.deleteZone);
        assertEquals(Arrays.asList("B.jpg"), names(activity));
        // The zone hides after each drop, while the empty text stays gone as long as a page
        // remains.
        assertEquals(View.GONE, activity.deleteZone.getVisibility());
        assertEquals(View.GONE, activity.emptyText.getVisibility());

        // Idling lays out the grid again so child 0 is B's cell; dropping that last page shows the
        // empty text.
        shadowOf(Looper.getMainLooper()).idle();
        drop(activity.gridView.getChildAt(0), activity.deleteZone);
        assertTrue(activity.images.isEmpty());
        assertEquals(View.VISIBLE, activity.emptyText.getVisibility());
    }

    @Test
    public void removeAllEmptiesGrid() throws Exception {
        MainActivity activity = mainWithPages("A.jpg", "B.jpg");
        shadowOf(activity).clickMenuItem(R.id.item_remove_all);
        assertEquals(0, activity.gridView.getCount());
    }

    @Test
    public void columnsFollowOrientation() {
        // Portrait gives two columns and landscape five; controller.get() is read again after the
        // change because the controller can hand back a recreated activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, controller.get().gridView.getNumColumns());
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, controller.get().gridView.getNumColumns());
    }

    @Test
    public void createPdfAsksForStoragePermissionFirst() {
        MainActivity activity = launch();
        // Without granted storage permission, Create PDF first requests read and write together
        // under request code 1.
        shadowOf(activity).clickMenuItem(R.id.item_create_pdf);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // Granting in the shadow app and replaying the callback lets the export go on, and it
        // stops at the empty page list with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Please select at least one image.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void denyOnPermissionExplanationFinishes() {
        MainActivity activity = launch();
        // When a rationale is due for write access, Create PDF shows an explanation dialog, and
        // its negative button finishes the activity.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(activity).clickMenuItem(R.id.item_create_pdf);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * Settings is started for result with code 300 and built from that intent; idling lets its
     * preference fragment attach before any lookup.
     */
    static SettingsActivity openSettings() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.item_settings);
        IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(300, open.requestCode);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    static Preference preference(SettingsActivity settings, String key) {
        return ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_wrapper)).findPreference(key);
    }

    /**
     * Rows go by position, 0 being image quality and 1 save location in the tests below; idling
     * lets the resulting dialog or started activity appear.
     */
    static void tap(SettingsActivity settings, int position) {
        ((ListView) settings.findViewById(android.R.id.list)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imageQualityStoresChosenValueAndUpGoesBack() {
        SettingsActivity settings = openSettings();
        tap(settings, 0);
        // The first entry stores the value "0", and the summary shows its label, Low, rather than
        // the stored value.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(settings).getString("imageQuality", ""));
        assertEquals("Low", preference(settings, "imageQuality").getSummary().toString());

        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void saveLocationTakesPickedFolder() {
        SettingsActivity settings = openSettings();
        // Until a folder is picked the summary reads not set, and the row starts
        // ACTION_OPEN_DOCUMENT_TREE for result.
        assertEquals("not set", preference(settings, "saveLocation").getSummary().toString());
        tap(settings, 1);
        IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());

        Uri tree = PdfExportTest.storageTree();
        // The picked tree is stored as its Uri string, shown as the summary and persisted with
        // read and write access, so it stays usable later.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tree.toString(), PreferenceManager.getDefaultSharedPreferences(settings).getString("saveLocation", ""));
        assertEquals(tree.toString(), preference(settings, "saveLocation").getSummary().toString());
        UriPermission grant = settings.getContentResolver().getPersistedUriPermissions().get(0);
        assertEquals(tree, grant.getUri());
        assertTrue(grant.isReadPermission() && grant.isWritePermission());
    }
}
