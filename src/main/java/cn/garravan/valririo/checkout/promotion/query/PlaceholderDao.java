/*
 * Declares an empty CursorMapper subclass that adds no queries.
 */
package cn.garravan.valririo.checkout.promotion.query;

public class PlaceholderDao extends CursorMapper {
}
