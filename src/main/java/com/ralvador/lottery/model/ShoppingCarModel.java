package com.ralvador.lottery.model;

import java.util.List;

public class ShoppingCarModel {
    public ShoppingcarStatusModel status;
    public List<GoodsPropertyModel> property;
    public AddressModel address;
    public boolean isSelect;
    public boolean isChange;
    public boolean enableEdit;
    public boolean is_haitao;
    public boolean is_login;
    public boolean weixin_pay;
    public int viewType;
    public int item_count;
    public int edit_item_count;
    public int source_item_count;
    public int stock;
    public int position;
    public String id;
    public String img_url;
    public String item_code;
    public String label;
    public String list_price;
    public String logistics_compay;
    public String logistics_cost;
    public String pay_price;
    public String product_code;
    public String receipt_type;
    public String sale_price;
    public String tips;
    public String tips_address;
    public String title;
    public String total_count;
    public String total_price;
    public String warehouse;
    public String warehouse_id;
}
