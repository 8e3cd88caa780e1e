// Stand-in for the Twitter SDK's entry point, under the minified name the app calls: g() gives
// its session manager, whose b() is the active Twitter session (the one SessionManager holds),
// or null when no one is signed in.
package unnamed;

public class zc {
    private static final zc INSTANCE = new zc();

    public static zc g() {
        return INSTANCE;
    }

    public Object b() {
        return SessionManager.getInstance().getTwitterSession();
    }
}
