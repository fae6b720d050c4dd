/*
 * Models a verified reservation order for printing as a serializable three-level tree: the order
 * holds a list of Item lines, and each Item holds a list of Attr entries carrying attribute names.
 * Code reading it goes from the order to its items and then to each item's attrs. The lists are
 * stored by reference and may be null or empty, since nothing here creates or checks them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A verified reservation order as printed on the reservation slip: its day sequence number,
 * delivery type, time, order number and lines. The class name keeps the spelling the callers use.
 */
public class VerificationOrderDetial implements Serializable {
    private static final long serialVersionUID = -3496734582216630459L;

    /**
     * daySeq is public as well as having accessors, so code can change it directly without going
     * through setDaySeq.
     */
    public String daySeq;
    /**
     * A raw int code; the class defines no names for its values.
     */
    private int deliveryType;
    private String time;
    private String orderNo;
    /**
     * Public like daySeq and held by reference, so edits made through the field or through
     * getItems both change this order's lines.
     */
    public List<Item> items;

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * One line of the order.
     */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 5871340960385224417L;

        private String productName;
        private String productBarcode;
        /**
         * A public BigDecimal, so quantities can be fractional; it stays null until set.
         */
        public BigDecimal productQuantity;
        /**
         * A public list of chosen attributes held by reference; an item with no attributes may
         * carry null rather than an empty list.
         */
        public List<Attr> attrs;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductBarcode() {
            return productBarcode;
        }

        public void setProductBarcode(String productBarcode) {
            this.productBarcode = productBarcode;
        }

        public BigDecimal getProductQuantity() {
            return productQuantity;
        }

        public void setProductQuantity(BigDecimal productQuantity) {
            this.productQuantity = productQuantity;
        }

        public List<Attr> getAttrs() {
            return attrs;
        }

        public void setAttrs(List<Attr> attrs) {
            this.attrs = attrs;
        }

        /**
         * An attribute chosen on the line.
         */
        public static class Attr implements Serializable {
            private static final long serialVersionUID = -1160983946473851278L;

            /**
             * Only the attribute name is kept; no value or price travels with it.
             */
            private String attributeName;

            public String getAttributeName() {
                return attributeName;
            }

            public void setAttributeName(String attributeName) {
                this.attributeName = attributeName;
            }
        }
    }
}
