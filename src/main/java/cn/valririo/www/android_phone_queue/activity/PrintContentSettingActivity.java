package cn.valririo.www.android_phone_queue.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.manager.TokenStore;

/**
 * What the queue ticket shows: pick-up time, guests, how many are waiting, the shop's name and
 * phone and a remark. Save stores them in TokenStore, which the ticket screen reads.
 */
public class PrintContentSettingActivity extends BaseActivity {

    private CheckBox pickTimeCb;
    private CheckBox seatingCb;
    private CheckBox waitingCb;
    private EditText shopNameEt;
    private EditText shopTelEt;
    private EditText remarkEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (skipCreate) {
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.page_padding);
        root.setPadding(padding, padding, padding, padding);

        pickTimeCb = addCheckBox(root, R.string.print_show_pick_time, TokenStore.isPickTimeShown());
        seatingCb = addCheckBox(root, R.string.print_seating, TokenStore.isSeatingMode());
        waitingCb = addCheckBox(root, R.string.print_waiting, TokenStore.isWaitingShown());
        shopNameEt = addEditText(root, R.string.print_shop_name, TokenStore.getShopName(), InputType.TYPE_CLASS_TEXT);
        shopTelEt = addEditText(root, R.string.print_shop_tel, TokenStore.getShopTel(), InputType.TYPE_CLASS_PHONE);
        remarkEt = addEditText(root, R.string.print_remark, TokenStore.getRemark(), InputType.TYPE_CLASS_TEXT);

        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TokenStore.savePickTimeShown(pickTimeCb.isChecked());
                TokenStore.saveSeatingMode(seatingCb.isChecked());
                TokenStore.saveWaitingShown(waitingCb.isChecked());
                TokenStore.saveShopName(shopNameEt.getText().toString().trim());
                TokenStore.saveShopTel(shopTelEt.getText().toString().trim());
                TokenStore.saveRemark(remarkEt.getText().toString().trim());
                showToast(R.string.save_success);
                finish();
            }
        });
        root.addView(save);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        setContentView(scrollView);
    }

    private CheckBox addCheckBox(LinearLayout root, int textRes, boolean checked) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(textRes);
        checkBox.setChecked(checked);
        root.addView(checkBox);
        return checkBox;
    }

    private EditText addEditText(LinearLayout root, int hintRes, String value, int inputType) {
        EditText editText = new EditText(this);
        editText.setHint(hintRes);
        editText.setInputType(inputType);
        editText.setSingleLine(hintRes != R.string.print_remark);
        editText.setText(value);
        root.addView(editText);
        return editText;
    }
}
