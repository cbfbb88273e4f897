// Stand-in for Google Mobile Ads / Play services, used by AndroidLauncher; serves no ads.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	public GooglePlayServicesNotAvailableException() {
		super("Google Play services not available");
	}
}
