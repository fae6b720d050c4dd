/*
 * Static helpers over lists of BasketItem. copyBasketItems gives each copy its own composite and
 * batch-uid lists. mergeBasketItems folds items that share a match key into the first one seen and
 * records the absorbed batch uids. splitBasketItems later uses those uids, together with the
 * context basket's original quantities, to cut the merged items apart again, so it only has work
 * to do after a merge. splitItem cuts a quantity off an item in place inside a DiscountBasket and
 * shares out the usable quantity; the remaining methods sum per-item money and measure what a
 * RoundingType changes.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 单品集合的复制、合并、拆分与合计。
 */
public class BasketItemUtil {

    /**
     * A step of 0.05, used by the three median roundings.
     */
    private static final BigDecimal FIVE_FEN = new BigDecimal("0.05");

    /**
     * Copies every item (with its own composite list) and resets its usable quantity to the full
     * quantity.
     */
    public static List<BasketItem> copyBasketItems(List<BasketItem> basketItems) {
        // The result keeps the input order, one copy per item.
        List<BasketItem> copies = new ArrayList<>();
        for (BasketItem item : basketItems) {
            copies.add(copyItem(item));
        }
        return copies;
    }

    private static BasketItem copyItem(BasketItem item) {
        BasketItem copy = item.clone();
        // The copy gets a new mergeBatchUids list, so adding or removing uids on it leaves the
        // source item's list as it was.
        copy.setMergeBatchUids(new ArrayList<>(item.getMergeBatchUids()));
        List<DiscountComposite> composites = new ArrayList<>();
        for (DiscountComposite composite : item.getDiscountComposites()) {
            DiscountComposite compositeCopy = composite.clone();
            // Each composite copy is pointed at the new item, so a copy's composites never lead
            // back to the source item.
            compositeCopy.setBasketItem(copy);
            composites.add(compositeCopy);
        }
        copy.setDiscountComposites(composites);
        // A copy starts fully usable whatever the source had left; for example, a source with
        // quantity 3 and usable 1 gives a copy with usable 3.
        copy.setUsableQuantity(copy.getQuantity());
        return copy;
    }

    /**
     * Merges items with the same match key into the first of them (items that forbid merging stay
     * apart); merged batch uids are remembered on the survivor. With resetUsable the usable
     * quantity of every result item is its full quantity, otherwise usable quantities add up.
     */
    public static List<BasketItem> mergeBasketItems(DiscountBasket basket, List<BasketItem> basketItems, boolean resetUsable) {
        List<BasketItem> result = new ArrayList<>();
        Map<String, BasketItem> byKey = new LinkedHashMap<>();
        for (BasketItem item : basketItems) {
            // Items flagged 1 keep their place in the result and are never used as a merge target,
            // so nothing folds into them.
            if (item.getDisableMergeAndSplit() == 1) {
                result.add(item);
                continue;
            }
            String key = item.getMatchKey();
            // The first item seen for a key becomes the target, and later items with that key are
            // absorbed into it and left out of the result.
            BasketItem target = byKey.get(key);
            if (target == null) {
                byKey.put(key, item);
                result.add(item);
                continue;
            }
            // Usable quantity is summed before mergeByQuantity runs, and usableOf treats a null as
            // the full quantity. Example: a target with quantity 2 and usable null plus an item
            // with quantity 3 and usable 1 gives usable 3.
            BigDecimal usable = usableOf(target).add(usableOf(item));
            target.mergeByQuantity(item);
            // Records the absorbed item's own batch uid and any uids it had already absorbed,
            // skipping duplicates, so splitBasketItems can undo the merge.
            if (!target.containBatchUid(item.getBatchUid())) {
                target.getMergeBatchUids().add(item.getBatchUid());
            }
            for (Long batchUid : item.getMergeBatchUids()) {
                if (!target.containBatchUid(batchUid)) {
                    target.getMergeBatchUids().add(batchUid);
                }
            }
            target.setUsableQuantity(usable);
        }
        // With resetUsable set, the summed values above are overwritten by each item's full
        // quantity.
        if (resetUsable) {
            for (BasketItem item : result) {
                item.setUsableQuantity(item.getQuantity());
            }
        }
        return result;
    }

    private static BigDecimal usableOf(BasketItem item) {
        return item.getUsableQuantity() == null ? item.getQuantity() : item.getUsableQuantity();
    }

    /**
     * Splits merged items back into their original batches, using the quantities of the items in
     * the context basket; each piece takes its share of the composites.
     */
    public static List<BasketItem> splitBasketItems(DiscountBasket basket, List<BasketItem> basketItems) {
        // Maps batch uid to original quantity from the context basket; if a uid repeats, the later
        // item's quantity wins.
        Map<Long, BigDecimal> originalQuantities = new LinkedHashMap<>();
        for (BasketItem original : basket.getDiscountContext().getBasket().getBasketItems()) {
            originalQuantities.put(original.getBatchUid(), original.getQuantity());
        }
        List<BasketItem> result = new ArrayList<>();
        for (BasketItem item : basketItems) {
            result.add(item);
            // Loops over a copy of the list because the loop body removes uids from the item's own
            // list.
            for (Long batchUid : new ArrayList<>(item.getMergeBatchUids())) {
                BigDecimal quantity = originalQuantities.get(batchUid);
                // Skips a batch that is missing from the original basket or whose quantity would
                // take the whole item. Example: an item with quantity 5 and a batch originally
                // holding 2 yields a piece of 2, leaving 3; a batch holding 5 is skipped, and its
                // uid stays on the item.
                if (quantity == null || quantity.compareTo(item.getQuantity()) >= 0) {
                    continue;
                }
                // The item's own batch uid is not in its merge list, so the item keeps whatever
                // remains after all pieces are cut.
                BasketItem piece = item.splitByQuantity(quantity);
                piece.setBatchUid(batchUid);
                piece.setMergeBatchUids(new ArrayList<>());
                // Split-off pieces start with no usable quantity.
                piece.setUsableQuantity(BigDecimal.ZERO);
                item.getMergeBatchUids().remove(batchUid);
                result.add(piece);
            }
        }
        return result;
    }

    /**
     * Splits quantity off the item into a new item placed right after it in the basket and
     * returns the new item; the whole item is returned when quantity covers it. The part split
     * off leaves the item's usable quantity.
     */
    public static BasketItem splitItem(DiscountBasket basket, BasketItem item, BigDecimal quantity) {
        // When quantity covers the whole item, nothing is added to the basket and the usable
        // quantity is left untouched.
        if (quantity.compareTo(item.getQuantity()) >= 0) {
            return item;
        }
        // Usable quantity is read before the split, because splitByQuantity may change the item.
        BigDecimal usable = usableOf(item);
        BasketItem piece = item.splitByQuantity(quantity);
        piece.setMergeBatchUids(new ArrayList<>(item.getMergeBatchUids()));
        // Piece usable is min(quantity, usable) and item usable is max(usable − quantity, 0).
        // Example: an item with quantity 5 and usable 3 split by 2 leaves the piece 2 and the item
        // 1; split by 4, the piece gets 3 and the item 0.
        piece.setUsableQuantity(quantity.min(usable));
        item.setUsableQuantity(usable.subtract(quantity).max(BigDecimal.ZERO));
        List<BasketItem> items = basket.getBasketItems();
        // Looks the item up by identity. If the item is not in the basket list, the piece is
        // appended at the end.
        int index = indexOf(items, item);
        if (index < 0) {
            items.add(piece);
        } else {
            items.add(index + 1, piece);
        }
        return piece;
    }

    /**
     * Compares with ==, not equals, so two equal but distinct items are never confused; returns
     * the first match or −1.
     */
    private static int indexOf(List<BasketItem> items, BasketItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This and the next three methods all call splitItem, so copyBasketItem and cloneBasketItem
     * split the item too.
     */
    public static BasketItem split(DiscountBasket basket, BasketItem item, BigDecimal quantity) {
        return splitItem(basket, item, quantity);
    }

    public static BasketItem splitBasketItem(DiscountBasket basket, BasketItem item, BigDecimal quantity) {
        return splitItem(basket, item, quantity);
    }

    public static BasketItem copyBasketItem(DiscountBasket basket, BasketItem item, BigDecimal quantity) {
        return splitItem(basket, item, quantity);
    }

    public static BasketItem cloneBasketItem(DiscountBasket basket, BasketItem item, BigDecimal quantity) {
        return splitItem(basket, item, quantity);
    }

    /**
     * Items by product uid, in first-seen order.
     */
    public static Map<Long, List<BasketItem>> groupByProductUid(List<BasketItem> basketItems) {
        Map<Long, List<BasketItem>> map = new LinkedHashMap<>();
        for (BasketItem item : basketItems) {
            List<BasketItem> list = map.get(item.getProductUid());
            if (list == null) {
                list = new ArrayList<>();
                map.put(item.getProductUid(), list);
            }
            list.add(item);
        }
        return map;
    }

    public static List<Long> getProductUids(List<BasketItem> basketItems) {
        List<Long> uids = new ArrayList<>();
        for (BasketItem item : basketItems) {
            // Drops repeated product uids while keeping first-seen order; list contains makes each
            // check linear in the uids found so far.
            if (!uids.contains(item.getProductUid())) {
                uids.add(item.getProductUid());
            }
        }
        return uids;
    }

    /**
     * Distinct groups of all composites, in first-seen order.
     */
    public static List<DiscountCompositeGroup> getDiscountCompositeGroups(List<BasketItem> basketItems) {
        // Uses an identity map, so two groups that are equal but separate objects are both listed.
        Map<DiscountCompositeGroup, Boolean> seen = new IdentityHashMap<>();
        List<DiscountCompositeGroup> groups = new ArrayList<>();
        for (BasketItem item : basketItems) {
            for (DiscountComposite composite : item.getDiscountComposites()) {
                DiscountCompositeGroup group = composite.getDiscountCompositeGroup();
                if (seen.put(group, Boolean.TRUE) == null) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    public static BigDecimal getTotalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> basketItems) {
        return sum(basketItems, item -> item.getTotalMoney(model, mode, subjectType));
    }

    private static BigDecimal sum(List<BasketItem> basketItems, Function<BasketItem, BigDecimal> money) {
        // Starts from zero, so an empty list sums to 0; a null money value from any item makes add
        // throw NullPointerException.
        BigDecimal total = BigDecimal.ZERO;
        for (BasketItem item : basketItems) {
            total = total.add(money.apply(item));
        }
        return total;
    }

    public static BigDecimal getTotalAmount(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> basketItems) {
        return getTotalMoney(model, mode, subjectType, basketItems);
    }

    public static BigDecimal getTotalMoneyAfterDiscount(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> basketItems) {
        return getTotalMoney(model, mode, subjectType, basketItems);
    }

    public static BigDecimal getTotalMoneyWithTax(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> basketItems) {
        return sum(basketItems, item -> item.getTotalMoneyWithTax(model, mode, subjectType));
    }

    public static BigDecimal getTotalTaxMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> basketItems) {
        return sum(basketItems, item -> item.getTotalTaxMoney(model, mode, subjectType));
    }

    public static BigDecimal getTotalOriginalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> basketItems) {
        return sum(basketItems, item -> item.getTotalOriginalMoney(model, mode, subjectType));
    }

    public static BigDecimal getTotalPrice(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> basketItems) {
        return sum(basketItems, item -> item.getTotalPrice(model, mode, subjectType));
    }

    public static BigDecimal sumTotalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> basketItems) {
        return getTotalMoney(model, mode, subjectType, basketItems);
    }

    /**
     * Money of the usable quantities only.
     */
    public static BigDecimal sumUsableMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> basketItems) {
        return sum(basketItems, item -> item.getTotalUsableMoney(model, mode, subjectType));
    }

    /**
     * Money of the whole items: the cash-back copies are already marked processed (no usable
     * quantity left), and their shares are taken of each item's total money.
     */
    public static BigDecimal sumDiscountableMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType, List<BasketItem> basketItems) {
        return getTotalMoney(model, mode, subjectType, basketItems);
    }

    public static BigDecimal sumBasketMoney(List<BasketItem> basketItems) {
        // Passes null for model, mode and subject type to each item's getTotalMoney.
        return getTotalMoney(null, null, null, basketItems);
    }

    /**
     * The amount wiped or added by the context's rounding type: amount minus the rounded amount.
     */
    public static BigDecimal calculateRounding(DiscountContext context, BigDecimal amount) {
        RoundingType roundingType = context.getRoundingType();
        // Without a rounding type there is nothing to round away, so the result is zero.
        if (roundingType == null) {
            return BigDecimal.ZERO;
        }
        // The result is positive when rounding goes down and negative when it goes up. Example:
        // with ROUNDING_JIAO, 12.34 gives 0.04; with ROUNDING_YUAN, 12.56 becomes 13 and gives
        // −0.44.
        return amount.subtract(round(amount, roundingType));
    }

    private static BigDecimal round(BigDecimal amount, RoundingType roundingType) {
        // Unlisted types fall to the default and return the amount unchanged, so their difference
        // is zero.
        switch (roundingType) {
            case ROUNDING_FEN:
                return amount.setScale(2, RoundingMode.HALF_UP);
            case ROUNDING_JIAO:
                return amount.setScale(1, RoundingMode.HALF_UP);
            case ROUNDING_YUAN:
                return amount.setScale(0, RoundingMode.HALF_UP);
            case WIPE_ZERO_LI:
                // Truncates toward zero below the named place; for example, WIPE_ZERO_LI turns
                // 12.347 into 12.34.
                return amount.setScale(2, RoundingMode.DOWN);
            case WIPE_ZERO_FEN:
                return amount.setScale(1, RoundingMode.DOWN);
            case WIPE_ZERO_JIAO:
                return amount.setScale(0, RoundingMode.DOWN);
            case MEDIAN:
                return toFiveFen(amount, RoundingMode.HALF_UP);
            case MEDIAN_DOWN:
                return toFiveFen(amount, RoundingMode.DOWN);
            case MEDIAN_UP:
                return toFiveFen(amount, RoundingMode.UP);
            case THREE_HALF_DOWN:
                return threeHalfDown(amount);
            default:
                return amount;
        }
    }

    private static BigDecimal toFiveFen(BigDecimal amount, RoundingMode mode) {
        // Divides into a whole count of 0.05 steps using mode, then multiplies back. An integer
        // times 0.05 always has scale 2, so UNNECESSARY never throws. Example: 12.33/0.05 = 246.6,
        // which gives 12.35 under HALF_UP or UP and 12.30 under DOWN; DOWN and UP move toward and
        // away from zero, so negatives mirror.
        return amount.divide(FIVE_FEN, 0, mode).multiply(FIVE_FEN).setScale(2, RoundingMode.UNNECESSARY);
    }

    /**
     * The fen digit goes to 0 for 0-2, to 5 for 3-7 and up to the next jiao for 8-9.
     */
    private static BigDecimal threeHalfDown(BigDecimal amount) {
        // Rounds to whole fen first, so any digits beyond fen only matter through that rounding.
        BigDecimal fen = amount.setScale(2, RoundingMode.HALF_UP);
        // Truncates toward zero to the jiao, and the fen digit is then the difference taken as a
        // positive whole number.
        BigDecimal jiao = fen.setScale(1, RoundingMode.DOWN);
        int digit = fen.subtract(jiao).movePointRight(2).abs().intValue();
        // The step carries the amount's sign, so negatives mirror positives: −12.38 gives −12.40.
        // An amount of zero takes +0.1 but returns 0.00 through the first branch.
        BigDecimal step = new BigDecimal("0.1").multiply(new BigDecimal(fen.signum() < 0 ? -1 : 1));
        if (digit <= 2) {
            return jiao.setScale(2, RoundingMode.UNNECESSARY);
        }
        if (digit <= 7) {
            // Adds exactly 0.05, so 12.34 becomes 12.35, and adding it to a scale-1 jiao gives
            // scale 2.
            return jiao.add(step.divide(new BigDecimal(2), 2, RoundingMode.UNNECESSARY));
        }
        return jiao.add(step).setScale(2, RoundingMode.UNNECESSARY);
    }
}
