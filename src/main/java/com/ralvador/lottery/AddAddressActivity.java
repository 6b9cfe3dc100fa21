/*
 * Lets the user create a new shipping address or edit an existing one and save it to the mall
 * server. Entering through onCreate, init fills the form from an optional "address" parcelable and
 * the launch flags, and requestSupportArea loads the selectable areas in the background. The title
 * bar's right button validates the fields in a fixed order and then calls request, which sends a
 * POST when there is no id or a PUT when there is one. A successful save is stored in the local
 * address database, optionally posted to the order-confirmation screen, and closes the activity.
 * The area picker and the delete action share the fields id, mAreaId and areaList with the save
 * path.
 */
package com.ralvador.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.AddressDbHelper;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.AddressModel;
import com.ralvador.lottery.model.AreaModel;
import com.ralvador.lottery.model.MallAddressUtils;
import com.ralvador.lottery.ui.mall.ConfirmOrderActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.RequestTypes;
import com.ralvador.lottery.util.ColorSizeStore;
import com.ralvador.lottery.view.AreaThreeLevelDialog;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener ,MallAddressUtils.AdddressListener{
	
	
	private EditText name;
    private EditText tel;
    private EditText idcard;
    private EditText address;
    private TextView province;
    private AddressModel mAddressModel;
    private ProgressDialog mDialog;
    private DeprecatedTitleView mTitle;
    /**
     * Server id of the address being edited; it is set only in edit mode, and while it is empty
     * request creates a new address instead of updating one.
     */
    private String id;
    /**
     * Area id sent as area_id. It is set either from the edited address or by the area picker, so
     * a non-empty province label always comes with an id.
     */
    private String mAreaId;
    private String mTips;
    /**
     * When true, the ID-card row is shown and an ID number of 15 or 18 characters is required.
     */
    private boolean isHaitao;
    private boolean mIsFromConfirmOrder;
    /**
     * Areas offered by the picker; it stays null until the cache or the server supplies them, and
     * while it is null tapping the province row does nothing.
     */
    private List<AreaModel> areaList;

    /**
     * Intent extra naming a boolean; when true, a successful save also posts an AddressChangeEvent
     * for the confirm-order screen.
     */
    public static final String KEY_FROM = "from_confirmorder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // init runs first so that the views exist before the area response can arrive.
        init();
        requestSupportArea();
    }
    
    
    private void init() {
        mTitle = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitle.setLeftButton(R.drawable.return_btn_style);
        mTitle.setTitle(getString(R.string.add_address));
        mTitle.setRightButton(getString(R.string.save));
        mTitle.setTitleViewListener(mTitleViewListener);
        
        name = (EditText) findViewById(R.id.name);
        tel = (EditText) findViewById(R.id.tel);
        idcard = (EditText) findViewById(R.id.idcard);
        address = (EditText) findViewById(R.id.address);
        province = (TextView) findViewById(R.id.province);
        TextView tips = (TextView) findViewById(R.id.tips);
        
        findViewById(R.id.layout_provice).setOnClickListener(this);
        
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        
        // The 100 ms delay gives the layout time to attach, so the keyboard can open on the name
        // field.
        name.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showKeyboard(AddAddressActivity.this, name);
            }
        }, 100);
        isHaitao = intent.getBooleanExtra("haitao", false);
        mTips = intent.getStringExtra("tips");
        mIsFromConfirmOrder = intent.getBooleanExtra(KEY_FROM, false);
        // A plain order hides the ID-card row, but an edited address that already has an ID number
        // shows the row again further down.
        if (!isHaitao) {
            findViewById(R.id.layout_idcard).setVisibility(View.GONE);
        }
        
        if (TextUtils.isEmpty(mTips)) {
            findViewById(R.id.tips_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tips_layout).setVisibility(View.VISIBLE);
            tips.setText(mTips);
        }
        
        // The edit-mode fill, the enter-key handler, the delete listener registration and the
        // cached-area load all run only when the intent carries extras.
        if (b != null) {
            mAddressModel = b.getParcelable("address");
            if (mAddressModel != null) {
                name.setText(mAddressModel.recipient_name);
                tel.setText(mAddressModel.recipient_phone);
                if (!TextUtils.isEmpty(mAddressModel.recipient_id_no)) {
                    idcard.setText(mAddressModel.recipient_id_no);
                    findViewById(R.id.layout_idcard).setVisibility(View.VISIBLE);
                }
                address.setText(mAddressModel.address);
                // The label joins province, city and district with no separator; it matches what
                // the area picker writes into the same view.
                province.setText(mAddressModel.area.province+mAddressModel.area.city +mAddressModel.area.district);
                mAreaId = mAddressModel.area.id;
                id = mAddressModel.id;
                mTitle.setTitle(getString(R.string.edit_mall_address));
                findViewById(R.id.delete).setOnClickListener(this);
            }else{
                findViewById(R.id.delete).setVisibility(View.GONE);
            }
        
            address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                    // Returning true for hardware Enter key events consumes them, so Enter does
                    // not add a line to the address; IME actions with a null event are not
                    // consumed.
                    return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                }
            });
            
            // Registers this activity so that ondeleteSuccess is called back after a delete.
            MallAddressUtils.getInstance().setAdddressListener(this);
            
            // Seeds areaList from the last cached server response, so the picker works before
            // requestSupportArea completes. A parse failure is only logged and leaves the list
            // null.
            String cachedArea = ColorSizeStore.getCachedAreas(getApplicationContext());
            if (!TextUtils.isEmpty(cachedArea)) {
                try {
                    areaList = com.alibaba.fastjson.JSON.parseArray(cachedArea, AreaModel.class);
                } catch (Exception e) {
                   LogUtil.logError("AddAddressActivity", e.getMessage());
                }
            }
        }
    }
    
    private DeprecatedTitleView.TitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {
        
        @Override
        public void onRightClicked() {
            
            // The first failing check sets the message, and later checks are skipped. Name and
            // address fail when empty or whitespace-only; the phone must be exactly 11 characters
            // long, untrimmed.
            String error = null;
            if (TextUtils.isEmpty(name.getText().toString()) || TextUtils.isEmpty(name.getText().toString().trim())) {
                error = getString(R.string.addaddress_input_name);
            } else if (TextUtils.isEmpty(tel.getText().toString()) || TextUtils.isEmpty(tel.getText().toString().trim())) {
                error = getString(R.string.addaddress_input_tel);
            } else if(!TextUtils.isEmpty(tel.getText().toString()) && tel.getText().toString().length() != 11){
            	error = getString(R.string.addaddress_input_tel_error);
            } else if (TextUtils.isEmpty(idcard.getText().toString()) && isHaitao) {
                error = getString(R.string.addaddress_input_idno);
            } else if (isHaitao && (TextUtils.isEmpty(idcard.getText().toString()) || idcard.getText().toString().length() != 15) && (TextUtils.isEmpty(idcard.getText().toString()) || idcard.getText().toString().length() != 18)) {
                error = getString(R.string.addaddress_input_idno_error);
            } else if (TextUtils.isEmpty(province.getText().toString()))
            {
                error = getString(R.string.addaddress_input_province);
            } else if (TextUtils.isEmpty(address.getText().toString()) || TextUtils.isEmpty(address.getText().toString().trim()))
            {
                error = getString(R.string.addaddress_input_address);
            }
            
            if (!TextUtils.isEmpty(error)){
                CommonUtils.showToast(getApplicationContext(), error);
            } else {
                request();
            }
        }
        
        @Override
        public void onLeftClicked() {
            AddAddressActivity.this.finish();
        }
    };

    
    /**
     * Sends the form to the server; it is called only after the title-bar validation has passed.
     */
    public void request() {
        showDialog();
        // The request body starts as a copy of the common header map and the form fields are added
        // on top; headers is fetched again separately for the request itself.
        Map<String, String> params = CommonUtils.getRequestHeaders(AddAddressActivity.this);
        
        String url;
        // With no id the request is a POST to address; with an id it is a PUT to address/{id} that
        // also carries id in the body. The method chosen in the constructor call below follows the
        // same test.
        if (TextUtils.isEmpty(id)) {
            url = ApiUrls.mallBaseUrl + "address";
        } else {
            url = ApiUrls.mallBaseUrl + "address/" + id;
            params.put("id", id);
        }
        
        Map<String, String> headers = CommonUtils.getRequestHeaders(AddAddressActivity.this);
        params.put("recipient_name", name.getText().toString());
        params.put("recipient_phone", tel.getText().toString());
        // recipient_id_no is sent only when something was typed, so plain orders omit it.
        if (!TextUtils.isEmpty(idcard.getText().toString())) {
            params.put("recipient_id_no", idcard.getText().toString());
        }
        params.put("area_id", mAreaId);
        // Only the street address is trimmed before sending; the name and phone are sent exactly
        // as typed.
        params.put("address", address.getText().toString().trim());
        
        addRequest(new GsonRequest<AddressModel>(TextUtils.isEmpty(id) ? Method.POST : Method.PUT, url, AddressModel.class, headers, params, new Response.Listener<AddressModel>() {

            @Override
            public void onResponse(AddressModel response) {
                handleSaveResult(response);
            }

            private void handleSaveResult(AddressModel response) {
                dismissDialog();
                // A null body only dismisses the dialog; the activity stays open and no message is
                // shown.
                if (response != null) {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.save_address_success));
                    if (mIsFromConfirmOrder) {
                        EventBus.getDefault().post(new ConfirmOrderActivity.AddressChangeEvent(response));
                    }
                    // The saved address is wrapped in a one-element list because
                    // AddressDbHelper.saveAddresses takes a list.
                    List<AddressModel> models = new ArrayList<AddressModel>();
                    models.add(response);
                    AddressDbHelper.saveAddresses(getApplicationContext(), models);
                    AddAddressActivity.this.finish();
                }
                
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                
                // Shows the server's error message when one can be parsed, otherwise the generic
                // request_fail text.
                ErrorEntity errorEntity = CommonUtils.parseError(error);
                String errorContent;
                if (errorEntity == null || TextUtils.isEmpty(errorEntity.getMessage())) {
                    errorContent = getString(R.string.request_fail);
                } else {
                    errorContent = errorEntity.getMessage();
                }
                CommonUtils.showToast(getApplicationContext(), errorContent);
            }
        }));
    }
    
    /**
     * Fetches the areas the mall can deliver to, replacing the cached list when the response
     * parses.
     */
    public void requestSupportArea() {
        String url = ApiUrls.mallBaseUrl + "address/supports";
        addRequest(new GsonRequest<List<AreaModel>>(Method.GET, url, RequestTypes.areaListType(), new Response.Listener<List<AreaModel>>() {

            @Override
            public void onResponse(List<AreaModel> response) {
                handleAreaList(response);
            }

            
            private void handleAreaList(List<AreaModel> response) {
                // A null parse result keeps whatever list was already loaded from the cache.
                if (response != null) {
                    areaList = response;
                }
                
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorEntity errorEntity = CommonUtils.parseError(error);
                String errorContent;
                if (errorEntity == null || TextUtils.isEmpty(errorEntity.getMessage())) {
                    errorContent = getString(R.string.request_fail);
                } else {
                    errorContent = errorEntity.getMessage();
                }
                CommonUtils.showToast(getApplicationContext(), errorContent);
            }
        },new GsonRequest.OnParseNetworkResponseListener<List<AreaModel>>(){

            @Override
            public Response<List<AreaModel>> onParse(NetworkResponse response) {
                String dataString =null;
                try {
                    // The body is decoded with the charset from the response headers, and the raw
                    // text is cached before parsing, so the next init can read it back with
                    // parseArray.
                    dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    ColorSizeStore.cacheAreas(getApplicationContext(), dataString);
                    List<AreaModel> settings = com.alibaba.fastjson.JSON.parseArray(dataString, AreaModel.class);
                    return Response.success(settings, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Either a decoding or a JSON failure is turned into a ParseError, which
                    // reaches the error listener above and shows a toast.
                    return Response.error(new ParseError(e));
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
            }
        }));
    }
    
    /**
     * The dialog is created once, the first time it is needed, and reused for later saves;
     * touching outside it does not cancel it.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setCanceledOnTouchOutside(false);
        }

        if (mDialog != null)
            mDialog.show();
        
    }

    private void dismissDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_provice: {
                if (areaList != null) {
                    // The picker hands back a display string and an id. The id is stored as a
                    // string because it is sent unchanged as area_id.
                    AreaThreeLevelDialog dialog = new AreaThreeLevelDialog(context, areaList) {
                        
                        @Override
                        public void onConfirm(String strValue,String id) {
                            province.setText(strValue);
                            mAreaId = ""+id;
                        }
                    };
                    dialog.show();
                }
            }
            break;
            case R.id.delete:
                // Deletion is delegated to MallAddressUtils; this screen closes only when
                // ondeleteSuccess is called back.
                MallAddressUtils.getInstance().requestDelete(getApplicationContext(), id);
            break;

        default:
            break;
        }
    }

    @Override
    public void ondeleteSuccess(String id) {
        finish();
        
    }


}
