package com.qualevel.gamesdk.crop.facebook;

import org.json.JSONObject;

/**
 * An invitable Facebook friend; the id is the token an invite is sent to.
 */
public class Friend {

    private String tokenId;
    private String name;
    private String picture;

    public Friend(JSONObject json) {
        tokenId = json.optString("id");
        name = json.optString("name");
        picture = json.optString("picture");
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }
}
