// Stand-in for Google Mobile Ads / Play services, used by AndroidLauncher; serves no ads.
package com.google.android.gms.ads;

public final class AdSize {
	/** The 320x50 dp banner that AndroidLauncher assumes. */
	public static final AdSize BANNER = new AdSize();
}
