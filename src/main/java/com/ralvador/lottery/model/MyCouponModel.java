package com.ralvador.lottery.model;

import java.util.List;

public class MyCouponModel {
    public List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        public int coupon_id;
        public int coupon_price;
        public int id;
        public String title;

        public int getCoupon_id() {
            return coupon_id;
        }

        public int getId() {
            return id;
        }

        public void setCoupon_id(int coupon_id) {
            this.coupon_id = coupon_id;
        }
    }
}
