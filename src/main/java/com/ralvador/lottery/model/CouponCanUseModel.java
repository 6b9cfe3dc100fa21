/*
 * Carries two integer lists, item_codes and quantities, each readable as a public field or through
 * its getter and replaced as a whole by its setter.
 */
package com.ralvador.lottery.model;

import java.util.List;

public class CouponCanUseModel {
    public List<Integer> item_codes;
    public List<Integer> quantities;

    public void setItem_codes(List<Integer> item_codes) {
        this.item_codes = item_codes;
    }

    public void setQuantities(List<Integer> quantities) {
        this.quantities = quantities;
    }

    public List<Integer> getItem_codes() {
        return item_codes;
    }

    public List<Integer> getQuantities() {
        return quantities;
    }
}
