/*
 * Runs a Facebook-based social screen where a player invites friends, shares to Facebook or LINE,
 * and claims and reviews invite and share rewards from a game server. Start-up follows a fixed
 * order: the server clock offset is requested, Facebook is initialised and logged in, and the
 * login callback posts REQUEST_SOCIAL_INIT, which fetches the player's social info and share texts
 * and then selects the invite tab. Server and Facebook callbacks update shared list fields and
 * post message codes to socialHandler, whose handleMessage does the matching view refresh. The
 * three tabs rebuild containerArea each time they are chosen. Every server request is built from
 * socialInitBundle, which gathers the launch extras, the clock offset and the login fields.
 */
package com.qualevel.gamesdk.crop.facebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualevel.gamesdk.crop.activity.WebViewActivity;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.sdk.api.IntentType;
import com.sylavik.sdk.data.HttpRequestEntity;
import com.sylavik.sdk.utils.WebViewUtil;
import com.sylavik.sdk.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button wired in this class, and as the auth, invite and
 * share callback handed to FacebookWrapper, so the results of those Facebook flows come back
 * through the on... methods at the end of the class.
 */
public class FacebookSocialActivity extends Activity implements View.OnClickListener,
        FacebookWrapper.AuthCallback, FacebookWrapper.FriendsInvitedCallback,
        FacebookWrapper.ShareCallback {

    /**
     * Message codes for socialHandler's what field, not activity request codes; each one is
     * handled by the switch in handleMessage below.
     */
    public static final int REQUEST_SOCIAL_INIT = 70001;
    public static final int REQUEST_UPDATE_FRIENDS = 70002;
    public static final int REQUEST_FRIENDS_LIST = 70003;
    public static final int REQUEST_INVITE_FRIENDS = 70004;
    public static final int REQUEST_UPDATE_GIFTS = 70005;
    public static final int REQUEST_UPDATE_RECORD = 70006;

    /**
     * Tab strip whose checked child id drives checkContainerHandler; checking the invite tab after
     * the basic-info response is what first fills containerArea.
     */
    SingleCheckLayout singleCheckContainer;
    /**
     * Set only when the reward-record tab is built; REQUEST_UPDATE_RECORD casts its adapter back
     * to CommonAdapter to refresh it.
     */
    ListView awardsView;
    /**
     * Taken from a fresh inflate each time the invite tab is built; REQUEST_UPDATE_FRIENDS
     * switches it against the empty-list text.
     */
    GridView inviteFriendsView;
    /**
     * Facebook分享與LINE分享界面元素
     */
    Button btnFacebookShare;
    /**
     * 邀請好友界面元素
     */
    Button inviteFriends;
    /**
     * 領獎中心界面元素
     */
    Button awardsCenter;
    /**
     * 已領獎明細界面元素
     */
    Button presentAwards;
    /**
     * 已邀請人數的顯示元素
     */
    TextView invitedInfo;
    /**
     * 承載獎勵中心的佈局元素
     */
    FrameLayout containerArea;
    /**
     * Made INVISIBLE in initViewElements; updateShareBtnView changes its background and
     * clickability but not its visibility.
     */
    Button btnLineShare;
    Button awardsInfo;
    /**
     * 用户相关元素
     */
    ImageView userAvtar;
    TextView userName;

    /**
     * Shared instance obtained in onCreate; its callback manager must receive onActivityResult for
     * the Facebook dialogs to report back.
     */
    FacebookWrapper facebookWrapper = null;
    /**
     * Created in initViewElements, so every path that shows it relies on that method having run.
     * Requests that show it dismiss it in each of their callbacks.
     */
    CustomProgressDialog progressDialog = null;
    /**
     * Built on the first visit to the invite tab and reused after that, bound to the friendsList
     * instance existing then; friendsList is only changed in place from then on, so the adapter
     * keeps seeing its contents.
     */
    FriendsListAdapter friendsAdapter = null;
    /**
     * Facebook friends offered for invitation; filled from Facebook while empty and shrunk in
     * place once the server confirms an invite.
     */
    List<Friend> friendsList = null;
    /**
     * Rewards for the invite tiers, cleared and refilled on each reward-list response; its order
     * matches the grid positions used by the item click listener.
     */
    List<GiftItem> giftsList = null;
    /**
     * Replaced by a new empty list each time the record tab is built, and cleared and refilled in
     * place by the record response.
     */
    List<AwardRecordItem> awardsList = null;
    /**
     * Token ids of the currently ticked friends; these are what inviteFacebookFriends receives and
     * what is removed from friendsList after a confirmed invite. Created lazily by the first click
     * that needs it.
     */
    List<String> inviteFriendsToken = null;
    /**
     * Set from the basic-info response; share buttons, the notice dialog and the invite flow read
     * it, and updateShareBtnView writes share states back into it.
     */
    SocialInfo socialInfo;

    /**
     * Set from the share-content response; fills the Facebook share dialog and the text of the
     * LINE message.
     */
    ShareContent shareContent;
    /**
     * Launch extras, later extended with the server clock offset under difference and with every
     * field of the Facebook login result; each server request is built from it.
     */
    Bundle socialInitBundle;
    /**
     * Set just before LINE is opened so the next onResume, reached when the user comes back,
     * reports one LINE share to the server.
     */
    boolean lineShareStatus = false;

    /**
     * Built with the no-argument Handler constructor while the activity is being created, so it
     * runs on the main looper; callbacks post codes here and the view work in handleMessage
     * happens on that thread.
     */
    Handler socialHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted only by onAuthSuccess, after the login fields are in socialInitBundle,
                // since both requests started here send that bundle.
                case REQUEST_SOCIAL_INIT:
                    progressDialog.show();
                    requestServerSocialInitial();
                    requestServerShareContent();
                    break;
                // Shows the grid when there are friends and the empty-state text otherwise; the
                // adapter is only notified on the non-empty branch.
                case REQUEST_UPDATE_FRIENDS:
                    TextView friendsEmpty = (TextView) findViewById(ResourceUtils
                            .getResourceId(FacebookSocialActivity.this, "tv_firends_empty"));
                    if (friendsList != null && !friendsList.isEmpty()) {
                        friendsEmpty.setVisibility(View.GONE);
                        inviteFriendsView.setVisibility(View.VISIBLE);
                        friendsAdapter.notifyDataSetChanged();
                    } else {
                        friendsEmpty.setVisibility(View.VISIBLE);
                        inviteFriendsView.setVisibility(View.GONE);
                    }
                    break;
                case REQUEST_FRIENDS_LIST:
                   loadFacebookFriends();
                    break;
                case REQUEST_INVITE_FRIENDS:
                    requestFacebookInviteFriends();
                    break;
                case REQUEST_UPDATE_GIFTS:
                    // msg.obj carries the target counts built in requestServerAwardList, in the
                    // same order as giftsList.
                    initGiftCenterElement((List<Double>) msg.obj);
                    break;  
                case REQUEST_UPDATE_RECORD:
                    // The record response has already refilled awardsList in place, so notifying
                    // the adapter built in initGiftMyselfElement shows the new rows.
                    progressDialog.dismiss();
                    CommonAdapter<AwardRecordItem> recordAdapter = (CommonAdapter<AwardRecordItem>) awardsView.getAdapter();
                    recordAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Captures the locale in effect at creation so onConfigurationChanged can put it back.
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        sdkLocale = configuration.locale;

        // Without launch extras the method stops here, before a layout is set or Facebook is
        // touched, so none of the social flow starts.
        socialInitBundle = parseIntent(getIntent());
        if (socialInitBundle == null || socialInitBundle.isEmpty()) {
            return;
        }

        setContentView(ResourceUtils.getLayoutId(this, "i1_sdk_activity_facebook_social"));

        // Sent first among the server requests; any request built before its response arrives
        // finds no difference key, Bundle.getLong returns 0, and it sends the unadjusted local
        // time.
        requestServerTimestamp();

        // initFacebookSDK runs before facebookAuthInfo, and initViewElements sits between them so
        // the views and progress dialog exist by the time the auth callback uses them.
        facebookWrapper = FacebookWrapper.getInstance();
        facebookWrapper.initFacebookSDK(this);
        initViewElements();
        facebookWrapper.facebookAuthInfo(this, this);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("--------------onStart--------------");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("--------------onSaveInstanceState--------------");
  
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("--------------onRestart--------------");
    }
    
    @Override
       protected void onResume() {
           super.onResume();
           // Returning from LINE after a share attempt lands here; the flag is cleared before
           // reporting so a later resume does not report again. The report carries no post id.
           if(lineShareStatus){
               lineShareStatus = false;
               requestServerShared(null, "LINE");
           }
    }
    
    
    /**
     * Locale read in onCreate and reapplied on every configuration change so the screen keeps the
     * language it started with.
     */
    Locale sdkLocale;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       // Writes the saved locale back into the current resources configuration before passing the
       // change on, so resource strings keep resolving in the starting language after, for
       // example, a system locale change.
       Resources resources = getResources();
       Configuration configuration = resources.getConfiguration();
       configuration.locale = sdkLocale;
       getResources().updateConfiguration(configuration, resources.getDisplayMetrics());
       super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the Facebook callback manager, which is how the login, share and
        // invite dialogs deliver to the callbacks implemented below.
        facebookWrapper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, each compared with an id resolved by name through
        // ResourceUtils on every click. Share buttons in status 1 claim the reward instead of
        // sharing again; other statuses start a share.
        int viewId = v.getId();
        if (viewId == ResourceUtils.getResourceId(this, "btn_social_invite")) {
            //邀請好友按鈕點擊監聽器
            Message msg = Message.obtain(socialHandler);
            msg.what = REQUEST_INVITE_FRIENDS;
            socialHandler.sendMessage(msg);
        } else if (viewId == ResourceUtils.getResourceId(this, "btn_facebook_social_close")){
            //關閉社交中心點擊監聽器
            dispose();
        }else if (viewId == ResourceUtils.getResourceId(this, "btn_facebook_social_question")){
            //顯示遊戲提示點擊監聽器
            SocialDialog socialDialog = new SocialDialog(this,socialInfo.getNoticeTitle(),socialInfo.getNoticeMessage());
            // The title and message come from socialInfo, which the basic-info response sets.
            socialDialog.show();
        }else if (viewId == ResourceUtils.getResourceId(this, "btn_facebook_share")){
            //Facebook分享點擊監聽器
            if(1 == socialInfo.getShareStatusF()){
                // Status 1 means a share was reported and its reward is claimable; reward id 0
                // leaves rewardId out of the request.
                requestServerGetGift("FACEBOOK", 0);
            }else{
                ShareContent.Facebook content = shareContent.getFacebookContent();
                facebookWrapper.presentFacebookShareDialog(this,content.getTitle(),content.getLink(),content.getThumb(),content.getDescription(),this);
            }
        }else if (viewId == ResourceUtils.getResourceId(this, "btn_line_share")){
            //LINE分享點擊監聽器
            if(1 == socialInfo.getShareStatusL()){
                requestServerGetGift("LINE", 0);
            }else{
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Builds a LINE message deep link with the description and link separated by two
                // spaces, concatenated as is into the URI.
                intent.setData(Uri.parse("line://msg/text/"+shareContent.getLineContent().getDescription()+"  "+shareContent.getLineContent().getLink()));
                try{
                    // The flag is set before startActivity so it is already true when onResume
                    // runs on return; if no app handles the link, the catch clears it so no share
                    // is reported.
                    lineShareStatus = true;
                    startActivity(intent);
                }catch(Exception e){
                    lineShareStatus = false;
                    Toast.makeText(this, "未偵測到LINE應用程式!", Toast.LENGTH_SHORT).show();
                }
            }
        }else if(viewId == ResourceUtils.getResourceId(this, "checkbox_select_all")){
            //全選狀態的點擊監聽器
            CheckedTextView inviteCheck = (CheckedTextView) v;
            // CheckedTextView does not toggle itself, so its state is flipped by hand below.
            // Checking adds friends and marks their cells; unchecking drops every token and every
            // selection, including friends ticked one by one.
            if(inviteFriendsToken == null){
                inviteFriendsToken = new ArrayList<String>();
            }
            if(inviteCheck.isChecked()){
                inviteCheck.setChecked(false);
                inviteFriendsToken.clear();
                friendsAdapter.clearSelectedState();
            }else{
                inviteCheck.setChecked(true);
                // Selects at most the first 50 friends; with 120 friends only indices 0 to 49 are
                // added. A friend ticked before is not added twice.
                int inviteLimit = friendsList.size() < 50 ? friendsList.size():50;
                for(int i=0; i < inviteLimit ; i++){
                    if(!inviteFriendsToken.contains(friendsList.get(i).getTokenId())){
                        inviteFriendsToken.add(friendsList.get(i).getTokenId());
                    }
                    friendsAdapter.setIsSelected(i, true);
                }
            }
            // Refreshes the grid so the cells redraw with the new selection flags.
            Message msg = Message.obtain(socialHandler);
            msg.what = REQUEST_UPDATE_FRIENDS;
            socialHandler.sendMessage(msg);
        }else if (viewId == ResourceUtils.getResourceId(this, "btn_facebook_like")){
            //臉書粉絲頁按鈕監聽器
            requestServerLiked();
            String url = socialInfo.getFansPage();

            // Opens the fan page URL from socialInfo in the SDK's web view activity as a custom
            // browser window.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("window_type", IntentType.BROWERS_TYPE);
            intent.putExtra("webview_type", WebViewUtil.WebType.CUSTOM);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * socialActivity的初始化構造
     */
    private void initViewElements() {
        // Looks up the fixed views by resource name and wires this activity as their click
        // listener; the invite button, select-all box and tab contents are inflated later, so the
        // tab builders wire those.
        containerArea = (FrameLayout) findViewById(ResourceUtils
                .getResourceId(FacebookSocialActivity.this, "container_area_social"));
        ImageView socialQuestion = (ImageView) findViewById(ResourceUtils.getResourceId(
                FacebookSocialActivity.this, "btn_facebook_social_question"));
        ImageView closeSocialCnter = (ImageView) findViewById(ResourceUtils.getResourceId(
                FacebookSocialActivity.this, "btn_facebook_social_close"));
        singleCheckContainer = (SingleCheckLayout) findViewById(ResourceUtils.getResourceId(
                FacebookSocialActivity.this, "area_item_selector"));
        btnFacebookShare = (Button) findViewById(ResourceUtils.getResourceId(
                FacebookSocialActivity.this, "btn_facebook_share"));

        btnLineShare = (Button) findViewById(ResourceUtils.getResourceId(
                FacebookSocialActivity.this, "btn_line_share"));
        btnLineShare.setVisibility(View.INVISIBLE);
        ImageView btnFacebookLike = (ImageView) findViewById(ResourceUtils.getResourceId(
                    FacebookSocialActivity.this, "btn_facebook_like"));

        socialQuestion.setOnClickListener(this);
        btnFacebookShare.setOnClickListener(this);
        closeSocialCnter.setOnClickListener(this);
        btnLineShare.setOnClickListener(this);
        btnFacebookLike.setOnClickListener(this);

        userAvtar = ((ImageView) findViewById(ResourceUtils.getResourceId(FacebookSocialActivity.this,
                        "image_user_avtar")));
        userName = (TextView) findViewById(ResourceUtils.getResourceId(FacebookSocialActivity.this,
                        "text_username"));
        invitedInfo = (TextView) findViewById(ResourceUtils.getResourceId(FacebookSocialActivity.this,
                        "text_invited_info"));

        // Tab changes go to checkContainerHandler, which rebuilds containerArea for the chosen
        // tab.
        singleCheckContainer
                .setOnCheckedChangeListener(new SingleCheckLayout.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(SingleCheckLayout group, int checkedId) {
                        System.out.println("-----------onCheckedChanged--------------" + checkedId);
                        checkContainerHandler(checkedId);
                    }
                });
        // Created last; anything that shows the dialog depends on this method having run.
        progressDialog = new CustomProgressDialog(this);
    }

    /**
     * 解析Intent容器
     * 
     * @param intent
     * @return
     */
    private Bundle parseIntent(Intent intent) {
        // Returns null when there is no intent and the extras otherwise; onCreate treats null and
        // an empty bundle alike.
        if (intent == null) {
            return null;
        }
        return intent.getExtras();
    }

    /**
     * 從Facebook讀取好友列表，已讀取過則直接刷新顯示
     */
    private void loadFacebookFriends() {

        // Facebook is only queried while the list is empty; once friends are loaded, returning to
        // the tab just refreshes the grid. After every friend has been invited the list is empty
        // again, so the next visit queries Facebook.
        if(friendsList == null || friendsList.size() == 0){
            progressDialog.show();
            facebookWrapper.loadFriendsFromFacebook(new FacebookWrapper.FriendsLoadedCallback() {

                @Override
                public void onLoadedSucess(JSONObject jsonObject) {
                    System.out.println("------------" + jsonObject);
                    if (jsonObject != null) {
                        try {
                            if (friendsList == null) {
                                friendsList = new ArrayList<Friend>();
                            }
                            // Each element of the data array becomes one Friend appended to the
                            // list; if parsing fails part way, the friends parsed so far stay and
                            // no refresh is posted.
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject objectItem = dataArray.getJSONObject(i);
                                Friend friend = new Friend(objectItem);
                                friendsList.add(friend);
                            }
                            Message msg = Message.obtain(socialHandler);
                            msg.what = REQUEST_UPDATE_FRIENDS;
                            socialHandler.sendMessage(msg);
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Dismissed whatever the outcome, including a null response.
                    progressDialog.dismiss();
                }

                @Override
                public void onLoadedFailed(String message) {
                    progressDialog.dismiss();
                    Toast.makeText(FacebookSocialActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Message msg = Message.obtain(socialHandler);
            msg.what = REQUEST_UPDATE_FRIENDS;
            socialHandler.sendMessage(msg);
        }
        
    }

    /**
     * 社交中心狀態項的監聽器
     * 
     * @param checkedId
     */
    private void checkContainerHandler(int checkedId) {
        System.out.println("--------------checkContainerHandler:" + checkedId + " --------:"
                + ResourceUtils.getResourceId(FacebookSocialActivity.this, "btn_awards_center"));
        // Compares the checked id with each tab's resource id; an id matching none of them does
        // nothing.
        if (checkedId == ResourceUtils.getResourceId(FacebookSocialActivity.this,
                "btn_awards_center")) {
            requestServerAwardList();
        } else if (checkedId == ResourceUtils.getResourceId(FacebookSocialActivity.this,
                "btn_awards_myself")) {
            // The record request goes out before the record layout and its list are built; the
            // response refills awardsList in place and REQUEST_UPDATE_RECORD then refreshes the
            // adapter built in initGiftMyselfElement.
            requestServerGiftRecord();
            initGiftMyselfElement();
        } else if (checkedId == ResourceUtils.getResourceId(FacebookSocialActivity.this,
                "btn_invite_friends")) {
            // The layout is rebuilt first so inviteFriendsView exists when REQUEST_FRIENDS_LIST
            // leads on to REQUEST_UPDATE_FRIENDS.
            initInviteViewElements();
            Message msg = Message.obtain(socialHandler);
            msg.what = REQUEST_FRIENDS_LIST;
            socialHandler.sendMessage(msg);
        }
    }

    /**
     * 填充邀請佈局內的元素，同時為容器中的按鈕設置監聽器
     */
    private void initInviteViewElements() {
        // Each tab builder empties the container first, so only one tab's layout is present at a
        // time.
        containerArea.removeAllViews();
        // Created before the adapter so the adapter binds to the same list the Facebook loader
        // later fills.
        if (friendsList == null) {
            friendsList = new ArrayList<Friend>();
        }

        LinearLayout inviteFriendsArea = (LinearLayout) getLayoutInflater().inflate(
                ResourceUtils.getLayoutId(this, "i1_invitable_friends_layout"), null);
        containerArea.addView(inviteFriendsArea);

        inviteFriendsView = (GridView) inviteFriendsArea.findViewById(ResourceUtils.getResourceId(
                this, "gridview_invitable_firends"));
        // Kept across tab switches so the selection flags held by the adapter survive them; only
        // the grid view is new each time.
        if(friendsAdapter == null){
            friendsAdapter = new FriendsListAdapter(this, friendsList,
                    ResourceUtils.getLayoutId(this, "i1_friends_item_view")) {
    
                @Override
                public void convert(ViewHolder helper, Friend item, final int position) {
                    TextView friendName = (TextView) helper.getView(ResourceUtils.getResourceId(
                            FacebookSocialActivity.this, "friends_name_text"));
                    ImageView friendAvtar = (ImageView) helper.getView(ResourceUtils.getResourceId(
                            FacebookSocialActivity.this, "img_friends_item"));
                    ImageLoader.getInstance(FacebookSocialActivity.this).load(item.getPicture(),
                            friendAvtar);
                    friendName.setText(item.getName());
    
                    final int inviteCheckId = ResourceUtils.getResourceId(
                            FacebookSocialActivity.this, "btn_friends_selector");
                    final CheckBox inviteCheck = (CheckBox) helper.getView(inviteCheckId);
                    inviteCheck.setChecked(getIsSelected(position));
                    // The friend goes in the default tag and the position under the checkbox's own
                    // id as key, since a keyed tag needs a resource id; the click listener reads
                    // both back from the clicked view.
                    inviteCheck.setTag(item);
                    inviteCheck.setTag(inviteCheckId, position);
                    inviteCheck.setOnClickListener(new View.OnClickListener() {
    
                        @Override
                        public void onClick(View v) {
                            System.out.println("----------inviteCheck.setOnClickListener----"
                                    + inviteCheck.isChecked());
                            Friend friend = (Friend) v.getTag();
                            int position = (Integer) v.getTag(inviteCheckId);
                            // By click time the CheckBox has already toggled itself, so isChecked
                            // gives the new state; the token list and the adapter's flag are
                            // updated to match it.
                            if (inviteCheck.isChecked()) {
                                updateInvitableFriendsList(true, friend.getTokenId());
                                setIsSelected(position, true);
                            } else {
                                updateInvitableFriendsList(false, friend.getTokenId());
                                setIsSelected(position, false);
                            }
                        }
                    });
                }
            };
        }
        // Setting the kept adapter on the newly inflated grid rebinds the cells with the stored
        // selection.
        inviteFriendsView.setAdapter(friendsAdapter);

        // The invite button and select-all box belong to the inflated invite layout, so they can
        // only be found and wired after it is added above.
        Button inviteButton = (Button) findViewById(ResourceUtils.getResourceId(
                FacebookSocialActivity.this, "btn_social_invite"));
        CheckedTextView selectAll = (CheckedTextView) findViewById(ResourceUtils.getResourceId(
                        FacebookSocialActivity.this, "checkbox_select_all"));
        inviteButton.setOnClickListener(this);
        selectAll.setOnClickListener(this);
    }

    /**
     * 填充領獎中心佈局內的元素，同時為容器中的按鈕設置監聽器
     */
    private void initGiftCenterElement(List<Double> numList) {
        // Called from REQUEST_UPDATE_GIFTS after giftsList is refilled; numList holds each
        // reward's target count in list order.
        containerArea.removeAllViews();
        RelativeLayout awardCenterArea = (RelativeLayout) getLayoutInflater().inflate(
                ResourceUtils.getLayoutId(this, "i1_awards_center_layout"), null);
        containerArea.addView(awardCenterArea);
        // The dot bar is given the accepted-invite count and the tier targets, then redrawn.
        DotProgressBar progressBar = (DotProgressBar) findViewById(ResourceUtils.getResourceId(
                FacebookSocialActivity.this, "progressbar_dot"));
        progressBar.setCurrentInvitedNum(socialInfo.getAcceptNum());
        progressBar.setAwardNumList(numList);
        progressBar.invalidate();
        GridView awardView = (GridView) findViewById(ResourceUtils.getResourceId(
                FacebookSocialActivity.this, "gridview_awards_center"));
        awardView.setAdapter(new CommonAdapter<GiftItem>(this, giftsList,
                ResourceUtils.getLayoutId(this, "i1_award_item_view")) {

            @Override
            public void convert(ViewHolder helper, GiftItem item, int position) {

                TextView awardContent = (TextView) helper.getView(ResourceUtils.getResourceId(
                        FacebookSocialActivity.this, "text_award_content"));
                TextView targetContent = (TextView) helper.getView(ResourceUtils.getResourceId(
                        FacebookSocialActivity.this, "text_target_content"));
                
                ImageView awardChecked = (ImageView) helper.getView(ResourceUtils.getResourceId(
                        FacebookSocialActivity.this, "image_award_checked"));
                ImageView awardGot = (ImageView) helper.getView(ResourceUtils.getResourceId(
                        FacebookSocialActivity.this, "image_award_got"));

                // Commas in the server text become line breaks; for example a name of 100 gold,2
                // keys shows on two lines.
                String name = item.getName().replaceAll(",", "\n");
                awardContent.setText(name);
                
                String reward = item.getRewardText().replaceAll(",", "\n");
                targetContent.setText(reward);

                // Reward state 0 hides both marks, 1 shows the checked mark only and 2 shows both;
                // any other value leaves the recycled cell's marks as they were.
                switch(item.getRewardState()){
                case 0:
                    awardChecked.setVisibility(View.GONE);
                    awardGot.setVisibility(View.GONE);
                    break;
                case 1:
                    awardChecked.setVisibility(View.VISIBLE);
                    awardGot.setVisibility(View.GONE);
                    break;
                case 2:
                    awardChecked.setVisibility(View.VISIBLE);
                    awardGot.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }

            }
        });
        awardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes giftsList directly, which lines up because the grid's
                // adapter is built on that list; tapping a tier sends a claim of type INVITE with
                // that gift's id.
                GiftItem item = giftsList.get(position);
                System.out.println("requestServerAwardList:------awardsList.size="+item.toString());
                requestServerGetGift("INVITE", item.getID());
            }
        });

    }

    /**
     * 填充已領獎明細佈局內的元素，同時為容器中的按鈕設置監聽器
     */
    private void initGiftMyselfElement() {
        containerArea.removeAllViews();
        LinearLayout awardMyselfArea = (LinearLayout) getLayoutInflater().inflate(
                ResourceUtils.getLayoutId(this, "i1_awards_myself_layout"), null);
        containerArea.addView(awardMyselfArea);

        // A new list each time the tab is built; the adapter below is bound to it and the record
        // response fills it in place.
        awardsList = new ArrayList<AwardRecordItem>();

        awardsView = (ListView) findViewById(ResourceUtils
                .getResourceId(FacebookSocialActivity.this, "listview_award_myself"));
        awardsView.setAdapter(new CommonAdapter<AwardRecordItem>(this, awardsList, ResourceUtils
                .getLayoutId(this, "i1_gift_item_view")) {

            @Override
            public void convert(ViewHolder helper, AwardRecordItem item, int position) {
                TextView awardTime = (TextView) helper.getView(ResourceUtils.getResourceId(
                        FacebookSocialActivity.this, "text_award_time"));
                TextView awardName = (TextView) helper.getView(ResourceUtils.getResourceId(
                        FacebookSocialActivity.this, "text_award_name"));
                TextView awardGotType = (TextView) helper.getView(ResourceUtils.getResourceId(
                        FacebookSocialActivity.this, "text_award_gottype"));
                TextView awardStatus = (TextView) helper.getView(ResourceUtils.getResourceId(
                        FacebookSocialActivity.this, "text_award_status"));
                awardTime.setText(item.getDate());
                awardName.setText(item.getName());
                awardGotType.setText(item.getGotAwardType());
                awardStatus.setText(item.getStateDisplay());
            }
        });
        awardsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records with award type 2 react to a tap: their state text is taken as a
                // serial and copied to the clipboard.
                AwardRecordItem item = awardsList.get(position);
                if(2 == item.getAwardType()){
                    String serial = item.getStateDisplay();
                    
                    //將序列號複製到剪貼簿
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                        //3.0及以上的SDK版本
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
                        // From API 11 the text goes through ClipData with a fixed label; older
                        // versions use the text ClipboardManager in the else branch.
                        ClipData clipData = ClipData.newPlainText("text label", serial);
                        cmb.setPrimaryClip(clipData);
                    }else{
                        android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(serial);
                    }
                    Toast.makeText(FacebookSocialActivity.this, "已複製序列號", Toast.LENGTH_SHORT ).show();
                }
            }
        });
    }

    /**
     * 請求服務器時間，記錄服務器與本地的時間差
     */
    private void requestServerTimestamp() {
        // Sends the launch bundle without a timestamp and stores server seconds minus local
        // seconds; for example server 1700 and local 1690 give 10, which later requests add to the
        // local time. On a network error nothing is stored.
        HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
        new SocialApi(new SocialApi.SocialCallback() {

            @Override
            public void onServerError(String message) {
                Toast.makeText(FacebookSocialActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                JSONObject data = paraseJsonData(jsonObject);
                if(data != null){
                    long sTimestamp = data.optLong("timestamp");
                    long mTimestamp = System.currentTimeMillis() / 1000L;
                    long difference = sTimestamp - mTimestamp;
                    System.out.println("--------------------mTimestamp:"+mTimestamp+" ----difference:"+difference);
                    socialInitBundle.putLong("difference", difference);

                }
            }

        }).compatiblePost("https://social-api.example/common/time", requestEntity);

    }

    /**
     * 請求服務器進行社交模塊的初始化操作
     */
    private void requestServerSocialInitial() {
    
        HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
        // Every request after the first sends timestamp as local epoch seconds plus the stored
        // offset; with no offset stored yet getLong gives 0.
        long mTimestamp = System.currentTimeMillis() / 1000L;
        long diff = socialInitBundle.getLong("difference");
        requestEntity.put("timestamp", String.valueOf(mTimestamp+diff));
        new SocialApi(new SocialApi.SocialCallback() {

            @Override
            public void onServerError(String message) {
                progressDialog.dismiss();
                Toast.makeText(FacebookSocialActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetworkError() {
                progressDialog.dismiss();
                System.out.println("0-----------onNetworkError------------");
            }

            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                JSONObject data = paraseJsonData(jsonObject);
                if(data != null){
                    // Replaces any earlier social info; the displayed name comes from the login
                    // fields that onAuthSuccess copied into the bundle.
                    socialInfo = new SocialInfo(data);

                    userName.setText(socialInitBundle.getString("name"));
                    String invitedFormat = getResources().getString(ResourceUtils.getStringId(FacebookSocialActivity.this, "invited_string"));
                    String sInvitedText = String.format(invitedFormat, socialInfo.getAcceptNum()); 
                    String acceptNum = String.valueOf(socialInfo.getAcceptNum());
                    SpannableStringBuilder style=new SpannableStringBuilder(sInvitedText);
                    String appLanguage = socialInitBundle.getString("language");
                    // For zh only, the characters starting at index 6, as many as the count has
                    // digits, are coloured red; a count of 12 colours indices 6 and 7.
                    if("zh".equals(appLanguage)){
                        style.setSpan(new ForegroundColorSpan(Color.RED),6,6+acceptNum.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    invitedInfo.setText(style);
                    // Both share buttons take the server's states so a claimable or claimed reward
                    // shows at once.
                    updateShareBtnView("FACEBOOK", socialInfo.getShareStatusF()); 
                    updateShareBtnView("LINE", socialInfo.getShareStatusL());  
                    
                    // The handling area is revealed only once the basic info arrives, and checking
                    // the invite tab then fires checkContainerHandler to build and load it.
                    findViewById(ResourceUtils.getResourceId(FacebookSocialActivity.this, "social_handle_area")).setVisibility(View.VISIBLE);
                    singleCheckContainer.check(ResourceUtils.getResourceId(FacebookSocialActivity.this, "btn_invite_friends"));
                }
                progressDialog.dismiss();

            }

        }).compatiblePost("https://social-api.example/social/basic", requestEntity);
        
    }
    /**
     * 初始社交模塊时服務器下發分享的分享內容
     */
    private void requestServerShareContent() {
    
        HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
        long mTimestamp = System.currentTimeMillis() / 1000L;
        long diff = socialInitBundle.getLong("difference");
        requestEntity.put("timestamp", String.valueOf(mTimestamp+diff));
        new SocialApi(new SocialApi.SocialCallback() {

            @Override
            public void onServerError(String message) {
                Toast.makeText(FacebookSocialActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                JSONObject data = paraseJsonData(jsonObject);
                if(data != null){
                    // optJSONObject gives null when a platform block is missing; each ShareContent
                    // part is built from whatever it returns.
                    ShareContent.Facebook facebookContent = new ShareContent.Facebook(data.optJSONObject("FACEBOOK"));
                    ShareContent.Line lineContent = new ShareContent.Line(data.optJSONObject("LINE"));
                    shareContent = new ShareContent(facebookContent,lineContent);

                }

            }

        }).compatiblePost("https://social-api.example/social/share_content", requestEntity);
        
    }

    /**
     * 遊戲喜歡的服務器請求
     */
    private void requestServerLiked() {
    
        HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
        long mTimestamp = System.currentTimeMillis() / 1000L;
        long diff = socialInitBundle.getLong("difference");
        requestEntity.put("timestamp", String.valueOf(mTimestamp+diff));
        new SocialApi(new SocialApi.SocialCallback() {

            @Override
            public void onServerError(String message) {
                Toast.makeText(FacebookSocialActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                // The result is parsed only for its error toast; nothing changes on success.
                paraseJsonData(jsonObject);

            }

        }).compatiblePost("https://social-api.example/social/like", requestEntity);
        
    }
    /**
     * 請求服務器提交邀請朋友結果的請求
     * @param requestId Facebook邀請請求的Id
     * @param friendsId 已經被邀請的朋友列表
     */
    private void requestServerInvited(String requestId, List<String> friendsId) {

        progressDialog.show();

        // The ids are joined with commas and the trailing comma is cut off; for example ids a and
        // b give a,b, in the builder, which becomes a,b.
        StringBuilder friends = new StringBuilder();
        for(String id : friendsId){
            friends.append(id).append(",");
        }

        String ids = friends.substring(0, friends.length() - 1);
        HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
        // requestId is the Facebook request id; invitees are the ids Facebook reported as invited.
        requestEntity.put("requestId",requestId);
        requestEntity.put("invitees",ids);
        long mTimestamp = System.currentTimeMillis() / 1000L;
        long diff = socialInitBundle.getLong("difference");
        requestEntity.put("timestamp", String.valueOf(mTimestamp+diff));
        new SocialApi(new SocialApi.SocialCallback() {
        
            @Override
            public void onNetworkError() {
                progressDialog.dismiss();
            }
        
            @Override
            public void onServerError(String message) {
                progressDialog.dismiss();
                Toast.makeText(FacebookSocialActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {

                progressDialog.dismiss();
                // Friends are removed by the locally ticked tokens, not by the ids Facebook
                // returned; each token drops every matching friend from friendsList, which the
                // kept adapter also shows.
                for(String token : inviteFriendsToken){
                    Iterator<Friend> iter = friendsList.iterator();
                    while(iter.hasNext()){
                        Friend item = iter.next();
                        if(token.equals(item.getTokenId())){
                            iter.remove();
                        }
                    }
                }
                // After removal the selection is reset everywhere: tokens, adapter flags and the
                // select-all box, then the grid refreshes.
                inviteFriendsToken.clear();
                Log.d("FacebookSocialActivity", "--------------friendsList.size:" + friendsList.size()+"----invitedFriends.size:");
                friendsAdapter.clearSelectedState();
                CheckedTextView selectAll = (CheckedTextView) findViewById(ResourceUtils
                        .getResourceId(FacebookSocialActivity.this, "checkbox_select_all"));
                selectAll.setChecked(false);
                Message msg = Message.obtain(socialHandler);
                msg.what = REQUEST_UPDATE_FRIENDS;
                socialHandler.sendMessage(msg);
                
            }
        
        }).compatiblePost("https://social-api.example/social/invite", requestEntity);
    
    }
    
    /**
     * 請求服務器獲取獎勵列表
     */
    private void requestServerAwardList() {

        progressDialog.show();
        HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
        long mTimestamp = System.currentTimeMillis() / 1000L;
        long diff = socialInitBundle.getLong("difference");
        requestEntity.put("timestamp", String.valueOf(mTimestamp+diff));
        new SocialApi(new SocialApi.SocialCallback() {
        
            @Override
            public void onNetworkError() {
                progressDialog.dismiss();
            }
        
            @Override
            public void onServerError(String message) {
                progressDialog.dismiss();
                Toast.makeText(FacebookSocialActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                // Emptied before the response is checked; the grid is rebuilt only when parsing
                // succeeds.
                if (giftsList == null) {
                    giftsList = new ArrayList<GiftItem>();
                }else{
                    giftsList.clear();
                }
                JSONObject data = paraseJsonData(jsonObject);
                if(data != null){
                    try {
                        // Each reward becomes a GiftItem, and its target count is collected in the
                        // same order for the dot bar.
                        JSONArray rewardList = data.getJSONArray("reward_list");
                        List<Double> numList = new ArrayList<Double>();
                        for(int i=0;i<rewardList.length();i++){
                            GiftItem item = new GiftItem(rewardList.getJSONObject(i));
                            giftsList.add(item);
                            numList.add(item.getTargetCount());
                        }
                        System.out.println("requestServerAwardList:------awardsList.size="+giftsList.size());
                        Message msg = Message.obtain(socialHandler);
                        msg.what = REQUEST_UPDATE_GIFTS;
                        msg.obj = numList;
                        socialHandler.sendMessage(msg);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
                progressDialog.dismiss();

            }
        
        }).compatiblePost("https://social-api.example/social/reward_list", requestEntity);
    
    }
    /**
     * 領取獎勵的請求
     * @param rewardType 獎勵類型
     * @param rewardId 獎勵項的Id，為0時不提交
     */
    private void requestServerGetGift(String rewardType, int rewardId) {

        progressDialog.show();
        HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
        long mTimestamp = System.currentTimeMillis() / 1000L;
        long diff = socialInitBundle.getLong("difference");
        requestEntity.put("timestamp", String.valueOf(mTimestamp+diff));
        requestEntity.put("rewardType", rewardType);
        // Id 0 is left out of the request; share rewards are claimed with 0 and invite tiers pass
        // their gift id.
        if(rewardId != 0){
            requestEntity.put("rewardId", rewardId);
        }
        new SocialApi(new SocialApi.SocialCallback() {
        
            @Override
            public void onNetworkError() {
                progressDialog.dismiss();
            }
        
            @Override
            public void onServerError(String message) {
                progressDialog.dismiss();
                Toast.makeText(FacebookSocialActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                progressDialog.dismiss();
                // The server's msg is shown on every success callback before the data is checked;
                // a response without result 1 shows a second toast from paraseJsonData.
                String message = jsonObject.optString("msg");
                Toast.makeText(FacebookSocialActivity.this, message, Toast.LENGTH_SHORT).show();
                JSONObject data = paraseJsonData(jsonObject);
                if(data != null){
                    // The claimed platform comes from the response and its button moves to the
                    // claimed look and stops taking clicks; a type other than LINE or FACEBOOK,
                    // such as INVITE, changes no button.
                    String type = data.optString("rewardType");
                    updateShareBtnView(type, 2); 
                }

            }
        
        }).compatiblePost("https://social-api.example/social/reward", requestEntity);
    
    }
    
    /**
     * 請求服務器獲取已領獎記錄
     */
    private void requestServerGiftRecord() {

        progressDialog.show();
        HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
        long mTimestamp = System.currentTimeMillis() / 1000L;
        long diff = socialInitBundle.getLong("difference");
        requestEntity.put("timestamp", String.valueOf(mTimestamp+diff));
        new SocialApi(new SocialApi.SocialCallback() {
        
            @Override
            public void onNetworkError() {
                progressDialog.dismiss();
            }
        
            @Override
            public void onServerError(String message) {
                progressDialog.dismiss();
                Toast.makeText(FacebookSocialActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                 progressDialog.dismiss();
                JSONObject data = paraseJsonData(jsonObject);
                if(data != null){
                    // Cleared in place instead of replaced, so the adapter built on this list sees
                    // the new rows.
                    if (awardsList == null) {
                        awardsList = new ArrayList<AwardRecordItem>();
                    }else{
                        awardsList.clear();
                    }
                    try {
                        JSONArray rewardList = data.getJSONArray("record_list");
                        for(int i=0;i<rewardList.length();i++){
                            AwardRecordItem item = new AwardRecordItem(rewardList.getJSONObject(i));
                            awardsList.add(item);
                        }
                        Message msg = Message.obtain(socialHandler);
                        msg.what = REQUEST_UPDATE_RECORD;
                        socialHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        
        }).compatiblePost("https://social-api.example/social/reward_record", requestEntity);
    
    }
    
    /**
     * 提交分享結果的服務器請求
     * @param postId Facebook分享內容的Id
     * @param shareType 分享平台
     */
    private void requestServerShared(String postId, final String shareType) {

        progressDialog.show();
        HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
        long mTimestamp = System.currentTimeMillis() / 1000L;
        long diff = socialInitBundle.getLong("difference");
        requestEntity.put("timestamp", String.valueOf(mTimestamp+diff));
        // postId is only sent when present; the LINE report from onResume passes null.
        if(!TextUtils.isEmpty(postId)){
            requestEntity.put("postId", postId);
        }
        requestEntity.put("shareType", shareType);
        new SocialApi(new SocialApi.SocialCallback() {
        
            @Override
            public void onNetworkError() {
                progressDialog.dismiss();
            }
        
            @Override
            public void onServerError(String message) {
                progressDialog.dismiss();
                Toast.makeText(FacebookSocialActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                JSONObject data = paraseJsonData(jsonObject);
                if(data != null){
                    // A successful report moves that platform's button to state 1, the claimable
                    // look.
                    String type = data.optString("shareType");
                    updateShareBtnView(type, 1); 
                    
                }
                progressDialog.dismiss();
            }
        
        }).compatiblePost("https://social-api.example/social/share", requestEntity);
    
    }

    
    /**
     * 統一解析返回的Json數據，若獲取成功則返回其中的data數據
     * 若處理過程中存在異常則顯示對應的錯誤提示並返回null
     * @param response
     */
    private JSONObject paraseJsonData(JSONObject response) {
        // Returns data only when result is 1 and data is an object; every other case shows msg and
        // returns null, so callers only check for null. A missing result reads as 0 and counts as
        // failure.
        JSONObject object = null;
        int result = response.optInt("result");
        if (1 == result) {

            object = response.optJSONObject("data");
            if (object == null) {
                String message = response.optString("msg");
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }

        } else {
            String message = response.optString("msg");
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

        return object;
    }
    
    /**
     * 更新指定分享按鈕的view狀態
     * @param platform
     * @param state
     */
    private void updateShareBtnView(String platform ,int state){

        Button btn = null;
        String resourceName = null;
        // Platform matching ignores case, and any other platform returns before socialInfo is
        // touched. The state is written to socialInfo first so later clicks in onClick see it.
        if("LINE".equalsIgnoreCase(platform)){
            btn = btnLineShare;
            socialInfo.setShareStatusL(state);
            resourceName = "i1_line";
        }else if("FACEBOOK".equalsIgnoreCase(platform)){
            btn = btnFacebookShare;
            socialInfo.setShareStatusF(state);
            resourceName = "i1_facebook";
        }else{
            return;
        }
        Drawable drawable = null;
        // State 1 swaps in the get background; 2 swaps in the got background and turns clicks off;
        // other states only record the value. The drawable name joins the platform prefix and
        // suffix, so LINE with 2 gives i1_line_got_btn.
        switch(state){
        case 1:
            resourceName += "_get_btn";
            drawable = getResources().getDrawable(ResourceUtils.getDrawableId(FacebookSocialActivity.this, resourceName));
            btn.setBackgroundDrawable(drawable);
            break;
        case 2:
            resourceName += "_got_btn";
            drawable = getResources().getDrawable(ResourceUtils.getDrawableId(FacebookSocialActivity.this, resourceName));
            btn.setClickable(false);
            btn.setBackgroundDrawable(drawable);
            break;
        default:
            break;
        }
        
    }

    /**
     * 更新指定獎勵項顯示狀態
     * @param rewardId
     * @param status
     */
    private void updateGiftBtnView(int rewardId ,int status){

        ImageView awardChecked = (ImageView) findViewById(ResourceUtils.getResourceId(FacebookSocialActivity.this, "image_award_checked"));
        ImageView awardGot = (ImageView) findViewById(ResourceUtils.getResourceId(FacebookSocialActivity.this, "image_award_got"));
        switch(status){
        case 1:
            awardChecked.setVisibility(View.VISIBLE);
            awardGot.setVisibility(View.GONE);
            break;
        case 2:
            awardChecked.setVisibility(View.VISIBLE);
            awardGot.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        
    }
    /**
     * 更新可邀請好友列表：state為true時將好友加入邀請列表，否則從邀請列表中移除
     * @param state 是否選中
     * @param token 被點擊好友的token
     */
    private void updateInvitableFriendsList(boolean state,String token) {

        if (inviteFriendsToken == null) {
            inviteFriendsToken = new ArrayList<String>();
        }
        // Adding does not check for duplicates, and removing drops the first equal token.
        if(state){
            inviteFriendsToken.add(token);
        }else{
            inviteFriendsToken.remove(token);
        }

        System.out.println("updateInvitableFriendsList:------invitableFriendsList.size="+inviteFriendsToken.size());
    }

    /**
     * 對選定的好友發起邀請
     */
    private void requestFacebookInviteFriends() {
    
        // Nothing is sent to Facebook with an empty selection; otherwise the ticked tokens go out
        // with the invite title and message from socialInfo, and onInvitedSucess follows on
        // success.
        if(inviteFriendsToken == null || inviteFriendsToken.size() == 0){
        
            Toast.makeText(FacebookSocialActivity.this, "未選取Facebook好友", Toast.LENGTH_SHORT).show();
        }else{
            String msg = socialInfo.getInviteMessage();
            String title = socialInfo.getInviteTitle();
        
            facebookWrapper.inviteFacebookFriends(this, title, msg, inviteFriendsToken ,this);  

        }
    }
    
    /**
     * Facebook登入認證的回調
     * @param params
     */
    @Override
    public void onAuthSuccess(Map<String, String> params) {
        System.out.println("----------callbackSuccess------------"+params.keySet());
        // Every login field is copied into socialInitBundle so later requests carry it; the
        // picture field also loads the avatar. Only after that is REQUEST_SOCIAL_INIT posted.
        for(Map.Entry<String, String> entry : params.entrySet()){
            socialInitBundle.putString(entry.getKey(), entry.getValue());
            if("picture".equals(entry.getKey())){
                ImageLoader.getInstance(this).load(entry.getValue(), userAvtar);
            }
        }
        
        Message msg = Message.obtain(socialHandler);
        msg.what = REQUEST_SOCIAL_INIT;
        socialHandler.sendMessage(msg);
        
    }

    @Override
    public void onAuthError(String message) {
        // A login error is only logged; the activity stays open.
        System.out.println("----------onAuthError------------"+message);
    }
    
    @Override
    public void onAuthCancel(Map<String, String> params) {
        System.out.println("----------onAuthCancel------------"+params);
        // Cancelling login closes the screen.
        dispose();
    }

    /**
     * Facebook邀請朋友成功
     * @param friendsFBId
     */
    @Override
    public void onInvitedSucess(String requestId, List<String> friendsFBId) {
        System.out.println("----------onInvitedSucess:-"+requestId+"-----------"+friendsFBId);
        // Facebook's request id and invited ids are passed on to be recorded by the server.
        requestServerInvited(requestId, friendsFBId);
    }
    @Override
    public void onInvitedError(String message) {
    }

    @Override
    public void onInvitedCancel() {
    }

    @Override
    public void onShareCancel() {
        
    }

    @Override
    public void onShareSucess(String postId) {
        System.out.println("----------onShareSucess:-"+postId);
        // A completed Facebook share is reported with its post id.
        requestServerShared(postId, "FACEBOOK"); 
    }

    @Override
    public void onShareError(String message) {
        
    }
    

    private void dispose() {
        // finish is skipped while the activity is already finishing, so both the close button and
        // a login cancel can call this.
        if(!this.isFinishing()){
            finish();
        }
    }
}
