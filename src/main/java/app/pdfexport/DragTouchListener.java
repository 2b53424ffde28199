/*
 * Lets the user reorder a grid of pages by dragging a cell by its handle. On touch-down over a
 * handle, it attaches a drop listener to every visible child, hides the touched cell, shows the
 * drag container and starts a system drag with the touched view as local state. A drop on a child
 * moves the dragged page to that child's index in the adapter's list and refreshes the grid. The
 * drag-ended event hides the container again.
 */
package app.pdfexport;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import imagetopdf.converter.R;

import java.util.List;

public class DragTouchListener implements View.OnTouchListener {
    public LinearLayout dragContainer;

    public DragTouchListener(LinearLayout container) {
        this.dragContainer = container;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener always returns false, so the grid still handles the touch itself after this
        // runs.
        v.performClick();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final GridView gridView = (GridView) v;

            int position = gridView.pointToPosition((int) event.getX(), (int) event.getY());
            // pointToPosition gives -1 when the touch falls outside any cell, so nothing is
            // dragged.
            if (position <= -1) {
                return false;
            }
            // Only visible cells have child views, so the adapter position is turned into a child
            // index. For example, position 12 with first visible position 9 gives child 3.
            final View item = gridView.getChildAt(position - gridView.getFirstVisiblePosition());

            // A drag only starts when the touch lands on one of the drag handles
            boolean isOnHandle = false;

            // Both the handle rects and the raw touch point are in screen coordinates, so they can
            // be compared directly. A hit on any visible handle counts, not only the touched
            // cell's handle.
            int visibleChildCount = gridView.getChildCount();
            for (int i = 0; i < visibleChildCount; i++) {
                View child = gridView.getChildAt(i);
                ImageView handle = child.findViewById(R.id.handle);

                Rect handleRect = new Rect();
                handle.getGlobalVisibleRect(handleRect);
                if (handleRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    isOnHandle = true;
                    break;
                }
            }

            if (!isOnHandle) {
                return false;
            }

            // The shadow is the cell at its own size. Its touch point is the bottom-left corner,
            // so the shadow appears above and to the right of the finger.
            final View.DragShadowBuilder shadow = new View.DragShadowBuilder(item) {
                @Override
                public void onProvideShadowMetrics(Point size, Point touch) {
                    View view = getView();

                    size.set(view.getWidth(), view.getHeight());
                    touch.set(0, view.getHeight());
                }
            };

            for (int i = 0; i < visibleChildCount; i++) {
                View child = gridView.getChildAt(i);
                child.setOnDragListener(new View.OnDragListener() {
                    @Override
                    public boolean onDrag(View dropView, DragEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            // Returning true for STARTED is what lets the child receive the later
                            // drop and ended events.
                            case DragEvent.ACTION_DRAG_STARTED:
                            case DragEvent.ACTION_DRAG_LOCATION:
                                break;
                            case DragEvent.ACTION_DROP:
                                View view = (View) event.getLocalState();
                                view.setAlpha(1.0f);

                                PageItem itemToMove = ((GridItemHolder) view.getTag()).item;
                                GridView parentGrid = (GridView) view.getParent();
                                ImageGridAdapter gridAdapter = (ImageGridAdapter) parentGrid.getAdapter();
                                List<PageItem> pages = gridAdapter.items;

                                // get the target item to take position
                                PageItem target = ((GridItemHolder) dropView.getTag()).item;
                                // The index is read before the dragged page is removed. With
                                // [A,B,C,D], dropping A on D gives [B,C,D,A], and dropping D on A
                                // gives [D,A,B,C].
                                int newPos = pages.indexOf(target);

                                pages.remove(itemToMove);
                                pages.add(newPos, itemToMove);

                                gridAdapter.notifyDataSetChanged();
                                break;
                            // Each listening child gets ENDED and restores its own alpha. This
                            // includes the dragged cell, which was made transparent at drag start.
                            case DragEvent.ACTION_DRAG_ENDED:
                                dragContainer.setVisibility(View.GONE);
                                dropView.setAlpha(1.0f);
                                return false;
                            default:
                                return false;
                        }
                        return true;
                    }
                });
            }

            // The touched cell is hidden so only the shadow shows while dragging.
            item.setAlpha(0);
            dragContainer.setVisibility(View.VISIBLE);

            // startDragAndDrop replaces startDrag from API 24. Both calls get no clip data, the
            // cell as local state and no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                item.startDragAndDrop(
                        null,
                        shadow,
                        item,
                        0
                );
            } else {
                item.startDrag(
                        null,
                        shadow,
                        item,
                        0
                );
            }
        }
        return false;
    }
}
