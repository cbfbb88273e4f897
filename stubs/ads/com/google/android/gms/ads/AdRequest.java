// Stand-in for Google Mobile Ads / Play services, used by AndroidLauncher; serves no ads.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
