/*
 * Covers the account SDK's screens on Robolectric, with StubServer as the backend: the login
 * screen, the register dialog, the saved-account popup and several standalone dialogs and views.
 * Each test starts from a reset server and a reinitialised UserInformation on a plain Activity. It
 * opens the login screen through sqSDKPresentLoginView, whose callback stores the code in result
 * and the map in data. Helpers find views and strings by resource name through ResourceUtils, type
 * into EditTexts in field-and-text pairs, and click.
 */
package com.qualevel.gamesdk.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualevel.gamesdk.AtlasGameSDKApi;
import com.qualevel.gamesdk.crop.activity.CustomWebSiteWindow;
import com.qualevel.gamesdk.crop.activity.RegisterDialog;
import com.qualevel.gamesdk.crop.activity.RuleDialog;
import com.qualevel.gamesdk.crop.activity.SDKLoginActivity;
import com.qualevel.gamesdk.crop.activity.ThirdPaymentDialog;
import com.qualevel.gamesdk.crop.activity.UpdateDialog;
import com.qualevel.gamesdk.crop.activity.WelcomeToast;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.breaker.TestSupport;
import com.sylavik.sdk.business.LoginCallBack;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.SharedPreferencesHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The account SDK's login screen, register dialog, saved accounts and views, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkAccountTest {

    private Activity game;
    /**
     * JUnit builds a new test object for each test, so each test gets its own api instance.
     */
    private AtlasGameSDKApi api = new AtlasGameSDKApi(AtlasGameSDKApi.PLATFORM.UJOY);
    /**
     * Stays null until the login callback fires. Tests set it back to null before opening the
     * screen again, so the next wait sees a fresh answer.
     */
    private Integer result;
    private Map<String, String> data;

    @Before
    public void setUp() {
        TestSupport.startServer();
        StubServer.reset();
        UserInformation.getInstance().initUserInformation();
        game = TestSupport.launch(Activity.class, null, null, 0);
        // what UjoyGameApi.onCreate sets up for the login (the game's ad and tracker services left out)
        UserInformation.getInstance().initCellPhoneInfo(game);
        Constant.initBasicURL(game);
    }

    private void until(BooleanSupplier done) {
        assertTrue(TestSupport.host(done, 10000));
    }

    /** The game opens the login screen as SQSDKPlatform does. */
    private SDKLoginActivity openLogin() {
        api.sqSDKPresentLoginView(game, (code, params) -> {
            result = code;
            data = params;
        });
        // The login screen opens asynchronously, so this waits until it is the front activity
        // before casting it.
        until(() -> TestSupport.front() instanceof SDKLoginActivity);
        return (SDKLoginActivity) TestSupport.front();
    }

    private static <T extends View> T v(Object in, String name) {
        int id = ResourceUtils.getResourceId(RuntimeEnvironment.getApplication(), name);
        // Looks the id up by name, then searches an Activity, a Dialog or any View. The cast to T
        // is unchecked, so a wrong expected type fails only at the caller.
        return (T) (in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id));
    }

    private static String str(String name) {
        return RuntimeEnvironment.getApplication().getString(ResourceUtils.getStringId(RuntimeEnvironment.getApplication(), name));
    }

    private static void type(Object in, String... fieldsAndTexts) {
        // Arguments alternate field name and text, stepping by two. An odd count reads past the
        // end and throws.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) v(in, fieldsAndTexts[i])).setText(fieldsAndTexts[i + 1]);
        }
    }

    private static void click(Object in, String name) {
        // performClick returns true only when a click listener ran, so the assert catches a view
        // that has none.
        assertTrue(v(in, name).performClick());
        TestSupport.step();
    }

    /** Opens the register dialog from the login screen and fills it in. */
    private static RegisterDialog register(SDKLoginActivity login, String account, String pwd, String confirm) {
        click(login, "btnOpenRegister");
        RegisterDialog reg = (RegisterDialog) ShadowDialog.getLatestDialog();
        type(reg, "etRegisterAccount", account, "etRegisterPassword", pwd, "etConfirmPassword", confirm);
        return reg;
    }

    @Test
    public void loginScreenRefusesEmptyFieldShowsServerMessageAndLogsIn() {
        // Registering alice also logs in. result is cleared so the waits below see only the later
        // login.
        click(register(openLogin(), "alice", "pw1", "pw1"), "btnRegister");
        until(() -> result != null);
        result = null;

        SDKLoginActivity login = openLogin();
        type(login, "etAccount", "alice", "etPassword", "");
        click(login, "btnLogin");
        // An empty password must not reach the server: after a 300 wait, /login must still have no
        // requests.
        TestSupport.host(null, 300);
        assertEquals(0, StubServer.received("/login").size());

        type(login, "etPassword", "bad");
        click(login, "btnLogin");
        // A wrong password shows the server's message as a toast and leaves the screen open.
        until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, "etPassword", "pw1");
        click(login, "btnLogin");
        until(() -> result != null);
        assertEquals(1, (int) result);
        assertEquals("NORMAL_TYPE", data.get("userType"));
        assertFalse(data.get("userId").isEmpty());
        assertFalse(data.get("sign").isEmpty());
        assertTrue(login.isFinishing());
        assertTrue(ShadowToast.getLatestToast() instanceof WelcomeToast);
        // A successful login remembers the account name for the next time the screen opens.
        assertEquals("alice", ApplicationPrefUtils.getRememberUserData(login, ""));
    }

    @Test
    public void registerDialogRefusesMismatchAndUntickedAgreementThenRegisters() {
        SDKLoginActivity login = openLogin();
        RegisterDialog reg = register(login, "bob", "pw2", "pwX");
        click(reg, "btnRegister");
        // A mismatched confirmation is caught locally with the error_cpasswd toast.
        assertEquals(str("error_cpasswd"), ShadowToast.getTextOfLatestToast());

        type(reg, "etConfirmPassword", "pw2");
        // The agreement starts ticked, so this click unticks it. Registration is then refused with
        // the agreement toast and no /register request, and the next click ticks it again.
        click(reg, "ivAgree");
        click(reg, "btnRegister");
        assertEquals(str("dialog_agreement_text"), ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isShowing());
        assertEquals(0, StubServer.received("/register").size());

        click(reg, "ivAgree");
        click(reg, "btnRegister");
        assertFalse(reg.isShowing());
        until(() -> result != null);
        assertEquals(1, (int) result);
        assertTrue(login.isFinishing());
        assertTrue(UserInformation.getInstance().getLoginStatus());
        assertEquals("bob", ApplicationPrefUtils.getRememberUserData(login, ""));

        // the same name again: the server's refusal shows in the SnackBar, which then reopens the dialog
        result = null;
        login = openLogin();
        reg = register(login, "bob", "pw2", "pw2");
        click(reg, "btnRegister");
        final ViewGroup content = login.findViewById(android.R.id.content);
        until(() -> TestSupport.viewWithText(content, "account bob already exists") != null);
        // Advancing the looper 5 seconds lets the SnackBar time out. A new RegisterDialog must
        // then be showing, and the callback must not have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, TestSupport.viewWithText(content, "account bob already exists"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterDialog && ShadowDialog.getLatestDialog() != reg);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, result);
    }

    @Test
    public void guestAndFacebookLoginLogIn() {
        SDKLoginActivity login = openLogin();
        // A guest login goes to /directLogin once and reports ANYNOMOUS_TYPE with a user id.
        click(login, "ivDirect");
        until(() -> result != null);
        assertEquals(1, (int) result);
        assertEquals("ANYNOMOUS_TYPE", data.get("userType"));
        assertFalse(data.get("userId").isEmpty());
        assertTrue(login.isFinishing());
        assertEquals(1, StubServer.received("/directLogin").size());

        // Facebook: the stand-in signs in only after the player confirms in its own dialog
        result = null;
        login = openLogin();
        click(login, "ivFB");
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Nothing reaches /facebook until the confirmation dialog is answered.
        assertEquals(0, StubServer.received("/facebook").size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> result != null);
        assertEquals(1, (int) result);
        assertEquals("FACEBOOK_TYPE", data.get("userType"));
        assertEquals(1, StubServer.received("/facebook").size());
        assertTrue(login.isFinishing());
    }

    @Test
    public void savedAccountsListFillsAndDeletes() {
        // With two saved accounts and dave remembered, the screen should fill in dave and show the
        // account-list toggle.
        SharedPreferencesHelper.getInstance().addAccountInfo(game, "carol", "pc");
        SharedPreferencesHelper.getInstance().addAccountInfo(game, "dave", "pd");
        ApplicationPrefUtils.setRememberUserData(game, "dave");
        ApplicationPrefUtils.setRememberPwdData(game, "pd");
        SDKLoginActivity login = openLogin();
        assertEquals("dave", ((EditText) v(login, "etAccount")).getText().toString());
        assertEquals(View.VISIBLE, v(login, "ivAccountList").getVisibility());

        click(login, "ivAccountList");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = v(pop.getContentView(), "lvAccountList");
        assertEquals(2, list.getAdapter().getCount());
        // Item 1 is expected to be carol, and picking it fills both the account and password
        // fields.
        list.performItemClick(null, 1, 1);
        assertEquals("carol", ((EditText) v(login, "etAccount")).getText().toString());
        assertEquals("pc", ((EditText) v(login, "etPassword")).getText().toString());

        // Deleting row 0 twice removes both accounts, because each delete moves the next one up to
        // row 0; the row's second child is the delete control. With the remembered account gone,
        // the field and both remembered values end up empty.
        for (int i = 0; i < 2; i++) {
            LinearLayout row = (LinearLayout) list.getAdapter().getView(0, null, list);
            row.getChildAt(1).performClick();
        }
        assertEquals("", ((EditText) v(login, "etAccount")).getText().toString());
        assertEquals("", ApplicationPrefUtils.getRememberUserData(login, "x"));
        assertEquals("", ApplicationPrefUtils.getRememberPwdData(login, "x"));

        // an account kept with an empty password stays when another one is deleted
        SharedPreferencesHelper.getInstance().addAccountInfo(game, "erin", "");
        SharedPreferencesHelper.getInstance().addAccountInfo(game, "frank", "pf");
        SharedPreferencesHelper.getInstance().delAccountInfo(game, "frank");
        // Only the first two entries are compared: the account name and its empty password, which
        // deleting frank must not drop.
        assertArrayEquals(new String[] { "erin", "" }, Arrays.copyOf(SharedPreferencesHelper.getInstance().getAccountInfo(game), 2));
    }

    @Test
    public void viewsOpenWithTheirResources() {
        // Each view is built directly, shown, and checked for a resource-backed child or text,
        // without going through the login flow.
        ThirdPaymentDialog pay = new ThirdPaymentDialog(game, new Bundle());
        pay.show();
        assertNotNull(v(pay, "layoutGp"));
        click(pay, "ivClose");
        assertFalse(pay.isShowing());

        UpdateDialog update = new UpdateDialog(game);
        update.show();
        assertEquals(str("toast_upgrade_info"), ((TextView) v(update, "tvContent")).getText().toString());

        RuleDialog rule = new RuleDialog(game, "Rules");
        rule.show();
        assertEquals("Rules", ((TextView) v(rule, "tvRule")).getText().toString());

        // The message-only dialog is shown through LoginCallBack and closed with its sure button.
        new LoginCallBack(game, null).showDialogMsgOnly(false, "Oops");
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("Oops", ((TextView) v(sure, "dialog_content_info")).getText().toString());
        click(sure, "dialog_sure_btn");
        assertFalse(sure.isShowing());

        // The account name is set first, since the toast's tvAccount is expected to show it.
        UserInformation.getInstance().setLOGIN_ACCOUNT("erin");
        new WelcomeToast(game).show();
        assertEquals("erin", ((TextView) v(ShadowToast.getLatestToast().getView(), "tvAccount")).getText().toString());

        CustomWebSiteWindow web = new CustomWebSiteWindow(game, "https://mobile.gameportal.example/terms");
        // Building CustomWebSiteWindow is enough for its pwv view to be a WebView.
        assertTrue(v(web, "pwv") instanceof WebView);
    }
}
