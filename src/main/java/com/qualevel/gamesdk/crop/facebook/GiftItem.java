/*
 * Parses one reward entry from a JSON object with the opt getters, so a missing key gives 0, an
 * empty string or NaN instead of throwing. The getters return the values as read, and toString
 * prints id, name, state and target for logging.
 */
package com.qualevel.gamesdk.crop.facebook;

import org.json.JSONObject;

/**
 * An invite reward of social/reward_list: reached at target_count accepted invites; state 0 not
 * reached, 1 reachable, 2 claimed.
 */
public class GiftItem {

    private int id;
    private String name;
    private String rewardText;
    private int rewardState;
    /**
     * The value is read as a double, so a target of 5 is held as 5.0 and toString prints
     * target=5.0; a missing key gives NaN.
     */
    private double targetCount;

    public GiftItem(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        rewardText = json.optString("reward");
        rewardState = json.optInt("state");
        targetCount = json.optDouble("target_count");
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRewardText() {
        return rewardText;
    }

    public int getRewardState() {
        return rewardState;
    }

    public double getTargetCount() {
        return targetCount;
    }

    @Override
    public String toString() {
        return "GiftItem{id=" + id + ", name=" + name + ", state=" + rewardState + ", target=" + targetCount + "}";
    }
}
