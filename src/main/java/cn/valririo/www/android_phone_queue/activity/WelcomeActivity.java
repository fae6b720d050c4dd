package cn.valririo.www.android_phone_queue.activity;

import android.Manifest;

import cn.valririo.www.android_phone_queue.base.BaseActivity;

/** Start screen of the phone app; holds the permissions the app needs before it starts. */
public class WelcomeActivity extends BaseActivity {

    /** Runtime permissions asked at start: device identity and the app's storage directory. */
    public static final String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
}
