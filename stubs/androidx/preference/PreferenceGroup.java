package androidx.preference;

/** Stand-in for AndroidX's PreferenceGroup, over the framework's PreferenceGroup. */
public class PreferenceGroup extends Preference {
    public PreferenceGroup(android.preference.Preference p) {
        super(p);
    }

    public int J() {
        return ((android.preference.PreferenceGroup) p).getPreferenceCount();
    }

    public Preference g(int index) {
        // Each call wraps the child in a new object, unlike AndroidX, which returns the child it
        // stores.
        return of(((android.preference.PreferenceGroup) p).getPreference(index));
    }
}
