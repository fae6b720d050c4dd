/*
 * Builds a spinner dialog whose message travels in the fragment arguments, so it survives
 * re-creation. newInstance stores the message and makes the fragment non-cancelable, and
 * onCreateDialog reads the message back, falling back to R.string.loading when none was given.
 */
package cn.valririo.www.android_phone_queue.view.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import cn.valririo.www.android_phone_queue.foodTv.R;

/** A spinner with a message, shown while a request runs; Back does not close it. */
public class LoadingFragment extends BaseDialogFragment {

    private static final String ARG_MESSAGE = "message";

    public static LoadingFragment newInstance() {
        return newInstance(null);
    }

    public static LoadingFragment newInstance(String message) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // The arguments are null only for a fragment not built through newInstance; that case and
        // a null message both show the default text.
        String message = getArguments() == null ? null : getArguments().getString(ARG_MESSAGE);
        dialog.setMessage(message == null ? getString(R.string.loading) : message);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
