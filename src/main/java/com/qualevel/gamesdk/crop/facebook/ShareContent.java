/*
 * Pairs the two share payloads: Facebook with title, link, thumbnail and description, and LINE
 * with link and description. Each nested class reads its fields with optString from its own JSON
 * object. The outer class only holds the two parts as given.
 */
package com.qualevel.gamesdk.crop.facebook;

import org.json.JSONObject;

/**
 * The social/share_content answer: what the Facebook and LINE share buttons post.
 */
public class ShareContent {

    private Facebook facebookContent;
    private Line lineContent;

    public ShareContent(Facebook facebookContent, Line lineContent) {
        this.facebookContent = facebookContent;
        this.lineContent = lineContent;
    }

    public Facebook getFacebookContent() {
        return facebookContent;
    }

    public Line getLineContent() {
        return lineContent;
    }

    public static class Facebook {
        private String title;
        private String link;
        private String thumb;
        private String description;

        public Facebook(JSONObject json) {
            // A null object leaves all four fields null, while an object with missing keys yields
            // empty strings, so readers can meet either.
            if (json != null) {
                title = json.optString("title");
                link = json.optString("link");
                thumb = json.optString("thumb");
                description = json.optString("description");
            }
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getThumb() {
            return thumb;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class Line {
        private String link;
        private String description;

        public Line(JSONObject json) {
            // Same rule as Facebook: a null object leaves both fields null, and a missing key
            // gives an empty string.
            if (json != null) {
                link = json.optString("link");
                description = json.optString("description");
            }
        }

        public String getLink() {
            return link;
        }

        public String getDescription() {
            return description;
        }
    }
}
