package b.b.k;

/**
 * Stand-in for AppCompatDelegate's vector-drawable switch. The framework draws vector drawables
 * itself, so the flag is only kept.
 */
public class n {
    public static boolean compatVectorFromResources;

    public static void a(boolean enabled) {
        compatVectorFromResources = enabled;
    }
}
