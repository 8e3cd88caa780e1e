// Stand-in for Google Play services' App Invites API. No invitation arrives unless a test or run
// hands one in with the static setInvitation(intent); getInvitation answers it once with a
// SUCCESS status, else with a CANCELED status and no intent.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppInvite {
    public static final Api<Void> API = new Api<>();
    private static Intent invitation;

    public static void setInvitation(Intent intent) {
        invitation = intent;
    }

    public static final class AppInviteApi {
        /**
         * autoLaunchDeepLink is ignored, so no deep-link activity is started, unlike the SDK,
         * which launches it when this is true.
         */
        public static PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
            final Intent intent = invitation;
            invitation = null;
            return new PendingResult<AppInviteInvitationResult>(new AppInviteInvitationResult() {
                @Override
                public Status getStatus() {
                    return intent != null ? Status.SUCCESS : Status.CANCELED;
                }

                @Override
                public Intent getInvitationIntent() {
                    return intent;
                }
            });
        }
    }
}
