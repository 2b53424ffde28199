package b.m.d;

import android.app.Fragment;
import android.app.FragmentTransaction;

/** Stand-in for AndroidX's FragmentTransaction, over the framework's FragmentTransaction. */
public class y {
    public static final int OP_REPLACE = 2;

    public final FragmentTransaction transaction;

    public y(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds the fragment to the container, replacing what it holds when op is OP_REPLACE. */
    public y a(int containerId, Fragment fragment, String tag, int op) {
        if (op == OP_REPLACE) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        return this;
    }

    public int a() {
        return transaction.commit();
    }
}
