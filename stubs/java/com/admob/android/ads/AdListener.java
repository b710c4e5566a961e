// Stand-in for the AdMob SDK (ad services are not rebuilt): the callbacks an AdView gives its listener.
package com.admob.android.ads;

public interface AdListener {
	void onReceiveAd(AdView adView);

	void onReceiveRefreshedAd(AdView adView);

	void onFailedToReceiveAd(AdView adView);

	void onFailedToReceiveRefreshedAd(AdView adView);
}
