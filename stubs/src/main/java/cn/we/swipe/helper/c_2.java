/*
 * Stand-in for the WeSwipe library's cn.we.swipe.helper entry point (shortened name c_2, as the
 * callers use it): c_2.a(recyclerView) attaches swipe-to-reveal (WeSwipeHelper) to the rows of the
 * androidx.recyclerview.widget.RecyclerView stand-in.
 */
package cn.we.swipe.helper;

import androidx.recyclerview.widget.RecyclerView;

public class c_2 {

    private c_2() {
    }

    /** Makes the rows of recyclerView whose ViewHolder implements WeSwipeHelper.c_2 swipeable. */
    public static WeSwipeHelper a(RecyclerView recyclerView) {
        WeSwipeHelper helper = new WeSwipeHelper(recyclerView);
        recyclerView.addOnItemTouchListener(helper);
        return helper;
    }
}
