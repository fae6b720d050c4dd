/*
 * Answers on/off questions for optional behaviour: every public method passes a fixed name to
 * isOn, which builds the preference key and reads it through PrefsUtil. This class keeps no copy
 * of its own, so each call asks PrefsUtil again, and a switch written elsewhere is seen on the
 * next call. Names ending in Disabled, Hidden or Omitted are on when the behaviour is turned off,
 * so their default of false leaves that behaviour in place.
 */
package cn.valririo.www.util;

import cn.valririo.www.prefs.PrefsUtil;

/**
 * Optional features, each a switch in the app preferences under "feature_" + its name (for
 * example isFiscalPrint() reads "feature_fiscalPrint"). A feature nobody switched on is off.
 */
public class FeatureFlags {
    /**
     * Public so code that writes a switch can form the same key; changing the prefix makes every
     * switch stored under the old one read as off.
     */
    public static final String KEY_PREFIX = "feature_";

    /**
     * The false default is what turns a missing key into off; the name is matched exactly, so a
     * misspelt name gives a flag that is never on and raises no error.
     */
    private static boolean isOn(String name) {
        return PrefsUtil.getBoolean(KEY_PREFIX + name, false);
    }

    public static boolean isArtNoShown() {
        return isOn("artNoShown");
    }

    public static boolean isAttrsTextHidden() {
        return isOn("attrsTextHidden");
    }

    public static boolean isAttrsTextHiddenInList() {
        return isOn("attrsTextHiddenInList");
    }

    public static boolean isCateSellStateEnabled() {
        return isOn("cateSellStateEnabled");
    }

    public static boolean isCompactMode() {
        return isOn("compactMode");
    }

    public static boolean isConcentrationConfigEnabled() {
        return isOn("concentrationConfigEnabled");
    }

    public static boolean isCustomerPriceMode() {
        return isOn("customerPriceMode");
    }

    public static boolean isDaySeqPlatformPrefixEnabled() {
        return isOn("daySeqPlatformPrefixEnabled");
    }

    public static boolean isDaySeqPrefixEnabled() {
        return isOn("daySeqPrefixEnabled");
    }

    public static boolean isDaySeqSourcePrefixEnabled() {
        return isOn("daySeqSourcePrefixEnabled");
    }

    public static boolean isDefaultLabelTemplateEnabled() {
        return isOn("defaultLabelTemplateEnabled");
    }

    public static boolean isDeliveryOn() {
        return isOn("deliveryOn");
    }

    public static boolean isElectronicJournalEnabled() {
        return isOn("electronicJournalEnabled");
    }

    public static boolean isFiscalPrint() {
        return isOn("fiscalPrint");
    }

    public static boolean isMemberFeatureOn() {
        return isOn("memberFeatureOn");
    }

    public static boolean isPassProductCalMethod1() {
        return isOn("passProductCalMethod1");
    }

    public static boolean isPrepaidCardEnabled() {
        return isOn("prepaidCardEnabled");
    }

    public static boolean isSalableRequired() {
        return isOn("salableRequired");
    }

    /**
     * On means hidden, so the default of false keeps the second attribute shown.
     */
    public static boolean isSecondAttributeHidden() {
        return isOn("secondAttributeHidden");
    }

    public static boolean isSecondAttributeOmitted() {
        return isOn("secondAttributeOmitted");
    }

    public static boolean isSerialNumberEnabled() {
        return isOn("serialNumberEnabled");
    }

    /**
     * Inverted sense: false, the default, leaves stock checks on.
     */
    public static boolean isStockCheckDisabled() {
        return isOn("stockCheckDisabled");
    }

    public static boolean isStockFlowEnabled() {
        return isOn("stockFlowEnabled");
    }

    public static boolean isSubsidyEnabled() {
        return isOn("subsidyEnabled");
    }

    public static boolean isTraceabilityEnabled() {
        return isOn("traceabilityEnabled");
    }

    public static boolean isWeightingEnabled() {
        return isOn("weightingEnabled");
    }

    public static boolean useFormattedPrices() {
        return isOn("useFormattedPrices");
    }

    public static boolean useHangOrderManager() {
        return isOn("useHangOrderManager");
    }

    public static boolean useLargePresets() {
        return isOn("useLargePresets");
    }

    public static boolean useRemoteBuyPrice() {
        return isOn("useRemoteBuyPrice");
    }

    public static boolean useSecondSellPrice() {
        return isOn("useSecondSellPrice");
    }
}
