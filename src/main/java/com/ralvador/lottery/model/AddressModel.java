package com.ralvador.lottery.model;

import java.io.Serializable;

public class AddressModel implements Serializable {
    public AddressAreaModel area;
    public int is_default;
    public boolean isSelect;
    public String address;
    public String id;
    public String recipient_id_no;
    public String recipient_name;
    public String recipient_phone;
    public String tips;
}
