package com.ralvador.lottery.model;

public class AddressModel extends JsonParcelable {
    public AddressAreaModel area;
    public int is_default;
    public boolean isSelect;
    public String address;
    public String id;
    public String recipient_id_no;
    public String recipient_name;
    public String recipient_phone;
    public String tips;

    public static final Creator<AddressModel> CREATOR = new JsonCreator<AddressModel>(AddressModel.class);
}
