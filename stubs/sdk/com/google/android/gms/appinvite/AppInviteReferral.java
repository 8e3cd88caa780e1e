// Stand-in for App Invites' referral reader: an invitation's deep link is its intent's data.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {
    private AppInviteReferral() {}

    public static String getDeepLink(Intent referralIntent) {
        return referralIntent == null ? null : referralIntent.getDataString();
    }
}
