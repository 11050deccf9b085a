/* Stand-in for the Facebook SDK's callback manager: no Facebook activity is started here, so no result is ever its own. */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    /** Returns whether the activity result belonged to a Facebook request: never, none is started here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Factory of callback managers. */
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
