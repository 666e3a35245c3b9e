/*
 * Holds one reward-record entry copied from its JSON in the constructor. Missing keys become ""
 * for the text fields and 0 for the award type, because of optString and optInt.
 */
package com.qualevel.gamesdk.crop.facebook;

import org.json.JSONObject;

/**
 * A claimed reward of social/reward_record. For award_type 2 the state text is a serial code.
 */
public class AwardRecordItem {

    private String date;
    private String name;
    private String gotAwardType;
    private String stateDisplay;
    private int awardType;

    public AwardRecordItem(JSONObject json) {
        date = json.optString("date");
        name = json.optString("name");
        // got_type is kept as text, while award_type is read as an int.
        gotAwardType = json.optString("got_type");
        stateDisplay = json.optString("state");
        awardType = json.optInt("award_type");
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getGotAwardType() {
        return gotAwardType;
    }

    public String getStateDisplay() {
        return stateDisplay;
    }

    public int getAwardType() {
        return awardType;
    }
}
