// Stand-in for Google Mobile Ads / Play services, used by AndroidLauncher; serves no ads.
package com.google.android.gms.ads.initialization;

/**
 * Holds no adapter statuses, unlike the real class.
 */
public class InitializationStatus {
}
