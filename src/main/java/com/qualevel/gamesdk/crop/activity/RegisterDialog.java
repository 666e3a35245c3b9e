/*
 * Collects an account, a password and its confirmation, and hands valid input to the
 * IRegisterDialogAction callback supplied by the caller. One listener object watches all three
 * fields to enable the register button, and it also handles clicks on the agreement toggle, the
 * terms and privacy links and the button. On submit it checks the agreement flag, non-empty
 * trimmed input and the password check, then calls doRegisterAction and dismisses itself; dismiss
 * hides the soft keyboard first when any field has focus. The view is built during construction,
 * so every widget is ready once the constructor returns.
 */
package com.qualevel.gamesdk.crop.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.StringVerifyUtil;
import com.sylavik.sdk.widget.CustomProgressDialog;

public class RegisterDialog extends Dialog implements View.OnClickListener,
TextWatcher{
	/**
	 * Receives the register, terms and privacy requests and is called on those clicks without a
	 * null check, so the constructor argument must be non-null by then.
	 */
	private IRegisterDialogAction mIDialogInstance=null;
	
	private Context mContext;
	private EditText etRegisterAccount, etRegisterPassword, etConfirmPassword;
	private ImageView ivAgree;
	private TextView tvService, tvPrivacy;
	private Button btnRegister;
	/**
	 * Mirrors the selected state of ivAgree, which initView also starts as selected.
	 */
	private boolean isAgree = true;
	private CustomProgressDialog	dialog;
	public interface IRegisterDialogAction{
		void doRegisterAction(String account,String pwd);
		void showServiceAction();
		void showPrivacyAction();
	}
	public RegisterDialog(Context context,CustomProgressDialog dialog, IRegisterDialogAction instance) {
		super(context, ResourceUtils.getStyleId(context, "dialog_style"));
		this.mContext = context;
		this.dialog = dialog;
		this.mIDialogInstance = instance;
		init();
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, since this one listener serves four widgets.
		if (v.equals(ivAgree)) {
			isAgree = !isAgree;
			ivAgree.setSelected(isAgree);
		} else if (v.equals(tvService)) {
			mIDialogInstance.showServiceAction();
		} else if (v.equals(tvPrivacy)) {
			mIDialogInstance.showPrivacyAction();
		} else if (v.equals(btnRegister)) {
			register();
		}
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
		// All three fields share this watcher, so an edit to any one re-checks every field; the
		// button is enabled, in orange, only when none is empty, and untrimmed whitespace counts
		// as content here.
		if (TextUtils.isEmpty(etRegisterAccount.getText())
				|| TextUtils.isEmpty(etRegisterPassword.getText())
				|| TextUtils.isEmpty(etConfirmPassword.getText())) {
			btnRegister.setEnabled(false);
			btnRegister.setTextColor(mContext.getResources().getColor(
					ResourceUtils.getColorId(mContext, "gray")));
		} else {
			btnRegister.setEnabled(true);
			btnRegister.setTextColor(mContext.getResources().getColor(
					ResourceUtils.getColorId(mContext, "orange")));
		}
	}
	/**
	 * 校验协议勾选和输入后提交注册
	 */
	private void register() {
		if (isAgree) {
			String account = etRegisterAccount.getText().toString().trim();
			String pwd = etRegisterPassword.getText().toString().trim();
			String confirm = etConfirmPassword.getText().toString().trim();
			// Whitespace-only input passes the button's enable check but is trimmed to empty here,
			// and then nothing happens and no message is shown.
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)
					|| TextUtils.isEmpty(confirm)) {
			} else {
				// When the password check fails, focus moves to the confirmation field and an
				// error toast is shown, while the dialog stays open.
				if (StringVerifyUtil.isPasswdLegal(pwd, confirm)) {
					mIDialogInstance.doRegisterAction(account, pwd);
					// Dismisses only after handing off the credentials, leaving the rest of
					// registration to the callback.
					dismiss();
				} else {
					etConfirmPassword.requestFocus();
					Toast.makeText(
							mContext,
							ResourceUtils.getStringId(mContext,
									"error_cpasswd"), Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else {
			CommonUtils
					.showToast(
							mContext,
							mContext.getString(ResourceUtils.getStringId(mContext, "dialog_agreement_text")));
		}
	}

	/**
	 * 加载布局文件初始化布局
	 */
	private void init() {
		View view = LayoutInflater.from(this.mContext).inflate(ResourceUtils.getLayoutId(mContext, "b1_sdk_dialog_register"),
				null);
		// Widgets are looked up in the inflated view before it becomes the content view, so the
		// lookups do not depend on setContentView.
		initView(view);
		this.setContentView(view);
		this.setCanceledOnTouchOutside(true);
		
		this.getWindow().setWindowAnimations(ResourceUtils.getStyleId(mContext, "register_dialog_anim"));
	}

	private void initView(View view) {
		etRegisterAccount = (EditText) view.findViewById(ResourceUtils
				.getResourceId(mContext, "etRegisterAccount"));
		etRegisterPassword = (EditText) view.findViewById(ResourceUtils
				.getResourceId(mContext, "etRegisterPassword"));
		etConfirmPassword = (EditText) view.findViewById(ResourceUtils
				.getResourceId(mContext, "etConfirmPassword"));
		ivAgree = (ImageView) view.findViewById(ResourceUtils.getResourceId(
				mContext, "ivAgree"));
		tvService = (TextView) view.findViewById(ResourceUtils.getResourceId(
				mContext, "tvService"));
		tvPrivacy = (TextView) view.findViewById(ResourceUtils.getResourceId(
				mContext, "tvPrivacy"));
		btnRegister = (Button) view.findViewById(ResourceUtils.getResourceId(
				mContext, "btnRegister"));
		ivAgree.setSelected(true);
		// Starts disabled because all three fields are empty at creation; afterTextChanged enables
		// it later.
		btnRegister.setEnabled(false);
		etRegisterAccount.addTextChangedListener(this);
		etRegisterPassword.addTextChangedListener(this);
		etConfirmPassword.addTextChangedListener(this);
		ivAgree.setOnClickListener(this);
		tvService.setOnClickListener(this);
		tvPrivacy.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}


	@Override
	public void dismiss() {
		// Hides the keyboard only if one of the fields holds focus, using each field's window
		// token, then clears focus before closing.
		if (etRegisterAccount.hasFocus() || etRegisterPassword.hasFocus()
				|| etConfirmPassword.hasFocus()) {
			// 强制隐藏Android键盘
			InputMethodManager inputmanger = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(
					etRegisterAccount.getWindowToken(), 0);
			inputmanger.hideSoftInputFromWindow(
					etRegisterPassword.getWindowToken(), 0);
			inputmanger.hideSoftInputFromWindow(
					etConfirmPassword.getWindowToken(), 0);

			etRegisterAccount.clearFocus();
			etRegisterPassword.clearFocus();
			etConfirmPassword.clearFocus();
		}
		super.dismiss();
	}

}
