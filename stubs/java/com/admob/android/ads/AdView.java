// Stand-in for the AdMob SDK (ad services are not rebuilt): a plain view for layouts that keeps its
// listener and serves no ad.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public AdListener getAdListener() {
		return listener;
	}
}
