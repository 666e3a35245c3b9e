/*
 * Checks whether the third-party payment channel is available and stores the answer as a boolean
 * in the UpgradeAppBillingCache preferences. callbackSuccess turns result 1 into "true" and
 * anything else into "false" under thirdpaymentkey, and success writes that as
 * THIRDPARTPAYMENTKEY; a network error writes nothing, so any earlier value stays.
 */
package com.sylavik.sdk.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylavik.sdk.utils.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdPaymentCallback extends BaseCallBack implements NetUtil.DataCallback<JSONObject> {


    /**
     * Both keys are mutable statics read at call time, so reassigning them changes which entries
     * are used.
     */
    public static String THIRDPARTPAYMENTKEY  = "thirdPartPaymentStatus";
    public static String thirdpaymentkey  = "currentStatus";

    Context mContext;

    public ThirdPaymentCallback(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void callbackSuccess(JSONObject result) {
        int resultCode = result.optInt("result");
        if(resultCode == 1){/**第三方支付通道可用**/
            Map<String,String> comeParam = new HashMap<>();
            comeParam.put(thirdpaymentkey,"true");
            success(comeParam);
        }else{/**第三方支付通道不可用**/
            Map<String,String> comeParam = new HashMap<>();
            comeParam.put(thirdpaymentkey,"false");
            success(comeParam);
        }
    }

    @Override
    public void callbackError(String errorMsg) {
        System.out.println("randee-------error-----error----error---");
    }

    @Override
    void success(Map<String, String> comeParam) {
        // Mode 0 is private mode, and commit below writes synchronously before returning.
        SharedPreferences mPrefSharedCache  = mContext.getSharedPreferences(
                "UpgradeAppBillingCache",0);
        SharedPreferences.Editor purchasePrefEditor = mPrefSharedCache
                .edit();
        // comeParam must contain thirdpaymentkey; callbackSuccess puts it on both branches.
        if(comeParam.get(thirdpaymentkey).equals("true")){
            purchasePrefEditor.putBoolean(THIRDPARTPAYMENTKEY,true);
        }else{
            purchasePrefEditor.putBoolean(THIRDPARTPAYMENTKEY,false);
        }
        purchasePrefEditor.commit();
    }

    @Override
    void failed() {

    }


}
