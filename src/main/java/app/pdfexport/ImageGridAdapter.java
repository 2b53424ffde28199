/*
 * Feeds a list of pages to a grid, one cell per page, and reuses recycled cells through a holder
 * kept as the view's tag. The list field is shared with code that reorders it, and that code must
 * call notifyDataSetChanged afterwards.
 */
package app.pdfexport;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import imagetopdf.converter.R;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    public Context context;
    public List<PageItem> items;

    public ImageGridAdapter(Context context, List<PageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a page's id changes when pages are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PageItem item = items.get(position);

        GridItemHolder holder;
        if (convertView == null) {
            holder = new GridItemHolder();
            convertView = View.inflate(context, R.layout.grid_item, null);

            holder.thumbnail = convertView.findViewById(R.id.img);
            holder.nameLabel = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        // The holder's page is reset on every bind, so a recycled cell always refers to the page
        // it now shows, which drops rely on.
        holder.item = item;
        holder.nameLabel.setText(item.name);

        c.b.a.c_2.c(context)
                .a(item.path)
                .a(holder.thumbnail);

        return convertView;
    }
}
