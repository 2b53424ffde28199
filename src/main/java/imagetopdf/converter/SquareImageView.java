/*
 * An image view whose measured height is forced to equal its measured width, so it is always laid
 * out square.
 */
package imagetopdf.converter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }
    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }
    public SquareImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width decides: a 300-pixel measured width yields a 300-pixel height regardless of
        // heightMeasureSpec; super must run first so getMeasuredWidth() is set.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
