/*
 * An immutable value: all three fields are final and are set only by the constructor.
 */
package unnamed;

/**
 * A WebView load error as UrlInterceptClient reports it: the error code, its description and the
 * failing URL (both null for SSL errors).
 */
public class WebError {

    private final int errorCode;
    private final String description;
    private final String failingUrl;

    /**
     * Nothing here checks for null, so description and failingUrl are stored as given.
     */
    public WebError(int errorCode, String description, String failingUrl) {
        this.errorCode = errorCode;
        this.description = description;
        this.failingUrl = failingUrl;
    }
}
