package b.b.k;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Stand-in for AppCompat's activity base: a plain framework Activity with the two calls the app
 * makes, m() for the action bar and h() for the fragment manager.
 */
public class l extends Activity {
    /** The window's action bar, or null where the theme gives none. */
    public a_2 m() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new a_2(actionBar);
    }

    public b.m.d.r h() {
        return new b.m.d.r(getFragmentManager());
    }
}
