package jalvidor.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves an empty gap of the given height in pixels between neighbouring rows of a list.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row but the first is pushed down, so there is no gap above the list.
        outRect.top = parent.getChildAdapterPosition(view) > 0 ? spacing : 0;
    }
}
