// Stand-in for the Facebook SDK's error type; the stand-ins never raise one.
package com.facebook;

/**
 * Only a no-message constructor here; the real class also accepts a message or cause.
 */
public class FacebookException extends RuntimeException {
}
