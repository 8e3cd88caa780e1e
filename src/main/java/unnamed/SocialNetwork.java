package unnamed;

/**
 * Social network types.
 *
 */
public enum SocialNetwork {
    /**
     * Constant order fixes ordinal(); reordering changes stored or compared ordinals.
     */
    FB, TWITTER
}
