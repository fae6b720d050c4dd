/*
 * Builds a two-button alert whose buttons report to the dialogCallback inherited from
 * BaseDialogFragment. Cancel only calls onCancel. Settings opens the wireless settings screen when
 * some activity can show it, then calls onSettings with that same intent. AlertDialog buttons
 * dismiss the dialog after their listener runs. With no callback set, pressing a button only
 * dismisses the dialog, plus the settings launch for Settings.
 */
package cn.valririo.www.android_phone_queue.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import cn.valririo.www.android_phone_queue.foodTv.R;

/** Tells that the network is down and offers the system's network settings. */
public class NetWarningDialogFragment extends BaseDialogFragment {

    public static NetWarningDialogFragment newInstance() {
        return new NetWarningDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.warning)
                .setMessage(R.string.net_unavailable)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogCallback != null) {
                            dialogCallback.onCancel();
                        }
                    }
                })
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        // resolveActivity returns null when no installed activity handles
                        // ACTION_WIRELESS_SETTINGS; calling startActivity then would throw
                        // ActivityNotFoundException, so the launch is skipped.
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                        // The callback gets the intent even when nothing was launched.
                        if (dialogCallback != null) {
                            dialogCallback.onSettings(intent);
                        }
                    }
                })
                .create();
    }
}
