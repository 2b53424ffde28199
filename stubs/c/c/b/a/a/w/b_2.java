package c.c.b.a.a.w;

/** Plain stand-in for the ads SDK's InitializationStatus. */
public class b_2 {
}
