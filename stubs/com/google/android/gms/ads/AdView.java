package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's ad view; ad services are not rebuilt here. It shows a plain grey
 * placeholder where the ad would be, "loads" an ad by showing its placeholder text, and calls its
 * listener's a() when the user closes the ad by tapping it.
 */
public class AdView extends TextView implements View.OnClickListener {

	private a_2 listener;

	public AdView(final Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setMinHeight(200);
		setOnClickListener(this);
	}

	public void setAdListener(final a_2 listener) {
		this.listener = listener;
	}

	/**
	 * Only shows text, unlike the real AdView, which takes an ad request and fetches an ad.
	 */
	public void loadAd() {
		setText("Advertisement (tap to close)");
	}

	@Override
	public void onClick(final View v) {
		if (listener != null) {
			listener.a();
		}
	}

}
