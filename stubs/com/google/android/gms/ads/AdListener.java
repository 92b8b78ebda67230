/*
 * Stand-in for Google Mobile Ads' AdListener, which no registry here serves.
 * No network and no ads: only the member that Main calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
