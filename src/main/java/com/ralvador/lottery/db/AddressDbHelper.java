package com.ralvador.lottery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralvador.lottery.model.AddressAreaModel;
import com.ralvador.lottery.model.AddressModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城收货地址与购物车的本地数据库读写 (经 AppContentProvider).
 */
public class AddressDbHelper {

    /** 保存地址, 同 id 的地址被替换 */
    public static int saveAddresses(Context context, List<AddressModel> models) {
        if (models == null || models.isEmpty()) return 0;
        ContentValues[] values = new ContentValues[models.size()];
        for (int i = 0; i < values.length; i++) {
            AddressModel model = models.get(i);
            ContentValues value = new ContentValues();
            value.put("id", model.id);
            value.put("recipient_name", model.recipient_name);
            value.put("recipient_phone", model.recipient_phone);
            value.put("recipient_id_no", model.recipient_id_no);
            value.put("address", model.address);
            value.put("is_default", model.is_default);
            if (model.area != null) {
                value.put("area_id", model.area.id);
                value.put("province", model.area.province);
                value.put("city", model.area.city);
                value.put("district", model.area.district);
            }
            values[i] = value;
        }
        return context.getContentResolver().bulkInsert(AppContentProvider.MallAddress.CONTENT_URI, values);
    }

    public static List<AddressModel> readAddresses(Cursor cursor) {
        if (cursor == null) return null;
        List<AddressModel> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                AddressModel model = new AddressModel();
                model.id = cursor.getString(cursor.getColumnIndex("id"));
                model.recipient_name = cursor.getString(cursor.getColumnIndex("recipient_name"));
                model.recipient_phone = cursor.getString(cursor.getColumnIndex("recipient_phone"));
                model.recipient_id_no = cursor.getString(cursor.getColumnIndex("recipient_id_no"));
                model.address = cursor.getString(cursor.getColumnIndex("address"));
                model.is_default = cursor.getInt(cursor.getColumnIndex("is_default"));
                model.area = new AddressAreaModel();
                model.area.id = cursor.getString(cursor.getColumnIndex("area_id"));
                model.area.province = cursor.getString(cursor.getColumnIndex("province"));
                model.area.city = cursor.getString(cursor.getColumnIndex("city"));
                model.area.district = cursor.getString(cursor.getColumnIndex("district"));
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** 购物车中不同商品的条数 */
    public static int getShoppingCarRowCount(Context context) {
        Cursor cursor = context.getContentResolver().query(AppContentProvider.ShoppingCar.CONTENT_URI,
                new String[]{"_id"}, null, null, null);
        if (cursor == null) return 0;
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** 购物车中某商品的件数, 没有时为 0 */
    public static int getItemCount(Context context, String itemCode) {
        Cursor cursor = context.getContentResolver().query(AppContentProvider.ShoppingCar.CONTENT_URI,
                new String[]{"item_count"}, "item_code = ?", new String[]{String.valueOf(itemCode)}, null);
        if (cursor == null) return 0;
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
