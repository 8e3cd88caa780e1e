// Stand-in for the Twitter SDK's user session: a signed-in user and its token. There is no
// account unless a test or run calls the static setAccount(new TwitterSession(...)); a Twitter
// login (TwitterActivity) finds it with getAccount() and keeps it in SessionManager, else the
// login is "cancelled".
package unnamed;

import com.twitter.sdk.android.core.TwitterAuthToken;

public class TwitterSession {
    private static TwitterSession account;

    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;
    private final String email;
    private final String profileImageUrl;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName, String email, String profileImageUrl) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
        this.email = email;
        this.profileImageUrl = profileImageUrl;
    }

    /** The one account a Twitter login signs in as; null means none. */
    public static void setAccount(TwitterSession session) {
        account = session;
    }

    public static TwitterSession getAccount() {
        return account;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
