// Stand-in for App Invites' referral reader. No invitation ever arrives, so there is no deep link.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {
    private AppInviteReferral() {}

    public static String getDeepLink(Intent referralIntent) {
        return null;
    }
}
