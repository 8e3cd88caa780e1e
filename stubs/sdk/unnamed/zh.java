// Stand-in for the Twitter SDK's callback, under the minified name the app calls:
// a(zn) on success, a(TwitterException) on failure.
package unnamed;

import com.twitter.sdk.android.core.TwitterException;

public abstract class zh<T> {
    public abstract void a(zn<T> result);

    public abstract void a(TwitterException exception);
}
