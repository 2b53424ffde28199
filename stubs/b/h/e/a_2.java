package b.h.e;

import android.content.Context;

/** Stand-in for AndroidX ContextCompat's permission check, over Context.checkSelfPermission. */
public class a_2 {
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
