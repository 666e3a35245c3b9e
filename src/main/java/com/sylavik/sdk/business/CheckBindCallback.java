/*
 * Handles the account binding check reply. A result of 1 with IS_BINDING 1 marks the user as bound
 * and notifies the Callback, while a result of 1 without binding opens UpdateDialog. Any other
 * result shows the message in an error dialog, and request errors become a toast.
 */
package com.sylavik.sdk.business;

import android.content.Context;

import com.qualevel.gamesdk.crop.activity.UpdateDialog;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.NetUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 检测帐号是否绑定回调处理
 * 
 */
public class CheckBindCallback extends BaseCallBack implements NetUtil.DataCallback<JSONObject>{

	/**上下文*/
	private Context mContext;
	/**回调监听*/
	private Callback callback;
	public CheckBindCallback(Context context, Callback callback) {
		super(context);
		// Stores the context in its own mContext, which hides the base field; both point at the
		// same context.
		mContext = context;
		this.callback = callback;
	}

	@Override
	void success(Map<String, String> callbackDataMap) {

	}

	@Override
	void failed() {
		
	}

	@Override
	public void callbackSuccess(JSONObject response) {
		dialogDismiss();
		String message = response.optString(BaseCallBack.CALLBACK_MSG);
		int code = response.optInt(BaseCallBack.CALLBACK_RESULT);
		if(code == 1){
			// When the result is 1 a data object is required; without one, optJSONObject returns
			// null and the chained optInt throws.
			int isBind = response.optJSONObject(BaseCallBack.CALLBACK_DATA).optInt("IS_BINDING");
			if(isBind == 1){
				UserInformation.getInstance().setBind(true);
				callback.success();
			}else{
				UpdateDialog updateDialog=new UpdateDialog(mContext);
				updateDialog.show();
			}
		}else{
			showDialogMsgOnly(false, message);
		}
		
	}

	@Override
	public void callbackError(String errorMsg) {
		dialogDismiss();
		CommonUtils.showToast(mContext, errorMsg);
		
	}
	
	/**
	 * 回调接口
	 * 
	 */
	public interface Callback{
		void success();
	}

}
