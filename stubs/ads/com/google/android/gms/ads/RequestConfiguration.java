// Stand-in for Google Mobile Ads / Play services, used by AndroidLauncher; serves no ads.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
	public static class Builder {
		/**
		 * The IDs are ignored, unlike in the real builder.
		 */
		public Builder setTestDeviceIds(List<String> testDeviceIds) {
			return this;
		}

		public RequestConfiguration build() {
			return new RequestConfiguration();
		}
	}
}
