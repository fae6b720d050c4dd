/*
 * Stores and reads the point-of-sale settings as single preference entries through PrefsUtil. Each
 * getter passes its own hard-coded fallback, and each saver overwrites one entry. Getters and
 * savers share nothing but that store, so a saved value reaches a getter only when both use the
 * same key string; saveBtPrinterAddress and saveVoiceDeleteProduct write under keys that differ
 * from their method names. The clear methods delete entries so the matching getters fall back to
 * their defaults. The login, clerk, sync-time and area-domain groups remove fixed key arrays,
 * while the printer, scale, customer-display, face and sync groups scan every stored key and drop
 * each one whose whole name fits a case-insensitive pattern. Structured values are kept as JSON
 * and rebuilt through PrefsUtil.getJson with a Gson type.
 */
package cn.valririo.www.prefs;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.regex.Pattern;

import cn.valririo.www.mo.AreaDomainConfig;

/**
 * The settings screen values, kept in the app preferences (PrefsUtil). Each setting is one key,
 * named after the setting: saveFoo(v) stores key "foo" and getFoo()/isFoo() read it back, with
 * the field default of AppSettings when nothing is stored. The clear methods remove a group of
 * keys, so the next read gives the default again.
 */
public class SettingPrefs {
    /**
     * Session and credential keys removed together by clearLoginInfo. The list includes domain, so
     * getDomain reads null afterwards, and also rememberPassword and autoLoginEnabled, so those
     * two choices read as unset after clearing. Keys outside the list, such as lastLoginUser or
     * areaDomainConfigs, keep their stored values.
     */
    private static final String[] LOGIN_KEYS = {"account", "accountPassword", "accountToken", "accountId",
            "accountUser", "accountDomain", "autoLoginEnabled", "rememberPassword", "expireTime", "securityCode",
            "domain"};
    /**
     * Removed by clearClerkInfo. The store keys lastStoreIndex and lastStoreName, written by their
     * own savers, are not listed and so survive this clear.
     */
    private static final String[] CLERK_KEYS = {"lastClerk", "cashierIndex", "lastLoginUser"};
    /**
     * Holds only the two sync bookkeeping keys, so clearSyncTime leaves autoSyncEnabled,
     * autoSyncInterval, syncPollEnabled and syncOnLogin in place. clearSyncData removes every key
     * containing sync, which covers these two and more.
     */
    private static final String[] SYNC_TIME_KEYS = {"syncTime", "lastSyncInfo"};
    /**
     * The single key whose JSON list getAreaDomainConfigs decodes; removing it makes that getter
     * see the unset case.
     */
    private static final String[] AREA_DOMAIN_KEYS = {"areaDomainConfigs"};

    /**
     * removeMatching uses matches(), so the whole key must fit; the leading and trailing .* let
     * each word appear anywhere, and (?i) ignores case. ^bt can only succeed when the first .*
     * matched nothing, so it selects keys that start with bt. Examples: labelPrinterIp fits
     * through printer, btEnable through ^bt, kitchenPaperWidthMode through paperWidth,
     * ticketCopiesIndex through ticketCopies. bluetoothAddress, cloudPrintEnabled, printEnabled
     * and kitchenPrintCopies fit none of the words, so clearPrinterSetting keeps them.
     */
    private static final Pattern PRINTER_KEYS = Pattern.compile("(?i).*(printer|^bt|paperWidth|ticketCopies|printDensity).*");
    /**
     * There is no leading .*, so with matches() the key must begin with scale or barcodeScale; the
     * second alternative is needed because a key starting with barcode never begins with scale.
     * scaleAutoZero and barcodeScaleEnabled fit. amountScale, quantityScale and imageScale do not,
     * so the decimal and image settings survive clearScaleSetting.
     */
    private static final Pattern SCALE_KEYS = Pattern.compile("(?i)(scale|barcodeScale).*");
    /**
     * Any key containing one of the display words fits, for example showCustomerDisplay,
     * secondScreenVideos, dualScreenTouch and customScreenText. led is anchored with ^ so it
     * matches only at the start, as in ledIp or ledBaudRateIndex. Without the anchor, every key
     * ending in Enabled would fit, because that word ends in the letters led; kdsEnabled is one
     * example.
     */
    private static final Pattern CUSTOMER_DISPLAY_KEYS = Pattern.compile("(?i).*(customerDisplay|secondScreen|dualScreen|customScreen|^led).*");
    /**
     * Fits any key containing face or recognition, which among the keys used here are
     * faceRecognitionEnabled and recognitionMode.
     */
    private static final Pattern FACE_KEYS = Pattern.compile("(?i).*(face|recognition).*");
    /**
     * Fits syncTime, lastSyncInfo, autoSyncEnabled, autoSyncInterval, syncPollEnabled and
     * syncOnLogin, plus any other stored key with sync anywhere in its name, in any case.
     */
    private static final Pattern SYNC_KEYS = Pattern.compile("(?i).*sync.*");

    /**
     * Removes each named key in array order through PrefsUtil.remove; an empty array removes
     * nothing.
     */
    private static void removeKeys(String... keys) {
        for (String key : keys) {
            PrefsUtil.remove(key);
        }
    }

    /**
     * Works from the keys actually in the store rather than from a fixed list. A key written
     * elsewhere through the same preferences is removed as well if its name fits, so widening a
     * pattern can delete settings that this class never names.
     */
    private static void removeMatching(Pattern pattern) {
        for (String key : PrefsUtil.getPrefs().getAll().keySet()) {
            // matches() tests the entire key, not a substring, which is why the group patterns
            // wrap their words in .* where they may appear mid-key.
            if (pattern.matcher(key).matches()) {
                PrefsUtil.remove(key);
            }
        }
    }

    /**
     * After this, getDomain returns null, and the account, token and password entries fall back to
     * whatever their readers use when a key is absent.
     */
    public static void clearLoginInfo() {
        removeKeys(LOGIN_KEYS);
    }

    /**
     * Removes the remembered clerk, cashier index and last login user, leaving session credentials
     * to clearLoginInfo.
     */
    public static void clearClerkInfo() {
        removeKeys(CLERK_KEYS);
    }

    /**
     * Narrower than clearSyncData: only the timestamp and last sync info go, so automatic sync
     * stays configured.
     */
    public static void clearSyncTime() {
        removeKeys(SYNC_TIME_KEYS);
    }

    /**
     * Removes the stored JSON so the next getAreaDomainConfigs call decodes nothing stored.
     */
    public static void clearAreaDomainConfigs() {
        removeKeys(AREA_DOMAIN_KEYS);
    }

    /**
     * Example outcome: getPrinterType reads 0, getPaperWidth reads 58mm and isPrinterCut reads
     * false. getLabelWidth, getLabelGap and isPrintEnabled keep their stored values, since their
     * keys contain neither printer nor any other listed word.
     */
    public static void clearPrinterSetting() {
        removeMatching(PRINTER_KEYS);
    }

    /**
     * Afterwards getScalePort reads an empty string, getScaleType reads 0 and
     * isBarcodeScaleEnabled reads false, while getAmountScale and getQuantityScale still return
     * their stored decimals.
     */
    public static void clearScaleSetting() {
        removeMatching(SCALE_KEYS);
    }

    /**
     * Afterwards isShowCustomerDisplay and isSecondScreenEnabled read false,
     * getCustomerDisplayText and getCustomScreenText read null, and the led port and address
     * entries are gone.
     */
    public static void clearCustomerDisplay() {
        removeMatching(CUSTOMER_DISPLAY_KEYS);
    }

    /**
     * Afterwards isFaceRecognitionEnabled reads false and getRecognitionMode reads null.
     */
    public static void clearFaceData() {
        removeMatching(FACE_KEYS);
    }

    /**
     * A superset of clearSyncTime: it also turns isAutoSyncEnabled and isSyncPollEnabled back to
     * false and getAutoSyncInterval back to 0.
     */
    public static void clearSyncData() {
        removeMatching(SYNC_KEYS);
    }

    public static int getAmountScale() {
        // Two decimals when unset. The key starts with amount, so clearScaleSetting does not touch
        // it.
        return PrefsUtil.getInt("amountScale", 2);
    }

    public static List<AreaDomainConfig> getAreaDomainConfigs() {
        // The anonymous TypeToken subclass keeps the element type List<AreaDomainConfig> at
        // runtime. A plain List type would leave Gson without an element type, and the entries
        // would come back as generic maps instead of AreaDomainConfig objects.
        return PrefsUtil.getJson("areaDomainConfigs", new TypeToken<List<AreaDomainConfig>>() {}.getType());
    }

    public static int getAutoSyncInterval() {
        // Reads 0 when unset and is removed by clearSyncData, since the key contains sync.
        return PrefsUtil.getInt("autoSyncInterval", 0);
    }

    public static int getBackKeyAction() {
        return PrefsUtil.getInt("backKeyAction", 0);
    }

    public static long getBoxLabelTemplateUid() {
        return PrefsUtil.getLong("boxLabelTemplateUid", 0L);
    }

    public static int getCheckMode() {
        return PrefsUtil.getInt("checkMode", 0);
    }

    public static int getCheckSubMode() {
        return PrefsUtil.getInt("checkSubMode", 0);
    }

    public static int getCheckoutPrintMode() {
        return PrefsUtil.getInt("checkoutPrintMode", 0);
    }

    public static String getConfig2801Value() {
        // Unset yields an empty string here, not null.
        return PrefsUtil.getString("config2801Value", "");
    }

    public static int getCurrencySymbolIndex() {
        return PrefsUtil.getInt("currencySymbolIndex", 0);
    }

    public static String getCustomScreenText() {
        // Null when unset, so callers need a null check before using the text;
        // clearCustomerDisplay removes this key through customScreen.
        return PrefsUtil.getString("customScreenText", null);
    }

    public static String getCustomerDisplayText() {
        // Null when unset; the key fits the customer-display pattern.
        return PrefsUtil.getString("customerDisplayText", null);
    }

    public static String getDomain() {
        // Shares the domain key listed in LOGIN_KEYS, so it reads null both before any save and
        // after clearLoginInfo.
        return PrefsUtil.getString("domain", null);
    }

    public static int getDualScreenMode() {
        return PrefsUtil.getInt("dualScreenMode", 0);
    }

    public static int getGoodsSortMode() {
        return PrefsUtil.getInt("goodsSortMode", 0);
    }

    public static String[] getHiddenCategories() {
        // A class literal is enough here because array types keep their component type at runtime,
        // unlike the List read by getAreaDomainConfigs.
        return PrefsUtil.getJson("hiddenCategories", String[].class);
    }

    public static float getImageScale() {
        // Falls back to 0.7 when unset. The key begins with image, so clearScaleSetting leaves it.
        return PrefsUtil.getFloat("imageScale", 0.7F);
    }

    public static long getItemLabelTemplateUid() {
        return PrefsUtil.getLong("itemLabelTemplateUid", 0L);
    }

    public static int getKitchenPaperWidthMode() {
        // Reset by clearPrinterSetting, because the key contains paperWidth.
        return PrefsUtil.getInt("kitchenPaperWidthMode", 0);
    }

    public static int getKitchenPrintCopies() {
        // Not touched by clearPrinterSetting, since kitchenPrintCopies contains print but not
        // printer, paperWidth or ticketCopies.
        return PrefsUtil.getInt("kitchenPrintCopies", 0);
    }

    public static String getKitchenPrinterPort() {
        // Null when unset, unlike getLabelPrinterPort and getPrinterPort, which fall back to an
        // empty string.
        return PrefsUtil.getString("kitchenPrinterPort", null);
    }

    public static String getLabelPrinterIp() {
        return PrefsUtil.getString("labelPrinterIp", "");
    }

    public static String getLabelPrinterNetPort() {
        // Null when unset, while getLabelPrinterIp falls back to an empty string, so callers must
        // treat the two unset cases differently.
        return PrefsUtil.getString("labelPrinterNetPort", null);
    }

    public static int getLabelCopiesIndex() {
        // The key holds no printer word, so clearPrinterSetting keeps this index.
        return PrefsUtil.getInt("labelCopiesIndex", 0);
    }

    public static int getLabelGap() {
        // Defaults to 2. Along with labelHeight and labelWidth, this key survives
        // clearPrinterSetting.
        return PrefsUtil.getInt("labelGap", 2);
    }

    public static int getLabelHeight() {
        // Falls back to 30 when unset.
        return PrefsUtil.getInt("labelHeight", 30);
    }

    public static int getLabelPrintDirection() {
        return PrefsUtil.getInt("labelPrintDirection", 0);
    }

    public static String getLabelPrinterPort() {
        return PrefsUtil.getString("labelPrinterPort", "");
    }

    public static int getLabelWidth() {
        // Falls back to 40 when unset.
        return PrefsUtil.getInt("labelWidth", 40);
    }

    public static boolean isLabelPrinterEnabled() {
        // False when unset; it is removed by clearPrinterSetting because the key contains printer.
        return PrefsUtil.getBoolean("labelPrinterEnabled", false);
    }

    public static int getLedBaudRateIndex() {
        // The key starts with led, so clearCustomerDisplay removes it, not clearScaleSetting or
        // clearPrinterSetting.
        return PrefsUtil.getInt("ledBaudRateIndex", 0);
    }

    public static int getLockScreenIndex() {
        return PrefsUtil.getInt("lockScreenIndex", 0);
    }

    public static int getLowStockThreshold() {
        // Falls back to 100 when unset, and isLowStockWarning reads a separate key.
        return PrefsUtil.getInt("lowStockThreshold", 100);
    }

    public static int getMemberSearchMode() {
        return PrefsUtil.getInt("memberSearchMode", 0);
    }

    public static int getNetworkMode() {
        return PrefsUtil.getInt("networkMode", 0);
    }

    public static int getOpenTableMode() {
        return PrefsUtil.getInt("openTableMode", 0);
    }

    public static int getPackageLabelModeIndex() {
        return PrefsUtil.getInt("packageLabelModeIndex", 0);
    }

    public static long getPackageLabelTemplateUid() {
        return PrefsUtil.getLong("packageLabelTemplateUid", 0L);
    }

    public static String getPaperWidth() {
        // Stored as text, with 58mm when unset. isReceiptPaper58 reads its own boolean key, which
        // no clear pattern matches.
        return PrefsUtil.getString("paperWidth", "58mm");
    }

    public static String getPaymentTerminalId() {
        // Null when unset.
        return PrefsUtil.getString("paymentTerminalId", null);
    }

    public static long getPieceLabelTemplateUid() {
        return PrefsUtil.getLong("pieceLabelTemplateUid", 0L);
    }

    public static int getPriceUnitIndex() {
        // Falls back to -1 rather than 0, so an unset value differs from a stored 0.
        return PrefsUtil.getInt("priceUnitIndex", -1);
    }

    public static int getPrintDensity() {
        // Removed by clearPrinterSetting through the printDensity alternative.
        return PrefsUtil.getInt("printDensity", 0);
    }

    public static String getPrintFontSize() {
        // Kept as a string with 8 when unset, and its key is outside the printer pattern.
        return PrefsUtil.getString("printFontSize", "8");
    }

    public static int getPrintLineSpacing() {
        return PrefsUtil.getInt("printLineSpacing", 1);
    }

    public static int getPrintTextSize() {
        return PrefsUtil.getInt("printTextSize", 0);
    }

    public static String getNetPrinterIp() {
        return PrefsUtil.getString("netPrinterIp", "");
    }

    public static String getNetPrinterPort() {
        return PrefsUtil.getString("netPrinterPort", null);
    }

    /** The receipt printer's kind, as BasePrinter2.getPrinterType (1 built-in serial, 2 USB, 3 Bluetooth, 4 BLE); any other: network. */
    public static int getPrinterType() {
        // Reads 0 when unset and again after clearPrinterSetting, since printerType contains
        // printer.
        return PrefsUtil.getInt("printerType", 0);
    }

    public static int getPrinterModeIndex() {
        return PrefsUtil.getInt("printerModeIndex", 0);
    }

    public static String getPrinterPort() {
        // Empty string when unset; removed by clearPrinterSetting.
        return PrefsUtil.getString("printerPort", "");
    }

    public static int getPrinterSpeedIndex() {
        return PrefsUtil.getInt("printerSpeedIndex", 0);
    }

    public static int getProductEditMode() {
        // Falls back to -1 when unset, like getPriceUnitIndex.
        return PrefsUtil.getInt("productEditMode", -1);
    }

    public static int getProductGridRows() {
        // Falls back to 6 rows and getProductListColumns to 1.
        return PrefsUtil.getInt("productGridRows", 6);
    }

    public static int getProductListColumns() {
        return PrefsUtil.getInt("productListColumns", 1);
    }

    public static boolean[] getQuantityEnterPermissions() {
        // Decoded from JSON with a primitive array class literal.
        return PrefsUtil.getJson("quantityEnterPermissions", boolean[].class);
    }

    public static String getQuantityEnterRegex() {
        // Returned as stored text, not compiled into a Pattern here; null when unset.
        return PrefsUtil.getString("quantityEnterRegex", null);
    }

    public static int getQuantityScale() {
        // Two decimals when unset; the key begins with quantity, so it survives clearScaleSetting.
        return PrefsUtil.getInt("quantityScale", 2);
    }

    public static String getRecognitionMode() {
        // Null when unset; clearFaceData removes it through recognition.
        return PrefsUtil.getString("recognitionMode", null);
    }

    public static int getRoundingType() {
        // Falls back to 2 when unset.
        return PrefsUtil.getInt("roundingType", 2);
    }

    public static int getScaleBaudRateIndex() {
        return PrefsUtil.getInt("scaleBaudRateIndex", 0);
    }

    public static String getScalePort() {
        // Empty string when unset; the key starts with scale, so clearScaleSetting removes it.
        return PrefsUtil.getString("scalePort", "");
    }

    public static int getScaleType() {
        return PrefsUtil.getInt("scaleType", 0);
    }

    public static int getScanType() {
        // scanType does not start with scale, so no clear method removes it.
        return PrefsUtil.getInt("scanType", 0);
    }

    public static int getSecondScreenInterval() {
        return PrefsUtil.getInt("secondScreenInterval", 0);
    }

    public static int getSecondScreenMode() {
        // Removed by clearCustomerDisplay through secondScreen, as is getSecondScreenInterval.
        return PrefsUtil.getInt("secondScreenMode", 0);
    }

    public static int getServicePort() {
        // Stored as an int, while the network printer ports are stored as strings.
        return PrefsUtil.getInt("servicePort", 0);
    }

    public static int getTableCountIndex() {
        return PrefsUtil.getInt("tableCountIndex", 0);
    }

    public static int getTableNumberMode() {
        // Falls back to 1 when unset.
        return PrefsUtil.getInt("tableNumberMode", 1);
    }

    public static int getTablePaperWidthMode() {
        // Removed by clearPrinterSetting through paperWidth.
        return PrefsUtil.getInt("tablePaperWidthMode", 0);
    }

    public static long getTagLabelTemplateUid() {
        return PrefsUtil.getLong("tagLabelTemplateUid", 0L);
    }

    public static int getTakeoutMode() {
        return PrefsUtil.getInt("takeoutMode", 0);
    }

    public static int getTicketCopiesIndex() {
        // Removed by clearPrinterSetting through ticketCopies; getTicketPrintIndex below is not.
        return PrefsUtil.getInt("ticketCopiesIndex", 0);
    }

    public static int getTicketPrintIndex() {
        return PrefsUtil.getInt("ticketPrintIndex", 0);
    }

    public static int getVoiceMode() {
        return PrefsUtil.getInt("voiceMode", 0);
    }

    public static int getVoiceSpeed() {
        return PrefsUtil.getInt("voiceSpeed", 0);
    }

    public static int getVoiceVolume() {
        return PrefsUtil.getInt("voiceVolume", 0);
    }

    public static boolean isAllowCancelOrder() {
        return PrefsUtil.getBoolean("allowCancelOrder", false);
    }

    public static boolean isAllowChangePrice() {
        // True when unset, while every other allow flag here falls back to false.
        return PrefsUtil.getBoolean("allowChangePrice", true);
    }

    public static boolean isAllowCredit() {
        return PrefsUtil.getBoolean("allowCredit", false);
    }

    public static boolean isAllowDeleteItem() {
        return PrefsUtil.getBoolean("allowDeleteItem", false);
    }

    public static boolean isAllowDiscount() {
        return PrefsUtil.getBoolean("allowDiscount", false);
    }

    public static boolean isAllowEditCustomer() {
        return PrefsUtil.getBoolean("allowEditCustomer", false);
    }

    public static boolean isAllowGift() {
        return PrefsUtil.getBoolean("allowGift", false);
    }

    public static boolean isAllowHandover() {
        return PrefsUtil.getBoolean("allowHandover", false);
    }

    public static boolean isAllowOpenDrawer() {
        return PrefsUtil.getBoolean("allowOpenDrawer", false);
    }

    public static boolean isAllowRecharge() {
        return PrefsUtil.getBoolean("allowRecharge", false);
    }

    public static boolean isAllowReprint() {
        return PrefsUtil.getBoolean("allowReprint", false);
    }

    public static boolean isAllowReturn() {
        return PrefsUtil.getBoolean("allowReturn", false);
    }

    public static boolean isAllowViewReport() {
        return PrefsUtil.getBoolean("allowViewReport", false);
    }

    public static boolean isAutoPrintLabel() {
        return PrefsUtil.getBoolean("autoPrintLabel", false);
    }

    public static boolean isAutoPrintPreTicket() {
        return PrefsUtil.getBoolean("autoPrintPreTicket", false);
    }

    public static boolean isAutoPrintReceipt() {
        return PrefsUtil.getBoolean("autoPrintReceipt", false);
    }

    public static boolean isAutoPrintTicket() {
        // True when unset; autoPrintTicket holds no printer word, so clearPrinterSetting keeps it.
        return PrefsUtil.getBoolean("autoPrintTicket", true);
    }

    public static boolean isAutoSyncEnabled() {
        // False when unset and again after clearSyncData.
        return PrefsUtil.getBoolean("autoSyncEnabled", false);
    }

    public static boolean isBarcodeScaleEnabled() {
        // Removed by clearScaleSetting through the barcodeScale prefix.
        return PrefsUtil.getBoolean("barcodeScaleEnabled", false);
    }

    public static boolean isCashBoxAutoOpen() {
        return PrefsUtil.getBoolean("cashBoxAutoOpen", false);
    }

    public static boolean isCashDrawerEnabled() {
        return PrefsUtil.getBoolean("cashDrawerEnabled", false);
    }

    public static boolean isCashierPanelLeft() {
        return PrefsUtil.getBoolean("cashierPanelLeft", false);
    }

    public static boolean isCheckAutoSubmit() {
        return PrefsUtil.getBoolean("checkAutoSubmit", false);
    }

    public static boolean isCheckShowStock() {
        return PrefsUtil.getBoolean("checkShowStock", false);
    }

    public static boolean isCloudPrintEnabled() {
        // cloudPrintEnabled contains print but not printer, so clearPrinterSetting leaves it.
        return PrefsUtil.getBoolean("cloudPrintEnabled", false);
    }

    public static boolean isCloudPrintKitchen() {
        return PrefsUtil.getBoolean("cloudPrintKitchen", false);
    }

    public static boolean isContinuousScan() {
        return PrefsUtil.getBoolean("continuousScan", false);
    }

    public static boolean isDeleteProductVoice() {
        // Written by saveVoiceDeleteProduct, whose name does not follow the key.
        return PrefsUtil.getBoolean("deleteProductVoice", false);
    }

    public static boolean isDualScreenTouch() {
        // Removed by clearCustomerDisplay through dualScreen.
        return PrefsUtil.getBoolean("dualScreenTouch", false);
    }

    public static boolean isFaceRecognitionEnabled() {
        // Removed by clearFaceData.
        return PrefsUtil.getBoolean("faceRecognitionEnabled", false);
    }

    public static boolean isForceTakeOutPolling() {
        return PrefsUtil.getBoolean("forceTakeOutPolling", false);
    }

    public static boolean isHangOrderAutoPrint() {
        return PrefsUtil.getBoolean("hangOrderAutoPrint", false);
    }

    public static boolean isHangOrderPrompt() {
        // True when unset.
        return PrefsUtil.getBoolean("hangOrderPrompt", true);
    }

    public static boolean isHideCost() {
        return PrefsUtil.getBoolean("hideCost", false);
    }

    public static boolean isInfraredEnabled() {
        return PrefsUtil.getBoolean("infraredEnabled", false);
    }

    public static boolean isKdsBakeEnabled() {
        return PrefsUtil.getBoolean("kdsBakeEnabled", false);
    }

    public static boolean isKdsEnabled() {
        return PrefsUtil.getBoolean("kdsEnabled", false);
    }

    public static boolean isLabelPrintBarcode() {
        // True when unset; labelPrintBarcode is outside the printer pattern.
        return PrefsUtil.getBoolean("labelPrintBarcode", true);
    }

    public static boolean isLabelPrintDate() {
        return PrefsUtil.getBoolean("labelPrintDate", false);
    }

    public static boolean isLabelPrintPrice() {
        return PrefsUtil.getBoolean("labelPrintPrice", false);
    }

    public static boolean isLabelPrintProductName() {
        return PrefsUtil.getBoolean("labelPrintProductName", false);
    }

    public static boolean isLabelPrintStoreName() {
        return PrefsUtil.getBoolean("labelPrintStoreName", false);
    }

    public static boolean isLabelPrintUnit() {
        return PrefsUtil.getBoolean("labelPrintUnit", false);
    }

    public static boolean isLanClientEnabled() {
        return PrefsUtil.getBoolean("lanClientEnabled", false);
    }

    public static boolean isLanServerEnabled() {
        return PrefsUtil.getBoolean("lanServerEnabled", false);
    }

    public static boolean isLockScreenEnabled() {
        return PrefsUtil.getBoolean("lockScreenEnabled", false);
    }

    public static boolean isLowStockWarning() {
        return PrefsUtil.getBoolean("lowStockWarning", false);
    }

    public static boolean isManualPriceDiscount() {
        // True when unset, as is isMemberAutoSearch.
        return PrefsUtil.getBoolean("manualPriceDiscount", true);
    }

    public static boolean isMemberAutoSearch() {
        return PrefsUtil.getBoolean("memberAutoSearch", true);
    }

    public static boolean isMultiPrinter() {
        // multiPrinter contains printer in any case, so clearPrinterSetting removes it.
        return PrefsUtil.getBoolean("multiPrinter", false);
    }

    public static boolean isNeedConfirmPay() {
        return PrefsUtil.getBoolean("needConfirmPay", false);
    }

    public static boolean isNeedInputPeople() {
        return PrefsUtil.getBoolean("needInputPeople", false);
    }

    public static boolean isNeedInputRemark() {
        return PrefsUtil.getBoolean("needInputRemark", false);
    }

    public static boolean isNeedInputTableNo() {
        return PrefsUtil.getBoolean("needInputTableNo", false);
    }

    public static boolean isNeedSelectGuider() {
        return PrefsUtil.getBoolean("needSelectGuider", false);
    }

    public static boolean isPrintCustomerInfo() {
        // True when unset.
        return PrefsUtil.getBoolean("printCustomerInfo", true);
    }

    public static boolean isPrintEnabled() {
        // True when unset, and printEnabled is not matched by the printer pattern.
        return PrefsUtil.getBoolean("printEnabled", true);
    }

    public static boolean isPrintKitchenTicket() {
        // True when unset, as are the table ticket and product barcode flags below.
        return PrefsUtil.getBoolean("printKitchenTicket", true);
    }

    public static boolean isPrintPackageFee() {
        return PrefsUtil.getBoolean("printPackageFee", false);
    }

    public static boolean isPrintProductBarcode() {
        return PrefsUtil.getBoolean("printProductBarcode", true);
    }

    public static boolean isPrintTableTicket() {
        return PrefsUtil.getBoolean("printTableTicket", true);
    }

    public static boolean isPrintWeighCode() {
        return PrefsUtil.getBoolean("printWeighCode", false);
    }

    public static boolean isPrinterBeep() {
        return PrefsUtil.getBoolean("printerBeep", false);
    }

    public static boolean isPrinterCut() {
        // Removed by clearPrinterSetting, along with printerBeep and printerFeed.
        return PrefsUtil.getBoolean("printerCut", false);
    }

    public static boolean isPrinterFeed() {
        return PrefsUtil.getBoolean("printerFeed", false);
    }

    public static boolean isPushToPaymentTerminal() {
        return PrefsUtil.getBoolean("pushToPaymentTerminal", false);
    }

    public static boolean isReceiptPaper58() {
        // Unset reads false; receiptPaper58 fits no clear pattern.
        return PrefsUtil.getBoolean("receiptPaper58", false);
    }

    public static boolean isRemindProductReview() {
        // True when unset.
        return PrefsUtil.getBoolean("remindProductReview", true);
    }

    public static boolean isRoundingOnPay() {
        return PrefsUtil.getBoolean("roundingOnPay", false);
    }

    public static boolean isScaleAccurateSearch() {
        // Removed by clearScaleSetting, as is scaleAutoZero.
        return PrefsUtil.getBoolean("scaleAccurateSearch", false);
    }

    public static boolean isScaleAutoZero() {
        return PrefsUtil.getBoolean("scaleAutoZero", false);
    }

    public static boolean isScanToOpenTable() {
        return PrefsUtil.getBoolean("scanToOpenTable", false);
    }

    public static boolean isSecondScreenEnabled() {
        // Removed by clearCustomerDisplay through secondScreen.
        return PrefsUtil.getBoolean("secondScreenEnabled", false);
    }

    public static boolean isSecondScreenVideo() {
        return PrefsUtil.getBoolean("secondScreenVideo", false);
    }

    public static boolean isSelfOrderEnabled() {
        return PrefsUtil.getBoolean("selfOrderEnabled", false);
    }

    public static boolean isServiceFeeEnabled() {
        // True when unset.
        return PrefsUtil.getBoolean("serviceFeeEnabled", true);
    }

    public static boolean isShowCategoryBar() {
        // True when unset. saveShowCategory writes the separate key showCategory, so it does not
        // change this value.
        return PrefsUtil.getBoolean("showCategoryBar", true);
    }

    public static boolean isShowCustomerDisplay() {
        // Matched by customerDisplay despite the show prefix, so clearCustomerDisplay resets it.
        return PrefsUtil.getBoolean("showCustomerDisplay", false);
    }

    public static boolean isShowGoodsBarcode() {
        return PrefsUtil.getBoolean("showGoodsBarcode", false);
    }

    public static boolean isShowGoodsImages() {
        return PrefsUtil.getBoolean("showGoodsImages", false);
    }

    public static boolean isShowGoodsName() {
        // True when unset, like showHotProducts, showOrderNo and showProductPrice.
        return PrefsUtil.getBoolean("showGoodsName", true);
    }

    public static boolean isShowGoodsStock() {
        return PrefsUtil.getBoolean("showGoodsStock", false);
    }

    public static boolean isShowGoodsUnit() {
        return PrefsUtil.getBoolean("showGoodsUnit", false);
    }

    public static boolean isShowHangOrders() {
        return PrefsUtil.getBoolean("showHangOrders", false);
    }

    public static boolean isShowHotProducts() {
        return PrefsUtil.getBoolean("showHotProducts", true);
    }

    public static boolean isShowMemberPoint() {
        return PrefsUtil.getBoolean("showMemberPoint", false);
    }

    public static boolean isShowMemberPrice() {
        return PrefsUtil.getBoolean("showMemberPrice", false);
    }

    public static boolean isShowOrderNo() {
        return PrefsUtil.getBoolean("showOrderNo", true);
    }

    public static boolean isShowProductCode() {
        return PrefsUtil.getBoolean("showProductCode", false);
    }

    public static boolean isShowProductPrice() {
        return PrefsUtil.getBoolean("showProductPrice", true);
    }

    public static boolean isShowProductRemark() {
        return PrefsUtil.getBoolean("showProductRemark", false);
    }

    public static boolean isShowProductSpec() {
        return PrefsUtil.getBoolean("showProductSpec", false);
    }

    public static boolean isShowStock() {
        return PrefsUtil.getBoolean("showStock", false);
    }

    public static boolean isShowTableAmount() {
        return PrefsUtil.getBoolean("showTableAmount", false);
    }

    public static boolean isShowTableArea() {
        return PrefsUtil.getBoolean("showTableArea", false);
    }

    public static boolean isSkipPeopleCheck() {
        return PrefsUtil.getBoolean("skipPeopleCheck", false);
    }

    public static boolean isSortDineInBySerial() {
        // True when unset.
        return PrefsUtil.getBoolean("sortDineInBySerial", true);
    }

    public static boolean isSyncPollEnabled() {
        // Removed by clearSyncData.
        return PrefsUtil.getBoolean("syncPollEnabled", false);
    }

    public static boolean isTableAutoClear() {
        return PrefsUtil.getBoolean("tableAutoClear", false);
    }

    public static boolean isTableScanOpen() {
        return PrefsUtil.getBoolean("tableScanOpen", false);
    }

    public static boolean isTableShowAmount() {
        // True when unset.
        return PrefsUtil.getBoolean("tableShowAmount", true);
    }

    public static boolean isTableShowPeople() {
        return PrefsUtil.getBoolean("tableShowPeople", false);
    }

    public static boolean isTableShowTime() {
        return PrefsUtil.getBoolean("tableShowTime", false);
    }

    public static boolean isTakeOutEnabled() {
        return PrefsUtil.getBoolean("takeOutEnabled", false);
    }

    public static boolean isUseKeyboard() {
        return PrefsUtil.getBoolean("useKeyboard", false);
    }

    public static boolean isUseSdkPrinter() {
        // useSdkPrinter contains printer, so clearPrinterSetting removes it.
        return PrefsUtil.getBoolean("useSdkPrinter", false);
    }

    public static boolean isVerificationDispatchEnabled() {
        return PrefsUtil.getBoolean("verificationDispatchEnabled", false);
    }

    public static boolean isVoiceBroadcastEnabled() {
        return PrefsUtil.getBoolean("voiceBroadcastEnabled", false);
    }

    public static boolean isVoiceEnabled() {
        return PrefsUtil.getBoolean("voiceEnabled", false);
    }

    public static boolean isW58Kitchen() {
        return PrefsUtil.getBoolean("w58Kitchen", false);
    }

    public static boolean isW58Table() {
        return PrefsUtil.getBoolean("w58Table", false);
    }

    public static boolean isWebOrderExecutorEnabled() {
        return PrefsUtil.getBoolean("webOrderExecutorEnabled", false);
    }

    public static boolean isWeighAutoAdd() {
        return PrefsUtil.getBoolean("weighAutoAdd", false);
    }

    public static void saveAccount(String value) {
        // Account and related login entries are removed by clearLoginInfo.
        PrefsUtil.putString("account", value);
    }

    public static void saveAccountDomain(String value) {
        PrefsUtil.putString("accountDomain", value);
    }

    public static void saveAccountId(String value) {
        PrefsUtil.putString("accountId", value);
    }

    public static void saveAccountPassword(String value) {
        // Removed by clearLoginInfo together with the other account keys.
        PrefsUtil.putString("accountPassword", value);
    }

    public static void saveAccountToken(String value) {
        PrefsUtil.putString("accountToken", value);
    }

    public static void saveAccountUser(String value) {
        PrefsUtil.putString("accountUser", value);
    }

    public static void saveAmountInputEnabled(boolean value) {
        PrefsUtil.putBoolean("amountInputEnabled", value);
    }

    public static void saveAutoLoginEnabled(boolean value) {
        // Listed in LOGIN_KEYS, so clearLoginInfo removes it too.
        PrefsUtil.putBoolean("autoLoginEnabled", value);
    }

    public static void saveAutoPrintLabel(boolean value) {
        PrefsUtil.putBoolean("autoPrintLabel", value);
    }

    public static void saveAutoPrintTicket(boolean value) {
        PrefsUtil.putBoolean("autoPrintTicket", value);
    }

    public static void saveAutoSyncEnabled(boolean value) {
        PrefsUtil.putBoolean("autoSyncEnabled", value);
    }

    public static void saveAutoSyncInterval(int value) {
        PrefsUtil.putInt("autoSyncInterval", value);
    }

    public static void saveAutoUpdate(boolean value) {
        PrefsUtil.putBoolean("autoUpdate", value);
    }

    public static void saveBackKeyAction(int value) {
        PrefsUtil.putInt("backKeyAction", value);
    }

    public static void saveBoxLabelTemplateUid(long value) {
        PrefsUtil.putLong("boxLabelTemplateUid", value);
    }

    public static void saveBtEnable(boolean value) {
        // btEnable fits the printer pattern through its leading bt.
        PrefsUtil.putBoolean("btEnable", value);
    }

    /** The address the Bluetooth printers connect to (TokenStore.getBluetoothAddress). */
    public static void saveBtPrinterAddress(String value) {
        // The key is bluetoothAddress, not a name built from the method. It contains no printer
        // and does not start with bt, so clearPrinterSetting keeps it.
        PrefsUtil.putString("bluetoothAddress", value);
    }

    public static void saveBtPrinterName(String value) {
        // Matched twice by the printer pattern, through the leading bt and through printer.
        PrefsUtil.putString("btPrinterName", value);
    }

    public static void saveCashierIndex(int value) {
        // Listed in CLERK_KEYS and removed by clearClerkInfo.
        PrefsUtil.putInt("cashierIndex", value);
    }

    public static void saveCheckoutPrintMode(int value) {
        // checkoutPrintMode holds print but not printer, so clearPrinterSetting leaves it.
        PrefsUtil.putInt("checkoutPrintMode", value);
    }

    public static void saveCloudPrintEnabled(boolean value) {
        PrefsUtil.putBoolean("cloudPrintEnabled", value);
    }

    public static void saveCloudPrintKitchen(boolean value) {
        PrefsUtil.putBoolean("cloudPrintKitchen", value);
    }

    public static void saveConfig2801Value(String value) {
        PrefsUtil.putString("config2801Value", value);
    }

    public static void saveConfirmPayEnabled(boolean value) {
        PrefsUtil.putBoolean("confirmPayEnabled", value);
    }

    public static void saveConnectScannerOpenTable(boolean value) {
        PrefsUtil.putBoolean("connectScannerOpenTable", value);
    }

    public static void saveContinuousScan(boolean value) {
        PrefsUtil.putBoolean("continuousScan", value);
    }

    public static void saveCustomScreenText(String value) {
        // Read back by getCustomScreenText and removed by clearCustomerDisplay.
        PrefsUtil.putString("customScreenText", value);
    }

    public static void saveCustomerDisplayText(String value) {
        PrefsUtil.putString("customerDisplayText", value);
    }

    public static void saveDiscountMode(int value) {
        PrefsUtil.putInt("discountMode", value);
    }

    public static void saveDualScreenMode(int value) {
        PrefsUtil.putInt("dualScreenMode", value);
    }

    public static void saveDualScreenTouch(boolean value) {
        PrefsUtil.putBoolean("dualScreenTouch", value);
    }

    public static void saveExpireTime(String value) {
        // Stored as a string and removed by clearLoginInfo.
        PrefsUtil.putString("expireTime", value);
    }

    public static void saveFaceRecognitionEnabled(boolean value) {
        // Removed by clearFaceData.
        PrefsUtil.putBoolean("faceRecognitionEnabled", value);
    }

    public static void saveFirstUse(boolean value) {
        PrefsUtil.putBoolean("firstUse", value);
    }

    public static void saveFontSize(int value) {
        PrefsUtil.putInt("fontSize", value);
    }

    public static void saveGoodsSortMode(int value) {
        PrefsUtil.putInt("goodsSortMode", value);
    }

    public static void saveHangOrderAutoPrint(boolean value) {
        PrefsUtil.putBoolean("hangOrderAutoPrint", value);
    }

    public static void saveHangOrderPrompt(boolean value) {
        PrefsUtil.putBoolean("hangOrderPrompt", value);
    }

    public static void saveHideCost(boolean value) {
        PrefsUtil.putBoolean("hideCost", value);
    }

    public static void saveImageScaleEnabled(boolean value) {
        PrefsUtil.putBoolean("imageScaleEnabled", value);
    }

    public static void saveItemLabelTemplateUid(long value) {
        PrefsUtil.putLong("itemLabelTemplateUid", value);
    }

    public static void saveKdsBakeEnabled(boolean value) {
        PrefsUtil.putBoolean("kdsBakeEnabled", value);
    }

    public static void saveKdsBakeResult(String value) {
        PrefsUtil.putString("kdsBakeResult", value);
    }

    public static void saveKdsEnabled(boolean value) {
        PrefsUtil.putBoolean("kdsEnabled", value);
    }

    public static void saveKitchenFontSize(int value) {
        PrefsUtil.putInt("kitchenFontSize", value);
    }

    public static void saveKitchenPrintMerge(boolean value) {
        PrefsUtil.putBoolean("kitchenPrintMerge", value);
    }

    public static void saveKitchenPrintMode(int value) {
        PrefsUtil.putInt("kitchenPrintMode", value);
    }

    public static void saveKitchenPrinterIp(String value) {
        PrefsUtil.putString("kitchenPrinterIp", value);
    }

    public static void saveKitchenPrinterPort(String value) {
        // Removed by clearPrinterSetting, as is kitchenPrinterIp above.
        PrefsUtil.putString("kitchenPrinterPort", value);
    }

    public static void saveLabelFontSize(int value) {
        PrefsUtil.putInt("labelFontSize", value);
    }

    public static void saveLabelGap(int value) {
        PrefsUtil.putInt("labelGap", value);
    }

    public static void saveLabelHeight(int value) {
        PrefsUtil.putInt("labelHeight", value);
    }

    public static void saveLabelPrintBarcode(boolean value) {
        PrefsUtil.putBoolean("labelPrintBarcode", value);
    }

    public static void saveLabelPrintDate(boolean value) {
        PrefsUtil.putBoolean("labelPrintDate", value);
    }

    public static void saveLabelPrintPrice(boolean value) {
        PrefsUtil.putBoolean("labelPrintPrice", value);
    }

    public static void saveLabelPrintProductName(boolean value) {
        PrefsUtil.putBoolean("labelPrintProductName", value);
    }

    public static void saveLabelPrinterDevice(String value) {
        PrefsUtil.putString("labelPrinterDevice", value);
    }

    public static void saveLabelPrinterEnabled(boolean value) {
        // Every labelPrinter key written here is removed by clearPrinterSetting.
        PrefsUtil.putBoolean("labelPrinterEnabled", value);
    }

    public static void saveLabelPrinterIp(String value) {
        PrefsUtil.putString("labelPrinterIp", value);
    }

    public static void saveLabelPrinterNetPort(String value) {
        PrefsUtil.putString("labelPrinterNetPort", value);
    }

    public static void saveLabelPrinterSerialPort(String value) {
        PrefsUtil.putString("labelPrinterSerialPort", value);
    }

    public static void saveLabelWidth(int value) {
        PrefsUtil.putInt("labelWidth", value);
    }

    public static void saveLanClientEnabled(boolean value) {
        PrefsUtil.putBoolean("lanClientEnabled", value);
    }

    public static void saveLanServerEnabled(boolean value) {
        PrefsUtil.putBoolean("lanServerEnabled", value);
    }

    public static void saveLastClerk(String value) {
        // Listed in CLERK_KEYS, as is lastLoginUser below.
        PrefsUtil.putString("lastClerk", value);
    }

    public static void saveLastLoginUser(String value) {
        PrefsUtil.putString("lastLoginUser", value);
    }

    public static void saveLastStoreIndex(int value) {
        // Not listed in CLERK_KEYS, so clearClerkInfo keeps it, and lastStoreName likewise.
        PrefsUtil.putInt("lastStoreIndex", value);
    }

    public static void saveLastStoreName(String value) {
        PrefsUtil.putString("lastStoreName", value);
    }

    public static void saveLastSyncInfo(String value) {
        // Listed in SYNC_TIME_KEYS and also fits the sync pattern.
        PrefsUtil.putString("lastSyncInfo", value);
    }

    public static void saveLedDisplaySerialPort(String value) {
        // Each led key written here starts with led and is removed by clearCustomerDisplay.
        PrefsUtil.putString("ledDisplaySerialPort", value);
    }

    public static void saveLedEnabled(boolean value) {
        PrefsUtil.putBoolean("ledEnabled", value);
    }

    public static void saveLedIp(String value) {
        PrefsUtil.putString("ledIp", value);
    }

    public static void saveLedPort(String value) {
        PrefsUtil.putString("ledPort", value);
    }

    public static void saveLockScreenEnabled(boolean value) {
        PrefsUtil.putBoolean("lockScreenEnabled", value);
    }

    public static void saveLowStockThreshold(int value) {
        PrefsUtil.putInt("lowStockThreshold", value);
    }

    public static void saveLowStockWarning(boolean value) {
        PrefsUtil.putBoolean("lowStockWarning", value);
    }

    public static void saveManualPriceDiscount(boolean value) {
        PrefsUtil.putBoolean("manualPriceDiscount", value);
    }

    public static void saveMemberAutoSearch(boolean value) {
        PrefsUtil.putBoolean("memberAutoSearch", value);
    }

    public static void saveMemberCardReader(boolean value) {
        PrefsUtil.putBoolean("memberCardReader", value);
    }

    public static void saveMemberDisplayMode(int value) {
        PrefsUtil.putInt("memberDisplayMode", value);
    }

    public static void saveMemberSearchMode(int value) {
        PrefsUtil.putInt("memberSearchMode", value);
    }

    public static void saveNetPrinterEnabled(boolean value) {
        // The netPrinter keys fit the printer pattern, so clearPrinterSetting removes them.
        PrefsUtil.putBoolean("netPrinterEnabled", value);
    }

    public static void saveNetPrinterIp(String value) {
        PrefsUtil.putString("netPrinterIp", value);
    }

    public static void saveNetPrinterPort(String value) {
        PrefsUtil.putString("netPrinterPort", value);
    }

    public static void saveOfflineMode(boolean value) {
        PrefsUtil.putBoolean("offlineMode", value);
    }

    public static void saveOpenTableMode(int value) {
        PrefsUtil.putInt("openTableMode", value);
    }

    public static void savePackageLabelModeIndex(int value) {
        PrefsUtil.putInt("packageLabelModeIndex", value);
    }

    public static void savePackageLabelTemplateUid(long value) {
        PrefsUtil.putLong("packageLabelTemplateUid", value);
    }

    public static void savePayImageEnabled(boolean value) {
        PrefsUtil.putBoolean("payImageEnabled", value);
    }

    public static void savePaymentTerminalId(String value) {
        PrefsUtil.putString("paymentTerminalId", value);
    }

    public static void savePieceLabelTemplateUid(long value) {
        PrefsUtil.putLong("pieceLabelTemplateUid", value);
    }

    public static void savePriceUnitIndex(int value) {
        // Read by getPriceUnitIndex, which gives -1 when nothing is stored.
        PrefsUtil.putInt("priceUnitIndex", value);
    }

    public static void savePrintDensity(int value) {
        PrefsUtil.putInt("printDensity", value);
    }

    public static void savePrintKitchenTicket(boolean value) {
        // printKitchenTicket is outside the printer pattern.
        PrefsUtil.putBoolean("printKitchenTicket", value);
    }

    public static void savePrintProductBarcode(boolean value) {
        PrefsUtil.putBoolean("printProductBarcode", value);
    }

    public static void savePrintTableTicket(boolean value) {
        PrefsUtil.putBoolean("printTableTicket", value);
    }

    public static void savePrinterBeep(boolean value) {
        PrefsUtil.putBoolean("printerBeep", value);
    }

    public static void savePrinterCut(boolean value) {
        PrefsUtil.putBoolean("printerCut", value);
    }

    public static void savePrinterSerialPort(String value) {
        PrefsUtil.putString("printerSerialPort", value);
    }

    public static void savePrinterType(int value) {
        // Read back by getPrinterType and removed by clearPrinterSetting.
        PrefsUtil.putInt("printerType", value);
    }

    public static void saveProductListColumns(int value) {
        PrefsUtil.putInt("productListColumns", value);
    }

    public static void saveQuickPayEnabled(boolean value) {
        PrefsUtil.putBoolean("quickPayEnabled", value);
    }

    public static void saveRememberPassword(boolean value) {
        // Listed in LOGIN_KEYS, so clearLoginInfo removes it along with the password.
        PrefsUtil.putBoolean("rememberPassword", value);
    }

    public static void saveRemindProductReview(boolean value) {
        PrefsUtil.putBoolean("remindProductReview", value);
    }

    public static void saveRoundingType(int value) {
        PrefsUtil.putInt("roundingType", value);
    }

    public static void saveScalePort(String value) {
        // Removed by clearScaleSetting.
        PrefsUtil.putString("scalePort", value);
    }

    public static void saveScanMode(int value) {
        PrefsUtil.putInt("scanMode", value);
    }

    public static void saveScanToOpenTable(boolean value) {
        PrefsUtil.putBoolean("scanToOpenTable", value);
    }

    public static void saveSdkConfiguration(String value) {
        // sdkConfiguration fits no clear pattern.
        PrefsUtil.putString("sdkConfiguration", value);
    }

    public static void saveSecondScreenEnabled(boolean value) {
        // The secondScreen keys written here are removed by clearCustomerDisplay.
        PrefsUtil.putBoolean("secondScreenEnabled", value);
    }

    public static void saveSecondScreenImages(String value) {
        PrefsUtil.putString("secondScreenImages", value);
    }

    public static void saveSecondScreenText(String value) {
        PrefsUtil.putString("secondScreenText", value);
    }

    public static void saveSecondScreenVideo(boolean value) {
        PrefsUtil.putBoolean("secondScreenVideo", value);
    }

    public static void saveSecondScreenVideos(String value) {
        PrefsUtil.putString("secondScreenVideos", value);
    }

    public static void saveSecurityCode(String value) {
        // Listed in LOGIN_KEYS.
        PrefsUtil.putString("securityCode", value);
    }

    public static void saveSelfOrderEnabled(boolean value) {
        PrefsUtil.putBoolean("selfOrderEnabled", value);
    }

    public static void saveSerialPrinterEnabled(boolean value) {
        // Removed by clearPrinterSetting.
        PrefsUtil.putBoolean("serialPrinterEnabled", value);
    }

    public static void saveServiceFeeEnabled(boolean value) {
        PrefsUtil.putBoolean("serviceFeeEnabled", value);
    }

    public static void saveServicePort(int value) {
        // Read back by getServicePort, which gives 0 when unset.
        PrefsUtil.putInt("servicePort", value);
    }

    public static void saveShowCategory(boolean value) {
        PrefsUtil.putBoolean("showCategory", value);
    }

    public static void saveShowCategoryBar(boolean value) {
        PrefsUtil.putBoolean("showCategoryBar", value);
    }

    public static void saveShowGoodsBarcode(boolean value) {
        PrefsUtil.putBoolean("showGoodsBarcode", value);
    }

    public static void saveShowGoodsImages(boolean value) {
        PrefsUtil.putBoolean("showGoodsImages", value);
    }

    public static void saveShowGoodsName(boolean value) {
        PrefsUtil.putBoolean("showGoodsName", value);
    }

    public static void saveShowGoodsStock(boolean value) {
        PrefsUtil.putBoolean("showGoodsStock", value);
    }

    public static void saveShowGoodsUnit(boolean value) {
        PrefsUtil.putBoolean("showGoodsUnit", value);
    }

    public static void saveShowHotProducts(boolean value) {
        PrefsUtil.putBoolean("showHotProducts", value);
    }

    public static void saveShowMemberPrice(boolean value) {
        PrefsUtil.putBoolean("showMemberPrice", value);
    }

    public static void saveShowOrderNo(boolean value) {
        PrefsUtil.putBoolean("showOrderNo", value);
    }

    public static void saveShowProductCode(boolean value) {
        PrefsUtil.putBoolean("showProductCode", value);
    }

    public static void saveShowProductImage(boolean value) {
        PrefsUtil.putBoolean("showProductImage", value);
    }

    public static void saveShowProductPrice(boolean value) {
        PrefsUtil.putBoolean("showProductPrice", value);
    }

    public static void saveShowProductRemark(boolean value) {
        PrefsUtil.putBoolean("showProductRemark", value);
    }

    public static void saveShowProductSpec(boolean value) {
        PrefsUtil.putBoolean("showProductSpec", value);
    }

    public static void saveShowTableAmount(boolean value) {
        PrefsUtil.putBoolean("showTableAmount", value);
    }

    public static void saveShowTableArea(boolean value) {
        PrefsUtil.putBoolean("showTableArea", value);
    }

    public static void saveSkipPeopleCheck(boolean value) {
        PrefsUtil.putBoolean("skipPeopleCheck", value);
    }

    public static void saveSortDineInBySerial(boolean value) {
        PrefsUtil.putBoolean("sortDineInBySerial", value);
    }

    public static void saveStoreAddress(String value) {
        PrefsUtil.putString("storeAddress", value);
    }

    public static void saveStoreName(String value) {
        PrefsUtil.putString("storeName", value);
    }

    public static void saveStoreNotice(String value) {
        PrefsUtil.putString("storeNotice", value);
    }

    public static void saveStorePhone(String value) {
        PrefsUtil.putString("storePhone", value);
    }

    public static void saveSyncOnLogin(boolean value) {
        // Contains sync, so clearSyncData removes it even though clearSyncTime does not.
        PrefsUtil.putBoolean("syncOnLogin", value);
    }

    public static void saveSyncTime(String value) {
        // Listed in SYNC_TIME_KEYS.
        PrefsUtil.putString("syncTime", value);
    }

    public static void saveTableAutoClear(boolean value) {
        PrefsUtil.putBoolean("tableAutoClear", value);
    }

    public static void saveTableLayoutEnabled(boolean value) {
        PrefsUtil.putBoolean("tableLayoutEnabled", value);
    }

    public static void saveTableNumberMode(int value) {
        PrefsUtil.putInt("tableNumberMode", value);
    }

    public static void saveTableScanOpen(boolean value) {
        PrefsUtil.putBoolean("tableScanOpen", value);
    }

    public static void saveTableShowAmount(boolean value) {
        PrefsUtil.putBoolean("tableShowAmount", value);
    }

    public static void saveTableShowPeople(boolean value) {
        PrefsUtil.putBoolean("tableShowPeople", value);
    }

    public static void saveTableShowTime(boolean value) {
        PrefsUtil.putBoolean("tableShowTime", value);
    }

    public static void saveTagLabelTemplateUid(long value) {
        PrefsUtil.putLong("tagLabelTemplateUid", value);
    }

    public static void saveTakeoutAutoAccept(boolean value) {
        PrefsUtil.putBoolean("takeoutAutoAccept", value);
    }

    public static void saveTakeoutMode(int value) {
        PrefsUtil.putInt("takeoutMode", value);
    }

    public static void saveTakeoutPrintCopies(int value) {
        PrefsUtil.putInt("takeoutPrintCopies", value);
    }

    public static void saveTakeoutPrintMode(int value) {
        PrefsUtil.putInt("takeoutPrintMode", value);
    }

    public static void saveTakeoutShopId(String value) {
        PrefsUtil.putString("takeoutShopId", value);
    }

    public static void saveTicketCopies(int value) {
        // Fits the printer pattern through ticketCopies.
        PrefsUtil.putInt("ticketCopies", value);
    }

    public static void saveTicketFooter(String value) {
        PrefsUtil.putString("ticketFooter", value);
    }

    public static void saveTrainingMode(boolean value) {
        PrefsUtil.putBoolean("trainingMode", value);
    }

    public static void saveUsbPrinterEnabled(boolean value) {
        // Removed by clearPrinterSetting.
        PrefsUtil.putBoolean("usbPrinterEnabled", value);
    }

    public static void saveVoiceBroadcastEnabled(boolean value) {
        PrefsUtil.putBoolean("voiceBroadcastEnabled", value);
    }

    public static void saveVoiceDeleteProduct(boolean value) {
        // The stored key is deleteProductVoice, the one isDeleteProductVoice reads.
        PrefsUtil.putBoolean("deleteProductVoice", value);
    }

    public static void saveVoiceEnabled(boolean value) {
        PrefsUtil.putBoolean("voiceEnabled", value);
    }

    public static void saveVoiceMode(int value) {
        PrefsUtil.putInt("voiceMode", value);
    }

    public static void saveWorkMode(int value) {
        PrefsUtil.putInt("workMode", value);
    }

    public static void saveRecognitionMode(String value) {
        // Read by getRecognitionMode and removed by clearFaceData.
        PrefsUtil.putString("recognitionMode", value);
    }
}
