/*
 * Gathers device and app facts for the rest of the app, mostly through the ManagerApp instance,
 * and holds small helpers for input and request building. Ids fall back in a chain: the serial
 * falls back to the Android id, which falls back to a random id saved once in PrefsUtil. Click and
 * call throttling share static timestamps guarded by the class lock. The device-local switches
 * read boolean preferences that default to false when never set.
 */
package cn.valririo.www.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.prefs.PrefsUtil;

/**
 * Device facts (ids, model, version, screen, network addresses), keyboard and click helpers, and
 * a few device-local switches kept in the settings preferences.
 */
public class DeviceUtil {
    /**
     * Each octet is 0 to 255 without leading zeros, so an octet of 256 or "01" fails, as does any
     * address with fewer than four parts.
     */
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /**
     * The look-ahead caps the whole name at 253 characters; each dot-separated label is 1 to 63
     * letters, digits or hyphens and cannot start or end with a hyphen.
     */
    private static final Pattern HOST_NAME = Pattern.compile(
            "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$");

    /** Clicks closer together than this count as one. */
    private static final long FAST_CLICK_MS = 500;

    /**
     * Preference key of the random fallback id; getAppDeviceUid reads it before making a new one.
     */
    private static final String KEY_DEVICE_UID = "device_uid";
    private static final String KEY_WIDE_MONEY_COLUMN = "wide_money_column";
    private static final String KEY_ROUND_TO_ZERO = "round_to_zero";
    private static final String KEY_SYNC_DISABLED = "sync_disabled";
    private static final String KEY_SUPPRESSED_PREFIX = "suppressed_";

    /**
     * Time of the last click let through, shared by every caller, so a click anywhere blocks fast
     * clicks everywhere for half a second.
     */
    private static long lastClickTime;
    /**
     * Last allowed time per key for isTooFrequent; this class never removes entries, so they last
     * for the life of the process.
     */
    private static final Map<String, Long> lastCallTimes = new HashMap<>();

    // ---------------------------------------------------------------- ids

    /** The Android id of the device (Settings.Secure.ANDROID_ID), or the app's own id when there is none. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            // Any failure of the lookup leaves id null, which takes the fallback below.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
            // no settings provider
        }
        // An empty id and that one fixed value are both replaced by the stored random id.
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            return getAppDeviceUid();
        }
        return id;
    }

    public static String getDeviceId() {
        return getDeviceId(ManagerApp.getInstance());
    }

    public static String getDeviceUid() {
        return getDeviceId();
    }

    /** The hardware serial number when readable, else the device id. */
    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static String getDeviceSerial() {
        String serial = null;
        try {
            serial = Build.SERIAL;
        } catch (Exception ignored) {
            // not readable
        }
        // Build.UNKNOWN is the platform's text for an unavailable value and is treated here like
        // an empty serial.
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            return getDeviceId();
        }
        return serial;
    }

    /** A random id made once and kept in the preferences. */
    private static synchronized String getAppDeviceUid() {
        // synchronized keeps two first callers from each saving a different id, since the read and
        // the write happen under the class lock.
        String uid = PrefsUtil.getString(KEY_DEVICE_UID, null);
        if (TextUtils.isEmpty(uid)) {
            // A random UUID without its hyphens: 32 hex characters.
            uid = UUID.randomUUID().toString().replace("-", "");
            PrefsUtil.putString(KEY_DEVICE_UID, uid);
        }
        return uid;
    }

    // ---------------------------------------------------------------- device and app facts

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getTerminalInfo() {
        // Joins maker, model, release and API level as "<maker> <model> Android <release> (API
        // <level>)".
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (API "
                + Build.VERSION.SDK_INT + ")";
    }

    public static String getTerminalDeviceInfo() {
        return getTerminalInfo();
    }

    public static boolean isEmulator() {
        // Any one matching build property is enough; these are name patterns of emulator images,
        // so a real device carrying such names would also report true.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    public static String getPackageName() {
        return ManagerApp.getInstance().getPackageName();
    }

    private static PackageInfo packageInfo() {
        Context context = ManagerApp.getInstance();
        try {
            // Looks up this app's own package; flags 0 asks for no extra data. A missing package
            // returns null, which the callers turn into "" and 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getClientVersion() {
        return getVersionName();
    }

    /** The device language as a BCP-47 tag, e.g. "zh-CN". */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    /** The currency symbol of the device locale ("¥" when the locale has no currency). */
    public static String getCurrencySymbol(Context context) {
        // Without a context the default locale is used; configuration.locale is the primary locale
        // of the resources.
        Locale locale = context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
        try {
            // Currency.getInstance throws for a locale with no country, such as plain "zh", which
            // lands in the fallback.
            return Currency.getInstance(locale).getSymbol(locale);
        } catch (Exception e) {
            return "¥";
        }
    }

    public static String getDefaultCurrencySymbol(Context context) {
        return getCurrencySymbol(context);
    }

    /** The real size of the default display in pixels. */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes the areas taken by system bars, so the result may be larger than
        // the app window.
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    /** The activity answering the action, or null. */
    public static ResolveInfo resolveActivity(String action) {
        Intent intent = new Intent(action);
        return ManagerApp.getInstance().getPackageManager().resolveActivity(intent, 0);
    }

    // ---------------------------------------------------------------- network

    /** The device's IPv4 addresses (loopback left out), comma separated. */
    public static String getLocalIpList() {
        StringBuilder sb = new StringBuilder();
        try {
            // Collections.list throws on a null enumeration; that and any socket error end the
            // loop, keeping the addresses gathered so far.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        // A comma goes only between entries, so a single address has none and no
                        // address gives "".
                        if (sb.length() > 0) {
                            sb.append(',');
                        }
                        sb.append(address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return sb.toString();
    }

    public static boolean isIpAddress(String text) {
        // Surrounding spaces are ignored; null gives false.
        return text != null && IPV4.matcher(text.trim()).matches();
    }

    public static boolean isValidIp(String text) {
        return isIpAddress(text);
    }

    /** An IPv4 address or a host name. */
    public static boolean isValidHost(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String s = text.trim();
        return isIpAddress(s) || HOST_NAME.matcher(s).matches();
    }

    // ---------------------------------------------------------------- time

    /** The current time in seconds since the epoch. */
    public static int getCurrentTime() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static String getTodayStartDateTime() {
        // Text bounds of today, for comparing against stored yyyy-MM-dd HH:mm:ss values; the end
        // is the last whole second, 23:59:59.
        return DateUtil.currentDate() + " 00:00:00";
    }

    public static String getStartDateTime() {
        return getTodayStartDateTime();
    }

    public static String getEndDateTime() {
        return DateUtil.currentDate() + " 23:59:59";
    }

    /** True for a second click within half a second of the last one. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A blocked click does not move lastClickTime, so clicks at 0, 400 and 800 ms give false,
        // true, false: 800 is measured from 0, not from 400.
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    /** True when the key was last let through less than intervalMs ago; otherwise records now. */
    public static synchronized boolean isTooFrequent(String key, long intervalMs) {
        long now = System.currentTimeMillis();
        Long last = lastCallTimes.get(key);
        // Same rule per key: a refused call keeps the old time, so with 1000 ms, calls at 0, 600
        // and 1100 are allowed, refused, allowed.
        if (last != null && now - last < intervalMs) {
            return true;
        }
        // The first call for a key always passes and starts its window.
        lastCallTimes.put(key, now);
        return false;
    }

    // ---------------------------------------------------------------- keyboard and input

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard whether it was opened explicitly or not.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus comes first because the input method shows for the focused view; SHOW_IMPLICIT
        // marks the request as not made explicitly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Puts the focus back on the rejected field with its text selected, for typing again. */
    public static void showInputError(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        // Selecting all lets the next keystroke replace the rejected text.
        editText.selectAll();
    }

    // ---------------------------------------------------------------- discounts

    /** A percentage discount on the tenths scale used on receipts (85 -> 8.5); null stays null. */
    public static BigDecimal convertDiscount(BigDecimal percent) {
        // Two decimals, half up: 85 gives 8.50, 100 gives 10.00 and 87.5 gives 8.75.
        return percent == null ? null : percent.divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
    }

    /** A discount (held as a percentage, 100 = none) to two decimals; null counts as 100. */
    public static BigDecimal toPercent(BigDecimal discount) {
        if (discount == null) {
            // The null default has scale 0, unlike the scale-2 results below, so it prints "100"
            // where a set discount of 100 prints "100.00".
            return new BigDecimal(100);
        }
        return discount.setScale(2, RoundingMode.HALF_UP);
    }

    // ---------------------------------------------------------------- request parameters

    /** The object's fields as request parameters (Gson names; nulls left out; nested values as JSON). */
    public static Map<String, String> toCouponParams(Object coupon) {
        // LinkedHashMap keeps the field order of the JSON tree, and a null object gives an empty
        // map.
        Map<String, String> params = new LinkedHashMap<>();
        if (coupon == null) {
            return params;
        }
        // The object must serialize to a JSON object, with GsonUtil's Gson deciding the field
        // names; a value that serializes to a primitive or an array makes getAsJsonObject throw.
        JsonObject json = GsonUtil.getGson().toJsonTree(coupon).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement v = e.getValue();
            if (v == null || v.isJsonNull()) {
                continue;
            }
            // Primitives go in as their text (numbers as written, booleans as "true" or "false"),
            // while nested objects and arrays go in as compact JSON.
            params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return params;
    }

    // ---------------------------------------------------------------- device-local switches

    /** Receipts give the money column more room (set on this device). */
    public static boolean useWideMoneyColumn() {
        return PrefsUtil.getBoolean(KEY_WIDE_MONEY_COLUMN, false);
    }

    /** The rounding is printed as a reduction (set on this device). */
    public static boolean isRoundToZero() {
        return PrefsUtil.getBoolean(KEY_ROUND_TO_ZERO, false);
    }

    /** Record upload is switched off on this device. */
    public static boolean isSyncDisabled() {
        return PrefsUtil.getBoolean(KEY_SYNC_DISABLED, false);
    }

    /** The error code was chosen not to be shown again on this device. */
    public static boolean isSuppressed(String code) {
        // The key is the prefix plus the code, so a null code reads "suppressed_null".
        return PrefsUtil.getBoolean(KEY_SUPPRESSED_PREFIX + code, false);
    }
}
