// Stand-in for the AdMob SDK (ad services are not rebuilt): an AdListener that does nothing.
package com.admob.android.ads;

public class SimpleAdListener implements AdListener {
	public void onReceiveAd(AdView adView) {
	}

	public void onReceiveRefreshedAd(AdView adView) {
	}

	public void onFailedToReceiveAd(AdView adView) {
	}

	public void onFailedToReceiveRefreshedAd(AdView adView) {
	}
}
