/*
 * Holds one untyped session object process-wide and creates the instance lazily. reset drops the
 * whole singleton, while clearSession only nulls the session on the current instance.
 */
package unnamed;

/**
 * Holds the active Twitter session, or null when no one is signed in with Twitter. Callers cast
 * the session to their session type.
 */
public class SessionManager {
    private static SessionManager instance;
    private Object twitterSession;

    /**
     * Being synchronized means concurrent first calls share a single instance.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Drops the singleton, so the next getInstance starts empty.
     */
    public static synchronized void reset() {
        instance = null;
    }

    public Object getTwitterSession() {
        // The session is untyped, so a wrong cast fails with ClassCastException in the caller.
        return twitterSession;
    }

    public void setTwitterSession(Object twitterSession) {
        this.twitterSession = twitterSession;
    }

    public void clearSession() {
        twitterSession = null;
    }
}
