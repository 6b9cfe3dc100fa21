package com.ralvador.lottery.util;

import com.alibaba.fastjson.TypeReference;
import com.ralvador.lottery.model.AddressModel;
import com.ralvador.lottery.model.AreaModel;
import com.ralvador.lottery.model.CategoryModel;

import java.util.List;

/**
 * 商城接口返回的列表类型, 供 GsonRequest 解析.
 */
public class RequestTypes {

    public static TypeReference<List<AddressModel>> getAddressListType() {
        return new TypeReference<List<AddressModel>>() {};
    }

    public static TypeReference<List<CategoryModel>> getCategoryListType() {
        return new TypeReference<List<CategoryModel>>() {};
    }

    public static TypeReference<List<AreaModel>> areaListType() {
        return new TypeReference<List<AreaModel>>() {};
    }
}
