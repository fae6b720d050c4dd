package cn.valririo.www.android_phone_queue.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodTv.R;

/**
 * Main screen of the phone app: the entries to its settings screens. The optional int extra
 * "orientation" holds the screen in that orientation.
 */
public class MainActivity extends BaseActivity {

    public static final String EXTRA_ORIENTATION = "orientation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (skipCreate) {
            return;
        }
        int orientation = getIntent().getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(orientation);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.page_padding);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.main_title);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        title.setTextColor(getResources().getColor(R.color.text_primary, null));
        root.addView(title);

        addEntry(root, R.string.main_project_setting, BabyProjectSettingActivity.class);
        addEntry(root, R.string.main_industry, IndustryChoiceActivity.class);
        addEntry(root, R.string.main_print_setting, PrintSettingActivity.class);
        addEntry(root, R.string.main_cashier, CashierLoginActivity.class);
        addEntry(root, R.string.main_about, AboutUsActivity.class);
        setContentView(root);
    }

    private void addEntry(LinearLayout root, int textRes, final Class<?> screen) {
        Button button = new Button(this);
        button.setText(textRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick()) {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
