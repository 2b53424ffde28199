package androidx.preference;

/** Stand-in for AndroidX's EditTextPreference, over the framework's EditTextPreference. */
public class EditTextPreference extends Preference {
    public EditTextPreference(android.preference.Preference p) {
        super(p);
    }

    public String O() {
        return ((android.preference.EditTextPreference) p).getText();
    }
}
