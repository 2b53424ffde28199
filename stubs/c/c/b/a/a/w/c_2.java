package c.c.b.a.a.w;

/** Plain stand-in for the ads SDK's OnInitializationCompleteListener. */
public interface c_2 {
    void a(b_2 status);
}
