/*
 * Finishes a social-platform sign-up by collecting a nickname, a password and a repeated password.
 * It posts these, together with the social account data and a verify token taken from the
 * launching intent, to the social login endpoint. onCreate reads the extras and attaches a text
 * watcher to the three fields, which makes the login button clickable. It also registers a layout
 * listener that follows the container's bottom edge. Tapping the button or pressing Enter in the
 * confirm field runs check, then the password checks, then requestSocialLogin. A shared requesting
 * flag and the progress dialog's cancel listener let the user abort the request, and on success
 * the user is stored and LoginActivity is started before this screen finishes.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.api.InputFieldHolder;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.QQReturnEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.model.CFunction;
import com.ralvador.lottery.model.UserModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.CircularImage;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChangeNickNameActivity extends BaseActivity implements TextWatcher {
	
	private static final String tag = "ChangeNickNameActivity";
	
	/**
	 * Sent as verify_token in the request body; read from the "token" extra, so it stays null when
	 * that extra is absent.
	 */
	private String token;
	
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	private CircularImage circularImage;
	
    /**
     * Decides whether the LoginActivity started after success gets a "jump" extra; read from
     * "jump_when_success" and defaulting to true.
     */
    private boolean jump = true;

    /**
     * Set true just before the request is queued and back to false in both response callbacks and
     * on dialog cancel, so the cancel listener only acts while a request is in flight.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
	
	/**
	 * Social account data from the "social" bundle extra; stays null when that bundle is missing,
	 * and run then shows an error instead of sending anything.
	 */
	QQReturnEntity qq;
	
	/**
	 * The account input holds the nickname field, the password input the password field and the
	 * code input the repeated password.
	 */
	InputFieldHolder vo;
	
	InputMethodManager imm;
    private ProgressDialog dialog;
    private LinearLayout containerView;
    /**
     * Bottom edge of the container at its first layout; zero means it has not been measured yet.
     */
    private int maxHeight;
    /**
     * Last bottom edge seen by the layout listener, used to skip layout passes that did not change
     * it.
     */
    private int currentHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nick_name);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		vo = new InputFieldHolder();
        vo.setAccountInput(getEdit(R.id.nick_name));
        vo.setPasswordInput(getEdit(R.id.password));
        vo.setCodeInput(getEdit(R.id.re_password));
		
		// Must be assigned before disenableLogin at the end of onCreate, which dereferences it.
		mLogin = (Button) findViewById(R.id.loginBtn);
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        
        if (getIntent()!=null) {
        	token = getIntent().getStringExtra("token");
			if (getIntent().getBundleExtra("social")!=null) {
				qq = (QQReturnEntity)getIntent().getBundleExtra("social").getSerializable("social");
			}
		}

        containerView = (LinearLayout) findViewById(R.id.container);
        // The listener holds the activity only through a weak reference, so the tree observer does
        // not keep the screen alive; finish unregisters it.
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        circularImage = (CircularImage)getImageView(R.id.head_img);
        // The text is set before the watchers are added on the next lines, so this prefill does
        // not reach afterTextChanged.
        getEdit(R.id.nick_name).setText(qq!=null?qq.getName():"");
        getEdit(R.id.nick_name).addTextChangedListener(this);
        getEdit(R.id.password).addTextChangedListener(this);
        getEdit(R.id.re_password).addTextChangedListener(this);
        mImageLoader.displayImage(qq!=null?qq.getHead():null,circularImage);
        // An Enter key-down in the confirm field behaves like tapping the login button and is
        // consumed; other keys pass through.
        getEdit(R.id.re_password).setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					run(getButton(R.id.loginBtn));
					return true;
				}
				return false;
			}
		});
        if (getIntent()!=null) {
            jump = getIntent().getBooleanExtra("jump_when_success",true);
        }
        // The button starts unclickable and stays so until all three fields hold text.
        disenableLogin();
		
	}

    /**
     * Watches container resizes, such as a soft keyboard opening. Example: the first layout has
     * bottom 1800, so max and current become 1800. The keyboard shrinks it to 1000, which calls
     * showTitleContainer(false) and sets current to 1000. Returning to 1800 calls
     * showTitleContainer(true).
     */
    private static class ContainerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<ChangeNickNameActivity> activityRef;

        public ContainerLayoutListener(final ChangeNickNameActivity activity) {
            activityRef = new WeakReference<ChangeNickNameActivity>(activity);
        }

        @Override
        public void onGlobalLayout() {
            // The activity may already have been collected, in which case the layout pass is
            // ignored.
            if (activityRef == null || activityRef.get() == null) return;
            int bottom = activityRef.get().containerView.getBottom();
            if (activityRef.get().maxHeight == 0) {
                activityRef.get().maxHeight = bottom;
                activityRef.get().currentHeight = bottom;
            } else {
                if (activityRef.get().currentHeight == bottom) return;
                LogUtil.logError(tag, bottom + "");
                activityRef.get().showTitleContainer(activityRef.get().maxHeight == bottom);
                activityRef.get().currentHeight = bottom;
            }
        }
    }

    private void showTitleContainer(boolean visible) {
    }

    /**
     * A field initializer runs before onCreate, so the listener already exists when onCreate
     * registers it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ContainerLayoutListener(this);

    @Override
    public void finish() {
        CommonUtils.hideKeyboard(this, getEdit(R.id.nick_name));
        // removeOnGlobalLayoutListener exists only from API 16; older versions use the deprecated
        // removeGlobalOnLayoutListener. The isAlive check avoids touching a dead observer, which
        // would throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && containerView.getViewTreeObserver().isAlive()) {
            containerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        } else if (containerView.getViewTreeObserver().isAlive()) {
            containerView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
        super.finish();
    }

    @Override
	public boolean needTitleTransparent(){
		return false;
	}

    /**
     * Cancelling the dialog mid-request cancels the pending request. It then replaces mRequestTag
     * with a fresh tag from initRequestTag, so later requests are not grouped with the cancelled
     * one.
     */
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (requesting.get()) {
                cancelRequest();
                mRequestTag = initRequestTag();
                requesting.set(false);
            }
        }
    };

	/**
	 * The nickname and password are copied into qq and the request starts only when check returns
	 * no message and social data exist.
	 */
	public void run(View v){
		switch (v.getId()) {
		case R.id.loginBtn:
			String err_str = check();
			if(!TextUtils.isEmpty(err_str) || qq==null){
				showError(err_str);
			}else{
                qq.setName(getEdit(R.id.nick_name).getText().toString());
                qq.setPassword(getEdit(R.id.password).getText().toString());
				requestSocialLogin(qq,vo,null,jump);
		}
			break;
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title bar is set up on every resume, not only on creation.
        mTitleView.setTitle(getString(R.string.regrist_info_ok), R.dimen.lib_font_size2,
                R.color.lib_color_font2);
        mTitleView.setLoginStyle();
        mTitleView.setLeftButton(R.drawable.return_btn_style3);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {

            @Override
            public void onLeftClicked() {
                finish();

            }
        });
    }
	
	/**
	 * Returns the first failing message in this order: empty nickname, empty password, then a
	 * mismatch between the password and its confirmation; returns null when all pass. Example:
	 * nickname "a", password "x", confirm "y" gives confirm_twice_pwd_sample.
	 */
	public String check(){
        return TextUtils.isEmpty(getEdit(R.id.nick_name).getText().toString())
        		?getString(R.string.hint_nickname) :TextUtils.isEmpty(getEdit(R.id.password).getText().toString())
        		? getString(R.string.pwd_error_max) : 
        			(!vo.getPasswordInput().getText().toString().equals(vo.getCodeInput().getText().toString())) ? getString(R.string.confirm_twice_pwd_sample) : null;
    }
	
	/**
	 * Compares the two strings exactly and shows a toast on a mismatch; requestSocialLogin calls
	 * it only after both length checks pass.
	 */
	public boolean checkInfo(String pwd,String confiPwd){
		boolean flag=false;
		if(pwd.equals(confiPwd)){
			flag=true;
		}else{
			CommonUtils.showToast(getApplicationContext(),getString(R.string.confirm_twice_pwd_sample));
		}
		return flag;
	}
	
	 /**
	  * Checks in order for an empty string, then CFunction.checkTextMin with 6, then
	  * CFunction.checkTextMax with 16. The first check that is true shows its message and makes
	  * the method return false.
	  */
	 public boolean checkPwd(String pwd) {
        boolean flag = false;
        if (pwd.equals("")) {
            showError(context.getResources().getString(R.string.pwd_null));
        } else if (CFunction.checkTextMin(pwd, 6)) {
            showError(context.getResources().getString(R.string.pwd_error_min));
        } else if (CFunction.checkTextMax(pwd, 16)) {
            showError(context.getResources().getString(R.string.pwd_error_max));
        } else {
            flag = true;
        }
        return flag;
    }
	 
	 /**
	  * Same sequence as checkPwd with the same bounds 6 and 16, but an empty value shows the
	  * enter_new_pwd message.
	  */
	 public boolean checkNewPwd(String newPwd) {
	        boolean flag = false;
	        if (newPwd.equals("")) {
	            showError(context.getResources().getString(R.string.enter_new_pwd));
	        } else if (CFunction.checkTextMin(newPwd, 6)) {
	            showError(context.getResources().getString(R.string.pwd_error_min));
	        } else if (CFunction.checkTextMax(newPwd, 16)) {
	            showError(context.getResources().getString(R.string.pwd_error_max));
	        } else {
	            flag = true;
	        }
	        return flag;
	    }


    /**
     * Same sequence for the confirmation field, with the upper bound passed to checkTextMax set to
     * 50.
     */
    public boolean checkPwdConfi(String newPwd) {
        boolean flag = false;
        if (newPwd.equals("")) {
            showError(getString(R.string.confirm_pwd));
        } else if (CFunction.checkTextMin(newPwd, 6)) {
            showError(getString(R.string.pwd_error_min));
        } else if (CFunction.checkTextMax(newPwd, 50)) {
            showError(getString(R.string.pwd_error_max));
        } else {
            flag = true;
        }
        return flag;
    }


	@Override
	public String initRequestTag() {
		return getUniqueRequestTag();
	}
	
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by all three fields, so a change in any one of them re-tests all three before the
     * button is enabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
    	if((getEdit(R.id.re_password).getText().toString().length() > 0) && (getEdit(R.id.password).getText().toString().length() > 0) &&(getEdit(R.id.nick_name).getText().toString().length() > 0)){
			enableLogin();
    	}
    }
	
    private Button mLogin;
	public void enableLogin(){
		mLogin.setClickable(true);
		mLogin.setBackgroundResource(R.drawable.lib_selector_btn3_bg);
    }
    public void disenableLogin(){
    	mLogin.setClickable(false);
    	mLogin.setBackgroundResource(R.drawable.lib_selector_btn3_bg2);
    }

    /**
     * 第三方登录
     * @param mQQ
     * @param inputs
     */
    private void requestSocialLogin(final QQReturnEntity mQQ, final InputFieldHolder inputs, final android.app.ProgressDialog dialog, final boolean jump) {
        if (!checkPwd(editText(inputs.getPasswordInput())) || !checkPwdConfi(editText(inputs.getCodeInput()))) {
            return;
        }
        if(!checkInfo(editText(inputs.getPasswordInput()),editText(inputs.getCodeInput()))){
        	return;
        }
        mQQ.setPassword(inputs.getPasswordInput().getText().toString());
        requesting.set(true);
        // The dialog is created once and reused. Touch-outside cancelling is turned off, so only a
        // cancel such as the back key reaches onCancelListener.
        if (this.dialog == null) {
            this.dialog = new ProgressDialog(this);
            this.dialog.setOnCancelListener(onCancelListener);
            this.dialog.setCanceledOnTouchOutside(false);
        }
        if (!this.dialog.isShowing()) {
        	this.dialog.show();
        }
        // The form body is filled in an anonymous HashMap initializer from mQQ's fields and the
        // token.
        GsonRequest<UserModel> request = new GsonRequest<UserModel>(Request.Method.POST, ApiUrls.lotteryBaseUrl + "/v2/user/social_login", UserModel.class, CommonUtils.getRequestHeaders(this), new HashMap<String, String>() {
            {
                put("username",mQQ.getName());
                put("access_token",mQQ.getAccess_token());
            	put("platform",mQQ.getPlatform());
            	put("open_id",mQQ.getOpenid());
            	put("expire_in",mQQ.getExpires_in());
            	put("password",mQQ.getPassword());
            	put("verify_token",token);
            }
        }, new Response.Listener<UserModel>() {
            @Override
            public void onResponse(UserModel response) {
                requesting.set(false);
                if (ChangeNickNameActivity.this.dialog != null && ChangeNickNameActivity.this.dialog.isShowing()) {
                    ChangeNickNameActivity.this.dialog.dismiss();
                }
                UserEntity user = null;
                if (response != null) {
                    user = response.getUser();
                }
                // Success needs a non-null user in the response; a missing model or user shows
                // login_exception.
                if (user != null) {
                    // The stored notification setting is reset to an empty string for the new
                    // user.
                    AppPreferences.setNotificationSetting(getApplicationContext(),"");
                    LotteryDbDao.insertUser(getApplicationContext(), user);
                    AppPreferences.setMajorTeam(context,user.getHometeam());
                    AppPreferences.setFollowFlag(context,user.isFollow_flag());
					EventBus.getDefault().post(new SubscriptionFavSettingActivity.MajorTeamEvent(user.getHometeam()));
                    if (user.isFollow_flag()) {
						EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(user.isFollow_flag()));
                    }
                    if (user.getNotify() != null) {
                        // Notification total is follow + mention + quote + message + up, with
                        // mention, quote and up parsed from strings. Example: follow 2, mention
                        // "1", quote "0", message 3, up "4" gives 10.
                        int count = user.getNotify().getFollow() + Integer.parseInt(user.getNotify().getMention()) + Integer.parseInt(user.getNotify().getQuote()) + user.getNotify().getMessage();
                        int up = Integer.parseInt(user.getNotify().getUp());
                        count = count + up;
                        AppPreferences.setNotifyCount(getApplicationContext(), count);
                    }
                    // LoginActivity receives finish=true, and jump=true only when jump is set;
                    // this screen then finishes itself.
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("finish",true);
                    if (jump) {
                        intent.putExtra("jump",true);
                    }
                    context.startActivity(intent);
                    finish();
                } else {
                    showError(getString(R.string.login_exception));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requesting.set(false);
                if (ChangeNickNameActivity.this.dialog != null && ChangeNickNameActivity.this.dialog.isShowing()) {
                	// cancel fires onCancelListener, but requesting is already false here, so that
                	// listener does nothing.
                	ChangeNickNameActivity.this.dialog.cancel();
                }
                // Shows the server's message when the error can be parsed into an ErrorEntity, and
                // login_exception otherwise.
                ErrorEntity errorEntity = CommonUtils.parseError(error);
                if (errorEntity != null) {
                    showError(errorEntity.getMessage());
                } else {
                    showError(getString(R.string.login_exception));
                }

            }
        }, new GsonRequest.OnParseNetworkResponseListener() {
            @Override
            public com.android.volley.Response onParse(NetworkResponse response) {
                com.android.volley.Response<UserModel> volleyResponse;
                try {
                    // The body is decoded with the charset from the response headers and parsed by
                    // fastjson into UserModel.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    volleyResponse = com.android.volley.Response.success(JSON.parseObject(json, UserModel.class), HttpHeaderParser.parseCacheHeaders(response));
                    // The team and follow preferences, the events and AppConfig.currentUser are
                    // written here only when the user carries a non-empty access token.
                    if (volleyResponse.isSuccess() &&  volleyResponse.result != null && volleyResponse.result.getUser() != null && volleyResponse.result.getUser().getAccess_token() != null && !volleyResponse.result.getUser().getAccess_token().equals("")) {
                        AppPreferences.setMajorTeam(context,volleyResponse.result.getUser().getHometeam());
                        AppPreferences.setFollowFlag(context,volleyResponse.result.getUser().isFollow_flag());
                        EventBus.getDefault().post(new SubscriptionFavSettingActivity.MajorTeamEvent(volleyResponse.result.getUser().getHometeam()));
                        if (volleyResponse.result.getUser().isFollow_flag()) {
							EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(volleyResponse.result.getUser().isFollow_flag()));
                        }
                        AppConfig.currentUser = volleyResponse.result.getUser();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Both failures become a ParseError response, which Volley hands to the error
                    // listener above.
                    volleyResponse = com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException e) {
                    e.printStackTrace();
                    volleyResponse = com.android.volley.Response.error(new ParseError(e));
                }
                return volleyResponse;
            }
        });
        addRequest(request);
    }
    /**
     * Focuses the field before returning its trimmed text. The checks in requestSocialLogin call
     * it in sequence, so the last field read keeps focus; for example, a failed password check
     * leaves focus on the password field.
     */
    public  String editText(EditText editText){
    	editText.requestFocus();
        return  editText.getText().toString().trim();
    }
    public void showError(String str){
        CommonUtils.showToast(this,str);
    }
}
