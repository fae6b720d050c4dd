/*
 * Warning dialog whose button texts and behaviour are set through setters before it is shown, and
 * applied when onCreateDialog builds it. Title and message travel as resource ids in the
 * arguments. positiveText, negativeText, oneButton and blocking are plain fields read only while
 * the dialog is built, so setting them after it exists changes nothing. Button presses go to the
 * inherited dialogCallback, and BaseDialogFragment adds an onDismiss report after each close.
 */
package cn.valririo.www.android_phone_queue.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment;

/**
 * A warning with up to two buttons. By default the positive button reports onConfirm and the
 * negative one onCancel. A screen that names the positive button (setPositiveText) makes it the
 * way to a system setting, reported as onSettings; naming the negative button (setNegativeText)
 * makes it the way to go on, reported as onConfirm.
 */
public class WarningDialogFragment extends BaseDialogFragment {

    /**
     * Argument keys; both hold string resource ids.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    /**
     * Null means the default label and the default callback for that button.
     */
    private String positiveText;
    private String negativeText;
    private boolean oneButton;
    private boolean blocking;

    /**
     * Only the ids are stored; their texts are resolved when the dialog is built.
     */
    public static WarningDialogFragment newInstance(int titleRes, int messageRes) {
        WarningDialogFragment fragment = new WarningDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        args.putInt(ARG_MESSAGE, messageRes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The title defaults to the warning string.
     */
    public static WarningDialogFragment newInstance(int messageRes) {
        return newInstance(R.string.warning, messageRes);
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    /** Only the positive button. */
    public void setOneButton(boolean oneButton) {
        this.oneButton = oneButton;
    }

    /** Back and outside touches do not close the dialog. */
    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt(ARG_TITLE))
                .setMessage(args.getInt(ARG_MESSAGE));
        builder.setPositiveButton(positiveText != null ? positiveText : getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A dialog without a callback still closes when a button is pressed; it
                        // just reports nothing.
                        if (dialogCallback == null) {
                            return;
                        }
                        // The route follows whether a custom text was set, not what it says: any
                        // non-null positiveText sends onSettings, with a null intent.
                        if (positiveText != null) {
                            dialogCallback.onSettings(null);
                        } else {
                            dialogCallback.onConfirm();
                        }
                    }
                });
        // With oneButton set, the negative button and its listener are left out entirely.
        if (!oneButton) {
            builder.setNegativeButton(negativeText != null ? negativeText : getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialogCallback == null) {
                                return;
                            }
                            // For example, setNegativeText("Continue") makes this button send
                            // onConfirm, and onCancel is then never sent.
                            if (negativeText != null) {
                                dialogCallback.onConfirm();
                            } else {
                                dialogCallback.onCancel();
                            }
                        }
                    });
        }
        if (blocking) {
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the back key consumes it, so back never closes a blocking
                    // dialog; other keys pass through.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Outside touches close the dialog only when it is neither blocking nor marked
        // non-cancelable.
        dialog.setCanceledOnTouchOutside(!blocking && isCancelable());
        return dialog;
    }
}
