/*
 * Settings screen for printing that opens the print content screen, offers a choice between two
 * paper widths, opens a Bluetooth device finder and shows the saved printer's state. A paper width
 * change is written to AppSettings, TokenStore and the on-screen label, and the printers are then
 * rebuilt through PrinterRegistry. onCreate wires the click handlers once. onResume recomputes the
 * Bluetooth status each time the screen returns to the front, so the status reflects changes made
 * in the finder screen.
 */
package cn.valririo.www.android_phone_queue.activity

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment
import cn.valririo.www.android_phone_queue.view.dialog.RadioGroupDialogFragment
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.service.hang.PrinterRegistry
import cn.valririo.www.util.DeviceUtil
import kotlinx.android.synthetic.main.activity_print_setting.*

class PrintSettingActivity : BaseActivity() {
    // Null when the device has no Bluetooth adapter; the Bluetooth click handler and onResume both
    // check this first.
    private var bluetoothAdapter: BluetoothAdapter? = null
    // Sent with the finder launch to identify that activity's result.
    private val bluetoothRequestCode = 9055

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print_setting)
        tv_title.text = getString(R.string.title_print_setting)
        tv_right.visibility = View.INVISIBLE
        //蓝牙适配器
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()


        //打印纸宽度
        tvPaperWidth.text = TokenStore.getPaperWidth()

        llPrintContentSetting.setOnClickListener {
            // When DeviceUtil.isFastClick reports true, the tap is ignored and no new screen is
            // started.
            if (DeviceUtil.isFastClick()) {
                return@setOnClickListener
            }
            startActivity(Intent(context, PrintContentSettingActivity::class.java))

        }

        llPrintPaperSetting.setOnClickListener {
            val title = getString(R.string.title_print_width)
            val leftString = getString(R.string.print_width_58)
            val rightString = getString(R.string.print_width_80)
            // The current label text preselects the matching option in the dialog.
            val defaultSelect = tvPaperWidth.text as String

            val dialog = RadioGroupDialogFragment.newInstance(title, leftString, rightString, defaultSelect)
            dialog.show(context)
            dialog.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onResult(bundle: Intent?) {
                    if (null == bundle)
                        return

                    // A missing select_action defaults to 1, so only an explicit value other than
                    // 1 chooses 80; for example, 1 or no extra selects 58, and 2 selects 80.
                    if (bundle.getIntExtra("select_action", 1) == 1) {
                        AppSettings.paperWidth = getString(R.string.print_width_58)
                        TokenStore.savePaperWidth(getString(R.string.print_width_58))
                        tvPaperWidth.text = TokenStore.getPaperWidth()
                    } else {
                        AppSettings.paperWidth = getString(R.string.print_width_80)
                        TokenStore.savePaperWidth(getString(R.string.print_width_80))
                        tvPaperWidth.text = TokenStore.getPaperWidth()
                    }
                    // The printers take the paper width when they are built.
                    PrinterRegistry.getInstance().registerFromSettings()
                }

                override fun onCancel() {
                }

                override fun onDismiss() {
                }
            })
        }

        llBlueToothSetting.setOnClickListener {
            if (bluetoothAdapter == null) {
                showToast(R.string.bluetooth_no_support)
                return@setOnClickListener
            }

            val intent = Intent(context, BluetoothFinderActivity::class.java)
            startActivityForResult(intent, bluetoothRequestCode)
        }

        // 返回
        ll_back.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        // The status is derived in this order: no adapter, adapter switched off, no saved address,
        // then the saved enable flag together with the socket state.
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter!!.isEnabled) {
                val mac = TokenStore.getBluetoothAddress()
                // An empty saved address means no printer has been chosen, so the enable flag is
                // reset to false.
                if (mac == "") {
                    stateTv.setText(R.string.printer_not_connected)
                    TokenStore.saveBtEnable(false)
                } else {
                    val device1 = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                    if (device1 != null) {
                        // With the flag set, the message depends only on whether the shared socket
                        // reports a connection; a null socket counts as disconnected.
                        if (TokenStore.getBtEnable()) {
                            // Enabled with a connected socket shows connected; enabled without
                            // one shows disconnected.
                            if (AppStatic.bluetoothSocket?.isConnected == true) {
                                stateTv.text = getString(R.string.connected_str) + device1.name + getString(R.string.printer)
                            } else {
                                stateTv.text = getString(R.string.disconnected_str) + device1.name + getString(R.string.printer)
                            }
                        } else {
                            // With the flag off, the printer is shown as closed whatever the
                            // socket state, and the flag is written back as false.
                            stateTv.text = getString(R.string.has_colsed_str) + device1.name + getString(R.string.printer)
                            TokenStore.saveBtEnable(false)
                        }
                    }
                }

            } else {
                stateTv.setText(R.string.bluetooth_is_closed)
                // Bluetooth switched off also clears the saved enable flag, so later checks start
                // from the disabled state.
                TokenStore.saveBtEnable(false)
            }
        } else {
            stateTv.setText(R.string.bluetooth_is_nonsupport)
        }
        super.onResume()
    }
}
