// Stand-in for Google's banner ad view, which no registry here serves: it shows nothing and serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		Log.d("Ads", "banner load requested; the stand-in serves no ad");
	}
}
