package c.c.b.a.a;

/** Plain stand-in for the ads SDK's AdRequest and its builder. */
public class e {
    public e(a_2 builder, Object extras) {
    }

    public static class a_2 {
    }
}
