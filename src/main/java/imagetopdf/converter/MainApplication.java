/*
 * The static block calls n.a(true) once per class load; onCreate hands vm2.c() an o holding two -1
 * values and an empty list, then this application with a listener that ignores its callback.
 */
package imagetopdf.converter;

import android.app.Application;

import b.b.k.n;

import c.c.b.a.a.o;
import c.c.b.a.a.w.b_2;
import c.c.b.a.a.w.c_2;
import c.c.b.a.e.a.vm2;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application {
    static {
        n.a(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        List<String> testDeviceIds = new ArrayList<>();
        o configuration = new o(-1, -1, null, testDeviceIds, null);
        vm2.c().a(configuration);

        c_2 listener = new c_2() {
            @Override
            public void a(b_2 initializationStatus) {}
        };
        vm2.c().a(this, null, listener);
    }
}
