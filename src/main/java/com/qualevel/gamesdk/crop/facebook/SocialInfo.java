/*
 * Parses the server's social summary from a JSON object with the opt getters, so a missing key
 * gives 0 or an empty string rather than an exception. The two share statuses also have setters,
 * so they can change after parsing; every other field is read-only.
 */
package com.qualevel.gamesdk.crop.facebook;

import org.json.JSONObject;

/**
 * The social/basic answer: invite count, share states (0 not shared, 1 shared, 2 reward claimed),
 * invite text, notice and fans page.
 */
public class SocialInfo {

    private int acceptNum;
    private int shareStatusF;
    private int shareStatusL;
    private String inviteTitle;
    private String inviteMessage;
    private String noticeTitle;
    private String noticeMessage;
    private String fansPage;

    public SocialInfo(JSONObject data) {
        // A missing accept_num reads as 0 invites, and a missing share status reads as 0, not
        // shared.
        acceptNum = data.optInt("accept_num");
        shareStatusF = data.optInt("facebook_share_status");
        shareStatusL = data.optInt("line_share_status");
        inviteTitle = data.optString("invite_title");
        inviteMessage = data.optString("invite_message");
        noticeTitle = data.optString("notice_title");
        noticeMessage = data.optString("notice_message");
        fansPage = data.optString("fans_page");
    }

    public int getAcceptNum() {
        return acceptNum;
    }

    public int getShareStatusF() {
        return shareStatusF;
    }

    /**
     * Changes only this object; nothing here sends the new status to the server.
     */
    public void setShareStatusF(int shareStatusF) {
        this.shareStatusF = shareStatusF;
    }

    public int getShareStatusL() {
        return shareStatusL;
    }

    public void setShareStatusL(int shareStatusL) {
        this.shareStatusL = shareStatusL;
    }

    public String getInviteTitle() {
        return inviteTitle;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeMessage() {
        return noticeMessage;
    }

    public String getFansPage() {
        return fansPage;
    }
}
