/*
 * Data holder for an order confirmation: item groups, address, prices, receipt types, coupon
 * figures, logistics text and tips. All of these are public fields except conditions, which is
 * private and reached only through its accessors.
 */
package com.ralvador.lottery.model;

import java.util.List;

public class ConfirmOrderModel {

    public List<ShoppingCarWareHouseModel> list;
    public AddressModel address;
    public String total_price;
    public List<ConfirmOrderReceiptModel> receipt_type;
    public boolean is_split;
    public boolean is_haitao;
    public String pay_price;
    public int coupon_count;
    public String coupon_discount;
    public String logistics_compay;
    public String logistics_cost;
    public int count;
    public String tips;
    public int user_coupon_id;
    public String tips_address;


    public void setConditions(ConditionsEntity conditions) {
        this.conditions = conditions;
    }

    public ConditionsEntity getConditions() {
        return conditions;
    }

    private ConditionsEntity conditions;

    /**
     * Holds two string lists, item_codes and quantities, each private and replaced or returned as
     * a whole through its setter and getter.
     */
    public static class ConditionsEntity {
        private List<String> item_codes;
        private List<String> quantities;

        public void setItem_codes(List<String> item_codes) {
            this.item_codes = item_codes;
        }

        public void setQuantities(List<String> quantities) {
            this.quantities = quantities;
        }

        public List<String> getItem_codes() {
            return item_codes;
        }

        public List<String> getQuantities() {
            return quantities;
        }
    }

}
