/*
 * A one-method callback that hands a screen its current visibility flag.
 */
package unnamed;

/**
 * Told when the screen becomes visible to the user or not.
 */
public interface OrientationAware {
    void setUserVisible(boolean visible);
}
