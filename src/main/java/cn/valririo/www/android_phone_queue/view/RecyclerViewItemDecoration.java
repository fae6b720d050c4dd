/*
 * Item decoration that gives every RecyclerView item the same fixed pixel margins; the
 * RecyclerView asks it for each item during layout.
 */
package cn.valririo.www.android_phone_queue.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The same pixel margins (left, top, right, bottom) around every item. */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public RecyclerViewItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets add up between neighbours: with top 8 and bottom 8, two stacked items sit 16 px
        // apart, while the list's outer edges get only 8.
        outRect.set(left, top, right, bottom);
    }
}
