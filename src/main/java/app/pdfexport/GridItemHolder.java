/*
 * Cached views of one grid cell plus the page it currently shows.
 */
package app.pdfexport;

import android.widget.TextView;

import imagetopdf.converter.SquareImageView;

public class GridItemHolder {
    public SquareImageView thumbnail;
    public TextView nameLabel;
    public PageItem item;
}
