/*
 * Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView, not on Maven
 * Central): a small working list/grid view on android.view.ViewGroup. It creates and binds one
 * view per adapter item (no recycling of off-screen rows), lays them out as a vertical list
 * (LinearLayoutManager) or a grid of equal-width columns (GridLayoutManager), scrolls vertically
 * by dragging, applies ItemDecoration offsets and drawing, and lets an OnItemTouchListener take a
 * gesture (used by the cn.we.swipe.helper stand-in). notifyDataSetChanged rebinds every row
 * (reusing the existing row views of the same view type); notifyItemRemoved drops that row and
 * shifts the positions of the rows after it without rebinding them.
 * Constructible from layout XML.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    private static final int NO_POSITION = -1;

    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    /** The holder of each child, in child (= adapter position) order. */
    private final List<ViewHolder> holders = new ArrayList<>();
    private final State state = new State();

    /** Offsets of each child from the decorations, filled in onMeasure. */
    private final List<Rect> offsets = new ArrayList<>();
    private int contentHeight;
    private int scrollOffset;

    private final int touchSlop;
    private OnItemTouchListener activeTouchListener;
    private boolean dragging;
    private float downY;
    private float lastY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        removeAllRows();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebind();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        setWillNotDraw(false);
        requestLayout();
        invalidate();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /** The item view whose bounds contain the point (in this view's coordinates), or null. */
    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    /** The holder of an item view of this list, or null. */
    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    /** The adapter position of an item view of this list, or -1. */
    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.position;
    }

    // ---- binding ----

    private void removeAllRows() {
        for (ViewHolder holder : holders) {
            holder.position = NO_POSITION;
        }
        holders.clear();
        removeAllViews();
    }

    /** Binds every adapter item, reusing the row at the same index when its view type matches. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void rebind() {
        Adapter adapter = this.adapter;
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int viewType = adapter.getItemViewType(i);
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder == null || holder.viewType != viewType) {
                if (holder != null) {
                    holder.position = NO_POSITION;
                    removeViewAt(i);
                    holders.remove(i);
                }
                holder = (ViewHolder) adapter.onCreateViewHolder(this, viewType);
                holder.viewType = viewType;
                holders.add(i, holder);
                addView(holder.itemView, i);
            }
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
        }
        while (holders.size() > count) {
            int last = holders.size() - 1;
            holders.remove(last).position = NO_POSITION;
            removeViewAt(last);
        }
        requestLayout();
        invalidate();
    }

    void removeRow(int position) {
        if (position < 0 || position >= holders.size()) {
            rebind();
            return;
        }
        holders.remove(position).position = NO_POSITION;
        removeViewAt(position);
        for (int i = position; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
        requestLayout();
        invalidate();
    }

    // ---- layout ----

    private int spanCount() {
        // With no LayoutManager the items are still laid out here as a one-column list;
        // RecyclerView itself skips layout and shows nothing until a LayoutManager is set.
        return layoutManager == null ? 1 : Math.max(1, layoutManager.spans());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int span = spanCount();
        int available = widthMode == MeasureSpec.UNSPECIFIED ? -1
                : Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        int cellWidth = available < 0 ? -1 : available / span;

        offsets.clear();
        int count = getChildCount();
        int height = getPaddingTop() + getPaddingBottom();
        int widest = 0;
        int rowHeight = 0;
        int rowWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Rect offset = new Rect();
            for (ItemDecoration decoration : decorations) {
                Rect r = new Rect();
                decoration.getItemOffsets(r, child, this, state);
                offset.left += r.left;
                offset.top += r.top;
                offset.right += r.right;
                offset.bottom += r.bottom;
            }
            offsets.add(offset);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int horizontal = offset.left + offset.right + lp.leftMargin + lp.rightMargin;
            int vertical = offset.top + offset.bottom + lp.topMargin + lp.bottomMargin;
            int childWidthSpec;
            if (cellWidth < 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else if (span > 1) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - horizontal), MeasureSpec.EXACTLY);
            } else {
                childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        horizontal, lp.width);
            }
            int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    vertical, lp.height);
            child.measure(childWidthSpec, childHeightSpec);

            if (child.getVisibility() != GONE) {
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + vertical);
                rowWidth += child.getMeasuredWidth() + horizontal;
            }
            if (i % span == span - 1 || i == count - 1) {
                height += rowHeight;
                widest = Math.max(widest, rowWidth);
                rowHeight = 0;
                rowWidth = 0;
            }
        }
        contentHeight = height;
        int width = cellWidth < 0 ? widest + getPaddingLeft() + getPaddingRight() : available + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        int span = spanCount();
        int count = getChildCount();
        int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / span;
        int rowTop = getPaddingTop() - scrollOffset;
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Rect offset = i < offsets.size() ? offsets.get(i) : new Rect();
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int column = i % span;
            int left = getPaddingLeft() + column * cellWidth + offset.left + lp.leftMargin;
            int top = rowTop + offset.top + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (child.getVisibility() != GONE) {
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + offset.top + offset.bottom
                        + lp.topMargin + lp.bottomMargin);
            }
            if (column == span - 1 || i == count - 1) {
                rowTop += rowHeight;
                rowHeight = 0;
            }
        }
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - getHeight());
    }

    private void scrollContentBy(float dy) {
        int target = Math.max(0, Math.min(scrollOffset + Math.round(dy), maxScroll()));
        int delta = target - scrollOffset;
        if (delta != 0) {
            scrollOffset = target;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(-delta);
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this, state);
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activeTouchListener = null;
            dragging = false;
            downY = lastY = e.getY();
        }
        if (offerToTouchListeners(e)) {
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && !dragging && maxScroll() > 0
                && Math.abs(e.getY() - downY) > touchSlop) {
            dragging = true;
            lastY = e.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    /** Lets the item touch listeners look at the event; the first that wants the gesture gets it. */
    private boolean offerToTouchListeners(MotionEvent e) {
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, e) && e.getActionMasked() != MotionEvent.ACTION_CANCEL) {
                activeTouchListener = listener;
                dragging = false;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (activeTouchListener == null && offerToTouchListeners(e)) {
            return true;
        }
        if (activeTouchListener != null) {
            activeTouchListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeTouchListener = null;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && maxScroll() > 0 && Math.abs(e.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = e.getY();
                }
                if (dragging) {
                    scrollContentBy(lastY - e.getY());
                    lastY = e.getY();
                }
                return true;
            // Releasing a drag stops the scroll where it is: there is no fling here, unlike
            // RecyclerView, which keeps scrolling with the release velocity.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    // ---- layout params: item views keep their margins ----

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // RecyclerView asks its LayoutManager for these (LinearLayoutManager gives
        // RecyclerView.LayoutParams with WRAP_CONTENT both ways) and throws IllegalStateException
        // without one; here every item gets MATCH_PARENT width and WRAP_CONTENT height whatever
        // the manager.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- nested types ----

    /** Supplies the item views: creates a holder per view type and binds it to a position. */
    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Rebinds every row of the attached RecyclerView. */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebind();
            }
        }

        /** The item at position was removed from the data: its row goes, later rows move up. */
        public final void notifyItemRemoved(int position) {
            // The row goes at once here; RecyclerView animates the removal through its default
            // item animator.
            if (recyclerView != null) {
                recyclerView.removeRow(position);
            }
        }
    }

    /** One item view and the adapter position it is bound to. */
    public abstract static class ViewHolder {

        public final View itemView;
        int position = NO_POSITION;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The position this holder's row has in the adapter now, or -1 once it is removed. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    /** Decides the arrangement: a list (LinearLayoutManager) or a grid (GridLayoutManager). */
    public abstract static class LayoutManager {
        int spans() {
            return 1;
        }
    }

    /** Adds space around item views (getItemOffsets) and draws under them (onDraw). */
    public abstract static class ItemDecoration {

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        /**
         * Only this draw pass exists here; RecyclerView also calls ItemDecoration.onDrawOver after
         * drawing the items, which this stub lacks.
         */
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    /** Passed to ItemDecoration calls. */
    public static class State {
    }

    /** Can take over a touch gesture on the list before the item views and the scrolling get it. */
    public interface OnItemTouchListener {

        /** Return true to receive the rest of the gesture through onTouchEvent. */
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        /**
         * RecyclerView's interface also has onRequestDisallowInterceptTouchEvent, which this stub
         * lacks.
         */
        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }
}
