// Stand-in for the Baidu map SDK's GeoCoder, not the real SDK. A reverse geocode answers, on
// the main looper, with the city and district of the place set in the system property
// lb.location ("lon,lat,province,city,district,address", see LbLocationSetting). When it is not
// set there is no known place and no answer is delivered.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LbLocationSetting;

public class GeoCoder {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Returns false when the request cannot be made (no point, or no place configured). */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		final LbLocationSetting place = LbLocationSetting.read();
		if (place == null) {
			return false;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(
							new ReverseGeoCodeResult.AddressComponent(place.city, place.district)));
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
