// Stand-in for Google Mobile Ads / Play services, used by AndroidLauncher; serves no ads.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
