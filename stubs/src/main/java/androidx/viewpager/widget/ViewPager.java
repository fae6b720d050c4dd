/*
 * Stand-in for androidx.viewpager.widget.ViewPager (AndroidX ViewPager, not on Maven Central): a
 * small working pager on android.widget.FrameLayout. It shows one page at a time, the page of
 * currentItem, made by its PagerAdapter (the page shown before is destroyed); a horizontal swipe
 * of a quarter of its width goes to the next or previous page. setCurrentItem(item, smoothScroll)
 * slides the new page in when smoothScroll is true. Constructible from layout XML.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    private PagerAdapter adapter;
    private int currentItem;
    /** The key instantiateItem returned for the page shown, or null. */
    private Object currentObject;
    private int shownPosition = -1;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        destroyShownPage();
        this.adapter = adapter;
        currentItem = 0;
        // Only the page of currentItem is ever instantiated here, while ViewPager also keeps the
        // pages beside it (setOffscreenPageLimit defaults to 1).
        showPage(0, false, 0);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Shows the page at item (kept within 0..count-1), sliding it in when smoothScroll is true. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        int target = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (target == currentItem && currentObject != null) {
            return;
        }
        int direction = target > currentItem ? 1 : -1;
        currentItem = target;
        showPage(target, smoothScroll, direction);
    }

    private void showPage(int position, boolean animate, int direction) {
        destroyShownPage();
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        currentObject = adapter.instantiateItem(this, position);
        shownPosition = position;
        if (animate && getWidth() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (adapter.isViewFromObject(child, currentObject)) {
                    child.setTranslationX(direction * getWidth());
                    child.animate().translationX(0f).setDuration(300).start();
                }
            }
        }
    }

    private void destroyShownPage() {
        if (adapter != null && currentObject != null) {
            adapter.destroyItem(this, shownPosition, currentObject);
        }
        currentObject = null;
        shownPosition = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (!swiping && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return adapter != null;
            case MotionEvent.ACTION_UP:
                // The page does not follow the finger during the drag as it does in ViewPager, and
                // fling speed is not counted: only the distance at release decides, against a
                // quarter of the width.
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > getWidth() / 4f) {
                    setCurrentItem(currentItem + (dx < 0 ? 1 : -1), true);
                }
                swiping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                return true;
            default:
                return true;
        }
    }
}
