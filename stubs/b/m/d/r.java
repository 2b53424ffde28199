package b.m.d;

import android.app.FragmentManager;

/** Stand-in for AndroidX's FragmentManager, over the framework's FragmentManager. */
public class r {
    public final FragmentManager manager;

    public r(FragmentManager manager) {
        this.manager = manager;
    }

    public y a() {
        return new y(manager.beginTransaction());
    }
}
