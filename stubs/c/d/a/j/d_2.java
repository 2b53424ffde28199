package c.d.a.j;

import java.io.Serializable;

/** Stand-in for the image picker library's SavePath: where camera shots go. */
public class d_2 implements Serializable {
    public final String path;
    public final boolean isFullPath;

    public d_2(String path, boolean isFullPath) {
        this.path = path;
        this.isFullPath = isFullPath;
    }
}
