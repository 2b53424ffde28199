package b.u;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Stand-in for the storage-root lookup: the top folder of the device's external storage. */
public class y {
    /** The root path of the first storage that is (or is not) removable, or null. */
    public static String a(Context context, boolean removable) {
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null && Environment.isExternalStorageRemovable(dir) == removable) {
                String path = dir.getAbsolutePath();
                int appPart = path.indexOf("/Android/data/");
                return appPart < 0 ? path : path.substring(0, appPart);
            }
        }
        return null;
    }
}
