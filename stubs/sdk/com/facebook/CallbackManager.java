// Stand-in for the Facebook SDK's callback manager. The stand-in login answers without a login
// screen, so there is no activity result to route.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false; the real one handles Facebook's request codes and returns
                    // true.
                    return false;
                }
            };
        }
    }
}
