/*
 * Shows the paired devices in a list built in code. When one is picked, it opens an RFCOMM socket
 * on a background thread, then on the UI thread swaps the socket into AppStatic.bluetoothSocket
 * and saves the printer settings. devices and names are filled in the same loop, so a list
 * position indexes both. On failure it shows only a toast, and the screen stays open for another
 * pick.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.prefs.SettingPrefs;
import cn.valririo.www.service.hang.PrinterRegistry;

/**
 * Lists the paired Bluetooth devices; picking one connects to it as the ticket printer (serial
 * port profile), stores its address, enables it and makes it the receipt printer (type 3), then
 * closes with RESULT_OK.
 */
public class BluetoothFinderActivity extends BaseActivity {

    /** Serial port profile, the profile of Bluetooth receipt printers. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When skipCreate is true after the base setup, nothing on this screen is built.
        if (skipCreate) {
            return;
        }
        setTitle(R.string.bluetooth_finder_title);
        // A null adapter means the device has no Bluetooth, so the screen closes at once.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            showToast(R.string.bluetooth_no_support);
            finish();
            return;
        }
        List<String> names = new ArrayList<>();
        // Bonded devices are read only while Bluetooth is on; when it is off the list stays empty.
        Set<BluetoothDevice> bonded = adapter.isEnabled() ? adapter.getBondedDevices() : null;
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                devices.add(device);
                names.add(device.getName() + "\n" + device.getAddress());
            }
        }
        if (devices.isEmpty()) {
            TextView empty = new TextView(this);
            // The empty-list text tells the user why there is nothing to show: Bluetooth is off,
            // or it is on but has no paired devices.
            empty.setText(adapter.isEnabled() ? R.string.bluetooth_no_devices : R.string.bluetooth_is_closed);
            // The padding comes from a dimension resource, so it scales with screen density.
            int padding = getResources().getDimensionPixelSize(R.dimen.page_padding);
            empty.setPadding(padding, padding, padding, padding);
            setContentView(empty);
            return;
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap goes through canClick first, and when that returns false the tap is
                // ignored.
                if (canClick()) {
                    connect(devices.get(position));
                }
            }
        });
        setContentView(listView);
    }

    private void connect(final BluetoothDevice device) {
        // The loading indicator is hidden only in the UI callback, on both success and failure.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    // This is a secure RFCOMM socket on the serial port profile UUID.
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // connect() blocks until the link is up or fails, which is why this runs off
                    // the UI thread.
                    socket.connect();
                } catch (IOException | SecurityException e) {
                    // A half-opened socket is closed here; socket is still null if creating it
                    // threw.
                    closeQuietly(socket);
                    socket = null;
                }
                // The inner Runnable needs a final copy, and a null value carries the failure over
                // to the UI thread.
                final BluetoothSocket connected = socket;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (connected == null) {
                            showToast(R.string.bluetooth_connect_fail);
                            return;
                        }
                        // The previous printer socket is closed before it is replaced, so the old
                        // link is not left open.
                        closeQuietly(AppStatic.bluetoothSocket);
                        AppStatic.bluetoothSocket = connected;
                        // The three saves come before registerFromSettings, so anything read from
                        // the settings there already reflects this device.
                        TokenStore.saveBluetoothAddress(device.getAddress());
                        TokenStore.saveBtEnable(true);
                        SettingPrefs.savePrinterType(3);
                        PrinterRegistry.getInstance().registerFromSettings();
                        // RESULT_OK tells the calling screen that a printer was chosen; leaving
                        // the screen any other way keeps the default cancelled result.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Accepts null and swallows close errors, so it serves both the failure path and the old
     * shared socket.
     */
    private static void closeQuietly(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
            // Already closed.
        }
    }
}
