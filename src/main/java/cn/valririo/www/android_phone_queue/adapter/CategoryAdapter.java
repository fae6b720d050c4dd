package cn.valririo.www.android_phone_queue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.valririo.www.android_phone_queue.data.RamData;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.vo.SdkCategoryOption;

/**
 * Categories of the product selector, each with the number of its products picked so far; the
 * selected row is highlighted.
 */
public class CategoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<SdkCategoryOption> options;
    private int selectedPosition = -1;

    public CategoryAdapter(Context context, List<SdkCategoryOption> options) {
        this.context = context;
        this.options = options;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public SdkCategoryOption getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return options.get(position).getSdkCategory().getUid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.page_padding);
        view.setPadding(padding, padding, padding, padding);
        SdkCategoryOption option = options.get(position);
        String name = option.geteShopDisplayName();
        if (TextUtils.isEmpty(name)) {
            name = option.getSdkCategory().getName();
        }
        int count = RamData.getTempCategoryCount(option.getSdkCategory().getUid());
        view.setText(count > 0 ? name + " (" + count + ")" : name);
        boolean selected = position == selectedPosition;
        view.setTextColor(context.getResources().getColor(selected ? R.color.link_color : R.color.text_primary, null));
        view.setBackgroundColor(context.getResources().getColor(selected ? R.color.background : android.R.color.white, null));
        return view;
    }
}
