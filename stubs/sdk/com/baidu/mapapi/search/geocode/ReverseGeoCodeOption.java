// Stand-in for the Baidu map SDK's ReverseGeoCodeOption (the point to reverse-geocode), not the
// real SDK.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng location;

	public ReverseGeoCodeOption location(LatLng point) {
		this.location = point;
		return this;
	}
}
