/*
 * A one-method callback; the implementer decides how registration begins again.
 */
package unnamed;

/**
 * Starts the registration screen again.
 */
public interface OfflineListener {
    void startRegistration();
}
