/*
 * Serializable holder of one order with its number, creation time, sort number, two button flags
 * and a list of goods lines in ItemInfoList. Nothing in the class assigns a field, so numbers read
 * 0, flags false and references null unless they are set from outside. The outer and nested
 * classes both implement Serializable, because Java serialization of an order that has goods lines
 * needs the nested class to be serializable, as well as the list's own runtime class.
 */
package com.zenverex.courier.domin;

import java.io.Serializable;
import java.util.List;

/**
 * A supply order with its goods, for delivery and code printing.
 */
public class PrintCodeOrderData implements Serializable {

    private int orderId;
    private String orderNum;
    private String orderCreateTime;
    private String orderSortNum;
    /**
     * The two flags are independent booleans, and no rule here ties one to the other.
     */
    private boolean startDeliveryButtonStatus;
    private boolean confirmDeliveryButtonStatus;
    private List<ItemInfoList> distributionItemInfoList;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public String getOrderSortNum() {
        return orderSortNum;
    }

    public boolean isStartDeliveryButtonStatus() {
        return startDeliveryButtonStatus;
    }

    public boolean isConfirmDeliveryButtonStatus() {
        return confirmDeliveryButtonStatus;
    }

    public List<ItemInfoList> getDistributionItemInfoList() {
        return distributionItemInfoList;
    }

    /**
     * One goods line of the supply order.
     */
    public static class ItemInfoList implements Serializable {

        private String itemName;
        private String unitName;
        /**
         * Price is text, unlike the int quantities below.
         */
        private String sellPrice;
        /**
         * The four quantities are separate ints, and none is computed from another in this class.
         */
        private int totalQuantity;
        private int receiptQuantity;
        private int remainingQuantity;
        private int deliveryQuantity;

        public String getItemName() {
            return itemName;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public int getTotalQuantity() {
            return totalQuantity;
        }

        public int getReceiptQuantity() {
            return receiptQuantity;
        }

        public int getRemainingQuantity() {
            return remainingQuantity;
        }

        public int getDeliveryQuantity() {
            return deliveryQuantity;
        }
    }
}
