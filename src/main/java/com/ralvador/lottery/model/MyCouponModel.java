package com.ralvador.lottery.model;

import java.io.Serializable;
import java.util.List;

public class MyCouponModel {
    public List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        public String coupon_id;
        public String id;

        public String getCoupon_id() {
            return coupon_id;
        }

        public String getId() {
            return id;
        }

        public void setCoupon_id(String coupon_id) {
            this.coupon_id = coupon_id;
        }
    }
}
