/*
 * Lets the user pick a mall delivery address from a list that mirrors a local content-provider
 * table kept in step with the server. On start it queries the local table asynchronously and also
 * requests the server list. A non-empty server reply marks one address selected and then rewrites
 * the local table. A content observer answers table changes with a delayed re-query. Each query
 * result rebuilds the list, posts AddressChangeEvent for the matching address and refreshes the
 * adapter. A tap posts the chosen address and closes the screen, and a long press deletes through
 * MallAddressUtils.
 */
package com.ralvador.lottery.ui.mall;

import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.AddAddressActivity;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.ChooseAddressAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.AddressDbHelper;
import com.ralvador.lottery.db.AppContentProvider;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.AddressModel;
import com.ralvador.lottery.model.MallAddressUtils;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.RequestTypes;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.NewConfirmDialog;
import com.ralvador.lottery.view.ProgressDialog;
import com.ralvador.lottery.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,MallAddressUtils.AdddressListener,XListView.OnXListViewListener{

    /**
     * Intent extra keys read in init; KEY_HAITAO and KEY_TIPS are also forwarded to
     * AddAddressActivity.
     */
    public static final String KEY_ADDRESS_ID = "address_id";
    public static final String KEY_HAITAO= "haitao";
    public static final String KEY_TIPS= "tips";
    private XListView lv;
    private DeprecatedTitleView mTitle;
    private SwipeRefreshLayout mRefresh;
    private EmptyView mEmptyView;
    private ChooseAddressAdapter adapter;
    private List<AddressModel>list;
    /**
     * Runs the provider query off the main thread and delivers the cursor to
     * AddressQueryHandler.onQueryComplete.
     */
    private AsyncQueryHandler mQueryHandle;
    private ContentObserver mObserver;
    /**
     * Tags the address query so that onQueryComplete can recognise its result.
     */
    private final int QUERY_TOKEN = 3841;
    /**
     * Stays false until the first content change, so the empty state can appear only for queries
     * that follow a change and never for the first local query made in onCreate.
     */
    private boolean canNotify;
    /**
     * Built with the activity on the main thread; the observer callbacks and the delayed re-query
     * both run on it.
     */
    private Handler mHandler = new Handler();
    /**
     * The re-query task scheduled by AddressObserver; keeping a single instance lets
     * removeCallbacks cancel a pending run.
     */
    private Runnable mRunnable =new Runnable() {

        @Override
        public void run() {
            queryAddress();
        }
    };
    private String mAddressId;//默认选中地址
    private boolean isHaitao;//是否是海淘提交产物
    private ProgressDialog mProgressDialog;
    private NewConfirmDialog mDialog;
    /**
     * Id of the address last sent for deletion; after a re-query it is compared with mAddressId to
     * see whether the preselected address was removed.
     */
    private String mDeleteId;
    /**
     * List size captured just before a delete request; ondeleteSuccess reads it to tell that the
     * only address was deleted.
     */
    private int mSize;
    private String mTips;//是否显示实名认证提示，跳转地址管理带过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);

        // init must come first: queryAddress needs mQueryHandle, and the server handlers need
        // mRefresh, mEmptyView and list.
        init();
        queryAddress();
        request();
    }

    private void init() {
        mTitle = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitle.setLeftButton(R.drawable.return_btn_style);
        mTitle.setTitle(getString(R.string.choose_address));
        mTitle.setTitleViewListener(mTitleViewListener);

        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ChooseAddressActivity.this.onRefresh();
            }
        });
        // The spinner is turned on through post, after the current setup work; both server
        // listeners turn it off the same way.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });

        Intent intent = getIntent();
        isHaitao = intent.getBooleanExtra(KEY_HAITAO, false);
        mTips= intent.getStringExtra(KEY_TIPS);
        mAddressId =  intent.getStringExtra(KEY_ADDRESS_ID);
        lv = (XListView) findViewById(R.id.listview);
        lv.setPullRefreshEnable(false);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        // Hides the relative section and shows the add-address control; tapping the bottom control
        // opens AddAddressActivity through onClick.
        findViewById(R.id.relative).setVisibility(View.GONE);
        findViewById(R.id.add_address).setVisibility(View.VISIBLE);
        findViewById(R.id.bottom).setOnClickListener(this);
        // The adapter receives this same list object, which the query handler clears and refills
        // in place.
        list=new ArrayList<AddressModel>();
        adapter = new ChooseAddressAdapter(ChooseAddressActivity.this, list, isHaitao,mTips);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);
        mQueryHandle = new AddressQueryHandler();

        mObserver=new AddressObserver();
        // Registered here and unregistered in onDestroy; notifyForDescendants is false, so only
        // changes reported for this exact URI trigger a re-query.
        getContentResolver().registerContentObserver(AppContentProvider.MallAddress.CONTENT_URI, false, mObserver);
        // Registers this activity with the shared MallAddressUtils instance so that delete results
        // come back to ondeleteSuccess.
        MallAddressUtils.getInstance().setAdddressListener(this);
    }
    private DeprecatedTitleView.TitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            finish();
        }
    };

    public void queryAddress() {
        // Asks for every row of the local address table, with no projection, selection or sort
        // order; the cursor arrives in AddressQueryHandler.
        mQueryHandle.startQuery(QUERY_TOKEN, null, AppContentProvider.MallAddress.CONTENT_URI,
                null, null, null, null);
    }

    public void updateAddress() {
        // Deletes every stored address and then saves the current list, so the local table matches
        // the latest server reply; the debug log records the save result.
        MallAddressUtils.getInstance().deleteAllAddress(ChooseAddressActivity.this);
        LogUtil.logDebug("andorid", "-=="+AddressDbHelper.saveAddresses(getApplicationContext(), list));
    }

    public void request() {
        String url = ApiUrls.mallBaseUrl + "address";
        GsonRequest request = new GsonRequest(url, RequestTypes.getAddressListType(),
                new Response.Listener<List<AddressModel>>() {
                    @Override
                    public void onResponse(List<AddressModel> response) {
                        handleAddresses(response);
                    }

                    public void handleAddresses(List<AddressModel> result) {
                        LogUtil.logDebug("android", "-==request success");
                        mRefresh.post(new Runnable() {
                            @Override
                            public void run() {
                                mRefresh.setRefreshing(false);
                            }
                        });
                        mEmptyView.show(false);
                        // A null or empty reply leaves the local list and table untouched and only
                        // hides the empty view.
                        if(result!=null&&result.size()>0){
                            list = result;
                            // With no preselected id, the first address with is_default 1 is
                            // marked; otherwise the one whose id equals mAddressId is marked. For
                            // example, with no id and is_default values 0,1,1, the second entry is
                            // chosen, but canSelect leaves it unmarked in haitao mode if its
                            // recipient_id_no is empty.
                            if(TextUtils.isEmpty(mAddressId)){
                                for (int i = 0, k = list.size(); i < k; i++) {
                                    if(list.get(i).is_default==1){
                                        canSelect(list.get(i));
                                        break;
                                    }
                                }
                            }else{
                                for (int i = 0, k = list.size(); i < k; i++) {
                                    if(list.get(i).id.equals(mAddressId)){
                                        canSelect(list.get(i));
                                        break;
                                    }
                                }
                            }
                            // Server data reaches the adapter only through the local table:
                            // updateAddress rewrites it, and the adapter is refreshed when the
                            // next query completes.
                            updateAddress();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                mRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.setRefreshing(false);
                    }
                });
                String errorMsg = null;
                ErrorEntity entity = CommonUtils.parseError(e);
                // Shows the parsed server message when it is non-empty, and otherwise the generic
                // request_fail text.
                if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                    errorMsg = entity.getMessage();
                } else {
                    errorMsg = getString(R.string.request_fail);
                }
                CommonUtils.showToast((getApplicationContext()), errorMsg);
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(context));

        mRequestTag = getUniqueRequestTag();
        addRequest(request);
    }

    @Override
    public void onRefresh() {
        request();
    }

    @Override
    public void onLoadMore() {
        
    }

    private void showDialog() {
        // Created once and reused; it is dismissed only in onQueryComplete, so after a delete it
        // stays up until the next local query finishes.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Cancels any open confirm dialog first, so only one is showing at a time.
        if(mDialog!=null&&mDialog.isShowing())
            mDialog.cancel();
        mDialog=new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener(){
            @Override
            public void onConfirm(View v) {
                mDialog.cancel();
                showDialog();
                // Size and id are recorded before the request so that ondeleteSuccess and the next
                // query can compare against the state before deletion. List indices are taken as
                // position minus one, so position 2 deletes list.get(1).
                mSize = list.size();
                mDeleteId = list.get(position-1).id;
                MallAddressUtils.getInstance().requestDelete(getApplicationContext(), list.get(position-1).id);
            }
            @Override
            public void onCancel(View v) {
                mDialog.cancel();
            }
        });
        mDialog.show();
        mDialog.setConfirm(getString(R.string.sure));
        mDialog.setCancel(getString(R.string.cancel));
        mDialog.setContent(getString(R.string.confirm_delete));
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In haitao mode an address without recipient_id_no cannot be chosen; a toast asks for the
        // ID instead and the screen stays open.
        if(TextUtils.isEmpty(list.get(position - 1).recipient_id_no) && isHaitao) {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.need_edit_idcard));
        }else{
            // Marks only the tapped entry selected, clears the rest, and posts the tapped address
            // as the new choice before closing. Example: tapping position 3 selects list index 2.
            for(int i=0,k=list.size();i<k;i++){
                if(i==position-1){
                    list.get(i).isSelect=true;
                    EventBus.getDefault().post(new ConfirmOrderActivity.AddressChangeEvent(list.get(i)));
                }else{
                    list.get(i).isSelect=false;
                }
            }
            adapter.setList(list);
            ChooseAddressActivity.this.finish();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init, so the observer no longer triggers re-queries once
        // the activity is destroyed.
        getContentResolver().unregisterContentObserver(mObserver);
    }

    /**
     *  检查地址是否可选
     */
    private boolean canSelect(AddressModel addressModel){
        // isSelectr ends false only in haitao mode with an empty recipient_id_no; the address is
        // then left as it was rather than being deselected.
        boolean isSelectr=true;
        if(!isHaitao)//普通订单的情况直接选中
            addressModel.isSelect=true;
        else if(isHaitao&&!TextUtils.isEmpty(addressModel.recipient_id_no))//海淘订单的情况下需要身份ID不为空，不然不能选中
            addressModel.isSelect=true;
        else
            isSelectr=false;
        return isSelectr;
    }
    
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
		case R.id.bottom:{
            // Forwards the haitao flag and the tips text so the add screen runs with the same
            // settings.
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra(KEY_HAITAO, isHaitao);
            intent.putExtra(KEY_TIPS,mTips);
			startActivity(intent);
		}
			break;

		default:
			break;
		}
	}

    @Override
    public void ondeleteSuccess(String result) {
        // mSize was captured before the delete, so 1 means nothing is left now; posting a null
        // address tells listeners that no address remains.
        if(mSize==1){
            EventBus.getDefault().post(new ConfirmOrderActivity.AddressChangeEvent(null));
        }

	}
    /**
     * Rebuilds list from each query cursor and drives the empty view, the selection events and the
     * adapter refresh.
     */
    class AddressQueryHandler extends AsyncQueryHandler {
        public AddressQueryHandler() {
            super(getContentResolver());
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            switch (token) {
                case QUERY_TOKEN:{
                    dismissDialog();
                    // Cleared in place so the adapter keeps the same object; the local list
                    // declared next shadows the field, hence the explicit
                    // ChooseAddressActivity.this.list below.
                    if(list!=null)
                        list.clear();
                    List<AddressModel> list = AddressDbHelper.readAddresses(cursor);
                    if(list!=null&&list.size()>0){
                        mEmptyView.show(false);
                        ChooseAddressActivity.this.list.addAll(list);
                        for(AddressModel addressModel:ChooseAddressActivity.this.list){
                            // Every address matching mAddressId is marked and posted, so each
                            // re-query announces the preselected address again.
                            if(addressModel.id.equals(mAddressId)){
                                addressModel.isSelect=true;
                                EventBus.getDefault().post(new ConfirmOrderActivity.AddressChangeEvent(addressModel));
                            }
                        }
                    }
                    // The empty state shows only once canNotify is set, so a first query in
                    // onCreate that returns zero rows keeps it hidden.
                    if(ChooseAddressActivity.this.list!=null&&ChooseAddressActivity.this.list.size()==0&&canNotify)
                        mEmptyView.onEmpty();
                    //如果已经选中了某个地址，又删除了，因为是本地数据库，所以不会走更新，就不会通知到订单界面的数据刷新，故这里通知刷新
                    if(ChooseAddressActivity.this.list!=null&&ChooseAddressActivity.this.list.size()>0
                            &&mAddressId!=null&&mDeleteId!=null&&mAddressId.equals(mDeleteId)){
                        // Example: mAddressId is a and the user deletes a, leaving b and c; this
                        // query posts b as the replacement choice.
                        EventBus.getDefault().post(new ConfirmOrderActivity.AddressChangeEvent(ChooseAddressActivity.this.list.get(0)));
                    }
                    // Runs even when the cursor gave no rows, so a cleared list is shown as empty.
                    adapter.setList(ChooseAddressActivity.this.list);
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Turns table changes into a debounced re-query on mHandler.
     */
    class AddressObserver extends ContentObserver{


        public AddressObserver() {
            super(mHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtil.logDebug("chooseAddress", "-=="+selfChange);
            // Any change, including one caused by this screen's own writes, enables the empty
            // state for later queries.
            canNotify=true;
            // Removing the pending run before posting again merges changes that arrive within 20
            // ms into one query. For example, three notifications 5 ms apart give one query 20 ms
            // after the last one.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 20l);
        }

    }
}
