/*
 * Shared static defaults: a request code, section and category ids, and a preference key.
 */
package unnamed;

public class AppConstants {

    public static int storyRequestCode = 157;
    public static int defaultSectionId = 1;
    public static int trendingCategoryId = 5;
    public static String profilePicUrlKey = "com.galrivik.zoom.profile_pic_url";
}
