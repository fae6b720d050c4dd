/*
 * Wraps PrefsUtil with named getters and setters, one preference key per value, grouped as
 * session, sync, numbering, catalogue, device, AI backup, queue-ticket, role and web-order
 * settings. Only the session methods touch in-memory state. load copies the saved account, user
 * and industry code into AppStatic and AppSettings, and saveToken edits the account and writes it
 * back. hasValidToken reads AppStatic alone, so it reflects prefs only after load or after the
 * account is set in memory. Every other method goes straight to prefs, and getters return a fixed
 * default when a key is missing.
 */
package cn.valririo.www.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.prefs.PrefsUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkConfiguration;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.vo.SdkUser;

/**
 * The login session and the device's own switches, kept in the app preferences (PrefsUtil, the
 * same file as SettingPrefs, so a key both use - btEnable, paperWidth, currencySymbolIndex,
 * areaDomainConfigs - is one value). The signed-in account is saved here by the login screens
 * and put back into AppStatic.valririoAccount by {@link #load()}.
 */
public class TokenStore {
    /** Key for request signing; the real key is not in the source. */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * These strings are the stored preference keys; renaming one stops the code reading values
     * already saved on a device.
     */
    private static final String KEY_ACCOUNT = "valririoAccount";
    private static final String KEY_USER = "sdkUser";
    private static final String KEY_LOGGED_IN = "loggedIn";
    private static final String KEY_INDUSTRY_CODE = "industryCode";
    private static final String KEY_AREA_DOMAIN_CONFIGS = "areaDomainConfigs";

    // ---------------------------------------------------------------- session

    /** Puts the saved account, user and industry back into the in-memory state. */
    public static void load() {
        // The account is read first. getSdkUser reads its own key, and the industry code's default
        // is the current AppSettings value, so a missing key leaves that field unchanged.
        AppStatic.valririoAccount = PrefsUtil.getJson(KEY_ACCOUNT, ValririoAccount.class);
        AppStatic.sdkUser = getSdkUser();
        AppSettings.industryCode = PrefsUtil.getInt(KEY_INDUSTRY_CODE, AppSettings.industryCode);
    }

    /** Forgets the signed-in session (account, user, login flag); device settings stay. */
    public static void reset() {
        // Only these three keys are removed; industry code, sdkConfiguration, sync markers and
        // every device switch stay, and AppStatic is not cleared here.
        PrefsUtil.remove(KEY_ACCOUNT);
        PrefsUtil.remove(KEY_USER);
        PrefsUtil.remove(KEY_LOGGED_IN);
    }

    public static void saveAccount(ValririoAccount account) {
        // Writes prefs only; AppStatic.valririoAccount is not updated by this call.
        PrefsUtil.putJson(KEY_ACCOUNT, account);
    }

    /** Stores the refreshed token on the signed-in account. */
    public static void saveToken(ValririoTocken token) {
        // Prefers the in-memory account and falls back to the saved copy; when neither exists the
        // token is dropped. The fallback copy is not assigned to AppStatic, so hasValidToken sees
        // the new token only after load runs again.
        ValririoAccount account = AppStatic.valririoAccount;
        if (account == null) {
            account = PrefsUtil.getJson(KEY_ACCOUNT, ValririoAccount.class);
        }
        if (account != null) {
            account.setValririoTocken(token);
            saveAccount(account);
        }
    }

    /** True when the signed-in account has an access token that has not expired. */
    public static boolean hasValidToken() {
        ValririoAccount account = AppStatic.valririoAccount;
        // A missing account, token or access token counts as invalid before any date is parsed.
        if (account == null || account.getValririoTocken() == null
                || TextUtils.isEmpty(account.getValririoTocken().getAccessToken())) {
            return false;
        }
        Date expiresAt = DateUtil.parseDateTime(account.getValririoTocken().getAccessTokenExpiresAt());
        // An expiry that parses to null counts as valid; otherwise the expiry must be strictly
        // after now, so a token expiring this very instant is rejected.
        return expiresAt == null || expiresAt.after(new Date());
    }

    public static void setLoggedIn(boolean loggedIn) {
        PrefsUtil.putBoolean(KEY_LOGGED_IN, loggedIn);
    }

    public static SdkUser getSdkUser() {
        return PrefsUtil.getJson(KEY_USER, SdkUser.class);
    }

    public static void saveUser(SdkUser user) {
        PrefsUtil.putJson(KEY_USER, user);
    }

    public static SdkConfiguration getSdkConfiguration() {
        // Keys without a constant are written as literals, so the same spelling must be used
        // wherever the value is read or written.
        return PrefsUtil.getJson("sdkConfiguration", SdkConfiguration.class);
    }

    public static void saveSdkConfiguration(SdkConfiguration configuration) {
        PrefsUtil.putJson("sdkConfiguration", configuration);
    }

    public static BelongerResponseModel getBelongerResponse() {
        return PrefsUtil.getJson("belongerResponse", BelongerResponseModel.class);
    }

    public static void saveIndustryCode(int industryCode) {
        // Writes prefs only; AppSettings.industryCode takes the new value the next time load runs.
        PrefsUtil.putInt(KEY_INDUSTRY_CODE, industryCode);
    }

    public static void saveAreaDomainConfigs(List<AreaDomainConfig> configs) {
        PrefsUtil.putJson(KEY_AREA_DOMAIN_CONFIGS, configs);
    }

    public static void saveDomains(List<AreaDomainConfig> configs) {
        // Same key and same JSON as saveAreaDomainConfigs.
        saveAreaDomainConfigs(configs);
    }

    public static void setCorrupted(boolean corrupted) {
        PrefsUtil.putBoolean("databaseCorrupted", corrupted);
    }

    // ---------------------------------------------------------------- sync

    public static void setSyncTime(int seconds) {
        PrefsUtil.putInt("syncTime", seconds);
    }

    public static void setSyncVersion(int version) {
        PrefsUtil.putInt("syncVersion", version);
    }

    public static void saveSyncStamp(long stamp) {
        PrefsUtil.putLong("syncStamp", stamp);
    }

    public static String getPostBackKey() {
        // A null default lets callers tell a missing key apart from a stored empty string.
        return PrefsUtil.getString("postBackKey", null);
    }

    public static void savePostBackKey(String key) {
        PrefsUtil.putString("postBackKey", key);
    }

    public static int getMaxSizeOfQuerySyncByEntityKeys() {
        // Zero when never saved, which cannot be told apart from a stored zero.
        return PrefsUtil.getInt("maxSizeOfQuerySyncByEntityKeys", 0);
    }

    public static void saveMaxSizeOfQuerySyncByEntityKeys(int size) {
        PrefsUtil.putInt("maxSizeOfQuerySyncByEntityKeys", size);
    }

    public static String getNextQueryStartTime() {
        return PrefsUtil.getString("nextQueryStartTime", null);
    }

    public static void setNextQueryStartTime(String startTime) {
        PrefsUtil.putString("nextQueryStartTime", startTime);
    }

    public static int getTicketSaveTimeType() {
        return PrefsUtil.getInt("ticketSaveTimeType", 0);
    }

    public static String getUserBrandNoRule() {
        return PrefsUtil.getString("userBrandNoRule", null);
    }

    // ---------------------------------------------------------------- cashier / pos numbering

    public static int getHolderCode() {
        return PrefsUtil.getInt("holderCode", 0);
    }

    public static String getPosNumber() {
        // Unlike the other numbering getters, this one defaults to the text "0" rather than null
        // when the key is missing.
        return PrefsUtil.getString("posNumber", "0");
    }

    public static String getPosCompany() {
        return PrefsUtil.getString("posCompany", null);
    }

    public static int getPosVersion() {
        return PrefsUtil.getInt("posVersion", 0);
    }

    /** The cash float; zero when none is stored. */
    public static BigDecimal getRevolvingAmount() {
        // Stored as text and parsed by BigDecimal, so scale is kept: a stored 12.50 returns 12.50,
        // not 12.5. Text that is not a decimal number makes the constructor throw
        // NumberFormatException.
        String amount = PrefsUtil.getString("revolvingAmount", null);
        return amount == null ? BigDecimal.ZERO : new BigDecimal(amount);
    }

    public static String getLanguage() {
        return PrefsUtil.getString("language", null);
    }

    public static int getCurrencySymbolIndex() {
        // Index 0 when nothing is saved.
        return PrefsUtil.getInt("currencySymbolIndex", 0);
    }

    // ---------------------------------------------------------------- catalogue shown on this device

    public static List<SdkCategoryOption> getAllowCategories() {
        // The anonymous TypeToken passes the full List<SdkCategoryOption> type, including the
        // element type that erasure would otherwise lose; the same holds for the tag-group list
        // below.
        return PrefsUtil.getJson("allowCategories", new TypeToken<List<SdkCategoryOption>>() {}.getType());
    }

    public static List<SdkProductTagGroup> getAllowTagGroups() {
        return PrefsUtil.getJson("allowTagGroups", new TypeToken<List<SdkProductTagGroup>>() {}.getType());
    }

    /** The category display mode of the concentration config, or null when none is set. */
    public static Integer getConcentrationMode() {
        // contains is checked first because getInt needs a default. With the key absent the result
        // is null; with it present, the int is boxed, so null is never unboxed.
        return PrefsUtil.contains("concentrationMode") ? PrefsUtil.getInt("concentrationMode", 0) : null;
    }

    // ---------------------------------------------------------------- devices

    public static boolean getBtEnable() {
        // Shares its key with the settings side, so saveBtEnable changes that setting too.
        return PrefsUtil.getBoolean("btEnable", false);
    }

    public static void saveBtEnable(boolean enable) {
        PrefsUtil.putBoolean("btEnable", enable);
    }

    public static String getBluetoothAddress() {
        // Empty string rather than null when no address is saved, unlike the label printer, POS
        // printer and scale addresses.
        return PrefsUtil.getString("bluetoothAddress", "");
    }

    public static void saveBluetoothAddress(String address) {
        PrefsUtil.putString("bluetoothAddress", address);
    }

    public static boolean getLabelPrinterBtEnable() {
        return PrefsUtil.getBoolean("labelPrinterBtEnable", false);
    }

    public static void saveLabelPrinterBtEnable(boolean enable) {
        PrefsUtil.putBoolean("labelPrinterBtEnable", enable);
    }

    public static String getLabelPrinterBtAddress() {
        return PrefsUtil.getString("labelPrinterBtAddress", null);
    }

    public static void saveLabelPrinterBtAddress(String address) {
        PrefsUtil.putString("labelPrinterBtAddress", address);
    }

    public static String getPosPrinterBtAddress() {
        return PrefsUtil.getString("posPrinterBtAddress", null);
    }

    public static void savePosPrinterBtAddress(String address) {
        PrefsUtil.putString("posPrinterBtAddress", address);
    }

    public static String getScaleBtAddress() {
        return PrefsUtil.getString("scaleBtAddress", null);
    }

    public static void saveScaleBtAddress(String address) {
        PrefsUtil.putString("scaleBtAddress", address);
    }

    public static String getSerialPath() {
        return PrefsUtil.getString("serialPath", null);
    }

    public static String getPaperWidth() {
        // Defaults to the in-memory AppSettings.paperWidth, so a device that never saved a width
        // reports whatever that field holds.
        return PrefsUtil.getString("paperWidth", AppSettings.paperWidth);
    }

    public static void savePaperWidth(String paperWidth) {
        PrefsUtil.putString("paperWidth", paperWidth);
    }

    /** Kitchen printer addresses, one per kitchen printer slot 0..3; slot 0 is the kitchen printer IP setting. */
    public static String getKitchenIp0() {
        // Slot 0 has its own key name, while slots 1 to 3 use kitchenIp1 to kitchenIp3; all four
        // default to an empty string.
        return PrefsUtil.getString("kitchenPrinterIp", "");
    }

    public static String getKitchenIp1() {
        return PrefsUtil.getString("kitchenIp1", "");
    }

    public static String getKitchenIp2() {
        return PrefsUtil.getString("kitchenIp2", "");
    }

    public static String getKitchenIp3() {
        return PrefsUtil.getString("kitchenIp3", "");
    }

    public static int getKitchenDeviceType(long index) {
        // The key is built from the index: index 2 reads kitchenDeviceType2. Any long is accepted,
        // and a slot never saved gives 0.
        return PrefsUtil.getInt("kitchenDeviceType" + index, 0);
    }

    public static String getHostIp() {
        return PrefsUtil.getString("hostIp", null);
    }

    public static String getPort() {
        // Text under hostPort, null when unset; the display port below works the same way.
        return PrefsUtil.getString("hostPort", null);
    }

    public static String getClientDisplayIp() {
        return PrefsUtil.getString("clientDisplayIp", null);
    }

    public static String getClientDisplayPort() {
        return PrefsUtil.getString("clientDisplayPort", null);
    }

    public static int getImageWidth() {
        // Width and height are 0 when unset.
        return PrefsUtil.getInt("imageWidth", 0);
    }

    public static int getImageHeight() {
        return PrefsUtil.getInt("imageHeight", 0);
    }

    // ---------------------------------------------------------------- AI backups

    /** Today's AI menu barcodes: the day (yyyyMMdd) and each barcode, comma separated. */
    public static String getMenuBarcodesBackup() {
        return PrefsUtil.getString("menuBarcodesBackup", null);
    }

    public static void saveTodayMenuBarcodes(String backup) {
        // Overwrites the whole backup string, so the caller passes the day and every barcode in
        // one value.
        PrefsUtil.putString("menuBarcodesBackup", backup);
    }

    public static String getNoteSellsBackup() {
        return PrefsUtil.getString("noteSellsBackup", null);
    }

    // ---------------------------------------------------------------- queue ticket print content

    public static String getShopName() {
        // The queue-ticket text fields default to empty strings rather than null, so callers get
        // text even when nothing was saved.
        return PrefsUtil.getString("shopName", "");
    }

    public static void saveShopName(String name) {
        PrefsUtil.putString("shopName", name);
    }

    public static String getShopTel() {
        return PrefsUtil.getString("shopTel", "");
    }

    public static void saveShopTel(String tel) {
        PrefsUtil.putString("shopTel", tel);
    }

    public static String getRemark() {
        return PrefsUtil.getString("remark", "");
    }

    public static void saveRemark(String remark) {
        PrefsUtil.putString("remark", remark);
    }

    /**
     * The queue-ticket display and reminder flags all default to false when unsaved.
     */
    public static boolean isPickTimeShown() {
        return PrefsUtil.getBoolean("pickTimeShown", false);
    }

    public static void savePickTimeShown(boolean shown) {
        PrefsUtil.putBoolean("pickTimeShown", shown);
    }

    public static boolean isSeatingMode() {
        return PrefsUtil.getBoolean("seatingMode", false);
    }

    public static void saveSeatingMode(boolean seating) {
        PrefsUtil.putBoolean("seatingMode", seating);
    }

    public static boolean isWaitingShown() {
        return PrefsUtil.getBoolean("waitingShown", false);
    }

    public static void saveWaitingShown(boolean shown) {
        PrefsUtil.putBoolean("waitingShown", shown);
    }

    public static boolean wakeUpRemindEnabled() {
        return PrefsUtil.getBoolean("wakeUpRemindEnabled", false);
    }

    public static boolean waitRemindEnabled() {
        return PrefsUtil.getBoolean("waitRemindEnabled", false);
    }

    // ---------------------------------------------------------------- device role (host / client)

    public static boolean isPrimaryMode() {
        // deviceRole 1 means primary and 2 secondary; the default 0, or any other value, makes
        // both checks false.
        return PrefsUtil.getInt("deviceRole", 0) == 1;
    }

    public static boolean isSecondaryMode() {
        return PrefsUtil.getInt("deviceRole", 0) == 2;
    }

    // ---------------------------------------------------------------- web orders / takeout

    public static boolean isTakeoutOpened() {
        // Every web-order and takeout switch from here on defaults to false, so a device with no
        // saved settings has them all off.
        return PrefsUtil.getBoolean("takeoutOpened", false);
    }

    public static boolean isTakeOutPollingEnabled() {
        return PrefsUtil.getBoolean("takeOutPollingEnabled", false);
    }

    public static boolean isReceiveWebOrder() {
        return PrefsUtil.getBoolean("receiveWebOrder", false);
    }

    public static boolean isWebOrderEnabled() {
        return PrefsUtil.getBoolean("webOrderEnabled", false);
    }

    public static boolean isWebOrderQueueEnabled() {
        return PrefsUtil.getBoolean("webOrderQueueEnabled", false);
    }

    public static boolean isAutoAcceptEnabled() {
        return PrefsUtil.getBoolean("autoAcceptEnabled", false);
    }

    public static boolean isAutoDispatchEnabled() {
        return PrefsUtil.getBoolean("autoDispatchEnabled", false);
    }

    public static boolean isAutoShippingEnabled() {
        return PrefsUtil.getBoolean("autoShippingEnabled", false);
    }

    public static boolean isAutoSubmitEnabled() {
        return PrefsUtil.getBoolean("autoSubmitEnabled", false);
    }

    public static boolean isScheduledEnabled() {
        return PrefsUtil.getBoolean("scheduledEnabled", false);
    }

    public static boolean isOrderAutoAcceptEnabled() {
        return PrefsUtil.getBoolean("orderAutoAcceptEnabled", false);
    }

    public static boolean isOrderAutoPrintEnabled() {
        return PrefsUtil.getBoolean("orderAutoPrintEnabled", false);
    }

    public static boolean isHangFlagEnabled() {
        return PrefsUtil.getBoolean("hangFlagEnabled", false);
    }

    public static boolean isHangPayFlagEnabled() {
        return PrefsUtil.getBoolean("hangPayFlagEnabled", false);
    }

    public static boolean isMeituanEnabled() {
        return PrefsUtil.getBoolean("meituanEnabled", false);
    }

    public static boolean isElemeEnabled() {
        return PrefsUtil.getBoolean("elemeEnabled", false);
    }

    public static boolean isKoubeiEnabled() {
        return PrefsUtil.getBoolean("koubeiEnabled", false);
    }

    public static boolean isEleBeEnabled() {
        return PrefsUtil.getBoolean("eleBeEnabled", false);
    }

    public static boolean isOrderSourceDefaultEnabled() {
        return PrefsUtil.getBoolean("orderSourceDefaultEnabled", false);
    }

    public static boolean isPickupDeliveryEnabled() {
        return PrefsUtil.getBoolean("pickupDeliveryEnabled", false);
    }

    public static boolean isNormalDeliveryEnabled() {
        return PrefsUtil.getBoolean("normalDeliveryEnabled", false);
    }

    public static boolean isDeliveryEnabled() {
        return PrefsUtil.getBoolean("deliveryEnabled", false);
    }
}
