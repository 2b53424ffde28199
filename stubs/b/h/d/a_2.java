package b.h.d;

import android.app.Activity;

/** Stand-in for AndroidX ActivityCompat's permission calls, over the framework Activity's. */
public class a_2 {
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
