package c.c.b.a.e.a;

import android.content.Context;

import c.c.b.a.a.o;
import c.c.b.a.a.w.c_2;

/** Plain stand-in for the ads SDK's initializer: there is no ad service, so it does nothing. */
public class vm2 {
    private static final vm2 INSTANCE = new vm2();

    public static vm2 c() {
        return INSTANCE;
    }

    public void a(o configuration) {
    }

    /**
     * The listener is never called here, whereas the ads SDK calls it once initialization
     * completes.
     */
    public void a(Context context, String appId, c_2 listener) {
    }
}
