package cn.valririo.www.android_phone_queue.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import cn.valririo.www.android_phone_queue.app.QueueApp;
import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.PermissionChecker;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.mo.ValririoAccount;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Start screen of the phone and pad app, as TvWelcomeActivity is the TV's: asks for its
 * permissions, starts the app, then opens MainActivity for a saved signed-in account and
 * AccountLoginActivity otherwise.
 */
public class WelcomeActivity extends BaseActivity {

    /** Runtime permissions asked at start: device identity and the app's storage directory. */
    public static final String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private boolean asked;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Another screen already roots this task: this launch is a duplicate.
        if (skipCreate || !isTaskRoot()) {
            finish();
            return;
        }
        QueueApp.app.preInit();
        TokenStore.load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionChecker.lacksPermissions(permissions)) {
            // Asked once; PermissionsActivity exits the app when they are refused.
            if (!asked) {
                asked = true;
                PermissionsActivity.start(this, getString(R.string.request_permission_msg), permissions);
            }
            return;
        }
        if (asked) {
            asked = false;
            ManagerApp.getInstance().onPermissionsGranted();
        }
        if (!started) {
            started = true;
            StoragePaths.init(ManagerApp.getInstance());
            QueueApp.app.postInit();
            ManagerApp.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateToNextScreen();
                }
            }, 500);
        }
    }

    /** Only an account passing isCorrect is signed in; anything else signs in again. */
    private void navigateToNextScreen() {
        ValririoAccount account = AppStatic.valririoAccount;
        if (account != null && account.isCorrect()) {
            CrashReport.setUserId(account.getAccount());
            com.g.a.b_2.gX(account.getAccount());
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, AccountLoginActivity.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
            ManagerApp.exitApp();
        }
    }
}
