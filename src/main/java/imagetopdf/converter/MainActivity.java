/*
 * Collects images from a picker into a grid of pages, lets the user drop a page on a delete zone
 * to remove it, and exports the pages to a PDF through PdfExportTask. The images list is shared by
 * the grid adapter, the drop handler, the menu actions and the export task. createPdf checks
 * storage permission and resolves an IMG2PDF Files output folder: inside a user-chosen document
 * tree on Android R and later, or as a plain directory before that. It then asks for a file name
 * and an optional password. Detours for permission or folder choice come back through
 * onRequestPermissionsResult or onActivityResult, which call createPdf again. runConversion starts
 * the task and, on success, clears the pages and offers to open the new file.
 */
package imagetopdf.converter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import b.b.k.k;
import b.b.k.l;
import b.u.y;

import c.d.a.k.c.e;

import com.google.android.gms.ads.AdView;
import com.nguyenhoanglam.imagepicker.ui.camera.CameraActivty;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import app.pdfexport.DialogClickSpan;
import app.pdfexport.DragTouchListener;
import app.pdfexport.GridItemHolder;
import app.pdfexport.ImageGridAdapter;
import app.pdfexport.PageItem;
import app.pdfexport.PdfExportTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends l {

    /**
     * Pages shown by the grid; this same list is given to the adapter and to each PdfExportTask,
     * and is changed by the drop handler, picker results, remove-all and a successful export.
     */
    public List<PageItem> images;
    public ImageGridAdapter adapter;
    public MyGridView gridView;
    public LinearLayout deleteZone;
    public TextView emptyText;
    public ProgressDialog progressDialog;
    /**
     * Latest export task, kept so runConversion can cancel it if it is still running when another
     * export starts.
     */
    public PdfExportTask pdfTask;
    /**
     * Read for saveLocation and imageQuality; fetched again in onActivityResult when the settings
     * screen returns.
     */
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        images = new ArrayList<>();
        deleteZone = findViewById(R.id.delete_zone);
        emptyText = findViewById(R.id.no_selected_image);
        // DragTouchListener is given deleteZone; the drop onto that zone is handled by the drag
        // listener below.
        DragTouchListener dragTouchListener = new DragTouchListener(deleteZone);

        adapter = new ImageGridAdapter(this, images);
        gridView = findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);
        gridView.setOnTouchListener(dragTouchListener);

        // Built once and handed to every PdfExportTask; setCancelable(false) keeps a back press
        // from dismissing it during an export.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // Only ACTION_DROP is acted on; every other drag action falls through and still returns
        // true.
        deleteZone.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DROP:
                        // The local state carries the dragged cell view, whose tag is its
                        // GridItemHolder; item.item is the entry removed from images.
                        View view = (View)event.getLocalState();
                        GridItemHolder item = (GridItemHolder)view.getTag();
                        images.remove(item.item);
                        adapter.notifyDataSetChanged();
                        // The zone is hidden again, and the empty hint appears when the last page
                        // was dropped.
                        deleteZone.setVisibility(View.GONE);
                        emptyText.setVisibility(images.size() > 0 ? View.GONE : View.VISIBLE);
                        break;
                }
                // Returning true for every action, including ACTION_DRAG_STARTED, is what keeps
                // this view receiving the later drop event.
                return true;
            }
        });

        // Image picker appearance and behaviour
        c.d.a.k.c.c_2 pickerBuilder = new c.d.a.k.c.c_2(this);
        c.d.a.j.a_2 config = pickerBuilder.a;
        config.b = "#E3051A";
        config.c_4 = "#D50418";
        config.d = "#FFFFFF";
        config.e = "#FFFFFF";
        config.f = "#E3051A";
        config.g = "#FFFFFF";
        config.h = false;
        config.i = true;
        config.j = true;
        config.k = false;
        config.n = "Albums";
        config.o = "Galleries";
        config.m = "Done";
        config.p = "You have reached selection limit";
        config.l = 500;
        config.q = new c.d.a.j.d_2("ImagePicker", false);
        config.r = true;
        config.t = 100;
        config.s = true;
        // Kept in imagePicker and cast back to c_2 when the select-images menu item is chosen; the
        // settings made above travel to the picker as its ImagePickerConfig extra.
        imagePicker = pickerBuilder;

        AdView adView = findViewById(R.id.adView);
        c.c.b.a.a.e.a_2 requestBuilder = new c.c.b.a.a.e.a_2();
        adView.a(new c.c.b.a.a.e(requestBuilder, null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the image picker's; selections are appended after pages already in
        // the list, so several picks accumulate and repeats are not filtered out.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            ArrayList<c.d.a.j.c_2> selected = data.getParcelableArrayListExtra("ImagePickerImages");
            if (selected != null) {
                for (int i = 0, len = selected.size(); i < len; i++) {
                    c.d.a.j.c_2 image = selected.get(i);
                    PageItem item = new PageItem();
                    item.path = image.d;
                    item.name = image.c;
                    images.add(item);
                }
                adapter.notifyDataSetChanged();
            }
            // Runs even when the extra is missing, so the hint matches the current list.
            emptyText.setVisibility(images.size() > 0 ? View.GONE : View.VISIBLE);
        }
        // Request 200 comes back from the folder tree picker that createPdf starts on Android R
        // and later.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Uri treeUri = data.getData();
                if (treeUri == null) {
                    return;
                }
                // The URI is stored as a string and the grant made persistable, so the next
                // createPdf finds a persisted read-write permission whose URI string equals
                // saveLocation and skips the picker; the call below resumes the interrupted
                // export.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("saveLocation", treeUri.toString());
                editor.apply();

                int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                getContentResolver().takePersistableUriPermission(treeUri, flags);
                createPdf();
            }
        }
        // Settings may have changed imageQuality or saveLocation, so prefs is fetched again
        // whatever the result code.
        if (requestCode == 300) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        k.a_2 builder;
        switch (item.getItemId()) {
            case R.id.item_about:
                // Both dialogs are built only on the first About selection and reused afterwards;
                // licensesDialog is created here but never shown from this method.
                if (aboutDialog == null) {
                    View licensesView = View.inflate(this, R.layout.dialog_licenses, null);
                    WebView webView = licensesView.findViewById(R.id.web_view);
                    webView.loadUrl("file:///android_asset/open_source_licenses.html");
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

                    builder = new k.a_2(this);
                    builder.b(R.string.open_source_licenses);
                    builder.a.z = licensesView;
                    builder.a.y = 0;
                    builder.a.E = false;
                    builder.b(R.string.dialog_ok, null);
                    licensesDialog = builder.a();
                    licensesDialog.setCancelable(false);

                    View aboutView = View.inflate(this, R.layout.dialog_about, null);
                    TextView tvVersionName = aboutView.findViewById(R.id.version_name);
                    String versionName = "1.4.1";
                    tvVersionName.setText(getString(R.string.version_name, versionName));
                    TextView tvLinkLicenses = aboutView.findViewById(R.id.link_open_source_licenses);
                    SpannableStringBuilder licensesText = new SpannableStringBuilder();
                    licensesText.append(getString(R.string.open_source_licenses));
                    // The span covers the whole link text, from 0 to its length;
                    // LinkMovementMethod is what lets a TextView pass taps on to clickable spans.
                    licensesText.setSpan(new DialogClickSpan(this), 0, licensesText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tvLinkLicenses.setText(licensesText);
                    tvLinkLicenses.setMovementMethod(LinkMovementMethod.getInstance());

                    builder = new k.a_2(this);
                    builder.b(R.string.action_about);
                    builder.a.z = aboutView;
                    builder.a.y = 0;
                    builder.a.E = false;
                    builder.b(R.string.dialog_ok, null);
                    aboutDialog = builder.a();
                    aboutDialog.setCancelable(false);
                }
                aboutDialog.show();
                break;
            case R.id.item_select_images: {
                // picker.a.c() chooses between ImagePickerActivity and CameraActivty; both receive
                // the config as ImagePickerConfig, and the camera route also suppresses transition
                // animations.
                c.d.a.k.c.c_2 picker = (c.d.a.k.c.c_2) imagePicker;
                Intent pickIntent;
                if (!picker.a.c()) {
                    pickIntent = new Intent(picker.b, ImagePickerActivity.class);
                    pickIntent.putExtra("ImagePickerConfig", picker.a);
                } else {
                    pickIntent = new Intent(picker.b, CameraActivty.class);
                    pickIntent.putExtra("ImagePickerConfig", picker.a);
                    pickIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                }
                // A zero from picker.a.b() falls back to 100, the code under which
                // onActivityResult reads picker results.
                int pickRequestCode = picker.a.b() != 0 ? picker.a.b() : 100;
                if (picker.a.c()) {
                    picker.b.overridePendingTransition(0, 0);
                }
                picker.b.startActivityForResult(pickIntent, pickRequestCode);
                break;
            }
            // The hint is shown without a check, since the list is now empty.
            case R.id.item_remove_all:
                images.clear();
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(View.VISIBLE);
                break;
            case R.id.item_create_pdf:
                createPdf();
                break;
            // Started with code 300 so onActivityResult can reload prefs on return.
            case R.id.item_settings:
                Intent setIntent = new Intent(this, SettingsActivity.class);
                startActivityForResult(setIntent, 300);
                break;
        }
        // Handled items still return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    public k aboutDialog = null;
    public k licensesDialog;
    public e imagePicker;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Each early return hands off to another screen whose result calls createPdf again: the
     * permission request (code 1) or the folder picker (code 200). Failures are thrown as
     * exceptions carrying a string resource message and end in a toast from the outer catch.
     */
    public final void createPdf() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (b.h.e.a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission(1);
                    return;
                }
            }

            // An empty list is rejected before any folder is resolved or created.
            if (images.size() == 0) {
                throw new Exception(getString(R.string.error_no_selected_image));
            }

            Uri saveUri = null;
            String savePath = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Starts true and is cleared only when a persisted grant exists whose URI string
                // equals the stored one and that has both read and write access; a missing or
                // empty saveLocation keeps it true.
                boolean requestPermission = true;
                String saveLocation = prefs.getString("saveLocation", "");
                if (saveLocation != null && !saveLocation.isEmpty()) {
                    saveUri = Uri.parse(saveLocation);
                    List<UriPermission> persistedUris = getContentResolver().getPersistedUriPermissions();
                    for (UriPermission per : persistedUris) {
                        if (per.getUri().toString().equals(saveLocation) &&
                                per.isWritePermission() && per.isReadPermission()) {
                            requestPermission = false;
                            break;
                        }
                    }
                }
                if (requestPermission) {
                    // A stored location with no usable grant is removed before the picker opens,
                    // so if the picker is cancelled, saveLocation stays absent.
                    if (saveLocation != null && !saveLocation.isEmpty()) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("saveLocation");
                        editor.apply();
                    }
                    // The persistable flag in this request is what lets onActivityResult call
                    // takePersistableUriPermission on the returned tree.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    startActivityForResult(intent, 200);
                    return;
                }

                b.k.a.a_2 rootDocFile = b.k.a.a_2.a(MainActivity.this, saveUri);
                if (rootDocFile == null) {
                    throw new Exception(getString(R.string.error_global));
                }

                // Output goes into a child named IMG2PDF Files under the chosen tree; when
                // rootDocFile.a returns null for it, a folder URI is requested below with the
                // document directory MIME type and wrapped in a new b_2, whose a() must then
                // return true.
                b.k.a.a_2 outputFolder = rootDocFile.a("IMG2PDF Files");
                if (outputFolder == null) {
                    b.k.a.b_2 treeDocFile = (b.k.a.b_2) rootDocFile;
                    Uri result = b.k.a.b_2.a(treeDocFile.a_5, treeDocFile.b, "vnd.android.document/directory", "IMG2PDF Files");
                    if (result != null) {
                        outputFolder = new b.k.a.b_2(treeDocFile, treeDocFile.a_5, result);
                    }
                    if (outputFolder == null || !outputFolder.a()) {
                        throw new Exception(getString(R.string.error_global));
                    }
                }

            } else {
                // Before R the folder is a plain directory under the path y.a returns; for a root
                // of /r the result is /r/IMG2PDF Files.
                String rootFolder = y.a(getApplicationContext(), false);
                if (rootFolder == null) {
                    throw new Exception(getString(R.string.error_global));
                }
                savePath = rootFolder + "/IMG2PDF Files";
                File outputFolder = new File(savePath);
                // mkdir creates one level only; a regular file of the same name is not a
                // directory, so mkdir fails on it and ends in the error toast.
                if (!outputFolder.exists() || !outputFolder.isDirectory()) {
                    if (!outputFolder.mkdir()) {
                        throw new Exception(getString(R.string.error_global));
                    }
                }
            }

            // Inflated once per createPdf call; the checkbox only toggles the password row's
            // visibility, and the values are read when Create is pressed.
            View dialogView = View.inflate(this, R.layout.dialog_create_pdf, null);
            CheckBox passwordCheck = dialogView.findViewById(R.id.password_protection);
            passwordCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox)v;
                    LinearLayout passwordRow = dialogView.findViewById(R.id.password_row);
                    passwordRow.setVisibility(checkBox.isChecked() ? View.VISIBLE : View.GONE);
                }
            });
            // Create is given a null listener here; the real handler is attached after show()
            // further down.
            k.a_2 dialogBuilder = new k.a_2(MainActivity.this);
            dialogBuilder.b(R.string.title_create_pdf);
            dialogBuilder.a.z = dialogView;
            dialogBuilder.a.y = 0;
            dialogBuilder.a.E = false;
            dialogBuilder.b(R.string.dialog_create, null);
            dialogBuilder.a(R.string.dialog_cancel, null);
            final k dialog = dialogBuilder.a();
            dialog.show();

            // Empty on Android R and later, where the folder is found again from saveLocation
            // instead.
            final String finalSavePath = savePath;
            // Validates the input before the dialog is dismissed
            View.OnClickListener dialogAction = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The name is trimmed, so spaces alone count as empty; the password is
                        // read untrimmed and only when the checkbox is ticked, otherwise it
                        // becomes an empty string.
                        String fileName = ((EditText)dialogView.findViewById(R.id.filename)).getText().toString().trim();
                        if (fileName.isEmpty()) {
                            throw new Exception(getString(R.string.error_empty_filename));
                        }
                        String password;
                        CheckBox checkBox = dialogView.findViewById(R.id.password_protection);
                        if (checkBox.isChecked()) {
                            password = ((EditText)dialogView.findViewById(R.id.password)).getText().toString();
                            if (password.isEmpty()) {
                                throw new Exception(getString(R.string.error_empty_password));
                            }
                        }
                        else {
                            password = "";
                        }

                        // The extension is always appended: input "scan" becomes "scan.pdf", and
                        // "scan.pdf" becomes "scan.pdf.pdf".
                        fileName += ".pdf";
                        // Quality stays a string, defaulting to "3" when settings never stored
                        // one, and is passed to PdfExportTask unchanged.
                        final String quality = prefs.getString("imageQuality", "3");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // The tree and its IMG2PDF Files child are looked up again rather than
                            // reused from createPdf; this time a missing folder is an error
                            // instead of being created.
                            Uri treeUri = Uri.parse(prefs.getString("saveLocation", ""));
                            b.k.a.a_2 rootDocFile = b.k.a.a_2.a(MainActivity.this, treeUri);
                            if (rootDocFile == null) {
                                throw new Exception(getString(R.string.error_global));
                            }
                            final b.k.a.a_2 outputFolder = rootDocFile.a("IMG2PDF Files");
                            if (outputFolder == null) {
                                throw new Exception(getString(R.string.error_global));
                            }

                            final String finalFileName = fileName;
                            final String finalPassword = password;
                            // A non-null lookup by file name means a file of that name exists; the
                            // create dialog is dismissed and a Yes/No prompt asks whether to
                            // proceed, and No shows the same create dialog again.
                            if (outputFolder.a(finalFileName) != null) {
                                dialog.dismiss();
                                k.a_2 builder = new k.a_2(MainActivity.this);
                                builder.b(R.string.title_file_exists);
                                builder.a(R.string.message_override_confirm);
                                builder.b(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // startConversion receives the same folder and file name
                                        // as the branch with no conflict.
                                        startConversion(MainActivity.this, null, outputFolder,
                                                finalFileName, quality, finalPassword);
                                    }
                                });
                                builder.a(R.string.dialog_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialog.show();
                                    }
                                });
                                builder.b();
                            }
                            else {
                                dialog.dismiss();
                                runConversion(null, outputFolder, finalFileName, quality, finalPassword);
                            }
                        }
                        else {
                            // Example: with the folder /r/IMG2PDF Files and the name scan.pdf,
                            // savePath is /r/IMG2PDF Files/scan.pdf; only this full path is
                            // passed, and the folder and name stay null.
                            final String savePath = finalSavePath + "/" + fileName;
                            final String finalPassword = password;
                            File file = new File(savePath);
                            if (file.exists()) {
                                dialog.dismiss();
                                k.a_2 builder = new k.a_2(MainActivity.this);
                                builder.b(R.string.title_file_exists);
                                builder.a(R.string.message_override_confirm);
                                builder.b(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startConversion(MainActivity.this, savePath, null, null, quality, finalPassword);
                                    }
                                });
                                builder.a(R.string.dialog_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialog.show();
                                    }
                                });
                                builder.b();
                            }
                            else {
                                dialog.dismiss();
                                runConversion(savePath, null, null, quality, finalPassword);
                            }
                        }
                    } catch (Exception ex) {
                        String errMsg = ex.getMessage();
                        Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // Set on the shown dialog's positive button, this replaces the builder's null
            // listener; the handler dismisses the dialog itself on each path that proceeds, while
            // a failed check only shows a toast and leaves the dialog open.
            dialog.d.a(DialogInterface.BUTTON_POSITIVE).setOnClickListener(dialogAction);

        } catch (Exception ex) {
            // Exceptions thrown above carry string resource messages, so the toast shows that
            // user-facing text.
            String errMsg = ex.getMessage();
            Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static bridge used by the overwrite-confirmation callbacks; it forwards every argument to
     * runConversion on the given activity.
     */
    public static void startConversion(MainActivity activity, String path, b.k.a.a_2 outputFolder, String fileName, String quality, String password) {
        activity.runConversion(path, outputFolder, fileName, quality, password);
    }

    /**
     * Expects either outputFilePath, or outputFolder with outputFileName, depending on the
     * Android version. On success the page list is cleared and the dialog offers to open the new
     * file.
     */
    public final void runConversion(String outputFilePath, b.k.a.a_2 outputFolder, String outputFileName, String imageQuality, String password) {
        // Receives the task's outcome; the page list is cleared only on success, so a failed
        // export keeps the pages for another try.
        PdfExportTask.ExportListener listener = new PdfExportTask.ExportListener() {
            @Override
            public void onExportFinished(PdfExportTask.ExportResult result) {
                if (result.success) {
                    images.clear();
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(View.VISIBLE);

                    // On R and later the shown path is the URI's path component, not a file system
                    // path; before R it is the file path the task wrote.
                    String filePath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? result.uri.getPath() : result.filePath;
                    k.a_2 builder = new k.a_2(MainActivity.this);
                    builder.b(R.string.title_pdf_created);
                    String message = getString(R.string.message_file_created, filePath);
                    builder.a.h = message;
                    builder.b(R.string.dialog_open, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    uri = result.uri;
                                }
                                else {
                                    String imagePath = result.filePath;
                                    File file = new File(imagePath);
                                    uri = FileProvider.a(getApplicationContext(),
                                            "imagetopdf.converter.provider").a(file);
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                // setFlags grants the receiving viewer read access to that content
                                // URI.
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    startActivity(intent);
                                }
                                catch (Exception ex) {
                                    String errMsg = ex.getMessage();
                                    Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                // Before N a plain file URI with an explicit PDF type is sent
                                // through a chooser, with NEW_TASK added to the chooser intent.
                                String filePath = result.filePath;
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/pdf");
                                Intent chooser = Intent.createChooser(intent, getString(R.string.title_open_file));
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    startActivity(chooser);
                                }
                                catch (Exception ex) {
                                    String errMsg = ex.getMessage();
                                    Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    builder.a(R.string.dialog_cancel, null);
                    builder.b();
                }
                else {
                    String errMsg = result.errorMessage;
                    Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // A previous export that is still RUNNING is cancelled before the new task replaces it in
        // pdfTask; a task in any other state is left alone.
        if (pdfTask != null && pdfTask.getStatus() == AsyncTask.Status.RUNNING) {
            pdfTask.cancel(true);
        }

        // Either outputFilePath is null, or outputFolder and outputFileName are, depending on
        // which branch of createPdf led here.
        pdfTask = new PdfExportTask(getApplicationContext(),
                images, outputFilePath, outputFolder,
                outputFileName, imageQuality, password,
                progressDialog, listener);

        pdfTask.execute();
    }

    /**
     * When b.h.d.a_2.a returns true for write storage, an explanation dialog comes first: OK makes
     * the request for both read and write storage with requestCode, and Deny closes the activity.
     * Otherwise the same request is made at once.
     */
    public final void requestStoragePermission(final int requestCode) {
        if (b.h.d.a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            k.a_2 builder = new k.a_2(this);
            builder.b(R.string.app_name);
            builder.a(R.string.permission_required);
            builder.b(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    b.h.d.a_2.a(MainActivity.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                }
            });
            builder.a(R.string.dialog_deny, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.b();
        }
        else {
            b.h.d.a_2.a(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1, the one createPdf uses, is handled, and only grantResults[0] is checked,
        // which is read storage since it is listed first; createPdf then checks write storage
        // again itself.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createPdf();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape gives 5 columns and any other orientation 2; onResume applies the same rule,
        // so the grid matches when the activity comes back.
        int numberOfColumns = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 2;
        gridView.setNumColumns(numberOfColumns);
        adapter.notifyDataSetChanged();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        int numberOfColumns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 2;
        gridView.setNumColumns(numberOfColumns);
    }
}
