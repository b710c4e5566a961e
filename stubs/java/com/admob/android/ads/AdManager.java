// Stand-in for the AdMob SDK (ad services are not rebuilt): keeps the publisher id it is given.
package com.admob.android.ads;

public class AdManager {
	private static String publisherId;

	public static void setPublisherId(String id) {
		publisherId = id;
	}
}
