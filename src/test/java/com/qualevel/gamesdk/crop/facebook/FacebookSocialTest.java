/*
 * Drives the Facebook social centre as the game opens it, with StubServer recording the /social/
 * requests. Each test signs out of Facebook, sets a login account and launches a plain Activity.
 * presentCentre opens the centre through UjoyGameApi and answers the sign-in dialog, and
 * openCentre also waits for the friends grid to hold 8 entries. The Facebook side asks for
 * confirmation through AlertDialogs, which answer() finds by title and presses. sent() checks
 * request bodies for form fields, to show what reached the server.
 */
package com.qualevel.gamesdk.crop.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.breaker.TestSupport;
import com.sylavik.sdk.api.UjoyGameApi;
import com.sylavik.sdk.data.UserInformation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The social centre as the game opens it, on the Facebook stand-in and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSocialTest {

    private Activity game;
    private FacebookSocialActivity centre;

    @Before
    public void setUp() {
        TestSupport.startServer();
        StubServer.reset();
        // Each test signs out first, so the sign-in dialog that presentCentre answers is raised by
        // the test itself.
        FacebookWrapper.getInstance().logoutByFB();
        UserInformation.getInstance().setLOGIN_ACCOUNT("tester");
        game = TestSupport.launch(Activity.class, null, null, 0);
    }

    private void until(BooleanSupplier done) {
        assertTrue(TestSupport.host(done, 10000));
    }

    /** Waits for the stand-in's dialog with this title and presses Continue or Cancel. */
    private void answer(final String title, boolean confirm) {
        // The dialog shows up asynchronously. The title check keeps an older dialog that is still
        // on top from being pressed by mistake.
        until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        ShadowAlertDialog.getLatestAlertDialog()
                .getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.step();
    }

    /** Whether a request on a path starting with this one carried the given form field. */
    private static boolean sent(String path, String field) {
        // Paths match by prefix, so /social/ covers every social request. The field is matched as
        // plain text in the form-encoded body, as in name=Test+User.
        return StubServer.received(path).stream().anyMatch(body -> body.contains(field));
    }

    private View view(String name) {
        return centre.findViewById(ResourceUtils.getResourceId(centre, name));
    }

    private AdapterView<?> list(final String name, final int count) {
        // Waits both for the view to exist and for its adapter to reach the count, since the list
        // fills only after the server answers.
        until(() -> view(name) != null && ((AdapterView<?>) view(name)).getAdapter().getCount() == count);
        return (AdapterView<?>) view(name);
    }

    /** Opens the centre from the game and confirms or cancels the sign-in. */
    private void presentCentre(boolean signIn) {
        new UjoyGameApi().sqSDKPresentFacebookSocialCenter(game, "s1", "r1", "Hero");
        until(() -> TestSupport.front() instanceof FacebookSocialActivity);
        centre = (FacebookSocialActivity) TestSupport.front();
        answer("Facebook", signIn);
    }

    /** Opens the centre from the game, answers the sign-in and waits for the friends grid. */
    private void openCentre() {
        presentCentre(true);
        list("gridview_invitable_firends", 8);
    }

    private void shareAndClaimOnFacebook() {
        // The share button needs shareContent loaded first. The first click shares once the feed
        // dialog is confirmed. When the share status reaches 1, the second click claims the reward
        // and the button stops being clickable.
        until(() -> centre.shareContent != null);
        view("btn_facebook_share").performClick();
        answer("Facebook feed", true);
        until(() -> centre.socialInfo.getShareStatusF() == 1);
        view("btn_facebook_share").performClick();
        until(() -> !view("btn_facebook_share").isClickable());
        assertEquals("reward claimed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void centreSignsInAndShowsNameAndInviteCount() {
        openCentre();
        assertEquals("Test User", ((TextView) view("text_username")).getText().toString());
        assertEquals("Friends invited: 0", ((TextView) view("text_invited_info")).getText().toString());
        assertEquals(View.VISIBLE, view("social_handle_area").getVisibility());
        // The signed-in name is posted to /social/basic form-encoded, with the space written as +.
        assertTrue(sent("/social/basic", "name=Test+User"));
    }

    @Test
    public void cancelledSignInClosesCentre() {
        presentCentre(false);
        assertTrue(centre.isFinishing());
        // Cancelling the sign-in sends no social request at all.
        assertTrue(StubServer.received("/social/").isEmpty());
    }

    @Test
    public void invitingSelectedFriendsPostsInviteAndRemovesThem() {
        openCentre();
        AdapterView<?> grid = list("gridview_invitable_firends", 8);
        // getView builds row 1 fresh, and clicking its selector ticks that friend. After the
        // invite, the grid drops from 8 to 7 and the request carries that friend's id.
        View row = grid.getAdapter().getView(1, null, grid);
        row.findViewById(ResourceUtils.getResourceId(centre, "btn_friends_selector")).performClick();
        view("btn_social_invite").performClick();
        answer("Facebook apprequests", true);
        list("gridview_invitable_firends", 7);
        assertTrue(sent("/social/invite", "invitees=inv-10000001-2"));

        // Select all then invites the remaining 7. The empty-list text appears and /social/invite
        // has two requests in total.
        view("checkbox_select_all").performClick();
        view("btn_social_invite").performClick();
        answer("Facebook apprequests", true);
        until(() -> view("tv_firends_empty").getVisibility() == View.VISIBLE);
        assertEquals(2, StubServer.received("/social/invite").size());
    }

    @Test
    public void failedSocialAnswerShowsItsMessageAndFreesTheScreen() {
        // An empty login account makes the server's answer fail. Its message must show as a toast
        // and the progress dialog must be dismissed.
        UserInformation.getInstance().setLOGIN_ACCOUNT("");
        presentCentre(true);
        until(() -> "not logged in".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(centre.progressDialog.isShowing());
    }

    @Test
    public void friendTickedBeforeSelectAllIsLeftOutOnceUnticked() {
        openCentre();
        AdapterView<?> grid = list("gridview_invitable_firends", 8);
        int selector = ResourceUtils.getResourceId(centre, "btn_friends_selector");
        // Ticks row 1, selects all, then unticks row 1. The invite must still include other
        // friends, checked through the -3 id, but leave out row 1's -2 id.
        grid.getAdapter().getView(1, null, grid).findViewById(selector).performClick();
        view("checkbox_select_all").performClick();
        TestSupport.step();
        grid.getAdapter().getView(1, null, grid).findViewById(selector).performClick();
        view("btn_social_invite").performClick();
        answer("Facebook apprequests", true);
        until(() -> !StubServer.received("/social/invite").isEmpty());
        assertTrue(sent("/social/invite", "inv-10000001-3"));
        assertFalse(sent("/social/invite", "inv-10000001-2"));
    }

    @Test
    public void invitingWithNoneSelectedSendsNothing() {
        openCentre();
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        view("btn_social_invite").performClick();
        TestSupport.step();
        // With nobody selected, no new dialog opens: the latest AlertDialog is still the sign-in
        // one, and only the toast appears.
        assertEquals(signIn, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("未選取Facebook好友", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.received("/social/invite").isEmpty());
    }

    @Test
    public void awardCentreClaimsReachableGift() {
        openCentre();
        view("checkbox_select_all").performClick();
        view("btn_social_invite").performClick();
        answer("Facebook apprequests", true);
        until(() -> view("tv_firends_empty").getVisibility() == View.VISIBLE);

        view("btn_awards_center").performClick();
        // Once every friend is invited, the award centre lists 4 gifts. Claiming item 2 posts
        // rewardId=3.
        AdapterView<?> gifts = list("gridview_awards_center", 4);
        assertTrue(view("progressbar_dot") instanceof DotProgressBar);
        gifts.performItemClick(null, 2, 2);
        until(() -> "reward claimed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("/social/reward", "rewardId=3"));
    }

    @Test
    public void claimedListCopiesSerialCode() {
        openCentre();
        shareAndClaimOnFacebook();
        view("btn_awards_myself").performClick();
        AdapterView<?> records = list("listview_award_myself", 1);
        records.performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        String serial = ((AwardRecordItem) records.getAdapter().getItem(0)).getStateDisplay();
        // The claimed record shows a 12-character serial, and clicking the record copies it to the
        // clipboard as the first clip item.
        assertEquals(12, serial.length());
        assertEquals(serial, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareLikeNoticeAndClose() {
        openCentre();
        shareAndClaimOnFacebook();
        assertTrue(sent("/social/share", "shareType=FACEBOOK"));

        view("btn_facebook_like").performClick();
        // Like opens a page whose url extra points at the fans page, and a /social/like request
        // follows.
        Intent page = shadowOf(centre).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").startsWith("https://social-api.example/fans/"));
        until(() -> !StubServer.received("/social/like").isEmpty());

        view("btn_facebook_social_question").performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice instanceof SocialDialog);
        assertEquals("Invite rewards", String.valueOf(shadowOf(notice).getTitle()));

        view("btn_facebook_social_close").performClick();
        assertTrue(centre.isFinishing());
    }

    @Test
    public void gameShareOfImageReportsToShareCallback() throws Exception {
        // A real temporary file serves as the image. The share asks for sign-in first and then for
        // feed confirmation, in that order.
        File image = File.createTempFile("shot", ".png");
        final Map<String, String> result = new HashMap<String, String>();
        new UjoyGameApi().sqSDKFacebookShare(game, "ach7", "s1", "r1", "Hero", image.getPath(),
                (code, params) -> {
                    result.putAll(params);
                    result.put("code", String.valueOf(code));
                });
        answer("Facebook", true);
        answer("Facebook feed", true);
        until(() -> result.containsKey("code"));
        assertEquals("1", result.get("code"));
        assertEquals("ach7", result.get("achievementId"));
        // The callback map returns the achievement id along with a postId beginning with
        // 10000001_.
        assertTrue(result.get("postId").startsWith("10000001_"));
    }

    @Test
    public void gameShareOfMissingImageFails() {
        final Map<String, String> result = new HashMap<String, String>();
        new UjoyGameApi().sqSDKFacebookShare(game, "ach7", "s1", "r1", "Hero", "/nonexistent.png",
                (code, params) -> {
                    result.putAll(params);
                    result.put("code", String.valueOf(code));
                });
        // A missing image fails at once: the code is already 0 when the call returns, with no
        // dialog answered and no postId.
        assertEquals("0", result.get("code"));
        assertNull(result.get("postId"));
    }
}
