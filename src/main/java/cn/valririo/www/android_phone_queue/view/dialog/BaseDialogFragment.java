/*
 * Base DialogFragment that adds itself to an activity without a back-stack entry and forwards the
 * user's choice to one DialogCallback. Subclasses build the dialog and call the callback's button
 * methods from their click listeners. This class adds the onDismiss report, which follows every
 * close, so a callback sees a button method and then onDismiss.
 */
package cn.valririo.www.android_phone_queue.view.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the app's dialogs: shows itself on an activity and reports the user's choice to a
 * DialogCallback.
 */
public class BaseDialogFragment extends DialogFragment {

    /** What a dialog reports; every method does nothing unless overridden. */
    public interface DialogCallback {
        /** The confirming button was pressed. */
        default void onConfirm() {
        }

        /** The button that leads to a system setting was pressed. */
        default void onSettings(Intent intent) {
        }

        /** The cancelling button was pressed. */
        default void onCancel() {
        }

        /** The dialog produced a result; extras (if any) describe it. */
        default void onResult(Intent intent) {
        }

        /** The dialog went away, by any means. */
        default void onDismiss() {
        }
    }

    /**
     * Null means choices are not reported; subclasses check it before each call.
     */
    protected DialogCallback dialogCallback;

    public void setCallback(DialogCallback callback) {
        this.dialogCallback = callback;
    }

    /** Shows this dialog on the activity; allowed after the activity saved its state. */
    public void show(Activity activity) {
        // A missing or closing activity gets no dialog and no error.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The tag is the class's simple name, so two dialogs of the same class share it.
        transaction.add(this, getClass().getSimpleName());
        // Allowing state loss lets the dialog be added after the activity saved its state, with no
        // exception; such a dialog is not in that saved state.
        transaction.commitAllowingStateLoss();
    }

    /** The arguments, which every dialog built by its newInstance has. */
    public Bundle requireArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            // Thrown when the dialog was made without setArguments, for example with the
            // constructor instead of newInstance.
            throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        }
        return arguments;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for buttons, back, outside touches and dismissals from code alike.
        if (dialogCallback != null) {
            dialogCallback.onDismiss();
        }
    }
}
