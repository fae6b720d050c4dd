/*
 * Shows a single-choice list of the two option texts from the arguments and reports the
 * highlighted row when OK is pressed. The field checked carries the choice through the dialog.
 * onCreateDialog seeds it from the selected argument, each row tap overwrites it, and OK turns its
 * 0/1 into the 1/2 result value. Cancel only calls onCancel, and neither button reports anything
 * while dialogCallback is null.
 */
package cn.valririo.www.android_phone_queue.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.valririo.www.android_phone_queue.foodTv.R;

/**
 * A choice between two options. OK reports onResult with the int extra "select_action": 1 for the
 * left (first) option, 2 for the right one.
 */
public class RadioGroupDialogFragment extends BaseDialogFragment {

    public static final String EXTRA_SELECT_ACTION = "select_action";

    private static final String ARG_TITLE = "title";
    private static final String ARG_LEFT = "left";
    private static final String ARG_RIGHT = "right";
    private static final String ARG_SELECTED = "selected";

    /**
     * Row index, 0 or 1. It is set again from the arguments every time the dialog is created, so a
     * tap made before the dialog is re-created is not kept.
     */
    private int checked;

    /** selected is the text of the option chosen before; neither option matching leaves the left one. */
    public static RadioGroupDialogFragment newInstance(String title, String left, String right, String selected) {
        RadioGroupDialogFragment fragment = new RadioGroupDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_LEFT, left);
        args.putString(ARG_RIGHT, right);
        args.putString(ARG_SELECTED, selected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws IllegalStateException when the fragment has no arguments, that is, when it was
        // not made by newInstance.
        Bundle args = requireArguments();
        final String[] items = {args.getString(ARG_LEFT), args.getString(ARG_RIGHT)};
        // Only the right option is compared. For left "Dine in", right "Take out": selected "Take
        // out" gives 1, while "Dine in", null or any other text gives 0. If both options have the
        // same text and it is selected, the right row is the one highlighted.
        checked = items[1] != null && items[1].equals(args.getString(ARG_SELECTED)) ? 1 : 0;
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position in items, so 0 is the left option and
                        // 1 the right one.
                        checked = which;
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogCallback != null) {
                            dialogCallback.onCancel();
                        }
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogCallback != null) {
                            // The result intent is built only when a callback is listening.
                            Intent result = new Intent();
                            result.putExtra(EXTRA_SELECT_ACTION, checked == 0 ? 1 : 2);
                            dialogCallback.onResult(result);
                        }
                    }
                })
                .create();
    }
}
