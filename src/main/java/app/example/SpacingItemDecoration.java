/*
 * Adds a fixed pixel gap around RecyclerView items, so neighbours share one gap and the outer
 * edges still get one. On the first getItemOffsets call the layout kind is taken from the layout
 * manager and kept for all later calls. Each item gets spacing on its left and top. The right or
 * bottom edge gets it only for the last item of a horizontal or vertical list, or for the last
 * column and last row of a grid.
 */
package app.example;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    /**
     * Sentinel meaning the layout kind has not been detected yet.
     */
    private final static int AUTO_DETECT = -1;
    private final static int SCROLL_HORIZONTALLY = 0;
    private final static int SCROLL_VERTICALLY = 1;
    private final static int GRID_LAYOUT = 2;
    private int layoutType;

    /**
     * Spacing value (in device pixels) to be used between elements when
     * arranged in a grid and when scrolling vertically or horizontally.
     * @param spacing Spacing in px between RecyclerView elements.
     */
    public SpacingItemDecoration(int spacing) {
        this(spacing, AUTO_DETECT);
    }

    private SpacingItemDecoration(int spacing, int layoutType) {
        this.spacing = spacing;
        this.layoutType = layoutType;
    }

    /**
     * GridLayoutManager is tested first, so a grid is treated as a grid whichever way it scrolls;
     * any manager that cannot scroll horizontally counts as vertical.
     */
    private int detectLayoutType(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            return GRID_LAYOUT;
        } else if (layoutManager.canScrollHorizontally()){
            return SCROLL_HORIZONTALLY;
        } else {
            return SCROLL_VERTICALLY;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        applyOffsets(outRect, layoutManager, position, itemCount);
    }

    private void applyOffsets(@NonNull Rect outRect, RecyclerView.LayoutManager layoutManager, int position, int itemCount) {
        // Detection happens once, so a later change of layout manager keeps the first result.
        if (layoutType == AUTO_DETECT) {
            layoutType = detectLayoutType(layoutManager);
        }

        switch (layoutType) {
            case SCROLL_HORIZONTALLY:
                outRect.left = spacing;
                outRect.right = (position == itemCount - 1) ? spacing : 0;
                outRect.top = spacing;
                outRect.bottom = spacing;
                break;
            case SCROLL_VERTICALLY:
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
                outRect.bottom = (position == itemCount - 1) ? spacing : 0;
                break;
            case GRID_LAYOUT:
                if (layoutManager instanceof GridLayoutManager) {
                    int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                    // Rows are counted as itemCount / spanCount + 1. So 7 items in 3 columns give
                    // 3 rows, and position 6 gets bottom spacing. With an exact multiple, such as
                    // 6 items in 3 columns, this still gives 3 rows though only two are filled, so
                    // no item matches the bottom test and the check below handles that case.
                    int rows = (itemCount / spanCount) + 1;

                    outRect.left = spacing;
                    outRect.right = (position % spanCount == spanCount - 1) ? spacing : 0;
                    outRect.top = spacing;
                    outRect.bottom = position / spanCount == rows - 1 ? spacing : 0;
                    // True only when itemCount is a multiple of spanCount and position is in the
                    // last filled row, as with positions 3 to 5 for 6 items in 3 columns.
                    if (itemCount - 1 >= position && position >= itemCount - spanCount && spanCount * (rows - 1) == itemCount) {
                        // Correct bottom spacing when number of items in grid is exact multiple of spanCount
                        if (position >= itemCount - spanCount) {
                            outRect.bottom = spacing;
                        }
                    }
                }
                break;
        }
    }
}
