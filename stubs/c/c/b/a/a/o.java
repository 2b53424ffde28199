package c.c.b.a.a;

import java.util.List;

/** Plain stand-in for the ads SDK's RequestConfiguration. */
public class o {
    public o(int childDirected, int underAge, String maxContentRating, List<String> testDeviceIds, Object extra) {
    }
}
