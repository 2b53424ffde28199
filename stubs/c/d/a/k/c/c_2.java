package c.d.a.k.c;

import android.app.Activity;

/** Stand-in for the image picker library's builder: the config a and the starting activity b. */
public class c_2 extends e {
    public final c.d.a.j.a_2 a = new c.d.a.j.a_2();
    public final Activity b;

    public c_2(Activity activity) {
        this.b = activity;
    }
}
