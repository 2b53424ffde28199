package androidx.preference;

import android.content.SharedPreferences;

/**
 * Stand-in for AndroidX's Preference: a view onto the framework's android.preference.Preference
 * that the settings screen shows and stores.
 */
public class Preference {
    public final android.preference.Preference p;

    public Preference(android.preference.Preference p) {
        this.p = p;
    }

    /** Wraps a framework preference in the stand-in of its kind; null stays null. */
    public static Preference of(android.preference.Preference p) {
        if (p instanceof android.preference.ListPreference) {
            return new ListPreference(p);
        }
        if (p instanceof android.preference.EditTextPreference) {
            return new EditTextPreference(p);
        }
        if (p instanceof android.preference.PreferenceGroup) {
            return new PreferenceGroup(p);
        }
        return p == null ? null : new Preference(p);
    }

    public void a(CharSequence summary) {
        p.setSummary(summary);
    }

    public void a(final d_2 listener) {
        p.setOnPreferenceClickListener(clicked -> listener.a(this));
    }

    public void f(boolean enabled) {
        p.setEnabled(enabled);
    }

    public String h() {
        return p.getKey();
    }

    public SharedPreferences n() {
        return p.getSharedPreferences();
    }

    /** Click listener; true when the click was handled. */
    public interface d_2 {
        boolean a(Preference preference);
    }
}
