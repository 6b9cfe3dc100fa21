/*
 * Shows each AddressModel as a list row: recipient name and phone, a full address, a checkbox that
 * mirrors its isSelect flag, and an edit control. The full address is joined from area province,
 * city and district plus the street address. The edit control opens AddAddressActivity with that
 * address, the isHaitao flag and the tips text. A message line under the row shows one of three
 * things: the recipient ID number with its middle characters masked, a prompt to fill in the ID
 * when none is stored and isHaitao is set, or nothing at all.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvador.lottery.AddAddressActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.AddressModel;
import com.ralvador.lottery.util.ViewFinder;

import java.util.List;

public class ChooseAddressAdapter extends BaseAdapter {
	private List<AddressModel> list;
	private Context context;
	private boolean isHaitao;
	private String mTips;
	/**
	 * isHaitao and tips are not used to build rows here; they are only forwarded to the edit
	 * screen and used to pick the message.
	 */
	public ChooseAddressAdapter(Context context, List<AddressModel> list, boolean isHaitao, String tips){
		this.context = context;
		this.list = list;
		this.isHaitao = isHaitao;
		mTips = tips;
	}

    /**
     * Swaps in the new list reference and redraws all rows.
     */
    public void setList(List<AddressModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		// A null or empty list yields zero rows.
		return list == null || list.size() == 0?0:list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps whatever its views last showed, so every field below is set again
		// on each call.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.chooseaddress_listviewitem, null);
		}
		TextView mName = (TextView)ViewFinder.findCachedView(convertView,R.id.name);
		TextView mMobile = (TextView)ViewFinder.findCachedView(convertView,R.id.mobile);
		TextView mAddress = (TextView)ViewFinder.findCachedView(convertView,R.id.address);
        TextView mMessage = (TextView)ViewFinder.findCachedView(convertView,R.id.message);
		CheckBox mCheckBox = (CheckBox)ViewFinder.findCachedView(convertView,R.id.checkbox);
		mName.setText(list.get(position).recipient_name);
		mMobile.setText(list.get(position).recipient_phone);
		/*地址*/
		if(list.get(position) != null) { 
			mAddress.setText(list.get(position).area.province + list.get(position).area.city + list.get(position).area.district
                                                + list.get(position).address);
		}
        /*选中*/
		mCheckBox.setChecked(list.get(position).isSelect);

		/*修改*/
		ViewFinder.findCachedView(convertView, R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this call's position, so rebinding a recycled row also
                // rebinds the edit target. The address travels as a Parcelable under "address",
                // alongside the "haitao" and "tips" extras.
                Intent intent = new Intent(context,AddAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("address", list.get(position));
                intent.putExtras(bundle);
                intent.putExtra("haitao", isHaitao);
                intent.putExtra("tips", mTips);
                context.startActivity(intent);
            }
        });
        // The branch taken depends on the ID value. A non-empty ID is masked if possible. An empty
        // ID with isHaitao set gets a prompt in the price colour. Otherwise the message line is
        // hidden.
        if (!TextUtils.isEmpty(list.get(position).recipient_id_no)){
            // mask the middle digits of the ID number, keeping the first and last four
            StringBuffer id_buffer = new StringBuffer();
            String preString = null;
            String last_four = null;
            String id_buffer_result = null;
            // An 18-character ID keeps its first 4 and last 4 characters, and the 10 in between
            // become asterisks. If the ID is shorter than 4 characters, the first substring
            // throws. If it has 4 to 7 characters, the middle substring throws because its start
            // is past its end. In either case the exception is caught and leaves one or more parts
            // null.
            try {
                preString = list.get(position).recipient_id_no.substring(0, 4);
                last_four = list.get(position).recipient_id_no.substring(list.get(position).recipient_id_no.length() - 4, list.get(position).recipient_id_no.length());
                id_buffer_result = list.get(position).recipient_id_no.substring(4, list.get(position).recipient_id_no.length() - 4);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Falls back to the unmasked ID whenever a part is null or empty. For an 8-character
            // ID the middle part is an empty string, so it too is shown in full.
            if (!TextUtils.isEmpty(preString) && !TextUtils.isEmpty(id_buffer_result) && !TextUtils.isEmpty(last_four)) {
                id_buffer.append(preString);
                for (int i = 0; i < id_buffer_result.length(); i++) {
                    id_buffer.append("*");
                }
                id_buffer.append(last_four);
            } else {
                id_buffer.append(list.get(position).recipient_id_no);
            }
            // The masked ID fills the addaddress_idcard format string and is shown in the ID
            // colour.
            mMessage.setText(context.getString(R.string.addaddress_idcard, id_buffer));
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setTextColor(context.getResources().getColor(R.color.address_idcard));
        }else if (isHaitao) {
            mMessage.setText(R.string.need_edit_idcard);
            mMessage.setTextColor(context.getResources().getColor(R.color.goods_price));
        }else{
            // Hiding the line matters for recycled rows that last showed an ID.
            mMessage.setVisibility(View.GONE);
        }
		return convertView;
	}

}
