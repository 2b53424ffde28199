/*
 * Makes a span of text clickable so that a tap shows the activity's licenses dialog and then
 * redraws the tapped widget.
 */
package app.pdfexport;

import android.text.style.ClickableSpan;
import android.view.View;

import imagetopdf.converter.MainActivity;

public class DialogClickSpan extends ClickableSpan {
    public final MainActivity activity;

    public DialogClickSpan(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.licensesDialog.show();
        widget.invalidate();
    }
}
