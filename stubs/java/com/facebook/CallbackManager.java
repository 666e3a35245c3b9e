// Stand-in for the Facebook SDK's CallbackManager. The stand-in's dialogs report to their
// callbacks directly and start no activity, so no activity result belongs to it.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
