package b.r;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

/**
 * Stand-in for AndroidX's PreferenceFragmentCompat, over the framework's PreferenceFragment,
 * which lists the preferences, shows their dialogs and stores them in the default
 * SharedPreferences.
 */
public abstract class f extends PreferenceFragment {

    /** Called from onCreate to load the preferences. */
    public abstract void a(Bundle savedInstanceState, String rootKey);

    public void a(int xmlId, String rootKey) {
        addPreferencesFromResource(xmlId);
    }

    public PreferenceGroup G0() {
        return (PreferenceGroup) Preference.of(getPreferenceScreen());
    }

    public Preference a(CharSequence key) {
        return Preference.of(findPreference(key));
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public Context g() {
        return getActivity();
    }

    public void g0() {
    }

    public void l0() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root key is always null here, whereas AndroidX passes the key that the fragment's
        // arguments name, if any.
        a(savedInstanceState, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        l0();
    }

    @Override
    public void onPause() {
        g0();
        super.onPause();
    }
}
