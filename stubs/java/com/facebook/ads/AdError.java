// Stand-in for the Audience Network SDK's AdError, not the real SDK: the stand-ins never fail.
package com.facebook.ads;

/**
 * Carries no code or message, unlike the SDK's AdError, which offers getErrorCode and
 * getErrorMessage.
 */
public class AdError {
}
