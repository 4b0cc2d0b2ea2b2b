/*
 * Draws a Drawable divider between the items of a RecyclerView that uses a LinearLayoutManager.
 * getItemOffsets reserves the divider's intrinsic height (vertical lists) or width (horizontal
 * lists) before each item after position 0. onDrawOver paints the divider into that gap above
 * every attached child after the first. Both depend on getOrientation, and a null divider turns
 * both off.
 */
package app.ui.list;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
        public Drawable divider;

        public DividerItemDecoration(Drawable divider) {
            this.divider = divider;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            outRect.set(0, 0, 0, 0);
            if (divider == null) return;
            // The first item gets no gap, and neither does a view with no position (-1).
            if (parent.getChildPosition(view) < 1) return;

            // Only the leading side grows; e.g. a 2 px divider in a vertical list pushes each
            // later item down 2 px.
            if (getOrientation(parent) == LinearLayoutManager.VERTICAL)
                outRect.top = divider.getIntrinsicHeight();
            else
                outRect.left = divider.getIntrinsicWidth();
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (divider == null) {
                return;
            }

            // Initialization needed to avoid a compiler error
            int left = 0, right = 0, top = 0, bottom = 0, size;
            int orientation = getOrientation(parent);
            int childCount = parent.getChildCount();

            // The cross-axis span is the same for every divider: inside the padding, e.g. 16 to
            // 1064 for a 1080 px wide list with 16 px padding on each side.
            if (orientation == LinearLayoutManager.VERTICAL) {
                size = divider.getIntrinsicHeight();
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
            } else { //horizontal
                size = divider.getIntrinsicWidth();
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
            }

            // Index 0 is skipped because no divider is drawn above the first attached child.
            for (int i = 1; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Drawn in the gap that getItemOffsets reserved before the child, not over it.
                if (orientation == LinearLayoutManager.VERTICAL) {
                    // The divider ends at the child's top edge minus its margin and extends size
                    // pixels up; a child at 200 with no margin and a 2 px divider gets 198 to 200.
                    bottom = child.getTop() - params.topMargin;
                    top = bottom - size;
                } else { //horizontal
                    right = child.getLeft() - params.leftMargin;
                    left = right - size;
                }
                // Bounds are reset for each child because the single Drawable is reused.
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        /**
         * This throws when there is no layout manager as well, since instanceof is false for null.
         */
        public final int getOrientation(RecyclerView parent) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
                return layoutManager.getOrientation();
            } else {
                throw new IllegalStateException(
                        "DividerItemDecoration can only be used with a LinearLayoutManager.");
            }
        }
    }
