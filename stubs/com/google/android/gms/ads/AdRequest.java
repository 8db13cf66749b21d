package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not the real library): a request carries nothing, since
 * no ad is ever fetched.
 */
public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		/**
		 * Ignores the id, unlike the real builder.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
