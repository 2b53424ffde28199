package b.b.k;

import android.app.ActionBar;

/** Stand-in for AppCompat's ActionBar, over the framework's ActionBar. */
public class a_2 {
    public final ActionBar actionBar;

    public a_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void d(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void c(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    public void a(int titleId) {
        actionBar.setTitle(titleId);
    }
}
