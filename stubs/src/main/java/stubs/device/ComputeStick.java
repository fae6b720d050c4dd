/*
 * Stand-in for the USB NPU "compute stick" (vendor 8711, product 24) that
 * cn.valririo.www.ai.CalcRodUsb drives over bulk transfers; the real device cannot be had here.
 * It is a UsbDeviceConnection: CalcRodUsb gets it from UsbManager.openDevice (under Robolectric a
 * test adds newDevice() to ShadowUsbManager and lets openDevice hand back a ComputeStick), and its
 * bulkTransfer answers the frames CalcRodUsb writes with replies of the shape CalcRodUsb parses:
 *
 * - Request, one OUT transfer: the header. Mode 2: command (16 chars), account digest (32),
 *   payload length (16). Mode 1: command (8), payload length (16). Then the payload in OUT
 *   transfers. With string arguments the payload starts with their count and each length (8 chars
 *   each), then the strings.
 * - Reply, one IN transfer: the header. Mode 2: command (16), code (16; 0 ok, 1 unsupported,
 *   3 bad parameter, 4 not found), payload length (16). Mode 1: command (8), length or "succeed" (16). Then the
 *   payload in IN transfers of at most the requested size: a string, a file, or an object list
 *   (item count as 8 chars, each item's length as a 4-byte little-endian int, then the items as
 *   UTF-8 text with ','-separated fields: "code,score" or an image id "barcode&file").
 *
 * It keeps registered image ids, the face database time and a log of the commands it received.
 */
package stubs.device;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * OUT transfers go to write. It takes the first transfer after each finished request as the header
 * and treats a 24-byte header as mode 1, anything else as mode 2. Once the payload reaches the
 * header's length field, it dispatches to answer or answerModeOne, which queue the reply header
 * and any payload as separate packets on replies. IN transfers drain that queue through read, one
 * packet at a time, keeping a partly read packet in current and position, so a header is always
 * consumed before its payload. The registered ids drive get_ids, get_images, set_image_count and
 * the default recognition items, whose scores start at 0.95 and drop by 0.1 for each distinct
 * barcode, never below 0.05.
 */
public class ComputeStick extends UsbDeviceConnection {

    public static final int VENDOR_ID = 8711;
    public static final int PRODUCT_ID = 24;

    /** The stick as UsbManager lists it: one vendor-specific interface (subclass 8, protocol 2) with bulk IN and OUT. */
    public static UsbDevice newDevice() {
        return UsbBulkDevice.build("/dev/bus/usb/001/002", VENDOR_ID, PRODUCT_ID, "stick", "compute stick", 0xff, 8, 2, 512, 250);
    }

    private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private byte[] current;
    private int position;

    private String header;
    private boolean modeOne;
    private int expected;
    private final ByteArrayOutputStream payload = new ByteArrayOutputStream();

    private final List<String> ids = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();
    private List<String> recognitionItems;
    private String faceDbTime = "";
    private String dateTime;

    public ComputeStick(UsbDevice device) {
        super(device);
    }

    /** Registered image ids ("barcode&file"). */
    public synchronized List<String> getIds() {
        return new ArrayList<>(ids);
    }

    /** Every command received, in order. */
    public synchronized List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    /** The clock set by set_datetime, or null. */
    public synchronized String getDateTime() {
        return dateTime;
    }

    /** Items ("code,score") the recognition commands answer; by default each registered barcode. */
    public synchronized void setRecognitionItems(String... items) {
        recognitionItems = Arrays.asList(items);
    }

    @Override
    public boolean claimInterface(UsbInterface intf, boolean force) {
        // Always succeeds here, whatever the interface or force flag, whereas Android's
        // UsbDeviceConnection returns false when the claim fails.
        return true;
    }

    @Override
    public boolean releaseInterface(UsbInterface intf) {
        return true;
    }

    @Override
    public void close() {
    }

    @Override
    public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Override
    public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            write(buffer, offset, length);
            return length;
        }
        return read(buffer, offset, length, timeout);
    }

    /** One reply packet at a time, as much of it as fits; -1 when nothing comes within the timeout. */
    private int read(byte[] buffer, int offset, int length, int timeout) {
        try {
            if (current == null) {
                // A timeout of 0 makes poll return at once, so -1 comes back whenever no packet is
                // queued, whereas Android's bulkTransfer treats a timeout of 0 as waiting without
                // limit.
                current = replies.poll(timeout, TimeUnit.MILLISECONDS);
                position = 0;
                if (current == null) {
                    return -1;
                }
            }
        } catch (InterruptedException e) {
            return -1;
        }
        int n = Math.min(length, current.length - position);
        System.arraycopy(current, position, buffer, offset, n);
        position += n;
        if (position >= current.length) {
            current = null;
        }
        return n;
    }

    private synchronized void write(byte[] buffer, int offset, int length) {
        if (header == null) {
            header = new String(buffer, offset, length, StandardCharsets.ISO_8859_1);
            modeOne = length == 24;
            String lengthField = modeOne ? header.substring(8, 24) : header.substring(48, Math.min(64, header.length()));
            try {
                expected = Integer.parseInt(lengthField.trim());
            } catch (NumberFormatException e) {
                expected = 0;
            }
            payload.reset();
        } else {
            payload.write(buffer, offset, length);
        }
        if (payload.size() >= expected) {
            String command = (modeOne ? header.substring(0, 8) : header.substring(0, 16)).trim();
            header = null;
            commands.add(command);
            if (modeOne) {
                answerModeOne(command);
            } else {
                answer(command, payload.toByteArray());
            }
        }
    }

    private void answerModeOne(String command) {
        if (command.startsWith("detect") || command.startsWith("classify")) {
            byte[] list = objectList(recognition());
            replyModeOne(command, String.valueOf(list.length), list);
        } else if (command.startsWith("model") || command.startsWith("code")) {
            replyModeOne(command, "succeed", null);
        } else if (command.startsWith("log")) {
            byte[] log = log();
            replyModeOne(command, String.valueOf(log.length), log);
        } else {
            replyModeOne("error", "0", null);
        }
    }

    private void answer(String command, byte[] data) {
        switch (command) {
            case "set_datetime":
                dateTime = args(data).get(0);
                reply(command, 0, null);
                break;
            case "face_db_time":
                reply(command, 0, faceDbTime.getBytes(StandardCharsets.UTF_8));
                break;
            case "face_update_db":
                faceDbTime = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US).format(new Date());
                reply(command, 0, null);
                break;
            case "batch_register": {
                int count = 0;
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        ids.add(e.getName());
                        count++;
                    }
                } catch (IOException e) {
                    count = 0;
                }
                if (count == 0) {
                    reply(command, 3, "zip".getBytes(StandardCharsets.UTF_8));
                    break;
                }
                reply(command, 0, String.valueOf(count).getBytes(StandardCharsets.UTF_8));
                break;
            }
            case "register": {
                String id = args(data).get(0) + "&" + (ids.size() + 1) + ".jpg";
                ids.add(id);
                reply(command, 0, objectList(java.util.Collections.singletonList(id)));
                break;
            }
            case "modify_result":
                reply(command, 0, objectList(args(data)));
                break;
            case "recognition":
            case "recognition_pr":
            case "recognition_fr":
            case "detect":
            case "face_recognition":
                reply(command, 0, objectList(recognition()));
                break;
            case "delete":
                reply(command, ids.remove(args(data).get(0)) ? 0 : 4, null);
                break;
            case "get_ids":
                reply(command, 0, objectList(ids));
                break;
            case "set_image_count": {
                int max = Integer.parseInt(args(data).get(0).trim());
                Map<String, Integer> perBarcode = new HashMap<>();
                List<String> removed = new ArrayList<>();
                for (String id : new ArrayList<>(ids)) {
                    String barcode = id.split("&")[0];
                    int n = perBarcode.containsKey(barcode) ? perBarcode.get(barcode) + 1 : 1;
                    perBarcode.put(barcode, n);
                    if (n > max) {
                        ids.remove(id);
                        removed.add(id);
                    }
                }
                reply(command, 0, objectList(removed));
                break;
            }
            case "get_images": {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    for (String id : ids) {
                        zip.putNextEntry(new ZipEntry(id));
                        zip.closeEntry();
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                reply(command, 0, out.toByteArray());
                break;
            }
            case "log":
            case "face_log":
                reply(command, 0, log());
                break;
            default:
                reply(command, 1, null);
                break;
        }
    }

    /** The string arguments in front of a payload: count, each length (8 chars each), the strings. */
    private static List<String> args(byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8);
        List<String> args = new ArrayList<>();
        int count = Integer.parseInt(text.substring(0, 8).trim());
        int at = 8 + count * 8;
        for (int i = 0; i < count; i++) {
            int len = Integer.parseInt(text.substring(8 + i * 8, 16 + i * 8).trim());
            args.add(text.substring(at, at + len));
            at += len;
        }
        return args;
    }

    private List<String> recognition() {
        if (recognitionItems != null) {
            return recognitionItems;
        }
        List<String> items = new ArrayList<>();
        float score = 0.95f;
        for (String barcode : barcodes()) {
            items.add(barcode + "," + String.format(Locale.US, "%.2f", score));
            score = Math.max(0.05f, score - 0.1f);
        }
        return items;
    }

    private LinkedHashSet<String> barcodes() {
        LinkedHashSet<String> barcodes = new LinkedHashSet<>();
        for (String id : ids) {
            barcodes.add(id.split("&")[0]);
        }
        return barcodes;
    }

    private byte[] log() {
        StringBuilder sb = new StringBuilder();
        for (String c : commands) {
            sb.append(c).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] objectList(List<String> items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[][] encoded = new byte[items.size()][];
        out.write(String.format("%-8s", items.size()).getBytes(StandardCharsets.ISO_8859_1), 0, 8);
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] = items.get(i).getBytes(StandardCharsets.UTF_8);
            int n = encoded[i].length;
            out.write(new byte[] {(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)}, 0, 4);
        }
        for (byte[] item : encoded) {
            out.write(item, 0, item.length);
        }
        return out.toByteArray();
    }

    private void reply(String command, int code, byte[] data) {
        int length = data == null ? 0 : data.length;
        replies.add(String.format("%-16s%-16s%-16s", command, code, length).getBytes(StandardCharsets.ISO_8859_1));
        if (length > 0) {
            replies.add(data);
        }
    }

    private void replyModeOne(String command, String lengthField, byte[] data) {
        replies.add(String.format("%-8s%-16s", command, lengthField).getBytes(StandardCharsets.ISO_8859_1));
        if (data != null && data.length > 0) {
            replies.add(data);
        }
    }
}
