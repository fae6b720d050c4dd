/*
 * Builds a PopupWindow holding a plain ListView of child category names, and hands a pick to the
 * subclass through onChildCategorySelected. Each show first dismisses any popup this object holds,
 * so one object shows at most one popup at a time. A pick closes the popup, then reports the child
 * together with the parent's display name.
 */
package cn.valririo.www.android_phone_queue.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkCategoryOption;

/** A pop-up list of a category's children next to the tapped row; a pick reports the child. */
public abstract class SubcategoryPopup {

    private PopupWindow popupWindow;

    public abstract void onChildCategorySelected(String parentCategoryName, SdkCategoryOption childCategoryOption);

    public void show(Activity activity, View anchor, final SdkCategoryOption parent, final List<SdkCategoryOption> children) {
        dismiss();
        final String parentName = displayName(parent);
        List<String> names = new ArrayList<>();
        for (SdkCategoryOption child : children) {
            // Names follow the order of children, so a row's position indexes the same child in
            // onItemClick.
            names.add(displayName(child));
        }
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dismiss();
                // Dismissed before the callback, so a subclass that calls show again from it
                // starts from a closed popup.
                onChildCategorySelected(parentName, children.get(position));
            }
        });
        // Focusable: the popup takes touches and the back key, and with outside touch enabled a
        // tap elsewhere closes it.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
        View target = anchor != null ? anchor : activity.getWindow().getDecorView();
        if (anchor != null) {
            // The offsets move the popup from below the anchor's left edge to beside its right
            // edge, level with its top; an anchor 300 px wide and 60 px tall gives offsets (300,
            // -60).
            popupWindow.showAsDropDown(target, target.getWidth(), -target.getHeight());
        } else {
            // Without an anchor, the list opens in the middle of the window.
            popupWindow.showAtLocation(target, android.view.Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when the window had already closed, so a later dismiss does nothing.
        popupWindow = null;
    }

    private static String displayName(SdkCategoryOption option) {
        String name = option.geteShopDisplayName();
        // Falls back to the category's own name when the display name is empty; the result can
        // still be null or empty.
        if (TextUtils.isEmpty(name) && option.getSdkCategory() != null) {
            name = option.getSdkCategory().getName();
        }
        return name;
    }
}
