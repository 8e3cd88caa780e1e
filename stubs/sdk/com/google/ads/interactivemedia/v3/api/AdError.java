// Stand-in for the IMA SDK's ad error: the reason an ad request failed.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    /**
     * Message only; the real error also carries an error type and code.
     */
    AdError(String message) {
        super(message);
    }
}
