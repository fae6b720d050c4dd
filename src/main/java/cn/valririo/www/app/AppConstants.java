/*
 * Holds shared constants, two factories for placeholder categories and a name-to-string-resource
 * map. The map keeps no entries: each lookup lower-cases the name and asks the app's resources at
 * call time. The map and getDefaultCategory both go through ManagerApp.getInstance(), so they need
 * the Application to have been created.
 */
package cn.valririo.www.app;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import cn.valririo.www.vo.SdkCategory;

/**
 * App-wide constants and the few values set once at start (the currency symbol).
 */
public class AppConstants {
    /** Currency symbol shown before amounts; set from the settings when they load. */
    public static String currencySymbol = "¥";

    /** Serial baud rates offered for the scale and the LED display (the settings store the index). */
    public static final String[] baudRates = {"1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200"};

    /** Group type of the built-in group that collects ticket tags without a group. */
    public static final short defaultTicketTagGroupType = 0;

    public static final Locale localeBengali = new Locale("bn", "BD");
    public static final Locale localeIndonesian = new Locale("in", "ID");
    public static final Locale localeMalay = new Locale("ms", "MY");

    /**
     * String resource of a discount type, by its enum name: the string resource named after the
     * lower-cased name (CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT -> customer_point_exchange_money_discount);
     * null when there is none.
     */
    public static final StringIdsByName discountTypeStringIds = new StringIdsByName();

    /** String resource of a promotion, by its name; looked up as discountTypeStringIds. */
    public static final StringIdsByName promotionNameStringIds = new StringIdsByName();

    /** A new category with nothing set (uid 0), for products whose category is unknown. */
    public static SdkCategory createEmptyCategory() {
        // Same uid 0 as getDefaultCategory's category, so only the name tells the two apart.
        return new SdkCategory(0);
    }

    /** A new category standing for "no category": uid 0, named with the default label. */
    public static SdkCategory getDefaultCategory() {
        SdkCategory category = new SdkCategory(0);
        // The label is read at call time, in the app's current language.
        category.setName(ManagerApp.getInstance().getString(cn.valririo.www.android_phone_queue.foodTv.R.string.default_str));
        return category;
    }

    /** Read-only map from a name to the string resource named after it in lower case. */
    public static final class StringIdsByName extends AbstractMap<String, Integer> {
        @Override
        public Integer get(Object key) {
            // A key that is not a String, or is empty, gives null without touching the resources.
            if (!(key instanceof String) || ((String) key).isEmpty()) {
                return null;
            }
            ManagerApp app = ManagerApp.getInstance();
            // getIdentifier returns 0 when the package has no string resource of that name; for
            // example "FULL_REDUCE" is looked up as full_reduce. Locale.ROOT keeps the
            // lower-casing the same under every device language, where Turkish rules, for one,
            // would turn "I" into a dotless i.
            int id = app.getResources().getIdentifier(((String) key).toLowerCase(Locale.ROOT), "string", app.getPackageName());
            return id == 0 ? null : id;
        }

        @Override
        public boolean containsKey(Object key) {
            // Overridden because entrySet is empty, and AbstractMap's own containsKey scans
            // entrySet, so it would always answer false.
            return get(key) != null;
        }

        @Override
        public Set<Entry<String, Integer>> entrySet() {
            // With no entries, size() is 0, isEmpty() is true and iteration finds nothing; only
            // get and containsKey give answers.
            return Collections.emptySet();
        }
    }
}
