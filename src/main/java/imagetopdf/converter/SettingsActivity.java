/*
 * Hosts a settings screen. The activity sets its layout, sets the Up button and settings title
 * when m() returns non-null, and places a SettingsFragment into R.id.content_wrapper. The fragment
 * loads R.xml.settings. On Android R and later, clicking the saveLocation entry opens a
 * directory-tree picker; a successful result for REQ_CODE_TREE stores the chosen tree URI under
 * saveLocation and takes persistable read and write permission on it, while below R that entry
 * instead gets f(false). Summaries are refreshed for all preferences in l0, and again on each
 * shared-preference change while the listener registered there is attached, until g0 removes it.
 */
package imagetopdf.converter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import b.b.k.l;
import b.m.d.y;
import b.r.f;

public class SettingsActivity extends l {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // m() may give null, in which case the title and Up setup is skipped.
        b.b.k.a_2 actionBar = m();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.d(true);
            actionBar.c(true);
            actionBar.a(R.string.action_settings);
        }
        // Display the fragment as the main content.
        y transaction = h().a();
        // A new SettingsFragment is placed into R.id.content_wrapper with a null tag.
        transaction.a(R.id.content_wrapper, new SettingsFragment(), null, 2);
        transaction.a();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the Up button enabled above, and it acts like Back rather than starting
        // another screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends f implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Links the picker launch in the click handler to the result check in a(int, int, Intent).
         */
        private static final int REQ_CODE_TREE = 200;

        @Override
        public void a(int requestCode, int resultCode, Intent intent) {
            super.a(requestCode, resultCode, intent);
            // Only a successful result for this request with non-null data is handled; other codes
            // and cancellations stop after the super call.
            if (requestCode == REQ_CODE_TREE && resultCode == Activity.RESULT_OK && intent != null) {
                // The picker is launched only on R and later, so handling keeps the same version
                // guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // get the selected directory tree uri
                    final Uri treeUri = intent.getData();
                    if (treeUri == null) return;
                    // save uri in preference
                    SharedPreferences.Editor editor = G0().n().edit();
                    editor.putString("saveLocation", treeUri.toString());
                    editor.apply();
                    // claim permission to read and write that directory
                    Context ctx = g();
                    // takePersistableUriPermission keeps access across restarts for the granted
                    // flags; the launch intent asked for read, write and persistable grants.
                    final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    ContentResolver cr = ctx.getContentResolver();
                    cr.takePersistableUriPermission(treeUri, takeFlags);
                }
            }
        }

        @Override
        public void a(Bundle savedInstanceState, String rootKey) {
            // Load the preferences from an XML resource
            a(R.xml.settings, rootKey);
            // Without a saveLocation entry in the XML, neither the click handler nor f(false) is
            // set up.
            Preference pref = a("saveLocation");
            if (pref == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pref.a(new Preference.d_2() {
                    @Override
                    public boolean a(Preference preference) {
                        // open the directory picker
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        // The persistable grant is requested so the returned tree URI can be
                        // persisted in the result handler.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        SettingsFragment.this.a(intent, REQ_CODE_TREE);
                        return true;
                    }
                });
            } else {
                pref.f(false);
            }
        }

        /**
         * Builds pref's summary from stored values: saveLocation shows its saved URI, or "not set"
         * when missing or empty; edit-text and list preferences then get a summary from O(). A
         * null pref is ignored.
         */
        public final void updatePreferenceSummary(SharedPreferences prefs, Preference pref, String key) {
            if (pref == null) return;
            if (key.equals("saveLocation")) {
                String saveLocation = prefs.getString("saveLocation", "");
                pref.a(saveLocation == null || saveLocation.isEmpty() ? "not set" : saveLocation);
            }
            if (pref instanceof EditTextPreference) {
                EditTextPreference editTextPref = (EditTextPreference) pref;
                editTextPref.a(editTextPref.O());
            }
            if (pref instanceof ListPreference) {
                ListPreference listPref = (ListPreference) pref;
                // String.valueOf turns a null value into the text "null" instead of throwing.
                listPref.a(String.valueOf(listPref.O()));
            }
        }

        @Override
        public void g0() {
            super.g0();
            // Pairs with registration in l0, so change callbacks arrive only between l0 and g0.
            G0().n().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void l0() {
            super.l0();
            SharedPreferences sharedPrefs = G0().n();
            sharedPrefs.registerOnSharedPreferenceChangeListener(this);
            // refresh the summaries of all preferences
            for (int i = 0; i < G0().J(); i++) {
                Preference p = G0().g(i);
                if (p instanceof PreferenceGroup) {
                    PreferenceGroup pg = (PreferenceGroup) p;
                    for (int j = 0; j < pg.J(); j++) {
                        Preference p2 = pg.g(j);
                        updatePreferenceSummary(sharedPrefs, p2, p2.h());
                    }
                } else {
                    updatePreferenceSummary(sharedPrefs, p, p.h());
                }
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // When a(key) gives null, updatePreferenceSummary returns without change.
            updatePreferenceSummary(prefs, a(key), key);
        }
    }
}
