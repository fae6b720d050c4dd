/*
 * Two-button confirmation dialog built from texts passed in the arguments; it reports the choice
 * through the inherited dialogCallback.
 */
package cn.valririo.www.android_phone_queue.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.valririo.www.android_phone_queue.foodTv.R;

/** A title, a message, Cancel and OK; OK reports onResult, Cancel reports onCancel. */
public class CommonDialogFragment extends BaseDialogFragment {

    /**
     * Keys for the two texts in the arguments bundle.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    /**
     * The texts are stored as given and shown unchanged, not resolved from resources.
     */
    public static CommonDialogFragment newInstance(String title, String message) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel also closes the dialog, and onDismiss follows.
                        if (dialogCallback != null) {
                            dialogCallback.onCancel();
                        }
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogCallback != null) {
                            // OK sends onResult with a null intent, not onConfirm, so a callback
                            // must override onResult to hear it.
                            dialogCallback.onResult(null);
                        }
                    }
                })
                .create();
    }
}
