/*
 * Stand-in for the WeSwipe library's cn.we.swipe.helper.WeSwipeHelper (swipe-to-reveal for
 * RecyclerView rows): a small working version on the androidx.recyclerview.widget.RecyclerView
 * stand-in. A row whose ViewHolder implements WeSwipeHelper.SwipeLayoutTypeCallBack can be
 * dragged to the left: its front layout (needSwipeLayout()) moves left by up to getSwipeWidth()
 * pixels over its sliding layout (onScreenView()), uncovering what lies on the right of that
 * layout (e.g. a delete button). Released past half way it stays open, otherwise it closes. Only
 * one row is open at a time; touching anywhere else closes it. Attached with
 * WeSwipe.attach(recyclerView).
 */
package cn.we.swipe.helper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class WeSwipeHelper implements RecyclerView.OnItemTouchListener {

    /** Implemented by the ViewHolder of a row that can be swiped open. */
    public interface SwipeLayoutTypeCallBack {

        /** How far (px) the front layout moves left when the row is open. */
        float getSwipeWidth();

        /** The front layout, the part that moves. */
        View needSwipeLayout();

        /** The sliding layout: the row area a swipe starts in, holding what the swipe uncovers. */
        View onScreenView();
    }

    private final int touchSlop;

    /** The row being dragged (from ACTION_DOWN on), and the one left open. */
    private SwipeLayoutTypeCallBack touched;
    private SwipeLayoutTypeCallBack opened;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean swiping;

    WeSwipeHelper(RecyclerView recyclerView) {
        touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                downX = e.getX();
                downY = e.getY();
                touched = rowUnder(rv, e.getX(), e.getY());
                if (opened != null && (opened != touched || !isInside(rv, opened.onScreenView(), e.getX(), e.getY()))) {
                    // A touch outside the open row closes it.
                    settle(opened, false);
                    opened = null;
                }
                if (opened != null && opened.needSwipeLayout().getTranslationX() != 0f
                        && isInside(rv, opened.needSwipeLayout(), e.getX(), e.getY())) {
                    // A tap on the moved front layout of the open row closes it and goes no further.
                    settle(opened, false);
                    opened = null;
                    touched = null;
                    return true;
                }
                startTranslation = touched == null ? 0f : touched.needSwipeLayout().getTranslationX();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touched != null && !swiping) {
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        swiping = true;
                        if (rv.getParent() != null) {
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                return swiping;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (touched == null) {
            return;
        }
        View front = touched.needSwipeLayout();
        float reveal = Math.max(0f, touched.getSwipeWidth());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float translation = startTranslation + e.getX() - downX;
                front.setTranslationX(Math.max(-reveal, Math.min(0f, translation)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean open = reveal > 0f && front.getTranslationX() < -reveal / 2f;
                settle(touched, open);
                opened = open ? touched : null;
                swiping = false;
                touched = null;
                break;
            default:
                break;
        }
    }

    private static void settle(SwipeLayoutTypeCallBack row, boolean open) {
        row.needSwipeLayout().animate().translationX(open ? -Math.max(0f, row.getSwipeWidth()) : 0f).setDuration(150).start();
    }

    private static SwipeLayoutTypeCallBack rowUnder(RecyclerView rv, float x, float y) {
        View child = rv.findChildViewUnder(x, y);
        if (child == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
        if (!(holder instanceof SwipeLayoutTypeCallBack)) {
            return null;
        }
        SwipeLayoutTypeCallBack row = (SwipeLayoutTypeCallBack) holder;
        return row.needSwipeLayout() != null && row.onScreenView() != null && isInside(rv, row.onScreenView(), x, y) ? row : null;
    }

    /** Whether the point (in rv coordinates) lies on the view, a descendant of rv. */
    private static boolean isInside(RecyclerView rv, View view, float x, float y) {
        float left = 0f;
        float top = 0f;
        View v = view;
        while (v != null && v != rv) {
            left += v.getLeft() + v.getTranslationX();
            top += v.getTop() + v.getTranslationY();
            if (!(v.getParent() instanceof View)) {
                return false;
            }
            v = (View) v.getParent();
        }
        if (v == null) {
            return false;
        }
        return x >= left && x <= left + view.getWidth() && y >= top && y <= top + view.getHeight();
    }
}
