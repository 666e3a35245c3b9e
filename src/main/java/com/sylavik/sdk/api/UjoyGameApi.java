/*
 * Implements the game-facing SDK API: setup of SDK configuration, ad networks and Facebook; login
 * flows; purchase routing; forwarding of activity lifecycle events; Facebook sharing; and Google
 * Play SKU lookups. Most flows start a backend request behind a modal progress dialog and report
 * the result through callbacks kept in the shared CallbackInstance, so each flow stores its
 * callback before the request begins. Login state, user type and bind status live in the
 * UserInformation singleton, which login writes and purchase and logout read. A purchase caches
 * the order in preferences, may stop to check a guest account's binding, and then chooses between
 * the Google Play billing activity and a third-party payment dialog.
 */
package com.sylavik.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.sdk.ADManager;
import com.ad.sdk.config.ADConfig;
import com.qualevel.gamesdk.AtlasBaseApi;
import com.qualevel.gamesdk.billing.GooglePlayV3Activity;
import com.qualevel.gamesdk.billing.PurchasePresenter;
import com.qualevel.gamesdk.billing.libs.IabHelper;
import com.qualevel.gamesdk.billing.libs.IabResult;
import com.qualevel.gamesdk.billing.libs.Inventory;
import com.qualevel.gamesdk.billing.libs.SkuDetails;
import com.qualevel.gamesdk.callback.BindCallback;
import com.qualevel.gamesdk.callback.CallbackInstance;
import com.qualevel.gamesdk.callback.FAQCallback;
import com.qualevel.gamesdk.callback.InitCallback;
import com.qualevel.gamesdk.callback.LoginCallback;
import com.qualevel.gamesdk.callback.LogoutCallback;
import com.qualevel.gamesdk.callback.NoticeCallback;
import com.qualevel.gamesdk.callback.PurchaseCallback;
import com.qualevel.gamesdk.callback.RequestGoogleSkuDetailCallback;
import com.qualevel.gamesdk.callback.ShareCallback;
import com.qualevel.gamesdk.callback.UserCenterCallback;
import com.qualevel.gamesdk.crop.activity.SDKLoginActivity;
import com.qualevel.gamesdk.crop.activity.ThirdPaymentDialog;
import com.qualevel.gamesdk.crop.activity.UpdateDialog;
import com.qualevel.gamesdk.crop.activity.WebViewActivity;
import com.qualevel.gamesdk.crop.activity.WelcomeToast;
import com.qualevel.gamesdk.crop.facebook.FacebookShareImpl;
import com.qualevel.gamesdk.crop.facebook.FacebookSocialActivity;
import com.qualevel.gamesdk.crop.facebook.FacebookWrapper;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.facebook.appevents.AppEventsLogger;
import com.game37.controller.IntentRequest;
import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.business.LoginInteractiveProcess;
import com.sylavik.sdk.business.ThirdPaymentCallback;
import com.sylavik.sdk.crop.googleplayV3.UjoyPurchaseHandle;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.SDKTrackerManager;
import com.sylavik.sdk.utils.WebViewUtil;
import com.sylavik.sdk.widget.CustomDialog;
import com.sylavik.sdk.widget.CustomProgressDialog;
import com.sylavik.sdk.widget.SnackBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Entry object behind the AtlasBaseApi interface; apart from the tracker field, all state it
 * relies on sits in the UserInformation, CallbackInstance and preference singletons.
 */
public class UjoyGameApi implements AtlasBaseApi{

    /**
     * Created and started in onCreate; each onCreate call replaces the previous instance.
     */
    private SDKTrackerManager manager;


    /**
     * present user upgrade view
     *
     */
    public synchronized void sqwSDKPresentUserUpgradeView(Activity activity) {
        // A null activity returns silently, so no upgrade page opens and nothing is reported.
        if (activity == null) {
            return;
        }
        final Intent intent = new Intent(activity, WebViewActivity.class);
        // The window_type extra tells WebViewActivity which page to show; this one asks for the
        // upgrade page.
        intent.putExtra("window_type", IntentType.UPGRADE_TYPE);
        activity.startActivity(intent);
    }


    /**
     *present balance view
     *
     */
    private synchronized void sqwSDKPresentUjoyRechargeView(Activity acitivity) {
        // A null activity returns silently, with no page and no error.
        if (acitivity == null) {
            return;
        }

        // Uses the same browser window type as the account page, with webview_type set to RECHARGE
        // to pick the recharge page.
        final Intent intent = new Intent(acitivity, WebViewActivity.class);
        intent.putExtra("window_type", IntentType.BROWERS_TYPE);
        intent.putExtra("webview_type", WebViewUtil.WebType.RECHARGE);
        acitivity.startActivity(intent);
    }



    /**
     * check if login
     * @return
     *         true:login success
     */
    public boolean sqwHaveLogin() {
        // Reads the same login flag as sqSDKhasLogin, which UserInformation sets on login and
        // clears on logout.
        return UserInformation.getInstance().getLoginStatus();
    }


    /**
     * choose third recharge mode to recharge
     * @param activity activity
     * @param bundle bundle
     */
    private void showChooseRechargeModeDialog(boolean flag, final Activity activity, final Bundle bundle) {
        // The layout and its three views are looked up by resource name, so sdk_dialog_payment
        // must contain layout_google_play, layout_third_payment and ivClose, or findViewById
        // returns null and setting the listener throws.
        final CustomDialog mCustomDialog = new CustomDialog(activity, ResourceUtils.getStyleId(activity, "dialog_style"));
        mCustomDialog.showDialog(ResourceUtils.getLayoutId(activity, "sdk_dialog_payment"),
                new CustomDialog.ICustomDialog() {
                    @Override
                    public void showWindowDetail(Window window) {
                        LinearLayout buttonGoogle = (LinearLayout) window
                                .findViewById(ResourceUtils.getResourceId(
                                        activity, "layout_google_play"));
                        buttonGoogle.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mCustomDialog.dismissDialog();
                                // Google Play option: starts GooglePlayV3Activity with the
                                // caller's purchase bundle unchanged.
                                final Intent intent = new Intent(activity, GooglePlayV3Activity.class);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        });

                        LinearLayout thirdPart = (LinearLayout) window
                                .findViewById(ResourceUtils.getResourceId(
                                        activity, "layout_third_payment"
                                ));

                        thirdPart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomDialog.dismissDialog();
                                // Third-party option: opens the recharge web page, which needs no
                                // purchase data from the bundle.
                                sqwSDKPresentUjoyRechargeView(activity);
                            }
                        });

                        ImageView ivClose = (ImageView) window
                                .findViewById(ResourceUtils.getResourceId(
                                        activity, "ivClose"
                                ));
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomDialog.dismissDialog();
                            }
                        });
                    }

                    @Override
                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                        // Any key press, including back, closes this dialog.
                        mCustomDialog.dismissDialog();
                        return false;
                    }
                });

    }

    /**
     * show upgrade dialog
     */
    private void showUpgradeDialog(final Activity activity) {
        // Reuses the logout dialog layout and replaces its title and message with the
        // upgrade-account strings.
        final CustomDialog mCustomDialog = new CustomDialog(activity, ResourceUtils.getStyleId(activity, "MyDialog"));
        mCustomDialog.showDialog(ResourceUtils.getLayoutId(activity, "ujoy_logout_dialog"),
                new CustomDialog.ICustomDialog() {
                    @Override
                    public void showWindowDetail(Window window) {
                        Button button = (Button) window
                                .findViewById(ResourceUtils.getResourceId(activity, "positiveButton"));
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomDialog.dismissDialog();
                                // The positive button leads to the same upgrade page that
                                // sqwSDKPresentUserUpgradeView opens.
                                sqwSDKPresentUserUpgradeView(activity);
                            }
                        });

                        Button negativeButton = (Button) window
                                .findViewById(ResourceUtils.getResourceId(activity, "negativeButton"));
                        negativeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomDialog.dismissDialog();
                            }
                        });
                        
                        TextView title = (TextView) window
                                .findViewById(ResourceUtils.getResourceId(activity, "title"));
                        // setText with a string resource id resolves the text in the activity's
                        // current locale.
                        title.setText(ResourceUtils.getStringId(activity,"dialog_upgrade_account"));

                        TextView msgInfo = (TextView) window
                                .findViewById(ResourceUtils.getResourceId(activity, "message"));
                        msgInfo.setText(ResourceUtils.getStringId(activity, "toast_upgrade_info"));
                    }

                    @Override
                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                        // Unlike the recharge-mode dialog, no key press dismisses it here; it
                        // closes through its two buttons.
                        return false;
                    }
                });
    }

    private void showChooseRechargeModeDialog(Activity activity, Bundle bundle) {
        // This two-argument overload is the one the purchase flow calls; ThirdPaymentDialog
        // receives the whole purchase bundle and handles the choice itself.
        ThirdPaymentDialog thirdDialog = new ThirdPaymentDialog(activity, bundle);
        thirdDialog.show();
    }


    /**
     * set hw invite billing call back.
     *
     * @param ujoyCallback the callback returned when inviting friends successfully.
     */
    public void sqwSDKSetHWInviteSuccessCallback(UjoyCallback ujoyCallback) {
        // Registers the callback under INVITE_TYPE in UjoyCallbackInstance, a store separate from
        // CallbackInstance.
        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.INVITE_TYPE, ujoyCallback);
    }


    @Override
    public void sqSDKInit(Activity activity) {
        // Runs the same three steps as the overload below, with a null init callback: SDK
        // configuration first, then the ad networks, then the Facebook SDK.
        AtlasGameSDK.initialSDKConfiguration(activity, "", null, false);
        initAdSdk();
        FacebookWrapper.getInstance().initFacebookSDK(activity);
    }

    @Override
    public void sqSDKInit(Activity activity, InitCallback initCallback) {
        // The init callback goes only to initialSDKConfiguration; the ad and Facebook setup take
        // no callback.
        AtlasGameSDK.initialSDKConfiguration(activity, "", initCallback, false);
        initAdSdk();
        FacebookWrapper.getInstance().initFacebookSDK(activity);
    }

    private void initAdSdk() {
        // Each ad network is turned on only when its primary id is configured; TextUtils.isEmpty
        // treats both null and "" as empty, so a missing key leaves that network off. For example,
        // with only APPFLYER_KEY set, the config enables AppsFlyer alone.
        ADConfig adConfig = new ADConfig();
        String adWordsId = AtlasGameSDK.reflectSDKConfigValue("ADWORDS_APP_ID");

        if (!TextUtils.isEmpty(adWordsId)) {
            // The install label and value are passed as read, even when they are empty, once the
            // AdWords id is present.
            adConfig.setAdWords(true, adWordsId,
                    AtlasGameSDK.reflectSDKConfigValue("ADWORDS_APP_INSTALL_LABEL"),
                    AtlasGameSDK.reflectSDKConfigValue("ADWORDS_APP_INSTALL_VALUE"));
        }
        String appsFlyerKey = AtlasGameSDK.reflectSDKConfigValue("APPFLYER_KEY");
        if (!TextUtils.isEmpty(appsFlyerKey)) {
            adConfig.setAppsFlyer(true, appsFlyerKey);

        }
        String chartBoostKey = AtlasGameSDK.reflectSDKConfigValue("CHARTBOOST_APP_ID");
        if (!TextUtils.isEmpty(chartBoostKey)) {
            // The ChartBoost signature is not checked separately; only the app id decides whether
            // the network is enabled.
            adConfig.setChartBoost(true, chartBoostKey,
                    AtlasGameSDK.reflectSDKConfigValue("CHARTBOOST_APP_SIGNATURE"));
        }
        String inmobiID = AtlasGameSDK.reflectSDKConfigValue("INMOBI_APP_ID");
        if (!TextUtils.isEmpty(inmobiID)) {
            adConfig.setInMobi(true, inmobiID);
        }

        // ADManager.init is called even when no network was enabled.
        ADManager.init(adConfig);
    }

    @Override
    public void sqSDKAutoLogin(Activity activity, LoginCallback loginCallback) {
        // Passing true means every failure, whether no saved flag, a server refusal or a network
        // error, falls back to the login screen instead of reporting a failure code.
        autoLogin(activity, loginCallback, true);
    }

    @Override
    public void sqSDKGuestLogin(Activity activity, LoginCallback loginCallback) {
        // Guest and Facebook login share the login path and differ only in the UserType sent with
        // the request.
        login(activity, loginCallback, UserType.ANYNOMOUS_TYPE);
    }

    @Override
    public void sqSDKFacebookLogin(Activity activity, LoginCallback loginCallback) {
        login(activity, loginCallback, UserType.FACEBOOK_TYPE);
    }

    @Override
    public void sqSDKPresentLoginView(Activity activity, LoginCallback loginCallback) {
        // The callback is kept in CallbackInstance rather than passed in the intent, so it can be
        // fetched later by code outside this call.
        CallbackInstance.getInstance().setLoginCallback(loginCallback);
        final Intent intent = new Intent(activity, SDKLoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void sqSDKReportServerCode(Activity activity, String serverCode) {
        // The server code must be decimal integer text such as "12"; Integer.valueOf throws
        // NumberFormatException for null or non-numeric input, and the exception reaches the
        // caller.
        BussinessCallsUtils.doSendSelectSever(activity, Integer.valueOf(serverCode));
    }

    @Override
    public void sqSDKPresentUserCenterView(Activity activity, final UserCenterCallback userCenterCallback) {
        // When nobody is logged in, nothing happens: the callback is neither stored nor called.
        if (UserInformation.getInstance().getLoginStatus()) {
            CallbackInstance.getInstance().setUserCenterCallback(userCenterCallback);
            // onViewShow fires through the stored instance before the account page activity is
            // started.
            CallbackInstance.getInstance().getUserCenterCallback().onViewShow();

            final Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("window_type", IntentType.BROWERS_TYPE);
            intent.putExtra("webview_type", WebViewUtil.WebType.ACCOUNT);
            activity.startActivity(intent);

        }
    }

    @Override
    public void sqSDKPresentOnlineChatView(Activity activity) {

        // The saved server code is sent to the chat page as serverId; a missing code is passed
        // along as whatever ApplicationPrefUtils returns.
        String serverCode = ApplicationPrefUtils.getServerCode(activity);
        Map<String, String> params = new HashMap<String, String>();
        params.put("serverId", serverCode);

        String chatUrl = WebViewUtil.URLWrapperUtils(activity, WebViewUtil.WebType.AUTOCHAT, params);
        // When no URL can be built, no browser is opened and the caller is not told.
        if (chatUrl != null) {
            Uri uri = Uri.parse(chatUrl);
            // ACTION_VIEW hands the chat URL to whichever app handles it, typically an external
            // browser, rather than the in-SDK WebViewActivity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    @Override
    public void sqSDKPresentFAQView(Activity activity, FAQCallback faqCallback) {
        // No-op: no FAQ view is shown and the callback is never called.
        return;
    }

    @Override
    public void sqSDKInAppPurchase(final Activity activity, final String roleId, final String roleName, final String roleLevel, final String serverId, final String productId, final String cpOrderId, final String remark, final PurchaseCallback callback) {
        if (!UserInformation.getInstance().getLoginStatus()) {
            // A purchase without login only shows a toast; the purchase callback is not stored and
            // never receives a result.
            String msg = activity.getResources().getText(ResourceUtils.getStringId(activity, "toast_login_info")).toString();
            CommonUtils.showToast(activity, msg);
        }else {
            // Stored first, because both the asynchronous bind-status errors below and the
            // re-entry after binding report through CallbackInstance.
            CallbackInstance.getInstance().setPurchaseCallback(callback);


            // Caches the order in private preferences, which outlive this call; commit writes
            // synchronously. Note that the order id is stored as outOrderId here but travels as
            // cpOrderId in the bundle.
            final SharedPreferences sp = activity.getSharedPreferences("UpgradeAppBillingCache", activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("productId", productId);
            editor.putString("serverId", serverId);
            editor.putString("roleId", roleId);
            editor.putString("roleName", roleName);
            editor.putString("roleLevel", roleLevel);
            editor.putString("outOrderId", cpOrderId);
            editor.putString("remark", remark);
            editor.commit();

            // The third-party payment status request is made before the guest check, so it also
            // runs for guest purchases that stop at the bind check.
            ThirdPaymentCallback thirdPartPaymentCallback = new ThirdPaymentCallback(activity);
            BussinessCallsUtils.doGetThirdPaymentStatus(activity, roleLevel, thirdPartPaymentCallback);

            //判断是否游客登陆 且 绑定状态为false

            if (UserInformation.getInstance().getUserType() == UserType.ANYNOMOUS_TYPE
                    && !UserInformation.getInstance().isBind()) {

                // Guest accounts not yet bound locally are marked with upgradeBill in the cache
                // and must pass a server bind check before any payment screen appears.
                Log.i("upgradeAccount",UserInformation.getInstance().getUserType()+"---"+UserInformation.getInstance().isBind());
                editor.putBoolean("upgradeBill", true);
                editor.commit();
                // The progress dialog cannot be dismissed by touching outside it, and both server
                // outcomes close it.
                final CustomProgressDialog dialog = new CustomProgressDialog(activity);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                BussinessCallsUtils.getUserBindStatus(activity, new NetUtil.DataCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject paramObject) {
                        dialog.dismissCPDialog();
                        JSONObject data = paramObject.optJSONObject("data");
                        if(data != null){
                            // optInt returns 0 when IS_BINDING is missing, so a missing field
                            // counts as not bound and shows the upgrade dialog instead of paying.
                            int isBinding = data.optInt("IS_BINDING");
                            Log.i("upgradeAccount","bindStatus:"+isBinding);
                            if(isBinding == 0){
                                UpdateDialog upDialog = new UpdateDialog(activity);
                                upDialog.show();
                            }else {
                                // Bound on the server: the local bind flag and binding user id are
                                // updated, then the purchase is restarted with the same arguments.
                                // Because isBind is now true, the second pass skips this branch
                                // and reaches platform routing, so the recursion goes one level
                                // deep. The cache writes and the third-party status request run
                                // again on that pass.
                                UserInformation.getInstance().setBind(true);
                                //  加入绑定的玩家id setBinding userid
                                String id = data.optString("BINDING_USER");
                                UserInformation.getInstance().setBINDING_USER(id);
                                sqSDKInAppPurchase(activity, roleId, roleName, roleLevel, serverId, productId, cpOrderId, remark, callback);
                            }

                        }else {
                            // A reply without a data object ends the purchase with result 0 and
                            // the raw reply in msg.
                            Log.i("upgradeAccount", "获取绑定状态异常:"+paramObject);

                            Map<String, String> params = new HashMap<String, String>();
                            String msg = "获取绑定状态异常:"+paramObject;
                            params.put("msg", msg);
                            CallbackInstance.getInstance().getPurchaseCallback().onResult(0, params);

                        }

                    }
                    @Override
                    public void callbackError(String paramObject) {
                        // A network or server error also ends the purchase with result 0, with the
                        // error text in msg.
                        dialog.dismissCPDialog();
                        Log.i("upgradeAccount--callbackError", "paramObject:"+paramObject);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("msg", paramObject);
                        CallbackInstance.getInstance().getPurchaseCallback().onResult(0, params);
                    }
                });
                // Returns so that no payment screen opens until the bind check has answered.
                return;
            }

            // The bundle carries the same order fields as the cache, under the keys the payment
            // screens read.
            Bundle bundle = new Bundle();
            bundle.putString("productId", productId);
            bundle.putString("serverId", serverId);
            bundle.putString("roleId", roleId);
            bundle.putString("roleName", roleName);
            bundle.putString("roleLevel", roleLevel);
            bundle.putString("cpOrderId", cpOrderId);
            bundle.putString("remark", remark);


            String googlePlay = UserInformation.getInstance().getPublishPlatform();
            // Comparing against the literal is null-safe and case-sensitive, so a null platform,
            // or any value other than exactly "googlePlay", goes to ThirdPaymentDialog.
            if(!"googlePlay".equals(googlePlay)){
                Log.d("googlePlay:","="+googlePlay);
                showChooseRechargeModeDialog(activity,bundle);
            }else {
                //google play manage type
                boolean currentStatus = sp.getBoolean(ThirdPaymentCallback.THIRDPARTPAYMENTKEY, false);
                String currentNetworkType = NetUtil.getNetWorkType(activity);

                if("wifi".equalsIgnoreCase(currentNetworkType)){
                }
                Log.d("googlePlay","currentStatus:"+currentStatus+"isFastMobileNetwork="+NetUtil.isFastMobileNetwork(activity)
                        +"currentNetworkType:"+NetUtil.getNetWorkType(activity));
                // On Google Play builds the cached third-party flag decides the route: true opens
                // ThirdPaymentDialog, while false or absent goes straight to Google Play billing.
                if(currentStatus){
                    //show dialog and close google play
                    showChooseRechargeModeDialog(activity,bundle);

                }else{
                    //close dialog and open google play
                    PurchasePresenter.setIPurchaseHandle(new UjoyPurchaseHandle());
                    // The UjoyPurchaseHandle is registered on PurchasePresenter just before
                    // GooglePlayV3Activity starts with the order bundle.
                    final Intent intent = new Intent(activity, GooglePlayV3Activity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * No-op; the event is not reported anywhere.
     */
    @Override
    public void sqSDKReportGoogleEvent(Context context, String eventName, String value) {
    }

    /**
     * No-op; Facebook events are not logged from here, although app activation is handled in
     * onResume.
     */
    @Override
    public void sqSDKReportFacebookEvent(Context context, String eventName, double value, String currency) {
    }

    @Override
    public void sqSDKPresentNoticeView(Context context, NoticeCallback noticeCallback) {
        // No-op: no notice view is shown and the callback is never called.
        return;
    }

    @Override
    public void sqSDKLogout(Context context, LogoutCallback callback) {
        // Facebook users are also logged out of the Facebook SDK before the local state is
        // cleared.
        if (UserType.FACEBOOK_TYPE == UserInformation.getInstance().getUserType()) {
            FacebookWrapper.getInstance().logoutByFB();
        }

        // clear old cache
        UserInformation.getInstance().setLOGIN_ACCOUNT(null);
        // Clearing the profile and the auto-login flag means a later sqSDKAutoLogin finds no saved
        // login and falls back to the login screen.
        UserInformation.getInstance().initUserInformation();
        ApplicationPrefUtils.setAutoLoginFlag(context, false);

        // The callback must be non-null; it is called synchronously once the local state is
        // cleared.
        callback.onFinished();
    }

    @Override
    public boolean sqSDKhasLogin(){
       return UserInformation.getInstance().getLoginStatus();
    }

    @Override
    public void onCreate(Activity activity) {
        // Device information and the base URL are set up here, then the tracker and ad lifecycle
        // start, and finally the launching intent is passed to IntentRequest so inbound links are
        // handled at creation.
        UserInformation.getInstance().initCellPhoneInfo(activity);
        Constant.initBasicURL(activity);
        manager = new SDKTrackerManager(activity);
        manager.onCreate();
        ADManager.getInstance().onCreate(activity);

        IntentRequest intentRequest = new IntentRequest(activity);
        intentRequest.handleInboundIntent(activity.getIntent());
    }

    @Override
    public void onStart(Activity activity) {
        ADManager.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        ADManager.getInstance().onResume(activity);
        // Facebook app events are activated with the configured app id on each resume and
        // deactivated in onPause.
        AppEventsLogger.activateApp(activity, AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID"));
    }

    @Override
    public void onPause(Activity activity) {
        ADManager.getInstance().onPause(activity);
        AppEventsLogger.deactivateApp(activity);
    }

    @Override
    public void onStop(Activity activity) {
        ADManager.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        ADManager.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Every activity result goes to the Facebook callback manager whatever the request code;
        // no other component receives results through this method.
        FacebookWrapper.getInstance().
                getCallbackManager().
                onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void sqSDKReportfacebookShareCodeWithTitle(Activity activity, String title, String description, String imageURL, String shareURL, ShareCallback shareCallback) {


    }

    private void autoLogin(final Activity activity, final LoginCallback loginCallback, final boolean showLoginView) {
        // The callback is stored before any branch, because every outcome (success, failure code,
        // or the login screen) reports through CallbackInstance.
        CallbackInstance.getInstance().setLoginCallback(loginCallback);
        System.out.println("0---------------autoLogin:"+canAutoLogin(activity));
        // canAutoLogin is evaluated twice, once for the log line and once here; both read the same
        // saved flag.
        if (canAutoLogin(activity)) {


            final CustomProgressDialog dialog = new CustomProgressDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            NetUtil.DataCallback<JSONObject> dataCallback = new NetUtil.DataCallback<JSONObject>() {
                @Override
                public void callbackSuccess(JSONObject response) {
                    dialog.dismissCPDialog();
                    // optInt returns 0 when result is missing, so only an explicit 1 counts as
                    // success.
                    int result = response.optInt("result");
                    String msg = response.optString("msg");

                    if (result == 1) {
                        JSONObject data = response.optJSONObject("data");
                        autoLoginSuccess(activity, data);

                    } else {
                        if (showLoginView) {
                            // With showLoginView set, a server refusal opens the login screen and
                            // the message is dropped instead of being shown.
                            sqSDKPresentLoginView(activity, loginCallback);
                        } else {
                            CommonUtils.showToast(activity, msg);
                            autoLoginFailed(0, msg);
                        }
                    }
                }

                @Override
                public void callbackError(String errorMsg) {
                    dialog.dismissCPDialog();
                    if (showLoginView) {
                        sqSDKPresentLoginView(activity, loginCallback);
                    } else {
                        CommonUtils.showToast(activity, errorMsg);
                        autoLoginFailed(0, errorMsg);
                    }
                }

            };

            BussinessCallsUtils.doAutoLoginAction(activity, dataCallback);
        } else {
            if (showLoginView) {
                sqSDKPresentLoginView(activity, loginCallback);
            } else {
                // Code 2 with no message means no saved login, which keeps it apart from code 0
                // for server or network failure.
                autoLoginFailed(2, null);
            }
        }

    }

    private boolean canAutoLogin(Activity activity) {
        // Reads the flag that loginSuccess sets to true and sqSDKLogout sets to false.
        return ApplicationPrefUtils.getAutoLoginFlag(activity, "");
    }


    /**
     * Unlike loginSuccess, an exception from updateUserProfile is not caught here, and the
     * remembered user data in preferences is not rewritten.
     */
    private void autoLoginSuccess(final Context context, JSONObject data) {
        UserInformation userInformation = UserInformation.getInstance();
        userInformation.updateUserProfile(data);
        userInformation.setLoginStatus(true);


        Map<String, String> params = new HashMap<String, String>();
        params.put("userType", UserInformation.getInstance().getUserType().toString());
        params.put("userId", UserInformation.getInstance().getUserId());
        // The game token is sent as sign; optString returns "" when GAME_TOKEN is missing, so the
        // game then receives an empty sign.
        params.put("sign", data.optString("GAME_TOKEN"));
        params.put("timeStamp", UserInformation.getInstance().getTimeStamp());
        params.put("dev", "android");
        params.put("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
        // The channel id is fixed to googlePlay whatever the publish platform that the purchase
        // flow checks.
        params.put("channelId", "googlePlay");


        WelcomeToast welcomeToast = new WelcomeToast(context);
        // The welcome toast appears before the login callback fires.
        welcomeToast.show();
        CallbackInstance.getInstance().getLoginCallback().onResult(1, params);
    }

    private void autoLoginFailed(int result, String msg) {
        Map<String, String> params = new HashMap<String, String>();
        // A null or empty message is left out, so the game receives an empty map together with the
        // code.
        if (!TextUtils.isEmpty(msg)) {

            params.put("msg", msg);
        }
        CallbackInstance.getInstance().getLoginCallback().onResult(result, params);

    }

    /**
     * Used for guest and Facebook login; the callback is stored first so loginSuccess can fetch it
     * after the asynchronous reply.
     */
    private void login(final Activity activity, final LoginCallback loginCallback, UserType userType) {
        CallbackInstance.getInstance().setLoginCallback(loginCallback);

        final CustomProgressDialog dialog = new CustomProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        NetUtil.DataCallback<JSONObject> dataCallback = new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                dialog.dismissCPDialog();
                // Only result 1 succeeds; a missing result reads as 0 and goes to loginFailed with
                // the server message.
                if (response.optInt("result") == 1) {
                    JSONObject data = response.optJSONObject("data");
                    loginSuccess(activity, data);
                } else {
                    String msg = response.optString("msg");
                    // loginFailed only shows a SnackBar, so the result code is not passed on and
                    // the stored login callback is not called on this path.
                    loginFailed(activity, 0, msg);
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                dialog.dismissCPDialog();
                loginFailed(activity, 0, errorMsg);

            }

        };

        // The request runs through LoginInteractiveProcess with the chosen UserType, and its reply
        // arrives in dataCallback.
        new LoginInteractiveProcess(activity).loginAction(null, userType, dataCallback);
    }

    private void loginSuccess(Activity activity, JSONObject data) {

        //保存登录数据
        UserInformation userInformation = UserInformation.getInstance();
        // If the profile cannot be parsed, the flow is treated as a failed login and returns
        // before the login status is set.
        try {
            userInformation.updateUserProfile(data);
        } catch (Exception e) {
            e.printStackTrace();
            loginFailed(activity, 0, e.getMessage());
            return;
        }
        userInformation.setLoginStatus(true);

        // Persists the user type and name, clears any saved password and turns on auto-login, so
        // the next sqSDKAutoLogin makes a server request instead of showing the login screen.
        ApplicationPrefUtils.setUserType(activity, UserInformation.getInstance().getUserType().toString());
        ApplicationPrefUtils.setRememberUserData(activity, UserInformation.getInstance().getUserName());
        ApplicationPrefUtils.setRememberPwdData(activity, null);
        ApplicationPrefUtils.setAutoLoginFlag(activity, true);
        // Deeplink type and first-run flag are both reset to 0 after each successful login.
        UserInformation.getInstance().setDeeplinkType(0);
        UserInformation.getInstance().setFirstRunFlag(0);

        // The same parameter set as autoLoginSuccess, with sign taken from GAME_TOKEN and the
        // channel fixed to googlePlay.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userType", UserInformation.getInstance().getUserType().toString());
        params.put("userId", UserInformation.getInstance().getUserId());
        params.put("sign", data.optString("GAME_TOKEN"));
        params.put("timeStamp", UserInformation.getInstance().getTimeStamp());
        params.put("dev", "android");
        params.put("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
        params.put("channelId", "googlePlay");

        CallbackInstance.getInstance().getLoginCallback().onResult(1, params);

    }

    private void loginFailed(Activity activity, int result, String msg) {
        // The message is shown as given; the result argument is not used.
        SnackBar snackbar = new SnackBar(activity, msg);
        snackbar.show();
    }

    @Override
    public void sqSDKFacebookBind(Activity activity, BindCallback bindCallback) {

        // No-op; binding is not done here and bindCallback is never called.
        return;
    }

    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity activity, String serverId, String roleId, String roleName) {
        // Collects account, role, locale, device and configured app and game ids for
        // FacebookSocialActivity; serverId is put twice with the same value, so the bundle holds
        // one entry.
        Bundle bundle = new Bundle();
        bundle.putString("loginAccount", UserInformation.getInstance().getLOGIN_ACCOUNT());
        bundle.putString("serverId", serverId);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putString("language", UserInformation.getInstance().getAppLanguage());
        bundle.putString("deviceModel", CommonUtils.getDeviceType());
        bundle.putString("devicePlate", "android");
        bundle.putString("osVersion", CommonUtils.getOSVersion());
        // The advertising id comes from whatever was saved in preferences, not from a fresh
        // lookup.
        bundle.putString("gpid", ApplicationPrefUtils.getGoogleAdveriseId(activity));
        bundle.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
        bundle.putString("serverId", serverId);
        bundle.putString("appId", AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID"));

        final Intent intent = new Intent(activity, FacebookSocialActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void sqSDKFacebookShare(Activity activity, String id, String serverId, String roleId, String roleName, String path, ShareCallback shareCallback) {

        // Unix time in whole seconds: 1234567890123 milliseconds becomes "1234567890".
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

        Bundle bundle = new Bundle();
        bundle.putString("achievementId", id);
        bundle.putString("serverId", serverId);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putString("language", UserInformation.getInstance().getAppLanguage());
        bundle.putString("appId", AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID"));
        bundle.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
        bundle.putString("timestamp", timeStamp);
        bundle.putString("loginAccount", UserInformation.getInstance().getLOGIN_ACCOUNT());

        // The share callback is stored before sharing starts, so the share result can be delivered
        // through CallbackInstance.
        CallbackInstance.getInstance().setShareCallback(shareCallback);

        // Shares the image at path, with the bundle as metadata; the shareCallback itself is not
        // handed to FacebookShareImpl.
        FacebookShareImpl facebookShare = new FacebookShareImpl(activity, bundle, path);
        facebookShare.facebookShareWithImage();
    }

    @Override
    public void sqSDKSetLocalLanguage(Activity activity, int iso) {
        // The locale is saved first and then applied, so it persists across launches.
        ApplicationPrefUtils.setSDKLocale(activity,iso);
        AtlasGameSDK.configSDKLocale(activity,iso);
    }

    @Override
    public void sqSDKRequestGoogleSkuDetail(Activity activity, final List<String> skuList, final RequestGoogleSkuDetailCallback callback) {
        String payKey = AtlasGameSDK.reflectSDKConfigValue("GOOGLE_API_KEY");
        // Without a configured billing key, the callback gets 10003 and null at once and no
        // billing helper is created.
        if(TextUtils.isEmpty(payKey)){
            callback.onResult(10003, null);
        }else{
            final IabHelper mIabHelper = new IabHelper(activity,payKey);
            mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    // A failed billing setup also reports 10003 with null and disposes the helper;
                    // on success the helper is passed to getSkuDetail, which disposes it.
                    if(result.isFailure()){
                        callback.onResult(10003,null);
                        mIabHelper.disposeWhenFinished();
                    }else{
                        getSkuDetail(mIabHelper,skuList, callback);
                    }
                }
            });
        }
    }

    private void getSkuDetail(IabHelper mIabHelper,final List<String> skuList,final RequestGoogleSkuDetailCallback callback){

        try {
            // Queries details for every requested sku and builds one JSON object keyed by sku,
            // where each value is the raw details JSON or "" when the query failed, the inventory
            // is null or the sku is unknown. For example, ["gem_1","gem_2"] with only gem_1 found
            // gives {"gem_1":"{...}","gem_2":""}. A duplicate sku overwrites the same key.
            mIabHelper.queryInventoryAsync(true, skuList,null, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    //Convert skudetail to json format
                    JSONObject object = new JSONObject();
                    for(int i = 0;i < skuList.size();i++) {
                        try{
                            String sku = skuList.get(i);
                            if(result.isFailure() ||
                                    inv == null ||
                                    inv.getSkuDetails(sku)== null
                                    ){
                                Log.d("getSkuDetail","---onQueryInventoryFinished---sku="+sku+"result:"+result.getMessage());
                                object.put(sku,"");
                                continue;
                            }
                            SkuDetails  skuDetails = inv.getSkuDetails(sku);
                            object.put(sku, skuDetails.getmJson());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Reports 1 even when the whole query failed, because failures appear as empty
                    // strings inside the object; the helper is disposed afterwards.
                    callback.onResult(1, object.toString());
                    mIabHelper.disposeWhenFinished();
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            // If another asynchronous operation is already running on the helper, the exception is
            // only logged, the callback is never called and the helper is not disposed here.
            e.printStackTrace();
        }
    }
}
