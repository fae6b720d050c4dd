/*
 * Shows the About Us screen: a title, a hidden right-hand label and a fixed version string. Taps
 * on its rows are handled here. Back closes the screen, the website, agreement and privacy rows
 * open web pages, and the phone row opens the dialer. The last row opens a chat only when its app
 * is installed. Views are bound in onCreate after the layout is set, and the binder routes every
 * row click into onViewClicked.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.android_phone_queue.utils.ActivityUtils;
import cn.valririo.www.android_phone_queue.utils.DensityUtil;

/**
 * @Description: 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    TextView tvTitle;
    TextView tvRight;
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防错
        if (skipCreate) {
            // Leaving before setContentView also skips binding, so the view fields stay null and
            // no row gets a click listener.
            return;
        }
        setContentView(R.layout.activity_about_us);

        // Must come after setContentView, since binding looks the views up in the layout just set.
        ButterKnife.bind(this);
        tvTitle.setText(R.string.title_about_us);
        tvRight.setVisibility(View.INVISIBLE);
        tvVersion.setText("1.5.8");
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_website:
                // intent is declared in this case and reassigned in later ones, because every case
                // shares the switch's scope.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("args_url", getString(R.string.official_website));
                startActivity(intent);
                break;
            case R.id.ll_tel:
                // The phone row does nothing unless AppSettings.company equals this literal
                // exactly.
                if (cn.valririo.www.app.AppSettings.company.equals("Valririo")) {
                    callPhone(getString(R.string.company_tel));
                }
                break;
            case R.id.ll_agreement:
                // This intent has no target class and is handed to ActivityUtils.startWebActivity,
                // unlike the privacy row, which starts WebViewActivity directly.
                intent = new Intent();
                intent.putExtra("args_url", getString(R.string.register_agreement));
                intent.putExtra("args_font_type", 1);
                ActivityUtils.startWebActivity(context, intent);
                break;
            case R.id.ll_privacy:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("args_url", getString(R.string.register_privacy));
                intent.putExtra("args_font_type", 1);
                startActivity(intent);

                break;
            case R.id.ll_qq:
                // When the checked package is missing nothing happens, since startActivity with no
                // app to handle this URI would throw ActivityNotFoundException.
                if (DensityUtil.checkApkExist(context, "com.tencent.mobileqq")) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + getString(R.string.qq) + "&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
        }
    }

    public void callPhone(String phoneNumber) {
        // Any failure to start the dialer, such as no app handling it, is printed and otherwise
        // ignored.
        try {
            //用intent启动拨打电话
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, and the user
            // still has to place the call.
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
