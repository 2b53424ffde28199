package androidx.preference;

/** Stand-in for AndroidX's ListPreference, over the framework's ListPreference. */
public class ListPreference extends Preference {
    public ListPreference(android.preference.Preference p) {
        super(p);
    }

    /** The entry shown for the chosen value. */
    public CharSequence O() {
        return ((android.preference.ListPreference) p).getEntry();
    }
}
