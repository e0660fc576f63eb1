/*
 * Stand-in for the ad service's listener: the callbacks a banner view reports to. With no ad
 * service here, none of them is ever called.
 */
package com.admob.android.ads;

public interface AdListener {
	void onReceiveAd(AdView adView);

	void onFailedToReceiveAd(AdView adView);

	void onReceiveRefreshedAd(AdView adView);

	void onFailedToReceiveRefreshedAd(AdView adView);
}
