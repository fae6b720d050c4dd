package cn.valririo.www.android_phone_queue.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.android_phone_queue.utils.DensityUtil;

/**
 * A divider under each row: dividerHeight pixels high, inset leftInset and rightInset pixels from
 * the list's sides.
 */
public class ContentItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final int leftInset;
    private final int rightInset;
    private final Paint paint = new Paint();

    public ContentItemDecoration(int dividerHeight, int leftInset, int rightInset) {
        this.dividerHeight = dividerHeight;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        paint.setColor(DensityUtil.getColor(R.color.divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getWidth() - parent.getPaddingRight() - rightInset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
