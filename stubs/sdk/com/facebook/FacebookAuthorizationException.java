// Stand-in for the Facebook SDK's authorization error; the stand-ins never raise one.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
}
