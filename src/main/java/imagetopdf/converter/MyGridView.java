/*
 * A GridView whose performClick runs the superclass click handling and then reports true whatever
 * that returned; MainActivity sets its drag touch listener on this grid.
 */
package imagetopdf.converter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
}
