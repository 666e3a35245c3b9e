/*
 * Drives the SDK login screen: normal, Facebook and guest login each show a shared progress dialog
 * and pass a LoginCallBack to BussinessCallsUtils.doLoginAction. Saved credentials prefill the
 * fields, and a stored flat array of account and password pairs feeds a drop-down list that fills
 * both fields on selection. Registration runs through RegisterDialog, which calls back into
 * doRegisterAction, showServiceAction and showPrivacyAction here; the register result then either
 * closes the screen or reopens the dialog after a snackbar. Terms, privacy and password-recovery
 * pages open in WebViewActivity with a URL built from a base constant and the app language.
 */
package com.qualevel.gamesdk.crop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qualevel.gamesdk.crop.facebook.FacebookWrapper;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.sdk.api.AtlasGameSDK;
import com.sylavik.sdk.api.IntentType;
import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.business.LoginCallBack;
import com.sylavik.sdk.business.RegisterCallback;
import com.sylavik.sdk.data.AccountListAdapter;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.SharedPreferencesHelper;
import com.sylavik.sdk.utils.WebViewUtil;
import com.sylavik.sdk.widget.CustomProgressDialog;
import com.sylavik.sdk.widget.SnackBar;

/**
 * 登录界面，处理用户登录操作的UI界面
 * 
 */
public class SDKLoginActivity extends Activity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener,RegisterDialog.IRegisterDialogAction,RegisterCallback.IRegisterCallback {
	private EditText etAccount, etPassword;
	private Button btnLogin, btnOpenRegister;
	private ImageView ivClose, ivAccountList, ivQuestion, ivFB, ivDirect;
	/**
	 * Progress dialog shared by every login and register request; onDestroy nulls it, and
	 * initLoadDialog recreates it when needed.
	 */
	private CustomProgressDialog dialog;
	private RegisterDialog registerDialog;
	private PopupWindow accountListPopup;

	/**
	 * Flat pairs: entry 2n is an account and entry 2n+1 its password.
	 */
	private String[] accountInfo;
	/**
	 * Tracks whether the account popup is currently shown, so the list icon toggles it.
	 */
	private boolean isShowAList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "b1_sdk_activity_login"));
		initView();
		initLocalData();
		

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only dims the button; it stays clickable, and normalLogin itself ignores empty input.
		if (TextUtils.isEmpty(etAccount.getText())
				|| TextUtils.isEmpty(etPassword.getText())) {
			btnLogin.setAlpha(0.3f);
		} else {
			btnLogin.setAlpha(1f);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnLogin)) {
			normalLogin();
		} else if (v.equals(btnOpenRegister)) {
			showRegisterDialog();
		} else if (v.equals(ivFB)) {
			facebookLogin();
		} else if (v.equals(ivDirect)) {
			directLogin();
		} else if (v.equals(ivClose)) {
			finish();
		} else if (v.equals(ivAccountList)) {
			showAccountList();
		} else if (v.equals(ivQuestion)) {
			showFindPwdDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		accountListPopup.dismiss();
		isShowAList = false;
		// Each row position maps to two array slots; row 1 reads entries 2 and 3.
		etAccount.setText(accountInfo[position * 2]);
		etPassword.setText(accountInfo[position * 2 + 1]);
	}

	/**
	 * 跳转到找回密码界面
	 */
	private void showFindPwdDialog() {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("window_type", IntentType.BROWERS_TYPE);
		intent.putExtra("webview_type", WebViewUtil.WebType.CUSTOM);
		StringBuilder builder = new StringBuilder();
		// With app language en, the URL is the passport base followed by
		// index/forgetPwd?zone=en&device=1.
		builder.append(Constant.PHP_PASSPORT_URL).append("index/forgetPwd")
				.append("?").append("zone").append("=")
				.append(UserInformation.getInstance().getAppLanguage())
				.append("&device=1");
		intent.putExtra("url", builder.toString());
		startActivity(intent);
	}

	/**
	 * 以普通账号登录
	 */
	private void normalLogin() {
		String account = etAccount.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		// Input that is empty after trimming starts no request and shows nothing.
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			// The password goes into the callback alongside the request; the Facebook and guest
			// paths pass null instead.
			LoginCallBack loginCallBack=new LoginCallBack(this,password);
			loginCallBack.setDialog(dialog);
			// Shown before the request so it covers the wait; the callback is given the same
			// dialog.
			dialog.show();
			BussinessCallsUtils.doLoginAction(this, UserType.NORMAL_TYPE,
					account, password,loginCallBack);
		}
	}

	/**
	 * 以Facebook账号登录
	 */
	private void facebookLogin() {
		LoginCallBack loginCallBack=new LoginCallBack(this,null);
		loginCallBack.setDialog(dialog);
		dialog.show();
		BussinessCallsUtils.doLoginAction(this, UserType.FACEBOOK_TYPE, null,
				null,loginCallBack);
	}

	/**
	 * 以游客方式登录
	 */
	private void directLogin() {
		LoginCallBack loginCallBack=new LoginCallBack(this,null);
		loginCallBack.setDialog(dialog);
		dialog.show();
		BussinessCallsUtils.doLoginAction(this, UserType.ANYNOMOUS_TYPE, null,
				null,loginCallBack);
	}

	/**
	 * 弹出注册页面
	 */
	private void showRegisterDialog() {
		// A new dialog is built each time, so text typed into an earlier one is not kept.
		registerDialog = new RegisterDialog(this,dialog,this);
		registerDialog.show();

	}

	/**
	 * 展示账号列表弹窗
	 */
	private void showAccountList() {
		// The popup is created at first use, so its width comes from the account field's parent as
		// it is laid out at that moment.
		if (accountListPopup == null) {
			initPopWindow();
		}
		if (!isShowAList) {
			accountListPopup.showAsDropDown(
					findViewById(ResourceUtils.getResourceId(this, "ivAccount")),
					0, 30);
		} else {
			accountListPopup.dismiss();
		}
		// Flips the flag after either showing or hiding; onItemClick also resets it to false when
		// a row is picked.
		isShowAList = isShowAList ? false : true;
	}

	private void initView() {
		etAccount = (EditText) findViewById(ResourceUtils.getResourceId(this,
				"etAccount"));
		etPassword = (EditText) findViewById(ResourceUtils.getResourceId(this,
				"etPassword"));
		btnLogin = (Button) findViewById(ResourceUtils
				.getResourceId(this, "btnLogin"));
		btnOpenRegister = (Button) findViewById(ResourceUtils.getResourceId(
				this, "btnOpenRegister"));
		ivClose = (ImageView) findViewById(ResourceUtils.getResourceId(this,
				"ivClose"));
		ivAccountList = (ImageView) findViewById(ResourceUtils.getResourceId(
				this, "ivAccountList"));
		ivQuestion = (ImageView) findViewById(ResourceUtils.getResourceId(this,
				"ivQuestion"));
		ivFB = (ImageView) findViewById(ResourceUtils
				.getResourceId(this, "ivFB"));
		ivDirect = (ImageView) findViewById(ResourceUtils.getResourceId(this,
				"ivDirect"));

		dialog = new CustomProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		etAccount.addTextChangedListener(SDKLoginActivity.this);
		etPassword.addTextChangedListener(SDKLoginActivity.this);
		btnLogin.setOnClickListener(this);
		btnOpenRegister.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		ivAccountList.setOnClickListener(this);
		ivQuestion.setOnClickListener(this);
		ivFB.setOnClickListener(this);
		ivDirect.setOnClickListener(this);

		// Prefills remembered credentials, with the empty string as the default when none is
		// stored.
		etAccount.setText(ApplicationPrefUtils.getRememberUserData(this, ""));
		etPassword.setText(ApplicationPrefUtils.getRememberPwdData(this, ""));
		//开启不显示关闭按钮
		boolean closeStatus=Boolean.parseBoolean(String.valueOf(AtlasGameSDK.metaData.get("Atlas.LoginCloseStatus")));
		if(closeStatus){
			ivClose.setVisibility(View.INVISIBLE);
		}
	}

	private void initPopWindow() {
		accountListPopup = new PopupWindow(etAccount, ((View) etAccount.getParent())
				.getWidth(), 300, true);
		View view = LayoutInflater.from(this).inflate(
				ResourceUtils.getLayoutId(this, "b1_sdk_pop_account_list"), null);
		ListView lvAccountList = (ListView) view.findViewById(ResourceUtils
				.getResourceId(this, "lvAccountList"));
		lvAccountList.setAdapter(new AccountListAdapter(this, accountInfo,
				new AccountListAdapter.Callback() {

					@Override
					public void empty() {
						etAccount.setText("");
						etPassword.setText("");
						ApplicationPrefUtils.setRememberUserData(
								SDKLoginActivity.this, "");
						ApplicationPrefUtils.setRememberPwdData(
								SDKLoginActivity.this, "");
						accountListPopup.dismiss();
					}
				}));
		lvAccountList.setOnItemClickListener(this);
		accountListPopup.setContentView(view);
		accountListPopup.setTouchable(true);
		accountListPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	private void initLocalData() {
		accountInfo = SharedPreferencesHelper.getInstance().getAccountInfo(
				this);
		// Fewer than two entries means there is no complete account and password pair, so the list
		// icon is hidden.
		if (accountInfo == null || accountInfo.length < 2) {
			ivAccountList.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the Facebook callback manager, through which the Facebook login flow
		// receives its answer.
		FacebookWrapper.getInstance().getCallbackManager()
				.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
		dialog = null;
	}
	/**
	 * Recreates the progress dialog when onDestroy has released it; doRegisterAction calls this
	 * before show.
	 */
	private void initLoadDialog() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
		}
	}
	
	/**
	 * 跳转到服务条款界面
	 */
	private void showService() {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("window_type", IntentType.BROWERS_TYPE);
		intent.putExtra("webview_type", WebViewUtil.WebType.CUSTOM);
		StringBuilder builder = new StringBuilder();
		// Appends terms?zone= and the app language to the mobile base URL; showPrivacy differs
		// only in using the privacy path.
		builder.append(Constant.PHP_MOBILE_URL)
				.append("terms")
				.append("?zone=")
				.append(UserInformation.getInstance().getAppLanguage());
		intent.putExtra("url", builder.toString());
		startActivity(intent);
	}

	/**
	 * 跳转到隐私政策界面
	 */
	private void showPrivacy() {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("window_type", IntentType.BROWERS_TYPE);
		intent.putExtra("webview_type", WebViewUtil.WebType.CUSTOM);
		StringBuilder builder = new StringBuilder();
		builder.append(Constant.PHP_MOBILE_URL)
				.append("privacy")
				.append("?zone=")
				.append(UserInformation.getInstance().getAppLanguage());
		intent.putExtra("url", builder.toString());
		startActivity(intent);
	}
	@Override
	public void showServiceAction() {
		showService();
	}
	@Override
	public void showPrivacyAction() {
		showPrivacy();
	}
	@Override
	public void doRegisterAction(String account,String pwd) {
		initLoadDialog();
		dialog.show();
		// The password is passed to the callback, and this activity receives the result through
		// RegisterCallbackSuccess or RegisterCallbackError.
		RegisterCallback registerCallback=new RegisterCallback(this, pwd,this);
		BussinessCallsUtils.doRegisterAction(this, account,pwd,registerCallback);
	}
	@Override
	public void RegisterCallbackSuccess(String successMsg) {
		dialog.dismiss();
		registerDialog.dismiss();
		finish();
	}
	@Override
	public void RegisterCallbackError(String errorMsg) {
		dialog.dismiss();
		SnackBar snackBar=new SnackBar(this, errorMsg);
		// When the snackbar hides, a new register dialog opens so registration can be tried again.
		snackBar.setOnhideListener(new SnackBar.OnHideListener() {
			@Override
			public void onHide() {
				 showRegisterDialog();
			}
		});
		snackBar.show();
	}

}
