package cn.valririo.www.android_phone_queue.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.valririo.www.android_phone_queue.foodTv.R;

/**
 * Asks for runtime permissions on behalf of the screen that started it for a result. Finishes with
 * {@link #PERMISSIONS_GRANTED} once all are granted, or {@link #PERMISSIONS_DENIED} (1) when the
 * user refuses and chooses to exit.
 */
public class PermissionsActivity extends Activity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    public static final int REQUEST_CODE = 0x5050;

    private static final String EXTRA_PERMISSIONS = "extra_permissions";
    private static final String EXTRA_MESSAGE = "extra_message";
    private static final int PERMISSION_REQUEST_CODE = 0;

    private boolean requested;

    /** Starts the request for a result on the activity; message explains why they are needed. */
    public static void start(Activity activity, String message, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_MESSAGE, message);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (requested) {
            return;
        }
        String[] permissions = getPermissions();
        if (lacksAny(permissions)) {
            requested = true;
            requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        } else {
            finishWith(PERMISSIONS_GRANTED);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            finishWith(PERMISSIONS_GRANTED);
        } else {
            showRefusedDialog();
        }
    }

    /** Leaving without an answer counts as refusing. */
    @Override
    public void onBackPressed() {
        finishWith(PERMISSIONS_DENIED);
    }

    private void showRefusedDialog() {
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_denied)
                .setMessage(message != null ? message : getString(R.string.request_permission_msg))
                .setCancelable(false)
                .setNegativeButton(R.string.permission_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWith(PERMISSIONS_DENIED);
                    }
                })
                .setPositiveButton(R.string.permission_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(getPermissions(), PERMISSION_REQUEST_CODE);
                    }
                })
                .show();
    }

    private String[] getPermissions() {
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        return permissions != null ? permissions : new String[0];
    }

    private boolean lacksAny(String[] permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
