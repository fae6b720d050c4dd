/*
 * Stand-in for the WeSwipe library's cn.we.swipe.helper entry point WeSwipe:
 * WeSwipe.attach(recyclerView) attaches swipe-to-reveal (WeSwipeHelper) to the rows of the
 * androidx.recyclerview.widget.RecyclerView stand-in.
 */
package cn.we.swipe.helper;

import androidx.recyclerview.widget.RecyclerView;

public class WeSwipe {

    private WeSwipe() {
    }

    /** Makes the rows of recyclerView whose ViewHolder implements WeSwipeHelper.SwipeLayoutTypeCallBack swipeable. */
    public static WeSwipeHelper attach(RecyclerView recyclerView) {
        WeSwipeHelper helper = new WeSwipeHelper(recyclerView);
        recyclerView.addOnItemTouchListener(helper);
        return helper;
    }
}
