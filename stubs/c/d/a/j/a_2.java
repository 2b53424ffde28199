package c.d.a.j;

import java.io.Serializable;

/**
 * Stand-in for the image picker library's Config: colours b, c_4, d, e, f, g; camera-only h,
 * multiple mode i, folder mode j, show camera k; max size l, Done title m, titles n and o, limit
 * message p, save path q, always show Done r, keep screen on s, request code t.
 */
public class a_2 implements Serializable {
    public String b;
    public String c_4;
    public String d;
    public String e;
    public String f;
    public String g;
    public boolean h;
    public boolean i;
    public boolean j;
    public boolean k;
    public int l;
    public String m;
    public String n;
    public String o;
    public String p;
    public d_2 q;
    public boolean r;
    public boolean s;
    public int t;

    /** Camera only. */
    public boolean c() {
        return h;
    }

    /** Request code. */
    public int b() {
        return t;
    }
}
