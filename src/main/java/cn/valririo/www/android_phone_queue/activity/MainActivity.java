package cn.valririo.www.android_phone_queue.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.database.QueueNumberRecordDao;
import cn.valririo.www.queue.SyncQueueNumberRecord;

/**
 * Main screen of the phone app: the entries to its settings screens and today's queue records,
 * each opening its ticket (QueueNumberDetailActivity). The optional int extra "orientation" holds
 * the screen in that orientation.
 */
public class MainActivity extends BaseActivity {

    public static final String EXTRA_ORIENTATION = "orientation";

    private final List<SyncQueueNumberRecord> records = new ArrayList<>();
    private ArrayAdapter<SyncQueueNumberRecord> recordAdapter;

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

        ListView recordList = new ListView(this);
        recordAdapter = new ArrayAdapter<SyncQueueNumberRecord>(this, android.R.layout.simple_list_item_1, records) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                SyncQueueNumberRecord record = getItem(position);
                String prefix = TextUtils.isEmpty(record.getQueueNumberPrefix()) ? "" : record.getQueueNumberPrefix();
                String project = TextUtils.isEmpty(record.getProjectName()) ? "" : "  " + record.getProjectName();
                row.setText(prefix + record.getQueueNumber() + project + "  " + record.getDateTime());
                return row;
            }
        };
        recordList.setAdapter(recordAdapter);
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (canClick()) {
                    startActivity(new Intent(MainActivity.this, QueueNumberDetailActivity.class)
                            .putExtra("ENTITY", records.get(position)));
                }
            }
        });
        root.addView(recordList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    /** Today's records of the current industry, read again whenever the screen comes back. */
    @Override
    protected void onResume() {
        super.onResume();
        records.clear();
        records.addAll(QueueNumberRecordDao.getInstance().getTodayRecords());
        recordAdapter.notifyDataSetChanged();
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
