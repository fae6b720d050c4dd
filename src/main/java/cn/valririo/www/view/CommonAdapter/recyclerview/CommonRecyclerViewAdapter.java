/*
 * RecyclerView calls onCreateViewHolder to inflate mLayoutId into a ViewHolder, then
 * onBindViewHolder to hand the holder and that position's item to the subclass's convert.
 */
package cn.valririo.www.view.CommonAdapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;

/**
 * A RecyclerView adapter that inflates one layout per item and leaves the binding of each item to
 * {@link #convert}.
 */
public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected final Context mContext;
    /**
     * Kept as passed, not copied, so changes the caller makes to the list are shown after the
     * usual notify calls.
     */
    protected final List<T> mDatas;
    protected final int mLayoutId;

    public CommonRecyclerViewAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the item the parent's layout params;
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
